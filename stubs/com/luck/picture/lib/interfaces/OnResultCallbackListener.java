// Stand-in for the PictureSelector image picker library, which no registry serves: what gets the
// picked images. Written for the app's picker result listener.
package com.luck.picture.lib.interfaces;

import java.util.ArrayList;

/**
 * The library's listener also declares onCancel; this one has only onResult.
 */
public interface OnResultCallbackListener<T> {

    /** Called on the main thread with the picked items; not called when the user cancels. */
    void onResult(ArrayList<T> result);
}
