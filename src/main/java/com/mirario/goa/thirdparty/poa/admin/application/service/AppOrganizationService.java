/*
 * Spring service declaring organization list, get, create, update and delete operations for a
 * third-party application administrator, each taking the application Id first. The list method
 * also accepts optional root and parent organization Ids and a keyword. An
 * ApplicationEventPublisher is injected for publishing Spring application events.
 */
package com.mirario.goa.thirdparty.poa.admin.application.service;

import com.mirario.goa.organization.domain.Organization;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * AppOrganizationService
 * 第三方应用管理员组织机构应用服务
 */
@Service
public class AppOrganizationService {

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
    public List<Organization> listOrganization(String applicationId, String rootOrganizationId, String parentOrganizationId, String keyword) {
        return null;
    }

	public Organization getOrganization(String applicationId, String organizationId) {
		Organization organization = null;
		
		return organization;
	}

	public Organization createOrganization(String applicationId) {
		Organization organization = null;
		
		return organization;
	}
	
	public Organization updateOrganization(String applicationId) {
		Organization organization = null;
		
		return organization;
	}
	
	public void deleteOrganization(String applicationId, String organizationId) {
		
	}
}
