/*
 * Runs spreadsheet imports of accounts on a background executor when an import-log record is
 * created. The handler filters events by import type and publishes a start event. It then
 * dispatches to one of two row-by-row importers. Each importer hands every parsed row to
 * AccountService and writes any returned error row into an error workbook under tmpDir. Each row
 * produces an ImportLogProcessEvent carrying progress and failure counts. The handler ends with an
 * ImportLogCompleteEvent whose status is success unless some step threw.
 */
package com.mirario.goa.account.event.listener;

import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.dto.AccountOperateXls;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.event.ImportLogCompleteEvent;
import com.mirario.goa.common.event.ImportLogCreatedEvent;
import com.mirario.goa.common.event.ImportLogProcessEvent;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.service.ImportLogService;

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
public class AccountImportLogCreatedEventListener {
    private static final Logger log = LoggerFactory.getLogger(AccountImportLogCreatedEventListener.class);
    
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    
    /**
     * Import types this listener accepts; for any other type the handler returns without
     * publishing anything.
     */
    private static final String IMPORT_TYPE_ACCOUNT = "account";
    private static final String IMPORT_TYPE_ACCOUNT_OPERATE = "accountOperate";
    
    /**
     * Directory that receives the error workbooks; falls back to /tmp when the property is unset.
     */
    @Value("${tmp.dir:/tmp}")
    private String tmpDir;
    
    @Autowired
    private AccountService accountService;
    
    @Autowired
    private DictionaryRepository dictionaryRepository;
    
    @Autowired
    private IdentityTypeRepository identityTypeRepository;
    
    @Autowired
    private OrganizationRepository organizationRepository;
    
