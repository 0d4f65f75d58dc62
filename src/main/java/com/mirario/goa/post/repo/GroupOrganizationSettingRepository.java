/*
 * Declares the lookups for GroupOrganizationSetting records, each keyed by group and organization
 * ids. Callers can fetch one setting by its id pair, or lists filtered by a free-form query map,
 * by group, by one organization, or by a list of organizations.
 */
package com.mirario.goa.post.repo;

import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.post.domain.GroupOrganizationSetting;

import java.util.List;
import java.util.Map;

public interface GroupOrganizationSettingRepository extends ISimpleBaseRepository {

	/**
	 * 获取实体
	 * @param groupId
	 * @param organizationId
	 * @return
	 */
    GroupOrganizationSetting getGroupOrganizationSetting(String groupId, String organizationId);

	/**
	 * 获取列表
	 * @param querys
	 * @return
	 */
	List<GroupOrganizationSetting> getGroupOrganizationSettingList(Map<String,Object> querys);

	/**
	 * 获取列表
	 * @param groupId
	 * @return
	 */
	List<GroupOrganizationSetting> getGroupOrganizationSettingByGroup(String groupId);

	/**
	 * 获取列表
	 * @param organizationId
	 * @param querys
	 * @return
	 */
	List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganization(String organizationId,
	          Map<String, Object> querys);

	/**
	 * Takes an account id together with the organization id and the query map.
	 */
	List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganizationOfAccount(String organizationId,
	    String accountId, Map<String, Object> querys);

	List<GroupOrganizationSetting> getGroupOrganizationSettingByOrganizations(List<String> ids,
			Map<String, Object> querys);
}
