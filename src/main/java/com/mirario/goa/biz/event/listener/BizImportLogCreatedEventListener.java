/*
 * Runs the two biz import types asynchronously when an import log is created. It splits
 * importParams into the trailing file path and the leading part, reads the file, and passes each
 * sheet row to BizAdminOrganizationService. Rows that the service returns are written to an error
 * workbook. An ImportLogProcessEvent after every row and one ImportLogCompleteEvent at the end
 * report the status to the import log.
 */
package com.mirario.goa.biz.event.listener;

import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.biz.application.service.BizAdminOrganizationService;
import com.mirario.goa.common.event.ImportLogCompleteEvent;
import com.mirario.goa.common.event.ImportLogCreatedEvent;
import com.mirario.goa.common.event.ImportLogProcessEvent;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.organization.dto.OrganizationXls;
import com.mirario.goa.system.service.ImportLogService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * Carries out the biz imports recorded by BizAdminOrganizationController: accounts into an
 * organization ("bizAccountOrganization", importParams "organizationId,filePath") and
 * organizations ("bizOrganization", importParams "field=value,...,filePath").
 */
@Component
public class BizImportLogCreatedEventListener {

	private static final Logger log = LoggerFactory.getLogger(BizImportLogCreatedEventListener.class);

	private static final String IMPORT_TYPE_ACCOUNT_ORGANIZATION = "bizAccountOrganization";
	private static final String IMPORT_TYPE_ORGANIZATION = "bizOrganization";

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	@Autowired
	private BizAdminOrganizationService bizAdminOrganizationService;

	/**
	 * Error workbooks are written to this directory, which is /tmp when the property is unset.
	 */
	@Value("${tmp.dir:/tmp}")
	private String tmpDir;

	public boolean supports(ImportLogCreatedEvent event) {
		return IMPORT_TYPE_ACCOUNT_ORGANIZATION.equals(event.getImportType()) || IMPORT_TYPE_ORGANIZATION.equals(event.getImportType());
	}

