/*
 * Immutable record of a display title, an endpoint string and a manual flag; every field is final
 * and set once, either by the public constructor or from a Parcel. Equality and hashing use title
 * and endpoint only, so entries that differ just in manual count as equal and collapse in
 * hash-based collections.
 */
package com.pritatra.newslibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.newslibrary.utils.EqualityUtils;

import java.io.Serializable;

/** Representation of an individual source endpoint. */
public class SourceEndpoint implements Parcelable, Serializable {
  private final String title;
  private final String endpoint;
  private final boolean manual;

  public SourceEndpoint(String title, String endpoint, boolean manual) {
    this.title = title;
    this.endpoint = endpoint;
    this.manual = manual;
  }

  public String getTitle() {
    return this.title;
  }

  public String getEndpoint() {
    return this.endpoint;
  }

  public boolean isManual() {
    return manual;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof SourceEndpoint)) {
      return false;
    }

    SourceEndpoint source = (SourceEndpoint) obj;

    // manual is left out here, matching hashCode, so equal endpoints always hash alike.
    return EqualityUtils.areEqual(title, source.title)
        && EqualityUtils.areEqual(endpoint, source.endpoint);
  }

  @Override
  public int hashCode() {
    final int prime = 19;

    int result = 1;
    // Same scheme as Source: null and empty strings add nothing, so a blank title and endpoint
    // hash to 1, and each present field adds one 19-step.
    if (title != null && !title.isEmpty()) {
      result = prime * result + title.hashCode();
    }

    if (endpoint != null && !endpoint.isEmpty()) {
      result = prime * result + endpoint.hashCode();
    }

    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "SourceEndpoint [title="
        + title
        + ", endpoint="
        + endpoint
        + ", manual"
        + manual
        + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Title, endpoint and the manual byte must be read back in this order by the Parcel
    // constructor; manual travels as 1 or 0 and any non-zero byte reads back as true.
    dest.writeString(this.title);
    dest.writeString(this.endpoint);
    dest.writeByte((byte) (this.manual ? 1 : 0));
  }

  protected SourceEndpoint(Parcel in) {
    this.title = in.readString();
    this.endpoint = in.readString();
    this.manual = in.readByte() != 0;
  }

  public static final Creator<SourceEndpoint> CREATOR =
      new Creator<SourceEndpoint>() {
        @Override
        public SourceEndpoint createFromParcel(Parcel source) {
          return new SourceEndpoint(source);
        }

        @Override
        public SourceEndpoint[] newArray(int size) {
          return new SourceEndpoint[size];
        }
      };
}
