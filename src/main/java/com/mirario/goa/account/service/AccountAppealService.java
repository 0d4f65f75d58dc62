/*
 * Handles account appeals: it validates and stores new appeals, optionally audits them
 * automatically, and moves them through later status changes. create reads the
 * "account-appeal-setting" config entries, checks the fields each appeal type requires and, when
 * auto mode is on, compares the claims with password history, the stored safety record and
 * authentication logs. recall, audit, reset and update then change a stored appeal, and each
 * method accepts only certain current statuses. create, audit and status-changing updates publish
 * an AccountAppealAuditStatusChangeEvent carrying a JSON snapshot of the saved appeal.
 */
package com.mirario.goa.account.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountAppeal;
import com.mirario.goa.account.remote.authxlog.service.AuthenticationLogService;
import com.mirario.goa.account.repo.AccountAppealRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.personal.security.center.event.AccountAppealAuditStatusChangeEvent;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.dto.SafetyModel;
import com.mirario.goa.user.repo.SafetyRepository;
import com.mirario.goa.user.service.PasswordHistoryService;
import com.mirario.goa.user.service.UserService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds only injected collaborators and no per-request state, so concurrent calls share nothing
 * beyond the repositories and services.
 */
@Service
public class AccountAppealService {

    @Autowired
    private AccountAppealRepository accountAppealRepository;

    @Autowired
    private AccountRepository accountRepository;

    @Autowired
    private ConfigRepository configRepository;

    @Autowired
    private PasswordHistoryService passwordHistoryService;

    @Autowired
    private AuthenticationLogService authenticationLogService;

    @Autowired
    private SafetyRepository safetyRepository;

    @Autowired
    private UserService userService;

    /**
     * Used for the actual unfreeze of an account, both by the automatic path in create and by a
     * manual approval in audit.
     */
    @Autowired
    private AccountService accountService;

