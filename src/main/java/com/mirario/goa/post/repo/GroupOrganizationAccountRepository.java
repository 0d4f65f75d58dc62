package com.mirario.goa.post.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.group.dto.GroupOrganizationAccountModel;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.dto.GroupOrganizationAccountStat;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Most methods take a querys map of optional filters. Which keys are honoured, and how blank
 * values are treated, depends on the implementation.
 */
public interface GroupOrganizationAccountRepository extends ISimpleBaseRepository {

	/**
	 * 获取列表
	 * @param querys
	 * @return
	 */
	List<GroupOrganizationAccount> getGroupOrganizationAccountList(Map<String,Object> querys);

	/**
	 * 分页获取每个用户组一个组织下的用户数
	 *
	 * @param querys
	 * @param loadAll
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> getGroupOrganizationAccountCountPage(Map<String, Object> querys, boolean loadAll, int pageIndex,
	    int pageSize);
	/**
	 * 分页获取 组织中一个用户组对应的多个管理分级的用户个数
	 * @param querys
	 * @param loadAll
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> groupOrganizationRuleAccountCounts(Map<String, Object> querys, boolean loadAll, int pageIndex,
			int pageSize);

	/**
	 * 分页获取组织用户通过用户组、用户及管理分级
	 *
	 * @param querys
	 * @param loadAll
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> getGroupOrganizationAccounts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize);

	/**
	 * 分页获取
	 * @param querys
	 * @param loadAll
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> getGroupOrganizationAccountPage(Map<String,Object> querys, boolean loadAll, int pageIndex, int pageSize);

	/**
	 * 获取实体
	 * @param groupId
	 * @param organizationId
	 * @param accountId
	 * @return
	 */
	GroupOrganizationAccount getGroupOrganizationAccount(String groupId, String organizationId, String accountId);
	/**
	 * pageIndex and pageSize are boxed Integer here, unlike the int versions above, so null may
	 * reach the implementation.
	 */
	PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize);
	PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds, Map<String, Object> querys,
			Integer pageIndex, Integer pageSize);
	PageModel<Map> getAccountPageByGroup4Trans(String groupId, Map<String, Object> querys, Integer pageIndex,
			Integer pageSize);

	List<Map> getAccountGroupByAccountId(String accountId);

	List<Map> getGroupOrganizationAccountByGroupId(String groupId);

	List<Map> getGroupOrganizationAccountByAccountId(String accountId);

	List<Map> getGroupOrganizationAccountByOrganizationId(String organizationId, Map<String, Object> querys);

	List<Map> getGroupOrganizationAccountByAccountIdGroupId(String accountId, String groupId);
	List<Map> getGroupOrganizationAccountByAccountIdOrganizationId(String accountId, String organizationId);

	List<Map> getGroupOrganizationAccountByGroupIdOrganizationId(String groupId, String organizationId);

	List<Map> getGroupOrganizationAccountByAccountIdOfManGroup(String accountId, Map<String, Object> querys);

	/**
	 * 获取用户组下的用户列表
	 *
	 * @param groupId
	 * @param querys
	 * @param loadAll
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
    PageModel<GroupOrganizationAccountModel> getGroupOrganizationAccountGroupByGroupIdPage(String groupId, Map<String, Object> querys,
			boolean loadAll, int pageIndex, int pageSize);

	/**
	 * 导出分级关系
	 *
	 * @param querys
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> exportGroupOrganizationAccountPage(Map<String, Object> querys, int pageIndex, int pageSize);

	List<GroupOrganizationAccountStat> statGroupOrganizationAccountCount(Map<String, Object> querys);

	List<Map> getGroupOrganizationAccountByOrganizations(List<String> ids, Map<String, Object> querys);

	List<Map> statOrganizationAccountCountInGroup(String groupId);

	//更新执行组分级关系Flag
	void updateFlagByGroupIdOrganizationIdAccountId(String groupId, String organizationId, String accountId, String flag);
	
	//获取标记删除
	List<GroupOrganizationAccount> getFlagDelListByGroupId(String groupId);
	
	//删除组织用户分级
	void delGroupOrganizationAccountByGroupIdAndOrgIds(String groupId, Set<String> delOrg);

	PageModel<Map> getAccountPosts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize);

	void deleteByGroupIdAndFlag(String groupId, String flag);
}
