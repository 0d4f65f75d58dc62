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

@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {

    private static final Logger log = LoggerFactory.getLogger(AccountKingbaseRepository.class);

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

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> list(String userId){

        // A blank user id is rejected. A user id with spaces at either end is trimmed before
        // binding.
        if (StringUtils.isBlank(userId)) {
            throw new GoaValidateException("\u7528\u6237Id\u4e0d\u80fd\u4e3a\u7a7a");
        }

        List<Object> params = new ArrayList<>();

        // This query does not filter on account.deleted, so deleted accounts are listed as well,
        // oldest first by ADD_TIME.
        String sql = " select account.id as \"id\",  account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  where 1=1    and account.user_id=?  order by account.ADD_TIME asc";

        params.add(userId.trim());

        return this.getListBySql(Map.class, sql, params.toArray());

    }


    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Account findByAccountName(String accountName) {
        if (StringUtils.isBlank(accountName)) {
            throw new GoaValidateException("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        }

        // Only accounts with deleted = 0 are found. The name is bound as given, without trimming.
        String sql = "select account.*  from TB_B_ACCOUNT account  where account.deleted = 0    and account.ACCOUNT_NAME=?";
        return (Account) this.getSqlEntity(Account.class, sql, new Object[]{accountName});
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Account> listAccount(String userId) {

        if (StringUtils.isBlank(userId)) {
            throw new GoaValidateException("\u7528\u6237Id\u4e0d\u80fd\u4e3a\u7a7a");
        }

        List<Object> params = new ArrayList<>();

        // Like list, this includes deleted accounts and orders them by ADD_TIME.
        String sql = " select account.*  from TB_B_ACCOUNT account  where 1=1    and account.user_id=?  order by account.ADD_TIME asc";

        params.add(userId.trim());

        return this.getListBySql(Account.class, sql, params.toArray());

    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public Map<String, Object> findUserAccountList(String userId) {

        if (StringUtils.isBlank(userId)) {
            throw new GoaValidateException("\u7528\u6237Id\u4e0d\u80fd\u4e3a\u7a7a");
        }

        Map<String, Object> map = new HashMap<>();

        // The result of getUserInfo is used without a null check, so an unknown user id fails on
        // the next line.
        Map<String, Object> user = userRepository.getUserInfo(userId);
        map.put("user", user);
        if (user.get("certificateNumber") != null) {
            // The stored certificate number is decoded, upper-cased, and then encoded again for
            // display.
            String certificateNumber = SafetyDataCodecUtil.instance().decode(String.valueOf(user.get("certificateNumber"))).toUpperCase();
            user.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
        }

        // 基础信息
        List<Map> accountList = this.list(userId);
        // 标签信息
        List<Map> labelList = accountLabelRepository.getLabelListByUserId(userId);
        // Labels are matched to accounts by comparing ids as strings. Each account gets its own
        // new list, so an account with no labels gets an empty list, not null.
        List<Map> listTemp = null;
        for (Map account : accountList) {
            listTemp = new ArrayList<>();
            for (Map label : labelList) {
                // Each account scans every label of the user, so the work grows with accounts
                // times labels.
                if (account.get("id").toString().equals(label.get("accountId").toString())) {
                    listTemp.add(label);
                }
            }

            account.put("labels",listTemp);

            // 兼职身份信息
            Map<String,Object> querys = new HashMap<>();
            querys.put("accountId",MapBeanUtils.getString(account,"id") );
            // mainOrg "0" selects part-time organization links. These are the same links that
            // partOrg gathers with MAIN_ORG = 0.
            querys.put("mainOrg","0");

            List<Map> partTimeOrganizationList=accountOrganizationRepository.getAccountOrganizationList(querys);

            account.put("partTimeOrganizations",partTimeOrganizationList);


            // 社区组织信息
            querys = new HashMap<>();
            querys.put("accountId",MapBeanUtils.getString(account,"id") );
            // mainOrg "2" selects community organization links. Two lookups are made for every
            // account.
            querys.put("mainOrg","2");

            List<Map> communityOrganizationList=accountOrganizationRepository.getAccountOrganizationList(querys);

            account.put("communityOrganizations",communityOrganizationList);

        }

        map.put("accounts", accountList);


        return map;
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> getAccountList(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders) {

        List<Object> params = new ArrayList<>();

        // The inner join to TB_B_ACCOUNT_ORGANIZATION gives one row per organization link, so an
        // account with several links can appear more than once.
        String sql = " select account.id as \"id\",  account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  where 1=1 ";

        // Filters from querys are appended to the "where 1=1" base, and their bind values are
        // added to params in the same order as their placeholders.
        sql = this.getParamsSql(querys, sql, params);

        // Ordering must come after the filters, because it closes the statement.
        sql = this.getOrdersSql(orders, sql);

        return this.getListBySql(Map.class, sql, params.toArray());

    }

    /**
     * 用户批量查询，包含用户账号信息,防止in过多问题，使用子查询
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> batchQueryAccountList(AccountRepository.AccountBatchQuery query) {
        // A null or empty query returns an empty list without touching the database, so the OR
        // groups are never built without a criterion.
        if(query != null && !query.isEmpty()) {
            List<Object> params = new ArrayList<>();

            // The inner join to TB_B_SAFETY drops accounts whose user has no safety row, even when
            // they are looked up by id or name. DISTINCT removes the duplicate rows this join can
            // produce.
            String sql = " select DISTINCT account.ID as \"id\",  account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\",  account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\",  account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\",  account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\",  account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\",  account.ACCOUNT_NAME as \"accountName\",  account.IDENTITY_TYPE_ID as \"identityTypeId\",  accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\",  account.ORGANIZATION_ID as \"organizationId\",  accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.IS_DATA_CENTER as \"isDataCenter\",  account.ACTIVATION as \"activation\", account.STATE as \"state\",  account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\",  account.BIRTHDAY as \"birthday\",  account.PHONE_NUMBER as \"phoneNumber\",  account.EMAIL as \"email\",  accountUser.IMAGE_URL as \"imageUrl\"  from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID  inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID  left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID  left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID  left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID  left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID  left join TB_B_USER accountUser on account.USER_ID=accountUser.ID  inner join TB_B_SAFETY safety on safety.USER_ID=account.USER_ID  where 1=1 ";

            // Each non-empty criterion adds one group, and the groups are joined with OR, so a row
            // matching any id, name, phone or email is returned. StringJoiner writes nothing when
            // no group is added, so no empty "AND ( )" appears.
            StringJoiner where = new StringJoiner(" OR ", " AND ( ", " ) ");

            if (CollectionUtils.isNotEmpty(query.getAccountIds())) {
                List<String> idList = query.getAccountIds();
                // Starting with "1 = 0" lets every chunk be appended as "or ...", and the group
                // stays valid SQL whatever the number of chunks.
                String tSql = " (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                // Splits the list into chunks of at most 1000 values, each bound as a list to its
                // own "in (?)" group and joined with OR. For 2500 ids: i=0 takes 1000, i=1000
                // takes 1000, i=2000 sets toIndex to 500 and takes the last 500, giving three
                // groups.
                for (int i = 0; i < idList.size(); i += 1000) {
                  // toIndex shrinks only on the last pass, when fewer than 1000 values remain, so
                  // subList never runs past the list end.
                  if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                  }
                  // subList is a view of the caller's list and is bound directly as a parameter,
                  // so the list must not be changed before the query runs.
                  List<String> splitList = idList.subList(i, i + toIndex);
                  tSql += " or account.ID in (?) ";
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
                  tSql += " or account.ACCOUNT_NAME in (?) ";
                  params.add(splitList);
                }
                tSql += ")  ";
                  where.add(tSql);
            }


            if (CollectionUtils.isNotEmpty(query.getSecurePhoneNumbers())) {
                List<String> phoneList = query.getSecurePhoneNumbers();
                // With hashing on, the safety table is matched by the hash of each phone number,
                // so the plain values are hashed before binding. With hashing off, they are
                // compared as given.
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

            if (CollectionUtils.isNotEmpty(query.getSecureEmails())) {
                List<String> emailList = query.getSecureEmails();
                // Emails are hashed the same way as phone numbers, so the values bound match what
                // the safety table holds.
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

             sql += where.toString();

            // Sorting by length first puts shorter account names ahead, so "a2" comes before
            // "a10", and names of equal length are then sorted by their text.
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";

            return this.getListBySql(Map.class, sql, params.toArray());

        }
        // The list returned here is immutable, so callers must not add to it.
        return Collections.emptyList();
    }

    @Deprecated
    private final String ACCOUNT_PAGE_COUNT_CLAUSE = "select count(1) ";

    @Deprecated
    private final String ACCOUNT_PAGE_SELECT_CLAUSE = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" ";

    @Deprecated
    private final String ACCOUNT_PAGE_FROM_CLAUSE = "from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID left join TB_B_USER accountUser on account.USER_ID=accountUser.ID  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID = refAccountOrganization.ACCOUNT_ID  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID  left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID  left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";
}
