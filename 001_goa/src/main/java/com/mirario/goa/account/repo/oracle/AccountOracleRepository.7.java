package com.mirario.goa.account.repo.oracle;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountOracleRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

	/**
	 * This method runs without a surrounding transaction, even when it is called from inside one.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public List<Map> exportAccountListById(String accountIds) {

		// The inner join on organization drops accounts whose organization_id has no matching row.
		// The part-time organization and label columns are built as comma-joined lists, and they
		// come back null when an account has none.
		String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\","
				+ "account.certificate_number as \"certificateNumber\", account.birthday as \"birthday\", " +

				" account.phone_number as \"phoneNumber\",account.email as \"email\", account.account_name as \"accountName\", "
				+ "(CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", "
				+ "(CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\", "
				+ " (CASE account.state " +
				"WHEN 'NORMAL' THEN '正常'       " +
				"\t\t\t\t      WHEN 'FREEZE' THEN '冻结' " +
				"\t\t\t\t\t\t\t        WHEN 'WRITTENOFF' THEN '注销' " +
				"                     ELSE ''  END ) as \"state\", "
				+ "(CASE       "
				+ " WHEN account.account_expiry_date is null THEN '长期有效'       "
				+ " ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\", "
				+ "account.identity_type_id as \"identityTypeId\","
				+ "accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", "
				+ "account.organization_id as \"organizationId\","
				+ "accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", "
				+ "partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  "
				+ "partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  "
				+ "al.labelIds \"labelIds\",  "
				+ "al.labelNames \"labelNames\", "
				+ " (CASE WHEN account.is_data_center = 1 THEN '数据导入'  ELSE  '自定义'  END ) as \"isDataCenter\", "
				+ "userGender.name as \"gender\", userCertificateType.name as \"certificateType\", "
				+ "userNation.name as \"nation\", userCountry.name as \"country\", userAddress.name as \"address\", "
				+ " ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\", "
				+ " ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" "
				+ " from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join ( " +
				" SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, "
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  "
				+ " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  "
				+ " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
				+ " left join ( " +
				" SELECT al.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, "
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames  "
				+ " FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 GROUP by al.ACCOUNT_ID ) al ON account.ID = al.ACCOUNT_ID "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id "
				+ " left join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id "
				+ " left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id "
				+ " left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id "
				+ " left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id "
				+ " where 1=1 ";

		List<Object> params = new ArrayList<Object>();

		// When accountIds is null, empty or blank, no filter is added and every account matching
		// the joins is exported.
		if (StringUtils.isNotBlank(accountIds)) {
			// Duplicate ids are kept as given. DISTINCT in the query keeps each account row from
			// repeating.
			List<String> uids = Arrays.asList(accountIds.split(","));
			// Oracle limits IN lists to 1000 items, so the ids are split into chunks
			sql += " and (1 = 0 ";
			int listSize = uids.size();
			int toIndex = 1000;
			// Walks the ids in steps of 1000. For 2500 ids the chunks are [0,1000), [1000,2000)
			// and [2000,2500).
			for (int i = 0; i < uids.size(); i += 1000) {
				if (i + 1000 > listSize) {
					// On the last partial chunk, toIndex becomes the remaining count. For example,
					// 2500 - 2000 = 500.
					toIndex = listSize - i;
				}
                // subList returns a view backed by uids, not a copy.
                List<String> newList = uids.subList(i, i + toIndex);
                // Each chunk gets one placeholder and one list parameter, so the number of "?"
                // markers always equals the number of params.
                sql += " or account.id in (?) ";
                params.add(newList);
			}
			sql += ")  ";
		}

		// Each row comes back as a Map keyed by the quoted aliases in the select list, such as
		// "userName".
		return getListBySql(Map.class, sql, params.toArray());
	}

}
