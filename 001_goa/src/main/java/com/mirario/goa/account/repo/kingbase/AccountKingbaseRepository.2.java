package com.mirario.goa.account.repo.kingbase;
import com.mirario.goa.account.repo.AccountRepository;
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
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {

	private final static Logger log = LoggerFactory.getLogger(AccountKingbaseRepository.class);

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


	@Override
	@Deprecated
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
		List<Object> params = new ArrayList<>();
		// The "1=1" lets every later condition be appended as " and ...", with no check for
		// whether it is the first.
		String whereClause = "where 1=1 ";
		if(querys != null) {
			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");
			if(StringUtils.isNotBlank(userKeyword)){
				userKeyword = "%" + userKeyword.trim() + "%";
				// The wildcards are added after trimming, so this second trim changes nothing; a
				// keyword "ab" becomes "%ab%".
				userKeyword = (userKeyword).trim();
				// Each placeholder gets its own entry in params, so the order of adds must match
				// the order of the ? marks, here two for the two columns.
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
				// Four placeholders, so the same value is added four times below.
				whereClause += " and ( account.ACCOUNT_NAME like ? OR account.USER_NAME like ? OR account.CERTIFICATE_NUMBER like ? OR account.PHONE_NUMBER like ? )";
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
			}
		}
		// DISTINCT is needed because the joins on TB_B_ACCOUNT_ORGANIZATION and TB_B_ACCOUNT_LABEL
		// can repeat an account once per organization or label row. The inner join on
		// refAccountOrganization also drops accounts that have no organization link.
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
		// The dynamic conditions are appended after the fixed WHERE text and add their values to
		// params, so they must run after the keyword parameters above to keep the placeholders in
		// order.
		sql = getParamsSql(querys, sql, params);

		if(orders != null && !orders.isEmpty()){
			sql = getOrdersSql(orders, sql);
		}else{
			// Default ordering puts shorter names first, so "a2" comes before "a10".
			sql += " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		}
		
		log.debug("sql: {}", sql);
		
		// The params list is turned into an array in placeholder order for the paged query.
		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));
		return pageModel;
	}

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
		// The full select is rebuilt here so that the count sees the same joins and DISTINCT rows
		// as getAccountPage.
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
		
		// No ORDER BY is added, because ordering does not change the count.
		return getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPage_opt_v3(Map<String, Object> querys, LinkedHashMap<String, Boolean> orders, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
		List<Object> params = new ArrayList<>();

		// 1. 查询满足条件的账号名
		String sql;
		// Three shapes of query: no filter, filters joined only by AND, and filters containing an
		// OR keyword, which expandUnion turns into a UNION of simpler queries.
		if (MapUtils.isEmpty(querys)) {
			// 无查询条件
			sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildOrderBy2(orders);
		} else if (! containOrCondition(querys)) {
			// 有查询条件，但是非or条件
			sql = "select account.ACCOUNT_NAME as \"accountName\" from TB_B_ACCOUNT account " + buildWhereClause(querys, params);
			sql += buildOrderBy2(orders);
		} else {
			// 含or条件，展开为union查询
			sql = expandUnion(querys, params);
			// The union result exposes only the alias "accountName", so ordering must use that
			// alias instead of account.ACCOUNT_NAME; without a caller-supplied order, names sort
			// by length and then text, so "a2" comes before "a10".
			sql = "SELECT \"accountName\" FROM (" + sql + ") ORDER BY length(\"accountName\"), \"accountName\"";
		}
		log.debug("sql: {}", sql);
		PageModel<Map> accountNamesRaw = getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray(new Object[params.size()]));

		// 2. 提取所有账号名，再查询完整数据
		List<String> accountNames = accountNamesRaw.getItems()
			.stream()
			.map(raw -> raw.get("accountName"))
			.map(pad -> StringUtils.trim((String) pad))
			.collect(Collectors.toList());

		List<Map> dataMapList = findByAccountNames(accountNames);

		// The total count comes from the first query, so it reflects the filter even though the
		// items are rebuilt by name.
		return new PageModel<>(accountNamesRaw.getTotalCount(), dataMapList, pageIndex, pageSize);
	}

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
			// The union is wrapped as a derived table so getSqlCount counts the combined rows, as
			// it does for the plain "from" clauses in the other branches.
			sql = "from (" + expandUnion(querys, params) + ") tmp_count";
		}

		log.debug("sql: {}", sql);

		return getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	/**
	 * Default ordering relies on the ACCOUNT_NAME_PAD column rather than on length plus name.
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
	 * With no orders given, sorts by name length and then by name, matching the default order of
	 * the union branch in getAccountPage_opt_v3.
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
	 * Returns true when any of userKeyword, numberKeyword, userAndNumberKeyword, keyword or
	 * accountAndUserName holds non-blank text. Blank or missing values do not count, so a map
	 * holding only blank keywords takes the plain WHERE branch.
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

}
