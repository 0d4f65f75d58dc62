/*
 * Spring REST controller for accounts and the users who own them. It offers lookups, creating and
 * editing a user together with its accounts, single and batch state changes (activate, write off,
 * freeze, unfreeze, unlock, expiry date, delete), Excel template, import and export, and grouped
 * statistics. Most mutating handlers first load the target accounts by id to build a readable
 * audit text. They send it through the audit callback, then delegate to AccountRepository or
 * AccountService and return a SuccessResponseModel carrying a message key. The Excel imports share
 * one flow: parse the upload, let the service or repository return the failing rows, write those
 * rows to an error workbook, and report the file name and counts.
 */
package com.mirario.goa.account.api.v1;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.dto.AccountActivationModel;
import com.mirario.goa.account.dto.AccountBatchModel;
import com.mirario.goa.account.dto.AccountExport;
import com.mirario.goa.account.dto.AccountFreezeModel;
import com.mirario.goa.account.dto.AccountModel;
import com.mirario.goa.account.dto.AccountOperateModel;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.dto.UserAndAccountsModel;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.account.vo.request.AccountExportByIdsRequest;
import com.mirario.goa.account.vo.request.AccountExportByQueryRequest;
import com.mirario.goa.account.vo.response.TotalCountResponse;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.domain.FileErrorExport;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.swagger.ApiJsonObject;
import com.mirario.goa.common.swagger.ApiJsonProperty;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.EncodeUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelModel;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.common.utils.FileUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.common.vo.response.IApiResponse;
import com.mirario.goa.common.vo.response.data.MapResponseData;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.repo.UserRepository;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.format.Colour;

import org.apache.commons.collections.list.TreeList;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring holds one shared instance of this controller. Every field below is an injected
 * collaborator and no request data is kept on the instance, so handlers hold all per-request state
 * in local variables. Audit logging, where present, is a call to authxLogCallback.sendAuthxLog
 * with level, text, operation type, data type, operated data type, target id or ids, and a stack
 * frame from Thread.currentThread().getStackTrace()[1], which on common JVMs is the frame of the
 * handler making the call.
 */
@LicenseControlSwitch(funcs = {"B-02-11"})
@RestController
@RequestMapping(path = "/api/v1/base/account")
@Api(value = "账号信息操作", tags = "账号信息的操作接口")
public class AccountAPI {

	// Serves single and batch lookups by id for audit texts, plus most direct state edits:
	// activation, state, expiry date, delete and password-with-activation.
	@Autowired
	private AccountRepository accountRepository;
	
	// Carries the operations that need more than one repository call: saving a user with accounts,
	// freezing, unfreezing, remote unlocking, Excel row processing, paged export and statistics.
	@Autowired
	private AccountService accountService;
	
	// Supplies the directory that the import handlers create and write their error workbooks into.
	@Autowired
	private FileErrorExport fileErrorExport;
	
	// Receives every audit entry this controller sends. Handlers call it before the change they
	// describe, so an entry is written even when the later repository or service call fails.
	@Autowired
	private AuthxLogCallback authxLogCallback;
	
	// Read only by updateLogInfo, to turn old and new organization ids into names for the change
	// text.
	@Autowired
	private OrganizationRepository organizationRepository;
	
	// Read only by updateLogInfo, to turn old and new identity type ids into names for the change
	// text.
	@Autowired
	private IdentityTypeRepository identityTypeRepository;
	
	// create uses it to find the saved user by certificate number for the audit target id, and
	// updateLogInfo uses it to load the stored user before an update.
	@Autowired
	private UserRepository userRepository;
	
	@Autowired
	private DictionaryRepository dictionaryRepository;
	
	// model reads one configuration entry from it and places that entry's value as the first note
	// line of the template.
	@Autowired
	private ConfigRepository configRepository;
	
	// updateLogInfo uses it to list an account's stored part-time organizations, which it queries
	// with mainOrg set to "0".
	@Autowired
	private AccountOrganizationRepository accountOrganizationRepository;

	// Target of the two asynchronous export endpoints, which hand it an export type key, a display
	// name and the query map.
	@Deprecated
	@Autowired
	private ExportLogService exportLogService;
	
	// sync uses it to publish an AccountUpdatedEvent for one account.
	@Autowired
    private ApplicationEventPublisher applicationEventPublisher;

	// Returns raw account rows as maps rather than entities. Spring binds every query parameter
	// into querys, including ones not listed in the Swagger annotations, so which filters apply
	// depends on the keys getAccountList recognises.
	@GetMapping(path = "/list", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取账户信息大类List列表", notes = "根据查询条件获取账户信息大类List列表")
    @ApiImplicitParams({@ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID；默认为身份证", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "organizationCode", value = "所属组织机构code", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "state", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "startAccountExpiryDate", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "endAccountExpiryDate", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType = "query", defaultValue = "")
})
	public List<Map> list(
			@ApiParam(hidden = true) 
			@RequestParam Map<String, Object> querys	
			) {
		// The second argument is passed as null; the rows come back exactly as the repository
		// builds them, with no masking applied here, unlike get and getByUserName.
		List<Map> list = accountRepository.getAccountList(querys, null);
		return list;
	}
	
	// Loads one account by primary key and masks personal data before returning it. A blank id is
	// rejected before any query.
	@GetMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID获取账户信息", notes = "根据ID获取账户信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
	public Account get(
			@PathVariable("id") 
			String id
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		// find returns null for an unknown id. The masking block is skipped in that case and the
		// null is returned, which Spring renders as an empty response body.
		Account account = accountRepository.find(Account.class, id);
		if(account != null&&account.getUser()!=null) {
			// The raw certificate number from the owning user is passed through
			// EncodeUtils.encodeCertificateNumber. The encoded value is written both onto the
			// account and onto its user, so neither serialized copy shows the raw number.
			String certificateNumber = account.getUser().getCertificateNumberRaw();
			certificateNumber = EncodeUtils.encodeCertificateNumber(certificateNumber);

			account.setCertificateNumber(certificateNumber);
			account.getUser().setCertificateNumber(certificateNumber);
			// Both password fields on the returned user are set to null so the JSON response
			// carries no password values.
			account.getUser().setPassWord(null);
			account.getUser().setLdapUserPassword(null);
		}
		return account;
	}
	
	// Same masking as get, but the account is found by account name instead of id. An unknown name
	// returns null without an error.
	@GetMapping(path = "find/{accountName}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据账号获取账户信息", notes = "根据账号获取账户信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "accountName", value = "账号", dataType = "String", paramType = "path")
	})
	public Account getByUserName(
			@PathVariable("accountName") 
			String accountName
			) {
		if(StringUtils.isBlank(accountName)) {
			throw new GoaValidateException("账号不能为空");
		}
		Account account = accountRepository.findByAccountName(accountName);
		if(account != null&&account.getUser()!=null) {
			String certificateNumber = account.getUser().getCertificateNumberRaw();
			certificateNumber = EncodeUtils.encodeCertificateNumber(certificateNumber);

			account.setCertificateNumber(certificateNumber);
			account.getUser().setCertificateNumber(certificateNumber);
			account.getUser().setPassWord(null);
			account.getUser().setLdapUserPassword(null);
		}
		return account;
	}

