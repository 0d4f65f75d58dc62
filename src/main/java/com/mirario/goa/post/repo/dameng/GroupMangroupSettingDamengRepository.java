/*
 * Dameng-backed reads of GroupMangroupSetting entities, the records that link a group to a group
 * it may manage. Callers can fetch one setting by its group and manageable-group id pair, or lists
 * by free-form filters, by group, or by manageable group. The list queries inner join Group for
 * both sides, so a setting is left out when either group has no Group row.
 */
package com.mirario.goa.post.repo.dameng;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.post.domain.GroupMangroupSetting;
import com.mirario.goa.post.repo.GroupMangroupSettingRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class GroupMangroupSettingDamengRepository extends GeneralAbstractRepository implements GroupMangroupSettingRepository {

	/**
	 * Both ids must be non-blank. Only this lookup filters on deleted = 0, and it binds the ids
	 * untrimmed.
	 */
	@Override
	public GroupMangroupSetting getGroupMangroupSetting(String groupId, String canManGroupId) {
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组不能为空");
		}
		if (StringUtils.isBlank(canManGroupId)) {
			throw new GoaValidateException("可管理用户组不能为空");
		}
		String ql = "select gmgs "+
			" from GroupMangroupSetting gmgs " +
			" where gmgs.deleted = 0 " +
			"   and gmgs.group.id =? "+
			"   and gmgs.canManGroup.id =? ";
		return getQlEntity(GroupMangroupSetting.class, ql, new Object[]{groupId, canManGroupId});
	}

	@Override
	public List<GroupMangroupSetting> getGroupMangroupSettingList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gmgs "+
			" from GroupMangroupSetting gmgs " +
			" inner join Group grp on gmgs.group.id=grp.id " +
			" inner join Group mangroup on gmgs.canManGroup.id=mangroup.id " +
			" where 1=1 ";
		if (querys != null) {
			// ids is a comma list, cut into chunks of 1000 with each chunk bound to its own "in
			// (?)"; for example, 1500 ids give subLists 0–1000 and 1000–1500.
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				List<String> idList = Arrays.asList(ids.split(","));
				ql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					ql += " or gmgs.id in (?) ";
					params.add(splitList);
				}
				ql += ")  ";
			}
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotBlank(groupId)) {
				ql += " and gmgs.group.id =? ";
				params.add(groupId.trim());
			}
			String canManGroupId = ObjectUtils.toString(querys.get("canManGroupId"));
			if (StringUtils.isNotBlank(canManGroupId)) {
				ql += " and gmgs.canManGroup.id =? ";
				params.add(canManGroupId.trim());
			}
		}
		return getListByQl(GroupMangroupSetting.class, ql, params.toArray());
	}

	@Override
	public List<GroupMangroupSetting> getGroupMangroupSettingByGroupId(String groupId) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gmgs "+
			" from GroupMangroupSetting gmgs " +
			" inner join Group grp on gmgs.group.id=grp.id " +
			" inner join Group mangroup on gmgs.canManGroup.id=mangroup.id " +
			" where 1=1 " +
			"   and gmgs.group.id=? ";
		params.add(groupId.trim());
		// The order clause is appended after every where condition. Results are sorted by the
		// manageable group's sort value, then its code.
		ql += " order by mangroup.sort, mangroup.code";
		return getListByQl(GroupMangroupSetting.class, ql, params.toArray());
	}
	
	@Override
	public List<GroupMangroupSetting> getGroupMangroupSettingByCanManGroupId(String canManGroupId) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gmgs "+
			" from GroupMangroupSetting gmgs " +
			" inner join Group grp on gmgs.group.id=grp.id " +
			" inner join Group mangroup on gmgs.canManGroup.id=mangroup.id " +
			" where 1=1 " +
			"   and gmgs.canManGroup.id=? ";
		params.add(canManGroupId.trim());
		ql += " order by grp.sort, grp.code";
		return getListByQl(GroupMangroupSetting.class, ql, params.toArray());
	}
	
}
