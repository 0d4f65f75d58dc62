/*
 * Reads and writes the link rows in TB_B_ACCOUNT_ORGANIZATION that tie an account to an
 * organization under a root organization, each row flagged by a MAIN_ORG value. The list, page and
 * export queries share one shape. Each starts from a fixed select with joins ending in where 1=1.
 * getParams then appends optional AND filters from a query map, adding bind values to a list in
 * the same order as the placeholders. Finally a base-class query method runs the SQL with that
 * list as an array. Key lookups select whole link rows, and writes go through the JPA entity
 * manager or native SQL.
 */
package com.mirario.goa.account.repo.oracle;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountOrganization;
import com.mirario.goa.account.dto.AccountOrganizationStat;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring repository bean. Query execution, id generation and the entity manager come from
 * GeneralAbstractRepository, and the public methods implement AccountOrganizationRepository.
 */
@Repository
public class AccountOrganizationOracleRepository extends GeneralAbstractRepository implements AccountOrganizationRepository{
	
	/**
	 * Appends one AND clause for each non-blank entry of querys and pushes its bind values onto
	 * params in the placeholder order, then returns the longer string. The caller's sql must
	 * already end inside a WHERE clause and must join every alias used here. A null map returns
	 * sql unchanged. Values are read with ObjectUtils.toString, so a missing key or a null value
	 * becomes an empty string and its filter is skipped.
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys){
		if(querys!=null){
		
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				keyword = ("%" + keyword.trim() + "%").trim();
				// Eleven placeholders, each bound to the same pattern by the eleven adds below.
				// The number of adds must equal the number of ? or every later bind value shifts
				// by one. The input "abc" binds "%abc%", which matches a row when any listed
				// column contains abc.
				sql+=" and ( account.ACCOUNT_NAME like ? OR accountUser.name like ? OR accountIdentity.NAME like ? OR accountOrganization.name like ? OR userCertificateType.name like ? OR userGender.name like ? OR userNation.name like ? OR userCountry.name like ? OR userAddress.name like ? OR organization.name like ? OR accountUser.PHONE_NUMBER like ? )";
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
			}
			
			String userKeyword = ObjectUtils.toString(querys.get("userKeyword"));
			if (StringUtils.isNotBlank(userKeyword)) {
				userKeyword = ("%" + userKeyword.trim() + "%").trim();
				// Narrower search that only looks at the account name and the user name, binding
				// two values.
				sql+=" and ( account.ACCOUNT_NAME like ? OR accountUser.name like ? )";
				params.add(userKeyword);
				params.add(userKeyword);
			}

			// Set by the organization-scoped filters below (ids, rootOrganizationId,
			// organizationId, organizationIds, organizationName, accountOrganizationName,
			// organizationIdDirect) but not by accountId or accountIds. It gates the MAIN_ORG = 1
			// restriction further down.
			boolean hasRefAccountOrganizationWhereClause = false;
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				List<String> idList = Arrays.asList(ids.split(","));
				// The OR chain starts from the always-false 1 = 0, so each chunk can be added as
				// "or ... in (?)" in the same way. A value made only of commas splits into no
				// elements, which leaves (1 = 0 ) and matches no row.
				sql+=" and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				// Chunks hold at most 1000 ids, since Oracle rejects an IN expression list longer
				// than 1000. For 2500 ids, i=0 takes 0..1000 and i=1000 takes 1000..2000. At
				// i=2000 the check sets toIndex to 500, so the last chunk takes 2000..2500.
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) { 
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i,i+toIndex);
					sql+=" or refAccountOrganization.id in (?) ";
					// The whole sublist is added as a single parameter, matching the single ? in
					// its in (?).
					params.add(splitList);
				}
				sql+=")  ";
				hasRefAccountOrganizationWhereClause = true;
			}
			
			String rootOrganizationId = ObjectUtils.toString(querys.get("rootOrganizationId"));
			if (StringUtils.isNotBlank(rootOrganizationId)) {
				// getAccountOrganizationPage writes its root argument under this key, so this
				// clause carries its root scope.
				sql+=" and refAccountOrganization.root_organization_id =? ";
				params.add(rootOrganizationId.trim());
				hasRefAccountOrganizationWhereClause = true;
			}
			
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				// Filters on the account's own organization (alias accountOrganization), not on
				// the organization of the link row.
				sql+=" and accountOrganization.ID =? ";
				params.add(organizationId.trim());
				hasRefAccountOrganizationWhereClause = true;
			}
			
			String organizationIds = ObjectUtils.toString(querys.get("organizationIds"));
			if (StringUtils.isNotBlank(organizationIds)) {
				// Same chunking as ids, but matched against the link row's organization alias.
				List<String> organizationIdList = Arrays.asList(organizationIds.split(","));
				sql+=" and (1 = 0 ";
				int listSize = organizationIdList.size();
				int toIndex = 1000;
				for (int i = 0; i < organizationIdList.size(); i += 1000) {
					if (i + 1000 > listSize) { 
						toIndex = listSize - i;
					}
					List<String> splitList = organizationIdList.subList(i,i+toIndex);
					sql+=" or organization.id in (?) ";
					params.add(splitList);
				}
				sql+=")  ";
				hasRefAccountOrganizationWhereClause =  true;
			}
			
			String accountId = ObjectUtils.toString(querys.get("accountId"));
			if (StringUtils.isNotBlank(accountId)) {
				// The account filters narrow the account but leave
				// hasRefAccountOrganizationWhereClause unchanged.
				sql+=" and refAccountOrganization.account_id =? ";
				params.add(accountId.trim());
			}

			String accountIds = ObjectUtils.toString(querys.get("accountIds"));
			if (StringUtils.isNotBlank(accountIds)) {
				// Chunked exactly like ids, against the link row's account_id.
				List<String> accountIdList = Arrays.asList(accountIds.split(","));
				sql+=" and (1 = 0 ";
				int listSize = accountIdList.size();
				int toIndex = 1000;
				for (int i = 0; i < accountIdList.size(); i += 1000) {
					if (i + 1000 > listSize) { 
						toIndex = listSize - i;
					}
					List<String> splitList = accountIdList.subList(i,i+toIndex);
					sql+=" or refAccountOrganization.account_id in (?) ";
					params.add(splitList);
				}
				sql+=")  ";
			}

			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				// trim runs after the % signs are added, so spaces in the input stay in the
				// pattern: " ab " binds "% ab %".
				organizationName = "%" + organizationName + "%";
				sql+=" and organization.name like ? ";
				params.add(organizationName.trim());
				hasRefAccountOrganizationWhereClause = true;
			}
			
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if (StringUtils.isNotBlank(accountOrganizationName)) {
				accountOrganizationName = "%" + accountOrganizationName + "%";
				sql+=" and accountOrganization.name like ? ";
				params.add(accountOrganizationName.trim());
				hasRefAccountOrganizationWhereClause = true;
			}

			String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
			if (StringUtils.isNotBlank(organizationIdDirect)) {
				// Bound as one string value, unlike organizationIds, which is split on commas and
				// chunked.
				sql+=" and refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(organizationIdDirect);
				hasRefAccountOrganizationWhereClause = true;
			}

			String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
			// With multiOrgRelation "1", an organization-scoped search keeps only main links
			// (MAIN_ORG = 1). With no organization-scoped filter, or with any other value, links
			// of every MAIN_ORG value stay in.
			if (hasRefAccountOrganizationWhereClause) {
				if ("1".equals(multiOrgRelation)) {
					sql+=" and refAccountOrganization.MAIN_ORG = 1 ";
				}
			}

			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				// Exact match on the trimmed account name, unlike the like-based userName filter
				// below.
				sql+=" and account.account_name = ? ";
				params.add(accountName.trim());
			}
			
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql+=" and accountUser.PHONE_NUMBER = ? ";
				params.add(phoneNumber.trim());
			}

			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				userName = "%" + userName + "%";
				sql+=" and accountUser.name like ? ";
				params.add(userName.trim());
			}
			
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql+=" and account.identity_type_id =? ";
				params.add(identityTypeId.trim());
			}

			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			if (StringUtils.isNotBlank(identityTypeName)) {
				// This filter and certificateName, genderName, nationName and addressName bind the
				// trimmed input to like without adding %. They match only as far as the caller's
				// own text works as a pattern, so plain text without wildcards must equal the
				// column value.
				sql+=" and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}
			
			String certificateName = ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql+=" and userCertificateType.name like ? ";
				params.add(certificateName.trim());
			}

			String activation = ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql+=" and account.activation =? ";
				params.add(activation.trim());
			}

			String state = ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql+=" and account.state =? ";
				params.add(state.trim());
			}
			// Expiry range bounds. Each string is parsed by DateUtils.getDateByStr; the start then
			// goes through getMinTime and the end through getMaxTime before either is bound as a
			// Date.
			String startAccountExpiryDate = ObjectUtils.toString(querys.get("startAccountExpiryDate"));
			if (StringUtils.isNotBlank(startAccountExpiryDate)) {
				sql+=" and account.account_expiry_date >= ?";
				Date d = DateUtils.getMinTime(DateUtils.getDateByStr(startAccountExpiryDate.trim()));
				params.add(d);
			}
			String endAccountExpiryDate = ObjectUtils.toString(querys.get("endAccountExpiryDate"));
			if (StringUtils.isNotBlank(endAccountExpiryDate)) {
				sql+=" and account.account_expiry_date <= ?";
				Date d = DateUtils.getMaxTime(DateUtils.getDateByStr(endAccountExpiryDate.trim()));
				params.add(d);
			}
			String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
			if (StringUtils.isNotBlank(accountExpiryState)) {
				//过期状态:(-1-长期有效, 0-未过期, 1-已过期)
				String today = DateUtils.today();
				// -1 needs no bind value, while 0 and 1 each bind today's date parsed from
				// DateUtils.today(). Any other value adds no clause.
				if ("-1".equals(accountExpiryState)) {
					sql+=" and ( account.ACCOUNT_EXPIRY_DATE is null ) ";
				} else if ("0".equals(accountExpiryState)) {
					sql+=" and ( account.ACCOUNT_EXPIRY_DATE >= ? ) ";
					Date d = DateUtils.getDateByStr(today.trim());
					params.add(d);
				} else if ("1".equals(accountExpiryState)) {
					// The is not null test keeps accounts with a null expiry out of the expired
					// set.
					sql+=" and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
					Date d = DateUtils.getDateByStr(today.trim());
					params.add(d);
				}
			}
			
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql+=" and accountUser.gender_id =? ";
				params.add(genderId.trim());
			}

			String genderName = ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql+=" and userGender.name like ? ";
				params.add(genderName.trim());
			}
			
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql+=" and accountUser.nation_id =? ";
				params.add(nationId.trim());
			}

			String nationName = ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql+=" and userNation.name like ? ";
				params.add(nationName.trim());
			}
			
			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql+=" and accountUser.country_id =? ";
				params.add(countryId.trim());
			}

			String countryName = ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				// Unlike the other dictionary-name filters, the country name uses equality, not
				// like.
				sql+=" and userCountry.name =? ";
				params.add(countryName.trim());
			}
			
			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql+=" and accountUser.address_id =? ";
				params.add(addressId.trim());
			}

			String addressName = ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql+=" and userAddress.name like ? ";
				params.add(addressName.trim());
			}
			
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql+=" and accountUser.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}

			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				// With hashing enabled, the clause compares the hash column against the hash of
				// the uppercased, trimmed number; otherwise it compares the plain column. The add
				// below uppercases and trims whichever value certificateNumber ends up holding.
				if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()){
					sql+=" and accountUser.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				}else{
					sql+=" and accountUser.certificate_number =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}

			// Read as an Integer through MapBeanUtils and skipped when absent. It is independent
			// of the multiOrgRelation rule above, so both can add MAIN_ORG clauses to the same
			// query.
			Integer mainOrg = MapBeanUtils.getInteger(querys,"mainOrg");
			if (mainOrg != null) {
				sql+=" and refAccountOrganization.MAIN_ORG =? ";
				params.add(mainOrg);
			}
			String accountLocked = ObjectUtils.toString(querys.get("accountLocked"));
			if (StringUtils.isNotBlank(accountLocked)) {
			    // "0" also matches rows whose lock flag is null, so an unset flag counts with the
			    // unlocked rows. Any other value must equal the column exactly, and either branch
			    // binds one value.
			    if("0".equals(accountLocked)){
				sql+=" and (account.ACCOUNT_LOCKED =? or account.ACCOUNT_LOCKED is null)";
			    }else{
				sql+=" and account.ACCOUNT_LOCKED =? ";
			    }
				params.add(accountLocked.trim());
			}

			String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
			if (StringUtils.isNotBlank(isDataCenter)) {
				sql+=" and account.IS_DATA_CENTER =? ";
				params.add(isDataCenter.trim());
			}

		}
		return sql;
	}		
	
	/**
	 * Lightweight list of account-organization links with account, organization and user names. It
	 * joins the tables referenced by getParams' filters.
	 */
	@Override
    public List<Map> getAccountOrganizationList(Map<String, Object> querys){
    	List<Object> params = new ArrayList<Object>();
		String sql=" select  refAccountOrganization.id as \"id\",refAccountOrganization.root_organization_id as \"rootOrganizationId\",refAccountOrganization.account_id as \"accountId\",refAccountOrganization.organization_id as \"organizationId\","
                + "  account.account_name as \"accountName\","
                + "  organization.name as \"organizationName\","
                + "  accountUser.name as \"userName\""
                + "  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization"
                + "  inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id"
                + "  inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id"
				+ "  left join TB_B_USER accountUser on account.user_id=accountUser.id"
				+ "  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id"
				+ "  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id"
				+ "  left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id"
				+ "  left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id"
				+ "  left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id"
				+ "  left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id"
				+ "  left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id"
                + "  where 1=1 ";
		  // Every alias named by getParams' filters, such as accountIdentity or userGender, is
		  // joined above.
		  sql = getParams(sql,params,querys);
    	// Returns every matching row unpaged, with bind values in the order getParams added them.
    	return this.getListBySql(Map.class, sql, params.toArray());
    }
    
