/*
 * Looks up security accounts by group, account name, phone, email, certificate number, uid and
 * user id, asking a Redis-backed service first and falling back to the database service. Every
 * load method follows the same order: strip negative-cache markers from the Redis answer, return
 * any non-empty result, otherwise query the database. Database hits are written back through the
 * Redis repository. Database misses store an empty marker with a time-to-live so repeated misses
 * stay in Redis. Reads go through redisAccountService and writes through redisAccountRepository;
 * either may be null, which skips that step. Misses return empty collections, except
 * loadByAccountName, which returns null.
 */
package com.mirario.goa.security.service;

import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.repo.redis.RedisAccountRepository;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * Works as a read-through cache over DbAccountService. The database is queried only when Redis is
 * absent, returns null, or yields nothing usable after trimming.
 */
public class CompositeAccountService implements SecurityAccountService {

    private static final Logger log = LoggerFactory.getLogger(CompositeAccountService.class);

    @Value("${security-api.security.account.redis.expirationTime:-1}")
    private long expirationTime;
    /**
     * Time-to-live, in seconds, for the empty markers written after a miss or a fully mismatched
     * cache entry. Only the group-id lookup uses a different value.
     */
    private static final long NULL_KEY_EXPIRE_SECONDS = 1800L; // 1800 S
    /**
     * Used without a null check in every load method, so it must be non-null.
     */
    private final DbAccountService dbAccountService;
    private final RedisAccountService redisAccountService;
    private final RedisAccountRepository redisAccountRepository;

    /**
     * matches() needs the whole string to be exactly 11 digits. For example, "12345678901" passes,
     * while "1234567890" and "+12345678901" do not.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\d{11}");

    /**
     * Removes cached negative markers (models whose isNull() is true) in place, so the list must
     * support Iterator.remove. Returns true if anything was removed. Callers treat "removed and
     * now empty" as a cached "not found", for example [marker] gives true and []. A mixed list,
     * [marker, A], gives true and [A], which is still served as a hit.
     */
    private boolean trimNullModel(List<SecurityAccountModel> securityAccountModels) {
        boolean trimmed = false;

        Iterator<SecurityAccountModel> iter = securityAccountModels.iterator();
        while (iter.hasNext()) {
            SecurityAccountModel securityAccountModel = iter.next();
            if (securityAccountModel.isNull()) {
                iter.remove();
                trimmed = true;
            }
        }

        return trimmed;
    }

    /**
     * Set counterpart of the list overload, treating the string "__null__" as the negative marker.
     * For example, {"__null__"} becomes {} and returns true, while {"__null__", "g1"} becomes
     * {"g1"} and returns true.
     */
    private boolean trimNullModel(Set<String> groupIds) {
        boolean trimmed = false;

        Iterator<String> iter = groupIds.iterator();
        while (iter.hasNext()) {
            String groupId = iter.next();
            if ("__null__".equals(groupId)) {
                iter.remove();
                trimmed = true;
            }
        }

        return trimmed;
    }

    /**
     * Drops cached models whose secure phone differs from the requested number and returns true if
     * any were dropped. The comparison is called on phoneNumber, so a model with a null secure
     * phone is also removed.
     */
    private boolean trimNotEqualsByPhoneNumber(List<SecurityAccountModel> securityAccountModels, String phoneNumber) {
        boolean trimmed = false;

        Iterator<SecurityAccountModel> iter = securityAccountModels.iterator();
        while (iter.hasNext()) {
            SecurityAccountModel securityAccountModel = iter.next();
            if (!phoneNumber.equals(securityAccountModel.getSecurePhone())) {
                iter.remove();
                trimmed = true;
            }
        }

        return trimmed;
    }

    /**
     * Same in-place filter as the phone variant, comparing each model's secure email with the
     * requested email.
     */
    private boolean trimNotEqualsByEmail(List<SecurityAccountModel> securityAccountModels, String email) {
        boolean trimmed = false;

        Iterator<SecurityAccountModel> iter = securityAccountModels.iterator();
        while (iter.hasNext()) {
            SecurityAccountModel securityAccountModel = iter.next();
            if (!email.equals(securityAccountModel.getSecureEmail())) {
                iter.remove();
                trimmed = true;
            }
        }

        return trimmed;
    }

