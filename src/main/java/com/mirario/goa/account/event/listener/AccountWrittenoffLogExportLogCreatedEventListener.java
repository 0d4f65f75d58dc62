/*
 * Exports account write-off logs to an .xls file for two export types, "by query" and "by ids",
 * running asynchronously on the eventListenerExecutor. The requested columns are first checked
 * against the header annotations of AccountWrittenoffLogExport. Rows are then fetched page by page
 * through one recursive method, which writes them to a workbook in tmpDir and publishes progress
 * events. The "by ids" type reuses that same method with a query map that holds only "id". On any
 * exception, a workbook holding only the error message is written to the same path. The
 * ExportLogCompleteEvent carries success or failure status plus that path in both cases.
 */
package com.mirario.goa.account.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.dto.AccountWrittenoffLogExport;
import com.mirario.goa.account.repo.AccountWrittenoffLogRepository;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.enums.WrittenoffType;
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
public class AccountWrittenoffLogExportLogCreatedEventListener {
	
	private static final Logger log = LoggerFactory.getLogger(AccountWrittenoffLogExportLogCreatedEventListener.class);

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	private static final String EXPORT_TYPE_ACCOUNT_WRITTENOFF_LOG_BY_QUERY = "accountWrittenoffLogByQuery";// 导出查询后所有数据
	private static final String EXPORT_TYPE_ACCOUNT_WRITTENOFF_LOG_BY_IDS = "accountWrittenoffLogByIds";// 导出选中数据
	
	// 临时文件目录
	@Value("${tmp.dir:/tmp}")
	private String tmpDir;
	
	/**
	 * The number of rows fetched per repository page, which is also the number of rows written per
	 * sheet; it defaults to 5000.
	 */
	@Value("${accountWrittenoffLog.export.pageSize:5000}")
	private int accountWrittenoffLogExportPageSize;
	
	@Autowired
	private AccountWrittenoffLogRepository accountWrittenoffLogRepository;
	
	/**
	 * 校验导出类型
	 * @param event
	 * @return
	 */
	public boolean supports(ExportLogCreatedEvent event){
		// The two export types share one handler, and a null export type gives false.
		String exportType = event.getExportType();
		if(EXPORT_TYPE_ACCOUNT_WRITTENOFF_LOG_BY_QUERY.equals(exportType)){
			return true;
		}
		if(EXPORT_TYPE_ACCOUNT_WRITTENOFF_LOG_BY_IDS.equals(exportType)){
			return true;
		}
		return false;
	}
	
	/**
	 * 处理导出账号注销日志事件
	 * @param event
	 */
	@Async("eventListenerExecutor")
	@EventListener
	public void handleExportAccountWrittenoffLog(ExportLogCreatedEvent event){
		
		if(!supports(event)){
			return;
		}
		
		String exportId = event.getExportId();
		String exportType = event.getExportType();
		String exportName = event.getExportName();
		Map<String,Object> exportParams = event.getExportParams();
		log.debug("AccountWrittenoffLogExportLogCreatedEventListener.handleExportAccountWrittenoffLog, " +
				"{exportId: {}, exportType: {}, exportName: {}, exportParams: {}", exportId, exportType, exportName, JSONObject.toJSONString(exportParams));

		// 正常导出文件
		String title = exportName;
		// Built the same way as the import error file: the last path element of the title, then
		// _yyyyMMddHHmmss.xls, placed under tmpDir.
		String tmpFileName = tmpDir+"/"+new File(title).getName()+"_"+DateUtils.formatDate(new Date(), "yyyyMMddHHmmss")+".xls";
		ExcelFormat ef = null;
		
		try{
			
			// titleNames is a comma-separated list of field names, and their order sets the column
			// order; a non-String value throws ClassCastException, which the catch below turns
			// into the error file.
			String titleNames = (String)exportParams.get("titleNames");
			if(StringUtils.isBlank(titleNames)){
				throw new Exception("未选择要导出的列");
			}
			
			String[] titleNameArr = titleNames.split(",");
			// split never returns null, but an input such as "," splits to an empty array, so this
			// is the check that catches it.
			if(titleNameArr==null||titleNameArr.length<=0){
				throw new Exception("未选择要导出的列");
			}
			
			// 获取注解
			String[] annoNameArr = new String[titleNameArr.length];
			for(int i=0; i<titleNameArr.length; i++){
				// Maps a field name to its annotated header text, and a blank result means the
				// field is unknown; the message then names that field.
				String annoNameStr = ExportExcel.getAnnoName(AccountWrittenoffLogExport.class, titleNameArr[i]);
				if(StringUtils.isBlank(annoNameStr)){
					throw new Exception(titleNameArr[i]+"字段不存在");
				}
				annoNameArr[i] = annoNameStr;
			}
			
			File file = new File(tmpFileName);
			// The workbook is created only after column validation passes; on failure the catch
			// builds a fresh one at the same path.
			ef = new ExcelFormat(file);
			
			sleep(500);
			// 导出日志进度事件
			int totalCount = -1;
			int currentCount = -1;
			int failureCount = -1;
			int progress = 1;
			applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress,
					totalCount, currentCount, failureCount));
			