    /**
     * Pages the link rows whose organization is in refOrganizationIds and whose root is
     * rootOrganizationId, newest ADD_TIME first. The caller's querys map is changed, because the
     * root id is written into it for getParams to filter on. A null root is read back as an empty
     * string, so no root filter is added.
     */
    @Override
    public PageModel<Map> getAccountOrganizationPage(String rootOrganizationId,
    		List<String> refOrganizationIds, boolean loadAll, Integer pageIndex, Integer pageSize,
                Map<String, Object> querys) {
    	
    	// loadAll replaces the paging arguments, asking getScrollSqlData for page 0 with a page
    	// size of Integer.MAX_VALUE.
    	if(loadAll){
    		pageIndex = 0;
    		pageSize = Integer.MAX_VALUE;
    	}
		querys.put("rootOrganizationId", rootOrganizationId);
    	List<Object> params = new ArrayList<Object>();
		// The tmp subquery gathers, for each account, the ids and names of its links with MAIN_ORG
		// '0', each joined by commas with LISTAGG. Because of the left join, both columns are null
		// for accounts without such links. The expiry date comes back as YYYY-MM-DD text, or as a
		// fixed label when it is null.
		String sql=" select  refAccountOrganization.id as \"id\",refAccountOrganization.root_organization_id as \"rootOrganizationId\",refAccountOrganization.account_id as \"accountId\",refAccountOrganization.organization_id as \"organizationId\","
                + "  account.user_id as \"userId\","
                + "  account.account_name as \"accountName\","
                + "  organization.name as \"organizationName\","
                + "  accountUser.name as \"userName\","
                + "  accountOrganization.name as \"accountOrganizationName\","
                + "  account.identity_type_id as \"identityTypeId\","
                + "accountIdentity.code as \"identityTypeCode\","
                + "  accountIdentity.name as \"identityTypeName\","
                + "  account.state as \"state\","
                + "  account.birthday as \"birthday\","
                + "  (CASE WHEN account.account_expiry_date is null THEN '长期有效'" + "  ELSE " + " to_char(account.account_expiry_date, 'YYYY-MM-DD')" + "  END ) as \"accountExpiryDate\","
                + "  account.is_data_center as \"isDataCenter\", account.ACTIVATION as \"activation\", account.ACCOUNT_LOCKED as \"accountLocked\", "
                + " tmp.PART_TIME_ORGANIZATION_IDS as \"partTimeOrganizationIds\", tmp.PART_TIME_ORGANIZATION_NAMES as \"partTimeOrganizationNames\""
                + "  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization"
                + "  inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id"
                + "  inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id"
                + "  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id"
                + "  left join TB_B_USER accountUser on account.user_id=accountUser.id"
				+ "  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id"
				+ "  left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id"
				+ "  left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id"
				+ "  left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id"
				+ "  left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id"
				+ "  left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id"
				+ "  LEFT JOIN ( SELECT aoc.ACCOUNT_ID \"ACCOUNT_ID\", LISTAGG ( aoco.ID, ',' ) \"PART_TIME_ORGANIZATION_IDS\", LISTAGG ( aoco.NAME, ',' ) \"PART_TIME_ORGANIZATION_NAMES\""
				+ "  FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID"
				+ "  WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.ACCOUNT_ID = refAccountOrganization.account_id"
                + "  where 1=1 ";
	        // 组织ID按每1000个一批拼接 in 条件
	        sql += " and (1 = 0 ";
	        // An empty refOrganizationIds leaves (1 = 0 ), so the page is empty. The chunk values
	        // are added before getParams runs because their placeholders come first in the SQL.
	        int listSize = refOrganizationIds.size();
	        int toIndex = 1000;
	        for (int i = 0; i < refOrganizationIds.size(); i += 1000) {
	            if (i + 1000 > listSize) { //作用为toIndex最后没有1000条数据则剩余几条数据就读几条
	                toIndex = listSize - i;
	            }
	            List<String> splitList = refOrganizationIds.subList(i, i + toIndex);
	            sql += " or organization.id in (?) ";

	            params.add(splitList);
	        }
	        sql += ")  ";
		  // getParams must run after the chunk clause and before order by, so placeholders and
		  // params stay in the same order.
		  sql = getParams(sql,params,querys);
		  sql += " order by refAccountOrganization.ADD_TIME desc ";
	    return this.getScrollSqlData(Map.class, pageIndex,		pageSize, sql, params.toArray());
    }

