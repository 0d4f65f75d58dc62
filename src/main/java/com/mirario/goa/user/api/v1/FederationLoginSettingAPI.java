/*
 * Exposes HTTP endpoints for the records that bind a user to an external login account, which is a
 * login mode plus an openId and a nickname. Every handler delegates to the one injected
 * repository, and the class holds no other state. The three read handlers pass the query
 * parameters straight through and return rows as maps. Get and delete work on a single primary
 * key. Create and update first require userId, loginModeId and openId, then copy the model onto a
 * new entity and set its user and login mode from those ids before persisting it.
 */
package com.mirario.goa.user.api.v1;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.user.domain.FederationLoginSetting;
import com.mirario.goa.user.domain.LoginMode;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.FederationLoginSettingModel;
import com.mirario.goa.user.repo.FederationLoginSettingRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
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
 * 人员表联合登录账号绑定 api
 */
@RestController
@RequestMapping("/api/v1/base/joint_account_setting")
@Api(value = "人员联合登录账号绑定操作", tags = "人员联合登录账号绑定的操作接口")
@Deprecated
public class FederationLoginSettingAPI {

    /**
     * Injected by field and shared by every handler, so all filtering, paging and persistence
     * rules live in the repository and none of them live here.
     */
    @Autowired
    private FederationLoginSettingRepository federationLoginSettingRepository;

    /**
     *  根据查询条件获取人员联合登录账号分页列表
     * @param querys 查询条件
     * @return
     */
    @GetMapping(path = "/pageList", produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取人员联合登录账号分页列表", notes = "根据查询条件获取人员联合登录账号分页列表")
    @ApiImplicitParams({
        // These annotations only document the parameters for Swagger; the actual binding and the 0
        // and 20 defaults come from the @RequestParam declarations on the method.
        @ApiImplicitParam(
                name = "pageIndex",
                value = "当前第页数，默认0，为第一页",
                dataType = "integer",
                paramType = "query",
                defaultValue = "0"),
        @ApiImplicitParam(
                name = "pageSize",
                value = "每页条数，默认20",
                dataType = "integer",
                paramType = "query",
                defaultValue = "20"),
        @ApiImplicitParam(
        		  name = "nickName",
        		  value = "第三方昵称",
        		  dataType = "String",
        		  paramType = "query",
        		  defaultValue = "" ),
        @ApiImplicitParam(
      		  name = "loginModeCode",
      		  value = "绑定账号类型代码",
      		  dataType = "String",
      		  paramType = "query",
      		  defaultValue = "" ),
        @ApiImplicitParam(
        		  name = "loginModeName",
        		  value = "绑定账号类型名称",
        		  dataType = "String",
        		  paramType = "query",
        		  defaultValue = "" ),
        @ApiImplicitParam(
        		  name = "userName",
        		  value = "用户姓名",
        		  dataType = "String",
        		  paramType = "query",
        		  defaultValue = "" )
        })
    public PageModel<Map> pageList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
									 // 分页参数 当前第页数，默认0，为第一页
									 @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
									 //每页条数，默认20
									 @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize
									 ) {
    	
        // Because the Map parameter collects every query parameter, querys still contains
        // pageIndex and pageSize as strings. For example, ?pageIndex=2&nickName=ab gives querys
        // {pageIndex:"2", nickName:"ab"}, pageIndex 2 and pageSize 20. pageIndex is zero-based,
        // and which keys act as filters is decided by the repository.
        PageModel<Map> pageModel = federationLoginSettingRepository.getFederationLoginSettingPage(
				querys,
        		pageIndex,
        		pageSize
        		);
        
        return pageModel;
    }
    
