// Stand-in for the PictureSelector image picker library, which no registry serves: a picked
// image. Written for the app's picker result listener.
package com.luck.picture.lib.entity;

/**
 * A picked image: the Uri the system picker gave and the file the stand-in copied it to.
 */
public class LocalMedia {

    private final String path;
    private final String realPath;

    public LocalMedia(String path, String realPath) {
        this.path = path;
        this.realPath = realPath;
    }

    /** The picked Uri as text (content: or file:). */
    public String getPath() {
        return path;
    }

    /** A file holding a copy of the picked image, or null when it could not be copied. */
    public String getRealPath() {
        return realPath;
    }
}
