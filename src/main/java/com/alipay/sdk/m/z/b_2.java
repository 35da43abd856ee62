/*
 * Declares an empty final class with no fields or methods.
 */
package com.alipay.sdk.m.z;

public final class b_2 {}
