/*
 * Declares an empty final class with no fields or methods.
 */
package com.alipay.sdk.m.z;

public final class a_2 {}
