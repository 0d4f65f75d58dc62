/*
 * Exposes HTTP endpoints for managing relations between identity types and user groups: a paged
 * keyword search, a lookup of one relation by key, a combined add-and-remove operation on one
 * identity type's groups, and single and batch deletes. Reads and deletes go straight to the
 * repository, while the combined add-and-remove operation is delegated to the service. Each
 * endpoint validates its input first and throws a GoaValidateException before touching storage.
 * Each write is logged only after the storage call returns, so a failing call leaves no log entry.
 */
package com.mirario.goa.account.api.v1;

import com.google.common.collect.Maps;
import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.account.dto.IdentityGroupsModel;
import com.mirario.goa.account.repo.IdentityTypeGroupInitialRepository;
import com.mirario.goa.account.service.IdentityGroupService;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 身份-用户组关系 API 控制器
 */
@LicenseControlSwitch(funcs = "B-02-12")
@RestController
@RequestMapping(path = "/api/v1/base/identityType_group")
@Api(value = "身份用户组关系操作", tags = "身份用户组关系的操作接口")
public class IdentityGroupAPI {

    /**
     * Repository used for the paged query, the single lookup and both delete endpoints.
     */
    @Autowired
    private IdentityTypeGroupInitialRepository identityTypeGroupInitialRepository;
    /**
     * Service that carries out the combined add-and-remove operation behind operateRelate.
     */
    @Autowired
    private IdentityGroupService identityGroupService;


    /**
     * Returns one page of relation rows as generic maps, filtered by the optional keyword criteria
     * sent in the mapBean query parameters.
     */
    @GetMapping(path = "/pageList", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(code = HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取身份用户组关系分页列表", notes = "根据查询条件获取身份用户组关系分页列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，用户组名称、用户组类型（1 普通用户组 2 岗位用户组）、身份名称等)", required = false, dataType = "string", paramType = "query"),
    })
    public PageModel<Map> pageList(
            @ApiParam(hidden = true) PageApiRequest pageApiRequest,
            @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
            @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize
    ){
        // Copies the criteria into a fresh map, so a request with no mapBean reaches the
        // repository as an empty filter rather than null.
        Map<String, Object> querys = Maps.newHashMap();
        if (pageApiRequest.getMapBean() != null) {
            querys.putAll(pageApiRequest.getMapBean());
        }
        // The page index and size are passed through unchanged; with no query parameters the call
        // asks for page 0 of 20 rows.
        PageModel<Map> pageModel = this.identityTypeGroupInitialRepository.getIdentityTypeGroupInitialPage(querys, pageIndex, pageSize);
        return pageModel;
    }

    /**
     * Looks up one relation by its primary key and returns the entity as the repository returns
     * it.
     */
    @GetMapping(path = "/getRelate/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(code = HttpStatus.OK)
    @ApiOperation(value = "根据主键ID获取关联用户组信息", notes = "根据主键ID获取关联用户组信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键ID", dataType = "String", paramType = "path"),
    })
    public IdentityTypeGroupInitial getRelateById(@PathVariable(name = "id") String id) {
        // Rejects empty or whitespace-only ids, for example "   ", before any repository call.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("主键ID不能为空");
        }
        IdentityTypeGroupInitial info = this.identityTypeGroupInitialRepository.getRelateById(id);
        return info;
    }


    /**
     * Applies one batch of changes in a single request: the identity type and the group ids to
     * add, plus a relation key and group ids to remove.
     */
    @PostMapping(path = "operateRelate", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(code = HttpStatus.OK)
    @ApiOperation(value = "操作身份用户组关系", notes = "操作身份用户组关系")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "identityGroupsModel", value = "身份关联用户组的Model对象", dataType = "IdentityGroupsModel", paramType = "body"),
    })
    public SuccessResponseModel operateRelate(@RequestBody IdentityGroupsModel identityGroupsModel) {
        if (identityGroupsModel == null) {
            throw new GoaValidateException("参数属性不能为空");
        }
        String identityTypeId = identityGroupsModel.getIdentityTypeId();
        String delId = identityGroupsModel.getDelId();
        // At least one of the two ids must be non-blank; identityTypeId "" with delId " " is
        // rejected, while either one alone is accepted.
        if (StringUtils.isBlank(identityTypeId) && StringUtils.isBlank(delId)) {
            throw new GoaValidateException("操作的身份类型Id 与 删除的主键id 不能同时为空");
        }
        // The group id arrays are not checked here and are passed to the service as they arrive,
        // including null.
        String[] addGroupIds = identityGroupsModel.getAddGroupIds();
        String[] delGroupIds = identityGroupsModel.getDelGroupIds();
        // If the service throws, the exception propagates and neither the log entry nor the
        // success response below is produced.
        identityGroupService.optRelate(identityTypeId, delId, addGroupIds, delGroupIds);

        // Arrays.toString renders a null array as "null", so missing add or delete lists still log
        // safely.
        LogUtils.infoTag(LogUtils.UPDATE, "操作身份用户组关系。 操作的身份类型Id：" + identityTypeId + "，删除的主键id：" + delId
                + "，新增的用户组Id数组：" + Arrays.toString(addGroupIds) + "，删除的用户组Id数组：" + Arrays.toString(delGroupIds) );

        SuccessResponseModel res = new SuccessResponseModel();
        // The success value is a message key rather than display text.
        res.setSuccess( "info.IdentityGroups.operate.success");
        return res;
    }


    /**
     * Deletes several relations whose primary keys are sent as a JSON array in the request body.
     */
    @DeleteMapping(path = "/deleteBatch", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(code = HttpStatus.OK)
    @ApiOperation(value = "批量删除身份用户组关系", notes = "批量删除身份用户组关系")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "主键Id数组", dataType = "String[]", paramType = "body"),
    })
    public SuccessResponseModel deleteBatch(@RequestBody String[] ids) {
        // A null or zero-length array skips the delete and falls through to the validation error
        // below.
        if (ids != null && ids.length > 0) {
            this.identityTypeGroupInitialRepository.deleteByKeys(ids);
            LogUtils.infoTag(LogUtils.DELETE, "批量删除身份用户组关系。 Id数组：" + Arrays.toString(ids) );

            SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.IdentityGroups.delete.success");
            return res;
        } else {
            throw new GoaValidateException("id数组不能为空");
        }
    }


    /**
     * Deletes one relation by the primary key given in the path.
     */
    @DeleteMapping(path = "/delete/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(code = HttpStatus.OK)
    @ApiOperation(value = "根据ID删除身份用户组关系", notes = "根据ID删除身份用户组关系")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键Id", dataType = "String", paramType = "path"),
    })
    public SuccessResponseModel delete(@PathVariable("id") String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // Wraps the single id in a one-element array and names the entity class so the generic
        // key-based delete can be used.
        this.identityTypeGroupInitialRepository.deleteByKey(IdentityTypeGroupInitial.class, new String[]{id});

        LogUtils.infoTag(LogUtils.DELETE,"删除身份用户组关系。 ID为：" + id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.IdentityGroup.delete.success");
        return res;
    }



}
