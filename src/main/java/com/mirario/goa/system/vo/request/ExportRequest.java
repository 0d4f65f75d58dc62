/*
 * Export application from a client: an export type, an export name and an open parameter map, held
 * as plain bean properties with no checks on any of them.
 */
package com.mirario.goa.system.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

@ApiModel(value = "ExportRequest", description = "导出申请")
public class ExportRequest implements IApiRequest {

	private static final long serialVersionUID = 4406236307146434513L;

	@ApiModelProperty(value = "导出类型")
	private String exportType;

	@ApiModelProperty(value = "导出名称")
	private String exportName;

	/**
	 * Keys and values are whatever the client sends; the setter keeps the given map itself rather
	 * than a copy.
	 */
	@ApiModelProperty(value = "导出参数")
	private Map<String, Object> exportParams;

	public String getExportType() {
		return exportType;
	}

	public void setExportType(String exportType) {
		this.exportType = exportType;
	}

	public String getExportName() {
		return exportName;
	}

	public void setExportName(String exportName) {
		this.exportName = exportName;
	}

	public Map<String, Object> getExportParams() {
		return exportParams;
	}

	public void setExportParams(Map<String, Object> exportParams) {
		this.exportParams = exportParams;
	}
}
