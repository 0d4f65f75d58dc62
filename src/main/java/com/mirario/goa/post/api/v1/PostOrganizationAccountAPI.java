/*
 * REST controller for group, organization and account triples, where a group acts as a post. Four
 * GET endpoints pass the raw query-parameter map, plus any paging values, to
 * GroupOrganizationAccountService and return its result unchanged. The one POST endpoint validates
 * a relate request and sends one audit entry per organization for each non-empty set of added or
 * removed accounts. It then has the service persist the changes and publishes an
 * AccountCycleTaskAutoExecuteEvent for the group. Because audit entries are sent before the
 * service call, they go out even if the service later throws. The controller keeps no per-request
 * state; all fields are injected singletons.
 */
package com.mirario.goa.post.api.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.rabbitmq.jobs.event.AccountCycleTaskAutoExecuteEvent;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.dto.GroupOrganizationAccountsRelateModel;
import com.mirario.goa.post.service.GroupOrganizationAccountService;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = {"B-02-15"})
@RestController
@RequestMapping("/api/v1/base/post_organization_account")
@Api(value = "用户组（岗位）-组织机构-账户关系（三元组）操作", tags = {"用户组（岗位）-组织机构-账户关系（三元组）操作"})
public class PostOrganizationAccountAPI{

	// Does all querying and persisting of the triples; every endpoint in this controller ends in a
	// call to it.
	@Autowired
    private GroupOrganizationAccountService groupOrganizationAccountService;
	// Sends the audit entries built in relateGroupOrganizationAccounts; nothing else here uses it.
	@Autowired
	private AuthxLogCallback authxLogCallback;
	// Used only to load the group whose name goes into the audit text and whose id is the audit
	// target.
	@Autowired
	private GroupService groupService;
	// Publishes the event that follows a successful relate call.
	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	// Used only to look up the organization so its name can appear in the audit text.
	@Autowired
	private OrganizationRepository organizationRepository;
	// Used only to turn account ids into account names for the audit text; unknown ids are skipped
	// there.
	@Autowired
	private AccountRepository accountRepository;

	// Returns an unpaged list. Every query parameter in the request is bound into querys, so how
	// each key filters the result is decided entirely by the service.
	@GetMapping(path="/list",produces="application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取用户组（岗位）-组织机构-账户关系的分页列表", notes = "根据查询条件获取用户组（岗位）-组织机构-账户关系的分页列表")
    @ApiImplicitParams({
    	// These entries only document the API for Swagger. Binding goes through the raw map, so
    	// parameters not listed here also reach the service as String values.
    	@ApiImplicitParam(name = "accountId", value = "账号ID", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "organizationId", value = "组织机构ID", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "groupIds", value = "用户组IDs，逗号(,)分隔", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "groupState", value = "用户组状态（1 启用、0 禁用）", dataType = "Integer", paramType = "query", defaultValue = "")
    })
    public List<GroupOrganizationAccount> listGroupOrganizationAccounts(@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		List<GroupOrganizationAccount> goaList = groupOrganizationAccountService.getGroupOrganizationAccountList(querys);
		return goaList;
    }
	
	// Paged variant of /list. Spring's @RequestParam Map collects every query parameter, so
	// loadAll, pageIndex and pageSize reach the service twice: as typed arguments and as String
	// entries in querys.
	@GetMapping(path="/pageList",produces="application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取用户组（岗位）-组织机构-账户关系的分页列表", notes = "根据查询条件获取用户组（岗位）-组织机构-账户关系的分页列表")
    @ApiImplicitParams({
    	// When a paging parameter is missing, the defaults apply: pageIndex 0 and pageSize 20. A
    	// value that cannot be converted, such as pageSize=abc, fails binding before the method
    	// body runs.
    	@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
    	@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码 默认0，为第一页", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数，默认20", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
		@ApiImplicitParam(name = "accountId", value = "账号ID", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "organizationId", value = "组织机构ID", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "organizationIds", value = "组织机构IDs", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "accountName", value = "账号名称", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "groupName", value = "用户组名称", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "organizationName", value = "组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "userName", value = "帐号用户姓名", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "accountOrganizationName", value = "帐号组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "accountIdentityTypeName", value = "帐号身份名称", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "userKeyword", value = "账号、用户姓名 模糊查询", dataType = "String", paramType = "query", defaultValue = "")
    })
    public PageModel<Map> pageListGroupOrganizationAccounts(
    		@RequestParam(name = "loadAll", defaultValue = "false", required = true) boolean loadAll,
    		@RequestParam(name = "pageIndex", defaultValue = "0", required = true) int pageIndex,
    		@RequestParam(name = "pageSize", defaultValue = "20", required = true) int pageSize,
    		@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		// The service receives the filters and the paging values separately; what loadAll=true
		// does to pageIndex and pageSize is decided there.
		PageModel<Map> pageModel = groupOrganizationAccountService.getGroupOrganizationAccountPage(querys, loadAll, pageIndex, pageSize);
		return pageModel;
    }

