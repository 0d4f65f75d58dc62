/*
 * Serves REST endpoints that list, link, export and import relations between accounts and
 * organizations. The read endpoints build a query map from request parameters and call
 * AccountOrganizationRepository.getAccountOrganizationPage. The four endpoints keyed by a
 * refOrganizationId path variable first load that organization, take its root id from it, and
 * refuse organizations under the administrative root. The write endpoints first send one audit
 * entry for added and one for removed accounts that resolve to names, and only then hand the
 * change to AccountOrganizationService. Import and template download delegate to the service and
 * FileUtils. The controller keeps no per-request state, only injected collaborators and the
 * configured template path.
 */
package com.mirario.goa.account.api.v1;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.dto.AccountOrganizationStat;
import com.mirario.goa.account.dto.OrganizationAccountsModel;
import com.mirario.goa.account.dto.UserAndAccountModel;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.service.AccountOrganizationService;
import com.mirario.goa.account.vo.request.OrganizationAccountsPostRequest;
import com.mirario.goa.account.vo.response.OrganizationAccountsPostResponseData;
import com.mirario.goa.account.vo.response.UserAndAccountPageResponseData;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.FileUtils;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.common.vo.response.DefaultDownLoadResponse;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 账户-组织机构关系API
 */
@LicenseControlSwitch(funcs = {"B-02-11", "B-02-13"})
@RestController
@RequestMapping("/api/v1/base/account_organization")
@Api(value = "账户组织机构关系操作", tags = "账户组织机构关系的操作接口")
public class AccountOrganizationAPI {

	// Supplies the paged relation rows for every list endpoint and the per-organization counts for
	// statOrganizationAccountCount.
	@Autowired
	private AccountOrganizationRepository accountOrganizationRepository;

	// Carries out the relation changes, the paged Excel export and both import variants. This
	// controller only validates input and writes audit logs around these calls.
	@Autowired
	private AccountOrganizationService accountOrganizationService;

	// Loads organizations by key for validation and log text, and fills the descendant id list for
	// the include-children listing.
	@Autowired
	private OrganizationRepository organizationRepository;

	// Prefix that downLoadTemplate joins directly to the template file name with no separator
	// added. The configured value must therefore end with a path separator for the file to resolve
	// inside that folder.
	@Value("${account-organization.template.path}")
	private String templatePath;

	// Receives one audit entry per non-empty add or remove set. It is called before the service
	// changes anything.
	@Autowired
	private AuthxLogCallback authxLogCallback;

	// In the shown code this is used only to turn account ids into account names for the audit
	// text.
	@Autowired
	private AccountRepository accountRepository;