    /**
     * Pages link rows filtered only by querys, newest first. The organization id, code and name
     * reported are those of the account's own organization, not of the linked one. So an account
     * with several link rows appears once per row, each showing the same organization. loadAll
     * works as in getAccountOrganizationPage.
     */
    @Override
    public PageModel<Map> getOrganizationAccountsPage(
    		boolean loadAll,
    		Integer pageIndex, 
    		Integer pageSize,
            Map<String, Object> querys) {
    	
    	if(loadAll){
    		pageIndex = 0;
    		pageSize = Integer.MAX_VALUE;
    	}
		
    	List<Object> params = new ArrayList<Object>();
		String sql=" select "
                + " refAccountOrganization.account_id as \"accountId\","
                + "  account.user_id as \"userId\","
                + "  account.account_name as \"accountName\","
                + "  accountUser.name as \"userName\","
				+ "  accountOrganization.id as \"organizationId\","
				+ "  accountOrganization.code as \"organizationCode\","
				+ "  accountOrganization.name as \"organizationName\","
                + "  account.identity_type_id as \"identityTypeId\","
                + "accountIdentity.code as \"identityTypeCode\","
                + "  accountIdentity.name as \"identityTypeName\","
                + "  account.state as \"state\","
                + "  (CASE WHEN account.account_expiry_date is null THEN '长期有效'" + "  ELSE " + " to_char(account.account_expiry_date, 'YYYY-MM-DD')" + "  END ) as \"accountExpiryDate\","
                + "  account.is_data_center as \"isDataCenter\", account.ACTIVATION as \"activation\", account.ACCOUNT_LOCKED as \"accountLocked\", "
				+ " tmp.PART_TIME_ORGANIZATION_IDS as \"partTimeOrganizationIds\", tmp.PART_TIME_ORGANIZATION_NAMES as \"partTimeOrganizationNames\""
                + "  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization"
                + "  inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id"
                + "  inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id"
                + "  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id"
                + "  left join TB_B_USER accountUser on account.user_id=accountUser.id"
				+ "  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id"
				+ "  left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id"
				+ "  left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id"
				+ "  left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id"
				+ "  left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id"
				+ "  left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id"
				+ "  LEFT JOIN ( SELECT aoc.ACCOUNT_ID \"ACCOUNT_ID\", LISTAGG ( aoco.ID, ',' ) \"PART_TIME_ORGANIZATION_IDS\", LISTAGG ( aoco.NAME, ',' ) \"PART_TIME_ORGANIZATION_NAMES\""
				+ "  FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID"
				+ "  WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.ACCOUNT_ID = refAccountOrganization.account_id"
                + "  where 1=1 ";
		  sql = getParams(sql,params,querys);
		  sql += " order by refAccountOrganization.ADD_TIME desc ";
		  return this.getScrollSqlData(Map.class, pageIndex,		pageSize, sql, params.toArray());
    }
    
