package com.mirario.goa.account.repo.oracle;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.cond.SqlCondition;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountOracleRepository extends GeneralAbstractRepository
		implements AccountRepository, InitializingBean {

	private final static Logger log = LoggerFactory.getLogger(AccountOracleRepository.class);

    private List<SqlCondition> sqlConditions;

	/**
	 * With no query entries the clause stays " where 1=1 ", so every SqlCondition is skipped.
	 * Otherwise each condition appends its own fragment and binds its values into paramsCollector
	 * in the same order, which keeps placeholders and parameters aligned.
	 */
	private String buildWhereClause(Map<String, Object> querys, List<Object> paramsCollector) {
		String whereClause = " where 1=1 ";
        if (MapUtils.isEmpty(querys)) return whereClause;

		// sqlConditions is not set in this class; it must be filled before the first call, or this
		// loop throws a NullPointerException.
		for (SqlCondition sqlCondition : sqlConditions) {
			whereClause += sqlCondition.buildCondition(querys, paramsCollector);
		}
		return whereClause;
	}

	// 在oracle环境 in操作符支持的值上限是1000
	private List<Map> findByAccountNames(final List<String> accountNames) {
		// An empty or null list returns an immutable empty list without querying; callers must not
		// add to the result.
		if (CollectionUtils.isEmpty(accountNames))
			return Collections.emptyList();

		String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", "
				+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
				+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
				+ "al.labelIds \"labelIds\", "
				+ "al.labelNames \"labelNames\", "
				+ "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" "
				+ "from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join ( "
				+ " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "
				+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"
				+ " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
				+ " left join (  SELECT al.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames "
				+ "  FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1"
				+ " GROUP by al.ACCOUNT_ID ) al ON account.ID = al.ACCOUNT_ID "
				+ "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " + "inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " + "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " + "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " + "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " + "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "
				+ "left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";

		List<Object> params = new ArrayList<Object>();

		// The where clause opens with "1 = 0" so every chunk can be appended as an "or" branch;
		// the list is non-empty here, so at least one branch always follows.
		sql += " where (1 = 0 ";
		int listSize = accountNames.size();
		// toIndex is a chunk length, not an end index: it stays 1000 until the last pass, where it
		// shrinks to the remainder. Example: 2500 names give sublists [0,1000), [1000,2000),
		// [2000,2500).
		int toIndex = 1000;
		for (int i = 0; i < accountNames.size(); i += 1000) {
			// 作用为toIndex最后没有1000条数据则剩余几条ids
			if (i + 1000 > listSize) {
				toIndex = listSize - i;
			}

			// subList is a view backed by accountNames, so the caller's list must not be modified
			// until the query has run.
			List<String> splitList = accountNames.subList(i, i + toIndex);
			// Each chunk is bound as a whole list to a single placeholder, so the base repository
			// must expand the list into one bind per element; at most 1000 values land in any one
			// IN list, which keeps each under the Oracle limit.
			sql += " or account.ACCOUNT_NAME IN (?) ";
			params.add(splitList);
		}
		sql += ")  ";

		List<Map> mapRawList = this.getListBySql(Map.class, sql, params.toArray(new Object[params.size()]));

		// Results are ordered by name length first, then by name, so "a2" sorts before "a10". A
		// null accountName counts as length 0 and sorts first.
		mapRawList.sort((o1, o2) -> {
			String a1 = (String) o1.get("accountName");
			String a2 = (String) o2.get("accountName");
			return new CompareToBuilder()
					.append(StringUtils.length(a1), StringUtils.length(a2))
					.append(a1, a2)
					.build();
		});

		return mapRawList;
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int statAccountCount(Map<String, Object> querys) {

		List<Object> params = new ArrayList<Object>();

		String sql = " FROM TB_B_ACCOUNT account WHERE 1 = 1 ";

		// querys is read without a null check, so a null map throws here.
		String startTime = ObjectUtils.toString(querys.get("startTime"));
		if (StringUtils.isNotBlank(startTime)) {
			// Both bounds are inclusive, and ADD_TIME is compared with the Date parsed from the
			// trimmed text.
			sql += " and account.ADD_TIME >= ? ";
			Date d = DateUtils.getDateByStr(startTime.trim());
			params.add(d);
		}

		String endTime = ObjectUtils.toString(querys.get("endTime"));
		if (StringUtils.isNotBlank(endTime)) {
			sql += " and account.ADD_TIME <= ? ";
			Date d = DateUtils.getDateByStr(endTime.trim());
			params.add(d);
		}

		String year = MapBeanUtils.getString(querys, "year");
		if (StringUtils.isNotBlank(year)) {
			// The year filter compares a four-digit string such as "2023" against the formatted
			// ADD_TIME; it can be combined with the time range, and all filters are joined with
			// "and".
			sql += " and to_char( account.ADD_TIME, 'YYYY' ) = ?";
			params.add(year);
		}

		log.debug("sql: {}", sql);

		// The sql starts at FROM with no select list, so getSqlCount is expected to add its own
		// count projection.
		return this.getSqlCount(sql, params.toArray(new Object[params.size()]));

	}

	/**
	 * This string is not used by either method shown here.
	 */
	private final String ACCOUNT_PAGE_COUNT_CLAUSE_4_BIZ = "select count(1) ";
	private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ = "select account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.NAME as \"genderName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\" ";
	/**
	 * Joining TB_B_ACCOUNT_ORGANIZATION with inner joins returns one row per organization link, so
	 * an account with several links can appear more than once, and this select has no DISTINCT.
	 */
	private final String ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ = "from TB_B_ACCOUNT account "
			+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id "
			+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID"
			+ " inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID " + "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " + "inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID "
			+ "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " + "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " + "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " + "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID ";

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Biz(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {

		List<Object> params = new ArrayList<Object>();

		String whereClause = "where 1=1 ";
		if (querys != null) {
			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
			if (StringUtils.isNotBlank(userKeyword)) {
				// The keyword is wrapped as a substring pattern, e.g. " bob " becomes "%bob%". Any
				// % or _ the user types still acts as a wildcard.
				userKeyword = ("%" + userKeyword.trim() + "%").trim();
				// The same pattern is bound once per "?" in this fragment, and params must follow
				// placeholder order.
				whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
				params.add(userKeyword);
				params.add(userKeyword);
			}
			String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
			if (StringUtils.isNotBlank(numberKeyword)) {
				numberKeyword = ("%" + numberKeyword.trim() + "%").trim();
				whereClause += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
				params.add(numberKeyword);
				params.add(numberKeyword);
			}
			String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
			if (StringUtils.isNotBlank(userAndNumberKeyword)) {
				userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();
				whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
			}
		}
		String sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
		// Extra filters from querys are appended after the keyword clauses, so their parameters
		// are added after the keyword values in params.
		sql = getParamsSql(querys, sql, params);
		// An empty or null order map falls back to the default order below, which matches the sort
		// used in findByAccountNames.
		if (orders != null && !orders.isEmpty()) {
			sql = getOrdersSql(orders, sql);
		} else {
			// 默认按账号名长度、账号名排序
			sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		}

		log.debug("sql: {}", sql);

		// When skipTotalCount is true the page is built without a separate total-count query.
		PageModel<Map> pageModel = this.getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql,
				params.toArray(new Object[params.size()]));

		return pageModel;

	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getAccountTotalCount4Biz(Map<String, Object> querys) {

		List<Object> params = new ArrayList<Object>();

		// This filter building must stay identical to getAccountPage4Biz so the total matches the
		// pages it describes.
		String whereClause = "where 1=1 ";
		if (querys != null) {
			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
			if (StringUtils.isNotBlank(userKeyword)) {
				userKeyword = ("%" + userKeyword.trim() + "%").trim();
				whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
				params.add(userKeyword);
				params.add(userKeyword);
			}
			String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
			if (StringUtils.isNotBlank(numberKeyword)) {
				numberKeyword = ("%" + numberKeyword.trim() + "%").trim();
				whereClause += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
				params.add(numberKeyword);
				params.add(numberKeyword);
			}
			String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
			if (StringUtils.isNotBlank(userAndNumberKeyword)) {
				userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();
				whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
			}
		}
		String sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
		sql = getParamsSql(querys, sql, params);

		log.debug("sql: {}", sql);

		// The full select list is passed here, and getSqlCount must handle that form as well as
		// the FROM-only form used in statAccountCount.
		return this.getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	/**
	 * Unlike the biz select, this one uses DISTINCT and adds certificate and name-spelling
	 * columns. It depends on the partOrg and accountUser aliases being present in whatever FROM
	 * clause it is paired with.
	 */
	private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_TRANS = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", "
			+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
			+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
			+ "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as \"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", account.CERTIFICATE_NUMBER as \"certificateNumber\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.NAME_SPELLING as \"nameSpelling\", accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";
}
