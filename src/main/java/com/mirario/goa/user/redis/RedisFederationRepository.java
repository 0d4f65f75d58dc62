/*
 * Caches Federation objects in Redis under two key families and reads, writes and removes them
 * through RedisUtils wrapped around one injected RedisTemplate. One family is keyed by federated
 * type plus federated id, the other by federated type plus user id, and both build the key as
 * prefix + type + ":" + second part. Each public method first rejects a null or empty key part,
 * returning null for loads and false for writes and removals, with no Redis call made. Nothing
 * here writes both families together, so a caller that wants a federation findable both ways must
 * set, and later remove, each entry separately.
 */
package com.mirario.goa.user.redis;

import com.mirario.goa.common.redis.utils.RedisUtils;
import com.mirario.goa.user.domain.Federation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

public class RedisFederationRepository {
    private static final Logger log = LoggerFactory.getLogger(RedisFederationRepository.class);
    /**
     * Key prefixes for the two families. For type "typeA" and id "id1", the full key is
     * "USER_SA_FEDERATION:federatedTypeId:typeA:id1". Changing a prefix leaves entries stored
     * under the old one unreachable.
     */
    public static final String FEDERATION_FEDERATED_TYPE_ID_PREFIX = "USER_SA_FEDERATION:federatedTypeId:";
    public static final String FEDERATION_FEDERATED_TYPE_USER_PREFIX = "USER_SA_FEDERATION:federatedTypeUser:";

    @Autowired
    private RedisTemplate<String, Federation> federationRedisTemplate;

    /**
     * Plain concatenation with no separator, so callers add the ":" between key parts.
     */
    private static String getRedisKey(String prefix, String key) {
        return prefix + key;
    }

    /**
     * Returns what RedisUtils.getValue yields for the type-id key, cast to Federation. A blank
     * type or id returns null before Redis is touched. Read errors are not caught here, unlike in
     * the write methods.
     */
    public Federation loadByFederatedTypeId(String federatedType, String federatedId) {
        if(federatedType == null || federatedType.isEmpty()) {
            return null;
        }
        if(federatedId == null || federatedId.isEmpty()) {
            return null;
        }
        String redisKey = getRedisKey(FEDERATION_FEDERATED_TYPE_ID_PREFIX, federatedType + ":" + federatedId);
        Federation federation = (Federation) RedisUtils.redisTemplate(federationRedisTemplate).getValue(redisKey);
        return federation;
    }

    /**
     * Stores the federation under a key built from its own type and id, passing expireTime to
     * RedisUtils.setValue unchanged. The federation must be non-null, since its getters run before
     * any check. Returns true once setValue returns, and false on a blank key part or on any
     * exception, which is logged and not rethrown.
     */
    public boolean setByFederatedTypeId(Federation federation, Long expireTime) {
        if(federation.getFederatedType() == null || federation.getFederatedType().isEmpty()) {
            return false;
        }
        if(federation.getFederatedId() == null || federation.getFederatedId().isEmpty()) {
            return false;
        }
        String redisKey = getRedisKey(FEDERATION_FEDERATED_TYPE_ID_PREFIX, federation.getFederatedType() + ":" + federation.getFederatedId());
        boolean result = false;
        try {
            RedisUtils.redisTemplate(federationRedisTemplate).setValue(redisKey, expireTime, federation);
            result = true;
        } catch (Exception e) {
            log.error("RedisUtils set:" + e.getMessage(), e.getMessage());
        }
        return result;
    }

    /**
     * Same store as the overload above, but the key comes from the explicit type and id, so the
     * key need not match the stored object's own fields.
     */
    public boolean setByFederatedTypeId(String federatedType, String federatedId, Federation federation, Long expireTime) {
        if(federatedType == null || federatedType.isEmpty()) {
            return false;
        }
        if(federatedId == null || federatedId.isEmpty()) {
            return false;
        }
        String redisKey = getRedisKey(FEDERATION_FEDERATED_TYPE_ID_PREFIX, federatedType + ":" + federatedId);
        boolean result = false;
        try {
            RedisUtils.redisTemplate(federationRedisTemplate).setValue(redisKey, expireTime, federation);
            result = true;
        } catch (Exception e) {
            log.error("RedisUtils set:" + e.getMessage(), e.getMessage());
        }
        return result;
    }

