/*
 * Drives the newspaper editor, the feed editor of one newspaper and the home screen through
 * Robolectric. After each change it checks both what the lists show and what a new
 * SourceRepository reads back from storage. The four default newspapers are the starting data, and
 * added ones take position 4 onward. Dialogs are found as the latest shown dialog after the
 * loopers idle, filled through their EditText fields and confirmed with the positive button. Drags
 * are replayed by calling the adapter's move callback and then the dragged holder's clear
 * callback.
 */
package com.pritatra.newslibrary.ui;

import static com.pritatra.newslibrary.TestSupport.idle;
import static com.pritatra.newslibrary.TestSupport.rows;
import static com.pritatra.newslibrary.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.pritatra.newslibrary.Feeds;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.data.repository.SourceRepository;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.ui.activity.EditSourceActivity;
import com.pritatra.newslibrary.ui.activity.EditSourceEndpointActivity;
import com.pritatra.newslibrary.ui.activity.HomeActivity;
import com.pritatra.newslibrary.ui.activity.HubFeedActivity;
import com.pritatra.newslibrary.ui.common.touch.ItemTouchAdapter;
import com.pritatra.newslibrary.ui.common.touch.ItemTouchViewHolder;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ManageNewspapersTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshApp();
    server = Feeds.start();
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /**
   * Idles first so a dialog opened by a click or menu item has been shown before the latest one is
   * taken.
   */
  private static AlertDialog dialog() {
    idle();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private static void fill(Dialog dialog, int id, String text) {
    ((EditText) dialog.findViewById(id)).setText(text);
  }

  /**
   * The idle lets work started by the dialog's handler, such as storing the change or refreshing a
   * list, finish before the caller asserts.
   */
  private static void confirm(AlertDialog dialog) {
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  /**
   * Row indexes are child positions, which match adapter positions while the list is unscrolled
   * and fully laid out.
   */
  private static View rowView(RecyclerView list, int row, int id) {
    return list.getChildAt(row).findViewById(id);
  }

  /** What ItemTouchHelper does for a drag of the row at from onto to, then its drop. */
  private static void drag(RecyclerView list, int from, int to) {
    idle();
    // The holder is looked up before the move, since after onItemMove that position refers to a
    // different row.
    ItemTouchViewHolder dragged = (ItemTouchViewHolder) list.findViewHolderForAdapterPosition(from);
    ((ItemTouchAdapter) list.getAdapter()).onItemMove(from, to);
    // onItemClear is the drop; the idle after it lets what it triggers finish.
    dragged.onItemClear();
    idle();
  }


  @Test
  public void untickingReorderingAndRestoringShowOnHome() {
    EditSourceActivity editor = Robolectric.buildActivity(EditSourceActivity.class).setup().get();
    RecyclerView list = editor.findViewById(R.id.edit_source_list);
    // The defaults start with The Guardian first.
    assertEquals("The Guardian", rows(list).get(0));

    // Unticking The Guardian removes it from the active newspapers but keeps it in the full list.
    rowView(list, 0, R.id.source_checkbox).performClick();
    // Moving row 1 onto row 2 swaps BBC News and NPR: the order BBC News, NPR becomes NPR, BBC
    // News, as both assertions below show.
    drag(list, 1, 2);
    idle();
    assertEquals(List.of("NPR", "BBC News", "Reuters"), titles(new SourceRepository(app).getActiveSources()));
    assertEquals(List.of("The Guardian", "NPR", "BBC News", "Reuters"), titles(new SourceRepository(app).getAllSources()));

    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    idle();
    // Home lists only active newspapers, each row reading as letter tile plus title, with an empty
    // row at position 2.
    assertEquals(List.of("N NPR", "B BBC News", "", "R Reuters"), rows(home.findViewById(R.id.source_recycler_view)));

    // Restore default asks for confirmation. After it, all 4 newspapers are active again and the
    // editor list shows The Guardian first.
    shadowOf(editor).clickMenuItem(R.id.edit_source_restore_default);
    confirm(dialog());
    assertEquals(4, new SourceRepository(app).getActiveSources().size());
    assertEquals("The Guardian", rows(list).get(0));
  }

  @Test
  public void addingANewspaperAsksForANameThenItsFeeds() {
    EditSourceActivity editor = Robolectric.buildActivity(EditSourceActivity.class).setup().get();

    shadowOf(editor).clickMenuItem(R.id.edit_source_add_source);
    // Confirming with the name empty shows the check-the-fields toast and adds nothing.
    confirm(dialog());
    assertEquals("Please check the fields and try again", ShadowToast.getTextOfLatestToast());
    assertEquals(4, new SourceRepository(app).getAllSources().size());

    shadowOf(editor).clickMenuItem(R.id.edit_source_add_source);
    AlertDialog name = dialog();
    fill(name, R.id.source_title, "Local Daily");
    confirm(name);
    // Confirming a name starts the feed editor for a result with the new newspaper's position, 4,
    // right after the four defaults. The stored newspaper is marked manual.
    ShadowActivity.IntentForResult feeds = shadowOf(editor).getNextStartedActivityForResult();
    assertEquals(EditSourceEndpointActivity.class.getName(), feeds.intent.getComponent().getClassName());
    assertEquals(4, feeds.intent.getIntExtra("INTENT_SOURCE_POSITION", -1));
    assertTrue(new SourceRepository(app).getSource(4).isManual());

    // The feed editor of the new newspaper: no feeds yet, so the helper shows
    EditSourceEndpointActivity endpoints =
        Robolectric.buildActivity(EditSourceEndpointActivity.class, feeds.intent).setup().get();
    assertEquals(View.VISIBLE, endpoints.findViewById(R.id.edit_source_endpoint_helper).getVisibility());
    assertEquals(View.GONE, endpoints.findViewById(R.id.edit_source_endpoint_list).getVisibility());
    // Tapping the helper opens an add-feed dialog, which is given a title and this server's "/rss"
    // URL.
    endpoints.findViewById(R.id.edit_source_endpoint_helper).performClick();
    AlertDialog feed = dialog();
    fill(feed, R.id.source_endpoint_title, "Front page");
    fill(feed, R.id.source_endpoint_url, server.url("/rss").toString());
    confirm(feed);
    // The first stored feed of newspaper 4 is the one just added.
    assertEquals("Front page", new SourceRepository(app).getSource(4).getEndpoints().get(0).getTitle());

    // Back on home, the newspaper opens its feed from this machine's server, and latest news has it
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    idle();
    RecyclerView newspapers = home.findViewById(R.id.source_recycler_view);
    // Index 5, not 4: the home list has an empty row at position 2, so the fifth newspaper is the
    // sixth row.
    assertEquals("L Local Daily", rows(newspapers).get(5));
    newspapers.getChildAt(5).findViewById(R.id.source_layout).performClick();
    Intent hub = shadowOf(home).getNextStartedActivity();
    HubFeedActivity feedScreen = Robolectric.buildActivity(HubFeedActivity.class, hub).setup().get();
    idle();
    // The feed screen shows the feed's title as subtitle and lists the stories served at "/rss";
    // latest news on home lists them too.
    assertEquals("Front page", feedScreen.getSupportActionBar().getSubtitle());
    assertTrue(TestSupport.texts(feedScreen.findViewById(R.id.swiper_list)).contains("Newest story"));
    assertTrue(TestSupport.texts(home.findViewById(R.id.swiper_list)).contains("Newest story"));
  }

  @Test
  public void anAddedNewspaperCanBeRenamedAndDeleted() {
    // Added directly through the repository, so it lands at position 4 without the dialogs.
    new SourceRepository(app).addSource(Feeds.newspaper(server, "Mine", "/rss"));
    EditSourceActivity editor = Robolectric.buildActivity(EditSourceActivity.class).setup().get();
    RecyclerView list = editor.findViewById(R.id.edit_source_list);
    // A default newspaper's row shows no delete control.
    assertEquals(View.GONE, rowView(list, 0, R.id.source_delete).getVisibility());

    // The editor list has no empty row, so row 4 is the added newspaper.
    rowView(list, 4, R.id.source_edit).performClick();
    AlertDialog rename = dialog();
    // The rename dialog opens filled with the current title.
    assertEquals("Mine", ((EditText) rename.findViewById(R.id.source_title)).getText().toString());
    fill(rename, R.id.source_title, "Renamed");
    confirm(rename);
    assertEquals("Renamed", new SourceRepository(app).getSource(4).getTitle());
    // The new title is both stored and shown in the same row.
    assertEquals("Renamed", rows(list).get(4));

    rowView(list, 4, R.id.source_delete).performClick();
    // Confirming the delete prompt brings the count back to the 4 defaults and removes the row.
    confirm((AlertDialog) ShadowDialog.getLatestDialog());
    assertEquals(4, new SourceRepository(app).getAllSources().size());
    assertFalse(rows(list).contains("Renamed"));
  }

  @Test
  public void feedsAreCheckedEditedDeletedAndReorderedAndEveryChangeIsStored() {
    SourceRepository repository = new SourceRepository(app);
    // A newspaper with two feeds, whose rows read "rss" and "atom", placed at position 4.
    repository.addSource(Feeds.newspaper(server, "Mine", "/rss", "/atom"));
    // The feed editor finds its newspaper through this position extra.
    Intent intent = new Intent(app, EditSourceEndpointActivity.class).putExtra("INTENT_SOURCE_POSITION", 4);
    EditSourceEndpointActivity activity = Robolectric.buildActivity(EditSourceEndpointActivity.class, intent).setup().get();
    RecyclerView list = activity.findViewById(R.id.edit_source_endpoint_list);
    assertEquals(List.of("rss", "atom"), rows(list));

    shadowOf(activity).clickMenuItem(R.id.edit_source_add_source_endpoint);
    AlertDialog bad = dialog();
    fill(bad, R.id.source_endpoint_title, "Bad");
    // A text that is not a URL is rejected with the toast, and the stored feed count stays 2.
    fill(bad, R.id.source_endpoint_url, "not a url");
    confirm(bad);
    assertEquals("Please check the fields and try again", ShadowToast.getTextOfLatestToast());
    assertEquals(2, new SourceRepository(app).getSource(4).getEndpoints().size());

    rowView(list, 0, R.id.source_endpoint_edit).performClick();
    AlertDialog edit = dialog();
    fill(edit, R.id.source_endpoint_title, "Main");
    // Only the title is changed; the URL field keeps its "/rss" value, as the last assertion
    // shows.
    confirm(edit);
    // Moving row 0 onto row 1 puts the renamed feed second.
    drag(list, 0, 1);
    assertEquals(List.of("atom", "Main"), rows(list));

    // Mid-drag, before the drop binds the rows again, the moved row's delete removes that row
    ((ItemTouchAdapter) list.getAdapter()).onItemMove(0, 1);
    list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.source_endpoint_delete).performClick();
    confirm((AlertDialog) ShadowDialog.getLatestDialog());
    assertEquals(List.of("Main"), rows(list));
    // Storage agrees: one feed, titled Main, still pointing at the "/rss" URL.
    Source stored = new SourceRepository(app).getSource(4);
    assertEquals(1, stored.getEndpoints().size());
    assertEquals("Main", stored.getEndpoints().get(0).getTitle());
    assertEquals(server.url("/rss").toString(), stored.getEndpoints().get(0).getEndpoint());
  }
}
