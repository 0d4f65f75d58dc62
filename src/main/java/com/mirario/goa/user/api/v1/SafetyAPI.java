/*
 * Serves a user's security settings over REST: a secure phone, a secure email and two
 * security-question answers. The two reads take a user id. getSafety goes straight to
 * SafetyRepository and returns only phone and email, each passed through EncodeUtils. get goes
 * through UserService and returns the whole Safety entity. The update takes the Safety record's
 * own id, resolves it to its owning user and hands the body to UserService, sending an audit entry
 * first. All three endpoints are marked deprecated, and the class holds no state beyond its
 * injected beans.
 */
package com.mirario.goa.user.api.v1;

import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.EncodeUtils;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.dto.SafetyModel;
import com.mirario.goa.user.repo.SafetyRepository;
import com.mirario.goa.user.service.UserService;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = {"B-02-11"})
@RestController
@RequestMapping("/api/v1/base/safety")
@Api(value = "安全设置操作", tags = {"安全设置的操作接口"})
public class SafetyAPI {

	private final static Logger log= LoggerFactory.getLogger(SafetyAPI.class);

	@Autowired
	private SafetyRepository safetyRepository;
	@Autowired
	private UserService userService ;
	@Autowired
	private AuthxLogCallback authxLogCallback;

	@Deprecated
	@GetMapping(
			path = "/{userId}",
			produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据用户ID获取安全手机、安全邮箱", notes = "根据用户ID获取安全手机、安全邮箱")
	@ApiImplicitParams(
			@ApiImplicitParam(name = "userId", value = "主键", dataType = "String", paramType = "path"))
	public Map<String, String> getSafety(@PathVariable("userId") String userId) {
		// A blank id, including one of only whitespace, is rejected with a validation error before
		// any lookup.
		if (StringUtils.isBlank(userId)) {
			throw new GoaValidateException("用户ID不能为空");
		}
		Safety safety = safetyRepository.getSafetyByUserId(userId);
		// A missing record yields an empty JSON object rather than an error, so callers cannot
		// tell a missing user from one without settings.
		if (safety != null) {
			Map<String, String> map = new HashMap<String, String>();
			// Values come from the raw getters and are passed through EncodeUtils, so the map
			// holds the encoded forms, not the raw phone or email as read.
			map.put("securePhone", EncodeUtils.encodeMobile(safety.getSecurePhoneRaw()));
			map.put("secureEmail", EncodeUtils.encodeEmailAddress(safety.getSecureEmailRaw()));
			return map;
		} else {
			return new HashMap<String, String>();
		}
	}

	@Deprecated
	@GetMapping(
			path = "/getByUserId/{userId}",
			produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据用户ID获取安全设置", notes = "根据用户ID获取安全设置")
	@ApiImplicitParams(
			@ApiImplicitParam(name = "userId", value = "主键", dataType = "String", paramType = "path"))
	public Safety get(@PathVariable("userId") String userId) {
		if (StringUtils.isBlank(userId)) {
			throw new GoaValidateException("用户ID不能为空");
		}

		// The entity comes from UserService here, not from the repository as in getSafety.
		Safety safety = this.userService.getUserSafety(userId) ;

		// Copies each Raw getter into its matching field, so the serialized entity carries the Raw
		// values for email, phone and both answers.
		safety.setSecureEmail(safety.getSecureEmailRaw());
		safety.setSecurePhone(safety.getSecurePhoneRaw());
		safety.setSecureQuestion1Answer(safety.getSecureQuestion1AnswerRaw());
		safety.setSecureQuestion2Answer(safety.getSecureQuestion2AnswerRaw());

		return safety;
	}

	@Deprecated
	@PutMapping(path = "/{id}",
			consumes = MediaType.APPLICATION_JSON_VALUE,
			produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新安全设置", notes = "更新安全设置")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "主键", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "safetyModel", value = "安全设置", dataType = "SafetyModel", paramType = "body")
	})
	public SuccessResponseModel update(@PathVariable("id") String id, @RequestBody SafetyModel safetyModel) {
		String logContent = "更新id【" + id + "】安全设置信息";
		// The audit entry is sent before the id is checked or looked up, so a blank or unknown id
		// still leaves a log entry. The last argument is this method's stack frame, since index 0
		// of getStackTrace is getStackTrace itself.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.OTHER.name(), null,Thread.currentThread().getStackTrace()[1]);
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		// The path id is the Safety record's own key, not a user id.
		Safety safety = safetyRepository.findByKey(Safety.class, id);
		if (safety == null) {
			throw new GoaValidateException("Safety[id:" + id + "]不存在");
		}

		// The update is keyed by the owning user's id taken from the found record. For example, a
		// Safety with id s1 that belongs to user u7 is updated through u7.
		userService.updateUserSafety(safety.getUser().getId(),safetyModel) ;

		SuccessResponseModel res = new SuccessResponseModel();
		// The success field holds a message key, not display text.
		res.setSuccess("info.Safety.update.success");
		return res;
	}
}
