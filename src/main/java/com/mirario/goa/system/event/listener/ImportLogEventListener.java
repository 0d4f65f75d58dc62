/*
 * Turns the two import events into ImportLogService calls. Each progress event updates the status,
 * percentage, counts and result file. The complete event sets only the final status.
 */
package com.mirario.goa.system.event.listener;

import com.mirario.goa.common.event.ImportLogCompleteEvent;
import com.mirario.goa.common.event.ImportLogProcessEvent;
import com.mirario.goa.system.service.ImportLogService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Records import progress and completion on the import record. Runs on the publishing thread;
 * failures are logged and never reach the importing listener.
 */
@Component
public class ImportLogEventListener {

	private static final Logger log = LoggerFactory.getLogger(ImportLogEventListener.class);

	@Autowired
	private ImportLogService importLogService;

	@EventListener
	public void handleImportLogProcessEvent(ImportLogProcessEvent event) {
		try {
			// The result file travels with every progress step. The dictionary import sends the
			// error workbook path from the first failed row on, and an empty string before that.
			importLogService.process(event.getImportId(), event.getImportStatus(), event.getProgress(),
					event.getTotalCount(), event.getCurrentCount(), event.getFailureCount(), event.getResultFile());
		} catch (Exception ex) {
			log.error("ImportLogEventListener.handleImportLogProcessEvent, {importId: {}}", event.getImportId(), ex);
		}
	}

	@EventListener
	public void handleImportLogCompleteEvent(ImportLogCompleteEvent event) {
		try {
			// No result file is passed here; whatever the progress events delivered is all the
			// record receives.
			importLogService.complete(event.getImportId(), event.getImportStatus());
		} catch (Exception ex) {
			log.error("ImportLogEventListener.handleImportLogCompleteEvent, {importId: {}}", event.getImportId(), ex);
		}
	}
}
