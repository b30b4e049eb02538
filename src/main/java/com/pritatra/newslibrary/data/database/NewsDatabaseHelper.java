package com.pritatra.newslibrary.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pritatra.newslibrary.model.Article;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Database helper class used to manage the creation and upgrading of our database.
 * The main use of this helper is to provide the Database access (DAOS) to our app.
 */
public final class NewsDatabaseHelper extends OrmLiteSqliteOpenHelper {

  public static final Companion Companion = new Companion(null);

  private static final String TAG = NewsDatabaseHelper.class.getSimpleName();

    private Dao<Article, Integer> articleDao;

    /**
   * What to name the database itself in the Android file system.
   */
  private static final String DATABASE_NAME = "news.db";

  /**
   * What is the version of the database structure.
   */
  private static final int DATABASE_VERSION = 2;

  /**
   * Construct a new database
   * @param context Context
   */
  public NewsDatabaseHelper(Context context) {
      // The version passed here drives onUpgrade; raising DATABASE_VERSION requires a matching
      // step there.
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * The failure is only logged, so the helper stays usable without the article table and later
   * queries fail instead.
   */
  @Override public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
      try {
          TableUtils.createTable(connectionSource, Article.class);
      } catch (SQLException e) {
          Log.e(TAG, "Error creating database with error : " + e.getMessage());
      }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
      int newVersion) {
      // Each step is guarded by the version it was added in, so a database several versions behind
      // runs every missing step in order.
      if (oldVersion < 2) {
          try {
              // The DAO is fetched through the connection source during the upgrade itself; a
              // failed ALTER is logged and the version still advances.
              getArticleDao().executeRaw("ALTER TABLE `article` ADD COLUMN description_encoded TEXT;");
          } catch (SQLException e) {
              Log.e(TAG, "Error dropping database with error : " + e.getMessage());
          }
      }
  }

  public final Dao<Article, Integer> getArticleDao() throws SQLException {
      // Lazily built once and reused; this check is not synchronized, so concurrent first calls
      // may each create a DAO.
      if (articleDao == null) {
          articleDao = DaoManager.createDao(getConnectionSource(), Article.class);
      }
      return articleDao;
  }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