    /**
     * Same in-place filter, comparing each model's certificate number with the requested one.
     */
    private boolean trimNotEqualsByCertificateNumber(List<SecurityAccountModel> securityAccountModels, String certificateNumber) {
        boolean trimmed = false;

        Iterator<SecurityAccountModel> iter = securityAccountModels.iterator();
        while (iter.hasNext()) {
            SecurityAccountModel securityAccountModel = iter.next();
            if (!certificateNumber.equals(securityAccountModel.getCertificateNumber())) {
                iter.remove();
                trimmed = true;
            }
        }

        return trimmed;
    }

    /**
     * Same in-place filter, comparing each model's uid with the requested uid.
     */
    private boolean trimNotEqualsByUid(List<SecurityAccountModel> securityAccountModels, String uid) {
        boolean trimmed = false;

        Iterator<SecurityAccountModel> iter = securityAccountModels.iterator();
        while (iter.hasNext()) {
            SecurityAccountModel securityAccountModel = iter.next();
            if (!uid.equals(securityAccountModel.getUid())) {
                iter.remove();
                trimmed = true;
            }
        }

        return trimmed;
    }

    @Override
    public Set<String> loadAccountGroupIds(String accountId) {
        if (redisAccountService != null) {
            Set<String> groupIds = redisAccountService.loadAccountGroupIds(accountId);

            // A null set means Redis had nothing. A non-null set that is empty without a marker is
            // also treated as a miss and falls through to the database.
            if (groupIds != null) {
                boolean hitNull = trimNullModel(groupIds); // removes the cached "__null__" marker

                // Only a set that held the marker and nothing else counts as a cached "no groups".
                // Returning here avoids a database query until the marker expires.
                if (hitNull && CollectionUtils.isEmpty(groupIds)) {
                    log.debug("loadAccountGroupIds {} from redis hit NULL", accountId);
                    return Collections.emptySet();
                } else if (CollectionUtils.isNotEmpty(groupIds)) {
                    log.debug("loadAccountGroupIds {} from redis hit", accountId);
                    return groupIds;
                }
            }
            log.debug("loadAccountGroupIds {} from redis miss", accountId);
        }

        Set<String> groupIds = dbAccountService.loadAccountGroupIds(accountId);
        // Any non-null set counts as a database hit here, including an empty one. Unlike the list
        // lookups, which require size > 0, an empty set is cached as-is.
        if (groupIds != null) {
            log.debug("loadAccountGroupIds {} from db hit", accountId);

            if (redisAccountRepository != null) {
                // Passes null as the last argument, as every write-back of a database hit in this
                // class does. Negative entries instead get an explicit number of seconds.
                redisAccountRepository.setAccountGroupIds(accountId, groupIds, null);
                log.debug("cache accountGroupIds {} into redis", accountId);
            }

            return groupIds;
        } else {
            log.debug("loadAccountGroupIds {} from db miss", accountId);

            if (redisAccountRepository != null) {
                // 5分钟(300秒)过期
                redisAccountRepository.setEmptyAccountGroupIds(accountId, 300L);
            }

            return Collections.emptySet();
        }

    }

    @Override
    public SecurityAccountModel loadByAccountName(String accountName) {
        if (redisAccountService != null) {
            SecurityAccountModel securityAccountModel = redisAccountService.loadByAccountName(accountName);
            // A returned model whose isNull() is true is the negative marker for this name. It
            // yields null without a database query, the same result as a database miss.
            if (securityAccountModel != null) {
                if (securityAccountModel.isNull()) {
                    log.debug("loadByAccountName {} from redis hit NULL", accountName);
                    return null;
                } else {
                    log.debug("loadByAccountName {} from redis hit", accountName);
                    return securityAccountModel;
                }
            }
            log.debug("loadByAccountName {} from redis miss", accountName);
        }

        SecurityAccountModel securityAccountModel = dbAccountService.loadByAccountName(accountName);
        if (securityAccountModel != null) {
            log.debug("loadByAccountName {} from db hit", accountName);

            if (redisAccountRepository != null) {
                // The model is cached under its own fields rather than the accountName argument,
                // so the repository decides the key.
                redisAccountRepository.setByAccountName(securityAccountModel, null);
                log.debug("cache accountName {} into redis", accountName);
            }
            return securityAccountModel;
        } else {
            log.debug("loadByAccountName {} from db miss", accountName);

            if (redisAccountRepository != null) {
                // Caches the miss so the next lookup of this name is answered from Redis as a NULL
                // hit until the marker expires.
                redisAccountRepository.setEmptyByAccountName(accountName, NULL_KEY_EXPIRE_SECONDS);
            }
            return null;
        }
    }

