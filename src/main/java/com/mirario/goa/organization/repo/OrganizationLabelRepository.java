/*
 * Declares data operations on organization–label links: a filtered page, lists by organization or
 * by label, a lookup by both ids, creation, several deletion routes, and a FLAG column that
 * updateFlag writes and that getFlagDelList and deleteByLabelCategoryIdFlag read back.
 */
package com.mirario.goa.organization.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.domain.OrganizationLabel;
import com.mirario.goa.system.domain.Label;

import java.util.List;
import java.util.Map;

public interface OrganizationLabelRepository extends ISimpleBaseRepository {
	PageModel<Map> getOrganizationLabelPage(Map<String, Object> querys,
                                                   Integer pageIndex, Integer pageSize);

	List<OrganizationLabel> getOrganizationLabelList(String organizationId);

	List<OrganizationLabel> getOrganizationLabelListByLabelId(String labelId);

	void createOrganizationLabel(Organization organization, Label label);

	void delete(OrganizationLabel organizationLabel);

	void deleteByKeys(String[] ids);

	void deleteByLabelId(String labelId);

	OrganizationLabel getOrganizationLabel(String organizationId, String labelId);

	/**
	 * In the Dameng implementation, each blank argument among the three filters is skipped, so
	 * passing all three blank sets flag on every row.
	 */
	void updateFlag(String labelCategoryId, String labelId, String organizationId, String flag);

	List<OrganizationLabel> getFlagDelList(String labelCategoryId);

	void deleteByLabelCategoryIdFlag(String labelCategoryId,String flag);
}
