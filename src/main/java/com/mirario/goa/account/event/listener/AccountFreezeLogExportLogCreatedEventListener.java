/*
 * Builds an .xls export of account freeze log records in the background when an
 * ExportLogCreatedEvent of one of two export types arrives. The handler checks the requested
 * columns against AccountFreezeLogExport, opens an ExcelFormat under the temp directory and
 * publishes a start event. It then fetches rows page by page through the repository, writing each
 * page to the workbook and publishing progress after every non-empty page. On success it publishes
 * a completion event with the file path; on any exception it rewrites the same path as a one-cell
 * workbook holding the error message and publishes a failure completion event.
 */
package com.mirario.goa.account.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.dto.AccountFreezeLogExport;
import com.mirario.goa.account.repo.AccountFreezeLogRepository;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.enums.FreezeType;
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
import org.springframework.context.event.EventListener;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AccountFreezeLogExportLogCreatedEventListener {
	private static final Logger log = LoggerFactory.getLogger(AccountFreezeLogExportLogCreatedEventListener.class);

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	/**
	 * The export type selects where filters come from: the query type passes exportParams straight
	 * to the pager, while the ids type builds a map holding only the ids taken from idStr.
	 */
	private static final String EXPORT_TYPE_ACCOUNT_FREEZE_LOG_BY_QUERY = "accountFreezeLogByQuery";
	private static final String EXPORT_TYPE_ACCOUNT_FREEZE_LOG_BY_IDS = "accountFreezeLogByIds";

	/**
	 * Output paths are tmpDir + "/" + title + "_" + seconds timestamp + ".xls", so two exports
	 * with the same title started in the same second resolve to the same file.
	 */
	@Value("${tmp.dir:/tmp}")
	private String tmpDir;
	
	/**
	 * Rows fetched per repository query; each fetched page also produces one progress event.
	 */
	@Value("${accountFreezeLog.export.pageSize:5000}")
	private int accountFreezeLogExportPageSize;
	
	@Autowired
	private AccountFreezeLogRepository accountFreezeLogRepository;
	
	/**
	 * The listener receives every ExportLogCreatedEvent, so this check is what keeps it from
	 * acting on other export types.
	 */
	public boolean supports(ExportLogCreatedEvent event) {
		String exportType = event.getExportType();
		// 根据queryString导出
	    if(EXPORT_TYPE_ACCOUNT_FREEZE_LOG_BY_QUERY.equals(exportType)) {
			return true;
		}
	    
		if(EXPORT_TYPE_ACCOUNT_FREEZE_LOG_BY_IDS.equals(exportType)) {
			return true;
		}

		return false;
	}

	/**
	 * Runs on the executor named eventListenerExecutor, so the thread that published the event
	 * does not wait for the export.
	 */
	@Async("eventListenerExecutor")
    @EventListener
	public void handleExportAccountFreezeLog(ExportLogCreatedEvent event) {
		if(!supports(event)){
			return;
		}
		
		String exportId = event.getExportId();
		String exportType = event.getExportType();
		String exportName = event.getExportName();
		Map<String, Object> exportParams = event.getExportParams();
		
		log.debug("AccountFreezeLogExportLogCreatedEventListener.handleExportaccountFreezeLog, {exportId: {}, exportType: {}, exportName: {}, exportParams: {}", exportId, exportType, exportName,
				JSONObject.toJSONString(exportParams));
		
		String title = exportName;
		// For exportName "freeze/log" this gives "/tmp/freeze_log_" followed by yyyyMMddHHmmss and
		// ".xls", with the default tmpDir; a null exportName becomes the text "null".
		String tmpFileName = tmpDir + "/" + toFileNamePart(title) + "_" +  DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";
		ExcelFormat ef = null;
		try {
			// titleNames is a comma-separated list of field keys, e.g. "freezeType,accountState";
			// each key supplies a column header through AccountFreezeLogExport and is also the key
			// read from every row map.
			String titleNames = (String)exportParams.get("titleNames");
			if(StringUtils.isBlank(titleNames)){
				throw new Exception("未选择要导出的列");
			}
			String titleNameArr[] = titleNames.split(",");
			// A value such as ",," passes the blank check, but split drops trailing empty strings
			// and returns an empty array, which this check rejects.
			if(titleNameArr==null || titleNameArr.length<=0){
				throw new Exception("未选择要导出的列");
			}
			String annoNameArr[] = new String[titleNameArr.length];
			for (int i=0;i<titleNameArr.length; i++) {
				// An unknown key throws with that key in the message, so the user gets the failure
				// workbook naming the bad column.
				String annoNameStr = ExportExcel.getAnnoName(AccountFreezeLogExport.class,  titleNameArr[i]);
				if(StringUtils.isBlank(annoNameStr)){
					throw new Exception(titleNameArr[i]+ "字段不存在");
				}
				annoNameArr[i] = annoNameStr;
			}
			
			File file = new File(tmpFileName);
			ef = new ExcelFormat(file);
			sleep(500);

    		// 准备数据
    		// Status "1" with -1 counts and progress 1 signals that the export has started before
    		// any totals are known.
    		int totalCount = -1;
    		int currentCount = -1;
    		int failureCount = -1;
    		int progress = 1;
    		applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING,
    				progress, totalCount, currentCount, failureCount));
    		
    		// 执行导出
			if(EXPORT_TYPE_ACCOUNT_FREEZE_LOG_BY_QUERY.equals(exportType)) {
				// Paging always starts at index 0; the pager calls itself for each following page.
				exportAccountFreezeLogByQueryByPage(0, accountFreezeLogExportPageSize, exportParams, ef, title, annoNameArr, titleNameArr, exportId);
			}else if(EXPORT_TYPE_ACCOUNT_FREEZE_LOG_BY_IDS.equals(exportType)) {
				String idStr = null;
				// The ids are stored under "id", which the pager reads as a string array; every
				// other filter is absent from this map, so only the ids restrict the query.
				if(exportParams.containsKey("idStr")){
					idStr = (String)exportParams.get("idStr");
				}
				Map<String,Object> querys = new HashMap<String,Object>();
				querys.put("id", idStr);
				exportAccountFreezeLogByQueryByPage(0, accountFreezeLogExportPageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
			}
			
			// 生成文件
			ef.export();
							        
		    sleep(500);
	        
	    	// 准备数据
	    	String resultFile = tmpFileName;
	        // The completion event carries the local path of the workbook as the result file.
	        applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_SUCCESS, resultFile));			
		} catch (Exception e) {
			// The failure branch opens a new workbook on the same path with a single red "错误信息"
			// column holding the exception message, so the result file shows why the export
			// failed.
			e.printStackTrace();
			String errorMessage = e.getMessage();
			File file = new File(tmpFileName);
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
	 * Handles one page, then recurses for the next, so the recursion depth equals the number of
	 * pages.
	 */
	private void exportAccountFreezeLogByQueryByPage(int pageIndex,int pageSize,Map<String, Object> querys,
			ExcelFormat ef, String title, String[] annoNameArr, String[] titleNameArr,String exportId) {
		
		PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);
		
		String keyword = MapBeanUtils.getString(querys, "keyword");
		String startTime = MapBeanUtils.getString(querys, "startTime");
		String endTime = MapBeanUtils.getString(querys, "endTime");
		String[] identityTypeCode = MapBeanUtils.getStringValues(querys, "identityTypeCode");
		String[] organizationCode = MapBeanUtils.getStringValues(querys, "organizationCode");
		String freezeType = MapBeanUtils.getString(querys, "freezeType");
		String accountState = MapBeanUtils.getString(querys, "accountState");
		Boolean freezed = MapBeanUtils.getBoolean(querys, "freezed");
		String[] id = MapBeanUtils.getStringValues(querys, "id");
		
		// Empty strings become null; each array filter is passed as its length plus a list, both
		// null when absent; freezed maps to -1 when absent, 1 for true and 0 for false.
		Page<Map> page = accountFreezeLogRepository.exportAccountFreezeLogPage(
				StringUtils.isNotEmpty(keyword) ? keyword : null,
				StringUtils.isNotEmpty(startTime) ? startTime : null,
				StringUtils.isNotEmpty(endTime) ? endTime : null,
				identityTypeCode == null ? null : identityTypeCode.length,
				identityTypeCode == null ? null : Lists.newArrayList(identityTypeCode),
				organizationCode == null ? null : organizationCode.length,
				organizationCode == null ? null : Lists.newArrayList(organizationCode),
				StringUtils.isNotEmpty(freezeType) ? freezeType : null,
				StringUtils.isNotEmpty(accountState) ? accountState : null,
				freezed == null ? -1 : (freezed ? 1 : 0),
				id == null ? null : id.length,
				id == null ? null : Lists.newArrayList(id),
				pageRequest
		);

		// Runs on every call, so addSheet and a green header row are issued once per page, empty
		// pages included.
		ef.addSheet(title);
		ef.addTitle(annoNameArr,Colour.GREEN);
		
		if(page.hasContent()) {
			
			List<Map> list = logExportInfo(page.getContent());
			
			// One array is refilled for each row before addContent; a key missing from a row
			// leaves a null cell.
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
	    	long totalCount = page.getTotalElements();
	    	// Example: the second page (index 1) of size 5000 holding 1200 rows gives 1*5000+1200
	    	// = 6200; with 6200 total, progress is 100.
	    	int currentCount = page.getNumber() * page.getSize() + page.getNumberOfElements();
	    	int failureCount = 0;
	    	int progress = (int) (((double) currentCount / (double) totalCount) * 100);
	        applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, (int)totalCount, currentCount, failureCount));
		}
		
		// The next page is fetched with the same filters and the next index.
		if(page.hasNext()){
			pageIndex++;
			exportAccountFreezeLogByQueryByPage(pageIndex, pageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
		}
	}

	/**
	 * Copies each row into a new map and swaps the freezeType and accountState codes for their
	 * FreezeType and AccountState values, with empty codes becoming null. An accountState lookup
	 * that throws is written as "删除". A FreezeType lookup that throws is not caught, so it
	 * propagates to the handler's catch and produces the failure workbook.
	 */
	private List<Map> logExportInfo(List<Map> items) {
		List<Map> newItems = new ArrayList<Map>();
        for (Map item : items) {
            Map<String, String> result = new HashMap<String, String>();
            result.putAll(item);
            // 处理类别
            String freezeType = result.get("freezeType");
            result.put("freezeType", StringUtils.isEmpty(freezeType) ? null : FreezeType.getValue(freezeType));
            // 转换状态
            String accountState = result.get("accountState");
            try{
            	result.put("accountState", StringUtils.isEmpty(accountState) ? null : AccountState.getValue(accountState));
            }catch(Exception e){
            	result.put("accountState", "删除");
            }
            
            newItems.add(result);
        }
		return newItems;
	}

	/**
	 * An interruption prints its stack trace and the export carries on.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces both slash kinds so the title stays a single path segment; null passes through as
	 * null.
	 */
	private static String toFileNamePart(String name) {
		return name == null ? null : name.replace('/', '_').replace('\\', '_');
	}
}
