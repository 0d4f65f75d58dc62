/*
 * Exposes account freeze records over HTTP under /api/v1/base/account_freeze. Each endpoint turns
 * its request into a single call on the injected AccountFreezeRepository and returns the result as
 * JSON. Queries come in a paged and an unpaged form, both fed with the raw query-parameter map,
 * while read and delete by key check their id input first. Bad input is raised as
 * GoaValidateException rather than returned as a response body, and the class keeps no state
 * beyond the repository reference.
 */
package com.mirario.goa.account.api.v1;

import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 账户冻结操作
 *
 */
@LicenseControlSwitch(funcs = {"B-02-11","B-02-21"})
@RestController
@RequestMapping("/api/v1/base/account_freeze")
@Api(value = "账户冻结操作", tags = "账户冻结的操作接口")
public class AccountFreezeAPI {

    // Shared by every endpoint; all filtering, lookup and deletion rules live behind this
    // repository, not in this controller.
    @Autowired
    private AccountFreezeRepository accountFreezeRepository;

    // Because this is a literal segment, Spring prefers it over the /{id} pattern below, so GET
    // /pageList never reaches get.
    @GetMapping(path = "/pageList", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账户冻结分页列表", notes = "根据查询条件获取账户冻结分页列表")
    @ApiImplicitParams({
            // These entries only document parameters for Swagger; actual binding comes from the
            // method signature, where every query parameter, documented or not, lands in querys.
            @ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),
            @ApiImplicitParam(name = "accountId", value = "账户Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "accountName", value = "账号", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "reasonType", value = "账号冻结类型 [BACKLIST:黑名单 FREEZE:冻结 OTHER:其他]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "startFreezeStartTime", value = "冻结开始时间大于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "endFreezeStartTime", value = "冻结开始时间小于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "startFreezeEndTime", value = "冻结截止时间大于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "endFreezeEndTime", value = "冻结截止时间小于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
    })
    public PageModel<Map> pageList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
                                   @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
                                   @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {
        // querys holds every request parameter, so besides the filters it also carries pageIndex
        // and pageSize as strings. The repository gets both the map and the typed paging values.
        // With no parameters, pageIndex 0 and pageSize 20 ask for the first page of twenty rows.
        PageModel<Map> pageModel = accountFreezeRepository.getAccountFreezePage(querys, pageIndex, pageSize);
        return pageModel;
    }

    // Same filters as pageList but no paging arguments, so the size of the returned list depends
    // only on what the repository applies.
    @GetMapping(path = "/list", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账户冻结大类List列表", notes = "根据查询条件获取账户冻结大类List列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountId", value = "账户Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "accountName", value = "账号", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "reasonType", value = "账号冻结类型 [BACKLIST:黑名单 FREEZE:冻结 OTHER:其他]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "startFreezeStartTime", value = "冻结开始时间大于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "endFreezeStartTime", value = "冻结开始时间小于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "startFreezeEndTime", value = "冻结截止时间大于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "endFreezeEndTime", value = "冻结截止时间小于该时间[yyyy-MM-dd HH:mm:ss]", dataType = "String", paramType = "query", defaultValue = ""),
    })
    public List<Map> list(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
        // Rows come back as untyped maps rather than AccountFreeze entities, so the JSON field
        // names follow the repository query, not the domain class.
        List<Map> list = accountFreezeRepository.getAccountFreezeList(querys);
        return list;
    }

    // The literal paths /pageList and /list take priority over this pattern, so only other
    // segments are treated as an id.
    @GetMapping(path = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取账户冻结", notes = "根据ID获取账户冻结")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"),
    })
    public AccountFreeze get(@PathVariable("id") String id) {
        // A path variable cannot be absent here, but a segment of only whitespace, such as an
        // encoded space, is still rejected before any lookup.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }

        // Whatever find returns, including nothing for an unknown id, is passed back unchanged; no
        // not-found handling is added here.
        AccountFreeze accountFreeze = accountFreezeRepository.find(AccountFreeze.class, id);

        return accountFreeze;
    }

    // Shares the /{id} pattern with get and is told apart only by HTTP method; DELETE
    // /deleteByKeys goes to the more specific literal mapping below.
    @DeleteMapping(path = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID逻辑删除账户冻结", notes = "根据ID逻辑删除账户冻结")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"),
    })
    public SuccessResponseModel delete(@PathVariable("id") String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }

        // The single id is wrapped in a one-element array so it goes through the same key-array
        // deletion call.
        accountFreezeRepository.deleteByKey(AccountFreeze.class, new String[]{id});
        // Logged only after the repository call returns, so a failing deletion leaves no log
        // entry.
        LogUtils.infoTag(LogUtils.UPDATE , "删除账户冻结信息 ID为：" + id);
        SuccessResponseModel res = new SuccessResponseModel();
        // The argument is a message key, not display text; this singular key differs from the
        // plural one in deleteByKeys.
        res.setSuccess("info.AccountFreeze.delete.success");
        return res;
    }

    // The ids arrive as a JSON array in the request body, for example ["a","b"], rather than in
    // the path.
    @DeleteMapping(path = "/deleteByKeys", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID数组逻辑删除账户冻结", notes = "根据ID数组逻辑删除账户冻结")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body"),
    })
    public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
        // A null or empty array is rejected; duplicate or blank elements are not checked and reach
        // the repository as given.
        if (ids == null || ids.length <= 0) {
            throw new GoaValidateException("id不能为空");
        }

        // Unlike delete, this path writes no LogUtils entry.
        accountFreezeRepository.deleteByKeys(ids);

        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.AccountFreezes.delete.success");
        return res;
    }

}
