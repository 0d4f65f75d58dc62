/*
 * Applies one account-cycle rule to one account and records what changed. Each public adjust or
 * change method reads its settings from the rule's JSON dealContent and checks that the target
 * exists, throwing GoaValidateException before changing anything if it does not. It then updates
 * the account or its group, role or role-group memberships and writes an AccountCycleDealLog row
 * and a TaskRecordDetailModel under the batch number. It also sends audit entries through
 * authxLogCallback and adds the account id to the caller's needSendMessageAccountIds set. That set
 * is owned by the caller and is only added to here; sendMessage is called separately, one account
 * id at a time, to send the cycle's SMS or email notice.
 */
package com.mirario.goa.accountCycle.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.dto.AccountFreezeModel;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.accountCycle.domain.AccountCycle;
import com.mirario.goa.accountCycle.domain.AccountCycleDealLog;
import com.mirario.goa.accountCycle.domain.AccountCycleRule;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.entity.Role;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.entity.Rolegroup;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.service.GrantedService;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.service.RoleService;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.service.RolegroupService;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.GrantedRoleAccountsGetRequest;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.GrantedRoleAccountsPostRequest;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.RoleQueryRequest;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.RolegroupQueryRequest;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.GrantedRoleAccountsGetResponse;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.RoleLoadResponse;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.RoleQueryResponse;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.RolegroupLoadResponse;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.RolegroupQueryResponse;
import com.mirario.goa.accountCycle.repo.AccountCycleDealLogRepository;
import com.mirario.goa.accountCycle.repo.AccountCycleRepository;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.TaskRecordDetailModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.dto.GroupDetail;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.post.service.GroupOrganizationAccountService;
import com.mirario.goa.system.utils.TemplateUtil;
import com.mirario.goa.task.remote.jobs.server.admin.service.TaskRecordDetailService;
import com.mirario.infras.communication.CommunicateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Spring service bean; every dependency below is field-injected, and the class holds no per-call
 * state, since each method keeps its working data in locals.
 */
@Service
public class AccountCycleRuleService {

    /**
     * Used only by sendMessage, to debug-log the text that was sent.
     */
    private static final Logger log = LoggerFactory.getLogger(AccountCycleRuleService.class);

    /**
     * Checks and changes standard (type "1") group membership in adjustGroup.
     */
    @Autowired
    private AccountGroupService accountGroupService;

    /**
     * Checks and removes organization-group (type "2") membership in adjustGroup, which is stored
     * separately from standard group membership.
     */
    @Autowired
    private GroupOrganizationAccountService groupOrganizationAccountService;

    @Autowired
    private AccountRepository accountRepository;

    @Autowired
    private IdentityTypeRepository identityTypeRepository;

    /**
     * Stores one AccountCycleDealLog row per account whose rule actually changed something.
     */
    @Autowired
    private AccountCycleDealLogRepository accountCycleDealLogRepository;

    /**
     * Receives one detail record per changed account, tied to the batch number, whose content is a
     * JSON map of groupId, accountId, dealWay and dealResult.
     */
    @Autowired
    private TaskRecordDetailService taskRecordDetailService;

    @Autowired
    private OrganizationRepository organizationRepository;

    @Autowired
    private GroupRepository groupRepository;

    @Autowired
    private GroupService groupService;

    @Autowired
    private RoleService roleService;

    @Autowired
    private RolegroupService rolegroupService;

    /**
     * Remote grant service that reads and changes which accounts hold a role or role group;
     * adjustRole and adjustRolegroup use it for both the membership check and the change.
     */
    @Autowired
    private GrantedService grantedService;

    @Autowired
    private AccountCycleRepository accountCycleRepository;

    @Autowired
    private AccountService accountService;

    /**
     * Sends the audit entries; the first argument is always the cycle's name, so every audit line
     * produced here is attributed to the account cycle.
     */
    @Autowired
    private AuthxLogCallback authxLogCallback;

    /**
     * Prefix inserted into SMS text through the {prefix} placeholder; the property defaults to
     * empty, and the injected value replaces the field initializer.
     */
    @Value("${sms.template.prefix:}")
    private String smsPrefix = "";
    /**
     * SMS text with {prefix}, {name} and {messageContent} placeholders; sendMessage fills them
     * from smsPrefix, the account name and the cycle's message content.
     */
    @Value("${sms.template.accountCycleSendMessageByMobile:{prefix}{name}：{messageContent}，如有疑问，请及时联系学校管理员处理。}")
    private String accountCycleSendMessageByMobile;

    /**
     * Email counterpart of the SMS text; it has no {prefix} placeholder, and sendMessage supplies
     * no prefix for email.
     */
    @Value("${email.template.accountCycleSendMessageByEmailAddress:{name}：{messageContent}，如有疑问，请及时联系学校管理员处理。}")
    private String accountCycleSendMessageByEmailAddress;

    /**
     * The template codes below equal the property keys of the two texts above, and sendMessage
     * passes each to TemplateUtil.replaceParams together with the configured text.
     */
    private String smsTemplateCodeAccountCycleSendMessageByMobile = "sms.template.accountCycleSendMessageByMobile";
    private String emailTemplateCodeAccountCycleSendMessageByEmailAddress = "email.template.accountCycleSendMessageByEmailAddress";

    /**
     * 身份调整
     *
     * @param account          当前账号
     * @param accountCycle     账号周期
     * @param accountCycleGroup 账号周期所属用户组
     * @param accountCycleRule 账号周期处理规则
     * @param batchNo          批次号
     */
    public void changeIdentity(Account account, AccountCycle accountCycle, Group accountCycleGroup, AccountCycleRule accountCycleRule, String batchNo, Set<String> needSendMessageAccountIds) {
        // dealContent must carry an identityId key. If the account already has that identity the
        // method changes nothing, writes no logs and does not mark the account for messaging, so
        // re-running the same rule is harmless.
        JSONObject jsonObject = JSONObject.parseObject(accountCycleRule.getDealContent());
        String newIdentityId = (String) jsonObject.get("identityId");
        // The target identity is looked up before any change, so a missing identity aborts the
        // whole rule with nothing written.
        IdentityType identityType = identityTypeRepository.find(IdentityType.class, newIdentityId);
        if (identityType == null) {
            throw new GoaValidateException("新身份不存在");
        }
        // Compares by id and expects the account to already have an identity type; the old name is
        // read before the setter below replaces the object.
        if (!account.getIdentityType().getId().equals(newIdentityId)) {
            // Kept because both the audit text and the deal result show old and new names, for
            // example old Student and new Teacher gives 原【Student】身份变更为新【Teacher】身份.
            String oldIdentityName = account.getIdentityType().getName();
            account.setIdentityType(identityType);

            //写日志
            String logContent = "修改账号【" + account.getAccountName() + "】,身份旧【" + oldIdentityName + "】新【" + identityType.getName() + "】";
            // The audit entry is sent before the account is saved, so the text is built from the
            // in-memory change rather than from a reload.
            authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), account.getId());

            // Persists the new identity; the deal log and task record below are written only after
            // this call returns.
            accountRepository.updateAccount(account);

            // Deal log row keyed by the rule's cycle id and the batch number, carrying user and
            // account identity plus the readable result text.
            AccountCycleDealLog accountCycleDealLog = new AccountCycleDealLog();
            accountCycleDealLog.setAccountCycleId(accountCycleRule.getAccountCycleId());
            accountCycleDealLog.setBatchNo(batchNo);
            accountCycleDealLog.setUserId(account.getUser().getId());
            accountCycleDealLog.setAccountId(account.getId());
            accountCycleDealLog.setUserName(account.getUserName());
            accountCycleDealLog.setAccountName(account.getAccountName());
            accountCycleDealLog.setDealResult("原【" + oldIdentityName + "】身份变更为新【" + identityType.getName() + "】身份");
            accountCycleDealLogRepository.insert(accountCycleDealLog);

