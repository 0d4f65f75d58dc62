/*
 * REST endpoints under /api/v1/base/user for person records: paged and plain queries, lookups by
 * id or uid, updates, password changes and checks, safety settings, deletes, and an Excel template
 * plus import for people without accounts. Reads go through UserRepository, and certificate
 * numbers are masked before any row or entity is returned. Each logged write follows one order:
 * validate the input and throw GoaValidateException on a gap, load the User to name it in an audit
 * entry, send that entry through authxLogCallback, then hand the change to UserService. A
 * successful write returns a SuccessResponseModel holding a message key. The controller keeps no
 * state of its own beyond the injected beans.
 */
package com.mirario.goa.user.api.v1;

import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.domain.FileErrorExport;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.swagger.ApiJsonObject;
import com.mirario.goa.common.swagger.ApiJsonProperty;
import com.mirario.goa.common.utils.EncodeUtils;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelModel;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.common.utils.FileUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.SafetyModel;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.dto.UserXls;
import com.mirario.goa.user.repo.UserRepository;
import com.mirario.goa.user.service.UserService;
import com.mirario.goa.user.vo.response.UserValidPasswordResponseData;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.format.Colour;

import org.apache.commons.collections.list.TreeList;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>Description:人员基础信息 用户 REST API</p>
 */
@LicenseControlSwitch(
        funcs = "B-02-11"
)
@RestController
@RequestMapping(path = "/api/v1/base/user")
@Api(value = "人员基础信息操作", tags = "人员基础信息的操作接口")
public class UserAPI {

	/**
	 * Serves the paged and list queries, which return rows as maps, and single User lookups by key
	 * or uid. It also deletes one record directly.
	 */
	@Autowired
	private UserRepository userRepository;
	/**
	 * Performs the writes: updates, password changes and checks, safety settings, the bulk delete,
	 * and checking imported Excel rows.
	 */
	@Autowired
	private UserService userService;
	/**
	 * Receives one audit entry per logged write. The entry is always sent before the service call,
	 * so a write that then fails is still logged.
	 */
	@Autowired
	private AuthxLogCallback authxLogCallback;
	
	/**
	 * Supplies the directory where importUserExcel writes its workbook of rejected rows.
	 */
	@Autowired
	private FileErrorExport fileErrorExport;
	/**
	 * Used only by templateImportUser, to fetch the instruction text for the template.
	 */
	@Autowired
	private ConfigRepository configRepository;
	
