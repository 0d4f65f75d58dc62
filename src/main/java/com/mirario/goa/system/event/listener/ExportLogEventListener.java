/*
 * Turns the two export events into ExportLogService calls. Each progress event updates the status,
 * percentage and counts. The complete event sets the final status and the result file.
 */
package com.mirario.goa.system.event.listener;

import com.mirario.goa.common.event.ExportLogCompleteEvent;
import com.mirario.goa.common.event.ExportLogProcessEvent;
import com.mirario.goa.system.service.ExportLogService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Records export progress and completion on the export record. Runs on the publishing thread;
 * failures are logged and never reach the exporting listener.
 */
@Component
public class ExportLogEventListener {

	private static final Logger log = LoggerFactory.getLogger(ExportLogEventListener.class);

	@Autowired
	private ExportLogService exportLogService;

	@EventListener
	public void handleExportLogProcessEvent(ExportLogProcessEvent event) {
		try {
			// Unlike imports, progress carries no result file; the file reaches the record only
			// through complete.
			exportLogService.process(event.getExportId(), event.getExportStatus(), event.getProgress(),
					event.getTotalCount(), event.getCurrentCount(), event.getFailureCount());
		} catch (Exception ex) {
			log.error("ExportLogEventListener.handleExportLogProcessEvent, {exportId: {}}", event.getExportId(), ex);
		}
	}

	@EventListener
	public void handleExportLogCompleteEvent(ExportLogCompleteEvent event) {
		// A failed earlier progress update does not stop this final status from being written.
		try {
			exportLogService.complete(event.getExportId(), event.getExportStatus(), event.getResultFile());
		} catch (Exception ex) {
			log.error("ExportLogEventListener.handleExportLogCompleteEvent, {exportId: {}}", event.getExportId(), ex);
		}
	}
}
