package com.mirario.goa.account.repo.dameng;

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
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 账户Repository
 */
@Repository
public class AccountDamengRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private AccountFreezeRepository accountFreezeRepository;

	@Override
	@Deprecated
	public List<AccountXls> importBatchActivation(List<AccountXls> list) {
		// A null or empty list is rejected as a whole. Problems with individual rows are collected
		// and returned instead of being thrown.
		if (list == null || list.size() <= 0) {
			throw new GoaValidateException("账户Id不能为空");
		}
		List<AccountXls> errorList = new ArrayList<AccountXls>();
		for(AccountXls xls : list){
			try{
				if(xls == null || StringUtils.isBlank(xls.getAccountName())){
					throw new GoaValidateException("账号不能为空");
				}
				Account account = findByAccountName(xls.getAccountName());
				if(account == null){
					throw new GoaValidateException("账号不存在");
				}
				editActivation(account, true);
			}catch (GoaBaseException e) {
				if(StringUtils.isBlank(xls.getErrorMsg())){
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			}
		}
		return errorList;
	}

    @Override
    @Transactional
	public boolean editAccountExpiryDate(String id, Date accountExpiryDate) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}
		// findByKey's result is used without a null check.
		Account account = findByKey(Account.class, id);
		// "长期有效" stands for a null expiry date in the log text on both sides of the change.
		String oldDate = "长期有效";
		if(account.getAccountExpiryDate() != null){
			oldDate = DateUtils.getShortDateStr(account.getAccountExpiryDate());
		}
		String newDate = "长期有效";
		if(accountExpiryDate != null){
			newDate = DateUtils.getShortDateStr(accountExpiryDate);
		}
		account.setAccountExpiryDate(accountExpiryDate);
		account.setEditAccount(CurrentUserUtil.currentUsername());
		account.setEditTime(new Date());

		// The updated account is serialized into the event after the merge, so listeners see the
		// new expiry date.
		getEntityManager().merge(account);

		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));

		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账号" + account.getAccountName() + "有效期【"
				+ oldDate + "】---->【" + newDate + "】"));
		return true;
	}

    @Override
    @Transactional
	public void editBatchAccountExpiryDate(List<String> ids, Date accountExpiryDate) {
		if (ids == null || ids.size() <= 0) {
			throw new GoaValidateException("账户Id不能为空");
		}
		for(String id : ids){
			// Each id runs through the single-item method, inside this method's transaction. This
			// publishes one update event and one log event per account.
			editAccountExpiryDate(id, accountExpiryDate);
		}
	}

	@Override
	@Deprecated
	public List<AccountXls> importBatchAccountExpiryDate(List<AccountXls> list, Date accountExpiryDate) {
		if (list == null || list.size() <= 0) {
			throw new GoaValidateException("excel信息不能为空");
		}

		List<AccountXls> errorList = new ArrayList<AccountXls>();
		for(AccountXls xls : list){
			try{
				if(xls == null || StringUtils.isBlank(xls.getAccountName())){
					throw new GoaValidateException("账号不能为空");
				}
				Account account = findByAccountName(xls.getAccountName());
				if(account == null){
					throw new GoaValidateException("账号不存在");
				}
				editAccountExpiryDate(account.getId(), accountExpiryDate);
			}catch (GoaBaseException e) {
				if(StringUtils.isBlank(xls.getErrorMsg())){
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			}
		}
		return errorList;
	}

    @Override
    @Transactional
	public boolean delete(String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}
		Account account = findByKey(Account.class, id);
		// Accounts that come from the data center cannot be deleted through this path. deleteByKey
		// below skips this check.
		if(account.getIsDataCenter()){
			throw new GoaSystemException("该账户信息来源数据中心不可修改！");
		}
		delete(account);
		return true;
	}

    @Override
    @Transactional
	public boolean deleteByKey(String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}

		Account account = findByKey(Account.class, id);

		this.delete(account);
		return true;
	}

    @Override
    @Transactional
	public void deleteByKeys(String[] ids) {
		if(ids==null||ids.length<=0){
			throw new GoaValidateException("ID数组不能为空");
		}
		List<Account> accounts = getDataListByKeys(Account.class, ids);
		// An empty lookup result is an error. Ids that are not found are otherwise ignored.
		if(accounts == null || accounts.size() <= 0) {
			throw new GoaSystemException("查询不到数据");
		}
		// The data-center check runs inside the loop. If a data-center account comes after others,
		// those earlier accounts have already been deleted in this transaction when the exception
		// is thrown.
		for(Account account : accounts) {
			if (account.getIsDataCenter()) {
				throw new GoaSystemException("该账户信息来源数据中心不可修改！");
			}
			this.delete(account);
		}
	}

	/**
	 * Freeze records are removed before the account row, and the user is removed after it. Deleted
	 * and system-log events are published only once all of these steps have run.
	 */
	private void delete(Account account) {
		List<Account> accounts= null;
		// The user's account list is read before the delete. A size of 1 therefore means this
		// account was the user's only one.
		if(account.getUser() != null ) {
			String userId = account.getUser().getId();
			accounts =  listAccount(userId);
		}

		Map<String,Object> querys = new HashMap<String, Object>();
		querys.put("accountId", account.getId());
		List<Map> accountFreezeList = accountFreezeRepository.getAccountFreezeList(querys);
		if(accountFreezeList.size() > 0){
			for(Map map : accountFreezeList){
				String accountFreezeId =String.valueOf(map.get("id"));
				accountFreezeRepository.deleteByKey(AccountFreeze.class, accountFreezeId);
			}
		}

		// The operator name is read before the delete so the log entry records who performed it.
		String opUsername = CurrentUserUtil.currentUsername();
		super.deleteByKey(Account.class, account.getId());

		// 用户仅剩这一个账户时，连同用户一起删除
		if(accounts != null&&accounts.size() ==1){
			String userId = account.getUser().getId();
			userRepository.deleteByKey(User.class, userId);
		}

		applicationEventPublisher.publishEvent(new AccountDeletedEvent(account.getId(), JSONObject.toJSONString(account)));

		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("删除账户:" + account.getAccountName() + ", "
				+ "操作用户:" + opUsername));
	}

	/**
	 * 获取组织机构用户数统计
	 */
	@Override
	public List<Map> statOrganizationAccountCountInGroup(String groupId) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select  account.organization_id as \"organizationId\" , count(*) AS \"userCount\""
				+ "  from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "
				+ " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
				+ " where 1=1 ";
		sql += " and grp.id =? ";
		sql += " group by account.organization_id ";
		// groupId must not be null, since trim is called on it.
		params.add(groupId.trim());
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getList(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " +
				"DISTINCT  account.ACCOUNT_NAME \"accountName\" " +
				" FROM " +
				" TB_B_ACCOUNT account " +
				" LEFT JOIN TB_B_IDENTITY_TYPE accountIdentity ON account.IDENTITY_TYPE_ID = accountIdentity.id " +
				" LEFT JOIN TB_B_ORGANIZATION accountOrganization ON account.organization_id = accountOrganization.id " +
				" LEFT JOIN TB_B_DICTIONARY userGender ON account.gender_id = userGender.id " +
				"WHERE " +
				" 1 = 1 ";


		// 根据账户过期时间筛选
		Integer accountExpiryRemainTime = MapBeanUtils.getInteger(querys, "accountExpiryRemainTime");
		// 根据账户过滤合法年龄段
		Integer minAge = MapBeanUtils.getInteger(querys, "minAge");
		Integer maxAge = MapBeanUtils.getInteger(querys, "maxAge");
		//显示未登录账号
		String[] noLoginAccountNames = MapBeanUtils.getStringValues(querys, "noLoginAccountNames");
		// Only one of these filters is applied: the expiry filter if present, otherwise the age
		// range, otherwise the not-logged-in names. Age applies only when both minAge and maxAge
		// are given.
		if(accountExpiryRemainTime != null) {
			// -1 selects accounts that have already expired and 0 selects those with no expiry
			// date. Any other value N selects accounts that expire after now but within N days.
			if(accountExpiryRemainTime == -1) {
				sql += " AND account.ACCOUNT_EXPIRY_DATE < SYSDATE ";
			} else if(accountExpiryRemainTime == 0) {
				sql += " AND account.ACCOUNT_EXPIRY_DATE IS NULL ";
			}  else {
				sql += " AND account.ACCOUNT_EXPIRY_DATE > SYSDATE AND account.ACCOUNT_EXPIRY_DATE <= ? ";
				Date date = DateUtils.addDay(new Date(), accountExpiryRemainTime);
				params.add(date);
			}
		} else if(minAge != null && maxAge != null) {
			// Age is the calendar-year difference plus one, and both bounds are inclusive. For
			// example, someone born in 2000 counts as 25 in 2024. A null birthday matches neither
			// bound.
			sql += " AND ( year(now())- year(account.BIRTHDAY) + 1 >= ? and year(now())- year(account.BIRTHDAY) + 1 <= ?) ";
			params.add(minAge);
			params.add(maxAge);
		} else if (noLoginAccountNames != null && noLoginAccountNames.length > 0) {
			List<String> listAccountNames = Arrays.asList(noLoginAccountNames);
			if (listAccountNames != null && listAccountNames.size() > 0) {
				sql += " and (1 = 1 ";
				int listSize = listAccountNames.size();
				int toIndex = 1000;
				// Each pass binds one sublist of at most 1000 names to a single "not in (?)"
				// placeholder. With 2500 names, the sublists cover 0-1000, 1000-2000 and
				// 2000-2500, because toIndex drops to 500 on the last pass. The pieces are joined
				// with "and", so an account is kept only if its name is in none of the sublists.
				for (int i = 0; i < listAccountNames.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String> splitList = listAccountNames.subList(i, i + toIndex);

					sql += " and account.ACCOUNT_NAME not in ( ? ) ";
					params.add(splitList);
				}

				sql += ")  ";
			}
		}

		String informationSql = "";

		String type = MapBeanUtils.getString(querys, "type");
		if (StringUtils.isBlank(type))
			type = "and";
		// type 直接拼入SQL，只允许 and / or
		if (!"and".equalsIgnoreCase(type) && !"or".equalsIgnoreCase(type))
			type = "and";

		// The result of toUpperCase is discarded, so type keeps the case it arrived with. Only
		// "and" or "or" in some case can reach the SQL.
		type.toUpperCase();

		String[] identityTypeNames = MapBeanUtils.getStringValues(querys, "identityTypeNames");
		if(identityTypeNames != null && identityTypeNames.length > 0){
			// type is placed before a condition only when informationSql already holds one, so the
			// first condition never starts with a connective.
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " accountIdentity.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(identityTypeNames));
		}

		String genderName = MapBeanUtils.getString(querys, "genderName");
		if(StringUtils.isNotBlank(genderName)){

			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " userGender.NAME = ? ";
			params.add(genderName);
		}

		String[] organizationNames = MapBeanUtils.getStringValues(querys, "organizationNames");
		if(organizationNames != null && organizationNames.length > 0) {
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " accountOrganization.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(organizationNames));
		}

		String[] accountStates = MapBeanUtils.getStringValues(querys, "accountStates");
		if(accountStates != null && accountStates.length > 0) {
			for(int i = 0; i < accountStates.length; i++){
				// Chinese state labels are mapped to the stored codes. Any other value is passed
				// through unchanged, so callers may also send the codes directly.
				if("正常".equals(accountStates[i])){
					accountStates[i] = "NORMAL";
				}else if("冻结".equals(accountStates[i])){
					accountStates[i] = "FREEZE";
				}else if("注销".equals(accountStates[i])){
					accountStates[i] = "WRITTENOFF";
				}
			}
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " account.STATE IN ( ? ) ";
			params.add(Lists.newArrayList(accountStates));
		}
		String[] groupNameAnds = MapBeanUtils.getStringValues(querys, "groupNameAnds");
		String[] groupNameOrs = MapBeanUtils.getStringValues(querys, "groupNameOrs");


		String groupSql =  "(SELECT " +
				"   accountGroup.ACCOUNT_ID " +
				"   FROM " +
				"   TB_B_ACCOUNT_GROUP accountGroup " +
				"   LEFT JOIN TB_B_GROUP group1 ON accountGroup.GROUP_ID = group1.ID " +
				"  WHERE 1 = 1 ";
		if(groupNameAnds != null && groupNameAnds.length > 0){
			// An account passes only if it belongs to at least as many of the named groups as
			// there are names, that is, to all of them. This relies on each account being linked
			// to a given group at most once.
			groupSql += " AND group1.NAME IN (?) GROUP BY accountGroup.ACCOUNT_ID HAVING count( accountGroup.ACCOUNT_ID ) >= ? )";
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN " + groupSql;
			params.add(Lists.newArrayList(groupNameAnds));
			params.add(groupNameAnds.length);
		} else if(groupNameOrs != null && groupNameOrs.length > 0) {
			groupSql += " AND group1.NAME IN (?) )";
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN " + groupSql;
			params.add(Lists.newArrayList(groupNameOrs));
		}

		if (StringUtils.isNotBlank(informationSql)) {
			// All the information conditions are wrapped in one pair of parentheses. This way an
			// "or" type cannot escape past the outer AND filters.
			sql += "AND ( " + informationSql + " )";
		}
		return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}


	//---------------------------------------------统计区块---------------------------------------------------
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByState() {
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " +
				" CASE a.STATE " +
				"WHEN ('NORMAL') THEN '正常' " +
				"WHEN 'FREEZE' THEN '冻结' " +
				"WHEN 'WRITTENOFF' THEN '注销' " +
				"ELSE '' " +
				"END \"stat\", " +
				" count( 1 ) \"num\" " +
				"FROM " +
				" TB_B_ACCOUNT a " +
				"WHERE " +
				"1 = 1 " +
				"GROUP BY " +
				"a.STATE " +
				"ORDER BY \"num\" DESC";

		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByLocked() {
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " +
				" CASE a.ACCOUNT_LOCKED " +
				"WHEN 1 THEN '锁定' " +
				"ELSE '未锁定' " +
				"END \"stat\", " +
				" count( 1 ) \"num\" " +
				"FROM " +
				" TB_B_ACCOUNT a " +
				"WHERE " +
				"1 = 1 " +
				"GROUP BY " +
				"a.ACCOUNT_LOCKED " +
				"ORDER BY \"num\" DESC";

		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByActivation() {
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " +
				" CASE a.ACTIVATION " +
				"WHEN 0 THEN '未激活' " +
				"WHEN 1 THEN '激活' " +
				"ELSE '' " +
				"END \"stat\", " +
				" count( 1 ) \"num\" " +
				"FROM " +
				" TB_B_ACCOUNT a " +
				"WHERE " +
				"1 = 1 " +
				"GROUP BY " +
				"a.ACTIVATION " +
				"ORDER BY \"num\" DESC";

		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByOrganization(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " +
				" o.NAME \"stat\", " +
				" tmp.num \"num\" " +
				"FROM " +
				" ( SELECT a.ORGANIZATION_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.ORGANIZATION_ID is not null GROUP BY a.ORGANIZATION_ID ) tmp, " +
				" TB_B_ORGANIZATION o " +
				"WHERE " +
				"1 = 1 " +
				"AND tmp.stat = o.ID ";
		String[] organizationId = MapBeanUtils.getStringValues(querys, "organizationId");
		// Only null skips the filter. An empty array still adds "in (?)" with an empty list.
		if(organizationId != null) {
			sql += " AND o.ID in (?)";
			params.add(Lists.newArrayList(organizationId));
		}
		sql += "ORDER BY \"num\" DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByIdentityType(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " +
				" it.NAME \"stat\", " +
				" tmp.num \"num\" " +
				"FROM " +
				" ( SELECT a.IDENTITY_TYPE_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.IDENTITY_TYPE_ID is not null GROUP BY a.IDENTITY_TYPE_ID ) tmp, " +
				" TB_B_IDENTITY_TYPE it " +
				"WHERE " +
				"1 = 1 " +
				"AND tmp.stat = it.ID ";
		String[] identityTypeId = MapBeanUtils.getStringValues(querys, "identityTypeId");
		if(identityTypeId != null) {
			sql += " AND it.ID in (?)";
			params.add(Lists.newArrayList(identityTypeId));
		}
		sql += "ORDER BY \"num\" DESC";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByAccountExpiryDate() {
		List<Object> params = new ArrayList<Object>();
		// "day" counts calendar days from today, plus one. An account expiring today gets 1 and
		// one expiring tomorrow gets 2. Accounts that expired before today are excluded.
		String sql = "SELECT " +
				" a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1 \"day\", " +
				" count( 1 ) \"num\" " +
				"FROM " +
				" TB_B_ACCOUNT a " +
				" WHERE " +
				"1 = 1 " +
				"AND ACCOUNT_EXPIRY_DATE IS NOT NULL " +
				" AND ACCOUNT_EXPIRY_DATE >= TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) " +
				"GROUP BY " +
				"(a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1) ";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	public List<Account> getAccountList(Map<String, Object> querys){
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT a.*  " +
				" FROM " +
				" TB_B_ACCOUNT a " +
				" where 1=1 ";
		if(querys!=null){
			String ids = MapBeanUtils.getString(querys, "ids");
			if(StringUtils.isNotBlank(ids)){
				// ids is a comma-separated string. Blank pieces are kept as ids and are not
				// trimmed.
				List<String> idList = Arrays.asList(ids.split(","));

				sql += " and (1 = 0 ";
				int listSize=idList.size();
				int toIndex=1000;
				// The ids are split into sublists of at most 1000, one bound list per "in (?)".
				// They are joined with "or" after "1 = 0", so a row matches if its id is in any
				// sublist. With 2300 ids, the sublists hold 1000, 1000 and 300.
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000>listSize) { //最后不足1000条时，splitList只取剩余的条数
						toIndex = listSize - i;
					}
					List<String> splitList = idList.subList(i, i + toIndex);
					sql += " or a.id in (?) ";
					params.add(splitList);
				}
				sql += ")  ";
			}
		}

		sql += " ORDER BY a.ADD_TIME desc ";

		// This goes through getListByQl rather than getListBySql, with plain SQL text that selects
		// a.*.
		return this.getListByQl(Account.class, sql, params.toArray());
	}
}
