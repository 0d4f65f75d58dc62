/*
 * Reads and writes the TB_B_ACCOUNT_LABEL rows that link accounts to labels. It uses native SQL
 * through the inherited GeneralAbstractRepository helpers, and the JPA entity manager for single
 * inserts and removals. Most read queries start from a base SELECT ending in "where 1=1".
 * getParams then appends one "and" clause per non-blank filter in the query map and pushes the
 * matching values onto a shared parameter list, after which the method adds ordering and runs the
 * list, page or export helper. Label joins keep only rows with label.type = 1. Write methods are
 * transactional and either persist or remove entities, or run bulk update and delete statements
 * filtered by label, account, label category and the FLAG column.
 */
package com.mirario.goa.account.repo.mysql;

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

/**
 * Declares no fields. Each method builds its own SQL string and parameter list, so calls share
 * nothing through this class and need no particular order.
 */
@Repository
public class AccountLabelMysqlRepository extends GeneralAbstractRepository implements AccountLabelRepository {

	/**
	 * 账户标签关系查询
	 * 
	 * @param querys
	 * @return
	 */
	@Override
	public List<Map> getAccountLabelList(Map<String, Object> querys) {
		// Returns one map per relation row with account, label and person names. The joins are
		// inner, so a relation whose account, user or type-1 label is absent yields no row. This
		// query defines no accountIdentity or accountOrganization alias, so callers must not pass
		// identityTypeIds or organizationIds, which getParams turns into conditions on those
		// aliases.
		List<Object> params = new ArrayList<>();
		String sql = " select refAccountLabel.id,refAccountLabel.account_id as accountId,refAccountLabel.label_id as labelId, account.account_name as accountName, label.name as labelName, label.code as labelCode,  accountUser.name as userName " + " from TB_B_ACCOUNT_LABEL refAccountLabel " + " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id" + " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1" + " inner join TB_B_USER accountUser on account.user_id=accountUser.id" + " where 1=1 ";

		sql = getParams(sql, params, querys);
		return getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	public List<Map> getLabelListByUserId(String userId) {
		// Returns the same relation rows, plus each label's category id, for all accounts of one
		// user, oldest relation first. userId is bound as given without a blank check, so a null
		// id compares as unknown in SQL and returns no rows.
		List<Object> params = new ArrayList<>();
		String sql = " select  refAccountLabel.id,refAccountLabel.account_id as accountId,refAccountLabel.label_id as labelId, account.account_name as accountName, label.name as labelName, label.code as labelCode,  label.LABEL_CATEGORY_ID as labelCategoryId, accountUser.name as userName " + " from TB_B_ACCOUNT_LABEL refAccountLabel " + " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id" + " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1" + " inner join TB_B_USER accountUser on account.user_id=accountUser.id where 1=1 ";

		sql += " and account.user_id=?  order by refAccountLabel.ADD_TIME asc ";
		params.add(userId);

		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * 账户标签查询/分页
	 * 
	 * @param querys
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	@Override
	public PageModel<Map> getAccountLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		// Paged view that also left-joins organization, identity type and a gender dictionary, so
		// accounts lacking those still appear with null columns.
		List<Object> params = new ArrayList<>();
		String sql = " select refAccountLabel.id,refAccountLabel.account_id as accountId,refAccountLabel.label_id as labelId, account.account_name as accountName, label.name as labelName, label.code as labelCode,  accountUser.name as userName, account.organization_id as organizationId," + "accountOrganization.code as organizationCode, accountOrganization.name as organizationName, account.identity_type_id as identityTypeId," + "accountIdentity.code as identityTypeCode, accountIdentity.name as identityTypeName, account.birthday as birthday, " + " account.state,account.account_expiry_date as accountExpiryDate, account.is_data_center as isDataCenter" + " from TB_B_ACCOUNT_LABEL refAccountLabel " + " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id" + " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1" + " inner join TB_B_USER accountUser on account.user_id=accountUser.id" + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id" + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id" + " left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id" + " where 1=1 ";

		sql = getParams(sql, params, querys);

		// ORDER BY is appended only after getParams so that every filter stays inside the WHERE
		// clause. Newest relations come first.
		sql += " order by refAccountLabel.ADD_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * 账户标签查询
	 * 
	 * @param querys
	 * @return
	 */
	@Override
	public List<Map> getAccountLabelInfoList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		// Like the paged query but unpaged and display-ready. A CASE maps the state code to
		// Chinese text, and any other code or null becomes an empty string. The expiry date is
		// formatted as year-month-day. is_data_center equal to 1 maps to one text, while any other
		// value, including null, maps to the other.
		String sql = "" + " select refAccountLabel.id,refAccountLabel.account_id as accountId,refAccountLabel.label_id as labelId, account.account_name as accountName, label.name as labelName, label.code as labelCode,  accountUser.name as userName, account.organization_id as organizationId," + "accountOrganization.code as organizationCode, accountOrganization.name as organizationName, account.identity_type_id as identityTypeId," + "accountIdentity.code as identityTypeCode, accountIdentity.name as identityTypeName, account.birthday as birthday, " +

				" (CASE account.state WHEN 'NORMAL' THEN '正常'  " + "  WHEN 'FREEZE' THEN '冻结' " + " " + " WHEN 'WRITTENOFF' THEN '注销' " + " ELSE " + " ''" + " END ) as state, " +

				" date_format(account.account_expiry_date, '%Y-%m-%d') as accountExpiryDate, " + " (CASE WHEN account.is_data_center = 1 THEN '同步' " + " ELSE " + " '自定义'" + " END ) as isDataCenter" +

				" from TB_B_ACCOUNT_LABEL refAccountLabel " + " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id" + " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1" + " inner join TB_B_USER accountUser on account.user_id=accountUser.id" + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id" + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id" + " where 1=1 ";

		sql = getParams(sql, params, querys);
		sql += " ORDER BY refAccountLabel.ADD_TIME desc ";

		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * 统计给定的labelIds的 包含账号数
	 * 
	 * @param labelIds
	 * @return 返回结果为：Map key 为：labelId value为:accountCount
	 */
	@Override
	public List<Map> statLabelAccountCount(List<String> labelIds) {
		// Counts relation rows per label for the given ids. For example, labelIds [L1, L2], where
		// L1 has three linked accounts and L2 none, returns the single row {labelId: L1,
		// accountCount: 3}, because the inner joins drop labels without relations. The whole list
		// is passed as the one parameter of the in (?) placeholder.
		List<Object> params = new ArrayList<>();

		String sql = "" + " select label.id as labelId, count(*) as accountCount " + " from TB_B_LABEL label " + " inner join TB_B_ACCOUNT_LABEL refAccountLabel on label.id=refAccountLabel.label_id" + " inner join TB_B_ACCOUNT account on account.id=refAccountLabel.account_id " + "  where 1=1 and label.type = 1 ";

		sql += "  and label.id in (?)";
		params.add(labelIds);

		sql += " GROUP BY label.id ";

		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * 标签下关联账号数
	 * 
	 * @param querys
	 * @param pageIndex 当前页
	 * @param pageSize  每页条数
	 * @return
	 */
	@Override
	public PageModel<Map> getAccountCountLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();

		// Left joins keep labels that have no accounts. count(account.ID) skips the null account
		// columns such a label produces, so its accountNum is 0 rather than 1.
		String sql = "select " + " label.id as labelId,label.name as labelName,label.description,label.sort, label.code as labelCode, " + " count(account.ID) as accountNum " + " from TB_B_LABEL label " + " left join TB_B_ACCOUNT_LABEL refAccountLabel on label.id=refAccountLabel.label_id" + " left join TB_B_ACCOUNT account on account.id=refAccountLabel.account_id " + " where 1=1 and label.type = 1 ";

		if (querys != null) {
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				name = "%" + name + "%";
				sql += " and label.name like ? ";
				params.add(name.trim());
			}

		}

		sql += " GROUP BY label.id, label.name, label.description, label.sort ";

		// The total is computed from the grouped, filtered SQL before any ORDER BY is added. The
		// page query then reuses the same parameter array, which matches because the ordering adds
		// no placeholders.
		int count = getSqlCount(sql, params.toArray());

		// A null query map or a blank sort string falls back to label.sort descending. Otherwise
		// whatever sortSql returns for the supplied string becomes the ORDER BY text.
		String sortFieldStr = querys != null ? ObjectUtils.toString(querys.get("sortFieldStr")) : "";
		if (StringUtils.isNotBlank(sortFieldStr)) {
			sql += " order by " + sortSql(sortFieldStr);
		} else {
			// 默认排序 sort desc
			sql += " order by label.sort desc ";
		}

		List<Map> list = getScrollSqlDataList(Map.class, sql, pageIndex, pageSize, params.toArray());
		return new PageModel<Map>(count, list, pageIndex, pageSize);
	}

	/**
	 * 拼接账户标签查询参数
	 * 
	 * @param sql
	 * @param params
	 * @param querys
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		// Each non-blank key appends one condition and adds its values to params in the order the
		// placeholders appear, so the SQL and the list must be changed together. A null map or
		// blank values add nothing and leave the "where 1=1" base unfiltered.
		if (querys != null) {
			// 关系id
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				sql += " and refAccountLabel.id in (?) ";
				// A comma-separated string such as "a,b" becomes the list [a, b], passed as the
				// single parameter of the in (?) placeholder.
				params.add(Arrays.asList(ids.split(",")));
			}

			// 标签id
			String labelId = ObjectUtils.toString(querys.get("labelId"));
			if (StringUtils.isNotBlank(labelId)) {
				sql += " and refAccountLabel.label_id =? ";
				params.add(labelId.trim());
			}

			// 账户id
			String accountId = ObjectUtils.toString(querys.get("accountId"));
			if (StringUtils.isNotBlank(accountId)) {
				sql += " and refAccountLabel.account_id =? ";
				params.add(accountId.trim());
			}

			// 模糊查询
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				// The keyword is wrapped in % for a contains match and bound twice, once for the
				// account name and once for the person name. A match on either keeps the row.
				keyword = "%" + keyword + "%";
				sql += " and ( account.ACCOUNT_NAME like ? OR accountUser.name like ? )";
				params.add(keyword.trim());
				params.add(keyword.trim());
			}

			// 标签名称
			String labelName = ObjectUtils.toString(querys.get("labelName"));
			if (StringUtils.isNotBlank(labelName)) {
				labelName = "%" + labelName + "%";
				sql += " and label.name like ? ";
				params.add(labelName.trim());
			}

			// 账户名称
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				accountName = "%" + accountName + "%";
				sql += " and account.account_name like ? ";
				params.add(accountName.trim());
			}

			// 人员名称
			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				userName = "%" + userName + "%";
				sql += " and accountUser.name like ? ";
				params.add(userName.trim());
			}

			// 身份类型id
			String identityTypeIds = ObjectUtils.toString(querys.get("identityTypeIds"));
			if (StringUtils.isNotBlank(identityTypeIds)) {
				// Refers to the accountIdentity alias, which only the queries joining
				// TB_B_IDENTITY_TYPE define. The ids are split as in the ids filter.
				sql += " and accountIdentity.id in (?) ";
				params.add(Arrays.asList(identityTypeIds.split(",")));
			}

			// 组织机构id
			String organizationIds = ObjectUtils.toString(querys.get("organizationIds"));
			if (StringUtils.isNotBlank(organizationIds)) {
				// Refers to the accountOrganization alias, which only the queries joining
				// TB_B_ORGANIZATION define.
				sql += " and accountOrganization.id in (?) ";
				params.add(Arrays.asList(organizationIds.split(",")));
			}

			// 标签分类id
			String labelCategoryId = ObjectUtils.toString(querys.get("labelCategoryId"));
			if (StringUtils.isNotBlank(labelCategoryId)) {
				sql += " and label.LABEL_CATEGORY_ID =? ";
				params.add(labelCategoryId.trim());
			}
		}
		return sql;
	}

	/**
	 * 查询账户的标签信息
	 * 
	 * @param accountId 账户id
	 * @return
	 */
	@Override
	public List<AccountLabel> getAccountLabelList(String accountId) {

		// A blank id is rejected before any query runs, and the id is trimmed before binding. Rows
		// are mapped straight to AccountLabel entities without a label join, so label type is not
		// filtered here.
		if (StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = " select refAccountLabel.* " + " from TB_B_ACCOUNT_LABEL refAccountLabel " + " where 1=1 " + "   and refAccountLabel.account_id=? ";
		params.add(accountId.trim());

		return getListBySql(AccountLabel.class, sql, params.toArray());
	}

	/**
	 * 查询标签下的账户信息
	 * 
	 * @param labelId 标签id
	 * @return
	 */
	@Override
	public List<AccountLabel> getAccountLabelListLabelId(String labelId) {
		// Same contract as the account lookup, keyed on the label instead: a blank id throws, and
		// the entities come back without joins.
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}

		List<Object> params = new ArrayList<>();
		String sql = " select refAccountLabel.* " + " from TB_B_ACCOUNT_LABEL refAccountLabel " + " where 1=1 " + "   and refAccountLabel.label_id=? ";

		params.add(labelId.trim());

		return getListBySql(AccountLabel.class, sql, params.toArray());
	}

	/**
	 * 查询当前账户标签
	 * 
	 * @param accountId 账户id
	 * @param labelId   标签id
	 * @return
	 */
	@Override
	public AccountLabel getAccountLabel(String accountId, String labelId) {
		// Both ids are required and trimmed. getSqlEntity maps the row matching this account and
		// label pair into one AccountLabel.
		if (StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户ID不能为空");
		}

		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}

		List<Object> params = new ArrayList<>();
		String sql = "select refAccountLabel.* " + " from TB_B_ACCOUNT_LABEL refAccountLabel " + " where 1=1 " + "   and refAccountLabel.account_id=? " + "   and refAccountLabel.label_id=? ";

		params.add(accountId.trim());
		params.add(labelId.trim());

		return getSqlEntity(AccountLabel.class, sql, params.toArray());
	}

