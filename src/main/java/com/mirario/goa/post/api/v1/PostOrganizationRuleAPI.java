/*
 * Exposes HTTP endpoints for a group's organization rules. Each endpoint does light input checks
 * and hands the work to the injected GroupOrganizationRuleService, which is the only state the
 * controller uses. The two GET list endpoints share the same paging parameters and forward every
 * query parameter as a map for filtering. The POST endpoint links a list of organization rules to
 * one group, and the path-variable GET returns the organizations tied to a post id. The
 * LicenseControlSwitch annotation gates access to the whole controller.
 */
package com.mirario.goa.post.api.v1;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.post.dto.GroupOrganizationRulesModel;
import com.mirario.goa.post.service.GroupOrganizationRuleService;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = "B-02-15")
@RestController
@RequestMapping("/api/v1/base/post_organization_rule")
@Api(value = "用户组（岗位）的组织机构 设置规则操作", tags = {"用户组（岗位）的组织机构 设置规则操作"})
public class PostOrganizationRuleAPI {

    // The only collaborator; each endpoint delegates its work here after its own checks.
    @Autowired
    private GroupOrganizationRuleService groupOrganizationRuleService;

    @GetMapping(
            path = "/pageList",
            produces =  MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(
            value = "根据查询条件获取用户组（岗位）的组织机构 设置规则的分页列表",
            notes = "根据查询条件获取用户组（岗位）的组织机构 设置规则的分页列表")
    @ApiImplicitParams({
            // These Swagger entries only document parameters, and binding comes from the
            // @RequestParam arguments below. The four String filters are not method arguments, so
            // they reach the service only through the querys map.
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", dataType = "boolean", paramType = "query", required = true, defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码 默认0，为第一页", dataType = "int", paramType = "query", required = true, defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数，默认20", dataType = "int", paramType = "query", required = true, defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "String", paramType = "query", required = false, defaultValue = ""),
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", dataType = "String", paramType = "query", required = false, defaultValue = ""),
            @ApiImplicitParam(name = "groupName", value = "用户组名称", dataType = "String", paramType = "query", required = false, defaultValue = ""),
            @ApiImplicitParam(name = "organizationName", value = "组织机构名称", dataType = "String", paramType = "query", required = false, defaultValue = ""),
    })

    public PageModel<Map> pageListGroupOrganizationRules(@RequestParam(name = "loadAll", defaultValue = "false", required = true) boolean loadAll,
                                                         @RequestParam(name = "pageIndex", defaultValue = "0", required = true) int pageIndex,
                                                         @RequestParam(name = "pageSize", defaultValue = "20", required = true) int pageSize,
                                                         @ApiParam(hidden = true) @RequestParam Map<String, Object> querys){
        // Spring binds an unnamed Map<String,Object> @RequestParam to all request parameters, so
        // querys also holds the paging parameters that were sent, as strings, beside the filters.
        // For example, ?pageIndex=2&groupName=x gives the service pageIndex 2 and the map
        // {pageIndex=2, groupName=x}.
        PageModel<Map> pageModel = groupOrganizationRuleService.getGroupOrganizationRulePage(querys, loadAll, pageIndex, pageSize);
        return pageModel;
    }

    @GetMapping(
            path = "/groupOrganizationRuleAccountCounts",
            produces =  MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(
            value = "根据查询条件获取用户组（岗位）的组织机构 设置规则 对应账号数量 的分页列表",
            notes = "根据查询条件获取用户组（岗位）的组织机构 设置规则 对应账号数量 的分页列表")
    @ApiImplicitParams({
            // Same parameter set and binding as the page list; only the service method called
            // differs.
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", dataType = "boolean", paramType = "query", required = true, defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码 默认0，为第一页", dataType = "int", paramType = "query", required = true, defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数，默认20", dataType = "int", paramType = "query", required = true, defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "String", paramType = "query", required = false, defaultValue = ""),
            @ApiImplicitParam(name = "organizationId", value = "组织机构ID", dataType = "String", paramType = "query", required = false, defaultValue = ""),
            @ApiImplicitParam(name = "groupName", value = "用户组名称", dataType = "String", paramType = "query", required = false, defaultValue = ""),
            @ApiImplicitParam(name = "organizationName", value = "组织机构名称", dataType = "String", paramType = "query", required = false, defaultValue = ""),
    })
    public PageModel<Map> groupOrganizationRuleAccountCounts(@RequestParam(name = "loadAll", defaultValue = "false", required = true) boolean loadAll,
                                                             @RequestParam(name = "pageIndex", defaultValue = "0", required = true) int pageIndex,
                                                             @RequestParam(name = "pageSize", defaultValue = "20", required = true) int pageSize,
                                                             @ApiParam(hidden = true) @RequestParam Map<String, Object> querys){
        // Returned as is, with the same querys map that also holds any paging parameters that were
        // sent.
        return groupOrganizationRuleService.groupOrganizationRuleAccountCounts(querys, loadAll, pageIndex, pageSize);
    }


    @PostMapping(
            path = "/relateGroupOrganizationRules",
            consumes =  MediaType.APPLICATION_JSON_VALUE,
            produces =  MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(
            value = "关联用户组（岗位）的组织机构设置规则",
            notes = "关联用户组（岗位）的组织机构设置规则")
    public SuccessResponseModel relateGroupOrganizationRules(@RequestBody GroupOrganizationRulesModel groupOrganizationRuleModel) {
        // Rejects a missing model before any field is read, so the getters below cannot hit a null
        // model.
        if (groupOrganizationRuleModel == null) {
            throw new GoaValidateException("参数属性不能为空");
        }

        // Only groupId is required; the rule list is read unchecked, so a null or empty list goes
        // to the service as it stands.
        String groupId = groupOrganizationRuleModel.getGroupId();
        List<GroupOrganizationRulesModel.OrganizationRule> organizationRules = groupOrganizationRuleModel.getOrganizationRules();
        if (StringUtils.isBlank(groupId)) {
            throw new GoaValidateException("用户组Id不能为空");
        }

        // Runs only after validation, so a blank group id never reaches the service; a service
        // exception propagates and no success body is built.
        groupOrganizationRuleService.relateGroupOrganizationRules(groupId, organizationRules);
        SuccessResponseModel res = new SuccessResponseModel();
        // The success payload carries a message key, not display text.
        res.setSuccess("info.GroupOrganizationRule.create.success");
        return res;
    }

    @GetMapping(
            path = "/organizations/{postId}",
            produces =  MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(
            value = "获取该岗位下所有的组织机构",
            notes = "获取该岗位下所有的组织机构")
    @ApiImplicitParams({
        // Only postId is documented, and it is bound from the URL path segment.
        @ApiImplicitParam(name = "postId", value = "岗位ID", dataType = "String", paramType = "path"),

    })

    public Map<String, Map> getUserAccountList(@PathVariable(name = "postId") String postId) {
        // StringUtils.isBlank also rejects a whitespace-only id, such as an encoded space, not
        // just an empty one.
        if (StringUtils.isBlank(postId)) {
            throw new GoaValidateException("postId不能为空");
        }

        // The second service argument is fixed to "1", so clients cannot choose it; the returned
        // map goes back unchanged.
        return groupOrganizationRuleService.groupOrganizationRuleOrganizations(postId, "1");
    }
}