	/**
	 * Every ImportLogCreatedEvent reaches this listener on the eventListenerExecutor pool. Events
	 * of other import types return at once through supports.
	 */
	@Async("eventListenerExecutor")
	@EventListener
	public void handleImport(ImportLogCreatedEvent event) {
		if (!supports(event)) {
			return;
		}
		String importId = event.getImportId();
		log.debug("BizImportLogCreatedEventListener.handleImport, {importId: {}, importType: {}, importParams: {}}",
				importId, event.getImportType(), event.getImportParams());
		try {
			// Marks the import as processing at 1% before the file is read, with -1 for the total,
			// current and failure counts.
			applicationEventPublisher.publishEvent(new ImportLogProcessEvent(importId, ImportLogService.STATUS_PROCESSING, 1, -1, -1, -1, ""));
			String importParams = event.getImportParams();
			// The path is taken after the last comma, so the leading values may themselves hold
			// commas: "field=a,type=b,/tmp/x.xls" splits into "field=a,type=b" and "/tmp/x.xls".
			// Without a comma, substring(0, -1) throws and the import is marked as failed.
			int pathIndex = importParams.lastIndexOf(',');
			String extra = importParams.substring(0, pathIndex);
			File importFile = new File(importParams.substring(pathIndex + 1));
			MultipartFile file;
			// The file is read into memory and its stream is closed before parsing, since
			// ExcelUtils.importExcel takes a MultipartFile.
			try (FileInputStream fileInputStream = new FileInputStream(importFile)) {
				file = new MockMultipartFile(importFile.getName(), importFile.getName(), ContentType.APPLICATION_OCTET_STREAM.toString(), fileInputStream);
			}
			if (IMPORT_TYPE_ACCOUNT_ORGANIZATION.equals(event.getImportType())) {
				importAccountOrganization(importId, event.getImportName(), extra, file);
			} else {
				importOrganization(importId, event.getImportName(), extra, file);
			}
			applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_SUCCESS));
		} catch (Exception e) {
			log.error("BizImportLogCreatedEventListener.handleImport failed, importId: " + importId, e);
			applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_FAILURE));
		}
	}

	private void importAccountOrganization(String importId, String importName, String organizationId, MultipartFile file) throws Exception {
		List<AccountXls> xlsList = ExcelUtils.importExcel(file, AccountXls.class);
		String[] titleName = {"账号", "错误信息"};
		String errorFileName = errorFileName(importName);
		ExcelFormat ef = errorFile(errorFileName, importName, titleName);
		int failureCount = 0;
		for (int i = 0; i < xlsList.size(); i++) {
			// A null result means the row was accepted. Otherwise the returned row carries the
			// account name and the error message for the error sheet.
			AccountXls errorXls = bizAdminOrganizationService.importAccountOrganizationExcel(organizationId, xlsList.get(i));
			if (errorXls != null) {
				ef.addContent(new Object[] {errorXls.getAccountName(), errorXls.getErrorMsg()});
				failureCount++;
			}
			process(importId, xlsList.size(), i + 1, failureCount, errorFileName);
		}
		// The workbook is exported even when no row failed, though progress then reports an empty
		// file name.
		ef.export();
	}

	private void importOrganization(String importId, String importName, String excludeFields, MultipartFile file) throws Exception {
		Map<String, String> fields = new HashMap<>();
		// Pairs are split at the first '=' only, and entries without '=' are dropped:
		// "type=1,code=a=b,x" gives {type=1, code=a=b}.
		for (String field : excludeFields.split(",")) {
			String[] pair = field.split("=", 2);
			if (pair.length == 2) {
				fields.put(pair[0].trim(), pair[1].trim());
			}
		}
		List<OrganizationXls> xlsList = ExcelUtils.importExcel(file, OrganizationXls.class);
		String[] titleName = {"组织机构代码", "组织机构名称", "组织机构类型", "上级组织机构代码", "上级组织机构名称", "组织机构描述", "错误信息"};
		String errorFileName = errorFileName(importName);
		ExcelFormat ef = errorFile(errorFileName, importName, titleName);
		int failureCount = 0;
		for (int i = 0; i < xlsList.size(); i++) {
			OrganizationXls errorXls = bizAdminOrganizationService.importOrganizationExcel(xlsList.get(i), fields);
			if (errorXls != null) {
				ef.addContent(new Object[] {errorXls.getCode(), errorXls.getName(), errorXls.getType(), errorXls.getParentCode(),
						errorXls.getParentName(), errorXls.getDescription(), errorXls.getErrorMsg()});
				failureCount++;
			}
			process(importId, xlsList.size(), i + 1, failureCount, errorFileName);
		}
		ef.export();
	}

	private String errorFileName(String importName) {
		// getName keeps only the last path part of the import name, so the file lands directly in
		// tmpDir, as tmpDir/<importName>错误信息_<yyyyMMddHHmmss>.xls.
		return tmpDir + "/" + new File(importName + "错误信息").getName() + "_" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";
	}

	private ExcelFormat errorFile(String fileName, String importName, String[] titleName) throws Exception {
		// Creates one sheet named after the import, with the given titles as a red header row.
		ExcelFormat ef = new ExcelFormat(new File(fileName));
		ef.addSheet(importName + "错误信息");
		ef.addTitle(titleName, Colour.RED);
		return ef;
	}

	private void process(String importId, int totalCount, int currentCount, int failureCount, String errorFileName) {
		// The percentage is truncated: row 3 of 7 gives 3 / 7.0 * 100 = 42.86, so 42, and the last
		// row gives 100. The error file name is sent only once at least one row has failed.
		int progress = (int) (currentCount / (double) totalCount * 100);
		applicationEventPublisher.publishEvent(new ImportLogProcessEvent(importId, ImportLogService.STATUS_PROCESSING, progress,
				totalCount, currentCount, failureCount, failureCount == 0 ? "" : errorFileName));
	}
}
