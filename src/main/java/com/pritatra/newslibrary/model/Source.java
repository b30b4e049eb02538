/*
 * Describes a feed source: a title, an image asset name, a list of endpoints and three flags, set
 * through chained setters that each return this. Identity rests only on title and image asset;
 * endpoints and flags do not affect equals or hashCode, and toString shows the flags but not the
 * endpoints. As a Parcelable it writes every field, endpoints included, so a Source can be passed
 * whole in an Intent.
 */
package com.pritatra.newslibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.newslibrary.utils.EqualityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Representation of a News Feed source. */
public class Source implements Parcelable, Serializable {
  private String title;
  private List<SourceEndpoint> endpoints;
  private String imageAsset;
  private boolean webPage;
  private boolean checked;
  private boolean manual;

  /**
   * A new source is checked, not a web page and not manual, with an empty mutable endpoint list
   * and a null title and image asset.
   */
  public Source() {
    this.title = null;
    this.imageAsset = null;
    this.endpoints = new ArrayList<>();
    this.webPage = false;
    this.checked = true;
    this.manual = false;
  }

  public Source setTitle(String title) {
    this.title = title;
    return this;
  }

  public Source setEndpoints(List<SourceEndpoint> endpoints) {
    // The list is stored as given, not copied, so changes through the caller's reference show
    // here; a null passed in is what getEndpoints then returns.
    this.endpoints = endpoints;
    return this;
  }

  /** Sets if source is of type web page. */
  public Source setWebPage(boolean webPage) {
    this.webPage = webPage;
    return this;
  }

  public String getTitle() {
    return this.title;
  }

  public Source setImageAsset(String imageAsset) {
    this.imageAsset = imageAsset;
    return this;
  }

  public Source setChecked(boolean checked) {
    this.checked = checked;
    return this;
  }

  public String getImageAsset() {
    return this.imageAsset;
  }

  public Source setManual(boolean manual) {
    this.manual = manual;
    return this;
  }

  public boolean isWebPage() {
    return this.webPage;
  }

  public List<SourceEndpoint> getEndpoints() {
    return this.endpoints;
  }

  public boolean isChecked() {
    return checked;
  }

  public boolean isManual() {
    return manual;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof Source)) {
      return false;
    }

    Source source = (Source) obj;

    // Endpoints and the three flags are ignored, so two sources with the same title and image
    // asset are equal even when their endpoints differ.
    return EqualityUtils.areEqual(title, source.title)
        && EqualityUtils.areEqual(imageAsset, source.imageAsset);
  }

  @Override
  public int hashCode() {
    final int prime = 19;

    // Null and empty strings are both skipped: a source with neither title nor image asset hashes
    // to 1, and one with only a title gives 19 + title.hashCode().
    int result = 1;
    if (title != null && !title.isEmpty()) {
      result = prime * result + title.hashCode();
    }

    if (imageAsset != null && !imageAsset.isEmpty()) {
      result = prime * result + imageAsset.hashCode();
    }

    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "Source [title="
        + title
        + ", imageAsset="
        + imageAsset
        + ", webPage="
        + webPage
        + ", checked="
        + checked
        + ", manual="
        + manual
        + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.title);
    dest.writeString(this.imageAsset);
    // Endpoints go as a typed list of SourceEndpoint and are read back with
    // SourceEndpoint.CREATOR; this order must match the reads in the Parcel constructor.
    dest.writeTypedList(this.endpoints);
    dest.writeByte((byte) (this.webPage ? 1 : 0));
    dest.writeByte((byte) (this.checked ? 1 : 0));
    dest.writeByte((byte) (this.manual ? 1 : 0));
  }

  protected Source(Parcel in) {
    this.title = in.readString();
    this.imageAsset = in.readString();
    // readTypedList fills an existing list, so a fresh one is created before the read.
    this.endpoints = new ArrayList<>();
    in.readTypedList(this.endpoints, SourceEndpoint.CREATOR);
    this.webPage = in.readByte() != 0;
    this.checked = in.readByte() != 0;
    this.manual = in.readByte() != 0;
  }

  public static final Creator<Source> CREATOR =
      new Creator<Source>() {
        @Override
        public Source createFromParcel(Parcel source) {
          return new Source(source);
        }

        @Override
        public Source[] newArray(int size) {
          return new Source[size];
        }
      };
}
