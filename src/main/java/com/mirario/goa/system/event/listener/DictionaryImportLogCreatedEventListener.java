/*
 * Handles the dictionary import asynchronously. It reads the uploaded workbook from the path
 * carried in the event, builds a type-code to type-id map once, then imports the rows one by one
 * in file order. A row that throws GoaBaseException is written to a timestamped error workbook in
 * tmpDir and counted, and the import goes on to the next row. Any other exception ends the whole
 * import. After every row an ImportLogProcessEvent carries the running counts. A final
 * ImportLogCompleteEvent reports success or failure for the import as a whole.
 */
package com.mirario.goa.system.event.listener;

import com.mirario.goa.common.event.ImportLogCompleteEvent;
import com.mirario.goa.common.event.ImportLogCreatedEvent;
import com.mirario.goa.common.event.ImportLogProcessEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.DictionaryType;
import com.mirario.goa.system.dto.DictionaryXls;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.repo.DictionaryTypeRepository;
import com.mirario.goa.system.service.ImportLogService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.format.Colour;

import org.apache.commons.lang3.StringUtils;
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
 * Runs the "dictionary" import (BatchDictionaryAPI.asyncImport): each row of the template becomes
 * a dictionary item of the given type, under the parent item when a parent code is given. Rows
 * that fail go to the error workbook; progress and the final status go out as import log events.
 */
@Component
public class DictionaryImportLogCreatedEventListener {

	private static final Logger log = LoggerFactory.getLogger(DictionaryImportLogCreatedEventListener.class);

	/**
	 * handleImportDictionary receives every ImportLogCreatedEvent, so supports compares against
	 * this value to drop events of other import types.
	 */
	private static final String IMPORT_TYPE = "dictionary";

	/**
	 * Falls back to /tmp when tmp.dir is not configured; the error workbook is written here.
	 */
	@Value("${tmp.dir:/tmp}")
	private String tmpDir;

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	@Autowired
	private DictionaryRepository dictionaryRepository;

	@Autowired
	private DictionaryTypeRepository dictionaryTypeRepository;

	public boolean supports(ImportLogCreatedEvent event) {
		return IMPORT_TYPE.equals(event.getImportType());
	}

