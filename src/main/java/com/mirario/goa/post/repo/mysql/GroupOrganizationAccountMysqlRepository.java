/*
 * Reads and writes the link rows that tie a group, an organization and an account together in
 * TB_B_GROUP_ORG_ACCOUNT. Almost every method builds a SQL string and a positional parameter list
 * side by side, then hands both to query helpers inherited from GeneralAbstractRepository. Each
 * query starts from a fixed select with its joins and "where 1=1", appends optional conditions
 * taken from a caller's map of query keys, and finally adds grouping, ordering and paging. The
 * shared getParams builder serves many of them, so its conditions can only name table aliases that
 * the calling query has joined. Two filters ask the injected organization repository for an id
 * list keyed by a parent organization id.
 */
package com.mirario.goa.post.repo.mysql;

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
 * Spring repository bean implementing GroupOrganizationAccountRepository. Besides the injected
 * organization repository it keeps no fields, so each method builds its own local sql text and
 * params list and shares nothing between calls.
 */
@Repository
public class GroupOrganizationAccountMysqlRepository extends GeneralAbstractRepository implements GroupOrganizationAccountRepository{

	/**
	 * Used only by the organizationIdSub filter in getParams and the organizationIdAllSub filter
	 * in getAccountPageByGroup4Trans. Each binds the returned id list to an in (?) placeholder
	 * against account.ORGANIZATION_ID.
	 */
	@Autowired
	private OrganizationRepository organizationRepository;
	
	/**
	 * Entity-level query through getListByQl that returns GroupOrganizationAccount objects. It
	 * joins the group, organization and account entities so the groupState filter can reach
	 * grp.state. A null querys map skips every filter and returns each row whose three joined
	 * entities exist. The keys overlap with getParams but are handled here on their own terms:
	 * groupState is read as an Integer, and groupIds accepts either a comma string or a String
	 * array.
	 */
	@Override
	public List<GroupOrganizationAccount> getGroupOrganizationAccountList(Map<String, Object> querys) {
		// Values are appended in the same order as their ? placeholders appear in ql, because
		// binding is positional.
		List<Object> params = new ArrayList<Object>();
        String ql = "select goa  ";
        ql += "from GroupOrganizationAccount goa  ";
        ql += "inner join Group grp on goa.group.id=grp.id  ";
        ql += "inner join Organization org on goa.organization.id=org.id  ";
        ql += "inner join Account a on goa.account.id=a.id  ";
        // "where 1=1" lets every optional filter start with " and ", whichever filters come before
        // it.
        ql += " where 1=1 ";
        
        if (querys!=null){
	    	String ids = ObjectUtils.toString(querys.get("ids"));
	        if(StringUtils.isNotBlank(ids)){
	            // ids is split on commas without trimming the pieces, so "a,b" binds [a, b] while
	            // "a, b" binds "a" and " b". The whole list goes in as one parameter for the
	            // single in (?).
	            ql += " and goa.id in (?) ";
	            params.add(Arrays.asList(ids.split(",")));
	        }
	        
	        String groupId = ObjectUtils.toString(querys.get("groupId"));
	        if(StringUtils.isNotBlank(groupId)){
	            ql += " and goa.group.id =? ";
	            // Single ids are trimmed before binding, unlike the pieces of a comma list.
	            params.add(groupId.trim());
	        }
	        
	        String organizationId = ObjectUtils.toString(querys.get("organizationId"));
	        if(StringUtils.isNotBlank(organizationId)){
	            ql += " and goa.organization.id =? ";
	            params.add(organizationId.trim());
		    }
	        
	        String accountId = ObjectUtils.toString(querys.get("accountId"));
	        if(StringUtils.isNotBlank(accountId)){
	            ql += " and goa.account.id =? ";
	            params.add(accountId.trim());
		    }
	        
	        // MapBeanUtils.getInteger supplies the state as an Integer, and the condition is added
	        // only when that result is non-null.
	        Integer groupState = MapBeanUtils.getInteger(querys,"groupState");
	        if(groupState!=null){
	            ql += " and grp.state =? ";
	            params.add(groupState);
		    }

			List<String> groupIds = new ArrayList<>();
			// groupIds may be a comma string such as "g1,g2", which becomes [g1, g2], or a
			// String[] copied element by element. Any other type, or a blank string, adds no
			// condition.
			Object groupIdsObj = querys.get("groupIds");
			if(groupIdsObj != null) {
				if (groupIdsObj instanceof String && StringUtils.isNotBlank(String.valueOf(groupIdsObj))) {
					for (String id: ((String)groupIdsObj).split(",")) {
						groupIds.add(id);
					}
				} else if (groupIdsObj instanceof String[]) {
					if (((String[])groupIdsObj).length > 0) {
						for (String id: (String[])groupIdsObj) {
							groupIds.add(id);
						}
					}
				}
			}
			// This condition is ANDed with the groupId filter, so groupId=g1 together with
			// groupIds=g2,g3 matches nothing.
			if(groupIds != null && groupIds.size() > 0) {
				ql += " and goa.group.id in (?) ";
				params.add(groupIds);
			}
		}

        // The ql text is a query over entity names and properties (goa.group.id, grp.state), not
        // table SQL, which is why it goes to getListByQl rather than the Sql helpers used
        // elsewhere.
        return getListByQl(GroupOrganizationAccount.class,ql, params.toArray());
	}

	/**
	 * Counts distinct accounts per group and returns one map row {groupId, count} for each group.
	 * An account linked to a group through two organizations is counted once. With loadAll set,
	 * the paging arguments are replaced by page 0 and Integer.MAX_VALUE rows, so a single page
	 * holds every group.
	 */
	@Override
	public PageModel<Map> getGroupOrganizationAccountCountPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		if(loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}

		List<Object> params = Lists.newArrayList();
		String sql = "select ";
		sql += "goa.group_id as groupId, ";
		sql += "count(distinct goa.account_id) count ";
		// Only goa is in FROM here. Among the getParams keys, only those on goa columns fit this
		// query: ids, accountId, groupId, groupIds, organizationIdDirect, organizationId and
		// organizationIds.
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " where 1=1 ";
		sql = getParams(sql, params, querys);

		// GROUP BY is appended after getParams so that all of its conditions land in the WHERE
		// clause first.
		sql += " group by goa.group_id ";

