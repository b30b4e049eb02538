/*
 * Holds one feed item both as an ORMLite row keyed by a hash of source, endpoint and title, and as
 * a Parcelable that can travel between components. create turns raw feed strings into a row,
 * normalising text fields and stamping the creation time, while the static hash helpers let keys
 * be derived without an instance. equals and hashCode use source, endpoint, title and link,
 * whereas the stored key leaves link out. The nested comparator orders articles by parsed date,
 * newest first.
 */
package com.pritatra.newslibrary.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;

import com.pritatra.newslibrary.utils.ContentTextUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/** Representation of a single Article. */
@DatabaseTable(tableName = "article")
public class Article implements Parcelable, Serializable {
  /**
   * Primary key, set by create from computeHash over source, endpoint and the title before
   * trimming; link is not part of it, so articles that differ only in link share a key.
   */
  @DatabaseField(id = true, columnName = "hash", dataType = DataType.INTEGER)
  private int hash;

  /**
   * Hash of source and endpoint alone, so it is the same for every article from one endpoint.
   */
  @DatabaseField(columnName = "source_hash", dataType = DataType.INTEGER)
  private int sourceHash;

  /** Holds the source of the article */
  @DatabaseField(columnName = "source", dataType = DataType.STRING)
  private String source;

  @DatabaseField(columnName = "source_endpoint", dataType = DataType.STRING)
  private String sourceEndpoint;

  /** Article title */
  @DatabaseField(columnName = "title", dataType = DataType.LONG_STRING)
  private String title;

  /** Article date and time */
  @DatabaseField(columnName = "date", dataType = DataType.STRING)
  private String date;

  /** Article description */
  @DatabaseField(columnName = "description", dataType = DataType.LONG_STRING)
  private String description;

  /** Article description with its html content encoded */
  @DatabaseField(columnName = "description_encoded", dataType = DataType.LONG_STRING)
  private String descriptionEncoded;

  /** Link for the full article */
  @DatabaseField(columnName = "link", dataType = DataType.STRING)
  private String link;

  /** Link for the preview image of the article */
  @DatabaseField(columnName = "image", dataType = DataType.STRING)
  private String image;

  /** Does user already read for this article */
  @DatabaseField(columnName = "read", dataType = DataType.BOOLEAN)
  private boolean read;

  /**
   * Milliseconds since the epoch from System.currentTimeMillis when create runs; setCreatedAt can
   * overwrite it.
   */
  @DatabaseField(columnName = "created_at", dataType = DataType.LONG)
  private long createdAt;

  public Article() {}

  /**
   * 31-multiplier scheme with null counted as 0: null source and endpoint give 0, and a null
   * source with endpoint E gives E.hashCode(). Overflow wraps as ordinary int arithmetic.
   */
  public static int computeSourceHash(String source, String sourceEndpoint) {
    int result = (source != null ? source.hashCode() : 0);
    return (31 * result + (sourceEndpoint != null ? sourceEndpoint.hashCode() : 0));
  }

  /**
   * Adds one more 31-step over the title, so the result equals 31 * computeSourceHash(source,
   * sourceEndpoint) + title.hashCode(); with null source and endpoint it reduces to
   * title.hashCode(). The title must not be null.
   */
  public static int computeHash(String source, String sourceEndpoint, String title) {
    int result = (source != null ? source.hashCode() : 0);
    result = (31 * result + (sourceEndpoint != null ? sourceEndpoint.hashCode() : 0));
    result = (31 * result + title.hashCode());
    return result;
  }

  public static Article create(
      String source,
      String sourceEndpoint,
      String title,
      String date,
      String description,
      String descriptionEncoded,
      String link,
      String image) {
    Article article = new Article();

    article.hash = computeHash(source, sourceEndpoint, title);
    article.sourceHash = computeSourceHash(source, sourceEndpoint);
    article.source = source;
    article.sourceEndpoint = sourceEndpoint;
    // Trimming happens after hashing; a null title has already thrown NullPointerException in
    // computeHash above.
    article.title = title.trim();
    // A null date becomes an empty string; otherwise ContentTextUtils reformats it before storage.
    article.date = date != null ? ContentTextUtils.reformatDate(date) : "";
    String cleanDescription = null;
    if (description != null) {
      String descriptionTrimmed = description.trim();
      if (!descriptionTrimmed.equals("")) {
        // The HTML is rendered to styled text without images, link underlines are stripped, and
        // only the plain characters are kept, trimmed; a null description is stored as an empty
        // string.
        Spanned formattedDescription = ContentTextUtils.fromHtmlWithoutImages(descriptionTrimmed);
        SpannableString description2 = new SpannableString(formattedDescription);
        String descriptionCharSequence = ContentTextUtils.stripLinkUnderlines(description2).toString();
        cleanDescription = descriptionCharSequence.trim();
      }
    } else {
      cleanDescription = "";
    }
    article.description = cleanDescription;
    // Null encoded description, link and image all become empty strings, so those getters return
    // non-null for articles built here.
    article.descriptionEncoded = descriptionEncoded == null ? "" : descriptionEncoded;
    article.link = link != null ? link.trim() : "";
    article.image = image != null ? image.trim() : "";
    // Each new article starts unread, with its creation time taken now.
    article.read = false;
    article.createdAt = System.currentTimeMillis();
    return article;
  }

