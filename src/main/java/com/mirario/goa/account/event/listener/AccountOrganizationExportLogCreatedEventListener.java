/*
 * Exports the accounts of one organization, or of it and all its sub-organizations, to an .xls
 * file when an ExportLogCreatedEvent carries one of four export types, running asynchronously. The
 * handler validates the requested columns, publishes a starting progress event and calls
 * exportOrganizationAccounts. That method resolves the organization, builds the organization id
 * list and reads one page, then writes its rows into the shared ExcelFormat, reports progress and
 * recurses while pages remain. Query parameters travel in the event's own map, which is modified
 * along the way. Each run ends with an ExportLogCompleteEvent for either the data workbook or a
 * one-cell error workbook.
 */
package com.mirario.goa.account.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.dto.AccountOrganizationExport;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.common.event.ExportLogCompleteEvent;
import com.mirario.goa.common.event.ExportLogCreatedEvent;
import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.system.service.ExportLogService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jxl.format.Colour;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AccountOrganizationExportLogCreatedEventListener {

	private final static Logger log = LoggerFactory.getLogger(AccountOrganizationExportLogCreatedEventListener.class);

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * The four accepted types differ on two axes: by query or by selected account ids, and the
     * chosen organization only or all of its sub-organizations.
     */
    private final static String EXPORT_TYPE_ORGANIZATION_ACCOUNTS_BY_QUERY = "organizationAccountsByQuery"; //按查询结果导出
	private final static String EXPORT_TYPE_ORGANIZATION_ACCOUNTS_BY_ACCOUNT_IDS = "organizationAccountsByAccountIds";  //按选中项导出

    private final static String EXPORT_TYPE_ORGANIZATION_ALL_SUB_ACCOUNTS_BY_QUERY = "organizationAllSubAccountsByQuery"; //按查询结果导出
	private final static String EXPORT_TYPE_ORGANIZATION_ALL_SUB_ACCOUNTS_BY_ACCOUNT_IDS = "organizationAllSubAccountsByAccountIds";  //按选中项导出

	/**
	 * Uses constant.equals, so a null exportType is simply unsupported.
	 */
	public boolean supports(ExportLogCreatedEvent event) {
    	String exportType = event.getExportType();
    	if (EXPORT_TYPE_ORGANIZATION_ACCOUNTS_BY_QUERY.equals(exportType)) {
    		return true;
    	}
		if (EXPORT_TYPE_ORGANIZATION_ACCOUNTS_BY_ACCOUNT_IDS.equals(exportType)) {
			return true;
		}
    	if (EXPORT_TYPE_ORGANIZATION_ALL_SUB_ACCOUNTS_BY_QUERY.equals(exportType)) {
    		return true;
    	}
		if (EXPORT_TYPE_ORGANIZATION_ALL_SUB_ACCOUNTS_BY_ACCOUNT_IDS.equals(exportType)) {
			return true;
		}
        return false;  //default return false
    }

    @Value("${tmp.dir:/tmp}")
    private String tmpDir;
    
    /**
     * Rows per repository page and per recursive call; 5000 unless account.export.pageSize is set.
     */
    @Value("${account.export.pageSize:5000}")
    private int accountExportPageSize;
    
    @Autowired
    private AccountOrganizationRepository accountOrganizationRepository;

    @Autowired
    private OrganizationRepository organizationRepository;

	/**
	 * 导出账号
	 *
	 * @param event ExportLogCreatedEvent
	 *
	 */
    @Async("eventListenerExecutor")
    @org.springframework.context.event.EventListener
    public void handleExportOrganizationAccount(ExportLogCreatedEvent event) {
    		
    	// Every ExportLogCreatedEvent reaches this listener, so unsupported types return before
    	// any file is made.
    	if (!this.supports(event)) {
    		return;
    	}

    	String exportId = event.getExportId();
    	String exportType = event.getExportType();
    	String exportName = event.getExportName();
    	Map<String, Object> exportParams = event.getExportParams();

        log.debug("AccountOrganizationExportLogCreatedEventListener.handleExportOrganizationAccount, {exportId: {}, exportType: {}, exportName: {}, exportParams: {}", 
        		new Object[] {exportId, exportType, exportName, JSONObject.toJSONString(exportParams)});

        String title = exportName;
        
        // Only the last path segment of the export name is used, so the file lands directly in
        // tmpDir with a yyyyMMddHHmmss suffix.
        String tmpFileName = tmpDir + "/" + this.fileNamePart(title) + "_" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";
        
        ExcelFormat ef = null;
        try {
        	
        	// A blank titleNames, or a field name for which ExportExcel.getAnnoName returns blank
        	// on AccountOrganizationExport, throws before the file is opened and is reported
        	// through the failure branch.
        	String titleNames = (String)exportParams.get("titleNames");
        	if (StringUtils.isBlank(titleNames)) {
        		throw new Exception("未选择要导出的列");
        	}
        	String[] titleNameArr = titleNames.split(",");
        	if (titleNameArr == null || titleNameArr.length <= 0) {
        		throw new Exception("未选择要导出的列");
        	}
        	String[] annoNameArr = new String[titleNameArr.length];
        	for (int i = 0; i < titleNameArr.length; i++) {
        		String annoNameStr = ExportExcel.getAnnoName(AccountOrganizationExport.class, titleNameArr[i]);
        		if (StringUtils.isBlank(annoNameStr)) {
        			throw new Exception(titleNameArr[i] + "字段不存在");
        		}
        		annoNameArr[i] = annoNameStr;
        	}
            
        	File file = new File(tmpFileName);
        	ef = new ExcelFormat(file);
        	
        	this.sleep(500);

        	// Counts are unknown until the first page is read, so the start event carries -1 for
        	// them and progress 1.
        	int totalCount = -1, currentCount = -1, failureCount = -1;
        	int progress = 1;
        	applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
        	
        	if (EXPORT_TYPE_ORGANIZATION_ACCOUNTS_BY_QUERY.equals(exportType)) {
        		this.exportOrganizationAccounts(0, accountExportPageSize, exportParams, false, ef, title, annoNameArr, titleNameArr, exportId);    			
        	} else if (EXPORT_TYPE_ORGANIZATION_ACCOUNTS_BY_ACCOUNT_IDS.equals(exportType)) {
        		// Selected-id exports copy idStr into the ids key of exportParams and keep every
        		// other query parameter, then run the same paged query; ids is set to null when
        		// idStr is missing.
        		String ids = null;
        		if (exportParams.containsKey("idStr")) {
        			ids = (String)exportParams.get("idStr");
        		}
        		exportParams.put("ids", ids);
        		this.exportOrganizationAccounts(0, accountExportPageSize, exportParams, false, ef, title, annoNameArr, titleNameArr, exportId);    			
        	} else if (EXPORT_TYPE_ORGANIZATION_ALL_SUB_ACCOUNTS_BY_QUERY.equals(exportType)) {
        		this.exportOrganizationAccounts(0, accountExportPageSize, exportParams, true, ef, title, annoNameArr, titleNameArr, exportId);    			
        	} else if (EXPORT_TYPE_ORGANIZATION_ALL_SUB_ACCOUNTS_BY_ACCOUNT_IDS.equals(exportType)) {
        		String ids = null;
        		if (exportParams.containsKey("idStr")) {
        			ids = (String)exportParams.get("idStr");
        		}
        		exportParams.put("ids", ids);
        		this.exportOrganizationAccounts(0, accountExportPageSize, exportParams, true, ef, title, annoNameArr, titleNameArr, exportId);    			
        	}
            
    		ef.export();

    		this.sleep(500);
    		
    		String resultFile = tmpFileName;
    		
            applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_SUCCESS, resultFile));
        	
        } catch (Exception e) {
            // Validation errors from exportOrganizationAccounts, such as a missing or
            // administrative organization, arrive here like any other exception. The message is
            // written as the single cell under a red header at the same temp path and reported
            // with STATUS_FAILURE.
            e.printStackTrace();
            String errorMessage = e.getMessage();
            
            File file = new File(tmpFileName);
        	ef = new ExcelFormat(file, title);

        	String[] errorTitleArr = { "错误信息" };
        	ef.addTitle(errorTitleArr, Colour.RED);

        	Object[] content = new Object[] {errorMessage};
    		ef.addContent(content);
    		
    		ef.export();

    		this.sleep(500);
    		
    		String resultFile = tmpFileName;
    		
            applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_FAILURE, resultFile));
        }

    }

	/**
	 * The organization lookup, the administrative-root check and the id list are redone on every
	 * recursive call. Each call writes rootOrganizationId and organizationIds back into querys
	 * before querying the page.
	 */
	private void exportOrganizationAccounts(int pageIndex, int pageSize, Map<String, Object> querys, boolean subAll, ExcelFormat ef, String title, String[] annoNameArr, String[] titleNameArr, String exportId) {
		String refOrganizationId = MapBeanUtils.getString(querys, "refOrganizationId");

		Organization organization = organizationRepository.findByKey(Organization.class, refOrganizationId);
		if (organization == null) {
			throw new GoaValidateException("组织机构不存在");
		}
		String rootOrganizationId = organization.getRootOrganizationId();
		// Organizations inside the administrative root tree are rejected with a
		// GoaValidateException, which aborts the whole export.
		if (OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
			throw new GoaValidateException("组织机构不能为行政组织机构");
		}
		querys.put("rootOrganizationId", rootOrganizationId);

		List<String> organizationIds = new ArrayList<>();
		// With subAll, the empty list and refOrganizationId are passed to
		// getAllSubIdListByParentId, and whatever the list holds afterwards is used; otherwise the
		// list holds just refOrganizationId. The ids go out as one comma-joined string, so [a, b]
		// becomes a,b.
		if (subAll) {
			organizationRepository.getAllSubIdListByParentId(organizationIds, refOrganizationId);
		} else {
			organizationIds = Lists.newArrayList(refOrganizationId);
		}
		querys.put("organizationIds", StringUtils.join(organizationIds.toArray(), ","));
		PageModel<Map> pageModel = accountOrganizationRepository.exportAccountOrganizationPage(pageIndex, pageSize, querys);

		// The sheet and its green header are added on every page, even when the page is empty.
		ef.addSheet(title);
		ef.addTitle(annoNameArr, Colour.GREEN);
		if (pageModel.hasContent()) {
			List<Map> list = pageModel.getItems();
			
			Object[] content = new Object[titleNameArr.length];
			for (Map<String, String> map : list) {
				for (int i = 0; i < titleNameArr.length; i++) {
					content[i] = map.get(titleNameArr[i]);
				}
				ef.addContent(content);
			}

        	this.sleep(500);
        	
        	int totalCount = pageModel.getTotalCount();
        	// currentCount is cumulative: if getPageIndex returns 1, getPageSize 5000 and this
        	// page holds 5000 of 12000 rows, it is 10000, and progress is 10000 / 12000 * 100 = 83
        	// after truncation.
        	int currentCount = pageModel.getPageIndex() * pageModel.getPageSize() + list.size();
        	int failureCount = 0;
        	int progress = (int)(((double)currentCount / (double)totalCount) * 100);
        	applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
		}

		// Recursion continues while hasNext is true and passes the same querys map each time, so
		// depth grows with the number of pages.
		if (pageModel.hasNext()) {
			pageIndex++;

			this.exportOrganizationAccounts(pageIndex, pageSize, querys, subAll, ef, title, annoNameArr, titleNameArr, exportId);
		}
	}

	/**
	 * Pauses between steps; an interruption prints a stack trace and ends the pause early.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Strips directories from the export name via File.getName; a null name returns null.
	 */
	private String fileNamePart(String name) {
		return name == null ? null : new File(name).getName();
	}
	
}
