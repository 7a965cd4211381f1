/*
 * Copies bean properties from one object to another of a related class using JavaBeans
 * introspection and reflection. copyProperties first finds a common ancestor through
 * getParentClass and introspects that class. For each property with a public getter and setter, it
 * reads the value, preferring the backing field over the getter, and then writes it through the
 * setter. Introspection and copy failures are rethrown wrapped in XException.
 */
package com.x.platform.standalone.util.bean;

import com.x.platform.returnvalue.exception.XException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class XBeanUtils {

	/**
	 * Null source values are skipped, so the values already in the target stay as they are.
	 */
	public static <T> void copyProperties(T source, T target) {
		copyProperties(source, target, true);
	}

	public static <T> void copyProperties(T source, T target, boolean ignoreNull) {
		Class<?> target_clazz = target.getClass();
		Class<?> source_clazz = source.getClass();
		// Only properties of the shared ancestor are copied, so a property that exists on just one
		// subclass is ignored.
		Class<?> parent_class = getParentClass(target_clazz, source_clazz);

		BeanInfo beanInfo = null;

		try {
			beanInfo = Introspector.getBeanInfo(parent_class);
		} catch (IntrospectionException e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}

		PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();

		for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
			Method readMethod = propertyDescriptor.getReadMethod();
			Method writeMethod = propertyDescriptor.getWriteMethod();

			// Read-only and write-only properties, and those with non-public accessors, are
			// skipped.
			if (!isPublic(readMethod, writeMethod)) {
				continue;
			}

			Field field = null;
			try {
				field = parent_class.getDeclaredField(propertyDescriptor.getName());
				if (field != null) {
					field.setAccessible(true);
				}
			} catch (Exception e) {

			}

			// getDeclaredField misses inherited fields, so the lookup falls back to public fields,
			// including inherited ones; if both fail, the getter is used.
			if (field == null) {
				try {
					field = parent_class.getField(propertyDescriptor.getName());
					if (field != null) {
						field.setAccessible(true);
					}
				} catch (Exception e) {

				}
			}

			Object value = null;
			try {
				if (field != null) {
					// Reading the field directly bypasses any logic in the getter.
					value = field.get(source);
				} else {
					value = readMethod.invoke(source, null);

				}

				if (value == null && ignoreNull) {
					continue;
				}

				writeMethod.invoke(target, value);
			} catch (Exception e) {
				throw XException.XExceptionBuilder.newBuilder(e).build();
			}

		}

	}

	/**
	 * @see 查找两个类的父类.
	 */
	public static Class<?> getParentClass(Class<?> cls1, Class<?> cls2) {

		// Example: with B and C both extending A, getParentClass(B, C) finds neither as an
		// ancestor of the other, recurses with A, and returns A because A is C's superclass.
		if (cls1 == cls2)
			return cls1;

		Class<?> ret = _getParentClass(cls1, cls2);

		if (ret != null)
			return ret;

		ret = _getParentClass(cls2, cls1);

		return ret != null ? ret : getParentClass(cls1.getSuperclass(), cls2);

	}

	/**
	 * Returns cls2 only when it is a strict superclass of cls1; cls1 itself is never compared with
	 * cls2.
	 */
	private static Class<?> _getParentClass(Class<?> cls1, Class<?> cls2) {
		Class<?> current_class = cls1;

		while (current_class.getSuperclass() != null) {
			if (current_class.getSuperclass() == cls2) {
				return cls2;
			}
			current_class = current_class.getSuperclass();
		}
		return null;
	}

	private static PropertyDescriptor[] intersect(PropertyDescriptor[] propertyDescriptors,
			PropertyDescriptor[] targetPropertyDescriptors) {
		List<PropertyDescriptor> intersected = new ArrayList<>();

		for (PropertyDescriptor pd : propertyDescriptors) {

			for (PropertyDescriptor td : targetPropertyDescriptors) {
				if (pd.equals(td)) {
					intersected.add(pd);
				}
			}
		}

		return intersected.toArray(new PropertyDescriptor[0]);

	}

	private static boolean isPublic(Method... mds) {

		if (mds == null) {
			return false;
		}

		for (Method md : mds) {
			if (md == null) {
				return false;
			}

			if (!Modifier.isPublic(md.getModifiers())) {
				return false;
			}
		}

		return true;
	}

	public static void main(String[] args) {

	}

}
