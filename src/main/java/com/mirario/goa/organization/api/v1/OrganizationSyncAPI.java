/*
 * Rebroadcasts one stored organization to the rest of the application on request. A POST with an
 * id loads the Organization from OrganizationRepository, serializes it to JSON with fastjson, and
 * publishes an OrganizationUpdatedEvent through Spring's ApplicationEventPublisher. The class
 * carries a LicenseControlSwitch annotation naming one function code.
 */
package com.mirario.goa.organization.api.v1;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.OrganizationUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.institute.license.LicenseControlSwitch;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(
		funcs = {
				"B-02-13"
		}
)
@RestController
@RequestMapping("/api/v1/sync/organization")
public class OrganizationSyncAPI {

	@Autowired
	private OrganizationRepository organizationRepository;

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	@PostMapping(value = "/sync/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel sync(@PathVariable("id") String id) {
		// A blank id is rejected before any lookup.
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		Organization organization = organizationRepository.find(Organization.class, id);
		// The event id is read from the loaded entity rather than from the path variable. Spring
		// delivers published events to listeners synchronously by default, so they run before the
		// success response is built unless they are configured to run asynchronously.
		applicationEventPublisher.publishEvent(new OrganizationUpdatedEvent(organization.getId(), JSONObject.toJSONString(organization)));
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Organization.sync.success");
		return res;
	}
}
