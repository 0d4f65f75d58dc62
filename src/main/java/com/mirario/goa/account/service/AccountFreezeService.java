/*
 * Validates freeze and unfreeze requests for a person's account and turns each request model into
 * an AccountFreeze entity that the repository creates, updates or unfreezes, each call in its own
 * transaction. Create and update share the same checks and the same conversion: properties are
 * copied, the date strings are cut to their day part and widened to whole days, and the account
 * id, reason type and state strings become an Account reference and enum values. Unfreeze checks
 * only the account id and state before copying.
 */
package com.mirario.goa.account.service;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.account.dto.AccountFreezeModel;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.enums.ReasonType;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AccountFreezeService {
	
	public AccountFreezeService(){ }
	
	/**
	 * The single persistence dependency; each of the three operations ends in exactly one call to
	 * it.
	 */
	@Autowired
	private AccountFreezeRepository accountFreezeRepository;
	
	/**
	 * 保存冻结对象 
	 * @param accountFreezeModel
	 */
	@Transactional
	public void createAccountFreeze(AccountFreezeModel accountFreezeModel) {
		// 校验
		if (accountFreezeModel != null) {
			// Checks run in a fixed order and stop at the first failure, each as a
			// GoaValidateException: account id, reason type, the forever flag, then the field that
			// flag demands.
			if (StringUtils.isBlank(accountFreezeModel.getAccountId())) {
				throw new GoaValidateException("人员账号不能为空");
			}
			if (StringUtils.isBlank(accountFreezeModel.getReasonType())) {
				throw new GoaValidateException("账号冻结类型不能为空");
			} else {
				if (ReasonType.valueOf(accountFreezeModel.getReasonType()) == null) {
					throw new GoaValidateException("账号冻结类型不存在");
				}
			}
			// The flag picks the required field: a timed freeze (false) needs a start time, a
			// permanent one (true) needs a state, and a state of WRITTENOFF is refused with the
			// same message as an unknown state.
			if (accountFreezeModel.getIsForever() == null) {
				throw new GoaValidateException("账户是否长期冻结不能为空");
			}else {
				if (!accountFreezeModel.getIsForever()) {
					if (accountFreezeModel.getFreezeStartTime() == null) {
						throw new GoaValidateException("冻结开始日期不能为空");
					}else {
						if (accountFreezeModel.getFreezeStartTime() == null) {

						}
					}
				} else {
					if (StringUtils.isBlank(accountFreezeModel.getState())) {
						throw new GoaValidateException("状态不能为空");
					} else {
						if (AccountState.valueOf(accountFreezeModel.getState()) == null || accountFreezeModel.getState().equals(AccountState.WRITTENOFF.name())) {
							throw new GoaValidateException("状态不存在");
						}
					}
				}
			}
			
			
			
		}else {
			throw new GoaValidateException("参数属性不能为空！");
		}
		
		// The copy runs first; the steps below then set the date, account, reason type and state
		// fields from the model's strings.
		AccountFreeze accountFreeze = new AccountFreeze();
		// 属性拷贝
		BeanUtils.copyProperties(accountFreezeModel, accountFreeze);
		String freezeStartTimeStr = accountFreezeModel.getFreezeStartTime();
		String freezeEndTimeStr = accountFreezeModel.getFreezeEndTime();
		// Only the first ten characters, the yyyy-MM-dd part, are kept, so a full timestamp string
		// is reduced to its day.
		if (freezeStartTimeStr != null && freezeStartTimeStr.length() > 10) {
			freezeStartTimeStr = freezeStartTimeStr.substring(0, 10);
		}
		if (freezeEndTimeStr != null && freezeEndTimeStr.length() > 10) {
			freezeEndTimeStr = freezeEndTimeStr.substring(0, 10);
		}
		// The start gets 00:00:00 and the end 23:59:59 appended, so the freeze covers both
		// boundary days in full; the same day given as start and end spans that whole day.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Date freezeStartTime;
		try {
			if (freezeStartTimeStr != null) {
			    freezeStartTime = sdf.parse(freezeStartTimeStr + " 00:00:00");
			    accountFreeze.setFreezeStartTime(freezeStartTime);
			}
			// A null end date skips parsing, so no end time is set here.
			if (freezeEndTimeStr != null) {
	            Date freezeEndTime = sdf.parse(freezeEndTimeStr + " 23:59:59");
	            accountFreeze.setFreezeEndTime(freezeEndTime);
			}
		} catch (ParseException e) {
			// A parse failure on either date becomes one GoaSystemException asking for yyyy-MM-dd
			// input.
			throw new GoaSystemException("日期格式不正确,请按照[yyyy-MM-dd]格式输入");
		}
		
		// The account is referenced by id only, through a new Account built from it.
		accountFreeze.setAccount(new Account(accountFreezeModel.getAccountId()));
		accountFreeze.setReasonType(ReasonType.valueOf(accountFreezeModel.getReasonType()));
		// State is optional for timed freezes, so it is converted only when present.
		if (StringUtils.isNotBlank(accountFreezeModel.getState())) {
			accountFreeze.setState(AccountState.valueOf(accountFreezeModel.getState()));
		}
		accountFreezeRepository.createAccountFreeze(accountFreeze);
	}
	
	
	/**
	 * 更新冻结对象
	 */
	@Transactional
	public void updateAccountFreeze(AccountFreezeModel accountFreezeModel) {
		// 校验
		if (accountFreezeModel != null) {
			// Same checks, in the same order and with the same messages, as createAccountFreeze.
			if (StringUtils.isBlank(accountFreezeModel.getAccountId())) {
				throw new GoaValidateException("人员账号不能为空");
			}
			if (StringUtils.isBlank(accountFreezeModel.getReasonType())) {
				throw new GoaValidateException("账号冻结类型不能为空");
			} else {
				if (ReasonType.valueOf(accountFreezeModel.getReasonType()) == null) {
					throw new GoaValidateException("账号冻结类型不存在");
				}
			}
			if (accountFreezeModel.getIsForever() == null) {
				throw new GoaValidateException("账户是否长期冻结不能为空");
			}else {
				if (!accountFreezeModel.getIsForever()) {
					if (accountFreezeModel.getFreezeStartTime() == null) {
						throw new GoaValidateException("冻结开始日期不能为空");
					}else {
						if (accountFreezeModel.getFreezeStartTime() == null) {

						}
					}
				} else {
					if (StringUtils.isBlank(accountFreezeModel.getState())) {
						throw new GoaValidateException("状态不能为空");
					} else {
						if (AccountState.valueOf(accountFreezeModel.getState()) == null || accountFreezeModel.getState().equals(AccountState.WRITTENOFF.name())) {
							throw new GoaValidateException("状态不存在");
						}
					}
				}
			}
			
			
			
		}else {
			throw new GoaValidateException("参数属性不能为空！");
		}
		
		// Conversion matches createAccountFreeze step for step; only the repository call at the
		// end differs.
		AccountFreeze accountFreeze = new AccountFreeze();
		// 属性拷贝
		BeanUtils.copyProperties(accountFreezeModel, accountFreeze);
		String freezeStartTimeStr = accountFreezeModel.getFreezeStartTime();
		String freezeEndTimeStr = accountFreezeModel.getFreezeEndTime();
		if (freezeStartTimeStr != null && freezeStartTimeStr.length() > 10) {
			freezeStartTimeStr = freezeStartTimeStr.substring(0, 10);
		}
		if (freezeEndTimeStr != null && freezeEndTimeStr.length() > 10) {
			freezeEndTimeStr = freezeEndTimeStr.substring(0, 10);
		}
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Date freezeStartTime;
		try {
			if (freezeStartTimeStr != null) {
			    freezeStartTime = sdf.parse(freezeStartTimeStr + " 00:00:00");
			    accountFreeze.setFreezeStartTime(freezeStartTime);
			}
			if (freezeEndTimeStr != null) {
	            Date freezeEndTime = sdf.parse(freezeEndTimeStr + " 23:59:59");
	            accountFreeze.setFreezeEndTime(freezeEndTime);
			}
		} catch (ParseException e) {
			throw new GoaSystemException("日期格式不正确,请按照[yyyy-MM-dd]格式输入");
		}
		
		accountFreeze.setAccount(new Account(accountFreezeModel.getAccountId()));
		accountFreeze.setReasonType(ReasonType.valueOf(accountFreezeModel.getReasonType()));
		if (StringUtils.isNotBlank(accountFreezeModel.getState())) {
			accountFreeze.setState(AccountState.valueOf(accountFreezeModel.getState()));
		}
		// Hands the converted entity to the repository's update.
		accountFreezeRepository.updateAccountFreeze(accountFreeze);

	}
	
	/** 
	 * 解冻人员账号
	 */
	@Transactional
	public void accountUnFreeze(AccountFreezeModel accountFreezeModel) {
		// 校验
		if (accountFreezeModel != null) {
			// Unfreezing needs only the account id and a state other than WRITTENOFF; reason type,
			// forever flag and dates are not checked.
			if (StringUtils.isBlank(accountFreezeModel.getAccountId())) {
				throw new GoaValidateException("人员账号不能为空");
			}
			if (StringUtils.isBlank(accountFreezeModel.getState())) {
				throw new GoaValidateException("状态不能为空");
			} else {
				if (AccountState.valueOf(accountFreezeModel.getState()) == null || accountFreezeModel.getState().equals(AccountState.WRITTENOFF.name())) {
					throw new GoaValidateException("状态不存在");
				}
			}

		}else {
			throw new GoaValidateException("参数属性不能为空！");
		}
		
		// Only the account and state are converted after the copy; no dates are parsed on this
		// path.
		AccountFreeze accountFreeze = new AccountFreeze();
		// 属性拷贝
		BeanUtils.copyProperties(accountFreezeModel, accountFreeze);
		accountFreeze.setAccount(new Account(accountFreezeModel.getAccountId()));
		// The state was checked as non-blank above, so valueOf always receives a name here.
		accountFreeze.setState(AccountState.valueOf(accountFreezeModel.getState()));
		accountFreezeRepository.accountUnFreeze(accountFreeze);
	}
}
