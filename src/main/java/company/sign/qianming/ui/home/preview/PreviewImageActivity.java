/*
 * Shows one image file whose path and view-only flag arrive as intent extras, and offers delete,
 * save-to-gallery, open-folder and, on Android 9 and lower, share actions. Delete asks for
 * confirmation and then runs DeleteTask, which reads the public imagePath field and finishes this
 * activity on success. Saving runs a local ThreadTask so the gallery copy happens off the UI
 * thread, wrapped in a progress dialog.
 */
package company.sign.qianming.ui.home.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.R;
import company.sign.qianming.base.ABaseActivity;

import java.io.File;
import java.util.Objects;

import share2.FileUtil;

/**
 * 图片浏览
 */
public class PreviewImageActivity extends ABaseActivity {
    @ViewInject(R.id.ivImage)
    private ImageView ivImage;
    @ViewInject(R.id.tvImagePathOpen)
    private TextView tvImagePathOpen;
    /**
     * Public so DeleteTask can read it; set once in addViewIntoContent from the "image_path"
     * extra, and null if that extra is absent.
     */
    public String imagePath;
    /**
     * Read from the "only_look" extra, false when absent.
     */
    public boolean onlyLook;

    public static final int DEFAULT_OFFSET =0;

    /**
     * One handler serves all three buttons and dispatches on the clicked view's id.
     */
    @OnClick({R.id.tvImagePathOpen,R.id.tvToolsDelete,R.id.tvToolsSave})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvToolsDelete:
                // Both dialog buttons close the dialog, and only okView then starts DeleteTask, so
                // nothing is deleted without confirmation.
                LDialog.openMessageDialog("确定删除","取消","温馨提示","确定删除这个文件吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.cancleView:
                                LDialog.closeLDialog();
                                break;
                            case R.id.okView:
                                LDialog.closeLDialog();
                                new DeleteTask(PreviewImageActivity.this).execute();
                                break;
                        }
                    }
                }, activity);
                break;
            case R.id.tvToolsSave:
                // Declared locally so it can reach the activity and imagePath: onPreExecute shows
                // the progress dialog, doInBackground copies the file to the gallery, and
                // onPostExecute closes the dialog and reports the outcome.
                class DoTask extends ThreadTask {
                    @Override
                    public Object doInBackground() {
                        return ApplicationCache.saveToGallery(PreviewImageActivity.this.activity, PreviewImageActivity.this.imagePath);
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        // The result is cast and unboxed directly; saveToGallery returns a
                        // boolean, boxed here, so it is never null.
                        Boolean saved = (Boolean) result;
                        LProgressLoadingDialog.closeDialog();
                        LDialog.openMessageDialog(saved ? "保存相册成功!" : "保存失败！", false, PreviewImageActivity.this.activity);
                    }

                    @Override
                    public void onPreExecute() {
                        LProgressLoadingDialog.initProgressLoadingDialog(PreviewImageActivity.this.activity, "正在保存...");
                    }
                }
                new DoTask().execute();
                break;
            case R.id.tvImagePathOpen:
                try {
                    File file=new File(imagePath);//sd卡下文件路径
                    // The URI points at the image's folder, not the image, so
                    // "/sdcard/Pictures/a.jpg" opens "/sdcard/Pictures"; a null path or a bare
                    // name with no parent makes new File throw, which the catch turns into the
                    // failure toast.
                    Uri uri= FileUtil.getFileUri(activity,"*/*",new File(file.getParent()));
                    // If no app handles this picker request, startActivity throws and the same
                    // failure toast is shown.
                    Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(uri,"*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    activity.startActivity(intent);
                }catch (Exception e){
                    AlertUtil.showLongToast(activity,"打开失败，请确定是否已授权软件读取手机文件!");
                }
                break;
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_image_finish);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image_path");
        onlyLook = intent.getBooleanExtra("only_look", false);

        initHeaderView();
        setTitleBg(resources.getColor(R.color.theme_color));
        enableBack();
        setTitle(resources.getString(R.string.image_look));
        // Share is offered only up to API 28; on newer versions the header gets no right-side
        // action.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.P) {
            setRightTitle(resources.getString(R.string.send));
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Share failures are only logged, and the user sees no message.
                        AppUtils.shareFile(activity, imagePath, "image/*");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        String path = imagePath;
        // A null imagePath makes new File throw before the scan or the load runs, and the
        // exception is only logged, so the screen stays blank.
        try {
            //通知媒体库扫描该文件
            activity.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            // Glide loads the file asynchronously into ivImage, so a missing or unreadable file
            // does not raise an exception here.
            Glide.with(activity).load(new File(path)).into(ivImage);

            if (!onlyLook || ((int)(Math.random()*100))%3==0) {
                Objects.requireNonNull(pageJumpUtils);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, since this screen uses no selected file path.
     */
    @Override
    public void onFileSelected(int requestCode, String path) {

    }

}
