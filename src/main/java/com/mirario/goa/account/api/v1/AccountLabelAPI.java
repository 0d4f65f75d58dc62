/*
 * A REST controller for the links between accounts and labels: paged and plain queries, lookup by
 * key, creating or updating a label with its accounts, linking in batches, deleting, and
 * spreadsheet export. Queries, single lookups and deletes go straight to the repository, while
 * every create and update goes through the service. Each handler checks its input first and throws
 * GoaValidateException when a required value is blank or missing, so nothing is persisted on bad
 * input. Write handlers answer with a SuccessResponseModel carrying a message key, and the export
 * handlers map requested column names to headers from AccountXls before streaming rows through
 * ExcelFormat.
 */
package com.mirario.goa.account.api.v1;

import com.mirario.goa.account.domain.AccountLabel;
import com.mirario.goa.account.dto.AccountLabelModel;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.dto.LabelAddModel;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.account.service.AccountLabelService;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.system.dto.LabelModel;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.format.Colour;

import org.apache.commons.lang3.StringUtils;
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
 * The handlers share only the two injected collaborators below and keep no state of their own
 * between requests.
 */
@LicenseControlSwitch(funcs = { "B-02-11", "B-02-16" })
@RestController
@RequestMapping(value = "/api/v1/base/account_label")
@Api(value = "账户标签关系操作", tags = "账户标签关系的操作接口")
public class AccountLabelAPI {

    // Serves every read, both exports and both delete endpoints.
    @Autowired
    private AccountLabelRepository accountLabelRepository;

    // Takes every write that creates or changes labels or account links, so any rules on those
    // writes live there rather than in this controller.
    @Autowired
    private AccountLabelService accountLabelService;


