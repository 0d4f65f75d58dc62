/*
 * Exposes two developer account endpoints under /api/v1/dev/account: a JSON save-or-update that
 * passes the body to DevAccountService and returns the resulting Account, and a bulk delete whose
 * request body is an array of keys. Both handlers read an optional transOrigin query parameter
 * that defaults to "developer-center"; only the delete passes it to the service. Each handler logs
 * at debug level, calls the service once, and returns a response holding a fixed success key.
 * Nothing here catches exceptions, so a failure in the service or in validation propagates out of
 * the handler instead of producing a success body.
 */
package com.mirario.goa.trans.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.trans.model.DevAccountModel;
import com.mirario.goa.trans.model.DevAccountSuccessResponseModel;
import com.mirario.goa.trans.service.DevAccountService;

import org.apache.commons.lang3.StringUtils;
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

@RestController
@RequestMapping(path = "/api/v1/dev/account")
public class DevAccountAPI {
	private static final Logger log = LoggerFactory.getLogger(DevAccountAPI.class);

	@Autowired
	private DevAccountService devAccountService;

	/**
	 * 【保存并更新账户】 POST: http://host:port/api/v1/dev/account
	 * 
	 * @param transOrigin
	 * @param devAccountModel
	 * @return
	 */
	@PostMapping(consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public DevAccountSuccessResponseModel saveOrUpdate(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "developer-center") String transOrigin,
			@RequestBody DevAccountModel devAccountModel) {
		// 提供外部调用的接口
		log.debug("DevAccountAPI.saveOrUpdate, DevAccountModel={}", devAccountModel.toString());

		// Spring rejects a missing body before this method runs, because @RequestBody is required
		// by default, so the model logged above is never null from that case. The Account the
		// service returns goes into the response unchanged.
		Account account = devAccountService.saveOrUpdate(devAccountModel);
		DevAccountSuccessResponseModel res = new DevAccountSuccessResponseModel();
		res.setSuccess("info.Account.saveOrUpdate.success");
		res.setAccount(account);
		return res;
	}

	/**
	 * 【删除账号】 DELETE:
	 * http://host:port/api/v1/dev/account/deleteByKeys RequestBody 账号名数组
	 * 
	 * @param transOrigin
	 * @param ids
	 * @return
	 */
	@DeleteMapping(path = "/deleteByKeys", produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel delete(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "developer-center") String transOrigin,
			@RequestBody String[] ids) {

		// Logging runs before the validation below. StringUtils.join returns null for a null array
		// instead of throwing, so a null array still reaches the check.
		log.debug("DevAccountAPI.delete, ids={}", StringUtils.join(ids, ", "));

		// For example, ["a1","a2"] is logged as "a1, a2" and sent to deleteByKeys, while [] or
		// null skips the service and throws GoaValidateException, so deleteByKeys is never called
		// with an empty array.
		if (ids != null && ids.length > 0) {
			devAccountService.deleteByKeys(transOrigin, ids);
			SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Accounts.delete.success");
			return res;
		} else {
			throw new GoaValidateException("id不能为空");
		}
	}
}
