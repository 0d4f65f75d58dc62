/*
 * Imports account-to-organization rows from a spreadsheet, running asynchronously on the
 * eventListenerExecutor for ImportLogCreatedEvent events whose import type is
 * "accountOrganization". The handler reads the file whose path is in importParams and passes each
 * row to AccountOrganizationService. Rows the service hands back are written to an error workbook
 * in tmpDir. Progress goes out as published events: one opening event with progress 1 and unknown
 * counts, one per row, then an ImportLogCompleteEvent with success or failure status. Any
 * exception from reading, importing or writing ends in the failure event, and 500 ms pauses
 * separate the published events.
 */
package com.mirario.goa.account.event.listener;

import com.mirario.goa.account.dto.AccountOrganizationXls;
import com.mirario.goa.account.service.AccountOrganizationService;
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
public class AccountOrganizationImportLogCreatedEventListener {
	
	private static final Logger log = LoggerFactory.getLogger(AccountOrganizationImportLogCreatedEventListener.class);

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	private static final String IMPORT_TYPE = "accountOrganization";
	
	@Value("${tmp.dir:/tmp}")
	private String tmpDir;
	
	@Autowired
	private AccountOrganizationService accountOrganizationService;

	/**
	 * Calls equals on the constant, so a null import type gives false instead of throwing.
	 */
	public boolean supports(ImportLogCreatedEvent event){
		String importType = event.getImportType();
		if(IMPORT_TYPE.equals(importType)){
			return true;
		}
		return false;
	}
	
	/**
	 * 处理导入账号和机构信息事件
	 * @param event
	 */
	@Async("eventListenerExecutor")
	@EventListener
	public void handleImportAccountOrganization(ImportLogCreatedEvent event){
		
		// Every ImportLogCreatedEvent reaches this listener, so other import types must be dropped
		// here before any work starts.
		if(!supports(event)){
			return;
		}
		
		String importId = event.getImportId();
		String importName = event.getImportName();
		String importParams = event.getImportParams();
		log.debug("AccountOrganizationImportLogCreatedEventListener.handleImportAccountOrganization, " +
				"{importId: {}, importName: {}, exportParams: {}", importId, importName, importParams);
		try {
			sleep(500);
			// 导入日志进度事件
			String importStatus = "1";
			// A value of -1 means the count is not yet known, because the file has not been read
			// at this point.
			int totalCount = -1;
			int currentCount = -1;
			int failureCount = -1;
			int progress = 1;
			applicationEventPublisher.publishEvent(new ExportLogProcessEvent(importId, importStatus, progress,
					totalCount, currentCount, failureCount));
			importAccountOrganization(importId, importName, importParams);
			sleep(500);
			// 导入日志完成事件
			applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_SUCCESS));// 导入日志成功事件
		} catch (Exception e) {
			e.printStackTrace();
			sleep(500);
			applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_FAILURE));// 导入日志失败事件
		}
	}

	private void importAccountOrganization(String importId, String importName, String importParams)
			throws Exception {
		
		// importParams is treated as a filesystem path to the uploaded spreadsheet.
		File importFile = new File(importParams);
		MultipartFile file;
		// The multipart wrapper is built while the stream is still open, and try-with-resources
		// closes the stream right after.
		try (FileInputStream fileInputStream = new FileInputStream(importFile)) {
			file = new MockMultipartFile(importFile.getName(), importFile.getName(), ContentType.APPLICATION_OCTET_STREAM.toString(), fileInputStream);
		}
		
		List<AccountOrganizationXls> xlsList = ExcelUtils.importExcel(file, AccountOrganizationXls.class);
		
		// 错误文件
		String title = importName+"错误信息";
		// new File(title).getName() keeps only the last path element of the title, so separators
		// in importName add no directories; the name ends in _yyyyMMddHHmmss.xls.
		String tmpFileName = tmpDir+"/"+new File(title).getName()+"_"+DateUtils.formatDate(new Date(), "yyyyMMddHHmmss")+".xls";
		File resultFile = new File(tmpFileName);
		ExcelFormat ef = new ExcelFormat(resultFile);

		String[] titleName = {"账号", "姓名", "导入组织机构名称", "导入组织机构编码", "错误信息"};
		ef.addSheet(title);
		ef.addTitle(titleName, Colour.RED);
		AccountOrganizationXls errorXls;
		int failureCount = 0;
		// Rows are imported one at a time, and a non-null return from the service marks that row
		// as failed and carries its error message.
		for(int i = 0; i < xlsList.size(); i++) {
			
			errorXls = accountOrganizationService.importExcelAccountOrganization(xlsList.get(i));
			if(errorXls != null) {
				
				Object[] content = new Object[titleName.length];
				content[0] = errorXls.getAccountName();
				content[1] = errorXls.getUserName();
				content[2] = errorXls.getOrganizationName();
				content[3] = errorXls.getOrganizationCode();
				content[4] = errorXls.getErrorMsg();
				ef.addContent(content);
				failureCount++;
				
			}
			
			// 导入日志进度事件
			int totalCount = xlsList.size();
			int currentCount = i+1;
			// For example, row 3 of 8 gives 3/8.0*100 = 37.5, truncated to 37, and the last row
			// always gives 100; an empty list never enters the loop.
			int progress = (int) (currentCount/(double)totalCount*100);
			// The error file path is sent only after at least one failure; until then an empty
			// string is sent.
			applicationEventPublisher.publishEvent(new ImportLogProcessEvent(importId, ImportLogService.STATUS_PROCESSING, progress,
					totalCount, currentCount, failureCount, (failureCount == 0 ? "" : tmpFileName)));
			
		}
		// The error workbook is exported only after every row has been processed, even when no row
		// failed, so it then holds just the title row.
		ef.export();
	}
	
	/**
	 * An interruption is printed and otherwise ignored, so the caller carries on after a shorter
	 * wait.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

}
