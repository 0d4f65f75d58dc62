package com.mirario.goa.common.utils;

import com.mirario.goa.common.exceptions.GoaSystemException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Blank;
import jxl.write.Label;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Import templates (xls) sent as downloads: header rows, notes sheets and dropdown columns.
 * Dropdown options live in a hidden sheet and are referred to by name, so option lists of any
 * length work.
 */
public class ExcelModel {

	/**
	 * Rows below the header that carry the dropdown.
	 */
	private static final int DROPDOWN_ROWS = 5000;

	/**
	 * All dropdown lists of a workbook share this one sheet, and each list takes its own column in
	 * it.
	 */
	private static final String OPTIONS_SHEET = "dropdownOptions";

	/**
	 * One sheet named fileName with the title row; list.get(i) are the dropdown options of
	 * column cols[i]. list and cols may be null.
	 */
	public static void getExcelModel(HttpServletResponse response, HttpServletRequest request, String fileName,
			String[] title, List<String[]> list, Integer[] cols) {
		// The whole workbook is built in memory first, so a build failure throws before the
		// response is touched, and the exact size is known for Content-Length.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(buffer);
			WritableSheet sheet = workbook.createSheet(ExcelFormat.uniqueSheetName(workbook, fileName), 0);
			writeHeaders(sheet, title);
			addDropdowns(workbook, sheet, cols, list);
			workbook.write();
			workbook.close();
		} catch (IOException | WriteException e) {
			throw new GoaSystemException("生成Excel模板失败: " + e.getMessage(), e);
		}
		// Runs only after close, once the buffer holds the complete file.
		send(response, fileName, buffer);
	}

	/**
	 * One sheet per map of excelInfoList, in order. Keys of a sheet map: "sheetTitle" (name),
	 * "headers" (String[], the first row), "mergeCol" (last column a one-cell row is merged
	 * across), "sheetNotes" (List of String[], rows written under the headers) and
	 * "sheetContent" (Map with "cols" Integer[] and "list" List of String[], the dropdowns).
	 */
	@SuppressWarnings("unchecked")
	public static void getExportExcel(HttpServletResponse response, HttpServletRequest request, String fileName,
			List<Map> excelInfoList) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(buffer);
			List<WritableSheet> sheets = new ArrayList<>();
			for (Map sheetInfo : excelInfoList) {
				sheets.add(writeSheet(workbook, sheetInfo));
			}
			// Keeps at least one sheet in the download when excelInfoList is empty.
			if (workbook.getNumberOfSheets() == 0) {
				workbook.createSheet(ExcelFormat.uniqueSheetName(workbook, fileName), 0);
			}
			// dropdowns last: the options sheet must come after every other sheet
			for (int i = 0; i < sheets.size(); i++) {
				// sheets.get(i) belongs to excelInfoList.get(i) because writeSheet adds exactly
				// one sheet per map.
				Map content = (Map) excelInfoList.get(i).get("sheetContent");
				if (content != null) {
					addDropdowns(workbook, sheets.get(i), (Integer[]) content.get("cols"), (List<String[]>) content.get("list"));
				}
			}
			workbook.write();
			workbook.close();
		} catch (IOException | WriteException e) {
			throw new GoaSystemException("生成Excel模板失败: " + e.getMessage(), e);
		}
		send(response, fileName, buffer);
	}

	/**
	 * Same layout as getExportExcel.
	 */
	public static void getExportExcelNew(HttpServletResponse response, HttpServletRequest request, String fileName,
			List<Map> excelInfoList) {
		getExportExcel(response, request, fileName, excelInfoList);
	}

	@SuppressWarnings("unchecked")
	private static WritableSheet writeSheet(WritableWorkbook workbook, Map sheetInfo) throws WriteException {
		Object sheetTitle = sheetInfo.get("sheetTitle");
		// The default name counts only data sheets, because the options sheet is created after
		// this loop: the third map without a title becomes "Sheet3".
		String name = sheetTitle == null ? "Sheet" + (workbook.getNumberOfSheets() + 1) : String.valueOf(sheetTitle);
		WritableSheet sheet = workbook.createSheet(ExcelFormat.uniqueSheetName(workbook, name), workbook.getNumberOfSheets());
		String[] headers = (String[]) sheetInfo.get("headers");
		Object mergeCol = sheetInfo.get("mergeCol");
		// mergeCol may be a number or its text; a value that is not an integer throws
		// NumberFormatException.
		int lastCol = mergeCol == null ? 0 : Integer.parseInt(String.valueOf(mergeCol));
		List<String[]> notes = (List<String[]>) sheetInfo.get("sheetNotes");

		int row = 0;
		if (headers != null) {
			// A lone header with mergeCol becomes a title cell spanning columns 0 to lastCol;
			// otherwise it is written as an ordinary header row.
			if (headers.length == 1 && lastCol > 0) {
				sheet.addCell(new Label(0, row, headers[0], ExcelFormat.titleFormat(null)));
				sheet.mergeCells(0, row, lastCol, row);
				row++;
			} else {
				writeHeaders(sheet, headers);
				// writeHeaders always writes to row 0, so the notes start at row 1.
				row = 1;
			}
		}
		if (notes != null) {
			WritableCellFormat wrap = new WritableCellFormat();
			wrap.setWrap(true);
			wrap.setAlignment(Alignment.LEFT);
			wrap.setVerticalAlignment(VerticalAlignment.TOP);
			for (String[] note : notes) {
				// A null entry leaves an empty row.
				if (note == null) {
					row++;
					continue;
				}
				if (note.length == 1 && lastCol > 0) {
					String text = note[0] == null ? "" : note[0];
					sheet.addCell(new Label(0, row, text, wrap));
					sheet.mergeCells(0, row, lastCol, row);
					// Estimates the wrapped line count as the explicit lines plus one line per
					// (lastCol + 1) * 9 characters. With lastCol 3 and an 80-character text
					// holding one newline: 2 + 80 / 36 = 4 lines, giving 60 points and 1200
					// twentieths.
					int lines = text.split("\n").length + text.length() / ((lastCol + 1) * 9);
					// 409 points caps the height; setRowView takes twentieths of a point.
					sheet.setRowView(row, Math.min(409, 15 * lines) * 20);
				} else {
					for (int i = 0; i < note.length; i++) {
						sheet.addCell(new Label(i, row, note[i] == null ? "" : note[i]));
					}
				}
				row++;
			}
			// Column widths are set only when notes exist; with lastCol 0 only column 0 is
			// widened.
			for (int i = 0; i <= lastCol; i++) {
				sheet.setColumnView(i, 18);
			}
		}
		return sheet;
	}

	private static void writeHeaders(WritableSheet sheet, String[] headers) throws WriteException {
		if (headers == null) {
			return;
		}
		WritableCellFormat format = ExcelFormat.titleFormat(Colour.GREY_25_PERCENT);
		for (int i = 0; i < headers.length; i++) {
			String text = headers[i] == null ? "" : headers[i];
			sheet.addCell(new Label(i, 0, text, format));
			// Width is twice the text length plus 4, at least 14: a 6-character header gives 16.
			sheet.setColumnView(i, Math.max(14, text.length() * 2 + 4));
		}
	}

	/**
	 * Gives column cols[i] of sheet, from the row under the header, a dropdown of list.get(i).
	 */
	private static void addDropdowns(WritableWorkbook workbook, WritableSheet sheet, Integer[] cols,
			List<String[]> list) throws WriteException {
		// Both must be given. Entries beyond the shorter of the two are ignored.
		if (cols == null || list == null) {
			return;
		}
		WritableSheet options = workbook.getSheet(OPTIONS_SHEET);
		if (options == null) {
			// Added as the last sheet and hidden, so users see only the data sheets.
			options = workbook.createSheet(OPTIONS_SHEET, workbook.getNumberOfSheets());
			options.getSettings().setHidden(true);
		}
		for (int i = 0; i < cols.length && i < list.size(); i++) {
			String[] values = list.get(i);
			if (cols[i] == null || values == null || values.length == 0) {
				continue;
			}
			// The first free column, so each list gets its own column and name: the second list
			// goes to column 1, named "options1".
			int optionCol = options.getColumns();
			for (int r = 0; r < values.length; r++) {
				options.addCell(new Label(optionCol, r, values[r] == null ? "" : values[r]));
			}
			String rangeName = "options" + optionCol;
			workbook.addNameArea(rangeName, options, optionCol, 0, optionCol, values.length - 1);

			// The validation is put on row 1 and copied 4999 rows down, covering rows 1 to 5000
			// under the header.
			Blank cell = new Blank(cols[i], 1);
			WritableCellFeatures features = new WritableCellFeatures();
			features.setDataValidationRange(rangeName);
			cell.setCellFeatures(features);
			sheet.addCell(cell);
			sheet.applySharedDataValidation(cell, 0, DROPDOWN_ROWS - 1);
		}
	}

	private static void send(HttpServletResponse response, String fileName, ByteArrayOutputStream buffer) {
		try {
			// Drops headers and output set earlier. This throws IllegalStateException if the
			// response is already committed.
			response.reset();
			response.setContentType("application/vnd.ms-excel;charset=UTF-8");
			response.setHeader("Content-Disposition", "attachment;filename=" + FileUtils.encodeFileName(fileName + ".xls"));
			response.setContentLength(buffer.size());
			OutputStream out = response.getOutputStream();
			buffer.writeTo(out);
			out.flush();
		} catch (IOException e) {
			throw new GoaSystemException("下载Excel模板失败: " + e.getMessage(), e);
		}
	}
}
