/*
 * Activity holding a single FragmentFontMarket, placed into R.id.container of a title-less layout
 * when the base activity asks for its content; file selection callbacks are ignored.
 */
package company.sign.qianming.ui.sign.font;

import androidx.fragment.app.FragmentTransaction;

import company.sign.qianming.R;
import company.sign.qianming.base.BaseNPCommonActivity;

/**
 * 内容摘要：字体市场
 */
public class FontMarketActivity extends BaseNPCommonActivity {

    public FragmentFontMarket marketFragment;

    @Override
    public void addViewIntoContent() {
        // The layout is added first so that R.id.container exists when the transaction runs.
        addView(R.layout.activity_fragment_no_title);
        marketFragment = new FragmentFontMarket();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, marketFragment);
        transaction.commit();
    }

    @Override
    public void onFileSelected(int requestCode, String path) {

    }
}
