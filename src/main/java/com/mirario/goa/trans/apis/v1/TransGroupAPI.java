/*
 * Receives group sync requests under /api/v1/trans/group: save-or-update of a group, plus creation
 * and removal of group-account links, all through TransGroupService. Only the group save takes
 * transOrigin (default "jobs"); the two link handlers take just the body. The type carries the
 * LicenseControlSwitch tag "B-11-02", and both link handlers add "B-11-02-groupAccount", so those
 * two endpoints carry both tags. Link removal uses POST with a body instead of DELETE, and both
 * link endpoints take the same TransGroupAccountModel.
 */
package com.mirario.goa.trans.apis.v1;

import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.trans.model.TransGroupAccountModel;
import com.mirario.goa.trans.model.TransGroupModel;
import com.mirario.goa.trans.model.TransGroupSuccessResponseModel;
import com.mirario.goa.trans.service.TransGroupService;
import com.mirario.institute.license.LicenseControlSwitch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 群组
 */
@LicenseControlSwitch(funcs = { "B-11-02" })
@RestController
@RequestMapping("/api/v1/trans/group")
public class TransGroupAPI {
	private static final Logger log = LoggerFactory.getLogger(TransGroupAPI.class);

	@Autowired
	private TransGroupService transGroupService;

	/**
	 * 【保存并更新群组】 POST: http://host:port/api/v1/trans/group
	 * 
	 * @param transOrigin
	 * @param groupTransModel
	 * @return
	 */
	@PostMapping(consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public TransGroupSuccessResponseModel saveOrUpdate(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "jobs") String transOrigin,
			@RequestBody TransGroupModel groupTransModel) {
		// 提供外部调用的接口
		log.debug("TransGroupAPI.saveOrUpdate, GroupTransModel={}", groupTransModel.toString());

		// transOrigin is passed first, and a missing or empty parameter becomes "jobs". The Group
		// the service returns goes into the response unchanged.
		Group group = transGroupService.saveOrUpdate(transOrigin, groupTransModel);
		TransGroupSuccessResponseModel res = new TransGroupSuccessResponseModel();
		res.setSuccess("info.Group.saveOrUpdate.success");
		res.setGroup(group);
		return res;
	}

	/**
	 * 
	 * 【保存群组和账户关系】 POST:
	 * http://host:port/api/v1/trans/group/ga/saveOrUpdate RequestBody
	 * GroupAccountTransModel
	 * 
	 * @param groupAccountTransModel
	 * @return
	 */
	@LicenseControlSwitch(funcs = { "B-11-02-groupAccount" })
	@PostMapping(path = "/ga/saveOrUpdate", consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel saveOrUpdateGroupAccount(@RequestBody TransGroupAccountModel groupAccountTransModel) {
		// 提供外部调用的接口
		log.debug("PostTransAPI.saveOrUpdateGroupAccount, GroupAccountTransModel={}",
				groupAccountTransModel.toString());

		// The debug line above is tagged "PostTransAPI" rather than this class name, so search the
		// logs under that prefix. Success is returned once the service call completes without
		// throwing.
		transGroupService.saveOrUpdateGroupAccount(groupAccountTransModel);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Group.saveOrUpdateGroupAccount.success");
		return res;
	}

	/**
	 * 
	 * 【删除群组和账户关系】 POST:
	 * http://host:port/api/v1/trans/group/ga/remove RequestBody
	 * GroupAccountTransModel
	 * 
	 * @param groupAccountTransModel
	 * @return
	 */
	@LicenseControlSwitch(funcs = { "B-11-02-groupAccount" })
	@PostMapping(path = "/ga/remove", consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel removeGroupAccount(@RequestBody TransGroupAccountModel groupAccountTransModel) {
		// 提供外部调用的接口
		log.debug("PostTransAPI.removeGroupAccount, GroupAccountTransModel={}", groupAccountTransModel.toString());

		// The body has the same type as in the save handler. The handler does not check whether
		// any link existed and reports success whenever removeGroupAccount returns normally.
		transGroupService.removeGroupAccount(groupAccountTransModel);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Group.removeGroupAccount.success");
		return res;
	}

}
