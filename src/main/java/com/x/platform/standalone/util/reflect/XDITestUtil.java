/*
 * Sets objects into a target's fields by type, for wiring test instances without a container. For
 * each given object, every field declared on the target's own class whose type accepts that object
 * is passed to XReflectionUtils.makeAccessible and set, unless the field is primitive, wrapper or
 * String typed. Several matching fields all get the same object, and a later object overwrites an
 * earlier one in any field both fit.
 */
package com.x.platform.standalone.util.reflect;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class XDITestUtil {

    private static XDITestUtil instance = new XDITestUtil();

    //需要忽略注入类别 基本类型、包装类、String等不可变对象
    private Set<Class<?>> ignoredClasses = new HashSet<Class<?>>();

    public XDITestUtil() {
        //warning 若需要添加 需要添加线程安全机制，或从static块添加
        ignoredClasses.add(String.class);
    }

    public static XDITestUtil getInstance() {
        return instance;
    }

    public void inject(Object target, Object... objects) {
        for (Object o : objects) {
           _inject(target, o);
        }
    }

    private void _inject(Object target, Object value) {
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Superclass fields are not visited, since getDeclaredFields covers only this class,
            // and a null entry in objects throws NullPointerException here.
            if (field.getType().isAssignableFrom(value.getClass())) {
                if (isIgnore(field)) {
                    continue;
                }
                XReflectionUtils.makeAccessible(field);
                try {
                    // A failed set is printed and the remaining fields are still tried.
                    field.set(target, value);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Boolean isIgnore(Field field) {
        if (field.getType().isPrimitive()) {
            return true;
        }
        if (XPrimitives.isWrapperType(field.getType())) {
            return true;
        }

        if (ignoredClasses.contains(field.getType())) {
            return true;
        }

        return false;
    }
}
