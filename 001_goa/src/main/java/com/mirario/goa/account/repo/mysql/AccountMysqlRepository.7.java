package com.mirario.goa.account.repo.mysql;

import com.google.common.collect.Lists;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AccountMysqlRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    @Autowired
    private OrganizationRepository organizationRepository;

    private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
        if (querys != null) {
            String keyword = ObjectUtils.toString(querys.get("keyword"));
            if (!StringUtils.isBlank(keyword)) {
                keyword = ("%" + keyword.trim() + "%").trim();
                sql += " and (" +
                        "     account.ACCOUNT_NAME like ? " +
                        " OR account.USER_NAME like ? " +
                        " OR accountIdentity.NAME like ? " +
                        " OR accountOrganization.NAME like ? " +
                        ")";
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
            }
            boolean hasRefAccountOrganizationWhereClause = false;
            List<String> organizationIds = new ArrayList<String>();
            Object organizationIdsObj = querys.get("organizationIds");
            if (organizationIdsObj != null) {
                if (organizationIdsObj instanceof java.lang.String) {
                    for (String organizationId : ((java.lang.String) organizationIdsObj).split(",")) {
                        organizationIds.add(organizationId);
                    }
                } else if (organizationIdsObj instanceof java.lang.String[]) {
                    for (String organizationId : (java.lang.String[]) organizationIdsObj) {
                        organizationIds.add(organizationId);
                    }
                }
            }
            if (organizationIds != null && organizationIds.size() > 0) {
                sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(organizationIds);
                hasRefAccountOrganizationWhereClause = true;
            }

            List<String> organizationCodes = new ArrayList<String>();
            Object organizationCodesObj = querys.get("organizationCodes");
            if (organizationCodesObj != null) {
                if (organizationCodesObj instanceof java.lang.String) {
                    for (String organizationCode : ((java.lang.String) organizationCodesObj).split(",")) {
                        organizationCodes.add(organizationCode);
                    }
                } else if (organizationCodesObj instanceof java.lang.String[]) {
                    for (String organizationCode : (java.lang.String[]) organizationCodesObj) {
                        organizationCodes.add(organizationCode);
                    }
                }
            }
            if (organizationCodes != null && organizationCodes.size() > 0) {
                sql += " and refOrganization.CODE in (?) ";
                params.add(organizationCodes);
                hasRefAccountOrganizationWhereClause = true;
            }
            String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
            if (!StringUtils.isBlank(organizationIdDirect)) {
                sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(organizationIdDirect);
                hasRefAccountOrganizationWhereClause = true;
            }
            String organizationIdSub = ObjectUtils.toString(querys.get("organizationIdSub"));
            if (!StringUtils.isBlank(organizationIdSub)) {
                List<String> idList = new ArrayList<>();
                idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdSub);
                sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(idList);
                hasRefAccountOrganizationWhereClause = true;
            }
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (!StringUtils.isBlank(organizationId)) {
                List<String> idList = new ArrayList<>();
                idList = organizationRepository.getAllSubIdListByParentId(idList, organizationId);
                sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(idList);
                hasRefAccountOrganizationWhereClause = true;
            }
            String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
            if (!StringUtils.isBlank(organizationCode)) {
                sql += " and refOrganization.CODE = ? ";
                params.add(organizationCode.trim());
                hasRefAccountOrganizationWhereClause = true;
            }
            String organizationName = ObjectUtils.toString(querys.get("organizationName"));
            if (!StringUtils.isBlank(organizationName)) {
                organizationName = "%" + organizationName.trim() + "%";
                sql += " and refOrganization.NAME like ? ";
                params.add(organizationName.trim());
                hasRefAccountOrganizationWhereClause = true;
            }
            String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
            if (hasRefAccountOrganizationWhereClause
                    && "1".equals(multiOrgRelation)) {
                sql += " and refAccountOrganization.MAIN_ORG = 1 ";
            }

            String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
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
            List<String> ids = new ArrayList<String>();
            Object idsObj = querys.get("ids");
            if (idsObj != null) {
                if (idsObj instanceof java.lang.String) {
                    for (String id : ((java.lang.String) idsObj).split(",")) {
                        ids.add(id);
                    }
                } else if (idsObj instanceof java.lang.String[]) {
                    for (String id : (java.lang.String[]) idsObj) {
                        ids.add(id);
                    }
                }
            }
            if (ids != null && ids.size() > 0) {
                sql += " and account.ID in (?) ";
                params.add(ids);
            }

            List<String> accountNames = new ArrayList<String>();
            Object accountNamesObj = querys.get("accountNames");
            if (accountNamesObj != null) {
                if (accountNamesObj instanceof java.lang.String
                        && !StringUtils.isBlank(String.valueOf(accountNamesObj))
                ) {
                    for (String accountName : ((java.lang.String) accountNamesObj).split(",")) {
                        accountNames.add(accountName);
                    }
                } else if (accountNamesObj instanceof java.lang.String[]
                        && ((java.lang.String[]) accountNamesObj).length > 0) {
                    for (String accountName : (java.lang.String[]) accountNamesObj) {
                        accountNames.add(accountName);
                    }
                }
            }
            if (accountNames != null && accountNames.size() > 0) {
                sql += " and account.ACCOUNT_NAME in (?) ";
                params.add(accountNames);
            }
            List<String> identityTypeIds = new ArrayList<String>();
            Object identityTypeIdsObj = querys.get("identityTypeIds");
            if (identityTypeIdsObj != null) {
                if (identityTypeIdsObj instanceof java.lang.String
                        && !StringUtils.isBlank(String.valueOf(identityTypeIdsObj))
                ) {
                    for (String identityTypeId : ((java.lang.String) identityTypeIdsObj).split(",")) {
                        identityTypeIds.add(identityTypeId);
                    }
                } else if (identityTypeIdsObj instanceof java.lang.String[]
                        && ((java.lang.String[]) identityTypeIdsObj).length > 0) {
                    for (String identityTypeId : (java.lang.String[]) identityTypeIdsObj) {
                        identityTypeIds.add(identityTypeId);
                    }
                }
            }
            if (identityTypeIds != null && identityTypeIds.size() > 0) {
                sql += " and account.IDENTITY_TYPE_ID in (?) ";
                params.add(identityTypeIds);
            }
            List<String> identityTypeCodes = new ArrayList<String>();
            Object identityTypeCodesObj = querys.get("identityTypeCodes");
            if (identityTypeCodesObj != null) {
                if (identityTypeCodesObj instanceof java.lang.String
                        && !StringUtils.isBlank(String.valueOf(identityTypeCodesObj))
                ) {
                    for (String identityTypeCode : ((java.lang.String) identityTypeCodesObj).split(",")) {
                        identityTypeCodes.add(identityTypeCode);
                    }
                } else if (identityTypeCodesObj instanceof java.lang.String[]
                        && ((java.lang.String[]) identityTypeCodesObj).length > 0) {
                    for (String identityTypeCode : (java.lang.String[]) identityTypeCodesObj) {
                        identityTypeCodes.add(identityTypeCode);
                    }
                }
            }
            if (identityTypeCodes != null && identityTypeCodes.size() > 0) {
                sql += " and account.IDENTITY_TYPE_ID in (select ID from TB_B_IDENTITY_TYPE " +
                        "where CODE in (?) " +
                        ") ";
                params.add(identityTypeCodes);
            }
            String name = ObjectUtils.toString(querys.get("name"));
            if (!StringUtils.isBlank(name)) {
                name = "%" + name + "%";
                sql += " and account.USER_NAME like ? ";
                params.add(name.trim());
            }
            String accountAndUserName = ObjectUtils.toString(querys.get("accountAndUserName"));
            if (!StringUtils.isBlank(accountAndUserName)) {
                accountAndUserName = "%" + accountAndUserName.trim() + "%";
                sql += " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
                params.add(accountAndUserName);
                params.add(accountAndUserName);
            }
            String accountName = ObjectUtils.toString(querys.get("accountName"));
            if (!StringUtils.isBlank(accountName)) {
                sql += " and account.ACCOUNT_NAME = ? ";
                params.add(accountName.trim());
            }
            String userName = ObjectUtils.toString(querys.get("userName"));
            if (!StringUtils.isBlank(userName)) {
                userName = "%" + userName.trim() + "%";
                sql += " and account.USER_NAME like ? ";
                params.add(userName.trim());
            }
            String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
            if (!StringUtils.isBlank(identityTypeId)) {
                sql += " and account.IDENTITY_TYPE_ID = ? ";
                params.add(identityTypeId.trim());
            }
            String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
            if (!StringUtils.isBlank(identityTypeName)) {
                sql += " and accountIdentity.NAME like ? ";
                params.add(identityTypeName.trim());
            }
            String activation = ObjectUtils.toString(querys.get("activation"));
            if (!StringUtils.isBlank(activation)) {
                sql += " and account.ACTIVATION =? ";
                params.add(activation.trim());
            }
            String state = ObjectUtils.toString(querys.get("state"));
            if (!StringUtils.isBlank(state)) {
                sql += " and account.STATE =? ";
                params.add(state.trim());
            }
            String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
            if (!StringUtils.isBlank(isDataCenter)) {
                sql += " and account.IS_DATA_CENTER =? ";
                params.add(isDataCenter.trim());
            }
            String startAccountExpiryDate = ObjectUtils.toString(querys.get("startAccountExpiryDate"));
            if (!StringUtils.isBlank(startAccountExpiryDate)) {
                sql += " and account.ACCOUNT_EXPIRY_DATE >= ?";
                Date d = DateUtils.getMinTime(DateUtils.getDateByStr(startAccountExpiryDate.trim()));
                params.add(d);
            }
            String endAccountExpiryDate = ObjectUtils.toString(querys.get("endAccountExpiryDate"));
            if (!StringUtils.isBlank(endAccountExpiryDate)) {
                sql += " and account.ACCOUNT_EXPIRY_DATE <= ?";
                Date d = DateUtils.getMaxTime(DateUtils.getDateByStr(endAccountExpiryDate.trim()));
                params.add(d);
            }
            String isAccountExpiry = ObjectUtils.toString(querys.get("isAccountExpiry"));
            if (!StringUtils.isBlank(isAccountExpiry)) {
                if ("0".equals(isAccountExpiry)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is null or account.ACCOUNT_EXPIRY_DATE >= ? ) ";
                } else if ("1".equals(isAccountExpiry)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
                }
                Date today = DateUtils.getMinTime(DateUtils.getCurTimestamp());
                params.add(today);
            }
            String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
            if (!StringUtils.isBlank(accountExpiryState)) {
                String today = DateUtils.today();
                if ("-1".equals(accountExpiryState)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is null ) ";
                } else if ("0".equals(accountExpiryState)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE >= ? ) ";
                    Date d = DateUtils.getDateByStr(today.trim());
                    params.add(d);
                } else if ("1".equals(accountExpiryState)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
                    Date d = DateUtils.getDateByStr(today.trim());
                    params.add(d);
                }
            }
            String accountLocked = ObjectUtils.toString(querys.get("accountLocked"));
            if (!StringUtils.isBlank(accountLocked)) {
                sql += " and account.ACCOUNT_LOCKED =? ";
                params.add(accountLocked.trim());
            }
            String userId = ObjectUtils.toString(querys.get("userId"));
            if (!StringUtils.isBlank(userId)) {
                sql += " and account.USER_ID =? ";
                params.add(userId.trim());
            }
            String uid = ObjectUtils.toString(querys.get("uid"));
            if (!StringUtils.isBlank(uid)) {
                sql += " and account.USER_UID =? ";
                params.add(uid.trim());
            }
            
            String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
            if (!StringUtils.isBlank(certificateTypeId)) {
                sql += " and account.certificate_type_id =? ";
                params.add(certificateTypeId.trim());
            }

            String certificateName = ObjectUtils.toString(querys.get("certificateName"));
            if (!StringUtils.isBlank(certificateName)) {
                sql += " and userCertificateType.NAME like ? ";
                params.add(certificateName.trim());
            }

            String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
            if (!StringUtils.isBlank(certificateNumber)) {
                if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                    sql += " and account.certificate_number_hash =? ";
                    certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
                } else {
                    sql += " and account.certificate_number =? ";
                }
                params.add(certificateNumber.toUpperCase().trim());
            }

            String genderId = ObjectUtils.toString(querys.get("genderId"));
            if (!StringUtils.isBlank(genderId)) {
                sql += " and account.gender_id =? ";
                params.add(genderId.trim());
            }

            String genderName = ObjectUtils.toString(querys.get("genderName"));
            if (!StringUtils.isBlank(genderName)) {
                sql += " and userGender.name like ? ";
                params.add(genderName.trim());
            }

            String nationId = ObjectUtils.toString(querys.get("nationId"));
            if (!StringUtils.isBlank(nationId)) {
                sql += " and account.nation_id =? ";
                params.add(nationId.trim());
            }

            String nationName = ObjectUtils.toString(querys.get("nationName"));
            if (!StringUtils.isBlank(nationName)) {
                sql += " and userNation.name like ? ";
                params.add(nationName.trim());
            }

            String countryId = ObjectUtils.toString(querys.get("countryId"));
            if (!StringUtils.isBlank(countryId)) {
                sql += " and account.country_id =? ";
                params.add(countryId.trim());
            }

            String countryName = ObjectUtils.toString(querys.get("countryName"));
            if (!StringUtils.isBlank(countryName)) {
                sql += " and userCountry.name =? ";
                params.add(countryName.trim());
            }

            String addressId = ObjectUtils.toString(querys.get("addressId"));
            if (!StringUtils.isBlank(addressId)) {
                sql += " and account.address_id =? ";
                params.add(addressId.trim());
            }

            String addressName = ObjectUtils.toString(querys.get("addressName"));
            if (!StringUtils.isBlank(addressName)) {
                sql += " and userAddress.name like ? ";
                params.add(addressName.trim());
            }

            String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
            if (!StringUtils.isBlank(phoneNumber)) {
                sql += " and account.phone_number =? ";
                params.add(phoneNumber.trim());
            }

            String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
            if (!StringUtils.isBlank(accountKeyword)) {
                sql += " and ( account.ACCOUNT_NAME = ? or account.USER_NAME = ? )";
                params.add(accountKeyword.trim());
                params.add(accountKeyword.trim());
            }

            String userKeyword = ObjectUtils.toString(querys.get("userKeyword"));
            if (!StringUtils.isBlank(userKeyword)) {
                userKeyword = ("%" + userKeyword.trim() + "%").trim();
                sql += " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
                params.add(userKeyword.trim());
                params.add(userKeyword.trim());
            }
            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if (!StringUtils.isBlank(numberKeyword)) {
                numberKeyword = ("%" + numberKeyword.trim() + "%").trim();
                sql += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }

            String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if (!StringUtils.isBlank(userAndNumberKeyword)) {
                userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();
                sql += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }
            //直属组织
            String accountOrgIdDirect = MapBeanUtils.getString(querys, "accountOrgIdDirect");
            if (!StringUtils.isBlank(accountOrgIdDirect)) {
                sql += " and refAccountOrganization.ORGANIZATION_ID = ?";
                params.add(accountOrgIdDirect);
            }
            //所有子组织
            String accountOrgIdSub = MapBeanUtils.getString(querys, "accountOrgIdSub");
            if (!StringUtils.isBlank(accountOrgIdSub)) {
                List<String> idList = new ArrayList<>();
                idList = organizationRepository.getAllSubIdListByParentId(idList, accountOrgIdSub);
                sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(idList);
            }
        }
        return sql;
    }

    private String getOrdersSql(LinkedHashMap<String, Boolean> orders, String sql) {
        if (orders != null && !orders.isEmpty()) {
            sql += " ORDER BY ";
            for (String field : orders.keySet()) {
                if (!sql.endsWith(" ORDER BY ")) {
                    sql += ",";
                }
                sql += " " + field + " " + (orders.get(field) ? "ASC" : "DESC");
            }
        }
        return sql;
    }
}
