/*
 * Base activity for the app. On creation it stores itself and its Resources in public fields and
 * pushes itself onto the shared AppManager.activityStack, all before the framework onCreate runs.
 * The goActivity overloads build an explicit Intent from the stored activity, optionally with one
 * String or Serializable extra, and start it.
 */
package com.vellatec.platform.common;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.framework.data.IYConst;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.widget.pulltorefresh.base.PullToRefreshBase;

import java.io.Serializable;
import java.util.Stack;

public class BaseActivity extends FragmentActivity implements IYConst{

    public FragmentActivity activity = null;
    public Resources resources = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.activity = this;
        resources = this.getResources();
        // The return value is discarded. The stack is then created here if it is still null, so
        // the add below always has a target.
        AppManager.getAppManager();
        // 将当前Activity加入Activity栈
        if (AppManager.activityStack == null) {
            AppManager.activityStack = new Stack<>();
        }
        AppManager.activityStack.add(this.activity);
        super.onCreate(savedInstanceState);
    }

    public void goActivity(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }

    public void goActivity(Class<?> cls, String key, String value)
    {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void goActivity(Class<?> cls, String key, Serializable value)
    {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void setVoiceSwitch(boolean vSwitch) {
        // The flag is static on PullToRefreshBase, so the value applies to every pull-to-refresh
        // view in the process, not only to this activity.
        PullToRefreshBase.PULLTOREFRESH_VOICE_SWITCH = vSwitch;
    }


}
