package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;

import java.util.List;
import java.util.Map;

/**
 * Freeze records are queried through free-form mapBean filters, and results come back as maps.
 */
public interface AccountFreezeRepository extends ISimpleBaseRepository {
    
    /**
     * 查询账号冻结信息
     * 
     * @param mapBean
     * @return
     */
    List<Map> getAccountFreezeList(Map<String, Object> mapBean);
    
    /**
     * 查询账号冻结信息分页
     * 
     * @param mapBean
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageModel<Map>  getAccountFreezePage(Map<String, Object> mapBean, Integer pageNum, Integer pageSize);

    /**
     * 查询账号被冻结的记录
     *
     * @param accountId
     * @return
     */
    List<AccountFreeze> findAccountFreeze(String accountId);

    /**
     * 创建账号冻结记录
     *
     * @param accountFreeze
     */
    void createAccountFreeze(AccountFreeze accountFreeze);

    /**
     * 更新账号冻结记录
     *
     * @param accountFreeze
     */
    void updateAccountFreeze(AccountFreeze accountFreeze);

    /**
     * Unfreezes the account described by the given record.
     */
    void accountUnFreeze(AccountFreeze accountFreeze);

    /**
     * Deletes the freeze records whose keys are in ids.
     */
    void deleteByKeys(String[] ids);
}
