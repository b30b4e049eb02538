package com.pritatra.newslibrary.data.repository;

import android.content.Context;
import android.util.Log;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.model.SourceEndpoint;
import com.pritatra.newslibrary.data.parser.SourceParser;
import com.pritatra.newslibrary.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Repository where all news sources are listed and managed.
 */
public class SourceRepository {

  /**
   * Storage key of the ordered list of sources
   */
  private static final String KEY_STORAGE_SOURCES_ORDERED = "sources-ordered";

  /**
   * Storage key of the list of added sources.
   */
  private static final String KEY_STORAGE_SOURCES_ADDED = "sources-added";
  private static final String TAG = "c";
  private final Context context;
  private List<Source> orderedSources;
  private List<Source> addedSources;

  public SourceRepository(Context context) {
    this.context = context;
    loadSourceLists();

    List<Source> newSources = loadSourcesFromRaw(context);

    // loadSourceLists never leaves this null, so in practice the merge branch below always runs.
    if (orderedSources == null) {
      orderedSources = new ArrayList<>(newSources);
    } else {
      // Compare sources at this point in time to what was stored previously. If a Source
      // was updated, make sure to update the stored source
      for (Source newSource : newSources) {
        // Matching uses Source.equals, so the stored copy keeps its order and active state while
        // image and web page flags are refreshed.
        if (orderedSources.contains(newSource)) {
          int sourceIndex = orderedSources.indexOf(newSource);
          orderedSources.get(sourceIndex).setImageAsset(newSource.getImageAsset());
          orderedSources.get(sourceIndex).setWebPage(newSource.isWebPage());

          //Update the list of endpoints
          List<SourceEndpoint> updatedEndpoints = orderedSources.get(sourceIndex).getEndpoints();
          List<SourceEndpoint> newEndpoints = newSource.getEndpoints();
          List<SourceEndpoint> combinedEndpoints = new ArrayList<>();
          for (SourceEndpoint updated : updatedEndpoints) {
            // Stored endpoints keep their order and are dropped if the raw data no longer has
            // them; new ones go at the end. For stored [A,B,C] and raw [C,D,A], the result is
            // [A,C,D].
            if (newEndpoints.contains(updated)) {
              combinedEndpoints.add(updated);
              // This removes from the parsed source's own list, so newSource ends up holding only
              // the endpoints still unmatched.
              newEndpoints.remove(updated);
            }
          }

          //The news soureces had additional endpoints not on our list
          combinedEndpoints.addAll(newEndpoints);

          //Set the merged endpoints
          orderedSources.get(sourceIndex).setEndpoints(combinedEndpoints);
        } else {
          // Source not stored yet, append it
          orderedSources.add(newSource);
        }
      }

      //Remove from ordered sources any element that is not in the new sources list
      // but not from the added source list
      List<Source> sourcesToRemove = new ArrayList<>(orderedSources);
      // A source survives if it was added by the user or is still in the raw data; only sources in
      // neither list are dropped.
      sourcesToRemove.removeAll(addedSources);
      sourcesToRemove.removeAll(newSources);

      //Drop the sources that are neither added nor in the new sources list
      orderedSources.removeAll(sourcesToRemove);
    }

    //Save the list of all sources
    saveSourceLists();
  }

  private void emitActiveSources(SingleEmitter<List<Source>> emitter) {
    emitter.onSuccess(getActiveSources());
  }

  /**
   * Load the sources from the sources raw json file.
   *
   * @param context method receives the context from which it is called as we can never keep
   * references to activity context (leak)
   * @return deserialized set of news sources
   */
  private List<Source> loadSourcesFromRaw(Context context) {
    // An IOException is only logged; whatever lines were read so far are still parsed.
    InputStream inputStream = context.getResources().openRawResource(R.raw.data);
    BufferedReader documentReader = new BufferedReader(new InputStreamReader(inputStream));

    StringBuilder sb = new StringBuilder();
    String line;
    try {
      while ((line = documentReader.readLine()) != null) {
        // Line breaks are dropped, which JSON between tokens tolerates.
        sb.append(line);
      }

      documentReader.close();
    } catch (IOException e) {
      Log.w(TAG, "Something went wrong loading sources");
    }

    String dataString = sb.toString();
    SourceParser sourceParser = new SourceParser(dataString);

    return sourceParser.parseSources();
  }

