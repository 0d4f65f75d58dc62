/*
 * Matches the "userAndNumberKeyword" entry as a substring of the account name, user name,
 * certificate number or phone number, and any one match is enough.
 */
package com.mirario.goa.account.repo.cond;

import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UserAndNumberKeyword implements SqlCondition {
	
	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {
		
		String whereClause = "";
		String keyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
		if (StringUtils.isNotBlank(keyword)) {
			// Unlike Keyword, % goes on both sides, so the match is a substring match.
			keyword = ("%" + keyword.trim() + "%").trim();
			whereClause += " and ( account.ACCOUNT_NAME like ? " +
					"OR account.USER_NAME like ? " +
					"OR account.CERTIFICATE_NUMBER like ? " +
					"OR account.PHONE_NUMBER like ? )";
			// The same value is added four times, once for each placeholder in the clause.
			paramsCollector.add(keyword);
			paramsCollector.add(keyword);
			paramsCollector.add(keyword);
			paramsCollector.add(keyword);
		}
		return whereClause;
	}
}
