/*
 * Writes beans to an xls workbook through jxl, or, via columns and Column, supplies the annotated
 * property list that the importer also uses. The constructors fix the columns once: columns
 * collects annotated fields and no-argument methods up the class hierarchy and sorts them, and
 * each Column resolves its getter, field and setter. setDataList turns beans into rows of strings
 * straight away. write and writeFile then lay those rows out over as many sheets as needed. The
 * collected rows stay in memory until dispose clears them.
 */
package com.mirario.goa.common.utils.excel;

import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.FileUtils;
import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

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
 * Exports beans whose fields or getters carry {@link ExcelField} to an xls workbook: a title row,
 * the header row, then one row per bean. Rows are collected by setDataList and written by write
 * or writeFile; a sheet that reaches the xls row limit continues on the next sheet.
 */
public class ExportExcel {

	/**
	 * This is the row limit of one xls sheet. Every sheet spends two of these rows on the title
	 * and the header.
	 */
	private static final int MAX_ROWS = 65536;

	private final String title;
	private final List<Column> columns;
	/**
	 * Each entry holds the text of one bean, one element per column in columns order; a null
	 * element is written as an empty cell.
	 */
	private final List<String[]> rows = new ArrayList<>();

	/**
	 * Every export column of cls (type 0 or 1), in sort order.
	 */
	public ExportExcel(String title, Class<?> cls) {
		this(title, null, cls);
	}

	/**
	 * Only the export columns of cls whose titles are in headers, in the order of headers.
	 */
	public ExportExcel(String title, String[] headers, Class<?> cls) {
		this.title = title;
		// Type 2 is excluded, so only columns of type 0 or 1 can appear in an export.
		List<Column> all = columns(cls, 2);
		if (headers == null) {
			this.columns = all;
		} else {
			this.columns = new ArrayList<>();
			for (String header : headers) {
				for (Column column : all) {
					if (column.annotation.title().equals(header)) {
						this.columns.add(column);
						break;
					}
				}
			}
		}
	}

	/**
	 * Appends a row per bean; may be called once per page.
	 */
	public <E> ExportExcel setDataList(List<E> list) {
		for (E bean : list) {
			String[] row = new String[columns.size()];
			for (int i = 0; i < columns.size(); i++) {
				// Values are read and formatted here, so changes made to a bean after this call do
				// not reach the workbook.
				Object value = columns.get(i).get(bean);
				if (value instanceof Date) {
					// Dates use DateUtils.LONG_DATE_PATTERN and other non-null values use
					// String.valueOf; null leaves the element null.
					row[i] = DateUtils.formatDate((Date) value, DateUtils.LONG_DATE_PATTERN);
				} else if (value != null) {
					row[i] = String.valueOf(value);
				}
			}
			rows.add(row);
		}
		return this;
	}

	/**
	 * Sends the workbook as a download named fileName (an .xlsx name is sent as .xls, the format
	 * written).
	 */
	public ExportExcel write(HttpServletRequest request, HttpServletResponse response, String fileName) throws IOException {
		// Dropping the last character turns "report.xlsx" into "report.xls". The lower-cased test
		// also matches ".XLSX", which then becomes ".XLS".
		String name = fileName.toLowerCase().endsWith(".xlsx") ? fileName.substring(0, fileName.length() - 1) : fileName;
		// reset clears headers and buffered output set earlier, so the workbook bytes form the
		// whole body.
		response.reset();
		response.setContentType("application/vnd.ms-excel;charset=UTF-8");
		response.setHeader("Content-Disposition", "attachment;filename=" + FileUtils.encodeFileName(name));
		OutputStream out = response.getOutputStream();
		write(out);
		out.flush();
		return this;
	}

	public ExportExcel writeFile(String name) throws IOException {
		// The file is created or overwritten, and try-with-resources closes the stream even when
		// writing throws.
		try (OutputStream out = new FileOutputStream(new File(name))) {
			write(out);
		}
		return this;
	}

	/**
	 * Drops the collected rows; safe to call more than once.
	 */
	public ExportExcel dispose() {
		// The title and columns are kept, so the same instance can collect and write a new set of
		// rows.
		rows.clear();
		return this;
	}

