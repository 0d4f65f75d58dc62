/*
 * Contract for loading SecurityAccountModel objects by account name, phone number, email,
 * certificate number, uid or user id, and an account's group ids; DbAccountService and
 * RedisAccountService implement it.
 */
package com.mirario.goa.security.service;

import com.mirario.goa.security.model.SecurityAccountModel;

import java.util.List;
import java.util.Set;

public interface SecurityAccountService {

    Set<String> loadAccountGroupIds(String accountId);

    SecurityAccountModel loadByAccountName(String accountName);

    List<SecurityAccountModel> loadByPhoneNumber(String phoneNumber);

    List<SecurityAccountModel> loadByEmail(String email);

    List<SecurityAccountModel> loadByCertificateNumber(String certificateNumber);

    List<SecurityAccountModel> loadByUid(String uid);

    List<SecurityAccountModel> loadByUserId(String userId);
}