	/**
	 * 根据查询条件获取账户组织机构关系分页列表
	 */
	@GetMapping(path = "/pageList", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取账户组织机构关系分页列表", notes = "根据查询条件获取账户组织机构关系分页列表")
	@ApiImplicitParams({
			// These entries only document the query string for Swagger. Binding is done by the
			// method parameters, and the mapBean[...] names reach the repository as literal keys
			// of the querys map.
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			@ApiImplicitParam(name = "rootOrganizationId", value = "根组织机构ID", dataType = "String", paramType = "query", required = true, defaultValue = ""),
			@ApiImplicitParam(name = "refOrganizationIds", value = "分配组织机构IDs", dataType = "String", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "accountId", value = "账号ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[ids]", value = "账户/组织机构关联IDs", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationId]", value = "组织机构ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationName]", value = "组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[accountName]", value = "账号名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[userName]", value = "用户姓名", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[mainOrg]", value = "部门关系类型 0：行政关联部门  1：行政部门 2：社群部门", dataType = "String", paramType = "query", defaultValue = "")
	})
	public PageModel<Map> pageList(
			@RequestParam(name = "loadAll", defaultValue = "false", required = false) boolean loadAll,
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize,
			@RequestParam(name = "rootOrganizationId", defaultValue = "", required = true) String rootOrganizationId,
			@RequestParam(name = "refOrganizationIds", defaultValue = "", required = true) List<String> refOrganizationIds,
			@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		// Because querys binds every request parameter, the repository gets loadAll, pageIndex,
		// pageSize and the organization ids both as typed arguments and as map entries. As with
		// any Spring non-multi-value map, a repeated parameter keeps a single value there.
		PageModel<Map> pageModel = accountOrganizationRepository.getAccountOrganizationPage(rootOrganizationId, refOrganizationIds, loadAll, pageIndex, pageSize, querys);

		// Rows are returned as the repository's raw maps. Unlike the per-organization endpoints,
		// no conversion to UserAndAccountModel takes place.
		return pageModel;
	}

	/**
	 * 关联账户组织机构关系
	 */
	@PostMapping(path = "/relateOrganizationAccounts", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "关联账户组织机构关系", notes = "关联账户组织机构关系")
	public SuccessResponseModel relateOrganizationAccounts(@RequestBody OrganizationAccountsModel organizationAccountsModel) {
		// Guards against a body that deserializes to null, so the getters below never run on a
		// null model.
		if (organizationAccountsModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		String organizationId = organizationAccountsModel.getOrganizationId();
		String[] addAccountIds = organizationAccountsModel.getAddAccountIds();
		String[] delAccountIds = organizationAccountsModel.getDelAccountIds();
		// Only the organization id is checked. A request that omits either id array is treated as
		// having no accounts on that side.
		if (StringUtils.isBlank(organizationId)) {
			throw new GoaValidateException("组织结构Id不能为空");
		}
		// The organization is used here only for its name in the log text and its id as the log
		// target. The relation change itself is keyed by organizationId from the request.
		Organization org = organizationRepository.findByKey(Organization.class, organizationId);
		// Builds a list of bracketed account names joined by "、". For example, ids [a1, a2, x]
		// where a1 is Tom, a2 is Ann and x matches no account give "【Tom】、【Ann】".
		StringBuffer addAccountInfos = new StringBuffer();
		// nullToEmpty lets a missing addAccountIds array take the same path as an empty one
		// instead of failing in the for-each.
		for (String addAccountId : ArrayUtils.nullToEmpty(addAccountIds)) {
			Account tmp = accountRepository.find(Account.class, addAccountId);
			if (tmp != null) {
				// The separator is written only before the second and later names, so the text
				// never starts or ends with "、".
				if (addAccountInfos.length() > 0) {
					addAccountInfos.append("、");
				}
				addAccountInfos.append("【" + tmp.getAccountName() + "】");
			}
		}
		// The add log is sent only if at least one added id resolved to an account. Ids that match
		// no account are left out of the log but are still passed to the service below.
		if (addAccountInfos.length() > 0) {
			String logContent = "修改社群【" + org.getName() + "】成员,加入账号" + addAccountInfos;

			// The arguments are level, message, operation type, data type, operated data type,
			// target organization id and the caller's stack frame. Element 1 of getStackTrace is
			// taken because on common JVMs element 0 is the getStackTrace call itself.
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(),
					logContent, OperateType.UPDATE.name(), DataType.USER.name()
					, OperateDataType.ORGANIZATION.name(), org.getId(),
					Thread.currentThread().getStackTrace()[1]);
		}

		// Same name-collecting pass as above, this time for the accounts being removed, producing
		// a separate "移除账号" entry.
		StringBuffer delAccountInfos = new StringBuffer();
		for (String delAccountId : ArrayUtils.nullToEmpty(delAccountIds)) {
			Account tmp = accountRepository.find(Account.class, delAccountId);
			if (tmp != null) {
				if (delAccountInfos.length() > 0) {
					delAccountInfos.append("、");
				}
				delAccountInfos.append("【" + tmp.getAccountName() + "】");
			}
		}
		// As with additions, an empty name list means no remove log, even when delAccountIds was
		// non-empty but nothing in it resolved.
		if (delAccountInfos.length() > 0) {
			String logContent = "修改社群【" + org.getName() + "】成员,移除账号" + delAccountInfos;

			authxLogCallback.sendAuthxLog(Level.GENERAL.name(),
					logContent, OperateType.UPDATE.name(), DataType.USER.name()
					, OperateDataType.ORGANIZATION.name(), org.getId(),
					Thread.currentThread().getStackTrace()[1]);
		}

		// Called only after both logs have been sent, so an exception from the service leaves log
		// entries for a change that did not finish. The arrays are passed as received, which may
		// be null and may include unresolved ids.
		accountOrganizationService.relateOrganizationAccounts(organizationId, addAccountIds, delAccountIds);

		SuccessResponseModel res = new SuccessResponseModel();
		// The success value is a message key, not display text.
		res.setSuccess("info.OrganizationAccount.create.success");

		return res;
	}

	/**
	 * 批量关联账户组织机构关系
	 */
	@PostMapping(path = "/batchRelateOrganizationAccounts", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量关联账户组织机构关系", notes = "批量关联账户组织机构关系")
	public SuccessResponseModel batchRelateOrganizationAccounts(@RequestBody List<OrganizationAccountsModel> organizationAccountsModels) {
		// A null list is refused. An empty list passes every loop unchanged and still returns the
		// success response.
		if (organizationAccountsModels == null) {
			throw new GoaValidateException("参数属性不能为空");
		}

		// Validation pass over the whole batch. A single blank organization id rejects the request
		// before any log is written or any relation is touched.
		for (OrganizationAccountsModel organizationAccountsModel : organizationAccountsModels) {
			if (StringUtils.isBlank(organizationAccountsModel.getOrganizationId())) {
				throw new GoaValidateException("组织结构Id不能为空");
			}
		}

		// First pass: audit logs are written for every model before any relation is changed. Blank
		// organization ids were refused above, before any log is written.
		for (OrganizationAccountsModel organizationAccountsModel : organizationAccountsModels) {
			// Per-model values are read again here because this pass only builds log text and
			// changes nothing.
			String organizationId = organizationAccountsModel.getOrganizationId();
			String[] addAccountIds = organizationAccountsModel.getAddAccountIds();
			String[] delAccountIds = organizationAccountsModel.getDelAccountIds();
			// Each model triggers its own lookup, so an organization that appears in several
			// models is fetched once per model.
			Organization org = organizationRepository.findByKey(Organization.class, organizationId);
			StringBuffer addAccountInfos = new StringBuffer();
			// Same resolution rule as the single endpoint: ids that match no account are left out
			// of the name list.
			for (String addAccountId : ArrayUtils.nullToEmpty(addAccountIds)) {
				Account tmp = accountRepository.find(Account.class, addAccountId);
				if (tmp != null) {
					if (addAccountInfos.length() > 0) {
						addAccountInfos.append("、");
					}
					addAccountInfos.append("【" + tmp.getAccountName() + "】");
				}
			}
			if (addAccountInfos.length() > 0) {
				// Each model gets its own add entry, so a batch of n models can send up to 2n
				// audit entries in all.
				String logContent = "修改社群【" + org.getName() + "】成员,加入账号" + addAccountInfos;

				// Target id and caller frame are chosen as in relateOrganizationAccounts, so batch
				// entries look the same as single-request entries.
				authxLogCallback.sendAuthxLog(Level.GENERAL.name(),
						logContent, OperateType.UPDATE.name(), DataType.USER.name()
						, OperateDataType.ORGANIZATION.name(), org.getId(),
						Thread.currentThread().getStackTrace()[1]);
			}

			StringBuffer delAccountInfos = new StringBuffer();
			// A null delAccountIds array is iterated as empty, so a model that only adds accounts
			// sends no remove entry.
			for (String delAccountId : ArrayUtils.nullToEmpty(delAccountIds)) {
				Account tmp = accountRepository.find(Account.class, delAccountId);
				if (tmp != null) {
					if (delAccountInfos.length() > 0) {
						delAccountInfos.append("、");
					}
					delAccountInfos.append("【" + tmp.getAccountName() + "】");
				}
			}
			if (delAccountInfos.length() > 0) {
				// The remove entry for a model is sent right after its add entry, so logs stay
				// grouped by model in list order.
				String logContent = "修改社群【" + org.getName() + "】成员,移除账号" + delAccountInfos;

				authxLogCallback.sendAuthxLog(Level.GENERAL.name(),
						logContent, OperateType.UPDATE.name(), DataType.USER.name()
						, OperateDataType.ORGANIZATION.name(), org.getId(),
						Thread.currentThread().getStackTrace()[1]);
			}
		}

		// Second pass: the relation changes happen here. Blank organization ids have already been
		// rejected before any log was sent or any model was related.
		organizationAccountsModels.stream().forEach(organizationAccountsModel -> {
			// The same getters are read again here because the first pass kept no per-model state.
			String organizationId = organizationAccountsModel.getOrganizationId();
			String[] addAccountIds = organizationAccountsModel.getAddAccountIds();
			String[] delAccountIds = organizationAccountsModel.getDelAccountIds();

			// Any model with a blank organization id stops the batch at that point. The check
			// above has already run over every model.
			if (StringUtils.isBlank(organizationId)) {
				throw new GoaValidateException("组织结构Id不能为空");
			}

			// Models are passed to the service one by one in list order. If a call throws, the
			// models before it have already been passed on, while audit entries for the whole
			// batch were already sent in the first pass.
			accountOrganizationService.relateOrganizationAccounts(organizationId, addAccountIds, delAccountIds);
		});

		SuccessResponseModel res = new SuccessResponseModel();
		// The response is the same as for the single endpoint, whatever the number of models in
		// the batch.
		res.setSuccess("info.OrganizationAccount.create.success");

		return res;
	}

	/**
	 * 获取组织机构下的账号列表
	 */
	@GetMapping(path = "/{refOrganizationId}/accounts", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取组织机构下的账号列表", notes = "获取组织机构下的账号列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			@ApiImplicitParam(name = "refOrganizationId", value = "分配组织机构ID", dataType = "String", paramType = "path", required = true, defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[ids]", value = "账户/组织机构关联IDs", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[accountIds]", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[uid]", value = "人员唯一Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[genderName]", value = "性别", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[genderId]", value = "性别ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[nationName]", value = "民族", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[nationId]", value = "民族Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[countryName]", value = "国家", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[countryId]", value = "国家ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[addressName]", value = "地区", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[addressId]", value = "地区ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[phoneNumber]", value = "手机号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateTypeName]", value = "证件类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateTypeId]", value = "证件类型ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateNumber]", value = "证件号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[identityTypeName]", value = "身份类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[identityTypeId]", value = "身份类型ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationId]", value = "所属组织机构Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationCode]", value = "所属组织机构code", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationName]", value = "所属组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[activation]", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[state]", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[startAccountExpiryDate]", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[endAccountExpiryDate]", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[mainOrg]", value = "部门关系类型 0：行政关联部门  1：行政部门 2：社群部门", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[accountExpiryState]", value = "账号有效期状态 -1 长期有效、 0 未失效、1 已失效", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[accountLocked]", value = "是否锁定 0 未锁定 1 锁定", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[isDataCenter]", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType = "query", defaultValue = "")
	})
	public DefaultApiResponse<UserAndAccountPageResponseData> listUserAndAccountsByOrganization(
			@PathVariable(name = "refOrganizationId", required = true) String refOrganizationId
			, @ApiParam(hidden = true) PageApiRequest pageApiRequest) {
		// Copying into a fresh map lets a request without mapBean proceed with empty filters, and
		// gives the repository a map separate from the request object.
		Map<String, Object> querys = Maps.newHashMap();
		if (pageApiRequest.getMapBean() != null) {
			querys.putAll(pageApiRequest.getMapBean());
		}
		// Paging values come from the bound PageApiRequest, not from @RequestParam as in pageList.
		int pageIndex = pageApiRequest.getPageIndex();
		int pageSize = pageApiRequest.getPageSize();

		// An unknown id is rejected before the root id is read from the organization.
		Organization organization = organizationRepository.findByKey(Organization.class, refOrganizationId);
		if (organization == null) {
			throw new GoaValidateException("组织机构不存在");
		}
		// Unlike pageList, the root id comes from the organization itself and not from the caller,
		// so the two cannot disagree.
		String rootOrganizationId = organization.getRootOrganizationId();
		// Organizations under the administrative root are refused here. Only organizations with
		// another root can be listed through this endpoint.
		if (OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
			throw new GoaValidateException("组织机构不能为行政组织机构");
		}
		// A one-element list limits the query to relations of this organization only. Descendants
		// are handled by the allSub endpoint.
		PageModel<Map> page = accountOrganizationRepository.getAccountOrganizationPage(rootOrganizationId,
				Lists.newArrayList(refOrganizationId), pageApiRequest.isLoadAll(), pageIndex, pageSize, querys);

		// Each raw row map is turned into a UserAndAccountModel, so this response has typed fields
		// where pageList returns raw maps.
		List<UserAndAccountModel> models = Lists.newArrayList();
		page.getItems().stream().forEach(map -> {
			models.add(UserAndAccountModel.convertFromMap(map));
		});
		// The count passed is models.size(), the rows actually on this page, which can be lower
		// than pageSize on a final page. Total pages and total count come from the repository's
		// page.
		UserAndAccountPageResponseData data = UserAndAccountPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(models, models.size(), page.getTotalPages(), page.getTotalCount());

		return new DefaultApiResponse<>(data);
	}

	/**
	 * 获取组织机构及子机构下的账号列表
	 */
	@GetMapping(path = "/{refOrganizationId}/allSub/accounts", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取组织机构及子机构下的账号列表", notes = "获取组织机构及子机构下的账号列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
			@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
			@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
			@ApiImplicitParam(name = "refOrganizationId", value = "分配组织机构ID", required = true, dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "mapBean[ids]", value = "账户/组织机构关联IDs", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[accountIds]", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[uid]", value = "人员唯一Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[genderName]", value = "性别", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[genderId]", value = "性别ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[nationName]", value = "民族", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[nationId]", value = "民族Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[countryName]", value = "国家", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[countryId]", value = "国家ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[addressName]", value = "地区", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[addressId]", value = "地区ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[phoneNumber]", value = "手机号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateTypeName]", value = "证件类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateTypeId]", value = "证件类型ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateNumber]", value = "证件号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[identityTypeName]", value = "身份类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[identityTypeId]", value = "身份类型ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationId]", value = "所属组织机构Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationCode]", value = "所属组织机构code", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationName]", value = "所属组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[activation]", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[state]", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[startAccountExpiryDate]", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[endAccountExpiryDate]", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[mainOrg]", value = "部门关系类型 0：行政关联部门  1：行政部门 2：社群部门", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[accountExpiryState]", value = "账号有效期状态 -1 长期有效、 0 未失效、1 已失效", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[accountLocked]", value = "是否锁定 0 未锁定 1 锁定", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[isDataCenter]", value = "是否来源数据中心  0：否  1：是", dataType = "String", paramType = "query", defaultValue = "")
	})
	public DefaultApiResponse<UserAndAccountPageResponseData> listUserAndAccountsByOrganizationIncludeChildren(@PathVariable(name = "refOrganizationId") String refOrganizationId
			, @ApiParam(hidden = true) PageApiRequest pageApiRequest) {
		// Same filter copy as in listUserAndAccountsByOrganization, so a missing mapBean means no
		// extra filters.
		Map<String, Object> querys = Maps.newHashMap();
		if (pageApiRequest.getMapBean() != null) {
			querys.putAll(pageApiRequest.getMapBean());
		}
		int pageIndex = pageApiRequest.getPageIndex();
		int pageSize = pageApiRequest.getPageSize();

		// Validation matches the direct-listing endpoint: the organization must exist and must not
		// be under the administrative root.
		Organization organization = organizationRepository.findByKey(Organization.class, refOrganizationId);
		if (organization == null) {
			throw new GoaValidateException("组织机构不存在");
		}
		String rootOrganizationId = organization.getRootOrganizationId();
		if (OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
			throw new GoaValidateException("组织机构不能为行政组织机构");
		}

		// This list is an output argument. getAllSubIdListByParentId fills it in place and returns
		// nothing that is used here.
		List<String> organizationIds = Lists.newArrayList();

		organizationRepository.getAllSubIdListByParentId(organizationIds, refOrganizationId);

		// The whole collected id list is passed as the set of referenced organizations. The root
		// id is still the one of refOrganizationId.
		PageModel<Map> page = accountOrganizationRepository.getAccountOrganizationPage(rootOrganizationId,
				organizationIds, pageApiRequest.isLoadAll(), pageIndex, pageSize, querys);

		List<UserAndAccountModel> models = Lists.newArrayList();
		page.getItems().stream().forEach(map -> {
			models.add(UserAndAccountModel.convertFromMap(map));
		});
		// Built the same way as the direct listing, so clients can read both endpoints with one
		// response type.
		UserAndAccountPageResponseData data = UserAndAccountPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(models, models.size(), page.getTotalPages(), page.getTotalCount());

		return new DefaultApiResponse<>(data);
	}

	/**
	 * 根据查询条件获取组织机构下账户数/名称的列表
	 */
	@GetMapping(path = "/statOrganizationAccountCount", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取组织机构下账户数/名称的列表", notes = "根据查询条件获取组织机构下账户数/名称的列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "mainOrg", value = "部门关系类型 0：行政关联部门  1：行政部门 2：社群部门", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "organizationIds", value = "组织机构IDs，逗号(,)隔开", dataType = "String", paramType = "query", defaultValue = "")
	})
	public List<AccountOrganizationStat> statOrganizationAccountCount(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		// The raw parameter map goes straight to the repository. organizationIds arrives as one
		// comma-separated string, and splitting it is left to the repository.
		List<AccountOrganizationStat> list = accountOrganizationRepository.statOrganizationAccountCount(querys);
		return list;
	}

	/**
	 * 根据组织机构Id获取accounts关联数据并导出
	 */
	@GetMapping(path = "/{refOrganizationId}/exportAccounts", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据组织机构Id获取accounts关联数据并导出", notes = "根据组织机构Id获取accounts关联数据并导出")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "refOrganizationId", value = "分配组织机构ID", dataType = "String", paramType = "path", required = true, defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[ids]", value = "账户/组织机构关联IDs", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[accountIds]", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[uid]", value = "人员唯一Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[genderName]", value = "性别", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[genderId]", value = "性别ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[nationName]", value = "民族", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[nationId]", value = "民族Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[countryName]", value = "国家", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[countryId]", value = "国家ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[addressName]", value = "地区", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[addressId]", value = "地区ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[phoneNumber]", value = "手机号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateTypeName]", value = "证件类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateTypeId]", value = "证件类型ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateNumber]", value = "证件号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[identityTypeName]", value = "身份类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[identityTypeId]", value = "身份类型ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationId]", value = "所属组织机构Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationCode]", value = "所属组织机构code", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationName]", value = "所属组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[activation]", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[state]", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[startAccountExpiryDate]", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[endAccountExpiryDate]", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[keyword]", value = "关键字", dataType = "String", paramType = "query", defaultValue = ""),
	})
	public void exportAccounts(
			@PathVariable(name = "refOrganizationId", required = true) String refOrganizationId
			, PageApiRequest pageApiRequest, HttpServletRequest request, HttpServletResponse response) {
		// Every exception in this block, including the validation errors below, reaches the caller
		// as a RuntimeException whose message is a fixed prefix plus the original message. Only
		// the message text is carried over.
		try {
			// The existence and deleted-flag checks throw GoaBaseException with English text,
			// which the catch below also wraps.
			Organization refOrganization = organizationRepository.findByKey(Organization.class, refOrganizationId);
			if (refOrganization == null) {
				throw new GoaBaseException("refOrganization is not exist.");
			}
			// A deleted organization is refused for export, while the list endpoints check only
			// for existence.
			if (refOrganization.isDeleted()) {
				throw new GoaBaseException("refOrganization is deleted.");
			}

			// Filters come only from mapBean. Paging fields of pageApiRequest are not used, since
			// the service is called with fixed values.
			Map<String, Object> querys = Maps.newHashMap();
			if (pageApiRequest.getMapBean() != null) {
				querys.putAll(pageApiRequest.getMapBean());
			}

			Organization organization = organizationRepository.findByKey(Organization.class, refOrganizationId);
			if (organization == null) {
				throw new GoaValidateException("组织机构不存在");
			}
			// The root id is taken from the stored organization, as in the list endpoints, and
			// checked against the administrative root.
			String rootOrganizationId = organization.getRootOrganizationId();
			if (OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
				throw new GoaValidateException("组织机构不能为行政组织机构");
			}

			// Column layout comes from UserAndAccountModel, the same type the list endpoints
			// return, so exported columns match listed fields.
			ExportExcel excel = new ExportExcel("组织机构下账户", UserAndAccountModel.class);
			// The final false is the only argument that differs from exportAllSubAccounts, which
			// passes true. The service fills the excel object it is given.
			accountOrganizationService.exportExcelByPage(excel, rootOrganizationId, refOrganizationId, false, 0, querys, false);
			// The file name is a fixed prefix plus a 14-digit timestamp from year to second and
			// the .xlsx extension.
			String fileName = "组织机构下账户" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xlsx";
			// dispose is chained after write, so it runs only when writing to the response
			// succeeded.
			excel.write(request, response, fileName).dispose();
		} catch (Exception e) {
			// The message of the wrapped exception is added to the fixed prefix, so validation
			// text such as "组织机构不存在" reaches the caller inside this message.
			throw new RuntimeException("导出组织机构下账户失败！失败信息：" + e.getMessage());
		}
	}

	/**
	 * 根据组织机构Id获取组织机构及其子机构下accounts关联数据并导出
	 */
	@GetMapping(path = "/{refOrganizationId}/exportAllSubAccounts", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	@ApiOperation(value = "根据组织机构Id获取组织机构及其子机构下accounts关联数据并导出", notes = "根据组织机构Id获取组织机构及其子机构下accounts关联数据并导出")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "refOrganizationId", value = "分配组织机构ID", required = true, dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "mapBean[ids]", value = "账户/组织机构关联IDs", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "mapBean[accountIds]", value = "帐号IDs（多个用逗号隔开）", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[uid]", value = "人员唯一Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[genderName]", value = "性别", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[genderId]", value = "性别ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[nationName]", value = "民族", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[nationId]", value = "民族Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[countryName]", value = "国家", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[countryId]", value = "国家ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[addressName]", value = "地区", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[addressId]", value = "地区ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[phoneNumber]", value = "手机号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateTypeName]", value = "证件类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateTypeId]", value = "证件类型ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[certificateNumber]", value = "证件号码", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[identityTypeName]", value = "身份类型", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[identityTypeId]", value = "身份类型ID", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationId]", value = "所属组织机构Id", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationCode]", value = "所属组织机构code", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[organizationName]", value = "所属组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[activation]", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[state]", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[startAccountExpiryDate]", value = "账户有效日期大于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[endAccountExpiryDate]", value = "账户有效日期小于该日期[yyyy-MM-dd]", dataType = "String", paramType = "query", defaultValue = ""),
			@ApiImplicitParam(name = "mapBean[mainOrg]", value = "部门关系类型 0：行政关联部门  1：行政部门 2：社群部门", dataType = "String", paramType = "query", defaultValue = ""),
	})
	public void exportAllSubAccounts(
			@PathVariable(name = "refOrganizationId") String refOrganizationId
			, PageApiRequest pageApiRequest, HttpServletRequest request, HttpServletResponse response) {
		try {
			// Same checks as exportAccounts: the organization must exist and must not be flagged
			// deleted.
			Organization refOrganization = organizationRepository.findByKey(Organization.class, refOrganizationId);
			if (refOrganization == null) {
				throw new GoaBaseException("refOrganization is not exist.");
			}
			if (refOrganization.isDeleted()) {
				throw new GoaBaseException("refOrganization is deleted.");
			}

			// A missing mapBean gives an empty filter map, as in the other export.
			Map<String, Object> querys = Maps.newHashMap();
			if (pageApiRequest.getMapBean() != null) {
				querys.putAll(pageApiRequest.getMapBean());
			}

			Organization organization = organizationRepository.findByKey(Organization.class, refOrganizationId);
			if (organization == null) {
				throw new GoaValidateException("组织机构不存在");
			}
			// Organizations under the administrative root are refused here too, before any
			// workbook is created.
			String rootOrganizationId = organization.getRootOrganizationId();
			if (OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
				throw new GoaValidateException("组织机构不能为行政组织机构");
			}

			// The sheet title is the same as in exportAccounts, even though the file name below
			// uses a different prefix.
			ExportExcel excel = new ExportExcel("组织机构下账户", UserAndAccountModel.class);
			// true as the last argument is what sets this export apart from exportAccounts, which
			// passes false.
			accountOrganizationService.exportExcelByPage(excel, rootOrganizationId, refOrganizationId, false, 0, querys, true);
			// The prefix differs from the sheet title above. Only the downloaded file name
			// changes, not the workbook contents.
			String fileName = "用户组下账户" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".xlsx";
			excel.write(request, response, fileName).dispose();
		} catch (Exception e) {
			// Same wrapping as exportAccounts, so both exports fail with identical message
			// prefixes.
			throw new RuntimeException("导出组织机构下账户失败！失败信息：" + e.getMessage());
		}
	}

	// The import takes the organization from the bound request object instead of the template
	// file. It overloads importExcel with the template-driven variant below.
	@ApiOperation(value = "导入(Organization 独立于模板文件)", notes = "导入(Organization 独立于模板文件)")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "addAccountIds", value = "已选账户ID", required = false, dataType = "string", paramType = "query", allowMultiple = true),
			@ApiImplicitParam(name = "delAccountIds", value = "删除账户ID", required = false, dataType = "string", paramType = "query", allowMultiple = true)
	})
	@RequestMapping(method = RequestMethod.POST, path = "/paramImportExcel")
	public DefaultApiResponse<OrganizationAccountsPostResponseData> importExcel(
			@ApiParam(value = "上传的文件", required = true) MultipartFile multipartFile,
			OrganizationAccountsPostRequest organizationAccountsPostRequest
	) throws Exception {
		// Both the request object and the uploaded file are passed unchanged. Parsing and relation
		// changes happen in the service, and its result becomes the response data.
		OrganizationAccountsPostResponseData data = accountOrganizationService.importExcel(organizationAccountsPostRequest, multipartFile);
		return new DefaultApiResponse<>(data);
	}

	// In this variant the organization is named inside the uploaded file, so only the file is
	// passed to the service.
	@ApiOperation(value = "导入(Organization 在模板文件中指定)", notes = "导入(Organization 在模板文件中指定)")
	@RequestMapping(method = RequestMethod.POST, path = "/importExcel")
	public DefaultApiResponse<OrganizationAccountsPostResponseData> importExcel(
			@ApiParam(value = "上传的文件", required = true) MultipartFile multipartFile
	) throws Exception {
		// Any exception from the service propagates, since this method declares throws Exception.
		OrganizationAccountsPostResponseData data = accountOrganizationService.importExcel(multipartFile);
		return new DefaultApiResponse<>(data);
	}

	// Sends the fixed import template found under templatePath.
	@ApiOperation(value = "下载模板", notes = "下载模板")
	@RequestMapping(method = RequestMethod.GET, path = "/downLoadTemplate")
	public DefaultDownLoadResponse downLoadTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The path starts empty so it has a value if decoding throws. With that value the file
		// lookup below targets an empty path.
		String path = "";
		try {
			// URLDecoder turns percent-escapes in the configured path into characters and also
			// turns '+' into a space. A path holding a literal plus sign would therefore change
			// here.
			path = URLDecoder.decode(templatePath + "accountOrganizationImport.xls", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			e.printStackTrace();
		}
		// The decoded path goes through FileUtils.path before a File is built from it.
		path = FileUtils.path(path);
		// FileUtils.downFile writes the file to the response and builds the return value.
		return FileUtils.downFile(new File(path), request, response);
	}
}
