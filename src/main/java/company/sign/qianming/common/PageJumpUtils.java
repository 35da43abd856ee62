package company.sign.qianming.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellatec.platform.common.WebActivity;

import company.sign.qianming.ui.home.preview.PreviewImageActivity;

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
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        start(intent);
    }

    /**
     * 同openWebPage
     */
    public void openPage(String url, String title) {
        openWebPage(url, title);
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
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
