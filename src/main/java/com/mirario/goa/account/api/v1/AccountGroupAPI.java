/*
 * Serves the account-to-group membership endpoints under /api/v1/base/account_group. Listing and
 * per-group counts pass the raw query map to the service or repository. A membership change first
 * sends audit log entries naming the accounts added to or removed from the group. It then has
 * AccountGroupService apply the change and publishes an AccountCycleTaskAutoExecuteEvent for the
 * group. An Excel import hands the parsed rows to the service, writes any rejected rows to an
 * error workbook under the configured error path, and returns the file name and success and error
 * counts.
 */
package com.mirario.goa.account.api.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.dto.AccountGroupState;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.dto.GroupAccountModel;
import com.mirario.goa.account.repo.AccountGroupRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.Level;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.domain.FileErrorExport;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.rabbitmq.jobs.event.AccountCycleTaskAutoExecuteEvent;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.common.utils.ExcelModel;
import com.mirario.goa.common.utils.ExcelUtils;
import com.mirario.goa.common.utils.FileUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.format.Colour;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@LicenseControlSwitch(funcs = { "B-02-11", "B-02-14", "B-02-15" })
@RestController
@RequestMapping("/api/v1/base/account_group")
@Api(value = "账户用户组关系操作", tags = "账户用户组关系的操作接口")
public class AccountGroupAPI {

    @Autowired
    private AccountGroupService accountGroupService;
    
    @Autowired
    private AccountGroupRepository accountGroupRepository;

	@Autowired
	private FileErrorExport fileErrorExport;

	@Autowired
	private AuthxLogCallback authxLogCallback;

