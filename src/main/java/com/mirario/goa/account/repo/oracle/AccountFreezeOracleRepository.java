/*
 * Stores and queries account freeze records through SQL strings and the entity helpers inherited
 * from the base repository. The two read queries share getParamsSql, which appends optional filter
 * clauses and collects positional parameters in matching order. findAccountFreeze returns the
 * records of one account whose state is FREEZE, and the create, update and unfreeze methods each
 * call it first to find the active freeze they check or change. The write methods validate their
 * input, stamp the edit user and time when they change existing rows, and log a message after each
 * save, merge or delete.
 */
package com.mirario.goa.account.repo.oracle;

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
public class AccountFreezeOracleRepository extends GeneralAbstractRepository implements AccountFreezeRepository {

    @Override
    public List<Map> getAccountFreezeList(Map<String, Object> querys) {
        List<Object> params = new ArrayList<>();
        // The where 1=1 clause lets every filter added by getParamsSql start with " and ",
        // whichever filters are present.
        String sql = " select accountFreeze.id as \"id\"," +
                "accountFreeze.account_id as \"accountId\", " +
                "account.account_name as \"accountName\", " +
                "accountUser.name as \"userName\", " +
                "accountFreeze.reason_type as \"reasonType\"," +
                "accountFreeze.reason as \"reason\"," +
                "accountFreeze.is_forever as \"isForever\", " +
                "accountFreeze.freeze_start_time as \"freezeStartTime\"," +
                "accountFreeze.freeze_end_time as \"freezeEndTime\"  " +
                "from TB_B_ACCOUNT_FREEZE accountFreeze  " +
                "left join TB_B_ACCOUNT account on accountFreeze.account_id = account.id  " +
                "left join TB_B_USER accountUser on account.user_id = accountUser.id  " +
                "where 1=1 " ;
        // getParamsSql adds placeholders and values in the same order, so params.toArray() lines
        // up by position with the question marks.
        sql = getParamsSql(querys, sql, params);
        return getListBySql(Map.class, sql, params.toArray());
    }

    @Override
    public PageModel<Map> getAccountFreezePage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();
        String sql = " select accountFreeze.id as \"id\"," +
                "accountFreeze.account_id as \"accountId\", " +
                "account.account_name as \"accountName\", " +
                "accountUser.name as \"userName\", " +
                "accountFreeze.reason_type as \"reasonType\"," +
                "accountFreeze.reason as \"reason\"," +
                "accountFreeze.is_forever as \"isForever\", " +
                "accountFreeze.freeze_start_time as \"freezeStartTime\"," +
                "accountFreeze.freeze_end_time as \"freezeEndTime\"," +
                "accountFreeze.state as \"state\"  " +
                "from TB_B_ACCOUNT_FREEZE accountFreeze  " +
                "left join TB_B_ACCOUNT account on accountFreeze.account_id = account.id  " +
                "left join TB_B_USER accountUser on account.user_id = accountUser.id  " +
                "where 1=1 ";

