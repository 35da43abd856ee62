/*
 * Glide helpers for showing drawable resources cropped to a circle.
 */
package company.sign.qianming.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide加载头像
 */
public class GlideUtils {

    /**
     * 圆形裁剪的选项。尺寸由调用处用override指定，这里不限定
     */
    public static RequestOptions circleOptions(Context context, int size) {
        return RequestOptions.circleCropTransform();
    }

    /**
     * 把头像资源以圆形显示到imageView，大小随imageView
     */
    public static void loadHeadImage(Context context, int resId, ImageView imageView, int size) {
        // Loads a resource id, not a URL, and applies the circle crop before setting it on
        // imageView.
        Glide.with(context).load(resId).apply(circleOptions(context, size)).into(imageView);
    }
}
