/*
 * Accepts temporary account writes under /api/v1/temp/account: a JSON save-or-update that returns
 * the saved Account, and a call that links an account name to a list of group names. Unlike the
 * other account controllers here, neither handler takes a transOrigin parameter, so
 * TempAccountService gets only the body and path data. Each handler logs at debug level, delegates
 * once, and wraps the result in a response with a fixed success key.
 */
package com.mirario.goa.trans.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.trans.model.TempAccountModel;
import com.mirario.goa.trans.model.TempAccountSuccessResponseModel;
import com.mirario.goa.trans.service.TempAccountService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/temp/account")
public class TempAccountAPI {
	private static final Logger log = LoggerFactory.getLogger(TempAccountAPI.class);

	@Autowired
	private TempAccountService tempAccountService;

	/**
	 * 【保存并更新账户】 POST: http://host:port/api/v1/temp/account
	 * 
	 * @param tempAccountModel
	 * @return
	 */
	@PostMapping(consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public TempAccountSuccessResponseModel saveOrUpdate(@RequestBody TempAccountModel tempAccountModel) {
		// 提供外部调用的接口
		log.debug("TempAccountAPI.saveOrUpdate, TempAccountModel={}", tempAccountModel.toString());

		// The whole parsed body goes to the service. Because @RequestBody is required by default,
		// Spring has already rejected a missing body, so the toString() call in the log above does
		// not fail for that reason.
		Account account = tempAccountService.saveOrUpdate(tempAccountModel);
		TempAccountSuccessResponseModel res = new TempAccountSuccessResponseModel();
		res.setSuccess("info.Account.saveOrUpdate.success");
		res.setAccount(account);
		return res;
	}

	/**
	 * 【保存账户和账户组关系】 POST:
	 * http://host:port/api/v1/temp/account/{accountName}/accountGroup RequestBody
	 * ["testGroup"]
	 * 
	 * @param accountName
	 * @param groupList
	 * @return
	 */
	@PostMapping(path = "/{accountName}/accountGroup", consumes = { "application/json" }, produces = {
			"application/json" })
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel accountGroup(@PathVariable("accountName") String accountName,
			@RequestBody List<String> groupList) {
		// 提供外部调用的接口
		log.debug("TempAccountAPI.accountGroup, accountName={}, groupList={}", accountName, groupList);

		// groupList is forwarded exactly as parsed, so a body of ["testGroup"] sends a one-element
		// list. This handler runs no check for empty lists or repeated names before delegating.
		tempAccountService.accountGroup(accountName, groupList);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Account.accountGroup.success");
		return res;
	}
}
