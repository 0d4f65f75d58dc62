/*
 * Serves password-strategy records over REST: a paged or full query, lookup by id, the strategy
 * whose code is "default", its tips text, and an update. Reads go through PasswordStrategyService
 * and are wrapped in DefaultApiResponse with a data object for each endpoint. An update loads the
 * stored record, writes an audit entry through AuthxLogCallback, merges the request entity with
 * the stored one and saves it. It then publishes a PasswordStrategyUpdateEvent for any listeners.
 * Failures are thrown as RuntimeException whose message is a message key.
 */
package com.mirario.goa.user.api.v1;

import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.event.PasswordStrategyUpdateEvent;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.user.domain.PasswordStrategy;
import com.mirario.goa.user.service.PasswordStrategyService;
import com.mirario.goa.user.vo.request.PasswordStrategyQueryRequest;
import com.mirario.goa.user.vo.request.PasswordStrategyUpdateRequest;
import com.mirario.goa.user.vo.response.PasswordStrategyLoadResponseData;
import com.mirario.goa.user.vo.response.PasswordStrategyQueryResponseData;
import com.mirario.goa.user.vo.response.PasswordStrategyTipsResponseData;
import com.mirario.goa.user.vo.response.PasswordStrategyUpdateResponseData;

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
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "密码策略操作", tags = "密码策略的操作接口")
@RestController
@RequestMapping("/api/v1/base/passwordStrategy")
public class PasswordStrategyAPI {
	
	@Autowired
	private PasswordStrategyService passwordStrategyService;
	
	/**
	 * Receives audit entries; only update uses it.
	 */
	@Autowired
	private AuthxLogCallback authxLogCallback;
	
	/**
	 * Used only by update, to announce that a strategy changed.
	 */
	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	@GetMapping(produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "根据查询条件获取密码策略分页列表", notes = "根据查询条件获取密码策略分页列表")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example="0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example="20"),
        @ApiImplicitParam(name = "code", value = "密码策略代码", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "name", value = "密码策略名称", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "description", value = "密码策略描述", dataType = "String", paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "keyword", value = "密码策略代码/名称", dataType = "String", paramType = "query", defaultValue = ""),
    })
	public DefaultApiResponse<PasswordStrategyQueryResponseData> query(PasswordStrategyQueryRequest pageApiRequest){
		// Without @RequestParam, Spring binds the query string onto the request object's
		// properties by name. The loadAll flag, page index and size, filter map and ordering all
		// go to the service, which decides how loadAll and paging interact.
		Page<PasswordStrategy> page = passwordStrategyService.selectPageList(pageApiRequest.isLoadAll(), pageApiRequest.getPageIndex(),pageApiRequest.getPageSize(), pageApiRequest.getMapBean(), pageApiRequest.getOrderBy());
		// The response data is seeded from the request, then filled from the page.
		PasswordStrategyQueryResponseData data = PasswordStrategyQueryResponseData.of(pageApiRequest).build(page);
		return new DefaultApiResponse<PasswordStrategyQueryResponseData>(data);
	}
	
	
	@GetMapping(path = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @ApiOperation(value = "根据ID获取密码策略", notes = "根据ID获取密码策略")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "ID", dataType = "String", paramType = "path", defaultValue = ""),
    })
	public DefaultApiResponse<PasswordStrategyLoadResponseData> load(@PathVariable("id") String id){
		// Only null and empty ids are caught here; a whitespace-only id still reaches the lookup.
		if( id == null || id.length() == 0){
        	throw new RuntimeException("exception.get.id.must.not.empty");
        }
		PasswordStrategy group = passwordStrategyService.selectById(id);
        // A missing record becomes an exception rather than an empty response.
        if(group == null){
        	throw new RuntimeException("exception.get.domain.not.exist");
        }
        PasswordStrategyLoadResponseData data = PasswordStrategyLoadResponseData.of(group);
        return new DefaultApiResponse<PasswordStrategyLoadResponseData>(data);
	}
	
	
	@PutMapping(path = "/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
    @ResponseBody
	@ApiOperation(value = "修改密码策略", notes = "修改密码策略")
	public DefaultApiResponse<PasswordStrategyUpdateResponseData> update(@PathVariable("id") String id, @RequestBody PasswordStrategyUpdateRequest updateRequest){
        if( id == null || id.length() == 0){
        	throw new RuntimeException("exception.update.id.must.not.empty");
        }
        
        // Loading first rejects unknown ids and also supplies the stored values used by the merge
        // below.
        PasswordStrategy tmp = passwordStrategyService.selectById(id);
        if(  tmp == null ){
        	throw new RuntimeException("exception.update.domain.not.exist");
        }
        String logContent = "修改密码检测配置";
        // The audit entry is written before the change is saved, so it is recorded even if the
        // later update fails. Index 1 of the stack trace is normally the frame of this update
        // method, because index 0 is getStackTrace itself.
        authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(), DataType.CONFIG.name(), OperateDataType.OTHER.name(), tmp.getId(), Thread.currentThread().getStackTrace()[1]);
        
        PasswordStrategy group = updateRequest.getEntity();
        // The path id replaces any id carried in the body entity.
        group.setId(id);
        // merge combines the request entity with the stored record; its result, cast back to
        // PasswordStrategy, is what is saved and returned.
        group = (PasswordStrategy)DomainUtils.merge(group, tmp);
        passwordStrategyService.update(group);
        // The event carries the id and is published only after the update call returns.
        applicationEventPublisher.publishEvent(new PasswordStrategyUpdateEvent(id));
        PasswordStrategyUpdateResponseData data = PasswordStrategyUpdateResponseData.build(group);
        return new DefaultApiResponse<PasswordStrategyUpdateResponseData>(data);
	}
	
	@GetMapping(path = "/default", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
	@ApiOperation(value = "获取默认的密码策略", notes = "获取默认的密码策略")
	public DefaultApiResponse<PasswordStrategyLoadResponseData> loadDefaultPassworStrategy (){
		
		// The default strategy is found by the fixed code "default"; if no record has that code
		// the call fails.
		PasswordStrategy group = passwordStrategyService.selectByCode("default");
        if(group == null){
        	throw new RuntimeException("exception.get.domain.not.exist");
        }
        PasswordStrategyLoadResponseData data = PasswordStrategyLoadResponseData.of(group);
        return new DefaultApiResponse<PasswordStrategyLoadResponseData>(data);
	}
	
	@GetMapping(path = "/default/tips", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
	@ApiOperation(value = "获取默认的密码策略 - 提示信息", notes = "获取密码策略提示信息")
	public DefaultApiResponse<PasswordStrategyTipsResponseData> getPasswordStrategyTips(){
		// The service builds the tips text; this endpoint only wraps it.
		String passwordStrategyTips = passwordStrategyService.getPasswordStrategyTips();
		PasswordStrategyTipsResponseData data = PasswordStrategyTipsResponseData.of(passwordStrategyTips);
		return new DefaultApiResponse<PasswordStrategyTipsResponseData>(data);
	}
	
	
	

}
