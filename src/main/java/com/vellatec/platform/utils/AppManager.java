/*
 * A process-wide singleton over a static Activity stack that other code fills. It can finish every
 * Activity of one class, or finish all of them and kill the process. getInstance, exit and exitApp
 * are aliases for getAppManager and appExit.
 */
package com.vellatec.platform.utils;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理；BaseActivity.onCreate 把每个 Activity 压入 activityStack
 */
public class AppManager {

    /**
     * Static and possibly null; every method here checks for null before using it.
     */
    public static Stack<Activity> activityStack;
    private static AppManager instance;

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public static AppManager getInstance() {
        return getAppManager();
    }

    /**
     * 结束并移出栈中指定类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        // Matches are collected first, because removing from the Stack while iterating over it
        // would throw ConcurrentModificationException.
        List<Activity> found = new ArrayList<>();
        for (Activity activity : activityStack) {
            // Exact class match only, so subclasses of cls are left running.
            if (activity.getClass().equals(cls)) {
                found.add(activity);
            }
        }
        for (Activity activity : found) {
            activity.finish();
            activityStack.remove(activity);
        }
    }

    /**
     * 结束所有 Activity 并结束进程
     */
    public void appExit() {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
        }
        // Kills this process right after asking each Activity to finish.
        Process.killProcess(Process.myPid());
    }

    public void exit() {
        appExit();
    }

    public void exitApp() {
        appExit();
    }
}
