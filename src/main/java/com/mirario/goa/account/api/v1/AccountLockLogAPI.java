/*
 * Exposes account lock records over HTTP through a paged query, two export endpoints and a create
 * endpoint, each delegating to a service. The list endpoint passes the paging flags and filter map
 * from PageApiRequest to AccountLockLogService and wraps the resulting page. Both exports turn
 * their request body into a parameter map and hand it, with an export type key and a display name,
 * to ExportLogService, returning the ExportLog it gives back. Create forwards a non-null model to
 * the service and answers with a message key. The controller keeps no state beyond its two
 * injected services.
 */
package com.mirario.goa.account.api.v1;

import com.mirario.goa.account.domain.AccountLockLog;
import com.mirario.goa.account.dto.AccountLockLogModel;
import com.mirario.goa.account.service.AccountLockLogService;
import com.mirario.goa.account.vo.request.AccountLockLogExportByIdsRequest;
import com.mirario.goa.account.vo.request.AccountLockLogExportByQueryRequest;
import com.mirario.goa.account.vo.response.AccountLockLogQueryResponseData;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Carries the same license function code as AccountWrittenoffLogAPI.
 */
@LicenseControlSwitch(funcs = "B-02-21")
@RestController
@RequestMapping("/api/v1/base/accountLockLog")
@Api(value="账号锁定记录的操作接口", tags={"账号锁定记录的操作接口"})
public class AccountLockLogAPI {

	// Backs both the paged query and record creation.
	@Autowired
	private AccountLockLogService accountLockLogService;
	// Shared by both export endpoints, which differ only in request type and export type key.
	@Autowired
	private ExportLogService exportLogService;

	// Both mapping annotations name the class path and /pageList, so the list is
	// served both there and at /pageList with the same parameters.
	@GetMapping(path = {"", "/pageList"}, produces = MediaType.APPLICATION_JSON_VALUE)
	@RequestMapping(path = {"", "/pageList"}, method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ApiOperation(value = "根据查询条件获取账号锁定记录分页列表", notes="根据查询条件获取账号锁定记录分页列表")
	@ApiImplicitParams({
		// Parameters named mapBean[...] bind into entries of the request's mapBean map through
		// Spring's bracket notation. For example, ?pageIndex=0&pageSize=20&mapBean[keyword]=li
		// gives a map holding the key keyword and asks for the first page of 20 rows. The
		// defaultValue and example attributes only feed the Swagger documentation.
		@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
		@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
		@ApiImplicitParam(name = "mapBean[startTime]", value = "查询条件 - 锁定时间(开始时间) (yyyy-MM-dd)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[endTime]", value = "查询条件 - 锁定时间(结束时间) (yyyy-MM-dd)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 用户名/姓名 (模糊)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[locked]", value = "查询条件 - 是否锁定 (精确)", required = false, dataType = "boolean", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[lockReason]", value = "查询条件 - 锁定原因 (精确)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[lockAccountType]", value = "查询条件 - 锁定账号类型 (精确)", required = false, dataType = "string", paramType = "query")
	})
	@ResponseBody
	public DefaultApiResponse<AccountLockLogQueryResponseData> list(PageApiRequest request) {
		
		// The service receives the raw filter map, so it interprets the filter keys and the
		// yyyy-MM-dd dates. loadAll is passed alongside pageIndex and pageSize rather than
		// replacing them.
		org.springframework.data.domain.Page<AccountLockLog> page = accountLockLogService.selectPageList(
				request.isLoadAll(),
				request.getPageIndex(),
				request.getPageSize(),
				request.getMapBean());
		
		// build(page) turns the page into response data, and of(request) then combines it with the
		// original request before it is wrapped in DefaultApiResponse.
		AccountLockLogQueryResponseData resp = AccountLockLogQueryResponseData.build(page).of(request);
		
		return new DefaultApiResponse<>(resp);
	}

	@PostMapping(
            path = "/asyncExportByQuery",
            consumes = MediaType.APPLICATION_JSON_VALUE,
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件导出账号锁定记录列表（异步导出）", notes="根据查询条件导出账号锁定记录列表（异步导出）")
    public ExportLog asyncExportByQuery(
            @RequestBody AccountLockLogExportByQueryRequest request) {

        // This type key is what tells ExportLogService that this is the by-query export; the
        // by-ids export below uses accountLockLogByIds with the same display name.
        String exportType = "accountLockLogByQuery";
        String exportName ="账号锁定记录列表";
        // toQuerys converts the request body into the Map<String, Object> form that export()
        // takes.
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

	// This overloads asyncExportByQuery by parameter type. Requests reach it through
	// /asyncExportByIds, because routing follows the mapping path, not the method name.
	@PostMapping(
			path = "/asyncExportByIds",
			consumes = MediaType.APPLICATION_JSON_VALUE,
			produces = MediaType.APPLICATION_JSON_VALUE
	)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据Ids导出账号锁定记录列表（异步导出）", notes="根据Ids导出账号锁定记录列表（异步导出）")
	public ExportLog asyncExportByQuery(
			@RequestBody AccountLockLogExportByIdsRequest request) {

		String exportType = "accountLockLogByIds";
		String exportName ="账号锁定记录列表";
		// The ids request goes through its own toQuerys, so export() receives the same map shape
		// as in the by-query case.
		Map<String, Object> exportParams = request.toQuerys();
		ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
		return exportLog;
	}
	
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "新增账号锁定记录", notes="新增账号锁定记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "model", value = "账号锁定记录", dataType = "AccountLockLogModel", paramType = "body")
	})
	public SuccessResponseModel create(@RequestBody AccountLockLogModel model) {
		// A null body is rejected with GoaValidateException before any service call, so the
		// service never receives a null model.
		if(model != null) {
			this.accountLockLogService.create(model);
			SuccessResponseModel res = new SuccessResponseModel();
			// The concatenation yields the message key account_lock_log.create.success, which is
			// returned in place of a text.
			res.setSuccess("account_lock_log"+".create.success");
			return res;
		} else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}

}
