/*
 * Reads and writes accounts in a Kingbase database by assembling SQL text with ? placeholders and
 * a parallel parameter list, which the inherited getListBySql, getScrollSqlData, getSqlCount and
 * getSqlEntity helpers then run. Filters come from a loosely typed querys map. Most page queries
 * append AND clauses through getParamsSql, the _opt_v3 pair goes through the SqlCondition list,
 * and the Trans variants parse their own keys; in every case the base query already ends in a
 * where clause. Long lists of ids or names are cut into chunks of at most 1000, each bound as one
 * List parameter to an in (?) inside an OR chain seeded with 1 = 0. Write methods validate input,
 * change the Account entity, save, merge or delete it through the inherited entity manager and
 * announce the change with Spring application events, and the placeholder order in every query
 * must match the order values are added to the parameter list.
 */
package com.mirario.goa.account.repo.kingbase;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.EncodeUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;
import com.mirario.goa.user.repo.UserRepository;
import com.mirario.goa.user.service.UserService;

import java.util.ArrayList;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.mirario.goa.account.repo.cond.AccountExpiry;
import com.mirario.goa.account.repo.cond.AccountNameUserNameLike;
import com.mirario.goa.account.repo.cond.CommonStrEgt;
import com.mirario.goa.account.repo.cond.CommonStrElt;
import com.mirario.goa.account.repo.cond.CommonStrEq;
import com.mirario.goa.account.repo.cond.CommonStrEqCertificateNumber;
import com.mirario.goa.account.repo.cond.CommonStrLike;
import com.mirario.goa.account.repo.cond.CommonStrLikeCertificateNumber;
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
import com.mirario.goa.common.model.PageModel;
import java.util.Arrays;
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
 * SQL text fragments used to build account page queries: the select clause and
 * the from clause with its joins.
 *
 * Builds and runs paged account queries for the Kingbase database, filtered by organization, label or group.
 *
 * Account persistence for Kingbase. Every write publishes events: a system-log event, plus an
 * insert or update event that carries the account as JSON.
 */
