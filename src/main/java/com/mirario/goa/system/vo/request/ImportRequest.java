/*
 * Import application from a client: an import type, an import name and the uploaded file, held as
 * plain bean properties with no checks on any of them.
 */
package com.mirario.goa.system.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import org.springframework.web.multipart.MultipartFile;

@ApiModel(value = "ImportRequest", description = "导入申请")
public class ImportRequest implements IApiRequest {

	private static final long serialVersionUID = -3551466395720651290L;

	@ApiModelProperty(value = "导入类型")
	private String importType;

	@ApiModelProperty(value = "导入名称")
	private String importName;

	/**
	 * importParams holds the uploaded file itself as a MultipartFile; nothing in this class reads
	 * or checks it.
	 */
	@ApiModelProperty(value = "导入文件")
	private MultipartFile importParams;

	public String getImportType() {
		return importType;
	}

	public void setImportType(String importType) {
		this.importType = importType;
	}

	public String getImportName() {
		return importName;
	}

	public void setImportName(String importName) {
		this.importName = importName;
	}

	public MultipartFile getImportParams() {
		return importParams;
	}

	public void setImportParams(MultipartFile importParams) {
		this.importParams = importParams;
	}
}
