package com.pritatra.newslibrary.data.repository;

import android.content.Context;

import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Store for the list of favorites. They are persisted under a storage key and loaded when the
 * store is created.
 */
public class FavoritesStore {

  /**
   * Storage key of the favorites
   */
  private static final String KEY_PREFERENCE_FAVORITES = "key:favorites";

  /**
   * Context used to read and write the favorites
   */
  protected final Context context;

  /**
   * The list of the favorites is used more easily as a set
   */
  private Set<Article> favorites;

  /**
   * The set is replaced inside loadFavorites; this default only covers the time until that call
   * returns.
   */
  public FavoritesStore(final Context context) {
    this.context = context;

    //Default to an empty set if we can't read it
    favorites = new LinkedHashSet<>();

    //Load stored favorites
    loadFavorites();
  }

  private void loadFavorites() {
    //Read stored favorites and use what we have
    favorites = (Set<Article>) AppUtils.readFromFile(context, KEY_PREFERENCE_FAVORITES);

    //Nothing could be read, start with an empty set of favorites
    if (favorites == null) {
      favorites = new LinkedHashSet<>();
    }
  }

  private void saveFavorites() {
    AppUtils.writeToFile(context, KEY_PREFERENCE_FAVORITES, favorites);
  }

  public void clearFavorites() {
    favorites.clear();
    saveFavorites();
  }

  public boolean isFavorite(final Article toCheck) {
    return favorites.contains(toCheck);
  }

  public List<Article> getFavorites() {

    // The LinkedHashSet keeps insertion order, so the reversed copy lists the newest favorites
    // first; re-adding an existing one does not move it.
    List<Article> summarizedArticles = new ArrayList<>(favorites);

    //Reverse list before returning it so the most recently added elements are first
    Collections.reverse(summarizedArticles);

    return summarizedArticles;
  }

  public boolean addFavorite(final Article toAdd) {
    // The result is always true, even when the article was already present.
    favorites.add(toAdd);

    this.saveFavorites();

    return true;
  }

  public boolean removeFavorite(final Article toRemove) {
    // Storage is only written when something was removed; the method still returns true either
    // way.
    if (favorites.contains(toRemove)) {
      favorites.remove(toRemove);
      this.saveFavorites();
    }

    return true;
  }
}
