/*
 * Base Fragment that adds app and page-jump references, optional title-bar handling and a task
 * that saves an image to the gallery. Subclasses pass their root view to bindHeadViews first.
 * After that, setTitle, setHeadBackgroundColor and setupBackButton do nothing for views the layout
 * lacks, so pages without a title bar still work. DoTask opens the loading dialog, saves in
 * doInBackground, then closes the dialog and reports the result by toast.
 */
package company.sign.qianming.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatec.platform.common.BaseInjectFragment;
import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.common.PageJumpUtils;

/**
 * 内容摘要：应用Fragment基类，带标题栏
 */
public abstract class ABaseFragment extends BaseInjectFragment {

    public ApplicationLL app;
    public PageJumpUtils pageJumpUtils;

    public View headLayout;
    public ImageView leftView;
    public TextView titleView;
    public TextView rightView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads activity after super.onCreate; the cast requires ApplicationLL to be the app's
        // Application class.
        app = (ApplicationLL) activity.getApplication();
        pageJumpUtils = new PageJumpUtils(activity);
    }

    /**
     * 找到布局里的标题栏
     */
    public void bindHeadViews(View root) {
        // Any id missing from the layout leaves its field null, which the setters below allow for.
        headLayout = root.findViewById(R.id.rl_head_layout);
        leftView = root.findViewById(R.id.ivLeft);
        titleView = root.findViewById(R.id.tvTitle);
        rightView = root.findViewById(R.id.tvRight);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setHeadBackgroundColor(int color) {
        if (headLayout != null) {
            headLayout.setBackgroundColor(color);
        }
    }

    /**
     * 显示返回键，点击关闭所在Activity
     */
    public void setupBackButton() {
        if (leftView != null) {
            leftView.setVisibility(View.VISIBLE);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the whole host Activity, not just this fragment.
                    activity.finish();
                }
            });
        }
    }

    /**
     * 后台把文件保存到系统相册，期间显示进度框，完成后提示
     */
    public class DoTask extends ThreadTask<Boolean> {
        /**
         * Path of the file to copy into the gallery; set once by the constructor.
         */
        public String filePath;

        public DoTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onPreExecute() {
            // Opening this closes any other loading dialog that is showing.
            LProgressLoadingDialog.initProgressLoadingDialog(activity, "正在保存...");
        }

        @Override
        public Boolean doInBackground() {
            return ApplicationCache.saveToGallery(activity, filePath);
        }

        @Override
        public void onPostExecute(Boolean saved) {
            // Closed whether saving worked or not, before the result toast.
            LProgressLoadingDialog.closeDialog();
            AlertUtil.showLongToast(activity, saved ? "保存成功,请到手机相册查看!" : "保存相册失败!");
        }
    }
}
