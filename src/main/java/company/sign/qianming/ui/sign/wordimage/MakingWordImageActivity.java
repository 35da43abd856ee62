/*
 * Hosts MakingWordImageFragment in a title-less container and passes it the signature text from
 * the "add_word_tag" extra. The file-selection callback from the base activity does nothing here.
 */
package company.sign.qianming.ui.sign.wordimage;

import androidx.fragment.app.FragmentTransaction;

import company.sign.qianming.R;
import company.sign.qianming.base.BaseNPCommonActivity;

/**
 * @Desc：制作（签名文字到图片）界面类
 *
 */
public class MakingWordImageActivity extends BaseNPCommonActivity {

    public MakingWordImageFragment fragment;

    @Override
    public void onFileSelected(int actionCode, String filePath) {
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_fragment_no_title);
        String addWord = getIntent().getStringExtra("add_word_tag");
        fragment = new MakingWordImageFragment();
        FragmentTransaction mFragTransaction = getSupportFragmentManager().beginTransaction();
        mFragTransaction.replace(R.id.container, fragment);
        mFragTransaction.commit();
        // The text may be null when the extra is absent, and the fragment then falls back to its
        // hint text in lazyLoad.
        fragment.signWord = addWord;
    }
}
