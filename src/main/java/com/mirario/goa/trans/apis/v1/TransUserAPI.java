/*
 * Syncs person records under /api/v1/trans/user. POST saves or updates a user from a JSON body and
 * returns the resulting User. DELETE removes a user identified by certificate number and name,
 * both given as query parameters. Both handlers pass transOrigin (default "jobs") to
 * TransUserService as the first argument. The type carries the LicenseControlSwitch tag "B-11-03",
 * and any exception thrown by the service propagates out of the handler.
 */
package com.mirario.goa.trans.apis.v1;

import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.trans.model.TransUserModel;
import com.mirario.goa.trans.model.TransUserSuccessResponseModel;
import com.mirario.goa.trans.service.TransUserService;
import com.mirario.goa.user.domain.User;
import com.mirario.institute.license.LicenseControlSwitch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 【保存用户】 POST: http://host:port/api/v1/trans/user
 * 【删除用户】 DELETE: http://host:port/api/v1/trans/user
 * 
 */
@LicenseControlSwitch(funcs = { "B-11-03" })
@RestController
@RequestMapping("/api/v1/trans/user")
public class TransUserAPI {
	private static final Logger log = LoggerFactory.getLogger(TransUserAPI.class);

	@Autowired
	private TransUserService transUserService;

	/**
	 * 【保存并更新用户】 POST: http://host:port/api/v1/trans/user
	 * 
	 * @param transOrigin
	 * @param userTransModel
	 * @return
	 */
	@PostMapping(consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public TransUserSuccessResponseModel saveOrUpdate(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "jobs") String transOrigin,
			@RequestBody TransUserModel userTransModel) {
		// 提供外部调用的接口
		log.debug("TransUserAPI.saveOrUpdate, UserTransModel={}", userTransModel.toString());

		// A request without transOrigin calls saveOrUpdate("jobs", model), and the returned User
		// goes into the response unchanged.
		User user = transUserService.saveOrUpdate(transOrigin, userTransModel);
		TransUserSuccessResponseModel res = new TransUserSuccessResponseModel();
		res.setSuccess("info.User.saveOrUpdate.success");
		res.setUser(user);
		return res;
	}

	/**
	 * 【删除用户】 DELETE: http://host:port/api/v1/trans/user
	 * 
	 * @param transOrigin
	 * @param certificateNumber
	 * @param name
	 * @return
	 */
	@DeleteMapping(produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel remove(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "jobs") String transOrigin,
			@RequestParam(name = "certificateNumber") String certificateNumber,
			@RequestParam(name = "name") String name) {
		// 提供外部调用的接口
		log.debug("TransUserAPI.remove, certificateNumber={}, name={}", certificateNumber, name);

		// certificateNumber and name are required, so Spring rejects a request missing either one
		// before this method runs. For example, DELETE
		// /api/v1/trans/user?certificateNumber=X&name=Y calls remove("jobs", "X", "Y").
		transUserService.remove(transOrigin, certificateNumber, name);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.remove.success");
		return res;
	}

}