	@Autowired
	private GroupRepository groupRepository;
	@Autowired
	private AccountRepository accountRepository;

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	// Spring binds every query parameter into querys, so loadAll, pageIndex and pageSize arrive
	// there as strings alongside the filter keys such as accountId or keyword.
	@GetMapping(path = "/pageList", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账户-用户组关系的分页列表", notes = "根据查询条件获取账户-用户组关系的分页列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "loadAll", value = "是否加载全部", required = true, dataType = "boolean", paramType = "query", defaultValue = "false"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "accountId", value = "账号ID", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "accountName", value = "账号名称", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "groupName", value = "用户组名称", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "userName", value = "帐号用户姓名", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "accountOrganizationName", value = "帐号组织机构名称", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "accountIdentityTypeName", value = "帐号身份名称", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "accountAndUserName", value = "根据账号和用户姓名查询", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "keyword", value = "根据 账号、用户姓名、所属机构、身份 查询", dataType = "String", paramType = "query", defaultValue = ""), })
	public PageModel<Map> pageListGroupAccounts(
			@RequestParam(name = "loadAll", defaultValue = "false", required = true) boolean loadAll,
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) int pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) int pageSize,
			@ApiParam(hidden=true) @RequestParam Map<String, Object> querys) {
		
        PageModel<Map> pageModel = accountGroupService.getAccountGroupPage(querys, loadAll, pageIndex, pageSize);
		return pageModel;
	}
	
	@PostMapping(path = "/relateGroupAccounts", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "关联用户组的帐号", notes = "关联用户组的帐号")
	public SuccessResponseModel relateGroupAccounts(
			@RequestBody GroupAccountModel groupAccountModel) {

		// A JSON body of literally null reaches here as a null model rather than a binding error.
		if (groupAccountModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}

		String groupId = groupAccountModel.getGroupId();
		String[] addOrganizationIds = groupAccountModel.getAddOrganizationIds();
		String[] delOrganizationIds = groupAccountModel.getDelOrganizationIds();
		String[] addAccountIds = groupAccountModel.getAddAccountIds();
		String[] delAccountIds = groupAccountModel.getDelAccountIds();

		// Only the group id is required; any of the four id arrays may be null and is passed to
		// the service unchanged.
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组Id不能为空");
		}

		/**
		 * add authx log
		 */
		Group group = groupRepository.selectById(groupId);
		// Reused by both loops below to hold the account looked up for the current id.
		Account entry;

		// Names are joined with "、" and each is wrapped in 【】. For example, accounts named a and b
		// give "【a】、【b】".
		StringBuffer addAccountInfos = new StringBuffer();
		// A request that omits addAccountIds or delAccountIds is treated as having no accounts
		// to log for that side.
		for (String addAccountId : ArrayUtils.nullToEmpty(addAccountIds)) {
			entry = accountRepository.find(Account.class, addAccountId);
			// Ids that match no account are skipped silently. If the group itself is not found,
			// nothing is appended, so no log is sent.
			if (group != null && entry != null) {
				if (addAccountInfos.length() > 0) {
					addAccountInfos.append("、");
				}
				addAccountInfos.append("【" + entry.getAccountName() + "】");
			}
		}
		// A non-empty buffer implies group was found, because names are only appended when group
		// is non-null, so group.getName() cannot hit a null here.
		if (addAccountInfos.length() > 0) {
			String logContent = "修改用户组【" + group.getName() + "】成员,加入账号" + addAccountInfos;
			// Index 0 of the stack trace is Thread.getStackTrace itself, so index 1 is the frame
			// of this method, which is passed as the log origin.
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent,
					OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.GROUP.name(),
					group.getId(), Thread.currentThread().getStackTrace()[1]);
		}

		StringBuffer delAccountInfos = new StringBuffer();
		for (String delAccountId : ArrayUtils.nullToEmpty(delAccountIds)) {
			entry = accountRepository.find(Account.class, delAccountId);
			if (group != null && entry != null) {
				if (delAccountInfos.length() > 0) {
					delAccountInfos.append("、");
				}
				delAccountInfos.append("【" + entry.getAccountName() + "】");
			}
		}
		// Sends a separate log entry for removals, so a request that both adds and removes
		// accounts produces two entries.
		if (delAccountInfos.length() > 0) {
			String logContent = "修改用户组【" +group.getName() + "】成员,移除账号" + delAccountInfos;
			authxLogCallback.sendAuthxLog(Level.GENERAL.name(), logContent,
					OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.GROUP.name(),
					group.getId(), Thread.currentThread().getStackTrace()[1]);
		}
		
		// Both audit logs are sent before this call, so they go out even if applying the change
		// fails here.
		accountGroupService.relateGroupAccounts(groupId, addAccountIds, delAccountIds, addOrganizationIds, delOrganizationIds);

		// Published only after the membership update returns normally, carrying the group id of
		// this request.
		applicationEventPublisher.publishEvent(new AccountCycleTaskAutoExecuteEvent(groupId));

		SuccessResponseModel res = new SuccessResponseModel();
		// Sets a message key, not display text, and the same key is used whether accounts were
		// added, removed or neither.
		res.setSuccess("info.Label.create.success");

		return res;
	}
	
    // As with pageList, all query parameters, including pageIndex, pageSize and groupIds, reach
    // the repository as one map of strings.
    @GetMapping(path = "/statGroupAccountCount", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账户-用户组关系账户数/名称的分页列表", notes = "根据查询条件获取账户-用户组关系账户数/名称的分页列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),
            @ApiImplicitParam(name = "groupIds", value = "用户组IDs", dataType = "String", paramType = "query", defaultValue = "") })
	public List<AccountGroupState> statGroupAccountCount(
			@ApiParam(hidden=true) @RequestParam Map<String, Object> querys) {
    	
        List<AccountGroupState> list = accountGroupRepository.statGroupAccountCount(querys);
		return list;
	}

	// The template has a single required column, "*账号". The two null arguments supply no extra
	// rows or options, and the workbook is written straight to the response.
	@GetMapping(path = "/downLoadTemplate", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取普通用户组人员账号批量导入模板", notes = "获取普通用户组人员账号批量导入模板")
	public void templateImportAccountOther(HttpServletResponse response, HttpServletRequest request) throws Exception {
		String fileName = "普通用户组人员账号批量导入模板";
		String[] title = { "*账号" };
		ExcelModel.getExcelModel(response, request, fileName, title, null, null);
	}

	@PostMapping(path = "/{groupId}/importExcel", consumes = MediaType.MULTIPART_FORM_DATA_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "Excel导入普通用户组人员账号信息", notes = "Excel导入普通用户组人员账号信息")
	@ApiImplicitParams(value = { @ApiImplicitParam(name = "groupId", value = "用户组id", required = true) })
    @ApiParam(value = "要上传的文件", name = "file", required = true)
    public Map<String, String> importExcel(@PathVariable String groupId,
            @ApiParam(value = "上传的文件", required = true) MultipartFile file) throws Exception {

		// isEmpty is true for a zero-byte upload as well as for a part with no file chosen.
		if(file.isEmpty()){
			throw new GoaValidateException("文件不能为空");
		}
		
		// Each spreadsheet row becomes one AccountXls, which importAccountGroupExcel checks and
		// applies for this group.
		List<AccountXls> xlsList = ExcelUtils.importExcel(file, AccountXls.class);
		// The service returns the rows it rejected, each carrying its own error message. A null or
		// empty list means every row was accepted.
		List<AccountXls> errorList = accountGroupService.importAccountGroupExcel(groupId, xlsList);

		// Both stay empty when there are no errors, so the response then carries an empty
		// fileName.
		String filePath = "";
		String returnFileName = "";
		if (errorList != null && errorList.size() > 0) {
			try {
				String path = fileErrorExport.getErrorExcelPath();
				FileUtils.createDirectory(path);
				// The millisecond timestamp keeps one import's error file from overwriting
				// another's in the same directory.
				String fileName = "普通用户组人员账号批量导入错误信息" + System.currentTimeMillis() + ".xls";
				filePath = path + File.separator + fileName;
				// The name is recorded before the file is written, so if writing fails later it is
				// still returned to the caller.
				returnFileName = fileName;
				FileUtils.createFile(filePath);
				String[] titleName = { "*账号", "错误信息" };
				ExcelFormat ef = new ExcelFormat(new File(filePath), "普通用户组人员账号批量导入错误信息");
				ef.addTitle(titleName, Colour.RED);
				// The two cells line up with the two titles: account name first, then that row's
				// error message.
				Object[] content = new Object[titleName.length];
				for (AccountXls xls : errorList) {
					content[0] = xls.getAccountName();
					content[1] = xls.getErrorMsg();
					ef.addContent(content);
				}
				ef.export();
			} catch (Exception e) {
				// A failure while building the error workbook is only printed. The import result
				// and counts below are still returned.
				e.printStackTrace();
			}
		}

		Map<String, String> map = new HashMap<>();
		map.put("fileName", returnFileName);
		// Both counts default to 0 when the lists are null or empty. For example, 10 parsed rows
		// with 3 rejected give successNum "7" and errorNum "3".
		long allNum = 0;
		long errorNum = 0;
		if (xlsList != null && xlsList.size() > 0) {
			allNum = xlsList.size();
		}
		if (errorList != null && errorList.size() > 0) {
			errorNum = errorList.size();
		}
		// Counts go into the map as strings because the response map holds only String values.
		map.put("successNum", (allNum - errorNum) + "");
		map.put("errorNum", errorNum + "");
		return map;
	}
}
