/*
 * Reports the end of an import job by its id and final status text; the import id is also the
 * event source and must not be null.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class ImportLogCompleteEvent extends ApplicationEvent {
	private static final long serialVersionUID = -857245681613809390L;

	private String importId;
	private String importStatus;

	public ImportLogCompleteEvent(String importId, String importStatus) {
		super(importId);
		this.importId = importId;
		this.importStatus = importStatus;
	}

	public String getImportId() {
		return importId;
	}
	
	public String getImportStatus() {
		return importStatus;
	}

}
