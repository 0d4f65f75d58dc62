package com.mirario.goa.common.domain;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Where imports write the Excel files listing the rows they rejected: the folder set by
 * file.error-excel.path, by default goa/error-excel under the system temp folder.
 */
@Component
public class FileErrorExport {

	/**
	 * The default is built from java.io.tmpdir when the property is resolved, and the folder is
	 * not created here.
	 */
	@Value("${file.error-excel.path:${java.io.tmpdir}/goa/error-excel}")
	private String errorExcelPath;

	public String getErrorExcelPath() {
		return errorExcelPath;
	}
}
