/*
 * Exposes REST endpoints for import logs, all backed by the injected ImportLogService. A caller
 * can page through logs, load one log by id, submit a multipart upload that the service turns into
 * a new log, and download that log's result file. Each JSON endpoint wraps its response-data
 * object in a DefaultApiResponse. The download endpoint instead writes the file bytes straight to
 * the servlet response, and only after the log has passed an existence check and a status check.
 */
package com.mirario.goa.biz.apis.v1;

import com.mirario.goa.biz.vo.response.data.ImportLogLoadResponseData;
import com.mirario.goa.biz.vo.response.data.ImportLogQueryResponseData;
import com.mirario.goa.biz.vo.response.data.ImportResponseData;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.service.ImportLogService;
import com.mirario.goa.system.vo.request.ImportLogQueryRequest;
import com.mirario.goa.system.vo.request.ImportRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 导入日志 - Restful API
 * </p>
 * 
 */
@Api(value="导入操作", description="导入操作", tags="BizImportLog")
@RestController
@RequestMapping("/api/v1/user/biz/importLogs")
public class BizImportLogAPI {
	
	/**
	 * Shared by every endpoint here: it runs the paged query, loads a log by id and carries out
	 * the import.
	 */
	@Autowired
	private ImportLogService importLogService;
	
	/**
	 * 查询导入记录列表
	 * 
	 * @param request
	 * @return
	 */
    @ApiOperation(value = "查询导入记录列表", notes = "查询导入记录列表", nickname="user-sa-base-importLogs-list")
	@ApiImplicitParams({ 
		// These entries only document the query parameters; Spring binds the real values,
		// including the mapBean[...] filters, into the ImportLogQueryRequest argument of list.
		@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
		@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
		@ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", required = false, dataType = "boolean", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[exportType]", value = "查询条件 - 导出类型 (精确)", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[exportStatus]", value = "查询条件 - 导出状态 (精确，0 创建，1 处理中，2 处理成功，3 处理失败)", required = false, dataType = "string", paramType = "query")
	})
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody DefaultApiResponse<ImportLogQueryResponseData> list(ImportLogQueryRequest request) {
		// The request's fields are passed through unchanged, so paging, the loadAll flag, the
		// filter map and the ordering all take effect inside the service.
		Page<ImportLog> page = importLogService.selectPageList(
				request.isLoadAll()
				, request.getPageIndex()
				, request.getPageSize()
				, request.getMapBean()
				, request.getOrderBy());
		// The response is built from both the original request and the resulting page, so the
		// reply can carry the query parameters alongside the rows.
		ImportLogQueryResponseData data = ImportLogQueryResponseData.of(request).build(page);
		return new DefaultApiResponse<ImportLogQueryResponseData>(data);
	}
	
	/**
	 * 根据ID获取导入记录
	 * 
	 * @param id
	 * @return
	 */
    @ApiOperation(value = "根据ID获取导入记录", notes = "根据ID获取导入记录", nickname="user-sa-base-importLogs-get")
    @GetMapping(path = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody DefaultApiResponse<ImportLogLoadResponseData> get(
			@PathVariable("id") String id) {
    	// A blank id is rejected before any lookup, so the service is never asked for an empty
    	// key.
    	if (id == null || id.length() == 0) {
    		throw new RuntimeException("exception.get.id.must.not.empty");
    	}
    	ImportLog importLog = importLogService.selectById(id);
		if (importLog == null) {
			throw new RuntimeException("exception.get.domain.not.exist");
		}
		ImportLogLoadResponseData data = ImportLogLoadResponseData.of(id).build(importLog);
		return new DefaultApiResponse<ImportLogLoadResponseData>(data);
	}
    
    /**
	 * 导入申请
	 * 
	 * @param request
	 * @return
	 */
    @ApiOperation(value = "导入申请", notes = "导入申请", nickname="user-sa-base-importLogs-export")
    @PostMapping(consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.CREATED)
	public @ResponseBody DefaultApiResponse<ImportResponseData> export(
			ImportRequest request) {
    	// Each value is read from the ImportRequest and then handed both to the service and to the
    	// response builder, so the reply echoes exactly what was submitted.
    	String exportType = request.getImportType();
    	String exportName = request.getImportName();
    	MultipartFile file = request.getImportParams();
    	// The returned ImportLog is the record the service produced for this upload; it is passed
    	// into the response, which is sent with status 201.
    	ImportLog ret = importLogService.imports(exportType, exportName, file);
		ImportResponseData data = ImportResponseData.of(exportType, exportName, file, ret);
		return new DefaultApiResponse<ImportResponseData>(data);
	}
    
    /**
	 * 下载导入错误文件
	 * 
	 * @param id
	 * @param request
	 * @param response
	 */
    @ApiOperation(value = "下载导入错误文件", notes = "下载导入错误文件", nickname="user-sa-base-importLogs-download")
    @GetMapping(path = "/{id}/download", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	public void download(
			@PathVariable("id") String id
			, HttpServletRequest request
			, HttpServletResponse response) {
    	if (id == null || id.length() == 0) {
    		throw new RuntimeException("exception.download.id.must.not.empty");
    	}
    	ImportLog importLog = importLogService.selectById(id);
		if (importLog == null) {
			throw new RuntimeException("exception.download.domain.not.exist");
		} else if (!"2".equals(importLog.getImportStatus())) {
			throw new RuntimeException("exception.download.not.complete");
		}
    	
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			String resultFile = importLog.getResultFile();
			inStream = new FileInputStream(resultFile);
			
			// Only '/' splits the path; with no slash lastIndexOf gives -1 and the whole string is
			// used. Example: "/data/out/err.xlsx" yields "err.xlsx".
			int beginIndex = resultFile.lastIndexOf("/");
			String fileName = resultFile.substring(beginIndex + 1);
			
			// Clears any buffered content and headers before the download headers are set; if the
			// response is already committed, the resulting exception is caught below.
			response.reset();

			// String.valueOf turns a missing header into the text "null", so toLowerCase cannot
			// fail, and such requests fall through to the else branch.
			String userAgent = String.valueOf(request
					.getHeader("user-agent"))
					.toLowerCase();
			// IE 11 and Chrome user agents contain "like gecko", while Firefox sends "Gecko/"
			// without "like". URLEncoder turns a space into "+", so "a b.txt" becomes "a+b.txt".
			if (userAgent.contains("msie")
					|| userAgent.contains("like gecko")
					) { // IE / Chrome
				fileName = URLEncoder
						.encode(fileName, "UTF-8");
				String headerValue = "attachment;";
				headerValue += " filename=\"" + fileName + "\";";
				headerValue += " filename*=utf-8''" + fileName;
				response.setHeader("Content-Disposition", headerValue);
			} else { // Firefox
				// Reinterpreting the UTF-8 bytes as ISO-8859-1 maps each byte to one char, so the
				// raw UTF-8 bytes survive a header written as ISO-8859-1.
				fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");
				response.setHeader("Content-Disposition",
						"attachment; filename=" + fileName);
			}
			
			response.setCharacterEncoding("utf-8");
			response.setContentType("application/octet-stream; charset=utf-8");
			outStream = response.getOutputStream();
			
			StreamUtils.copy(inStream, outStream);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure in the try block, including a missing result file, is reported to the
			// caller as this single wrapped exception.
			throw new RuntimeException("exception.download.failed", e);
		} finally {
			// Close failures are only printed, so they never replace the exception thrown from the
			// catch block.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
