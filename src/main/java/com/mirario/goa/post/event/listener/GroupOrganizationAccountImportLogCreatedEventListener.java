/*
 * Processes a spreadsheet import of group-organization accounts in the background when an
 * import-log-created event of type postOrganizationAccount arrives. importParams carries a post id
 * and a file path separated by a comma. The file is read into row objects, and each row goes to
 * the account service together with the post's organization map. Rows the service returns are
 * written to an error workbook in the temp directory. A progress event is published after every
 * row, and a success or failure completion event ends the run.
 */
package com.mirario.goa.post.event.listener;

import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.event.ImportLogCompleteEvent;
import com.mirario.goa.common.event.ImportLogCreatedEvent;
import com.mirario.goa.common.event.ImportLogProcessEvent;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.post.dto.GroupOrganizationAccountXls;
import com.mirario.goa.post.service.GroupOrganizationAccountService;
import com.mirario.goa.post.service.GroupOrganizationRuleService;
import com.mirario.goa.system.service.ImportLogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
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
public class GroupOrganizationAccountImportLogCreatedEventListener {
    private static final Logger log = LoggerFactory.getLogger(GroupOrganizationAccountImportLogCreatedEventListener.class);
	
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    
    /**
     * Import events with any other type are ignored by supports.
     */
    private static final String IMPORT_TYPE = "postOrganizationAccount";
    
    @Value("${tmp.dir:/tmp}")
    private String tmpDir;
    
    @Autowired
    private GroupOrganizationAccountService groupOrganizationAccountService;
    
    @Autowired
    private GroupOrganizationRuleService groupOrganizationRuleService;
    
    public boolean supports(ImportLogCreatedEvent event) {
        String importType = event.getImportType();
        if (IMPORT_TYPE.equals(importType)) {
        	return true;
        }

        return false;
    }
    
    @Async("eventListenerExecutor")
    @EventListener
	public void handleImportGroupOrganizationAccount(ImportLogCreatedEvent event) {
		if (!supports(event)) {
            return;
        }
		
        String importId = event.getImportId();
		String importName = event.getImportName();
		String importParams = event.getImportParams();
        log.debug("AccountOrganizationAccountImportLogCreatedEventListener.handleImportGroupOrganizationAccount, {importId: {}, importName: {}, exportParams: {}", importId, importName, importParams);

        try {
        	sleep(500);
        	String importStatus = "1";
        	int totalCount = -1;
        	int currentCount = -1;
        	int failureCount = -1;
        	int progress = 1;
        	applicationEventPublisher.publishEvent(new ExportLogProcessEvent(importId, importStatus, progress, totalCount, currentCount, failureCount));
        	
        	// 执行导入事件 
        	importGroupOrganizationAccount(importId, importName, importParams);

            sleep(500);
            // Success means only that no exception was thrown; rows rejected by the service are
            // counted in the progress events, not here.
            applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_SUCCESS));
        } catch (Exception e) {
            e.printStackTrace();

            sleep(500);

            applicationEventPublisher.publishEvent(new ImportLogCompleteEvent(importId, ImportLogService.STATUS_FAILURE));
        } finally {

        }
	}
    
    private void importGroupOrganizationAccount(String importId, String importName, String importParams) throws Exception{
    	// Expects "postId,filePath", e.g. "p1,/data/u.xls"; without a comma the index-1 access
    	// throws and the import is reported as failed.
    	String[] importParamsArr = importParams.split(",");
    	
    	String postId = importParamsArr[0];
    	
    	// 文件地址
    	File importFile = new File(importParamsArr[1]);
    	
    	MultipartFile file;
    	// Wraps the file in a MockMultipartFile so the MultipartFile-based ExcelUtils.importExcel
    	// can be used. The stream is read into the mock and closed by try-with-resources.
    	try (FileInputStream fileInputStream = new FileInputStream(importFile)) {
    		file = new MockMultipartFile(importFile.getName(), importFile.getName(), ContentType.APPLICATION_OCTET_STREAM.toString(), fileInputStream);
    	}
    	
    	List<GroupOrganizationAccountXls> xlsList = ExcelUtils.importExcel(file, GroupOrganizationAccountXls.class, 1);
    	
    	// 获取当前岗位要设置的机构部门
    	Map<String, Map> orgCodeMap = groupOrganizationRuleService.groupOrganizationRuleOrganizations(postId, "1");
    	
    	String title = importName +"错误信息";
    	// The error file name combines the import name and a timestamp. It is checked against
    	// tmpDir before being created, and a path outside it throws IOException before any row is
    	// processed.
    	String tmpFileName = tmpDir +"/"+ title + "_"+ DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";
    	checkInTmpDir(tmpFileName);

    	File resultFile = new File(tmpFileName);
        ExcelFormat ef = new ExcelFormat(resultFile);
        
        String[] titleName = new String[] {
        	"*姓名", "*账号", "*岗位部门", "错误信息"
        };
        
        ef.addSheet(title);
        ef.addTitle(titleName, Colour.RED);
        
        // Counts rejected rows; the count feeds each progress event and decides whether the error
        // file path is reported.
        int failureCount = 0;
        for (int i = 0; i < xlsList.size(); i++ ) {
	    	// A non-null result is treated as a rejected row, and its name, account, organization
	    	// and error message fill one line of the error sheet.
	    	GroupOrganizationAccountXls errorXls = groupOrganizationAccountService.importGroupOrganizationAccountExcel(postId, xlsList.get(i), orgCodeMap);
	    	
	    	if (null != errorXls) {
	    		Object[] content = new Object[titleName.length];
	    		content[0] = errorXls.getUserName();
	    		content[1] = errorXls.getAccountName();
	    		content[2] = errorXls.getOrganization();
	    		content[3] = errorXls.getErrorMsg();

	    	    ef.addContent(content);
	    	    
	    	    failureCount++;
	    	}
			
            int totalCount = xlsList.size();
            // Progress uses the one-based row number: row 3 of 8 gives (3/8)*100 = 37.5, truncated
            // to 37. The error file path is sent only once a failure has been counted; otherwise
            // an empty string is sent.
            int currentCount = i + 1;
            int progress = (int) (((double) currentCount / (double) totalCount) * 100);
            applicationEventPublisher.publishEvent(new ImportLogProcessEvent(importId, ImportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount, failureCount == 0 ? "" : tmpFileName));
        }
        
        // The error workbook is written once at the end, even when no row failed, so a header-only
        // file can exist while the progress events carried an empty path.
        ef.export();
    }
    
    /**
     * Applies the canonical-path prefix test but throws a checked IOException, which the handler's
     * catch turns into a failure completion.
     */
    private void checkInTmpDir(String fileName) throws IOException {
        Path base = new File(tmpDir + "/").getCanonicalFile().toPath();
        Path target = new File(fileName).getCanonicalFile().toPath();
        if (!target.startsWith(base)) {
            throw new IOException("文件路径不在临时目录内: " + fileName);
        }
    }

    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
	
}
