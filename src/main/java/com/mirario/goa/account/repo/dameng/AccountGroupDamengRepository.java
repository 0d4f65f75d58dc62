/*
 * Reads and changes rows of TB_B_ACCOUNT_GROUP, the table linking accounts to groups, by building
 * SQL strings with positional "?" parameters and handing them to the inherited query helpers. The
 * paged, export and list queries all pass their SQL through getParams, which appends optional
 * filter clauses from a query map and adds their bind values to the list in the same order. Long
 * id lists are split into blocks of 1000, each in its own OR'd "in (?)" clause. The flag methods
 * let a caller set FLAG for a group's links, list the links flagged 'D' and delete links by flag.
 */
package com.mirario.goa.account.repo.dameng;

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

@Repository
public class AccountGroupDamengRepository extends GeneralAbstractRepository implements AccountGroupRepository {

    /**
     * Appends one "and ..." clause for each non-blank key in querys and returns the longer SQL,
     * adding bind values to params in placeholder order. The incoming SQL must already end inside
     * a where clause and use the aliases ag, account, grp, accountUser, accountOrganization and
     * accountIdentity, because the clauses refer to them.
     */
    private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
        if(querys != null) {
            // "ids" is read as a single comma-separated string and split on commas, unlike
            // accountIds and groupIds below, which are read as arrays.
            String ids = ObjectUtils.toString(querys.get("ids"));
            if (StringUtils.isNotBlank(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));
                // Starting the group with "1 = 0" lets every block be joined with "or" without
                // special-casing the first one. Each block adds one list value to params for its
                // single "in (?)" placeholder.
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    // Only the last block can be shorter than 1000. For example, with 2500 ids the
                    // blocks are 0–999 and 1000–1999; at i = 2000, toIndex becomes 500, so the
                    // last block is subList(2000, 2500).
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
            if(accountIds!= null&& accountIds.length>0){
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

            // accountId and groupId are exact-match filters, and their values are trimmed before
            // binding.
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
            if(groupIds!= null&& groupIds.length>0){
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
                // accountName is an exact match, while the name filters below wrap their value in
                // "%" and use like, so they match any substring.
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

            String accountAndUserName = ObjectUtils.toString(querys.get("accountAndUserName"));
            if (StringUtils.isNotBlank(accountAndUserName)) {
                // The same pattern is bound twice, once for each "?" in the OR, so a row matches
                // if either the account name or the user name contains the text.
                accountAndUserName = "%" + accountAndUserName.trim() + "%";
                sql += " and ( account.ACCOUNT_NAME like ? or accountUser.NAME like ? )";
                params.add(accountAndUserName);
                params.add(accountAndUserName);
            }

            String keyword = ObjectUtils.toString(querys.get("keyword"));
            if (StringUtils.isNotBlank(keyword)) {
                keyword = "%" + keyword.trim() + "%";
                // One keyword is matched against four columns, so it is added to params four times
                // to fill the four placeholders in order.
                sql += " and ( account.ACCOUNT_NAME like ? or accountUser.NAME like ? or accountOrganization.name like ? or accountIdentity.name like ? )";
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
            }
        }

        // When querys is null, the SQL comes back unchanged and params gets no values.
        return sql;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PageModel<Map> getAccountGroupPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
        // With loadAll, the query starts at page 0 and uses the largest int as page size, so
        // getScrollSqlData gets a single page that holds every row.
        if (loadAll) {
            pageIndex = 0;
            pageSize = Integer.MAX_VALUE;
        }
        List<Object> params = new ArrayList<Object>();
        // The inner join on account drops links whose account row is missing. The other tables are
        // left-joined, so their columns are null when no row matches.
        String sql = "select ag.id as \"id\", ag.account_id as \"accountId\", ag.group_id as \"groupId\", ag.add_time as \"addTime\", account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", accountUser.name as \"userName\", account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\",grp.common as \"common\",grp.description as \"description\",app.system_name as \"systemName\" from TB_B_ACCOUNT_GROUP ag " +
                " inner join TB_B_ACCOUNT account on ag.account_id=account.id " +
                " left join TB_B_GROUP grp on ag.group_id=grp.id " +
                " left join TB_B_USER accountUser on account.user_id=accountUser.id " +
                " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
                " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
                " left join TB_US_APPLICATION app on grp.APPLICATION_ID = app.APPLICATION_ID and grp.SYSTEM_ID = app.SYSTEM_ID " +
                "where 1=1 ";

            //账号集合不为空
            sql += " and account.id in (select distinct a.id from TB_B_ACCOUNT a where 1=1 ";
            // The accountIds blocks go inside the subquery on TB_B_ACCOUNT aliased "a". When there
            // are no ids, the subquery is left as "where 1=1" and matches every account.
            String[] accountIds = MapBeanUtils.getStringValues(querys, "accountIds");
            if(accountIds!= null&& accountIds.length>0){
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
                    params.add(splitList);
                }
                sql += ")  ";
            }
            sql += ") ";

            // getParams runs after the subquery is closed, so its clauses apply to the outer
            // query. A non-empty accountIds therefore filters both a.ID in the subquery and
            // ag.account_id in the outer query.
            sql = getParams(sql, params, querys);

            // The newest links come first. The ORDER BY must follow the filters, because getParams
            // only adds "and" clauses.
            sql += " ORDER BY ag.ADD_TIME desc ";

        return this.getScrollSqlData(Map.class,pageIndex,pageSize,sql, params.toArray());
    }

