/*
 * Starts app pages from any Context. It opens a web page with a url and title, or an image preview
 * with a path and a view-only flag, always passing them as Intent extras. start adds the new-task
 * flag whenever the context is not an Activity. The nested PictureResultListener turns picker
 * results into MaterialBean items.
 */
package company.sign.qianming.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.framework.callback.OnLoadTDataListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.vellatec.platform.common.WebActivity;

import company.sign.qianming.ui.home.preview.PreviewImageActivity;

import java.util.ArrayList;

/**
 * 页面跳转
 */
public class PageJumpUtils {

    public Context context;

    public PageJumpUtils(Context context) {
        this.context = context;
    }

    /**
     * 打开网页
     */
    public void openWebPage(String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        // These key names link to the target Activity; renaming one here breaks the page that
        // reads it.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        start(intent);
    }

    /**
     * 打开图片预览
     *
     * @param onlyLook 只看(不提供编辑类操作)
     */
    public void jumpToDetail(String imagePath, boolean onlyLook) {
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("only_look", onlyLook);
        start(intent);
    }

    private void start(Intent intent) {
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 图片选择结果：选中的图片转成MaterialBean放入list，并把第一张交给listener
     */
    public static class PictureResultListener implements OnResultCallbackListener<LocalMedia> {
        public final ArrayList<MaterialBean> list;
        public final OnLoadTDataListener<MaterialBean> listener;

        public PictureResultListener(ArrayList<MaterialBean> list, OnLoadTDataListener<MaterialBean> listener) {
            this.list = list;
            this.listener = listener;
        }

        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // Cleared first and filled in place, so the caller's list ends up holding only this
            // selection.
            list.clear();
            for (LocalMedia media : result) {
                MaterialBean bean = new MaterialBean();
                // 优先用复制到本地的文件，没有时用选择器给的Uri
                bean.path = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
                // The time of picking, not the file's date; all items from one result get nearly
                // the same value.
                bean.time = System.currentTimeMillis();
                list.add(bean);
            }
            // Only the first picked item is reported; an empty result clears the list without a
            // callback.
            if (listener != null && !list.isEmpty()) {
                listener.onLoadData(list.get(0));
            }
        }
    }
}
