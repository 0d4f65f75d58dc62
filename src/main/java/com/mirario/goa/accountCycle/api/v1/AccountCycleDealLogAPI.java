/*
 * Serves read-only views of account cycle deal logs under /api/v1/base/accountCycleDealLog. Both
 * endpoints query AccountCycleDealLogRepository directly, with no service layer and no writes. The
 * paged list filters by cycle id, batch number and keyword, and the second endpoint lists the
 * batch numbers recorded for one cycle. The batch numbers it returns can be fed back as the
 * batchNo filter of the paged list.
 */
package com.mirario.goa.accountCycle.api.v1;

import com.mirario.goa.accountCycle.domain.AccountCycleDealLog;
import com.mirario.goa.accountCycle.repo.AccountCycleDealLogRepository;
import com.mirario.goa.accountCycle.vo.response.data.AccountCycleDealLogQueryResponseData;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = {"B-02-22"})
@RestController
@RequestMapping(path = "/api/v1/base/accountCycleDealLog")
@Api(value = "账号周期处理日志的操作接口", tags = {"账号周期处理日志的操作接口"})
public class AccountCycleDealLogAPI {

    @Autowired
    private AccountCycleDealLogRepository accountCycleDealLogRepository;

    @GetMapping(
            path = "/pageList"
            , produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账号周期处理日志分页列表", notes = "根据查询条件获取账号周期处理日志分页列表")
    @ApiImplicitParams({
            // Swagger documentation only; the parameters are bound by name onto PageApiRequest,
            // with the mapBean[...] filters going into its map.
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", dataType = "boolean", required = true, paramType = "query", defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", dataType = "int", required = true, paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", dataType = "int", required = true, paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[accountCycleId]", value = "查询条件 - 账号周期ID (精确)", dataType = "string", required = false, paramType = "query"),
            @ApiImplicitParam(name = "mapBean[batchNo]", value = "查询条件 - 批次 (精确)", dataType = "string", required = false, paramType = "query"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 用户姓名，账号名称 (模糊)", dataType = "string", required = false, paramType = "query")
    })
    @ResponseBody
    public DefaultApiResponse<AccountCycleDealLogQueryResponseData> list(PageApiRequest request) {
        // All request values, including orderBy, are forwarded as-is; this controller adds no
        // defaults or bounds.
        Page<AccountCycleDealLog> page = accountCycleDealLogRepository.selectPageList(
                request.isLoadAll(),
                request.getPageIndex(),
                request.getPageSize(),
                request.getMapBean(),
                request.getOrderBy());
        // As in the other list endpoints, the page is converted first and the request is then
        // applied through of.
        AccountCycleDealLogQueryResponseData resp = AccountCycleDealLogQueryResponseData.build(page).of(request);

        return new DefaultApiResponse<>(resp);
    }


    // The literal /pageList path and this two-segment path cannot collide, because this one always
    // ends with /getBatchNoList.
    @GetMapping(
            path = "/{accountCycleId}/getBatchNoList"
            ,produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "根据账号周期ID获取处理批次列表", notes = "根据账号周期ID获取处理批次列表")
    public List<String> getBatchNoList(@PathVariable("accountCycleId") String accountCycleId) {

        // The list is returned bare rather than inside DefaultApiResponse, and accountCycleId is
        // passed on without any blank check.
        return accountCycleDealLogRepository.getBatchNoList(accountCycleId);
    }
}
