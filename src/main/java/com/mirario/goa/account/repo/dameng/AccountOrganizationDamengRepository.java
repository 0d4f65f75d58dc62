/*
 * Builds and runs parameterized SQL over the account-to-organization relation table
 * TB_B_ACCOUNT_ORGANIZATION, joined to accounts, organizations, users, identity types and
 * dictionary rows, and writes relation rows through the JPA entity manager. The map-based list
 * query and the paged and export queries share the private builder getParams. getParams appends "
 * and ..." clauses to a statement ending in "where 1=1" and pushes the matching bind values into a
 * list in the same order. The caller then adds any ordering and passes both to a base-class query
 * method. Long comma-separated ID lists are bound in chunks of 1000, each chunk OR-ed into a "(1 =
 * 0 ...)" group. Lookups by root organization and account reject blank IDs with
 * GoaValidateException, and writes run inside Spring transactions.
 */
package com.mirario.goa.account.repo.dameng;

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
 * 机构账号关系表[TB_B_ACCOUNT_ORGANIZATION]数据仓库实现类
 * 
 */

@Repository
public class AccountOrganizationDamengRepository extends GeneralAbstractRepository implements AccountOrganizationRepository {

	/**
	 * Appends one clause per non-blank entry of querys and adds its bind values to params in the
	 * exact order of its placeholders, returning the extended string. The sql passed in must
	 * already end in a WHERE clause such as "where 1=1" and must join every alias used here
	 * (account, accountUser, accountIdentity, accountOrganization, organization,
	 * refAccountOrganization and the dictionary aliases). A null querys leaves sql and params
	 * unchanged. Absent keys become "" through ObjectUtils.toString and are skipped.
	 */
	private String getParams(String sql,List<Object> params,Map<String,Object> querys ){
		if(querys!=null){
			// 模糊查询参数
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			// The keyword clause holds 11 LIKE placeholders, so exactly 11 copies are added below.
			// Adding or removing a column in the OR group needs the same change to the add calls,
			// or every later value binds to the wrong placeholder.
			if (StringUtils.isNotBlank(keyword)) {
				// Example: " bob " is trimmed and wrapped as "%bob%", which matches the text
				// anywhere in each column.
				keyword = ("%" + keyword.trim() + "%").trim();
				sql += " and ( account.ACCOUNT_NAME like ? OR accountUser.name like ? OR accountIdentity.NAME like ? OR accountOrganization.name like ? OR userCertificateType.name like ? OR userGender.name like ? OR userNation.name like ? OR userCountry.name like ? OR userAddress.name like ? OR organization.name like ? OR accountUser.PHONE_NUMBER like ? )";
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
			// 账号名或姓名模糊查询
			String userKeyword = ObjectUtils.toString(querys.get("userKeyword"));
			// Narrower search on account name and user name only; if keyword is also given, both
			// clauses are AND-ed.
			if (StringUtils.isNotBlank(userKeyword)) {
				userKeyword = ("%" + userKeyword.trim() + "%").trim();
				sql += " and ( account.ACCOUNT_NAME like ? OR accountUser.name like ? )";
				params.add(userKeyword);
				params.add(userKeyword);
			}
			
			// Set by the filters that narrow which organization relation rows match: ids,
			// rootOrganizationId, organizationId, organizationIds, organizationName,
			// accountOrganizationName and organizationIdDirect. accountId and accountIds leave it
			// false. It gates the main-organization restriction further down.
			boolean hasRefAccountOrganizationWhereClause = false;
			// IDs
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				// ids is a comma-separated string; split does not trim, so "a, b" yields " b" with
				// a leading space.
				List<String> idList = Arrays.asList(ids.split(","));
				// "1 = 0" seeds the group so that every chunk can begin with "or". The group is
				// true when the id falls in any chunk.
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				// Example with 2500 ids: i=0 takes subList(0,1000) and i=1000 takes
				// subList(1000,2000). At i=2000, 3000 > 2500, so toIndex becomes 500 and the chunk
				// is subList(2000,2500). toIndex changes only on the final pass, where it holds
				// the remainder.
				for (int i = 0; i < idList.size(); i += 1000) {
					// 作用为toIndex最后没有1000条数据则剩余几条splitList中就装几条
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or refAccountOrganization.id in (?) ";
					// Each chunk list goes in as one parameter for its single "in (?)"
					// placeholder; turning the list into values is left to the base-class query
					// method.
					params.add(splitList);
				}
				// Closes the group opened by "(1 = 0 ".
				sql += ")  ";
				hasRefAccountOrganizationWhereClause = true;
			}
			
			// 根组织结构ID
			String rootOrganizationId = ObjectUtils.toString(querys.get("rootOrganizationId"));
			if (StringUtils.isNotBlank(rootOrganizationId)) {
				// getAccountOrganizationPage always writes this key into querys, so this clause
				// applies there whenever its root ID is non-blank.
				sql += " and refAccountOrganization.root_organization_id =? ";
				params.add(rootOrganizationId.trim());
				hasRefAccountOrganizationWhereClause = true;
			}
			// 所属组织机构id
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				// Filters on the account's own organization, joined through
				// account.organization_id, not on the organization of the relation row.
				sql += " and accountOrganization.ID =? ";
				params.add(organizationId.trim());
				hasRefAccountOrganizationWhereClause = true;
			}

			String organizationIds = ObjectUtils.toString(querys.get("organizationIds"));
			if(StringUtils.isNotBlank(organizationIds)){
				// Same 1000-item chunking as for ids, matched against the relation's organization
				// (organization.id).
				List<String> organizationIdList = Arrays.asList(organizationIds.split(","));
				sql += " and (1 = 0 ";
				int listSize = organizationIdList.size();
				int toIndex = 1000;
				for (int i = 0; i < organizationIdList.size(); i += 1000) {
					// 作用为toIndex最后没有1000条数据则剩余几条splitList中就装几条
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = organizationIdList.subList(i, i + toIndex);
					sql += " or organization.id in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
				hasRefAccountOrganizationWhereClause = true;
			}
			// 所属账号id
			String accountId = ObjectUtils.toString(querys.get("accountId"));
			// Filters relation rows by account without setting
			// hasRefAccountOrganizationWhereClause.
			if (StringUtils.isNotBlank(accountId)) {
				sql += " and refAccountOrganization.account_id =? ";
				params.add(accountId.trim());
			}
			String accountIds = ObjectUtils.toString(querys.get("accountIds"));
			if(StringUtils.isNotBlank(accountIds)){
				// Same chunked OR group, on refAccountOrganization.account_id.
				List<String> accountIdList = Arrays.asList(accountIds.split(","));
				sql += " and (1 = 0 ";
				int listSize = accountIdList.size();
				int toIndex = 1000;
				for (int i = 0; i < accountIdList.size(); i += 1000) {
					// 作用为toIndex最后没有1000条数据则剩余几条splitList中就装几条
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = accountIdList.subList(i, i + toIndex);
					sql += " or refAccountOrganization.account_id in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
			// 组织机构名称
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				// The value is wrapped in % before trim, so its own outer spaces stay inside the
				// wildcards: " x " becomes "% x %".
				organizationName = "%" + organizationName + "%";
				sql += " and organization.name like ? ";
				params.add(organizationName.trim());
				hasRefAccountOrganizationWhereClause = true;
			}
			// 账号机构名称
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if (StringUtils.isNotBlank(accountOrganizationName)) {
				accountOrganizationName = "%" + accountOrganizationName + "%";
				sql += " and accountOrganization.name like ? ";
				params.add(accountOrganizationName.trim());
				hasRefAccountOrganizationWhereClause = true;
			}

			// 所属组织机构ID
			String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
			if (StringUtils.isNotBlank(organizationIdDirect)) {
				// The string is bound as one value to "in (?)", untrimmed and unsplit.
				sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(organizationIdDirect);
				hasRefAccountOrganizationWhereClause = true;
			}
			
			// 多组织模式
			String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
			// Matches are limited to MAIN_ORG = 1 rows only when multiOrgRelation is "1" and at
			// least one organization-narrowing filter above was applied. This check must stay
			// after every clause that sets the flag, or those clauses would no longer trigger it.
			if(hasRefAccountOrganizationWhereClause && "1".equals(multiOrgRelation)) {
				sql += " and refAccountOrganization.MAIN_ORG = 1 ";
			}
			
			// 账号
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				// Exact match on the account name, unlike the LIKE search of keyword and
				// userKeyword.
				sql += " and account.account_name = ? ";
				params.add(accountName.trim());
			}
			
			// 手机号码
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql += " and accountUser.PHONE_NUMBER = ? ";
				params.add(phoneNumber.trim());
			}
			
			// 姓名
			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				// Only userName and the two organization names get % added here. identityTypeName,
				// certificateName, genderName, nationName and addressName are bound to LIKE as
				// given, so any wildcards must come from the caller.
				userName = "%" + userName + "%";
				sql += " and accountUser.name like ? ";
				params.add(userName.trim());
			}
			// 类型id
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql += " and account.identity_type_id =? ";
				params.add(identityTypeId.trim());
			}
			// 类型名称
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			if (StringUtils.isNotBlank(identityTypeName)) {
				sql += " and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}
			// 证件类型
			String certificateName = ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql += " and userCertificateType.name like ? ";
				params.add(certificateName.trim());
			}
	
			// 激活
			String activation = ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql += " and account.activation =? ";
				params.add(activation.trim());
			}
	
			// 账户状态
			String state = ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql += " and account.state =? ";
				params.add(state.trim());
			}
	
			// 开始账户有限期
			String startAccountExpiryDate = ObjectUtils.toString(querys.get("startAccountExpiryDate"));
			if (StringUtils.isNotBlank(startAccountExpiryDate)) {
				// Both expiry bounds are inclusive (>= and <=). The text is parsed by
				// DateUtils.getDateByStr, and the result passes through getMinTime here and
				// getMaxTime for the end bound before binding.
				sql += " and account.account_expiry_date >= ?";
				Date d = DateUtils.getMinTime(DateUtils.getDateByStr(startAccountExpiryDate.trim()));
				params.add(d);
			}
			// 结束账户有限期
			String endAccountExpiryDate = ObjectUtils.toString(querys.get("endAccountExpiryDate"));
			if (StringUtils.isNotBlank(endAccountExpiryDate)) {
				sql += " and account.account_expiry_date <= ?";
				Date d = DateUtils.getMaxTime(DateUtils.getDateByStr(endAccountExpiryDate.trim()));
				params.add(d);
			}
			
			// 有效期
			String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
			// "-1" keeps accounts with no expiry date, "0" those expiring today or later, and "1"
			// those with an expiry date before today. Any other value adds neither a clause nor a
			// parameter. Today's string from DateUtils.today() is parsed back into a Date for
			// binding.
			if (StringUtils.isNotBlank(accountExpiryState)) {
				String today = DateUtils.today();
				if("-1".equals(accountExpiryState)) {
					sql += " and ( account.ACCOUNT_EXPIRY_DATE is null ) ";
				}else if("0".equals(accountExpiryState)){
					sql += " and ( account.ACCOUNT_EXPIRY_DATE >= ? ) ";
					Date d = DateUtils.getDateByStr(today.trim());
					params.add(d);
				}else if("1".equals(accountExpiryState)){
					sql += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
					Date d = DateUtils.getDateByStr(today.trim());
					params.add(d);
				}
			}
			
	
			
			// 性别id
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql += " and accountUser.gender_id =? ";
				params.add(genderId.trim());
			}
			// 性别名称
			String genderName = ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql += " and userGender.name like ? ";
				params.add(genderName.trim());
			}
			// 民族id
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql += " and accountUser.nation_id =? ";
				params.add(nationId.trim());
			}
			// 民族名称
			String nationName = ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql += " and userNation.name like ? ";
				params.add(nationName.trim());
			}
			// 国家id
			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql += " and accountUser.country_id =? ";
				params.add(countryId.trim());
			}
			// 国家名称
			String countryName = ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				// Country name is an exact match, unlike the other dictionary names, which use
				// LIKE.
				sql += " and userCountry.name =? ";
				params.add(countryName.trim());
			}
			// 地址id
			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql += " and accountUser.address_id =? ";
				params.add(addressId.trim());
			}
			// 地址名称
			String addressName = ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql += " and userAddress.name like ? ";
				params.add(addressName.trim());
			}
			// 证件类型id
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql += " and accountUser.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			// 证件号码
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				// With hashing enabled, the upper-cased, trimmed number is hashed, and that
				// result, passed through toUpperCase().trim(), is compared with
				// certificate_number_hash. Otherwise the upper-cased, trimmed number is compared
				// with certificate_number.
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql += " and accountUser.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				} else {
					sql += " and accountUser.certificate_number =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}
	
			// Read as an Integer through MapBeanUtils; a null result adds no clause.
			Integer mainOrg = MapBeanUtils.getInteger(querys, "mainOrg");
			if (mainOrg != null) {
				sql += " and refAccountOrganization.MAIN_ORG =? ";
				params.add(mainOrg);
			}
			
			String accountLocked = ObjectUtils.toString(querys.get("accountLocked"));
			if(StringUtils.isNotBlank(accountLocked)){
				// "0" also matches accounts whose ACCOUNT_LOCKED is null, so unset accounts count
				// as unlocked; any other value needs an exact match. Both branches bind the same
				// one parameter.
				if("0".equals(accountLocked)){
					sql += " and (account.ACCOUNT_LOCKED =? or account.ACCOUNT_LOCKED is null)";
				}else {
					sql += " and account.ACCOUNT_LOCKED =? ";
				}
				params.add(accountLocked.trim());
			}
				
			String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
			if(StringUtils.isNotBlank(isDataCenter)){
				// Exact match on IS_DATA_CENTER, bound as the trimmed string.
				sql += " and account.IS_DATA_CENTER =? ";
				params.add(isDataCenter.trim());
			}
			
		}
		return sql;
	}
	
	/**
	 * Returns one map per relation row, with keys id, rootOrganizationId, accountId,
	 * organizationId, accountName, organizationName and userName. querys may be null; getParams
	 * then adds nothing, and every relation row that joins to an account and an organization comes
	 * back. The two inner joins drop relation rows whose account or organization is missing. The
	 * left joins only leave nulls when user or dictionary data is absent.
	 */
	@Override
	public List<Map> getAccountOrganizationList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select  refAccountOrganization.id as \"id\",refAccountOrganization.root_organization_id as \"rootOrganizationId\",refAccountOrganization.account_id as \"accountId\",refAccountOrganization.organization_id as \"organizationId\", "
				+ " account.account_name as \"accountName\", "
				+ " organization.name as \"organizationName\", "
				+ " accountUser.name as \"userName\" "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id "
				+ " inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id "
				+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join TB_B_USER accountUser on account.user_id=accountUser.id "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id "
				+ " left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id "
				+ " left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id "
				+ " left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id "
				+ " left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id "
				+ " where 1=1 ";

		// getParams returns a new string, so the result must be reassigned before use.
		sql = getParams(sql, params, querys);
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Paged relation query limited to organizations in refOrganizationIds; loadAll replaces the
	 * paging with page 0 and Integer.MAX_VALUE rows. refOrganizationIds must be non-null, since
	 * size() is called on it, and an empty list leaves "(1 = 0 )", which returns no rows.
	 */
	@Override
	public PageModel<Map> getAccountOrganizationPage(String rootOrganizationId, List<String> refOrganizationIds, boolean loadAll, Integer pageIndex, Integer pageSize,Map<String, Object> querys) {
		if(loadAll){
			pageIndex=0;
			pageSize=Integer.MAX_VALUE;
		}
		
		
		// querys must be non-null and mutable. This overwrites any rootOrganizationId the caller
		// supplied, and the change stays visible to the caller after return. A blank root adds no
		// root filter in getParams.
		querys.put("rootOrganizationId", rootOrganizationId);
		
		List<Object> params = new ArrayList<Object>();
		// The LISTAGG subquery gathers, per account, the IDs and names of the organizations on its
		// MAIN_ORG '0' relation rows into comma-separated strings. The left join leaves both null
		// for accounts with none.
		String sql = " select  refAccountOrganization.id as \"id\",refAccountOrganization.root_organization_id as \"rootOrganizationId\",refAccountOrganization.account_id as \"accountId\",refAccountOrganization.organization_id as \"organizationId\", "
				+ " account.user_id as \"userId\", "
				+ " account.account_name as \"accountName\", "
				+ " organization.name as \"organizationName\", "
				+ " accountUser.name as \"userName\", "
				+ " accountOrganization.name as \"accountOrganizationName\", "
				+ " account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", "
				+ " accountIdentity.name as \"identityTypeName\", "
				+ " account.birthday as \"birthday\", "
				+ " account.state as \"state\", "
				+ " (CASE WHEN account.account_expiry_date is null THEN '长期有效' "
				+ " ELSE "
				+ " to_char(account.account_expiry_date, 'YYYY-MM-DD') "
				+ " END ) as \"accountExpiryDate\", "
				+ " account.is_data_center as \"isDataCenter\", account.ACTIVATION as \"activation\", account.ACCOUNT_LOCKED as \"accountLocked\", "
				+ " tmp.PART_TIME_ORGANIZATION_IDS as \"partTimeOrganizationIds\" , tmp.PART_TIME_ORGANIZATION_NAMES as \"partTimeOrganizationNames\" "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id "
				+ " inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id "
				+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join TB_B_USER accountUser on account.user_id=accountUser.id "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id "
				+ " left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id "
				+ " left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id "
				+ " left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id "
				+ " left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id "
				+ " LEFT JOIN ( SELECT aoc.ACCOUNT_ID \"ACCOUNT_ID\", LISTAGG ( aoco.ID, ',' ) \"PART_TIME_ORGANIZATION_IDS\", LISTAGG ( aoco.NAME, ',' ) \"PART_TIME_ORGANIZATION_NAMES\" "
				+ " FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID "
				+ " WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.ACCOUNT_ID = refAccountOrganization.account_id "
				+ " where 1=1 ";
		
		// Same 1000-item chunking as in getParams. It runs before getParams so this group's chunk
		// parameters come first in params, matching the order of placeholders in the final SQL.
		sql += " and (1 = 0 ";
		int listSize = refOrganizationIds.size();
		int toIndex = 1000;
		for (int i = 0; i < refOrganizationIds.size(); i += 1000) {
			// 作用为toIndex最后没有1000条数据则剩余几条splitList中就装几条
			if (i + 1000 > listSize) {
				toIndex = listSize - i;
			}
			List<String> splitList = refOrganizationIds.subList(i, i + toIndex);
			sql += " or organization.id in (?) ";
			params.add(splitList);
		}
		sql += ")  ";
		
		sql = getParams(sql, params, querys);
		// Newest relation rows first, by the ADD_TIME set in createAccountOrganization.
		sql += " order by refAccountOrganization.ADD_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Like getAccountOrganizationPage, but with no required organization list and no forced root
	 * filter. organizationId, organizationCode and organizationName here come from the account's
	 * own organization, not from the relation's. There is one row per matching relation row, so an
	 * account with several relations can appear several times unless querys narrows them.
	 */
	@Override
	public PageModel<Map> getOrganizationAccountsPage(boolean loadAll, Integer pageIndex, Integer pageSize,
			Map<String, Object> querys) {
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		
		List<Object> params = new ArrayList<Object>();
		String sql = " select  refAccountOrganization.account_id as \"accountId\", "
				+ " account.user_id as \"userId\", "
				+ " account.account_name as \"accountName\", "
				+ " accountUser.name as \"userName\", "
				+ " accountOrganization.id as \"organizationId\", "
				+ " accountOrganization.code as \"organizationCode\", "
				+ " accountOrganization.name as \"organizationName\", "
				+ " account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", "
				+ " accountIdentity.name as \"identityTypeName\", "
				+ " account.state as \"state\", "
				+ " (CASE WHEN account.account_expiry_date is null THEN '长期有效' "
				+ " ELSE "
				+ " to_char(account.account_expiry_date, 'YYYY-MM-DD') "
				+ " END ) as \"accountExpiryDate\", "
				+ " account.is_data_center as \"isDataCenter\", account.ACTIVATION as \"activation\", account.ACCOUNT_LOCKED as \"accountLocked\", "
				+ " tmp.PART_TIME_ORGANIZATION_IDS as \"partTimeOrganizationIds\" , tmp.PART_TIME_ORGANIZATION_NAMES as \"partTimeOrganizationNames\" "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id "
				+ " inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id "
				+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join TB_B_USER accountUser on account.user_id=accountUser.id "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id "
				+ " left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id "
				+ " left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id "
				+ " left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id "
				+ " left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id "
				+ " LEFT JOIN ( SELECT aoc.ACCOUNT_ID \"ACCOUNT_ID\", LISTAGG ( aoco.ID, ',' ) \"PART_TIME_ORGANIZATION_IDS\", LISTAGG ( aoco.NAME, ',' ) \"PART_TIME_ORGANIZATION_NAMES\" "
				+ " FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID "
				+ " WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.ACCOUNT_ID = refAccountOrganization.account_id "
				+ " where 1=1 ";
		
		sql = getParams(sql, params, querys);
		sql += " order by refAccountOrganization.ADD_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Same joins and filters as the paged query, with codes turned into display labels and the
	 * user name returned under the key "name". account.state NORMAL, FREEZE and WRITTENOFF map to
	 * labels, and any other state to an empty string. is_data_center, activation and
	 * ACCOUNT_LOCKED show their first label only when equal to 1, and the second otherwise, null
	 * included. There is no loadAll switch; pageIndex and pageSize go straight to
	 * getScrollSqlData.
	 */
	@Override
	public PageModel<Map> exportAccountOrganizationPage(Integer pageIndex, Integer pageSize,Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select  refAccountOrganization.id as \"id\",refAccountOrganization.root_organization_id as \"rootOrganizationId\",refAccountOrganization.account_id as \"accountId\",refAccountOrganization.organization_id as \"organizationId\", "
				+ " account.account_name as \"accountName\", "
				+ " organization.name as \"organizationName\", "
				+ " accountUser.name as \"name\", "
				+ " accountOrganization.name as \"accountOrganizationName\", "
				+ " account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", "
				+ " accountIdentity.name as \"identityTypeName\", "
				+ " account.birthday as \"birthday\", "
				+ " (CASE account.state WHEN 'NORMAL' THEN '正常'       \t\t\t\t      "
				+ "WHEN 'FREEZE' THEN '冻结' \t\t\t\t\t\t\t        "
				+ "WHEN 'WRITTENOFF' THEN '注销'                      "
				+ "ELSE  ''  END ) as \"state\","
				+ " (CASE WHEN account.account_expiry_date is null THEN '长期有效' "
				+ " ELSE "
				+ " to_char(account.account_expiry_date, 'YYYY-MM-DD') "
				+ " END ) as \"accountExpiryDate\", "
				+ " (CASE WHEN account.is_data_center = 1 THEN '同步' "
				+ " ELSE "
				+ " '自定义' "
				+ " END ) as \"isDataCenter\", "
				+ " (CASE WHEN account.activation = 1 THEN '激活' "
				+ " ELSE "
				+ " '未激活' "
				+ " END ) as \"activation\", "
				+ " (CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定' "
				+ " ELSE "
				+ " '未锁定' "
				+ " END ) as \"accountLocked\", "
				+ " tmp.PART_TIME_ORGANIZATION_IDS as \"partTimeOrganizationIds\" , tmp.PART_TIME_ORGANIZATION_NAMES as \"partTimeOrganizationNames\" "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id "
				+ " inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id "
				+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join TB_B_USER accountUser on account.user_id=accountUser.id "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id "
				+ " left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id "
				+ " left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id "
				+ " left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id "
				+ " left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id "
				+ " LEFT JOIN ( SELECT aoc.ACCOUNT_ID \"ACCOUNT_ID\", LISTAGG ( aoco.ID, ',' ) \"PART_TIME_ORGANIZATION_IDS\", LISTAGG ( aoco.NAME, ',' ) \"PART_TIME_ORGANIZATION_NAMES\" "
				+ " FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID "
				+ " WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.ACCOUNT_ID = refAccountOrganization.account_id "
				+ " where 1=1 ";
		
		sql = getParams(sql, params, querys);
		sql += " order by refAccountOrganization.ADD_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Returns all relation rows of one account under one root organization, whatever their
	 * MAIN_ORG. NOT_SUPPORTED makes Spring suspend any current transaction while the query runs.
	 * Blank IDs throw GoaValidateException before any query, and both IDs are trimmed before
	 * binding.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId,String accountId) {
		if(StringUtils.isBlank(rootOrganizationId)){
			throw new GoaValidateException("根组织结构ID不能为空");
		}
		if(StringUtils.isBlank(accountId)){
			throw new GoaValidateException("账户ID不能为空");
		}
		List<Object> params = new ArrayList<Object>();
		String sql = " select refAccountOrganization.* "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " where 1=1 "
				+ "   and refAccountOrganization.root_organization_id=? "
				+ "   and refAccountOrganization.account_id=? ";
		params.add(rootOrganizationId.trim());
		params.add(accountId.trim());
		return getListBySql(AccountOrganization.class, sql, params.toArray());
	}

	/**
	 * Same validation and NOT_SUPPORTED behaviour as the two-argument form, but multiOrgRelation
	 * also restricts MAIN_ORG.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId, String accountId,
			String multiOrgRelation) {
		if(StringUtils.isBlank(rootOrganizationId)){
			throw new GoaValidateException("根组织结构ID不能为空");
		}
		if(StringUtils.isBlank(accountId)){
			throw new GoaValidateException("账户ID不能为空");
		}
		
		List<Object> params = new ArrayList<Object>();
		String sql = " select refAccountOrganization.* "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " where 1=1 "
				+ "   and refAccountOrganization.root_organization_id=? "
				+ "   and refAccountOrganization.account_id=? ";
		
		// "3" allows MAIN_ORG 1, 0 and 2, "2" allows 1 and 0, and any other value, null included,
		// allows only 1.
		if("3".equals(multiOrgRelation)) {
			sql+=" and (refAccountOrganization.MAIN_ORG = 1 or refAccountOrganization.MAIN_ORG = 0 or refAccountOrganization.MAIN_ORG = 2)";
		}else if("2".equals(multiOrgRelation)) {
			sql+=" and (refAccountOrganization.MAIN_ORG = 1 or refAccountOrganization.MAIN_ORG = 0)";
		}else {
			sql+=" and refAccountOrganization.MAIN_ORG = 1";
		}
		
		// The MAIN_ORG branches add no placeholders, so adding the two IDs after them still
		// matches the placeholder order.
		params.add(rootOrganizationId.trim());
		params.add(accountId.trim());
		return getListBySql(AccountOrganization.class, sql, params.toArray());
	}

	/**
	 * Exact MAIN_ORG match. A null mainOrg binds NULL to "MAIN_ORG=?", which SQL never treats as
	 * true, so no rows return.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId,String accountId,Integer mainOrg) {
		if(StringUtils.isBlank(rootOrganizationId)){
			throw new GoaValidateException("根组织结构ID不能为空");
		}
		if(StringUtils.isBlank(accountId)){
			throw new GoaValidateException("账户ID不能为空");
		}
		List<Object> params = new ArrayList<Object>();
		String sql = " select refAccountOrganization.* "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " where 1=1 "
				+ "   and refAccountOrganization.root_organization_id=? "
				+ "   and refAccountOrganization.account_id=? "
				+ "   and refAccountOrganization.MAIN_ORG=? ";
		params.add(rootOrganizationId.trim());
		params.add(accountId.trim());
		params.add(mainOrg);
		return getListBySql(AccountOrganization.class, sql, params.toArray());
	}
	
	/**
	 * Counts accounts per relation organization. Because account is left-joined, a relation row
	 * without a matching account adds 0 (COUNT skips nulls). Only organizations with at least one
	 * relation row appear.
	 */
	@Override
	public List<AccountOrganizationStat> statOrganizationAccountCount(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select organization.ID as organizationId, count(account.ID) as accountCount "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " left join TB_B_ACCOUNT account on refAccountOrganization.ACCOUNT_ID = account.ID "
				+ " left join TB_B_ORGANIZATION organization on refAccountOrganization.ORGANIZATION_ID=organization.ID "
				+ " where 1=1 ";

		// Same 1000-item chunking as in getParams, on organization.ID.
		String organizationIds = ObjectUtils.toString(querys.get("organizationIds"));
		if(StringUtils.isNotBlank(organizationIds)){
			List<String> organizationIdList = Arrays.asList(organizationIds.split(","));
			sql += " and (1 = 0 ";
			int listSize = organizationIdList.size();
			int toIndex = 1000;
			for (int i = 0; i < organizationIdList.size(); i += 1000) {
				// 作用为toIndex最后没有1000条数据则剩余几条splitList中就装几条
				if (i + 1000 > listSize) {
					toIndex = listSize - i;
				}
				List<String> splitList = organizationIdList.subList(i, i + toIndex);
				sql += " or organization.ID in (?) ";
				params.add(splitList);
			}
			sql += ")  ";
		}
		
		// mainOrg is comma-separated: "0,1" is bound as the string list ["0","1"] to "in (?)",
		// without trimming.
		String mainOrg = MapBeanUtils.getString(querys, "mainOrg");
		if(StringUtils.isNotBlank(mainOrg)) {
			sql += " and refAccountOrganization.MAIN_ORG in (?) ";
			params.add(Arrays.asList(mainOrg.split(",")));
		}
		
		String state = MapBeanUtils.getString(querys, "state");
		if(StringUtils.isNotBlank(state)) {
			// A WHERE filter on account.STATE drops relation rows whose account did not join,
			// since their STATE is null.
			sql += " and account.STATE =? ";
			params.add(state.trim());
		}
		// Grouping only by organization.ID gives one row per organization ID; relation rows whose
		// organization is missing fall into a null ID group.
		sql += " group by organization.ID ";
		return getScrollSqlDataList(AccountOrganizationStat.class, sql, -1, -1, params.toArray());
	}
	
	/**
	 * Looks up a single relation row by all four key columns, with the parameters added in
	 * placeholder order before the SQL text. A null argument binds NULL to "=?" and matches
	 * nothing.
	 */
	@Override
	public AccountOrganization findByCompositeKeys(String rootOrganizationId, String accountId,String organizationId,Integer mainOrg) {
		List<Object> params = new ArrayList<Object>();
		params.add(rootOrganizationId);
		params.add(accountId);
		params.add(organizationId);
		params.add(mainOrg);
		String sql = "select refAccountOrganization.* "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " where 1=1 "
				+ "   and refAccountOrganization.ROOT_ORGANIZATION_ID=? "
				+ "   and refAccountOrganization.ACCOUNT_ID=? "
				+ "   and refAccountOrganization.ORGANIZATION_ID=? "
				+ "   and refAccountOrganization.MAIN_ORG=? ";
		return getSqlEntity(AccountOrganization.class, sql, params.toArray());
	}

	/**
	 * organizationIds and mainOrgs are each bound as one list to an "in (?)" placeholder. Any
	 * pairing of those organizations and main-org values for the account under the root matches.
	 * Unlike getParams, nothing is chunked here.
	 */
	@Override
	public List<AccountOrganization> findByCompositeKeys(String rootOrganizationId, String accountId,
			List<String> organizationIds, List<Integer> mainOrgs) {
		List<Object> params = new ArrayList<Object>();
		params.add(rootOrganizationId);
		params.add(accountId);
		params.add(organizationIds);
		params.add(mainOrgs);
		String sql = "select refAccountOrganization.* "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " where 1=1 "
				+ "   and refAccountOrganization.ROOT_ORGANIZATION_ID=? "
				+ "   and refAccountOrganization.ACCOUNT_ID=? "
				+ "   and refAccountOrganization.ORGANIZATION_ID in (?) "
				+ "   and refAccountOrganization.MAIN_ORG in (?) ";
		return getScrollSqlDataList(AccountOrganization.class, sql, -1, -1, params.toArray());
	}

	/**
	 * Returns every relation row of the account, across all root organizations and MAIN_ORG
	 * values.
	 */
	@Override
	public List<AccountOrganization> findByAccount(String accountId) {
		List<Object> params = new ArrayList<Object>();
		params.add(accountId);
		String sql = "select refAccountOrganization.* "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " where 1=1 "
				+ "   and refAccountOrganization.ACCOUNT_ID=? ";
		return getScrollSqlDataList(AccountOrganization.class, sql, -1, -1, params.toArray());
	}

	@Transactional
	@Override
	public void createAccountOrganization(Organization rootOrganization,Account account,Organization organization,Integer mainOrg) {
		AccountOrganization accountOrganization = new AccountOrganization();
		accountOrganization.setAccount(account);
		accountOrganization.setOrganization(organization);
		accountOrganization.setRootOrganization(rootOrganization);
		accountOrganization.setId(generateId());
		accountOrganization.setDeleted(false);
		accountOrganization.setAddAccount(CurrentUserUtil.currentUsername());
		accountOrganization.setAddTime(new Date());
		accountOrganization.setMainOrg(mainOrg);
		this.getEntityManager().persist(accountOrganization);
	}

	/**
	 * Does nothing for null or for an entity without an ID. EntityManager.remove throws
	 * IllegalArgumentException for a detached entity, so the argument has to be managed in the
	 * current persistence context.
	 */
	@Transactional
	@Override
	public void delete(AccountOrganization accountOrganization) {
		if(accountOrganization!=null && StringUtils.isNotBlank(accountOrganization.getId())){
			this.getEntityManager().remove(accountOrganization);
		}
	}
	
	/**
	 * Deletes and logs each ID one at a time through the base-class deleteByKey, all within one
	 * transaction. A null or empty array throws GoaValidateException.
	 */
	@Transactional
	@Override
	public void deleteByKeys(String[] ids) {
		if(ids!=null && ids.length>0){
			for(String id:ids){
				this.deleteByKey(AccountOrganization.class,new String[]{id});
				LogUtils.infoTag(LogUtils.UPDATE,"删除账户标签关系  ID为：" + id);
			}
		}else{
			throw new GoaValidateException("ID数组不能为空");
		}
	}

	/**
	 * Native delete of all relation rows of the account with the given MAIN_ORG, across root
	 * organizations. A blank accountId throws GoaValidateException. A null mainOrg deletes
	 * nothing, since "MAIN_ORG=NULL" is never true.
	 */
	@Transactional
	@Override
	public void delByAccountId(String accountId,Integer mainOrg ) {
		if(StringUtils.isBlank(accountId)){
			throw new GoaValidateException("accountId不能为空");
		}
		List<Object> params = new ArrayList<Object>();
		String sql = " delete from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID=? and MAIN_ORG=?";
		params.add(accountId);
		params.add(mainOrg);
		excuteSql(sql, params.toArray());
	}
}
