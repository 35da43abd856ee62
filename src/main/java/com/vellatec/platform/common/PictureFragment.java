/*
 * Shows one image: creates a bare ImageView and has Glide load the "url" argument into it.
 */
package com.vellatec.platform.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class PictureFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ImageView imageView = new ImageView(activity);
        // Without arguments, null is passed to Glide instead of calling getString on a missing
        // bundle.
        Glide.with(this).load(getArguments() == null ? null : getArguments().getString("url")).into(imageView);
        return imageView;
    }
}
