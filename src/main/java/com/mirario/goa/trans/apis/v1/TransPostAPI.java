/*
 * Manages three-way account-group-organization links under /api/v1/trans/post. One POST creates or
 * updates a link and another POST removes one; both take TransGroupOrganizationAccountModel and
 * delegate to TransPostService. Neither handler has a transOrigin parameter. The
 * LicenseControlSwitch tag "B-11-02-groupOrganizationAccount" is on each method rather than on the
 * type, so it is the only tag these endpoints carry.
 */
package com.mirario.goa.trans.apis.v1;

import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.trans.model.TransGroupOrganizationAccountModel;
import com.mirario.goa.trans.service.TransPostService;
import com.mirario.institute.license.LicenseControlSwitch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/trans/post")
public class TransPostAPI {
	private static final Logger log = LoggerFactory.getLogger(TransPostAPI.class);

	@Autowired
	private TransPostService transPostService;
	
	/**
	 * 
	 * 【保存账户-群组-组织机构的关系】 POST: http://host:port/api/v1/trans/post/goa/saveOrUpdate RequestBody GroupOrganizationAccountTransModel
	 * @param groupOrganizationAccountTransModel
	 * @return
	 */
	@LicenseControlSwitch(funcs = { "B-11-02-groupOrganizationAccount" })
	@PostMapping(path = "/goa/saveOrUpdate", consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel saveOrUpdateGroupOrganizationAccount(@RequestBody TransGroupOrganizationAccountModel groupOrganizationAccountTransModel) {
		// 提供外部调用的接口
		log.debug("PostTransAPI.saveOrUpdateGroupOrganizationAccount, GroupOrganizationAccountTransModel={}", groupOrganizationAccountTransModel.toString());
		
		// The debug line above uses the "PostTransAPI" prefix. The parsed model is passed on
		// whole, and success is returned once the service call completes without throwing.
		transPostService.saveOrUpdateGroupOrganizationAccount(groupOrganizationAccountTransModel);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Post.saveOrUpdateGroupOrganizationAccount.success");
		return res;
	}
	
	/**
	 * 
	 * 【删除账户-群组-组织机构的关系】 POST: http://host:port/api/v1/trans/post/goa/remove RequestBody GroupOrganizationAccountTransModel
	 * @param groupOrganizationAccountTransModel
	 * @return
	 */
	@LicenseControlSwitch(funcs = { "B-11-02-groupOrganizationAccount" })
	@PostMapping(path = "/goa/remove", consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel removeGroupOrganizationAccount(@RequestBody TransGroupOrganizationAccountModel groupOrganizationAccountTransModel) {
		// 提供外部调用的接口
		log.debug("PostTransAPI.removeGroupOrganizationAccount, GroupOrganizationAccountTransModel={}", groupOrganizationAccountTransModel.toString());
		
		// Removal takes the same model type as the save handler and uses POST with a body, not
		// DELETE. The handler does not check whether a matching link existed before reporting
		// success.
		transPostService.removeGroupOrganizationAccount(groupOrganizationAccountTransModel);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Post.removeGroupOrganizationAccount.success");
		return res;
	}
}
