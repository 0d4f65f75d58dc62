/*
 * Builds account-label spreadsheet exports on a background executor when an export-log record is
 * created. The handler accepts two export types and turns the comma-separated titleNames parameter
 * into display headers through AccountExport. It then pages through AccountLabelRepository,
 * starting a sheet for every page fetched and publishing progress after each non-empty page. On
 * success it reports the workbook path. On any exception it writes a one-cell workbook holding the
 * exception message to the same path and reports failure with that path.
 */
package com.mirario.goa.account.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.dto.AccountExport;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.common.event.ExportLogCompleteEvent;
import com.mirario.goa.common.event.ExportLogCreatedEvent;
import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.system.service.ExportLogService;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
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
public class AccountLabelExportLogCreatedEventListener {
    private static final Logger log = LoggerFactory.getLogger(AccountLabelExportLogCreatedEventListener.class);
    
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    
    /**
     * Export types this listener accepts; any other type makes the handler return at once.
     */
    private static final String EXPORT_TYPE_ACCOUNT_LABEL_BY_QUERY = "accountLabelByQuery";
    private static final String EXPORT_TYPE_ACCOUNT_LABEL_BY_IDS = "accountLabelByIds";
    
    @Value("${tmp.dir:/tmp}")
    private String tmpDir;
    
    /**
     * Rows fetched per repository page; defaults to 5000.
     */
    @Value("${account.export.pageSize:5000}")
    private int accountExportPageSize;
    
    @Autowired
    private AccountLabelRepository accountLabelRepository;
    
    /**
     * Returns true for only the two export types above; the handler checks it first because every
     * ExportLogCreatedEvent reaches this listener.
     */
    public boolean supports(ExportLogCreatedEvent event) {
        String exportType = event.getExportType();
        
        if (EXPORT_TYPE_ACCOUNT_LABEL_BY_QUERY.equals(exportType)) {
            return true;
        }
        
        if (EXPORT_TYPE_ACCOUNT_LABEL_BY_IDS.equals(exportType)) {
            return true;
        }
        
        return false;
    }
    
