package com.mirario.goa.account.repo.oracle;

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
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Oracle-backed account repository. Every write stamps the editing user and time, merges, then
 * publishes update and system-log events so listeners see the saved state.
 */
@Repository
public class AccountOracleRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    @Autowired
    private OrganizationRepository organizationRepository;
    @Autowired
    private UserService userService;

	/**
	 * Appends an ORDER BY clause built from the map in insertion order, true meaning ASC. For
	 * {name=true, time=false} it adds " ORDER BY  name ASC, time DESC". Field names go into the
	 * SQL exactly as given. A null or empty map returns the SQL unchanged.
	 */
	private String getOrdersSql(LinkedHashMap<String, Boolean> orders, String sql) {
		if (null != orders && !orders.isEmpty()) {
            sql += " ORDER BY ";
            for (String field : orders.keySet()) {
                // The comma goes before every field except the first, which is detected by the
                // clause still ending with " ORDER BY ".
                if (!sql.endsWith(" ORDER BY ")) {
                    sql += ",";
                }
                sql += " " + field + " " + (orders.get(field) ? "ASC" : "DESC");
            }
        }
		return sql;
	}

	@Override
	@Transactional
	public void createAccount(Account account) {
		if (account != null) {
            if (StringUtils.isBlank(account.getAccountName())) {
                throw new GoaValidateException("账号不能为空");
            }
            if (account.getUser() == null) {
                throw new GoaValidateException("账号【" + account.getAccountName() + "】用户信息不能为空");
            }
            if (account.getIdentityType() == null) {
                throw new GoaValidateException("账号【" + account.getAccountName() + "】身份类型不能为空");
            }
            if (account.getOrganization() == null) {
                throw new GoaValidateException("账号【" + account.getAccountName() + "】所属组织机构不能为空");
            }
            if (account.getActivation() == null) {
                throw new GoaValidateException("账号【" + account.getAccountName() + "】是否激活不能为空");
            }
            if (account.getState() == null) {
                throw new GoaValidateException("账号【" + account.getAccountName() + "】状态不能为空");
            }
            // The organization must exist in storage, not just carry an id, or a
            // GoaSystemException is thrown.
            Organization organization = organizationRepository.find(Organization.class, account.getOrganization().getId());
            if (organization != null) {
                if (account.getIsDataCenter() == null) {
                    account.setIsDataCenter(Boolean.FALSE);
                }
                account.setAccountName(account.getAccountName().trim());
                if(StringUtils.isBlank(account.getBirthday())){
                    String certificateNumber = account.getCertificateNumberRaw();
                    // Only an 18-character certificate number is used, and characters 7 to 14 are
                    // taken as yyyyMMdd, e.g. "19900101". Any other length leaves the birthday
                    // blank.
                    if (certificateNumber != null && certificateNumber.length() == 18){
                        // 取证件号码第7至14位作为生日 仅限身份证生日编码
                        account.setBirthday(certificateNumber.substring(6, 14));
                    }
                }
                // The events are published after save so that account.getId() holds the id
                // assigned on save.
                save(account);
                applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账户" + account.getAccountName()));
                applicationEventPublisher.publishEvent(new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));
            } else {
                throw new GoaSystemException("账号【" + account.getAccountName() + "】所属组织机构不存在");
            }
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

	@Override
	@Transactional
	public void updateAccount(Account account) {
		if (account != null) {
            if (StringUtils.isBlank(account.getAccountName())) {
                throw new GoaValidateException("账号不能为空");
            }
			if (account.getUser() == null) {
				throw new GoaValidateException("账号【" + account.getAccountName() + "】用户ID不能为空");
			}
            if (account.getIdentityType() == null) {
                throw new GoaValidateException("账号【" + account.getAccountName() + "】身份类型不能为空");
            }
			if (account.getOrganization() == null) {
				throw new GoaValidateException("账号【" + account.getAccountName() + "】所属组织机构不能为空");
			}
            if (account.getActivation() == null) {
                throw new GoaValidateException("账号【" + account.getAccountName() + "】是否激活不能为空");
            }
            if (account.getState() == null) {
                throw new GoaValidateException("账号【" + account.getAccountName() + "】状态不能为空");
            }
			// The update is applied to the stored entity, not the incoming object, so fields not
			// copied below keep their stored values.
			Account accountUp = findByKey(Account.class, account.getId());
			if (accountUp != null) {
				Organization organization = accountUp.getOrganization();
				if (organization != null) {
                    // A null flag counts as false. Data-center accounts only take state, expiry
                    // date and activation here, and keep their stored identity type and
                    // organization.
                    boolean isDataCenter = Boolean.TRUE.equals(account.getIsDataCenter());
                    if(isDataCenter){
                        accountUp.setState(account.getState());
                        accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
                        accountUp.setActivation(account.getActivation());
                    }else{
                        // For other accounts the new organization must exist. Otherwise nothing is
                        // changed and a GoaSystemException is thrown.
                        Organization newOrganization = organizationRepository.find(Organization.class, account.getOrganization().getId());
                        if (newOrganization != null) {
                            accountUp.setIdentityType(account.getIdentityType());
                            accountUp.setOrganization(newOrganization);
                            accountUp.setIsDataCenter(isDataCenter);
                            accountUp.setActivation(account.getActivation());
                            accountUp.setState(account.getState());
                            accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
                        } else {
                            throw new GoaSystemException("账号【" + account.getAccountName() + "】新所属组织机构不存在");
                        }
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
					accountUp.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
					accountUp.setEditTime(new Date());
					// The account name is never taken from the input. Only the stored name is
					// trimmed.
					accountUp.setAccountName(accountUp.getAccountName().trim());
					// The input birthday overwrites the stored one first. Only if it is blank is
					// it derived again from the stored certificate number.
					accountUp.setBirthday(account.getBirthday());
					if(StringUtils.isBlank(accountUp.getBirthday())){
						String certificateNumber = accountUp.getCertificateNumberRaw();
						if (certificateNumber != null && certificateNumber.length() == 18){
							// 取证件号码第7至14位作为生日 仅限身份证生日编码
							accountUp.setBirthday(certificateNumber.substring(6, 14));
						}
					}
					// 更新证件号
					accountUp.setCertificateNumberEnc(accountUp.getCertificateNumber());
					// A null lock flag keeps the stored value, so callers may leave it out.
					if(account.getAccountLocked() != null) {
						accountUp.setAccountLocked(account.getAccountLocked());
					}
					getEntityManager().merge(accountUp);
					applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账户"+ account.getAccountName() + "属性"));
					applicationEventPublisher.publishEvent(new AccountUpdatedEvent(accountUp.getId(), JSONObject.toJSONString(accountUp)));
				} else {
					throw new GoaSystemException("账号【" + account.getAccountName() + "】原所属组织机构不存在");
				}
			} else {
				throw new GoaSystemException("账号【" + account.getAccountName() + "】不存在");
			}
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
	}

	/**
	 * Written-off accounts cannot change state and raise a GoaSystemException.
	 */
	@Override
	@Transactional
	public boolean editState(String id, String state, String operationType) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		if (AccountState.valueOf(state) == null) {
			throw new GoaValidateException("账户状态不能为空");
		}

		if (AccountState.valueOf(state) == null) {
			throw new GoaValidateException("账户状态不存在");
		}

		Account account = findByKey(Account.class, id);
		if (account != null) {
			// The written-off check runs before the state is overwritten, so a written-off account
			// can never be revived through this method.
			if("WRITTENOFF".equals(account.getState().name())) {
				throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
			}
			// The previous state is captured before setState so that AccountStateChangeEvent can
			// report the transition.
			String oldState = account.getState().name();
			account.setState(AccountState.valueOf(state));
			account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
			account.setEditTime(new Date());
			getEntityManager().merge(account);

			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			// NORMAL is logged as an unfreeze. Any other state uses its enum display value.
			String stateLog = (state.equals(AccountState.NORMAL.name())) ? "解冻变为正常" : AccountState.valueOf(state).getValue();
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(stateLog + "账户" +account.getAccountName()));
			applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
		} else {
			throw new GoaSystemException("查询不到对应的账户信息！");
		}
		return true;
	}

	/**
	 * Same as editState(id, …), but a blank id, a missing account or a written-off account returns
	 * false instead of throwing, so automatic refresh jobs can continue.
	 */
	@Override
	@Transactional
	public boolean editStateAutoRefresh(String id, String state, String operationType) {
		if (StringUtils.isBlank(id)) {
			return false;
		}
		if (AccountState.valueOf(state) == null) {
			return false;
		}

		Account account = findByKey(Account.class, id);
		if (account != null) {
			if("WRITTENOFF".equals(account.getState().name())) {
				return false;
			}
			String oldState = account.getState().name();
			account.setState(AccountState.valueOf(state));
			account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			String stateLog = (state.equals(AccountState.NORMAL.name())) ? "解冻变为正常" : AccountState.valueOf(state).getValue();
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(stateLog + "账户"+account.getAccountName()));
			applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Works on an account object the caller already holds. The object is merged, so it need not be
	 * managed.
	 */
	@Override
	@Transactional
	public boolean editState(Account account, String state, String operationType) {
		if (account == null) {
			throw new GoaValidateException("账户不能为空");
		}
		if (AccountState.valueOf(state) == null) {
			throw new GoaValidateException("账户状态不能为空");
		}

		if (AccountState.valueOf(state) == null) {
			throw new GoaValidateException("账户状态不存在");
		}
		//账号未激活的，和注销的账号不能操作
		if(!account.getActivation() && !"WRITTENOFF".equals(state.trim().toUpperCase())) {
			throw new GoaSystemException("账号[" + account.getAccountName() + "]未激活，不可操作！");
		}
		if("WRITTENOFF".equals(account.getState().name())) {
			throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
		}
		
		String oldState = account.getState().name();
		account.setState(AccountState.valueOf(state));
		account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
		account.setEditTime(new Date());
		getEntityManager().merge(account);

		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(AccountState.valueOf(state).getValue() + "账户" +account.getAccountName()));
		applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account, oldState, operationType));
		return true;
	}
	
	/**
	 * Delegates each id to editState inside one transaction. The first id that throws stops the
	 * loop for the rest of the list.
	 */
	@Override
	@Transactional
	public void editStateBatch(List<String> ids, String state, String operationType) {
		if (ids != null && ids.size() > 0) {
            if(AccountState.valueOf(state) == null){
                throw new GoaValidateException("账户状态不能为空");
            }
            if(AccountState.valueOf(state) == null){
                throw new GoaValidateException("账户状态不存在");
            }
            for(String id : ids) {
                editState(id, state, operationType);
            }
        } else {
            throw new GoaValidateException("账户Id不能为空");
        }
	}

	/**
	 * Unlike the batch above, a failing row does not stop the import. It is collected with its
	 * message and the loop moves on.
	 */
	@Override
	@Deprecated
	public List<AccountXls> importBatchStateBatch(List<AccountXls> accounts, String state) {
		if (accounts != null && accounts.size() > 0) {
			List<AccountXls> errorList = new ArrayList<AccountXls>();
			for(AccountXls account_ : accounts) {
				try{
					if(account_ != null && !StringUtils.isBlank(account_.getAccountName())) {
						Account account = findByAccountName(account_.getAccountName());
						if (account == null) {
							throw new GoaValidateException("账号不存在");
						}
						editState(account, state, "MANUAL");
					} else {
						throw new GoaValidateException("账号不能为空");
					}
				} catch(GoaBaseException e) {
					// A row that already carries an error message is not overwritten and not added
					// again to the returned list.
					if(StringUtils.isBlank(account_.getErrorMsg())){
						account_.setErrorMsg(e.getMessage());
						errorList.add(account_);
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
	public boolean editActivation(String id, Boolean activation) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		if (activation == null) {
			throw new GoaValidateException("账户是否激活不能为空");
		}
		Account account = findByKey(Account.class, id);
		return this.editActivation(account, activation);
	}
	
	/**
	 * Copies phone number and email from the linked user onto the account along with activation.
	 * Accounts without a user are left untouched, but the method still returns true.
	 */
	@Override
	@Transactional
	public boolean activationAndUpdate(String id, UserModel userModel) {
		
		Account account = findByKey(Account.class, id);
		User user = account.getUser();
		if (user != null) {
			// 修改完手机号和邮箱需要同步修改账号里的手机号和邮箱
			account.setPhoneNumber(user.getPhoneNumber());
			account.setEmail(user.getEmail());
			account.setActivation(userModel.getActivation());
			account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((userModel.getActivation() ? "激活" : "禁用") + "账户" +account.getAccountName()));
		}
		
		return true;
	}

	/**
	 * Several accounts may share one user. The set makes the user table update and the completed
	 * flag run once per user, while every account is still refreshed.
	 */
	@Override
	@Transactional
	public boolean activationAndUpdateBatch(String[] ids, UserModel userModel) {
		Set<String> updateUserIds = new HashSet<>();
		for (String id : ids) {
			Account account = findByKey(Account.class, id);
			User user = account.getUser();
			if (user != null) {
				// 防止重复修改用户表
				if(!updateUserIds.contains(user.getId())) {
					userService.updateAndchangePassword(user, userModel); // 修改user表
					userService.updateCompleted(user.getId(), userModel.getCompleted());
					updateUserIds.add(user.getId());
				}
				// Runs after the user update, so the account copies the user's new phone number
				// and email.
				activationAndUpdate(id, userModel);
			}
		}
		return true;
	}

	@Override
	@Transactional
	public boolean editActivationAndUpdatePassWord(String id, Boolean activation, String passWord) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		if (activation == null) {
			throw new GoaValidateException("账户是否激活不能为空");
		}
		Account account = findByKey(Account.class, id);
		return editActivationAndUpdatePassWord(account, activation, passWord);
	}
	
	/**
	 * The activation flag is written without checking state, so written-off accounts can be
	 * toggled here.
	 */
	@Override
	@Transactional
	public boolean editActivation(Account account, Boolean activation) {
		if (account == null) {
			throw new GoaValidateException("账户不能为空");
		}
		if (activation == null) {
			throw new GoaValidateException("账户是否激活不能为空");
		}
		account.setActivation(activation);
		account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
		account.setEditTime(new Date());
		getEntityManager().merge(account);
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation ? "激活" : "禁用") + "账户" +account.getAccountName()));
		return true;
	}

	@Override
	@Transactional
	public boolean editActivationAndUpdatePassWord(Account account, Boolean activation, String passWord) {
		if (account == null) {
			throw new GoaValidateException("账户不能为空");
		}
		if (activation == null) {
			throw new GoaValidateException("账户是否激活不能为空");
		}
		User user = account.getUser();
		if (user != null) {
			userService.updatePassword(user.getId(), passWord);
			account.setActivation(activation);
			account.setEditAccount(CurrentUserUtil.currentUsername()); // 获取当前用户账号
			account.setEditTime(new Date());
			getEntityManager().merge(account);
			applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		}
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation ? "激活" : "禁用") + "账户" +account.getAccountName()));
		return true;
	}

	/**
	 * The activation value is checked once before the loop. A blank id or a missing account in the
	 * list still throws inside editActivation and stops the loop at that point.
	 */
	@Override
	@Transactional
	public void editBatchActivation(List<String> ids, Boolean activation) {
		if (ids != null && ids.size() > 0) {
			if(activation == null){
				throw new GoaValidateException("账户是否激活不能为空");
			}
			for(String id : ids) {
				editActivation(id, activation);
			}
		} else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

}
