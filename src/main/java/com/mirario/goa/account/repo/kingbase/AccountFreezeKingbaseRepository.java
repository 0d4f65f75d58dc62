/*
 * Queries and maintains account freeze records in TB_B_ACCOUNT_FREEZE through the SQL and
 * entity-manager helpers of GeneralAbstractRepository. Both the list and the paged read join the
 * account and its user, and both run their filters through one shared builder that appends each
 * SQL clause together with its bind value. The create, update and unfreeze methods all start from
 * findAccountFreeze, which returns the account's records still in the FREEZE state. Create refuses
 * to run while such a record exists. Update and unfreeze copy the caller's values onto those
 * records and merge each one.
 */
package com.mirario.goa.account.repo.kingbase;

import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.enums.ReasonType;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountFreezeKingbaseRepository extends GeneralAbstractRepository implements AccountFreezeRepository{

	@Override
	public List<Map> getAccountFreezeList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = " select accountFreeze.id as \"id\","
					+ "accountFreeze.account_id as \"accountId\", "
					+ "account.account_name as \"accountName\", "
					+ "accountUser.name as \"userName\", "
					+ "accountFreeze.reason_type as \"reasonType\","
					+ "accountFreeze.reason as \"reason\","
					+ "accountFreeze.is_forever as \"isForever\", "
					+ "accountFreeze.freeze_start_time as \"freezeStartTime\","
					+ "accountFreeze.freeze_end_time as \"freezeEndTime\" "
					+ " from TB_B_ACCOUNT_FREEZE accountFreeze "
					+ " left join TB_B_ACCOUNT account on accountFreeze.account_id = account.id "
					+ " left join TB_B_USER accountUser on account.user_id = accountUser.id " 
					+ " where 1=1 ";
		
		// The builder appends to both sql and params, so its clauses come after the fixed "where
		// 1=1" and its values line up with their placeholders.
		sql = getParamsSql(querys, sql, params);
		
		return getListBySql(Map.class, sql, params.toArray());
	}

	
	@Override
	public  PageModel<Map> getAccountFreezePage(Map<String,Object> querys,Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		
		String sql = " select accountFreeze.id as \"id\","
				+ "accountFreeze.account_id as \"accountId\", "
				+ "account.account_name as \"accountName\", "
				+ "accountUser.name as \"userName\", "
				+ "accountFreeze.reason_type as \"reasonType\","
				+ "accountFreeze.reason as \"reason\","
				+ "accountFreeze.is_forever as \"isForever\", "
				+ "accountFreeze.freeze_start_time as \"freezeStartTime\","
				+ "accountFreeze.freeze_end_time as \"freezeEndTime\","
				+ "accountFreeze.state as \"state\" "
				+ " from TB_B_ACCOUNT_FREEZE accountFreeze "
				+ " left join TB_B_ACCOUNT account on accountFreeze.account_id = account.id "
				+ " left join TB_B_USER accountUser on account.user_id = accountUser.id "
				+ " where 1=1 ";
				
		sql = getParamsSql(querys, sql, params);
		// The order is appended after the filters, so the newest freezes come first on each page.
		sql += " ORDER BY accountFreeze.ADD_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql,params.toArray());
	}
	
	/**
	 * Adds one AND clause for each non-blank filter key and appends its value to params in the
	 * same order. Absent keys and blank values are skipped, and a null map leaves the SQL
	 * unchanged.
	 */
	private String getParamsSql(Map<String, Object> querys, String sql, List<Object> params) {
		if(querys != null) {
			
			String accountId = ObjectUtils.toString(querys.get("accountId"));
			if (StringUtils.isNotBlank(accountId)) {
				sql += " and accountFreeze.account_id =? ";
				params.add(accountId.trim());
			}
			
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				// The wildcards are added before the trim, so " bob" becomes "% bob%" and the
				// leading space stays inside the pattern.
				accountName = ("%"+accountName+"%");
				sql += " and account.account_name like ? ";
				params.add(accountName.trim());
			}
			
			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				userName = ("%"+userName+"%");
				sql += " and accountUser.name like ? ";
				params.add(userName.trim());
			}
			
			String state = ObjectUtils.toString(querys.get("state"));
			if (StringUtils.isNotBlank(state)) {
				sql += " and accountFreeze.state =? ";
				params.add(state.trim());
			}
			
			String isForever = ObjectUtils.toString(querys.get("isForever"));
			if (StringUtils.isNotBlank(isForever)) {
				// parseBoolean is true only for "true" in any letter case, so any other non-blank
				// value, such as "1" or "yes", filters on is_forever = 0. No value is bound here,
				// because the clause uses a literal.
				if (Boolean.parseBoolean(isForever)) {
					sql += " and accountFreeze.is_forever = 1 ";
				} else {
					sql += " and accountFreeze.is_forever = 0 ";
				}
			}
			
			String reasonType = ObjectUtils.toString(querys.get("reasonType"));
			// valueOf is given the untrimmed value and throws IllegalArgumentException for any
			// string that is not exactly a ReasonType constant name, so an unknown reason type
			// fails the query instead of being ignored.
			if (StringUtils.isNotBlank(reasonType) && ReasonType.valueOf(reasonType) != null) {
				sql += " and accountFreeze.reason_type = ? ";
				params.add(reasonType.trim());
			}
			
			
			// The four date filters are parsed into Date values and bound as such. The start and
			// end bounds are both inclusive (>= and <=).
			String startFreezeStartTime = ObjectUtils.toString(querys.get("startFreezeStartTime"));
			if (StringUtils.isNotBlank(startFreezeStartTime)) {
				sql += " and accountFreeze.freeze_start_time >= ?";
				Date d = DateUtils.getDateByStr(startFreezeStartTime.trim());
				params.add(d);
			}
			
			String endFreezeStartTime = ObjectUtils.toString(querys.get("endFreezeStartTime"));
			if (StringUtils.isNotBlank(endFreezeStartTime)) {
				sql += " and accountFreeze.freeze_start_time <= ?";
				Date d = DateUtils.getDateByStr(endFreezeStartTime.trim());
				params.add(d);
			}
			
			String startFreezeEndTime = ObjectUtils.toString(querys.get("startFreezeEndTime"));
			if (StringUtils.isNotBlank(startFreezeEndTime)) {
				sql += " and accountFreeze.freeze_end_time >= ?";
				Date d = DateUtils.getDateByStr(startFreezeEndTime.trim());
				params.add(d);
			}
			
			String endFreezeEndTime = ObjectUtils.toString(querys.get("endFreezeEndTime"));
			if (StringUtils.isNotBlank(endFreezeEndTime)) {
				sql += " and accountFreeze.freeze_end_time <= ?";
				Date d = DateUtils.getDateByStr(endFreezeEndTime.trim());
				params.add(d);
			}
		}
		return sql;
	}
	

	@Override
	public List<AccountFreeze> findAccountFreeze(String accountId) {

		if(StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户Id不能为空");
		}
	
		List<Object> params = new ArrayList<>();
		String sql = " select accountFreeze.*  from TB_B_ACCOUNT_FREEZE accountFreeze  where 1=1 "
		
					+ "   and accountFreeze.state=? "
					+ "   and accountFreeze.account_id=? ";
		
		// The enum is bound by its name, so the stored state column holds the constant name as
		// text.
		params.add(AccountState.FREEZE.name());
		params.add(accountId);

		return getListBySql(AccountFreeze.class, sql, params.toArray());
	}


	@Override
	@Transactional
	public void createAccountFreeze(AccountFreeze accountFreeze) {
		if (accountFreeze == null) {
			throw new GoaValidateException("参数属性不能为空！");
		}
		
		if (accountFreeze.getAccount() == null) {
			throw new GoaValidateException("人员账号不能为空");
		}
		
		if (accountFreeze.getReasonType() == null) {
			throw new GoaValidateException("账号冻结类型不能为空");
		}
		
		if (accountFreeze.getIsForever() == null) {
			throw new GoaValidateException("账户是否长期冻结不能为空");
		}
		
		// Once the null check above has passed, the Boolean can be unboxed safely. A timed freeze
		// needs a start date, and when an end date is also given the start may not be later than
		// it, though the two may be equal.
		if (!accountFreeze.getIsForever()) {
			if (accountFreeze.getFreezeStartTime() == null) {
				throw new GoaValidateException("冻结开始日期不能为空");
			} 
			
			if (accountFreeze.getFreezeStartTime() == null) {
				throw new GoaValidateException("冻结截止日期不能为空");
			} 
			
			if (accountFreeze.getFreezeEndTime() != null
					&& accountFreeze.getFreezeStartTime().getTime() > accountFreeze.getFreezeEndTime().getTime()) {
				throw new GoaValidateException("冻结开始日期不能晚于截止日期");
			}
		} else {
			// A permanent freeze must carry a state, and WRITTENOFF is rejected.
			if (accountFreeze.getState() == null) {
				throw new GoaValidateException("状态不能为空");
			} 
			
			if (accountFreeze.getState() == AccountState.WRITTENOFF) {
				throw new GoaValidateException("状态不存在");
			}
		}
		
		// Creation is refused if the account already has a record in the FREEZE state. The error
		// names the account of the first record found.
		List<AccountFreeze> accountFreezeOldList = findAccountFreeze(accountFreeze.getAccount().getId());
		
		if (accountFreezeOldList != null &&  accountFreezeOldList.size() > 0) {
			throw new GoaSystemException("账号["+accountFreezeOldList.get(0).getAccount().getAccountName()+"]已经冻结");
		}
		
		// The start defaults to now; only a permanent freeze can arrive here without one, because
		// a timed freeze was required to have it.
		if (accountFreeze.getFreezeStartTime() == null) {
			accountFreeze.setFreezeStartTime(new Date());
		}
		
		save(accountFreeze);
		LogUtils.info(accountFreeze.getAccount().getId()+"账号被冻结");

	}


	@Override
	@Transactional
	public void updateAccountFreeze(AccountFreeze accountFreeze) {
		if (accountFreeze == null) {
			throw new GoaValidateException("参数属性不能为空！");
		}
		
		if (accountFreeze.getAccount() == null) {
			throw new GoaValidateException("人员账号不能为空");
		}
		
		if (accountFreeze.getReasonType() == null) {
			throw new GoaValidateException("账号冻结类型不能为空");
		}

		if (accountFreeze.getIsForever() == null) {
			throw new GoaValidateException("账户是否长期冻结不能为空");
		}

		// Applies the same validation as createAccountFreeze, but here it checks the incoming
		// values rather than the stored ones.
		if (!accountFreeze.getIsForever()) {
			if (accountFreeze.getFreezeStartTime() == null) {
				throw new GoaValidateException("冻结开始日期不能为空");
			} 
			
			if (accountFreeze.getFreezeStartTime() == null) {
				throw new GoaValidateException("冻结截止日期不能为空");
			} 
			
			if (accountFreeze.getFreezeEndTime() != null
					&& accountFreeze.getFreezeStartTime().getTime() > accountFreeze.getFreezeEndTime().getTime()) {
				throw new GoaValidateException("冻结开始日期不能晚于截止日期");
			}
		} else {
			if (accountFreeze.getState() == null) {
				throw new GoaValidateException("状态不能为空");
			} 
			
			if (accountFreeze.getState() == AccountState.WRITTENOFF) {
				throw new GoaValidateException("状态不存在");
			}
		}
		
		// If the account has no record in the FREEZE state, nothing is changed and no error is
		// raised.
		List<AccountFreeze> accountFreezeUpList = findAccountFreeze(accountFreeze.getAccount().getId());
		
		if (accountFreezeUpList != null &&  accountFreezeUpList.size() > 0) {
			
			for (AccountFreeze accountFreezeUp : accountFreezeUpList) {
				accountFreezeUp.setReasonType(accountFreeze.getReasonType());
				accountFreezeUp.setReason(accountFreeze.getReason());
				
				// Start time and state are overwritten only when supplied, whereas the end time is
				// always copied, so passing a null end time clears it.
				if (accountFreeze.getFreezeStartTime() != null) {
					accountFreezeUp.setFreezeStartTime(accountFreeze.getFreezeStartTime());
				}
					
				accountFreezeUp.setFreezeEndTime(accountFreeze.getFreezeEndTime());
				accountFreezeUp.setIsForever(accountFreeze.getIsForever());
				if (accountFreeze.getState() != null) {
					accountFreezeUp.setState(accountFreeze.getState());
				}
				
				accountFreezeUp.setEditAccount(CurrentUserUtil.currentUsername());
				accountFreezeUp.setEditTime(new Date());
				
				// The log message stays empty for any state other than FREEZE or NORMAL, including
				// a null state.
				String message = "";
				
				if (accountFreeze.getState() == AccountState.FREEZE) {
					message = "更新" + accountFreezeUp.getAccount().getAccountName() + "账号冻结信息";
				} else if (accountFreeze.getState() == AccountState.NORMAL) {
					message = accountFreezeUp.getAccount().getAccountName() + "账号解冻";
				}
				
				// Each modified record is merged separately inside the method's transaction, and
				// the edit account and edit time are stamped on it first.
				getEntityManager().merge(accountFreezeUp);
				LogUtils.info(message);
			}
		}
	}

	@Override
	@Transactional
	public void accountUnFreeze(AccountFreeze accountFreeze) {
		if (accountFreeze == null) {
			throw new GoaValidateException("参数属性不能为空！");
		}
		
		if (accountFreeze.getAccount() == null) {
			throw new GoaValidateException("人员账号不能为空");
		}
		
		// Only the target state is validated, and any state other than WRITTENOFF is accepted.
		if (accountFreeze.getState() == null) {
			throw new GoaValidateException("状态不能为空");
		} 

		if (accountFreeze.getState() == AccountState.WRITTENOFF) {
			throw new GoaValidateException("状态不存在");
		}
		
		List<AccountFreeze> accountFreezeUpList = findAccountFreeze(accountFreeze.getAccount().getId());
		
		if (accountFreezeUpList != null &&  accountFreezeUpList.size() > 0) {
			for (AccountFreeze accountFreezeUp : accountFreezeUpList) {
				// Setting the state to NORMAL, for example, takes these records out of FREEZE, so
				// findAccountFreeze stops returning them and a later createAccountFreeze for the
				// account is allowed.
				accountFreezeUp.setState(accountFreeze.getState());	

				accountFreezeUp.setEditAccount(CurrentUserUtil.currentUsername());
				accountFreezeUp.setEditTime(new Date());

				String message = "";

				if (accountFreeze.getState().equals(AccountState.FREEZE)) {
					// Unlike updateAccountFreeze, these messages use the account id taken from the
					// argument rather than the account name.
					message = "更新" + accountFreeze.getAccount().getId() + "账号冻结信息";
				} else if (accountFreeze.getState().equals(AccountState.NORMAL)) {
					message = accountFreeze.getAccount().getId() + "账号解冻";
				}

				getEntityManager().merge(accountFreezeUp);
				LogUtils.info(message);
			}
		}
		
	}

	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		// A null or empty array is rejected. Otherwise each id is deleted and logged one by one
		// within a single transaction.
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				deleteByKey(AccountFreeze.class, new String[] { id });
				LogUtils.infoTag(LogUtils.UPDATE, "删除账户冻结信息 ID为："+id);
			}
		} else {
			throw new GoaValidateException("ID数组不能为空");
		}
		
	}
}
