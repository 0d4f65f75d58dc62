package com.mirario.goa.account.repo.dameng;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountDamengRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    private final static Logger log = LoggerFactory.getLogger(AccountDamengRepository.class);

    private List<Map> findByAccountNames(List<String> accountNames) {
        // An empty or null list returns an immutable empty list without touching the database,
        // which also avoids building a "where (1 = 0 )" query.
        if (CollectionUtils.isEmpty(accountNames)) {
            return Collections.emptyList();
        }

        // The inner joins on organization, identity type and certificate type drop any account
        // whose referenced row is missing. The left-joined subqueries put part-time organizations
        // (MAIN_ORG = 0) and labels of type 1 into comma-separated strings, with one row per
        // account.
        String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", al.labelIds \"labelIds\", al.labelNames \"labelNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID  left join (  SELECT al.ACCOUNT_ID,listagg ( al.LABEL_ID, ',' ) within GROUP ( ORDER BY al.LABEL_ID ) labelIds, listagg ( l.NAME, ',' ) within GROUP ( ORDER BY l.NAME ) labelNames   FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 GROUP by al.ACCOUNT_ID ) al ON account.ID = al.ACCOUNT_ID inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";
        List<Object> params = new ArrayList<>();
        // The clause is seeded with "1 = 0" so that every batch can be appended as " or ... IN
        // (?)" without tracking whether it is the first one. The batches are combined only by OR,
        // so a name matches if it appears in any slice.
        sql += " where (1 = 0 ";
        int listSize = accountNames.size();
        // names are queried in batches of 1000 per IN clause
        int toIndex = 1000;
        // Each pass takes up to 1000 names. toIndex is the slice length, so only the last slice
        // shrinks. For example, 2500 names give the slices [0,1000), [1000,2000) and [2000,2500),
        // where the last has toIndex = 2500 - 2000 = 500.
        for (int i = 0; i < accountNames.size(); i += 1000) {
            if (i + 1000 > listSize) toIndex = listSize - i;
            // subList returns a view of accountNames, so the caller's list must not be modified
            // until the query has run.
            List<String> splitList = accountNames.subList(i, i + toIndex);
            sql += " or account.ACCOUNT_NAME IN (?) ";
            // One list-valued parameter is bound per IN placeholder, so params stays in step with
            // the number of "?" marks added in the loop.
            params.add(splitList);
        }
        sql += ")  ";

        List<Map> mapRawList = getListBySql(Map.class, sql, params.toArray(new Object[params.size()]));
        // Rows are ordered by name length first and then by name. For example, "a9" comes before
        // "a10", which a plain string comparison would put the other way round. This matches the
        // default ORDER BY in getAccountPage4Biz.
        mapRawList.sort((o1, o2) -> {
            String a1 = (String) o1.get("accountName");
            String a2 = (String) o2.get("accountName");
            // StringUtils.length treats a null name as length 0, and CompareToBuilder places null
            // before any non-null value, so a row without accountName sorts first instead of
            // throwing.
            return new CompareToBuilder().append(StringUtils.length(a1), StringUtils.length(a2)).append(a1, a2).build();
        });

        return mapRawList;
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int statAccountCount(Map<String, Object> querys) {

        List<Object> params = new ArrayList<>();
        String whereClause = "where 1=1 ";
        // The ref* joins can produce one row per account per organization and per label. DISTINCT
        // over the selected columns collapses these back to a single row for each account before
        // the count is taken.
        String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\",  partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join (  SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID left join TB_B_USER accountUser on account.USER_ID=accountUser.ID  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID = refAccountOrganization.ACCOUNT_ID  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID  left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID  left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
                + whereClause;

        // ObjectUtils.toString turns an absent value into an empty string, so a missing startTime
        // or endTime is skipped by the isNotBlank check rather than binding a null date.
        String startTime = ObjectUtils.toString(querys.get("startTime"));
        if (StringUtils.isNotBlank(startTime)) {
            // Both bounds are inclusive. Parameters are appended in the same order as their
            // placeholders, so the start check must stay ahead of the end check.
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

        log.debug("sql: {}", sql);

        // The count is taken over the full distinct select built above. Any filter added here must
        // be added to both sql and params together.
        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    private final String ACCOUNT_PAGE_COUNT_CLAUSE_4_BIZ = "select count(1) ";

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
     * Every join except the dictionary ones is an inner join, so accounts without an organization
     * link, identity type or certificate type never appear in the business page or its count.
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

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage4Biz(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
        List<Object> params = new ArrayList<>();
        String whereClause = "where 1=1 ";
        if (querys != null) {
            String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(userKeyword)) {
                // The keyword is wrapped in wildcards for a contains match. For example, "li"
                // becomes "%li%". The same value is bound once for each column it is compared
                // against.
                userKeyword = ("%" + userKeyword.trim() + "%").trim();
                // Each condition is ANDed onto the where clause, so supplying several keywords
                // narrows the result rather than widening it.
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
        // getParamsSql receives the params list after the keyword values have been added. Any
        // placeholders it appends must come after the keyword ones, which is why the keyword
        // filters are built first.
        sql = this.getParamsSql(querys, sql, params);

        // Caller-supplied orders replace the default entirely. Without them, names are sorted by
        // length and then by value, the same order used in findByAccountNames.
        if (orders != null && !orders.isEmpty()) {
            sql = this.getOrdersSql(orders, sql);
        } else {
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }

        log.debug("sql: {}", sql);

        // Paging and the optional total count are delegated, and skipTotalCount lets the caller
        // avoid the count query.
        PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));
        return pageModel;
    }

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

        // The full select is passed rather than a count clause, and getSqlCount derives the total
        // from it. No ORDER BY is added because ordering does not affect a count.
        String sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
        sql = this.getParamsSql(querys, sql, params);

        log.debug("sql: {}", sql);

        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    /**
     * This column list adds certificate type, certificate number and name spelling fields to the
     * partial list used by findByAccountNames. DISTINCT on the leading ID keeps each account to
     * one row when it is combined with one-to-many joins.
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
}
