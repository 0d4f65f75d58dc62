package com.mirario.goa.account.repo.oracle;

import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Oracle-specific account repository that builds its queries as SQL text with a parallel list of
 * bound parameters. Every "?" appended to the SQL must be matched by exactly one params.add, in
 * the same order, or the bindings shift onto the wrong columns.
 */
@Repository
public class AccountOracleRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(AccountOracleRepository.class);

	@Autowired
	private OrganizationRepository organizationRepository;

	/**
	 * Lists the accounts of one group for paging, narrowed by optional filters taken from querys.
	 * groupId must be non-null because it is trimmed unconditionally. A null querys leaves only
	 * the group condition. Runs without a transaction.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public PageModel<Map> getAccountPageByGroup4Trans(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {

		List<Object> params = new ArrayList<Object>();

		// DISTINCT collapses the duplicate rows that the group and organization joins can produce
		// for one account.
		String sql = "select DISTINCT"
				+ " account.ID as \"id\","
				+ " account.GENDER_ID as \"genderId\","
				+ " userGender.CODE as \"genderCode\","
				+ " userGender.NAME as \"genderName\","
				+ " account.NATION_ID as \"nationId\","
				+ " userNation.CODE as \"nationCode\","
				+ " userNation.NAME as \"nationName\","
				+ " account.COUNTRY_ID as \"countryId\","
				+ " userCountry.CODE as \"countryCode\","
				+ " userCountry.NAME as \"countryName\","
				+ " account.ADDRESS_ID as \"addressId\","
				+ " userAddress.CODE as \"addressCode\","
				+ " userAddress.NAME as \"addressName\","
				+ " account.USER_ID as \"userId\","
				+ " account.USER_NAME as \"userName\","
				+ " account.USER_UID as \"userUid\","
				+ " account.ACCOUNT_NAME as \"accountName\","
				+ " account.IDENTITY_TYPE_ID as \"identityTypeId\","
				+ " accountIdentity.CODE as \"identityTypeCode\","
				+ " accountIdentity.NAME as \"identityTypeName\","
				+ " account.ORGANIZATION_ID as \"organizationId\","
				+ " accountOrganization.CODE as \"organizationCode\","
				+ " accountOrganization.NAME as \"organizationName\", "
				+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
				+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\","
				+ " account.IS_DATA_CENTER as \"isDataCenter\","
				+ " account.ACTIVATION as \"activation\","
				+ " account.STATE as \"state\","
				+ " account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\","
				+ " account.ACCOUNT_LOCKED as \"accountLocked\","
				+ " account.CERTIFICATE_TYPE_ID as \"certificateTypeId\","
				+ " userCertificateType.CODE as \"certificateTypeCode\","
				+ " userCertificateType.NAME as \"certificateTypeName\","
				+ " account.CERTIFICATE_NUMBER as \"certificateNumber\","
				+ " account.BIRTHDAY as \"birthday\","
				+ " account.PHONE_NUMBER as \"phoneNumber\","
				+ " account.EMAIL as \"email\","
				+ " accountUser.NAME_SPELLING as \"nameSpelling\","
				+ " accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";

		// The partOrg subquery joins each account's non-main organizations (MAIN_ORG = 0) into
		// comma lists. XMLAGG returns a CLOB and RTRIM drops the trailing comma, so ids A and B
		// become "A,B". Accounts with no such rows get nulls through the left join. The inner
		// joins on organization, identity type and certificate type drop accounts whose reference
		// is missing.
		sql = sql + "from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join ("
				+ "  SELECT ao.ACCOUNT_ID,"
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, "
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "
				+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " + ") partOrg ON account.ID = partOrg.ACCOUNT_ID"
				+ " inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID"
				+ " inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID"
				+ " left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID"
				+ " left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID"
				+ " left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID"
				+ " left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID"
				+ " left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";

		// These joins restrict the result to accounts linked to the requested group.
		sql = sql + " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id ";
		sql = sql + " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id ";

		// "1=1" lets every later condition start uniformly with "and".
		sql = sql + " where 1=1 ";

		sql = sql + " and grp.id =? ";
		// This parameter matches the "grp.id =?" placeholder and must stay first in params.
		params.add(groupId.trim());

		if (querys != null) {

			// 按组织及其所有子组织查询
			String organizationIdAllSub = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationIdAllSub"));
			// Filters on the given organization and all of its sub-organizations, as returned by
			// organizationRepository.
			if (StringUtils.isNotBlank(organizationIdAllSub)) {
				List<String> idList = new ArrayList<String>();
				idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);

				// "1 = 0" is the neutral start for a chain of ORs. If the id list is empty, no OR
				// is added and the condition matches nothing.
				sql = sql + " and (1 = 0 ";
				// Oracle 的 IN 列表最多 1000 项，按批拆分
				int listSize = idList.size();
				// toIndex is the size of the current batch. It stays 1000 until the last batch,
				// where it shrinks to the remainder. For example, 2500 ids give batches [0,1000),
				// [1000,2000) and [2000,2500).
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					// subList is a view over idList, so idList must not be modified while params
					// still refers to the batches.
					List<String> splitList = idList.subList(i, i + toIndex);
					// Each batch is added as one list parameter bound to its own placeholder.
					sql = sql + " or account.ORGANIZATION_ID in (?) ";
					params.add(splitList);
				}
				sql = sql + ")  ";
			}

			// Each filter below is applied only when its value is non-blank. Values are trimmed
			// before binding, and blank or missing keys are ignored.
			String id = org.apache.commons.lang3.ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql = sql + " and account.ID = ? ";
				params.add(id.trim());
			}

			String accountName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql = sql + " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			String identityTypeId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql = sql + " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			String identityTypeCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeCode"));
			if (StringUtils.isNotBlank(identityTypeCode)) {
				sql = sql + " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}
			String identityTypeName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeName"));
			if (StringUtils.isNotBlank(identityTypeName)) {
				sql = sql + " and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}
			String organizationId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				sql = sql + " and account.ORGANIZATION_ID = ? ";
				params.add(organizationId);
			}
			String organizationCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationCode"));
			if (StringUtils.isNotBlank(organizationCode)) {
				sql = sql + " and accountOrganization.CODE =? ";
				params.add(organizationCode.trim());
			}
			String organizationName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				sql = sql + " and accountOrganization.NAME like ? ";
				params.add(organizationName.trim());
			}
			String activation = org.apache.commons.lang3.ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql = sql + " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			String state = org.apache.commons.lang3.ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql = sql + " and account.STATE =? ";
				params.add(state.trim());
			}
			String uid = org.apache.commons.lang3.ObjectUtils.toString(querys.get("uid"));
			if (StringUtils.isNotBlank(uid)) {
				sql = sql + " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			String name = org.apache.commons.lang3.ObjectUtils.toString(querys.get("name"));
			// The user name is matched as a substring by wrapping the trimmed value in "%".
			if (StringUtils.isNotBlank(name)) {
				sql = sql + " and account.USER_NAME like ? ";
				params.add("%" + name.trim() + "%");
			}
			String certificateTypeId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql = sql + " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			String certificateCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateCode"));
			if (StringUtils.isNotBlank(certificateCode)) {
				sql = sql + " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			String certificateName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql = sql + " and userCertificateType.NAME like ? ";
				params.add("%" + certificateName.trim() + "%");
			}
			String certificateNumber = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				// When hashing is enabled, the stored hash column is compared with the hash of the
				// uppercased, trimmed number. Otherwise, the plain column is compared with the
				// uppercased, trimmed number. Either way, the match is made on the uppercased
				// form.
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql = sql + " and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				} else {
					sql = sql + " and account.certificate_number =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}
			String genderId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql = sql + " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			String genderCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderCode"));
			if (StringUtils.isNotBlank(genderCode)) {
				sql = sql + " and userGender.code =? ";
				params.add(genderCode.trim());
			}
			String genderName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql = sql + " and userGender.name like ? ";
				params.add("%" + genderName.trim() + "%");
			}
			String nationId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql = sql + " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			String nationCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationCode"));
			if (StringUtils.isNotBlank(nationCode)) {
				sql = sql + " and userNation.code =? ";
				params.add(nationCode.trim());
			}
			String nationName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql = sql + " and userNation.name like ? ";
				params.add("%" + nationName.trim() + "%");
			}
			String countryId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql = sql + " and account.country_id =? ";
				params.add(countryId.trim());
			}
			String countryCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryCode"));
			if (StringUtils.isNotBlank(countryCode)) {
				sql = sql + " and userCountry.code =? ";
				params.add(countryCode.trim());
			}
			String countryName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				sql = sql + " and userCountry.name like ? ";
				params.add("%" + countryName.trim() + "%");
			}
			String addressId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql = sql + " and account.address_id =? ";
				params.add(addressId.trim());
			}
			String addressCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressCode"));
			if (StringUtils.isNotBlank(addressCode)) {
				sql = sql + " and userAddress.code =? ";
				params.add(addressCode.trim());
			}
			String addressName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql = sql + " and userAddress.name like ? ";
				params.add("%" + addressName.trim() + "%");
			}
			String phoneNumber = org.apache.commons.lang3.ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql = sql + " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			String email = org.apache.commons.lang3.ObjectUtils.toString(querys.get("email"));
			if (StringUtils.isNotBlank(email)) {
				sql = sql + " and account.email =? ";
				params.add(email.trim());
			}
		}

		// Sorting by length before name puts shorter account names first, so "a9" comes before
		// "a10" instead of after it as plain text order would place it.
		sql = sql + " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

		// The SQL is logged without its parameter values.
		log.debug("sql: {}", sql);

		// The parameter array order must match the placeholder order built above.
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Builds export rows for paging. Activation, lock, state, expiry and data-center flags are
	 * rendered as display text in the SQL itself, and a null expiry date becomes the "long-term
	 * valid" label. querys must be non-null because it is read directly.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public PageModel<Map> exportAccountPage(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		// The secure phone and email subqueries return at most a single value each. If TB_B_SAFETY
		// held more than one row per USER_ID, Oracle would raise an error.
		String selectClause = " select DISTINCT" + " account.id as \"id\"," + " account.user_name as \"userName\","
				+ "account.certificate_number as \"certificateNumber\"," + " account.birthday as \"birthday\", "
				+ " account.phone_number as \"phoneNumber\",account.email as \"email\","
				+ " account.account_name as \"accountName\", (CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", "
				+ "(CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\", "
				+ " (CASE account.state WHEN 'NORMAL' THEN '正常'       "
				+ "\t\t\t\t      WHEN 'FREEZE' THEN '冻结' "
				+ "\t\t\t\t\t\t\t        WHEN 'WRITTENOFF' THEN '注销'"
				+ "                      ELSE  ''  END ) as \"state\","
				+ " (CASE        WHEN account.account_expiry_date is null THEN '长期有效'        ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\","
				+ " account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\","
				+ " account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\","
				+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
				+ " al.labelIds \"labelIds\",  al.labelNames \"labelNames\", " + " (CASE WHEN account.is_data_center = 1 THEN '数据导入'  ELSE  '自定义'  END ) as \"isDataCenter\","
				+ " userGender.name as \"gender\"," + " userCertificateType.name as \"certificateType\","
				+ " userNation.name as \"nation\"," + " userCountry.name as \"country\","
				+ " userAddress.name as \"address\", "
				+ " ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\", "
				+ " ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" ";

		// The al subquery joins label ids and names per account into comma lists in the same way
		// as partOrg. Only labels of type 1 contribute names.
		String fromClause = " from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join ("
				+ "  SELECT ao.ACCOUNT_ID,"
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, "
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "
				+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " + ") partOrg ON account.ID = partOrg.ACCOUNT_ID "
				+ " left join ("
				+ "  SELECT al.ACCOUNT_ID," + "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, "
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames "
				+ "  FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 "
				+ "GROUP by al.ACCOUNT_ID " + ") al ON account.ID = al.ACCOUNT_ID "
				+ " inner join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id "
				+ " inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id "
				+ " left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id "
				+ " left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id "
				+ " left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id ";
		// Joining every organization link of the account can repeat account rows, and the DISTINCT
		// in selectClause collapses them.
		fromClause += " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID ";

		fromClause += " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID ";
		fromClause += " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID ";
		fromClause += " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";
		String whereClause = " where 1=1 ";

		String labelId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("labelId"));
		if (StringUtils.isNotBlank(labelId)) {
			fromClause += " inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id ";
			fromClause += " inner join TB_B_LABEL refLabel on refLabel.id=refAccountLabel.label_id and refLabel.type = 1 ";
			whereClause += "   and (refAccountLabel.id is null) ";
			whereClause += "   and (refLabel.id is null) ";
			whereClause += "   and refLabel.id =? ";
			params.add(labelId.trim());
		}

		// The query is assembled in the order select, from, where before getParamsSql appends its
		// own conditions. Any label parameter is therefore already in params ahead of those.
		String sql = selectClause + fromClause + whereClause;
		sql = getParamsSql(querys,sql,params);

		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

}
