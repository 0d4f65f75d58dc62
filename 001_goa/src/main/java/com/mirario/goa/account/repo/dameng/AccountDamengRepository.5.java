package com.mirario.goa.account.repo.dameng;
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

/**
 * Account paging queries written for the Dameng database. Its listagg ... within group syntax
 * builds the part-time organization columns.
 */
@Repository
public class AccountDamengRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

	@Override
	@SuppressWarnings("deprecation")
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByOrganization(
			List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {

		List<Object> params = new ArrayList<>();
		// DISTINCT is needed because the inner join to TB_B_ACCOUNT_ORGANIZATION, and the left
		// join to labels, can return one row per link. The partOrg subquery gathers the part-time
		// (MAIN_ORG = 0) organization ids and names into comma-separated lists. The two lists are
		// ordered separately, by id and by name, so their positions do not line up with each
		// other.
		String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" " +
				" from TB_B_ACCOUNT account " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join ( " +
				"     SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
				"     FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
				"     WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " +
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" where 1=1 ";

		String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
		// Value "2" matches an organization through any of the account's organization links, main
		// or part-time. Any other value, including a missing one, goes to the else branch and
		// matches only the main organization link.
		if("2".equals(multiOrgRelation)){
			// "1 = 0" seeds the group so each chunk can be appended as " or ...". The closing
			// parenthesis added after the loop must stay paired with it.
			sql += " and (1 = 0 ";

			int listSize = organizationIds.size();
			int toIndex = 1000;
			// The ids are split into chunks of at most 1000, each bound as one "in (?)" list. For
			// 2500 ids this gives three chunks, 0-1000, 1000-2000 and 2000-2500, joined by "or".
			// The template expands each list parameter into its own placeholders. An empty list
			// adds no chunk, so the condition stays "1 = 0" and the page is empty. A null list
			// throws before any SQL runs.
			for (int i = 0; i < organizationIds.size(); i += 1000) {
				// toIndex only shrinks for the final partial chunk. Earlier chunks use the full
				// 1000, so i + toIndex never passes listSize.
				if (i + 1000 > listSize) {
					toIndex = listSize - i;
				}
				List<String> splitList = organizationIds.subList(i, i + toIndex);

				sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(splitList);
			}

			sql += ")  ";
		}else{
			sql += " and refAccountOrganization.MAIN_ORG = 1 and (1 = 0 ";

			int listSize = organizationIds.size();
			int toIndex = 1000;
			for (int i = 0; i < organizationIds.size(); i += 1000) {
				if (i + 1000 > listSize) {
					toIndex = listSize - i;
				}
				List<String> splitList = organizationIds.subList(i, i + toIndex);

				sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
				params.add(splitList);
			}

			sql += ")  ";
		}

		// getParamsSql may append more conditions and add their values to params. So the order of
		// placeholders in sql must keep matching the order of entries in params.
		sql = getParamsSql(querys, sql, params);

		// Paging runs on the finished SQL. pageIndex and pageSize are unboxed here and must not be
		// null.
		return this.getScrollSqlData(Map.class,
				  pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());

    }

	@SuppressWarnings("deprecation")
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByLabel(
			String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize
		) {
		List<Object> params = new ArrayList<>();
		// Unlike the other queries, this one has no DISTINCT. An account with several organization
		// links repeats once per link that also passes the filters.
		String sql = " select account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" " +
				" from TB_B_ACCOUNT account " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join ( " +
				"     SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
				"     FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
				"     WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " +
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" inner join TB_B_ACCOUNT_LABEL accountLabel on account.id=accountLabel.account_id " +
				" inner join TB_B_LABEL label on label.id=accountLabel.label_id and label.type = 1 " +
				" where 1=1 ";

		// The label must be of type 1. That is enforced in the inner join on TB_B_LABEL, so a
		// label of another type returns no rows.
		sql += " and label.id =? ";
		// labelId is trimmed, so surrounding whitespace from the caller does not affect the match.
		// A null labelId throws here.
		params.add(labelId.trim());

		sql = getParamsSql(querys, sql, params);

		return this.getScrollSqlData(Map.class,
				  pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());

	}
	
	@SuppressWarnings("deprecation")
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroup(
			String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize
		) {
		List<Object> params = new ArrayList<>();
		// The group join is inner, so only accounts linked to the group appear. DISTINCT collapses
		// the extra rows from organization and label links.
		String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" " +
				" from TB_B_ACCOUNT account " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join ( " +
				"     SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
				"     FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
				"     WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " +
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id " +
				" inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id " +
				" where 1=1 ";

		sql += " and grp.id =? ";
		// A null groupId throws here.
		params.add(groupId.trim());

		sql = getParamsSql(querys, sql, params);

		return this.getScrollSqlData(Map.class,
				  pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());

	}

	@SuppressWarnings("deprecation")
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getAccountPageByGroupOrganization(
			String groupId, List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize
	) {
		List<Object> params = new ArrayList<>();
		// Both the group and the organization are required, since both joins are inner.
		String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\" " +
				" from TB_B_ACCOUNT account " +
				" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
				" left join ( " +
				"     SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
				"     FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
				"     WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID " +
				" ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
				" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
				" left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " +
				" inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id " +
				" inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id " +
				" inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id " +
				" inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
				" where 1=1 ";

		sql += " and grp.id=? ";
		// The group parameter is added before the organization chunks, matching the order of the
		// placeholders in sql.
		params.add(groupId.trim());

		// Same 1000-id chunking as above. Here it filters on refOrganization.ID rather than on the
		// link column. It places no MAIN_ORG restriction, so main and part-time links both match.
		// An empty organizationIds yields no rows.
		sql += " and (1 = 0 ";

		int listSize = organizationIds.size();
		int toIndex = 1000;
		for (int i = 0; i < organizationIds.size(); i += 1000) {
			if (i + 1000 > listSize) {
				toIndex = listSize - i;
			}
			List<String> splitList = organizationIds.subList(i, i + toIndex);

			sql += " or refOrganization.ID in (?) ";
			params.add(splitList);
		}
		sql += ")  ";


		sql = getParamsSql(querys, sql, params);

		return this.getScrollSqlData(Map.class,
				pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());

	}

}
