/*
 * Declares an empty utility class with no members.
 */
package com.vellatec.platform.photopicker.utils;

public class LogUtils {
}
