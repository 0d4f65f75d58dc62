/*
 * Exposes REST endpoints for reading and maintaining dictionary items, handing queries, creates,
 * updates, enable toggles, ordering and deletes to DictionaryRepository. Create and update check
 * required fields on the incoming DictionaryModel. They then build a Dictionary whose parent and
 * type are objects constructed from ids, run the entity's own name and parent validation, and
 * save. Physical deletes first call relevanceDataJudge, which counts references in
 * AccountRepository and OrganizationRepository and throws if any exist. Write endpoints return a
 * SuccessResponseModel holding a message key, and rejected input surfaces as GoaValidateException.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.DictionaryType;
import com.mirario.goa.system.dto.DictionaryModel;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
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
 * Every endpoint below sits under /api/v1/base/dictionary, produces JSON and declares a 200
 * status, so a successful call never returns another code from these handlers.
 */
@LicenseControlSwitch(funcs = "B-02-17")
@RestController
@RequestMapping(value = "/api/v1/base/dictionary")
@Api(value = "字典操作", tags = "字典的操作接口")
public class DictionaryAPI {

    /**
     * Target of every read and write in this controller.
     */
    @Autowired
    private DictionaryRepository dictionaryRepository;

    /**
     * Used only by relevanceDataJudge, to count accounts that still point at a dictionary item
     * through one of five fields.
     */
    @Autowired
    private AccountRepository accountRepository;

    /**
     * Used only by relevanceDataJudge, to check whether an organization uses the item as its
     * organization type.
     */
    @Autowired
    private OrganizationRepository organizationRepository;

    /**
     * Returns one page of dictionary rows matching the query filters. querys receives every
     * request parameter, so pageIndex and pageSize also appear in it as strings, next to the
     * filter keys.
     */
    @GetMapping(path = "/pageList", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取字典分页列表", notes = "根据查询条件获取字典分页列表")
    @ApiImplicitParams({
            // These Swagger entries only document the filters; binding takes whatever parameters
            // arrive, so an undocumented key still reaches getDictionaryPage inside querys.
            @ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer",
                    paramType = "query", defaultValue = "0"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer",
                    paramType = "query", defaultValue = "20"),
            @ApiImplicitParam(name = "dictionaryTypeId", value = "字典类型Id", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "dictionaryTypeCode", value = "字典类型Code", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "parentDictionaryId", value = "父字典Id", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "code", value = "字典代码", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "name", value = "字典名称", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  1:是   0:否", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "codeAndName", value = "根据字典代码、名称查询", dataType = "String",
                    paramType = "query", defaultValue = ""),
    })
    public PageModel<Map> pageList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys
            , @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex
            , @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {
        // 根据查询条件获取字典分页列表
        PageModel<Map> pageModel = dictionaryRepository.getDictionaryPage(querys, pageIndex, pageSize);
        // Example: ?pageIndex=2&code=A gives querys {pageIndex:"2", code:"A"}, pageIndex 2 and
        // pageSize 20, because the default applies when pageSize is absent.
        return pageModel;
    }

