package com.mirario.goa.common.utils.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field, or a getter, as a column of {@link com.mirario.goa.common.utils.excel.ExportExcel}
 * and {@link com.mirario.goa.common.utils.excel.ImportExcel}.
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelField {

	/**
	 * The column header.
	 */
	String title();

	/**
	 * Column order, ascending.
	 */
	int sort() default 0;

	/**
	 * 0 automatic, 1 left, 2 centre, 3 right.
	 */
	int align() default 0;

	/**
	 * 0 export and import, 1 export only, 2 import only.
	 */
	int type() default 0;
}
