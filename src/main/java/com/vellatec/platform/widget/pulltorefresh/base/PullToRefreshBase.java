package com.vellatec.platform.widget.pulltorefresh.base;

/**
 * 下拉刷新的公共开关
 */
public class PullToRefreshBase {

    /**
     * 下拉刷新的声音开关（BaseActivity.setVoiceSwitch 设置）
     */
    public static boolean PULLTOREFRESH_VOICE_SWITCH = false;
}
