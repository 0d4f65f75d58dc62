/*
 * Serves REST endpoints for account appeal records under /api/v1/base/accountAppeal, and the class
 * carries a LicenseControlSwitch annotation. Reads go straight to AccountAppealRepository. Create,
 * recall, reset, update and audit hand off to AccountAppealService after the controller checks the
 * path id or the body. The single-record read looks up two ConfigRepository entries and masks the
 * mobile number and email address when their values parse as true; getNoMask returns the same
 * record unmasked. Responses are wrapped in DefaultApiResponse or in a SuccessResponseModel that
 * carries a message key rather than display text.
 */
package com.mirario.goa.account.api.v1;

import com.mirario.goa.account.domain.AccountAppeal;
import com.mirario.goa.account.repo.AccountAppealRepository;
import com.mirario.goa.account.service.AccountAppealService;
import com.mirario.goa.account.vo.request.AccountAppealBatchAuditRequest;
import com.mirario.goa.account.vo.response.AccountAppealAuditResponseData;
import com.mirario.goa.account.vo.response.AccountAppealCreateResponseData;
import com.mirario.goa.account.vo.response.AccountAppealLoadResponseData;
import com.mirario.goa.account.vo.response.AccountAppealQueryResponseData;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.EncodeUtils;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.MimeTypeUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 账号申诉接口
 *
 */

@LicenseControlSwitch(funcs = {"B-02-32"})
@RestController
@RequestMapping("/api/v1/base/accountAppeal")
@Api(value = "账号申诉操作接口", tags = {"账号申诉操作接口"})
public class AccountAppealAPI {

	// Used only for reads here (selectPageList, selectList, selectById); no write in this
	// controller goes through it.
	@Autowired
	private AccountAppealRepository accountAppealRepository;
	
	// Handles every state-changing operation in this controller, and the controller keeps no state
	// of its own between calls.
	@Autowired
	private AccountAppealService accountAppealService;

	// Read only in get, to fetch the two switches that decide whether the mobile number and email
	// are masked.
	@Autowired
	private ConfigRepository configRepository;

