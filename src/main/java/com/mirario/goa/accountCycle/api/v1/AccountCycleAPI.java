/*
 * Exposes account cycle management over HTTP under /api/v1/base/accountCycle. Paged listing reads
 * the repository directly, while every write and the single-record load go through
 * AccountCycleService. Create and update share one service method and differ only in whether an id
 * is passed. Write endpoints return a SuccessResponseModel carrying a message key rather than the
 * saved data. Missing ids or bodies are rejected before any service call; most endpoints throw
 * GoaValidateException, while get throws a plain RuntimeException with a message key.
 */
package com.mirario.goa.accountCycle.api.v1;

import com.mirario.goa.accountCycle.domain.AccountCycle;
import com.mirario.goa.accountCycle.dto.AccountCycleAndRuleModel;
import com.mirario.goa.accountCycle.repo.AccountCycleRepository;
import com.mirario.goa.accountCycle.service.AccountCycleService;
import com.mirario.goa.accountCycle.vo.response.data.AccountCycleAndRuleLoadResponseData;
import com.mirario.goa.accountCycle.vo.response.data.AccountCycleQueryResponseData;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.swagger.ApiJsonObject;
import com.mirario.goa.common.swagger.ApiJsonProperty;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = {"B-02-22"})
@RestController
@RequestMapping(path = "/api/v1/base/accountCycle")
@Api(value = "账号周期的操作接口", tags = {"账号周期的操作接口"})
public class AccountCycleAPI {

    // Used only by the paged list; all other endpoints go through the service.
    @Autowired
    private AccountCycleRepository accountCycleRepository;

    @Autowired
    private AccountCycleService accountCycleService;

    @GetMapping(
            path = "/pageList"
            , produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账号周期分页列表", notes = "根据查询条件获取账号周期分页列表")
    @ApiImplicitParams({
            // These annotations only document the query parameters for Swagger; Spring binds them
            // by name onto PageApiRequest, so the mapBean[...] filters arrive as entries of its
            // map.
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", dataType = "boolean", required = true, paramType = "query", defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", dataType = "int", required = true, paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", dataType = "int", required = true, paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", dataType = "boolean", required = false, paramType = "query"),
            @ApiImplicitParam(name = "mapBean[enable]", value = "查询条件 - 是否启用 (精确)", dataType = "boolean", required = false, paramType = "query"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 名称，创建人 (模糊)", dataType = "string", required = false, paramType = "query")
    })
    @ResponseBody
    public DefaultApiResponse<AccountCycleQueryResponseData> list(PageApiRequest request) {
        // The request values are handed to the repository unchanged, with no range check on page
        // index or size here; orderBy is forwarded even though it is not among the documented
        // parameters.
        Page<AccountCycle> page = accountCycleRepository.selectPageList(
                request.isLoadAll(),
                request.getPageIndex(),
                request.getPageSize(),
                request.getMapBean(),
                request.getOrderBy());
        // The page is turned into response data first, and then the original request is applied
        // through of before the result is wrapped.
        AccountCycleQueryResponseData resp = AccountCycleQueryResponseData.build(page).of(request);

        return new DefaultApiResponse<>(resp);
    }


    // Spring prefers literal paths over the {id} pattern, so GET /pageList reaches list rather
    // than this method.
    @GetMapping(
            path = "/{id}"
            ,produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "根据ID获取账号周期信息", notes = "根据ID获取账号周期信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "账号周期ID", dataType = "String", paramType = "path")
    })
    public DefaultApiResponse<AccountCycleAndRuleLoadResponseData> get(@PathVariable("id") String id) {
        // Only null and empty are rejected here, unlike update and delete, which use isBlank; an
        // id of spaces is passed on to the service.
        if (id != null && id.length() != 0){
            // The service returns the cycle together with its rules as one model, which build
            // converts into the response shape.
            AccountCycleAndRuleModel accountCycleAndRuleModel = accountCycleService.get(id);
            AccountCycleAndRuleLoadResponseData resp = AccountCycleAndRuleLoadResponseData.build(accountCycleAndRuleModel);
            return new DefaultApiResponse<>(resp);
        }else{
            throw new RuntimeException("exception.get.id.must.not.empty");
        }
    }


