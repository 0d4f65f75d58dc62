/*
 * REST endpoints for identity document records: paged listing, lookup by id, creation, partial
 * update, pending and finished audit queues, and batch approval or rejection. The read endpoints
 * pass paging flags, a filter map and an ordering from the request object to
 * IdentityPicRepository.selectPageList, then wrap the page in a response built from both page and
 * request. Create always starts a record as unaudited. Batch audit delegates the status change to
 * IdentityPicService, then looks up the affected accounts by id to write one operation log entry
 * through AuthxLogCallback.
 */
package com.mirario.goa.account.api.v1;

import com.google.common.collect.Maps;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityPicRepository;
import com.mirario.goa.account.service.IdentityPicService;
import com.mirario.goa.account.vo.request.IdentityPicAuditQueryRequest;
import com.mirario.goa.account.vo.request.IdentityPicAuditedQueryRequest;
import com.mirario.goa.account.vo.request.IdentityPicBatchAuditRequest;
import com.mirario.goa.account.vo.request.IdentityPicCreateRequest;
import com.mirario.goa.account.vo.request.IdentityPicQueryRequest;
import com.mirario.goa.account.vo.request.IdentityPicUpdateRequest;
import com.mirario.goa.account.vo.response.IdentityPicAuditQueryResponseData;
import com.mirario.goa.account.vo.response.IdentityPicAuditedQueryResponseData;
import com.mirario.goa.account.vo.response.IdentityPicBatchAuditResponseData;
import com.mirario.goa.account.vo.response.IdentityPicCreateResponseData;
import com.mirario.goa.account.vo.response.IdentityPicLoadResponseData;
import com.mirario.goa.account.vo.response.IdentityPicQueryResponseData;
import com.mirario.goa.account.vo.response.IdentityPicUpdateResponseData;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 证照审核
 */
@LicenseControlSwitch(funcs = {"B-02-32"})
@RestController
@RequestMapping("/api/v1/base/identityPics")
@Api(value = "证照审核操作", tags = {"证照审核的操作接口"})
public class IdentityPicAPI {

	// Used by every endpoint except batchAudit, which changes records through identityPicService
	// instead.
	@Autowired
	private IdentityPicRepository identityPicRepository;
	// Only batchAudit calls this service.
	@Autowired
	private IdentityPicService identityPicService;
	
	// Receives the single operation log entry that batchAudit writes after a batch audit.
	@Autowired
	private AuthxLogCallback authxLogCallback;
	// Used only in batchAudit, to turn each submitted id into an account name for the log text.
	@Autowired
	private AccountRepository accountRepository;

