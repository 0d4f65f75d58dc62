package com.mirario.goa.account.repo.mysql;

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
import java.util.List;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every write validates its input, merges within a transaction, and then publishes update and
 * audit events. The event payload is the entity serialized to JSON after the change.
 */
@Repository
public class AccountMysqlRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    @Autowired
    private OrganizationRepository organizationRepository;

    @Autowired
    private UserService userService;

    @Override
    @Transactional
    public void createAccount(Account account) {
       if (account != null) {
           if (StringUtils.isBlank(account.getAccountName())) {
               throw new GoaValidateException("账号不能为空");
           }
           if (account.getUser() == null) {
               throw new GoaValidateException("账号【"+account.getAccountName()+"】用户信息不能为空");
           }
           if(account.getIdentityType() == null) {
               throw new GoaValidateException("账号【"+account.getAccountName()+"】身份类型不能为空");
           }
           if (account.getOrganization() == null) {
               throw new GoaValidateException("账号【"+account.getAccountName()+"】所属组织机构不能为空");
           }
           if (account.getActivation() == null) {
               throw new GoaValidateException("账号【"+account.getAccountName()+"】是否激活不能为空");
           }
           if (account.getState() == null) {
               throw new GoaValidateException("账号【"+account.getAccountName()+"】状态不能为空");
           }
           //检查所属组织机构是否存在
           Organization organization = organizationRepository.find(Organization.class,account.getOrganization().getId());
           if(organization == null) {
               throw new GoaSystemException("账号【"+account.getAccountName()+"】所属组织机构不存在");
           }
           // A missing flag defaults to false, so later updates treat the account as editable in
           // full.
           if(account.getIsDataCenter() == null) {
               account.setIsDataCenter(false);
           }
           account.setAccountName(account.getAccountName().trim());
           // 出生日期 yyyyMMdd
           if (StringUtils.isBlank(account.getBirthday())){
               // getCertificateNumberRaw is dereferenced without a null check, so an account with
               // no birthday and no certificate number fails here. Only 18-character numbers are
               // used. Characters 6 to 13 are taken as yyyyMMdd; for example, "110101199003071234"
               // gives "19900307".
               String certificateNumber = account.getCertificateNumberRaw();
               if (certificateNumber.length() == 18) {
                   account.setBirthday(certificateNumber.substring(6,14));
               }
           }
           // The events are published after save so that account.getId() is already set on the
           // payload.
           save(account);
           applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账户" + account.getAccountName()));
           applicationEventPublisher.publishEvent(new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));
        } else {
           throw new GoaValidateException("参数属性不能为空");
       }

    }
    
    @Override
    @Transactional
    public void updateAccount(Account account) {
        if(account != null){
            if (StringUtils.isBlank(account.getAccountName())) {
                throw new GoaValidateException("账号不能为空");
            }
            if (account.getUser() == null) {
                throw new GoaValidateException("账号【"+account.getAccountName()+"】用户ID不能为空");
            }
            if(account.getIdentityType() == null) {
                throw new GoaValidateException("账号【"+account.getAccountName()+"】身份类型不能为空");
            }
            if (account.getOrganization() == null) {
                throw new GoaValidateException("账号【"+account.getAccountName()+"】所属组织机构不能为空");
            }
            if (account.getActivation() == null) {
                throw new GoaValidateException("账号【"+account.getAccountName()+"】是否激活不能为空");
            }
            if (account.getState() == null) {
                throw new GoaValidateException("账号【"+account.getAccountName()+"】状态不能为空");
            }
            Account accountUp= findByKey(Account.class,account.getId());
            if(accountUp == null) {
                throw new GoaSystemException("账号【"+account.getAccountName()+"】不存在");
            }
            Organization organization =accountUp.getOrganization();
            if (organization == null) {
                throw new GoaSystemException("账号【"+account.getAccountName()+"】原所属组织机构不存在");
            }
            // Auto-unboxing throws NullPointerException if the incoming flag is null; unlike
            // createAccount, update applies no default.
            boolean isDataCenter = account.getIsDataCenter();
            // The flag is read from the incoming object, not the stored one, so the caller decides
            // which branch applies.
            if(isDataCenter) {
                //如果是数据中心，则更新账号状态，到期日期，是否激活。身份类型和所属组织机构保持不变
                accountUp.setState(account.getState());
                accountUp.setAccountExpiryDate(account.getAccountExpiryDate());
                accountUp.setActivation(account.getActivation());
            }else{
                //如果不是数据中心，则可以更改，身份类型、所属组织机构、是否数据中心、是否激活、状态、到期日期。
                Organization newOrganization =organizationRepository.find(Organization.class,account.getOrganization().getId() );
                if(newOrganization == null) {
                    throw new GoaSystemException("账号【"+account.getAccountName()+"】新所属组织机构不存在");
                }
                accountUp.setIdentityType(account.getIdentityType());
                accountUp.setOrganization(newOrganization);
                // In this branch isDataCenter is always false, so the stored flag is reset to
                // false.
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
            accountUp.setEditAccount(CurrentUserUtil.currentUsername());
            accountUp.setEditTime(new Date());
            // The stored account name is kept and only trimmed; an incoming name is used only in
            // messages and the audit log.
            accountUp.setAccountName(accountUp.getAccountName().trim());
            // The birthday is replaced on every update. If the new value is blank, it is
            // re-derived from the stored 18-character certificate number, as in createAccount.
            accountUp.setBirthday(account.getBirthday());

            // 出生日期 yyyyMMdd
            if (StringUtils.isBlank(accountUp.getBirthday())) {
                String certificateNumber = accountUp.getCertificateNumberRaw();
                if (certificateNumber.length() == 18) {
                    accountUp.setBirthday(certificateNumber.substring(6, 14));
                }
            }
            // The encrypted certificate field is refreshed from the current certificate value
            // before merging.
            accountUp.setCertificateNumberEnc(accountUp.getCertificateNumber());
            // A null lock flag leaves the stored lock state unchanged.
            if(account.getAccountLocked() != null) {
                accountUp.setAccountLocked(account.getAccountLocked());
            }

            this.getEntityManager().merge(accountUp);
            applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账户" + account.getAccountName() + "属性"));
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(accountUp.getId(), JSONObject.toJSONString(accountUp)));

        }else{
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    @Override
    @Transactional
    public boolean editState(String id, String state,String operationType) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("账户Id不能为空");
        }
        // AccountState.valueOf never returns null; an unknown name throws IllegalArgumentException
        // and a null name throws NullPointerException, so this check and the next one can never
        // fire and bad input surfaces as a runtime exception.
        if (AccountState.valueOf(state) == null) {
            throw new GoaValidateException("账户状态不能为空");
        }
        if (AccountState.valueOf(state) == null) {
            throw new GoaValidateException("账户状态不存在");
        }
        Account account = findByKey(Account.class, id);
        if (account != null) {
            if ("WRITTENOFF".equals(account.getState().name())) {
                throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
            }
            String oldState = account.getState().name();
            account.setState(AccountState.valueOf(state));
            account.setEditAccount(CurrentUserUtil.currentUsername());
            account.setEditTime(new Date());
            this.getEntityManager().merge(account);
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
            // Moving to NORMAL is logged as "解冻变为正常"; every other target uses its display value.
            applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((state.equals(AccountState.NORMAL.name()) ? "解冻变为正常" : AccountState.valueOf(state).getValue()) + "账户" + account.getAccountName()));
            applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account,oldState,operationType));
            return true;
        } else {
            throw new GoaSystemException("查询不到对应的账户信息！");
        }
    }

    /**
     * This is the non-throwing variant for automatic jobs. Failures return false instead of
     * raising, so a batch can skip bad ids.
     */
    @Override
    @Transactional
    public boolean editStateAutoRefresh(String id, String state, String operationType) {
        if (StringUtils.isBlank(id)) {
            return false;
        }
        // An unknown state name throws here instead of returning false, so this method is lenient
        // only for a blank id, a missing account or a written-off account.
        if (AccountState.valueOf(state) == null) {
            return false;
        }
        Account account = findByKey(Account.class, id);
        if (account != null) {
            if ("WRITTENOFF".equals(account.getState().name())) {
                return false;
            }
            String oldState = account.getState().name();
            account.setState(AccountState.valueOf(state));
            account.setEditAccount(CurrentUserUtil.currentUsername());
            account.setEditTime(new Date());
            this.getEntityManager().merge(account);
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
            applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((state.equals(AccountState.NORMAL.name()) ? "解冻变为正常" : AccountState.valueOf(state).getValue()) + "账户" + account.getAccountName()));
            applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account,oldState,operationType));
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Transactional
    public boolean editState(Account account, String state,String operationType) {
        if (account == null) {
            throw new GoaValidateException("账户不能为空");
        }
        // valueOf throws on an unknown or null name before either message below can be used.
        if (AccountState.valueOf(state) == null) {
            throw new GoaValidateException("账户状态不能为空");
        }
        if (AccountState.valueOf(state) == null) {
            throw new GoaValidateException("账户状态不存在");
        }
        // A deactivated account can only be moved to WRITTENOFF. The target is compared trimmed
        // and upper-cased here, but valueOf below uses the raw string, so " writtenoff" passes
        // this check and then fails in valueOf.
        if (!account.getActivation() && !"WRITTENOFF".equals(state.trim().toUpperCase())) {
            throw new GoaSystemException("账号[" + account.getAccountName() + "]未激活，不可操作！");
        }
        // Once written off, an account's state is final; every editState path refuses to change
        // it.
        if ("WRITTENOFF".equals(account.getState().name())) {
            throw new GoaSystemException("账号[" + account.getAccountName() + "]已注销，不可操作！");
        }
        // The old state is captured before it is overwritten so AccountStateChangeEvent can report
        // the transition.
        String oldState = account.getState().name();
        account.setState(AccountState.valueOf(state));
        account.setEditAccount(CurrentUserUtil.currentUsername());
        account.setEditTime(new Date());
        this.getEntityManager().merge(account);
        applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
        // Unlike the id-based overload, this one always logs the state's display value, including
        // for NORMAL.
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(AccountState.valueOf(state).getValue() + "账户" + account.getAccountName()));
        applicationEventPublisher.publishEvent(new AccountStateChangeEvent(account,oldState,operationType));
        return true;
    }

    @Override
    @Transactional
    public void editStateBatch(List<String> ids, String state,String operationType) {
        // Each id goes through editState(String,...), which throws on a missing or written-off
        // account and stops the loop. Rollback is left to the surrounding transaction.
        if (ids != null && ids.size() > 0) {
            if (AccountState.valueOf(state) == null) {
                throw new GoaValidateException("账户状态不能为空");
            }
            if (AccountState.valueOf(state) == null) {
                throw new GoaValidateException("账户状态不存在");
            }
            for (String id : ids) {
                editState(id, state,operationType);
            }
        } else {
            throw new GoaValidateException("账户Id不能为空");
        }
    }

    /**
     * @param list  导入数据集合
     * @param state 账户状态
     * @return 错误数据集合
     */
    @Override
    @Deprecated
    public List<AccountXls> importBatchStateBatch(List<AccountXls> list, String state) {
        if (list != null && list.size() > 0) {
            final List<AccountXls> errorList = new ArrayList<>();
            for (AccountXls xls : list) {
                try {
                    // A per-row failure is recorded on that row and processing continues. The list
                    // of failed rows is returned, not thrown.
                    if (xls != null && !StringUtils.isBlank(xls.getAccountName())) {
                        Account account = findByAccountName(xls.getAccountName());
                        if (account == null) {
                            throw new GoaValidateException("账号不存在");
                        }
                        editState(account, state,"MANUAL");
                    } else {
                        throw new GoaValidateException("账号不能为空");
                    }
                } catch (GoaBaseException e) {
                    // A row that already carries an error message is not overwritten and is not
                    // added again.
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
    public boolean editActivation(String id, Boolean activation) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("账户Id不能为空");
        }
        if (activation == null) {
            throw new GoaValidateException("账户是否激活不能为空");
        }
        Account account = findByKey(Account.class, id);
        return editActivation(account,activation);
    }

    @Override
    @Transactional
    public boolean activationAndUpdate(String id, UserModel userModel) {
        // This assumes the id exists; a missing account causes a NullPointerException on getUser.
        Account account = findByKey(Account.class, id);
        User user = account.getUser();
        if(user != null){
            account.setPhoneNumber(user.getPhoneNumber());
            account.setEmail(user.getEmail());
            // The phone number and email are copied from the linked user. Activation comes from
            // userModel, and getActivation is unboxed, so it must not be null.
            account.setActivation(userModel.getActivation());
            account.setEditAccount(CurrentUserUtil.currentUsername());
            account.setEditTime(new Date());

            this.getEntityManager().merge(account);
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
            applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((userModel.getActivation() ? "激活" : "禁用") + "账户" + account.getAccountName()));
        }
        return true;
    }

    @Override
    @Transactional
    public boolean activationAndUpdateBatch(String[] ids, UserModel userModel) {
        // Several accounts can share one user. The set ensures the user's password and completion
        // flag are updated only once per batch, while every account is still re-activated.
        Set<String> updateUserIds = new HashSet<>();
        for (String id: ids) {
            Account account = findByKey(Account.class, id);
            // As in activationAndUpdate, an unknown id causes a NullPointerException rather than
            // being skipped.
            User user = account.getUser();
            if(user != null){
                // 同一用户只更新一次
                if (!updateUserIds.contains(user.getId())) {
                    userService.updateAndchangePassword(user, userModel);
                    userService.updateCompleted(user.getId(), userModel.getCompleted());

                    updateUserIds.add(user.getId());
                }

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
        return editActivationAndUpdatePassWord(account,activation, passWord);
    }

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
        account.setEditAccount(CurrentUserUtil.currentUsername());
        account.setEditTime(new Date());
        this.getEntityManager().merge(account);
        applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation ? "激活" : "禁用") + "账户" + account.getAccountName()));
          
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
        // Without a linked user, neither the password nor the activation flag changes, yet the
        // audit log below is still published.
        if(user != null){
            userService.updatePassword(user.getId(), passWord);
            account.setActivation(activation);
            account.setEditAccount(CurrentUserUtil.currentUsername());
            account.setEditTime(new Date());
            this.getEntityManager().merge(account);
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
        }
        applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent((activation ? "激活" : "禁用") + "账户" + account.getAccountName()));


        return true;
    }

    @Override
    @Transactional
    public void editBatchActivation(List<String> ids, Boolean activation) {
        if (ids != null && ids.size() > 0) {
            if (activation == null) {
                throw new GoaValidateException("账户是否激活不能为空");
            }
            // Each id is looked up individually. An unknown id reaches editActivation(Account,...)
            // as null and throws, which ends the batch.
            for (String id : ids) {
                editActivation(id, activation);
            }
        } else {
            throw new GoaValidateException("账户Id不能为空");
        }
    }
    

}
