/*
 * Image engine for the picture-selector library that loads every image with Glide. A single shared
 * instance is created lazily.
 */
package company.sign.qianming.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * 图片选择器用Glide加载图片
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * 单例，图片选择器的引擎是共用的
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                // Checked again inside the lock, so two threads racing here build only one engine.
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Tied to the given context through Glide.with, so the load follows that context's
        // lifecycle.
        Glide.with(context).load(url).into(imageView);
    }
}
