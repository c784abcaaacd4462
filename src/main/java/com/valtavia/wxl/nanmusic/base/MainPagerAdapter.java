/*
 * Supplies the four main-screen tabs to a pager, getting each fragment from
 * FragmentFactory.createForMain; this state adapter can destroy off-screen fragments while keeping
 * their saved state, and calls getItem again when one is needed.
 */
package com.valtavia.wxl.nanmusic.base;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private String type;

    public MainPagerAdapter(FragmentManager fm, String type) {
        super(fm);
        this.type = type;

        Log.i("toby","type=================>"+type);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.createForMain(position, type);
    }

    @Override
    public int getCount() {
        // Must stay within positions 0 to 3, the only ones the factory maps to a fragment.
        return 4;
    }
}
