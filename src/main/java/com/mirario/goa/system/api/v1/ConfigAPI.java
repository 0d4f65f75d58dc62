/*
 * Exposes REST endpoints under /api/v1/base/configs to list, fetch, create and update
 * configuration records, handing storage to ConfigRepository and wrapping each result in a
 * DefaultApiResponse. Lookups by id, or by category code plus config key, throw a RuntimeException
 * carrying a message key when input is empty or no record matches. Updates are accepted only when
 * the stored record's editable flag is true, and the incoming entity is merged with the stored one
 * before saving. After an update the repository is flushed, and if the saved key is in
 * CompleteRequiredConfigModel's required set, a CompleteRequiredConfigUpdateEvent is published.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.common.event.CompleteRequiredConfigUpdateEvent;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.dto.CompleteRequiredConfigModel;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.goa.system.vo.request.ConfigCreateRequest;
import com.mirario.goa.system.vo.request.ConfigQueryRequest;
import com.mirario.goa.system.vo.request.ConfigUpdateRequest;
import com.mirario.goa.system.vo.response.ConfigCreateResponseData;
import com.mirario.goa.system.vo.response.ConfigLoadResponseData;
import com.mirario.goa.system.vo.response.ConfigQueryResponseData;
import com.mirario.goa.system.vo.response.ConfigUpdateResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "配置项操作", tags = {"配置项的操作接口"})
@RestController
@RequestMapping(value = "/api/v1/base/configs")
public class ConfigAPI {
    
    // Every read and write in this controller goes through this repository.
    @Autowired
    private ConfigRepository configRepository;
    
    // Used only by update, to announce changes to keys in the required-config set.
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    
    @GetMapping(produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
	@ApiOperation(value = "查询配置列表", notes = "查询配置列表", nickname = "user-sa-base-config-list")
	@ApiImplicitParams({
	    // These entries only document query parameters for Swagger; Spring binds the actual
	    // request parameters into ConfigQueryRequest, with the mapBean[...] names filling its
	    // filter map.
	    @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
	    @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
	    @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数" , required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
	    @ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", required = false, dataType = "boolean", paramType = "query"),
	    @ApiImplicitParam(name = "mapBean[categoryCode]", value = "查询条件 - 分类代码 (精确)", required = false, dataType = "string", paramType = "query"),
	    @ApiImplicitParam(name = "mapBean[categoryName]", value = "查询条件 - 分类名称 (模糊)", required = false, dataType = "string", paramType = "query"),
	    @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 名称 (模糊)", required = false, dataType = "string", paramType = "query"),
	    @ApiImplicitParam(name = "mapBean[description]", value = "查询条件 - 描述 (模糊)", required = false, dataType = "string", paramType = "query"),
	    @ApiImplicitParam(name = "mapBean[configKey]", value = "查询条件 - 配置Key (精确)", required = false, dataType = "string", paramType = "query"),
	    @ApiImplicitParam(name = "mapBean[editable]", value = "查询条件 - 是否可修改 (精确)", required = false, dataType = "boolean", paramType = "query"),
	})
    public DefaultApiResponse<ConfigQueryResponseData> list(ConfigQueryRequest configQueryRequest) {
        // The load-all flag, page position, filter map and ordering are passed through unchanged;
        // the repository decides how loadAll interacts with paging.
        Page<Config> page = configRepository.selectPageList(configQueryRequest.isLoadAll(), configQueryRequest.getPageIndex(), configQueryRequest.getPageSize(), configQueryRequest.getMapBean(), configQueryRequest.getOrderBy());
        // The response is built from the page and then combined with the original request through
        // of(...).
        ConfigQueryResponseData resp = ConfigQueryResponseData.build(page).of(configQueryRequest);
        return new DefaultApiResponse<>(resp);
    }
    
    @GetMapping(value = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "根据ID获取配置项", notes = "根据ID获取配置项", nickname = "user-sa-base-config-get")
    public DefaultApiResponse<ConfigLoadResponseData> get(@PathVariable("id") String id) {
	    // A null or empty id fails before any query is made, reported as a message key rather than
	    // a null result.
	    if (id == null || id.length() == 0) {
	        throw new RuntimeException("exception.get.id.must.not.empty");
	    }
	    // A missing record is turned into an exception below, so callers never receive an empty
	    // body.
	    Config config = configRepository.selectById(id);
	    if (config == null) {
	        throw new RuntimeException("exception.get.domain.not.exist");
	    }
	    ConfigLoadResponseData resp = ConfigLoadResponseData.build(config);
		return new DefaultApiResponse<>(resp);
    }
    
    @GetMapping(value = "/loadByCategoryKey", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
	@ApiOperation(value = "根据 categoryCode、configKey 获取配置项", notes = "根据 categoryCode、configKey 获取配置项")
	public DefaultApiResponse<ConfigLoadResponseData> loadByCategoryKey(@RequestParam("categoryCode") String categoryCode, @RequestParam("configKey") String configKey) {
	    // Both parameters share one message key, so the error does not say which one was empty.
	    if (categoryCode == null || categoryCode.length() == 0) {
	        throw new RuntimeException("exception.load.params.must.not.empty");
	    }
        if (configKey == null || configKey.length() == 0) {
            throw new RuntimeException("exception.load.params.must.not.empty");
        }
	    // A record is identified here by the pair of category code and config key together.
	    Config config = configRepository.selectByCategoryKey(categoryCode, configKey);
	    if (config == null) {
	        throw new RuntimeException("exception.load.domain.not.exist");
	    }
	    ConfigLoadResponseData resp = ConfigLoadResponseData.build(config);
		return new DefaultApiResponse<>(resp);
    }
	
	@PostMapping(consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.CREATED)
	@ResponseBody
	@ApiOperation(value = "创建配置项", notes = "创建配置项", nickname = "user-sa-base-config-create")
	public DefaultApiResponse<ConfigCreateResponseData> create(@RequestBody ConfigCreateRequest configCreateRequest) {
		// No validation happens here; the entity goes straight to insert.
		Config entity = configCreateRequest.getEntity();
		// The response uses the value returned by insert, not the request entity, so anything the
		// repository sets during insert is reflected.
		Config ret = configRepository.insert(entity);
		ConfigCreateResponseData resp = ConfigCreateResponseData.build(ret);
		return new DefaultApiResponse<>(resp);
	}
	
	@PutMapping(consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
	@ApiOperation(value = "更新配置项", notes = "更新配置项", nickname = "user-sa-base-config-update")
	public DefaultApiResponse<ConfigUpdateResponseData> update(@RequestBody ConfigUpdateRequest configUpdateRequest) {
		Config entity = configUpdateRequest.getEntity();
        // An id is required because it selects the stored record that the request is checked and
        // merged against.
        if (entity.getId() == null || entity.getId().length() == 0) {
            throw new RuntimeException("exception.update.id.must.not.empty");
        }
        
		// The stored copy, not the request, decides editability, so a request cannot unlock a
		// locked record by sending editable=true.
		Config tmp = configRepository.selectById(entity.getId());
		if (tmp == null) {
		    throw new RuntimeException("exception.update.domain.not.exist");
		}
		if (!tmp.getEditable()) {
		    throw new RuntimeException("exception.editable.can.not.update");
		}
		
		// 合并通过vo传来的参数，和通过repo获取的，当前数据库内的参数
		entity = DomainUtils.merge(entity, tmp);
		// 只允许更新可编辑的配置,配置内容可以修改
		entity.setEditable(true);
		// Because editable is forced to true after the merge, this endpoint can never make a
		// record non-editable. The returned entity is used from here on.
		Config ret = configRepository.update(entity);
		
		// 判断初始化应用时必要的配置是否有更改,有更改的话发布更新事件
		configRepository.flush();
		// The flush just before this check pushes the update to the database first, so anything
		// reacting to the event and reading the database sees the new value. Only the saved config
		// key is matched against the required set.
		if(CompleteRequiredConfigModel.getCompleteRequiredConfig().contains(ret.getConfigKey())) {
		    // The event carries only the config key; listeners must load the value themselves.
		    applicationEventPublisher.publishEvent(new CompleteRequiredConfigUpdateEvent(ret.getConfigKey()));
		}
		
		// The response is built from the saved entity, which reflects the merged fields rather
		// than only those sent in the request.
		ConfigUpdateResponseData resp = ConfigUpdateResponseData.build(ret);
		return new DefaultApiResponse<>(resp);
	}

}
