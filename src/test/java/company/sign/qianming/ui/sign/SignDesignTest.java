/*
 * Exercises the signature design tab, the font market, the word image maker and the add-word
 * screen under Robolectric, with the tab hosted in a minimal BaseNPCommonActivity subclass. setUp
 * resets shared state with TestSupport.freshStart, marks SystemConst initialized and grants
 * storage permission. Tests then create backend users and Bmob font records, and copy a real
 * TrueType file from the classpath into a temporary folder. Dialog text is read through the static
 * LDialog.dialog and LProgressLoadingDialog.dialog handles, and launches through activity shadows,
 * so each check sees only the latest dialog, toast or launch. Saving, downloading and backend
 * calls finish asynchronously, so clicks are followed by TestSupport.settle or waitFor.
 */
package company.sign.qianming.ui.sign;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.framework.permission.PermissionActivity;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.ApplicationLL;
import company.sign.qianming.R;
import company.sign.qianming.SystemConst;
import company.sign.qianming.TestSupport;
import company.sign.qianming.base.BaseNPCommonActivity;
import company.sign.qianming.ui.mine.pay.ToMarketActivity;
import company.sign.qianming.ui.sign.font.FontMarketActivity;
import company.sign.qianming.ui.sign.font.FontStyleInfo;
import company.sign.qianming.ui.sign.wordimage.AddWordActivity;
import company.sign.qianming.ui.sign.wordimage.MakingWordImageActivity;
import company.szkj.usersystem.USFirstAlertActivity;
import company.szkj.usersystem.USLoginActivity;
import company.szkj.usersystem.UserSystemUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signature design tab (in a BaseNPCommonActivity host, as MainActivity is, since MainActivity closes the app
 * behind its certificate check), the font market, the word image maker and the add-word screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignDesignTest {

    /**
     * A fresh directory per test holds the copied font and the picked background image.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Holds the design tab the way MainActivity adds it. */
    public static class Host extends BaseNPCommonActivity {
        /**
         * Inflates the no-title layout and commits a new SignDesignFragment into R.id.container;
         * tests then find the fragment's views through the host.
         */
        @Override
        public void addViewIntoContent() {
            addView(R.layout.activity_fragment_no_title);
            getSupportFragmentManager().beginTransaction().add(R.id.container, new SignDesignFragment()).commit();
        }
    }

    /**
     * Taken after freshStart, so it is the application singleton for the current test.
     */
    private ApplicationLL app;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        SystemConst.initialized = true;
        app = ApplicationLL.instance;
        // agreed (isFirstShow unset) and storage granted
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the content text of the open LDialog, or null when none is open; tests use it to
     * tell which branch a click took.
     */
    static String dialogText() {
        return LDialog.dialog == null ? null
                : ((TextView) LDialog.dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    /**
     * Pops the next activity launched from the given activity and returns its class name; it
     * throws NullPointerException if nothing was launched.
     */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private Host host() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Settling lets the fragment finish its setup; the check then fails fast if the host
        // closed itself while starting.
        TestSupport.settle();
        assertFalse(host.isFinishing());
        return host;
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.settle();
    }

    private void name(Host host, String name) {
        ((EditText) host.findViewById(R.id.etInputName)).setText(name);
    }

    /**
     * Returns the absolute path of the copied font, giving Typeface.createFromFile and the
     * download tests a real file to read.
     */
    private String font() throws Exception {
        // a font that Robolectric's runtime jar carries
        File file = new File(tmp.getRoot(), "ComingSoon.ttf");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/ComingSoon.ttf")) {
            // Files.copy refuses an existing target, so each test calls font() at most once.
            Files.copy(in, file.toPath());
        }
        return file.getAbsolutePath();
    }

    @Test
    public void vipDrawsNameInFontAndSavesIt() throws Exception {
        TestSupport.userInBackEnd("design", "pw123456", true);
        // A VIP user with a typeface already loaded makes create draw the name directly instead of
        // sending the user to the font market.
        app.typeface = Typeface.createFromFile(font());
        Host host = host();
        name(host, "张三丰");
        click(host, R.id.btnCreateName);
        TextView drawn = host.findViewById(R.id.tvCreateDesignName);
        assertEquals("张三丰", drawn.getText().toString());
        assertSame(app.typeface, drawn.getTypeface());
        float scaled = host.getResources().getDisplayMetrics().scaledDensity;
        // For a three-character name the text size is expected to be 622/6 sp, converted to pixels
        // with scaledDensity, within half a pixel.
        assertEquals(622f / 6 * scaled, drawn.getTextSize(), 0.5f);

        click(host, R.id.btnSaveCreate);
        TestSupport.waitFor(() -> "保存成功,请到手机相册查看!".equals(ShadowToast.getTextOfLatestToast()));
        // The saved path is kept under home_widget_sign in the user-system preferences; it must be
        // a PNG in the path_signDesign cache folder that ImageIO can decode.
        String saved = UserSystemUtils.getInstance().getSpUtils().sharedPreferences.getString("home_widget_sign", null);
        assertTrue(saved.startsWith(ApplicationCache.getCacheDirectory() + "/path_signDesign/") && saved.endsWith(".png"));
        assertNotNull(ImageIO.read(new File(saved)));
        // The first broadcast after saving must be the app-widget update action.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        // a second save needs a new drawing
        click(host, R.id.btnSaveCreate);
        assertEquals("请先生成自己的艺术签名!", dialogText());

        click(host, R.id.ivClearInputName);
        assertEquals("", ((EditText) host.findViewById(R.id.etInputName)).getText().toString());
    }

    @Test
    public void buttonsWaitForAgreementServiceAndPermission() {
        Host host = host();
        name(host, "张三");
        // isFirstShow true means the agreement is not accepted; create then shows the agreement
        // dialog with no toast, and its OK opens USFirstAlertActivity.
        UserSystemUtils.getInstance().getSpUtils().editor.putBoolean("isFirstShow", true).apply();
        click(host, R.id.btnCreateName);
        assertTrue(dialogText().startsWith("你没有同意相关协议"));
        assertNull(ShadowToast.getTextOfLatestToast());
        LDialog.dialog.findViewById(R.id.okView).performClick();
        assertEquals(USFirstAlertActivity.class.getName(), started(host));

        UserSystemUtils.getInstance().getSpUtils().editor.putBoolean("isFirstShow", false).apply();
        // With forbidden set, create shows the vip_service_error_tip dialog instead of drawing.
        SystemConst.forbidden = true;
        click(host, R.id.btnCreateName);
        assertEquals(host.getString(R.string.vip_service_error_tip), dialogText());

        SystemConst.forbidden = false;
        // With storage denied, create launches PermissionActivity and neither draws nor toasts.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(host, R.id.btnCreateName);
        assertEquals(PermissionActivity.class.getName(), started(host));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameRulesLeadToLoginFontsVipOrLimit() {
        Host host = host();
        // An empty name only toasts.
        click(host, R.id.btnCreateName);
        assertEquals("请先输入您的名字!", ShadowToast.getTextOfLatestToast());
        name(host, "张三");
        click(host, R.id.btnCreateName);
        // With no login user, create opens login and toasts.
        assertEquals(USLoginActivity.class.getName(), started(host));
        assertEquals("使用需要先登录噢，快去登录吧！", ShadowToast.getTextOfLatestToast());
        TestSupport.userInBackEnd("rules", "pw123456", false);
        click(host, R.id.btnCreateName);
        // A logged-in non-VIP user with no typeface set yet is sent to the font market.
        assertEquals(FontMarketActivity.class.getName(), started(host));

        app.typeface = Typeface.SERIF;
        TextView drawn = host.findViewById(R.id.tvCreateDesignName);
        CharSequence before = drawn.getText();
        // Once a typeface is set, a non-VIP user gets the VIP dialog for both the 2- and the
        // 11-character name, and the drawn text stays as it was.
        for (String n : new String[]{"张三", "一二三四五六七八九十一"}) {
            name(host, n);
            click(host, R.id.btnCreateName);
            assertEquals("该功能需要开通VIP会员才能使用，是否现在开通？", dialogText());
            assertEquals(before, drawn.getText());
        }
        LDialog.dialog.findViewById(R.id.okView).performClick();
        assertEquals(ToMarketActivity.class.getName(), started(host));

        // Making the cached login user VIP unlocks drawing; 31 characters are refused with the
        // 30-character dialog.
        app.getLoginUser().isVip = true;
        String thirty = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        name(host, thirty + "一");
        click(host, R.id.btnCreateName);
        assertEquals("输入名字不能超过30个字!", dialogText());
        float scaled = host.getResources().getDisplayMetrics().scaledDensity;
        name(host, thirty);
        click(host, R.id.btnCreateName);
        assertEquals(thirty, drawn.getText().toString());
        // 30 characters draw at 62.2 sp; the single character below is expected at 311 minus 62.2
        // sp, both converted to pixels.
        assertEquals(62.2f * scaled, drawn.getTextSize(), 0.5f);
        name(host, "王");
        click(host, R.id.btnCreateName);
        assertEquals((311f - 62.2f) * scaled, drawn.getTextSize(), 0.5f);

        // Both links only launch screens: the font market and the word image maker.
        click(host, R.id.tvChangeFontStyle);
        assertEquals(FontMarketActivity.class.getName(), started(host));
        click(host, R.id.btnWordImageCreate);
        assertEquals(MakingWordImageActivity.class.getName(), started(host));
    }

    /**
     * Saves a FontStyleInfo record through Bmob and waits for success; a null url leaves
     * fontStyleFileNew null, and a failed save stores 2, which never satisfies the wait.
     */
    private void saveFont(String name, String url, long size, boolean vip) {
        FontStyleInfo info = new FontStyleInfo();
        info.name = name;
        info.fontStyleFileNew = url == null ? null : new BmobFile(url);
        info.fontFileSize = size;
        info.isVip = vip;
        AtomicInteger done = new AtomicInteger();
        info.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
                done.set(e == null ? 1 : 2);
            }
        });
        TestSupport.waitFor(() -> done.get() == 1);
    }

    /**
     * Opens the font market and waits until the adapter holds rows items and all of them are laid
     * out as children, so getChildAt(position) is valid.
     */
    private ListView market(int rows) {
        FontMarketActivity market = Robolectric.buildActivity(FontMarketActivity.class).setup().get();
        ListView list = market.findViewById(R.id.hot_font_style_listview);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static void tapDownload(ListView list, int position) {
        list.getChildAt(position).findViewById(R.id.font_style_down).performClick();
        TestSupport.settle();
    }

    @Test
    public void fontMarketDownloadsAndAppliesFont() throws Exception {
        TestSupport.userInBackEnd("fonts", "pw123456", false);
        Host host = host();
        File file = new File(font());
        saveFont("来稿体", file.toURI().toString(), file.length(), false);
        // The VIP font points at a path that does not exist; here it only fills the second row.
        saveFont("会员体", "file:/none/vip.ttf", 1, true);
        ListView list = market(2);
        // With no font chosen yet, the market opens with the choose-a-font dialog.
        assertEquals("请先下载选择一个字体!", dialogText());
        Activity market = (Activity) list.getContext();
        assertEquals(market.getString(R.string.font_style_is_not_down), row(list, 0, R.id.font_style_down));
        assertEquals(market.getString(R.string.font_style_is_using_down), row(list, 0, R.id.font_style_status));

        List<String> shown = new ArrayList<>();
        ((TextView) list.getChildAt(0).findViewById(R.id.font_style_down)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        tapDownload(list, 0);
        assertEquals("正在下载中，请耐心等待...", ShadowToast.getTextOfLatestToast());
        File cached = new File(ApplicationLL.cacheName, "ComingSoon.ttf");
        // The download is stored in ApplicationLL.cacheName under the file's own name, and the
        // success dialog ends with that path.
        TestSupport.waitFor(() -> ("下载新字体成功！" + cached.getAbsolutePath()).equals(dialogText()));
        assertEquals(file.length(), cached.length());
        assertTrue(shown.contains("下载进度：100.00%"));
        TestSupport.waitFor(() -> market.getString(R.string.font_style_is_down).equals(row(list, 0, R.id.font_style_down)));
        assertEquals(market.getString(R.string.font_style_is_not_using), row(list, 0, R.id.font_style_status));
        // A second tap on a downloaded font only shows the already-downloaded dialog.
        tapDownload(list, 0);
        assertEquals("该字体已下载", dialogText());

        // Clicking the row applies the font: it sets typeface and fontPlaceholder, marks the row
        // in use and updates the tab's current-font label.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.settle();
        assertEquals("已切换到来稿体字体", dialogText());
        assertNotNull(app.typeface);
        assertEquals("来稿体", app.fontPlaceholder);
        assertEquals(market.getString(R.string.font_style_is_using), row(list, 0, R.id.font_style_status));
        assertEquals("来稿体", ((TextView) host.findViewById(R.id.tvCurrentFontStyle)).getText().toString());
    }

    @Test
    public void fontDownloadNeedsLoginVipAndAFile() {
        TestSupport.userInBackEnd("fonts2", "pw123456", false);
        saveFont("会员体", "file:/none/vip.ttf", 1, true);
        saveFont("坏字体", "file:/none/bad.ttf", 1, false);
        saveFont("无文件", null, 1, false);
        ListView list = market(3);
        // With no login user, a download opens login; a bare LoginUser then counts as logged in
        // but not VIP.
        app.setLoginUser(null);
        tapDownload(list, 1);
        assertEquals(USLoginActivity.class.getName(), started((Activity) list.getContext()));
        app.setLoginUser(new company.szkj.usersystem.LoginUser());
        // Row 0 is the VIP font, so a non-VIP user gets the VIP dialog.
        tapDownload(list, 0);
        assertEquals("该功能需要开通VIP会员才能使用，是否现在开通？", dialogText());
        // Row 1 points at a missing file; the failure dialog appears and no file of that name is
        // left in the cache.
        tapDownload(list, 1);
        TestSupport.waitFor(() -> "下载新字体失败".equals(dialogText()));
        assertFalse(new File(ApplicationLL.cacheName, "bad.ttf").exists());
        // Clicking the undownloaded row keeps typeface null and shows the failure dialog again.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestSupport.settle();
        assertNull(app.typeface);
        assertEquals("下载新字体失败", dialogText());
        LDialog.closeLDialog();
        // Row 2 has no file at all and fails right after settling, with no wait.
        tapDownload(list, 2);
        assertEquals("下载新字体失败", dialogText());

        // With 50 more records, 53 in all, the refresh is expected to bring the adapter to exactly
        // 50 rows.
        for (int i = 0; i < 50; i++) {
            saveFont("字体" + i, "file:/none/" + i + ".ttf", 1, false);
        }
        ((FontMarketActivity) list.getContext()).marketFragment.refreshListener.onRefresh();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 50);
    }

    /**
     * Starts the maker with the add_word_tag extra; null leaves the activity to its default text.
     */
    private static MakingWordImageActivity maker(String word) {
        Intent intent = new Intent().putExtra("add_word_tag", word);
        MakingWordImageActivity activity = Robolectric.buildActivity(MakingWordImageActivity.class, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    /**
     * Collects the text of each column TextView in the word panel, in order.
     */
    private static List<String> columns(Activity activity) {
        LinearLayout panel = activity.findViewById(R.id.llSignInWordContent);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            texts.add(((TextView) panel.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void input(String text) {
        ((EditText) LDialog.dialog.findViewById(R.id.platform_dialog_input)).setText(text);
        LDialog.dialog.findViewById(R.id.okView).performClick();
        TestSupport.settle();
    }

    /**
     * listFiles returns null when the folder is missing or not a directory, so that case maps to
     * an empty array.
     */
    private static File[] saved() {
        File[] files = new File(ApplicationCache.getCacheDirectory(), "path_imageWord").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void laysOutWordPicksBackgroundAndSaves() throws Exception {
        TestSupport.userInBackEnd("word", "pw123456", true);
        MakingWordImageActivity activity = maker("一二三四五六七八九十壹贰叁肆伍陆柒捌玖");
        // 19 characters split into columns of 8, 8 and 3.
        assertEquals(3, columns(activity).size());
        assertEquals("一\n二\n三\n四\n五\n六\n七\n八\n", columns(activity).get(0));
        assertEquals("柒\n捌\n玖\n", columns(activity).get(2));

        ImageView bg = activity.findViewById(R.id.ivSignInBg);
        Drawable before = bg.getDrawable();
        activity.findViewById(R.id.selectedBgCreatePersonalWord).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = tmp.newFile("bg.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Answering the picker with a 40×30 PNG replaces the background drawable once the image is
        // decoded.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestSupport.waitFor(() -> bg.getDrawable() != null && bg.getDrawable() != before);

        // The image save first shows the saving progress dialog.
        activity.findViewById(R.id.saveCreatePersonalWordImage).performClick();
        assertEquals("正在保存...", ((TextView) LProgressLoadingDialog.dialog
                .findViewById(R.id.platform_loading_message)).getText().toString());
        TestSupport.waitFor(() -> "保存成功,请到手机相册查看!".equals(dialogText()));
        LDialog.closeLDialog();
        activity.findViewById(R.id.saveCreatePersonalWord).performClick();
        TestSupport.waitFor(() -> "保存成功,请到手机相册查看!".equals(dialogText()));
        // The two save buttons write one PNG and one JPEG into path_imageWord, and each is
        // inserted into MediaStore external images.
        assertEquals(2, saved().length);
        List<String> names = new ArrayList<>();
        for (File f : saved()) {
            // Keeps the name from its first dot on, so the check compares extensions only.
            names.add(f.getName().substring(f.getName().indexOf('.')));
            assertNotNull(ImageIO.read(f));
        }
        assertTrue(names.contains(".png") && names.contains(".jpg"));
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());

        // a save that fails says so, and not 保存成功
        File dir = new File(ApplicationCache.getCacheDirectory(), "path_imageWord");
        for (File f : saved()) {
            f.delete();
        }
        // Replacing the folder with a plain file of the same name makes the next save fail; the
        // progress dialog closes and the failure dialog shows.
        assertTrue(dir.delete() && dir.createNewFile());
        LDialog.closeLDialog();
        activity.findViewById(R.id.saveCreatePersonalWord).performClick();
        TestSupport.waitFor(() -> LProgressLoadingDialog.dialog == null);
        assertEquals("保存失败，请检查SD卡是否可用!", dialogText());
    }

    @Test
    public void inputDialogAndSaveRules() {
        MakingWordImageActivity activity = maker(null);
        // The default text fills two columns, with six characters in the second.
        assertEquals(2, columns(activity).size());
        assertEquals("水\n共\n长\n天\n一\n色\n", columns(activity).get(1));

        activity.findViewById(R.id.selectedBgCreatePersonalWordInput).performClick();
        // Text with Latin letters and a space stays in one column, unsplit.
        input("Hello 世界");
        assertEquals(1, columns(activity).size());
        assertEquals("Hello 世界", columns(activity).get(0));
        activity.findViewById(R.id.selectedBgCreatePersonalWordInput).performClick();
        // Empty input is ignored; the previous text is still shown at the final column check.
        input("");
        StringBuilder longText = new StringBuilder();
        // 129 characters is one over the 128 limit, so the input is rejected with a toast.
        for (int i = 0; i < 129; i++) {
            longText.append('字');
        }
        activity.findViewById(R.id.selectedBgCreatePersonalWordInput).performClick();
        input(longText.toString());
        assertEquals("文字不能超过128个字!", ShadowToast.getTextOfLatestToast());
        assertEquals("Hello 世界", columns(activity).get(0));

        // Without login, save opens USLoginActivity; a non-VIP image save then gets the VIP
        // dialog, with no progress dialog and no files written.
        activity.findViewById(R.id.saveCreatePersonalWord).performClick();
        assertEquals(USLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.userInBackEnd("free", "pw123456", false);
        activity.findViewById(R.id.saveCreatePersonalWordImage).performClick();
        TestSupport.settle();
        assertNull(LProgressLoadingDialog.dialog);
        assertEquals(0, saved().length);
        assertEquals("该功能需要开通VIP会员才能使用，是否现在开通？", dialogText());
        LDialog.dialog.findViewById(R.id.okView).performClick();
        assertEquals(ToMarketActivity.class.getName(), started(activity));
    }

    @Test
    public void addWordReturnsTextOrStays() {
        AddWordActivity add = Robolectric.buildActivity(AddWordActivity.class).setup().get();
        // An empty word toasts and keeps the screen open.
        add.findViewById(R.id.ivAddSure).performClick();
        assertEquals("请先输入文字内容!", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.etAddWord)).setText("春风十里");
        // Confirming finishes with RESULT_OK and returns the text under add_word_tag.
        add.findViewById(R.id.ivAddSure).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("春风十里", shadowOf(add).getResultIntent().getStringExtra("add_word_tag"));

        AddWordActivity cancel = Robolectric.buildActivity(AddWordActivity.class).setup().get();
        ((EditText) cancel.findViewById(R.id.etAddWord)).setText("不要");
        // Cancel discards the typed text and finishes with RESULT_CANCELED and no result intent.
        cancel.findViewById(R.id.ivAddCancel).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertNull(shadowOf(cancel).getResultIntent());
    }
}
