package com.mirario.goa.account.repo.kingbase;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {

    @Autowired
    private OrganizationRepository organizationRepository;


    /**
     * Appends optional " and ..." filters from querys to sql and returns the result. The sql
     * passed in must already end in a WHERE clause, because every filter starts with "and". Each
     * "?" gets exactly one entry added to params, in the same order, so a new filter must add its
     * SQL and its parameters together. Null querys returns sql unchanged.
     */
    private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
        //增加查询参数暂时手动加在这里
        if(querys != null){
            String keyword = ObjectUtils.toString(querys.get("keyword"));
            if(StringUtils.isNotBlank(keyword)){
                // Wrapping in "%" makes a contains-match. One value is bound to each of the four
                // LIKE placeholders.
                keyword = "%" + keyword.trim() + "%";
                keyword = keyword.trim();
                // accountIdentity and accountOrganization are aliases that must be joined in the
                // caller's SQL.
                sql += " and (     account.ACCOUNT_NAME like ?  OR account.USER_NAME like ?  OR accountIdentity.NAME like ?  OR accountOrganization.NAME like ? )";
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
            }

            // 组织过滤条件中是否适用account-organization-reference关系
            boolean hasRefAccountOrganizationWhereClause = false;

            // 查询同一个字段多个值，比如所有organizationId在（1,2,3）的用户
            List<String> organizationIds = new ArrayList<String>();
            Object organizationIdsObj = querys.get("organizationIds");
            if(null != organizationIdsObj) {
                if (organizationIdsObj instanceof String) {
                    // An empty string split on "," still gives one empty element, so one "" id
                    // gets into the filter.
                    for (String organizationId : ((String)organizationIdsObj).split(",")) {
                        organizationIds.add(organizationId);
                    }
                } else if (organizationIdsObj instanceof String[]) {
                    for (String organizationId : ((String[])organizationIdsObj)) {
                        organizationIds.add(organizationId);
                    }
                }
            }
            if(organizationIds != null && organizationIds.size() > 0){
                // "1 = 0" starts the OR chain so each chunk can be joined with " or ... in (?)".
                // If no chunk were added, the group would match nothing rather than everything.
                sql += " and (1 = 0 ";
                int listSize = organizationIds.size(); // 原集合
                //分多少轮查询
                int toIndex = 1000; //每次提取的数量
                // Ids are bound 1000 at a time. Example: 2500 ids give chunks [0,1000),
                // [1000,2000) and [2000,2500). At i = 2000, toIndex drops to 500.
                for(int i=0; i < organizationIds.size(); i+=1000) {
                    //截取位于from和to之间的内容
                    if(i+1000>listSize){
                        toIndex = listSize - i;
                    }
                    // subList is a view backed by organizationIds, and the list is not changed
                    // after this point. Each chunk is added to params as one List that fills a
                    // single "?" placeholder.
                    List<String> splitList = organizationIds.subList(i, i+toIndex);
                    sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
                // Records that a filter on refAccountOrganization was added. Only then is the
                // MAIN_ORG restriction below applied.
                hasRefAccountOrganizationWhereClause = true;
            }

            // 查询同一个字段多个值，比如所有organizationCode在（1,2,3）的用户
            List<String> organizationCodes = new ArrayList<String>();
            Object organizationCodesObj = querys.get("organizationCodes");
            if(null != organizationCodesObj) {
                if (organizationCodesObj instanceof String) {
                    for (String organizationCode : ((String)organizationCodesObj).split(",")) {
                        organizationCodes.add(organizationCode);
                    }
                } else if (organizationCodesObj instanceof String[]) {
                    for (String organizationCode : ((String[])organizationCodesObj)) {
                        organizationCodes.add(organizationCode);
                    }
                }
            }
            if(organizationCodes != null && organizationCodes.size() > 0){
                sql += " and (1 = 0 ";
                int listSize = organizationCodes.size(); // 原集合
                //分多少轮查询
                int toIndex = 1000; //每次提取的数量
                for(int i=0; i < organizationCodes.size(); i+=1000) {
                    //截取位于from和to之间的内容
                    if(i+1000>listSize){
                        toIndex = listSize - i;
                    }
                    List<String> splitList = organizationCodes.subList(i, i+toIndex);
                    sql += " or refOrganization.CODE in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
                hasRefAccountOrganizationWhereClause = true;
            }

            // 查询某组织第一层的用户
            String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
            if(StringUtils.isNotBlank(organizationIdDirect)){
                // Only accounts attached directly to this organization match. Sub-organizations
                // are not included.
                sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(organizationIdDirect);
                hasRefAccountOrganizationWhereClause = true;
            }

            // 查询某组织及其子层的用户
            String organizationIdSub = ObjectUtils.toString(querys.get("organizationIdSub"));
            if(StringUtils.isNotBlank(organizationIdSub)){
                List<String> idList = new ArrayList<>();
                // Fills the given empty list with the ids under organizationIdSub and uses the
                // returned list. That list is then chunked like organizationIds.
                idList = this.organizationRepository.getAllSubIdListByParentId(idList, organizationIdSub);
                sql += " and (1 = 0 ";
                int listSize = idList.size(); // 原集合
                //分多少轮查询
                int toIndex = 1000; //每次提取的数量
                for(int i=0; i < idList.size(); i+=1000) {
                    //截取位于from和to之间的内容
                    if(i+1000>listSize){
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i+toIndex);
                    sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
                hasRefAccountOrganizationWhereClause = true;
            }

            // 与organizationIdSub相同逻辑，查询某组织及其子层的用户
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if(StringUtils.isNotBlank(organizationId)){
                List<String> idList = new ArrayList<>();
                // Works the same way as organizationIdSub. When both keys are given, both groups
                // must match.
                idList = this.organizationRepository.getAllSubIdListByParentId(idList, organizationId);
                sql += " and (1 = 0 ";
                int listSize = idList.size(); // 原集合
                //分多少轮查询
                int toIndex = 1000; //每次提取的数量
                for(int i=0; i < idList.size(); i+=1000) {
                    //截取位于from和to之间的内容
                    if(i+1000>listSize){
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i+toIndex);
                    sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
                hasRefAccountOrganizationWhereClause = true;
            }

            String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
            if(StringUtils.isNotBlank(organizationCode)){
                // Exact match on the organization code, joined through refOrganization.
                sql += " and refOrganization.CODE = ? ";
                params.add(organizationCode.trim());
                hasRefAccountOrganizationWhereClause = true;
            }

            String organizationName = ObjectUtils.toString(querys.get("organizationName"));
            if(StringUtils.isNotBlank(organizationName)){
                // Contains-match on the organization name.
                organizationName = "%"+organizationName.trim()+"%";
                sql += " and refOrganization.NAME like ? ";
                params.add(organizationName.trim());
                hasRefAccountOrganizationWhereClause = true;
            }

            // 多组织查询，只有出现组织过滤条件采进行
            String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
            // MAIN_ORG = 1 is added only when some organization filter was set and
            // multiOrgRelation is "1". Without an organization filter, the flag has no effect.
            if(hasRefAccountOrganizationWhereClause) {
                if ("1".equals(multiOrgRelation)) {
                    sql += " and refAccountOrganization.MAIN_ORG = 1 ";
                }
            }

            /*
             * 按标签ID查询accounts
             * */
            String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
            // Only null is checked here. An empty array still adds "(1 = 0 )", which matches no
            // account.
            if (labelIds != null) {
                ArrayList<String> idList = Lists.newArrayList(labelIds);
                sql += " and (1 = 0 ";
                int listSize = idList.size(); // 原集合
                // 分多少轮查询
                int toIndex = 1000; // 每次提取的数量
                for (int i = 0; i < idList.size(); i += 1000) {
                    // 截取位于from和to之间的内容
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql += " or refAccountLabel.LABEL_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            /*
             * 按账号标签ID查询accounts
             * */
            String[] labelIdsOfAccount = MapBeanUtils.getStringValues(querys, "labelIdsOfAccount");
            // Filters on the same refAccountLabel.LABEL_ID column as labelIds. If both keys are
            // given, both groups must hold.
            if (labelIdsOfAccount != null) {
                ArrayList<String> idList = Lists.newArrayList(labelIdsOfAccount);
                sql += " and (1 = 0 ";
                int listSize = idList.size(); // 原集合
                // 分多少轮查询
                int toIndex = 1000; // 每次提取的数量
                for (int i = 0; i < idList.size(); i += 1000) {
                    // 截取位于from和to之间的内容
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql += " or refAccountLabel.LABEL_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            /*
             * 按标签编码查询accounts
             * */
            String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");
            if (labelCodes != null) {
                ArrayList<String> codeList = Lists.newArrayList(labelCodes);
                sql += " and (1 = 0 ";
                int listSize = codeList.size(); // 原集合
                // 分多少轮查询
                int toIndex = 1000; // 每次提取的数量
                for (int i = 0; i < codeList.size(); i += 1000) {
                    // 截取位于from和to之间的内容
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = codeList.subList(i, i + toIndex);
                    sql += " or refLabel.CODE in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            /*
             * 按账号标签编码查询accounts
             * */
            String[] labelCodesOfAccount = MapBeanUtils.getStringValues(querys, "labelCodesOfAccount");
            // Filters on the same refLabel.CODE column as labelCodes.
            if (labelCodesOfAccount != null) {
                ArrayList<String> codeList = Lists.newArrayList(labelCodesOfAccount);
                sql += " and (1 = 0 ";
                int listSize = codeList.size(); // 原集合
                // 分多少轮查询
                int toIndex = 1000; // 每次提取的数量
                for (int i = 0; i < codeList.size(); i += 1000) {
                    // 截取位于from和to之间的内容
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = codeList.subList(i, i + toIndex);
                    sql += " or refLabel.CODE in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            /*
             * accountId复数查询
             * */
            List<String> ids = new ArrayList<String>();
            Object idsObj = querys.get("ids");
            if(null != idsObj) {
                if (idsObj instanceof String) {
                    for (String id : ((String)idsObj).split(",")) {
                        ids.add(id);
                    }
                } else if (idsObj instanceof String[]) {
                    for (String id : (String[])((String[])idsObj)) {
                        ids.add(id);
                    }
                }
            }
            if(ids != null && ids.size() > 0){
                sql += " and (1 = 0 ";
                int listSize = ids.size(); // 原集合
                //分多少轮查询
                int toIndex = 1000; //每次提取的数量
                for(int i=0; i < ids.size(); i+=1000) {
                    //截取位于from和to之间的内容
                    if(i+1000>listSize){
                        toIndex = listSize - i;
                    }
                    List<String> splitList = ids.subList(i, i+toIndex);
                    sql += " or account.ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            /*
             * accountname复数查询
             * */
            List<String> accountNames = new ArrayList<String>();
            Object accountNamesObj = querys.get("accountNames");
            if(null != accountNamesObj) {
                // Blank strings and empty arrays are skipped here, so no empty OR group is
                // emitted. The blocks for ids and organization lists lack this check.
                if (accountNamesObj instanceof String && StringUtils.isNotBlank(String.valueOf(accountNamesObj))) {
                    for (String accountName : ((String)accountNamesObj).split(",")) {
                        accountNames.add(accountName);
                    }
                } else if (accountNamesObj instanceof String[] && ((String[])accountNamesObj).length > 0) {
                    for (String accountName : (String[])((String[])accountNamesObj)) {
                        accountNames.add(accountName);
                    }
                }
            }
            if(accountNames != null && accountNames.size() > 0){
                sql += " and (1 = 0 ";
                int listSize = accountNames.size(); // 原集合
                //分多少轮查询
                int toIndex = 1000; //每次提取的数量
                for(int i=0; i < accountNames.size(); i+=1000) {
                    //截取位于from和to之间的内容
                    if(i+1000>listSize){
                        toIndex = listSize - i;
                    }
                    List<String> splitList = accountNames.subList(i, i+toIndex);
                    sql += " or account.ACCOUNT_NAME in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            /*
             * identityTypeId复数查询
             * */
            List<String> identityTypeIds = new ArrayList<String>();
            Object identityTypeIdsObj = querys.get("identityTypeIds");
            if(null != identityTypeIdsObj) {
                if (identityTypeIdsObj instanceof String && StringUtils.isNotBlank(String.valueOf(identityTypeIdsObj))) {
                    for (String identityTypeId : ((String)identityTypeIdsObj).split(",")) {
                        identityTypeIds.add(identityTypeId);
                    }
                } else if (identityTypeIdsObj instanceof String[] && ((String[])identityTypeIdsObj).length > 0) {
                    for (String identityTypeId : (String[])((String[])identityTypeIdsObj)) {
                        identityTypeIds.add(identityTypeId);
                    }
                }
            }
            if(identityTypeIds != null && identityTypeIds.size() > 0){
                sql += " and (1 = 0 ";
                int listSize = identityTypeIds.size(); // 原集合
                //分多少轮查询
                int toIndex = 1000; //每次提取的数量
                for(int i=0; i < identityTypeIds.size(); i+=1000) {
                    //截取位于from和to之间的内容
                    if(i+1000>listSize){
                        toIndex = listSize - i;
                    }
                    List<String> splitList = identityTypeIds.subList(i, i+toIndex);
                    sql += " or account.IDENTITY_TYPE_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }

            /*
             * 根据identityTypeCode复数查询，将身份类型转化为ID多个
             * */
            List<String> identityTypeCodes = new ArrayList<String>();
            Object identityTypeCodesObj = querys.get("identityTypeCodes");
            if(null != identityTypeCodesObj) {
                if (identityTypeCodesObj instanceof String && StringUtils.isNotBlank(String.valueOf(identityTypeCodesObj))) {
                    for (String identityTypeCode : ((String)identityTypeCodesObj).split(",")) {
                        identityTypeCodes.add(identityTypeCode);
                    }
                } else if (identityTypeCodesObj instanceof String[] && ((String[])identityTypeCodesObj).length > 0) {
                    for (String identityTypeCode : (String[])((String[])identityTypeCodesObj)) {
                        identityTypeCodes.add(identityTypeCode);
                    }
                }
            }
            if(identityTypeCodes != null && identityTypeCodes.size() > 0){
                // Codes are turned into identity type ids through a subquery. The closing "))"
                // ends both the OR group and the subquery's IN list.
                sql += " and account.IDENTITY_TYPE_ID in (select ID from TB_B_IDENTITY_TYPE where 1=1 and (1 = 0 ";
                int listSize = identityTypeCodes.size(); // 原集合
                //分多少轮查询
                int toIndex = 1000; //每次提取的数量
                for(int i=0; i < identityTypeCodes.size(); i+=1000) {
                    //截取位于from和to之间的内容
                    if(i+1000>listSize){
                        toIndex = listSize - i;
                    }
                    List<String> splitList = identityTypeCodes.subList(i, i+toIndex);
                    sql += " or CODE in (?) ";
                    params.add(splitList);
                }
                // Two parentheses close the chunk group and then the "in (select ...".
                sql += "))  ";
            }

            // 用户姓名
            String name = ObjectUtils.toString(querys.get("name"));
            if(StringUtils.isNotBlank(name)){
                // The value is wrapped as given and then trimmed. Inner spaces next to the "%"
                // stay, unlike userName below, which trims first.
                name = "%"+name+"%";
                sql += " and account.USER_NAME like ? ";
                params.add(name.trim());
            }
            // 用户账号和姓名
            String accountAndUserName = ObjectUtils.toString(querys.get("accountAndUserName"));
            if(StringUtils.isNotBlank(accountAndUserName)){
                // One value is bound to both the ACCOUNT_NAME and the USER_NAME placeholder.
                accountAndUserName = "%"+accountAndUserName.trim()+"%";
                sql += " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
                params.add(accountAndUserName);
                params.add(accountAndUserName);
            }
            // 用户账号
            String accountName = ObjectUtils.toString(querys.get("accountName"));
            if(StringUtils.isNotBlank(accountName)){
                // Exact match, unlike userName, which uses a contains-match.
                sql += " and account.ACCOUNT_NAME = ? ";
                params.add(accountName.trim());
            }
            // 用户姓名
            String userName = ObjectUtils.toString(querys.get("userName"));
            if(StringUtils.isNotBlank(userName)){
                userName = "%" + userName.trim() + "%";
                sql += " and account.USER_NAME like ? ";
                params.add(userName.trim());
            }
            String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
            if(StringUtils.isNotBlank(identityTypeId)){
                sql += " and account.IDENTITY_TYPE_ID = ? ";
                params.add(identityTypeId.trim());
            }
            String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
            if(StringUtils.isNotBlank(identityTypeName)){
                // No "%" is added. The caller's value is used as the whole LIKE pattern, so it
                // matches exactly unless it contains wildcards itself.
                sql += " and accountIdentity.NAME like ? ";
                params.add(identityTypeName.trim());
            }
            String activation = ObjectUtils.toString(querys.get("activation"));
            if(StringUtils.isNotBlank(activation)){
                sql += " and account.ACTIVATION =? ";
                params.add(activation.trim());
            }
            String state = ObjectUtils.toString(querys.get("state"));
            if(StringUtils.isNotBlank(state)){
                sql += " and account.STATE =? ";
                params.add(state.trim());
            }
            String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
            if(StringUtils.isNotBlank(isDataCenter)){
                sql += " and account.IS_DATA_CENTER =? ";
                params.add(isDataCenter.trim());
            }
            String startAccountExpiryDate = ObjectUtils.toString(querys.get("startAccountExpiryDate"));
            if(StringUtils.isNotBlank(startAccountExpiryDate)){
                sql += " and account.ACCOUNT_EXPIRY_DATE >= ?";
                //将时间设置为当天最小时间（方便和带时分秒数据库中时间比较）
                Date d = DateUtils.getMinTime(DateUtils.getDateByStr(startAccountExpiryDate.trim()));
                params.add(d);
            }
            String endAccountExpiryDate = ObjectUtils.toString(querys.get("endAccountExpiryDate"));
            if(StringUtils.isNotBlank(endAccountExpiryDate)){
                sql += " and account.ACCOUNT_EXPIRY_DATE <= ?";
                //将时间设置为当天最大时间（方便和带时分秒数据库中时间比较）
                Date d = DateUtils.getMaxTime(DateUtils.getDateByStr(endAccountExpiryDate.trim()));
                params.add(d);
            }
            //0：未过期，即account.ACCOUNT_EXPIRY_DATE >= 今天或者account.ACCOUNT_EXPIRY_DATE为null值
            //1：过期，即account.ACCOUNT_EXPIRY_DATE < 今天
            String isAccountExpiry = ObjectUtils.toString(querys.get("isAccountExpiry"));
            // "0" keeps accounts with no expiry date or expiring today or later. "1" keeps those
            // already expired before today. Either way, the single parameter is the start of
            // today.
            if(StringUtils.isNotBlank(isAccountExpiry)){
                if("0".equals(isAccountExpiry)){
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is null or account.ACCOUNT_EXPIRY_DATE >= ? ) ";
                }else if("1".equals(isAccountExpiry)){
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
                }

                //将时间设置为当天最小时间（方便和带时分秒数据库中时间比较）
                Date today = DateUtils.getMinTime(DateUtils.getCurTimestamp());
                params.add(today);
            }
            //-1：无过期时间，即account.ACCOUNT_EXPIRY_DATE为null值
            //0：未过期，即account.ACCOUNT_EXPIRY_DATE >= 今天
            //1：过期，即account.ACCOUNT_EXPIRY_DATE < 今天
            String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
            // "-1" adds no parameter. "0" and "1" each bind today's date parsed from
            // DateUtils.today().
            if(StringUtils.isNotBlank(accountExpiryState)){
                String today = DateUtils.today();
                if("-1".equals(accountExpiryState)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is null ) ";
                }else if("0".equals(accountExpiryState)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE >= ? ) ";
                    Date d = DateUtils.getDateByStr(today.trim());
                    params.add(d);
                }else if("1".equals(accountExpiryState)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
                    Date d = DateUtils.getDateByStr(today.trim());
                    params.add(d);
                }
            }
            String accountLocked = ObjectUtils.toString(querys.get("accountLocked"));
            if(StringUtils.isNotBlank(accountLocked)){
                sql += " and account.ACCOUNT_LOCKED =? ";
                params.add(accountLocked.trim());
            }
            String userId = ObjectUtils.toString(querys.get("userId"));
            if(StringUtils.isNotBlank(userId)){
                sql += " and account.USER_ID =? ";
                params.add(userId.trim());
            }
            String uid = ObjectUtils.toString(querys.get("uid"));
            if(StringUtils.isNotBlank(uid)){
                sql += " and account.USER_UID =? ";
                params.add(uid.trim());
            }

            String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
            if(StringUtils.isNotBlank(certificateTypeId)){
                sql += " and account.certificate_type_id =? ";
                params.add(certificateTypeId.trim());
            }
            String certificateName = ObjectUtils.toString(querys.get("certificateName"));
            if(StringUtils.isNotBlank(certificateName)){
                // The value is used as the LIKE pattern without added wildcards.
                sql += " and userCertificateType.NAME like ? ";
                params.add(certificateName.trim());
            }
            String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
            if(StringUtils.isNotBlank(certificateNumber)){
                // When hashing is enabled, the column holding the hash is compared. The input is
                // uppercased and trimmed before hashing, so stored hashes must come from the same
                // normalized form.
                if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                    sql += " and account.certificate_number_hash =? ";
                    certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
                } else {
                    sql += " and account.certificate_number =? ";
                }
                // In the plain branch, the number is compared uppercased and trimmed, so stored
                // values must be uppercase to match.
                params.add(certificateNumber.toUpperCase().trim());
            }
            String genderId = ObjectUtils.toString(querys.get("genderId"));
            if(StringUtils.isNotBlank(genderId)){
                sql += " and account.gender_id =? ";
                params.add(genderId.trim());
            }
            String genderName = ObjectUtils.toString(querys.get("genderName"));
            if(StringUtils.isNotBlank(genderName)){
                // The value is used as the LIKE pattern without added wildcards.
                sql += " and userGender.name like ? ";
                params.add(genderName.trim());
            }
            String nationId = ObjectUtils.toString(querys.get("nationId"));
            if(StringUtils.isNotBlank(nationId)){
                sql += " and account.nation_id =? ";
                params.add(nationId.trim());
            }
            String nationName = ObjectUtils.toString(querys.get("nationName"));
            if(StringUtils.isNotBlank(nationName)){
                // The value is used as the LIKE pattern without added wildcards.
                sql += " and userNation.name like ? ";
                params.add(nationName.trim());
            }
            String countryId = ObjectUtils.toString(querys.get("countryId"));
            if(StringUtils.isNotBlank(countryId)){
                sql += " and account.country_id =? ";
                params.add(countryId.trim());
            }
            String countryName = ObjectUtils.toString(querys.get("countryName"));
            if(StringUtils.isNotBlank(countryName)){
                // Exact match on country name, unlike the other *Name filters, which use LIKE.
                sql += " and userCountry.name =? ";
                params.add(countryName.trim());
            }
            String addressId = ObjectUtils.toString(querys.get("addressId"));
            if(StringUtils.isNotBlank(addressId)){
                sql += " and account.address_id =? ";
                params.add(addressId.trim());
            }
            String addressName = ObjectUtils.toString(querys.get("addressName"));
            if(StringUtils.isNotBlank(addressName)){
                // The value is used as the LIKE pattern without added wildcards.
                sql += " and userAddress.name like ? ";
                params.add(addressName.trim());
            }
            String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
            if(StringUtils.isNotBlank(phoneNumber)){
                sql += " and account.phone_number =? ";
                params.add(phoneNumber.trim());
            }

            //精确搜索
            String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
            if(StringUtils.isNotBlank(accountKeyword)){
                // Exact match against either the account name or the user name. The same value is
                // bound twice.
                sql += " and ( account.ACCOUNT_NAME = ? or account.USER_NAME = ? )";
                params.add(accountKeyword.trim());
                params.add(accountKeyword.trim());
            }

            //模糊搜索
            String userKeyword = ObjectUtils.toString(querys.get("userKeyword"));
            if(StringUtils.isNotBlank(userKeyword)){
                // Contains-match against the account name or the user name. The same value is
                // bound twice.
                userKeyword = "%" + userKeyword.trim() + "%";
                userKeyword = userKeyword.trim();
                sql += " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
                params.add(userKeyword.trim());
                params.add(userKeyword.trim());
            }

            //模糊搜索
            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if(StringUtils.isNotBlank(numberKeyword)){
                numberKeyword = "%" + numberKeyword.trim() + "%";
                numberKeyword = numberKeyword.trim();
                sql += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }

            //模糊搜索
            String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if(StringUtils.isNotBlank(userAndNumberKeyword)){
                userAndNumberKeyword = "%" + userAndNumberKeyword.trim() + "%";
                userAndNumberKeyword = userAndNumberKeyword.trim();
                // One contains-pattern is bound three times, once for each OR'd column.
                sql += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }

        }
        // The caller runs this sql with params in the order they were added.
        return sql;
    }

}