	@Override
	public List<Map> getAccountLabelListByLabelId(String labelId) {
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}

		List<Object> params = new ArrayList<>();
		// The derived table attaches organization id and name to each account through a left join,
		// so accounts without an organization are kept with nulls. The outer query reads them as
		// account.organizationId and account.organizationName.
		String sql = "select label.id as labelId,label.name as labelName,label.description,label.sort, label.code as labelCode, " + "  account.id as accountId,account.ACCOUNT_NAME as accountName, " + " account.organizationId,account.organizationName, " + " accountUser.id as userId,accountUser.name as userName " + " from TB_B_ACCOUNT_LABEL refAccountLabel " + " inner join TB_B_LABEL label on label.id=refAccountLabel.label_id and label.type = 1" + " inner join ( " + "   select " + "     a.ID,a.ACCOUNT_NAME,a.USER_ID, " + "     accountOrganization.name as organizationName, " + "     accountOrganization.id as organizationId" + " from TB_B_ACCOUNT a " + "     left join TB_B_ORGANIZATION  accountOrganization on a.organization_id=accountOrganization.id " + " ) account " + " on account.id=refAccountLabel.account_id " + " inner join TB_B_USER accountUser on account.user_id = accountUser.id " + " where 1=1 " + " and label.id=? ";
		params.add(labelId.trim());
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * 查询用户的账户标签关系
	 * 
	 * @param userId 用户id
	 * @return
	 */
	@Override
	public List<AccountLabel> getAccountLabelListByUserId(String userId) {
		if (StringUtils.isBlank(userId)) {
			throw new GoaValidateException("用户ID不能为空");
		}

		List<Object> params = new ArrayList<>();
		// Returns the relations of every account owned by the user, ordered by the account's
		// creation time rather than the relation's. There is no label join here, so every label
		// type is included.
		String sql = " select refAccountLabel.* " + " from TB_B_ACCOUNT account" + " inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id" + " where 1=1 " + "   and account.user_id=? " + " order by account.ADD_TIME asc ";

		params.add(userId.trim());
		return getListBySql(AccountLabel.class, sql, params.toArray());
	}

