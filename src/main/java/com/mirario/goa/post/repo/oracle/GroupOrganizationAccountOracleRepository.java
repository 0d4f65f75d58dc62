/*
 * Reads and maintains the rows of TB_B_GROUP_ORG_ACCOUNT, each of which links a group, an
 * organization and an account, on an Oracle database. Nearly every read method builds a query
 * string that starts with "where 1=1" and a positional parameter list in parallel. It appends
 * conditions taken from a querys map, often through the shared getParams, and hands both to an
 * inherited base method: getScrollSqlData for pages, getListBySql or getListByQl for lists. Each
 * appended "?" must be matched by a params.add in the same order, and that includes placeholders
 * inside subqueries. Large id sets are split into chunks of at most 1000, each bound as one list
 * parameter. The writes change FLAG or delete rows by group under @Transactional.
 */
package com.mirario.goa.post.repo.oracle;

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
 * Holds no per-call state. Each method builds its own SQL text and parameter list in locals, so
 * concurrent calls share only the injected organizationRepository.
 */
@Repository
public class GroupOrganizationAccountOracleRepository extends GeneralAbstractRepository implements GroupOrganizationAccountRepository {
	/**
	 * Only getParams and getAccountPageByGroup4Trans use this field. They call
	 * getAllSubIdListByParentId to turn one organization id into a list of ids, then match that
	 * list against account.ORGANIZATION_ID in chunks of 1000.
	 */
	@Autowired
	private OrganizationRepository organizationRepository;

