/*
 * Tells whether a class is a primitive wrapper or Void by looking it up in a fixed set.
 */
package com.x.platform.standalone.util.reflect;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class XPrimitives {

    /**
     * Matched by Class equality; all nine classes are final, so no subclass can exist that this
     * set would miss.
     */
    private static final Set<Class<?>> WRAPPER_TYPES = new HashSet<Class<?>>(Arrays.asList(Boolean.class, Byte.class,
            Character.class, Short.class, Integer.class, Long.class, Float.class, Double.class, Void.class));

    /**
     * True for the eight wrapper classes and Void, e.g. Integer.class; false for int.class.
     */
    public static boolean isWrapperType(Class<?> type) {
        return WRAPPER_TYPES.contains(type);
    }
}
