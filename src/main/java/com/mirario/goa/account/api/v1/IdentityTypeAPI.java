/*
 * Exposes REST endpoints under one base path for reading, creating, editing, reordering and
 * deleting identity types, where a type may point to a parent type through a parent id. Each
 * handler checks its input, then hands a query map, a newly built IdentityType or bare ids to the
 * injected repository, which does all persistence and querying. The three query endpoints add
 * fixed flags to the caller's parameters before the repository call. Write endpoints return a
 * SuccessResponseModel with a per-operation key string, and the one-record read returns the entity
 * itself. The repository is the only shared state, and no handler relies on another being called
 * first.
 */
package com.mirario.goa.account.api.v1;

import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.dto.IdentityTypeModel;
import com.mirario.goa.account.repo.IdentityTypeRepository;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level license switch carries a function code that applies to all of these endpoints
 * together; it is kept exactly as written.
 */
@LicenseControlSwitch(funcs = "B-02-12")
@RestController
@RequestMapping("/api/v1/base/identity_type")
@Api(value = "身份类型操作", tags = "身份类型的操作接口")
public class IdentityTypeAPI {

    /**
     * Field-injected repository used by every endpoint below for all reads and writes; the
     * controller keeps no other state between requests.
     */
    @Autowired
    private IdentityTypeRepository identityTypeRepository;

    //根据查询条件获取身份类型分页列表
    @GetMapping(path = "/pageList", produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取身份类型分页列表", notes = "根据查询条件获取身份类型分页列表")
    @ApiImplicitParams({
            // These Swagger entries only document the parameters; binding really comes from the
            // querys map and the two typed parameters. For example, GET
            // /pageList?code=A&pageIndex=2 gives querys {code=A, pageIndex=2} plus the deleted
            // flag added below, with pageIndex 2 and pageSize 20.
            @ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),
            @ApiImplicitParam(name = "parentIdentityTypeId", value = "父身份类型Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "code", value = "身份类型代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "name", value = "身份类型名称", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "codeAndName", value = "根据身份类型代码、名称查询", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "ids", value = "ids", dataType = "String", paramType = "query", allowMultiple = true) })
    public PageModel<Map> pageList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
            @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
            @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {

        // Spring fills the map from the request, so the null branch matters only for direct calls;
        // it lets the put below run without a null check.
        if (querys == null) {
            querys = new HashMap<>();
        }
        // put replaces any client-sent "deleted" value, so a caller cannot ask for deleted rows
        // through this endpoint.
        querys.put("deleted", false);
        // The map still holds pageIndex and pageSize as strings next to the filters, because the
        // @RequestParam map collects every query parameter; the repository gets them again as
        // typed arguments.
        PageModel<Map> pageModel = identityTypeRepository.getIdentityTypePage(querys, pageIndex, pageSize);
        return pageModel;
    }