			// 按条件导出，则根据Query进行查询
			if(EXPORT_TYPE_ACCOUNT_WRITTENOFF_LOG_BY_QUERY.equals(exportType)){
				
				// Starts at page 0, and the recursion walks through every later page.
				exportAccountWrittenoffLogByQueryByPage(0, accountWrittenoffLogExportPageSize, exportParams,
						ef, title, annoNameArr, titleNameArr, exportId);
				
			} else if(EXPORT_TYPE_ACCOUNT_WRITTENOFF_LOG_BY_IDS.equals(exportType)){
				
				// 导出选中数据
				String idStr = null;
				// When idStr is absent, null is stored under "id".
				if (exportParams.containsKey("idStr")) {
					idStr = (String) exportParams.get("idStr");
				}
				
				Map<String,Object> querys = new HashMap<String,Object>();
				// The map holds only "id", so the "by ids" export ignores keyword, time, type and
				// state filters.
				querys.put("id", idStr);
				
				exportAccountWrittenoffLogByQueryByPage(0, accountWrittenoffLogExportPageSize, querys,
						ef, title, annoNameArr, titleNameArr, exportId);
				
			}
			// The file is exported once, after all pages have been written.
			ef.export();
			
			sleep(500);
			// 导出日志完成事件
			String resultFile = tmpFileName;
			applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_SUCCESS, resultFile));// 导出日志成功事件
		} catch (Exception e) {
			e.printStackTrace();
			
			// 创建错误信息文件
			String errorMessage = e.getMessage();
			// Reuses tmpFileName so that the completion event points to the same path whether the
			// export succeeds or fails.
			File file = new File(tmpFileName);
			ef = new ExcelFormat(file, title);
			ef.addTitle(new String[]{"错误信息"}, Colour.RED);
			Object[] content = new Object[] {errorMessage};
			ef.addContent(content);
			ef.export();

			sleep(500);
			// 导出日志完成事件
			String resultFile = tmpFileName;
			applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_FAILURE, resultFile));// 导出日志失败事件

		}
		
	}
	
	/**
	 * 按条件分页导出账号注销日志
	 * @param pageIndex
	 * @param pageSize
	 * @param querys
	 * @param ef
	 * @param title
	 * @param annoNameArr
	 * @param titleNameArr
	 * @param exportId
	 */
	private void exportAccountWrittenoffLogByQueryByPage(int pageIndex, int pageSize, Map<String,Object> querys,
														 ExcelFormat ef, String title, String[] annoNameArr, String[] titleNameArr, String exportId){
		
		// 从第0页开始，逐页导出
		PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);
		
		// 获取查询条件
		String keyword = MapBeanUtils.getString(querys, "keyword");
		// Empty strings are turned into null below; each array filter is passed both as its length
		// and as a list, and both are null when the parameter is absent.
		String startTime = MapBeanUtils.getString(querys, "startTime");
		String endTime = MapBeanUtils.getString(querys, "endTime");
		String[] identityTypeCode = MapBeanUtils.getStringValues(querys, "identityTypeCode");
		String[] organizationCode = MapBeanUtils.getStringValues(querys, "organizationCode");
		String writtenoffType = MapBeanUtils.getString(querys, "writtenoffType");
		String accountState = MapBeanUtils.getString(querys, "accountState");
		String[] id = MapBeanUtils.getStringValues(querys, "id");
		
		Page<Map> page = accountWrittenoffLogRepository.exportAccountWrittenoffLogPage(
				StringUtils.isNotEmpty(keyword) ? keyword : null, 
				StringUtils.isNotEmpty(startTime) ? startTime : null, 
				StringUtils.isNotEmpty(endTime) ? endTime : null, 
				identityTypeCode == null ? null : identityTypeCode.length, 
				identityTypeCode == null ? null : Lists.newArrayList(identityTypeCode), 
				organizationCode == null ? null : organizationCode.length, 
				organizationCode == null ? null : Lists.newArrayList(organizationCode), 
				StringUtils.isNotEmpty(writtenoffType) ? writtenoffType : null, 
				StringUtils.isNotEmpty(accountState) ? accountState : null, 
				id == null ? null : id.length,
				id == null ? null : Lists.newArrayList(id),
				pageRequest);
		
		// 追加新的table+table头
		ef.addSheet(title);
		// Each call adds a new sheet named after the title with its own header row, so an export
		// of N pages produces N sheets; a page with no rows still gets a sheet and a header.
		ef.addTitle(annoNameArr, Colour.GREEN);
		if (page.hasContent()) {
			List<Map> list = logExportInfo(page.getContent());// 枚举值转换为名称
			// One array is reused for every row, and every slot is overwritten before each
			// addContent call.
			Object[] content = new Object[titleNameArr.length];
			for (Map<String,String> map : list) {
				for(int i=0; i<titleNameArr.length; i++){
					// Values are looked up by field name, so a field missing from the row leaves
					// that cell null.
					content[i] = map.get(titleNameArr[i]);
				}
				ef.addContent(content);
			}
			
			sleep(500);
			// 导出日志进度事件
			long totalCount = page.getTotalElements();
			int currentCount = page.getNumberOfElements();
			int failureCount = 0;
			// currentCount is the number of rows on this page; for example, a single page holding
			// 3000 of 3000 rows gives 100.
			int progress = (int) (currentCount/(double)totalCount*100);
			applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress,
					(int)totalCount, currentCount, failureCount));
			
		}
		if (page.hasNext()) {
			pageIndex += 1;
			// The method recurses once per page, so the stack depth grows with the number of
			// pages.
			exportAccountWrittenoffLogByQueryByPage(pageIndex, pageSize, querys,
					ef, title, annoNameArr, titleNameArr, exportId);
		}
		
	}

	/**
	 * 根据枚举获取名称
	 * @param items
	 * @return
	 */
	private List<Map> logExportInfo(List<Map> items) {
		// Each row is copied into a new map before enum codes are replaced with display names, so
		// the page's own maps are left unchanged.
		List<Map> newItems = new ArrayList<>();
		for (Map item : items) {
			Map<String,String> result = new HashMap<>();
			result.putAll(item);
			String writtenoffType = result.get("writtenoffType");
			// An empty or missing code maps to null.
			result.put("writtenoffType", StringUtils.isEmpty(writtenoffType) ? null : WrittenoffType.getValue(writtenoffType));
			String accountState = result.get("accountState");
			try{
				// Any exception from the lookup puts the fixed text 删除 in place of the state, and
				// the export continues.
				result.put("accountState", StringUtils.isEmpty(accountState) ? null : AccountState.getValue(accountState));
			}catch(Exception e){
				result.put("accountState", "删除");// 无法识别的状态按删除处理
			}
			newItems.add(result);
		}
		return newItems;
	}
	
	/**
	 * An interruption is printed and otherwise ignored, so the export continues after a shorter
	 * pause.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

}
