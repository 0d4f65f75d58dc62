/*
 * Builds and runs SQL against the account-label link table and the account, label, user,
 * organization and identity-type tables joined to it. Results come back as maps, AccountLabel
 * entities or paged PageModel objects. Each read method builds a SQL string alongside a parameter
 * list. The shared getParams helper appends optional filters from a query map so that placeholders
 * and parameters stay in the same order, and callers add ORDER BY only after it returns. Writes
 * either persist or remove AccountLabel entities through the entity manager, or run bulk UPDATE
 * and DELETE statements keyed by label, account, label category or flag.
 */
package com.mirario.goa.account.repo.oracle;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountLabel;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.system.domain.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountLabelOracleRepository  extends GeneralAbstractRepository implements
		AccountLabelRepository {

	@Override
	public List<Map> getAccountLabelList(Map<String, Object> querys)
	{
		List<Object> params = new ArrayList<>();
		// This query joins no organization or identity-type tables, so a query map passed here
		// must not carry identityTypeIds or organizationIds. getParams filters on the
		// accountIdentity and accountOrganization aliases for those keys.
		String sql = " select refAccountLabel.id as \"id\",refAccountLabel.account_id as \"accountId\",refAccountLabel.label_id as \"labelId\", account.account_name as \"accountName\", label.name as \"labelName\", label.code as \"labelCode\",  accountUser.name as \"userName\" ";
		sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
		sql += " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id ";
		// Every read in this class restricts to labels with type = 1, either in the join condition
		// or in the WHERE clause.
		sql += " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1 ";
		sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
		// "where 1=1" lets getParams append each optional filter with a leading "and" whether or
		// not an earlier filter was added.
		sql += " where 1=1 ";
		sql = getParams(sql, params, querys);
		return getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	public List<Map> getLabelListByUserId(String userId)
	{
		List<Object> params = new ArrayList<>();
		// Unlike getAccountLabelList, this query also returns the label's category id and is
		// ordered oldest link first. It does not check userId for blank, so a null id is bound as
		// is.
		String sql = " select  refAccountLabel.id as \"id\",refAccountLabel.account_id as \"accountId\",refAccountLabel.label_id as \"labelId\", account.account_name as \"accountName\", label.name as \"labelName\", label.code as \"labelCode\",  label.LABEL_CATEGORY_ID as \"labelCategoryId\", accountUser.name as \"userName\" ";
		sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
		sql += " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id ";
		sql += " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1 ";
		sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += " where 1=1 ";
		sql += "   and account.user_id=? ";
		sql += " order by refAccountLabel.ADD_TIME asc ";
		params.add(userId);
		return getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	public PageModel<Map> getAccountLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize)
	{
		List<Object> params = new ArrayList<>();
		// This is the paged variant: it adds organization, identity-type and raw account columns.
		// The left joins keep accounts that have no organization or identity type.
		String sql = " select refAccountLabel.id as \"id\",refAccountLabel.account_id as \"accountId\",refAccountLabel.label_id as \"labelId\", account.account_name as \"accountName\", label.name as \"labelName\", label.code as \"labelCode\",  accountUser.name as \"userName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.birthday as \"birthday\",  account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.is_data_center as \"isDataCenter\" ";
        sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
        sql += " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id ";
        sql += " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1 ";
        sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
        sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
        sql += " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";
        sql += " left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id ";
        sql += " where 1=1 ";
		// getParams must run before the ORDER BY is appended, because its filters belong in the
		// WHERE clause.
		sql = getParams(sql, params, querys);
        sql += " order by refAccountLabel.ADD_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	public List<Map> getAccountLabelInfoList(Map<String,Object> querys){
		List<Object> params = new ArrayList<>();
		// Same rows as getAccountLabelPage, but state and isDataCenter are turned into display
		// text in SQL, and the expiry date is formatted as YYYY-MM-DD. An unknown state becomes an
		// empty string, and any isDataCenter value other than 1 gets the second label.
		String sql = " select refAccountLabel.id as \"id\",refAccountLabel.account_id as \"accountId\",refAccountLabel.label_id as \"labelId\", account.account_name as \"accountName\", label.name as \"labelName\", label.code as \"labelCode\",  accountUser.name as \"userName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.birthday as \"birthday\",  (CASE account.state WHEN   'NORMAL' THEN '正常'                     WHEN 'FREEZE' THEN '冻结'                      WHEN 'WRITTENOFF' THEN '注销'  ELSE  ''  END ) as \"state\", to_char(account.account_expiry_date, 'YYYY-MM-DD') as \"accountExpiryDate\", (CASE WHEN account.is_data_center = 1 THEN '同步'  ELSE  '自定义'  END ) as \"isDataCenter\" ";
		sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
		sql += " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id ";
		sql += " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1 ";
		sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
		sql += " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";
		sql += " where 1=1 ";
		sql = getParams(sql, params, querys);
		sql += " ORDER BY refAccountLabel.ADD_TIME desc ";
		return getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	public List<Map> statLabelAccountCount(List<String> labelIds)
	{
		List<Object> params = new ArrayList<>();
		// Uses inner joins, so labels with no linked accounts produce no row at all, unlike
		// getAccountCountLabelPage.
		String sql = " select label.id as \"labelId\", count(*) as \"accountCount\" ";
		sql += " from TB_B_LABEL label ";


		sql += " inner join TB_B_ACCOUNT_LABEL refAccountLabel on label.id=refAccountLabel.label_id ";
		sql += " inner join TB_B_ACCOUNT account on account.id=refAccountLabel.account_id  ";
		sql += " where 1=1 and label.type = 1 ";

		// Split the ids into chunks of 1000, the Oracle limit for an IN list
		List<String> splitList;
		// "(1 = 0" opens an OR group that matches nothing on its own. An empty labelIds list
		// therefore yields "and (1 = 0 )", which returns no rows rather than every label.
		sql += " and (1 = 0 ";
		int listSize = labelIds.size();
		int toIndex = 1000;
		// Example with 2500 ids: i = 0 and 1000 take 1000 ids each. At i = 2000, 3000 > 2500 sets
		// toIndex to 500, so the last chunk is ids 2000 to 2499. Each chunk goes into params as
		// one list value for its single placeholder.
		for (int i = 0; i < labelIds.size(); i += 1000) {
			if (i + 1000 > listSize) {
				toIndex = listSize - i;
			}
			splitList = labelIds.subList(i, i + toIndex);
			sql += " or label.id in (?) ";
			params.add(splitList);
		}
		sql += ")  ";

        // Grouping by label id gives one count row per matching label.
        sql += " GROUP BY label.id ";
		return getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	public PageModel<Map> getAccountCountLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize)
	{
		List<Object> params = new ArrayList<>();

		// The left joins keep labels that have no accounts, and count(account.ID) ignores the
		// nulls they produce, so such labels report 0.
		String sql =
			"select  label.id as \"labelId\",label.name as \"labelName\",label.description as \"description\",label.sort as \"sort\", label.code as \"labelCode\",  count(account.ID) as \"accountNum\" " +
				" from TB_B_LABEL label " +
				" left join TB_B_ACCOUNT_LABEL refAccountLabel on label.id=refAccountLabel.label_id " +
				" left join TB_B_ACCOUNT account on account.id=refAccountLabel.account_id " +
				" where 1=1 and label.type = 1 ";

		if (querys != null) {
			// ObjectUtils.toString turns a missing key into an empty string, so an absent name
			// skips the filter.
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				name = "%" + name + "%";
				sql += " and label.name like ? ";
				params.add(name.trim());
			}
		}

        sql += " GROUP BY label.id, label.name, label.description, label.sort, label.code ";
        // The total is counted on the grouped SQL before ORDER BY is appended. The count therefore
        // covers all matching labels, not just one page.
        int count = getSqlCount(sql, params.toArray());
        // A null query map gives an empty sort string, which falls back to the default ordering by
        // label.sort descending.
        String sortFieldStr = querys == null ? "" : ObjectUtils.toString(querys.get("sortFieldStr"));
        if (StringUtils.isNotBlank(sortFieldStr)) {
            sql += " order by " + sortSql(sortFieldStr);
        } else {
            sql += " order by label.sort desc ";
        }
        // The page list and the separately computed count are combined into the PageModel here,
        // rather than using getScrollSqlData as the other paged methods do.
        List<Map> list = getScrollSqlDataList(Map.class, sql, pageIndex, pageSize, params.toArray());
        return new PageModel<>(count, list, pageIndex, pageSize);
	}

	/**
	 * Appends one AND clause per non-blank key in querys and adds the matching values to params in
	 * the same order as the placeholders. It returns the extended SQL, and a null map leaves it
	 * unchanged. Several keys use the label, account, accountUser, accountIdentity and
	 * accountOrganization aliases, so the caller's SQL must define each alias whose key it passes.
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		if (querys != null) {
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				// ids is a comma-separated string. Splitting it keeps each piece as written, so
				// any spaces around commas stay in the bound values.
				List<String> idList = Arrays.asList(ids.split(","));
				List<String> splitList;
				// Same chunking as statLabelAccountCount: at most 1000 link ids per placeholder,
				// and the chunks are ORed inside a group that starts false.
				sql += " and (1 = 0 ";
				int listSize = idList.size();
				int toIndex = 1000;
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					splitList = idList.subList(i, i + toIndex);
					sql += " or refAccountLabel.id in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}

			String labelId = ObjectUtils.toString(querys.get("labelId"));
			if (StringUtils.isNotBlank(labelId)) {
				sql += " and refAccountLabel.label_id =? ";
				params.add(labelId.trim());
			}
			String accountId = ObjectUtils.toString(querys.get("accountId"));
			if (StringUtils.isNotBlank(accountId)) {
				sql += " and refAccountLabel.account_id =? ";
				params.add(accountId.trim());
			}

			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				keyword = "%" + keyword + "%";
				// The same wrapped keyword is bound twice, once for each LIKE, so a keyword
				// matches either the account name or the user name.
				sql += " and ( account.ACCOUNT_NAME like ? OR accountUser.name like ? )";
				params.add(keyword.trim());
				params.add(keyword.trim());
			}
			String labelName = ObjectUtils.toString(querys.get("labelName"));
			if (StringUtils.isNotBlank(labelName)) {
				labelName = "%" + labelName + "%";
				sql += " and label.name like ? ";
				params.add(labelName.trim());
			}
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				accountName = "%" + accountName + "%";
				sql += " and account.account_name like ? ";
				params.add(accountName.trim());
			}
			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				userName = "%" + userName + "%";
				sql += " and accountUser.name like ? ";
				params.add(userName.trim());
			}
			String identityTypeIds = ObjectUtils.toString(querys.get("identityTypeIds"));
			if (StringUtils.isNotBlank(identityTypeIds)) {
				// Comma-separated identity type ids are chunked the same way as ids and matched
				// against the joined identity-type row.
				List<String> identityTypeIdList = Arrays.asList(identityTypeIds.split(","));
				List<String> splitList;
				sql += " and (1 = 0 ";
				int listSize = identityTypeIdList.size();
				int toIndex = 1000;
				for (int i = 0; i < identityTypeIdList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					splitList = identityTypeIdList.subList(i, i + toIndex);
					sql += " or accountIdentity.id in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
			String organizationIds = ObjectUtils.toString(querys.get("organizationIds"));
			if (StringUtils.isNotBlank(organizationIds)) {
				// Comma-separated organization ids are chunked the same way and matched against
				// the joined organization row.
				List<String> organizationIdList = Arrays.asList(organizationIds.split(","));
				List<String> splitList;
				sql += " and (1 = 0 ";
				int listSize = organizationIdList.size();
				int toIndex = 1000;
				for (int i = 0; i < organizationIdList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					splitList = organizationIdList.subList(i, i + toIndex);
					sql += " or accountOrganization.id in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
			String labelCategoryId = ObjectUtils.toString(querys.get("labelCategoryId"));
			if (StringUtils.isNotBlank(labelCategoryId)) {
				// Filters by the category of the joined label, not by a column of the link table.
				sql += " and label.LABEL_CATEGORY_ID =? ";
				params.add(labelCategoryId.trim());
			}
		}
		return sql;
	}

	@Override
	public List<AccountLabel> getAccountLabelList(String accountId)
	{
		// A blank account id is rejected before any query, so callers get a validation exception
		// rather than an empty list.
		if(StringUtils.isBlank(accountId))
		{
			throw new GoaValidateException("账户ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		// Selecting refAccountLabel.* lets the rows map onto the AccountLabel entity type passed
		// to getListBySql.
		String sql = " select refAccountLabel.*  from TB_B_ACCOUNT_LABEL refAccountLabel  where 1=1   ";
		sql += "   and refAccountLabel.account_id=? ";
		params.add(accountId.trim());

		return this.getListBySql(AccountLabel.class, sql, params.toArray());
	}
	@Override
	public List<AccountLabel> getAccountLabelListLabelId(String labelId)
	{
		// A blank label id is rejected with a validation exception before any SQL runs.
		if(StringUtils.isBlank(labelId))
		{
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = " select refAccountLabel.*  from TB_B_ACCOUNT_LABEL refAccountLabel  where 1=1   ";
		sql += "   and refAccountLabel.label_id=? ";
		params.add(labelId.trim());

		return this.getListBySql(AccountLabel.class, sql, params.toArray());
	}

	@Override
	public AccountLabel getAccountLabel(String accountId, String labelId)
	{
		// Both ids are required, since the pair is used to look up a single link.
		if(StringUtils.isBlank(accountId))
		{
			throw new GoaValidateException("账户ID不能为空");
		}
		if(StringUtils.isBlank(labelId))
		{
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = "select refAccountLabel.*  from TB_B_ACCOUNT_LABEL refAccountLabel  where 1=1   ";
		sql += "   and refAccountLabel.account_id=? ";
		sql += "   and refAccountLabel.label_id=? ";
		params.add(accountId.trim());
		params.add(labelId.trim());
		// Unlike the list methods, this returns one entity for the account and label pair through
		// getSqlEntity.
		return this.getSqlEntity(AccountLabel.class, sql, params.toArray());
	}

	@Override
	public List<Map> getAccountLabelListByLabelId(String labelId)
	{
		if(StringUtils.isBlank(labelId))
		{
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		// Includes the organization of each labelled account
		String sql = "select label.id as \"labelId\",label.name as \"labelName\",label.description as \"description\",label.sort as \"sort\", label.code as \"labelCode\",   account.id as \"accountId\",account.ACCOUNT_NAME as \"accountName\",  account.organizationId as \"organizationId\",account.organizationName as \"organizationName\",  accountUser.id as \"userId\",accountUser.name as \"userName\"  ";
		sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
		sql += " inner join TB_B_LABEL label on label.id=refAccountLabel.label_id and label.type = 1 ";
		// The subquery exposes the organization columns as organizationId and organizationName.
		// The outer select can then read them as account.organizationId and
		// account.organizationName.
		sql += " inner join ( " +
				"select " +
				"a.ID,a.ACCOUNT_NAME,a.USER_ID, " +
				"accountOrganization.name as organizationName, " +
				"accountOrganization.id as organizationId " +
				"from TB_B_ACCOUNT a " +
				"left join TB_B_ORGANIZATION  accountOrganization on a.organization_id=accountOrganization.id " +
				" ) account  on account.id=refAccountLabel.account_id ";
		// Inner joins here mean a link is returned only when its label, account and user all
		// exist.
		sql += " inner join TB_B_USER accountUser on account.user_id = accountUser.id ";

		sql += " where 1=1  ";
		sql += " and label.id=? ";
		params.add(labelId.trim());
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	public List<AccountLabel> getAccountLabelListByUserId(String userId)
	{
		if(StringUtils.isBlank(userId))
		{
			throw new GoaValidateException("用户ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		// Goes from account to link, so the result holds every link of every account owned by the
		// user, ordered by the account's add time.
		String sql = " select refAccountLabel.*  from TB_B_ACCOUNT account  inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id  where 1=1   ";
		sql += "   and account.user_id=? ";
		sql += " order by account.ADD_TIME asc ";
		params.add(userId.trim());
		return this.getListBySql(AccountLabel.class, sql, params.toArray());
	}

	@Override
	public Map<String, Object> getLabelInfo(String labelId) {
		// A blank label id is rejected before either lookup runs.
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		Map<String, Object> map = new HashMap<>();
		// The map is keyed "labelInfo" for the Label entity and "lableAccounts" for the rows of
		// getAccountLabelListByLabelId, and callers read these exact keys.
		map.put("labelInfo", this.findByKey(Label.class, labelId));
		map.put("lableAccounts", this.getAccountLabelListByLabelId(labelId));
		return map;
	}

	@Override
	public PageModel<Map> exportAccountLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize)
    {
        List<Object> params = new ArrayList<>();
        // Columns and joins match getAccountLabelInfoList, with its display-text conversions, but
        // the result is paged.
        String sql = " select  refAccountLabel.id as \"id\",refAccountLabel.account_id as \"accountId\",refAccountLabel.label_id as \"labelId\",  account.account_name as \"accountName\",  label.name as \"labelName\", label.code as \"labelCode\",   accountUser.name as \"userName\",  account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\",  accountOrganization.name as \"organizationName\",  account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\",  accountIdentity.name as \"identityTypeName\",  account.birthday as \"birthday\",  (CASE account.state WHEN 'NORMAL' THEN '正常'                      WHEN 'FREEZE' THEN '冻结'                      WHEN 'WRITTENOFF' THEN '注销'  ELSE  ''  END ) as \"state\",  to_char(account.account_expiry_date, 'YYYY-MM-DD') as \"accountExpiryDate\",  (CASE WHEN account.is_data_center = 1 THEN '同步'  ELSE  '自定义'  END ) as \"isDataCenter\" ";
        sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
        sql += " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id ";
        sql += " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1 ";
        sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
        sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
        sql += " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";
        sql += " where 1=1 ";
        sql = getParams(sql, params, querys);
        sql += " ORDER BY refAccountLabel.ADD_TIME desc ";
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

	@Override
	@Transactional
	public void createAccountLabel(Account account,Label label){
		// Builds a new link entity: the creator is the current user, the add time is now, the
		// deleted flag is false, and the id is generated before persist.
		AccountLabel accountLabel = new AccountLabel();

		accountLabel.setAccount(account);
		accountLabel.setLabel(label);
		accountLabel.setAddAccount(CurrentUserUtil.currentUsername());
		accountLabel.setAddTime(new Date());
		accountLabel.setDeleted(false);
		accountLabel.setId(generateId());
		getEntityManager().persist(accountLabel);
	}

	@Override
	@Transactional
	public void delete(AccountLabel accountLabel)
	{
		// A null entity or one without an id is ignored silently instead of raising an error.
		if(accountLabel == null || StringUtils.isBlank(accountLabel.getId())) {
			return;
		}
		// EntityManager.remove needs a managed instance, so the caller must pass an entity loaded
		// in the current persistence context.
		getEntityManager().remove(accountLabel);
	}

	@Override
	@Transactional
	public void deleteByKeys(String[] ids)
	{
		// Each id is deleted with its own deleteByKey call and logged one by one. A null or empty
		// array falls through to the validation exception below.
		if (ids != null && ids.length > 0)
		{
			for (String id : ids)
			{
				deleteByKey(AccountLabel.class, new String[]{id});
				LogUtils.infoTag(LogUtils.UPDATE, "删除账户标签关系 "+" ID为：" +id);
			}
			return;
		}
		throw new GoaValidateException("ID数组不能为空");
	}

	@Override
	@Transactional
	public void deleteByLabelId(String labelId) {
		if(StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		// A bulk delete removes every link to the label in one statement, without loading the
		// entities.
		String sql = "delete from TB_B_ACCOUNT_LABEL where label_id =?";
		params.add(labelId);
		this.excuteSql(sql, params.toArray());
	}

	@Override
	@Transactional
	public void deleteByAccountId(String accountId) {
		if(StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账号ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		// Removes every label link of the account in one statement.
		String sql = "delete from TB_B_ACCOUNT_LABEL where ACCOUNT_ID =?";
		params.add(accountId);
		this.excuteSql(sql, params.toArray());

	}



	@Override
	@Transactional
	public void updateFlag(String labelCategoryId, String labelId, String accountId, String flag){
		List<Object> params = new ArrayList<>();
		// The flag is always the first parameter. Each optional filter after it is added with AND,
		// so if all three ids are blank the statement updates every row in the table.
		String sql = "update TB_B_ACCOUNT_LABEL set FLAG = ? where 1 = 1";
		params.add(flag);
		if (StringUtils.isNotBlank(labelCategoryId)) {
			// The category filter matches links whose label belongs to the category. It can be
			// combined with labelId and accountId to narrow the update further.
			sql += " and LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?)";
			params.add(labelCategoryId);
		}
		if (StringUtils.isNotBlank(labelId)) {
			sql += " and LABEL_ID = ?";
			params.add(labelId);
		}
		if (StringUtils.isNotBlank(accountId)) {
			sql += " and ACCOUNT_ID = ?";
			params.add(accountId);
		}

		this.excuteSql(sql,params.toArray());
	}

	@Override
	public List<AccountLabel> getFlagDelList(String labelCategoryId){
		List<Object> params = new ArrayList<>();
		params.add(labelCategoryId);

		// Returns the links under the category whose FLAG is 'D'. labelCategoryId is not checked
		// for blank here.
		String sql = "select * from TB_B_ACCOUNT_LABEL WHERE FLAG = 'D' AND LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?)";

		return getListBySql(AccountLabel.class, sql, params.toArray());
	}

	@Override
	@Transactional
	public void deleteByLabelCategoryIdFlag(String labelCategoryId,String flag){
		if(StringUtils.isBlank(labelCategoryId)) {
			throw new GoaValidateException("标签分组ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		// Deletes only links whose label is in the category and whose FLAG equals the given flag.
		// Links in the category with any other flag are kept.
		String sql = " DELETE FROM TB_B_ACCOUNT_LABEL WHERE LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?) AND FLAG = ?";
		params.add(labelCategoryId); params.add(flag);
		this.excuteSql(sql, params.toArray());
	}

}
