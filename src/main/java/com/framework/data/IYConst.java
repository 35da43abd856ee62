/*
 * Declares an empty interface with no constants or methods.
 */
package com.framework.data;

public interface IYConst {
}
