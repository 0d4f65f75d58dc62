/*
 * Reads settings that record which user group may manage which other group, using entity queries
 * over GroupMangroupSetting run through the inherited getQlEntity and getListByQl. Group is joined
 * twice: grp is the managing group and mangroup is the managed one. Each single-id finder orders
 * its results by the side opposite its filter. Filters are appended to a where 1=1 base, with bind
 * values added in the same order.
 */
package com.mirario.goa.post.repo.oracle;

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
* 群组可管理群组设置
*/ 
@Repository
public class GroupMangroupSettingOracleRepository extends GeneralAbstractRepository implements GroupMangroupSettingRepository {
	
	@Override
	public GroupMangroupSetting getGroupMangroupSetting(String groupId,String canManGroupId){
		// Blank ids are rejected before querying. Only this lookup excludes deleted rows, and it
		// binds the ids untrimmed.
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组不能为空");
		}
		if (StringUtils.isBlank(canManGroupId)) {
			throw new GoaValidateException("可管理用户组不能为空");
		}
		String ql = "select gmgs  from GroupMangroupSetting gmgs "
				  + " where gmgs.deleted = 0 "
				  + "   and gmgs.group.id =? "
				  + "   and gmgs.canManGroup.id =? ";
		return this.getQlEntity(GroupMangroupSetting.class, ql, new Object[] {groupId, canManGroupId });
	}
	
	@Override
	public List<GroupMangroupSetting> getGroupMangroupSettingList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gmgs  from GroupMangroupSetting gmgs "
				  + " inner join Group grp on gmgs.group.id=grp.id "
				  + " inner join Group mangroup on gmgs.canManGroup.id=mangroup.id "
				  + " where 1=1 ";
		if(querys != null){			
			String ids = ObjectUtils.toString(querys.get("ids"));//根据ID进行过滤
			if(StringUtils.isNotBlank(ids)){
				// ids are chunked into in (?) clauses of at most 1000 inside (1 = 0 or ...), so
				// 1001 ids give sublists 0-1000 and 1000-1001.
				List<String> idList = Arrays.asList(ids.split(","));
        		ql +=" and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                	if (i + 1000 > listSize) {
                		toIndex = listSize - i;
                	}
                    List<String> splitList = idList.subList(i, i + (toIndex));
                    ql += " or gmgs.id in (?) ";
        			params.add(splitList);
                }
                ql+=")  "; 
			}			
			String groupId = ObjectUtils.toString(querys.get("groupId"));//根据group.id进行过滤
			if(StringUtils.isNotBlank(groupId)){
				ql += " and gmgs.group.id =? ";
				params.add(groupId.trim());
			}			
			String canManGroupId = ObjectUtils.toString(querys.get("canManGroupId"));//根据canManGroup.id进行过滤
			if(StringUtils.isNotBlank(canManGroupId)){
				ql += " and gmgs.canManGroup.id =? ";
				params.add(canManGroupId.trim());
			}
		}
		
		return this.getListByQl(GroupMangroupSetting.class, ql, params.toArray());
	}
	
	@Override
	public List<GroupMangroupSetting> getGroupMangroupSettingByGroupId(String groupId) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gmgs  from GroupMangroupSetting gmgs "
				  + " inner join Group grp on gmgs.group.id=grp.id "
				  + " inner join Group mangroup on gmgs.canManGroup.id=mangroup.id "
				  + " where 1=1 "
				  + "   and gmgs.group.id=? ";
		// groupId must be non-null, since it is trimmed; results follow the managed groups' sort,
		// then code.
		params.add(groupId.trim());
		ql +=" order by mangroup.sort, mangroup.code";		
		return this.getListByQl(GroupMangroupSetting.class, ql, params.toArray());
	}

	@Override
	public List<GroupMangroupSetting> getGroupMangroupSettingByCanManGroupId(String canManGroupId) {
		List<Object> params = new ArrayList<Object>();
		String ql = "select gmgs  from GroupMangroupSetting gmgs "
				  + " inner join Group grp on gmgs.group.id=grp.id "
				  + " inner join Group mangroup on gmgs.canManGroup.id=mangroup.id "
				  + " where 1=1 "
				  + "   and gmgs.canManGroup.id=? ";
		// Lists the groups that may manage canManGroupId, ordered by the managing group's sort,
		// then code; the id must be non-null.
		params.add(canManGroupId.trim());
		ql +=" order by grp.sort, grp.code";
		return this.getListByQl(GroupMangroupSetting.class, ql, params.toArray());
	}
	
}
