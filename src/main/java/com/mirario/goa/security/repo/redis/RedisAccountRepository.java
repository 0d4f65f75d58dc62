/*
 * Caches security accounts in Redis through three templates. Whole account models are stored by
 * account name as a plain value and by user id as a hash whose fields are account names. Uid,
 * phone, email and certificate-number keys hold only a user id string, and group ids sit in a set
 * per account id. The uid, phone, email and certificate-number loaders read that pointer and then
 * read the user-id hash, so those lookups only return accounts if that hash was written too.
 * Misses are cached as sentinels: SecurityAccountModel.NULL, its user id, or a "__null__" set
 * member.
 */
package com.mirario.goa.security.repo.redis;

import com.mirario.goa.common.redis.utils.RedisUtils;
import com.mirario.goa.security.model.SecurityAccountModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

public class RedisAccountRepository {

    private static final Logger log = LoggerFactory.getLogger(RedisAccountRepository.class);
    
    /**
     * Key prefixes all end in a colon, so getRedisKey can append the lookup value with no
     * separator of its own.
     */
    public static final String USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX = "USER_SA_SECURITY_ACCOUNT_GROUP_IDS:accountId:";

    public static final String USER_SA_SECURITY_ACCOUNT_NAME_PREFIX = "USER_SA_SECURITY_ACCOUNT:accountName:";

    public static final String USER_SA_SECURITY_USER_ID_PREFIX = "USER_SA_SECURITY_ACCOUNT:userId:";

    /**
     * This and the next three prefixes map to a plain user id string, not to a model; the user id
     * is then looked up under USER_SA_SECURITY_USER_ID_PREFIX.
     */
    public static final String USER_SA_SECURITY_UID_PREFIX = "USER_SA_SECURITY_ACCOUNT:uid:userId:";

    public static final String USER_SA_SECURITY_PHONE_NUMBER_PREFIX = "USER_SA_SECURITY_ACCOUNT:phoneNumber:userId:";

    public static final String USER_SA_SECURITY_EMAIL_PREFIX = "USER_SA_SECURITY_ACCOUNT:email:userId:";

    public static final String USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX = "USER_SA_SECURITY_ACCOUNT:certificateNumber:userId:";

    /**
     * Plain concatenation, e.g. prefix "USER_SA_SECURITY_ACCOUNT:userId:" with key "42" gives
     * "USER_SA_SECURITY_ACCOUNT:userId:42"; a null key is appended as the text "null" by Java
     * string concatenation.
     */
    private static String getRedisKey(String prefix, String key) {
        return prefix + key;
    }

    /**
     * Used for the string pointer keys (uid, phone, email, certificate number) that store a user
     * id.
     */
    private final RedisTemplate<String, String> userIdRedisTemplate;

    private final RedisTemplate<String, String> accountGroupIdsRedisTemplate;

    /**
     * Used for both the account-name value keys and the user-id hash keys.
     */
    private final RedisTemplate<String, SecurityAccountModel> accountRedisTemplate;
    
    /**
     * Returns null, not an empty set, for a blank id. A set written by setEmptyAccountGroupIds
     * contains the "__null__" marker, which callers must read as a cached absence.
     */
    public Set<String> loadAccountGroupIds(String accountId) {
    	if (StringUtils.isBlank(accountId)) {
            return null;
        }
    	
        String redisKey = getRedisKey(USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX, accountId);
        Set<String> groupIds = RedisUtils.redisTemplate(accountGroupIdsRedisTemplate)
        		.getAllFromSet(redisKey);
                
        return groupIds;
    	
    }
    
    /**
     * Adds each group id with its own call, passing expireTime each time. There is no try/catch
     * here, so Redis errors reach the caller, unlike addToSet. An empty set writes nothing.
     */
    public void setAccountGroupIds(String accountId, Set<String> groupIds, Long expireTime) {
        String redisKey = getRedisKey(USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX, accountId);
        
        for(String groupId: groupIds) {
        	RedisUtils.redisTemplate(accountGroupIdsRedisTemplate)
    			.addToSet(redisKey, expireTime, groupId);
        }
        
    }
    
    public boolean setEmptyAccountGroupIds(String accountId, long expireTime) {
        String redisKey = getRedisKey(USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX, accountId);
        // Adds the marker to the set, so a later load sees a non-empty set instead of a miss;
        // members already present stay.
        return addToSet(redisKey, "__null__", expireTime);
    }
    
    /**
     * May return SecurityAccountModel.NULL when setEmptyByAccountName cached a miss for this name.
     */
    public SecurityAccountModel loadByAccountName(String accountName) {
        if (StringUtils.isBlank(accountName)) {
            return null;
        }
        String redisKey = getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, accountName);
        SecurityAccountModel account = RedisUtils.redisTemplate(accountRedisTemplate)
                .getValue(redisKey);
        