	// Takes the same parameters as /pageList except userKeyword, but calls a different service
	// method (getGroupOrganizationAccounts). The two endpoints are not interchangeable even for
	// the same query.
	@GetMapping(path="/groupOrganizationAccounts",produces="application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取用户组（岗位）-账户-组织机构关系的分页列表", notes = "根据查询条件获取用户组（岗位）-账户组织机构-关系的分页列表")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
    	@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码 默认0，为第一页", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数，默认20", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
		@ApiImplicitParam(name = "accountId", value = "账号ID", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "organizationId", value = "组织机构ID", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "organizationIds", value = "组织机构IDs", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "accountName", value = "账号名称", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "groupName", value = "用户组名称", dataType = "String", paramType = "query", defaultValue = ""),
    	@ApiImplicitParam(name = "organizationName", value = "组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "userName", value = "帐号用户姓名", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "accountOrganizationName", value = "帐号组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "accountIdentityTypeName", value = "帐号身份名称", dataType = "String", paramType = "query", defaultValue = "")
    })
    public PageModel<Map> getGroupOrganizationAccounts(
    		@RequestParam(name = "loadAll", defaultValue = "false", required = true) boolean loadAll,
    		@RequestParam(name = "pageIndex", defaultValue = "0", required = true) int pageIndex,
    		@RequestParam(name = "pageSize", defaultValue = "20", required = true) int pageSize,
    		@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		// Result is returned as built by the service, with no post-processing.
		PageModel<Map> pageModel = groupOrganizationAccountService.getGroupOrganizationAccounts(querys, loadAll, pageIndex, pageSize);
		return pageModel;
    }
	
	// Request body holds a group id and, for each organization, arrays of account ids to add and
	// to remove. All audit entries are sent first, then the service persists, then the event is
	// published.
	@PostMapping(path = "/relateGroupOrganizationAccounts", consumes="application/json", produces="application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "关联用户组（岗位）的组织机构-帐号", notes = "关联用户组（岗位）的组织机构-帐号")
    public SuccessResponseModel relateGroupOrganizationAccounts(
    		@RequestBody GroupOrganizationAccountsRelateModel groupOrganizationAccountsRelateModel){
		// Rejects a null body with a validation error before any lookup or logging happens.
		if(groupOrganizationAccountsRelateModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}

		String groupId = groupOrganizationAccountsRelateModel.getGroupId();
		List<GroupOrganizationAccountsRelateModel.OrganizationAccountRelate> organizationAccounts = groupOrganizationAccountsRelateModel.getOrganizationAccounts();
		// A blank group id, including whitespace only, stops the request before any repository
		// access.
		if(StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组Id不能为空");
		}
		// A null result is tolerated. Both name-collecting loops test group != null, so no account
		// names are gathered and no audit entry is sent for an unknown group.
		Group group = groupService.selectById(groupId);

		for(GroupOrganizationAccountsRelateModel.OrganizationAccountRelate organizationAccount:organizationAccounts){
			String organizationId = organizationAccount.getOrganizationId();
			// The organization is only needed for its name in the audit text.
			Organization organization = organizationRepository.find(Organization.class, organizationId);

			String[] addAccountIds = organizationAccount.getAddAccountIds();
			String[] delAccountIds = organizationAccount.getDelAccountIds();
			// Collects names in the form 【a】、【b】. The first resolved account is appended without a
			// separator, and each later one is prefixed with 、. A duplicate id appears once per
			// occurrence.
			StringBuffer addAccountInfos = new StringBuffer();
			// nullToEmpty turns a missing add array into zero iterations instead of an exception.
			for(String addAccountId : ArrayUtils.nullToEmpty(addAccountIds)){
				Account account = accountRepository.find(Account.class, addAccountId);
				if(group != null && account != null) {
					if(addAccountInfos.length() > 0) {
						addAccountInfos.append("、");
					}
					addAccountInfos.append("【" + account.getAccountName() + "】");
				}
			}
			// An entry is sent only when at least one id resolved to an account. For example, adds
			// of ["x"] where x is unknown produce no entry.
			if(addAccountInfos.length() > 0) {
				String logContent = "修改岗位【" + group.getName() + "】成员,岗位部门【" + organization.getName() + "】加入账号" + addAccountInfos;
				// Index 0 of getStackTrace is normally Thread.getStackTrace itself, so index 1
				// refers to this method. It is passed to the log as the source location.
				final StackTraceElement stackElement=Thread.currentThread().getStackTrace()[1];
				// Fields passed: level GENERAL, operation UPDATE, data type USER, operated data
				// type POST, and the group id as the target record.
				authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.POST.name(), group.getId(), stackElement);
			}
			// Removals are collected the same way but logged as a separate entry, so one
			// organization can yield up to two entries.
			StringBuffer delAccountInfos = new StringBuffer();
			for(String delAccountId : ArrayUtils.nullToEmpty(delAccountIds)){
				Account account = accountRepository.find(Account.class, delAccountId);
				if(group != null && account != null) {
					if(delAccountInfos.length() > 0) {
						delAccountInfos.append("、");
					}
					delAccountInfos.append("【" + account.getAccountName() + "】");
				}
			}
			if(delAccountInfos.length() > 0) {
				String logContent = "修改岗位【" + group.getName() + "】成员,岗位部门【" + organization.getName() + "】移除账号" + delAccountInfos;
				final StackTraceElement stackElement=Thread.currentThread().getStackTrace()[1];
				authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.POST.name(), group.getId(), stackElement);
			}
		}

		// Persisting happens only after every audit entry is sent. If this call throws, the
		// entries are already out and the event below is not published.
		groupOrganizationAccountService.relateGroupOrganizationAccountsRelate(groupId, organizationAccounts);

		// Reached only when the relate call returned normally. The event carries just the group
		// id, not which accounts changed.
		applicationEventPublisher.publishEvent(new AccountCycleTaskAutoExecuteEvent(groupId));

		SuccessResponseModel res = new SuccessResponseModel();
        // A message key, not display text, is returned as the success value.
        res.setSuccess("info.GroupOrganizationAccount.create.success");
        return res;
    }


	// Only delegates. Merging several organizations of the same post into one row, as the Swagger
	// text describes, is left to the service.
	@GetMapping(path="/getAccountPosts",produces="application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据账号ID获取账号所属岗位用户组信息分页列表(同一个岗位用户组合并为一条数据)", notes = "根据账号ID获取账号所属岗位用户组信息分页列表(同一个岗位用户组合并为一条数据)")
    @ApiImplicitParams({
    	// accountId is not marked required, so what an absent or blank accountId returns is
    	// decided by the service.
    	@ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
    	@ApiImplicitParam(name = "pageIndex", value = "分页 - 页码 默认0，为第一页", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
		@ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数，默认20", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
		@ApiImplicitParam(name = "accountId", value = "账号ID", dataType = "String", paramType = "query", defaultValue = "")
    })
    public PageModel<Map> getAccountPosts(
    		@RequestParam(name = "loadAll", defaultValue = "false", required = true) boolean loadAll,
    		@RequestParam(name = "pageIndex", defaultValue = "0", required = true) int pageIndex,
    		@RequestParam(name = "pageSize", defaultValue = "20", required = true) int pageSize,
    		@ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
		// Uses the same paging contract as the other paged endpoints: typed values as arguments,
		// raw strings inside querys.
		PageModel<Map> pageModel = groupOrganizationAccountService.getAccountPosts(querys, loadAll, pageIndex, pageSize);
		return pageModel;
    }
}
