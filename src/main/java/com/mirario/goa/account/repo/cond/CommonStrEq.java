/*
 * Adds one equality clause when the value under paramName is non-blank; a null or blank value adds
 * neither text nor a parameter. The value is bound trimmed, while columnName is written into the
 * SQL itself and must name a column of the account alias.
 */
package com.mirario.goa.account.repo.cond;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Exact match of one query value on one TB_B_ACCOUNT column: " and account.COLUMN = ? ".
 */
public class CommonStrEq implements SqlCondition {

	private final String paramName;
	private final String columnName;

	public CommonStrEq(String paramName, String columnName) {
		this.paramName = paramName;
		this.columnName = columnName;
	}

	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		String value = ObjectUtils.toString(querys.get(paramName));
		if (StringUtils.isNotBlank(value)) {
			whereClause += " and account." + columnName + " = ? ";
			paramsCollector.add(value.trim());
		}
		return whereClause;
	}
}
