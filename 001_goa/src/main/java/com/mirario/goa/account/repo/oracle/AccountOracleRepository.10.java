package com.mirario.goa.account.repo.oracle;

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

@Repository
public class AccountOracleRepository extends GeneralAbstractRepository implements AccountRepository,InitializingBean {
	
	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private AccountFreezeRepository accountFreezeRepository;

	@Transactional
	@Override
	public void editBatchActivationAndUpdatePassWord(List<String> ids, Boolean activation, String passWord) {
		// The whole batch runs in one transaction. A failure on any id undoes the changes made for
		// the earlier ids.
		if (ids == null || ids.size() <= 0) throw new GoaValidateException("账户Id不能为空");
		if(activation == null) throw new GoaValidateException("账户是否激活不能为空");
		for (String id : ids) {
			this.editActivationAndUpdatePassWord(id, activation, passWord);
        }
	}
	
	@Deprecated
	@Override
	public List<AccountXls> importBatchActivation(List<AccountXls> list) {
		if (list == null || list.size() <= 0) throw new GoaValidateException("账户Id不能为空");
		List<AccountXls> errorList = new ArrayList<>();
		for(AccountXls xls : list){
			try {
				// A null row would make the catch block throw when it calls getErrorMsg.
				if(xls == null || StringUtils.isBlank(xls.getAccountName())) throw new GoaValidateException("账号不能为空");
				Account account = this.findByAccountName(xls.getAccountName());
				if(account == null){
					throw new GoaValidateException("账号不存在");
				}
				this.editActivation(account, true);
			} catch (GoaBaseException e) {
				// Each row records only its first error. A row that already has an error message
				// is left unchanged and is not added to the returned list.
				if(StringUtils.isBlank(xls.getErrorMsg())){
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			}
		}
		// Only failed rows are returned, so an empty list means every row succeeded.
		return errorList;
	}
	
	@Transactional
	@Override
	public boolean editAccountExpiryDate(String id, Date accountExpiryDate) {
		if(StringUtils.isBlank(id)) throw new GoaValidateException("账户Id不能为空"); 
		Account account = this.findByKey(Account.class, id);
		// A null expiry date means the account never expires, and the log shows it with this
		// label.
		String oldDate = "长期有效";
		if(account.getAccountExpiryDate() != null){
			oldDate = DateUtils.getShortDateStr(account.getAccountExpiryDate());
		}
		String newDate = "长期有效";
		if(accountExpiryDate != null){
			newDate = DateUtils.getShortDateStr(accountExpiryDate);
		}
		// A null accountExpiryDate is allowed; it clears the expiry date.
		account.setAccountExpiryDate(accountExpiryDate);
		account.setEditAccount(CurrentUserUtil.currentUsername());
		account.setEditTime(new Date());
		this.getEntityManager().merge(account);
		
		// The update and log events are published after the merge, so the snapshot includes the
		// new expiry date and editor.
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账号" + account.getAccountName() + "有效期【"+oldDate+"】---->【" + newDate + "】" ));
		return true;
	}
	
	@Transactional
	@Override
	public void editBatchAccountExpiryDate(List<String> ids, Date accountExpiryDate) {
		// The loop shares the outer transaction, so a single bad id rolls back every expiry change
		// in the batch.
		if (ids == null || ids.size() <= 0) throw new GoaValidateException("账户Id不能为空");
		for (String id : ids) {
			this.editAccountExpiryDate(id, accountExpiryDate);
        }
	}
	
	@Deprecated
	@Override
	public List<AccountXls> importBatchAccountExpiryDate(List<AccountXls> list, Date accountExpiryDate) {
		if (list == null || list.size() <= 0) throw new GoaValidateException("excel信息不能为空");
		List<AccountXls> errorList = new ArrayList<AccountXls>();
		for(AccountXls xls : list){
			try {
				if(xls == null || StringUtils.isBlank(xls.getAccountName())) throw new GoaValidateException("账号不能为空");
				Account account = this.findByAccountName(xls.getAccountName());
				if(account == null){
					throw new GoaValidateException("账号不存在");
				}
				// Each row is updated through the single-id method, so every row publishes its own
				// update and log events.
				this.editAccountExpiryDate(account.getId(), accountExpiryDate);
			} catch (GoaBaseException e) {
				if(StringUtils.isBlank(xls.getErrorMsg())){
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			}
		}
		return errorList;
	}
	
	@Transactional
	@Override
	public boolean delete(String id) {
		if(StringUtils.isBlank(id)) throw new GoaValidateException("账户Id不能为空");
		Account account = this.findByKey(Account.class, id);
		// Accounts that came from the data center cannot be deleted through this method.
		// deleteByKey skips this check.
		if(account.getIsDataCenter()){
			throw new GoaSystemException("该账户信息来源数据中心不可修改！");
		}
		delete(account);
		return true;
	}

	@Override
	@Transactional
	public boolean deleteByKey(String id) {
		if(StringUtils.isBlank(id)) throw new GoaValidateException("账户Id不能为空");
		Account account = this.findByKey(Account.class, id);
		delete(account);
		return true;
	}
	
	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		if(ids != null && ids.length > 0){
			List<Account> accounts = this.getDataListByKeys(Account.class, ids);
			if(accounts != null && accounts.size() > 0){
				for(Account account : accounts){
					// One data-center account aborts the whole call inside the transaction, so no
					// account in the batch is deleted.
					if(account.getIsDataCenter()){
						throw new GoaSystemException("该账户信息来源数据中心不可修改！");
					}
					delete(account);
				}
			}else{
				// Ids that match no rows at all are treated as an error rather than a no-op.
				throw new GoaSystemException("查询不到数据");
			}
		}else{
			throw new GoaValidateException("ID数组不能为空");
		}
	}

	private void delete(Account account) {
		List<Account> accounts = null;
		if(account.getUser() != null){
			String userId = account.getUser().getId();
			// The sibling accounts are read before the delete, so the list still includes this
			// account.
			accounts = this.listAccount(userId);
		}
		Map<String, Object> querys = new HashMap<>();
		querys.put("accountId", account.getId());
		// Freeze records that reference the account are removed before the account itself.
		List<Map> accountFreezeList = accountFreezeRepository.getAccountFreezeList(querys);
		if(accountFreezeList.size() > 0){
			for(Map map : accountFreezeList){
				String accountFreezeId = String.valueOf(map.get("id"));
				accountFreezeRepository.deleteByKey(AccountFreeze.class, accountFreezeId);
			}
		}
		// The operator name is taken before the delete and used in the log message below.
		String opUsername = CurrentUserUtil.currentUsername();
		super.deleteByKey(Account.class, account.getId());
		//用户只有这一个账户时，对应的user数据也要删除
		if(accounts != null && accounts.size() == 1){
			String userId = account.getUser().getId();
			userRepository.deleteByKey(User.class, userId);
		}
		// The events carry a JSON snapshot of the account that was already loaded in memory,
		// because the row no longer exists at this point.
		applicationEventPublisher.publishEvent(new AccountDeletedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("删除账户:" + account.getAccountName() + ", 操作用户:" + opUsername));
	}
	
	@Override
    public List<Map> statOrganizationAccountCountInGroup(String groupId) {
		List<Object> params = new ArrayList<>();
		String sql = " select  account.organization_id as \"organizationId\" , count(*) AS \"userCount\" "
				+ " from TB_B_ACCOUNT account "
				+ " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id "
				+ " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id "
				+ " inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "
				+ " where 1=1 ";
		// Accounts are counted once for each matching link to the group, grouped by the account's
		// organization.
		sql += " and grp.id =? ";
		sql += " group by account.organization_id ";
		// groupId must not be null. It is trimmed before binding.
		params.add(groupId.trim());
		
        return this.getListBySql(Map.class, sql, params.toArray());
    }
	
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getList(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
        // Only distinct account names are returned, one per row, no matter how many joined rows
        // match.
        String sql = "SELECT DISTINCT  account.ACCOUNT_NAME \"accountName\"  FROM  TB_B_ACCOUNT account  LEFT JOIN TB_B_IDENTITY_TYPE accountIdentity ON account.IDENTITY_TYPE_ID = accountIdentity.id  LEFT JOIN TB_B_ORGANIZATION accountOrganization ON account.organization_id = accountOrganization.id  LEFT JOIN TB_B_DICTIONARY userGender ON account.gender_id = userGender.id WHERE  1 = 1 ";
        Integer accountExpiryRemainTime = MapBeanUtils.getInteger(querys, "accountExpiryRemainTime");
        //搜索条件--年龄区间
        Integer minAge = MapBeanUtils.getInteger(querys, "minAge");
        Integer maxAge = MapBeanUtils.getInteger(querys, "maxAge");
        //搜索条件--账号列表
		String[] noLoginAccountNames = MapBeanUtils.getStringValues(querys, "noLoginAccountNames");

        //-1为已过期，0为长期有效，其余为该天数内到期，null为全部
        if(accountExpiryRemainTime != null){
        	if(accountExpiryRemainTime == -1){
        		sql += " AND account.ACCOUNT_EXPIRY_DATE < SYSDATE ";
        	}else if(accountExpiryRemainTime == 0){
        		sql += " AND account.ACCOUNT_EXPIRY_DATE IS NULL ";
        	}else{
        		sql += " AND account.ACCOUNT_EXPIRY_DATE > SYSDATE AND account.ACCOUNT_EXPIRY_DATE <= ? ";
        		// Remaining days count from the current moment. For example, 7 finds accounts
        		// expiring after now and up to now plus 7 days.
        		Date date = DateUtils.addDay(new Date(), accountExpiryRemainTime);
        		params.add(date);
        	}
        }
        //搜索条件--年龄区间
		else if(minAge != null && maxAge != null){
			sql += " AND ( year(now())- year(account.BIRTHDAY) + 1 >= ? and year(now())- year(account.BIRTHDAY) + 1 <= ?) ";
			params.add(minAge);
			params.add(maxAge);
		}
		//搜索条件--账号列表，按每1000个一组拆分
		else if(noLoginAccountNames != null && noLoginAccountNames.length > 0) {
				List<String> listAccountNames = Arrays.asList(noLoginAccountNames);
				
				if (listAccountNames != null && listAccountNames.size()>0) {
					// The group opens with "1 = 1" and every slice adds an "and ... not in"
					// clause. An account therefore passes only if its name is in none of the
					// slices.
					sql += " and (1 = 1 ";
					
					int listSize = listAccountNames.size();
				    int toIndex = 1000;
				    // Oracle rejects IN lists of more than 1000 items, so the names are bound in
				    // slices of at most 1000. For example, 2500 names give the slices 0–999,
				    // 1000–1999 and 2000–2499; on the last pass toIndex drops to 500. Each slice
				    // is bound as one list parameter.
				    for (int i = 0; i < listAccountNames.size(); i += 1000) {
				        if (i + 1000 > listSize) {
				             toIndex = listSize - i;
				        }
				        List<String>  splitList = listAccountNames.subList(i, i+toIndex);
				        sql += " and account.ACCOUNT_NAME not in ( ? ) ";
						params.add(splitList);
				    }
				    
				    sql += ")  ";
				}
			}
        
        String informationSql = "";
        String type = MapBeanUtils.getString(querys, "type");
        if(StringUtils.isBlank(type)) type = "and";
        //type直接拼入SQL，只允许and或or
        if(!"and".equalsIgnoreCase(type) && !"or".equalsIgnoreCase(type)) type = "and";
        type.toUpperCase();
        //身份类型
        String[] identityTypeNames = MapBeanUtils.getStringValues(querys, "identityTypeNames");
		if(identityTypeNames != null && identityTypeNames.length > 0){
			// The connector is put in front of a condition only when an earlier condition already
			// exists. That way the combined clause never starts with AND or OR.
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " accountIdentity.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(identityTypeNames));
		}
		//性别
		String genderName = MapBeanUtils.getString(querys, "genderName");
		if(StringUtils.isNotBlank(genderName)){
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " userGender.NAME = ? ";
			params.add(genderName);
		}
		//组织机构
		String[] organizationNames = MapBeanUtils.getStringValues(querys, "organizationNames");
		if(organizationNames != null && organizationNames.length > 0){
			informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " accountOrganization.NAME IN ( ? ) ";
			params.add(Lists.newArrayList(organizationNames));
		}
		//账户状态
		String[] accountStates = MapBeanUtils.getStringValues(querys, "accountStates");
		if(accountStates != null && accountStates.length > 0){
			// Chinese state labels are turned into the stored codes. Values that are not one of
			// the three labels are passed through unchanged.
			for(int i=0; i<accountStates.length; i++) {
				if("正常".equals(accountStates[i])) {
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

		//组筛选，and或or
        //账户所属组
		String[] groupNameAnds = MapBeanUtils.getStringValues(querys, "groupNameAnds"); //and,必须属于所有组
		String[] groupNameOrs = MapBeanUtils.getStringValues(querys, "groupNameOrs"); //or，属于某一个即可                
        String groupSql = "(SELECT    accountGroup.ACCOUNT_ID    FROM    TB_B_ACCOUNT_GROUP accountGroup    LEFT JOIN TB_B_GROUP group1 ON accountGroup.GROUP_ID = group1.ID   WHERE 1 = 1 ";
        
        // The AND group filter takes precedence. The OR filter is used only when no AND names are
        // given.
        if(groupNameAnds != null && groupNameAnds.length>0){
       	 // The account ids are grouped, and the HAVING clause keeps an id only if it appears in at
       	 // least as many matched groups as names were given. With three names, an account must
       	 // belong to all three groups.
       	 groupSql += " AND group1.NAME IN (?) GROUP BY accountGroup.ACCOUNT_ID HAVING count( accountGroup.ACCOUNT_ID ) >= ? )";
       	 informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN " + groupSql;
       	 params.add(Lists.newArrayList(groupNameAnds));
            params.add(groupNameAnds.length);
        }else if (groupNameOrs != null && groupNameOrs.length>0) {
				// In OR mode, membership in any one of the named groups is enough.
				groupSql += " AND group1.NAME IN (?) )";
				informationSql += (StringUtils.isBlank(informationSql) ? "" : type) + " account.ID IN " + groupSql;
				params.add(Lists.newArrayList(groupNameOrs));
		}
        
		// All attribute filters are joined by the same connector and wrapped in one bracket. The
		// bracket keeps an OR among them from escaping the preceding AND conditions.
		if(StringUtils.isNotBlank(informationSql)){
	        sql += "AND ( " + informationSql + " )";
		}
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }


	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByState() {
		List<Object> params = new ArrayList<>();
		
		// A state outside the three known codes is shown with an empty label.
		String sql = "SELECT  CASE a.STATE WHEN ('NORMAL') THEN '正常' WHEN 'FREEZE' THEN '冻结' WHEN 'WRITTENOFF' THEN '注销' ELSE '' END \"stat\",  count( 1 ) \"num\" FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.STATE ORDER BY \"num\" DESC";
		
		return getListBySql(Map.class, sql, params.toArray());
	}


	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByLocked() {
		List<Object> params = new ArrayList<>();
		
		// Any value other than 1, including null, counts as not locked.
		String sql = "SELECT  CASE a.ACCOUNT_LOCKED WHEN 1 THEN '锁定' ELSE '未锁定' END \"stat\",  count( 1 ) \"num\" FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACCOUNT_LOCKED ORDER BY \"num\" DESC";

		return getListBySql(Map.class, sql, params.toArray());
	}


	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByActivation() {
		List<Object> params = new ArrayList<>();
		
		String sql = "SELECT  CASE a.ACTIVATION WHEN 0 THEN '未激活' WHEN 1 THEN '激活' ELSE '' END \"stat\",  count( 1 ) \"num\" FROM  TB_B_ACCOUNT a WHERE 1 = 1 GROUP BY a.ACTIVATION ORDER BY \"num\" DESC";

		return getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByOrganization(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = "SELECT  o.NAME \"stat\",  tmp.num \"num\" FROM  ( SELECT a.ORGANIZATION_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.ORGANIZATION_ID is not null GROUP BY a.ORGANIZATION_ID ) tmp,  TB_B_ORGANIZATION o WHERE 1 = 1 AND tmp.stat = o.ID ";
		String[] organizationId = MapBeanUtils.getStringValues(querys, "organizationId");
		
		// The filter is added only when the key yields an array. Without it, every organization
		// that has accounts is listed.
		if (organizationId != null) {
			sql += " AND o.ID in (?)";
			params.add(Lists.newArrayList(organizationId));
		}
		
		sql += "ORDER BY \"num\" DESC";
		return getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByIdentityType(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = "SELECT  it.NAME \"stat\",  tmp.num \"num\" FROM  ( SELECT a.IDENTITY_TYPE_ID stat, count( 1 ) num FROM TB_B_ACCOUNT a WHERE a.IDENTITY_TYPE_ID is not null GROUP BY a.IDENTITY_TYPE_ID ) tmp,  TB_B_IDENTITY_TYPE it WHERE 1 = 1 AND tmp.stat = it.ID ";
		String[] identityTypeId = MapBeanUtils.getStringValues(querys, "identityTypeId");
		// The filter is added only when the key yields an array. Without it, every identity type
		// that has accounts is listed.
		if (identityTypeId != null) {
			sql += " AND it.ID in (?)";
			params.add(Lists.newArrayList(identityTypeId));
		}
		sql += "ORDER BY \"num\" DESC";
		
		return getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> statAccountByAccountExpiryDate() {
		List<Object> params = new ArrayList<>();
		
		//按距今天数统计未过期账户数
		String sql = "SELECT  a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1 \"day\",  count( 1 ) \"num\" FROM  TB_B_ACCOUNT a  WHERE 1 = 1 AND ACCOUNT_EXPIRY_DATE IS NOT NULL  AND ACCOUNT_EXPIRY_DATE >= TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) GROUP BY (a.ACCOUNT_EXPIRY_DATE - TO_DATE ( TO_CHAR(SYSDATE,'YYYY-MM-DD'), 'YYYY-MM-DD' ) + 1) ";
		return getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	public List<Account> getAccountList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
        String sql = "SELECT a.*   FROM  TB_B_ACCOUNT a  where 1=1 ";
		
		if(querys != null){
			String ids = MapBeanUtils.getString(querys, "ids");
			if(StringUtils.isNotBlank(ids)) {
				List<String> idList = Arrays.asList(ids.split(","));
				// This group opens with "1 = 0" and every slice adds an "or ... in" clause. A row
				// therefore matches if its id is in any slice, and the group matches nothing on
				// its own.
				sql += " and (1 = 0 ";
				
				//按每1000个一组拆分id
				int listSize = idList.size();
				int toIndex = 1000;
				// The ids come from one comma-separated string. They are split into slices of at
				// most 1000, so 1500 ids give one slice of 1000 and one of 500.
				for (int i = 0; i < idList.size(); i += 1000) {
					if (i + 1000 > listSize) {
						toIndex = listSize - i;
					}
					List<String>  splitList = idList.subList(i, i+toIndex);
					sql += " or a.id in (?) ";
					params.add(splitList);
				}
				
				sql += ")  ";
			}
		}
		
		// Newest accounts come first. A null or empty map returns all accounts.
		sql += " ORDER BY a.ADD_TIME desc ";
        
    	return this.getListByQl(Account.class, sql, params.toArray());
	}
}
