/*
 * Offers two POST endpoints that queue exports of accounts tied to labels, one driven by query
 * conditions and one by relation IDs. Each turns its JSON body into a parameter map and hands it,
 * with a fixed type string and display name, to ExportLogService. It then returns the resulting
 * ExportLog unchanged, and no data is read or written here directly.
 */
package com.mirario.goa.batch.api.v1;

import com.mirario.goa.batch.vo.request.AccountLabelExportByIdsRequest;
import com.mirario.goa.batch.vo.request.AccountLabelExportByQueryRequest;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.service.ExportLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 用户与标签之间关系导出
 */
@RestController
@RequestMapping("/api/v1/base/batchAccountLabel")
@Api(value = "批量操作 - 账号标签", tags = {"批量操作 - 账号标签"})
public class BatchAccountLabelAPI {

	// This is the class's only dependency, and both endpoints route through it.
	@Autowired
	private ExportLogService exportLogService;

    /*****************
     * 根据查询条件生成人员导出请求
     * @param accountLabelExportByQueryRequest
     * @return
     *****************/
    @PostMapping(path = "asyncExportAccountLabelByQuery", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件导出标签下的账户列表（异步导出）", notes = "根据查询条件导出标签下的账户列表（异步导出）")
    public ExportLog asyncExportAccountLabelByQuery(@RequestBody AccountLabelExportByQueryRequest accountLabelExportByQueryRequest) {
    	// Apart from the request class, this type string is what separates the query endpoint from
    	// the by-ids endpoint, since the display name is shared.
    	String exportType = "accountLabelByQuery";
    	String exportName = "人员标签信息列表";
        // Turning the body into export parameters is left entirely to the request object.
        Map<String, Object> exportParams = accountLabelExportByQueryRequest.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

    /*****************
     * 根据ID生成人员导出请求
     * @param accountLabelExportByIdsRequest
     * @return
     *****************/
    @PostMapping(path = "asyncExportAccountLabelByIds", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据标签关系ID导出标签下的账户列表（异步导出）", notes = "根据标签关系ID导出标签下的账户列表（异步导出）")
    public ExportLog asyncExportAccountLabelByIds(@RequestBody AccountLabelExportByIdsRequest accountLabelExportByIdsRequest) {
    	// Same steps as the query variant, with only the request class and this type string
    	// changed.
    	String exportType = "accountLabelByIds";
    	String exportName = "人员标签信息列表";
        Map<String, Object> exportParams = accountLabelExportByIdsRequest.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }
}
