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
import com.mirario.goa.common.model.PageModel;
import java.util.stream.Collectors;
import org.apache.commons.collections4.MapUtils;
import com.mirario.goa.common.utils.DateUtils;
import java.util.Date;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import com.google.common.collect.Lists;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.event.AccountStateChangeEvent;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.event.AccountInsertedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.UserModel;
import java.util.HashSet;
import java.util.Set;
import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.common.event.AccountDeletedEvent;

/**
 * Account repository for Dameng. The v3 methods build SQL from a list of SqlCondition beans; the
 * deprecated methods build a fixed join query with inline keyword filters.
 *
 * Account paging queries written for the Dameng database. Its listagg ... within group syntax
 * builds the part-time organization columns.
 *
 * 账户Repository
 */
@Repository
public class AccountDamengRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(AccountDamengRepository.class);

    /**
     * Receives the AccountInsertedEvent, AccountUpdatedEvent, AccountDeletedEvent,
     * AccountStateChangeEvent and ImportantSysLogSaveEvent objects. Each write method publishes
     * them only after its validation checks pass, so input rejected with a GoaValidateException
     * publishes nothing.
     */
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    @Autowired
    private OrganizationRepository organizationRepository;

    /**
     * Supplies the user detail map for findUserAccountList. The private delete also uses it to
     * remove the User row once that user's only account is removed.
     */
    @Autowired
    private UserRepository userRepository;

    /**
     * Source of the label rows that findUserAccountList attaches to each account by matching their
     * accountId.
     */
    @Autowired
    private AccountLabelRepository accountLabelRepository;

    /**
     * Performs the user-side password change, password update and completed-flag update called
     * from the activation methods.
     */
    @Autowired
    private UserService userService;

    /**
     * The private delete lists an account's freeze records through it and deletes them before the
     * account row itself goes.
     */
    @Autowired
    private AccountFreezeRepository accountFreezeRepository;

    /**
     * Returns the organization link rows (mainOrg "0" and mainOrg "2") that findUserAccountList
     * attaches to each account map.
     */
    @Autowired
    private AccountOrganizationRepository accountOrganizationRepository;

    /**
     * Ordered filter beans read by buildWhereClause. The field stays null until afterPropertiesSet
     * runs, so the v3 query methods need a fully initialized bean. Every bean gets the same query
     * map and parameter list, so list order fixes the order of appended fragments and their bound
     * values.
     */
    private List<SqlCondition> sqlConditions;

    /**
     * Builds the query conditions once the repositories are injected.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Arrays.asList gives a fixed-size list, so adding a bean means editing this array.
        // Several keys target one column: name, userName and userNameLike all map to USER_NAME.
        // The *Like keys are the ones expandUnion and buildUnionSql inject per UNION branch. A key
        // injected there with no bean here would add no filter to its branch, because
        // buildWhereClause consults only these beans.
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

    /**
     * Returns every account of one user as column maps, oldest first by ADD_TIME. Identity type
     * and organization are left-joined, so an account missing either still appears with those
     * columns null. Quoted aliases such as "userName" keep their camel case as map keys.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> list(String userId) {
        // A null or blank id is rejected before any SQL is built, so the trim below never sees
        // null.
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
        sqlBuffer.append(" from TB_B_ACCOUNT account ");
        sqlBuffer.append(" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ");
        sqlBuffer.append(" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ");
        sqlBuffer.append(" where 1=1  ");

        sqlBuffer.append("  and account.user_id=? ");
        params.add(userId.trim());

        // This oldest-first order is the order findUserAccountList returns under "accounts".
        sqlBuffer.append(" order by account.ADD_TIME asc");

        return this.getListBySql(Map.class, sqlBuffer.toString(), params.toArray());
    }

    /**
     * Looks up one account with deleted = 0 by exact name. The name is bound as given, without
     * trimming, so ' abc' and 'abc' are different lookups. The import helpers treat a null result
     * as "account does not exist".
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Account findByAccountName(String accountName) {
        if(StringUtils.isBlank(accountName))
            throw new GoaValidateException("账号不能为空");
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("select account.* ");
        sqlBuffer.append(" from TB_B_ACCOUNT account");
        sqlBuffer.append(" where account.deleted = 0  ");

        sqlBuffer.append("  and account.ACCOUNT_NAME=? ");

        return getSqlEntity(Account.class, sqlBuffer.toString(), new Object[]{accountName});
    }

    /**
     * Loads the Account entities of a user. The private delete uses the size of this list, read
     * before the row is removed, to decide whether the user is deleted too.
     */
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

    /**
     * Builds one map with key "user" holding userRepository.getUserInfo and key "accounts" holding
     * list(userId). Each account map is enriched with its labels, its part-time organizations and
     * its mainOrg "2" organizations. The user map is used without a null check, so getUserInfo
     * must return a map for the id.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Map<String, Object> findUserAccountList(String userId) {
        if(StringUtils.isBlank(userId))
            throw new GoaValidateException("用户Id不能为空");
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> user = userRepository.getUserInfo(userId);
        map.put("user", user);

        // Only a present certificate number is rewritten. The stored value is decoded by
        // SafetyDataCodecUtil, upper-cased and passed through EncodeUtils.encodeCertificateNumber,
        // and the result replaces the raw value in the returned user map.
        if (user.get("certificateNumber")!=null){
            String certificateNumber = SafetyDataCodecUtil.instance().decode(String.valueOf(user.get("certificateNumber"))).toUpperCase();
            user.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
        }

        List<Map> accountList = list(userId);
        // All label rows of the user are fetched in one call and split per account in memory,
        // rather than queried per account.
        List<Map> labelList = accountLabelRepository.getLabelListByUserId(userId);
        List<Map> listTemp = null;
        // For A accounts and L labels the matching loop makes A×L comparisons. Ids are compared
        // through toString, so the account must have an "id" and each label an "accountId". Each
        // account also adds two getAccountOrganizationList calls, so repository calls grow with
        // the number of accounts.
        for (Map account : accountList) {
            // A new list per account keeps label lists separate. Reusing one list would hand every
            // account the same, growing list.
            listTemp = new ArrayList<>();
            for (Map label : labelList) {
                if (account.get("id").toString().equals(label.get("accountId").toString())) {
                    listTemp.add(label);
                }
            }
            account.put("labels", listTemp);
            // The map carries the account id and mainOrg "0", which selects part-time organization
            // links.
            Map<String, Object> querys = new HashMap<>();
            querys.put("accountId", MapBeanUtils.getString(account, "id"));
            querys.put("mainOrg", "0");
            List<Map> partTimeOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
            account.put("partTimeOrganizations", partTimeOrganizationList);

            //查询社区治理班子信息
            querys = new HashMap<>();
            // A fresh map is built for the second lookup, with mainOrg "2" instead of "0".
            querys.put("accountId", MapBeanUtils.getString(account, "id"));
            querys.put("mainOrg", "2");
            List<Map> communityOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
            account.put("communityOrganizations", communityOrganizationList);
        }
        map.put("accounts", accountList);
        return map;
    }

    /**
     * Returns account maps filtered by getParamsSql and sorted by getOrdersSql. The inner joins to
     * refAccountOrganization and refOrganization give the organization filters in getParamsSql
     * their aliases. They also drop accounts with no TB_B_ACCOUNT_ORGANIZATION row. There is no
     * DISTINCT, so an account with several organization links can appear once per link.
     */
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
        sqlBuffer.append(" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id ");
        sqlBuffer.append(" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID ");
        sqlBuffer.append(" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ");
        sqlBuffer.append(" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ");
        sqlBuffer.append(" where 1=1 ");
        // Filters are appended before ordering because ORDER BY must follow the whole WHERE
        // clause. params grows in the same order as the placeholders.
        String sql = getParamsSql(querys, sqlBuffer.toString(), params);
        sql = getOrdersSql(orders, sql);
        return this.getListBySql(Map.class, sql, params.toArray());
    }

    /**
     * Finds accounts matching any of four lists (ids, account names, secure phones, secure emails)
     * in one query. A null query, or one whose isEmpty() is true, returns an empty list without
     * touching the database.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> batchQueryAccountList(AccountBatchQuery query) {

        if (query==null || query.isEmpty()) return Collections.emptyList();

        List<Object> params = new ArrayList<Object>();

        StringBuffer sqlBuffer = new StringBuffer();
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
        sqlBuffer.append(" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ");
        sqlBuffer.append(" left join ( ");
        sqlBuffer.append(" SELECT ao.ACCOUNT_ID,");
        sqlBuffer.append("listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, ");
        sqlBuffer.append("listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames ");
        sqlBuffer.append(" FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID ");
        sqlBuffer.append(" WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ");
        sqlBuffer.append(" ) partOrg ON account.ID = partOrg.ACCOUNT_ID ");
        sqlBuffer.append(" inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID ");
        sqlBuffer.append(" left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID ");
        sqlBuffer.append(" left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID ");
        sqlBuffer.append(" left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID ");
        sqlBuffer.append(" left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID ");
        sqlBuffer.append(" left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ");
        // The inner join to TB_B_SAFETY drops accounts whose user has no safety row. It also makes
        // SECURE_PHONE and SECURE_EMAIL available to the last two criteria.
        sqlBuffer.append(" inner join TB_B_SAFETY safety on safety.USER_ID=account.USER_ID ");
        sqlBuffer.append(" where 1=1 ");

        // Each non-empty list adds one parenthesized group, and groups are joined with OR inside '
        // AND ( ... ) ', so a row matching any list is returned. Example: two ids and one name
        // give AND ( (1 = 0 or account.ID in (?)) OR (1 = 0 or account.ACCOUNT_NAME in (?)) ) with
        // two list parameters.
        StringJoiner where = new StringJoiner(" OR ", " AND ( ", " ) ");
        if (CollectionUtils.isNotEmpty(query.getAccountIds())) {
            List<String> idList = query.getAccountIds();
            // Opening the group with '1 = 0' lets every chunk be appended as ' or ... in (?)'
            // without a special first case.
            String tSql = " (1 = 0 ";
            int listSize = idList.size();
            int toIndex = 1000;
            // Chunking by 1000: for 2300 ids the loop runs at i = 0, 1000 and 2000. toIndex stays
            // 1000 for the first two passes and becomes 300 at i = 2000, giving subLists [0,1000),
            // [1000,2000) and [2000,2300). subList returns views of the source list, so that list
            // must stay unchanged until the query has run.
            for (int i = 0; i < idList.size(); i += 1000) {
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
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
            // In hash mode each phone number is replaced by SafetyDataCodecUtil.hash of it before
            // matching, so SECURE_PHONE is compared with hashes. With hash mode off the numbers
            // are bound as given.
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
            // Emails get the same hash-or-raw choice as phone numbers before being matched against
            // SECURE_EMAIL.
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
        // The OR-joined block is the only condition after 'where 1=1', so the batch criteria are
        // not combined with any other filter.
        sqlBuffer.append(where.toString());
        // Ordering by length first puts shorter names ahead: 'u9' (length 2) comes before 'u10'
        // (length 3). Names of equal length fall back to ordinary column order.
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

    /**
     * Shared FROM text for getAccountPage and getAccountTotalCount. partOrg folds each account's
     * MAIN_ORG = 0 links into comma-joined id and name strings, ordered by id and by name
     * respectively, so positions in the two strings need not correspond. The label join keeps
     * 'refLabel.type = 1' in its ON clause, so other label types leave refLabel null rather than
     * removing the account. The inner joins drop accounts lacking an organization, identity type,
     * certificate type or link row. The text ends in a space so 'where 1=1' can be appended
     * directly.
     */
    @Deprecated
    private final String ACCOUNT_PAGE_FROM_CLAUSE = "" +
            "from TB_B_ACCOUNT account " +
            " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
            " left join (" +
            "  SELECT ao.ACCOUNT_ID," +
            "listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, " +
            "listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
            " FROM TB_B_ACCOUNT_ORGANIZATION ao" +
            " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
            " WHERE ao.MAIN_ORG = 0" +
            " GROUP by ao.ACCOUNT_ID" +
            " ) partOrg " +
            "ON account.ID = partOrg.ACCOUNT_ID " +
            "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
            "inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " +
            "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
            "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
            "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
            "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
            "left join TB_B_USER accountUser on account.USER_ID=accountUser.ID " +
            " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID = refAccountOrganization.ACCOUNT_ID " +
            " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
            " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
            " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";

    /**
     * Builds the page query from the inline column list, ACCOUNT_PAGE_FROM_CLAUSE and the three
     * keyword filters below, then lets getParamsSql append the remaining keys. DISTINCT collapses
     * the repeated rows produced by the organization and label joins. A non-empty orders map sets
     * the order; otherwise the length-then-name default applies.
     */
    @Override
    @Deprecated
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {

        List<Object> params = new ArrayList<>();

        // pre-process parameters / 准备参数
        String whereClause = "where 1=1 ";
        // A null map skips the inline keywords. getParamsSql also skips a null map, so the query
        // then returns unfiltered rows.
        if (querys != null) {
            String keyword = MapBeanUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                // Example: ' ab ' becomes '%ab%', matching values that contain 'ab' anywhere. The
                // same value is bound once per placeholder.
                keyword = ("%" + keyword.trim() + "%").trim();
                whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
                params.add(keyword);
                params.add(keyword);
            }

            keyword = MapBeanUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                keyword = ("%" + keyword.trim() + "%").trim();
                whereClause += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(keyword);
                params.add(keyword);
            }

            // This keyword searches four columns at once, so it adds four parameters in the order
            // of the four placeholders.
            keyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                keyword = ("%" + keyword.trim() + "%").trim();
                whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
            }
        }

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
                "account.BIRTHDAY as \"birthday\", " +
                "account.PHONE_NUMBER as \"phoneNumber\", " +
                "account.EMAIL as \"email\", " +
                "accountUser.IMAGE_URL as \"imageUrl\" " +
                ACCOUNT_PAGE_FROM_CLAUSE + whereClause+"";

        // build sql / 构造查询语句
        sql = getParamsSql(querys, sql, params);

        if (orders != null && !orders.isEmpty()) {
            // add order by / 增加排序
            sql = getOrdersSql(orders, sql);
        }else {
            // Without caller orders, rows are sorted by name length and then name, the same
            // default the other page queries use.
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }

        // queryForList / 查询
        log.debug("sql: {}", sql);
        // skipTotalCount is passed straight to getScrollSqlData. params becomes an array in
        // placeholder order.
        PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

        // return / 返回
        return pageModel;
    }

    /**
     * Counts rows for the same filters as getAccountPage. The where clause is built by identical
     * steps, so count and page agree. No ORDER BY is added because it does not change a count.
     */
    @Override
    @Deprecated
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int getAccountTotalCount(Map<String, Object> querys) {

        List<Object> params = new ArrayList<>();

        // pre-process parameters / 准备参数
        String whereClause = "where 1=1 ";
        if (querys != null) {
            String keyword = MapBeanUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                keyword = ("%" + keyword.trim() + "%").trim();
                whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
                params.add(keyword);
                params.add(keyword);
            }

            keyword = MapBeanUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                keyword = ("%" + keyword.trim() + "%").trim();
                whereClause += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(keyword);
                params.add(keyword);
            }

            keyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                keyword = ("%" + keyword.trim() + "%").trim();
                whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
                params.add(keyword);
            }
        }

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
                "account.BIRTHDAY as \"birthday\", " +
                "account.PHONE_NUMBER as \"phoneNumber\", " +
                "account.EMAIL as \"email\", " +
                "accountUser.IMAGE_URL as \"imageUrl\" " +

                ACCOUNT_PAGE_FROM_CLAUSE + whereClause+"";

        // build sql / 构造查询语句
        sql = getParamsSql(querys, sql, params);

        // queryForCount
        log.debug("sql: {}", sql);
        // The full DISTINCT select text, not a count statement, is handed to getSqlCount together
        // with the bound values.
        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    /**
     * Two-step paging. The first query selects only ACCOUNT_NAME under the filters and is paged by
     * getScrollSqlData. The second loads full rows for that page of names through
     * findByAccountNames. The total comes from the first query and the items from the second.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage_opt_v3(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {

        List<Object> params = new ArrayList<>();

        // init select-sql / 构造分页查询语句
        String sql;
        // With no filters the name query needs no WHERE; buildOrderBy2 still supplies the order.
        if(MapUtils.isEmpty(querys)){
            sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildOrderBy2(orders);
        }else if(!containOrCondition(querys)){
            // Filters that combine purely with AND go into one WHERE built from the sqlConditions
            // beans.
            sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
            sql += buildOrderBy2(orders);
        }else{
            // For an OR-style keyword, expandUnion returns one SELECT per searched column joined
            // by UNION, which also removes names found by more than one branch. The wrapper sorts
            // the union by name length and name, and the caller's orders map is not applied on
            // this path.
            sql = expandUnion(querys, params);
            sql = "SELECT \"accountName\" FROM ("+sql+") ORDER BY length(\"accountName\"), \"accountName\"";
        }

        // queryForList / 查询
        log.debug("sql: {}", sql);
        PageModel<Map> accountNamesRaw = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

        // find by account names
        List<String> accountNames = accountNamesRaw.getItems().stream().map(raw->{return raw.get("accountName");}).map(pad->{return StringUtils.trim((String)pad);}).collect(Collectors.toList());
        // Page names are trimmed first; StringUtils.trim returns null for null. findByAccountNames
        // re-sorts its rows itself, because an IN query returns rows in no set order.
        List<Map> dataMapList = this.findByAccountNames(accountNames);

        // findByAccountNames inner-joins organization, identity type and certificate type, so
        // items can be fewer than the names on the page. totalCount still reflects the first
        // query.
        return new PageModel<Map>(accountNamesRaw.getTotalCount(), dataMapList, pageIndex, pageSize);
    }

    /**
     * Counts using the same three branches as getAccountPage_opt_v3, so the v3 page and its count
     * agree. Only a FROM clause is built and handed to getSqlCount. The union branch is wrapped as
     * the derived table tmp_count, so a name found by several branches is counted once.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int getAccountTotalCount_opt_v3(Map<String, Object> querys) {
        // init params-collector / 参数收集器
        List<Object> params = new ArrayList<>();

        // init select-sql / 构造查询语句
        String sql;
        if(MapUtils.isEmpty(querys)){
            sql = "from TB_B_ACCOUNT account";
        }else if(!containOrCondition(querys)){
            sql = "from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
        }else{
            sql = "from ("+expandUnion(querys, params)+") tmp_count";
        }

        // queryForCount
        log.debug("sql: {}", sql);
        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    /**
     * Builds the caller's ORDER BY or, when none is given, a default on the ACCOUNT_NAME_PAD
     * column. The v3 methods call buildOrderBy2 instead.
     */
    @Deprecated
    private String buildOrderBy1(LinkedHashMap<String, Boolean> orders){
        String sql = "";
        if (orders != null && !orders.isEmpty()) {
            // add order by / 增加排序
            sql = getOrdersSql(orders, sql);
        }else {
            sql += " ORDER BY account.ACCOUNT_NAME_PAD ";
        }
        return sql;
    }

    /**
     * Returns either the caller's ORDER BY from getOrdersSql applied to an empty string, or the
     * length-then-name default. The result is appended after a WHERE or FROM.
     */
    private String buildOrderBy2(LinkedHashMap<String, Boolean> orders){
        String sql = "";
        if (orders != null && !orders.isEmpty()) {
            // add order by / 增加排序
            sql = getOrdersSql(orders, sql);
        }else {
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }
        return sql;
    }

    /**
     * Reports whether any of the five keys expandUnion can expand (userKeyword, numberKeyword,
     * userAndNumberKeyword, keyword, accountAndUserName) holds non-blank text. Blank values count
     * as absent, so {keyword: ' '} takes the single-WHERE path.
     */
    private boolean containOrCondition(Map<String, Object> querys){
        boolean hasCondition = false;

        if(querys.containsKey("userKeyword")){
            String userKeyword = MapUtils.getString(querys, "userKeyword");
            if(StringUtils.isNotBlank(userKeyword)){
                hasCondition = true;
            }
        }

        if(querys.containsKey("numberKeyword")){
            String numberKeyword = MapUtils.getString(querys, "numberKeyword");
            if(StringUtils.isNotBlank(numberKeyword)){
                hasCondition = true;
            }
        }

        if(querys.containsKey("userAndNumberKeyword")){
            String userAndNumberKeyword = MapUtils.getString(querys, "userAndNumberKeyword");
            if(StringUtils.isNotBlank(userAndNumberKeyword)){
                hasCondition = true;
            }
        }

        if(querys.containsKey("keyword")){
            String keyword = MapUtils.getString(querys, "keyword");
            if(StringUtils.isNotBlank(keyword)){
                hasCondition = true;
            }
        }

        if(querys.containsKey("accountAndUserName")){
            String keyword = MapUtils.getString(querys, "accountAndUserName");
            if(StringUtils.isNotBlank(keyword)){
                hasCondition = true;
            }
        }
        return hasCondition;
    }

    /**
     * Rewrites one OR-style keyword into a UNION of single-column searches. Keys are tested in the
     * order keyword, userKeyword, numberKeyword, userAndNumberKeyword, accountAndUserName, and the
     * else-if chain stops at the first key present, even if its value is blank. Any other keyword
     * stays in the map passed to every branch. If nothing is expanded, one SELECT over the
     * unchanged map is returned.
     */
    private String expandUnion(Map<String, Object> querys, List<Object> params){
        if(querys.containsKey("keyword")){
            // The map is copied so that removing the keyword and injecting the *Like keys leave
            // the caller's map untouched.
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "keyword");
            if(StringUtils.isNotBlank(keyword)){
                newQuerys.remove("keyword");
                // Example: keyword 'abc' yields four branches, each with one of accountNameLike,
                // userNameLike, identityTypeNameLike or orgNameLike set to 'abc' and every other
                // filter unchanged.
                String newParamNames[] = {"accountNameLike", "userNameLike", "identityTypeNameLike", "orgNameLike"};
                return buildUnionSql(newParamNames, keyword, newQuerys, params);
            }
        }else if(querys.containsKey("userKeyword")){
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "userKeyword");
            if(StringUtils.isNotBlank(keyword)){
                newQuerys.remove("userKeyword");
                String newParamNames[] = {"accountNameLike", "userNameLike"};
                return buildUnionSql(newParamNames, keyword, newQuerys, params);
            }
        }else if(querys.containsKey("numberKeyword")){
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "numberKeyword");
            if(StringUtils.isNotBlank(keyword)){
                newQuerys.remove("numberKeyword");
                String newParamNames[] = {"certNumberLike", "phoneNumberLike"};
                return buildUnionSql(newParamNames, keyword, newQuerys, params);
            }
        }else if(querys.containsKey("userAndNumberKeyword")){
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "userAndNumberKeyword");
            if(StringUtils.isNotBlank(keyword)){
                newQuerys.remove("userAndNumberKeyword");
                // userAndNumberKeyword expands to phoneNumberLike, accountNameLike and
                // userNameLike. Certificate numbers are not among its branches.
                String newParamNames[] = {"phoneNumberLike", "accountNameLike", "userNameLike"};
                return buildUnionSql(newParamNames, keyword, newQuerys, params);
            }
        }else if(querys.containsKey("accountAndUserName")){
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "accountAndUserName");
            if(StringUtils.isNotBlank(keyword)){
                newQuerys.remove("accountAndUserName");
                String newParamNames[] = {"accountNameLike", "userNameLike"};
                return buildUnionSql(newParamNames, keyword, newQuerys, params);
            }
        }

        // Reached when no OR-style key is present, or when the first one found is blank. The beans
        // then see the original map.
        return "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
    }

    /**
     * Emits one 'select account.ACCOUNT_NAME ...' per name in newParamNames, separated by ' union
     * '. Each branch puts its key into querys, builds its WHERE and removes the key again, so
     * exactly one injected key is present per branch. Parameters are appended branch by branch,
     * matching the placeholder order of the final text.
     */
    private String buildUnionSql(String[] newParamNames, Object paramValue, Map<String, Object> querys, List<Object> params){
        String unionSql = "";

        for(int i=0; i<newParamNames.length; i++){
            String newParamName = newParamNames[i];
            querys.put(newParamName, paramValue);

            // now , build the sql
            unionSql += "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);

            querys.remove(newParamName);

            // The separator is skipped after the last branch. With two names the result reads
            // 'select ... where ... union select ... where ...'.
            if(i!=newParamNames.length-1){
                unionSql += " union ";
            }
        }

        return unionSql;
    }

    /**
     * Appends each sqlConditions bean's returned fragment to ' where 1=1 ' in list order, handing
     * every bean the full map and the shared parameter list. A null or empty map returns the bare
     * stub without consulting the beans.
     */
    private String buildWhereClause(Map<String, Object> querys, List<Object> paramsCollector){
        // init where-clause / 构造where子句
        String whereClause = " where 1=1 ";

        // if no-querys, return directly
        if(MapUtils.isEmpty(querys)){
            return whereClause;
        }

        // traverse sqlCondition-beans and append where-clause
        for(SqlCondition sqlCondition : sqlConditions){
            // Fragments are concatenated with no separator, so each must carry its own leading
            // connector such as ' and '.
            whereClause += sqlCondition.buildCondition(querys, paramsCollector);
        }

        return whereClause;
    }

    /**
     * Loads full rows for a page of names, including label id and label name lists aggregated in
     * the al subquery, which joins type 1 labels in its ON clause. A null or empty list returns an
     * empty list without a query.
     */
    private List<Map> findByAccountNames(List<String> accountNames) {
        if (CollectionUtils.isEmpty(accountNames)) {
            return Collections.emptyList();
        }

        // The inner joins to organization, identity type and certificate type mean a name whose
        // account lacks one of those rows is absent from the result.
        String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", al.labelIds \"labelIds\", al.labelNames \"labelNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID  left join (  SELECT al.ACCOUNT_ID,listagg ( al.LABEL_ID, ',' ) within GROUP ( ORDER BY al.LABEL_ID ) labelIds, listagg ( l.NAME, ',' ) within GROUP ( ORDER BY l.NAME ) labelNames   FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 GROUP by al.ACCOUNT_ID ) al ON account.ID = al.ACCOUNT_ID inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";
        List<Object> params = new ArrayList<>();
        // '1 = 0' opens an OR group, and each chunk adds ' or account.ACCOUNT_NAME IN (?)'. 2500
        // names give chunks of 1000, 1000 and 500.
        sql += " where (1 = 0 ";
        int listSize = accountNames.size();
        // names are queried in batches of 1000 per IN clause
        int toIndex = 1000;
        for (int i = 0; i < accountNames.size(); i += 1000) {
            if (i + 1000 > listSize) toIndex = listSize - i;
            List<String> splitList = accountNames.subList(i, i + toIndex);
            sql += " or account.ACCOUNT_NAME IN (?) ";
            params.add(splitList);
        }
        sql += ")  ";

        List<Map> mapRawList = getListBySql(Map.class, sql, params.toArray(new Object[params.size()]));
        // The IN query returns rows in no set order, so they are sorted here to match the name
        // query's length-then-name order. StringUtils.length counts null as 0, CompareToBuilder
        // places a null before any string, and equal lengths fall to String.compareTo. Example:
        // 'b10', 'b9', 'a1' sort to 'a1', 'b9', 'b10'.
        mapRawList.sort((o1, o2) -> {
            String a1 = (String) o1.get("accountName");
            String a2 = (String) o2.get("accountName");
            return new CompareToBuilder().append(StringUtils.length(a1), StringUtils.length(a2)).append(a1, a2).build();
        });

        return mapRawList;
    }

    /**
     * Counts accounts added within an optional ADD_TIME range, using the full deprecated join
     * text. querys is read without a null check, so the caller must pass a map. Missing keys
     * become '' through ObjectUtils.toString and are skipped.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int statAccountCount(Map<String, Object> querys) {

        List<Object> params = new ArrayList<>();
        String whereClause = "where 1=1 ";
        String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID left join TB_B_USER accountUser on account.USER_ID=accountUser.ID  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID = refAccountOrganization.ACCOUNT_ID  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID  left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID  left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
                + whereClause;

        String startTime = ObjectUtils.toString(querys.get("startTime"));
        if (StringUtils.isNotBlank(startTime)) {
            sql += " and account.ADD_TIME >= ? ";
            // Both bounds are inclusive. Each string is parsed by DateUtils.getDateByStr and bound
            // as a Date.
            Date d = DateUtils.getDateByStr(startTime.trim());
            params.add(d);
        }

        String endTime = ObjectUtils.toString(querys.get("endTime"));
        if (StringUtils.isNotBlank(endTime)) {
            sql += " and account.ADD_TIME <= ? ";
            Date d = DateUtils.getDateByStr(endTime.trim());
            params.add(d);
        }

        log.debug("sql: {}", sql);

        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    private final String ACCOUNT_PAGE_COUNT_CLAUSE_4_BIZ = "select count(1) ";

    /**
     * Lighter column list for the business page: no DISTINCT, no part-time organization columns
     * and no user image.
     */
    private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ =
            "select " +
                    "account.ID as \"id\", " +
                    "account.GENDER_ID as \"genderId\", " +
                    "userGender.NAME as \"genderName\", " +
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
                    "account.IS_DATA_CENTER as \"isDataCenter\", " +
                    "account.ACTIVATION as \"activation\", " +
                    "account.STATE as \"state\", " +
                    "account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", " +
                    "account.ACCOUNT_LOCKED as \"accountLocked\", " +
                    "account.BIRTHDAY as \"birthday\", " +
                    "account.PHONE_NUMBER as \"phoneNumber\" ";
    /**
     * FROM text for the business page and count. The inner joins to refAccountOrganization and
     * refOrganization supply the aliases getParamsSql filters on. With no DISTINCT in the select,
     * an account with several organization links can appear once per link.
     */
    private final String ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ =
            "from TB_B_ACCOUNT account " +
                    " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
                    " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID" +
                    " inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID" +
                    " inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID" +
                    " inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID" +
                    " left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID" +
                    " left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID" +
                    " left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID" +
                    " left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID ";

    /**
     * Same filter sequence as the deprecated getAccountPage, but over the lighter
     * ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ and ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage4Biz(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
        List<Object> params = new ArrayList<>();
        String whereClause = "where 1=1 ";
        // Inline keyword fragments go into whereClause before getParamsSql runs, so their
        // parameters come first, matching their position in the text.
        if (querys != null) {
            String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(userKeyword)) {
                userKeyword = ("%" + userKeyword.trim() + "%").trim();
                whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
                params.add(userKeyword);
                params.add(userKeyword);
            }

            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(numberKeyword)) {
                numberKeyword = ("%" + numberKeyword.trim() + "%").trim();
                whereClause += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }

            String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(userAndNumberKeyword)) {
                userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();
                whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }
        }

        String sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
        sql = this.getParamsSql(querys, sql, params);

        // Caller orders are used when present; otherwise the length-then-name default applies.
        if (orders != null && !orders.isEmpty()) {
            sql = this.getOrdersSql(orders, sql);
        } else {
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }

        log.debug("sql: {}", sql);

        PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));
        return pageModel;
    }

    /**
     * Count counterpart of getAccountPage4Biz. The where clause is built by the same steps, so
     * counts and pages agree.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int getAccountTotalCount4Biz(Map<String, Object> querys) {
        List<Object> params = new ArrayList<>();
        String whereClause = "where 1=1 ";
        if (querys != null) {
            String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(userKeyword)) {
                userKeyword = ("%" + userKeyword.trim() + "%").trim();
                whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
                params.add(userKeyword);
                params.add(userKeyword);
            }

            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(numberKeyword)) {
                numberKeyword = ("%" + numberKeyword.trim() + "%").trim();
                whereClause += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }

            String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(userAndNumberKeyword)) {
                userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();
                whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }
        }

        String sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
        sql = this.getParamsSql(querys, sql, params);

        log.debug("sql: {}", sql);

        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    /**
     * Column list for the trans layout, adding certificate type, certificate number and name
     * spelling columns to the usual set.
     */
    private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_TRANS =
            "select " +
                    "DISTINCT account.ID as \"id\", " +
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
                    "accountOrganization.NAME as \"organizationName\",  " +
                    "partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  " +
                    "partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", " +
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
                    "accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";

	
	/**
	 * Joins for getAccountPage4Trans. partOrg aggregates part-time links, the dictionary joins
	 * resolve codes and names used by the filters, and the ref aliases serve organization and
	 * label filters. Tabs and blank lines inside the concatenation do not affect the SQL.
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
	 * Page query with its own filter code instead of getParamsSql. Organization filters depend on
	 * multiOrgRelation; label, identity, certificate, dictionary and contact filters follow. An
	 * optional timestamp keeps only rows touched since then. The total is always computed because
	 * skipTotalCount is false, and rows are sorted by name length and name.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Trans(Map<String,Object> querys, Integer pageIndex, Integer pageSize) {
		
		List<Object> params = new ArrayList<>();
		String whereClause = "where 1=1 ";
		// whereClause is still the bare stub here; each filter below appends to sql directly.
		String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as \"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", account.CERTIFICATE_NUMBER as \"certificateNumber\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.NAME_SPELLING as \"nameSpelling\", accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ".concat(this.ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS).concat(whereClause);
		if(querys != null) {
			
			String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
			// multiOrgRelation '2' matches an organization through any link in
			// TB_B_ACCOUNT_ORGANIZATION. Any other value, including a missing one, adds MAIN_ORG =
			// 1 so only the main link counts.
			if("2".equals(multiOrgRelation)){
				
				String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
				if(StringUtils.isNotBlank(organizationIdAllSub)) {
							
					List<String> idList = new ArrayList<String>();
					// The id list comes from getAllSubIdListByParentId for organizationIdAllSub.
					// An empty result leaves the group as '(1 = 0 )', which matches no row.
					idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
					sql += " and (1 = 0 ";
					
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
				
				// In this branch organizationId is an exact match on one link.
				String organizationId = ObjectUtils.toString(querys.get("organizationId"));
				if(StringUtils.isNotBlank(organizationId)) {
					sql += " and refAccountOrganization.ORGANIZATION_ID = ? ";
					params.add(organizationId);
				}
				
				String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
				if(StringUtils.isNotBlank(organizationCode)) {
					// organizationCode is a single trimmed value bound to 'in (?)', so it acts as
					// an equality test.
					sql += " and refOrganization.CODE in (?) ";
					params.add(organizationCode.trim());
				}
				
				String organizationName = ObjectUtils.toString(querys.get("organizationName"));
				if(StringUtils.isNotBlank(organizationName)) {
					// The '%' wrapping makes this a contains-match on the linked organization's
					// name.
					organizationName = "%"+organizationName.trim()+"%";
					sql += " and refOrganization.NAME like ? ";
					params.add(organizationName.trim());
				}
				
			}else{
				
				String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
				if(StringUtils.isNotBlank(organizationIdAllSub)) {
							
					List<String> idList = new ArrayList<String>();
					idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
					// Example: organizationIdAllSub X with the default relation gives ' and
					// refAccountOrganization.MAIN_ORG = 1 and (1 = 0 or ... in (?) )'. Only
					// accounts whose main link is in the list returned for X match.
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

			// labelIds and labelIdsOfAccount add the same kind of condition on
			// refAccountLabel.LABEL_ID, and when both are given the two groups are ANDed. A
			// non-null empty array leaves '(1 = 0 )' and matches nothing.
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

			// labelCodes and labelCodesOfAccount filter on refLabel.CODE. The label join accepts
			// only type 1 labels, so codes of other types match no row.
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

			
			// Simple equality filters: each key is read through ObjectUtils.toString, skipped when
			// blank and bound trimmed.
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
				// identityTypeName is bound without added '%', so it acts as a contains-match only
				// if the caller includes wildcards.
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
			// name is a contains-match on USER_NAME, with the value trimmed inside the wildcards.
			String name = ObjectUtils.toString(querys.get("name"));
			if(StringUtils.isNotBlank(name)) {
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
			// In hash mode the condition targets certificate_number_hash and the value is
			// upper-cased, trimmed and hashed first; otherwise it targets certificate_number.
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {			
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
			
			// userIds may be a comma-separated String or a String[]; any other type is ignored.
			// Example: 'u1,u2' gives ['u1','u2'] in one in (?) chunk.
			List<String> userIds = new ArrayList<>();
			Object userIdsObj = querys.get("userIds");
			if(userIdsObj!=null){
				if(userIdsObj instanceof String){
					for(String userId : ((String)userIdsObj).split(",")){
						userIds.add(userId);
					}
				}else if(userIdsObj instanceof String[]){
					for(String userId : (String[])(String[])userIdsObj){
						userIds.add(userId);
					}
				}
			}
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
			
			// A positive timestamp, in milliseconds as taken by new Date(long), keeps rows added,
			// edited or deleted at or after that instant. The one Date is bound three times, once
			// per placeholder.
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			if(timestamp != null && timestamp > 0){
				Date time = new Date(timestamp);

				sql += " and ( (account.ADD_TIME is not null and account.ADD_TIME >= ?) or (account.EDIT_TIME is not null and account.EDIT_TIME >= ?) or (account.DELETE_TIME is not null and account.DELETE_TIME >= ?) )";
				params.add(time);
				params.add(time);
				params.add(time);
			}
		}
		
		// This fixed order is the only ordering; the method takes no orders argument.
		sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		
		log.debug("sql: {}",sql);

		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, false, sql, params.toArray(new Object[params.size()]));
		return pageModel;
	}

	/**
	 * Pages accounts linked to the given organization ids, then applies getParamsSql filters.
	 * organizationIds must be non-null; an empty list gives '(1 = 0 )' and no rows.
	 * multiOrgRelation '2' accepts any link, and any other value accepts only the main link. No
	 * ORDER BY is added.
	 */
	@Override
	@SuppressWarnings("deprecation")
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByOrganization(
			List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {

		List<Object> params = new ArrayList<>();
		String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" " +
				" from TB_B_ACCOUNT account " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join ( " +
				"     SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
				"     FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
				"     WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " +
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" where 1=1 ";

		String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
		if("2".equals(multiOrgRelation)){
			sql += " and (1 = 0 ";

			int listSize = organizationIds.size();
			int toIndex = 1000;
			for (int i = 0; i < organizationIds.size(); i += 1000) {
				if (i + 1000 > listSize) {
					toIndex = listSize - i;
				}
				List<String> splitList = organizationIds.subList(i, i + toIndex);

				sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(splitList);
			}

			sql += ")  ";
		}else{
			sql += " and refAccountOrganization.MAIN_ORG = 1 and (1 = 0 ";

			int listSize = organizationIds.size();
			int toIndex = 1000;
			for (int i = 0; i < organizationIds.size(); i += 1000) {
				if (i + 1000 > listSize) {
					toIndex = listSize - i;
				}
				List<String> splitList = organizationIds.subList(i, i + toIndex);

				sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(splitList);
			}

			sql += ")  ";
		}

		sql = getParamsSql(querys, sql, params);

		// pageIndex and pageSize are unboxed with intValue, so null values fail here.
		return this.getScrollSqlData(Map.class,
				  pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());

    }

	/**
	 * Pages accounts carrying one type 1 label through inner joins to TB_B_ACCOUNT_LABEL and
	 * TB_B_LABEL. labelId is trimmed, so it must be non-null. There is no DISTINCT, so an account
	 * with several organization links can repeat.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByLabel(
			String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize
		) {
		List<Object> params = new ArrayList<>();
		String sql = " select account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" " +
				" from TB_B_ACCOUNT account " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join ( " +
				"     SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
				"     FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
				"     WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " +
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" inner join TB_B_ACCOUNT_LABEL accountLabel on account.id=accountLabel.account_id " +
				" inner join TB_B_LABEL label on label.id=accountLabel.label_id and label.type = 1 " +
				" where 1=1 ";

		sql += " and label.id =? ";
		params.add(labelId.trim());

		// getParamsSql appends further filters. A key only works here if the alias its fragment
		// uses is joined in this query.
		sql = getParamsSql(querys, sql, params);

		return this.getScrollSqlData(Map.class,
				  pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());

	}
	
	/**
	 * Pages accounts in one group, with DISTINCT removing repeats from the label and organization
	 * joins. groupId is trimmed, so it must be non-null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup(
			String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize
		) {
		List<Object> params = new ArrayList<>();
		String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" " +
				" from TB_B_ACCOUNT account " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join ( " +
				"     SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
				"     FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
				"     WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " +
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id " +
				" inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id " +
				" where 1=1 ";

		sql += " and grp.id =? ";
		params.add(groupId.trim());

		sql = getParamsSql(querys, sql, params);

		return this.getScrollSqlData(Map.class,
				  pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());

	}

	/**
	 * Combines one group with a list of organization ids. The organization group tests
	 * refOrganization.ID, so an account matches if any of its links is in the list, whatever
	 * MAIN_ORG says.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroupOrganization(
			String groupId, List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize
	) {
		List<Object> params = new ArrayList<>();
		String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" " +
				" from TB_B_ACCOUNT account " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join ( " +
				"     SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
				"     FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
				"     WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " +
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " +
				" inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id " +
				" inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" where 1=1 ";

		sql += " and grp.id=? ";
		params.add(groupId.trim());

		// Example: 1200 ids give ' and (1 = 0 or refOrganization.ID in (?) or refOrganization.ID
		// in (?) )' with sublists of 1000 and 200.
		sql += " and (1 = 0 ";

		int listSize = organizationIds.size();
		int toIndex = 1000;
		for (int i = 0; i < organizationIds.size(); i += 1000) {
			if (i + 1000 > listSize) {
				toIndex = listSize - i;
			}
			List<String> splitList = organizationIds.subList(i, i + toIndex);

			sql += " or refOrganization.ID in (?) ";
			params.add(splitList);
		}
		sql += ")  ";


		sql = getParamsSql(querys, sql, params);

		return this.getScrollSqlData(Map.class,
				pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());

	}


	/**
	 * Group page in the trans column layout with inline filters. Unlike getAccountPage4Trans, its
	 * organization filters use account.ORGANIZATION_ID and accountOrganization, the account's own
	 * organization column, not the link table.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup4Trans(
			String groupId,
			Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		
		List<Object> params = new ArrayList<Object>();
		String sql = "";
		//基础信息
		sql += "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as \"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", account.CERTIFICATE_NUMBER as \"certificateNumber\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.NAME_SPELLING as \"nameSpelling\", accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";
		sql += "from TB_B_ACCOUNT account "
				//组织
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join ( " 
				+ " SELECT ao.ACCOUNT_ID," 
				+ "listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, "  // 达梦数据库的 LISTAGG 函数，定义升序排序方式
				+ "listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames " 
				+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID"
				//身份类型
				+ " inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID"
				+ " inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID"
				+ " left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID"
				+ " left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID"
				+ " left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID"
				+ " left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID"
				+ " left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";
		// The group joins follow the shared joins. grp.id is bound first, so groupId is the first
		// parameter.
		sql += " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "
	             	+ " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
				+ " where 1=1 ";		
		sql += " and grp.id =? ";
		params.add(groupId.trim());
		
		if (querys != null) {
			String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
			if (StringUtils.isNotBlank(organizationIdAllSub)) {
				List<String> idList = new ArrayList<String>();
				idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
				sql += " and (1 = 0 "; // 兼容oracle in，最大个数不超过1000个
				int listSize = idList.size();
				int toIndex = 1000; // 每次取1000
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					// The ids returned for organizationIdAllSub are matched against
					// account.ORGANIZATION_ID.
					sql += " or account.ORGANIZATION_ID in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}


			String id = ObjectUtils.toString(querys.get("id")); // 账号id
			if (StringUtils.isNotBlank(id)) {
				sql += " and account.ID = ? ";
				params.add(id.trim());
			}

		    //账号名称
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql += " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			//账号身份类型
			// 账号身份类型ID
			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql += " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			// 账号身份类型代码
			String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));
			if (StringUtils.isNotBlank(identityTypeCode)) {
				sql += " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}
			// 账号身份类型名称
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			// identityTypeName and organizationName are bound without wildcards, so they act as
			// LIKE patterns only as the caller wrote them.
			if (StringUtils.isNotBlank(identityTypeName)) {
				sql += " and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}
			//归属组织机构
			//组织id
			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				sql += " and account.ORGANIZATION_ID = ? ";
				params.add(organizationId);
			}
			//归属组织的机构代码 
			String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
			if (StringUtils.isNotBlank(organizationCode)) {
				sql += " and accountOrganization.CODE =? ";
				params.add(organizationCode.trim());
			}
			//归属组织的机构名称
			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				sql += " and accountOrganization.NAME like ? ";
				params.add(organizationName.trim());
			}
			//激活状态
			String activation = ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql += " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			//账号状态
			String state = ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql += " and account.STATE =? ";
				params.add(state.trim());
			}
			//用户uid
			String uid = ObjectUtils.toString(querys.get("uid"));
			if (StringUtils.isNotBlank(uid)) {
				sql += " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			//用户名称
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				sql += " and account.USER_NAME like ? ";
				params.add("%"+name.trim()+"%");
			}
			//证件类型
			// 证件类型id
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql += " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			//证件类型代码
			String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));
			if (StringUtils.isNotBlank(certificateCode)) {
				sql += " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			//证件类型名称
			String certificateName = ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql += " and userCertificateType.NAME like ? ";
				params.add("%"+certificateName.trim()+"%");
			}
			//证件号码
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql += " and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim()); // 为统一hash，证件号码一律用大写
				} else {
					sql += " and account.certificate_number =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}
			//性别id
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql += " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			//性别代码
			String genderCode = ObjectUtils.toString(querys.get("genderCode"));
			if (StringUtils.isNotBlank(genderCode)) {
				sql += " and userGender.code =? ";
				params.add(genderCode.trim());
			}
			//性别名称
			String genderName = ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql += " and userGender.name like ? ";
				params.add("%"+genderName.trim()+"%");
			}
			//民族id
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql += " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			//民族代码
			String nationCode = ObjectUtils.toString(querys.get("nationCode"));
			if (StringUtils.isNotBlank(nationCode)) {
				sql += " and userNation.code =? ";
				params.add(nationCode.trim());
			}
			//民族名称
			String nationName = ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql += " and userNation.name like ? ";
				params.add("%"+nationName.trim()+"%");
			}
			//国别id
			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql += " and account.country_id =? ";
				params.add(countryId.trim());
			}
			//国别代码
			String countryCode = ObjectUtils.toString(querys.get("countryCode"));
			if (StringUtils.isNotBlank(countryCode)) {
				sql += " and userCountry.code =? ";
				params.add(countryCode.trim());
			}
			//国别名称
			String countryName = ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				sql += " and userCountry.name like ? ";
				params.add("%"+countryName.trim()+"%");
			}
			//地址id
			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql += " and account.address_id =? ";
				params.add(addressId.trim());
			}
			//地址代码
			String addressCode = ObjectUtils.toString(querys.get("addressCode"));
			if (StringUtils.isNotBlank(addressCode)) {
				sql += " and userAddress.code =? ";
				params.add(addressCode.trim());
			}
			//地址名称
			String addressName = ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql += " and userAddress.name like ? ";
				params.add("%"+addressName.trim()+"%");
			}
			//手机号码
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql += " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			//电子邮箱
			String email = ObjectUtils.toString(querys.get("email"));
			if (StringUtils.isNotBlank(email)) {
				sql += " and account.email =? ";
				params.add(email.trim());
			}
		}
		// Fixed length-then-name order, as in getAccountPage4Trans.
		sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		log.debug("sql: {}", sql);
		return getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}


	
	/**
	 * 导出账号
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> exportAccountPage(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {
		
		// Export page. CASE expressions turn activation, lock, state, data-center flag and expiry
		// date into display labels inside the database, and scalar subqueries fetch the user's
		// secure phone and email. querys is read without a null check, so a map is required.
		List<Object> params = new ArrayList<Object>();	
		// States other than NORMAL, FREEZE and WRITTENOFF export as an empty string. A null expiry
		// date exports a fixed label; other dates export as to_char 'YYYY-MM-DD'.
		String selectClause = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.certificate_number as \"certificateNumber\", account.birthday as \"birthday\",  account.phone_number as \"phoneNumber\",account.email as \"email\", account.account_name as \"accountName\", (CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", (CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\",  (CASE account.state WHEN 'NORMAL' THEN '正常'       \t\t\t\t      WHEN 'FREEZE' THEN '冻结' \t\t\t\t\t\t\t        WHEN 'WRITTENOFF' THEN '注销'                      ELSE  ''  END ) as \"state\", (CASE        WHEN account.account_expiry_date is null THEN '长期有效'        ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  al.labelIds \"labelIds\",  al.labelNames \"labelNames\",  (CASE WHEN account.is_data_center = 1 THEN '同步'  ELSE  '自定义'  END ) as \"isDataCenter\", userGender.name as \"gender\", userCertificateType.name as \"certificateType\", userNation.name as \"nation\", userCountry.name as \"country\", userAddress.name as \"address\",  ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\",  ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" ";
		// Includes both the aggregated al subquery for the export columns and the per-row
		// refAccountLabel join for filtering, plus the ref organization aliases that getParamsSql
		// needs.
		String fromClause = " from TB_B_ACCOUNT account "
		                + " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
		                + " left join ( " 
						+ " SELECT ao.ACCOUNT_ID," 
						+ "listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, "  // 达梦数据库的 LISTAGG 函数，定义升序排序方式
						+ "listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames " 	
						+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
						+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
				        + " left join ( " 
						+ " SELECT al.ACCOUNT_ID," 
						+ "listagg ( al.LABEL_ID, ',' ) within GROUP ( ORDER BY al.LABEL_ID ) labelIds, "  // 达梦数据库的 LISTAGG 函数，定义升序排序方式
						+ "listagg ( l.NAME, ',' ) within GROUP ( ORDER BY l.NAME ) labelNames " 	
						+ "  FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 "
						+ "GROUP by al.ACCOUNT_ID ) al ON account.ID = al.ACCOUNT_ID "
			            + " inner join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
			            + " left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id "
			            + " inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id "
			            + " left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id "
			            + " left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id "
			            + " left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id "
		        		+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "
		                + " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID"
						+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
						+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";	
				String whereClause = " where 1=1 ";
				// labelId filters on refLabel.id. It is bound before the getParamsSql parameters,
				// matching its earlier place in the text.
				String labelId = ObjectUtils.toString(querys.get("labelId"));
				if (StringUtils.isNotBlank(labelId)) {
					whereClause += "   and refLabel.id =? ";
					params.add(labelId.trim());
				}
				
		String sql = selectClause + fromClause + whereClause;
		sql = this.getParamsSql(querys, sql, params);
		return getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}

    /**
     * Exports accounts listed in a comma-separated id string; a blank string adds no filter, so
     * every account in the join is exported. Identity type and dictionary joins are left joins
     * here, so accounts with missing references still export; the organization join stays inner.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> exportAccountListById(String ids) {
        String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.certificate_number as \"certificateNumber\", account.birthday as \"birthday\",  " +
                "account.phone_number as \"phoneNumber\",account.email as \"email\", account.account_name as \"accountName\", " +
                "(CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", " +
                "(CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\",  " +
                "(CASE account.state " +
                "WHEN 'NORMAL' THEN '正常' " +
                "      WHEN 'FREEZE' THEN '冻结' " +
                "        WHEN 'WRITTENOFF' THEN '注销'" +
                "                      ELSE ''  END ) as \"state\", " +
                "(CASE " +
                "       WHEN account.account_expiry_date is null THEN '长期有效'" +
                "       ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\", " +
                "account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", " +
                "account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", " +
                "partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  " +
                "al.labelIds \"labelIds\",  al.labelNames \"labelNames\",  (CASE WHEN account.is_data_center = 1 THEN '同步'  ELSE  '自定义'  END ) as \"isDataCenter\", " +
                "userGender.name as \"gender\", userCertificateType.name as \"certificateType\", userNation.name as \"nation\", " +
                "userCountry.name as \"country\", userAddress.name as \"address\", " +
                " ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\", " +
                " ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" " +
                " from TB_B_ACCOUNT account " +
                " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
                " left join ( " +
                " SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
                " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
                " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
                " left join ( " +
                " SELECT al.ACCOUNT_ID,listagg ( al.LABEL_ID, ',' ) within GROUP ( ORDER BY al.LABEL_ID ) labelIds, listagg ( l.NAME, ',' ) within GROUP ( ORDER BY l.NAME ) labelNames  " +
                " FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 GROUP by al.ACCOUNT_ID ) al ON account.ID = al.ACCOUNT_ID " +
                " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
                " left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id " +
                " left join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id " +
                " left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id " +
                " left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id " +
                " left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id " +
                " where 1=1 ";
        List<Object> params = new ArrayList<>();
        if (StringUtils.isNotBlank(ids)) {
            // Arrays.asList over the split gives a fixed-size list whose subList views are bound
            // as chunk parameters. Example: 'a,b' gives one chunk ['a','b'].
            List<String> idList = Arrays.asList(ids.split(","));
            sql = sql + " and (1 = 0 ";
            int listSize = idList.size();
            int toIndex = 1000;
            // ids are bound in chunks of at most 1000 per IN list
            for (int i = 0; i < idList.size(); i += 1000) {
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = idList.subList(i, i + toIndex);
                sql += " or account.id in (?) ";
                params.add(splitList);
            }
            sql += ")  ";
        }
        return getListBySql(Map.class, sql, params.toArray());
    }
	
	/**
	 * Appends the filter conditions for the given query criteria to the SQL text and
	 * collects their bound parameters. Id and code lists are split into chunks of 1000.
	 */
	private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
		// Each supported key adds one AND fragment and its bound values. The fragments use fixed
		// aliases (account, accountIdentity, accountOrganization, refAccountOrganization,
		// refOrganization, refAccountLabel, refLabel, userCertificateType, userGender, userNation,
		// userCountry, userAddress), so a key works only when the caller's base query joins the
		// alias it uses.
		if(querys != null) {
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if(StringUtils.isNotBlank(keyword)) {
				keyword = "%" + keyword.trim() + "%";
				keyword = keyword.trim();
				// keyword searches account name, user name, identity type name and main
				// organization name in one OR group. All four placeholders take the same '%...%'
				// value.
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
			// Set by any organization filter on the link tables below. Combined with
			// multiOrgRelation '1', it adds a single MAIN_ORG = 1 at the end that restricts all
			// those filters to the main link.
			boolean hasRefAccountOrganizationWhereClause = false;

            List<String> organizationIds = new ArrayList<String>();
            Object organizationIdsObj = querys.get("organizationIds");
            if(organizationIdsObj != null ) {
                // organizationIds accepts a comma-separated String or a String[]; 'o1,o2' becomes
                // two ids in one chunk.
                if(organizationIdsObj instanceof String ) {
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
                sql = sql + " and (1 = 0 ";
                int listSize = organizationIds.size();
                int toIndex = 1000;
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
            // organizationCodes filter on refOrganization.CODE, chunked by 1000 like the id lists.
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
            
            // organizationIdDirect is one value bound to 'in (?)', so it matches that organization
            // id alone.
            String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
            if (StringUtils.isNotBlank(organizationIdDirect)) {
                sql = sql + " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(organizationIdDirect);
                hasRefAccountOrganizationWhereClause = true;
            }
            
            // organizationIdSub and organizationId both expand through getAllSubIdListByParentId
            // and produce the same kind of chunked group.
            String organizationIdSub = ObjectUtils.toString(querys.get("organizationIdSub"));
            if (StringUtils.isNotBlank(organizationIdSub)) {
                List<String> idList = new ArrayList<String>();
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
            
            // Contains-match on the linked organization's name.
            String organizationName = ObjectUtils.toString(querys.get("organizationName"));
            if (StringUtils.isNotBlank(organizationName)) {
                organizationName = "%" + organizationName.trim() + "%";
                sql = sql + " and refOrganization.NAME like ? ";
                params.add(organizationName.trim());
                hasRefAccountOrganizationWhereClause = true;
            }
            
            String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
            // Example: organizationId X with multiOrgRelation '1' gives the expanded id group plus
            // ' and refAccountOrganization.MAIN_ORG = 1'. With multiOrgRelation '2' or missing,
            // any link matches.
            if(hasRefAccountOrganizationWhereClause && "1".equals(multiOrgRelation)) {
            	sql = sql + " and refAccountOrganization.MAIN_ORG = 1 ";
            }

			// Label ids and codes are handled as in getAccountPage4Trans: chunked by 1000 and
			// ANDed with the other filters.
			String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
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

            // ids, accountNames and identityTypeIds accept a comma-separated String or a String[].
            // accountNames and identityTypeIds also skip blank strings and empty arrays.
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
                // identityTypeCodes are resolved through a subquery on TB_B_IDENTITY_TYPE.CODE.
                // The closing '))' ends both the OR group and the subquery.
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
			
			// name and userName are both contains-matches on USER_NAME.
			String name = ObjectUtils.toString(querys.get("name"));
			if(StringUtils.isNotBlank(name)) {
				name = "%" + name + "%";
				sql = sql + " and account.USER_NAME like ? ";
				params.add(name.trim());
			}
			
			// Contains-match on either account name or user name, using two placeholders with the
			// same value.
			String accountAndUserName = ObjectUtils.toString(querys.get("accountAndUserName"));
			if(StringUtils.isNotBlank(accountAndUserName)) {
				accountAndUserName = "%" + accountAndUserName.trim() + "%";
				sql = sql + " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
				params.add(accountAndUserName);
				params.add(accountAndUserName);
			}
			
			// accountName is exact; accountNames above is the list form.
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
			
			// identityTypeName, certificateName, genderName, nationName and addressName are bound
			// without wildcards, so callers supply the pattern. countryName uses '=' and is exact.
			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			if(StringUtils.isNotBlank(identityTypeName)) {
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
            // The start date goes through DateUtils.getMinTime and the end date through
            // DateUtils.getMaxTime before binding; both bounds are inclusive.
            if (StringUtils.isNotBlank(startAccountExpiryDate)) {
                sql = sql + " and account.ACCOUNT_EXPIRY_DATE >= ?";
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
            	// '0' keeps accounts with no expiry date or one from today on; '1' keeps accounts
            	// whose expiry date is before today. Today is the current timestamp passed through
            	// DateUtils.getMinTime.
            	if ("0".equals(isAccountExpiry)) {
            		sql = sql + " and ( account.ACCOUNT_EXPIRY_DATE is null or account.ACCOUNT_EXPIRY_DATE >= ? ) ";
            	}
            	else if ("1".equals(isAccountExpiry)) {
            		sql = sql + " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
            	}
            	Date today = DateUtils.getMinTime(DateUtils.getCurTimestamp());
            	params.add(today);
            }
            
            // '-1' keeps only accounts without an expiry date and binds nothing. '0' keeps expiry
            // dates on or after today, and '1' keeps those before today. Today is DateUtils.today
            // parsed by getDateByStr.
            String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
            if(StringUtils.isNotBlank(accountExpiryState)) {
            	String today = DateUtils.today();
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

			// Certificate matching as in the trans page: the hash column in hash mode, the plain
			// column otherwise, with the number upper-cased and trimmed.
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if(StringUtils.isNotBlank(certificateNumber)) {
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
			
            // accountKeyword is an exact match on account name or user name, unlike the '%'
            // keywords.
            String accountKeyword = ObjectUtils.toString(querys.get("accountKeyword"));
            if (StringUtils.isNotBlank(accountKeyword)) {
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
            
            // numberKeyword contains-matches certificate number or phone number.
            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(numberKeyword)) {
                numberKeyword = "%" + numberKeyword.trim() + "%";
                numberKeyword = numberKeyword.trim();
                sql = sql + " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }
            
            // Here userAndNumberKeyword searches three columns (account name, user name, phone
            // number) and binds three parameters.
            String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(userAndNumberKeyword)) {
                userAndNumberKeyword = "%" + userAndNumberKeyword.trim() + "%";
                userAndNumberKeyword = userAndNumberKeyword.trim();
                sql = sql + " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }
            
            // accountOrgIdDirect and accountOrgIdSub filter the link table without setting
            // hasRefAccountOrganizationWhereClause. They also come after the MAIN_ORG step, so
            // multiOrgRelation does not restrict them.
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
		// Returns the grown text; params has been extended in place.
		return sql;
	}

    /**
     * Appends ' ORDER BY ' and one 'field ASC|DESC' per entry, in the map's insertion order.
     * Example: {account.ACCOUNT_NAME: true, account.STATE: false} gives ' ORDER BY
     * account.ACCOUNT_NAME ASC, account.STATE DESC'. Keys are written into the SQL as given, not
     * bound, and a null Boolean value fails on unboxing.
     */
    private String getOrdersSql(LinkedHashMap<String, Boolean> orders, String sql) {
    	if(orders == null || orders.isEmpty()){
    		return sql;
    	}
    	sql = sql + " ORDER BY ";
    	for (String field : orders.keySet()) {
    		// Every field except the first gets a leading comma; the first is recognized by the
    		// text still ending in ' ORDER BY '.
    		if(!sql.endsWith(" ORDER BY ")){
    			sql += ",";
    		}
			sql += " " + field + " " + (orders.get(field) ? "ASC" : "DESC");
    	}
    	return sql;
    }
    
    /**
     * Validates the required parts and checks that the organization exists. It then defaults
     * isDataCenter to false, trims the name and fills a missing birthday from an 18-character
     * certificate number. Finally it saves and publishes a log event and an AccountInsertedEvent
     * carrying the account as JSON.
     */
    @Override
    @Transactional
	public void createAccount(Account account) {
		if (account == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		if (StringUtils.isBlank(account.getAccountName())) {
			throw new GoaValidateException("账号不能为空");
		}
		if (account.getUser() == null) {
			throw new GoaValidateException("账号【" + account.getAccountName() + "】用户信息不能为空");
		}
		if (account.getIdentityType() == null) {
			throw new GoaValidateException("账号【" + account.getAccountName() + "】身份类型不能为空");
		}
		if (account.getOrganization() == null) {
			throw new GoaValidateException("账号【" + account.getAccountName() + "】所属组织机构不能为空");
		}
		if (account.getActivation() == null) {
			throw new GoaValidateException("账号【" + account.getAccountName() + "】是否激活不能为空");
		}
		if (account.getState() == null) {
			throw new GoaValidateException("账号【" + account.getAccountName() + "】状态不能为空");
		}
		// Only the id of the given organization is used. The stored row is loaded to confirm it
		// exists, and a missing one raises GoaSystemException rather than a validation exception.
		Organization organization = organizationRepository.find(Organization.class, account.getOrganization().getId());
		if (organization == null) {
			throw new GoaSystemException("账号【" + account.getAccountName() + "】所属组织机构不存在");
		}
		
		if (account.getIsDataCenter() == null) {
			account.setIsDataCenter(false);
		}
		
		account.setAccountName(account.getAccountName().trim());
		// 未填生日时从18位证件号中截取
		if(StringUtils.isBlank(account.getBirthday())) {
			String certificateNumber = account.getCertificateNumberRaw();
			// Example: a raw certificate number 'AAAAAA19900101BBBB' has 18 characters, and
			// substring(6, 14) takes characters 7 to 14, giving birthday '19900101'. A number of
			// any other length leaves the birthday blank.
			if(StringUtils.length(certificateNumber) == 18) {
				account.setBirthday(certificateNumber.substring(6, 14));
			}
		}
		
        // save runs before both events, so the JSON in AccountInsertedEvent reflects the saved
        // entity.
        save(account);
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账户" + account.getAccountName()));
		applicationEventPublisher.publishEvent(new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));
	}

    /**
     * Loads the stored account and copies fields from the given one onto it. The given account's
     * isDataCenter flag picks the mode. True copies only state, expiry date and activation among
     * account-level fields. False also replaces identity type and organization and stores
     * isDataCenter false. User fields, birthday and lock state are copied in both modes, and the
     * stored account name is kept and only trimmed.
     */
    @Override
    @Transactional
	public void updateAccount(Account account) {
		if (account == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		if (StringUtils.isBlank(account.getAccountName())) {
			throw new GoaValidateException("账号不能为空");
		}
		if (account.getUser() == null) {
			throw new GoaValidateException("账号【" + account.getAccountName() + "】用户ID不能为空");
		}
		if (account.getIdentityType() == null) {
			throw new GoaValidateException("账号【" + account.getAccountName() + "】身份类型不能为空");
		}
		if (account.getOrganization() == null) {
			throw new GoaValidateException("账号【" + account.getAccountName() + "】所属组织机构不能为空");
		}
		if (account.getActivation() == null) {
			throw new GoaValidateException("账号【" + account.getAccountName() + "】是否激活不能为空");
		}
		if (account.getState() == null) {
			throw new GoaValidateException("账号【" + account.getAccountName() + "】状态不能为空");
		}
		// The id must refer to an existing account; a missing row raises GoaSystemException.
		Account accountUp = findByKey(Account.class, account.getId());
		
		if (accountUp == null) {
			throw new GoaSystemException("账号【" + account.getAccountName() + "】不存在");
		}
		
		// The stored account must still have an organization; this is checked before either mode
		// runs.
		Organization organization = accountUp.getOrganization();
		if (organization == null) {
			throw new GoaSystemException("账号【" + account.getAccountName() + "】原所属组织机构不存在");
		}
		
		// Boolean.TRUE.equals treats a null flag as false, which selects the full-update branch.
		boolean isDataCenter = Boolean.TRUE.equals(account.getIsDataCenter());
		if (isDataCenter) {
			//数据中心的数据只能修改状态、账号过期时间和是否激活
			accountUp.setState(account.getState());
			accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
			accountUp.setActivation(account.getActivation());
		} else {
			// The new organization is loaded by id and must exist before it replaces the stored
			// one.
			Organization newOrganization = organizationRepository.find(Organization.class, account.getOrganization().getId());
			if (newOrganization == null) {
				throw new GoaSystemException("账号【" + account.getAccountName() + "】新所属组织机构不存在");
			}
			
			accountUp.setIdentityType(account.getIdentityType());
			accountUp.setOrganization(newOrganization);
			accountUp.setIsDataCenter(isDataCenter);
			accountUp.setActivation(account.getActivation());
			accountUp.setState(account.getState());
			accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
		}
		
		accountUp.setUser(account.getUser());
		accountUp.setUserUid(account.getUserUid());
		accountUp.setUserName(account.getUserName());
		accountUp.setGender(account.getGender());
		accountUp.setNation(account.getNation());
		accountUp.setCountry(account.getCountry());
		accountUp.setAddress(account.getAddress());
		accountUp.setPhoneNumber(account.getPhoneNumber());
		accountUp.setEmail(account.getEmail());
		
		// The current username and time are recorded as editor in both modes.
		accountUp.setEditAccount(CurrentUserUtil.currentUsername());
		accountUp.setEditTime(new Date());
		
		accountUp.setAccountName(accountUp.getAccountName().trim());
		// The input birthday replaces the stored one. Only when it is blank is it derived from the
		// stored certificate number, using the same 18-character rule as createAccount.
		accountUp.setBirthday(account.getBirthday());
		// 未填生日时从18位证件号中截取
		if(StringUtils.isBlank(accountUp.getBirthday())) {
			String certificateNumber = accountUp.getCertificateNumberRaw();
			if(StringUtils.length(certificateNumber) == 18) {
				accountUp.setBirthday(certificateNumber.substring(6, 14));
			}
		}
		accountUp.setCertificateNumberEnc(accountUp.getCertificateNumber());
		
		// A null lock flag in the input leaves the stored lock state unchanged.
		if (account.getAccountLocked() != null) {
			accountUp.setAccountLocked(account.getAccountLocked());
		}
		
		// merge writes accountUp, and the update event then serializes accountUp rather than the
		// input object.
		getEntityManager().merge(accountUp);
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账户" + account.getAccountName() + "属性"));
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(accountUp.getId(), JSONObject.toJSONString(accountUp)));
	}

    /**
     * Changes one account's state by id. AccountState.valueOf throws IllegalArgumentException for
     * a name outside the enum, so an unknown state stops the call with that exception. A
     * WRITTENOFF account cannot change, and a missing account raises GoaSystemException. Three
     * events follow the merge: the update JSON, a log line, and an AccountStateChangeEvent with
     * the previous state name and the operation type.
     */
    @Override
    @Transactional
	public boolean editState(String id, String state, String operationType) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		if (AccountState.valueOf(state) == null) {
			throw new GoaValidateException("账户状态不能为空");
		}
		if (AccountState.valueOf(state) == null) {
			throw new GoaValidateException("账户状态不存在");
		}
		Account account = findByKey(Account.class, id);
		if (account != null) {
			if ("WRITTENOFF".equals(account.getState().name())) {
				throw new GoaSystemException("账号["+ account.getAccountName() +"]已注销，不可操作！");
			}
			// The old state name is captured before setState, so the change event can report both
			// the old and new state.
			String oldState = account.getState().name();
			account.setState(AccountState.valueOf(state));
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);

			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
	        // The log text uses a special label when the new state is NORMAL, and the enum's
	        // getValue otherwise.
	        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(((state.equals(AccountState.NORMAL.name()))? "解冻变为正常":AccountState.valueOf(state).getValue()) + "账户" + account.getAccountName()));
	        applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));

			return true;
		} else {
			throw new GoaSystemException("查询不到对应的账户信息！");
		}
	}

	/**
	 * Same change as editState(String, ...), but a blank id, a WRITTENOFF account or a missing
	 * account returns false instead of throwing. A state name outside AccountState still throws
	 * from valueOf.
	 */
	@Override
	@Transactional
	public boolean editStateAutoRefresh(String id, String state, String operationType) {
		if (StringUtils.isBlank(id)) {
			return false;
		}
		if (AccountState.valueOf(state) == null) {
			return false;
		}
		Account account = findByKey(Account.class, id);
		if (account != null) {
			if ("WRITTENOFF".equals(account.getState().name())) {
				return false;
			}
			String oldState = account.getState().name();
			account.setState(AccountState.valueOf(state));
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);

			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(((state.equals(AccountState.NORMAL.name()))? "解冻变为正常":AccountState.valueOf(state).getValue()) + "账户" + account.getAccountName()));
			applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Works on an already loaded Account. Besides the WRITTENOFF rule, an inactive account may
	 * only move to WRITTENOFF: target FREEZE raises GoaSystemException, while target WRITTENOFF
	 * passes. The log line uses the enum's getValue, without the NORMAL special case.
	 */
	@Override
	@Transactional
	public boolean editState(Account account, String state, String operationType) {
		if (account == null) {
			throw new GoaValidateException("账户不能为空");
		}
		if (AccountState.valueOf(state) == null) {
			throw new GoaValidateException("账户状态不能为空");
		}
		if (AccountState.valueOf(state) == null) {
			throw new GoaValidateException("账户状态不存在");
		}
		if (!account.getActivation() && !"WRITTENOFF".equals(state.trim().toUpperCase())) {
			throw new GoaSystemException("账号["+ account.getAccountName() +"]未激活，不可操作！");
		}
		if ("WRITTENOFF".equals(account.getState().name())) {
			throw new GoaSystemException("账号["+ account.getAccountName() +"]已注销，不可操作！");
		}
		String oldState = account.getState().name();
		account.setState(AccountState.valueOf(state));
		account.setEditAccount(CurrentUserUtil.currentUsername());
		account.setEditTime(new Date());
		getEntityManager().merge(account);

		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(AccountState.valueOf(state).getValue() + "账户" + account.getAccountName()));
        applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));

		return true;
	}
	
    /**
     * Applies editState to each id in order. These calls go through this, not the Spring proxy, so
     * they run inside this method's transaction and the first failure stops the loop. A null or
     * empty id list raises GoaValidateException.
     */
    @Override
    @Transactional
	public void editStateBatch(List<String> ids, String state, String operationType) {
		if (ids != null && ids.size() > 0) {
			if (AccountState.valueOf(state) == null) {
				throw new GoaValidateException("账户状态不能为空");
			} else if (AccountState.valueOf(state) == null) {
				throw new GoaValidateException("账户状态不存在");
			}
			for (String id : ids) {
				editState(id, state, operationType);
			}
		} else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
    
    @Override
    @Deprecated
    public List<AccountXls> importBatchStateBatch(List<AccountXls> list,
			String state) {
    	if(list != null && list.size()> 0){
    		List<AccountXls> errorList = new ArrayList<AccountXls>();
    		for (AccountXls accountXls : list) {
				try {
					if(accountXls != null && !StringUtils.isBlank(accountXls.getAccountName())){
						Account account = this.findByAccountName(accountXls.getAccountName());
						if(account == null){
							throw new GoaValidateException("账号不存在");
						}
						this.editState(account, state, "MANUAL");
					}else{
						throw new GoaValidateException("账号不能为空");
					}
				} catch (GoaBaseException e) {
					// A row that already carries an error message is neither overwritten nor added
					// to the error list.
					if(StringUtils.isBlank(accountXls.getErrorMsg())){
						accountXls.setErrorMsg(e.getMessage());
						errorList.add(accountXls);
					}
				}
			}
    		return errorList;
    	}else{
    		throw new GoaValidateException("账户Id不能为空");
    	}
	}

    /**
     * Loads the account and delegates to editActivation(Account, Boolean). That overload rejects a
     * null account, so an unknown id ends in a validation error.
     */
    @Override
    @Transactional
	public boolean editActivation(String id, Boolean activation) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		if (activation == null) {
			throw new GoaValidateException("账户是否激活不能为空");
		}
		Account account = findByKey(Account.class, id);
		return editActivation(account, activation);
	}	

	/**
	 * Copies phone and email from the linked User onto the account, sets activation from the
	 * model, merges and publishes. With no linked user nothing changes, yet true is returned. The
	 * id must exist, since the account is used without a null check.
	 */
	@Override
	@Transactional
	public boolean activationAndUpdate(String id, UserModel userModel) {
		Account account = findByKey(Account.class, id);
		User user=account.getUser();
		if(user!=null) {
			
			account.setPhoneNumber(user.getPhoneNumber());
			account.setEmail(user.getEmail());
			account.setActivation(userModel.getActivation());
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
	        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((userModel.getActivation() ? "激活" : "禁用") + "账户" + account.getAccountName()));
		}
		return true;
	}

	/**
	 * For each account id, the linked user is updated through userService (password change and
	 * completed flag) only once, tracked in updateUserIds. Every account is then updated by
	 * activationAndUpdate. Example: ids a1 and a2 of one user U update U once and both accounts.
	 */
	@Override
	@Transactional
	public boolean activationAndUpdateBatch(String[] ids, UserModel userModel) {

		Set<String> updateUserIds = new HashSet<>();
		for (String id : ids) {
			Account account = findByKey(Account.class, id);
			User user=account.getUser();
			if(user!=null) {
				// 同一用户只更新一次
				if(!updateUserIds.contains(user.getId())){
					userService.updateAndchangePassword(user, userModel);
					userService.updateCompleted(user.getId(), userModel.getCompleted());
					updateUserIds.add(user.getId());
				}
				activationAndUpdate(id,userModel);
			}
		}
		
		return true;
	}

	/**
	 * Loads the account and delegates to the Account overload, which rejects a null account.
	 */
	@Override
	@Transactional
	public boolean editActivationAndUpdatePassWord(String id, Boolean activation, String passWord) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		if (activation == null) {
			throw new GoaValidateException("账户是否激活不能为空");
		}
		
		Account account = findByKey(Account.class, id);
		return editActivationAndUpdatePassWord(account, activation, passWord);
	}
	
	/**
	 * Sets activation, records editor and time, merges, then publishes an update event and a log
	 * line whose wording depends on the flag.
	 */
	@Override
	@Transactional
	public boolean editActivation(Account account, Boolean activation) {
		if (account == null) {
			throw new GoaValidateException("账户不能为空");
		}
		if (activation == null) {
			throw new GoaValidateException("账户是否激活不能为空");
		}
		account.setActivation(activation);
		account.setEditAccount(CurrentUserUtil.currentUsername());
		account.setEditTime(new Date());
		getEntityManager().merge(account);
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation ? "激活" : "禁用") + "账户" + account.getAccountName()));
		return true;
	}

	/**
	 * The linked user's password is updated and the account's activation changed only when a user
	 * is linked. The log event is published in both cases.
	 */
	@Override
	@Transactional
	public boolean editActivationAndUpdatePassWord(Account account, Boolean activation, String passWord) {
		if (account == null) {
			throw new GoaValidateException("账户不能为空");
		}
		if (activation == null) {
			throw new GoaValidateException("账户是否激活不能为空");
		}
		User user=account.getUser();
		if(user!=null) {
			userService.updatePassword(user.getId(), passWord);
            account.setActivation(activation);
    		account.setEditAccount(CurrentUserUtil.currentUsername());
    		account.setEditTime(new Date());
    		getEntityManager().merge(account);
    		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		}
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation ? "激活" : "禁用") + "账户" + account.getAccountName()));
		return true;
	}
   
	/**
	 * Activates or deactivates each id through editActivation(String, Boolean). A null flag or an
	 * empty list is rejected before the loop.
	 */
	@Override
	@Transactional
	public void editBatchActivation(List<String> ids, Boolean activation) {
		if (ids != null && ids.size() > 0) {
			if (activation == null) {
				throw new GoaValidateException("账户是否激活不能为空");
			}
			for (String id : ids) {
				editActivation(id, activation);
			}
		} else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	/**
	 * Same loop, delegating to editActivationAndUpdatePassWord(String, ...), so the same password
	 * goes to every linked user.
	 */
	@Override
	@Transactional
	public void editBatchActivationAndUpdatePassWord(List<String> ids, Boolean activation, String passWord) {
		if (ids != null && ids.size() > 0) {
			if (activation == null) {
				throw new GoaValidateException("账户是否激活不能为空");
			}
			for (String id : ids) {
				editActivationAndUpdatePassWord(id, activation, passWord);
			}
		} else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	/**
	 * Import helper that activates each named account. Rows failing with GoaBaseException are
	 * collected with their message, and a row already carrying a message is not added again.
	 */
	@Override
	@Deprecated
	public List<AccountXls> importBatchActivation(List<AccountXls> list) {
		if (list == null || list.size() <= 0) {
			throw new GoaValidateException("账户Id不能为空");
		}
		List<AccountXls> errorList = new ArrayList<AccountXls>();
		for(AccountXls xls : list){
			try{
				if(xls == null || StringUtils.isBlank(xls.getAccountName())){
					throw new GoaValidateException("账号不能为空");
				}
				Account account = findByAccountName(xls.getAccountName());
				if(account == null){
					throw new GoaValidateException("账号不存在");
				}
				editActivation(account, true);
			}catch (GoaBaseException e) {
				if(StringUtils.isBlank(xls.getErrorMsg())){
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			}
		}
		return errorList;
	}

    /**
     * Sets or clears the expiry date; null means no expiry and appears in the log as a fixed label
     * instead of a date. Old and new values are formatted with DateUtils.getShortDateStr before
     * the change, so the log line shows both. The id must exist, since the account is used without
     * a null check.
     */
    @Override
    @Transactional
	public boolean editAccountExpiryDate(String id, Date accountExpiryDate) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}
		Account account = findByKey(Account.class, id);
		String oldDate = "长期有效";
		if(account.getAccountExpiryDate() != null){
			oldDate = DateUtils.getShortDateStr(account.getAccountExpiryDate());
		}
		String newDate = "长期有效";
		if(accountExpiryDate != null){
			newDate = DateUtils.getShortDateStr(accountExpiryDate);
		}
		account.setAccountExpiryDate(accountExpiryDate);
		account.setEditAccount(CurrentUserUtil.currentUsername());
		account.setEditTime(new Date());

		getEntityManager().merge(account);

		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));

		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账号" + account.getAccountName() + "有效期【"
				+ oldDate + "】---->【" + newDate + "】"));
		return true;
	}

    /**
     * Applies editAccountExpiryDate to each id inside this method's transaction; an empty list is
     * rejected.
     */
    @Override
    @Transactional
	public void editBatchAccountExpiryDate(List<String> ids, Date accountExpiryDate) {
		if (ids == null || ids.size() <= 0) {
			throw new GoaValidateException("账户Id不能为空");
		}
		for(String id : ids){
			editAccountExpiryDate(id, accountExpiryDate);
		}
	}

	/**
	 * Import form of the expiry change. Lookup, error collection and the existing-message rule
	 * match importBatchActivation.
	 */
	@Override
	@Deprecated
	public List<AccountXls> importBatchAccountExpiryDate(List<AccountXls> list, Date accountExpiryDate) {
		if (list == null || list.size() <= 0) {
			throw new GoaValidateException("excel信息不能为空");
		}

		List<AccountXls> errorList = new ArrayList<AccountXls>();
		for(AccountXls xls : list){
			try{
				if(xls == null || StringUtils.isBlank(xls.getAccountName())){
					throw new GoaValidateException("账号不能为空");
				}
				Account account = findByAccountName(xls.getAccountName());
				if(account == null){
					throw new GoaValidateException("账号不存在");
				}
				editAccountExpiryDate(account.getId(), accountExpiryDate);
			}catch (GoaBaseException e) {
				if(StringUtils.isBlank(xls.getErrorMsg())){
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			}
		}
		return errorList;
	}

    /**
     * Deletes one account by id unless its isDataCenter flag is true, in which case
     * GoaSystemException is raised.
     */
    @Override
    @Transactional
	public boolean delete(String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}
		Account account = findByKey(Account.class, id);
		if(account.getIsDataCenter()){
			throw new GoaSystemException("该账户信息来源数据中心不可修改！");
		}
		delete(account);
		return true;
	}

    /**
     * Deletes by id without the data-center check that delete(String) performs.
     */
    @Override
    @Transactional
	public boolean deleteByKey(String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}

		Account account = findByKey(Account.class, id);

		this.delete(account);
		return true;
	}

    /**
     * Loads all accounts for the ids and deletes them one by one, stopping with GoaSystemException
     * at the first data-center account. Whether deletions earlier in the loop are rolled back then
     * depends on the transaction's rollback rules for that exception.
     */
    @Override
    @Transactional
	public void deleteByKeys(String[] ids) {
		if(ids==null||ids.length<=0){
			throw new GoaValidateException("ID数组不能为空");
		}
		List<Account> accounts = getDataListByKeys(Account.class, ids);
		if(accounts == null || accounts.size() <= 0) {
			throw new GoaSystemException("查询不到数据");
		}
		for(Account account : accounts) {
			if (account.getIsDataCenter()) {
				throw new GoaSystemException("该账户信息来源数据中心不可修改！");
			}
			this.delete(account);
		}
	}

	/**
	 * Removes one account together with its freeze records, and also the user when this was the
	 * user's only account. It then publishes a delete event with the account as JSON and a log
	 * line naming the operator.
	 */
	private void delete(Account account) {
		List<Account> accounts= null;
		if(account.getUser() != null ) {
			String userId = account.getUser().getId();
			// The user's accounts are counted before the account row is deleted, so a count of 1
			// means this was the only one. Counting afterwards would see 0 and never remove the
			// user.
			accounts =  listAccount(userId);
		}

		Map<String,Object> querys = new HashMap<String, Object>();
		querys.put("accountId", account.getId());
		// Freeze rows are deleted one at a time by their id before the account row.
		List<Map> accountFreezeList = accountFreezeRepository.getAccountFreezeList(querys);
		if(accountFreezeList.size() > 0){
			for(Map map : accountFreezeList){
				String accountFreezeId =String.valueOf(map.get("id"));
				accountFreezeRepository.deleteByKey(AccountFreeze.class, accountFreezeId);
			}
		}

		String opUsername = CurrentUserUtil.currentUsername();
		// super.deleteByKey is the inherited generic delete, distinct from the public
		// deleteByKey(String) of this class.
		super.deleteByKey(Account.class, account.getId());

		// 用户仅剩这一个账户时，连同用户一起删除
		if(accounts != null&&accounts.size() ==1){
			String userId = account.getUser().getId();
			userRepository.deleteByKey(User.class, userId);
		}

		// The event serializes the in-memory entity, which is still readable after its row is
		// gone.
		applicationEventPublisher.publishEvent(new AccountDeletedEvent(account.getId(), JSONObject.toJSONString(account)));

		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("删除账户:" + account.getAccountName() + ", "
				+ "操作用户:" + opUsername));
	}

	/**
	 * 获取组织机构用户数统计
	 */
	@Override
	public List<Map> statOrganizationAccountCountInGroup(String groupId) {
		// Counts a group's accounts per account organization id. groupId is trimmed, so it must be
		// non-null. Grouping on account.organization_id counts each account's own organization,
		// not its link-table organizations.
		List<Object> params = new ArrayList<Object>();
		String sql = " select  account.organization_id as \"organizationId\" , count(*) AS \"userCount\""
				+ "  from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "
				+ " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
				+ " where 1=1 ";
		sql += " and grp.id =? ";
		sql += " group by account.organization_id ";
		params.add(groupId.trim());
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Returns a page of distinct account names matching at most one of three filters (expiry
	 * window, age range or names to exclude). An optional block of attribute filters joined by
	 * 'and' or 'or' is added on top. No ORDER BY is added.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getList(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " +
				"DISTINCT  account.ACCOUNT_NAME \"accountName\" " +
				" FROM " +
				" TB_B_ACCOUNT account " +
				" LEFT JOIN TB_B_IDENTITY_TYPE accountIdentity ON account.IDENTITY_TYPE_ID = accountIdentity.id " +
				" LEFT JOIN TB_B_ORGANIZATION accountOrganization ON account.organization_id = accountOrganization.id " +
				" LEFT JOIN TB_B_DICTIONARY userGender ON account.gender_id = userGender.id " +
				"WHERE " +
				" 1 = 1 ";


		// 根据账户过期时间筛选
		Integer accountExpiryRemainTime = MapBeanUtils.getInteger(querys, "accountExpiryRemainTime");
		// 根据账户过滤合法年龄段
		Integer minAge = MapBeanUtils.getInteger(querys, "minAge");
		Integer maxAge = MapBeanUtils.getInteger(querys, "maxAge");
		//显示未登录账号
		String[] noLoginAccountNames = MapBeanUtils.getStringValues(querys, "noLoginAccountNames");
		// Only one of the three filters applies: accountExpiryRemainTime wins over the age range,
		// which wins over noLoginAccountNames.
		if(accountExpiryRemainTime != null) {
			// -1 keeps expired accounts (expiry date before SYSDATE), and 0 keeps accounts with no
			// expiry date. Any other value N keeps accounts expiring after now and within N days;
			// for N = 7 the bound is now plus 7 days.
			if(accountExpiryRemainTime == -1) {
				sql += " AND account.ACCOUNT_EXPIRY_DATE < SYSDATE ";
			} else if(accountExpiryRemainTime == 0) {
				sql += " AND account.ACCOUNT_EXPIRY_DATE IS NULL ";
			}  else {
				sql += " AND account.ACCOUNT_EXPIRY_DATE > SYSDATE AND account.ACCOUNT_EXPIRY_DATE <= ? ";
				Date date = DateUtils.addDay(new Date(), accountExpiryRemainTime);
				params.add(date);
			}
		} else if(minAge != null && maxAge != null) {
			// Age counts as current year minus birth year plus one, inclusive at both ends. A
			// birth year 20 years before the current year gives 21. Only the year part of the
			// dates is used.
			sql += " AND ( year(now())- year(account.BIRTHDAY) + 1 >= ? and year(now())- year(account.BIRTHDAY) + 1 <= ?) ";
			params.add(minAge);
			params.add(maxAge);
		} else if (noLoginAccountNames != null && noLoginAccountNames.length > 0) {
			List<String> listAccountNames = Arrays.asList(noLoginAccountNames);
			if (listAccountNames != null && listAccountNames.size() > 0) {
				// Excluded names are ANDed as NOT IN chunks inside '(1 = 1 ...)'. 1500 names give
				// chunks of 1000 and 500, and an account is kept only if it appears in neither.
				sql += " and (1 = 1 ";
				int listSize = listAccountNames.size();
				int toIndex = 1000;
				for (int i = 0; i < listAccountNames.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = listAccountNames.subList(i, i + toIndex);

					sql += " and account.ACCOUNT_NAME not in ( ? ) ";
					params.add(splitList);
				}

				sql += ")  ";
			}
		}

		String informationSql = "";

		// type is the connector between attribute filters and is written into the SQL text. Only
		// 'and' or 'or', in any case, are accepted; anything else becomes 'and'.
		String type = MapBeanUtils.getString(querys, "type");
		if (StringUtils.isBlank(type))
			type = "and";
		// type 直接拼入SQL，只允许 and / or
		if (!"and".equalsIgnoreCase(type) && !"or".equalsIgnoreCase(type))
			type = "and";

		type.toUpperCase();

		String[] identityTypeNames = MapBeanUtils.getStringValues(querys, "identityTypeNames");
		if(identityTypeNames != null && identityTypeNames.length > 0){
			// The connector goes before every fragment except the first. Example with type 'or',
			// identityTypeNames and genderName: 'accountIdentity.NAME IN ( ? ) or userGender.NAME
			// = ?'.
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " accountIdentity.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(identityTypeNames));
		}

		String genderName = MapBeanUtils.getString(querys, "genderName");
		if(StringUtils.isNotBlank(genderName)){

			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " userGender.NAME = ? ";
			params.add(genderName);
		}

		String[] organizationNames = MapBeanUtils.getStringValues(querys, "organizationNames");
		if(organizationNames != null && organizationNames.length > 0) {
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " accountOrganization.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(organizationNames));
		}

		String[] accountStates = MapBeanUtils.getStringValues(querys, "accountStates");
		if(accountStates != null && accountStates.length > 0) {
			for(int i = 0; i < accountStates.length; i++){
				// Display labels for the three states are replaced in place by the stored enum
				// names; other values pass through unchanged.
				if("正常".equals(accountStates[i])){
					accountStates[i] = "NORMAL";
				}else if("冻结".equals(accountStates[i])){
					accountStates[i] = "FREEZE";
				}else if("注销".equals(accountStates[i])){
					accountStates[i] = "WRITTENOFF";
				}
			}
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " account.STATE IN ( ? ) ";
			params.add(Lists.newArrayList(accountStates));
		}
		String[] groupNameAnds = MapBeanUtils.getStringValues(querys, "groupNameAnds");
		String[] groupNameOrs = MapBeanUtils.getStringValues(querys, "groupNameOrs");


		String groupSql =  "(SELECT " +
				"   accountGroup.ACCOUNT_ID " +
				"   FROM " +
				"   TB_B_ACCOUNT_GROUP accountGroup " +
				"   LEFT JOIN TB_B_GROUP group1 ON accountGroup.GROUP_ID = group1.ID " +
				"  WHERE 1 = 1 ";
		// groupNameAnds keeps accounts whose memberships match at least as many named groups as
		// names given, via HAVING count >= length. For example, three names bind the list and 3,
		// so an account in all three groups qualifies. groupNameOrs is used only when
		// groupNameAnds is absent and keeps an account in any named group.
		if(groupNameAnds != null && groupNameAnds.length > 0){
			groupSql += " AND group1.NAME IN (?) GROUP BY accountGroup.ACCOUNT_ID HAVING count( accountGroup.ACCOUNT_ID ) >= ? )";
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN " + groupSql;
			params.add(Lists.newArrayList(groupNameAnds));
			params.add(groupNameAnds.length);
		} else if(groupNameOrs != null && groupNameOrs.length > 0) {
			groupSql += " AND group1.NAME IN (?) )";
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN " + groupSql;
			params.add(Lists.newArrayList(groupNameOrs));
		}

		if (StringUtils.isNotBlank(informationSql)) {
			// The attribute block is wrapped in one parenthesis, so an 'or' connector stays inside
			// it and the block is ANDed with the earlier filters.
			sql += "AND ( " + informationSql + " )";
		}
		return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}


	//---------------------------------------------统计区块---------------------------------------------------
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByState() {
		// Counts accounts per state with display labels, largest count first. States other than
		// the three known names show an empty label.
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " +
				" CASE a.STATE " +
				"WHEN ('NORMAL') THEN '正常' " +
				"WHEN 'FREEZE' THEN '冻结' " +
				"WHEN 'WRITTENOFF' THEN '注销' " +
				"ELSE '' " +
				"END \"stat\", " +
				" count( 1 ) \"num\" " +
				"FROM " +
				" TB_B_ACCOUNT a " +
				"WHERE " +
				"1 = 1 " +
				"GROUP BY " +
				"a.STATE " +
				"ORDER BY \"num\" DESC";

		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByLocked() {
		// Counts locked accounts (ACCOUNT_LOCKED = 1) against all other values, largest count
		// first.
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " +
				" CASE a.ACCOUNT_LOCKED " +
				"WHEN 1 THEN '锁定' " +
				"ELSE '未锁定' " +
				"END \"stat\", " +
				" count( 1 ) \"num\" " +
				"FROM " +
				" TB_B_ACCOUNT a " +
				"WHERE " +
				"1 = 1 " +
				"GROUP BY " +
				"a.ACCOUNT_LOCKED " +
				"ORDER BY \"num\" DESC";

		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByActivation() {
		List<Object> params = new ArrayList<Object>();
		// Counts by activation 0 and 1; any other value, including null, shows an empty label.
		String sql = "SELECT " +
				" CASE a.ACTIVATION " +
				"WHEN 0 THEN '未激活' " +
				"WHEN 1 THEN '激活' " +
				"ELSE '' " +
				"END \"stat\", " +
				" count( 1 ) \"num\" " +
				"FROM " +
				" TB_B_ACCOUNT a " +
				"WHERE " +
				"1 = 1 " +
				"GROUP BY " +
				"a.ACTIVATION " +
				"ORDER BY \"num\" DESC";

		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Counts accounts per main organization id, joined to organization names. Optional
	 * organizationId values narrow the result through one IN list. The derived table skips null
	 * organization ids.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByOrganization(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " +
				" o.NAME \"stat\", " +
				" tmp.num \"num\" " +
				"FROM " +
				" ( SELECT a.ORGANIZATION_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.ORGANIZATION_ID is not null GROUP BY a.ORGANIZATION_ID ) tmp, " +
				" TB_B_ORGANIZATION o " +
				"WHERE " +
				"1 = 1 " +
				"AND tmp.stat = o.ID ";
		String[] organizationId = MapBeanUtils.getStringValues(querys, "organizationId");
		if(organizationId != null) {
			sql += " AND o.ID in (?)";
			params.add(Lists.newArrayList(organizationId));
		}
		sql += "ORDER BY \"num\" DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByIdentityType(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		// Same shape as the organization statistic, grouped by identity type.
		String sql = "SELECT " +
				" it.NAME \"stat\", " +
				" tmp.num \"num\" " +
				"FROM " +
				" ( SELECT a.IDENTITY_TYPE_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.IDENTITY_TYPE_ID is not null GROUP BY a.IDENTITY_TYPE_ID ) tmp, " +
				" TB_B_IDENTITY_TYPE it " +
				"WHERE " +
				"1 = 1 " +
				"AND tmp.stat = it.ID ";
		String[] identityTypeId = MapBeanUtils.getStringValues(querys, "identityTypeId");
		if(identityTypeId != null) {
			sql += " AND it.ID in (?)";
			params.add(Lists.newArrayList(identityTypeId));
		}
		sql += "ORDER BY \"num\" DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByAccountExpiryDate() {
		List<Object> params = new ArrayList<Object>();
		// Groups accounts by days left, counting today: expiry date minus today's midnight plus
		// one. An account expiring today counts under 1 and one expiring tomorrow under 2. Past
		// and null expiry dates are excluded.
		String sql = "SELECT " +
				" a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1 \"day\", " +
				" count( 1 ) \"num\" " +
				"FROM " +
				" TB_B_ACCOUNT a " +
				" WHERE " +
				"1 = 1 " +
				"AND ACCOUNT_EXPIRY_DATE IS NOT NULL " +
				" AND ACCOUNT_EXPIRY_DATE >= TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) " +
				"GROUP BY " +
				"(a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1) ";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Loads Account entities, optionally limited to a comma-separated ids string, newest ADD_TIME
	 * first. A null map or blank ids returns every account.
	 */
	@Override
	public List<Account> getAccountList(Map<String, Object> querys){
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT a.*  " +
				" FROM " +
				" TB_B_ACCOUNT a " +
				" where 1=1 ";
		if(querys!=null){
			String ids = MapBeanUtils.getString(querys, "ids");
			if(StringUtils.isNotBlank(ids)){
				List<String> idList = Arrays.asList(ids.split(","));

				sql += " and (1 = 0 ";
				int listSize=idList.size();
				int toIndex=1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000>listSize) { //最后不足1000条时，splitList只取剩余的条数
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or a.id in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
		}

		sql += " ORDER BY a.ADD_TIME desc ";

		return this.getListBySql(Account.class, sql, params.toArray());
	}
}
