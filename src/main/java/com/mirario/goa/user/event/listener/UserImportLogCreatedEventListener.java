/*
 * Imports users from an Excel file in the background when an import log of type user is created.
 * importUser reads the file whose path is given as importParams and loads five dictionary maps
 * once. It passes each row to UserService.importUserExcel and writes every returned error row to
 * an error workbook under tmp.dir. An ImportLogProcessEvent follows each row. The run ends with an
 * ImportLogCompleteEvent: success if importUser returned normally, failure if it threw.
 */
package com.mirario.goa.user.event.listener;

import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.event.ImportLogCompleteEvent;
import com.mirario.goa.common.event.ImportLogCreatedEvent;
import com.mirario.goa.common.event.ImportLogProcessEvent;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.service.ImportLogService;
import com.mirario.goa.user.dto.UserXls;
import com.mirario.goa.user.service.UserService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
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

@Component
public class UserImportLogCreatedEventListener {

	private static final Logger log = LoggerFactory.getLogger(UserImportLogCreatedEventListener.class);

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	private static final String IMPORT_TYPE = "user";

	@Value("${tmp.dir:/tmp}")
	private String tmpDir;

	@Autowired
	private UserService userService;

	@Autowired
	private DictionaryRepository dictionaryRepository;

	public boolean supports(ImportLogCreatedEvent event){
		String importType = event.getImportType();
		if (IMPORT_TYPE.equals(importType)) {
			return true;
		}
		return false;
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleImportUser(ImportLogCreatedEvent event){
		if (!supports(event)) {
			return;
		}

		String importId = event.getImportId();
		String importName = event.getImportName();
		String importParams = event.getImportParams();
		log.debug("UserImportLogCreatedEventListener.handleImportUser, {importId: {}, importName: {}, exportParams: {}",
			importId, importName, importParams);

		try {
			sleep(500);
			// This opening update is an ExportLogProcessEvent with status 1, progress 1 and all
			// counts -1, sent before the file is read.
			String importStatus = "1";
			int totalCount = -1;
			int currentCount = -1;
			int failureCount = -1;
			int progress = 1;
			applicationEventPublisher.publishEvent(
				new ExportLogProcessEvent(importId, importStatus, progress, totalCount, currentCount, failureCount));

			importUser(importId, importName, importParams);

			sleep(500);
			// Success here means the file was processed. Rows rejected by importUserExcel are
			// reported only through failureCount and the error file path in the progress events.
			applicationEventPublisher.publishEvent(
				new ImportLogCompleteEvent(importId, ImportLogService.STATUS_SUCCESS));

		} catch (Exception e) {
			e.printStackTrace();

			sleep(500);
			applicationEventPublisher.publishEvent(
				new ImportLogCompleteEvent(importId, ImportLogService.STATUS_FAILURE));
		} finally {
		}
	}

	/**
	 * importParams must be a readable file path; a missing file throws from FileInputStream and
	 * the caller reports failure. The file is wrapped in a MockMultipartFile so
	 * ExcelUtils.importExcel can read it as an upload.
	 */
	private void importUser(String importId, String importName, String importParams) throws Exception {
		File importFile = new File(importParams);
		FileInputStream fileInputStream = new FileInputStream(importFile);
		MultipartFile file = new MockMultipartFile(importFile.getName(), importFile.getName(),
			ContentType.APPLICATION_OCTET_STREAM.toString(), fileInputStream);
		List<UserXls> xlsList = ExcelUtils.importExcel(file, UserXls.class, 1);
		// Dictionaries are read once per import and shared by all rows.
		Map<String, Dictionary> certificateTypeMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("CERTIFICATE_TYPE");
		Map<String, Dictionary> genderMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("GENDER");
		Map<String, Dictionary> nationMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("NATION");
		Map<String, Dictionary> countryMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("COUNTRY");
		Map<String, Dictionary> addressMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("ADDRESS");

		String title = importName + "错误信息";
		String fileTitle = new File(title).getName();
		// getName keeps only the last path segment of the import name plus suffix, so the error
		// file stays directly in tmpDir.
		String tmpFileName = this.tmpDir +"/"+ fileTitle +"_"+ DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") +".xls";
		File resultFile = new File(tmpFileName);
		ExcelFormat ef = new ExcelFormat(resultFile);
		// Column order matches the content indexes below, with the error message in the last
		// column, index 11.
		String[] titleName = { "*姓名", "姓名全拼", "姓名简拼", "*证件类型", "*证件号码", "性别", "民族", "国家", "地区", "预留手机", "*数据来源", "错误信息" };
		ef.addSheet(title);
		ef.addTitle(titleName, Colour.RED);
		int failureCount = 0;
		for(int i = 0; i < xlsList.size(); i++){
			UserXls errorXls = userService.importUserExcel(xlsList.get(i), certificateTypeMapCodeDictionary,
				genderMapCodeDictionary, nationMapCodeDictionary,
				countryMapCodeDictionary, addressMapCodeDictionary);
			// A null result means the row was accepted; a non-null UserXls is the row returned
			// with its error message.
			if (errorXls != null) {
				Object[] content = new Object[titleName.length];
				content[0] = errorXls.getUserName();
				content[1] = errorXls.getFullNameSpelling();
				content[2] = errorXls.getNameSpelling();
				content[3] = errorXls.getCertificateType();
				content[4] = errorXls.getCertificateNumber();
				content[5] = errorXls.getGender();
				content[6] = errorXls.getNation();
				content[7] = errorXls.getCountry();
				content[8] = errorXls.getAddress();
				content[9] = errorXls.getPhoneNumber();
				content[10] = errorXls.getIsDataCenter();
				content[11] = errorXls.getErrorMsg();
				ef.addContent(content);
				failureCount++;
			}
			int totalCount = xlsList.size();
			int currentCount = i+1;
			// Progress is per row: with 3 rows, the second gives currentCount 2 and progress 66,
			// and the last always gives 100.
			int progress = (int)((double)currentCount/(double)totalCount * 100);
			// The error file path is sent only once a failure has been counted; until then an
			// empty string is sent, though the file is written at the end either way.
			applicationEventPublisher.publishEvent(
				new ImportLogProcessEvent(importId,
					ImportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount,
					failureCount == 0 ? "": tmpFileName));
		}
		// With no rows read, no progress event is sent and the file holds only the header row.
		ef.export();
	}

	/**
	 * An interruption is printed and the wait ends early; no exception reaches the caller.
	 */
	private void sleep(long millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex){
			ex.printStackTrace();
		}
	}
}
