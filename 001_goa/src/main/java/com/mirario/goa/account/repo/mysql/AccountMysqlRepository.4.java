package com.mirario.goa.account.repo.mysql;
import com.google.common.collect.Lists;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.util.ArrayList;
import java.util.Date;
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

@Repository
public class AccountMysqlRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {
	
	private static final Logger log = LoggerFactory.getLogger(AccountMysqlRepository.class);

	@Autowired
	private OrganizationRepository organizationRepository;
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Trans(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String whereClause = "where 1=1 ";
		String sql = "select account.ID as id, " + "account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, "
				+ "account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, "
				+ "account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, "
				+ "account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, "
				+ "account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, "
				+ "account.ACCOUNT_NAME as accountName, "
				+ "account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, "
				+ "account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, "
				+ "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, " +
						"GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				+ "account.IS_DATA_CENTER as isDataCenter, "
				+ "account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, "
				+ "account.CERTIFICATE_TYPE_ID as certificateTypeId, userCertificateType.CODE as certificateTypeCode, userCertificateType.NAME as certificateTypeName, "
				+ "account.CERTIFICATE_NUMBER as certificateNumber, " + "account.BIRTHDAY as birthday, "
				+ "account.PHONE_NUMBER as phoneNumber, account.EMAIL as email, user.NAME_SPELLING as nameSpelling, user.FULL_NAME_SPELLING as fullNameSpelling "
				+ "from TB_B_ACCOUNT account inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID "
				+ "left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
						"left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID "
				+ "inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID "
				+ "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID "
				+ "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID "
				+ "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID "
				+ "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "
				+ "left join TB_B_USER user on account.USER_ID=user.ID "
				+ "inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization ON account.ID = refAccountOrganization.ACCOUNT_ID "
				+ "inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
				+ "left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
				+ "left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
				+ whereClause;
		if (querys != null) {
			// "2": match any linked organization; otherwise only the main organization
			String multiOrgRelation = org.apache.commons.lang3.ObjectUtils.toString(querys.get("multiOrgRelation"));
			// Any value other than "2", including null or a missing key, takes the
			// main-organization branch, which adds MAIN_ORG = 1 to every organization filter.
			if("2".equals(multiOrgRelation)) {
				String organizationIdAllSub = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationIdAllSub"));
				if (StringUtils.isNotBlank(organizationIdAllSub)) {
					List<String> idList = new ArrayList<>();
					// The list passed in is filled and returned by getAllSubIdListByParentId, and
					// the whole list is bound to a single "in (?)" placeholder, so the page helper
					// must expand collection parameters.
					idList = organizationRepository.getAllSubIdListByParentId(idList,organizationIdAllSub);
					sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
					params.add(idList);
				}
				
				String organizationId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationId"));

				if (StringUtils.isNotBlank(organizationId)) {
					sql += " and refAccountOrganization.ORGANIZATION_ID = ? ";
					params.add(organizationId);
				}

				String organizationCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationCode"));

				if (StringUtils.isNotBlank(organizationCode)) {
					sql += " and refOrganization.CODE in (?) ";
					params.add(organizationCode.trim());
				}

				String organizationName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationName"));
				if (StringUtils.isNotBlank(organizationName)) {
					// The pattern is built here, so the later trim only removes nothing and the
					// wildcards stay at both ends.
					organizationName = "%" + organizationName.trim() + "%";
					sql += " and refOrganization.NAME like ? ";
					params.add(organizationName.trim());
				}
			}else {
				String organizationIdAllSub = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationIdAllSub"));
				if (StringUtils.isNotBlank(organizationIdAllSub)) {
					List<String> idList = new ArrayList<>();
					idList = organizationRepository.getAllSubIdListByParentId(idList,organizationIdAllSub);
					sql += " and refAccountOrganization.ORGANIZATION_ID in (?) and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(idList);
				}
				
				String organizationId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationId"));

				if (StringUtils.isNotBlank(organizationId)) {
					sql += " and refAccountOrganization.ORGANIZATION_ID = ? and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationId);
				}

				String organizationCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationCode"));

				if (StringUtils.isNotBlank(organizationCode)) {
					sql += " and refOrganization.CODE in (?) and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationCode.trim());
				}

				String organizationName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationName"));
				if (StringUtils.isNotBlank(organizationName)) {
					organizationName = "%" + organizationName.trim() + "%";
					sql += " and refOrganization.NAME like ? and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationName.trim());
				}
			}
			

			String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
			// A non-null array adds the filter even when it is empty. labelIds and
			// labelIdsOfAccount bind to the same column, so when both are given an account must
			// carry a label in each set.
			if (labelIds != null) {
				sql += " and refAccountLabel.LABEL_ID in (?) ";
				params.add(Lists.newArrayList(labelIds));
			}
			String[] labelIdsOfAccount = MapBeanUtils.getStringValues(querys, "labelIdsOfAccount");
			if (labelIdsOfAccount != null) {
				sql += " and refAccountLabel.LABEL_ID in (?) ";
				params.add(Lists.newArrayList(labelIdsOfAccount));
			}
			String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");
			if (labelCodes != null) {
				sql += " and refLabel.CODE in (?) ";
				params.add(Lists.newArrayList(labelCodes));
			}
			String[] labelCodesOfAccount = MapBeanUtils.getStringValues(querys, "labelCodesOfAccount");
			if (labelCodesOfAccount != null) {
				sql += " and refLabel.CODE in (?) ";
				params.add(Lists.newArrayList(labelCodesOfAccount));
			}

			String id = org.apache.commons.lang3.ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql += " and account.ID = ? ";
				params.add(id.trim());
			}
			String accountName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql += " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			String identityTypeId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql += " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			String identityTypeCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeCode"));
			if (StringUtils.isNotBlank(identityTypeCode)) {
				sql += " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}
			String identityTypeName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeName"));
			if (StringUtils.isNotBlank(identityTypeName)) {
				sql += " and accountIdentity.NAME like ? ";
				// The identity type name is bound without wildcards, so this like only matches
				// patterns the caller supplies.
				params.add(identityTypeName.trim());
			}
			String activation = org.apache.commons.lang3.ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql += " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			String state = org.apache.commons.lang3.ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql += " and account.STATE =? ";
				params.add(state.trim());
			}
			String uid = org.apache.commons.lang3.ObjectUtils.toString(querys.get("uid"));
			if (StringUtils.isNotBlank(uid)) {
				sql += " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			String name = org.apache.commons.lang3.ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				sql += " and account.USER_NAME like ? ";
				params.add("%" + name.trim() + "%");
			}
			String certificateTypeId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql += " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			String certificateCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateCode"));
			if (StringUtils.isNotBlank(certificateCode)) {
				sql += " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			String certificateName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql += " and userCertificateType.NAME like ? ";
				params.add("%" + certificateName.trim() + "%");
			}
			String certificateNumber = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				// With hashing enabled, the number is upper-cased and trimmed before hashing and
				// compared with the hash column. The hash result is then upper-cased and trimmed
				// again before binding, so stored hashes must be produced the same way.
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql += " and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				} else {
					sql += " and account.certificate_number =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}
			String genderId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql += " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			String genderCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderCode"));
			if (StringUtils.isNotBlank(genderCode)) {
				sql += " and userGender.code =? ";
				params.add(genderCode.trim());
			}
			String genderName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql += " and userGender.name like ? ";
				params.add("%" + genderName.trim() + "%");
			}
			String nationId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql += " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			String nationCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationCode"));
			if (StringUtils.isNotBlank(nationCode)) {
				sql += " and userNation.code =? ";
				params.add(nationCode.trim());
			}
			String nationName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql += " and userNation.name like ? ";
				params.add("%" + nationName.trim() + "%");
			}
			String countryId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql += " and account.country_id =? ";
				params.add(countryId.trim());
			}
			String countryCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryCode"));
			if (StringUtils.isNotBlank(countryCode)) {
				sql += " and userCountry.code =? ";
				params.add(countryCode.trim());
			}
			String countryName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				sql += " and userCountry.name like ? ";
				params.add("%" + countryName.trim() + "%");
			}
			String addressId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql += " and account.address_id =? ";
				params.add(addressId.trim());
			}
			String addressCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressCode"));
			if (StringUtils.isNotBlank(addressCode)) {
				sql += " and userAddress.code =? ";
				params.add(addressCode.trim());
			}
			String addressName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql += " and userAddress.name like ? ";
				params.add("%" + addressName.trim() + "%");
			}

			String phoneNumber = org.apache.commons.lang3.ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql += " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			String email = org.apache.commons.lang3.ObjectUtils.toString(querys.get("email"));
			if (StringUtils.isNotBlank(email)) {
				sql += " and account.email =? ";
				params.add(email.trim());
			}

			// userIds may be a comma-separated string or a String array; any other type is
			// ignored. Split pieces are not trimmed, and an empty piece from input such as "a,,b"
			// is still bound.
			List<String> userIds = new ArrayList<>();
			Object userIdsObj = querys.get("userIds");
			if (userIdsObj != null) {
				if (userIdsObj instanceof String) {
					for (String userId : ((String) userIdsObj).split(",")) {
						userIds.add(userId);
					}
				} else if (userIdsObj instanceof String[]) {
					for (String userId : (String[]) userIdsObj) {
						userIds.add(userId);
					}
				}
			}
			if (userIds != null && userIds.size() > 0) {
				sql += " and account.USER_ID in (?) ";
				params.add(userIds);
			}

			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			// A timestamp in epoch milliseconds selects accounts added, edited or deleted at or
			// after that instant. The same Date is bound three times, once for each ? in this
			// clause, so the param count stays aligned.
			if (timestamp != null && timestamp > 0) {
				Date time = new Date(timestamp);
				sql += " and ( (account.ADD_TIME is not null and account.ADD_TIME >= ?) or (account.EDIT_TIME is not null and account.EDIT_TIME >= ?) or (account.DELETE_TIME is not null and account.DELETE_TIME >= ?) )";
				params.add(time);
				params.add(time);
				params.add(time);
			}

		}
		// GROUP BY account.ID collapses the rows multiplied by the part-time,
		// reference-organization and label joins back to one row per account. Ordering by length
		// first puts shorter account names ahead, so "a9" sorts before "a10".
		sql += " GROUP BY account.ID ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

		log.debug("sql: {}", sql);

		// pageIndex and pageSize are unboxed, so a null value throws NullPointerException before
		// any query runs.
		PageModel<Map> pageModel = this.getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), false, sql,
						params.toArray(new Object[params.size()]));

		return pageModel;
	}
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByOrganization(List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql =
				" select account.id, account.user_name as userName"
				+ ",account.user_id as userId"
				+ ",account.user_uid as userUid"
				+ ", account.account_name as accountName, account.identity_type_id as identityTypeId"
				+ ",accountIdentity.code as identityTypeCode, accountIdentity.name as identityTypeName"
				+ ", account.organization_id as organizationId"
				+ ",accountOrganization.code as organizationCode, accountOrganization.name as organizationName"
				+ ", GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds,  " +
							"GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				+ " account.birthday as birthday, "
				+ " account.is_data_center as isDataCenter, account.activation,account.state,account.account_expiry_date as accountExpiryDate, account.account_locked as accountLocked "
				+ " from TB_B_ACCOUNT account "
				+ " left join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID "
				+ " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0  " +
							"left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
				+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
				+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "
				+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
				+ " where 1=1 ";

		String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
		// organizationIds is always bound, so a caller must pass a non-null list. With "2" any
		// linked organization matches; otherwise only the main one.
		if("2".equals(multiOrgRelation)) {
			sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
			params.add(organizationIds);
		}else {
			sql += " and refAccountOrganization.ORGANIZATION_ID in (?) and refAccountOrganization.MAIN_ORG = 1 ";
			params.add(organizationIds);
		}
		
		// Further filters come from querys through the shared helper, which appends SQL and adds
		// to params in the same order. It must run after the organization condition so the
		// placeholders stay in sequence.
		sql = this.getParamsSql(querys, sql, params);
		// Grouping on account.ID keeps one row per account despite the label and
		// multi-organization joins. This query sets no explicit order.
		sql += " GROUP BY account.ID";

		return this.getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}
}
