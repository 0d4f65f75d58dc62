/*
 * Turns each row of a native query into one object of the given class by reflection. The
 * constructor walks the class and its superclasses once and indexes their instance fields by
 * normalized name. transformTuple then creates one object per row through the no-argument
 * constructor, looks up each alias in that index and passes the cell through convert. convert
 * returns the value itself, a converted value, or null to leave the field as it is, and the list
 * step hands the rows on unchanged.
 */
package com.mirario.goa.common.repository.resultTransformer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.transform.ResultTransformer;

/**
 * Maps each native SQL row onto a new instance of the result class. A column goes to the field
 * (declared or inherited) whose name equals the column alias when case and underscores are
 * ignored, so ACCOUNT_NAME, accountname and accountName all fill accountName. Values are
 * converted to the field type; columns without a matching field or convertible value are skipped.
 */
public class IgnoreCaseResultTransformer implements ResultTransformer {

	private static final long serialVersionUID = -6472856160513291337L;

	private final Class<?> resultClass;

	/**
	 * Keys have underscores removed and are lowercased, the same form normalize gives aliases, so
	 * a lookup needs no case handling.
	 */
	private final Map<String, Field> fields = new HashMap<String, Field>();

	public IgnoreCaseResultTransformer(Class<?> resultClass) {
		this.resultClass = resultClass;
		// Subclasses are read before superclasses and the first field stored under a key wins, so
		// a subclass field hides a superclass field with the same normalized name. Two fields in
		// one class that normalize alike are settled by getDeclaredFields order.
		for (Class<?> clazz = resultClass; clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				String key = normalize(field.getName());
				if (!fields.containsKey(key)) {
					// Opening the field once here lets transformTuple set private fields on every
					// row without repeating the call.
					field.setAccessible(true);
					fields.put(key, field);
				}
			}
		}
	}

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		try {
			// The class needs a no-argument constructor, of any visibility; without one, every row
			// fails with a HibernateException.
			Constructor<?> constructor = resultClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object result = constructor.newInstance();
			for (int i = 0; i < aliases.length; i++) {
				if (aliases[i] == null) {
					continue;
				}
				Field field = fields.get(normalize(aliases[i]));
				if (field == null) {
					continue;
				}
				Object value = convert(tuple[i], field.getType());
				// A null cell, or one convert cannot handle, is not written to a primitive field,
				// because setting null there would throw; the field keeps its default, such as 0
				// or false.
				if (value == null && field.getType().isPrimitive()) {
					continue;
				}
				field.set(result, value);
			}
			return result;
		} catch (Exception e) {
			throw new HibernateException("Could not map native query row to " + resultClass.getName(), e);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List transformList(List collection) {
		return collection;
	}

	private static String normalize(String name) {
		return name.replace("_", "").toLowerCase();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(Object value, Class<?> type) throws Exception {
		if (value == null) {
			return null;
		}
		if (type.isPrimitive()) {
			type = wrap(type);
		}
		if (type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			if (value instanceof Clob) {
				Clob clob = (Clob) value;
				// JDBC positions start at 1, so this reads the whole Clob text.
				return clob.getSubString(1, (int) clob.length());
			}
			return value.toString();
		}
		if (type == Boolean.class) {
			if (value instanceof Number) {
				// A number counts as true when its int part is nonzero: 2 gives true, 0.5 gives
				// false.
				return ((Number) value).intValue() != 0;
			}
			String text = value.toString().trim();
			return "1".equals(text) || "true".equalsIgnoreCase(text);
		}
		if (Number.class.isAssignableFrom(type)) {
			BigDecimal number;
			if (value instanceof Number) {
				// Going through the decimal text keeps the exact digits; 12.7 read into an Integer
				// field becomes 12, since intValue drops the fraction.
				number = new BigDecimal(value.toString());
			} else if (value instanceof Boolean) {
				number = ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
			} else {
				number = new BigDecimal(value.toString().trim());
			}
			if (type == Integer.class) {
				return number.intValue();
			} else if (type == Long.class) {
				return number.longValue();
			} else if (type == Double.class) {
				return number.doubleValue();
			} else if (type == Float.class) {
				return number.floatValue();
			} else if (type == Short.class) {
				return number.shortValue();
			} else if (type == Byte.class) {
				return number.byteValue();
			} else if (type == BigInteger.class) {
				return number.toBigInteger();
			} else if (type == BigDecimal.class) {
				return number;
			}
			// Other Number subclasses are not handled, so the field is left unset.
			return null;
		}
		if (type == Date.class && value instanceof java.time.LocalDateTime) {
			return java.sql.Timestamp.valueOf((java.time.LocalDateTime) value);
		}
		if (type == Date.class && value instanceof java.time.LocalDate) {
			return java.sql.Date.valueOf((java.time.LocalDate) value);
		}
		if (type.isEnum()) {
			return Enum.valueOf((Class<Enum>) type, value.toString().trim());
		}
		return null;
	}

	private static Class<?> wrap(Class<?> type) {
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == boolean.class) return Boolean.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		if (type == char.class) return Character.class;
		return type;
	}
}
