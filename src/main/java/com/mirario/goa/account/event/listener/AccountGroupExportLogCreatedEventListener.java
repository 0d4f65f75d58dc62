/*
 * Builds an .xls export of account groups in the background when an ExportLogCreatedEvent of one
 * of two export types arrives. It follows the same sequence as the freeze log export: validate the
 * columns against AccountGroupExport, publish a start event, then write pages and publish progress
 * after each. It finishes with a success or failure completion event. Unlike the freeze log
 * export, the repository receives the query map with the page index and size and returns a
 * PageModel. Rows are written as returned, without code translation.
 */
package com.mirario.goa.account.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.dto.AccountGroupExport;
import com.mirario.goa.account.repo.AccountGroupRepository;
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
public class AccountGroupExportLogCreatedEventListener {
	private static final Logger log = LoggerFactory.getLogger(AccountGroupExportLogCreatedEventListener.class);

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	/**
	 * The query type passes exportParams to the repository unchanged; the ids type sends a map
	 * holding only "ids".
	 */
	private static final String EXPORT_TYPE_ACCOUNT_GROUP_BY_QUERY = "accountGroupByQuery";
	private static final String EXPORT_TYPE_ACCOUNT_GROUP_BY_IDS = "accountGroupByIds";

	@Value("${tmp.dir:/tmp}")
	private String tmpDir;
	
	/**
	 * Rows per repository call, default 1000; each non-empty page publishes one progress event.
	 */
	@Value("${post.account-group.export.excel.pageSize:1000}")
	private int accountGroupExcelPageSize;
	
	@Autowired
	private AccountGroupRepository accountGroupRepository;
	
	/**
	 * Accepts only the two account group export types, because the listener receives every
	 * ExportLogCreatedEvent.
	 */
	public boolean supports(ExportLogCreatedEvent event) {
		String exportType = event.getExportType();
		// 根据queryString导出
	    if(EXPORT_TYPE_ACCOUNT_GROUP_BY_QUERY.equals(exportType)) {
			return true;
		}
	    
		if(EXPORT_TYPE_ACCOUNT_GROUP_BY_IDS.equals(exportType)) {
			return true;
		}

		return false;
	}

	/**
	 * Executes on eventListenerExecutor, so publishing the event does not block on the export.
	 */
	@Async("eventListenerExecutor")
    @EventListener
	public void handleExportAccountGroup(ExportLogCreatedEvent event) {
		if(!supports(event)){
			return;
		}
		
		String exportId = event.getExportId();
		String exportType = event.getExportType();
		String exportName = event.getExportName();
		Map<String, Object> exportParams = event.getExportParams();
		
		log.debug("AccountGroupExportLogCreatedEventListener.handleExportAccountGroup, {exportId: {}, exportType: {}, exportName: {}, exportParams: {}", exportId, exportType, exportName,
				JSONObject.toJSONString(exportParams));
		
		String title = exportName;
		// Slashes in the title become underscores, e.g. "group/all" gives "/tmp/group_all_" plus a
		// yyyyMMddHHmmss timestamp and ".xls" with the default tmpDir.
		String tmpFileName = tmpDir + "/" + toFileNamePart(title) + "_" +  DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";
		ExcelFormat ef = null;
		try {
			String titleNames = (String)exportParams.get("titleNames");
			if(StringUtils.isBlank(titleNames)){
				throw new Exception("未选择要导出的列");
			}
			String titleNameArr[] = titleNames.split(",");
			// A titleNames value made only of commas splits to an empty array and is rejected
			// here.
			if(titleNameArr==null || titleNameArr.length<=0){
				throw new Exception("未选择要导出的列");
			}
			String annoNameArr[] = new String[titleNameArr.length];
			for (int i=0;i<titleNameArr.length; i++) {
				// Each key must map to a header in AccountGroupExport; the same key is later read
				// from every row map.
				String annoNameStr = ExportExcel.getAnnoName(AccountGroupExport.class,  titleNameArr[i]);
				if(StringUtils.isBlank(annoNameStr)){
					throw new Exception(titleNameArr[i]+ "字段不存在");
				}
				annoNameArr[i] = annoNameStr;
			}
			
			File file = new File(tmpFileName);
			ef = new ExcelFormat(file);
			sleep(500);

    		// 准备数据
    		int totalCount = -1;
    		int currentCount = -1;
    		int failureCount = -1;
    		int progress = 1;
    		applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING,
    				progress, totalCount, currentCount, failureCount));
    		