	/**
	 * Runs an entity query (QL over mapped classes, not table SQL) and returns whole
	 * GroupOrganizationAccount entities. It joins the Group, Organization and Account entities by
	 * id so that grp.state can be filtered. A null querys skips every filter and returns each link
	 * whose group, organization and account rows all exist.
	 */
	@Override
	public List<GroupOrganizationAccount> getGroupOrganizationAccountList(Map<String, Object> querys) {
		// Each branch below appends its condition and its value together, so the order of values
		// in params matches the order of "?" in ql.
		List<Object> params = new ArrayList<>();
		String ql = "select goa  from GroupOrganizationAccount goa  "
				+ "inner join Group grp on goa.group.id =grp.id  "
				+ "inner join Organization org on goa.organization.id =org.id  "
				+ "inner join Account a on goa.account.id =a.id  "
				+ "where 1=1 ";
		
		if (querys != null) {
			// ObjectUtils.toString yields an empty string for a missing key, and isNotBlank
			// rejects it, so an absent key and a blank value both add no filter.
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
		    	// Java's split keeps inner empty items but drops trailing ones. "a,,b" gives three
		    	// ids, one of them empty; "a,b," gives two.
		    	List<String> idList = Arrays.asList(ids.split(","));
		    	// Opening the group with the always-false "1 = 0" lets every chunk be joined with
		    	// a leading "or". The ")" appended after the loop closes it.
		    	ql = ql + " and (1 = 0 ";
		    	int listSize = idList.size();
		    	// toIndex is the chunk length and shrinks only on the last pass. For 2500 ids the
		    	// passes take [0,1000) and [1000,2000). On the third pass 2000+1000 > 2500, so
		    	// toIndex becomes 500 and the chunk is [2000,2500). No chunk passes Oracle's limit
		    	// of 1000 expressions in an IN list.
		    	int toIndex = 1000;      	
		    	for (int i = 0; i < idList.size(); i+=1000) {    		                    
		    		if (i+1000 > listSize) {                    
		    			toIndex = listSize - i;
		    		}     	            	            
		    		// subList is a view of idList, not a copy, and the whole view is added as the
		    		// single value for its placeholder.
		    		List<String> splitList = idList.subList(i, i + toIndex); 	
		    		ql = ql + " or goa.id in (?) ";
				    params.add(splitList);
		    	}
		    	ql = ql + ")  ";
			}
			
			// groupId, organizationId and accountId are exact matches on the trimmed foreign-key
			// ids.
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotBlank(groupId)) {
				ql = ql + " and goa.group.id =? ";
				params.add(groupId.trim());
			}
			
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				ql = ql + " and goa.organization.id =? ";
				params.add(organizationId.trim());
			}
			
			String accountId = ObjectUtils.toString(querys.get("accountId"));
			if (StringUtils.isNotBlank(accountId)) {
				ql = ql + " and goa.account.id =? ";
				params.add(accountId.trim());
			}
			
			// MapBeanUtils.getInteger makes groupState bind as a number here, while getParams
			// binds the same key as a trimmed string.
			Integer groupState = MapBeanUtils.getInteger(querys, "groupState");	
			if(groupState!=null) {
				ql = ql +" and grp.state =? ";
				params.add(groupState);
			}
			
			// groupIds may arrive as a comma-separated String or as a String[]. A value of any
			// other type, such as a List, is never examined and adds no filter.
			List<String> groupIds = new ArrayList<>();
			Object groupIdsObj = querys.get("groupIds");
			if(groupIdsObj!=null) {
				if(groupIdsObj instanceof String && StringUtils.isNotBlank(String.valueOf(groupIdsObj))) {
					for(String id: ((String)groupIdsObj).split(","))
						groupIds.add(id);
				} else if(groupIdsObj instanceof String[] && ((String[])groupIdsObj).length > 0) {
					for(String id: (String[])groupIdsObj)
						groupIds.add(id);
				}
			}
		
			// groupIds is never null at this point. The size check is what skips the filter when
			// nothing was collected, so an empty array adds no condition.
			if(groupIds!=null && groupIds.size()>0){
				ql = ql + " and (1 = 0 ";
				int listSize = groupIds.size();
				int toIndex = 1000;
				for (int i = 0; i < groupIds.size(); i+=1000) {
					if (i+1000 > listSize) {                    
		    			toIndex = listSize - i;
		    		}
					List<String> splitList = groupIds.subList(i, i + toIndex); 
					ql = ql + " or goa.group.id in (?) ";
					params.add(splitList);
		    	}
				ql = ql + ")  ";
			}
		}
		
		// The values are passed as an array whose order must match the "?" positions built above.
		return this.getListByQl(GroupOrganizationAccount.class, ql, params.toArray());
	}

	/**
	 * Counts distinct accounts per group. Only the goa alias is in the FROM clause, so only
	 * getParams keys whose conditions name goa columns can apply here: ids, accountId, groupId,
	 * groupIds, organizationIdDirect, organizationId and organizationIds.
	 */
	@Override
	public PageModel<Map> getGroupOrganizationAccountCountPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		// With loadAll the caller's paging is replaced by the first page with a size of
		// Integer.MAX_VALUE, so that single page holds every grouped row.
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		
		List<Object> params = Lists.newArrayList();

		// count(distinct account_id) counts an account once even when it belongs to the group
		// through several organizations. If account A is in group G via O1 and O2 and account B
		// via O1, G's count is 2, not 3. The double-quoted aliases keep their case in Oracle,
		// which would upper-case unquoted ones.
		String sql = "select goa.group_id as \"groupId\", count(distinct goa.account_id) \"count\" " +
				" from TB_B_GROUP_ORG_ACCOUNT goa " +
				" where 1=1 ";

		// Filters must be added before the GROUP BY text, because conditions have to come before
		// that clause.
		sql = this.getParams(sql, params, querys);

		sql = sql + " group by goa.group_id ";

		return super.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Works like getGroupOrganizationAccountCountPage but groups per group and organization pair.
	 * With account A in G via O1 and O2 and B via O1, the rows are (G,O1)=2 and (G,O2)=1.
	 */
	@Override
	public PageModel<Map> groupOrganizationRuleAccountCounts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		
		List<Object> params = Lists.newArrayList();

		String sql = "select goa.group_id as \"groupId\",goa.ORGANIZATION_ID \"organizationId\", count(distinct goa.account_id) \"count\" " +
				" from TB_B_GROUP_ORG_ACCOUNT goa " +
				" where 1=1 ";

		sql = this.getParams(sql, params, querys);

		sql = sql + " group by goa.group_id,goa.ORGANIZATION_ID ";

		return super.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Returns one row per distinct group and account, with the group's fields and the account's
	 * own organization and identity type. DISTINCT merges the several link rows one account has in
	 * a group through different organizations, as long as the selected columns are equal.
	 */
	@Override
	public PageModel<Map> getGroupOrganizationAccounts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		List<Object> params = Lists.newArrayList();
		
		String fieldSql1 = "select DISTINCT goa.group_id as \"groupId\",goa.ACCOUNT_ID \"accountId\", grp.code as \"groupCode\",grp.name as \"groupName\",grp.common as \"common\",grp.description as \"description\", account.ACCOUNT_NAME \"accountName\",accountUser.name as \"userName\", "+
				" account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " + 
				" account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", account.birthday as \"birthday\", " + 
				" account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\" ";
			
		// Builds a per-group, per-account list of organization ids. XMLAGG joins each id followed
		// by a comma in id order, RTRIM strips the final comma, GETCLOBVAL gives a CLOB and
		// TO_CHAR turns it back into a string. With links to O1 and O2 the value is "O1,O2".
		String fieldSql2 = "select TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT goa.ORGANIZATION_ID || ',') ORDER BY goa.ORGANIZATION_ID).GETCLOBVAL(), ',')) organizationIds,goa.GROUP_ID groupId,goa.ACCOUNT_ID accountId ";
		
		String sql2 = " from TB_B_GROUP_ORG_ACCOUNT goa  " + 
				" inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				" inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				" left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " + 
				" where 1=1 ";
		
		// The subquery's filters are built first. sql2 is spliced into sql1 before sql1's own
		// where clause, so its placeholders come first in the final text. Calling getParams twice
		// with the same querys adds every filter value twice, once for each set of placeholders.
		sql2 = this.getParams(sql2, params, querys);
		
		// The subquery groups on the same two columns that its join to goa uses, so each link row
		// matches at most one tmp row.
		sql2 = sql2 + " group by goa.group_id,goa.ACCOUNT_ID";
		
		String sql1 = " from TB_B_GROUP_ORG_ACCOUNT goa  " + 
				" inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				" inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				" left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  "+
				" left join ("+fieldSql2+sql2+") tmp ON goa.GROUP_ID = tmp.groupId AND goa.ACCOUNT_ID = tmp.accountId  " +
				" where 1=1 ";
		
		// These filters go into the outer where clause, and their values follow those of the
		// subquery in params.
		sql1 = this.getParams(sql1, params, querys);
		
		String sqls=fieldSql1+sql1;
		
		return super.getScrollSqlData(Map.class, pageIndex, pageSize, sqls, params.toArray());
	}
	
	/**
	 * Returns one row per link with the names of the group, the link's organization, the account's
	 * own organization, the identity type and the application's system name. The inner join on
	 * TB_B_ORGANIZATION drops links whose organization row is missing. The app join matches on
	 * both APPLICATION_ID and SYSTEM_ID.
	 */
	@Override
	public PageModel<Map> getGroupOrganizationAccountPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		List<Object> params = new ArrayList<>();
		String sql = " select goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", goa.organization_id as \"organizationId\", " + 
				"goa.PRESERVE_MODE as \"preserveMode\",  account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\", " +
				"organization.name as \"organizationName\", accountUser.name as \"userName\", " + 
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " +
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", " +
				"account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\", " +
				"grp.common as \"common\",grp.description as \"description\",app.system_name as \"systemName\" "+
				"from TB_B_GROUP_ORG_ACCOUNT goa  " +
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				"left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				"left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				"left join TB_US_APPLICATION app on grp.APPLICATION_ID = app.APPLICATION_ID and grp.SYSTEM_ID = app.SYSTEM_ID "+
				"where 1=1 ";
		
		// getParams can use every alias it references except refAccountLabel and refLabel, which
		// this query does not join.
		sql = this.getParams(sql, params, querys);
		
		// Newest links come first. ORDER BY is appended after getParams, since conditions cannot
		// follow it.
		sql = sql + " ORDER BY goa.ADD_TIME desc ";
		
		return super.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Fetches the single link for a group, organization and account. Any blank id throws
	 * GoaValidateException before a query runs. The ids are trimmed and matched exactly.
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

		// select * returns every column of the table, which getSqlEntity maps onto the entity.
		String sql = "select * from TB_B_GROUP_ORG_ACCOUNT t where t.GROUP_ID = ? and t.ORGANIZATION_ID = ? and t.ACCOUNT_ID = ?";
		
		List<Object> params = new ArrayList<>();
		params.add(groupId.trim());
		params.add(organizationId.trim());
		params.add(accountId.trim());
	
		return super.getSqlEntity(GroupOrganizationAccount.class, sql, params.toArray());
	}
	
	/**
	 * Shared filter builder. For each non-blank key it appends an "and ..." condition to sql and
	 * the matching values to params, then returns the new string; callers must reassign it because
	 * Java strings are immutable. Each condition names a fixed alias, so a caller must join that
	 * alias before it passes the key. A null querys returns sql unchanged.
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		if (querys != null) {
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				// The wildcards wrap the trimmed keyword, so " li " becomes "%li%". The same value
				// is added four times, once for each LIKE, which needs the account, accountUser,
				// accountIdentity and accountOrganization aliases.
				keyword = ("%" + keyword.trim() + "%").trim();
				sql = sql + " and " +
						"(     account.ACCOUNT_NAME like ?  " +
						"OR accountUser.name like ?  " +
						"OR accountIdentity.NAME like ?  " +
						"OR accountOrganization.name like ?  " +
						")";
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
			}
			
			// userKeyword matches only the account name and the user name, so it needs just the
			// account and accountUser aliases.
			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
			if (StringUtils.isNotBlank(userKeyword)) {
				userKeyword = ("%" + userKeyword.trim() + "%").trim();
				sql = sql + " and " +
						"(     account.ACCOUNT_NAME like ?  " +
						"OR accountUser.name like ? " +
						")";
				params.add(userKeyword);
				params.add(userKeyword);
			}
			
			// The same 1000-item chunking as in getGroupOrganizationAccountList, here on goa.id.
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
		    	List<String> idList = Arrays.asList(ids.split(","));
		    	sql = sql + " and (1 = 0 ";
		    	int listSize = idList.size();
		    	int toIndex = 1000;      	
		    	for (int i = 0; i < idList.size(); i+=1000) {    		                    
		    		if (i+1000 > listSize) {                    
		    			toIndex = listSize - i;
		    		}     	            	            
		    		List<String> splitList = idList.subList(i, i + toIndex); 	
		    		sql = sql + " or goa.id in (?) ";
				    params.add(splitList);
		    	}
		    	sql = sql + ")  ";
			}
			
			String accountId = ObjectUtils.toString(querys.get("accountId"));
			if (StringUtils.isNotBlank(accountId)) {
				sql = sql + " and goa.account_id =? ";
				params.add(accountId.trim());
			}
			
			String groupId = ObjectUtils.toString(querys.get("groupId"));
			if (StringUtils.isNotBlank(groupId)) {
				sql = sql + " and goa.group_id =? ";
				params.add(groupId.trim());
			}
			
			// MapBeanUtils.getStringValues decides what input forms groupIds may take. A null or
			// empty array adds no filter.
			String[] groupIds = MapBeanUtils.getStringValues(querys, "groupIds");
			if(groupIds!=null && groupIds.length > 0) {
				List<String> idList = Arrays.asList(groupIds);
				sql = sql + " and (1 = 0 ";
		    	int listSize = idList.size();
		    	int toIndex = 1000;      	
		    	for (int i = 0; i < idList.size(); i+=1000) {    		                    
		    		if (i+1000 > listSize) {                    
		    			toIndex = listSize - i;
		    		}     	            	            
		    		List<String> splitList = idList.subList(i, i + toIndex); 	
		    		sql = sql + " or goa.group_id in (?) ";
				    params.add(splitList);
		    	}
		    	sql = sql + ")  ";
			}
			
			// organizationIdDirect and organizationId each add the same goa.organization_id
			// equality. Passing both with different values matches no rows.
			String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
			if (StringUtils.isNotBlank(organizationIdDirect)) {
				sql = sql + " and goa.organization_id =? ";
				params.add(organizationIdDirect.trim());
			}
			
			// organizationIdSub filters on the account's own organization
			// (account.ORGANIZATION_ID), not the link's. The id list comes from
			// getAllSubIdListByParentId, seeded with an empty list. If that returns no ids, the
			// group reduces to "(1 = 0 )" and matches nothing.
			String organizationIdSub = ObjectUtils.toString(querys.get("organizationIdSub"));
			if (StringUtils.isNotBlank(organizationIdSub)) {
				List<String> idList = new ArrayList<>();
				idList = organizationRepository.getAllSubIdListByParentId(idList,organizationIdSub);
				sql = sql + " and (1 = 0 ";
		    	int listSize = idList.size();
		    	int toIndex = 1000;
		    	for (int i = 0; i < idList.size(); i+=1000) { 
		    		if (i+1000 > listSize) {
		    			toIndex = listSize - i;
		    		}
		    		List<String> splitList = idList.subList(i, i + toIndex);
		    		sql = sql + " or account.ORGANIZATION_ID in (?) ";
				    params.add(splitList);
		    	}
		    	sql = sql + ")  ";
			}
			
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				sql = sql + " and goa.organization_id =? ";
				params.add(organizationId.trim());
			}
			
			// Chunked OR of IN lists on the link's organization. A null or empty array adds no
			// filter.
			String[] organizationIds = MapBeanUtils.getStringValues(querys, "organizationIds");
			if(organizationIds!=null && organizationIds.length > 0) {
				List<String> idList = Arrays.asList(organizationIds);
				sql = sql + " and (1 = 0 ";
		    	int listSize = idList.size();
		    	int toIndex = 1000;
		    	for (int i = 0; i < idList.size(); i+=1000) {
		    		if (i+1000 > listSize) {
		    			toIndex = listSize - i;
		    		}
		    		List<String> splitList = idList.subList(i, i + toIndex);
		    		sql = sql + " or goa.organization_id in (?) ";
				    params.add(splitList);
		    	}
		    	sql = sql + ")  ";
			}
			
			// accountName is an exact match, while the name filters below use LIKE.
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql = sql + " and account.account_name = ? ";
				params.add(accountName.trim());
			}
			
			String groupName = ObjectUtils.toString(querys.get("groupName"));
			if (StringUtils.isNotBlank(groupName)) {
				// Here the wildcards are added before trim, and the trim then reaches only the
				// outer "%" characters. An input of " ab " is bound as "% ab %", spaces kept,
				// unlike keyword, which trims first. organizationName below needs the organization
				// alias.
				groupName = "%"+groupName+"%";
				sql = sql + " and grp.name like ? ";
				params.add(groupName.trim());
			}
			
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				organizationName = "%"+organizationName+"%";
				sql = sql + " and organization.name like ? ";
				params.add(organizationName.trim());
			}
			
			// name and userName both filter accountUser.name, each with its own condition. If both
			// are given, a row must match both patterns.
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				name = "%"+name+"%";
				sql = sql + " and accountUser.name like ? ";
				params.add(name.trim());
			}
			
			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				userName = "%"+userName+"%";
				sql = sql + " and accountUser.name like ? ";
				params.add(userName.trim());
			}
			
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if (StringUtils.isNotBlank(accountOrganizationName)) {
				accountOrganizationName = "%"+accountOrganizationName+"%";
				sql = sql + " and accountOrganization.name like ? ";
				params.add(accountOrganizationName.trim());
			}
			
			String accountIdentityTypeName = ObjectUtils.toString(querys.get("accountIdentityTypeName"));
			if (StringUtils.isNotBlank(accountIdentityTypeName)) {
				accountIdentityTypeName = "%"+accountIdentityTypeName+"%";
				sql = sql + " and accountIdentity.name like ? ";
				params.add(accountIdentityTypeName.trim());
			}
			
			// groupState is bound as a trimmed string here. getGroupOrganizationAccountList binds
			// the same key as an Integer.
			String groupState = ObjectUtils.toString(querys.get("groupState"));
			if (StringUtils.isNotBlank(groupState)) {
				sql = sql + " and grp.state = ? ";
				params.add(groupState.trim());
			}
			
			// Only null is checked. An empty array still writes "(1 = 0 )" and excludes every row.
			// The condition names refAccountLabel, which only getAccountPageByGroup and
			// getAccountPageByGroupOrganization join.
			String[] labelIdsOfAccount = MapBeanUtils.getStringValues(querys, "labelIdsOfAccount");
			if(labelIdsOfAccount != null){
				ArrayList<String> idList = Lists.newArrayList(labelIdsOfAccount);
				sql = sql + " and (1 = 0 ";
		    	int listSize = idList.size();
		    	int toIndex = 1000;
		    	for (int i = 0; i < idList.size(); i+=1000) {
		    		if (i+1000 > listSize) {
		    			toIndex = listSize - i;
		    		}
		    		List<String> splitList = idList.subList(i, i + toIndex);
		    		sql = sql + " or refAccountLabel.LABEL_ID in (?) ";
				    params.add(splitList);
		    	}
		    	sql = sql + ")  ";
			}
			
			// Same shape as labelIdsOfAccount but on refLabel.CODE, which also needs the refLabel
			// alias.
			String[] labelCodesOfAccount = MapBeanUtils.getStringValues(querys, "labelCodesOfAccount");
			if(labelCodesOfAccount != null){
				ArrayList<String> codeList = Lists.newArrayList(labelCodesOfAccount);
				sql = sql + " and (1 = 0 ";
		    	int listSize = codeList.size();
		    	int toIndex = 1000;
		    	for (int i = 0; i < codeList.size(); i+=1000) {
		    		if (i+1000 > listSize) {
		    			toIndex = listSize - i;
		    		}
		    		List<String> splitList = codeList.subList(i, i + toIndex);
		    		sql = sql + " or refLabel.CODE in (?) ";
				    params.add(splitList);
		    	}
		    	sql = sql + ")  ";
			}
		}
		
		return sql;
	}

	/**
	 * NOT_SUPPORTED runs the query outside any transaction and suspends one the caller may hold.
	 * It lists the distinct accounts linked to groupId, with user, identity type, main
	 * organization and part-time organization data. groupId must not be null because it is
	 * trimmed.
	 */
	@Transactional(propagation=Propagation.NOT_SUPPORTED)
	@Override
	public PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		// partOrg collects each account's TB_B_ACCOUNT_ORGANIZATION rows with MAIN_ORG = 0. The
		// ids are ordered by id and the names by name, separately, so the n-th id need not belong
		// to the n-th name. The label left joins can repeat an account once per label, and
		// DISTINCT folds those repeats.
		String sql = " select DISTINCT account.id as \"id\", accountUser.name as \"userName\",accountUser.id as \"userId\",accountUser.uid_ as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.birthday as \"birthday\",   account.organization_id as \"organizationId\",accountOrganization.code  as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\"  , account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\" "+
		" from TB_B_ACCOUNT account  " +
		" inner join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
		" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 	
		" left join ( " +
					" SELECT ao.ACCOUNT_ID," +
						" TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds," +
						" TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames " +
					" FROM TB_B_ACCOUNT_ORGANIZATION ao " +
					" left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
					" WHERE ao.MAIN_ORG = 0 " +
					" GROUP by ao.ACCOUNT_ID " +
			" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
		" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
		" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
		" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID " +
		" inner join TB_B_GROUP_ORG_ACCOUNT goa on goa.account_id=account.id  " +
		" inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
		" inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " +
		" where 1=1 " ;
		
		// The group condition goes in before getParams, so groupId is the first value in params.
		sql += " and grp.id =? ";
		params.add(groupId.trim());
		
		sql = this.getParams(sql, params, querys);
		
		// pageIndex and pageSize are passed through unchanged, since this method takes no loadAll
		// flag.
		return super.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Same result as getAccountPageByGroup, but limited to links whose organization is in
	 * organizationIds. The list must not be null. An empty list leaves "(1 = 0 )" and returns no
	 * rows.
	 */
	@Transactional(propagation=Propagation.NOT_SUPPORTED)
	@Override
	public PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = " select DISTINCT account.id as \"id\", accountUser.name as \"userName\",accountUser.id as \"userId\",accountUser.uid_ as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.birthday as \"birthday\",   account.organization_id as \"organizationId\",accountOrganization.code  as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\"  , account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\" "+
				" from TB_B_ACCOUNT account  " +
				" inner join TB_B_USER accountUser on account.user_id=accountUser.id  " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " +
				" left join ( " +
					" SELECT ao.ACCOUNT_ID," +
					" TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds," +
					" TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames " +
					" FROM TB_B_ACCOUNT_ORGANIZATION ao " +
					" left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
					" WHERE ao.MAIN_ORG = 0 " +
					" GROUP by ao.ACCOUNT_ID " +
					" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID " +
				" inner join TB_B_GROUP_ORG_ACCOUNT goa on goa.account_id=account.id  " +
				" inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				" inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " +
				" where 1=1 " ;

		sql += " and grp.id=? ";
		params.add(groupId.trim());
		
	    // The chunks filter organization.id, the link's organization, rather than the account's
	    // own organization.
	    sql = sql + " and (1 = 0 ";
    	int listSize = organizationIds.size();
    	int toIndex = 1000;      	
    	for (int i = 0; i < organizationIds.size(); i+=1000) {    		                    
    		if (i+1000 > listSize) {                    
    			toIndex = listSize - i;
    		}
    		List<String> splitList = organizationIds.subList(i, i + toIndex);
		    sql = sql + " or organization.id in (?) ";
		    params.add(splitList);
    	}
		sql = sql + ")  ";
		
		// getParams conditions come after the organization group, so their values follow the chunk
		// lists in params.
		sql = this.getParams(sql, params, querys);
		
		return super.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Lists a wider set of account fields for one group, including dictionary lookups for gender,
	 * nation, country, address and certificate type. Its filters are written inline rather than
	 * through getParams. The inner joins on identity type and certificate type drop accounts that
	 * lack either.
	 */
	@Transactional(propagation=Propagation.NOT_SUPPORTED)
	@Override
	public PageModel<Map> getAccountPageByGroup4Trans(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", "+
				"account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", "+
				"account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", "+
				"account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", "+
				"account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", "+
				"account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", "+
				"account.BIRTHDAY as \"birthday\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", "+
				"accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", "+
				"account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", "+
				"account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as \"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", "+
				"account.CERTIFICATE_NUMBER as \"certificateNumber\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", "+
				"accountUser.NAME_SPELLING as \"nameSpelling\", accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";
		// User name and uid are read from the account row itself, while the name spellings come
		// from the joined user row.
		sql += "from TB_B_ACCOUNT account " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " +
				" left join ( " +
						" SELECT ao.ACCOUNT_ID," +
								" TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds," +
								" TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames " +
						" FROM TB_B_ACCOUNT_ORGANIZATION ao " +
								" left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
						" WHERE ao.MAIN_ORG = 0 " +
						" GROUP by ao.ACCOUNT_ID " +
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				"inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID "+
				"inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID "+
				"left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID "+
				"left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID "+
				"left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID "+
				"left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "+
				"left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";

		// The link, group and organization joins come after the lookup joins. Only the group join
		// is needed for the grp.id condition.
		sql += " inner join TB_B_GROUP_ORG_ACCOUNT goa on goa.account_id=account.id  " +
				" inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				" inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " +
				" where 1=1 " ;
		
		sql += " and grp.id =? ";
		params.add(groupId.trim());
		
		if(querys!=null) {
			// Expands organizationIdAllSub through organizationRepository and matches
			// account.ORGANIZATION_ID in chunks of 1000. An empty expansion leaves "(1 = 0 )" and
			// returns no rows.
			String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
			if(StringUtils.isNotBlank(organizationIdAllSub)) {
				List<String> idList = new ArrayList<>();
				idList = organizationRepository.getAllSubIdListByParentId(idList,organizationIdAllSub);

				sql = sql + " and (1 = 0 ";
		    	int listSize = idList.size();
		    	int toIndex = 1000;      	
		    	for (int i = 0; i < idList.size(); i+=1000) {    		                    
		    		if (i+1000 > listSize) {                    
		    			toIndex = listSize - i;
		    		}     	            	            
		    		List<String> splitList = idList.subList(i, i + toIndex); 	
		    		sql = sql + " or account.ORGANIZATION_ID in (?) ";
				    params.add(splitList);
		    	}
		    	sql = sql + ")  ";
			}
			
			String id = ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql = sql + " and account.ID = ? ";
				params.add(id.trim());
			}
			
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql = sql + " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql = sql + " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			
			String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));
			if (StringUtils.isNotBlank(identityTypeCode)) {
				sql = sql + " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}
			
			// identityTypeName is bound as given with no added "%", so unless the caller puts
			// wildcards in the value, LIKE acts as an exact match. The same holds for
			// organizationName below.
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			if (StringUtils.isNotBlank(identityTypeName)) {
				sql = sql + " and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}
			
			// organizationId is bound without trim, unlike most other values in this block.
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				sql = sql + " and account.ORGANIZATION_ID = ? ";
				params.add(organizationId);
			}

			String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
			if (StringUtils.isNotBlank(organizationCode)) {
				sql = sql + " and accountOrganization.CODE =? ";
				params.add(organizationCode.trim());
			}
			
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				sql = sql + " and accountOrganization.NAME like ? ";
				params.add(organizationName.trim());
			}
			
			String activation = ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql = sql + " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			
			String state = ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql = sql + " and account.STATE =? ";
				params.add(state.trim());
			}
			
			//传入uid
			String uid = ObjectUtils.toString(querys.get("uid"));
			if (StringUtils.isNotBlank(uid)) {
				sql = sql + " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			
			//传入用户名，模糊匹配
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				sql = sql + " and account.USER_NAME like ? ";
				params.add(("%"+name.trim()+"%"));
			}
			
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql = sql + " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			
			String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));
			if (StringUtils.isNotBlank(certificateCode)) {
				sql = sql + " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			
			String certificateName = ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql = sql + " and userCertificateType.NAME like ? ";
				params.add(("%"+certificateName.trim()+"%"));
			}
			
			// certificateNumber is compared in upper case. When hashing is enabled, the condition
			// uses certificate_number_hash and the value is the hash of the upper-cased, trimmed
			// input. The later toUpperCase().trim() then applies to that hash string as well.
			// Without hashing, "ab12 " is bound as "AB12".
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
		            sql = sql + " and account.certificate_number_hash =? ";
		            certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
		        } else {
		            sql = sql + " and account.certificate_number =? ";
		        }
				params.add(certificateNumber.toUpperCase().trim());
			}
			
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql = sql + " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			
			String genderCode = ObjectUtils.toString(querys.get("genderCode"));
			if (StringUtils.isNotBlank(genderCode)) {
				sql = sql + " and userGender.code =? ";
				params.add(genderCode.trim());
			}
			
			String genderName = ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql = sql + " and userGender.name like ? ";
				params.add(("%"+genderName.trim()+"%"));
			}
			
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql = sql + " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			
			String nationCode = ObjectUtils.toString(querys.get("nationCode"));
			if (StringUtils.isNotBlank(nationCode)) {
				sql = sql + " and userNation.code =? ";
				params.add(nationCode.trim());
			}
			String nationName = ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql = sql + " and userNation.name like ? ";
				params.add(("%"+nationName.trim()+"%"));
			}
			
			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql = sql + " and account.country_id =? ";
				params.add(countryId.trim());
			}
			String countryCode = ObjectUtils.toString(querys.get("countryCode"));
			if (StringUtils.isNotBlank(countryCode)) {
				sql = sql + " and userCountry.code =? ";
				params.add(countryCode.trim());
			}
			
			String countryName = ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				sql = sql + " and userCountry.name like ? ";
				params.add(("%"+countryName.trim()+"%"));
			}
			
			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql = sql + " and account.address_id =? ";
				params.add(addressId.trim());
			}
			String addressCode = ObjectUtils.toString(querys.get("addressCode"));
			if (StringUtils.isNotBlank(addressCode)) {
				sql = sql + " and userAddress.code =? ";
				params.add(addressCode.trim());
			}
			
			String addressName = ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql = sql + " and userAddress.name like ? ";
				params.add(("%"+addressName.trim()+"%"));
			}
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql = sql + " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			String email = ObjectUtils.toString(querys.get("email"));
			if (StringUtils.isNotBlank(email)) {
				sql = sql + " and account.email =? ";
				params.add(email.trim());
			}
		}
		// Sorting by length first gives numeric-like order for names that share a prefix: "a2"
		// (length 2) comes before "a10" (length 3), whereas plain string order would put "a10"
		// first.
		sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		 
		return super.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Returns every group link of one account, with the group's description and type. There is no
	 * join on the link's organization, so links whose organization row is missing are still
	 * returned. accountId is bound as given, without trim.
	 */
	@Override
	public List<Map> getAccountGroupByAccountId(String accountId) {
		List<Object> params = new ArrayList<>();
		String sql = " select distinct  goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", " + 
				" account.account_name as \"accountName\",  grp.code as \"groupCode\",grp.name as \"groupName\",  grp.description as \"groupDescription\", grp.type as \"groupType\",  accountUser.name as \"userName\",  " + 
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\",  accountOrganization.name as \"accountOrganizationName\",  " + 
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\",  accountIdentity.name as \"accountIdentityTypeName\",  " + 
				"account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\"  " + 
				"from TB_B_GROUP_ORG_ACCOUNT goa  " + 
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				"left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				"left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " + 
				"where 1=1 ";
		
		sql += " and goa.account_id = ? ";
		params.add(accountId);
		
		return super.getListBySql(Map.class, sql, params.toArray());
	}



	/**
	 * Returns all links of one group, newest first. This select list is shared by the lookups
	 * below, which differ only in their where keys.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByGroupId(String groupId) {
		List<Object> params = new ArrayList<>();
		String sql = " select goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", goa.organization_id as \"organizationId\", " + 
				"account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\", " +
				"organization.name as \"organizationName\", accountUser.name as \"userName\", " + 
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " +
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", " +
				"account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\" " +
				"from TB_B_GROUP_ORG_ACCOUNT goa  " +
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				"left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				"left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				"where 1=1 ";
		
		// groupId is bound untrimmed. A null value binds as null, and "= null" matches no rows in
		// SQL.
		sql += " and goa.group_id = ? ";
		params.add(groupId);
		
		sql = sql + " ORDER BY goa.ADD_TIME desc ";
		
		return super.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Returns all links of one account, newest first.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByAccountId(String accountId) {
		List<Object> params = new ArrayList<>();
		String sql = " select goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", goa.organization_id as \"organizationId\", " + 
				"account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\", " +
				"organization.name as \"organizationName\", accountUser.name as \"userName\", " + 
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " +
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", " +
				"account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\" " + 
				"from TB_B_GROUP_ORG_ACCOUNT goa  " +
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				"left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				"left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				"where 1=1 ";
		
		sql += " and goa.account_id = ? ";
		params.add(accountId);
		
		sql = sql + " ORDER BY goa.ADD_TIME desc ";
		
		return super.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Returns the links under one organization, narrowed further by any getParams keys whose
	 * aliases this query joins.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByOrganizationId(String organizationId, Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = " select goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", goa.organization_id as \"organizationId\", " + 
				"account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\", " +
				"organization.name as \"organizationName\", accountUser.name as \"userName\", " + 
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " +
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", " +
				"account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\" " + 
				"from TB_B_GROUP_ORG_ACCOUNT goa  " +
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				"left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				"left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				"where 1=1 ";
		
		sql += " and goa.organization_id = ? ";
		params.add(organizationId);
		// The fixed organization condition comes first, so organizationId is the first value in
		// params.
		sql = this.getParams(sql, params, querys);
		
		sql = sql + " ORDER BY goa.ADD_TIME desc ";
		
		return super.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Returns the links for one account within one group, in any organization, newest first.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByAccountIdGroupId(String accountId, String groupId) {
		List<Object> params = new ArrayList<>();
		String sql = " select goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", goa.organization_id as \"organizationId\", " + 
				"account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\", " +
				"organization.name as \"organizationName\", accountUser.name as \"userName\", " + 
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " +
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", " +
				"account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\" " + 
				"from TB_B_GROUP_ORG_ACCOUNT goa  " +
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				"left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				"left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				"where 1=1 ";
		
		sql += " and goa.account_id = ? ";
		params.add(accountId);
		
		sql += " and goa.group_id = ? ";
		params.add(groupId);
		
		sql = sql + " ORDER BY goa.ADD_TIME desc ";
		
		return super.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Returns the links for one account under one organization, across all groups.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByAccountIdOrganizationId(String accountId, String organizationId) {
		List<Object> params = new ArrayList<>();
		String sql = " select goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", goa.organization_id as \"organizationId\", " + 
				"account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\", " +
				"organization.name as \"organizationName\", accountUser.name as \"userName\", " + 
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " +
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", " +
				"account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\" " + 
				"from TB_B_GROUP_ORG_ACCOUNT goa  " +
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				"left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				"left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				"where 1=1 ";
		
		sql += " and goa.account_id = ? ";
		params.add(accountId);
		
		sql += " and goa.organization_id = ? ";
		params.add(organizationId);
		
		sql = sql + " ORDER BY goa.ADD_TIME desc ";
		
		return super.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Returns the links of one group under one organization, across all accounts.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByGroupIdOrganizationId(String groupId, String organizationId) {
		List<Object> params = new ArrayList<>();
		String sql = " select goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", goa.organization_id as \"organizationId\", " + 
				"account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\", " +
				"organization.name as \"organizationName\", accountUser.name as \"userName\", " + 
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " +
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", " +
				"account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\" " +
				"from TB_B_GROUP_ORG_ACCOUNT goa  " +
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				"left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				"left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				"where 1=1 ";
		
		sql += " and goa.group_id = ? ";
		params.add(groupId);
		
		sql += " and goa.organization_id = ? ";
		params.add(organizationId);
		
		sql = sql + " ORDER BY goa.ADD_TIME desc ";
		
		return super.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Returns one account's links, limited by the inner join on TB_B_GROUP_MAN_GROUP_SETTING to
	 * groups that have a row there. DISTINCT folds the repeats that arise when a group has several
	 * setting rows.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByAccountIdOfManGroup(String accountId, Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = " select distinct  goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", goa.organization_id as \"organizationId\", " + 
				"account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\", " +
				"organization.name as \"organizationName\", accountUser.name as \"userName\", " + 
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " +
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", " +
				"account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\" " + 
				"from TB_B_GROUP_ORG_ACCOUNT goa  " + 
				"inner join TB_B_GROUP_MAN_GROUP_SETTING gmgs on goa.group_id=gmgs.group_id " + 
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				"left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				"left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  "+
				"where 1=1 ";
		
		sql += "   and goa.account_id = ? ";
		params.add(accountId);
		
		// getParams runs after the accountId condition, so accountId stays the first value in
		// params.
		sql = this.getParams(sql, params, querys);
		
		return super.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Returns the accounts of one group as GroupOrganizationAccountModel rows, with per-account
	 * aggregates from tmp. goa.add_time is selected, so an account linked through several
	 * organizations at different times can appear once per distinct time. The aliases are
	 * unquoted, so Oracle reports them in upper case.
	 */
	@Override
	public PageModel<GroupOrganizationAccountModel> getGroupOrganizationAccountGroupByGroupIdPage(String groupId, Map<String, Object> querys,
			boolean loadAll, int pageIndex, int pageSize) {
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}

		List<Object> params = new ArrayList<>();
		
		// Within this group, tmp joins each account's organization ids, codes and names, its
		// identity type name and its link organizations' names into comma lists. Each list is
		// sorted on its own, so positions across lists need not line up.
		String sql = " select DISTINCT "+
				" goa.add_time as addTime, " +
				" account.account_name as accountName, " +
				" accountUser.name as userName, " +
				" account.id  as accountId, " +
				" tmp.accountOrganizationId, " +
				" tmp.accountOrganizationCode, " +
				" tmp.accountOrganizationName, " +
				" tmp.accountIdentityTypeName, " +
				" tmp.organizationName, " +
				" account.state as state,account.is_data_center as isDataCenter "+
		
				" from TB_B_GROUP_ORG_ACCOUNT goa  " +
				" inner join TB_B_ACCOUNT account on goa.account_id=account.id  " +
				" inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				" inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " +
				" left join TB_B_USER accountUser on account.user_id=accountUser.id  " +
				" left join (select goa.ACCOUNT_ID,"
							+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT accountOrganization.id || ',') ORDER BY accountOrganization.id).GETCLOBVAL(), ',')) as accountOrganizationId,"
							+ "              TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT accountOrganization.code || ',') ORDER BY accountOrganization.code).GETCLOBVAL(), ',')) as accountOrganizationCode,"
							+ "              TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT accountOrganization.name || ',') ORDER BY accountOrganization.name).GETCLOBVAL(), ',')) as accountOrganizationName, "
							+ "              TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT accountIdentity.name || ',') ORDER BY accountIdentity.name).GETCLOBVAL(), ',')) as accountIdentityTypeName, "
							+ "              TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT organization.name || ',') ORDER BY organization.name).GETCLOBVAL(), ',')) as organizationName "
							+ "              FROM TB_B_GROUP_ORG_ACCOUNT goa "
							+ "              inner join TB_B_ACCOUNT account on goa.account_id=account.id "
							+ "              inner join TB_B_GROUP grp on goa.group_id=grp.id "
							+ "              inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
							+ "              left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
							+ "              left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
							+ "              where goa.group_id = ? "
							+ "              GROUP BY goa.ACCOUNT_ID ) tmp ON goa.ACCOUNT_ID = tmp.ACCOUNT_ID  " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				" where 1=1 ";

		// groupId is added twice. The "?" inside tmp comes earlier in the text and takes the first
		// value; the outer condition takes the second. Any placeholder added to tmp must be
		// inserted in params at that position.
		sql = sql + " and goa.group_id = ? ";
		params.add(groupId);
		params.add(groupId);
		
		if (querys != null) {
			// The keyword matches the account name or the user name. The trimmed value wrapped in
			// "%" is bound twice.
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				keyword = ("%" + keyword.trim() + "%").trim();
				sql = sql + " and ( account.account_name like ? OR accountUser.name like ? )";
				params.add(keyword);
				params.add(keyword);
			}
			
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql = sql + " and account.account_name = ? ";
				params.add(accountName.trim());
			}
			
			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				sql = sql + " and accountUser.name =? ";
				params.add(userName.trim());
			}
			
			// organizationName here is an exact match on the link's organization, not a LIKE.
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				sql = sql + " and organization.name =? ";
				params.add(organizationName.trim());
			}
			
			// These filters use the joined accountOrganization and accountIdentity aliases. The
			// outer query joins them on the account's own organization and identity type.
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if (StringUtils.isNotBlank(accountOrganizationName)) {
				sql = sql + " and accountOrganization.name =? ";
				params.add(accountOrganizationName.trim());
			}
			
			String accountOrganizationId = ObjectUtils.toString(querys.get("accountOrganizationId"));
			if (StringUtils.isNotBlank(accountOrganizationId)) {
				sql = sql + " and accountOrganization.id =? ";
				params.add(accountOrganizationId.trim());
			}
			
			String accountIdentityTypeName = ObjectUtils.toString(querys.get("accountIdentityTypeName"));
			if (StringUtils.isNotBlank(accountIdentityTypeName)) {
				sql = sql + " and accountIdentity.name =? ";
				params.add(accountIdentityTypeName.trim());
			}
			
			// accountKeyword searches four columns, so the same "%value%" is added four times in
			// the order of the LIKEs.
			String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
			if (StringUtils.isNotBlank(accountKeyword)) {
				accountKeyword = ("%" + accountKeyword.trim() + "%").trim();
				sql = sql + " and ( account.account_name like ? OR accountUser.name like ? or accountOrganization.name like ? or accountIdentity.name like ? )";
				params.add(accountKeyword);
				params.add(accountKeyword);
				params.add(accountKeyword);
				params.add(accountKeyword);
			}
			
		}
		
		// The order is applied after every filter, giving newest links first.
		sql = sql + " ORDER BY goa.ADD_TIME desc ";
		
		return super.getScrollSqlData(GroupOrganizationAccountModel.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Builds export rows shaped like getGroupOrganizationAccountGroupByGroupIdPage, with the
	 * querys key postId used as the group id. add_time is formatted as text, and state and
	 * is_data_center are mapped to display labels. A state outside the three listed values becomes
	 * an empty string.
	 */
	@Override
	public PageModel<Map> exportGroupOrganizationAccountPage(
			Map<String, Object> querys, int pageIndex, int pageSize) {
		List<Object> params = new ArrayList<>();
		// querys may be null here. tmpPostId then becomes empty, so neither the tmp group
		// condition nor its value is added.
		String tmpPostId = querys == null ? "" : ObjectUtils.toString(querys.get("postId"));
		if (StringUtils.isNotBlank(tmpPostId)) {
			// The tmp "?" is emitted only when postId is set, and its value is added first because
			// the subquery comes before the outer filters. With postId "g1" and keyword "x",
			// params is ["g1","%x%","%x%","g1"]. Without postId, tmp aggregates across all of an
			// account's groups.
			params.add(tmpPostId.trim());
		}
		
		String sql = " select DISTINCT "+
				" to_char(goa.add_time, 'yyyy-MM-dd HH24:mi:ss') as \"addTime\", " +
				" account.account_name as \"accountName\", " +
				" accountUser.name as \"userName\", " +
				" account.id  as \"accountId\", " +
				" tmp.accountOrganizationId as \"accountOrganizationId\", " +
				" tmp.accountOrganizationCode as \"accountOrganizationCode\", " +
				" tmp.accountOrganizationName as \"accountOrganizationName\", " +
				" tmp.accountIdentityTypeName as \"accountIdentityTypeName\", " +
				" tmp.organizationName as \"organizationName\", " +
				" (CASE account.state WHEN 'NORMAL' THEN '正常' "+      
				  " WHEN 'FREEZE' THEN '冻结' "+
				  " WHEN 'WRITTENOFF' THEN '注销' " +                  
				  " ELSE  '' END ) as state," +
				"(CASE WHEN account.is_data_center = 1 THEN '同步' "+
				  " ELSE  '自定义' END ) as \"isDataCenter\" "+

				"from TB_B_GROUP_ORG_ACCOUNT goa  " + 
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				" left join (select goa.ACCOUNT_ID,"
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT accountOrganization.id || ',') ORDER BY accountOrganization.id).GETCLOBVAL(), ',')) as accountOrganizationId,"
				+ "              TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT accountOrganization.code || ',') ORDER BY accountOrganization.code).GETCLOBVAL(), ',')) as accountOrganizationCode,"
				+ "              TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT accountOrganization.name || ',') ORDER BY accountOrganization.name).GETCLOBVAL(), ',')) as accountOrganizationName, "
				+ "              TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT accountIdentity.name || ',') ORDER BY accountIdentity.name).GETCLOBVAL(), ',')) as accountIdentityTypeName, "
				+ "              TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT organization.name || ',') ORDER BY organization.name).GETCLOBVAL(), ',')) as organizationName "
				+ "              FROM TB_B_GROUP_ORG_ACCOUNT goa "
				+ "              inner join TB_B_ACCOUNT account on goa.account_id=account.id "
				+ "              inner join TB_B_GROUP grp on goa.group_id=grp.id "
				+ "              inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id "
				+ "              left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ "              left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ (StringUtils.isNotBlank(tmpPostId) ? "              where goa.group_id = ? " : "")
				+ "              GROUP BY goa.ACCOUNT_ID ) tmp ON goa.ACCOUNT_ID = tmp.ACCOUNT_ID  " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				"where 1=1 ";
		
		if (querys != null) {
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				keyword = ("%" + keyword.trim() + "%").trim();
				sql = sql + " and ( account.account_name like ? OR accountUser.name like ? )";
				params.add(keyword);
				params.add(keyword);
			}
			
			// postId is bound again for the outer goa.group_id condition, separately from the tmp
			// value added earlier.
			String postId = ObjectUtils.toString(querys.get("postId"));
			if (StringUtils.isNotBlank(postId)) {
				sql = sql + " and goa.group_id = ? ";
				params.add(postId.trim());
			}
			
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql = sql + " and account.account_name = ? ";
				params.add(accountName.trim());
			}
			
			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				sql = sql + " and accountUser.name =? ";
				params.add(userName.trim());
			}
			
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				sql = sql + " and organization.name =? ";
				params.add(organizationName.trim());
			}
			
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if (StringUtils.isNotBlank(accountOrganizationName)) {
				sql = sql + " and accountOrganization.name =? ";
				params.add(accountOrganizationName.trim());
			}
			
			String accountOrganizationId = ObjectUtils.toString(querys.get("accountOrganizationId"));
			if (StringUtils.isNotBlank(accountOrganizationId)) {
				sql = sql + " and accountOrganization.id =? ";
				params.add(accountOrganizationId.trim());
			}
			
			String accountIdentityTypeName = ObjectUtils.toString(querys.get("accountIdentityTypeName"));
			if (StringUtils.isNotBlank(accountIdentityTypeName)) {
				sql = sql + " and accountIdentity.name =? ";
				params.add(accountIdentityTypeName.trim());
			}
			
			String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
			if (StringUtils.isNotBlank(accountKeyword)) {
				accountKeyword = ("%" + accountKeyword.trim() + "%").trim();
				sql = sql + " and ( account.account_name like ? OR accountUser.name like ? or accountOrganization.name like ? or accountIdentity.name like ? )";
				params.add(accountKeyword);
				params.add(accountKeyword);
				params.add(accountKeyword);
				params.add(accountKeyword);
			}
			
		}
		
		// "addTime" is the formatted text. Its year-first, zero-padded, 24-hour pattern makes
		// descending text order equal descending time order.
		sql = sql + " ORDER BY \"addTime\" desc ";
		
		return super.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Counts distinct accounts per group and joins their names into one comma list. querys must
	 * not be null, because it is read without a check.
	 */
	@Override
	public List<GroupOrganizationAccountStat> statGroupOrganizationAccountCount(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();

		String sql = " select grp.ID as groupId, " + 
		" count(distinct account.ID) as accountCount, " +
				" RTRIM(XMLAGG(XMLPARSE(CONTENT account.ACCOUNT_NAME || ',') ORDER BY account.ACCOUNT_NAME).GETCLOBVAL(), ',') as accountName " +
				 " from TB_B_GROUP_ORG_ACCOUNT goa  " + 
				 "inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				 "inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				 "inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				 "where 1=1 ";
		
		// With no groupIds, every group that has links is counted. Otherwise the groups are
		// matched in 1000-item chunks on grp.ID.
		String groupIds = ObjectUtils.toString(querys.get("groupIds"));
		if (StringUtils.isNotBlank(groupIds)) {
	    	List<String> groupIdList = Arrays.asList(groupIds.split(","));
	    	sql = sql + " and (1 = 0 ";
	    	int listSize = groupIdList.size();
	    	int toIndex = 1000;      	
	    	for (int i = 0; i < groupIdList.size(); i+=1000) {    		                    
	    		if (i+1000 > listSize) {                    
	    			toIndex = listSize - i;
	    		}     	            	            
	    		List<String> splitList = groupIdList.subList(i, i + toIndex); 	
	    		sql = sql + " or grp.ID in (?) ";
			    params.add(splitList);
	    	}
	    	sql = sql + ")  ";
		}
	    // Grouping by grp.ID is what lets count and XMLAGG produce one row per group.
	    sql = sql + " group by grp.ID";
		return super.getScrollSqlDataList(GroupOrganizationAccountStat.class, sql, -1, -1, params.toArray());
	}

	/**
	 * Returns the links whose own organization is in organizationIds, narrowed by getParams. The
	 * list must not be null; an empty one leaves "(1 = 0 )" and returns nothing.
	 */
	@Override
	public List<Map> getGroupOrganizationAccountByOrganizations(List<String> organizationIds,
			Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = " select goa.id as \"id\", goa.account_id as \"accountId\", goa.group_id as \"groupId\", goa.organization_id as \"organizationId\", " + 
				"account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", organization.code as \"organizationCode\", " +
				"organization.name as \"organizationName\", accountUser.name as \"userName\", " + 
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " +
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", " +
				"account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\" " + 
				"from TB_B_GROUP_ORG_ACCOUNT goa  " + 
				"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
				"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
				"left join TB_B_USER accountUser on account.user_id=accountUser.id  " + 
				"left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				"left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				"where 1=1 ";
		
		sql = sql + " and (1 = 0 ";
    	int listSize = organizationIds.size();
    	int toIndex = 1000;      	
    	for (int i = 0; i < organizationIds.size(); i+=1000) {    		                    
    		if (i+1000 > listSize) {                    
    			toIndex = listSize - i;
    		}     	            	            
    		List<String> splitList = organizationIds.subList(i, i + toIndex); 	
    		sql = sql + " or goa.organization_id in (?) ";
		    params.add(splitList);
    	}
		sql = sql + ")  ";
		// getParams is applied after the chunk group, so its values follow the chunk lists in
		// params.
		sql = this.getParams(sql, params, querys);
		
		sql += " ORDER BY goa.ADD_TIME desc ";
		
		return super.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Counts link rows per organization within one group. count(*) counts rows, not distinct
	 * accounts. groupId must not be null because it is trimmed.
	 */
	@Override
	public List<Map> statOrganizationAccountCountInGroup(String groupId) {
		List<Object> params = new ArrayList<>();
		
		String sql = " select  goa.organization_id as \"organizationId\" , count(*) as \"userCount\" " + 
								"  from TB_B_GROUP_ORG_ACCOUNT goa  " + 
								"inner join TB_B_ACCOUNT account on goa.account_id=account.id  " + 
								"inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
								"inner join TB_B_ORGANIZATION organization on goa.organization_id=organization.id  " + 
								"where 1=1 ";
		
			// The single group placeholder is the only "?", so adding its value after the GROUP BY
			// text keeps the order correct.
			sql += " and grp.id =? ";
			sql = sql + " group by goa.organization_id ";
			params.add(groupId.trim());
		
		return super.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Sets FLAG on a group's links. A blank organizationId or accountId widens the update: with
	 * only groupId "G", every link of G gets the flag; adding accountId "A" limits it to A's links
	 * in G. flag is bound as given.
	 */
	@Override
    @Transactional
    public void updateFlagByGroupIdOrganizationIdAccountId(String groupId,String organizationId,String accountId,String flag){
        if(StringUtils.isBlank(groupId)){
            throw new GoaValidateException("用户组ID不能为空");
        }
        
        List<Object> params = new ArrayList<>();
        String sql = "update TB_B_GROUP_ORG_ACCOUNT set FLAG = ? where GROUP_ID = ?";
        params.add(flag);
        params.add(groupId);
        
        if(StringUtils.isNotBlank(organizationId)) {
        	sql += " and ORGANIZATION_ID = ?";
        	params.add(organizationId);
        }
        if(StringUtils.isNotBlank(accountId)) {
        	sql += " and ACCOUNT_ID = ?";
        	params.add(accountId);
        }
        
        // excuteSql runs inside this method's @Transactional boundary.
        this.excuteSql(sql, params.toArray());
    }

	/**
	 * Returns the entity rows of one group whose FLAG is 'D'.
	 */
	@Override
	public  List<GroupOrganizationAccount> getFlagDelListByGroupId(String groupId) {
		List<Object> params = new ArrayList<>();
		params.add(groupId);
		String sql = "select * from TB_B_GROUP_ORG_ACCOUNT t where t.GROUP_ID = ? and FLAG = 'D'";

		return super.getListBySql(GroupOrganizationAccount.class, sql, params.toArray());
	}

	/**
	 * Deletes the links of a group whose organization is not in orgIds, keeping only the listed
	 * organizations. A null or empty orgIds deletes every link of the group.
	 */
	@Override
	@Transactional
	public void delGroupOrganizationAccountByGroupIdAndOrgIds(String groupId,Set<String> orgIds){
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}

		List<Object> params = new ArrayList<>();
		String sql = "delete from TB_B_GROUP_ORG_ACCOUNT where GROUP_ID =?";
		params.add(groupId);
		if(orgIds!= null && orgIds.size() > 0){
			List<String> idList = new ArrayList<>(orgIds);
			// The NOT IN chunks are joined with "and", because a row must be absent from every
			// chunk, and the "1 = 1" seed allows a leading "and". With 1500 orgIds this produces
			// two NOT IN lists, of 1000 and 500.
			sql = sql + " and (1 = 1 ";
			int listSize = idList.size();
			int toIndex = 1000;
			for (int i = 0; i < idList.size(); i+=1000) {
				if (i+1000 > listSize) {
					toIndex = listSize - i;
				}
				List<String> splitList = idList.subList(i, i + toIndex);
				sql = sql + " and ORGANIZATION_ID  not in (?) ";
				params.add(splitList);
			}
			sql = sql + ")  ";
		}

		this.excuteSql(sql, params.toArray());
	}

	/**
	 * Returns one row per distinct account and group. tmp adds that pair's organization ids, codes
	 * and names, and each list is sorted on its own, so positions across lists need not line up.
	 * account.state has no quoted alias, so its column name comes back in Oracle's upper case.
	 */
	@Override
	public PageModel<Map> getAccountPosts(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}

		List<Object> params = new ArrayList<>();
		String sql = " select DISTINCT goa.account_id as \"accountId\", goa.group_id as \"groupId\", account.account_name as \"accountName\", grp.code as \"groupCode\",grp.name as \"groupName\", accountUser.name as \"userName\", " +
				"account.organization_id as \"accountOrganizationId\",accountOrganization.code as \"accountOrganizationCode\", accountOrganization.name as \"accountOrganizationName\", " +
				"account.identity_type_id as \"accountIdentityTypeId\",accountIdentity.code as \"accountIdentityTypeCode\", accountIdentity.name as \"accountIdentityTypeName\", " +
				"account.birthday as \"birthday\",  account.state,account.account_expiry_date as \"accountExpiryDate\",account.is_data_center as \"isDataCenter\",grp.common \"common\",grp.description \"description\"," +
				"app.system_name as \"systemName\", tmp.organizationIds \"organizationIds\",tmp.organizationCodes \"organizationCodes\", tmp.organizationNames \"organizationNames\" " +
				" from TB_B_GROUP_ORG_ACCOUNT goa  " +
				" inner join TB_B_ACCOUNT account on goa.account_id=account.id  " +
				" inner join TB_B_GROUP grp on goa.group_id=grp.id  " +
				" left join TB_B_USER accountUser on account.user_id=accountUser.id  " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " +
				" left join TB_US_APPLICATION app on grp.APPLICATION_ID = app.APPLICATION_ID and grp.SYSTEM_ID = app.SYSTEM_ID " +
				" LEFT JOIN (SELECT goa.ACCOUNT_ID, goa.GROUP_ID, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT o.ID || ',') ORDER BY o.ID).GETCLOBVAL(), ',')) organizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT o.CODE || ',') ORDER BY o.CODE).GETCLOBVAL(), ',')) organizationCodes, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT o.NAME || ',') ORDER BY o.NAME).GETCLOBVAL(), ',')) organizationNames FROM TB_B_GROUP_ORG_ACCOUNT goa INNER JOIN TB_B_ORGANIZATION o ON goa.ORGANIZATION_ID = o.ID GROUP BY goa.ACCOUNT_ID, goa.GROUP_ID) tmp ON goa.GROUP_ID = tmp.GROUP_ID AND goa.ACCOUNT_ID = tmp.ACCOUNT_ID " +
				" where 1=1 ";
		
		// getParams may use every alias it references except refAccountLabel and refLabel, which
		// this query does not join.
		sql = this.getParams(sql, params, querys);
		
		return super.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Deletes a group's links that carry the given FLAG value. A blank groupId throws before any
	 * SQL runs.
	 */
	@Override
	@Transactional
	public void deleteByGroupIdAndFlag(String groupId,String flag){
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}

		List<Object> params = new ArrayList<>();
		String sql = " DELETE FROM TB_B_GROUP_ORG_ACCOUNT WHERE GROUP_ID = ? AND FLAG = ?";
		params.add(groupId);
		params.add(flag);

		this.excuteSql(sql, params.toArray());
	}


}
