/*
 * Serves batch endpoints for post–organization–account triples. The template GET builds a notes
 * sheet from a stored config value, the column headers and a sample row, then a data sheet with
 * the same headers, and streams it through ExcelModel. The import POST passes the uploaded file
 * and the post id from the path to ImportLogService under "postOrganizationAccount". The export
 * POST converts its query body to a parameter map for ExportLogService. Injected services and the
 * config repository are the only shared state.
 */
package com.mirario.goa.batch.api.v1;

import com.mirario.goa.batch.vo.request.GroupOrganizationAccountExportByQueryRequest;
import com.mirario.goa.common.utils.ExcelModel;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.system.service.ImportLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.list.TreeList;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping({"/api/v1/base/batchPostOrganizationAccount"})
@Api(value = "批量操作 - 用户组（岗位）-组织机构-账户关系（三元组）", tags = {"批量操作 - 用户组（岗位）-组织机构-账户关系（三元组）"})
public class BatchPostOrganizationAccountAPI {

    // Read only by the template handler, to fetch the instruction text.
    @Autowired
    private ConfigRepository configRepository;

    @Autowired
    private ImportLogService importLogService;

    @Autowired
    private ExportLogService exportLogService;

    @GetMapping(path = {"/templateImportPostOrganizationAccount"}, produces = {"application/json"})
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "获取岗位人员导入模板", notes = "获取岗位人员导入模板")
    public void templateImportAccount(HttpServletResponse response,
                                        HttpServletRequest request) {

        String fileName = "岗位人员导入模板";
        // The asterisk marks required columns; the same array is reused as a notes row and as the
        // data-sheet headers, so both sheets share one column order.
        String[] title = {"*姓名", "*账号", "*岗位部门"};
        // Sample values line up one-to-one with title; the third shows a code and a department
        // name joined by a slash.
        String[] titleSample = {"张三", "2022215", "02030/教务处"};
        List<Map> excelInfoList = new TreeList();

        // The config row with id "304" must exist, because its value is read with no null check; a
        // missing row stops the method before any output is written.
        Config config = configRepository.selectById("304");

        // sheet欄位說明
        Map<String, Object> sheetInfo0 = new HashMap<String, Object>();
        String[] headers0 = {"填写示例说明"};
        sheetInfo0.put("headers", headers0);
        sheetInfo0.put("sheetTitle", "填写示例说明");
        // The merge width is at least 8 columns minus one: with the current three headers, 3 < 8
        // gives 8 - 1 = 7, and only a title of more than 8 columns would widen it.
        sheetInfo0.put("mergeCol", (title.length < 8 ? 8 : title.length) - 1);
        List<String[]> sheetNotes = new ArrayList<>();
        // Notes rows are the config text, then the headers, then the sample row, so the sample
        // sits directly under its headers.
        sheetNotes.add(new String[] {config.getConfigValue()});
        sheetNotes.add(title);
        sheetNotes.add(titleSample);
        sheetInfo0.put("sheetNotes", sheetNotes);
        excelInfoList.add(sheetInfo0);

        // sheet內容
        Map<String, Object> sheetInfo1 = new HashMap<String, Object>();
        sheetInfo1.put("headers", title);
        sheetInfo1.put("sheetTitle", "岗位人员信息");
        // An empty content map is put explicitly, unlike the label templates, which omit this key.
        sheetInfo1.put("sheetContent", new HashMap<>());
        excelInfoList.add(sheetInfo1);

        ExcelModel.getExportExcel(response, request, fileName, excelInfoList);
    }

    @PostMapping(value = {"/{postId}/asyncImportPostOrganizationAccount"}, consumes = {"multipart/form-data"}, produces = {
            "application/json"})
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "岗位人员导入（异步导入）", notes = "岗位人员导入（异步导入）")
    @ApiParam(value = "要上传的文件", name = "file", required = true)
    public ImportLog asyncImportPostOrganizationAccount(@PathVariable(name = "postId") String postId, @RequestParam(value = "file") MultipartFile file) {
        String importType = "postOrganizationAccount";
        String importName = "岗位人员导入";
        // The post id from the path goes to the service alongside the file, so the rows are
        // imported against that post.
        ImportLog importLog = importLogService.imports(importType, importName, postId, file);
        return importLog;
    }

    @PostMapping(path = {"asyncExportPostOrganizationAccountByQuery"}, consumes = {"application/json"}, produces = {
            "application/json"})
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件导出岗位人员信息列表（异步导出）", notes = "根据查询条件导出岗位人员信息列表（异步导出）")
    public ExportLog asyncExportAccountByQuery(@RequestBody GroupOrganizationAccountExportByQueryRequest request) {
        String exportType = "postOrganizationAccountByQuery";
        String exportName = "岗位人员信息列表";
        // toQuerys() supplies the parameter map handed to the service together with the type key
        // and display name.
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }

}
