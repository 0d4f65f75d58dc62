/*
 * Receives HTTP POST requests that start background export or import jobs for people without
 * accounts, and returns the job's log record as JSON. Each handler follows the same order. It
 * first sends an audit entry through the log callback. It then passes a fixed type key, a fixed
 * display name and either the request body as a map or the uploaded file to the export or import
 * log service. The handlers keep no state of their own; all shared state lives in the injected
 * services.
 */
package com.mirario.goa.batch.api.v1;

import com.mirario.goa.batch.vo.request.UserExportByIdsRequest;
import com.mirario.goa.batch.vo.request.UserExportByQueryRequest;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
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
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 无账号人员信息
*/
@RestController
@RequestMapping("/api/v1/base/batchUser")
@Api(value = "批量操作 - 人员基础信息", tags = {"批量操作 - 人员基础信息"})
public class BatchUserAPI {

    @Autowired
    private ExportLogService exportLogService;
    @Autowired
    private ImportLogService importLogService;
    @Autowired
    private AuthxLogCallback authxLogCallback;

    @PostMapping(path = "asyncExportUserByQuery", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件导出无账号人员信息列表（异步导出）", notes = "根据查询条件导出无账号人员信息列表（异步导出）")
    public ExportLog asyncExportUserByQuery(@RequestBody UserExportByQueryRequest request) {
        String logContent = "导出无账号用户信息";
        // On common JVMs, index 1 of the current thread's stack trace is this handler's own frame,
        // because index 0 is the getStackTrace call itself. The audit entry is sent before the
        // export starts, so it goes out even if the export call then throws.
        authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(), OperateDataType.USER.name(), "",
                Thread.currentThread().getStackTrace()[1]);

        // The two export handlers differ only in this type key and in the request class, which
        // decides which fields reach exportParams.
        String exportType = "userByQuery";
        String exportName = "无账号人员信息列表";
        Map<String, Object> exportParams = request.toQuerys();
        // The response is the log record returned by the export service, so the client receives
        // that record rather than exported rows.
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

    @PostMapping(path = "asyncExportUserByIds", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据人员ID导出无账号人员信息列表（异步导出）", notes = "根据人员ID导出无账号人员信息列表（异步导出）")
    public ExportLog asyncExportUserByIds(@RequestBody UserExportByIdsRequest request) {
        String logContent = "导出无账号用户信息";
        authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(), OperateDataType.USER.name(), "",
                Thread.currentThread().getStackTrace()[1]);

        String exportType = "userByIds";
        String exportName = "无账号人员信息列表";
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

    // The file arrives as a multipart form part named file. The parameter is required by default,
    // so Spring rejects the request before this method runs if that part is missing.
    @PostMapping(value = "/asyncImportUser", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "无账号人员导入（异步导入）", notes = "无账号人员导入（异步导入）")
    @ApiParam(value = "要上传的文件", name = "file", required = true)
    public ImportLog asyncImportUser(@RequestParam("file") MultipartFile file) {
        String logContent = "导入无账号用户信息";
        authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(), OperateDataType.USER.name(), "",
                Thread.currentThread().getStackTrace()[1]);

        String importType = "user";
        String importName = "无账号人员导入";
        ImportLog importLog = importLogService.imports(importType, importName, file);
        return importLog;
    }
}
