/*
 * Exposes REST endpoints for activation-mode records under /api/v1/base/activation_mode, each
 * handler checking its path or body input and then delegating to the injected
 * ActivationModeRepository. Reads return the repository's data directly, while writes return a
 * SuccessResponseModel carrying a message key rather than the changed record. Validation failures
 * are raised as GoaValidateException before any repository call, so a blank id or null body never
 * reaches a write. Besides create, update and delete, endpoints toggle the enable flag and reorder
 * entries by sort position.
 */
package com.mirario.goa.user.api.v1;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.user.domain.ActivationMode;
import com.mirario.goa.user.dto.ActivationModeModel;
import com.mirario.goa.user.repo.ActivationModeRepository;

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

@Deprecated
@RestController
@RequestMapping("/api/v1/base/activation_mode")
@Api(value = "用户激活方式操作", tags = "用户激活方式的操作接口")
public class ActivationModeAPI {
    /**
     * Field-injected repository that every handler delegates to; the class keeps no other state,
     * so handlers share nothing but this bean.
     */
    @Autowired
    private ActivationModeRepository activationModeRepository;
    
    /**
     * Every query parameter, not only the four documented ones, lands in the querys map and is
     * passed through unchanged, so filtering and the keys of each returned Map are decided by
     * getActivationModeList; with no parameters the map is empty.
     */
    @GetMapping(path = "/list", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取用户激活方式List列表", notes = "根据查询条件获取用户激活方式List列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "code", value = "用户激活方式代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "name", value = "用户激活方式名称", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "codeAndName", value = "根据用户激活方式代码、名称查询", dataType = "String", paramType = "query", defaultValue = "") })
    public List<Map> list(@ApiParam(hidden = true) @RequestParam Map<String,Object> querys) throws Exception {

        List<Map> list = activationModeRepository.getActivationModeList(querys);

        return list;
    }
    
    @GetMapping(path = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取用户激活方式", notes = "根据ID获取用户激活方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"), })
    public ActivationMode get(@PathVariable("id") String id) throws Exception {
        // A null, empty or whitespace-only id such as "  " is rejected here; otherwise the record
        // is fetched by primary key and returned as found, with no not-found check in this method.
        if(StringUtils.isBlank(id))
        {
            throw new GoaValidateException("id不能为空");
        } 
        ActivationMode activationMode = activationModeRepository.find(ActivationMode.class, id);

        return activationMode;
    }

    @PostMapping(consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增用户激活方式", notes = "新增用户激活方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "activationModeModel", value = "用户激活方式", dataType = "ActivationModeModel", paramType = "body") })
    public SuccessResponseModel create(@RequestBody ActivationModeModel activationModeModel) throws Exception {      
        ActivationMode activationMode = new ActivationMode();
        // The entity is filled by copying same-named properties from the model, so model fields
        // without a matching entity property are dropped; a null body ends in a validation error
        // and nothing is written.
        if(activationModeModel!=null)
        {
            BeanUtils.copyProperties(activationModeModel, activationMode);     
            activationModeRepository.createActivationMode(activationMode);
        }else {
            throw new GoaValidateException("参数属性不能为空");
        }      
        SuccessResponseModel res = new SuccessResponseModel();
        // The response carries a message key, not the created record or its id.
        res.setSuccess("info.ActivationMode.create.success");

        return res;
    }

    @PutMapping(path = "/{id}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "更新用户激活方式", notes = "更新用户激活方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "activationModeModel", value = "用户激活方式", dataType = "ActivationModeModel", paramType = "body") })  
    public SuccessResponseModel update(@PathVariable("id") String id, @RequestBody ActivationModeModel activationModeModel) throws Exception {
        if(StringUtils.isBlank(id))
        {
            throw new GoaValidateException("id不能为空");
        }      
        ActivationMode activationMode = new ActivationMode();
        // The path id is set first and the body's properties are then copied onto the same entity,
        // which is what updateActivationMode receives.
        activationMode.setId(id);
        if(activationModeModel!=null)
        {
            BeanUtils.copyProperties(activationModeModel, activationMode);
           
            activationModeRepository.updateActivationMode(activationMode);
        }else {
            throw new GoaValidateException("参数属性不能为空");
        }
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.ActivationMode.update.success");
        return res;
    }
    
    @PutMapping(path = "/enable/{id}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "修改是否启用", notes = "修改是否启用")
    @ApiImplicitParams({
                @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
                @ApiImplicitParam(name = "enable", value = "是否启用   true:启用    false:不启用", dataType = "boolean", paramType = "body") })
    public SuccessResponseModel editEnable(@PathVariable("id") String id, @RequestBody Boolean enable) throws Exception {
        if(StringUtils.isBlank(id))
        {
            throw new GoaValidateException("id不能为空");
        }  
        // Both the id and the Boolean body are required; a JSON body of true or false becomes the
        // Boolean, and a null value is turned away here before the repository is called.
        if(enable==null)
        {
            throw new GoaValidateException("是否启用不能为空");
        }
        SuccessResponseModel res = new SuccessResponseModel();
        // Either outcome answers HTTP 200; a false return from editEnable shows only through the
        // fail message key, so callers must read the key to tell success from failure.
        if(activationModeRepository.editEnable(id, enable)){     
        res.setSuccess("info.ActivationMode-enable.update.success");
        return res;
        }
        else{
        res.setSuccess("info.ActivationMode-enable.update.fail");
        return res;
        }
    }
    
    @PutMapping(path = "/sort/{id}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "拖动排序激活方式", notes = "拖动排序激活方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "prevSort", value = "上一位激活方式排序数，拖动置顶则为空", dataType = "string", paramType = "body")})    
    public SuccessResponseModel sort(@PathVariable("id") String id, @RequestBody(required = false) String prevSort) {
        // Unlike the other id handlers, this one makes no blank check. prevSort is optional
        // (required = false), so it is null when the body is empty, which the API doc describes as
        // dragging to the top; the repository takes prevSort before id.
        activationModeRepository.sort(prevSort, id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.ActivationMode-sort.update.success");
        return res;       
    }
    
    @PutMapping(path = "/sortTop", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID置顶激活方式", notes = "根据ID置顶激活方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "body")})
    public SuccessResponseModel sortTop(@RequestBody String id) {        
        // The whole request body is taken as the id string and passed to sortTopping without a
        // blank check.
        activationModeRepository.sortTopping(id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.ActivationMode-sortTop.update.success");
        return res;       
    }


    @DeleteMapping(path = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID逻辑删除用户激活方式", notes = "根据ID逻辑删除用户激活方式")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"), })
    public SuccessResponseModel delete(@PathVariable("id") String id) throws Exception {
        if(StringUtils.isBlank(id))
        {
            throw new GoaValidateException("id不能为空");
        }     
        // deleteByKey takes an array of keys, so the single id is wrapped in a one-element array.
        activationModeRepository.deleteByKey(ActivationMode.class, new String[] { id });

        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.ActivationMode.delete.success");

        return res;
    }  
}
