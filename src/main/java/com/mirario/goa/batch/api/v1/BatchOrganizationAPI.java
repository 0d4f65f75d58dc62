/*
 * Exposes one POST endpoint that takes an uploaded organization file and passes it to
 * ImportLogService with the "organization" type key and a display name, returning the ImportLog
 * the service produces.
 */
package com.mirario.goa.batch.api.v1;

import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.service.ImportLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping({"/api/v1/base/batchOrganization"})
@Api(value = "批量操作 - 组织机构", tags = {"批量操作 - 组织机构"})
public class BatchOrganizationAPI {

    @Autowired
    private ImportLogService importLogService;

    @PostMapping(value = {"/asyncImportOrganization"}, consumes = {"multipart/form-data"}, produces = {
            "application/json"})
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "组织机构导入（异步导入）", notes = "组织机构导入（异步导入）")
    @ApiParam(value = "要上传的文件", name = "file", required = true)
    public ImportLog asyncImportUser(@RequestParam(value = "file") MultipartFile file) {
        // This handler uses the three-argument imports overload, because no path id accompanies
        // the file, unlike the label and post imports that pass a target id.
        String importType = "organization";
        String importName = "组织机构导入";
        ImportLog importLog = importLogService.imports(importType, importName, file);
        return importLog;
    }

}