	// Returns whatever map findUserAccountList builds for the user; userId is a required query
	// parameter and a blank value is rejected.
	@GetMapping(path = "/getUserAccountList", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID获取用户账户信息", notes = "根据ID获取用户账户信息")
	@ApiImplicitParams({@ApiImplicitParam(name = "userId", value = "用户ID", dataType = "String", paramType = "query")
	})
	public Map<String, Object> getUserAccountList(
			@RequestParam(name = "userId")
					String userId
	) {
		if(StringUtils.isBlank(userId)) {
			throw new GoaValidateException("userId不能为空");
		}
		Map<String,Object> info = accountRepository.findUserAccountList(userId);
		return info;
	}
	
	// Creates a user and its accounts in one call and then writes one audit entry naming the user
	// and all account names.
	@PostMapping(consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "新增用户和账户信息", notes = "新增用户和账户信息")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "userAndAccountsModel", value = "用户和账户信息", dataType = "UserAndAccountsModel", paramType = "body")
	})
	public SuccessResponseModel create(
			@RequestBody 
			UserAndAccountsModel userAndAccountsModel
			) {
		if(userAndAccountsModel!=null) {	
			// A null userId tells updateUserAndAccounts to create rather than update; update below
			// passes the path id instead. The save runs before the log text is built, so a failed
			// save writes no entry.
			accountService.updateUserAndAccounts(null, userAndAccountsModel);
			//日志记录
			StringBuffer accountNames = new StringBuffer();
			AccountModel[] accountModels = userAndAccountsModel.getAccountModels();
			// Builds the name list with "、" between items. For example, accounts "a" and "b" give
			// "【a】、【b】".
			for(AccountModel accountModel : accountModels){
				if(accountNames.length()>0) {
					accountNames.append("、");
				}
				accountNames.append("【"+accountModel.getAccountName()+"】");
			}
			// The new user's id is not returned by the service call, so the user is found again by
			// the certificate number from the request, and that id becomes the audit target.
			User user = userRepository.findUserByCertificateNumber(userAndAccountsModel.getUserModel().getCertificateNumber());
			String logContent = "新增用户【"+userAndAccountsModel.getUserModel().getName()+"】"
					+",账号" +accountNames + "";
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.ADD.name(),
					DataType.USER.name(), OperateDataType.USER.name(), user.getId(),
					Thread.currentThread().getStackTrace()[1]);
	    	SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.UserAndAccount.create.success");
			return res;
		}else {
			throw new GoaValidateException("参数属性不能为空"); 
		}
	}
	
	
	// Updates a user and the full set of its accounts from one model. Audit entries come from
	// comparing the request with the stored state.
	@PutMapping(path = "/{userId}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新用户和账户信息", notes = "更新用户和账户信息")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "userId", value = "用户信息ID", dataType = "string", paramType = "path"),
    	@ApiImplicitParam(name = "userAndAccountsModel", value = "用户和账户信息", dataType = "UserAndAccountsModel", paramType = "body")
	})
	public SuccessResponseModel update(
			@PathVariable("userId") 
			String userId,
			@RequestBody 
			UserAndAccountsModel userAndAccountsModel
			) {
		// updateLogInfo must run before updateUserAndAccounts. It compares the incoming model with
		// the stored user and accounts, and after the save both would match and no change would be
		// logged. Because it runs first, its audit entries are sent even if the validation or the
		// save below then fails.
		updateLogInfo(userId, userAndAccountsModel);
		
		if(StringUtils.isBlank(userId)) {
			throw new GoaValidateException("userId不能为空");
		}
		if(userAndAccountsModel!=null) {			
			accountService.updateUserAndAccounts(userId, userAndAccountsModel);
	    	SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.UserAndAccount.update.success");
			return res;
		}else {
			throw new GoaValidateException("参数属性不能为空"); 
		}
	}
	
	// Passes the whole batch model to accountService.updateBatch. No audit entry is written here,
	// and the success key is the same one that update returns.
	@PutMapping(path = "/updateBatch", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量更新用户和账户信息", notes = "批量更新用户和账户信息")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "AccountOperateModel", value = "用户和账户信息", dataType = "AccountOperateModel", paramType = "body")
	})
	public SuccessResponseModel updateBatch(
			@RequestBody 
			AccountOperateModel model
			) {
		if(model!=null) {			
			accountService.updateBatch(model);
	    	SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.UserAndAccount.update.success");
			return res;
		}else {
			throw new GoaValidateException("参数属性不能为空"); 
		}
	}
	
	// Updates the user that owns the given account, using only the user fields in the body. It
	// writes no audit entry.
	@PutMapping(path = "/update/{accountId}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新用户和账户信息", notes = "更新用户和账户信息")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "accountId", value = "账号ID", dataType = "string", paramType = "path"),
    	@ApiImplicitParam(name = "userModel", value = "用户信息", dataType = "UserModel", paramType = "body")
	})
	public SuccessResponseModel updateUserByAccountId(
			@PathVariable("accountId") 
			String accountId,
			@RequestBody 
			UserModel userModel
			) {
		
		if(StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("accountId不能为空");
		}
		if(userModel!=null) {			
			accountService.updateUserByAccountId(accountId, userModel);
			SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.UserAndAccount.update.success");
			return res;
		}else {
			throw new GoaValidateException("参数属性不能为空"); 
		}
	}

	/**********************人员信息导出******************************/
	@Deprecated
	@PostMapping(path = "asyncExportAccountByQuery", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件导出账户信息大类List列表（异步导出）", notes = "根据查询条件导出账户信息大类List列表（异步导出）")
	public ExportLog asyncExportAccountByQuery(@RequestBody AccountExportByQueryRequest accountExportByQueryRequest) {
		String logContent = "导出带账号用户信息";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(),
				OperateDataType.ACCOUNT.name(), "", Thread.currentThread().getStackTrace()[1]);

		String exportType = "accountByQuery";
		String exportName = "人员信息列表";
		Map<String, Object> exportParams = accountExportByQueryRequest.toQuerys();

		ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
		return exportLog;
	}

	@Deprecated
	@PostMapping(path = "asyncExportAccountByIds", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据IDs导出账户信息大类List列表（异步导出）", notes = "根据IDs导出账户信息大类List列表（异步导出）")
	public ExportLog asyncExportAccountByIds(@RequestBody AccountExportByIdsRequest accountExportByIdsRequest) {

		String logContent = "导出带账号用户信息";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(),
				OperateDataType.ACCOUNT.name(), "", Thread.currentThread().getStackTrace()[1]);

		// The type key "accountByIds" is all that separates this export from the query-based one;
		// the id selection travels inside the map built by toQuerys.
		String exportType = "accountByIds";
		String exportName = "人员信息列表";
		Map<String, Object> exportParams = accountExportByIdsRequest.toQuerys();

		ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
		return exportLog;
	}

	@Deprecated
	@GetMapping(path = "/exportlist", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件导出账户信息大类List列表", notes = "根据查询条件导出账户信息大类List列表")
    @ApiImplicitParams({
    		@ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID；默认为身份证", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "organizationCode", value = "所属组织机构code", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "state", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "startAccountExpiryDate", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "endAccountExpiryDate", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "titleNames", value = "需要导出的列名数组", dataType = "String", example = "accountName,userName...", paramType = "query", required = true)
})
	public void exportlist(
			@ApiParam(hidden = true) 
			@RequestParam 
			Map<String, Object> querys,
			HttpServletRequest request, 
			HttpServletResponse response) {
		
		String logContent = "导出带账号用户信息";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(),
				OperateDataType.ACCOUNT.name(), "", Thread.currentThread().getStackTrace()[1]);

		long start = System.currentTimeMillis();
		String titleNames = (String) querys.get("titleNames");
		if(StringUtils.isBlank(titleNames)) {
			throw new GoaValidateException("未选择要导出的列");
		}
		// The non-blank check above does not rule out an empty array: "," is not blank, yet
		// ",".split(",") returns a zero-length array, and the check below rejects it.
		String[] titleName = titleNames.split(",");
		if(titleName == null || titleName.length<=0) {
			throw new GoaValidateException("未选择要导出的列");
		}
		ExportExcel exportExcel = null;
		try {
			String[] annoName = new String[titleName.length];
			// Each requested field name is mapped to its header label through AccountExport's
			// annotations. An unknown name throws inside the try, so the caller sees it rewrapped
			// as a RuntimeException with the "导出人员信息列表失败" prefix rather than as a
			// GoaSystemException.
			for (int i = 0; i < titleName.length; i++) {
				String annoNameStr = ExportExcel.getAnnoName(AccountExport.class, titleName[i]);
				if(StringUtils.isBlank(annoNameStr)) {
					throw new GoaSystemException(titleName[i]+"字段不存在");
				}
				annoName[i] = annoNameStr;
			}
			// The timestamp suffix is formatted to the second. For example, a request at
			// 2024-03-05 14:07:09 yields "人员信息列表20240305140709.xlsx".
			String fileName = "人员信息列表" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xlsx";
			
			exportExcel = new ExportExcel("人员信息列表", annoName, AccountExport.class);
			
			// The service fills the workbook page by page starting at page 0 and counts the latch
			// down when it is done. Awaiting the latch blocks this request thread until then, so
			// the workbook is complete before the result is read.
			CountDownLatch latch = new CountDownLatch(1);
			Future<String> future = accountService.exportGroupRoleExcelByPage(exportExcel, querys, 0, latch);
			latch.await();
			// The file is written to the response only when the future yields the text "true",
			// compared without regard to case. Any other value ends the request with nothing
			// written and no error.
			if("true".equalsIgnoreCase(future.get())) {
				exportExcel.write(request, response, fileName).dispose();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw  new RuntimeException("导出人员信息列表失败！失败信息："+e.getMessage());
		} finally {
			// The finally block disposes the workbook on every path, including a failure after
			// construction.
			if(exportExcel != null) {
				exportExcel.dispose();
			}
		}
		// Prints the elapsed wall-clock milliseconds to standard output.
		System.out.println("耗时：" + (System.currentTimeMillis() - start));
		
	}
	
	@Deprecated
	@GetMapping(path = "/exportlistById", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据IDs导出账户信息大类List列表", notes = "根据IDs导出账户信息大类List列表")
    @ApiImplicitParams({
		@ApiImplicitParam(name = "idStr", value = "需要导出的账户id", dataType = "String", example = "id1,id2...", paramType = "query", required = true),
		@ApiImplicitParam(name = "titleNames", value = "需要导出的列名数组", dataType = "String", example = "accountName,userName...", paramType = "query", required = true)
	})
	public void exportlistById(String idStr,String titleNames,HttpServletRequest request, HttpServletResponse response) {
		
		String logContent = "导出带账号用户信息";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(),
				OperateDataType.ACCOUNT.name(), "", Thread.currentThread().getStackTrace()[1]);

		List<String> errorList = Lists.newArrayList();
		// Because of the else-if, a blank idStr is reported only when titleNames is present.
		if(StringUtils.isBlank(titleNames)) {
			errorList.add("未选择要导出的列");
		}else if(StringUtils.isBlank(idStr)) {
			errorList.add("请勾选需要导出的账户id");
		}
		// A blank titleNames becomes an empty array, so the check below adds a second message. For
		// example, titleNames="" yields both "未选择要导出的列" and "请选择要导出的列".
		String[] titleName = StringUtils.isBlank(titleNames) ? new String[0] : titleNames.split(",");
		if(titleName == null || titleName.length<=0) {
			errorList.add("请选择要导出的列");
		}
		String[] annoName = new String[titleName.length];
		for (int i = 0; i < titleName.length; i++) {
			// Unlike exportlist, header labels come from AccountXls annotations through
			// ExcelFormat. An unknown field adds an error but still stores the blank label in its
			// slot.
			String annoNameStr = ExcelFormat.getAnnoName(AccountXls.class, titleName[i]);
			if(StringUtils.isBlank(annoNameStr)) {
				errorList.add(titleName[i]+"字段不存在");
			}
			annoName[i] = annoNameStr;
		}
		// The query runs even when earlier checks already failed; an empty result adds one more
		// message.
		List<Map> list = accountRepository.exportAccountListById(idStr);
		if(list.isEmpty()) {
			errorList.add("未查询到数据");
		}
		//验证错误之后导出错误文件
		if(errorList != null && errorList.size() > 0) {
			ExcelFormat ef = new ExcelFormat(response, request,"人员导出错误信息");
	    	// The error export has a single red header cell, and all messages are joined with ","
	    	// into one content cell.
	    	ef.addTitle(Lists.newArrayList("错误信息").toArray(new String[1]), Colour.RED);//设置表头
	    	Object[] content = {StringUtils.join(errorList, ",")};//内容数组  
	    	ef.addContent(content);
	    	ef.export();
		}else {
			ExcelFormat ef = new ExcelFormat(response, request,"人员信息列表");
			// Data headers are green and follow the order of titleNames.
			ef.addTitle(annoName, Colour.GREEN);//设置表头
	    	Object[] content = new Object[titleName.length];//内容数组  
	    	// One content array is refilled for each row and passed to addContent before the next
	    	// refill. Cells are read by the requested field keys, so columns come out in
	    	// titleNames order; a key missing from a row map gives a null cell.
	    	for(Map<String, String> map : list) {
	    		for (int i = 0; i < titleName.length; i++) {
	    			content[i] = map.get(titleName[i]);
	    		}
		    	ef.addContent(content);
	    	}
	    	ef.export();
		}
	}
	
	@Deprecated
	@GetMapping(path = "/model", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取人员导入模板", notes = "获取人员导入模板")
    @ApiImplicitParams({
		@ApiImplicitParam(name = "certificateTypeId", value = "证件类型字典类型id", dataType = "String", paramType = "query"),
		@ApiImplicitParam(name = "genderId", value = "性别字典类型id", dataType = "String", paramType = "query"),
		@ApiImplicitParam(name = "nationId", value = "民族字典类型id", dataType = "String", paramType = "query"),
		@ApiImplicitParam(name = "countryId", value = "国家字典类型id", dataType = "String", paramType = "query")
	})
	public void model(@ApiParam(hidden = true) @RequestParam Map<String, Object> map, HttpServletResponse response,HttpServletRequest request) throws Exception {
		String certificateTypeId = ObjectUtils.toString(map.get("certificateTypeId"));
		if(StringUtils.isBlank(certificateTypeId)) {
			throw new GoaValidateException("证件类型字典类型id不能为空"); 
		}
		String genderId = ObjectUtils.toString(map.get("genderId"));
		if(StringUtils.isBlank(genderId)) {
			throw new GoaValidateException("性别字典类型id不能为空"); 
		}
		String nationId = ObjectUtils.toString(map.get("nationId"));
		if(StringUtils.isBlank(nationId)) {
			throw new GoaValidateException("民族字典类型id不能为空"); 
		}
		String countryId = ObjectUtils.toString(map.get("countryId"));
		if(StringUtils.isBlank(certificateTypeId)) {
			throw new GoaValidateException("国家字典类型id不能为空"); 
		}
		
		String fileName = "带账号人员导入模板";
		// title and titleSample have the same 16 entries and line up by index, so "*姓名" pairs with
		// "张三" and "*账号" pairs with "2022215". Adding a column means adding it to both arrays, and
		// also to the import error sheet below, which adds an error-message column at the end.
		String[] title = {"*姓名", "姓名全拼", "姓名简拼", "*证件类型", "*证件号码", "性别","民族","国家","地区","*账号","*组织机构","*身份","*是否激活","*状态","*有效期","*数据来源"};
		String[] titleSample = {"张三","ZhangSan","ZS","1/居民身份证","22020220200202000","1/男","01/汉族","156/中国","110101/东城区","2022215","02030/教务处","admin/管理","激活","NORMAL/正常","2025/1/1","数据导入"};	
		Map<String, Object> mapModel = accountService.getUserExportModel(certificateTypeId, genderId, nationId, countryId);
		
		// TreeList's add appends, so the sheets keep the order they are added: notes first, data
		// second.
		List<Map> excelInfoList = new TreeList();
		Config config = configRepository.selectById("301");
		
		Map<String, Object> sheetInfo0 = new HashMap<>();
		String[] headers0 = { "填写示例说明" };
		sheetInfo0.put("headers", headers0);
		sheetInfo0.put("sheetTitle", "填写示例说明");
		// mergeCol is the last column index of the data sheet, 16 - 1 = 15, so the notes sheet's
		// merge range matches the template width.
		sheetInfo0.put("mergeCol", title.length - 1);
		List<String[]> sheetNotes = new ArrayList<>();
		// Notes rows are the configured explanation text, then the header row, then the sample
		// row. A missing config entry leaves config null, and the getConfigValue call then throws.
		sheetNotes.add(new String[] {config.getConfigValue()});
        sheetNotes.add(title);
        sheetNotes.add(titleSample);
		sheetInfo0.put("sheetNotes", sheetNotes);
		excelInfoList.add(sheetInfo0);
		
		Map<String, Object> sheetInfo1 = new HashMap<>();
		sheetInfo1.put("headers", title);
		sheetInfo1.put("sheetTitle", "带账号人员信息");
		sheetInfo1.put("sheetContent", mapModel);
		excelInfoList.add(sheetInfo1);
		
		ExcelModel.getExportExcel(response, request, fileName, excelInfoList);
	}
	
	@Deprecated
	@GetMapping(path = "/modelOpt", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取人员注销、激活、冻结、解冻、修改有效期模板", notes = "获取人员注销、激活、解冻、修改有效期模板")
	public void modelOther(String fileName,HttpServletResponse response,HttpServletRequest request) throws Exception {
        if(StringUtils.isBlank(fileName)) {
        	throw new GoaValidateException("文件名称不能为空"); 
        }
		String[] title = {"账号"};
		ExcelModel.getExcelModel(response, request, fileName, title, null, null);
	}
	
	//************************************** others ********************************************* //
	@Deprecated
	@PostMapping(value = "/importUserExcel", consumes = "multipart/form-data", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "Excel导入用户及账号信息", notes = "Excel导入用户及账号信息")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
	public Map<String, String> importUserExecl(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
		
		String logContent = "导入带账号用户信息";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.IMPORT.name(), DataType.USER.name(),
				OperateDataType.ACCOUNT.name(), "", Thread.currentThread().getStackTrace()[1]);
		
		if (file.isEmpty()) {
			throw new GoaValidateException("文件不能为空");
		}
		
		// This is the only import that calls importExcel with a third argument, 1; the other
		// imports use the two-argument form.
		List<AccountXls> xlsList = ExcelUtils.importExcel(file,AccountXls.class,1);
		// The service returns the rows it could not import, each carrying its error message. A
		// null or empty list means every row succeeded and no error file is written.
		List<AccountXls> errorList = accountService.importAccountExcel(xlsList);
		String filePath = "";
		String returnFileName = "";
		if(errorList != null && errorList.size() > 0) {
			try {
				String path = fileErrorExport.getErrorExcelPath();
				FileUtils.createDirectory(path);
				// The millisecond timestamp in the file name keeps successive error files in the
				// shared directory from sharing a name.
				String fileName = "带账号人员导入错误信息"+System.currentTimeMillis()+".xls";
				filePath = path+File.separator+fileName;
				// returnFileName is set before the file is created and written. If writing then
				// fails, the exception is only printed, and the caller still receives this file
				// name.
				returnFileName = fileName;
				FileUtils.createFile(filePath);
				// The 17 columns are the 16 template columns in the same order plus the error
				// message. The index assignments below must follow this order.
				String[] titleName = {"*姓名", "姓名全拼", "姓名简拼", "*证件类型", "*证件号码", "性别","民族","国家","地区","*账号","*组织机构","*身份","*是否激活","*状态","*有效期","*数据来源","错误信息"};
				ExcelFormat ef = new ExcelFormat(new File(filePath),"带账号人员导入错误信息");
		    	ef.addTitle(titleName, Colour.RED);
		    	Object[] content = new Object[titleName.length];//内容数组  
		    	for(AccountXls xls : errorList) {
		    		content[0] = xls.getUserName();
		    		content[1] = xls.getFullNameSpelling();
		    		content[2] = xls.getNameSpelling();
		    		content[3] = xls.getCertificateType();
		    		content[4] = xls.getCertificateNumber();
		    		content[5] = xls.getGender();
		    		content[6] = xls.getNation();
		    		content[7] = xls.getCountry();
		    		content[8] = xls.getAddress();
		    		content[9] = xls.getAccountName();
		    		content[10] = xls.getOrganization();
		    		content[11] = xls.getIdentityType();
		    		content[12] = xls.getActivation();
		    		content[13] = xls.getState();
		    		content[14] = xls.getAccountExpiryDate();
		    		content[15] = xls.getIsDataCenter();
		    		content[16] = xls.getErrorMsg();
		        	ef.addContent(content);
		    	}
		    	ef.export();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("fileName", returnFileName);
		long allNum = 0;
		long errorNum = 0;
		if(xlsList != null && xlsList.size() >0) {
			allNum = xlsList.size();
		}
		if(errorList != null && errorList.size() >0) {
			errorNum = errorList.size();
		}
		// Counts are returned as strings. successNum is the parsed row count minus the error
		// count; for example, 10 rows with 3 errors give successNum "7" and errorNum "3". With no
		// rows parsed, both are "0".
		map.put("successNum", (allNum-errorNum)+"");
		map.put("errorNum", errorNum+"");
		return map;
	}
	
	@PutMapping(path = "/activation/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "账户激活", notes = "账户激活")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "id", value = "账号ID", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel activationAccount(
			@PathVariable("id") 
			String id
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		
		Account tmp = accountRepository.find(Account.class, id);
		// The name is read before the change for the audit text; an unknown id leaves the name
		// part empty.
		String logContent = "激活账号【"+(tmp==null?"":tmp.getAccountName())+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
				DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
				Thread.currentThread().getStackTrace()[1]);

    	SuccessResponseModel res = new SuccessResponseModel();
		boolean activation = true;
		if(accountRepository.editActivation(id, activation)) {
			res.setSuccess("info.Account-activation.update.success");
		}else {
			res.setSuccess("info.Account-activation.update.fail");
		}
		return res;
	}
	
	@PutMapping(path = "/activationAndUpdate/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "账户激活并修改信息", notes = "账户激活")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "id", value = "账号ID", dataType = "string", paramType = "path"),
    	@ApiImplicitParam(name = "userModel", value = "用户信息", dataType = "UserModel", paramType = "body")
	})
	public SuccessResponseModel activationAndUpdate(
			@PathVariable("id") 
			String id,
			@RequestBody 
			UserModel userModel
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
    	SuccessResponseModel res = new SuccessResponseModel();
		if(accountRepository.activationAndUpdateBatch(new String[] {id}, userModel)) {
			res.setSuccess("info.Account-activation.update.success");
		}else {
			res.setSuccess("info.Account-activation.update.fail");
		}
		return res;
	}
	
	@PutMapping(path = "/activationAndUpdateBatch", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量账户激活并修改信息", notes = "批量账户激活并修改信息")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "ids", value = "账号IDs", dataType = "string", paramType = "query"),
    	@ApiImplicitParam(name = "userModel", value = "用户信息", dataType = "UserModel", paramType = "body")
	})
	public SuccessResponseModel activationAndUpdateBatch(
			@RequestParam
			String ids,
			@RequestBody 
			UserModel userModel
			) {
		if(StringUtils.isBlank(ids)) {
			throw new GoaValidateException("ids不能为空");
		}
		// ids is split on "," with no trimming. For example, "a, b" yields "a" and " b", and the
		// second id keeps its leading space.
		String[] idsArr = ids.split(",");
		
    	SuccessResponseModel res = new SuccessResponseModel();
		if(accountRepository.activationAndUpdateBatch(idsArr, userModel)) {
			res.setSuccess("info.Account-activation.update.success");
		}else {
			res.setSuccess("info.Account-activation.update.fail");
		}
		return res;
	}
	
	
	@PutMapping(path = "/activationChange/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "账户激活状态修改", notes = "账户激活状态修改")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "id", value = "账号ID", dataType = "string", paramType = "path"),
    	@ApiImplicitParam(name = "accountActivationModel", value = "账号激活状态信息", dataType = "AccountActivationModel", paramType = "body")
	})
	public SuccessResponseModel activationChange(
			@PathVariable("id") 
			String id,
			@RequestBody 
			AccountActivationModel accountActivationModel
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		

		Account tmp = accountRepository.find(Account.class, id);
		// The verb follows the same default as the update: a null model or a null flag is logged
		// as activation, and only an explicit false produces "设置未激活".
		String logContent = ((accountActivationModel==null||!Boolean.FALSE.equals(accountActivationModel.getActivation()))?"激活":"设置未激活")+"账号【"+(tmp==null?"":tmp.getAccountName())+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
				DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
				Thread.currentThread().getStackTrace()[1]);


		
    	SuccessResponseModel res = new SuccessResponseModel();
		boolean activation = true;
		if(accountActivationModel!=null&&accountActivationModel.getActivation()!=null) {
			activation = accountActivationModel.getActivation();
		}
		if(accountRepository.editActivation(id, activation)) {
			res.setSuccess("info.Account-activation.update.success");
		}else {
			res.setSuccess("info.Account-activation.update.fail");
		}
		return res;
	}
	
	@PutMapping(path = "/activationBatch" , consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量账户激活", notes = "批量账户激活")
	public SuccessResponseModel activationBatch(
			@ApiJsonObject(name = "activationBatch", value = {
		    		@ApiJsonProperty(key = "ids", example = "[1,2]", description = "账号ID数组"),
		    		@ApiJsonProperty(key = "activation", type="boolean", description = "是否激活[false:否   true:是];默认是")
		    })
			@RequestBody 
			Map map
			) throws Throwable {
		if(map==null) {
			throw new GoaValidateException("参数不能为空");
		}
		List<String> ids = (List<String>) map.get("ids");
		if(ids!=null&&ids.size()> 0) {
			
			StringBuffer logContentInfo = new StringBuffer();
			// Ids that find no account are left out of the name list, but every submitted id
			// appears in the comma-joined audit target ids.
			for(String id : ids) {
				Account tmp = accountRepository.find(Account.class, id);
				if(tmp!=null) {
					if(logContentInfo.length()>0) {
						logContentInfo.append("、");
					}
					logContentInfo.append("【"+tmp.getAccountName()+"】");
				}
			}
			
			String logContent = (Boolean.valueOf(String.valueOf(map.get("activation"))) ?"激活":"设置未激活")+"账号"+logContentInfo;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
					DataType.USER.name(), OperateDataType.ACCOUNT.name(), StringUtils.join(ids, ","),
					Thread.currentThread().getStackTrace()[1]);

	        // A missing key keeps the default true. A present value goes through String.valueOf
	        // and Boolean.valueOf, so JSON true or the text "TRUE" gives true, while 1 or "yes"
	        // gives false.
	        boolean activation = true;
	        if(map.containsKey("activation")){
	        	activation = Boolean.valueOf(String.valueOf(map.get("activation")));
	        }
			// The batch edit's result is not checked, so the success key is returned whenever no
			// exception escapes.
			accountRepository.editBatchActivation(ids, activation);
	    	SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Accounts-activation.update.success");
			return res;
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	@Deprecated
	@PostMapping(value = "/importUserActivationExcel", consumes = "multipart/form-data", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "Excel导入批量账户激活", notes = "Excel导入批量账户激活")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
	public Map<String, String> importUserActivationExcel(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
		if (file.isEmpty()) {
			throw new GoaValidateException("文件不能为空");
		}
		List<AccountXls> xlsList = ExcelUtils.importExcel(file,AccountXls.class);
		List<AccountXls> errorList = accountRepository.importBatchActivation(xlsList);
		String filePath = "";
		String returnFileName = "";
		if(errorList != null && errorList.size() > 0) {
			try {
				String path = fileErrorExport.getErrorExcelPath();
				FileUtils.createDirectory(path);
				String fileName = "人员批量账户激活错误信息"+System.currentTimeMillis()+".xls";
				filePath = path+File.separator+fileName;
				returnFileName = fileName;
				FileUtils.createFile(filePath);
				// The activation error sheet has only the account name and the error message, in
				// that column order.
				String[] titleName = {"账号", "错误信息"};
				ExcelFormat ef = new ExcelFormat(new File(filePath),"人员批量账户激活错误信息");
		    	ef.addTitle(titleName, Colour.RED);
		    	Object[] content = new Object[titleName.length];//内容数组  
		    	for(AccountXls xls : errorList) {
		    		content[0] = xls.getAccountName();
		    		content[1] = xls.getErrorMsg();
		        	ef.addContent(content);
		    	}
		    	ef.export();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("fileName", returnFileName);
		long allNum = 0;
		long errorNum = 0;
		if(xlsList != null && xlsList.size() >0) {
			allNum = xlsList.size();
		}
		if(errorList != null && errorList.size() >0) {
			errorNum = errorList.size();
		}
		map.put("successNum", (allNum-errorNum)+"");
		map.put("errorNum", errorNum+"");
		return map;
	}
	
	
	@PutMapping(path = "/writtenOff/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "账户注销", notes = "账户注销")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "id", value = "账号ID", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel writtenOffAccount(
			@PathVariable("id") 
			String id
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}

		Account tmp = accountRepository.find(Account.class, id);
		String logContent = "注销账号【"+(tmp==null?"":tmp.getAccountName())+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
				DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
				Thread.currentThread().getStackTrace()[1]);
		
    	SuccessResponseModel res = new SuccessResponseModel();
		if(accountRepository.editState(id, AccountState.WRITTENOFF.name(), "MANUAL")) {
			res.setSuccess("info.Account-writtenOff.update.success");
		}else {
			res.setSuccess("info.Account-writtenOff.update.fail");
		}
		return res;
	}
	
	@PutMapping(path = "/writtenOffBatch" , consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量账户注销", notes = "批量账户注销")
	public SuccessResponseModel writtenOffBatch(
			@ApiJsonObject(name = "AccountWrittenOffBatch", value = {
		    		@ApiJsonProperty(key = "ids", example = "[1,2]", description = "账号ID数组")
		    })
			@RequestBody 
			Map map
			) {
		if(map==null) {
			throw new GoaValidateException("参数不能为空");
		}
		List<String> ids = (List<String>) map.get("ids");
		if(ids!=null&&ids.size()> 0) {
			
			StringBuffer logContentInfo = new StringBuffer();
			for(String id : ids) {
				Account tmp = accountRepository.find(Account.class, id);
				if(tmp!=null) {
					if(logContentInfo.length()>0) {
						logContentInfo.append("、");
					}
					logContentInfo.append("【"+tmp.getAccountName()+"】");
				}
			}
			String logContent = "注销账号"+logContentInfo;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
					DataType.USER.name(), OperateDataType.ACCOUNT.name(), StringUtils.join(ids, ","),
					Thread.currentThread().getStackTrace()[1]);

			accountRepository.editStateBatch(ids, AccountState.WRITTENOFF.name(), "MANUAL");
	    	SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Accounts-writtenOff.update.success");
			return res;
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	@Deprecated
	@PostMapping(value = "/importUserWrittenOffExcel", consumes = "multipart/form-data", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "Excel导入批量账户注销", notes = "Excel导入批量账户注销")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
	public Map<String, String> importUserWrittenOffExcel(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
		if (file.isEmpty()) {
			throw new GoaValidateException("文件不能为空");
		}
		List<AccountXls> xlsList = ExcelUtils.importExcel(file,AccountXls.class);
		List<AccountXls> errorList = accountRepository.importBatchStateBatch(xlsList,AccountState.WRITTENOFF.name());
		String filePath = "";
		String returnFileName = "";
		if(errorList != null && errorList.size() > 0) {
			try {
				String path = fileErrorExport.getErrorExcelPath();
				FileUtils.createDirectory(path);
				// Uses the same error-file layout as the other account-name imports; only the file
				// and sheet names differ.
				String fileName = "人员批量账户注销错误信息"+System.currentTimeMillis()+".xls";
				filePath = path+File.separator+fileName;
				returnFileName = fileName;
				FileUtils.createFile(filePath);
				String[] titleName = {"账号", "错误信息"};
				ExcelFormat ef = new ExcelFormat(new File(filePath),"人员批量账户注销错误信息");
		    	ef.addTitle(titleName, Colour.RED);
		    	Object[] content = new Object[titleName.length];//内容数组  
		    	for(AccountXls xls : errorList) {
		    		content[0] = xls.getAccountName();
		    		content[1] = xls.getErrorMsg();
		        	ef.addContent(content);
		    	}
		    	ef.export();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("fileName", returnFileName);
		long allNum = 0;
		long errorNum = 0;
		if(xlsList != null && xlsList.size() >0) {
			allNum = xlsList.size();
		}
		if(errorList != null && errorList.size() >0) {
			errorNum = errorList.size();
		}
		map.put("successNum", (allNum-errorNum)+"");
		map.put("errorNum", errorNum+"");
		return map;
	}
	

	@PutMapping(path = "/freeze/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "账户冻结", notes = "账户冻结")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "id", value = "账号ID", dataType = "string", paramType = "path"),
    	@ApiImplicitParam(name = "accountFreezeModel", value = "账号冻结信息", dataType = "AccountFreezeModel", paramType = "body")
	})
	public SuccessResponseModel freezeAccount(
			@PathVariable("id") 
			String id,
			@RequestBody AccountFreezeModel accountFreezeModel
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		
		Account tmp = accountRepository.find(Account.class, id);
		String logContent = "冻结账号【"+(tmp==null?"":tmp.getAccountName())+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
				DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
				Thread.currentThread().getStackTrace()[1]);

		// The service result is not checked, so the success key is returned whenever no exception
		// escapes.
		accountService.accountFreeze(id, accountFreezeModel,"MANUAL");
    	SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Account-freeze.update.success");
		return res;
	}
	
	@PutMapping(path = "/freezeBatch" , consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量账户冻结", notes = "批量账户冻结")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "accountBatchModel", value = "账号冻结信息", dataType = "AccountBatchModel", paramType = "body")
	})
	public SuccessResponseModel freezeBatch(
			@RequestBody 
			AccountBatchModel accountBatchModel
			) {
		if(accountBatchModel==null) {
			throw new GoaValidateException("参数不能为空");
		}
		String[] ids = accountBatchModel.getIds();
		AccountFreezeModel accountFreezeModel = accountBatchModel.getAccountFreezeModel();
		
		if(ids!=null&&ids.length> 0) {
			StringBuffer logContentInfo = new StringBuffer();
			for(String id : ids) {
				Account tmp = accountRepository.find(Account.class, id);
				if(tmp!=null) {
					if(logContentInfo.length()>0) {
						logContentInfo.append("、");
					}
					logContentInfo.append("【"+tmp.getAccountName()+"】");
				}
			}
			String logContent = "冻结账号"+logContentInfo;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
					DataType.USER.name(), OperateDataType.ACCOUNT.name(), StringUtils.join(ids, ","),
					Thread.currentThread().getStackTrace()[1]);
			// Each id is frozen by a separate service call in array order. An exception from one
			// call stops the loop, and the ids after it are never reached.
			for(String id : ids) {
				accountService.accountFreeze(id, accountFreezeModel,"MANUAL");
			}
	    	SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Accounts-freeze.update.success");
			return res;
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	} 
	

	@Deprecated
	@PostMapping(value = "/importUserFreezeExcel", consumes = "multipart/form-data", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "Excel导入批量账户冻结", notes = "Excel导入批量账户冻结")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
    @ApiImplicitParams({
    		@ApiImplicitParam(name = "reasonType", value = "账号冻结类型 [BACKLIST:黑名单 FREEZE:冻结 OTHER:其他]", dataType = "string", paramType = "form"),
    		@ApiImplicitParam(name = "reason", value = "原因", dataType = "string", paramType = "form"),
    		@ApiImplicitParam(name = "isForever", value = "是否长期冻结[false:否   true:是];默认是", dataType = "string", paramType = "form"),
    		@ApiImplicitParam(name = "freezeStartTime", value = "冻结开始时间[yyyy-MM-dd]", dataType = "string", paramType = "form"),
    		@ApiImplicitParam(name = "freezeEndTime", value = "冻结截止时间[yyyy-MM-dd]", dataType = "String", paramType = "form", defaultValue = "") 
	})
	public Map<String, String> importUserFreezeExcel(@RequestParam("file") MultipartFile file,
			@RequestParam(name = "reasonType", required = false) String reasonType,
			@RequestParam(name = "reason", required = false) String reason, 
			@RequestParam(name = "isForever", required = false, defaultValue = "true") boolean isForever,
			@RequestParam(name = "freezeStartTime", required = false) String freezeStartTime, 
			@RequestParam(name = "freezeEndTime", required = false)String freezeEndTime,
			HttpServletRequest request) {
		if (file.isEmpty()) {
			throw new GoaValidateException("文件不能为空");
		}
		
		// The form fields are copied into one freeze model that applies to every account named in
		// the file. A missing isForever binds as true, the documented default.
		AccountFreezeModel accountFreezeModel = new AccountFreezeModel();
		accountFreezeModel.setIsForever(isForever);
		accountFreezeModel.setReasonType(reasonType);
		accountFreezeModel.setReason(reason);
		accountFreezeModel.setFreezeStartTime(freezeStartTime);
		accountFreezeModel.setFreezeEndTime(freezeEndTime);
		// Rows are parsed without the extra argument that the user import passes. The service
		// returns the rows it could not freeze, each with its message.
		List<AccountXls> xlsList = ExcelUtils.importExcel(file,AccountXls.class);
		List<AccountXls> errorList = accountService.importBatchFreeze(xlsList,accountFreezeModel);
		String filePath = "";
		String returnFileName = "";
		if(errorList != null && errorList.size() > 0) {
			try {
				String path = fileErrorExport.getErrorExcelPath();
				FileUtils.createDirectory(path);
				String fileName = "人员批量账户冻结错误信息"+System.currentTimeMillis()+".xls";
				filePath = path+File.separator+fileName;
				returnFileName = fileName;
				FileUtils.createFile(filePath);
				String[] titleName = {"账号", "错误信息"};
				ExcelFormat ef = new ExcelFormat(new File(filePath),"人员批量账户冻结错误信息");
		    	ef.addTitle(titleName, Colour.RED);
		    	Object[] content = new Object[titleName.length];//内容数组  
		    	for(AccountXls xls : errorList) {
		    		content[0] = xls.getAccountName();
		    		content[1] = xls.getErrorMsg();
		        	ef.addContent(content);
		    	}
		    	ef.export();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("fileName", returnFileName);
		long allNum = 0;
		long errorNum = 0;
		if(xlsList != null && xlsList.size() >0) {
			allNum = xlsList.size();
		}
		if(errorList != null && errorList.size() >0) {
			errorNum = errorList.size();
		}
		map.put("successNum", (allNum-errorNum)+"");
		map.put("errorNum", errorNum+"");
		return map;
	}
	
	@PutMapping(path = "/unfreeze/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "账户解冻", notes = "账户解冻")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "id", value = "账号ID", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel unfreeze(
			@PathVariable("id") 
			String id
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}

		Account tmp = accountRepository.find(Account.class, id);
		String logContent = "解冻账号【"+(tmp==null?"":tmp.getAccountName())+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
				DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
				Thread.currentThread().getStackTrace()[1]);
		
		accountService.accountUnFreeze(id);
    	SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Account-unFreeze.update.success");
		return res;
	}
	
	@PutMapping(path = "/unFreezeBatch" , consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量账户解冻", notes = "批量账户解冻")
	public SuccessResponseModel unFreezeBatch(
			@ApiJsonObject(name = "AccountUnFreeze", value = {
		    		@ApiJsonProperty(key = "ids", example = "[1,2]", description = "账号ID数组")
		    })
			@RequestBody 
			Map map
			) {
		if(map==null) {
			throw new GoaValidateException("参数不能为空");
		}
		List<String> ids = (List<String>) map.get("ids");
		if(ids!=null&&ids.size()> 0) {
			StringBuffer logContentInfo = new StringBuffer();
			for(String id : ids) {
				Account tmp = accountRepository.find(Account.class, id);
				if(tmp!=null) {
					if(logContentInfo.length()>0) {
						logContentInfo.append("、");
					}
					logContentInfo.append("【"+tmp.getAccountName()+"】");
				}
			}
			String logContent = "解冻账号"+logContentInfo;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
					DataType.USER.name(), OperateDataType.ACCOUNT.name(), StringUtils.join(ids, ","),
					Thread.currentThread().getStackTrace()[1]);
			
			accountService.accountUnFreezeBatch(ids);
			SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Accounts-unFreeze.update.success");
			return res;
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	 
	@Deprecated
	@PostMapping(value = "/importUserUnFreezeExcel", consumes = "multipart/form-data", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "Excel导入批量账户解冻", notes = "Excel导入批量账户解冻")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
	public Map<String, String> importUserUnFreezeExcel(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
		if (file.isEmpty()) {
			throw new GoaValidateException("文件不能为空");
		}
		List<AccountXls> xlsList = ExcelUtils.importExcel(file,AccountXls.class);
		List<AccountXls> errorList = accountService.importBatchUnFreeze(xlsList);
		String filePath = "";
		String returnFileName = "";
		if(errorList != null && errorList.size() > 0) {
			try {
				String path = fileErrorExport.getErrorExcelPath();
				FileUtils.createDirectory(path);
				String fileName = "人员批量账户解冻错误信息"+System.currentTimeMillis()+".xls";
				filePath = path+File.separator+fileName;
				returnFileName = fileName;
				FileUtils.createFile(filePath);
				String[] titleName = {"账号", "错误信息"};
				ExcelFormat ef = new ExcelFormat(new File(filePath),"人员批量账户解冻错误信息");
		    	ef.addTitle(titleName, Colour.RED);
		    	Object[] content = new Object[titleName.length];//内容数组  
		    	for(AccountXls xls : errorList) {
		    		content[0] = xls.getAccountName();
		    		content[1] = xls.getErrorMsg();
		        	ef.addContent(content);
		    	}
		    	ef.export();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("fileName", returnFileName);
		long allNum = 0;
		long errorNum = 0;
		if(xlsList != null && xlsList.size() >0) {
			allNum = xlsList.size();
		}
		if(errorList != null && errorList.size() >0) {
			errorNum = errorList.size();
		}
		map.put("successNum", (allNum-errorNum)+"");
		map.put("errorNum", errorNum+"");
		return map;
	}
	
	//账户有效期修改
	@PutMapping(path = "/accountExpiryDate/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "修改账号有效日期", notes = "修改账号有效日期")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "id", value = "账号ID", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel accountExpiryDate(
			@PathVariable("id") 
			String id,
			@ApiJsonObject(name = "accountExpiryDate", value = {
		    		@ApiJsonProperty(key = "accountExpiryDate", example = "yyyy-MM-dd", description = "账户有效日期")
		        })
			@RequestBody Map map
			) {
		if(map ==null) {
			throw new GoaValidateException("参数不能为空");
		}
		String accountExpiryDate = (String)map.get("accountExpiryDate");
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		Date date = null;
		try {
			// isNotEmpty rather than isNotBlank is used here, so a value of spaces is handed to
			// the parser. A parse failure or a null parse result both end in the same
			// "账户有效日期格式不正确" exception.
			if(StringUtils.isNotEmpty(accountExpiryDate)) {
				date = DateUtils.parseDate(accountExpiryDate, "yyyy-MM-dd");
				if(date == null) {
					throw new GoaSystemException("账户有效日期格式不正确");
				}
			}
		}catch(Exception e) {
			throw new GoaSystemException("账户有效日期格式不正确");
		}
		
		Account tmp = accountRepository.find(Account.class, id);
		// The audit text records the old and new dates, each shown as "长期有效" when null.
		String logContent = "修改账号【"+tmp.getAccountName()+"】,有效期旧【"+
				(tmp.getAccountExpiryDate()==null?"长期有效":DateUtils.formatDate(tmp.getAccountExpiryDate()))+
				"】新【"+(date==null?"长期有效":DateUtils.formatDate(date))+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
				DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
				Thread.currentThread().getStackTrace()[1]);
		
		accountRepository.editAccountExpiryDate(id,date);
    	SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Account-AccountExpiryDate.update.success");
		return res;
	}
	
	@PutMapping(path = "/accountBatchExpiryDate", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量修改账号有效日期", notes = "批量修改账号有效日期")
	public SuccessResponseModel accountBatchExpiryDate(
			@ApiJsonObject(name = "accountBatchExpiryDate", value = {
					@ApiJsonProperty(key = "ids", example = "[1,2]", description = "账号ID数组"),
		    		@ApiJsonProperty(key = "accountExpiryDate", example = "yyyy-MM-dd", description = "账户有效日期")
		    })
			@RequestBody 
			Map map
			) {
		if(map==null) {
			throw new GoaValidateException("参数不能为空");
		}
		List<String> ids = (List<String>) map.get("ids");
		String accountExpiryDate = (String)map.get("accountExpiryDate");
		if(ids!=null&&ids.size()> 0) {
			Date date = null;
			try {
				if(StringUtils.isNotEmpty(accountExpiryDate)) {
					date = DateUtils.parseDate(accountExpiryDate, "yyyy-MM-dd");
					if(date == null) {
						throw new GoaSystemException("账户有效日期格式不正确");
					}
				}
			}catch(Exception e) {
				throw new GoaSystemException("账户有效日期格式不正确");
			}
			// Unlike the other batch handlers, this one writes a separate audit entry for each id,
			// each with that account's old and new date. The update itself is a single repository
			// call afterwards.
			for(String id : ids) {
				Account tmp = accountRepository.find(Account.class, id);
				String logContent = "修改账号【"+tmp.getAccountName()+"】,有效期旧【"+
						(tmp.getAccountExpiryDate()==null?"长期有效":DateUtils.formatDate(tmp.getAccountExpiryDate()))+
						"】新【"+(date==null?"长期有效":DateUtils.formatDate(date))+"】";
				authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
						DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
						Thread.currentThread().getStackTrace()[1]);
				
			}
			accountRepository.editBatchAccountExpiryDate(ids, date);
	    	SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Accounts-AccountExpiryDate.update.success");
			return res;
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	//账户导入有效期修改
	@Deprecated
	@PostMapping(value = "/importUserExpiryDateExcel", consumes = "multipart/form-data", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "Excel导入批量修改账户有效期", notes = "Excel导入批量修改账户有效期")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "accountExpiryDate", value = "账户有效日期[yyyy-MM-dd]", dataType = "string", paramType = "query", required = false)
	})
	public Map<String, String> importUserExpiryDateExcel(@RequestParam(name = "file") MultipartFile file,
			@RequestParam(name = "accountExpiryDate", required = false) String accountExpiryDate, 
			@RequestParam(name = "expiryType") String expiryType,
			HttpServletRequest request) {
		if (file.isEmpty()) {
			throw new GoaValidateException("文件不能为空");
		}
		Date date = null;
		try {
			if("0".equals(expiryType) && StringUtils.isNotEmpty(accountExpiryDate)) {
				date = DateUtils.parseDate(accountExpiryDate, "yyyy-MM-dd");
				if(date == null) {
					throw new GoaSystemException("账户有效日期格式不正确");
				}
			}
		}catch(Exception e) {
			throw new GoaSystemException("账户有效日期格式不正确");
		}
		List<AccountXls> xlsList = ExcelUtils.importExcel(file,AccountXls.class);
		List<AccountXls> errorList = accountService.importBatchAccountExpiryDate(xlsList, date);
		String filePath = "";
		String returnFileName = "";
		if(errorList != null && errorList.size() > 0) {
			try {
				String path = fileErrorExport.getErrorExcelPath();
				FileUtils.createDirectory(path);
				String fileName = "人员批量修改账户有效期错误信息"+System.currentTimeMillis()+".xls";
				filePath = path+File.separator+fileName;
				returnFileName = fileName;
				FileUtils.createFile(filePath);
				String[] titleName = {"账号", "错误信息"};
				ExcelFormat ef = new ExcelFormat(new File(filePath),"人员批量修改账户有效期错误信息");
		    	ef.addTitle(titleName, Colour.RED);
		    	Object[] content = new Object[titleName.length];//内容数组  
		    	for(AccountXls xls : errorList) {
		    		content[0] = xls.getAccountName();
		    		content[1] = xls.getErrorMsg();
		        	ef.addContent(content);
		    	}
		    	ef.export();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("fileName", returnFileName);
		long allNum = 0;
		long errorNum = 0;
		if(xlsList != null && xlsList.size() >0) {
			allNum = xlsList.size();
		}
		if(errorList != null && errorList.size() >0) {
			errorNum = errorList.size();
		}
		map.put("successNum", (allNum-errorNum)+"");
		map.put("errorNum", errorNum+"");
		return map;
	}
	
	@DeleteMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID逻辑删除账户信息", notes = "根据ID逻辑删除账户信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
	public SuccessResponseModel delete(
			@PathVariable("id") 
			String id
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}

		Account tmp = accountRepository.find(Account.class, id);
		String logContent = "删除账号【"+(tmp==null?"":tmp.getAccountName())+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.DELETE.name(),
				DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
				Thread.currentThread().getStackTrace()[1]);

		accountRepository.delete(id);
    	SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Account.delete.success");
		return res;
	}
	
	@DeleteMapping(path = "/deleteByKey/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID删除账户信息(来源数据中心 可删除)", notes = "根据ID删除账户信息(来源数据中心 可删除)")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
	public SuccessResponseModel deleteByKey(
			@PathVariable("id") 
			String id
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}

		Account tmp = accountRepository.find(Account.class, id);
		String logContent = "删除账号【"+(tmp==null?"":tmp.getAccountName())+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.DELETE.name(),
				DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
				Thread.currentThread().getStackTrace()[1]);

		
		accountRepository.deleteByKey(id);
    	SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Account.delete.success");
		return res;
	}
	
	@DeleteMapping(path = "/deleteByKeys", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID数组逻辑删除账户信息", notes = "根据ID数组逻辑删除账户信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body")
	})
	public SuccessResponseModel deleteByKeys(
			@RequestBody 
			String[] ids
			) {
		if(ids!=null&&ids.length> 0) {
			
			StringBuffer logContentInfo = new StringBuffer();
			for(String id : ids) {
				Account tmp = accountRepository.find(Account.class, id);
				if(tmp!=null) {
					if(logContentInfo.length()>0) {
						logContentInfo.append("、");
					}
					logContentInfo.append("【"+tmp.getAccountName()+"】");
				}
			}
			
			String logContent = "删除账号"+logContentInfo;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.DELETE.name(),
					DataType.USER.name(), OperateDataType.ACCOUNT.name(), StringUtils.join(ids, ","),
					Thread.currentThread().getStackTrace()[1]);
			
			accountRepository.deleteByKeys(ids);
			SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Accounts.delete.success");
			return res;
		}else {
			throw new GoaValidateException("id不能为空"); 
		}
	}
	
	@PutMapping(path = "/unlock/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "账户解锁", notes = "账户解锁")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "id", value = "账号ID", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel unlockAccount(
			@PathVariable("id") 
			String id
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}

		Account tmp = accountRepository.find(Account.class, id);
		String logContent = "解锁账号【"+(tmp==null?"":tmp.getAccountName())+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
				DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
				Thread.currentThread().getStackTrace()[1]);


		
    	SuccessResponseModel res = new SuccessResponseModel();
		if(accountService.accountUnLockWithRemote(id)) {
			res.setSuccess("info.Account-unlock.update.success");
		}else {
			res.setSuccess("info.Account-unlock.update.fail");
		}
		return res;
	}
	
	@PutMapping(path = "/unlockBatch" , consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量账户解锁", notes = "批量账户解锁")
	public SuccessResponseModel unlockBatch(
			@ApiJsonObject(name = "unlockBatch", value = {
		    		@ApiJsonProperty(key = "ids", example = "[1,2]", description = "账号ID数组")
		    })
			@RequestBody 
			Map map
			) throws Throwable {
		if(map==null) {
			throw new GoaValidateException("参数不能为空");
		}
		List<String> ids = (List<String>) map.get("ids");
		if(ids!=null&&ids.size()> 0) {
			
			StringBuffer logContentInfo = new StringBuffer();
			for(String id : ids) {
				Account tmp = accountRepository.find(Account.class, id);
				if(tmp!=null) {
					if(logContentInfo.length()>0) {
						logContentInfo.append("、");
					}
					logContentInfo.append("【"+tmp.getAccountName()+"】");
				}
			}
			String logContent = "解锁账号"+logContentInfo;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
					DataType.USER.name(), OperateDataType.ACCOUNT.name(), StringUtils.join(ids, ","),
					Thread.currentThread().getStackTrace()[1]);
			
			accountService.accountUnLockBatchWithRemote(ids);
	    	SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Accounts-unlock.update.success");
			return res;
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	@PostMapping(value = "/sync/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	public SuccessResponseModel sync(
			@PathVariable("id") 
			String id
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		
		Account account = accountRepository.find(Account.class, id);
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(),JSONObject.toJSONString(account)));
		
    	SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Account.sync.success");
		return res;
	}
	
	@PutMapping(path = "/activationAndUpdatePassWord/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "账户激活并设置初始密码", notes = "账户激活并设置初始密码")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "id", value = "账号ID", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel activationAccountAndUpdatePassWord(
			@PathVariable("id") 
			String id,
			@ApiJsonObject(name = "updatePwdSingle", value = {
					@ApiJsonProperty(key = "passWord", example = "111111", description = "新密码")
				})
			@RequestBody 
			Map map
			) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		

		Account tmp = accountRepository.find(Account.class, id);
		String logContent = "激活账号【"+(tmp==null?"":tmp.getAccountName())+"】";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
				DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
				Thread.currentThread().getStackTrace()[1]);


		//校验参数
		if(map ==null) {
			throw new GoaValidateException("参数不能为空");
		}
		String passWord = (String)map.get("passWord");
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("用户ID不能为空");
		}
		if(StringUtils.isBlank(passWord)) {
			throw new GoaValidateException("密码不能为空");
		}
    	SuccessResponseModel res = new SuccessResponseModel();
		boolean activation = true;
		// activation is fixed to true here. The password is passed as received, and any
		// transformation happens in the repository.
		if(accountRepository.editActivationAndUpdatePassWord(id, activation,passWord)) {
			res.setSuccess("info.Account-activationAndUpdatePassWord.update.success");
		}else {
			res.setSuccess("info.Account-activationAndUpdatePassWord.update.fail");
		}
		return res;
	}
	
	@PutMapping(path = "/activationAndUpdatePassWordBatch" , consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量账户激活并设置初始密码", notes = "批量账户激活并设置初始密码")
	public SuccessResponseModel activationAndUpdatePassWordBatch(
			@ApiJsonObject(name = "activationAndUpdatePassWordBatch", value = {
		    		@ApiJsonProperty(key = "ids", example = "[1,2]", description = "账号ID数组"),
		    		@ApiJsonProperty(key = "activation", type="boolean", description = "是否激活[false:否   true:是];默认是"),
		    		@ApiJsonProperty(key = "passWord", example = "111111", description = "新密码")
		    })
			@RequestBody 
			Map map
			) throws Throwable {
		if(map==null) {
			throw new GoaValidateException("参数不能为空");
		}
		List<String> ids = (List<String>) map.get("ids");
		String passWord = (String)map.get("passWord");
		if(ids!=null&&ids.size()> 0) {
			if(StringUtils.isBlank(passWord)) {
				throw new GoaValidateException("密码不能为空");
			}
			
			StringBuffer logContentInfo = new StringBuffer();
			for(String id : ids) {
				Account tmp = accountRepository.find(Account.class, id);
				if(tmp!=null) {
					if(logContentInfo.length()>0) {
						logContentInfo.append("、");
					}
					logContentInfo.append("【"+tmp.getAccountName()+"】");
				}
			}
			
			String logContent = "激活账号"+logContentInfo;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
					DataType.USER.name(), OperateDataType.ACCOUNT.name(), StringUtils.join(ids, ","),
					Thread.currentThread().getStackTrace()[1]);

	        // The flag defaults to true when the key is absent, and otherwise follows the same
	        // text-based parsing as activationBatch.
	        boolean activation = true;
	        if(map.containsKey("activation")){
	        	activation = Boolean.valueOf(String.valueOf(map.get("activation")));
	        }
			accountRepository.editBatchActivationAndUpdatePassWord(ids, activation,passWord);
	    	SuccessResponseModel res = new SuccessResponseModel();
			res.setSuccess("info.Accounts-activationAndUpdatePassWord.update.success");
			return res;
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	@PutMapping(path = "/realnameBind/{accountId}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "访客账号与实名用户绑定", notes = "访客账号与实名用户绑定")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "accountId", value = "访客账号Id", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel realnameBind(
			@PathVariable("accountId") 
			String accountId,
			@ApiJsonObject(name = "userId", value = {
    		@ApiJsonProperty(key = "userId", example = "1", description = "实名用户id")
    })
			@RequestBody 
			Map map
			) {
		if(StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("accountId不能为空");
		}
		if(map == null) {
			throw new GoaValidateException("userId不能为空");
		}
		accountService.realnameBind(accountId,String.valueOf(map.get("userId")));
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.realname.bind.success");
		return res;
	}
	
	@GetMapping(path = "/statAccountCount", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "统计时间段内账户总数量", notes = "统计时间段内账户总数量")
    @ApiImplicitParams({
    		@ApiImplicitParam(name = "startTime", value = "创建时间(开始时间) (yyyy-MM-dd HH:mm:ss)",required = false, dataType = "string", paramType = "query"),
    		@ApiImplicitParam(name = "endTime", value = "创建时间(结束时间) (yyyy-MM-dd HH:mm:ss)",required = false, dataType = "string", paramType = "query"),
    		@ApiImplicitParam(name = "year", value = "用户新增年份", dataType = "String", paramType = "query", defaultValue = "")
    })
	public TotalCountResponse statAccountCount(
			@ApiParam(hidden = true) 
			@RequestParam
			Map<String, Object> querys
			) {

		TotalCountResponse resp = new TotalCountResponse();
		resp.setTotalCount(accountRepository.statAccountCount(querys));  
		return resp;
	}
	
	// Writes the audit entries for an update by comparing the incoming model with the stored user
	// and accounts. Entries go out in this order: one per changed existing account during the
	// loop, then added accounts, deleted accounts, frozen accounts and written-off accounts.
	private void updateLogInfo(String userId,UserAndAccountsModel userAndAccountsModel) {
		// mapAccounts begins as every stored account of the user, keyed by id. Each existing
		// account matched below is removed, and whatever remains at the end is logged as deleted.
		List<Account> accounts = accountRepository.listAccount(userId);
		Map<String,Account> mapAccounts = new HashMap<String,Account>();
		for(Account a : accounts) {
			mapAccounts.put(a.getId(), a);
		}
		User userTmp = userRepository.find(User.class,userId);
		
		StringBuffer addAccountInfos = new StringBuffer();
		StringBuffer freezeAccountInfos = new StringBuffer();
		StringBuffer freezeAccountIds = new StringBuffer();
		StringBuffer writtenoffAccountInfos = new StringBuffer();
		StringBuffer writtenoffAccountIds = new StringBuffer();
		
		AccountModel[] accountModels = userAndAccountsModel.getAccountModels();
		UserModel userModel = userAndAccountsModel.getUserModel();
		for(AccountModel accountModel : accountModels){
			// An incoming account is new when no stored account has its account name, wherever
			// that account belongs.
			Account tmp = accountRepository.findByAccountName(accountModel.getAccountName());
			if(tmp== null) {
				//新账号
				if(addAccountInfos.length()>0) {
					addAccountInfos.append("、");
				}
				addAccountInfos.append("【"+accountModel.getAccountName()+"】");
			}else {
				// Removal uses the id carried in the model, so a stored account leaves the
				// deletion set only when the model's id equals its stored id.
				mapAccounts.remove(accountModel.getId());
				//已存在账号 找状态变化  （冻结 注销）
				if(!accountModel.getState().equals(tmp.getState().name())) {
					if(accountModel.getState().equals(AccountState.FREEZE.name())) {
						if(freezeAccountInfos.length()>0) {
							freezeAccountInfos.append("、");
							freezeAccountIds.append(",");
						}
						freezeAccountInfos.append("【"+accountModel.getAccountName()+"】");
						freezeAccountIds.append(tmp.getId());
					}else if(accountModel.getState().equals(AccountState.WRITTENOFF.name())){
						if(writtenoffAccountInfos.length()>0) {
							writtenoffAccountInfos.append("、");
							writtenoffAccountIds.append(",");
						}
						writtenoffAccountInfos.append("【"+accountModel.getAccountName()+"】");
						writtenoffAccountIds.append(tmp.getId());
					}
				}
				//已存在账号 找其它变化信息
				StringBuffer updateAccountInfos = new StringBuffer();
				//用户姓名
				if(!userTmp.getName().equals(userModel.getName())) {
					if(updateAccountInfos.length()>0) {
						updateAccountInfos.append(",");
					}
					updateAccountInfos.append("姓名旧【"+userTmp.getName()+"】新【"+userModel.getName()+"】");
				}
				//预留手机
				String oldPhoneNumber = StringUtils.isBlank(userTmp.getPhoneNumber())?"无数据":userTmp.getPhoneNumber();
				String newPhoneNumber = StringUtils.isBlank(userModel.getPhoneNumber())?"无数据":userModel.getPhoneNumber();
				if(!oldPhoneNumber.equals(newPhoneNumber)) {
					if(updateAccountInfos.length()>0) {
						updateAccountInfos.append(",");
					}
					updateAccountInfos.append("预留手机旧【"+oldPhoneNumber+"】新【"+newPhoneNumber+"】");
				}
				//预留邮箱
				String oldEmail = StringUtils.isBlank(userTmp.getEmail())?"无数据":userTmp.getEmail();
				String newEmail = StringUtils.isBlank(userModel.getEmail())?"无数据":userModel.getEmail();
				if(!oldEmail.equals(newEmail)) {
					if(updateAccountInfos.length()>0) {
						updateAccountInfos.append(",");
					}
					updateAccountInfos.append("预留邮箱旧【"+oldEmail+"】新【"+newEmail+"】");
				}
				//行政机构
				if(!accountModel.getOrganizationId().equals(tmp.getOrganization().getId())) {
					Organization oldOrg = organizationRepository.find(Organization.class, tmp.getOrganization().getId());
					Organization newOrg = organizationRepository.find(Organization.class, accountModel.getOrganizationId());
					if(updateAccountInfos.length()>0) {
						updateAccountInfos.append(",");
					}
					updateAccountInfos.append("行政机构旧【"+(oldOrg==null?"":oldOrg.getName())+"】新【"+(newOrg==null?"":newOrg.getName())+"】");
				}
				
				//兼职机构
				Map<String,Object> querys = new HashMap<String,Object>();
				querys.put("accountId", tmp.getId());
				querys.put("mainOrg", "0");
				List<Map> oldPartTimeOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
				Set<String> partTimeOrgIds = new HashSet<String>();
				for(Map map : oldPartTimeOrganizationList) {
					partTimeOrgIds.add(MapBeanUtils.getString(map, "organizationId"));
				}
				String[] newPartTimeOrganizationIds = StringUtils.isBlank(accountModel.getPartTimeOrganizationIds())?null:accountModel.getPartTimeOrganizationIds().split(",");
				if(partTimeOrgIds != null || partTimeOrgIds.size() >0) {
					StringBuffer oldPartTimeOrganizations = new StringBuffer();
					for(Map map : oldPartTimeOrganizationList) {
						if(oldPartTimeOrganizations.length()>0) {
							oldPartTimeOrganizations.append("、");
						}
						oldPartTimeOrganizations.append(MapBeanUtils.getString(map, "organizationName"));
					}
					
					//查询新兼职机构名称
					StringBuffer newPartTimeOrganizations = new StringBuffer();
					if(newPartTimeOrganizationIds != null) {
						for(String partTimeOrganizationId : newPartTimeOrganizationIds) {
							Organization newOrg = organizationRepository.find(Organization.class, partTimeOrganizationId);
							if(newPartTimeOrganizations.length()>0) {
								newPartTimeOrganizations.append("、");
							}
							newPartTimeOrganizations.append(newOrg.getName());
						}
					}
					
					if(!oldPartTimeOrganizations.toString().equals(newPartTimeOrganizations.toString())) {
						if(updateAccountInfos.length()>0) {
							updateAccountInfos.append(",");
						}
						updateAccountInfos.append("行政关联机构旧【"+(oldPartTimeOrganizations.length()==0?"无数据":oldPartTimeOrganizations)+"】新【"+(newPartTimeOrganizations.length()==0?"无数据":newPartTimeOrganizations)+"】");
					}

				}
				//身份
				if(!accountModel.getIdentityTypeId().equals(tmp.getIdentityType().getId())) {
					IdentityType oldIdentityType = identityTypeRepository.find(IdentityType.class, tmp.getIdentityType().getId());
					IdentityType newIdentityType = identityTypeRepository.find(IdentityType.class, accountModel.getIdentityTypeId());
					if(updateAccountInfos.length()>0) {
						updateAccountInfos.append(",");
					}
					updateAccountInfos.append("身份旧【"+(oldIdentityType==null?"":oldIdentityType.getName())+"】新【"+(newIdentityType==null?"":newIdentityType.getName())+"】");
				}
				//有效期
				if(tmp.getAccountExpiryDate() != accountModel.getAccountExpiryDate() && 
						!DateUtils.formatDate(accountModel.getAccountExpiryDate()).equals(DateUtils.formatDate(tmp.getAccountExpiryDate()))) {
					if(updateAccountInfos.length()>0) {
						updateAccountInfos.append(",");
					}
					updateAccountInfos.append("有效期旧【"+(tmp.getAccountExpiryDate()==null?"长期有效":DateUtils.formatDate(tmp.getAccountExpiryDate()))+
							"】新【"+(accountModel.getAccountExpiryDate()==null?"长期有效":DateUtils.formatDate(accountModel.getAccountExpiryDate()))+"】");
				}
				// Each existing account with at least one field change gets its own entry, with
				// the changes joined by ",".
				if(updateAccountInfos.length() >0) {
					String logContent = "修改账号【"+tmp.getAccountName()+"】"
							+updateAccountInfos;
					authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
							DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId(),
							Thread.currentThread().getStackTrace()[1]);
				}
			}
		}
		// All new account names are combined into one ADD entry whose target is the user id.
		if(addAccountInfos.length()>0) {
			String logContent = "用户【"+userTmp.getName()+"】"+"新增账号" +addAccountInfos;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.ADD.name(),
					DataType.USER.name(), OperateDataType.USER.name(), userTmp.getId(),
					Thread.currentThread().getStackTrace()[1]);
		}
		
		StringBuffer delAccountInfos = new StringBuffer();
		//mapAccounts 中剩余的账号都是删除的
		for(String delAccountId : mapAccounts.keySet()) {
			Account tmp = mapAccounts.get(delAccountId);
			if(delAccountInfos.length()>0) {
				delAccountInfos.append("、");
			}
			delAccountInfos.append("【"+tmp.getAccountName()+"】");
		}
		if(delAccountInfos.length()>0) {
			String logContent = "删除账号"+delAccountInfos;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.DELETE.name(),
					DataType.USER.name(), OperateDataType.ACCOUNT.name(), StringUtils.join(mapAccounts.keySet().toArray(), ","),
					Thread.currentThread().getStackTrace()[1]);
		}
		// Freeze and write-off entries use the comma-joined ids collected alongside the names, in
		// the order the model listed the accounts.
		if(freezeAccountInfos.length()>0) {
			String logContent = "冻结账号"+freezeAccountInfos;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
					DataType.USER.name(), OperateDataType.ACCOUNT.name(), freezeAccountIds.toString(),
					Thread.currentThread().getStackTrace()[1]);
		}
		if(writtenoffAccountInfos.length()>0) {
			String logContent = "注销账号"+writtenoffAccountInfos;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),
					DataType.USER.name(), OperateDataType.ACCOUNT.name(), writtenoffAccountIds.toString(),
					Thread.currentThread().getStackTrace()[1]);
		}
	}

	@ApiOperation(value = "账号信息统计，按账号状态分组统计", notes = "账号信息统计，按账号状态分组统计")
	@GetMapping(path = "/statAccountByState", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public IApiResponse statAccountByState() {

		Map<String, List> stats = accountService.statAccountByState();
		MapResponseData data = new MapResponseData();
		data.put("stats", stats);
		return DefaultApiResponse.build(data);
	}

	@ApiOperation(value = "账号信息统计，按是否锁定分组统计", notes = "账号信息统计，按是否锁定分组统计")
	@GetMapping(path = "/statAccountByLocked", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public IApiResponse statAccountByLocked() {

		Map<String, List> stats = accountService.statAccountByLocked();
		MapResponseData data = new MapResponseData();
		data.put("stats", stats);
		return DefaultApiResponse.build(data);
	}

	@ApiOperation(value = "账号信息统计，按是否激活分组统计", notes = "账号信息统计，按是否激活分组统计")
	@GetMapping(path = "/statAccountByActivation", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public IApiResponse statAccountByActivation() {

		Map<String, List> stats = accountService.statAccountByActivation();
		MapResponseData data = new MapResponseData();
		data.put("stats", stats);
		return DefaultApiResponse.build(data);
	}

	@ApiOperation(value = "账号信息统计，按组织机构分组统计", notes = "账号信息统计，按组织机构分组统计" )
	@GetMapping(path = "/statAccountByOrganization", produces = "application/json")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "organizationId", value = "查询条件 - 组织机构id(多个逗号分割)", required = false, dataType = "string", paramType = "query")
	})
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public IApiResponse statAccountByOrganization(
			@ApiParam(hidden = true)
			@RequestParam
			Map<String, Object> querys
	) {

		Map<String, List> stats = accountService.statAccountByOrganization(querys);
		MapResponseData data = new MapResponseData();
		data.put("stats", stats);
		return DefaultApiResponse.build(data);
	}

	@ApiOperation(value = "账号信息统计，按身份类型分组统计", notes = "账号信息统计，按身份类型分组统计" )
	@GetMapping(path = "/statAccountByIdentityType", produces = "application/json")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "identityTypeId", value = "查询条件 - 身份类型id(多个逗号分割)", required = false, dataType = "string", paramType = "query")
	})
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public IApiResponse statAccountByIdentityType(
			@ApiParam(hidden = true)
			@RequestParam
			Map<String, Object> querys
	) {

		Map<String, List> stats = accountService.statAccountByIdentityType(querys);
		MapResponseData data = new MapResponseData();
		data.put("stats", stats);
		return DefaultApiResponse.build(data);
	}

	@ApiOperation(value = "账号信息统计，按失效期分组统计", notes = "账号信息统计，按失效期分组统计" )
	@GetMapping(path = "/statAccountByAccountExpiryDate", produces = "application/json")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "day", value = "查询条件 - 失效期天数(多个逗号分割)", required = false, dataType = "string", paramType = "query")
	})
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public IApiResponse statAccountByAccountExpiryDate(
			@ApiParam(hidden = true)
			@RequestParam
			Map<String, Object> querys
	) {

		Map<String, List> stats = accountService.statAccountByAccountExpiryDate(querys);
		MapResponseData data = new MapResponseData();
		data.put("stats", stats);
		return DefaultApiResponse.build(data);
	}

}