    @PostMapping(
            consumes = MediaType.APPLICATION_JSON_VALUE
            , produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增账号周期和动态规则信息", notes = "新增账号周期和动态规则信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "model", value = "账号周期和动态规则信息", dataType = "AccountCycleAndRuleModel", paramType = "body")
    })
    public SuccessResponseModel create(@RequestBody AccountCycleAndRuleModel model) {
        if (model != null) {
            // A null id tells the shared service method to create a new cycle with its rules.
            accountCycleService.createOrUpdateAccountCycleAndRules(null, model);
            SuccessResponseModel res = new SuccessResponseModel();
            // The response carries a message key, not the created record or its id.
            res.setSuccess("info.AccountCycleAndRule.create.success");
            return res;
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    @PutMapping(
            path = "/{id}"
            , consumes = MediaType.APPLICATION_JSON_VALUE
            , produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "更新账号周期和动态规则信息", notes = "更新账号周期和动态规则信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "账号周期ID", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "model", value = "账号周期和动态规则信息", dataType = "AccountCycleAndRuleModel", paramType = "body")
    })
    public SuccessResponseModel update(@PathVariable("id") String id, @RequestBody AccountCycleAndRuleModel model) {

        if (StringUtils.isBlank(id)){
            throw new GoaValidateException("账号周期Id不能为空");
        }
        if (model != null) {
            // Passing the path id makes the same service method update that cycle instead of
            // creating one.
            accountCycleService.createOrUpdateAccountCycleAndRules(id, model);
            SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.AccountCycleAndRule.update.success");
            return res;
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    // PUT /enable is matched before PUT /{id} because Spring ranks the literal path higher, so
    // this path never reaches update.
    @PutMapping(
            path = "/enable"
            , consumes = MediaType.APPLICATION_JSON_VALUE
            , produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID修改账号周期是否启用", notes = "根据ID修改账号周期是否启用")
    public SuccessResponseModel enable(@ApiJsonObject(name = "enableAccountCycleRequest", value = {
            @ApiJsonProperty(key = "id", example = "1", description = "主键"),
            @ApiJsonProperty(key = "enable", example = "true", description = "是否启用   true:启用    false:禁用"),
    }) @RequestBody Map map) {
        // The body is an untyped map whose id and enable keys are read through MapBeanUtils;
        // neither value is checked here before the service call.
        String id = MapBeanUtils.getString(map, "id");
        Boolean enable = MapBeanUtils.getBoolean(map, "enable");

        SuccessResponseModel res = new SuccessResponseModel();
        // Both outcomes return HTTP 200, so a caller must read the message key to tell a failed
        // change from a successful one.
        if (accountCycleService.editEnable(id, enable)){
            res.setSuccess("info.accountCycle-enable.update.success");
        } else {
            res.setSuccess("info.accountCycle-enable.update.fail");
        }
        return res;
    }

    @DeleteMapping(
            path = "/{id}"
            , produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID删除账号周期", notes = "根据ID删除账号周期")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"),
    })
    public SuccessResponseModel delete(@PathVariable("id") String id) {
        // isBlank rejects null, empty and whitespace-only ids alike.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        accountCycleService.deleteByKey(id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.accountCycle.delete.success");

        return res;
    }

    // The literal /deleteByKeys path takes precedence over DELETE /{id}, so it is not treated as
    // an id.
    @DeleteMapping(
            path = "/deleteByKeys"
            , produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID数组删除账号周期", notes = "根据ID数组删除账号周期")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body")
    })
    public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
        // A null or empty array is rejected before the service is called.
        if (ids != null && ids.length > 0) {
            accountCycleService.deleteByKeys(ids);
            SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.accountCycle.delete.success");
            return res;
        } else {
            throw new GoaValidateException("id不能为空");
        }
    }

    // Like /enable, the literal /sort and /sortTop paths win over PUT /{id}.
    @PutMapping(
            path = "/sort"
            , consumes = MediaType.APPLICATION_JSON_VALUE
            , produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "拖动排序账号周期", notes = "拖动排序账号周期")
    public SuccessResponseModel sort(@ApiJsonObject(name = "sortAccountCycleRequest", value = {
            @ApiJsonProperty(key = "sortAccountCycles", example = "[{id,prevSort}]", description = "用户组排序数组"),
    }) @RequestBody Map map) {
        // The unchecked cast expects a list of maps, each holding id and prevSort; a body without
        // sortAccountCycles yields null and the loop then throws NullPointerException.
        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("sortAccountCycles");
        // Entries are applied one service call at a time in array order, so a later entry sees the
        // ordering left by earlier ones.
        for (Map<String, Object> sortAccountCycle : list) {
            String id = MapBeanUtils.getString(sortAccountCycle, "id");
            String prevSort = MapBeanUtils.getString(sortAccountCycle, "prevSort");
            // The service takes prevSort first and the id second, the reverse of the order in
            // which they are read.
            accountCycleService.sort(prevSort, id);
        }
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.accountCycle-sort.update.success");

        return res;
    }

    @PutMapping(
            path = "/sortTop"
            , consumes = MediaType.APPLICATION_JSON_VALUE
            , produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID置顶账号周期", notes = "根据ID置顶账号周期")
    public SuccessResponseModel sortTop(@ApiJsonObject(name = "sortAccountCycleRequest", value = {
            @ApiJsonProperty(key = "id", example = "1", description = "主键"),
    }) @RequestBody Map map) {
        // The id is not checked for blankness before sortTopping is called, unlike delete and
        // update.
        String id = MapBeanUtils.getString(map, "id");
        accountCycleService.sortTopping(id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.accountCycle-sortTop.update.success");

        return res;
    }
}
