/*
 * Builds a filter that keeps accounts whose identity type has one of the codes in the
 * "identityTypeCodes" query entry, which may be a comma-separated String or a String array. When
 * the gathered list is non-empty, the clause is returned and the list itself is added to
 * paramsCollector as one value.
 */
package com.mirario.goa.account.repo.cond;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class IdentityTypeCodesIn implements SqlCondition{

	@Override
	public String buildCondition(Map<String,Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		List<String> identityTypeCodes=new ArrayList<String>();
		
		Object identityTypeCodesObj = querys.get("identityTypeCodes");
		if(identityTypeCodesObj != null) {
			if((identityTypeCodesObj instanceof String) && StringUtils.isNotBlank(String.valueOf(identityTypeCodesObj))){
				// Entries are not trimmed, so "A, B" gives "A" and " B" with its leading space.
				String[] codes = ((String)identityTypeCodesObj).split(",");
				for (String orgCode : codes) {
					identityTypeCodes.add(orgCode);
				}
			}else if((identityTypeCodesObj instanceof String[]) && ((String[])identityTypeCodesObj).length>0){
				for (String orgCode : (String[])identityTypeCodesObj) {
					identityTypeCodes.add(orgCode);
				}
			}
		}
		if(identityTypeCodes!=null && identityTypeCodes.size()>0) {
			whereClause += " and account.IDENTITY_TYPE_ID in (select ID from TB_B_IDENTITY_TYPE where CODE in (?) ) ";
			paramsCollector.add(identityTypeCodes);
		}
		
		return whereClause;
	}
}