	/**
	 * 根据查询条件获取账号申诉分页列表
	 *
	 * @param request
	 * @return
	 */
	@GetMapping(path = "/pageList", produces = { MimeTypeUtils.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据查询条件获取账号申诉分页列表", notes = "根据查询条件获取账号申诉分页列表")
	@ApiImplicitParams({
			// These Swagger annotations only document the parameters, so required and defaultValue
			// are not enforced by them; the real values come from binding into PageApiRequest.
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", required = false, dataType = "boolean", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[accountId]", value = "查询条件 - 账号Id(精确)", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[accountAppealType]", value = "查询条件 - 账号申诉类型（accountUnFreeze账号解冻、secureMobileUnavailable安全手机不可用、secureEmailUnavailable安全邮箱不可用、passwordReset重置密码）(精确)", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[auditStatus]", value = "查询条件 - 审核状态（1待审核，2审核通过，3审核未通过，4撤回，5申诉结束(重置信息完成)）(精确)", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 账号，姓名 (模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[startTime]", value = "查询条件 - 时间段 (申诉时间) (yyyy-MM-dd HH:mm:ss)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[endTime]", value = "查询条件 - 时间段 (申诉时间) (yyyy-MM-dd HH:mm:ss)", required = false, dataType = "string", paramType = "query"),
	})
	public DefaultApiResponse<AccountAppealQueryResponseData> pageList(PageApiRequest request) {

		// When the client sends no filters at all, a fresh map is built so the repository still
		// gets defaults for deleted and auditStatus.
		if (request.getMapBean() == null) {
			Map<String, Object> queryMap = new HashMap<>();
			queryMap.put("deleted", 0);
			// The default status filter is one comma-separated string listing codes 1 to 5, so
			// leaving auditStatus out covers every documented status rather than none.
			queryMap.put("auditStatus", "1,2,3,4,5");
			request.setMapBean(queryMap);
		} else {
			Map<String, Object> mapBean = request.getMapBean();
			// putIfAbsent keeps any value the client sent, but a key that is present with a null
			// value is also replaced. For example, mapBean[auditStatus]=1 stays "1", while a
			// missing deleted becomes 0.
			mapBean.putIfAbsent("deleted", 0);
			mapBean.putIfAbsent("auditStatus", "1,2,3,4,5");
		}

		// loadAll, page index, page size, the filter map and order-by all pass through unchanged,
		// so paging behaviour is decided by selectPageList.
		Page<AccountAppeal> page = accountAppealRepository.selectPageList(
				request.isLoadAll(),
				request.getPageIndex(),
				request.getPageSize(),
				request.getMapBean(),
				request.getOrderBy()
		);

		// The response builder is seeded with the request, so the paging inputs are returned
		// alongside the page result.
		AccountAppealQueryResponseData data = AccountAppealQueryResponseData.of(request).build(page);

		return new DefaultApiResponse<AccountAppealQueryResponseData>(data);
	}

	/**
	 *
	 * 根据查询条件获取账号申诉列表
	 *
	 * @param mapBean
	 * @return
	 */
	@GetMapping(path = "/list", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取账号申诉列表", notes = "根据查询条件获取账号申诉列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "deleted", value = "查询条件 - 删除状态 (精确)", required = false, dataType = "boolean", paramType = "query"),
			@ApiImplicitParam(name = "accountId", value = "查询条件 - 账号Id(精确)", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "accountAppealType", value = "查询条件 - 账号申诉类型（accountUnFreeze账号解冻、secureMobileUnavailable安全手机不可用、secureEmailUnavailable安全邮箱不可用、passwordReset重置密码）(精确)", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "auditStatus", value = "查询条件 - 审核状态（1待审核，2审核通过，3审核未通过，4撤回，5申诉结束(重置信息完成)）(精确)", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "keyword", value = "查询条件 - 账号，姓名 (模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "startTime", value = "查询条件 - 时间段 (申诉时间) (yyyy-MM-dd HH:mm:ss)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "endTime", value = "查询条件 - 时间段 (申诉时间) (yyyy-MM-dd HH:mm:ss)", required = false, dataType = "string", paramType = "query"),
	})
	public List<AccountAppeal> list(@ApiParam(hidden=true) @RequestParam Map<String, Object> mapBean) {
		// Every query parameter goes into the map as it is, with no deleted or auditStatus
		// defaults as in pageList, so a call with no parameters filters on nothing. The guard
		// keeps null away from selectList.
		if(mapBean == null) mapBean = new HashMap<>();
		// The null second argument means no ordering is passed.
		return accountAppealRepository.selectList(mapBean, null);
	}
	
	/**
	 * 新增账号申诉记录
	 *
	 * @param entity
	 * @return
	 */
	@ApiOperation(value = "新增账号申诉记录", notes = "新增账号申诉记录")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "entity", value = "账号申诉新增", dataType = "AccountAppeal", paramType = "body")
	})
	@PostMapping(consumes = {MimeTypeUtils.APPLICATION_JSON_VALUE}, produces = MimeTypeUtils.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<AccountAppealCreateResponseData> create(
			@RequestBody(required = true) AccountAppeal entity) {
		
		// The response is built from the entity the service returns, not from the incoming body.
		AccountAppeal accountAppeal = accountAppealService.create(entity);
		
		AccountAppealCreateResponseData resp = AccountAppealCreateResponseData.build(accountAppeal);
		
		return new DefaultApiResponse<AccountAppealCreateResponseData>(resp);
	}

	/**
	 * 根据ID获取账号申诉记录
	 *
	 * @param id
	 * @return
	 */
	@GetMapping(path = "/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID获取账号申诉记录", notes = "根据ID获取账号申诉记录")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
	public DefaultApiResponse<AccountAppealLoadResponseData> get(@PathVariable("id") String id) {
		// isBlank treats null, empty and whitespace-only ids alike, and each is rejected before
		// any lookup.
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		AccountAppeal accountAppeal = accountAppealRepository.selectById(id);
		//脱敏处理(手机)
		Config config = configRepository.selectById("2112");
		// Boolean.valueOf gives true only for the text "true" in any letter case; any other value,
		// including null, leaves the mobile number unmasked.
		boolean isMobileEncrypt = Boolean.valueOf(config.getConfigValue());
		if(isMobileEncrypt){
			// Masking rewrites the loaded entity in memory before the response is built from it.
			accountAppeal.setMobile(EncodeUtils.encodeMobile(accountAppeal.getMobile()));
		}

		//脱敏处理(邮箱)
		config = configRepository.selectById("2113");
		boolean isEmailEncrypt = Boolean.valueOf(config.getConfigValue());

		if(isEmailEncrypt){
			accountAppeal.setEmail(EncodeUtils.encodeEmailAddress(accountAppeal.getEmail()));
		}

		AccountAppealLoadResponseData resp = AccountAppealLoadResponseData.build(accountAppeal);
		
		return new DefaultApiResponse<AccountAppealLoadResponseData>(resp);
	}

    /**
     * 根据ID获取账号申诉记录(手机、邮箱未脱敏)
     *
     * @param id
     * @return
     */
    @GetMapping(path = "/getNoMask/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取账号申诉记录(手机、邮箱未脱敏)", notes = "根据ID获取账号申诉记录(手机、邮箱未脱敏)")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
    })
    public DefaultApiResponse<AccountAppealLoadResponseData> getNoMask(@PathVariable("id") String id) {
        // The blank check and the lookup match get, but both config reads are skipped, so the
        // stored mobile number and email come back unchanged.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        AccountAppeal accountAppeal = accountAppealRepository.selectById(id);
        AccountAppealLoadResponseData resp = AccountAppealLoadResponseData.build(accountAppeal);

        return new DefaultApiResponse<AccountAppealLoadResponseData>(resp);
    }

	/**
	 * 根据ID撤回账号申诉
	 *
	 * @param id
	 * @return
	 */
	@DeleteMapping(path = "/recall/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID撤回账号申诉", notes = "根据ID撤回账号申诉")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
	public SuccessResponseModel recall(@PathVariable("id") String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}

		// The recall rules live in the service. The controller adds only a message key afterwards,
		// so any failure reaches the client as the exception thrown by recall.
		accountAppealService.recall(id);

		SuccessResponseModel res = new SuccessResponseModel();
		// The client gets a message key to resolve, not readable text.
		res.setSuccess("info.accountAppeal.recall.success");

		return res;
	}

	/**
	 * 账号申诉重置信息
	 *
	 * @param id
	 * @param map
	 * @return
	 */
	@PutMapping(path = "/reset/{id}", consumes = { MimeTypeUtils.APPLICATION_JSON_VALUE }, produces = {
			MimeTypeUtils.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "账号申诉重置信息", notes = "账号申诉重置信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "账号申诉ID", dataType = "string", paramType = "path"),
	})
	public SuccessResponseModel reset(@PathVariable("id") String id, @RequestBody Map map) {
		// The id is checked before the body, so a request missing both reports the id error.
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账号申诉Id不能为空");
		}

		if (map == null) {
			throw new GoaValidateException("参数不能为空");
		}

		// The raw, untyped Map is passed on as it is, so the keys it must contain are set by the
		// service's reset.
		accountAppealService.reset(id, map);

		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.AccountCycleAndRule.update.success");
		return res;
	}

	/**
	 * 更新账号申诉信息
	 * 
	 * @param id
	 * @param accountAppeal
	 * @return
	 */
	@PutMapping(path = "/{id}", consumes = { MimeTypeUtils.APPLICATION_JSON_VALUE }, produces = {
			MimeTypeUtils.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新账号申诉信息", notes = "更新账号申诉信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "账号申诉ID", dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "accountAppeal", value = "账号申诉信息", dataType = "AccountAppeal", paramType = "body") })
	public SuccessResponseModel update(@PathVariable("id") String id, @RequestBody AccountAppeal accountAppeal) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("Id不能为空");
		}

		// As in reset, the id is checked before the body, and a missing body is rejected before
		// the service runs.
		if (accountAppeal != null) {
			accountAppealService.update(id, accountAppeal);
		} else {
			throw new GoaValidateException("参数属性不能为空");
		}

		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.accountAppeal.update.success");
		return res;
	}

    /**
     * 审核（通过/不通过）
     *
     * @param request
     * @return
     */
    @ApiOperation(value = "审核（通过/不通过）", notes = "审核（通过/不通过）")
    @PutMapping(path = "/audit", produces = {MimeTypeUtils.APPLICATION_JSON_VALUE}, consumes = {MimeTypeUtils.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public DefaultApiResponse<AccountAppealAuditResponseData> audit(@RequestBody AccountAppealBatchAuditRequest request) {

        String auditStatus = request.getAuditStatus();

        // Only the two status constants are accepted. Comparing from the constant side means a
        // null auditStatus is rejected by the check instead of throwing NullPointerException. For
        // example, status "4" throws with the message "auditStatus.is.4".
        if (!AccountAppeal.AUDIT_STATUS_SUCCESS.equals(auditStatus) && !AccountAppeal.AUDIT_STATUS_FAIL.equals(auditStatus)) {
            throw new RuntimeException(String.format("auditStatus.is.%s", auditStatus));
        }

        // The reason, the id list and the message receive mode are forwarded without checks, and
        // the whole batch goes to the service in one call.
        this.accountAppealService.audit(auditStatus, request.getAuditReason(), request.getIds(), request.getMessageReceiveMode());

        AccountAppealAuditResponseData resp = new AccountAppealAuditResponseData();
        // The accepted status is echoed back with a success message key once the service call
        // returns without an exception.
        resp.setAuditStatus(auditStatus);
        resp.setMessage("accountAppeal.audit.is.success");

        return new DefaultApiResponse<AccountAppealAuditResponseData>(resp);
    }

}
