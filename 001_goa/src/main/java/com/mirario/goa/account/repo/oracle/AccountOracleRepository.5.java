package com.mirario.goa.account.repo.oracle;

import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/*
 * Oracle paged account queries by organization, label and group.
 */
@Repository
public class AccountOracleRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

	/**
	 * Runs outside any transaction (NOT_SUPPORTED): these paged reads do not join a caller's
	 * transaction.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByOrganization(List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		// params must stay in the same order as the "?" placeholders added to sql. getParamsSql
		// appends after the fixed ones, so the fixed filters are added first.
		List<Object> params = new ArrayList<Object>();
		// DISTINCT folds the duplicate rows produced by the label join and the
		// account-organization join. Those joins give one row per label and per organization link
		// of the same account.
		String sql = " select DISTINCT account.id as \"id\","
					+ " account.user_name as \"userName\","
					+ "account.user_id as \"userId\","
					+ "account.user_uid as \"userUid\","
					+ " account.account_name as \"accountName\","
					+ " account.identity_type_id as \"identityTypeId\","
					+ "accountIdentity.code as \"identityTypeCode\","
					+ " accountIdentity.name as \"identityTypeName\","
					+ " account.organization_id as \"organizationId\","
					+ "accountOrganization.code as \"organizationCode\","
					+ " accountOrganization.name as \"organizationName\","
					+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
					+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
					+ " account.birthday as \"birthday\", "
					+ " account.is_data_center as \"isDataCenter\","
					+ " account.activation as \"activation\","
					+ "account.state as \"state\","
					+ "account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" "
					+ " from TB_B_ACCOUNT account "
					+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
					+ " left join ( "
					+ " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  "
					+ " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  "
					+ " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
					+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
					+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
					+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "
					+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "
					+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
					+ " where 1=1 ";

		String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
		// "2" matches accounts through any of their organization links. Any other value, including
		// a missing one, matches only the main organization (MAIN_ORG = 1).
		if("2".equals(multiOrgRelation)) {
			// An empty organizationIds list adds no OR branch, leaving "(1 = 0)", so the query
			// returns no rows rather than all accounts. A null list throws NullPointerException
			// here.
			sql +=  " and (1 = 0 ";
			int listSize = organizationIds.size();
			int toIndex = 1000;
			// Ids are bound in slices of at most 1000 per "in (?)", each OR-ed inside "(1 = 0
			// ...)"; Oracle rejects an IN list longer than 1000 items. For 2500 ids this gives
			// three slices: 0-1000, 1000-2000 and 2000-2500.
			for (int i = 0; i < organizationIds.size(); i += 1000) {
				if (i+1000>listSize) {
					// Only the last slice can be short: toIndex becomes the remaining count, so
					// subList(i, i+toIndex) never runs past the end. With 2500 ids, i=2000 gives
					// toIndex=500.
					toIndex = listSize-i;
				}
				// subList is a view over organizationIds, so the caller must not change that list
				// before the query runs. Each slice is bound as one parameter that expands into
				// the IN list.
				List<String> splitList = organizationIds.subList(i, i+toIndex);
				sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(splitList);
			}//end for
			sql +=  ")  ";
		} else {
			// Without MAIN_ORG = 1, an account that also holds part-time posts in the listed
			// organizations would match through those links as well.
			sql +=  " and refAccountOrganization.MAIN_ORG = 1 and (1 = 0 ";
			int listSize = organizationIds.size();
			int toIndex = 1000;
			for (int i = 0; i < organizationIds.size(); i += 1000) {
				if (i+1000>listSize) {
					toIndex = listSize-i;
				}
				List<String> splitList = organizationIds.subList(i, i+toIndex);
				sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(splitList);
			}//end for
			sql +=  ")  ";
		}

		// Extra filters from querys are appended after "where 1=1"; the 1=1 lets every later
		// condition start with "and".
		sql = getParamsSql(querys, sql, params);
		// Paging is done by getScrollSqlData on the finished SQL, so ORDER BY and LIMIT are not
		// added here.
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByLabel(String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		// Unlike the other queries there is no DISTINCT. Each account appears once per
		// organization link, because of the inner join on TB_B_ACCOUNT_ORGANIZATION, and once per
		// type-1 label on that label id.
		String sql = " select account.id as \"id\","
					+ " account.user_name as \"userName\","
					+ "account.user_id as \"userId\","
					+ "account.user_uid as \"userUid\","
					+ " account.account_name as \"accountName\","
					+ " account.identity_type_id as \"identityTypeId\","
					+ "accountIdentity.code as \"identityTypeCode\","
					+ " accountIdentity.name as \"identityTypeName\","
					+ " account.organization_id as \"organizationId\","
					+ "accountOrganization.code as \"organizationCode\","
					+ " accountOrganization.name as \"organizationName\","
					+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
					+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
					+ " account.birthday as \"birthday\", "
					+ " account.is_data_center as \"isDataCenter\","
					+ " account.activation as \"activation\","
					+ "account.state as \"state\","
					+ "account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" "
					+ " from TB_B_ACCOUNT account "
					+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
					+ " left join ( "
					+ " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  "
					+ " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  "
					+ " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
					+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
					+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "
					+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
					+ " inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id "
					+ " inner join TB_B_LABEL label on label.id=refAccountLabel.label_id and label.type = 1 ";

			// Placed after all joins, because the later conditions refer to the label alias
			// defined by the inner join.
			sql += " where 1=1 ";

		sql += " and label.id =? ";
		// labelId is trimmed before binding, so surrounding spaces do not break the match. A null
		// labelId throws NullPointerException.
		params.add(labelId.trim());
		sql = getParamsSql(querys, sql, params);
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		// The partOrg subquery joins part-time organizations (MAIN_ORG = 0) per account, giving
		// comma-separated ids sorted by id and names sorted by name. The two lists are sorted
		// separately, so the positions of ids and names need not match.
		String sql = " select DISTINCT account.id as \"id\","
					+ " account.user_name as \"userName\","
					+ "account.user_id as \"userId\","
					+ "account.user_uid as \"userUid\","
					+ " account.account_name as \"accountName\","
					+ " account.identity_type_id as \"identityTypeId\","
					+ "accountIdentity.code as \"identityTypeCode\","
					+ " accountIdentity.name as \"identityTypeName\","
					+ " account.organization_id as \"organizationId\","
					+ "accountOrganization.code as \"organizationCode\","
					+ " accountOrganization.name as \"organizationName\","
					+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
					+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
					+ " account.birthday as \"birthday\", "
					+ " account.is_data_center as \"isDataCenter\","
					+ " account.activation as \"activation\","
					+ "account.state as \"state\","
					+ "account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" "
					+ " from TB_B_ACCOUNT account "
					+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
					+ " left join ( "
					+ " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  "
					+ " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  "
					+ " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
					+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
					+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
					+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";

			// Inner joins drop accounts that have no organization link or are not in the group.
			// The label joins above stay left joins so unlabeled accounts remain.
			sql += " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id "
					+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "
					+ " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "
					+ " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
					+ " where 1=1 ";

		sql += " and grp.id =? ";
		// groupId is trimmed before binding. A null groupId throws NullPointerException.
		params.add(groupId.trim());

		sql = getParamsSql(querys, sql, params);
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds,
			Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select DISTINCT account.id as \"id\","
					+ " account.user_name as \"userName\","
					+ "account.user_id as \"userId\","
					+ "account.user_uid as \"userUid\","
					+ " account.account_name as \"accountName\","
					+ " account.identity_type_id as \"identityTypeId\","
					+ "accountIdentity.code as \"identityTypeCode\","
					+ " accountIdentity.name as \"identityTypeName\","
					+ " account.organization_id as \"organizationId\","
					+ "accountOrganization.code as \"organizationCode\","
					+ " accountOrganization.name as \"organizationName\","
					+ " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", "
					+ " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", "
					+ " account.birthday as \"birthday\", "
					+ " account.is_data_center as \"isDataCenter\","
					+ " account.activation as \"activation\","
					+ "account.state as \"state\","
					+ "account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" "
					+ " from TB_B_ACCOUNT account "
					+ " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
					+ " left join ( "
					+ " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames  "
					+ " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  "
					+ " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID "
					+ " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "
					+ " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "
					+ " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 ";

			sql += " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "
					+ " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
					+ " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id "
					+ " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID ";


			sql += " where 1=1 ";

		// The group parameter is added before the organization slices so params stays in
		// placeholder order.
		sql += " and grp.id=? ";
		params.add(groupId.trim());

		// Same 1000-id slicing as getAccountPageByOrganization, but this filters on
		// refOrganization.ID and ignores MAIN_ORG and multiOrgRelation, so any organization link
		// counts. An empty list returns no rows.
		sql += " and (1 = 0 ";
		int listSize = organizationIds.size();
		int toIndex = 1000;
		for (int i = 0; i < organizationIds.size(); i += 1000) {
			if (i+1000>listSize) {
				toIndex = listSize-i;
			}
			List<String> splitList = organizationIds.subList(i, i+toIndex);
			sql += " or refOrganization.ID in (?) ";
			params.add(splitList);
		}//end for
		sql += ")  ";

		sql = getParamsSql(querys, sql, params);
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

}
