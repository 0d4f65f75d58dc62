package com.mirario.goa.account.repo.kingbase;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.event.AccountStateChangeEvent;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.event.AccountInsertedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.service.UserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Account persistence for Kingbase. Every write publishes events: a system-log event, plus an
 * insert or update event that carries the account as JSON.
 */
@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {
    
    private static final String SQL_ORDERBY = " ORDER BY ";

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	@Autowired
	private OrganizationRepository organizationRepository;
	
	@Autowired
	private UserService userService;
	
	/**
	 * 排序
	 */
	private String getOrdersSql(LinkedHashMap<String, Boolean> orders, String sql) {
		if(orders != null && !orders.isEmpty()) {
			sql += SQL_ORDERBY;
			
			for(String field: orders.keySet()) {
				if(!sql.endsWith(SQL_ORDERBY)) {
					sql += ",";
				}
				sql += " " + field + " " + (orders.get(field)?"ASC":"DESC");
			}
			return sql;
		}else {
			return sql;
		}
	}

	@Override
	@Transactional
	public void createAccount(Account account) {
		if(account==null){
			throw new GoaValidateException("参数属性不能为空");
		}
		if(StringUtils.isBlank(account.getAccountName())){
			throw new GoaValidateException("账号不能为空");
		}
		if(account.getUser()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】用户信息不能为空");
		}
		if(account.getIdentityType()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】身份类型不能为空");
		}
		if(account.getOrganization()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】所属组织机构不能为空");
		}
		if(account.getActivation()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】是否激活不能为空");
		}
		if(account.getState()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】状态不能为空");
		}
		// The organization is looked up by id, and an account referring to a missing organization
		// is refused.
		Organization organization = organizationRepository.find(Organization.class, account.getOrganization().getId());
		if(organization==null){
			throw new GoaSystemException("账号【"+account.getAccountName()+"】所属组织机构不存在");
		}
		// A missing data-center flag defaults to false, so the saved row always has a value.
		if(account.getIsDataCenter()==null) {
			account.setIsDataCenter(false);
		}
		account.setAccountName(account.getAccountName().trim());
		if(StringUtils.isBlank(account.getBirthday())) {
			String certificateNumber = account.getCertificateNumberRaw() ;
			if(certificateNumber.length()==18) {
				// For an 18-character certificate number, characters 6 to 13 become the birthday.
				// For example, "110101199003071234" gives "19900307". Any other length leaves the
				// birthday blank.
				account.setBirthday(certificateNumber.substring(6, 14));
			}
		}
		save(account);
		// The events are published after save so the inserted event carries the account's id.
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账户"+account.getAccountName()));
        applicationEventPublisher.publishEvent(new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));
	}

	@Override
	@Transactional
	public void updateAccount(Account account) {
		if(account==null){
			throw new GoaValidateException("参数属性不能为空");
		}
		if(StringUtils.isBlank(account.getAccountName())){
			throw new GoaValidateException("账号不能为空");
		}
		if(account.getUser()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】用户ID不能为空");
		}
		if(account.getIdentityType()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】身份类型不能为空");
		}
		if(account.getOrganization()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】所属组织机构不能为空");
		}
		if(account.getActivation()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】是否激活不能为空");
		}
		if(account.getState()==null){
			throw new GoaValidateException("账号【"+account.getAccountName()+"】状态不能为空");
		}
		// The stored account is loaded and changed field by field. Fields not copied below keep
		// their stored values.
		Account accountUp = findByKey(Account.class, account.getId());
		if(accountUp==null) {
			throw new GoaSystemException("账号【"+account.getAccountName()+"】不存在");
		}
		Organization organization = accountUp.getOrganization();
		if(organization==null){
			throw new GoaSystemException("账号【"+account.getAccountName()+"】原所属组织机构不存在");
		}
		// This flag picks the branch: for data-center accounts only state, expiry date and
		// activation come from the input, while organization, identity type and the data-center
		// flag keep their stored values.
		boolean isDataCenter = account.getIsDataCenter() ;
		if(isDataCenter) {
			// 对于数据中心用户的更新，不要更新其组织机构、身份类型、是否是数据中心用户
			accountUp.setState(account.getState());	
			accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
			accountUp.setActivation(account.getActivation());
		}else {
			// For non-data-center accounts the new organization must exist; otherwise the update
			// stops before any field of the stored account is changed.
			Organization newOrganization = organizationRepository.find(Organization.class, account.getOrganization().getId());
			if(newOrganization == null) {
				throw new GoaSystemException("账号【"+account.getAccountName()+"】新所属组织机构不存在");
			}
			accountUp.setIdentityType(account.getIdentityType());
			accountUp.setOrganization(newOrganization);
			accountUp.setIsDataCenter(isDataCenter);
			
			accountUp.setActivation(account.getActivation());
			accountUp.setState(account.getState());
			accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
		}

		accountUp.setUser(account.getUser());
		accountUp.setUserUid(account.getUserUid());
		accountUp.setUserName(account.getUserName());
		accountUp.setGender(account.getGender());
		accountUp.setNation(account.getNation());
		accountUp.setCountry(account.getCountry());
		accountUp.setAddress(account.getAddress());
		accountUp.setPhoneNumber(account.getPhoneNumber());
		accountUp.setEmail(account.getEmail());
		
		// The editor and edit time are taken from the current login, not from the input.
		accountUp.setEditAccount(CurrentUserUtil.currentUsername());
		accountUp.setEditTime(new Date());
		// This trims the stored account name, not the incoming one. The input's account name is
		// never copied, so an update cannot rename the account.
		accountUp.setAccountName(accountUp.getAccountName().trim());
		accountUp.setBirthday(account.getBirthday());
		if(StringUtils.isBlank(accountUp.getBirthday())) {
			String certificateNumber = accountUp.getCertificateNumberRaw() ;
			if(certificateNumber.length()==18) {
				accountUp.setBirthday(certificateNumber.substring(6, 14));
			}
		}
		
		// The encrypted certificate column is rewritten from the stored certificate number on
		// every update.
		accountUp.setCertificateNumberEnc(accountUp.getCertificateNumber());
		
		// The lock flag is overwritten only when the caller supplies it, so a null leaves the
		// existing lock untouched.
		if(account.getAccountLocked() != null) {
            accountUp.setAccountLocked(account.getAccountLocked());
        }
		
		getEntityManager().merge(accountUp);
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账户"+account.getAccountName()+"属性"));
        applicationEventPublisher.publishEvent(new AccountUpdatedEvent(accountUp.getId(), JSONObject.toJSONString(accountUp)));
	}

	@Override
	@Transactional
	public boolean editState(String id, String state, String operationType) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}
        if(AccountState.valueOf(state) == null){
            throw new GoaValidateException("账户状态不能为空");
        }
		if(AccountState.valueOf(state) == null){
			throw new GoaValidateException("账户状态不存在");
		}
		Account account = findByKey(Account.class, id);
		if(account!=null) {
			// WRITTENOFF is terminal: once an account is written off, no state change is allowed.
			if ("WRITTENOFF".equals(account.getState().name())) {
                throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
            }
			// The old state is read before the new one is set, so AccountStateChangeEvent
			// listeners see the actual transition.
			String oldState = account.getState().name();
            account.setState(AccountState.valueOf(state));
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			// For NORMAL the log says the account was unfrozen; for any other state it uses that
			// state's display value.
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((state.equals(AccountState.NORMAL.name())?"解冻变为正常":AccountState.valueOf(state).getValue())+"账户"+account.getAccountName()));
			applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
			return true;
		}else {
			throw new GoaSystemException("查询不到对应的账户信息！");
		}
	}
	
	@Override
	@Transactional
	public boolean editStateAutoRefresh(String id, String state, String operationType) {
		if(StringUtils.isBlank(id)){
			return false;
		}
		if(AccountState.valueOf(state) == null){
			return false;
		}
		Account account = findByKey(Account.class, id);
		if(account!=null) {
			if ("WRITTENOFF".equals(account.getState().name())) {
				return false;
            }
			String oldState = account.getState().name();
            account.setState(AccountState.valueOf(state));
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((state.equals(AccountState.NORMAL.name())?"解冻变为正常":AccountState.valueOf(state).getValue())+"账户"+account.getAccountName()));
			applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
			return true;
		}else {
			return false;
		}
	}
	
	@Override
	@Transactional
	public boolean editState(Account account, String state, String operationType) {
		if(account==null) {
			throw new GoaValidateException("账户不能为空");
		}
        if(AccountState.valueOf(state) == null){
            throw new GoaValidateException("账户状态不能为空");
        }
		if(AccountState.valueOf(state) == null){
            throw new GoaValidateException("账户状态不存在");
		}
		// An inactive account may only be moved to WRITTENOFF; any other target state is rejected.
		if (account.getActivation() != true && !"WRITTENOFF".equals(state.trim().toUpperCase())) {
            throw new GoaSystemException("账号[" + account.getAccountName() + "]未激活，不可操作！");
        }
        if ("WRITTENOFF".equals(account.getState().name())) {
            throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
        }
        String oldState = account.getState().name();
		account.setState(AccountState.valueOf(state));
		
		account.setEditAccount(CurrentUserUtil.currentUsername());
		account.setEditTime(new Date());
		getEntityManager().merge(account);
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(AccountState.valueOf(state).getValue()+"账户"+account.getAccountName()));
		applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
		return true;
	}

	@Override
	@Transactional
	public void editStateBatch(List<String> ids, String state, String operationType) {
		if(ids!=null && ids.size()>0){
            if(AccountState.valueOf(state) == null){
                throw new GoaValidateException("账户状态不能为空");
            }
		    if(AccountState.valueOf(state) == null){
                throw new GoaValidateException("账户状态不存在");
            }
			// All ids run inside this one transaction. The first id that is missing or written off
			// throws, which stops the loop.
			for(String id:ids) {
				editState(id,state, operationType);
			}
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	@Override
	@Deprecated
	public List<AccountXls> importBatchStateBatch(List<AccountXls> list, String state) {
		if(list!=null && list.size()>0){
			List<AccountXls> errorList = new ArrayList<AccountXls>();
			for(AccountXls xls:list) {
				try {
					if(xls !=null && !StringUtils.isBlank(xls.getAccountName())){
						Account account = findByAccountName(xls.getAccountName());
						if (account != null) {
							editState(account, state, "MANUAL");
						} else {
							throw new GoaValidateException("账号不存在");
						}
					}else {
						throw new GoaValidateException("账号不能为空");
					}
				} catch (GoaBaseException e) {
					if(StringUtils.isBlank(xls.getErrorMsg())) {
						xls.setErrorMsg(e.getMessage());
						errorList.add(xls);
					}			
				}
			}
			return errorList ;
		}
		throw new GoaValidateException("账户Id不能为空");
	}

	@Override
	@Transactional
	public boolean editActivation(String id, Boolean activation) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}
		if(activation==null){
			throw new GoaValidateException("账户是否激活不能为空");
		}
		Account account = findByKey(Account.class, id);
		// A missing id yields a null account here, which editAccount rejects with "账户不能为空".
		return editActivation(account, activation);
	}
	
	@Override
	@Transactional
	public boolean activationAndUpdate(String id, UserModel userModel) {
		Account account = findByKey(Account.class, id );
		// Phone and email are copied from the linked user, so the user should be updated before
		// this is called. Accounts without a user are left unchanged, yet the method still returns
		// true.
		User user = account.getUser();
		if(user != null) {
			account.setPhoneNumber(user.getPhoneNumber());
			account.setEmail(user.getEmail());
			account.setActivation(userModel.getActivation());
			
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((userModel.getActivation()?"激活":"禁用")+"账户"+account.getAccountName()));
		}
		
		return true ;
	}
	
	@Override
	@Transactional
	public boolean activationAndUpdateBatch(String[] ids, UserModel userModel) {
		 // Several accounts can share one user. The set makes sure that user's password and
		 // completion status are updated only once, while every account is still refreshed
		 // afterwards.
		 Set<String> updateUserIds= new HashSet<String>();
		 for (String id : ids) {
			Account account = findByKey(Account.class, id );
			User user = account.getUser();
			if(user != null) {
				// 每个用户只更新一次
				if(!updateUserIds.contains(user.getId())){
				    userService.updateAndchangePassword(user, userModel);
					userService.updateCompleted(user.getId(), userModel.getCompleted()); 
					updateUserIds.add(user.getId());
				}
				// This runs after the user update so the account picks up the user's new phone
				// number and email.
				activationAndUpdate(id,userModel);
			}
		}
		return true ;
	}

	@Override
	@Transactional
	public boolean editActivationAndUpdatePassWord(String id, Boolean activation, String passWord) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("账户Id不能为空");
		}
		if(activation==null){
			throw new GoaValidateException("账户是否激活不能为空");
		}
		Account account = findByKey(Account.class, id);
		return editActivationAndUpdatePassWord(account, activation, passWord);
	}

	@Override
	@Transactional
	public boolean editActivation(Account account, Boolean activation) {
		if(account==null) {
			throw new GoaValidateException("账户不能为空");
		}
		if(activation==null){
			throw new GoaValidateException("账户是否激活不能为空");
		}
		account.setActivation(activation);
		account.setEditAccount(CurrentUserUtil.currentUsername());
		account.setEditTime(new Date());
		getEntityManager().merge(account);
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation?"激活":"禁用")+"账户"+account.getAccountName()));
		return true;
	}
	
	@Override
	@Transactional
	public boolean editActivationAndUpdatePassWord(Account account, Boolean activation, String passWord) {
		if(account==null) {
			throw new GoaValidateException("账户不能为空");
		}
		if(activation==null){
			throw new GoaValidateException("账户是否激活不能为空");
		}
		User user = account.getUser();
		// The password, activation and AccountUpdatedEvent apply only when a user is linked. The
		// log event below is published either way.
		if(user != null) {
			//修改密码
			userService.updatePassword(user.getId(), passWord);
			account.setActivation(activation);
			account.setEditAccount(CurrentUserUtil.currentUsername());
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		}
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation?"激活":"禁用")+"账户"+account.getAccountName()));
		return true;
	}

	@Override
	@Transactional
	public void editBatchActivation(List<String> ids, Boolean activation) {
		if(ids!=null && ids.size()>0){
			if(activation==null){
				throw new GoaValidateException("账户是否激活不能为空");
			}
			// Every id is handled in the same transaction, so one invalid id rolls back the whole
			// batch.
			for(String id:ids) {
				editActivation(id,activation);
			}
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	@Override
	@Transactional
	public void editBatchActivationAndUpdatePassWord(List<String> ids, Boolean activation, String passWord) {
		if(ids!=null && ids.size()>0){
			if(activation==null){
				throw new GoaValidateException("账户是否激活不能为空");
			}
			for(String id:ids) {
				editActivationAndUpdatePassWord(id,activation,passWord);
			}
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

}
