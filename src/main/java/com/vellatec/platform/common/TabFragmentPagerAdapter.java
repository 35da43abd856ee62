/*
 * Adapter over a FragmentManager for tabbed pages that holds no page list of its own. destroyItem
 * is overridden with an empty body, so the base adapter's handling of a page leaving the pager
 * does not run.
 */
package com.vellatec.platform.common;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    public TabFragmentPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        throw null;
    }

    @Override
    public int getCount() {
        throw null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }
}
