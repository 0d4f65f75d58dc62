/*
 * Serves account freeze log queries and export requests under /api/v1/base/accountFreezeLog.
 * Listing binds query parameters into a PageApiRequest, passes its paging flags and filter map to
 * AccountFreezeLogService, and wraps the resulting page in the shared response envelope. Both
 * export endpoints follow one pattern: choose an export type key and display name, flatten the
 * request body into a map with toQuerys, and pass all three to ExportLogService, returning the
 * ExportLog it produces.
 */
package com.mirario.goa.account.api.v1;

import com.mirario.goa.account.service.AccountFreezeLogService;
import com.mirario.goa.account.vo.request.AccountFreezeLogExportByIdsRequest;
import com.mirario.goa.account.vo.request.AccountFreezeLogExportByQueryRequest;
import com.mirario.goa.account.vo.response.AccountFreezeLogQueryResponseData;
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
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 账号冻结记录的操作接口
 *
 */
@LicenseControlSwitch(funcs = "B-02-21")
@RestController
@RequestMapping("/api/v1/base/accountFreezeLog")
@Api(value = "账号冻结记录的操作接口", tags = "账号冻结记录的操作接口")
public class AccountFreezeLogAPI {

    @Autowired
    private AccountFreezeLogService accountFreezeLogService;
    /**
     * Used only by the two export endpoints; listing goes through accountFreezeLogService alone.
     */
    @Autowired
    private ExportLogService exportLogService;

    @GetMapping(path = "/pageList", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账号冻结记录分页列表", notes = "根据查询条件获取账号冻结记录分页列表")
    @ApiImplicitParams({
        // The mapBean[...] names use Spring's indexed binding, so each filter becomes a map entry
        // keyed by the bracketed text; mapBean[keyword]=li yields key keyword with value li.
        @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),

        @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 账号/姓名 模糊查询", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[startTime]", value = "查询条件 - 冻结时间大于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[endTime]", value = "查询条件 - 冻结时间小于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[identityTypeCode]", value = "查询条件 - 身份类型代码 (精确)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[organizationCode]", value = "查询条件 - 组织机构代码 (精确)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[freezeType]", value = "查询条件 - 冻结类型 [MANUAL:手动冻结 AUTOMATIC:自动冻结]", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[accountState]", value = "查询条件 - 状态[ NORMAL:正常 FREEZE:冻结 WRITTENOFF:注销 DELETED:删除]", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "mapBean[freezed]", value = "查询条件 - 是否冻结 (精确)", required = false, dataType = "boolean", paramType = "query"),
    })
    @ResponseBody
    public DefaultApiResponse<AccountFreezeLogQueryResponseData> list(PageApiRequest request) {
        // PageApiRequest has no @RequestBody, so it is filled from query parameters; the service
        // alone decides how loadAll interacts with pageIndex and pageSize.
        Page<Map> page = accountFreezeLogService.selectPageList(
                request.isLoadAll(), request.getPageIndex(), request.getPageSize(),
                request.getMapBean()
        );

        // build wraps the page contents, and of(request) is then handed the original request as
        // well, before the result is placed in DefaultApiResponse.
        AccountFreezeLogQueryResponseData resp = AccountFreezeLogQueryResponseData.build(page).of(request);
        return new DefaultApiResponse<>(resp);
    }

    @PostMapping(path = "/asyncExportByQuery", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件导出账号冻结记录列表（异步导出）", notes = "根据查询条件导出账号冻结记录列表（异步导出）")
    public ExportLog asyncExportByQuery(@RequestBody AccountFreezeLogExportByQueryRequest request) {
        // This key is all that separates a query-based export from the id-based one below, since
        // both share the same name and service call.
        String exportType = "accountFreezeLogByQuery"; // 导出类型标识
        String exportName = "账号冻结记录列表"; // 导出名称
        // The service receives only this flattened map, not the request object, so any field
        // toQuerys leaves out does not reach the export.
        Map<String, Object> exportParams = request.toQuerys(); //导出参数
        // The caller gets back this log record, not the exported rows.
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams); // 记录日志
        return exportLog;
    }

    /**
     * The path has no leading slash; Spring MVC adds one when registering the mapping, so it
     * resolves to /api/v1/base/accountFreezeLog/asyncExportByIds.
     */
    @PostMapping(path = "asyncExportByIds", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据Ids导出账号冻结记录列表（异步导出）", notes = "根据Ids导出账号冻结记录列表（异步导出）")
    public ExportLog asyncExportAccountByIds(@RequestBody AccountFreezeLogExportByIdsRequest request) {
        // Differs from the query export only in this key and in the request type that builds the
        // parameter map.
        String exportType = "accountFreezeLogByIds"; // 导出类型标识
        String exportName = "账号冻结记录列表"; // 导出名称
        Map<String, Object> exportParams = request.toQuerys(); //导出参数
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams); // 记录日志
        return exportLog;
    }
}
