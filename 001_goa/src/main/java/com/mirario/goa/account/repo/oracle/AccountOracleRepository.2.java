package com.mirario.goa.account.repo.oracle;

import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountOracleRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(AccountOracleRepository.class);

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

    @Override
    @Deprecated
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage(
            Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
        List<Object> params = new ArrayList<>();

        // "1=1" lets every later condition start with " and " whether or not any came before it.
        String whereClause = "where 1=1 ";
        if (querys != null) {
            String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(userKeyword)) {
                // Wraps the trimmed keyword in % on both sides for a contains-match. Example: " ab
                // " becomes "%ab%". The same value is bound once for each placeholder in the added
                // condition.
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

        // DISTINCT is needed because the refAccountOrganization and refLabel joins can return one
        // row per linked organization or label for the same account.
        String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", "
                + " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
                + " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
                + "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" "
                + ACCOUNT_PAGE_FROM_CLAUSE + whereClause;
        // Runs after the keyword conditions, so the extra conditions and their params come after
        // the keyword placeholders. Params are bound by position, so this order must stay.
        sql = getParamsSql(querys, sql, params);

        if (orders != null && !orders.isEmpty()) {
            sql = getOrdersSql(orders, sql);
        } else {
            // The default order sorts by name length, then by name, so names of equal length sort
            // alphabetically.
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }
        log.debug("sql: {}", sql);

        PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

        return pageModel;
    }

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

        // Uses the same SELECT and FROM as getAccountPage, so the count matches the rows that
        // query would return, up to the ordering.
        String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", "
                + " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
                + " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
                + "account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" "
                + ACCOUNT_PAGE_FROM_CLAUSE + whereClause;
        sql = getParamsSql(querys, sql, params);
        log.debug("sql: {}", sql);

        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage_opt_v3(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
        List<Object> params = new ArrayList<>();

        String sql;

        // Picks one of three query shapes: no filters, filters joined with AND only, or keyword
        // filters that have to be split into a union.
        if (MapUtils.isEmpty(querys)) {
            // 1.1.A) 选择所有
            sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildOrderBy2(orders);
        } else if (!containOrCondition(querys)) {
            // 1.1.B) 使用where条件查询
            sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
            sql = sql + buildOrderBy2(orders);
        } else {
            // 1.1.C) 需要对keyword进行展开：使用union方式
            sql = expandUnion(querys, params);
            // The union returns only account names, so ordering is done on the outer query by name
            // length first and then by name; the orders argument is not used on this path.
            // Example: "a10" comes after "a9" because it is longer.
            sql = "SELECT \"accountName\" FROM (" + sql + ") ORDER BY length(\"accountName\"), \"accountName\"";
        }
        log.debug("sql: {}", sql);

        // The first query pages account names only; the full rows are then loaded by name. Names
        // are trimmed first, so they match the lookup even if the column is space-padded.
        PageModel<Map> accountNamesRaw = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

        List<String> accountNames = accountNamesRaw.getItems().stream()
                .map(raw -> raw.get("accountName"))
                .map(pad -> StringUtils.trim((String) pad))
                .collect(Collectors.toList());


        List<Map> dataMapList = findByAccountNames(accountNames);

        // The total count comes from the names query, and the items come from findByAccountNames,
        // so the item count and order depend on that lookup.
        return new PageModel<>(accountNamesRaw.getTotalCount(), dataMapList, pageIndex, pageSize);
    }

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

        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    @Deprecated
    private String buildOrderBy1(LinkedHashMap<String, Boolean> orders) {
        String sql = "";
        if (orders != null && !orders.isEmpty()) {
            sql = getOrdersSql(orders, sql);
        } else {
            // Sorts by ACCOUNT_NAME_PAD; buildOrderBy2 sorts by name length and then name instead.
            sql += " ORDER BY account.ACCOUNT_NAME_PAD ";
        }
        return sql;
    }

    private String buildOrderBy2(LinkedHashMap<String, Boolean> orders) {
        String sql = "";
        if (orders != null && !orders.isEmpty()) {
            sql = getOrdersSql(orders, sql);
        } else {
            // Same default order as the union path and the older page query, so results come back
            // in one order whatever query shape is used.
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }
        return sql;
    }


    // 条件中包含 OR 条件
    private boolean containOrCondition(Map<String, Object> querys) {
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
        // Only the first key found in this order is expanded: keyword, userKeyword, numberKeyword,
        // userAndNumberKeyword, accountAndUserName. If several are present, the others stay in the
        // copied map and go to buildWhereClause as ordinary filters. A key that is present but
        // blank stops the chain and falls through to the plain query, even if a later key holds a
        // value.
        if (querys.containsKey("keyword")) {
            // Works on a copy, so removing the keyword and adding the LIKE filters never changes
            // the caller's map.
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "keyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("keyword");
                return buildUnionSql(new String[]{"accountNameLike", "userNameLike", "identityTypeNameLike", "orgNameLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("userKeyword")) {
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "userKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("userKeyword");
                return buildUnionSql(new String[]{"accountNameLike", "userNameLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("numberKeyword")) {
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "numberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("numberKeyword");
                return buildUnionSql(new String[]{"certNumberLike", "phoneNumberLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("userAndNumberKeyword")) {
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("userAndNumberKeyword");
                return buildUnionSql(new String[]{"phoneNumberLike", "accountNameLike", "userNameLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("accountAndUserName")) {
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "accountAndUserName");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("accountAndUserName");
                return buildUnionSql(new String[]{"accountNameLike", "userNameLike"}, keyword, newQuerys, params);
            }
        }
        // 没有可展开的keyword时，按普通条件查询
        return "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
    }

    /**
     * Builds one SELECT per name in newParamNames and joins them with " union ", so a row matching
     * any of the LIKE filters is returned once. Example: {"accountNameLike","userNameLike"} gives
     * two SELECTs joined by one " union ". Each SELECT appends its own placeholders to params, so
     * params ends up in the same order as the SQL text.
     */
    private String buildUnionSql(String[] newParamNames, Object paramValue, Map<String, Object> querys, List<Object> params) {
        String unionSql = "";
        for (int i = 0; i < newParamNames.length; i++) {
            String newParamName = newParamNames[i];
            // The filter name is put into the shared map only for this one SELECT and removed
            // right after, so each branch has exactly one of the LIKE filters plus every other
            // filter in querys.
            querys.put(newParamName, paramValue);
            unionSql += "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
            querys.remove(newParamName);
            if (i != newParamNames.length - 1) {
                unionSql += " union ";
            }
        }
        return unionSql;
    }

}
