/*
 * Exposes a read-only HTTP endpoint that returns dictionary entries filtered by query parameters.
 * The controller does no filtering of its own: every request parameter is collected into one map
 * and handed unchanged to the dictionary repository, and the repository's list of row maps becomes
 * the JSON response body.
 */
package com.mirario.goa.biz.apis.v1;

import com.mirario.goa.system.repo.DictionaryRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "字典", description = "字典", tags = {"BizDictionary"})
@RestController
@RequestMapping({"/api/v1/user/biz/dictionaries"})
public class BizDictionaryController {
    // Left empty because the repository field is injected by Spring only after construction, so
    // nothing here may use it.
    public BizDictionaryController() {
    }

    // Field-injected by Spring and used only by list.
    @Autowired
    private DictionaryRepository dictionaryRepository;

    // Handles GET on /list. The implicit parameters only document the filter names for Swagger,
    // and the raw map is hidden from the docs. Because the Map argument is unnamed, Spring binds
    // every request parameter into it with one value per name, so any other parameter the client
    // sends lands there too.
    @ApiOperation(
            value = "根据查询条件获取字典分页列表",
            notes = "根据查询条件获取字典分页列表"
    )
    @ApiImplicitParams({@ApiImplicitParam(
            name = "dictionaryTypeId",
            value = "字典类型Id",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "dictionaryTypeCode",
            value = "字典类型Code",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "parentDictionaryId",
            value = "父字典Id",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "code",
            value = "字典代码",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "name",
            value = "字典名称",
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
            name = "isDataCenter",
            value = "是否来源数据中心  1:是   0:否",
            dataType = "String",
            paramType = "query",
            defaultValue = ""
    ), @ApiImplicitParam(
            name = "codeAndName",
            value = "根据字典代码、名称查询",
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
        // No defaults or flags are added here, so the repository receives exactly the parameters
        // the client sent, and its result is returned as is.
        List<Map> list = dictionaryRepository.getDictionaryList(querys);
        return list;
    }
}
