/*
 * Adds an IN filter on one account column when the value under paramName yields at least one
 * element. A String is split on commas with no trimming, so "a, b" gives "a" and " b". A String[]
 * is copied as is, and a Collection adds String.valueOf of each non-null element. Any other type,
 * null, a blank string, or an empty array or collection adds no clause and no parameter.
 */
package com.mirario.goa.account.repo.cond;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * IN match of several values on one TB_B_ACCOUNT column. The value may be a comma string, a
 * String[] or a collection; the single "?" receives the whole list.
 */
public class CommonStrsIn implements SqlCondition {

	private final String paramName;
	private final String columnName;

	public CommonStrsIn(String paramName, String columnName) {
		this.paramName = paramName;
		this.columnName = columnName;
	}

	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		List<String> values = new ArrayList<String>();
		Object valuesObj = querys.get(paramName);
		if (valuesObj != null) {
			if ((valuesObj instanceof String) && StringUtils.isNotBlank(String.valueOf(valuesObj))) {
				for (String value : ((String) valuesObj).split(",")) {
					values.add(value);
				}
			} else if ((valuesObj instanceof String[]) && ((String[]) valuesObj).length > 0) {
				for (String value : (String[]) valuesObj) {
					values.add(value);
				}
			} else if (valuesObj instanceof Collection) {
				for (Object value : (Collection<?>) valuesObj) {
					if (value != null) {
						values.add(String.valueOf(value));
					}
				}
			}
		}
		if (values.size() > 0) {
			whereClause += " and account." + columnName + " in (?) ";
			paramsCollector.add(values);
		}
		return whereClause;
	}
}