	/**
	 * Runs on the eventListenerExecutor pool, so the publisher of the created event returns at
	 * once. The events published from this thread reach ImportLogEventListener synchronously on
	 * this same thread.
	 */
	@Async("eventListenerExecutor")
	@EventListener
	public void handleImportDictionary(ImportLogCreatedEvent event) {
		if (!supports(event)) {
			return;
		}
		String importId = event.getImportId();
		String importName = event.getImportName();
		String importParams = event.getImportParams();
		log.debug("DictionaryImportLogCreatedEventListener.handleImportDictionary, {importId: {}, importName: {}, importParams: {}}",
				importId, importName, importParams);
		try {
			// The progress of 1 and the -1 totals, current count and failure count mark "started,
			// counts not yet known" until the first row reports real numbers.
			applicationEventPublisher.publishEvent(new ImportLogProcessEvent(importId, ImportLogService.STATUS_PROCESSING, 1, -1, -1, -1, ""));
			importDictionary(importId, importName, importParams);
			// Success is reported even when some rows failed; only an exception escaping
			// importDictionary leads to STATUS_FAILURE.
			applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_SUCCESS));
		} catch (Exception e) {
			log.error("DictionaryImportLogCreatedEventListener.handleImportDictionary, {importId: {}}", importId, e);
			applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_FAILURE));
		}
	}

	private void importDictionary(String importId, String importName, String importParams) throws Exception {
		// importParams carries the file-system path of the stored upload, not JSON parameters.
		File importFile = new File(importParams);
		MultipartFile file;
		// MockMultipartFile reads the whole stream into memory here, so the stream can close
		// before ExcelUtils parses the MultipartFile it expects.
		try (FileInputStream fileInputStream = new FileInputStream(importFile)) {
			file = new MockMultipartFile(importFile.getName(), importFile.getName(),
					ContentType.APPLICATION_OCTET_STREAM.toString(), fileInputStream);
		}
		List<DictionaryXls> xlsList = ExcelUtils.importExcel(file, DictionaryXls.class);

		// Loaded once before the loop, so a type added while the import runs is not seen. Each row
		// then costs one map lookup instead of a query.
		Map<String, String> typeIdByCode = new HashMap<>();
		for (Map type : dictionaryTypeRepository.getList()) {
			typeIdByCode.put(String.valueOf(type.get("code")), String.valueOf(type.get("id")));
		}

		String title = importName + "错误信息";
		// getName drops any directory part of the import name; for example "a/b" gives "b错误信息".
		// The seconds-resolution timestamp keeps workbooks of repeated imports apart.
		String tmpFileName = tmpDir + "/" + new File(title).getName() + "_" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";
		ExcelFormat ef = new ExcelFormat(new File(tmpFileName));
		// This column order must match the values passed to addContent and the XlsField headers of
		// DictionaryXls.
		String[] titleName = {"字典代码", "字典名称", "字典类型", "父级字典代码", "父级字典名称", "错误信息"};
		ef.addSheet(title);
		ef.addTitle(titleName, Colour.RED);

		int failureCount = 0;
		for (int i = 0; i < xlsList.size(); i++) {
			DictionaryXls xls = xlsList.get(i);
			try {
				importRow(xls, typeIdByCode);
			} catch (GoaBaseException e) {
				xls.setErrorMsg(e.getMessage());
				ef.addContent(new Object[]{xls.getCode(), xls.getName(), xls.getDictionaryType(), xls.getParentCode(),
						xls.getParentName(), xls.getErrorMsg()});
				failureCount++;
			}
			int totalCount = xlsList.size();
			int currentCount = i + 1;
			// Integer truncation of the share done. For example, row 3 of 7 gives 3/7*100 = 42.86,
			// which becomes 42, and the last row always gives 100.
			int progress = (int) (((double) currentCount / totalCount) * 100);
			// The result file is reported only from the first failed row on, so an import with no
			// failures never points at the error workbook.
			applicationEventPublisher.publishEvent(new ImportLogProcessEvent(importId, ImportLogService.STATUS_PROCESSING, progress, totalCount, currentCount,
					failureCount, failureCount == 0 ? "" : tmpFileName));
		}
		// The workbook is written even with no failed rows, holding only the header. With an empty
		// sheet the loop never runs and only the start event was sent.
		ef.export();
	}

	/**
	 * The type cell reads "code/name" as the template's dropdown offers it, or the bare code.
	 */
	private void importRow(DictionaryXls xls, Map<String, String> typeIdByCode) {
		// The checks run in order: code, name, type, type lookup, then parent. The first one that
		// fails supplies the row's error message.
		if (StringUtils.isBlank(xls.getCode())) {
			throw new GoaValidateException("字典代码不能为空");
		}
		if (StringUtils.isBlank(xls.getName())) {
			throw new GoaValidateException("字典名称不能为空");
		}
		if (StringUtils.isBlank(xls.getDictionaryType())) {
			throw new GoaValidateException("字典类型不能为空");
		}
		// substringBefore returns the whole string when there is no "/". So "sex/Sex" and "sex"
		// both give "sex", and the result is trimmed before lookup.
		String typeCode = StringUtils.substringBefore(xls.getDictionaryType(), "/").trim();
		String typeId = typeIdByCode.get(typeCode);
		if (typeId == null) {
			throw new GoaValidateException("字典类型不存在");
		}
		Dictionary parent = null;
		if (StringUtils.isNotBlank(xls.getParentCode())) {
			// The parent must already be stored under the same type code. A parent defined in the
			// same file therefore has to appear on an earlier row.
			parent = dictionaryRepository.findDictionaryByTypeCode(typeCode, xls.getParentCode());
			if (parent == null) {
				throw new GoaValidateException("父级字典不存在");
			}
		}
		Dictionary dictionary = new Dictionary();
		dictionary.validateName(null, xls.getName().trim());
		dictionary.setCode(xls.getCode().trim());
		dictionary.setName(xls.getName().trim());
		dictionary.setDictionaryType(new DictionaryType(typeId));
		if (parent != null) {
			dictionary.setParentDictionary(parent);
			dictionary.validateParent(parent.getId());
		}
		// Each row is saved by its own call. A later failing row does not undo this one.
		dictionaryRepository.createDictionary(dictionary);
	}
}
