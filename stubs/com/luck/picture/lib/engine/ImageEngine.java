// Stand-in for the PictureSelector image picker library, which no registry serves: the image
// loader a picker is given. Written from the app's caller only.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image into a view for the picker. The stand-in picks through the system picker,
 * which draws its own thumbnails.
 */
public interface ImageEngine {

    void loadImage(Context context, String url, ImageView imageView);
}
