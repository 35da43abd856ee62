package com.vellatec.platform;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
