/*
 * Runs an organization spreadsheet import in the background when an import-log-created event of
 * type "organization" arrives. It publishes a starting status, then reads the file path from the
 * event params and parses the rows into OrganizationXls. It loads the dictionary and organization
 * lookup maps once and passes them with each row to OrganizationService.importExcel. Rejected rows
 * are written to an error workbook under tmpDir, and a progress event after every row reports the
 * counts and the error file path. A success or failure completion event ends the run, depending on
 * whether any exception escaped.
 */
package com.mirario.goa.organization.event.listener;

import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.event.ImportLogCompleteEvent;
import com.mirario.goa.common.event.ImportLogCreatedEvent;
import com.mirario.goa.common.event.ImportLogProcessEvent;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.dto.OrganizationXls;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.organization.service.OrganizationService;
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
public class OrganizationImportLogCreatedEventListener {
    private static final Logger log = LoggerFactory.getLogger(OrganizationImportLogCreatedEventListener.class);
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    /**
     * Events with any other import type, null included, are rejected by supports.
     */
    private static final String IMPORT_TYPE = "organization";

    /**
     * Directory for the error workbook; it is /tmp when the property is absent.
     */
    @Value("${tmp.dir:/tmp}")
    private String tmpDir;

    @Autowired
    private OrganizationService organizationService;

    @Autowired
    private DictionaryRepository dictionaryRepository;
    @Autowired
    private OrganizationRepository organizationRepository;

    public boolean supports(ImportLogCreatedEvent event) {
        String importType = event.getImportType();

        if(IMPORT_TYPE.equals(importType)) {
            return true;
        }
        return false;
    }

    /**
     * Every ImportLogCreatedEvent reaches this method, so the type check below decides whether
     * this listener acts.
     */
    @Async("eventListenerExecutor")
    @EventListener
    public void handleImportOrganization(ImportLogCreatedEvent event) {
        if(!supports(event)) {
            return;
        }
        String importId = event.getImportId();
        String importName = event.getImportName();
        String importParams = event.getImportParams();
        log.debug("OrganizationImportLogCreatedEventListener.handleImportOrganization, {importId: {}, importName: {}, exportParams: {}"
                , importId, importName, importParams);

        try	{
            // sleep prints an interruption and does not rethrow it, so these pauses never abort
            // the import.
            sleep(500);

            String importStatus = "1";
            // The starting status goes out as an ExportLogProcessEvent with progress 1 and counts
            // of -1, before the file has been read.
            int totalCount = -1;
            int currentCount = -1;
            int failureCount = -1;
            int progress = 1;
            applicationEventPublisher.publishEvent(new ExportLogProcessEvent(importId, importStatus, progress, totalCount, currentCount, failureCount));

            importAccount(importId, importName, importParams);

            sleep(500);
            // Success is reported even when some rows failed; row failures show only in
            // failureCount and the error file of the progress events.
            applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_SUCCESS));

        }catch (Exception e) {
            e.printStackTrace();
            sleep(500);
            applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_FAILURE));
        }
    }

    private void importAccount(String importId, String importName, String importParams) throws Exception {
        // importParams is used as a file system path, wrapped as a MultipartFile so that
        // ExcelUtils can parse it.
        File importFile = new File(importParams);
        FileInputStream fileInputStream = new FileInputStream(importFile);
        MultipartFile file = new MockMultipartFile(importFile.getName(), importFile.getName(),
                ContentType.APPLICATION_OCTET_STREAM.toString(), fileInputStream);
        List<OrganizationXls> xlsList = ExcelUtils.importExcel(file, OrganizationXls.class);

        // 查询系统中的字典
        Map<String, Dictionary> mapCodeDictionary = dictionaryRepository.getCodeDictionaryMap();

        // 查询系统中的组织机构
        Map<String, Organization> mapCodeOrganization = organizationRepository.getMapCodeOrganization();

        String title = importName + "错误信息";
        // The name takes the form tmpDir/<importName>错误信息_<yyyyMMddHHmmss>.xls, so two imports
        // with the same name in the same second share a path.
        String tmpFileName = tmpDir + "/" + title + "_" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";
        File resultFile = new File(tmpFileName);
        ExcelFormat ef = new ExcelFormat(resultFile);
        // Column order must match the content array filled below, with one cell per title and the
        // error message last.
        String[] titleName = new String[] { "组织机构代码","组织机构名称","组织机构类型","上级组织机构代码","上级组织机构名称","组织机构描述","错误信息"};

        // 添加一个以标题命名的工作簿
        ef.addSheet(title);
        // 给工作簿添加头标题
        ef.addTitle(titleName, Colour.RED);
        int failureCount = 0;
        for (int i = 0; i < xlsList.size(); i++) {
            // 数据导入
            OrganizationXls errorXls = organizationService.importExcel(xlsList.get(i), mapCodeDictionary, mapCodeOrganization);

            // A null result counts as an accepted row; a non-null result is the row echoed back
            // with its error message.
            if (errorXls != null) {
                // 返回结果中有错误数据，需要导出成excel
                Object[] content = new Object[titleName.length];
                content[0] = errorXls.getCode();
                content[1] = errorXls.getName();
                content[2] = errorXls.getType();
                content[3] = errorXls.getParentCode();
                content[4] = errorXls.getParentName();
                content[5] = errorXls.getDescription();
                content[6] = errorXls.getErrorMsg();
                ef.addContent(content);
                failureCount += 1;
            }

            int totalCount = xlsList.size();
            int currentCount = i + 1;
            // Progress is truncated to a whole percent: row 1 of 3 gives 33.33, which becomes 33,
            // and the last row always gives exactly 100.
            int progress = (int) (((double) currentCount / totalCount) * 100);
            // The error file path is reported from the first failure on, but the workbook is
            // written to disk only by ef.export after the loop.
            applicationEventPublisher.publishEvent(new ImportLogProcessEvent(importId, ImportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount, failureCount == 0 ? "" : tmpFileName));
        }

        // 输出excel表格
        ef.export();
    }
    
    /**
     * Blocks the caller's thread for the given time.
     */
    private void sleep(long millis) {
    	try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
    }
}
