package com.mirario.goa.account.repo.cond;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Contains match of one keyword on the account name or the user name; the keyword is bound twice.
 */
public class AccountNameUserNameLike implements SqlCondition {

	private final String paramName;

	public AccountNameUserNameLike(String paramName) {
		this.paramName = paramName;
	}

	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		String keyword = ObjectUtils.toString(querys.get(paramName));
		if (StringUtils.isNotBlank(keyword)) {
			// A keyword of "  ab " becomes "%ab%", a contains match on the trimmed text.
			keyword = ("%" + keyword.trim() + "%").trim();
			whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
			// Added twice, once for each placeholder in the OR. Both names are searched with the
			// same keyword.
			paramsCollector.add(keyword);
			paramsCollector.add(keyword);
		}
		return whereClause;
	}
}