        sql = getParamsSql(querys, sql, params);
        // The ordering is appended after the filters because ORDER BY must follow the WHERE
        // clause, and it puts the most recently added records first.
        sql += " ORDER BY accountFreeze.ADD_TIME desc ";

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * Returns sql extended with one clause for each non-blank filter and appends the matching
     * values to the caller's params list. A null querys leaves both unchanged. For example,
     * accountName "li" with isForever "yes" adds the like clause and then is_forever = 0, with
     * params ["%li%"].
     */
    private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
        if (querys != null) {

            // ObjectUtils.toString yields an empty string for a missing key, which isNotBlank then
            // skips.
            String accountId = ObjectUtils.toString(querys.get("accountId"));
            if (StringUtils.isNotBlank(accountId)) {
                sql += " and accountFreeze.account_id =? ";
                params.add(accountId.trim());
            }

            String accountName = ObjectUtils.toString(querys.get("accountName"));
            if (StringUtils.isNotBlank(accountName)) {
                // Wrapping the value in percent signs turns the like into a substring match.
                accountName = '%'+accountName+'%';
                sql +=" and account.account_name like ? ";
                params.add(accountName.trim());
            }

            String userName = ObjectUtils.toString(querys.get("userName"));
            if (StringUtils.isNotBlank(userName)) {
                userName = '%'+userName+'%';
                sql +=" and accountUser.name like ? ";
                params.add(userName.trim());
            }

            String state = ObjectUtils.toString(querys.get("state"));
            if (StringUtils.isNotBlank(state)) {
                sql += " and accountFreeze.state =? ";
                params.add(state.trim());
            }

            String isForever = ObjectUtils.toString(querys.get("isForever"));
            if (StringUtils.isNotBlank(isForever)) {
                // Boolean.valueOf is true only for "true" in any letter case, so any other
                // non-blank text filters on is_forever = 0. No parameter is added because the
                // value is written into the SQL.
                if(Boolean.valueOf(isForever)){
                    sql +=" and accountFreeze.is_forever = 1 ";
                }else{
                    sql +=" and accountFreeze.is_forever = 0 ";
                }
            }

            String reasonType = ObjectUtils.toString(querys.get("reasonType"));
            // The reason_type column is compared with the text exactly as it was passed in.
            if (StringUtils.isNotBlank(reasonType)&&ReasonType.valueOf(reasonType) != null) {
                sql +=" and accountFreeze.reason_type = ? ";
                params.add(reasonType.trim());
            }

            String startFreezeStartTime = ObjectUtils.toString(querys.get("startFreezeStartTime"));
            if (StringUtils.isNotBlank(startFreezeStartTime)) {
                // Each date bound is parsed by DateUtils.getDateByStr and bound as a Date, and
                // every bound is inclusive.
                sql += " and accountFreeze.freeze_start_time >= ?";
                Date d=DateUtils.getDateByStr(startFreezeStartTime.trim());
                params.add(d);
            }

            String endFreezeStartTime = ObjectUtils.toString(querys.get("endFreezeStartTime"));
            if (StringUtils.isNotBlank(endFreezeStartTime)) {
                sql += " and accountFreeze.freeze_start_time <= ?";
                Date date=DateUtils.getDateByStr(endFreezeStartTime.trim());
                params.add(date);
            }

            String startFreezeEndTime = ObjectUtils.toString(querys.get("startFreezeEndTime"));
            if (StringUtils.isNotBlank(startFreezeEndTime)) {
                sql += " and accountFreeze.freeze_end_time >= ?";
                Date d= DateUtils.getDateByStr(startFreezeEndTime.trim());
                params.add(d);
            }

            String endFreezeEndTime = ObjectUtils.toString(querys.get("endFreezeEndTime"));
            if (StringUtils.isNotBlank(endFreezeEndTime)) {
                sql += " and accountFreeze.freeze_end_time <= ?";
                Date d= DateUtils.getDateByStr(endFreezeEndTime.trim());
                params.add(d);
            }
        }

