/*
 * Maps a main-screen tab position to a newly created fragment: 0 gives study, 1 practice, 2 data
 * and 3 user, while any other position returns null. createByLogin returns null for every input,
 * and setOnItemClickListener only stores the listener on the instance.
 */
package com.valtavia.wxl.nanmusic.base;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.nanmusic.Apps;
import com.valtavia.wxl.nanmusic.ui.data.fragment.DataFragment;
import com.valtavia.wxl.nanmusic.ui.practice.fragment.PracticeFragment1;
import com.valtavia.wxl.nanmusic.ui.study.fragment.StudyFragment;
import com.valtavia.wxl.nanmusic.ui.user.fragment.UserFragment;

public class FragmentFactory {

    public interface IItemClickListener {
        void onItemClick(View view, String type);
    }

    private IItemClickListener listener;

    /**
     * Each call builds a new instance, so every request from the pager adapter gets a fresh
     * fragment.
     */
    public static Fragment createForMain(int position, String type) {

        ProV4Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new StudyFragment();
                break;
            case 1:

                // Logs the stored type for the application context before the practice tab is
                // built.
                Log.i("toby","==================="+ Share.Companion.getType(Apps.getAppContext()));
                fragment = new PracticeFragment1();
                break;
            case 2:
                fragment = new DataFragment();
                break;
            case 3:
                fragment = new UserFragment();
                break;
        }
        return fragment;
    }

    public static Fragment createByLogin(int position, String userType, int userId, String token) {
        return null;
    }

    public void setOnItemClickListener(IItemClickListener listener) {
        this.listener = listener;
    }
}
