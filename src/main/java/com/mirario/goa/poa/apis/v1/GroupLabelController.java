/*
 * REST endpoints under /v1/groupLabels that read the links between labels and groups.
 * loadAccountLabel checks that both the group and the label exist and are not deleted before
 * looking up the link and returning its id. listGroupLabels returns every label attached to a live
 * group. The two listGroupsByLabel handlers feed the same keyword, code, name and description
 * filters and page request into GroupRepository.getGroupPageByLabel; one reads them from query
 * binding (GET) and the other from a JSON body (POST). Both convert the returned row maps into
 * GroupModel and report the paging totals.
 */
package com.mirario.goa.poa.apis.v1;

import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.domain.GroupLabel;
import com.mirario.goa.group.repo.GroupLabelRepository;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.poa.model.GroupModel;
import com.mirario.goa.poa.model.LabelModel;
import com.mirario.goa.poa.vo.request.MapBeanRequest;
import com.mirario.goa.poa.vo.response.GroupLabelResponseData;
import com.mirario.goa.poa.vo.response.GroupPageResponseData;
import com.mirario.goa.poa.vo.response.LabelListResponseData;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "岗位标签", description="岗位标签", tags = {"GroupLabel"})
@RestController
@RequestMapping(path = "/v1/groupLabels")
public class GroupLabelController {

	@Autowired
	private LabelRepository labelRepository;

	@Autowired
	private AccountRepository accountRepository;

  @Autowired
  private GroupRepository groupRepository;

	@Autowired
	private GroupLabelRepository groupLabelRepository;

	@Autowired
	private AccountLabelRepository accountLabelRepository;

	@ApiOperation(value = "获取标签下指定岗位的关系", notes = "获取标签下指定岗位的关系", tags = {"GroupLabel"}, nickname = "loadGroupLabel", authorizations = {
          @Authorization(value = "oauth2", scopes = { @AuthorizationScope(scope = "user:v1:readGroupLabel", description = "读取岗位标签")})
  })
  @ApiImplicitParams({
    @ApiImplicitParam(name="labelId",value="标签ID", required=true, dataType="string", paramType="path"),
    @ApiImplicitParam(name="groupId",value="岗位ID", required=true, dataType="string", paramType="path"),
  })
  @GetMapping(path = "/{labelId}/groupId/{groupId}", produces = { MediaType.APPLICATION_JSON_VALUE})
  public DefaultApiResponse<GroupLabelResponseData> loadAccountLabel(@PathVariable(name="groupId")String groupId, @PathVariable(name="labelId")String labelId) {
    Group group = groupRepository.selectById(groupId);
    if (group == null) {
      throw new GoaBaseException("Group is not exist.");
    }
    // The group row is found by id even when it is flagged deleted, so this separate check is what
    // turns a soft-deleted group into an error.
    if (group.isDeleted()) {
      throw new GoaBaseException("Group is deleted.");
    }

    Label label = labelRepository.find(Label.class, labelId);
    if (label == null) {
      throw new GoaBaseException("Label is not exist.");
    }
    // Labels are also soft-deleted; a label that exists but is flagged deleted is refused before
    // the link is queried.
    if (label.isDeleted()) {
      throw new GoaBaseException("Label is deleted.");
    }

    // The repository takes the arguments in the order group id, then label id, which is the
    // reverse of the path variable order in the signature.
    GroupLabel groupLabel = groupLabelRepository.getGroupLabel(groupId, labelId);
    if (groupLabel == null) {
      throw new GoaBaseException("GroupLabel is not exist.");
    }

    // Only the id of the link record is returned, not the group or label details.
    GroupLabelResponseData data = GroupLabelResponseData.of(groupLabel.getId());
    return new DefaultApiResponse<GroupLabelResponseData>(data);
  }

