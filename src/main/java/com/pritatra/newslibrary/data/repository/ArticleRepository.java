package com.pritatra.newslibrary.data.repository;

import android.content.Context;
import android.util.Log;

import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.data.database.NewsDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Repository that offers access to reading and writing articles.
 * All reading methods are offering synchronous (blocking) calls, it is the
 * responsibility of client to ensure they are called them on a background thread.
 */
public final class ArticleRepository {

  public static final Companion Companion = new Companion(null);

  private static final String TAG = ArticleRepository.class.getSimpleName();

    /**
     * Article dao object used to access sqlite data
     */
    private final Dao<Article, Integer> articleDao;

    /**
     * Helper managing our database
     */
    private final NewsDatabaseHelper dbHelper;

    /**
     * Create a new article repository to access sqlite database
     *
     * @param context context from where it is created
     */
    public ArticleRepository(Context context) throws SQLException {
      // The helper comes from OpenHelperManager, which shares one instance; this class never
      // releases it.
      dbHelper = OpenHelperManager.getHelper(context, NewsDatabaseHelper.class);
      articleDao = dbHelper.getArticleDao();
    }

    public final Article findByHash(int hash) {
        List<Article> articles;
        try {
            QueryBuilder<Article, Integer> queryBuilder = articleDao.queryBuilder();
            // Get the where clause we use in the select statement
            Where<Article, Integer> where = queryBuilder.where();
            // The comparison
            // field name, operation, value
            where.eq("hash", hash);
            PreparedQuery<Article> preparedQuery = queryBuilder.prepare();
            articles = articleDao.query(preparedQuery);
            // Only the first match is returned if several rows share the hash; any failure is
            // logged and also yields null.
            return articles.size() == 0 ? null : articles.get(0);
        } catch (Exception e) {
            Log.e(TAG, "Error fetching article with hash: " + hash + " , because message : " + e
                .getMessage());
            return null;
        }
    }

    /**
     * Method used to get articles for the specified source and source endpoint.
     *
     * @param source the name of the source for which we want to read articles.
     * @param sourceEndpoint the specific endpoint for the source
     * @return List Articles that fullfill the requirement if its empty list is empty, null is an
     * error.
     */
    public final List<Article> getArticlesForSource(String source, String sourceEndpoint) {

      List<Article> articles;
      int sourceHash = Article.computeSourceHash(source, sourceEndpoint);
        try {
            QueryBuilder<Article, Integer> queryBuilder = articleDao.queryBuilder();
            // Newest first, at most 100 articles
            queryBuilder.orderBy("created_at", false);
            queryBuilder.limit(100L);

            // The comparison
            // field name, operation, value
            queryBuilder.where().eq("source_hash", sourceHash);

            PreparedQuery<Article> preparedQuery = queryBuilder.prepare();
            articles = articleDao.query(preparedQuery);
            Collections.sort(articles, new Article.ArticleComparator());
        } catch (Exception e) {
            Log.e(TAG, "Error dao, message : " + e.getMessage());
            // Null signals an error, while an empty list means no articles for the source.
            articles = null;
        }

      return articles;
    }

    public final void deleteExpiredArticles(String source, String sourceEndpoint, long cutOffTime) {
      int sourceHash = Article.computeSourceHash(source, sourceEndpoint);
        try {
            DeleteBuilder<Article, Integer> deleteBuilder = articleDao.deleteBuilder();
            // The cutoff is inclusive: rows created exactly at cutOffTime are deleted too, and
            // only for this source and endpoint.
            deleteBuilder.where().le("created_at", cutOffTime).and().eq("source_hash", sourceHash);
            int expiredCount = deleteBuilder.delete();
            if (expiredCount > 0) {
                Log.i(TAG, "DELETED: Source: " + source + ", Endpoint " + sourceEndpoint + ", amount of expired " + expiredCount);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error deleting expired articles, message:  " + e.getMessage());
        }
    }

    /**
     * Method that will take an existing article and update it, if it doesn't exist it will also
     * crete it.
     *
     * @param article create or update this article, if it exist in repository already then make
     * sur to persist any read or favorite property
     */
    public final boolean saveArticle(Article article) {
        Dao.CreateOrUpdateStatus createOrUpdateStatus;
        int updatedRows;

        try {

            Article existingArticle = articleDao.queryBuilder()
                .where()
                .eq("hash", article.getHash())
                .queryForFirst();

            // Read is kept if either copy has it, so a fresh fetch cannot reset it.
            if (existingArticle != null) {
                // Make sure we don't rest any value we already have
                article.setRead(article.isRead() || existingArticle.isRead());
            }

            // Rows are matched on the DAO id, while the lookup above is by hash; both must refer
            // to the same article for the merge to apply.
            createOrUpdateStatus = articleDao.createOrUpdate(article);
            updatedRows = createOrUpdateStatus.getNumLinesChanged();
        } catch (Exception e) {
            Log.e(TAG, "Error create or update article, message : " + e.getMessage());

            updatedRows = 0;
        }

        // Errors count as not saved, as does a createOrUpdate that changes no rows.
        return updatedRows > 0;
    }

    /**
     * Save articles in the data repository, if the article already exists we just update the value.
     * Otherwise we create a new entry in db.
     *
     * @param articles a collection of articles.
     * @return true if at least one article was saved, false otherwise.
     */
    public final boolean saveArticles(List<? extends Article> articles) {
        int amount = 0;

        for (Article article : articles) {
            // Each article is saved on its own with no transaction, so a failure midway leaves the
            // earlier articles saved.
            if (saveArticle(article)) {
                amount++;
            }
        }

        return amount > 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
