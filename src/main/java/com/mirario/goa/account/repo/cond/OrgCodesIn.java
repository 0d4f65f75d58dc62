/*
 * Keeps accounts whose organization, looked up by code in TB_B_ORGANIZATION, is one of the codes
 * in the "organizationCodes" query entry, given as a comma-separated String or a String array.
 */
package com.mirario.goa.account.repo.cond;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OrgCodesIn implements SqlCondition{
	
	@Override
	public String buildCondition(Map<String,Object> querys, List<Object> paramsCollector) {
		
		String whereClause = "";

		List<String> orgCodes = new ArrayList<String>();
		Object orgCodesObj = querys.get("organizationCodes");
		if (orgCodesObj != null) {
			if ((orgCodesObj instanceof String) && StringUtils.isNotBlank(String.valueOf(orgCodesObj))) {
				String[] codes = ((String) orgCodesObj).split(",");
				for (String orgCode : codes) {
					orgCodes.add(orgCode);
				}
			} else if ((orgCodesObj instanceof String[]) && ((String[]) orgCodesObj).length > 0) {
				for (String orgCode : (String[]) orgCodesObj) {
					orgCodes.add(orgCode);
				}
			}
		}
		// A missing or empty entry adds nothing; otherwise the code list goes into paramsCollector
		// as the single value for the IN placeholder.
		if (orgCodes != null && orgCodes.size() > 0) {
			whereClause += " and account.ORGANIZATION_ID in (select ID from TB_B_ORGANIZATION where CODE in (?) ) ";
			paramsCollector.add(orgCodes);
		}

		return whereClause;
	}
}
