/*
 * Streams CSV downloads to an HTTP response. Each public method has CSVUtils build a file from the
 * web application's real root path, using either a bean list (rows) or a class (template). It then
 * sets download headers through setCsvHead, copies the file into the response output stream, and
 * deletes the file. Variants without a file name use a timestamp from getRandomFileName as the
 * download name. Copy errors are printed rather than thrown, so callers see a normal return.
 */
package com.mirario.goa.commonapi.util;

import com.mirario.goa.common.utils.CSVUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CSVRequestUtil {
	/**
	 * 请求导出CSV文件
	 * 
	 * @param request
	 * @param response
	 * @param beans
	 * @param <T>
	 */
	public static <T> void exportCSVFile(HttpServletRequest request, HttpServletResponse response, List<T> beans) {
		//获得导出文件名（以当前时间命名）
		String randomFileName = getRandomFileName();

		//获取ServletContext绝对路径
		String prefixPath = request.getServletContext().getRealPath("/");

		//将导出内容add->csv文件,存在当前项目根目录+xxx.csv
		File csvFile = CSVUtils.exportCSVFile(prefixPath,beans);

		//将生成的csv文件内容输出到响应，文件名 = randomFileName
		try {
			// 读取要下载的文件，保存到文件输入流
			try (FileInputStream in = new FileInputStream(csvFile)) {
				// 创建输出流
				try (ServletOutputStream out = response.getOutputStream()) {
					// 必须带的头文件信息
					setCsvHead(response, randomFileName);

					// 循环取出流中的数据
					int len = -1;
					// The buffer holds 1,048,576 bytes per read. A 2.5 MiB file, for example,
					// copies as two full chunks and then one chunk of 524,288 bytes.
					byte[] b = new byte[1024 * 1024];
					while ((len = in.read(b)) != -1) {
						// Only len bytes are written, because the last read usually fills the
						// buffer partly.
						out.write(b, 0, len);
					}
				}
			}
		} catch (Exception e) {
			// The exception is swallowed here, so the caller cannot tell a failed download from a
			// finished one.
			e.printStackTrace();
		} finally {
			// This runs after the try-with-resources blocks have closed both streams. The
			// generated file is removed whether the copy succeeded or failed.
			CSVUtils.deleteFile(csvFile);
		}
	}

	/**
	 * 请求导出CSV文件
	 *
	 * @param request
	 * @param response
	 * @param beans
	 * @param fileName
	 * @param <T>
	 */
	public static <T> void exportCSVFile(HttpServletRequest request, HttpServletResponse response, List<T> beans,String fileName) {
		//获取ServletContext绝对路径
		String prefixPath = request.getServletContext().getRealPath("/");

		//将导出内容add->csv文件,存在当前项目根目录+xxx.csv
		File csvFile = CSVUtils.exportCSVFile(prefixPath,beans);

		//将生成的csv文件内容输出到响应，文件名 = fileName
		try {
			// 读取要下载的文件，保存到文件输入流
			try (FileInputStream in = new FileInputStream(csvFile)) {
				// 创建输出流
				try (ServletOutputStream out = response.getOutputStream()) {
					// 必须带的头文件信息
					setCsvHead(response, fileName);

					// 循环取出流中的数据
					int len = -1;
					// The copy loop matches the timestamp-named variant; only the header's file
					// name comes from the caller.
					byte[] b = new byte[1024 * 1024];
					while ((len = in.read(b)) != -1) {
						out.write(b, 0, len);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CSVUtils.deleteFile(csvFile);
		}
	}

	/**
	 * 请求导出CSV模板
	 * @param request
	 * @param response
	 * @param clazz
	 * @param <T>
	 */
	public static <T> void exportCSVTemplate(HttpServletRequest request, HttpServletResponse response,Class<T> clazz) {
		//获得导出文件名（以当前时间命名）
		String randomFileName = getRandomFileName();

		//获取ServletContext绝对路径
		String prefixPath = request.getServletContext().getRealPath("/");

		//将导出内容add->csv文件,存在当前项目根目录+xxx.csv
		File tplFile = CSVUtils.exportCSVTemplate(prefixPath,clazz);

		//将生成的csv文件内容输出到响应，文件名 = randomFileName
		try {
			// 读取要下载的文件，保存到文件输入流
			try (FileInputStream in = new FileInputStream(tplFile)) {
				// 创建输出流
				try (ServletOutputStream out = response.getOutputStream()) {
					// 必须带的头文件信息
					setCsvHead(response,randomFileName);

					// 循环取出流中的数据
					int len = -1;
					byte[] b = new byte[1024 * 1024];
					while ((len = in.read(b)) != -1) {
						out.write(b, 0, len);
					}

					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The template file is deleted on every path, the same way the data export deletes its
			// file.
			CSVUtils.deleteFile(tplFile);
		}
	}

	/**
	 * 请求导出CSV模板
	 * @param request
	 * @param response
	 * @param clazz
	 * @param fileName
	 * @param <T>
	 */
	public static <T> void exportCSVTemplate(HttpServletRequest request, HttpServletResponse response,Class<T> clazz,String fileName) {
		//获取ServletContext绝对路径
		String prefixPath = request.getServletContext().getRealPath("/");

		//将导出内容add->csv文件,存在当前项目根目录+xxx.csv
		File tplFile = CSVUtils.exportCSVTemplate(prefixPath,clazz);

		//将生成的csv文件内容输出到响应，文件名 = fileName
		try {
			// 读取要下载的文件，保存到文件输入流
			try (FileInputStream in = new FileInputStream(tplFile)) {
				// 创建输出流
				try (ServletOutputStream out = response.getOutputStream()) {
					// 必须带的头文件信息
					setCsvHead(response,fileName);

					// 循环取出流中的数据
					int len = -1;
					byte[] b = new byte[1024 * 1024];
					while ((len = in.read(b)) != -1) {
						out.write(b, 0, len);
					}

					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs even if opening the file or the response stream threw.
			CSVUtils.deleteFile(tplFile);
		}
	}

	//设置Head
	private static void setCsvHead(HttpServletResponse response,String randomFileName){
		// Clears any headers and buffered content set earlier. It must run before any byte is
		// written, which the callers ensure by calling it before the copy loop.
		response.reset();
		// The name is inserted as given. A timestamp name has the form yyyyMMddHHmmss, for example
		// 14 digits such as 20XX0102143005 for 14:30:05.
		response.setHeader("Content-disposition", "attachment;filename=" + randomFileName);
		response.setCharacterEncoding("utf-8");
		// The charset here matches the UTF-8 character encoding set just above.
		response.setContentType("application/csv;charset=UTF-8");
	}

	//以当前时间生成文件名
	private static <T> String getRandomFileName() {
		//下载的文件名（避免名字重复）
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
