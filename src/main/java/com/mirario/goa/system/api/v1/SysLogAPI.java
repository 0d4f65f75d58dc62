/*
 * Serves a read-only, paged query over operation log records under /api/v1/base/sys_log. The
 * single handler gathers every query parameter into a map and passes it, with the page index and
 * page size, to SysLogRepository.getSysLogPage. It returns that repository's PageModel unchanged,
 * with no validation or logging of its own.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.system.repo.SysLogRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p> 操作日志操作 </p>
 *
 */
@RestController
@RequestMapping("/api/v1/base/sys_log")
@Api(value = "操作日志操作", tags = "操作日志的操作接口")
public class SysLogAPI {

    /**
     * The only dependency, used solely by the paged query.
     */
    @Autowired
    private SysLogRepository sysLogRepository;

    /**
     * 根据查询条件获取操作日志分页列表
     */
    @GetMapping(path = "/pageList", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取操作日志分页列表", notes = "根据查询条件获取操作日志分页列表")
    @ApiImplicitParams(
            {
                    // These Swagger entries document the filters: account, sensitivity level,
                    // terminal type, OS, browser, IP, a yyyy-MM-dd time range, content keyword and
                    // an all-field keyword. The repository decides how each one is matched.
                    @ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
                    @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),

                    @ApiImplicitParam(name = "accountName", value = "账号", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "level", value = "日志敏感级别[ SECRET:隐秘的    IMPORTANT:重要的    GENERAL: 一般的 ]", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "machineType", value = "终端类型  [PC：电脑   PHONE：手机    PAD ：平板]", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "os", value = "操作系统 ", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "browser", value = "浏览器", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "ip", value = "IP地址", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "startTime", value = "操作时间大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "endTime", value = "操作时间小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "contentKeyword", value = "操作内容（模糊） ", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "keyword", value = "关键字（匹配所有字段 模糊） ", dataType = "String", paramType = "query", defaultValue = ""),
            }
    )
    public PageModel<Map> pageList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
                                   @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
                                   @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) throws Exception {

        // The query map also holds pageIndex and pageSize, because an untyped Map request
        // parameter collects every query parameter. Any exception from the repository propagates
        // through the declared throws clause.
        PageModel<Map> pageModel = sysLogRepository.getSysLogPage(querys, pageIndex, pageSize);
        return pageModel;
    }

}