    //根据查询条件获取身份类型大类List列表
    @GetMapping(path = "/list", produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取身份类型大类List列表", notes = "根据查询条件获取身份类型大类List列表")
    @ApiImplicitParams({
            // Same filters as pageList without paging; this endpoint returns every matching row in
            // one list.
            @ApiImplicitParam(name = "parentIdentityTypeId", value = "父身份类型Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "code", value = "身份类型代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "name", value = "身份类型名称", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "codeAndName", value = "根据身份类型代码、名称查询", dataType = "String", paramType = "query", defaultValue = "") })
    public List<Map> list(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
        // Same null guard as in pageList so the puts below always have a map to write into.
        if (querys == null) {
            querys = new HashMap<>();
        }
        querys.put("deleted", false);
        // getIdentityTypeList is shared with subList, and this marker key is the only difference
        // between the two requests; the repository reads it to decide the result set.
        querys.put("queryParents", "queryParents");
        List<Map> list = identityTypeRepository.getIdentityTypeList(querys);
        return list;
    }

    //根据查询条件获取身份类型小类List列表
    @GetMapping(path = "/subList", produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取身份类型小类List列表", notes = "根据查询条件获取身份类型小类List列表")
    @ApiImplicitParams({
            // Documents the same filter set as list; only the marker added in the method body
            // differs.
            @ApiImplicitParam(name = "parentIdentityTypeId", value = "父身份类型Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "code", value = "身份类型代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "name", value = "身份类型名称", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "codeAndName", value = "根据身份类型代码、名称查询", dataType = "String", paramType = "query", defaultValue = "") })
    public List<Map> subList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
        // Null guard as in the other query endpoints.
        if (querys == null) {
            querys = new HashMap<>();
        }
        querys.put("deleted", false);
        // The querySubs marker takes the place of queryParents in list; both forced keys overwrite
        // any client value with the same name.
        querys.put("querySubs", "querySubs");
        List<Map> list = identityTypeRepository.getIdentityTypeList(querys);
        return list;
    }

    //根据ID获取身份类型
    @GetMapping(path = "/{id}", produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取身份类型", notes = "根据ID获取身份类型")
    @ApiImplicitParams({
            // The id comes from the URL path, so a plain request cannot leave it out, but it can
            // still be whitespace only.
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path") })
    public IdentityType get(@PathVariable("id") String id) {
        // isBlank rejects null, empty and whitespace-only ids before any repository call.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // The result of findByKey goes back as is, with no not-found branch in this method.
        IdentityType identityType = identityTypeRepository.findByKey(IdentityType.class, id);
        return identityType;
    }

    //新增身份类型（当父身份为空为新增身份类型大类）
    @PostMapping(consumes = { MediaType.APPLICATION_JSON_VALUE }, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增身份类型（当父身份为空,新增为身份类型大类）", notes = "新增身份类型（当父身份为空,为新增身份类型大类）")
    @ApiImplicitParams({
            // The body carries code, name, enable and an optional parent id; a blank parent id
            // makes the new row a top-level type.
            @ApiImplicitParam(name = "identityTypeModel", value = "身份类型", dataType = "IdentityTypeModel", paramType = "body") })
    public SuccessResponseModel create(@RequestBody IdentityTypeModel identityTypeModel) {

        // A new, empty entity is the target of the copy below, so the new row holds no values
        // other than those copied from the model and the optional parent link.
        IdentityType identityType = new IdentityType();
        if (identityTypeModel != null) {
            // Checks run in this order (code, name, enable, then validateName), so the first
            // failing rule decides which message the caller gets.
            if (StringUtils.isBlank(identityTypeModel.getCode())) {
                throw new GoaValidateException("身份类型代码不能为空");
            }
            if (StringUtils.isBlank(identityTypeModel.getName())) {
                throw new GoaValidateException("身份类型名称不能为空");
            }
            if (identityTypeModel.getEnable() == null) {
                throw new GoaValidateException("身份类型是否启用不能为空");
            }
            // validateName runs on the still-empty entity before any copy and gets null as the id,
            // whereas update passes the path id in the same position.
            identityType.validateName(null, identityTypeModel.getName(),
                    identityTypeModel.getParentIdentityTypeId());
            // Copies bean properties that match by name and type from the model onto the entity;
            // the parent needs separate handling on the next lines because the model holds it only
            // as an id string.
            BeanUtils.copyProperties(identityTypeModel, identityType);
            if (StringUtils.isNotBlank(identityTypeModel.getParentIdentityTypeId())) {
                // The parent is set as a new IdentityType built from the id alone, which serves as
                // a reference; when the parent id is blank no parent is set.
                identityType.setParentIdentityType(new IdentityType(identityTypeModel.getParentIdentityTypeId()));
            }
            identityTypeRepository.createIdentityType(identityType);
            // The log line is written only after createIdentityType returns, so a failed insert is
            // not logged as an addition.
            LogUtils.infoTag(LogUtils.ADD, "新增身份类型" + identityType.getName());
        } else {
            // A null body fails with a validation error instead of creating an empty record.
            throw new GoaValidateException("参数属性不能为空");
        }
        SuccessResponseModel res = new SuccessResponseModel();
        // Each operation sets its own dotted key string as the success value.
        res.setSuccess("info.IdentityType.create.success");
        return res;
    }

    //    更新身份类型（当父身份为空,为身份类型大类）
    @PutMapping(path = "/{id}", consumes = {
            MediaType.APPLICATION_JSON_VALUE }, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "更新身份类型（当父身份为空,为身份类型大类）", notes = "更新身份类型（当父身份为空,为身份类型大类）")
    @ApiImplicitParams({
            // The path id names the record; the body carries the same fields as create.
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "identityTypeModel", value = "身份类型", dataType = "IdentityTypeModel", paramType = "body") })
    public SuccessResponseModel update(@PathVariable("id") String id,
            @RequestBody IdentityTypeModel identityTypeModel) {
        // The id is checked first, so a blank id fails even when the body is also invalid.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        IdentityType identityType = new IdentityType();
        // The id is set on the fresh entity before the copy, so the repository receives the target
        // id together with the model's fields.
        identityType.setId(id);
        if (identityTypeModel != null) {
            // Same field rules and order as create.
            if (StringUtils.isBlank(identityTypeModel.getCode())) {
                throw new GoaValidateException("身份类型代码不能为空");
            }
            if (StringUtils.isBlank(identityTypeModel.getName())) {
                throw new GoaValidateException("身份类型名称不能为空");
            }
            if (identityTypeModel.getEnable() == null) {
                throw new GoaValidateException("身份类型是否启用不能为空");
            }
            // Unlike create, the record's own id goes into validateName together with the new name
            // and parent id.
            identityType.validateName(id, identityTypeModel.getName(),
                    identityTypeModel.getParentIdentityTypeId());
            BeanUtils.copyProperties(identityTypeModel, identityType);
            if (StringUtils.isNotBlank(identityTypeModel.getParentIdentityTypeId())) {
                // The parent is linked the same way as in create; a blank parent id leaves the
                // field unset on this fresh entity.
                identityType.setParentIdentityType(new IdentityType(identityTypeModel.getParentIdentityTypeId()));
            }
            // The log line is written only after updateIdentityType returns without an exception.
            identityTypeRepository.updateIdentityType(identityType);
            LogUtils.infoTag(LogUtils.UPDATE, "修改身份类型" + identityType.getName());
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.IdentityType.update.success");
        return res;
    }

    //    修改是否启用
    @PutMapping(path = "/enable/{id}", consumes = {
            MediaType.APPLICATION_JSON_VALUE }, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "修改是否启用", notes = "修改是否启用")
    @ApiImplicitParams({
            // The body is a bare JSON boolean, not an object.
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "enable", value = "是否启用   true:启用    false:不启用", dataType = "boolean", paramType = "body") })
    public SuccessResponseModel editEnable(@PathVariable("id") String id, @RequestBody Boolean enable) {
        // Both checks run before the repository call; a null enable is rejected instead of
        // defaulting.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        if (enable == null) {
            throw new GoaValidateException("是否启用不能为空");
        }
        SuccessResponseModel res = new SuccessResponseModel();
        // A false result from editEnable still returns HTTP 200 and tells the caller only through
        // the fail key; no exception is raised.
        if (identityTypeRepository.editEnable(id, enable)) {
            res.setSuccess("info.IdentityType-enable.update.success");
        } else {
            res.setSuccess("info.IdentityType-enable.update.fail");
        }
        return res;
    }

    //    拖动排序身份类型
    @PutMapping(path = "/sort/{id}", consumes = {
            MediaType.APPLICATION_JSON_VALUE }, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "拖动排序身份类型", notes = "拖动排序身份类型")
    @ApiImplicitParams({
            // prevSort is the sort value of the record just above the drop position and is absent
            // when the record is dragged to the top.
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "prevSort", value = "上一位身份类型排序数，拖动置顶则为空", dataType = "string", paramType = "body"), })
    public SuccessResponseModel sort(@PathVariable("id") String id, @RequestBody(required = false) String prevSort) {
        // The arguments go in as (prevSort, id); no blank-id check runs here, so the repository
        // gets whatever the path held.
        identityTypeRepository.sort(prevSort, id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.IdentityType-sort.update.success");
        return res;
    }

    //    根据ID置顶身份类型
    @PutMapping(path = "/sortTop", consumes = {
            MediaType.APPLICATION_JSON_VALUE }, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID置顶身份类型", notes = "根据ID置顶身份类型")
    @ApiImplicitParams({
            // Unlike sort, the id comes from the request body, not the path.
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "body") })
    public SuccessResponseModel sortTop(@RequestBody String id) {
        // The raw body text goes to sortTopping unchecked.
        identityTypeRepository.sortTopping(id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.IdentityType-sortTop.update.success");
        return res;
    }

    //根据ID物理删除身份类型
    @DeleteMapping(path = "/{id}", produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID物理删除身份类型", notes = "根据ID物理删除身份类型")
    @ApiImplicitParams({
            // The path id names the single record to delete.
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path") })
    public SuccessResponseModel delete(@PathVariable("id") String id) {
        // Same blank-id rule as get and update.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // The log line after this call is written only when deletedIdentityType returns normally.
        identityTypeRepository.deletedIdentityType(id);
        LogUtils.infoTag(LogUtils.DELETE, "删除身份类型 ID为 :" + id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.IdentityType.delete.success");
        return res;
    }

    //根据ID数组物理删除身份类型
    @DeleteMapping(path = "/deleteByKeys", produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID数组物理删除身份类型", notes = "根据ID数组物理删除身份类型")
    @ApiImplicitParams({
            // The ids travel as a JSON array in the body of a DELETE request.
            @ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body") })
    public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
        // A null or empty array is rejected, but individual entries are not checked for blanks
        // here.
        if (ids != null && ids.length > 0) {
            // All ids go to the repository in one call, and no log line is written for this bulk
            // delete.
            identityTypeRepository.deleteByKeys(ids);
        } else {
            throw new GoaValidateException("id不能为空");
        }
        SuccessResponseModel res = new SuccessResponseModel();
        // The key here is the plural form, distinct from the one used by single delete.
        res.setSuccess("info.IdentityTypes.delete.success");
        return res;
    }
}
