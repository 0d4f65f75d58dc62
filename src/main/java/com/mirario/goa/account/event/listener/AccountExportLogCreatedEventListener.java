/*
 * Builds Excel account exports in the background when an export log is created, and reports
 * progress and the result through further export log events. The async handler ignores export
 * types other than the two account types and resolves the chosen column keys to header labels. It
 * then pages account rows into sheets, either from a query or from an id string. Certificate
 * numbers are decoded and organization columns are rebuilt from each account's organization
 * chains. A processing event precedes the data, and a complete event names the temp file on
 * success or on failure.
 */
package com.mirario.goa.account.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.AccountOrganization;
import com.mirario.goa.account.dto.AccountExport;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.account.repo.AccountRepository;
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
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AccountExportLogCreatedEventListener {
	
	private static final Logger log = LoggerFactory.getLogger(AccountExportLogCreatedEventListener.class);
	
	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	
	/**
	 * Export type values this listener accepts; events of any other type are skipped.
	 */
	private final static String EXPORT_TYPE_ACCOUNT_BY_QUERY = "accountByQuery";
	
	private final static String EXPORT_TYPE_ACCOUNT_BY_IDS = "accountByIds";
	
	@Value("${tmp.dir:/tmp}")
	private String tmpDir;
	
	/**
	 * Rows per repository page for query exports, and rows per sheet for id exports.
	 */
	@Value("${account.export.pageSize:5000}")
	private int accountExportPageSize;
	@Autowired
	private AccountRepository accountRepository;
	@Autowired
	private OrganizationRepository organizationRepository;
	@Autowired
	private AccountOrganizationRepository accountOrganizationRepository;
	
	/**
	 * Returns true only for the two account export types; handleExportAccount checks it first
	 * because every ExportLogCreatedEvent reaches this listener.
	 */
	public boolean supports(ExportLogCreatedEvent event) {
		String exportType = event.getExportType();
		if (EXPORT_TYPE_ACCOUNT_BY_QUERY.equals(exportType)) {
			return true;
		}
		if (EXPORT_TYPE_ACCOUNT_BY_IDS.equals(exportType)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Runs on the eventListenerExecutor pool, so the publisher returns before the file is built,
	 * and errors are reported through the failure event rather than to the caller.
	 */
	@Async("eventListenerExecutor")
	@EventListener
	public void handleExportAccount(ExportLogCreatedEvent event) {
		// 判断是否是自己的事件
		if (!supports(event)) {
			return;
		}
		
		String exportId = event.getExportId();
		String exportType = event.getExportType();
		String exportName = event.getExportName();
		
		Map<String, Object> exportParams = event.getExportParams();
		log.debug("AccountExportLogCreatedEventListener.handleExportLogCreatedEvent, {exportId: {}, exportType: {}, exportName: {}, exportParams: {}", exportId, exportType, exportName, JSONObject.toJSONString(exportParams));
		
		ExcelFormat ef = null;
		// title
		String title = exportName;
		// getName keeps only the last path segment, so a title such as "a/b/report" yields
		// "report" and the file is written directly under tmpDir with a seconds-precision
		// timestamp.
		String fileBaseName = new File(String.valueOf(title)).getName();
		String tmpFileName = tmpDir + "/" + fileBaseName + "_" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xls";

		try {
			
			// titleNames is a comma-separated list of AccountExport field keys; each key must
			// resolve to a non-blank header label or the export fails naming that key.
			String titleNames = (String) exportParams.get("titleNames");
			if (StringUtils.isBlank(titleNames)) {
				throw new Exception("未选择要导出的列");
			}
			String[] titleNameArr = titleNames.split(",");
			if (titleNameArr == null || titleNameArr.length <= 0) {
				throw new Exception("未选择要导出的列");
			}
			
			String[] annoNameArr = new String[titleNameArr.length];
			for (int i = 0; i < titleNameArr.length; i++) {
				String annoNameStr = ExportExcel.getAnnoName(AccountExport.class, titleNameArr[i]);
				if (StringUtils.isBlank(annoNameStr)) {
					throw new Exception(titleNameArr[i] + "字段不存在");
				}
				annoNameArr[i] = annoNameStr;
			}
			
			
			// Sheets are added later by the page methods; the workbook only reaches disk when
			// export is called.
			File file = new File(tmpFileName);
			ef = new ExcelFormat(file);
			sleep(500);
			//状态-处理中
			// -1 counts mark the initial "processing" state before any rows are known; progress
			// starts at 1.
			int totalCount = -1;
			int currentCount = -1;
			int failureCount = -1;
			int progress = 1; //progress和currentCount正常是不同的值
			applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
			
			if (EXPORT_TYPE_ACCOUNT_BY_QUERY.equals(exportType)) {
				exportAccountByQueryByPage(0, accountExportPageSize, exportParams, ef, title, annoNameArr, titleNameArr, exportId);
			} else if (EXPORT_TYPE_ACCOUNT_BY_IDS.equals(exportType)) {
				// ids stays null when idStr is absent and is passed as is to the repository
				// lookup.
				String ids = null;//所选id
				if(exportParams.containsKey("idStr")) {
					ids = (String) exportParams.get("idStr");
				}
				exportAccountByIdsByPage(0, accountExportPageSize, ids, ef, title, annoNameArr,  titleNameArr, exportId);
			}
			
			// Written once, after all pages are added; the complete event then carries the temp
			// path as the result file.
			ef.export();
			sleep(500);
			String resultFile = tmpFileName;
			
			applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_SUCCESS, resultFile));
			
		} catch (Exception e) {
			// Any failure, including a blank column list or an unknown organization, rewrites the
			// same path as a one-column sheet holding the exception message, so the failure event
			// still points to a file.
			e.printStackTrace();
			String errorMessage = e.getMessage();
			File file = new File(tmpFileName);
			ef = new ExcelFormat(file, title);
			ef.addTitle(new String[] { "错误信息" }, Colour.RED);
			Object[] content = { errorMessage };
			ef.addContent(content);
			ef.export();
			sleep(500);
			String resultFile = tmpFileName;
			applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_FAILURE, resultFile));
		}
		
	}
	
	/**
	 * Fetches one page, writes it as a sheet, publishes progress, then calls itself for the next
	 * page, so call depth grows by one per page.
	 */
	private void exportAccountByQueryByPage(int pageIndex, int pageSize, Map<String, Object> querys, ExcelFormat ef, String title, 
			String[] annoNameArr, String[] titleNameArr, String exportId) {
		
		String refOrganizationId = MapBeanUtils.getString(querys, "refOrganizationId"); //所属组织机构
		// A selected organization is widened to itself plus all descendants, whose ids are
		// collected into the list and stored comma-joined in querys; this mutates the event's
		// parameter map and is repeated on every page.
		if(StringUtils.isNotBlank(refOrganizationId)){
			Organization organization = organizationRepository.findByKey(Organization.class,refOrganizationId);
			if (organization == null) {
				throw new GoaValidateException("组织机构不存在");
			}
			List<String> organizationIds = Lists.newArrayList();
			organizationRepository.getAllSubIdListByParentId(organizationIds, refOrganizationId);
			querys.put("organizationIds", StringUtils.join(organizationIds.toArray(), ","));
		}
		
		querys.put("multiOrgRelation", "1");
		
		PageModel<Map> pageModel = accountRepository.exportAccountPage(pageIndex, pageSize, querys);
		//批量新增sheet页
		ef.addSheet(title);
		ef.addTitle(annoNameArr, Colour.GREEN);
		if (pageModel.hasContent()) {
			List<Map> list = pageModel.getItems();
			// One array is refilled per row in titleNameArr order, so values line up with the
			// annoNameArr headers.
			Object[] content = new Object[titleNameArr.length];
			for(Map<String,String> map:list){
				for(int i = 0;i<titleNameArr.length;i++){
					content[i] = map.get(titleNameArr[i]);
					if("certificateNumber".equals(titleNameArr[i])){
						// Stored certificate numbers are decoded and upper-cased; a missing value
						// reaches decode as the text "null".
						String certificateNumber = SafetyDataCodecUtil.instance().decode(String.valueOf(map.get(titleNameArr[i]))).toUpperCase();
						content[i] = certificateNumber;
					}
					if("organizationNameTree".equals(titleNameArr[i]) || "partTimeOrganizationNamesTree".equals(titleNameArr[i])){
						// Organization columns are looked up per row by account id and left null
						// when the account has no organization links.
						Map<String, String> organizationTree = getOrganizationTree(String.valueOf(map.get("id")));
						content[i] = organizationTree == null ? null : organizationTree.get(titleNameArr[i]);
					}
				}
				ef.addContent(content);
			}
			sleep(500);
			//状态-处理中
			int totalCount = pageModel.getTotalCount();
			// With pageSize 5000 and 6200 total rows, the first page gives 0*5000+5000 = 5000 and
			// progress (int)80.6 = 80; the second gives 5000+1200 = 6200 and 100.
			int currentCount = pageModel.getPageIndex() * pageModel.getPageSize() + list.size();
			int failureCount = 0;
			int progress = (int) ((double)currentCount / totalCount * 100);//progress和currentCount正常是不同的值
			applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
		}
		
		// 具有下一页
		if (pageModel.hasNext()) {
			pageIndex++;
			exportAccountByQueryByPage(pageIndex, pageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
		}
	}
	
	/**
	 * Loads every matching row in one call, then splits them into sheets of pageSize rows in
	 * memory.
	 */
	private void exportAccountByIdsByPage(int pageIndex, int pageSize, String ids, ExcelFormat ef, String title, 
			String[] annoNameArr, String[] titleNameArr, String exportId) {
		
		List<Map> list = accountRepository.exportAccountListById(ids);
		
		Object[] content = null;
		int r = 0;
		// 12000 rows with pageSize 5000 give 12000/5000+1 = 3 sheets of 5000, 5000 and 2000 rows;
		// 10000 rows also give 3, the last holding only the header.
		int pageCount = list.size() / pageSize + 1;
		for (int pIndex = 0; pIndex < pageCount; pIndex++) {
			ef.addSheet(title);
			ef.addTitle(annoNameArr, Colour.GREEN);
			content = new Object[titleNameArr.length];
			
			for (r = (pIndex * pageSize); r < (pIndex+1) * pageSize && r < list.size(); r++) {
				Map<String, Object> map = list.get(r);
				//loop column
				for(int i = 0;i<titleNameArr.length;i++){
					content[i] = map.get(titleNameArr[i]);
					if("certificateNumber".equals(titleNameArr[i])){
						String certificateNumber = SafetyDataCodecUtil.instance().decode(String.valueOf(map.get(titleNameArr[i]))).toUpperCase();
						content[i] = certificateNumber;
					}
					if("organizationNameTree".equals(titleNameArr[i]) || "partTimeOrganizationNamesTree".equals(titleNameArr[i])){
						Map<String, String> organizationTree = getOrganizationTree(String.valueOf(map.get("id")));
						content[i] = organizationTree == null ? null : organizationTree.get(titleNameArr[i]);
					}
				}
				ef.addContent(content);
			}
			sleep(500);
			//状态-处理中
			int totalCount = list.size();
			// r is declared outside the loop, so after it ends r counts all rows written so far
			// and serves as the progress count.
			int currentCount = r;
			int failureCount = 0;
			// For an empty list, 0/0 in double is NaN and the int cast turns it into 0.
			int progress = (int) ((double)currentCount / totalCount * 100);//progress和currentCount正常是不同的值
			applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
		}
	}
	
	/**
	 * Pauses the export thread; an interrupt is printed and the export carries on.
	 */
	private void sleep(long millis)
	{
		try {
			Thread.sleep(millis);
		} catch(InterruptedException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the main organization path and the part-time paths for one account, or null when it
	 * has no organization links.
	 */
	private Map<String, String> getOrganizationTree(String accountId){
		List<AccountOrganization> accountOrganizations = accountOrganizationRepository.getAccountOrganizationList(OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID, accountId, "2");
		if(accountOrganizations == null || accountOrganizations.size() == 0){
			return null;
		}
		Map<String, String> organizationNameTree = new HashMap<>();
		List<String> orgs = new ArrayList<>();
		List<String> partTimeOrg = new ArrayList<>();
		for(AccountOrganization accountOrganization : accountOrganizations){
			// Main organization: names are collected from the linked organization up through its
			// parents, leaf first.
			if(accountOrganization.getMainOrg() == 1){
				Organization organization = accountOrganization.getOrganization();
				while(organization != null){
					orgs.add(organization.getName());
					organization = organization.getParentOrganization();
				}
			}else if(accountOrganization.getMainOrg() == 0){
				// Each part-time organization builds its own chain, reversed and joined with ">"
				// into one entry.
				List<String> partTimeOrgs = new ArrayList<>();
				Organization organization = accountOrganization.getOrganization();
				while(organization != null){
					partTimeOrgs.add(organization.getName());
					organization = organization.getParentOrganization();
				}
				if(partTimeOrgs != null){
					Collections.reverse(partTimeOrgs);
					partTimeOrg.add(StringUtils.join(partTimeOrgs.toArray(), ">"));
				}
			}
			
		}
		if(orgs != null){
			// Reversing turns Dept, Branch, Root into "Root>Branch>Dept"; with no main
			// organization the join gives an empty string.
			Collections.reverse(orgs);
			organizationNameTree.put("organizationNameTree", StringUtils.join(orgs.toArray(), ">"));
		}
		if(partTimeOrg != null){
			// Part-time paths are separated by commas, e.g. "Root>A,Root>B".
			organizationNameTree.put("partTimeOrganizationNamesTree", StringUtils.join(partTimeOrg.toArray(), ","));
		}
		return organizationNameTree;
	}
}
