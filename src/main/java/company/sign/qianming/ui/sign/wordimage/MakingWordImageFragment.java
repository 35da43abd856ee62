/*
 * Renders signature text as white lines over a chosen background picture and saves the result to
 * the phone's gallery. The host activity sets signWord, and lazyLoad lays it out, falling back to
 * a hint string when it is empty. The input dialog and the picture picker can replace the text or
 * the background at any time. layoutWord rebuilds the text panel, either as one block or as
 * vertical columns. Saving first requires a logged-in VIP user, then captures either the whole
 * content area or only the text panel through saveImage.
 */
package company.sign.qianming.ui.sign.wordimage;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.framework.callback.OnLoadTDataListener;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.platform.utils.StringOperationUtil;
import com.vellatec.platform.utils.StringUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.sign.qianming.R;
import company.sign.qianming.base.ABaseFragment;
import company.sign.qianming.base.BaseNPCommonActivity;
import company.sign.qianming.common.GlideEngine;
import company.sign.qianming.common.MaterialBean;
import company.sign.qianming.common.PageJumpUtils;
import company.szkj.usersystem.UserSystemUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Desc：制作（签名文字到图片）类
 *
 */
public class MakingWordImageFragment extends ABaseFragment {

    public static final int DEFAULT_FLAG = 0;

    @ViewInject(R.id.rlSignInContent)
    private RelativeLayout rlSignInContent;

    @ViewInject(R.id.ivSignInBg)
    private ImageView ivSignInBg;

    @ViewInject(R.id.llSignInWordContent)
    private LinearLayout llSignInWordContent;

    @ViewInject(R.id.saveCreatePersonalWord)
    private TextView saveCreatePersonalWord;

    @ViewInject(R.id.saveCreatePersonalWordImage)
    private TextView saveCreatePersonalWordImage;

    @ViewInject(R.id.selectedBgCreatePersonalWord)
    private TextView selectedBgCreatePersonalWord;

    @ViewInject(R.id.selectedBgCreatePersonalWordInput)
    private TextView selectedBgCreatePersonalWordInput;

    /**
     * Written by the host activity before layout, and again by the input dialog; layoutWord leaves
     * the panel unchanged while it is null or empty.
     */
    public String signWord;

    /**
     * Holds one entry per vertical column built by layoutWord and is cleared on each non-empty
     * relayout; it stays empty when the text contains a Latin letter.
     */
    public ArrayList<String> wordLines = new ArrayList<String>();

