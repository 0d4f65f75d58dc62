package com.mirario.goa.account.repo.dameng;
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
public class AccountDamengRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

	private static final Logger log = LoggerFactory.getLogger(AccountDamengRepository.class);

	@Autowired
	private OrganizationRepository organizationRepository;

	
	/**
	 * The part-time subquery takes only MAIN_ORG = 0 links and joins their ids and names into
	 * comma-separated lists, each ordered on its own, so the n-th id need not pair with the n-th
	 * name.
	 */
	private final String ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS =
			  "from TB_B_ACCOUNT account "
			
			+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
			
			+ " left join ( " 
			+ " SELECT ao.ACCOUNT_ID,"
			+ "listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, "
			+ "listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames "
			+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
			+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID "
			+ ") partOrg ON account.ID = partOrg.ACCOUNT_ID "
			
			+ "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID "
			+ "inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID "
			+ "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID "
			+ "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID "
			+ "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID "
			+ "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "
			+ "left join TB_B_USER accountUser on account.USER_ID=accountUser.ID "
			+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "
			+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
			+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
			+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";
	
	/**
	 * Runs without a transaction; this is a read-only paged query of accounts with their
	 * organizations, labels and dictionary values.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Trans(Map<String,Object> querys, Integer pageIndex, Integer pageSize) {
		
		List<Object> params = new ArrayList<>();
		// "1=1" lets every optional filter start with "and" whatever subset of filters is present;
		// with querys null no filter is added and all joined rows are paged.
		String whereClause = "where 1=1 ";
		// Each filter below appends SQL and pushes its parameters onto params in the same order,
		// so placeholders and values stay aligned; moving a block means moving its params.add with
		// it.
		String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as \"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", account.CERTIFICATE_NUMBER as \"certificateNumber\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.NAME_SPELLING as \"nameSpelling\", accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ".concat(this.ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS).concat(whereClause);
		if(querys != null) {
			
			String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
			// With "2" an account matches through any organization link, main or part-time; any
			// other value restricts matching to the link flagged MAIN_ORG = 1.
			if("2".equals(multiOrgRelation)){
				
				String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
				if(StringUtils.isNotBlank(organizationIdAllSub)) {
							
					List<String> idList = new ArrayList<String>();
					idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
					// "(1 = 0" seeds the group so every chunk can begin with "or"; if the id list
					// is empty the group stays false and no account matches.
					sql += " and (1 = 0 ";
					
					int listSize = idList.size();
					int toIndex = 1000;
					// Splits the ids into chunks of at most 1000, each bound as one parameter in
					// its own IN. For 2500 ids the chunks are 0-999, 1000-1999 and 2000-2499,
					// where toIndex drops to 500 for the last one.
					for (int i = 0; i < idList.size(); i += 1000) {
						if(i + 1000 > listSize){//作用为toIndex最后没有1000条数据则剩余几条就装几条
							toIndex = listSize - i;
						}
						List<String> splitList = idList.subList(i, i + toIndex);
						sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
						params.add(splitList);
					}
					
					sql += ")  ";
				}
				
				String organizationId = ObjectUtils.toString(querys.get("organizationId"));
				if(StringUtils.isNotBlank(organizationId)) {
					sql += " and refAccountOrganization.ORGANIZATION_ID = ? ";
					params.add(organizationId);
				}
				
				String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
				if(StringUtils.isNotBlank(organizationCode)) {
					sql += " and refOrganization.CODE in (?) ";
					params.add(organizationCode.trim());
				}
				
				String organizationName = ObjectUtils.toString(querys.get("organizationName"));
				if(StringUtils.isNotBlank(organizationName)) {
					// The % wildcards are added around the trimmed name, so the organization name
					// matches as a substring.
					organizationName = "%"+organizationName.trim()+"%";
					sql += " and refOrganization.NAME like ? ";
					params.add(organizationName.trim());
				}
				
			}else{
				
				String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
				if(StringUtils.isNotBlank(organizationIdAllSub)) {
							
					List<String> idList = new ArrayList<String>();
					idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
					// The MAIN_ORG = 1 condition comes before the chunked group so that only
					// main-organization links count here.
					sql += " and refAccountOrganization.MAIN_ORG = 1 and (1 = 0 ";
					
					int listSize = idList.size();
					int toIndex = 1000;
					for (int i = 0; i < idList.size(); i += 1000) {
						if(i + 1000 > listSize){//作用为toIndex最后没有1000条数据则剩余几条就装几条
							toIndex = listSize - i;
						}
						List<String> splitList = idList.subList(i, i + toIndex);
						sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
						params.add(splitList);
					}
					
					sql += ")  ";
				}
				
				String organizationId = ObjectUtils.toString(querys.get("organizationId"));
				if(StringUtils.isNotBlank(organizationId)) {
					// Each organization filter repeats MAIN_ORG = 1 so it holds even when
					// organizationIdAllSub is absent.
					sql += " and refAccountOrganization.ORGANIZATION_ID = ? and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationId);
				}
				
				String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
				if(StringUtils.isNotBlank(organizationCode)) {
					sql += " and refOrganization.CODE in (?) and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationCode.trim());
				}
				
				String organizationName = ObjectUtils.toString(querys.get("organizationName"));
				if(StringUtils.isNotBlank(organizationName)) {
					organizationName = "%"+organizationName.trim()+"%";
					sql += " and refOrganization.NAME like ? and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationName.trim());
				}
				
			}

			// A present but empty labelIds array still adds "(1 = 0 )" and so filters out every
			// account.
			String[] labelIds=MapBeanUtils.getStringValues(querys, "labelIds");
			if (labelIds!=null) {
				ArrayList<String> idList = Lists.newArrayList(labelIds);
				sql += " and (1 = 0 ";
				
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if(i + 1000 > listSize){//作用为toIndex最后没有1000条数据则剩余几条就装几条
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or refAccountLabel.LABEL_ID in (?) ";
					params.add(splitList);
				}
				
				sql += ")  ";
			}
			// This applies to the same refAccountLabel join as labelIds, so when both are given an
			// account's label must be in both sets.
			String[] labelIdsOfAccount=MapBeanUtils.getStringValues(querys, "labelIdsOfAccount");
			if (labelIdsOfAccount!=null) {
				ArrayList<String> idList = Lists.newArrayList(labelIdsOfAccount);
				sql += " and (1 = 0 ";
				
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if(i + 1000 > listSize){//作用为toIndex最后没有1000条数据则剩余几条就装几条
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or refAccountLabel.LABEL_ID in (?) ";
					params.add(splitList);
				}
				
				sql += ")  ";
			}

			// Matches label codes only through labels of type 1, because the refLabel join carries
			// that condition.
			String[] labelCodes=MapBeanUtils.getStringValues(querys, "labelCodes");
			if (labelCodes!=null) {
				ArrayList<String> codeList = Lists.newArrayList(labelCodes);
				sql += " and (1 = 0 ";
				
				int listSize = codeList.size();
				int toIndex = 1000;
				for (int i = 0; i < codeList.size(); i += 1000) {
					if(i + 1000 > listSize){//作用为toIndex最后没有1000条数据则剩余几条就装几条
						toIndex = listSize - i;
					}
					List<String> splitList = codeList.subList(i, i + toIndex);
					sql += " or refLabel.CODE in (?) ";
					params.add(splitList);
				}
				
				sql += ")  ";
			}
			String[] labelCodesOfAccount=MapBeanUtils.getStringValues(querys, "labelCodesOfAccount");
			if (labelCodesOfAccount!=null) {
				ArrayList<String> codeList = Lists.newArrayList(labelCodesOfAccount);
				sql += " and (1 = 0 ";
				
				int listSize = codeList.size();
				int toIndex = 1000;
				for (int i = 0; i < codeList.size(); i += 1000) {
					if(i + 1000 > listSize){//作用为toIndex最后没有1000条数据则剩余几条就装几条
						toIndex = listSize - i;
					}
					List<String> splitList = codeList.subList(i, i + toIndex);
					sql += " or refLabel.CODE in (?) ";
					params.add(splitList);
				}
				
				sql += ")  ";
			}

			
			String id = ObjectUtils.toString(querys.get("id"));
			if(StringUtils.isNotBlank(id)) {
				sql += " and account.ID = ? ";
				params.add(id.trim());
			}
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if(StringUtils.isNotBlank(accountName)) {
				sql += " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if(StringUtils.isNotBlank(identityTypeId)) {
				sql += " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));
			if(StringUtils.isNotBlank(identityTypeCode)) {
				sql += " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			if(StringUtils.isNotBlank(identityTypeName)) {
				sql += " and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}
			String activation = ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql += " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			String state = ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql += " and account.STATE =? ";
				params.add(state.trim());
			}
			String uid = ObjectUtils.toString(querys.get("uid"));
			if(StringUtils.isNotBlank(uid)) {
				sql += " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			String name = ObjectUtils.toString(querys.get("name"));
			if(StringUtils.isNotBlank(name)) {
				// The name is wrapped in % on both sides, so any substring of USER_NAME matches.
				sql += " and account.USER_NAME like ? ";
				params.add("%" + name.trim() + "%");
			}
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if(StringUtils.isNotBlank(certificateTypeId)) {
				sql += " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));
			if(StringUtils.isNotBlank(certificateCode)) {
				sql += " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			String certificateName = ObjectUtils.toString(querys.get("certificateName"));
			if(StringUtils.isNotBlank(certificateName)) {
				sql += " and userCertificateType.NAME like ? ";
				params.add("%"+certificateName.trim()+"%");
			}
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			// The number is upper-cased and trimmed before use, so one input matches the stored
			// value whether the hash column or the plain column is compared.
			if (StringUtils.isNotBlank(certificateNumber)) {			
				// When hashing is enabled the comparison switches to certificate_number_hash and
				// the bound value becomes the hash of the normalized number.
				if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()){sql += " and account.certificate_number_hash =? ";certificateNumber=SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());}else{sql += " and account.certificate_number =? ";}

				params.add(certificateNumber.toUpperCase().trim());
			}
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if(StringUtils.isNotBlank(genderId)) {
				sql += " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			String genderCode = ObjectUtils.toString(querys.get("genderCode"));
			if(StringUtils.isNotBlank(genderCode)) {
				sql += " and userGender.code =? ";
				params.add(genderCode.trim());
			}
			String genderName = ObjectUtils.toString(querys.get("genderName"));
			if(StringUtils.isNotBlank(genderName)) {
				sql += " and userGender.name like ? ";
				params.add("%"+genderName.trim()+"%");
			}
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if(StringUtils.isNotBlank(nationId)) {
				sql += " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			String nationCode = ObjectUtils.toString(querys.get("nationCode"));
			if(StringUtils.isNotBlank(nationCode)) {
				sql += " and userNation.code =? ";
				params.add(nationCode.trim());
			}
			String nationName = ObjectUtils.toString(querys.get("nationName"));
			if(StringUtils.isNotBlank(nationName)) {
				sql += " and userNation.name like ? ";
				params.add("%"+nationName.trim()+"%");
			}
			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if(StringUtils.isNotBlank(countryId)) {
				sql += " and account.country_id =? ";
				params.add(countryId.trim());
			}
			String countryCode = ObjectUtils.toString(querys.get("countryCode"));
			if(StringUtils.isNotBlank(countryCode)) {
				sql += " and userCountry.code =? ";
				params.add(countryCode.trim());
			}
			String countryName = ObjectUtils.toString(querys.get("countryName"));
			if(StringUtils.isNotBlank(countryName)) {
				sql += " and userCountry.name like ? ";
				params.add("%"+countryName.trim()+"%");
			}
			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if(StringUtils.isNotBlank(addressId)) {
				sql += " and account.address_id =? ";
				params.add(addressId.trim());
			}
			String addressCode = ObjectUtils.toString(querys.get("addressCode"));
			if(StringUtils.isNotBlank(addressCode)) {
				sql += " and userAddress.code =? ";
				params.add(addressCode.trim());
			}
			String addressName = ObjectUtils.toString(querys.get("addressName"));
			if(StringUtils.isNotBlank(addressName)) {
				sql += " and userAddress.name like ? ";
				params.add("%"+addressName.trim()+"%");
			}
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if(StringUtils.isNotBlank(phoneNumber)) {
				sql += " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			String email = ObjectUtils.toString(querys.get("email"));
			if(StringUtils.isNotBlank(email)) {
				sql += " and account.email =? ";
				params.add(email.trim());
			}
			
			// userIds may come as a comma-separated String or a String array; any other type is
			// ignored and adds no filter.
			List<String> userIds = new ArrayList<>();
			Object userIdsObj = querys.get("userIds");
			if(userIdsObj!=null){
				if(userIdsObj instanceof String){
					// Pieces are not trimmed, so "a, b" looks for " b" with its leading space.
					for(String userId : ((String)userIdsObj).split(",")){
						userIds.add(userId);
					}
				}else if(userIdsObj instanceof String[]){
					for(String userId : (String[])(String[])userIdsObj){
						userIds.add(userId);
					}
				}
			}
			// Unlike the label arrays, an empty user id list adds nothing, so the query is left
			// unfiltered by user.
			if(userIds!=null&&userIds.size()>0){
				sql += " and (1 = 0 ";
				
				int listSize = userIds.size();
				int toIndex = 1000;
				for (int i = 0; i < userIds.size(); i += 1000) {
					if(i + 1000 > listSize){//作用为toIndex最后没有1000条数据则剩余几条就装几条
						toIndex = listSize - i;
					}
					List<String> splitList = userIds.subList(i, i + toIndex);
					sql += " or account.USER_ID in (?) ";
					params.add(splitList);
				}
				
				sql += ")  ";
			}
			
			// The timestamp is taken as epoch milliseconds; zero, negative or absent values skip
			// the filter.
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			if(timestamp != null && timestamp > 0){
				Date time = new Date(timestamp);

				// Matches accounts added, edited or deleted at or after the time; the same Date is
				// bound three times, once per placeholder.
				sql += " and ( (account.ADD_TIME is not null and account.ADD_TIME >= ?) or (account.EDIT_TIME is not null and account.EDIT_TIME >= ?) or (account.DELETE_TIME is not null and account.DELETE_TIME >= ?) )";
				params.add(time);
				params.add(time);
				params.add(time);
			}
		}
		
		// Ordering by length first puts shorter names ahead, so "a9" comes before "a10", then ties
		// sort by name.
		sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		
		log.debug("sql: {}",sql);

		// The list is turned into an array in append order, which is the order the placeholders
		// appear in sql.
		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, false, sql, params.toArray(new Object[params.size()]));
		return pageModel;
	}

}
