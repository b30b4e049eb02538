/*
 * Gives each character a color drawn at random from a resource palette and stores it in shared
 * preferences, so the same character keeps its color across calls and app restarts.
 */
package com.pritatra.newslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritatra.newslibrary.R;

import java.util.Random;

public final class LetterColor {

    public static final LetterColor INSTANCE = new LetterColor();

    private LetterColor() {
    }

    /**
     * Returns the color stored for the given letter, picking a random one from the palette the first time.
     */
    public final int getLetterColor(Context context, char letter) {
        SharedPreferences prefs = context.getSharedPreferences("COLOR_LETTER_KEY", Context.MODE_PRIVATE);
        // Keys are per character and case-sensitive, so 'a' and 'A' can get different colors.
        String key = String.format("LETTER-%c", letter);
        int letterColor = prefs.getInt(key, -1);
        // -1 marks a letter with no stored color yet.
        if (letterColor == -1) {
            int[] colors = context.getResources().getIntArray(R.array.image_text_colors);
            int index = new Random().nextInt(colors.length);
            // apply writes in the background; the chosen color is returned at once.
            prefs.edit().putInt(key, colors[index]).apply();
            letterColor = colors[index];
        }

        return letterColor;
    }

}
