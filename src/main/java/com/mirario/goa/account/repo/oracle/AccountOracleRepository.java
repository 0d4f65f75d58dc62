/*
 * Reads and writes account rows in an Oracle database using SQL assembled as text, and returns
 * either Account entities or maps keyed by quoted column aliases. Each query method appends filter
 * fragments to a SQL string and adds the bind values to a list in the same order, then passes both
 * to the inherited helpers getListBySql, getSqlEntity, getScrollSqlData or getSqlCount. Long value
 * lists are cut into chunks of at most 1000, and each chunk is bound to its own in (?)
 * placeholder. Write methods load or take an Account, change it, persist it and then publish
 * events through the Spring event publisher. Deletion also removes freeze records and, when the
 * account is the user's last one, the user row.
 */
package com.mirario.goa.account.repo.oracle;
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
import java.util.Comparator;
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
 * Oracle paged account queries by organization, label and group.
 *
 * Oracle-specific account repository that builds its queries as SQL text with a parallel list of
 * bound parameters. Every "?" appended to the SQL must be matched by exactly one params.add, in
 * the same order, or the bindings shift onto the wrong columns.
 *
 * Oracle-specific account repository. The SQL that the shared WHERE-clause builder emits
 * refers to the aliases account, accountIdentity, accountOrganization,
 * refAccountOrganization, refOrganization, refAccountLabel, refLabel, userCertificateType,
 * userGender, userNation, userCountry and userAddress, so every query that uses it must define all
 * of them.
 *
 * Oracle-backed account repository. Every write stamps the editing user and time, merges, then
 * publishes update and system-log events so listeners see the saved state.
 */
