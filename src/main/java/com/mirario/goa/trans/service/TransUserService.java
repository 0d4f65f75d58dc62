/*
 * Creates or updates a user from a synchronization request, and soft-deletes a user with its
 * accounts. saveOrUpdate matches users by upper-cased certificate number and rejects a match whose
 * stored name differs. It resolves dictionary codes, writes the user, then copies the user's
 * personal fields onto every account the user already had, publishing an AccountUpdatedEvent per
 * account. On success or failure it publishes a TransLogEvent whose JSON holds the user's state as
 * a TransUserModel, the request without its password, and whether the two match. remove writes off
 * every account of the deleted user and publishes account and system-log events.
 */
package com.mirario.goa.trans.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.UUIDUtils;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.trans.domain.TransLog;
import com.mirario.goa.trans.event.TransLogEvent;
import com.mirario.goa.trans.model.TransUserModel;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.repo.UserRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class TransUserService {

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    
    @Autowired
    private DictionaryRepository dictionaryRepository;
    
    @Autowired
    private UserRepository userRepository;

    @Autowired
    private AccountRepository accountRepository;
    
    /**
     * Returns the saved user. Any failure is logged and rethrown as a GoaValidateException
     * carrying only the message. The method declares no throws, so that exception is unchecked and
     * the transaction's writes roll back.
     */
    @Transactional
    public User saveOrUpdate(String transOrigin, TransUserModel userTransModel) {
        User user = null;
        // Stays null until the user lookup has run, so a failure during the validation above
        // reaches the error log with no new/existing flag.
        Boolean isNewUser = null;
        try {
            // Name, certificate type code and certificate number are all required, checked in that
            // order, so the first blank one names the error.
            if (StringUtils.isBlank(userTransModel.getName())) {
                throw new GoaValidateException("人员姓名不能为空");
            }
            if (StringUtils.isBlank(userTransModel.getCertificateTypeCode())) {
                throw new GoaValidateException("人员【" + userTransModel.getName() + "】的证件类型不能为空");
            }
            if (StringUtils.isBlank(userTransModel.getCertificateNumber())) {
                throw new GoaValidateException("人员【" + userTransModel.getName() + "】的证件号码不能为空");
            }
            // The code sent may be either a dictionary code or a dictionary id; the code is tried
            // first, then the id. Only this field fails when neither matches.
            Dictionary certificateType = dictionaryRepository.findDictionaryByTypeCode("CERTIFICATE_TYPE", userTransModel.getCertificateTypeCode());
            if (certificateType == null) {
                certificateType = dictionaryRepository.findDictionaryByTypeID("CERTIFICATE_TYPE", userTransModel.getCertificateTypeCode());
            }
            if (certificateType == null) {
                throw new GoaValidateException("人员【" + userTransModel.getName() + "】的证件类型不存在");
            }
            String certificateNumber = userTransModel.getCertificateNumber();
            // The lookup uses the upper-case number, so "ab12" and "AB12" find the same user.
            user = userRepository.findUserByCertificateNumber(certificateNumber.toUpperCase());
            if (user == null) {
                user = new User();
            } else if (!user.getName().equals(userTransModel.getName())) {
                throw new GoaValidateException("人员【" + userTransModel.getName() + "】与已有人员信息的姓名【" + user.getName() + "】不一致");
            }
            
            // A user with no id has not been stored yet; this flag chooses between createUser and
            // updateUser and is reused for the account sync and the log status.
            isNewUser = (user.getId() == null);
            
            // Gender, nation, country and address are optional: a blank code is skipped, and a
            // code found neither as a code nor as an id is ignored, leaving any value the user
            // already had.
            if (StringUtils.isNotBlank(userTransModel.getGenderCode())) {
                Dictionary genter = dictionaryRepository.findDictionaryByTypeCode("GENDER", userTransModel.getGenderCode());
                if (genter == null) {
                    genter = dictionaryRepository.findDictionaryByTypeID("GENDER", userTransModel.getGenderCode());
                }
                if (genter != null) {
                    user.setGender(genter);
                }
            }
            if (StringUtils.isNotBlank(userTransModel.getNationCode())) {
                Dictionary nation = dictionaryRepository.findDictionaryByTypeCode("NATION", userTransModel.getNationCode());
                if (nation == null) {
                    nation = dictionaryRepository.findDictionaryByTypeID("NATION", userTransModel.getNationCode());
                }
                if (nation != null) {
                    user.setNation(nation);
                }
            }
            if (StringUtils.isNotBlank(userTransModel.getCountryCode())) {
                Dictionary country = dictionaryRepository.findDictionaryByTypeCode("COUNTRY", userTransModel.getCountryCode());
                if (country == null) {
                    country = dictionaryRepository.findDictionaryByTypeID("COUNTRY", userTransModel.getCountryCode());
                }
                if (country != null) {
                    user.setCountry(country);
                }
            }
            if (StringUtils.isNotBlank(userTransModel.getAddressCode())) {
                Dictionary address = dictionaryRepository.findDictionaryByTypeCode("ADDRESS", userTransModel.getAddressCode());
                if (address == null) {
                    address = dictionaryRepository.findDictionaryByTypeID("ADDRESS", userTransModel.getAddressCode());
                }
                if (address != null) {
                    user.setAddress(address);
                }
            }
            // Blank phone, email or image values keep what an existing user already has rather
            // than clearing it.
            if (StringUtils.isNotBlank(userTransModel.getPhoneNumber())) {
                user.setPhoneNumber(userTransModel.getPhoneNumber());
            }
            if (StringUtils.isNotBlank(userTransModel.getEmail())) {
                user.setEmail(userTransModel.getEmail());
            }
            if (StringUtils.isNotBlank(userTransModel.getImageUrl())) {
                user.setImageUrl(userTransModel.getImageUrl());
            }
            // Saving always clears the soft-delete marks, so resending a user removed by remove()
            // brings it back; its written-off accounts only get their personal fields refreshed
            // below.
            user.setDeleted(false);
            user.setDeleteAccount(null);
            user.setDeleteTime(null);
            
            // 新用户
            if (isNewUser) {
                if (StringUtils.isNotBlank(userTransModel.getExternalId())) {
                    user.setExternalId(userTransModel.getExternalId());
                }
                user.setUid(userTransModel.getUid());
                user.setName(userTransModel.getName());
                user.setNameSpelling(userTransModel.getNameSpelling());
                user.setFullNameSpelling(userTransModel.getFullNameSpelling());
                user.setCertificateType(certificateType);
                // The number is stored as sent, while the lookup above used its upper-case form.
                user.setCertificateNumberEnc(userTransModel.getCertificateNumber());
    
                user.setActivation(userTransModel.isActivation());
                user.setCompleted(false);
                user.setAddAccount("trans");
                user.setAddTime(DateUtils.now());
    
                // Without a password, a new user gets a random password and is forced inactive,
                // overriding the activation flag sent in.
                if (StringUtils.isNotBlank(userTransModel.getPassWord())) {
                    user.setPassWord(userTransModel.getPassWord());
                } else {
                    // 未提供密码时使用随机密码，且不激活
                    user.setPassWord(UUIDUtils.create());
                    user.setActivation(false);
                }
                
                userRepository.createUser(user);
            } else {
                // For an existing user, uid, external id, activation and password keep their
                // stored values; only name, spellings and certificate fields are overwritten here.
                user.setName(userTransModel.getName());
                user.setNameSpelling(userTransModel.getNameSpelling());
                user.setFullNameSpelling(userTransModel.getFullNameSpelling());
                user.setCertificateType(certificateType);
                user.setCertificateNumberEnc(userTransModel.getCertificateNumber());
                
                user.setEditAccount("trans");
                user.setEditTime(DateUtils.now());
                
                userRepository.updateUser(user);
            }
            
            // Accounts are keyed by account name, so two accounts with the same name collapse to
            // the last one listed and only that one is updated.
            Map<String,Account> userAccounts = new HashMap<String,Account>();
            List<Account> accounts = new ArrayList<Account>();
            // A user created just now has no accounts yet, so the query is skipped and the empty
            // list leaves the loop below idle.
            if (!isNewUser) {
                accounts = accountRepository.listAccount(user.getId());
            }
            if(accounts != null) {
                for (Account a : accounts) {
                    userAccounts.put(a.getAccountName(), a);
                }
            }
            if (userAccounts != null && userAccounts.size() > 0) {
                for (Account a : userAccounts.values()) {
                    // Each account gets the user's values after this save, including optional
                    // fields kept from before.
                    a.setUserUid(user.getUid());
                    a.setUserName(user.getName());
                    a.setCertificateType(user.getCertificateType());
                    a.setCertificateNumberEnc(user.getCertificateNumberRaw());
                    a.setGender(user.getGender());
                    a.setNation(user.getNation());
                    a.setCountry(user.getCountry());
                    a.setAddress(user.getAddress());
                    a.setPhoneNumber(user.getPhoneNumber());
                    a.setEmail(user.getEmail());
                    a.setBirthday(user.getBirthday());
                    
                    accountRepository.update(a);
                    // 发布事件
                    applicationEventPublisher.publishEvent(new AccountUpdatedEvent(a.getId(),JSONObject.toJSONString(a)));
                }
            }
            
            // The success log is published only after every user and account write has gone
            // through.
            sendTransLog(transOrigin, true, isNewUser, user, userTransModel, null);
            return user;
        } catch (Exception e) {
            // Validation errors raised above land here as well, so every failure is logged once,
            // with whatever user object existed when it happened.
            sendTransLogError(transOrigin, isNewUser, user, userTransModel, e.getMessage());
            throw new GoaValidateException(e.getMessage());
        }
    }

    private void sendTransLogError(String transOrigin, Boolean isNewUser, User user, TransUserModel userTransModel, String errorReason) {
        sendTransLog(transOrigin, false, isNewUser, user, userTransModel, errorReason);
    }

    /**
     * The status is "error" unless isSuccess is true; then isNewUser picks "insert" or "update".
     * isNewUser is unboxed only on success, when it has always been set, so a null flag from an
     * early failure is safe here.
     */
    private void sendTransLog(String transOrigin, Boolean isSuccess, Boolean isNewUser, User user, TransUserModel userTransModel, String errorReason) {
        
        JSONObject  transData = convertTransData(user, userTransModel);
        transData.put("isNewUser", isNewUser);
        
        String transStatus = "error";
        if (isSuccess != null && isSuccess) {
            if (isNewUser) {
                transStatus = "insert";
            } else {
                transStatus = "update";
            }
        }
        
        TransLog transLog = new TransLog();
        
        transLog.setTransOrigin(transOrigin);
        transLog.setTransStatus(transStatus);
        transLog.setTransTime(new Date());
        transLog.setProcResult("1");
        transLog.setProcTime(new Date());
        transLog.setErrorReason(errorReason);
        transLog.setTransDataType("USER");
        // The key is null when the failure came before the user lookup, and also for a new user
        // whose create failed before it received an id.
        transLog.setTransDataPk(user == null ? null : user.getId());
        transLog.setTransData(transData.toJSONString());
        applicationEventPublisher.publishEvent(new TransLogEvent(transLog));
    }

    /**
     * oldData is built from the user object as it stands when the log is written, after this
     * call's setters have run. newData is the request converted to JSON.
     */
    private JSONObject convertTransData(User user, TransUserModel userTransModel) {
        
        JSONObject  transData = new JSONObject();
        TransUserModel oldUserTransModel = null;
        if (user != null) {
            oldUserTransModel = new TransUserModel();
            oldUserTransModel.setUid(user.getUid());
            oldUserTransModel.setName(user.getName());
            oldUserTransModel.setNameSpelling(user.getNameSpelling());
            oldUserTransModel.setFullNameSpelling(user.getFullNameSpelling());
            oldUserTransModel.setCertificateTypeCode(user.getCertificateType() == null ? null : user.getCertificateType().getCode());
            oldUserTransModel.setCertificateNumber(user.getCertificateNumberRaw());
    
            oldUserTransModel.setPhoneNumber(user.getPhoneNumber());
            oldUserTransModel.setEmail(user.getEmail());
    
            oldUserTransModel.setImageUrl(user.getImageUrl());
    
            oldUserTransModel.setGenderCode(user.getGender() == null ? null : user.getGender().getCode());
            oldUserTransModel.setNationCode(user.getNation() == null ? null : user.getNation().getCode());
            oldUserTransModel.setCountryCode(user.getCountry() == null ? null : user.getCountry().getCode());
            oldUserTransModel.setAddressCode(user.getAddress() == null ? null : user.getAddress().getCode());
        
            oldUserTransModel.setActivation(user.getActivation());
        }
        
        // When the failure came before the lookup, oldData is null and "equal" below is null as
        // well.
        transData.put("oldData", oldUserTransModel);
        JSONObject newData = (JSONObject) JSONObject.toJSON(userTransModel);
        if (newData != null) {
            // The password is dropped so the request's password never reaches the log; a null
            // request converts to null and is stored as is.
            newData.remove("passWord");
        }
        transData.put("newData", newData);
        
        if (oldUserTransModel != null) {
            // Eleven fields are compared; uid, activation, address and external id are not part of
            // this check. Example: the same user with only a new email gives false.
            transData.put("equal", equalValue(oldUserTransModel.getName(), userTransModel.getName()) 
                                    && equalValue(oldUserTransModel.getNameSpelling(), userTransModel.getNameSpelling()) 
                                    && equalValue(oldUserTransModel.getFullNameSpelling(), userTransModel.getFullNameSpelling()) 
                                    && equalValue(oldUserTransModel.getCertificateTypeCode(), userTransModel.getCertificateTypeCode()) 
                                    && equalValue(oldUserTransModel.getCertificateNumber(), userTransModel.getCertificateNumber())
                                    && equalValue(oldUserTransModel.getPhoneNumber(), userTransModel.getPhoneNumber())
                                    && equalValue(oldUserTransModel.getEmail(), userTransModel.getEmail())
                                    && equalValue(oldUserTransModel.getImageUrl(), userTransModel.getImageUrl())
                                    && equalValue(oldUserTransModel.getGenderCode(), userTransModel.getGenderCode())
                                    && equalValue(oldUserTransModel.getNationCode(), userTransModel.getNationCode())
                                    && equalValue(oldUserTransModel.getCountryCode(), userTransModel.getCountryCode())
                                    );
        } else {
            transData.put("equal", null);
        }
        return transData;
    }

    /**
     * Two nulls count as equal, but null and "" do not: ("", null) returns false.
     */
    private boolean equalValue(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        } else if (s1 != null && s2 != null) {
            return s1.equals(s2);
        } else {
            return false;
        }
    }
    
    /**
     * Same null rules as the String form; Long.equals compares values, so two boxed objects
     * holding 5L are equal.
     */
    private boolean equalValue(Long s1, Long s2) {
        if (s1 == null && s2 == null) {
            return true;
        } else if (s1 != null && s2 != null) {
            return s1.equals(s2);
        } else {
            return false;
        }
    }
    
    private boolean equalValue(boolean s1, boolean s2) {
        return s1 == s2;
    }
    
 
    @Transactional
    public void remove(String transOrigin, String certificateNumber, String name) {
        User user = null;
        // Matching follows saveOrUpdate: the upper-cased certificate number finds the user, and
        // the given name must equal the stored one.
        user = userRepository.findUserByCertificateNumber(certificateNumber.toUpperCase());
        // An unknown certificate number is reported as a validation error.
        if (user == null) {
            throw new GoaValidateException("人员【" + name + "】不存在");
        } else if (!user.getName().equals(name)) {
            throw new GoaValidateException("人员【" + name + "】与已有人员信息的姓名【" + user.getName() + "】不一致");
        }
        if (user != null) {
            user.setDeleted(true);
            user.setEditAccount("trans");
            user.setEditTime(DateUtils.now());
            userRepository.updateEntity(user);
            // As in saveOrUpdate, accounts sharing a name collapse to one entry before they are
            // written off.
            Map<String,Account> userAccounts = new HashMap<String,Account>();
            List<Account> accounts = new ArrayList<Account>();
            accounts = accountRepository.listAccount(user.getId());
            if(accounts != null) {
                for (Account a : accounts) {
                    userAccounts.put(a.getAccountName(), a);
                }
            }
            if (userAccounts != null && userAccounts.size() > 0) {
                for (Account a : userAccounts.values()) {
                    // A written-off account keeps deleted false, so it stays a normal record in
                    // the WRITTENOFF state.
                    a.setState(AccountState.WRITTENOFF);
                    a.setDeleted(false);
                    a.setEditAccount("trans");
                    a.setEditTime(DateUtils.now());
                    
                    accountRepository.updateEntity(a);
                    // 发布事件
                    applicationEventPublisher.publishEvent(new AccountUpdatedEvent(a.getId(),JSONObject.toJSONString(a)));
                    // Each written-off account also gets its own important system-log entry naming
                    // the account.
                    applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("注销账户" + a.getAccountName()+"（同步服务）"));
                }
            }
        }
    }
}
