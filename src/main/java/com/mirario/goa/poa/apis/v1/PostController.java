/*
 * Two POST endpoints under /v1/posts that take a JSON array of organization ids and return either
 * the posts set up in those organizations or the accounts assigned to them. Both build a query map
 * with groupState fixed to 1 and pass it to a repository together with the ids. The post list is
 * read as setting entities and reduced to one model per group and organization pair; the account
 * list is read as raw row maps, can be narrowed by an optional groupId, and is converted row by
 * row with no de-duplication. The class is gated by LicenseControlSwitch with function code
 * B-04-01.
 */
package com.mirario.goa.poa.apis.v1;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.biz.model.GroupOrganizationAccountModel;
import com.mirario.goa.biz.model.GroupOrganizationModel;
import com.mirario.goa.poa.vo.response.GroupOrganizationAccountListResponseData;
import com.mirario.goa.poa.vo.response.GroupOrganizationListResponseData;
import com.mirario.goa.post.domain.GroupOrganizationSetting;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.post.repo.GroupOrganizationSettingRepository;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = "B-04-01")
@Api(
        value = "用户组（岗位）",
        description = "用户组（岗位）",
        tags = {"Post"}
)
@RestController
@RequestMapping(path = "/v1/posts")
public class PostController {

    @Autowired
    private GroupOrganizationSettingRepository groupOrganizationSettingRepository;

    @Autowired
    private GroupOrganizationAccountRepository groupOrganizationAccountRepository;

    @ApiOperation(
            tags = {"Post"},
            value = "根据组织机构Ids获取组织机构下的所有岗位",
            notes = "根据组织机构Ids获取组织机构下的所有岗位",
            nickname = "loadPostsByOrganizations",
            authorizations = {
                    @Authorization(value = "oauth2",
                            scopes = {
                                    @AuthorizationScope(scope = "user:v1:readPost", description = "读取岗位")
                            }
                    )
            }
    )
    @PostMapping(path = "/organizations/posts", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationListResponseData> loadPostsByOrganizations(
            @RequestBody List<String> organizationIds
    ) {
        // Both endpoints pass groupState 1 as a fixed filter; it is never taken from the request.
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        List<GroupOrganizationSetting> groupOrganizationSettingList = groupOrganizationSettingRepository.getGroupOrganizationSettingByOrganizations(organizationIds, querys);

        // keep only the first setting per group and organization pair
        Map<String, GroupOrganizationModel> modelMap = new HashMap<>();
        for (GroupOrganizationSetting groupOrganizationSetting: groupOrganizationSettingList) {
            // The key joins the two ids with a double underscore, for example group "g1" and
            // organization "o1" give "g1__o1", so a repeated pair later in the list is skipped and
            // the first one in repository order wins.
            String key = String.format("%s__%s", groupOrganizationSetting.getGroup().getId(), groupOrganizationSetting.getOrganization().getId());
            if (modelMap.containsKey(key)) {
                continue;
            }
            GroupOrganizationModel model = GroupOrganizationModel.convertFromEntity(groupOrganizationSetting);
            modelMap.put(key, model);
        }
        // Values come from a HashMap, so the response order does not follow the repository's
        // order.
        List<GroupOrganizationModel> models = new ArrayList<>(modelMap.values());
        GroupOrganizationListResponseData data = GroupOrganizationListResponseData.of(models);
        return new DefaultApiResponse<>(data);
    }

    // Returns the accounts holding posts in the given organizations, one model per repository row.
    @ApiOperation(
            tags = {"PostAdmin"},
            value = "根据组织机构Ids获取组织机构下的岗位人员",
            notes = "根据组织机构Ids获取组织机构下的岗位人员",
            nickname = "listPostAccountsByOrganizations",
            authorizations = {
                    @Authorization(value = "oauth2",
                            scopes = {
                                    @AuthorizationScope(scope = "user:v1:readPost", description = "读取岗位")
                            }
                    )
            }
    )
    @PostMapping(path = "/organizations/postAccounts", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<GroupOrganizationAccountListResponseData> listPostAccountsByOrganizations(
            @RequestBody List<String> organizationIds,
            @RequestParam(name = "groupId", required = false) String groupId
    ) {
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupState", 1);
        // With no groupId the key is left out of the map entirely, so rows from all groups pass
        // through; with it, only that group's rows are requested.
        if (groupId != null) {
            querys.put("groupId", groupId);
        }
        // Rows are raw maps, and repeated rows are passed on as they are, unlike the pair
        // de-duplication in loadPostsByOrganizations.
        List<Map> list = groupOrganizationAccountRepository.getGroupOrganizationAccountByOrganizations(organizationIds, querys);
        List<GroupOrganizationAccountModel> models = new ArrayList<>();
        for (Map m : list) {
            GroupOrganizationAccountModel model = GroupOrganizationAccountModel.convertFromMap(m);
            models.add(model);
        }
        GroupOrganizationAccountListResponseData data = GroupOrganizationAccountListResponseData.of(models);
        return new DefaultApiResponse<>(data);
    }

}
