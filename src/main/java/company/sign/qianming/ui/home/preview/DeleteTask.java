/*
 * Deletes the file at the preview activity's imagePath on a background thread, with a progress
 * dialog before and a toast after, and finishes the activity when the delete succeeds.
 */
package company.sign.qianming.ui.home.preview;

import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import java.io.File;

public class DeleteTask extends ThreadTask {
    public final  PreviewImageActivity activity;
    public DeleteTask(PreviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        String sPath = activity.imagePath;
        // A blank path counts as failure, but a path with no file counts as success, so the
        // activity still closes; an existing directory is never deleted and reports failure.
        if (sPath == null || sPath.trim().length() == 0) {
            return false;
        }
        File file = new File(sPath);
        if (file.exists()) {
            if (file.isFile() && file.delete())
                return true;
            else return false;
        } else return true;
    }

    @Override
    public void onPreExecute() {
        LProgressLoadingDialog.initProgressLoadingDialog(activity.activity, "正在删除...");
    }

    @Override
    public void onPostExecute(Object result) {
        Boolean deleted = (Boolean) result;
        LProgressLoadingDialog.closeDialog();
        AlertUtil.showLongToast(activity.activity, deleted ? "删除成功!" : "删除失败！");
        if (deleted) {
            activity.finish();
        }
    }
}
