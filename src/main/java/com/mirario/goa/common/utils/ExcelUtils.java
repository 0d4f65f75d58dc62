/*
 * Turns one sheet of an uploaded xls workbook into a list of beans. importExcel opens the workbook
 * with jxl, picks the sheet and closes the workbook when it is done. readSheet maps header texts
 * to column indexes, matches annotated fields to those columns, then fills one new bean per data
 * row. cellText and convert are public and are also used by the excel package's importer: cellText
 * renders a cell as text, and convert turns that text into a field's type.
 */
package com.mirario.goa.common.utils;

import com.mirario.goa.common.annotations.XlsField;
import com.mirario.goa.common.exceptions.GoaValidateException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.springframework.web.multipart.MultipartFile;

import jxl.Cell;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

/**
 * Reads an uploaded xls sheet into beans: the first row is the header, and each field annotated
 * with {@link XlsField} takes the column whose header equals its name. Blank rows are skipped.
 */
public class ExcelUtils {

	/**
	 * Reads sheet 0, the first sheet.
	 */
	public static <T> List<T> importExcel(MultipartFile file, Class<T> clazz) {
		return importExcel(file, clazz, 0);
	}

	/**
	 * Reads the sheet at sheetIndex (templates with a notes sheet first keep their data in
	 * sheet 1).
	 */
	public static <T> List<T> importExcel(MultipartFile file, Class<T> clazz, int sheetIndex) {
		// Declared outside the try so that finally can close it; it stays null when getWorkbook
		// throws.
		Workbook workbook = null;
		try (InputStream in = file.getInputStream()) {
			WorkbookSettings settings = new WorkbookSettings();
			// xls keeps 8-bit strings as Latin-1; other text is UTF-16
			settings.setEncoding("ISO-8859-1");
			settings.setSuppressWarnings(true);
			workbook = Workbook.getWorkbook(in, settings);
			// The message counts sheets from 1, so index 1 is reported as the 2nd sheet.
			if (sheetIndex >= workbook.getNumberOfSheets()) {
				throw new GoaValidateException("Excel中不存在第" + (sheetIndex + 1) + "个工作表");
			}
			return readSheet(workbook.getSheet(sheetIndex), clazz);
		} catch (IOException | BiffException e) {
			// Read and parse failures become a validation error that asks for the xls template.
			throw new GoaValidateException("Excel文件读取失败，请使用xls格式的模板: " + e.getMessage());
		} finally {
			if (workbook != null) {
				workbook.close();
			}
		}
	}

	private static <T> List<T> readSheet(Sheet sheet, Class<T> clazz) {
		List<T> list = new ArrayList<>();
		if (sheet.getRows() == 0) {
			return list;
		}
		Map<String, Integer> headerColumns = new HashMap<>();
		for (Cell cell : sheet.getRow(0)) {
			String header = cell.getContents() == null ? "" : cell.getContents().trim();
			// A leading "*" only marks a required column: "*账号" and "账号" are the same column.
			header = header.replaceFirst("^\\*", "").trim();
			// When a header repeats, only its first column is kept.
			if (!header.isEmpty() && !headerColumns.containsKey(header)) {
				headerColumns.put(header, cell.getColumn());
			}
		}
		Map<Field, Integer> fieldColumns = new HashMap<>();
		// Subclass fields are read before superclass ones. A field whose name has no header is
		// left out, so the sheet may have extra columns or lack some.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				XlsField xlsField = field.getAnnotation(XlsField.class);
				if (xlsField == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				String name = xlsField.name().isEmpty() ? field.getName() : xlsField.name().trim();
				// The star is stripped on this side too, so the name "*账号" still matches the
				// header "账号".
				Integer column = headerColumns.get(name.replaceFirst("^\\*", "").trim());
				if (column != null) {
					field.setAccessible(true);
					fieldColumns.put(field, column);
				}
			}
		}
		try {
			for (int r = 1; r < sheet.getRows(); r++) {
				Cell[] cells = sheet.getRow(r);
				// Each row needs a fresh bean from a reachable no-argument constructor; if that
				// fails, the catch below ends the whole import.
				T bean = clazz.newInstance();
				boolean blank = true;
				for (Map.Entry<Field, Integer> entry : fieldColumns.entrySet()) {
					int column = entry.getValue();
					// A row array can be shorter than the header row, so a column past its end
					// reads as empty.
					String text = column < cells.length ? cellText(cells[column]) : "";
					if (!text.isEmpty()) {
						blank = false;
						// An empty cell leaves the field at its default. A conversion error, such
						// as NumberFormatException on non-numeric text, propagates out.
						entry.getKey().set(bean, convert(text, entry.getKey().getType()));
					}
				}
				// Only mapped columns decide blankness, so a row with text only in unmapped
				// columns is skipped.
				if (!blank) {
					list.add(bean);
				}
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException("无法创建" + clazz.getName() + ": " + e.getMessage(), e);
		}
		return list;
	}

	/**
	 * The cell as trimmed text: dates as yyyy/MM/dd (with the time when it has one) and numbers
	 * without exponent or trailing zeros.
	 */
	public static String cellText(Cell cell) {
		if (cell instanceof DateCell) {
			DateCell dateCell = (DateCell) cell;
			// A value that is a whole number of days in milliseconds, such as 172800000, has
			// remainder 0 and is shown as a date alone.
			boolean hasTime = dateCell.isTime() || dateCell.getDate().getTime() % 86400000L != 0;
			SimpleDateFormat format = new SimpleDateFormat(hasTime ? "yyyy/MM/dd HH:mm:ss" : "yyyy/MM/dd");
			// Formatting in GMT agrees with the day test above, which works on the raw
			// milliseconds.
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			return format.format(dateCell.getDate());
		}
		if (cell instanceof NumberCell) {
			// Going through Double.toString avoids a binary expansion. 1.0E7 becomes "1.0E7", is
			// stripped to 1E+7, and prints as "10000000"; 3.50 prints as "3.5".
			return new BigDecimal(Double.toString(((NumberCell) cell).getValue())).stripTrailingZeros().toPlainString();
		}
		String contents = cell.getContents();
		return contents == null ? "" : contents.trim();
	}

	public static Object convert(String text, Class<?> type) {
		if (type == String.class) {
			return text;
		}
		if (type == Integer.class || type == int.class) {
			// Fractions are dropped, so "3.9" becomes 3; non-numeric text throws
			// NumberFormatException.
			return new BigDecimal(text).intValue();
		}
		if (type == Long.class || type == long.class) {
			return new BigDecimal(text).longValue();
		}
		if (type == Double.class || type == double.class) {
			return Double.valueOf(text);
		}
		if (type == Boolean.class || type == boolean.class) {
			// Only "true" in any case, "1" and "是" give true; any other text gives false.
			return "true".equalsIgnoreCase(text) || "1".equals(text) || "是".equals(text);
		}
		if (type == java.util.Date.class) {
			return DateUtils.getDateByStr(text);
		}
		// A field of any other type makes the whole import fail.
		throw new IllegalArgumentException("不支持的Excel字段类型: " + type.getName());
	}
}
