/*
 * Serves a GET endpoint that returns one page of account records for data synchronization, each
 * record enriched with extension-table attributes. The request's query parameters, with the parsed
 * timestamp added, go to TransOutAccountService.pageAccount. Each returned row map becomes an
 * AccountDTO, and the ids of all rows are gathered. A single ExtTableService.selectByKeys call
 * then fetches the extension rows for every id, and each result is attached to its DTO by matching
 * id. The page figures, the query map and the DTOs are then built into ListAccountResponseData.
 */
package com.mirario.goa.thirdparty.poa.transout.apis.v1;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.system.service.ExtTableService;
import com.mirario.goa.thirdparty.poa.transout.application.service.TransOutAccountService;
import com.mirario.goa.thirdparty.poa.transout.dto.AccountDTO;
import com.mirario.goa.thirdparty.poa.transout.vo.response.ListAccountResponseData;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = { "B-04-02" })
@Api(value = "数据同步 - 帐号", description = "数据同步 - 帐号", tags = { "TransOutAccount" })
@RestController
@RequestMapping(path = "/v1/transOut/account")
public class TransOutAccountController {

	static final private Logger log = LoggerFactory.getLogger(TransOutAccountController.class);
	// Master table name passed to selectByKeys; the extension rows are matched by account id
	// against this table, so it must be the table whose keys are the AccountDTO ids.
	static final private String EXT_TABLE_MASTER_TABLE = "TB_B_ACCOUNT";

	@Autowired
	private ExtTableService extTableService;
	@Autowired
	private TransOutAccountService transOutAccountService;

	/**
	 * 获取帐号列表数据
	 */
	@ApiOperation(tags = { "TransOutAccount" }, value = "获取帐号列表", notes = "获取帐号列表", nickname = "listAccount", authorizations = { @Authorization(value = "oauth2", scopes = {
			@AuthorizationScope(scope = "userTransout:v1:transOut", description = "用户服务数据同步") }) })
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码（起始 0）", required = true, dataType = "int", paramType = "query", defaultValue = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页条数(最大 2000）", required = true, dataType = "int", paramType = "query", defaultValue = "20"),
			@ApiImplicitParam(name = "timestamp", value = "时间戳（返回该时间戳以后的数据；-1 时，表示全部范围）", required = true, dataType = "long", paramType = "query", defaultValue = "-1"),
			@ApiImplicitParam(name = "organizationIdAllSub", value = "所属组织机构Id（包含所有子节点）", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "id", value = "帐号ID", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "accountName", value = "帐号名", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "identityTypeCode", value = "身份类型代码", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "organizationCode", value = "所属组织机构代码", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "state", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "uid", value = "人员唯一Id", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "name", value = "人员姓名", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "certificateTypeCode", value = "证件类型代码", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "certificateNumber", value = "证件号码", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "genderId", value = "性别Id", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "genderCode", value = "性别代码", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "nationId", value = "民族Id", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "nationCode", value = "民族代码", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "countryId", value = "国家Id", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "countryCode", value = "国家代码", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "addressId", value = "地区Id", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "addressCode", value = "地区代码", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "phoneNumber", value = "手机号码", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "email", value = "邮箱", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "multiOrgRelation", value = "查询条件 - 多部门关系（1，仅行政部门； 2，多部门（含行政关联部门））", required = false, dataType = "string", defaultValue = "1", paramType = "query"),
			@ApiImplicitParam(name = "labelIds", value = "查询条件 - 标签Ids(多个用逗号隔开)", required = false, dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "labelCodes", value = "查询条件 - 标签Codes(多个用逗号隔开)", required = false, dataType = "String", paramType = "query", defaultValue = ""),
	})
	@RequestMapping(path = "/accounts", method = RequestMethod.GET, produces = { "application/json" })
	public DefaultApiResponse<ListAccountResponseData> listAccount(
			@RequestParam(name = "pageIndex", required = true, defaultValue = "0") Integer pageIndex, @RequestParam(name = "pageSize", required = true, defaultValue = "20") Integer pageSize,
			@RequestParam(name = "timestamp", required = true, defaultValue = "-1") long timestamp, @ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {

		{
			// 检测 pageSize
			Validate.inclusiveBetween(1, 2000, pageSize, "pageSize must between 1, 2000");
		}

		// A Map bound with @RequestParam receives every query parameter, pageIndex, pageSize and
		// timestamp included, as raw values. This guard gives the put below a map to write into if
		// none was bound.
		if (querys == null) {
			querys = new HashMap<String, Object>();
		}
		// Replaces the raw timestamp string with the parsed long, which defaults to -1 (the whole
		// range, per the parameter doc), so the service and the response builder see a number.
		querys.put("timestamp", timestamp);

		// The same map that is filtered here is later handed to mapBean when the response is
		// built, so changes made to querys before this call reach both places.
		PageModel<Map> pageModel = transOutAccountService.pageAccount(pageIndex, pageSize, querys);

		// An empty page gives empty dtos and pks lists, so selectByKeys is then called with an
		// empty key list.
		List<Map> items = pageModel.getItems();

		// 组装扩展数据----------------------------------------------
		List<AccountDTO> dtos = new ArrayList<>();
		// Ids are added in the same order as dtos, one per row, so two rows with the same id add
		// the same key twice.
		List<String> pks = new ArrayList<>();
		// A sequential stream, so adding to the two outer lists inside the lambda keeps them
		// aligned row by row.
		items.stream().forEach(map -> {
			AccountDTO dto = AccountDTO.convertFromMap(map);
			dtos.add(dto);
			pks.add(dto.getId());
		});

		// One batched lookup covers the whole page instead of one query per account. The result is
		// keyed by account id, and each value holds that account's extension columns.
		Map<String, Map<String, Object>> mapAccountExt = extTableService.selectByKeys(EXT_TABLE_MASTER_TABLE, pks);
		for (AccountDTO dto : dtos) {
			String pk = dto.getId();
			// An account with no extension row keeps whatever attributes convertFromMap left it,
			// because the setter is only called when the key is present.
			if (mapAccountExt.containsKey(pk)) {
				dto.setAttributes(mapAccountExt.get(pk));
			}
		}
		// 组装扩展数据 end ----------------------------------------------

		// build response

		ListAccountResponseData data = ListAccountResponseData.builder().pageIndex(pageIndex).pageSize(pageSize).mapBean(querys)
				.pageCount(pageModel.getTotalPages()).recordCount(pageModel.getTotalCount()).currentItemCount(pageModel.getItems().size()).items(dtos).build();

		// currentItemCount is taken from the raw page items, and since every row map becomes
		// exactly one DTO it equals dtos.size(): a page of 20 rows gives 20 DTOs and a count of
		// 20.
		return new DefaultApiResponse<ListAccountResponseData>(data);
	}

}
