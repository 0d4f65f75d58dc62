package com.mirario.goa.account.repo.kingbase;

import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.cond.SqlCondition;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {

	private static final Logger log = LoggerFactory.getLogger(AccountKingbaseRepository.class);

	/**
	 * 关键字查询时，将关键字展开为多个条件，各条件分别查询账户名后用 union 合并
	 * @param querys
	 * @param params
	 * @return
	 */
	private String expandUnion(Map<String, Object> querys, List<Object> params) {
		///参数： accountNameLike, userNameLike, identityTypeNameLike, orgNameLike
	  if(querys.containsKey("keyword")){
	  	// A copy is taken so removing the keyword key and adding the per-field keys never changes
	  	// the caller's map.
	  	Map<String, Object> newQuerys = new HashMap<>(querys);
	  	String keyword = MapUtils.getString(newQuerys, "keyword");
	    // A blank keyword falls through to the single plain query below with the original map,
	    // where the keyword key stays in the map given to the conditions.
	    if(StringUtils.isNotBlank(keyword)) {
		    newQuerys.remove("keyword");
		    return buildUnionSql(new String[] {
				    "accountNameLike",
				    "userNameLike",
				    "identityTypeNameLike",
				    "orgNameLike"
		    }, keyword, newQuerys, params);
	    }
    } else if(querys.containsKey("userKeyword")){
		  Map<String, Object> newQuerys = new HashMap<>(querys);
		  String keyword = MapUtils.getString(newQuerys, "userKeyword");
		  if(StringUtils.isNotBlank(keyword)) {
			  newQuerys.remove("userKeyword");
			  return buildUnionSql(new String[] {
					  "accountNameLike",
					  "userNameLike"
			  }, keyword, newQuerys, params);
		  }
	  } else if(querys.containsKey("numberKeyword")){
		  Map<String, Object> newQuerys = new HashMap<>(querys);
		  String keyword = MapUtils.getString(newQuerys, "numberKeyword");
		  if(StringUtils.isNotBlank(keyword)) {
			  newQuerys.remove("numberKeyword");
			  return buildUnionSql(new String[] {
					  "certNumberLike",
					  "phoneNumberLike"
			  }, keyword, newQuerys, params);
		  }
	  } else if(querys.containsKey("userAndNumberKeyword")){
		  Map<String, Object> newQuerys = new HashMap<>(querys);
		  String keyword = MapUtils.getString(newQuerys, "userAndNumberKeyword");
		  if(StringUtils.isNotBlank(keyword)) {
			  newQuerys.remove("userAndNumberKeyword");
			  return buildUnionSql(new String[] {
					  "phoneNumberLike",
					  "accountNameLike",
					  "userNameLike"
			  }, keyword, newQuerys, params);
		  }
	  } else if(querys.containsKey("accountAndUserName")){
		  Map<String, Object> newQuerys = new HashMap<>(querys);
		  String keyword = MapUtils.getString(newQuerys, "accountAndUserName");
		  if(StringUtils.isNotBlank(keyword)) {
			  newQuerys.remove("accountAndUserName");
			  return buildUnionSql(new String[] {
					  "accountNameLike",
					  "userNameLike"
			  }, keyword, newQuerys, params);
		  }
	  }
		// With no usable keyword, this is the same select as one union branch, built from the
		// conditions without any added like field.
		return "select account.ACCOUNT_NAME as \"accountName\" from " +
				"TB_B_ACCOUNT account " + buildWhereClause(querys, params);
	}

	private String buildUnionSql(String[] newParamNames, Object paramValue, Map<String, Object> querys, List<Object> params) {
		String unionSql = "";
		for(int i=0;i<newParamNames.length;i++){
			String newParamName = newParamNames[i];

			// Each keyword field is added only while its own branch is built and removed right
			// after. Leaving it in place would AND it into every later branch of the union.
			querys.put(newParamName, paramValue);

			// buildWhereClause appends this branch's bind values to params, so the "?" order
			// across the union matches params only because branches are built and concatenated in
			// the same order.
			unionSql += "select account.ACCOUNT_NAME as \"accountName\" from " +
					"TB_B_ACCOUNT account " + buildWhereClause(querys, params);

			querys.remove(newParamName);

			// The union drops duplicate account names that match more than one keyword field.
			if (i != newParamNames.length - 1) {
				unionSql += " union ";
			}
		}

		return unionSql;
	}

	// 依次拼接各 SqlCondition 根据查询参数生成的条件
	private String buildWhereClause(Map<String, Object> querys, List<Object> paramsCollector) {
		String whereClause = " where 1=1 ";
		// An empty or null query map gives "where 1=1" alone, so every account matches.
		if(MapUtils.isEmpty(querys)) {
			return whereClause;
		}

		// Each condition adds its own SQL piece and its bind values in the same pass, so the loop
		// order fixes the parameter order.
		for (SqlCondition sqlCondition : sqlConditions) {
			whereClause += sqlCondition.buildCondition(querys, paramsCollector);
		}
		return whereClause;
	}

	private List<Map> findByAccountNames(List<String> accountNames){
		if(CollectionUtils.isEmpty(accountNames)){
			// An empty or null list returns early; otherwise the query would be "where (1 = 0 )"
			// and run only to return no rows.
			return Collections.emptyList();
		}

		String sql = "select DISTINCT account.ID as \"id\", account.GENDER_ID as \"genderId\", userGender.CODE as \"genderCode\", userGender.NAME as \"genderName\", " +
				"account.NATION_ID as \"nationId\", userNation.CODE as \"nationCode\", userNation.NAME as \"nationName\", " +
				"account.COUNTRY_ID as \"countryId\", userCountry.CODE as \"countryCode\", userCountry.NAME as \"countryName\", " +
				"account.ADDRESS_ID as \"addressId\", userAddress.CODE as \"addressCode\", userAddress.NAME as \"addressName\", " +
				"account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", " +
				"account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", " +
				"account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", " +
				// 兼职单位信息
				" partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", " +
				" partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", " +
				// 标签信息
				"al.labelIds \"labelIds\", al.labelNames \"labelNames\", " +
				"account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", " +
				"account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", " +
				"account.PHONE_NUMBER as \"phoneNumber\", account.EMAIL as \"email\", accountUser.IMAGE_URL as \"imageUrl\" " +
				"from TB_B_ACCOUNT account " +
				" inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join (" +
				"  SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  " +
				" FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
				" WHERE ao.MAIN_ORG = 0" +
				" GROUP by ao.ACCOUNT_ID " +
				") partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join (" +
				"  SELECT al.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT al.LABEL_ID || ',') ORDER BY al.LABEL_ID).GETCLOBVAL(), ',')) labelIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT l.NAME || ',') ORDER BY l.NAME).GETCLOBVAL(), ',')) labelNames  " +
				" FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1" +
				" GROUP by al.ACCOUNT_ID " +
				") al ON account.ID = al.ACCOUNT_ID " +
				"inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID " +
				"inner join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.ID " +
				"left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID " +
				"left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID " +
				"left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID " +
				"left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID " +
				"left join TB_B_USER accountUser on account.USER_ID=accountUser.ID ";

		List<Object> params = new ArrayList<>();
		// The open parenthesis groups all the ORed IN chunks so any condition appended later
		// cannot bind to only the last chunk.
		sql = sql + " where (1 = 0 ";

		// 账户名按每1000个一组拆分成多个 IN 条件
		int listSize = accountNames.size();
		int toIndex = 1000;
		for (int i = 0; i < accountNames.size(); i += 1000) {
			// toIndex stays 1000 for full chunks and shrinks only for the last one; for 2500
			// names, the pass at i=2000 sets it to 500 so subList ends at the list size.
			if (i + 1000 > listSize) {
				toIndex = listSize - i;
			}
			// The 1000-name chunks are joined with OR inside "(1 = 0 ...)", so with one chunk per
			// 1000 names, 2500 names give three IN clauses of 1000, 1000 and 500. The "1 = 0" seed
			// makes the first "or" valid and matches nothing by itself.
			List<String> splitList = accountNames.subList(i, i + toIndex);
			sql += " or account.ACCOUNT_NAME IN (?) ";

			// Each whole sublist is bound to a single "?", so the IN (?) relies on the base
			// repository expanding a collection parameter into a value list.
			params.add(splitList);

		}
		sql += ")  ";

		List<Map> mapRawList = getListBySql(Map.class, sql, params.toArray(new Object []{}));

		// 按accountName长度从短到长排序，长度相同时按字符串排序
		mapRawList.sort((o1, o2) -> {
			String a1 = (String)o1.get("accountName");
			String a2 = (String)o2.get("accountName");
			return new CompareToBuilder().append(StringUtils.length(a1), StringUtils.length(a2)).append(a1, a2).build();
		});

		return mapRawList;
	}

	/**
	 * 统计账户数量
	 * @param querys
	 * @return
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int statAccountCount(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();

		String sql = " FROM TB_B_ACCOUNT account WHERE 1 = 1 ";

		// Blank start or end times add no bound, so either side may be left open.
		String startTime =  ObjectUtils.toString(querys.get("startTime"));
		if( StringUtils.isNotBlank(startTime)){
			sql += " and account.ADD_TIME >= ? ";
			Date d = DateUtils.getDateByStr(startTime.trim());
			params.add(d);

		}

		String endTime = ObjectUtils.toString(querys.get("endTime"));
		if( StringUtils.isNotBlank(endTime)){
			sql += " and account.ADD_TIME <= ? ";
			Date d = DateUtils.getDateByStr(endTime.trim());
			params.add(d);

		}

		String year = MapBeanUtils.getString(querys, "year");
		if( StringUtils.isNotBlank(year) ){
			// The year is compared as text against the formatted ADD_TIME, so the value passed
			// must be in the same form the format produces.
			sql += " and to_char( account.ADD_TIME, '%Y' ) = ?";
			params.add(year);
		}

		log.debug("sql: {}", sql);

		// The count SQL begins at FROM, so getSqlCount must supply its own select part.
		return getSqlCount(sql, params.toArray(new Object[params.size()]));

	}

	/**
	 * This count prefix is not used by either method shown; both page and total take the full
	 * select clause.
	 */
	private final String ACCOUNT_PAGE_COUNT_CLAUSE_4_BIZ = "select count(1) ";
	private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ = "select account.ID as \"id\", account.GENDER_ID as \"genderId\", " +
			"userGender.NAME as \"genderName\", " +
			"account.USER_ID as \"userId\", account.USER_NAME as \"userName\", account.USER_UID as \"userUid\", account.ACCOUNT_NAME as \"accountName\", " +
			"account.IDENTITY_TYPE_ID as \"identityTypeId\", accountIdentity.CODE as \"identityTypeCode\", accountIdentity.NAME as \"identityTypeName\", " +
			"account.ORGANIZATION_ID as \"organizationId\", accountOrganization.CODE as \"organizationCode\", accountOrganization.NAME as \"organizationName\", " +
			"account.IS_DATA_CENTER as \"isDataCenter\", account.ACTIVATION as \"activation\", account.STATE as \"state\", " +
			"account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", account.ACCOUNT_LOCKED as \"accountLocked\", account.BIRTHDAY as \"birthday\", " +
			"account.PHONE_NUMBER as \"phoneNumber\" ";


	private final String ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ = "from TB_B_ACCOUNT account " +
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

		String sql;
		List<Object> params = new ArrayList<Object>();

		String whereClause = "where 1=1 ";

		if(querys != null){

			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");

			if (StringUtils.isNotBlank(userKeyword)) {

				// The keyword is trimmed and wrapped in % so it matches anywhere in the column;
				// for example " ab " becomes "%ab%".
				userKeyword = ("%" + userKeyword.trim() + "%").trim();

				whereClause += " and ( account.ACCOUNT_NAME like ?"
						+ " OR account.USER_NAME like ?"
						+" )";
				// Two "?" in the clause need the same value added twice, in the order the columns
				// appear.
				params.add(userKeyword);
				params.add(userKeyword);
			}

			// The keyword checks here are independent, so when several are given they are combined
			// with AND.
			String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
			if (StringUtils.isNotBlank(numberKeyword)) {
				numberKeyword = ("%" + numberKeyword.trim() + "%").trim();

				whereClause += " and ( account.CERTIFICATE_NUMBER like ?"
						+ " OR account.PHONE_NUMBER like ?"
						+" )";
				params.add(numberKeyword);
				params.add(numberKeyword);
			}

			String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
			if (StringUtils.isNotBlank(userAndNumberKeyword)) {
				userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();

				whereClause += " and ( account.ACCOUNT_NAME like ?"
						+ " OR account.USER_NAME like ?"
						+ " OR account.CERTIFICATE_NUMBER like ?"
						+ " OR account.PHONE_NUMBER like ?"
						+" )";
				// Four placeholders need four copies of the value, in the order they appear in the
				// clause.
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
			}

		}

		// The joins to TB_B_ACCOUNT_ORGANIZATION and refOrganization are inner joins, so an
		// account with several organization rows can appear once per row.
		sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
		// getParamsSql runs after the keyword clauses, so the bind values it adds follow theirs in
		// params.
		sql = getParamsSql(querys, sql, params);

		if(orders != null && !orders.isEmpty()) {
			sql = getOrdersSql(orders, sql);
		} else {
			// Without caller orders, rows are sorted by name length and then by name, giving the
			// same order as findByAccountNames.
			sql = sql + " ORDER BY length(account.ACCOUNT_NAME), account.ACCOUNT_NAME ";
		}

		log.debug("sql: {}", sql);

		// pageIndex and pageSize are unboxed here, so passing null for either throws a
		// NullPointerException.
		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), skipTotalCount, sql, params.toArray(new Object[params.size()]));

		return pageModel;
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getAccountTotalCount4Biz(Map<String, Object> querys) {

		String sql;
		List<Object> params = new ArrayList<Object>();

		String whereClause = "where 1=1 ";

		if(querys != null){

			String userKeyword = MapBeanUtils.getString(querys, "userKeyword");

			if (StringUtils.isNotBlank(userKeyword)) {

				userKeyword = ("%" + userKeyword.trim() + "%").trim();

				whereClause += " and ( account.ACCOUNT_NAME like ?"
						+ " OR account.USER_NAME like ?"
						+" )";
				params.add(userKeyword);
				params.add(userKeyword);
			}

			String numberKeyword = MapBeanUtils.getString(querys, "numberKeyword");
			if (StringUtils.isNotBlank(numberKeyword)) {
				numberKeyword = ("%" + numberKeyword.trim() + "%").trim();

				whereClause += " and ( account.CERTIFICATE_NUMBER like ?"
						+ " OR account.PHONE_NUMBER like ?"
						+" )";
				params.add(numberKeyword);
				params.add(numberKeyword);
			}

			String userAndNumberKeyword = MapBeanUtils.getString(querys, "userAndNumberKeyword");
			if (StringUtils.isNotBlank(userAndNumberKeyword)) {
				userAndNumberKeyword = ("%" + userAndNumberKeyword.trim() + "%").trim();

				whereClause += " and ( account.ACCOUNT_NAME like ?"
						+ " OR account.USER_NAME like ?"
						+ " OR account.CERTIFICATE_NUMBER like ?"
						+ " OR account.PHONE_NUMBER like ?"
						+" )";
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
				params.add(userAndNumberKeyword);
			}

		}

		// This must build the same where clause and parameter order as getAccountPage4Biz so the
		// total agrees with the page rows. It has no ORDER BY because it only counts.
		sql = ACCOUNT_PAGE_SELECT_CLAUSE_4_BIZ + ACCOUNT_PAGE_FROM_CLAUSE_4_BIZ + whereClause;
		sql = getParamsSql(querys, sql, params);

		log.debug("sql: {}", sql);

		return getSqlCount(sql, params.toArray(new Object[params.size()]));
	}


}
