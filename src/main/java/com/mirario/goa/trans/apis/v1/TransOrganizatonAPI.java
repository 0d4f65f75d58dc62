/*
 * Handles organization sync under /api/v1/trans/organization with a save-or-update and a delete by
 * key. Each handler passes transOrigin (default "jobs") and its input to TransOrganizationService.
 * The type carries the LicenseControlSwitch tag "B-11-01". Save returns the Organization the
 * service gives back, while delete returns only a success key. Nothing here catches exceptions, so
 * a service failure propagates out of the handler instead of producing a success body.
 */
package com.mirario.goa.trans.apis.v1;

import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.trans.model.TransOrganizationModel;
import com.mirario.goa.trans.model.TransOrganizationSuccessResponseModel;
import com.mirario.goa.trans.service.TransOrganizationService;
import com.mirario.institute.license.LicenseControlSwitch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 组织机构
 */
@LicenseControlSwitch(funcs = { "B-11-01" })
@RestController
@RequestMapping("/api/v1/trans/organization")
public class TransOrganizatonAPI {
	private static final Logger log = LoggerFactory.getLogger(TransOrganizatonAPI.class);

	@Autowired
	private TransOrganizationService transOrganizationService;

	/**
	 * 
	 * 【保存并更新组织机构】 POST: http://host:port/api/v1/trans/organization
	 * 
	 * @param transOrigin
	 * @param organizationTransModel
	 * @return
	 */
	@PostMapping(consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public TransOrganizationSuccessResponseModel saveOrUpdate(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "jobs") String transOrigin,
			@RequestBody TransOrganizationModel organizationTransModel) {
		// 提供外部调用的接口
		log.debug("TransOrganizatonAPI.saveOrUpdate, OrganizationTransModel={}", organizationTransModel.toString());

		// For example, a POST without the query parameter calls saveOrUpdate("jobs", model). The
		// returned Organization is put into the response unchanged.
		Organization organization = transOrganizationService.saveOrUpdate(transOrigin, organizationTransModel);
		TransOrganizationSuccessResponseModel res = new TransOrganizationSuccessResponseModel();
		res.setSuccess("info.Organization.saveOrUpdate.success");
		res.setOrganization(organization);
		return res;
	}

	/**
	 * 
	 * 【删除组织机构】 DELETE:
	 * http://host:port/api/v1/trans/organization/{primaryKey}
	 * 
	 * @param transOrigin
	 * @param primaryKey
	 * @return
	 */
	@DeleteMapping(path = "/{primaryKey}", produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel remove(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "jobs") String transOrigin,
			@PathVariable("primaryKey") String primaryKey) {
		// 提供外部调用的接口
		log.debug("TransOrganizatonAPI.remove, primaryKey={}", primaryKey);

		// DELETE /api/v1/trans/organization/ORG01?transOrigin=hr calls remove("hr", "ORG01"). The
		// handler reports success whenever the call returns without throwing, whether or not
		// anything was deleted.
		transOrganizationService.remove(transOrigin, primaryKey);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Organization.remove.success");
		return res;
	}

}
