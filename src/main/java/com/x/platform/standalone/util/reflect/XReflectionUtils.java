/*
 * Prepares a reflected field for get and set by turning off access checks when its modifiers call
 * for it.
 */
package com.x.platform.standalone.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class XReflectionUtils {

    /**
     * Lets reflection read and set the field when it, or its class, is not public or the field is
     * final.
     */
    public static void makeAccessible(Field field) {
        // A public, non-final field in a public class needs nothing, so setAccessible is called
        // only for the other cases.
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())
                || Modifier.isFinal(field.getModifiers())) {
            field.setAccessible(true);
        }
    }
}
