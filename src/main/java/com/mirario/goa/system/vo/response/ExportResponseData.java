/*
 * of is the only factory. It fills every field once, and there are no setters. The entity supplies
 * id and exportStatus, while the three request values pass straight through.
 */
package com.mirario.goa.system.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.ExportLog;

import java.util.Map;

/**
 * Result of an export request: the request's values with the id and status of the new record.
 */
public class ExportResponseData implements IApiResponseData {

	private static final long serialVersionUID = -6212446402358772109L;

	private String id;
	private String exportType;
	private String exportName;
	private Map<String, Object> exportParams;
	private String exportStatus;

	private ExportResponseData() {
	}

	/**
	 * The entity must be non-null, since its getters are called directly. exportParams is the
	 * caller's map itself, so later changes to it show in the answer.
	 */
	public static ExportResponseData of(String exportType, String exportName, Map<String, Object> exportParams, ExportLog entity) {
		ExportResponseData data = new ExportResponseData();
		data.id = entity.getId();
		data.exportType = exportType;
		data.exportName = exportName;
		data.exportParams = exportParams;
		data.exportStatus = entity.getExportStatus();
		return data;
	}

	public String getId() {
		return id;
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

	public String getExportStatus() {
		return exportStatus;
	}
}