	/**
	 * The querys map binds every query parameter, including pageIndex and pageSize, so the
	 * repository sees the paging values both there and in the two typed arguments.
	 */
	@GetMapping(path = "/pageList", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取人员基础信息分页列表", notes = "根据查询条件获取人员基础信息分页列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页"	, dataType = "integer", paramType = "query", defaultValue = "0"),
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
			@ApiImplicitParam(name = "isNoAccount", value = "是否无账号  0：否  1：是", dataType = "String", paramType = "query", defaultValue = "")
	})
	public PageModel<Map> pageList(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
								   @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
								   @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {
		// Each row is a map whose certificateNumber column holds a value stored through
		// SafetyDataCodecUtil. That value is replaced in place before the page is returned.
		PageModel<Map> pageModel = userRepository.getUserPage(querys,pageIndex,pageSize);
		List<Map> items = pageModel.getItems();
		if(items != null && items.size() > 0){
			for(Map item : items){
				// The stored value is decoded and upper-cased, so a lower-case letter such as a
				// trailing x becomes X. The result of encodeCertificateNumber is then put back
				// under the same key.
				String certificateNumber = SafetyDataCodecUtil.instance().decode(MapBeanUtils.getString(item, "certificateNumber")).toUpperCase();
				item.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
			}
		}
		return pageModel;
	}

	@GetMapping(path = "/list", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取人员基础信息List列表", notes = "根据查询条件获取人员基础信息List列表")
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
			@ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query", defaultValue = "")
	})
	public List<Map> list(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		// Applies the same decode, upper-case and mask step as pageList, but over the whole
		// unpaged result. A null or empty list is returned as it is.
		List<Map> list = userRepository.getUserList(querys);
		if(list != null && list.size() > 0){
			for(Map item : list){
				String certificateNumber = SafetyDataCodecUtil.instance().decode(MapBeanUtils.getString(item, "certificateNumber")).toUpperCase();
				item.put("certificateNumber", EncodeUtils.encodeCertificateNumber(certificateNumber));
			}
		}
		return list;
	}
	
	@GetMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID获取人员基础信息", notes = "根据ID获取人员基础信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
	public User get(@PathVariable(value = "id") String id) {
		// A blank id is rejected before any lookup.
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("id不能为空");
		}
		// On a hit, the returned entity is changed first: certificateNumber gets the masked raw
		// number, and both password fields are set to null. An unknown id returns null.
		User user = userRepository.findByKey(User.class,id);
		if(user != null){
			String certificateNumber = user.getCertificateNumberRaw();
			certificateNumber = EncodeUtils.encodeCertificateNumber(certificateNumber);
			user.setCertificateNumber(certificateNumber);
			user.setPassWord(null);
			user.setLdapUserPassword(null);
		}
		return user;
	}

	@GetMapping(path = "/find/{uid}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据uid获取人员基础信息", notes = "根据uid获取人员基础信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "uid", value = "主键", dataType = "String", paramType = "path")
	})
	public User findUserByUid(@PathVariable(value = "uid") String uid) {
		if(StringUtils.isBlank(uid)){
			throw new GoaValidateException("uid不能为空");
		}
		// Applies the same masking and password clearing as get, but looks the user up by uid
		// instead of by primary key.
		User user = userRepository.findUserByUid(uid);
		if(user != null){
			String certificateNumber = user.getCertificateNumberRaw();
			certificateNumber = EncodeUtils.encodeCertificateNumber(certificateNumber);
			user.setCertificateNumber(certificateNumber);
			user.setPassWord(null);
			user.setLdapUserPassword(null);
		}
		return user;
	}
	
	@PutMapping(path = "/update/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新人员基础信息", notes = "更新人员基础信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "用户ID", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "userModel", value = "安全设置", dataType = "UserModel", paramType = "body")
	})
	public SuccessResponseModel updateEntity(@PathVariable(value = "id") String id,
											 @RequestBody UserModel userModel) {
		// The user is fetched only to name it in the audit text. If it is missing, the brackets
		// stay empty and the update still goes to the service.
		User user = userRepository.find(User.class,id);
		String logContent= "修改用户【" + (user == null ? "": user.getName()) +"】";
		// Index 1 of the current stack trace is this handler's own frame, because index 0 is
		// getStackTrace itself. That frame is sent with the level, operation type, data types and
		// target id.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),DataType.USER.name(), OperateDataType.USER.name(),id,Thread.currentThread().getStackTrace()[1]);
		userService.updateUser(id, userModel);
		SuccessResponseModel res = new SuccessResponseModel();
		// The response carries a message key, not literal text, and each endpoint uses its own
		// key.
		res.setSuccess("info.User.update.success");
		return res;
	}
	
	@PutMapping(path = "/updateCompleted/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据用户ID标记用户信息完善状态", notes = "根据用户ID标记用户信息完善状态")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "用户ID", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel updateCompleted(@PathVariable(value = "id") String id,
			@ApiJsonObject (name="completedInfo", 
							value={
									@ApiJsonProperty(key="completed", example="true", description="是否完善")
									}
			)
			@RequestBody Map map) {

		if(map == null){
			throw new GoaValidateException("参数不能为空");
		}

		// Boolean.valueOf on the string form is true only for "true" in any letter case. A missing
		// key becomes the string "null" and so gives false, as do values such as 1 or yes.
		Boolean completed = Boolean.valueOf(String.valueOf(map.get("completed")));

		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("用户ID不能为空");
		}
		if(completed == null){
			throw new GoaValidateException("完善状态不能为空");
		}
		User user = userRepository.find(User.class,id);
		String logContent= "修改用户【" + (user == null ? "": user.getName()) +"】信息完善状态";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),DataType.USER.name(), OperateDataType.USER.name(),id,Thread.currentThread().getStackTrace()[1]);
		// The id check above runs after the map is read, so a null body is reported before a blank
		// id.
		userService.updateCompleted(id, completed);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.update-completed.success");
		return res;
	}
	
	@PutMapping(path = "/updatePassWord/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据用户ID修改用户密码", notes = "根据用户ID修改用户密码")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "用户ID", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel updatePassWord(@PathVariable(value = "id") String id,
											   @ApiJsonObject (name="updatePwdSingle", 
											   					value={
											   							@ApiJsonProperty(key="passWord", example="\"111111\"", type="string", description="新密码")
											   							}
											   )
											   @RequestBody Map map) {
		if(map == null){
			throw new GoaValidateException("参数不能为空");
		}
		String passWord = (String) map.get("passWord");
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("用户ID不能为空");
		}
		if(StringUtils.isBlank(passWord)){
			throw new GoaValidateException("密码不能为空");
		}
		// Unlike updateEntity and changePassWord, a missing user ends the request with a
		// validation error before anything is logged or changed.
		User tmp = userRepository.find(User.class,id);
		if(tmp == null){
			throw new GoaValidateException("用户不存在");
		}
		String logContent= "重置用户【" + tmp.getName() + "】密码";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),DataType.USER.name(), OperateDataType.USER.name(),tmp.getId(),Thread.currentThread().getStackTrace()[1]);
		// Calls updatePassword. changePassWord below takes the same body shape but calls
		// changePassword instead.
		userService.updatePassword(id, passWord);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.update-password.success");
		return res;
	}

	@PutMapping(path = "/updateBatchPassWord", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据用户ID数组批量修改用户密码", notes = "根据用户ID数组批量修改用户密码")

	public SuccessResponseModel updateBatchPassWord(@ApiJsonObject(name="updateBatchPassWord",
					value = {
							@ApiJsonProperty(key = "ids", example = "[\"1\",\"2\"]", type = "string", description = "账号ID数组"),
							@ApiJsonProperty(key = "passWord", example = "\"111111\"", type = "string", description = "新密码"),
							@ApiJsonProperty(key = "prefix", example = "\"abc\"", type = "string", description = "密码前缀"),
					}
	)
									   @RequestBody Map map) {
		if (map == null) {
			throw new GoaValidateException("参数不能为空");
		}

		// ids arrives as a JSON array and is bound as a list. The cast is unchecked, so element
		// types are not verified here.
		List<String> ids = (List<String>)map.get("ids");
		String passWord = (String) map.get("passWord");
		String prefix = (String)map.get("prefix");

		if (ids == null || ids.size() <= 0) {
			throw new GoaValidateException("用户ID不能为空");
		}
		// A blank password is accepted when a prefix key is present. For example,
		// {"ids":["1"],"prefix":"abc"} passes, while {"ids":["1"],"passWord":""} fails. How prefix
		// and password combine is left to updateBatchPassword.
		if (StringUtils.isBlank(passWord) && prefix == null) {
			throw new GoaValidateException("密码不能为空");
		}

		StringBuffer logContentInfo = new StringBuffer();
		// Builds the log text from the names of the ids that resolve, joined by 、. Ids with no
		// user are left out of the text but still reach the service. For found users A and B the
		// text reads 重置用户【A】、【B】密码.
		for (String id : ids) {
			User tmp = userRepository.find(User.class, id);
			if (tmp != null) {
				if (logContentInfo.length() >0) {
					logContentInfo.append("、");
				}
				logContentInfo.append("【" + tmp.getName() + "】");
			}
		}

		String logContent= "重置用户" + logContentInfo + "密码";
		// Every requested id, found or not, is joined with commas to form the logged data id, for
		// example 1,2. One entry covers the whole batch.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.USER.name(), StringUtils.join(ids, ","), Thread.currentThread().getStackTrace()[1]);
		userService.updateBatchPassword(ids, passWord, prefix);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.Users.update-password.success");
		return res;
	}

	/**
	 * Takes the password as a path segment, while the next endpoint takes it as a query parameter.
	 * Both depend on validPassword throwing GoaValidateException to report a policy failure, which
	 * stops the method before the success message.
	 */
	@GetMapping(path = "/validPassWord/{id}/password/{password}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "校验用户的密码是否符合密码策略", notes = "校验用户的密码是否符合密码策略")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "用户ID", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "password", value = "密码", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel validPassword(@PathVariable(value = "id") String id,
	@PathVariable(value = "password") String password) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("用户ID不能为空");
		}
		if(StringUtils.isBlank(password)){
			throw new GoaValidateException("密码不能为空");
		}
		// The boolean result is discarded, so only an exception changes the outcome.
		userService.validPassword(id, password);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.valid-password.success");
		return res;
	}
	
	@GetMapping(path = "/validPassWord/{id}/password", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "校验用户的密码是否符合密码策略", notes = "校验用户的密码是否符合密码策略")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "用户ID", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "password", value = "密码", dataType = "string", paramType = "query")
	})
	public SuccessResponseModel validUserPassword(@PathVariable(value = "id") String id,
			@RequestParam(value = "password") String password) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("用户ID不能为空");
		}
		if(StringUtils.isBlank(password)){
			throw new GoaValidateException("密码不能为空");
		}
		userService.validPassword(id, password);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.valid-password.success");
		return res;
	}
	
	@GetMapping(path = "/validPassWord", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "校验用户的密码是否符合密码策略", notes = "校验用户的密码是否符合密码策略")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "用户ID", dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "password", value = "密码", dataType = "string", paramType = "query")
	})
	public DefaultApiResponse<UserValidPasswordResponseData> validPassWord(String id, String password) {
		// Only the password is required. id is bound from the query by name and is passed on as
		// null when absent.
		if(StringUtils.isBlank(password)){
			throw new GoaValidateException("密码不能为空");
		}

		UserValidPasswordResponseData data = new UserValidPasswordResponseData();
		// Turns a policy failure into data rather than an error: GoaValidateException becomes
		// valid=false plus its message. Any other exception still propagates.
		try {
			data.setValid(userService.validPassword(id, password));
		} catch (GoaValidateException e) {
			data.setValid(false);
			data.setMessage(e.getMessage());
		}

		return new DefaultApiResponse<>(data);
	}
	
	@PutMapping(path = "/changePassWord/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据用户ID修改用户密码", notes = "根据用户ID修改用户密码")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "用户ID", dataType = "string", paramType = "path")
	})
	public SuccessResponseModel changePassWord(@PathVariable(value = "id") String id,
	                                           @ApiJsonObject (name="changePwdSingle",
										   				value={
										   						@ApiJsonProperty(key="passWord", example="\"111111\"", type="string", description="新密码")
										   						}
										   )
										   @RequestBody Map map) {
		if(map == null){
			throw new GoaValidateException("参数不能为空");
		}
		String passWord = (String) map.get("passWord");
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("用户ID不能为空");
		}
		if(StringUtils.isBlank(passWord)){
			throw new GoaValidateException("密码不能为空");
		}
		// If the user is missing, the log carries an empty name and the request still reaches
		// changePassword.
		User tmp = userRepository.find(User.class,id);
		String logContent= "重置用户【" + (tmp == null ? "" : tmp.getName()) +"】密码";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),DataType.USER.name(), OperateDataType.USER.name(),id,Thread.currentThread().getStackTrace()[1]);
		userService.changePassword(id, passWord);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.update-password.success");
		return res;
	}
	
	@PutMapping(path = "/updateAndchangePassword/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据用户ID修改用户密码和用户安全信息", notes = "根据用户ID修改用户密码和用户安全信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "用户ID", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "userModel", value = "用户信息", dataType = "UserModel", paramType = "body")
	})
	public SuccessResponseModel updateAndchangePassword(@PathVariable(value = "id") String id,
												 @RequestBody UserModel userModel) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("用户ID不能为空");
		}
		// The loaded User, which may be null, is passed to the service instead of the id.
		User tmp = userRepository.find(User.class,id);
		String logContent= "重置用户【" + (tmp == null ? "" : tmp.getName()) +"】密码";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),DataType.USER.name(), OperateDataType.USER.name(),id,Thread.currentThread().getStackTrace()[1]);
		userService.updateAndchangePassword(tmp,userModel);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.update-password.success");
		return res;
	}
	
	@DeleteMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID逻辑删除人员基础信息", notes = "根据ID逻辑删除人员基础信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
	public SuccessResponseModel delete(@PathVariable(value = "id") String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("id不能为空");
		}
		// Goes straight to the repository with a one-element key array, with no service call or
		// audit entry. deleteByKeys below goes through userService instead.
		userRepository.deleteByKey(User.class,new String[]{id});
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.delete.success");
		return res;
	}

	@DeleteMapping(path = "/deleteByKeys", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID数组删除人员基础信息", notes = "根据ID数组删除人员基础信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body")
	})
	public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
		if(ids == null || ids.length <= 0){
			throw new GoaValidateException("id不能为空");
		}
		userService.deleteByKeys(ids);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.delete.success");
		return res;
	}

	@GetMapping(path = "/{id}/safetyEncoded", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据用户ID获取安全手机、安全邮箱（编码处理）", notes = "根据用户ID获取安全手机、安全邮箱（编码处理）")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
	public Map<String, String> getSafetyEncoded(@PathVariable(value = "id") String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("用户ID不能为空");
		}
		// Phone and email pass through the EncodeUtils masks. The OTP secret appears only as a
		// fixed 16-asterisk string when set and as empty when not, so its length is not shown.
		// With no safety record the method returns an empty map, not null.
		Safety safety = userService.getUserSafety(id);
		if(safety != null){
			Map<String, String> map = new HashMap<>();
			map.put("securePhone", EncodeUtils.encodeMobile(safety.getSecurePhoneRaw()));
			map.put("secureEmail", EncodeUtils.encodeEmailAddress(safety.getSecureEmailRaw()));
			map.put("otpSecret", StringUtils.isNotBlank(safety.getOtpSecret()) ? "****************" : "");
			return map;
		} else {
			return new HashMap<>();
		}
	}

	@GetMapping(path = "/{id}/safety", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取用户的安全设置（个人中心用）", notes = "获取用户的安全设置（个人中心用）")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "用户ID", dataType = "string", paramType = "path")
	})
	public Safety getUserSafety(@PathVariable(value = "id") String id) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("用户ID不能为空");
		}
		Safety safety = userService.getUserSafety(id);
		if(safety == null){
			return null;
		}
		// Copies the raw phone, email and both question answers into the plain fields of the
		// returned object, where getSafetyEncoded masks the phone and email instead. A missing
		// record returns null.
		safety.setSecureEmail(safety.getSecureEmailRaw());
		safety.setSecurePhone(safety.getSecurePhoneRaw());
		safety.setSecureQuestion1Answer(safety.getSecureQuestion1AnswerRaw());
		safety.setSecureQuestion2Answer(safety.getSecureQuestion2AnswerRaw());
		return safety;
	}

	@PutMapping(path = "/{id}/safety", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新用户的安全设置（个人中心用）", notes = "更新用户的安全设置（个人中心用）")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "用户ID", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "safetyModel", value = "安全设置", dataType = "SafetyModel", paramType = "body")
	})
	public SuccessResponseModel updateUserSafety(@PathVariable(value = "id") String id,
			@RequestBody SafetyModel safetyModel) {
		if(StringUtils.isBlank(id)){
			throw new GoaValidateException("用户ID不能为空");
		}
		// If the user is missing, the log carries an empty name and the safety update still runs.
		User tmp = userRepository.find(User.class,id);
		String logContent= "修改用户【" + (tmp == null ? "" : tmp.getName()) + "】安全设置";
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(),DataType.USER.name(), OperateDataType.USER.name(),id,Thread.currentThread().getStackTrace()[1]);
		userService.updateUserSafety(id, safetyModel);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.User.update-safety.success");
		return res;
	}
	
	/**
	 * <p>Description: 获取无账号人员导入模板</p>
	 */
	@GetMapping(path = "/templateImportUser", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取无账号人员导入模板", notes = "获取无账号人员导入模板")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "certificateTypeId", value = "证件类型字典类型id", dataType = "String", paramType = "query"),
			@ApiImplicitParam(name = "genderId", value = "性别字典类型id", dataType = "String", paramType = "query"),
			@ApiImplicitParam(name = "nationId", value = "民族字典类型id", dataType = "String", paramType = "query"),
			@ApiImplicitParam(name = "countryId", value = "国家字典类型id", dataType = "String", paramType = "query")
	})
	public void templateImportUser(@ApiParam(hidden = true) @RequestParam Map<String, Object> mapBean, HttpServletResponse response, HttpServletRequest request) throws Exception{
		// All four dictionary type ids are required and are checked in this order. The first blank
		// one is named in the error.
		String certificateTypeId = MapBeanUtils.getString(mapBean, "certificateTypeId");
		if (StringUtils.isBlank(certificateTypeId)) {
			throw new GoaValidateException("证件类型字典类型id不能为空");
		}

		String genderId = MapBeanUtils.getString(mapBean, "genderId");
		if (StringUtils.isBlank(genderId)) {
			throw new GoaValidateException("性别字典类型id不能为空");
		}

		String nationId = MapBeanUtils.getString(mapBean, "nationId");
		if (StringUtils.isBlank(nationId)) {
			throw new GoaValidateException("民族字典类型id不能为空");
		}

		String countryId = MapBeanUtils.getString(mapBean, "countryId");
		if (StringUtils.isBlank(countryId)) {
			throw new GoaValidateException("国家字典类型id不能为空");
		}

		String fileName = "无账号人员导入模板";
		// title and titleSample line up column by column, 11 entries each. The error workbook in
		// importUserExcel uses the same 11 headers plus an error column, so a change to one set
		// needs the same change to the other.
		String title[] = {"*姓名", "姓名全拼","姓名简拼","*证件类型","*证件号码","性别","民族","国家","地区","预留手机","*数据来源"};
		String titleSample[] = {"张三", "ZhangSan","ZS","1/居民身份证","220202202002020000","1/男","01/汉族","156/中国","110101/东城区","15112345678","数据导入"};
		// Provides the content of the data sheet, built by the service from the four dictionary
		// types.
		Map<String, Object> mapModel = userService.getUserExportModel(certificateTypeId, genderId, nationId, countryId);
		// List order places the instructions sheet first and the data sheet second.
		List<Map> excelInfoList = new TreeList();
		// Config row "302" must exist, because its configValue is read without a check and becomes
		// the first note row.
		Config config = configRepository.selectById("302");

		Map<String,Object> sheetInfo0 = new HashMap<>();
		String[] headers0 = {"填写示例说明"};
		sheetInfo0.put("headers", headers0);
		sheetInfo0.put("sheetTitle", "填写示例说明");
		// mergeCol is title.length-1, which is 10 for the 11 columns, matching the width of the
		// header and sample rows below.
		sheetInfo0.put("mergeCol", title.length-1);
		List<String[]> sheetNotes = new ArrayList<>();
		// The notes run in this order: configured text, then the header row, then the sample row.
		sheetNotes.add(new String[]{config.getConfigValue()});
		sheetNotes.add(title);
		sheetNotes.add(titleSample);
		sheetInfo0.put("sheetNotes", sheetNotes);
		excelInfoList.add(sheetInfo0);


		Map<String,Object> sheetInfo1 = new HashMap<>();
		sheetInfo1.put("headers", title);
		sheetInfo1.put("sheetTitle", "无账号人员信息");
		sheetInfo1.put("sheetContent", mapModel);
		excelInfoList.add(sheetInfo1);

		// Writes the workbook to the servlet response, and the method itself returns nothing.
		ExcelModel.getExportExcel(response,request,fileName,excelInfoList);
	}

	/**
	 * <p>Description: excel导入无账号人员</p>
	 */
	@PostMapping(value = "/importUserExcel", consumes = "multipart/form-data", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "Excel导入无账号人员", notes = "Excel导入无账号人员")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
	public Map<String, String> importUserExcel(
			@RequestParam("file") MultipartFile file, HttpServletRequest request) {
		// file.isEmpty is true for a zero-byte upload as well as for a missing file part.
		if(file.isEmpty()){
			throw new GoaValidateException("文件不能为空");
		}
		// Parses the upload into UserXls rows. The service returns the rows it rejected, each
		// carrying its error message.
		List<UserXls> xlsList = ExcelUtils.importExcel(file, UserXls.class, 1);
		List<UserXls> errorList = userService.importUserExcel(xlsList);
		String filePath = "";
		String returnFileName = "";
		// A workbook is written only when rows were rejected, and otherwise fileName in the
		// response stays empty.
		if(errorList != null && errorList.size() > 0){
			try{
				String path = fileErrorExport.getErrorExcelPath();
				FileUtils.createDirectory(path);
				// The millisecond timestamp keeps error files from separate imports from sharing a
				// name in the shared directory.
				String fileName = "无账号人员导入错误信息"+System.currentTimeMillis()+".xls";
				filePath = path + File.separator + fileName;
				returnFileName = fileName;
				FileUtils.createFile(filePath);
				String[] titleName = {"*姓名", "姓名全拼","姓名简拼","*证件类型","*证件号码","性别","民族","国家","地区","预留手机","*数据来源","错误信息"};
				ExcelFormat ef = new ExcelFormat(
						new File(filePath),"无账号人员导入错误信息");
				ef.addTitle(titleName,Colour.RED);
				// One array is refilled for every row, and all 12 slots are overwritten before
				// each addContent, in titleName order.
				Object[] content = new Object[titleName.length];
				for (UserXls xls : errorList) {
					content[0] = xls.getUserName();
					content[1] = xls.getFullNameSpelling();
					content[2] = xls.getNameSpelling();
					content[3] = xls.getCertificateType();
					content[4] = xls.getCertificateNumber();
					content[5] = xls.getGender();
					content[6] = xls.getNation();
					content[7] = xls.getCountry();
					content[8] = xls.getAddress();
					content[9] = xls.getPhoneNumber();
					content[10] = xls.getIsDataCenter();
					content[11] = xls.getErrorMsg();
					ef.addContent(content);
				}
				ef.export();
			} catch (Exception e){
				e.printStackTrace();
			}

		}
		Map<String, String> map = new HashMap<>();
		map.put("fileName", returnFileName);
		// Counts come from list sizes. For example, 10 parsed rows with 3 rejected give successNum
		// 7 and errorNum 3, both returned as strings.
		long allNum = 0l;
		long errorNum = 0l;
		if(xlsList != null && xlsList.size() > 0){
			allNum = xlsList.size();
		}
		if(errorList != null && errorList.size() > 0){
			errorNum = errorList.size();
		}
		map.put("successNum", (allNum - errorNum)+"");
		map.put("errorNum", errorNum+"");
		return map;
	}
	
}
