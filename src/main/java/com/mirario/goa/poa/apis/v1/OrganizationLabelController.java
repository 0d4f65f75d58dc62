/*
 * REST endpoints under /v1/organizationLabels that read the links between organizations and
 * labels. The single-link and organization-label reads first throw GoaBaseException for a missing
 * or deleted organization (and, for the single link, a missing or deleted label), then read the
 * link rows through OrganizationLabelRepository. Two paging endpoints, GET with query parameters
 * and POST with a JSON body, share one path: they copy the optional filter map into a fresh map,
 * ask OrganizationRepository for a page of raw row maps for the label, convert each row to
 * OrganizationModel and wrap the list with the page's totals. The controller keeps no state of its
 * own beyond the injected repositories.
 */
package com.mirario.goa.poa.apis.v1;

import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.domain.OrganizationLabel;
import com.mirario.goa.organization.repo.OrganizationLabelRepository;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.poa.model.LabelModel;
import com.mirario.goa.poa.model.OrganizationModel;
import com.mirario.goa.poa.vo.request.MapBeanRequest;
import com.mirario.goa.poa.vo.response.LabelListResponseData;
import com.mirario.goa.poa.vo.response.OrganizationLabelResponseData;
import com.mirario.goa.poa.vo.response.OrganizationPageResponseData;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.LabelRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Swagger groups the operations below under the OrganizationLabel tag, while each operation
 * declares its own OAuth2 scope.
 */
@Api(
        value = "部门标签",
        description = "部门标签",
        tags = {"OrganizationLabel"}
)
@RestController
@RequestMapping(path = "/v1/organizationLabels")
public class OrganizationLabelController {

    // Used only by loadOrganizationLabel to check that the label exists and is not deleted.
    @Autowired
    private LabelRepository labelRepository;

    @Autowired
    private AccountRepository accountRepository;

    // Serves both the organization existence checks and the label-filtered organization paging
    // query.
    @Autowired
    private OrganizationRepository organizationRepository;

    @Autowired
    private OrganizationLabelRepository organizationLabelRepository;

    @Autowired
    private AccountLabelRepository accountLabelRepository;

