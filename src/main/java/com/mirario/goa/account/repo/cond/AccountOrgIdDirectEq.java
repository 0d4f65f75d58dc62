/*
 * Adds a filter that keeps accounts with a TB_B_ACCOUNT_ORGANIZATION row for exactly the id under
 * "accountOrgIdDirect". A blank or missing id adds neither text nor a parameter. Otherwise the
 * trimmed id becomes one parameter, appended after any earlier ones.
 */
package com.mirario.goa.account.repo.cond;

import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Accounts linked (main or part-time) directly to the organization "accountOrgIdDirect".
 */
public class AccountOrgIdDirectEq implements SqlCondition {

	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		String accountOrgIdDirect = MapBeanUtils.getString(querys, "accountOrgIdDirect");
		if (StringUtils.isNotBlank(accountOrgIdDirect)) {
			// Only direct links match here, so organizations below this one are not searched;
			// AccountOrgIdSubIn covers the whole sub-tree.
			whereClause += " and account.ID in (select ao.ACCOUNT_ID from TB_B_ACCOUNT_ORGANIZATION ao where ao.ORGANIZATION_ID = ?) ";
			paramsCollector.add(accountOrgIdDirect.trim());
		}
		return whereClause;
	}
}
