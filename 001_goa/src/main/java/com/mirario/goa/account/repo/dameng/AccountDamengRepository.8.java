package com.mirario.goa.account.repo.dameng;
import com.google.common.collect.Lists;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AccountDamengRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

	@Autowired
	private OrganizationRepository organizationRepository;
	
	/**
	 * Appends the filter conditions for the given query criteria to the SQL text and
	 * collects their bound parameters. Id and code lists are split into chunks of 1000.
	 */
	private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
		if(querys != null) {
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if(StringUtils.isNotBlank(keyword)) {
				keyword = "%" + keyword.trim() + "%";
				keyword = keyword.trim();
				// The same pattern is bound four times, once per "like ?", and the params order
				// must follow the placeholders. This clause and several below refer to join
				// aliases, so the caller's SQL must define them.
				sql = sql + " and (    "
						  + " account.ACCOUNT_NAME like ? "
						  + " OR account.USER_NAME like ? "
						  + " OR accountIdentity.NAME like ? "
						  + " OR accountOrganization.NAME like ? )";
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
			}
			boolean hasRefAccountOrganizationWhereClause = false;

            List<String> organizationIds = new ArrayList<String>();
            Object organizationIdsObj = querys.get("organizationIds");
            if(organizationIdsObj != null ) {
                if(organizationIdsObj instanceof String ) {
                    // A comma-separated string is split without trimming, so spaces around commas
                    // stay part of each id. An empty string adds one empty id.
                    for(String organizationId : ((String) organizationIdsObj).split(",")){
                        organizationIds.add(organizationId);
                    }
                } else if(organizationIdsObj instanceof String[] ) {
                    for(String organizationId : (String[]) organizationIdsObj ){
                        organizationIds.add(organizationId);
                    }
                }
            }
            if(organizationIds != null && organizationIds.size() > 0 ) {
                // The "1 = 0" seed lets every chunk start with "or" and still yields a valid
                // group. Each ")" appended after the loop must pair with this opening.
                sql = sql + " and (1 = 0 ";
                int listSize = organizationIds.size();
                int toIndex = 1000;
                // Chunks of 1000 ids each go in as one list parameter, ORed together under the "1
                // = 0" seed. For example, 2500 ids give slices [0,1000), [1000,2000) and
                // [2000,2500), with toIndex dropping to 500 on the last pass. The list itself is
                // bound to a single "?", so the SQL layer has to expand a collection parameter.
                for (int i = 0; i < organizationIds.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = organizationIds.subList(i, i + toIndex);
                    sql = sql + " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
                hasRefAccountOrganizationWhereClause = true;
            }
          
            List<String> organizationCodes = new ArrayList<String>();
            Object organizationCodesObj = querys.get("organizationCodes");
            if(organizationCodesObj != null ) {
                if(organizationCodesObj instanceof String ) {
                    for(String organizationCode : ((String) organizationCodesObj).split(",")){
                        organizationCodes.add(organizationCode);
                    }
                } else if(organizationCodesObj instanceof String[] ) {
                    for(String organizationCode : (String[]) organizationCodesObj ){
                        organizationCodes.add(organizationCode);
                    }
                }
            }
            if(organizationCodes != null && organizationCodes.size() > 0 ) {
                sql = sql + " and (1 = 0 ";
                int listSize = organizationCodes.size();
                int toIndex = 1000;
                List<String> splitList = null;
                for (int i = 0; i < organizationCodes.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    splitList = organizationCodes.subList(i, i + toIndex);
                    sql = sql + " or refOrganization.CODE in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
                hasRefAccountOrganizationWhereClause = true;
            }
            
            String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
            if (StringUtils.isNotBlank(organizationIdDirect)) {
                // "in (?)" is bound to a single string here, not a list, so it acts as an equality
                // test.
                sql = sql + " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(organizationIdDirect);
                hasRefAccountOrganizationWhereClause = true;
            }
            
            String organizationIdSub = ObjectUtils.toString(querys.get("organizationIdSub"));
            if (StringUtils.isNotBlank(organizationIdSub)) {
                List<String> idList = new ArrayList<String>();
                // The id list comes back from the organization repository. If it is empty, the
                // group reduces to "(1 = 0 )", which matches no rows, unlike the list filters
                // above, which skip empty input.
                idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdSub);
                sql = sql + " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                List<String> splitList = null;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    splitList = idList.subList(i, i + toIndex);
                    sql = sql + " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
                hasRefAccountOrganizationWhereClause = true;
            }
            
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotBlank(organizationId)) {
                List<String> idList = new ArrayList<String>();
                idList = organizationRepository.getAllSubIdListByParentId(idList, organizationId);
                sql = sql + " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                List<String> splitList = null;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    splitList = idList.subList(i, i + toIndex);
                    sql = sql + " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
                hasRefAccountOrganizationWhereClause = true;
            }
            
            String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
            if (StringUtils.isNotBlank(organizationCode)) {
                sql = sql + " and refOrganization.CODE = ? ";
                params.add(organizationCode.trim());
                hasRefAccountOrganizationWhereClause = true;
            }
            
            String organizationName = ObjectUtils.toString(querys.get("organizationName"));
            if (StringUtils.isNotBlank(organizationName)) {
                organizationName = "%" + organizationName.trim() + "%";
                sql = sql + " and refOrganization.NAME like ? ";
                params.add(organizationName.trim());
                hasRefAccountOrganizationWhereClause = true;
            }
            
            String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
            // MAIN_ORG is restricted only when some organization filter was applied, because
            // refAccountOrganization is what those filters constrain. The flag value must be
            // exactly "1".
            if(hasRefAccountOrganizationWhereClause && "1".equals(multiOrgRelation)) {
            	sql = sql + " and refAccountOrganization.MAIN_ORG = 1 ";
            }

			String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
			// Label ids are not checked for emptiness, unlike the organization lists. A non-null
			// empty array still appends "(1 = 0 )" and so filters out every row.
			if (labelIds != null) {
				ArrayList<String> idList = Lists.newArrayList(labelIds);
				sql = sql + " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				List<String> splitList = null;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					splitList = idList.subList(i, i + toIndex);
					sql = sql + " or refAccountLabel.LABEL_ID in (?) ";
					params.add(splitList);
				}
				sql = sql + ")  ";
			}

			String[] labelIdsOfAccount = MapBeanUtils.getStringValues(querys, "labelIdsOfAccount");
			if (labelIdsOfAccount != null) {
				ArrayList<String> idList = Lists.newArrayList(labelIdsOfAccount);
				sql = sql + " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				List<String> splitList = null;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					splitList = idList.subList(i, i + toIndex);
					sql = sql + " or refAccountLabel.LABEL_ID in (?) ";
					params.add(splitList);
				}
				sql = sql + ")  ";
			}

			String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");
			if (labelCodes != null) {
				ArrayList<String> codeList = Lists.newArrayList(labelCodes);
	            sql = sql + " and (1 = 0 ";
                int listSize = codeList.size();
                int toIndex = 1000;
                List<String> splitList = null;
                for (int i = 0; i < codeList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    splitList = codeList.subList(i, i + toIndex);
	            	sql += " or refLabel.CODE in (?) ";
	            	params.add(splitList);
                }
	            sql = sql + ")  ";
			}

			String[] labelCodesOfAccount = MapBeanUtils.getStringValues(querys, "labelCodesOfAccount");
			if (labelCodesOfAccount != null) {
				ArrayList<String> codeList = Lists.newArrayList(labelCodesOfAccount);
	            sql = sql + " and (1 = 0 ";
                int listSize = codeList.size();
                int toIndex = 1000;
                List<String> splitList = null;
                for (int i = 0; i < codeList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    splitList = codeList.subList(i, i + toIndex);
	            	sql += " or refLabel.CODE in (?) ";
	            	params.add(splitList);
                }
	            sql = sql + ")  ";
			}

            List<String> ids = new ArrayList<String>();
            Object idsObj = querys.get("ids");
            if(idsObj != null ) {
                if(idsObj instanceof String ) {
                    for(String id : ((String) idsObj).split(",")){
                        ids.add(id);
                    }
                } else if(idsObj instanceof String[] ) {
                    for(String id : (String[]) idsObj ){
                        ids.add(id);
                    }
                }
            }
            if(ids != null && ids.size() > 0 ) {
                sql = sql + " and (1 = 0 ";
                int listSize = ids.size();
                int toIndex = 1000;
                List<String> splitList = null;
                for (int i = 0; i < ids.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    splitList = ids.subList(i, i + toIndex);
                    sql = sql + " or account.ID in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
            }
            
            List<String> accountNames = new ArrayList<String>();
            Object accountNamesObj = querys.get("accountNames");
            if (accountNamesObj != null) {
                // Blank strings and empty arrays are skipped here, so no empty IN group is
                // produced for these lists.
                if (accountNamesObj instanceof String && StringUtils.isNotBlank(String.valueOf(accountNamesObj)) ) {
                    for (String accountName : ((String) accountNamesObj).split(",")) {
                        accountNames.add(accountName);
                    }
                } else if (accountNamesObj instanceof String[] && ((String[]) accountNamesObj).length > 0) {
                    for (String accountName : (String[]) accountNamesObj) {
                        accountNames.add(accountName);
                    }
                }
            }
            if (accountNames != null && accountNames.size() > 0) {
                sql = sql + " and (1 = 0 ";
                int listSize = accountNames.size();
                int toIndex = 1000;
                List<String> splitList = null;
                for (int i = 0; i < accountNames.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    splitList = accountNames.subList(i, i + toIndex);
                    sql = sql + " or account.ACCOUNT_NAME in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
            }
            
            List<String> identityTypeIds = new ArrayList<String>();
            Object identityTypeIdsObj = querys.get("identityTypeIds");
            if (identityTypeIdsObj != null) {
                if (identityTypeIdsObj instanceof String && StringUtils.isNotBlank(String.valueOf(identityTypeIdsObj)) ) {
                    for (String identityTypeId : ((String) identityTypeIdsObj).split(",")) {
                        identityTypeIds.add(identityTypeId);
                    }
                } else if (identityTypeIdsObj instanceof String[] && ((String[]) identityTypeIdsObj).length > 0) {
                    for (String identityTypeId : (String[]) identityTypeIdsObj) {
                        identityTypeIds.add(identityTypeId);
                    }
                }
            }
            if (identityTypeIds != null && identityTypeIds.size() > 0) {
                sql = sql + " and (1 = 0 ";
                int listSize = identityTypeIds.size();
                int toIndex = 1000;
                List<String> splitList = null;
                for (int i = 0; i < identityTypeIds.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    splitList = identityTypeIds.subList(i, i + toIndex);
                    sql = sql + " or account.IDENTITY_TYPE_ID in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
            }
            
            List<String> identityTypeCodes = new ArrayList<String>();
            Object identityTypeCodesObj = querys.get("identityTypeCodes");
            if (identityTypeCodesObj != null) {
                if (identityTypeCodesObj instanceof String && StringUtils.isNotBlank(String.valueOf(identityTypeCodesObj)) ) {
                    for (String identityTypeCode : ((String) identityTypeCodesObj).split(",")) {
                        identityTypeCodes.add(identityTypeCode);
                    }
                } else if (identityTypeCodesObj instanceof String[] && ((String[]) identityTypeCodesObj).length > 0) {
                    for (String identityTypeCode : (String[]) identityTypeCodesObj) {
                        identityTypeCodes.add(identityTypeCode);
                    }
                }
            }
            if (identityTypeCodes != null && identityTypeCodes.size() > 0) {
                // The codes are resolved to identity type ids by a subquery. The closing "))"
                // below ends both the chunk group and the subquery's parenthesis.
                sql = sql + " and account.IDENTITY_TYPE_ID in (select ID from TB_B_IDENTITY_TYPE where 1=1 and (1 = 0 ";
                int listSize = identityTypeCodes.size();
                int toIndex = 1000;
                List<String> splitList = null;
                for (int i = 0; i < identityTypeCodes.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    splitList = identityTypeCodes.subList(i, i + toIndex);
            		sql = sql + " or CODE in (?) ";
            		params.add(splitList);
                }
            	sql = sql + "))  ";
            }
			
			String name = ObjectUtils.toString(querys.get("name"));
			if(StringUtils.isNotBlank(name)) {
				// Only the name is wrapped in "%" without trimming first. The trim afterwards
				// cannot remove spaces that sit inside the wildcards.
				name = "%" + name + "%";
				sql = sql + " and account.USER_NAME like ? ";
				params.add(name.trim());
			}
			
			String accountAndUserName = ObjectUtils.toString(querys.get("accountAndUserName"));
			if(StringUtils.isNotBlank(accountAndUserName)) {
				accountAndUserName = "%" + accountAndUserName.trim() + "%";
				sql = sql + " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
				params.add(accountAndUserName);
				params.add(accountAndUserName);
			}
			
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if(StringUtils.isNotBlank(accountName)) {
				sql = sql + " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			
			String userName = ObjectUtils.toString(querys.get("userName"));
			if(StringUtils.isNotBlank(userName)) {
				userName = "%" + userName.trim() + "%";
				sql = sql + " and account.USER_NAME like ? ";
				params.add(userName.trim());
			}
			
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if(StringUtils.isNotBlank(identityTypeId)) {
				sql = sql + " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			if(StringUtils.isNotBlank(identityTypeName)) {
                // No wildcards are added, so this "like" matches the exact trimmed text unless the
                // caller supplies patterns. The same holds for the other name "like" filters
                // without "%".
                sql = sql + " and accountIdentity.NAME like ? ";
                params.add(identityTypeName.trim());
			}
	
			String activation = ObjectUtils.toString(querys.get("activation"));
			if(StringUtils.isNotBlank(activation)) {
				sql = sql + " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			
			String state = ObjectUtils.toString(querys.get("state"));
			if(StringUtils.isNotBlank(state)) {
				sql = sql + " and account.STATE =? ";
				params.add(state.trim());
			}
			
			String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
			if(StringUtils.isNotBlank(isDataCenter)) {
				sql = sql + " and account.IS_DATA_CENTER =? ";
				params.add(isDataCenter.trim());
			}
			
            // 帐号失效日期区间
            String startAccountExpiryDate = ObjectUtils.toString(querys.get("startAccountExpiryDate"));
            if (StringUtils.isNotBlank(startAccountExpiryDate)) {
                sql = sql + " and account.ACCOUNT_EXPIRY_DATE >= ?";
                // The lower bound is moved to the day's minimum time and the upper bound to its
                // maximum, so both end dates are inclusive for the whole day.
                Date d = DateUtils.getMinTime(DateUtils.getDateByStr(startAccountExpiryDate.trim()));
                params.add(d);
            }
            
            String endAccountExpiryDate = ObjectUtils.toString(querys.get("endAccountExpiryDate"));
            if (StringUtils.isNotBlank(endAccountExpiryDate)) {
                sql = sql + " and account.ACCOUNT_EXPIRY_DATE <= ?";
                Date d = DateUtils.getMaxTime(DateUtils.getDateByStr(endAccountExpiryDate.trim()));
                params.add(d);
            }
            
			String isAccountExpiry = ObjectUtils.toString(querys.get("isAccountExpiry"));
            if(StringUtils.isNotBlank(isAccountExpiry)) {
            	// Both branches compare against the start of today, so an account expiring today
            	// counts as not expired. Any other non-blank value adds no condition but still
            	// pushes a parameter.
            	if ("0".equals(isAccountExpiry)) {
            		sql = sql + " and ( account.ACCOUNT_EXPIRY_DATE is null or account.ACCOUNT_EXPIRY_DATE >= ? ) ";
            	}
            	else if ("1".equals(isAccountExpiry)) {
            		sql = sql + " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
            	}
            	// This parameter is added for every non-blank value, so only "0" and "1" keep the
            	// "?" count in step with params.
            	Date today = DateUtils.getMinTime(DateUtils.getCurTimestamp());
            	params.add(today);
            }
            
            String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
            if(StringUtils.isNotBlank(accountExpiryState)) {
            	String today = DateUtils.today();
            	// "-1" selects accounts with no expiry date and binds nothing. "0" and "1" bind
            	// today's date parsed from DateUtils.today().
            	if ("-1".equals(accountExpiryState)) {
                    sql = sql + " and ( account.ACCOUNT_EXPIRY_DATE is null ) ";
            	}
            	else if ("0".equals(accountExpiryState)) {
            		sql = sql + " and ( account.ACCOUNT_EXPIRY_DATE >= ? ) ";
					Date d = DateUtils.getDateByStr(today.trim());
					params.add(d);

            	}
            	else if ("1".equals(accountExpiryState)) {
            		sql = sql + " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
					Date d = DateUtils.getDateByStr(today.trim());
					params.add(d);
            	}
            }
            
            String accountLocked = ObjectUtils.toString(querys.get("accountLocked"));
            if(StringUtils.isNotBlank(accountLocked)) {
                sql = sql + " and account.ACCOUNT_LOCKED =? ";
                params.add(accountLocked.trim());
            }
			
			String userId = ObjectUtils.toString(querys.get("userId"));
			if(StringUtils.isNotBlank(userId)) {
				sql = sql + " and account.USER_ID =? ";
				params.add(userId.trim());
			}
	        
	        String uid = ObjectUtils.toString(querys.get("uid"));
            if (StringUtils.isNotBlank(uid)) {
                sql = sql + " and account.USER_UID =? ";
                params.add(uid.trim());
            }
			
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if(StringUtils.isNotBlank(certificateTypeId)) {
				sql = sql + " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			
            String certificateName = ObjectUtils.toString(querys.get("certificateName"));
            if (StringUtils.isNotBlank(certificateName)) {
                sql = sql + " and userCertificateType.NAME like ? ";
                params.add(certificateName.trim());
            }

			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if(StringUtils.isNotBlank(certificateNumber)) {
			    // When hashing is enabled, the value is uppercased and trimmed before hashing, so
			    // it must be stored the same way to match. The hash output is then uppercased and
			    // trimmed again by the shared add below.
			    if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                    sql = sql + " and account.certificate_number_hash =? ";
                    certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
                }
                else {
                    sql = sql + " and account.certificate_number =? ";
                }
				params.add(certificateNumber.toUpperCase().trim());
			}
			
			String genderId = ObjectUtils.toString(querys.get("genderId"));
            if(StringUtils.isNotBlank(genderId)) {
                sql = sql + " and account.gender_id =? ";
                params.add(genderId.trim());
            }
            
            String genderName = ObjectUtils.toString(querys.get("genderName"));
            if (StringUtils.isNotBlank(genderName)) {
                sql = sql + " and userGender.name like ? ";
                params.add(genderName.trim());
            }
			
			String nationId = ObjectUtils.toString(querys.get("nationId"));
            if(StringUtils.isNotBlank(nationId)) {
                sql = sql + " and account.nation_id =? ";
                params.add(nationId.trim());
            }
            
            String nationName = ObjectUtils.toString(querys.get("nationName"));
            if (StringUtils.isNotBlank(nationName)) {
                sql = sql + " and userNation.name like ? ";
                params.add(nationName.trim());
            }
            
			String countryId = ObjectUtils.toString(querys.get("countryId"));
            if(StringUtils.isNotBlank(countryId)) {
                sql = sql + " and account.country_id =? ";
                params.add(countryId.trim());
            }
            
            String countryName = ObjectUtils.toString(querys.get("countryName"));
            if (StringUtils.isNotBlank(countryName)) {
                sql = sql + " and userCountry.name =? ";
                params.add(countryName.trim());
            }
            
			String addressId = ObjectUtils.toString(querys.get("addressId"));
            if(StringUtils.isNotBlank(addressId)) {
                sql = sql + " and account.address_id =? ";
                params.add(addressId.trim());
            }
            
            String addressName = ObjectUtils.toString(querys.get("addressName"));
            if (StringUtils.isNotBlank(addressName)) {
                sql = sql + " and userAddress.name like ? ";
                params.add(addressName.trim());
            }
			
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if(StringUtils.isNotBlank(phoneNumber)) {
				sql = sql + " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			
            String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
            if (StringUtils.isNotBlank(accountKeyword)) {
                // Exact match on either column, with the same trimmed value bound twice.
                sql = sql + " and ( account.ACCOUNT_NAME = ? or account.USER_NAME = ? )";
                params.add(accountKeyword.trim());
                params.add(accountKeyword.trim());
            }
            
            String userKeyword = ObjectUtils.toString(querys.get("userKeyword"));
            if (StringUtils.isNotBlank(userKeyword)) {
                userKeyword = "%" + userKeyword.trim() + "%";
                userKeyword = userKeyword.trim();
                sql = sql + " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
                params.add(userKeyword.trim());
                params.add(userKeyword.trim());
            }
            
            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(numberKeyword)) {
                numberKeyword = "%" + numberKeyword.trim() + "%";
                numberKeyword = numberKeyword.trim();
                sql = sql + " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }
            
            String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(userAndNumberKeyword)) {
                userAndNumberKeyword = "%" + userAndNumberKeyword.trim() + "%";
                userAndNumberKeyword = userAndNumberKeyword.trim();
                sql = sql + " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }
            
            String accountOrgIdDirect = MapBeanUtils.getString(querys, "accountOrgIdDirect");
            if (StringUtils.isNotBlank(accountOrgIdDirect)) {
                sql = sql + " and refAccountOrganization.ORGANIZATION_ID = ?";
                params.add(accountOrgIdDirect);
            }
            
            String accountOrgIdSub = MapBeanUtils.getString(querys, "accountOrgIdSub");
            if (StringUtils.isNotBlank(accountOrgIdSub)) {
                List<String> idList = new ArrayList<String>();
                idList = organizationRepository.getAllSubIdListByParentId(idList, accountOrgIdSub);
                sql = sql + " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                List<String> splitList = null;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    splitList = idList.subList(i, i + toIndex);
                    sql = sql + " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql = sql + ")  ";
            }
		}
		return sql;
	}
	
	
}
