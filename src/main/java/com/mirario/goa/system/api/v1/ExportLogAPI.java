/*
 * Exposes REST endpoints under /api/v1/base/exportLogs to list and read export records, request a
 * new export, and download a finished export's file. Listing, lookup and export creation are
 * delegated to ExportLogService. Each response is wrapped in a DefaultApiResponse around a
 * response-data object built from the request and the service result. The download path depends on
 * the export flow first: it needs a record whose status is "2", which the list documentation
 * labels as successfully processed, and whose resultFile names a readable local file, and it
 * streams that file straight to the servlet response.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.system.vo.request.ExportLogQueryRequest;
import com.mirario.goa.system.vo.request.ExportRequest;
import com.mirario.goa.system.vo.response.ExportLogLoadResponseData;
import com.mirario.goa.system.vo.response.ExportLogQueryResponseData;
import com.mirario.goa.system.vo.response.ExportResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 导出操作
 */
@Api(value = "导出操作", tags = "导出的操作接口")
@RestController
@RequestMapping("/api/v1/base/exportLogs")
public class ExportLogAPI {
    /**
     * Single collaborator for querying export records and starting exports.
     */
    @Autowired
    private ExportLogService exportLogService;

    /**
     * 查询 - Export
     */
    @ApiOperation(value = "查询导出记录列表", notes = "查询导出记录列表", nickname = "user-sa-base-exportLogs-list")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[exportType]", value = "查询条件 - 导出类型 (精确)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[exportStatus]", value = "查询条件 - 导出状态 (精确，0 创建，1 处理中，2 处理成功，3 处理失败)", required = false, dataType = "string", paramType = "query"),
    })
    @GetMapping(produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public DefaultApiResponse<ExportLogQueryResponseData> list(ExportLogQueryRequest request) {

        // With no @RequestBody, the request object is bound from query parameters, so keys like
        // mapBean[exportType] fill the filter map. The paging values, filter map and orderBy are
        // passed to the service separately.
        Page<ExportLog> page = exportLogService.selectPageList(
                request.isLoadAll(),
                request.getPageIndex(),
                request.getPageSize(),
                request.getMapBean(),
                request.getOrderBy()
        );

        // The response data is built from both the original request and the result page, so paging
        // and filter values can be echoed back.
        ExportLogQueryResponseData data = ExportLogQueryResponseData.of(request).build(page);
        return new DefaultApiResponse<>(data);
    }

    /**
     * 加载 - Export
     */
    @ApiOperation(value = "根据ID获取导出记录", notes = "根据ID获取导出记录", nickname = "user-sa-base-exportLogs-get")
    @GetMapping(path = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public DefaultApiResponse<ExportLogLoadResponseData> get(
            @PathVariable("id") String id
    ) {
        // Only null or empty ids are refused; a whitespace id passes through to selectById.
        if (id == null || id.length() == 0) {
            // The exception message is a message key, not readable text.
            throw new RuntimeException("exception.get.id.must.not.empty");
        }

        ExportLog exportLog = exportLogService.selectById(id);
        if (exportLog == null) {
            throw new RuntimeException("exception.get.domain.not.exist");
        }

        ExportLogLoadResponseData data = ExportLogLoadResponseData.of(id).build(exportLog);
        return new DefaultApiResponse<>(data);
    }

    /**
     * 导出
     */
    @ApiOperation(value = "导出申请", notes = "导出申请", nickname = "user-sa-base-exportLogs-export")
    @PostMapping(consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.CREATED)
    @ResponseBody
    public DefaultApiResponse<ExportResponseData> export(
            @RequestBody ExportRequest request
    ) {
        String exportType = request.getExportType();
        String exportName = request.getExportName();
        Map<String, Object> exportParams = request.getExportParams();

        // The service decides how the export runs; the returned log is its record of the request.
        ExportLog ret  = exportLogService.export(exportType, exportName, exportParams);

        // The response echoes type, name and parameters alongside the returned log.
        ExportResponseData data = ExportResponseData.of(exportType, exportName, exportParams, ret);
        return new DefaultApiResponse<>(data);
    }

    /**
     * 下载导出文件
     */
    @ApiOperation(value = "下载导出文件", notes = "下载导出文件", nickname = "user-sa-base-exportLogs-download")
    @GetMapping(path = "/{id}/download", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public void download(
            @PathVariable("id") String id,
            HttpServletRequest request,
            HttpServletResponse response
    ) {
        // Download repeats the same null or empty id and missing-record checks as get, with
        // download-specific message keys.
        if (id == null || id.length() == 0) {
            throw new RuntimeException("exception.download.id.must.not.empty");
        }

        ExportLog exportLog = exportLogService.selectById(id);
        if (exportLog == null) {
            throw new RuntimeException("exception.download.domain.not.exist");
        }

        // Only an export status of "2" goes on to read the result file. Every other status
        // reaches the else branch and is refused.
        if ("2".equals(exportLog.getExportStatus())) {
            // pass
        }
        else {
            // Covers statuses "0", "1", "3" and any other value, including null.
            throw new RuntimeException("exception.download.not.complete");
        }

        // Both streams start as null so the finally block can tell which were actually opened.
        InputStream inStream = null;
        OutputStream outStream = null;
        // Any exception while opening, naming or copying is printed and rethrown, so the
        // request fails instead of completing normally.
        try {
            String resultFile = exportLog.getResultFile();
            inStream = new FileInputStream(resultFile);

            // The download name is the export name plus the result file's extension. For example,
            // "/data/out/123.xlsx" with exportName "Report" gives "Report.xlsx". A path with no
            // dot makes lastIndexOf return -1, and substring(-1) throws, which the catch turns
            // into a failed request.
            int beginIndex = resultFile.lastIndexOf(".");
            String fileName = exportLog.getExportName() + resultFile.substring(beginIndex);

            // Clears any headers or buffered output set earlier, so only the attachment headers
            // below are sent.
            response.reset();
            // String.valueOf turns a missing header into "null", which matches neither test and
            // takes the else branch.
            String userAgent = String.valueOf(request.getHeader("user-agent")).toLowerCase();
            // "like gecko" also appears in the agent strings of most current browsers, not only
            // older Internet Explorer, so many clients take this percent-encoded branch.
            if (userAgent.contains("msie") || userAgent.contains("like gecko")) { //IE
                // URLEncoder gives form encoding, so a space becomes "+" and non-ASCII characters
                // become %XX sequences. The same encoded value fills both filename and filename*.
                fileName = URLEncoder.encode(fileName, "UTF-8");

                String headerValue = "attachment;";
                headerValue += " filename=\"" + fileName + "\";";
                headerValue += " filename*=utf-8''" + fileName;
                response.setHeader("Content-Disposition", headerValue);
            } else {
                // Reinterprets the UTF-8 bytes as ISO-8859-1 so each byte becomes one header
                // character. For example, a two-character Chinese name becomes six characters
                // before ".xlsx".
                fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");

                response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
            }
            response.setCharacterEncoding("utf-8");
            response.setContentType("application/octet-stream; charset=utf-8");

            // The whole file is copied to the servlet output; no content length is set here.
            outStream = response.getOutputStream();
            StreamUtils.copy(inStream, outStream);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Each close has its own try, so a failure closing the input stream still lets the
            // output stream be closed.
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
        return;
    }
}