    public boolean supports(ImportLogCreatedEvent event) {
        String importType = event.getImportType();
        
        if (IMPORT_TYPE_ACCOUNT.equals(importType)) {
            return true;
        }
        
        if (IMPORT_TYPE_ACCOUNT_OPERATE.equals(importType)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Runs on the executor bean named eventListenerExecutor, so the publisher's thread does not
     * wait for the import. Any exception from either importer is caught below and turned into a
     * failure completion event instead of propagating.
     */
    @Async("eventListenerExecutor")
    @EventListener
    public void handleImportAccount(ImportLogCreatedEvent event) {
        if (!supports(event)) {
            return;
        }

        String importId = event.getImportId();
        String importName = event.getImportName();
        String importType = event.getImportType();
        // Both importers use importParams as the filesystem path of the spreadsheet to read.
        String importParams = event.getImportParams();

        log.debug("AccountImportLogCreatedEventListener.handleImportAccount, {importId: {}, importName: {}, exportParams: {}",
                importId, importName, importParams);
        
        try {
            // Start import.
            sleep(500);
            // Start marker: progress 1, with the three counts set to -1 because no row has been
            // read yet.
            String importStatus = "1";
            int totalCount = -1;
            int currentCount = -1;
            int failureCount = -1;
            int progress = 1;
            applicationEventPublisher.publishEvent(
                    new ExportLogProcessEvent(importId, importStatus, progress, totalCount, currentCount, failureCount));
            
            // No other type can reach this point, because supports has already rejected it.
            if (IMPORT_TYPE_ACCOUNT.equals(importType)) {
                importAccount(importId, importName, importParams);
            } else if (IMPORT_TYPE_ACCOUNT_OPERATE.equals(importType)) {
                importAccountOperate(importId, importName, importParams);
            }
            
            // Import successful.
            sleep(500);
            // Sent whenever the importer returns, even if some rows failed. Per-row failures are
            // reported only through the process events and their error-file path.
            applicationEventPublisher.publishEvent(
                    new ImportLogCompleteEvent(importId, ImportLogService.STATUS_SUCCESS));
        } catch (Exception e) {
            // Any exception, such as an unreadable file or an error thrown by the service, ends
            // the import with STATUS_FAILURE.
            e.printStackTrace();
            
            // Import failure.
            sleep(500);
            applicationEventPublisher.publishEvent(
                    new ImportLogCompleteEvent(importId, ImportLogService.STATUS_FAILURE));
        } finally {
        }
    }

	private void importAccount(String importId, String importName, String importParams) throws Exception {
		File importFile = new File(importParams);
		FileInputStream fileInputStream = new FileInputStream(importFile);
		// Wraps the file as a MultipartFile so that ExcelUtils.importExcel, which takes a
		// MultipartFile, can parse a file read from disk.
		MultipartFile file = new MockMultipartFile(importFile.getName(), importFile.getName(), ContentType.APPLICATION_OCTET_STREAM.toString(), fileInputStream);
		
		List<AccountXls> xlsList = ExcelUtils.importExcel(file, AccountXls.class, 1);
		
		// The lookup maps are loaded once, before the loop, and the same maps go to every
		// importAccountExcel call. Edits made to these tables while the import runs are not seen.
		Map<String, Dictionary> certificateTypeMapCodeDictionary = this.dictionaryRepository.getCodeDictionaryMap("CERTIFICATE_TYPE");
		Map<String, Dictionary> genderMapCodeDictionary = this.dictionaryRepository.getCodeDictionaryMap("GENDER");
		Map<String, Dictionary> nationMapCodeDictionary = this.dictionaryRepository.getCodeDictionaryMap("NATION");
		Map<String, Dictionary> countryMapCodeDictionary = this.dictionaryRepository.getCodeDictionaryMap("COUNTRY");
		Map<String, Dictionary> addressMapCodeDictionary = this.dictionaryRepository.getCodeDictionaryMap("ADDRESS");
		
		Map<String, IdentityType> mapCodeIdentityType = identityTypeRepository.getCodeIdentityTypeMap();
		Map<String, Organization> mapCodeOrganization = organizationRepository.getMapCodeOrganization();
		
		// The administrative root organization is looked up once and passed to the service with
		// every row.
		Organization rootOrganization = organizationRepository.findByKey(Organization.class, OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID);
		
		String title = importName + "错误信息";
        // The error workbook is named after the import title with slashes replaced, plus a
        // seconds-resolution timestamp. For example, an import named "a/b" gives tmpDir/a_b
        // followed by the title suffix, then _yyyyMMddHHmmss.xls.
        String tmpFileName = tmpDir + "/" + fileNamePart(title) + "_" + DateUtils.formatDate(new Date(),"yyyyMMddHHmmss") + ".xls";
        File resultFile = new File(tmpFileName);
        ExcelFormat ef = new ExcelFormat(resultFile);
        
        // The column order here must match the content indexes filled below; the last column holds
        // the service's error message.
        String[] titleName = {"*姓名","姓名全拼","姓名简拼","*证件类型","*证件号码","性别","民族","国家","地区","*账号","*组织机构","*身份","*是否激活","*状态","*有效期","*数据来源","错误信息"};
        ef.addSheet(title);
        ef.addTitle(titleName, Colour.RED);
        
        int failureCount = 0;
        // A null return from importAccountExcel means the row was accepted. A non-null row is
        // echoed into the error workbook together with its message, and it counts as one failure.
        for(int i=0; i<xlsList.size(); i++) {
        	AccountXls errorXls = accountService.importAccountExcel(xlsList.get(i),
        			certificateTypeMapCodeDictionary,
        			genderMapCodeDictionary,
        			nationMapCodeDictionary,
        			countryMapCodeDictionary,
        			addressMapCodeDictionary,
        			mapCodeIdentityType,
        			mapCodeOrganization,
        			rootOrganization);
        	if (null != errorXls) {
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
        		content[9] = errorXls.getAccountName();
        		content[10] = errorXls.getOrganization();
        		content[11] = errorXls.getIdentityType();
        		content[12] = errorXls.getActivation();
        		content[13] = errorXls.getState();
        		content[14] = errorXls.getAccountExpiryDate();
        		content[15] = errorXls.getIsDataCenter();
        		content[16] = errorXls.getErrorMsg();
        		ef.addContent(content);
        		failureCount++;
        	}
        	
            int totalCount = xlsList.size();
            int currentCount = (i + 1);
            // The percentage is truncated to an int. For example, row 1 of 3 gives 1/3*100 = 33,
            // and the last row always gives 100. Inside the loop totalCount is at least 1, so
            // there is no division by zero.
            int progress = (int) (((double) currentCount / totalCount) * 100.0);
            // The error-file path is sent as an empty string until the first failure. Every later
            // event carries tmpFileName, although the workbook is written only by export after the
            // loop.
            applicationEventPublisher.publishEvent(
                    new ImportLogProcessEvent(importId, ImportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount, failureCount == 0 ? "" : tmpFileName));
        }
        // Called once after the loop, also when no row failed or the sheet had no data rows.
        ef.export();
	}
	
	/**
	 * Same flow as importAccount for the account-operate sheet, but without lookup maps. Each row
	 * goes to importAccountOperateExcel, and a non-null return is written out as a failed row with
	 * its four columns.
	 */
	private void importAccountOperate(String importId, String importName, String importParams) throws Exception {
		File importFile = new File(importParams);
		FileInputStream fileInputStream = new FileInputStream(importFile);
		MultipartFile file = new MockMultipartFile(importFile.getName(), importFile.getName(), ContentType.APPLICATION_OCTET_STREAM.toString(), fileInputStream);
		
		List<AccountOperateXls> xlsList = ExcelUtils.importExcel(file, AccountOperateXls.class, 1);
		
		String title = importName + "错误信息";
        String tmpFileName = tmpDir + "/" + fileNamePart(title) + "_" + DateUtils.formatDate(new Date(),"yyyyMMddHHmmss") + ".xls";
        File resultFile = new File(tmpFileName);
        ExcelFormat ef = new ExcelFormat(resultFile);
        
        String[] titleName = {"账号","操作类型","操作值","错误信息"};
        ef.addSheet(title);
        ef.addTitle(titleName, Colour.RED);
        
        int failureCount = 0;
        for(int i=0; i<xlsList.size(); i++) {
        	AccountOperateXls errorXls = accountService.importAccountOperateExcel(xlsList.get(i));
        	if (null != errorXls) {
        		Object[] content = new Object[titleName.length];
        		content[0] = errorXls.getAccountName();
        		content[1] = errorXls.getOperateType();
        		content[2] = errorXls.getValue();
        		content[3] = errorXls.getErrorMsg();
        		ef.addContent(content);
        		failureCount++;
        	}
        	
            int totalCount = xlsList.size();
            int currentCount = (i + 1);
            int progress = (int) (((double) currentCount / totalCount) * 100.0);
            applicationEventPublisher.publishEvent(
                    new ImportLogProcessEvent(importId, ImportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount, failureCount == 0 ? "" : tmpFileName));
        }
        ef.export();
	}
	
    /**
     * Paces the progress events. An interrupt is printed and swallowed, so the caller carries on,
     * and the thread's interrupted flag stays cleared.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Replaces forward and back slashes with underscores so the name adds no directory levels to
     * the path; a null name becomes the text "null".
     */
    private static String fileNamePart(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }
}