    /**
     * Uses the same joins and filters as the page queries, but turns codes into display text in
     * SQL. State NORMAL, FREEZE and WRITTENOFF each map to a label, and any other state maps to an
     * empty string. is_data_center, activation and ACCOUNT_LOCKED map 1 to one label and every
     * other value, null included, to the other. The user name is aliased name here, not userName.
     */
    @Override
    public PageModel<Map> exportAccountOrganizationPage(Integer pageIndex, Integer pageSize,
            Map<String, Object> querys) {

        List<Object> params = new ArrayList<Object>();
        String sql = " select  refAccountOrganization.id as \"id\",refAccountOrganization.root_organization_id as \"rootOrganizationId\",refAccountOrganization.account_id as \"accountId\",refAccountOrganization.organization_id as \"organizationId\","
                + "  account.account_name as \"accountName\","
                + "  organization.name as \"organizationName\","
                + "  accountUser.name as \"name\","
                + "  accountOrganization.name as \"accountOrganizationName\","
                + "  account.identity_type_id as \"identityTypeId\","
                + "accountIdentity.code as \"identityTypeCode\","
                + "  accountIdentity.name as \"identityTypeName\","
                + "  account.birthday as \"birthday\","
                + "  (CASE account.state WHEN 'NORMAL' THEN '正常'       \t\t\t\t"
                + "      WHEN 'FREEZE' THEN '冻结' \t\t\t\t\t\t\t"
                    + "        WHEN 'WRITTENOFF' THEN '注销'                      "
                    + "ELSE  ''  END" + " ) as \"state\","
                + " (CASE WHEN account.account_expiry_date is null THEN '长期有效'" + "  ELSE " + " to_char(account.account_expiry_date, 'YYYY-MM-DD')" + "  END ) as \"accountExpiryDate\","
                + "  (CASE WHEN account.is_data_center = 1 THEN '同步'" + "  ELSE " + " '自定义'" + "  END ) as \"isDataCenter\","
                + "  (CASE WHEN account.activation = 1 THEN '激活'" + "  ELSE " + " '未激活'" + "  END ) as \"activation\","
                + "  (CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'" + "  ELSE " + " '未锁定'" + "  END ) as \"accountLocked\","
                + "  tmp.PART_TIME_ORGANIZATION_IDS as \"partTimeOrganizationIds\" , "
                + "tmp.PART_TIME_ORGANIZATION_NAMES as \"partTimeOrganizationNames\""
                + "  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization"
                + "  inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id"
                + "  inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id"
                + "  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id"
                + "  left join TB_B_USER accountUser on account.user_id=accountUser.id"
                + "  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id"
                + "  left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id"
                + "  left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id"
                + "  left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id"
                + "  left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id"
                + "  left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id"
                + "  LEFT JOIN ( SELECT aoc.ACCOUNT_ID \"ACCOUNT_ID\", LISTAGG ( aoco.ID, ',' ) \"PART_TIME_ORGANIZATION_IDS\", LISTAGG ( aoco.NAME, ',' ) \"PART_TIME_ORGANIZATION_NAMES\""
                + "  FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID"
                + "  WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.ACCOUNT_ID = refAccountOrganization.account_id"
                + "  where 1=1 ";
          sql = getParams(sql, params, querys);
          sql += " order by refAccountOrganization.ADD_TIME desc ";
      return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }
	
