/*
 * Reads and writes account freeze records in TB_B_ACCOUNT_FREEZE, using the SQL and entity helpers
 * inherited from GeneralAbstractRepository. The list and page queries share getParamsSql, which
 * adds one condition for each non-blank filter and collects the bound values in the same order as
 * their placeholders. The create, update and unfreeze methods first validate the argument, then
 * call findAccountFreeze to load the account's records whose state is FREEZE. Create refuses when
 * any such record exists, while update and unfreeze change each of them and merge it. Every write
 * method runs in a transaction and logs through LogUtils.
 */
package com.mirario.goa.account.repo.dameng;

import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.enums.ReasonType;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountFreezeDamengRepository extends GeneralAbstractRepository implements AccountFreezeRepository {

    /**
     * Returns the freeze rows as maps keyed by the quoted aliases, without the state column and in
     * no set order. The left joins keep a freeze row even when its account or user row is missing;
     * the name columns are then null.
     */
    @Override
    public List<Map> getAccountFreezeList(Map<String, Object> querys){
        List<Object> params = new ArrayList<>();
        // The always-true "where 1=1" lets getParamsSql add every filter with a leading " and "
        // without tracking whether it is the first one.
        String sql = " select accountFreeze.id as \"id\",accountFreeze.account_id as \"accountId\", account.account_name as \"accountName\", accountUser.name as \"userName\", accountFreeze.reason_type as \"reasonType\",accountFreeze.reason as \"reason\",accountFreeze.is_forever as \"isForever\", accountFreeze.freeze_start_time as \"freezeStartTime\",accountFreeze.freeze_end_time as \"freezeEndTime\" " +
                " from TB_B_ACCOUNT_FREEZE accountFreeze " +
                " left join TB_B_ACCOUNT account on accountFreeze.account_id = account.id " +
                " left join TB_B_USER accountUser on account.user_id = accountUser.id " +
                " where 1=1 ";
        // The returned SQL and the filled params list belong together and must be passed on as a
        // pair, because placeholders are matched to values by position.
        sql = getParamsSql(querys, sql, params);
        return getListBySql(Map.class, sql, params.toArray());
    }

    /**
     * Uses the same joins and filters as the list query but also returns state, sorts newest first
     * by ADD_TIME and passes pageIndex and pageSize to getScrollSqlData unchanged.
     */
    @Override
    public PageModel<Map> getAccountFreezePage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();
        String sql = " select accountFreeze.id as \"id\",accountFreeze.account_id as \"accountId\", account.account_name as \"accountName\", accountUser.name as \"userName\", accountFreeze.reason_type as \"reasonType\",accountFreeze.reason as \"reason\",accountFreeze.is_forever as \"isForever\", accountFreeze.freeze_start_time as \"freezeStartTime\",accountFreeze.freeze_end_time as \"freezeEndTime\",accountFreeze.state as \"state\" " +
                " from TB_B_ACCOUNT_FREEZE accountFreeze " +
                " left join TB_B_ACCOUNT account on accountFreeze.account_id = account.id " +
                " left join TB_B_USER accountUser on account.user_id = accountUser.id " +
                " where 1=1 ";
        sql = getParamsSql(querys, sql, params);

        // 按创建时间降序排序
        sql += " ORDER BY accountFreeze.ADD_TIME desc ";
        // ORDER BY is appended only after getParamsSql because every filter has to come before it
        // in the statement.
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * A null map leaves sql unchanged and params empty. Each value is read through
     * ObjectUtils.toString, which gives "" for a missing key, so absent and blank filters are both
     * skipped. Blocks may be reordered only if each keeps its placeholder and its params.add
     * together.
     */
    private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
        if (querys != null) {
            String accountId = ObjectUtils.toString(querys.get("accountId"));
            if (StringUtils.isNotBlank(accountId)) {
                sql += " and accountFreeze.account_id =? ";
                params.add(accountId.trim());
            }
            String accountName = ObjectUtils.toString(querys.get("accountName"));
            if (StringUtils.isNotBlank(accountName)) {
                // The wildcards are added before trimming, so only spaces outside them are
                // removed. For example " li " becomes "% li %" and still matches only names that
                // contain " li " with its spaces.
                accountName = "%" + accountName + "%";
                sql += " and account.account_name like ? ";
                params.add(accountName.trim());
            }
            String userName = ObjectUtils.toString(querys.get("userName"));
            if (StringUtils.isNotBlank(userName)) {
                userName = "%" + userName + "%";
                sql += " and accountUser.name like ? ";
                params.add(userName.trim());
            }
            String state = ObjectUtils.toString(querys.get("state"));
            if (StringUtils.isNotBlank(state)) {
                sql += " and accountFreeze.state =? ";
                params.add(state.trim());
            }
            String isForever = ObjectUtils.toString(querys.get("isForever"));
            if (StringUtils.isNotBlank(isForever)) {
                // No value is bound here, so params needs no entry. Only "true" in any letter case
                // selects is_forever = 1; any other non-blank text, such as "1" or "yes", selects
                // is_forever = 0.
                if (Boolean.parseBoolean(isForever.trim())) {
                    sql += " and accountFreeze.is_forever = 1 ";
                } else {
                    sql += " and accountFreeze.is_forever = 0 ";
                }
            }
            String reasonType = ObjectUtils.toString(querys.get("reasonType"));
            // The untrimmed text must exactly match a ReasonType constant name, or Enum.valueOf
            // throws IllegalArgumentException and the whole query fails. The trimmed text is what
            // gets bound.
            if (StringUtils.isNotBlank(reasonType) && ReasonType.valueOf(reasonType) != null) {
                sql += " and accountFreeze.reason_type = ? ";
                params.add(reasonType.trim());
            }

            // The four date filters are inclusive bounds parsed by DateUtils.getDateByStr. For
            // example, giving both startFreezeStartTime and endFreezeStartTime limits
            // freeze_start_time to the closed range between them.
            String startFreezeStartTime = ObjectUtils.toString(querys.get("startFreezeStartTime"));
            if (StringUtils.isNotBlank(startFreezeStartTime)) {
                sql += " and accountFreeze.freeze_start_time >= ?";
                Date d = DateUtils.getDateByStr(startFreezeStartTime.trim());
                params.add(d);
            }
            String endFreezeStartTime = ObjectUtils.toString(querys.get("endFreezeStartTime"));
            if (StringUtils.isNotBlank(endFreezeStartTime)) {
                sql += " and accountFreeze.freeze_start_time <= ?";
                Date d = DateUtils.getDateByStr(endFreezeStartTime.trim());
                params.add(d);
            }
            String startFreezeEndTime = ObjectUtils.toString(querys.get("startFreezeEndTime"));
            if (StringUtils.isNotBlank(startFreezeEndTime)) {
                sql += " and accountFreeze.freeze_end_time >= ?";
                Date d = DateUtils.getDateByStr(startFreezeEndTime.trim());
                params.add(d);
            }
            String endFreezeEndTime = ObjectUtils.toString(querys.get("endFreezeEndTime"));
            if (StringUtils.isNotBlank(endFreezeEndTime)) {
                sql += " and accountFreeze.freeze_end_time <= ?";
                Date d = DateUtils.getDateByStr(endFreezeEndTime.trim());
                params.add(d);
            }
        }
        return sql;
    }

    // 查询对应账号的有效冻结信息
    @Override
    public List<AccountFreeze> findAccountFreeze(String accountId) {
        if (StringUtils.isBlank(accountId)) {
            throw new GoaValidateException("账户Id不能为空");
        }
        List<Object> params = new ArrayList<>();
        String sql = " select accountFreeze.*  from TB_B_ACCOUNT_FREEZE accountFreeze  " +
                " where 1=1  "
                + "  and accountFreeze.state=? "
                + "  and accountFreeze.account_id=? ";
        params.add(AccountState.FREEZE.name());
        params.add(accountId);
        return getListBySql(AccountFreeze.class, sql, params.toArray());
    }

    @Override
    @Transactional
    public void createAccountFreeze(AccountFreeze accountFreeze) {
        if (accountFreeze != null) {
            if (accountFreeze.getAccount() == null) {
                throw new GoaValidateException("人员账号不能为空");
            }
            if (accountFreeze.getReasonType() == null) {
                throw new GoaValidateException("账号冻结类型不能为空");
            }
            if (accountFreeze.getIsForever() == null) {
                throw new GoaValidateException("账户是否长期冻结不能为空");
            }
            if (!accountFreeze.getIsForever()) { // 非长期冻结判断冻结日期
                if (accountFreeze.getFreezeStartTime() == null) {
                    throw new GoaValidateException("冻结开始日期不能为空");
                }
                if (accountFreeze.getFreezeStartTime() == null) {
                    throw new GoaValidateException("冻结截止日期不能为空");
                }
                // The comparison is strict, so equal start and end times pass. A start on the 10th
                // with an end on the 5th is rejected.
                if (accountFreeze.getFreezeEndTime() != null
                        && accountFreeze.getFreezeStartTime().getTime() > accountFreeze.getFreezeEndTime().getTime()) {
                    throw new GoaValidateException("冻结开始日期不能晚于截止日期");
                }
            } else { // 是长期冻结判断状态
                if (accountFreeze.getState() == null) {
                    throw new GoaValidateException("状态不能为空");
                }
                if (accountFreeze.getState() == AccountState.WRITTENOFF) {
                    throw new GoaValidateException("状态不存在");
                }
            }
            // 判断该人员是否已有被冻结信息
            List<AccountFreeze> accountFreezeOldList = findAccountFreeze(accountFreeze.getAccount().getId());
            if (accountFreezeOldList != null && accountFreezeOldList.size() > 0) {
                throw new GoaSystemException("账号[" + accountFreezeOldList.get(0).getAccount().getAccountName() + "]已经冻结");
            }
            // Only a forever freeze can reach this point without a start time, because a temporary
            // one was already required to have it, so the freeze then starts at the current time.
            if (accountFreeze.getFreezeStartTime() == null) {
                accountFreeze.setFreezeStartTime(new Date());
            }
            save(accountFreeze);
            LogUtils.info(accountFreeze.getAccount().getId() + "账号被冻结");
        } else {
            throw new GoaValidateException("参数属性不能为空！");
        }

    }

    @Override
    @Transactional
    public void updateAccountFreeze(AccountFreeze accountFreeze) {
        if (accountFreeze != null) {
            if (accountFreeze.getAccount() == null) {
                throw new GoaValidateException("人员账号不能为空");
            }
            if (accountFreeze.getReasonType() == null) {
                throw new GoaValidateException("账号冻结类型不能为空");
            }
            if (accountFreeze.getIsForever() == null) {
                throw new GoaValidateException("账户是否长期冻结不能为空");
            }
            if (!accountFreeze.getIsForever()) { // 非长期冻结判断冻结日期
                if (accountFreeze.getFreezeStartTime() == null) {
                    throw new GoaValidateException("冻结开始日期不能为空");
                }
                if (accountFreeze.getFreezeStartTime() == null) {
                    throw new GoaValidateException("冻结截止日期不能为空");
                }
                if (accountFreeze.getFreezeEndTime() != null
                        && accountFreeze.getFreezeStartTime().getTime() > accountFreeze.getFreezeEndTime().getTime()) {
                    throw new GoaValidateException("冻结开始日期不能晚于截止日期");
                }
            } else { // 是长期冻结判断状态
                if (accountFreeze.getState() == null) {
                    throw new GoaValidateException("状态不能为空");
                }
                if (accountFreeze.getState() == AccountState.WRITTENOFF) {
                    throw new GoaValidateException("状态不存在");
                }
            }
            // 查询并更新记录
            List<AccountFreeze> accountFreezeUpList = findAccountFreeze(accountFreeze.getAccount().getId());
            if (accountFreezeUpList != null && accountFreezeUpList.size() > 0) {
                for (AccountFreeze accountFreezeUp : accountFreezeUpList) {
                    accountFreezeUp.setReasonType(accountFreeze.getReasonType());
                    accountFreezeUp.setReason(accountFreeze.getReason());
                    // A null start time or state keeps the stored one. The end time and forever flag
                    // are always overwritten, even with null.
                    if (accountFreeze.getFreezeStartTime() != null) {
                        accountFreezeUp.setFreezeStartTime(accountFreeze.getFreezeStartTime());
                    }
                    accountFreezeUp.setFreezeEndTime(accountFreeze.getFreezeEndTime());
                    accountFreezeUp.setIsForever(accountFreeze.getIsForever());
                    if (accountFreeze.getState() != null) {
                        accountFreezeUp.setState(accountFreeze.getState());
                    }
                    // Stamps each changed record with the current user from CurrentUserUtil and
                    // the current time.
                    accountFreezeUp.setEditAccount(CurrentUserUtil.currentUsername());
                    accountFreezeUp.setEditTime(new Date());
                    String message = "";
                    // The log text depends on the record's resulting state: FREEZE logs an update
                    // and NORMAL logs an unfreeze. Any other state logs an empty message.
                    if (AccountState.FREEZE.equals(accountFreezeUp.getState())) {
                        message = "更新" + accountFreezeUp.getAccount().getAccountName() + "账号冻结信息";
                    } else if (AccountState.NORMAL.equals(accountFreezeUp.getState())) {
                        message = accountFreezeUp.getAccount().getAccountName() + "账号解冻";
                    }
                    // The records were loaded through native SQL, so merge is what carries their
                    // changed fields into the persistence context for writing at commit.
                    getEntityManager().merge(accountFreezeUp);
                    LogUtils.info(message);
                }
            }
        } else {
            throw new GoaValidateException("参数属性不能为空！");
        }

    }

    @Override
    @Transactional
    public void accountUnFreeze(AccountFreeze accountFreeze) {
        if (accountFreeze != null) {
            if (accountFreeze.getAccount() == null) {
                throw new GoaValidateException("人员账号不能为空");
            }
            if (accountFreeze.getState() == null) {
                throw new GoaValidateException("状态不能为空");
            }
            if (accountFreeze.getState() == AccountState.WRITTENOFF) {
                throw new GoaValidateException("状态不存在");
            }
            // 查询并更新记录
            List<AccountFreeze> accountFreezeUpList = findAccountFreeze(accountFreeze.getAccount().getId());
            if (accountFreezeUpList != null && accountFreezeUpList.size() > 0) {
                for (AccountFreeze accountFreezeUp : accountFreezeUpList) {
                    accountFreezeUp.setState(accountFreeze.getState());
                    accountFreezeUp.setEditAccount(CurrentUserUtil.currentUsername());
                    accountFreezeUp.setEditTime(new Date());
                    String message = "";
                    if (accountFreeze.getState().equals(AccountState.FREEZE)) {
                        message = "更新" + accountFreeze.getAccount().getId() + "账号冻结信息";
                    } else if (accountFreeze.getState().equals(AccountState.NORMAL)) {
                        message = accountFreeze.getAccount().getId() + "账号解冻";
                    }
                    getEntityManager().merge(accountFreezeUp);
                    LogUtils.info(message);
                }
            }
        } else {
            throw new GoaValidateException("参数属性不能为空！");
        }

    }

    @Override
    @Transactional
    public void deleteByKeys(String[] ids) {
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                deleteByKey(AccountFreeze.class, id);
                LogUtils.infoTag(LogUtils.UPDATE, "删除账户冻结信息 ID为：" + id);
            }
        } else {
            throw new GoaValidateException("ID数组不能为空");
        }
    }

}
