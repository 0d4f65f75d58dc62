/*
 * Batch-audits identity pictures that match a filter map, using the repository's page query to
 * select them. When the status is the success constant, each picture's owning account is activated
 * first, and then every selected picture gets the status, reason, current time and current user in
 * a single repository update. Because the method is transactional, the account activations and the
 * picture update commit or roll back together.
 */
package com.mirario.goa.account.service;

import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityPicRepository;
import com.mirario.goa.common.service.ABaseService;
import com.mirario.goa.common.transmit.user.UserContext;
import com.mirario.goa.common.utils.DateUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IdentityPicService extends ABaseService<IdentityPic, IdentityPicRepository> {
    @Autowired
    private IdentityPicRepository identityPicRepository;

    @Autowired
    private AccountRepository accountRepository;


    @Override
    public IdentityPicRepository getRepo() {
        return identityPicRepository;
    }

    @Transactional
    public int batchAudit(String auditStatus, String auditReason, Map<String, Object> mapBean) {
        // An empty or null result means nothing to audit, so 0 is returned before anything
        // changes.
        Page<IdentityPic> page = identityPicRepository.selectPageList(true, 0, 20, mapBean, null);
        if (page == null || page.getTotalElements() <= 0) {
            return 0;
        }
        // Account ids are taken from the same pictures that will be audited, so only their owners
        // are activated.
        List<String> ids = page.getContent().stream().map(e -> e.getAccountId()).collect(Collectors.toList());
        // auditStatus must not be null because equals is called on it; any status other than the
        // success constant leaves account activation unchanged.
        if (auditStatus.equals(IdentityPic.AUDIT_STATUS_SUCCESS)) {
            for (String id : ids) {
                accountRepository.editActivation(id, true);
            }
        }
        // Pictures are updated by id with the current time and the username from UserContext, and
        // the count returned is whatever the repository's batchAudit reports.
        return identityPicRepository.batchAudit(auditStatus,auditReason, DateUtils.now(), UserContext.getUsername(), page.getContent().stream().map(e -> e.getId()).collect(Collectors.toList()));
    }
}
