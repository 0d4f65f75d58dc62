package com.mirario.goa.account.repo.mysql;

import com.mirario.goa.account.repo.AccountRepository;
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
public class AccountMysqlRepository extends GeneralAbstractRepository
		implements AccountRepository, InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(AccountMysqlRepository.class);

	/**
	 * Returns one row per matching account, or an empty list without querying when the input is
	 * null or empty. Accounts whose organization, identity type or certificate type row is missing
	 * are dropped by the inner joins.
	 */
	private List<Map> findByAccountNames(List<String> accountNames) {
		if (CollectionUtils.isEmpty(accountNames)) {
			return Collections.emptyList();
		}
		String sql = "select account.ID as id, account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, " +
				"account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, " +
				"account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, " +
				"account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, account.ACCOUNT_NAME as accountName, " +
				"account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, " +
				"account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, " +
				"GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) partTimeOrganizationIds, GROUP_CONCAT(DISTINCT aoo.NAME) partTimeOrganizationNames, " +
				"GROUP_CONCAT(DISTINCT al.LABEL_ID) labelIds, GROUP_CONCAT(DISTINCT l.NAME) labelNames, " +
				"account.IS_DATA_CENTER as isDataCenter, account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, " +
				"account.BIRTHDAY as birthday, account.PHONE_NUMBER as phoneNumber, account.EMAIL as email, user.IMAGE_URL as imageUrl " +
				"from TB_B_ACCOUNT account " +
				"inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID " +
				"left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
				"left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
				"left join TB_B_ACCOUNT_LABEL al ON account.ID = al.ACCOUNT_ID " +
				"left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 " +
				"inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
				"inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " +
				"left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
				"left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
				"left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
				"left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
				"left join TB_B_USER user on account.USER_ID=user.ID " +
				"where account.ACCOUNT_NAME IN (?) GROUP BY account.ID";
		List<Object> params = new ArrayList<>();
		// The whole list is bound to the single IN (?) placeholder; this only matches every name
		// if getListBySql expands a collection parameter into one placeholder per element.
		params.add(accountNames);

		// GROUP BY account.ID collapses the one-to-many label and part-time organization joins
		// back to one row per account, with those values joined by GROUP_CONCAT into
		// comma-separated strings.
		List<Map> mapRawList = getListBySql(Map.class, sql, params.toArray(new Object[params.size()]));
		// order by account name length first, then by account name
		mapRawList.sort((o1, o2) -> {
			// Sorting here mirrors the default ORDER BY of the paged query, so "a2" comes before
			// "a10": length 2 sorts ahead of length 3 before any character comparison.
			String a1 = (String) o1.get("accountName");
			String a2 = (String) o2.get("accountName");
			// A null account name has length 0 and sorts first; CompareToBuilder places nulls
			// before non-null values.
			return new CompareToBuilder().append(StringUtils.length(a1), StringUtils.length(a2)).append(a1, a2).build();
		});

		return mapRawList;
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int statAccountCount(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		// The clause starts at FROM because getSqlCount is given the body without a select list;
		// "1 = 1" lets every filter below be appended with a leading "and".
		String sql = " FROM TB_B_ACCOUNT account WHERE 1 = 1 ";
		// Each filter that is present appends one placeholder and one parameter, in the same
		// order, so the params list stays aligned with the question marks.
		String startTime = ObjectUtils.toString(querys.get("startTime"));
		if (StringUtils.isNotBlank(startTime)) {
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
			// Compares the four-digit year as a string, e.g. "2020"; combined with startTime and
			// endTime all filters apply together.
			sql += " and date_format( account.ADD_TIME, '%Y' ) = ?";
			params.add(year);
		}

		log.debug("sql: {}", sql);
		return getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	/**
	 * Unused by the methods here; the count path passes the full select through getSqlCount
	 * instead.
	 */
	private final String ACCOUNT_PAGE_COUNT_CLAUSE_4_BIZ = "select count(1) ";
	private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ = "select account.ID as id, account.GENDER_ID as genderId, "+
			"userGender.NAME as genderName, "+
			"account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, account.ACCOUNT_NAME as accountName, "+
			"account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, "+
			"account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, "+
			"account.IS_DATA_CENTER as isDataCenter, account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, "+
			"account.BIRTHDAY as birthday, account.PHONE_NUMBER as phoneNumber ";
	/**
	 * The inner join on TB_B_ACCOUNT_ORGANIZATION yields one row per organization link, so an
	 * account with main and part-time links appears once for each link; nothing here groups them.
	 */
	private final String ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ = "from TB_B_ACCOUNT account " +
			" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
			" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "+
			"inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID " +
			"inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
			"inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " +
			"left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
			"left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
			"left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
			"left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID ";

	/**
	 * Builds the paged business listing. querys may be null, in which case only getParamsSql and
	 * the ordering shape the query.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Biz(Map<String, Object> querys,
											 LinkedHashMap<String, Boolean> orders,
											 Integer pageIndex,
											 Integer pageSize,
											 boolean skipTotalCount) {
		List<Object> params = new ArrayList<Object>();
		String whereClause = "where 1=1 ";
		if (querys != null) {
			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
			if (StringUtils.isNotBlank(userKeyword)) {
				// Wraps the trimmed keyword for a substring match, e.g. " ab " becomes "%ab%".
				// Wildcards typed by the caller are passed through unchanged.
				userKeyword = ("%" + userKeyword.trim() + "%").trim();
				// The same value is added twice because the clause has two placeholders; the count
				// of adds must match the count of question marks.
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
				// Four placeholders, so four identical parameters follow.
				whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
			}
		}

		String sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
		// getParamsSql receives the same params list and may append further conditions and
		// parameters after those added above, so the keyword filters must be added first.
		sql = getParamsSql(querys, sql, params);
		if (orders != null && !orders.isEmpty()) {
			sql = getOrdersSql(orders, sql);
		} else {
			// Default order puts shorter account names first, then orders alphabetically within
			// the same length, matching findByAccountNames.
			sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		}
		log.debug("sql: {}", sql);

		// skipTotalCount is handed to getScrollSqlData so the caller can avoid the separate count
		// query.
		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

		return pageModel;
	}

	/**
	 * Must build the same where clause and call getParamsSql the same way as getAccountPage4Biz,
	 * otherwise the total would not match the paged rows.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getAccountTotalCount4Biz(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String whereClause = "where 1=1 ";
		if (null != querys) {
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

		// Ordering is omitted since it does not affect a count.
		String sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
		sql = getParamsSql(querys, sql, params);
		log.debug("sql: {}", sql);
		return getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	/**
	 * Unused by the methods here. Selects GROUP_CONCAT columns, so a query built from it needs a
	 * GROUP BY account.ID to return one row per account.
	 */
	private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_TRANS = "select account.ID as id, account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, " +
			"account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, " +
			"account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, " +
			"account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, " +
			"account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, account.ACCOUNT_NAME as accountName, " +
			"account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, " +
			"account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, " +
			"GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, " +
			"account.IS_DATA_CENTER as isDataCenter, account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, " +
			"account.CERTIFICATE_TYPE_ID as certificateTypeId, userCertificateType.CODE as certificateTypeCode, userCertificateType.NAME as certificateTypeName, " +
			"account.CERTIFICATE_NUMBER as certificateNumber, account.BIRTHDAY as birthday, account.PHONE_NUMBER as phoneNumber, account.EMAIL as email, " +
			"user.NAME_SPELLING as nameSpelling, user.FULL_NAME_SPELLING as fullNameSpelling ";
	/**
	 * The label joins only keep labels of type 1; the refAccountOrganization and refOrganization
	 * joins multiply rows per account, which the GROUP_CONCAT DISTINCT columns tolerate once
	 * grouped.
	 */
	private final String ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS = "from TB_B_ACCOUNT account " +
			"inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID " +
			"left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
			"left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
			"inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
			"inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID " +
			"left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
			"left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
			"left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
			"left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
			"left join TB_B_USER user on account.USER_ID=user.ID " +
			"inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization ON account.ID = refAccountOrganization.ACCOUNT_ID " +
			"inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
			"left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
			"left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";


}
