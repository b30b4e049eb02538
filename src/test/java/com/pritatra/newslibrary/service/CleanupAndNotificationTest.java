/*
 * Covers the background work: application start enqueues the cleanup job, JanitorJobService
 * deletes old stored articles of bundled newspapers only, and NotificationService posts incoming
 * notification messages on one channel. setUp resets the app through TestSupport before making the
 * repository. stored() saves backdated articles, and runCleanup() runs the job's work directly on
 * the test thread, so the assertions follow it at once.
 */
package com.pritatra.newslibrary.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import androidx.core.app.JobIntentService;
import com.google.firebase.messaging.RemoteMessage;
import com.pritatra.newslibrary.CoreApplication;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.data.repository.ArticleRepository;
import com.pritatra.newslibrary.data.repository.SourceRepository;
import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.model.SourceEndpoint;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanupAndNotificationTest {
  /**
   * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
   */
  private static final long DAY = 86400000L;
  private final Context app = RuntimeEnvironment.getApplication();
  private ArticleRepository articles;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshApp();
    articles = new ArticleRepository(app);
  }

  /**
   * Backdates creation by whole days, e.g. 4 days puts createdAt 345,600,000 ms in the past, then
   * saves the article and returns it so its hash can be looked up afterwards.
   */
  private Article stored(String source, String feed, String title, long daysOld) {
    Article article = Article.create(source, feed, title, null, null, null, null, null);
    article.setCreatedAt(System.currentTimeMillis() - daysOld * DAY);
    articles.saveArticle(article);
    return article;
  }

  private void runCleanup() {
    // Calling onHandleWork with an empty Intent skips the scheduler entirely; create() first gives
    // the service its context.
    JanitorJobService job = Robolectric.buildService(JanitorJobService.class).create().get();
    job.onHandleWork(new Intent());
  }

  @Test
  public void theAppEnqueuesTheCleanupJob() throws Exception {
    // JobIntentService keeps the scheduler of the first app of the test run in a static map
    Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
    // The field is read by reflection whatever its access, and get(null) works because the map is
    // static; clearing it makes onCreate register a fresh enqueuer.
    enqueuers.setAccessible(true);
    ((Map<?, ?>) enqueuers.get(null)).clear();
    ((CoreApplication) app).onCreate();

    // Exactly one job must be pending, with id 6969 and JanitorJobService as its target.
    JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    assertEquals(1, scheduler.getAllPendingJobs().size());
    assertEquals(6969, scheduler.getAllPendingJobs().get(0).getId());
    assertEquals(JanitorJobService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
  }

  @Test
  public void cleanupRemovesOldArticlesOfBundledNewspapersOnly() {
    // A manual newspaper is added so its 40-day-old article can show that manual newspapers are
    // left alone however old their articles are.
    new SourceRepository(app).addSource(new Source().setTitle("Mine").setManual(true)
        .setEndpoints(Collections.singletonList(new SourceEndpoint("feed", "http://localhost/feed", true))));
    // With the default cutoff, the 4- and 5-day articles go and the 2-day one stays, so that
    // cutoff lies between 2 and 4 days; both feeds of the bundled newspaper are cleaned.
    Article old = stored("BBC News", "Top stories", "Old", 4);
    Article recent = stored("BBC News", "Top stories", "Recent", 2);
    Article otherFeed = stored("BBC News", "Science", "Old science", 5);
    Article mine = stored("Mine", "feed", "Mine old", 40);

    runCleanup();

    assertNull(articles.findByHash(old.getHash()));
    assertNull(articles.findByHash(otherFeed.getHash()));
    assertNotNull(articles.findByHash(recent.getHash()));
    assertNotNull(articles.findByHash(mine.getHash()));
  }

  @Test
  public void theCutoffHoldsForWeeksOfDays() {
    // The cutoff is a string preference in days. Thirty days is 2,592,000,000 ms, more than an int
    // holds (2,147,483,647), so the check passes only if the cutoff is worked out in long
    // arithmetic.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefRemoveArticles", "30").commit();
    // Ages of 31 and 29 days sit one day either side of the 30-day cutoff.
    Article older = stored("NPR", "News", "Older", 31);
    Article younger = stored("NPR", "News", "Younger", 29);

    runCleanup();

    assertNull(articles.findByHash(older.getHash()));
    assertNotNull(articles.findByHash(younger.getHash()));
  }

  @Test
  public void aMessageWithANotificationShowsItOnTheAppChannelCreatedOnce() {
    NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    // A message built with no notification payload must post nothing.
    service.onMessageReceived(new RemoteMessage(null));
    assertEquals(0, shadowOf(manager).size());

    // A second message is sent so the channel count at the end shows the channel is created once,
    // not on each message.
    service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Breaking", "Something happened")));
    service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Later", "More news")));

    Notification shown = shadowOf(manager).getAllNotifications().get(0);
    assertEquals("Later", shown.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("More news", shown.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("com.example.newslibrary.service.INTERACTION", shown.getChannelId());
    assertEquals(1, manager.getNotificationChannels().size());
  }
}
