/*
 * Declares organization data access: filtered lists and pages returned as map rows, lookups by
 * code or by name (optionally under a parent), sub-organization id queries under a parent, a
 * root-id update by parent, a page by label, and next-code lookup by code length.
 */
package com.mirario.goa.organization.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.organization.domain.Organization;

import java.util.List;
import java.util.Map;

public interface OrganizationRepository extends ISimpleBaseRepository {
	List<Map> getOrganizationList(Map<String, Object> querys);

	PageModel<Map> getOrganizationPage(Map<String, Object> querys,
										  Integer pageIndex, Integer pageSize);

	@Deprecated
	Map<String, Map> getOrganizationMap();

	Map<String, Organization> getMapCodeOrganization();

	/**
	 * Has the same shape as the label repository's getParams, which appends filter clauses to sql
	 * and their bind values, in placeholder order, to params.
	 */
	String getParams(String sql, List<Object> params,
					 Map<String, Object> querys);

	String getAllSubIdsByparentId(String parentId, String organizationId);

	List<String> getDirectSubIdListByparentId(List<String> ids, String parentId);

	List<String> getAllSubIdListByParentId(List<String> ids, String parentId);

	Organization findByCode(String code);

	Organization findByName(String name);

	Organization findByName(String name, String parentOrgId);

	void updateRootOrganizationIdByParentId(String id, String rootOrganizationId);

	PageModel<Map> getOrganizationPageByLabel(String labelId,
			Map<String, Object> querys, Integer pageIndex, Integer pageSize);

	/**
	 * Takes a code length and returns, as map rows, the next numeric code among the codes of that
	 * length (max(CODE)+1).
	 */
	List<Map> getOrgCodeByCodeLen(int codeLen);

}
