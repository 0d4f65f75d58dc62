package com.mirario.goa.common.utils;

import com.mirario.goa.common.annotations.CSVField;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * CSV export. The columns are the fields annotated with {@link CSVField}, in declaration order
 * (superclass fields first); the header is the annotation's name, or the field name when empty.
 * Files are UTF-8 with a byte order mark so spreadsheet programs detect the encoding.
 */
public class CSVUtils {

	/**
	 * Writes the beans to a new CSV file under prefixPath and returns it. An empty list gives an
	 * empty file.
	 */
	public static <T> File exportCSVFile(String prefixPath, List<T> beans) {
		File file = newFile(prefixPath);
		// Columns come from the runtime class of the first bean. Every bean must be of that class
		// or a subclass, or field.get throws IllegalArgumentException.
		List<Field> fields = beans == null || beans.isEmpty() ? new ArrayList<Field>() : csvFields(beans.get(0).getClass());
		try (Writer writer = open(file)) {
			// With no annotated fields, or with a null or empty list, the file holds only the byte
			// order mark.
			if (!fields.isEmpty()) {
				writeHeader(writer, fields);
				for (T bean : beans) {
					List<String> values = new ArrayList<>();
					for (Field field : fields) {
						values.add(toText(field.get(bean)));
					}
					writeLine(writer, values);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}

	/**
	 * Writes a CSV file holding only the header row of clazz under prefixPath and returns it.
	 */
	public static <T> File exportCSVTemplate(String prefixPath, Class<T> clazz) {
		File file = newFile(prefixPath);
		try (Writer writer = open(file)) {
			writeHeader(writer, csvFields(clazz));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}

	public static boolean deleteFile(File file) {
		return file != null && file.exists() && file.delete();
	}

	private static File newFile(String prefixPath) {
		File dir = new File(prefixPath);
		// A missing directory is created, and failing to create it throws.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new UncheckedIOException(new IOException("无法创建目录: " + prefixPath));
		}
		// Each call makes a new file with a random name. The caller removes it, for example with
		// deleteFile.
		return new File(dir, UUIDUtils.create() + ".csv");
	}

	private static Writer open(File file) throws IOException {
		Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
		// U+FEFF, encoded as UTF-8, is the three-byte byte order mark. It must be the first
		// character written.
		writer.write('\uFEFF');
		return writer;
	}

	private static List<Field> csvFields(Class<?> clazz) {
		List<Class<?>> hierarchy = new ArrayList<>();
		// Classes are inserted at the front, so superclass fields come before subclass fields.
		// Object itself is left out.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			hierarchy.add(0, c);
		}
		List<Field> fields = new ArrayList<>();
		for (Class<?> c : hierarchy) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields are skipped even when annotated.
				if (field.isAnnotationPresent(CSVField.class) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static void writeHeader(Writer writer, List<Field> fields) throws IOException {
		List<String> names = new ArrayList<>();
		for (Field field : fields) {
			String name = field.getAnnotation(CSVField.class).name();
			names.add(name.isEmpty() ? field.getName() : name);
		}
		writeLine(writer, names);
	}

	private static void writeLine(Writer writer, List<String> values) throws IOException {
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				writer.write(',');
			}
			writer.write(escape(values.get(i)));
		}
		// Rows end with CRLF, including the last row.
		writer.write("\r\n");
	}

	private static String toText(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			// Dates are written as yyyy-MM-dd HH:mm:ss; other values use String.valueOf.
			return DateUtils.formatDate((Date) value, DateUtils.LONG_DATE_PATTERN);
		}
		return String.valueOf(value);
	}

	private static String escape(String value) {
		// A value containing a comma, a quote or a line break is quoted and its quotes are
		// doubled, so a"b becomes "a""b".
		if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
			return '"' + value.replace("\"", "\"\"") + '"';
		}
		return value;
	}
}
