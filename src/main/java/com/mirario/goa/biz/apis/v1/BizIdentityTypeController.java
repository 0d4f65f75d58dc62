/*
 * Offers three read endpoints over identity types, all backed by IdentityTypeRepository. Each one
 * gathers every request parameter into a map and adds deleted=false before querying. The paged
 * endpoint also passes pageIndex and pageSize. The two list endpoints call the same repository
 * list method and differ only in the marker key they add, queryParents or querySubs.
 */
package com.mirario.goa.biz.apis.v1;

import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.common.model.PageModel;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "身份", description = "身份", tags = {"BizIdentityType"})
@RestController
@RequestMapping({"/api/v1/user/biz/identityTypes"})
public class BizIdentityTypeController {
    // Does nothing, because the repository is field-injected after construction.
    public BizIdentityTypeController() {
    }
    // Injected by Spring and shared by all three handlers, which hold no other state.
    @Autowired
    private IdentityTypeRepository identityTypeRepository;


    // Handles GET /pageList. Paging is bound twice: as typed Integer arguments with defaults 0 and
    // 20, and, when the client sends them, as strings inside querys, because an unnamed Map
    // parameter receives every request parameter.
    @ApiOperation(
            value = "根据查询条件获取身份类型分页列表",
            notes = "根据查询条件获取身份类型分页列表"
    )
    @ApiImplicitParams({@ApiImplicitParam(
            name = "pageIndex",
            value = "当前第页数，默认0，为第一页",
            dataType = "integer",
            paramType = "query",
            defaultValue = "0"
    ), @ApiImplicitParam(
            name = "pageSize",
            value = "每页条数，默认20",
            dataType = "integer",
            paramType = "query",
            defaultValue = "20"
    ), @ApiImplicitParam(
            name = "parentIdentityTypeId",
            value = "父身份类型Id",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "code",
            value = "身份类型代码",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "name",
            value = "身份类型名称",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "enable",
            value = "是否启用  1:启用   0:不启用",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "codeAndName",
            value = "根据身份类型代码、名称查询",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "ids",
            value = "ids",
            dataType = "String",
            paramType = "query",
            allowMultiple = true
    )})
    @GetMapping(
            path = {"/pageList"},
            produces = {"application/json"}
    )
    @ResponseStatus(HttpStatus.OK)
    public PageModel<Map> pageList(
            @ApiParam(hidden = true)  @RequestParam Map<String, Object> querys,
            @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
            @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize
            ) {
        // Guard so the put below always has a map to write into.
        if (querys == null) {
            querys = new HashMap();
        }
        // Replaces any client-supplied deleted parameter, turning its string value into Boolean
        // false, so the repository always receives deleted=false whatever the request says.
        querys.put("deleted", false);

        // A request with neither paging parameter is queried as pageIndex=0 and pageSize=20;
        // according to the parameter docs, index 0 is the first page.
        PageModel<Map> pageModel =  identityTypeRepository.getIdentityTypePage(querys, pageIndex, pageSize);
        return pageModel;
    }


    // Handles GET /list, documented as returning top-level identity types. Unlike pageList, it
    // returns the whole matching list without paging.
    @ApiOperation(
            value = "根据查询条件获取身份类型大类List列表",
            notes = "根据查询条件获取身份类型大类List列表"
    )
    @ApiImplicitParams({@ApiImplicitParam(
            name = "parentIdentityTypeId",
            value = "父身份类型Id",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "code",
            value = "身份类型代码",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "name",
            value = "身份类型名称",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "enable",
            value = "是否启用  1:启用   0:不启用",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "codeAndName",
            value = "根据身份类型代码、名称查询",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    )})
    @GetMapping(
            path = {"/list"},
            produces = {"application/json"}
    )
    @ResponseStatus(HttpStatus.OK)
    public List<Map> list(
            @ApiParam(hidden = true)  @RequestParam Map<String, Object> querys
    ) {
        // Same guard and deleted override as in pageList, applied before the marker key is added.
        if (querys == null) {
            querys = new HashMap();
        }
        querys.put("deleted", false);
        // Marker key whose value is its own name. /list and /subList pass getIdentityTypeList the
        // same map except for this key, so the difference between parent types and sub-types
        // depends entirely on how the repository reads it. A client parameter named querySubs is
        // not removed, so both keys can reach the repository together.
        querys.put("queryParents", "queryParents");
        List<Map> list = identityTypeRepository.getIdentityTypeList(querys);
        return list;
    }

    // Handles GET /subList, documented as returning sub-category identity types, with the same
    // filters as /list and no paging.
    @ApiOperation(
            value = "根据查询条件获取身份类型小类List列表",
            notes = "根据查询条件获取身份类型小类List列表"
    )
    @ApiImplicitParams({@ApiImplicitParam(
            name = "parentIdentityTypeId",
            value = "父身份类型Id",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "code",
            value = "身份类型代码",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "name",
            value = "身份类型名称",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "enable",
            value = "是否启用  1:启用   0:不启用",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ),@ApiImplicitParam(
            name = "codeAndName",
            value = "根据身份类型代码、名称查询",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ) })
    @GetMapping(
            path = {"/subList"},
            produces = {"application/json"}
    )
    @ResponseStatus(HttpStatus.OK)
    public List<Map> subList(
            @ApiParam(hidden = true)  @RequestParam Map<String, Object> querys
    ) {
        // Null guard so the deleted override and the marker key can be written.
        if (querys == null) {
            querys = new HashMap();
        }
        querys.put("deleted", false);
        // Counterpart of queryParents in list; a client-sent queryParents parameter would likewise
        // stay in the map beside it.
        querys.put("querySubs", "querySubs");
        List<Map> list = identityTypeRepository.getIdentityTypeList(querys);
        return list;
    }


}
