package com.mirario.goa.account.repo.kingbase;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.event.AccountDeletedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.repo.UserRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private AccountFreezeRepository accountFreezeRepository;

    @Override
    @Deprecated
    public List<AccountXls> importBatchActivation(List<AccountXls> list) {
        if (list != null && list.size() > 0) {
            List<AccountXls> errorList = new ArrayList<AccountXls>();
            for (AccountXls xls : list) {
                try {
                    if (xls != null && !StringUtils.isBlank(xls.getAccountName())) {
                        Account account = findByAccountName(xls.getAccountName());
                        if (account == null) {
                            throw new GoaValidateException("账号不存在");
                        }
                        this.editActivation(account, true);
                    } else {
                        throw new GoaValidateException("账号不能为空");
                    }
                } catch (GoaBaseException e) {
                    // A failed row is added to the error list only when it has no error message
                    // yet; a row that already carries a message is left unchanged and is not
                    // returned.
                    if (StringUtils.isBlank(xls.getErrorMsg())) {
                        xls.setErrorMsg(e.getMessage());
                        errorList.add(xls);
                    }
                }
            }
            // Only the failed rows are returned; an empty list means every account name was
            // processed.
            return errorList;
        } else {
            throw new GoaValidateException("账户Id不能为空");
        }
    }

    @Override
    @Transactional
    public boolean editAccountExpiryDate(String id, Date accountExpiryDate) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("账户Id不能为空");
        }
        Account account = (Account) findByKey(Account.class, id);
        // The old and new expiry dates are formatted only for the log text; a null date means no
        // expiry and is shown with the long-term label.
        String oldDate = "长期有效";
        if (account.getAccountExpiryDate() != null) {
            oldDate = DateUtils.getShortDateStr(account.getAccountExpiryDate());
        }
        String newDate = "长期有效";
        if (accountExpiryDate != null) {
            newDate = DateUtils.getShortDateStr(accountExpiryDate);
        }
        account.setAccountExpiryDate(accountExpiryDate);
        account.setEditAccount(CurrentUserUtil.currentUsername());
        account.setEditTime(new Date());
        getEntityManager().merge(account);

        // The update event is published after the merge, with the account serialized including the
        // new expiry date.
        applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账号" + account.getAccountName()+"有效期【" + oldDate + "】---->【"+newDate+"】"));
        return true;
    }

    @Override
    @Transactional
    public void editBatchAccountExpiryDate(List<String> ids, Date accountExpiryDate) {
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                // Every id goes through the single-account method inside this one transaction, so
                // a blank id or a failure on any id rolls back the whole batch.
                editAccountExpiryDate(id, accountExpiryDate);
            }
        } else {
            throw new GoaValidateException("账户Id不能为空");
        }
    }
    @Override
    @Deprecated
    public List<AccountXls> importBatchAccountExpiryDate(List<AccountXls> list, Date accountExpiryDate) {
        if (list != null && list.size() > 0) {
            List<AccountXls> errorList = new ArrayList<AccountXls>();
            for (AccountXls xls : list) {
                try {
                    if (xls != null && !StringUtils.isBlank(xls.getAccountName())) {
                        Account account = findByAccountName(xls.getAccountName());
                        if (account == null) {
                            throw new GoaValidateException("账号不存在");
                        }
                        this.editAccountExpiryDate(account.getId(), accountExpiryDate);
                    } else {
                        throw new GoaValidateException("账号不能为空");
                    }
                } catch (GoaBaseException e) {
                    if(StringUtils.isBlank(xls.getErrorMsg())){
                        xls.setErrorMsg(e.getMessage());
                        errorList.add(xls);
                    }
                }
            }
            return errorList;
        } else {
            throw new GoaValidateException("excel信息不能为空");
        }
    }

    @Override
    @Transactional
    public boolean delete(String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("账户Id不能为空");
        }
        Account account = (Account) findByKey(Account.class, id);
        // Accounts flagged as coming from the data center cannot be deleted here; deleteByKey
        // below does not apply this check.
        if (account.getIsDataCenter()){
            throw new GoaSystemException("该账户信息来源数据中心不可修改！");
        }
        this.delete(account);
        return true;
    }

    @Override
    @Transactional
    public boolean deleteByKey(String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("账户Id不能为空");
        }
        Account account = (Account) findByKey(Account.class, id);
        this.delete(account);
        return true;
    }
    @Override
    @Transactional
    public void deleteByKeys(String[] ids) {
        if(ids != null && ids.length > 0) {
            List<Account> accounts = getDataListByKeys(Account.class, ids);
            if(accounts != null && accounts.size() > 0){
                for (Account account : accounts) {
                    // One data-center account aborts the whole batch with an exception; because
                    // the method is transactional, deletions already made in this loop are rolled
                    // back with it.
                    if (account.getIsDataCenter()){
                        throw new GoaSystemException("该账户信息来源数据中心不可修改！");
                    }
                    this.delete(account);
                }
            }else{
                // An id list that matches no rows is an error rather than a silent no-op.
                throw new GoaSystemException("查询不到数据");
            }
        } else {
            throw new GoaValidateException("ID数组不能为空");
        }
    }

    private void delete(Account account){
        // The user's account list is read before this account row is deleted, so a size of 1 below
        // means the account being deleted was the user's only one.
        List<Account> accounts = null;
        if (account.getUser() != null){
            String userId = account.getUser().getId();
             accounts = this.listAccount(userId);
        }
        //删除账户时删除该账户的冻结记录
        Map<String, Object> querys = new HashMap<String, Object>();
        querys.put("accountId", account.getId());
        List<Map> accountFreezeList = accountFreezeRepository.getAccountFreezeList(querys);
        if (accountFreezeList.size() > 0) {
            for (Map map : accountFreezeList) {
                String accountFreezeId = String.valueOf(map.get("id"));
                accountFreezeRepository.deleteByKey(AccountFreeze.class, new String[]{accountFreezeId});
            }
        }

        // The operator name is read before the deletion so the system log entry names who
        // performed it.
        String opUsername = CurrentUserUtil.currentUsername();
        super.deleteByKey(Account.class, new String[]{account.getId()});
        //用户只剩这一个账户时，同时删除用户
        if (accounts!= null && accounts.size() == 1 ){
            String userId = account.getUser().getId();
            userRepository.deleteByKey(User.class, new String[]{userId});
        }
        // Both events carry the state of the account as it was loaded, serialized to JSON after
        // its row has already been deleted.
        applicationEventPublisher.publishEvent(new AccountDeletedEvent(account.getId(), JSONObject.toJSONString(account)));
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("删除账户:" + account.getAccountName()+", 操作用户:"+opUsername));
    }

    @Override
    public List<Map> statOrganizationAccountCountInGroup(String groupId) {
        List<Object> params = Lists.newArrayList();
        String sql = " select  account.organization_id as \"organizationId\" , count(*) AS \"userCount\"  from TB_B_ACCOUNT account  "
                + "inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  "
                + "inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id  "
                + "inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id  "
                + "where 1=1 ";
        sql += " and grp.id =? ";
        sql += " group by account.organization_id ";
        // groupId must not be null; surrounding blanks are trimmed before binding.
        params.add(groupId.trim());
        return this.getListBySql(Map.class, sql, params.toArray());
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getList(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = Lists.newArrayList();
        String sql =
                "SELECT DISTINCT  account.ACCOUNT_NAME \"accountName\"  FROM  TB_B_ACCOUNT account  "
                        + "LEFT JOIN TB_B_IDENTITY_TYPE accountIdentity ON account.IDENTITY_TYPE_ID = accountIdentity.id  "
                        + "LEFT JOIN TB_B_ORGANIZATION accountOrganization ON account.organization_id = accountOrganization.id  "
                        + "LEFT JOIN TB_B_DICTIONARY userGender ON account.gender_id = userGender.id "
                        + "WHERE  1 = 1 ";

        // 查询条件
        // 按账号有效期过滤
        // 按年龄段过滤
        Integer accountExpiryRemainTime = MapBeanUtils.getInteger(querys, "accountExpiryRemainTime");
        Integer minAge = MapBeanUtils.getInteger(querys, "minAge");
        Integer maxAge = MapBeanUtils.getInteger(querys, "maxAge");
        String[] noLoginAccountNames = MapBeanUtils.getStringValues(querys, "noLoginAccountNames");
        // Only one of these three filters is applied: the expiry filter wins over the age range,
        // and the age range wins over the no-login list.
        if (accountExpiryRemainTime != null) {
            // -1 selects already expired accounts and 0 selects accounts with no expiry date; any
            // other value is a number of days ahead.
            if (accountExpiryRemainTime == -1) {//已过期
                sql += " AND account.ACCOUNT_EXPIRY_DATE < SYSDATE ";
            } else if (accountExpiryRemainTime == 0) {//长期有效
                sql += " AND account.ACCOUNT_EXPIRY_DATE IS NULL ";
            } else {
                sql += " AND account.ACCOUNT_EXPIRY_DATE > SYSDATE AND account.ACCOUNT_EXPIRY_DATE <= ? ";
                //根据传递过来的天数求出最终的过期时间上限
                Date date = DateUtils.addDay(new Date(), accountExpiryRemainTime);
                params.add(date);
            }
        // 设置年龄段参数
        } else if ((minAge != null) && (maxAge != null)) {
            //kingBase MySQL 兼容模式
            sql += " AND ( year(now())- year(account.BIRTHDAY) + 1 >= ? and year(now())- year(account.BIRTHDAY) + 1 <= ?) ";
            params.add(minAge);
            params.add(maxAge);
        // 设置未登录过的账号过滤
        } else if((noLoginAccountNames != null) && (noLoginAccountNames.length > 0)) {
            List<String> listAccountNames = Arrays.asList(noLoginAccountNames);

            if ((listAccountNames != null) && (listAccountNames.size() > 0)) {
                sql += " and (1 = 1 ";
                int listSize = listAccountNames.size();//获取被拆分的数组个数
                int count = 1000;//每个数组的元素个数

                // Names are bound in chunks of at most 1000 per IN list. For example, 2500 names
                // give chunks of 1000, 1000 and 500.
                for (int i = 0; i < listAccountNames.size(); i += count) {
                    if (i+count > listSize) {//最后不足1000条数据时，剩余几条splitList中就装几条
                        count = listSize - i;
                    }
                    List<String> splitList = listAccountNames.subList(i, i + count);//数组拆分

                    // Each chunk becomes its own NOT IN clause joined by AND, so an account is
                    // excluded if its name appears in any chunk.
                    sql += " and account.ACCOUNT_NAME not in ( ? ) ";
                    params.add(splitList);
                }

                sql += ")  ";
            }
        }

        //按身份类型|组织机构|性别|账号状态|用户组查询，条件之间的关系由type决定，默认为and
        String informationSql = "";
        String type = MapBeanUtils.getString(querys, "type");
        if (StringUtils.isBlank(type)) {
            type = "and";
        }
        //type会拼接到SQL中，只允许AND或OR
        type = "or".equalsIgnoreCase(type.trim()) ? "OR" : "AND";

        String[] identityTypeNames = MapBeanUtils.getStringValues(querys, "identityTypeNames");
        if (identityTypeNames != null && identityTypeNames.length > 0) {
            // The connector is prepended only when a condition is already present, so the first
            // condition has no leading AND or OR.
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " accountIdentity.NAME IN ( ? ) ";
            params.add(Lists.newArrayList(identityTypeNames));
        }

        String genderName = MapBeanUtils.getString(querys, "genderName");
        if (StringUtils.isNotBlank(genderName)) {
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " userGender.NAME = ? ";
            params.add(genderName);
        }

        String[] organizationNames = MapBeanUtils.getStringValues(querys, "organizationNames");
        if (organizationNames != null && organizationNames.length > 0) {
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " accountOrganization.NAME IN ( ? ) ";
            params.add(Lists.newArrayList(organizationNames));
        }

        //加入账号状态查询。
        String[] accountStates = MapBeanUtils.getStringValues(querys, "accountStates");
        if (accountStates != null && accountStates.length > 0) {
            // Display labels are translated in place to the stored state codes; values that are
            // not one of the three labels are passed through unchanged.
            for (int i = 0; i < accountStates.length; i++) {
                if ("正常".equals(accountStates[i])) {
                    accountStates[i] = "NORMAL";
                } else if ("冻结".equals(accountStates[i])) {
                    accountStates[i] = "FREEZE";
                } else if ("注销".equals(accountStates[i])) {
                    accountStates[i] = "WRITTENOFF";
                }
            }
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " account.STATE IN ( ? ) ";
            params.add(Lists.newArrayList(accountStates));
        }

        //按用户组过滤，求AND结果
        String[] groupNameAnds = MapBeanUtils.getStringValues(querys, "groupNameAnds");
        String[] groupNameOrs = MapBeanUtils.getStringValues(querys, "groupNameOrs");
        //关联子查询
        String groupSql = "(SELECT    accountGroup.ACCOUNT_ID    FROM    TB_B_ACCOUNT_GROUP accountGroup    LEFT JOIN TB_B_GROUP group1 ON accountGroup.GROUP_ID = group1.ID   WHERE 1 = 1 ";
        // When both group lists are supplied, only the AND list is used.
        if (groupNameAnds != null && groupNameAnds.length > 0) {
            // HAVING count >= number of names keeps accounts that belong to every listed group.
            // For example, 3 group names need 3 matching membership rows.
            groupSql += " AND group1.NAME IN (?) GROUP BY accountGroup.ACCOUNT_ID HAVING count( accountGroup.ACCOUNT_ID ) >= ? )";
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " account.ID IN " + groupSql;
            params.add(Lists.newArrayList(groupNameAnds));
            params.add(groupNameAnds.length);
            //按用户组过滤，求OR结果
        } else if (groupNameOrs != null && groupNameOrs.length > 0) {
            // The OR variant keeps accounts in at least one listed group.
            groupSql += " AND group1.NAME IN (?) )";
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " account.ID IN "+groupSql;
            params.add(Lists.newArrayList(groupNameOrs));
        }

        if (StringUtils.isNotBlank(informationSql)) {
            // All attribute conditions are wrapped in one parenthesised group so an OR type cannot
            // escape and loosen the base filters above.
            sql += "AND ( " + informationSql + " )";
        }

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByState() {
        List<Object> params = Lists.newArrayList();
        String sql = "SELECT  " 
            + "CASE a.STATE WHEN ('NORMAL') THEN '正常' WHEN 'FREEZE' THEN '冻结' WHEN 'WRITTENOFF' THEN '注销' ELSE '' END \"stat\",  " 
            + "count( 1 ) \"num\" " +
          "FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.STATE ORDER BY \"num\" DESC";
        return getListBySql(Map.class, sql, params.toArray());
    }
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByLocked() {
        List<Object> params = Lists.newArrayList();
        String sql = "SELECT  " 
            + "CASE a.ACCOUNT_LOCKED WHEN 1 THEN '锁定' ELSE '未锁定' END \"stat\",  " 
            + "count( 1 ) \"num\" " +
           "FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACCOUNT_LOCKED ORDER BY \"num\" DESC";
        return getListBySql(Map.class, sql, params.toArray());
    }
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByActivation() {
        List<Object> params = Lists.newArrayList();
        String sql = "SELECT  " 
            + "CASE a.ACTIVATION WHEN 0 THEN '未激活' WHEN 1 THEN '激活' ELSE '' END \"stat\",  " 
            + "count( 1 ) \"num\" " +
          "FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACTIVATION ORDER BY \"num\" DESC";
        return getListBySql(Map.class, sql, params.toArray());
    }
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByOrganization(Map<String, Object> querys) {
        List<Object> params = Lists.newArrayList(); 
        String sql = "SELECT  o.NAME \"stat\",  tmp.num \"num\" "
            + "FROM  ( SELECT a.ORGANIZATION_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.ORGANIZATION_ID is not null GROUP BY a.ORGANIZATION_ID ) tmp,  "
            + "TB_B_ORGANIZATION o " +
           "WHERE 1 = 1 AND tmp.stat = o.ID ";
        String[] organizationId = MapBeanUtils.getStringValues(querys, "organizationId");
        // A null organization filter counts all organizations that have accounts.
        if (organizationId != null) {
        	sql += " AND o.ID in (?)";
        	params.add(Lists.newArrayList(organizationId));
        }

        sql += "ORDER BY \"num\" DESC";
        return getListBySql(Map.class, sql, params.toArray());
    }
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByIdentityType(Map<String, Object> querys) {
        List<Object> params = Lists.newArrayList();
        String sql = "SELECT  it.NAME \"stat\",  tmp.num \"num\" "
            + "FROM  ( SELECT a.IDENTITY_TYPE_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.IDENTITY_TYPE_ID is not null GROUP BY a.IDENTITY_TYPE_ID ) tmp,  "
            + "TB_B_IDENTITY_TYPE it " +
            "WHERE 1 = 1 AND tmp.stat = it.ID ";
        String[] identityTypeId = MapBeanUtils.getStringValues(querys, "identityTypeId");
        // A null identity-type filter counts all identity types that have accounts.
        if (identityTypeId != null) {
        	sql += " AND it.ID in (?)";
        	params.add(Lists.newArrayList(identityTypeId));
        }

        sql += "ORDER BY \"num\" DESC";
        return getListBySql(Map.class, sql, params.toArray());
    }

    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByAccountExpiryDate() {
        List<Object> params = Lists.newArrayList();
        // The day value is the number of days from today's midnight to the expiry date, plus one.
        // For example, an account expiring today gets day 1 and one expiring tomorrow gets day 2;
        // past dates and null dates are excluded.
        String sql = "SELECT  a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1 \"day\",  count( 1 ) \"num\" " +
            "FROM  TB_B_ACCOUNT a  "+
            "WHERE 1 = 1 AND ACCOUNT_EXPIRY_DATE IS NOT NULL  AND ACCOUNT_EXPIRY_DATE >= TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) "
            + "GROUP BY (a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1) ";
        return getListBySql(Map.class, sql, params.toArray());
    }

    @Override
    public List<Account> getAccountList(Map<String, Object> querys) {
        List<Object> params = Lists.newArrayList();
        String sql ="SELECT a.*   FROM  TB_B_ACCOUNT a  where 1=1 ";

        if (querys != null) {
            String ids = MapBeanUtils.getString(querys, "ids");
            if (StringUtils.isNotBlank(ids)) {
                // ids is a comma-separated string; pieces are not trimmed, so a space after a
                // comma becomes part of the id.
                List<String> idList = Arrays.asList(ids.split(","));
                // The base condition 1 = 0 makes the result depend only on the OR-ed chunks, so an
                // account is returned if its id is in any chunk.
                sql += " and (1 = 0 ";
                int listSize = idList.size();//获取被拆分的数组个数
                int count = 1000;//每个数组的元素个数
                // Same chunking rule as the name filter: at most 1000 ids per bound IN list.
                for (int i = 0; i < idList.size(); i += count) {
                    if (i + count > listSize) {//最后不足1000条数据时，剩余几条splitList中就装几条
                        count = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + count);//数组拆分
                    sql += " or a.id in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
        }
        sql += " ORDER BY a.ADD_TIME desc ";
        // With no ids given, all accounts are returned, newest added first.
        return getListByQl(Account.class, sql, params.toArray());
    }
}
