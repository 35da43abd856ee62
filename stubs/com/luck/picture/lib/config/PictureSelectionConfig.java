// Stand-in for the PictureSelector image picker library, which no registry serves: the picker's
// settings. Written from the app's caller (MakingWordImageFragment) only.
package com.luck.picture.lib.config;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * Settings the caller sets under their short names. The stand-in's system picker always picks
 * one image and uses none of them.
 */
public class PictureSelectionConfig {

    /** The image engine, shared by every picker. */
    public static ImageEngine e;

    public boolean T;
    public boolean Y;
    public int x;
    public int y;
    public int z;
    public int J;
}
