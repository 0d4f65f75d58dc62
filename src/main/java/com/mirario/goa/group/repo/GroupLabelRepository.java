package com.mirario.goa.group.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.domain.GroupLabel;
import com.mirario.goa.system.domain.Label;

import java.util.List;
import java.util.Map;

/**
 * Data access for the links between groups and labels.
 */
public interface GroupLabelRepository extends ISimpleBaseRepository {

	PageModel<Map> getGroupLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize);

	/**
	 * Link rows as maps (id, groupId, labelId, groupCode, groupName, labelCode, labelName) that
	 * match every non-blank filter; labelIds and labelCodes take arrays or comma-separated text.
	 */
	List<Map> getGroupLabelList(Map<String, Object> querys);

	/**
	 * The link entities of one group, found by group id.
	 */
	List<GroupLabel> getGroupLabelList(String groupId);

	List<GroupLabel> getGroupLabelListByLabelId(String labelId);

	/**
	 * The link for one group and label pair, which lets a caller check before creating a
	 * duplicate.
	 */
	GroupLabel getGroupLabel(String groupId, String labelId);

	void createGroupLabel(Group group, Label label);

	void delete(GroupLabel groupLabel);

	void deleteByKeys(String[] ids);

	/**
	 * Removes every link to the label, whatever group it belongs to.
	 */
	void deleteByLabelId(String labelId);
}
