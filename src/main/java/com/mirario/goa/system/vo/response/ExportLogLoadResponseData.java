/*
 * Single export log answer made in two steps. of creates an instance carrying only the id, then
 * build copies the loaded entity onto that same instance through DomainUtils.copy.
 */
package com.mirario.goa.system.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.ExportLog;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "ExportLogLoadResponseData", description = "记录")
public class ExportLogLoadResponseData extends ExportLog implements IApiResponseData {

	private static final long serialVersionUID = 24075727869142L;

	/**
	 * Private, so of is the only way to obtain an instance.
	 */
	private ExportLogLoadResponseData() {
	}

	public static ExportLogLoadResponseData of(String id) {
		ExportLogLoadResponseData data = new ExportLogLoadResponseData();
		data.setId(id);
		return data;
	}

	/**
	 * Copies the entity's fields onto this instance.
	 */
	public ExportLogLoadResponseData build(ExportLog entity) {
		return DomainUtils.copy(entity, this);
	}
}
