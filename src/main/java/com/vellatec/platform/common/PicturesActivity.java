/*
 * Image gallery that reads a "pictures" URL list and a start "position" from the launching intent.
 * It builds one PictureFragment per URL and pages through them with a ViewPager opened at that
 * position. A missing or empty list finishes the activity at once.
 */
package com.vellatec.platform.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vellatec.platform.R;

import java.util.ArrayList;
import java.util.List;

public class PicturesActivity extends BaseTitleActivity {

    public ViewPager pager;

    public ViewPagerAdapter adapter;
    /**
     * 图片的位置
     */
    public int position;
    public List<String> pictures;

    @Override
    public void addViewIntoContent() {
        position = getIntent().getIntExtra("position", 0);
        pictures = (List<String>) getIntent().getSerializableExtra("pictures");
        addView(R.layout.activity_pictures);
        // Called after addView so that its findViewById calls can see the newly inflated content.
        initHeaderView();
        enableBack();
        pager = findViewById(R.id.pictures_pager_pictures);
        if (pictures != null && !pictures.isEmpty()) {
            List<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                String url = pictures.get(i);
                PictureFragment fragment = new PictureFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
            pager.setAdapter(adapter);
            // ViewPager clamps the index, so position 5 with 3 pictures opens the last page.
            pager.setCurrentItem(position);
        } else {
            finish();
        }
    }

}
