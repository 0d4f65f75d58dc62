/*
 * Handles bulk work on account-to-organization assignments. Four POST endpoints queue exports, one
 * POST endpoint queues an import of an uploaded file, and one GET endpoint produces an import
 * template through the servlet response. Every export and the import first send an audit entry
 * through AuthxLogCallback, then call ExportLogService or ImportLogService and return the log
 * object that service gives back. The four exports differ only in request class and type string,
 * covering direct versus all-sub-organization scope and query versus ID selection.
 */
package com.mirario.goa.batch.api.v1;

import com.mirario.goa.batch.vo.request.AccountOrganizationExportByIdsRequest;
import com.mirario.goa.batch.vo.request.AccountOrganizationExportByQueryRequest;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.utils.ExcelModel;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.system.service.ImportLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 组织机构与人员分配信息导出
 */
@RestController
@RequestMapping("/api/v1/base/batchAccountOrganization")
@Api(value = "批量操作 - 账号部门", tags = {"批量操作 - 账号部门"})
public class BatchAccountOrganizationAPI {

	// Receives every export call in this class.
	@Autowired
	private ExportLogService exportLogService;

	// Receives the file from the single import endpoint.
	@Autowired
	private ImportLogService importLogService;

	// Sends the audit entry that precedes each export and the import.
	@Autowired
	private AuthxLogCallback authxLogCallback;

    /*****************
     * 导出
     ****************/

    /*****************
     * 根据查询条件生成人员导出请求
     * @param request
     * @return
     *****************/
    @PostMapping(path = "/asyncExportOrganizationAccountsByQuery", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件导出组织机构账户列表（异步导出）", notes = "根据查询条件导出组织机构账户列表（异步导出）")
    public ExportLog asyncExportOrganizationAccountsByQuery(@RequestBody AccountOrganizationExportByQueryRequest request) {

        //记录日志
		String logContent = "导出社群用户信息";
		// The audit entry is sent before the export, so it has already gone out if the export call
		// then throws. Element 1 of the stack trace is normally this method's own frame, since
		// element 0 belongs to getStackTrace itself. The organization id comes from the request,
		// so the entry names the organization being exported.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), request.getRefOrganizationId(), Thread.currentThread().getStackTrace()[1]);
    	// Query-based export of the organization's own accounts; the AllSub variants below use a
    	// different type string for the wider scope.
    	String exportType = "organizationAccountsByQuery";
    	String exportName = "社群管理账号列表";
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

    /*****************
     * 根据ID生成人员导出请求
     * @param request
     * @return
     *****************/
    @PostMapping(path = "/asyncExportOrganizationAccountsByAccountIds", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据IDs导出组织机构账户列表（异步导出）", notes = "根据IDs导出组织机构账户列表（异步导出）")
    public ExportLog asyncExportOrganizationAccountByAccountIds(@RequestBody AccountOrganizationExportByIdsRequest request) {

        //记录日志
		String logContent = "导出社群用户信息";
		// Same audit call as the query export, because the ID-based request also exposes the
		// organization id.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), request.getRefOrganizationId(), Thread.currentThread().getStackTrace()[1]);
    	// Pairs with organizationAccountsByQuery, and the display name is shared by all four
    	// exports.
    	String exportType = "organizationAccountsByAccountIds";
    	String exportName = "社群管理账号列表";
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

    /*****************
     * 根据查询条件生成人员导出请求
     * @param request
     * @return
     *****************/
    @PostMapping(path = "/asyncExportOrganizationAllSubAccountsByQuery", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件导出组织机构及其子机构下账户列表（异步导出）", notes = "根据查询条件导出组织机构及其子机构下账户列表（异步导出）")
    public ExportLog asyncExportOrganizationAllSubAccountsByQuery(@RequestBody AccountOrganizationExportByQueryRequest request) {

        //记录日志
		String logContent = "导出社群用户信息";
		// Logged against the request's single organization id, not against each sub-organization.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), request.getRefOrganizationId(), Thread.currentThread().getStackTrace()[1]);
    	// Marks the sub-organization scope, while the parameters come from the same request class
    	// as the direct query export.
    	String exportType = "organizationAllSubAccountsByQuery";
    	String exportName = "社群管理账号列表";
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

    /*****************
     * 根据ID生成人员导出请求
     * @param request
     * @return
     *****************/
    @PostMapping(path = "/asyncExportOrganizationAllSubAccountsByAccountIds", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据IDs导出组织机构及其子机构下账户列表（异步导出）", notes = "根据IDs导出组织机构及其子机构下账户列表（异步导出）")
    public ExportLog asyncExportOrganizationAllSubAccountByAccountIds(@RequestBody AccountOrganizationExportByIdsRequest request) {

        //记录日志
		String logContent = "导出社群用户信息";
		// Fourth combination, pairing ID selection with sub-organization scope.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), request.getRefOrganizationId(), Thread.currentThread().getStackTrace()[1]);
    	String exportType = "organizationAllSubAccountsByAccountIds";
    	String exportName = "社群管理账号列表";
        // Mapping the parameters belongs to the request class, and nothing here checks the ID
        // list.
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

    /*****************
     * 导入
     ****************/

	/**
	 * 组织机构的人员分配导入
	 * @param file
	 * @return importLog
	 */
	@PostMapping(value = "/asyncImportAccountOrganization", consumes = "multipart/form-data", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "组织机构的人员分配导入（异步导入）", notes = "组织机构的人员分配导入（异步导入）")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
	public ImportLog asyncImportAccountOrganization(@RequestParam(value = "file") MultipartFile file) {
		//记录日志
		String logContent = "导入社群人员关系";
		// This endpoint receives only the file, so no organization id is available from the
		// request to name in the entry. The entry is still sent before the import starts.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.IMPORT.name(), DataType.USER.name(), OperateDataType.ORGANIZATION.name(), "", Thread.currentThread().getStackTrace()[1]);
		String importType = "accountOrganization";
		String importName = "社群管理账号导入";
		// No target id is passed, unlike the group import. The template's columns carry an
		// organization name and code on each row instead.
		ImportLog importLog = importLogService.imports(importType, importName, file);
		return importLog;
	}

	/**
	 * 组织机构的人员分配导入模板
	 * @param response
	 * @param request
	 */
	@GetMapping(path = "/templateImportAccountOrganization", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取社群管理账号导入模板", notes = "获取社群管理账号导入模板")
	public void templateImportAccountOther(HttpServletResponse response, HttpServletRequest request) {
		String fileName = "社群管理账号导入模板";
		// Four column headers with no option lists or column indices, so both later arguments to
		// ExcelModel are null.
		String[] title = new String[]{"账号", "姓名", "导入组织机构名称", "导入组织机构编码"};
		// Output goes through the servlet response handed to ExcelModel, and the method itself
		// returns nothing.
		ExcelModel.getExcelModel(response, request, fileName, title, null, null);
	}
}
