/*
 * An empty interface with no methods, so implementing it adds no callbacks.
 */
package com.vellatec.platform.common;

public interface OnSuccessListener {
}
