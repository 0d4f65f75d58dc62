/*
 * Announces a newly created export job with its id, type, name and parameter map; every field is
 * final and set once.
 */
package com.mirario.goa.common.event;

import java.util.Map;

import org.springframework.context.ApplicationEvent;

public class ExportLogCreatedEvent extends ApplicationEvent {
	private static final long serialVersionUID = 5796616464165936393L;

	private final String exportId;
	private final String exportType;
	private final String exportName;
	private final Map<String, Object> exportParams;

	public ExportLogCreatedEvent(String exportId, String exportType, String exportName, Map<String, Object> exportParams) {
		// The id is the event source, so a null id makes EventObject throw
		// IllegalArgumentException.
		super(exportId);
		this.exportId = exportId;
		this.exportType = exportType;
		this.exportName = exportName;
		// The map is kept by reference, not copied, so any later change the publisher makes to it
		// is visible to listeners.
		this.exportParams = exportParams;
	}

	public String getExportId() {
		return exportId;
	}
	
	public String getExportType() {
		return exportType;
	}

	public String getExportName() {
		return exportName;
	}

	public Map<String, Object> getExportParams() {
		return exportParams;
	}

	
}