    @Async("eventListenerExecutor")
    @EventListener
    public void handleExportAccount(ExportLogCreatedEvent event) {
        if (!supports(event)) {
            return;
        }
        
        String exportId = event.getExportId();
        String exportType = event.getExportType();
        String exportName = event.getExportName();
        Map<String, Object> exportParams = event.getExportParams();
        log.debug("AccountExportLogCreatedEventListener.handleExportLogCreatedEvent, {exportId: {}, exportType: {}, exportName: {}, exportParams: {}" 
                , exportId, exportType, exportName, JSONObject.toJSONString(exportParams));

        String title = exportName;
        // Computed before the try so that the success path and the error path both write to and
        // report the same file.
        String tmpFileName = tmpDir + "/" + fileNamePart(title) + "_" + DateUtils.formatDate(new Date(),"yyyyMMddHHmmss") + ".xls";
        ExcelFormat ef = null;
        
        try {
            // Parse titleNames, and convert to annoNames
            String titleNames = (String) exportParams.get("titleNames");
            // A missing or blank titleNames ends the export, and its message becomes the error
            // workbook's only cell.
            if (StringUtils.isBlank(titleNames)) {
                throw new Exception("未选择要导出的列");
            }
            String[] titleNameArr = titleNames.split(",");
            // split drops trailing empty strings, so a value made only of commas, such as ",",
            // gives an empty array and takes this branch.
            if (null == titleNameArr || titleNameArr.length <= 0) {
                throw new Exception("未选择要导出的列");
            }
            
            // Each selected field is mapped to its display header. An unknown field aborts the
            // whole export. titleNameArr keeps the raw names, which are used as keys into each
            // result row.
            String[] annoNameArr = new String[titleNameArr.length];
            for (int i = 0; i <titleNameArr.length; i ++ ) {
                String annoNameStr = ExportExcel.getAnnoName(AccountExport.class, titleNameArr[i]);
                if (StringUtils.isBlank(annoNameStr)) {
                    throw new Exception(titleNameArr[i] + "字段不存在");
                }
                annoNameArr[i] = annoNameStr;
            }
            
            File file = new File(tmpFileName);
            ef = new ExcelFormat(file);
            
            // Start export.
            sleep(500);
            int totalCount = -1;
            int currentCount = -1;
            int failureCount = -1;
            int progress = 1;
            applicationEventPublisher.publishEvent(
                    new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
            
            if (EXPORT_TYPE_ACCOUNT_LABEL_BY_QUERY.equals(exportType)) {
                exportAccountLabelByQueryByPage(0, accountExportPageSize, exportParams, ef, title, annoNameArr, titleNameArr, exportId);
            } else if (EXPORT_TYPE_ACCOUNT_LABEL_BY_IDS.equals(exportType)) {
                String ids = null;
                // A missing idStr leaves ids null, and that null is still put into the query map.
                if (exportParams.containsKey("idStr")) {
                    ids = (String)exportParams.get("idStr");
                }
                // The id list runs through the same paged query as the by-query type, passed under
                // the key ids.
                Map<String, Object> querys = new HashMap<String, Object>();
                querys.put("ids", ids);
                
                exportAccountLabelByQueryByPage(0, accountExportPageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
            }
            
            // Written once, after the last page has been added.
            ef.export();
            
            // Export successful.
            sleep(500);
            String resultFile = tmpFileName;
            applicationEventPublisher.publishEvent(
                    new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_SUCCESS, resultFile));
        } catch (Exception e) {
            e.printStackTrace();
            
            String errorMessage = e.getMessage();
            
            // The error sheet is built through the constructor that takes the title, not through
            // addSheet, and it goes to the same tmpFileName as the data export.
            File file = new File(tmpFileName);
            ef = new ExcelFormat(file, title);
            ef.addTitle(new String[]{"错误信息"}, Colour.RED);
            
            Object[] content = new Object[]{errorMessage};
            ef.addContent(content);
            
            ef.export();
            
            // Export failure.
            sleep(500);
            String resultFile = tmpFileName;
            applicationEventPublisher.publishEvent(
                    new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_FAILURE, resultFile));
        } finally {
        }
    }
    
    /**
     * Recursive pager. Each call fetches one page, adds a new sheet headed by the display names,
     * and writes each row's values in titleNameArr order. It then reports progress and calls
     * itself with the next index while hasNext is true, so the recursion depth grows with the page
     * count.
     */
    private void exportAccountLabelByQueryByPage(int pageIndex, int pageSize, Map<String, Object> querys, ExcelFormat ef, String title, String[] annoNameArr, String[] titleNameArr, String exportId) {
        PageModel<Map> pageModel = accountLabelRepository.exportAccountLabelPage(querys, pageIndex, pageSize);
        
        ef.addSheet(title);
        ef.addTitle(annoNameArr, Colour.GREEN);

        if (pageModel.hasContent()) {
            List<Map> list = pageModel.getItems();

            Object[] content = new Object[titleNameArr.length];
            for (Map<String, String> map : list) {
                for (int i=0; i<titleNameArr.length; i++) {
                    content[i] = map.get(titleNameArr[i]);
                }
                ef.addContent(content);
            }
            
            sleep(500);
            int totalCount = pageModel.getTotalCount();
            // Rows covered up to and including this page. For example, with page index 1, page
            // size 5000 and 200 items, the count is 1*5000+200 = 5200. If the total is 5200, the
            // progress is 100.
            int currentCount = (pageModel.getPageIndex() * pageModel.getPageSize()) + (list.size());
            int failureCount = 0;
            int progress = (int) (((double) currentCount / totalCount) * 100.0);
            applicationEventPublisher.publishEvent(
                    new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
        }
        
        if (pageModel.hasNext()) {
            pageIndex ++;
            exportAccountLabelByQueryByPage(pageIndex, pageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
        }
    }
    
    /**
     * Pauses between steps; an interrupt is printed and swallowed, and the export continues.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Replaces slashes with underscores so the export name adds no directory levels; null becomes
     * "null".
     */
    private static String fileNamePart(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }
}