  private void loadSourceLists() {
    //Read saved sources and use them instead of raw assets
    orderedSources = (List<Source>) AppUtils.readFromFile(context, KEY_STORAGE_SOURCES_ORDERED);
    if (orderedSources == null) {
      orderedSources = new ArrayList<>();
    }

    //Read the list of added sources from persistence
    addedSources = (List<Source>) AppUtils.readFromFile(context, KEY_STORAGE_SOURCES_ADDED);
    if (addedSources == null) {
      addedSources = new ArrayList<>();
    }
  }

  private void saveSourceLists() {
    AppUtils.writeToFile(context, KEY_STORAGE_SOURCES_ORDERED, orderedSources);
    AppUtils.writeToFile(context, KEY_STORAGE_SOURCES_ADDED, addedSources);
  }

  public Source getSource(int position) {

    // Reloading from storage replaces the in-memory lists, so unsaved changes are discarded and
    // the position is applied to the stored order.
    this.loadSourceLists();
    return orderedSources.get(position);
  }

  public Source getSourceByName(String sourceName) {
    // Unlike the other getters this does not reload and uses the in-memory list; the first match
    // by name wins.
    for (Source source : orderedSources) {
      if (source.getTitle().equals(sourceName)) {
        return source;
      }
    }
    return null;
  }

  public List<Source> getAllSources() {
    this.loadSourceLists();
    return orderedSources;
  }

  public void setSource(int position, Source dto) {
    orderedSources.set(position, dto);
    // Replaced sources are recorded as added so the merge on the next start keeps them.
    addedSources.add(dto);

    this.saveSourceLists();
  }

  /**
   * Discard the stored and added sources and reload them from the raw json file.
   */
  public void reloadSources(Context context) {
    orderedSources.clear();
    addedSources.clear();

    // The list is replaced with a fresh parse; nothing from the previous ordering or active state
    // is kept.
    orderedSources = loadSourcesFromRaw(context);
    saveSourceLists();
  }

  public void addSource(Source source) {
    orderedSources.add(source);
    addedSources.add(source);

    this.saveSourceLists();
  }

  /**
   * Replace all sources and save them in persistence.
   *
   * @param newSources the sources to save to persistence.
   */
  public void replaceSources(List<Source> newSources) {
    // Sources in addedSources are not touched here and may no longer appear in the ordered list.
    orderedSources.clear();
    orderedSources.addAll(newSources);

    this.saveSourceLists();
  }

  public List<Source> getActiveSources() {
    this.loadSourceLists();

    List<Source> activeSources = new LinkedList<>();
    for (Source source : orderedSources) {
      if (source.isChecked()) {
        activeSources.add(source);
      }
    }

    return activeSources;
  }

  public void removeSource(int position) {
    Source removedSource = orderedSources.remove(position);

    // Every equal entry goes; after a removal the same index is checked again.
    for (int i = 0; i < addedSources.size(); i++) {
      Source addedSource = addedSources.get(i);
      if (addedSource.equals(removedSource)) {
        addedSources.remove(addedSource);
        i--;
      }
    }

    this.saveSourceLists();
  }

  public void removeFromAdded(Source sourceDto) {
    addedSources.remove(sourceDto);

    this.saveSourceLists();
  }

  public Single<List<Source>> observeActiveSources() {
    // Each subscription emits a snapshot of the active sources once, reloaded from storage at that
    // moment.
    return Single.create((SingleOnSubscribe<List<Source>>) this::emitActiveSources);
  }

  public void toggleSource(int position) {
    // Works on the in-memory list without reloading first, then writes both lists.
    boolean active = orderedSources.get(position).isChecked();
    orderedSources.get(position).setChecked(!active);

    saveSourceLists();
  }
}
