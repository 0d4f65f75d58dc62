/*
 * Offers a GET endpoint that asks FiledVerifyService whether a value passes the named check and
 * answers with the plain text true or false.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.system.service.FiledVerifyService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 字段校验
 */
@RestController
@RequestMapping("/api/v1/base/filed")
@Api(value = "字段校验操作", tags = "字段校验操作")
public class FiledVerifyController {
	
	@Autowired
	private FiledVerifyService filedVerifyService;

	@ApiOperation(value="校验字段是否合规",notes="校验字段是否合规")
	@GetMapping(path = "/verify", produces = MediaType.APPLICATION_JSON_VALUE)
	@ApiImplicitParams(value = {
            @ApiImplicitParam(name = "verifyType", value = "校验类型", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "value", value = "值", dataType = "String", paramType = "query", defaultValue = ""),
    })
	public String verify (String verifyType,String value) {
		// Blank inputs raise a validation error rather than returning "false", so a bad request
		// and a failed check reach the caller as two distinct outcomes.
		if (StringUtils.isBlank(verifyType)) {
			throw new GoaValidateException("校验类型不能为空");
		}
		if (StringUtils.isBlank(value)) {
			throw new GoaValidateException("值不能为空");
		}
		// The service signals failure only by throwing. A normal return means "true", and an
		// exception of any kind becomes "false" with the exception itself discarded.
		try {
			filedVerifyService.verify(verifyType,value);
			return "true";
		}catch(Exception e) {
			return "false";
		}
	}
}