    @Override
    public List<SecurityAccountModel> loadByPhoneNumber(String phoneNumber) {
        // isBlank also catches null before it reaches matcher(), which would throw. Invalid
        // numbers return an empty list without touching Redis or the database.
        if (StringUtils.isBlank(phoneNumber) || !PHONE_NUMBER.matcher(phoneNumber).matches()) {
            return Collections.emptyList();
        }

        if (redisAccountService != null) {
            List<SecurityAccountModel> securityAccountModels = redisAccountService.loadByPhoneNumber(phoneNumber);
            if (securityAccountModels != null) {
                boolean hitNull = trimNullModel(securityAccountModels);
                // Handles the negative marker first. A list of only markers is a cached "not
                // found" and returns at once.
                if (hitNull && CollectionUtils.isEmpty(securityAccountModels)) {
                    log.debug("loadByPhoneNumber {} from redis hit NULL", phoneNumber);
                    return Collections.emptyList();
                }

                // Guards against a Redis entry holding models for other numbers. Only models whose
                // secure phone equals the request survive.
                boolean hitNotEquals = trimNotEqualsByPhoneNumber(securityAccountModels, phoneNumber);
                // Every cached model mismatched. An empty marker is written, but the method does
                // not return: the empty list falls through to the database query below, which
                // overwrites or rewrites the Redis state.
                if (hitNotEquals && CollectionUtils.isEmpty(securityAccountModels)) {
                    log.warn("loadByPhoneNumber {} from redis hit not equals", phoneNumber);
                    if (redisAccountRepository != null) {
                        redisAccountRepository.setEmptyByPhoneNumber(phoneNumber, NULL_KEY_EXPIRE_SECONDS);
                    }
                }

                // Reached after both trims. Any remaining models are returned, even if some
                // mismatched entries were removed, and a list that is still empty counts as a
                // miss.
                if (CollectionUtils.isNotEmpty(securityAccountModels)) {
                    log.debug("loadByPhoneNumber {} from redis hit", phoneNumber);
                    return securityAccountModels;
                }
            }
            log.debug("loadByPhoneNumber {} from redis miss", phoneNumber);
        }

        List<SecurityAccountModel> securityAccountModels = dbAccountService.loadByPhoneNumber(phoneNumber);
        if (securityAccountModels != null && securityAccountModels.size() > 0) {
            log.debug("loadByPhoneNumber {} from db hit", phoneNumber);

            if (redisAccountRepository != null) {
                // Each model is written separately through the repository, so every account
                // matching this number is cached under its own entry.
                for (SecurityAccountModel securityAccountModel : securityAccountModels) {
                    redisAccountRepository.setByPhoneNumber(securityAccountModel, null);
                    log.debug("cache phoneNumber {} into redis", phoneNumber);
                }
            }
            return securityAccountModels;
        } else {
            log.debug("loadByPhoneNumber {} from db miss", phoneNumber);
            if (redisAccountRepository != null) {
                redisAccountRepository.setEmptyByPhoneNumber(phoneNumber, NULL_KEY_EXPIRE_SECONDS);
            }
            return Collections.emptyList();
        }
    }

