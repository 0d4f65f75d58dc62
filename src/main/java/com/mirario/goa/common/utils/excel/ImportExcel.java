package com.mirario.goa.common.utils.excel;

import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.common.utils.excel.annotation.ExcelField;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

/**
 * Reads an uploaded xls sheet into beans whose fields or getters carry {@link ExcelField}: the
 * import columns (type 0 or 2) in sort order are the sheet's columns from the first one on, and
 * the data starts on the row after the header row. Rows without any value are skipped.
 */
public class ImportExcel {

	private final MultipartFile multipartFile;
	private final int headerNum;
	private final int sheetIndex;

	/**
	 * headerNum is the zero-based index of the header row (1 when a title row is above it);
	 * sheetIndex the zero-based sheet.
	 */
	public ImportExcel(MultipartFile multipartFile, int headerNum, int sheetIndex) {
		this.multipartFile = multipartFile;
		this.headerNum = headerNum;
		this.sheetIndex = sheetIndex;
	}

	public <E> List<E> getDataList(Class<E> cls) throws Exception {
		// Sheet column c feeds columns.get(c), so changing a sort value shifts which cell fills
		// which field. Nothing looks up the header text.
		List<ExportExcel.Column> columns = ExportExcel.columns(cls, 1);
		List<E> list = new ArrayList<>();
		WorkbookSettings settings = new WorkbookSettings();
		// xls keeps 8-bit strings as Latin-1; other text is UTF-16
		settings.setEncoding("ISO-8859-1");
		settings.setSuppressWarnings(true);
		Workbook workbook;
		try (InputStream in = multipartFile.getInputStream()) {
			workbook = Workbook.getWorkbook(in, settings);
		}
		// Everything after the workbook is built sits in this try, so close runs even when the
		// sheet index is out of range or a cell fails to convert.
		try {
			if (sheetIndex >= workbook.getNumberOfSheets()) {
				throw new IllegalArgumentException("Excel中不存在第" + (sheetIndex + 1) + "个工作表");
			}
			Sheet sheet = workbook.getSheet(sheetIndex);
			// With headerNum 1, rows 0 and 1 are skipped and data starts at row 2. A row shorter
			// than the column list leaves the remaining fields unset.
			for (int r = headerNum + 1; r < sheet.getRows(); r++) {
				Cell[] cells = sheet.getRow(r);
				E bean = cls.newInstance();
				boolean blank = true;
				for (int c = 0; c < columns.size() && c < cells.length; c++) {
					String text = ExcelUtils.cellText(cells[c]);
					ExportExcel.Column column = columns.get(c);
					// A cell under a column with no type sets no field and does not make the row
					// count as non-blank.
					if (text.isEmpty() || column.type() == null) {
						continue;
					}
					blank = false;
					column.set(bean, ExcelUtils.convert(text, column.type()));
				}
				if (!blank) {
					list.add(bean);
				}
			}
		} finally {
			workbook.close();
		}
		return list;
	}
}
