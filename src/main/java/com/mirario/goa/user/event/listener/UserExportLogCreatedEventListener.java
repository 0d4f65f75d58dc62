/*
 * Builds an .xls user export in the background when an export log is created for the types
 * userByQuery or userByIds. handleExportUser validates the requested columns, opens an ExcelFormat
 * on a file under tmp.dir and hands it to exportUserByQueryByPage. That method fetches users page
 * by page, writes rows and publishes an ExportLogProcessEvent per non-empty page. The file is
 * written with export(), and an ExportLogCompleteEvent carries its path with success status. On
 * any exception the same path is rewritten as a one-cell error workbook and reported with failure
 * status.
 */
package com.mirario.goa.user.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.ExportLogCompleteEvent;
import com.mirario.goa.common.event.ExportLogCreatedEvent;
import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.EncodeUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;
import com.mirario.goa.user.dto.UserExport;
import com.mirario.goa.user.repo.UserRepository;

import java.io.File;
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
public class UserExportLogCreatedEventListener {

	private static final Logger log = LoggerFactory.getLogger(UserExportLogCreatedEventListener.class);

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	private static final String EXPORT_TYPE_USER_BY_QUERY = "userByQuery";

	private static final String EXPORT_TYPE_USER_BY_IDS = "userByIds";

	@Value("${tmp.dir:/tmp}")
	private String tmpDir;

	@Value("${user.export.pageSize:5000}")
	private int userExportPageSize;

	@Autowired
	private UserRepository userRepository;

