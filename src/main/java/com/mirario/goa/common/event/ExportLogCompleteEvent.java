/*
 * Reports the end of an export job with its id, final status text and result file string, all
 * stored exactly as given.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class ExportLogCompleteEvent extends ApplicationEvent {
	private static final long serialVersionUID = 5796616464165936393L;

	private String exportId;
	private String exportStatus;
	private String resultFile;

	public ExportLogCompleteEvent(String exportId, String exportStatus, String resultFile) {
		// The export id is also the event source, so a null id makes EventObject throw
		// IllegalArgumentException.
		super(exportId);
		this.exportId = exportId;
		this.exportStatus = exportStatus;
		this.resultFile = resultFile;
	}

	public String getExportId() {
		return exportId;
	}
	
	public String getExportStatus() {
		return exportStatus;
	}

	public String getResultFile() {
		return resultFile;
	}

	
}
