package com.mirario.goa.common.utils;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.vo.response.DefaultDownLoadResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * Creates the directory and its parents; true when it exists afterwards.
	 */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Creates the file, and its parent directories, unless it exists; true when it exists
	 * afterwards.
	 */
	public static boolean createFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			// A directory already at this path gives false.
			return file.isFile();
		}
		File parent = file.getParentFile();
		// The parent is null for a bare file name, which is created in the working directory.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			return false;
		}
		try {
			// Returns false if the file appeared between the exists check and this call.
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Normalises a path: both separators become '/', repeated separators collapse to one.
	 */
	public static String path(String path) {
		if (path == null) {
			return null;
		}
		String p = path.replace('\\', '/');
		// A UNC path keeps its leading double slash: "\\\\srv\\a" gives "//srv/a", while "a//b\\c"
		// gives "a/b/c".
		boolean unc = p.startsWith("//");
		p = p.replaceAll("/{2,}", "/");
		return unc ? "/" + p : p;
	}

	/**
	 * Streams the file to the response as an attachment. The body is the file itself, so nothing
	 * is returned for the message converters to write after it.
	 */
	public static DefaultDownLoadResponse downFile(File file, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		if (file == null || !file.isFile()) {
			throw new GoaValidateException("文件不存在");
		}
		// Clears earlier headers and buffered output. This throws IllegalStateException once the
		// response is committed.
		response.reset();
		response.setContentType("application/octet-stream;charset=UTF-8");
		response.setHeader("Content-Disposition", "attachment;filename=" + encodeFileName(file.getName()));
		response.setContentLengthLong(file.length());
		try (InputStream in = new FileInputStream(file)) {
			OutputStream out = response.getOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		}
		return null;
	}

	/**
	 * UTF-8 URL-encoded, with spaces as %20, for a Content-Disposition file name.
	 */
	public static String encodeFileName(String fileName) {
		try {
			// URLEncoder encodes a space as "+", which browsers keep literally in file names: "a
			// b.xls" becomes "a%20b.xls".
			return URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// The JVM always supports UTF-8, so this fallback is not reached.
			return fileName;
		}
	}
}
