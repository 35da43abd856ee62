/*
 * Declares an empty final class with no fields or methods.
 */
package com.alipay.sdk.m.y;

public final class b_2 {}
