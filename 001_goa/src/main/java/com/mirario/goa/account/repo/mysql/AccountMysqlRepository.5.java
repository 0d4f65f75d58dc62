package com.mirario.goa.account.repo.mysql;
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

/**
 * MySQL queries that page through accounts filtered by label, by group, or by group plus
 * organization. Each row is one account, with its part-time organizations folded into
 * comma-separated columns.
 */
@Repository
public class AccountMysqlRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(AccountMysqlRepository.class);
	
	@Autowired
	private OrganizationRepository organizationRepository;
	
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByLabel(String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		// The inner joins on account-organization and label can yield several rows per account.
		// The GROUP BY added below collapses them back to one, and GROUP_CONCAT(DISTINCT) merges
		// the part-time organizations (MAIN_ORG = 0) into one value each. "where 1=1" lets every
		// later condition start with " and ".
		String sql = " select account.id,"
				   + " account.user_name as userName,"
				   + "account.user_id as userId,"
				   + "account.user_uid as userUid, "
				   + "account.account_name as accountName, "
				   + "account.identity_type_id as identityTypeId,"
				   + "accountIdentity.code as identityTypeCode, "
				   + "accountIdentity.name as identityTypeName, "
				   + "account.organization_id as organizationId,"
				   + "accountOrganization.code as organizationCode,"
				   + " accountOrganization.name as organizationName, "
				   + "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, "
				   + " GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				   + " account.birthday as birthday, "
				   + " account.is_data_center as isDataCenter,"
				   + " account.activation,"
				   + "account.state,"
				   + "account.account_expiry_date as accountExpiryDate,"
				   + " account.account_locked as accountLocked "
				   + " from TB_B_ACCOUNT account "
				   + " left join TB_B_ORGANIZATION accountOrganization "
				   + "on account.organization_id=accountOrganization.id "
				   + " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 "
				   + " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				   + " left join TB_B_IDENTITY_TYPE accountIdentity on "
				   + "account.identity_type_id=accountIdentity.id "
                   + " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
                   + "on account.id=refAccountOrganization.account_id "
                   + " inner join TB_B_ORGANIZATION refOrganization "
                   + "ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
                   + " inner join TB_B_ACCOUNT_LABEL refAccountLabel "
                   + "on account.id=refAccountLabel.account_id "
                   + " inner join TB_B_LABEL label on label.id=refAccountLabel.label_id "
                   + "and label.type = 1 "
                   + " where 1=1 ";
		// This placeholder must be added before getParamsSql appends its own, so that the params
		// list stays in the same order as the '?' marks. A null labelId throws here on trim().
		sql = sql + " and label.id =? ";
        params.add(labelId.trim());
        sql = getParamsSql(querys, sql, params);
        // There is no leading space before GROUP BY. The SQL built so far must therefore end in a
        // space, as every fragment above does.
        sql = sql + "GROUP BY account.ID";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = " select account.id,"
				   + " account.user_name as userName,"
				   + "account.user_id as userId,"
				   + "account.user_uid as userUid, "
				   + "account.account_name as accountName, "
				   + "account.identity_type_id as identityTypeId,"
				   + "accountIdentity.code as identityTypeCode, "
				   + "accountIdentity.name as identityTypeName, "
				   + "account.organization_id as organizationId,"
				   + "accountOrganization.code as organizationCode,"
				   + " accountOrganization.name as organizationName, "
				   + "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, "
				   + " GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				   + " account.birthday as birthday, "
				   + " account.is_data_center as isDataCenter,"
				   + " account.activation,"
				   + "account.state,"
				   + "account.account_expiry_date as accountExpiryDate,"
				   + " account.account_locked as accountLocked "
				   + " from TB_B_ACCOUNT account "
				   + " left join TB_B_ORGANIZATION accountOrganization "
				   + "on account.organization_id=accountOrganization.id "
				   + " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 "
				   + " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				   + " left join TB_B_IDENTITY_TYPE accountIdentity on "
				   + "account.identity_type_id=accountIdentity.id "
				   + " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
                   + " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
                   + " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
                   + "on account.id=refAccountOrganization.account_id "
                   + " inner join TB_B_ORGANIZATION refOrganization "
                   + "ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
                   + " inner join TB_B_ACCOUNT_GROUP refAccountGroup "
                   + "on account.id=refAccountGroup.account_id "
                   + " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
                   + " where 1=1 ";
		// The group id is bound first. Any filters from getParamsSql follow it in the same order
		// as their placeholders.
		sql = sql + " and grp.id =? ";
        params.add(groupId.trim());
        sql = getParamsSql(querys, sql, params);
        sql = sql + "GROUP BY account.ID";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = " select account.id,"
				   + " account.user_name as userName,"
				   + "account.user_id as userId,"
				   + "account.user_uid as userUid, "
				   + "account.account_name as accountName, "
				   + "account.identity_type_id as identityTypeId,"
				   + "accountIdentity.code as identityTypeCode, "
				   + "accountIdentity.name as identityTypeName, "
				   + "account.organization_id as organizationId,"
				   + "accountOrganization.code as organizationCode,"
				   + " accountOrganization.name as organizationName, "
				   + "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, "
				   + " GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				   + " account.birthday as birthday, "
				   + " account.is_data_center as isDataCenter,"
				   + " account.activation,"
				   + "account.state,"
				   + "account.account_expiry_date as accountExpiryDate,"
				   + " account.account_locked as accountLocked "
				   + " from TB_B_ACCOUNT account "
				   + " left join TB_B_ORGANIZATION accountOrganization "
				   + "on account.organization_id=accountOrganization.id "
				   + " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 "
				   + " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				   + " left join TB_B_IDENTITY_TYPE accountIdentity on "
				   + "account.identity_type_id=accountIdentity.id "
				   + " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
                   + " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
                   + " inner join TB_B_ACCOUNT_GROUP refAccountGroup "
                   + "on account.id=refAccountGroup.account_id "
                   + " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
                   + " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
                   + "on account.id=refAccountOrganization.account_id "
                   + " inner join TB_B_ORGANIZATION refOrganization "
                   + "ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
                   + " where 1=1 ";
		// The whole organizationIds list is passed as the single parameter for "in (?)". The
		// parameter order is groupId first, then the list, then whatever getParamsSql adds.
		sql = sql + " and grp.id=? and refOrganization.ID in (?) ";
        params.add(groupId.trim());
        params.add(organizationIds);
        sql = getParamsSql(querys, sql, params);
        sql = sql + "GROUP BY account.ID";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup4Trans(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = "select account.ID as id, account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, "
				+ "account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, "
				+ "account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, "
				+ "account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, "
				+ "account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, "
				+ "account.ACCOUNT_NAME as accountName, account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, "
				+ "account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, "
				+ "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, "
	    		+ "GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				+ "account.IS_DATA_CENTER as isDataCenter, account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, "
				+ "account.ACCOUNT_LOCKED as accountLocked, account.CERTIFICATE_TYPE_ID as certificateTypeId, userCertificateType.CODE as certificateTypeCode, userCertificateType.NAME as certificateTypeName, "
				+ "account.CERTIFICATE_NUMBER as certificateNumber, "
				+ "account.BIRTHDAY as birthday, "
				+ "account.PHONE_NUMBER as phoneNumber, account.EMAIL as email, "
				+ "user.NAME_SPELLING as nameSpelling, "
				+ "user.FULL_NAME_SPELLING as fullNameSpelling ";
		// Unlike the other queries, organization, identity type and certificate type are inner
		// joined here. An account missing any of them, or pointing at a missing row, is left out
		// of the result. Gender, nation, country, address and user stay left joins, so their
		// absence only yields null columns.
		sql = sql + "from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "    
				+ " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 "
				+ " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "     
				+ "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID "
				+ "inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID "
				+ "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID "
				+ "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID "
				+ "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID "  
				+ "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "
				+ "left join TB_B_USER user on account.USER_ID=user.ID ";
		// The group join goes last. The where clause begins with "1=1" so that each optional
		// filter can simply append " and ...".
		sql = sql + " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "   
                + " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id  where 1=1 ";
		sql = sql + " and grp.id =? ";
        params.add(groupId.trim());
		// With a null querys map, only the group filter applies. Each key below is skipped when it
		// is absent or blank, since ObjectUtils.toString turns null into an empty string.
		if (querys != null) {
			// Matches the given organization and everything returned as its sub-organizations. The
			// list is bound as one parameter for "in (?)".
			String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
           if (StringUtils.isNotBlank(organizationIdAllSub)) {
        	   List<String> idList = new ArrayList<>();
        	   idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
                sql = sql + " and account.ORGANIZATION_ID in (?) ";
                params.add(idList);
           }
           String id = ObjectUtils.toString(querys.get("id"));
           if (StringUtils.isNotBlank(id)) {
                sql = sql + " and account.ID = ? ";
                params.add(id.trim());
           }
           String accountName = ObjectUtils.toString(querys.get("accountName"));
           if (StringUtils.isNotBlank(accountName)) {
                sql = sql + " and account.ACCOUNT_NAME = ? ";
                params.add(accountName.trim());
           }
           String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
           if (StringUtils.isNotBlank(identityTypeId)) {
                sql = sql + " and account.IDENTITY_TYPE_ID = ? ";
                params.add(identityTypeId.trim());
           }
           String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));
           if (StringUtils.isNotBlank(identityTypeCode)) {
                sql = sql + " and accountIdentity.CODE =? ";
                params.add(identityTypeCode.trim());
           }
           String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
           if (StringUtils.isNotBlank(identityTypeName)) {
                sql = sql + " and accountIdentity.NAME like ? ";
                params.add(identityTypeName.trim());
           }
           // Unlike the neighbouring filters, this value is bound without trimming.
           String organizationId = ObjectUtils.toString(querys.get("organizationId"));
           if (StringUtils.isNotBlank(organizationId)) {
                sql = sql + " and account.ORGANIZATION_ID = ? ";
                params.add(organizationId);
           }
           String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
           if (StringUtils.isNotBlank(organizationCode)) {
                sql = sql + " and accountOrganization.CODE =? ";
                params.add(organizationCode.trim());
           }
           String organizationName = ObjectUtils.toString(querys.get("organizationName"));
           if (StringUtils.isNotBlank(organizationName)) {
                sql = sql + " and accountOrganization.NAME like ? ";
                params.add(organizationName.trim());
           }
           String activation = ObjectUtils.toString(querys.get("activation"));
           if (StringUtils.isNotBlank(activation)) {
                sql = sql + " and account.ACTIVATION =? ";
                params.add(activation.trim());
           }
           String state = ObjectUtils.toString(querys.get("state"));
           if (StringUtils.isNotBlank(state)) {
                sql = sql + " and account.STATE =? ";
                params.add(state.trim());
           }
           String uid = ObjectUtils.toString(querys.get("uid"));
           if (StringUtils.isNotBlank(uid)) {
                sql = sql + " and account.USER_UID =? ";
                params.add(uid.trim());
           }
           // Substring match: the name is wrapped in % on both sides, so "li" matches "Li Ming"
           // and "Wang Li".
           String name = ObjectUtils.toString(querys.get("name"));
           if (StringUtils.isNotBlank(name)) {
                sql = sql + " and account.USER_NAME like ? ";
                params.add("%" + name.trim() + "%");
           }
           String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
           if (StringUtils.isNotBlank(certificateTypeId)) {
                sql = sql + " and account.certificate_type_id =? ";
                params.add(certificateTypeId.trim());
           }
           String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));
           if (StringUtils.isNotBlank(certificateCode)) {
                sql = sql + " and userCertificateType.CODE =? ";
                params.add(certificateCode.trim());
           }
           String certificateName = ObjectUtils.toString(querys.get("certificateName"));
           if (StringUtils.isNotBlank(certificateName)) {
                sql = sql + " and userCertificateType.NAME like ? ";
                params.add("%" + certificateName.trim() + "%");
           }
           // The certificate number is upper-cased and trimmed before matching. For example, " x12
           // " is searched as "X12".
           String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
           if (StringUtils.isNotBlank(certificateNumber)) {
        	   // When hashing is enabled, the hash column is compared instead of the plain column.
        	   // The input is normalised before hashing, so that equal numbers in different letter
        	   // case give the same hash.
        	   if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
              	  sql = sql + " and account.certificate_number_hash =? ";
              	  certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
              } else {
                	sql = sql + " and account.certificate_number =? ";
                }
                params.add(certificateNumber.toUpperCase().trim());
           }
           String genderId = ObjectUtils.toString(querys.get("genderId"));
           if (StringUtils.isNotBlank(genderId)) {
                sql = sql + " and account.gender_id =? ";
                params.add(genderId.trim());
           }
           String genderCode = ObjectUtils.toString(querys.get("genderCode"));
           if (StringUtils.isNotBlank(genderCode)) {
                sql = sql + " and userGender.code =? ";
                params.add(genderCode.trim());
           }
           String genderName = ObjectUtils.toString(querys.get("genderName"));
           if (StringUtils.isNotBlank(genderName)) {
                sql = sql + " and userGender.name like ? ";
                params.add("%" + genderName.trim() + "%");
           }
           String nationId = ObjectUtils.toString(querys.get("nationId"));
           if (StringUtils.isNotBlank(nationId)) {
                sql = sql + " and account.nation_id =? ";
                params.add(nationId.trim());
           }
           String nationCode = ObjectUtils.toString(querys.get("nationCode"));
           if (StringUtils.isNotBlank(nationCode)) {
                sql = sql + " and userNation.code =? ";
                params.add(nationCode.trim());
           }
           String nationName = ObjectUtils.toString(querys.get("nationName"));
           if (StringUtils.isNotBlank(nationName)) {
                sql = sql + " and userNation.name like ? ";
                params.add("%" + nationName.trim() + "%");
           }
           String countryId = ObjectUtils.toString(querys.get("countryId"));
           if (StringUtils.isNotBlank(countryId)) {
                sql = sql + " and account.country_id =? ";
                params.add(countryId.trim());
           }
           String countryCode = ObjectUtils.toString(querys.get("countryCode"));
           if (StringUtils.isNotBlank(countryCode)) {
                sql = sql + " and userCountry.code =? ";
                params.add(countryCode.trim());
           }
           String countryName = ObjectUtils.toString(querys.get("countryName"));
           if (StringUtils.isNotBlank(countryName)) {
                sql = sql + " and userCountry.name like ? ";
                params.add("%" + countryName.trim() + "%");
           }
           String addressId = ObjectUtils.toString(querys.get("addressId"));
           if (StringUtils.isNotBlank(addressId)) {
                sql = sql + " and account.address_id =? ";
                params.add(addressId.trim());
           }
           String addressCode = ObjectUtils.toString(querys.get("addressCode"));
           if (StringUtils.isNotBlank(addressCode)) {
                sql = sql + " and userAddress.code =? ";
                params.add(addressCode.trim());
           }
           String addressName = ObjectUtils.toString(querys.get("addressName"));
           if (StringUtils.isNotBlank(addressName)) {
                sql = sql + " and userAddress.name like ? ";
                params.add("%" + addressName.trim() + "%");
           }
		   String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
           if (StringUtils.isNotBlank(phoneNumber)) {
                sql = sql + " and account.phone_number =? ";
                params.add(phoneNumber.trim());
           }
		   String email = ObjectUtils.toString(querys.get("email"));
	       if (StringUtils.isNotBlank(email)) {
	            sql = sql + " and account.email =? ";
	            params.add(email.trim());
	       }	   
		}
		// The GROUP BY merges the rows multiplied by the part-time organization joins. Sorting by
		// length first gives a natural order for equal prefixes: "a2" comes before "a10", where
		// plain string order would put "a10" first.
		sql += " GROUP BY account.ID ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		// The SQL is logged only at debug level. The bound values are not logged.
		log.debug("sql: {}", sql);
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
}