	// General listing with no fixed audit condition, so auditStatus is just one optional filter
	// the client may send.
	@ApiOperation(value="查询证照列表",
		    notes="查询证照列表",
		    nickname="user-sa-base-identityPic-list")
	@ApiImplicitParams({
	    // Each mapBean[...] query parameter becomes an entry in the request's filter map, which is
	    // passed unchanged to selectPageList; the descriptions mark each filter as exact (精确) or
	    // fuzzy (模糊), and time bounds use the yyyy-MM-dd HH:mm:ss format.
	    @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
	    @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", defaultValue = "0", example = "0", paramType = "query"),
	    @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", defaultValue = "20", example = "20", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", paramType = "query", dataType = "boolean", required = false),
		@ApiImplicitParam(name = "mapBean[accountId]", value = "查询条件 - 帐号ID (精确)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[identityPicType]", value = "查询条件 - 证件类型 (模糊)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名 (模糊)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[identityNo]", value = "查询条件 - 证件号码 (模糊)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[auditStatus]", value = "查询条件 - 审核状态 (精确)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[startTime]", value = "查询条件 - 申请时间段(开始时间) (yyyy-MM-dd HH:mm:ss)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[endTime]", value = "查询条件 - 申请时间段(结束时间) (yyyy-MM-dd HH:mm:ss)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 账号、姓名、证件照 (模糊)", paramType = "query", dataType = "string", required = false)
	})
	@GetMapping(produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<IdentityPicQueryResponseData> list(IdentityPicQueryRequest identityPicQueryRequest) {
		// loadAll, pageIndex, pageSize, the filter map and orderBy are all passed through as sent;
		// no filter is added or removed here.
		Page<IdentityPic> page = identityPicRepository.selectPageList(identityPicQueryRequest.isLoadAll(),
			identityPicQueryRequest.getPageIndex(), identityPicQueryRequest.getPageSize(),
			identityPicQueryRequest.getMapBean(), identityPicQueryRequest.getOrderBy());

		// The response is built from the page and then takes request details through of(...), so
		// the request must be passed along with the page.
		IdentityPicQueryResponseData resp = IdentityPicQueryResponseData.build(page).of(identityPicQueryRequest);

		return new DefaultApiResponse<>(resp);
	}

	// Single record lookup; both an empty id and an unknown id end in a RuntimeException whose
	// message is a dotted key string.
	@ApiOperation(value="根据ID获取证照",
		    notes="根据ID获取证照",
		    nickname="user-sa-base-identityPic-get")
	@ApiImplicitParams({
		@ApiImplicitParam(name="id", value="ID", required=true, dataType="string", paramType="path")
	})
	@GetMapping(path="/{id}", produces="application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<IdentityPicLoadResponseData> get(@PathVariable("id") String id) {

		// A null or zero-length id is rejected before any repository call.
		if (id == null || id.length() == 0) {
			throw new RuntimeException("exception.get.id.must.not.empty");
		}

		IdentityPic identityPic = identityPicRepository.selectById(id);
		// selectById returning null is the not-found case and is turned into an exception rather
		// than an empty response body.
		if (identityPic == null) {
			throw new RuntimeException("exception.get.domain.not.exist");
		}

		IdentityPicLoadResponseData resp = IdentityPicLoadResponseData.build(identityPic);

		return new DefaultApiResponse<>(resp);
	}

	// Creates a record from the JSON body; the client cannot choose the audit status because it is
	// overwritten below.
	@ApiOperation(value="创建证照",
		    notes="创建证照",
		    nickname="user-sa-base-identityPic-create")
	@PostMapping(consumes="application/json", produces="application/json")
	@ResponseStatus(HttpStatus.CREATED)
	@ResponseBody
	public DefaultApiResponse<IdentityPicCreateResponseData> create(@RequestBody IdentityPicCreateRequest identityPicCreateRequest) {

		IdentityPic entity = identityPicCreateRequest.getEntity();
		// Set before insert so that each new record enters the pending queue that pageAudit reads
		// (auditStatus equal to AUDIT_STATUS_NO).
		entity.setAuditStatus(IdentityPic.AUDIT_STATUS_NO);

		// The response is built from the record returned by insert rather than the request entity.
		IdentityPic ret = identityPicRepository.insert(entity);

		IdentityPicCreateResponseData resp = IdentityPicCreateResponseData.build(ret);

		return new DefaultApiResponse<>(resp);
	}

	// Partial update: the body's entity is combined with the stored record before saving, so the
	// id in the path decides which record is changed.
	@ApiOperation(value="更新证照",
		    notes="更新证照",
		    nickname="user-sa-base-identityPic-update")
	@ApiImplicitParams({
		@ApiImplicitParam(name="id", value="ID", required=true, dataType="string", paramType="path")
	})
	@PutMapping(path="/{id}", consumes="application/json", produces="application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<IdentityPicUpdateResponseData> update(@PathVariable("id") String id, @RequestBody IdentityPicUpdateRequest identityPicUpdateRequest) {

		// The entity is taken from the body before the id is validated, but nothing is written
		// until the stored record has been found.
		IdentityPic entity = identityPicUpdateRequest.getEntity();

		if (id == null || id.length() == 0) {
			throw new RuntimeException("exception.update.id.must.not.empty");
		}

		// An unknown id stops the update with an exception, so update never creates a new record.
		IdentityPic tmp = identityPicRepository.selectById(id);
		if (tmp == null) {
			throw new RuntimeException("exception.update.domain.not.exist");
		}

		// DomainUtils.merge receives the request entity first and the stored record second, and
		// its result replaces entity as the object that is saved.
		entity = DomainUtils.merge(entity, tmp);

		IdentityPic ret = identityPicRepository.update(entity);
		// Flush runs right after update and before the response is built from the returned record.
		identityPicRepository.flush();


		IdentityPicUpdateResponseData resp = IdentityPicUpdateResponseData.build(ret);

		return new DefaultApiResponse<>(resp);
	}


	// Pending queue: the same paged query as list, with the audit status forced to the unaudited
	// value.
	@ApiOperation(value = "获取待审核分页列表", notes = "获取待审核分页列表", nickname = "user-sa-base-identityPic-list-audit")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
		@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", defaultValue = "0", example = "0", paramType = "query"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", defaultValue = "20", example = "20", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", paramType = "query", dataType = "boolean", required = false),
		@ApiImplicitParam(name = "mapBean[accountId]", value = "查询条件 - 帐号ID (精确)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[identityPicType]", value = "查询条件 - 证件类型 (模糊)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名 (模糊)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[identityNo]", value = "查询条件 - 证件号码 (模糊)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[startTime]", value = "查询条件 - 申请时间段(开始时间) (yyyy-MM-dd HH:mm:ss)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[endTime]", value = "查询条件 - 申请时间段(结束时间) (yyyy-MM-dd HH:mm:ss)", paramType = "query", dataType = "string", required = false)
	})
	@GetMapping(path = {"/query/audit"}, produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<IdentityPicAuditQueryResponseData> pageAudit(IdentityPicAuditQueryRequest identityPicAuditQueryRequest) {
		// The request's own filter map is used and changed in place; a new map is only created
		// when the client sent no filters.
		Map<String, Object> query = identityPicAuditQueryRequest.getMapBean();
		if (query == null) {
			query = Maps.newHashMap();
		}
		// put replaces any auditStatus the client supplied, so this endpoint can only return
		// unaudited records; for example mapBean[auditStatus] set to AUDIT_STATUS_SUCCESS is
		// overwritten with AUDIT_STATUS_NO.
		query.put("auditStatus", IdentityPic.AUDIT_STATUS_NO);
		Page<IdentityPic> page = identityPicRepository.selectPageList(identityPicAuditQueryRequest.isLoadAll(),
			identityPicAuditQueryRequest.getPageIndex(), identityPicAuditQueryRequest.getPageSize(),
			query, identityPicAuditQueryRequest.getOrderBy());

		// Same response-building pattern as list: build from the page, then of(...) with the
		// request.
		IdentityPicAuditQueryResponseData resp = IdentityPicAuditQueryResponseData.build(page).of(identityPicAuditQueryRequest);

		return new DefaultApiResponse<>(resp);
	}



	// Finished queue: records whose audit ended in either success or failure.
	@ApiOperation(value="获取已审核分页列表", notes="获取已审核分页列表", nickname="user-sa-base-identityPic-list-audited")
	@ApiImplicitParams({
	    @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
	    @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", defaultValue = "0", example = "0", paramType = "query"),
	    @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", defaultValue = "20", example = "20", paramType = "query"),
		@ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", paramType = "query", dataType = "boolean", required = false),
		@ApiImplicitParam(name = "mapBean[accountId]", value = "查询条件 - 帐号ID (精确)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[identityPicType]", value = "查询条件 - 证件类型 (模糊)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名 (模糊)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[identityNo]", value = "查询条件 - 证件号码 (模糊)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[startTime]", value = "查询条件 - 申请时间段(开始时间) (yyyy-MM-dd HH:mm:ss)", paramType = "query", dataType = "string", required = false),
		@ApiImplicitParam(name = "mapBean[endTime]", value = "查询条件 - 申请时间段(结束时间) (yyyy-MM-dd HH:mm:ss)", paramType = "query", dataType = "string", required = false)
	})
	@GetMapping(path={"/query/audited"}, produces="application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<IdentityPicAuditedQueryResponseData> pageAudited(IdentityPicAuditedQueryRequest identityPicAuditedQueryRequest) {
		// As in pageAudit, the request's map is reused and only replaced by an empty HashMap when
		// it is null.
		Map<String, Object> query = identityPicAuditedQueryRequest.getMapBean();
		if (query == null) {
			query = Maps.newHashMap();
		}
		// Both finished outcomes are passed together under the plural key auditStatuses as a
		// String array, unlike the single auditStatus value used by pageAudit.
		String[] auditStatuses = {IdentityPic.AUDIT_STATUS_SUCCESS, IdentityPic.AUDIT_STATUS_FAIL};
		// This sets a different key from auditStatus, so a client-sent auditStatus filter is left
		// in the map next to this one.
		query.put("auditStatuses", auditStatuses);
		Page<IdentityPic> page = identityPicRepository.selectPageList(identityPicAuditedQueryRequest.isLoadAll(),
				identityPicAuditedQueryRequest.getPageIndex(), identityPicAuditedQueryRequest.getPageSize(),
				query, identityPicAuditedQueryRequest.getOrderBy());

		IdentityPicAuditedQueryResponseData resp = IdentityPicAuditedQueryResponseData.build(page).of(identityPicAuditedQueryRequest);

		return new DefaultApiResponse<>(resp);
	}


	// Approves or rejects several records at once and writes one combined operation log entry
	// naming the affected accounts.
	@ApiOperation(value="批量审核（通过/不通过）", notes="批量审核（通过/不通过）", nickname="user-sa-base-identityPic-batchAudit")
	@ApiImplicitParams({
			// The ids travel inside the body's mapBean under the key ids; the same map is handed
			// to the service and read again below for logging.
			@ApiImplicitParam(name = "mapBean[ids]", value = "IDs", paramType = "query", dataType = "string", required = true, allowMultiple = true),
			@ApiImplicitParam(name = "mapBean[deleted]", value = "查询条件 - 删除状态 (精确)", paramType = "query", dataType = "boolean", required = false),
			@ApiImplicitParam(name = "mapBean[accountId]", value = "查询条件 - 帐号ID (精确)", paramType = "query", dataType = "string", required = false),
			@ApiImplicitParam(name = "mapBean[identityPicType]", value = "查询条件 - 证件类型 (模糊)", paramType = "query", dataType = "string", required = false),
			@ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名 (模糊)", paramType = "query", dataType = "string", required = false),
			@ApiImplicitParam(name = "mapBean[identityNo]", value = "查询条件 - 证件号码 (模糊)", paramType = "query", dataType = "string", required = false)
	})
	@PutMapping(path = "/batchAudit", produces = "application/json", consumes = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public DefaultApiResponse<IdentityPicBatchAuditResponseData> batchAudit(
			@RequestBody IdentityPicBatchAuditRequest identityPicBatchAuditRequest) {
		String auditStatus = identityPicBatchAuditRequest.getAuditStatus();
		// Only the success and failure statuses are accepted; anything else, null included, throws
		// before the service is called, e.g. a null status gives the message auditStatus.is.null.
		if(!IdentityPic.AUDIT_STATUS_SUCCESS.equals(auditStatus) && !IdentityPic.AUDIT_STATUS_FAIL.equals(auditStatus)){
			throw new RuntimeException(String.format("auditStatus.is.%s", auditStatus));
		}
		// The status change itself happens in the service; the rest of this method only builds the
		// log entry and the reply.
		identityPicService.batchAudit(auditStatus, identityPicBatchAuditRequest.getAuditReason(), identityPicBatchAuditRequest.getMapBean());

		// The ids are read from the map after the service call and are used as Account ids for the
		// lookups below.
		String[] ids = MapBeanUtils.getStringValues(identityPicBatchAuditRequest.getMapBean(), "ids");
		StringBuffer auditAccountInfos = new StringBuffer();
		for (String id : ids) {
			// Each id is looked up separately, so the loop makes one repository call per submitted
			// id.
			Account tmp = accountRepository.find(Account.class, id);
			// Ids with no matching account are left out of the name list but are still included in
			// the joined id string sent to the log.
			if (tmp != null) {
				// The separator is added only before the second and later names, so the text never
				// starts with it.
				if (auditAccountInfos.length() > 0) {
					auditAccountInfos.append("、");
				}
				// Each name is bracketed, e.g. two accounts named a and b give 【a】、【b】.
				auditAccountInfos.append("【" + tmp.getAccountName() + "】");
			}
		}
		// The verb depends only on whether the status is success; having passed the check above,
		// any other value is the failure status and reads 驳回. With names a and b approved the text
		// is 账号【a】、【b】通过激活审核, and with no account found it is 账号通过激活审核.
		String logContent = "账号" + auditAccountInfos + (auditStatus.equals(IdentityPic.AUDIT_STATUS_SUCCESS) ? "通过":"驳回") + "激活审核";
		// The entry is sent at GENERAL level as an UPDATE on USER data of ACCOUNT type, with the
		// ids joined by commas; the stack frame at index 1 is usually this method's own frame, as
		// index 0 is getStackTrace itself.
		authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent,
				OperateType.UPDATE.name(),DataType.USER.name(),
				OperateDataType.ACCOUNT.name(),String.join(",", ids),Thread.currentThread().getStackTrace()[1]);
		// The reply holds only the applied status and a fixed message key; it lists neither which
		// records changed nor how many.
		IdentityPicBatchAuditResponseData resp = new IdentityPicBatchAuditResponseData();
		resp.setAuditStatus(auditStatus);
		resp.setMessage("batch.audit.is.success");
		return new DefaultApiResponse<>(resp);
	}

}
