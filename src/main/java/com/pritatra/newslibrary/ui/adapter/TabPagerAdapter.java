/*
 * Supplies a fragment pager with exactly two tabs. Position 1 shows the latest-news fragment and
 * any other position shows the source fragment, each titled from a string resource through the
 * stored Context.
 */
package com.pritatra.newslibrary.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.ui.fragment.LatestNewsFragment;
import com.pritatra.newslibrary.ui.fragment.SourceFragment;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 1:
                title = this.context.getString(R.string.tab_layout_latest_news);
                break;
            // Any unexpected position falls back to the newspaper title, matching the fragment
            // chosen in getItem().
            case 0:
            default:
                title = this.context.getString(R.string.tab_layout_newspaper);
        }

        return title;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; the fallback to SourceFragment for positions other
        // than 1 matches getPageTitle.
        return position != 1 ? SourceFragment.Companion.newInstance() : LatestNewsFragment.Companion.newInstance();
    }

    @Override
    public int getCount() {
        // Must match the positions handled by getItem and getPageTitle.
        return 2;
    }

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }
}
