/*
 * Reads, counts, updates and deletes rows of TB_B_GROUP_ORG_ACCOUNT, where each row links one
 * group, one organization and one account, and joins account, user, organization, identity-type,
 * label and application data around those links. Most reads start a query with "where 1=1", append
 * optional "and ..." conditions, and push each bound value onto a params list in exactly the order
 * its placeholder appears in the text. Both are then passed to inherited helpers: getScrollSqlData
 * for pages, getListBySql or getListByQl for lists, getSqlEntity for one row and excuteSql for
 * writes. The private getParams is the shared filter builder, so a caller's FROM clause must
 * already define every alias a requested filter names. Long ID lists are split into chunks of at
 * most 1000, and each chunk is bound as one list parameter inside an OR group (or an AND NOT IN
 * group for the delete). The injected organizationRepository supplies child-organization ID lists
 * for the subtree filters.
 */
package com.mirario.goa.post.repo.kingbase;

import com.google.common.collect.Lists;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.group.dto.GroupOrganizationAccountModel;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.dto.GroupOrganizationAccountStat;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * GroupOrganizationAccount (TB_B_GROUP_ORG_ACCOUNT)
 */
@Repository
public class GroupOrganizationAccountKingbaseRepository extends GeneralAbstractRepository implements GroupOrganizationAccountRepository {
	
	/**
	 * Used only by getParams (key "organizationIdSub") and getAccountPageByGroup4Trans (key
	 * "organizationIdAllSub"). Both pass an empty list and a parent organization ID, then filter
	 * on the account's own ORGANIZATION_ID using the ID list that comes back.
	 */
	@Autowired
	private OrganizationRepository organizationRepository;