  public int getHash() {
    return hash;
  }

  public String getSource() {
    return source;
  }

  public String getSourceEndpoint() {
    return sourceEndpoint;
  }

  public String getTitle() {
    return title;
  }

  /** Returns the date of this article */
  public String getDate() {
    return date;
  }

  /** Returns the description of this article */
  public String getDescription() {
    return description;
  }

  /** Returns the description html content encoded */
  public String getDescriptionEncoded() {
    return descriptionEncoded;
  }

  public String getLink() {
    return link;
  }

  public String getImage() {
    return image;
  }

  public boolean isRead() {
    return read;
  }

  public void setRead(boolean read) {
    this.read = read;
  }

  public void markRead() {
    this.read = true;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(long createdAt) {
    this.createdAt = createdAt;
  }

  /** Compare articles by source, source endpoint, title and link */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;

    if (!(obj instanceof Article)) return false;

    Article article = (Article) obj;

    // A null source or endpoint matches only a null on the other side; read, date, description,
    // image and createdAt play no part.
    if (source != null ? !source.equals(article.source) : article.source != null) return false;
    if (sourceEndpoint != null
        ? !sourceEndpoint.equals(article.sourceEndpoint)
        : article.sourceEndpoint != null) return false;
    if (!title.equals(article.title)) return false;
    return !(link != null ? !link.equals(article.link) : article.link != null);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals in the same 31-step pattern, so equal articles get equal hash
    // codes; it differs from the stored hash because link is included.
    int result = source != null ? source.hashCode() : 0;
    result = 31 * result + (sourceEndpoint != null ? sourceEndpoint.hashCode() : 0);
    result = 31 * result + title.hashCode();
    result = 31 * result + (link != null ? link.hashCode() : 0);
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "Article{"
        + "hash='"
        + hash
        + '\''
        + ", sourceHash='"
        + sourceHash
        + '\''
        + ", source='"
        + source
        + '\''
        + ", sourceEndpoint='"
        + sourceEndpoint
        + '\''
        + ", title='"
        + title
        + '\''
        + ", date='"
        + date
        + '\''
        + ", description='"
        + description
        + '\''
        + ", descriptionEncoded='"
        + descriptionEncoded
        + '\''
        + ", link='"
        + link
        + '\''
        + ", image='"
        + image
        + '\''
        + ", read="
        + read
        + ", createdAt="
        + createdAt
        + '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the Parcel constructor exactly, since a Parcel is read back
    // by position; a new field has to go in the same place in both.
    dest.writeInt(this.hash);
    dest.writeInt(this.sourceHash);
    dest.writeString(this.source);
    dest.writeString(this.sourceEndpoint);
    dest.writeString(this.title);
    dest.writeString(this.date);
    dest.writeString(this.description);
    dest.writeString(this.descriptionEncoded);
    dest.writeString(this.link);
    dest.writeString(this.image);
    // read travels as a byte, 1 for true and 0 for false; the reader treats any non-zero byte as
    // true.
    dest.writeByte((byte) (this.read ? 1 : 0));
    dest.writeLong(this.createdAt);
  }

  protected Article(Parcel in) {
    this.hash = in.readInt();
    this.sourceHash = in.readInt();
    this.source = in.readString();
    this.sourceEndpoint = in.readString();
    this.title = in.readString();
    this.date = in.readString();
    this.description = in.readString();
    this.descriptionEncoded = in.readString();
    this.link = in.readString();
    this.image = in.readString();
    this.read = in.readByte() != 0;
    this.createdAt = in.readLong();
  }

  public static Parcelable.Creator<Article> CREATOR =
      new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
          return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
          return new Article[size];
        }
      };

  /** Sort articles by date. */
  public static class ArticleComparator implements Comparator {
    /**
     * Orders newest first because date2.compareTo(date1) reverses natural order. An article whose
     * parsed date is null goes after every dated one, and two such articles compare equal; for
     * example, dated against undated returns -1, so the dated one comes first.
     */
    public int compareByDate(Article article, Article anotherArticle) {
      Date date1 = ContentTextUtils.parseDate(article.getDate());
      Date date2 = ContentTextUtils.parseDate(anotherArticle.getDate());

      if (date1 == null && date2 == null) {
        return 0;
      } else if (date1 != null && date2 != null) {
        return date2.compareTo(date1);
      } else if (date2 == null) {
        return -1;
      }
      return 1;
    }

    @Override
    public int compare(Object o1, Object o2) {
      // The Comparator is raw, so an element that is not an Article makes these casts throw
      // ClassCastException.
      Article article = (Article) o1;
      Article anotherArticle = (Article) o2;
      return compareByDate(article, anotherArticle);
    }
  }
}
