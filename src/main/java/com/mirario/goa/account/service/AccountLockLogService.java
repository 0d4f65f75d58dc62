/*
 * Lists account lock log records page by page with optional filters, and turns a lock request for
 * a named account into an application event. selectPageList normalises the paging arguments and
 * the filter map, then passes each filter to the repository query, with empty strings sent as null
 * and the locked flag encoded as a number. create checks only that the named account exists and
 * publishes an AccountLockedChangeEvent carrying the account and the request model; it writes
 * nothing itself, leaving the work to whatever listeners receive that event.
 */
package com.mirario.goa.account.service;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountLockLog;
import com.mirario.goa.account.dto.AccountLockLogModel;
import com.mirario.goa.account.event.AccountLockedChangeEvent;
import com.mirario.goa.account.repo.AccountLockLogRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.service.ABaseService;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class AccountLockLogService extends ABaseService<AccountLockLog, AccountLockLogRepository> {
    private static final Logger log = LoggerFactory.getLogger(AccountLockLogService.class);

    @Autowired
    private AccountLockLogRepository accountLockLogRepository;

    @Autowired
    private AccountRepository accountRepository;

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Hands the injected lock log repository to the generic ABaseService.
     */
    @Override
    public AccountLockLogRepository getRepo() {
        return accountLockLogRepository;
    }

    /**
     * Filters are read from mapBean by key: keyword, startTime, endTime, locked, lockReason and
     * lockAccountType.
     */
    public Page<AccountLockLog> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean) {
        // With loadAll set, any requested page becomes page 0 with a size of Integer.MAX_VALUE, so
        // a single page holds every matching row.
        if (loadAll) {
            pageIndex = 0;
            pageSize = Integer.MAX_VALUE;
        }
        // A null filter map is replaced by an empty one, so every filter reads as absent instead
        // of failing.
        if (mapBean == null) {
            mapBean = new HashMap<>();
        }

        // PageRequest.of throws IllegalArgumentException for a negative page index or a size below
        // 1, so callers must pass valid values unless loadAll is set.
        PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);
        String keyword = MapBeanUtils.getString(mapBean, "keyword");
        String startTime = MapBeanUtils.getString(mapBean, "startTime");
        String endTime = MapBeanUtils.getString(mapBean, "endTime");
        // Kept as a Boolean so an absent flag can be told apart from false.
        Boolean locked = MapBeanUtils.getBoolean(mapBean, "locked");
        String lockReason = MapBeanUtils.getString(mapBean, "lockReason");
        String lockAccountType = MapBeanUtils.getString(mapBean, "lockAccountType");
        // Empty strings reach the query as null, and locked is encoded as -1 when absent, 1 for
        // true and 0 for false; for example locked=false arrives as 0.
        Page<AccountLockLog> page = accountLockLogRepository.selectPageList(
                StringUtils.isNotEmpty(keyword) ? keyword : null, StringUtils.isNotEmpty(startTime) ? startTime : null,
                StringUtils.isNotEmpty(endTime) ? endTime : null, locked == null ? -1 : (locked ? 1 : 0),
                StringUtils.isNotEmpty(lockReason) ? lockReason : null,
                StringUtils.isNotEmpty(lockAccountType) ? lockAccountType : null,
                pageRequest);
        return page;
    }

    /**
     * 根据账号进行锁定
     * 
     * @param model
     */
    public void create(AccountLockLogModel model) {
        String accountName = model.getAccountName();
        // isBlank rejects null, empty and whitespace-only names such as "  " before any database
        // lookup is made.
        if (StringUtils.isBlank(accountName)) {
            throw new GoaValidateException("账号不能为空");
        }
        // The account is looked up by its exact name; a null result means no such account, which
        // is reported as a validation error.
        Account account = accountRepository.findByAccountName(accountName);
        if (account == null) {
            throw new GoaValidateException("账户不存在");
        }

        // The event carries both the loaded Account and the original model, so listeners get the
        // lock details without looking the account up again.
        applicationEventPublisher.publishEvent(new AccountLockedChangeEvent(account, model));
    }
}
