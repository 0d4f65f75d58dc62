package com.mirario.goa.common.utils;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MapBeanUtils {

	/**
	 * 只是提取有设置值的字段
	 * 
	 * @param mapBean
	 * @param key
	 * @return
	 */
	public static boolean containsValue(Map<String, Object> mapBean, String key) {
		// A key counts as set only if present, non-null and its String.valueOf form is non-empty;
		// every getter below falls back to its default otherwise.
		if (!mapBean.containsKey(key))
			return false;
		if (mapBean.get(key) == null)
			return false;
		if (String.valueOf(mapBean.get(key)).isEmpty())
			return false;

		return true;
	}

	/**
	 * 获取字符串
	 * 
	 * @param mapBean
	 * @param key
	 * @return
	 */
	public static String getString(Map<String, Object> mapBean, String key) {
		return getString(mapBean, key, null);
	}

	/**
	 * 获取字符串
	 * 
	 * @param mapBean
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getString(Map<String, Object> mapBean, String key,
			String defaultValue) {
		if (containsValue(mapBean, key))
			return String.valueOf(mapBean.get(key));
		return defaultValue;
	}

	/**
	 * 获取Boolean
	 * 
	 * @param mapBean
	 * @param key
	 * @return
	 */
	public static Boolean getBoolean(Map<String, Object> mapBean, String key) {
		return getBoolean(mapBean, key, null);
	}

	/**
	 * 获取Boolean
	 * 
	 * @param mapBean
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static Boolean getBoolean(Map<String, Object> mapBean, String key,
			Boolean defaultValue) {
		if (containsValue(mapBean, key)) {
			String source = getString(mapBean, key);
			// Only "0" and "false" (case-sensitive) give FALSE; any other set value, such as "no"
			// or "FALSE", gives TRUE.
			if (StringUtils.isEmpty(source) || "0".equals(source)
					|| "false".equals(source))
				return Boolean.FALSE;
			else
				return Boolean.TRUE;
		}
		return defaultValue;
	}

	/**
	 * 获取Integer
	 * 
	 * @param mapBean
	 * @param key
	 * @return
	 */
	public static Integer getInteger(Map<String, Object> mapBean, String key) {
		return getInteger(mapBean, key, null);
	}

	/**
	 * 获取Integer
	 * 
	 * @param mapBean
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static Integer getInteger(Map<String, Object> mapBean, String key,
			Integer defaultValue) {
		if (containsValue(mapBean, key)) {
			// A non-numeric value throws NumberFormatException rather than returning the default;
			// valueOf never returns null here.
			Integer i = Integer.valueOf(String.valueOf(mapBean.get(key)));
			return i == null ? defaultValue : i;
		}
		return defaultValue;
	}

	/**
	 * 获取long
	 * 
	 * @param mapBean
	 * @param key
	 * @return
	 */
	public static Long getLong(Map<String, Object> mapBean, String key) {
		return getLong(mapBean, key, null);
	}

	/**
	 * 获取long
	 * 
	 * @param mapBean
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static Long getLong(Map<String, Object> mapBean, String key,
			Long defaultValue) {
		if (containsValue(mapBean, key)) {
			// Same as getInteger: "12a" throws NumberFormatException instead of yielding the
			// default.
			Long l = Long.valueOf(String.valueOf(mapBean.get(key)));
			return l == null ? defaultValue : l;
		}
		return defaultValue;
	}

	public static String[] getStringValues(Map<String, Object> mapBean,
			String key) {
		return getStringValues(mapBean, key, null);
	}

	/**
	 * 获取字符串数组
	 * 
	 * @param mapBean
	 * @param key
	 * @return
	 */
	public static String[] getStringValues(Map<String, Object> mapBean,
			String key, String[] defaultValue) {
		if (containsValue(mapBean, key)) {
			Object o = mapBean.get(key);
			if (o instanceof String) {
				String s = String.valueOf(o);
				// A comma at index 0 fails this test, so ",a" comes back as one element; "a,b"
				// splits to ["a","b"].
				if (s.indexOf(",") > 0)
					return s.split(",");
				else
					return new String[] { (String) o };
			} else if (o instanceof String[]) {
				String[] l = (String[]) mapBean.get(key);
				return l == null ? defaultValue : l;
			}
		}
		return defaultValue;
	}
	
	/**
	 * 获取Date
	 * 
	 * @param mapBean
	 * @param key
	 * @return
	 */
	public static Date getDate(Map<String, Object> mapBean, String key) {
		return getDate(mapBean, key, null);
	}
	
	/**
	 * 获取Date
	 * 
	 * @param mapBean
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static Date getDate(Map<String, Object> mapBean, String key, Date defaultValue) {
		if (containsValue(mapBean, key)) {			
			// The default is not used when the stored string fails to parse; the result is
			// whatever DateUtils.getDateByStr returns.
			return DateUtils.getDateByStr(mapBean.get(key).toString());
		}
		return defaultValue;
	}
}