		return getScrollSqlData(Map.class,pageIndex,pageSize,sql, params.toArray());
	}

	/**
	 * Like the per-group count, but also split by organization: one row per (groupId,
	 * organizationId) holding the distinct accounts linked through that pair. For example, account
	 * a1 linked to group g through o1 and o2 gives count 1 in both (g,o1) and (g,o2), while the
	 * per-group count for g still counts a1 once.
	 */
	@Override
	public PageModel<Map> groupOrganizationRuleAccountCounts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		if(loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}

		List<Object> params = Lists.newArrayList();
		String sql = "select ";
		sql += "goa.group_id as groupId,";
		sql += "goa.ORGANIZATION_ID organizationId, ";
		sql += "count(distinct goa.account_id) count ";
		// As in the per-group count, only goa-based getParams keys name an alias present in this
		// FROM clause.
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " where 1=1 ";
		sql = getParams(sql, params, querys);

		sql += " group by goa.group_id,goa.ORGANIZATION_ID ";

		return getScrollSqlData(Map.class,pageIndex,pageSize,sql, params.toArray());
	}

	/**
	 * One row per (group, account) pair, with the linked organization ids folded into one comma
	 * string by GROUP_CONCAT(distinct ...). For example, account a1 in group g through o1 and o2
	 * gives a single row whose organizationIds holds o1 and o2. Their order is left to MySQL,
	 * since no ORDER BY is given inside the concat.
	 */
	@Override
	public PageModel<Map> getGroupOrganizationAccounts(Map<String, Object> querys, boolean loadAll, int pageIndex,int pageSize) {
		if(loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		
		List<Object> params = Lists.newArrayList();
		String sql = "select ";
		sql += "goa.group_id as groupId,";
		sql += "goa.ACCOUNT_ID accountId, ";
		sql += "GROUP_CONCAT(distinct goa.ORGANIZATION_ID ) as organizationIds, "; 
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName,";
		sql += "grp.common,";
		sql += "grp.description,";
		sql += "account.ACCOUNT_NAME accountName,";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		// The inner joins drop link rows whose account or group row is missing. The three left
		// joins keep accounts that have no matching user, organization or identity type, leaving
		// nulls in those columns.
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		
		sql += " left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += " where 1=1 ";
		// This query joins account, accountUser, accountOrganization, accountIdentity and grp, so
		// the keyword, userKeyword, name and group filters of getParams fit it. It has no
		// organization alias, so the organizationName key does not fit.
		sql = getParams(sql, params, querys);
		
		// Grouping by group and account collapses the rows that differ only in their link
		// organization.
		sql += " group by goa.group_id,goa.ACCOUNT_ID ";

		return getScrollSqlData(Map.class,pageIndex,pageSize,sql, params.toArray());
	}

	/**
	 * Lists individual link rows, newest ADD_TIME first, with details of the group, the link
	 * organization, the account, its user and identity type, and the application. There is no
	 * GROUP BY, so an account linked to one group through two organizations appears twice.
	 */
	@Override
	public PageModel<Map> getGroupOrganizationAccountPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		if(loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}

		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += "goa.id, ";
		sql += "goa.account_id as accountId, ";
		sql += "goa.group_id as groupId, ";		
		sql += "goa.organization_id as organizationId, ";	
		sql += "goa.PRESERVE_MODE as preserveMode, ";	
		
		sql += " account.account_name as accountName, ";		
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName, "; 
		sql += " organization.code as organizationCode,";
		sql += "organization.name as organizationName,";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter, ";
		sql += "grp.common, ";
		sql += "grp.description,";
		// systemName comes from a left join matched on both APPLICATION_ID and SYSTEM_ID. A group
		// without a matching application row still appears, with a null systemName.
		sql += "app.system_name as systemName ";
		sql += "from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		// Here organization is the link's organization (goa.organization_id), separate from
		// accountOrganization, which is the account's own organization. The getParams key
		// organizationName filters the first and accountOrganizationName the second.
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";
		sql += "left join TB_US_APPLICATION app on grp.APPLICATION_ID = app.APPLICATION_ID and grp.SYSTEM_ID = app.SYSTEM_ID ";
		sql += "where 1=1 ";
		sql = getParams(sql, params, querys);
		// ORDER BY goes last, after getParams has appended its WHERE conditions.
		sql += " ORDER BY goa.ADD_TIME desc ";

		return getScrollSqlData(Map.class,pageIndex,pageSize,sql, params.toArray());
	}
	
	/**
	 * Looks up the link row for an exact (group, organization, account) triple and maps it to the
	 * entity through getSqlEntity. If any argument is null or blank, a GoaValidateException naming
	 * the missing id is thrown before any query runs.
	 */
	@Override
	public GroupOrganizationAccount getGroupOrganizationAccount(String groupId, String organizationId, String accountId) {
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		if (StringUtils.isBlank(organizationId)) {
			throw new GoaValidateException("组织机构ID不能为空");
		}
		if (StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户ID不能为空");
		}
		String sql = "select * from TB_B_GROUP_ORG_ACCOUNT t where t.GROUP_ID = ? " + 
				"and t.ORGANIZATION_ID = ? and t.ACCOUNT_ID = ?";
		List<Object> params = new ArrayList<Object>();
		// The arguments are trimmed, so " g1 " matches GROUP_ID g1.
		params.add(groupId.trim());
		params.add(organizationId.trim());
		params.add(accountId.trim());
		return getSqlEntity(GroupOrganizationAccount.class,sql,params.toArray());
	}

	/**
	 * Appends an AND condition to sql for each key in querys that has a non-blank value, adds the
	 * matching values to params in the same order, and returns the longer sql; params is changed
	 * in place. A null map leaves both unchanged. The conditions name the aliases account,
	 * accountUser, accountIdentity, accountOrganization, goa, grp, organization, refAccountLabel
	 * and refLabel, so a caller should pass only keys whose aliases its own query joins. All keys
	 * combine with AND.
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		if (querys!=null){
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if(StringUtils.isNotBlank(keyword)){
				// Example: keyword " ab " becomes "%ab%" and is bound once per LIKE, four times in
				// all, matching the account name, user name, identity type name or the account's
				// organization name.
				keyword = ("%"+keyword.trim()+"%").trim();
				sql += " and ( ";
				sql += "    account.ACCOUNT_NAME like ? ";
				sql += " OR accountUser.name like ? ";
				sql += " OR accountIdentity.NAME like ? ";
				sql += " OR accountOrganization.name like ? ";
				sql += " )";

				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
			}
			
			String userKeyword = MapBeanUtils.getString(querys,"userKeyword");
			// userKeyword is the two-column form of keyword. If both are set, both OR groups must
			// match.
			if(StringUtils.isNotBlank(userKeyword)){
				userKeyword = ("%"+userKeyword.trim()+"%").trim();
				sql += " and ( ";
				sql += "    account.ACCOUNT_NAME like ? ";
				sql += " OR accountUser.name like ? ";
				sql += " )";

				params.add(userKeyword);
				params.add(userKeyword);
			}
			
			String ids = ObjectUtils.toString(querys.get("ids"));
			// As in getGroupOrganizationAccountList, the comma pieces are not trimmed, and the
			// list is bound as one value for in (?).
			if(StringUtils.isNotBlank(ids)){
				sql += " and goa.id in (?) ";
				params.add(Arrays.asList(ids.split(",")));
			}
			
			String accountId = ObjectUtils.toString(querys.get("accountId"));
			if(StringUtils.isNotBlank(accountId)){
				sql += " and goa.account_id =? ";
				params.add(accountId.trim());
			}
			
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if(StringUtils.isNotBlank(groupId)){
				sql += " and goa.group_id =? ";
				params.add(groupId.trim());
			}
			
			// getStringValues yields an array. A null or empty array adds nothing; otherwise the
			// array is wrapped as a list for the single in (?).
			String[] groupIds = MapBeanUtils.getStringValues(querys,"groupIds");
			if(groupIds!=null && groupIds.length>0){
				sql += " and goa.group_id in (?) ";
				params.add(Arrays.asList(groupIds));
			}

			// organizationIdDirect and organizationId add the same equality on
			// goa.organization_id, so passing both with different values matches nothing.
			String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
			if(StringUtils.isNotBlank(organizationIdDirect)){
				sql += " and goa.organization_id =? ";
				params.add(organizationIdDirect.trim());
			}
			
			String organizationIdSub = ObjectUtils.toString(querys.get("organizationIdSub"));
			if(StringUtils.isNotBlank(organizationIdSub)){
				List<String> idList = new ArrayList<String>();
				// The repository is given an empty list plus the parent id, and the list it
				// returns is bound. The condition is on account.ORGANIZATION_ID, the account's own
				// organization, not on the link's goa.organization_id.
				idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdSub);
				sql += " and account.ORGANIZATION_ID in (?) ";
				params.add(idList);
			}
			
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if(StringUtils.isNotBlank(organizationId)){
				sql += " and goa.organization_id =? ";
				params.add(organizationId.trim());
			}

			String[] organizationIds = MapBeanUtils.getStringValues(querys,"organizationIds");
			if(organizationIds!=null && organizationIds.length>0){
				sql += " and goa.organization_id in (?) ";
				params.add(Arrays.asList(organizationIds));
			}

			// accountName is an exact match, while the name keys below are wrapped in % for LIKE.
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if(StringUtils.isNotBlank(accountName)){
				sql += " and account.account_name = ? ";
				params.add(accountName.trim());
			}
			
			String groupName = ObjectUtils.toString(querys.get("groupName"));
			if(StringUtils.isNotBlank(groupName)){
				// The % wrapping happens before trim, so spaces at the edges of the caller's value
				// stay inside the pattern: " x" becomes "% x%".
				groupName = "%"+groupName+"%";
				sql += " and grp.name like ? ";
				params.add(groupName.trim());
			}

			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if(StringUtils.isNotBlank(organizationName)){
				organizationName = "%"+organizationName+"%";
				sql += " and organization.name like ? ";
				params.add(organizationName.trim());
			}

			String name = ObjectUtils.toString(querys.get("name"));
			if(StringUtils.isNotBlank(name)){
				// name and userName both filter accountUser.name. Supplying both requires both
				// patterns to match.
				name = "%"+name+"%";
				sql += " and accountUser.name like ? ";
				params.add(name.trim());
			}
			
			String userName = ObjectUtils.toString(querys.get("userName"));
			if(StringUtils.isNotBlank(userName)){
				userName = "%"+userName+"%";
				sql += " and accountUser.name like ? ";
				params.add(userName.trim());
			}

			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if(StringUtils.isNotBlank(accountOrganizationName)){
				accountOrganizationName = "%"+accountOrganizationName+"%";
				sql += " and accountOrganization.name like ? ";
				params.add(accountOrganizationName.trim());
			}
			String accountIdentityTypeName = ObjectUtils.toString(querys.get("accountIdentityTypeName"));
			if(StringUtils.isNotBlank(accountIdentityTypeName)){
				accountIdentityTypeName = "%"+accountIdentityTypeName+"%";
				sql += " and accountIdentity.name like ? ";
				params.add(accountIdentityTypeName.trim());
			}			
			
			// groupState is bound here as a trimmed string, whereas
			// getGroupOrganizationAccountList reads it as an Integer.
			String groupState = ObjectUtils.toString(querys.get("groupState"));
			if(StringUtils.isNotBlank(groupState)){
				sql += " and grp.state = ? ";
				params.add(groupState.trim());
			}						
			
			String [] labelIdsOfAccount = MapBeanUtils.getStringValues(querys, "labelIdsOfAccount");
			// Unlike the other array keys, a non-null but empty array still adds this condition,
			// binding an empty list. The refAccountLabel and refLabel aliases are joined by
			// getAccountPageByGroup and getAccountPageByGroupOrganization.
			if(labelIdsOfAccount!=null){
				sql += " and refAccountLabel.LABEL_ID in (?) ";
				params.add(Lists.newArrayList(labelIdsOfAccount));
			}
			
			String [] labelCodesOfAccount = MapBeanUtils.getStringValues(querys, "labelCodesOfAccount");
			if(labelCodesOfAccount!=null){
				sql += " and refLabel.CODE in (?) ";
				params.add(Lists.newArrayList(labelCodesOfAccount));
			}
			
		}
		return sql;
	}

	/**
	 * Pages the distinct accounts linked to one group, with their user, identity type, main
	 * organization and non-main organizations. Propagation.NOT_SUPPORTED makes Spring run the
	 * method outside any transaction and suspend one the caller has open. groupId is trimmed
	 * without a null check, so a null groupId throws NullPointerException before any query is
	 * built.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)	
	@Override
	public PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += " account.id, ";
		sql += " accountUser.name as userName, ";
		sql += " accountUser.id as userId, ";
		sql += " accountUser.uid_ as userUid, ";
		sql += " account.account_name as accountName, ";
		sql += " account.identity_type_id as identityTypeId, ";
		sql += " accountIdentity.code as identityTypeCode, ";
		sql += " accountIdentity.name as identityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.organization_id as organizationId, ";
		sql += " accountOrganization.code as organizationCode, ";
		sql += " accountOrganization.name as organizationName, ";
		sql += " GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, ";
		sql += " GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, ";    
		sql += " account.is_data_center as isDataCenter, ";
		sql += " account.activation, ";
		sql += " account.state, ";
		sql += " account.account_expiry_date as accountExpiryDate ";
		sql += " from TB_B_ACCOUNT account ";
		sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		// ao keeps only rows with MAIN_ORG = 0, so partTimeOrganizationIds and
		// partTimeOrganizationNames list non-main organizations. That condition sits in the ON
		// clause, so accounts with no such rows still appear, with nulls in those columns.
		sql += " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 ";
		sql += " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID ";
		sql += " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";		
		
		// The label joins serve the labelIdsOfAccount and labelCodesOfAccount filters of
		// getParams. An account with several labels yields several joined rows until GROUP BY
		// folds them.
		sql += " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID ";
		sql += " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID ";
		
		sql += " inner join TB_B_GROUP_ORG_ACCOUNT goa on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += " where 1=1 ";
		// The group condition and its value are added before getParams runs, so groupId fills the
		// first placeholder.
		sql += " and grp.id =? ";
		params.add(groupId.trim());

		sql = getParams(sql, params, querys);
		
		// GROUP BY account.ID folds the rows multiplied by several links, labels and non-main
		// organizations back into one row per account, and GROUP_CONCAT(DISTINCT) lists each
		// non-main organization once. For example, two links to the group, two labels and one
		// non-main organization give 2×2×1 = 4 joined rows and one result row.
		sql += "GROUP BY account.ID"; 
		// pageIndex and pageSize are passed straight through; there is no loadAll shortcut here.
		return getScrollSqlData(Map.class,pageIndex,pageSize,sql, params.toArray());
	}

	/**
	 * Same row shape as getAccountPageByGroup, limited to links whose organization is in
	 * organizationIds. Runs outside any transaction, like getAccountPageByGroup, and throws
	 * NullPointerException when groupId is null.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)	
	@Override
	public PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += " account.id, ";
		sql += " accountUser.name as userName, ";
		sql += " accountUser.id as userId, ";
		sql += " accountUser.uid_ as userUid, ";
		sql += " account.account_name as accountName, ";
		sql += " account.identity_type_id as identityTypeId, ";
		sql += " accountIdentity.code as identityTypeCode, ";
		sql += " accountIdentity.name as identityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.organization_id as organizationId, ";
		sql += " accountOrganization.code as organizationCode, ";
		sql += " accountOrganization.name as organizationName, ";
		sql += " GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, ";
		sql += " GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "; 
		sql += " account.is_data_center as isDataCenter, ";
		sql += " account.activation, ";
		sql += " account.state, ";
		sql += " account.account_expiry_date as accountExpiryDate ";
		sql += " from TB_B_ACCOUNT account ";
		sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 ";
		sql += "left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID ";
		sql += " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";		
		
		sql += " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID ";
		sql += " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID ";

		sql += " inner join TB_B_GROUP_ORG_ACCOUNT goa on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		
		sql += " where 1=1 ";
		// Values follow placeholder order: groupId, then the whole organizationIds list for in
		// (?), then whatever getParams appends.
		sql += " and grp.id=? and organization.id in (?) ";
		params.add(groupId.trim());
		params.add(organizationIds);

		sql = getParams(sql, params, querys);
		
		sql += "GROUP BY account.ID"; 
		return getScrollSqlData(Map.class,pageIndex,pageSize,sql, params.toArray());
	}
	
	/**
	 * A wider account listing for one group that adds dictionary-coded gender, nation, country and
	 * address, certificate data, contact fields and name spellings. It uses its own filter keys
	 * instead of getParams and runs outside any transaction. Identity type and certificate type
	 * are inner joins, so accounts lacking either, or pointing at a missing row, are left out; the
	 * other four dictionary joins are left joins and keep the account.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)	
	@Override
	public PageModel<Map> getAccountPageByGroup4Trans(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		
		List<Object> params = new ArrayList<Object>();
		String sql = "select ";
		// 通用信息
		sql += "account.ID as id, ";
		sql += "account.GENDER_ID as genderId, ";
		sql += "userGender.CODE as genderCode, ";
		sql += "userGender.NAME as genderName, ";
		sql += "account.NATION_ID as nationId, ";
		sql += "userNation.CODE as nationCode, ";
		sql += "userNation.NAME as nationName, ";
		sql += "account.COUNTRY_ID as countryId, ";
		sql += "userCountry.CODE as countryCode, ";
		sql += "userCountry.NAME as countryName, ";
		sql += "account.ADDRESS_ID as addressId, ";
		sql += "userAddress.CODE as addressCode, ";
		sql += "userAddress.NAME as addressName, ";

		// 账户信息
		sql += "account.USER_ID as userId, ";
		// userName here comes from account.USER_NAME, while the other account queries take it from
		// the user table's name column.
		sql += "account.USER_NAME as userName, ";
		sql += "account.USER_UID as userUid, ";
		sql += "account.ACCOUNT_NAME as accountName, ";
		sql += "account.IDENTITY_TYPE_ID as identityTypeId, ";
		sql += "accountIdentity.CODE as identityTypeCode, ";
		sql += "accountIdentity.NAME as identityTypeName, ";
		sql += "account.BIRTHDAY as birthday, ";
		sql += "account.ORGANIZATION_ID as organizationId, ";
		sql += "accountOrganization.CODE as organizationCode, ";
		sql += "accountOrganization.NAME as organizationName, ";
		sql += "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, ";
		sql += "GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, ";
		sql += "account.IS_DATA_CENTER as isDataCenter, ";
		sql += "account.ACTIVATION as activation, ";
		sql += "account.STATE as state, ";
		sql += "account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, ";
		sql += "account.ACCOUNT_LOCKED as accountLocked, ";

		// 证件信息
		sql += "account.CERTIFICATE_TYPE_ID as certificateTypeId, ";
		sql += "userCertificateType.CODE as certificateTypeCode, ";
		sql += "userCertificateType.NAME as certificateTypeName, ";
		sql += "account.CERTIFICATE_NUMBER as certificateNumber, ";
		sql += "account.PHONE_NUMBER as phoneNumber, ";
		sql += "account.EMAIL as email, ";
		// The spellings come from the left join on TB_B_USER and are null when no user row
		// matches.
		sql += "user.NAME_SPELLING as nameSpelling, ";
		sql += "user.FULL_NAME_SPELLING as fullNameSpelling ";
		
		sql += "from TB_B_ACCOUNT account ";
		sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 ";
		sql += "left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID ";
		// Because this join is inner, an account whose IDENTITY_TYPE_ID is null is excluded from
		// the result.
		sql += "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID ";
		// 证件类型表： 查询账户信息：证件类型id，证件类型code, 证件类型name
		sql += "inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID ";
		// 数据字典表：查询账户信息
		// 性别
		sql += "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID ";
		// 民族
		sql += "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID ";
		// 国家
		sql += "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID ";
		// 地区
		sql += "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID ";

		// 用户
		sql += "left join TB_B_USER user on account.USER_ID=user.ID ";

		// The link, group and organization joins come last. Each link row of the account
		// multiplies the rows until the GROUP BY below.
		sql += " inner join TB_B_GROUP_ORG_ACCOUNT goa on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += " where 1=1 ";
		sql += " and grp.id =? ";
		params.add(groupId.trim());
		
		// A null querys map leaves only the group condition.
		if (querys!=null){
			// Bound as an id list from the organization repository, the same way organizationIdSub
			// is handled in getParams.
			String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
			if(StringUtils.isNotBlank(organizationIdAllSub)){
				List<String> idList = new ArrayList<String>();
				idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
				sql += " and account.ORGANIZATION_ID in (?) ";
				params.add(idList);
			}
			
			String id = ObjectUtils.toString(querys.get("id"));
			if(StringUtils.isNotBlank(id)){
				sql += " and account.ID = ? ";
				params.add(id.trim());
			}
			
			// accountName is an exact, trimmed match.
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if(StringUtils.isNotBlank(accountName)){
				sql += " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if(StringUtils.isNotBlank(identityTypeId)){
				sql += " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));
			if(StringUtils.isNotBlank(identityTypeCode)){
				sql += " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}			
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			// identityTypeName goes to LIKE without added %, so it matches by pattern only if the
			// caller includes wildcards; otherwise the name must be exact.
			if(StringUtils.isNotBlank(identityTypeName)){
				sql += " and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}			
			
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if(StringUtils.isNotBlank(organizationId)){
				sql += " and account.ORGANIZATION_ID = ? ";
				params.add(organizationId);
			}
			
			String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
			if(StringUtils.isNotBlank(organizationCode)){
				sql += " and accountOrganization.CODE =? ";
				params.add(organizationCode.trim());
			}			
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			// As with identityTypeName, organizationName is used as the LIKE pattern just as
			// given, after trimming.
			if(StringUtils.isNotBlank(organizationName)){
				sql += " and accountOrganization.NAME like ? ";
				params.add(organizationName.trim());
			}			
			
			String activation = ObjectUtils.toString(querys.get("activation"));
			if(StringUtils.isNotBlank(activation)){
				sql += " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}			
			String state = ObjectUtils.toString(querys.get("state"));
			if(StringUtils.isNotBlank(state)){
				sql += " and account.STATE =? ";
				params.add(state.trim());
			}			

			String uid = ObjectUtils.toString(querys.get("uid"));
			if(StringUtils.isNotBlank(uid)){
				sql += " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			
			// name, certificateName, genderName, nationName, countryName and addressName are
			// trimmed and then wrapped, so " li " becomes "%li%".
			String name = ObjectUtils.toString(querys.get("name"));
			if(StringUtils.isNotBlank(name)){
				sql += " and account.USER_NAME like ? ";
				params.add("%"+name.trim()+"%");
			}		
			
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if(StringUtils.isNotBlank(certificateTypeId)){
				sql += " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			
			String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));
			if(StringUtils.isNotBlank(certificateCode)){
				sql += " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			
			String certificateName = ObjectUtils.toString(querys.get("certificateName"));
			if(StringUtils.isNotBlank(certificateName)){
				sql += " and userCertificateType.NAME like ? ";
				params.add("%"+certificateName.trim()+"%");
			}
			
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if(StringUtils.isNotBlank(certificateNumber)){
				// When hashing is enabled, the condition targets certificate_number_hash, and the
				// input is uppercased and trimmed before SafetyDataCodecUtil hashes it. Otherwise
				// the plaintext column is compared. In both cases the bound value passes through
				// toUpperCase().trim(), so in plaintext mode "ab12" is compared as "AB12".
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql += " and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				} else {
					sql += " and account.certificate_number =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}
			
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if(StringUtils.isNotBlank(genderId)){
				sql += " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			
			String genderCode = ObjectUtils.toString(querys.get("genderCode"));
			if(StringUtils.isNotBlank(genderCode)){
				sql += " and userGender.code =? ";
				params.add(genderCode.trim());
			}

			String genderName = ObjectUtils.toString(querys.get("genderName"));
			if(StringUtils.isNotBlank(genderName)){
				sql += " and userGender.name like ? ";
				params.add("%"+genderName.trim()+"%");
			}
			
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if(StringUtils.isNotBlank(nationId)){
				sql += " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			
			String nationCode = ObjectUtils.toString(querys.get("nationCode"));
			if(StringUtils.isNotBlank(nationCode)){
				sql += " and userNation.code =? ";
				params.add(nationCode.trim());
			}			
			String nationName = ObjectUtils.toString(querys.get("nationName"));
			if(StringUtils.isNotBlank(nationName)){
				sql += " and userNation.name like ? ";
				params.add("%"+nationName.trim()+"%");
			}

			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if(StringUtils.isNotBlank(countryId)){
				sql += " and account.country_id =? ";
				params.add(countryId.trim());
			}
			
			String countryCode = ObjectUtils.toString(querys.get("countryCode"));
			if(StringUtils.isNotBlank(countryCode)){
				sql += " and userCountry.code =? ";
				params.add(countryCode.trim());
			}		
			String countryName = ObjectUtils.toString(querys.get("countryName"));
			if(StringUtils.isNotBlank(countryName)){
				sql += " and userCountry.name like ? ";
				params.add("%"+countryName.trim()+"%");
			}

			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if(StringUtils.isNotBlank(addressId)){
				sql += " and account.address_id =? ";
				params.add(addressId.trim());
			}
			
			String addressCode = ObjectUtils.toString(querys.get("addressCode"));
			if(StringUtils.isNotBlank(addressCode)){
				sql += " and userAddress.code =? ";
				params.add(addressCode.trim());
			}			
			String addressName = ObjectUtils.toString(querys.get("addressName"));
			if(StringUtils.isNotBlank(addressName)){
				sql += " and userAddress.name like ? ";
				params.add("%"+addressName.trim()+"%");
			}


			// phoneNumber and email are exact, trimmed matches.
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if(StringUtils.isNotBlank(phoneNumber)){
				sql += " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			String email = ObjectUtils.toString(querys.get("email"));
			if(StringUtils.isNotBlank(email)){
				sql += " and account.email =? ";
				params.add(email.trim());
			}						
		}

		// 先按账号长度、再按账号排序
		sql += " GROUP BY account.ID ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		
		
		// The GROUP BY folds the joined rows to one per account. Sorting by length first puts "u2"
		// (length 2) ahead of "u10" (length 3), although plain string order would put "u10" first.
		return getScrollSqlData(Map.class,pageIndex,pageSize,sql, params.toArray());
	}

	/**
	 * Lists the groups that one account is linked to, with the account's details repeated in each
	 * row. The result is a plain list, unpaged and unordered, with no organization columns.
	 */
	@Override
	public List<Map> getAccountGroupByAccountId(String accountId) {
		List<Object> params = new ArrayList<Object>();
		// DISTINCT removes only rows that are identical in every selected column. Because goa.id
		// is selected, two link rows for the same group both remain.
		String sql = " select distinct ";
		sql += " goa.id, ";
		sql += "goa.account_id as accountId, ";
		sql += "goa.group_id as groupId, ";		
		
		sql += " account.account_name as accountName, ";
		
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName, ";
		sql += " grp.description as groupDescription, ";
		sql += " grp.type as groupType, ";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		
		sql += " left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";		
		
		
		sql += " where 1=1 ";
		sql += " and goa.account_id = ? ";
		params.add(accountId);
		
		return getListBySql(Map.class,sql, params.toArray());	
	}
	
	/**
	 * All link rows of one group, with group, link organization and account details, newest first,
	 * without paging or extra filters. A null groupId binds null, and "goa.group_id = NULL"
	 * matches no row under SQL comparison rules.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByGroupId(String groupId) {
		
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += "goa.id, ";
		sql += "goa.account_id as accountId, ";
		sql += "goa.group_id as groupId, ";		
		sql += "goa.organization_id as organizationId, ";		
		sql += " account.account_name as accountName, ";
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName, "; 
		sql += " organization.code as organizationCode,";
		sql += "organization.name as organizationName,";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += "where 1=1 ";
		sql += " and goa.group_id = ? ";
		params.add(groupId);
		sql += " ORDER BY goa.ADD_TIME desc ";
		return getListBySql(Map.class,sql, params.toArray());
	}
	
	/**
	 * Same shape as the by-group list, keyed by accountId. A null accountId likewise matches no
	 * row.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByAccountId(String accountId) {
		
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += "goa.id, ";
		sql += "goa.account_id as accountId, ";
		sql += "goa.group_id as groupId, ";		
		sql += "goa.organization_id as organizationId, ";		
		sql += " account.account_name as accountName, ";
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName, "; 
		sql += " organization.code as organizationCode,";
		sql += "organization.name as organizationName,";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += "where 1=1 ";
		sql += " and goa.account_id = ? ";
		params.add(accountId);
		sql += " ORDER BY goa.ADD_TIME desc ";
		return getListBySql(Map.class,sql, params.toArray());
	}

	/**
	 * Link rows of one link organization, further narrowed by getParams, newest first. The fixed
	 * organization condition comes first, so an organizationId key in querys adds a second
	 * equality that must also hold.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByOrganizationId(String organizationId, Map<String, Object> querys) {
		
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += "goa.id, ";
		sql += "goa.account_id as accountId, ";
		sql += "goa.group_id as groupId, ";		
		sql += "goa.organization_id as organizationId, ";		
		sql += " account.account_name as accountName, ";
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName, "; 
		sql += " organization.code as organizationCode,";
		sql += "organization.name as organizationName,";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += "where 1=1 ";
		sql += " and goa.organization_id = ? ";
		params.add(organizationId);
		sql = getParams(sql, params, querys);
		sql += " ORDER BY goa.ADD_TIME desc ";
		return getListBySql(Map.class,sql, params.toArray());
	}
	
	/**
	 * Link rows for one account within one group. Each value is bound untrimmed, and both
	 * conditions must hold.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByAccountIdGroupId(String accountId, String groupId) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += "goa.id, ";
		sql += "goa.account_id as accountId, ";
		sql += "goa.group_id as groupId, ";		
		sql += "goa.organization_id as organizationId, ";		
		sql += " account.account_name as accountName, ";
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName, "; 
		sql += " organization.code as organizationCode,";
		sql += "organization.name as organizationName,";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += "where 1=1 ";
		sql += " and goa.account_id = ? and goa.group_id = ? ";
		params.add(accountId);
		params.add(groupId);
		sql += " ORDER BY goa.ADD_TIME desc ";
		return getListBySql(Map.class,sql, params.toArray());
	}

	/**
	 * Link rows for one account through one link organization, newest first.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByAccountIdOrganizationId(String accountId, String organizationId) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += "goa.id, ";
		sql += "goa.account_id as accountId, ";
		sql += "goa.group_id as groupId, ";		
		sql += "goa.organization_id as organizationId, ";		
		sql += " account.account_name as accountName, ";
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName, "; 
		sql += " organization.code as organizationCode,";
		sql += "organization.name as organizationName,";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += "where 1=1 ";
		sql += " and goa.account_id = ? and goa.organization_id = ? ";
		params.add(accountId);
		params.add(organizationId);
		sql += " ORDER BY goa.ADD_TIME desc ";
		return getListBySql(Map.class,sql, params.toArray());
	}
	
	/**
	 * Link rows of one group through one link organization, newest first.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByGroupIdOrganizationId(String groupId, String organizationId) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += "goa.id, ";
		sql += "goa.account_id as accountId, ";
		sql += "goa.group_id as groupId, ";		
		sql += "goa.organization_id as organizationId, ";		
		sql += " account.account_name as accountName, ";
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName, "; 
		sql += " organization.code as organizationCode,";
		sql += "organization.name as organizationName,";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += "where 1=1 ";
		sql += " and goa.group_id = ? and goa.organization_id = ? ";
		params.add(groupId);
		params.add(organizationId);
		sql += " ORDER BY goa.ADD_TIME desc ";
		return getListBySql(Map.class,sql, params.toArray());
	}
	
	/**
	 * Link rows of one account, narrowed by getParams, limited to groups that have rows in the
	 * group setting table named in the comment below. No ORDER BY is applied.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByAccountIdOfManGroup(String accountId, Map<String, Object> querys) {
		
		List<Object> params = new ArrayList<Object>();
		// 只查询在 TB_B_GROUP_MAN_GROUP_SETTING 中有维护关系的用户组
		String sql = " select distinct ";
		sql += "goa.id, ";
		sql += "goa.account_id as accountId, ";
		sql += "goa.group_id as groupId, ";		
		sql += "goa.organization_id as organizationId, ";		
		sql += " account.account_name as accountName, ";
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName, "; 
		sql += " organization.code as organizationCode,";
		sql += "organization.name as organizationName,";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		// A group with several setting rows repeats each of its link rows in this join, and the
		// DISTINCT above folds those copies back into one.
		sql += " inner join TB_B_GROUP_MAN_GROUP_SETTING gmgs on goa.group_id=gmgs.group_id ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += "where 1=1 ";
		
		sql += " and goa.account_id = ? ";
		params.add(accountId);
		
		sql = getParams(sql, params, querys);
		
		return getListBySql(Map.class,sql, params.toArray());
	}

	/**
	 * Pages the accounts of one group, one GroupOrganizationAccountModel per account, with all its
	 * link organizations' names concatenated in name order. any_value is a MySQL function that
	 * picks one value per group for columns that are neither grouped nor aggregated, which
	 * ONLY_FULL_GROUP_BY mode would otherwise reject. Filters here are exact matches, except
	 * keyword and accountKeyword, which use LIKE.
	 */
	@Override
	public PageModel<GroupOrganizationAccountModel> getGroupOrganizationAccountGroupByGroupIdPage(String groupId, Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {

		if(loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}

		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += "any_value(goa.add_time) as addTime, ";
		sql += "any_value(account.account_name) as accountName, ";
		sql += "any_value(accountUser.name) as userName, ";
		sql += "any_value(account.id ) as accountId, ";
		sql += "GROUP_CONCAT(distinct accountOrganization.id) as accountOrganizationId, ";
		sql += "GROUP_CONCAT(distinct accountOrganization.code) as accountOrganizationCode, "; 
		sql += "GROUP_CONCAT(distinct accountOrganization.name) as accountOrganizationName, ";
		sql += "GROUP_CONCAT(distinct accountIdentity.name) as accountIdentityTypeName, ";
		// Example: an account linked through organizations named "B" and "A" gets organizationName
		// "A,B", because of the order by inside GROUP_CONCAT.
		sql += "GROUP_CONCAT(distinct organization.name order by organization.name) as organizationName, ";
		sql += "any_value(account.state) as state,";
		sql += "any_value(account.is_data_center) as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += "where 1=1 ";
		
		sql += " and goa.group_id = ? ";
		params.add(groupId);
		
		
		// Unlike getParams, this block compares names with "=" and adds an accountOrganizationId
		// filter.
		if (querys!=null ) {
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if(StringUtils.isNotBlank(keyword)){
				keyword = ("%"+keyword.trim()+"%").trim();
				sql += " and ( account.account_name like ? OR accountUser.name like ? )";
				params.add(keyword);
				params.add(keyword);
			}
			
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if(StringUtils.isNotBlank(accountName)){
				sql += " and account.account_name = ? ";
				params.add(accountName.trim());
			}
			
			String userName = ObjectUtils.toString(querys.get("userName"));
			if(StringUtils.isNotBlank(userName)){
				sql += " and accountUser.name =? ";
				params.add(userName.trim());
			}	
			
			// Filtering happens before grouping, so with this key set the concatenated
			// organizationName holds only the matching name, not all of the account's link
			// organizations.
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if(StringUtils.isNotBlank(organizationName)){
				sql += " and organization.name =? ";
				params.add(organizationName.trim());
			}		
			
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if(StringUtils.isNotBlank(accountOrganizationName)){
				sql += " and accountOrganization.name =? ";
				params.add(accountOrganizationName.trim());
			}			
			
			String accountOrganizationId = ObjectUtils.toString(querys.get("accountOrganizationId"));
			if(StringUtils.isNotBlank(accountOrganizationId)){
				sql += " and accountOrganization.id =? ";
				params.add(accountOrganizationId.trim());
			}

			String accountIdentityTypeName = ObjectUtils.toString(querys.get("accountIdentityTypeName"));
			if(StringUtils.isNotBlank(accountIdentityTypeName)){
				sql += " and accountIdentity.name =? ";
				params.add(accountIdentityTypeName.trim());
			}

			// accountKeyword is the four-column LIKE search that getParams calls keyword. If both
			// keys are set, both OR groups must match.
			String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
			if(StringUtils.isNotBlank(accountKeyword)){
				accountKeyword = ("%"+accountKeyword.trim()+"%").trim();
				sql += " and ( account.account_name like ? OR accountUser.name like ? or accountOrganization.name like ? or accountIdentity.name like ? )";
				params.add(accountKeyword);
				params.add(accountKeyword);
				params.add(accountKeyword);
				params.add(accountKeyword);
			}
			
		}
		
		sql += " GROUP BY goa.ACCOUNT_ID ";
		
		// ORDER BY uses any_value(goa.ADD_TIME) because ADD_TIME differs between an account's link
		// rows, and which link's time is used is not fixed.
		sql += " ORDER BY any_value(goa.ADD_TIME) desc ";

		return getScrollSqlData(GroupOrganizationAccountModel.class,pageIndex,pageSize,sql, params.toArray());
	}

	/**
	 * Uses the same per-account grouping as the group page, but the group comes from the postId
	 * key and may be omitted. In that case an account's links across all groups become one row.
	 * The caller passes paging directly. addTime is rendered as "YYYY-MM-DD HH:MM:SS" text by
	 * date_format, and the state and data-center flag become display labels.
	 */
	@Override
	public PageModel<Map> exportGroupOrganizationAccountPage(Map<String, Object> querys,int pageIndex, int pageSize) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += "date_format(any_value(goa.add_time), '%Y-%m-%d %H:%i:%S') as addTime, ";
		sql += "any_value(account.account_name) as accountName, ";
		sql += "any_value(accountUser.name) as userName, ";
		sql += "any_value(account.id ) as accountId, ";
		sql += "GROUP_CONCAT(distinct accountOrganization.id) as accountOrganizationId, ";
		sql += "GROUP_CONCAT(distinct accountOrganization.code) as accountOrganizationCode, "; 
		sql += "GROUP_CONCAT(distinct accountOrganization.name) as accountOrganizationName, ";
		sql += "GROUP_CONCAT(distinct accountIdentity.name) as accountIdentityTypeName, ";
		sql += "GROUP_CONCAT(distinct organization.name order by organization.name) as organizationName, ";
		// NORMAL, FREEZE and WRITTENOFF map to display labels. Any other state, null included,
		// becomes an empty string.
		sql += "(CASE account.state WHEN 'NORMAL' THEN '正常' "; 
		sql += "      \t\t\t\t      WHEN 'FREEZE' THEN '冻结' ";
		sql += "      \t\t\t\t\t\t\t        WHEN 'WRITTENOFF' THEN '注销'  ";
		sql += "                     ELSE  ''  END ) as state,";
		// is_data_center = 1 gives one label, and every other value gives the other. A null
		// comparison is not true, so null also falls to ELSE.
		sql += "(CASE WHEN account.is_data_center = 1 THEN '同步' "; 
		sql += " ELSE  '自定义'  END ) as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += "where 1=1 ";
		
		if (querys!=null){
			
			
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if(StringUtils.isNotBlank(keyword)){
				keyword = ("%"+keyword.trim()+"%").trim();
				sql += " and ( account.account_name like ? OR accountUser.name like ? )";
				params.add(keyword);
				params.add(keyword);
			}
			
			
			// postId holds a group id, matched against goa.group_id.
			String postId = ObjectUtils.toString(querys.get("postId"));
			if(StringUtils.isNotBlank(postId)){
				sql += " and goa.group_id = ? ";
				params.add(postId.trim());
			}
			
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if(StringUtils.isNotBlank(accountName)){
				sql += " and account.account_name = ? ";
				params.add(accountName.trim());
			}
			
			String userName = ObjectUtils.toString(querys.get("userName"));
			if(StringUtils.isNotBlank(userName)){
				sql += " and accountUser.name =? ";
				params.add(userName.trim());
			}	
			
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if(StringUtils.isNotBlank(organizationName)){
				sql += " and organization.name =? ";
				params.add(organizationName.trim());
			}		
			
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if(StringUtils.isNotBlank(accountOrganizationName)){
				sql += " and accountOrganization.name =? ";
				params.add(accountOrganizationName.trim());
			}			
			
			String accountOrganizationId = ObjectUtils.toString(querys.get("accountOrganizationId"));
			if(StringUtils.isNotBlank(accountOrganizationId)){
				sql += " and accountOrganization.id =? ";
				params.add(accountOrganizationId.trim());
			}

			String accountIdentityTypeName = ObjectUtils.toString(querys.get("accountIdentityTypeName"));
			if(StringUtils.isNotBlank(accountIdentityTypeName)){
				sql += " and accountIdentity.name =? ";
				params.add(accountIdentityTypeName.trim());
			}

			String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
			if(StringUtils.isNotBlank(accountKeyword)){
				accountKeyword = ("%"+accountKeyword.trim()+"%").trim();
				sql += " and ( account.account_name like ? OR accountUser.name like ? or accountOrganization.name like ? or accountIdentity.name like ? )";
				params.add(accountKeyword);
				params.add(accountKeyword);
				params.add(accountKeyword);
				params.add(accountKeyword);
			}
			
		}
		
		// Grouping by account alone means that, without postId, one account linked to several
		// groups still yields one row.
		sql += " GROUP BY goa.ACCOUNT_ID ";
		
		sql += " ORDER BY any_value(goa.ADD_TIME) desc ";

		return getScrollSqlData(Map.class,pageIndex,pageSize,sql, params.toArray());
	}

	/**
	 * Counts distinct accounts per group and concatenates their account names, mapping each row to
	 * GroupOrganizationAccountStat. querys is read without a null check, so a null map throws
	 * NullPointerException. Only the groupIds key, given as a comma string, is used.
	 */
	@Override
	public List<GroupOrganizationAccountStat> statGroupOrganizationAccountCount(
			Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select grp.ID as groupId, ";
		sql += " count(distinct account.ID) as accountCount,  ";
		sql += " group_concat(distinct account.ACCOUNT_NAME) as accountName ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa  ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id  ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id  ";
		sql += " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += " where 1=1 ";
		// Example: groupIds "g1,g2" binds [g1, g2]. A blank value leaves every group in the
		// result.
		String groupIds = ObjectUtils.toString(querys.get("groupIds"));
		if(StringUtils.isNotBlank(groupIds)){
			sql += " and grp.ID in (?) ";
			params.add(Arrays.asList(groupIds.split(",")));
		}
		sql += " group by grp.ID";
		
		return getScrollSqlDataList(GroupOrganizationAccountStat.class,sql,-1,-1,params.toArray());
	}
	
	/**
	 * Link rows whose link organization is in organizationIds, narrowed by getParams, newest
	 * first. The list fills the first placeholder, ahead of any getParams values.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByOrganizations(List<String> organizationIds,Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += "goa.id, ";
		sql += "goa.account_id as accountId, ";
		sql += "goa.group_id as groupId, ";		
		sql += "goa.organization_id as organizationId, ";		
		sql += " account.account_name as accountName, ";
		sql += " grp.code as groupCode,";
		sql += "grp.name as groupName, "; 
		sql += " organization.code as organizationCode,";
		sql += "organization.name as organizationName,";
		sql += "accountUser.name as userName, "; 
		sql += " account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += " accountOrganization.name as accountOrganizationName, ";
		sql += " account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += " accountIdentity.name as accountIdentityTypeName, ";
		sql += " account.birthday as birthday, ";
		sql += " account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";

		sql += "where 1=1 ";
		sql += " and goa.organization_id in (?) ";
		params.add(organizationIds);
		sql = getParams(sql, params, querys);
		sql += " ORDER BY goa.ADD_TIME desc ";
		return getListBySql(Map.class,sql, params.toArray());
	}

	/**
	 * Per link organization in one group, counts the joined link rows. count(*) counts rows rather
	 * than distinct accounts, unlike the count queries above. groupId is trimmed, so null throws
	 * NullPointerException.
	 */
	@Override
	public List<Map> statOrganizationAccountCountInGroup(String groupId) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select ";
		sql += " goa.organization_id as organizationId,count(*) as userCount";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa  ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id  ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";
		sql += " inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id ";
		sql += " where 1=1 ";
		sql += " and grp.id =? ";
		
		sql += " group by goa.organization_id ";
		
		// The only value is added after GROUP BY is appended; with a single placeholder the order
		// cannot mismatch.
		params.add(groupId.trim());

		return getListBySql(Map.class,sql, params.toArray());
	}

	/**
	 * Sets FLAG on a group's link rows, narrowed by organization and by account only when those
	 * are non-blank. groupId g1 alone updates every row of g1, and adding accountId a1 limits the
	 * update to a1's rows. Runs in a Spring transaction, and a blank groupId throws
	 * GoaValidateException before any SQL runs.
	 */
	@Override
	@Transactional
	public void updateFlagByGroupIdOrganizationIdAccountId(String groupId, String organizationId, String accountId,
			String flag) {
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		List<Object> params = new ArrayList<Object>();
		String sql = "update TB_B_GROUP_ORG_ACCOUNT set FLAG = ? where GROUP_ID = ?";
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

	/**
	 * Returns a group's link rows whose FLAG is "D", for example rows marked through
	 * updateFlagByGroupIdOrganizationIdAccountId with flag "D". groupId is not validated here, and
	 * a null value matches no row.
	 */
	@Override
	public List<GroupOrganizationAccount> getFlagDelListByGroupId(String groupId) {
		List<Object> params = new ArrayList<Object>();
		params.add(groupId);
		String sql = "select * from TB_B_GROUP_ORG_ACCOUNT t where t.GROUP_ID = ? and FLAG = 'D'";
		return getListBySql(GroupOrganizationAccount.class, sql, params.toArray());
	}

	/**
	 * In a Spring transaction, deletes a group's link rows whose organization is not in orgIds,
	 * keeping the listed ones. Example: a group with rows for o1, o2 and o3 and orgIds {o1} loses
	 * its o2 and o3 rows.
	 */
	@Override
	@Transactional
	public void delGroupOrganizationAccountByGroupIdAndOrgIds(String groupId, Set<String> orgIds) {
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		List<Object> params = new ArrayList<Object>();
		String sql = "delete from TB_B_GROUP_ORG_ACCOUNT where GROUP_ID =?";
		params.add(groupId);
		// A null or empty set adds no organization condition, so every row of the group is
		// deleted.
		if (orgIds != null && orgIds.size() > 0) {
			sql += " and ORGANIZATION_ID  not in (?)";
			params.add(orgIds);
		}
		excuteSql(sql, params.toArray());
	}

	/**
	 * Pages (account, group) pairs with account, group and application details, plus every
	 * organization the pair is linked through, supplied by the derived table tmp. loadAll works as
	 * in the other page methods.
	 */
	@Override
	public PageModel<Map> getAccountPosts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		if(loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		List<Object> params = new ArrayList<Object>();
		// DISTINCT folds the identical rows produced when one pair has several link rows, since no
		// per-link column is selected.
		String sql = " select DISTINCT goa.account_id as accountId, goa.group_id as groupId, ";
		sql += "account.account_name as accountName, ";
		sql += "grp.code as groupCode,";
		sql += "grp.name as groupName,";

		sql += "accountUser.name as userName, ";
		sql += "account.organization_id as accountOrganizationId,";
		sql += "accountOrganization.code as accountOrganizationCode, ";
		sql += "accountOrganization.name as accountOrganizationName, ";
		sql += "account.identity_type_id as accountIdentityTypeId,";
		sql += "accountIdentity.code as accountIdentityTypeCode, ";
		sql += "accountIdentity.name as accountIdentityTypeName, ";
		sql += "account.birthday as birthday, ";
		sql += "account.state,";
		sql += "account.account_expiry_date as accountExpiryDate,";
		sql += "account.is_data_center as isDataCenter,";
		sql += "grp.common,";
		sql += "grp.description,";
		sql += "app.system_name as systemName, ";
		sql += "tmp.organizationIds,";
		sql += "tmp.organizationCodes, ";
		sql += "tmp.organizationNames ";
		sql += " from TB_B_GROUP_ORG_ACCOUNT goa ";
		sql += " inner join TB_B_ACCOUNT account on goa.account_id=account.id ";
		sql += " inner join TB_B_GROUP grp on goa.group_id=grp.id ";

		sql += "left join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";
		sql += "left join TB_US_APPLICATION app on grp.APPLICATION_ID = app.APPLICATION_ID and grp.SYSTEM_ID = app.SYSTEM_ID ";
		// tmp aggregates over the whole link table before the outer WHERE applies. A getParams
		// filter on goa.organization_id therefore decides which pairs appear, but not which
		// organizations their lists show. No organization alias is joined here, so getParams keys
		// that name one do not fit.
		sql += "LEFT JOIN (SELECT goa.ACCOUNT_ID, goa.GROUP_ID, "
				+ "GROUP_CONCAT( DISTINCT o.ID ) organizationIds, "
				+ "GROUP_CONCAT( DISTINCT o.CODE ) organizationCodes, "
				+ "GROUP_CONCAT( DISTINCT o.NAME ) organizationNames "
				+ "FROM TB_B_GROUP_ORG_ACCOUNT goa "
				+ "INNER JOIN TB_B_ORGANIZATION o ON goa.ORGANIZATION_ID = o.ID "
				+ "GROUP BY goa.ACCOUNT_ID, goa.GROUP_ID) tmp ON goa.GROUP_ID = tmp.GROUP_ID "
				+ "AND goa.ACCOUNT_ID = tmp.ACCOUNT_ID ";
		sql += " where 1=1 ";
		sql = getParams(sql, params, querys);

		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * In a Spring transaction, deletes a group's link rows whose FLAG equals flag. A blank groupId
	 * throws GoaValidateException first. A null flag binds "FLAG = NULL", which matches no row
	 * under SQL comparison rules.
	 */
	@Override
	@Transactional
	public void deleteByGroupIdAndFlag(String groupId, String flag) {
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		List<Object> params = new ArrayList<Object>();
		String sql = " DELETE FROM TB_B_GROUP_ORG_ACCOUNT WHERE GROUP_ID = ? AND FLAG = ?";
		params.add(groupId);
		params.add(flag);
		excuteSql(sql, params.toArray());
	}
}
