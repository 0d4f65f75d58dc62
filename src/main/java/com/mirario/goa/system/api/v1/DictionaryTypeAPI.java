/*
 * Exposes REST endpoints under /api/v1/base/dictionary_type for listing, reading, creating,
 * updating, enabling, reordering and deleting dictionary types. Every operation goes to the single
 * injected DictionaryTypeRepository. Create, update, get and delete check their input first and
 * throw GoaValidateException before the repository is reached. Write endpoints answer with a
 * SuccessResponseModel holding a message key, not the stored entity. Ordering has two entry
 * points: a drag move placed after a previous sort value, and a move straight to the top.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.system.domain.DictionaryType;
import com.mirario.goa.system.dto.DictionaryTypeModel;
import com.mirario.goa.system.repo.DictionaryTypeRepository;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 字典类型的操作接口
 */
@LicenseControlSwitch(funcs = "B-02-17")
@RestController
@RequestMapping("/api/v1/base/dictionary_type")
@Api(value = "字典类型操作", tags = "字典类型的操作接口")
public class DictionaryTypeAPI {

    /**
     * Shared by all endpoints; reads, writes, enabling and ordering are all delegated to it.
     */
    @Autowired
    private DictionaryTypeRepository dictionaryTypeRepository;

    /**
     * 查询所有未删除的字典类型
     *
     * @return 返回字典类型列表
     */
    @GetMapping(path = "/list", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "查询所有未删除的字典类型", notes = "查询出所有未删除的字典类型列表")
    @ApiImplicitParams({})
    public List<Map> list() {
        // Passes the repository's rows through unchanged as untyped maps; no filtering or
        // validation happens here.
        return dictionaryTypeRepository.getList();
    }


