/*
 * Maintains the links between groups and labels. createBatchGroupLabel adds one link for every
 * pair of a group and a label. updateBatch makes each group's links match a requested label list.
 * Both resolve ids through getGroup and getLabel, which turn a blank or unknown id into
 * GoaValidateException, so a bad id stops the call at that point.
 */
package com.mirario.goa.group.service;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.domain.GroupLabel;
import com.mirario.goa.group.dto.GroupLabelModel;
import com.mirario.goa.group.repo.GroupLabelRepository;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.LabelRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GroupLabelService {

	@Autowired
	private GroupLabelRepository groupLabelRepository;

	@Autowired
	private LabelRepository labelRepository;

	@Autowired
	private GroupService groupService;

	/**
	 * Binds every group to every label; no labels binds nothing.
	 */
	@Transactional
	public void createBatchGroupLabel(GroupLabelModel groupLabelModel) {
		if (groupLabelModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		String[] groupIds = groupLabelModel.getGroupIds();
		String[] labelIds = groupLabelModel.getLabelIds();
		// Groups are checked before labels, so a missing group list fails even when there is
		// nothing to bind.
		if (groupIds == null || groupIds.length <= 0) {
			throw new GoaValidateException("标签没有绑定用户组");
		}
		if (labelIds == null || labelIds.length <= 0) {
			return;
		}
		// Nothing is de-duplicated, and each label is fetched again for every group. For example,
		// groupIds {g1, g2} with labelIds {l1, l2, l3} gives six label lookups and six
		// createGroupLabel calls.
		for (String groupId : groupIds) {
			Group group = getGroup(groupId);
			for (String labelId : labelIds) {
				groupLabelRepository.createGroupLabel(group, getLabel(labelId));
			}
		}
	}

	/**
	 * Makes the labels of each group exactly labelIds: bindings already there are kept, missing
	 * ones created and the others deleted. A null labelIds changes nothing.
	 */
	@Transactional
	public void updateBatch(GroupLabelModel groupLabelModel) {
		if (groupLabelModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		String[] groupIds = groupLabelModel.getGroupIds();
		String[] labelIds = groupLabelModel.getLabelIds();
		// Labels are checked first, so a null labelIds returns even when no groups are given. An
		// empty array instead runs the loop and deletes every link of each listed group.
		if (labelIds == null) {
			return;
		}
		if (groupIds == null || groupIds.length <= 0) {
			throw new GoaValidateException("标签没有绑定用户组");
		}
		for (String groupId : groupIds) {
			// Blank group ids are skipped here, whereas getGroup would reject them.
			if (StringUtils.isBlank(groupId)) {
				continue;
			}
			Group group = getGroup(groupId);
			Map<String, GroupLabel> existGroupLabelMap = new HashMap<>();
			List<GroupLabel> groupLabels = groupLabelRepository.getGroupLabelList(groupId);
			for (GroupLabel groupLabel : groupLabels) {
				existGroupLabelMap.put(groupLabel.getLabel().getId(), groupLabel);
			}
			for (String labelId : labelIds) {
				if (StringUtils.isBlank(labelId)) {
					continue;
				}
				// The remove call both finds an existing link and takes it out of the map, so the
				// map then holds exactly the links to delete. For example, existing {l1, l2} with
				// requested {l2, l3} keeps l2, creates l3 and deletes l1.
				if (existGroupLabelMap.remove(labelId) != null) {
					continue;
				}
				groupLabelRepository.createGroupLabel(group, getLabel(labelId));
			}
			for (GroupLabel groupLabel : existGroupLabelMap.values()) {
				groupLabelRepository.delete(groupLabel);
			}
		}
	}

	/**
	 * GroupService.selectById returns null for an unknown id, which becomes a validation error
	 * here.
	 */
	private Group getGroup(String groupId) {
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		Group group = groupService.selectById(groupId);
		if (group == null) {
			throw new GoaValidateException("用户组不存在");
		}
		return group;
	}

	private Label getLabel(String labelId) {
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		Label label = labelRepository.findByKey(Label.class, labelId);
		if (label == null) {
			throw new GoaValidateException("标签不存在");
		}
		return label;
	}
}
