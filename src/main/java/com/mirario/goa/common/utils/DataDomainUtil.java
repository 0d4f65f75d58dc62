package com.mirario.goa.common.utils;

import com.mirario.goa.common.exceptions.GoaSystemException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reflection helpers for entities: fields are looked up through the whole class hierarchy.
 */
public class DataDomainUtil {

	public static void setValue(Object target, String fieldName, Object value) {
		// Private and inherited fields are both found. When a subclass hides a superclass field,
		// the subclass field is used.
		Field field = findField(target.getClass(), fieldName);
		if (field == null) {
			throw new GoaSystemException(target.getClass().getName() + "不存在属性" + fieldName);
		}
		try {
			field.setAccessible(true);
			// A value of the wrong type makes Field.set throw IllegalArgumentException, and that
			// exception passes through uncaught.
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new GoaSystemException("反射设置属性" + fieldName + "失败");
		}
	}

	/**
	 * The value of the named field, or null when the object has no such field.
	 */
	public static Object returnValue(String fieldName, Object source) {
		Field field = findField(source.getClass(), fieldName);
		if (field == null) {
			return null;
		}
		try {
			field.setAccessible(true);
			return field.get(source);
		} catch (IllegalAccessException e) {
			throw new GoaSystemException("反射读取属性" + fieldName + "失败");
		}
	}

	/**
	 * Copies every non-null field of source onto target.
	 */
	public static <T> void copy(T target, T source) {
		copy(target, source, null);
	}

	/**
	 * Copies every non-null field of source onto target; the fields named in canNullPropertyNames
	 * are copied even when null.
	 */
	public static <T> void copy(T target, T source, String[] canNullPropertyNames) {
		List<String> canNull = canNullPropertyNames == null ? Collections.<String>emptyList()
				: Arrays.asList(canNullPropertyNames);
		try {
			// The source's classes are walked from the bottom up. Only classes the target is also
			// an instance of are copied, so a target of a superclass type receives the shared
			// fields only.
			for (Class<?> clazz = source.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
				if (!clazz.isInstance(target)) {
					continue;
				}
				for (Field field : clazz.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					// Static and final fields are never copied.
					if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(source);
					// A null in the source leaves the target's value in place unless that field is
					// named in canNullPropertyNames.
					if (value != null || canNull.contains(field.getName())) {
						field.set(target, value);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new GoaSystemException("反射复制属性失败");
		}
	}

	private static Field findField(Class<?> clazz, String fieldName) {
		// The search stops before Object, so Object's fields are never found.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
