/*
 * Declares an empty interface with no constants or methods.
 */
package com.framework.permission;

public interface ConstantValue {
}
