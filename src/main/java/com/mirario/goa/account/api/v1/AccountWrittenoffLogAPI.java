/*
 * Serves account write-off records over HTTP, following the same pattern as the lock log
 * controller: a paged query plus two export endpoints, with no create endpoint. The query forwards
 * the paging flags and filter map of PageApiRequest to AccountWrittenoffLogService, which returns
 * rows as plain maps, and wraps them in response data. Each export converts its request body into
 * a parameter map and hands it to ExportLogService with its own type key and a shared display
 * name, returning the resulting ExportLog.
 */
package com.mirario.goa.account.api.v1;

import com.mirario.goa.account.service.AccountWrittenoffLogService;
import com.mirario.goa.account.vo.request.AccountWrittenoffLogExportByIdsRequest;
import com.mirario.goa.account.vo.request.AccountWrittenoffLogExportByQueryRequest;
import com.mirario.goa.account.vo.response.AccountWrittenoffLogQueryResponseData;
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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = "B-02-21")
@RestController
@RequestMapping("/api/v1/base/accountWrittenoffLog")
@Api(value = "账号注销记录操作", tags = {"账号注销记录的操作接口"})
public class AccountWrittenoffLogAPI {

    // Used only by the paged query.
    @Autowired
    private AccountWrittenoffLogService accountWrittenoffLogService;
    // Used by both export endpoints.
    @Autowired
    private ExportLogService exportLogService;

    // Unlike the lock log list, this list is mapped only at /pageList, not at the bare class path.
    @GetMapping(path = "/pageList", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账号注销记录分页列表", notes = "根据查询条件获取账号注销记录分页列表")
    @ApiImplicitParams({
            // The time filters here are documented as full date-times (yyyy-MM-dd HH:mm:ss), and
            // writtenoffType and accountState are documented with the codes listed. For example,
            // mapBean[writtenoffType]=MANUAL&mapBean[accountState]=DELETED asks for manual
            // write-offs whose state is DELETED. All of these values reach the service unchecked,
            // inside mapBean.
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 账号/姓名 模糊查询", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "mapBean[startTime]", value = "查询条件 - 注销时间大于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "mapBean[endTime]", value = "查询条件 - 注销时间小于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "mapBean[identityTypeCode]", value = "查询条件 - 身份类型代码 (精确)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[organizationCode]", value = "查询条件 - 组织机构代码 (精确)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[writtenoffType]", value = "查询条件 - 注销类型 [MANUAL:手动注销 AUTOMATIC:自动注销]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "mapBean[accountState]", value = "查询条件 - 状态 [WRITTENOFF:注销 DELETED:删除]", dataType = "String", paramType = "query", defaultValue = ""),
    })
    @ResponseBody
    public DefaultApiResponse<AccountWrittenoffLogQueryResponseData> list(PageApiRequest request) {
        //加载查询数据信息
        org.springframework.data.domain.Page<Map> page =
            accountWrittenoffLogService.selectPageList(
                request.isLoadAll(),
                request.getPageIndex(),
                request.getPageSize(),
                request.getMapBean());
        // The page holds raw Map rows rather than entities, so build(page) works on maps.
        // of(request) then combines the result with the original request.
        AccountWrittenoffLogQueryResponseData resp =
            AccountWrittenoffLogQueryResponseData.build(page).of(request);

        return new DefaultApiResponse<>(resp);
    }

    @PostMapping(
            path = "/asyncExportByQuery",
            consumes = MediaType.APPLICATION_JSON_VALUE,
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件导出账号注销记录列表（异步导出）", notes="根据查询条件导出账号注销记录列表（异步导出）")
    public ExportLog asyncExportByQuery(
            @RequestBody AccountWrittenoffLogExportByQueryRequest request) {

        // The type key accountWrittenoffLogByQuery separates this export from the by-ids one,
        // which shares the display name.
        String exportType = "accountWrittenoffLogByQuery";
        String exportName ="账号注销记录列表";
        // toQuerys turns the request body into the Map<String, Object> that export() takes.
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

    @PostMapping(
            path = "/asyncExportByIds",
            consumes = MediaType.APPLICATION_JSON_VALUE,
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据Ids导出账号注销记录列表（异步导出）", notes="根据IDs导出账号信息大类List列表（异步导出）")
    public ExportLog asyncExportAccountByIds(
            @RequestBody AccountWrittenoffLogExportByIdsRequest request) {

        // This follows the same flow as the by-query export. Only the request type and the type
        // key change, so both exports produce an ExportLog under the same display name.
        String exportType = "accountWrittenoffLogByIds";
        String exportName ="账号注销记录列表";
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }



}
