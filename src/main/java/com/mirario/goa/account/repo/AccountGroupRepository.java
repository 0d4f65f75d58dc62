package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.dto.AccountGroupState;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;

import java.util.List;
import java.util.Map;

/**
 * Links between accounts and groups. loadAll makes a page query return every row as one page,
 * ignoring pageIndex and pageSize.
 */
public interface AccountGroupRepository extends ISimpleBaseRepository {

    /**
     * 查询账号组分页，联表查询账号数量和用户数量
     * 
     * @param mapBean
     * @param loadAll
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public PageModel<Map> getAccountGroupPage(Map<String, Object> mapBean, boolean loadAll, int pageIndex, int pageSize);

    /**
     * 各账号组账号数量
     * 
     * @param mapBean
     * @param loadAll
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public PageModel<Map> getGroupAccountCountPage(Map<String, Object> mapBean, boolean loadAll, int pageIndex, int pageSize);

    /**
     * 查询指定账号和账号组
     * 
     * @param accountId
     * @param groupId
     * @return
     */
    public AccountGroup getAccountGroup(String accountId, String groupId);

    /**
     * 查询指定账号的账号组
     * 
     * @param accountId
     * @return
     */
    public List<AccountGroup> getListByAccountId(String accountId);

    /**
     * 查询指定账号组下的账号
     * 
     * @param groupId
     * @return
     */
    public List<AccountGroup> getListByGroupId(String groupId);

    /**
     * 各账号组账号数量
     * 
     * @param mapBean
     * @return
     */
    public List<AccountGroupState> statGroupAccountCount(Map<String, Object> mapBean);

    /**
     * 导出账号组
     * 
     * @param params
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public PageModel<Map> exportAccountGroupPage(Map<String, Object> params, Integer pageIndex, Integer pageSize);

    /**
     * Flags mark links in a staged update, and the flagged rows are later listed or deleted.
     */
    public void updateFlagByGroupIdAccountId(String groupId, String accountId, String flag);

    /**
     * Lists the links in a group that carry the flag used to mark them for deletion.
     */
    public List<AccountGroup> getFlagDelListByGroupId(String groupId);

    /**
     * Deletes every link in the group that carries the given flag.
     */
    public void deleteByGroupIdAndFlag(String groupId, String flag);

    /**
     * Removes every group link held by the account.
     */
    public void deleteByAccountId(String accountId);

    /**
     * Lists links matching free-form mapBean filters.
     */
    public List<AccountGroup> getAccountGroupList(Map<String, Object> mapBean);

}
