/*
 * Builds up to three account filters from organization membership in TB_B_ACCOUNT_ORGANIZATION:
 * one for "partTimeOrganizationIds" that counts only rows with MAIN_ORG = 0, and two for
 * "multiOrgIds" and "multiOrgCodes" that count MAIN_ORG 0 or 1, the last matching organizations by
 * code. Each entry may be a comma-separated String or a String array. Each clause is appended only
 * when its list is non-empty, and the lists enter paramsCollector in the same order as the
 * clauses.
 */
package com.mirario.goa.account.repo.cond;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PartTimeOrgIdsIn  implements SqlCondition{
	
	@Override
	public String buildCondition(Map<String,Object> querys, List<Object> paramsCollector) {
		
		String whereClause = "";

		//兼岗人员
		List<String> partTimeOrganizationIds=new ArrayList<String>();
		Object partTimeOrganizationIdsObj = querys.get("partTimeOrganizationIds");
		if(partTimeOrganizationIdsObj != null) {
			if((partTimeOrganizationIdsObj instanceof String) && StringUtils.isNotBlank(String.valueOf(partTimeOrganizationIdsObj))){
				String[] ids = ((String)partTimeOrganizationIdsObj).split(",");
				for (String orgId : ids) {
					partTimeOrganizationIds.add(orgId);
				}
			}else if((partTimeOrganizationIdsObj instanceof String[]) && ((String[])partTimeOrganizationIdsObj).length>0){
				for (String orgId : (String[])partTimeOrganizationIdsObj) {
					partTimeOrganizationIds.add(orgId);
				}
			}
		}
		if(partTimeOrganizationIds!=null && partTimeOrganizationIds.size()>0) {
			// Matching is by ACCOUNT_NAME rather than ID, so an account passes when any account
			// row with the same name holds a non-main membership in a listed organization.
			whereClause += " and account.ACCOUNT_NAME in (SELECT  ACCOUNT_NAME FROM  TB_B_ACCOUNT account "+
					" LEFT JOIN TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID "+ 
					"  WHERE ao.MAIN_ORG = 0 AND ao.ORGANIZATION_ID in (?) ) " ;
			paramsCollector.add(partTimeOrganizationIds);
		}
		
		//全职兼岗人员
		List<String> multiOrgIds=new ArrayList<String>();
		// This filter and the next share one heading comment but read different keys and are
		// independent; when both are set, an account must pass both.
		Object multiOrgIdsObj = querys.get("multiOrgIds");
		if(multiOrgIdsObj != null) {
			if((multiOrgIdsObj instanceof String) && StringUtils.isNotBlank(String.valueOf(multiOrgIdsObj))){
				String[] ids = ((String)multiOrgIdsObj).split(",");
				for (String orgId : ids) {
					multiOrgIds.add(orgId);
				}
			}else if((multiOrgIdsObj instanceof String[]) && ((String[])multiOrgIdsObj).length>0){
				for (String orgId : (String[])multiOrgIdsObj) {
					multiOrgIds.add(orgId);
				}
			}
		}
		if(multiOrgIds!=null && multiOrgIds.size()>0) {
			whereClause += " and account.ACCOUNT_NAME in (SELECT  ACCOUNT_NAME FROM  TB_B_ACCOUNT account "+
					" LEFT JOIN TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID "+ 
					"  WHERE (ao.MAIN_ORG = 0 or ao.MAIN_ORG = 1) AND ao.ORGANIZATION_ID in (?) ) ";
			paramsCollector.add(multiOrgIds);
		}
		
		//全职兼岗人员
		List<String> multiOrgCodes=new ArrayList<String>();
		Object multiOrgCodesObj = querys.get("multiOrgCodes");
		if(multiOrgCodesObj != null) {
			if((multiOrgCodesObj instanceof String) && StringUtils.isNotBlank(String.valueOf(multiOrgCodesObj))){
				String[] codes = ((String)multiOrgCodesObj).split(",");
				for (String orgCode : codes) {
					multiOrgCodes.add(orgCode);
				}
			}else if((multiOrgCodesObj instanceof String[]) && ((String[])multiOrgCodesObj).length>0){
				for (String orgCode : (String[])multiOrgCodesObj) {
					multiOrgCodes.add(orgCode);
				}
			}
		}
		if(multiOrgCodes!=null && multiOrgCodes.size()>0) {
			// Codes are resolved through TB_B_ORGANIZATION, so unlike multiOrgIds this filter
			// takes organization codes, not IDs.
			whereClause += " and account.ACCOUNT_NAME in (SELECT  ACCOUNT_NAME FROM  TB_B_ACCOUNT account "+
					" LEFT JOIN TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID "+ 
					"  LEFT JOIN TB_B_ORGANIZATION o ON ao.ORGANIZATION_ID = o.ID "+ 
					"  WHERE (ao.MAIN_ORG = 0 or ao.MAIN_ORG = 1) AND o.CODE in (?) ) ";
			paramsCollector.add(multiOrgCodes);
		}
		
		
		return whereClause;
	}
	
}