    /**
     * Unlike the other reads, this one is an entity query over mapped types (goa.group.id,
     * grp.state), so it returns GroupOrganizationAccount entities rather than maps. The three
     * inner joins mean a link is returned only when its Group, Organization and Account all exist.
     * A null querys map adds no filters, so every link is returned.
     */
    @Override
    public List<GroupOrganizationAccount> getGroupOrganizationAccountList(Map<String, Object> querys) {
        // Values are added here in the same order as the "?" placeholders appended below. Keep
        // that order if you reorder or insert any filter block.
        List<Object> params = new ArrayList<Object>();
        String ql = " select goa "
                + " from GroupOrganizationAccount goa "
                + " inner join Group grp on goa.group.id=grp.id "
                + " inner join Organization org on goa.organization.id=org.id "
                + " inner join Account a on goa.account.id=a.id "
                + " where 1=1 ";
        if (querys != null) {
            
            // For a null value, ObjectUtils.toString gives an empty string, so a missing key and a
            // blank value both skip the filter.
            String ids = ObjectUtils.toString(querys.get("ids"));
            if(StringUtils.isNotBlank(ids)) {
                // The comma-separated ids string becomes a fixed-size list view. subList slices of
                // it are bound directly as parameters.
                List<String> idList = Arrays.asList(ids.split(","));
                // The OR group is seeded with "1 = 0", so it matches nothing by itself and each
                // chunk adds one alternative. For example, 2500 ids give three "or goa.id in (?)"
                // terms over [0,1000), [1000,2000) and [2000,2500).
                ql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    // toIndex stays 1000 until the final, shorter chunk. With 2500 ids, i=2000
                    // sets toIndex to 500, so subList(2000, 2500) stops exactly at the end of the
                    // list.
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    ql += " or goa.id in (?) ";
                    // The whole chunk is added as one list-valued parameter for its single
                    // placeholder, not one element per "?".
                    params.add(splitList);
                }
                // This closes the parenthesis opened by "(1 = 0 ". Without it, the following "and"
                // conditions would join the OR chain.
                ql += ")  ";                
            }
            
            // Each single-ID filter binds the trimmed value, so " g1 " matches group "g1".
            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotBlank(groupId)) {
                ql += " and goa.group.id =? ";
                params.add(groupId.trim());
            }
            
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotBlank(organizationId)) {
                ql += " and goa.organization.id =? ";
                params.add(organizationId.trim());
            }

            String accountId = ObjectUtils.toString(querys.get("accountId"));
            if (StringUtils.isNotBlank(accountId)) {
                ql += " and goa.account.id =? ";
                params.add(accountId.trim());
            }
            
            // This filter binds an Integer against grp.state. getParams instead binds the trimmed
            // string for the same "groupState" key.
            Integer groupState= MapBeanUtils.getInteger(querys, "groupState"); 
			if (groupState != null) {
                ql += " and grp.state =? ";
                params.add(groupState);
			}
            
            // "groupIds" may arrive as a comma-separated String or as a String[]. Any other type,
            // such as a List, is skipped and applies no group filter.
            List<String> groupIds = new ArrayList<>();
            Object groupIdsObj = querys.get("groupIds");
            if (groupIdsObj != null) {
                if (groupIdsObj instanceof String) {
            		// A blank string adds nothing, so "groupIds" = "  " leaves the group filter
            		// off.
            		if (StringUtils.isNotBlank(String.valueOf(groupIdsObj))) {
                        for(String id : ((String)groupIdsObj).split(",")) {
                        	groupIds.add(id);
                        }
            		}
                } else if (groupIdsObj instanceof String[]) {
            		if (((String[])groupIdsObj).length > 0) {
                        for(String id : (String[])((String[])groupIdsObj)) {
                        	groupIds.add(id);
                        }
            		}
                } 
            }
            // groupIds is built locally and is never null here. The size check alone decides
            // whether the chunked OR group is added.
            if (groupIds !=  null && groupIds.size() > 0) {
                ql += " and (1 = 0 ";
                int listSize = groupIds.size();
                int toIndex = 1000;
                for (int i = 0; i < groupIds.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = groupIds.subList(i, i + toIndex);
                    // Chunks filter goa.group.id. This block has the same 1000-wide split as the
                    // ids block above.
                    ql += " or goa.group.id in (?) ";
                    params.add(splitList);
                }
                ql += ")  ";
            }
            

        }
        // params.toArray() keeps insertion order, which matches the order of the placeholders in
        // ql.
        return getListByQl(GroupOrganizationAccount.class, ql, params.toArray());

    }

	/* (non-Javadoc)
	 * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#getGroupOrganizationAccountCountPage(java.util.Map, boolean, int, int)
	 */
	@Override
	public PageModel<Map> getGroupOrganizationAccountCountPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		// When loadAll is true, the caller's paging is replaced by page 0 and a page size of
		// Integer.MAX_VALUE, so one request can return every row.
		if(loadAll){
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}

		List<Object> params = Lists.newArrayList();
		// Counts distinct accounts per group. For example, account A linked to group G through
		// organizations O1 and O2, plus account B linked through O1, gives G a count of 2, not 3.
		String sql = 
				"select goa.group_id as \"groupId\", count(distinct goa.account_id) \"count\" ";
		// Only goa is in the FROM clause. The getParams filters that name goa columns (ids,
		// accountId, groupId, groupIds, organizationIdDirect, organizationId, organizationIds) are
		// the ones that refer to this table.
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " where 1=1 ";

		// getParams runs before "group by" because its conditions belong to the WHERE clause.
		// Appended after the GROUP BY, they would not form valid SQL.
		sql = getParams(sql, params, querys);
		sql += " group by goa.group_id ";  
				
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Same as the per-group count, but grouped by group and organization. Each row therefore gives
	 * the distinct accounts a group reaches through one organization.
	 */
	@Override
	public PageModel<Map> groupOrganizationRuleAccountCounts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {

		if(loadAll){
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}

		List<Object> params = Lists.newArrayList();
		String sql = 
				"select goa.group_id as \"groupId\",goa.ORGANIZATION_ID \"organizationId\", count(distinct goa.account_id) \"count\" ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " where 1=1 ";

		sql = getParams(sql, params, querys);

		// Both grouping columns must stay in sync with the two non-aggregated columns in the
		// select list.
		sql += " group by goa.group_id,goa.ORGANIZATION_ID ";  

		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}



    /**
     * Returns one row per (group, account) pair, with every organization that links them joined
     * into one comma-separated organizationIds value. Group, account, user, account-organization
     * and identity-type details come alongside.
     */
    @Override
    public PageModel<Map> getGroupOrganizationAccounts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
    	if(loadAll){
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
    	
        List<Object> params = Lists.newArrayList();
        
        // DISTINCT collapses the one-row-per-organization links into one row per group and
        // account. None of these columns varies by goa.organization_id, so duplicates differ in
        // nothing.
        String fieldSql1 = "select DISTINCT  "
                + " goa.group_id as \"groupId\","
                + "goa.ACCOUNT_ID \"accountId\", "
                + "tmp.organizationIds as organizationIds, "
                + " grp.code as \"groupCode\","
                + "grp.name as \"groupName\","
                + "grp.common as \"common\","
                + "grp.description as \"description\", "
                + " account.ACCOUNT_NAME \"accountName\","
                + "accountUser.name as \"userName\", "
                + " account.organization_id as \"accountOrganizationId\","
                + "accountOrganization.code as \"accountOrganizationCode\", "
                + " accountOrganization.name as \"accountOrganizationName\", "
                + " account.identity_type_id as \"accountIdentityTypeId\","
                + "accountIdentity.code as \"accountIdentityTypeCode\", "
                + " accountIdentity.name as \"accountIdentityTypeName\", "
                + " account.birthday as birthday, "  
                + " account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\","
                + "account.is_data_center as \"isDataCenter\" ";
        // listagg orders the organization IDs, so an account linked to a group through O2 and O1
        // yields "O1,O2" whatever the insertion order.
        String fieldSql2 = "select listagg ( goa.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY goa.ORGANIZATION_ID ) organizationIds,goa.GROUP_ID groupId,goa.ACCOUNT_ID accountId ";
        
        // The subquery repeats the outer joins so that every alias getParams can emit (account,
        // accountUser, accountOrganization, accountIdentity, grp) resolves inside it too.
        String sql2 =" from TB_B_GROUP_ORG_ACCOUNT goa "
        		// inner 
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";
        
        // The subquery's filter values are pushed first, because its text sits in the outer FROM
        // clause, ahead of the outer WHERE clause.
        sql2 = getParams(sql2, params, querys);
        // Grouping by group and account makes tmp hold at most one row per pair, so the left join
        // below does not multiply outer rows.
        sql2 += " group by goa.group_id,goa.ACCOUNT_ID";
        
        
        // The filtered subquery is embedded here, so any placeholders it holds come before those
        // of the outer WHERE clause added next.
        String sql1 =" from TB_B_GROUP_ORG_ACCOUNT goa "
        		// inner 
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                // organization
                + " left join (" +fieldSql2 + sql2+") tmp ON goa.GROUP_ID = tmp.groupId AND goa.ACCOUNT_ID = tmp.accountId "
                + " where 1=1 ";


        // The same querys map is applied a second time to the outer query, so each filter's values
        // appear twice in params. With only "keyword" set, that is 4 values for the subquery
        // followed by 4 for the outer query.
        sql1 = getParams(sql1, params, querys);

        // The select list is joined to the FROM text only at the end, because fieldSql1 carries no
        // placeholders and so cannot shift parameter order.
        String sqls = fieldSql1 + sql1;
        return getScrollSqlData(Map.class, pageIndex, pageSize, sqls, params.toArray());
    }    

    /**
     * Returns one row per link with its id, preserve mode and details of the group, link
     * organization, account, user, account organization, identity type and application. The inner
     * join on the link's organization drops links whose organization row is missing.
     */
    @Override
    public PageModel<Map> getGroupOrganizationAccountPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
    	if(loadAll){
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
    	
        List<Object> params = new ArrayList<Object>();
        // The application is matched on both APPLICATION_ID and SYSTEM_ID. A group with no
        // matching application row still appears, with a null systemName.
        String sql = " select "
                + " goa.id as \"id\", "
                + " goa.account_id as \"accountId\","
                + " goa.group_id as \"groupId\","
                + " goa.organization_id as \"organizationId\","
                + " goa.PRESERVE_MODE as \"preserveMode\", "
                + " account.account_name as \"accountName\","
                + " grp.code as \"groupCode\","
                + "grp.name as \"groupName\","
                + " organization.code as \"organizationCode\","
                + "organization.name as \"organizationName\","
                + " accountUser.name as \"userName\", "
                + " account.organization_id as \"accountOrganizationId\","
                + "accountOrganization.code as \"accountOrganizationCode\", "
                + " accountOrganization.name as \"accountOrganizationName\", "
                + " account.identity_type_id as \"accountIdentityTypeId\","
                + "accountIdentity.code as \"accountIdentityTypeCode\", "
                + " accountIdentity.name as \"accountIdentityTypeName\", "
                + " account.birthday as birthday, "  
                + " account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\","
                + "account.is_data_center as \"isDataCenter\","
                + "grp.common as \"common\","
                + "grp.description as \"description\","
                + "app.system_name as \"systemName\" "
                + "from TB_B_GROUP_ORG_ACCOUNT goa "
                // inner join
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                // left join
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                // application
                + "left join TB_US_APPLICATION app on grp.APPLICATION_ID = app.APPLICATION_ID "
            	+ "and grp.SYSTEM_ID = app.SYSTEM_ID "
                + " where 1=1 ";


        // getParams needs the aliases joined above. Its organizationName filter uses
        // organization.name, which this query joins.
        sql = getParams(sql, params, querys);
        
        // Newest links come first. The sort is appended after getParams because ORDER BY must
        // follow the WHERE conditions.
        sql += " ORDER BY goa.ADD_TIME desc ";

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }   

    /**
     * Looks up the single link for an exact group, organization and account triple. A blank
     * argument throws GoaValidateException before any SQL runs, and all three IDs are trimmed
     * before binding.
     */
    @Override
    public GroupOrganizationAccount getGroupOrganizationAccount(String groupId,String organizationId,String accountId) {
        if(StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }
        if(StringUtils.isBlank(organizationId)) {
            throw new GoaValidateException("组织机构ID不能为空");
        }
        if(StringUtils.isBlank(accountId)) {
            throw new GoaValidateException("账户ID不能为空");
        }
        // The three placeholders are bound in the order groupId, organizationId, accountId,
        // matching their order in the WHERE clause.
        String sql = "select * from TB_B_GROUP_ORG_ACCOUNT t where t.GROUP_ID = ? and t.ORGANIZATION_ID = ? and t.ACCOUNT_ID = ?";
        List<Object> params = new ArrayList<>();
        params.add(groupId.trim());
        params.add(organizationId.trim());
        params.add(accountId.trim());
        // getSqlEntity maps the row onto GroupOrganizationAccount.
        return getSqlEntity(GroupOrganizationAccount.class, sql, params.toArray());

    }
    
    /**
     * Appends optional AND conditions taken from querys to sql and pushes their values onto params
     * in placeholder order. It returns the extended string, because Java strings are immutable and
     * the caller must reassign it. A null querys returns sql unchanged. The caller's SQL must end
     * inside a WHERE clause and must define every alias used by the filters it requests: account,
     * accountUser, accountIdentity, accountOrganization and grp for most keys, organization for
     * "organizationName", and refAccountLabel or refLabel for the label keys.
     */
    private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
        if (querys != null) {
            
            // 多字段搜索    
        	String keyword = ObjectUtils.toString(querys.get("keyword"));
            // The keyword is trimmed before the wildcards are added and is bound once for each of
            // the four LIKE placeholders. For example, " ab " becomes "%ab%" four times.
            if (StringUtils.isNotBlank(keyword)) {
            	// The outer trim has no effect here, since the value now starts and ends with "%".
            	keyword = ("%" + keyword.trim() + "%").trim();
                sql += " and ( "
                        + "    account.ACCOUNT_NAME like ? "
                        + " OR accountUser.name like ? "
                        + " OR accountIdentity.NAME like ? "
                        + " OR accountOrganization.name like ? "
                        + " )";
                params.add(keyword); 
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
            }
            
            // 账户+用户姓名模糊查询
            String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
            // Narrower than "keyword": only the account name and user name are searched, so two
            // values are added for two placeholders.
            if (StringUtils.isNotBlank(userKeyword)) {
            	userKeyword = ("%" + userKeyword.trim() + "%").trim();
				sql += " and ( "
                        + "    account.ACCOUNT_NAME like ? "
                        + " OR accountUser.name like ? "
                        + " )";
                params.add(userKeyword); 
                params.add(userKeyword);
            }
            

            // Same 1000-wide chunked OR group as in getGroupOrganizationAccountList, applied to
            // goa.id.
            String ids = ObjectUtils.toString(querys.get("ids"));
            if(StringUtils.isNotBlank(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql += " or goa.id in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";                
            }
            
            
            // Exact match on the link's account.
            String accountId = ObjectUtils.toString(querys.get("accountId"));
            if (StringUtils.isNotBlank(accountId)) {
                sql += " and goa.account_id =? ";
                params.add(accountId.trim());
            }
            
            String groupId = ObjectUtils.toString(querys.get("groupId"));
            if (StringUtils.isNotBlank(groupId)) {
                sql += " and goa.group_id =? ";
                params.add(groupId.trim());
            }
            
            // "groupIds" is read through MapBeanUtils.getStringValues. The non-null, non-empty
            // check decides whether the OR group is added at all.
            String[] groupIds = MapBeanUtils.getStringValues(querys, "groupIds");
            if (groupIds !=  null && groupIds.length>0) {
                List<String> idList = Arrays.asList(groupIds);
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    // Each chunk filters the link's group, not grp.
                    sql += " or goa.group_id in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
            
            // "organizationIdDirect" and "organizationId" both add the same goa.organization_id
            // condition. If both are set, both conditions must hold.
            String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
            if (StringUtils.isNotBlank(organizationIdDirect)) {
                sql += " and goa.organization_id =? ";
                params.add(organizationIdDirect.trim());
            }
            
            String organizationIdSub = ObjectUtils.toString(querys.get("organizationIdSub"));
            // For "organizationIdSub", the list comes from
            // organizationRepository.getAllSubIdListByParentId. Note that it filters
            // account.ORGANIZATION_ID, the account's own organization, not the link's
            // organization.
            if (StringUtils.isNotBlank(organizationIdSub)) {
            	List<String> idList = new ArrayList<String>();
            	idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdSub);
                // If the returned list is empty, the loop adds no terms and the group stays "(1 =
                // 0 )", so no rows match.
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql += " or account.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
            
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotBlank(organizationId)) {
                sql += " and goa.organization_id =? ";
                params.add(organizationId.trim());
            }            
            // "organizationIds" filters the link's organization in chunks, while
            // "organizationIdSub" above filters the account's organization.
            String[] organizationIds = MapBeanUtils.getStringValues(querys, "organizationIds");
            if (organizationIds !=  null && organizationIds.length>0) {
                List<String> idList = Arrays.asList(organizationIds);
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql += " or goa.organization_id in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
            
            // Account name is an exact, trimmed match here, not a LIKE.
            String accountName = ObjectUtils.toString(querys.get("accountName"));
            if (StringUtils.isNotBlank(accountName)) {
                sql += " and account.account_name = ? ";
                params.add(accountName.trim());
            }

            String groupName = ObjectUtils.toString(querys.get("groupName"));
            if (StringUtils.isNotBlank(groupName)) {
            	// Wildcards are added before trimming, so surrounding spaces end up inside them.
            	// For example, " ab" becomes "% ab%", and the trim cannot remove that inner space.
            	groupName = "%" + groupName + "%";
                sql += " and grp.name like ? ";
                params.add(groupName.trim());
            }
            
            String organizationName = ObjectUtils.toString(querys.get("organizationName"));
            if (StringUtils.isNotBlank(organizationName)) {
            	organizationName = "%" + organizationName + "%";
                // This needs the organization alias, which is the link's organization in the
                // queries that join it.
                sql += " and organization.name like ? ";
                params.add(organizationName.trim());
            }
            
            String name = ObjectUtils.toString(querys.get("name"));
            // "name" and "userName" both filter accountUser.name. Setting both adds two LIKE
            // conditions that must each match.
            if (StringUtils.isNotBlank(name)) {
            	name = "%" + name + "%";
                sql += " and accountUser.name like ? ";
                params.add(name.trim());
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
            
            // Binds the trimmed string against grp.state.
            String groupState = ObjectUtils.toString(querys.get("groupState"));
            if (StringUtils.isNotBlank(groupState)) {
                sql += " and grp.state = ? ";
                params.add(groupState.trim());
            }
            
            //查询用户标签直接对应的用户授权
            String[] labelIdsOfAccount = MapBeanUtils.getStringValues(querys, "labelIdsOfAccount");
            // Only null skips this block. A non-null empty array still appends "(1 = 0 )", which
            // excludes every row.
            if (labelIdsOfAccount != null) {
                ArrayList<String> idList = Lists.newArrayList(labelIdsOfAccount);
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {

                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    // The refAccountLabel alias is joined in getAccountPageByGroup and
                    // getAccountPageByGroupOrganization, where each account row is left-joined to
                    // its labels.
                    sql += " or refAccountLabel.LABEL_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            
            //查询用户标签，包括用户标签分类标识，直接对应的用户授权
            String[] labelCodesOfAccount = MapBeanUtils.getStringValues(querys, "labelCodesOfAccount");
            // Matches label codes through refLabel, which is joined onto refAccountLabel. A
            // non-null empty array again appends "(1 = 0 )".
            if (labelCodesOfAccount != null) {
                ArrayList<String> codeList = Lists.newArrayList(labelCodesOfAccount);
                sql += " and (1 = 0 ";
                int listSize = codeList.size();
                int toIndex = 1000;
                for (int i = 0; i < codeList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = codeList.subList(i, i + toIndex);
                    sql += " or refLabel.CODE in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
            
        }
        
        // The caller must keep the returned string, since every appended condition exists only in
        // this value.
        return sql;
    }


    /*
     * (non-Javadoc)
     *
     * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#getAccountPageByGroup(java.lang.String, java.util.Map, java.lang.Integer, java.lang.Integer)
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        // Returns a page of distinct accounts linked to groupId, with user, identity-type, main
        // organization and part-time organization details, further filtered by getParams.
        // NOT_SUPPORTED makes Spring run the query with no transaction, suspending any transaction
        // the caller holds.
        List<Object> params = new ArrayList<Object>();
        // DISTINCT is needed because the label left joins and multiple links per account repeat an
        // account row. For example, one account with two labels, linked to the group through two
        // organizations, yields four joined rows but one result row.
        String sql = " select DISTINCT "
                + "account.id as \"id\","
                + " accountUser.name as \"userName\","
                + "accountUser.id as \"userId\","
                + "accountUser.uid_ as \"userUid\","
                + " account.account_name as \"accountName\","
                + " account.identity_type_id as \"identityTypeId\","
                + "accountIdentity.code as \"identityTypeCode\", "
                + " accountIdentity.name as \"identityTypeName\", "
                + " account.birthday as birthday, "
                + " account.organization_id as \"organizationId\","
                + "accountOrganization.code as \"organizationCode\", "
                + " accountOrganization.name as \"organizationName\", "
                + " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
                + " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
                + " account.is_data_center as \"isDataCenter\", "
                + " account.activation as \"activation\","
                + "account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\" "
                + " from TB_B_ACCOUNT account"
                // inner join
                + " inner join TB_B_USER accountUser on account.user_id=accountUser.id "
                // left
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join ( "
                + " SELECT "
                + " ao.ACCOUNT_ID,"
                + "listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, "
                + "listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames "
                + "  FROM "
                + "TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
                + "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"
                + " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                // 标签
                + "left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
                + "left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID "
                // relationship inner
                + " inner join TB_B_GROUP_ORG_ACCOUNT goa on goa.account_id=account.id  "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id  "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " where 1=1 ";

        // The group condition and its value are added before getParams so that this placeholder
        // keeps first position. groupId must be non-null, because it is trimmed.
        sql +=  " and grp.id =? ";
        params.add(groupId.trim());
        
        // These joins cover every alias getParams can emit, including refAccountLabel and refLabel
        // for the label filters.
        sql = getParams(sql, params, querys);

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        // Same account page as getAccountPageByGroup, also restricted to links whose organization
        // is in organizationIds. organizationIds must be non-null, since its size() is read. An
        // empty list leaves "(1 = 0 )" and returns no accounts.
        List<Object> params = new ArrayList<Object>();
        String sql = " select DISTINCT "
                + "account.id as \"id\","
                + " accountUser.name as \"userName\","
                + "accountUser.id as \"userId\","
                + "accountUser.uid_ as \"userUid\","
                + " account.account_name as \"accountName\","
                + " account.identity_type_id as \"identityTypeId\","
                + "accountIdentity.code as \"identityTypeCode\", "
                + " accountIdentity.name as \"identityTypeName\", "
                + " account.birthday as birthday, "
                + " account.organization_id as \"organizationId\","
                + "accountOrganization.code as \"organizationCode\", "
                + " accountOrganization.name as \"organizationName\", "
                + " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\"," 
                + " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\"," 
                + " account.is_data_center as \"isDataCenter\", "
                + " account.activation as \"activation\","
                + "account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\" "
                + " from TB_B_ACCOUNT account"
                // inner
                + " inner join TB_B_USER accountUser on account.user_id=accountUser.id "
                // left
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
	             + " left join ( "
	             + " SELECT "
	             + " ao.ACCOUNT_ID,"
	             + "listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, "
	             + "listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames "
	             + "  FROM "
	             + "TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
	             + "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"
	             + " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "                
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                // 标签
                + "left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
                + "left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID "
                // relationship inner
                + " inner join TB_B_GROUP_ORG_ACCOUNT goa on goa.account_id=account.id  "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id  "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " where 1=1 ";

        // The group value is pushed before the organization chunks and before getParams, matching
        // the order of placeholders in the text.
        sql +=  " and grp.id=? ";
        params.add(groupId.trim()); 

        sql += " and (1 = 0 ";
        int listSize = organizationIds.size();
        int toIndex = 1000;
        for (int i = 0; i < organizationIds.size(); i += 1000) {
            if (i + 1000 > listSize) {
                toIndex = listSize - i;
            }
            List<String> splitList = organizationIds.subList(i, i + toIndex);
            // organization.id is joined equal to goa.organization_id, so each chunk restricts the
            // link's organization.
            sql += " or organization.id in (?) ";
            params.add(splitList);
        }
        sql += ")  ";        
        
        // getParams filters are appended after the organization group has been closed, so they are
        // ANDed with it rather than ORed into it.
        sql = getParams(sql, params, querys);

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Override
    @Transactional( propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup4Trans(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		// Returns a page of distinct accounts in groupId with gender, nation, country, address,
		// certificate, contact and name-spelling columns. Unlike the other account pages, it
		// applies its own fixed set of filter keys instead of getParams. Accounts are kept only
		// when their identity type and certificate type rows exist, because those two are inner
		// joins.
		List<Object> params = new ArrayList<Object>();
		// User name and UID are read from account.USER_NAME and account.USER_UID. Only the
		// name-spelling columns come from the joined user row (userInfo).
		String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as"
				+ " \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\","
				+ " userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as "
				+ "\"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as "
				+ "\"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as "
				+ "\"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as "
				+ "\"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as "
				+ "\"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.birthday as birthday, "
				+ "account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", "
				+ "accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER "
				+ "as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", "
				+ "account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", "
				+ "account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as "
				+ "\"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", account.CERTIFICATE_NUMBER"
				+ " as \"certificateNumber\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", userInfo.NAME_SPELLING as "
				+ "\"nameSpelling\", userInfo.FULL_NAME_SPELLING as \"fullNameSpelling\" ";
        sql += "from TB_B_ACCOUNT account  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " 
        	     + " left join ( "
	             + " SELECT "
	             + " ao.ACCOUNT_ID,"
	             + "listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, "
	             + "listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames "
	             + "  FROM "
	             + "TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
	             + "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"
	             + " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "            
                + "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID "
                + "inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID "
                + "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID "
                + "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID "
                + "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID "
                + "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "
                + "left join TB_B_USER userInfo on account.USER_ID=userInfo.ID ";
        
        // These link joins come after the dictionary joins. Rows are restricted to accounts that
        // have at least one link into the group through an existing organization.
        sql += " inner join TB_B_GROUP_ORG_ACCOUNT goa on goa.account_id=account.id  "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id  "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " where 1=1 ";
        
        // groupId is trimmed, so it must be non-null. Its value is the first one in params.
        sql +=  " and grp.id =? ";
        params.add(groupId.trim());
        
        if (querys != null) {
        	
            String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
            // For "organizationIdAllSub", the ID list from organizationRepository restricts the
            // account's own organization, using the same chunked OR group. An empty list matches
            // nothing.
            if (StringUtils.isNotBlank(organizationIdAllSub)) {
            	List<String> idList = new ArrayList<String>();
            	idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql += " or account.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }	
            
			// Each exact filter below binds its trimmed value. The LIKE filters for name,
			// certificate, gender, nation, country and address names wrap the trimmed value in "%"
			// wildcards.
			String id = ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql += " and account.ID = ? ";
				params.add(id.trim());
			}
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql += " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql += " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));
			if (StringUtils.isNotBlank(identityTypeCode)) {
				sql += " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			if (StringUtils.isNotBlank(identityTypeName)) {
				sql += " and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				sql += " and account.ORGANIZATION_ID = ? ";
				params.add(organizationId);
			}
			String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
			if (StringUtils.isNotBlank(organizationCode)) {
				sql += " and accountOrganization.CODE =? ";
				params.add(organizationCode.trim());
			}
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				sql += " and accountOrganization.NAME like ? ";
				params.add(organizationName.trim());
			}
			String activation = ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql += " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			String state = ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql += " and account.STATE =? ";
				params.add(state.trim());
			}
			String uid = ObjectUtils.toString(querys.get("uid"));
			if (StringUtils.isNotBlank(uid)) {
				sql += " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			// Searches account.USER_NAME, the copy stored on the account, not the joined user's
			// name.
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				sql += " and account.USER_NAME like ? ";
				params.add("%" + name.trim() + "%");
			}
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql += " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));
			if (StringUtils.isNotBlank(certificateCode)) {
				sql += " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			String certificateName = ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql += " and userCertificateType.NAME like ? ";
				params.add("%" + certificateName.trim() + "%");
			}
			// The column compared depends on SafetyDataCodecUtil. When its hash option is enabled,
			// the number is upper-cased, trimmed and hashed, then compared with
			// certificate_number_hash. Otherwise the upper-cased, trimmed number is compared with
			// certificate_number directly.
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql += " and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				}else {
					sql += " and account.certificate_number =? ";
				}			
				// Both branches bind the value through toUpperCase().trim(), so "ab12 " is sent as
				// "AB12" in the plain branch.
				params.add(certificateNumber.toUpperCase().trim());
			}
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql += " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			String genderCode = ObjectUtils.toString(querys.get("genderCode"));
			if (StringUtils.isNotBlank(genderCode)) {
				sql += " and userGender.code =? ";
				params.add(genderCode.trim());
			}
			String genderName = ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql += " and userGender.name like ? ";
				params.add("%" + genderName.trim() + "%");
			}
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql += " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			String nationCode = ObjectUtils.toString(querys.get("nationCode"));
			if (StringUtils.isNotBlank(nationCode)) {
				sql += " and userNation.code =? ";
				params.add(nationCode.trim());
			}
			String nationName = ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql += " and userNation.name like ? ";
				params.add("%" + nationName.trim() + "%");
			}
			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql += " and account.country_id =? ";
				params.add(countryId.trim());
			}
			String countryCode = ObjectUtils.toString(querys.get("countryCode"));
			if (StringUtils.isNotBlank(countryCode)) {
				sql += " and userCountry.code =? ";
				params.add(countryCode.trim());
			}
			String countryName = ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				sql += " and userCountry.name like ? ";
				params.add("%" + countryName.trim() + "%");
			}
			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql += " and account.address_id =? ";
				params.add(addressId.trim());
			}
			String addressCode = ObjectUtils.toString(querys.get("addressCode"));
			if (StringUtils.isNotBlank(addressCode)) {
				sql += " and userAddress.code =? ";
				params.add(addressCode.trim());
			}
			String addressName = ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql += " and userAddress.name like ? ";
				params.add("%" + addressName.trim() + "%");
			}
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql += " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			String email = ObjectUtils.toString(querys.get("email"));
			if (StringUtils.isNotBlank(email)) {
				sql += " and account.email =? ";
				params.add(email.trim());
			}
		}
        
        // Sorting by length first puts shorter names before longer ones, so "u9" comes before
        // "u10", even though plain text order would put "u10" first.
        sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}    

    /* (non-Javadoc)
     * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#getAccountGroupByAccountId(java.lang.String)
     */
    @Override
    public List<Map> getAccountGroupByAccountId(String accountId) {
        // Lists every link of one account with its group's code, name, description and type, plus
        // account details, without joining the link's organization. accountId is bound as given,
        // without trimming.
        List<Object> params = new ArrayList<Object>();
        String sql = " select distinct  goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\",  account.account_name as \"accountName\", " +
                " grp.code as \"groupCode\",grp.name as \"groupName\",  grp.description as \"groupDescription\", grp.type as \"groupType\", " +
                " accountUser.name as \"userName\",  account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\",  " +
                " accountOrganization.name as \"accountOrganizationName\",  " +
                " account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\",  " +
                " accountIdentity.name as \"accountIdentityTypeName\",  " +
                " account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\"  " +
                " from TB_B_GROUP_ORG_ACCOUNT goa  " +
                " inner join TB_B_ACCOUNT account on goa.account_id=account.id  " +
                " inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
                " left join TB_B_USER accountUser on account.user_id=accountUser.id  " +
                " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " +
                " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  where 1=1 ";
        sql += " and goa.account_id = ? ";
        params.add(accountId);
        // The result is an unpaged list from getListBySql.
        return getListBySql(Map.class, sql, params.toArray());
    }

    /* (non-Javadoc)
     * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#getGroupOrganizationAccountByGroupId(java.lang.String)
     */
    @Override
    public List<Map> getGroupOrganizationAccountByGroupId(String groupId) {
        // Lists every link of one group, newest first, with group, link-organization and account
        // details. Links whose account, group or organization row is missing are dropped by the
        // inner joins.
        List<Object> params = new ArrayList<Object>();
        String sql = " select "
                + " goa.id as \"id\", "
                + " goa.account_id as \"accountId\","
                + " goa.group_id as \"groupId\","
                + " goa.organization_id as \"organizationId\","
                + " account.account_name as \"accountName\","
                + " grp.code as \"groupCode\","
                + "grp.name as \"groupName\","
                + " organization.code as \"organizationCode\","
                + "organization.name as \"organizationName\","
                + " accountUser.name as \"userName\", "
                + " account.organization_id as \"accountOrganizationId\","
                + "accountOrganization.code as \"accountOrganizationCode\", "
                + " accountOrganization.name as \"accountOrganizationName\", "
                + " account.identity_type_id as \"accountIdentityTypeId\","
                + "accountIdentity.code as \"accountIdentityTypeCode\", "
                + " accountIdentity.name as \"accountIdentityTypeName\", "
                + " account.birthday as \"birthday\", "  
                + " account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\","
                + "account.is_data_center as \"isDataCenter\" "
                + "from TB_B_GROUP_ORG_ACCOUNT goa  "
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";
        sql += " and goa.group_id = ? ";
        params.add(groupId);
        sql += " ORDER BY goa.ADD_TIME desc ";
        return getListBySql(Map.class, sql, params.toArray());
    }

    /* (non-Javadoc)
     * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#getGroupOrganizationAccountByAccountId(java.lang.String)
     */
    @Override
    public List<Map> getGroupOrganizationAccountByAccountId(String accountId) {
        // Lists every link of one account, newest first, using the same column set as
        // getGroupOrganizationAccountByGroupId.
        List<Object> params = new ArrayList<Object>();
        String sql = " select "
                + " goa.id as \"id\", "
                + " goa.account_id as \"accountId\","
                + " goa.group_id as \"groupId\","
                + " goa.organization_id as \"organizationId\","
                + " account.account_name as \"accountName\","
                + " grp.code as \"groupCode\","
                + "grp.name as \"groupName\","
                + " organization.code as \"organizationCode\","
                + "organization.name as \"organizationName\","
                + " accountUser.name as \"userName\", "
                + " account.organization_id as \"accountOrganizationId\","
                + "accountOrganization.code as \"accountOrganizationCode\", "
                + " accountOrganization.name as \"accountOrganizationName\", "
                + " account.identity_type_id as \"accountIdentityTypeId\","
                + "accountIdentity.code as \"accountIdentityTypeCode\", "
                + " accountIdentity.name as \"accountIdentityTypeName\", "
                + " account.birthday as \"birthday\", "  
                + " account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\","
                + "account.is_data_center as \"isDataCenter\" "
                + "from TB_B_GROUP_ORG_ACCOUNT goa  "
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";
        sql += " and goa.account_id = ? ";
        params.add(accountId);
                
        sql += " ORDER BY goa.ADD_TIME desc ";

        return getListBySql(Map.class, sql, params.toArray());
    }

    /* (non-Javadoc)
     * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#getGroupOrganizationAccountByOrganizationId(java.lang.String, java.util.Map)
     */
    @Override
    public List<Map> getGroupOrganizationAccountByOrganizationId(String organizationId, Map<String, Object> querys) {
        // Lists the links made through one organization, newest first. Further getParams filters
        // can narrow the result.
        List<Object> params = new ArrayList<Object>();
        String sql = " select "
                + " goa.id as \"id\", "
                + " goa.account_id as \"accountId\","
                + " goa.group_id as \"groupId\","
                + " goa.organization_id as \"organizationId\","
                + " account.account_name as \"accountName\","
                + " grp.code as \"groupCode\","
                + "grp.name as \"groupName\","
                + " organization.code as \"organizationCode\","
                + "organization.name as \"organizationName\","
                + " accountUser.name as \"userName\", "
                + " account.organization_id as \"accountOrganizationId\","
                + "accountOrganization.code as \"accountOrganizationCode\", "
                + " accountOrganization.name as \"accountOrganizationName\", "
                + " account.identity_type_id as \"accountIdentityTypeId\","
                + "accountIdentity.code as \"accountIdentityTypeCode\", "
                + " accountIdentity.name as \"accountIdentityTypeName\", "
                + " account.birthday as \"birthday\", "  
                + " account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\","
                + "account.is_data_center as \"isDataCenter\" "
                + "from TB_B_GROUP_ORG_ACCOUNT goa  "
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";
        // The organization value is pushed before getParams runs, which keeps it in the first
        // placeholder position.
        sql += " and goa.organization_id = ? ";
        params.add(organizationId);
        
        
        sql = getParams(sql, params, querys);
        

        sql += " ORDER BY goa.ADD_TIME desc ";
        return getListBySql(Map.class, sql, params.toArray());
    }    

    /*
     *  (non-Javadoc)
     * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#getGroupOrganizationAccountByAccountIdGroupId(java.lang.String, java.lang.String)
     */
    @Override
    public List<Map> getGroupOrganizationAccountByAccountIdGroupId(String accountId, String groupId) {
        // Lists the links between one account and one group, newest first. This is one row for
        // each organization that joins them.
        List<Object> params = new ArrayList<Object>();
        String sql = " select "
                + " goa.id as \"id\", "
                + " goa.account_id as \"accountId\","
                + " goa.group_id as \"groupId\","
                + " goa.organization_id as \"organizationId\","
                + " account.account_name as \"accountName\","
                + " grp.code as \"groupCode\","
                + "grp.name as \"groupName\","
                + " organization.code as \"organizationCode\","
                + "organization.name as \"organizationName\","
                + " accountUser.name as \"userName\", "
                + " account.organization_id as \"accountOrganizationId\","
                + "accountOrganization.code as \"accountOrganizationCode\", "
                + " accountOrganization.name as \"accountOrganizationName\", "
                + " account.identity_type_id as \"accountIdentityTypeId\","
                + "accountIdentity.code as \"accountIdentityTypeCode\", "
                + " accountIdentity.name as \"accountIdentityTypeName\", "
                + " account.birthday as \"birthday\", "  
                + " account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\","
                + "account.is_data_center as \"isDataCenter\" "
                + "from TB_B_GROUP_ORG_ACCOUNT goa  "
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";
        // Placeholders and values follow the same order: accountId, then groupId.
        sql += " and goa.account_id = ? and goa.group_id = ? ";
        params.add(accountId);
        params.add(groupId);

        sql += " ORDER BY goa.ADD_TIME desc ";

        return getListBySql(Map.class, sql, params.toArray());
    }    

    /*
     * (non-Javadoc)
     * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#getGroupOrganizationAccountByAccountIdOrganizationId(java.lang.String, java.lang.String)
     */
    @Override
    public List<Map> getGroupOrganizationAccountByAccountIdOrganizationId(String accountId, String organizationId) {
        // Lists the links of one account made through one organization, newest first, with one row
        // per group.
        List<Object> params = new ArrayList<Object>();
        String sql = " select "
                + " goa.id as \"id\", "
                + " goa.account_id as \"accountId\","
                + " goa.group_id as \"groupId\","
                + " goa.organization_id as \"organizationId\","
                + " account.account_name as \"accountName\","
                + " grp.code as \"groupCode\","
                + "grp.name as \"groupName\","
                + " organization.code as \"organizationCode\","
                + "organization.name as \"organizationName\","
                + " accountUser.name as \"userName\", "
                + " account.organization_id as \"accountOrganizationId\","
                + "accountOrganization.code as \"accountOrganizationCode\", "
                + " accountOrganization.name as \"accountOrganizationName\", "
                + " account.identity_type_id as \"accountIdentityTypeId\","
                + "accountIdentity.code as \"accountIdentityTypeCode\", "
                + " accountIdentity.name as \"accountIdentityTypeName\", "
                + " account.birthday as \"birthday\", "  
                + " account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\","
                + "account.is_data_center as \"isDataCenter\" "
                + "from TB_B_GROUP_ORG_ACCOUNT goa  "
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";
        sql += " and goa.account_id = ? and goa.organization_id = ? ";
        params.add(accountId);
        params.add(organizationId);

        sql += " ORDER BY goa.ADD_TIME desc ";

        return getListBySql(Map.class, sql, params.toArray());
    }

    @Override
    public List<Map> getGroupOrganizationAccountByGroupIdOrganizationId(String groupId, String organizationId) {
        // Lists the links of one group made through one organization, newest first, with one row
        // per account.
        List<Object> params = new ArrayList<Object>();
        String sql = " select "
                + " goa.id as \"id\", "
                + " goa.account_id as \"accountId\","
                + " goa.group_id as \"groupId\","
                + " goa.organization_id as \"organizationId\","
                + " account.account_name as \"accountName\","
                + " grp.code as \"groupCode\","
                + "grp.name as \"groupName\","
                + " organization.code as \"organizationCode\","
                + "organization.name as \"organizationName\","
                + " accountUser.name as \"userName\", "
                + " account.organization_id as \"accountOrganizationId\","
                + "accountOrganization.code as \"accountOrganizationCode\", "
                + " accountOrganization.name as \"accountOrganizationName\", "
                + " account.identity_type_id as \"accountIdentityTypeId\","
                + "accountIdentity.code as \"accountIdentityTypeCode\", "
                + " accountIdentity.name as \"accountIdentityTypeName\", "
                + " account.birthday as \"birthday\", "  
                + " account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\","
                + "account.is_data_center as \"isDataCenter\" "
                + "from TB_B_GROUP_ORG_ACCOUNT goa  "
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";
        sql += " and goa.group_id = ? and goa.organization_id = ? ";
        params.add(groupId);
        params.add(organizationId);
        
        sql += " ORDER BY goa.ADD_TIME desc ";

        return getListBySql(Map.class, sql, params.toArray());
    }    

    @Override
    public List<Map> getGroupOrganizationAccountByAccountIdOfManGroup(String accountId, Map<String, Object> querys) {
        // Lists one account's links, restricted by the inner join to groups that have a row in
        // TB_B_GROUP_MAN_GROUP_SETTING. DISTINCT removes the repeats caused when a group has
        // several setting rows. getParams then adds the optional filters.
        List<Object> params = new ArrayList<Object>();
        String sql = " select distinct  goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", goa.organization_id as \"organizationId\", account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\",organization.name as \"organizationName\", accountUser.name as \"userName\", account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\" "
                + "from TB_B_GROUP_ORG_ACCOUNT goa "
                + " inner join TB_B_GROUP_MAN_GROUP_SETTING gmgs on goa.group_id=gmgs.group_id "
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";
        sql += "   and goa.account_id = ? ";
        params.add(accountId);
        // getParams comes after the account condition, so accountId stays the first value in
        // params.
        sql = getParams(sql, params, querys);

        return getListBySql(Map.class, sql, params.toArray());
    }


	/**
	 * Returns a page of GroupOrganizationAccountModel for one group. A tmp subquery joins each
	 * account's organization, identity-type and link-organization details within that group into
	 * comma-separated lists. The optional filters here are the method's own, not getParams.
	 */
	@Override
	public PageModel<GroupOrganizationAccountModel> getGroupOrganizationAccountGroupByGroupIdPage(String groupId, Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		if(loadAll){
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		
        List<Object> params = new ArrayList<Object>();
        // The aliases are unquoted, unlike the other queries, and the rows are mapped onto
        // GroupOrganizationAccountModel rather than Map.
        String sql = " select DISTINCT "
				+ " goa.add_time as addTime, "
				+ " account.account_name as accountName, "
				+ " accountUser.name as userName, "
				+ " account.id  as accountId, "
				+ " tmp.accountOrganizationId,"
				+ " tmp.accountOrganizationCode,"
				+ " tmp.accountOrganizationName,"
				+ " tmp.accountIdentityTypeName,"
				+ " tmp.organizationName, "
				+ " account.state as state,"
				+ "account.is_data_center as isDataCenter ";
		
		// tmp groups the group's links by account and aggregates across all of that account's
		// links in the group. An account linked through O1 and O2 therefore gets organizationName
		// "O1name,O2name" (ordered by name).
		sql += "from TB_B_GROUP_ORG_ACCOUNT goa  "
                // inner join
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                // left join
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join (select goa.ACCOUNT_ID," 
                + "listagg(accountOrganization.id, ',') within GROUP ( ORDER BY accountOrganization.id ) as accountOrganizationId,"
                + " listagg(accountOrganization.code, ',') within GROUP ( ORDER BY accountOrganization.code ) as accountOrganizationCode,"
                + " listagg(accountOrganization.name, ',') within GROUP ( ORDER BY accountOrganization.name ) as accountOrganizationName, "
                + " listagg(accountIdentity.name, ',') within GROUP ( ORDER BY accountIdentity.name ) as accountIdentityTypeName, "
				+ " listagg(organization.name, ',') within GROUP ( ORDER BY organization.name ) as organizationName "
				+ " FROM TB_B_GROUP_ORG_ACCOUNT goa "
				+ " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
				+ " inner join TB_B_GROUP grp on goa.group_id=grp.id "
				+ " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
				+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " where goa.group_id = ? "
				+ " GROUP BY goa.ACCOUNT_ID ) tmp ON goa.ACCOUNT_ID = tmp.ACCOUNT_ID "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";
		
        // The first groupId value fills the placeholder inside the tmp subquery, which comes
        // earlier in the text than the outer condition.
        params.add(groupId);
        sql += " and goa.group_id = ? ";
        // The second groupId value fills the outer "goa.group_id = ?". Without both values, every
        // later placeholder would be bound to the wrong value.
        params.add(groupId);
        
        if (querys != null) {
        	
	        String keyword = ObjectUtils.toString(querys.get("keyword"));
	        // Here "keyword" searches only the account name and user name, with two values,
	        // whereas getParams uses the same key for four columns.
	        if (StringUtils.isNotBlank(keyword)) {
	        	keyword = ("%" + keyword.trim() + "%").trim();
	            sql += " and ( "
	                    + "account.account_name like ? "
	                    + "OR accountUser.name like ? "
	                    + ")";
	            params.add(keyword);
	            params.add(keyword);
	        }
	        
	        String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql += " and account.account_name = ? ";
				params.add(accountName.trim());
			}
			// The name filters in this method are exact, trimmed matches (=), not the LIKE matches
			// that getParams applies to the same keys.
			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				sql += " and accountUser.name =? ";
				params.add(userName.trim());
			}
			
			// organization is the outer link's organization. This filter therefore keeps only the
			// link rows made through the named organization, though the result is collapsed per
			// account by DISTINCT.
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				sql += " and organization.name =? ";
				params.add(organizationName.trim());
			}
			
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if (StringUtils.isNotBlank(accountOrganizationName)) {
				sql += " and accountOrganization.name =? ";
				params.add(accountOrganizationName.trim());
			}
			
			String accountOrganizationId = ObjectUtils.toString(querys.get("accountOrganizationId"));
			if (StringUtils.isNotBlank(accountOrganizationId)) {
				sql += " and accountOrganization.id =? ";
				params.add(accountOrganizationId.trim());
			}
			
			String accountIdentityTypeName = ObjectUtils.toString(querys.get("accountIdentityTypeName"));
			if (StringUtils.isNotBlank(accountIdentityTypeName)) {
				sql += " and accountIdentity.name =? ";
				params.add(accountIdentityTypeName.trim());
			}
			
			// accountKeyword covers four columns and needs four values, all the same wildcard
			// string.
			String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
	        if (StringUtils.isNotBlank(accountKeyword)) {
	        	accountKeyword = ("%" + accountKeyword.trim() + "%").trim();
	            sql += " and ( "
	                    + "account.account_name like ? "
	                    + "OR accountUser.name like ? "
	                    + "or accountOrganization.name like ? "
	                    + "or accountIdentity.name like ? "
	                    + ")";
	            params.add(accountKeyword);
	            params.add(accountKeyword);
	            params.add(accountKeyword);
	            params.add(accountKeyword);
	        }
	        
		}
        // ORDER BY goa.ADD_TIME is valid here because addTime is in the DISTINCT select list.
        sql += " ORDER BY goa.ADD_TIME desc ";

        // Mapping into GroupOrganizationAccountModel relies on the alias names matching that
        // type's properties.
        return getScrollSqlData(GroupOrganizationAccountModel.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	
    /**
     * Builds an export page of accounts with readable state and source labels. When "postId" is
     * given, both the tmp aggregation and the outer rows are limited to that group ID. Otherwise
     * tmp aggregates across all of an account's links in every group. A null querys map applies no
     * filters.
     */
    @Override
    public PageModel<Map> exportGroupOrganizationAccountPage(Map<String, Object> querys, int pageIndex, int pageSize) {
        List<Object> params = new ArrayList<Object>();
        // postId is read before the SQL text is built, because its value must be first in params:
        // it fills the placeholder inside tmp, which precedes every outer placeholder.
        String tmpPostId = querys == null ? "" : ObjectUtils.toString(querys.get("postId"));
        if (StringUtils.isNotBlank(tmpPostId)) {
            params.add(tmpPostId.trim());
        }
        String sql = " select DISTINCT "
				+ "  to_char(goa.add_time, 'yyyy-MM-dd HH24:mi:ss') as \"addTime\", "
				+ "  account.account_name as \"accountName\", "
				+ "  accountUser.name as \"userName\", "
				+ "  account.id  as \"accountId\", "
				+ "  tmp.accountOrganizationId as \"accountOrganizationId\","
				+ "  tmp.accountOrganizationCode as \"accountOrganizationCode\","
				+ "  tmp.accountOrganizationName as \"accountOrganizationName\","
				+ "  tmp.accountIdentityTypeName as \"accountIdentityTypeName\","
				+ "  tmp.organizationName as \"organizationName\", "
				+ " (CASE account.state WHEN 'NORMAL' THEN '正常' "
				+ "      \t\t\t\t      WHEN 'FREEZE' THEN '冻结' "
				+ " \t\t\t\t\t\t\t        WHEN 'WRITTENOFF' THEN '注销' "
				+ "                     ELSE  '' "
				+ " END ) as state,"
				+ "(CASE WHEN account.is_data_center = 1 THEN '同步'  ELSE  '自定义'  END ) as \"isDataCenter\" ";
		
		sql += "from TB_B_GROUP_ORG_ACCOUNT goa  "
                // inner join
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                // left join
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join (select goa.ACCOUNT_ID," 
                + "listagg(accountOrganization.id, ',') within GROUP ( ORDER BY accountOrganization.id ) as accountOrganizationId,"
                + " listagg(accountOrganization.code, ',') within GROUP ( ORDER BY accountOrganization.code ) as accountOrganizationCode,"
                + " listagg(accountOrganization.name, ',') within GROUP ( ORDER BY accountOrganization.name ) as accountOrganizationName, "
                + " listagg(accountIdentity.name, ',') within GROUP ( ORDER BY accountIdentity.name ) as accountIdentityTypeName, "
				+ " listagg(organization.name, ',') within GROUP ( ORDER BY organization.name ) as organizationName "
				+ " FROM TB_B_GROUP_ORG_ACCOUNT goa "
				+ " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
				+ " inner join TB_B_GROUP grp on goa.group_id=grp.id "
				+ " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
				+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ (StringUtils.isNotBlank(tmpPostId) ? " where goa.group_id = ? " : "")
				+ " GROUP BY goa.ACCOUNT_ID ) tmp ON goa.ACCOUNT_ID = tmp.ACCOUNT_ID "
				+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " where 1=1 ";
        
        if (querys != null) {
	        String keyword = ObjectUtils.toString(querys.get("keyword"));
	        if (StringUtils.isNotBlank(keyword)) {
	        	keyword = ("%" + keyword.trim() + "%").trim();
	            sql += " and ( "
	                    + "account.account_name like ? "
	                    + "OR accountUser.name like ? "
	                    + ")";
	            params.add(keyword);
	            params.add(keyword);
	        }
	        
	        // The same postId is bound a second time here for the outer group condition, after any
	        // keyword values.
	        String postId = ObjectUtils.toString(querys.get("postId"));
	        if (StringUtils.isNotBlank(postId)) {
	            sql += " and goa.group_id = ? ";
	            params.add(postId.trim());
	        }
	        
	        String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql += " and account.account_name = ? ";
				params.add(accountName.trim());
			}
			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				sql += " and accountUser.name =? ";
				params.add(userName.trim());
			}
			
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				sql += " and organization.name =? ";
				params.add(organizationName.trim());
			}
			
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if (StringUtils.isNotBlank(accountOrganizationName)) {
				sql += " and accountOrganization.name =? ";
				params.add(accountOrganizationName.trim());
			}
			
			String accountOrganizationId = ObjectUtils.toString(querys.get("accountOrganizationId"));
			if (StringUtils.isNotBlank(accountOrganizationId)) {
				sql += " and accountOrganization.id =? ";
				params.add(accountOrganizationId.trim());
			}
			
			String accountIdentityTypeName = ObjectUtils.toString(querys.get("accountIdentityTypeName"));
			if (StringUtils.isNotBlank(accountIdentityTypeName)) {
				sql += " and accountIdentity.name =? ";
				params.add(accountIdentityTypeName.trim());
			}
			
			String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
	        if (StringUtils.isNotBlank(accountKeyword)) {
	        	accountKeyword = ("%" + accountKeyword.trim() + "%").trim();
	            sql += " and ( "
	                    + "account.account_name like ? "
	                    + "OR accountUser.name like ? "
	                    + "or accountOrganization.name like ? "
	                    + "or accountIdentity.name like ? "
	                    + ")";
	            params.add(accountKeyword);
	            params.add(accountKeyword);
	            params.add(accountKeyword);
	            params.add(accountKeyword);
	        }
        }
        
        // The sort uses the quoted select alias, so it orders by the formatted text. The
        // 'yyyy-MM-dd HH24:mi:ss' format sorts in the same order as the timestamp.
        sql += " ORDER BY \"addTime\" desc ";

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }    
    
    /**
     * Returns one GroupOrganizationAccountStat per group, holding the count of distinct accounts
     * and an alphabetical comma-joined list of their account names. querys must be non-null, since
     * it is read directly.
     */
    @Override
    public List<GroupOrganizationAccountStat> statGroupOrganizationAccountCount(Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();
        String sql = " select grp.ID as groupId, "
                + " count(distinct account.ID) as accountCount, "
                + " listagg(account.ACCOUNT_NAME, ',') within GROUP ( ORDER BY account.ACCOUNT_NAME ) as accountName "
                + " from TB_B_GROUP_ORG_ACCOUNT goa "
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " where 1=1 ";

        String groupIds = ObjectUtils.toString(querys.get("groupIds"));
        // "groupIds" is taken as one comma-separated string. With no value, every group that has a
        // link is included.
        if(StringUtils.isNotBlank(groupIds)) {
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

        // The GROUP BY is appended after the optional group filter, because grp.ID is the only
        // non-aggregated column.
        sql += " group by grp.ID";

        return getScrollSqlDataList(GroupOrganizationAccountStat.class, sql, -1, -1, params.toArray());
    }
    
    /**
     * Lists links whose organization is in organizationIds, newest first, with optional getParams
     * filters. organizationIds must be non-null. An empty list leaves "(1 = 0 )" and returns
     * nothing.
     */
    @Override
    public List<Map> getGroupOrganizationAccountByOrganizations(List<String> organizationIds, Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();
        String sql = " select "
                + " goa.id as \"id\", "
                + " goa.account_id as \"accountId\","
                + " goa.group_id as \"groupId\","
                + " goa.organization_id as \"organizationId\","
                + " account.account_name as \"accountName\","
                + " grp.code as \"groupCode\","
                + "grp.name as \"groupName\","
                + " organization.code as \"organizationCode\","
                + "organization.name as \"organizationName\","
                + " accountUser.name as \"userName\", "
                + " account.organization_id as \"accountOrganizationId\","
                + "accountOrganization.code as \"accountOrganizationCode\", "
                + " accountOrganization.name as \"accountOrganizationName\", "
                + " account.identity_type_id as \"accountIdentityTypeId\","
                + "accountIdentity.code as \"accountIdentityTypeCode\", "
                + " accountIdentity.name as \"accountIdentityTypeName\", "
                + " account.birthday as \"birthday\", "  
                + " account.state as \"state\","
                + "account.account_expiry_date as \"accountExpiryDate\","
                + "account.is_data_center as \"isDataCenter\" "
                + "from TB_B_GROUP_ORG_ACCOUNT goa  "
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
                + " left join TB_B_USER accountUser on account.user_id=accountUser.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " where 1=1 ";
        
        sql += " and (1 = 0 ";
        int listSize = organizationIds.size();
        int toIndex = 1000;
        for (int i = 0; i < organizationIds.size(); i += 1000) {
            if (i + 1000 > listSize) {
                toIndex = listSize - i;
            }
            List<String> splitList = organizationIds.subList(i, i + toIndex);
            sql += " or goa.organization_id in (?) ";
            params.add(splitList);
        }
        sql += ")  ";
        
        // getParams runs after the organization group has been closed, so its conditions are ANDed
        // with it.
        sql = getParams(sql, params, querys);

        sql += " ORDER BY goa.ADD_TIME desc ";

        return getListBySql(Map.class, sql, params.toArray());
    }    
    

    /**
     * Returns one map per organization through which groupId has links. groupId is trimmed, so it
     * must be non-null.
     */
    @Override
    public List<Map> statOrganizationAccountCountInGroup(String groupId) {
        List<Object> params = new ArrayList<Object>();
        // The count is count(*), so an account linked through several organizations is counted
        // once per link. Grouping and the selected value are both the link's organization.
        String sql = " select  "
                + " goa.organization_id as \"organizationId\" ,"
                + " count(*) as \"userCount\" "
                + "  from TB_B_GROUP_ORG_ACCOUNT goa  "
                + " inner join TB_B_ACCOUNT account on goa.account_id=account.id  "
                + " inner join TB_B_GROUP grp on goa.group_id=grp.id  "
                + " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  where 1=1 ";
        sql += " and grp.id =? ";
        sql += " group by goa.organization_id ";

        // The single value is added after the text is complete. Order does not matter here, since
        // there is only one placeholder.
        params.add(groupId.trim());
        return getListBySql(Map.class, sql, params.toArray());

    }

    /*
     * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#updateFlagByGroupIdOrganizationIdAccountId(java.lang.String, java.lang.String, java.lang.String, java.lang.String) 
	 */
    @Transactional
	@Override
	public void updateFlagByGroupIdOrganizationIdAccountId(String groupId, String organizationId, String accountId, String flag) {
        // Sets FLAG on the group's links, optionally narrowed by organization and account. A blank
        // groupId throws before any SQL runs. A blank organizationId or accountId widens the
        // update; for example, groupId alone flags every link in the group.
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }
		List<Object> params = new ArrayList<Object>();
		String sql = "update TB_B_GROUP_ORG_ACCOUNT set FLAG = ? where GROUP_ID = ?";
		// flag comes first in params because the SET placeholder precedes the WHERE placeholders.
		params.add(flag);
		params.add(groupId);
		
		if (StringUtils.isNotBlank(organizationId)) {
			sql += " and ORGANIZATION_ID = ?";
			params.add(organizationId);
		}
		
		if (StringUtils.isNotBlank(accountId)) {
			sql += " and ACCOUNT_ID = ?";
			params.add(accountId);
		}
		
		excuteSql(sql, params.toArray());
	}

    /*
     * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#getFlagDelListByGroupId(java.lang.String) 
     */
	@Override
	public List<GroupOrganizationAccount> getFlagDelListByGroupId(String groupId) {
        // Returns the group's link rows whose FLAG equals 'D', as entities. groupId is bound as
        // given, without the blank check that the write methods use.
        List<Object> params = new ArrayList<Object>();
        params.add(groupId);
        String sql = "select * from TB_B_GROUP_ORG_ACCOUNT t where t.GROUP_ID = ? and FLAG = 'D'";
        return getListBySql(GroupOrganizationAccount.class, sql, params.toArray());
	}

    /*
     * Deletes the group's records whose organization is not in orgIds.
     */
    @Transactional
	@Override
	public void delGroupOrganizationAccountByGroupIdAndOrgIds(String groupId, Set<String> orgIds) {
        // A blank groupId throws before anything is deleted. A null or empty orgIds adds no
        // organization condition, so every link of the group is deleted.
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }
        List<Object> params = new ArrayList<Object>();
        String sql = "delete from TB_B_GROUP_ORG_ACCOUNT where GROUP_ID =?";
        params.add(groupId);
        if (orgIds != null && orgIds.size() > 0) {
            // The set is copied into a list so it can be sliced with subList into chunks.
            List<String> idList = new ArrayList<>(orgIds);
            // This group is seeded with "1 = 1" and chained with AND, the reverse of the OR groups
            // elsewhere. A row is deleted only when its organization is outside every chunk. For
            // example, 1500 org IDs give two "not in (?)" terms over [0,1000) and [1000,1500).
            sql += " and (1 = 1 ";
            int listSize = idList.size();
            int toIndex = 1000;
            for (int i = 0; i < idList.size(); i += 1000) {
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = idList.subList(i, i + toIndex);
                sql += " and ORGANIZATION_ID  not in (?) ";
                params.add(splitList);
            }
            sql += ")  ";
        }
        // The WHERE clause always includes GROUP_ID, so links of other groups are never touched.
        excuteSql(sql, params.toArray());
	}

	/**
	 * Returns a page of distinct (account, group) rows with account, group, application and
	 * aggregated organization details, filtered by getParams. tmp lists each pair's distinct
	 * organization IDs, codes and names. Because listagg DISTINCT sorts each list on its own, the
	 * three lists need not line up position by position.
	 */
	@Override
	public PageModel<Map> getAccountPosts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {

		if(loadAll){
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		List<Object> params = new ArrayList<Object>();
		String sql = " select DISTINCT "
				+ "goa.account_id as \"accountId\","
				+ " goa.group_id as \"groupId\","
				+ " account.account_name as \"accountName\","
				+ "grp.code as \"groupCode\",grp.name as \"groupName\","
				+ " accountUser.name as \"userName\", "
				+ " account.organization_id as \"accountOrganizationId\","
				+ "accountOrganization.code as \"accountOrganizationCode\", "
				+ " accountOrganization.name as \"accountOrganizationName\", "
				+ " account.identity_type_id as \"accountIdentityTypeId\","
				+ "accountIdentity.code as \"accountIdentityTypeCode\", "
				+ " accountIdentity.name as \"accountIdentityTypeName\", "
				+ " account.birthday as \"birthday\", "
				+ " account.state,"
				+ "account.account_expiry_date as \"accountExpiryDate\","
				+ "account.is_data_center as \"isDataCenter\","
				+ "grp.common \"common\",grp.description \"description\","
				+ "app.system_name as \"systemName\", tmp.organizationIds \"organizationIds\","
				+ "tmp.organizationCodes \"organizationCodes\", tmp.organizationNames \"organizationNames\" ";

		// tmp is aggregated across all links, not filtered by querys. A pair's organization lists
		// therefore stay complete even when getParams narrows the outer links by organization.
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa  "
				// inner
        		+ "inner join TB_B_ACCOUNT account on goa.account_id=account.id "
        		+ "inner join TB_B_GROUP grp on goa.group_id=grp.id "
				// left join
				+ "left join TB_B_USER accountUser on account.user_id=accountUser.id "
				+ "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				// application
				+ "left join TB_US_APPLICATION app on grp.APPLICATION_ID = app.APPLICATION_ID "
				+ "and grp.SYSTEM_ID = app.SYSTEM_ID "
				// organization
				+ "LEFT JOIN (SELECT goa.ACCOUNT_ID, goa.GROUP_ID, listagg( DISTINCT o.ID, ',' ) organizationIds, listagg( DISTINCT o.CODE, ',' ) organizationCodes, "
				+ "listagg( DISTINCT o.NAME, ',' ) organizationNames FROM TB_B_GROUP_ORG_ACCOUNT goa INNER JOIN TB_B_ORGANIZATION o ON goa.ORGANIZATION_ID = o.ID GROUP BY goa.ACCOUNT_ID, goa.GROUP_ID) tmp "
				+ "ON goa.GROUP_ID = tmp.GROUP_ID AND goa.ACCOUNT_ID = tmp.ACCOUNT_ID "
				+ " where 1=1 ";
        
        // The outer DISTINCT collapses the one-row-per-organization links, because no select
        // column comes from goa.organization_id.
        sql = getParams(sql, params, querys);

		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

    /* 
     * @see com.mirario.goa.post.repo.GroupOrganizationAccountRepository#deleteByGroupIdAndFlag(java.lang.String, java.lang.String) 
     */
    @Transactional
	@Override
	public void deleteByGroupIdAndFlag(String groupId, String flag) {
        // Deletes the group's links whose FLAG equals flag. A blank groupId throws before any SQL
        // runs. A null flag binds null, which matches no row under SQL equality.
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组ID不能为空");
        }
		List<Object> params = new ArrayList<Object>();
		String sql = " DELETE FROM TB_B_GROUP_ORG_ACCOUNT WHERE GROUP_ID = ? AND FLAG = ?";
		// The values follow the WHERE order: GROUP_ID first, then FLAG.
		params.add(groupId);
		params.add(flag);
		excuteSql(sql, params.toArray());
	}
    
}