	/**
	 * The {@link ExcelField} title of the property of cls named name (a field, or a getter
	 * getName/isName), or null when it has none.
	 */
	public static String getAnnoName(Class<?> cls, String name) {
		// Passing -1 as excludedType searches columns of every type other than -1. A getter's
		// property is its name without get or is, with the first letter lower-cased.
		for (Column column : columns(cls, -1)) {
			if (column.property.equals(name)) {
				return column.annotation.title();
			}
		}
		return null;
	}

	private void write(OutputStream out) throws IOException {
		WritableWorkbook workbook = Workbook.createWorkbook(out);
		try {
			WritableCellFormat titleFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 16, WritableFont.BOLD));
			titleFormat.setAlignment(Alignment.CENTRE);
			titleFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
			WritableCellFormat headerFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
			headerFormat.setAlignment(Alignment.CENTRE);
			headerFormat.setBackground(Colour.GREY_25_PERCENT);
			headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
			// Each column gets its own format so that its align setting reaches its data cells;
			// the title and header formats are shared.
			WritableCellFormat[] cellFormats = new WritableCellFormat[columns.size()];
			for (int i = 0; i < columns.size(); i++) {
				cellFormats[i] = new WritableCellFormat();
				cellFormats[i].setAlignment(alignment(columns.get(i).annotation.align()));
				cellFormats[i].setBorder(Border.ALL, BorderLineStyle.THIN);
			}