  @ApiOperation(value = "获取标签下的岗位列表", notes = "获取标签下的岗位列表", tags = {"GroupLabel"}, nickname = "listGroupsByLabel", authorizations = {
          @Authorization(value = "oauth2", scopes = { @AuthorizationScope(scope = "user:v1:readGroup", description = "读取岗位")})
  })
  @ApiImplicitParams({
          @ApiImplicitParam(name = "labelId", value = "标签ID", required = true, dataType = "string", paramType = "path"),
          @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
          @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
          @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，代码、名称、描述等)", required = false, dataType = "string", paramType = "query"),
          @ApiImplicitParam(name = "mapBean[code]", value = "查询条件 - 代码(模糊)", required = false, dataType = "string", paramType = "query"),
          @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 名称(模糊)", required = false, dataType = "string", paramType = "query"),
          @ApiImplicitParam(name = "mapBean[description]", value = "查询条件 - 描述(模糊)", required = false, dataType = "string", paramType = "query"),
  })
  @GetMapping(path = "/{labelId}/groups", produces = { MediaType.APPLICATION_JSON_VALUE})
  public DefaultApiResponse<GroupPageResponseData> listGroupsByLabel(
          @PathVariable(name="labelId") String labelId,
          @ApiParam(hidden = true) PageApiRequest pageApiRequest) {

    // The filters are copied into a fresh map so that a request with no mapBean still gives the
    // lookups below a non-null map, in which every filter key is simply absent.
    Map<String, Object> querys = new HashMap<>();

    if (pageApiRequest.getMapBean() != null) {
      querys.putAll(pageApiRequest.getMapBean());
    }

    int pageIndex = pageApiRequest.getPageIndex(); //页码
    int pageSize = pageApiRequest.getPageSize(); //每页记录数
    // PageRequest.of treats the index as zero-based and rejects a negative index or a size below
    // one with IllegalArgumentException. For example, pageIndex 2 with pageSize 20 asks for
    // matches 41 to 60.
    PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);

    // Each filter is read by key from the bound mapBean; a key the client did not send is passed
    // to the repository as whatever MapBeanUtils returns for an absent key.
    String keyword = MapBeanUtils.getString(querys, "keyword");
    String code = MapBeanUtils.getString(querys, "code");
    String name = MapBeanUtils.getString(querys, "name");
    String description = MapBeanUtils.getString(querys, "description");

    //分页查询
    Page<Map> page = groupRepository.getGroupPageByLabel(labelId, keyword, code, name, description, pageRequest);

    // The label id is not checked for existence or deletion here. An unknown label reaches the
    // query and comes back as an empty page rather than an error.
    List<GroupModel> models = new ArrayList<>();

    // Each row arrives as an untyped Map and is turned into a GroupModel by
    // convertFromAccountPostMap, keeping the page's order.
    for (Iterator<Map> it = page.getContent().iterator(); it.hasNext(); ) {
      Map m = it.next();
      models.add(GroupModel.convertFromAccountPostMap(m));
    }

    // The response echoes the requested index and size, takes the totals from the Page, and counts
    // only this page's rows. For example, 45 matches with size 20 and index 2 give totalPages 3,
    // totalElements 45 and a count of 5.
    GroupPageResponseData data = new GroupPageResponseData(pageApiRequest.getPageIndex(), pageApiRequest.getPageSize(),
            page.getTotalPages(), page.getTotalElements(), models.size(), models);

    return new DefaultApiResponse<GroupPageResponseData>(data);
  }


  @ApiOperation(value = "获取岗位的标签", notes = "获取岗位的标签", tags = {"GroupLabel"}, nickname = "listGroupLabels", authorizations = {
          @Authorization(value = "oauth2", scopes = { @AuthorizationScope(scope = "user:v1:readLabel", description = "读取标签")})
  })
  @ApiImplicitParams({
          @ApiImplicitParam(name = "groupId", value = "岗位Id", required = true, dataType = "string", paramType = "path"),
  })
  @GetMapping(path = "/groupId/{groupId}/labels", produces = { MediaType.APPLICATION_JSON_VALUE})
  public DefaultApiResponse<LabelListResponseData> listGroupLabels(@PathVariable(name="groupId") String groupId) {
    // Same existence and soft-delete checks on the group as in loadAccountLabel, and they happen
    // before any labels are read.
    Group group = groupRepository.selectById(groupId);
    if(group == null){
      throw new GoaBaseException("Group is not exist.");
    }
    if(group.isDeleted()){
      throw new GoaBaseException("Group is deleted.");
    }
    List<GroupLabel> groupLabels = groupLabelRepository.getGroupLabelList(groupId);
    // Unlike the paged endpoints, having no results is an error here. A group with no labels
    // produces GoaBaseException instead of an empty list.
    if(groupLabels == null || groupLabels.size() == 0){
      throw new GoaBaseException("Group's label is not exist.");
    }
    List<LabelModel> models = new ArrayList<>();
    for(GroupLabel groupLabel : groupLabels){
      // Each link contributes the label entity it references, converted in the order the
      // repository returns the links.
      models.add(LabelModel.convertFromLabel(groupLabel.getLabel()));
    }
    LabelListResponseData data = LabelListResponseData.of(models);
    return new DefaultApiResponse<LabelListResponseData>(data);
  }

  // POST twin of listGroupsByLabel. Paging comes from query parameters and the filters come from
  // the JSON body, so the filter values do not have to appear in the URL.
  @ApiOperation(value = "获取标签下的岗位列表", notes = "获取标签下的岗位列表", tags = {"GroupLabel"}, nickname = "listGroupsByLabelUsePost", authorizations = {
      @Authorization(value = "oauth2", scopes = { @AuthorizationScope(scope = "user:v1:readGroup", description = "读取岗位")})
  })
  @ApiImplicitParams({
      @ApiImplicitParam(name = "labelId", value = "标签ID", required = true, dataType = "string", paramType = "path"),
      @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
      @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
  })
  @PostMapping(path = "/{labelId}/groups", produces = { MediaType.APPLICATION_JSON_VALUE})
  public DefaultApiResponse<GroupPageResponseData> listGroupsByLabelUsePost(
      @PathVariable(name="labelId") String labelId,
      @RequestParam(name="pageIndex", required = true, defaultValue = "0") int pageIndex,
      @RequestParam(name="pageSize", required = true, defaultValue = "20") int pageSize,
      @RequestBody MapBeanRequest mapBeanRequest) {

    Map<String, Object> querys = new HashMap<>();

    // @RequestBody is required by default, so a request without a body is rejected before this
    // line. Only the mapBean inside the body may be null.
    if (mapBeanRequest.getMapBean() != null) {
      querys.putAll(mapBeanRequest.getMapBean());
    }

    // pageIndex and pageSize default to 0 and 20 when omitted, and the same PageRequest.of range
    // rules apply as in the GET variant.
    PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);

    String keyword = MapBeanUtils.getString(querys, "keyword");
    String code = MapBeanUtils.getString(querys, "code");
    String name = MapBeanUtils.getString(querys, "name");
    String description = MapBeanUtils.getString(querys, "description");

    //分页查询
    Page<Map> page = groupRepository.getGroupPageByLabel(labelId, keyword, code, name, description, pageRequest);

    List<GroupModel> models = new ArrayList<>();

    for (Iterator<Map> it = page.getContent().iterator(); it.hasNext(); ) {
      Map m = it.next();
      models.add(GroupModel.convertFromAccountPostMap(m));
    }

    // The echoed index and size are the bound query parameters, which are already resolved to
    // their defaults when the client omitted them.
    GroupPageResponseData data = new GroupPageResponseData(pageIndex, pageSize,
        page.getTotalPages(), page.getTotalElements(), models.size(), models);

    return new DefaultApiResponse<GroupPageResponseData>(data);
  }

}
