/*
 * REST endpoints under /api/v1/base/importLogs that page through import log records, load one
 * record by id, accept a multipart upload that starts an import, and stream the result file of a
 * finished import. Each method hands lookups and the import itself to the injected
 * ImportLogService. Every method except download wraps the outcome in a DefaultApiResponse;
 * download writes raw bytes straight to the servlet response. Failures are signalled by throwing a
 * RuntimeException that carries a message key, not by returning an error body.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.service.ImportLogService;
import com.mirario.goa.system.vo.request.ImportLogQueryRequest;
import com.mirario.goa.system.vo.request.ImportRequest;
import com.mirario.goa.system.vo.response.ImportLogLoadResponseData;
import com.mirario.goa.system.vo.response.ImportLogQueryResponseData;
import com.mirario.goa.system.vo.response.ImportResponseData;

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

@Api(value = "导入操作", tags = {"导入的操作接口"})
@RestController
@RequestMapping("/api/v1/base/importLogs")
public class ImportLogAPI {
    
    @Autowired
    private ImportLogService importLogService;
    
    /**
     * 查询导出记录列表
     */
    @ApiOperation(value = "查询导出记录列表", notes = "查询导出记录列表", nickname = "user-sa-base-importLogs-list")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", required = false, dataType = "boolean", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[exportType]", value = "查询条件 - 导出类型 (精确)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[exportStatus]", value = "查询条件 - 导出状态 (精确，0 创建，1 处理中，2 处理成功，3 处理失败)", required = false, dataType = "string", paramType = "query"),
    })
    @GetMapping(produces = {"application/json"})
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody
    DefaultApiResponse<ImportLogQueryResponseData> list(ImportLogQueryRequest request) {
        // loadAll, the paging values, the mapBean filters and orderBy go to the service unchanged,
        // and the response data is built from both the original request and the page it returns.
        Page<ImportLog> page = importLogService.selectPageList(request.isLoadAll(), request.getPageIndex(), request.getPageSize(), request.getMapBean(), request.getOrderBy());
        ImportLogQueryResponseData data = ImportLogQueryResponseData.of(request).build(page);
        return new DefaultApiResponse<>(data);
    }
    
    /**
     * 根据ID获取导出记录
     */
    @ApiOperation(value = "根据ID获取导出记录", notes = "根据ID获取导出记录", nickname = "user-sa-base-importLogs-get")
    @GetMapping(path = "/{id}", produces = {"application/json"})
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody
    DefaultApiResponse<ImportLogLoadResponseData> get(@PathVariable("id") String id) {
        // Rejects a null or zero-length id before any lookup; an id made only of whitespace still
        // passes.
        if (id == null || id.length() == 0) {
            throw new RuntimeException("exception.get.id.must.not.empty");
        }
    
        ImportLog importLog = importLogService.selectById(id);
        // A missing record becomes an exception rather than a response with empty data.
        if (importLog == null) {
            throw new RuntimeException("exception.get.domain.not.exist");
        }
        ImportLogLoadResponseData data = ImportLogLoadResponseData.of(id).build(importLog);
        return new DefaultApiResponse<>(data);
    }
    
    /**
     * 导入申请
     */
    @ApiOperation(value = "导入申请", notes = "导入申请", nickname = "user-sa-base-importLogs-export")
    @PostMapping(consumes = {"multipart/form-data"}, produces = {"application/json"})
    @ResponseStatus(HttpStatus.CREATED)
    public @ResponseBody
    DefaultApiResponse<ImportResponseData> export(ImportRequest request) {
        
        // The locals are named for export, but they hold the request's import type, import name
        // and uploaded file.
        String exportType = request.getImportType();
        String exportName = request.getImportName();
        MultipartFile file = request.getImportParams();
    
        // The service takes the type, name and file and returns an ImportLog, which is combined
        // with the same three inputs to build the response sent with 201 Created.
        ImportLog ret = importLogService.imports(exportType,exportName,file);
        
        ImportResponseData data = ImportResponseData.of(exportType,exportName,file,ret);
        return new DefaultApiResponse<>(data);
    }
    
    /**
     * 下载导入结果文件
     * @param id
     * @param response
     */
    @ApiOperation(value = "下载导入错误文件", notes = "下载导出文件", nickname = "user-sa-base-importLogs-download")
    @GetMapping(path = "/{id}/download", produces = {"application/json"})
    @ResponseStatus(HttpStatus.OK)
    public void download(@PathVariable("id") String id, HttpServletRequest request, HttpServletResponse response) {
        // Same checks as get, but with download-specific message keys, so a client can tell which
        // endpoint failed.
        if (id == null || id.length() == 0) {
            throw new RuntimeException("exception.download.id.must.not.empty");
        }
    
        ImportLog importLog  = importLogService.selectById(id);
        if (importLog == null) {
            throw new RuntimeException("exception.download.domain.not.exist");
        }
        //导入失败时不提供下载
        if(!"2".equals(importLog.getImportStatus())){
            // Only an import status exactly equal to the string "2" may be downloaded; any other
            // value, including null, ends here before any file is opened.
            throw new RuntimeException("exception.download.not.complete");
        }
        
    
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            //1.获取文件的真实路径
            String resultFile = importLog.getResultFile();
            inStream = new FileInputStream(resultFile);//创建文件流
            //2.获取文件名
            int beginIndex = resultFile.lastIndexOf("/");
            // Takes everything after the last slash as the download name, e.g.
            // "/data/import/result.xlsx" gives "result.xlsx"; with no slash, lastIndexOf returns
            // -1 and the whole path is kept.
            String fileName = resultFile.substring(beginIndex + 1);
            //3.如果浏览器为IE，先将fileName转码
            response.reset();//重置response
            // String.valueOf turns a missing user-agent header into the text "null", so
            // lower-casing never fails and such clients take the else branch.
            String user_agent = String.valueOf(request.getHeader("user-agent")).toLowerCase();
            // "msie" matches older Internet Explorer and "like gecko" matches IE 11, but any other
            // browser whose user-agent contains "like Gecko" also takes this path.
            if (user_agent.contains("msie") || user_agent.contains("like gecko")) {
                // URLEncoder applies form encoding, so "a b.xlsx" becomes "a+b.xlsx" and non-ASCII
                // characters become %XX escapes of their UTF-8 bytes; the same encoded value fills
                // both filename and filename* below.
                fileName = URLEncoder.encode(fileName, "UTF-8");//将fileName转码
                //-----------将fileName转码为utf-8 的方法
                String headerValue = "attachment;";
                headerValue += " filename=\"" + fileName + "\";";
                headerValue += " filename*=utf-8''" + fileName;
                response.setHeader("Content-Disposition", headerValue);//将fileName以头信息给出
                //当浏览器解析Content-disposition时当遇到attachment就会以附件形式来处理，解析到filename就会将filename用来做文件名称，
                //而遇到filename*=utf-8会做个转码处理，将后面的utf-8’’＋filename
            } else {
                // Re-reads the UTF-8 bytes as ISO-8859-1 so each byte becomes one char, which lets
                // a header written as ISO-8859-1 carry the original UTF-8 bytes of a Chinese file
                // name.
                fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");//将字符转换成字节数组，指定以ISO-8859-1编码方式显示
                response.setHeader("Content-Disposition", "attachment; filename=" + fileName);//filename如果用中文可能会出现乱码
            }
            response.setCharacterEncoding("utf-8");
            // The octet-stream type makes browsers save the bytes rather than render them; these
            // headers are set before getOutputStream so that they take effect.
            response.setContentType("application/octet-stream; charset=utf-8");
        
            outStream = response.getOutputStream();
        
            // StreamUtils.copy moves the whole file in buffered chunks and flushes the output, but
            // it closes neither stream, which is why the finally block does.
            StreamUtils.copy(inStream, outStream);
        
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as the result file being absent on disk, is printed and rethrown
            // unchecked; by then, headers may already be set and part of the body written.
            throw new RuntimeException(e);
        } finally {
            // The two streams are closed separately, so a failure closing the file does not stop
            // the response stream from being closed; close errors are only printed.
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
