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
public class AccountMysqlRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(AccountMysqlRepository.class);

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

    @Override
    public void afterPropertiesSet() throws Exception {

        // The condition list is built here, not in a field initializer, because AccountOrgIdSubIn
        // needs organizationRepository. That field is only injected once the bean's properties are
        // set. The list is fixed size and is built once per bean.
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

    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    @Override
    public List<Map> list(String userId) {
        if(StringUtils.isBlank(userId)){
            throw new GoaValidateException("用户Id不能为空");
        }
        List<Object> params = new ArrayList<>();
        // Every column is aliased to camelCase, so callers read the map keys as "userName",
        // "accountName" and so on. The left joins keep an account even when its identity type or
        // organization row is missing.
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
                // Sorting by ADD_TIME ascending returns a user's accounts in the order they were
                // created. Deleted rows are not filtered out here, unlike in findByAccountName.
                sql += "   and account.user_id=?  order by account.ADD_TIME asc";
                // The id is trimmed before binding, so surrounding spaces still match. The blank
                // check above has already rejected null, empty and whitespace-only ids.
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
        if(StringUtils.isBlank(accountName)){
            throw new GoaValidateException("账号不能为空");
        }
        String sql ="select account.* "
                + " from TB_B_ACCOUNT account "
                + " where account.deleted = 0 "
                + "   and account.ACCOUNT_NAME=?";

        return (Account) getSqlEntity(Account.class, sql,new Object[]{accountName});
    }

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
        // This has no deleted filter and no ordering, so every account row of the user comes back
        // in database order.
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
        if(StringUtils.isBlank(userId)){
            throw new GoaValidateException("用户Id不能为空");
        }
        Map<String,Object> map = new HashMap<>();
        //查询用户表信息
        Map<String, Object> user = userRepository.getUserInfo(userId);
        map.put("user",user);
        if(user.get("certificateNumber") != null) {
            // The stored number is decoded and then upper-cased, so a lower-case check letter is
            // normalised. The result is re-encoded by EncodeUtils before it is returned to the
            // caller.
            String certificateNumber = SafetyDataCodecUtil.instance().decode(String.valueOf(user.get("certificateNumber"))).toUpperCase();
            user.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
        }
        //查询用户所有账号信息
        List<Map> accountList = list(userId);
        List<Map> labelList=accountLabelRepository.getLabelListByUserId(userId);
        List<Map>  listTemp=null;
        for (Map account : accountList) {
            listTemp=new ArrayList<>();
            for(Map label:labelList){
                // The ids are compared as strings, so differing Java types for the same id still
                // match. A null id or accountId here throws NullPointerException.
                if(account.get("id").toString().equals(label.get("accountId").toString())){
                    listTemp.add(label);
                }
            }
            account.put("labels",listTemp);
            // 查询账号兼职单位信息
            Map<String, Object> querys = new HashMap<>();
            querys.put("accountId", MapBeanUtils.getString(account,"id"));
            // A mainOrg value of "0" selects part-time organizations, matching ao.MAIN_ORG = 0 in
            // the batch query. The value "2" below selects community organizations.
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
                + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
                + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
                + " where 1=1 ";
        // Each query key is turned into SQL by the conditions in sqlConditions. The orders are
        // appended after it, so the ORDER BY always comes after the WHERE clauses.
        sql = getParamsSql(querys, sql,  params);
        sql = getOrdersSql(orders, sql);
        return getListBySql(Map.class, sql, params.toArray());
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> batchQueryAccountList(AccountBatchQuery query) {
        // A null or empty batch query returns an empty list without touching the database. This
        // way an unfiltered query never reaches the database and returns every account.
        if(query != null && !query.isEmpty()){
            List<Object> params = new ArrayList<>();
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
            // Each non-empty criterion in the query is OR-ed inside one AND group. An account
            // matching any id, name, phone or email is returned. If every list is empty, the
            // joiner still emits its prefix and suffix, giving " AND (  ) ".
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
                // With hashing enabled, the column holds hashes, so each input is hashed the same
                // way before matching against SECURE_PHONE_HASH. Otherwise the raw values are
                // compared with SECURE_PHONE.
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
            if(CollectionUtils.isNotEmpty(query.getSecureEmails())){
                // This uses the same hash-or-plain choice as the phone numbers, applied to the
                // email columns.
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
            // Orders by name length first, then by name. So "a9" sorts before "a10", which a plain
            // string sort would put after "a1". GROUP BY account.ID folds the part-time
            // organization join rows into one row per account. Without it, GROUP_CONCAT would
            // merge every matched account into a single row.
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
}
