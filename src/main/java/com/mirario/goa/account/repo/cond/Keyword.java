/*
 * Matches one keyword against the account name, user name, identity type name and organization
 * name, and any one match is enough.
 */
package com.mirario.goa.account.repo.cond;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class Keyword implements SqlCondition{
	
	@Override
	public String buildCondition(Map<String,Object> querys, List<Object> paramsCollector) {
		
		String whereClause = "";
		String keyword = ObjectUtils.toString(querys.get("keyword"));
		if (StringUtils.isNotBlank(keyword)) {
			// Only a trailing % is added, so "li" matches values that start with "li", not ones
			// that merely contain it.
			keyword = (keyword.trim() + "%").trim();
			whereClause += " and (  account.ACCOUNT_NAME like ?"+ 
					"  OR account.USER_NAME like ?"+ 
					"  OR account.IDENTITY_TYPE_ID IN (select accountIdentity.ID from TB_B_IDENTITY_TYPE accountIdentity where accountIdentity.NAME like ?)"+ 
					"  OR account.ORGANIZATION_ID IN (select accountOrganization.ID FROM TB_B_ORGANIZATION accountOrganization where accountOrganization.NAME like ?) )";
			// Four values are added because the clause holds four placeholders, and they must stay
			// in the same order.
			paramsCollector.add(keyword);
			paramsCollector.add(keyword);
			paramsCollector.add(keyword);
			paramsCollector.add(keyword);
		}
		return whereClause;
	}
}
