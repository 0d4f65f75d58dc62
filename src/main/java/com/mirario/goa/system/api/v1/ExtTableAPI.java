/*
 * REST controller for extension tables. It reads and saves the extra field values stored against a
 * master table row, and it manages the column definitions that describe those extra fields. Value
 * reads and writes, column deletes and column saves go through ExtTableService, while paging,
 * single reads and the enable toggle use ExtTableColumnRepository directly. Columns link to
 * identity types through a comma-separated identityTypeIds string. Listing turns that string into
 * display names, and create or update rebuild it from the rows that
 * IdentityTypeRepository.getIdentityTypeList returns for an "ids" query key.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.system.domain.ExtTableColumn;
import com.mirario.goa.system.dto.ExtTableColumnModel;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.repo.ExtTableColumnRepository;
import com.mirario.goa.system.service.ExtTableService;
import com.mirario.goa.system.vo.response.ExtTableColumnQueryResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;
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

@Api(value = "扩展表操作", tags = "扩展表的操作接口")
@RestController
@RequestMapping("/api/v1/base/extTables")
public class ExtTableAPI {

	@Autowired
	private ExtTableService extTableService;
	
	/**
	 * Serves paging, single-column reads and the enable update without going through the service.
	 */
	@Autowired
    private ExtTableColumnRepository extTableColumnRepository;
    @Autowired
    private DictionaryRepository dictionaryRepository;
    /**
     * Turns identity type ids into names when listing, and rebuilds the id list on create and
     * update.
     */
    @Autowired
    private IdentityTypeRepository identityTypeRepository;
	
	/**
	 * 通过表名和key获取通过表名和主键获得扩展字段集合
	 */
	@GetMapping(path = "/{masterTable}/{pk}", produces = MediaType.APPLICATION_JSON_VALUE)
	public Map<String,Object> selectByKey(@PathVariable("masterTable") String masterTable, @PathVariable("pk") String pk) {
		// Hands both path values straight to the service without checking either of them. The
		// returned map is whatever the service builds for that master table row.
		return extTableService.selectByKey(masterTable, pk);
	}
	
	/**
	 * 通过表名和key获取通过表名和主键获得扩展字段集合
	 */
	@PostMapping(path = "/{masterTable}", produces = MediaType.APPLICATION_JSON_VALUE)
	public Map<String, Map<String,Object>> selectByKeys(@PathVariable("masterTable") String masterTable, @RequestBody List<String> pks) {
		// Batch form of the read above: the primary keys arrive as a JSON array in the request
		// body, and the nested map comes back from the service as built.
		return extTableService.selectByKeys(masterTable, pks);
	}
	
	
	/**
	 * 保存通过表名和主键获得扩展字段集合
	 */
	@PostMapping(path = "/{masterTable}/{pk}", produces = MediaType.APPLICATION_JSON_VALUE)
	public Map<String, Object> saveOrUpdate(@PathVariable("masterTable") String masterTable, @PathVariable("pk") String pk,
			@RequestBody Map<String, Object> record) {
		// The record map reaches the service unchecked. This endpoint always answers with a null
		// body, so a caller learns of a failure only through an exception.
		extTableService.saveOrUpdate(masterTable, pk, record);
		return null;
	}

	//========================扩展表的扩展字段
    @GetMapping(path = "/column/pageList", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取属性分页列表", notes = "根据查询条件获取属性分页列表")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[tableName]", value = "查询条件 - 表名(“TB_B_ACCOUNT_EXT”为“账号信息”，“TB_B_USER_EXT”为“基础信息”) (精确)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[required]", value = "查询条件 - 是否必填(0非必填 1必填) (精确)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[enable]", value = "查询条件 - 是否启用(0不启用 1启用) (精确)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[identityTypeIds]", value = "查询条件 - 身份类型ID,多个逗号分隔 (精确)", required = false, dataType = "string", paramType = "query"),
    })
    @ResponseBody
    public DefaultApiResponse<ExtTableColumnQueryResponseData> pageList(PageApiRequest request) {
        // loadAll, the paging values, the mapBean filters and orderBy all pass straight to the
        // repository. The filter keys it accepts are the mapBean entries listed in the annotations
        // above.
        Page<ExtTableColumn> page = extTableColumnRepository.selectPageList(
                request.isLoadAll(),
                request.getPageIndex(),
                request.getPageSize(),
                request.getMapBean(),
                request.getOrderBy()
        );

        // An empty page leaves this list empty rather than null, so the response always carries an
        // item list.
        List<Map> items = new ArrayList<>();
        if (page.hasContent()) {
            for (ExtTableColumn extTableColumn : page.getContent()) {
                // Each row starts from the model's converted map. The id and identityTypeNames
                // entries are then put on top, overwriting any entries with the same keys.
                Map<String, Object> result = ExtTableColumnModel.convert(extTableColumn);

                StringBuffer identityTypeNames = new StringBuffer();
                // One repository query runs for each row that has identity type ids, so a page of
                // 20 such rows costs 20 extra queries.
                if (StringUtils.isNotBlank(extTableColumn.getIdentityTypeIds())) {
                    Map<String, Object> querys = new HashMap<>();
                    querys.put("ids", extTableColumn.getIdentityTypeIds());
                    List<Map> identityTypeList = identityTypeRepository.getIdentityTypeList(querys);
                    for (Map map : identityTypeList) {
                        // Names are joined by commas with no trailing separator: rows named
                        // Student and Teacher give "Student,Teacher". A blank id string, or a
                        // query that returns no rows, gives an empty string.
                        if (identityTypeNames.length() > 0) {
                            identityTypeNames.append(",");
                        }
                        identityTypeNames.append(map.get("name"));
                    }
                }

                result.put("id", extTableColumn.getId());
                result.put("identityTypeNames", identityTypeNames.toString());

                items.add(result);
            }
        }

        // The page and the converted items both go into build, and the result passes through
        // of(request) before it is wrapped in DefaultApiResponse.
        ExtTableColumnQueryResponseData resp = ExtTableColumnQueryResponseData.build(page, items).of(request);
        return new DefaultApiResponse<>(resp);
    }

    @GetMapping(path = "/column/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取属性", notes = "根据ID获取属性")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
    })
    public ExtTableColumn columnGet(@PathVariable("id") String id) {
        // A whitespace-only id is rejected here, before any lookup.
        if (StringUtils.isBlank(id)){
            throw new GoaValidateException("id不能为空");
        }
        // The entity is returned as is, without the DefaultApiResponse wrapper that the page list
        // uses.
        ExtTableColumn extTableColumn = extTableColumnRepository.selectById(id);
        return extTableColumn;
    }

    @DeleteMapping(path = "/column/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID删除属性", notes = "根据ID删除属性")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
    })
    public SuccessResponseModel delete(@PathVariable("id") String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }

        extTableService.columnDelete(id);

        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.extTableColumn.delete.success");
        return res;
    }

    @DeleteMapping(path = "/column/deleteByKeys", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID数组删除属性", notes = "根据ID数组删除属性")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body")
    })
    public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
        // A missing body or an empty array is refused. Otherwise each id is deleted in turn
        // through the same service call as the single delete, and one success message covers the
        // whole batch.
        if (ids == null || ids.length <= 0){
            throw new GoaValidateException("id不能为空");
        }
        for (String id : ids) {
            // If a delete throws, the loop stops and the remaining ids are not attempted.
            extTableService.columnDelete(id);
        }

        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.extTableColumn.delete.success");
        return res;
    }

    @PutMapping(path = "/column/enable/{id}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID修改属性是否启用", notes = "根据ID修改属性是否启用")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "enable", value = "是否启用(0不启用 1启用)", dataType = "int", paramType = "body")
    })
    public SuccessResponseModel editEnable(@PathVariable("id") String id, @RequestBody Integer enable) {
        if (StringUtils.isBlank(id)){
            throw new GoaValidateException("id不能为空");
        }
        // The body is a bare JSON number such as 1, not an object. No range check is made, so
        // values other than 0 and 1 are not rejected here.
        if (enable == null) {
            throw new GoaValidateException("是否启用不能为空");
        }

        // The existing row is loaded first so that only the enable flag changes, and then the
        // whole loaded entity is passed to update.
        ExtTableColumn extTableColumn = extTableColumnRepository.selectById(id);
        if (extTableColumn == null) {
            throw new GoaValidateException("属性不存在");
        }

        extTableColumn.setEnable(enable);

        extTableColumnRepository.update(extTableColumn);

        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.extTableColumn.update.success");
        return res;
    }
    
    @PostMapping(path = "/column", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增属性", notes = "新增属性")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "model", value = "属性", dataType = "ExtTableColumnModel", paramType = "body")
    })
    public SuccessResponseModel create(@RequestBody ExtTableColumnModel model) {
        // Create and update normalise identityTypeIds in the same way before saving.
        if (model == null) {
            throw new GoaValidateException("参数属性不能为空");
        }
        if (StringUtils.isNotBlank(model.getIdentityTypeIds())) {
            StringBuffer identityTypeIds = new StringBuffer();
            Map<String, Object> querys = new HashMap<>();
            querys.put("ids", model.getIdentityTypeIds());
            List<Map> identityTypeList = identityTypeRepository.getIdentityTypeList(querys);
            for (Map map : identityTypeList) {
                if (identityTypeIds.length() > 0) {
                    identityTypeIds.append(",");
                }
                // The stored value is rebuilt from the id of each returned row, comma-joined in
                // the order the rows come back. For input "1,2" with both rows found it stays
                // "1,2"; if no rows come back it becomes an empty string.
                identityTypeIds.append(map.get("id"));
            }
            model.setIdentityTypeIds(identityTypeIds.toString());
        }

        // A null id is what separates this create path from the update endpoint, which calls the
        // same service method with the path id.
        extTableService.saveOrUpdateExtTableColumn(null, model);
        
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.extTableColumn.create.success");
        return res;
    }

    @PostMapping(path = "/column/{id}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "编辑属性", notes = "编辑属性")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "id", value = "属性id", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "model", value = "属性", dataType = "ExtTableColumnModel", paramType = "body")
    })
    public SuccessResponseModel update(@PathVariable("id") String id, @RequestBody ExtTableColumnModel model) {
        if (model == null) {
            throw new GoaValidateException("参数属性不能为空");
        }
        // Same identity type normalisation as create: the comma list is replaced by the ids of the
        // rows the repository returns.
        if (StringUtils.isNotBlank(model.getIdentityTypeIds())) {
            StringBuffer identityTypeIds = new StringBuffer();
            Map<String, Object> querys = new HashMap<>();
            querys.put("ids", model.getIdentityTypeIds());
            List<Map> identityTypeList = identityTypeRepository.getIdentityTypeList(querys);
            for (Map map : identityTypeList) {
                if (identityTypeIds.length() > 0) {
                    identityTypeIds.append(",");
                }
                identityTypeIds.append(map.get("id"));
            }
            model.setIdentityTypeIds(identityTypeIds.toString());
        }

        extTableService.saveOrUpdateExtTableColumn(id, model);
        
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.extTableColumn.update.success");
        return res;
    }
	
}
