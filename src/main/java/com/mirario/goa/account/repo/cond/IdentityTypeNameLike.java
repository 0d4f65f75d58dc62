/*
 * Adds a contains-match filter on the name of the account's identity type, read from the
 * "identityTypeNameLike" query entry.
 */
package com.mirario.goa.account.repo.cond;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class IdentityTypeNameLike implements SqlCondition{

	@Override
	public String buildCondition(Map<String,Object> querys, List<Object> paramsCollector) {
		
		String whereClause = "";
		// ObjectUtils.toString turns a missing entry into an empty string, which the blank check
		// then skips, leaving no clause and no parameter.
		String keyword = ObjectUtils.toString(querys.get("identityTypeNameLike"));
		if (StringUtils.isNotBlank(keyword)) {
			keyword = ("%" + keyword.trim() + "%").trim();
			whereClause += " and account.IDENTITY_TYPE_ID IN (select accountIdentity.ID from TB_B_IDENTITY_TYPE accountIdentity where accountIdentity.NAME like ?) ";
			paramsCollector.add(keyword);
		}
		return whereClause;
	}
}
