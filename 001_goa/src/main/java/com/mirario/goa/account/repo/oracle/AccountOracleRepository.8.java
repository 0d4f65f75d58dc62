package com.mirario.goa.account.repo.oracle;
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

/**
 * Oracle-specific account repository. This file holds only the shared WHERE-clause builder. The
 * SQL it emits refers to the aliases account, accountIdentity, accountOrganization,
 * refAccountOrganization, refOrganization, refAccountLabel, refLabel, userCertificateType,
 * userGender, userNation, userCountry and userAddress, so every query that uses it must define all
 * of them.
 */
@Repository
public class AccountOracleRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    /**
     * Used only to expand an organization id into the ids of its whole subtree for the
     * organizationIdSub, organizationId and accountOrgIdSub filters.
     */
    @Autowired
    private OrganizationRepository organizationRepository;

    /**
     * Appends one " and ..." fragment to sql for each recognised, non-blank key in querys, and
     * returns the longer string. The caller's sql must already end in a WHERE clause, such as
     * "where 1=1", so the leading " and" is valid. Bind values are pushed onto params in exactly
     * the order their "?" marks appear, and any reordering of these blocks must keep the two in
     * step. Some entries are whole sublists bound to a single "?". A null querys returns sql
     * unchanged.
     */
    private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
        // 查询条件
        if (querys != null) {
            // ObjectUtils.toString maps a null value to "", so a missing key and a blank value
            // both skip the filter.
            String keyword = ObjectUtils.toString(querys.get("keyword"));
            if (StringUtils.isNotBlank(keyword)) {
                // The keyword is trimmed before the wildcards are added, so " ab " searches for
                // "%ab%". The same pattern is bound once for each of the four OR'ed columns.
                keyword = ("%" + keyword.trim() + "%").trim();
                sql += " and (     account.ACCOUNT_NAME like ? "
                        + " OR account.USER_NAME like ? "
                        + " OR accountIdentity.NAME like ? "
                        + " OR accountOrganization.NAME like ? )";
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
            }

            // Set only by the organization id and code filters below, and read by the
            // multiOrgRelation check. accountOrgIdDirect and accountOrgIdSub come later and do not
            // set it.
            boolean hasRefAccountOrganizationWhereClause = false;

            // 非关键字搜索，直属组织、或子组织

            // 精确匹配组织id
            List<String> organizationIds = new ArrayList<>();
            Object organizationIdsObj = querys.get("organizationIds");
            if(organizationIdsObj != null) {
                // A String value is treated as a comma-separated list. Splitting keeps empty
                // pieces in the middle, so "a,,b" yields "a", "", "b".
                if(organizationIdsObj instanceof String) {
                    for(String organizationId : ((String)organizationIdsObj).split(",")) {
                        organizationIds.add(organizationId);
                    }
                } else if(organizationIdsObj instanceof String[]) {
                    for(String organizationId : (String[])organizationIdsObj) {
                        organizationIds.add(organizationId);
                    }
                }
            }
            // Oracle allows at most 1000 expressions in one IN list, so ids are bound in chunks of
            // 1000 joined by OR. "1 = 0" is the neutral start of that OR chain. For example, 2500
            // ids give chunks [0,1000), [1000,2000) and [2000,2500). toIndex drops to 500 only on
            // the last pass, and the result is three "in (?)" terms.
            if(organizationIds != null && organizationIds.size() > 0){
                // 每 1000 个一组拼接 in 条件
                sql += " and (1 = 0 ";
                int listSize = organizationIds.size();
                int toIndex = 1000;
                for (int i = 0; i < organizationIds.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    // A subList is a view of the list, not a copy. Each chunk is added to params
                    // as one value for the single "?".
                    List<String> splitList = organizationIds.subList(i, i + toIndex);
                    sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
                hasRefAccountOrganizationWhereClause = true;
            }

            // 精确匹配组织code
            List<String> organizationCodes = new ArrayList<>();
            Object organizationCodesObj = querys.get("organizationCodes");
            if(organizationCodesObj != null) {
                if(organizationCodesObj instanceof String) {
                    for(String organizationCode : ((String)organizationCodesObj).split(",")) {
                        organizationCodes.add(organizationCode);
                    }
                } else if(organizationCodesObj instanceof String[]) {
                    for(String organizationCode : (String[])organizationCodesObj) {
                        organizationCodes.add(organizationCode);
                    }
                }
            }
            // Same 1000-per-chunk OR chain as above, matched on the organization code instead of
            // the id.
            if(organizationCodes != null && organizationCodes.size() > 0){
                sql += " and (1 = 0 ";
                int listSize = organizationCodes.size();
                int toIndex = 1000;
                for (int i = 0; i < organizationCodes.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = organizationCodes.subList(i, i + toIndex);
                    sql += " or refOrganization.CODE in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
                hasRefAccountOrganizationWhereClause = true;
            }

            // 直属组织
            String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
            if (StringUtils.isNotBlank(organizationIdDirect)) {
                // A single id is bound to "in (?)", so this is an exact match on the directly
                // linked organization only.
                sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(organizationIdDirect);
                hasRefAccountOrganizationWhereClause = true;
            }

            // 组织包含了子组织
            String organizationIdSub = ObjectUtils.toString(querys.get("organizationIdSub"));
            // The subtree list is fetched first and then chunked. If the repository returns an
            // empty list, the loop adds no terms and "(1 = 0 )" matches no rows.
            if (StringUtils.isNotBlank(organizationIdSub)) {
                List<String> idList = new ArrayList<>();
                idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdSub);
                sql += " and (1 = 0 ";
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
                hasRefAccountOrganizationWhereClause = true;
            }

            // Same subtree expansion as organizationIdSub. If both keys are given, both conditions
            // are ANDed.
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotBlank(organizationId)) {
                List<String> idList = new ArrayList<>();
                idList = organizationRepository.getAllSubIdListByParentId(idList, organizationId);
                sql += " and (1 = 0 ";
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
                hasRefAccountOrganizationWhereClause = true;
            }

            // 精确匹配组织code条件
            String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
            if (StringUtils.isNotBlank(organizationCode)) {
                sql += " and refOrganization.CODE = ? ";
                params.add(organizationCode.trim());
                hasRefAccountOrganizationWhereClause = true;
            }

            // 组织名
            String organizationName = ObjectUtils.toString(querys.get("organizationName"));
            if (StringUtils.isNotBlank(organizationName)) {
                // The name is wrapped in % for a contains-match on the organization name.
                organizationName = "%" + organizationName.trim() + "%";
                sql += " and refOrganization.NAME like ? ";
                params.add(organizationName.trim());
                hasRefAccountOrganizationWhereClause = true;
            }

            // 有组织条件且 multiOrgRelation 为 1 时，只匹配主组织
            String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
            // This must stay after every block that sets the flag. Without an organization
            // condition, MAIN_ORG is never constrained even when multiOrgRelation is "1".
            if (hasRefAccountOrganizationWhereClause && "1".equals(multiOrgRelation)) {
                sql += " and refAccountOrganization.MAIN_ORG = 1 ";
            }

            // 标签
            String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
            // Only a null array skips this filter. A non-null empty array leaves "(1 = 0 )", so no
            // row matches.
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
                    sql += " or refAccountLabel.LABEL_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            // account标签
            String[] labelIdsOfAccount = MapBeanUtils.getStringValues(querys, "labelIdsOfAccount");
            // Builds the same condition on refAccountLabel.LABEL_ID as labelIds. Supplying both
            // adds two ANDed chains on the same column.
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

            // 标签code
            String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");
            // As with labelIds, an empty non-null array produces "(1 = 0 )" and filters out every
            // row.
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
                    sql += " or refLabel.CODE in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            // account标签code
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

            // account Id
            List<String> ids = new ArrayList<>();
            Object idsObj = querys.get("ids");

            if(idsObj != null) {
                if(idsObj instanceof String) {
                    for(String id : ((String)idsObj).split(",")) {
                        ids.add(id);
                    }
                } else if(idsObj instanceof String[]) {
                    for(String id : (String[])idsObj) {
                        ids.add(id);
                    }
                }
            }

            // Account ids use the same comma or array parsing and the same 1000-per-chunk OR
            // chain.
            if(ids != null && ids.size() > 0){
                sql += " and (1 = 0 ";
                int listSize = ids.size();
                int toIndex = 1000;
                for (int i = 0; i < ids.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = ids.subList(i, i + toIndex);
                    sql += " or account.ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            // accountName集
            List<String> accountNames = new ArrayList<>();
            Object accountNamesObj = querys.get("accountNames");
            if(accountNamesObj != null) {
                if(accountNamesObj instanceof String) {
                    // Unlike the id keys above, a blank String here is skipped before splitting,
                    // so "" adds no filter instead of a match on an empty name.
                    if(StringUtils.isNotBlank(String.valueOf(accountNamesObj))) {
                        for(String accountName : ((String)accountNamesObj).split(",")) {
                            accountNames.add(accountName);
                        }
                    }
                } else if(accountNamesObj instanceof String[]) {
                    // An empty array adds nothing to the list, so the size check below skips the
                    // filter.
                    if(((String[])accountNamesObj).length > 0) {
                        for(String accountName : (String[])accountNamesObj) {
                            accountNames.add(accountName);
                        }
                    }
                }
            }

            if(accountNames != null && accountNames.size() > 0){
                sql += " and (1 = 0 ";
                int listSize = accountNames.size();
                int toIndex = 1000;
                for (int i = 0; i < accountNames.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = accountNames.subList(i, i + toIndex);
                    sql += " or account.ACCOUNT_NAME in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            // identityTypeId集
            List<String> identityTypeIds = new ArrayList<>();
            Object identityTypeIdsObj = querys.get("identityTypeIds");
            if(identityTypeIdsObj != null) {
                if(identityTypeIdsObj instanceof String) {
                    if(StringUtils.isNotBlank(String.valueOf(identityTypeIdsObj))) {
                        for(String identityTypeId : ((String)identityTypeIdsObj).split(",")) {
                            identityTypeIds.add(identityTypeId);
                        }
                    }
                } else if(identityTypeIdsObj instanceof String[]) {
                    if(((String[])identityTypeIdsObj).length > 0) {
                        for(String identityTypeId : (String[])identityTypeIdsObj) {
                            identityTypeIds.add(identityTypeId);
                        }
                    }
                }
            }

            if(identityTypeIds != null && identityTypeIds.size() > 0){
                sql += " and (1 = 0 ";
                int listSize = identityTypeIds.size();
                int toIndex = 1000;
                for (int i = 0; i < identityTypeIds.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = identityTypeIds.subList(i, i + toIndex);
                    sql += " or account.IDENTITY_TYPE_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            // identityTypeCode集
            List<String> identityTypeCodes = new ArrayList<>();
            Object identityTypeCodesObj = querys.get("identityTypeCodes");
            if(identityTypeCodesObj != null) {
                if(identityTypeCodesObj instanceof String) {
                    if(StringUtils.isNotBlank(String.valueOf(identityTypeCodesObj))) {
                        for(String identityTypeCode : ((String)identityTypeCodesObj).split(",")) {
                            identityTypeCodes.add(identityTypeCode);
                        }
                    }
                } else if(identityTypeCodesObj instanceof String[]) {
                    if(((String[])identityTypeCodesObj).length > 0) {
                        for(String identityTypeCode : (String[])identityTypeCodesObj) {
                            identityTypeCodes.add(identityTypeCode);
                        }
                    }
                }
            }

            if(identityTypeCodes != null && identityTypeCodes.size() > 0){
                // Codes are resolved to identity type ids through a subquery. The closing "))"
                // below ends both the OR group and the subquery, so the parentheses must stay
                // balanced if this changes.
                sql += " and account.IDENTITY_TYPE_ID in (select ID from TB_B_IDENTITY_TYPE where 1=1 and (1 = 0 ";
                int listSize = identityTypeCodes.size();
                int toIndex = 1000;
                for (int i = 0; i < identityTypeCodes.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = identityTypeCodes.subList(i, i + toIndex);
                    sql += " or CODE in (?) ";
                    params.add(splitList);
                }
                sql += "))  ";
            }

            String name = ObjectUtils.toString(querys.get("name"));
            if (StringUtils.isNotBlank(name)) {
                // Unlike the other contains-filters, the name is not trimmed before the wildcards
                // are added. Only the outer trim applies, so inner spaces next to the wildcards
                // are kept.
                name = "%"+name+"%";
                sql += " and account.USER_NAME like ? ";
                params.add(name.trim());
            }

            // 用户名/账号名
            String accountAndUserName = ObjectUtils.toString(querys.get("accountAndUserName"));
            if (StringUtils.isNotBlank(accountAndUserName)) {
                accountAndUserName = "%" + accountAndUserName.trim() + "%";
                sql += " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
                params.add(accountAndUserName);
                params.add(accountAndUserName);
            }

            // 账号名
            String accountName = ObjectUtils.toString(querys.get("accountName"));
            if (StringUtils.isNotBlank(accountName)) {
                // Exact match on the account name. Compare accountAndUserName and userKeyword,
                // which use LIKE.
                sql += " and account.ACCOUNT_NAME = ? ";
                params.add(accountName.trim());
            }

            // 用户名
            String userName = ObjectUtils.toString(querys.get("userName"));
            if (StringUtils.isNotBlank(userName)) {
                userName = "%" + userName.trim() + "%";
                sql += " and account.USER_NAME like ? ";
                params.add(userName.trim());
            }

            // 身份类型id
            String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
            if (StringUtils.isNotBlank(identityTypeId)) {
                sql += " and account.IDENTITY_TYPE_ID = ? ";
                params.add(identityTypeId.trim());
            }

            // 身份类型名称
            String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
            if (StringUtils.isNotBlank(identityTypeName)) {
                // The value is bound without % wildcards. LIKE matches it exactly unless the
                // caller supplies wildcards.
                sql += " and accountIdentity.NAME like ? ";
                params.add(identityTypeName.trim());
            }

            // 激活状态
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

            // 主数据
            String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
            if (StringUtils.isNotBlank(isDataCenter)) {
                sql += " and account.IS_DATA_CENTER =? ";
                params.add(isDataCenter.trim());
            }

            // 账号有效期起
            String startAccountExpiryDate = ObjectUtils.toString(querys.get("startAccountExpiryDate"));
            if (StringUtils.isNotBlank(startAccountExpiryDate)) {
                sql += " and account.ACCOUNT_EXPIRY_DATE >= ?";
                // A date-only bound is widened to the start of that day, so the range includes the
                // whole first day.
                Date d = DateUtils.getMinTime(DateUtils.getDateByStr(startAccountExpiryDate.trim()));
                params.add(d);
            }

            // 账号有效期至
            String endAccountExpiryDate = ObjectUtils.toString(querys.get("endAccountExpiryDate"));
            if (StringUtils.isNotBlank(endAccountExpiryDate)) {
                sql += " and account.ACCOUNT_EXPIRY_DATE <= ?";
                // Widened to the end of the day, so accounts expiring at any time on the end date
                // are included.
                Date d = DateUtils.getMaxTime(DateUtils.getDateByStr(endAccountExpiryDate.trim()));
                params.add(d);
            }

            // 账号过期-是否过期
            String isAccountExpiry = ObjectUtils.toString(querys.get("isAccountExpiry"));
            if (StringUtils.isNotBlank(isAccountExpiry)) {
                // Expiry is measured against the start of today. A null expiry date counts as not
                // expired, and only a non-null date before today counts as expired.
                if ("0".equals(isAccountExpiry)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is null or account.ACCOUNT_EXPIRY_DATE >= ? ) ";
                } else if ("1".equals(isAccountExpiry)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
                }
                // Exactly one value is bound for the single "?" added above.
                Date today = DateUtils.getMinTime(DateUtils.getCurTimestamp());
                params.add(today);
            }

            // 账号过期状态：-1=未设置有效期，0=未过期，1=已过期
            String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
            if (StringUtils.isNotBlank(accountExpiryState)) {
                // Today is taken as a date string and parsed back into a Date. "-1" needs no
                // value, while "0" and "1" each bind one.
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

            // 账号锁定
            String accountLocked = ObjectUtils.toString(querys.get("accountLocked"));
            if (StringUtils.isNotBlank(accountLocked)) {
                sql += " and account.ACCOUNT_LOCKED =? ";
                params.add(accountLocked.trim());
            }

            // 用户id
            String userId = ObjectUtils.toString(querys.get("userId"));
            if (StringUtils.isNotBlank(userId)) {
                sql += " and account.USER_ID =? ";
                params.add(userId.trim());
            }

            // 用户唯一身份标识
            String uid = ObjectUtils.toString(querys.get("uid"));
            if (StringUtils.isNotBlank(uid)) {
                sql += " and account.USER_UID =? ";
                params.add(uid.trim());
            }

            // 证件类型id
            String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
            if (StringUtils.isNotBlank(certificateTypeId)) {
                sql += " and account.certificate_type_id =? ";
                params.add(certificateTypeId.trim());
            }

            // 证件类型name
            String certificateName = ObjectUtils.toString(querys.get("certificateName"));
            if (StringUtils.isNotBlank(certificateName)) {
                sql += " and userCertificateType.NAME like ? ";
                params.add(certificateName.trim());
            }

            // 证件号
            String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
            if (StringUtils.isNotBlank(certificateNumber)) {
                // When hashing is enabled, the stored hash column is compared. The number is
                // upper-cased and trimmed before hashing, so the input must be normalised the same
                // way the stored hash was.
                if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                    sql += " and account.certificate_number_hash =? ";
                    certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
                } else {
                    sql += " and account.certificate_number =? ";
                }
                params.add(certificateNumber.toUpperCase().trim());
            }

            // 性别id
            String genderId = ObjectUtils.toString(querys.get("genderId"));
            if (StringUtils.isNotBlank(genderId)) {
                sql += " and account.gender_id =? ";
                params.add(genderId.trim());
            }

            // 性别name
            String genderName = ObjectUtils.toString(querys.get("genderName"));
            if (StringUtils.isNotBlank(genderName)) {
                sql += " and userGender.name like ? ";
                params.add(genderName.trim());
            }

            // 民族id
            String nationId = ObjectUtils.toString(querys.get("nationId"));
            if (StringUtils.isNotBlank(nationId)) {
                sql += " and account.nation_id =? ";
                params.add(nationId.trim());
            }

            // 民族name
            String nationName = ObjectUtils.toString(querys.get("nationName"));
            if (StringUtils.isNotBlank(nationName)) {
                sql += " and userNation.name like ? ";
                params.add(nationName.trim());
            }

            // 国家id
            String countryId = ObjectUtils.toString(querys.get("countryId"));
            if (StringUtils.isNotBlank(countryId)) {
                sql += " and account.country_id =? ";
                params.add(countryId.trim());
            }

            // 国家name
            String countryName = ObjectUtils.toString(querys.get("countryName"));
            if (StringUtils.isNotBlank(countryName)) {
                // Exact comparison on the country name, unlike the LIKE used for the other lookup
                // names.
                sql += " and userCountry.name =? ";
                params.add(countryName.trim());
            }

            // 地区id
            String addressId = ObjectUtils.toString(querys.get("addressId"));
            if (StringUtils.isNotBlank(addressId)) {
                sql += " and account.address_id =? ";
                params.add(addressId.trim());
            }

            // 地区name
            String addressName = ObjectUtils.toString(querys.get("addressName"));
            if (StringUtils.isNotBlank(addressName)) {
                sql += " and userAddress.name like ? ";
                params.add(addressName.trim());
            }

            // 手机号
            String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
            if (StringUtils.isNotBlank(phoneNumber)) {
                sql += " and account.phone_number =? ";
                params.add(phoneNumber.trim());
            }

            // 账号精确匹配
            String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
            if (StringUtils.isNotBlank(accountKeyword)) {
                // Exact match against either the account name or the user name, so the same
                // trimmed value is bound twice.
                sql += " and ( account.ACCOUNT_NAME = ? or account.USER_NAME = ? )";
                params.add(accountKeyword.trim());
                params.add(accountKeyword.trim());
            }
            // 账号模糊匹配
            String userKeyword = ObjectUtils.toString(querys.get("userKeyword"));
            if (StringUtils.isNotBlank(userKeyword)) {
                // The value is trimmed and then wrapped in % once. The extra trims do not change
                // it further.
                userKeyword = ("%" + userKeyword.trim() + "%").trim();
                sql += " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
                params.add(userKeyword.trim());
                params.add(userKeyword.trim());
            }
            // 模糊检索 //证件号，手机号
            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if(StringUtils.isNotBlank(numberKeyword )) {
                numberKeyword = ("%" + numberKeyword.trim() + "%").trim();
                // Contains-match on the raw certificate number column, even when hashing is
                // enabled for the exact certificateNumber filter.
                sql +=" and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }
            // 账号名、用户名、手机号模糊检索
            String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if(StringUtils.isNotBlank(userAndNumberKeyword )) {
                userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();
                sql +=" and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }
            // 账号直属组织
            String accountOrgIdDirect = MapBeanUtils.getString(querys, "accountOrgIdDirect");
            if(StringUtils.isNotBlank(accountOrgIdDirect )) {
                // Exact match on the linked organization. This does not set
                // hasRefAccountOrganizationWhereClause, so the MAIN_ORG restriction does not
                // apply.
                sql +=" and refAccountOrganization.ORGANIZATION_ID = ?";
                params.add(accountOrgIdDirect);
            }

            // 账号所属组织包含子组织
            String accountOrgIdSub = MapBeanUtils.getString(querys, "accountOrgIdSub");
            if(StringUtils.isNotBlank(accountOrgIdSub )) {
                List<String> idList = new ArrayList<>();
                // Same subtree expansion and 1000-per-chunk OR chain as organizationIdSub. It is
                // also not subject to multiOrgRelation.
                idList  = organizationRepository.getAllSubIdListByParentId(idList, accountOrgIdSub);
                sql += " and (1 = 0 ";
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

        }
        // Returns the caller's sql plus every fragment that was added. The caller must bind params
        // in list order.
        return sql;
    }

}
