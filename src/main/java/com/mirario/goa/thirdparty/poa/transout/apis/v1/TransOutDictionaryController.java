/*
 * Serves two read-only, paged GET endpoints for data synchronisation: one lists dictionary types
 * and the other lists dictionary entries. Both follow the same path. They check the page size and
 * take the map of every query parameter that Spring binds. They force the deleted=0 and parsed
 * timestamp entries into that map and pass it, with the page numbers, to
 * TransOutDictionaryService. Each returned row map becomes a DTO, and the DTOs are wrapped with
 * paging totals and the final filter map in a DefaultApiResponse.
 */
package com.mirario.goa.thirdparty.poa.transout.apis.v1;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.thirdparty.poa.transout.application.service.TransOutDictionaryService;
import com.mirario.goa.thirdparty.poa.transout.dto.DictionaryDTO;
import com.mirario.goa.thirdparty.poa.transout.dto.DictionaryTypeDTO;
import com.mirario.goa.thirdparty.poa.transout.vo.response.ListDictionaryResponseData;
import com.mirario.goa.thirdparty.poa.transout.vo.response.ListDictionaryTypeResponseData;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = "B-04-02")
@Api(value = "数据同步 - 字典", description = "数据同步 - 字典", tags = "TransOutDictionary")
@RestController
@RequestMapping(path="/v1/transOut/dictionary")
public class TransOutDictionaryController {
	
	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(TransOutDictionaryController.class);
	
	/**
	 * The only collaborator: the service does the lookup and paging, and the controller only
	 * shapes the input and output.
	 */
	@Autowired
	private TransOutDictionaryService transOutDictionaryService;
	