    @Override
    public List<SecurityAccountModel> loadByEmail(String email) {
        // StringUtils.contains returns false for null, so null and any string without '@' (for
        // example "ab") give an empty list without any lookup.
        if (!StringUtils.contains(email, '@')) {
            return Collections.emptyList();
        }

        if (redisAccountService != null) {
            List<SecurityAccountModel> securityAccountModels = redisAccountService.loadByEmail(email);
            if (securityAccountModels != null) {
                boolean hitNull = trimNullModel(securityAccountModels);
                if (hitNull && CollectionUtils.isEmpty(securityAccountModels)) {
                    log.debug("loadByEmail {} from redis hit NULL", email);
                    return Collections.emptyList();
                }

                // Same mismatch filter as the phone lookup. A fully mismatched cache gets an empty
                // marker and then falls through to the database.
                boolean hitNotEquals = trimNotEqualsByEmail(securityAccountModels, email);
                if (hitNotEquals && CollectionUtils.isEmpty(securityAccountModels)) {
                    log.warn("loadByEmail {} from redis hit not equals", email);
                    if (redisAccountRepository != null) {
                        redisAccountRepository.setEmptyByEmail(email, NULL_KEY_EXPIRE_SECONDS);
                    }
                }

                if (CollectionUtils.isNotEmpty(securityAccountModels)) {
                    log.debug("loadByEmail {} from redis hit", email);
                    return securityAccountModels;
                }

            }
            log.debug("loadByEmail {} from redis miss", email);
        }
        List<SecurityAccountModel> securityAccountModels = dbAccountService.loadByEmail(email);
        // An empty or null database result is a miss and is cached as an empty marker for
        // NULL_KEY_EXPIRE_SECONDS.
        if (securityAccountModels != null && securityAccountModels.size() > 0) {
            log.debug("loadByEmail {} from db hit", email);

            if (redisAccountRepository != null) {
                for (SecurityAccountModel securityAccountModel : securityAccountModels) {
                    redisAccountRepository.setByEmail(securityAccountModel, null);
                    log.debug("cache email {} into redis", email);
                }
            }
            return securityAccountModels;
        } else {
            log.debug("loadByEmail {} from db miss", email);

            if (redisAccountRepository != null) {
                redisAccountRepository.setEmptyByEmail(email, NULL_KEY_EXPIRE_SECONDS);
            }
            return Collections.emptyList();
        }
    }

    @Override
    public List<SecurityAccountModel> loadByCertificateNumber(String certificateNumber) {
        // No input check is made here, so any certificateNumber value goes straight to Redis and
        // the database.
        if (redisAccountService != null) {
            List<SecurityAccountModel> securityAccountModels = redisAccountService.loadByCertificateNumber(certificateNumber);
            if (securityAccountModels != null) {
                boolean hitNull = trimNullModel(securityAccountModels);
                if (hitNull && CollectionUtils.isEmpty(securityAccountModels)) {
                    log.debug("loadByCertificateNumber {} from redis hit NULL", certificateNumber);
                    return Collections.emptyList();
                }

                // Keeps only cached models whose certificate number equals the request. If none
                // remain, the empty marker is written before falling through to the database.
                boolean hitNotEquals = trimNotEqualsByCertificateNumber(securityAccountModels, certificateNumber);
                if (hitNotEquals && CollectionUtils.isEmpty(securityAccountModels)) {
                    log.warn("loadByCertificateNumber {} from redis hit not equals", certificateNumber);
                    if (redisAccountRepository != null) {
                        redisAccountRepository.setEmptyByCertificateNumber(certificateNumber, NULL_KEY_EXPIRE_SECONDS);
                    }
                }

                if (CollectionUtils.isNotEmpty(securityAccountModels)) {
                    log.debug("loadByCertificateNumber {} from redis hit", certificateNumber);
                    return securityAccountModels;
                }

            }
            log.debug("loadByCertificateNumber {} from redis miss", certificateNumber);
        }

        List<SecurityAccountModel> securityAccountModels = dbAccountService.loadByCertificateNumber(certificateNumber);
        if (securityAccountModels != null && securityAccountModels.size() > 0) {
            log.debug("loadByCertificateNumber {} from db hit", certificateNumber);

            if (redisAccountRepository != null) {
                for (SecurityAccountModel securityAccountModel : securityAccountModels) {
                    redisAccountRepository.setByCertificateNumber(securityAccountModel, null);
                    log.debug("cache certificateNumber {} into redis", certificateNumber);
                }
            }
            return securityAccountModels;
        }

        // Reached only when the database returned null or an empty list.
        log.debug("loadByCertificateNumber {} from db miss", certificateNumber);

        if (redisAccountRepository != null) {
            redisAccountRepository.setEmptyByCertificateNumber(certificateNumber, NULL_KEY_EXPIRE_SECONDS);
        }
        return Collections.emptyList();

    }