    /**
     * Every status change that publishes anything sends the whole appeal serialised with fastjson,
     * so listeners see the saved fields, not a diff.
     */
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Validates the appeal, fills in owner details, decides its audit status and inserts it
     * exactly once, whichever return path is taken. Auto-audit checks run cheapest-first and stop
     * at the first mismatch, which is recorded in auditReason and saved instead of thrown, so the
     * caller gets a stored appeal rather than an error. Missing required fields, by contrast,
     * throw GoaValidateException and nothing is inserted.
     */
    @Transactional
    public AccountAppeal create(AccountAppeal accountAppeal) {
        if (accountAppeal != null) {
            if (StringUtils.isBlank(accountAppeal.getAccountId())) {
                throw new GoaValidateException("账号ID不能为空");
            } else if (StringUtils.isBlank(accountAppeal.getAccountAppealType())) {
                throw new GoaValidateException("账号申诉类型不能为空");
            }

            // Each stays null unless a config row with the matching key is found below; a key that
            // appears twice keeps the later row.
            Config materialMobileEnabledConfig = null;
            Config materialEmailEnabledConfig = null;
            Config materialOtherEnabledConfig = null;
            Config materialEntryPointEnabledConfig = null;
            Config modeAutoEnabledConfig = null;
            Map<String, Object> mapBean = new HashMap<>();
            mapBean.put("categoryCode", "account-appeal-setting");
            // One query fetches every setting in the category; the loop then picks the five keys
            // this method reads and ignores any others.
            List<Config> accountAppealConfigs = configRepository.selectList(mapBean, null);
            for (Config accountAppealConfig : accountAppealConfigs) {
                if ("account.appeal.setting.material.mobile.enabled".equals(accountAppealConfig.getConfigKey())) {
                    materialMobileEnabledConfig = accountAppealConfig;
                } else if ("account.appeal.setting.material.email.enabled".equals(accountAppealConfig.getConfigKey())) {
                    materialEmailEnabledConfig = accountAppealConfig;
                } else if ("account.appeal.setting.material.other.enabled".equals(accountAppealConfig.getConfigKey())) {
                    materialOtherEnabledConfig = accountAppealConfig;
                } else if ("account.appeal.setting.material.entryPoint.enabled".equals(accountAppealConfig.getConfigKey())) {
                    materialEntryPointEnabledConfig = accountAppealConfig;
                } else if ("account.appeal.setting.mode.auto.enabled".equals(accountAppealConfig.getConfigKey())) {
                    modeAutoEnabledConfig = accountAppealConfig;
                }
            }

            // The account's user id is copied onto the appeal before the auto checks, because the
            // password-history and safety lookups key on getUserId(), not on the account id.
            Account account = accountRepository.findByKey(Account.class, accountAppeal.getAccountId());
            accountAppeal.setUserId(account.getUser().getId());
            accountAppeal.setAccountName(account.getAccountName());
            accountAppeal.setUserName(account.getUserName());
            // Boolean.valueOf(String) is true only for "true" in any letter case, so any other
            // config value means manual review.
            accountAppeal.setAuditAuto(Boolean.valueOf(modeAutoEnabledConfig.getConfigValue()));
            // Starting status for every appeal; it stays pending unless an auto check below
            // changes it.
            accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_NO); // 待审核

            // Each branch checks its own required fields in a fixed order, and the first failing
            // check decides the single error message thrown.
            if ("secureMobileUnavailable".equals(accountAppeal.getAccountAppealType())) { // 安全手机号不可用
                // Contact mobile and email are required only when their material switches are on;
                // the history fields below are required unconditionally for this type.
                if (Boolean.valueOf(materialMobileEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getMobile())) {
                    throw new GoaValidateException("联系手机不能为空");
                } else if (Boolean.valueOf(materialEmailEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getEmail())) {
                    throw new GoaValidateException("联系邮箱不能为空");
                } else if (StringUtils.isBlank(accountAppeal.getPasswordHistory())) {
                    throw new GoaValidateException("历史密码不能为空");
                } else if (StringUtils.isBlank(accountAppeal.getSecureMobileHistory())) {
                    throw new GoaValidateException("绑定过的安全手机不能为空");
                } else if (accountAppeal.getLastLoginDate() == null) {
                    throw new GoaValidateException("最近一次登录时间不能为空");
                } else if (Boolean.valueOf(materialEntryPointEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getLastLoginEntryPoint())) {
                    throw new GoaValidateException("最近一次登录终端不能为空");
                } else if (StringUtils.isBlank(accountAppeal.getReason())) {
                    throw new GoaValidateException("申诉原因不能为空");
                } else {
                    // With auto mode off, the branch only validates, and the appeal falls through
                    // to the final insert still pending for a human reviewer.
                    if (Boolean.valueOf(modeAutoEnabledConfig.getConfigValue())) { // 自动审核模式
                        if (StringUtils.isNotBlank(accountAppeal.getPasswordHistory())) { // 校验密码
                            // Entries are separated by single spaces, so "a b" is checked as "a"
                            // and "b"; two adjacent spaces produce an empty entry that is checked
                            // as well.
                            String[] passwords = accountAppeal.getPasswordHistory().split(" ");
                            for (String password : passwords) {
                                // Integer.MAX_VALUE is passed as the depth so the whole stored
                                // history is searched; a false result for any one entry fails the
                                // appeal.
                                boolean isRepeatPassword = passwordHistoryService.validateRepeatPassword(accountAppeal.getUserId(), password, Integer.MAX_VALUE);
                                if (!isRepeatPassword) {
                                    // With the "other" material switch on, a failed check sends
                                    // the appeal back as a draft for more material; otherwise it
                                    // stays pending for manual review, and both cases keep the
                                    // mismatch reason.
                                    if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                        accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                                    }
                                    accountAppeal.setAuditReason("历史密码不匹配");
                                    // Early return inserts and publishes here, so the final insert
                                    // at the end of the method is not reached on this path.
                                    AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                                    applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                                    return insert;
                                }
                            }
                        }

                        // The claimed mobile must equal the phone on the user's current safety
                        // record, compared with String.equals, so any difference in spacing or
                        // format fails.
                        Safety safety = safetyRepository.getSafetyByUserId(accountAppeal.getUserId()); // 校验安全手机号
                        if (safety != null) {
                            if (!accountAppeal.getSecureMobileHistory().equals(safety.getSecurePhone())) {
                                if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                    accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                                }
                                accountAppeal.setAuditReason("历史安全手机不匹配");
                                AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                                applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                                return insert;
                            }
                        } else {
                            // No safety row at all is treated the same as a wrong phone, with the
                            // same reason text.
                            if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                            }
                            accountAppeal.setAuditReason("历史安全手机不匹配");
                            AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                            applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                            return insert;
                        }

                        // The log query covers the whole calendar day of the claimed last login: a
                        // date D becomes the range "D 00:00:00" to "D 23:59:59", so the time of
                        // day the user gave does not matter.
                        mapBean = new HashMap<>(); // 校验登陆记录
                        mapBean.put("accountName", account.getAccountName());
                        mapBean.put("startTime", DateUtils.formatDate(accountAppeal.getLastLoginDate(), "yyyy-MM-dd") + " 00:00:00");
                        mapBean.put("endTime", DateUtils.formatDate(accountAppeal.getLastLoginDate(), "yyyy-MM-dd") + " 23:59:59");
                        // The entry point narrows the search only when the switch is on and a
                        // value was given; otherwise any login that day matches.
                        if (Boolean.valueOf(materialEntryPointEnabledConfig.getConfigValue())) {
                            if (StringUtils.isNotBlank(accountAppeal.getLastLoginEntryPoint())) {
                                mapBean.put("entryPoint", accountAppeal.getLastLoginEntryPoint());
                            }
                        }
                        // loadAll is set so the zero page index and size do not limit the result;
                        // only emptiness is tested, not the count.
                        PageApiRequest request = new PageApiRequest();
                        request.setLoadAll(true);
                        request.setPageIndex(0);
                        request.setPageSize(0);
                        request.setMapBean(mapBean);
                        List<String> authList = authenticationLogService.getList(request);
                        // A null or empty log list fails the check; the reason does not say
                        // whether the date or the entry point caused it.
                        if (authList == null || authList.isEmpty()) {
                            if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                            }
                            accountAppeal.setAuditReason("最近一次登录时间或最近一次登录终端不匹配");
                            AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                            applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                            return insert;
                        }

