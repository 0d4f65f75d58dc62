package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountLabel;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.system.domain.Label;

import java.util.List;
import java.util.Map;

/**
 * Links between accounts and labels. The Map-returning methods give joined rows rather than
 * entities.
 */
public interface AccountLabelRepository extends ISimpleBaseRepository {
    
    /**
     * 查询账号和标签
     * 
     * @param mapBean
     * @return
     */
    public List<Map> getAccountLabelList(Map<String, Object> mapBean);

    /**
     * Lists the label links of the given user's accounts.
     */
    public List<Map> getLabelListByUserId(String userId);

    /**
     * 查询账号标签分页
     * 
     * @param mapBean
     * @param pageNum
     * @param pageSize
     * @return
     */
    public PageModel<Map>  getAccountLabelPage(Map<String, Object> mapBean, Integer pageNum, Integer pageSize);
    
    /**
     * 账号标签详细信息
     * 
     * @param mapBean
     * @return
     */
    public List<Map> getAccountLabelInfoList(Map<String, Object> mapBean);
    
    /**
     * 各标签账号数量
     * 
     * @param labelIds
     * @return
     */
    public List<Map> statLabelAccountCount(List<String> labelIds);

    /**
     * 查询所有标签云的账号数量
     * @param params 作用范围 categoryCode 标签类别表的code
     * @param pageNum 页码
     * @param pageSize 每页条数
     * @return
     */
    public PageModel<Map>  getAccountCountLabelPage(Map<String, Object> params, Integer pageNum, Integer pageSize);

    /**
     * 查询标签和账号的关系.
     *
     * @param accountId
     * @return
     */
    public List<AccountLabel> getAccountLabelList(String accountId);

    /**
     * 查询标签下的所有账号信息
     *
     * @param labelId
     * @return
     */
    public List<AccountLabel> getAccountLabelListLabelId(String labelId);


    /**
     * 查询账号和标签的关系
     *
     * @param accountId
     * @param labelId
     * @return
     */
    public AccountLabel getAccountLabel(String accountId, String labelId);

    /**
     * 查询标签下的所有账号信息
     *
     * @param labelId
     * @return
     */
    List<Map> getAccountLabelListByLabelId(String labelId);

    /**
     * 查询用户所在组织及父组织下标签下账号数量
     *
     * @param userId
     * @return List<AccountLabel>
     */
    List<AccountLabel> getAccountLabelListByUserId(String userId);


    /**
     * 查询标签详情
     *
     * @param labelId
     * @return
     */
    Map<String, Object> getLabelInfo(String labelId);

    /**
     * 导出账号标签数据
     *
     * @param params
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageModel<Map>  exportAccountLabelPage(Map<String, Object> params, Integer pageNum, Integer pageSize);

    /**
     * create AccountLabel
     * @param account
     * @param label
     */
    public void createAccountLabel(Account account, Label label);

    /**
     * delete AccountLabel
     * @param accountLabel
     */
    public void delete(AccountLabel accountLabel);


    /**
     * 批量删除标签账号关联数据
     *
     * @param ids
     */
    public void deleteByKeys(String[] ids);

    /**
     * Removes all account links of one label.
     */
    public void deleteByLabelId(String labelId);

    /**
     * Removes all label links of one account.
     */
    public void deleteByAccountId(String accountId);

    /**
     * Sets the flag on the account-label links that match every non-blank filter given.
     */
    public void updateFlag(String labelCategoryId, String labelId, String accountId, String flag);

    /**
     * Lists the links flagged for deletion whose label is in the given label category.
     */
    public List<AccountLabel> getFlagDelList(String labelCategoryId);

    /**
     * Deletes the links in the given label category whose flag equals flag.
     */
    public void deleteByLabelCategoryIdFlag(String labelCategoryId, String flag);

}
