/*
 * Builds SecurityAccountModel objects from database accounts looked up by account name, phone
 * number, email, certificate number, uid or user id, and answers which groups an account belongs
 * to. Every load follows one pipeline: fetch the Account rows, read the owning user's Safety
 * record, read the account's attributes from the TB_B_ACCOUNT extension table by account id,
 * convert the three into a model, then let checkAccountWarning attach a password-expiry warning.
 * Paged listing and counting pass straight to DbAccountRepository. Only that repository arrives
 * through the constructor; the other collaborators are @Autowired fields, so an instance made with
 * new alone has them null.
 */
package com.mirario.goa.security.service;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.repo.db.DbAccountGroupRepository;
import com.mirario.goa.security.repo.db.DbAccountRepository;
import com.mirario.goa.security.repo.db.DbGroupOrganizationAccountRepository;
import com.mirario.goa.system.service.ExtTableService;
import com.mirario.goa.user.domain.PasswordStrategy;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.repo.SafetyRepository;
import com.mirario.goa.user.service.PasswordStrategyService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

public class DbAccountService implements SecurityAccountService {

    /**
     * Table key for extTableService.selectByKey; RegisterAccountService uses the same literal, so
     * both read account attributes from the same extension table.
     */
    private static final String EXT_TABLE_MASTER_TABLE = "TB_B_ACCOUNT";

    @Autowired
    private ExtTableService extTableService;

    private final DbAccountRepository dbAccountRepository;

    @Autowired
    private SafetyRepository safetyRepository;

    @Autowired
    private PasswordStrategyService passwordStrategyService;

    @Autowired
    private DbAccountGroupRepository dbAccountGroupRepository;

    @Autowired
    private DbGroupOrganizationAccountRepository dbGroupOrganizationAccountRepository;

    /**
     * Returns the reminder window in days from the current password strategy, or 0 when there is
     * no strategy, which turns expiry warnings off.
     */
    private int getPasswordExpireRemindDays() {
        PasswordStrategy passwordStrategy = passwordStrategyService.getPasswordStrategy();
        if (passwordStrategy == null) return 0;
        return passwordStrategy.getExpireRemindDays();
    }

    // passwordState: positive = days until expiry, negative = already expired
    private String getPasswordExpireWarning(SecurityAccountModel securityAccountModel) {
        // When reminders are off (0 or less) there is no warning at all, even for an already
        // expired password. With remindDays 7, a passwordState of 3 gives the "expires in 3 days"
        // message, 10 gives null because it is outside the window, and -2 gives the "expired"
        // message.
        int remindDays = getPasswordExpireRemindDays();
        if (remindDays <= 0) return null;

        Integer passwordState = securityAccountModel.getPasswordState();
        // A missing or zero password state yields no warning.
        if (passwordState == null) return null;
        if (passwordState == 0) return null;

        if (passwordState > 0 && passwordState <= remindDays) {
            return "您的密码即将在 " + String.valueOf(passwordState) + " 天后失效，请及时修改密码";
        } else if (passwordState < 0) {
            return "您的密码已经失效";
        }

        return null;
    }

    /**
     * Sets the warning only when there is a password-expiry message; otherwise any warning already
     * on the model is left as it is.
     */
    public void checkAccountWarning(SecurityAccountModel securityAccountModel) {

        String passwordExpireWarning = getPasswordExpireWarning(securityAccountModel);
        if (passwordExpireWarning != null) {
            securityAccountModel.setWarning(passwordExpireWarning);
            return;
        }

    }


