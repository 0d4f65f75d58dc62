/*
 * Adds a contains-match filter on the name of the account's organization, read from the
 * "orgNameLike" query entry; a missing or blank entry yields an empty string and no parameter.
 */
package com.mirario.goa.account.repo.cond;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class OrgNameLike implements SqlCondition{

	@Override
	public String buildCondition(Map<String,Object> querys, List<Object> paramsCollector) {
		
		String whereClause = "";
		String keyword = ObjectUtils.toString(querys.get("orgNameLike"));
		if (StringUtils.isNotBlank(keyword)) {
			keyword = ("%" + keyword.trim() + "%").trim();
			whereClause += " and account.ORGANIZATION_ID IN (select accountOrganization.ID FROM "
			+ "TB_B_ORGANIZATION accountOrganization where accountOrganization.NAME like ?) ";
			paramsCollector.add(keyword);
		}
		return whereClause;
	}
}
