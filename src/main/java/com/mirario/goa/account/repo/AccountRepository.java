package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.user.dto.UserModel;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Account queries and updates. Most queries take free-form mapBean filters and return rows as
 * maps.
 */
public interface AccountRepository extends ISimpleBaseRepository {


	/**
	 * Lists the accounts of the given user as map rows.
	 */
	List<Map> list(String userid);

	/**
	 * Looks up the single account with the given account name.
	 */
	Account findByAccountName(String accountName);
	
	/**
	 * Lists the accounts of one user.
	 */
	List<Account> listAccount(String userId);

	/**
	 * 查询用户下所有账号，主账号在最前面
	 * @param userId
	 * @return
	 */
	Map<String, Object> findUserAccountList(String userId);

	/**
	 * 查询账号列表
	 * 
	 * @param mapBean
	 * @return
	 */
	List<Map> getAccountList(Map<String, Object> mapBean, LinkedHashMap<String, Boolean> orderByMap);
	
	/**
	 * 批量查询账号列表
	 * @param accountBatchQuery
	 * @return
	 */
	List<Map> batchQueryAccountList(AccountBatchQuery accountBatchQuery);
	
	/**
	 * 查询账号分页
	 * 
	 * @param mapBean
	 * @param orderByMap
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageModel<Map>  getAccountPage(Map<String, Object> mapBean, LinkedHashMap<String, Boolean> orderByMap, Integer pageNum, Integer pageSize, boolean skipTotalCount);

	/**
	 * Gives the total for the same mapBean filters as getAccountPage.
	 */
	int getAccountTotalCount(Map<String, Object> mapBean);

	/**
	 * 查询账号分页，支持排序
	 * @param mapBean
	 * @param orderByMap
	 * @param pageNum
	 * @param pageSize
	 * @param skipTotalCount
	 * @return
	 */
	PageModel<Map>  getAccountPage_opt_v3(Map<String, Object> mapBean, LinkedHashMap<String, Boolean> orderByMap, Integer pageNum, Integer pageSize, boolean skipTotalCount);
	
    /**
     * Gives the total for the same filters as getAccountPage_opt_v3. Each page query has a count
     * partner with the same suffix, and the two must be kept in step.
     */
    int getAccountTotalCount_opt_v3(Map<String, Object> mapBean);

    /**
     * Counts the accounts that match mapBean.
     */
    int statAccountCount(Map<String, Object> mapBean);

	/**
	 * 查询账号分页(for biz)
	 * 
	 * @param mapBean
	 * @param orderByMap
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageModel<Map>  getAccountPage4Biz(Map<String, Object> mapBean, LinkedHashMap<String, Boolean> orderByMap, Integer pageNum, Integer pageSize, boolean skipTotalCount);
	
	/**
	 * Gives the total for the same filters as getAccountPage4Biz.
	 */
	int getAccountTotalCount4Biz(Map<String, Object> mapBean);
	
	/**
	 * 查询账号分页
	 * 
	 * @param mapBean
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageModel<Map>  getAccountPage4Trans(Map<String, Object> mapBean, Integer pageNum, Integer pageSize);

	/**
	 * 查询组织下的账号分页
	 * 
	 * @param organizationIds
	 * @param mapBean
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> getAccountPageByOrganization(List<String> organizationIds, Map<String, Object> mapBean, Integer pageNum, Integer pageSize);

	/**
	 * 查询标签下的账号分页
	 * 
	 * @param labelId
	 * @param mapBean
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> getAccountPageByLabel(String labelId, Map<String, Object> mapBean, Integer pageNum, Integer pageSize);

	/**
	 * 查询账号组下的账号分页
	 * 
	 * @param groupId
	 * @param mapBean
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> mapBean, Integer pageNum, Integer pageSize);

	/**
	 * 查询账号组下的某些组织结构的账号分页
	 * 
	 * @param groupId
	 * @param organizationIds
	 * @param mapBean
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds, Map<String, Object> mapBean, Integer pageNum, Integer pageSize);

	/**
	 * 查询账号组下的账号分页(for trans)
	 * 
	 * @param groupId
	 * @param mapBean
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageModel<Map>  getAccountPageByGroup4Trans(String groupId, Map<String, Object> mapBean, Integer pageNum, Integer pageSize);

    /**
     * 导出账号信息
     * 
     * @param pageNum
     * @param pageSize
     * @param mapBean
     * @return
     */
    public PageModel<Map> exportAccountPage(Integer pageNum, Integer pageSize, Map<String, Object> mapBean);

    /**
     * 根据账号id查询指定账号信息
     * @param accountId 账号id
     * @return
     */
	public List<Map> exportAccountListById(String accountId);
	
	/**
	 * 创建账号
	 * 
	 * @param account
	 */
	void createAccount(Account account);
	
	/**
	 * 更新账号
	 * 
	 * @param account
	 */
	void updateAccount(Account account);
	
	/**
	 * 修改账号状态
	 * 
	 * @param id
	 * @param state
	 * @param operationType
	 * @return
	 */
	boolean editState(String id, String state, String operationType);

	/**
	 * Same parameters as editState, as a separate variant of it.
	 */
	boolean editStateAutoRefresh(String id, String state, String operationType);

	/**
	 * 修改账号状态
	 * 
	 * @param account
	 * @param state
	 * @param operationType
	 * @return
	 */
	boolean editState(Account account, String state, String operationType);
	
	
	/**
	 * 批量修改账号状态
	 * 
	 * @param ids
	 * @param state
	 * @param operationType
	 */
	void editStateBatch(List<String> ids, String state, String operationType);
	