    /**
     * All arguments go through unchanged; loadAll, the paging values and the filter and ordering
     * maps are interpreted by the repository.
     */
    public Page<Account> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy){
        return dbAccountRepository.selectPageList(loadAll, pageIndex, pageSize, mapBean, orderBy);
    }

    public long count(Map<String, Object> mapBean){
        return dbAccountRepository.count(mapBean);
    }


    @Override
    public Set<String> loadAccountGroupIds(String accountId) {
        // A LinkedHashSet drops duplicates while keeping first-seen order, so directly assigned
        // groups come first, then groups reached through organizations; for example [g1, g2] and
        // [g2, g3] give [g1, g2, g3]. A null list from either repository is skipped.
        Set<String> groupIds = new LinkedHashSet<String>();
        List<String> listAccountGroup = dbAccountGroupRepository.selectGroupIdsByAccount(accountId);
        List<String> listGroupOrganizationAccount = dbGroupOrganizationAccountRepository.selectGroupIdsByAccount(accountId);
        if (listAccountGroup != null) {
            groupIds.addAll(listAccountGroup);
        }
        if (listGroupOrganizationAccount != null) {
            groupIds.addAll(listGroupOrganizationAccount);
        }
        return groupIds;
    }


    @Override
    public SecurityAccountModel loadByAccountName(final String accountName) {
        // Returns null when no account has this name.
        Account account = dbAccountRepository.selectByAccountName(accountName);
        if (account == null) return null;

        // The Safety record is keyed by the owning user's id, not the account id.
        final String userId = account.getUser().getId();
        Safety safety = safetyRepository.getSafetyByUserId(userId);

        final String pk = account.getId();
        final Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);

        // The warning check runs only on a non-null model, so a null from convertFromAccount is
        // returned as is.
        SecurityAccountModel securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
        if (securityAccountModel != null) {
            checkAccountWarning(securityAccountModel);
        }

        return securityAccountModel;
    }


    @Override
    public List<SecurityAccountModel> loadByPhoneNumber(String phoneNumber) {
        // Each matching account is converted in repository order; accounts whose conversion
        // returns null are dropped, so the result can be shorter than the repository list, and it
        // is empty when nothing matches.
        List<SecurityAccountModel> securityAccountModels = new ArrayList<SecurityAccountModel>();

        List<Account> accounts = dbAccountRepository.selectByPhoneNumber(phoneNumber);
        for (Account account : accounts) {
            final String userId = account.getUser().getId();
            Safety safety = safetyRepository.getSafetyByUserId(userId);

            final String pk = account.getId();
            final Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);

            SecurityAccountModel securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
            if (securityAccountModel != null) {
                checkAccountWarning(securityAccountModel);
                securityAccountModels.add(securityAccountModel);
            }
        }

        return securityAccountModels;
    }



    @Override
    public List<SecurityAccountModel> loadByEmail(String email) {
        // Same per-account pipeline as loadByPhoneNumber, keyed by email.
        List<SecurityAccountModel> securityAccountModels = new ArrayList<SecurityAccountModel>();

        List<Account> accounts = dbAccountRepository.selectByEmail(email);
        for (Account account : accounts) {
            final String userId = account.getUser().getId();
            Safety safety = safetyRepository.getSafetyByUserId(userId);

            final String pk = account.getId();
            final Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);

            SecurityAccountModel securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
            if (securityAccountModel != null) {
                checkAccountWarning(securityAccountModel);
                securityAccountModels.add(securityAccountModel);
            }
        }

        return securityAccountModels;
    }


    @Override
    public List<SecurityAccountModel> loadByCertificateNumber(String certificateNumber) {
        // Same per-account pipeline as loadByPhoneNumber, keyed by certificate number.
        List<SecurityAccountModel> securityAccountModels = new ArrayList<SecurityAccountModel>();

        List<Account> accounts = dbAccountRepository.selectByCertificateNumber(certificateNumber);
        for (Account account : accounts) {
            final String userId = account.getUser().getId();
            Safety safety = safetyRepository.getSafetyByUserId(userId);

            final String pk = account.getId();
            final Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);

            SecurityAccountModel securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
            if (securityAccountModel != null) {
                checkAccountWarning(securityAccountModel);
                securityAccountModels.add(securityAccountModel);
            }
        }

        return securityAccountModels;
    }


    @Override
    public List<SecurityAccountModel> loadByUid(String uid) {
        // Same per-account pipeline as loadByPhoneNumber, keyed by uid.
        List<SecurityAccountModel> securityAccountModels = new ArrayList<SecurityAccountModel>();

        List<Account> accounts = dbAccountRepository.selectByUid(uid);
        for (Account account : accounts) {
            final String userId = account.getUser().getId();
            Safety safety = safetyRepository.getSafetyByUserId(userId);

            final String pk = account.getId();
            final Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);

            SecurityAccountModel securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
            if (securityAccountModel != null) {
                checkAccountWarning(securityAccountModel);
                securityAccountModels.add(securityAccountModel);
            }
        }

        return securityAccountModels;
    }


    @Override
    public List<SecurityAccountModel> loadByUserId(String userId) {
        List<SecurityAccountModel> securityAccountModels = new ArrayList<SecurityAccountModel>();

        List<Account> accounts = dbAccountRepository.selectByUserId(userId);
        for (Account account : accounts) {
            // Uses the userId argument instead of account.getUser(), so every account in this list
            // gets the same user's Safety, fetched again on each pass.
            Safety safety = safetyRepository.getSafetyByUserId(userId);

            final String pk = account.getId();
            final Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);

            SecurityAccountModel securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
            if (securityAccountModel != null) {
                checkAccountWarning(securityAccountModel);
                securityAccountModels.add(securityAccountModel);
            }
        }

        return securityAccountModels;
    }



    /**
     * Sets the final repository used by the paging, count and load methods.
     */
    public DbAccountService(DbAccountRepository dbAccountRepository) {
        this.dbAccountRepository = dbAccountRepository;
    }
}
