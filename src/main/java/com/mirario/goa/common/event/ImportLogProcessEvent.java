/*
 * Reports an import job's progress as a status, boxed progress and total, current and failure
 * counts, and a result file string, with the import id as the source.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class ImportLogProcessEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1760433119301730447L;

	private String importId;
	private String importStatus;
	/**
	 * The counts are Integer, so null is a possible value, and unboxing one without a check throws
	 * NullPointerException.
	 */
	private Integer progress;
	private Integer totalCount;
	private Integer currentCount;
	private Integer failureCount;
	/**
	 * Unlike ExportLogProcessEvent, this progress event also carries the result file string.
	 */
	private String resultFile;

	public ImportLogProcessEvent(String importId, String importStatus, Integer progress, Integer totalCount,
			Integer currentCount, Integer failureCount, String resultFile) {
		super(importId);
		this.importId = importId;
		this.importStatus = importStatus;
		this.progress = progress;
		this.totalCount = totalCount;
		this.currentCount = currentCount;
		this.failureCount = failureCount;
		this.resultFile = resultFile;
	}

	public String getImportId() {
		return importId;
	}
	
	public String getImportStatus() {
		return importStatus;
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

	public String getResultFile() {
		return resultFile;
	}

}
