/*
 * Presents one ImportLog as an API response, reusing the entity type and filling itself from a
 * given entity.
 */
package com.mirario.goa.biz.vo.response.data;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.ImportLog;

public class ImportLogLoadResponseData extends ImportLog implements IApiResponseData {
	
	private static final long serialVersionUID = 4134271701928953880L;

	private String id;

	private ImportLogLoadResponseData() {

	}

	public static ImportLogLoadResponseData of(String id) {
		ImportLogLoadResponseData data = new ImportLogLoadResponseData();
		return data;
	}

	/**
	 * Returns the result of DomainUtils.copy with this instance as target, cast to this type.
	 */
	public ImportLogLoadResponseData build(ImportLog entity) {
		return (ImportLogLoadResponseData) DomainUtils.copy(entity, this);
	}

	/**
	 * Reads this class's own id field, not the parent's.
	 */
	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
