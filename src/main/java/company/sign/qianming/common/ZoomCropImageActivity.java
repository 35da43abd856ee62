/*
 * Crop screen that does all its work inside addViewIntoContent and shows nothing lasting. It
 * decodes the file, computes the largest centred box with the requested ratio, saves it as a PNG
 * and finishes with the result set.
 */
package company.sign.qianming.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.utils.StringUtils;

import company.sign.qianming.base.ABaseActivity;

/**
 * 图片裁剪：把image_path居中裁成image_aspect_x:image_aspect_y的最大区域，保存后以"image_path"返回新路径
 */
public class ZoomCropImageActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("image_path");
        // Ratios below 1, including 0 and negatives, are raised to 1, so the divisions below never
        // divide by zero.
        int aspectX = Math.max(1, intent.getIntExtra("image_aspect_x", 1));
        int aspectY = Math.max(1, intent.getIntExtra("image_aspect_y", 1));

        Bitmap source = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (source == null) {
            // Covers both a missing path extra and a file that cannot be decoded.
            AlertUtil.showShortToast(activity, "图片读取失败!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        // Full width is tried first, and the long cast keeps width * aspectY from overflowing int.
        // Example: a 1000x800 image at 16:9 gives 1000*9/16 = 562 rows, which fits.
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        // If the box is too tall, full height is used instead: 1000x800 at 1:1 gives 1000 > 800,
        // so the box is 800x800.
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        // The offsets centre the box: 800x800 inside 1000x800 starts at x = 100, y = 0. The max(1,
        // ...) keeps a side at least 1 when an extreme ratio rounds it to 0.
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        // Saved under the path_crop key; a null or empty path means the save failed.
        String outPath = BitmapReadUtils.savePng(cropped, "path_crop");
        if (StringUtils.isNotEmpty(outPath)) {
            Intent result = new Intent();
            result.putExtra("image_path", outPath);
            setResult(RESULT_OK, result);
        } else {
            AlertUtil.showShortToast(activity, "图片保存失败!");
            setResult(RESULT_CANCELED);
        }
        // Every path finishes here, so the caller always gets a result straight away.
        finish();
    }
}
