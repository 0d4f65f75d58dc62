package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountOrganization;
import com.mirario.goa.account.dto.AccountOrganizationStat;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.organization.domain.Organization;

import java.util.List;
import java.util.Map;

/**
 * Links between accounts and organizations. includeSub widens a query to child organizations.
 */
public interface AccountOrganizationRepository extends ISimpleBaseRepository {
    
    /**
     * 查询账号和组织结构
     * 
     * @param mapBean
     * @return
     */
    public List<Map> getAccountOrganizationList(Map<String, Object> mapBean);
    
    /**
     * 查询账号所在的组织
     * 
     * @param accountId
     * @param organizationIds
     * @param includeSub
     * @param pageNum
     * @param pageSize
     * @param mapBean
     * @return
     */
    public PageModel<Map> getAccountOrganizationPage(String accountId, List<String> organizationIds, boolean includeSub, Integer pageNum, Integer pageSize, Map<String, Object> mapBean);

    /**
     * 查询组织下的账号
     * 
     * @param includeSub
     * @param pageNum
     * @param pageSize
     * @param mapBean
     * @return
     */
    public PageModel<Map> getOrganizationAccountsPage(boolean includeSub, Integer pageNum, Integer pageSize, Map<String, Object> mapBean);

    /**
     * 导出组织下的账号
     * 
     * @param pageNum
     * @param pageSize
     * @param mapBean
     * @return
     */
    public PageModel<Map> exportAccountOrganizationPage(Integer pageNum, Integer pageSize, Map<String, Object> mapBean);
    
    /**
     * 查找用户所属的组织结构
     * 
     * @param accountId
     * @param organizationId
     * @return
     */
    public List<AccountOrganization> getAccountOrganizationList(String accountId, String organizationId);

    /**
     * Overload that also filters by a flag string.
     */
    public List<AccountOrganization> getAccountOrganizationList(String accountId, String organizationId, String flag);

    /**
     * Overload that also filters by a type number.
     */
    public List<AccountOrganization> getAccountOrganizationList(String accountId, String organizationId, Integer type);

    /**
     * 各组织账号数量
     * 
     * @param mapBean
     * @return
     */
    public List<AccountOrganizationStat> statOrganizationAccountCount(Map<String, Object> mapBean);

    /**
     * Looks up a single link by account, organization, type and a 0/1 flag, so that combination is
     * expected to identify at most one row.
     */
    public AccountOrganization findByCompositeKeys(String accountId, String organizationId, String type, Integer flag0or1);

    /**
     * Set form of the lookup above. Each list gives the allowed values for its column.
     */
    public List<AccountOrganization> findByCompositeKeys(String accountId, String organizationId, List<String> types, List<Integer> flag0or1);

    /**
     * Lists all organization links of one account.
     */
    public List<AccountOrganization> findByAccount(String accountId);

    /**
     * Create AccountOrganization
     * @param organization
     * @param account
     * @param parent
     * @param flag
     */
    public void createAccountOrganization(Organization organization, Account account, Organization parent, Integer flag);

    /**
     * Deletes one account-organization link.
     */
    public void delete(AccountOrganization accountOrganization);

    /**
     * Deletes the links whose keys are in ids.
     */
    public void deleteByKeys(String[] ids);

    /**
     * Deletes the account's links that carry the given 0 or 1 flag.
     */
    public void delByAccountId(String accountId, Integer flag0or1);

}