	/**
	 * 根据id查询标签详情
	 * 
	 * @param labelId 标签id
	 * @return
	 */
	@Override
	public Map<String, Object> getLabelInfo(String labelId) {
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		Map<String, Object> map = new HashMap<>();
		// Callers read the two entries under these exact keys, labelInfo and lableAccounts. The
		// first holds the label entity loaded by findByKey; the second holds the rows from
		// getAccountLabelListByLabelId.
		map.put("labelInfo", this.findByKey(Label.class, labelId));
		map.put("lableAccounts", getAccountLabelListByLabelId(labelId));

		return map;
	}

	/**
	 * 导出账户标签列表
	 * 
	 * @param querys
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	@Override
	public PageModel<Map> exportAccountLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();

		// Same columns and display conversions as getAccountLabelInfoList, but returned through
		// the paging helper with the supplied page index and size.
		String sql = " select  refAccountLabel.id,refAccountLabel.account_id as accountId,refAccountLabel.label_id as labelId, " + " account.account_name as accountName, " + " label.name as labelName, label.code as labelCode,  " + " accountUser.name as userName, " + " account.organization_id as organizationId,accountOrganization.code as organizationCode, " + " accountOrganization.name as organizationName, " + " account.identity_type_id as identityTypeId,accountIdentity.code as identityTypeCode, " + " accountIdentity.name as identityTypeName, " + " account.birthday as birthday, " +

				" (CASE account.state WHEN 'NORMAL' THEN '正常' " + " WHEN 'FREEZE' THEN '冻结' " + " WHEN 'WRITTENOFF' THEN '注销' " + " ELSE  '' " + " END ) as state, " +

				" date_format(account.account_expiry_date, '%Y-%m-%d') as accountExpiryDate, " + " (CASE WHEN account.is_data_center = 1 THEN '同步' " + " ELSE " + " '自定义'" + " END ) as isDataCenter" +

				" from TB_B_ACCOUNT_LABEL refAccountLabel" + " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id" + " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1" + " inner join TB_B_USER accountUser on account.user_id=accountUser.id" + " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id" + " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id" + " where 1=1 ";

		sql = getParams(sql, params, querys);
		sql += " ORDER BY refAccountLabel.ADD_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());

	}

	/**
	 * 创建账户标签关系并保存
	 * 
	 * @param account 账户
	 * @param label   标签
	 */
	@Override
	@Transactional
	public void createAccountLabel(Account account, Label label) {
		// Builds a new relation stamped with the current user's name, the current time and deleted
		// set to false, then assigns a generated id and persists it inside the transaction. No
		// lookup for an existing relation between the same account and label is made first.
		AccountLabel accountLabel = new AccountLabel();
		accountLabel.setAccount(account);
		accountLabel.setLabel(label);
		accountLabel.setAddAccount(CurrentUserUtil.currentUsername());
		accountLabel.setAddTime(new Date());
		accountLabel.setDeleted(false);
		accountLabel.setId(generateId());
		this.getEntityManager().persist(accountLabel);
	}

