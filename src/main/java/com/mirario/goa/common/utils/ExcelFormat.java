/*
 * Keeps one jxl workbook open with a cursor: sheet is the current sheet, row is the next free row,
 * and lastTitle with lastTitleColour holds the latest header of that sheet. The file constructors
 * write straight to the file, while the response constructor writes into an in-memory buffer that
 * export copies to the response. Calls go in the order addSheet or addTitle, then addContent, then
 * export at the end; addTitle, addContent and export first create a sheet under the default name
 * when none exists.
 */
package com.mirario.goa.common.utils;

import com.mirario.goa.common.annotations.XlsField;
import com.mirario.goa.common.exceptions.GoaSystemException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes an xls workbook row by row: addSheet starts a sheet, addTitle writes a header row,
 * addContent appends a data row, export writes the workbook to its file or to the response.
 * A sheet that reaches the xls row limit continues on a new sheet under the same header.
 */
public class ExcelFormat {

	/**
	 * Row limit of an xls sheet: rows 0 to 65535 can be written.
	 */
	private static final int MAX_ROWS = 65536;

	private final WritableWorkbook workbook;
	private final ByteArrayOutputStream buffer;
	/**
	 * Null for the file constructors; export then only finishes the file.
	 */
	private final HttpServletResponse response;
	private final String defaultSheetName;

	private WritableSheet sheet;
	private String sheetName;
	private int row;
	private String[] lastTitle;
	private Colour lastTitleColour;

	/**
	 * Creates no sheet; the first write adds one named Sheet1.
	 */
	public ExcelFormat(File file) {
		this(file, null, null, null);
	}

	public ExcelFormat(File file, String title) {
		this(file, null, null, title);
		addSheet(title);
	}

	/**
	 * The workbook is built in memory and sent by export as the download title + ".xls".
	 */
	public ExcelFormat(HttpServletResponse response, HttpServletRequest request, String title) {
		this(null, new ByteArrayOutputStream(), response, title);
		addSheet(title);
	}

	private ExcelFormat(File file, ByteArrayOutputStream buffer, HttpServletResponse response, String title) {
		this.buffer = buffer;
		this.response = response;
		this.defaultSheetName = title == null || title.trim().isEmpty() ? "Sheet1" : title;
		try {
			this.workbook = file != null ? Workbook.createWorkbook(file) : Workbook.createWorkbook(buffer);
		} catch (IOException e) {
			throw new GoaSystemException("创建Excel失败: " + e.getMessage(), e);
		}
	}

	public void addSheet(String title) {
		sheetName = title == null || title.trim().isEmpty() ? defaultSheetName : title;
		// The new sheet goes after the existing ones, and a repeated title gets a number, so a
		// second Report becomes Report(2). Resetting row and lastTitle starts the new sheet empty.
		sheet = workbook.createSheet(uniqueSheetName(sheetName), workbook.getNumberOfSheets());
		row = 0;
		lastTitle = null;
	}

	public void addTitle(String[] titles, Colour colour) {
		ensureSheet();
		// A header that would fall past the limit starts a new sheet from the same title.
		if (row >= MAX_ROWS) {
			addSheet(sheetName);
		}
		try {
			WritableCellFormat format = titleFormat(colour);
			for (int i = 0; i < titles.length; i++) {
				String text = titles[i] == null ? "" : titles[i];
				sheet.addCell(new Label(i, row, text, format));
				// The width in characters comes from the title length: a 10-character title gives
				// 24, and a short title gets at least 12.
				sheet.setColumnView(i, Math.max(12, text.length() * 2 + 4));
			}
		} catch (WriteException e) {
			throw new GoaSystemException("写入Excel表头失败: " + e.getMessage(), e);
		}
		row++;
		// The array is cloned so the header repeated on an overflow sheet does not change when the
		// caller edits its array.
		lastTitle = titles.clone();
		lastTitleColour = colour;
	}

	/**
	 * Appends one row; the values are copied at once, so the caller may reuse the array.
	 */
	public void addContent(Object[] content) {
		ensureSheet();
		if (row >= MAX_ROWS) {
			// addSheet clears lastTitle, so the header is saved first and written again at the top
			// of the new sheet. With a header row, the first sheet holds 65535 data rows before
			// rows move to the next sheet.
			String[] title = lastTitle;
			Colour colour = lastTitleColour;
			addSheet(sheetName);
			if (title != null) {
				addTitle(title, colour);
			}
		}
		try {
			for (int i = 0; i < content.length; i++) {
				// A null value leaves the cell empty, where toText would write the text null.
				if (content[i] != null) {
					sheet.addCell(new Label(i, row, toText(content[i])));
				}
			}
		} catch (WriteException e) {
			throw new GoaSystemException("写入Excel内容失败: " + e.getMessage(), e);
		}
		row++;
	}

	public void export() {
		ensureSheet();
		try {
			workbook.write();
			workbook.close();
			// The buffer is copied to the response only after write and close have finished the
			// workbook.
			if (response != null) {
				// reset drops headers and output set earlier on the response, so only the file
				// goes out.
				response.reset();
				response.setContentType("application/vnd.ms-excel;charset=UTF-8");
				response.setHeader("Content-Disposition",
						"attachment;filename=" + FileUtils.encodeFileName(defaultSheetName + ".xls"));
				response.setContentLength(buffer.size());
				OutputStream out = response.getOutputStream();
				buffer.writeTo(out);
				out.flush();
			}
		} catch (IOException | WriteException e) {
			throw new GoaSystemException("导出Excel失败: " + e.getMessage(), e);
		}
	}

	/**
	 * The {@link XlsField} name of the named field of clazz, or null when it has none.
	 */
	public static String getAnnoName(Class<?> clazz, String fieldName) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				XlsField xlsField = field.getAnnotation(XlsField.class);
				// The first class that declares the field decides: a field without XlsField yields
				// null even if a superclass has an annotated field of that name.
				return xlsField == null ? null : xlsField.name();
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	static String toText(Object value) {
		if (value instanceof Date) {
			return DateUtils.formatDate((Date) value, DateUtils.LONG_DATE_PATTERN);
		}
		return String.valueOf(value);
	}

	/**
	 * A legal, unused sheet name: at most 31 characters, without []:*?/\, numbered when taken.
	 */
	static String uniqueSheetName(WritableWorkbook workbook, String name) {
		String base = name.replaceAll("[\\[\\]:*?/\\\\]", "_");
		if (base.length() > 31) {
			base = base.substring(0, 31);
		}
		String candidate = base;
		for (int i = 2; workbook.getSheet(candidate) != null; i++) {
			String suffix = "(" + i + ")";
			// Each suffix is added to base, not to the last candidate; a 31-character base with
			// (2) is cut to 28 characters plus the suffix.
			candidate = (base.length() + suffix.length() > 31 ? base.substring(0, 31 - suffix.length()) : base) + suffix;
		}
		return candidate;
	}

	static WritableCellFormat titleFormat(Colour colour) throws WriteException {
		WritableCellFormat format = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
		format.setAlignment(Alignment.CENTRE);
		format.setVerticalAlignment(VerticalAlignment.CENTRE);
		format.setBorder(Border.ALL, BorderLineStyle.THIN);
		if (colour != null) {
			format.setBackground(colour);
		}
		return format;
	}

	private String uniqueSheetName(String name) {
		return uniqueSheetName(workbook, name);
	}

	private void ensureSheet() {
		if (sheet == null) {
			addSheet(defaultSheetName);
		}
	}
}
