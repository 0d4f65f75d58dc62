/*
 * Serves the label-category batch endpoints. Three GET handlers each build a two-sheet Excel
 * import template, a notes sheet plus a data sheet with label and related-data columns, and stream
 * it through ExcelModel. One POST hands an uploaded file and the target category id to
 * ImportLogService under the "labelRelate" type. Another POST turns a query body into a parameter
 * map for ExportLogService under "labelRelateByQuery". The three template handlers share one
 * layout and differ only in file name and in the note naming what the related-data column holds:
 * account names, post names or department names.
 */
package com.mirario.goa.batch.api.v1;

import com.mirario.goa.batch.vo.request.LabelCategoryExportByQueryRequest;
import com.mirario.goa.common.utils.ExcelModel;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.domain.ImportLog;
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

/**
 * Paths below are relative to /api/v1/base/batchLabelCategory; the import and export handlers
 * return the log entity produced by the service, serialized as JSON.
 */
@RestController
@RequestMapping({"/api/v1/base/batchLabelCategory"})
@Api(value = "批量操作 - 标签分组", tags = {"批量操作 - 标签分组"})
public class BatchLabelCategoryAPI {

    // Used only by asyncExportByQuery.
    @Autowired
    private ExportLogService exportLogService;

    // Used only by the category import handler.
    @Autowired
    private ImportLogService importLogService;