    /**
     * 根据ID获取字典类型
     *
     * @param id 字典类型ID
     * @return 返回字典类型
     */
    @GetMapping(path = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取字典类型", notes = "根据ID获取字典类型")
    @ApiImplicitParams(
            {
                    @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
            }
    )
    public DictionaryType get(@PathVariable("id") String id) {
        // isBlank also rejects whitespace-only ids such as "  ", so the lookup only runs with some
        // visible character.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // Whatever find returns for this id is sent back as is; this method adds no not-found
        // check.
        DictionaryType dictionaryType = dictionaryTypeRepository.find(DictionaryType.class, id);
        return dictionaryType;
    }


    /**
     * 新增字典类型
     *
     * @param dictionaryTypeModel 字典类型
     * @return 返回成功响应消息
     */
    @PostMapping(consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增字典类型", notes = "新增字典类型")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "dictionaryTypeModel", value = "字典类型", dataType = "DictionaryTypeModel", paramType = "body"),
    })
    public SuccessResponseModel create(@RequestBody DictionaryTypeModel dictionaryTypeModel) {
        // The entity is built before the null check, but it is only used once the model has been
        // found non-null.
        DictionaryType dictionaryType = new DictionaryType();
        if (dictionaryTypeModel != null) {
            // Create requires a name plus non-null enable and multiLevel flags but, unlike update,
            // does not require a code.
            if (StringUtils.isBlank(dictionaryTypeModel.getName())) {
                throw new GoaValidateException("字典类型名称不能为空");
            }
            if (dictionaryTypeModel.getEnable() == null) {
                throw new GoaValidateException("字典类型是否启用不能为空");
            }
            if (dictionaryTypeModel.getMultiLevel() == null) {
                throw new GoaValidateException("字典类型是否多层级不能为空");
            }
            // Copies every property whose name and type match from the model onto the new entity,
            // so the fields stored on create follow the model's shape, not a fixed list.
            BeanUtils.copyProperties(dictionaryTypeModel, dictionaryType);
            dictionaryTypeRepository.createDictionaryType(dictionaryType);
            SuccessResponseModel res = new SuccessResponseModel();
            // The success value is a message key for the client, not literal text.
            res.setSuccess("info.DictionaryType.create.success");
            return res;
        } else {
            // Reached when the request body deserialises to null.
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    /**
     * 更新字典类型
     *
     * @param dictionaryTypeModel 字典类型
     * @return 返回成功响应消息
     */
    @PutMapping(path = "/{id}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "更新字典类型", notes = "更新字典类型")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "dictionaryTypeModel", value = "字典类型", dataType = "DictionaryTypeModel", paramType = "body"),
    })
    public SuccessResponseModel update(@PathVariable("id") String id, @RequestBody DictionaryTypeModel dictionaryTypeModel) {
        // The id comes from the path, not the body, so a client cannot retarget the update by
        // putting an id in the model.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("ID不能为空");
        }
        // A fresh entity is sent to updateDictionaryType, not one loaded from storage, and only
        // id, name, code, enable and multiLevel are set on it. How fields left at their defaults
        // are treated depends on the repository.
        DictionaryType dictionaryType = new DictionaryType();
        dictionaryType.setId(id);
        if (dictionaryTypeModel != null) {
            if (StringUtils.isBlank(dictionaryTypeModel.getName())) {
                throw new GoaValidateException("字典类型名称不能为空");
            }
            // Update additionally requires a code, which create leaves optional.
            if (StringUtils.isBlank(dictionaryTypeModel.getCode())) {
                throw new GoaValidateException("字典类型代码不能为空");
            }
            if (dictionaryTypeModel.getEnable() == null) {
                throw new GoaValidateException("字典类型是否启用不能为空");
            }
            if (dictionaryTypeModel.getMultiLevel() == null) {
                throw new GoaValidateException("字典类型是否多层级不能为空");
            }
            // Fields are set one by one instead of with copyProperties, so other model properties
            // cannot reach the update.
            dictionaryType.setName(dictionaryTypeModel.getName());
            dictionaryType.setCode(dictionaryTypeModel.getCode());
            dictionaryType.setEnable(dictionaryTypeModel.getEnable());
            dictionaryType.setMultiLevel(dictionaryTypeModel.getMultiLevel());
            dictionaryTypeRepository.updateDictionaryType(dictionaryType);
            SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.DictionaryType.update.success");
            return res;
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    /**
     * 修改是否启用
     *
     * @param id     字典类型主键
     * @param enable true:启用    false:不启用
     * @return 返回成功响应消息
     */
    @PutMapping(path = "/enable/{id}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "修改是否启用", notes = "修改是否启用")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "enable", value = "是否启用   true:启用    false:不启用", dataType = "boolean", paramType = "body"),
    })
    public SuccessResponseModel editEnable(@PathVariable("id") String id, @RequestBody Boolean enable) {
        SuccessResponseModel res = new SuccessResponseModel();
        // A false result still yields HTTP 200; the outcome is carried only by the fail message
        // key.
        if (dictionaryTypeRepository.editEnable(id, enable)) {
            res.setSuccess("info.DictionaryType-enable.update.success");
        } else {
            res.setSuccess("info.DictionaryType-enable.update.fail");
        }
        return res;
    }


    /**
     * 拖动排序字典类型
     *
     * @param id       字典类型主键
     * @param prevSort 上一位字典类型排序数，拖动置顶则为空
     * @return 返回成功响应消息
     */
    @PutMapping(path = "/sort/{id}", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "拖动排序字典类型", notes = "拖动排序字典类型")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "prevSort", value = "上一位字典类型排序数，拖动置顶则为空", dataType = "string", paramType = "body"),
    })
    public SuccessResponseModel sort(@PathVariable("id") String id, @RequestBody(required = false) String prevSort) {
        // The repository takes the previous sort value first and the moved id second, the reverse
        // of this method's parameter order.
        dictionaryTypeRepository.sort(prevSort, id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.DictionaryType-sort.update.success");
        return res;
    }


    /**
     * 根据ID置顶字典类型
     *
     * @param id 字典类型主键
     * @return 返回成功响应消息
     */
    @PutMapping(path = "/sortTop", consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID置顶字典类型", notes = "根据ID置顶字典类型")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "body"),
    })
    public SuccessResponseModel sortTop(@RequestBody String id) {
        dictionaryTypeRepository.sortTopping(id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.DictionaryType-sortTop.update.success");
        return res;
    }


    /**
     * 根据ID物理删除字典类型
     *
     * @param id 字典类型主键
     * @return 返回成功响应消息
     */
    @DeleteMapping(path = "/{id}", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID物理删除字典类型", notes = "根据ID物理删除字典类型")
    @ApiImplicitParams(
            {
                    @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
            }
    )
    public SuccessResponseModel delete(@PathVariable("id") String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // Per the doc comment this removes the row rather than flagging it, so the blank-id guard
        // above is the only check before data is removed.
        dictionaryTypeRepository.deleteDictionaryType(id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.DictionaryType.delete.success");
        return res;
    }

}