    /**
     * Loads every link row of one account under one root. NOT_SUPPORTED runs it outside any
     * transaction and suspends a caller's. Blank ids fail with GoaValidateException before any
     * query runs, and both ids are trimmed before binding.
     */
    @Transactional(propagation= Propagation.NOT_SUPPORTED)
	@Override
	public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId, String accountId){
        if(StringUtils.isBlank(rootOrganizationId)) {
   		    throw new GoaValidateException("根组织结构ID不能为空");
   		}
        if(StringUtils.isBlank(accountId)) {
   		    throw new GoaValidateException("账户ID不能为空");
   		}
		List<Object> params = new ArrayList<Object>();
		String sql=" select refAccountOrganization.*"
			+"  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization"
			+"  where 1=1 "
			+"   and refAccountOrganization.root_organization_id=? "
			+"   and refAccountOrganization.account_id=? ";
   		params.add(rootOrganizationId.trim());
   		params.add(accountId.trim());
   		return this.getListBySql(AccountOrganization.class, sql, params.toArray());
	}

	/**
	 * Like the two-key lookup, but limits MAIN_ORG by multiOrgRelation. "3" allows 1, 0 and 2; "2"
	 * allows 1 and 0. Any other value, null included, allows only 1.
	 */
	@Transactional(propagation= Propagation.NOT_SUPPORTED)
	@Override
	public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId, String accountId, String multiOrgRelation){
		if(StringUtils.isBlank(rootOrganizationId)) {
			throw new GoaValidateException("根组织结构ID不能为空");
		}
		if(StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户ID不能为空");
		}
		List<Object> params = new ArrayList<Object>();
		String sql=" select refAccountOrganization.*"
				+"  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization"
				+"  where 1=1 "
				+"   and refAccountOrganization.root_organization_id=? "
				+"   and refAccountOrganization.account_id=? ";
		if("3".equals(multiOrgRelation)) {
            sql += " and (refAccountOrganization.MAIN_ORG = 1 or refAccountOrganization.MAIN_ORG = 0 or refAccountOrganization.MAIN_ORG = 2)";
        }else if("2".equals(multiOrgRelation)) {
            sql += " and (refAccountOrganization.MAIN_ORG = 1 or refAccountOrganization.MAIN_ORG = 0)";
        }else{
            sql += " and refAccountOrganization.MAIN_ORG = 1";
        }
		// The MAIN_ORG clause has no placeholder, so only the two key values are bound.
		params.add(rootOrganizationId.trim());
		params.add(accountId.trim());
		return this.getListBySql(AccountOrganization.class, sql, params.toArray());
	}

	/**
	 * Exact MAIN_ORG match on top of the two keys. A null mainOrg binds null, and = null matches
	 * no row in SQL.
	 */
	@Transactional(propagation= Propagation.NOT_SUPPORTED)
	@Override
	public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId, String accountId, Integer mainOrg){
        if(StringUtils.isBlank(rootOrganizationId)) {
   		    throw new GoaValidateException("根组织结构ID不能为空");
   		}
        if(StringUtils.isBlank(accountId)) {
   		    throw new GoaValidateException("账户ID不能为空");
   		}
		List<Object> params = new ArrayList<Object>();
		String sql=" select refAccountOrganization.*"
			+"  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization"
			+"  where 1=1 "
			+"   and refAccountOrganization.root_organization_id=? "
			+"   and refAccountOrganization.account_id=? "
			+"   and refAccountOrganization.MAIN_ORG=? ";
   		params.add(rootOrganizationId.trim());
   		params.add(accountId.trim());
   		params.add(mainOrg);
   		return this.getListBySql(AccountOrganization.class, sql, params.toArray());
	}

    /**
     * Counts accounts per organization over the link rows, grouped by organization id.
     * count(account.ID) skips links whose account row is missing. organizationIds is chunked as in
     * getParams, and state filters on the account. Organizations with no matching link row do not
     * appear in the result.
     */
    @Override
    public List<AccountOrganizationStat> statOrganizationAccountCount(Map<String, Object> querys) {
        List<Object> params = new ArrayList<Object>();
        String sql = " select organization.ID as organizationId, count(account.ID) as accountCount ";
        sql += " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization ";
        sql += " left join TB_B_ACCOUNT account on refAccountOrganization.ACCOUNT_ID = account.ID ";
        sql += " left join TB_B_ORGANIZATION organization on refAccountOrganization.ORGANIZATION_ID=organization.ID ";
        sql += " where 1=1 ";
        
        String organizationIds = ObjectUtils.toString(querys.get("organizationIds"));
        if (StringUtils.isNotBlank(organizationIds)) {
            List<String> organizationIdList = Arrays.asList(organizationIds.split(","));
            sql += " and (1 = 0 ";
            int listSize = organizationIdList.size();
            int toIndex = 1000;
            for (int i = 0; i < organizationIdList.size(); i += 1000) {
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = organizationIdList.subList(i, i + toIndex);
                sql += " or organization.ID in (?) ";
                params.add(splitList);
            }
            sql += ")  ";
        }

        String mainOrg = MapBeanUtils.getString(querys, "mainOrg");
        if (StringUtils.isNotBlank(mainOrg)) {
            // mainOrg arrives as a comma list, for example "0,1", split into a list and bound as
            // one parameter for in (?).
            sql += " and refAccountOrganization.MAIN_ORG in (?) ";
            params.add(Arrays.asList(mainOrg.split(",")));
        }

        String state = MapBeanUtils.getString(querys, "state");
        if (StringUtils.isNotBlank(state)) {
            sql += " and account.STATE =? ";
            params.add(state.trim());
        }

        sql += " group by organization.ID ";
        return this.getScrollSqlDataList(AccountOrganizationStat.class, sql, -1, -1, params.toArray());
    }
	
	/**
	 * Values are bound as given, without trimming or checks, and a null key matches nothing
	 * because = null is never true. getSqlEntity returns the entity found for the four columns.
	 */
	@Override
	public AccountOrganization findByCompositeKeys(String rootOrganizationId, String accountId,String organizationId,Integer mainOrg){
		List<Object> params = new ArrayList<Object>();
		params.add(rootOrganizationId);
		params.add(accountId);
		params.add(organizationId);
		params.add(mainOrg);
		String sql="select refAccountOrganization.*"
			+"  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization"
			+"  where 1=1 "
			+"   and refAccountOrganization.ROOT_ORGANIZATION_ID=? "
			+"   and refAccountOrganization.ACCOUNT_ID=? "
			+"   and refAccountOrganization.ORGANIZATION_ID=? "
			+"   and refAccountOrganization.MAIN_ORG=? ";
        return this.getSqlEntity(AccountOrganization.class, sql, params.toArray());
	}
	
	/**
	 * organizationIds and mainOrgs are each bound as one list parameter for their in (?). They are
	 * not chunked, unlike the id filters in getParams.
	 */
	@Override
	public List<AccountOrganization> findByCompositeKeys(String rootOrganizationId, String accountId,List<String> organizationIds,List<Integer> mainOrgs){
		List<Object> params = new ArrayList<Object>();
		params.add(rootOrganizationId);
		params.add(accountId);
		params.add(organizationIds);
		params.add(mainOrgs);
		String sql="select refAccountOrganization.*"
			+"  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization"
			+"  where 1=1 "
			+"   and refAccountOrganization.ROOT_ORGANIZATION_ID=? "
			+"   and refAccountOrganization.ACCOUNT_ID=? "
			+"   and refAccountOrganization.ORGANIZATION_ID in (?) "
			+"   and refAccountOrganization.MAIN_ORG in (?) ";
        return this.getScrollSqlDataList(AccountOrganization.class, sql, -1, -1, params.toArray());
	}
	
	/**
	 * Returns every link row of the account, across all roots and MAIN_ORG values, with the value
	 * bound untrimmed.
	 */
	@Override
	public List<AccountOrganization> findByAccount(String accountId){
		List<Object> params = new ArrayList<Object>();
		params.add(accountId);
		String sql="select refAccountOrganization.*"
			+"  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization"
			+"  where 1=1 "
			+"   and refAccountOrganization.ACCOUNT_ID=? ";
        return this.getScrollSqlDataList(AccountOrganization.class, sql, -1, -1, params.toArray());
	}
	
	/**
	 * Builds and persists a new link row with a generated id, deleted set to false, the current
	 * username as the adder and the current time. No check looks for an existing row with the same
	 * keys. Inside the transaction, persist only queues the insert, which runs at flush or commit.
	 */
	@Transactional
	@Override
	public void createAccountOrganization(Organization rootOrganization, Account account, Organization organization, Integer mainOrg){
		AccountOrganization accountOrganization = new AccountOrganization();
		accountOrganization.setAccount(account);
		accountOrganization.setOrganization(organization);
		accountOrganization.setRootOrganization(rootOrganization);
        accountOrganization.setId(this.generateId());
		accountOrganization.setDeleted(false);
		accountOrganization.setAddAccount(CurrentUserUtil.currentUsername());
		accountOrganization.setAddTime(new Date());
		accountOrganization.setMainOrg(mainOrg);
		this.getEntityManager().persist(accountOrganization);
	}
	
	
	/**
	 * A null entity or a blank id does nothing. JPA remove needs a managed entity; a detached one
	 * makes the entity manager throw IllegalArgumentException.
	 */
	@Transactional
	@Override
	public void delete(AccountOrganization accountOrganization){
        if (accountOrganization != null && StringUtils.isNotBlank(accountOrganization.getId())) {
            this.getEntityManager().remove(accountOrganization);
        }
	}
	
	/**
	 * Deletes and logs each id in turn inside one transaction. A runtime exception on a later id
	 * rolls back the earlier deletes under Spring's default rollback rule. A null or empty array
	 * fails with GoaValidateException before anything is deleted.
	 */
	@Transactional
	@Override
	public void deleteByKeys(String[] ids){
		if(ids==null||ids.length<1){
			throw new GoaValidateException("ID数组不能为空");
		}
		for(String id:ids){
			this.deleteByKey(AccountOrganization.class, id);
			LogUtils.infoTag(LogUtils.UPDATE, "删除账户标签关系  ID为："+id);
		}
	}
	
	/**
	 * Native delete of the account's link rows with the given MAIN_ORG. For example, mainOrg 0
	 * removes the rows the page queries list as part-time organizations and keeps the main link.
	 * The delete skips the entity manager, so entities already loaded in the persistence context
	 * are not updated. A null mainOrg deletes nothing.
	 */
	@Transactional
	@Override
	public void delByAccountId(String accountId, Integer mainOrg){
		if(StringUtils.isBlank(accountId)) {
   		    throw new GoaValidateException("accountId不能为空");
   		}
		List<Object> params = new ArrayList<Object>();
		String sql=" delete from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID=? and MAIN_ORG=?";
   		params.add(accountId);
   		params.add(mainOrg);
		this.excuteSql(sql, params.toArray());
	}
}
