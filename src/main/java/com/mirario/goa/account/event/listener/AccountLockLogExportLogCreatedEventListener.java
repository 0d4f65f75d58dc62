/*
 * Builds an .xls export of account lock log records when an ExportLogCreatedEvent carries one of
 * two export types, running asynchronously on the eventListenerExecutor.
 * handleExportAccountLockLog validates the requested columns and publishes a starting progress
 * event. It then calls exportAccountLockLogByQueryByPage, which reads the repository one page at a
 * time, writes rows into one shared ExcelFormat, publishes progress and recurses while more pages
 * exist. Every run ends in an ExportLogCompleteEvent that names the file in tmpDir: the data
 * workbook on success, or a one-cell error workbook at the same path on failure.
 */
package com.mirario.goa.account.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.dto.AccountLockLogExport;
import com.mirario.goa.account.repo.AccountLockLogRepository;
import com.mirario.goa.common.enums.AuthnWay;
import com.mirario.goa.common.event.ExportLogCompleteEvent;
import com.mirario.goa.common.event.ExportLogCreatedEvent;
import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.system.service.ExportLogService;

import java.io.File;
import java.util.ArrayList;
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
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AccountLockLogExportLogCreatedEventListener {

	private final static Logger log = LoggerFactory.getLogger(AccountLockLogExportLogCreatedEventListener.class);

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * supports accepts only these two values; for every other exportType the handler returns at
     * once.
     */
    private final static String EXPORT_TYPE_ACCOUNT_LOCK_LOG_BY_QUERY = "accountLockLogByQuery"; //按查询结果导出
	private final static String EXPORT_TYPE_ACCOUNT_LOCK_LOG_BY_IDS = "accountLockLogByIds";  //按选中项导出

    /**
     * Calls equals on the constants, so a null exportType yields false rather than throwing.
     */
    public boolean supports(ExportLogCreatedEvent event) {
    	String exportType = event.getExportType();
    	if (EXPORT_TYPE_ACCOUNT_LOCK_LOG_BY_QUERY.equals(exportType)) {
    		return true;
    	}
		if (EXPORT_TYPE_ACCOUNT_LOCK_LOG_BY_IDS.equals(exportType)) {
			return true;
		}
        return false;  //default return false
    }

    @Value("${tmp.dir:/tmp}")
    private String tmpDir;
    
    /**
     * Rows fetched per repository page, and so per recursive call of
     * exportAccountLockLogByQueryByPage; 5000 unless configured.
     */
    @Value("${accountLockLog.export.pageSize:5000}")
    private int accountLockLogExportPageSize;
    
    @Autowired
    private AccountLockLogRepository accountLockLogRepository;

	/**
	 * 导出账号锁定日志
	 *
	 * @param event ExportLogCreatedEvent
	 *
	 */
    @Async("eventListenerExecutor")
    @org.springframework.context.event.EventListener
    public void handleExportAccountLockLog(ExportLogCreatedEvent event) {
    		
    	// Every ExportLogCreatedEvent reaches this method, so unsupported types must leave before
    	// any file is created.
    	if (!this.supports(event)) {
    		return;
    	}

    	String exportId = event.getExportId();
    	String exportType = event.getExportType();
    	String exportName = event.getExportName();
    	Map<String, Object> exportParams = event.getExportParams();

        log.debug("AccountLockLogExportLogCreatedEventListener.handleExportAccountLockLog, {exportId: {}, exportType: {}, exportName: {}, exportParams: {}", 
        		new Object[] {exportId, exportType, exportName, JSONObject.toJSONString(exportParams)});

        String title = exportName;
        
        // fileNamePart keeps only the last path segment of the title, so an export name like
        // reports/lock gives /tmp/lock_<yyyyMMddHHmmss>.xls with the default tmpDir.
        String tmpFileName = tmpDir + "/" + this.fileNamePart(title) + "_" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";
        
        ExcelFormat ef = null;
        try {
        	
        	// titleNames is a comma-separated list of AccountLockLogExport field names. A blank
        	// value, or any name for which ExportExcel.getAnnoName returns blank, throws and goes
        	// to the failure path before any page is read.
        	String titleNames = (String)exportParams.get("titleNames");
        	if (StringUtils.isBlank(titleNames)) {
        		throw new Exception("未选择要导出的列");
        	}
        	String[] titleNameArr = titleNames.split(",");
        	if (titleNameArr == null || titleNameArr.length <= 0) {
        		throw new Exception("未选择要导出的列");
        	}
        	// annoNameArr holds the header text in the same order as titleNameArr, which later
        	// picks the row values, so header i and column i match.
        	String[] annoNameArr = new String[titleNameArr.length];
        	for (int i = 0; i < titleNameArr.length; i++) {
        		String annoNameStr = ExportExcel.getAnnoName(AccountLockLogExport.class, titleNameArr[i]);
        		if (StringUtils.isBlank(annoNameStr)) {
        			throw new Exception(titleNameArr[i] + "字段不存在");
        		}
        		annoNameArr[i] = annoNameStr;
        	}
            
        	File file = new File(tmpFileName);
        	ef = new ExcelFormat(file);
        	
        	this.sleep(500);

        	// No counts are known before the first page is read, so they are sent as -1 with
        	// progress 1.
        	int totalCount = -1, currentCount = -1, failureCount = -1;
        	int progress = 1;
        	applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
        	
        	if (EXPORT_TYPE_ACCOUNT_LOCK_LOG_BY_QUERY.equals(exportType)) {
        		this.exportAccountLockLogByQueryByPage(0, accountLockLogExportPageSize, exportParams, ef, title, annoNameArr, titleNameArr, exportId);    			
        	} else if (EXPORT_TYPE_ACCOUNT_LOCK_LOG_BY_IDS.equals(exportType)) {
        		// Selected-item export reuses the paged query with a fresh map that holds only the
        		// id key, so the keyword, time, locked and other filters in exportParams are not
        		// applied.
        		String idStr = null;
        		if (exportParams.containsKey("idStr")) {
        			idStr = (String)exportParams.get("idStr");
        		}
        		Map<String, Object> querys = new HashMap<>();
        		querys.put("id", idStr);
        		this.exportAccountLockLogByQueryByPage(0, accountLockLogExportPageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);    			
        	}
            
    		ef.export();

    		this.sleep(500);
    		
    		String resultFile = tmpFileName;
    		
            applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_SUCCESS, resultFile));
        	
        } catch (Exception e) {
            // Any exception from validation, the repository or the workbook ends here. Its message
            // becomes the single content cell of a replacement workbook at the same path, and the
            // export is completed with STATUS_FAILURE.
            e.printStackTrace();
            String errorMessage = e.getMessage();
            
            File file = new File(tmpFileName);
        	ef = new ExcelFormat(file, title);

        	String[] errorTitleArr = { "错误信息" };
        	ef.addTitle(errorTitleArr, Colour.RED);

        	Object[] content = new Object[] {errorMessage};
    		ef.addContent(content);
    		
    		ef.export();

    		this.sleep(500);
    		
    		String resultFile = tmpFileName;
    		
            applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_FAILURE, resultFile));
        }

    }

	/**
	 * Fetches one page, adds a sheet with the green header row and that page's rows, and publishes
	 * progress. It then calls itself with pageIndex + 1 while page.hasNext() is true, so recursion
	 * depth equals the number of pages.
	 */
	private void exportAccountLockLogByQueryByPage(int pageIndex, int pageSize, Map<String, Object> querys, ExcelFormat ef, String title, String[] annoNameArr, String[] titleNameArr, String exportId) {
		PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);
		
		String keyword = MapBeanUtils.getString(querys, "keyword");
		String startTime = MapBeanUtils.getString(querys, "startTime");
		String endTime = MapBeanUtils.getString(querys, "endTime");
		Boolean locked = MapBeanUtils.getBoolean(querys, "locked");
		String lockReason = MapBeanUtils.getString(querys, "lockReason");
		String lockAccountType = MapBeanUtils.getString(querys, "lockAccountType");
		String[] id = MapBeanUtils.getStringValues(querys, "id");
		
		// Empty strings become null, and locked maps null to -1, true to 1 and false to 0. id is
		// passed both as its length and as a list, or as null twice when absent.
		Page<Map> page = accountLockLogRepository.exportAccountLockLogPage(
					StringUtils.isNotEmpty(keyword)?keyword:null
					, StringUtils.isNotEmpty(startTime)?startTime:null
					, StringUtils.isNotEmpty(endTime)?endTime:null
					, locked==null?-1:(locked?1:0)
					, StringUtils.isNotEmpty(lockReason)?lockReason:null
					, StringUtils.isNotEmpty(lockAccountType)?lockAccountType:null
        			, id==null?null:id.length
        			, id==null?null:Lists.newArrayList(id)
        			, pageRequest
        		);

		// Runs on every page, including an empty first page, so an export with no matching rows
		// still has a titled sheet with its header.
		ef.addSheet(title);
		ef.addTitle(annoNameArr, Colour.GREEN);
		if (page.hasContent()) {
			List<Map> list = page.getContent();
			list = this.logExportInfo(list);
			
			Object[] content = new Object[titleNameArr.length];
			for (Map<String, String> map : list) {
				for (int i = 0; i < titleNameArr.length; i++) {
					content[i] = map.get(titleNameArr[i]);
				}
				ef.addContent(content);
			}

        	this.sleep(500);
        	
        	// Progress divides this page's row count by the total: with 12000 matches and 5000 per
        	// page, the first page reports 5000 / 12000 * 100 = 41 after truncation.
        	long totalCount = page.getTotalElements();
        	int currentCount = page.getNumberOfElements();
        	int failureCount = 0;
        	int progress = (int)(((double)currentCount / (double)totalCount) * 100);
        	applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, (int)totalCount, currentCount, failureCount));
		}

		if (page.hasNext()) {
			pageIndex++;

			this.exportAccountLockLogByQueryByPage(pageIndex, pageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
		}
	}

	/**
	 * Copies each row into a new map, so the repository's maps stay unchanged. In the copy,
	 * lockAccountType becomes AuthnWay.getValue of its code and locked becomes a lock or unlock
	 * label.
	 */
	private List<Map> logExportInfo(List<Map> items) {
		List<Map> newItems = new ArrayList<>();
		for (Map item : items) {
			Map<String, String> result = new HashMap<>();
			result.putAll(item);

			String lockAccountType = (String)result.get("lockAccountType");
			result.put("lockAccountType", StringUtils.isEmpty(lockAccountType) ? null : AuthnWay.getValue(lockAccountType));
			
			Boolean locked = MapBeanUtils.getBoolean(item, "locked");
			if (locked) {
				result.put("locked", "已锁定");
			} else {
				result.put("locked", "已解锁");
			}
			
			newItems.add(result);
		}
		return newItems;
	}
	
	/**
	 * Pauses between export steps; an interruption only prints its stack trace and ends the pause
	 * early.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the final path segment via File.getName, which keeps the workbook directly inside
	 * tmpDir; a null name stays null and is concatenated as the text null.
	 */
	private String fileNamePart(String name) {
		return name == null ? null : new File(name).getName();
	}
	
}
