/*
 * Exposes REST endpoints for bulk account work: queuing asynchronous exports and imports,
 * streaming Excel templates, and running synchronous spreadsheet imports that activate, write off,
 * freeze, unfreeze or re-date accounts. The asynchronous handlers send an audit entry through
 * AuthxLogCallback, then pass a type key such as accountByQuery or accountOperate to
 * ExportLogService or ImportLogService and return the log record that service creates. Each
 * synchronous import parses the upload into AccountXls rows and passes them to one AccountService
 * method. Any rows that method returns as failures are written to a red-titled .xls under
 * FileErrorExport's error path, and the handler answers with that file's name and the success and
 * error counts. The template handlers describe each sheet as a map and hand the list of sheets,
 * together with the servlet response, to ExcelModel.
 */
package com.mirario.goa.batch.api.v1;

import com.mirario.goa.account.dto.AccountFreezeModel;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.batch.vo.request.AccountExportByIdsRequest;
import com.mirario.goa.batch.vo.request.AccountExportByQueryRequest;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.domain.FileErrorExport;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelModel;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.common.utils.FileUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.system.service.ImportLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.format.Colour;

import org.apache.commons.collections.list.TreeList;
import org.apache.commons.lang3.StringUtils;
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

@RestController
@RequestMapping("/api/v1/base/batchAccount")
@Api(value="批量操作 - 账号信息",tags={"批量操作 - 账号信息"})
public class BatchAccountAPI {

    // Supplies the directory into which the synchronous imports write their error workbooks.
    @Autowired
    private FileErrorExport fileErrorExport;

    // Queues the asynchronous exports; each export handler passes it a type key, a display name
    // and a parameter map.
    @Autowired
    private ExportLogService exportLogService;
    
    // Checks and applies the rows of every synchronous import, and also builds the data-sheet
    // content for the account import template.
    @Autowired
    private AccountService accountService;
    
	// Receives audit entries from the export handlers, the asynchronous import handlers and
	// importUserExecl.
	@Autowired
	private AuthxLogCallback authxLogCallback;
	
	// Read only by templateImportAccount, which takes the instruction text for its first sheet
	// from a config entry.
	@Autowired
	private ConfigRepository configRepository;
	
	// Queues the asynchronous imports; the uploaded file is handed over together with a type key
	// and a display name.
	@Autowired
	private ImportLogService importLogService;
    
    // Returns as soon as the export is queued; the returned ExportLog is the record the client
    // follows, and the workbook itself is produced elsewhere under the accountByQuery key.
    @PostMapping(path = "asyncExportAccountByQuery", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value="根据查询条件导出账户信息大类List列表（异步导出）",notes="根据查询条件导出账户信息大类List列表（异步导出）")
    public ExportLog asyncExportAccountByQuery(@RequestBody AccountExportByQueryRequest accountExportByQueryRequest) {
		String logContent = "导出带账号用户信息";
		// The audit entry is sent before the export is queued, so it is recorded even if queuing
		// throws. On common JVMs, index 1 of the current thread's stack trace is the frame of this
		// handler, and the callback receives it as the call site.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), "", Thread.currentThread().getStackTrace()[1]);
        String exportType = "accountByQuery";
        String exportName = "人员信息列表";
        // toQuerys turns the request body into the parameter map that is stored with the export
        // and used later when the export runs.
        Map<String, Object> exportParams = accountExportByQueryRequest.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);