			int perSheet = MAX_ROWS - 2;
			// 65534 data rows fit per sheet. For 70000 rows: (70000 + 65533) / 65534 = 2 sheets,
			// the second holding rows 65534 to 69999. Zero rows still give one sheet with the
			// title and header.
			int sheets = Math.max(1, (rows.size() + perSheet - 1) / perSheet);
			for (int s = 0; s < sheets; s++) {
				// The second and later sheets get "(2)", "(3)" and so on after the cleaned title.
				String sheetName = sheetName(title) + (s == 0 ? "" : "(" + (s + 1) + ")");
				WritableSheet sheet = workbook.createSheet(sheetName, s);
				sheet.addCell(new Label(0, 0, title, titleFormat));
				if (columns.size() > 1) {
					// The title cell spans every column; with a single column there is nothing to
					// merge.
					sheet.mergeCells(0, 0, columns.size() - 1, 0);
				}
				// jxl takes row heights in twentieths of a point, so this is 30 points.
				sheet.setRowView(0, 30 * 20);
				for (int i = 0; i < columns.size(); i++) {
					String header = columns.get(i).annotation.title();
					sheet.addCell(new Label(i, 1, header, headerFormat));
					// Width grows with header length: a 2-character header gives 8, raised to the
					// minimum of 14, while a 10-character header gives 24.
					sheet.setColumnView(i, Math.max(14, header.length() * 2 + 4));
				}
				int end = Math.min(rows.size(), (s + 1) * perSheet);
				for (int r = s * perSheet; r < end; r++) {
					String[] row = rows.get(r);
					// Data starts at sheet row 2 on every sheet. Row 65534 of the list lands on
					// row 2 of the second sheet.
					int sheetRow = r - s * perSheet + 2;
					for (int i = 0; i < row.length; i++) {
						sheet.addCell(new Label(i, sheetRow, row[i] == null ? "" : row[i], cellFormats[i]));
					}
				}
			}
			workbook.write();
			workbook.close();
		} catch (WriteException e) {
			throw new IOException("写入Excel失败: " + e.getMessage(), e);
		}
	}

	private static String sheetName(String title) {
		// Brackets, colon, star, question mark and both slashes become "_"; a null or empty title
		// gives "Sheet1".
		String name = title == null || title.isEmpty() ? "Sheet1" : title.replaceAll("[\\[\\]:*?/\\\\]", "_");
		// Capping the name at 27 characters leaves room for the "(n)" suffix added to later
		// sheets.
		return name.length() > 27 ? name.substring(0, 27) : name;
	}

	private static Alignment alignment(int align) {
		// align 1, 2 and 3 give left, centre and right; any other value, such as 0, gives GENERAL.
		switch (align) {
		case 1:
			return Alignment.LEFT;
		case 2:
			return Alignment.CENTRE;
		case 3:
			return Alignment.RIGHT;
		default:
			return Alignment.GENERAL;
		}
	}

	/**
	 * The annotated fields and getters of cls, except those of excludedType, sorted by sort.
	 */
	static List<Column> columns(Class<?> cls, int excludedType) {
		List<Column> list = new ArrayList<>();
		// Each class contributes its fields, then its methods, starting from cls and moving up to,
		// but not including, Object.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ExcelField annotation = field.getAnnotation(ExcelField.class);
				// Static fields are skipped; private fields are included.
				if (annotation != null && annotation.type() != excludedType && !Modifier.isStatic(field.getModifiers())) {
					list.add(new Column(cls, annotation, field.getName(), field));
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				ExcelField annotation = method.getAnnotation(ExcelField.class);
				// Only no-argument methods count. The method name is turned into a property name,
				// and null is passed as the field so that Column looks the field up by that name.
				if (annotation != null && annotation.type() != excludedType && method.getParameterCount() == 0) {
					list.add(new Column(cls, annotation, propertyName(method.getName()), null));
				}
			}
		}
		// Collections.sort is stable, so columns with equal sort values keep the order in which
		// they were found.
		Collections.sort(list, new Comparator<Column>() {
			@Override
			public int compare(Column a, Column b) {
				return Integer.compare(a.annotation.sort(), b.annotation.sort());
			}
		});
		return list;
	}

	private static String propertyName(String methodName) {
		String name = methodName;
		// "getUserName" becomes "userName" and "isActive" becomes "active"; any other name only
		// has its first letter lower-cased.
		if (name.startsWith("get") && name.length() > 3) {
			name = name.substring(3);
		} else if (name.startsWith("is") && name.length() > 2) {
			name = name.substring(2);
		}
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * One column: read through the getter when there is one, else the field; written through the
	 * setter when there is one, else the field.
	 */
	static class Column {
		final ExcelField annotation;
		final String property;
		private final Field field;
		private final Method getter;
		private final Method setter;

		/**
		 * Getters come from cls.getMethod, so only public ones, including inherited ones, are
		 * found; a get method wins over an is method.
		 */
		Column(Class<?> cls, ExcelField annotation, String property, Field field) {
			this.annotation = annotation;
			this.property = property;
			String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
			Method get = findMethod(cls, "get" + suffix);
			this.getter = get != null ? get : findMethod(cls, "is" + suffix);
			Field f = field != null ? field : findField(cls, property);
			this.field = f;
			if (f != null) {
				// This lets get and set reach private fields.
				f.setAccessible(true);
			}
			Method set = null;
			// The parameter must accept the getter's return type. For a getter returning Integer,
			// setX(Integer) or setX(Number) qualifies but setX(String) does not. If several match,
			// the last one in getMethods order is kept.
			for (Method method : cls.getMethods()) {
				if (method.getName().equals("set" + suffix) && method.getParameterCount() == 1
						&& (getter == null || method.getParameterTypes()[0].isAssignableFrom(getter.getReturnType()))) {
					set = method;
				}
			}
			this.setter = set;
		}

		/**
		 * The setter's parameter type wins over the field's type. Null means the column has no
		 * setter and no field; the importer skips such columns.
		 */
		Class<?> type() {
			if (setter != null) {
				return setter.getParameterTypes()[0];
			}
			return field != null ? field.getType() : null;
		}

		Object get(Object bean) {
			try {
				if (getter != null) {
					return getter.invoke(bean);
				}
				// With no getter and no field, the value reads as null, and the exported cell is
				// empty.
				return field == null ? null : field.get(bean);
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalStateException("读取" + property + "失败: " + e.getMessage(), e);
			}
		}

		void set(Object bean, Object value) {
			try {
				if (setter != null) {
					setter.invoke(bean, value);
				} else if (field != null && !Modifier.isFinal(field.getModifiers())) {
					field.set(bean, value);
				}
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalStateException("设置" + property + "失败: " + e.getMessage(), e);
			}
		}

		private static Method findMethod(Class<?> cls, String name) {
			try {
				Method method = cls.getMethod(name);
				// A void method named like a getter is not used as one.
				return method.getReturnType() == void.class ? null : method;
			} catch (NoSuchMethodException e) {
				return null;
			}
		}

		private static Field findField(Class<?> cls, String name) {
			// The search walks up from cls through fields of any visibility, and the first match,
			// nearest the subclass, wins.
			for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getName().equals(name)) {
						return f;
					}
				}
			}
			return null;
		}
	}
}
