/*
 * Static helpers for activities and app storage: choosing a theme from a stored night-mode setting
 * and coloring the status bar to match, parsing HTML across API levels, writing objects to private
 * app files with Java serialization and reading them back, checking connectivity, and building the
 * store page link for the current package.
 */
package com.pritatra.newslibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDelegate;

import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.analytics.NetworkUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AppUtils {

    @SuppressWarnings("SameParameterValue")
    private static int resolveColorAttr(Context context, int colorAttr) {
        TypedValue resolvedAttr = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(colorAttr, resolvedAttr, true);
        // Use the resolved data only when it is a color int
        colorAttr = resolvedAttr.type >= TypedValue.TYPE_FIRST_COLOR_INT && resolvedAttr.type <= TypedValue
                .TYPE_LAST_COLOR_INT ? resolvedAttr.data : 0;
        return colorAttr;
    }

    public static Spanned fromHtml(String html) {
        // API 24 and up needs an explicit mode; legacy mode keeps the output of the older call
        // used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            return Html.fromHtml(html);
        }
    }

    /**
     * Returns null when the file is missing, unreadable or names an unknown class; the cast is
     * unchecked, so a stored object of another type fails with ClassCastException only where the
     * caller assigns the result.
     */
    public static <T> T readFromFile(Context context, String fileName) {
        T result = null;
        try (FileInputStream fis = context.getApplicationContext().openFileInput(fileName);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            //noinspection unchecked
            result = (T) is.readObject();
        } catch (IOException | ClassNotFoundException exception) {
            // Do nothing
        }
        return result;
    }

    public static void applyTheme(Activity activity) {
        // The stored night mode selects the dark theme
        int theme;
        if (NetworkUtils.getTheme(activity) == AppCompatDelegate.MODE_NIGHT_YES) {
            theme = R.style.CoreThemeDark;
        } else {
            theme = R.style.CoreTheme;
        }
        activity.setTheme(theme);

        // Status bar coloring needs API 21; older versions only get the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Resolved after setTheme, so the attribute comes from the newly chosen theme.
            int primaryDarkColor = resolveColorAttr(activity, R.attr.colorPrimaryDark);
            activity.getWindow().setStatusBarColor(primaryDarkColor);
        }
    }

    /**
     * Replaces any earlier file of that name; the object must be Serializable, and any failure is
     * dropped without notice.
     */
    public static <T> void writeToFile(Context context, String fileName, T object) {
        try (FileOutputStream fos = context.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(object);
        } catch (Exception exception) {
            // Do nothing
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when the system reports no active network at all.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String getPlayStoreUrl(Context context) {
        return String.format("%s%s", "https://play.google.com/store/apps/details?id=", context.getPackageName());
    }

}
