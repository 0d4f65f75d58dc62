/*
 * Announces a newly created import job with its id, type, name and parameters; unlike
 * ExportLogCreatedEvent, the parameters arrive as a single String rather than a map.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class ImportLogCreatedEvent extends ApplicationEvent {
	private static final long serialVersionUID = -1529631598436092649L;
	
	private final String importId;
	private final String importType;
	private final String importName;
	private final String importParams;
	
	public ImportLogCreatedEvent(String importId, String importType, String importName, String importParams) {
		// Because the id is the source, a null id makes EventObject throw
		// IllegalArgumentException.
		super(importId);
		this.importId = importId;
		this.importType = importType;
		this.importName = importName;
		this.importParams = importParams;
	}

	public String getImportId() {
		return importId;
	}

	public String getImportType() {
		return importType;
	}

	public String getImportName() {
		return importName;
	}

	public String getImportParams() {
		return importParams;
	}
	
}