    @GetMapping(path = {"/template/accountLabel"}, produces = {"application/json"})
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "获取关联数据导入模板(账号标签)", notes = "获取关联数据导入模板(账号标签)")
    public void templateAccountLabel(HttpServletResponse response,
                              HttpServletRequest request) {

        String fileName = "账号标签导入模板";
        // Each map in this list describes one sheet for ExcelModel; the list keeps insertion
        // order, so the notes sheet is added before the data sheet.
        List<Map> excelInfoList = new TreeList();

        Map<String, Object> sheetInfo0 = new HashMap<String, Object>();
        String[] headers0 = {"填写注意事项"};
        sheetInfo0.put("headers", headers0);
        sheetInfo0.put("sheetTitle", "填写注意事项");
        // mergeCol is a fixed 2 here, matching the two data columns, whereas the post template
        // derives it from its column count.
        sheetInfo0.put("mergeCol", 2);
        List<String[]> sheetNotes = new ArrayList<>();
        // The single note says an existing label name receives the related rows, an unknown name
        // creates that label during import, and the related data are account names.
        sheetNotes.add(new String[]{"若输入的标签名称已存在，关联数据则会归属至该标签下。若输入的标签名称不存在，则在导入时生成该标签，关联数据则会归属至该标签下。关联数据为账号的账号名称。导入成功后可添加对标签的描述。"});
        sheetInfo0.put("sheetNotes", sheetNotes);
        excelInfoList.add(sheetInfo0);

        // Only headers are put for the data sheet; unlike the post template, no sheetContent entry
        // is added.
        String[] title = {"标签", "关联数据"};
        Map<String, Object> sheetInfo1 = new HashMap<String, Object>();
        sheetInfo1.put("headers", title);
        sheetInfo1.put("sheetTitle", "标签导入");
        excelInfoList.add(sheetInfo1);

        // The method returns void, so the workbook ExcelModel writes to the response is the whole
        // reply despite the JSON produces value.
        ExcelModel.getExportExcel(response, request, fileName, excelInfoList);
    }

    // Same sheet layout as the account template; only the file name and the note, which names post
    // names as the related data, differ.
    @GetMapping(path = {"/template/groupLabel"}, produces = {"application/json"})
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "获取关联数据导入模板(岗位标签)", notes = "获取关联数据导入模板(岗位标签)")
    public void templateGroupLabel(HttpServletResponse response,
                              HttpServletRequest request) {

        String fileName = "岗位标签导入模板";
        List<Map> excelInfoList = new TreeList();

        Map<String, Object> sheetInfo0 = new HashMap<String, Object>();
        String[] headers0 = {"填写注意事项"};
        sheetInfo0.put("headers", headers0);
        sheetInfo0.put("sheetTitle", "填写注意事项");
        sheetInfo0.put("mergeCol", 2);
        List<String[]> sheetNotes = new ArrayList<>();
        sheetNotes.add(new String[]{"若输入的标签名称已存在，关联数据则会归属至该标签下。若输入的标签名称不存在，则在导入时生成该标签，关联数据则会归属至该标签下。关联数据为岗位名称，导入成功后可添加对标签的描述。"});
        sheetInfo0.put("sheetNotes", sheetNotes);
        excelInfoList.add(sheetInfo0);

        String[] title = {"标签", "关联数据"};
        Map<String, Object> sheetInfo1 = new HashMap<String, Object>();
        sheetInfo1.put("headers", title);
        sheetInfo1.put("sheetTitle", "标签导入");
        excelInfoList.add(sheetInfo1);

        ExcelModel.getExportExcel(response, request, fileName, excelInfoList);
    }

    // Same sheet layout again; here the note names department names as the related data.
    @GetMapping(path = {"/template/organizationLabel"}, produces = {"application/json"})
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "获取关联数据导入模板(部门标签)", notes = "获取关联数据导入模板(部门标签)")
    public void templateOrganizationLabel(HttpServletResponse response,
                              HttpServletRequest request) {

        String fileName = "部门标签导入模板";
        List<Map> excelInfoList = new TreeList();

        Map<String, Object> sheetInfo0 = new HashMap<String, Object>();
        String[] headers0 = {"填写注意事项"};
        sheetInfo0.put("headers", headers0);
        sheetInfo0.put("sheetTitle", "填写注意事项");
        sheetInfo0.put("mergeCol", 2);
        List<String[]> sheetNotes = new ArrayList<>();
        sheetNotes.add(new String[]{"若输入的标签名称已存在，关联数据则会归属至该标签下。若输入的标签名称不存在，则在导入时生成该标签，关联数据则会归属至该标签下。关联数据为部门名称，导入成功后可添加对标签的描述。"});
        sheetInfo0.put("sheetNotes", sheetNotes);
        excelInfoList.add(sheetInfo0);

        String[] title = {"标签", "关联数据"};
        Map<String, Object> sheetInfo1 = new HashMap<String, Object>();
        sheetInfo1.put("headers", title);
        sheetInfo1.put("sheetTitle", "标签导入");
        excelInfoList.add(sheetInfo1);

        ExcelModel.getExportExcel(response, request, fileName, excelInfoList);
    }

    @PostMapping(value = {"{labelCategoryId}/asyncImport"}, consumes = {"multipart/form-data"}, produces = {
            "application/json"})
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "导入关联数据（异步导入）", notes = "导入关联数据（异步导入）")
    @ApiParam(value = "要上传的文件", name = "file", required = true)
    public ImportLog asyncImportPostOrganizationAccount(@PathVariable(name = "labelCategoryId") String labelCategoryId,
            @RequestParam(value = "file") MultipartFile file) {
        // The type key and display name go to the service together with the path id, so each
        // imported file is tied to the category given in the URL.
        String importType = "labelRelate";
        String importName = "标签关联数据导入";
        ImportLog importLog = importLogService.imports(importType, importName, labelCategoryId, file);
        return importLog;
    }

    @PostMapping(path = {"asyncExportByQuery"}, consumes = {"application/json"}, produces = {
            "application/json"})
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件导出标签关联数据（异步导出）", notes = "根据查询条件导出标签关联数据（异步导出）")
    public ExportLog asyncExportByQuery(@RequestBody LabelCategoryExportByQueryRequest request) {
        // toQuerys() turns the request body into the map handed to the export service; exportType
        // tells the service which export this is.
        String exportType = "labelRelateByQuery";
        String exportName = "标签关联数据";
        Map<String, Object> exportParams = request.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);
        return exportLog;
    }
}
