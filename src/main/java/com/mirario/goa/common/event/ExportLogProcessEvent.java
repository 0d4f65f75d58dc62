/*
 * Reports an export job's progress as a status and boxed progress, total, current and failure
 * counts, published with the export id as the source.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class ExportLogProcessEvent extends ApplicationEvent {
	private static final long serialVersionUID = 5796616464165936393L;

	private String exportId;
	private String exportStatus;
	/**
	 * All the counts are Integer rather than int, so any of them may be null and must be checked
	 * before unboxing.
	 */
	private Integer progress;
	private Integer totalCount;
	private Integer currentCount;
	private Integer failureCount;

	public ExportLogProcessEvent(String exportId, String exportStatus, Integer progress, Integer totalCount,
			Integer currentCount, Integer failureCount) {
		// A null exportId is rejected here, because EventObject does not accept a null source.
		super(exportId);
		this.exportId = exportId;
		this.exportStatus = exportStatus;
		this.progress = progress;
		this.totalCount = totalCount;
		this.currentCount = currentCount;
		this.failureCount = failureCount;
	}

	public String getExportId() {
		return exportId;
	}
	
	public String getExportStatus() {
		return exportStatus;
	}

	public Integer getProgress() {
		return progress;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public Integer getCurrentCount() {
		return currentCount;
	}

	public Integer getFailureCount() {
		return failureCount;
	}

	
}
