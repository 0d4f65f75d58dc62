/*
 * Serves one paged GET endpoint that lists organizations for data synchronization. Every query
 * parameter lands in a map, which gets a deleted filter and the parsed timestamp. That map goes to
 * TransOutOrganizationService.pageOrganization with the page index and size. The returned row maps
 * are converted one by one into OrganizationDTO objects. They are returned with the page counts
 * and the final filter map in ListOrganizationResponseData wrapped in DefaultApiResponse.
 */
package com.mirario.goa.thirdparty.poa.transout.apis.v1;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.thirdparty.poa.transout.application.service.TransOutOrganizationService;
import com.mirario.goa.thirdparty.poa.transout.dto.OrganizationDTO;
import com.mirario.goa.thirdparty.poa.transout.vo.response.ListOrganizationResponseData;
import com.mirario.institute.license.LicenseControlSwitch;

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

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs="B-04-02")
@Api(value="数据同步 - 组织机构", description="数据同步 - 组织机构", tags = {"TransOutOrganization"})
@RestController
@RequestMapping(path = "/v1/transOut/organization")
public class TransOutOrganizationController {
	private final static Logger log = LoggerFactory.getLogger(TransOutOrganizationController.class);
	
	@Autowired
	private TransOutOrganizationService transOutOrganizationService;

	@ApiOperation(tags={"TransOutOrganization"}, value="获取组织机构列表", notes="获取组织机构列表", nickname="listOrganization", authorizations=@Authorization(value="oauth2", scopes=@AuthorizationScope(scope="userTransout:v1:transOut", description="用户服务数据同步")) )
	@ApiImplicitParams({
		// These entries only document the API. Only pageIndex, pageSize and timestamp are bound as
		// method parameters. Filters such as isRootOrganization, rootOrganizationId,
		// parentOrganizationId or Code, organizationTypeId or Code, and the comma-joined labelIds
		// and labelCodes reach the service only as raw strings in querys. This method does not
		// split or check them.
		@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码（起始 0）", required = true, dataType = "int", paramType = "query", defaultValue="0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页条数(最大 2000）", required = true, dataType = "int", paramType = "query", defaultValue="20"),
		@ApiImplicitParam(name = "timestamp", value = "时间戳（返回该时间戳以后的数据；-1 时，表示全部范围）", required = true, dataType = "long", paramType = "query", defaultValue="-1"),
		@ApiImplicitParam(name = "id", value = "ID", dataType = "String", paramType = "query"),
		@ApiImplicitParam(name = "code", value = "代码", dataType = "String", paramType = "query"),
		@ApiImplicitParam(name = "name", value = "名称", dataType = "String", paramType = "query"),
		@ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String", paramType = "query"),
		@ApiImplicitParam(name = "isRootOrganization", value = "是否根组织机构  1:是  0：否", dataType = "String", paramType = "query", defaultValue=""),
		@ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构Id（0:行政组织机构）", dataType = "String", paramType = "query", defaultValue=""),
		@ApiImplicitParam(name = "parentOrganizationId", value = "父组织机构Id,查询下一级组织机构", dataType = "String", paramType = "query", defaultValue=""),
		@ApiImplicitParam(name = "parentOrganizationCode", value = "父组织机构代码,查询下一级组织机构", dataType = "String", paramType = "query", defaultValue=""),
		@ApiImplicitParam(name = "organizationTypeId", value = "组织机构类型ID", dataType = "String", paramType = "query", defaultValue=""),
		@ApiImplicitParam(name = "organizationTypeCode", value = "组织机构类型代码", dataType = "String", paramType = "query", defaultValue=""),
		@ApiImplicitParam(name = "labelIds", value = "查询条件 - 标签Ids(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue=""),
		@ApiImplicitParam(name = "labelCodes", value = "查询条件 - 标签Codes(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue="")
	})
	@RequestMapping(method = { RequestMethod.GET }, path = "/organizations", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<ListOrganizationResponseData> listOrganization(
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize,
			@RequestParam(name = "timestamp", defaultValue = "-1", required = true) long timestamp,
			@ApiParam(hidden = true) @RequestParam Map<String, Object> querys
			) {

		// Throws IllegalArgumentException unless pageSize is within 1 to 2000 inclusive. For
		// example, pageSize=2500 is refused before any lookup, while pageIndex is passed on
		// unchecked.
		Validate.inclusiveBetween(1l, 2000l, pageSize, "pageSize must between 1, 2000");
		// Guards the puts below against a null map.
		if(querys == null){
			querys = new HashMap<>();
		}
		// Forces the deleted filter, overriding any deleted value in the query. Here it is stored
		// as the string "0", while the identity type controller stores the boolean false. The
		// service receives whichever type is put here.
		querys.put("deleted", "0");
		// Overwrites the timestamp string from the query with the parsed long. The parameter docs
		// say -1, also the default, selects all records regardless of time.
		querys.put("timestamp", timestamp);
		PageModel<Map> pageModel = transOutOrganizationService.pageOrganization(pageIndex, pageSize, querys);
		List<Map> items = pageModel.getItems();
		List<OrganizationDTO> dtos = new ArrayList<>();
		// Each row map becomes one DTO in the same order. An empty page yields an empty list.
		items.stream().forEach(map -> dtos.add(OrganizationDTO.convertFromMap(map)));
		// recordCount and pageCount come from the service's totals, while currentItemCount is only
		// this page's row count. mapBean returns the filter map exactly as the service saw it,
		// including the injected deleted and timestamp entries.
		ListOrganizationResponseData data = ListOrganizationResponseData.builder()
				.pageIndex(pageIndex)
				.pageSize(pageSize)
				.mapBean(querys)
				.pageCount(pageModel.getTotalPages())
				.recordCount(pageModel.getTotalCount())
				.currentItemCount(pageModel.getItems().size())
				.items(dtos)
				.build();
		// Wraps the response data in the common API response type that Spring serializes to JSON.
		return new DefaultApiResponse<>(data);
	}
}
