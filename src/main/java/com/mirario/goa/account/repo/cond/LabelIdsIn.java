/*
 * Builds up to two account filters from label query entries: one by label ID, fed by both
 * "labelIds" and "labelIdsOfAccount", and one by label code, fed by both "labelCodes" and
 * "labelCodesOfAccount". Each entry may be a comma-separated String or a String array. The two
 * clauses are joined with and, so an account must carry a matching label for each filter used, and
 * the ID list goes into paramsCollector before the code list to match the placeholder order.
 */
package com.mirario.goa.account.repo.cond;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LabelIdsIn implements SqlCondition {
	
	@Override
	public String buildCondition(Map<String,Object> querys, List<Object> paramsCollector) {
		
		String whereClause = "";
		
		List<String> labelIds=new ArrayList<String>();
		Object labelIdsObj= querys.get("labelIds");
		if(labelIdsObj != null) {
			if((labelIdsObj instanceof String) && StringUtils.isNotBlank(String.valueOf(labelIdsObj))){
				String[] codes = ((String)labelIdsObj).split(",");
				for (String orgCode : codes) {
					labelIds.add(orgCode);
				}
			}else if((labelIdsObj instanceof String[]) && ((String[])labelIdsObj).length>0){
				for (String orgCode : (String[])labelIdsObj) {
					labelIds.add(orgCode);
				}
			}
		}
		// The second key adds to the same list, so "labelIds"="1,2" with "labelIdsOfAccount"="3"
		// gives [1, 2, 3] and a single IN clause; duplicates are kept.
		labelIdsObj= querys.get("labelIdsOfAccount");
		if(labelIdsObj != null) {
			if((labelIdsObj instanceof String) && StringUtils.isNotBlank(String.valueOf(labelIdsObj))){
				String[] codes = ((String)labelIdsObj).split(",");
				for (String orgCode : codes) {
					labelIds.add(orgCode);
				}
			}else if((labelIdsObj instanceof String[]) && ((String[])labelIdsObj).length>0){
				for (String orgCode : (String[])labelIdsObj) {
					labelIds.add(orgCode);
				}
			}
		}
		if(labelIds!=null && labelIds.size()>0) {
			whereClause += " and account.ID in (SELECT  al.ACCOUNT_ID FROM  TB_B_ACCOUNT_LABEL al "+ 
					"  INNER JOIN TB_B_LABEL l ON l.ID = al.LABEL_ID "+ 
					"  WHERE al.LABEL_ID in (?)) ";
			paramsCollector.add(labelIds);
		}
		
		// The code filter joins TB_B_LABEL to compare l.CODE, while the ID filter above compares
		// al.LABEL_ID directly.
		List<String> labelCodes=new ArrayList<String>();
		Object labelCodesObj= querys.get("labelCodes");
		if(labelCodesObj != null) {
			if((labelCodesObj instanceof String) && StringUtils.isNotBlank(String.valueOf(labelCodesObj))){
				String[] codes = ((String)labelCodesObj).split(",");
				for (String labCode : codes) {
					labelCodes.add(labCode);
				}
			}else if((labelCodesObj instanceof String[]) && ((String[])labelCodesObj).length>0){
				for (String labCode : (String[])labelCodesObj) {
					labelCodes.add(labCode);
				}
			}
		}
		labelCodesObj= querys.get("labelCodesOfAccount");
		if(labelCodesObj != null) {
			if((labelCodesObj instanceof String) && StringUtils.isNotBlank(String.valueOf(labelCodesObj))){
				String[] codes = ((String)labelCodesObj).split(",");
				for (String labCode : codes) {
					labelCodes.add(labCode);
				}
			}else if((labelCodesObj instanceof String[]) && ((String[])labelCodesObj).length>0){
				for (String labCode : (String[])labelCodesObj) {
					labelCodes.add(labCode);
				}
			}
		}
		// Skipped when neither code key yields anything, which leaves only the ID clause or an
		// empty string.
		if(labelCodes!=null && labelCodes.size()>0) {
			whereClause += " and account.ID in (SELECT  al.ACCOUNT_ID FROM  TB_B_ACCOUNT_LABEL al "+ 
					"  INNER JOIN TB_B_LABEL l ON l.ID = al.LABEL_ID "+ 
					"  WHERE l.CODE in (?)) ";
			paramsCollector.add(labelCodes);
		}
		
		return whereClause;
	}
}
