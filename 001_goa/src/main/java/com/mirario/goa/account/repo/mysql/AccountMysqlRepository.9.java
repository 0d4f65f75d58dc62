package com.mirario.goa.account.repo.mysql;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.event.AccountDeletedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.repo.UserRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountMysqlRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private AccountFreezeRepository accountFreezeRepository;

	/**
	 * The activation flag is required for the whole batch. The password goes unchanged to each
	 * per-id update.
	 */
	@Override
	@Transactional
	public void editBatchActivationAndUpdatePassWord(List<String> ids, Boolean activation, String passWord) {
		if (ids != null && ids.size() > 0) {
			if (activation == null) {
				throw new GoaValidateException("账户是否激活不能为空");
			}

			for (String id : ids) {
				this.editActivationAndUpdatePassWord(id, activation, passWord);
			}
		} else {
			// Both a null and an empty id list are rejected with the same message.
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	@Override
	@Deprecated
	public List<AccountXls> importBatchActivation(List<AccountXls> list) {
		if (list != null && list.size() > 0) {
			List<AccountXls> errorList = new ArrayList();
			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				AccountXls xls = (AccountXls) iterator.next();

				try {
					if (xls != null && !StringUtils.isBlank(xls.getAccountName())) {
						Account account = this.findByAccountName(xls.getAccountName());
						if (account == null) {
							throw new GoaValidateException("账号不存在");
						}

						// Import always activates and never deactivates.
						this.editActivation(account, true);
					} else {
						throw new GoaValidateException("账号不能为空");
					}
				} catch (GoaBaseException e) {
					if (StringUtils.isBlank(xls.getErrorMsg())) {
						xls.setErrorMsg(e.getMessage());
						errorList.add(xls);
					}
				}
			}

			return errorList;
		} else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	@Override
	@Transactional
	public boolean editAccountExpiryDate(String id, Date accountExpiryDate) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		} else {
			// The old date is read before it is overwritten so the log entry can show the change
			// from old to new.
			Account account = (Account) this.findByKey(Account.class, id);
			String oldDate = "长期有效";
			if (account.getAccountExpiryDate() != null) {
				oldDate = DateUtils.getShortDateStr(account.getAccountExpiryDate());
			}

			String newDate = "长期有效";
			if (accountExpiryDate != null) {
				newDate = DateUtils.getShortDateStr(accountExpiryDate);
			}

			account.setAccountExpiryDate(accountExpiryDate);
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			this.getEntityManager().merge(account);
			this.applicationEventPublisher
					.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			this.applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(
					"修改账号" + account.getAccountName() + "有效期【" + oldDate + "】---->【" + newDate + "】"));
			return true;
		}
	}

	@Override
	@Transactional
	public void editBatchAccountExpiryDate(List<String> ids, Date accountExpiryDate) {
		if (ids != null && ids.size() > 0) {

			for (String id : ids) {
				this.editAccountExpiryDate(id, accountExpiryDate);
			}
		} else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	@Override
	@Deprecated
	public List<AccountXls> importBatchAccountExpiryDate(List<AccountXls> list, Date accountExpiryDate) {
		if (list != null && list.size() > 0) {
			List<AccountXls> errorList = new ArrayList();
			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				AccountXls xls = (AccountXls) iterator.next();

				try {
					if (xls != null && !StringUtils.isBlank(xls.getAccountName())) {
						Account account = this.findByAccountName(xls.getAccountName());
						if (account == null) {
							throw new GoaValidateException("账号不存在");
						}

						this.editAccountExpiryDate(account.getId(), accountExpiryDate);
					} else {
						throw new GoaValidateException("账号不能为空");
					}
				} catch (GoaBaseException e) {
					if (StringUtils.isBlank(xls.getErrorMsg())) {
						xls.setErrorMsg(e.getMessage());
						errorList.add(xls);
					}
				}
			}

			return errorList;
		} else {
			throw new GoaValidateException("excel信息不能为空");
		}
	}

	@Override
	@Transactional
	public boolean delete(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		} else {
			Account account = (Account) this.findByKey(Account.class, id);
			if (account.getIsDataCenter()) {
				throw new GoaSystemException("该账户信息来源数据中心不可修改！");
			} else {
				this.delete(account);
				return true;
			}
		}
	}

	@Override
	@Transactional
	public boolean deleteByKey(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		} else {
			Account account = (Account) this.findByKey(Account.class, id);
			this.delete(account);
			return true;
		}
	}

	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		if (ids != null && ids.length > 0) {
			List<Account> accounts = this.getDataListByKeys(Account.class, ids);
			if (accounts != null && accounts.size() > 0) {
				Iterator iterator = accounts.iterator();

				while (iterator.hasNext()) {
					Account account = (Account) iterator.next();
					if (account.getIsDataCenter()) {
						throw new GoaSystemException("该账户信息来源数据中心不可修改！");
					}

					this.delete(account);
				}

			} else {
				throw new GoaSystemException("查询不到数据");
			}
		} else {
			throw new GoaValidateException("ID数组不能为空");
		}
	}

	/**
	 * Removes one account together with its freeze records, and removes the owning user too when
	 * this was the user's last account. Events and the audit log entry are published only after
	 * the rows are gone.
	 */
	private void delete(Account account) {
		// The user's accounts are listed before this account is deleted. Because of that order, a
		// size of 1 below means the list held only this account.
		List<Account> accounts = null;
		if (account.getUser() != null) {
			String userId = account.getUser().getId();
			accounts = this.listAccount(userId);
		}
		//解除账户禁用情况
		Map<String,Object> querys = new HashMap<>();
		querys.put("accountId",account.getId());
		// Freeze records that point at the account are deleted first, so none of them is left
		// referring to a missing account.
		List<Map> accountFreezeList = this.accountFreezeRepository.getAccountFreezeList(querys);
		if(accountFreezeList.size()>0){
			for (Map map : accountFreezeList) {
				String accountFreezeId = String.valueOf(map.get("id"));
				this.accountFreezeRepository.deleteByKey(AccountFreeze.class, new String[]{accountFreezeId});
			}
		}

		// The operator name is read before the deletions so the audit log names whoever started
		// the removal.
		String opUsername = CurrentUserUtil.currentUsername();
		super.deleteByKey(Account.class, new String[]{account.getId()});

		// the user goes too when this was its only account
		if (accounts != null && accounts.size() == 1) {
			String userId = account.getUser().getId();
			this.userRepository.deleteByKey(User.class, new String[]{userId});
		}

		this.applicationEventPublisher
				.publishEvent(new AccountDeletedEvent(account.getId(), JSONObject.toJSONString(account)));
		this.applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("删除账户:" + account.getAccountName() + ", 操作用户:" + opUsername));
	}

	@Override
	public List<Map> statOrganizationAccountCountInGroup(String groupId) {
		List<Object> params = new ArrayList();
		String sql = " select  account.organization_id as organizationId, count(*) as userCount  from TB_B_ACCOUNT account  inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id  inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id  where 1=1 ";
		sql = sql + " and grp.id =? ";
		sql = sql + " group by account.organization_id ";
		params.add(groupId.trim());
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public PageModel<Map> getList(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList();
		String sql = "SELECT DISTINCT  account.ACCOUNT_NAME accountName  FROM  TB_B_ACCOUNT account  LEFT JOIN TB_B_IDENTITY_TYPE accountIdentity ON account.IDENTITY_TYPE_ID = accountIdentity.id  LEFT JOIN TB_B_ORGANIZATION accountOrganization ON account.organization_id = accountOrganization.id  LEFT JOIN TB_B_DICTIONARY userGender ON account.gender_id = userGender.id WHERE  1 = 1 ";
		Integer accountExpiryRemainTime = MapBeanUtils.getInteger(querys, "accountExpiryRemainTime");
		Integer minAge = MapBeanUtils.getInteger(querys, "minAge");
		Integer maxAge = MapBeanUtils.getInteger(querys, "maxAge");
		String[] noLoginAccountNames = MapBeanUtils.getStringValues(querys, "noLoginAccountNames");
		if (accountExpiryRemainTime != null) {
			// -1 selects accounts that are already expired, and 0 selects accounts with no expiry
			// date. Any other value N selects accounts that are still valid and expire within N
			// days; for example, 30 means the expiry falls after now and no later than now plus 30
			// days.
			if (accountExpiryRemainTime == -1) {
				sql = sql + " AND account.ACCOUNT_EXPIRY_DATE < SYSDATE() ";
			} else if (accountExpiryRemainTime == 0) {
				sql = sql + " AND account.ACCOUNT_EXPIRY_DATE IS NULL ";
			} else {
				sql = sql + " AND account.ACCOUNT_EXPIRY_DATE > SYSDATE() AND account.ACCOUNT_EXPIRY_DATE <= ? ";
				Date date = DateUtils.addDay(new Date(), accountExpiryRemainTime);
				params.add(date);
			}
		} else if (minAge != null && maxAge != null) {
			// Age is the difference in calendar years plus one. A birth year 20 years before the
			// current year counts as age 21, and both bounds are inclusive.
			sql = sql
					+ " AND ( year(now())- year(account.BIRTHDAY) + 1 >= ? and year(now())- year(account.BIRTHDAY) + 1 <= ?) ";
			params.add(minAge);
			params.add(maxAge);
		} else if (noLoginAccountNames != null && noLoginAccountNames.length > 0) {
			List<String> listAccountNames = Arrays.asList(noLoginAccountNames);
			if (listAccountNames != null && listAccountNames.size() > 0) {
				// The whole list is bound to a single placeholder and expanded by the query
				// helper.
				sql = sql + " AND account.ACCOUNT_NAME not in ( ? ) ";
				params.add(listAccountNames);
			}
		}

		String informationSql = "";
		String type = MapBeanUtils.getString(querys, "type");
		if (StringUtils.isBlank(type)) {
			type = "and";
		}

		// the joining keyword goes into the SQL text, so only AND or OR is allowed
		type = type.trim().toUpperCase();
		if (!"AND".equals(type) && !"OR".equals(type)) {
			type = "AND";
		}
		String[] identityTypeNames = MapBeanUtils.getStringValues(querys, "identityTypeNames");
		if (identityTypeNames != null && identityTypeNames.length > 0) {
			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type)
					+ " accountIdentity.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(identityTypeNames));
		}

		String genderName = MapBeanUtils.getString(querys, "genderName");
		if (StringUtils.isNotBlank(genderName)) {
			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type)
					+ " userGender.NAME = ? ";
			params.add(genderName);
		}

		String[] organizationNames = MapBeanUtils.getStringValues(querys, "organizationNames");
		if (organizationNames != null && organizationNames.length > 0) {
			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type)
					+ " accountOrganization.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(organizationNames));
		}

		String[] accountStates = MapBeanUtils.getStringValues(querys, "accountStates");
		if (accountStates != null && accountStates.length > 0) {
			// Chinese state labels are mapped to the stored codes. Any other value is passed
			// through unchanged, so callers may also send the codes directly.
			for (int i = 0; i < accountStates.length; ++i) {
				if ("正常".equals(accountStates[i])) {
					accountStates[i] = "NORMAL";
				} else if ("冻结".equals(accountStates[i])) {
					accountStates[i] = "FREEZE";
				} else if ("注销".equals(accountStates[i])) {
					accountStates[i] = "WRITTENOFF";
				}
			}

			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type)
					+ " account.STATE IN ( ? ) ";
			params.add(Lists.newArrayList(accountStates));
		}

		String[] groupNameAnds = MapBeanUtils.getStringValues(querys, "groupNameAnds");
		String[] groupNameOrs = MapBeanUtils.getStringValues(querys, "groupNameOrs");
		String groupSql = "(SELECT    accountGroup.ACCOUNT_ID    FROM    TB_B_ACCOUNT_GROUP accountGroup    LEFT JOIN TB_B_GROUP group1 ON accountGroup.GROUP_ID = group1.ID   WHERE 1 = 1 ";
		// "And" semantics means the account must belong to every named group. With the names A and
		// B, the HAVING clause requires at least 2 matching rows. The "and" list wins over the
		// "or" list when both are given.
		if (groupNameAnds != null && groupNameAnds.length > 0) {
			groupSql = groupSql
					+ " AND group1.NAME IN (?) GROUP BY accountGroup.ACCOUNT_ID HAVING count( accountGroup.ACCOUNT_ID ) >= ? )";
			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN "
					+ groupSql;
			params.add(Lists.newArrayList(groupNameAnds));
			params.add(groupNameAnds.length);
		} else if (groupNameOrs != null && groupNameOrs.length > 0) {
			// "Or" semantics means membership in any one of the named groups is enough.
			groupSql = groupSql + " AND group1.NAME IN (?) )";
			informationSql = informationSql + (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN "
					+ groupSql;
			params.add(Lists.newArrayList(groupNameOrs));
		}

		// The attribute clauses are wrapped in parentheses so that OR joins among them cannot
		// escape the outer AND conditions.
		if (StringUtils.isNotBlank(informationSql)) {
			sql = sql + "AND ( " + informationSql + " )";
		}

		return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByState() {
		List<Object> params = new ArrayList();
		// States outside the three known codes are labelled with an empty string but still
		// counted.
		String sql = "SELECT  CASE a.STATE WHEN ('NORMAL') THEN '正常' WHEN 'FREEZE' THEN '冻结' WHEN 'WRITTENOFF' THEN '注销' ELSE '' END stat,  count( 1 ) num FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.STATE ORDER BY num DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByLocked() {
		List<Object> params = new ArrayList();
		String sql = "SELECT  CASE a.ACCOUNT_LOCKED WHEN 1 THEN '锁定' ELSE '未锁定' END stat,  count( 1 ) num FROM   TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACCOUNT_LOCKED ORDER BY num DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByActivation() {
		List<Object> params = new ArrayList();
		String sql = "SELECT  CASE a.ACTIVATION WHEN '0' THEN '未激活' WHEN '1' THEN '激活' ELSE '' END stat,  count( 1 ) num FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACTIVATION ORDER BY num DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByOrganization(Map<String, Object> querys) {
		List<Object> params = new ArrayList();
		// The counts are grouped by organization id in a subquery and then joined for the name.
		// Accounts with no organization are left out.
		String sql = "SELECT  o.NAME stat,  tmp.num FROM  ( SELECT a.ORGANIZATION_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.ORGANIZATION_ID is not null GROUP BY a.ORGANIZATION_ID ) tmp,  TB_B_ORGANIZATION o WHERE 1 = 1 AND tmp.stat = o.ID ";
		String[] organizationId = MapBeanUtils.getStringValues(querys, "organizationId");
		// An empty array still adds the IN filter. Only a null array skips it.
		if (organizationId != null) {
			sql = sql + " AND o.ID in (?)";
			params.add(Lists.newArrayList(organizationId));
		}

		sql = sql + "ORDER BY num DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByIdentityType(Map<String, Object> querys) {
		List<Object> params = new ArrayList();
		// The same shape as the organization statistics, keyed by identity type.
		String sql = "SELECT  it.NAME stat,  tmp.num FROM  ( SELECT a.IDENTITY_TYPE_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.IDENTITY_TYPE_ID is not null GROUP BY a.IDENTITY_TYPE_ID ) tmp,  TB_B_IDENTITY_TYPE it WHERE 1 = 1 AND tmp.stat = it.ID ";
		String[] identityTypeId = MapBeanUtils.getStringValues(querys, "identityTypeId");
		if (identityTypeId != null) {
			sql = sql + " AND it.ID in (?)";
			params.add(Lists.newArrayList(identityTypeId));
		}

		sql = sql + "ORDER BY num DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(
		propagation = Propagation.NOT_SUPPORTED
	)
	public List<Map> statAccountByAccountExpiryDate() {
		List<Object> params = new ArrayList();
		// The value in day is the number of days left plus one: an account expiring today gives 1,
		// and one expiring tomorrow gives 2. Accounts that are already expired or have no expiry
		// date are excluded.
		String sql = "SELECT  TO_DAYS( a.ACCOUNT_EXPIRY_DATE ) - TO_DAYS( DATE_FORMAT( SYSDATE(), '%Y-%m-%d' )) + 1 day,  count( 1 ) num FROM  TB_B_ACCOUNT a  WHERE 1 = 1 AND ACCOUNT_EXPIRY_DATE IS NOT NULL  AND ACCOUNT_EXPIRY_DATE >= DATE_FORMAT( SYSDATE(), '%Y-%m-%d' ) GROUP BY ( TO_DAYS( a.ACCOUNT_EXPIRY_DATE ) - TO_DAYS( DATE_FORMAT( SYSDATE(), '%Y-%m-%d' )) + 1) ";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	public List<Account> getAccountList(Map<String, Object> querys) {
		List<Object> params = new ArrayList();
		String sql = "SELECT a.*   FROM  TB_B_ACCOUNT a  where 1=1 ";
		if (querys != null) {
			// ids is a single comma-separated string that is split into the IN list, for example
			// "a,b" becomes [a, b].
			String ids = MapBeanUtils.getString(querys, "ids");
			if (StringUtils.isNotBlank(ids)) {
				sql = sql + " and a.id in (?) ";
				params.add(Arrays.asList(ids.split(",")));
			}
		}

		// Newest accounts come first.
		sql = sql + " ORDER BY a.ADD_TIME desc ";
		return this.getListByQl(Account.class, sql, params.toArray());
	}
}
