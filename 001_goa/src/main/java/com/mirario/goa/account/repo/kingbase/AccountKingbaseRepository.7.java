package com.mirario.goa.account.repo.kingbase;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {
	
	private static final Logger log = LoggerFactory.getLogger(AccountKingbaseRepository.class);
	
	@Autowired
	private OrganizationRepository organizationRepository;

/**
	 * 根据分组id 分页查询账号数据
	 */
	@Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByGroup4Trans(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();
        // DISTINCT is needed because the group join and the joins below can yield the same account
        // row more than once.
        String sql = "select DISTINCT account.ID as \"id\", " +
                "account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", " +
                "account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", " +
                "account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", " +
                "account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", " +
                "account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", " +
                "account.ACCOUNT_NAME as \"accountName\", " +
                "account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", " +
                "account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\"," +
                " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\"," +
                " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", " +
                "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", " +
                "account.ACCOUNT_LOCKED as \"accountLocked\", account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as \"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", " +
                "account.CERTIFICATE_NUMBER as \"certificateNumber\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", " +
                "accountUser.NAME_SPELLING as \"nameSpelling\", accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";
        
        // The inner joins drop any account that has no matching organization, identity type or
        // certificate type row. The left joins keep the account and leave the dictionary and user
        // columns null.
        sql += "from TB_B_ACCOUNT account " +
                " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
                " left join (" + 
            		" SELECT ao.ACCOUNT_ID," + 
            		"TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, " + 
            		"TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames " +
            		" FROM TB_B_ACCOUNT_ORGANIZATION ao" +
            		" left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID" + 
			        " WHERE ao.MAIN_ORG = 0" +
			        " GROUP by ao.ACCOUNT_ID" +
		        ") partOrg ON account.ID = partOrg.ACCOUNT_ID" +
                " inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
                " inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID " +
                "  left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
                "  left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
                "  left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
                "  left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
                "  left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";

        // The group filter is expressed through inner joins, so an account outside every group
        // never appears.
        sql+=" inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id " +
                " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id " +
                " where 1=1 ";
        // Each placeholder is appended in the same order as its value is added to params. Both
        // lists must stay in step when adding or reordering filters.
        sql+=" and grp.id =? ";
        params.add(groupId.trim());
        if (querys != null) {
            String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
            if (StringUtils.isNotBlank(organizationIdAllSub)) {
            	
            	List<String> idList = new ArrayList<>();
            	// Expands organizationIdAllSub into the ids of its whole subtree, using the list
            	// returned by the call.
            	idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
            	
            	// "1 = 0" seeds the disjunction so each chunk can start with " or ". If the
            	// subtree list is empty, the block reduces to "(1 = 0 )" and the query returns no
            	// rows.
            	sql += " and (1 = 0 ";
            	int listSize = idList.size();
            	int toIndex = 1000;
            	// Ids are split into IN lists of at most 1000, each bound as one list parameter to
            	// its own "in (?)". With 2500 ids the slices are [0,1000), [1000,2000) and
            	// [2000,2500). The last slice has toIndex = 2500 - 2000 = 500.
            	for (int i = 0; i < idList.size(); i += 1000) {
            		//最后不足1000条时，splitList 中只装剩余的条数
            		if (i + 1000 > listSize) {
            			// toIndex only changes on the final, short slice. Every earlier slice uses
            			// the full 1000.
            			toIndex = listSize - i;
            		}
            		// subList returns a view of idList, not a copy, so idList must not be modified
            		// while params is still in use.
            		List<String> splitList = idList.subList(i, i + toIndex);
            		sql += " or account.ORGANIZATION_ID in (?) ";
            		params.add(splitList);
            	}
            	sql += ")  ";
            }

            String id = ObjectUtils.toString(querys.get("id"));
            if (StringUtils.isNotBlank(id)) {
                sql+=" and account.ID = ? ";
                params.add(id.trim());
            }
            String accountName = ObjectUtils.toString(querys.get("accountName"));
            if (StringUtils.isNotBlank(accountName)) {
                sql+=" and account.ACCOUNT_NAME = ? ";
                params.add(accountName.trim());
            }
            String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
            if (StringUtils.isNotBlank(identityTypeId)) {
                sql+=" and account.IDENTITY_TYPE_ID = ? ";
                params.add(identityTypeId.trim());
            }
            String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));
            if (StringUtils.isNotBlank(identityTypeCode)) {
                sql+=" and accountIdentity.CODE =? ";
                params.add(identityTypeCode.trim());
            }
            String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
            if (StringUtils.isNotBlank(identityTypeName)) {
                // Unlike the other name filters, this value is not wrapped in "%". It behaves as
                // an exact LIKE pattern unless the caller supplies wildcards.
                sql+=" and accountIdentity.NAME like ? ";
                params.add(identityTypeName.trim());
            }
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotBlank(organizationId)) {
                sql+=" and account.ORGANIZATION_ID = ? ";
                // This value is bound as given, without trimming.
                params.add(organizationId);
            }
            String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
            if (StringUtils.isNotBlank(organizationCode)) {
                sql+=" and accountOrganization.CODE =? ";
                params.add(organizationCode.trim());
            }
            String organizationName = ObjectUtils.toString(querys.get("organizationName"));
            if (StringUtils.isNotBlank(organizationName)) {
                sql+=" and accountOrganization.NAME like ? ";
                params.add(organizationName.trim());
            }
            String activation = ObjectUtils.toString(querys.get("activation"));
            if (StringUtils.isNotBlank(activation)) {
                sql+=" and account.ACTIVATION =? ";
                params.add(activation.trim());
            }
            String state = ObjectUtils.toString(querys.get("state"));
            if (StringUtils.isNotBlank(state)) {
                sql+=" and account.STATE =? ";
            	params.add(state.trim());
            }
            String uid = ObjectUtils.toString(querys.get("uid"));
            if (StringUtils.isNotBlank(uid)) {
                sql+=" and account.USER_UID =? ";
                params.add(uid.trim());
            }

            // The name filter is a contains-match: "zhang" is bound as "%zhang%".
            String name = ObjectUtils.toString(querys.get("name"));
            if (StringUtils.isNotBlank(name)) {
                sql+=" and account.USER_NAME like ? ";
                params.add("%" + name.trim()+ "%");
            }
            String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
            if (StringUtils.isNotBlank(certificateTypeId)) {
                sql+=" and account.certificate_type_id =? ";
                params.add(certificateTypeId.trim());
            }
            String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));
            if (StringUtils.isNotBlank(certificateCode)) {
                sql+=" and userCertificateType.CODE =? ";
                params.add(certificateCode.trim());
            }
            String certificateName = ObjectUtils.toString(querys.get("certificateName"));
            if (StringUtils.isNotBlank(certificateName)) {
                sql+=" and userCertificateType.NAME like ? ";
                params.add("%" + certificateName.trim()+ "%");
            }
            String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
            if (StringUtils.isNotBlank(certificateNumber)) {
				// When hashing is enabled, the number is upper-cased and trimmed, then hashed, and
				// compared with the stored hash column instead of the plain column. This lets
				// "x123" and "X123 " match the same row.
				if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql+=" and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				} else {
					sql+=" and account.certificate_number =? ";
				}
				// On the plain path, upper-casing and trimming here give the same
				// case-insensitive, whitespace-tolerant match as the hashed path.
				params.add(certificateNumber.toUpperCase().trim());
            }
            String genderId = ObjectUtils.toString(querys.get("genderId"));
            if (StringUtils.isNotBlank(genderId)) {
                sql+=" and account.gender_id =? ";
                params.add(genderId.trim());
            }
            String genderCode = ObjectUtils.toString(querys.get("genderCode"));
            if (StringUtils.isNotBlank(genderCode)) {
                sql+=" and userGender.code =? ";
                params.add(genderCode.trim());
            }
            String genderName = ObjectUtils.toString(querys.get("genderName"));
            if (StringUtils.isNotBlank(genderName)) {
                sql+=" and userGender.name like ? ";
                params.add("%" + genderName.trim()+ "%");
            }

            String nationId = ObjectUtils.toString(querys.get("nationId"));
            if (StringUtils.isNotBlank(nationId)) {
                sql+=" and account.nation_id =? ";
                params.add(nationId.trim());
            }
            String nationCode = ObjectUtils.toString(querys.get("nationCode"));
            if (StringUtils.isNotBlank(nationCode)) {
                sql+=" and userNation.code =? ";
                params.add(nationCode.trim());
            }
            String nationName = ObjectUtils.toString(querys.get("nationName"));
            if (StringUtils.isNotBlank(nationName)) {
                sql+=" and userNation.name like ? ";
                params.add("%" + nationName.trim()+ "%");
            }

            String countryId = ObjectUtils.toString(querys.get("countryId"));
            if (StringUtils.isNotBlank(countryId)) {
                sql+=" and account.country_id =? ";
                params.add(countryId.trim());
            }
            String countryCode = ObjectUtils.toString(querys.get("countryCode"));
            if (StringUtils.isNotBlank(countryCode)) {
                sql+=" and userCountry.code =? ";
                params.add(countryCode.trim());
            }
            String countryName = ObjectUtils.toString(querys.get("countryName"));
            if (StringUtils.isNotBlank(countryName)) {
                sql+=" and userCountry.name like ? ";
                params.add("%" + countryName.trim()+ "%");
            }

            String addressId = ObjectUtils.toString(querys.get("addressId"));
            if (StringUtils.isNotBlank(addressId)) {
                sql+=" and account.address_id =? ";
                params.add(addressId.trim());
            }
            String addressCode = ObjectUtils.toString(querys.get("addressCode"));
            if (StringUtils.isNotBlank(addressCode)) {
                sql+=" and userAddress.code =? ";
                params.add(addressCode.trim());
            }
            String addressName = ObjectUtils.toString(querys.get("addressName"));
            if (StringUtils.isNotBlank(addressName)) {
                sql+=" and userAddress.name like ? ";
                params.add("%" + addressName.trim()+ "%");
            }

            String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
            if (StringUtils.isNotBlank(phoneNumber)) {
                sql+=" and account.phone_number =? ";
                params.add(phoneNumber.trim());
            }
            String email = ObjectUtils.toString(querys.get("email"));
            if (StringUtils.isNotBlank(email)) {
                sql+=" and account.email =? ";
                params.add(email.trim());
            }
        }
        // Sorting by length first puts shorter account names ahead, so "u9" comes before "u10".
        // Names of equal length are then ordered lexically.
        sql+=" ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

        log.debug("sql: {}", sql);
        // Returns one page of rows as maps keyed by the quoted column aliases above.
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

	/**
	 * 导出账号信息分页数据
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> exportAccountPage(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
        
        String selectClause = " select DISTINCT account.id as \"id\", " +
        		"account.user_name as \"userName\"," +
        		"account.certificate_number as \"certificateNumber\", " +
        		"account.birthday as \"birthday\", " +
        		" account.phone_number as \"phoneNumber\"," +
        		"account.email as \"email\", " +
        		"account.account_name as \"accountName\", " +
        		"(CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", " +
        		
        		"(CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\", " +
        		" "
        		+ " (CASE account.state "
        		+ "WHEN 'NORMAL' THEN '正常' "
                + "WHEN 'FREEZE' THEN '冻结' " 
        		+ " "
        		+ "WHEN 'WRITTENOFF' THEN '注销' "
                + "ELSE  ''  "
        		+ "END ) as \"state\", " +
        		"(CASE " +
        		"       WHEN account.account_expiry_date is null THEN '长期有效'" +
        		"       ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\", " +
        		
        		"account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", " +
        		
                "account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", " +
                "partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\"," +
                " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", " +
                " al.labelIds " + "\"labelIds\"," + 
                " al.labelNames " + "\"labelNames\", " +
                
                " " +"(CASE WHEN account.is_data_center = 1 THEN '同步'  ELSE  '自定义'  END ) as \"isDataCenter\", userGender.name as \"gender\",userCertificateType.name as \"certificateType\", userNation.name as \"nation\", userCountry.name as \"country\", " +
                "userAddress.name as \"address\"" +
                ",  ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\" " +
                ",  ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" ";

        // The main query joins the organization link table and the label link table directly, so
        // one account can produce several rows. The DISTINCT in the select clause collapses them.
        // The inner join to TB_B_ACCOUNT_ORGANIZATION excludes accounts with no organization link
        // at all.
        String fromClause = " from TB_B_ACCOUNT account " +
                       " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
                       " left join (" + 
		                " SELECT ao.ACCOUNT_ID," + 
		                "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, " + 
		                "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames " +
		                " FROM TB_B_ACCOUNT_ORGANIZATION ao" +
		                " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID" + 
				        " WHERE ao.MAIN_ORG = 0" +
				        " GROUP by ao.ACCOUNT_ID" +
		        ") partOrg ON account.ID = partOrg.ACCOUNT_ID " +
                " left join (" + 
		                " SELECT al.ACCOUNT_ID," + 
		                "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, " + 
		                "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames " +
		                " FROM TB_B_ACCOUNT_LABEL al" +
		                " left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1" + 
				        " GROUP by al.ACCOUNT_ID" +
		        ") al ON account.ID = al.ACCOUNT_ID " +
                " inner join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
                " left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id " +
                " inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id " +
                " left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id" +
                " left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id " +
                " left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id " +
                " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID " +
                " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
              	" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";
        
        // "1=1" lets later conditions, both here and in getParamsSql, start with " and ".
        String whereClause = " where 1=1 ";
        
        
        // The label parameter is added before getParamsSql runs, so its placeholder and value both
        // come first. Anything getParamsSql appends must follow this one.
        String labelId = ObjectUtils.toString(querys.get("labelId"));
		if (StringUtils.isNotBlank(labelId)) {
            fromClause += " inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id ";
            fromClause += " inner join TB_B_LABEL refLabel on refLabel.id=refAccountLabel.label_id and refLabel.type = 1 ";
            whereClause += "   and (refAccountLabel.id is null) ";
            whereClause += "   and (refLabel.id is null) ";
            whereClause += "   and refLabel.id =? ";
    		params.add(labelId.trim());
		}
		
		
		// The clauses are concatenated in select, from, where order. Any join added for a filter
		// has to go into fromClause before this point.
		String sql = selectClause + fromClause + whereClause;
		
		
		// Appends the remaining filters from querys to sql and their values to params, in matching
		// order.
		sql = this.getParamsSql(querys, sql, params);
		return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

}
