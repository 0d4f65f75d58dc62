package com.mirario.goa.poa.model;

import com.mirario.goa.organization.domain.Organization;

import java.util.Map;

import org.springframework.beans.BeanUtils;

/**
 * Organization view of the poa program: the fields of the organization domain's model, built from
 * a row of OrganizationRepository.getOrganizationList or from an Organization entity.
 */
public class OrganizationModel extends com.mirario.goa.organization.dto.OrganizationModel {

	private static final long serialVersionUID = 4520851193605826318L;

	public static OrganizationModel convertFromMap(Map map) {
		OrganizationModel model = new OrganizationModel();
		// The parent's convertFromMap returns the parent type, which cannot be cast down.
		// copyProperties copies each property with a matching getter and setter into this subclass
		// instance.
		BeanUtils.copyProperties(com.mirario.goa.organization.dto.OrganizationModel.convertFromMap(map), model);
		return model;
	}

	/**
	 * The label fields stay null: the entity does not carry its labels.
	 */
	public static OrganizationModel convertFromOrganization(Organization organization) {
		OrganizationModel model = new OrganizationModel();
		model.setId(organization.getId());
		model.setCode(organization.getCode());
		model.setName(organization.getName());
		model.setDescription(organization.getDescription());
		model.setIsRootOrganization(organization.getIsRootOrganization());
		model.setRootOrganizationId(organization.getRootOrganizationId());
		// Without a parent, for example at a root organization, the parent id, code and name stay
		// null.
		Organization parent = organization.getParentOrganization();
		if (parent != null) {
			model.setParentId(parent.getId());
			model.setParentCode(parent.getCode());
			model.setParentName(parent.getName());
		}
		model.setState(organization.getState());
		model.setEnable(organization.getEnable());
		model.setIsDataCenter(organization.getIsDataCenter());
		model.setSort(organization.getSort());
		// With no type, the type id, code and name stay null.
		if (organization.getType() != null) {
			model.setTypeId(organization.getType().getId());
			model.setTypeCode(organization.getType().getCode());
			model.setTypeName(organization.getType().getName());
		}
		return model;
	}
}
