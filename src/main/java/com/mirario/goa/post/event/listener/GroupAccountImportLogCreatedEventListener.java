/*
 * Runs a group-account import on a separate executor when an import log is created. It filters
 * events by import type, reads the spreadsheet named in the import parameters, and passes each row
 * to the account group service. Rejected rows and their messages are written into an error
 * workbook under the temp directory. Progress and the final outcome are reported by publishing
 * events carrying the import id, not by return values.
 */
package com.mirario.goa.post.event.listener;

import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.event.ImportLogCompleteEvent;
import com.mirario.goa.common.event.ImportLogCreatedEvent;
import com.mirario.goa.common.event.ImportLogProcessEvent;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.system.service.ImportLogService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.List;

import jxl.format.Colour;

import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class GroupAccountImportLogCreatedEventListener {
    /**
     * logger.
     */
    private static final Logger log = LoggerFactory.getLogger(GroupAccountImportLogCreatedEventListener.class);
    /**
     * applicationEventPublisher.
     */
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Compared against the event's import type; events with any other type are ignored by this
     * listener.
     */
    private static final String IMPORT_TYPE="groupAccount";
    /**
     * tmpDir.
     */
    @Value("${tmp.dir:/tmp}")
    private String tmpDir;

    @Autowired
    private AccountGroupService accountGroupService;

    /**
     * 支持的 eventKey.
     */
    public boolean supports(ImportLogCreatedEvent event) {
        String importType = event.getImportType();
        // Calling equals on the constant means a null import type yields false instead of
        // throwing.
        if (IMPORT_TYPE.equals(importType)) {
            return true;
        }
        return false;
    }

    /**
     * Every ImportLogCreatedEvent reaches this method regardless of type, so the supports check is
     * what keeps other import types out.
     */
    @Async("eventListenerExecutor")
    @EventListener
    public void handleImportGroupAccount(ImportLogCreatedEvent event) {
        if (!supports(event)) {
            return;
        }

        String importId = event.getImportId();
        String importName = event.getImportName();
        String importParams = event.getImportParams();
        log.debug("GroupAccountImportLogCreatedEventListener.handleImportGroupAccount, {importId: {}, importName: {}, exportParams: {}", importId, importName, importParams);

        try {
            // sleep
            sleep(500);

            // 更新导入处理进度
            String importStatus = "1";
            // The -1 counts signal that row totals are not yet known when the job first reports
            // progress.
            int totalCount = -1;
            int currentCount = -1;
            int failureCount = -1;
            int progress = 1;
            applicationEventPublisher.publishEvent(new ExportLogProcessEvent(importId, importStatus, progress, totalCount, currentCount, failureCount));
            // 业务：文件导入数据
            importGroupAccount(importId, importName, importParams);

            // sleep
            sleep(500);
            // ImportLogCompleteEvent，导入成功
            // Status codes used here: "1" processing, "2" success, "3" failure.
            applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_SUCCESS));
        } catch (Exception e) {
            e.printStackTrace();

            // sleep
            sleep(500);

            // ImportLogCompleteEvent，导入失败
            // Any exception from parsing or importing, including bad parameters, ends the import
            // with status "3".
            applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_FAILURE));
        }
    }

    /**
     * importParams must have the form "groupId,filePath"; a null value or a missing comma throws
     * here, and the caller then reports failure.
     */
    private void importGroupAccount(String importId, String importName, String importParams) throws Exception {
        String[] importParamsArr = importParams.split(",");
        String groupId = importParamsArr[0];
        // Only the first two comma-separated parts are read, so a file path that itself contains a
        // comma would be cut short.
        File importFile = new File(importParamsArr[1]);

        // 解析excel
        MultipartFile file;
        try (FileInputStream fileInputStream = new FileInputStream(importFile)) {
            // Wraps the file in a MultipartFile so the shared Excel reader can parse it; the
            // stream is closed as soon as the bytes have been read.
            file = new MockMultipartFile(importFile.getName(),importFile.getName(), ContentType.APPLICATION_OCTET_STREAM.toString(), fileInputStream);
        }

        List<AccountXls> xlsList= ExcelUtils.importExcel(file, AccountXls.class);

        String title = importName + "错误信息";
        // The yyyyMMddHHmmss suffix keeps error files from separate runs of the same import name
        // apart, unless two runs start within the same second.
        String tmpFileName=tmpDir+"/"+title+"_"+DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";
        File resultFile = new File(tmpFileName);
        // 生成错误文件
        ExcelFormat ef = new ExcelFormat(resultFile);

        String[] titleName ={"*账号","错误信息"};
        ef.addSheet(title);
        ef.addTitle(titleName, Colour.RED);

        int failureCount = 0;
        // With an empty sheet the loop never runs, so no progress event is published, yet export
        // below still writes a header-only error file.
        for(int i=0;i<xlsList.size();i++){
            // 每导入一条数据，就更新一次进度
            AccountXls errorXls = accountGroupService.importAccountGroupExcel(groupId, xlsList.get(i));
            if(errorXls!=null){
                Object[] content= new Object[titleName.length];
                content[0]=errorXls.getAccountName();
                content[1]=errorXls.getErrorMsg();
                ef.addContent(content);
                failureCount++;
            }
            // 更新导入处理进度
            int totalCount = xlsList.size();
            int currentCount = i + 1;
            // The percentage is truncated: row 1 of 3 gives 33, row 2 gives 66, and the last row
            // always gives 100.
            int progress = (int) ((double)currentCount / (double)totalCount * 100);
            // The error file path is sent only once at least one row has failed, and the file
            // itself is written only when export runs after the loop.
            applicationEventPublisher.publishEvent(new ImportLogProcessEvent(importId, ImportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount, failureCount == 0 ? "" : tmpFileName));
        }
        ef.export();
    }

    /**
     * Pauses the listener thread; an interrupt is printed, and the method returns early instead of
     * propagating it.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

}
