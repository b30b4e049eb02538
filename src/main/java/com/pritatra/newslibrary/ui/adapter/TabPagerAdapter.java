package com.pritatra.newslibrary.ui.adapter;

import android.content.Context;

import androidx.f.a.m;

import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.ui.fragment.LatestNewsFragment;
import com.pritatra.newslibrary.ui.fragment.SourceFragment;

/**
 * Two fixed tabs: position 1 is latest news, everything else is the newspaper sources tab.
 */
public final class TabPagerAdapter extends m {
    private final Context context;

    @Override
    public CharSequence c(int position) {
        String title;
        switch (position) {
            case 1:
                title = this.context.getString(R.string.tab_layout_latest_news);
                break;
            // Any unexpected position falls back to the newspaper title, matching the fragment
            // chosen in a().
            case 0:
            default:
                title = this.context.getString(R.string.tab_layout_newspaper);
        }

        return (CharSequence) title;
    }

    @Override
    public androidx.f.a.d_2 a(int position) {
        // Must stay in step with the titles above: 1 gives LatestNewsFragment, any other gives
        // SourceFragment.
        return position != 1 ? (androidx.f.a.d_2) SourceFragment.Companion.newInstance() : (androidx.f.a.d_2) LatestNewsFragment.Companion.newInstance();
    }

    @Override
    public int b() {
        // Tab count; raising it needs new cases in both the title and fragment switches.
        return 2;
    }

    public TabPagerAdapter(androidx.f.a.i fm, Context context) {
        super(fm);
        this.context = context;
    }
}
