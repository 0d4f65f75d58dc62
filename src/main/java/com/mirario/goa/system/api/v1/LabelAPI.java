/*
 * Serves label management over REST: a paged search, fetch by id, create, update, drag reordering,
 * moving a label to the top, and single or batch delete. Each handler checks its input and throws
 * GoaValidateException for blank or duplicate values. It then hands persistence to LabelRepository
 * and returns a SuccessResponseModel that carries a message key. Deletion reads the stored label's
 * type first and clears that label's links in the matching account, group or organization label
 * repository, and only then removes the label row. The four injected repositories are fields
 * shared by all handlers.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.group.domain.GroupLabel;
import com.mirario.goa.group.repo.GroupLabelRepository;
import com.mirario.goa.organization.domain.OrganizationLabel;
import com.mirario.goa.organization.repo.OrganizationLabelRepository;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.dto.LabelModel;
import com.mirario.goa.system.repo.LabelRepository;
import com.mirario.institute.license.LicenseControlSwitch;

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
 * <p> 标签的基本操作 </p>
 *
 */
@LicenseControlSwitch(funcs = {"B-02-16"})
@RestController
@RequestMapping("/api/v1/base/label")
@Api(value = "标签操作", tags = "标签的操作接口")
public class LabelAPI {

    // Main store for label rows, used for the paged query, lookups, uniqueness checks, save,
    // merge, both sort operations and deletion.
    @Autowired
    private LabelRepository labelRepository;
    // Holds account-to-label links, which are cleared only when the deleted label's type is 1.
    @Autowired
    private AccountLabelRepository accountLabelRepository;
    // Holds group-to-label links, which are cleared only when the deleted label's type is 2.
    @Autowired
    private GroupLabelRepository groupLabelRepository;
    // Holds organization-to-label links, which are cleared only when the deleted label's type is
    // 3.
    @Autowired
    private OrganizationLabelRepository organizationLabelRepository;

    /**
     * 根据查询条件获取标签分页列表
     */
    @GetMapping(path = "/pageList", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取标签分页列表", notes = "根据查询条件获取标签分页列表")
    @ApiImplicitParams(
            {
                    // These entries only document parameters for Swagger. Binding comes from the
                    // method signature, where the untyped Map request parameter gathers every
                    // query parameter, pageIndex and pageSize included.
                    @ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
                    @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),

                    @ApiImplicitParam(name = "name", value = "标签名称", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "code", value = "标签代码", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "keyword", value = "标签名称/标签代码", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "type", value = "标签类型[1账号标签 2岗位标签 3部门标签]", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "labelCategoryId", value = "标签分组id", dataType = "String", paramType = "query", defaultValue = ""),
                    @ApiImplicitParam(name = "sortFieldStr",
                            value = "排序字段，默认排序 sort:asc；<br> 单个字段 ：【 字段名:desc】<br>   多字段 ：【 字段名1:desc,字段名2:asc,字段名3:desc ...】以此类推 <br>  可以使用字段 ：【 t.name - t.description - t.sort 】 ",
                            dataType = "String", paramType = "query", defaultValue = ""),
            }
    )
    public PageModel<Map> pageList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
                                   @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
                                   @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {

        // The whole query map is passed through untouched, so the repository interprets name,
        // code, keyword, type, labelCategoryId and sortFieldStr; per the parameter docs, page
        // index 0 is the first page.
        PageModel<Map> pageModel = labelRepository.getLabelPage(querys, pageIndex, pageSize);
        return pageModel;
    }

