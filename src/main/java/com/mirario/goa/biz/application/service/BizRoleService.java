/*
 * Wraps SecurityRoleRemoteFeignClient role lookups and unwraps their JSON envelope, which has
 * "code" and "data", into Java lists. Each method returns null when the response is null or its
 * code is not 0. The two id lookups also return null when their array is absent or null. Otherwise
 * the named array inside "data" is converted element by element. BizAdminAccountService calls
 * loadGroupIdsByApplicationRole and treats a null result as having no groups.
 */
package com.mirario.goa.biz.application.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.biz.model.RoleModel;
import com.mirario.goa.biz.remote.authz.sa.SecurityRoleRemoteFeignClient;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BizRoleService {

    private static final Logger log = LoggerFactory.getLogger(BizRoleService.class);

    @Autowired
    private SecurityRoleRemoteFeignClient securityRoleRemoteFeignClient;

    /**
     * Returns the roles of one account across applications, read from data.roles.
     */
    public List<RoleModel> loadByAccount(String accountId) {
        JSONObject jsonObject = securityRoleRemoteFeignClient.rolesOfAccount(accountId);
        if(jsonObject == null) {
            return null;
        } else {
            log.debug(jsonObject.toJSONString());
        }
        // fastjson's getIntValue yields 0 for a missing "code", so a response without that key is
        // treated the same as a success.
        if(jsonObject.getIntValue("code") == 0) {
            JSONObject data = jsonObject.getJSONObject("data");
            return data.getJSONArray("roles").toJavaList(RoleModel.class);
        }
        return null;
    }

    /**
     * Same envelope handling as loadByAccount, restricted to one application.
     */
    public List<RoleModel> loadByApplicationAccount(String applicationId, String accountId) {
        JSONObject jsonObject = securityRoleRemoteFeignClient.rolesOfApplicationAccount(applicationId, accountId);
        if(jsonObject == null) {
            return null;
        } else {
            log.debug(jsonObject.toJSONString());
        }
        if(jsonObject.getIntValue("code") == 0) {
            JSONObject data = jsonObject.getJSONObject("data");
            return data.getJSONArray("roles").toJavaList(RoleModel.class);
        }
        return null;
    }

    /**
     * Returns the ids of accounts holding the role in the application.
     */
    public List<String> loadAccountIdsByApplicationRole(String applicationId, String rolecode) {
        JSONObject jsonObject = securityRoleRemoteFeignClient.loadApplicationRoleAccountIds(applicationId, rolecode);
        if(jsonObject == null) {
            return null;
        } else {
            log.debug(jsonObject.toJSONString());
        }
        if(jsonObject.getIntValue("code") == 0) {
            JSONObject data = jsonObject.getJSONObject("data");
            // The key being absent and the key mapping to null both end in the null return below,
            // not in an empty list.
            if(data.containsKey("accountIds")) {
                if(data.getJSONArray("accountIds") != null) {
                    return data.getJSONArray("accountIds").toJavaList(String.class);
                }
            }
        }
        return null;
    }

    /**
     * Returns the group ids that hold the role in the application, read from data.groupIds with
     * the same null rules as the account-id lookup.
     */
    public List<String> loadGroupIdsByApplicationRole(String applicationId, String rolecode) {
        JSONObject jsonObject = securityRoleRemoteFeignClient.loadApplicationRoleGroupIds(applicationId, rolecode);
        if(jsonObject == null) {
            return null;
        } else {
            log.debug(jsonObject.toJSONString());
        }
        if(jsonObject.getIntValue("code") == 0) {
            JSONObject data = jsonObject.getJSONObject("data");
            if(data.containsKey("groupIds")) {
                if(data.getJSONArray("groupIds") != null) {
                    return data.getJSONArray("groupIds").toJavaList(String.class);
                }
            }
        }
        return null;
    }
}
