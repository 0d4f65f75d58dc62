/*
 * Bean that ExcelUtils.importExcel fills from the import workbook, matching columns through the
 * XlsField header names. The importer reads the same bean back when it writes a failed row, with
 * errorMsg set, into its error workbook.
 */
package com.mirario.goa.system.dto;

import com.mirario.goa.common.annotations.XlsField;

import java.io.Serializable;

/**
 * One row of the dictionary import template (BatchDictionaryAPI.templateImport).
 */
public class DictionaryXls implements Serializable {

	private static final long serialVersionUID = 3903518245107614920L;

	@XlsField(name = "字典代码")
	private String code;

	@XlsField(name = "字典名称")
	private String name;

	/**
	 * The cell may read "code/name" or the bare code. The importer keeps only the text before the
	 * first slash and looks that up as the type code.
	 */
	@XlsField(name = "字典类型")
	private String dictionaryType;

	/**
	 * The parent is looked up by this code within the row's own type; parentName is only copied
	 * into the error row.
	 */
	@XlsField(name = "父级字典代码")
	private String parentCode;

	@XlsField(name = "父级字典名称")
	private String parentName;

	/**
	 * Left empty by the import. It is set only when the row fails and is written as the last
	 * column of the error workbook.
	 */
	@XlsField(name = "错误信息")
	private String errorMsg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDictionaryType() {
		return dictionaryType;
	}

	public void setDictionaryType(String dictionaryType) {
		this.dictionaryType = dictionaryType;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
