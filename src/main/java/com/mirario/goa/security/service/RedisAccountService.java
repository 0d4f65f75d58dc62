/*
 * Answers the same account lookups as DbAccountService by handing each call unchanged to
 * RedisAccountRepository and returning its result as is.
 */
package com.mirario.goa.security.service;

import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.repo.redis.RedisAccountRepository;

import java.util.List;
import java.util.Set;

public class RedisAccountService implements SecurityAccountService {

    private final RedisAccountRepository redisAccountRepository;

    /**
     * No conversion, password-expiry warning or null handling happens in this class; results,
     * including null or empty ones, come straight from the repository.
     */
    @Override
    public Set<String> loadAccountGroupIds(String accountId) {
        return redisAccountRepository.loadAccountGroupIds(accountId);
    }

    @Override
    public SecurityAccountModel loadByAccountName(String accountName) {
        return redisAccountRepository.loadByAccountName(accountName);
    }

    @Override
    public List<SecurityAccountModel> loadByPhoneNumber(String phoneNumber) {
        return redisAccountRepository.loadByPhoneNumber(phoneNumber);
    }

    @Override
    public List<SecurityAccountModel> loadByEmail(String email) {
        return redisAccountRepository.loadByEmail(email);
    }

    @Override
    public List<SecurityAccountModel> loadByCertificateNumber(String certificateNumber) {
        return redisAccountRepository.loadByCertificateNumber(certificateNumber);
    }

    @Override
    public List<SecurityAccountModel> loadByUid(String uid) {
        return redisAccountRepository.loadByUid(uid);
    }

    @Override
    public List<SecurityAccountModel> loadByUserId(String userId) {
        return redisAccountRepository.loadByUserId(userId);
    }


    /**
     * The repository is the only dependency and is set once here, so this class needs no field
     * injection.
     */
    public RedisAccountService(RedisAccountRepository redisAccountRepository) {
        this.redisAccountRepository = redisAccountRepository;
    }
}