    		// 执行导出
			if(EXPORT_TYPE_ACCOUNT_GROUP_BY_QUERY.equals(exportType)) {
				exportAccountGroupByQueryByPage(0, accountGroupExcelPageSize, exportParams, ef, title, annoNameArr, titleNameArr, exportId);
			}else if(EXPORT_TYPE_ACCOUNT_GROUP_BY_IDS.equals(exportType)) {
				String ids = null;
				// Unlike the freeze log export, the ids go under "ids", and the whole map is
				// handed to the repository as is.
				if(exportParams.containsKey("idStr")){
					ids =(String)exportParams.get("idStr");
				}
				Map<String, Object> querys = new HashMap<String, Object>();
				querys.put("ids", ids);
				exportAccountGroupByQueryByPage(0, accountGroupExcelPageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
			}
			
			// 生成文件
			ef.export();
			
		    sleep(500);
	        
	    	// 准备数据
	    	String resultFile = tmpFileName;
	        applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_SUCCESS, resultFile));			
		} catch (Exception e) {
			e.printStackTrace();
			String errorMessage = e.getMessage();
			File file = new File(tmpFileName);
			// The error workbook replaces any partial output at the same path and holds the
			// exception message under a red header.
			ef = new ExcelFormat(file,title);
			ef.addTitle(new String[]{"错误信息"}, Colour.RED);
			Object obj[] = new Object[1];
			obj[0] = errorMessage;
			ef.addContent(obj);
			ef.export();
			sleep(500);
			
	    	// 准备数据
	    	String resultFile = tmpFileName;
	        applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_FAILURE, resultFile));
		}
		
		return;
	}

	/**
	 * Fetches and writes one page, then recurses while more pages remain.
	 */
	private void exportAccountGroupByQueryByPage(int pageIndex,int pageSize,Map<String, Object> querys,
			ExcelFormat ef, String title, String[] annoNameArr, String[] titleNameArr,String exportId) {
		
		PageModel<Map> pageModel = accountGroupRepository.exportAccountGroupPage(querys,pageIndex, pageSize);

		// Issued on every page, so each call adds a sheet and a green header row.
		ef.addSheet(title);
		ef.addTitle(annoNameArr,Colour.GREEN);
		
		if(pageModel.hasContent()) {
			
			List<Map> list = pageModel.getItems();
			
			// Reused for every row; keys missing from a row give null cells.
			Object[] content = new Object[titleNameArr.length];
			for (Map<String, String> map : list) {
				for (int i=0;i<titleNameArr.length; i++) {
					String key = titleNameArr[i];
					Object obj = map.get(key);
					content[i] = obj;
				}
				ef.addContent(content);
			}

	        sleep(500);

	    	// 准备数据
	    	int totalCount = pageModel.getTotalCount();
	    	// Example: page index 2 with size 1000 and 350 rows gives 2*1000+350 = 2350; with 2350
	    	// total, progress is 100.
	    	int currentCount = pageModel.getPageIndex()  * pageModel.getPageSize() + list.size();
	    	int failureCount = 0;
	    	int progress = (int) (((double) currentCount / (double) totalCount) * 100);
	        applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
		}
		
		// Recursion stops when hasNext reports no further page.
		if(pageModel.hasNext()){
			pageIndex++;
			exportAccountGroupByQueryByPage(pageIndex, pageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
		}
	}

	/**
	 * Interruption is printed and the pause ends early, with the export continuing.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps the title one path segment by replacing '/' and '\'; null stays null.
	 */
	private static String toFileNamePart(String name) {
		return name == null ? null : name.replace('/', '_').replace('\\', '_');
	}
}
