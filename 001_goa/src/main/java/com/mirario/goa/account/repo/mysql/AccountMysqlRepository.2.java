package com.mirario.goa.account.repo.mysql;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.cond.SqlCondition;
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
public class AccountMysqlRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(AccountMysqlRepository.class);
	
	private List<SqlCondition> sqlConditions;

    @Override
    @Deprecated
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {        String sql; //SQL语句
        String where_sql; //where条件
        List<Object> params = new ArrayList<Object>();

        // "1=1" lets every optional filter below start with " and ".
        where_sql = "where 1=1 ";

        if (querys != null) {
            //用户关键字
            String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(userKeyword)) {
                // For example, " ab " becomes "%ab%", which matches the value anywhere in the
                // column.
                userKeyword = ("%" + userKeyword.trim() + "%").trim();
                // There are two placeholders, so the same value is added twice. The order of
                // params must follow the order of the "?" in the SQL.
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
                // This is one OR group across four columns, so four copies of the value are added.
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

        // Further conditions and their parameters are appended after the keyword filters and
        // before GROUP BY. Their values must therefore follow the ones already in params.
        sql = getParamsSql(querys, sql, params);
        
        // The part-time organization and label joins can repeat an account row. Grouping by ID
        // collapses those rows into one, and GROUP_CONCAT merges the part-time organizations.
        sql += " GROUP BY account.ID";
        
        if (orders != null && !orders.isEmpty()) {
            sql = getOrdersSql(orders, sql);
        } else {
            // This is the default order used when no explicit ordering is given. Shorter names
            // come first, so "a2" sorts before "a10".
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
        String sql; //SQL语句
        String where_sql; //where条件
        List<Object> params = new ArrayList<Object>();

        where_sql = "where 1=1 ";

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

        // This builds the same filter as getAccountPage but without GROUP BY or ORDER BY.
        sql = getParamsSql(querys, sql, params);

        log.debug("sql: {}", sql);

        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    /**
     * Pages over the matching account names first, then loads the full account rows for those names.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage_opt_v3(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
        String sql;
        List<Object> params = new ArrayList<Object>();
        // isEmpty also covers a null map.
        if (MapUtils.isEmpty(querys)) {      //无查询条件
            // With no conditions the padded name column is both selected and used for the default
            // sort. LTRIM strips the leading padding so the name can be matched again later.
            sql = "select LTRIM(account.ACCOUNT_NAME_PAD) as accountName from TB_B_ACCOUNT account " + buildOrderBy1(orders);
        } else if (!containOrCondition(querys)){     //有必要查询条件
            // The plain query is used when only non-keyword conditions are set.
            sql = "select account.ACCOUNT_NAME as accountName from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
            sql += buildOrderBy2(orders);
        } else {        //有多项查询条件
            // Each keyword becomes its own SELECT joined by UNION, so an account matching several
            // columns appears only once.
            sql = expandUnion(querys, params);
            // The sort uses the union's output alias because the table alias is not visible
            // outside the union. Shorter names come first, so "a2" sorts before "a10".
            sql += " ORDER BY length(accountName), accountName";
        }
        log.debug("sql: {}", sql);
        // Only the account names for the requested page are fetched here. The full rows are loaded
        // in a second step, so the total count comes from this name query and not from the detail
        // query.
        PageModel<Map> accountNamesRaw = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));
        // Names are trimmed because the no-condition branch reads LTRIM of the padded column.
        // Trimming makes the names match the stored ACCOUNT_NAME values that findByAccountNames is
        // given.
        List<String> accountNames  = accountNamesRaw.getItems().stream().map(raw -> raw.get("accountName")).map(pad -> StringUtils.trim((String)pad)).collect(Collectors.toList());
        List<Map> dataMapList = findByAccountNames(accountNames);
        // The total count comes from the name query, while the items come from findByAccountNames.
        return new PageModel<>(accountNamesRaw.getTotalCount(), dataMapList, pageIndex, pageSize);
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int getAccountTotalCount_opt_v3(Map<String, Object> querys) {
        String sql;
        List<Object> params = new ArrayList<Object>();
        if (MapUtils.isEmpty(querys)) {      //无查询条件
            // Without conditions the count runs over the whole table.
            sql = "from TB_B_ACCOUNT account";
        } else if (!containOrCondition(querys)){     //有必要查询条件
            sql = "from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
        } else {        //有多项查询条件
            // The union is wrapped as a derived table so the count covers distinct names and not
            // the sum of each branch.
            sql = "from (" + expandUnion(querys, params) + ") tmp_count";
        }
        log.debug("sql: {}", sql);
        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    /**
     * This is the order for the no-condition query. Without explicit orders it sorts on the padded
     * name column.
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
     * This is the order for the filtered single query. Without explicit orders it sorts by length
     * and then by name.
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
     * This returns true when any of the five keyword entries is present and not blank. Those are
     * the keywords expanded into a UNION of per-column queries instead of one WHERE clause.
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
     * Only the first of these keys found in the map is expanded, checked in the order keyword,
     * userKeyword, numberKeyword, userAndNumberKeyword, accountAndUserName. If that key is present
     * but blank, no union is built and the plain single query below is returned.
     */
    private String expandUnion(Map<String, Object> querys, List<Object> params) {
        if (querys.containsKey("keyword")) {
            // The work is done on a copy, so removing the keyword and the temporary puts in
            // buildUnionSql never change the caller's map.
            Map<String,Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "keyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("keyword");
                // Each name in the array becomes one union branch that filters one column by the
                // same keyword value. The other remaining conditions are repeated in every branch.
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
                return buildUnionSql(new String[]{"certNumberLike", "phoneNumberLike"}, keyword, newQuerys, params);
            }
        } else if (querys.containsKey("userAndNumberKeyword")) {
            Map<String,Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "userAndNumberKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                newQuerys.remove("userAndNumberKeyword");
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
        // This is reached when the first matching key holds a blank value.
        return "select account.ACCOUNT_NAME as accountName from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
    }

    /**
     * This puts each parameter name into the map, builds one WHERE clause, and then removes the
     * name again, so each branch carries exactly one of the new conditions. Parameters are added
     * in branch order, which matches the order of the placeholders in the resulting SQL. For
     * example, two names with two other conditions give two SELECTs joined by " union " and four
     * parameters. The map passed in is changed while this runs.
     */
    private String buildUnionSql(String[] newParamNames, Object paramValue, Map<String, Object> querys, List<Object> params) {
        String unionSql = "";
        for (int i = 0; i < newParamNames.length; i++) {
            String newParamName = newParamNames[i];
            querys.put(newParamName, paramValue);
            unionSql += "select account.ACCOUNT_NAME as accountName from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
            querys.remove(newParamName);
            // " union " is added only between branches, never after the last one.
            if(i != newParamNames.length -1 ) {
                unionSql += " union ";
            }
        }
        return unionSql;
    }

    /**
     * Conditions are appended in the order of sqlConditions, and each one adds its own parameters
     * to the collector. That keeps placeholders and values aligned. An empty or null map yields
     * just " where 1=1 ".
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

}
