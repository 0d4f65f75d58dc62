/*
 * Reads and changes rows of TB_B_ACCOUNT_GROUP, the table that links accounts to groups. It builds
 * SQL as strings with positional "?" parameters. The private getParams helper appends the shared
 * filter clauses and their values, so each caller must add its own parameters to the same list
 * first, in placeholder order, before calling it. The list queries join the account, group, user,
 * organization and identity type tables and pass paging to the inherited getScrollSqlData. The
 * update and delete methods run through the inherited excuteSql and are marked transactional.
 */
package com.mirario.goa.account.repo.mysql;

import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.dto.AccountGroupState;
import com.mirario.goa.account.repo.AccountGroupRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * A Spring repository bean; the SQL uses MySQL functions such as GROUP_CONCAT and date_format,
 * which ties it to that database.
 */
@Repository
public class AccountGroupMysqlRepository extends GeneralAbstractRepository implements AccountGroupRepository {

    /**
     * For each non-blank entry in querys, appends an " and ..." clause and adds the matching
     * values to params in "?" order, then returns the longer SQL; a null querys leaves sql
     * unchanged. The clauses use the aliases ag, account, grp, accountUser, accountOrganization
     * and accountIdentity, so the caller's FROM must define every alias that a used key refers to.
     */
    private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
        if (querys != null) {
            // ids arrives as one comma-separated string, while accountIds and groupIds below are
            // read as string arrays.
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotBlank(ids)) {
                //id数组
                List<String> idList = Arrays.asList(ids.split(","));
                // Starting with "1 = 0" lets each chunk be joined with "or" without a special
                // first case, and the whole group matches when any chunk matches.
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                // Lists are split into chunks of at most 1000, and each chunk is bound as one list
                // parameter to its own "in (?)". With 2500 ids, i takes 0, 1000 and 2000; toIndex
                // stays 1000 for the first two and becomes 500 on the last, giving sublists
                // 0-1000, 1000-2000 and 2000-2500.
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql += " or ag.id in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
            String[] accountIds = MapBeanUtils.getStringValues(querys, "accountIds");
            if (accountIds != null && accountIds.length > 0) {
                //id数组
                List<String> idList = Arrays.asList(accountIds);
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql += " or ag.account_id in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
            // Exact match on a single account; when both are given it is ANDed with the accountIds
            // clause above.
            String accountId = ObjectUtils.toString(querys.get("accountId"));
            if (StringUtils.isNotBlank(accountId)) {
                sql += " and ag.account_id =? ";
                params.add(accountId.trim());
            }

            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotBlank(groupId)) {
                sql += " and ag.group_id =? ";
                params.add(groupId.trim());
            }
            String[] groupIds = MapBeanUtils.getStringValues(querys, "groupIds");
            if (groupIds != null && groupIds.length > 0) {
                //id数组
                List<String> idList = Arrays.asList(groupIds);
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql += " or ag.group_id in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
            String accountName = ObjectUtils.toString(querys.get("accountName"));
            if (StringUtils.isNotBlank(accountName)) {
                // accountName is an exact match, while the name filters below are substring LIKE
                // matches.
                sql += " and account.account_name = ? ";
                params.add(accountName.trim());
            }
            String groupName = ObjectUtils.toString(querys.get("groupName"));
            if (StringUtils.isNotBlank(groupName)) {
                groupName = "%" + groupName + "%";
                sql += " and grp.name like ? ";
                params.add(groupName.trim());
            }
            String userName = ObjectUtils.toString(querys.get("userName"));
            if (StringUtils.isNotBlank(userName)) {
                userName = "%" + userName + "%";
                sql += " and accountUser.name like ? ";
                params.add(userName.trim());
            }
            String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
            if (StringUtils.isNotBlank(accountOrganizationName)) {
                accountOrganizationName = "%" + accountOrganizationName + "%";
                sql += " and accountOrganization.name like ? ";
                params.add(accountOrganizationName.trim());
            }
            String accountIdentityTypeName = ObjectUtils.toString(querys.get("accountIdentityTypeName"));
            if (StringUtils.isNotBlank(accountIdentityTypeName)) {
                accountIdentityTypeName = "%" + accountIdentityTypeName + "%";
                sql += " and accountIdentity.name like ? ";
                params.add(accountIdentityTypeName.trim());
            }
            //账号姓名模糊查询
            String accountAndUserName = ObjectUtils.toString(querys.get("accountAndUserName"));
            if (StringUtils.isNotBlank(accountAndUserName)) {
                accountAndUserName = "%" + accountAndUserName.trim() + "%";
                // The same pattern is bound twice, once for each "?", so the two params.add calls
                // must stay paired with the two placeholders.
                sql += " and ( account.ACCOUNT_NAME like ? or accountUser.NAME like ? )";
                params.add(accountAndUserName);
                params.add(accountAndUserName);
            }

            String keyword = ObjectUtils.toString(querys.get("keyword"));
            if (StringUtils.isNotBlank(keyword)) {
                keyword = "%" + keyword.trim() + "%";
                // keyword is matched against four columns at once, and four copies of the pattern
                // are added, one for each "?".
                sql += " and ( account.ACCOUNT_NAME like ? or accountUser.NAME like ? or accountOrganization.name like ? or accountIdentity.name like ? )";
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
            }
        }
        return sql;
    }

