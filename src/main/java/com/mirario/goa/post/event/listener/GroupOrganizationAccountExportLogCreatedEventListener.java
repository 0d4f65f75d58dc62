/*
 * Runs a spreadsheet export in the background when an export-log-created event of type
 * postOrganizationAccountByQuery arrives. The handler checks the requested columns against the
 * export DTO's annotations. It then pages through the repository recursively, writes each page to
 * an .xls file in the configured temp directory, and publishes a progress event after each page.
 * On success it publishes a completion event with the success status and the file path. On any
 * exception inside the try it rewrites that file with one error row and publishes a failure
 * completion pointing at the same path.
 */
package com.mirario.goa.post.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.ExportLogCompleteEvent;
import com.mirario.goa.common.event.ExportLogCreatedEvent;
import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.post.dto.GroupOrganizationAccountExport;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.system.service.ExportLogService;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jxl.format.Colour;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class GroupOrganizationAccountExportLogCreatedEventListener {
    private static final Logger log = LoggerFactory.getLogger(GroupOrganizationAccountExportLogCreatedEventListener.class);

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Only events with exactly this export type are handled; the handler returns at once for all
     * others.
     */
    private static final String EXPORT_TYPE_POST_ORGANIZATION_ACCOUNT_BYQUERY = "postOrganizationAccountByQuery";

    /**
     * Root for generated files; checkInTmpDir rejects any computed file path that resolves outside
     * it.
     */
    @Value("${tmp.dir:/tmp}")
    private String tmpDir;

    /**
     * Rows fetched per repository page, defaulting to 5000; each non-empty page triggers one
     * progress event.
     */
    @Value("${account.export.pageSize:5000}")
    private int accountExportPageSize;

    @Autowired
    private GroupOrganizationAccountRepository groupOrganizationAccountRepository;

    /**
     * Uses exact, case-sensitive equality called on the constant, so a null export type returns
     * false instead of throwing.
     */
    public boolean supports(ExportLogCreatedEvent event) {
        String exportType = event.getExportType();
        if (EXPORT_TYPE_POST_ORGANIZATION_ACCOUNT_BYQUERY.equals(exportType)) {
            return true;
        }

        return false;
    }

    /**
     * Runs on the eventListenerExecutor pool rather than on the publishing thread, so the sleeps
     * below delay only this worker.
     */
    @Async("eventListenerExecutor")
    @EventListener
    public void handleExportGroupOrganizationAccount(ExportLogCreatedEvent event) {
        if (!supports(event)) {
            return;
        }

        String exportId = event.getExportId();
        String exportType = event.getExportType();
        String exportName = event.getExportName();
        Map<String, Object> exportParams = event.getExportParams();
        log.debug("AccountOrganizationAccountExportLogCreatedEventListener.handleExportGroupOrganizationAccount, {exportId: {}, exportType: {}, exportName: {}, exportParams: {}", exportId, exportType, exportName, JSONObject.toJSONString(exportParams));

        String title = exportName;

        // The export name goes straight into the file name. checkInTmpDir runs before the try
        // block, so a rejected path throws out of the handler and publishes neither progress nor
        // completion.
        String tmpFileName = tmpDir +"/"+ title + "_"+ DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";
        checkInTmpDir(tmpFileName);

        ExcelFormat ef = null;

        try {
            // titleNames is a comma-separated list of DTO field names that fixes both the column
            // order and the row keys; "x,y" gives two columns in that order.
            String titleNames = (String) exportParams.get("titleNames");
            if (StringUtils.isBlank(titleNames)) {
                throw new Exception("未选择要导出的列");
            }
            String[] titleNameArr = titleNames.split(",");
            if (null == titleNameArr || titleNameArr.length <= 0) {
                throw new Exception("未选择要导出的列");
            }

            // Each field name is mapped to its annotation title, which becomes the header text.
            // One unknown name aborts the whole export into the failure file before any sheet is
            // written.
            String[] annoNameArr = new String[titleNameArr.length];
            for (int i = 0; i < titleNameArr.length; i++) {
                String annoNameStr = ExportExcel.getAnnoName(GroupOrganizationAccountExport.class, titleNameArr[i]);
                if(StringUtils.isBlank(annoNameStr)) {
                    throw new Exception(titleNameArr[i] + "字段不存在");
                }
                annoNameArr[i] = annoNameStr;
            }


            File file = new File(tmpFileName);
            ef = new ExcelFormat(file);
            // Pauses before the first progress event; progress 1 with counts of -1 signals that
            // totals are not known yet.
            sleep(500);
            int totalCount = -1;
            int currentCount = -1;
            int failureCount = -1;
            int progress = 1;
            applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));

            // Recursion starts at page 0 and goes one call deeper per page, so every row is added
            // to ef before the single export below.
            if (EXPORT_TYPE_POST_ORGANIZATION_ACCOUNT_BYQUERY.equals(exportType)) {
                // 从getpage 0 开始
                exportGroupOrganizationAccountPage(0, accountExportPageSize, exportParams, ef, title, annoNameArr, titleNameArr, exportId);
            }

            // The workbook is written to disk only after all pages have been added.
            ef.export();

            sleep(500);

            String resultFile =  tmpFileName;
            applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_SUCCESS, resultFile));
        } catch (Exception e) {
            e.printStackTrace();

            String errorMessage = e.getMessage();

            // Replaces any partial output with a new workbook on the same path. It holds one red
            // header column and the exception message as its single row, so the failure event
            // still points at a readable file.
            File file = new File(tmpFileName);
            ef = new ExcelFormat(file, title);
            ef.addTitle(new String[]{"错误信息"}, Colour.RED);

            Object[] content = {errorMessage};
            ef.addContent(content);

            ef.export();

            sleep(500);

            String resultFile =  tmpFileName;
            applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_FAILURE, resultFile));
        } finally {

        }
    }

    /**
     * Fetches one page, adds a new sheet named title with green annotation headers, and writes
     * each row's values in titleNameArr order. It then publishes progress and recurses while
     * hasNext is true. Every page gets its own sheet, including an empty one.
     */
    private void exportGroupOrganizationAccountPage(int pageIndex, int pageSize, Map<String, Object> querys,
                                                    ExcelFormat ef, String title,
                                                    String[] annoNameArr, String[] titleNameArr,
                                                    String exportId) {
        PageModel<Map> pageModel = groupOrganizationAccountRepository.exportGroupOrganizationAccountPage(querys, pageIndex, pageSize);

        ef.addSheet(title);

        // 用注解里的标题输出
        ef.addTitle(annoNameArr, Colour.GREEN);

        if (pageModel.hasContent()) {
            List<Map> list = pageModel.getItems();

            // The same array is refilled for each row rather than allocated per row.
            Object[] content = new Object[titleNameArr.length];
            for (Map<String, String> map : list) {
                for (int i = 0; i < titleNameArr.length; i++) {
                    // 以bean的类成员变量名来获取内容
                    content[i] = map.get(titleNameArr[i]);
                }
                ef.addContent(content);
            }


            sleep(500);
            int totalCount = pageModel.getTotalCount();
            // Counts rows written so far from the zero-based page index. With pageSize 5000, page
            // 2 holding 1200 rows gives 2*5000+1200 = 11200; against a total of 11200, progress is
            // 100.
            int currentCount = pageModel.getPageIndex() * pageModel.getPageSize() + list.size();
            int failureCount = 0;
            int progress = (int) (((double) currentCount / (double) totalCount) * 100);
            applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
        }

        if (pageModel.hasNext()) {
            pageIndex++;

            exportGroupOrganizationAccountPage(pageIndex, pageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
        }
    }

    /**
     * Canonicalizing both paths resolves .. and symbolic links before the prefix test, so
     * "/tmp/../etc/x" fails and "/tmp/a.xls" passes. Path.startsWith compares whole name elements,
     * so "/tmpx/a.xls" does not match a base of "/tmp".
     */
    private void checkInTmpDir(String fileName) {
        try {
            Path base = new File(tmpDir + "/").getCanonicalFile().toPath();
            Path target = new File(fileName).getCanonicalFile().toPath();
            if (!target.startsWith(base)) {
                throw new IllegalArgumentException("文件路径不在临时目录内: " + fileName);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Interruption is printed and swallowed, and the sleep returns early.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
