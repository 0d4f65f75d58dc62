package com.mirario.goa.account.repo.oracle;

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
public class AccountOracleRepository extends GeneralAbstractRepository
        implements AccountRepository, InitializingBean {
	
    private static final Logger log = LoggerFactory.getLogger(AccountOracleRepository.class);
    
  	@Autowired
  	private OrganizationRepository organizationRepository;

    // 兼职组织（MAIN_ORG = 0）的 ID 与名称按账号聚合为逗号分隔的字符串
    private final String ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS = "from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID left join TB_B_USER accountUser on account.USER_ID=accountUser.ID  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID  left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID  left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";
    
    /**
     * NOT_SUPPORTED runs this read outside any caller's transaction. This method is the paged
     * account query used for transfer, and all filters are optional.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public PageModel<Map> getAccountPage4Trans(Map<String,Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();

        // Column aliases are double-quoted so Oracle keeps their camel case, and they become the
        // keys of each result map.
        String selectClause = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as \"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", account.CERTIFICATE_NUMBER as \"certificateNumber\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.NAME_SPELLING as \"nameSpelling\", accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";
        String fromClause = ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS;
        // "where 1=1" lets every optional filter start with " and " whether or not an earlier
        // filter was added.
        String whereClause = "where 1=1 ";
        
        String sql = selectClause + fromClause + whereClause;
        
        if(querys != null) {
        	
            String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
            
            // Only the value "2" turns on multi-organization matching. A missing key or any other
            // value falls through to single-organization matching.
            if("2".equals(multiOrgRelation)){
	            // 支持多组织关系（用户可以属于多个组织）
	            
	        	String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
	        	if (StringUtils.isNotBlank(organizationIdAllSub)) {
	        		List<String> idList = new ArrayList<String>();
	        		// The passed-in empty list is the accumulator for the sub-organization ids.
	        		// The result replaces it, so idList refers to whatever the repository returns.
	        		idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
	                // The group opens with "1 = 0" so every chunk can be joined with "or". If the
	                // sub-organization list is empty, the group stays "(1 = 0)" and the query
	                // returns no rows rather than ignoring the filter.
	                sql += " and (1 = 0 ";                
	                int listSize = idList.size();
	                int toIndex = 1000;
	                // Ids are split into chunks of at most 1000, each becoming its own "or ... in
	                // (?)" term, because Oracle rejects an IN list longer than 1000 expressions.
	                // For 2500 ids the chunks are 0-999, 1000-1999 and 2000-2499, since toIndex
	                // drops to 500 only on the last pass.
	                for (int i = 0; i < idList.size(); i += 1000) {
	                    if (i + 1000 > listSize) {
	                        toIndex = listSize - i;
	                    }
	                    List<String> splitList = idList.subList(i, i + toIndex);
	                    sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
	                    params.add(splitList);
	                }                
	                sql += ")  ";
	        	}

	        	String organizationId = ObjectUtils.toString(querys.get("organizationId"));
	        	if (StringUtils.isNotBlank(organizationId)) {
	                sql += " and refAccountOrganization.ORGANIZATION_ID = ? ";
	                params.add(organizationId);
	        	}	
	        	
	        	String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
	        	if (StringUtils.isNotBlank(organizationCode)) {
	                sql += " and refOrganization.CODE in (?) ";
	                params.add(organizationCode.trim());
	        	}

	        	String organizationName = ObjectUtils.toString(querys.get("organizationName"));
	        	if (StringUtils.isNotBlank(organizationName)) {
	        		// The value is wrapped in % for a contains match. The trim on the next add has
	        		// no effect, since the value was trimmed before wrapping.
	        		organizationName = "%" + organizationName.trim() + "%";
	                sql += " and refOrganization.NAME like ? ";
	                params.add(organizationName.trim());
	        	}
	        }
            else{
                // 依唯一组织管理（用户只能属于一个组织）
  
	        	String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
	        	if (StringUtils.isNotBlank(organizationIdAllSub)) {
	        		List<String> idList = new ArrayList<String>();
	        		idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
	                // In single-organization mode, only the main organization link (MAIN_ORG = 1)
	                // counts, so an account is not matched through a part-time organization.
	                sql += " and refAccountOrganization.MAIN_ORG = 1 and (1 = 0 ";                
	                int listSize = idList.size();
	                int toIndex = 1000;
	                for (int i = 0; i < idList.size(); i += 1000) {
	                    if (i + 1000 > listSize) {
	                        toIndex = listSize - i;
	                    }
	                    List<String> splitList = idList.subList(i, i + toIndex);
	                    sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
	                    params.add(splitList);
	                }                
	                sql += ")  ";
	        	}

	        	String organizationId = ObjectUtils.toString(querys.get("organizationId"));
	        	if (StringUtils.isNotBlank(organizationId)) {
	                // The MAIN_ORG = 1 condition is repeated in each filter of this branch because
	                // each filter can be present without the others.
	                sql += " and refAccountOrganization.ORGANIZATION_ID = ? and refAccountOrganization.MAIN_ORG = 1 ";
	                params.add(organizationId);
	        	}	
	        	
	        	String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
	        	if (StringUtils.isNotBlank(organizationCode)) {
	                sql += " and refOrganization.CODE in (?) and refAccountOrganization.MAIN_ORG = 1 ";
	                params.add(organizationCode.trim());
	        	}

	        	String organizationName = ObjectUtils.toString(querys.get("organizationName"));
	        	if (StringUtils.isNotBlank(organizationName)) {
	        		organizationName = "%" + organizationName.trim() + "%";
	                sql += " and refOrganization.NAME like ? and refAccountOrganization.MAIN_ORG = 1 ";
	                params.add(organizationName.trim());
	        	}
            }   	       	
 	       		       	            
        	String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
        	// An absent key gives null and skips the filter. A present but empty array still adds
        	// "(1 = 0)" and so matches nothing.
        	if (labelIds != null) {
        		ArrayList<String> idList = Lists.newArrayList(labelIds);
                sql += " and (1 = 0 ";                
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    // labelIds and labelIdsOfAccount build the same condition on
                    // refAccountLabel.LABEL_ID, so giving both requires an account label to match
                    // both sets.
                    sql += " or refAccountLabel.LABEL_ID in (?) ";
                    params.add(splitList);
                }                
                sql += ")  ";
        	}

        	String[] labelIdsOfAccount = MapBeanUtils.getStringValues(querys, "labelIdsOfAccount");
        	if (labelIdsOfAccount != null) {
        		ArrayList<String> idList = Lists.newArrayList(labelIdsOfAccount);
                sql += " and (1 = 0 ";                
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql += " or refAccountLabel.LABEL_ID in (?) ";
                    params.add(splitList);
                }                
                sql += ")  ";
        	}
        	  
        	String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");
        	if (labelCodes != null) {
        		ArrayList<String> codeList = Lists.newArrayList(labelCodes);
                sql += " and (1 = 0 ";                
                int listSize = codeList.size();
                int toIndex = 1000;
                for (int i = 0; i < codeList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = codeList.subList(i, i + toIndex);
                    // The refLabel join only matches labels of type 1, so code filters look only
                    // at those labels. Accounts whose labels are all of another type cannot pass
                    // this filter.
                    sql += " or refLabel.CODE in (?) ";
                    params.add(splitList);
                }                
                sql += ")  ";
        	}

        	String[] labelCodesOfAccount = MapBeanUtils.getStringValues(querys, "labelCodesOfAccount");
        	if (labelCodesOfAccount != null) {
        		ArrayList<String> codeList = Lists.newArrayList(labelCodesOfAccount);
                sql += " and (1 = 0 ";                
                int listSize = codeList.size();
                int toIndex = 1000;
                for (int i = 0; i < codeList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = codeList.subList(i, i + toIndex);
                    sql += " or refLabel.CODE in (?) ";
                    params.add(splitList);
                }                
                sql += ")  ";
        	}
        	
        	// 精确匹配
        	String id = ObjectUtils.toString(querys.get("id"));
        	if (StringUtils.isNotBlank(id)) {
                sql += " and account.ID = ? ";
                params.add(id.trim());
        	}

        	// 精确匹配
        	String accountName = ObjectUtils.toString(querys.get("accountName"));
        	if (StringUtils.isNotBlank(accountName)) {
                sql += " and account.ACCOUNT_NAME = ? ";
                params.add(accountName.trim());
        	}

        	// 精确匹配
        	String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
        	if (StringUtils.isNotBlank(identityTypeId)) {
                sql += " and account.IDENTITY_TYPE_ID = ? ";
                params.add(identityTypeId.trim());
        	}

        	// 精确匹配
        	String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));
        	if (StringUtils.isNotBlank(identityTypeCode)) {
                sql += " and accountIdentity.CODE =? ";
                params.add(identityTypeCode.trim());
        	}

        	// 模糊匹配
        	String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
        	if (StringUtils.isNotBlank(identityTypeName)) {
                sql += " and accountIdentity.NAME like ? ";
                params.add("%" + identityTypeName.trim() + "%");
        	}
        	
        	// 精确匹配
        	String activation = ObjectUtils.toString(querys.get("activation"));
        	if (StringUtils.isNotBlank(activation)) {
                sql += " and account.ACTIVATION =? ";
                params.add(activation.trim());
        	}
        	
        	// 精确匹配
        	String state = ObjectUtils.toString(querys.get("state"));
        	if (StringUtils.isNotBlank(state)) {
                sql += " and account.STATE =? ";
                params.add(state.trim());
        	}
        	
        	// 精确匹配
        	String uid = ObjectUtils.toString(querys.get("uid"));
        	if (StringUtils.isNotBlank(uid)) {
                sql += " and account.USER_UID =? ";
                params.add(uid.trim());
        	}
        	
        	// 模糊匹配
        	String name = ObjectUtils.toString(querys.get("name"));
        	if (StringUtils.isNotBlank(name)) {
                sql += " and account.USER_NAME like ? ";
                params.add("%" + name.trim() + "%");
        	}

        	// 精确匹配
        	String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
        	if (StringUtils.isNotBlank(certificateTypeId)) {
                sql += " and account.certificate_type_id =? ";
                params.add(certificateTypeId.trim());
        	}

        	// 精确匹配
        	String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));
        	if (StringUtils.isNotBlank(certificateCode)) {
                sql += " and userCertificateType.CODE =? ";
                params.add(certificateCode.trim());
        	}
        	
        	// 模糊匹配
        	String certificateName = ObjectUtils.toString(querys.get("certificateName"));
        	if (StringUtils.isNotBlank(certificateName)) {
                sql += " and userCertificateType.NAME like ? ";
                params.add("%" + certificateName.trim() + "%");
        	}

        	// 精确匹配
        	String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
        	if (StringUtils.isNotBlank(certificateNumber)) {
        		// When hashing is enabled, the number is upper-cased and trimmed before hashing,
        		// so hashes must be stored with the same normalization. Otherwise the raw column
        		// is compared, also upper-cased.
        		if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
	                sql += " and account.certificate_number_hash =? ";
	                certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
        		}
        		else {
	                sql += " and account.certificate_number =? ";
        		}
                // In the hash branch, the hash output is itself upper-cased and trimmed before
                // binding, so the stored hash must be in that form.
                params.add(certificateNumber.toUpperCase().trim());
        	}
        	
        	// 精确匹配
        	String genderId = ObjectUtils.toString(querys.get("genderId"));
        	if (StringUtils.isNotBlank(genderId)) {
                sql += " and account.gender_id =? ";
                params.add(genderId.trim());
        	}
        	
        	String genderCode = ObjectUtils.toString(querys.get("genderCode"));
        	if (StringUtils.isNotBlank(genderCode)) {
                sql += " and userGender.code =? ";
                params.add(genderCode.trim());
        	}

        	String genderName = ObjectUtils.toString(querys.get("genderName"));
        	if (StringUtils.isNotBlank(genderName)) {
                sql += " and userGender.name like ? ";
                params.add("%" + genderName.trim() + "%");
        	}
        	
        	String nationId = ObjectUtils.toString(querys.get("nationId"));
        	if (StringUtils.isNotBlank(nationId)) {
                sql += " and account.nation_id =? ";
                params.add(nationId.trim());
        	}
        	
        	String nationCode = ObjectUtils.toString(querys.get("nationCode"));
        	if (StringUtils.isNotBlank(nationCode)) {
                sql += " and userNation.code =? ";
                params.add(nationCode.trim());
        	}

        	String nationName = ObjectUtils.toString(querys.get("nationName"));
        	if (StringUtils.isNotBlank(nationName)) {
                sql += " and userNation.name like ? ";
                params.add("%" + nationName.trim() + "%");
        	}

        	String countryId = ObjectUtils.toString(querys.get("countryId"));
        	if (StringUtils.isNotBlank(countryId)) {
                sql += " and account.country_id =? ";
                params.add(countryId.trim());
        	}
        	
        	String countryCode = ObjectUtils.toString(querys.get("countryCode"));
        	if (StringUtils.isNotBlank(countryCode)) {
                sql += " and userCountry.code =? ";
                params.add(countryCode.trim());
        	}

        	String countryName = ObjectUtils.toString(querys.get("countryName"));
        	if (StringUtils.isNotBlank(countryName)) {
                sql += " and userCountry.name like ? ";
                params.add("%" + countryName.trim() + "%");
        	}

        	String addressId = ObjectUtils.toString(querys.get("addressId"));
        	if (StringUtils.isNotBlank(addressId)) {
                sql += " and account.address_id =? ";
                params.add(addressId.trim());
        	}
        	
        	String addressCode = ObjectUtils.toString(querys.get("addressCode"));
        	if (StringUtils.isNotBlank(addressCode)) {
                sql += " and userAddress.code =? ";
                params.add(addressCode.trim());
        	}

        	String addressName = ObjectUtils.toString(querys.get("addressName"));
        	if (StringUtils.isNotBlank(addressName)) {
                sql += " and userAddress.name like ? ";
                params.add("%" + addressName.trim() + "%");
        	}
        	    
        	String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
        	if (StringUtils.isNotBlank(phoneNumber)) {
                sql += " and account.phone_number =? ";
                params.add(phoneNumber.trim());
        	}
        	
        	String email = ObjectUtils.toString(querys.get("email"));
        	if (StringUtils.isNotBlank(email)) {
                sql += " and account.email =? ";
                params.add(email.trim());
        	}

        	List<String> userIds = new ArrayList<>();
        	Object userIdsObj = querys.get("userIds");
        	// userIds may be a comma-separated string or a string array. Any other type is
        	// ignored, which leaves the user filter off. Split pieces are not trimmed, so "a, b"
        	// yields " b".
        	if(userIdsObj != null) {
	        	if(userIdsObj instanceof String) {
	        		String[] ids = ((String)userIdsObj).split(",");
	        		for(String id_ :ids) {
	        			userIds.add(id_);
	        		}
	        	} else if(userIdsObj instanceof String[]) {
	        		String[] ids = (String[])userIdsObj;
	        		for(String id_ :ids) {
	        			userIds.add(id_);
	        		}
	        	}
        	}
        	
        	// 精确对应到某一个或者某多个用户
        	if (userIds != null && userIds.size() > 0) {
                sql += " and (1 = 0 ";                
                int listSize = userIds.size();
                int toIndex = 1000;
                for (int i = 0; i < userIds.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = userIds.subList(i, i + toIndex);
                    sql += " or account.USER_ID in (?) ";
                    params.add(splitList);
                }                
                sql += ")  ";
        	}
        	
        	
        	Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
        	// The timestamp is in epoch milliseconds, and zero or negative values turn the filter
        	// off. An account matches if it was added, edited or deleted at or after that moment,
        	// which lets incremental syncs pick up deletions too.
        	if (timestamp != null && timestamp > 0) {
        		Date time = new Date(timestamp);
                sql += " and ( (account.ADD_TIME is not null and account.ADD_TIME >= ?) or (account.EDIT_TIME is not null and account.EDIT_TIME >= ?) or (account.DELETE_TIME is not null and account.DELETE_TIME >= ?) )";
                params.add(time);
                params.add(time);
                params.add(time);
            }
        	
        	
            
        }
        
        // Sorting by length first orders numeric-looking account names numerically, so "9" comes
        // before "10", with ties broken alphabetically.
        sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        
        log.debug("sql: {}", sql);
        // The SQL and params list must stay in step: each "?" appended above has exactly one
        // params entry in the same order, and the timestamp filter adds three. List-valued params
        // fill an "in (?)" placeholder, so chunks are passed as lists rather than spread into
        // separate values.
        PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, false, sql, params.toArray(new Object[params.size()]));

        return pageModel;
    }
    
}
