package com.mirario.goa.account.repo.mysql;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountMysqlRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

	/**
	 * Export query for one page of accounts. It runs with transactions NOT_SUPPORTED, so any
	 * surrounding transaction is suspended while it runs.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> exportAccountPage(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {

		List<Object> params = new ArrayList<>();

		// The CASE columns turn stored flags into display labels. A state outside the three listed
		// values exports as an empty string. A null expiry date exports as the long-term label;
		// any other date is formatted as year-month-day.
		String selectClause = " select account.id, "
				+ " account.user_name as userName,"
				+ "account.certificate_number as certificateNumber, "
				+ "account.birthday as birthday,  "
				+ "account.phone_number as phoneNumber,"
				+ "account.email, "
				+ "account.account_name as accountName, "
				+ "(CASE "
				+ "WHEN account.activation = 1 THEN '激活'  "
				+ "ELSE  '未激活'  "
				+ "END ) as activation, "
				+ "(CASE "
				+ "WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  "
				+ "ELSE  '未锁定'  "
				+ "END ) as accountLocked,  "
				+ "(CASE account.state "
				+ "WHEN 'NORMAL' THEN '正常'  "
				+ "     \t\t\t\t"
				+ "WHEN 'FREEZE' THEN '冻结' 	"
				+ " \t\t\t\t\t\t"
				+ "WHEN 'WRITTENOFF' THEN '注销'  "
				+ "                    "
				+ "ELSE  ''  "
				+ "END ) as state, "
				+ "(CASE "
				+ "       "
				+ " WHEN account.account_expiry_date is null THEN '长期有效' "
				+ "       "
				+ "ELSE date_format(account.account_expiry_date, '%Y-%m-%d') END ) as accountExpiryDate, "
				+ "account.identity_type_id as identityTypeId,"
				+ "accountIdentity.code as identityTypeCode, "
				+ "accountIdentity.name as identityTypeName, "
				+ "account.organization_id as organizationId,"
				+ "accountOrganization.code as organizationCode, "
				+ "accountOrganization.name as organizationName, "
				+ "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds,  "
				+ "GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames,  "
				+ "GROUP_CONCAT(DISTINCT al.LABEL_ID) labelIds,  "
				+ "GROUP_CONCAT(DISTINCT l.NAME) labelNames,  "
				+ "(CASE "
				+ "WHEN account.is_data_center = 1 THEN '数据导入'  "
				+ "ELSE  '自定义'  "
				+ "END ) as isDataCenter, "
				+ "userGender.name as gender, "
				+ "userCertificateType.name as certificateType, "
				+ "userNation.name as nation, "
				+ "userCountry.name as country, "
				+ "userAddress.name as address,  "
				+ "( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS securePhone,  "
				+ "( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS secureEmail ";

		// Each inner join drops accounts that lack a main organization, an identity type, a
		// certificate type or any account-organization row. The left joins keep accounts whose
		// dictionary links are null. ao keeps only rows with MAIN_ORG = 0, and l only label type
		// 1. Because these filters sit in the join condition, non-matching rows come back as nulls
		// and do not drop the account.
		String fromClause = " from TB_B_ACCOUNT account " +
				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
				" left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
				" left join TB_B_ACCOUNT_LABEL al ON account.ID = al.ACCOUNT_ID " +
				" left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 " +
				" inner join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id " +
				" inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id " +
				" left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id " +
				" left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id " +
				" left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";

		// "1=1" lets every later condition, here and in getParamsSql, start with "and".
		String whereClause = " where 1=1 ";

		// ObjectUtils.toString yields an empty string for a missing key, so the label branch is
		// skipped when no labelId is given.
		String labelId = ObjectUtils.toString(querys.get("labelId"));
		if (StringUtils.isNotBlank(labelId)) {
			fromClause += " inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id ";
			fromClause += " inner join TB_B_LABEL refLabel on refLabel.id=refAccountLabel.label_id and refLabel.type = 1 ";
			whereClause += "   and (refAccountLabel.id is null) ";
			whereClause += "   and (refLabel.id is null) ";
			whereClause += "   and refLabel.id =? ";
			params.add(labelId.trim());
		}

		String sql = selectClause + fromClause + whereClause;

		// getParamsSql appends further conditions and their values to params. Any label value
		// added above therefore comes first, and the placeholders must stay in that same order.
		sql = getParamsSql(querys, sql, params);

		// The grouping goes last, after every where condition. The joins to part-time
		// organizations and labels give one row per combination. Grouping by account ID folds them
		// back into one row per account, and GROUP_CONCAT DISTINCT keeps each ID or name once.
		sql += " GROUP BY account.ID";

		// pageIndex and pageSize are unboxed here, so a null value for either throws a
		// NullPointerException.
		return getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}

	/**
	 * Exports accounts by a comma-separated ID string, using the same columns as the page export.
	 * Identity and certificate types are left joins here, and there is no join to
	 * refAccountOrganization. Accounts missing those rows are still exported.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> exportAccountListById(String ids){

		String sql = " select account.id, "
				+ " account.user_name as userName,"
				+ "account.certificate_number as certificateNumber, "
				+ "account.birthday as birthday,  "
				+ "account.phone_number as phoneNumber,"
				+ "account.email, "
				+ "account.account_name as accountName, "
				+ "(CASE "
				+ "WHEN account.activation = 1 THEN '激活'  "
				+ "ELSE  '未激活'  "
				+ "END ) as activation, "
				+ "(CASE "
				+ "WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  "
				+ "ELSE  '未锁定'  "
				+ "END ) as accountLocked,  "
				+ "(CASE account.state "
				+ "WHEN 'NORMAL' THEN '正常'  "
				+ "     \t\t\t\t"
				+ "WHEN 'FREEZE' THEN '冻结' 	"
				+ " \t\t\t\t\t\t"
				+ "WHEN 'WRITTENOFF' THEN '注销'  "
				+ "                    "
				+ "ELSE ''  "
				+ "END ) as state, "
				+ "(CASE "
				+ "       "
				+ " WHEN account.account_expiry_date is null THEN '长期有效' "
				+ "       "
				+ "ELSE date_format(account.account_expiry_date, '%Y-%m-%d') END ) as accountExpiryDate, "
				+ "account.identity_type_id as identityTypeId,"
				+ "accountIdentity.code as identityTypeCode, "
				+ "accountIdentity.name as identityTypeName, "
				+ "account.organization_id as organizationId,"
				+ "accountOrganization.code as organizationCode, "
				+ "accountOrganization.name as organizationName, "
				+ "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds,  "
				+ "GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames,  "
				+ "GROUP_CONCAT(DISTINCT al.LABEL_ID) labelIds,  "
				+ "GROUP_CONCAT(DISTINCT l.NAME) labelNames,  "
				+ "(CASE "
				+ "WHEN account.is_data_center = 1 THEN '数据导入'  "
				+ "ELSE  '自定义'  "
				+ "END ) as isDataCenter, "
				+ "userGender.name as gender, "
				+ "userCertificateType.name as certificateType, "
				+ "userNation.name as nation, "
				+ "userCountry.name as country, "
				+ "userAddress.name as address,  "
				+ "( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS securePhone,  "
				+ "( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS secureEmail " +
				" from TB_B_ACCOUNT account " +
				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
				" left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
				" left join TB_B_ACCOUNT_LABEL al ON account.ID = al.ACCOUNT_ID " +
				" left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id " +
				" left join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id " +
				" left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id " +
				" left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id " +
				" left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id" +
				" where 1=1 ";
		List<Object> params = new ArrayList<>();
		// A blank or null ids string adds no filter, so every account is exported.
		if (StringUtils.isNotBlank(ids)) {
			sql += "   and account.id in (?)";
			// For example, "a,b" gives the list [a, b], which is bound to the single placeholder.
			// The pieces are not trimmed, so "a, b" yields " b".
			params.add(Arrays.asList(ids.split(",")));
		}
		// Folds the rows multiplied by the part-time organization and label joins back into one
		// row per account.
		sql += " GROUP BY account.ID";
		return getListBySql(Map.class, sql, params.toArray());
	}
}