                        // Reached only after all three checks passed; the fixed auditor id marks
                        // the decision as automatic, and the appeal then moves through reset.
                        accountAppeal.setAuditAccountId("account-appeal-auto");
                        accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_SUCCESS); // 通过
                        accountAppeal.setAuditTime(Calendar.getInstance().getTime());
                        accountAppeal.setAuditReason("自动审核通过");
                    }
                }

            } else if ("secureEmailUnavailable".equals(accountAppeal.getAccountAppealType())) { // 安全邮箱不可用
                // Same sequence as the mobile branch, with the secure email history required and
                // compared instead of the secure mobile.
                if (Boolean.valueOf(materialMobileEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getMobile())) {
                    throw new GoaValidateException("联系手机不能为空");
                } else if (Boolean.valueOf(materialEmailEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getEmail())) {
                    throw new GoaValidateException("联系邮箱不能为空");
                } else if (StringUtils.isBlank(accountAppeal.getPasswordHistory())) {
                    throw new GoaValidateException("历史密码不能为空");
                } else if (StringUtils.isBlank(accountAppeal.getSecureEmailHistory())) {
                    throw new GoaValidateException("绑定过的安全邮箱不能为空");
                } else if (accountAppeal.getLastLoginDate() == null) {
                    throw new GoaValidateException("最近一次登录时间不能为空");
                } else if (Boolean.valueOf(materialEntryPointEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getLastLoginEntryPoint())) {
                    throw new GoaValidateException("最近一次登录终端不能为空");
                } else if (StringUtils.isBlank(accountAppeal.getReason())) {
                    throw new GoaValidateException("申诉原因不能为空");
                } else {
                    if (Boolean.valueOf(modeAutoEnabledConfig.getConfigValue())) { // 自动审核模式
                        if (StringUtils.isNotBlank(accountAppeal.getPasswordHistory())) { // 校验密码
                            String[] passwords = accountAppeal.getPasswordHistory().split(" ");
                            for (String password : passwords) {
                                boolean isRepeatPassword = passwordHistoryService.validateRepeatPassword(accountAppeal.getUserId(), password, Integer.MAX_VALUE);
                                if (!isRepeatPassword) {
                                    if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                        accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                                    }
                                    accountAppeal.setAuditReason("历史密码不匹配");
                                    AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                                    applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                                    return insert;
                                }
                            }
                        }

                        Safety safety = safetyRepository.getSafetyByUserId(accountAppeal.getUserId());
                        if (safety != null) { // 校验安全邮箱
                            // The claimed email must equal the safety record's email exactly; a
                            // missing safety row below fails the same way.
                            if (!accountAppeal.getSecureEmailHistory().equals(safety.getSecureEmail())) {
                                if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                    accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                                }
                                accountAppeal.setAuditReason("历史安全邮箱不匹配");
                                AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                                applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                                return insert;
                            }
                        } else {
                            if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                            }
                            accountAppeal.setAuditReason("历史安全邮箱不匹配");
                            AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                            applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                            return insert;
                        }

                        // Same one-day login window and optional entry-point filter as the mobile
                        // branch.
                        mapBean = new HashMap<>(); // 校验登陆记录
                        mapBean.put("accountName", account.getAccountName());
                        mapBean.put("startTime", DateUtils.formatDate(accountAppeal.getLastLoginDate(), "yyyy-MM-dd") + " 00:00:00");
                        mapBean.put("endTime", DateUtils.formatDate(accountAppeal.getLastLoginDate(), "yyyy-MM-dd") + " 23:59:59");
                        if (Boolean.valueOf(materialEntryPointEnabledConfig.getConfigValue())) {
                            if (StringUtils.isNotBlank(accountAppeal.getLastLoginEntryPoint())) {
                                mapBean.put("entryPoint", accountAppeal.getLastLoginEntryPoint());
                            }
                        }
                        PageApiRequest request = new PageApiRequest();
                        request.setLoadAll(true);
                        request.setPageIndex(0);
                        request.setPageSize(0);
                        request.setMapBean(mapBean);
                        List<String> authList = authenticationLogService.getList(request);
                        if (authList == null || authList.isEmpty()) {
                            if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                            }
                            accountAppeal.setAuditReason("最近一次登录时间或最近一次登录终端不匹配");
                            AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                            applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                            return insert;
                        }

                        accountAppeal.setAuditAccountId("account-appeal-auto");
                        accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_SUCCESS); // 通过
                        accountAppeal.setAuditTime(Calendar.getInstance().getTime());
                        accountAppeal.setAuditReason("自动审核通过");
                    }
                }

            } else if ("passwordReset".equals(accountAppeal.getAccountAppealType())) { // 密码重置
                // A password reset needs no secure phone or email history, so its auto audit
                // checks only passwords and login records.
                if (Boolean.valueOf(materialMobileEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getMobile())) {
                    throw new GoaValidateException("联系手机不能为空");
                } else if (Boolean.valueOf(materialEmailEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getEmail())) {
                    throw new GoaValidateException("联系邮箱不能为空");
                } else if (StringUtils.isBlank(accountAppeal.getPasswordHistory())) {
                    throw new GoaValidateException("历史密码不能为空");
                } else if (accountAppeal.getLastLoginDate() == null) {
                    throw new GoaValidateException("最近一次登录时间不能为空");
                } else if (Boolean.valueOf(materialEntryPointEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getLastLoginEntryPoint())) {
                    throw new GoaValidateException("最近一次登录终端不能为空");
                } else if (StringUtils.isBlank(accountAppeal.getReason())) {
                    throw new GoaValidateException("申诉原因不能为空");
                } else {
                    if (Boolean.valueOf(modeAutoEnabledConfig.getConfigValue())) { // 自动审核模式
                        if (StringUtils.isNotBlank(accountAppeal.getPasswordHistory())) { // 校验密码
                            String[] passwords = accountAppeal.getPasswordHistory().split(" ");
                            for (String password : passwords) {
                                boolean isRepeatPassword = passwordHistoryService.validateRepeatPassword(accountAppeal.getUserId(), password, Integer.MAX_VALUE);
                                if (!isRepeatPassword) {
                                    if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                        accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                                    }
                                    accountAppeal.setAuditReason("历史密码不匹配");
                                    AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                                    applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                                    return insert;
                                }
                            }
                        }

                        // Identical login-record check, run only after every password entry
                        // matched.
                        mapBean = new HashMap<>(); // 校验登陆记录
                        mapBean.put("accountName", account.getAccountName());
                        mapBean.put("startTime", DateUtils.formatDate(accountAppeal.getLastLoginDate(), "yyyy-MM-dd") + " 00:00:00");
                        mapBean.put("endTime", DateUtils.formatDate(accountAppeal.getLastLoginDate(), "yyyy-MM-dd") + " 23:59:59");
                        if (Boolean.valueOf(materialEntryPointEnabledConfig.getConfigValue())) {
                            if (StringUtils.isNotBlank(accountAppeal.getLastLoginEntryPoint())) {
                                mapBean.put("entryPoint", accountAppeal.getLastLoginEntryPoint());
                            }
                        }
                        PageApiRequest request = new PageApiRequest();
                        request.setLoadAll(true);
                        request.setPageIndex(0);
                        request.setPageSize(0);
                        request.setMapBean(mapBean);
                        List<String> authList = authenticationLogService.getList(request);
                        if (authList == null || authList.isEmpty()) {
                            if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                            }
                            accountAppeal.setAuditReason("最近一次登录时间或最近一次登录终端不匹配");
                            AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                            applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                            return insert;
                        }

                        accountAppeal.setAuditAccountId("account-appeal-auto");
                        accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_SUCCESS); // 通过
                        accountAppeal.setAuditTime(Calendar.getInstance().getTime());
                        accountAppeal.setAuditReason("自动审核通过");
                    }
                }

            } else if ("accountUnFreeze".equals(accountAppeal.getAccountAppealType())) { // 账户解冻
                // An unfreeze needs only contact details, password history and a reason;
                // last-login fields are not required or checked.
                if (Boolean.valueOf(materialMobileEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getMobile())) {
                    throw new GoaValidateException("联系手机不能为空");
                } else if (Boolean.valueOf(materialEmailEnabledConfig.getConfigValue()) && StringUtils.isBlank(accountAppeal.getEmail())) {
                    throw new GoaValidateException("联系邮箱不能为空");
                } else if (StringUtils.isBlank(accountAppeal.getPasswordHistory())) {
                    throw new GoaValidateException("历史密码不能为空");
                } else if (StringUtils.isBlank(accountAppeal.getReason())) {
                    throw new GoaValidateException("申诉原因不能为空");
                } else {
                    if (Boolean.valueOf(modeAutoEnabledConfig.getConfigValue())) { // 自动审核模式
                        // Password history is the only automatic check for this type before the
                        // account is unfrozen.
                        if (StringUtils.isNotBlank(accountAppeal.getPasswordHistory())) { // 校验密码
                            String[] passwords = accountAppeal.getPasswordHistory().split(" ");
                            for (String password : passwords) {
                                boolean isRepeatPassword = passwordHistoryService.validateRepeatPassword(accountAppeal.getUserId(), password, Integer.MAX_VALUE);
                                if (!isRepeatPassword) {
                                    if (Boolean.valueOf(materialOtherEnabledConfig.getConfigValue())) {
                                        accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_DRAFT); // 待补充
                                    }
                                    accountAppeal.setAuditReason("历史密码不匹配");
                                    AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
                                    applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
                                    return insert;
                                }
                            }
                        }

                        // The unfreeze runs inside this transaction and before the insert, so a
                        // failure in the insert or the event rolls it back together with the
                        // appeal.
                        accountService.accountUnFreeze(accountAppeal.getAccountId()); // 账号解冻

                        accountAppeal.setAuditAccountId("account-appeal-auto");
                        // Unlike the other types, which stop at approved and wait for reset, an
                        // unfreeze needs no follow-up action, so the appeal is closed at once.
                        accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_END); // 处理完结
                        accountAppeal.setAuditTime(Calendar.getInstance().getTime());
                        accountAppeal.setAuditReason("自动审核通过");
                    }
                }

            }
            // Reached by manual-mode appeals, by auto-approved ones and by any type not matched
            // above, which gets no field checks beyond account id and type.
            AccountAppeal insert = accountAppealRepository.insert(accountAppeal);
            applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(insert)));
            return insert;
        } else {
            // A null argument is rejected before any config or account lookup.
            throw new GoaValidateException("参数属性不能为空！");
        }

    }

    /**
     * Withdraws an appeal only while it is pending; an unknown id or any other status leaves it
     * unchanged and raises nothing. No event is published for a recall.
     */
    @Transactional
    public void recall(String id) {
        AccountAppeal accountAppeal = accountAppealRepository.selectById(id);
        if (accountAppeal != null) {
            if (AccountAppeal.AUDIT_STATUS_NO.equals(accountAppeal.getAuditStatus())) { // 待审核
                accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_RECALL); // 申诉撤回
                // The reason is cleared so a withdrawn appeal carries no audit text.
                accountAppeal.setAuditReason(null);
                accountAppealRepository.update(accountAppeal);
            }
        }
    }

    /**
     * Applies the user's new credential to an approved appeal and closes it; appeals in any other
     * status are ignored. The map keys are read by name, and only the first non-blank of password,
     * mobile and email is applied, in that order, so sending both a password and a mobile changes
     * just the password.
     */
    @Transactional
    public void reset(String id, Map<String, Object> map) {
        AccountAppeal accountAppeal = accountAppealRepository.selectById(id);
        if (accountAppeal != null) {
            if (AccountAppeal.AUDIT_STATUS_SUCCESS.equals(accountAppeal.getAuditStatus())) { // 审核通过
                String password = MapBeanUtils.getString(map, "password");
                String mobile = MapBeanUtils.getString(map, "mobile");
                String email = MapBeanUtils.getString(map, "email");
                if (StringUtils.isNotBlank(password)) {
                    userService.changePassword(accountAppeal.getUserId(), password); // 重置账号密码
                } else if (StringUtils.isNotBlank(mobile)) {
                    // A fresh SafetyModel carries only the user id and the new phone; what
                    // updateUserSafety does with its unset fields is decided there.
                    SafetyModel safetyModel = new SafetyModel();
                    safetyModel.setUserId(accountAppeal.getUserId());
                    safetyModel.setSecurePhone(mobile);
                    userService.updateUserSafety(accountAppeal.getUserId(), safetyModel); // 重置安全手机号
                } else if (StringUtils.isNotBlank(email)) {
                    SafetyModel safetyModel = new SafetyModel();
                    safetyModel.setUserId(accountAppeal.getUserId());
                    safetyModel.setSecureEmail(email);
                    userService.updateUserSafety(accountAppeal.getUserId(), safetyModel); // 重置安全邮箱
                }

                // The appeal is closed even when all three values are blank and nothing was
                // changed, so an approved appeal can be used for one reset only. No event is
                // published here.
                accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_END);
                accountAppealRepository.update(accountAppeal);
            }
        }
    }

    /**
     * Applies one reviewer decision to a batch of appeals; ids that are not found or not pending
     * are skipped without error. Each changed appeal is saved and announced separately, all within
     * one transaction. The value returned is 0 whatever happens in the loop.
     */
    @Transactional
    public int audit(String auditStatus, String auditReason, List<String> ids, String sendMode) {
        for (String id : ids) {
            AccountAppeal accountAppeal = accountAppealRepository.selectById(id);
            if (accountAppeal != null) {
                if (AccountAppeal.AUDIT_STATUS_NO.equals(accountAppeal.getAuditStatus())) { // 待审核
                    // The status is taken from the caller unchecked, so any value the caller
                    // passes is stored.
                    accountAppeal.setAuditStatus(auditStatus);
                    if (AccountAppeal.AUDIT_STATUS_SUCCESS.equals(auditStatus)) { // 通过
                        // An approved unfreeze is carried out right away and closed, matching the
                        // automatic path in create; other approved types stay approved until
                        // reset.
                        if ("accountUnFreeze".equals(accountAppeal.getAccountAppealType())) { // 账户解冻
                            accountService.accountUnFreeze(accountAppeal.getAccountId());
                            accountAppeal.setAuditStatus(AccountAppeal.AUDIT_STATUS_END);
                        }
                    }
                    accountAppeal.setAuditReason(auditReason);
                    accountAppeal.setAuditTime(Calendar.getInstance().getTime());
                    // sendMode is stored on the appeal so the published snapshot tells listeners
                    // how the user is to be notified.
                    accountAppeal.setMessageReceiveMode(sendMode);
                    accountAppealRepository.update(accountAppeal);
                    applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(accountAppeal)));
                }
            }
        }
        return 0;
    }

    public void update(String id, AccountAppeal accountAppeal) {
        AccountAppeal update = accountAppealRepository.selectById(id);
        if (update != null) {
            if (accountAppeal.getLinkExpiryTime() != null) {
                update.setLinkExpiryTime(accountAppeal.getLinkExpiryTime());
            }
            if (StringUtils.isNotBlank(accountAppeal.getOther())) {
                update.setOther(accountAppeal.getOther());
            }
            if (StringUtils.isNotBlank(accountAppeal.getAuditStatus())) {
                update.setAuditStatus(accountAppeal.getAuditStatus());
            }
            // The stored row is written even when nothing was merged, and an unknown id makes the
            // call a silent no-op.
            accountAppealRepository.update(update);
            // An event goes out only when a status was supplied, since listeners follow status
            // changes; expiry or "other" changes alone are saved without one.
            if (StringUtils.isNotBlank(accountAppeal.getAuditStatus())) {
                applicationEventPublisher.publishEvent(new AccountAppealAuditStatusChangeEvent(JSONObject.toJSONString(update)));
            }
        }
    }

}
