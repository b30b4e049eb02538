/*
 * An immutable value naming a newspaper, one of its feeds and that feed's URL. It can only be
 * built through create() and holds no logic beyond its getters.
 */
package com.pritatra.newslibrary.model;

/** The first feed of a newspaper, as latest news and the widget load it. */
public final class TopSource {
  private final String sourceTitle;
  private final String sourceEndpointTitle;
  private final String url;

  /**
   * The constructor is private, so create() is the only way to build an instance.
   */
  private TopSource(String sourceTitle, String sourceEndpointTitle, String url) {
    this.sourceTitle = sourceTitle;
    this.sourceEndpointTitle = sourceEndpointTitle;
    this.url = url;
  }

  public static TopSource create(String sourceTitle, String sourceEndpointTitle, String url) {
    return new TopSource(sourceTitle, sourceEndpointTitle, url);
  }

  public String getSourceTitle() {
    return sourceTitle;
  }

  public String getSourceEndpointTitle() {
    return sourceEndpointTitle;
  }

  public String getUrl() {
    return url;
  }
}
