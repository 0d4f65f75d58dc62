/*
 * Exposes two read-only user queries under /api/v1/base/user that take the same filter parameters.
 * pageListNew asks UserRepository for one page of user rows as maps. For each row it decodes the
 * stored certificate number with SafetyDataCodecUtil, upper-cases it and replaces it with the form
 * produced by EncodeUtils.encodeCertificateNumber. totalCount passes the same filters to
 * UserRepository and wraps the resulting count. Neither method keeps state between calls, and the
 * repository is the only shared dependency.
 */
package com.mirario.goa.user.api.v1;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.EncodeUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;
import com.mirario.goa.user.repo.UserRepository;
import com.mirario.goa.user.vo.response.TotalCountResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/base/user")
@Api(value = "人员基础信息操作", tags = {"人员基础信息的操作接口"})
public class UserAPIExt {

	@Autowired
	private UserRepository userRepository;

	/**
	 * 根据查询条件分页查询人员信息，证件号码脱敏返回
	 * @param querys 查询条件
	 * 		pageIndex :  分页数
	 *      pageSize  :  每页条数
	 */
	@GetMapping(
			path = "/pageListNew",
			produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取人员基础信息分页列表", notes = "根据查询条件获取人员基础信息分页列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),

			@ApiImplicitParam(name = "name", value = "人员基础信息名称", dataType = "String", paramType = "query", defaultValue = ""),

			@ApiImplicitParam(name = "spellingAndName", value = "根据姓名、简拼、全拼搜索", dataType = "String", paramType = "query", defaultValue = ""),

			@ApiImplicitParam(name = "uid", value = "uid", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "certificateTypeId", value = "证件类型；默认为身份证", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "genderId", value = "性别", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "nationId", value = "民族", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "countryId", value = "国家", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "addressId", value = "地区", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "isNoAccount", value = "是否无账号  0：否  1：是", dataType = "String", paramType = "query", defaultValue = ""),
	})

	public PageModel<Map> pageListNew(
			@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {
		// querys binds every query parameter, pageIndex and pageSize among them, so the repository
		// gets the paging values both inside the map and as separate arguments. When paging is
		// absent, it defaults to page 0 with 20 rows.
		PageModel<Map> pageModel = userRepository.getUserPage(querys, pageIndex, pageSize, true);

		List<Map> items = pageModel.getItems();
		// A null or empty item list skips the masking loop, and the page is returned exactly as
		// the repository built it.
		if(items != null && items.size() > 0) {
			for (Map map : items) {
				//解码证件号码并脱敏显示
				String certificateNumber = SafetyDataCodecUtil.instance().decode(MapBeanUtils.getString(map, "certificateNumber")).toUpperCase();
				// Overwrites the entry inside the row map itself. The response shows the encoded
				// numbers because these maps are the rows held by pageModel, which is returned
				// without being rebuilt.
				map.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
			}
		}
		return pageModel;
	}

	/**
	 * 根据查询条件统计人员总数
	 * @param querys 查询条件
	 */
	@GetMapping(
			path = "/totalCount",
			produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取人员总数量", notes = "根据查询条件获取人员总数量")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "name", value = "人员基础信息名称", dataType = "String", paramType = "query", defaultValue = ""),

			@ApiImplicitParam(name = "spellingAndName", value = "根据姓名、简拼、全拼搜索", dataType = "String", paramType = "query", defaultValue = ""),

			@ApiImplicitParam(name = "uid", value = "uid", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "certificateTypeId", value = "证件类型；默认为身份证", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "genderId", value = "性别", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "nationId", value = "民族", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "countryId", value = "国家", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "addressId", value = "地区", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "isDataCenter", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "isNoAccount", value = "是否无账号  0：否  1：是", dataType = "String", paramType = "query", defaultValue = ""),
	})

	public TotalCountResponse totalCount(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		// The filters have the same map shape as in pageListNew but no paging, so the count covers
		// every matching user, not one page. The int is wrapped in TotalCountResponse to form the
		// JSON body.
		int totalCount = userRepository.getUserTotalCount(querys);
		TotalCountResponse resp = new TotalCountResponse();
		resp.setTotalCount(totalCount);
		return resp;
	}



}
