/*
 * Single import log answer made in two steps. of creates an instance carrying only the id, then
 * build copies the loaded entity onto that same instance through DomainUtils.copy.
 */
package com.mirario.goa.system.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.ImportLog;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "ImportLogLoadResponseData", description = "记录")
public class ImportLogLoadResponseData extends ImportLog implements IApiResponseData {

	private static final long serialVersionUID = 13277951844947L;

	/**
	 * Private, so of is the only way to obtain an instance.
	 */
	private ImportLogLoadResponseData() {
	}

	public static ImportLogLoadResponseData of(String id) {
		ImportLogLoadResponseData data = new ImportLogLoadResponseData();
		data.setId(id);
		return data;
	}

	/**
	 * Copies the entity's fields onto this instance.
	 */
	public ImportLogLoadResponseData build(ImportLog entity) {
		return DomainUtils.copy(entity, this);
	}
}
