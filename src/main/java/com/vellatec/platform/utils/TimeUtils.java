/*
 * Shared formatters with a fixed Chinese locale, for date with seconds, date only and date with
 * minutes; every caller uses these same three instances.
 */
package com.vellatec.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间格式（SimpleDateFormat 非线程安全，在主线程使用）
 */
public class TimeUtils {

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
}
