/*
 * Keeps the weak password library in the database and answers whether a password belongs to it.
 * When a WeakPasswordRedisAutoRefresh bean exists, lookups go to it first, and each insert or
 * delete triggers a refresh of its copy. Redis errors are logged, not thrown: a failed lookup
 * falls back to counting matching non-deleted rows, and a failed refresh leaves the database
 * change in place. judgePassword filters an upload down to new entries before batchInsert stores
 * them.
 */
package com.mirario.goa.user.service;

import com.mirario.goa.user.autorefresh.WeakPasswordRedisAutoRefresh;
import com.mirario.goa.user.domain.WeakPassword;
import com.mirario.goa.user.repo.WeakPasswordRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 弱密码库. The database holds the library; Redis, when configured, holds a copy for lookups.
 */
@Service
public class WeakPasswordService {

    private static final Logger log = LoggerFactory.getLogger(WeakPasswordService.class);

    @Autowired
    private WeakPasswordRepository weakPasswordRepository;

    @Autowired(required = false)
    private WeakPasswordRedisAutoRefresh weakPasswordRedisAutoRefresh;

    public Page<WeakPassword> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
        return weakPasswordRepository.selectPageList(loadAll, pageIndex, pageSize, mapBean, orderBy);
    }

    /**
     * The trimmed, non-blank, distinct passwords of the list that are not yet in the library.
     */
    public Set<String> judgePassword(List<String> passwordList) {
        // Loads every non-deleted library entry into memory for the comparison.
        Set<String> existing = new HashSet<>();
        Map<String, Object> mapBean = new HashMap<>();
        mapBean.put("deleted", false);
        for (WeakPassword weakPassword : weakPasswordRepository.selectList(mapBean, null)) {
            existing.add(weakPassword.getPassword());
        }
        // A LinkedHashSet keeps the input order and drops duplicates. For example, ["123456 ", "",
        // "123456", "abc"] with "abc" already stored gives {"123456"}.
        Set<String> result = new LinkedHashSet<>();
        if (passwordList != null) {
            for (String password : passwordList) {
                String p = StringUtils.trim(password);
                if (StringUtils.isNotEmpty(p) && !existing.contains(p)) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    @Transactional
    public void batchInsert(Set<String> passwords) {
        if (passwords == null || passwords.isEmpty()) {
            return;
        }
        // No duplicate check happens here; callers filter through judgePassword first.
        for (String password : passwords) {
            WeakPassword weakPassword = new WeakPassword();
            weakPassword.setPassword(password);
            weakPasswordRepository.insert(weakPassword);
        }
        refreshRedis();
    }

    @Transactional
    public void batchDelete(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        for (String id : ids) {
            // Unknown ids are skipped rather than failing the batch.
            if (weakPasswordRepository.existsById(id)) {
                weakPasswordRepository.delete(id);
            }
        }
        refreshRedis();
    }

    @Transactional
    public void removeWeakPassword() {
        // Removes every row in the library, then refreshes the Redis copy.
        weakPasswordRepository.deleteAllInBatch();
        refreshRedis();
    }

    public boolean isWeakPassword(String password) {
        // The match is exact and untrimmed, so " 123456" and "123456" are different passwords.
        if (StringUtils.isEmpty(password)) {
            return false;
        }
        if (weakPasswordRedisAutoRefresh != null) {
            try {
                // A Redis answer, false included, is returned as is; the database is consulted
                // only when the lookup throws.
                return weakPasswordRedisAutoRefresh.contains(password);
            } catch (Exception e) {
                log.warn("WeakPasswordService.isWeakPassword, redis lookup failed, falling back to database: {}", e.getMessage());
            }
        }
        Map<String, Object> mapBean = new HashMap<>();
        mapBean.put("password", password);
        mapBean.put("deleted", false);
        return weakPasswordRepository.count(mapBean) > 0;
    }

    private void refreshRedis() {
        if (weakPasswordRedisAutoRefresh == null) {
            return;
        }
        try {
            weakPasswordRedisAutoRefresh.refresh();
        } catch (Exception e) {
            log.warn("WeakPasswordService.refreshRedis failed: {}", e.getMessage());
        }
    }
}
