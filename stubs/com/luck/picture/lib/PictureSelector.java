// Stand-in for the PictureSelector image picker library, which no registry serves: the picker's
// entry. Written from the app's caller only.
package com.luck.picture.lib;

import androidx.fragment.app.FragmentActivity;

public class PictureSelector {

    final FragmentActivity activity;

    public PictureSelector(FragmentActivity activity) {
        this.activity = activity;
    }
}
