/*
 * Pull-parses RSS XML into Articles, one item at a time. Start tags fill the per-item fields, and
 * the end tag of an item turns the current field values into an Article, appends it to the list
 * and clears the fields. Values read outside any item, such as the channel's own title or link,
 * stay in the fields and carry into the first item unless that item sets them. The list is never
 * cleared, so a second parse on the same instance appends to the articles of the first. A feed
 * whose records never end in an item tag, such as Atom's entry, yields OK with an empty list.
 */
package com.pritatra.newslibrary.service.parser;

import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.service.articles.response.ArticleResponse;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class RssXmlParser {

    public static final Companion Companion = new Companion(null);
    private static final String TAG = RssXmlParser.class.getSimpleName();

    private final String sourceTitle;
    private final String sourceEndpointTitle;

    /**
     * Collects every finished item across the whole parse.
     */
    private final ArrayList<Article> articles;

    /**
     * Values of the item being read; null until their tag is seen and again after each finished
     * item.
     */
    private String title;
    private String link;
    private String pubDate;
    private String description;
    private String content;
    private String imageUrl;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public RssXmlParser(String sourceTitle, String sourceEndpointTitle) {
        Intrinsics.checkParameterIsNotNull(sourceTitle, "sourceTitle");
        Intrinsics.checkParameterIsNotNull(sourceEndpointTitle, "sourceEndpointTitle");
        this.sourceTitle = sourceTitle;
        this.sourceEndpointTitle = sourceEndpointTitle;
        this.articles = new ArrayList<Article>();
    }

    /**
     * Runs on start tags only. nextText moves the parser onto the element's end tag, so those end
     * tags never reach finishItem, and it throws XmlPullParserException if the element holds child
     * elements instead of plain text.
     */
    private final void parseElement(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String name = xpp.getName();
        if (name == null) return;

        // The factory is not namespace-aware by default, so prefixed names arrive as written, e.g.
        // "media:content" rather than "content".
        switch (name) {
            case "enclosure":
                // Either a type or a mime-type attribute containing "image" counts, compared
                // case-sensitively: "image/jpeg" matches, "Image/JPEG" does not, and a later
                // matching enclosure in the same item overwrites an earlier one.
                String type = xpp.getAttributeValue(null, "type");
                if (type != null) {
                    if (StringsKt.contains(type, "image", false)) {
                        this.imageUrl = xpp.getAttributeValue(null, "url");
                    }
                }

                String mimetype = xpp.getAttributeValue(null, "mime-type");
                if (mimetype != null && StringsKt.contains(mimetype, "image", false)) this.imageUrl = xpp.getAttributeValue(null, "url");
                break;
            case "media:content":
                // Taken whatever its type; an element without a url attribute sets imageUrl back
                // to null.
                this.imageUrl = xpp.getAttributeValue(null, "url");
                break;
            case "pubDate":
                String nextText = xpp.nextText();
                Intrinsics.checkExpressionValueIsNotNull((Object) nextText, "xpp.nextText()");
                // Surrounding whitespace and line breaks inside the tag are dropped, as for the
                // other text elements below.
                this.pubDate = nextText.trim();
                break;
            case "link":
                String text = xpp.nextText();
                Intrinsics.checkExpressionValueIsNotNull((Object) text, "xpp.nextText()");
                this.link = text.trim();
                break;
            case "title":
                String nextText2 = xpp.nextText();
                Intrinsics.checkExpressionValueIsNotNull((Object) nextText2, "xpp.nextText()");
                this.title = nextText2.trim();
                break;
            case "description":
                String nextText3 = xpp.nextText();
                Intrinsics.checkExpressionValueIsNotNull((Object) nextText3, "xpp.nextText()");
                this.description = nextText3.trim();
                break;
            case "content:encoded":
                String nextText4 = xpp.nextText();
                Intrinsics.checkExpressionValueIsNotNull((Object) nextText4, "xpp.nextText()");
                this.content = nextText4.trim();
                break;
        }
    }

    /**
     * Called on every end tag seen by the main loop, but only a closing item produces an Article.
     */
    private final void finishItem(String name) {
        if (Intrinsics.areEqual(name, (Object) "item")) {
            Article article = Article.create(this.sourceTitle, this.sourceEndpointTitle, this.title, this.pubDate, this.description, this.content, this.link, this.imageUrl);

            this.articles.add(article);

            // Without this reset the next item would inherit any field it doesn't set itself.
            this.title = null;
            this.description = null;
            this.content = null;
            this.pubDate = null;
            this.link = null;
            this.imageUrl = null;
        }
    }

    /**
     * The loop starts at START_DOCUMENT and advances with next() until END_DOCUMENT. On a parse or
     * read error the response is ERROR with no articles: two good items followed by broken XML
     * still give ERROR, and the two articles stay only in the instance's list.
     */
    public ArticleResponse parse(Reader xml) {
        Intrinsics.checkParameterIsNotNull(xml, "xml");
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(xml);
            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    parseElement(xpp);
                } else if (eventType == XmlPullParser.END_TAG) {
                    Intrinsics.checkExpressionValueIsNotNull((Object) xpp.getName(), "xpp.name");
                    finishItem(xpp.getName());
                }
            }

            return new ArticleResponse(ArticleResponse.ResponseType.OK, articles);
        } catch (XmlPullParserException ex) {
            Log.e(TAG, "Something wrong happened when parsing the xml :" + ex.getMessage());
        } catch (IOException ex2) {
            Log.e(TAG, "Something wrong happened when parsing the xml :" + ex2.getMessage());
        }

        return new ArticleResponse(ArticleResponse.ResponseType.ERROR);
    }
}