    /**
     * 根据查询条件获取人员联合登录账号List列表
     * @param querys
     * @return
     */
    @GetMapping(path = "/list", produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取人员联合登录账号List列表", notes = "根据查询条件获取人员联合登录账号List列表")
    @ApiImplicitParams({
        // As with the paged list, only these keys are documented, but any other query parameter
        // also ends up in querys and reaches the repository.
        @ApiImplicitParam(
        		  name = "nickName",
        		  value = "第三方昵称",
        		  dataType = "String",
        		  paramType = "query",
        		  defaultValue = "" ),
        @ApiImplicitParam(
        		  name = "loginModeCode",
        		  value = "绑定账号类型代码",
        		  dataType = "String",
        		  paramType = "query",
        		  defaultValue = "" ),
        @ApiImplicitParam(
      		  name = "loginModeName",
      		  value = "绑定账号类型名称",
      		  dataType = "String",
      		  paramType = "query",
      		  defaultValue = "" ),
        @ApiImplicitParam(
        		  name = "userName",
        		  value = "用户姓名",
        		  dataType = "String",
        		  paramType = "query",
        		  defaultValue = "" )
        })
    public List<Map> list(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
    	
    	// Same filter map as the paged list but with no page bounds, so the repository returns
    	// every matching row as a map rather than as an entity.
    	List<Map> list = federationLoginSettingRepository.getFederationLoginSettingList(
    			querys
    			);
        
        return list;
    }
    
    /**
     * 根据用户ID获取人员联合登录账号List列表
     * @param userId
     * @return
     */
    @GetMapping(path = "/listByUserId", produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据用户ID获取人员联合登录账号List列表", notes = "根据用户ID获取人员联合登录账号List列表")
    @ApiImplicitParams({
        // userId carries no @RequestParam, so Spring binds it as an optional request parameter of
        // the same name. It is not checked here before the lookup.
        @ApiImplicitParam(
        		  name = "userId",
        		  value = "用户ID",
        		  dataType = "String",
        		  paramType = "query",
        		  defaultValue = "" )
        })
    public List<Map> listByUserId(String userId) {
    	
    	// The value is passed to the repository unchanged, including when the parameter is absent
    	// or blank.
    	List<Map> list = federationLoginSettingRepository.getListByUserId(
    			userId
    			);
        
        return list;
    }


    /**
     * 根据ID获取人员联合登录账号
     * @param id 主键
     * @return
     */
    @GetMapping(path = "/{id}", produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取人员联合登录账号", notes = "根据ID获取人员联合登录账号")
    @ApiImplicitParams({
            @ApiImplicitParam(
                    name = "id",
                    value = "主键",
                    dataType = "String",
                    paramType = "path"),
    })
    public FederationLoginSetting get(@PathVariable("id") String id) {

        // StringUtils.isBlank treats null, empty and whitespace-only ids alike, so none of them
        // reach the repository.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        
        // Loads by entity class and primary key and returns the entity as is, with no not-found
        // handling in this method.
        FederationLoginSetting jointAccountSetting = federationLoginSettingRepository.find(FederationLoginSetting.class, id);

        return jointAccountSetting;
    }

    /**
     * 新增人员联合登录账号
     * @param federationLoginSettingModel 人员联合登录账号
     * @return 成功信息，或失败异常信息
     */
    @PostMapping(consumes = { "application/json" }, produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增人员联合登录账号", notes = "新增人员联合登录账号")
    @ApiImplicitParams({
        @ApiImplicitParam(
                name = "federationLoginSettingModel",
                value = "人员联合登录账号",
                dataType = "FederationLoginSettingModel",
                paramType = "body"),
    })
    public SuccessResponseModel create(@RequestBody FederationLoginSettingModel federationLoginSettingModel) {

        // A fresh entity is built for every request, and the model's values are copied onto it
        // only after validation passes.
        FederationLoginSetting jointAccountSetting = new FederationLoginSetting();

        // All checks run before any copying or saving, so a rejected request leaves nothing
        // persisted.
        if (federationLoginSettingModel != null) {
        	
        	// The checks run in order and the first blank field wins. For a body with both userId
        	// and openId empty, only the userId message is thrown.
        	if(StringUtils.isBlank(federationLoginSettingModel.getUserId())) {
        		throw new GoaValidateException("人员基本信息不能为空");
        	}
        	
        	if(StringUtils.isBlank(federationLoginSettingModel.getLoginModeId())) {
        		throw new GoaValidateException("绑定账号类型不能为空");
        	}
        	
        	if(StringUtils.isBlank(federationLoginSettingModel.getOpenId())) {
        		throw new GoaValidateException("绑定联合登录关键字段不能为空");
        	}
        	
        	// copyProperties copies the properties whose names and types match. The user and login
        	// mode are set afterwards, so the associations always come from the ids in the model.
        	BeanUtils.copyProperties(federationLoginSettingModel, jointAccountSetting);
        	
        	// The User is built from the id alone, so the record refers to the user by key and
        	// carries no other user data from the request.
        	jointAccountSetting.setUser(new User(federationLoginSettingModel.getUserId()));
        	
        	jointAccountSetting.setLoginMode(new LoginMode(federationLoginSettingModel.getLoginModeId()));
        	
        	// The entity is persisted only after all three required fields pass and both
        	// associations are set.
        	federationLoginSettingRepository.save( jointAccountSetting );
        }
        else {
            throw new GoaValidateException("参数属性不能为空");
        }

        SuccessResponseModel res = new SuccessResponseModel();
        // The response carries a message key rather than display text.
        res.setSuccess("info.FederationLoginSetting.create.success");

        return res;
    }
    
    /**
     * 更新人员联合登录账号
     * @param id 主键
     * @param federationLoginSettingModel 人员联合登录账号
     * @return 成功信息，或失败异常信息
     */
    @PutMapping(path = "/{id}", consumes = { "application/json" }, produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "更新人员联合登录账号", notes = "更新人员联合登录账号")
    @ApiImplicitParams({
        @ApiImplicitParam(
                name = "id",
                value = "主键",
                dataType = "string",
                paramType = "path"),
        @ApiImplicitParam(
                name = "federationLoginSettingModel",
                value = "人员联合登录账号",
                dataType = "FederationLoginSettingModel",
                paramType = "body"),
    })
    public SuccessResponseModel update(@PathVariable("id") String id,
                                       @RequestBody FederationLoginSettingModel federationLoginSettingModel) {
    	
        // The path id is the only source that identifies which row to update.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        
        FederationLoginSetting jointAccountSetting = new FederationLoginSetting();
        // The id is set before copyProperties runs.
        jointAccountSetting.setId(id);
        
        if (federationLoginSettingModel != null) {
        	
        	// The same three fields as in create are required here, although only nickName is
        	// written by the merge below.
        	if(StringUtils.isBlank(federationLoginSettingModel.getUserId())) {
        		throw new GoaValidateException("人员基本信息不能为空");
        	}
        	
        	if(StringUtils.isBlank(federationLoginSettingModel.getLoginModeId())) {
        		throw new GoaValidateException("绑定账号类型不能为空");
        	}
        	
        	if(StringUtils.isBlank(federationLoginSettingModel.getOpenId())) {
        		throw new GoaValidateException("绑定联合登录关键字段不能为空");
        	}

        	// merge receives the list of field names to write plus the entity, whose id selects
        	// the row. The user and login mode set on the entity here are therefore not written.
        	BeanUtils.copyProperties(federationLoginSettingModel, jointAccountSetting);
        	
        	jointAccountSetting.setUser(new User(federationLoginSettingModel.getUserId()));
        	
        	jointAccountSetting.setLoginMode(new LoginMode(federationLoginSettingModel.getLoginModeId()));

            //只更新昵称字段 其他字段不做更新
        	federationLoginSettingRepository.merge(new String[] {"nickName"}, jointAccountSetting );
        }
        else {
            throw new GoaValidateException("参数属性不能为空");
        }

        SuccessResponseModel res = new SuccessResponseModel();
        // Separate message key so that callers can tell an update success apart from a create
        // success.
        res.setSuccess("info.FederationLoginSetting.update.success");

        return res;
    }

    /**
     * 根据ID逻辑删除人员联合登录账号
     * @param id 主键
     * @return 成功信息，或失败异常信息
     */
    @DeleteMapping(path = "/{id}", produces = { "application/json" })
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID逻辑删除人员联合登录账号", notes = "根据ID逻辑删除人员联合登录账号")
    @ApiImplicitParams({
            @ApiImplicitParam(
                    name = "id",
                    value = "主键",
                    dataType = "String",
                    paramType = "path"),
    })
    public SuccessResponseModel delete(@PathVariable("id") String id) {

        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        
        // Removes by entity class and primary key. Whether the row is deleted or flagged is
        // decided inside the repository, and this method adds no existence check.
        federationLoginSettingRepository.deleteByKey(FederationLoginSetting.class, id);
        
        SuccessResponseModel res = new SuccessResponseModel();
        // The success key is returned once deleteByKey finishes without throwing, whatever that
        // call did.
        res.setSuccess("info.FederationLoginSetting.delete.success");

        return res;
    }

}
