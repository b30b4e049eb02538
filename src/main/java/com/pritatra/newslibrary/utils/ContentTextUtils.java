/*
 * Cleans up text for display: link spans are swapped for black ones without underline, image spans
 * are cut out of parsed HTML, and feed date strings in many layouts are turned into one short
 * display form. reformatDate tries each input pattern in turn and writes the output pattern, which
 * parseDate reads back and formatDate writes from a Date. The shared formatters keep state while
 * they work, so the methods that use them lock on the class.
 */
package com.pritatra.newslibrary.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ContentTextUtils {

    private static final String TAG = "e";

    /**
     * Order matters: the first pattern that parses wins, and parse accepts a match on a leading
     * part of the text, so an earlier, looser pattern can take input that a later one would read
     * more fully.
     */
    public static final List<SimpleDateFormat> DATE_FORMATS = Arrays.asList(
            new SimpleDateFormat("EEE, dd MMM yy HH:mm:ss Z", Locale.ENGLISH),
            new SimpleDateFormat("EEE, dd MMM yy HH:mm:ss", Locale.ENGLISH),
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.ENGLISH),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH),
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH),
            new SimpleDateFormat("EEE, dd MMM yyyy hh:mm z", Locale.ENGLISH),
            new SimpleDateFormat("dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH),
            new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.ENGLISH),
            new SimpleDateFormat("dd MMM yy HH:mm Z", Locale.ENGLISH),
            new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH),
            new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH),
            new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH),
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH),
            new SimpleDateFormat("EEE, dd MMM yyyy Z", Locale.ENGLISH),
            new SimpleDateFormat("dd MMM yyyy HH:mm Z", Locale.ENGLISH),
            new SimpleDateFormat("EEE, yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH));

    /**
     * Keeps minutes only, so seconds and zone are dropped; reading it back gives a time in the
     * device's default zone.
     */
    public static final SimpleDateFormat OUTPUT_FORMAT = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);

    public static Spannable stripLinkUnderlines(Spannable source) {
        // Changes the given spannable in place and returns that same object; each link keeps its
        // range and URL.
        for (URLSpan span : source.getSpans(0, source.length(), URLSpan.class)) {
            int start = source.getSpanStart(span);
            int end = source.getSpanEnd(span);
            source.removeSpan(span);
            span = new NoUnderlineUrlSpan(span.getURL());
            source.setSpan(span, start, end, 0);
        }
        return source;
    }

    public static synchronized String reformatDate(String date) {
        for (SimpleDateFormat dateFormat : DATE_FORMATS) {
            try {
                Date dateObject = dateFormat.parse(date);
                return OUTPUT_FORMAT.format(dateObject);
            } catch (ParseException exception) {
                // Logged for every pattern that fails, so one unparsable string can produce many
                // warnings.
                Log.w(TAG, "Fail convert to new format");
            }
        }

        // When no pattern fits, the original text is shown unchanged.
        return date;
    }

    public static synchronized String formatDate(Date date) {
        return OUTPUT_FORMAT.format(date);
    }

    public static synchronized Date parseDate(String date) {
        Date d;
        try {
            d = OUTPUT_FORMAT.parse(date);
        } catch (ParseException exception) {
            Log.e(TAG, "Error parsing date " + date);
            // Callers get null for any text not in the output layout.
            return null;
        }
        return d;
    }

    public static Spanned fromHtmlWithoutImages(String source) {
        // Remove the image spans from the parsed HTML.
        SpannableStringBuilder html = (SpannableStringBuilder) AppUtils.fromHtml(source.trim());
        int len = html.length();
        for (Object obj : html.getSpans(0, len, Object.class)) {
            if (obj instanceof ImageSpan) {
                ImageSpan imageSpan = (ImageSpan) obj;
                // Offsets are read from the builder at each step, so text already removed for
                // earlier images does not shift later deletions.
                html.replace(html.getSpanStart(imageSpan), html.getSpanEnd(imageSpan), "");
            }
        }

        return html;
    }

    /**
     * Link span drawn in black without underline.
     */
    private static class NoUnderlineUrlSpan extends URLSpan {
        public NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint p) {
            // Underline and color are set after the base styling so they replace the default link
            // look; clicks still open the URL through the base class.
            super.updateDrawState(p);
            p.setUnderlineText(false);
            p.setColor(Color.BLACK);
        }
    }

}