@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {

    private static final Logger log = LoggerFactory.getLogger(AccountKingbaseRepository.class);

    /**
     * Used by every write method to publish update, insert, delete, state-change and system-log
     * events once the entity has been saved, merged or removed.
     */
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Used to prove an organization exists on create and update, and to expand one organization id
     * into the id list returned by getAllSubIdListByParentId for subtree filters.
     */
    @Autowired
    private OrganizationRepository organizationRepository;

    /**
     * Supplies the user detail map for findUserAccountList and deletes the user row when its last
     * account is deleted.
     */
    @Autowired
    private UserRepository userRepository;

    /**
     * Returns all label rows of one user in a single call; findUserAccountList then hands them out
     * to accounts by accountId.
     */
    @Autowired
    private AccountLabelRepository accountLabelRepository;

    /**
     * Changes the password and the completed flag of the user during the activation flows.
     */
    @Autowired
    private UserService userService;

    /**
     * Lists and deletes the freeze records of an account before the account row itself is removed.
     */
    @Autowired
    private AccountFreezeRepository accountFreezeRepository;

    /**
     * Returns the organization relation rows of one account, filtered by mainOrg, for the two
     * organization lists built in findUserAccountList.
     */
    @Autowired
    private AccountOrganizationRepository accountOrganizationRepository;

    /**
     * Returns every account row of one user as maps keyed by the quoted aliases, oldest first by
     * ADD_TIME, with no filter on a deleted column. Identity type and organization come through
     * left joins, so an account whose identity type or organization row is missing is still
     * returned, with null codes and names. findUserAccountList uses this list as the base it
     * decorates with labels and organization lists.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> list(String userId){

        // A blank id fails fast with a validation exception before any query runs.
        if (StringUtils.isBlank(userId)) {
            throw new GoaValidateException("\u7528\u6237Id\u4e0d\u80fd\u4e3a\u7a7a");
        }

        List<Object> params = new ArrayList<>();

        // Double-quoted aliases such as "userName" fix the exact key under which each column
        // appears in the result maps; findUserAccountList reads "id" from them.
        String sql = " select account.id as \"id\",  account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  where 1=1    and account.user_id=?  order by account.ADD_TIME asc";

        // Trimmed so stray whitespace from a request does not defeat the equality match on
        // user_id.
        params.add(userId.trim());

        return this.getListBySql(Map.class, sql, params.toArray());

    }


    /**
     * Looks up one account by exact, untrimmed name among rows whose deleted column is 0 and maps
     * account.* to the entity. Blank names are rejected. createAccount stores names trimmed, so a
     * caller passing surrounding spaces will not find the row. The import methods use this to turn
     * each spreadsheet row's account name into an entity.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Account findByAccountName(String accountName) {
        if (StringUtils.isBlank(accountName)) {
            throw new GoaValidateException("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        }

        String sql = "select account.*  from TB_B_ACCOUNT account  where account.deleted = 0    and account.ACCOUNT_NAME=?";
        return this.getSqlEntity(Account.class, sql, new Object[]{accountName});
    }

    /**
     * Entity counterpart of list, with the same user filter and ADD_TIME ordering but mapped to
     * Account objects. The private delete calls it before removing an account to learn how many
     * accounts the user has, the one being deleted included.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Account> listAccount(String userId) {

        if (StringUtils.isBlank(userId)) {
            throw new GoaValidateException("\u7528\u6237Id\u4e0d\u80fd\u4e3a\u7a7a");
        }

        List<Object> params = new ArrayList<>();

        String sql = " select account.*  from TB_B_ACCOUNT account  where 1=1    and account.user_id=?  order by account.ADD_TIME asc";

        params.add(userId.trim());

        return this.getListBySql(Account.class, sql, params.toArray());

    }

    /**
     * Builds one map with key "user" for the user detail map and key "accounts" for the user's
     * accounts, each account map extended with "labels", "partTimeOrganizations" and
     * "communityOrganizations". Labels are fetched once for the whole user and shared out in
     * memory. The two organization lists cost two queries per account, so a user with three
     * accounts costs nine queries: user, accounts, labels and two per account.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Map<String, Object> findUserAccountList(String userId) {

        if (StringUtils.isBlank(userId)) {
            throw new GoaValidateException("\u7528\u6237Id\u4e0d\u80fd\u4e3a\u7a7a");
        }

        Map<String, Object> map = new HashMap<>();

        // The user map is put into the result before it is changed, and it is changed in place, so
        // the certificate-number masking below still appears in the result.
        Map<String, Object> user = userRepository.getUserInfo(userId);
        map.put("user", user);
        // Skipped when the user has no certificate number; the key then keeps whatever getUserInfo
        // returned.
        if (user.get("certificateNumber") != null) {
            // The stored value is decoded through SafetyDataCodecUtil, upper-cased and passed to
            // EncodeUtils.encodeCertificateNumber, and that output replaces the raw value under
            // the same key.
            String certificateNumber = SafetyDataCodecUtil.instance().decode(String.valueOf(user.get("certificateNumber"))).toUpperCase();
            user.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
        }

        // 基础信息
        List<Map> accountList = this.list(userId);
        // 标签信息
        List<Map> labelList = accountLabelRepository.getLabelListByUserId(userId);
        List<Map> listTemp = null;
        // listTemp is recreated for each account, so every account gets its own list, which is
        // empty when no label matches. Reusing one list would hand the same labels to every
        // account.
        for (Map account : accountList) {
            listTemp = new ArrayList<>();
            for (Map label : labelList) {
                // Ids are compared through toString on both sides, so a label matches whatever the
                // value types are. A null id or accountId would throw here.
                if (account.get("id").toString().equals(label.get("accountId").toString())) {
                    listTemp.add(label);
                }
            }

            account.put("labels",listTemp);

            // 兼职身份信息
            Map<String,Object> querys = new HashMap<>();
            // A fresh query map per lookup keeps one lookup's mainOrg from leaking into the next.
            // "0" is the same MAIN_ORG value that the page queries aggregate as part-time
            // organizations.
            querys.put("accountId",MapBeanUtils.getString(account,"id") );
            querys.put("mainOrg","0");

            List<Map> partTimeOrganizationList=accountOrganizationRepository.getAccountOrganizationList(querys);

            account.put("partTimeOrganizations",partTimeOrganizationList);


            // 社区组织信息
            querys = new HashMap<>();
            // Second lookup on the same account with mainOrg "2". The map was rebuilt rather than
            // updated, so only accountId and mainOrg are sent.
            querys.put("accountId",MapBeanUtils.getString(account,"id") );
            querys.put("mainOrg","2");

            List<Map> communityOrganizationList=accountOrganizationRepository.getAccountOrganizationList(querys);

            account.put("communityOrganizations",communityOrganizationList);

        }

        map.put("accounts", accountList);


        return map;
    }

    /**
     * Returns account maps filtered by getParamsSql and ordered by getOrdersSql, without paging.
     * The two inner joins through TB_B_ACCOUNT_ORGANIZATION drop accounts that have no
     * organization relation. Without DISTINCT they repeat an account once per relation row. They
     * also supply the refAccountOrganization and refOrganization aliases that getParamsSql's
     * organization filters refer to.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> getAccountList(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders) {

        List<Object> params = new ArrayList<>();

        String sql = " select account.id as \"id\",  account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  where 1=1 ";

        // getParamsSql only appends " and ..." fragments, which is why the base text ends in where
        // 1=1. It also pushes the matching values onto params in the same order as their
        // placeholders.
        sql = this.getParamsSql(querys, sql, params);

        // Ordering is appended last so that it follows every condition. With null or empty orders
        // nothing is added, and row order is left to the database.
        sql = this.getOrdersSql(orders, sql);

        return this.getListBySql(Map.class, sql, params.toArray());

    }

    /**
     * 用户批量查询，包含用户账号信息,防止in过多问题，使用子查询
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> batchQueryAccountList(AccountRepository.AccountBatchQuery query) {
        // Each non-empty list of the query becomes its own group, and the groups are joined with
        // OR. An account is therefore returned when it matches any id, any name, any secure phone
        // or any secure email. A null or empty query returns an immutable empty list without
        // touching the database.
        if(query != null && !query.isEmpty()) {
            List<Object> params = new ArrayList<>();

            // The partOrg subquery collapses each account's MAIN_ORG = 0 relations into
            // comma-separated strings. XMLAGG joins the pieces, each ending in a comma, in id or
            // name order, and RTRIM removes the final comma, so relations to organizations X and Y
            // give "X,Y". The inner join on TB_B_SAFETY means accounts whose user has no safety
            // row are never returned, and DISTINCT removes duplicate rows the joins may create.
            String sql = " select DISTINCT account.ID as \"id\",  account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\",  account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\",  account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\",  account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\",  account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\",  account.ACCOUNT_NAME as \"accountName\",  account.IDENTITY_TYPE_ID as \"identityTypeId\",  accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\",  account.ORGANIZATION_ID as \"organizationId\",  accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.IS_DATA_CENTER as \"isDataCenter\",  account.ACTIVATION as \"activation\", account.STATE as \"state\",  account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\",  account.BIRTHDAY as \"birthday\",  account.PHONE_NUMBER as \"phoneNumber\",  account.EMAIL as \"email\",  accountUser.IMAGE_URL as \"imageUrl\"  from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID  inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID  left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID  left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID  left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID  left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID  left join TB_B_USER accountUser on account.USER_ID=accountUser.ID  inner join TB_B_SAFETY safety on safety.USER_ID=account.USER_ID  where 1=1 ";

            // Groups are collected here and rendered as " AND ( g1 OR g2 ) ". They combine with
            // each other by OR, but with the base where clause by AND.
            StringJoiner where = new StringJoiner(" OR ", " AND ( ", " ) ");

            if (CollectionUtils.isNotEmpty(query.getAccountIds())) {
                List<String> idList = query.getAccountIds();
                // Seeding the group with 1 = 0 lets every chunk start with or, and keeps the group
                // false unless some chunk matches.
                String tSql = " (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                // Chunking example: 2500 ids give chunks [0,1000) and [1000,2000). Once i + 1000
                // exceeds the size, toIndex becomes 500 for [2000,2500). That produces three "or
                // account.ID in (?)" pieces and three List parameters.
                for (int i = 0; i < idList.size(); i += 1000) {
                  if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                  }
                  // subList returns views over the caller's list, so that list must not be changed
                  // until the query has run.
                  List<String> splitList = idList.subList(i, i + toIndex);
                  tSql += " or account.ID in (?) ";
                  // Each chunk goes in as one List-valued parameter for its single placeholder,
                  // which keeps the placeholder and parameter counts equal.
                  params.add(splitList);
                }
                tSql += ")  ";
                where.add(tSql);
            }

            // Account names use the same 1000-per-chunk OR chain against ACCOUNT_NAME, compared
            // exactly as given.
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
                  tSql += " or account.ACCOUNT_NAME in (?) ";
                  params.add(splitList);
                }
                tSql += ")  ";
                  where.add(tSql);
            }


            if (CollectionUtils.isNotEmpty(query.getSecurePhoneNumbers())) {
                List<String> phoneList = query.getSecurePhoneNumbers();
                // When hash mode is on, the inputs are replaced by their SafetyDataCodecUtil
                // hashes before binding, because SECURE_PHONE is compared directly with the bound
                // values. With hash mode off, the raw numbers are compared.
                if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                    List<String> hashSecurePhoneNumbers = new ArrayList<>();
                    for(String securePhoneNumber : phoneList) {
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
                  tSql += " or safety.SECURE_PHONE in (?) ";
                  params.add(splitList);
                }
                tSql += ")  ";
                where.add(tSql);
            }

            // Emails follow the phone logic: optional hashing, then chunked OR matching against
            // SECURE_EMAIL.
            if (CollectionUtils.isNotEmpty(query.getSecureEmails())) {
                List<String> emailList = query.getSecureEmails();
                if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                    List<String> hashSecureEmails = new ArrayList<>();
                    for(String secureEmail : emailList) {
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
                  tSql += " or safety.SECURE_EMAIL in (?) ";
                  params.add(splitList);
                }
                tSql += ")  ";
                where.add(tSql);
            }

             // The rendered groups are appended after where 1=1. Their parameters were pushed in
             // the same group order as the text.
             sql += where.toString();

            // Sorting by name length before the name itself puts u9 before u10, where plain text
            // order would put u10 first.
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

            return this.getListBySql(Map.class, sql, params.toArray());

        }
        return Collections.emptyList();
    }

    @Deprecated
    private final String ACCOUNT_PAGE_COUNT_CLAUSE = "select count(1) ";

    /**
     * Same column list as the select in getAccountPage; the quoted aliases become the map keys of
     * the page items.
     */
    @Deprecated
    private final String ACCOUNT_PAGE_SELECT_CLAUSE = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" ";

    /**
     * Same joins as getAccountPage. The inner join on certificate type drops accounts with no
     * matching dictionary row, and the relation and label joins can repeat an account, which is
     * why the matching select uses DISTINCT.
     */
    @Deprecated
    private final String ACCOUNT_PAGE_FROM_CLAUSE = "from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID left join TB_B_USER accountUser on account.USER_ID=accountUser.ID  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID = refAccountOrganization.ACCOUNT_ID  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID  left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID  left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";

	// 动态 sql 支持，不过，能不用就不用吧
	private List<SqlCondition> sqlConditions = Arrays.asList(
	    // 非标准查询
		new AccountNameUserNameLike("userKeyword"),
		new AccountNameUserNameLike("accountAndUserName"),
		new NumberKeyword(),
		new UserAndNumberKeyword(),
		new Keyword(),
		new IdentityTypeCodesIn(),
		new IdentityTypeNameLike(),
		new OrgCodesIn(),
		new OrgNameLike(),

      // 字符查询
		new CommonStrLike("name","USER_NAME"),
		new CommonStrLike("userName","USER_NAME"),
		new CommonStrLike("accountName","ACCOUNT_NAME"),
		new CommonStrLike("userNameLike","USER_NAME"),
		new CommonStrLike("accountNameLike","ACCOUNT_NAME"),
		new CommonStrLikeCertificateNumber("certNumberLike", "CERTIFICATE_NUMBER", "CERTIFICATE_NUMBER_HASH"),
		new CommonStrLike("phoneNumberLike","PHONE_NUMBER"),
		new CommonStrEq("id","ID"),
		new CommonStrEq("userId","USER_ID"),
		new CommonStrEq("uid","USER_UID"),
		new CommonStrEq("certificateTypeId","CERTIFICATE_TYPE_ID"),
		new CommonStrEqCertificateNumber("certificateNumber", "CERTIFICATE_NUMBER", "CERTIFICATE_NUMBER_HASH"),
		new CommonStrEq("genderId","GENDER_ID"),
		new CommonStrEq("addressId","ADDRESS_ID"),
		new CommonStrEq("countryId","COUNTRY_ID"),
		new CommonStrEq("nationId","NATION_ID"),
		new CommonStrEq("phoneNumber","PHONE_NUMBER"),
		new CommonStrEq("email","EMAIL"),
		new CommonStrEq("identityTypeId","IDENTITY_TYPE_ID"),
		new CommonStrEq("organizationId","ORGANIZATION_ID"),
		new CommonStrEq("activation","ACTIVATION"),
		new CommonStrEq("state","STATE"),
		new CommonStrEq("isDataCenter","IS_DATA_CENTER"),
		new CommonStrEq("accountLocked","ACCOUNT_LOCKED"),
		new CommonStrEgt("startAccountExpiryDate","ACCOUNT_EXPIRY_DATE"),
		new CommonStrElt("endAccountExpiryDate","ACCOUNT_EXPIRY_DATE"),
		new AccountExpiry(),

		// 字符串列表查询
		new CommonStrsIn("ids","ID"),
		new CommonStrsIn("identityTypeIds","IDENTITY_TYPE_ID"),
		new CommonStrsIn("organizationIds","ORGANIZATION_ID"),
		new CommonStrsIn("accountNames", "ACCOUNT_NAME"),

      // 混查
		new PartTimeOrgIdsIn(),
		new LabelIdsIn()
	);


	/**
	 * Deprecated page query. Three keyword filters are built into whereClause first, getParamsSql
	 * then appends the remaining filters, and the result is ordered and paged by getScrollSqlData.
	 * The parameters line up because the whereClause text comes before getParamsSql's text and its
	 * values were added to params first.
	 */
	@Override
	@Deprecated
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
		List<Object> params = new ArrayList<>();
		// Starts with 1=1 so that every keyword clause, and getParamsSql's fragments after them,
		// can begin with and.
		String whereClause = "where 1=1 ";
		if(querys != null) {
			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
			// Blank or missing keywords add nothing. A value " li " becomes "%li%" and is bound
			// twice: once for the account name and once for the user name.
			if(StringUtils.isNotBlank(userKeyword)){
				userKeyword = "%" + userKeyword.trim() + "%";
				// This second trim leaves the value unchanged, because it now begins and ends with
				// %.
				userKeyword = (userKeyword).trim();
				whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
				params.add(userKeyword);
				params.add(userKeyword);
			}

			String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
			// numberKeyword searches CERTIFICATE_NUMBER and PHONE_NUMBER by substring, binding the
			// same pattern twice.
			if(StringUtils.isNotBlank(numberKeyword)){
				numberKeyword = "%" + numberKeyword.trim() + "%";
				numberKeyword = (numberKeyword).trim();
				whereClause += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
				params.add(numberKeyword);
				params.add(numberKeyword);
			}

			String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
			// userAndNumberKeyword spans four columns, so the pattern is bound four times, in the
			// column order of the clause.
			if(StringUtils.isNotBlank(userAndNumberKeyword)){
				userAndNumberKeyword = "%" + userAndNumberKeyword.trim() + "%";
				userAndNumberKeyword = (userAndNumberKeyword).trim();
				whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
			}
		}
		// Same columns as ACCOUNT_PAGE_SELECT_CLAUSE and same joins as ACCOUNT_PAGE_FROM_CLAUSE.
		// whereClause is concatenated last, so the keyword conditions follow where 1=1. DISTINCT
		// is needed because the relation and label joins multiply rows per account.
		String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" from TB_B_ACCOUNT account " +
				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join ( " +
				" SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds," +
				" TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames " +
				"  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
				"  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID" +
				" inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID" +
				" inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID" +
				" left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID" +
				" left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID" +
				" left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID" +
				" left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID" +
				" left join TB_B_USER accountUser on account.USER_ID=accountUser.ID " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID = refAccountOrganization.ACCOUNT_ID " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " + whereClause;
		// getParamsSql returns the text unchanged for a null map, so a call without any filters
		// still works.
		sql = getParamsSql(querys, sql, params);

		// Caller-supplied orders replace the default name-length ordering entirely rather than
		// adding to it.
		if(orders != null && !orders.isEmpty()){
			sql = getOrdersSql(orders, sql);
		}else{
			sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		}
		
		// Only the SQL text is logged, not the bound values.
		log.debug("sql: {}", sql);
		
		// skipTotalCount is passed through to the paging helper. The array is sized to params, so
		// the values keep their order.
		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));
		return pageModel;
	}

	/**
	 * Count counterpart of getAccountPage. It uses identical keyword handling, joins and
	 * getParamsSql filters but no ordering. The full DISTINCT select is handed to getSqlCount, so
	 * the count collapses rows the same way the page does.
	 */
	@Override
	@Deprecated
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getAccountTotalCount(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String whereClause = "where 1=1 ";
		if(querys != null) {
			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
			if(StringUtils.isNotBlank(userKeyword)){
				userKeyword = "%" + userKeyword.trim() + "%";
				userKeyword = (userKeyword).trim();
				whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
				params.add(userKeyword);
				params.add(userKeyword);
			}

			String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
			if(StringUtils.isNotBlank(numberKeyword)){
				numberKeyword = "%" + numberKeyword.trim() + "%";
				numberKeyword = (numberKeyword).trim();
				whereClause += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
				params.add(numberKeyword);
				params.add(numberKeyword);
			}

			String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
			if(StringUtils.isNotBlank(userAndNumberKeyword)){
				userAndNumberKeyword = "%" + userAndNumberKeyword.trim() + "%";
				userAndNumberKeyword = (userAndNumberKeyword).trim();
				whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
			}
		}
		// Kept identical to getAccountPage's query text so that count and page agree; a change to
		// one must be made to the other as well.
		String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" from TB_B_ACCOUNT account " +
				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join ( " +
				" SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds," +
				" TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames " +
				"  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
				"  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID" +
				" inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID" +
				" inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID" +
				" left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID" +
				" left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID" +
				" left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID" +
				" left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID" +
				" left join TB_B_USER accountUser on account.USER_ID=accountUser.ID " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID = refAccountOrganization.ACCOUNT_ID " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " + whereClause;

		sql = getParamsSql(querys, sql, params);
		
		log.debug("sql: {}", sql);
		
		return getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	/**
	 * Two-step page query. Step one selects only ACCOUNT_NAME from TB_B_ACCOUNT, without joins,
	 * filtered by the SqlCondition list, and pages over those names. Step two loads the full rows
	 * for just the names on that page through findByAccountNames. Keyword searches that need OR
	 * across columns are rewritten by expandUnion into a union of single-condition selects. The
	 * total count comes from step one, the items from step two.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage_opt_v3(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
		List<Object> params = new ArrayList<>();

		// 1. 查询满足条件的账号名
		String sql;
		// Three paths: no filters at all; filters with none of the five OR-style keywords, where
		// one select with an AND-only where clause is enough; and keyword queries, which are
		// expanded into a union.
		if (MapUtils.isEmpty(querys)) {
			// 无查询条件
			sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildOrderBy2(orders);
		} else if (! containOrCondition(querys)) {
			// 有查询条件，但是非or条件
			sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
			// Caller orders, or the length-then-name default, apply in both non-union paths.
			sql += buildOrderBy2(orders);
		} else {
			// 含or条件，展开为union查询
			sql = expandUnion(querys, params);
			// union already removes duplicate names, so an account matched by both its account
			// name and its user name is counted once. The outer select restores the
			// length-then-name order because the union itself is unordered. The caller's orders
			// are not applied on this path.
			sql = "SELECT \"accountName\" FROM (" + sql + ") ORDER BY length(\"accountName\"), \"accountName\"";
		}
		// expandUnion filled params branch by branch, in the same order in which the branches
		// appear in the text.
		log.debug("sql: {}", sql);
		// Paging, and the total unless skipped, apply to this single-column name list.
		PageModel<Map> accountNamesRaw = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

		// 2. 提取所有账号名，再查询完整数据
		List<String> accountNames = accountNamesRaw.getItems()
			.stream()
			.map(raw -> raw.get("accountName"))
			.map(pad -> StringUtils.trim((String) pad))
			.collect(Collectors.toList());

		// Names were trimmed with StringUtils.trim, which maps null to null. Rows from an IN query
		// come back in no particular order, so findByAccountNames sorts them by length then name.
		// When the caller passed custom orders, page membership follows those orders, but the rows
		// on the page are still re-sorted this way.
		List<Map> dataMapList = findByAccountNames(accountNames);

		// The total from step one is paired with the items from step two. pageIndex and pageSize
		// are echoed back unchanged.
		return new PageModel<>(accountNamesRaw.getTotalCount(), dataMapList, pageIndex, pageSize);
	}

	/**
	 * Counts the same name set that getAccountPage_opt_v3 pages over, using the same three paths.
	 * Only a from clause with its where is built, as in statAccountCount, and that is handed to
	 * getSqlCount.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getAccountTotalCount_opt_v3(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();

		String sql;
		if (MapUtils.isEmpty(querys)) {
			// 无查询条件
			sql = "from TB_B_ACCOUNT account";
		} else if (! containOrCondition(querys)) {
			// 有查询条件，但是非or条件
			sql = "from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
		} else {
			// The union is wrapped as the derived table tmp_count. The count therefore covers
			// distinct names across all branches rather than the sum of branch sizes.
			sql = "from (" + expandUnion(querys, params) + ") tmp_count";
		}

		log.debug("sql: {}", sql);

		return getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	/**
	 * Deprecated ordering helper whose default sorts on ACCOUNT_NAME_PAD instead of length then
	 * name.
	 */
	@Deprecated
	private String buildOrderBy1(LinkedHashMap<String, Boolean> orders) {
		String sql = "";
		if(orders != null && !orders.isEmpty()){
			sql = getOrdersSql(orders, sql);
		} else {
			sql += " ORDER BY account.ACCOUNT_NAME_PAD ";
		}
		return sql;
	}

	/**
	 * Builds only an ORDER BY suffix: the caller's orders via getOrdersSql, otherwise length then
	 * name. Starting from an empty string, orders {account.ADD_TIME: false} give " ORDER BY
	 * account.ADD_TIME DESC".
	 */
	private String buildOrderBy2(LinkedHashMap<String, Boolean> orders) {
		String sql = "";
		if(orders != null && !orders.isEmpty()){
			sql = getOrdersSql(orders, sql);
		} else {
			sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		}
		return sql;
	}

	/**
	 * Reports whether any of the five keyword keys that expandUnion knows how to split holds a
	 * non-blank value. A key present with a blank value does not count, so such a query takes the
	 * plain AND path.
	 */
	private boolean containOrCondition(Map<String, Object> querys) {
		boolean hasCondition = false;
		if (querys.containsKey("userKeyword")) {
			String userKeyword = MapUtils.getString(querys, "userKeyword");
			if(StringUtils.isNotBlank(userKeyword)){
				hasCondition = true;
			}
		}
		if (querys.containsKey("numberKeyword")) {
			String numberKeyword = MapUtils.getString(querys, "numberKeyword");
			if(StringUtils.isNotBlank(numberKeyword)){
				hasCondition = true;
			}
		}
		if (querys.containsKey("userAndNumberKeyword")) {
			String userAndNumberKeyword = MapUtils.getString(querys, "userAndNumberKeyword");
			if(StringUtils.isNotBlank(userAndNumberKeyword)){
				hasCondition = true;
			}
		}
		if (querys.containsKey("keyword")) {
			String keyword = MapUtils.getString(querys, "keyword");
			if(StringUtils.isNotBlank(keyword)){
				hasCondition = true;
			}
		}
		if (querys.containsKey("accountAndUserName")) {
			String keyword = MapUtils.getString(querys, "accountAndUserName");
			if(StringUtils.isNotBlank(keyword)){
				hasCondition = true;
			}
		}
		return hasCondition;
	}

	/**
	 * 关键字查询时，将关键字展开为多个条件，各条件分别查询账户名后用 union 合并
	 * @param querys
	 * @param params
	 * @return
	 */
	private String expandUnion(Map<String, Object> querys, List<Object> params) {
		///参数： accountNameLike, userNameLike, identityTypeNameLike, orgNameLike
	  if(querys.containsKey("keyword")){
	  	// Only the first key found in the order keyword, userKeyword, numberKeyword,
	  	// userAndNumberKeyword, accountAndUserName is expanded; later ones stay in the map and
	  	// become AND filters in every branch. A present but blank key also ends the chain: keyword
	  	// "" with userKeyword "li" falls to the single select at the end, where userKeyword is
	  	// applied as an ordinary condition.
	  	Map<String, Object> newQuerys = new HashMap<>(querys);
	  	String keyword = MapUtils.getString(newQuerys, "keyword");
	    if(StringUtils.isNotBlank(keyword)) {
		    // Removing the keyword from the copy keeps the caller's map intact. It also stops any
		    // condition that reads this key from applying it again inside each branch.
		    newQuerys.remove("keyword");
		    // Example: keyword "li" yields four selects. Each has one of accountNameLike,
		    // userNameLike, identityTypeNameLike or orgNameLike set to "li", and they are joined
		    // by union.
		    return buildUnionSql(new String[] {
				    "accountNameLike",
				    "userNameLike",
				    "identityTypeNameLike",
				    "orgNameLike"
		    }, keyword, newQuerys, params);
	    }
    } else if(querys.containsKey("userKeyword")){
		  Map<String, Object> newQuerys = new HashMap<>(querys);
		  String keyword = MapUtils.getString(newQuerys, "userKeyword");
		  if(StringUtils.isNotBlank(keyword)) {
			  // userKeyword expands to an account-name branch and a user-name branch.
			  newQuerys.remove("userKeyword");
			  return buildUnionSql(new String[] {
					  "accountNameLike",
					  "userNameLike"
			  }, keyword, newQuerys, params);
		  }
	  } else if(querys.containsKey("numberKeyword")){
		  Map<String, Object> newQuerys = new HashMap<>(querys);
		  String keyword = MapUtils.getString(newQuerys, "numberKeyword");
		  if(StringUtils.isNotBlank(keyword)) {
			  // numberKeyword expands to a certificate-number branch and a phone-number branch.
			  newQuerys.remove("numberKeyword");
			  return buildUnionSql(new String[] {
					  "certNumberLike",
					  "phoneNumberLike"
			  }, keyword, newQuerys, params);
		  }
	  } else if(querys.containsKey("userAndNumberKeyword")){
		  Map<String, Object> newQuerys = new HashMap<>(querys);
		  String keyword = MapUtils.getString(newQuerys, "userAndNumberKeyword");
		  if(StringUtils.isNotBlank(keyword)) {
			  // userAndNumberKeyword expands to phone, account-name and user-name branches, three
			  // in all.
			  newQuerys.remove("userAndNumberKeyword");
			  return buildUnionSql(new String[] {
					  "phoneNumberLike",
					  "accountNameLike",
					  "userNameLike"
			  }, keyword, newQuerys, params);
		  }
	  } else if(querys.containsKey("accountAndUserName")){
		  Map<String, Object> newQuerys = new HashMap<>(querys);
		  String keyword = MapUtils.getString(newQuerys, "accountAndUserName");
		  if(StringUtils.isNotBlank(keyword)) {
			  // accountAndUserName expands like userKeyword, to account-name and user-name
			  // branches.
			  newQuerys.remove("accountAndUserName");
			  return buildUnionSql(new String[] {
					  "accountNameLike",
					  "userNameLike"
			  }, keyword, newQuerys, params);
		  }
	  }
		// Fallback when the first key found was blank, or when none of the keys exist: one select
		// over the unmodified query map.
		return "select account.ACCOUNT_NAME as \"accountName\" from " +
				"TB_B_ACCOUNT account " + buildWhereClause(querys, params);
	}

	/**
	 * Builds one select per name, with that name temporarily set to paramValue, and joins them by
	 * union. Every other filter in querys is repeated in each branch. Its values are added to
	 * params again for each branch, which matches the repeated placeholders.
	 */
	private String buildUnionSql(String[] newParamNames, Object paramValue, Map<String, Object> querys, List<Object> params) {
		String unionSql = "";
		for(int i=0;i<newParamNames.length;i++){
			String newParamName = newParamNames[i];

			// Overwrites any value already stored under this name in the copy. After the removal
			// below, that key is gone for the remaining branches too.
			querys.put(newParamName, paramValue);

			unionSql += "select account.ACCOUNT_NAME as \"accountName\" from " +
					"TB_B_ACCOUNT account " + buildWhereClause(querys, params);

			// Removed right after its branch so the next branch never carries this branch's key.
			querys.remove(newParamName);

			// union goes between branches only, never after the last one.
			if (i != newParamNames.length - 1) {
				unionSql += " union ";
			}
		}

		return unionSql;
	}

	// 依次拼接各 SqlCondition 根据查询参数生成的条件
	private String buildWhereClause(Map<String, Object> querys, List<Object> paramsCollector) {
		// A null or empty map returns just the 1=1 clause, without consulting any condition.
		String whereClause = " where 1=1 ";
		if(MapUtils.isEmpty(querys)) {
			return whereClause;
		}

		// sqlConditions is walked in list order. That order fixes both the order of the clauses
		// and the order in which each condition's values land in paramsCollector, and the two
		// always move together.
		for (SqlCondition sqlCondition : sqlConditions) {
			whereClause += sqlCondition.buildCondition(querys, paramsCollector);
		}
		return whereClause;
	}

	/**
	 * Loads the full display rows for a set of account names, adding aggregated part-time
	 * organizations and labels, and returns them sorted by name length then name. A null or empty
	 * list returns an empty list without a query.
	 */
	private List<Map> findByAccountNames(List<String> accountNames){
		if(CollectionUtils.isEmpty(accountNames)){
			return Collections.emptyList();
		}

		// The al subquery aggregates label ids and names per account, like partOrg. Because type =
		// 1 sits in the left join condition, labels of other types still add their LABEL_ID to
		// labelIds but contribute no name. The inner joins on organization, identity type and
		// certificate type drop accounts that lack those rows.
		String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", " +
				"account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", " +
				"account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", " +
				"account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", " +
				"account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", " +
				"account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", " +
				"account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", " +
				// 兼职单位信息
				" partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", " +
				" partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", " +
				// 标签信息
				"al.labelIds \"labelIds\", al.labelNames \"labelNames\", " +
				"account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", " +
				"account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", " +
				"account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" " +
				"from TB_B_ACCOUNT account " +
				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join (" +
				"  SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  " +
				" FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
				" WHERE ao.MAIN_ORG = 0" +
				" GROUP by ao.ACCOUNT_ID " +
				") partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join (" +
				"  SELECT al.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames  " +
				" FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1" +
				" GROUP by al.ACCOUNT_ID " +
				") al ON account.ID = al.ACCOUNT_ID " +
				"inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
				"inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " +
				"left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
				"left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
				"left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
				"left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
				"left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";

		List<Object> params = new ArrayList<>();
		// Seeded with 1 = 0 so each chunk can add "or account.ACCOUNT_NAME IN (?)". 1500 names
		// give two pieces, of 1000 and 500.
		sql = sql + " where (1 = 0 ";

		// 账户名按每1000个一组拆分成多个 IN 条件
		int listSize = accountNames.size();
		int toIndex = 1000;
		for (int i = 0; i < accountNames.size(); i += 1000) {
			if (i + 1000 > listSize) {
				toIndex = listSize - i;
			}
			List<String> splitList = accountNames.subList(i, i + toIndex);
			sql += " or account.ACCOUNT_NAME IN (?) ";

			params.add(splitList);

		}
		sql += ")  ";

		// Bound as List parameters, one per chunk, in chunk order.
		List<Map> mapRawList = getListBySql(Map.class, sql, params.toArray(new Object []{}));

		// 按accountName长度从短到长排序，长度相同时按字符串排序
		mapRawList.sort((o1, o2) -> {
			// Shorter names come first, then text order, mirroring the length-then-name SQL order:
			// "bob", "al" and "amy" sort to "al", "amy", "bob". StringUtils.length treats a null
			// name as length 0, and CompareToBuilder places null before non-null.
			String a1 = (String)o1.get("accountName");
			String a2 = (String)o2.get("accountName");
			return new CompareToBuilder().append(StringUtils.length(a1), StringUtils.length(a2)).append(a1, a2).build();
		});

		return mapRawList;
	}

	/**
	 * 统计账户数量
	 * @param querys
	 * @return
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int statAccountCount(Map<String, Object> querys) {
		// querys is read without a null check, so callers must pass a map. Missing keys become ""
		// through ObjectUtils.toString and are skipped.
		List<Object> params = new ArrayList<Object>();

		// Only a from/where text is built, as in getAccountTotalCount_opt_v3, and that is what
		// getSqlCount receives.
		String sql = " FROM TB_B_ACCOUNT account WHERE 1 = 1 ";

		String startTime =  ObjectUtils.toString(querys.get("startTime"));
		if( StringUtils.isNotBlank(startTime)){
			// Both time bounds are inclusive. They are parsed from the trimmed string by
			// DateUtils.getDateByStr, so the accepted format is whatever that helper parses.
			sql += " and account.ADD_TIME >= ? ";
			Date d = DateUtils.getDateByStr(startTime.trim());
			params.add(d);

		}

		String endTime = ObjectUtils.toString(querys.get("endTime"));
		if( StringUtils.isNotBlank(endTime)){
			sql += " and account.ADD_TIME <= ? ";
			Date d = DateUtils.getDateByStr(endTime.trim());
			params.add(d);

		}

		String year = MapBeanUtils.getString(querys, "year");
		if( StringUtils.isNotBlank(year) ){
			// The year filter compares the four-character string from to_char with the bound
			// value, so the year must be given as four digits to match. It combines with the time
			// bounds by AND.
			sql += " and to_char( account.ADD_TIME, 'YYYY' ) = ?";
			params.add(year);
		}

		log.debug("sql: {}", sql);

		return getSqlCount(sql, params.toArray(new Object[params.size()]));

	}

	private final String ACCOUNT_PAGE_COUNT_CLAUSE_4_BIZ = "select count(1) ";
	/**
	 * Lean column list for the business page: no DISTINCT, no part-time or label aggregates, and
	 * no email or image.
	 */
	private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ = "select account.ID as \"id\", account.GENDER_ID as \"genderId\", " +
			"userGender.NAME as \"genderName\", " +
			"account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", " +
			"account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", " +
			"account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", " +
			"account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", " +
			"account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", " +
			"account.PHONE_NUMBER as \"phoneNumber\" ";


	/**
	 * Inner joins only keep accounts that have an organization relation, a primary organization,
	 * an identity type and a certificate type row. The relation join repeats an account once per
	 * relation, and the select has no DISTINCT to collapse those repeats.
	 */
	private final String ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ = "from TB_B_ACCOUNT account " +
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
	 * Page query over the lean business columns: keyword clauses first, then getParamsSql filters,
	 * then caller orders or length-then-name, paged by getScrollSqlData. pageIndex and pageSize
	 * are unboxed with intValue, so both must be non-null here.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Biz(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {

		String sql;
		List<Object> params = new ArrayList<Object>();

		String whereClause = "where 1=1 ";

		if(querys != null){

			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");

			if (StringUtils.isNotBlank(userKeyword)) {

				// The pattern is trimmed once after wrapping, so " li " becomes "%li%".
				userKeyword = ("%" + userKeyword.trim() + "%").trim();

				whereClause += " and ( account.ACCOUNT_NAME like ?"
						+ " OR account.USER_NAME like ?"
						+" )";
				params.add(userKeyword);
				params.add(userKeyword);
			}

			String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
			if (StringUtils.isNotBlank(numberKeyword)) {
				numberKeyword = ("%" + numberKeyword.trim() + "%").trim();

				whereClause += " and ( account.CERTIFICATE_NUMBER like ?"
						+ " OR account.PHONE_NUMBER like ?"
						+" )";
				params.add(numberKeyword);
				params.add(numberKeyword);
			}

			String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
			if (StringUtils.isNotBlank(userAndNumberKeyword)) {
				userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();

				whereClause += " and ( account.ACCOUNT_NAME like ?"
						+ " OR account.USER_NAME like ?"
						+ " OR account.CERTIFICATE_NUMBER like ?"
						+ " OR account.PHONE_NUMBER like ?"
						+" )";
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
			}

		}

		// Keyword conditions sit right after where 1=1 and before getParamsSql's fragments,
		// matching the order in which their values entered params.
		sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
		sql = getParamsSql(querys, sql, params);

		if(orders != null && !orders.isEmpty()) {
			sql = getOrdersSql(orders, sql);
		} else {
			sql = sql + " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		}

		log.debug("sql: {}", sql);

		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), skipTotalCount, sql, params.toArray(new Object[params.size()]));

		return pageModel;
	}

	/**
	 * Count form of getAccountPage4Biz, with the same where clause and filters but no ordering.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getAccountTotalCount4Biz(Map<String, Object> querys) {

		String sql;
		List<Object> params = new ArrayList<Object>();

		String whereClause = "where 1=1 ";

		if(querys != null){

			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");

			if (StringUtils.isNotBlank(userKeyword)) {

				userKeyword = ("%" + userKeyword.trim() + "%").trim();

				whereClause += " and ( account.ACCOUNT_NAME like ?"
						+ " OR account.USER_NAME like ?"
						+" )";
				params.add(userKeyword);
				params.add(userKeyword);
			}

			String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
			if (StringUtils.isNotBlank(numberKeyword)) {
				numberKeyword = ("%" + numberKeyword.trim() + "%").trim();

				whereClause += " and ( account.CERTIFICATE_NUMBER like ?"
						+ " OR account.PHONE_NUMBER like ?"
						+" )";
				params.add(numberKeyword);
				params.add(numberKeyword);
			}

			String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
			if (StringUtils.isNotBlank(userAndNumberKeyword)) {
				userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();

				whereClause += " and ( account.ACCOUNT_NAME like ?"
						+ " OR account.USER_NAME like ?"
						+ " OR account.CERTIFICATE_NUMBER like ?"
						+ " OR account.PHONE_NUMBER like ?"
						+" )";
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
			}

		}

		sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
		sql = getParamsSql(querys, sql, params);

		log.debug("sql: {}", sql);

		return getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

    /**
     * Same select list as the inline SQL in getAccountPage4Trans. It adds certificate type,
     * certificate number and name-spelling columns to the general page columns.
     */
    private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_TRANS
        = "select DISTINCT " +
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
        " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", " + // 兼职机构id
        " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", " + // 兼职机构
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
     * Same from clause as the inline SQL in getAccountPage4Trans. The relation and label joins at
     * the end provide refAccountOrganization, refOrganization, refAccountLabel and refLabel for
     * the filters.
     */
    private final String ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS
        = "from TB_B_ACCOUNT account " +
        " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
        " left join ( " +
        " SELECT ao.ACCOUNT_ID," +
        "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds," +
        " TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames" +
        "   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID" +
        " ) partOrg ON account.ID = partOrg.ACCOUNT_ID" +
        " inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID" +
        " inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID" +
        " left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID" +
        " left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID" +
        " left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID" +
        " left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID" +
        " left join TB_B_USER accountUser on account.USER_ID=accountUser.ID " +
        // 机构和标签关联
        " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID " +
        " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
        " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
        " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " ;
	
	/**
	 * Page query that parses its own filters instead of calling getParamsSql. It is always ordered
	 * by name length then name and always counts the total. Organization filters depend on
	 * multiOrgRelation: "2" lets any organization relation match, while any other value limits
	 * each organization filter to relation rows with MAIN_ORG = 1. Every other key adds an AND
	 * condition when non-blank, and its value is pushed onto params at the same time.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Trans(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		String whereClause = "where 1=1 ";
		// Built inline with whereClause at the end, so every filter below is appended with a
		// leading and.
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

		if(querys != null){
			
			String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));// 多机构关系：2-任一任职机构，其他（默认）-主岗机构
			if("2".equals(multiOrgRelation)){
				
				String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));//查询机构ID（查询包括子级）
				if(StringUtils.isNotBlank(organizationIdAllSub)){
					List<String> idList = new ArrayList<String>();
					// getAllSubIdListByParentId fills and returns the id list for the given
					// organization. If it comes back empty, the group reduces to (1 = 0 ) and no
					// account matches.
					idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);

					sql += " and (1 = 0 ";
					int listSize = idList.size();
					int toIndex=1000;
					for(int i=0;i<idList.size();i+=1000){
						if(i+1000>listSize){
							toIndex=listSize-i;
						}
						List<String> splitList=idList.subList(i, i+toIndex);
						// Compared on refAccountOrganization, so on this path any relation of the
						// account counts, not just the primary organization column.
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
					
					// A single trimmed value bound to in (?) acts as an equality test on the
					// organization code.
					sql += " and refOrganization.CODE in (?) ";
					params.add(organizationCode.trim());
				}	
				
				String organizationName = ObjectUtils.toString(querys.get("organizationName"));//查询机构名称
				if(StringUtils.isNotBlank(organizationName)){
					// Wrapped in % for a substring match. The trim after wrapping has no spaces
					// left to remove, since the value now starts and ends with %.
					organizationName = "%" + organizationName.trim() + "%";
					sql += " and refOrganization.NAME like ? ";
					params.add(organizationName.trim());
				}				
			} else {				
				String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));//查询机构ID（查询包括子级）
				if(StringUtils.isNotBlank(organizationIdAllSub)){
					List<String> idList = new ArrayList<String>();
					idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);

					// MAIN_ORG = 1 is written once before the group, so the subtree ids only match
					// the account's main relation row.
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
					// Each organization condition on this path carries its own MAIN_ORG = 1, so
					// they all target the same main relation row.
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
			
			// labelIds and labelIdsOfAccount build the same clause on refAccountLabel.LABEL_ID,
			// and when both are given they are ANDed. An empty array still adds (1 = 0 ) and
			// matches nothing, while a null one adds no filter.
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
			
			// Label codes are matched through refLabel, which the from clause joins only for
			// labels of type 1, so codes of other label types never match.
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

						
			// The remaining scalar filters are trimmed and bound one value per placeholder. Those
			// using like get % around them, except identityTypeName, which is bound as given, so
			// the caller supplies any wildcards.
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
				sql += " and account.USER_NAME like ? ";
				params.add("%" + name.trim() + "%");
			}
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));//查询证件类型
			if(StringUtils.isNotBlank(certificateTypeId)){
				sql += " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			// certificateCode and certificateName filter on the certificate-type dictionary row
			// joined as userCertificateType, not on the certificate number.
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
			// In hash mode the number is upper-cased, trimmed and hashed through
			// SafetyDataCodecUtil, then compared with certificate_number_hash. Otherwise the
			// upper-cased, trimmed number is compared with certificate_number directly.
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));//查询证件号码
			if(StringUtils.isNotBlank(certificateNumber)){
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql += " and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				} else {
					sql += " and account.certificate_number =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}
			// Gender, nation, country and address each support three filters: an id on the account
			// column, a code equality and a name substring on the joined dictionary row.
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
			
			// userIds accepts a comma-separated string or a String[]; any other type is ignored.
			// "u1,u2" becomes [u1, u2] without trimming, so "u1, u2" keeps the leading space on
			// the second id.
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
				// Chunked like the other id lists, with 1000 ids per in (?) piece.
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
			
			// A positive millisecond timestamp selects accounts added, edited or deleted at or
			// after that instant. The same Date is bound three times, once per column, and null
			// columns never match.
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");//时间戳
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
		
		// Fixed ordering; this method takes no caller orders.
		sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		
		log.debug("sql: {}", sql);

		// skipTotalCount is always false here, so every page call also requests the total.
		PageModel<Map> pageModel = getScrollSqlData(
                Map.class,
                pageIndex,
                pageSize,false,sql,params.toArray(new Object[params.size()])
        );
		
		return pageModel;
	}
    /**
     * Pages accounts whose organization relation lies in organizationIds, then applies
     * getParamsSql filters, with no ORDER BY. organizationIds must be non-null. With
     * multiOrgRelation "2" any relation row counts; any other value, including none, restricts to
     * MAIN_ORG = 1. That is the reverse of getParamsSql, which adds MAIN_ORG = 1 only for "1".
     */
    @Override
    @Transactional(propagation= Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByOrganization(List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize){
        List<Object> params = new ArrayList<Object>();
        // Left joins on primary organization and identity type keep accounts that lack those rows.
        // The inner relation join and the left label joins can repeat accounts, and DISTINCT
        // collapses the repeats.
        String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join ( " +
                         " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "+
						"  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "+
						"  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"+
                        " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "+
    					" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
                        " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "+
                        " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "+
                        " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "+
                        " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "+
                        " where 1=1 ";
        String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
        if ("2".equals(multiOrgRelation))  {
            // An empty organizationIds list leaves (1 = 0 ), and no account is returned.
            sql += " and (1 = 0 ";
            // split the ids into chunks of at most 1000 for the IN clauses
            int listSize = organizationIds.size();
            int toIndex = 1000;
            for(int i=0;i<organizationIds.size();i+=1000){
                if(i+1000>listSize){
                    toIndex = listSize - i;
                }
                List<String> splitList = organizationIds.subList(i, i+toIndex);
                sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(splitList);
            }
            sql += ")  ";
        }else {
            sql += " and refAccountOrganization.MAIN_ORG = 1 and (1 = 0 ";
            int listSize = organizationIds.size();
            int toIndex = 1000;
            for(int i=0;i<organizationIds.size();i+=1000){
                if(i+1000>listSize){
                    toIndex = listSize - i;
                }
                List<String> splitList = organizationIds.subList(i, i+toIndex);
                sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(splitList);
            }
            sql += ")  ";
        }
        

        // getParamsSql adds its filters after the organization group, so its own organization keys
        // are ANDed with the list here.
        sql = this.getParamsSql(querys, sql, params);
        // This overload takes no skipTotalCount flag.
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * Pages accounts that carry the label labelId among labels of type 1, then applies
     * getParamsSql filters. labelId must be non-null since it is trimmed. The select has no
     * DISTINCT, so an account with several organization relation rows appears once per row.
     */
    @Override
    @Transactional(propagation= Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByLabel(String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<Object>();
        String sql = " select account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join ( " +
                " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "+
                "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "+
                "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"+
                " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "+
    			" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "+
                " inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id "+
                " inner join TB_B_LABEL label on label.id=refAccountLabel.label_id and label.type = 1 "+
                " where 1=1 ";
        // The label is matched through the alias label from the inner join, so accounts without
        // that label are excluded before any other filter.
        sql += " and label.id =? ";
        params.add(labelId.trim());
        sql = this.getParamsSql(querys, sql, params);
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * Pages the members of one group, then applies getParamsSql filters. DISTINCT collapses
     * repeats from the relation and label joins. groupId must be non-null.
     */
    @Override
    @Transactional(propagation= Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<Object>();
        String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join ( " + 
						" SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "+
						"  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "+
						"  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"+
						" ) partOrg ON account.ID = partOrg.ACCOUNT_ID "+
                        " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "+
                        " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "+
                        " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "+
                        " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "+
                        " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id  inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id  where 1=1 ";
        sql += " and grp.id =? ";
        params.add(groupId.trim());
        sql = this.getParamsSql(querys, sql, params);
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * Pages members of one group whose organization relations include any id in organizationIds,
     * with no MAIN_ORG restriction, then applies getParamsSql filters. Both groupId and
     * organizationIds must be non-null, and an empty list matches no account.
     */
    @Override
    @Transactional(propagation= Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds ,Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<Object>();
        String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join ( " +
                " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "+
                "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "+
                "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"+
                " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "+
    			" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "+
                " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "+
                " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "+
                " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id  inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "+
                " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id "+
                " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID  where 1=1 ";
        sql += " and grp.id=? ";
        params.add(groupId.trim());
        sql += " and (1 = 0 ";
        // split the ids into chunks of at most 1000 for the IN clauses
        int listSize = organizationIds.size();
        int toIndex = 1000;
        for(int i=0;i<organizationIds.size();i+=1000){
            if(i+1000>listSize){
                toIndex = listSize - i;
            }
            List<String> splitList = organizationIds.subList(i, i+toIndex);
            // Matched on refOrganization.ID, which equals the relation's ORGANIZATION_ID through
            // the join, so any relation row can satisfy it.
            sql += " or refOrganization.ID in (?) ";
            params.add(splitList);
        }
        sql += ")  ";
        sql = this.getParamsSql(querys, sql, params);
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

/**
	 * 根据分组id 分页查询账号数据
	 */
	@Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByGroup4Trans(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        // Returns group members with the full Trans columns, using its own filter parsing. There
        // are no relation joins here, so all organization filters use the account's own
        // ORGANIZATION_ID and the joined accountOrganization row. groupId must be non-null, and
        // results are always ordered by name length then name.
        List<Object> params = new ArrayList<>();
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

        // The group joins come after the dictionary joins and end in where 1=1, so the group id
        // and every later filter can start with and.
        sql+=" inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id " +
                " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id " +
                " where 1=1 ";
        sql+=" and grp.id =? ";
        params.add(groupId.trim());
        if (querys != null) {
            String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
            // The subtree from getAllSubIdListByParentId is matched against
            // account.ORGANIZATION_ID in chunks of 1000. An empty subtree matches nothing.
            if (StringUtils.isNotBlank(organizationIdAllSub)) {
            	
            	List<String> idList = new ArrayList<>();
            	idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
            	
            	sql += " and (1 = 0 ";
            	int listSize = idList.size();
            	int toIndex = 1000;
            	for (int i = 0; i < idList.size(); i += 1000) {
            		//最后不足1000条时，splitList 中只装剩余的条数
            		if (i + 1000 > listSize) {
            			toIndex = listSize - i;
            		}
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
            // identityTypeName and organizationName are bound exactly as given with like, so
            // callers add their own wildcards.
            if (StringUtils.isNotBlank(identityTypeName)) {
                sql+=" and accountIdentity.NAME like ? ";
                params.add(identityTypeName.trim());
            }
            String organizationId = ObjectUtils.toString(querys.get("organizationId"));
            if (StringUtils.isNotBlank(organizationId)) {
                sql+=" and account.ORGANIZATION_ID = ? ";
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
            // Certificate number is handled as in getAccountPage4Trans: hashed and compared with
            // the hash column in hash mode, otherwise compared directly, upper-cased and trimmed
            // in both cases.
            String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
            if (StringUtils.isNotBlank(certificateNumber)) {
				if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql+=" and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				} else {
					sql+=" and account.certificate_number =? ";
				}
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
        sql+=" ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

        log.debug("sql: {}", sql);
        // Five-argument overload, with no skipTotalCount flag.
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

	/**
	 * 导出账号信息分页数据
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> exportAccountPage(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {
		// Export page. Flags and states come out as display text computed in SQL, labels and
		// part-time organizations as comma-separated strings, and the safety phone and email
		// through scalar subqueries. querys must be non-null, since labelId is read from it before
		// getParamsSql runs.
		List<Object> params = new ArrayList<>();
        
        // activation and ACCOUNT_LOCKED map 1 to one label and anything else, including null, to
        // the other. state maps NORMAL, FREEZE and WRITTENOFF to labels and any other value to ''.
        // A null expiry date becomes a fixed label; any other is formatted YYYY-MM-DD.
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

        // Inner joins on primary organization, identity type, certificate type and organization
        // relation drop accounts that lack any of them. The relation and label joins may repeat an
        // account, which DISTINCT collapses.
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
        
        String whereClause = " where 1=1 ";
        
        
        // labelId filters on refLabel, so it only matches labels of type 1.
        String labelId = ObjectUtils.toString(querys.get("labelId"));
		if (StringUtils.isNotBlank(labelId)) {
            whereClause += "   and refLabel.id =? ";
    		params.add(labelId.trim());
		}
		
		
		// The labelId condition precedes getParamsSql's fragments, and its value entered params
		// first.
		String sql = selectClause + fromClause + whereClause;
		
		
		sql = this.getParamsSql(querys, sql, params);
		return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@SuppressWarnings("rawtypes")
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> exportAccountListById(String ids) {
		// Unpaged export with the same display columns as exportAccountPage. Apart from the inner
		// join on the primary organization, every join is a left join, and the relation joins are
		// absent. Accounts lacking an identity type, certificate type or dictionary entry are
		// still exported, and no account is repeated by relation rows.
		String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.certificate_number as \"certificateNumber\", account.birthday as \"birthday\",  account.phone_number as \"phoneNumber\",account.email as \"email\", account.account_name as \"accountName\", (CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", (CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\",  (CASE account.state WHEN 'NORMAL' THEN '正常'                          " + 
				" WHEN 'FREEZE' THEN '冻结'                         " + 
				" WHEN 'WRITTENOFF' THEN '注销'                     " + 
				" ELSE ''  END ) as \"state\", (CASE        WHEN account.account_expiry_date is null THEN '长期有效'        ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  al.labelIds \"labelIds\",  al.labelNames \"labelNames\", " + 
				" (CASE WHEN account.is_data_center = 1 THEN '同步'  ELSE  '自定义'  END ) as \"isDataCenter\", userGender.name as \"gender\", userCertificateType.name as \"certificateType\", userNation.name as \"nation\", userCountry.name as \"country\", userAddress.name as \"address\",  ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\",  ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" " + 
				" from TB_B_ACCOUNT account " + 
				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  " + 
				//部门
				" left join ( " + 
				" 	SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames " + 
				" 	FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " + 
				" 	WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " + 
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " + 
				//账号标签
				" left join ( " + 
				" 	SELECT al.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames " + 
				" 	FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 GROUP by al.ACCOUNT_ID " + 
				" ) al ON account.ID = al.ACCOUNT_ID " + 
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  " + 
				" left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id  " + 
				" left join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id  " + 
				" left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id  " + 
				" left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id  " +
				" left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id  " + 
				" where 1=1 ";
		List<Object> params = new ArrayList<>();

		//传入的account id参数为空，则查询全部account
		if (StringUtils.isNotBlank(ids)) {
			// ids is a comma-separated list split without trimming, so "a,b,c" gives three ids in
			// a single chunk.
			List<String> idList = Arrays.asList(ids.split(","));
			sql += " and (1 = 0 ";
			int listSize = idList.size();
			//id列表按每批最多1000个分批拼接查询条件
			int toIndex = 1000;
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

		return this.getListBySql(Map.class, sql, params.toArray());
	}


    /**
     * Appends AND conditions for every recognised non-blank key and pushes each value onto params
     * in the same order as its placeholder; a null map returns sql unchanged. The text must
     * already end inside a where clause. Depending on the keys present, it refers to account,
     * accountIdentity, accountOrganization, refAccountOrganization, refOrganization,
     * refAccountLabel, refLabel, userCertificateType and the userGender, userNation, userCountry
     * and userAddress dictionary aliases.
     */
    private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
        //增加查询参数暂时手动加在这里
        if(querys != null){
            // keyword matches account name, user name, identity type name or primary organization
            // name by substring, so accountIdentity and accountOrganization must be joined
            // whenever it is used.
            String keyword = ObjectUtils.toString(querys.get("keyword"));
            if(StringUtils.isNotBlank(keyword)){
                keyword = "%" + keyword.trim() + "%";
                keyword = keyword.trim();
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
            // organizationIds accepts a comma-separated string or a String[]; other types are
            // ignored. The ids are matched on refAccountOrganization in chunks of 1000.
            Object organizationIdsObj = querys.get("organizationIds");
            if(null != organizationIdsObj) {
                if (organizationIdsObj instanceof String) {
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
                sql += " and (1 = 0 ";
                int listSize = organizationIds.size(); // 原集合
                //分多少轮查询
                int toIndex = 1000; //每次提取的数量
                for(int i=0; i < organizationIds.size(); i+=1000) {
                    //截取位于from和to之间的内容
                    if(i+1000>listSize){
                        toIndex = listSize - i;
                    }
                    List<String> splitList = organizationIds.subList(i, i+toIndex);
                    sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
                // Recording that an organization filter was applied lets the MAIN_ORG restriction
                // below be added only when there is something for it to narrow.
                hasRefAccountOrganizationWhereClause = true;
            }

            // 查询同一个字段多个值，比如所有organizationCode在（1,2,3）的用户
            List<String> organizationCodes = new ArrayList<String>();
            // organizationCodes mirrors organizationIds, but matches refOrganization.CODE.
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
                // Matches only the given organization, without its subtree, bound as a single
                // value to in (?).
                sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(organizationIdDirect);
                hasRefAccountOrganizationWhereClause = true;
            }

            // 查询某组织及其子层的用户
            String organizationIdSub = ObjectUtils.toString(querys.get("organizationIdSub"));
            if(StringUtils.isNotBlank(organizationIdSub)){
                List<String> idList = new ArrayList<>();
                // getAllSubIdListByParentId supplies the subtree ids. An empty result leaves (1 =
                // 0 ), and no account matches.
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
                // organizationId is expanded to its subtree exactly like organizationIdSub, so
                // giving both ANDs two subtree groups.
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
                // Exact code on the related organization, unlike the chunked organizationCodes
                // list.
                sql += " and refOrganization.CODE = ? ";
                params.add(organizationCode.trim());
                hasRefAccountOrganizationWhereClause = true;
            }

            String organizationName = ObjectUtils.toString(querys.get("organizationName"));
            if(StringUtils.isNotBlank(organizationName)){
                organizationName = "%"+organizationName.trim()+"%";
                sql += " and refOrganization.NAME like ? ";
                params.add(organizationName.trim());
                hasRefAccountOrganizationWhereClause = true;
            }

            // 多组织查询，只有出现组织过滤条件采进行
            String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
            // With multiOrgRelation "1" and at least one organization filter, every organization
            // condition above is narrowed to the main relation row. Any other value lets all
            // relation rows match. The clause covers the whole relation join, so it cannot be set
            // per filter.
            if(hasRefAccountOrganizationWhereClause) {
                if ("1".equals(multiOrgRelation)) {
                    sql += " and refAccountOrganization.MAIN_ORG = 1 ";
                }
            }

            /*
             * 按标签ID查询accounts
             * */
            String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
            // The label id, account label id, label code and account label code lists follow the
            // same rule: a non-null array adds a chunked group, and an empty one matches nothing.
            // The code lists go through refLabel, which only joins labels of type 1.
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
            // ids accepts a string or a String[]. An empty string still splits into one empty
            // element, so the filter is added and matches only an empty id. accountNames and
            // identityTypeIds, by contrast, skip blank strings and empty arrays.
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
                // Identity type codes are turned into ids with a subquery on TB_B_IDENTITY_TYPE.
                // The chunked OR group sits inside that subquery, so the closing "))" ends both
                // the group and the subquery.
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
                sql += "))  ";
            }

            // 用户姓名
            String name = ObjectUtils.toString(querys.get("name"));
            if(StringUtils.isNotBlank(name)){
                // The % signs are added before trimming, so only the outer spaces are removed. "
                // li " becomes "% li %" and keeps its inner spaces, whereas userName below trims
                // first and gives "%li%".
                name = "%"+name+"%";
                sql += " and account.USER_NAME like ? ";
                params.add(name.trim());
            }
            // 用户账号和姓名
            String accountAndUserName = ObjectUtils.toString(querys.get("accountAndUserName"));
            if(StringUtils.isNotBlank(accountAndUserName)){
                // accountAndUserName is a substring match on either column, and its pattern is
                // bound twice.
                accountAndUserName = "%"+accountAndUserName.trim()+"%";
                sql += " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
                params.add(accountAndUserName);
                params.add(accountAndUserName);
            }
            // 用户账号
            String accountName = ObjectUtils.toString(querys.get("accountName"));
            // accountName is an exact single-value match, while the accountNames list above is
            // exact but chunked.
            if(StringUtils.isNotBlank(accountName)){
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
            // identityTypeName, certificateName, genderName, nationName and addressName are bound
            // as given with like, so callers add their own wildcards. countryName below is an
            // exact comparison instead.
            String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
            if(StringUtils.isNotBlank(identityTypeName)){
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
            if(StringUtils.isNotBlank(accountExpiryState)){
                // today comes from DateUtils as a string and is parsed back with getDateByStr for
                // the comparisons below. "-1" needs no parameter, since it only tests for null.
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
                sql += " and userCertificateType.NAME like ? ";
                params.add(certificateName.trim());
            }
            String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
            // Certificate number uses the hash column in hash mode and the plain column otherwise,
            // with the input upper-cased and trimmed.
            if(StringUtils.isNotBlank(certificateNumber)){
                if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                    sql += " and account.certificate_number_hash =? ";
                    certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
                } else {
                    sql += " and account.certificate_number =? ";
                }
                params.add(certificateNumber.toUpperCase().trim());
            }
            String genderId = ObjectUtils.toString(querys.get("genderId"));
            if(StringUtils.isNotBlank(genderId)){
                sql += " and account.gender_id =? ";
                params.add(genderId.trim());
            }
            String genderName = ObjectUtils.toString(querys.get("genderName"));
            if(StringUtils.isNotBlank(genderName)){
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
                // Exact match on either the account name or the user name, binding the trimmed
                // value twice.
                sql += " and ( account.ACCOUNT_NAME = ? or account.USER_NAME = ? )";
                params.add(accountKeyword.trim());
                params.add(accountKeyword.trim());
            }

            //模糊搜索
            String userKeyword = ObjectUtils.toString(querys.get("userKeyword"));
            if(StringUtils.isNotBlank(userKeyword)){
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
                // In this method userAndNumberKeyword covers account name, user name and phone
                // number: three columns, bound in that order.
                sql += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }

        }
        return sql;
    }
    
    /**
     * Kept as a constant so that getOrdersSql can tell whether it has just opened the clause.
     */
    private static final String SQL_ORDERBY = " ORDER BY ";
	
	/**
	 * 排序
	 */
	private String getOrdersSql(LinkedHashMap<String, Boolean> orders, String sql) {
		// Appends " ORDER BY " followed by each key of orders in insertion order, with ASC for
		// true and DESC for false. Keys are copied into the SQL as written, so they must be valid
		// column expressions in the caller's query. Values must be non-null because each one is
		// unboxed. Example: {account.ACCOUNT_NAME: true, account.ADD_TIME: false} gives " ORDER BY
		// account.ACCOUNT_NAME ASC, account.ADD_TIME DESC".
		if(orders != null && !orders.isEmpty()) {
			sql += SQL_ORDERBY;
			
			for(String field: orders.keySet()) {
				// A comma goes before every field except the first; the first is detected by the
				// text still ending with the ORDER BY marker.
				if(!sql.endsWith(SQL_ORDERBY)) {
					sql += ",";
				}
				sql += " " + field + " " + (orders.get(field)?"ASC":"DESC");
			}
			return sql;
		}else {
			return sql;
		}
	}

	/**
	 * Validates a new account, checks that its organization exists, fills defaults, saves it and
	 * publishes events. Account name, user, identity type, organization, activation and state are
	 * required. A missing value throws GoaValidateException, naming the account where possible. A
	 * missing organization row throws GoaSystemException.
	 */
	@Override
	@Transactional
	public void createAccount(Account account) {
		if(account==null){
			throw new GoaValidateException("参数属性不能为空");
		}
		if(StringUtils.isBlank(account.getAccountName())){
			throw new GoaValidateException("账号不能为空");
		}
		if(account.getUser()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】用户信息不能为空");
		}
		if(account.getIdentityType()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】身份类型不能为空");
		}
		if(account.getOrganization()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】所属组织机构不能为空");
		}
		if(account.getActivation()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】是否激活不能为空");
		}
		if(account.getState()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】状态不能为空");
		}
		// The organization is looked up by id only to prove that it exists; the account keeps the
		// organization object it came with.
		Organization organization = organizationRepository.find(Organization.class, account.getOrganization().getId());
		if(organization==null){
			throw new GoaSystemException("账号【"+account.getAccountName()+"】所属组织机构不存在");
		}
		// A null isDataCenter is stored as false, so later updates and deletes see a definite
		// value.
		if(account.getIsDataCenter()==null) {
			account.setIsDataCenter(false);
		}
		// Names are stored trimmed, and findByAccountName relies on that for exact lookups.
		account.setAccountName(account.getAccountName().trim());
		// A blank birthday is filled from an 18-character certificate number, using the eight
		// characters at positions 6 through 13. Numbers of any other length leave the birthday
		// blank.
		if(StringUtils.isBlank(account.getBirthday())) {
			String certificateNumber = account.getCertificateNumberRaw() ;
			if(certificateNumber != null && certificateNumber.length()==18) {
				account.setBirthday(certificateNumber.substring(6, 14));
			}
		}
		// The events are published after save, so getId reads the id as it stands after saving.
		// Both events fire inside this transaction.
		save(account);
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账户"+account.getAccountName()));
        applicationEventPublisher.publishEvent(new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));
	}

	/**
	 * Applies an incoming account to the stored one loaded by id, then merges it. Data-center
	 * accounts only take state, expiry and activation among the protected fields. Other accounts
	 * also take the identity type, a new organization that must exist, and the data-center flag.
	 * Personal fields, user and birthday are copied in both cases, and the account name itself is
	 * never changed, only re-trimmed.
	 */
	@Override
	@Transactional
	public void updateAccount(Account account) {
		if(account==null){
			throw new GoaValidateException("参数属性不能为空");
		}
		if(StringUtils.isBlank(account.getAccountName())){
			throw new GoaValidateException("账号不能为空");
		}
		if(account.getUser()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】用户ID不能为空");
		}
		if(account.getIdentityType()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】身份类型不能为空");
		}
		if(account.getOrganization()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】所属组织机构不能为空");
		}
		if(account.getActivation()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】是否激活不能为空");
		}
		if(account.getState()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】状态不能为空");
		}
		// The stored entity is the one that is changed and merged; the incoming object only
		// supplies values.
		Account accountUp = findByKey(Account.class, account.getId());
		if(accountUp==null) {
			throw new GoaSystemException("账号【"+account.getAccountName()+"】不存在");
		}
		Organization organization = accountUp.getOrganization();
		if(organization==null){
			throw new GoaSystemException("账号【"+account.getAccountName()+"】原所属组织机构不存在");
		}
		// The incoming flag wins when given, otherwise the stored one is used. Incoming null with
		// stored true keeps the data-center path. Incoming false with stored true takes the other
		// path and then stores false.
		boolean isDataCenter = account.getIsDataCenter() != null ? account.getIsDataCenter() : Boolean.TRUE.equals(accountUp.getIsDataCenter());
		if(isDataCenter) {
			// 对于数据中心用户的更新，不要更新其组织机构、身份类型、是否是数据中心用户
			accountUp.setState(account.getState());	
			accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
			accountUp.setActivation(account.getActivation());
		}else {
			Organization newOrganization = organizationRepository.find(Organization.class, account.getOrganization().getId());
			if(newOrganization == null) {
				throw new GoaSystemException("账号【"+account.getAccountName()+"】新所属组织机构不存在");
			}
			accountUp.setIdentityType(account.getIdentityType());
			accountUp.setOrganization(newOrganization);
			// isDataCenter is false on this path by construction, so this always stores false.
			accountUp.setIsDataCenter(isDataCenter);
			
			accountUp.setActivation(account.getActivation());
			accountUp.setState(account.getState());
			accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
		}

		// These fields are copied as given, so a null in the incoming account clears the stored
		// value.
		accountUp.setUser(account.getUser());
		accountUp.setUserUid(account.getUserUid());
		accountUp.setUserName(account.getUserName());
		accountUp.setGender(account.getGender());
		accountUp.setNation(account.getNation());
		accountUp.setCountry(account.getCountry());
		accountUp.setAddress(account.getAddress());
		accountUp.setPhoneNumber(account.getPhoneNumber());
		accountUp.setEmail(account.getEmail());
		
		// The edit audit fields record the current user and time on every update.
		accountUp.setEditAccount(CurrentUserUtil.currentUsername());
		accountUp.setEditTime(new Date());
		accountUp.setAccountName(accountUp.getAccountName().trim());
		// The incoming birthday replaces the stored one. When that leaves it blank, it is filled
		// from the stored certificate number, as in createAccount.
		accountUp.setBirthday(account.getBirthday());
		if(StringUtils.isBlank(accountUp.getBirthday())) {
			String certificateNumber = accountUp.getCertificateNumberRaw() ;
			if(certificateNumber.length()==18) {
				accountUp.setBirthday(certificateNumber.substring(6, 14));
			}
		}
		
		accountUp.setCertificateNumberEnc(accountUp.getCertificateNumber());
		
		// A null lock flag leaves the stored lock state unchanged.
		if(account.getAccountLocked() != null) {
            accountUp.setAccountLocked(account.getAccountLocked());
        }
		
		// merge writes the loaded entity's changes, and the events then carry accountUp, not the
		// incoming object.
		getEntityManager().merge(accountUp);
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账户"+account.getAccountName()+"属性"));
        applicationEventPublisher.publishEvent(new AccountUpdatedEvent(accountUp.getId(), JSONObject.toJSONString(accountUp)));
	}

	/**
	 * Changes one account's state by id; state must be an exact AccountState constant name, since
	 * Enum.valueOf throws IllegalArgumentException for any other string. A missing account, or one
	 * already WRITTENOFF, throws GoaSystemException. Otherwise the old state name is captured and
	 * the new one set with edit audit fields. An update event, a system-log event and an
	 * AccountStateChangeEvent carrying the old state and operationType are then published, in that
	 * order.
	 */
	@Override
	@Transactional
	public boolean editState(String id, String state, String operationType) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}
        if(AccountState.valueOf(state) == null){
            throw new GoaValidateException("账户状态不能为空");
        }
		if(AccountState.valueOf(state) == null){
			throw new GoaValidateException("账户状态不存在");
		}
		Account account = findByKey(Account.class, id);
		if(account!=null) {
			if ("WRITTENOFF".equals(account.getState().name())) {
                throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
            }
			// Captured before the change so that AccountStateChangeEvent can report the
			// transition.
			String oldState = account.getState().name();
            account.setState(AccountState.valueOf(state));
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			// The log text uses a fixed phrase for a return to NORMAL and the state's getValue
			// text otherwise.
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((state.equals(AccountState.NORMAL.name())?"解冻变为正常":AccountState.valueOf(state).getValue())+"账户"+account.getAccountName()));
			applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
			return true;
		}else {
			throw new GoaSystemException("查询不到对应的账户信息！");
		}
	}
	
	/**
	 * Same state change as editState by id, but a blank id, a missing account or a WRITTENOFF
	 * account returns false instead of throwing. An unknown state name still throws from
	 * Enum.valueOf. The same three events are published, only on success.
	 */
	@Override
	@Transactional
	public boolean editStateAutoRefresh(String id, String state, String operationType) {
		if(StringUtils.isBlank(id)){
			return false;
		}
		if(AccountState.valueOf(state) == null){
			return false;
		}
		Account account = findByKey(Account.class, id);
		if(account!=null) {
			if ("WRITTENOFF".equals(account.getState().name())) {
				return false;
            }
			String oldState = account.getState().name();
            account.setState(AccountState.valueOf(state));
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((state.equals(AccountState.NORMAL.name())?"解冻变为正常":AccountState.valueOf(state).getValue())+"账户"+account.getAccountName()));
			applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * State change on an entity the caller already holds, without reloading it. An inactive
	 * account may only be moved to WRITTENOFF, compared case-insensitively after trimming; any
	 * other target throws, as does an account already WRITTENOFF. The system-log text always uses
	 * getValue, with no special phrase for NORMAL.
	 */
	@Override
	@Transactional
	public boolean editState(Account account, String state, String operationType) {
		if(account==null) {
			throw new GoaValidateException("账户不能为空");
		}
        if(AccountState.valueOf(state) == null){
            throw new GoaValidateException("账户状态不能为空");
        }
		if(AccountState.valueOf(state) == null){
            throw new GoaValidateException("账户状态不存在");
		}
		// Activation false with target WRITTENOFF passes this check; activation false with FREEZE
		// throws.
		if (account.getActivation() != true && !"WRITTENOFF".equals(state.trim().toUpperCase())) {
            throw new GoaSystemException("账号[" + account.getAccountName() + "]未激活，不可操作！");
        }
        if ("WRITTENOFF".equals(account.getState().name())) {
            throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
        }
        String oldState = account.getState().name();
		account.setState(AccountState.valueOf(state));
		
		account.setEditAccount(CurrentUserUtil.currentUsername());
		account.setEditTime(new Date());
		getEntityManager().merge(account);
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(AccountState.valueOf(state).getValue()+"账户"+account.getAccountName()));
		applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
		return true;
	}

	/**
	 * Applies editState by id to each id in list order. The calls go through this rather than the
	 * Spring proxy, so they run in this method's transaction. The first failure ends the loop, and
	 * later ids are left untouched. A null or empty list throws.
	 */
	@Override
	@Transactional
	public void editStateBatch(List<String> ids, String state, String operationType) {
		if(ids!=null && ids.size()>0){
            if(AccountState.valueOf(state) == null){
                throw new GoaValidateException("账户状态不能为空");
            }
		    if(AccountState.valueOf(state) == null){
                throw new GoaValidateException("账户状态不存在");
            }
			for(String id:ids) {
				editState(id,state, operationType);
			}
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	/**
	 * Deprecated spreadsheet import. For each row, the named account is loaded and moved to state
	 * through editState with operationType MANUAL. GoaBaseException failures are caught per row,
	 * so one bad row does not stop the rest. A failed row is returned with the exception message
	 * only if it had no message yet. A null or empty list throws.
	 */
	@Override
	@Deprecated
	public List<AccountXls> importBatchStateBatch(List<AccountXls> list, String state) {
		if(list!=null && list.size()>0){
			List<AccountXls> errorList = new ArrayList<AccountXls>();
			for(AccountXls xls:list) {
				try {
					if(xls !=null && !StringUtils.isBlank(xls.getAccountName())){
						Account account = findByAccountName(xls.getAccountName());
						if (account != null) {
							editState(account, state, "MANUAL");
						} else {
							throw new GoaValidateException("账号不存在");
						}
					}else {
						throw new GoaValidateException("账号不能为空");
					}
				} catch (GoaBaseException e) {
					if(StringUtils.isBlank(xls.getErrorMsg())) {
						xls.setErrorMsg(e.getMessage());
						errorList.add(xls);
					}			
				}
			}
			return errorList ;
		}
		throw new GoaValidateException("账户Id不能为空");
	}

	/**
	 * Loads by id and delegates. A missing account reaches the null check in
	 * editActivation(Account) and throws there.
	 */
	@Override
	@Transactional
	public boolean editActivation(String id, Boolean activation) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}
		if(activation==null){
			throw new GoaValidateException("账户是否激活不能为空");
		}
		Account account = findByKey(Account.class, id);
		return editActivation(account, activation);
	}
	
	/**
	 * Copies phone and email from the linked user onto the account and sets activation from
	 * userModel, then merges and publishes update and system-log events. The account must exist,
	 * since its user is read without a check. Without a user nothing changes, and true is returned
	 * either way.
	 */
	@Override
	@Transactional
	public boolean activationAndUpdate(String id, UserModel userModel) {
		Account account = findByKey(Account.class, id );
		User user = account.getUser();
		if(user != null) {
			account.setPhoneNumber(user.getPhoneNumber());
			account.setEmail(user.getEmail());
			account.setActivation(userModel.getActivation());
			
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((userModel.getActivation()?"激活":"禁用")+"账户"+account.getAccountName()));
		}
		
		return true ;
	}
	
	/**
	 * Updates each distinct user once, then every account: accounts a1 and a2 of user u cause one
	 * password and completed-flag update for u and two activationAndUpdate calls. An id with no
	 * user is skipped entirely. ids must be non-null, each id must load an account, and the method
	 * always returns true.
	 */
	@Override
	@Transactional
	public boolean activationAndUpdateBatch(String[] ids, UserModel userModel) {
		 Set<String> updateUserIds= new HashSet<String>();
		 for (String id : ids) {
			Account account = findByKey(Account.class, id );
			User user = account.getUser();
			if(user != null) {
				// 每个用户只更新一次
				if(!updateUserIds.contains(user.getId())){
				    userService.updateAndchangePassword(user, userModel);
					userService.updateCompleted(user.getId(), userModel.getCompleted()); 
					updateUserIds.add(user.getId());
				}
				// Called for every account of a user, not only the first, so each account gets the
				// user's current phone and email.
				activationAndUpdate(id,userModel);
			}
		}
		return true ;
	}

	/**
	 * Validates id and flag, loads the account and delegates to the entity overload.
	 */
	@Override
	@Transactional
	public boolean editActivationAndUpdatePassWord(String id, Boolean activation, String passWord) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}
		if(activation==null){
			throw new GoaValidateException("账户是否激活不能为空");
		}
		Account account = findByKey(Account.class, id);
		return editActivationAndUpdatePassWord(account, activation, passWord);
	}

	/**
	 * Sets activation with the edit audit fields, merges, and publishes an update event and a
	 * system-log event whose text depends on the flag.
	 */
	@Override
	@Transactional
	public boolean editActivation(Account account, Boolean activation) {
		if(account==null) {
			throw new GoaValidateException("账户不能为空");
		}
		if(activation==null){
			throw new GoaValidateException("账户是否激活不能为空");
		}
		account.setActivation(activation);
		account.setEditAccount(CurrentUserUtil.currentUsername());
		account.setEditTime(new Date());
		getEntityManager().merge(account);
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation?"激活":"禁用")+"账户"+account.getAccountName()));
		return true;
	}
	
	/**
	 * Updates the linked user's password through userService and the account's activation. Without
	 * a user, only the system-log event is published and the account is left unchanged. Returns
	 * true in both cases.
	 */
	@Override
	@Transactional
	public boolean editActivationAndUpdatePassWord(Account account, Boolean activation, String passWord) {
		if(account==null) {
			throw new GoaValidateException("账户不能为空");
		}
		if(activation==null){
			throw new GoaValidateException("账户是否激活不能为空");
		}
		User user = account.getUser();
		if(user != null) {
			//修改密码
			userService.updatePassword(user.getId(), passWord);
			account.setActivation(activation);
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		}
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation?"激活":"禁用")+"账户"+account.getAccountName()));
		return true;
	}

	/**
	 * Applies editActivation by id to each id within this transaction. The flag is checked once up
	 * front, and the first failing id stops the loop.
	 */
	@Override
	@Transactional
	public void editBatchActivation(List<String> ids, Boolean activation) {
		if(ids!=null && ids.size()>0){
			if(activation==null){
				throw new GoaValidateException("账户是否激活不能为空");
			}
			for(String id:ids) {
				editActivation(id,activation);
			}
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	/**
	 * Same as editBatchActivation, but also sets the same password on each account's user.
	 */
	@Override
	@Transactional
	public void editBatchActivationAndUpdatePassWord(List<String> ids, Boolean activation, String passWord) {
		if(ids!=null && ids.size()>0){
			if(activation==null){
				throw new GoaValidateException("账户是否激活不能为空");
			}
			for(String id:ids) {
				editActivationAndUpdatePassWord(id,activation,passWord);
			}
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

    /**
     * Deprecated import that activates each named account, collecting GoaBaseException failures
     * per row as importBatchStateBatch does.
     */
    @Override
    @Deprecated
    public List<AccountXls> importBatchActivation(List<AccountXls> list) {
        if (list != null && list.size() > 0) {
            List<AccountXls> errorList = new ArrayList<AccountXls>();
            for (AccountXls xls : list) {
                try {
                    if (xls != null && !StringUtils.isBlank(xls.getAccountName())) {
                        Account account = findByAccountName(xls.getAccountName());
                        if (account == null) {
                            throw new GoaValidateException("账号不存在");
                        }
                        this.editActivation(account, true);
                    } else {
                        throw new GoaValidateException("账号不能为空");
                    }
                } catch (GoaBaseException e) {
                    if (StringUtils.isBlank(xls.getErrorMsg())) {
                        xls.setErrorMsg(e.getMessage());
                        errorList.add(xls);
                    }
                }
            }
            return errorList;
        } else {
            throw new GoaValidateException("账户Id不能为空");
        }
    }

    /**
     * Sets or clears the expiry date of one account and logs the change. A null date means no
     * expiry and shows in the log as a fixed label, as does a previous null date. Other dates are
     * shown through DateUtils.getShortDateStr. The account must exist, since its expiry is read
     * without a check.
     */
    @Override
    @Transactional
    public boolean editAccountExpiryDate(String id, Date accountExpiryDate) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("账户Id不能为空");
        }
        Account account = findByKey(Account.class, id);
        String oldDate = "长期有效";
        // The old value is formatted before the setter below overwrites it.
        if (account.getAccountExpiryDate() != null) {
            oldDate = DateUtils.getShortDateStr(account.getAccountExpiryDate());
        }
        String newDate = "长期有效";
        if (accountExpiryDate != null) {
            newDate = DateUtils.getShortDateStr(accountExpiryDate);
        }
        account.setAccountExpiryDate(accountExpiryDate);
        account.setEditAccount(CurrentUserUtil.currentUsername());
        account.setEditTime(new Date());
        getEntityManager().merge(account);

        applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账号" + account.getAccountName()+"有效期【" + oldDate + "】---->【"+newDate+"】"));
        return true;
    }

    /**
     * Applies editAccountExpiryDate to each id within this transaction; the first failure stops
     * the loop.
     */
    @Override
    @Transactional
    public void editBatchAccountExpiryDate(List<String> ids, Date accountExpiryDate) {
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                editAccountExpiryDate(id, accountExpiryDate);
            }
        } else {
            throw new GoaValidateException("账户Id不能为空");
        }
    }
    /**
     * Deprecated import that sets one expiry date on each named account. Failures are collected
     * per row, and an empty list throws a validation exception with its own message.
     */
    @Override
    @Deprecated
    public List<AccountXls> importBatchAccountExpiryDate(List<AccountXls> list, Date accountExpiryDate) {
        if (list != null && list.size() > 0) {
            List<AccountXls> errorList = new ArrayList<AccountXls>();
            for (AccountXls xls : list) {
                try {
                    if (xls != null && !StringUtils.isBlank(xls.getAccountName())) {
                        Account account = findByAccountName(xls.getAccountName());
                        if (account == null) {
                            throw new GoaValidateException("账号不存在");
                        }
                        this.editAccountExpiryDate(account.getId(), accountExpiryDate);
                    } else {
                        throw new GoaValidateException("账号不能为空");
                    }
                } catch (GoaBaseException e) {
                    if(StringUtils.isBlank(xls.getErrorMsg())){
                        xls.setErrorMsg(e.getMessage());
                        errorList.add(xls);
                    }
                }
            }
            return errorList;
        } else {
            throw new GoaValidateException("excel信息不能为空");
        }
    }

    /**
     * Deletes one account unless it came from the data center, in which case GoaSystemException is
     * thrown. The account must exist. Removal, freeze cleanup, user cleanup and events happen in
     * the private delete.
     */
    @Override
    @Transactional
    public boolean delete(String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("账户Id不能为空");
        }
        Account account = findByKey(Account.class, id);
        if (account.getIsDataCenter()){
            throw new GoaSystemException("该账户信息来源数据中心不可修改！");
        }
        this.delete(account);
        return true;
    }

    /**
     * Same as delete by id but without the data-center check, so data-center accounts can be
     * removed here.
     */
    @Override
    @Transactional
    public boolean deleteByKey(String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("账户Id不能为空");
        }
        Account account = findByKey(Account.class, id);
        this.delete(account);
        return true;
    }
    /**
     * Loads all accounts for the ids, then deletes them one by one. The first data-center account
     * found throws, after the accounts before it in the loop have already been removed in this
     * transaction. An empty result or an empty id array throws as well.
     */
    @Override
    @Transactional
    public void deleteByKeys(String[] ids) {
        if(ids != null && ids.length > 0) {
            List<Account> accounts = getDataListByKeys(Account.class, ids);
            if(accounts != null && accounts.size() > 0){
                for (Account account : accounts) {
                    if (account.getIsDataCenter()){
                        throw new GoaSystemException("该账户信息来源数据中心不可修改！");
                    }
                    this.delete(account);
                }
            }else{
                throw new GoaSystemException("查询不到数据");
            }
        } else {
            throw new GoaValidateException("ID数组不能为空");
        }
    }

    /**
     * Removes one account together with its freeze records. When it was the user's only account,
     * the user is removed too. A delete event and a system-log event naming the operator are then
     * published.
     */
    private void delete(Account account){
        List<Account> accounts = null;
        if (account.getUser() != null){
            String userId = account.getUser().getId();
             // The user's accounts are listed before anything is deleted, so the list still
             // includes this one, and a size of 1 later means this was the last account. Listing
             // after the delete would give 0, and the user would never be removed.
             accounts = this.listAccount(userId);
        }
        //删除账户时删除该账户的冻结记录
        Map<String, Object> querys = new HashMap<String, Object>();
        querys.put("accountId", account.getId());
        // Freeze records are removed one id at a time, before the account row.
        List<Map> accountFreezeList = accountFreezeRepository.getAccountFreezeList(querys);
        if (accountFreezeList.size() > 0) {
            for (Map map : accountFreezeList) {
                String accountFreezeId = String.valueOf(map.get("id"));
                accountFreezeRepository.deleteByKey(AccountFreeze.class, new String[]{accountFreezeId});
            }
        }

        // The operator name is read before deletion, for the log event.
        String opUsername = CurrentUserUtil.currentUsername();
        super.deleteByKey(Account.class, new String[]{account.getId()});
        //用户只剩这一个账户时，同时删除用户
        if (accounts!= null && accounts.size() == 1 ){
            String userId = account.getUser().getId();
            userRepository.deleteByKey(User.class, new String[]{userId});
        }
        // The event JSON serialises the in-memory account, which still holds its values after the
        // row is gone.
        applicationEventPublisher.publishEvent(new AccountDeletedEvent(account.getId(), JSONObject.toJSONString(account)));
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("删除账户:" + account.getAccountName()+", 操作用户:"+opUsername));
    }

    /**
     * Counts the accounts of one group per primary organization. Inner joins drop accounts whose
     * organization row is missing. groupId must be non-null.
     */
    @Override
    public List<Map> statOrganizationAccountCountInGroup(String groupId) {
        List<Object> params = Lists.newArrayList();
        String sql = " select  account.organization_id as \"organizationId\" , count(*) AS \"userCount\"  from TB_B_ACCOUNT account  "
                + "inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  "
                + "inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id  "
                + "inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id  "
                + "where 1=1 ";
        sql += " and grp.id =? ";
        sql += " group by account.organization_id ";
        params.add(groupId.trim());
        return this.getListBySql(Map.class, sql, params.toArray());
    }

    /**
     * Returns a page of distinct account names only. Three filter families are mutually exclusive
     * and tried in order: expiry window, then age range, then excluded names, so the first one
     * given wins. Identity type names, gender, organization names, states and groups are combined
     * with AND or OR as type says, in one parenthesised group that is ANDed with the rest.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getList(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = Lists.newArrayList();
        String sql =
                "SELECT DISTINCT  account.ACCOUNT_NAME \"accountName\"  FROM  TB_B_ACCOUNT account  "
                        + "LEFT JOIN TB_B_IDENTITY_TYPE accountIdentity ON account.IDENTITY_TYPE_ID = accountIdentity.id  "
                        + "LEFT JOIN TB_B_ORGANIZATION accountOrganization ON account.organization_id = accountOrganization.id  "
                        + "LEFT JOIN TB_B_DICTIONARY userGender ON account.gender_id = userGender.id "
                        + "WHERE  1 = 1 ";

        // 查询条件
        // 按账号有效期过滤
        // 按年龄段过滤
        Integer accountExpiryRemainTime = MapBeanUtils.getInteger(querys, "accountExpiryRemainTime");
        // minAge and maxAge apply only when both are given and no expiry filter is. Age is the
        // calendar-year difference plus one, with inclusive bounds: someone born in year Y counts
        // as 21 in year Y + 20, so minAge 18 and maxAge 25 keep them.
        Integer minAge = MapBeanUtils.getInteger(querys, "minAge");
        Integer maxAge = MapBeanUtils.getInteger(querys, "maxAge");
        String[] noLoginAccountNames = MapBeanUtils.getStringValues(querys, "noLoginAccountNames");
        // -1 means already expired and 0 means no expiry date. n > 0 means expiring within the
        // next n days, so with n = 7 the upper bound is now plus seven days via DateUtils.addDay.
        // Any other negative value, say -3, takes the last branch with an upper bound in the past
        // and matches nothing.
        if (accountExpiryRemainTime != null) {
            if (accountExpiryRemainTime == -1) {//已过期
                sql += " AND account.ACCOUNT_EXPIRY_DATE < SYSDATE ";
            } else if (accountExpiryRemainTime == 0) {//长期有效
                sql += " AND account.ACCOUNT_EXPIRY_DATE IS NULL ";
            } else {
                sql += " AND account.ACCOUNT_EXPIRY_DATE > SYSDATE AND account.ACCOUNT_EXPIRY_DATE <= ? ";
                //根据传递过来的天数求出最终的过期时间上限
                Date date = DateUtils.addDay(new Date(), accountExpiryRemainTime);
                params.add(date);
            }
        // 设置年龄段参数
        } else if ((minAge != null) && (maxAge != null)) {
            //kingBase MySQL 兼容模式
            sql += " AND ( year(now())- year(account.BIRTHDAY) + 1 >= ? and year(now())- year(account.BIRTHDAY) + 1 <= ?) ";
            params.add(minAge);
            params.add(maxAge);
        // 设置未登录过的账号过滤
        } else if((noLoginAccountNames != null) && (noLoginAccountNames.length > 0)) {
            // Each chunk adds "and ACCOUNT_NAME not in (?)", so every listed name is excluded. The
            // group is seeded with 1 = 1 because the pieces are joined by and rather than or.
            List<String> listAccountNames = Arrays.asList(noLoginAccountNames);

            if ((listAccountNames != null) && (listAccountNames.size() > 0)) {
                sql += " and (1 = 1 ";
                int listSize = listAccountNames.size();//获取被拆分的数组个数
                int count = 1000;//每个数组的元素个数

                for (int i = 0; i < listAccountNames.size(); i += count) {
                    if (i+count > listSize) {//最后不足1000条数据时，剩余几条splitList中就装几条
                        count = listSize - i;
                    }
                    List<String> splitList = listAccountNames.subList(i, i + count);//数组拆分

                    sql += " and account.ACCOUNT_NAME not in ( ? ) ";
                    params.add(splitList);
                }

                sql += ")  ";
            }
        }

        //按身份类型|组织机构|性别|账号状态|用户组查询，条件之间的关系由type决定，默认为and
        String informationSql = "";
        String type = MapBeanUtils.getString(querys, "type");
        if (StringUtils.isBlank(type)) {
            type = "and";
        }
        //type会拼接到SQL中，只允许AND或OR
        type = "or".equalsIgnoreCase(type.trim()) ? "OR" : "AND";

        String[] identityTypeNames = MapBeanUtils.getStringValues(querys, "identityTypeNames");
        if (identityTypeNames != null && identityTypeNames.length > 0) {
            // Each piece is prefixed with type only when something precedes it, so the first piece
            // has no leading AND or OR.
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " accountIdentity.NAME IN ( ? ) ";
            params.add(Lists.newArrayList(identityTypeNames));
        }

        String genderName = MapBeanUtils.getString(querys, "genderName");
        if (StringUtils.isNotBlank(genderName)) {
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " userGender.NAME = ? ";
            params.add(genderName);
        }

        String[] organizationNames = MapBeanUtils.getStringValues(querys, "organizationNames");
        if (organizationNames != null && organizationNames.length > 0) {
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " accountOrganization.NAME IN ( ? ) ";
            params.add(Lists.newArrayList(organizationNames));
        }

        //加入账号状态查询。
        String[] accountStates = MapBeanUtils.getStringValues(querys, "accountStates");
        if (accountStates != null && accountStates.length > 0) {
            // The display names of states are replaced in place by their codes; other values pass
            // unchanged.
            for (int i = 0; i < accountStates.length; i++) {
                if ("正常".equals(accountStates[i])) {
                    accountStates[i] = "NORMAL";
                } else if ("冻结".equals(accountStates[i])) {
                    accountStates[i] = "FREEZE";
                } else if ("注销".equals(accountStates[i])) {
                    accountStates[i] = "WRITTENOFF";
                }
            }
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " account.STATE IN ( ? ) ";
            params.add(Lists.newArrayList(accountStates));
        }

        //按用户组过滤，求AND结果
        String[] groupNameAnds = MapBeanUtils.getStringValues(querys, "groupNameAnds");
        String[] groupNameOrs = MapBeanUtils.getStringValues(querys, "groupNameOrs");
        //关联子查询
        String groupSql = "(SELECT    accountGroup.ACCOUNT_ID    FROM    TB_B_ACCOUNT_GROUP accountGroup    LEFT JOIN TB_B_GROUP group1 ON accountGroup.GROUP_ID = group1.ID   WHERE 1 = 1 ";
        if (groupNameAnds != null && groupNameAnds.length > 0) {
            // For the AND case, the subquery keeps accounts whose membership rows among the named
            // groups reach the number of names given. With groups A and B, an account in both has
            // count 2 and is kept, while one only in A has count 1 and is dropped.
            groupSql += " AND group1.NAME IN (?) GROUP BY accountGroup.ACCOUNT_ID HAVING count( accountGroup.ACCOUNT_ID ) >= ? )";
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " account.ID IN " + groupSql;
            params.add(Lists.newArrayList(groupNameAnds));
            params.add(groupNameAnds.length);
            //按用户组过滤，求OR结果
        } else if (groupNameOrs != null && groupNameOrs.length > 0) {
            // For the OR case, membership in any named group is enough. groupNameAnds takes
            // precedence when both are given.
            groupSql += " AND group1.NAME IN (?) )";
            informationSql += (StringUtils.isBlank(informationSql) ? "" : type)+ " account.ID IN "+groupSql;
            params.add(Lists.newArrayList(groupNameOrs));
        }

        if (StringUtils.isNotBlank(informationSql)) {
            // Parenthesising keeps OR-combined pieces from escaping the AND with the earlier
            // filters.
            sql += "AND ( " + informationSql + " )";
        }

        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * Counts accounts per state with display labels, largest group first. States outside the three
     * known codes get an empty label.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByState() {
        List<Object> params = Lists.newArrayList();
        String sql = "SELECT  " 
            + "CASE a.STATE WHEN ('NORMAL') THEN '正常' WHEN 'FREEZE' THEN '冻结' WHEN 'WRITTENOFF' THEN '注销' ELSE '' END \"stat\",  " 
            + "count( 1 ) \"num\" " +
          "FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.STATE ORDER BY \"num\" DESC";
        return getListBySql(Map.class, sql, params.toArray());
    }
    /**
     * Counts accounts per lock flag, largest first. Grouping is by the raw column, so 0 and NULL
     * form separate rows that both carry the not-locked label.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByLocked() {
        List<Object> params = Lists.newArrayList();
        String sql = "SELECT  " 
            + "CASE a.ACCOUNT_LOCKED WHEN 1 THEN '锁定' ELSE '未锁定' END \"stat\",  " 
            + "count( 1 ) \"num\" " +
           "FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACCOUNT_LOCKED ORDER BY \"num\" DESC";
        return getListBySql(Map.class, sql, params.toArray());
    }
    /**
     * Counts accounts per activation flag, largest first. NULL and values other than 0 or 1 get an
     * empty label.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByActivation() {
        List<Object> params = Lists.newArrayList();
        String sql = "SELECT  " 
            + "CASE a.ACTIVATION WHEN 0 THEN '未激活' WHEN 1 THEN '激活' ELSE '' END \"stat\",  " 
            + "count( 1 ) \"num\" " +
          "FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACTIVATION ORDER BY \"num\" DESC";
        return getListBySql(Map.class, sql, params.toArray());
    }
    /**
     * Counts accounts per primary organization and returns the organization name with the count,
     * largest first. The join on TB_B_ORGANIZATION drops counts for ids missing there. An
     * organizationId array limits the organizations included.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByOrganization(Map<String, Object> querys) {
        List<Object> params = Lists.newArrayList(); 
        String sql = "SELECT  o.NAME \"stat\",  tmp.num \"num\" "
            + "FROM  ( SELECT a.ORGANIZATION_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.ORGANIZATION_ID is not null GROUP BY a.ORGANIZATION_ID ) tmp,  "
            + "TB_B_ORGANIZATION o " +
           "WHERE 1 = 1 AND tmp.stat = o.ID ";
        String[] organizationId = MapBeanUtils.getStringValues(querys, "organizationId");
        if (organizationId != null) {
        	sql += " AND o.ID in (?)";
        	params.add(Lists.newArrayList(organizationId));
        }

        sql += "ORDER BY \"num\" DESC";
        return getListBySql(Map.class, sql, params.toArray());
    }
    /**
     * Same shape as statAccountByOrganization, grouping by identity type and returning its name.
     * An identityTypeId array limits the types included.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByIdentityType(Map<String, Object> querys) {
        List<Object> params = Lists.newArrayList();
        String sql = "SELECT  it.NAME \"stat\",  tmp.num \"num\" "
            + "FROM  ( SELECT a.IDENTITY_TYPE_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.IDENTITY_TYPE_ID is not null GROUP BY a.IDENTITY_TYPE_ID ) tmp,  "
            + "TB_B_IDENTITY_TYPE it " +
            "WHERE 1 = 1 AND tmp.stat = it.ID ";
        String[] identityTypeId = MapBeanUtils.getStringValues(querys, "identityTypeId");
        if (identityTypeId != null) {
        	sql += " AND it.ID in (?)";
        	params.add(Lists.newArrayList(identityTypeId));
        }

        sql += "ORDER BY \"num\" DESC";
        return getListBySql(Map.class, sql, params.toArray());
    }

    /**
     * Counts accounts by days left until expiry, with today as day 1: the expiry date minus
     * today's midnight, plus one. An expiry at today's midnight gives 1, and one at tomorrow's
     * midnight gives 2. Past expiries and accounts without an expiry date are excluded.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> statAccountByAccountExpiryDate() {
        List<Object> params = Lists.newArrayList();
        String sql = "SELECT  a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1 \"day\",  count( 1 ) \"num\" " +
            "FROM  TB_B_ACCOUNT a  "+
            "WHERE 1 = 1 AND ACCOUNT_EXPIRY_DATE IS NOT NULL  AND ACCOUNT_EXPIRY_DATE >= TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) "
            + "GROUP BY (a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1) ";
        return getListBySql(Map.class, sql, params.toArray());
    }

    /**
     * Returns Account entities, newest first by ADD_TIME. A comma-separated ids string, split
     * without trimming and chunked 1000 per in (?) piece, limits the result. A null map or blank
     * ids returns every account.
     */
    @Override
    public List<Account> getAccountList(Map<String, Object> querys) {
        List<Object> params = Lists.newArrayList();
        String sql ="SELECT a.*   FROM  TB_B_ACCOUNT a  where 1=1 ";

        if (querys != null) {
            String ids = MapBeanUtils.getString(querys, "ids");
            if (StringUtils.isNotBlank(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));
                sql += " and (1 = 0 ";
                int listSize = idList.size();//获取被拆分的数组个数
                // count serves as the chunk size and becomes the size of the last, shorter chunk,
                // as toIndex does elsewhere.
                int count = 1000;//每个数组的元素个数
                for (int i = 0; i < idList.size(); i += count) {
                    if (i + count > listSize) {//最后不足1000条数据时，剩余几条splitList中就装几条
                        count = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + count);//数组拆分
                    sql += " or a.id in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
            }
        }
        sql += " ORDER BY a.ADD_TIME desc ";
        return getListBySql(Account.class, sql, params.toArray());
    }
}