        return account;
    }
    
    /**
     * Collects every hash value, one per account name written by setToHash, in the map's iteration
     * order. A NULL sentinel written by setEmptyByUserId is returned as an ordinary element.
     */
    public List<SecurityAccountModel> loadByUserId(String userId) {
        if (StringUtils.isBlank(userId)) {
            return Collections.emptyList();
        }

        String redisKey = getRedisKey(USER_SA_SECURITY_USER_ID_PREFIX, userId);
        Map<String, SecurityAccountModel> m = RedisUtils.redisTemplate(accountRedisTemplate)
                .getAllFromHash(redisKey);
        
        // Guards against a null map from RedisUtils; an empty map already yields an empty list
        // below.
        if (m == null) {
            return Collections.emptyList();
        }

        List<SecurityAccountModel> accounts = m.entrySet().stream()
                .map(entry -> entry.getValue()).collect(Collectors.toList());
        
        return accounts;
    }

    /**
     * Two reads: uid to user id, then user id to the account hash via loadByUserId.
     */
    public List<SecurityAccountModel> loadByUid(String uid) {
        if (StringUtils.isBlank(uid)) {
            return Collections.emptyList();
        }

        String redisKey = getRedisKey(USER_SA_SECURITY_UID_PREFIX, uid);
        String userId = RedisUtils.redisTemplate(userIdRedisTemplate).getValue(redisKey);
        if (userId == null) {
            return Collections.emptyList();
        }

        // A stored sentinel user id means the miss was cached, so no second read is made.
        if (SecurityAccountModel.NULL.getUserId().equals(userId)) {
            return Collections.emptyList();
        }

        return loadByUserId(userId);
    }

    public List<SecurityAccountModel> loadByPhoneNumber(String phoneNumber) {
        if (StringUtils.isBlank(phoneNumber)) {
            return Collections.emptyList();
        }

        String redisKey = getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, phoneNumber);
        String userId = RedisUtils.redisTemplate(userIdRedisTemplate).getValue(redisKey);
        if (userId == null) {
            return Collections.emptyList();
        }

        if (SecurityAccountModel.NULL.getUserId().equals(userId)) {
            return Collections.emptyList();
        }

        return loadByUserId(userId);
    }

    public List<SecurityAccountModel> loadByEmail(String email) {
        if (StringUtils.isBlank(email)) {
            return Collections.emptyList();
        }
        String redisKey = getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, email);
        String userId = RedisUtils.redisTemplate(userIdRedisTemplate).getValue(redisKey);
        if (userId == null) {
            return Collections.emptyList();
        }

        if (SecurityAccountModel.NULL.getUserId().equals(userId)) {
            return Collections.emptyList();
        }

        return loadByUserId(userId);
    }

    public List<SecurityAccountModel> loadByCertificateNumber(String certificateNumber) {
        // Checks only null or empty, unlike the other loaders' isBlank, so a whitespace-only
        // number still builds a key and queries Redis.
        if (certificateNumber == null || certificateNumber.isEmpty()) {
            return Collections.emptyList();
        }

        String redisKey = getRedisKey(USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX, certificateNumber);
        String userId = RedisUtils.redisTemplate(userIdRedisTemplate).getValue(redisKey);
        if (userId == null) {
            return Collections.emptyList();
        }

        if (SecurityAccountModel.NULL.getUserId().equals(userId)) {
            return Collections.emptyList();
        }

        return loadByUserId(userId);
    }

    /**
     * Has no blank check; the key is built from whatever is passed.
     */
    public boolean setEmptyByAccountName(String accountName, long expireTime) {
        String redisKey = getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, accountName);
        return setValue(redisKey, SecurityAccountModel.NULL, expireTime);
    }

    public boolean setEmptyByUserId(String userId, long expireTime) {
        String redisKey = getRedisKey(USER_SA_SECURITY_USER_ID_PREFIX, userId);
        // The hash field comes from SecurityAccountModel.NULL's account name, and loadByUserId
        // returns the sentinel as a list element.
        return setToHash(redisKey, SecurityAccountModel.NULL, expireTime);
    }

    public boolean setEmptyByPhoneNumber(String phoneNumber, long expireTime) {
        String redisKey = getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, phoneNumber);
        
        // Stores NULL's user id, the exact value the loaders compare against to return an empty
        // list.
        return setUserIdValue(redisKey, SecurityAccountModel.NULL.getUserId(), expireTime);
    }

    public boolean setEmptyByEmail(String email, long expireTime) {
        String redisKey = getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, email);
        return setUserIdValue(redisKey, SecurityAccountModel.NULL.getUserId(), expireTime);
    }

    public boolean setEmptyByCertificateNumber(String certificateNumber, long expireTime) {
        String redisKey = getRedisKey(USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX, certificateNumber);
        return setUserIdValue(redisKey, SecurityAccountModel.NULL.getUserId(), expireTime);
    }

    public boolean setEmptyByUid(String uid, long expireTime) {
        String redisKey = getRedisKey(USER_SA_SECURITY_UID_PREFIX, uid);
        return setUserIdValue(redisKey, SecurityAccountModel.NULL.getUserId(), expireTime);
    }
    
    /**
     * Skips null or empty names and returns false; expireTime is passed unchanged to RedisUtils.
     */
    public boolean setByAccountName(SecurityAccountModel account, Long expireTime) {
        if (account.getAccountName() == null || account.getAccountName().isEmpty()) {
            return false;
        }

        String redisKey = getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, account.getAccountName());
        return setValue(redisKey, account, expireTime);
    }

    /**
     * Writes into the user's hash under this account's name, so other accounts of the same user
     * stay and a same-named account is replaced.
     */
    public boolean setByUserId(SecurityAccountModel account, Long expireTime) {
        if (account.getUserId() == null || account.getUserId().isEmpty()) {
            return false;
        }

        String redisKey = getRedisKey(USER_SA_SECURITY_USER_ID_PREFIX, account.getUserId());
        return setToHash(redisKey, account, expireTime);
    }

    /**
     * Stores only the user id pointer. For loadByUid to return this account, setByUserId must also
     * have been called for it.
     */
    public boolean setByUid(SecurityAccountModel account, Long expireTime) {
        if (account.getUid() == null || account.getUid().isEmpty()) {
            return false;
        }

        String redisKey = getRedisKey(USER_SA_SECURITY_UID_PREFIX, account.getUid());
        return setUserIdValue(redisKey, account.getUserId(), expireTime);
    }

    public boolean setByPhoneNumber(SecurityAccountModel account, Long expireTime) {
        // Keyed by the securePhone field, so loadByPhoneNumber finds it only when given that same
        // string.
        if (account.getSecurePhone() == null || account.getSecurePhone().isEmpty()) {
            return false;
        }

        String redisKey = getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, account.getSecurePhone());
        return setUserIdValue(redisKey, account.getUserId(), expireTime);
    }

    public boolean setByEmail(SecurityAccountModel account, Long expireTime) {
        if (account.getSecureEmail() == null || account.getSecureEmail().isEmpty()) {
            return false;
        }
        String redisKey = getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, account.getSecureEmail());
        return setUserIdValue(redisKey, account.getUserId(), expireTime);
    }

    public boolean setByCertificateNumber(SecurityAccountModel account, Long expireTime) {
        if (account.getCertificateNumber() == null || account.getCertificateNumber().isEmpty()) {
            return false;
        }

        String redisKey = getRedisKey(USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX, account.getCertificateNumber());
        return setUserIdValue(redisKey, account.getUserId(), expireTime);
    }

    /**
     * Catches any Exception, logs it, and returns false, so pointer writes never throw to callers.
     */
    private boolean setUserIdValue(String redisKey, String userId, Long expireTime) {
        boolean result = false;
        try {
            RedisUtils.redisTemplate(userIdRedisTemplate).setValue(redisKey, expireTime, userId);
            result = true;
        } catch (Exception e) {
            log.error("RedisUtils set:" + e.getMessage(), e.getMessage());
        }
        return result;
    }

    /**
     * Same catch-and-return-false pattern as setUserIdValue, for model values under account-name
     * keys.
     */
    private boolean setValue(String redisKey, SecurityAccountModel account, Long expireTime) {
        boolean result = false;
        try {
            RedisUtils.redisTemplate(accountRedisTemplate).setValue(redisKey, expireTime, account);
            result = true;
        } catch (Exception e) {
            log.error("RedisUtils set:" + e.getMessage(), e.getMessage());
        }
        return result;
    }
	
    /**
     * Public and used by setEmptyAccountGroupIds. Unlike setAccountGroupIds, it swallows Redis
     * errors and reports them as false.
     */
    public boolean addToSet(String redisKey, String groupId, Long expireTime) {
        boolean result = false;
        try {
        	RedisUtils.redisTemplate(accountGroupIdsRedisTemplate)
            		.addToSet(redisKey, expireTime, groupId);
        	
            result = true;
        } catch (Exception e) {
            log.error("RedisUtils set:" + e.getMessage(), e.getMessage());
        }
        return result;
    }

    /**
     * The account name is the hash field, so two accounts sharing a user id but with different
     * names are stored as separate fields.
     */
    public boolean setToHash(String redisKey, SecurityAccountModel account, Long expireTime) {
        boolean result = false;
        try {
        	RedisUtils.redisTemplate(accountRedisTemplate)
            		.setToHash(redisKey, expireTime, account.getAccountName(), account);
        	
            result = true;
        } catch (Exception e) {
            log.error("RedisUtils set:" + e.getMessage(), e.getMessage());
        }
        return result;
    }
    
	/**
	 * The three templates are used separately: userId for string pointers, accountGroupIds for
	 * group sets, account for model values and hashes.
	 */
	public RedisAccountRepository(
			RedisTemplate<String, String> userIdRedisTemplate,
			RedisTemplate<String, String> accountGroupIdsRedisTemplate,
			RedisTemplate<String, SecurityAccountModel> accountRedisTemplate) {
		super();
		this.userIdRedisTemplate = userIdRedisTemplate;
		this.accountGroupIdsRedisTemplate = accountGroupIdsRedisTemplate;
		this.accountRedisTemplate = accountRedisTemplate;
	}

}
