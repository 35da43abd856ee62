/*
 * Tests the records list, the picture preview, the home-screen widget and the crop screen against
 * real PNG files written into the app's cache directory. image puts each file in the per-kind
 * folder that LocalFileManagerActivity lists, with a chosen modification time that decides the
 * list order. LDialog.dialog and ShadowToast expose what the screens tell the user. Saved settings
 * such as the widget's signature path and sentence travel through the shared preferences of
 * UserSystemUtils, which both the records screen and HomeWidget read. freshStart runs first, and
 * write permission is granted so the screens reach their file code.
 */
package company.sign.qianming.ui.home;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.TestSupport;
import company.sign.qianming.common.ZoomCropImageActivity;
import company.sign.qianming.ui.home.localfile.LocalFileManagerActivity;
import company.sign.qianming.ui.home.preview.PreviewImageActivity;
import company.sign.qianming.widget.HomeWidget;
import company.szkj.usersystem.UserSystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Making records, the preview, the home widget and the image crop. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private ApplicationLL app;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        app = ApplicationLL.instance;
        // Granted in setup, so storage access is already allowed whenever a screen checks for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A PNG in the folder BitmapReadUtils saves under that key, modified at the given time. */
    private static File image(String key, String name, int w, int h, long modified) throws Exception {
        // The folder is named by the key under the cache directory, so different keys feed
        // different lists.
        File file = new File(new File(ApplicationCache.getCacheDirectory(), key), name);
        file.getParentFile().mkdirs();
        // javax.imageio writes a real PNG on the JVM, so the app's own decoding later reads the
        // given width and height.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        // Set after writing, since writing the file would refresh its modification time.
        file.setLastModified(modified);
        return file;
    }

    private static String dialogText() {
        // Returns null while no LDialog is open, so waitFor can poll it safely between dialogs.
        return LDialog.dialog == null ? null
                : ((TextView) LDialog.dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    private static View item(RecyclerView list, int position, int id) {
        // Only bound positions have a view holder; for an unbound position the lookup returns null
        // and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void recordsListOpenPreviewAndSetWidget() throws Exception {
        File older = image("path_signDesign", "1.png", 20, 10, 1600000000000L);
        File newer = image("path_signDesign", "2.png", 20, 10, 1700000000000L);
        // The third file is in the other folder, so the first tab lists only two records.
        image("path_imageWord", "3.png", 20, 10, 1700000000000L);
        Activity activity = Robolectric.buildActivity(LocalFileManagerActivity.class).setup().get();
        TestSupport.settle();
        RecyclerView list = ((PtrRecyclerView) activity.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first: position 0 is 2.png, titled with its modification time in this pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(1700000000000L),
                ((TextView) item(list, 0, R.id.tvDesignItemName)).getText().toString());
        // The set-as-widget action is shown for this kind of record; after the tab switch it is
        // gone.
        assertEquals(View.VISIBLE, item(list, 1, R.id.tvDesignItemFunction).getVisibility());

        // Position 1 is the older file, so the preview receives its path.
        item(list, 1, R.id.ivDesignItemImage).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), preview.getStringExtra("image_path"));
        ImageView tick = (ImageView) item(list, 0, R.id.ivDesignItemSelect);
        tick.performClick(); // selects the item, opens nothing
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(R.drawable.ic_checked, shadowOf(tick.getDrawable()).getCreatedFromResId());

        // A widget must exist before the action, so the update has a view to fill.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(HomeWidget.class, R.layout.home_widget_layout);
        item(list, 0, R.id.tvDesignItemFunction).performClick();
        TestSupport.settle();
        assertEquals("已设为桌面小部件的签名!", ShadowToast.getTextOfLatestToast());
        // The path is stored under home_widget_sign, the key HomeWidget reads on each update.
        assertEquals(newer.getAbsolutePath(), UserSystemUtils.getInstance().getSpUtils().sharedPreferences
                .getString("home_widget_sign", null));
        ImageView shown = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.ivWidgetImage);
        assertNotNull(shown.getDrawable());

        // Switching tabs reloads the same RecyclerView from the other folder.
        activity.findViewById(R.id.local_file_tab_word).performClick();
        TestSupport.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, item(list, 0, R.id.tvDesignItemFunction).getVisibility());
    }

    @Test
    public void widgetShowsTimeSignAndSentenceAndOpensApp() throws Exception {
        // 1200 px wide, so the reduction to 600 px below is visible.
        File sign = image("path_signDesign", "w.png", 1200, 300, 1700000000000L);
        // Saved before the widgets are created, because creating them triggers the first update,
        // which reads these keys.
        UserSystemUtils.getInstance().getSpUtils().editor.putString("home_widget_sign", sign.getPath())
                .putString("home_widget_sentence", "海内存知己").apply();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int[] ids = widgets.createWidgets(HomeWidget.class, R.layout.home_widget_layout, 2);
        int id = ids[0];
        View view = widgets.getViewFor(id);
        assertTrue(((TextView) view.findViewById(R.id.tvWidgetTime)).getText().toString()
                .matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals("海内存知己", ((TextView) view.findViewById(R.id.tvWidgetSentence)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.ivWidgetImage)).getDrawable()).getBitmap();
        // The 1200 px signature reaches the widget as a 600 px wide bitmap.
        assertEquals(600, bitmap.getWidth());
        // every widget of one update shows the signature
        assertNotNull(((ImageView) widgets.getViewFor(ids[1]).findViewById(R.id.ivWidgetImage)).getDrawable());

        // The new sentence reaches the widget only through updateHomeWidget; settle lets its work
        // finish.
        UserSystemUtils.getInstance().getSpUtils().editor.putString("home_widget_sentence", "天涯若比邻").apply();
        UserSystemUtils.getInstance().updateHomeWidget();
        TestSupport.settle();
        assertEquals("天涯若比邻", ((TextView) widgets.getViewFor(id).findViewById(R.id.tvWidgetSentence)).getText().toString());

        // The widget root's click starts MainActivity from the application context, hence the
        // application's shadow.
        widgets.getViewFor(id).findViewById(R.id.tvWidgetRoot).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void previewSavesOpensFolderAndDeletes() throws Exception {
        File file = image("path_imageWord", "p.png", 20, 10, 1700000000000L);
        // image_path is the only input the preview reads.
        Intent intent = new Intent().putExtra("image_path", file.getPath());
        PreviewImageActivity activity = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.ivImage);
        // The picture loads after setup, so the test waits for the drawable.
        TestSupport.waitFor(() -> image.getDrawable() != null);

        activity.findViewById(R.id.tvToolsSave).performClick();
        TestSupport.waitFor(() -> "保存相册成功!".equals(dialogText()));
        // Saving to the gallery shows as exactly one insert into the content resolver.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());

        activity.findViewById(R.id.tvImagePathOpen).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        // Opening the folder asks for ACTION_GET_CONTENT on the file's parent directory as a file
        // uri.
        assertEquals(Uri.fromFile(file.getParentFile()), open.getData());

        activity.findViewById(R.id.tvToolsDelete).performClick();
        assertEquals("确定删除这个文件吗？", dialogText());
        // Cancel leaves the file in place; only ok deletes it.
        LDialog.dialog.findViewById(R.id.cancleView).performClick();
        assertTrue(file.exists());
        activity.findViewById(R.id.tvToolsDelete).performClick();
        LDialog.dialog.findViewById(R.id.okView).performClick();
        // A successful delete answers with a toast and closes the preview.
        TestSupport.waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewFailuresSayAndStay() {
        // A directory path instead of a file makes the delete report failure, and the preview
        // stays open.
        Intent intent = new Intent().putExtra("image_path", ApplicationCache.getCacheDirectory());
        PreviewImageActivity activity = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        activity.findViewById(R.id.tvToolsDelete).performClick();
        LDialog.dialog.findViewById(R.id.okView).performClick();
        TestSupport.waitFor(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // No image_path extra at all: opening the folder shows a toast instead of starting
        // anything.
        PreviewImageActivity none = Robolectric.buildActivity(PreviewImageActivity.class).setup().get();
        none.findViewById(R.id.tvImagePathOpen).performClick();
        assertEquals("打开失败，请确定是否已授权软件读取手机文件!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropOpenedFromMainKeepsAspect() throws Exception {
        File file = image("photos", "c.png", 60, 30, 1700000000000L);
        TestSupport.signApp();
        // The certificate is set first, as MainActivity runs its check during setup; the activity
        // still serves as the caller of onFileSelected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With this request code and a file path, the main screen starts the crop screen for a
        // result.
        main.onFileSelected(10066, file.getPath());
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ZoomCropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Each case holds aspect x, aspect y, expected width and height: from a 60×30 image, 1:1
        // gives the largest square, 30×30, and 4:1 keeps the full width with height 60 / 4 = 15.
        int[][] cases = {{1, 1, 30, 30}, {4, 1, 60, 15}};
        for (int[] c : cases) {
            // The same intent is reused, so each case overwrites the previous aspect extras.
            crop.putExtra("image_aspect_x", c[0]).putExtra("image_aspect_y", c[1]);
            ZoomCropImageActivity activity = Robolectric.buildActivity(ZoomCropImageActivity.class, crop).setup().get();
            // The crop completes during setup and finishes at once with RESULT_OK and the output
            // path.
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            BufferedImage out = ImageIO.read(new File(shadowOf(activity).getResultIntent().getStringExtra("image_path")));
            assertEquals(c[2], out.getWidth());
            assertEquals(c[3], out.getHeight());
        }

        // With invalid image data disallowed, the missing file fails to decode instead of yielding
        // a blank shadow bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ZoomCropImageActivity bad = Robolectric.buildActivity(ZoomCropImageActivity.class,
                new Intent().putExtra("image_path", "/none.png")).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bad).getResultCode());
        assertEquals("图片读取失败!", ShadowToast.getTextOfLatestToast());
    }
}