    /**
     * Same filters as pageList but with no paging. The full matching set comes back as a list of
     * maps.
     */
    @GetMapping(path = "/list", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取字典分页列表", notes = "根据查询条件获取字典分页列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "dictionaryTypeId", value = "字典类型Id", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "dictionaryTypeCode", value = "字典类型Code", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "parentDictionaryId", value = "父字典Id", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "code", value = "字典代码", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "name", value = "字典名称", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  1:是   0:否", dataType = "String",
                    paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "codeAndName", value = "根据字典代码、名称查询", dataType = "String",
                    paramType = "query", defaultValue = ""),
    })
    public List<Map> list(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
        // querys holds only the parameters that were actually sent; the empty Swagger defaults add
        // no entries.
        List<Map> list = dictionaryRepository.getDictionaryList(querys);
        return list;
    }

    /**
     * Loads a single Dictionary by primary key and returns the entity as stored, not a
     * DictionaryModel.
     */
    @GetMapping(path = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取字典", notes = "根据ID获取字典")
    @ApiImplicitParams({ //
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String",
                    paramType = "path"),
    })
    public Dictionary get(@PathVariable("id") String id) {
        // Rejects an id that is empty or only whitespace, such as a path segment of "%20", before
        // any lookup.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        Dictionary dictionary = dictionaryRepository.findByKey(Dictionary.class, id);
        return dictionary;
    }

    /**
     * Creates a dictionary item from the JSON body after checking code, type, name and enable.
     */
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增字典", notes = "新增字典")
    @ApiImplicitParams({ //
            @ApiImplicitParam(name = "dictionaryModel", value = "字典", dataType = "DictionaryModel",
                    paramType = "body"),
    })
    public SuccessResponseModel create(@RequestBody DictionaryModel dictionaryModel) {
        Dictionary dictionary = new Dictionary();
        // A missing body leads to the else branch and "参数属性不能为空", so every check below may assume
        // a non-null model.
        if (dictionaryModel != null) {
            // The checks run in a fixed order and stop at the first failure. A body with no code
            // and no name reports only the missing code.
            if (StringUtils.isBlank(dictionaryModel.getCode())) {
                throw new GoaValidateException("字典代码不能为空");
            }
            if (StringUtils.isBlank(dictionaryModel.getDictionaryTypeId())) {
                throw new GoaValidateException("字典类型不能为空");
            }
            if (StringUtils.isBlank(dictionaryModel.getName())) {
                throw new GoaValidateException("字典名称不能为空");
            }
            // enable is checked for null rather than blank, since it is not a string.
            if (dictionaryModel.getEnable() == null) {
                throw new GoaValidateException("字典是否启用不能为空");
            }

            // Runs before the properties are copied and receives null as its first argument,
            // whereas update passes the path id in that position.
            dictionary.validateName(null, dictionaryModel.getName());
            // Copies the model's matching bean properties onto the new entity. The parent and type
            // references are set explicitly afterwards from their id fields.
            BeanUtils.copyProperties(dictionaryModel, dictionary);
            // Without a non-blank parent id the item is created with no parent. There is no
            // self-parent check here because the new item has no path id to compare against.
            if (StringUtils.isNotBlank(dictionaryModel.getParentDictionaryId())) {
                dictionary.setParentDictionary(new Dictionary(dictionaryModel.getParentDictionaryId()));
            }
            dictionary.setDictionaryType(new DictionaryType(dictionaryModel.getDictionaryTypeId()));
            // Runs after parent and type are set, and receives the raw parent id even when it is
            // blank.
            dictionary.validateParent(dictionaryModel.getParentDictionaryId());
            // Persists only after every validation above has passed; any exception thrown earlier
            // means nothing is written.
            dictionaryRepository.createDictionary(dictionary);

            SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.Dictionary.create.success");
            return res;
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    /**
     * Updates an existing dictionary item identified by the path id, using the same required-field
     * checks as create.
     */
    @PutMapping(path = "/{id}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "更新字典", notes = "更新字典")
    @ApiImplicitParams({ //
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string",
                    paramType = "path"),
            @ApiImplicitParam(name = "dictionaryModel", value = "字典", dataType = "dictionaryModel",
                    paramType = "body"),
    })
    public SuccessResponseModel update(@PathVariable("id") String id, @RequestBody DictionaryModel dictionaryModel) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("ID不能为空");
        }
        // The entity is built from the id rather than loaded, so updateDictionary receives only
        // the fields set below.
        Dictionary dictionary = new Dictionary(id);
        if (dictionaryModel != null) {
            if (StringUtils.isBlank(dictionaryModel.getCode())) {
                throw new GoaValidateException("字典代码不能为空");
            }
            if (StringUtils.isBlank(dictionaryModel.getDictionaryTypeId())) {
                throw new GoaValidateException("字典类型不能为空");
            }
            if (StringUtils.isBlank(dictionaryModel.getName())) {
                throw new GoaValidateException("字典名称不能为空");
            }
            if (dictionaryModel.getEnable() == null) {
                throw new GoaValidateException("字典是否启用不能为空");
            }
            // Unlike create, passes the item's own id together with the new name.
            dictionary.validateName(id, dictionaryModel.getName());
            // Only code, name, enable, parent and type are set. Any other properties in the model
            // are not copied on update.
            dictionary.setCode(dictionaryModel.getCode());
            dictionary.setName(dictionaryModel.getName());
            dictionary.setEnable(dictionaryModel.getEnable());
            if (StringUtils.isNotBlank(dictionaryModel.getParentDictionaryId())) {
                // An item cannot be its own parent. This raises GoaSystemException, not the
                // GoaValidateException used by the other checks.
                if (dictionaryModel.getParentDictionaryId().equals(id)) {
                    throw new GoaSystemException("父字典项不能选择自身");
                }
                dictionary.setParentDictionary(new Dictionary(dictionaryModel.getParentDictionaryId()));
            }
            dictionary.setDictionaryType(new DictionaryType(dictionaryModel.getDictionaryTypeId()));
            // As in create, called even when no parent id was given.
            dictionary.validateParent(dictionaryModel.getParentDictionaryId());
            dictionaryRepository.updateDictionary(dictionary);
            SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.Dictionary.update.success");
            return res;
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    /**
     * Sets the enable flag of the item with this id from a boolean JSON body. The response message
     * key depends on whether the repository reports success.
     */
    @PutMapping(path = "/enable/{id}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID修改字典项是否启用", notes = "根据ID修改子字典项是否启用")
    @ApiImplicitParams({ //
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string",
                    paramType = "path"),
            @ApiImplicitParam(name = "enable", value = "是否启用   true:启用    false:禁用", dataType = "boolean",
                    paramType = "body"),
    })
    public SuccessResponseModel editEnable(@PathVariable("id") String id, @RequestBody Boolean enable) {
        SuccessResponseModel res = new SuccessResponseModel();
        // A false result does not throw; it still returns 200, with the fail key in the response.
        if (dictionaryRepository.editEnable(id, enable)) {
            res.setSuccess("info.Dictionary-Subs-enable.update.success");
        } else {
            res.setSuccess("info.Dictionary-Subs-enable.update.fail");
        }
        return res;
    }

    /**
     * Sets the enable flag for the item's sub-items through editSubsEnable, reporting success or
     * failure in the message key the same way.
     */
    @PutMapping(path = "/editSubsEnable/{id}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID修改子字典项是否启用", notes = "根据ID修改子字典项是否启用")
    @ApiImplicitParams({ //
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string",
                    paramType = "path"),
            @ApiImplicitParam(name = "enable", value = "是否启用   true:启用    false:禁用", dataType = "boolean",
                    paramType = "body"),
    })
    public SuccessResponseModel editSubsEnable(@PathVariable("id") String id, @RequestBody Boolean enable) {
        SuccessResponseModel res = new SuccessResponseModel();
        // As in editEnable, the outcome appears only in the message key; the status stays 200.
        if (dictionaryRepository.editSubsEnable(id, enable)) {
            res.setSuccess("info.Dictionary-enable.update.success");
        } else {
            res.setSuccess("info.Dictionary-enable.update.fail");
        }
        return res;
    }

    /**
     * Reorders an item after a drag. The body carries the sort number of the item now above it.
     */
    @PutMapping(path = "/sort/{id}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "拖动排序字典项", notes = "拖动排序字典项")
    @ApiImplicitParams({ //
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string",
                    paramType = "path"),
            @ApiImplicitParam(name = "prevSort", value = "上一位字典项排序数，拖动置顶则为空", dataType = "string",
                    paramType = "body"),
    })
    public SuccessResponseModel sort(@PathVariable("id") String id, @RequestBody(required = false) String prevSort) {
        // The arguments go in the order (prevSort, id), the reverse of the handler's parameters.
        // The body is optional, so prevSort is null when none is sent, which the Swagger text
        // describes as dragging to the top.
        dictionaryRepository.sort(prevSort, id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.Dictionary-sort.update.success");
        return res;
    }

    /**
     * Moves the item whose id is the raw request body to the top of the ordering.
     */
    @PutMapping(path = "/sortTop", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID置顶字典项", notes = "根据ID置顶字典项")
    @ApiImplicitParams({ //
            @ApiImplicitParam(name = "id", value = "主键", dataType = "string",
                    paramType = "body"),
    })
    public SuccessResponseModel sortTop(@RequestBody String id) {
        // The id comes from the body, not the path, and is passed on without a blank check.
        dictionaryRepository.sortTopping(id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.Dictionary-sortTop.update.success");
        return res;
    }

    /**
     * Physically deletes one dictionary item after confirming that nothing references it.
     */
    @DeleteMapping(path = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID物理删除字典", notes = "根据ID物理删除字典")
    @ApiImplicitParams({ //
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String",
                    paramType = "path"),
    })
    public SuccessResponseModel delete(@PathVariable("id") String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // Must run before deleteByKey. If it throws, the delete never happens.
        relevanceDataJudge(id);
        dictionaryRepository.deleteByKey(id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.Dictionary.delete.success");
        return res;
    }

    /**
     * Physically deletes several items, but only if none of them is referenced.
     */
    @DeleteMapping(path = "/deleteByKeys", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID数组物理删除字典", notes = "根据ID数组物理删除字典")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]",
                    paramType = "body"),
    })
    public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
        // Rejects both a missing array and an empty one, such as [].
        if (ids == null || ids.length <= 0) {
            throw new GoaValidateException("id不能为空");
        }
        // Every id is checked before any deletion. In ["a","b"], if "b" is referenced the call
        // throws and "a" is not deleted either.
        for (String id : ids) {
            relevanceDataJudge(id);
        }
        // Reached only when every id passed relevanceDataJudge.
        dictionaryRepository.deleteByKeys(ids);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.Dictionarys.delete.success");
        return res;
    }

    /**
     * Removes the sub-items of the given item through the repository's deleteSubs, without the
     * reference check used by the physical deletes.
     */
    @DeleteMapping(path = "/deleteSubs/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID逻辑删除子字典项", notes = "根据ID逻辑删除子字典项")
    @ApiImplicitParams({ //
            @ApiImplicitParam(name = "id", value = "ID", dataType = "String",
                    paramType = "path"),
    })
    public SuccessResponseModel deleteSubs(@PathVariable("id") String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // The Swagger text calls this a logical delete; the controller only forwards the id.
        dictionaryRepository.deleteSubs(id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.Dictionary-Subs.delete.success");
        return res;
    }

    // 检查字典项是否被帐号或组织引用，被引用时不允许删除
    private void relevanceDataJudge(String id) {
        // One map is reused for all six queries, and it is cleared between them.
        Map<String, Object> querys = new HashMap<>();
        // Each account query sets a single field to the item id and counts matching accounts. The
        // first non-zero count throws, so later queries are skipped.
        querys.put("genderId", id);
        int accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
        if (accountTotalCount > 0) {
            throw new GoaValidateException("字典项有关联数据不能删除！");
        }
        // Clearing is required; otherwise genderId would remain in the map and also filter the
        // addressId count. Example: an item used as countryId by 2 accounts gets counts 0, 0, 0,
        // then 2, and throws before the nation and organization queries.
        querys.clear();
        querys.put("addressId", id);
        accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
        if (accountTotalCount > 0) {
            throw new GoaValidateException("字典项有关联数据不能删除！");
        }
        querys.clear();
        querys.put("certificateTypeId", id);
        accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
        if (accountTotalCount > 0) {
            throw new GoaValidateException("字典项有关联数据不能删除！");
        }
        querys.clear();
        querys.put("countryId", id);
        accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
        if (accountTotalCount > 0) {
            throw new GoaValidateException("字典项有关联数据不能删除！");
        }
        querys.clear();
        querys.put("nationId", id);
        accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
        if (accountTotalCount > 0) {
            throw new GoaValidateException("字典项有关联数据不能删除！");
        }

        // The organization check restricts the query with deleted "0" and state 0 in addition to
        // the organization type.
        querys.clear();
        querys.put("deleted", "0");
        querys.put("state", 0);
        querys.put("organizationTypeId", id);
        // Asks for page 0 of size 1. Only the total count is read, not the rows.
        PageModel<Map> pageModel = organizationRepository.getOrganizationPage(querys, 0, 1);
        // Any matching organization blocks deletion, with the same message as an account
        // reference.
        if (pageModel.getTotalCount() > 0) {
            throw new GoaValidateException("字典项有关联数据不能删除！");
        }
    }

}