    @OnClick({R.id.saveCreatePersonalWord, R.id.saveCreatePersonalWordImage, R.id.selectedBgCreatePersonalWord, R.id.selectedBgCreatePersonalWordInput})
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.saveCreatePersonalWord:
                saveWord(false);
                break;
            case R.id.saveCreatePersonalWordImage:
                saveWord(true);
                break;
            case R.id.selectedBgCreatePersonalWord:
                // Receives the picked item; a null item or an empty path leaves the current
                // background in place.
                OnLoadTDataListener listener = new OnLoadTDataListener() {
                    @Override
                    public void onLoadData(Object data) {
                        MaterialBean materialBean = (MaterialBean) data;
                        if (materialBean != null && !TextUtils.isEmpty(materialBean.path)) {
                            Glide.with(activity).load(materialBean.path).into(ivSignInBg);
                        }

                    }
                };
                // Single image picker for the background
                ArrayList list = new ArrayList<>();
                PictureSelector pictureSelector = new PictureSelector(activity);
                PictureSelectionModel selectionModel = new PictureSelectionModel(pictureSelector, 1);
                // The selection settings are adjusted in place on the model's config object before
                // the picker opens.
                PictureSelectionConfig config = selectionModel.a;
                config.T = true;
                config.Y = false;
                config.y = 1;
                config.z = 1;
                config.J = 4;
                config.x = 1;
                GlideEngine engine = GlideEngine.createGlideEngine();
                // The engine is stored in a static field shared by all pickers, and it is replaced
                // only when a different instance is held.
                if (PictureSelectionConfig.e != engine) {
                    PictureSelectionConfig.e = engine;
                }
                selectionModel.forResult(new PageJumpUtils.PictureResultListener(list, listener));
                break;
            case R.id.selectedBgCreatePersonalWordInput:
                String tip = resources.getString(R.string.word_match_image_input_tip);
                LDialog.openInPutMessageDialog(tip, new LDialog.OnInputListener() {
                    @Override
                    public void setDissmiss() {
                    }

                    @Override
                    public void setDialogContent(String content) {
                        if (StringOperationUtil.isNotEmpty(content)) {
                            // Input longer than 128 characters is rejected with a toast and the
                            // old text stays; a 128-character entry is accepted. Empty input is
                            // ignored without any message.
                            if (content.length() > 128) {
                                AlertUtil.showLongToast(activity, activity.getResources().getString(R.string.word_match_image_input_tip_limit));
                            } else {
                                signWord = content;
                                layoutWord(signWord);
                                DevicesUtil.hideSoftInput(activity);
                            }
                        }
                    }
                }, activity);
                break;
        }
    }

    @Override
    public void lazyLoad() {

        // A null or empty signWord, such as when no extra was passed, is replaced by the hint
        // string so the preview is never blank.
        if (TextUtils.isEmpty(signWord)) {
            signWord = resources.getString(R.string.createPersonalWordImageHint);
        }

        ivSignInBg.setImageResource(R.drawable.girl_bg_0);
        // The semi-transparent panel color is only for on-screen preview; saveImage clears it for
        // the capture and then sets it back.
        llSignInWordContent.setBackgroundColor(resources.getColor(R.color.black_transparent_39));

        layoutWord(signWord);
    }

    /**
     * With a background, the whole RelativeLayout (picture plus text) is saved as PNG. Without
     * one, only the text panel is saved as JPEG. Returns whether the image was saved.
     */
    public static boolean saveImage(MakingWordImageFragment makingWordImageFragment, boolean isWithBg) {
        boolean saved = false;
        LinearLayout llSignInWordContent = makingWordImageFragment.llSignInWordContent;

        View view = isWithBg ? makingWordImageFragment.rlSignInContent : llSignInWordContent;
        // Clearing the tint first keeps the dark overlay out of the captured bitmap in both save
        // modes.
        llSignInWordContent.setBackgroundColor(makingWordImageFragment.resources.getColor(R.color.transparent));
        try {
            view.setDrawingCacheEnabled(true);
            // A null drawing cache, an empty returned path and any exception all lead to the same
            // failure dialog, with saved left false.
            Bitmap viewBitmap = view.getDrawingCache();
            if (viewBitmap != null) {
                String fileOutPut = "";
                if (isWithBg) {
                    fileOutPut = BitmapReadUtils.savePng(viewBitmap, "path_imageWord");
                } else {
                    fileOutPut = BitmapReadUtils.saveJpeg(viewBitmap, "path_imageWord");
                }
                if (StringUtils.isNotEmpty(fileOutPut)) {
                    view.setDrawingCacheEnabled(false);
                    ApplicationCache.saveToGallery(makingWordImageFragment.activity, fileOutPut);
                    saved = true;
                } else {
                    LDialog.openMessageDialog("保存失败，请检查SD卡是否可用!", makingWordImageFragment.activity);
                }
            } else {
                LDialog.openMessageDialog("保存失败，请检查SD卡是否可用!", makingWordImageFragment.activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LDialog.openMessageDialog("保存失败，请检查SD卡是否可用!", makingWordImageFragment.activity);
        }
        // This runs after the try/catch, so the preview tint is restored whether or not the save
        // succeeded.
        llSignInWordContent.setBackgroundColor(makingWordImageFragment.resources.getColor(R.color.black_transparent_39));
        return saved;
    }

    @Override
    public int getLayoutId() {
        return R.layout.making_high_sign_in_view;
    }

    @Override
    public void initViews(View root) {
        bindHeadViews(root);
        setupBackButton();
        setHeadBackgroundColor(resources.getColor(R.color.theme_color));
        setTitle(resources.getString(R.string.word_match_image_title));
    }

    /**
     * Adds one TextView to the text panel using the app-wide typeface and white centered text.
     * setTextSize(float) takes scaled pixels, so the pixel-derived size from layoutWord is applied
     * in sp. A zero width with weight 1 gives each added view an equal share of the panel's width.
     */
    public final void addWordView(String preText, int textSize) {
        TextView textView = new TextView(activity);
        textView.setText(preText);
        textView.setTextSize(textSize);
        textView.setTextColor(resources.getColor(R.color.white));
        textView.setLineSpacing(6, 1.5f);
        textView.setTypeface(app.typeface);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textView.setLayoutParams(param);
        llSignInWordContent.addView(textView);
    }


    /**
     * withBg selects what saveImage captures. Nothing is saved when the login check fails. A
     * logged-in user without VIP only gets the VIP prompt, and only when the host is a
     * BaseNPCommonActivity.
     */
    public final void saveWord(final boolean withBg) {
        boolean checked = UserSystemUtils.getInstance().checkLogin(activity);
        if (checked == false) {
            return;
        }
        final boolean isSelectedVip = UserSystemUtils.getInstance().isVipUser();
        if (isSelectedVip == false) {
            FragmentActivity activity = this.activity;
            if (activity != null && activity instanceof BaseNPCommonActivity) {
                ((BaseNPCommonActivity) activity).showNeedVipDialog();
            }
            return;
        }
        // The capture touches views and dialogs, so it runs on the main thread in onPreExecute; the
        // progress dialog stays open until onPostExecute, which reports success only for a saved image.
        class DoTask extends ThreadTask {
            boolean saved;

            @Override
            public Object doInBackground() {
                // No work happens off the main thread; this only forwards the flag that
                // onPreExecute already set.
                return saved;
            }

            @Override
            public void onPostExecute(Object result) {
                LProgressLoadingDialog.closeDialog();
                // Failure needs no message here because saveImage has already shown its own
                // dialog.
                if ((Boolean) result) {
                    LDialog.openMessageDialog("保存成功,请到手机相册查看!", false, activity);
                }
            }

            @Override
            public void onPreExecute() {
                LProgressLoadingDialog.initProgressLoadingDialog(activity, "正在保存...");
                saved = saveImage(MakingWordImageFragment.this, withBg);
            }
        }
        new DoTask().execute();

    }

    public final void layoutWord(String addWord) {
        // The size is one thirtieth of the screen width, with a floor of 20. For example, 1080 px
        // gives 36, while 480 px gives 16, which is raised to 20.
        int textSize = resources.getDisplayMetrics().widthPixels / 30;
        if (textSize <= 20) {
            textSize = 20;
        }
        // A null or empty text returns at once and keeps the existing views and wordLines.
        if (StringUtils.isNotEmpty(addWord)) {
            llSignInWordContent.removeAllViews();
            wordLines.clear();
            String wordReg = ".*[a-zA-Z]+.*";
            Pattern pattern = Pattern.compile(wordReg);
            Matcher matcher = pattern.matcher(addWord);
            // find succeeds when any ASCII letter appears anywhere, and then the whole text,
            // newlines included, goes into a single horizontal TextView.
            if (matcher.find()) {
                addWordView(addWord, textSize);
            } else {
                // Without Latin letters, the text is trimmed and its newlines removed, then cut
                // into chunks of up to 8 characters, each shown as a vertical column. Text that is
                // only whitespace ends up with length 0, so no columns are added and the panel
                // stays empty.
                String text = addWord.trim().replace("\n", "");
                int maxWordPerLine = 8;
                int length = text.length();
                // This is a ceiling division. For 19 characters, 19 / 8 = 2 with remainder 3,
                // giving 3 columns: characters 0–8, 8–16 and 16–19.
                int lineCount = length / maxWordPerLine;
                if (length % maxWordPerLine != 0) {
                    lineCount++;
                }
                for (int j = 0; j < lineCount; j++) {
                    String subString = "";
                    // Only the last chunk runs to the end of the text, because it may be shorter
                    // than 8.
                    if (j == lineCount - 1) {
                        int start = maxWordPerLine * j;
                        subString = text.substring(start, length);
                    } else {
                        int start = maxWordPerLine * j;
                        int end = maxWordPerLine * (j + 1);
                        subString = text.substring(start, end);
                    }
                    String lineText = "";
                    int subCount = subString.length();
                    for (int k = 0; k < subCount; k++) {
                        // A newline after every character, the last one included, stacks the
                        // characters one per row, so each TextView becomes a vertical column.
                        lineText = lineText + subString.substring(k, k + 1) + "\n";
                    }
                    wordLines.add(lineText);
                    addWordView(lineText, textSize);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
