/*
 * Declares the HTTP calls to the user-authorization-service grant-audit endpoints; Spring Cloud
 * OpenFeign generates the implementation. Each method sends a paged request to its own path under
 * the configured base URL and returns the raw JSON response. Calls go through the Client bean from
 * UserAuthzSaApiFeignClientConfiguration, and failures go to GrantAuditRemoteFallbackFactory.
 */
package com.mirario.goa.biz.remote.authz.sa;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.PageApiRequest;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The base URL is the user-authorization-service.server.url property with /v1/admin/grantAudits
 * appended.
 */
@FeignClient(name = "grant-audit-remote-feign-common", url = "${user-authorization-service.server.url}/v1/admin/grantAudits", configuration = {
		UserAuthzSaApiFeignClientConfiguration.class }, fallbackFactory = GrantAuditRemoteFallbackFactory.class)
public interface GrantAuditRemoteFeignClient {

	// The PageApiRequest parameter has no annotation, so Feign encodes it as the JSON request body
	// even though the method is GET; the server must read a body on a GET request.
	@RequestMapping(method = { RequestMethod.GET }, path = "/auditRoleGrantedAccountRoles", produces = {
			MediaType.APPLICATION_JSON_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE })
	JSONObject auditRoleGrantedAccountRoles(PageApiRequest pageApiRequest);

	@RequestMapping(method = { RequestMethod.GET }, path = "/auditRolegroupGrantedAccountRolegroups", produces = {
			MediaType.APPLICATION_JSON_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE })
	JSONObject auditRolegroupGrantedAccountRolegroups(PageApiRequest pageApiRequest);

	@RequestMapping(method = { RequestMethod.GET }, path = "/auditRoleGrantedGroupRoles", produces = {
			MediaType.APPLICATION_JSON_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE })
	JSONObject auditRoleGrantedGroupRoles(PageApiRequest pageApiRequest);

	@RequestMapping(method = { RequestMethod.GET }, path = "/auditRolegroupGrantedGroupRolegroups", produces = {
			MediaType.APPLICATION_JSON_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE })
	JSONObject auditRolegroupGrantedGroupRolegroups(PageApiRequest pageApiRequest);

	// Each method maps to one path under the base URL; for example, this one calls the base URL
	// followed by /auditManGrantedAccountRoles.
	@RequestMapping(method = { RequestMethod.GET }, path = "/auditManGrantedAccountRoles", produces = {
			MediaType.APPLICATION_JSON_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE })
	JSONObject auditManGrantedAccountRoles(PageApiRequest pageApiRequest);

}
