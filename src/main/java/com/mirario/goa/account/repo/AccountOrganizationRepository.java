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
 * Links between accounts and organizations. loadAll makes a page query return every row as one page.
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
     * @param rootOrganizationId
     * @param refOrganizationIds
     * @param loadAll
     * @param pageNum
     * @param pageSize
     * @param mapBean
     * @return
     */
    public PageModel<Map> getAccountOrganizationPage(String rootOrganizationId, List<String> refOrganizationIds, boolean loadAll, Integer pageNum, Integer pageSize, Map<String, Object> mapBean);

    /**
     * 查询组织下的账号
     * 
     * @param loadAll
     * @param pageNum
     * @param pageSize
     * @param mapBean
     * @return
     */
    public PageModel<Map> getOrganizationAccountsPage(boolean loadAll, Integer pageNum, Integer pageSize, Map<String, Object> mapBean);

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
     * @param rootOrganizationId
     * @param accountId
     * @return
     */
    public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId, String accountId);

    /**
     * Overload that also filters MAIN_ORG by the multiOrgRelation setting.
     */
    public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId, String accountId, String multiOrgRelation);

    /**
     * Overload that also filters by one MAIN_ORG value.
     */
    public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId, String accountId, Integer mainOrg);

    /**
     * 各组织账号数量
     * 
     * @param mapBean
     * @return
     */
    public List<AccountOrganizationStat> statOrganizationAccountCount(Map<String, Object> mapBean);

    /**
     * Looks up a single link by root organization, account, organization and MAIN_ORG value, so
     * that combination is expected to identify at most one row.
     */
    public AccountOrganization findByCompositeKeys(String rootOrganizationId, String accountId, String organizationId, Integer mainOrg);

    /**
     * Set form of the lookup above. Each list gives the allowed values for its column.
     */
    public List<AccountOrganization> findByCompositeKeys(String rootOrganizationId, String accountId, List<String> organizationIds, List<Integer> mainOrgs);

    /**
     * Lists all organization links of one account.
     */
    public List<AccountOrganization> findByAccount(String accountId);

    /**
     * Create AccountOrganization
     * @param rootOrganization
     * @param account
     * @param organization
     * @param mainOrg
     */
    public void createAccountOrganization(Organization rootOrganization, Account account, Organization organization, Integer mainOrg);

    /**
     * Deletes one account-organization link.
     */
    public void delete(AccountOrganization accountOrganization);

    /**
     * Deletes the links whose keys are in ids.
     */
    public void deleteByKeys(String[] ids);

    /**
     * Deletes the account's links whose MAIN_ORG equals mainOrg.
     */
    public void delByAccountId(String accountId, Integer mainOrg);

}
