/*
 * Base fragment that stores its host activity and that activity's Resources once created, then
 * calls initData, the empty hook subclasses override for their setup. goActivity starts another
 * activity from the stored host.
 */
package com.vellatec.platform.common;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment extends Fragment {

    public FragmentActivity activity = null;
    public Resources resources = null;
    /**
     * 处理每个Fragment的业务逻辑
     */
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        resources = activity.getResources();
        initData();
    }

    public void goActivity(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }
}