        return exportLog;
    }
    
    // Follows the same flow as asyncExportAccountByQuery, except that the parameter map comes from
    // an id-based request and the export is queued under accountByIds with the same display name.
    @PostMapping(path = "asyncExportAccountByIds", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value="根据IDs导出账户信息大类List列表（异步导出）",notes="根据IDs导出账户信息大类List列表（异步导出）")
    public ExportLog asyncExportAccountByIds(@RequestBody AccountExportByIdsRequest accountExportByIdsRequest) {
		String logContent = "导出带账号用户信息";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.EXPORT.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), "", Thread.currentThread().getStackTrace()[1]);
        String exportType = "accountByIds";
        String exportName = "人员信息列表";
        Map<String, Object> exportParams = accountExportByIdsRequest.toQuerys();
        ExportLog exportLog = exportLogService.export(exportType, exportName, exportParams);

        return exportLog;
    }
    
   // Queues the upload under the account import type and returns the ImportLog at once. No
   // empty-file check is made here, so the file goes to ImportLogService exactly as it was
   // received.
   @PostMapping(value = "/asyncImportUser", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ApiOperation(value = "带账号人员导入（异步导入）", notes = "带账号人员导入（异步导入）")
   @ApiParam(value = "要上传的文件", name = "file", required = true)
   public ImportLog asyncImportUser(@RequestParam("file") MultipartFile file) {
	   String logContent = "导入带账号用户信息";
	   authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.IMPORT.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), "", Thread.currentThread().getStackTrace()[1]);
	   String importType = "account";
	   String importName = "带账号人员导入";
	   ImportLog importLog = importLogService.imports(importType, importName, file);
	   return importLog;
   }

    /**
     * 人员信息模板获取
     */
    @GetMapping(path = "/templateImportAccount", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取人员导入模板", notes = "获取人员导入模板")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "certificateTypeId", value = "证件类型字典类型id", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "genderId", value = "性别字典类型id", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "nationId", value = "民族字典类型id", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "countryId", value = "国家字典类型id", dataType = "String", paramType = "query")
    })
    public void templateImportAccount(@ApiParam(hidden = true) @RequestParam Map<String, Object> mapBean, HttpServletResponse response, HttpServletRequest request) throws Exception {

        // MapBeanUtils reads each id from the raw query map. StringUtils.isBlank treats null,
        // empty and whitespace-only values alike, so a missing parameter fails in the same way as
        // an empty one.
        String certificateTypeId = MapBeanUtils.getString(mapBean, "certificateTypeId");
        if (StringUtils.isBlank(certificateTypeId)) {
            throw new GoaValidateException("证件类型字典类型id不能为空");
        }
        String genderId = MapBeanUtils.getString(mapBean, "genderId");
        if (StringUtils.isBlank(genderId)) {
            throw new GoaValidateException("性别字典类型id不能为空");
        }
        String nationId = MapBeanUtils.getString(mapBean, "nationId");
        if (StringUtils.isBlank(nationId)) {
            throw new GoaValidateException("民族字典类型id不能为空");
        }
        String countryId = MapBeanUtils.getString(mapBean, "countryId");
        if (StringUtils.isBlank(countryId)) {
            throw new GoaValidateException("国家字典类型id不能为空");
        }

        String fileName = "带账号人员导入模板";
        // Sixteen column headings, where a leading * marks the columns the sheet presents as
        // required. The list serves as the data-sheet headers, appears twice more as rows of the
        // instruction sheet, and sets mergeCol through its length.
        String[] title = new String[]{"*姓名", "姓名全拼", "姓名简拼", "*证件类型", "*证件号码", "性别", "民族", "国家", "地区", "*账号", "*组织机构", "*身份", "*是否激活", "*状态", "*有效期", "*数据来源"};
		String[] titleSample = new String[]{"*姓名", "姓名全拼", "姓名简拼", "*证件类型", "*证件号码", "性别", "民族", "国家", "地区", "*账号", "*组织机构", "*身份", "*是否激活", "*状态", "*有效期", "*数据来源"};
        // The returned map becomes the data sheet's sheetContent without further processing in
        // this method.
        Map<String, Object> mapModel = accountService.getUserExportModel(certificateTypeId, genderId, nationId, countryId);
        // TreeList is the commons-collections List. Sheets are appended in order, so index 0 is
        // the instruction sheet and index 1 is the data sheet.
        List<Map> excelInfoList = new TreeList();
        // 填写示例说明
        //规则说明
		Config config = configRepository.selectById("301");
        Map<String, Object> sheetInfo0 = new HashMap<>();
        String[] headers0 = {"填写示例说明"};
        sheetInfo0.put("headers", headers0);
        sheetInfo0.put("sheetTitle", "填写示例说明");
        // mergeCol is set to the data sheet's last column index: 16 headings give 16 - 1 = 15,
        // which keeps the instruction sheet aligned with the width of the data sheet.
        sheetInfo0.put("mergeCol", title.length - 1);
		// The instruction rows come in this order: the config text, then the heading list twice.
		List<String[]> sheetNotes = new ArrayList<>();
		sheetNotes.add(new String[]{config.getConfigValue()});
		sheetNotes.add(title);
		sheetNotes.add(titleSample);
		sheetInfo0.put("sheetNotes", sheetNotes);
        excelInfoList.add(sheetInfo0);

        Map<String, Object> sheetInfo1 = new HashMap<>();
        sheetInfo1.put("headers", title);
        sheetInfo1.put("sheetTitle", "带账号人员信息");
        sheetInfo1.put("sheetContent", mapModel);
        excelInfoList.add(sheetInfo1);
        // ExcelModel receives the response and the request and produces the download; the handler
        // itself returns nothing.
        ExcelModel.getExportExcel(response, request, fileName, excelInfoList);
    }
    
    /**
     * 账号模板获取
     */
    @GetMapping(path = "/templateImportAccountOther", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取人员注销、激活、冻结、解冻、修改有效期模板", notes = "获取人员注销、激活、解冻、修改有效期模板")
    public void templateImportAccountOther(String fileName, HttpServletResponse response, HttpServletRequest request) throws Exception {
    	if(StringUtils.isBlank(fileName)) {
            throw new GoaValidateException("文件名称不能为空");
        }
        String[] title = new String[]{"账号"};

    	ExcelModel.getExcelModel(response, request, fileName, title, null, null);
    }
    
    @PostMapping(value = "/importUserExcel", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value="Excel导入用户及账号信息",notes="Excel导入用户及账号信息")
    @ApiParam(value="要上传的文件",name="file",required=true)
    public Map<String, String> importUserExecl(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
		String logContent = "导入带账号用户信息";
		// The audit entry is sent before the empty-file check, so a rejected empty upload is still
		// recorded.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.IMPORT.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), "", Thread.currentThread().getStackTrace()[1]);
        // MultipartFile.isEmpty is true when no file was chosen or the file has zero bytes. The
        // validation exception stops the request before any parsing takes place.
        if(file.isEmpty()) {
            throw new GoaValidateException("文件不能为空");
        }
        // The extra argument 1 is passed through to ExcelUtils.importExcel, while the other
        // imports in this class call the two-argument form.
        List<AccountXls> xlsList = ExcelUtils.importExcel(file, AccountXls.class, 1);
        // Each returned row carries its message in errorMsg. A null or empty list skips the error
        // workbook entirely.
        List<AccountXls> errorList = accountService.importAccountExcel(xlsList);
        String filePath = "";
        String returnFileName = "";
        if (errorList != null && errorList.size() > 0) {
            try {

                // The error directory is created if needed. The file name is a fixed prefix plus
                // the current epoch milliseconds and .xls, and only this bare name goes back to
                // the client, never the full path.
                String path = fileErrorExport.getErrorExcelPath();
                FileUtils.createDirectory(path);
                String fileName = "带账号人员导入错误信息" + System.currentTimeMillis() + ".xls";
                filePath = path + File.separator + fileName;
                returnFileName = fileName;
                FileUtils.createFile(filePath);
                // Seventeen headings: the sixteen template columns plus 错误信息. Each failed row
                // therefore comes back in the layout it was uploaded in, with its message in the
                // last column, index 16.
                String[] titleName = new String[]{"*姓名", "姓名全拼", "姓名简拼", "*证件类型", "*证件号码", "性别", "民族", "国家", "地区", "*账号", "*组织机构", "*身份", "*是否激活", "*状态", "*有效期", "*数据来源", "错误信息"};
                ExcelFormat ef = new ExcelFormat(new File(filePath), "带账号人员导入错误信息");
                ef.addTitle(titleName, Colour.RED);
                // One array sized to the headings is refilled for every row and passed to
                // addContent each time, so addContent has to take the values during the call. The
                // index order below must match titleName.
                Object[] content = new Object[titleName.length];
                for (AccountXls xls : errorList) {
                    content[0] = xls.getUserName();
                    content[1] = xls.getFullNameSpelling();
                    content[2] = xls.getNameSpelling();
                    content[3] = xls.getCertificateType();
                    content[4] = xls.getCertificateNumber();
                    content[5] = xls.getGender();
                    content[6] = xls.getNation();
                    content[7] = xls.getCountry();
                    content[8] = xls.getAddress();
                    content[9] = xls.getAccountName();
                    content[10] = xls.getOrganization();
                    content[11] = xls.getIdentityType();
                    content[12] = xls.getActivation();
                    content[13] = xls.getState();
                    content[14] = xls.getAccountExpiryDate();
                    content[15] = xls.getIsDataCenter();
                    content[16] = xls.getErrorMsg();
                    ef.addContent(content);
                }
                // Any exception from this block is printed and not rethrown, so the counts below
                // are still returned. returnFileName has already been assigned before the file is
                // written.
                ef.export();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // allNum is the number of parsed rows and errorNum the number of rows the service
        // returned; each is 0 when its list is null or empty. For 10 rows with 3 failures, the map
        // holds successNum "7" and errorNum "3".
        Map<String, String> map = new HashMap<>();
        map.put("fileName", returnFileName);
        long allNum = 0;
        long errorNum = 0;
        if (xlsList != null && xlsList.size() > 0) {
            allNum = xlsList.size();
        }
        if (errorList != null && errorList.size() > 0) {
            errorNum = errorList.size();
        }
        map.put("successNum", (allNum - errorNum) + "");
        map.put("errorNum", errorNum + "");
        return map;
    }
    
    @PostMapping(value = "/importUserActivationExcel", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value="Excel导入批量账户激活",notes="Excel导入批量账户激活")
    @ApiParam(value="要上传的文件",name="file",required=true)
    public Map<String, String> importUserActivationExcel(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
        if(file.isEmpty()) {
            throw new GoaValidateException("文件不能为空");
        }
        List<AccountXls> xlsList = ExcelUtils.importExcel(file, AccountXls.class);
        List<AccountXls> errorList = accountService.importBatchActivation(xlsList);
        String filePath = "";
        String returnFileName = "";
        if (errorList != null && errorList.size() > 0) {
            try {

                String path = fileErrorExport.getErrorExcelPath();
                FileUtils.createDirectory(path);
                String fileName = "人员批量账户激活错误信息" + System.currentTimeMillis() + ".xls";
                filePath = path + File.separator + fileName;
                returnFileName = fileName;
                FileUtils.createFile(filePath);
                // With two headings, content has length 2: index 0 takes the account name and
                // index 1 the service's message.
                String[] titleName = new String[]{"账号", "错误信息"};
                ExcelFormat ef = new ExcelFormat(new File(filePath), "人员批量账户激活错误信息");
                ef.addTitle(titleName, Colour.RED);
                Object[] content = new Object[titleName.length];
                for (AccountXls xls : errorList) {
                    content[0] = xls.getAccountName();
                    content[1] = xls.getErrorMsg();
                    ef.addContent(content);
                }
                ef.export();
            } catch (Exception e) {
                // As in importUserExecl, a failure while writing this file is only printed, and
                // the counts are returned regardless.
                e.printStackTrace();
            }
        }

        // The counts are built as in importUserExecl: successNum is the number of parsed rows
        // minus the number of failed rows.
        Map<String, String> map = new HashMap<>();
        map.put("fileName", returnFileName);
        long allNum = 0;
        long errorNum = 0;
        if (xlsList != null && xlsList.size() > 0) {
            allNum = xlsList.size();
        }
        if (errorList != null && errorList.size() > 0) {
            errorNum = errorList.size();
        }
        map.put("successNum", (allNum - errorNum) + "");
        map.put("errorNum", errorNum + "");
        return map;
    }
    
    @PostMapping(value = "/importUserWrittenOffExcel", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value="Excel导入批量账户注销",notes="Excel导入批量账户注销")
    @ApiParam(value="要上传的文件",name="file",required=true)
    public Map<String, String> importUserWrittenOffExcel(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
        if(file.isEmpty()) {
            throw new GoaValidateException("文件不能为空");
        }
        List<AccountXls> xlsList = ExcelUtils.importExcel(file, AccountXls.class);
        List<AccountXls> errorList = accountService.importBatchStateBatch(xlsList, AccountState.WRITTENOFF.name());
        String filePath = "";
        String returnFileName = "";
        if (errorList != null && errorList.size() > 0) {
            try {

                String path = fileErrorExport.getErrorExcelPath();
                FileUtils.createDirectory(path);
                String fileName = "人员批量账户注销错误信息" + System.currentTimeMillis() + ".xls";
                filePath = path + File.separator + fileName;
                returnFileName = fileName;
                FileUtils.createFile(filePath);
                String[] titleName = new String[]{"账号", "错误信息"};
                ExcelFormat ef = new ExcelFormat(new File(filePath), "人员批量账户注销错误信息");
                ef.addTitle(titleName, Colour.RED);
                Object[] content = new Object[titleName.length];
                for (AccountXls xls : errorList) {
                    content[0] = xls.getAccountName();
                    content[1] = xls.getErrorMsg();
                    ef.addContent(content);
                }
                ef.export();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("fileName", returnFileName);
        long allNum = 0;
        long errorNum = 0;
        if (xlsList != null && xlsList.size() > 0) {
            allNum = xlsList.size();
        }
        if (errorList != null && errorList.size() > 0) {
            errorNum = errorList.size();
        }
        map.put("successNum", (allNum - errorNum) + "");
        map.put("errorNum", errorNum + "");
        return map;
    }
    
    // Bulk freeze. One AccountFreezeModel built from the form fields is passed along with the
    // whole row list. Every field except file is optional, and freezeStartTime and freezeEndTime
    // stay yyyy-MM-dd strings that are not parsed here.
    @PostMapping(value = "/importUserFreezeExcel", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value="Excel导入批量账户冻结",notes="Excel导入批量账户冻结")
    @ApiParam(value="要上传的文件",name="file",required=true)
    @ApiImplicitParams(value={
            @ApiImplicitParam(name="reasonType", value="账号冻结类型 [BACKLIST:黑名单 FREEZE:冻结 OTHER:其他]", paramType="form", dataType="string"),
            @ApiImplicitParam(name="reason", value="原因", paramType="form", dataType="string"),
            @ApiImplicitParam(name="isForever", value="是否长期冻结[false:否   true:是];默认是", paramType="form", dataType="string"),
            @ApiImplicitParam(name="freezeStartTime", value="冻结开始时间[yyyy-MM-dd]", paramType="form", dataType="string"),
            @ApiImplicitParam(name="freezeEndTime", value="冻结截止时间[yyyy-MM-dd]", paramType="form", dataType="String",defaultValue = "")
    })
    public Map<String, String> importUserFreezeExcel(@RequestParam("file") MultipartFile file, @RequestParam(name = "reasonType", required = false) String reasonType,
                                                      @RequestParam(name = "reason", required = false) String reason, @RequestParam(name = "isForever", required = false, defaultValue = "true") boolean isForever,
                                                      @RequestParam(name = "freezeStartTime", required = false) String freezeStartTime,
                                                      @RequestParam(name = "freezeEndTime", required = false) String freezeEndTime, HttpServletRequest request) {
        if(file.isEmpty()) {
            throw new GoaValidateException("文件不能为空");
        }
        // The model is filled before the file is parsed. reasonType, reason and the two time
        // strings are copied as received, so any of them may be null.
        AccountFreezeModel accountFreezeModel = new AccountFreezeModel();
        // isForever is a primitive boolean; when it is left out it binds to its default of true,
        // as the API note gives.
        accountFreezeModel.setIsForever(isForever);
        accountFreezeModel.setReasonType(reasonType);
        accountFreezeModel.setReason(reason);
        accountFreezeModel.setFreezeStartTime(freezeStartTime);
        accountFreezeModel.setFreezeEndTime(freezeEndTime);

        List<AccountXls> xlsList = ExcelUtils.importExcel(file, AccountXls.class);
        // importBatchFreeze receives both the rows and the freeze settings. The error workbook and
        // the counts follow the same pattern as the other status imports.
        List<AccountXls> errorList = accountService.importBatchFreeze(xlsList, accountFreezeModel);
        String filePath = "";
        String returnFileName = "";
        if (errorList != null && errorList.size() > 0) {
            try {

                String path = fileErrorExport.getErrorExcelPath();
                FileUtils.createDirectory(path);
                String fileName = "人员批量账户冻结错误信息" + System.currentTimeMillis() + ".xls";
                filePath = path + File.separator + fileName;
                returnFileName = fileName;
                FileUtils.createFile(filePath);
                String[] titleName = new String[]{"账号", "错误信息"};
                ExcelFormat ef = new ExcelFormat(new File(filePath), "人员批量账户冻结错误信息");
                ef.addTitle(titleName, Colour.RED);
                Object[] content = new Object[titleName.length];
                for (AccountXls xls : errorList) {
                    content[0] = xls.getAccountName();
                    content[1] = xls.getErrorMsg();
                    ef.addContent(content);
                }
                ef.export();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("fileName", returnFileName);
        long allNum = 0;
        long errorNum = 0;
        if (xlsList != null && xlsList.size() > 0) {
            allNum = xlsList.size();
        }
        if (errorList != null && errorList.size() > 0) {
            errorNum = errorList.size();
        }
        map.put("successNum", (allNum - errorNum) + "");
        map.put("errorNum", errorNum + "");
        return map;
    }
    
    // Bulk unfreeze. There are no form fields, so the rows alone go to importBatchUnFreeze; the
    // error file and the counts are built as in the activation import.
    @PostMapping(value = "/importUserUnFreezeExcel", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value="Excel导入批量账户解冻",notes="Excel导入批量账户解冻")
    @ApiParam(value="要上传的文件",name="file",required=true)
    public Map<String, String> importUserUnFreezeExcel(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
        if(file.isEmpty()) {
            throw new GoaValidateException("文件不能为空");
        }

        List<AccountXls> xlsList = ExcelUtils.importExcel(file, AccountXls.class);
        List<AccountXls> errorList = accountService.importBatchUnFreeze(xlsList);
        String filePath = "";
        String returnFileName = "";
        if (errorList != null && errorList.size() > 0) {
            try {

                String path = fileErrorExport.getErrorExcelPath();
                FileUtils.createDirectory(path);
                String fileName = "人员批量账户解冻错误信息" + System.currentTimeMillis() + ".xls";
                filePath = path + File.separator + fileName;
                returnFileName = fileName;
                FileUtils.createFile(filePath);
                String[] titleName = new String[]{"账号", "错误信息"};
                ExcelFormat ef = new ExcelFormat(new File(filePath), "人员批量账户解冻错误信息");
                ef.addTitle(titleName, Colour.RED);
                Object[] content = new Object[titleName.length];
                for (AccountXls xls : errorList) {
                    content[0] = xls.getAccountName();
                    content[1] = xls.getErrorMsg();
                    ef.addContent(content);
                }
                ef.export();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("fileName", returnFileName);
        long allNum = 0;
        long errorNum = 0;
        if (xlsList != null && xlsList.size() > 0) {
            allNum = xlsList.size();
        }
        if (errorList != null && errorList.size() > 0) {
            errorNum = errorList.size();
        }
        map.put("successNum", (allNum - errorNum) + "");
        map.put("errorNum", errorNum + "");
        return map;
    }

    // Bulk change of account expiry. expiryType is a required parameter. The date is parsed only
    // when expiryType equals "0" and accountExpiryDate is non-empty; in every other case date
    // stays null and is passed to the service as null.
    @PostMapping(value = "/importUserExpiryDateExcel", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value="Excel导入批量修改账户有效期",notes="Excel导入批量修改账户有效期")
    @ApiParam(value="要上传的文件",name="file",required=true)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "accountExpiryDate", value = "账户有效日期[yyyy-MM-dd]", dataType = "string", paramType = "query", required = false)
    })
    public Map<String, String> importUserExpiryDateExcel(@RequestParam(name = "file") MultipartFile file, @RequestParam(name = "accountExpiryDate", required = false) String accountExpiryDate,
                                      @RequestParam(name = "expiryType") String expiryType, HttpServletRequest request) {
        if(file.isEmpty()) {
            throw new GoaValidateException("文件不能为空");
        }
        Date date = null;
        // Any failure during parsing, including the null-result check inside, is caught and
        // rethrown as a GoaSystemException with the same message, so the client sees one message
        // for every bad date. For example, expiryType "1" with any text leaves date null without
        // parsing, as does expiryType "0" with an empty accountExpiryDate.
        try{
        	if("0".equals(expiryType) && StringUtils.isNotEmpty(accountExpiryDate)){
        		date = DateUtils.parseDate(accountExpiryDate, "yyyy-MM-dd");
                if(date == null) {
                    throw new GoaSystemException("账户有效日期格式不正确");
                }
            }

        }catch(Exception e){
            throw new GoaSystemException("账户有效日期格式不正确");
        }

        List<AccountXls> xlsList = ExcelUtils.importExcel(file, AccountXls.class);
        // The single date, or null, is passed together with the whole row list, and the service
        // returns the rows that failed.
        List<AccountXls> errorList = accountService.importBatchAccountExpiryDate(xlsList, date);
        String filePath = "";
        String returnFileName = "";
        if (errorList != null && errorList.size() > 0) {
            try {

                String path = fileErrorExport.getErrorExcelPath();
                FileUtils.createDirectory(path);
                String fileName = "人员批量修改账户有效期错误信息" + System.currentTimeMillis() + ".xls";
                filePath = path + File.separator + fileName;
                returnFileName = fileName;
                FileUtils.createFile(filePath);
                String[] titleName = new String[]{"账号", "错误信息"};
                ExcelFormat ef = new ExcelFormat(new File(filePath), "人员批量修改账户有效期错误信息");
                ef.addTitle(titleName, Colour.RED);
                Object[] content = new Object[titleName.length];
                for (AccountXls xls : errorList) {
                    content[0] = xls.getAccountName();
                    content[1] = xls.getErrorMsg();
                    ef.addContent(content);
                }
                ef.export();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("fileName", returnFileName);
        long allNum = 0;
        long errorNum = 0;
        if (xlsList != null && xlsList.size() > 0) {
            allNum = xlsList.size();
        }
        if (errorList != null && errorList.size() > 0) {
            errorNum = errorList.size();
        }
        map.put("successNum", (allNum - errorNum) + "");
        map.put("errorNum", errorNum + "");
        return map;
    }
    
    @GetMapping(path = "/templateImportAccountOperate", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取账号批量操作模板", notes = "获取账号批量操作模板")
    public void templateImportAccountOperate(HttpServletResponse response, HttpServletRequest request) {

        String fileName = "账号批量操作模板";
        List<Map> excelInfoList = new TreeList();
        // 填写示例说明
        Map<String, Object> sheetInfo0 = new HashMap<>();
        String[] headers0 = {"填写示例说明"};
        sheetInfo0.put("headers", headers0);
        sheetInfo0.put("sheetTitle", "填写示例说明");
        // mergeCol 2 is the last column index of the three-column data sheet (账号, 操作类型, 操作值).
        sheetInfo0.put("mergeCol", 2);
		List<String[]> sheetNotes = new ArrayList<>();
		// The note rows are a warning line, a heading row, and then examples. Several operations
		// have two examples, so the 21 example rows outnumber the 17 operation names below.
		sheetNotes.add(new String[]{"请严格按照以下示例填写参数，不符合要求会导致导入失败"});
		sheetNotes.add(new String[]{"操作类型", "操作值", "注意事项"});
		sheetNotes.add(new String[]{"设置有效期", "2025/01/01", ""});
		sheetNotes.add(new String[]{"设置有效期", "长期有效", ""});
		sheetNotes.add(new String[]{"设置激活状态", "激活", ""});
		sheetNotes.add(new String[]{"设置激活状态", "未激活", ""});
		sheetNotes.add(new String[]{"解锁", "解锁", ""});
		sheetNotes.add(new String[]{"变更账号状态", "正常", ""});
		sheetNotes.add(new String[]{"变更账号状态", "注销", ""});
		sheetNotes.add(new String[]{"变更账号状态", "冻结,2022/07/26~2025/07/26", ""});
		sheetNotes.add(new String[]{"变更预留手机", "13800000000", "请填写正确的预留手机号格式"});
		sheetNotes.add(new String[]{"变更预留邮箱", "user@example.com", "请填写正确的预留邮箱格式"});
		sheetNotes.add(new String[]{"变更账号身份", "yjs/研究生","请填写身份代码/身份名称格式"});
		sheetNotes.add(new String[]{"变更行政机构", "xxb/信息办","请填写组织机构代码/组织机构名称格式;或一级组织机构名称>二级组织机构名称>三级组织机构名称...(不存在的组织机构名称则会新建)"});
		sheetNotes.add(new String[]{"覆盖行政关联机构", "xxxy/信息学院,glxy/管理学院","请填写组织机构代码/组织机构名称格式,添加多个时，以逗号分隔"});
		sheetNotes.add(new String[]{"新增行政关联机构", "xxxy/信息学院,glxy/管理学院","请填写组织机构代码/组织机构名称格式,添加多个时，以逗号分隔"});
		sheetNotes.add(new String[]{"覆盖标签", "bq1/标签1,bq2/标签2", "请填写标签代码/标签名称格式,添加多个时，以逗号分隔"});
		sheetNotes.add(new String[]{"新增标签", "bq1/标签1,bq2/标签2", "请填写标签代码/标签名称格式,添加多个时，以逗号分隔"});
		sheetNotes.add(new String[]{"覆盖普通用户组", "yhz1/用户组1,yhz2/用户组2", "请填写用户组代码/用户组名称格式,添加多个时，以逗号分隔"});
		sheetNotes.add(new String[]{"新增普通用户组", "yhz1/用户组1,yhz2/用户组2", "请填写用户组代码/用户组名称格式,添加多个时，以逗号分隔"});
		sheetNotes.add(new String[]{"修改密码", "123456", ""});
		sheetNotes.add(new String[]{"修改姓名", "张三", ""});
		sheetNotes.add(new String[]{"修改证件号码", "证件类型/证件号码", ""});
        sheetInfo0.put("sheetNotes", sheetNotes);
        excelInfoList.add(sheetInfo0);
        
        // Column index 1, 操作类型, is the column given the option list below.
        String[] title = new String[]{"账号", "操作类型", "操作值"};

        Map<String, Object> sheetInfo1 = new HashMap<>();
        sheetInfo1.put("headers", title);
        sheetInfo1.put("sheetTitle", "批量操作");
        Map<String, Object> map = new HashMap<>();
        List<String[]> list = new ArrayList<>();
		// These 17 names match the first column of the example rows above, and they are the only
		// values offered for the operation type.
		List<String> operateType = new ArrayList<>();
		operateType.add("设置有效期");
		operateType.add("设置激活状态");
		operateType.add("解锁");
		operateType.add("变更账号状态");
		operateType.add("变更预留手机");
		operateType.add("变更预留邮箱");	
		operateType.add("变更账号身份");
		operateType.add("变更行政机构");
		operateType.add("覆盖行政关联机构");
		operateType.add("新增行政关联机构");
		operateType.add("覆盖标签");
		operateType.add("新增标签");
		operateType.add("覆盖普通用户组");
		operateType.add("新增普通用户组");
		operateType.add("修改密码");
		operateType.add("修改姓名");
		operateType.add("修改证件号码");
		// list holds a single String[] of those names and cols a single column index; both are
		// stored in sheetContent under the keys cols and list.
		list.add(operateType.toArray(new String[operateType.size()]));
        // 下拉选项所在的列
        Integer[] cols = {1};
        map.put("cols", cols);
        map.put("list", list);
        sheetInfo1.put("sheetContent", map);

        excelInfoList.add(sheetInfo1);
        // The workbook is written through getExportExcelNew, not through the getExportExcel used
        // by templateImportAccount.
        ExcelModel.getExportExcelNew(response, request, fileName, excelInfoList);
    }
    
    @PostMapping(value = "/asyncImportAccountOperate", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value="账号批量操作导入（异步导入）",notes="账号批量操作导入（异步导入）")
    @ApiParam(value="要上传的文件",name="file",required=true)
    public ImportLog asyncImportAccountOperate(@RequestParam("file") MultipartFile file) {
        if(file.isEmpty()) {
            throw new GoaValidateException("文件不能为空");
        }
        String logContent = "账号批量操作导入";
        authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.IMPORT.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), "", Thread.currentThread().getStackTrace()[1]);
        String importType = "accountOperate";
        String importName = "账号批量操作导入";
        ImportLog importLog = importLogService.imports(importType, importName, file);
 	   
        return importLog;
    }
    
}
