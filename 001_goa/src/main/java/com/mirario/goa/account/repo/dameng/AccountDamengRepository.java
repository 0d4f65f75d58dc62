package com.mirario.goa.account.repo.dameng;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.cond.AccountExpiry;
import com.mirario.goa.account.repo.cond.AccountLocked;
import com.mirario.goa.account.repo.cond.AccountNameUserNameLike;
import com.mirario.goa.account.repo.cond.AccountOrgIdDirectEq;
import com.mirario.goa.account.repo.cond.AccountOrgIdSubIn;
import com.mirario.goa.account.repo.cond.CommonStrEgt;
import com.mirario.goa.account.repo.cond.CommonStrElt;
import com.mirario.goa.account.repo.cond.CommonStrEq;
import com.mirario.goa.account.repo.cond.CommonStrLike;
import com.mirario.goa.account.repo.cond.CommonStrsIn;
import com.mirario.goa.account.repo.cond.IdentityTypeCodesIn;
import com.mirario.goa.account.repo.cond.IdentityTypeNameLike;
import com.mirario.goa.account.repo.cond.Keyword;
import com.mirario.goa.account.repo.cond.LabelIdsIn;
import com.mirario.goa.account.repo.cond.NumberKeyword;
import com.mirario.goa.account.repo.cond.OrgCodesIn;
import com.mirario.goa.account.repo.cond.OrgNameLike;
import com.mirario.goa.account.repo.cond.PartTimeOrgIdsIn;
import com.mirario.goa.account.repo.cond.SqlCondition;
import com.mirario.goa.account.repo.cond.UserAndNumberKeyword;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.EncodeUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;
import com.mirario.goa.user.repo.UserRepository;
import com.mirario.goa.user.service.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountDamengRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(AccountDamengRepository.class);

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    @Autowired
    private OrganizationRepository organizationRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private AccountLabelRepository accountLabelRepository;

    @Autowired
    private UserService userService;

    @Autowired
    private AccountFreezeRepository accountFreezeRepository;

    @Autowired
    private AccountOrganizationRepository accountOrganizationRepository;

    private List<SqlCondition> sqlConditions;

    /**
     * Builds the query conditions once the repositories are injected.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // AccountOrgIdSubIn takes organizationRepository, so the list is built here, after
        // injection, not in a field initializer, where that field would still be null.
        sqlConditions = Arrays.asList(new SqlCondition[]{
                new AccountNameUserNameLike("userKeyword"),
                new AccountNameUserNameLike("accountAndUserName"),
                new NumberKeyword(),
                new UserAndNumberKeyword(),
                new Keyword(),
                new IdentityTypeCodesIn(),
                new IdentityTypeNameLike(),
                new OrgCodesIn(),
                new OrgNameLike(),
                new CommonStrLike("name", "USER_NAME"),
                new CommonStrLike("userName", "USER_NAME"),
                new CommonStrLike("accountName", "ACCOUNT_NAME"),
                new CommonStrLike("userNameLike", "USER_NAME"),
                new CommonStrLike("accountNameLike", "ACCOUNT_NAME"),
                new CommonStrLike("certNumberLike", "CERTIFICATE_NUMBER"),
                new CommonStrLike("phoneNumberLike", "PHONE_NUMBER"),
                new CommonStrEq("id", "ID"),
                new CommonStrEq("userId", "USER_ID"),
                new CommonStrEq("uid", "USER_UID"),
                new CommonStrEq("certificateTypeId", "CERTIFICATE_TYPE_ID"),
                new CommonStrEq("certificateNumber", "CERTIFICATE_NUMBER"),
                new CommonStrEq("genderId", "GENDER_ID"),
                new CommonStrEq("addressId", "ADDRESS_ID"),
                new CommonStrEq("countryId", "COUNTRY_ID"),
                new CommonStrEq("nationId", "NATION_ID"),
                new CommonStrEq("phoneNumber", "PHONE_NUMBER"),
                new CommonStrEq("email", "EMAIL"),
                new CommonStrEq("identityTypeId", "IDENTITY_TYPE_ID"),
                new CommonStrEq("organizationId", "ORGANIZATION_ID"),
                new CommonStrEq("activation", "ACTIVATION"),
                new CommonStrEq("state", "STATE"),
                new CommonStrEq("isDataCenter", "IS_DATA_CENTER"),
                new AccountLocked(),
                new CommonStrEgt("startAccountExpiryDate", "ACCOUNT_EXPIRY_DATE"),
                new CommonStrElt("endAccountExpiryDate", "ACCOUNT_EXPIRY_DATE"),
                new AccountExpiry(),
                new CommonStrsIn("ids", "ID"),
                new CommonStrsIn("identityTypeIds", "IDENTITY_TYPE_ID"),
                new CommonStrsIn("organizationIds", "ORGANIZATION_ID"),
                new CommonStrsIn("accountNames", "ACCOUNT_NAME"),
                new PartTimeOrgIdsIn(),
                new LabelIdsIn(),
                new CommonStrsIn("states", "STATE"),
                new AccountOrgIdDirectEq(),
                new AccountOrgIdSubIn(organizationRepository)
        });
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> list(String userId) {
        // A blank id is rejected before any SQL is built, so the query never runs with an empty
        // user_id.
        if(StringUtils.isBlank(userId))
            throw new GoaValidateException("用户Id不能为空");
        List<Object> params = new ArrayList<Object>();

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" select account.id as \"id\", ");
        sqlBuffer.append(" account.user_name as \"userName\",");
        sqlBuffer.append("account.user_id as \"userId\",");
        sqlBuffer.append("account.user_uid as \"userUid\", ");
        sqlBuffer.append("account.account_name as \"accountName\", ");
        sqlBuffer.append(" account.identity_type_id as \"identityTypeId\",");
        sqlBuffer.append("accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", ");
        sqlBuffer.append(" account.organization_id as \"organizationId\",");
        sqlBuffer.append("accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", ");
        sqlBuffer.append(" account.birthday as \"birthday\", ");
        sqlBuffer.append(" account.is_data_center as \"isDataCenter\", account.activation as \"activation\",");
        sqlBuffer.append("account.state as \"state\",");
        sqlBuffer.append("account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" ");
        // Both joins are left joins, so an account with no identity type or organization is still
        // returned, with null codes and names.
        sqlBuffer.append(" from TB_B_ACCOUNT account ");
        sqlBuffer.append(" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ");
        sqlBuffer.append(" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ");
        sqlBuffer.append(" where 1=1  ");

        sqlBuffer.append("  and account.user_id=? ");
        // The id is trimmed, so " u1 " and "u1" match the same rows.
        params.add(userId.trim());

        // Accounts come back oldest first by ADD_TIME. findUserAccountList keeps this order for
        // its "accounts" entry.
        sqlBuffer.append(" order by account.ADD_TIME asc");

        return this.getListBySql(Map.class, sqlBuffer.toString(), params.toArray());
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Account findByAccountName(String accountName) {
        if(StringUtils.isBlank(accountName))
            throw new GoaValidateException("账号不能为空");
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("select account.* ");
        sqlBuffer.append(" from TB_B_ACCOUNT account");
        // Unlike list and listAccount, this lookup skips rows whose deleted flag is not 0.
        sqlBuffer.append(" where account.deleted = 0  ");

        sqlBuffer.append("  and account.ACCOUNT_NAME=? ");

        // The name is bound as given, without trimming, so leading or trailing spaces must match
        // the stored value exactly.
        return getSqlEntity(Account.class, sqlBuffer.toString(), new Object[]{accountName});
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Account> listAccount(String userId) {
        if(StringUtils.isBlank(userId))
            throw new GoaValidateException("用户Id不能为空");
        List<Object> params = new ArrayList<Object>();

        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" select account.* ");
        sqlBuffer.append(" from TB_B_ACCOUNT account");
        sqlBuffer.append(" where 1=1  ");

        sqlBuffer.append("  and account.user_id=? ");
        params.add(userId.trim());

        return this.getListBySql(Account.class, sqlBuffer.toString(), params.toArray());
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Map<String, Object> findUserAccountList(String userId) {
        if(StringUtils.isBlank(userId))
            throw new GoaValidateException("用户Id不能为空");
        Map<String, Object> map = new HashMap<>();
        // The result map holds the user under "user" and that user's accounts, with labels and
        // extra organizations, under "accounts".
        Map<String, Object> user = userRepository.getUserInfo(userId);
        map.put("user", user);

        // The stored certificate number is decoded, upper-cased and then re-encoded for display,
        // so the caller never gets the raw decoded value.
        if (user.get("certificateNumber")!=null){
            String certificateNumber = SafetyDataCodecUtil.instance().decode(String.valueOf(user.get("certificateNumber"))).toUpperCase();
            user.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
        }

        List<Map> accountList = list(userId);
        // Labels are loaded once for the whole user and then matched to each account by accountId.
        // This avoids one label query per account.
        List<Map> labelList = accountLabelRepository.getLabelListByUserId(userId);
        List<Map> listTemp = null;
        for (Map account : accountList) {
            // Each account gets a fresh list, so an account with no labels gets an empty "labels"
            // list rather than null or another account's labels.
            listTemp = new ArrayList<>();
            for (Map label : labelList) {
                // Ids are compared as strings, so a numeric and a string id with the same text
                // still match.
                if (account.get("id").toString().equals(label.get("accountId").toString())) {
                    listTemp.add(label);
                }
            }
            account.put("labels", listTemp);
            Map<String, Object> querys = new HashMap<>();
            querys.put("accountId", MapBeanUtils.getString(account, "id"));
            // mainOrg "0" selects the part-time organization links, the same MAIN_ORG = 0 rows
            // that batchQueryAccountList aggregates.
            querys.put("mainOrg", "0");
            List<Map> partTimeOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
            account.put("partTimeOrganizations", partTimeOrganizationList);

            //查询社区治理班子信息
            querys = new HashMap<>();
            querys.put("accountId", MapBeanUtils.getString(account, "id"));
            querys.put("mainOrg", "2");
            List<Map> communityOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
            account.put("communityOrganizations", communityOrganizationList);
        }
        map.put("accounts", accountList);
        return map;
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> getAccountList(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders) {
        List<Object> params = new ArrayList<Object>();
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" select account.id as \"id\", ");
        sqlBuffer.append(" account.user_name as \"userName\",");
        sqlBuffer.append("account.user_id as \"userId\",");
        sqlBuffer.append("account.user_uid as \"userUid\", ");
        sqlBuffer.append("account.account_name as \"accountName\", ");
        sqlBuffer.append(" account.identity_type_id as \"identityTypeId\",");
        sqlBuffer.append("accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", ");
        sqlBuffer.append(" account.organization_id as \"organizationId\",");
        sqlBuffer.append("accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", ");
        sqlBuffer.append(" account.birthday as \"birthday\", ");
        sqlBuffer.append(" account.is_data_center as \"isDataCenter\", account.activation as \"activation\",");
        sqlBuffer.append("account.state as \"state\",");
        sqlBuffer.append("account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" ");
        sqlBuffer.append(" from TB_B_ACCOUNT account ");
        // This is an inner join, so accounts with no row in TB_B_ACCOUNT_ORGANIZATION are left
        // out. An account with several such rows can appear once per row.
        sqlBuffer.append(" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id ");
        sqlBuffer.append(" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ");
        sqlBuffer.append(" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ");
        sqlBuffer.append(" where 1=1 ");
        // The where clause starts with "1=1", so every condition from getParamsSql can simply
        // append " and ...". Their values are collected into params in the same order as their
        // placeholders.
        String sql = getParamsSql(querys, sqlBuffer.toString(), params);
        sql = getOrdersSql(orders, sql);
        return this.getListBySql(Map.class, sql, params.toArray());
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> batchQueryAccountList(AccountBatchQuery query) {

        // A null or empty query returns an empty list without touching the database.
        if (query==null || query.isEmpty()) return Collections.emptyList();

        List<Object> params = new ArrayList<Object>();

        StringBuffer sqlBuffer = new StringBuffer();
        // DISTINCT folds the duplicates that the joins below could produce for one account.
        sqlBuffer.append(" select DISTINCT account.ID as \"id\", ");
        sqlBuffer.append(" account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", ");
        sqlBuffer.append(" account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", ");
        sqlBuffer.append(" account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", ");
        sqlBuffer.append(" account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", ");
        sqlBuffer.append(" account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", ");
        sqlBuffer.append(" account.ACCOUNT_NAME as \"accountName\", ");
        sqlBuffer.append(" account.IDENTITY_TYPE_ID as \"identityTypeId\", ");
        sqlBuffer.append(" accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", ");
        sqlBuffer.append(" account.ORGANIZATION_ID as \"organizationId\", ");
        sqlBuffer.append(" accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", ");
        sqlBuffer.append(" partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", ");
        sqlBuffer.append(" partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", ");
        sqlBuffer.append(" account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", ");
        sqlBuffer.append(" account.STATE as \"state\", ");
        sqlBuffer.append(" account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", ");
        sqlBuffer.append(" account.BIRTHDAY as \"birthday\", ");
        sqlBuffer.append(" account.PHONE_NUMBER as \"phoneNumber\", ");
        sqlBuffer.append(" account.EMAIL as \"email\", ");
        sqlBuffer.append(" accountUser.IMAGE_URL as \"imageUrl\" ");
        sqlBuffer.append(" from TB_B_ACCOUNT account ");
        // The organization, identity type and safety joins are inner joins. Accounts without a
        // matching row in any of them are never returned, even when their id or name is requested.
        sqlBuffer.append(" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ");
        sqlBuffer.append(" left join ( ");
        sqlBuffer.append(" SELECT ao.ACCOUNT_ID,");
        // The ids and the names are each sorted on their own, so the n-th id does not have to
        // belong to the n-th name in the two comma-separated strings.
        sqlBuffer.append("listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, ");
        sqlBuffer.append("listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames ");
        sqlBuffer.append(" FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID ");
        // Only MAIN_ORG = 0 rows are aggregated. Accounts without any get null for both part-time
        // fields because of the left join.
        sqlBuffer.append(" WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ");
        sqlBuffer.append(" ) partOrg ON account.ID = partOrg.ACCOUNT_ID ");
        sqlBuffer.append(" inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID ");
        sqlBuffer.append(" left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID ");
        sqlBuffer.append(" left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID ");
        sqlBuffer.append(" left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID ");
        sqlBuffer.append(" left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID ");
        sqlBuffer.append(" left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ");
        sqlBuffer.append(" inner join TB_B_SAFETY safety on safety.USER_ID=account.USER_ID ");
        sqlBuffer.append(" where 1=1 ");

        // Each non-empty criterion adds one OR branch, so a row matches if it fits any of the ids,
        // names, phones or emails. The whole group is wrapped as " AND ( ... ) ".
        StringJoiner where = new StringJoiner(" OR ", " AND ( ", " ) ");
        if (CollectionUtils.isNotEmpty(query.getAccountIds())) {
            List<String> idList = query.getAccountIds();
            // The "1 = 0" seed lets every chunk append " or ..." without a special case for the
            // first one.
            String tSql = " (1 = 0 ";
            int listSize = idList.size();
            // Values are split into chunks of at most 1000, each bound as one parameter to its own
            // "in (?)". For example, 2500 ids give the chunks [0,1000), [1000,2000) and
            // [2000,2500).
            int toIndex = 1000;
            for (int i = 0; i < idList.size(); i += 1000) {
                // toIndex shrinks only for the last, partial chunk. For 2500 items it becomes 2500
                // - 2000 = 500.
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                // subList is a view of the caller's list, so that list must not change before the
                // query runs.
                List<String> splitList = idList.subList(i, i + toIndex);
                tSql += " or account.ID " + "in (?) ";
                params.add(splitList);
            }
            tSql += ")  ";
            where.add(tSql);
        }
        if (CollectionUtils.isNotEmpty(query.getAccountNames())) {
            List<String> nameList = query.getAccountNames();
            String tSql = " (1 = 0 ";
            int listSize = nameList.size();
            int toIndex = 1000;
            for (int i = 0; i < nameList.size(); i += 1000) {
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = nameList.subList(i, i + toIndex);
                tSql += " or account.ACCOUNT_NAME " + "in (?) ";
                params.add(splitList);
            }
            tSql += ")  ";
            where.add(tSql);
        }
        if (CollectionUtils.isNotEmpty(query.getSecurePhoneNumbers())) {
            List<String> phoneList = query.getSecurePhoneNumbers();
            // When hashing is enabled, the phone numbers are hashed before matching, so they
            // compare against the hashed SECURE_PHONE values rather than the plain input.
            if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                List<String> hashSecurePhoneNumbers = new ArrayList<>();
                for (String securePhoneNumber : phoneList) {
                    hashSecurePhoneNumbers.add(SafetyDataCodecUtil.instance().hash(securePhoneNumber));
                }
                phoneList = hashSecurePhoneNumbers;
            }
            String tSql = " (1 = 0 ";
            int listSize = phoneList.size();
            int toIndex = 1000;
            for (int i = 0; i < phoneList.size(); i += 1000) {
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = phoneList.subList(i, i + toIndex);
                tSql += " or safety.SECURE_PHONE " + "in (?) ";
                params.add(splitList);
            }
            tSql += ")  ";
            where.add(tSql);
        }
        if (CollectionUtils.isNotEmpty(query.getSecureEmails())) {
            List<String> emailList = query.getSecureEmails();
            // Emails follow the same rule as phones: they are hashed first when hashing is
            // enabled, so they match hashed SECURE_EMAIL values.
            if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                List<String> hashSecureEmails = new ArrayList<>();
                for (String secureEmail : emailList) {
                    hashSecureEmails.add(SafetyDataCodecUtil.instance().hash(secureEmail));
                }
                emailList = hashSecureEmails;
            }
            String tSql = " (1 = 0 ";
            int listSize = emailList.size();
            int toIndex = 1000;
            for (int i = 0; i < emailList.size(); i += 1000) {
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = emailList.subList(i, i + toIndex);
                tSql += " or safety.SECURE_EMAIL " + "in (?) ";
                params.add(splitList);
            }
            tSql += ")  ";
            where.add(tSql);
        }
        // The OR group is appended only after all four criteria have been added, so their
        // placeholders match the order of params.
        sqlBuffer.append(where.toString());
        // Sorting by length first puts shorter names ahead, e.g. "a2" before "a10", then sorts
        // names of equal length by text.
        sqlBuffer.append(" ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ");
        return this.getListBySql(Map.class, sqlBuffer.toString(), params.toArray());
    }

    @Deprecated
    private final String ACCOUNT_PAGE_COUNT_CLAUSE = "select count(1) ";
    @Deprecated
    private final String ACCOUNT_PAGE_SELECT_CLAUSE = "select DISTINCT account.ID as \"id\", "
        + "account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", "
        + "account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", "
        + "account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", "
        + "account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", "
        + "account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", "
        + "account.ACCOUNT_NAME as \"accountName\", "
        + "account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", "
        + "account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", "
        + " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
        + " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
        + "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", "
        + "account.STATE as \"state\", "
        + "account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", "
        + "account.PHONE_NUMBER as \"phoneNumber\", "
        + "account.EMAIL as \"email\", "
        + "accountUser.IMAGE_URL as \"imageUrl\" ";

}
