/*
 * Implements the account repository on MySQL with hand-written SQL. Each read turns a loose query
 * map into WHERE text plus a positional parameter list, and the two must stay in step; it then
 * lists or pages the rows as maps or Account entities through the inherited helpers. Two filter
 * builders coexist. The long getParamsSql chain is shared by most page, list and export queries.
 * The sqlConditions list, built in afterPropertiesSet, is used by the _opt_v3 methods to page
 * account names first and load details afterwards. Most writes validate input, set edit audit
 * fields from CurrentUserUtil, persist through save, merge or delete, and then publish events.
 * Deleting an account also clears its freeze records and link rows, and removes its user when this
 * was that user's last account.
 */
package com.mirario.goa.account.repo.mysql;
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
import java.util.Iterator;

/**
 * MySQL queries that page through accounts filtered by label, by group, or by group plus
 * organization. Each row is one account, with its part-time organizations folded into
 * comma-separated columns.
 *
 * Every write validates its input, merges within a transaction, and then publishes update and
 * audit events. The event payload is the entity serialized to JSON after the change.
 */
@Repository
public class AccountMysqlRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    /**
     * SQL text of the page, count and statistics queries is written here at debug level just
     * before it runs, which is the quickest way to see the final placeholder layout.
     */
    private static final Logger log = LoggerFactory.getLogger(AccountMysqlRepository.class);

    /**
     * Receives every insert, update, delete, state-change and audit-log event this class raises.
     * Each entity event carries the entity serialized by fastjson at the moment of publishing,
     * after the change has been applied.
     */
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    /**
     * Used in two ways: to check that an organization exists on create and update, and to expand
     * one organization id into the list returned by getAllSubIdListByParentId. That list is then
     * bound to an in (?) filter.
     */
    @Autowired
    private OrganizationRepository organizationRepository;
    /**
     * Only findUserAccountList reads it, taking the user's profile map from getUserInfo.
     */
    @Autowired
    private UserRepository userRepository;
    /**
     * Supplies the label rows for findUserAccountList and removes an account's label links in
     * delete(Account).
     */
    @Autowired
    private AccountLabelRepository accountLabelRepository;
    /**
     * Used for password and profile updates during activation, and to remove the user when the
     * last of its accounts is deleted.
     */
    @Autowired
    private UserService userService;
    /**
     * Freeze records of an account are listed and deleted through it before the account itself is
     * removed.
     */
    @Autowired
    private AccountFreezeRepository accountFreezeRepository;
    /**
     * Supplies the part-time and community organization lists that findUserAccountList attaches to
     * each account.
     */
    @Autowired
    private AccountOrganizationRepository accountOrganizationRepository;

    /**
     * Ordered filter objects for the _opt_v3 name queries. The list is assigned once in
     * afterPropertiesSet and only read afterwards, by buildWhereClause, so it is null until Spring
     * has finished setting up this bean.
     */
    private List<SqlCondition> sqlConditions;

    /**
     * Builds sqlConditions after injection rather than in a field initializer. AccountOrgIdSubIn
     * is handed organizationRepository, and that field is still null while the constructor runs.
     */
    @Override
    public void afterPropertiesSet() throws Exception {

        // List order fixes the order in which fragments and their values are appended, and each
        // condition contributes both at once, so placeholders and parameters stay aligned. Several
        // keys target the same column: name, userName and userNameLike all point at USER_NAME.
        // Supplying two of them adds two conditions that must both hold. A map key read by none of
        // these objects has no effect on buildWhereClause.
        sqlConditions = Arrays.asList(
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
     * Returns every account row of one user, with identity type and main organization attached by
     * left joins, so an account lacking either still appears with null codes and names. No deleted
     * filter is applied here, unlike findByAccountName. NOT_SUPPORTED suspends any caller
     * transaction for this read when it is invoked through the Spring proxy.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> list(String userId) {
        // A blank id throws GoaValidateException (message: user id must not be blank) before any
        // SQL is built.
        if(StringUtils.isBlank(userId)){
            throw new GoaValidateException("用户Id不能为空");
        }
        List<Object> params = new ArrayList<>();
        String sql =" select account.id, "
                + " account.user_name as userName,"
                + "account.user_id as userId,"
                + "account.user_uid as userUid, "
                + "account.account_name as accountName, "
                + "account.identity_type_id as identityTypeId,"
                + "accountIdentity.code as identityTypeCode, "
                + "accountIdentity.name as identityTypeName, "
                + "account.organization_id as organizationId,"
                + "accountOrganization.code as organizationCode, "
                + "accountOrganization.name as organizationName, "
                + "account.birthday as birthday, "
                + " account.is_data_center as isDataCenter, "
                + "account.activation,"
                + "account.state,"
                + "account.account_expiry_date as accountExpiryDate, "
                + "account.account_locked as accountLocked "
                + " from TB_B_ACCOUNT account "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " where 1=1 ";
                // The id is trimmed before binding, so surrounding spaces do not prevent a match.
                // Accounts come back oldest first by ADD_TIME.
                sql += "   and account.user_id=?  order by account.ADD_TIME asc";
                params.add(userId.trim());
        return getListBySql(Map.class, sql, params.toArray());
    }
    /**
     * 根据账户名获取详情
     * @param accountName
     * @return
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public Account findByAccountName(String accountName) {
        // Rejects a blank name. The lookup is an exact, untrimmed match on ACCOUNT_NAME and skips
        // rows whose deleted flag is not 0, so a soft-deleted account with the same name is never
        // returned.
        if(StringUtils.isBlank(accountName)){
            throw new GoaValidateException("账号不能为空");
        }
        String sql ="select account.* "
                + " from TB_B_ACCOUNT account "
                + " where account.deleted = 0 "
                + "   and account.ACCOUNT_NAME=?";

        return getSqlEntity(Account.class, sql,new Object[]{accountName});
    }

    /**
     * Same user filter as list, but returns whole Account entities without joins or ordering.
     * delete(Account) uses the size of this list to decide whether the owning user must be removed
     * as well.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Account> listAccount(String userId) {
        if(StringUtils.isBlank(userId)){
            throw new GoaValidateException("用户Id不能为空");
        }
        List<Object> params = new ArrayList<>();
        String sql =" select account.* "
                + " from TB_B_ACCOUNT account "
                + " where 1=1 ";
        sql += "   and account.user_id=? ";
        params.add(userId.trim());
        return getListBySql(Account.class, sql, params.toArray());
    }

    /**
     * 根据用户id用户所有账号信息
     * @param userId
     * @return
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public Map<String,Object> findUserAccountList(String userId) {
        // Assembles one response map with two keys. user holds the profile map from getUserInfo.
        // accounts holds the rows from list(userId), each enriched with its labels, part-time
        // organizations and community organizations. getUserInfo must return a non-null map, since
        // its entries are read straight away.
        if(StringUtils.isBlank(userId)){
            throw new GoaValidateException("用户Id不能为空");
        }
        Map<String,Object> map = new HashMap<>();
        //查询用户表信息
        Map<String, Object> user = userRepository.getUserInfo(userId);
        map.put("user",user);
        // When a certificate number is present, the stored value is decoded with
        // SafetyDataCodecUtil and upper-cased. The map entry is then replaced by what
        // EncodeUtils.encodeCertificateNumber produces from it, so callers never receive the
        // stored form.
        if(user.get("certificateNumber") != null) {
            String certificateNumber = SafetyDataCodecUtil.instance().decode(String.valueOf(user.get("certificateNumber"))).toUpperCase();
            user.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
        }
        //查询用户所有账号信息
        List<Map> accountList = list(userId);
        // Labels for all of the user's accounts come from one query and are distributed in memory
        // below, instead of one label query per account.
        List<Map> labelList=accountLabelRepository.getLabelListByUserId(userId);
        List<Map>  listTemp=null;
        for (Map account : accountList) {
            // A fresh list per account, so an account without labels gets an empty list under
            // labels rather than null or another account's entries.
            listTemp=new ArrayList<>();
            for(Map label:labelList){
                // Ids are compared as strings on both sides, so a numeric id in one map still
                // matches a string id in the other. Both id and accountId must be non-null, or
                // toString throws.
                if(account.get("id").toString().equals(label.get("accountId").toString())){
                    listTemp.add(label);
                }
            }
            account.put("labels",listTemp);
            // 查询账号兼职单位信息
            Map<String, Object> querys = new HashMap<>();
            querys.put("accountId", MapBeanUtils.getString(account,"id"));
            // mainOrg 0 selects part-time links; the same key with value 2 is used just below for
            // community links. Each account therefore costs two extra queries on top of the label
            // query.
            querys.put("mainOrg", "0");
            List<Map> partTimeOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
            account.put("partTimeOrganizations", partTimeOrganizationList);
            // 查询账号社区组织信息
            querys = new HashMap<>();
            querys.put("accountId", MapBeanUtils.getString(account,"id"));
            querys.put("mainOrg", "2");
            List<Map> communityOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
            account.put("communityOrganizations", communityOrganizationList);
        }
        map.put("accounts",accountList);
        return map;
    }

    /**
     * Lists accounts matching the getParamsSql filters, ordered as the caller asks, without
     * paging. The inner joins to the link table drop accounts with no link row, and repeat an
     * account once per link, because there is no GROUP BY. The FROM part defines no
     * refAccountLabel, refLabel, userCertificateType, userGender, userNation, userCountry or
     * userAddress alias. Query keys whose fragments reference those aliases cannot be used here.
     */
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> getAccountList(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders) {

        List<Object> params = new ArrayList<>();
        String sql =" select account.id, "
                + " account.user_name as userName,"
                + "account.user_id as userId,"
                + "account.user_uid as userUid, "
                + "account.account_name as accountName, "
                + "account.identity_type_id as identityTypeId,"
                + "accountIdentity.code as identityTypeCode, "
                + "accountIdentity.name as identityTypeName, "
                + "account.organization_id as organizationId,"
                + "accountOrganization.code as organizationCode, "
                + "accountOrganization.name as organizationName, "
                + "account.birthday as birthday, "
                + " account.is_data_center as isDataCenter, "
                + "account.activation,"
                + "account.state,"
                + "account.account_expiry_date as accountExpiryDate, "
                + "account.account_locked as accountLocked "
                + " from TB_B_ACCOUNT account "
                + " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id "
                + " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " where 1=1 ";
        // Filters are appended after where 1=1 and before ORDER BY, since getParamsSql adds plain
        // and-fragments to the end of the text.
        sql = getParamsSql(querys, sql,  params);
        // Null or empty orders leave the rows in whatever order the database returns. See
        // getOrdersSql for how keys become ORDER BY items.
        sql = getOrdersSql(orders, sql);
        return getListBySql(Map.class, sql, params.toArray());
    }

    /**
     * Looks up accounts by up to four key lists at once and combines them with OR inside a single
     * AND group. An account matching any supplied id, name, secure phone or secure email is
     * returned. A null or empty query returns an empty list without touching the database.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> batchQueryAccountList(AccountBatchQuery query) {
        if(query != null && !query.isEmpty()){
            List<Object> params = new ArrayList<>();
            // The inner join to TB_B_SAFETY drops accounts whose user has no safety row, even when
            // they are matched by id or name. GROUP BY account.ID folds the extra rows from the
            // part-time organization joins into the two GROUP_CONCAT columns.
            String sql =" select account.ID as id, "
                    + " account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, "
                    + " account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, "
                    + " account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, "
                    + " account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, "
                    + " account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, "
                    + " account.ACCOUNT_NAME as accountName, "
                    + " account.IDENTITY_TYPE_ID as identityTypeId, "
                    + " accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, "
                    + " account.ORGANIZATION_ID as organizationId, "
                    + " accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, "
                    + " GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) partTimeOrganizationIds, "
                    + " GROUP_CONCAT(DISTINCT aoo.NAME) partTimeOrganizationNames, "
                    + " account.IS_DATA_CENTER as isDataCenter, "
                    + " account.ACTIVATION as activation, account.STATE as state, "
                    + " account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, "
                    + " account.BIRTHDAY as birthday, " + " account.PHONE_NUMBER as phoneNumber, "
                    + " account.EMAIL as email, " + " user.IMAGE_URL as imageUrl " + " from TB_B_ACCOUNT account "
                    + " inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID "
                    + " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 "
                    + " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
                    + " inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID "
                    + " left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID "
                    + " left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID "
                    + " left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID "
                    + " left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "
                    + " left join TB_B_USER user on account.USER_ID=user.ID "
                    + " inner join TB_B_SAFETY safety on safety.USER_ID=account.USER_ID "
                    + " where 1=1 ";
            // The conditions are joined with OR and wrapped as AND ( ... ). For example, ids [a1]
            // and names [n1] give AND ( account.ID in (?) OR account.ACCOUNT_NAME in (?) ) with
            // params [[a1], [n1]]. Each list is bound whole as one parameter.
            StringJoiner where = new StringJoiner(" OR ", " AND ( ", " ) ");
            if(CollectionUtils.isNotEmpty(query.getAccountIds())){
                where.add("account.ID in (?)");
                params.add(query.getAccountIds());
            }
            if(CollectionUtils.isNotEmpty(query.getAccountNames())){
                where.add("account.ACCOUNT_NAME in (?)");
                params.add(query.getAccountNames());
            }
            if(CollectionUtils.isNotEmpty(query.getSecurePhoneNumbers())){
                // With hashing enabled, the stored column is SECURE_PHONE_HASH. Each input number
                // is hashed one by one and the list of hashes is bound. Otherwise the raw numbers
                // are compared with SECURE_PHONE.
                if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                    List<String> hashSecurePhoneNumbers = new ArrayList<>();
                    for(String securePhoneNumber : query.getSecurePhoneNumbers()) {
                        hashSecurePhoneNumbers.add(SafetyDataCodecUtil.instance().hash(securePhoneNumber));
                    }
                    where.add("safety.SECURE_PHONE_HASH in (?)");
                    params.add(hashSecurePhoneNumbers);
                } else {
                where.add("safety.SECURE_PHONE in (?)");
                params.add(query.getSecurePhoneNumbers());
                }
            }
            // Same hash-or-plain choice as the phone numbers, applied to the secure email columns.
            if(CollectionUtils.isNotEmpty(query.getSecureEmails())){
                if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                    List<String> hashSecureEmails = new ArrayList<>();
                    for(String secureEmail : query.getSecureEmails()) {
                        hashSecureEmails.add(SafetyDataCodecUtil.instance().hash(secureEmail));
                    }
                    where.add("safety.SECURE_EMAIL_HASH in (?)");
                    params.add(hashSecureEmails);
                } else {
                    where.add("safety.SECURE_EMAIL in (?)");
                    params.add(query.getSecureEmails());
                }
            }
            sql += where.toString();
            // Shorter names sort first, then names of equal length sort as text. So a9 comes
            // before a10, where plain text order would put a10 first.
            sql += " GROUP BY account.ID ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

            return getListBySql(Map.class, sql, params.toArray());
        }
        return Collections.emptyList();
    }

    @Deprecated
    private final String ACCOUNT_PAGE_COUNT_CLAUSE = "select count(1) ";
    @Deprecated
    private final String ACCOUNT_PAGE_SELECT_CLAUSE =
            "select account.ID as id, " +
            "account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, " +
            "account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, " +
            "account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, " +
            "account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, " +
            "account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, " +
            "account.ACCOUNT_NAME as accountName, " +
            "account.IDENTITY_TYPE_ID as identityTypeId, " +
            "accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, " +
            "account.ORGANIZATION_ID as organizationId, " +
            "accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, " +
            "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) partTimeOrganizationIds, " +
            "GROUP_CONCAT(DISTINCT aoo.NAME) partTimeOrganizationNames, " +
            "account.IS_DATA_CENTER as isDataCenter, " +
            "account.ACTIVATION as activation, account.STATE as state, " +
            "account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, " +
            "account.BIRTHDAY as birthday, " +
            "account.PHONE_NUMBER as phoneNumber, " +
            "account.EMAIL as email, " +
            "user.IMAGE_URL as imageUrl ";

    @Deprecated
    private final String ACCOUNT_PAGE_FROM_CLAUSE =
            "from TB_B_ACCOUNT account " +
            "inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID AND accountOrganization.DELETED = 0 " +
            "left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
            "left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
            "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
            "inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " +
            "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
            "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
            "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
            "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
            "left join TB_B_USER user on account.USER_ID=user.ID " +
            "inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
            "inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
            "left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
            "left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";

    /**
     * Pages full account rows in one query. Three keyword filters are built here, the rest of
     * querys is applied by getParamsSql, rows are grouped per account and paged by
     * getScrollSqlData. The join on accountOrganization with DELETED = 0 hides accounts whose main
     * organization is soft-deleted. The inner joins on identity type and certificate type hide
     * accounts lacking those references.
     */
    @Override
    @Deprecated
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {        String sql; //SQL语句
        String where_sql; //where条件
        List<Object> params = new ArrayList<Object>();

        where_sql = "where 1=1 ";

        // getParamsSql also reads userKeyword, numberKeyword and userAndNumberKeyword, so each
        // keyword ends up in the WHERE text twice, each copy with its own parameters, and a row
        // must satisfy both. The getParamsSql copy of userAndNumberKeyword leaves out
        // CERTIFICATE_NUMBER.
        if (querys != null) {
            //用户关键字
            String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(userKeyword)) {
                // A keyword ab becomes %ab%, a substring match on both columns. Any % or _ the
                // user typed keeps its LIKE wildcard meaning.
                userKeyword = ("%" + userKeyword.trim() + "%").trim();
                where_sql += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
                // The fragment has two placeholders, so the same value is added twice. The number
                // of params.add calls must always equal the ? marks in the fragment.
                params.add(userKeyword);
                params.add(userKeyword);
            }
            //证件号码或手机号码
            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(numberKeyword)) {
                numberKeyword = ("%" + numberKeyword.trim() + "%").trim();
                where_sql += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }
            //用户名和证件号码或手机号码
            String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(userAndNumberKeyword)) {
                userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();
                where_sql += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }
        }

        // The WHERE text has to come last, because getParamsSql appends further and-fragments to
        // the end of the string. The refAccountOrganization, refOrganization, refAccountLabel and
        // refLabel joins exist so that getParamsSql can filter on them.
        sql = "select account.ID as id, account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, "
                + "account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, account.ACCOUNT_NAME as accountName, account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, " +
                "account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) partTimeOrganizationIds, GROUP_CONCAT(DISTINCT aoo.NAME) partTimeOrganizationNames, account.IS_DATA_CENTER as isDataCenter, " +
                "account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, " +
                "account.BIRTHDAY as birthday, account.PHONE_NUMBER as phoneNumber, account.EMAIL as email, user.IMAGE_URL as imageUrl " +
                "from TB_B_ACCOUNT account " +
                "inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID AND accountOrganization.DELETED = 0 " +
                "left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
                "left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
                "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
                "inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " +
                "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
                "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
                "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
                "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
                "left join TB_B_USER user on account.USER_ID=user.ID " +
                "inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
                "inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
                "left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
                "left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
                + where_sql;

        sql = getParamsSql(querys, sql, params);
        
        // GROUP BY must come before ORDER BY. It collapses the duplicate rows the link-table joins
        // create (one per organization link times one per label link) back to one row per account.
        sql += " GROUP BY account.ID";
        
        // Caller order replaces the default entirely. Without it, names sort by length, then as
        // text.
        if (orders != null && !orders.isEmpty()) {
            sql = getOrdersSql(orders, sql);
        } else {
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }

        log.debug("sql: {}", sql);

        // skipTotalCount is passed through to the paging helper. The parameter array keeps the
        // order in which fragments were appended.
        PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));
        return pageModel;
    }

    /**
     * Counts the accounts getAccountPage would return for the same querys, so the filters of the
     * two methods must be changed together.
     */
    @Override
    @Deprecated
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int getAccountTotalCount(Map<String, Object> querys) {
        String sql; //SQL语句
        String where_sql; //where条件
        List<Object> params = new ArrayList<Object>();

        where_sql = "where 1=1 ";

        // Same keyword handling as getAccountPage, including the second copy that getParamsSql
        // adds.
        if (querys != null) {
            //用户关键字
            String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(userKeyword)) {
                userKeyword = ("%" + userKeyword.trim() + "%").trim();
                where_sql += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? )";
                params.add(userKeyword);
                params.add(userKeyword);
            }
            //证件号码或手机号码
            String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(numberKeyword)) {
                numberKeyword = ("%" + numberKeyword.trim() + "%").trim();
                where_sql += " and ( account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(numberKeyword);
                params.add(numberKeyword);
            }
            //用户名和证件号码或手机号码
            String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(userAndNumberKeyword)) {
                userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();
                where_sql += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
                params.add(userAndNumberKeyword);
            }
        }

        sql = "select account.ID as id, account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, "
                + "account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, account.ACCOUNT_NAME as accountName, account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, " +
                "account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) partTimeOrganizationIds, GROUP_CONCAT(DISTINCT aoo.NAME) partTimeOrganizationNames, account.IS_DATA_CENTER as isDataCenter, " +
                "account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, " +
                "account.BIRTHDAY as birthday, account.PHONE_NUMBER as phoneNumber, account.EMAIL as email, user.IMAGE_URL as imageUrl " +
                "from TB_B_ACCOUNT account " +
                "inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID AND accountOrganization.DELETED = 0 " +
                "left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
                "left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
                "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
                "inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " +
                "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
                "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
                "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
                "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
                "left join TB_B_USER user on account.USER_ID=user.ID " +
                "inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
                "inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
                "left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
                "left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
                + where_sql;

        // This builds the same filter and GROUP BY as getAccountPage but without ORDER BY, and
        // counts the grouped rows as a derived table.
        sql = getParamsSql(querys, sql, params);
        sql = "from (" + sql + " GROUP BY account.ID) tmp_count";

        log.debug("sql: {}", sql);

        // The text handed over starts at from, the same form the other counters in this class pass
        // to getSqlCount.
        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    /**
     * Pages over the matching account names first, then loads the full account rows for those names.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage_opt_v3(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
        // Builds one of three name-only queries: a bare select for an empty map, a single ANDed
        // select when no free-text key is set, and a UNION of selects when one is. Only names are
        // paged, so the paged query avoids the joins and GROUP BY that the detail query needs.
        String sql;
        List<Object> params = new ArrayList<Object>();
        if (MapUtils.isEmpty(querys)) {      //无查询条件
            // LTRIM strips leading spaces from ACCOUNT_NAME_PAD, and the default order uses that
            // column alone. Names are trimmed again in Java below before they are looked up.
            sql = "select LTRIM(account.ACCOUNT_NAME_PAD) as accountName from TB_B_ACCOUNT account " + buildOrderBy1(orders);
        } else if (!containOrCondition(querys)){     //有必要查询条件
            // Without a free-text key, every filter can be ANDed into one select over TB_B_ACCOUNT
            // alone. buildOrderBy2 then appends the caller's order or the length-then-name
            // default.
            sql = "select account.ACCOUNT_NAME as accountName from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
            sql += buildOrderBy2(orders);
        } else {        //有多项查询条件
            // A free-text key is expanded into one select per searched column, joined by UNION.
            // The union output column is named accountName, so ordering uses that alias. Caller
            // orders are not applied to the name query in this branch.
            sql = expandUnion(querys, params);
            sql += " ORDER BY length(accountName), accountName";
        }
        log.debug("sql: {}", sql);
        PageModel<Map> accountNamesRaw = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));
        // Each page item holds only accountName. Trimming removes padding and stray whitespace so
        // the values match ACCOUNT_NAME in findByAccountNames.
        List<String> accountNames  = accountNamesRaw.getItems().stream().map(raw -> raw.get("accountName")).map(pad -> StringUtils.trim((String)pad)).collect(Collectors.toList());
        // Details come back already sorted by name length, then name, which equals the default
        // page order.
        List<Map> dataMapList = findByAccountNames(accountNames);
        // indexOf gives -1 for a detail row whose name is not in the page list, which would sort
        // that row first.
        if (orders != null && !orders.isEmpty()) {
            // Keeps the requested order of the name query instead of the default name order.
            dataMapList.sort(Comparator.comparingInt(m -> accountNames.indexOf(m.get("accountName"))));
        }
        // The total comes from the name query. For the union branch it counts distinct names,
        // because UNION removes names repeated across branches.
        return new PageModel<>(accountNamesRaw.getTotalCount(), dataMapList, pageIndex, pageSize);
    }

    /**
     * Mirrors the three branches of getAccountPage_opt_v3 without ORDER BY, so the count and the
     * page agree. The union branch is wrapped as a derived table named tmp_count so the count has
     * a single from source.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int getAccountTotalCount_opt_v3(Map<String, Object> querys) {
        String sql;
        List<Object> params = new ArrayList<Object>();
        if (MapUtils.isEmpty(querys)) {      //无查询条件
            sql = "from TB_B_ACCOUNT account";
        } else if (!containOrCondition(querys)){     //有必要查询条件
            sql = "from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
        } else {        //有多项查询条件
            sql = "from (" + expandUnion(querys, params) + ") tmp_count";
        }
        log.debug("sql: {}", sql);
        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    /**
     * Order for the unfiltered name query: the caller's order if given, else ACCOUNT_NAME_PAD
     * alone. The string starts empty, so getOrdersSql returns just the ORDER BY clause.
     */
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
     * Order for the filtered single-select name query: the caller's order if given, else name
     * length then name. This is the same default as the union branch and findByAccountNames.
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

    /**
     * True when any of five free-text keys holds a non-blank value: userKeyword, numberKeyword,
     * userAndNumberKeyword, keyword or accountAndUserName. These are exactly the keys expandUnion
     * splits into UNION branches. A key present with a blank value does not count.
     */
    private boolean containOrCondition(Map<String, Object> querys) {
        boolean hasCondition = false;
        if (querys.containsKey("userKeyword")) {            //用户名
            String userKeyword = MapUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(userKeyword)) {
                hasCondition = true;
            }
        }
        if (querys.containsKey("numberKeyword")) {         //证件号码或手机号码
            String numberKeyword = MapUtils.getString(querys, "numberKeyword");
            if (StringUtils.isNotBlank(numberKeyword)) {
                hasCondition = true;
            }
        }
        if (querys.containsKey("userAndNumberKeyword")) {  //用户名和证件号码或手机号码
            String userAndNumberKeyword = MapUtils.getString(querys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(userAndNumberKeyword)) {
                hasCondition = true;
            }
        }
        if (querys.containsKey("keyword")) {
            String keyword = MapUtils.getString(querys, "keyword");
            if (StringUtils.isNotBlank(keyword)) {
                hasCondition = true;
            }
        }
        if (querys.containsKey("accountAndUserName")) {     //用户名和用户中文名
            String keyword = MapUtils.getString(querys, "accountAndUserName");
            if (StringUtils.isNotBlank(keyword)) {
                hasCondition = true;
            }
        }
        return hasCondition;
    }

    /**
     * Only the first of keyword, userKeyword, numberKeyword, userAndNumberKeyword and
     * accountAndUserName present as a key is examined, in that order. Its value is taken out of a
     * copy of querys and re-applied once per substitute LIKE key, one select each. If that key's
     * value is blank, a single select over all conditions is returned, even when a later key holds
     * a value. The caller's map is never modified.
     */
    private String expandUnion(Map<String, Object> querys, List<Object> params) {
        if (querys.containsKey("keyword")) {
            // A copy is taken because buildUnionSql puts and removes keys on the map it receives.
            Map<String,Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "keyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("keyword");
                // keyword fans out over account name, user name, identity type name and
                // organization name, four selects in total. Every other filter in the map is
                // repeated in each branch.
                return buildUnionSql(new String[]{"accountNameLike", "userNameLike",  "identityTypeNameLike", "orgNameLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("userKeyword")) {
            Map<String,Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "userKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("userKeyword");
                return buildUnionSql(new String[]{"accountNameLike", "userNameLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("numberKeyword")) {
            Map<String,Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "numberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("numberKeyword");
                // numberKeyword becomes two branches: certificate number and phone number.
                return buildUnionSql(new String[]{"certNumberLike", "phoneNumberLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("userAndNumberKeyword")) {
            Map<String,Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("userAndNumberKeyword");
                // userAndNumberKeyword gets three branches here: phone number, account name and
                // user name, with no certificate-number branch.
                return buildUnionSql(new String[]{"phoneNumberLike", "accountNameLike", "userNameLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("accountAndUserName")) {
            Map<String,Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "accountAndUserName");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("accountAndUserName");
                return buildUnionSql(new String[]{"accountNameLike", "userNameLike"}, keyword, newQuerys, params);
            }
        }
        // Reached when the matched key's value is blank or none of the five keys is present. It
        // then behaves like the single-select branch of the caller.
        return "select account.ACCOUNT_NAME as accountName from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
    }

    /**
     * Builds one select per substitute key, each with the full WHERE from buildWhereClause, joined
     * by union. Parameters go into the shared list branch by branch, so their order follows the
     * placeholders from left to right. Example: keys [accountNameLike, userNameLike], value ab and
     * a state filter give two selects, each with a LIKE and the state condition. The result has
     * four parameters: both values for the first branch, then both again for the second.
     */
    private String buildUnionSql(String[] newParamNames, Object paramValue, Map<String, Object> querys, List<Object> params) {
        String unionSql = "";
        for (int i = 0; i < newParamNames.length; i++) {
            String newParamName = newParamNames[i];
            // The key is put only for this branch and removed right after, so the next branch does
            // not carry it. This relies on querys being the private copy made in expandUnion.
            querys.put(newParamName, paramValue);
            unionSql += "select account.ACCOUNT_NAME as accountName from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
            querys.remove(newParamName);
            // union without ALL drops duplicate names, so an account matching both its account
            // name and its user name is listed once.
            if(i != newParamNames.length -1 ) {
                unionSql += " union ";
            }
        }
        return unionSql;
    }

    /**
     * Starts from where 1=1, a neutral base, so fragments can be appended without checking whether
     * they are first. A null or empty map returns just that base. Each condition in sqlConditions
     * appends its fragment and adds its values to paramsCollector in the same step.
     */
    private String buildWhereClause(Map<String, Object> querys, List<Object> paramsCollector) {
        String whereClause = " where 1=1 ";
        if (MapUtils.isEmpty(querys)) {
            return whereClause;
        }
        for (SqlCondition sqlCondition : sqlConditions) {
            whereClause += sqlCondition.buildCondition(querys, paramsCollector);
        }

        return whereClause;
    }

	/**
	 * Loads full detail rows for one page of names with a single in (?) query and returns them
	 * ordered by name length, then name. A null or empty list returns an empty list without
	 * running a query.
	 */
	private List<Map> findByAccountNames(List<String> accountNames) {
		if (CollectionUtils.isEmpty(accountNames)) {
			return Collections.emptyList();
		}
		// This query has no link-table joins. Labels come from al/l and part-time organizations
		// from ao/aoo, each folded by GROUP_CONCAT(DISTINCT) under GROUP BY account.ID. The inner
		// joins on organization, identity type and certificate type drop accounts missing any of
		// them, so a page may hold fewer detail rows than names.
		String sql = "select account.ID as id, account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, " +
				"account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, " +
				"account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, " +
				"account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, account.ACCOUNT_NAME as accountName, " +
				"account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, " +
				"account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, " +
				"GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) partTimeOrganizationIds, GROUP_CONCAT(DISTINCT aoo.NAME) partTimeOrganizationNames, " +
				"GROUP_CONCAT(DISTINCT al.LABEL_ID) labelIds, GROUP_CONCAT(DISTINCT l.NAME) labelNames, " +
				"account.IS_DATA_CENTER as isDataCenter, account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, " +
				"account.BIRTHDAY as birthday, account.PHONE_NUMBER as phoneNumber, account.EMAIL as email, user.IMAGE_URL as imageUrl " +
				"from TB_B_ACCOUNT account " +
				"inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID " +
				"left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
				"left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
				"left join TB_B_ACCOUNT_LABEL al ON account.ID = al.ACCOUNT_ID " +
				"left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 " +
				"inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
				"inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " +
				"left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
				"left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
				"left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
				"left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
				"left join TB_B_USER user on account.USER_ID=user.ID " +
				"where account.ACCOUNT_NAME IN (?) GROUP BY account.ID";
		List<Object> params = new ArrayList<>();
		params.add(accountNames);

		// The whole name list is bound as the one parameter of in (?).
		List<Map> mapRawList = getListBySql(Map.class, sql, params.toArray(new Object[params.size()]));
		// order by account name length first, then by account name
		mapRawList.sort((o1, o2) -> {
			String a1 = (String) o1.get("accountName");
			String a2 = (String) o2.get("accountName");
			// StringUtils.length gives 0 for null, and CompareToBuilder orders null before any
			// name. With equal lengths, names compare as strings, giving b9, b10, b11.
			return new CompareToBuilder().append(StringUtils.length(a1), StringUtils.length(a2)).append(a1, a2).build();
		});

		return mapRawList;
	}

	/**
	 * Counts accounts by creation time. startTime and endTime are inclusive bounds on ADD_TIME,
	 * and year matches the year part of ADD_TIME as text. Filters combine with AND. querys must be
	 * non-null, because its entries are read without a check.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int statAccountCount(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = " FROM TB_B_ACCOUNT account WHERE 1 = 1 ";
		// ObjectUtils.toString turns a missing value into an empty string, which the blank check
		// then skips.
		String startTime = ObjectUtils.toString(querys.get("startTime"));
		if (StringUtils.isNotBlank(startTime)) {
			sql += " and account.ADD_TIME >= ? ";
			// The text is parsed by DateUtils.getDateByStr, and the resulting Date is bound rather
			// than the string.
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
			// date_format with %Y yields the four-digit year as text, so year is bound and
			// compared as a string.
			sql += " and date_format( account.ADD_TIME, '%Y' ) = ?";
			params.add(year);
		}

		log.debug("sql: {}", sql);
		return getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	private final String ACCOUNT_PAGE_COUNT_CLAUSE_4_BIZ = "select count(1) ";
	/**
	 * Reduced column set for getAccountPage4Biz. It has no GROUP_CONCAT columns, no user image,
	 * and no certificate, nation, country or address columns.
	 */
	private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ = "select account.ID as id, account.GENDER_ID as genderId, "+
			"userGender.NAME as genderName, "+
			"account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, account.ACCOUNT_NAME as accountName, "+
			"account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, "+
			"account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, "+
			"account.IS_DATA_CENTER as isDataCenter, account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, "+
			"account.BIRTHDAY as birthday, account.PHONE_NUMBER as phoneNumber ";
	/**
	 * No label or user joins, so keys that reach refAccountLabel or refLabel through getParamsSql
	 * cannot be used with the _4Biz methods. The link-table inner join also yields one row per
	 * organization link, because the _4Biz queries have no GROUP BY.
	 */
	private final String ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ = "from TB_B_ACCOUNT account " +
			" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
			" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "+
			"inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID " +
			"inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
			"inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " +
			"left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
			"left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
			"left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
			"left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID ";

	/**
	 * Same keyword handling as getAccountPage, over the reduced select and FROM constants, and
	 * getParamsSql adds its own copy of the keywords as well. Rows are not grouped, so an account
	 * linked to two organizations appears twice in a page.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Biz(Map<String, Object> querys,
											 LinkedHashMap<String, Boolean> orders,
											 Integer pageIndex,
											 Integer pageSize,
											 boolean skipTotalCount) {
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
		// Caller order replaces the default order of name length, then name.
		if (orders != null && !orders.isEmpty()) {
			sql = getOrdersSql(orders, sql);
		} else {
			sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		}
		log.debug("sql: {}", sql);

		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

		return pageModel;
	}

	/**
	 * Counts with the same filters as getAccountPage4Biz. Unlike the other counters here, it hands
	 * getSqlCount a full select ... from ... where text rather than one starting at from.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getAccountTotalCount4Biz(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String whereClause = "where 1=1 ";
		if (null != querys) {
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
		return getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_TRANS = "select account.ID as id, account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, " +
			"account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, " +
			"account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, " +
			"account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, " +
			"account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, account.ACCOUNT_NAME as accountName, " +
			"account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, " +
			"account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, " +
			"GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, " +
			"account.IS_DATA_CENTER as isDataCenter, account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, " +
			"account.CERTIFICATE_TYPE_ID as certificateTypeId, userCertificateType.CODE as certificateTypeCode, userCertificateType.NAME as certificateTypeName, " +
			"account.CERTIFICATE_NUMBER as certificateNumber, account.BIRTHDAY as birthday, account.PHONE_NUMBER as phoneNumber, account.EMAIL as email, " +
			"user.NAME_SPELLING as nameSpelling, user.FULL_NAME_SPELLING as fullNameSpelling ";
	private final String ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS = "from TB_B_ACCOUNT account " +
			"inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID " +
			"left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
			"left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
			"inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
			"inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID " +
			"left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
			"left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
			"left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
			"left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
			"left join TB_B_USER user on account.USER_ID=user.ID " +
			"inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization ON account.ID = refAccountOrganization.ACCOUNT_ID " +
			"inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
			"left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
			"left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";
	/**
	 * Pages accounts with certificate and spelling columns and builds every filter inline instead
	 * of using getParamsSql. The total is always counted, since skipTotalCount is fixed to false.
	 * pageIndex and pageSize must be non-null because they are unboxed. Rows are grouped per
	 * account and ordered by name length, then name.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage4Trans(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String whereClause = "where 1=1 ";
		String sql = "select account.ID as id, " + "account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, "
				+ "account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, "
				+ "account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, "
				+ "account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, "
				+ "account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, "
				+ "account.ACCOUNT_NAME as accountName, "
				+ "account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, "
				+ "account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, "
				+ "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, " +
						"GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				+ "account.IS_DATA_CENTER as isDataCenter, "
				+ "account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, account.ACCOUNT_LOCKED as accountLocked, "
				+ "account.CERTIFICATE_TYPE_ID as certificateTypeId, userCertificateType.CODE as certificateTypeCode, userCertificateType.NAME as certificateTypeName, "
				+ "account.CERTIFICATE_NUMBER as certificateNumber, " + "account.BIRTHDAY as birthday, "
				+ "account.PHONE_NUMBER as phoneNumber, account.EMAIL as email, user.NAME_SPELLING as nameSpelling, user.FULL_NAME_SPELLING as fullNameSpelling "
				+ "from TB_B_ACCOUNT account inner join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID "
				+ "left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
						"left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID "
				+ "inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID "
				+ "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID "
				+ "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID "
				+ "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID "
				+ "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "
				+ "left join TB_B_USER user on account.USER_ID=user.ID "
				+ "inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization ON account.ID = refAccountOrganization.ACCOUNT_ID "
				+ "inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
				+ "left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
				+ "left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
				+ whereClause;
		// With querys null, only grouping and ordering are added, so every account that passes the
		// inner joins is paged.
		if (querys != null) {
			// "2": match any linked organization; otherwise only the main organization
			String multiOrgRelation = org.apache.commons.lang3.ObjectUtils.toString(querys.get("multiOrgRelation"));
			if("2".equals(multiOrgRelation)) {
				String organizationIdAllSub = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationIdAllSub"));
				if (StringUtils.isNotBlank(organizationIdAllSub)) {
					List<String> idList = new ArrayList<>();
					// organizationIdAllSub is passed to getAllSubIdListByParentId together with an
					// empty starting list, and the returned ids are bound as one list.
					idList = organizationRepository.getAllSubIdListByParentId(idList,organizationIdAllSub);
					sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
					params.add(idList);
				}
				
				String organizationId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationId"));

				if (StringUtils.isNotBlank(organizationId)) {
					sql += " and refAccountOrganization.ORGANIZATION_ID = ? ";
					params.add(organizationId);
				}

				String organizationCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationCode"));

				if (StringUtils.isNotBlank(organizationCode)) {
					// in (?) is bound to a single trimmed code here, so it behaves as an equality
					// test.
					sql += " and refOrganization.CODE in (?) ";
					params.add(organizationCode.trim());
				}

				String organizationName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationName"));
				if (StringUtils.isNotBlank(organizationName)) {
					// organizationName is wrapped as %name% for a substring match on the linked
					// organization's name.
					organizationName = "%" + organizationName.trim() + "%";
					sql += " and refOrganization.NAME like ? ";
					params.add(organizationName.trim());
				}
			}else {
				// Outside mode 2, each organization condition carries its own MAIN_ORG = 1,
				// restricting the match to the main-organization link. Repeating it for several
				// conditions is harmless, since they all apply to the same link row.
				String organizationIdAllSub = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationIdAllSub"));
				if (StringUtils.isNotBlank(organizationIdAllSub)) {
					List<String> idList = new ArrayList<>();
					idList = organizationRepository.getAllSubIdListByParentId(idList,organizationIdAllSub);
					sql += " and refAccountOrganization.ORGANIZATION_ID in (?) and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(idList);
				}
				
				String organizationId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationId"));

				if (StringUtils.isNotBlank(organizationId)) {
					sql += " and refAccountOrganization.ORGANIZATION_ID = ? and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationId);
				}

				String organizationCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationCode"));

				if (StringUtils.isNotBlank(organizationCode)) {
					sql += " and refOrganization.CODE in (?) and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationCode.trim());
				}

				String organizationName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("organizationName"));
				if (StringUtils.isNotBlank(organizationName)) {
					organizationName = "%" + organizationName.trim() + "%";
					sql += " and refOrganization.NAME like ? and refAccountOrganization.MAIN_ORG = 1 ";
					params.add(organizationName.trim());
				}
			}
			

			// labelIds and labelIdsOfAccount both filter refAccountLabel.LABEL_ID. If both are
			// given, a single label link must lie in both lists.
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
			// labelCodes and labelCodesOfAccount both test refLabel.CODE. refLabel is left-joined
			// only for type 1 labels, so codes of other label types never match.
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

			String id = org.apache.commons.lang3.ObjectUtils.toString(querys.get("id"));
			if (StringUtils.isNotBlank(id)) {
				sql += " and account.ID = ? ";
				params.add(id.trim());
			}
			String accountName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql += " and account.ACCOUNT_NAME = ? ";
				params.add(accountName.trim());
			}
			String identityTypeId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql += " and account.IDENTITY_TYPE_ID = ? ";
				params.add(identityTypeId.trim());
			}
			String identityTypeCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeCode"));
			if (StringUtils.isNotBlank(identityTypeCode)) {
				sql += " and accountIdentity.CODE =? ";
				params.add(identityTypeCode.trim());
			}
			String identityTypeName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("identityTypeName"));
			if (StringUtils.isNotBlank(identityTypeName)) {
				sql += " and accountIdentity.NAME like ? ";
				// identityTypeName is bound with no % wrapping, so the caller supplies any
				// wildcards. The user, certificate, gender, nation, country and address names
				// below are wrapped as %value%.
				params.add(identityTypeName.trim());
			}
			String activation = org.apache.commons.lang3.ObjectUtils.toString(querys.get("activation"));
			if (StringUtils.isNotBlank(activation)) {
				sql += " and account.ACTIVATION =? ";
				params.add(activation.trim());
			}
			String state = org.apache.commons.lang3.ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql += " and account.STATE =? ";
				params.add(state.trim());
			}
			String uid = org.apache.commons.lang3.ObjectUtils.toString(querys.get("uid"));
			if (StringUtils.isNotBlank(uid)) {
				sql += " and account.USER_UID =? ";
				params.add(uid.trim());
			}
			String name = org.apache.commons.lang3.ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				sql += " and account.USER_NAME like ? ";
				params.add("%" + name.trim() + "%");
			}
			String certificateTypeId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql += " and account.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			String certificateCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateCode"));
			if (StringUtils.isNotBlank(certificateCode)) {
				sql += " and userCertificateType.CODE =? ";
				params.add(certificateCode.trim());
			}
			String certificateName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql += " and userCertificateType.NAME like ? ";
				params.add("%" + certificateName.trim() + "%");
			}
			// With hashing enabled, the input is upper-cased, trimmed and hashed, and the hash
			// column is compared. Otherwise the plain column is compared. In both cases the bound
			// value is upper-cased and trimmed once more.
			String certificateNumber = org.apache.commons.lang3.ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql += " and account.certificate_number_hash =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				} else {
					sql += " and account.certificate_number =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}
			String genderId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql += " and account.gender_id =? ";
				params.add(genderId.trim());
			}
			String genderCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderCode"));
			if (StringUtils.isNotBlank(genderCode)) {
				sql += " and userGender.code =? ";
				params.add(genderCode.trim());
			}
			String genderName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql += " and userGender.name like ? ";
				params.add("%" + genderName.trim() + "%");
			}
			String nationId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql += " and account.nation_id =? ";
				params.add(nationId.trim());
			}
			String nationCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationCode"));
			if (StringUtils.isNotBlank(nationCode)) {
				sql += " and userNation.code =? ";
				params.add(nationCode.trim());
			}
			String nationName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql += " and userNation.name like ? ";
				params.add("%" + nationName.trim() + "%");
			}
			String countryId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql += " and account.country_id =? ";
				params.add(countryId.trim());
			}
			String countryCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryCode"));
			if (StringUtils.isNotBlank(countryCode)) {
				sql += " and userCountry.code =? ";
				params.add(countryCode.trim());
			}
			String countryName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				sql += " and userCountry.name like ? ";
				params.add("%" + countryName.trim() + "%");
			}
			String addressId = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql += " and account.address_id =? ";
				params.add(addressId.trim());
			}
			String addressCode = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressCode"));
			if (StringUtils.isNotBlank(addressCode)) {
				sql += " and userAddress.code =? ";
				params.add(addressCode.trim());
			}
			String addressName = org.apache.commons.lang3.ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql += " and userAddress.name like ? ";
				params.add("%" + addressName.trim() + "%");
			}

			String phoneNumber = org.apache.commons.lang3.ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql += " and account.phone_number =? ";
				params.add(phoneNumber.trim());
			}
			String email = org.apache.commons.lang3.ObjectUtils.toString(querys.get("email"));
			if (StringUtils.isNotBlank(email)) {
				sql += " and account.email =? ";
				params.add(email.trim());
			}

			// userIds accepts a comma-separated String or a String[]; other types are ignored.
			// Split items are not trimmed, so u1, u2 binds ' u2' with its leading space.
			List<String> userIds = new ArrayList<>();
			Object userIdsObj = querys.get("userIds");
			if (userIdsObj != null) {
				if (userIdsObj instanceof String) {
					for (String userId : ((String) userIdsObj).split(",")) {
						userIds.add(userId);
					}
				} else if (userIdsObj instanceof String[]) {
					for (String userId : (String[]) userIdsObj) {
						userIds.add(userId);
					}
				}
			}
			if (userIds != null && userIds.size() > 0) {
				sql += " and account.USER_ID in (?) ";
				params.add(userIds);
			}

			// timestamp is in epoch milliseconds. A positive value keeps accounts added, edited or
			// deleted at or after that instant; each time column counts only when it is non-null.
			// Zero, negative or missing values add no filter.
			Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
			if (timestamp != null && timestamp > 0) {
				Date time = new Date(timestamp);
				sql += " and ( (account.ADD_TIME is not null and account.ADD_TIME >= ?) or (account.EDIT_TIME is not null and account.EDIT_TIME >= ?) or (account.DELETE_TIME is not null and account.DELETE_TIME >= ?) )";
				params.add(time);
				params.add(time);
				params.add(time);
			}

		}
		// Grouping is needed because the link-table and label joins repeat each account. The order
		// is fixed here and cannot be changed by the caller.
		sql += " GROUP BY account.ID ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

		log.debug("sql: {}", sql);

		PageModel<Map> pageModel = this.getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), false, sql,
						params.toArray(new Object[params.size()]));

		return pageModel;
	}
	/**
	 * Pages accounts linked to any of organizationIds, grouped per account, with no ORDER BY. With
	 * multiOrgRelation 2, any link row counts. Any other value, or none, requires the link to be
	 * the main one (MAIN_ORG = 1). Left joins on the main organization and identity type keep
	 * accounts missing those references.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByOrganization(List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql =
				" select account.id, account.user_name as userName"
				+ ",account.user_id as userId"
				+ ",account.user_uid as userUid"
				+ ", account.account_name as accountName, account.identity_type_id as identityTypeId"
				+ ",accountIdentity.code as identityTypeCode, accountIdentity.name as identityTypeName"
				+ ", account.organization_id as organizationId"
				+ ",accountOrganization.code as organizationCode, accountOrganization.name as organizationName"
				+ ", GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds,  " +
							"GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				+ " account.birthday as birthday, "
				+ " account.is_data_center as isDataCenter, account.activation,account.state,account.account_expiry_date as accountExpiryDate, account.account_locked as accountLocked "
				+ " from TB_B_ACCOUNT account "
				+ " left join TB_B_ORGANIZATION accountOrganization on account.ORGANIZATION_ID=accountOrganization.ID "
				+ " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0  " +
							"left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
				+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
				+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
				+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "
				+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
				+ " where 1=1 ";

		// multiOrgRelation is read here before getParamsSql applies the remaining keys. With value
		// 1 and an organization key in querys, getParamsSql adds its own MAIN_ORG = 1 as well.
		String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
		if("2".equals(multiOrgRelation)) {
			sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
			params.add(organizationIds);
		}else {
			sql += " and refAccountOrganization.ORGANIZATION_ID in (?) and refAccountOrganization.MAIN_ORG = 1 ";
			params.add(organizationIds);
		}
		
		// getParamsSql filters are ANDed with the organization list, and its organization keys
		// narrow the same link row further.
		sql = this.getParamsSql(querys, sql, params);
		sql += " GROUP BY account.ID";

		return this.getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}
	
	/**
	 * Pages accounts carrying one label of type 1 through inner joins on the label tables, grouped
	 * per account, with no ORDER BY. labelId must be non-null, since it is trimmed. The label
	 * table is aliased label rather than refLabel, so label-code keys in querys cannot be used.
	 * labelIds keys restrict the same link row and must include labelId to match anything.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByLabel(String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = " select account.id,"
				   + " account.user_name as userName,"
				   + "account.user_id as userId,"
				   + "account.user_uid as userUid, "
				   + "account.account_name as accountName, "
				   + "account.identity_type_id as identityTypeId,"
				   + "accountIdentity.code as identityTypeCode, "
				   + "accountIdentity.name as identityTypeName, "
				   + "account.organization_id as organizationId,"
				   + "accountOrganization.code as organizationCode,"
				   + " accountOrganization.name as organizationName, "
				   + "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, "
				   + " GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				   + " account.birthday as birthday, "
				   + " account.is_data_center as isDataCenter,"
				   + " account.activation,"
				   + "account.state,"
				   + "account.account_expiry_date as accountExpiryDate,"
				   + " account.account_locked as accountLocked "
				   + " from TB_B_ACCOUNT account "
				   + " left join TB_B_ORGANIZATION accountOrganization "
				   + "on account.organization_id=accountOrganization.id "
				   + " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 "
				   + " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				   + " left join TB_B_IDENTITY_TYPE accountIdentity on "
				   + "account.identity_type_id=accountIdentity.id "
                   + " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
                   + "on account.id=refAccountOrganization.account_id "
                   + " inner join TB_B_ORGANIZATION refOrganization "
                   + "ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
                   + " inner join TB_B_ACCOUNT_LABEL refAccountLabel "
                   + "on account.id=refAccountLabel.account_id "
                   + " inner join TB_B_LABEL label on label.id=refAccountLabel.label_id "
                   + "and label.type = 1 "
                   + " where 1=1 ";
		// The label id is the first parameter, ahead of anything getParamsSql adds.
		sql = sql + " and label.id =? ";
        params.add(labelId.trim());
        sql = getParamsSql(querys, sql, params);
        sql = sql + "GROUP BY account.ID";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Pages one group's accounts through an inner join on the account-group link. The organization
	 * and label link tables are joined so that every getParamsSql key works. Rows are grouped per
	 * account, unordered. An account with no organization link row is dropped by the inner join
	 * even when no organization filter is asked for.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = " select account.id,"
				   + " account.user_name as userName,"
				   + "account.user_id as userId,"
				   + "account.user_uid as userUid, "
				   + "account.account_name as accountName, "
				   + "account.identity_type_id as identityTypeId,"
				   + "accountIdentity.code as identityTypeCode, "
				   + "accountIdentity.name as identityTypeName, "
				   + "account.organization_id as organizationId,"
				   + "accountOrganization.code as organizationCode,"
				   + " accountOrganization.name as organizationName, "
				   + "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, "
				   + " GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				   + " account.birthday as birthday, "
				   + " account.is_data_center as isDataCenter,"
				   + " account.activation,"
				   + "account.state,"
				   + "account.account_expiry_date as accountExpiryDate,"
				   + " account.account_locked as accountLocked "
				   + " from TB_B_ACCOUNT account "
				   + " left join TB_B_ORGANIZATION accountOrganization "
				   + "on account.organization_id=accountOrganization.id "
				   + " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 "
				   + " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				   + " left join TB_B_IDENTITY_TYPE accountIdentity on "
				   + "account.identity_type_id=accountIdentity.id "
				   + " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
                   + " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
                   + " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
                   + "on account.id=refAccountOrganization.account_id "
                   + " inner join TB_B_ORGANIZATION refOrganization "
                   + "ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
                   + " inner join TB_B_ACCOUNT_GROUP refAccountGroup "
                   + "on account.id=refAccountGroup.account_id "
                   + " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
                   + " where 1=1 ";
		// The group id is trimmed and bound first; it must be non-null.
		sql = sql + " and grp.id =? ";
        params.add(groupId.trim());
        sql = getParamsSql(querys, sql, params);
        sql = sql + "GROUP BY account.ID";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Pages accounts that are in one group and linked to any of organizationIds through any link
	 * row, main or part-time. multiOrgRelation is honored only by getParamsSql, and only together
	 * with its own organization keys.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = " select account.id,"
				   + " account.user_name as userName,"
				   + "account.user_id as userId,"
				   + "account.user_uid as userUid, "
				   + "account.account_name as accountName, "
				   + "account.identity_type_id as identityTypeId,"
				   + "accountIdentity.code as identityTypeCode, "
				   + "accountIdentity.name as identityTypeName, "
				   + "account.organization_id as organizationId,"
				   + "accountOrganization.code as organizationCode,"
				   + " accountOrganization.name as organizationName, "
				   + "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, "
				   + " GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				   + " account.birthday as birthday, "
				   + " account.is_data_center as isDataCenter,"
				   + " account.activation,"
				   + "account.state,"
				   + "account.account_expiry_date as accountExpiryDate,"
				   + " account.account_locked as accountLocked "
				   + " from TB_B_ACCOUNT account "
				   + " left join TB_B_ORGANIZATION accountOrganization "
				   + "on account.organization_id=accountOrganization.id "
				   + " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 "
				   + " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "
				   + " left join TB_B_IDENTITY_TYPE accountIdentity on "
				   + "account.identity_type_id=accountIdentity.id "
				   + " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
                   + " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
                   + " inner join TB_B_ACCOUNT_GROUP refAccountGroup "
                   + "on account.id=refAccountGroup.account_id "
                   + " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
                   + " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization "
                   + "on account.id=refAccountOrganization.account_id "
                   + " inner join TB_B_ORGANIZATION refOrganization "
                   + "ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
                   + " where 1=1 ";
		// Two placeholders: the trimmed group id, then the organization list bound as one value.
		sql = sql + " and grp.id=? and refOrganization.ID in (?) ";
        params.add(groupId.trim());
        params.add(organizationIds);
        sql = getParamsSql(querys, sql, params);
        sql = sql + "GROUP BY account.ID";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Pages one group's accounts with certificate and spelling columns, with filters written
	 * inline. Unlike getAccountPage4Trans, organization filters test the account's own
	 * ORGANIZATION_ID and accountOrganization, because there is no organization link-table join
	 * here. The result is grouped per account and ordered by name length, then name.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup4Trans(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = "select account.ID as id, account.GENDER_ID as genderId, userGender.CODE as genderCode, userGender.NAME as genderName, "
				+ "account.NATION_ID as nationId, userNation.CODE as nationCode, userNation.NAME as nationName, "
				+ "account.COUNTRY_ID as countryId, userCountry.CODE as countryCode, userCountry.NAME as countryName, "
				+ "account.ADDRESS_ID as addressId, userAddress.CODE as addressCode, userAddress.NAME as addressName, "
				+ "account.USER_ID as userId, account.USER_NAME as userName, account.USER_UID as userUid, "
				+ "account.ACCOUNT_NAME as accountName, account.IDENTITY_TYPE_ID as identityTypeId, accountIdentity.CODE as identityTypeCode, accountIdentity.NAME as identityTypeName, "
				+ "account.ORGANIZATION_ID as organizationId, accountOrganization.CODE as organizationCode, accountOrganization.NAME as organizationName, "
				+ "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds, "
	    		+ "GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames, "
				+ "account.IS_DATA_CENTER as isDataCenter, account.ACTIVATION as activation, account.STATE as state, account.ACCOUNT_EXPIRY_DATE as accountExpiryDate, "
				+ "account.ACCOUNT_LOCKED as accountLocked, account.CERTIFICATE_TYPE_ID as certificateTypeId, userCertificateType.CODE as certificateTypeCode, userCertificateType.NAME as certificateTypeName, "
				+ "account.CERTIFICATE_NUMBER as certificateNumber, "
				+ "account.BIRTHDAY as birthday, "
				+ "account.PHONE_NUMBER as phoneNumber, account.EMAIL as email, "
				+ "user.NAME_SPELLING as nameSpelling, "
				+ "user.FULL_NAME_SPELLING as fullNameSpelling ";
		sql = sql + "from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "    
				+ " left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 "
				+ " left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "     
				+ "inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID "
				+ "inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID "
				+ "left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID "
				+ "left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID "
				+ "left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID "  
				+ "left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID "
				+ "left join TB_B_USER user on account.USER_ID=user.ID ";
		sql = sql + " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "   
                + " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id  where 1=1 ";
		sql = sql + " and grp.id =? ";
        params.add(groupId.trim());
		if (querys != null) {
			// organizationIdAllSub tests the account's main organization column against the ids
			// returned by getAllSubIdListByParentId.
			String organizationIdAllSub = ObjectUtils.toString(querys.get("organizationIdAllSub"));
           if (StringUtils.isNotBlank(organizationIdAllSub)) {
        	   List<String> idList = new ArrayList<>();
        	   idList = organizationRepository.getAllSubIdListByParentId(idList, organizationIdAllSub);
                sql = sql + " and account.ORGANIZATION_ID in (?) ";
                params.add(idList);
           }
           String id = ObjectUtils.toString(querys.get("id"));
           if (StringUtils.isNotBlank(id)) {
                sql = sql + " and account.ID = ? ";
                params.add(id.trim());
           }
           String accountName = ObjectUtils.toString(querys.get("accountName"));
           if (StringUtils.isNotBlank(accountName)) {
                sql = sql + " and account.ACCOUNT_NAME = ? ";
                params.add(accountName.trim());
           }
           String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
           if (StringUtils.isNotBlank(identityTypeId)) {
                sql = sql + " and account.IDENTITY_TYPE_ID = ? ";
                params.add(identityTypeId.trim());
           }
           String identityTypeCode = ObjectUtils.toString(querys.get("identityTypeCode"));
           if (StringUtils.isNotBlank(identityTypeCode)) {
                sql = sql + " and accountIdentity.CODE =? ";
                params.add(identityTypeCode.trim());
           }
           String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
           if (StringUtils.isNotBlank(identityTypeName)) {
                // identityTypeName and organizationName below are bound as given, with no %
                // wrapping, so the caller supplies any wildcards.
                sql = sql + " and accountIdentity.NAME like ? ";
                params.add(identityTypeName.trim());
           }
           // organizationId is bound untrimmed, unlike the neighbouring id filters.
           String organizationId = ObjectUtils.toString(querys.get("organizationId"));
           if (StringUtils.isNotBlank(organizationId)) {
                sql = sql + " and account.ORGANIZATION_ID = ? ";
                params.add(organizationId);
           }
           String organizationCode = ObjectUtils.toString(querys.get("organizationCode"));
           if (StringUtils.isNotBlank(organizationCode)) {
                sql = sql + " and accountOrganization.CODE =? ";
                params.add(organizationCode.trim());
           }
           String organizationName = ObjectUtils.toString(querys.get("organizationName"));
           if (StringUtils.isNotBlank(organizationName)) {
                sql = sql + " and accountOrganization.NAME like ? ";
                params.add(organizationName.trim());
           }
           String activation = ObjectUtils.toString(querys.get("activation"));
           if (StringUtils.isNotBlank(activation)) {
                sql = sql + " and account.ACTIVATION =? ";
                params.add(activation.trim());
           }
           String state = ObjectUtils.toString(querys.get("state"));
           if (StringUtils.isNotBlank(state)) {
                sql = sql + " and account.STATE =? ";
                params.add(state.trim());
           }
           String uid = ObjectUtils.toString(querys.get("uid"));
           if (StringUtils.isNotBlank(uid)) {
                sql = sql + " and account.USER_UID =? ";
                params.add(uid.trim());
           }
           String name = ObjectUtils.toString(querys.get("name"));
           if (StringUtils.isNotBlank(name)) {
                sql = sql + " and account.USER_NAME like ? ";
                params.add("%" + name.trim() + "%");
           }
           String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
           if (StringUtils.isNotBlank(certificateTypeId)) {
                sql = sql + " and account.certificate_type_id =? ";
                params.add(certificateTypeId.trim());
           }
           String certificateCode = ObjectUtils.toString(querys.get("certificateCode"));
           if (StringUtils.isNotBlank(certificateCode)) {
                sql = sql + " and userCertificateType.CODE =? ";
                params.add(certificateCode.trim());
           }
           String certificateName = ObjectUtils.toString(querys.get("certificateName"));
           if (StringUtils.isNotBlank(certificateName)) {
                sql = sql + " and userCertificateType.NAME like ? ";
                params.add("%" + certificateName.trim() + "%");
           }
           // Same hash-or-plain certificate choice as getAccountPage4Trans.
           String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
           if (StringUtils.isNotBlank(certificateNumber)) {
        	   if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
              	  sql = sql + " and account.certificate_number_hash =? ";
              	  certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
              } else {
                	sql = sql + " and account.certificate_number =? ";
                }
                params.add(certificateNumber.toUpperCase().trim());
           }
           String genderId = ObjectUtils.toString(querys.get("genderId"));
           if (StringUtils.isNotBlank(genderId)) {
                sql = sql + " and account.gender_id =? ";
                params.add(genderId.trim());
           }
           String genderCode = ObjectUtils.toString(querys.get("genderCode"));
           if (StringUtils.isNotBlank(genderCode)) {
                sql = sql + " and userGender.code =? ";
                params.add(genderCode.trim());
           }
           String genderName = ObjectUtils.toString(querys.get("genderName"));
           if (StringUtils.isNotBlank(genderName)) {
                sql = sql + " and userGender.name like ? ";
                params.add("%" + genderName.trim() + "%");
           }
           String nationId = ObjectUtils.toString(querys.get("nationId"));
           if (StringUtils.isNotBlank(nationId)) {
                sql = sql + " and account.nation_id =? ";
                params.add(nationId.trim());
           }
           String nationCode = ObjectUtils.toString(querys.get("nationCode"));
           if (StringUtils.isNotBlank(nationCode)) {
                sql = sql + " and userNation.code =? ";
                params.add(nationCode.trim());
           }
           String nationName = ObjectUtils.toString(querys.get("nationName"));
           if (StringUtils.isNotBlank(nationName)) {
                sql = sql + " and userNation.name like ? ";
                params.add("%" + nationName.trim() + "%");
           }
           String countryId = ObjectUtils.toString(querys.get("countryId"));
           if (StringUtils.isNotBlank(countryId)) {
                sql = sql + " and account.country_id =? ";
                params.add(countryId.trim());
           }
           String countryCode = ObjectUtils.toString(querys.get("countryCode"));
           if (StringUtils.isNotBlank(countryCode)) {
                sql = sql + " and userCountry.code =? ";
                params.add(countryCode.trim());
           }
           String countryName = ObjectUtils.toString(querys.get("countryName"));
           if (StringUtils.isNotBlank(countryName)) {
                sql = sql + " and userCountry.name like ? ";
                params.add("%" + countryName.trim() + "%");
           }
           String addressId = ObjectUtils.toString(querys.get("addressId"));
           if (StringUtils.isNotBlank(addressId)) {
                sql = sql + " and account.address_id =? ";
                params.add(addressId.trim());
           }
           String addressCode = ObjectUtils.toString(querys.get("addressCode"));
           if (StringUtils.isNotBlank(addressCode)) {
                sql = sql + " and userAddress.code =? ";
                params.add(addressCode.trim());
           }
           String addressName = ObjectUtils.toString(querys.get("addressName"));
           if (StringUtils.isNotBlank(addressName)) {
                sql = sql + " and userAddress.name like ? ";
                params.add("%" + addressName.trim() + "%");
           }
		   String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
           if (StringUtils.isNotBlank(phoneNumber)) {
                sql = sql + " and account.phone_number =? ";
                params.add(phoneNumber.trim());
           }
		   String email = ObjectUtils.toString(querys.get("email"));
	       if (StringUtils.isNotBlank(email)) {
	            sql = sql + " and account.email =? ";
	            params.add(email.trim());
	       }	   
		}
		sql += " GROUP BY account.ID ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		log.debug("sql: {}", sql);
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Pages rows for export with readable values. Activation, lock, state, expiry and data-center
	 * flags become Chinese labels in SQL, and secure phone and email come from correlated
	 * subqueries on TB_B_SAFETY. querys must be non-null, since labelId is read from it without a
	 * check. Rows are grouped per account, with no ORDER BY.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> exportAccountPage(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {

		List<Object> params = new ArrayList<>();

		// Each CASE has a default. Any activation or lock value other than 1, null included, is
		// labelled inactive or unlocked, and an unknown state becomes an empty string. A null
		// expiry becomes 长期有效 (long-term valid); other dates are formatted year-month-day. Each
		// safety subquery must return at most one row per user for the scalar select to succeed.
		String selectClause = " select account.id, "
				+ " account.user_name as userName,"
				+ "account.certificate_number as certificateNumber, "
				+ "account.birthday as birthday,  "
				+ "account.phone_number as phoneNumber,"
				+ "account.email, "
				+ "account.account_name as accountName, "
				+ "(CASE "
				+ "WHEN account.activation = 1 THEN '激活'  "
				+ "ELSE  '未激活'  "
				+ "END ) as activation, "
				+ "(CASE "
				+ "WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  "
				+ "ELSE  '未锁定'  "
				+ "END ) as accountLocked,  "
				+ "(CASE account.state "
				+ "WHEN 'NORMAL' THEN '正常'  "
				+ "     \t\t\t\t"
				+ "WHEN 'FREEZE' THEN '冻结' 	"
				+ " \t\t\t\t\t\t"
				+ "WHEN 'WRITTENOFF' THEN '注销'  "
				+ "                    "
				+ "ELSE  ''  "
				+ "END ) as state, "
				+ "(CASE "
				+ "       "
				+ " WHEN account.account_expiry_date is null THEN '长期有效' "
				+ "       "
				+ "ELSE date_format(account.account_expiry_date, '%Y-%m-%d') END ) as accountExpiryDate, "
				+ "account.identity_type_id as identityTypeId,"
				+ "accountIdentity.code as identityTypeCode, "
				+ "accountIdentity.name as identityTypeName, "
				+ "account.organization_id as organizationId,"
				+ "accountOrganization.code as organizationCode, "
				+ "accountOrganization.name as organizationName, "
				+ "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds,  "
				+ "GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames,  "
				+ "GROUP_CONCAT(DISTINCT al.LABEL_ID) labelIds,  "
				+ "GROUP_CONCAT(DISTINCT l.NAME) labelNames,  "
				+ "(CASE "
				+ "WHEN account.is_data_center = 1 THEN '数据导入'  "
				+ "ELSE  '自定义'  "
				+ "END ) as isDataCenter, "
				+ "userGender.name as gender, "
				+ "userCertificateType.name as certificateType, "
				+ "userNation.name as nation, "
				+ "userCountry.name as country, "
				+ "userAddress.name as address,  "
				+ "( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS securePhone,  "
				+ "( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS secureEmail ";

		// al/l feed the label columns, while refAccountLabel/refLabel exist only for getParamsSql
		// label filters. Because these are separate joins, filtering by a label does not shrink
		// the exported labelNames list.
		String fromClause = " from TB_B_ACCOUNT account " +
				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
				" left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
				" left join TB_B_ACCOUNT_LABEL al ON account.ID = al.ACCOUNT_ID " +
				" left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 " +
				" inner join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id " +
				" inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id " +
				" left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id " +
				" left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id " +
				" left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";

		String whereClause = " where 1=1 ";

		// labelId adds a third pair of label joins under their own aliases. This again keeps
		// labelIds and labelNames complete for the accounts that match.
		String labelId = ObjectUtils.toString(querys.get("labelId"));
		if (StringUtils.isNotBlank(labelId)) {
			fromClause += " inner join TB_B_ACCOUNT_LABEL filterAccountLabel on account.id=filterAccountLabel.account_id ";
			fromClause += " inner join TB_B_LABEL filterLabel on filterLabel.id=filterAccountLabel.label_id and filterLabel.type = 1 ";
			whereClause += "   and filterLabel.id =? ";
			params.add(labelId.trim());
		}

		String sql = selectClause + fromClause + whereClause;

		// getParamsSql runs after the labelId filter, so the label id is the first parameter.
		sql = getParamsSql(querys, sql, params);

		// Grouping folds the cross product of part-time organization, label and link-table rows
		// into one row per account.
		sql += " GROUP BY account.ID";

		return getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}

	/**
	 * Returns export rows for comma-separated ids as one list, without paging. Every join except
	 * the main organization one is a left join, so accounts lacking identity type, certificate
	 * type or dictionary entries still appear with nulls. A blank ids string adds no id filter and
	 * returns every account that has a main organization row.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> exportAccountListById(String ids){

		String sql = " select account.id, "
				+ " account.user_name as userName,"
				+ "account.certificate_number as certificateNumber, "
				+ "account.birthday as birthday,  "
				+ "account.phone_number as phoneNumber,"
				+ "account.email, "
				+ "account.account_name as accountName, "
				+ "(CASE "
				+ "WHEN account.activation = 1 THEN '激活'  "
				+ "ELSE  '未激活'  "
				+ "END ) as activation, "
				+ "(CASE "
				+ "WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  "
				+ "ELSE  '未锁定'  "
				+ "END ) as accountLocked,  "
				+ "(CASE account.state "
				+ "WHEN 'NORMAL' THEN '正常'  "
				+ "     \t\t\t\t"
				+ "WHEN 'FREEZE' THEN '冻结' 	"
				+ " \t\t\t\t\t\t"
				+ "WHEN 'WRITTENOFF' THEN '注销'  "
				+ "                    "
				+ "ELSE ''  "
				+ "END ) as state, "
				+ "(CASE "
				+ "       "
				+ " WHEN account.account_expiry_date is null THEN '长期有效' "
				+ "       "
				+ "ELSE date_format(account.account_expiry_date, '%Y-%m-%d') END ) as accountExpiryDate, "
				+ "account.identity_type_id as identityTypeId,"
				+ "accountIdentity.code as identityTypeCode, "
				+ "accountIdentity.name as identityTypeName, "
				+ "account.organization_id as organizationId,"
				+ "accountOrganization.code as organizationCode, "
				+ "accountOrganization.name as organizationName, "
				+ "GROUP_CONCAT(DISTINCT ao.ORGANIZATION_ID) as partTimeOrganizationIds,  "
				+ "GROUP_CONCAT(DISTINCT aoo.NAME) as partTimeOrganizationNames,  "
				+ "GROUP_CONCAT(DISTINCT al.LABEL_ID) labelIds,  "
				+ "GROUP_CONCAT(DISTINCT l.NAME) labelNames,  "
				+ "(CASE "
				+ "WHEN account.is_data_center = 1 THEN '数据导入'  "
				+ "ELSE  '自定义'  "
				+ "END ) as isDataCenter, "
				+ "userGender.name as gender, "
				+ "userCertificateType.name as certificateType, "
				+ "userNation.name as nation, "
				+ "userCountry.name as country, "
				+ "userAddress.name as address,  "
				+ "( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS securePhone,  "
				+ "( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS secureEmail " +
				" from TB_B_ACCOUNT account " +
				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join TB_B_ACCOUNT_ORGANIZATION ao ON account.ID = ao.ACCOUNT_ID AND ao.MAIN_ORG = 0 " +
				" left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID " +
				" left join TB_B_ACCOUNT_LABEL al ON account.ID = al.ACCOUNT_ID " +
				" left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id " +
				" left join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id " +
				" left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id " +
				" left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id " +
				" left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id" +
				" where 1=1 ";
		List<Object> params = new ArrayList<>();
		if (StringUtils.isNotBlank(ids)) {
			sql += "   and account.id in (?)";
			// Split items are not trimmed, so a1, a2 binds ' a2' with its leading space.
			params.add(Arrays.asList(ids.split(",")));
		}
		sql += " GROUP BY account.ID";
		return getListBySql(Map.class, sql, params.toArray());
	}

    /**
     * Appends one and-fragment per recognised non-blank key to sql, adds the values to params in
     * the same order, and returns the extended text. sql must already end inside a WHERE clause.
     * Its FROM must define every alias the supplied keys touch, among them refAccountOrganization,
     * refOrganization, refAccountLabel, refLabel, accountIdentity, accountOrganization,
     * userCertificateType and the four user dictionary aliases. A null map leaves sql unchanged.
     */
    private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
        if (querys != null) {
            // keyword matches any of four names as a substring: account name, user name, identity
            // type name and main organization name.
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
            // Set by any of the organization filters below, so that multiOrgRelation 1 can add a
            // single MAIN_ORG = 1 at the end instead of one per filter.
            boolean hasRefAccountOrganizationWhereClause = false;
            List<String> organizationIds = new ArrayList<String>();
            // organizationIds accepts a comma-separated String or a String[]; any other type is
            // ignored. organizationCodes and ids below accept the same two shapes, and split items
            // are not trimmed.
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
            // organizationIdDirect matches one link row exactly; the single id is bound to in (?).
            String organizationIdDirect = ObjectUtils.toString(querys.get("organizationIdDirect"));
            if (!StringUtils.isBlank(organizationIdDirect)) {
                sql += " and refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(organizationIdDirect);
                hasRefAccountOrganizationWhereClause = true;
            }
            // organizationIdSub and organizationId both bind the list that
            // getAllSubIdListByParentId returns for the given id, rather than the id itself.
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
            // Only the literal value 1 adds the main-organization restriction, and only when some
            // organization filter above was added. Without one, the flag has no effect.
            String multiOrgRelation = ObjectUtils.toString(querys.get("multiOrgRelation"));
            if (hasRefAccountOrganizationWhereClause
                    && "1".equals(multiOrgRelation)) {
                sql += " and refAccountOrganization.MAIN_ORG = 1 ";
            }

            // labelIds and labelIdsOfAccount test the same link row, as do labelCodes and
            // labelCodesOfAccount against refLabel, which is joined only for type 1 labels.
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

            // accountNames, identityTypeIds and identityTypeCodes also skip a blank String or an
            // empty array before splitting.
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
            // identityTypeCodes are resolved through a subquery on TB_B_IDENTITY_TYPE, so this
            // filter does not need the accountIdentity alias.
            if (identityTypeCodes != null && identityTypeCodes.size() > 0) {
                sql += " and account.IDENTITY_TYPE_ID in (select ID from TB_B_IDENTITY_TYPE " +
                        "where CODE in (?) " +
                        ") ";
                params.add(identityTypeCodes);
            }
            // name is wrapped without trimming the inner value, and only the whole pattern is
            // trimmed. So ' ab' becomes '% ab%' and keeps its inner space, whereas userName below
            // trims first.
            String name = ObjectUtils.toString(querys.get("name"));
            if (!StringUtils.isBlank(name)) {
                name = "%" + name + "%";
                sql += " and account.USER_NAME like ? ";
                params.add(name.trim());
            }
            // accountAndUserName is a substring match on either the account name or the user name.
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
            // identityTypeName, certificateName, genderName, nationName and addressName are bound
            // with no % wrapping, so callers pass their own wildcards. countryName is an exact
            // match.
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
            // Each bound is parsed from text, then passed through DateUtils.getMinTime for the
            // start or getMaxTime for the end before binding. Both comparisons are inclusive.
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
            // isAccountExpiry 0 keeps accounts with no expiry or one not yet passed. 1 keeps
            // accounts whose expiry lies before today's start as returned by DateUtils.getMinTime
            // of the current timestamp.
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
            // accountExpiryState -1 keeps accounts without an expiry date, 0 keeps those expiring
            // today or later, and 1 keeps those already expired. Both dated cases compare with
            // today's date parsed from DateUtils.today().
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

            // With hashing enabled, the hash of the upper-cased, trimmed number is compared with
            // certificate_number_hash; otherwise the upper-cased, trimmed number is compared with
            // certificate_number.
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

            // accountKeyword is an exact match on either the account name or the user name, unlike
            // the substring keywords around it.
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

            // userAndNumberKeyword here covers account name, user name and phone number, without
            // certificate number.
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
            // accountOrgIdDirect and accountOrgIdSub do not set the organization flag, so
            // multiOrgRelation 1 does not restrict them to the main organization.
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

    /**
     * Appends ORDER BY with each key of orders in insertion order, followed by ASC for true and
     * DESC for false. Keys go into the SQL text verbatim, so they must be column expressions valid
     * in the query, and values must be non-null. Example: {account.ACCOUNT_NAME=true,
     * account.ADD_TIME=false} gives ORDER BY  account.ACCOUNT_NAME ASC, account.ADD_TIME DESC.
     */
    private String getOrdersSql(LinkedHashMap<String, Boolean> orders, String sql) {
        if (orders != null && !orders.isEmpty()) {
            sql += " ORDER BY ";
            for (String field : orders.keySet()) {
                // A comma goes before every item except the first. The first item is detected by
                // the text still ending with ' ORDER BY '.
                if (!sql.endsWith(" ORDER BY ")) {
                    sql += ",";
                }
                sql += " " + field + " " + (orders.get(field) ? "ASC" : "DESC");
            }
        }
        return sql;
    }

    /**
     * Validates required references in a fixed order and stops at the first failure. It then
     * checks that the organization exists, fills defaults, saves, and publishes a syslog event and
     * an AccountInsertedEvent. Only the organization is checked for existence; user and identity
     * type are only checked for null. A null account throws from the outer else branch.
     */
    @Override
    @Transactional
    public void createAccount(Account account) {
       if (account != null) {
           if (StringUtils.isBlank(account.getAccountName())) {
               throw new GoaValidateException("账号不能为空");
           }
           if (account.getUser() == null) {
               throw new GoaValidateException("账号【"+account.getAccountName()+"】用户信息不能为空");
           }
           if(account.getIdentityType() == null) {
               throw new GoaValidateException("账号【"+account.getAccountName()+"】身份类型不能为空");
           }
           if (account.getOrganization() == null) {
               throw new GoaValidateException("账号【"+account.getAccountName()+"】所属组织机构不能为空");
           }
           if (account.getActivation() == null) {
               throw new GoaValidateException("账号【"+account.getAccountName()+"】是否激活不能为空");
           }
           if (account.getState() == null) {
               throw new GoaValidateException("账号【"+account.getAccountName()+"】状态不能为空");
           }
           //检查所属组织机构是否存在
           Organization organization = organizationRepository.find(Organization.class,account.getOrganization().getId());
           // A missing organization raises GoaSystemException, while the null checks above raise
           // GoaValidateException.
           if(organization == null) {
               throw new GoaSystemException("账号【"+account.getAccountName()+"】所属组织机构不存在");
           }
           // A null data-center flag is stored as false rather than rejected.
           if(account.getIsDataCenter() == null) {
               account.setIsDataCenter(false);
           }
           // The name is trimmed before saving, so ' a01 ' is stored as a01, and exact lookups in
           // findByAccountName find it only without the spaces.
           account.setAccountName(account.getAccountName().trim());
           // 出生日期 yyyyMMdd
           if (StringUtils.isBlank(account.getBirthday())){
               // Only 18-character certificate numbers are used; a missing one leaves the birthday
               // blank. Characters 6 to 13 are taken as yyyyMMdd; for example, "110101199003071234"
               // gives "19900307".
               String certificateNumber = account.getCertificateNumberRaw();
               if (certificateNumber != null && certificateNumber.length() == 18) {
                   account.setBirthday(certificateNumber.substring(6,14));
               }
           }
           // Events are published only after save returns, so a failing save publishes nothing.
           // The inserted event carries getId() and the JSON of the entity as it stands after
           // save.
           save(account);
           applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账户" + account.getAccountName()));
           applicationEventPublisher.publishEvent(new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));
        } else {
           throw new GoaValidateException("参数属性不能为空");
       }

    }
    
    /**
     * Loads the stored account by id and copies selected fields onto it; the incoming object is
     * never merged itself. Which fields move depends on the incoming data-center flag. The stored
     * account name is kept and only re-trimmed; the incoming name is used in messages alone.
     */
    @Override
    @Transactional
    public void updateAccount(Account account) {
        if(account != null){
            if (StringUtils.isBlank(account.getAccountName())) {
                throw new GoaValidateException("账号不能为空");
            }
            if (account.getUser() == null) {
                throw new GoaValidateException("账号【"+account.getAccountName()+"】用户ID不能为空");
            }
            if(account.getIdentityType() == null) {
                throw new GoaValidateException("账号【"+account.getAccountName()+"】身份类型不能为空");
            }
            if (account.getOrganization() == null) {
                throw new GoaValidateException("账号【"+account.getAccountName()+"】所属组织机构不能为空");
            }
            if (account.getActivation() == null) {
                throw new GoaValidateException("账号【"+account.getAccountName()+"】是否激活不能为空");
            }
            if (account.getState() == null) {
                throw new GoaValidateException("账号【"+account.getAccountName()+"】状态不能为空");
            }
            // The stored row is the merge target, so fields not copied below keep their stored
            // values. An id with no row throws GoaSystemException.
            Account accountUp= findByKey(Account.class,account.getId());
            if(accountUp == null) {
                throw new GoaSystemException("账号【"+account.getAccountName()+"】不存在");
            }
            // A stored account with no organization is rejected even when the update would assign
            // a new one.
            Organization organization =accountUp.getOrganization();
            if (organization == null) {
                throw new GoaSystemException("账号【"+account.getAccountName()+"】原所属组织机构不存在");
            }
            // A null incoming flag counts as false.
            boolean isDataCenter = Boolean.TRUE.equals(account.getIsDataCenter());
            if(isDataCenter) {
                //如果是数据中心，则更新账号状态，到期日期，是否激活。身份类型和所属组织机构保持不变
                accountUp.setState(account.getState());
                accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
                accountUp.setActivation(account.getActivation());
            }else{
                //如果不是数据中心，则可以更改，身份类型、所属组织机构、是否数据中心、是否激活、状态、到期日期。
                Organization newOrganization =organizationRepository.find(Organization.class,account.getOrganization().getId() );
                if(newOrganization == null) {
                    throw new GoaSystemException("账号【"+account.getAccountName()+"】新所属组织机构不存在");
                }
                accountUp.setIdentityType(account.getIdentityType());
                accountUp.setOrganization(newOrganization);
                // isDataCenter is always false in this branch, so an account updated without the
                // flag has it cleared.
                accountUp.setIsDataCenter(isDataCenter);
                accountUp.setActivation(account.getActivation());
                accountUp.setState(account.getState());
                accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
            }
            // User identity, contact and dictionary fields are copied in both branches, nulls
            // included, so a caller that omits one clears it.
            accountUp.setUser(account.getUser());
            accountUp.setUserUid(account.getUserUid());
            accountUp.setUserName(account.getUserName());
            accountUp.setGender(account.getGender());
            accountUp.setNation(account.getNation());
            accountUp.setCountry(account.getCountry());
            accountUp.setAddress(account.getAddress());
            accountUp.setPhoneNumber(account.getPhoneNumber());
            accountUp.setEmail(account.getEmail());
            // Edit audit fields come from the current user and the server clock.
            accountUp.setEditAccount(CurrentUserUtil.currentUsername());
            accountUp.setEditTime(new Date());
            accountUp.setAccountName(accountUp.getAccountName().trim());
            // The incoming birthday replaces the stored one. Only when it is blank is it rebuilt
            // from the stored 18-character certificate number, characters 6 to 13, as
            // createAccount does.
            accountUp.setBirthday(account.getBirthday());

            // 出生日期 yyyyMMdd
            if (StringUtils.isBlank(accountUp.getBirthday())) {
                String certificateNumber = accountUp.getCertificateNumberRaw();
                if (certificateNumber != null && certificateNumber.length() == 18) {
                    accountUp.setBirthday(certificateNumber.substring(6, 14));
                }
            }
            accountUp.setCertificateNumberEnc(accountUp.getCertificateNumber());
            // A null lock flag leaves the stored lock state unchanged, unlike the fields copied
            // above.
            if(account.getAccountLocked() != null) {
                accountUp.setAccountLocked(account.getAccountLocked());
            }

            // The merge runs before the events, so listeners receive the updated state serialized
            // from accountUp.
            this.getEntityManager().merge(accountUp);
            applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账户" + account.getAccountName() + "属性"));
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(accountUp.getId(), JSONObject.toJSONString(accountUp)));

        }else{
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    /**
     * Changes one account's state by id and publishes three events in order: the updated entity
     * JSON, an audit-log line, and an AccountStateChangeEvent carrying the previous state name and
     * operationType. An account already in WRITTENOFF can no longer change state.
     */
    @Override
    @Transactional
    public boolean editState(String id, String state,String operationType) {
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
                throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
            }
            // The old state name is read before setState, since the state-change event needs both
            // values.
            String oldState = account.getState().name();
            account.setState(AccountState.valueOf(state));
            account.setEditAccount(CurrentUserUtil.currentUsername());
            account.setEditTime(new Date());
            this.getEntityManager().merge(account);
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
            // For NORMAL the log text reads 解冻变为正常 (unfrozen, now normal); other states use the
            // value text of their AccountState.
            applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((state.equals(AccountState.NORMAL.name()) ? "解冻变为正常" : AccountState.valueOf(state).getValue()) + "账户" + account.getAccountName()));
            applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account,oldState,operationType));
            return true;
        } else {
            throw new GoaSystemException("查询不到对应的账户信息！");
        }
    }

    /**
     * Same update and events as editState(id, ...), but it reports failure by returning false
     * instead of throwing. A blank id, a missing account and a written-off account all give false.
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
            this.getEntityManager().merge(account);
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
            applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((state.equals(AccountState.NORMAL.name()) ? "解冻变为正常" : AccountState.valueOf(state).getValue()) + "账户" + account.getAccountName()));
            applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account,oldState,operationType));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works on an entity the caller already holds and merges it directly. Inactive accounts may
     * only be moved to WRITTENOFF, with the target compared case-insensitively after trimming.
     * Unlike the id overload, the log text always uses the state's value text, with no special
     * case for NORMAL.
     */
    @Override
    @Transactional
    public boolean editState(Account account, String state,String operationType) {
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
            throw new GoaSystemException("账号[" + account.getAccountName() + "]未激活，不可操作！");
        }
        // A written-off account is rejected here too, after the activation check, so an inactive
        // written-off account gets the inactive message when the target is not WRITTENOFF.
        if ("WRITTENOFF".equals(account.getState().name())) {
            throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
        }
        String oldState = account.getState().name();
        account.setState(AccountState.valueOf(state));
        account.setEditAccount(CurrentUserUtil.currentUsername());
        account.setEditTime(new Date());
        this.getEntityManager().merge(account);
        applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(AccountState.valueOf(state).getValue() + "账户" + account.getAccountName()));
        applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account,oldState,operationType));
        return true;
    }

    /**
     * Applies editState(id, ...) to each id in list order. The first failing id throws and the
     * remaining ids are not processed. A null or empty id list throws before the state is looked
     * at.
     */
    @Override
    @Transactional
    public void editStateBatch(List<String> ids, String state,String operationType) {
        if (ids != null && ids.size() > 0) {
            if (AccountState.valueOf(state) == null) {
                throw new GoaValidateException("账户状态不能为空");
            }
            if (AccountState.valueOf(state) == null) {
                throw new GoaValidateException("账户状态不存在");
            }
            for (String id : ids) {
                editState(id, state,operationType);
            }
        } else {
            throw new GoaValidateException("账户Id不能为空");
        }
    }

    /**
     * @param list  导入数据集合
     * @param state 账户状态
     * @return 错误数据集合
     */
    @Override
    @Deprecated
    public List<AccountXls> importBatchStateBatch(List<AccountXls> list, String state) {
        // Declares no @Transactional of its own; each row is handled independently. Rows with a
        // blank account name, or a name findByAccountName does not return, are recorded with the
        // exception message. A row whose errorMsg is already set is not added even when it fails,
        // so it is missing from the returned list. A null or empty list throws instead.
        if (list != null && list.size() > 0) {
            final List<AccountXls> errorList = new ArrayList<>();
            for (AccountXls xls : list) {
                try {
                    if (xls != null && !StringUtils.isBlank(xls.getAccountName())) {
                        Account account = findByAccountName(xls.getAccountName());
                        if (account == null) {
                            throw new GoaValidateException("账号不存在");
                        }
                        // MANUAL is passed as operationType and ends up in the
                        // AccountStateChangeEvent.
                        editState(account, state,"MANUAL");
                    } else {
                        throw new GoaValidateException("账号不能为空");
                    }
                } catch (GoaBaseException e) {
                    // Only GoaBaseException is caught here; any other exception aborts the whole
                    // import.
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
     * Loads by id and delegates. An id with no account reaches the entity overload as null and
     * fails there with its not-null message.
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
        return editActivation(account,activation);
    }

    /**
     * Copies the user's phone number and email onto the account, sets activation from userModel,
     * then merges and publishes events. When the account has no user, nothing changes and no event
     * is published, yet true is still returned.
     */
    @Override
    @Transactional
    public boolean activationAndUpdate(String id, UserModel userModel) {
        Account account = findByKey(Account.class, id);
        User user = account.getUser();
        if(user != null){
            account.setPhoneNumber(user.getPhoneNumber());
            account.setEmail(user.getEmail());
            account.setActivation(userModel.getActivation());
            account.setEditAccount(CurrentUserUtil.currentUsername());
            account.setEditTime(new Date());

            this.getEntityManager().merge(account);
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
            applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((userModel.getActivation() ? "激活" : "禁用") + "账户" + account.getAccountName()));
        }
        return true;
    }

    /**
     * Updates each distinct user once and every account once. Example: ids a1 and a2 both
     * belonging to user u1 run updateAndchangePassword and updateCompleted for u1 only while
     * handling a1, then activationAndUpdate for both accounts. Accounts without a user are skipped
     * entirely.
     */
    @Override
    @Transactional
    public boolean activationAndUpdateBatch(String[] ids, UserModel userModel) {
        // Tracks user ids already updated in this call; ids repeated in the input are also updated
        // only once at user level.
        Set<String> updateUserIds = new HashSet<>();
        for (String id: ids) {
            Account account = findByKey(Account.class, id);
            User user = account.getUser();
            if(user != null){
                // 同一用户只更新一次
                if (!updateUserIds.contains(user.getId())) {
                    // User updates run before activationAndUpdate, which then copies the user's
                    // phone and email onto the account.
                    userService.updateAndchangePassword(user, userModel);
                    userService.updateCompleted(user.getId(), userModel.getCompleted());

                    updateUserIds.add(user.getId());
                }

                activationAndUpdate(id, userModel);
            }
        }
        return true;
    }

    /**
     * Validates id and flag, loads the account and delegates. A missing account fails in the
     * entity overload with its not-null message.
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
        return editActivationAndUpdatePassWord(account,activation, passWord);
    }

    /**
     * Sets activation and the edit audit fields, merges, and publishes updated and log events. The
     * log text is 激活 (activate) for true and 禁用 (disable) for false.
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
        this.getEntityManager().merge(account);
        applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation ? "激活" : "禁用") + "账户" + account.getAccountName()));
          
        return true;
    }

    /**
     * The password change and the account update happen only when the account has a user. The
     * audit-log event is published in either case.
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
        if(user != null){
            // The password is changed through userService before the activation flag is set on the
            // account.
            userService.updatePassword(user.getId(), passWord);
            account.setActivation(activation);
            account.setEditAccount(CurrentUserUtil.currentUsername());
            account.setEditTime(new Date());
            this.getEntityManager().merge(account);
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
        }
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation ? "激活" : "禁用") + "账户" + account.getAccountName()));


        return true;
    }

    /**
     * Runs editActivation(id) for each id in order; the first failing id stops the loop.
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
	 * Same loop shape as editBatchActivation, with one password applied through each account's
	 * user.
	 */
	@Override
	@Transactional
	public void editBatchActivationAndUpdatePassWord(List<String> ids, Boolean activation, String passWord) {
		if (ids != null && ids.size() > 0) {
			if (activation == null) {
				throw new GoaValidateException("账户是否激活不能为空");
			}

			for (String id : ids) {
				this.editActivationAndUpdatePassWord(id, activation, passWord);
			}
		} else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	/**
	 * Activates each listed account by name and never deactivates. Failures of type
	 * GoaBaseException are gathered only for rows without a prior errorMsg, as in
	 * importBatchStateBatch.
	 */
	@Override
	@Deprecated
	public List<AccountXls> importBatchActivation(List<AccountXls> list) {
		if (list != null && list.size() > 0) {
			List<AccountXls> errorList = new ArrayList();
			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				AccountXls xls = (AccountXls) iterator.next();

				try {
					if (xls != null && !StringUtils.isBlank(xls.getAccountName())) {
						Account account = this.findByAccountName(xls.getAccountName());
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
	 * A null date means no expiry. Old and new values are shown as 长期有效 (long-term valid) when
	 * null, otherwise as short dates, in the audit text old ----> new. The id must belong to an
	 * existing account.
	 */
	@Override
	@Transactional
	public boolean editAccountExpiryDate(String id, Date accountExpiryDate) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		} else {
			Account account = this.findByKey(Account.class, id);
			// The old value is rendered before setAccountExpiryDate overwrites it.
			String oldDate = "长期有效";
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
			this.getEntityManager().merge(account);
			this.applicationEventPublisher
					.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			this.applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(
					"修改账号" + account.getAccountName() + "有效期【" + oldDate + "】---->【" + newDate + "】"));
			return true;
		}
	}

	/**
	 * Runs editAccountExpiryDate for each id with the same date; the first failing id stops the
	 * loop.
	 */
	@Override
	@Transactional
	public void editBatchAccountExpiryDate(List<String> ids, Date accountExpiryDate) {
		if (ids != null && ids.size() > 0) {

			for (String id : ids) {
				this.editAccountExpiryDate(id, accountExpiryDate);
			}
		} else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	/**
	 * Sets one expiry date on each listed account by name. Error handling matches the other
	 * imports, and a null or empty list throws.
	 */
	@Override
	@Deprecated
	public List<AccountXls> importBatchAccountExpiryDate(List<AccountXls> list, Date accountExpiryDate) {
		if (list != null && list.size() > 0) {
			List<AccountXls> errorList = new ArrayList();
			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				AccountXls xls = (AccountXls) iterator.next();

				try {
					if (xls != null && !StringUtils.isBlank(xls.getAccountName())) {
						Account account = this.findByAccountName(xls.getAccountName());
						if (account == null) {
							throw new GoaValidateException("账号不存在");
						}

						// The account is reloaded by id inside editAccountExpiryDate, even though
						// it was just found by name.
						this.editAccountExpiryDate(account.getId(), accountExpiryDate);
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
			throw new GoaValidateException("excel信息不能为空");
		}
	}

	/**
	 * Refuses accounts imported from the data center (isDataCenter true) with GoaSystemException.
	 * Others go through the private delete, which removes links, the row and possibly the user.
	 * The flag must be non-null, since it is unboxed.
	 */
	@Override
	@Transactional
	public boolean delete(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		} else {
			Account account = this.findByKey(Account.class, id);
			if (account.getIsDataCenter()) {
				throw new GoaSystemException("该账户信息来源数据中心不可修改！");
			} else {
				this.delete(account);
				return true;
			}
		}
	}

	/**
	 * Same removal as delete(id), but without the data-center check.
	 */
	@Override
	@Transactional
	public boolean deleteByKey(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		} else {
			Account account = this.findByKey(Account.class, id);
			this.delete(account);
			return true;
		}
	}

	/**
	 * Loads all accounts for the ids, then deletes them one by one. The data-center check runs as
	 * each account is reached, so a data-center account stops the loop after the accounts before
	 * it were already deleted in this transaction. Finding no accounts throws GoaSystemException.
	 */
	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		if (ids != null && ids.length > 0) {
			List<Account> accounts = this.getDataListByKeys(Account.class, ids);
			if (accounts != null && accounts.size() > 0) {
				Iterator iterator = accounts.iterator();

				while (iterator.hasNext()) {
					Account account = (Account) iterator.next();
					if (account.getIsDataCenter()) {
						throw new GoaSystemException("该账户信息来源数据中心不可修改！");
					}

					this.delete(account);
				}

			} else {
				throw new GoaSystemException("查询不到数据");
			}
		} else {
			throw new GoaValidateException("ID数组不能为空");
		}
	}

	/**
	 * Removes one account and everything attached to it in a fixed order. First the user's account
	 * list is read, then freeze records, organization, label and group links are deleted, then the
	 * account row. If that first list held exactly one account, the user is removed too. Events
	 * are published last, with the JSON of the entity as loaded.
	 */
	private void delete(Account account) {
		// The list stays null for an account without a user, which also skips the user removal
		// below.
		List<Account> accounts = null;
		if (account.getUser() != null) {
			String userId = account.getUser().getId();
			// The list is read before any deletion, so a size of 1 means this account was the
			// user's only one; read afterwards, it would be empty.
			accounts = this.listAccount(userId);
		}
		//解除账户禁用情况
		Map<String,Object> querys = new HashMap<>();
		querys.put("accountId",account.getId());
		List<Map> accountFreezeList = this.accountFreezeRepository.getAccountFreezeList(querys);
		if(accountFreezeList.size()>0){
			for (Map map : accountFreezeList) {
				String accountFreezeId = String.valueOf(map.get("id"));
				// Freeze records are deleted one id at a time through the freeze repository.
				this.accountFreezeRepository.deleteByKey(AccountFreeze.class, new String[]{accountFreezeId});
			}
		}

		// The operator name is captured before the deletes and used in the audit text.
		String opUsername = CurrentUserUtil.currentUsername();
		// Link rows are deleted before the account row, so no organization, label or group link is
		// left pointing at the removed account.
		this.excuteSql("delete from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID=?", account.getId());
		this.accountLabelRepository.deleteByAccountId(account.getId());
		this.excuteSql("delete from TB_B_ACCOUNT_GROUP where ACCOUNT_ID=?", account.getId());
		super.deleteByKey(Account.class, new String[]{account.getId()});

		// the user goes too when this was its only account
		if (accounts != null && accounts.size() == 1) {
			String userId = account.getUser().getId();
			this.userService.deleteByKeys(new String[]{userId});
		}

		this.applicationEventPublisher
				.publishEvent(new AccountDeletedEvent(account.getId(), JSONObject.toJSONString(account)));
		this.applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("删除账户:" + account.getAccountName() + ", 操作用户:" + opUsername));
	}

	/**
	 * Counts a group's accounts per main organization, one row per organizationId with userCount.
	 * The inner joins drop accounts whose organization row is missing, and groupId must be
	 * non-null.
	 */
	@Override
	public List<Map> statOrganizationAccountCountInGroup(String groupId) {
		List<Object> params = new ArrayList();
		String sql = " select  account.organization_id as organizationId, count(*) as userCount  from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id  inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id  where 1=1 ";
		sql = sql + " and grp.id =? ";
		sql = sql + " group by account.organization_id ";
		params.add(groupId.trim());
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Pages distinct account names in two layers. The first is one of an expiry window, an age
	 * range or a set of excluded names, whichever is present first. It is ANDed with a group of
	 * attribute conditions joined by AND or OR, as type says. No ordering is applied.
	 */
	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public PageModel<Map> getList(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList();
		String sql = "SELECT DISTINCT  account.ACCOUNT_NAME accountName  FROM  TB_B_ACCOUNT account  LEFT JOIN TB_B_IDENTITY_TYPE accountIdentity ON account.IDENTITY_TYPE_ID = accountIdentity.id  LEFT JOIN TB_B_ORGANIZATION accountOrganization ON account.organization_id = accountOrganization.id  LEFT JOIN TB_B_DICTIONARY userGender ON account.gender_id = userGender.id WHERE  1 = 1 ";
		// The three first-layer filters are exclusive in this order: accountExpiryRemainTime wins
		// over the age range, which wins over noLoginAccountNames.
		Integer accountExpiryRemainTime = MapBeanUtils.getInteger(querys, "accountExpiryRemainTime");
		Integer minAge = MapBeanUtils.getInteger(querys, "minAge");
		Integer maxAge = MapBeanUtils.getInteger(querys, "maxAge");
		String[] noLoginAccountNames = MapBeanUtils.getStringValues(querys, "noLoginAccountNames");
		if (accountExpiryRemainTime != null) {
			// -1 means already expired, 0 means no expiry date, and any other N means expiring
			// after now and within N days; N=7 keeps expiries in the next seven days. A negative N
			// other than -1 gives an empty window.
			if (accountExpiryRemainTime == -1) {
				sql = sql + " AND account.ACCOUNT_EXPIRY_DATE < SYSDATE() ";
			} else if (accountExpiryRemainTime == 0) {
				sql = sql + " AND account.ACCOUNT_EXPIRY_DATE IS NULL ";
			} else {
				sql = sql + " AND account.ACCOUNT_EXPIRY_DATE > SYSDATE() AND account.ACCOUNT_EXPIRY_DATE <= ? ";
				Date date = DateUtils.addDay(new Date(), accountExpiryRemainTime);
				params.add(date);
			}
		} else if (minAge != null && maxAge != null) {
			// Age is the current year minus the birth year plus one, with both ends inclusive.
			// Someone born two calendar years before the current one has age 3.
			sql = sql
					+ " AND ( year(now())- year(account.BIRTHDAY) + 1 >= ? and year(now())- year(account.BIRTHDAY) + 1 <= ?) ";
			params.add(minAge);
			params.add(maxAge);
		} else if (noLoginAccountNames != null && noLoginAccountNames.length > 0) {
			List<String> listAccountNames = Arrays.asList(noLoginAccountNames);
			if (listAccountNames != null && listAccountNames.size() > 0) {
				// Accounts whose name is in the list are excluded; the list is bound as one value.
				sql = sql + " AND account.ACCOUNT_NAME not in ( ? ) ";
				params.add(listAccountNames);
			}
		}

		// informationSql collects the attribute conditions without a leading connective; each
		// later condition is prefixed with type.
		String informationSql = "";
		String type = MapBeanUtils.getString(querys, "type");
		if (StringUtils.isBlank(type)) {
			type = "and";
		}

		// the joining keyword goes into the SQL text, so only AND or OR is allowed
		type = type.trim().toUpperCase();
		if (!"AND".equals(type) && !"OR".equals(type)) {
			type = "AND";
		}
		String[] identityTypeNames = MapBeanUtils.getStringValues(querys, "identityTypeNames");
		if (identityTypeNames != null && identityTypeNames.length > 0) {
			// The first condition gets no prefix because informationSql is still blank. Example:
			// identityTypeNames and genderName with type OR give accountIdentity.NAME IN ( ? ) OR
			// userGender.NAME = ?.
			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type)
					+ " accountIdentity.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(identityTypeNames));
		}

		String genderName = MapBeanUtils.getString(querys, "genderName");
		if (StringUtils.isNotBlank(genderName)) {
			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type)
					+ " userGender.NAME = ? ";
			params.add(genderName);
		}

		String[] organizationNames = MapBeanUtils.getStringValues(querys, "organizationNames");
		if (organizationNames != null && organizationNames.length > 0) {
			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type)
					+ " accountOrganization.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(organizationNames));
		}

		// The Chinese state labels 正常, 冻结 and 注销 are mapped to NORMAL, FREEZE and WRITTENOFF in
		// place. Other values pass through unchanged, so enum names also work.
		String[] accountStates = MapBeanUtils.getStringValues(querys, "accountStates");
		if (accountStates != null && accountStates.length > 0) {
			for (int i = 0; i < accountStates.length; ++i) {
				if ("正常".equals(accountStates[i])) {
					accountStates[i] = "NORMAL";
				} else if ("冻结".equals(accountStates[i])) {
					accountStates[i] = "FREEZE";
				} else if ("注销".equals(accountStates[i])) {
					accountStates[i] = "WRITTENOFF";
				}
			}

			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type)
					+ " account.STATE IN ( ? ) ";
			params.add(Lists.newArrayList(accountStates));
		}

		String[] groupNameAnds = MapBeanUtils.getStringValues(querys, "groupNameAnds");
		String[] groupNameOrs = MapBeanUtils.getStringValues(querys, "groupNameOrs");
		String groupSql = "(SELECT    accountGroup.ACCOUNT_ID    FROM    TB_B_ACCOUNT_GROUP accountGroup    LEFT JOIN TB_B_GROUP group1 ON accountGroup.GROUP_ID = group1.ID   WHERE 1 = 1 ";
		if (groupNameAnds != null && groupNameAnds.length > 0) {
			// For groupNameAnds, an account qualifies only when at least as many of its group rows
			// match as names were given; three names need three matching memberships. groupNameOrs
			// is used only when groupNameAnds is absent, and any one match is enough.
			groupSql = groupSql
					+ " AND group1.NAME IN (?) GROUP BY accountGroup.ACCOUNT_ID HAVING count( accountGroup.ACCOUNT_ID ) >= ? )";
			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN "
					+ groupSql;
			params.add(Lists.newArrayList(groupNameAnds));
			// The name count is bound after the name list, matching the order of the IN and HAVING
			// placeholders.
			params.add(groupNameAnds.length);
		} else if (groupNameOrs != null && groupNameOrs.length > 0) {
			groupSql = groupSql + " AND group1.NAME IN (?) )";
			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN "
					+ groupSql;
			params.add(Lists.newArrayList(groupNameOrs));
		}

		// The attribute group is wrapped in parentheses, so an OR between its parts cannot reach
		// past the expiry, age or exclusion condition before it.
		if (StringUtils.isNotBlank(informationSql)) {
			sql = sql + "AND ( " + informationSql + " )";
		}

		return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Counts accounts per state with Chinese labels. Unknown states share the empty label but stay
	 * separate rows, since grouping is on the raw STATE. Busiest state comes first.
	 */
	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByState() {
		List<Object> params = new ArrayList();
		String sql = "SELECT  CASE a.STATE WHEN ('NORMAL') THEN '正常' WHEN 'FREEZE' THEN '冻结' WHEN 'WRITTENOFF' THEN '注销' ELSE '' END stat,  count( 1 ) num FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.STATE ORDER BY num DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Groups on the raw lock flag, so null and 0 both show as 未锁定 (unlocked) but in two separate
	 * rows.
	 */
	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByLocked() {
		List<Object> params = new ArrayList();
		String sql = "SELECT  CASE a.ACCOUNT_LOCKED WHEN 1 THEN '锁定' ELSE '未锁定' END stat,  count( 1 ) num FROM   TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACCOUNT_LOCKED ORDER BY num DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Values other than '0' and '1' get the empty label, each still in its own row because
	 * grouping is on the raw column.
	 */
	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByActivation() {
		List<Object> params = new ArrayList();
		String sql = "SELECT  CASE a.ACTIVATION WHEN '0' THEN '未激活' WHEN '1' THEN '激活' ELSE '' END stat,  count( 1 ) num FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACTIVATION ORDER BY num DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Counts accounts per main organization in a derived table, then joins organization names.
	 * Counts whose organization row is missing are dropped by the join. organizationId may list
	 * several ids to restrict the result.
	 */
	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByOrganization(Map<String, Object> querys) {
		List<Object> params = new ArrayList();
		String sql = "SELECT  o.NAME stat,  tmp.num FROM  ( SELECT a.ORGANIZATION_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.ORGANIZATION_ID is not null GROUP BY a.ORGANIZATION_ID ) tmp,  TB_B_ORGANIZATION o WHERE 1 = 1 AND tmp.stat = o.ID ";
		String[] organizationId = MapBeanUtils.getStringValues(querys, "organizationId");
		if (organizationId != null) {
			sql = sql + " AND o.ID in (?)";
			params.add(Lists.newArrayList(organizationId));
		}

		sql = sql + "ORDER BY num DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Same shape as statAccountByOrganization, per identity type. identityTypeId may list several
	 * ids to restrict the result.
	 */
	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByIdentityType(Map<String, Object> querys) {
		List<Object> params = new ArrayList();
		String sql = "SELECT  it.NAME stat,  tmp.num FROM  ( SELECT a.IDENTITY_TYPE_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.IDENTITY_TYPE_ID is not null GROUP BY a.IDENTITY_TYPE_ID ) tmp,  TB_B_IDENTITY_TYPE it WHERE 1 = 1 AND tmp.stat = it.ID ";
		String[] identityTypeId = MapBeanUtils.getStringValues(querys, "identityTypeId");
		if (identityTypeId != null) {
			sql = sql + " AND it.ID in (?)";
			params.add(Lists.newArrayList(identityTypeId));
		}

		sql = sql + "ORDER BY num DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Buckets non-expired accounts by days left, counting today as day 1: an account expiring
	 * today is in day 1, one expiring tomorrow in day 2. Accounts without an expiry, or expiring
	 * before today, are excluded.
	 */
	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByAccountExpiryDate() {
		List<Object> params = new ArrayList();
		String sql = "SELECT  TO_DAYS( a.ACCOUNT_EXPIRY_DATE ) - TO_DAYS( DATE_FORMAT( SYSDATE(), '%Y-%m-%d' )) + 1 day,  count( 1 ) num FROM  TB_B_ACCOUNT a  WHERE 1 = 1 AND ACCOUNT_EXPIRY_DATE IS NOT NULL  AND ACCOUNT_EXPIRY_DATE >= DATE_FORMAT( SYSDATE(), '%Y-%m-%d' ) GROUP BY ( TO_DAYS( a.ACCOUNT_EXPIRY_DATE ) - TO_DAYS( DATE_FORMAT( SYSDATE(), '%Y-%m-%d' )) + 1) ";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Returns Account entities, optionally restricted to comma-separated ids, which are split
	 * without trimming. A null map or blank ids returns every account.
	 */
	@Override
	public List<Account> getAccountList(Map<String, Object> querys) {
		List<Object> params = new ArrayList();
		String sql = "SELECT a.*   FROM  TB_B_ACCOUNT a  where 1=1 ";
		if (querys != null) {
			String ids = MapBeanUtils.getString(querys, "ids");
			if (StringUtils.isNotBlank(ids)) {
				sql = sql + " and a.id in (?) ";
				params.add(Arrays.asList(ids.split(",")));
			}
		}

		// Newest accounts come first by ADD_TIME.
		sql = sql + " ORDER BY a.ADD_TIME desc ";
		return this.getListBySql(Account.class, sql, params.toArray());
	}
}
