/*
 * Serves one paged GET endpoint that lists identity types for data synchronization. Every query
 * parameter is gathered into a map, which gets a deleted filter of false and the parsed timestamp.
 * That map goes to TransOutIdentityTypeService.pageIdentityType with the page index and size. Each
 * returned row map is converted into an IdentityTypeDTO. The page totals, the DTO list and the
 * final filter map are then packed into ListIdentityTypeResponseData inside a DefaultApiResponse.
 */
package com.mirario.goa.thirdparty.poa.transout.apis.v1;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.thirdparty.poa.transout.application.service.TransOutIdentityTypeService;
import com.mirario.goa.thirdparty.poa.transout.dto.IdentityTypeDTO;
import com.mirario.goa.thirdparty.poa.transout.vo.response.ListIdentityTypeResponseData;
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
@Api(value="数据同步 - 身份", description="数据同步 - 身份", tags = {"TransOutIdentityType"})
@RestController
@RequestMapping(path = "/v1/transOut/identityType")
public class TransOutIdentityTypeController {
	private final static Logger log = LoggerFactory.getLogger(TransOutIdentityTypeController.class);
	
	@Autowired
	private TransOutIdentityTypeService transOutIdentityTypeService;
	
	@ApiOperation(tags={"TransOutIdentityType"}, value="获取身份列表", notes="获取身份列表", nickname="listIdentityType", authorizations=@Authorization(value="oauth2", scopes=@AuthorizationScope(scope="userTransout:v1:transOut", description="用户服务数据同步")) )
	@ApiImplicitParams({
		// These entries only document the API. Apart from the three parameters bound below,
		// filters such as parentIdentityTypeId, code or enable are not read by name here. They
		// reach the service only as raw string entries of the querys map.
		@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码（起始 0）", required = true, dataType = "int", paramType = "query", defaultValue="0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页条数(最大 2000）", required = true, dataType = "int", paramType = "query", defaultValue="20"),
		@ApiImplicitParam(name = "timestamp", value = "时间戳（返回该时间戳以后的数据；-1 时，表示全部范围）", required = true, dataType = "long", paramType = "query", defaultValue="-1"),
		@ApiImplicitParam(name = "parentIdentityTypeId", value = "父身份类型ID", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "parentIdentityTypeCode", value = "父身份类型代码", required = false, dataType = "string", paramType = "query"),
		@ApiImplicitParam(name = "id", value = "身份类型ID", dataType = "String", paramType="query", defaultValue=""),
		@ApiImplicitParam(name = "code", value = "身份类型代码", dataType = "String", paramType="query", defaultValue=""),
		@ApiImplicitParam(name = "name", value = "身份类型名称", dataType = "String", paramType="query", defaultValue=""),
		@ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", dataType = "String", paramType="query", defaultValue="")
	})
	@RequestMapping(method = { RequestMethod.GET }, path = "/identityTypes", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<ListIdentityTypeResponseData> listIdentityType(
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize,
			@RequestParam(name = "timestamp", defaultValue = "-1", required = true) long timestamp,
			@ApiParam(hidden = true) @RequestParam Map<String, Object> querys
			){
		// Rejects a page size outside 1 to 2000 inclusive with IllegalArgumentException before the
		// service is called, so pageSize=0 or 2001 fails at once. pageIndex has no check here.
		Validate.inclusiveBetween(1l, 2000l, pageSize, "pageSize must between 1, 2000");
		// Guards the puts below against a null map.
		if(querys == null){
			querys = new HashMap<>();
		}
		// The map still holds every query parameter as a string, including pageIndex and pageSize.
		// Putting deleted here overrides any deleted value a caller sent, so deleted rows cannot
		// be requested.
		querys.put("deleted", false);
		// Replaces the raw timestamp string with the parsed long. The parameter docs give -1, the
		// default, as meaning no time limit.
		querys.put("timestamp", timestamp);
		PageModel<Map> pageModel = transOutIdentityTypeService.pageIdentityType(pageIndex, pageSize, querys) ;
		List<Map> items = pageModel.getItems();
		List<IdentityTypeDTO> dtos = new ArrayList<>();
		// Conversion runs in list order, so dtos keeps the order the service returned.
		items.stream().forEach(map -> dtos.add(IdentityTypeDTO.convertFromMap(map)));
		// mapBean echoes the filter map as sent to the service, with the forced deleted and
		// timestamp entries. currentItemCount counts only the rows on this page, while recordCount
		// is the service's total.
		ListIdentityTypeResponseData data = ListIdentityTypeResponseData.builder()
				.pageIndex(pageIndex)
				.pageSize(pageSize)
				.mapBean(querys)
				.pageCount(pageModel.getTotalPages())
				.recordCount(pageModel.getTotalCount())
				.currentItemCount(pageModel.getItems().size())
				.items(dtos)
				.build();
		return new DefaultApiResponse<>(data);
	}
	
}
