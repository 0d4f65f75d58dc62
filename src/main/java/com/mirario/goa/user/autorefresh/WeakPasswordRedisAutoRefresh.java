/*
 * Keeps the Redis weak-password hash in step with the database on a fixed delay and answers
 * membership checks against it through contains. refresh loads every undeleted row in a single
 * selectList call, so its memory use grows with the size of the library.
 */
package com.mirario.goa.user.autorefresh;

import com.mirario.goa.user.domain.WeakPassword;
import com.mirario.goa.user.repo.WeakPasswordRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * Copies every undeleted weak password into one Redis hash (field = the password), rebuilt under
 * a temporary key and renamed into place so readers never see a half-filled hash.
 */
public class WeakPasswordRedisAutoRefresh {
    private static final Logger log = LoggerFactory.getLogger(WeakPasswordRedisAutoRefresh.class);

    public static final String USER_SA_WEAK_PASSWORD_KEY = "USER_SA_WEAK_PASSWORD";
    private static final String USER_SA_WEAK_PASSWORD_TMP_KEY = USER_SA_WEAK_PASSWORD_KEY + ":refreshing";

    private final RedisTemplate<String, WeakPassword> weakPasswordRedisTemplate;
    private final WeakPasswordRepository weakPasswordRepository;

    public WeakPasswordRedisAutoRefresh(RedisTemplate<String, WeakPassword> weakPasswordRedisTemplate,
                                        WeakPasswordRepository weakPasswordRepository) {
        this.weakPasswordRedisTemplate = weakPasswordRedisTemplate;
        this.weakPasswordRepository = weakPasswordRepository;
    }

    @Scheduled(
            initialDelayString = "${weakPasswordRedisAutoRefresh.schedule.startDelay:5000}",
            fixedDelayString = "${weakPasswordRedisAutoRefresh.schedule.fixDelay:1200000}"
    )
    public void refresh() {
        Map<String, Object> mapBean = new HashMap<>();
        mapBean.put("deleted", false);
        List<WeakPassword> weakPasswords = weakPasswordRepository.selectList(mapBean, null);
        log.info("WeakPasswordRedisAutoRefresh.refresh, count={}", weakPasswords.size());

        Map<String, WeakPassword> entries = new HashMap<>();
        for (WeakPassword weakPassword : weakPasswords) {
            // Entries are keyed by password text, so duplicate rows collapse to the last one read,
            // and rows with a null password are skipped.
            if (weakPassword.getPassword() != null) {
                entries.put(weakPassword.getPassword(), weakPassword);
            }
        }
        // Redis keeps no empty hashes, so with nothing to write the live key is deleted, and
        // contains then answers false for every password.
        if (entries.isEmpty()) {
            weakPasswordRedisTemplate.delete(USER_SA_WEAK_PASSWORD_KEY);
            return;
        }
        // Clearing the temporary key first drops any fields left there by an earlier run that
        // stopped before the rename.
        weakPasswordRedisTemplate.delete(USER_SA_WEAK_PASSWORD_TMP_KEY);
        weakPasswordRedisTemplate.opsForHash().putAll(USER_SA_WEAK_PASSWORD_TMP_KEY, entries);
        // RENAME replaces the live key in one step, overwriting the old hash, including passwords
        // since removed from the database.
        weakPasswordRedisTemplate.rename(USER_SA_WEAK_PASSWORD_TMP_KEY, USER_SA_WEAK_PASSWORD_KEY);
    }

    public boolean contains(String password) {
        // hasKey can return null, for example inside a pipeline or transaction;
        // Boolean.TRUE.equals turns that, like a missing key, into false.
        return Boolean.TRUE.equals(weakPasswordRedisTemplate.opsForHash().hasKey(USER_SA_WEAK_PASSWORD_KEY, password));
    }
}
