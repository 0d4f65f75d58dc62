/*
 * Adds a contains match on one account column when the value under paramName is non-blank. The
 * value is trimmed before the percent signs are added, so " ab " binds "%ab%". columnName is
 * written into the SQL text unbound.
 */
package com.mirario.goa.account.repo.cond;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Contains match of one query value on one TB_B_ACCOUNT column: "ab" becomes "%ab%".
 */
public class CommonStrLike implements SqlCondition {

	private final String paramName;
	private final String columnName;

	public CommonStrLike(String paramName, String columnName) {
		this.paramName = paramName;
		this.columnName = columnName;
	}

	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		String keyword = ObjectUtils.toString(querys.get(paramName));
		if (StringUtils.isNotBlank(keyword)) {
			keyword = ("%" + keyword.trim() + "%").trim();
			whereClause += " and account." + columnName + " like ? ";
			paramsCollector.add(keyword);
		}
		return whereClause;
	}
}
