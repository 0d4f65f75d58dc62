package com.mirario.goa.account.repo.dameng;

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

/**
 * Account repository for Dameng. The v3 methods build SQL from a list of SqlCondition beans; the
 * deprecated methods build a fixed join query with inline keyword filters.
 */
@Repository
public class AccountDamengRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean{

    private static final Logger log = LoggerFactory.getLogger(AccountDamengRepository.class);

    /**
     * buildWhereClause walks these conditions in list order. Each one may add a where fragment and
     * push its bind values, so list order decides placeholder order.
     */
    private List<SqlCondition> sqlConditions;

    /**
     * Shared from-clause for the deprecated queries. The inner joins drop accounts that have no
     * organization, identity type, certificate type or organization link row. The label and
     * organization link joins can repeat an account row, which is why the selects use DISTINCT.
     * partOrg gathers an account's non-main organizations (MAIN_ORG = 0) into comma-separated id
     * and name lists, each sorted by its own value.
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

    @Override
    @Deprecated
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {

        // Bind values are added in the order their placeholders appear in the SQL. Any new
        // fragment must push its values at the same point it adds its "?".
        List<Object> params = new ArrayList<>();

        // pre-process parameters / 准备参数
        String whereClause = "where 1=1 ";
        // With null querys only the plain where 1=1 is used, and every joined account row matches.
        if (querys != null) {
            String keyword = MapBeanUtils.getString(querys, "userKeyword");
            if (StringUtils.isNotBlank(keyword)) {
                // Wraps the trimmed keyword for a contains match, for example " ab " becomes
                // "%ab%".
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
                // The same value is bound once per placeholder, so four times here.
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

        // Caller orders replace the default order completely.
        if (orders != null && !orders.isEmpty()) {
            // add order by / 增加排序
            sql = getOrdersSql(orders, sql);
        }else {
            // Sorting by length first puts shorter names ahead, so "A2" comes before "A10", and
            // plain text order is the tie-break.
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }

        // queryForList / 查询
        log.debug("sql: {}", sql);
        // Passes skipTotalCount through, so the count query can be skipped.
        PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

        // return / 返回
        return pageModel;
    }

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
        // Counts over the same DISTINCT select as getAccountPage, so total and pages agree for the
        // same querys.
        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPage_opt_v3(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {

        List<Object> params = new ArrayList<>();

        // init select-sql / 构造分页查询语句
        String sql;
        // With no querys the whole account table is paged by name.
        if(MapUtils.isEmpty(querys)){
            sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildOrderBy2(orders);
        }else if(!containOrCondition(querys)){
            // With no keyword-style condition a single filtered select is enough.
            sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
            sql += buildOrderBy2(orders);
        }else{
            // Keyword conditions become a union of one select per matched column. The outer select
            // re-sorts because a union gives no order. In this branch the caller's orders are not
            // applied.
            sql = expandUnion(querys, params);
            sql = "SELECT \"accountName\" FROM ("+sql+") ORDER BY length(\"accountName\"), \"accountName\"";
        }

        // queryForList / 查询
        log.debug("sql: {}", sql);
        // The first step pages only account names. Full rows are loaded afterwards for just that
        // page.
        PageModel<Map> accountNamesRaw = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

        // find by account names
        List<String> accountNames = accountNamesRaw.getItems().stream().map(raw->{return raw.get("accountName");}).map(pad->{return StringUtils.trim((String)pad);}).collect(Collectors.toList());
        List<Map> dataMapList = this.findByAccountNames(accountNames);

        // The total count comes from the name query. The items are whatever findByAccountNames
        // returns for those names.
        return new PageModel<Map>(accountNamesRaw.getTotalCount(), dataMapList, pageIndex, pageSize);
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public int getAccountTotalCount_opt_v3(Map<String, Object> querys) {
        // init params-collector / 参数收集器
        List<Object> params = new ArrayList<>();

        // init select-sql / 构造查询语句
        String sql;
        // Only the from part is built here. It follows the same three branches as
        // getAccountPage_opt_v3, so the count matches the paged query.
        if(MapUtils.isEmpty(querys)){
            sql = "from TB_B_ACCOUNT account";
        }else if(!containOrCondition(querys)){
            sql = "from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
        }else{
            // The union is wrapped as a derived table so that its de-duplicated rows are what gets
            // counted.
            sql = "from ("+expandUnion(querys, params)+") tmp_count";
        }

        // queryForCount
        log.debug("sql: {}", sql);
        return getSqlCount(sql, params.toArray(new Object[params.size()]));
    }

    @Deprecated
    private String buildOrderBy1(LinkedHashMap<String, Boolean> orders){
        String sql = "";
        if (orders != null && !orders.isEmpty()) {
            // add order by / 增加排序
            sql = getOrdersSql(orders, sql);
        }else {
            // Default order for this builder is the ACCOUNT_NAME_PAD column.
            sql += " ORDER BY account.ACCOUNT_NAME_PAD ";
        }
        return sql;
    }

    private String buildOrderBy2(LinkedHashMap<String, Boolean> orders){
        String sql = "";
        if (orders != null && !orders.isEmpty()) {
            // add order by / 增加排序
            sql = getOrdersSql(orders, sql);
        }else {
            // Same length-then-name default as the deprecated page query.
            sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
        }
        return sql;
    }

    /**
     * True when any keyword key is present with a non-blank value. A key holding blank text does
     * not count and falls back to the plain where-clause path.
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

    private String expandUnion(Map<String, Object> querys, List<Object> params){
        // Only the first key found in this else-if order is expanded into a union. Any other
        // keyword keys stay in newQuerys and reach the SqlCondition beans unchanged.
        if(querys.containsKey("keyword")){
            // Works on a copy so the caller's map keeps its keyword key.
            Map<String, Object> newQuerys = new HashMap<>(querys);
            String keyword = MapUtils.getString(newQuerys, "keyword");
            if(StringUtils.isNotBlank(keyword)){
                newQuerys.remove("keyword");
                // One select per column, for example four selects joined by three unions, each
                // binding the same keyword.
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
                // Each name here produces one select that matches on that single field.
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

        // Reached when the selected key holds a blank value; the query then runs as a plain
        // filtered select.
        return "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
    }

    /**
     * For each name, this puts that single like-parameter into querys, builds one select, and then
     * removes the name again. That way each select filters on just one column alongside the shared
     * conditions. The bind values for every select are appended to params in turn, matching the
     * order of the placeholders across the union.
     */
    private String buildUnionSql(String[] newParamNames, Object paramValue, Map<String, Object> querys, List<Object> params){
        String unionSql = "";

        for(int i=0; i<newParamNames.length; i++){
            String newParamName = newParamNames[i];
            // Overwrites any value the caller put under the same name, and line 402 then removes
            // that key for good.
            querys.put(newParamName, paramValue);

            // now , build the sql
            unionSql += "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);

            querys.remove(newParamName);

            // No " union " after the last select.
            if(i!=newParamNames.length-1){
                unionSql += " union ";
            }
        }

        return unionSql;
    }

    /**
     * Always starts with " where 1=1 ", so every condition can append its text as " and ...".
     */
    private String buildWhereClause(Map<String, Object> querys, List<Object> paramsCollector){
        // init where-clause / 构造where子句
        String whereClause = " where 1=1 ";

        // if no-querys, return directly
        if(MapUtils.isEmpty(querys)){
            // An empty or null map returns early, and the condition beans never see it.
            return whereClause;
        }

        // traverse sqlCondition-beans and append where-clause
        for(SqlCondition sqlCondition : sqlConditions){
            // Each condition decides from querys whether it applies, and it adds its bind values
            // to paramsCollector as it goes.
            whereClause += sqlCondition.buildCondition(querys, paramsCollector);
        }

        return whereClause;
    }

}
