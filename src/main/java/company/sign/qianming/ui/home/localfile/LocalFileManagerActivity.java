/*
 * Shows LocalFileManagerFragment in a container without a title bar and ignores file selection
 * callbacks.
 */
package company.sign.qianming.ui.home.localfile;

import androidx.fragment.app.FragmentTransaction;

import company.sign.qianming.R;
import company.sign.qianming.base.ABaseActivity;

public class LocalFileManagerActivity extends ABaseActivity {
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_fragment_no_title);
        LocalFileManagerFragment fragment = new LocalFileManagerFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace puts the fragment into R.id.container and removes any fragment already there.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void onFileSelected(int requestCode, String path) {
    }
}
