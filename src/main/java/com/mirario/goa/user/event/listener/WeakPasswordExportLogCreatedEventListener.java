/*
 * Listens for export-created events and, for the weakPassword type only, writes the whole
 * undeleted weak-password list to a temporary .xls file. It reports progress and the final status
 * through further events. The work runs on the eventListenerExecutor pool, so the publisher is not
 * blocked. Both the success path and the failure path end with an ExportLogCompleteEvent that
 * carries the file path.
 */
package com.mirario.goa.user.event.listener;

import com.mirario.goa.common.event.ExportLogCompleteEvent;
import com.mirario.goa.common.event.ExportLogCreatedEvent;
import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.user.domain.WeakPassword;
import com.mirario.goa.user.service.WeakPasswordService;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.format.Colour;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Handles only "weakPassword" exports (the whole weak-password library, one column); other export
 * types are ignored.
 */
@Component
public class WeakPasswordExportLogCreatedEventListener {

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	private static final String EXPORT_TYPE_WEAK_PASSWORD = "weakPassword";

	@Value("${tmp.dir:/tmp}")
	private String tmpDir;

	@Autowired
	private WeakPasswordService weakPasswordService;

	@Async("eventListenerExecutor")
	@EventListener
	public void handleExportWeakPassword(ExportLogCreatedEvent event){
		// Every export type receives this event, so other types return here with no side effects.
		if (!EXPORT_TYPE_WEAK_PASSWORD.equals(event.getExportType())) {
			return;
		}

		String exportId = event.getExportId();
		String title = event.getExportName();
		// getName keeps only the last path segment, so the file is created directly in tmpDir; a
		// null name becomes the text null.
		String fileTitle = new File(String.valueOf(title)).getName();
		// The path has the form tmpDir/name_yyyyMMddHHmmss.xls, so two exports with the same name
		// in the same second share one file.
		String tmpFileName = this.tmpDir +"/"+ fileTitle +"_"+ DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") +".xls";

		try {
			ExcelFormat ef = new ExcelFormat(new File(tmpFileName));
			sleep(500);
			// The first progress event reports 1, with -1 in the three count fields, before the
			// list is loaded.
			applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, 1, -1, -1, -1));

			Map<String, Object> mapBean = new HashMap<String, Object>();
			mapBean.put("deleted", false);
			List<WeakPassword> list = weakPasswordService.selectPageList(true, 0, 0, mapBean, null).getContent();
			ef.addSheet(title);
			ef.addTitle(new String[] { "弱密码" }, Colour.GREEN);
			for (WeakPassword weakPassword : list) {
				ef.addContent(new Object[] { weakPassword.getPassword() });
			}
			// Sent after all rows are added but before export() writes the file, with the row
			// count in the first two count fields and 0 in the last.
			applicationEventPublisher.publishEvent(new ExportLogProcessEvent(exportId, ExportLogService.STATUS_PROCESSING, 100, list.size(), list.size(), 0));
			ef.export();

			sleep(500);
			applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_SUCCESS, tmpFileName));
		} catch (Exception e) {
			e.printStackTrace();
			// The failure file reuses tmpFileName and holds one error column with the exception
			// message, so the completed log points at that file instead.
			ExcelFormat ef = new ExcelFormat(new File(tmpFileName), title);
			ef.addTitle(new String[] { "错误信息" }, Colour.RED);
			ef.addContent(new Object[] { e.getMessage() });
			ef.export();

			sleep(500);
			applicationEventPublisher.publishEvent(new ExportLogCompleteEvent(exportId, ExportLogService.STATUS_FAILURE, tmpFileName));
		}
	}

	private void sleep(long millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex){
			ex.printStackTrace();
		}
	}
}
