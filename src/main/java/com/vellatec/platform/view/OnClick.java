/*
 * Method annotation kept at runtime so ViewUtils can read it by reflection when binding click
 * handlers.
 */
package com.vellatec.platform.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击注入：由 ViewUtils 把方法（参数为 View 或无参）设为这些 id 的点击监听
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /**
     * Ids absent from the root view are skipped without error; one method may serve several ids.
     */
    int[] value();
}