    /**
     * The documented optional filters id, code, name and enable are not bound to method
     * parameters; they reach the service only as entries of querys.
     */
    @ApiOperation(tags = "TransOutDictionary", value="获取字典分类", notes="获取字典分类", nickname="listDictionaryType"
    		, authorizations = { @Authorization(value="oauth2"
    				, scopes = {
    						@AuthorizationScope(scope = "userTransout:v1:transOut", description = "用户服务数据同步")
    						} ) }
		)
    @ApiImplicitParams({
    	@ApiImplicitParam(name="pageIndex", value="分页 - 页码（起始 0）", required=true, dataType="int", paramType = "query", defaultValue = "0"),
    	@ApiImplicitParam(name="pageSize", value="分页 - 每页条数(最大 2000）", required=true, dataType="int", paramType = "query", defaultValue = "20"),
    	@ApiImplicitParam(name="timestamp", value="时间戳（返回该时间戳以后的数据；-1 时，表示全部范围）", required=true, dataType="long", paramType = "query", defaultValue = "-1"),
    	
    	@ApiImplicitParam(name="id", value="字典分类ID", dataType="String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name="code", value="字典分类代码", dataType="String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name="name", value="字典分类名称", dataType="String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name="enable", value="是否启用  1:启用   0:不启用", dataType="String", paramType = "query", defaultValue = ""),
    })
    @RequestMapping(method = RequestMethod.GET, path="/dictionaryTypes", produces = "application/json")
    public DefaultApiResponse<ListDictionaryTypeResponseData> listDictionaryType(@RequestParam(name="pageIndex", defaultValue="0", required=true) int pageIndex, 
    		@RequestParam(name="pageSize", defaultValue="20", required=true) int pageSize, 
    		@RequestParam(name="timestamp", defaultValue="-1", required=true) long timestamp, 
    		@ApiParam(hidden = true) @RequestParam Map<String, Object> querys){
    	// Rejects a page size outside 1..2000 with IllegalArgumentException before any query runs,
    	// so 2000 passes while 0 or 2001 fail; pageIndex is not range-checked here.
    	Validate.inclusiveBetween(1L, 2000L, pageSize, "pageSize must between 1, 2000");
    	
    	// Keeps the puts below from failing on a null map.
    	if(querys == null) {
    		querys = new HashMap<String, Object>();
    	}
    	// These puts run after binding, so a client-sent deleted or timestamp value is
    	// overwritten: deleted is always 0, and timestamp becomes the parsed long (default -1)
    	// instead of the raw String that Spring also placed in the map.
    	querys.put("deleted", 0);
    	querys.put("timestamp", timestamp);
    	
    	// The service returns raw row maps plus totals; paging and filtering by the map's keys
    	// happen there.
    	PageModel<Map> pageModel = transOutDictionaryService.pageDictionaryType(pageIndex, pageSize, querys);
    	List<Map> items = pageModel.getItems();
        List<DictionaryTypeDTO> dtos = new ArrayList<>();
        // Rows are converted one for one, so dtos has as many entries as the page returned.
        items.stream().forEach((map)->{dtos.add(DictionaryTypeDTO.convertFromMap(map));});
        
        // mapBean echoes querys, so the caller sees the filters as applied, including the forced
        // deleted and timestamp entries; pageCount and recordCount are the service's totals across
        // all pages, while currentItemCount is only this page's row count.
        ListDictionaryTypeResponseData data = ListDictionaryTypeResponseData.builder()
        	.pageIndex(pageIndex).pageSize(pageSize).mapBean(querys)
        	.pageCount(pageModel.getTotalPages()).recordCount(pageModel.getTotalCount()).currentItemCount(pageModel.getItems().size())
        	.items(dtos).build();
        return new DefaultApiResponse<>(data);
    }

    /**
     * Same flow as listDictionaryType, but for dictionary entries; dictionaryTypeId,
     * dictionaryTypeCode, parentDictionaryId and parentDictionaryCode, like id, code, name and
     * enable, reach the service only through querys.
     */
    @ApiOperation(tags = "TransOutDictionary", value="获取字典", notes="获取字典", nickname="listDictionary"
    		, authorizations = { @Authorization(value="oauth2"
    				, scopes = {
    						@AuthorizationScope(scope = "userTransout:v1:transOut", description = "用户服务数据同步")
    						} ) }
		)
    @ApiImplicitParams({
    	@ApiImplicitParam(name="pageIndex", value="分页 - 页码（起始 0）", required=true, dataType="int", paramType = "query", defaultValue = "0"),
    	@ApiImplicitParam(name="pageSize", value="分页 - 每页条数(最大 2000）", required=true, dataType="int", paramType = "query", defaultValue = "20"),
    	@ApiImplicitParam(name="timestamp", value="时间戳（返回该时间戳以后的数据；-1 时，表示全部范围）", required=true, dataType="long", paramType = "query", defaultValue = "-1"),
    	
    	@ApiImplicitParam(name="dictionaryTypeId", value="字典分类ID", required=false, dataType="string", paramType = "query"),
    	@ApiImplicitParam(name="dictionaryTypeCode", value="字典分类代码", required=false, dataType="string", paramType = "query"),
    	@ApiImplicitParam(name="parentDictionaryId", value="父字典ID", required=false, dataType="string", paramType = "query"),
    	@ApiImplicitParam(name="parentDictionaryCode", value="父字典代码", required=false, dataType="string", paramType = "query"),
    	@ApiImplicitParam(name="id", value="字典ID", dataType="String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name="code", value="字典代码", dataType="String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name="name", value="字典名称", dataType="String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name="enable", value="是否启用  1:启用   0:不启用", dataType="String", paramType = "query", defaultValue = ""),
    })
    @RequestMapping(method = RequestMethod.GET, path="/dictionaries", produces = "application/json")
    public DefaultApiResponse<ListDictionaryResponseData> listDictionary(@RequestParam(name="pageIndex", defaultValue="0", required=true) int pageIndex, 
    		@RequestParam(name="pageSize", defaultValue="20", required=true) int pageSize, 
    		@RequestParam(name="timestamp", defaultValue="-1", required=true) long timestamp, 
    		@ApiParam(hidden = true) @RequestParam Map<String, Object> querys){
    	// Same 1..2000 page size rule as the type listing.
    	Validate.inclusiveBetween(1L, 2000L, pageSize, "pageSize must between 1, 2000");
    	
    	if(querys == null) {
    		querys = new HashMap<String, Object>();
    	}
    	// Same overrides as the type listing: any client-supplied deleted becomes 0, and timestamp
    	// becomes the parsed long.
    	querys.put("deleted", 0);
    	querys.put("timestamp", timestamp);
    	
    	PageModel<Map> pageModel = transOutDictionaryService.pageDictionary(pageIndex, pageSize, querys);
    	List<Map> items = pageModel.getItems();
        List<DictionaryDTO> dtos = new ArrayList<>();
        items.stream().forEach((map)->{dtos.add(DictionaryDTO.convertFromMap(map));});
        
        // Totals come from the service's page model, and mapBean carries the filter map after the
        // overrides.
        ListDictionaryResponseData data = ListDictionaryResponseData.builder()
        	.pageIndex(pageIndex).pageSize(pageSize).mapBean(querys)
        	.pageCount(pageModel.getTotalPages()).recordCount(pageModel.getTotalCount()).currentItemCount(pageModel.getItems().size())
        	.items(dtos).build();
        return new DefaultApiResponse<>(data);
    }
}
