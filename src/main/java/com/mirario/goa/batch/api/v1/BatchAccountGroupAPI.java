/*
 * Exposes three POST endpoints for accounts inside user groups: two hand an export request to
 * ExportLogService and one hands an uploaded file to ImportLogService. No endpoint builds a file
 * itself. Each fixes a type string and a display name, forwards them with the caller's parameters,
 * and returns the ExportLog or ImportLog that the service gives back, which the client receives as
 * JSON with status 200.
 */
package com.mirario.goa.batch.api.v1;

import com.mirario.goa.batch.vo.request.AccountGroupExportByIdsRequest;
import com.mirario.goa.batch.vo.request.AccountGroupExportByQueryRequest;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.system.service.ImportLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 用户与用户组人员信息导出
 */
@RestController
@RequestMapping("/api/v1/base/batchAccountGroup")
@Api(value = "批量操作 - 用户组人员账号", tags = {"批量操作 - 用户组人员账号"})
public class BatchAccountGroupAPI {

	// Shared by both export endpoints and injected by Spring, so the class only works when it is
	// built as a bean.
	@Autowired
	private ExportLogService exportLogService;

	// Used only by the group import endpoint at the end of the class.
	@Autowired
	private ImportLogService importLogService;

    /*****************
     * 导出
     ****************/

    /*****************
     * 根据查询条件生成人员导出请求
     * @param request
     * @return
     *****************/
    @PostMapping(path = "asyncExportAccountGroupByQuery", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件导出用户组下的账号列表（异步导出）", notes = "根据查询条件导出用户组下的账号列表（异步导出）")
    public ExportLog asyncExportAccountLabelByQuery(@RequestBody AccountGroupExportByQueryRequest request) {
    	// The by-query and by-ids endpoints share the display name below but differ in this type
    	// string, which is the first argument the service receives.
    	String exportType = "accountGroupByQuery";
    	String exportName = "用户组下账号信息列表";
        // The request converts itself into a flat parameter map, and the controller passes it on
        // without reading or checking any key.
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

    /*****************
     * 根据ID生成人员导出请求
     * @param request
     * @return
     *****************/
    @PostMapping(path = "asyncExportAccountGroupByIds", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据用户组账号ID导出用户组的账户列表（异步导出）", notes = "根据用户组账号ID导出用户组的账户列表（异步导出）")
    public ExportLog asyncExportAccountLabelByIds(@RequestBody AccountGroupExportByIdsRequest request) {
    	// Same flow as the query export, using the ID-based request class and its own type string.
    	String exportType = "accountGroupByIds";
    	String exportName = "用户组下账号信息列表";
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

	/**
	 * 异步导入普通用户组人员
	 * @param groupId 用户组id
	 * @param file
	 * @return ImportLog
	 */
	@PostMapping(value = "/{groupId}/asyncImportGroupAccount", consumes = "multipart/form-data", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "普通用户组人员导入（异步导入）", notes = "普通用户组人员导入（异步导入）")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
	public ImportLog asyncImportPostOrganizationAccount(@PathVariable(name = "groupId") String groupId, @RequestParam(value = "file") MultipartFile file) {
		// Unlike the organization import, this call passes the groupId taken from the URL path as
		// an extra argument to imports.
		String importType = "groupAccount";
		String importName = "普通用户组人员导入";
		ImportLog importLog = importLogService.imports(importType, importName, groupId, file);
		return importLog;
	}
}
