/*
 * Serves the account sync endpoints under /api/v1/trans/account: save-or-update, delete by key,
 * password change and account-to-group linking, each delegated to TransAccountService. Every
 * handler takes an optional transOrigin query parameter and passes it to the service as the first
 * argument. Spring replaces an absent or empty value with "jobs", so the service receives a
 * non-null origin. The LicenseControlSwitch tag "B-11-04" is on the type instead of on single
 * methods. Success paths return a response with a fixed key, and any exception thrown by the
 * service propagates out of the handler.
 */
package com.mirario.goa.trans.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.trans.model.TransAccountModel;
import com.mirario.goa.trans.model.TransAccountSuccessResponseModel;
import com.mirario.goa.trans.service.TransAccountService;
import com.mirario.institute.license.LicenseControlSwitch;

import java.util.List;
import java.util.Map;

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
 * 账户
 */
@LicenseControlSwitch(funcs = { "B-11-04" })
@RestController
@RequestMapping("/api/v1/trans/account")
public class TransAccountAPI {
	private static final Logger log = LoggerFactory.getLogger(TransAccountAPI.class);

	@Autowired
	private TransAccountService transAccountService;

	/**
	 * 【保存并更新账户】 POST: http://host:port/api/v1/trans/account
	 * 
	 * @param transOrigin
	 * @param accountTransModel
	 * @return
	 */
	@PostMapping(consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public TransAccountSuccessResponseModel saveOrUpdate(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "jobs") String transOrigin,
			@RequestBody TransAccountModel accountTransModel) {
		// 提供外部调用的接口
		log.debug("TransAccountAPI.saveOrUpdate, AccountTransModel={}", accountTransModel.toString());

		// A request without the parameter calls saveOrUpdate("jobs", model). The returned Account
		// is placed in the response as is.
		Account account = transAccountService.saveOrUpdate(transOrigin, accountTransModel);
		TransAccountSuccessResponseModel res = new TransAccountSuccessResponseModel();
		res.setSuccess("info.Account.saveOrUpdate.success");
		res.setAccount(account);
		return res;
	}

	/**
	 * 【删除账号】 DELETE: http://host:port/api/v1/trans/account/{primaryKey}
	 * 
	 * @param transOrigin
	 * @param primaryKey
	 *            帐号名称
	 * @return
	 */
	@DeleteMapping(path = "/{primaryKey}", produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel remove(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "jobs") String transOrigin,
			@PathVariable("primaryKey") String primaryKey) {
		// 提供外部调用的接口
		log.debug("TransAccountAPI.remove, primaryKey={}", primaryKey);

		// The key is the URL-decoded path segment, so DELETE
		// /api/v1/trans/account/alice?transOrigin=hr calls remove("hr", "alice"). Success is
		// reported whenever the service returns without throwing.
		transAccountService.remove(transOrigin, primaryKey);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Account.remove.success");
		return res;
	}

	/**
	 * 【变更账户密码】 POST:
	 * http://host:port/api/v1/trans/account/{accountName}/updatePassword
	 * 
	 * @param transOrigin
	 * @param accountName
	 *            帐号名称
	 * @param map,
	 *            key 为 password, value 为新密码
	 * @return
	 */
	@Deprecated
	@PostMapping(path = "/{accountName}/updatePassword", consumes = { "application/json" }, produces = {
			"application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel updatePassword(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "jobs") String transOrigin,
			@PathVariable("accountName") String accountName, @RequestBody Map<String, String> map) {
		// 提供外部调用的接口
		log.debug("TransAccountAPI.updatePassword, accountName={}", accountName);

		// Only the "password" key is read and any other keys are ignored. A body without that key
		// makes password null, and the null is passed on to the service. The debug line above
		// records only the account name, not the body.
		String password = map.get("password");

		transAccountService.updatePassword(transOrigin, accountName, password);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Account.updatePassword.success");
		return res;
	}

	/**
	 * 【保存账户和账户组关系】 POST:
	 * http://host:port/api/v1/trans/account/{accountName}/accountGroup RequestBody
	 * ["testGroup"]
	 * 
	 * @param transOrigin
	 * @param accountName
	 * @param groupList
	 * @return
	 */
	@PostMapping(path = "/{accountName}/accountGroup", consumes = { "application/json" }, produces = {
			"application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel accountGroup(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "jobs") String transOrigin,
			@PathVariable("accountName") String accountName, @RequestBody List<String> groupList) {
		// 提供外部调用的接口
		log.debug("TransAccountAPI.accountGroup, accountName={}, groupList={}", accountName, groupList);

		// This works like the temporary account group link, except that transOrigin is forwarded
		// first. For example, POST .../bob/accountGroup with ["g1"] calls accountGroup("jobs",
		// "bob", ["g1"]).
		transAccountService.accountGroup(transOrigin, accountName, groupList);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Account.accountGroup.success");
		return res;
	}
}
