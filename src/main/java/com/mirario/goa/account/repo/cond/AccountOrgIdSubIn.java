/*
 * Adds a filter that keeps accounts linked to any organization id in the list that
 * organizationRepository returns for the trimmed "accountOrgIdSub" value. The whole list is added
 * as one parameter for the single placeholder, so the parameter count stays at one whatever the
 * list size. A blank or missing id adds nothing.
 */
package com.mirario.goa.account.repo.cond;

import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.repo.OrganizationRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Accounts linked (main or part-time) to the organization "accountOrgIdSub" or any organization
 * below it.
 */
public class AccountOrgIdSubIn implements SqlCondition {

	private final OrganizationRepository organizationRepository;

	public AccountOrgIdSubIn(OrganizationRepository organizationRepository) {
		this.organizationRepository = organizationRepository;
	}

	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		String accountOrgIdSub = MapBeanUtils.getString(querys, "accountOrgIdSub");
		if (StringUtils.isNotBlank(accountOrgIdSub)) {
			// A new empty list is passed in along with the parent id, and the returned list is
			// what gets bound.
			List<String> idList = organizationRepository.getAllSubIdListByParentId(new ArrayList<String>(), accountOrgIdSub.trim());
			whereClause += " and account.ID in (select ao.ACCOUNT_ID from TB_B_ACCOUNT_ORGANIZATION ao where ao.ORGANIZATION_ID in (?)) ";
			// The clause and its parameter are added even when the returned id list is empty.
			paramsCollector.add(idList);
		}
		return whereClause;
	}
}
