/*
 * Applies organization data pushed by a synchronisation source, with each public method running in
 * one transaction. saveOrUpdate validates a TransOrganizationModel and requires a type code that
 * resolves to an ORGANIZATION_TYPE dictionary entry. It resolves the parent organization and
 * converts label codes to label ids, then hands the organization and ids to OrganizationService.
 * That service either creates the organization or updates the one matched by origin code or code.
 * remove finds an organization by code, sets it to state 2 and disabled instead of deleting it,
 * and publishes a log event and an organization-updated event. A blank transOrigin is recorded as
 * "trans".
 */
package com.mirario.goa.trans.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.GeneralSysLogSaveEvent;
import com.mirario.goa.common.event.OrganizationUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.organization.service.OrganizationService;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.repo.LabelRepository;
import com.mirario.goa.trans.model.TransOrganizationModel;

import java.util.HashSet;
import java.util.Set;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class TransOrganizationService {

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	@Autowired
	private OrganizationRepository organizationRepository;
	
	@Autowired
	private OrganizationService organizationService;
	
	@Autowired
	private DictionaryRepository dictionaryRepository;
	
	@Autowired
	private LabelRepository labelRepository;

	/**
	 * The enable flag and the parent code are mandatory. A blank type code is rejected at the
	 * final else, after these checks and copyProperties but before any lookup or write.
	 */
	@Transactional
	public Organization saveOrUpdate(String transOrigin, TransOrganizationModel organizationTransModel) {
		Organization organization = new Organization();
        if(organizationTransModel == null) {
            throw new GoaValidateException("参数属性不能为空");
        }
        
        if(StringUtils.isBlank(organizationTransModel.getCode())) {
            throw new GoaValidateException("组织机构代码不能为空");
        }

        if(StringUtils.isBlank(organizationTransModel.getName())) {
            throw new GoaValidateException("组织机构名称不能为空");
        }
        
        if(organizationTransModel.getEnable() == null) {
            throw new GoaValidateException("组织机构是否启用不能为空");
        }
        
        if(StringUtils.isBlank(organizationTransModel.getParentOrganizationCode())) {
            throw new GoaValidateException("所属的父级组织机构不能为空");
        }
        
        BeanUtils.copyProperties(organizationTransModel, organization);
        
		// The type code is tried as an ORGANIZATION_TYPE entry code and then as an entry id. The
		// whole save path lives inside this branch.
		if(StringUtils.isNotBlank(organizationTransModel.getTypeCode())) {
			Dictionary type = dictionaryRepository.findDictionaryByTypeCode("ORGANIZATION_TYPE", organizationTransModel.getTypeCode());
			if(type == null) {
				type = dictionaryRepository.findDictionaryByTypeID("ORGANIZATION_TYPE", organizationTransModel.getTypeCode());
			}
			if(type == null) {
				throw new GoaValidateException("组织机构类型不存在");
			}
			organization.setType(type);
			
			if(organizationTransModel.getIsDataCenter() == null) {
				organization.setIsDataCenter(true);
			} else {
				organization.setIsDataCenter(organizationTransModel.getIsDataCenter().booleanValue());
			}

			// The parent value is tried as an organization code and then as a primary key. For
			// example, "HQ" finds the organization coded "HQ" if there is one, otherwise the one
			// whose id is "HQ". If neither exists, the request is rejected.
			Organization organizationParent = this.organizationRepository.findByCode(organizationTransModel.getParentOrganizationCode());
			if(organizationParent == null) {
				organizationParent = this.organizationRepository.find(Organization.class, organizationTransModel.getParentOrganizationCode());
			}
			if(organizationParent == null) {
				throw new GoaValidateException("所属的父级组织机构不存在");
			}
			organization.setParentOrganization(organizationParent);
			
			// 先按原代码查找，再按代码查找已存在的组织机构
			Organization organizationTmp = null;
			if(StringUtils.isNotBlank(organizationTransModel.getOriginCode())) {
				organizationTmp = this.organizationRepository.findByCode(organizationTransModel.getOriginCode());
			}
	        if(organizationTmp == null) {
	        	organizationTmp = this.organizationRepository.findByCode(organizationTransModel.getCode());
	        }
	        if(organizationTmp == null) {
	        	if(StringUtils.isNotBlank(organizationTransModel.getExternalId())) {
	        		organization.setExternalId(organizationTransModel.getExternalId());
	        	}
				organization.setDeleted(false);
				organization.setDeleteAccount(null);
				organization.setDeleteTime(null);
				organization.setAddAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
				organization.setAddTime(DateUtils.now());
				
				//带标签的创建
				Set<String> labelIds = new HashSet<String>();
				String labelCodes = organizationTransModel.getLabelCodes();
				if(StringUtils.isNotBlank(labelCodes)) {
					// Every label code must resolve; an unknown code is rejected as a validation
					// error. With no codes an empty array is passed.
					String[] labCodes = labelCodes.split(",");
					for(String labCode : labCodes) {
						Label label = labelRepository.findByCode(labCode);
						if(label == null) {
							throw new GoaValidateException("标签不存在");
						}
						labelIds.add(label.getId());
					}
				}
				// The return value of createOrganization is not used, so the method returns the
				// organization built here.
				this.organizationService.createOrganization(organization, labelIds.toArray(new String[labelIds.size()]));
	        } else {
	        	// The matched record supplies only its id. All other fields come from the model
	        	// and from the resolved type and parent.
	        	String id = organizationTmp.getId();
	    		// 父节点不能为自身
	    		if(organizationParent.getId().equals(id)) {
	    			throw new GoaSystemException("所属的父组织机构不能选择自身");
	    		}
	        	
	        	organization.setId(id);
				organization.setDeleted(false);
				organization.setDeleteAccount(null);
				organization.setDeleteTime(null);
				organization.setEditAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
				organization.setEditTime(DateUtils.now());
				
				//带标签的更新
				Set<String> labelIds = new HashSet<String>();
				// Label codes are resolved as on the create path, and an unknown code aborts
				// before updateOrganization is called.
				String labelCodes = organizationTransModel.getLabelCodes();
				if(StringUtils.isNotBlank(labelCodes)) {
					String[] labCodes = labelCodes.split(",");
					for(String labCode : labCodes) {
						Label label = labelRepository.findByCode(labCode);
						if(label == null) {
							throw new GoaValidateException("标签不存在");
						}
						labelIds.add(label.getId());
					}
				}
				this.organizationService.updateOrganization(organization, labelIds.toArray(new String[labelIds.size()]));
	        }
        } else {
        	// Reached when the type code is blank; nothing has been written yet.
        	throw new GoaValidateException("组织机构类型不能为空");
        }
        return organization;
	}
	
	@Transactional
	public void remove(String transOrigin, String primaryKey) {
		String code = primaryKey;
		Organization organization = organizationRepository.findByCode(code);
		if(organization != null) {
			
			// The record stays undeleted, with state 2 and enable false. It is saved through the
			// repository before the log and update events, and the update event carries a JSON
			// snapshot.
			organization.setState(2);
			organization.setEnable(false);
			organization.setDeleted(false);
			organization.setEditAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
			organization.setEditTime(DateUtils.now());
			organizationRepository.update(organization);
			
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("注销组织机构【"+organization.getName()+"】（同步服务）"));
			applicationEventPublisher.publishEvent(new OrganizationUpdatedEvent(organization.getId(), JSONObject.toJSONString(organization)));
		}
		
	}

}
