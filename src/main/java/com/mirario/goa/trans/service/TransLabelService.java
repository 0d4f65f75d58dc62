/*
 * Creates or updates a Label from a TransLabelModel inside one transaction. It checks the required
 * fields, rejects a code already used for the same type, copies the properties and defaults
 * isDataCenter to true. It then saves a new label or updates the one found by code. The add and
 * edit accounts are always "trans".
 */
package com.mirario.goa.trans.service;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.organization.service.OrganizationService;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.repo.LabelRepository;
import com.mirario.goa.trans.model.TransLabelModel;

import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class TransLabelService {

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
	 * A type-and-code match throws first. So the update branch runs only when findByCode returns a
	 * label that the type-and-code query did not return.
	 */
	@Transactional
	public Label saveOrUpdate(TransLabelModel labelTransModel) {
		Label label = new Label();
        if(labelTransModel == null) {
            throw new GoaValidateException("参数属性不能为空");
        }

        if(StringUtils.isBlank(labelTransModel.getCode())) {
            throw new GoaValidateException("标签代码不能为空");
        }

        if(StringUtils.isBlank(labelTransModel.getName())) {
            throw new GoaValidateException("标签名称不能为空");
        }

        if(labelTransModel.getType() == null) {
            throw new GoaValidateException("标签类型不能为空");
        }

		List<Label> labelListByTypeAndCode = this.labelRepository.getLabelListByTypeAndCode(labelTransModel.getType(), labelTransModel.getCode());
		if(labelListByTypeAndCode != null && labelListByTypeAndCode.size() > 0) {
			throw new GoaValidateException("标签代码重复");
		}

        BeanUtils.copyProperties(labelTransModel, label);

		// A null isDataCenter in the model means true.
		if(labelTransModel.getIsDataCenter() == null) {
			label.setIsDataCenter(true);
		} else {
			label.setIsDataCenter(labelTransModel.getIsDataCenter().booleanValue());
		}

        // Only the id of the found label is reused; every other field comes from the model.
        Label labelTmp = this.labelRepository.findByCode(labelTransModel.getCode());
        if(labelTmp == null) {
        	if(StringUtils.isNotBlank(labelTransModel.getExternalId())) {
				label.setExternalId(labelTransModel.getExternalId());
        	}
			label.setDeleted(false);
			label.setDeleteAccount(null);
			label.setDeleteTime(null);
			label.setAddAccount("trans");
			label.setAddTime(DateUtils.now());
			// New labels go through save and existing ones through update. In both cases the
			// method returns the object built here.
			this.labelRepository.save(label);
        } else {
        	String id = labelTmp.getId();
        	label.setId(id);
			label.setDeleted(false);
			label.setDeleteAccount(null);
			label.setDeleteTime(null);
			label.setEditAccount("trans");
			label.setEditTime(DateUtils.now());
			this.labelRepository.update(label);
        }
        return label;
	}


}