    @Override
    public PageModel<Map> getAccountGroupPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
        // loadAll returns everything as a single page starting at index 0.
        if (loadAll) {
            pageIndex = 0;
            pageSize = Integer.MAX_VALUE;
        }

        List<Object> params = new ArrayList<>();
        String sql = "select ag.id as id, ag.account_id as accountId, ag.group_id as groupId, ag.add_time as addTime, "
                + "account.account_name as accountName, grp.code as groupCode,grp.name as groupName, accountUser.name as userName, "
                + "account.organization_id as accountOrganizationId,accountOrganization.code as accountOrganizationCode, accountOrganization.name as accountOrganizationName, "
                + "account.identity_type_id as accountIdentityTypeId,accountIdentity.code as accountIdentityTypeCode, accountIdentity.name as accountIdentityTypeName, "
                + "account.birthday as birthday,  account.state as state,account.account_expiry_date as accountExpiryDate,account.is_data_center as isDataCenter,grp.common as common,grp.description as description,"
                + "app.system_name as systemName "
                + "from TB_B_ACCOUNT_GROUP ag  "
                + "inner join TB_B_ACCOUNT account on ag.account_id=account.id  "
                + "left join TB_B_GROUP grp on ag.group_id=grp.id  "
                + "left join TB_B_USER accountUser on account.user_id=accountUser.id  "
                + "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  "
                + "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " left join TB_US_APPLICATION app on grp.APPLICATION_ID = app.APPLICATION_ID and grp.SYSTEM_ID = app.SYSTEM_ID "
                + "where 1=1 ";

        // The outer query is limited to accounts found by a subquery on TB_B_ACCOUNT; with no
        // accountIds the subquery has no extra condition and covers every account.
        String[] accountIds = MapBeanUtils.getStringValues(querys, "accountIds");
        sql += " and account.id in ";
        sql += "(select distinct a.id from TB_B_ACCOUNT a where 1=1 ";
        if (accountIds != null && accountIds.length > 0) {
            //id数组
            List<String> idList = Arrays.asList(accountIds);
            sql += " and (1 = 0 ";
            int listSize = idList.size();
            int toIndex = 1000;
            for (int i = 0; i < idList.size(); i += 1000) {
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = idList.subList(i, i + toIndex);
                sql += " or a.ID in (?) ";
                // These chunk values are added before getParams runs, which matches their
                // placeholders' earlier position in the SQL.
                params.add(splitList);
            }
            sql += ")  ";
        }
        sql += ") ";

        // getParams may apply the accountIds filter a second time, this time on ag.account_id.
        sql = getParams(sql, params, querys);
        sql += " ORDER BY ag.ADD_TIME desc ";


        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Override
    public PageModel<Map> getGroupAccountCountPage(Map<String, Object> querys, boolean loadAll, int pageIndex,
                                                   int pageSize) {
        if (loadAll) {
            pageIndex = 0;
            pageSize = Integer.MAX_VALUE;
        }

        List<Object> params = new ArrayList<>();
        // Counts link rows per group after the shared filters; the left joins keep links whose
        // account or group row is missing.
        String sql = "select ag.group_id as groupId, count(1) count " + " from TB_B_ACCOUNT_GROUP ag "
                + "left join TB_B_ACCOUNT account on ag.account_id=account.id  "
                + "left join TB_B_GROUP grp on ag.group_id=grp.id  "
                + "left join TB_B_USER accountUser on account.user_id=accountUser.id  "
                + "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  "
                + "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1";

        sql = getParams(sql, params, querys);

        // GROUP BY is appended after getParams so that every filter clause stays inside the WHERE
        // part.
        sql = sql + " group by ag.group_id ";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Override
    public AccountGroup getAccountGroup(String accountId, String groupId) {
        // Both IDs are required: blank values throw GoaValidateException before any query runs,
        // and the values are trimmed before binding.
        if (StringUtils.isBlank(accountId)) {
            throw new GoaValidateException("账户ID不能为空");
        }
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }

        String sql = "select * from TB_B_ACCOUNT_GROUP t where t.ACCOUNT_ID = ? and t.GROUP_ID = ?";

        List<Object> params = new ArrayList<Object>();
        params.add(accountId.trim());
        params.add(groupId.trim());

        return getSqlEntity(AccountGroup.class, sql, params.toArray());
    }