    // Binding all request parameters into one map with @RequestParam means the paging keys
    // pageIndex and pageSize also arrive in querys as strings. The repository therefore sees every
    // filter listed below plus those two keys.
    @GetMapping(path = "/pageList",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账户标签关系分页列表", notes = "根据查询条件获取账户标签关系分页列表")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query",defaultValue = "0"),
        @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query",defaultValue = "20"),
        @ApiImplicitParam(name = "accountId", value = "账号ID", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "labelId", value = "标签ID", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "labelName", value = "标签名称", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "accountName", value = "账号名称", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "keyword", value = "关键字(姓名、账号)", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "identityTypeIds", value = "身份类型IDs", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "organizationIds", value = "组织机构IDs", dataType = "String", paramType = "query",defaultValue = "")
    })
    public PageModel<Map> pageList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
        @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
        @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {
        // Paging is applied by the repository with a zero-based index; with the defaults, a
        // request with no parameters asks for index 0 and size 20.
        PageModel<Map> pageModel = accountLabelRepository.getAccountLabelPage(querys, pageIndex, pageSize);
        return pageModel;
    }

    // Same binding as pageList: name, sortFieldStr and the paging keys all reach the repository
    // inside querys, and the sort string is handed on unparsed.
    @GetMapping(path = "/pageListAccountCount",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账户标签关系分页列表", notes = "根据查询条件获取账户标签关系分页列表")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer",
            paramType = "query", defaultValue = "0"),
        @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer",
            paramType = "query", defaultValue = "20"),
        @ApiImplicitParam(name = "name", value = "标签名称", dataType = "String",
            paramType = "query", defaultValue = ""),
        @ApiImplicitParam(name = "sortFieldStr", value = "排序字段，默认排序 sort:asc；<br> 单个字段 "
            + "：【 字段名:desc】<br>   多字段 ：【 字段名1:desc,字段名2:asc,字段名3:desc "
            + "...】以此类推 <br>  可以使用字段 ：【 t.name - t.description - t.sort 】 ",
            dataType = "String", paramType = "query", defaultValue = ""),
    })
    public PageModel<Map> pageListAccountCount(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
                                  @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
                                  @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {
        // The counting query is chosen here; this handler only binds parameters and returns the
        // repository's page as is.
        PageModel<Map> pageModel = accountLabelRepository.getAccountCountLabelPage(querys, pageIndex, pageSize);
        return pageModel;
    }

    // No paging is applied, so the result holds every row matching the filters in querys.
    @GetMapping(path = "/list",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账户标签关系List列表", notes = "根据查询条件获取账户标签关系List列表")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "accountId", value = "账号ID", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "labelId", value = "标签ID", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "labelName", value = "标签名称", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "accountName", value = "账号名称", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query",defaultValue = "")
    })
    public List<Map> list(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
        List<Map> list = accountLabelRepository.getAccountLabelList(querys);
        return list;
    }

    // GET on a single path segment; literal paths such as /list or /pageList declared in this
    // class are more specific and take precedence over this pattern in Spring's matching.
    @GetMapping(path = "/{id}",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取账户标签关系", notes = "根据ID获取账户标签关系")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
    })
    public AccountLabel get(@PathVariable("id") String id) {
        // A path segment made only of whitespace would still bind here, so the blank check rejects
        // it before any lookup.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // The entity from find is returned unchanged; this method adds no handling of its own for
        // an id with no matching row.
        AccountLabel accountLabel = accountLabelRepository.find(AccountLabel.class, id);
        return accountLabel;
    }

    // labelId has no annotation, so Spring binds it from the query parameter of the same name, and
    // an absent parameter arrives as null.
    @GetMapping(path = "/getLabelInfo",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据标签ID获取信息", notes = "根据标签ID获取信息")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "labelId", value = "标签ID", dataType = "String", paramType = "query")
    })
    public Map<String, Object> getLabelInfo(String labelId) {
        // Both a missing and a whitespace-only labelId are turned away here, before the repository
        // is called.
        if (StringUtils.isBlank(labelId)) {
            throw new GoaValidateException("标签ID不能为空");
        }
        Map<String,Object> map = accountLabelRepository.getLabelInfo(labelId);
        return map;
    }

    // Creates a label and links it to the given accounts in one call; it differs from the other
    // create overload, which is mapped to the base path.
    @PostMapping(path = "/createLabel",
        consumes = MediaType.APPLICATION_JSON_VALUE,produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增标签", notes = "新增标签")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "labelAddModel", value = "标签属性", dataType = "LabelAddModel", paramType = "body")
    })
    public SuccessResponseModel create(@RequestBody LabelAddModel labelAddModel) {
        // The checks run in order, first the body, then labelModel, then its name, so the first
        // missing piece decides which validation message is thrown.
        if (labelAddModel != null) {
            LabelModel labelModel = labelAddModel.getLabelModel();
            // accountIds is not checked here and may be null or empty when handed to the service.
            String[] accountIds = labelAddModel.getAccountIds();
            if (labelModel==null) {
                throw new GoaValidateException("标签不能为空");
            }
            if (StringUtils.isBlank(labelModel.getName())) {
                throw  new GoaValidateException("标签名称不能为空");
            }
            // Logging happens only after the service returns, so a failed creation leaves no
            // "added" log entry.
            accountLabelService.createLabelAndLabelAccount(labelModel,accountIds);
            LogUtils.infoTag(LogUtils.ADD, "新增标签" + labelModel.getName());
            SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.Label.create.success");
            return res;
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    // Updates a label's fields and its account links together, based on the id carried inside the
    // body.
    @PutMapping(path = "/updateLabel",
        consumes = MediaType.APPLICATION_JSON_VALUE,produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "更新标签", notes = "更新标签")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "labelAddModel", value = "标签属性", dataType = "LabelAddModel", paramType = "body")
    })
    public SuccessResponseModel updateLabel(@RequestBody LabelAddModel labelAddModel) {
        // Validation order: body, labelModel, label name, then id; a body missing both name and id
        // reports the name first.
        if (labelAddModel != null) {
            String id = labelAddModel.getId();
            LabelModel labelModel = labelAddModel.getLabelModel();
            String[] accountIds = labelAddModel.getAccountIds();
            if (labelModel==null) {
                throw new GoaValidateException("标签不能为空");
            }
            if (StringUtils.isBlank(labelModel.getName())) {
                throw  new GoaValidateException("标签名称不能为空");
            }
            if (StringUtils.isBlank(id)) {
                throw  new GoaValidateException("标签Id不能为空");
            }
            // As in creation, accountIds is passed on unchecked, leaving any meaning of null or
            // empty to the service.
            accountLabelService.updateLabelAndLabelAccount(id,labelModel,accountIds);

            LogUtils.infoTag(LogUtils.UPDATE, "修改标签" + labelModel.getName());
            SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.Label.update.success");
            return res;
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }


    // The path segment is a label id and the body is a bare JSON array of account ids. PUT
    // /updateLabel and PUT /updateBatch resolve to their own literal mappings rather than to this
    // pattern.
    @PutMapping(path = "/{id}",
        consumes = MediaType.APPLICATION_JSON_VALUE,produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "更新账号标签关联信息", notes = "更新账号标签关联信息")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "id", value = "标签ID", dataType = "string", paramType = "path"),
        @ApiImplicitParam(name = "accountIds", value = "用户id数组", dataType = "String[]", paramType = "body")
    })
    public SuccessResponseModel update(@PathVariable("id") String id,
                                       @RequestBody String[] accountIds) {
        if (StringUtils.isBlank(id)) {
            throw  new GoaValidateException("标签Id不能为空");
        } else {
            // At least one account id is required; both a null body and [] fall through to the
            // validation exception in the else branch.
            if ((accountIds != null) && (accountIds.length > 0)) {
                // The single label id is wrapped in a one-element array so AccountLabelModel can
                // pair every account id with this one label, e.g. accounts ["a","b"] with label
                // "L" yields one model covering both pairs.
                String[] ids = {id};
                AccountLabelModel acountLabelModel = new AccountLabelModel(accountIds, ids);
                accountLabelService.updateBatch(acountLabelModel);
                SuccessResponseModel res = new SuccessResponseModel();
                res.setSuccess("info.AccountLabel.update.success");
                return res;
            } else {
                throw  new GoaValidateException("用户Id不能为空");
            }
        }
    }

    // Here the body's AccountLabelModel can name several labels at once, unlike the path-based
    // update above, which always supplies exactly one.
    @PutMapping(path = "updateBatch",
        consumes = MediaType.APPLICATION_JSON_VALUE,produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "批量更新账号标签关联信息", notes = "批量更新账号标签关联信息")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "accountLabelModel", value = "标签Model", dataType = "AccountLabelModel",
            paramType = "body")
    })
    public SuccessResponseModel updateBatch(@RequestBody AccountLabelModel accountLabelModel) {
        // Only a missing body is rejected here; empty account or label arrays inside the model
        // pass through to the service unchecked.
        if (accountLabelModel == null) {
            throw new GoaValidateException("参数不能为空");
        }
        accountLabelService.updateBatch(accountLabelModel);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.AccountLabels.update.success");
        return res;

    }

    // Mapped to POST on the base path itself, with no suffix; this overload takes an
    // AccountLabelModel, while createLabel takes a LabelAddModel.
    @PostMapping(
        consumes = MediaType.APPLICATION_JSON_VALUE,produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "新增账户标签关系", notes = "新增账户标签关系")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "accountLabelModel", value = "账户标签关系", dataType = "AccountLabelModel", paramType = "body")
    })
    public SuccessResponseModel create(@RequestBody AccountLabelModel accountLabelModel) {
        // The whole model is handed to the service's batch creation method; no individual field is
        // checked here.
        if (accountLabelModel != null) {
            accountLabelService.createBatchAccountLabel(accountLabelModel);
            SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.AccountLabel.create.success");
            return res;
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    @DeleteMapping(path = "/{id}",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID逻辑删除账户标签关系", notes = "根据ID逻辑删除账户标签关系")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
    })
    public SuccessResponseModel delete(@PathVariable("id") String id) {
        // Blank ids are rejected so that no delete is issued with an empty key.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // The single id is wrapped in a one-element array because deleteByKey takes an array of
        // keys.
        accountLabelRepository.deleteByKey(AccountLabel.class, new String[]{id});
        LogUtils.infoTag(LogUtils.UPDATE, "删除账户标签关系  ID为：" + id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.AccountLabel.delete.success");
        return res;
    }

    // The ids travel in the body of a DELETE request as a JSON array.
    @DeleteMapping(path = "/deleteByKeys",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID数组逻辑删除账户标签关系", notes = "根据ID数组逻辑删除账户标签关系")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body")
    })
    public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
        // A null body and an empty array are both rejected with the same validation message.
        if ((ids != null) && (ids.length > 0)) {
            accountLabelRepository.deleteByKeys(ids);
            SuccessResponseModel res = new SuccessResponseModel();
            res.setSuccess("info.AccountLabels.delete.success");
            return res;
        } else {
            throw new GoaValidateException("id不能为空");
        }
    }

    // Exports the rows matching the query filters as a spreadsheet; the requested columns and
    // their order come from titleNames.
    @GetMapping(path = "/exportList",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Deprecated
    @ApiOperation(value = "根据查询条件导出账户标签关系列表", notes = "根据查询条件导出账户标签关系列表")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "accountId", value = "账号ID", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "labelId", value = "标签ID", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "labelName", value = "标签名称", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "accountName", value = "账号名称", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "userName", value = "用户姓名", dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "titleNames", value = "需要导出的列名数组", example = "accountName,userName..."
            , dataType = "String", paramType = "query",required = true)
    })
    public void exportList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
                           HttpServletResponse response, HttpServletRequest request) {

        // titleNames is read from the same bound map, so it also remains in querys when that map
        // is later passed to the repository.
        String titleNames = (String) querys.get("titleNames");
        if (StringUtils.isBlank(titleNames)) {
            throw new GoaValidateException("未选择要导出的列");
        }
        // split does not trim, so "accountName, userName" sends " userName" with its leading space
        // to the header lookup. A non-blank value made only of commas, such as ",", gives an empty
        // array, and the else branch at the end handles that case.
        String[] titleName = titleNames.split(",");
        if (titleName != null && titleName.length > 0) {
            // The query runs before any column name is checked, so an unknown column is reported
            // only after the data has been fetched.
            List<Map> list = accountLabelRepository.getAccountLabelInfoList(querys);
            if (list.isEmpty()) {
                throw new GoaValidateException("未查询到数据");
            }
            // annoName[i] holds the header text for titleName[i], which keeps header and data
            // columns in the same order.
            String[] annoName = new String[titleName.length];
            // 根据字段名获取表头名称
            for (int i = 0; i < titleName.length; i++) {
                // A column name with no header on AccountXls gives a blank result and ends the
                // export with a system exception naming that column.
                String annoNameStr = ExcelFormat.getAnnoName(AccountXls.class, titleName[i]);
                if (StringUtils.isBlank(annoNameStr)) {
                    throw new GoaSystemException(titleName[i] + "字段不存在");
                }
                annoName[i] = annoNameStr;
            }

            ExcelFormat ef = new ExcelFormat(response, request, "人员标签信息列表");
            ef.addTitle(annoName, Colour.GREEN);
            // One array is reused for every row, and each row overwrites all of its slots before
            // addContent is called.
            Object[] content = new Object[titleName.length];
            for (Map<String, String> map : list) {
                for (int i = 0; i < titleName.length; i++) {
                    // A name missing from a row's map yields null for that cell.
                    content[i] = map.get(titleName[i]);
                }
                ef.addContent(content);
            }
            // export is called only after every row has been added.
            ef.export();
        } else {
            throw new GoaValidateException("未选择要导出的列");
        }
    }

    // Exports only the relations whose ids appear in idStr, using the same column handling as the
    // query-based export.
    @GetMapping(path = "/exportListByIds",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Deprecated
    @ApiOperation(value = "根据标签关系ID导出账户标签关系列表", notes = "根据标签关系ID导出账户标签关系列表")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "idStr", value = "标签关系ID", example = "1111,222,3333,4444"
            , dataType = "String", paramType = "query",defaultValue = ""),
        @ApiImplicitParam(name = "titleNames", value = "需要导出的列名数组", example = "accountName,userName..."
            , dataType = "String", paramType = "query",required = true)
    })
    public void exportList(String idStr, String titleNames,
                           HttpServletResponse response, HttpServletRequest request) {
        // idStr is checked before titleNames, so a request missing both reports the missing ids.
        if (StringUtils.isBlank(idStr)) {
            throw new GoaValidateException("标签关系id不能为空");
        }
        if (StringUtils.isBlank(titleNames)) {
            throw new GoaValidateException("未选择要导出的列");
        }
        // Same splitting as the other export: no trimming, and a value such as "," leads to the
        // else branch at the end.
        String[] titleName = titleNames.split(",");
        if (titleName != null && titleName.length > 0) {
            // Instead of forwarding request filters, a fresh map is built whose only key, "ids",
            // holds the raw comma-separated string, e.g. "1111,222"; splitting it is left to the
            // repository.
            Map<String, Object> querys = new HashMap<>();
            querys.put("ids", idStr);
            List<Map> list = accountLabelRepository.getAccountLabelInfoList(querys);
            if (list.isEmpty()) {
                throw new GoaValidateException("未查询到数据");
            }
            // Here ExcelFormat is created before the column names are checked, the reverse of the
            // order in the other export.
            ExcelFormat ef = new ExcelFormat(response, request, "人员标签信息列表");
            String[] annoName = new String[titleName.length];
            // 根据字段名获取表头名称
            for (int i = 0; i < titleName.length; i++) {
                String annoNameStr = ExcelFormat.getAnnoName(AccountXls.class, titleName[i]);
                if (StringUtils.isBlank(annoNameStr)) {
                    throw new GoaSystemException(titleName[i] + "字段不存在");
                }
                annoName[i] = annoNameStr;
            }
            ef.addTitle(annoName, Colour.GREEN);
            // As before, one array is refilled for each row and handed to addContent.
            Object[] content = new Object[titleName.length];
            for (Map<String, String> map : list) {
                for (int i = 0; i < titleName.length; i++) {
                    content[i] = map.get(titleName[i]);
                }
                ef.addContent(content);
            }
            ef.export();
        } else {
            throw new GoaValidateException("未选择要导出的列");
        }
    }

}
