package com.mirario.goa.group.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.GroupDeletedEvent;
import com.mirario.goa.common.event.GroupInsertedEvent;
import com.mirario.goa.common.event.GroupUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.dto.GroupDetail;
import com.mirario.goa.group.repo.GroupApplicationRepository;
import com.mirario.goa.group.repo.GroupRepository;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户组服务: reads, writes and orders groups and announces every insert, update and removal as
 * a group event.
 */
@Service
public class GroupService {

	@Autowired
	private GroupRepository groupRepository;

	@Autowired
	private GroupApplicationRepository groupApplicationRepository;

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	/**
	 * Null when no group has the id.
	 */
	public Group selectById(String id) {
		return groupRepository.selectById(id);
	}

	public Group selectByCode(String code) {
		return groupRepository.selectByCode(code);
	}

	/**
	 * The group holding the code other than the one with excludeId; a null excludeId excludes none.
	 */
	public Group selectByCode(String excludeId, String code) {
		Group group = groupRepository.selectByCode(code);
		// A group that holds the code and is the excluded one counts as no match. This lets an
		// edit keep its own code through a uniqueness check.
		if (group != null && excludeId != null && excludeId.equals(group.getId())) {
			return null;
		}
		return group;
	}

	public Page<Group> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean) {
		return groupRepository.selectPageList(loadAll, pageIndex, pageSize, mapBean, null);
	}

	public Page<Group> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean,
			Map<String, String> orderBy) {
		return groupRepository.selectPageList(loadAll, pageIndex, pageSize, mapBean, orderBy);
	}

	/**
	 * Group details with application and category names, filtered like the group lists plus
	 * labelIds; they come in ascending sort, so orderBy does not change the order.
	 */
	public Page<GroupDetail> getGroups(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean,
			Map<String, String> orderBy) {
		// A pageIndex of -1 also requests every row.
		if (pageIndex == -1) {
			loadAll = true;
		}
		PageModel<GroupDetail> page = groupApplicationRepository.getGroupApplicationPage(mapBean, loadAll, pageIndex, pageSize);
		// Page index, size and total come from the repository's model, not from the arguments.
		return new PageImpl<GroupDetail>(page.getItems(), PageRequest.of(page.getPageIndex(), page.getPageSize()), page.getTotalCount());
	}

	/**
	 * Fills the fields the request left null from the stored group, so an update only changes what
	 * was sent.
	 */
	public Group getUpdateEntity(Group group) {
		// When no stored group has the id, the request object is returned unchanged.
		Group stored = groupRepository.selectById(group.getId());
		if (stored == null) {
			return group;
		}
		// A null category takes the stored one before the remaining fields are merged.
		if (group.getCategory() == null) {
			group.setCategory(stored.getCategory());
		}
		return DomainUtils.merge(group, stored);
	}

	/**
	 * Unset state, account source and data-center flag get the column defaults (enabled, kept by
	 * hand, not from the data center); an unset sort places the group after the others of its type.
	 */
	@Transactional
	public Group insert(Group group) {
		if (group.getState() == null) {
			group.setState(1);
		}
		if (group.getAccountSource() == null) {
			group.setAccountSource(0);
		}
		if (group.getIsDataCenter() == null) {
			group.setIsDataCenter(false);
		}
		if (group.getSort() == null) {
			Integer maxSort = groupRepository.selectMaxSort(group.getType());
			// The next free place after the type's highest sort. A maximum of 7 gives 8, and a
			// type with no groups starts at 1.
			group.setSort(maxSort == null ? 1 : maxSort + 1);
		}
		Group ret = groupRepository.insert(group);
		// The event is published after the insert and carries the saved group as JSON.
		applicationEventPublisher.publishEvent(new GroupInsertedEvent(ret.getId(), JSONObject.toJSONString(ret)));
		return ret;
	}

	@Transactional
	public Group update(Group group) {
		Group ret = groupRepository.update(group);
		applicationEventPublisher.publishEvent(new GroupUpdatedEvent(ret.getId(), JSONObject.toJSONString(ret)));
		return ret;
	}

	/**
	 * Marks the group deleted; the row stays.
	 */
	@Transactional
	public void removeById(String id) {
		Group group = groupRepository.selectById(id);
		if (group == null) {
			// An unknown id throws here, while batchDelete skips it.
			throw new RuntimeException("exception.delete.domain.not.exist");
		}
		Group ret = groupRepository.remove(group);
		applicationEventPublisher.publishEvent(new GroupDeletedEvent(ret.getId(), JSONObject.toJSONString(ret)));
	}

	/**
	 * Blank ids and ids of no group are skipped.
	 */
	@Transactional
	public void batchDelete(List<String> ids) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		for (String id : ids) {
			// Checking first means one unknown id does not stop the rest of the batch.
			if (StringUtils.isBlank(id) || groupRepository.selectById(id) == null) {
				continue;
			}
			removeById(id);
		}
	}

	/**
	 * Places the group right after prevSort among the groups of its type; a blank prevSort moves
	 * it to the top.
	 */
	@Transactional
	public void sort(String prevSort, String id, String type) {
		if (StringUtils.isBlank(prevSort)) {
			sortTopping(id, type);
			return;
		}
		Group group = getSortedGroup(id);
		// A prevSort that is not an integer throws NumberFormatException.
		Integer previous = Integer.valueOf(prevSort.trim());
		group.setSort(previous + 1);
		groupRepository.update(group);
		// Only groups of the type sorting after prevSort move down, and the group itself is
		// excluded. Example: prevSort 3 puts the group at 4, shifts 4 and 5 to 5 and 6, and leaves
		// 1 to 3 unchanged.
		groupRepository.increaseSortAfter(id, type, previous);
	}

	/**
	 * Gives the group sort 1 and moves every other group of its type one place down.
	 */
	@Transactional
	public void sortTopping(String id, String type) {
		Group group = getSortedGroup(id);
		group.setSort(1);
		groupRepository.update(group);
		// Example: a group at 5 becomes 1, the others at 1 to 4 become 2 to 5, and 6 becomes 7.
		// Sort values stay increasing but may leave gaps.
		groupRepository.increaseSort(id, type);
	}

	private Group getSortedGroup(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID不能为空");
		}
		Group group = groupRepository.selectById(id);
		if (group == null) {
			throw new GoaValidateException("用户组不存在");
		}
		return group;
	}
}
