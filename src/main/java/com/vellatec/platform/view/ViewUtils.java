/*
 * Binds an object's annotated fields and click methods to views found under a root view, using
 * reflection. inject first collects the object's class chain up to the first android, androidx or
 * java class, ordered base first. For each class it sets @ViewInject fields, then gives each
 * @OnClick id a listener that calls back through invoke. Because bases run first, a subclass
 * binding the same id replaces the base class's listener.
 */
package com.vellatec.platform.view;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 注解注入：@ViewInject 字段与 @OnClick 方法（含 private，含父类中声明的）
 */
public class ViewUtils {

    /**
     * 以 Activity 的整个窗口为根注入
     */
    public static void injectChildAndSelf(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * 在 root 中查找 View 注入到 target；找不到的 id 跳过。父类先注入，子类的绑定覆盖父类的
     */
    public static void inject(Object target, View root) {
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            // The walk stops at the first framework or JDK class, so no class from there upward is
            // scanned.
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                break;
            }
            // Inserting at index 0 puts the base class first: for A extends B, the list becomes
            // [B, A].
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                // Fields without the annotation, or whose id is not found, are left untouched
                // rather than set to null.
                View view = inject == null ? null : root.findViewById(inject.value());
                if (view != null) {
                    try {
                        // Needed for private fields; a failed set is rethrown unchecked, which
                        // stops the rest of the injection.
                        field.setAccessible(true);
                        field.set(target, view);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                // Made accessible once here, so the listener can call private handlers on every
                // click.
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        // A view holds only one click listener, so a later method or subclass
                        // binding the same id replaces this one.
                        view.setOnClickListener(v -> invoke(method, target, v));
                    }
                }
            }
        }
    }

    private static void invoke(Method method, Object target, View v) {
        try {
            // Handlers take either no parameters or a single one, which receives the clicked view.
            if (method.getParameterTypes().length == 0) {
                method.invoke(target);
            } else {
                method.invoke(target, v);
            }
        } catch (InvocationTargetException e) {
            // Unwraps the handler's own exception so the click path sees the original
            // RuntimeException or Error instead of the reflection wrapper; checked exceptions are
            // wrapped unchecked.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
