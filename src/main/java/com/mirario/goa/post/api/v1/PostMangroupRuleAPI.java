/*
 * Exposes two REST endpoints, enabled under a license function switch, for reading and setting the
 * mangroup rules of a user group (post). The paged list endpoint passes every query parameter as a
 * filter map, together with the paging values, to GroupMangroupRuleService. The relate endpoint
 * first checks the request body and group id. If the body carries no explicit rule list, it builds
 * one from shorthand fields in a fixed priority: the includeAll flag, then the include id list,
 * then the exclude id list. It then hands the group id and rules to the same service and returns a
 * success message key.
 */
package com.mirario.goa.post.api.v1;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.post.application.service.PostService;
import com.mirario.goa.post.dto.GroupMangroupRulesModel;
import com.mirario.goa.post.dto.GroupMangroupRulesModel.MangroupRule;
import com.mirario.goa.post.service.GroupMangroupRuleService;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Title: PostMangroupRuleAPI</p>
 * <p>Description: 用户组（岗位）的可管理用户组 设置规则</p>
 */
@LicenseControlSwitch(funcs="B-02-15")
@RestController
@RequestMapping("/api/v1/base/post_mangroup_rule")
@Api(value = "用户组（岗位）的可管理用户组 设置规则操作", tags = {"用户组（岗位）的可管理用户组 设置规则操作"})
public class PostMangroupRuleAPI{

    // Shared by both endpoints; all persistence and querying of the rules happens behind this
    // service.
    @Autowired
    private GroupMangroupRuleService groupMangroupRuleService;

    @Autowired
    private PostService postService;

    /**
     * 根据查询条件获取用户组（岗位）的可管理用户组 设置规则的分页列表
     *
     * @param loadAll
     * @param pageIndex
     * @param pageSize
     * @param querys
     * 
     * @return PageModel<Map>
     */
    @GetMapping(path = "/pageList", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取用户组（岗位）的可管理用户组 设置规则的分页列表", notes = "根据查询条件获取用户组（岗位）的可管理用户组 设置规则的分页列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码 默认0，为第一页", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数，默认20", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "canManGroupId", value = "可管理用户组ID", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "groupName", value = "用户组名称", dataType = "String", paramType = "query", defaultValue = ""),
    		@ApiImplicitParam(name = "canManGroupName", value = "可管理用户组名称", dataType = "String", paramType = "query", defaultValue = "")
    })
    public PageModel<Map> pageListGroupMangroupRules(
            @RequestParam(name = "loadAll", defaultValue = "false", required = true) boolean loadAll,
            @RequestParam(name = "pageIndex", defaultValue = "0", required = true) int pageIndex,
            @RequestParam(name = "pageSize", defaultValue = "20", required = true) int pageSize,
            @ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
        // Because querys binds every request parameter, the map also holds loadAll, pageIndex and
        // pageSize alongside filters such as groupId or groupName. Any filtering and paging is
        // done by the service.
        PageModel<Map> pageModel = groupMangroupRuleService.getGroupMangroupRulePage(querys, loadAll, pageIndex, pageSize);
        return pageModel;
    }

    /**
     * 关联用户组（岗位）的可管理用户组设置规则
     * 
	 * @param groupMangroupRuleModel
	 * 
	 * @return SuccessResponseModel
     */
    @PostMapping(path = "/relateGroupMangroupRules", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "关联用户组（岗位）的可管理用户组设置规则", notes = "关联用户组（岗位）的可管理用户组设置规则")
    public SuccessResponseModel relateGroupMangroupRules(@RequestBody GroupMangroupRulesModel groupMangroupRuleModel) {
    	// Rejects a missing body before any of its fields are read.
    	if (groupMangroupRuleModel == null) {
    		throw new GoaValidateException("参数属性不能为空");
    	}
    	String groupId = groupMangroupRuleModel.getGroupId();
		// isBlank treats null, empty and whitespace-only ids alike, so "  " is rejected too.
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组Id不能为空");
		}
		List<MangroupRule> mangroupRules = groupMangroupRuleModel.getMangroupRules();
        // An explicit non-empty rule list takes precedence and is passed on unchanged. The
        // shorthand fields below are consulted only when the list is null or empty.
        if (mangroupRules == null || mangroupRules.size()==0) {
        	mangroupRules = new ArrayList<MangroupRule>();
        	Boolean includeAll = groupMangroupRuleModel.getIncludeAll();
        	// Boolean.TRUE.equals treats a null includeAll as false. When it is true, exactly one
        	// rule is produced with includeAll set and no canManGroupId, and both id lists are
        	// ignored.
        	if (Boolean.TRUE.equals(includeAll)) {
        		MangroupRule mangroupRuleAll = new GroupMangroupRulesModel.MangroupRule();
        		mangroupRuleAll.setIncludeAll(true);
        		mangroupRuleAll.setIncludeSelf(false);
        		mangroupRuleAll.setExcludeSelf(false);
        		mangroupRules.add(mangroupRuleAll);
        	} else {
        		// Each include id becomes its own rule with only includeSelf true. For example,
        		// ["a","b"] yields two rules, one for "a" and one for "b".
        		List<String> includeMangroupIds = groupMangroupRuleModel.getIncludeMangroupIds();
            	if (includeMangroupIds != null && includeMangroupIds.size() >0) {
            		for (String canManGroupId : includeMangroupIds) {
            			MangroupRule mangroupRule = new GroupMangroupRulesModel.MangroupRule();
            			mangroupRule.setCanManGroupId(canManGroupId);
            			mangroupRule.setIncludeSelf(true);
            			mangroupRule.setIncludeAll(false);
                		mangroupRule.setExcludeSelf(false);
                		mangroupRules.add(mangroupRule);
            		}
            	} else {
            		// Reached only when includeAll is not true and the include list is null or
            		// empty. If both lists are sent, the exclude list is therefore ignored. Each
            		// id becomes a rule with only excludeSelf true.
            		List<String> excludeMangroupIds = groupMangroupRuleModel.getExcludeMangroupIds();
                	if (excludeMangroupIds != null && excludeMangroupIds.size() >0) {
                		for (String canManGroupId : excludeMangroupIds) {
                			MangroupRule mangroupRule = new GroupMangroupRulesModel.MangroupRule();
                			mangroupRule.setCanManGroupId(canManGroupId);
                			mangroupRule.setExcludeSelf(true);
                			mangroupRule.setIncludeSelf(false);
                    		mangroupRule.setIncludeAll(false);
                    		mangroupRules.add(mangroupRule);
                		}
                	}
            	}
        	}
        }
        // When none of the inputs supply rules, an empty list rather than null reaches the
        // service.
        groupMangroupRuleService.relateGroupMangroupRules(groupId, mangroupRules);

        SuccessResponseModel res = new SuccessResponseModel();
        // The success value is a message key string rather than display text.
        res.setSuccess("info.GroupMangroupRule.create.success");

        return res;
    }
}
