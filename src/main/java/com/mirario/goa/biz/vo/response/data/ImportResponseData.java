package com.mirario.goa.biz.vo.response.data;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.system.domain.ImportLog;

import org.springframework.web.multipart.MultipartFile;

import java.beans.Transient;

/**
 * Result of starting an import. The id and status come from the saved ImportLog, and the other
 * fields echo the request; the uploaded file is held but not written into the answer.
 */
public class ImportResponseData implements IApiResponseData {

	private static final long serialVersionUID = 1891435326795211759L;
	private String id;
	private String importType;
	private String importName;
	private transient MultipartFile importParams;
	private String importStatus;

	private ImportResponseData(
		String id,
		String importType,
		String importName,
		MultipartFile importParams
	) {
		this.id = id;
		this.importType = importType;
		this.importName = importName;
		this.importParams = importParams;
	}
	
	public static ImportResponseData of(
		String importType,
		String importName,
		MultipartFile importParams,
		ImportLog entity
	) {
		ImportResponseData data = new ImportResponseData(
			entity.getId(),
			importType,
			importName,
			importParams
		);
		// The status is read from the entity only here. Later changes to the log's status do not
		// reach this object.
		data.setImportStatus(entity.getImportStatus());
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

	@Transient
	public MultipartFile getImportParams() {
		return importParams;
	}
	
	public String getImportStatus() {
		return importStatus;
	}
	public void setImportStatus(String importStatus) {
		this.importStatus = importStatus;
	}
}
