/*
 * Plain holder for one album item: public fields, a getter for path and a setter for videoPath.
 */
package com.vellatec.platform.photopicker.beans;

/**
 * 相册中的一项：path 为文件路径，视频的缩略图路径放在 videoPath
 */
public class Photo {

    public String path;
    public String videoPath;

    public String getPath() {
        return path;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
