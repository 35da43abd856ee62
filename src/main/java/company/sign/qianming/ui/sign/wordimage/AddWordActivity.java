/*
 * Collects the signature text to be turned into an image and hands it back to the calling screen
 * as the activity result. Cancel ends with RESULT_CANCELED and no data. Confirm ends with
 * RESULT_OK only when the field holds text; otherwise a hint toast appears and the screen stays
 * open.
 */
package company.sign.qianming.ui.sign.wordimage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;

import company.sign.qianming.R;
import company.sign.qianming.base.ABaseActivity;

/**
 * @Desc：添加文字界面类
 *
 */
public class AddWordActivity extends ABaseActivity {

    @ViewInject(R.id.ivAddCancel)
    private ImageView ivAddCancel;

    @ViewInject(R.id.ivAddSure)
    private ImageView ivAddSure;

    @ViewInject(R.id.etAddWord)
    private EditText etAddWord;

    @OnClick({R.id.ivAddCancel, R.id.ivAddSure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAddCancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ivAddSure:
                String addWord = etAddWord.getText().toString();
                // TextUtils.isEmpty only rejects zero-length text, so input made only of spaces is
                // accepted and returned as is.
                if(TextUtils.isEmpty(addWord)){
                    String inputHint = resources.getString(R.string.input_hint);
                    AlertUtil.showShortToast(activity, inputHint);
                } else {
                    Intent addWordIntent = new Intent();
                    // This is the same key MakingWordImageActivity reads from its starting intent.
                    addWordIntent.putExtra("add_word_tag", addWord);
                    setResult(RESULT_OK, addWordIntent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_add_word);
    }
}