    /**
     * Removes the entry by passing the type-id key to RedisUtils.expireValue. Returns true when
     * that call returns normally, and false on a blank key part or a logged exception.
     */
    public boolean delByFederatedTypeId(Federation federation) {
        if(federation.getFederatedType() == null || federation.getFederatedType().isEmpty()) {
            return false;
        }
        if(federation.getFederatedId() == null || federation.getFederatedId().isEmpty()) {
            return false;
        }
        String redisKey = getRedisKey(FEDERATION_FEDERATED_TYPE_ID_PREFIX, federation.getFederatedType() + ":" + federation.getFederatedId());
        boolean result = false;
        try {
            RedisUtils.redisTemplate(federationRedisTemplate).expireValue(redisKey);
            result = true;
        } catch (Exception e) {
            log.error("RedisUtils set:" + e.getMessage(), e.getMessage());
        }
        return result;
    }

    /**
     * Same removal, with the key built from the explicit type and id.
     */
    public boolean delByFederatedTypeId(String federatedType, String federatedId, Federation federation) {
        if(federatedType == null || federatedType.isEmpty()) {
            return false;
        }
        if(federatedId == null || federatedId.isEmpty()) {
            return false;
        }
        String redisKey = getRedisKey(FEDERATION_FEDERATED_TYPE_ID_PREFIX, federatedType + ":" + federatedId);
        boolean result = false;
        try {
            RedisUtils.redisTemplate(federationRedisTemplate).expireValue(redisKey);
            result = true;
        } catch (Exception e) {
            log.error("RedisUtils set:" + e.getMessage(), e.getMessage());
        }
        return result;
    }

    /**
     * Reads the type-user family: type "typeA" and user "u1" give
     * "USER_SA_FEDERATION:federatedTypeUser:typeA:u1". A blank part returns null before any Redis
     * call, and read errors propagate.
     */
    public Federation loadByFederatedTypeUser(String federatedType, String userId) {
        if(federatedType == null || federatedType.isEmpty()) {
            return null;
        }
        if(userId == null || userId.isEmpty()) {
            return null;
        }
        String redisKey = getRedisKey(FEDERATION_FEDERATED_TYPE_USER_PREFIX, federatedType + ":" + userId);
        Federation federation = (Federation) RedisUtils.redisTemplate(federationRedisTemplate).getValue(redisKey);
        return federation;
    }

    /**
     * Writes only the type-user entry, from the federation's type and user id, under the same
     * true/false contract as setByFederatedTypeId.
     */
    public boolean setByFederatedTypeUser(Federation federation, Long expireTime) {
        if(federation.getFederatedType() == null || federation.getFederatedType().isEmpty()) {
            return false;
        }
        if(federation.getUserId() == null || federation.getUserId().isEmpty()) {
            return false;
        }
        String redisKey = getRedisKey(FEDERATION_FEDERATED_TYPE_USER_PREFIX, federation.getFederatedType() + ":" + federation.getUserId());
        boolean result = false;
        try {
            RedisUtils.redisTemplate(federationRedisTemplate).setValue(redisKey, expireTime, federation);
            result = true;
        } catch (Exception e) {
            log.error("RedisUtils set:" + e.getMessage(), e.getMessage());
        }
        return result;
    }

    /**
     * Removes the type-user entry through expireValue, under the same true/false contract as the
     * other removals.
     */
    public boolean delByFederatedTypeUser(Federation federation) {
        if(federation.getFederatedType() == null || federation.getFederatedType().isEmpty()) {
            return false;
        }
        if(federation.getUserId() == null || federation.getUserId().isEmpty()) {
            return false;
        }
        String redisKey = getRedisKey(FEDERATION_FEDERATED_TYPE_USER_PREFIX, federation.getFederatedType() + ":" + federation.getUserId());
        boolean result = false;
        try {
            RedisUtils.redisTemplate(federationRedisTemplate).expireValue(redisKey);
            result = true;
        } catch (Exception e) {
            log.error("RedisUtils set:" + e.getMessage(), e.getMessage());
        }
        return result;
    }
}