    @Override
    public List<SecurityAccountModel> loadByUid(String uid) {
        // Follows the same cache, trim, database and write-back order as loadByCertificateNumber,
        // keyed by uid.
        if (redisAccountService != null) {
            List<SecurityAccountModel> securityAccountModels = redisAccountService.loadByUid(uid);
            if (securityAccountModels != null) {
                boolean hitNull = trimNullModel(securityAccountModels);
                if (hitNull && CollectionUtils.isEmpty(securityAccountModels)) {
                    log.debug("loadByUid {} from redis hit NULL", uid);
                    return Collections.emptyList();
                }

                // Removes cached models whose uid differs. A list left empty causes an empty
                // marker and then a database query.
                boolean hitNotEquals = trimNotEqualsByUid(securityAccountModels, uid);
                if (hitNotEquals && CollectionUtils.isEmpty(securityAccountModels)) {
                    log.warn("loadByUid {} from redis hit not equals", uid);
                    if (redisAccountRepository != null) {
                        redisAccountRepository.setEmptyByUid(uid, NULL_KEY_EXPIRE_SECONDS);
                    }
                }

                if (CollectionUtils.isNotEmpty(securityAccountModels)) {
                    log.debug("loadByUid {} from redis hit", uid);
                    return securityAccountModels;
                }
            }
            log.debug("loadByUid {} from redis miss", uid);
        }

        List<SecurityAccountModel> securityAccountModels = dbAccountService.loadByUid(uid);
        if (securityAccountModels != null && securityAccountModels.size() > 0) {
            log.debug("loadByUid {} from db hit", uid);

            if (redisAccountRepository != null) {
                for (SecurityAccountModel securityAccountModel : securityAccountModels) {
                    redisAccountRepository.setByUid(securityAccountModel, null);
                    log.debug("cache uid {} into redis", uid);
                }
            }
            return securityAccountModels;
        }

        log.debug("loadByUid {} from db miss", uid);

        if (redisAccountRepository != null) {
            redisAccountRepository.setEmptyByUid(uid, NULL_KEY_EXPIRE_SECONDS);
        }
        return Collections.emptyList();
    }

    @Override
    public List<SecurityAccountModel> loadByUserId(String userId) {
        if (redisAccountService != null) {
            // Only the negative marker is trimmed here. Remaining cached models are returned
            // without comparing any field against userId.
            List<SecurityAccountModel> securityAccountModels = redisAccountService.loadByUserId(userId);
            if (securityAccountModels != null) {
                boolean hitNull = trimNullModel(securityAccountModels);
                if (hitNull && CollectionUtils.isEmpty(securityAccountModels)) {
                    log.debug("loadByUserId {} from redis hit NULL", userId);
                    return Collections.emptyList();
                }

                if (CollectionUtils.isNotEmpty(securityAccountModels)) {
                    log.debug("loadByUserId {} from redis hit", userId);
                    return securityAccountModels;
                }
            }
            log.debug("loadByUserId {} from redis miss", userId);
        }

        List<SecurityAccountModel> securityAccountModels = dbAccountService.loadByUserId(userId);
        if (securityAccountModels != null && securityAccountModels.size() > 0) {
            log.debug("loadByUserId {} from db hit", userId);

            if (redisAccountRepository != null) {
                for (SecurityAccountModel securityAccountModel : securityAccountModels) {
                    // Each database model is cached through setByUserId, so every account found
                    // for this user id gets its own entry.
                    redisAccountRepository.setByUserId(securityAccountModel, null);
                    log.debug("cache userId {} into redis", userId);
                }
            }
            return securityAccountModels;
        }

        log.debug("loadByUserId {} from db miss", userId);

        if (redisAccountRepository != null) {
            // Marks the user id as missing for NULL_KEY_EXPIRE_SECONDS, so later calls return an
            // empty list from Redis without reaching the database.
            redisAccountRepository.setEmptyByUserId(userId, NULL_KEY_EXPIRE_SECONDS);
        }
        return Collections.emptyList();
    }

    /**
     * The two Redis collaborators may be passed as null to run against the database alone. Every
     * use of them is guarded, while dbAccountService is used unguarded.
     */
    public CompositeAccountService(DbAccountService dbAccountService,
			RedisAccountService redisAccountService,
			RedisAccountRepository redisAccountRepository) {
        this.dbAccountService = dbAccountService;
        this.redisAccountService = redisAccountService;
        this.redisAccountRepository = redisAccountRepository;
    }
}
