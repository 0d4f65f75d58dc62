package com.mirario.goa.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Field access by name through the class hierarchy.
 */
public class ReflectUtils {

	/**
	 * The named field of obj's class or a superclass, made accessible; null when there is none.
	 */
	public static Field getAccessibleField(Object obj, String fieldName) {
		// The declaration in the class nearest to obj wins over a shadowed superclass field. A
		// null obj throws NullPointerException.
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	public static Object getFieldValue(Object obj, String fieldName) {
		Field field = getAccessibleField(obj, fieldName);
		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + obj + "]");
		}
		try {
			return field.get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the value through the setter taking type when obj has one, else on the field itself.
	 */
	public static void setFieldValue(Object obj, String fieldName, Object value, Class<?> type) {
		// "name" gives "setName"; an empty fieldName throws StringIndexOutOfBoundsException.
		String setterName = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
		try {
			// Finds only public setters whose parameter type is exactly type: a setter taking
			// Integer is not found for int.class.
			Method setter = obj.getClass().getMethod(setterName, type);
			setter.invoke(obj, value);
			return;
		} catch (NoSuchMethodException e) {
			// no such setter: set the field
		} catch (IllegalAccessException | InvocationTargetException e) {
			// An exception thrown inside the setter arrives wrapped in InvocationTargetException.
			throw new IllegalStateException(e);
		}
		Field field = getAccessibleField(obj, fieldName);
		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + obj + "]");
		}
		try {
			// Setting null on a primitive field throws IllegalArgumentException.
			field.set(obj, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
