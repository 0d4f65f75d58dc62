/*
 * Forwards five grant-audit queries to a remote Feign client and converts the JSON answers into
 * typed response objects. Each method first forces "deleted" to false in the request's map bean,
 * then calls the matching remote endpoint. It logs the raw JSON at debug level and maps the JSON
 * onto the response class with fastjson by field name. Apart from the injected client, no state is
 * shared between calls.
 */
package com.mirario.goa.biz.application.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.biz.remote.authz.sa.GrantAuditRemoteFeignClient;
import com.mirario.goa.biz.remote.vo.response.AuditManGrantedAccountRoleResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRoleGrantedAccountRoleResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRoleGrantedGroupRoleResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRolegroupGrantedAccountRolegroupResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRolegroupGrantedGroupRolegroupResponse;
import com.mirario.goa.common.vo.request.PageApiRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BizGrantAuditService {

    private static final Logger log = LoggerFactory.getLogger(BizGrantAuditService.class);

    @Autowired
    private GrantAuditRemoteFeignClient grantAuditRemoteFeignClient;

    /**
     * Mutates the caller's PageApiRequest. Any "deleted" value that the caller supplied is
     * overwritten with false before the remote audit of role-to-account grants.
     */
    public AuditRoleGrantedAccountRoleResponse auditRoleGrantedAccountRoles(PageApiRequest pageApiRequest) {
        // 1、构建限制条件
        pageApiRequest.getMapBean().put("deleted", false);

        // 2、执行查询
        JSONObject jsonObject = grantAuditRemoteFeignClient.auditRoleGrantedAccountRoles(pageApiRequest);
        // toJSONString runs even when debug logging is off, because the argument is built before
        // log.debug is called.
        log.debug(jsonObject.toJSONString());

        // 3、处理返回结果
        return jsonObject.toJavaObject(AuditRoleGrantedAccountRoleResponse.class);
    }

    /**
     * Same flow for audits of role groups granted to accounts; fields of the JSON that have no
     * counterpart in the response class are dropped by the conversion.
     */
    public AuditRolegroupGrantedAccountRolegroupResponse auditRolegroupGrantedAccountRolegroups(PageApiRequest pageApiRequest) {
        // 1、构建限制条件
        pageApiRequest.getMapBean().put("deleted", false);

        // 2、执行查询
        JSONObject jsonObject = grantAuditRemoteFeignClient.auditRolegroupGrantedAccountRolegroups(pageApiRequest);
        log.debug(jsonObject.toJSONString());

        // 3、处理返回结果
        return jsonObject.toJavaObject(AuditRolegroupGrantedAccountRolegroupResponse.class);
    }

    /**
     * Same flow for audits of roles granted to groups; the request's map bean is modified in
     * place, so reusing the request object keeps "deleted" set to false.
     */
    public AuditRoleGrantedGroupRoleResponse auditRoleGrantedGroupRoles(PageApiRequest pageApiRequest) {
        // 1、构建限制条件
        pageApiRequest.getMapBean().put("deleted", false);

        // 2、执行查询
        JSONObject jsonObject = grantAuditRemoteFeignClient.auditRoleGrantedGroupRoles(pageApiRequest);
        log.debug(jsonObject.toJSONString());

        // 3、处理返回结果
        return jsonObject.toJavaObject(AuditRoleGrantedGroupRoleResponse.class);
    }

    /**
     * Same flow for audits of role groups granted to groups.
     */
    public AuditRolegroupGrantedGroupRolegroupResponse auditRolegroupGrantedGroupRolegroups(PageApiRequest pageApiRequest) {
        // 1、构建限制条件
        pageApiRequest.getMapBean().put("deleted", false);

        // 2、执行查询
        JSONObject jsonObject = grantAuditRemoteFeignClient.auditRolegroupGrantedGroupRolegroups(pageApiRequest);
        log.debug(jsonObject.toJSONString());

        // 3、处理返回结果
        return jsonObject.toJavaObject(AuditRolegroupGrantedGroupRolegroupResponse.class);
    }

    /**
     * Same flow for the audit of roles granted by managers to accounts.
     */
    public AuditManGrantedAccountRoleResponse auditManGrantedAccountRoles(PageApiRequest pageApiRequest) {
        // 1、构建限制条件
        pageApiRequest.getMapBean().put("deleted", false);

        // 2、执行查询
        JSONObject jsonObject = grantAuditRemoteFeignClient.auditManGrantedAccountRoles(pageApiRequest);
        log.debug(jsonObject.toJSONString());

        // 3、处理返回结果
        return jsonObject.toJavaObject(AuditManGrantedAccountRoleResponse.class);
    }
}