	/**
	 * 删除当前账户标签关系
	 * 
	 * @param accountLabel 账户标签对应关系
	 */
	@Override
	@Transactional
	public void delete(AccountLabel accountLabel) {
		// A null relation, or one without an id, is ignored. Only otherwise is the entity handed
		// to the entity manager for removal.
		if (accountLabel != null && StringUtils.isNotBlank(accountLabel.getId())) {
			getEntityManager().remove(accountLabel);
		}
	}

	/**
	 * 批量删除账户标签
	 * 
	 * @param ids id数组
	 */
	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		// Deletes each id in turn and logs it; a null or empty array throws instead. All deletes
		// share one transaction, so under Spring's default rules a runtime exception partway
		// through rolls back the deletes already done.
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				deleteByKey(AccountLabel.class, id);
				LogUtils.infoTag(LogUtils.UPDATE, "删除账户标签关系" + "  ID为：" + id);
			}
		} else {
			throw new GoaValidateException("ID数组不能为空");
		}
	}

	/**
	 * 删除标签下账户标签关系
	 * 
	 * @param labelId 标签id
	 */
	@Override
	@Transactional
	public void deleteByLabelId(String labelId) {
		if (StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}

		List<Object> params = new ArrayList<>();
		// Bulk SQL delete of every relation for the label, run as a statement rather than through
		// entity removal.
		String sql = "delete from TB_B_ACCOUNT_LABEL where label_id =?";
		params.add(labelId);
		excuteSql(sql, params.toArray());
	}

	/**
	 * 删除账号下账户标签关系
	 * 
	 * @param accountId
	 */
	@Override
	@Transactional
	public void deleteByAccountId(String accountId) {
		if (StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账号ID不能为空");
		}

		List<Object> params = new ArrayList<>();
		// Bulk SQL delete of every relation for the account, run the same way as the label-based
		// delete.
		String sql = "delete from TB_B_ACCOUNT_LABEL where ACCOUNT_ID =?";
		params.add(accountId);
		excuteSql(sql, params.toArray());
	}

	/**
	 * 修改账户标签关系的标记
	 * 
	 * @param labelCategoryId
	 * @param labelId
	 * @param accountId
	 * @param flag
	 */
	@Override
	@Transactional
	public void updateFlag(String labelCategoryId, String labelId, String accountId, String flag) {
		List<Object> params = new ArrayList<>();
		// The flag is the first parameter because SET comes before the WHERE placeholders. Each
		// non-blank argument narrows the update, so with all three blank every row in the table
		// gets the new flag. For example, labelCategoryId C and accountId A update only A's
		// relations to labels in category C.
		String sql = "update TB_B_ACCOUNT_LABEL set FLAG = ? where 1 = 1";
		params.add(flag);
		if (StringUtils.isNotBlank(labelCategoryId)) {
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
		excuteSql(sql, params.toArray());
	}

	/**
	 * 查询分组下标记为删除的账户标签关系
	 * 
	 * @param labelCategoryId 标签分组id
	 * @return
	 */
	@Override
	public List<AccountLabel> getFlagDelList(String labelCategoryId) {

		List<Object> params = new ArrayList<>();
		// The category id is bound without a blank check; a null id makes the subquery match no
		// label, so the list comes back empty. Only rows whose FLAG equals 'D' are returned.
		params.add(labelCategoryId);
		String sql = "select * from TB_B_ACCOUNT_LABEL WHERE FLAG = 'D' AND LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?)";

		return getListBySql(AccountLabel.class, sql, params.toArray());
	}

	/**
	 * 删除标签分组下指定标记的账户标签关系
	 * 
	 * @param labelCategoryId 标签分组id
	 * @param flag            标记
	 */
	@Override
	@Transactional
	public void deleteByLabelCategoryIdFlag(String labelCategoryId, String flag) {
		if (StringUtils.isBlank(labelCategoryId)) {
			throw new GoaValidateException("标签分组ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		// Removes relations whose label belongs to the category and whose FLAG equals the given
		// flag. A null flag compares as unknown in SQL, so nothing is deleted.
		String sql = " DELETE FROM TB_B_ACCOUNT_LABEL WHERE LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?) AND FLAG = ?";
		params.add(labelCategoryId);
		params.add(flag);

		excuteSql(sql, params.toArray());
	}
}
