package com.mirario.goa.account.repo.dameng;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountDamengRepository extends GeneralAbstractRepository implements AccountRepository,InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(AccountDamengRepository.class);
	@Autowired
	private OrganizationRepository organizationRepository;


	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup4Trans(
			String groupId,
			Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		
		List<Object> params = new ArrayList<Object>();
		String sql = "";
		//基础信息
		sql += "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as \"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", account.CERTIFICATE_NUMBER as \"certificateNumber\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.NAME_SPELLING as \"nameSpelling\", accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";
		// The inner joins on organization, identity type and certificate type drop any account
		// whose referenced row is missing. The dictionary joins for gender, nation, country and
		// address, and the user join, are left joins, so those columns may come back null.
		sql += "from TB_B_ACCOUNT account "
				//组织
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join ( " 
				+ " SELECT ao.ACCOUNT_ID," 
				+ "listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, "  // 达梦数据库的 LISTAGG 函数，定义升序排序方式
				+ "listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames " 
				+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID"
				//身份类型
				+ " inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID"
				+ " inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID"
				+ " left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID"
				+ " left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID"
				+ " left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID"
				+ " left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID"
				+ " left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";
		// The two inner joins through the account-group link keep only accounts that belong to a
		// group. An account linked to the same group by more than one row would appear more than
		// once without the DISTINCT in the select.
		sql += " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "
	             	+ " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
				+ " where 1=1 ";		
		// The group filter is always applied, and groupId must not be null because it is trimmed
		// before binding. Every later filter adds one "?" and one parameter in the same order, so
		// the SQL text and params must grow together.
		sql += " and grp.id =? ";
		params.add(groupId.trim());
		
		// A null query map applies only the group filter. Each key is read through
		// ObjectUtils.toString, so a missing key or a null value becomes "" and is skipped by the
		// isNotBlank checks.
		if (querys != null) {
			String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
			if (StringUtils.isNotBlank(organizationIdAllSub)) {
				List<String> idList = new ArrayList<String>();
				// The list passed in is the accumulator the repository fills with the descendant
				// ids of the given parent. The result replaces it, so only the returned list is
				// used below.
				idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
				// This opens with "1 = 0" so every chunk can be added as "or ...". If the
				// sub-organization list is empty, the group stays "(1 = 0)" and no account
				// matches.
				sql += " and (1 = 0 "; // 兼容oracle in，最大个数不超过1000个
				int listSize = idList.size();
				int toIndex = 1000; // 每次取1000
				// The organization id list is split into chunks of at most 1000, each bound as one
				// "in (?)" parameter and joined with "or". For 2500 ids this gives three clauses
				// of 1000, 1000 and 500 ids.
				for (int i = 0; i < idList.size(); i += 1000) {
					// toIndex is 1000 for every full chunk and shrinks only for the last partial
					// one. For 2500 ids, at i = 2000 it becomes 500, so subList stays within the
					// list size.
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or account.ORGANIZATION_ID in (?) ";
					// The whole sub-list is added as one parameter for a single "?". The scroll
					// query helper must expand a collection parameter into a list of placeholders.
					params.add(splitList);
				}
				sql += ")  ";
			}


			String id = ObjectUtils.toString(querys.get("id")); // 账号id
			if (StringUtils.isNotBlank(id)) {
				sql += " and account.ID = ? ";
				params.add(id.trim());
			}

		    //账号名称
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql += " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			//账号身份类型
			// 账号身份类型ID
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql += " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			// 账号身份类型代码
			String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));
			if (StringUtils.isNotBlank(identityTypeCode)) {
				sql += " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}
			// 账号身份类型名称
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			if (StringUtils.isNotBlank(identityTypeName)) {
				sql += " and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}
			//归属组织机构
			//组织id
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				sql += " and account.ORGANIZATION_ID = ? ";
				params.add(organizationId);
			}
			//归属组织的机构代码 
			String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
			if (StringUtils.isNotBlank(organizationCode)) {
				sql += " and accountOrganization.CODE =? ";
				params.add(organizationCode.trim());
			}
			//归属组织的机构名称
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				sql += " and accountOrganization.NAME like ? ";
				params.add(organizationName.trim());
			}
			//激活状态
			String activation = ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql += " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			//账号状态
			String state = ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql += " and account.STATE =? ";
				params.add(state.trim());
			}
			//用户uid
			String uid = ObjectUtils.toString(querys.get("uid"));
			if (StringUtils.isNotBlank(uid)) {
				sql += " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			//用户名称
			String name = ObjectUtils.toString(querys.get("name"));
			// The name filter wraps the value in "%" on both sides, so it matches any part of the
			// user name. The certificate, gender, nation, country and address name filters below
			// do the same.
			if (StringUtils.isNotBlank(name)) {
				sql += " and account.USER_NAME like ? ";
				params.add("%"+name.trim()+"%");
			}
			//证件类型
			// 证件类型id
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql += " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			//证件类型代码
			String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));
			if (StringUtils.isNotBlank(certificateCode)) {
				sql += " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			//证件类型名称
			String certificateName = ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql += " and userCertificateType.NAME like ? ";
				params.add("%"+certificateName.trim()+"%");
			}
			//证件号码
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				// When the hash codec is enabled, the match is made against the stored hash column
				// instead of the plain certificate number. The number is upper-cased and trimmed
				// before hashing, so the same number in upper or lower case gives the same hash.
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql += " and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim()); // 为统一hash，证件号码一律用大写
				} else {
					sql += " and account.certificate_number =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}
			//性别id
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql += " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			//性别代码
			String genderCode = ObjectUtils.toString(querys.get("genderCode"));
			if (StringUtils.isNotBlank(genderCode)) {
				sql += " and userGender.code =? ";
				params.add(genderCode.trim());
			}
			//性别名称
			String genderName = ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql += " and userGender.name like ? ";
				params.add("%"+genderName.trim()+"%");
			}
			//民族id
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql += " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			//民族代码
			String nationCode = ObjectUtils.toString(querys.get("nationCode"));
			if (StringUtils.isNotBlank(nationCode)) {
				sql += " and userNation.code =? ";
				params.add(nationCode.trim());
			}
			//民族名称
			String nationName = ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql += " and userNation.name like ? ";
				params.add("%"+nationName.trim()+"%");
			}
			//国别id
			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql += " and account.country_id =? ";
				params.add(countryId.trim());
			}
			//国别代码
			String countryCode = ObjectUtils.toString(querys.get("countryCode"));
			if (StringUtils.isNotBlank(countryCode)) {
				sql += " and userCountry.code =? ";
				params.add(countryCode.trim());
			}
			//国别名称
			String countryName = ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				sql += " and userCountry.name like ? ";
				params.add("%"+countryName.trim()+"%");
			}
			//地址id
			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql += " and account.address_id =? ";
				params.add(addressId.trim());
			}
			//地址代码
			String addressCode = ObjectUtils.toString(querys.get("addressCode"));
			if (StringUtils.isNotBlank(addressCode)) {
				sql += " and userAddress.code =? ";
				params.add(addressCode.trim());
			}
			//地址名称
			String addressName = ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql += " and userAddress.name like ? ";
				params.add("%"+addressName.trim()+"%");
			}
			//手机号码
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql += " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			//电子邮箱
			String email = ObjectUtils.toString(querys.get("email"));
			if (StringUtils.isNotBlank(email)) {
				sql += " and account.email =? ";
				params.add(email.trim());
			}
		}
		// Accounts are sorted by name length first and then by name, so "a2" comes before "a10".
		// This gives the pages a fixed order for scrolling.
		sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		log.debug("sql: {}", sql);
		// pageIndex and pageSize are unboxed here, so a null value for either throws before the
		// query runs.
		return getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}


	
	/**
	 * 导出账号
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> exportAccountPage(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {
		
		List<Object> params = new ArrayList<Object>();	
		// The export turns codes into display text inside SQL. Activation 1 becomes "激活" and
		// anything else "未激活", and a null expiry date becomes "长期有效". Any state other than NORMAL,
		// FREEZE or WRITTENOFF becomes an empty string.
		String selectClause = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.certificate_number as \"certificateNumber\", account.birthday as \"birthday\",  account.phone_number as \"phoneNumber\",account.email as \"email\", account.account_name as \"accountName\", (CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", (CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\",  (CASE account.state WHEN 'NORMAL' THEN '正常'       \t\t\t\t      WHEN 'FREEZE' THEN '冻结' \t\t\t\t\t\t\t        WHEN 'WRITTENOFF' THEN '注销'                      ELSE  ''  END ) as \"state\", (CASE        WHEN account.account_expiry_date is null THEN '长期有效'        ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  al.labelIds \"labelIds\",  al.labelNames \"labelNames\",  (CASE WHEN account.is_data_center = 1 THEN '同步'  ELSE  '自定义'  END ) as \"isDataCenter\", userGender.name as \"gender\", userCertificateType.name as \"certificateType\", userNation.name as \"nation\", userCountry.name as \"country\", userAddress.name as \"address\",  ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\",  ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" ";
		// The label subquery keeps only labels of type 1 in its name list. Because the join to
		// TB_B_LABEL is a left join, a label of another type still adds its id to labelIds while
		// its name is left out.
		String fromClause = " from TB_B_ACCOUNT account "
		                + " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
		                + " left join ( " 
						+ " SELECT ao.ACCOUNT_ID," 
						+ "listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, "  // 达梦数据库的 LISTAGG 函数，定义升序排序方式
						+ "listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames " 	
						+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
						+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
				        + " left join ( " 
						+ " SELECT al.ACCOUNT_ID," 
						+ "listagg ( al.LABEL_ID, ',' ) within GROUP ( ORDER BY al.LABEL_ID ) labelIds, "  // 达梦数据库的 LISTAGG 函数，定义升序排序方式
						+ "listagg ( l.NAME, ',' ) within GROUP ( ORDER BY l.NAME ) labelNames " 	
						+ "  FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 "
						+ "GROUP by al.ACCOUNT_ID ) al ON account.ID = al.ACCOUNT_ID "
			            + " inner join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
			            + " left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id "
			            + " inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id "
			            + " left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id "
			            + " left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id "
			            + " left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id "
		        		+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "
		                + " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID"
						+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
						+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";	
				// The where clause starts with "1=1" so every filter can be appended with "and".
				String whereClause = " where 1=1 ";
				String labelId = ObjectUtils.toString(querys.get("labelId"));
				if (StringUtils.isNotBlank(labelId)) {
					fromClause += " inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id ";
					fromClause += " inner join TB_B_LABEL refLabel on refLabel.id=refAccountLabel.label_id and refLabel.type = 1 ";
					whereClause += "   and (refAccountLabel.id is null) ";
					whereClause += "   and (refLabel.id is null) ";
					whereClause += "   and refLabel.id =? ";
					params.add(labelId.trim());
				}
				
		// The fixed clauses are joined before getParamsSql appends the shared query filters. Any
		// parameter added here for the label filter must stay ahead of those filters in params,
		// because it belongs to a placeholder that comes earlier in the SQL.
		String sql = selectClause + fromClause + whereClause;
		sql = this.getParamsSql(querys, sql, params);
		return getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}

}
