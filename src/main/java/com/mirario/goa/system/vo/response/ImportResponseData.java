package com.mirario.goa.system.vo.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.ImportLog;

import org.springframework.web.multipart.MultipartFile;

/**
 * Result of an import request: the request's values with the id and status of the new record.
 * The uploaded file itself is not written into the answer.
 */
public class ImportResponseData implements IApiResponseData {

	private static final long serialVersionUID = 3204813598721069541L;

	private String id;
	private String importType;
	private String importName;
	@JsonIgnore
	private MultipartFile importParams;
	private String importStatus;

	private ImportResponseData() {
	}

	public static ImportResponseData of(String importType, String importName, MultipartFile importParams, ImportLog entity) {
		ImportResponseData data = new ImportResponseData();
		data.id = entity.getId();
		data.importType = importType;
		data.importName = importName;
		data.importParams = importParams;
		data.importStatus = entity.getImportStatus();
		return data;
	}

	public String getId() {
		return id;
	}

	public String getImportType() {
		return importType;
	}

	public String getImportName() {
		return importName;
	}

	@JsonIgnore
	public MultipartFile getImportParams() {
		return importParams;
	}

	public String getImportStatus() {
		return importStatus;
	}
}