        return sql;
    }

    @Override
    public List<AccountFreeze> findAccountFreeze(String accountId) {
        if (StringUtils.isBlank(accountId)){
            throw new GoaValidateException("账户Id不能为空");
        }

        List<Object> params = new ArrayList<>();
        String sql=" select accountFreeze.*  from TB_B_ACCOUNT_FREEZE accountFreeze " +
                " where 1=1 " +
                "   and accountFreeze.state=? " +
                "   and accountFreeze.account_id=? ";
        params.add(AccountState.FREEZE.name());
        params.add(accountId);

        return getListBySql(AccountFreeze.class, sql, params.toArray());
    }

    /**
     * Requires an account, a reason type and the isForever flag. A timed freeze needs a start time
     * that is not after its end time when an end time is given. A permanent freeze needs a state
     * other than WRITTENOFF. Throws GoaSystemException if the account already has a FREEZE record.
     */
    @Override
    @Transactional
    public void createAccountFreeze(AccountFreeze accountFreeze) {
        if (accountFreeze != null) {
            if (accountFreeze.getAccount() == null) {
                throw new GoaValidateException("人员账号不能为空");
            }
            if (accountFreeze.getReasonType() == null){
                throw new GoaValidateException("账号冻结类型不能为空");
            }
            if(accountFreeze.getIsForever() == null){
                throw new GoaValidateException("账户是否长期冻结不能为空");
            }
            if(!accountFreeze.getIsForever()){
                if (accountFreeze.getFreezeStartTime() == null) {
                    throw new GoaValidateException("冻结开始日期不能为空");
                }
                if (accountFreeze.getFreezeStartTime() == null) {
                    throw new GoaValidateException("冻结截止日期不能为空");
                }
                if (accountFreeze.getFreezeEndTime() != null
                        && accountFreeze.getFreezeStartTime().getTime() > accountFreeze.getFreezeEndTime().getTime()){
                    throw new GoaValidateException("冻结开始日期不能晚于截止日期");
                }
            }else{
                if(accountFreeze.getState()==null){
                    throw new GoaValidateException("状态不能为空");
                }
                if(accountFreeze.getState()== AccountState.WRITTENOFF){
                    throw new GoaValidateException("状态不存在");
                }
            }

            // The duplicate check uses the account id, so a second active freeze for the same
            // account is refused.
            List<AccountFreeze> accountFreezeOldList=this.findAccountFreeze(accountFreeze.getAccount().getId());
            if (accountFreezeOldList != null && accountFreezeOldList.size()>0){
                throw new GoaSystemException("账号["+accountFreezeOldList.get(0).getAccount().getAccountName()+"]已经冻结");
            }
            // Only a permanent freeze can arrive here without a start time, because the timed
            // branch has already rejected that case, so such a freeze starts now.
            if(accountFreeze.getFreezeStartTime()==null){
                accountFreeze.setFreezeStartTime(new Date());
            }
            super.save(accountFreeze);
            LogUtils.info(accountFreeze.getAccount().getId()+"账号被冻结");
        } else {
            throw new GoaValidateException("参数属性不能为空！");
        }
    }

    /**
     * Applies the same validation as the create method, then copies the fields onto every FREEZE
     * record of the account rather than saving the passed object. If no such record exists,
     * nothing is written. The end time is always copied, even when null, while the start time and
     * state are copied only when given.
     */
    @Override
    @Transactional
    public void updateAccountFreeze(AccountFreeze accountFreeze) {
        if (accountFreeze != null) {
            if (accountFreeze.getAccount() == null) {
                throw new GoaValidateException("人员账号不能为空");
            }
            if (accountFreeze.getReasonType() == null){
                throw new GoaValidateException("账号冻结类型不能为空");
            }
            if(accountFreeze.getIsForever() == null){
                throw new GoaValidateException("账户是否长期冻结不能为空");
            }
            if(!accountFreeze.getIsForever()){
                if (accountFreeze.getFreezeStartTime() == null) {
                    throw new GoaValidateException("冻结开始日期不能为空");
                }
                if (accountFreeze.getFreezeStartTime() == null) {
                    throw new GoaValidateException("冻结截止日期不能为空");
                }
                if (accountFreeze.getFreezeEndTime() != null
                        && accountFreeze.getFreezeStartTime().getTime() > accountFreeze.getFreezeEndTime().getTime()){
                    throw new GoaValidateException("冻结开始日期不能晚于截止日期");
                }
            }else{
                if(accountFreeze.getState()==null){
                    throw new GoaValidateException("状态不能为空");
                }
                if(accountFreeze.getState()==AccountState.WRITTENOFF){
                    throw new GoaValidateException("状态不存在");
                }
            }
            List<AccountFreeze> accountFreezeUpList=this.findAccountFreeze(accountFreeze.getAccount().getId());
            if(accountFreezeUpList != null && accountFreezeUpList.size()>0){
                for(AccountFreeze accountFreezeUp:accountFreezeUpList){
                    accountFreezeUp.setReasonType(accountFreeze.getReasonType());
                    accountFreezeUp.setReason(accountFreeze.getReason());
                    if(accountFreeze.getFreezeStartTime() != null){
                        accountFreezeUp.setFreezeStartTime(accountFreeze.getFreezeStartTime());
                    }
                    accountFreezeUp.setFreezeEndTime(accountFreeze.getFreezeEndTime());
                    accountFreezeUp.setIsForever(accountFreeze.getIsForever());
                    if(accountFreeze.getState() != null){
                        accountFreezeUp.setState(accountFreeze.getState());
                    }
                    // The edit user and time are stamped on each record before it is merged.
                    accountFreezeUp.setEditAccount(CurrentUserUtil.currentUsername());
                    accountFreezeUp.setEditTime(new Date());
                    String message = "";
                    // The log message depends on the resulting state. For any state other than
                    // FREEZE or NORMAL, an empty message is logged.
                    if(AccountState.FREEZE.equals(accountFreezeUp.getState())) {
                        message  =  "更新"+accountFreezeUp.getAccount().getAccountName()+"账号冻结信息";
                    } else if(AccountState.NORMAL.equals(accountFreezeUp.getState())){
                        message  =  accountFreezeUp.getAccount().getAccountName()+"账号解冻";
                    }
                    getEntityManager().merge(accountFreezeUp);
                    LogUtils.info(message);
                }
            }
        } else {
            throw new GoaValidateException("参数属性不能为空！");
        }
    }


    /**
     * Changes only the state of the account's FREEZE records; for example, passing NORMAL
     * unfreezes them. No date or reason checks apply, and WRITTENOFF is rejected. The messages
     * here use the account id rather than the account name.
     */
    @Override
    @Transactional
    public void accountUnFreeze(AccountFreeze accountFreeze) {
        if (accountFreeze != null) {
            if (accountFreeze.getAccount() == null) {
                throw new GoaValidateException("人员账号不能为空");
            }

            if(accountFreeze.getState()==null){
                throw new GoaValidateException("状态不能为空");
            }
            if(accountFreeze.getState()== AccountState.WRITTENOFF){
                throw new GoaValidateException("状态不存在");
            }
            List<AccountFreeze> accountFreezeUpList = this.findAccountFreeze(accountFreeze.getAccount().getId());
            if(accountFreezeUpList != null && accountFreezeUpList.size()>0){
                for(AccountFreeze accountFreezeUp : accountFreezeUpList){
                    accountFreezeUp.setState(accountFreeze.getState());
                    accountFreezeUp.setEditAccount(CurrentUserUtil.currentUsername());
                    accountFreezeUp.setEditTime(new Date());
                    String message = "";
                    if(accountFreeze.getState().equals(AccountState.FREEZE)) {
                        message  =  "更新"+accountFreeze.getAccount().getId()+"账号冻结信息";
                    } else if(accountFreeze.getState().equals(AccountState.NORMAL)){
                        message  =  accountFreeze.getAccount().getId()+"账号解冻";
                    }
                    getEntityManager().merge(accountFreezeUp);
                    LogUtils.info(message);

                }
            }
        } else {
            throw new GoaValidateException("参数属性不能为空！");
        }
    }

    /**
     * Deletes and logs each id in turn inside a single transaction. A null or empty array is
     * rejected.
     */
    @Override
    @Transactional
    public void deleteByKeys(String[] ids) {
        if (ids != null&&ids.length>0) {
            for (String id : ids) {
                this.deleteByKey(AccountFreeze.class,id);
                LogUtils.infoTag(LogUtils.UPDATE, "删除账户冻结信息 ID为：" + id);
            }
        } else {
            throw new GoaValidateException("ID数组不能为空");
        }
    }

}