    /**
     * 根据ID获取标签
     */
    @GetMapping(path = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取标签", notes = "根据ID获取标签")
    @ApiImplicitParams(
            {
                    @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"),
            })
    public Label get(@PathVariable(name = "id") String id) {
        // Whitespace-only ids are rejected before any lookup.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // No not-found check is made here, so the lookup result is returned directly as the
        // response body.
        Label label = labelRepository.findByKey(Label.class, id);

        return label;
    }

    /**
     * 新增标签
     */
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增标签", notes = "新增标签")
    @ApiImplicitParams(
            {
                    @ApiImplicitParam(name = "labelModel", value = "标签", dataType = "LabelModel", paramType = "body"),
            }
    )
    public SuccessResponseModel create(@RequestBody LabelModel labelModel) {

        // The entity is created before the checks so the log line after the if/else can read its
        // name; every failing branch throws, so that log runs only after a save.
        Label label = new Label();
        if(labelModel != null){
            // The mandatory checks run in order, so a request missing both name and category
            // reports the name first.
            if(StringUtils.isBlank(labelModel.getName())){
                throw new GoaValidateException("标签名称不能为空");
            }
            if(StringUtils.isBlank(labelModel.getLabelCategoryId())){
                throw new GoaValidateException("标签分组不能为空");
            }
            // 同一分组内标签名称唯一
            Label entity = labelRepository.findByName(labelModel.getLabelCategoryId(), labelModel.getName());
            // For example, a second label named "VIP" in category c1 is refused, while "VIP" in
            // category c2 reaches the code check.
            if(entity != null){
                throw new GoaValidateException("标签名称重复");
            }
            // 标签code校验，未填写时随机生成
            if(StringUtils.isNotBlank(labelModel.getCode())){
                // Code uniqueness is looked up by type and code together, unlike the name check,
                // which is keyed by category and name.
                List<Label> labelListByTypeAndCode = labelRepository.getLabelListByTypeAndCode(labelModel.getType(), labelModel.getCode());
                // A null result and an empty list both mean the code is free.
                if(labelListByTypeAndCode != null && labelListByTypeAndCode.size() > 0){
                    throw new GoaValidateException("标签代码重复");
                }
            } else{
                // The random six-character code is written back into the model so the property
                // copy below carries it into the entity.
                labelModel.setCode(RandomUtils.getRandomChar(6));
            }
            // Spring's copyProperties copies each model property that has a same-named writable
            // property on the entity, null values included.
            BeanUtils.copyProperties(labelModel,label);
            labelRepository.save(label);
        }else{
            // A null model is rejected before anything is saved.
            throw new GoaValidateException("参数属性不能为空");
        }

        // The logged name comes from the entity, which holds the values copied from the model.
        LogUtils.infoTag(LogUtils.ADD, "新增标签" + label.getName());

        SuccessResponseModel res = new SuccessResponseModel();
        // The success value is a message key rather than display text; each handler uses its own
        // key.
        res.setSuccess("info.Label.create.success");
        return res;
    }

    /**
     * 更新标签
     */
    @PutMapping(path = "/{id}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "更新标签", notes = "更新标签")
    @ApiImplicitParams(
            {
                    @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
                    @ApiImplicitParam(name = "labelModel", value = "标签", dataType = "LabelModel", paramType = "body"),
            }
    )
    public SuccessResponseModel update(@PathVariable(name = "id") String id, @RequestBody LabelModel labelModel) {
        // The same blank-id rule as the fetch applies here.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // A fresh entity is built from the path id and the body instead of loading the stored row
        // first.
        Label label = new Label();
        label.setId(id);
        if(labelModel != null){
            // Only the two mandatory-field checks from create run here; the name and code lookups
            // are not repeated.
            if(StringUtils.isBlank(labelModel.getName())){
                throw new GoaValidateException("标签名称不能为空");
            }
            if(StringUtils.isBlank(labelModel.getLabelCategoryId())){
                throw new GoaValidateException("标签分组不能为空");
            }
            // The copy runs after setId, so whatever the model exposes is layered onto an entity
            // that already carries the path id.
            BeanUtils.copyProperties(labelModel,label);
            // merge receives the entity together with a field-name array holding only
            // "description"; how that array is applied is decided inside LabelRepository.
            labelRepository.merge(new String[]{"description"}, label);
        }else{
            throw new GoaValidateException("参数属性不能为空");
        }

        // The log runs only after merge returns.
        LogUtils.infoTag(LogUtils.UPDATE, "修改标签" + label.getName());

        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.Label.update.success");
        return res;
    }

    /**
     * 拖动排序标签
     */
    @PutMapping(path = "/sort/{id}", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "拖动排序标签", notes = "拖动排序标签")
    @ApiImplicitParams(
            {
                    @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
                    @ApiImplicitParam(name = "prevSort", value = "上一位标签排序数，拖动置顶则为空", dataType = "string", paramType = "body"),
            }
    )
    public SuccessResponseModel sort(@PathVariable(name = "id") String id, @RequestBody(required = false) String prevSort) {
        // prevSort is an optional raw body string, empty or absent when the label is dragged to
        // the top per the parameter doc. It goes to the repository unchanged, before the id, and
        // no blank check is made on either value here.
        labelRepository.sort(prevSort,id);

        SuccessResponseModel res = new SuccessResponseModel();
        // This key differs from the update key, so clients can tell a reorder apart from an edit.
        res.setSuccess("info.Label-sort.update.success");
        return res;
    }

    /**
     * 根据ID置顶标签
     */
    @PutMapping(path = "/sortTop", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID置顶标签", notes = "根据ID置顶标签")
    @ApiImplicitParams(
            {
                    @ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "body"),
            }
    )
    public SuccessResponseModel sortTop(@RequestBody String id) {
        // The raw request body text is taken as the id, so the client sends the bare id instead of
        // a JSON object; a blank body is rejected.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // Only the label's id is passed, so the repository works out the new top position.
        labelRepository.sortTopping(id);

        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.Label-sortTop.update.success");
        return res;
    }

    /**
     * 根据ID逻辑删除标签
     */
    @DeleteMapping(path = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID逻辑删除标签", notes = "根据ID逻辑删除标签")
    @ApiImplicitParams(
            {
                    @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path"),
            })
    public SuccessResponseModel delete(@PathVariable(name = "id") String id) {
        // The same blank-id rule as fetch and update applies here.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // 删除标签前先清除其引用关系（账号标签关系表 、组标签关系表、 部门标签关系表）
        Label entity = labelRepository.findByKey(Label.class, id);
        // An unknown id stops the delete with a plain RuntimeException, not the validation
        // exception used for input errors.
        if(entity == null){
            throw new RuntimeException("标签不存在");
        }
        // The type is compared through String.valueOf, so it matches whether getType returns a
        // number or a string; for example, type 2 becomes "2" and picks the group branch. A null
        // type becomes "null", matches no branch, and so only the label row is deleted.
        if("1".equals(String.valueOf(entity.getType()))){
            // The link list is fetched only to test it for null, so an empty list still leads to
            // deleteByLabelId.
            List<Map> accountLabelListByLabelId = accountLabelRepository.getAccountLabelListByLabelId(id);
            if(accountLabelListByLabelId != null){
                accountLabelRepository.deleteByLabelId(id);
            }
        }else if("2".equals(String.valueOf(entity.getType()))){
            List<GroupLabel> groupLabelListByLabelId = groupLabelRepository.getGroupLabelListByLabelId(id);
            if(groupLabelListByLabelId != null){
                groupLabelRepository.deleteByLabelId(id);
            }
        }else if("3".equals(String.valueOf(entity.getType()))){
            List<OrganizationLabel> organizationLabelListByLabelId = organizationLabelRepository.getOrganizationLabelListByLabelId(id);
            if(organizationLabelListByLabelId != null){
                organizationLabelRepository.deleteByLabelId(id);
            }
        }
        // The label row is removed after its links, in every branch, including types that match
        // none of the three.
        labelRepository.deleteByKey(id);

        // Logs only the id, under the UPDATE tag.
        LogUtils.infoTag(LogUtils.UPDATE, "删除标签 ID为：" + id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.Label.delete.success");
        return res;
    }

    /**
     * 根据ID数组逻辑删除标签
     */
    @DeleteMapping(path = "/deleteByKeys", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID数组逻辑删除标签", notes = "根据ID数组逻辑删除标签")
    @ApiImplicitParams(
            {
                    @ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body"),
            })
    public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
        // A null or empty array is rejected; otherwise each id goes through the same link clearing
        // and row deletion as the single delete, in array order.
        if (ids != null && ids.length > 0) {
            for (String id: ids) {
                // 删除标签前先清除其引用关系（账号标签关系表 、组标签关系表、 部门标签关系表）
                Label entity = labelRepository.findByKey(Label.class, id);
                // The loop stops at the first unknown id, and ids earlier in the array have
                // already been handled by this loop at that point.
                if(entity == null){
                    throw new RuntimeException("标签不存在");
                }
                // The type is matched through String.valueOf here as well, so a null type skips
                // link clearing and still deletes the row.
                if("1".equals(String.valueOf(entity.getType()))){
                    List<Map> accountLabelListByLabelId = accountLabelRepository.getAccountLabelListByLabelId(id);
                    if(accountLabelListByLabelId != null){
                        accountLabelRepository.deleteByLabelId(id);
                    }
                }else if("2".equals(String.valueOf(entity.getType()))){
                    List<GroupLabel> groupLabelListByLabelId = groupLabelRepository.getGroupLabelListByLabelId(id);
                    if(groupLabelListByLabelId != null){
                        groupLabelRepository.deleteByLabelId(id);
                    }
                }else if("3".equals(String.valueOf(entity.getType()))){
                    List<OrganizationLabel> organizationLabelListByLabelId = organizationLabelRepository.getOrganizationLabelListByLabelId(id);
                    if(organizationLabelListByLabelId != null){
                        organizationLabelRepository.deleteByLabelId(id);
                    }
                }
                // Each label row is removed after its own links, before the next id is read.
                labelRepository.deleteByKey(id);
            }

        }else{
            throw new GoaValidateException("id不能为空");
        }

        SuccessResponseModel res = new SuccessResponseModel();
        // Unlike the single delete, the batch writes no log line and returns its own plural key.
        res.setSuccess("info.Labels.delete.success");
        return res;
    }

}
