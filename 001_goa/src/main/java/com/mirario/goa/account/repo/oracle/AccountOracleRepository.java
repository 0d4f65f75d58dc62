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
public class AccountOracleRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    @Deprecated
    private final String ACCOUNT_PAGE_COUNT_CLAUSE = "select count(1) ";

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
     * This runs after injection, so organizationRepository is already set when it is handed to
     * AccountOrgIdSubIn. Building the list in a field initializer instead would pass null.
     */
    public void afterPropertiesSet() throws Exception {
        // This fixed list holds the filters that getParamsSql can apply from query keys. Several
        // keys map to the same column; for example "name", "userName" and "userNameLike" all
        // filter USER_NAME.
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

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> list(String userId) {
        // A blank user id is rejected before any SQL is built.
        if(StringUtils.isBlank(userId)) {
            throw new GoaValidateException("用户Id不能为空");
        }

        List<Object> params = new ArrayList<>();
        // The accounts of one user come back oldest first by ADD_TIME. Identity type and
        // organization are left joins, so an account whose reference is missing still appears,
        // with null codes and names.
        String sql = " select account.id as \"id\",  account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  where 1=1    and account.user_id=?  order by account.ADD_TIME asc";
        // The id is trimmed before binding, so surrounding spaces in the input do not cause a
        // miss.
        params.add(userId.trim());
        return getListBySql(Map.class, sql, params.toArray());
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Account findByAccountName(String accountName) {
        if(StringUtils.isBlank(accountName)) {
            throw new GoaValidateException("账号不能为空");
        }
        // Only rows with deleted = 0 are considered here. list and listAccount apply no such
        // filter.
        String sql = "select account.*  from TB_B_ACCOUNT account  where account.deleted = 0    and account.ACCOUNT_NAME=?";
        return getSqlEntity(Account.class, sql, new Object[] { accountName });
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Account> listAccount(String userId) {
        if(StringUtils.isBlank(userId)) {
            throw new GoaValidateException("用户Id不能为空");
        }
         
	   		  List<Object> params = new ArrayList<>();
		   		// This has no ORDER BY, so the row order is whatever the database returns.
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
        Map<String, Object> map = new HashMap<>();
        // 查出user
        Map<String, Object> user = userRepository.getUserInfo(userId);
        map.put("user", user);

        // The stored certificate number is decoded, upper-cased and then masked by EncodeUtils
        // before it leaves this method, so callers never receive the stored form.
        if (user.get("certificateNumber") != null) {
            String certificateNumber = SafetyDataCodecUtil.instance().decode(String.valueOf(user.get("certificateNumber"))).toUpperCase();
            user.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
        }

        // 查出account
        List<Map> accountList = this.list(userId);

        // 查出所有accountlabel
        List<Map> labelList = accountLabelRepository.getLabelListByUserId(userId);
        // A fresh list is created for every account, so accounts never share a label list, and an
        // account with no labels gets an empty list rather than null.
        List<Map> listTemp = null;

        // Labels come from one query for the whole user and are matched to accounts here by
        // accountId. This avoids one label query per account.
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

            Map<String, Object> querys = new HashMap<>();
            querys.put("accountId", MapBeanUtils.getString(account, "id"));
            // MAIN_ORG "0" rows are returned as partTimeOrganizations, the same value the batch
            // query uses for its part-time organization strings.
            querys.put("mainOrg", "0");
            List<Map> partTimeOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
            account.put("partTimeOrganizations", partTimeOrganizationList);

            // A new map is used for the second lookup so that the previous query's values are not
            // carried over.
            querys = new HashMap<>();
            querys.put("accountId", MapBeanUtils.getString(account, "id"));
            // MAIN_ORG "2" rows are returned as communityOrganizations.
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
        List<Object> params = new ArrayList<>();
        // The inner join on TB_B_ACCOUNT_ORGANIZATION keeps only accounts with at least one row in
        // it, and an account is returned once per matching row, since the select has no DISTINCT.
        String sql = " select account.id as \"id\",  account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  where 1=1 ";

        // Filters are appended after "where 1=1", so each one can start with AND. Their values go
        // into params in the same order as their placeholders.
        sql = getParamsSql(querys, sql, params);

        // add orders
        sql = getOrdersSql(orders, sql);

        // params must line up one to one with the "?" placeholders, which is why filters and
        // orders are applied before the array is made.
        return getListBySql(Map.class, sql, params.toArray());
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> batchQueryAccountList(AccountBatchQuery query) {
        // A null or empty query returns an empty list without touching the database.
        if(query== null|| query.isEmpty()) {
            return Collections.emptyList();
        }

        List<Object> params = new ArrayList<>();

        // The inner joins on organization, identity type and TB_B_SAFETY drop any account that has
        // no matching row in those tables. The partOrg subquery folds the rows with MAIN_ORG = 0
        // into comma-separated id and name strings per account. Because it is a left join,
        // accounts with no such rows still appear, with those two fields null.
        String sql = " select DISTINCT account.ID as \"id\",  account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\",  account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\",  account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\",  account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\",  account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\",  account.ACCOUNT_NAME as \"accountName\",  account.IDENTITY_TYPE_ID as \"identityTypeId\",  accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\",  account.ORGANIZATION_ID as \"organizationId\",  accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.IS_DATA_CENTER as \"isDataCenter\",  account.ACTIVATION as \"activation\", account.STATE as \"state\",  account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\",  account.BIRTHDAY as \"birthday\",  account.PHONE_NUMBER as \"phoneNumber\",  account.EMAIL as \"email\",  accountUser.IMAGE_URL as \"imageUrl\"  from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID  inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID  left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID  left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID  left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID  left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID  left join TB_B_USER accountUser on account.USER_ID=accountUser.ID  inner join TB_B_SAFETY safety on safety.USER_ID=account.USER_ID  where 1=1 ";

        // Each non-empty list below adds one bracketed group, and the groups are joined with OR,
        // so an account matches if any one of the given ids, names, phones or emails matches.
        StringJoiner where = new StringJoiner(" OR ", " AND ( ", " ) ");

        if(CollectionUtils.isNotEmpty(query.getAccountIds())) {
            List<String> idList = query.getAccountIds();
            // Starting with "1 = 0" lets every slice begin with " or " without a special case for
            // the first one.
            String tSql = " (1 = 0 ";
            int listSize = idList.size();
            int toIndex = 1000;

            // Oracle allows at most 1000 literals in one IN list, so the values are bound in
            // slices of 1000 and the slices are ORed. For 2500 ids this gives subList(0,1000),
            // subList(1000,2000) and subList(2000,2500).
            for(int i = 0; i < idList.size(); i += 1000) {
                if(i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                List<String> splitList = idList.subList(i, i + toIndex);
                tSql += " or account.ID in (?) ";
                // The whole slice is bound to a single "?" placeholder, which relies on
                // getListBySql expanding a list parameter into its elements.
                params.add(splitList);
            }
            tSql += ")  ";
            where.add(tSql);
        }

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

        if(CollectionUtils.isNotEmpty(query.getSecurePhoneNumbers())) {
            List<String> phoneList = query.getSecurePhoneNumbers();
            // When hashing is enabled, the SECURE_PHONE column is compared against hashed values,
            // so the plain inputs are hashed with the same codec before binding.
            if(SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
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
                tSql += " or safety.SECURE_PHONE in (?) ";
                params.add(splitList);
            }
            tSql += ")  ";
            where.add(tSql);
        }

        if(CollectionUtils.isNotEmpty(query.getSecureEmails())) {
            List<String> emailList = query.getSecureEmails();
            // Emails follow the same rule as phones: hash the inputs first when the codec stores
            // hashes.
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

        sql += where.toString();
        // Sorting by length first puts shorter account names ahead, so "a9" comes before "a10"
        // rather than after it as in plain string order.
        sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

        return getListBySql(Map.class, sql, params.toArray());
    }


}