@Repository
public class AccountOracleRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    /**
     * Bare count prefix with no FROM or WHERE text, so whoever uses it must append a FROM clause
     * and the filters.
     */
    @Deprecated
    private final String ACCOUNT_PAGE_COUNT_CLAUSE = "select count(1) ";

    /**
     * Column list for account pages. It reads the aliases userGender, userNation, userCountry,
     * userAddress, accountIdentity, accountOrganization, partOrg and accountUser, so it only works
     * after a FROM clause that defines all of them, such as ACCOUNT_PAGE_FROM_CLAUSE. The quoted
     * aliases keep camel-case keys in the result maps, because Oracle upper-cases unquoted
     * aliases.
     */
    @Deprecated
    private final String ACCOUNT_PAGE_SELECT_CLAUSE = "select DISTINCT account.ID as \"id\", "
        + "account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", "
        + "account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", "
        + "account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", "
        + "account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", "
        + "account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", "
        + "account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", "
        + "account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", "
        + " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
        + " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
        + "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", "
        + "account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", "
        + "account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" ";

    private static final Logger log = LoggerFactory.getLogger(AccountOracleRepository.class);

    /**
     * Receives the inserted, updated, deleted, state-change and system-log events that the write
     * methods publish after persisting.
     */
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Validates organization ids on create and update. It also expands one organization id into
     * its subtree of ids for the sub-organization filters.
     */
    @Autowired
    private OrganizationRepository organizationRepository;

    /**
     * Supplies the user details for findUserAccountList and deletes the user row when that user's
     * last account is deleted.
     */
    @Autowired
    private UserRepository userRepository;

    /**
     * Loads every label of a user in one call; findUserAccountList then matches the labels to
     * accounts in memory.
     */
    @Autowired
    private AccountLabelRepository accountLabelRepository;

    /**
     * Updates passwords, profile data and the completed flag for the activation methods.
     */
    @Autowired
    private UserService userService;

    /**
     * Lists and deletes an account's freeze records; the private delete calls it before removing
     * the account row.
     */
    @Autowired
    private AccountFreezeRepository accountFreezeRepository;

    /**
     * Returns an account's organization links filtered by the mainOrg code; findUserAccountList
     * calls it twice per account.
     */
    @Autowired
    private AccountOrganizationRepository accountOrganizationRepository;

    /**
     * Ordered condition builders used by buildWhereClause. The list is filled once in
     * afterPropertiesSet and is null until then. Its order fixes both the order of the fragments
     * in the WHERE text and the order of their bind values.
     */
    private List<SqlCondition> sqlConditions;

    /**
     * Runs after Spring has injected the fields. This matters because AccountOrgIdSubIn receives
     * organizationRepository here, and a field initializer would pass null. Each CommonStr* entry
     * is built from a query key and an account column, and several keys can share one column:
     * name, userName and userNameLike all target USER_NAME.
     */
    public void afterPropertiesSet() throws Exception {
        // Arrays.asList returns a fixed-size list, so this set of conditions cannot grow or shrink
        // after start-up.
        this.sqlConditions = Arrays.asList(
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
        );
    }

    /**
     * Lists every account of one user as maps with the identity type and main organization codes
     * and names, oldest ADD_TIME first. The left joins keep an account whose identity type or
     * organization row is missing; the joined names are then null. A blank id is rejected before
     * any SQL runs.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> list(String userId) {
        if(StringUtils.isBlank(userId)) {
            throw new GoaValidateException("用户Id不能为空");
        }

        List<Object> params = new ArrayList<>();
        String sql = " select account.id as \"id\",  account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  where 1=1    and account.user_id=?  order by account.ADD_TIME asc";
        // The id is trimmed before binding, so surrounding spaces in the caller's value do not
        // stop the match.
        params.add(userId.trim());
        return getListBySql(Map.class, sql, params.toArray());
    }

    /**
     * Looks up one account with deleted = 0 by exact account name. The name is bound as given,
     * without trimming, so the caller must remove surrounding spaces. The spreadsheet import
     * methods use this to turn a name into an entity.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Account findByAccountName(String accountName) {
        if(StringUtils.isBlank(accountName)) {
            throw new GoaValidateException("账号不能为空");
        }
        String sql = "select account.*  from TB_B_ACCOUNT account  where account.deleted = 0    and account.ACCOUNT_NAME=?";
        return getSqlEntity(Account.class, sql, new Object[] { accountName });
    }

    /**
     * Returns the user's accounts as entities, in no fixed order. The private delete uses the size
     * of this list to decide whether the user row is deleted too.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Account> listAccount(String userId) {
        if(StringUtils.isBlank(userId)) {
            throw new GoaValidateException("用户Id不能为空");
        }
         
	   		  List<Object> params = new ArrayList<>();
		   		// A single bound value keeps the ? count and the params list in step.
		   		String sql = " select account.*  from TB_B_ACCOUNT account  where 1=1    and account.user_id=? ";
		   		params.add(userId.trim());
		   		return getListBySql(Account.class, sql, params.toArray());
		    }

    /**
     * 根据UserId获取账号详情
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Map<String, Object> findUserAccountList(String userId) {
        if(StringUtils.isBlank(userId)) {
            throw new GoaValidateException("用户Id不能为空");
        }
        // The result map holds two keys: user (the user info map) and accounts (the enriched
        // account list).
        Map<String, Object> map = new HashMap<>();
        // 查出user
        Map<String, Object> user = userRepository.getUserInfo(userId);
        // The same map instance is stored before the certificate number is rewritten below, so the
        // later put is visible through the stored user entry.
        map.put("user", user);

        // The stored certificate number is decoded with SafetyDataCodecUtil, upper-cased and
        // written back through EncodeUtils.encodeCertificateNumber. Callers therefore receive the
        // encoded form, not the value as it is stored in the table.
        if (user.get("certificateNumber") != null) {
            String certificateNumber = SafetyDataCodecUtil.instance().decode(String.valueOf(user.get("certificateNumber"))).toUpperCase();
            user.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
        }

        // 查出account
        List<Map> accountList = this.list(userId);

        // 查出所有accountlabel
        List<Map> labelList = accountLabelRepository.getLabelListByUserId(userId);
        // listTemp is replaced with a new list for each account, so accounts never share one
        // labels list.
        List<Map> listTemp = null;

        // Labels come from one query for the whole user and are matched here by comparing the
        // string forms of the ids. The cost is accounts × labels comparisons: 3 accounts and 20
        // labels make 60 comparisons. An account with no labels gets an empty list, not null.
        for (Map account : accountList) {
            listTemp = new ArrayList<>();
            // 获取accountLabel
            for (Map label : labelList) {
                //判断accountId
                if (account.get("id").toString().equals(label.get("accountId").toString())) {
                    listTemp.add(label);
                }
            }
            account.put("labels", listTemp);

            // Two more queries run per account. mainOrg "0" fetches the links stored as
            // partTimeOrganizations, and mainOrg "2" fetches those stored as
            // communityOrganizations. With n accounts this method issues 2n organization queries.
            Map<String, Object> querys = new HashMap<>();
            querys.put("accountId", MapBeanUtils.getString(account, "id"));
            querys.put("mainOrg", "0");
            List<Map> partTimeOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
            account.put("partTimeOrganizations", partTimeOrganizationList);

            // A fresh map is used so the second query does not inherit keys from the first.
            querys = new HashMap<>();
            querys.put("accountId", MapBeanUtils.getString(account, "id"));
            querys.put("mainOrg", "2");
            List<Map> communityOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
            account.put("communityOrganizations", communityOrganizationList);
        }
        map.put("accounts", accountList);
        return map;
    }

    /**
     * Runs the shared getParamsSql filters over accounts joined to their organization links and
     * returns all matching rows without paging. The inner joins on refAccountOrganization and
     * refOrganization leave out accounts that have no organization link. No default ORDER BY is
     * added, so row order is only fixed when orders is non-empty.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> getAccountList(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders) {
        List<Object> params = new ArrayList<>();
        String sql = " select account.id as \"id\",  account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  where 1=1 ";

        // getParamsSql appends its fragments after the trailing where 1=1 and adds their values to
        // params in the same order.
        sql = getParamsSql(querys, sql, params);

        // add orders
        sql = getOrdersSql(orders, sql);

        return getListBySql(Map.class, sql, params.toArray());
    }

    /**
     * Looks up accounts that match any of four value lists: account ids, account names, secure
     * phones or secure emails. Each non-empty list becomes one group, and the groups are joined
     * with OR, so an account matching any one group is returned. The inner join on TB_B_SAFETY
     * keeps only accounts whose user has a safety row, and DISTINCT collapses duplicate rows.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> batchQueryAccountList(AccountBatchQuery query) {
        // A null or empty query returns an empty list without touching the database.
        if(query== null|| query.isEmpty()) {
            return Collections.emptyList();
        }

        List<Object> params = new ArrayList<>();

        String sql = " select DISTINCT account.ID as \"id\",  account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\",  account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\",  account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\",  account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\",  account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\",  account.ACCOUNT_NAME as \"accountName\",  account.IDENTITY_TYPE_ID as \"identityTypeId\",  accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\",  account.ORGANIZATION_ID as \"organizationId\",  accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.IS_DATA_CENTER as \"isDataCenter\",  account.ACTIVATION as \"activation\", account.STATE as \"state\",  account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\",  account.BIRTHDAY as \"birthday\",  account.PHONE_NUMBER as \"phoneNumber\",  account.EMAIL as \"email\",  accountUser.IMAGE_URL as \"imageUrl\"  from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID  inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID  left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID  left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID  left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID  left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID  left join TB_B_USER accountUser on account.USER_ID=accountUser.ID  inner join TB_B_SAFETY safety on safety.USER_ID=account.USER_ID  where 1=1 ";

        // The groups are joined with OR inside one parenthesised block that is ANDed onto where
        // 1=1. For example, ids and names together produce AND ( <id group> OR <name group> ).
        StringJoiner where = new StringJoiner(" OR ", " AND ( ", " ) ");

        if(CollectionUtils.isNotEmpty(query.getAccountIds())) {
            List<String> idList = query.getAccountIds();
            // Starting each group with 1 = 0 lets every chunk be appended with a leading or,
            // without tracking which chunk is first; the false seed does not change the result.
            String tSql = " (1 = 0 ";
            int listSize = idList.size();
            int toIndex = 1000;

            // Chunks of 1000 keep each IN list within Oracle's limit of 1000 items. For 2500 ids,
            // i=0 binds items 0–999 and i=1000 binds 1000–1999. At i=2000, toIndex drops to 500,
            // so the last chunk is 2000–2499, giving three in (?) placeholders and three List
            // params.
            for(int i = 0; i < idList.size(); i += 1000) {
                if(i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                // subList returns a view of the caller's list, not a copy, so that list must not
                // change until the query has run.
                List<String> splitList = idList.subList(i, i + toIndex);
                tSql += " or account.ID in (?) ";
                // Each chunk is added as one List object for its single placeholder, which keeps
                // the ? count equal to the params count.
                params.add(splitList);
            }
            tSql += ")  ";
            where.add(tSql);
        }

        // Same chunking as the id group, applied to ACCOUNT_NAME.
        if(CollectionUtils.isNotEmpty(query.getAccountNames())) {
            List<String> nameList = query.getAccountNames();
            String tSql = " (1 = 0 ";
            int listSize = nameList.size();
            int toIndex = 1000;

            for(int i = 0; i < nameList.size(); i += 1000) {
                if(i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = nameList.subList(i, i + toIndex);
                tSql += " or account.ACCOUNT_NAME in (?) ";
                params.add(splitList);
            }
            tSql += ")  ";
            where.add(tSql);
        }

        // Phone numbers are compared with safety.SECURE_PHONE. When the codec's hash mode is on,
        // every input is hashed first, so the column is matched against hash values instead of the
        // raw inputs.
        if(CollectionUtils.isNotEmpty(query.getSecurePhoneNumbers())) {
            List<String> phoneList = query.getSecurePhoneNumbers();
            if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                // A new list receives the hashes, so the list inside the query object is left
                // unchanged.
                List<String> hashSecurePhoneNumbers = new ArrayList<>();
                for(String securePhoneNumber : phoneList) {
                    hashSecurePhoneNumbers.add(SafetyDataCodecUtil.instance().hash(securePhoneNumber));
                }
                phoneList = hashSecurePhoneNumbers;
            }

            String tSql = " (1 = 0 ";
            int listSize = phoneList.size();
            int toIndex = 1000;

            for(int i = 0; i < phoneList.size(); i += 1000) {
                if(i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = phoneList.subList(i, i + toIndex);
                // The alias safety comes from the inner join in the base SQL, so this group
                // depends on that join staying in place.
                tSql += " or safety.SECURE_PHONE in (?) ";
                params.add(splitList);
            }
            tSql += ")  ";
            where.add(tSql);
        }

        // Same hashing rule and chunking as the phone group, applied to SECURE_EMAIL.
        if(CollectionUtils.isNotEmpty(query.getSecureEmails())) {
            List<String> emailList = query.getSecureEmails();
            if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                List<String> hashSecureEmails = new ArrayList<>();
                for(String secureEmail : emailList) {
                    hashSecureEmails.add(SafetyDataCodecUtil.instance().hash(secureEmail));
                }
                emailList = hashSecureEmails;
            }

            String tSql = " (1 = 0 ";
            int listSize = emailList.size();
            int toIndex = 1000;

            for(int i = 0; i < emailList.size(); i += 1000) {
                if(i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = emailList.subList(i, i + toIndex);
                tSql += " or safety.SECURE_EMAIL in (?) ";
                params.add(splitList);
            }
            tSql += ")  ";
            where.add(tSql);
        }

        // The AND block is added once. With a single non-empty group it contains no OR.
        sql += where.toString();
        // Ordering by length first puts shorter names earlier: "a9" and "b1" (length 2) come
        // before "a10" (length 3), which gives natural order for names that share a prefix and end
        // in numbers.
        sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

        // params holds exactly one List per in (?) across all groups, in the order the groups were
        // appended.
        return getListBySql(Map.class, sql, params.toArray());
    }

    /**
     * FROM clause shared by the deprecated page and count methods. partOrg is an inline view that
     * turns each account's MAIN_ORG = 0 links into comma-separated id and name strings, using
     * XMLAGG, RTRIM of the trailing comma and TO_CHAR; links to o1 and o2 give "o1,o2". The ref*
     * joins repeat an account once per organization link and label, and the DISTINCT in the select
     * collapses those repeats. The inner joins leave out accounts without an identity type, a
     * certificate type or an organization link.
     */
    @Deprecated
    private final String ACCOUNT_PAGE_FROM_CLAUSE =
            // account
            "from TB_B_ACCOUNT account "
                    // accountOrganization, partOrg, accountIdentity, accountUser
                    + " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                    + " left join ( "
                    + " SELECT ao.ACCOUNT_ID," +
                    "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, " +
                    "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  " +
                    " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
                    " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID"
                    + " inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID "
                    + "inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID "
                    // 以下是可选项,本表关联
                    + "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID "
                    + "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID "
                    + "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID "
                    + "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "
                    + "left join TB_B_USER accountUser on account.USER_ID=accountUser.ID "
                    // 以下是引用的表
                    + " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID = refAccountOrganization.ACCOUNT_ID "
                    + " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
                    + " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
                    + " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";

    /**
     * Builds one page of account maps in three steps: keyword groups are added to whereClause
     * here, the shared getParamsSql filters follow, then ordering. getScrollSqlData receives the
     * finished SQL with the bind array and returns the page, plus the total unless skipTotalCount
     * is set.
     */
    @Override
    @Deprecated
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage(
            Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
        List<Object> params = new ArrayList<>();

        String whereClause = "where 1=1 ";
        // A null querys skips the keyword groups. getParamsSql also ignores a null map, so the
        // query then returns every account that passes the joins.
        if (querys != null) {
            String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
            // The keyword is wrapped as %keyword% and bound once per column in the OR group, two
            // values for two ?. For example, "li" matches names that contain li anywhere.
            if (StringUtils.isNotBlank(userKeyword)) {
                userKeyword = ("%" + userKeyword.trim() + "%").trim();
                whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
                params.add(userKeyword);
                params.add(userKeyword);
            }

            // Certificate number and phone number are searched with the same wrapped value.
            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(numberKeyword)) {
                numberKeyword = ("%" + numberKeyword.trim() + "%").trim();
                whereClause += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }

            // Four columns take four copies of the same bind value.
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

        // The select and ACCOUNT_PAGE_FROM_CLAUSE together define every alias that getParamsSql
        // may refer to.
        String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", "
                + " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
                + " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
                + "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" "
                + ACCOUNT_PAGE_FROM_CLAUSE + whereClause;
        // getParamsSql also reads userKeyword, numberKeyword and userAndNumberKeyword and appends
        // its own fragments for them with their own values. Its values follow the keyword values
        // already in params, which matches the order of the ? in the text.
        sql = getParamsSql(querys, sql, params);

        // Caller orders replace the default length-then-name ordering; the two are never combined.
        if (orders != null && !orders.isEmpty()) {
            sql = getOrdersSql(orders, sql);
        } else {
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }
        log.debug("sql: {}", sql);

        // The list is turned into an array sized to params, giving one element per ?.
        PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

        return pageModel;
    }

    /**
     * Builds the same filtered query as getAccountPage, without ORDER BY, and passes the whole
     * DISTINCT select to getSqlCount. Page and count are therefore computed from identical filters
     * and joins.
     */
    @Override
    @Deprecated
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int getAccountTotalCount(Map<String, Object> querys) {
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

        String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", "
                + " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
                + " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
                + "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" "
                + ACCOUNT_PAGE_FROM_CLAUSE + whereClause;
        // The same getParamsSql step as in the page method keeps this count in line with the rows
        // that page returns.
        sql = getParamsSql(querys, sql, params);
        log.debug("sql: {}", sql);

        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    /**
     * Pages in two steps: first over account names only, then full rows are loaded for that page's
     * names with findByAccountNames. The name query takes one of three forms. With no filters it
     * selects every name; with filters but no keyword it uses buildWhereClause; with a keyword,
     * expandUnion expands it into a UNION of single-column searches. Only the name query is paged,
     * so the heavy joined lookup covers at most one page of names.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage_opt_v3(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
        List<Object> params = new ArrayList<>();

        String sql;

        // MapUtils.isEmpty treats a null map and an empty map alike.
        if (MapUtils.isEmpty(querys)) {
            // 1.1.A) 选择所有
            sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildOrderBy2(orders);
        } else if (!containOrCondition(querys)) {
            // 1.1.B) 使用where条件查询
            sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
            // buildOrderBy2 adds caller orders or the length-then-name default to the plain
            // filtered query.
            sql = sql + buildOrderBy2(orders);
        } else {
            // 1.1.C) 需要对keyword进行展开：使用union方式
            sql = expandUnion(querys, params);
            // The UNION result is wrapped so it can be ordered by the quoted column alias. On this
            // path the caller's orders are not applied to the SQL.
            sql = "SELECT \"accountName\" FROM (" + sql + ") ORDER BY length(\"accountName\"), \"accountName\"";
        }
        log.debug("sql: {}", sql);

        // By this point buildWhereClause or expandUnion has added every value in the order its ?
        // appears.
        PageModel<Map> accountNamesRaw = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

        // Each name is trimmed before it is used as a lookup key. A null name stays null, because
        // StringUtils.trim returns null for null.
        List<String> accountNames = accountNamesRaw.getItems().stream()
                .map(raw -> raw.get("accountName"))
                .map(pad -> StringUtils.trim((String) pad))
                .collect(Collectors.toList());


        // findByAccountNames returns rows sorted by name length and then name, the same rule as
        // the default ORDER BY. Without caller orders, the page order therefore matches the name
        // query.
        List<Map> dataMapList = findByAccountNames(accountNames);
        // indexOf is a linear scan, so this sort makes on the order of n² comparisons per page,
        // which is small for typical page sizes. A row whose name is not in the list gets -1 and
        // sorts first.
        if (orders != null && !orders.isEmpty()) {
            // Keeps the requested order of the name query instead of the default name order.
            dataMapList.sort(Comparator.comparingInt(m -> accountNames.indexOf(m.get("accountName"))));
        }

        // The total count comes from the names query, and the items come from findByAccountNames,
        // so the item count depends on that lookup (and the order too when no orders are given).
        return new PageModel<>(accountNamesRaw.getTotalCount(), dataMapList, pageIndex, pageSize);
    }

    /**
     * Counts using the same three query forms as getAccountPage_opt_v3, but hands getSqlCount only
     * the FROM/WHERE text. The union form is wrapped as the derived table tmp_count, so it counts
     * the distinct names that the UNION produces.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int getAccountTotalCount_opt_v3(Map<String, Object> querys) {
        List<Object> params = new ArrayList<>();

        String sql;
        if (MapUtils.isEmpty(querys)) {
            // 1.1.A) 选择所有
            sql = "from TB_B_ACCOUNT account";
        } else if (!containOrCondition(querys)) {
            // 1.1.B) 使用where条件查询
            sql = "from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
        } else {
            // 1.1.C) 需要对keyword进行展开：使用union方式
            sql = "from (" + expandUnion(querys, params) + ") tmp_count";
        }
        log.debug("sql: {}", sql);

        // Values were added in the same order as their ? by buildWhereClause or expandUnion.
        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    /**
     * Returns caller orders, or a default ordering on ACCOUNT_NAME_PAD when none are given.
     */
    @Deprecated
    private String buildOrderBy1(LinkedHashMap<String, Boolean> orders) {
        String sql = "";
        if (orders != null && !orders.isEmpty()) {
            sql = getOrdersSql(orders, sql);
        } else {
            sql += " ORDER BY account.ACCOUNT_NAME_PAD ";
        }
        return sql;
    }

    /**
     * Returns only ORDER BY text built from an empty string, so it can be appended to any query.
     * The default sorts by name length and then by name.
     */
    private String buildOrderBy2(LinkedHashMap<String, Boolean> orders) {
        String sql = "";
        if (orders != null && !orders.isEmpty()) {
            sql = getOrdersSql(orders, sql);
        } else {
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }
        return sql;
    }


    // 条件中包含 OR 条件
    private boolean containOrCondition(Map<String, Object> querys) {
        // Returns true when at least one of userKeyword, numberKeyword, userAndNumberKeyword,
        // keyword or accountAndUserName holds a non-blank value. A key that is present with a
        // blank value does not count.
        boolean hasCondition = false;
        // userName
        if (querys.containsKey("userKeyword")) {
            String userKeyword = MapUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(userKeyword)) {
                hasCondition = true;
            }
        }
        // certNumber
        if (querys.containsKey("numberKeyword")) {
            String numberKeyword = MapUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(numberKeyword)) {
                hasCondition = true;
            }
        }
        // userAndNumber
        if (querys.containsKey("userAndNumberKeyword")) {
            String userAndNumberKeyword = MapUtils.getString(querys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(userAndNumberKeyword)) {
                hasCondition = true;
            }
        }

        // keyword
        if (querys.containsKey("keyword")) {
            String keyword = MapUtils.getString(querys, "keyword");
            if (StringUtils.isNotBlank(keyword)) {
                hasCondition = true;
            }
        }

        // accountAndUserName
        if (querys.containsKey("accountAndUserName")) {
            String keyword = MapUtils.getString(querys, "accountAndUserName");
            if (StringUtils.isNotBlank(keyword)) {
                hasCondition = true;
            }
        }
        return hasCondition;
    }

    // 该方法逻辑上要求调用时一定包含至少一个keyword
    private String expandUnion(Map<String, Object> querys, List<Object> params) {
        // Only the first present key in the order keyword, userKeyword, numberKeyword,
        // userAndNumberKeyword, accountAndUserName is expanded. The expanded key is removed from a
        // copy of querys so buildWhereClause does not apply it again. Any other keyword keys stay
        // in the copy and are applied in every branch.
        if (querys.containsKey("keyword")) {
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "keyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("keyword");
                // keyword fans out into four branches: account name, user name, identity type name
                // and organization name. For example, "dev" yields four selects joined by union,
                // each binding its own values.
                return buildUnionSql(new String[]{"accountNameLike", "userNameLike", "identityTypeNameLike", "orgNameLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("userKeyword")) {
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "userKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("userKeyword");
                // userKeyword searches account name and user name in two branches.
                return buildUnionSql(new String[]{"accountNameLike", "userNameLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("numberKeyword")) {
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "numberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("numberKeyword");
                // numberKeyword searches certificate number and phone number in two branches.
                return buildUnionSql(new String[]{"certNumberLike", "phoneNumberLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("userAndNumberKeyword")) {
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("userAndNumberKeyword");
                // userAndNumberKeyword searches phone, account name and user name; certificate
                // number is not among its branches.
                return buildUnionSql(new String[]{"phoneNumberLike", "accountNameLike", "userNameLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("accountAndUserName")) {
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "accountAndUserName");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("accountAndUserName");
                // accountAndUserName expands into the same two branches as userKeyword.
                return buildUnionSql(new String[]{"accountNameLike", "userNameLike"}, keyword, newQuerys, params);
            }
        }
        // 没有可展开的keyword时，按普通条件查询
        return "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
    }

    /**
     * Puts each branch key into querys with the shared value, builds that branch's WHERE, and
     * removes the key again so the next branch does not carry it. params fills branch by branch,
     * which matches the left-to-right order of ? in the union text. Three names give three selects
     * separated by two unions. Because UNION removes duplicate rows, an account matched by two
     * columns appears once.
     */
    private String buildUnionSql(String[] newParamNames, Object paramValue, Map<String, Object> querys, List<Object> params) {
        String unionSql = "";
        for (int i = 0; i < newParamNames.length; i++) {
            String newParamName = newParamNames[i];
            querys.put(newParamName, paramValue);
            unionSql += "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
            querys.remove(newParamName);
            if (i != newParamNames.length - 1) {
                unionSql += " union ";
            }
        }
        return unionSql;
    }

	/**
	 * Starts from where 1=1 and appends each condition's fragment in turn. When no condition
	 * matches, the clause stays where 1=1.
	 */
	private String buildWhereClause(Map<String, Object> querys, List<Object> paramsCollector) {
		String whereClause = " where 1=1 ";
        // A null or empty map skips the conditions entirely.
        if (MapUtils.isEmpty(querys)) return whereClause;

		for (SqlCondition sqlCondition : sqlConditions) {
			// Conditions run in sqlConditions order, and each adds its values to paramsCollector
			// as it goes, so fragment order and value order always agree.
			whereClause += sqlCondition.buildCondition(querys, paramsCollector);
		}
		return whereClause;
	}

	// 在oracle环境 in操作符支持的值上限是1000
	private List<Map> findByAccountNames(final List<String> accountNames) {
		// Null or empty input returns an empty list before any SQL is built.
		if (CollectionUtils.isEmpty(accountNames))
			return Collections.emptyList();

		// Full row shape for a page of names. Besides the page columns it adds labelIds and
		// labelNames from the al inline view, which turns each account's label ids and names into
		// comma-separated strings, the same way partOrg does for part-time organizations.
		String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", "
				+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
				+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
				+ "al.labelIds \"labelIds\", "
				+ "al.labelNames \"labelNames\", "
				+ "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" "
				+ "from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join ( "
				+ " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "
				+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"
				+ " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
				+ " left join (  SELECT al.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames "
				+ "  FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1"
				+ " GROUP by al.ACCOUNT_ID ) al ON account.ID = al.ACCOUNT_ID "
				+ "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " + "inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " + "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " + "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " + "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " + "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "
				+ "left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";

		List<Object> params = new ArrayList<Object>();

		// The name filter is the only WHERE condition; the other query filters were already
		// applied when the names were selected.
		sql += " where (1 = 0 ";
		int listSize = accountNames.size();
		int toIndex = 1000;
		// Names are chunked by 1000 as elsewhere. A page larger than 1000 names still works,
		// because it becomes several in (?) placeholders ORed together.
		for (int i = 0; i < accountNames.size(); i += 1000) {
			// 作用为toIndex最后没有1000条数据则剩余几条ids
			if (i + 1000 > listSize) {
				toIndex = listSize - i;
			}

			List<String> splitList = accountNames.subList(i, i + toIndex);
			sql += " or account.ACCOUNT_NAME IN (?) ";
			params.add(splitList);
		}
		sql += ")  ";

		// The sort below casts accountName to String, so that column must come back as text.
		List<Map> mapRawList = this.getListBySql(Map.class, sql, params.toArray(new Object[params.size()]));

		// Sorts by length, then by natural string order, using CompareToBuilder.
		// StringUtils.length returns 0 for null, so a null name sorts first. This reproduces the
		// default ordering of the name query.
		mapRawList.sort((o1, o2) -> {
			String a1 = (String) o1.get("accountName");
			String a2 = (String) o2.get("accountName");
			return new CompareToBuilder()
					.append(StringUtils.length(a1), StringUtils.length(a2))
					.append(a1, a2)
					.build();
		});

		return mapRawList;
	}

	/**
	 * Counts accounts by an ADD_TIME window, a year, or both; the filters combine with AND. querys
	 * must not be null, because its values are read directly.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int statAccountCount(Map<String, Object> querys) {

		List<Object> params = new ArrayList<Object>();

		String sql = " FROM TB_B_ACCOUNT account WHERE 1 = 1 ";

		// ObjectUtils.toString turns a missing value into an empty string, so an absent key adds
		// no condition.
		String startTime = ObjectUtils.toString(querys.get("startTime"));
		if (StringUtils.isNotBlank(startTime)) {
			// Both bounds are inclusive. The strings are trimmed and parsed with
			// DateUtils.getDateByStr.
			sql += " and account.ADD_TIME >= ? ";
			Date d = DateUtils.getDateByStr(startTime.trim());
			params.add(d);
		}

		String endTime = ObjectUtils.toString(querys.get("endTime"));
		if (StringUtils.isNotBlank(endTime)) {
			sql += " and account.ADD_TIME <= ? ";
			Date d = DateUtils.getDateByStr(endTime.trim());
			params.add(d);
		}

		String year = MapBeanUtils.getString(querys, "year");
		if (StringUtils.isNotBlank(year)) {
			// The year is compared as text with to_char(ADD_TIME, 'YYYY'), so it must be a
			// four-digit string in that form.
			sql += " and to_char( account.ADD_TIME, 'YYYY' ) = ?";
			params.add(year);
		}

		log.debug("sql: {}", sql);

		// getSqlCount receives only the FROM/WHERE text with its values.
		return this.getSqlCount(sql, params.toArray(new Object[params.size()]));

	}

	/**
	 * Count prefix that pairs with the _4_BIZ select and from clauses.
	 */
	private final String ACCOUNT_PAGE_COUNT_CLAUSE_4_BIZ = "select count(1) ";
	/**
	 * Slimmer column list without part-time organization, email or image columns. It needs only
	 * the aliases defined in ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ.
	 */
	private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ = "select account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.NAME as \"genderName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\" ";
	/**
	 * Joins the reference organization tables needed by getParamsSql's organization filters, with
	 * no partOrg, user or label joins. The inner joins leave out accounts without an organization
	 * link or a certificate type.
	 */
	private final String ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ = "from TB_B_ACCOUNT account "
			+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id "
			+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID"
			+ " inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID " + "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " + "inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID "
			+ "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " + "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " + "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " + "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID ";

	/**
	 * Same filter steps as the deprecated getAccountPage (keywords, then getParamsSql, then
	 * ordering), run over the lighter _4_BIZ select and from clauses.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Biz(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {

		List<Object> params = new ArrayList<Object>();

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
		// The keyword fragments are already in whereClause, so this concatenation keeps their
		// values ahead of those getParamsSql adds.
		String sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
		sql = getParamsSql(querys, sql, params);
		// Caller orders replace the default ordering rather than adding to it.
		if (orders != null && !orders.isEmpty()) {
			sql = getOrdersSql(orders, sql);
		} else {
			// 默认按账号名长度、账号名排序
			sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		}

		log.debug("sql: {}", sql);

		PageModel<Map> pageModel = this.getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql,
				params.toArray(new Object[params.size()]));

		return pageModel;

	}

	/**
	 * Builds the same SQL as getAccountPage4Biz minus ordering and passes it to getSqlCount, so
	 * the count matches that page's filters.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getAccountTotalCount4Biz(Map<String, Object> querys) {

		List<Object> params = new ArrayList<Object>();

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
		sql = getParamsSql(querys, sql, params);

		log.debug("sql: {}", sql);

		return this.getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	/**
	 * Adds certificate type, certificate number and name-spelling columns to the page columns.
	 * getAccountPage4Trans writes the same text inline in its own selectClause instead of reading
	 * this field.
	 */
	private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_TRANS = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", "
			+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
			+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
			+ "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as \"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", account.CERTIFICATE_NUMBER as \"certificateNumber\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.NAME_SPELLING as \"nameSpelling\", accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";

    // 兼职组织（MAIN_ORG = 0）的 ID 与名称按账号聚合为逗号分隔的字符串
    private final String ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS = "from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID left join TB_B_USER accountUser on account.USER_ID=accountUser.ID  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID  left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID  left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";
    
    /**
     * Builds its filters inline instead of using getParamsSql, over the _4_TRANS from clause, and
     * always orders by name length and then name. Organization filters depend on multiOrgRelation;
     * every other key is read as text, trimmed and bound. The total is always computed, because
     * skipTotalCount is passed as false.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public PageModel<Map> getAccountPage4Trans(Map<String,Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();

        String selectClause = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", userCertificateType.CODE as \"certificateTypeCode\", userCertificateType.NAME as \"certificateTypeName\", account.CERTIFICATE_NUMBER as \"certificateNumber\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.NAME_SPELLING as \"nameSpelling\", accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";
        String fromClause = ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS;
        String whereClause = "where 1=1 ";
        
        String sql = selectClause + fromClause + whereClause;
        
        // A null querys returns an unfiltered page.
        if(querys != null) {
        	
            String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
            
            // "2" matches any organization link of the account. Any other value, including a
            // missing one, limits the organization filters to links with MAIN_ORG = 1.
            if("2".equals(multiOrgRelation)){
	            // 支持多组织关系（用户可以属于多个组织）
	            
	        	String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
	        	// The parent id is expanded into the id list that getAllSubIdListByParentId
	        	// returns. An empty list leaves "(1 = 0 )", which matches no account.
	        	if (StringUtils.isNotBlank(organizationIdAllSub)) {
	        		List<String> idList = new ArrayList<String>();
	        		idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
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

	        	String organizationId = ObjectUtils.toString(querys.get("organizationId"));
	        	if (StringUtils.isNotBlank(organizationId)) {
	                // The organization id is bound untrimmed.
	                sql += " and refAccountOrganization.ORGANIZATION_ID = ? ";
	                params.add(organizationId);
	        	}	
	        	
	        	String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
	        	if (StringUtils.isNotBlank(organizationCode)) {
	                // An in (?) with one string value behaves like an equality test.
	                sql += " and refOrganization.CODE in (?) ";
	                params.add(organizationCode.trim());
	        	}

	        	String organizationName = ObjectUtils.toString(querys.get("organizationName"));
	        	if (StringUtils.isNotBlank(organizationName)) {
	        		// The wildcards are added here, so a name fragment can match anywhere in
	        		// refOrganization.NAME.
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
	                // MAIN_ORG = 1 is written once before the chunk group, so every chunk checks
	                // only main-organization links.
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
	                // Each non-subtree filter in this branch repeats MAIN_ORG = 1 so that it also
	                // holds only for the main link.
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
 	       		       	            
        	// labelIds and labelIdsOfAccount build identical filters on refAccountLabel.LABEL_ID;
        	// when both are given, an account must match a value from each. Because the label
        	// tables are left-joined, these filters are what remove unlabeled accounts.
        	String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
        	if (labelIds != null) {
        		// Lists.newArrayList copies the array, so the chunk views below slice a list this
        		// method owns.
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
        	  
        	// Label codes are matched through refLabel, which joins only labels of type 1, so
        	// codes of other label types never match.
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
                // Id, code and state filters bind the trimmed value for equality; the name filters
                // further down wrap it in % on both sides.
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
        	// The identity type name is matched anywhere in accountIdentity.NAME, because % is
        	// added on both sides.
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
        		// With hashing on, the number is upper-cased, trimmed and hashed, then compared
        		// with certificate_number_hash; otherwise the upper-cased, trimmed number is
        		// compared with the raw column.
        		if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
	                sql += " and account.certificate_number_hash =? ";
	                certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
        		}
        		else {
	                sql += " and account.certificate_number =? ";
        		}
                // The final toUpperCase().trim() runs on whichever value the branch above left in
                // certificateNumber.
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

        	// userIds accepts a comma-separated String or a String[]; other types are ignored.
        	// Split values are not trimmed, so "u1, u2" yields " u2".
        	List<String> userIds = new ArrayList<>();
        	Object userIdsObj = querys.get("userIds");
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
                // The user ids use the same 1 = 0 seed and 1000-item chunks as the label and
                // organization lists.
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
        	
        	
        	// A positive epoch-millisecond timestamp keeps accounts added, edited or deleted at or
        	// after that instant. Zero, a negative value or a missing value adds no filter.
        	Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
        	if (timestamp != null && timestamp > 0) {
        		Date time = new Date(timestamp);
                // The same Date is bound to all three ?, one per time column.
                sql += " and ( (account.ADD_TIME is not null and account.ADD_TIME >= ?) or (account.EDIT_TIME is not null and account.EDIT_TIME >= ?) or (account.DELETE_TIME is not null and account.DELETE_TIME >= ?) )";
                params.add(time);
                params.add(time);
                params.add(time);
            }
        	
        	
            
        }
        
        // The ordering is fixed; this method takes no orders argument.
        sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        
        log.debug("sql: {}", sql);
        // false for skipTotalCount means the total count query always runs.
        PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, false, sql, params.toArray(new Object[params.size()]));

        return pageModel;
    }

	/**
	 * Pages accounts linked to any of the given organizations, then applies the getParamsSql
	 * filters. organizationIds must not be null, and an empty list leaves "(1 = 0 )", which
	 * returns no rows. No ORDER BY is added.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByOrganization(List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select DISTINCT account.id as \"id\","
					+ " account.user_name as \"userName\","
					+ "account.user_id as \"userId\","
					+ "account.user_uid as \"userUid\","
					+ " account.account_name as \"accountName\","
					+ " account.identity_type_id as \"identityTypeId\","
					+ "accountIdentity.code as \"identityTypeCode\","
					+ " accountIdentity.name as \"identityTypeName\","
					+ " account.organization_id as \"organizationId\","
					+ "accountOrganization.code as \"organizationCode\","
					+ " accountOrganization.name as \"organizationName\","
					+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
					+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
					+ " account.birthday as \"birthday\", "
					+ " account.is_data_center as \"isDataCenter\","
					+ " account.activation as \"activation\","
					+ "account.state as \"state\","
					+ "account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" "
					+ " from TB_B_ACCOUNT account "
					+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
					+ " left join ( "
					+ " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  "
					+ " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  "
					+ " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
					+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
					+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
					+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
					+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "
					+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
					+ " where 1=1 ";

		String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
		// "2" accepts any link; otherwise only links with MAIN_ORG = 1 qualify.
		if("2".equals(multiOrgRelation)) {
			sql +=  " and (1 = 0 ";
			int listSize = organizationIds.size();
			int toIndex = 1000;
			for (int i = 0; i < organizationIds.size(); i += 1000) {
				if (i+1000>listSize) {
					toIndex = listSize-i;
				}
				// The chunk views slice the caller's list, so it must stay unchanged until the
				// query runs.
				List<String> splitList = organizationIds.subList(i, i+toIndex);
				sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(splitList);
			}//end for
			sql +=  ")  ";
		} else {
			sql +=  " and refAccountOrganization.MAIN_ORG = 1 and (1 = 0 ";
			int listSize = organizationIds.size();
			int toIndex = 1000;
			for (int i = 0; i < organizationIds.size(); i += 1000) {
				if (i+1000>listSize) {
					toIndex = listSize-i;
				}
				List<String> splitList = organizationIds.subList(i, i+toIndex);
				sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(splitList);
			}//end for
			sql +=  ")  ";
		}

		sql = getParamsSql(querys, sql, params);
		// This getScrollSqlData overload takes no skipTotalCount flag.
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Pages accounts that carry one label of type 1. The label table is joined under the alias
	 * label, not refLabel. labelId must not be null, because it is trimmed.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByLabel(String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select account.id as \"id\","
					+ " account.user_name as \"userName\","
					+ "account.user_id as \"userId\","
					+ "account.user_uid as \"userUid\","
					+ " account.account_name as \"accountName\","
					+ " account.identity_type_id as \"identityTypeId\","
					+ "accountIdentity.code as \"identityTypeCode\","
					+ " accountIdentity.name as \"identityTypeName\","
					+ " account.organization_id as \"organizationId\","
					+ "accountOrganization.code as \"organizationCode\","
					+ " accountOrganization.name as \"organizationName\","
					+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
					+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
					+ " account.birthday as \"birthday\", "
					+ " account.is_data_center as \"isDataCenter\","
					+ " account.activation as \"activation\","
					+ "account.state as \"state\","
					+ "account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" "
					+ " from TB_B_ACCOUNT account "
					+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
					+ " left join ( "
					+ " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  "
					+ " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  "
					+ " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
					+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
					+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "
					+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
					+ " inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id "
					+ " inner join TB_B_LABEL label on label.id=refAccountLabel.label_id and label.type = 1 ";

			// where 1=1 lets the label condition and every getParamsSql fragment start with and.
			sql += " where 1=1 ";

		// The label value goes into params before getParamsSql adds its own, matching the order of
		// ? in the text.
		sql += " and label.id =? ";
		params.add(labelId.trim());
		sql = getParamsSql(querys, sql, params);
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Pages the members of one group. DISTINCT collapses the rows multiplied by the
	 * organization-link and label joins. groupId must not be null, because it is trimmed.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select DISTINCT account.id as \"id\","
					+ " account.user_name as \"userName\","
					+ "account.user_id as \"userId\","
					+ "account.user_uid as \"userUid\","
					+ " account.account_name as \"accountName\","
					+ " account.identity_type_id as \"identityTypeId\","
					+ "accountIdentity.code as \"identityTypeCode\","
					+ " accountIdentity.name as \"identityTypeName\","
					+ " account.organization_id as \"organizationId\","
					+ "accountOrganization.code as \"organizationCode\","
					+ " accountOrganization.name as \"organizationName\","
					+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
					+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
					+ " account.birthday as \"birthday\", "
					+ " account.is_data_center as \"isDataCenter\","
					+ " account.activation as \"activation\","
					+ "account.state as \"state\","
					+ "account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" "
					+ " from TB_B_ACCOUNT account "
					+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
					+ " left join ( "
					+ " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  "
					+ " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  "
					+ " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
					+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
					+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
					+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";

			// grp is the group alias, and the group id condition below is written against it.
			sql += " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id "
					+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
					+ " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "
					+ " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
					+ " where 1=1 ";

		sql += " and grp.id =? ";
		params.add(groupId.trim());

		sql = getParamsSql(querys, sql, params);
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Pages group members that have an organization link to any of organizationIds, checked on
	 * refOrganization.ID. organizationIds must not be null, and an empty list matches nothing.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds,
			Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select DISTINCT account.id as \"id\","
					+ " account.user_name as \"userName\","
					+ "account.user_id as \"userId\","
					+ "account.user_uid as \"userUid\","
					+ " account.account_name as \"accountName\","
					+ " account.identity_type_id as \"identityTypeId\","
					+ "accountIdentity.code as \"identityTypeCode\","
					+ " accountIdentity.name as \"identityTypeName\","
					+ " account.organization_id as \"organizationId\","
					+ "accountOrganization.code as \"organizationCode\","
					+ " accountOrganization.name as \"organizationName\","
					+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
					+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
					+ " account.birthday as \"birthday\", "
					+ " account.is_data_center as \"isDataCenter\","
					+ " account.activation as \"activation\","
					+ "account.state as \"state\","
					+ "account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" "
					+ " from TB_B_ACCOUNT account "
					+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
					+ " left join ( "
					+ " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  "
					+ " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  "
					+ " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
					+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
					+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
					+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";

			sql += " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "
					+ " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
					+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id "
					+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID ";


			sql += " where 1=1 ";

		// The group value is bound first, then the chunk lists, then the getParamsSql values, in
		// the order their ? appear.
		sql += " and grp.id=? ";
		params.add(groupId.trim());

		sql += " and (1 = 0 ";
		int listSize = organizationIds.size();
		int toIndex = 1000;
		for (int i = 0; i < organizationIds.size(); i += 1000) {
			if (i+1000>listSize) {
				toIndex = listSize-i;
			}
			List<String> splitList = organizationIds.subList(i, i+toIndex);
			// The check is on refOrganization.ID, the linked organization, so part-time links
			// count as well.
			sql += " or refOrganization.ID in (?) ";
			params.add(splitList);
		}//end for
		sql += ")  ";

		sql = getParamsSql(querys, sql, params);
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Group page with the transfer column set and inline filters instead of getParamsSql. The
	 * organization filters here use the account's own ORGANIZATION_ID rather than its organization
	 * links, and no ref* tables are joined.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public PageModel<Map> getAccountPageByGroup4Trans(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {

		List<Object> params = new ArrayList<Object>();

		String sql = "select DISTINCT"
				+ " account.ID as \"id\","
				+ " account.GENDER_ID as \"genderId\","
				+ " userGender.CODE as \"genderCode\","
				+ " userGender.NAME as \"genderName\","
				+ " account.NATION_ID as \"nationId\","
				+ " userNation.CODE as \"nationCode\","
				+ " userNation.NAME as \"nationName\","
				+ " account.COUNTRY_ID as \"countryId\","
				+ " userCountry.CODE as \"countryCode\","
				+ " userCountry.NAME as \"countryName\","
				+ " account.ADDRESS_ID as \"addressId\","
				+ " userAddress.CODE as \"addressCode\","
				+ " userAddress.NAME as \"addressName\","
				+ " account.USER_ID as \"userId\","
				+ " account.USER_NAME as \"userName\","
				+ " account.USER_UID as \"userUid\","
				+ " account.ACCOUNT_NAME as \"accountName\","
				+ " account.IDENTITY_TYPE_ID as \"identityTypeId\","
				+ " accountIdentity.CODE as \"identityTypeCode\","
				+ " accountIdentity.NAME as \"identityTypeName\","
				+ " account.ORGANIZATION_ID as \"organizationId\","
				+ " accountOrganization.CODE as \"organizationCode\","
				+ " accountOrganization.NAME as \"organizationName\", "
				+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
				+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\","
				+ " account.IS_DATA_CENTER as \"isDataCenter\","
				+ " account.ACTIVATION as \"activation\","
				+ " account.STATE as \"state\","
				+ " account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\","
				+ " account.ACCOUNT_LOCKED as \"accountLocked\","
				+ " account.CERTIFICATE_TYPE_ID as \"certificateTypeId\","
				+ " userCertificateType.CODE as \"certificateTypeCode\","
				+ " userCertificateType.NAME as \"certificateTypeName\","
				+ " account.CERTIFICATE_NUMBER as \"certificateNumber\","
				+ " account.BIRTHDAY as \"birthday\","
				+ " account.PHONE_NUMBER as \"phoneNumber\","
				+ " account.EMAIL as \"email\","
				+ " accountUser.NAME_SPELLING as \"nameSpelling\","
				+ " accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";

		// Unlike the other group pages, this FROM clause has no organization-link or label joins;
		// group membership comes from the two joins added next.
		sql = sql + "from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join ("
				+ "  SELECT ao.ACCOUNT_ID,"
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, "
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "
				+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " + ") partOrg ON account.ID = partOrg.ACCOUNT_ID"
				+ " inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID"
				+ " inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID"
				+ " left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID"
				+ " left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID"
				+ " left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID"
				+ " left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID"
				+ " left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";

		sql = sql + " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id ";
		sql = sql + " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id ";

		sql = sql + " where 1=1 ";

		sql = sql + " and grp.id =? ";
		// groupId must not be null, because it is trimmed before binding.
		params.add(groupId.trim());

		if (querys != null) {

			// 按组织及其所有子组织查询
			String organizationIdAllSub = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationIdAllSub"));
			// The subtree ids are matched against account.ORGANIZATION_ID, the main organization
			// column, rather than against any organization link.
			if (StringUtils.isNotBlank(organizationIdAllSub)) {
				List<String> idList = new ArrayList<String>();
				idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);

				sql = sql + " and (1 = 0 ";
				// Oracle 的 IN 列表最多 1000 项，按批拆分
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql = sql + " or account.ORGANIZATION_ID in (?) ";
					params.add(splitList);
				}
				sql = sql + ")  ";
			}

			String id = org.apache.commons.lang3.ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql = sql + " and account.ID = ? ";
				params.add(id.trim());
			}

			String accountName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql = sql + " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			String identityTypeId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql = sql + " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			String identityTypeCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeCode"));
			if (StringUtils.isNotBlank(identityTypeCode)) {
				sql = sql + " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}
			String identityTypeName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeName"));
			if (StringUtils.isNotBlank(identityTypeName)) {
				sql = sql + " and accountIdentity.NAME like ? ";
				// identityTypeName is bound trimmed but without added wildcards, so the caller
				// supplies any % it needs. organizationName below follows the same rule.
				params.add(identityTypeName.trim());
			}
			String organizationId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				sql = sql + " and account.ORGANIZATION_ID = ? ";
				params.add(organizationId);
			}
			String organizationCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationCode"));
			if (StringUtils.isNotBlank(organizationCode)) {
				// organizationCode is matched on accountOrganization, the main organization, not
				// on a link table.
				sql = sql + " and accountOrganization.CODE =? ";
				params.add(organizationCode.trim());
			}
			String organizationName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				sql = sql + " and accountOrganization.NAME like ? ";
				params.add(organizationName.trim());
			}
			String activation = org.apache.commons.lang3.ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql = sql + " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			String state = org.apache.commons.lang3.ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql = sql + " and account.STATE =? ";
				params.add(state.trim());
			}
			String uid = org.apache.commons.lang3.ObjectUtils.toString(querys.get("uid"));
			if (StringUtils.isNotBlank(uid)) {
				sql = sql + " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			String name = org.apache.commons.lang3.ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				sql = sql + " and account.USER_NAME like ? ";
				// Only the user name, certificate, gender, nation, country and address name
				// filters add % here; the other like filters bind the value as given.
				params.add("%" + name.trim() + "%");
			}
			String certificateTypeId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql = sql + " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			String certificateCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateCode"));
			if (StringUtils.isNotBlank(certificateCode)) {
				sql = sql + " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			String certificateName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql = sql + " and userCertificateType.NAME like ? ";
				params.add("%" + certificateName.trim() + "%");
			}
			String certificateNumber = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql = sql + " and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				} else {
					sql = sql + " and account.certificate_number =? ";
				}
				// The certificate rule is the same as in getAccountPage4Trans: the hashed or plain
				// number is upper-cased and trimmed when it is bound.
				params.add(certificateNumber.toUpperCase().trim());
			}
			String genderId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql = sql + " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			String genderCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderCode"));
			if (StringUtils.isNotBlank(genderCode)) {
				sql = sql + " and userGender.code =? ";
				params.add(genderCode.trim());
			}
			String genderName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql = sql + " and userGender.name like ? ";
				params.add("%" + genderName.trim() + "%");
			}
			String nationId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql = sql + " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			String nationCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationCode"));
			if (StringUtils.isNotBlank(nationCode)) {
				sql = sql + " and userNation.code =? ";
				params.add(nationCode.trim());
			}
			String nationName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql = sql + " and userNation.name like ? ";
				params.add("%" + nationName.trim() + "%");
			}
			String countryId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql = sql + " and account.country_id =? ";
				params.add(countryId.trim());
			}
			String countryCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryCode"));
			if (StringUtils.isNotBlank(countryCode)) {
				sql = sql + " and userCountry.code =? ";
				params.add(countryCode.trim());
			}
			String countryName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				sql = sql + " and userCountry.name like ? ";
				params.add("%" + countryName.trim() + "%");
			}
			String addressId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql = sql + " and account.address_id =? ";
				params.add(addressId.trim());
			}
			String addressCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressCode"));
			if (StringUtils.isNotBlank(addressCode)) {
				sql = sql + " and userAddress.code =? ";
				params.add(addressCode.trim());
			}
			String addressName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql = sql + " and userAddress.name like ? ";
				params.add("%" + addressName.trim() + "%");
			}
			String phoneNumber = org.apache.commons.lang3.ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql = sql + " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			String email = org.apache.commons.lang3.ObjectUtils.toString(querys.get("email"));
			if (StringUtils.isNotBlank(email)) {
				sql = sql + " and account.email =? ";
				params.add(email.trim());
			}
		}

		// Fixed ordering by name length and then name; no caller orders are accepted.
		sql = sql + " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

		log.debug("sql: {}", sql);

		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Produces export rows with display text computed in SQL. Activation, lock, data-center flags
	 * and state become Chinese labels; a null expiry becomes the long-term label, and other
	 * expiries are formatted as YYYY-MM-DD. securePhone and secureEmail come from scalar
	 * subqueries on TB_B_SAFETY for each user. querys must not be null, because labelId is read
	 * from it before getParamsSql runs.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public PageModel<Map> exportAccountPage(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String selectClause = " select DISTINCT" + " account.id as \"id\"," + " account.user_name as \"userName\","
				+ "account.certificate_number as \"certificateNumber\"," + " account.birthday as \"birthday\", "
				+ " account.phone_number as \"phoneNumber\",account.email as \"email\","
				+ " account.account_name as \"accountName\", (CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", "
				+ "(CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\", "
				+ " (CASE account.state WHEN 'NORMAL' THEN '正常'       "
				+ "\t\t\t\t      WHEN 'FREEZE' THEN '冻结' "
				+ "\t\t\t\t\t\t\t        WHEN 'WRITTENOFF' THEN '注销'"
				+ "                      ELSE  ''  END ) as \"state\","
				+ " (CASE        WHEN account.account_expiry_date is null THEN '长期有效'        ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\","
				+ " account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\","
				+ " account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\","
				+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
				+ " al.labelIds \"labelIds\",  al.labelNames \"labelNames\", " + " (CASE WHEN account.is_data_center = 1 THEN '数据导入'  ELSE  '自定义'  END ) as \"isDataCenter\","
				+ " userGender.name as \"gender\"," + " userCertificateType.name as \"certificateType\","
				+ " userNation.name as \"nation\"," + " userCountry.name as \"country\","
				+ " userAddress.name as \"address\", "
				+ " ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\", "
				+ " ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" ";

		// The al view turns each account's label ids and names into comma-separated strings for
		// the export columns. refAccountLabel and refLabel are joined separately below so that the
		// label filters have something to test.
		String fromClause = " from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join ("
				+ "  SELECT ao.ACCOUNT_ID,"
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, "
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "
				+ "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " + ") partOrg ON account.ID = partOrg.ACCOUNT_ID "
				+ " left join ("
				+ "  SELECT al.ACCOUNT_ID," + "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, "
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames "
				+ "  FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 "
				+ "GROUP by al.ACCOUNT_ID " + ") al ON account.ID = al.ACCOUNT_ID "
				+ " inner join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id "
				+ " inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id "
				+ " left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id "
				+ " left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id "
				+ " left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id ";
		// The organization-link inner join leaves out accounts that have no link row.
		fromClause += " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID ";

		fromClause += " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID ";
		fromClause += " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID ";
		fromClause += " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";
		String whereClause = " where 1=1 ";

		// labelId filters on refLabel, the type-1 label join, so labels of other types never
		// match.
		String labelId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("labelId"));
		if (StringUtils.isNotBlank(labelId)) {
			whereClause += "   and refLabel.id =? ";
			params.add(labelId.trim());
		}

		// Joining the three parts before getParamsSql keeps the label value ahead of the
		// getParamsSql values in params.
		String sql = selectClause + fromClause + whereClause;
		sql = getParamsSql(querys,sql,params);

		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Same export columns as exportAccountPage for a comma-separated list of account ids, returned
	 * without paging. A blank accountIds adds no filter and returns every account. The identity
	 * type and certificate type are left-joined here, so accounts missing those rows still appear.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	@Override
	public List<Map> exportAccountListById(String accountIds) {

		String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\","
				+ "account.certificate_number as \"certificateNumber\", account.birthday as \"birthday\", " +

				" account.phone_number as \"phoneNumber\",account.email as \"email\", account.account_name as \"accountName\", "
				+ "(CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", "
				+ "(CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\", "
				+ " (CASE account.state " +
				"WHEN 'NORMAL' THEN '正常'       " +
				"\t\t\t\t      WHEN 'FREEZE' THEN '冻结' " +
				"\t\t\t\t\t\t\t        WHEN 'WRITTENOFF' THEN '注销' " +
				"                     ELSE ''  END ) as \"state\", "
				+ "(CASE       "
				+ " WHEN account.account_expiry_date is null THEN '长期有效'       "
				+ " ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\", "
				+ "account.identity_type_id as \"identityTypeId\","
				+ "accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", "
				+ "account.organization_id as \"organizationId\","
				+ "accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", "
				+ "partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  "
				+ "partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  "
				+ "al.labelIds \"labelIds\",  "
				+ "al.labelNames \"labelNames\", "
				+ " (CASE WHEN account.is_data_center = 1 THEN '数据导入'  ELSE  '自定义'  END ) as \"isDataCenter\", "
				+ "userGender.name as \"gender\", userCertificateType.name as \"certificateType\", "
				+ "userNation.name as \"nation\", userCountry.name as \"country\", userAddress.name as \"address\", "
				+ " ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\", "
				+ " ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" "
				+ " from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " left join ( " +
				" SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, "
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  "
				+ " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  "
				+ " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
				+ " left join ( " +
				" SELECT al.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, "
				+ "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames  "
				+ " FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 GROUP by al.ACCOUNT_ID ) al ON account.ID = al.ACCOUNT_ID "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id "
				+ " left join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id "
				+ " left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id "
				+ " left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id "
				+ " left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id "
				+ " where 1=1 ";

		List<Object> params = new ArrayList<Object>();

		if (StringUtils.isNotBlank(accountIds)) {
			// Ids are split on commas without trimming. Arrays.asList gives a fixed-size view,
			// which subList slices without copying.
			List<String> uids = Arrays.asList(accountIds.split(","));
			// Oracle limits IN lists to 1000 items, so the ids are split into chunks
			sql += " and (1 = 0 ";
			int listSize = uids.size();
			int toIndex = 1000;
			for (int i = 0; i < uids.size(); i += 1000) {
				if (i + 1000 > listSize) {
					toIndex = listSize - i;
				}
                List<String> newList = uids.subList(i, i + toIndex);
                sql += " or account.id in (?) ";
                params.add(newList);
			}
			sql += ")  ";
		}

		// params holds one List for each chunk placeholder, or is empty when no ids were given.
		return getListBySql(Map.class, sql, params.toArray());
	}

    /**
     * Central filter builder used by most list, page and export queries. For each recognised key
     * with a non-blank value it appends an and fragment to sql and adds the bound values to params
     * in the order of their ?. All filters that are given combine with AND; for example,
     * organizationId together with state keeps only accounts that satisfy both. A null map returns
     * sql unchanged.
     */
    private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
        // 查询条件
        if (querys != null) {
            String keyword = ObjectUtils.toString(querys.get("keyword"));
            if (StringUtils.isNotBlank(keyword)) {
                // keyword spans four columns, including the identity type name and the main
                // organization name, and binds four copies of %keyword%.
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

            // Every organization-link filter below sets this flag, so that multiOrgRelation "1"
            // adds MAIN_ORG = 1 only when some organization condition exists.
            boolean hasRefAccountOrganizationWhereClause = false;

            // 非关键字搜索，直属组织、或子组织

            // 精确匹配组织id
            List<String> organizationIds = new ArrayList<>();
            // Accepts a comma-separated String or a String[]; other types are ignored, and the
            // split pieces are not trimmed.
            Object organizationIdsObj = querys.get("organizationIds");
            if(organizationIdsObj != null) {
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
            if(organizationIds != null && organizationIds.size() > 0){
                // 每 1000 个一组拼接 in 条件
                sql += " and (1 = 0 ";
                int listSize = organizationIds.size();
                int toIndex = 1000;
                for (int i = 0; i < organizationIds.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = organizationIds.subList(i, i + toIndex);
                    // Each chunk of organization ids becomes one in (?) with a List bound to it.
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
            if(organizationCodes != null && organizationCodes.size() > 0){
                sql += " and (1 = 0 ";
                int listSize = organizationCodes.size();
                int toIndex = 1000;
                for (int i = 0; i < organizationCodes.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = organizationCodes.subList(i, i + toIndex);
                    // Organization codes are matched on refOrganization, the organization of each
                    // link.
                    sql += " or refOrganization.CODE in (?) ";
                    params.add(splitList);
                }
                sql += ")  ";
                hasRefAccountOrganizationWhereClause = true;
            }

            // 直属组织
            String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
            if (StringUtils.isNotBlank(organizationIdDirect)) {
                sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(organizationIdDirect);
                hasRefAccountOrganizationWhereClause = true;
            }

            // 组织包含了子组织
            String organizationIdSub = ObjectUtils.toString(querys.get("organizationIdSub"));
            // organizationIdSub and organizationId both expand into the subtree ids returned by
            // getAllSubIdListByParentId and chunk them. When both are given, an account must match
            // both lists.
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
                // Wildcards on both sides let a fragment match anywhere in the linked
                // organization's name.
                organizationName = "%" + organizationName.trim() + "%";
                sql += " and refOrganization.NAME like ? ";
                params.add(organizationName.trim());
                hasRefAccountOrganizationWhereClause = true;
            }

            // 有组织条件且 multiOrgRelation 为 1 时，只匹配主组织
            String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
            // Only the exact string "1" adds the main-organization restriction; with any other
            // value every link counts. All organization conditions apply to the same joined link
            // row, so one link must satisfy all of them.
            if (hasRefAccountOrganizationWhereClause && "1".equals(multiOrgRelation)) {
                sql += " and refAccountOrganization.MAIN_ORG = 1 ";
            }

            // 标签
            String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
            if (labelIds != null) {
                // The label id filters are chunked by 1000 in the same way as the organization
                // ids.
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
            // Label codes are matched on refLabel, which joins only labels of type 1.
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

            // ids accepts a comma-separated String or a String[]; other types are ignored.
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
                    // A blank string or an empty array is skipped here, so it adds no filter.
                    if(StringUtils.isNotBlank(String.valueOf(accountNamesObj))) {
                        for(String accountName : ((String)accountNamesObj).split(",")) {
                            accountNames.add(accountName);
                        }
                    }
                } else if(accountNamesObj instanceof String[]) {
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

            // Codes are resolved to identity type ids through a subquery on TB_B_IDENTITY_TYPE.
            // That is why the fragment closes with two parentheses: one for the chunk group and
            // one for the subquery.
            if(identityTypeCodes != null && identityTypeCodes.size() > 0){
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
            // name and userName both filter USER_NAME with a contains match.
            if (StringUtils.isNotBlank(name)) {
                name = "%"+name+"%";
                sql += " and account.USER_NAME like ? ";
                params.add(name.trim());
            }

            // 用户名/账号名
            String accountAndUserName = ObjectUtils.toString(querys.get("accountAndUserName"));
            if (StringUtils.isNotBlank(accountAndUserName)) {
                accountAndUserName = "%" + accountAndUserName.trim() + "%";
                // Two columns bind two copies of the wrapped value.
                sql += " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
                params.add(accountAndUserName);
                params.add(accountAndUserName);
            }

            // 账号名
            String accountName = ObjectUtils.toString(querys.get("accountName"));
            // accountName is an exact match, unlike the like filters around it.
            if (StringUtils.isNotBlank(accountName)) {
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
            // identityTypeName, certificateName, genderName, nationName and addressName use like
            // with the trimmed value as given, so callers supply any % wildcards. countryName is
            // an equality check.
            if (StringUtils.isNotBlank(identityTypeName)) {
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
            // The expiry bounds are inclusive. The start date passes through DateUtils.getMinTime
            // and the end date through DateUtils.getMaxTime before binding.
            if (StringUtils.isNotBlank(startAccountExpiryDate)) {
                sql += " and account.ACCOUNT_EXPIRY_DATE >= ?";
                Date d = DateUtils.getMinTime(DateUtils.getDateByStr(startAccountExpiryDate.trim()));
                params.add(d);
            }

            // 账号有效期至
            String endAccountExpiryDate = ObjectUtils.toString(querys.get("endAccountExpiryDate"));
            if (StringUtils.isNotBlank(endAccountExpiryDate)) {
                sql += " and account.ACCOUNT_EXPIRY_DATE <= ?";
                Date d = DateUtils.getMaxTime(DateUtils.getDateByStr(endAccountExpiryDate.trim()));
                params.add(d);
            }

            // 账号过期-是否过期
            String isAccountExpiry = ObjectUtils.toString(querys.get("isAccountExpiry"));
            if (StringUtils.isNotBlank(isAccountExpiry)) {
                // "0" keeps accounts with no expiry or an expiry on or after the bound date; "1"
                // keeps accounts with an expiry before it. The bound date is DateUtils.getMinTime
                // of the current timestamp.
                if ("0".equals(isAccountExpiry)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is null or account.ACCOUNT_EXPIRY_DATE >= ? ) ";
                } else if ("1".equals(isAccountExpiry)) {
                    sql += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
                }
                Date today = DateUtils.getMinTime(DateUtils.getCurTimestamp());
                params.add(today);
            }

            // 账号过期状态：-1=未设置有效期，0=未过期，1=已过期
            String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
            if (StringUtils.isNotBlank(accountExpiryState)) {
                // -1 binds nothing; 0 and 1 each bind the parsed result of DateUtils.today(),
                // matching their single ?.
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
                // The lock flag is bound as the trimmed string from the map.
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
            // Same certificate rule as in the other builders: with hashing on, the column compared
            // is certificate_number_hash; without it, the raw column.
            if (StringUtils.isNotBlank(certificateNumber)) {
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
                // countryName is an exact match on the dictionary name.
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
            // accountKeyword is an exact match on account name or user name; userKeyword below is
            // the contains version.
            if (StringUtils.isNotBlank(accountKeyword)) {
                sql += " and ( account.ACCOUNT_NAME = ? or account.USER_NAME = ? )";
                params.add(accountKeyword.trim());
                params.add(accountKeyword.trim());
            }
            // 账号模糊匹配
            String userKeyword = ObjectUtils.toString(querys.get("userKeyword"));
            if (StringUtils.isNotBlank(userKeyword)) {
                userKeyword = ("%" + userKeyword.trim() + "%").trim();
                sql += " and ( account.ACCOUNT_NAME like ? or account.USER_NAME like ? )";
                params.add(userKeyword.trim());
                params.add(userKeyword.trim());
            }
            // 模糊检索 //证件号，手机号
            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if(StringUtils.isNotBlank(numberKeyword )) {
                numberKeyword = ("%" + numberKeyword.trim() + "%").trim();
                sql +=" and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }
            // 账号名、用户名、手机号模糊检索
            String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if(StringUtils.isNotBlank(userAndNumberKeyword )) {
                userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();
                // This builder searches three columns for userAndNumberKeyword; certificate number
                // is not among them.
                sql +=" and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }
            // 账号直属组织
            String accountOrgIdDirect = MapBeanUtils.getString(querys, "accountOrgIdDirect");
            // accountOrgIdDirect does not set hasRefAccountOrganizationWhereClause, so
            // multiOrgRelation never adds MAIN_ORG = 1 because of this filter or accountOrgIdSub.
            if(StringUtils.isNotBlank(accountOrgIdDirect )) {
                sql +=" and refAccountOrganization.ORGANIZATION_ID = ?";
                params.add(accountOrgIdDirect);
            }

            // 账号所属组织包含子组织
            String accountOrgIdSub = MapBeanUtils.getString(querys, "accountOrgIdSub");
            // Expands into the subtree ids like organizationIdSub and filters on the organization
            // links with the same chunking.
            if(StringUtils.isNotBlank(accountOrgIdSub )) {
                List<String> idList = new ArrayList<>();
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
        // The returned text always ends with whatever fragments were appended; callers then add
        // ORDER BY or pass it on for paging.
        return sql;
    }

	private String getOrdersSql(LinkedHashMap<String, Boolean> orders, String sql) {
		if (null != orders && !orders.isEmpty()) {
            sql += " ORDER BY ";
            for (String field : orders.keySet()) {
                // The first field directly follows " ORDER BY ", and later fields get a comma. For
                // example, {accountName=true, state=false} gives " ORDER BY  accountName ASC,
                // state DESC". Field strings are inserted as written, so they must be valid column
                // expressions for the query's aliases.
                if (!sql.endsWith(" ORDER BY ")) {
                    sql += ",";
                }
                sql += " " + field + " " + (orders.get(field) ? "ASC" : "DESC");
            }
        }
		return sql;
	}

	/**
	 * Checks the required fields in a fixed order and stops at the first one missing, confirms
	 * that the organization exists, fills defaults and saves. It then publishes a system log and
	 * an AccountInsertedEvent carrying a JSON snapshot. A null account is rejected with a
	 * validation error.
	 */
	@Override
	@Transactional
	public void createAccount(Account account) {
		if (account != null) {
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
            // Only the id of the given organization is used. The stored organization must exist,
            // or a system exception is thrown after validation has passed.
            Organization organization = organizationRepository.find(Organization.class, account.getOrganization().getId());
            if (organization != null) {
                // A missing data-center flag defaults to FALSE.
                if (account.getIsDataCenter() == null) {
                    account.setIsDataCenter(Boolean.FALSE);
                }
                // The saved account name is trimmed, so later exact-name lookups must use the
                // trimmed form.
                account.setAccountName(account.getAccountName().trim());
                // The birthday is derived only when it is blank and the raw certificate number has
                // exactly 18 characters; the result is the 8 characters from index 6 up to index
                // 14. Any other length, for example 15, leaves the birthday blank.
                if(StringUtils.isBlank(account.getBirthday())){
                    String certificateNumber = account.getCertificateNumberRaw();
                    if (certificateNumber != null && certificateNumber.length() == 18){
                        // 取证件号码第7至14位作为生日 仅限身份证生日编码
                        account.setBirthday(certificateNumber.substring(6, 14));
                    }
                }
                // The events are published after save, so the id they carry is the one the account
                // holds after saving.
                save(account);
                applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账户" + account.getAccountName()));
                // The event payload is a fastjson serialisation of the whole entity.
                applicationEventPublisher.publishEvent(new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));
            } else {
                throw new GoaSystemException("账号【" + account.getAccountName() + "】所属组织机构不存在");
            }
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

	/**
	 * Copies the caller's fields onto the stored account loaded by id; the caller's object itself
	 * is never merged. The stored account must exist and have an organization. For a data-center
	 * account (caller flag true), only state, expiry and activation change among the managed
	 * fields, and the stored identity type and organization are kept. Otherwise the new
	 * organization must exist, and identity type, organization, flag, activation, state and expiry
	 * are all replaced.
	 */
	@Override
	@Transactional
	public void updateAccount(Account account) {
		if (account != null) {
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
			Account accountUp = findByKey(Account.class, account.getId());
			if (accountUp != null) {
				Organization organization = accountUp.getOrganization();
				if (organization != null) {
                    boolean isDataCenter = Boolean.TRUE.equals(account.getIsDataCenter());
                    if(isDataCenter){
                        accountUp.setState(account.getState());
                        accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
                        accountUp.setActivation(account.getActivation());
                    }else{
                        // The new organization is looked up by id; only a row that exists is
                        // assigned.
                        Organization newOrganization = organizationRepository.find(Organization.class, account.getOrganization().getId());
                        if (newOrganization != null) {
                            accountUp.setIdentityType(account.getIdentityType());
                            accountUp.setOrganization(newOrganization);
                            accountUp.setIsDataCenter(isDataCenter);
                            accountUp.setActivation(account.getActivation());
                            accountUp.setState(account.getState());
                            accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
                        } else {
                            throw new GoaSystemException("账号【" + account.getAccountName() + "】新所属组织机构不存在");
                        }
                    }
					// Personal fields are copied in both branches, nulls included, so a caller
					// that leaves for example email empty clears it.
					accountUp.setUser(account.getUser());
					accountUp.setUserUid(account.getUserUid());
					accountUp.setUserName(account.getUserName());
                    accountUp.setGender(account.getGender());
                    accountUp.setNation(account.getNation());
                    accountUp.setCountry(account.getCountry());
					accountUp.setAddress(account.getAddress());
					accountUp.setPhoneNumber(account.getPhoneNumber());
					accountUp.setEmail(account.getEmail());
					// The edit stamp records the current user and time on each update.
					accountUp.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
					accountUp.setEditTime(new Date());
					// The account name is kept from the stored row and only trimmed; the caller's
					// name is used only in messages.
					accountUp.setAccountName(accountUp.getAccountName().trim());
					// The caller's birthday replaces the stored one. When it is blank, it is
					// derived again from the stored certificate number using the 18-character
					// rule.
					accountUp.setBirthday(account.getBirthday());
					if(StringUtils.isBlank(accountUp.getBirthday())){
						String certificateNumber = accountUp.getCertificateNumberRaw();
						if (certificateNumber != null && certificateNumber.length() == 18){
							// 取证件号码第7至14位作为生日 仅限身份证生日编码
							accountUp.setBirthday(certificateNumber.substring(6, 14));
						}
					}
					// 更新证件号
					accountUp.setCertificateNumberEnc(accountUp.getCertificateNumber());
					// accountLocked changes only when the caller sends a value; null keeps the
					// stored flag.
					if(account.getAccountLocked() != null) {
						accountUp.setAccountLocked(account.getAccountLocked());
					}
					// Merge runs before the events, so listeners see the updated state.
					getEntityManager().merge(accountUp);
					applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账户"+ account.getAccountName() + "属性"));
					applicationEventPublisher.publishEvent(new AccountUpdatedEvent(accountUp.getId(), JSONObject.toJSONString(accountUp)));
				} else {
					throw new GoaSystemException("账号【" + account.getAccountName() + "】原所属组织机构不存在");
				}
			} else {
				throw new GoaSystemException("账号【" + account.getAccountName() + "】不存在");
			}
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
	}

	/**
	 * Changes one account's state by id and refuses accounts that are already written off. The old
	 * state name is captured before the change so that AccountStateChangeEvent can carry both.
	 * Three events follow the merge: updated, system log, then state change.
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
			if("WRITTENOFF".equals(account.getState().name())) {
				throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
			}
			// Reading the old name before setState is what lets the state-change event report the
			// transition.
			String oldState = account.getState().name();
			account.setState(AccountState.valueOf(state));
			account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
			account.setEditTime(new Date());
			getEntityManager().merge(account);

			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			// A move to NORMAL is logged as an unfreeze; any other state is logged with the enum's
			// getValue text.
			String stateLog = (state.equals(AccountState.NORMAL.name())) ? "解冻变为正常" : AccountState.valueOf(state).getValue();
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(stateLog + "账户" +account.getAccountName()));
			applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
		} else {
			throw new GoaSystemException("查询不到对应的账户信息！");
		}
		return true;
	}

	/**
	 * Makes the same change as editState(String, ...) but reports problems by returning false
	 * instead of throwing: a blank id, a missing account or a written-off account all give false.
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
			if("WRITTENOFF".equals(account.getState().name())) {
				return false;
			}
			String oldState = account.getState().name();
			account.setState(AccountState.valueOf(state));
			account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			String stateLog = (state.equals(AccountState.NORMAL.name())) ? "解冻变为正常" : AccountState.valueOf(state).getValue();
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(stateLog + "账户"+account.getAccountName()));
			applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Works on an entity the caller already holds. Inactive accounts may only be moved to
	 * WRITTENOFF, compared after trim and upper-case, and written-off accounts cannot change at
	 * all. Unlike the id version, the log text is always the target state's getValue, with no
	 * special unfreeze wording.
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
		//账号未激活的，和注销的账号不能操作
		if(!account.getActivation() && !"WRITTENOFF".equals(state.trim().toUpperCase())) {
			throw new GoaSystemException("账号[" + account.getAccountName() + "]未激活，不可操作！");
		}
		if("WRITTENOFF".equals(account.getState().name())) {
			throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
		}
		
		// The old state is captured before setState for the state-change event.
		String oldState = account.getState().name();
		account.setState(AccountState.valueOf(state));
		account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
		account.setEditTime(new Date());
		getEntityManager().merge(account);

		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(AccountState.valueOf(state).getValue() + "账户" +account.getAccountName()));
		applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
		return true;
	}
	
	/**
	 * Runs editState for each id in list order inside this method's transaction; the first failing
	 * id throws and stops the loop. A null or empty list is rejected.
	 */
	@Override
	@Transactional
	public void editStateBatch(List<String> ids, String state, String operationType) {
		if (ids != null && ids.size() > 0) {
            if(AccountState.valueOf(state) == null){
                throw new GoaValidateException("账户状态不能为空");
            }
            if(AccountState.valueOf(state) == null){
                throw new GoaValidateException("账户状态不存在");
            }
            for(String id : ids) {
                // Each id is loaded again and validated by editState, including the written-off
                // check.
                editState(id, state, operationType);
            }
        } else {
            throw new GoaValidateException("账户Id不能为空");
        }
	}

	/**
	 * Applies a state to each spreadsheet row by account name and collects failures instead of
	 * stopping. Only GoaBaseException is caught, so any other exception ends the whole import. A
	 * row that already carries an error message keeps it and is not added to the returned list.
	 */
	@Override
	@Deprecated
	public List<AccountXls> importBatchStateBatch(List<AccountXls> accounts, String state) {
		if (accounts != null && accounts.size() > 0) {
			List<AccountXls> errorList = new ArrayList<AccountXls>();
			for(AccountXls account_ : accounts) {
				try{
					if(account_ != null && !StringUtils.isBlank(account_.getAccountName())) {
						Account account = findByAccountName(account_.getAccountName());
						if (account == null) {
							throw new GoaValidateException("账号不存在");
						}
						// The operation type is fixed to MANUAL for every imported row.
						editState(account, state, "MANUAL");
					} else {
						throw new GoaValidateException("账号不能为空");
					}
				} catch(GoaBaseException e) {
					if(StringUtils.isBlank(account_.getErrorMsg())){
						account_.setErrorMsg(e.getMessage());
						errorList.add(account_);
					}
				}
			}
			// Rows that succeeded are not returned; an empty list means every row without an
			// earlier error was applied.
			return errorList;
        } else {
            throw new GoaValidateException("账户Id不能为空");
        }
	}

	/**
	 * Loads the account by id and delegates to editActivation(Account, Boolean), which rejects a
	 * missing account.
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
		return this.editActivation(account, activation);
	}
	
	/**
	 * Copies phone number and email from the linked user onto the account and sets activation from
	 * userModel. When the account has no user, nothing is written or published, yet true is
	 * returned.
	 */
	@Override
	@Transactional
	public boolean activationAndUpdate(String id, UserModel userModel) {
		
		Account account = findByKey(Account.class, id);
		User user = account.getUser();
		if (user != null) {
			// 修改完手机号和邮箱需要同步修改账号里的手机号和邮箱
			account.setPhoneNumber(user.getPhoneNumber());
			account.setEmail(user.getEmail());
			account.setActivation(userModel.getActivation());
			account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((userModel.getActivation() ? "激活" : "禁用") + "账户" +account.getAccountName()));
		}
		
		return true;
	}

	@Override
	@Transactional
	public boolean activationAndUpdateBatch(String[] ids, UserModel userModel) {
		// Tracks the user ids already updated, so a user with several accounts in ids is updated
		// only once. For example, two accounts of one user give one user update and two account
		// updates.
		Set<String> updateUserIds = new HashSet<>();
		for (String id : ids) {
			Account account = findByKey(Account.class, id);
			User user = account.getUser();
			if (user != null) {
				// 防止重复修改用户表
				if(!updateUserIds.contains(user.getId())) {
					userService.updateAndchangePassword(user, userModel); // 修改user表
					userService.updateCompleted(user.getId(), userModel.getCompleted());
					updateUserIds.add(user.getId());
				}
				// Each account is still updated even when its user was handled for an earlier id.
				activationAndUpdate(id, userModel);
			}
		}
		return true;
	}

	/**
	 * Checks the id and the flag, loads the account and delegates to the entity version.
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
	 * Sets the activation flag, stamps the editor, merges, and publishes an update event followed
	 * by an activate or disable log.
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
		account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
		account.setEditTime(new Date());
		getEntityManager().merge(account);
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation ? "激活" : "禁用") + "账户" +account.getAccountName()));
		return true;
	}

	/**
	 * The password is updated through userService, and the account is saved, only when a user is
	 * linked; the system-log event is published in either case.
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
		User user = account.getUser();
		if (user != null) {
			userService.updatePassword(user.getId(), passWord);
			account.setActivation(activation);
			account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		}
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation ? "激活" : "禁用") + "账户" +account.getAccountName()));
		return true;
	}

	/**
	 * Activates or disables each id in order through editActivation; the first failure throws and
	 * stops the loop.
	 */
	@Override
	@Transactional
	public void editBatchActivation(List<String> ids, Boolean activation) {
		if (ids != null && ids.size() > 0) {
			if(activation == null){
				throw new GoaValidateException("账户是否激活不能为空");
			}
			for(String id : ids) {
				editActivation(id, activation);
			}
		} else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	/**
	 * Runs editActivationAndUpdatePassWord for each id with the same password; the first failure
	 * throws and stops the loop.
	 */
	@Transactional
	@Override
	public void editBatchActivationAndUpdatePassWord(List<String> ids, Boolean activation, String passWord) {
		if (ids == null || ids.size() <= 0) throw new GoaValidateException("账户Id不能为空");
		if(activation == null) throw new GoaValidateException("账户是否激活不能为空");
		for (String id : ids) {
			this.editActivationAndUpdatePassWord(id, activation, passWord);
        }
	}
	
	/**
	 * Activates each named account and collects the rows that fail with GoaBaseException. A row
	 * that already carries an error message is not overwritten or added.
	 */
	@Deprecated
	@Override
	public List<AccountXls> importBatchActivation(List<AccountXls> list) {
		if (list == null || list.size() <= 0) throw new GoaValidateException("账户Id不能为空");
		List<AccountXls> errorList = new ArrayList<>();
		for(AccountXls xls : list){
			try {
				if(xls == null || StringUtils.isBlank(xls.getAccountName())) throw new GoaValidateException("账号不能为空");
				Account account = this.findByAccountName(xls.getAccountName());
				if(account == null){
					throw new GoaValidateException("账号不存在");
				}
				this.editActivation(account, true);
			} catch (GoaBaseException e) {
				if(StringUtils.isBlank(xls.getErrorMsg())){
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			}
		}
		return errorList;
	}
	
	/**
	 * Sets or clears the expiry date; null means no expiry and appears as the long-term label in
	 * the log. The old and new values are formatted with DateUtils.getShortDateStr into a log line
	 * of the form old ----> new.
	 */
	@Transactional
	@Override
	public boolean editAccountExpiryDate(String id, Date accountExpiryDate) {
		if(StringUtils.isBlank(id)) throw new GoaValidateException("账户Id不能为空"); 
		Account account = this.findByKey(Account.class, id);
		String oldDate = "长期有效";
		// The old value is read before setAccountExpiryDate so the log can show both values.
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
		this.getEntityManager().merge(account);
		
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账号" + account.getAccountName() + "有效期【"+oldDate+"】---->【" + newDate + "】" ));
		return true;
	}
	
	/**
	 * Applies one expiry date to each id in order; the first failure throws and stops the loop.
	 */
	@Transactional
	@Override
	public void editBatchAccountExpiryDate(List<String> ids, Date accountExpiryDate) {
		if (ids == null || ids.size() <= 0) throw new GoaValidateException("账户Id不能为空");
		for (String id : ids) {
			this.editAccountExpiryDate(id, accountExpiryDate);
        }
	}
	
	/**
	 * Sets the expiry for each named account and collects the rows that fail with
	 * GoaBaseException, under the same error-message rule as the other imports.
	 */
	@Deprecated
	@Override
	public List<AccountXls> importBatchAccountExpiryDate(List<AccountXls> list, Date accountExpiryDate) {
		if (list == null || list.size() <= 0) throw new GoaValidateException("excel信息不能为空");
		List<AccountXls> errorList = new ArrayList<AccountXls>();
		for(AccountXls xls : list){
			try {
				if(xls == null || StringUtils.isBlank(xls.getAccountName())) throw new GoaValidateException("账号不能为空");
				Account account = this.findByAccountName(xls.getAccountName());
				if(account == null){
					throw new GoaValidateException("账号不存在");
				}
				this.editAccountExpiryDate(account.getId(), accountExpiryDate);
			} catch (GoaBaseException e) {
				if(StringUtils.isBlank(xls.getErrorMsg())){
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			}
		}
		return errorList;
	}
	
	/**
	 * Refuses accounts marked as data-center sourced, then runs the private delete.
	 */
	@Transactional
	@Override
	public boolean delete(String id) {
		if(StringUtils.isBlank(id)) throw new GoaValidateException("账户Id不能为空");
		Account account = this.findByKey(Account.class, id);
		if(account.getIsDataCenter()){
			throw new GoaSystemException("该账户信息来源数据中心不可修改！");
		}
		delete(account);
		return true;
	}

	/**
	 * Deletes without the data-center check that delete(String) applies.
	 */
	@Override
	@Transactional
	public boolean deleteByKey(String id) {
		if(StringUtils.isBlank(id)) throw new GoaValidateException("账户Id不能为空");
		Account account = this.findByKey(Account.class, id);
		delete(account);
		return true;
	}
	
	/**
	 * Loads every account for ids, then checks and deletes them one at a time. The data-center
	 * check runs as each account is reached, so accounts earlier in the list have already gone
	 * through delete when a later one throws. Finding no accounts raises a system exception.
	 */
	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		if(ids != null && ids.length > 0){
			List<Account> accounts = this.getDataListByKeys(Account.class, ids);
			if(accounts != null && accounts.size() > 0){
				for(Account account : accounts){
					if(account.getIsDataCenter()){
						throw new GoaSystemException("该账户信息来源数据中心不可修改！");
					}
					delete(account);
				}
			}else{
				throw new GoaSystemException("查询不到数据");
			}
		}else{
			throw new GoaValidateException("ID数组不能为空");
		}
	}

	/**
	 * Removes the account's freeze records, the account itself, and the user when this was the
	 * user's only account. It then publishes AccountDeletedEvent and a log entry naming the
	 * operator.
	 */
	private void delete(Account account) {
		// The user's account list is read before the account is deleted, so its size includes this
		// account; a size of 1 means the user has no other account.
		List<Account> accounts = null;
		if(account.getUser() != null){
			String userId = account.getUser().getId();
			accounts = this.listAccount(userId);
		}
		Map<String, Object> querys = new HashMap<>();
		querys.put("accountId", account.getId());
		// Each freeze row is deleted by its id before the account row.
		List<Map> accountFreezeList = accountFreezeRepository.getAccountFreezeList(querys);
		if(accountFreezeList.size() > 0){
			for(Map map : accountFreezeList){
				String accountFreezeId = String.valueOf(map.get("id"));
				accountFreezeRepository.deleteByKey(AccountFreeze.class, accountFreezeId);
			}
		}
		// The operator name is read before deletion for the log entry.
		String opUsername = CurrentUserUtil.currentUsername();
		super.deleteByKey(Account.class, account.getId());
		//用户只有这一个账户时，对应的user数据也要删除
		if(accounts != null && accounts.size() == 1){
			String userId = account.getUser().getId();
			userRepository.deleteByKey(User.class, userId);
		}
		// The event snapshot serialises the in-memory entity, which still holds its fields after
		// the row is gone.
		applicationEventPublisher.publishEvent(new AccountDeletedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("删除账户:" + account.getAccountName() + ", 操作用户:" + opUsername));
	}
	
	/**
	 * Counts group members per main organization (account.organization_id). The inner join on
	 * TB_B_ORGANIZATION leaves out accounts whose organization row is missing. groupId must not be
	 * null, because it is trimmed.
	 */
	@Override
    public List<Map> statOrganizationAccountCountInGroup(String groupId) {
		List<Object> params = new ArrayList<>();
		String sql = " select  account.organization_id as \"organizationId\" , count(*) AS \"userCount\" "
				+ " from TB_B_ACCOUNT account "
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
     * Pages distinct account names through two layers of filters. First comes one primary filter,
     * chosen in the order expiry window, age range, excluded names; only the first one given
     * applies. Then come the information filters, combined with AND or OR as the type key says.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getList(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
        String sql = "SELECT DISTINCT  account.ACCOUNT_NAME \"accountName\"  FROM  TB_B_ACCOUNT account  LEFT JOIN TB_B_IDENTITY_TYPE accountIdentity ON account.IDENTITY_TYPE_ID = accountIdentity.id  LEFT JOIN TB_B_ORGANIZATION accountOrganization ON account.organization_id = accountOrganization.id  LEFT JOIN TB_B_DICTIONARY userGender ON account.gender_id = userGender.id WHERE  1 = 1 ";
        Integer accountExpiryRemainTime = MapBeanUtils.getInteger(querys, "accountExpiryRemainTime");
        //搜索条件--年龄区间
        Integer minAge = MapBeanUtils.getInteger(querys, "minAge");
        Integer maxAge = MapBeanUtils.getInteger(querys, "maxAge");
        //搜索条件--账号列表
		String[] noLoginAccountNames = MapBeanUtils.getStringValues(querys, "noLoginAccountNames");

        //-1为已过期，0为长期有效，其余为该天数内到期，null为全部
        if(accountExpiryRemainTime != null){
        	if(accountExpiryRemainTime == -1){
        		sql += " AND account.ACCOUNT_EXPIRY_DATE < SYSDATE ";
        	}else if(accountExpiryRemainTime == 0){
        		sql += " AND account.ACCOUNT_EXPIRY_DATE IS NULL ";
        	}else{
        		// A positive N keeps accounts expiring after now and no later than
        		// DateUtils.addDay(now, N); for example, N = 7 covers the coming seven days.
        		sql += " AND account.ACCOUNT_EXPIRY_DATE > SYSDATE AND account.ACCOUNT_EXPIRY_DATE <= ? ";
        		Date date = DateUtils.addDay(new Date(), accountExpiryRemainTime);
        		params.add(date);
        	}
        }
        //搜索条件--年龄区间
		else if(minAge != null && maxAge != null){
			// Age is the calendar-year difference plus one: an account whose birthday falls in
			// year Y counts as 30 when the current year is Y + 29. Both bounds are inclusive, and
			// both must be given.
			sql += " AND ( EXTRACT(YEAR FROM SYSDATE)- EXTRACT(YEAR FROM account.BIRTHDAY) + 1 >= ? and EXTRACT(YEAR FROM SYSDATE)- EXTRACT(YEAR FROM account.BIRTHDAY) + 1 <= ?) ";
			params.add(minAge);
			params.add(maxAge);
		}
		//搜索条件--账号列表，按每1000个一组拆分
		else if(noLoginAccountNames != null && noLoginAccountNames.length > 0) {
				// Excluded names are chunked into not in (?) conditions joined by and, seeded with
				// 1 = 1 because every chunk must hold. For example, 1500 names give two groups, of
				// 1000 and 500.
				List<String> listAccountNames = Arrays.asList(noLoginAccountNames);
				
				if (listAccountNames != null && listAccountNames.size()>0) {
					sql += " and (1 = 1 ";
					
					int listSize = listAccountNames.size();
				    int toIndex = 1000;
				    for (int i = 0; i < listAccountNames.size(); i += 1000) {
				        if (i + 1000 > listSize) {
				             toIndex = listSize - i;
				        }
				        List<String>  splitList = listAccountNames.subList(i, i+toIndex);
				        sql += " and account.ACCOUNT_NAME not in ( ? ) ";
						params.add(splitList);
				    }
				    
				    sql += ")  ";
				}
			}
        
        String informationSql = "";
        // type is written between the information filters below; a blank value becomes and.
        String type = MapBeanUtils.getString(querys, "type");
        if(StringUtils.isBlank(type)) type = "and";
        //type直接拼入SQL，只允许and或or
        if(!"and".equalsIgnoreCase(type) && !"or".equalsIgnoreCase(type)) type = "and";
        type.toUpperCase();
        //身份类型
        String[] identityTypeNames = MapBeanUtils.getStringValues(querys, "identityTypeNames");
		if(identityTypeNames != null && identityTypeNames.length > 0){
			// The first information filter has no leading connector, and each later one is
			// prefixed with type. With type or, identity names and gender give
			// "accountIdentity.NAME IN ( ? ) or userGender.NAME = ?".
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " accountIdentity.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(identityTypeNames));
		}
		//性别
		String genderName = MapBeanUtils.getString(querys, "genderName");
		if(StringUtils.isNotBlank(genderName)){
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " userGender.NAME = ? ";
			params.add(genderName);
		}
		//组织机构
		String[] organizationNames = MapBeanUtils.getStringValues(querys, "organizationNames");
		if(organizationNames != null && organizationNames.length > 0){
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " accountOrganization.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(organizationNames));
		}
		//账户状态
		String[] accountStates = MapBeanUtils.getStringValues(querys, "accountStates");
		// The display names 正常, 冻结 and 注销 are rewritten in place to NORMAL, FREEZE and WRITTENOFF;
		// other values pass through unchanged.
		if(accountStates != null && accountStates.length > 0){
			for(int i=0; i<accountStates.length; i++) {
				if("正常".equals(accountStates[i])) {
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

		//组筛选，and或or
        //账户所属组
		String[] groupNameAnds = MapBeanUtils.getStringValues(querys, "groupNameAnds"); //and,必须属于所有组
		String[] groupNameOrs = MapBeanUtils.getStringValues(querys, "groupNameOrs"); //or，属于某一个即可                
        String groupSql = "(SELECT    accountGroup.ACCOUNT_ID    FROM    TB_B_ACCOUNT_GROUP accountGroup    LEFT JOIN TB_B_GROUP group1 ON accountGroup.GROUP_ID = group1.ID   WHERE 1 = 1 ";
        
        if(groupNameAnds != null && groupNameAnds.length>0){
       	 // All-of match: the subquery keeps accounts whose membership rows in the named groups
       	 // number at least as many as the names. With names A and B and one row per membership,
       	 // this means the account belongs to both. The names list and then its length are bound.
       	 groupSql += " AND group1.NAME IN (?) GROUP BY accountGroup.ACCOUNT_ID HAVING count( accountGroup.ACCOUNT_ID ) >= ? )";
       	 informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN " + groupSql;
       	 params.add(Lists.newArrayList(groupNameAnds));
            params.add(groupNameAnds.length);
        }else if (groupNameOrs != null && groupNameOrs.length>0) {
				// Any-of match, used only when no all-of names are given.
				groupSql += " AND group1.NAME IN (?) )";
				informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN " + groupSql;
				params.add(Lists.newArrayList(groupNameOrs));
		}
        
		// The whole information group is wrapped in parentheses, so an or inside it cannot escape
		// the AND with the primary filter.
		if(StringUtils.isNotBlank(informationSql)){
	        sql += "AND ( " + informationSql + " )";
		}
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }


	/**
	 * Counts accounts per state with display labels, largest group first; states outside the three
	 * known names get an empty label.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByState() {
		List<Object> params = new ArrayList<>();
		
		String sql = "SELECT  CASE a.STATE WHEN ('NORMAL') THEN '正常' WHEN 'FREEZE' THEN '冻结' WHEN 'WRITTENOFF' THEN '注销' ELSE '' END \"stat\",  count( 1 ) \"num\" FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.STATE ORDER BY \"num\" DESC";
		
		return getListBySql(Map.class, sql, params.toArray());
	}


	/**
	 * Any value other than 1 is labelled as unlocked, so 0 and null form separate rows that carry
	 * the same label.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByLocked() {
		List<Object> params = new ArrayList<>();
		
		String sql = "SELECT  CASE a.ACCOUNT_LOCKED WHEN 1 THEN '锁定' ELSE '未锁定' END \"stat\",  count( 1 ) \"num\" FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACCOUNT_LOCKED ORDER BY \"num\" DESC";

		return getListBySql(Map.class, sql, params.toArray());
	}


	/**
	 * Values other than 0 and 1, including null, get an empty label.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByActivation() {
		List<Object> params = new ArrayList<>();
		
		String sql = "SELECT  CASE a.ACTIVATION WHEN 0 THEN '未激活' WHEN 1 THEN '激活' ELSE '' END \"stat\",  count( 1 ) \"num\" FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACTIVATION ORDER BY \"num\" DESC";

		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Counts accounts per main organization and names each one through an implicit join with
	 * TB_B_ORGANIZATION. Optional organizationId values restrict which organizations are listed.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByOrganization(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = "SELECT  o.NAME \"stat\",  tmp.num \"num\" FROM  ( SELECT a.ORGANIZATION_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.ORGANIZATION_ID is not null GROUP BY a.ORGANIZATION_ID ) tmp,  TB_B_ORGANIZATION o WHERE 1 = 1 AND tmp.stat = o.ID ";
		String[] organizationId = MapBeanUtils.getStringValues(querys, "organizationId");
		
		if (organizationId != null) {
			sql += " AND o.ID in (?)";
			params.add(Lists.newArrayList(organizationId));
		}
		
		sql += "ORDER BY \"num\" DESC";
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Counts accounts per identity type, largest first. Optional identityTypeId values restrict
	 * which types are listed.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByIdentityType(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = "SELECT  it.NAME \"stat\",  tmp.num \"num\" FROM  ( SELECT a.IDENTITY_TYPE_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.IDENTITY_TYPE_ID is not null GROUP BY a.IDENTITY_TYPE_ID ) tmp,  TB_B_IDENTITY_TYPE it WHERE 1 = 1 AND tmp.stat = it.ID ";
		String[] identityTypeId = MapBeanUtils.getStringValues(querys, "identityTypeId");
		if (identityTypeId != null) {
			sql += " AND it.ID in (?)";
			params.add(Lists.newArrayList(identityTypeId));
		}
		sql += "ORDER BY \"num\" DESC";
		
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Groups unexpired accounts by days remaining, counting today as day 1: an expiry at today's
	 * midnight gives 1, and tomorrow's gives 2. Oracle date subtraction yields days, so an expiry
	 * with a time part gives a fractional value and forms its own group. Accounts without an
	 * expiry or already expired are excluded.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByAccountExpiryDate() {
		List<Object> params = new ArrayList<>();
		
		//按距今天数统计未过期账户数
		String sql = "SELECT  a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1 \"day\",  count( 1 ) \"num\" FROM  TB_B_ACCOUNT a  WHERE 1 = 1 AND ACCOUNT_EXPIRY_DATE IS NOT NULL  AND ACCOUNT_EXPIRY_DATE >= TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) GROUP BY (a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1) ";
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Returns account entities for a comma-separated ids value, newest ADD_TIME first. A null map
	 * or a blank ids value returns every account.
	 */
	@Override
	public List<Account> getAccountList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
        String sql = "SELECT a.*   FROM  TB_B_ACCOUNT a  where 1=1 ";
		
		if(querys != null){
			String ids = MapBeanUtils.getString(querys, "ids");
			if(StringUtils.isNotBlank(ids)) {
				// The ids are split on commas without trimming and chunked by 1000 into or a.id in
				// (?) groups.
				List<String> idList = Arrays.asList(ids.split(","));
				sql += " and (1 = 0 ";
				
				//按每1000个一组拆分id
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String>  splitList = idList.subList(i, i+toIndex);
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