	/**
	 * Kept only for existing callers. The editStateBatch method above takes account ids instead.
	 */
	@Deprecated
	List<AccountXls> importBatchStateBatch(List<AccountXls> importData, String state);

	/**
	 * 设置账号启用标识
	 * 
	 * @param id
	 * @param activation
	 * @return
	 */
	boolean editActivation(String id, Boolean activation);
	
	/**
	 * Activates the account and updates it from the user model. The batch form takes an id array.
	 */
	boolean activationAndUpdate(String accountId, UserModel userModel);

	boolean activationAndUpdateBatch(String[] ids, UserModel userModel);

	/**
	 * Sets the activation flag and also updates the password to passWord.
	 */
	boolean editActivationAndUpdatePassWord(String id, Boolean activation,String passWord);

	/**
	 * 设置账号启用标识
	 * 
	 * @param account
	 * @param activation
	 * @return
	 */
	boolean editActivation(Account account, Boolean activation);
	/**
	 * Same as the id form, but takes an account that has already been loaded.
	 */
	boolean editActivationAndUpdatePassWord(Account account, Boolean activation,String passWord);

	/**
	 * 批量设置账号启用标识
	 * 
	 * @param ids
	 * @param activation
	 */
	void editBatchActivation(List<String> ids, Boolean activation);
	/**
	 * Batch form of setting activation together with a password update.
	 */
	void editBatchActivationAndUpdatePassWord(List<String> ids, Boolean activation,String passWord);
	
	/**
	 * Kept only for existing callers. editBatchActivation takes account ids instead.
	 */
	@Deprecated
	List<AccountXls> importBatchActivation(List<AccountXls> importData);

	/**
	 * 设置账号有效期
	 * 
	 * @param id
	 * @param accountExpiryDate
	 * @return
	 */
	boolean editAccountExpiryDate(String id, Date accountExpiryDate);
	
	/**
	 * 批量设置账号有效期
	 * 
	 * @param ids
	 * @param accountExpiryDate
	 */
	void editBatchAccountExpiryDate(List<String> ids, Date accountExpiryDate);
	
	/**
	 * Kept only for existing callers. editBatchAccountExpiryDate takes account ids instead.
	 */
	@Deprecated
	List<AccountXls> importBatchAccountExpiryDate(List<AccountXls> importData, Date accountExpiryDate);
	
	/**
	 * 删除账号
	 * 
	 * @param id
	 */
	boolean delete(String id);

	/**
	 * 删除账号
	 * 
	 * @param key
	 */
	boolean deleteByKey(String key);

	/**
	 * 批量删除账号
	 * 
	 * @param ids
	 */
	void deleteByKeys(String[] ids);

	/**
	 * Counts the accounts per organization within one group.
	 */
	List<Map> statOrganizationAccountCountInGroup(String groupId);

    /**
     * Paged account list filtered by mapBean.
     */
    PageModel<Map>getList(Map<String, Object> mapBean, Integer pageNum, Integer pageSize);

    /**
     * These stat methods return grouped counts as map rows, one per state, lock status,
     * activation, organization, identity type or expiry date.
     */
    List<Map> statAccountByState();

	List<Map> statAccountByLocked();

    List<Map> statAccountByActivation();

    List<Map> statAccountByOrganization(Map<String, Object> mapBean);

    List<Map> statAccountByIdentityType(Map<String, Object> mapBean);

    List<Map> statAccountByAccountExpiryDate();

    /**
     * Returns entities, not maps. This is the overload with no ordering map.
     */
    List<Account> getAccountList(Map<String, Object> mapBean);

    /**
	 * 批量查询账号列表 强制条件
	 */
	public static class AccountBatchQuery {
		/**
		 * Each list is an alternative way to select accounts. A null list and an empty list are
		 * treated alike.
		 */
		private List<String> accountIds;
		private List<String> accountNames;
		private List<String> securePhoneNumbers;
		private List<String> secureEmails;
		/**
		 * True only when all four lists are null or empty, meaning no selection criteria were
		 * given.
		 */
		public boolean isEmpty() {
			return CollectionUtils.isEmpty(accountIds) &&
					CollectionUtils.isEmpty(accountNames) &&
					CollectionUtils.isEmpty(securePhoneNumbers) &&
					CollectionUtils.isEmpty(secureEmails);
		}
		/**
		 * True when any one list holds more than 1000 entries. For example, 1000 ids pass and 1001
		 * fail. The limit applies to each list on its own, not to their sum.
		 */
		public boolean isExceedLimit1000() {
			return
					(!CollectionUtils.isEmpty(accountIds) && accountIds.size() > 1000) ||
					(!CollectionUtils.isEmpty(accountNames) && accountNames.size() > 1000) ||
					(!CollectionUtils.isEmpty(securePhoneNumbers) && securePhoneNumbers.size() > 1000) ||
					(!CollectionUtils.isEmpty(secureEmails) && secureEmails.size() > 1000);
		}
		public void setAccountIds(List<String> accountIds) {
			this.accountIds = accountIds;
		}
		public List<String> getAccountIds() {
			return accountIds;
		}
		public void setAccountNames(List<String> accountNames) {
			this.accountNames = accountNames;
		}
		public List<String> getAccountNames() {
			return accountNames;
		}
		public void setSecurePhoneNumbers(List<String> securePhoneNumbers) {
			this.securePhoneNumbers = securePhoneNumbers;
		}
		public List<String> getSecurePhoneNumbers() {
			return securePhoneNumbers;
		}
		public void setSecureEmails(List<String> secureEmails) {
			this.secureEmails = secureEmails;
		}
		public List<String> getSecureEmails() {
			return secureEmails;
		}
		
	}
}