            // Task record content is a JSON object whose groupId is the cycle's own group rather
            // than any group the account is in, so all records of one cycle share that id.
            TaskRecordDetailModel model = new TaskRecordDetailModel();
            model.setBatchNo(batchNo);
            Map<String, String> content = new HashMap<>();
            content.put("groupId", accountCycleGroup.getId());
            content.put("accountId", account.getId());
            content.put("dealWay", accountCycleRule.getDealWay());
            content.put("dealResult", accountCycleDealLog.getDealResult());
            model.setContent(JSONObject.toJSONString(content));
            taskRecordDetailService.create(model);

            // Marks the account for notification; being a set, an account touched by several rules
            // in one batch is collected once.
            needSendMessageAccountIds.add(account.getId());
        }
    }

    /**
     * 组织机构调整
     *
     * @param account          当前账号
     * @param accountCycle     账号周期
     * @param accountCycleGroup 账号周期所属用户组
     * @param accountCycleRule 账号周期处理规则
     * @param batchNo          批次号
     */
    public void changeOrganization(Account account, AccountCycle accountCycle, Group accountCycleGroup, AccountCycleRule accountCycleRule, String batchNo, Set<String> needSendMessageAccountIds) {
        // Same flow as changeIdentity but driven by an organizationId key; an account already in
        // that organization is left untouched and not logged.
        JSONObject jsonObject = JSONObject.parseObject(accountCycleRule.getDealContent());
        String newOrganizationId = (String) jsonObject.get("organizationId");
        // A missing organization throws before any change, so nothing is saved or logged for this
        // account.
        Organization organization = organizationRepository.findByKey(Organization.class, newOrganizationId);
        if (organization == null) {
            throw new GoaValidateException("新组织机构不存在");
        }
        // Expects the account to already belong to an organization; its name is captured first
        // because the setter replaces it.
        if (!account.getOrganization().getId().equals(newOrganizationId)) {
            String oldOrganizationName = account.getOrganization().getName();
            account.setOrganization(organization);

            //写日志
            String logContent = "修改账号【" + account.getAccountName() + "】,行政机构旧【" + oldOrganizationName + "】新【" + organization.getName() + "】";
            authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), account.getId());

            // Saved after the audit entry; the deal log records the old and new organization
            // names.
            accountRepository.updateAccount(account);

            AccountCycleDealLog accountCycleDealLog = new AccountCycleDealLog();
            accountCycleDealLog.setAccountCycleId(accountCycleRule.getAccountCycleId());
            accountCycleDealLog.setBatchNo(batchNo);
            accountCycleDealLog.setUserId(account.getUser().getId());
            accountCycleDealLog.setAccountId(account.getId());
            accountCycleDealLog.setUserName(account.getUserName());
            accountCycleDealLog.setAccountName(account.getAccountName());
            accountCycleDealLog.setDealResult("原【" + oldOrganizationName + "】组织机构变更为新【" + organization.getName() + "】组织机构");
            accountCycleDealLogRepository.insert(accountCycleDealLog);

            TaskRecordDetailModel model = new TaskRecordDetailModel();
            model.setBatchNo(batchNo);
            Map<String, String> content = new HashMap<>();
            content.put("groupId", accountCycleGroup.getId());
            content.put("accountId", account.getId());
            content.put("dealWay", accountCycleRule.getDealWay());
            content.put("dealResult", accountCycleDealLog.getDealResult());
            model.setContent(JSONObject.toJSONString(content));
            taskRecordDetailService.create(model);

            // Only accounts whose organization actually changed are queued for messaging.
            needSendMessageAccountIds.add(account.getId());
        }
    }

    /**
     * 账号状态调整
     *
     * @param account          当前账号
     * @param accountCycle     账号周期
     * @param accountCycleGroup 账号周期所属用户组
     * @param accountCycleRule 账号周期处理规则
     * @param batchNo          批次号
     */
    public void changeAccountState(Account account, AccountCycle accountCycle, Group accountCycleGroup, AccountCycleRule accountCycleRule, String batchNo, Set<String> needSendMessageAccountIds) {
        // dealContent keys: state (an AccountState name), freezeEndTime (required only for
        // freezing) and reason (optional freeze reason).
        JSONObject jsonObject = JSONObject.parseObject(accountCycleRule.getDealContent());
        String newState = (String) jsonObject.get("state");
        String freezeEndTime = (String) jsonObject.get("freezeEndTime");
        String reason = (String) jsonObject.get("reason");

        // These buffers are created on every call, so each can hold at most this one account's
        // bracketed name or id. Which of them gets filled decides which of the three audit entries
        // at the end is sent.
        StringBuffer freezeAccountInfos = new StringBuffer();
        StringBuffer freezeAccountIds = new StringBuffer();
        StringBuffer normalAccountInfos = new StringBuffer();
        StringBuffer normalAccountIds = new StringBuffer();
        StringBuffer writtenoffAccountInfos = new StringBuffer();
        StringBuffer writtenoffAccountIds = new StringBuffer();
        // States are compared by enum name; an account already in the requested state falls
        // through with all buffers empty, so nothing is changed or logged.
        if (!account.getState().name().equals(newState)) {
            AccountCycleDealLog accountCycleDealLog;
            String dealResult = "";
            // The display value, not the enum name, is stored for the deal result text.
            String oldStateName = account.getState().getValue();

            // Freezing only applies to a NORMAL account; from any other current state this branch
            // leaves dealResult empty, so no change, deal log, task record or message follows.
            if (AccountState.FREEZE.name().equals(newState)) {
                if (AccountState.NORMAL.name().equals(account.getState().name())) { //正常状态变为冻结
                    // Checked only on the NORMAL to FREEZE path and before accountFreeze runs, so
                    // a rule without an end time fails without touching the account.
                    if (StringUtils.isBlank(freezeEndTime)) {
                        throw new GoaValidateException("冻结截止时间不能为空");
                    }
                    //收集日志参数
                    if (freezeAccountInfos.length() > 0) {
                        freezeAccountInfos.append("、");
                        freezeAccountIds.append(",");
                    }
                    // Collected here but sent only at the end of the method, after the deal log
                    // has been written.
                    freezeAccountInfos.append("【" + account.getAccountName() + "】");
                    freezeAccountIds.append(account.getId());

                    //冻结账号
                    AccountFreezeModel accountFreezeModel = new AccountFreezeModel();
                    // The freeze starts at the current time from DateUtils.getLongDateStr and ends
                    // at the rule's freezeEndTime string, which is passed through unparsed; a
                    // blank reason falls back to 账号周期状态变更.
                    accountFreezeModel.setReasonType("FREEZE");
                    accountFreezeModel.setReason(StringUtils.isBlank(reason) ? "账号周期状态变更" : reason);
                    accountFreezeModel.setFreezeStartTime(DateUtils.getLongDateStr());
                    accountFreezeModel.setFreezeEndTime(freezeEndTime);
                    accountService.accountFreeze(account.getId(), accountFreezeModel, "AUTOMATIC");

                    // Example: NORMAL to FREEZE produces 原账号状态【old display
                    // value】变更为【AccountState.getValue("FREEZE")】.
                    dealResult = "原账号状态【" + oldStateName + "】变更为【" + AccountState.getValue(newState) + "】";
                }
            } else if (AccountState.NORMAL.name().equals(newState)) {
                // Unfreezing only applies to a FREEZE account; a NORMAL request for an account in
                // any other state is ignored and not logged.
                if (AccountState.FREEZE.name().equals(account.getState().name())) {//冻结状态变为正常
                    //收集日志参数
                    if (normalAccountInfos.length() > 0) {
                        normalAccountInfos.append("、");
                        normalAccountIds.append(",");
                    }
                    normalAccountInfos.append("【" + account.getAccountName() + "】");
                    normalAccountIds.append(account.getId());

                    //解冻账号
                    accountService.accountUnFreeze(account.getId());

                    dealResult = "原账号状态【" + oldStateName + "】变更为【" + AccountState.getValue(newState) + "】";
                }
            } else {
                //收集日志参数
                if (writtenoffAccountInfos.length() > 0) {
                    writtenoffAccountInfos.append("、");
                    writtenoffAccountIds.append(",");
                }
                writtenoffAccountInfos.append("【" + account.getAccountName() + "】");
                writtenoffAccountIds.append(account.getId());

                //注销账号
                accountRepository.editState(account.getId(), newState, "AUTOMATIC");

                dealResult = "原账号状态【" + oldStateName + "】变更为【" + AccountState.getValue(newState) + "】";
            }

            // dealResult stays blank when a FREEZE or NORMAL request did not match the current
            // state, which is what keeps those skipped accounts out of the logs and the message
            // set.
            if (StringUtils.isNotBlank(dealResult)) {
                accountCycleDealLog = new AccountCycleDealLog();
                accountCycleDealLog.setAccountCycleId(accountCycleRule.getAccountCycleId());
                accountCycleDealLog.setBatchNo(batchNo);
                accountCycleDealLog.setUserId(account.getUser().getId());
                accountCycleDealLog.setAccountId(account.getId());
                accountCycleDealLog.setUserName(account.getUserName());
                accountCycleDealLog.setAccountName(account.getAccountName());
                accountCycleDealLog.setDealResult(dealResult);
                accountCycleDealLogRepository.insert(accountCycleDealLog);

                TaskRecordDetailModel model = new TaskRecordDetailModel();
                model.setBatchNo(batchNo);
                Map<String, String> content = new HashMap<>();
                content.put("groupId", accountCycleGroup.getId());
                content.put("accountId", account.getId());
                content.put("dealWay", accountCycleRule.getDealWay());
                content.put("dealResult", accountCycleDealLog.getDealResult());
                model.setContent(JSONObject.toJSONString(content));
                taskRecordDetailService.create(model);

                needSendMessageAccountIds.add(account.getId());
            }
        }

        //处理日志
        if (freezeAccountInfos.length() > 0) {
            String logContent = "冻结账号" + freezeAccountInfos;
            authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), freezeAccountIds.toString());
        }

        if (normalAccountInfos.length() > 0) {
            String logContent = "解冻账号" + normalAccountInfos;
            authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), normalAccountIds.toString());
        }

        if (writtenoffAccountInfos.length() > 0) {
            String logContent = "注销账号" + writtenoffAccountInfos;
            authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), writtenoffAccountIds.toString());
        }
    }

    /**
     * 账号所属用户组调整
     *
     * @param account          当前账号
     * @param accountCycle     账号周期
     * @param accountCycleGroup 账号周期所属用户组
     * @param accountCycleRule 账号周期处理规则
     * @param batchNo          批次号
     */
    public void adjustGroup(Account account, AccountCycle accountCycle, Group accountCycleGroup, AccountCycleRule accountCycleRule, String batchNo, Set<String> needSendMessageAccountIds) {
        // dealContent may carry addGroupId, delGroupId or both; the add step runs first, and the
        // special value all for delGroupId removes the account from every eligible group.
        JSONObject jsonObject = JSONObject.parseObject(accountCycleRule.getDealContent());
        String addGroupId = (String) jsonObject.get("addGroupId");
        String delGroupId = (String) jsonObject.get("delGroupId");
        Group addGroup;
        Group delGroup;
        Map<String, Object> querys;

        //用于处理日志
        Map<String, StringBuffer> addGroupAccountInfos = new HashMap<>();
        Map<String, StringBuffer> delGroupAccountInfos = new HashMap<>();

        // Fragments of the final deal result; they stay empty when a step changes nothing and are
        // combined after both steps.
        String addDealResult = "";
        String delDealResult = "";
        if (StringUtils.isNotBlank(addGroupId)) {//分配到新增用户组中
            // A missing target group throws before any membership is touched, and the delete step
            // is then skipped as well.
            addGroup = groupRepository.selectById(addGroupId);
            if (addGroup == null) {
                throw new GoaValidateException("新增用户组不存在");
            }
            querys = new HashMap();
            querys.put("groupId", addGroupId);
            querys.put("accountId", account.getId());
            // Membership check: no items for this group and account means the account is not yet a
            // member. An existing member is not re-added, and the add step then contributes
            // nothing to the result.
            PageModel<Map> pageModel = accountGroupService.getAccountGroupPage(querys, true, 0, 20);// 校验该用户是否已在该组
            if (pageModel.getItems() == null || pageModel.getItems().size() <= 0) {
                // 记录分配到新增用户组的日志
                StringBuffer addAccountInfos = new StringBuffer();
                // If this group code already has an entry, the name is appended after a 、
                // separator; otherwise a new buffer starts with just this account.
                if (addGroupAccountInfos.containsKey(addGroup.getCode())) {
                    addAccountInfos = addGroupAccountInfos.get(addGroup.getCode());
                    addAccountInfos.append("、");
                    addAccountInfos.append("【" + account.getAccountName() + "】");
                } else {
                    addAccountInfos.append("【" + account.getAccountName() + "】");
                }
                if (addAccountInfos.length() > 0) {
                    addGroupAccountInfos.put(addGroup.getCode(), addAccountInfos);
                }
                // relateGroupAccounts takes accounts to add in its second argument and accounts to
                // remove in its third, as the removal calls below show.
                accountGroupService.relateGroupAccounts(addGroupId, new String[]{account.getId()}, null, null, null);

                // Starts with ，并 so it reads as a continuation after either the removal text or
                // 账号原所在用户组不变.
                addDealResult = "，并新添加到新用户组【" + addGroup.getName() + "】";
            }
        }

        if (StringUtils.isNotBlank(delGroupId)) {//判断移除用户组是否存在
            // all removes the account from every standard and organization group in the pages
            // returned below, except the cycle's own group and groups whose accountSource is 1.
            if ("all".equals(delGroupId)) {//移除所有用户组 排除【账号周期组】
                // 记录 accountSource 为 1 的用户组，这些组不做移除
                StringBuffer apiBuffer = new StringBuffer();

                Map<String, Object> mapBean = new HashMap<>();
                mapBean.put("deleted", false);
                mapBean.put("type", "1");//标准用户组
                // Only non-deleted standard groups in the returned page's content are visited.
                Page<GroupDetail> page = groupService.getGroups(true, 0, 20, mapBean, null);
                List<GroupDetail> groupDetails = page.getContent();
                if (groupDetails != null) {
                    for (GroupDetail groupDetail : groupDetails) {
                        // Groups with accountSource 1 are never removed from; they are only named
                        // in apiBuffer.
                        if (groupDetail.getAccountSource() == 1) {
                            if (apiBuffer.length() > 0) {
                                apiBuffer.append(",");
                            }
                            apiBuffer.append("【");
                            apiBuffer.append(groupDetail.getName());
                            apiBuffer.append("】");
                            continue;
                        }
                        // Keeps the account in the group the cycle is defined on, so the cycle's
                        // own group is never removed.
                        if (groupDetail.getId().equals(accountCycleGroup.getId())) {//排除当前账号周期用户组
                            continue;
                        }

                        querys = new HashMap();
                        querys.put("groupId", groupDetail.getId());
                        querys.put("accountId", account.getId());
                        // Membership is checked per group so that only groups the account really
                        // leaves are logged and changed.
                        PageModel<Map> pageModel = accountGroupService.getAccountGroupPage(querys, true, 0, 20);// 校验该用户所属组
                        if (pageModel.getItems() != null && pageModel.getItems().size() > 0) {
                            // 记录移除的日志
                            StringBuffer delAccountInfos = new StringBuffer();
                            if (delGroupAccountInfos.containsKey(groupDetail.getCode())) {
                                delAccountInfos = delGroupAccountInfos.get(groupDetail.getCode());
                                delAccountInfos.append("、");
                                delAccountInfos.append("【" + account.getAccountName() + "】");
                            } else {
                                delAccountInfos.append("【" + account.getAccountName() + "】");
                            }
                            if (delAccountInfos.length() > 0) {
                                delGroupAccountInfos.put(groupDetail.getCode(), delAccountInfos);
                            }
                            // Removes the account by passing its id in the removal position of
                            // relateGroupAccounts.
                            accountGroupService.relateGroupAccounts(groupDetail.getId(), null, new String[]{account.getId()}, null, null);
                        }
                    }
                }
                // Second pass over organization groups (type "2"), whose membership is read and
                // removed through groupOrganizationAccountService instead of accountGroupService.
                mapBean = new HashMap<>();
                mapBean.put("deleted", false);
                mapBean.put("type", "2");//行政机构用户组
                page = groupService.getGroups(true, 0, 20, mapBean, null);
                groupDetails = page.getContent();
                if (groupDetails != null) {
                    for (GroupDetail groupDetail : groupDetails) {
                        if (groupDetail.getAccountSource() == 1) {
                            if (apiBuffer.length() > 0) {
                                apiBuffer.append("、");
                            }
                            apiBuffer.append("【");
                            apiBuffer.append(groupDetail.getName());
                            apiBuffer.append("】");
                            continue;
                        }
                        if (groupDetail.getId().equals(accountCycleGroup.getId())) {//排除当前账号周期用户组
                            continue;
                        }
                        querys = new HashMap();
                        querys.put("groupId", groupDetail.getId());
                        querys.put("accountId", account.getId());
                        // Organization-group membership lives behind
                        // groupOrganizationAccountService, so standard-group membership calls do
                        // not reach it.
                        PageModel<Map> pageModel = groupOrganizationAccountService.getGroupOrganizationAccountPage(querys, true, 0, 20);
                        if (pageModel.getItems() != null && pageModel.getItems().size() > 0) {
                            // 记录移除的日志
                            StringBuffer delAccountInfos = new StringBuffer();
                            if (delGroupAccountInfos.containsKey(groupDetail.getCode())) {
                                delAccountInfos = delGroupAccountInfos.get(groupDetail.getCode());
                                delAccountInfos.append("、");
                                delAccountInfos.append("【" + account.getAccountName() + "】");
                            } else {
                                delAccountInfos.append("【" + account.getAccountName() + "】");
                            }
                            if (delAccountInfos.length() > 0) {
                                delGroupAccountInfos.put(groupDetail.getCode(), delAccountInfos);
                            }
                            // Deletes the single link between this organization group and the
                            // account.
                            groupOrganizationAccountService.deleteByGroupIdAndAccountId(groupDetail.getId(), account.getId());
                        }
                    }
                }
                // Set even if no group was actually removed, so the all option always yields a
                // deal log and a message. Example: cycle group G with one skipped group S gives
                // 除【G】、【S】外，其余账号所在用户组全部移除.
                delDealResult = "除【" + accountCycleGroup.getName() + "】" + (apiBuffer.length() > 0 ? "、" + apiBuffer.toString() : "") + "外，其余账号所在用户组全部移除";
            } else {
                // In this branch delGroupId is never all, so a null lookup always throws.
                delGroup = groupRepository.selectById(delGroupId);
                if (delGroup == null && !"all".equals(delGroupId)) {
                    throw new GoaValidateException("移除用户组不存在");
                }
                // The group's type decides which membership service is used; a type other than "1"
                // or "2" leaves the account unchanged and delDealResult empty.
                if ("1".equals(delGroup.getType())) {//标准用户组
                    querys = new HashMap();
                    querys.put("groupId", delGroup.getId());
                    querys.put("accountId", account.getId());
                    PageModel<Map> pageModel = accountGroupService.getAccountGroupPage(querys, true, 0, 20);
                    if (pageModel.getItems() != null && pageModel.getItems().size() > 0) {
                        // 记录移除的日志
                        StringBuffer delAccountInfos = new StringBuffer();
                        if (delGroupAccountInfos.containsKey(delGroup.getCode())) {
                            delAccountInfos = delGroupAccountInfos.get(delGroup.getCode());
                            delAccountInfos.append("、");
                            delAccountInfos.append("【" + account.getAccountName() + "】");
                        } else {
                            delAccountInfos.append("【" + account.getAccountName() + "】");
                        }
                        if (delAccountInfos.length() > 0) {
                            delGroupAccountInfos.put(delGroup.getCode(), delAccountInfos);
                        }

                        accountGroupService.relateGroupAccounts(delGroupId, null, new String[]{account.getId()}, null, null);
                        // Set only when the account really was a member and has been removed.
                        delDealResult = "账号原所在用户组【" + delGroup.getName() + "】移除该账号";
                    }
                } else if ("2".equals(delGroup.getType())) {//行政机构用户组
                    querys = new HashMap();
                    querys.put("groupId", delGroup.getId());
                    querys.put("accountId", account.getId());
                    PageModel<Map> pageModel = groupOrganizationAccountService.getGroupOrganizationAccountPage(querys, true, 0, 20);//校验该用户所属组
                    if (pageModel.getItems() != null && pageModel.getItems().size() > 0) {
                        // 记录移除的日志
                        StringBuffer delAccountInfos = new StringBuffer();
                        if (delGroupAccountInfos.containsKey(delGroup.getCode())) {
                            delAccountInfos = delGroupAccountInfos.get(delGroup.getCode());
                            delAccountInfos.append("、");
                            delAccountInfos.append("【" + account.getAccountName() + "】");
                        } else {
                            delAccountInfos.append("【" + account.getAccountName() + "】");
                        }
                        if (delAccountInfos.length() > 0) {
                            delGroupAccountInfos.put(delGroup.getCode(), delAccountInfos);
                        }

                        groupOrganizationAccountService.deleteByGroupIdAndAccountId(delGroupId, account.getId());
                        // Same text as the standard-group case; the deal log does not say which
                        // kind of group the account left.
                        delDealResult = "账号原所在用户组【" + delGroup.getName() + "】移除该账号";
                    }
                }
            }
        }

        // Combines the two steps. Add only gives 账号原所在用户组不变 plus the add text; remove only gives
        // the removal text; both gives removal then add, for example
        // 账号原所在用户组【A】移除该账号，并新添加到新用户组【B】. When neither step changed anything, nothing is logged or
        // queued.
        String dealResult = "";
        if (StringUtils.isNotBlank(addDealResult) && StringUtils.isBlank(delDealResult)) {
            dealResult = "账号原所在用户组不变" + addDealResult;
        } else if (StringUtils.isBlank(addDealResult) && StringUtils.isNotBlank(delDealResult)) {
            dealResult = delDealResult;
        } else if (StringUtils.isNotBlank(addDealResult) && StringUtils.isNotBlank(delDealResult)) {
            dealResult = delDealResult + addDealResult;
        }
        if (StringUtils.isNotBlank(dealResult)) {
            AccountCycleDealLog accountCycleDealLog = new AccountCycleDealLog();
            accountCycleDealLog.setAccountCycleId(accountCycleRule.getAccountCycleId());
            accountCycleDealLog.setBatchNo(batchNo);
            accountCycleDealLog.setUserId(account.getUser().getId());
            accountCycleDealLog.setAccountId(account.getId());
            accountCycleDealLog.setUserName(account.getUserName());
            accountCycleDealLog.setAccountName(account.getAccountName());
            accountCycleDealLog.setDealResult(dealResult);
            accountCycleDealLogRepository.insert(accountCycleDealLog);

            TaskRecordDetailModel model = new TaskRecordDetailModel();
            model.setBatchNo(batchNo);
            Map<String, String> content = new HashMap<>();
            content.put("groupId", accountCycleGroup.getId());
            content.put("accountId", account.getId());
            content.put("dealWay", accountCycleRule.getDealWay());
            content.put("dealResult", accountCycleDealLog.getDealResult());
            model.setContent(JSONObject.toJSONString(content));
            taskRecordDetailService.create(model);

            needSendMessageAccountIds.add(account.getId());  // 需要发信
        }

        //处理用户组日志
        for (String groupCode : addGroupAccountInfos.keySet()) {
            Group tmp = groupRepository.selectByCode(groupCode);

            String logContent = "修改用户组【" + tmp.getName() + "】成员,加入账号" + addGroupAccountInfos.get(groupCode);
            authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.GROUP.name(), tmp.getId());
        }
        for (String groupCode : delGroupAccountInfos.keySet()) {
            Group tmp = groupRepository.selectByCode(groupCode);

            String logContent = "修改用户组【" + tmp.getName() + "】成员,移除账号" + delGroupAccountInfos.get(groupCode);
            authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.GROUP.name(), tmp.getId());
        }
    }

    /**
     * 账号所属角色调整
     *
     * @param account          当前账号
     * @param accountCycle     账号周期
     * @param accountCycleGroup 账号周期所属用户组
     * @param accountCycleRule 账号周期处理规则
     * @param batchNo          批次号
     */
    public void adjustRole(Account account, AccountCycle accountCycle, Group accountCycleGroup, AccountCycleRule accountCycleRule, String batchNo, Set<String> needSendMessageAccountIds) {
        // Same two-step shape as adjustGroup, but for roles held in the remote grant service;
        // dealContent may carry addRoleId, delRoleId or both, and all for delRoleId removes every
        // role.
        JSONObject jsonObject = JSONObject.parseObject(accountCycleRule.getDealContent());
        String addRoleId = (String) jsonObject.get("addRoleId");
        String delRoleId = (String) jsonObject.get("delRoleId");

        //用于处理日志
        Map<String, StringBuffer> addRoleAccountInfos = new HashMap<>();
        Map<String, StringBuffer> delRoleAccountInfos = new HashMap<>();

        String addDealResult = "";
        String delDealResult = "";
        if (StringUtils.isNotBlank(addRoleId)) {//分配到新增角色中
            // A null response aborts before any grant; later code reads the role's id and name
            // through getData().
            RoleLoadResponse roleLoadResponse = roleService.get(addRoleId);
            if (roleLoadResponse == null) {
                throw new GoaValidateException("新增角色不存在");
            }

            GrantedRoleAccountsGetRequest getRequest = new GrantedRoleAccountsGetRequest();
            List<String> roleIds = new ArrayList<>();
            roleIds.add(addRoleId);
            getRequest.setRoleIds(roleIds);
            // Reads the accounts currently granted this role; the account is granted only if that
            // list is missing, empty or lacks its id.
            GrantedRoleAccountsGetResponse grantedRoleAccounts = grantedService.getGrantedRoleAccounts("1", getRequest);
            if (grantedRoleAccounts.getData().getAccountIds() == null || grantedRoleAccounts.getData().getAccountIds().size() <= 0 || !grantedRoleAccounts.getData().getAccountIds().contains(account.getId())) {
                // 记录分配到新增角色的日志
                StringBuffer addAccountInfos = new StringBuffer();
                if (addRoleAccountInfos.containsKey(roleLoadResponse.getData().getId())) {
                    addAccountInfos = addRoleAccountInfos.get(roleLoadResponse.getData().getId());
                    addAccountInfos.append("、");
                    addAccountInfos.append("【" + account.getAccountName() + "】");
                } else {
                    addAccountInfos.append("【" + account.getAccountName() + "】");
                }
                if (addAccountInfos.length() > 0) {
                    addRoleAccountInfos.put(roleLoadResponse.getData().getId(), addAccountInfos);
                }

                // The same one-element roleIds list is reused for the grant request, with this
                // account as the only account to add.
                GrantedRoleAccountsPostRequest postRequest = new GrantedRoleAccountsPostRequest();
                List<String> addAccountIds = new ArrayList<>();
                addAccountIds.add(account.getId());
                postRequest.setRoleIds(roleIds);
                postRequest.setAddAccountIds(addAccountIds);
                grantedService.postGrantedRoleAccounts("1", postRequest);

                // Only set when a grant was actually posted, so a role the account already holds
                // adds no result text.
                addDealResult = "，并新添加到新角色【" + roleLoadResponse.getData().getName() + "】";
            }
        }

        if (StringUtils.isNotBlank(delRoleId)) {//判断移除角色是否存在
            // all loads every role through loadAll and, for each one, reads its granted accounts
            // and revokes only where this account is present. That costs one remote read per role.
            if ("all".equals(delRoleId)) {//移除所有角色
                RoleQueryRequest queryRequest = new RoleQueryRequest();
                queryRequest.setLoadAll(true);
                RoleQueryResponse roleQueryResponse = roleService.selectPageList(queryRequest);
                List<Role> roles = roleQueryResponse.getData().getItems();
                if (roles != null) {
                    for (Role role : roles) {
                        GrantedRoleAccountsGetRequest getRequest = new GrantedRoleAccountsGetRequest();
                        List<String> roleIds = new ArrayList<>();
                        roleIds.add(role.getId());
                        getRequest.setRoleIds(roleIds);
                        GrantedRoleAccountsGetResponse grantedRoleAccounts = grantedService.getGrantedRoleAccounts("1", getRequest);
                        if (grantedRoleAccounts.getData().getAccountIds() != null && grantedRoleAccounts.getData().getAccountIds().size() > 0 && grantedRoleAccounts.getData().getAccountIds().contains(account.getId())) {
                            // 记录移除的日志
                            StringBuffer delAccountInfos = new StringBuffer();
                            if (delRoleAccountInfos.containsKey(role.getId())) {
                                delAccountInfos = delRoleAccountInfos.get(role.getId());
                                delAccountInfos.append("、");
                                delAccountInfos.append("【" + account.getAccountName() + "】");
                            } else {
                                delAccountInfos.append("【" + account.getAccountName() + "】");
                            }
                            if (delAccountInfos.length() > 0) {
                                delRoleAccountInfos.put(role.getId(), delAccountInfos);
                            }

                            // Each revoke request names just this role and just this account.
                            GrantedRoleAccountsPostRequest postRequest = new GrantedRoleAccountsPostRequest();
                            List<String> delAccountIds = new ArrayList<>();
                            delAccountIds.add(account.getId());
                            postRequest.setRoleIds(roleIds);
                            postRequest.setDelAccountIds(delAccountIds);
                            grantedService.postGrantedRoleAccounts("1", postRequest);
                        }
                    }
                }
                // Set whenever all is requested, even if the account held no role, so a deal log
                // and message always follow for all.
                delDealResult = "账号所在角色全部移除";
            } else {
                // A missing role throws here, but any grant made by the add step above has already
                // been posted and is not undone.
                RoleLoadResponse roleLoadResponse = roleService.get(delRoleId);
                if (roleLoadResponse == null) {
                    throw new GoaValidateException("移除角色不存在");
                }

                GrantedRoleAccountsGetRequest getRequest = new GrantedRoleAccountsGetRequest();
                List<String> roleIds = new ArrayList<>();
                roleIds.add(delRoleId);
                getRequest.setRoleIds(roleIds);
                GrantedRoleAccountsGetResponse grantedRoleAccounts = grantedService.getGrantedRoleAccounts("1", getRequest);
                if (grantedRoleAccounts.getData().getAccountIds() != null && grantedRoleAccounts.getData().getAccountIds().size() > 0 && grantedRoleAccounts.getData().getAccountIds().contains(account.getId())) {
                    // 记录移除的日志
                    StringBuffer delAccountInfos = new StringBuffer();
                    if (delRoleAccountInfos.containsKey(roleLoadResponse.getData().getId())) {
                        delAccountInfos = delRoleAccountInfos.get(roleLoadResponse.getData().getId());
                        delAccountInfos.append("、");
                        delAccountInfos.append("【" + account.getAccountName() + "】");
                    } else {
                        delAccountInfos.append("【" + account.getAccountName() + "】");
                    }
                    if (delAccountInfos.length() > 0) {
                        delRoleAccountInfos.put(roleLoadResponse.getData().getId(), delAccountInfos);
                    }

                    GrantedRoleAccountsPostRequest postRequest = new GrantedRoleAccountsPostRequest();
                    List<String> delAccountIds = new ArrayList<>();
                    delAccountIds.add(account.getId());
                    postRequest.setRoleIds(roleIds);
                    postRequest.setDelAccountIds(delAccountIds);
                    grantedService.postGrantedRoleAccounts("1", postRequest);

                    // Written only if the account actually held the role and the revoke was
                    // posted.
                    delDealResult = "账号原所在角色【" + roleLoadResponse.getData().getName() + "】移除该账号";
                }
            }
        }

        // Same combination rule as in adjustGroup, using role wording: 账号原所在角色不变 plus the add text
        // when only the add step acted.
        String dealResult = "";
        if (StringUtils.isNotBlank(addDealResult) && StringUtils.isBlank(delDealResult)) {
            dealResult = "账号原所在角色不变" + addDealResult;
        } else if (StringUtils.isBlank(addDealResult) && StringUtils.isNotBlank(delDealResult)) {
            dealResult = delDealResult;
        } else if (StringUtils.isNotBlank(addDealResult) && StringUtils.isNotBlank(delDealResult)) {
            dealResult = delDealResult + addDealResult;
        }
        if (StringUtils.isNotBlank(dealResult)) {
            AccountCycleDealLog accountCycleDealLog = new AccountCycleDealLog();
            accountCycleDealLog.setAccountCycleId(accountCycleRule.getAccountCycleId());
            accountCycleDealLog.setBatchNo(batchNo);
            accountCycleDealLog.setUserId(account.getUser().getId());
            accountCycleDealLog.setAccountId(account.getId());
            accountCycleDealLog.setUserName(account.getUserName());
            accountCycleDealLog.setAccountName(account.getAccountName());
            accountCycleDealLog.setDealResult(dealResult);
            accountCycleDealLogRepository.insert(accountCycleDealLog);

            TaskRecordDetailModel model = new TaskRecordDetailModel();
            model.setBatchNo(batchNo);
            Map<String, String> content = new HashMap<>();
            content.put("groupId", accountCycleGroup.getId());
            content.put("accountId", account.getId());
            content.put("dealWay", accountCycleRule.getDealWay());
            content.put("dealResult", accountCycleDealLog.getDealResult());
            model.setContent(JSONObject.toJSONString(content));
            taskRecordDetailService.create(model);

            needSendMessageAccountIds.add(account.getId());
        }

        //处理角色日志
        RoleLoadResponse roleLoadResponse;
        for (String roleId : addRoleAccountInfos.keySet()) {
            roleLoadResponse = roleService.get(roleId);
            if (roleLoadResponse != null) {
                String logContent = "角色【" + roleLoadResponse.getData().getName() + "】授予账号" + addRoleAccountInfos.get(roleId);
                authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.GRANT.name(), DataType.USER.name(), OperateDataType.ROLE.name(), roleId);
            }
        }
        for (String roleId : delRoleAccountInfos.keySet()) {
            roleLoadResponse = roleService.get(roleId);
            if (roleLoadResponse != null) {
                String logContent = "角色【" + roleLoadResponse.getData().getName() + "】撤回账号" + delRoleAccountInfos.get(roleId);
                authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.CANCEL.name(), DataType.USER.name(), OperateDataType.ROLE.name(), roleId);
            }
        }
    }

    /**
     * 账号所属角色组调整
     *
     * @param account          当前账号
     * @param accountCycle     账号周期
     * @param accountCycleGroup 账号周期所属用户组
     * @param accountCycleRule 账号周期处理规则
     * @param batchNo          批次号
     */
    public void adjustRolegroup(Account account, AccountCycle accountCycle, Group accountCycleGroup, AccountCycleRule accountCycleRule, String batchNo, Set<String> needSendMessageAccountIds) {
        // Role-group counterpart of adjustRole; dealContent keys are addRolegroupId and
        // delRolegroupId, with all meaning every role group.
        JSONObject jsonObject = JSONObject.parseObject(accountCycleRule.getDealContent());
        String addRolegroupId = (String) jsonObject.get("addRolegroupId");
        String delRolegroupId = (String) jsonObject.get("delRolegroupId");

        //用于处理日志
        Map<String, StringBuffer> addRolegroupAccountInfos = new HashMap<>();
        Map<String, StringBuffer> delRolegroupAccountInfos = new HashMap<>();

        String addDealResult = "";
        String delDealResult = "";
        if (StringUtils.isNotBlank(addRolegroupId)) {//分配到新增角色组中
            RolegroupLoadResponse rolegroupLoadResponse = rolegroupService.get(addRolegroupId);
            if (rolegroupLoadResponse == null) {
                throw new GoaValidateException("新增角色组不存在");
            }

            // The grant lookup is filtered by rolegroupIds rather than roleIds, so it returns
            // accounts granted this role group.
            GrantedRoleAccountsGetRequest getRequest = new GrantedRoleAccountsGetRequest();
            List<String> rolegroupIds = new ArrayList<>();
            rolegroupIds.add(addRolegroupId);
            getRequest.setRolegroupIds(rolegroupIds);
            GrantedRoleAccountsGetResponse grantedRoleAccounts = grantedService.getGrantedRoleAccounts("1", getRequest);
            // Grants only when the role group's granted list is missing, empty or lacks this
            // account.
            if (grantedRoleAccounts.getData().getAccountIds() == null || grantedRoleAccounts.getData().getAccountIds().size() <= 0 || !grantedRoleAccounts.getData().getAccountIds().contains(account.getId())) {
                // 记录分配到新增角色组的日志
                StringBuffer addAccountInfos = new StringBuffer();
                if (addRolegroupAccountInfos.containsKey(rolegroupLoadResponse.getData().getId())) {
                    addAccountInfos = addRolegroupAccountInfos.get(rolegroupLoadResponse.getData().getId());
                    addAccountInfos.append("、");
                    addAccountInfos.append("【" + account.getAccountName() + "】");
                } else {
                    addAccountInfos.append("【" + account.getAccountName() + "】");
                }
                if (addAccountInfos.length() > 0) {
                    addRolegroupAccountInfos.put(rolegroupLoadResponse.getData().getId(), addAccountInfos);
                }

                // The post request also uses setRolegroupIds, so the grant is made to the role
                // group itself.
                GrantedRoleAccountsPostRequest postRequest = new GrantedRoleAccountsPostRequest();
                List<String> addAccountIds = new ArrayList<>();
                addAccountIds.add(account.getId());
                postRequest.setRolegroupIds(rolegroupIds);
                postRequest.setAddAccountIds(addAccountIds);
                grantedService.postGrantedRoleAccounts("1", postRequest);

                addDealResult = "，并新添加到新角色组【" + rolegroupLoadResponse.getData().getName() + "】";
            }
        }

        if (StringUtils.isNotBlank(delRolegroupId)) {//判断移除角色组是否存在
            // Loads every role group and revokes only those whose granted list contains the
            // account; delDealResult is set regardless.
            if ("all".equals(delRolegroupId)) {//移除所有角色组
                RolegroupQueryRequest queryRequest = new RolegroupQueryRequest();
                queryRequest.setLoadAll(true);
                RolegroupQueryResponse rolegroupQueryResponse = rolegroupService.selectPageList(queryRequest);
                List<Rolegroup> rolegroups = rolegroupQueryResponse.getData().getItems();
                if (rolegroups != null) {
                    for (Rolegroup rolegroup : rolegroups) {
                        GrantedRoleAccountsGetRequest getRequest = new GrantedRoleAccountsGetRequest();
                        List<String> rolegroupIds = new ArrayList<>();
                        rolegroupIds.add(rolegroup.getId());
                        getRequest.setRolegroupIds(rolegroupIds);
                        GrantedRoleAccountsGetResponse grantedRoleAccounts = grantedService.getGrantedRoleAccounts("1", getRequest);
                        if (grantedRoleAccounts.getData().getAccountIds() != null && grantedRoleAccounts.getData().getAccountIds().size() > 0 && grantedRoleAccounts.getData().getAccountIds().contains(account.getId())) {
                            // 记录移除的日志
                            StringBuffer delAccountInfos = new StringBuffer();
                            if (delRolegroupAccountInfos.containsKey(rolegroup.getId())) {
                                delAccountInfos = delRolegroupAccountInfos.get(rolegroup.getId());
                                delAccountInfos.append("、");
                                delAccountInfos.append("【" + account.getAccountName() + "】");
                            } else {
                                delAccountInfos.append("【" + account.getAccountName() + "】");
                            }
                            if (delAccountInfos.length() > 0) {
                                delRolegroupAccountInfos.put(rolegroup.getId(), delAccountInfos);
                            }

                            GrantedRoleAccountsPostRequest postRequest = new GrantedRoleAccountsPostRequest();
                            List<String> delAccountIds = new ArrayList<>();
                            delAccountIds.add(account.getId());
                            postRequest.setRolegroupIds(rolegroupIds);
                            postRequest.setDelAccountIds(delAccountIds);
                            grantedService.postGrantedRoleAccounts("1", postRequest);
                        }
                    }
                }
                delDealResult = "账号所在角色组全部移除";
            } else {
                // A missing role group throws here, after any add step has already been posted.
                RolegroupLoadResponse rolegroupLoadResponse = rolegroupService.get(delRolegroupId);
                if (rolegroupLoadResponse == null) {
                    throw new GoaValidateException("移除角色组不存在");
                }

                GrantedRoleAccountsGetRequest getRequest = new GrantedRoleAccountsGetRequest();
                List<String> rolegroupIds = new ArrayList<>();
                rolegroupIds.add(delRolegroupId);
                getRequest.setRolegroupIds(rolegroupIds);
                GrantedRoleAccountsGetResponse grantedRoleAccounts = grantedService.getGrantedRoleAccounts("1", getRequest);
                if (grantedRoleAccounts.getData().getAccountIds() != null && grantedRoleAccounts.getData().getAccountIds().size() > 0 && grantedRoleAccounts.getData().getAccountIds().contains(account.getId())) {
                    // 记录移除的日志
                    StringBuffer delAccountInfos = new StringBuffer();
                    if (delRolegroupAccountInfos.containsKey(rolegroupLoadResponse.getData().getId())) {
                        delAccountInfos = delRolegroupAccountInfos.get(rolegroupLoadResponse.getData().getId());
                        delAccountInfos.append("、");
                        delAccountInfos.append("【" + account.getAccountName() + "】");
                    } else {
                        delAccountInfos.append("【" + account.getAccountName() + "】");
                    }
                    if (delAccountInfos.length() > 0) {
                        delRolegroupAccountInfos.put(rolegroupLoadResponse.getData().getId(), delAccountInfos);
                    }

                    GrantedRoleAccountsPostRequest postRequest = new GrantedRoleAccountsPostRequest();
                    List<String> delAccountIds = new ArrayList<>();
                    delAccountIds.add(account.getId());
                    postRequest.setRolegroupIds(rolegroupIds);
                    postRequest.setDelAccountIds(delAccountIds);
                    grantedService.postGrantedRoleAccounts("1", postRequest);

                    delDealResult = "账号原所在角色组【" + rolegroupLoadResponse.getData().getName() + "】移除该账号";
                }
            }
        }

        // Combines results with role-group wording in the same three cases as adjustRole; with no
        // change, nothing is logged or queued.
        String dealResult = "";
        if (StringUtils.isNotBlank(addDealResult) && StringUtils.isBlank(delDealResult)) {
            dealResult = "账号原所在角色组不变" + addDealResult;
        } else if (StringUtils.isBlank(addDealResult) && StringUtils.isNotBlank(delDealResult)) {
            dealResult = delDealResult;
        } else if (StringUtils.isNotBlank(addDealResult) && StringUtils.isNotBlank(delDealResult)) {
            dealResult = delDealResult + addDealResult;
        }
        if (StringUtils.isNotBlank(dealResult)) {
            AccountCycleDealLog accountCycleDealLog = new AccountCycleDealLog();
            accountCycleDealLog.setAccountCycleId(accountCycleRule.getAccountCycleId());
            accountCycleDealLog.setBatchNo(batchNo);
            accountCycleDealLog.setUserId(account.getUser().getId());
            accountCycleDealLog.setAccountId(account.getId());
            accountCycleDealLog.setUserName(account.getUserName());
            accountCycleDealLog.setAccountName(account.getAccountName());
            accountCycleDealLog.setDealResult(dealResult);
            accountCycleDealLogRepository.insert(accountCycleDealLog);

            TaskRecordDetailModel model = new TaskRecordDetailModel();
            model.setBatchNo(batchNo);
            Map<String, String> content = new HashMap<>();
            content.put("groupId", accountCycleGroup.getId());
            content.put("accountId", account.getId());
            content.put("dealWay", accountCycleRule.getDealWay());
            content.put("dealResult", accountCycleDealLog.getDealResult());
            model.setContent(JSONObject.toJSONString(content));
            taskRecordDetailService.create(model);

            needSendMessageAccountIds.add(account.getId());
        }

        //处理角色组日志
        RolegroupLoadResponse rolegroupLoadResponse;
        for (String rolegroupId : addRolegroupAccountInfos.keySet()) {
            rolegroupLoadResponse = rolegroupService.get(rolegroupId);
            if (rolegroupLoadResponse != null) {
                String logContent = "角色组【" + rolegroupLoadResponse.getData().getName() + "】授予账号" + addRolegroupAccountInfos.get(rolegroupId);
                authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.GRANT.name(), DataType.USER.name(), OperateDataType.ROLEGROUP.name(), rolegroupId);
            }
        }
        for (String rolegroupId : delRolegroupAccountInfos.keySet()) {
            rolegroupLoadResponse = rolegroupService.get(rolegroupId);
            if (rolegroupLoadResponse != null) {
                String logContent = "角色组【" + rolegroupLoadResponse.getData().getName() + "】撤回账号" + delRolegroupAccountInfos.get(rolegroupId);
                authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.CANCEL.name(), DataType.USER.name(), OperateDataType.ROLEGROUP.name(), rolegroupId);
            }
        }
    }

    /**
     * 账号有效期调整
     *
     * @param account          当前账号
     * @param accountCycle     账号周期
     * @param accountCycleGroup 账号周期所属用户组
     * @param accountCycleRule 账号周期处理规则
     * @param batchNo          批次号
     */
    public void adjustAccountExpirydate(Account account, AccountCycle accountCycle, Group accountCycleGroup, AccountCycleRule accountCycleRule, String batchNo, Set<String> needSendMessageAccountIds) {
        // dealContent keys: type (custom, longTerm, lengthen or shorten), date for custom, and
        // month and day for the two relative types; an unknown type changes nothing.
        JSONObject jsonObject = JSONObject.parseObject(accountCycleRule.getDealContent());
        String type = jsonObject.getString("type");
        String date = jsonObject.getString("date");
        Integer month = null;
        // A blank or missing month stays null; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException before anything is changed.
        if (StringUtils.isNotBlank(jsonObject.getString("month"))) {
            month = Integer.valueOf(jsonObject.getString("month"));
        }
        Integer day = null;
        if (StringUtils.isNotBlank(jsonObject.getString("day"))) {
            day = Integer.valueOf(jsonObject.getString("day"));
        }

        String dealResult = "";
        // Captured before any change for the audit text; a null expiry means long-term validity
        // and is shown as 长期有效.
        String oldAccountExpiryDate = account.getAccountExpiryDate() == null ? "长期有效" : DateUtils.formatDate(account.getAccountExpiryDate());
        // custom always overwrites and logs, even when the new date equals the current one.
        if ("custom".equals(type)) {//调整为自定义有效期
            account.setAccountExpiryDate(DateUtils.getDateByStr(date));
            accountRepository.updateAccount(account);
            dealResult = "账号有效期调整为【" + date + "】";
        } else if ("longTerm".equals(type)) {//调整为长期有效
            if (account.getAccountExpiryDate() != null) {
                account.setAccountExpiryDate(null);
                accountRepository.updateAccount(account);
                dealResult = "账号有效期调整为【长期有效】";
            }
        } else if ("lengthen".equals(type)) {//延长有效期
            // An account with no expiry date is never lengthened, and nothing is logged for it.
            if (account.getAccountExpiryDate() == null) {
                //账号为永久不过期不做延长操作
            } else if (DateUtils.getShortDateStr(account.getAccountExpiryDate()).compareTo(DateUtils.getShortDateStr()) < 0) {//过期时间小于当前日期，则自当前日期开始算起
                // Example: an account that expired last week with month 1 and day 0 gets an expiry
                // one month from today.
                Date adjustDate = new Date();
                if (!(month == null || month == 0)) {
                    adjustDate = DateUtils.addMonth(adjustDate, month);
                    dealResult = "账号有效期延长【" + month + "个月】";
                }
                if (!(day == null || day == 0)) {
                    adjustDate = DateUtils.addDay(adjustDate, day);
                    // Result text covers three cases: month only gives 延长【1个月】, day only gives
                    // 延长【3天】, and both give 延长【1个月、3天】. If both are null or 0, the date is still
                    // saved as today but no log is written.
                    dealResult = StringUtils.isBlank(dealResult) ? "账号有效期延长【" + day + "天】" : "账号有效期延长【" + month + "个月、" + day + "天】";
                }
                // The string round trip keeps only the calendar day, dropping the time of day from
                // the computed date.
                account.setAccountExpiryDate(DateUtils.getDateByStr(DateUtils.getShortDateStr(adjustDate)));
                accountRepository.updateAccount(account);
            } else { //时间有效，延长失效日期
                // A still-valid expiry is extended from itself, for example an expiry five days
                // ahead with day 3 moves to eight days ahead.
                Date adjustDate = account.getAccountExpiryDate();
                if (!(month == null || month == 0)) {
                    adjustDate = DateUtils.addMonth(adjustDate, month);
                    dealResult = "账号有效期延长【" + month + "个月】";
                }
                if (!(day == null || day == 0)) {
                    adjustDate = DateUtils.addDay(adjustDate, day);
                    dealResult = StringUtils.isBlank(dealResult) ? "账号有效期延长【" + day + "天】" : "账号有效期延长【" + month + "个月、" + day + "天】";
                }
                account.setAccountExpiryDate(DateUtils.getDateByStr(DateUtils.getShortDateStr(adjustDate)));
                accountRepository.updateAccount(account);
            }
        } else if ("shorten".equals(type)) {//缩短有效期
            // Long-term accounts are never shortened.
            if (account.getAccountExpiryDate() == null) {
                //账号为永久不过期不做缩短操作
            } else if (DateUtils.getShortDateStr(account.getAccountExpiryDate()).compareTo(DateUtils.getShortDateStr()) >= 0) {//过期时间大于等于当前日期才能做缩短
                Date adjustDate = account.getAccountExpiryDate();
                if (!(month == null || month == 0)) {
                    // The result may fall before today; no lower bound is applied.
                    adjustDate = DateUtils.addMonth(adjustDate, -month);
                    dealResult = "账号有效期缩短【" + month + "个月】";
                }
                if (!(day == null || day == 0)) {
                    adjustDate = DateUtils.addDay(adjustDate, -day);
                    dealResult = StringUtils.isBlank(dealResult) ? "账号有效期缩短【" + day + "天】" : "账号有效期缩短【" + month + "个月、" + day + "天】";
                }
                // Saved as a day-level date, like the lengthen branches.
                account.setAccountExpiryDate(DateUtils.getDateByStr(DateUtils.getShortDateStr(adjustDate)));
                accountRepository.updateAccount(account);
            }
        }

        // Logs only when dealResult was set, so a no-op rule produces no audit, deal log or
        // message.
        if (StringUtils.isNotBlank(dealResult)) {
            // The account is re-read so the audit line shows the expiry as stored after the
            // update, not only the in-memory value.
            Account tmp = accountRepository.find(Account.class, account.getId());
            String logContent = "修改账号【" + account.getAccountName() + "】,有效期旧【" + oldAccountExpiryDate + "】新【" + (tmp.getAccountExpiryDate() == null ? "长期有效" : DateUtils.formatDate(tmp.getAccountExpiryDate())) + "】";
            authxLogCallback.sendAuthxLog(accountCycle.getName(), logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), tmp.getId());

            AccountCycleDealLog accountCycleDealLog = new AccountCycleDealLog();
            accountCycleDealLog.setAccountCycleId(accountCycleRule.getAccountCycleId());
            accountCycleDealLog.setBatchNo(batchNo);
            accountCycleDealLog.setUserId(account.getUser().getId());
            accountCycleDealLog.setAccountId(account.getId());
            accountCycleDealLog.setUserName(account.getUserName());
            accountCycleDealLog.setAccountName(account.getAccountName());
            accountCycleDealLog.setDealResult(dealResult);
            accountCycleDealLogRepository.insert(accountCycleDealLog);

            TaskRecordDetailModel model = new TaskRecordDetailModel();
            model.setBatchNo(batchNo);
            Map<String, String> content = new HashMap<>();
            content.put("groupId", accountCycleGroup.getId());
            content.put("accountId", account.getId());
            content.put("dealWay", accountCycleRule.getDealWay());
            content.put("dealResult", accountCycleDealLog.getDealResult());
            model.setContent(JSONObject.toJSONString(content));
            taskRecordDetailService.create(model);

            needSendMessageAccountIds.add(account.getId());
        }
    }

    /**
     * 自定义短信、邮件通知
     *
     * @param accountCycle
     * @param accountId
     */
    public void sendMessage(AccountCycle accountCycle, String accountId) {
        // The account is loaded by id; messageType is a comma-separated list, so sms,email sends
        // both. Tokens are compared exactly, so any token other than sms or email, including one
        // with surrounding spaces, is ignored.
        Account account = accountRepository.find(Account.class, accountId);
        String messageType = accountCycle.getMessageType();
        if (StringUtils.isNotBlank(messageType)) {
            String[] messageTypes = messageType.split(",");
            for (String type : messageTypes) {
                if ("sms".equals(type)) {// 短信提醒
                    // Accounts without a phone number are skipped silently for SMS.
                    if (StringUtils.isNotBlank(account.getPhoneNumber())) {
                        Map<String, String> smsTplParams = new HashMap<>();
                        // Parameters for the SMS text: the configured prefix, the account name via
                        // String.valueOf, and the cycle's message content.
                        smsTplParams.put("prefix", smsPrefix);
                        smsTplParams.put("name", String.valueOf(account.getAccountName()));
                        smsTplParams.put("operation", "账号周期处理通知");
                        smsTplParams.put("messageContent", accountCycle.getMessageContent());
                        // TemplateUtil.replaceParams gets the template code and the configured
                        // text from the fields above, along with the parameters.
                        String contentMobile = TemplateUtil.replaceParams("sms-template", smsTemplateCodeAccountCycleSendMessageByMobile, accountCycleSendMessageByMobile, smsTplParams);
                        // Sends the finished text to the account's phone number with 账号周期处理通知 as
                        // the title.
                        CommunicateUtil.sendContentByMobile("账号周期处理通知", contentMobile, account.getPhoneNumber());
                        log.debug("账号周期处理,发送短信通知内容：contentMobile：{}", contentMobile);
                    }
                } else if ("email".equals(type)) {
                    // Accounts without an email address are skipped silently for email.
                    if (StringUtils.isNotBlank(account.getEmail())) {
                        Map<String, String> emailTplParams = new HashMap<>();
                        emailTplParams.put("name", String.valueOf(account.getAccountName()));
                        emailTplParams.put("operation", "账号周期处理通知");
                        emailTplParams.put("messageContent", accountCycle.getMessageContent());
                        // The email parameters carry no prefix, matching the email text, which has
                        // no {prefix} placeholder.
                        String contentEmail = TemplateUtil.replaceParams("email-template", emailTemplateCodeAccountCycleSendMessageByEmailAddress, accountCycleSendMessageByEmailAddress, emailTplParams);
                        // Sends the finished text to the account's email address under the same
                        // title as the SMS.
                        CommunicateUtil.sendContentByEmailAddress("账号周期处理通知", contentEmail, account.getEmail());
                        log.debug("账号周期处理,发送邮件通知内容：contentEmail：{}", contentEmail);
                    }
                }
            }
        }
    }
}
