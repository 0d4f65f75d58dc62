/*
 * Adds a contains-match filter on the account phone number, read from the "phoneNumberLike" query
 * entry.
 */
package com.mirario.goa.account.repo.cond;

import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NumberKeyword  implements SqlCondition {
	
	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {
		
		String whereClause = "";
		String keyword = MapBeanUtils.getString(querys, "phoneNumberLike");
		if (StringUtils.isNotBlank(keyword)) {
			// Wrapping in % makes "138" match any number containing 138, not only ones that start
			// with it.
			keyword = ("%" + keyword.trim() + "%").trim();
			whereClause += " and account.PHONE_NUMBER like ? ";
			paramsCollector.add(keyword);
		}

		return whereClause;
	}
}
