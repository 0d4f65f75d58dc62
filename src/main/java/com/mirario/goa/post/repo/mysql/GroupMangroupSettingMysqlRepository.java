/*
 * Reads group-manages-group settings through entity queries. These find one undeleted setting by
 * its two group ids, a filtered list, and the lists for one managing group or for one managed
 * group. The list queries inner join Group on both sides, so a setting whose group or managed
 * group row is missing is not returned. Values are bound positionally, in the order their
 * conditions are appended.
 */
package com.mirario.goa.post.repo.mysql;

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

/** 
 * 用户组可管理用户组设置(GroupMangroupSettings) Repository实现类
 *
 */
@Repository
public class GroupMangroupSettingMysqlRepository extends GeneralAbstractRepository implements GroupMangroupSettingRepository  {

	@Override
	public GroupMangroupSetting getGroupMangroupSetting(String groupId, String canManGroupId) {
		// Both ids must be non-blank, or a validation exception is thrown. Ids that pass are bound
		// untrimmed.
		if(StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组不能为空");
		}
		if(StringUtils.isBlank(canManGroupId)) {
			throw new GoaValidateException("可管理用户组不能为空");
		}
		String ql = "select gmgs "
					+ " from GroupMangroupSetting gmgs "
					+ " where gmgs.deleted = 0 "
					+ "   and gmgs.group.id =? "
					+ "   and gmgs.canManGroup.id =? ";
		return getQlEntity(GroupMangroupSetting.class, ql, new Object[] {groupId, canManGroupId});
	}

	@Override
	public List<GroupMangroupSetting> getGroupMangroupSettingList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gmgs "
					+ " from GroupMangroupSetting gmgs "
					+ " inner join Group grp on gmgs.group.id=grp.id "
					+ " inner join Group mangroup on gmgs.canManGroup.id=mangroup.id "
					+ " where 1=1 ";
		// A null map, or one holding none of the keys, returns every setting whose two groups
		// exist, since this query applies no deleted filter.
		if(querys!=null) {
			String ids = ObjectUtils.toString(querys.get("ids"));
			// The comma-separated ids go in as one list for a single IN clause. Missing keys
			// become "" through ObjectUtils.toString and are skipped.
			if (StringUtils.isNotBlank(ids)) {
				ql +=" and gmgs.id in (?) ";
				params.add(Arrays.asList(ids.split(",")));
			}
			
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotBlank(groupId)) {
				ql +=" and gmgs.group.id =? ";
				params.add(groupId.trim());
			}
			
			String canManGroupId = ObjectUtils.toString(querys.get("canManGroupId"));
			if (StringUtils.isNotBlank(canManGroupId)) {
				ql +=" and gmgs.canManGroup.id =? ";
				params.add(canManGroupId.trim());
			}
		}
		return getListByQl(GroupMangroupSetting.class, ql, params.toArray());
	}

	@Override
	public List<GroupMangroupSetting> getGroupMangroupSettingByGroupId(String groupId) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gmgs "
					+ " from GroupMangroupSetting gmgs "
					+ " inner join Group grp on gmgs.group.id=grp.id "
					+ " inner join Group mangroup on gmgs.canManGroup.id=mangroup.id "
					+ " where 1=1 "
					+ "   and gmgs.group.id=? ";
		
		// groupId must be non-null, since trim is called on it directly.
		params.add(groupId.trim());

		// Sorted by the managed group's sort value, then its code. The lookup by managed group
		// below sorts by the managing group instead.
		ql += " order by mangroup.sort, mangroup.code";
		return getListByQl(GroupMangroupSetting.class, ql, params.toArray());
	}

	@Override
	public List<GroupMangroupSetting> getGroupMangroupSettingByCanManGroupId(String canManGroupId) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gmgs "
					+ " from GroupMangroupSetting gmgs "
					+ " inner join Group grp on gmgs.group.id=grp.id "
					+ " inner join Group mangroup on gmgs.canManGroup.id=mangroup.id "
					+ " where 1=1 "
					+ "   and gmgs.canManGroup.id=? ";
		
		params.add(canManGroupId.trim());

		ql += " order by grp.sort, grp.code";
		return getListByQl(GroupMangroupSetting.class, ql, params.toArray());
	}
}