	/**
	 * Only these two export types are handled; the listener receives every ExportLogCreatedEvent
	 * and the handler returns at once for the rest.
	 */
	public boolean supports(ExportLogCreatedEvent event){
		String exportType = event.getExportType();
		if (EXPORT_TYPE_USER_BY_QUERY.equals(exportType)) {
			return true;
		}
		if (EXPORT_TYPE_USER_BY_IDS.equals(exportType)) {
			return true;
		}
		return false;
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleExportUser(ExportLogCreatedEvent event){
		if (!supports(event)) {
			return;
		}

		String exportId = event.getExportId();
		String exportType = event.getExportType();
		String exportName = event.getExportName();
		Map<String, Object> exportParams = event.getExportParams();
		log.debug("UserExportLogCreatedEventListener.handleExportUser, {exportId: {}, exportType: {}, exportName: {}, exportParams: {}",
			exportId, exportType,  exportName, JSONObject.toJSONString(exportParams));

		String title = exportName;
		// getName keeps only the last path segment, so a title such as a/b/users gives users and
		// the file sits directly inside tmpDir. It is named users_ followed by a 14-digit
		// timestamp and .xls; a null name becomes the text null.
		String fileTitle = new File(String.valueOf(title)).getName();
		String tmpFileName = this.tmpDir +"/"+ fileTitle +"_"+ DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") +".xls";

		ExcelFormat ef = null;
		try {
				String titleNames = (String) exportParams.get("titleNames");
				// titleNames is a comma-separated list of UserExport field names. Each one must
				// resolve to an annotated header through ExportExcel.getAnnoName or the export
				// fails, and the headers keep the request's column order.
				if (StringUtils.isBlank(titleNames)) {
					throw new Exception("未选择要导出的列");
				}
				String[] titleNameArr = titleNames.split(",");
				if (titleNameArr == null || titleNameArr.length <= 0) {
					throw new Exception("未选择要导出的列");
				}
				String[] annoNameArr = new String[titleNameArr.length];
				for (int i = 0; i < titleNameArr.length; i++) {
					String annoNameStr = ExportExcel.getAnnoName(UserExport.class, titleNameArr[i]);
					if (StringUtils.isBlank(annoNameStr)) {
						throw new Exception(titleNameArr[i] + "字段不存在");
					}
					annoNameArr[i] = annoNameStr;
				}

				File file = new File(tmpFileName);
				ef = new ExcelFormat(file);

				sleep(500);
				// The first progress update uses -1 for all counts and progress 1, since no total
				// is known before the first page is read.
				int totalCount = -1;
				int currentCount = -1;
				int failureCount = -1;
				int progress = 1;
				applicationEventPublisher.publishEvent(
					new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));

				if (EXPORT_TYPE_USER_BY_QUERY.equals(exportType)) {
					// 按查询导出
					exportUserByQueryByPage(0, userExportPageSize, exportParams, ef, title, annoNameArr, titleNameArr, exportId);
				} else if (EXPORT_TYPE_USER_BY_IDS.equals(exportType)) {
					// 按id导出
					String ids = null;
					if (exportParams.containsKey("idStr")) {
						ids = (String) exportParams.get("idStr");
					}
					// For userByIds the other parameters are not passed on; the query holds only
					// ids, which is null when idStr is absent.
					Map<String, Object> querys = new HashMap<String, Object>();
					querys.put("ids", ids);

					exportUserByQueryByPage(0, userExportPageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
				}

				ef.export();

				sleep(500);
				String resultFile = tmpFileName;
				applicationEventPublisher.publishEvent(
					new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_SUCCESS, resultFile));

		} catch (Exception e) {
			e.printStackTrace();
			String errorMessage = e.getMessage();
			File file = new File(tmpFileName);
			ef = new ExcelFormat(file, title);
			ef.addTitle(new String[] { "错误信息" }, Colour.RED);
			Object[] content = new Object[] { errorMessage };
			ef.addContent(content);
			ef.export();

			sleep(500);
			String resultFile = tmpFileName;
			applicationEventPublisher.publishEvent(
				new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_FAILURE, resultFile));
		} finally {
		}
	}

	/**
	 * A sheet and header row are added on every call, before the content check. Recursion goes one
	 * level deeper per page, with pageIndex incremented each time.
	 */
	private void exportUserByQueryByPage(int pageIndex, int pageSize, Map<String, Object> querys, ExcelFormat ef,
										 String title, String[] annoNameArr, String[] titleNameArr, String exportId) {
		PageModel<Map> pageModel = userRepository.getUserPage(querys, pageIndex, pageSize);
		ef.addSheet(title);
		ef.addTitle(annoNameArr, Colour.GREEN);
		if (pageModel.hasContent()) {
			List<Map> list = pageModel.getItems();
			Object[] content = new Object[titleNameArr.length];
			for (Map<String, String> map : list) {
				for (int i = 0; i < titleNameArr.length; i++) {
					if ("certificateNumber".equals(titleNameArr[i])) {
						// 证件号码不展示明文
						String certificateNumber = SafetyDataCodecUtil.instance().decode(map.get(titleNameArr[i])).toUpperCase();
						content[i] = EncodeUtils.encodeCertificateNumber(certificateNumber);
					} else if ("isDataCenter".equals(titleNameArr[i])) {
						// String.valueOf turns a null value into the text null, which shows as 自定义
						// like every value other than 1.
						content[i] = "1".equals(String.valueOf(map.get(titleNameArr[i]))) ? "同步" : "自定义";
					} else {
						content[i] = map.get(titleNameArr[i]);
					}
				}
				ef.addContent(content);
			}

			// Sleep 500 milli-seconds
			sleep(500);
			int totalCount = pageModel.getTotalCount();
			// Counts rows up to the end of this page. With a total of 12000, page size 5000 and
			// page index 1 holding 5000 rows, currentCount is 10000 and progress is 83.
			int currentCount = pageModel.getPageIndex() * pageModel.getPageSize() + list.size();
			int failureCount = 0;
			int progress = (int)((double)currentCount/(double)totalCount * 100);
			applicationEventPublisher.publishEvent(
				new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, progress, totalCount, currentCount, failureCount));
		}
		if (pageModel.hasNext()) {
			pageIndex++;
			exportUserByQueryByPage(pageIndex, pageSize, querys, ef, title, annoNameArr, titleNameArr, exportId);
		}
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