    @SuppressWarnings("unchecked")
    @Override
    public PageModel<Map> getGroupAccountCountPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
        if (loadAll) {
            pageIndex = 0;
            pageSize = Integer.MAX_VALUE;
        }
        List<Object> params = new ArrayList<Object>();
        // The account, group, user, organization and identity type are joined for the filters
        // that getParams adds.
        String sql = "select ag.group_id as \"groupId\", count(1) \"count\"  from TB_B_ACCOUNT_GROUP ag " +
                " left join TB_B_ACCOUNT account on ag.account_id=account.id " +
                " left join TB_B_GROUP grp on ag.group_id=grp.id " +
                " left join TB_B_USER accountUser on account.user_id=accountUser.id " +
                " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
                " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
                " where 1=1";

        // The filters are added before "group by" so they apply to rows, not to the counts. Rows
        // are grouped only by ag.group_id, so each result holds a group id and how many links
        // matched.
        sql = getParams(sql, params, querys);

        sql += " group by ag.group_id ";

        return this.getScrollSqlData(Map.class,pageIndex,pageSize,sql, params.toArray());
    }

    @Override
    public AccountGroup getAccountGroup(String accountId, String groupId) {
        // Both ids are required. Blank input raises GoaValidateException before any SQL runs, and
        // the ids are trimmed before binding.
        if (StringUtils.isBlank(accountId)){
            throw new GoaValidateException("账户ID不能为空");
        }
        if (StringUtils.isBlank(groupId)){
            throw new GoaValidateException("用户组ID不能为空");
        }
        String sql = "select * from TB_B_ACCOUNT_GROUP t where t.ACCOUNT_ID = ? and t.GROUP_ID = ?";
        List<Object> params = new ArrayList<Object>();
        params.add(accountId.trim());
        params.add(groupId.trim());
        return this.getSqlEntity(AccountGroup.class,sql, params.toArray());
    }

    @Override
    public List<AccountGroup> getListByAccountId(String accountId) {
        List<Object> params = new ArrayList<Object>();
        params.add(accountId);
        // Only rows with deleted = 0 are returned. The params list itself is passed as the single
        // element of the argument array.
        String sql = "select * from TB_B_ACCOUNT_GROUP t where t.ACCOUNT_ID = ? and deleted = 0";
        return this.getListBySql(AccountGroup.class, sql, new Object[]{params});
    }

    @Override
    public List<AccountGroup> getListByGroupId(String groupId) {
        List<Object> params = new ArrayList<Object>();
        params.add(groupId);
        String sql = "select * from TB_B_ACCOUNT_GROUP t where t.GROUP_ID = ? and deleted = 0";
        return this.getListBySql(AccountGroup.class, sql, new Object[]{params});
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<AccountGroupState> statGroupAccountCount(Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();
        // listagg joins the account names of each group into one comma-separated string sorted by
        // name, next to the count of non-null account ids.
        String sql = " select grp.ID as \"groupId\", count(account.ID) as \"accountCount\", listagg ( account.ACCOUNT_NAME, ',' ) within GROUP ( ORDER BY account.ACCOUNT_NAME ) as \"accountName\"  from TB_B_ACCOUNT_GROUP ag " +
                " left join TB_B_ACCOUNT account on ag.ACCOUNT_ID = account.ID " +
                " left join TB_B_GROUP grp on ag.GROUP_ID=grp.ID " +
                " where 1=1 ";

        // Here groupIds is read as a comma-separated string and split, unlike getParams, which
        // reads groupIds as an array.
        String groupIds = ObjectUtils.toString(querys.get("groupIds"));
        if (StringUtils.isNotBlank(groupIds)) {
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
        // Rows are grouped by grp.ID. Because TB_B_GROUP is left-joined, links whose group row is
        // missing end up together under a null group id.
        sql += " group by grp.ID ";

        return this.getScrollSqlDataList(AccountGroupState.class, sql, -1, -1, params.toArray());
    }

    @SuppressWarnings("unchecked")
    @Override
    public PageModel<Map> exportAccountGroupPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<Object>();
        // The CASE expressions turn account.state codes NORMAL, FREEZE and WRITTENOFF into Chinese
        // labels (normal, frozen, cancelled) and is_data_center = 1 into "synced", otherwise
        // "custom". Unlike the page query, group and user are inner-joined here, so links without
        // a matching group or user row are left out of the export.
        String sql = " select grp.CODE AS \"groupCode\", grp.NAME AS \"groupName\", to_char(ag.add_time, 'YYYY-MM-DD HH24:MI:SS') as \"addTime\", account.account_name as \"accountName\", accountUser.name as \"userName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.birthday as \"birthday\",  (CASE account.state WHEN 'NORMAL' THEN '正常' " +
                "                    WHEN 'FREEZE' THEN '冻结' " +
                "                     WHEN 'WRITTENOFF' THEN '注销' " +
                " ELSE  '' " +
                " END ) as \"state\", to_char(account.account_expiry_date, 'YYYY-MM-DD') as \"accountExpiryDate\", (CASE WHEN account.is_data_center = 1 THEN '同步' " +
                " ELSE  '自定义' " +
                " END ) as \"isDataCenter\" " +
                " from TB_B_ACCOUNT_GROUP ag " +
                " inner join TB_B_ACCOUNT account on ag.account_id=account.id " +
                " inner join TB_B_GROUP grp on ag.group_id=grp.id " +
                " inner join TB_B_USER accountUser on account.user_id=accountUser.id " +
                " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
                " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
                " where 1=1 ";
        // The same filters as in the page query are applied. There is no loadAll switch, so
        // pageIndex and pageSize go straight to getScrollSqlData.
        sql = getParams(sql, params, querys);
        sql += " ORDER BY ag.ADD_TIME desc ";
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Override
    @Transactional
    public void updateFlagByGroupIdAccountId(String groupId, String accountId, String flag){
        if (StringUtils.isBlank(groupId)){
            throw new GoaValidateException("用户组ID不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        // The group id is required, but flag is not checked and is bound as given.
        String sql = "update TB_B_ACCOUNT_GROUP set FLAG = ? where GROUP_ID = ?";
        params.add(flag);
        params.add(groupId);
        // A blank accountId leaves out the account condition, so the update sets FLAG on every
        // link of the group.
        if (StringUtils.isNotBlank(accountId)){
            sql += " and ACCOUNT_ID = ?";
            params.add(accountId);
        }
        this.excuteSql(sql, params.toArray());
    }

    @Override
    public List<AccountGroup> getFlagDelListByGroupId(String groupId) {
        List<Object> params = new ArrayList<Object>();
        params.add(groupId);
        // FLAG 'D' is fixed in the SQL, so this lists the links marked with "D" by
        // updateFlagByGroupIdAccountId, for example before deleteByGroupIdAndFlag removes them.
        String sql = "select * from TB_B_ACCOUNT_GROUP t where t.GROUP_ID = ? and FLAG = 'D'";
        return this.getListBySql(AccountGroup.class,sql, params.toArray());
    }

    @Override
    @Transactional
    public void deleteByGroupIdAndFlag(String groupId, String flag){
        if (StringUtils.isBlank(groupId)){
            throw new GoaValidateException("用户组ID不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        // This is a physical delete limited to one group and one flag value, and it ignores the
        // deleted column used by the list queries.
        String sql = " DELETE FROM TB_B_ACCOUNT_GROUP WHERE GROUP_ID = ? AND FLAG = ?";
        params.add(groupId);
        params.add(flag);
        this.excuteSql(sql, params.toArray());
    }

    @Override
    @Transactional
    public void deleteByAccountId(String accountId) {
        if (StringUtils.isBlank(accountId)){
            throw new GoaValidateException("账号ID不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        // This removes every link of the account at once, whatever its flag or deleted value.
        String sql = "delete from TB_B_ACCOUNT_GROUP where ACCOUNT_ID =?";
        params.add(accountId);
        this.excuteSql(sql, params.toArray());
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<AccountGroup> getAccountGroupList(Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();
        // Only ag.* is selected, so rows map onto AccountGroup. The joins are still needed because
        // the getParams filters refer to the joined aliases, and the inner joins keep only links
        // whose account and group both exist.
        String sql = "SELECT ag.*  " +
                " FROM  TB_B_ACCOUNT_GROUP ag " +
                " INNER JOIN TB_B_ACCOUNT account ON ag.ACCOUNT_ID = account.ID " +
                " INNER JOIN TB_B_GROUP grp ON ag.GROUP_ID = grp.ID " +
                " LEFT JOIN TB_B_USER accountUser ON account.USER_ID = accountUser.ID " +
                " LEFT JOIN TB_B_ORGANIZATION accountOrganization ON account.ORGANIZATION_ID = accountOrganization.ID " +
                " LEFT JOIN TB_B_IDENTITY_TYPE accountIdentity ON account.IDENTITY_TYPE_ID = accountIdentity.ID " +
                " where 1=1 ";
        sql = getParams(sql, params, querys);
        sql += " ORDER BY ag.ADD_TIME desc ";
        // This query goes through getListByQl rather than getListBySql, which the other
        // entity-list methods use.
        return this.getListByQl(AccountGroup.class, sql, params.toArray());
    }
}
