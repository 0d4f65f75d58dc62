package com.mirario.goa.account.repo.kingbase;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {

	/**
	 * Runs outside any transaction and returns one map per account, keyed by the quoted column
	 * aliases.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> exportAccountListById(String ids) {
		// DISTINCT together with the grouped part-time organization and label subqueries keeps one
		// row per account even when an account has several of either.
		String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.certificate_number as \"certificateNumber\", account.birthday as \"birthday\",  account.phone_number as \"phoneNumber\",account.email as \"email\", account.account_name as \"accountName\", (CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", (CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\",  (CASE account.state WHEN 'NORMAL' THEN '正常'                          " + 
				" WHEN 'FREEZE' THEN '冻结'                         " + 
				" WHEN 'WRITTENOFF' THEN '注销'                     " + 
				" ELSE ''  END ) as \"state\", (CASE        WHEN account.account_expiry_date is null THEN '长期有效'        ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  al.labelIds \"labelIds\",  al.labelNames \"labelNames\", " + 
				" (CASE WHEN account.is_data_center = 1 THEN '同步'  ELSE  '自定义'  END ) as \"isDataCenter\", userGender.name as \"gender\", userCertificateType.name as \"certificateType\", userNation.name as \"nation\", userCountry.name as \"country\", userAddress.name as \"address\",  ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\",  ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" " + 
				" from TB_B_ACCOUNT account " + 
				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				//部门
				" left join ( " + 
				" 	SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames " + 
				" 	FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " + 
				" 	WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " + 
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " + 
				//账号标签
				" left join ( " + 
				" 	SELECT al.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames " + 
				" 	FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 GROUP by al.ACCOUNT_ID " + 
				" ) al ON account.ID = al.ACCOUNT_ID " + 
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " + 
				" left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id  " + 
				" left join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id  " + 
				" left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id  " + 
				" left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id  " +
				" left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id  " + 
				" where 1=1 ";
		// When ids is blank, params stays empty and the query returns every account.
		List<Object> params = new ArrayList<>();

		//传入的account id参数为空，则查询全部account
		if (StringUtils.isNotBlank(ids)) {
			// Ids are split on commas only and not trimmed, so "a, b" yields " b" with a leading
			// space; an empty part between two commas stays in the list as an empty id.
			List<String> idList = Arrays.asList(ids.split(","));
			// Opening with "1 = 0" lets every chunk be appended as "or ...", so the group holds
			// just the OR of the id chunks.
			sql += " and (1 = 0 ";
			int listSize = idList.size();
			//id列表按每批最多1000个分批拼接查询条件
			int toIndex = 1000;
			for (int i = 0; i < idList.size(); i += 1000) {
				// True only on the final pass when fewer than 1000 ids remain, so toIndex changes
				// at most once and earlier chunks keep the full 1000.
				if (i + 1000 > listSize) {
					toIndex = listSize - i;
				}
				// subList(i, i + toIndex) gives chunks of at most 1000 ids; with 2500 ids the
				// chunks are 0-1000, 1000-2000 and 2000-2500, since toIndex drops to 500 only on
				// the last pass.
				List<String> splitList = idList.subList(i, i + toIndex);
				// Each chunk is bound as one list parameter to a single placeholder, so params
				// keeps one entry per chunk, in the same order as the placeholders.
				sql += " or account.id in (?) ";
				params.add(splitList);
			}
			sql += ")  ";
		}

		return this.getListBySql(Map.class, sql, params.toArray());
	}
	
}