    // Returns the id of the link between one organization and one label, or throws. The checks run
    // in a fixed order: organization missing, organization deleted, label missing, label deleted,
    // link missing. For example, an existing organization with a deleted label fails with "Label
    // is deleted." before the link table is queried.
    @ApiOperation(
            tags = {"OrganizationLabel"},
            value = "获取标签下指定部门的关系",
            notes = "获取标签下指定部门的关系",
            nickname = "loadOrganizationLabel",
            authorizations = {
                    @Authorization(value = "oauth2",
                            scopes = {
                                    @AuthorizationScope(scope = "user:v1:readOrganizationLabel", description = "读取部门标签")
                            }
                    )
            }
    )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "labelId", value = "标签ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "organizationId", value = "部门ID", required = true, dataType = "string", paramType = "path"),
    })
    @GetMapping(path = "/{labelId}/organizationId/{organizationId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationLabelResponseData> loadOrganizationLabel(
            @PathVariable(name = "organizationId") String organizationId,
            @PathVariable(name = "labelId") String labelId
    ) {
        // A null result means no row with this id; the deleted flag is checked separately, so a
        // soft-deleted organization is found here and rejected on the next branch.
        Organization organization = organizationRepository.find(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        } else if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }
        Label label = labelRepository.find(Label.class, labelId);
        if (label == null) {
            throw new GoaBaseException("Label is not exist.");
        }
        if (label.isDeleted()) {
            throw new GoaBaseException("Label is deleted.");
        }
        // Arguments go organization first, then label, the reverse of the URL path; @PathVariable
        // binds by name, so the method's parameter order does not matter.
        OrganizationLabel organizationLabel = organizationLabelRepository.getOrganizationLabel(organizationId, labelId);
        if (organizationLabel == null) {
            throw new GoaBaseException("OrganizationLabel is not exist.");
        }
        // Only the link id is returned, not the label or organization data.
        OrganizationLabelResponseData data = OrganizationLabelResponseData.of(organizationLabel.getId());
        return new DefaultApiResponse<>(data);
    }

    // Pages the organizations attached to a label, with optional fuzzy filters passed as
    // mapBean[...] query parameters. Unlike loadOrganizationLabel, the label id goes straight to
    // the repository without an existence or deleted check.
    @ApiOperation(
            tags = {"OrganizationLabel"},
            value = "获取标签下的部门列表",
            notes = "获取标签下的部门列表",
            nickname = "listOrganizationsByLabel",
            authorizations = {
                    @Authorization(value = "oauth2",
                            scopes = {
                                    @AuthorizationScope(scope = "user:v1:readOrganization", description = "读取部门")
                            }
                    )
            }
    )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "labelId", value = "标签ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，代码、名称、描述等)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[code]", value = "查询条件 - 代码(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 名称(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[description]", value = "查询条件 - 描述(模糊)", required = false, dataType = "string", paramType = "query"),
    })
    @GetMapping(path = "/{labelId}/organizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationPageResponseData> listOrganizationsByLabel(
            @PathVariable(name = "labelId") String labelId,
            @ApiParam(hidden=true) PageApiRequest pageApiRequest) {
        // A fresh map means the repository always receives a non-null map; when mapBean is null
        // the query runs with no filters.
        Map<String, Object> querys = new HashMap<>();
        if (pageApiRequest.getMapBean() != null) {
            querys.putAll(pageApiRequest.getMapBean());
        }
        int pageIndex = pageApiRequest.getPageIndex();
        int pageSize = pageApiRequest.getPageSize();
        // Items come back as raw row maps rather than entities, so each one is converted below.
        PageModel<Map> page = organizationRepository.getOrganizationPageByLabel(labelId, querys, pageIndex, pageSize);
        List<OrganizationModel> models = new ArrayList<>();
        for (Map m : page.getItems()) {
            models.add(OrganizationModel.convertFromMap(m));
        }
        // Page index and size are read from the returned page rather than the request, and the
        // item count is the size of this page, so a last page can report fewer items than pageSize
        // while totalCount still covers every match.
        OrganizationPageResponseData data = OrganizationPageResponseData.of(page.getPageIndex(), page.getPageSize())
                .build(models, models.size(), page.getTotalPages(), page.getTotalCount());
        return new DefaultApiResponse<>(data);
    }

    // Lists every label linked to an organization, after rejecting a missing or deleted
    // organization.
    @ApiOperation(
            tags = {"OrganizationLabel"},
            value = "获取部门的标签",
            notes = "获取部门的标签",
            nickname = "listOrganizationLabels",
            authorizations = {
                    @Authorization(value = "oauth2",
                            scopes = {
                                    @AuthorizationScope(scope = "user:v1:readLabel", description = "读取标签")
                            }
                    )
            }
    )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "organizationId", value = "部门Id", required = true, dataType = "string", paramType = "path"),
    })
    @GetMapping(path = "/organizationId/{organizationId}/labels", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<LabelListResponseData> listOrganizationLabels(
            @PathVariable(name = "organizationId") String organizationId
    ) {
        Organization organization = organizationRepository.find(Organization.class, organizationId);
        if (organization == null) {
            throw new GoaBaseException("Organization is not exist.");
        } else if (organization.isDeleted()) {
            throw new GoaBaseException("Organization is deleted.");
        }

        List<OrganizationLabel> organizationLabels = organizationLabelRepository.getOrganizationLabelList(organizationId);
        // An organization with no labels is treated as an error rather than an empty list, so
        // callers get an exception for that case.
        if (organizationLabels == null || organizationLabels.size() == 0) {
            throw new GoaBaseException("Organization's label is not exist.");
        }
        List<LabelModel> models = new ArrayList<>();
        for (OrganizationLabel organizationLabel : organizationLabels) {
            // Each link's label is converted as it is found on the link, in the order the
            // repository returned the links.
            models.add(LabelModel.convertFromLabel(organizationLabel.getLabel()));
        }

        LabelListResponseData data = LabelListResponseData.of(models);
        return new DefaultApiResponse<>(data);
    }

    // POST form of listOrganizationsByLabel: paging stays in the query string, and the filters
    // move into a JSON body. From the filter copy onward it follows the same steps as the GET
    // version.
    @ApiOperation(
            tags = {"OrganizationLabel"},
            value = "获取标签下的部门列表",
            notes = "获取标签下的部门列表",
            nickname = "listOrganizationsByLabelUsePost",
            authorizations = {
                    @Authorization(value = "oauth2",
                            scopes = {
                                    @AuthorizationScope(scope = "user:v1:readOrganization", description = "读取部门")
                            }
                    )
            }
    )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "labelId", value = "标签ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
    })
    @PostMapping(path = "/{labelId}/organizations", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<OrganizationPageResponseData> listOrganizationsByLabelUsePost(
            @PathVariable(name = "labelId") String labelId,
            @RequestParam(name = "pageIndex", required = true, defaultValue = "0") int pageIndex,
            @RequestParam(name = "pageSize", required = true, defaultValue = "20") int pageSize,
            @RequestBody MapBeanRequest mapBeanRequest) {
        Map<String, Object> querys = new HashMap<>();
        if (mapBeanRequest.getMapBean() != null) {
            querys.putAll(mapBeanRequest.getMapBean());
        }
        // Same repository call as the GET endpoint, so both forms return identical pages for the
        // same label, filters and paging.
        PageModel<Map> page = organizationRepository.getOrganizationPageByLabel(labelId, querys, pageIndex, pageSize);
        List<OrganizationModel> models = new ArrayList<>();
        for (Map m : page.getItems()) {
            models.add(OrganizationModel.convertFromMap(m));
        }
        OrganizationPageResponseData data = OrganizationPageResponseData.of(page.getPageIndex(), page.getPageSize())
                .build(models, models.size(), page.getTotalPages(), page.getTotalCount());
        return new DefaultApiResponse<>(data);
    }

}