    @Override
    public List<AccountGroup> getListByAccountId(String accountId) {
        List<Object> params = new ArrayList<Object>();
        params.add(accountId);
        // Only rows with deleted = 0 are returned.
        String sql = "select * from TB_B_ACCOUNT_GROUP t where t.ACCOUNT_ID = ? and deleted = 0";
        return getListBySql(AccountGroup.class, sql, new Object[]{params});
    }

    @Override
    public List<AccountGroup> getListByGroupId(String groupId) {
        List<Object> params = new ArrayList<Object>();
        params.add(groupId);
        // Same lookup as getListByAccountId, keyed on GROUP_ID instead.
        String sql = "select * from TB_B_ACCOUNT_GROUP t where t.GROUP_ID = ? and deleted = 0";
        return getListBySql(AccountGroup.class, sql, new Object[]{params});
    }

    @Override
    public List<AccountGroupState> statGroupAccountCount(Map<String, Object> querys) {
        // querys is read directly below without a null check, so unlike getParams this method
        // needs a non-null map.
        List<Object> params = new ArrayList<Object>();

        // Account names joined with ',' via GROUP_CONCAT, sorted by name.
        String sql = " select grp.ID as groupId, count(account.ID) as accountCount, GROUP_CONCAT(account.ACCOUNT_NAME ORDER BY account.ACCOUNT_NAME SEPARATOR ',') as accountName " +
                " from TB_B_ACCOUNT_GROUP ag " +
                " left join TB_B_ACCOUNT account on ag.ACCOUNT_ID = account.ID " +
                " left join TB_B_GROUP grp on ag.GROUP_ID=grp.ID " +
                " where 1=1 ";


        // Here groupIds is a comma-separated string split on ",", not the array form that
        // getParams reads under the same key.
        String groupIds = ObjectUtils.toString(querys.get("groupIds"));
        if (StringUtils.isNotBlank(groupIds)) {
            //id数组
            List<String> groupIdList = Arrays.asList(groupIds.split(","));
            sql += " and (1 = 0 ";
            int listSize = groupIdList.size();
            int toIndex = 1000;
            for (int i = 0; i < groupIdList.size(); i += 1000) {
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = groupIdList.subList(i, i + toIndex);
                sql += " or grp.ID in (?) ";
                params.add(splitList);
            }
            sql += ")  ";
        }
        // Gives one row per group; count(account.ID) skips links whose account row is missing,
        // because the left join leaves that column null.
        sql += " group by grp.ID ";

        return getScrollSqlDataList(AccountGroupState.class, sql, -1, -1, params.toArray());
    }

