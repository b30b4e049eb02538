/*
 * Turns a JSON array of news-source objects into Source models, each carrying a list of
 * SourceEndpoint whose URLs are stored encrypted. parseSources walks the top-level array and hands
 * each object to parseSource. parseSource reads the source fields, then parses the "links" array
 * and passes each entry to parseEndpoint. parseEndpoint runs the URL through decrypt before
 * building the endpoint. A JSONException anywhere stops the walk, and the sources parsed before it
 * are returned.
 */
package com.pritatra.newslibrary.data.parser;

import android.util.Base64;

import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.model.SourceEndpoint;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser used to parse the sources from the json string.
 */
public class SourceParser {

  private static final String TAG = "a";
  private final String json;

  public SourceParser(String json) {
    this.json = json;
  }

  /**
   * "title" and "links" are required, and a missing one throws up to parseSources; "image-asset"
   * and "webPage" are optional and default to null and false.
   */
  private Source parseSource(JSONObject newsSource) throws JSONException {
    String name = newsSource.getString("title");
    String iconName = null;
    boolean webPage = false;
    try {
      iconName = newsSource.getString("image-asset");
    } catch (JSONException e) {
      //Do nothing
    }

    try {
      // Boolean.valueOf yields true only for "true" in any letter case, so a value such as "yes"
      // or "1" becomes false.
      webPage = Boolean.valueOf(newsSource.getString("webPage"));
    } catch (JSONException e) {
      //Do nothing
    }

    String endpoints = newsSource.getString("links");
    Source source = new Source().setTitle(name)
        .setImageAsset(iconName)
        .setWebPage(webPage);

    ArrayList<SourceEndpoint> sourceEndpoints = new ArrayList<>();
    JSONArray endpointArr = new JSONArray(endpoints);
    for (int i = 0; i < endpointArr.length(); i++) {
      JSONObject ja = endpointArr.getJSONObject(i);
      sourceEndpoints.add(parseEndpoint(ja));
    }
    return source.setEndpoints(sourceEndpoints);
  }


  /**
   * Base64-decodes the value and then AES/CBC-decrypts it with PKCS5 padding, using a fixed
   * 16-byte key and IV. Any failure, such as bad Base64 or bad padding, is printed, and the method
   * returns null.
   */
  private static String decrypt(String value) {
    try {
      IvParameterSpec iv = new IvParameterSpec("YOUR_AES_IV_16B_".getBytes("UTF-8"));
      SecretKeySpec skeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"),
          "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

      byte[] decrypted = cipher.doFinal(Base64.decode(value, Base64.DEFAULT));

      return new String(decrypted);
    } catch (Exception ex) {
      System.out.println("Something went wrong decrypting string " + value);
    }

    return null;
  }

  private SourceEndpoint parseEndpoint(JSONObject endpoint) throws JSONException {
    String name = endpoint.getString("title");
    String url = endpoint.getString("url");

    // A URL that fails to decrypt still yields an endpoint, with a null address.
    return new SourceEndpoint(name, decrypt(url), false);
  }

  public LinkedList<Source> parseSources() {
    LinkedList<Source> newsSources = new LinkedList<>();

    try {
      JSONArray sourcesJson = new JSONArray(json);
      for (int i = 0; i < sourcesJson.length(); i++) {
        JSONObject ja = sourcesJson.getJSONObject(i);
        newsSources.add(parseSource(ja));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return newsSources;
  }
}
