/*
 * Exposes REST endpoints under /api/v1/base/login_mode to list, read, create, update, enable or
 * disable, reorder and delete login-mode records. Each handler checks its inputs and hands the
 * work straight to the injected LoginModeRepository. Create and update copy the request model onto
 * a fresh LoginMode entity before passing it on, while the other writes pass only an id and a
 * value. Validation failures raise GoaValidateException. Successful writes return a
 * SuccessResponseModel carrying a message key rather than the changed data.
 */
package com.mirario.goa.user.api.v1;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.user.domain.LoginMode;
import com.mirario.goa.user.dto.LoginModeModel;
import com.mirario.goa.user.repo.LoginModeRepository;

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
 * @Description 用户登录方式设置操作接口
 *
 */
@Deprecated
@RestController
@RequestMapping("/api/v1/base/login_mode")
@Api(value = "用户登录方式操作", tags = "用户登录方式的操作接口")
public class LoginModeAPI{

    /**
     * This is the only dependency, and every endpoint's reads and writes go through it.
     */
    @Autowired
    private LoginModeRepository loginModeRepository;

    /**
     * @Description 用户登录方式列表-不分页
     *
     */
    @GetMapping(path = "/list", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取用户登录方式List列表", notes = "根据查询条件获取用户登录方式List列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "code", value = "用户登录方式代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "name", value = "用户登录方式名称", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "codeAndName", value = "根据用户登录方式代码、名称查询", dataType = "String", paramType = "query", defaultValue = ""),
    })
    public List<Map> list(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
        // All request parameters arrive in one map and are passed on unfiltered, so any query key
        // reaches the repository, not only the four documented ones; the result is the whole
        // matching list with no paging.
        List<Map> list = loginModeRepository.getLoginModeList(querys);
        return list;
    }
    
    /**
     * @Description 获取用户登录方式详情
     *
     */
    @GetMapping(path = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取用户登录方式", notes = "根据ID获取用户登录方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"),
    })
    public LoginMode get(@PathVariable("id") String id) {
    	// isBlank also rejects whitespace-only ids such as "  ", not just null or empty ones.
    	if(StringUtils.isBlank(id)){
    		throw new GoaValidateException("id不能为空");
    	}
    	// The entity from the repository is returned as is; no not-found check is made here, so
    	// that case depends on what find returns.
    	LoginMode loginMode = loginModeRepository.find(LoginMode.class, id);
    	return loginMode;
    }

    /**
     * @Description 新增用户登录方式
     *
     */
    @PostMapping(consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增用户登录方式", notes = "新增用户登录方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "loginModeModel", value = "用户登录方式", dataType = "LoginModeModel", paramType = "body"),
    })
    public SuccessResponseModel create(@RequestBody LoginModeModel loginModeModel) {
    	// The entity is built fresh rather than loaded, so only what the model carries is written.
    	LoginMode loginMode = new LoginMode();
    	if(loginModeModel!=null){
    		// copyProperties copies each property whose name and type match between model and
    		// entity, null values included.
    		BeanUtils.copyProperties(loginModeModel, loginMode);
    		loginModeRepository.createLoginMode(loginMode);
    		SuccessResponseModel res = new SuccessResponseModel();
            // The success field is set to a message key rather than display text.
            res.setSuccess("info.LoginMode.create.success");
            return res;
    	}else{
    		throw new GoaValidateException("参数属性不能为空");
    	}
    }

    /**
     * @Description 修改用户登录方式
     *
     */
    @PutMapping(path = "/{id}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "更新用户登录方式", notes = "更新用户登录方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "loginModeModel", value = "用户登录方式", dataType = "LoginModeModel", paramType = "body"),
    })
    public SuccessResponseModel update(@PathVariable("id") String id, @RequestBody LoginModeModel loginModeModel) {
    	if(StringUtils.isBlank(id)){
    		throw new GoaValidateException("id不能为空");
    	}
    	// A new entity stands in for the stored one, and the path id is set on it so the
    	// repository knows which record to update.
    	LoginMode loginMode = new LoginMode();
    	loginMode.setId(id);
    	if(loginModeModel!=null){
    		// Every matching model property is copied, nulls included, so a field left out of the
    		// body reaches updateLoginMode as null.
    		BeanUtils.copyProperties(loginModeModel, loginMode);
    		loginModeRepository.updateLoginMode(loginMode);
    		SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.LoginMode.update.success");
            return res;
    	}else{
    		throw new GoaValidateException("参数属性不能为空");
    	}
    }

    /**
     * @Description 修改是否启用
     *
     */
    @PutMapping(path = "/enable/{id}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "修改是否启用", notes = "修改是否启用")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "enable", value = "是否启用   true:启用    false:不启用", dataType = "boolean", paramType = "body"),
    })
    public SuccessResponseModel editEnable(@PathVariable("id") String id, @RequestBody Boolean enable) {
    	// Both the id and the flag are required; a body of JSON null binds enable to null and is
    	// rejected below.
    	if(StringUtils.isBlank(id)){
    		throw new GoaValidateException("id不能为空");
    	}
    	if(enable==null){
    		throw new GoaValidateException("是否启用不能为空");
    	}
    	SuccessResponseModel res = new SuccessResponseModel();
    	// The repository's boolean picks the message key: true gives the success key and false the
    	// fail key. Both come back with HTTP 200, so callers must read the key to tell them apart.
    	if(loginModeRepository.editEnable(id,enable)){
    		res.setSuccess("info.LoginMode-enable.update.success");
    		return res;
    	}else{
    		res.setSuccess("info.LoginMode-enable.update.fail");
    		return res;
    	}
    }

    /**
     * @Description 根据ID拖动排序登录方式
     *
     */
    @PutMapping(path = "/sort/{id}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "拖动排序登录方式", notes = "拖动排序登录方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "prevSort", value = "上一位登录方式排序数，拖动置顶则为空", dataType = "string", paramType = "body"),
    })
    public SuccessResponseModel sort(@PathVariable("id") String id, @RequestBody(required = false) String prevSort) {
    	// No id check is made here. The body is optional, so prevSort is null when no body is
    	// sent, which the API docs describe as dragging to the top. The repository takes prevSort
    	// first and id second.
    	loginModeRepository.sort(prevSort, id);
    	SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.LoginMode-sort.update.success");
		return res;
    }
    
    /**
     * @Description 根据ID置顶登录方式
     *
     */
    @PutMapping(path = "/sortTop", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID置顶登录方式", notes = "根据ID置顶登录方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "body"),
    })
    public SuccessResponseModel sortTop(@RequestBody String id) {
    	// The id is read from the request body as a plain String, not from the path, and is passed
    	// on without a blank check.
    	loginModeRepository.sortTopping(id);
    	SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.LoginMode-sortTop.update.success");
		return res;
    }

    /**
     * @Description 根据ID逻辑删除用户登录方式
     *
     */
    @DeleteMapping(path = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID逻辑删除用户登录方式", notes = "根据ID逻辑删除用户登录方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"),
    })
    public SuccessResponseModel delete(@PathVariable("id") String id) {
    	if(StringUtils.isBlank(id)){
    		throw new GoaValidateException("id不能为空");
    	}
    	// The repository deletes by an array of keys, so the single id is wrapped in a one-element
    	// array.
    	loginModeRepository.deleteByKey(LoginMode.class, new String[] {id});
    	SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.LoginMode.delete.success");
    	return res;
    }
    
}