    /**
     * 导出账户用户组关系
     *
     * @param querys 查询参数
     * @return 账户用户组关系
     */
    @Override
    public PageModel<Map> exportAccountGroupPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {

        List<Object> params = new ArrayList<Object>();
        // Builds display-ready export rows: dates are formatted as text, state and is_data_center
        // become Chinese labels, and an unknown state becomes an empty string.
        String sql = " select grp.CODE AS groupCode, grp.NAME AS groupName, "
                + "date_format(ag.add_time, '%Y-%m-%d %H:%i:%S') as addTime, "
                + "account.account_name as accountName, accountUser.name as userName, "
                + "account.organization_id as organizationId,accountOrganization.code as organizationCode, accountOrganization.name as organizationName, "
                + "account.identity_type_id as identityTypeId,accountIdentity.code as identityTypeCode, accountIdentity.name as identityTypeName, "
                + "account.birthday as birthday,  "
                + "(CASE account.state WHEN 'NORMAL' THEN '正常' "
                + "                    WHEN 'FREEZE' THEN '冻结' "
                + "                     WHEN 'WRITTENOFF' THEN '注销' "
                + " ELSE  ''  END ) as state, date_format(account.account_expiry_date, '%Y-%m-%d') as accountExpiryDate, "
                + "(CASE WHEN account.is_data_center = 1 THEN '同步'  "
                + "ELSE  '自定义'  END ) as isDataCenter "
                + " from TB_B_ACCOUNT_GROUP ag  "
                + "inner join TB_B_ACCOUNT account on ag.account_id=account.id  "
                + "inner join TB_B_GROUP grp on ag.group_id=grp.id  "
                + "inner join TB_B_USER accountUser on account.user_id=accountUser.id  "
                + "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  "
                + "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";

        // Group and user are inner-joined here, so links without either row are left out of the
        // export, whereas getAccountGroupPage left-joins them.
        sql = getParams(sql, params, querys);


        sql += " ORDER BY ag.ADD_TIME desc ";

        // pageIndex and pageSize are passed as given, with no loadAll shortcut.
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * 根据用户组ID与账户ID改变中间表FLAG标志
     *
     * @param groupId
     * @param accountId
     */
    @Transactional
    @Override
    public void updateFlagByGroupIdAccountId(String groupId, String accountId, String flag) {

        // Only groupId is required; a blank accountId drops the ACCOUNT_ID condition, which sets
        // the flag on every link of the group.
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        String sql = "update TB_B_ACCOUNT_GROUP set FLAG = ? where GROUP_ID = ?";
        params.add(flag);
        params.add(groupId);

        if (StringUtils.isNotBlank(accountId)) {
            sql += " and ACCOUNT_ID = ?";
            params.add(accountId);
        }

        excuteSql(sql, params.toArray());
    }

    /**
     * 根据组ID查询中间表数据FLAG=D的数据
     *
     * @param groupId
     */
    @Override
    public List<AccountGroup> getFlagDelListByGroupId(String groupId) {

        List<Object> params = new ArrayList<Object>();
        params.add(groupId);
        // Selects links whose FLAG is 'D', with no deleted filter applied.
        String sql = "select * from TB_B_ACCOUNT_GROUP t where t.GROUP_ID = ? and FLAG = 'D'";

        return getListBySql(AccountGroup.class, sql, params.toArray());
    }

    /**
     * 根据组ID删除其下属相对应FLAG的数据
     *
     * @param groupId
     * @param flag
     */
    @Transactional
    @Override
    public void deleteByGroupIdAndFlag(String groupId, String flag) {

        // Removes rows outright instead of setting deleted. flag is bound as given, so a null flag
        // compares as SQL NULL and matches no rows.
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }

        List<Object> params = new ArrayList<Object>();
        String sql = " DELETE FROM TB_B_ACCOUNT_GROUP WHERE GROUP_ID = ? AND FLAG = ?";

        params.add(groupId);
        params.add(flag);

        excuteSql(sql, params.toArray());

    }

    /**
     * 根据账户删除相关中间数据
     *
     * @param accountId
     */
    @Transactional
    @Override
    public void deleteByAccountId(String accountId) {

        // Removes every group link of the account outright.
        if (StringUtils.isBlank(accountId)) {
            throw new GoaValidateException("账号ID不能为空");
        }

        List<Object> params = new ArrayList<Object>();
        String sql = "delete from TB_B_ACCOUNT_GROUP where ACCOUNT_ID =?";

        params.add(accountId);

        excuteSql(sql, params.toArray());

    }

    /**
     * 获取账号组集合
     *
     * @param querys
     * @return
     */
    @Override
    public List<AccountGroup> getAccountGroupList(Map<String, Object> querys) {
        List<Object> params = new ArrayList<>();
        // Returns only the link-table columns, mapped to AccountGroup. The joins are there so the
        // getParams name filters can apply, and the inner joins drop links whose account or group
        // row is missing.
        String sql = "SELECT ag.*  "
                + " FROM  TB_B_ACCOUNT_GROUP ag "
                + " INNER JOIN TB_B_ACCOUNT account ON ag.ACCOUNT_ID = account.ID "
                + " INNER JOIN TB_B_GROUP grp ON ag.GROUP_ID = grp.ID "
                + " LEFT JOIN TB_B_USER accountUser ON account.USER_ID = accountUser.ID "
                + " LEFT JOIN TB_B_ORGANIZATION accountOrganization ON account.ORGANIZATION_ID = accountOrganization.ID "
                + " LEFT JOIN TB_B_IDENTITY_TYPE accountIdentity ON account.IDENTITY_TYPE_ID = accountIdentity.ID "
                + " where 1=1 ";
        sql = getParams(sql, params, querys);
        sql += " ORDER BY ag.ADD_TIME desc ";

        return getListBySql(AccountGroup.class, sql, params.toArray());
    }
}
