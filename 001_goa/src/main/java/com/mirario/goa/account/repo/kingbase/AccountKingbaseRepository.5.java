package com.mirario.goa.account.repo.kingbase;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {
	private static final Logger log = LoggerFactory.getLogger(AccountKingbaseRepository.class);

	@Autowired
	private OrganizationRepository organizationRepository;
	
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Trans(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		// Positional values for the placeholders, in SQL order. A whole chunk list sits in one
		// slot for a single "in (?)".
		List<Object> params = new ArrayList<Object>();
		// Starting from "where 1=1" lets every filter below begin with " and " whatever runs
		// first.
		String whereClause = "where 1=1 ";
		// DISTINCT is needed because joining every account-organization row and every label row
		// repeats an account once per organization and label.
		String sql = "select DISTINCT " +
				"account.ID as \"id\", " + 
				"account.GENDER_ID as \"genderId\", " + 
				"userGender.CODE as \"genderCode\", " + 
				"userGender.NAME as \"genderName\", " + 
				"account.NATION_ID as \"nationId\", " + 
				"userNation.CODE as \"nationCode\", " + 
				"userNation.NAME as \"nationName\", " + 
				"account.COUNTRY_ID as \"countryId\", " + 
				"userCountry.CODE as \"countryCode\", " + 
				"userCountry.NAME as \"countryName\", " + 
				"account.ADDRESS_ID as \"addressId\", " + 
				"userAddress.CODE as \"addressCode\", " + 
				"userAddress.NAME as \"addressName\", " + 
				"account.USER_ID as \"userId\", " + 
				"account.USER_NAME as \"userName\", " + 
				"account.USER_UID as \"userUid\", " + 
				"account.ACCOUNT_NAME as \"accountName\", " + 
				"account.IDENTITY_TYPE_ID as \"identityTypeId\", " + 
				"accountIdentity.CODE as \"identityTypeCode\", " + 
				"accountIdentity.NAME as \"identityTypeName\", " + 
				"account.ORGANIZATION_ID as \"organizationId\", " + 
				"accountOrganization.CODE as \"organizationCode\", " + 
				"accountOrganization.NAME as \"organizationName\", " + 
				" partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", " +
				" partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", " +
				"account.IS_DATA_CENTER as \"isDataCenter\", " + 
				"account.ACTIVATION as \"activation\", " + 
				"account.STATE as \"state\", " + 
				"account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", " + 
				"account.ACCOUNT_LOCKED as \"accountLocked\", " + 
				"account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", " + 
				"userCertificateType.CODE as \"certificateTypeCode\", " + 
				"userCertificateType.NAME as \"certificateTypeName\", " + 
				"account.CERTIFICATE_NUMBER as \"certificateNumber\", " + 
				"account.BIRTHDAY as \"birthday\", " + 
				"account.PHONE_NUMBER as \"phoneNumber\", " + 
				"account.EMAIL as \"email\", " +
				"accountUser.NAME_SPELLING as \"nameSpelling\", " +
				"accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" " + 
				"from TB_B_ACCOUNT account " + 

				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " + 
				" left join (" + 
				"  SELECT ao.ACCOUNT_ID," +
				"TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT " +
				"ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds," +
				" TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT " +
				"aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames " +
				"  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " + 
				"  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " + 
				") partOrg ON account.ID = partOrg.ACCOUNT_ID " + 

				"inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " + 
				"inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID " + 
				"left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " + 
				"left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " + 
				"left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " + 
				"left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " + 

				"left join TB_B_USER accountUser on account.USER_ID=accountUser.ID " + 

				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID " + 
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " + 

				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " + 
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " + 
				whereClause
				;

		// The multiOrgRelation switch only decides whether organization filters match any linked
		// organization ("2") or just the main one (MAIN_ORG = 1).
		if(querys != null){
			
			String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));// 多机构关系：2-任一任职机构，其他（默认）-主岗机构
			if("2".equals(multiOrgRelation)){
				
				String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));//查询机构ID（查询包括子级）
				if(StringUtils.isNotBlank(organizationIdAllSub)){
					List<String> idList = new ArrayList<String>();
					idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);

					// The group opens with "1 = 0" so each chunk can be added as " or ... in (?)".
					// An empty id list leaves "(1 = 0 )", which matches no row.
					sql += " and (1 = 0 ";
					int listSize = idList.size();
					// Ids go in chunks of at most 1000, each bound to its own "in (?)". toIndex
					// stays 1000 until the last chunk, where it shrinks to the remainder. For 2500
					// ids the chunks are 0-1000, 1000-2000 and 2000-2500 (toIndex 500).
					int toIndex=1000;
					for(int i=0;i<idList.size();i+=1000){
						if(i+1000>listSize){
							toIndex=listSize-i;
						}
						List<String> splitList=idList.subList(i, i+toIndex);
						sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
						params.add(splitList);
					}
					sql += ")  ";
                }				

				String organizationId = ObjectUtils.toString(querys.get("organizationId"));//查询机构ID
				if(StringUtils.isNotBlank(organizationId)){
					sql += " and refAccountOrganization.ORGANIZATION_ID = ? ";
					params.add(organizationId);
				}	
				
				String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));//查询机构编号
				if(StringUtils.isNotBlank(organizationCode)){
					
					sql += " and refOrganization.CODE in (?) ";
					params.add(organizationCode.trim());
				}	
				
				String organizationName = ObjectUtils.toString(querys.get("organizationName"));//查询机构名称
				if(StringUtils.isNotBlank(organizationName)){
					organizationName = "%" + organizationName.trim() + "%";
					sql += " and refOrganization.NAME like ? ";
					params.add(organizationName.trim());
				}				
			} else {				
				String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));//查询机构ID（查询包括子级）
				if(StringUtils.isNotBlank(organizationIdAllSub)){
					List<String> idList = new ArrayList<String>();
					idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);

					// The same 1000-id chunking as above, limited to the account's main
					// organization row.
					sql += " and refAccountOrganization.MAIN_ORG = 1 and (1 = 0 ";
					int listSize = idList.size();
					int toIndex=1000;
					for(int i=0;i<idList.size();i+=1000){
						if(i+1000>listSize){
							toIndex=listSize-i;
						}
						List<String> splitList=idList.subList(i, i+toIndex);
						sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
						params.add(splitList);
					}
					sql += ")  ";
                }				

				String organizationId = ObjectUtils.toString(querys.get("organizationId"));//查询机构ID
				if(StringUtils.isNotBlank(organizationId)){
					// MAIN_ORG = 1 is repeated on each filter so it applies even when
					// organizationIdAllSub is absent.
					sql += " and refAccountOrganization.ORGANIZATION_ID = ? and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationId);
				}	
				
				String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));//查询机构编号
				if(StringUtils.isNotBlank(organizationCode)){
					
					sql += " and refOrganization.CODE in (?) and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationCode.trim());
				}	
				
				String organizationName = ObjectUtils.toString(querys.get("organizationName"));//查询机构名称
				if(StringUtils.isNotBlank(organizationName)){
					organizationName = "%" + organizationName.trim() + "%";
					sql += " and refOrganization.NAME like ? and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationName.trim());
				}	
			}
			
			// A null array adds no filter. An empty array adds "(1 = 0 )" and matches nothing.
			// Each label-list filter is its own and-group, so passing both labelIds and
			// labelIdsOfAccount requires a label row matching both lists.
			String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");//查询标签ID列表
			if(labelIds != null){
				java.util.ArrayList<String> idList = com.google.common.collect.Lists.newArrayList(labelIds);
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex=1000;
				for(int i=0;i<idList.size();i+=1000){
					if(i+1000>listSize){
						toIndex=listSize-i;
					}
					List<String> splitList=idList.subList(i, i+toIndex);
					sql += " or refAccountLabel.LABEL_ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}		

			String[] labelIdsOfAccount = MapBeanUtils.getStringValues(querys, "labelIdsOfAccount");//查询账户（含账户）标签ID列表
			if(labelIdsOfAccount != null){
				java.util.ArrayList<String> idList = com.google.common.collect.Lists.newArrayList(labelIdsOfAccount);
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex=1000;
				for(int i=0;i<idList.size();i+=1000){
					if(i+1000>listSize){
						toIndex=listSize-i;
					}
					List<String> splitList=idList.subList(i, i+toIndex);
					sql += " or refAccountLabel.LABEL_ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}		
			
			// Label code filters go through refLabel, which only joins labels of type 1. A code
			// belonging to another type matches nothing.
			String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");//查询标签Code列表
			if(labelCodes != null){
				java.util.ArrayList<String> codeList = com.google.common.collect.Lists.newArrayList(labelCodes);
				sql += " and (1 = 0 ";
				int listSize = codeList.size();
				int toIndex=1000;
				for(int i=0;i<codeList.size();i+=1000){
					if(i+1000>listSize){
						toIndex=listSize-i;
					}
					List<String> splitList=codeList.subList(i, i+toIndex);
					sql += " or refLabel.CODE in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}		

			String[] labelCodesOfAccount = MapBeanUtils.getStringValues(querys, "labelCodesOfAccount");//查询账户（含账户）标签Code列表
			if(labelCodesOfAccount != null){
				java.util.ArrayList<String> codeList = com.google.common.collect.Lists.newArrayList(labelCodesOfAccount);
				sql += " and (1 = 0 ";
				int listSize = codeList.size();
				int toIndex=1000;
				for(int i=0;i<codeList.size();i+=1000){
					if(i+1000>listSize){
						toIndex=listSize-i;
					}
					List<String> splitList=codeList.subList(i, i+toIndex);
					sql += " or refLabel.CODE in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}		

						
			String id = ObjectUtils.toString(querys.get("id"));//查询的账户ID
			if(StringUtils.isNotBlank(id)){
				sql += " and account.ID = ? ";
				params.add(id.trim());
			}
			String accountName = ObjectUtils.toString(querys.get("accountName"));//查询账号名
			if(StringUtils.isNotBlank(accountName)){
				sql += " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}			
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));//查询身份类型ID
			if(StringUtils.isNotBlank(identityTypeId)){
				sql += " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));//查询身份类型code
			if(StringUtils.isNotBlank(identityTypeCode)){
				sql += " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}	
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));//查询身份类型名称
			// The value is bound as given, so it matches only with wildcards the caller includes.
			if(StringUtils.isNotBlank(identityTypeName)){
				sql += " and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}	
			String activation = ObjectUtils.toString(querys.get("activation"));//查询身份激活状态
			if(StringUtils.isNotBlank(activation)){
				sql += " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			String state = ObjectUtils.toString(querys.get("state"));//查询账号状态
			if(StringUtils.isNotBlank(state)){
				sql += " and account.STATE =? ";
				params.add(state.trim());
			}
			String uid = ObjectUtils.toString(querys.get("uid"));//查询用户uid
			if(StringUtils.isNotBlank(uid)){
				sql += " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			String name = ObjectUtils.toString(querys.get("name"));//查询用户名称
			if(StringUtils.isNotBlank(name)){
				// The name is wrapped in % so it matches anywhere in USER_NAME.
				sql += " and account.USER_NAME like ? ";
				params.add("%" + name.trim() + "%");
			}
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));//查询证件类型
			if(StringUtils.isNotBlank(certificateTypeId)){
				sql += " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));//查询证件类型code
			if(StringUtils.isNotBlank(certificateCode)){
				sql += " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			String certificateName = ObjectUtils.toString(querys.get("certificateName"));//查询证件名称
			if(StringUtils.isNotBlank(certificateName)){
				sql += " and userCertificateType.NAME like ? ";
				params.add("%" + certificateName.trim() + "%");
			}
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));//查询证件号码
			// When hashing is enabled, the stored hash column is compared instead of the plain
			// number. The number is uppercased and trimmed before hashing, so the lookup ignores
			// case and surrounding spaces.
			if(StringUtils.isNotBlank(certificateNumber)){
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql += " and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				} else {
					sql += " and account.certificate_number =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}
			String genderId = ObjectUtils.toString(querys.get("genderId"));//查询性别
			if(StringUtils.isNotBlank(genderId)){
				sql += " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			String genderCode = ObjectUtils.toString(querys.get("genderCode"));//查询性别code
			if(StringUtils.isNotBlank(genderCode)){
				sql += " and userGender.code =? ";
				params.add(genderCode.trim());
			}
			String genderName = ObjectUtils.toString(querys.get("genderName"));//查询性别名称
			if(StringUtils.isNotBlank(genderName)){
				sql += " and userGender.name like ? ";
				params.add("%" + genderName.trim() + "%");
			}
			String nationId = ObjectUtils.toString(querys.get("nationId"));//查询名族
			if(StringUtils.isNotBlank(nationId)){
				sql += " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			String nationCode = ObjectUtils.toString(querys.get("nationCode"));//查询名族code
			if(StringUtils.isNotBlank(nationCode)){
				sql += " and userNation.code =? ";
				params.add(nationCode.trim());
			}
			String nationName = ObjectUtils.toString(querys.get("nationName"));//查询名族名称
			if(StringUtils.isNotBlank(nationName)){
				sql += " and userNation.name like ? ";
				params.add("%" + nationName.trim() + "%");
			}
			String countryId = ObjectUtils.toString(querys.get("countryId"));//查询国籍
			if(StringUtils.isNotBlank(countryId)){
				sql += " and account.country_id =? ";
				params.add(countryId.trim());
			}
			String countryCode = ObjectUtils.toString(querys.get("countryCode"));//查询国籍code
			if(StringUtils.isNotBlank(countryCode)){
				sql += " and userCountry.code =? ";
				params.add(countryCode.trim());
			}
			String countryName = ObjectUtils.toString(querys.get("countryName"));//查询国籍名称
			if(StringUtils.isNotBlank(countryName)){
				sql += " and userCountry.name like ? ";
				params.add("%" + countryName.trim() + "%");
			}
			String addressId = ObjectUtils.toString(querys.get("addressId"));//查询籍贯
			if(StringUtils.isNotBlank(addressId)){
				sql += " and account.address_id =? ";
				params.add(addressId.trim());
			}
			String addressCode = ObjectUtils.toString(querys.get("addressCode"));//查询籍贯code
			if(StringUtils.isNotBlank(addressCode)){
				sql += " and userAddress.code =? ";
				params.add(addressCode.trim());
			}
			String addressName = ObjectUtils.toString(querys.get("addressName"));//查询籍贯名称
			if(StringUtils.isNotBlank(addressName)){
				sql += " and userAddress.name like ? ";
				params.add("%" + addressName.trim() + "%");
			}
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));//查询手机号
			if(StringUtils.isNotBlank(phoneNumber)){
				sql += " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			String email = ObjectUtils.toString(querys.get("email"));//查询邮箱
			if(StringUtils.isNotBlank(email)){
				sql += " and account.email =? ";
				params.add(email.trim());
			}
			
			// userIds may come as a comma-separated String or a String[]. Any other type is
			// ignored, and no filter is added. Splitting keeps empty pieces such as the one
			// between ",,", and those are bound as values.
			List<String> userIds = new ArrayList<>();//查询关联用户ID
			Object userIdsObj = querys.get("userIds");
			if(userIdsObj != null) {
				if(userIdsObj instanceof String) {
					for(String userId : ((String)userIdsObj).split(",")){
						userIds.add(userId);
	                }
				} else if(userIdsObj instanceof String[]) {
					for(String userId : (String[])userIdsObj){
						userIds.add(userId);
	                }
				}
			}
			if(userIds != null && userIds.size() > 0){
				// The same 1000-per-chunk or-group as the organization ids, applied to
				// account.USER_ID.
				sql += " and (1 = 0 ";
				int listSize = userIds.size();
				int toIndex=1000;
				for(int i=0;i<userIds.size();i+=1000){
					if(i+1000>listSize){
						toIndex=listSize-i;
					}
					List<String> splitList=userIds.subList(i, i+toIndex);
					sql += " or account.USER_ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}	
			
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");//时间戳
			// A null, zero or negative timestamp adds no filter. Otherwise an account matches if
			// it was added, edited or deleted at or after that instant. The same Date is added
			// three times, once for each placeholder.
			if (timestamp != null && timestamp > 0) {
				Date time = new Date(timestamp);
				sql += " and ( " +
						"(account.ADD_TIME is not null and account.ADD_TIME >= ?) or " +
						"(account.EDIT_TIME is not null and account.EDIT_TIME >= ?) or " +
						"(account.DELETE_TIME is not null and account.DELETE_TIME >= ?) " +
						")";
				params.add(time);
				params.add(time);
				params.add(time);
			}			
		}
		
		// Sorting by length first puts shorter names ahead, so "a9" comes before "a10". Ties fall
		// back to plain text order.
		sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		
		log.debug("sql: {}", sql);

		// Paging is left to getScrollSqlData. The params list becomes an array in placeholder
		// order.
		PageModel<Map> pageModel = getScrollSqlData(
                Map.class,
                pageIndex,
                pageSize,false,sql,params.toArray(new Object[params.size()])
        );
		
		return pageModel;
	}

}
