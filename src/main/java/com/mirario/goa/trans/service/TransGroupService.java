/*
 * Applies user-group data pushed by a synchronisation source to the group store. saveOrUpdate
 * validates a TransGroupModel, adjusts the name suffix by group type, resolves a post category and
 * label codes, then either updates the group found by origin code or code, or inserts a new one.
 * remove disables a group found by code and publishes a log event and a group-updated event.
 * saveOrUpdateGroupAccount and removeGroupAccount resolve a group by code and an account by name,
 * then add a missing membership or delete one. A blank transOrigin is recorded as "trans" in the
 * add or edit account.
 */
package com.mirario.goa.trans.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.repo.AccountGroupRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.common.event.GeneralSysLogSaveEvent;
import com.mirario.goa.common.event.GroupUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.dto.GroupLabelModel;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.group.service.GroupLabelService;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.repo.LabelRepository;
import com.mirario.goa.trans.model.TransGroupAccountModel;
import com.mirario.goa.trans.model.TransGroupModel;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class TransGroupService {

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	@Autowired
	private DictionaryRepository dictionaryRepository;
	
	@Autowired
	private GroupRepository groupRepository;
	
	@Autowired
	private AccountRepository accountRepository;
	
	@Autowired
	private AccountGroupRepository accountGroupRepository;
	
	@Autowired
	private GroupService groupService;
	
	@Autowired
	private AccountGroupService accountGroupService;
	
	@Autowired
	private LabelRepository labelRepository;

	@Autowired
	private GroupLabelService groupLabelService;
	
	/**
	 * Builds a fresh Group from the model rather than editing the stored one, so on update the
	 * fields come from the model and the defaults below. Every check, including the label lookups,
	 * runs before the insert or update call.
	 */
	public Group saveOrUpdate(String transOrigin, TransGroupModel groupTransModel) {
		Group group = new Group();
		if(groupTransModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		
		if(StringUtils.isBlank(groupTransModel.getCode())) {
			throw new GoaValidateException("用户组代码不能为空");
		}
		
		if(StringUtils.isBlank(groupTransModel.getName())) {
			throw new GoaValidateException("用户组名称不能为空");
		}
		
		if(groupTransModel.getType() == null) {
			throw new GoaValidateException("用户组类型（1: 普通用户组, 2: 岗位用户组）不能为空");
		}
		
		if(groupTransModel.getState() == null) {
			throw new GoaValidateException("用户组状态（1: 启用, 0: 禁用）不能为空");
		}
		
		BeanUtils.copyProperties(groupTransModel, group);
		
		// Type "1" names get the suffix 用户组 and type "2" names get the suffix 岗位, added to the
		// trimmed name: " Sales " with type "1" becomes "Sales用户组". A name that already ends with
		// its suffix after trimming keeps the copied, untrimmed value.
		if("1".equals(groupTransModel.getType()) && (groupTransModel.getName() != null && !groupTransModel.getName().trim().isEmpty()) && (!groupTransModel.getName().trim().endsWith("用户组"))){
			group.setName(groupTransModel.getName().trim() + "用户组");
		}else if("2".equals(groupTransModel.getType()) && (groupTransModel.getName() != null && !groupTransModel.getName().trim().isEmpty()) && (!groupTransModel.getName().trim().endsWith("岗位"))) {
			group.setName(groupTransModel.getName().trim() + "岗位");
		}
		
		// A post group (type "2") must name a POST_CATEGORY dictionary entry. The value is tried
		// first as an entry code and then as an entry id, and a blank or unresolved value is
		// rejected.
		if("2".equals(groupTransModel.getType())) {
			if(StringUtils.isNotBlank(groupTransModel.getCategoryCode())) {
				Dictionary category = dictionaryRepository.findDictionaryByTypeCode("POST_CATEGORY", groupTransModel.getCategoryCode());
				if(category == null) {
					category = dictionaryRepository.findDictionaryByTypeID("POST_CATEGORY", groupTransModel.getCategoryCode());
				}
				if(category == null) {
					throw new GoaValidateException("岗位用户组的分类不存在");
				}
				group.setCategory(category);
			} else {
				throw new GoaValidateException("岗位用户组的分类不能为空");
			}
		}
		
		if(groupTransModel.getCommon() == null) {
			group.setCommon(true);
		} else {
			group.setCommon(groupTransModel.getCommon().booleanValue());
		}
		
		if(groupTransModel.getIsDataCenter() == null) {
			group.setIsDataCenter(true);
		} else {
			group.setIsDataCenter(groupTransModel.getIsDataCenter().booleanValue());
		}
		
		// A null common flag counts as common, matching the default above. A common group is tied
		// to no application, so applicationId becomes "-1" and the copied system and business
		// domain are cleared.
		if (groupTransModel.getCommon() == null || groupTransModel.getCommon()) {
			group.setApplicationId("-1");
			group.setSystemId(null);
			group.setBusinessDomainId(null);
		}
		
		// 先按原代码查找，再按代码查找已存在的用户组
		Group groupTmp = null;
		if(StringUtils.isNotBlank(groupTransModel.getOriginCode())) {
			groupTmp = this.groupService.selectByCode(groupTransModel.getOriginCode());
		}
		if(groupTmp == null) {
			groupTmp = this.groupService.selectByCode(groupTransModel.getCode());
		}
		
		// 岗位用户组的标签代码须全部存在，先校验再写入用户组
		Set<String> labelIds = null;
		// Labels are handled only for post groups with non-blank codes. Each comma-separated
		// segment is looked up as given, and repeated codes collapse into the set. Otherwise
		// labelIds stays null, and the label bindings are left alone below.
		if("2".equals(groupTransModel.getType()) && StringUtils.isNotBlank(groupTransModel.getLabelCodes())) {
			labelIds = new HashSet<String>();
			for(String labCode : groupTransModel.getLabelCodes().split(",")) {
				Label label = labelRepository.findByCode(labCode);
				if(label == null) {
					throw new GoaValidateException("标签不存在：" + labCode);
				}
				labelIds.add(label.getId());
			}
		}
		
		if(groupTmp == null) {
			if(StringUtils.isNotBlank(groupTransModel.getExternalId())) {
				group.setExternalId(groupTransModel.getExternalId());
			}
			group.setDeleted(false);
			group.setDeleteAccount(null);
			group.setDeleteTime(null);
			group.setAddAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
			group.setAddTime(DateUtils.now());
			// The id passed to the label binding comes from the object that insert returns.
			group = groupService.insert(group);
			if(labelIds != null) {
				this.groupLabelService.createBatchGroupLabel(new GroupLabelModel(new String[] {group.getId()}, labelIds.toArray(new String[labelIds.size()])));
			}
		} else {
			// The match supplies only its id. Clearing the deleted flag and the delete fields
			// revives a group whose deleted flag was set.
			String id = groupTmp.getId();
			group.setId(id);
			group.setDeleted(false);
			group.setDeleteAccount(null);
			group.setDeleteTime(null);
			group.setEditAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
			group.setEditTime(DateUtils.now());
			group = groupService.update(group);
			// Labels for an existing group go through updateBatch rather than
			// createBatchGroupLabel.
			if(labelIds != null) {
				this.groupLabelService.updateBatch(new GroupLabelModel(new String[] {group.getId()}, labelIds.toArray(new String[labelIds.size()])));
			}
		}
		
		return group;
	}
	
	/**
	 * Treats primaryKey as a group code, and an unknown code does nothing. The group is disabled
	 * with state 0 and saved through the repository directly. The events are published only after
	 * that update.
	 */
	public void remove(String transOrigin, String primaryKey) {
		String groupCode = primaryKey;
		Group group = groupService.selectByCode(groupCode);
		if(group != null) {
			
			// 逻辑注销：仅置为禁用状态，不做删除
			group.setState(0);
			group.setDeleted(false);
			group.setEditAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
			group.setEditTime(DateUtils.now());
			groupRepository.update(group);
			
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("注销用户组【"+group.getName()+"】（同步服务）"));
			// The update event carries the group id and a JSON snapshot of the disabled group.
			applicationEventPublisher.publishEvent(new GroupUpdatedEvent(group.getId(), JSONObject.toJSONString(group)));
		}
	}

	/**
	 * Adds a membership only when no account-group link exists yet. An unknown group code or
	 * account name throws GoaBaseException before any change.
	 */
	public void saveOrUpdateGroupAccount(TransGroupAccountModel groupAccountTransModel) {
		Group group = groupRepository.selectByCode(groupAccountTransModel.getGroupCode());
		if(group == null) {
			throw new GoaBaseException("Group not exist");
		}
		Account account = accountRepository.findByAccountName(groupAccountTransModel.getAccountName());
		if(account == null) {
			throw new GoaBaseException("Account not exist");
		}
		
		String groupId = group.getId();
		String accountId = account.getId();
		
		AccountGroup ag = this.accountGroupService.getAccountGroup(accountId, groupId);
		if(ag == null) {
			this.accountGroupService.addAccountGroup(account, group);
		}
	}

	/**
	 * Resolves the group and the account in the same way as saveOrUpdateGroupAccount. It then asks
	 * the account-group service to delete the link without first checking that the link exists.
	 */
	public void removeGroupAccount(TransGroupAccountModel groupAccountTransModel) {
		Group group = groupRepository.selectByCode(groupAccountTransModel.getGroupCode());
		if(group == null) {
			throw new GoaBaseException("Group not exist");
		}
		Account account = accountRepository.findByAccountName(groupAccountTransModel.getAccountName());
		if(account == null) {
			throw new GoaBaseException("Account not exist");
		}
		
		String groupId = group.getId();
		String accountId = account.getId();
		this.accountGroupService.delAccountGroup(accountId, groupId);
	}

}
