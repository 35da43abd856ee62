// Stand-in for the PictureSelector image picker library, which no registry serves: one pick,
// done through the system picker. Written from the app's caller only.
package com.luck.picture.lib;

import androidx.fragment.app.FragmentManager;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

public class PictureSelectionModel {

    /** The settings of this pick. */
    public final PictureSelectionConfig a = new PictureSelectionConfig();

    private final PictureSelector selector;

    /**
     * @param chooseMode the media kind; the stand-in picks images whatever it is
     */
    public PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
    }

    /** Opens the system image picker; the picked image goes to the listener. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        FragmentManager manager = selector.activity.getSupportFragmentManager();
        PictureResultFragment fragment = (PictureResultFragment) manager.findFragmentByTag(PictureResultFragment.TAG);
        if (fragment == null) {
            fragment = new PictureResultFragment();
            manager.beginTransaction().add(fragment, PictureResultFragment.TAG).commitNow();
        }
        fragment.listener = listener;
        fragment.pick();
    }
}
