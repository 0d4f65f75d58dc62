/*
 * Manages a stored list of weak passwords over REST. Entries come in two ways: a JSON body of
 * space-separated words, or an uploaded text file whose contents replace the whole list. In both
 * cases the words go through WeakPasswordService.judgePassword, and only the returned set is
 * inserted. Listing pages through the service, deletion takes ids, and export hands off to
 * ExportLogService and returns its ExportLog. The controller keeps no state of its own; the two
 * injected services hold the data.
 */
package com.mirario.goa.user.api.v1;

import com.google.common.collect.Sets;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.user.domain.WeakPassword;
import com.mirario.goa.user.service.WeakPasswordService;
import com.mirario.goa.user.vo.request.WeakPasswordQueryRequest;
import com.mirario.goa.user.vo.response.WeakPasswordQueryResponseData;
import com.mirario.goa.user.vo.response.WeakPasswordRemoveBatchResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(value = "弱密码的操作接口", tags = {"弱密码的操作接口"})
@RestController
@RequestMapping("/api/v1/base/weakPassword")
public class WeakPasswordAPI {

    @Autowired
    private WeakPasswordService weakPasswordService;

    /**
     * 弱密码列表查询
     */
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "根据查询条件获取弱密码分页列表", notes = "根据查询条件获取弱密码分页列表")
    @ApiImplicitParams({
            // @formatter:off
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码",required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),

            @ApiImplicitParam(name = "mapBean[deleted]", value = "是否删除 false 否  true 是", dataType = "boolean", paramType = "query", defaultValue = "")

            // @formatter:on
    })
    public DefaultApiResponse<WeakPasswordQueryResponseData> query(WeakPasswordQueryRequest pageApiRequest) {
        // The loadAll flag, the paging values, mapBean filters and orderBy are passed to the
        // service unchanged. The response data is built from the request through of and from the
        // page through build, so both feed into it.
        Page<WeakPassword> page = weakPasswordService.selectPageList(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(), pageApiRequest.getPageSize(),
                pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());
        WeakPasswordQueryResponseData data = WeakPasswordQueryResponseData.of(pageApiRequest).build(page);
        return new DefaultApiResponse<>(data);
    }

    /**
     * 新增弱密码
     */
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "增加弱密码", notes = "增加弱密码")
    public SuccessResponseModel create(@RequestBody String passwordStr) {
        // The raw body is split on single spaces with no trimming. A run of spaces gives empty
        // tokens, while trailing empty tokens are dropped by split; for example, "abc  123 "
        // becomes [abc, "", 123].
        List<String> passwordList = Arrays.asList(passwordStr.split(" "));
        // Only the set returned by judgePassword is inserted, and being a Set it holds each word
        // at most once.
        Set<String> judgePassword = weakPasswordService.judgePassword(passwordList);
        weakPasswordService.batchInsert(judgePassword);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("import.weakPasswords.success");
        return res;
    }

    /**
     * 根据ids批量删除
     */
    @DeleteMapping(path = "/deleteBatch",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "批量删除弱密码", notes = "批量删除弱密码")
    @ApiImplicitParams({
            // @formatter:off
            @ApiImplicitParam(name = "ids", value = "弱密码ids", dataType = "String", paramType = "query", allowMultiple=true),
            // @formatter:on
    })
    public DefaultApiResponse<WeakPasswordRemoveBatchResponseData> delete(@RequestParam(value = "ids") List<String> ids) {
        // The reply lists the ids as a HashSet, so duplicates collapse and order is lost; for
        // example, ids a, a, b are reported as {a, b}. The reply echoes the request ids, not a
        // result returned by batchDelete.
        weakPasswordService.batchDelete(ids);
        WeakPasswordRemoveBatchResponseData data = WeakPasswordRemoveBatchResponseData.build(Sets.newHashSet(ids));
        return new DefaultApiResponse<>(data);
    }

    @PostMapping(
            path = "/importWeakPasswordTxt",
            consumes = MediaType.MULTIPART_FORM_DATA_VALUE,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "txt导入弱密码", notes = "txt导入弱密码")
    @ApiParam(value = "要上传的文件", name = "file", required = true)
    public Map<String, Integer> importUserExecl(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
        // Both counters stay 0 unless the upload has content, so an empty file gets a reply of all
        // zeros.
        Integer allNum = 0;
        Integer successNum = 0;
        if (!file.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            try {
                InputStream inputStream = file.getInputStream();
                // InputStreamReader without a charset argument decodes with the platform default
                // charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                try {
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with a space, so each line break becomes a separator
                        // and the buffer ends in a trailing space.
                        sb.append(line).append(" ");
                    }
                } finally {
                    try {
                        // Closes the upload stream even when reading fails. A failure while
                        // closing is printed and not rethrown.
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e1) {
                // A read failure is rethrown before removeWeakPassword runs, so the stored list
                // survives a failed upload.
                throw new UncheckedIOException(e1);
            }
            // Clears the stored list before inserting, so the file replaces the library rather
            // than adding to it.
            weakPasswordService.removeWeakPassword();
            if (sb.length() > 0) {
                String weakPasswords = sb.toString();
                // The character class holds a quote and a space, so any run of quotes and spaces
                // collapses to one space; for example, a'' b becomes "a b".
                weakPasswords = weakPasswords.replaceAll("[' ']+", " ");

                // Splitting drops the trailing empty token. A blank first line, however, leaves a
                // leading space, and its empty first token still counts toward allNum.
                List<String> passwordList = Arrays.asList(weakPasswords.split(" "));
                Set<String> judgePassword = weakPasswordService.judgePassword(passwordList);
                weakPasswordService.batchInsert(judgePassword);
                allNum = passwordList.size();
                successNum = judgePassword.size();
            }

        } else {
            // An empty upload still clears the stored list and reports zero counts.
            weakPasswordService.removeWeakPassword();
        }
        Map<String, Integer> map = new HashMap<>();
        map.put("allNum", allNum);
        map.put("successNum", successNum);
        // errorNum is derived rather than counted: it is the number of tokens from the file that
        // did not end up in the inserted set.
        map.put("errorNum", allNum - successNum);
        return map;
    }

    // Injected like weakPasswordService even though it sits among the methods. Only the export
    // endpoint uses it.
    @Autowired
    private ExportLogService exportLogService;
    /**
     * 数据导出(弱密码库)
     */
    @GetMapping(
            path = "asyncExportWeakPassword",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "导出弱密码（异步导出）", notes = "导出弱密码（异步导出）")
    public ExportLog asyncExportAuthenticationLogByQuery(){
        String exportType = "weakPassword";
        String exportName = "弱密码库";
        // The export is identified by a fixed type key and a display name, with an empty parameter
        // map. The endpoint returns the ExportLog record that export hands back, not the exported
        // data.
        ExportLog exportLog = exportLogService.export(exportType,exportName,new HashMap<>());
        return exportLog;
    }

}
