/*
 * Reads, counts, creates and deletes rows that link accounts to organizations, where MAIN_ORG
 * marks a link as the account's main organization or another kind, per the inline notes. The list,
 * page and export queries each join the link table to the account, its user, the account's own
 * organization, its identity type and several dictionary rows, then open a "where 1=1" clause.
 * They hand that clause to getParams, which appends an "and" condition for each filled-in query
 * key and pushes the matching bind value into a shared list. The SQL text and the value list must
 * therefore grow in step. The remaining methods look up link rows by root organization, account,
 * organization and MAIN_ORG, persist a new link, or remove links one by one or in bulk.
 */
package com.mirario.goa.account.repo.mysql;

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
 * Spring repository whose queries go through helpers inherited from GeneralAbstractRepository
 * (getListBySql, getScrollSqlData, getScrollSqlDataList, getSqlEntity, excuteSql). It keeps no
 * fields of its own, so every call builds its SQL and parameter list from scratch.
 */
@Repository
public class AccountOrganizationMysqlRepository extends GeneralAbstractRepository implements AccountOrganizationRepository {

	/**
	 * Appends filter conditions to sql and returns the longer string; params is filled in place,
	 * one value per "?" in the order the conditions are appended. Callers must have already
	 * written a WHERE clause, because each condition starts with " and". A null querys map returns
	 * sql unchanged and adds nothing. Every string key is read through ObjectUtils.toString and
	 * skipped when blank, so absent keys, nulls and whitespace-only values never filter. The SQL
	 * refers to the aliases account, accountUser, accountIdentity, accountOrganization,
	 * organization, refAccountOrganization and the userXxx dictionary joins, so any caller query
	 * must define all of them.
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		if (querys != null) {
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				// Wraps the trimmed keyword in wildcards, e.g. " li " becomes "%li%", so it
				// matches anywhere inside each column.
				keyword = ("%" + keyword.trim() + "%").trim();
				sql += " and ( account.ACCOUNT_NAME like ? OR accountUser.name like ? "
						+ "OR accountIdentity.NAME like ? OR accountOrganization.name like ? "
						+ "OR userCertificateType.name like ? OR userGender.name like ? "						
						+ "OR userNation.name like ? OR userCountry.name like ? "
						+ "OR userAddress.name like ? OR organization.name like ? OR accountUser.PHONE_NUMBER like ? )";
				// Eleven identical values, one for each of the eleven "like ?" placeholders just
				// added; adding or dropping a column in the OR list needs the same change here or
				// every later bind shifts by one.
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

			// A narrower free-text search limited to the account name and the user's name, with
			// two placeholders and two values.
			String userKeyword = ObjectUtils.toString(querys.get("userKeyword"));
			if (StringUtils.isNotBlank(userKeyword)) {
				userKeyword = ("%" + userKeyword.trim() + "%").trim();
				sql += " and ( account.ACCOUNT_NAME like ? OR accountUser.name like ? )";
				params.add(userKeyword);
				params.add(userKeyword);
			}
			
			// Set by the organization-related filters below and read by the multiOrgRelation
			// check; the accountId and accountIds filters leave it unset.
			boolean hasRefAccountOrganizationWhereClause = false;

			// Comma-separated ids are split, e.g. "a,b" becomes ["a","b"], and the whole list is
			// added as one value for the single "in (?)" placeholder; the pieces are not trimmed,
			// so "a, b" keeps the leading space on " b".
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				sql += " and refAccountOrganization.id in (?) ";
				params.add(Arrays.asList(ids.split(",")));
				hasRefAccountOrganizationWhereClause = true;
			}

			String rootOrganizationId = ObjectUtils
					.toString(querys.get("rootOrganizationId"));
			if (StringUtils.isNotBlank(rootOrganizationId)) {
				sql += " and refAccountOrganization.root_organization_id =? ";
				params.add(rootOrganizationId.trim());
				hasRefAccountOrganizationWhereClause = true;
			}

			String organizationId = ObjectUtils
					.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				// Filters on the account's own organization (account.organization_id), not on the
				// organization of the link row.
				sql += " and accountOrganization.ID =? "; //查询的是账户主部门，而非该账户部门关联部门 
				params.add(organizationId.trim());
				hasRefAccountOrganizationWhereClause = true;
			}

			String organizationIds = ObjectUtils
					.toString(querys.get("organizationIds"));
			if (StringUtils.isNotBlank(organizationIds)) {
				// Here the split list is matched against the link row's organization, unlike
				// organizationId above.
				sql += " and organization.id in (?) ";
				params.add(Arrays.asList(organizationIds.split(",")));
				hasRefAccountOrganizationWhereClause = true;
			}

			String accountId = ObjectUtils.toString(querys.get("accountId"));
			if (StringUtils.isNotBlank(accountId)) {
				sql += " and refAccountOrganization.account_id =? ";
				params.add(accountId.trim());
			}

			String accountIds = ObjectUtils.toString(querys.get("accountIds"));
			if (StringUtils.isNotBlank(accountIds)) {
				sql += " and refAccountOrganization.account_id in (?) ";
				params.add(Arrays.asList(accountIds.split(",")));
			}

			String organizationName = ObjectUtils
					.toString(querys.get("organizationName"));
			// The wildcards are added before trim, so spaces inside them survive: " abc " gives "%
			// abc %".
			if (StringUtils.isNotBlank(organizationName)) {
				organizationName = "%" + organizationName + "%";
				sql += " and organization.name like ? ";
				params.add(organizationName.trim());
				hasRefAccountOrganizationWhereClause = true;
			}

			// 主部门名称
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if (StringUtils.isNotBlank(accountOrganizationName)) {
				accountOrganizationName = "%" + accountOrganizationName + "%";
				sql += " and accountOrganization.name like ? ";
				params.add(accountOrganizationName.trim());
				hasRefAccountOrganizationWhereClause = true;
			}
			
			
			// 帐号隶属部门 ID
			String organizationIdDirect = ObjectUtils
					.toString(querys.get("organizationIdDirect"));
			// The raw, unsplit and untrimmed string is bound as one value, so "a,b" is compared as
			// a single id rather than as two.
			if (StringUtils.isNotBlank(organizationIdDirect)) {
				sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(organizationIdDirect);
				hasRefAccountOrganizationWhereClause = true;
			}
			

			// 是否只查询主部门的账户
			String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
			if (hasRefAccountOrganizationWhereClause && "1".equals(multiOrgRelation)) {
				// 0兼职部门，1主部门
				sql += " and refAccountOrganization.MAIN_ORG = 1 ";
			}

			// 帐号帐号名称
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			// Exact match, unlike the name searches that use like.
			if (StringUtils.isNotBlank(accountName)) {
				sql += " and account.account_name = ? ";
				params.add(accountName.trim());
			}

			// 帐号手机号
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql += " and accountUser.PHONE_NUMBER = ? ";
				params.add(phoneNumber.trim());
			}

			// 人员姓名
			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				userName = "%" + userName + "%";
				sql += " and accountUser.name like ? ";
				params.add(userName.trim());
			}

			// 人员类型
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql += " and account.identity_type_id =? ";
				params.add(identityTypeId.trim());
			}

			// 人员类型
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			// No wildcards are added, so "like ?" behaves as an exact match unless the caller puts
			// % into the value; the same holds for certificateName, genderName, nationName and
			// addressName.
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


			// 账户激活状态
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

			// 过期时间起
			String startAccountExpiryDate = ObjectUtils.toString(querys.get("startAccountExpiryDate"));
			// Both expiry bounds are inclusive; the parsed start date goes through
			// DateUtils.getMinTime and the end date through DateUtils.getMaxTime before binding.
			if (StringUtils.isNotBlank(startAccountExpiryDate)) {
				sql += " and account.account_expiry_date >= ?";
				Date d = DateUtils.getMinTime(DateUtils.getDateByStr(startAccountExpiryDate.trim()));
				params.add(d);
			}

			// 过期时间止
			String endAccountExpiryDate = ObjectUtils.toString(querys.get("endAccountExpiryDate"));
			if (StringUtils.isNotBlank(endAccountExpiryDate)) {
				sql += " and account.account_expiry_date <= ?";
				Date d = DateUtils.getMaxTime(DateUtils.getDateByStr(endAccountExpiryDate.trim()));
				params.add(d);
			}
			
			// 账户状态：长期有效、未过期、过期。			
			String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
			// Only "-1", "0" and "1" add a condition; any other value filters nothing. Today comes
			// from DateUtils.today() as a string and is parsed back into a Date for binding.
			if (StringUtils.isNotBlank(accountExpiryState)) {
				String today = DateUtils.today();
				if ("-1".equals(accountExpiryState)) {	// 长期有效
					// Null expiry dates fall only into this case: in SQL, a null
					// ACCOUNT_EXPIRY_DATE is neither >= nor < a date, so "0" and "1" never return
					// such accounts.
					sql += " and ( account.ACCOUNT_EXPIRY_DATE is null ) ";
				}
				else if ("0".equals(accountExpiryState)) {	// 未过期
					sql += " and ( account.ACCOUNT_EXPIRY_DATE >= ? ) ";
					Date d = DateUtils.getDateByStr(today.trim());
					params.add(d);
				}
				else if ("1".equals(accountExpiryState)) {	// 过期
					// The is-not-null guard matches the comparison, which already rejects nulls;
					// an account whose expiry equals today counts under "0", not here.
					sql += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
					Date d = DateUtils.getDateByStr(today.trim());
					params.add(d);
				}
			}			

			// 性别
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql += " and accountUser.gender_id =? ";
				params.add(genderId.trim());
			}

			// 性别
			String genderName = ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql += " and userGender.name like ? ";
				params.add(genderName.trim());
			}

			// 民族
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql += " and accountUser.nation_id =? ";
				params.add(nationId.trim());
			}

			// 民族
			String nationName = ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql += " and userNation.name like ? ";
				params.add(nationName.trim());
			}

			// 国籍
			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql += " and accountUser.country_id =? ";
				params.add(countryId.trim());
			}

			// 国籍
			String countryName = ObjectUtils.toString(querys.get("countryName"));
			// Country name is compared with "=", so partial names do not match here, unlike the
			// other dictionary names.
			if (StringUtils.isNotBlank(countryName)) {
				sql += " and userCountry.name =? ";
				params.add(countryName.trim());
			}

			// 籍贯
			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql += " and accountUser.address_id =? ";
				params.add(addressId.trim());
			}

			// 籍贯
			String addressName = ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql += " and userAddress.name like ? ";
				params.add(addressName.trim());
			}

			// 证件类型
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql += " and accountUser.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}

			// 证件编号
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			// When hashing is enabled the query compares against the stored hash column, so the
			// value hashed must be normalized the same way as when the hash was stored:
			// upper-cased and trimmed.
			if (StringUtils.isNotBlank(certificateNumber)) {
			    if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()){
			        sql += " and accountUser.certificate_number_hash =? ";
	                certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
			    }else{
			        sql += " and accountUser.certificate_number =? ";
			    }
				// Runs for both branches; in the hashed branch it upper-cases and trims the hash
				// string itself, so the stored hashes must match that upper-cased form.
				params.add(certificateNumber.toUpperCase().trim());
			}
			
			// 是否为主部门，0兼职部门，1主部门
			Integer mainOrg = MapBeanUtils.getInteger(querys, "mainOrg");
			if (mainOrg != null) {
				sql += " and refAccountOrganization.MAIN_ORG =? ";
				params.add(mainOrg);
			}
			
			String accountLocked = ObjectUtils.toString(querys.get("accountLocked"));
			// "0" also matches accounts whose ACCOUNT_LOCKED is null, treating them as unlocked;
			// any other value must match exactly. Both branches use one placeholder, so one value
			// is added.
			if (StringUtils.isNotBlank(accountLocked)) {
				if ("0".equals(accountLocked)) {
					sql += " and (account.ACCOUNT_LOCKED =? or account.ACCOUNT_LOCKED is null)";
				} else {
					sql += " and account.ACCOUNT_LOCKED =? ";
				}
				params.add(accountLocked.trim());
			}
			
			String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
			if (StringUtils.isNotBlank(isDataCenter)) {
				sql += " and account.IS_DATA_CENTER =? ";
				params.add(isDataCenter.trim());
			}
		}
		
		return sql;
	}

	@Override
	public List<Map> getAccountOrganizationList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		// Every join is kept even when no column of it is selected, because getParams may
		// reference any of these aliases.
		String sql = "select  refAccountOrganization.id,"
				+ "refAccountOrganization.root_organization_id as rootOrganizationId,"
				+ "refAccountOrganization.account_id as accountId,"
				+ "refAccountOrganization.organization_id as organizationId,  "
				+ "account.account_name as accountName,  "
				+ "organization.name as organizationName,  "
				+ "accountUser.name as userName  "
				+ "from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization  "
				+ "inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id  "
				+ "inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id  "
				+ "left join TB_B_USER accountUser on account.user_id=accountUser.id  "
				+ "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  "
				+ "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  "
				+ "left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id  "
				+ "left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id  "
				+ "left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id  "
				+ "left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id  "
				+ "left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id  ";
		sql += " where 1=1 ";
		sql = this.getParams(sql, params, querys);
		// params.toArray() preserves the order in which getParams added the values, which is the
		// order of the placeholders.
		List<Map> result = this.getListBySql(Map.class, sql, params.toArray());
		return result;
	}

	@Override
	public PageModel<Map> getAccountOrganizationPage(String rootOrganizationId,
			List<String> refOrganizationIds, boolean loadAll, Integer pageIndex,
			Integer pageSize, Map<String, Object> querys) {
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		
		querys.put("rootOrganizationId", rootOrganizationId);
		List<Object> params = new ArrayList<Object>();
		// The derived table tmp gathers, per account, the ids and names of its links with MAIN_ORG
		// '0' into comma-joined strings through GROUP_CONCAT. It is left-joined, so accounts
		// without such links get null in both columns. Expiry is returned as the fixed label when
		// null and as the date otherwise, so that column mixes text and dates.
		String sql = "select  refAccountOrganization.id,refAccountOrganization.root_organization_id as rootOrganizationId,"
				+ "refAccountOrganization.account_id as accountId,refAccountOrganization.organization_id as organizationId,  "
				+ "account.user_id as userId,  "
				+ "account.account_name as accountName,  "
				+ "organization.name as organizationName,  "
				+ "accountUser.name as userName,  "
				+ "accountOrganization.name as accountOrganizationName,  "
				+ "account.identity_type_id as identityTypeId,accountIdentity.code as identityTypeCode,  "
				+ "accountIdentity.name as identityTypeName,  "
				+ "account.birthday as birthday,  "
				+ "account.state,  "
				+ "(CASE WHEN account.account_expiry_date is null THEN '长期有效'  "
				+ "ELSE  account.account_expiry_date  "
				+ "END ) as accountExpiryDate,  "
				+ "account.is_data_center as isDataCenter, "
				+ "account.ACTIVATION as activation, "
				+ "account.ACCOUNT_LOCKED as accountLocked, "
				+ " tmp.partTimeOrganizationIds, tmp.partTimeOrganizationNames "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization  "
				+ "inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id  "
				+ "inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id  "
				+ "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  "
				+ "left join TB_B_USER accountUser on account.user_id=accountUser.id  "
				+ "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  "
				+ "left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id  "
				+ "left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id  "
				+ "left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id  "
				+ "left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id  "
				+ "left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id "
				+ " LEFT JOIN ( SELECT aoc.ACCOUNT_ID accountId, GROUP_CONCAT( aoco.ID ) partTimeOrganizationIds, GROUP_CONCAT( aoco.NAME ) partTimeOrganizationNames "
				+ " FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID "
				+ " WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.accountId = refAccountOrganization.account_id ";
		
		sql += " where 1=1 ";
		// 限定在给定的部门范围内
		sql += " and organization.id in (?) ";
		params.add(refOrganizationIds);
		sql = this.getParams(sql, params, querys);
		// The ORDER BY must come after getParams, since the filters extend the WHERE clause;
		// ADD_TIME is the value set by createAccountOrganization.
		sql += " order by refAccountOrganization.ADD_TIME desc ";

		PageModel<Map> page = this.getScrollSqlData(Map.class, pageIndex, pageSize,
				sql, params.toArray());
		return page;
	}
	
	@Override
	public PageModel<Map> getOrganizationAccountsPage(boolean loadAll, Integer pageIndex,
			Integer pageSize, Map<String, Object> querys) {
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}		
		
		List<Object> params = new ArrayList<Object>();
		String sql = "select  refAccountOrganization.account_id as accountId,  "
				+ "account.user_id as userId,  "
				+ "account.account_name as accountName,  "
				+ "accountUser.name as userName,  "
				+ "accountOrganization.id as organizationId,  "
				+ "accountOrganization.code as organizationCode,  "
				+ "accountOrganization.name as organizationName,  "
				+ "account.identity_type_id as identityTypeId,accountIdentity.code as identityTypeCode,  "
				+ "accountIdentity.name as identityTypeName,  "
				+ "account.state,  "
				+ "(CASE WHEN account.account_expiry_date is null THEN '长期有效'  "
				+ "ELSE  account.account_expiry_date  "
				+ "END ) as accountExpiryDate,  "
				+ "account.is_data_center as isDataCenter, "
				+ "account.ACTIVATION as activation, "
				+ "account.ACCOUNT_LOCKED as accountLocked, "
				+ " tmp.partTimeOrganizationIds, tmp.partTimeOrganizationNames "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization  "
				+ "inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id  "
				+ "inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id  "
				+ "left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  "
				+ "left join TB_B_USER accountUser on account.user_id=accountUser.id  "
				+ "left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  "
				+ "left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id  "
				+ "left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id  "
				+ "left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id  "
				+ "left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id  "
				+ "left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id "
				+ " LEFT JOIN ( SELECT aoc.ACCOUNT_ID accountId, GROUP_CONCAT( aoco.ID ) partTimeOrganizationIds, GROUP_CONCAT( aoco.NAME ) partTimeOrganizationNames "
				+ " FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID "
				+ " WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.accountId = refAccountOrganization.account_id ";
		
		sql += " where 1=1 ";
		sql = this.getParams(sql, params, querys);		
		sql += " order by refAccountOrganization.ADD_TIME desc ";

		PageModel<Map> page = this.getScrollSqlData(Map.class, pageIndex, pageSize,
				sql, params.toArray());
		return page;
	}
	
	@Override
	public PageModel<Map> exportAccountOrganizationPage(Integer pageIndex,
			Integer pageSize, Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = "select refAccountOrganization.id,refAccountOrganization.root_organization_id as rootOrganizationId,"
				+ "refAccountOrganization.account_id as accountId,refAccountOrganization.organization_id as organizationId,  "
				+ "account.account_name as accountName,  "
				+ "organization.name as organizationName,  "
				+ "accountUser.name as name,  "
				+ "accountOrganization.name as accountOrganizationName,  "
				+ "account.identity_type_id as identityTypeId,accountIdentity.code as identityTypeCode,  "
				+ "accountIdentity.name as identityTypeName, "
				+ "account.birthday as birthday, "
				+ " (CASE account.state WHEN 'NORMAL' THEN '正常' "
				+ "      "
				+ "WHEN 'FREEZE' THEN '冻结' "
				+ "      "
				+ "WHEN 'WRITTENOFF' THEN '注销' "
				+ "                   "
				+ "ELSE  ''  "
				+ "END ) as state,"
				+ "(CASE WHEN account.account_expiry_date is null THEN '长期有效'  "
				+ "ELSE  account.account_expiry_date  "
				+ "END ) as accountExpiryDate,"
				+ " (CASE WHEN account.is_data_center = 1 THEN '同步'  "
				+ "ELSE  '自定义'  "
				+ "END ) as isDataCenter, "
				+ " (CASE WHEN account.activation = 1 THEN '激活'  "
				+ "ELSE  '未激活'  "
				+ "END ) as activation, "
				+ " (CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  "
				+ "ELSE  '未锁定'  "
				+ "END ) as accountLocked, "
				+ " tmp.partTimeOrganizationIds, tmp.partTimeOrganizationNames "				
				+ "from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization  "
				+ "inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id  "
				+ "inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id  "
				+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  "
				+ "left join TB_B_USER accountUser on account.user_id=accountUser.id "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  "
				+ "left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id  "
				+ "left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id  "
				+ "left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id  "
				+ "left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id  "
				+ "left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id "
				+ " LEFT JOIN ( SELECT aoc.ACCOUNT_ID accountId, GROUP_CONCAT( aoco.ID ) partTimeOrganizationIds, GROUP_CONCAT( aoco.NAME ) partTimeOrganizationNames "
				+ " FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID "
				+ " WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.accountId = refAccountOrganization.account_id ";
		sql += " where 1=1 ";
		sql = this.getParams(sql, params, querys);		
		sql += " order by refAccountOrganization.ADD_TIME desc ";

		PageModel<Map> page = this.getScrollSqlData(Map.class, pageIndex, pageSize,
				sql, params.toArray());
		return page;
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<AccountOrganization> getAccountOrganizationList(
			String rootOrganizationId, String accountId) {
		if (StringUtils.isBlank(rootOrganizationId)) {
			throw new GoaValidateException("根组织结构ID不能为空");
		}
		if (StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户ID不能为空");
		}

		List<Object> params = new ArrayList<Object>();
		String sql = "select refAccountOrganization.*  "
				+ "from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization  "
				+ "where 1=1  ";
		sql += "  and refAccountOrganization.root_organization_id=?  ";
		params.add(rootOrganizationId.trim());
		sql += "  and refAccountOrganization.account_id=? ";
		params.add(accountId.trim());

		return this.getListBySql(AccountOrganization.class, sql,
				params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<AccountOrganization> getAccountOrganizationList(
			String rootOrganizationId, String accountId, String multiOrgRelation) {
		if (StringUtils.isBlank(rootOrganizationId)) {
			throw new GoaValidateException("根组织结构ID不能为空");
		}
		if (StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户ID不能为空");
		}

		List<Object> params = new ArrayList<Object>();
		String sql = "select refAccountOrganization.*  "
				+ "from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization  "
				+ "where 1=1  ";
		sql += "  and refAccountOrganization.root_organization_id=?  ";
		params.add(rootOrganizationId.trim());
		sql += "  and refAccountOrganization.account_id=? ";
		params.add(accountId.trim());
		
		if("3".equals(multiOrgRelation)) {
			sql += " and (refAccountOrganization.MAIN_ORG = 1 or refAccountOrganization.MAIN_ORG = 0 or refAccountOrganization.MAIN_ORG = 2)";
		}else if("2".equals(multiOrgRelation)) {
			sql += " and (refAccountOrganization.MAIN_ORG = 1 or refAccountOrganization.MAIN_ORG = 0)";
		}else {
			sql += " and refAccountOrganization.MAIN_ORG = 1";
		}
		
		return this.getListBySql(AccountOrganization.class, sql,
				params.toArray());
	}
	
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<AccountOrganization> getAccountOrganizationList(
			String rootOrganizationId, String accountId, Integer mainOrg) {
		if (StringUtils.isBlank(rootOrganizationId)) {
			throw new GoaValidateException("根组织结构ID不能为空");
		}
		if (StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户ID不能为空");
		}

		List<Object> params = new ArrayList<Object>();
		String sql = "select refAccountOrganization.*  "
				+ "from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization  "
				+ "where 1=1  ";
		sql += "  and refAccountOrganization.root_organization_id=?  ";
		params.add(rootOrganizationId.trim());
		sql += "  and refAccountOrganization.account_id=? ";
		params.add(accountId.trim());
		sql += "  and refAccountOrganization.MAIN_ORG=? ";
		params.add(mainOrg);

		return this.getListBySql(AccountOrganization.class, sql,
				params.toArray());
	}

	@Override
	public List<AccountOrganizationStat> statOrganizationAccountCount(Map<String, Object> querys) {		
				
		List<Object> params = new ArrayList<Object>();	
		
		String sql = " select organization.ID as organizationId, count(account.ID) as accountCount "
				+ " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
				+ " left join TB_B_ACCOUNT account on refAccountOrganization.ACCOUNT_ID = account.ID "
				+ " left join TB_B_ORGANIZATION organization on refAccountOrganization.ORGANIZATION_ID=organization.ID ";				
		
		sql += " where 1=1 ";		
		
		String organizationIds = ObjectUtils.toString(querys.get("organizationIds"));
		if (StringUtils.isNotBlank(organizationIds)) {
			sql += " and organization.ID in (?) ";
			params.add(Arrays.asList(organizationIds.split(",")));
		}
		
		String mainOrg = MapBeanUtils.getString(querys, "mainOrg");
		if (StringUtils.isNotBlank(mainOrg)) {
			sql += " and refAccountOrganization.MAIN_ORG in (?) ";
			params.add(Arrays.asList(mainOrg.split(",")));
		}
		
		String state = MapBeanUtils.getString(querys, "state");
		if (StringUtils.isNotBlank(state)) {
			sql += " and account.STATE =? ";
			params.add(state.trim());
		}
		
		sql += " group by organization.ID ";
		
		// The -1, -1 paging arguments match those used by the other full-list lookups in this
		// class.
		List<AccountOrganizationStat> result = this.getScrollSqlDataList(AccountOrganizationStat.class, sql, -1, -1, params.toArray());
		return result;
	}
	
	@Override
	public AccountOrganization findByCompositeKeys(String rootOrganizationId,
			String accountId, String organizationId, Integer mainOrg) {
		List<Object> params = new ArrayList<Object>();
		params.add(rootOrganizationId);
		params.add(accountId);
		params.add(organizationId);
		params.add(mainOrg);
		String sql = "select refAccountOrganization.*  "
				+ "from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization  "
				+ "where 1=1  "
				+ "  and refAccountOrganization.ROOT_ORGANIZATION_ID=?  "
				+ "  and refAccountOrganization.ACCOUNT_ID=?  "
				+ "  and refAccountOrganization.ORGANIZATION_ID=?  "
				+ "  and refAccountOrganization.MAIN_ORG=? ";
		AccountOrganization entity = this.getSqlEntity(AccountOrganization.class, sql,
				params.toArray());
		return entity;
	}

	@Override
	public List<AccountOrganization> findByCompositeKeys(String rootOrganizationId, 
			String accountId, List<String> organizationIds, List<Integer> mainOrgs) {
		List<Object> params = new ArrayList<Object>();
		params.add(rootOrganizationId);
		params.add(accountId);
		params.add(organizationIds);
		params.add(mainOrgs);
		
		String sql = "select refAccountOrganization.*  "
				+ "from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization  "
				+ "where 1=1  "
				+ "  and refAccountOrganization.ROOT_ORGANIZATION_ID=?  "
				+ "  and refAccountOrganization.ACCOUNT_ID=?  "
				+ "  and refAccountOrganization.ORGANIZATION_ID in (?)  "
				+ "  and refAccountOrganization.MAIN_ORG in (?) ";
		List<AccountOrganization> result = this.getScrollSqlDataList(AccountOrganization.class, 
				sql, -1, -1, params.toArray());
		return result;
	}

	@Override
	public List<AccountOrganization> findByAccount(String accountId) {
		List<Object> params = new ArrayList<Object>();
		params.add(accountId);
		String sql = "select refAccountOrganization.*  "
				+ "from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization  "
				+ "where 1=1  "
				+ "  and refAccountOrganization.ACCOUNT_ID=? ";
		List<AccountOrganization> result = this.getScrollSqlDataList(AccountOrganization.class, 
				sql, -1, -1, params.toArray());
		return result;
	}

	@Override
	@Transactional
	public void createAccountOrganization(Organization rootOrganization,
			Account account, Organization organization, Integer mainOrg) {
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

	@Override
	@Transactional
	public void delete(AccountOrganization accountOrganization) {
		// A null entity or one without an id is ignored silently rather than raising an error.
		if (accountOrganization == null
				|| StringUtils.isBlank(accountOrganization.getId())) {
			return;
		}
		// EntityManager.remove needs a managed instance; passing a detached entity makes JPA throw
		// IllegalArgumentException.
		this.getEntityManager().remove(accountOrganization);
	}

	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		if (ids == null || ids.length <= 0) {
			throw new GoaValidateException("ID数组不能为空");
		}
		for (String id : ids) {
			this.deleteByKey(AccountOrganization.class, id);
			LogUtils.infoTag(LogUtils.UPDATE, "删除账户标签关系  ID为：" + id);
		}
	}
	
	@Override
	@Transactional
	public void delByAccountId(String accountId, Integer mainOrg) {
		if (StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("accountId不能为空");
		}
		List<Object> params = new ArrayList<Object>();
		String sql = " delete from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID=? and MAIN_ORG=?";
		params.add(accountId);
		params.add(mainOrg);
		this.excuteSql(sql, params.toArray());
	}

}
