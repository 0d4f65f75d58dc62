/*
 * Synchronizes a group's membership with a remote API when a GroupApiTaskExecuteEvent arrives,
 * running asynchronously on the groupApiEventListenerExecutor pool. The handler reports start,
 * per-row progress and completion of the task record through published TaskRecordProcessEvent and
 * TaskRecordCompleteEvent events. It routes type "1" groups to plain account syncing and type "2"
 * groups to syncing of organization-scoped accounts. Both sync methods follow the same order: flag
 * every existing membership row "D", clear the flag on rows the API still lists, create and flag
 * "A" new rows, remove the rows the repository still returns as flagged for deletion, then blank
 * all flags. On an exception they delete this run's "A" rows, blank the flags and rethrow, so the
 * handler records a failed status.
 */
package com.mirario.goa.post.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.repo.AccountGroupRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.event.TaskRecordCompleteEvent;
import com.mirario.goa.common.event.TaskRecordProcessEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.TaskRecordDetailModel;
import com.mirario.goa.common.rabbitmq.jobs.event.AccountCycleTaskAutoExecuteEvent;
import com.mirario.goa.common.rabbitmq.jobs.event.GroupApiTaskExecuteEvent;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.remote.api.service.GroupApiRemoteService;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.domain.GroupOrganizationRule;
import com.mirario.goa.post.dto.GroupOrganizationAccountsRelateModel;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.post.repo.GroupOrganizationRuleRepository;
import com.mirario.goa.post.service.GroupOrganizationAccountService;
import com.mirario.goa.post.service.GroupOrganizationRuleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class GroupApiTaskExecuteEventListener {

    private final static Logger log = LoggerFactory.getLogger(GroupApiTaskExecuteEventListener.class);

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    @Autowired
    private GroupRepository groupRepository;

    @Autowired
    private GroupApiRemoteService apiService;

    @Autowired
    private AccountGroupService accountGroupService;

    @Autowired
    private GroupOrganizationAccountService groupOrganizationAccountService;

    @Autowired
    private AccountRepository accountRepository;

    @Autowired
    private OrganizationRepository organizationRepository;

    @Autowired
    private GroupOrganizationRuleService groupOrganizationRuleService;

    @Autowired
    private AccountGroupRepository accountGroupRepository;

    @Autowired
    private GroupOrganizationAccountRepository groupOrganizationAccountRepository;

    @Autowired
    private GroupOrganizationRuleRepository groupOrganizationRuleRepository;

    @Autowired
    private AuthxLogCallback authxLogCallback;

    /**
     * Page size requested from the API for type "1" groups, defaulting to 1000; the paging loop
     * ends on a page shorter than pageModel.getPageSize(), so the API must honour this size for
     * every page before the last.
     */
    @Value("${group.api.pageSize:1000}")
    private int groupPageSize;

    /**
     * Page size for type "2" groups, read from post.api.pageSize with the same default and the
     * same role in ending the paging loop.
     */
    @Value("${post.api.pageSize:1000}")
    private int postPageSize;

    /**
     * Runs off the publishing thread, so the publisher never waits for the sync and never sees its
     * exceptions; outcomes reach the task record only through the events published here.
     */
    @Async("groupApiEventListenerExecutor")
    @EventListener
    public void handleGroupApiTaskExecute(GroupApiTaskExecuteEvent event) {
        String taskId = event.getTaskId();
        String taskRecordId = event.getTaskRecordId();
        String batchNo = event.getBatchNo();
        String groupId = event.getGroupId();
        Group group = groupRepository.selectById(groupId);
        // An unknown group id returns at once without publishing any process or completion event,
        // so the task record is left as it was.
        if (group == null) {
            return;
        }
        log.debug("GroupApiTaskExecuteEventListener.handleGroupApiTaskExecute, {taskId: {}, taskRecordId: {}, batchNo: {}, groupId: {}", new Object[] {
                taskId, taskRecordId, batchNo, groupId });
        try {
            // Half-second pause before the first progress report; the same pause also precedes
            // each of the two completion events below.
            sleep(500);

            // No page has been fetched yet, so the start report carries status "1", progress 1 and
            // -1 for total, current and failure counts.
            String dealStatus = "1";
            int totalCount = -1;
            int currentCount = -1;
            int failureCount = -1;
            int progress = 1;
            applicationEventPublisher.publishEvent(new TaskRecordProcessEvent(taskRecordId, dealStatus, progress, totalCount, currentCount, failureCount, null));

            // Only types "1" and "2" do any work; any other type skips both branches and is still
            // completed with the success status "2".
            if (group.getType().equals("1")) {
                this.dealGroupApi(group, taskRecordId, batchNo);
            }else if(group.getType().equals("2")){
                this.dealPostApi(group, taskRecordId, batchNo);
            }

            sleep(500);
            String dealStatusSuccess = "2";
            applicationEventPublisher.publishEvent(new TaskRecordCompleteEvent(taskId, taskRecordId, dealStatusSuccess));

            // Only a successful run triggers AccountCycleTaskAutoExecuteEvent for the group, and
            // only after its completion event has been published.
            applicationEventPublisher.publishEvent(new AccountCycleTaskAutoExecuteEvent(groupId));
        } catch (Exception e) {
            // Any exception, including the GoaBaseException the sync methods throw after their
            // rollback, is printed and turned into completion status "3" rather than rethrown.
            e.printStackTrace();
            sleep(500);

            String dealStatusFailure = "3";
            applicationEventPublisher.publishEvent(new TaskRecordCompleteEvent(taskId, taskRecordId, dealStatusFailure));
        }
    }

    /**
     * Makes the group's account rows match the list of account names returned by the group's API
     * URL. Each matched name yields a progress event whose detail JSON carries operationType "-1"
     * for a kept row or "0" for an added one, and each removed row yields one with "1".
     */
    private void dealGroupApi(Group group, String taskRecordId, String batchNo) {
        try {
            StringBuffer addAccountInfos = new StringBuffer();
            StringBuffer delAccountInfos = new StringBuffer();

            // Passing a null account id marks every existing row of the group "D"; any row whose
            // mark is not cleared during paging is treated as gone from the API and removed
            // afterwards.
            accountGroupRepository.updateFlagByGroupIdAccountId(group.getId(),null,"D");
            int index = 0;
            int pageSize = this.groupPageSize;
            PageModel pageModel = apiService.getApiPageModel(group.getApiUrl(), index, pageSize);
            while (pageModel != null && pageModel.hasContent()) {
                // Items of a group-type page are plain account names.
                List<String> apiList = (List<String>) pageModel.getItems();
                for (int i = 0; i < apiList.size(); i++) {
                    String accountName = apiList.get(i);

                    Account account = accountRepository.findByAccountName(accountName);
                    // Names with no matching account are skipped with no progress event, so
                    // currentCount can jump over them and the final count may never reach
                    // totalCount.
                    if(account != null){
                        TaskRecordDetailModel model = new TaskRecordDetailModel();
                        AccountGroup accountGroup = this.accountGroupRepository.getAccountGroup(account.getId(), group.getId());
                        // The row already exists, so clearing its flag to null takes it out of the
                        // deletion sweep and nothing else changes.
                        if(accountGroup != null){
                            accountGroupRepository.updateFlagByGroupIdAccountId(group.getId(),account.getId(),null);

                            model.setBatchNo(batchNo);
                            Map<String,String> content = new HashMap<>();
                            content.put("groupId",group.getId());
                            content.put("accountId",account.getId());
                            content.put("operationType","-1");
                            model.setContent(JSONObject.toJSONString(content));
                        }else{
                            // Builds the audit text as bracketed names joined by "、", for example
                            // 【a】、【b】 after two additions.
                            if(addAccountInfos.length() > 0){
                                addAccountInfos.append("、");
                            }
                            addAccountInfos.append("【"+ account.getAccountName() + "】");
                            //新增
                            accountGroupService.relateGroupAccounts(group.getId(), new String[]{account.getId()}, null, null, null);
                            // The "A" mark is set right after the row is created so that the catch
                            // block can find and delete rows added by this run if a later step
                            // fails.
                            accountGroupRepository.updateFlagByGroupIdAccountId(group.getId(),account.getId(),"A");

                            model.setBatchNo(batchNo);
                            Map<String,String> content = new HashMap<>();
                            content.put("groupId",group.getId());
                            content.put("accountId",account.getId());
                            content.put("operationType","0");
                            model.setContent(JSONObject.toJSONString(content));
                        }
                        String dealStatus = "1";
                        int totalCount = pageModel.getTotalCount();
                        //当前第几条
                        int currentCount = index * pageModel.getPageSize() + i + 1;
                        int failureCount = 0;
                        // The double cast keeps integer division from yielding 0 for every row
                        // before the last; 2005 of 4000 gives 50.125, truncated to 50.
                        int progress = (int)((double) currentCount / totalCount * 100.0);
                        applicationEventPublisher.publishEvent(new TaskRecordProcessEvent(taskRecordId, dealStatus, progress, totalCount, currentCount,failureCount,model));
                    }
                }

                // A short page is taken as the last one, saving one request; an empty or null page
                // also ends the loop through the while condition.
                if (apiList.size() < pageModel.getPageSize()) {
                    break;
                }
                index++;
                pageModel = apiService.getApiPageModel(group.getApiUrl(), index, pageSize);
            }
            // After paging, this list should hold only rows whose "D" mark was never cleared,
            // which are the members the API no longer returns.
            List<AccountGroup> deletedList = this.accountGroupRepository.getFlagDelListByGroupId(group.getId());

            for(int i = 0;i < deletedList.size(); i++){
                AccountGroup accountGroup = deletedList.get(i);
                if(delAccountInfos.length() > 0){
                    delAccountInfos.append("、");
                }
                // A row without an account contributes empty brackets 【】 to the audit text.
                delAccountInfos.append("【"+ (accountGroup.getAccount()!=null?accountGroup.getAccount().getAccountName():"")+ "】");
                //移出即删除
                accountGroupService.relateGroupAccounts(group.getId(), null, new String[]{accountGroup.getAccount().getId()}, null, null);

                TaskRecordDetailModel model = new TaskRecordDetailModel();
                model.setBatchNo(batchNo);
                Map<String,String> content = new HashMap<>();
                content.put("groupId",group.getId());
                content.put("accountId",accountGroup.getAccount().getId());
                content.put("operationType","1");
                model.setContent(JSONObject.toJSONString(content));

                String dealStatus = "1";
                // Removals are counted after the API rows: with 4000 API rows and 10 removals, the
                // first removal reports 4001 of 4010, or progress 99.
                int totalCount = deletedList.size() + pageModel.getTotalCount();
                //当前第几条
                int currentCount = i + 1 + pageModel.getTotalCount();
                int failureCount = 0;
                int progress = (int)((double) currentCount / totalCount * 100.0);
                applicationEventPublisher.publishEvent(new TaskRecordProcessEvent(taskRecordId, dealStatus, progress, totalCount, currentCount,failureCount,model));
            }

            // An empty flag on every row leaves no "D" or "A" marks for the next run to misread.
            accountGroupRepository.updateFlagByGroupIdAccountId(group.getId(),null,"");

            // At most two audit entries are sent, one listing all additions and one listing all
            // removals, and each only when its list is non-empty.
            if(addAccountInfos.length() > 0){
                String logContent = "修改用户组【" + group.getName() + "】成员,加入账号" + addAccountInfos;
                authxLogCallback.sendAuthxLog(group.getName() + "API导入", logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.GROUP.name(), group.getId());
            }
            if(delAccountInfos.length() > 0){
                String logContent = "修改用户组【" + group.getName() + "】成员,移除账号" + delAccountInfos;
                authxLogCallback.sendAuthxLog(group.getName() + "API导入", logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.GROUP.name(), group.getId());
            }

        }catch (Exception e){
            e.printStackTrace();

            // Rollback deletes only rows flagged "A" and then blanks every flag; the
            // GoaBaseException makes the handler publish status "3".
            this.accountGroupRepository.deleteByGroupIdAndFlag(group.getId(),"A");
            this.accountGroupRepository.updateFlagByGroupIdAccountId(group.getId(),null,"");
            throw new GoaBaseException("普通用户组api处理异常");
        }
    }

    /**
     * Same mark-and-sweep as dealGroupApi, but membership is a group-organization-account triple
     * and each API item pairs an accountName with an organizationCode. A new triple may also
     * create an organization rule so the organization belongs to the group, and audit text is
     * grouped per organization name.
     */
    private void dealPostApi(Group group, String taskRecordId, String batchNo) {
        try {
            Map<String,StringBuffer> addOrgAccountInfos = new HashMap<>();
            Map<String,StringBuffer> delOrgAccountInfos = new HashMap<>();

            // Null organization and account ids mark every triple of the group "D".
            this.groupOrganizationAccountRepository.updateFlagByGroupIdOrganizationIdAccountId(group.getId(),null,null,"D");
            int index = 0;
            int pageSize = this.postPageSize;
            PageModel pageModel = apiService.getPostApiPageModel(group.getApiUrl(), index, pageSize);
            while (pageModel != null && pageModel.hasContent()) {
                // Items of a post-type page are maps read by the keys accountName and
                // organizationCode.
                List<Map<String,String>> apiList = (List<Map<String,String>>) pageModel.getItems();
                for (int i = 0; i < apiList.size(); i++) {

                    String accountName = apiList.get(i).get("accountName");
                    String organizationCode = apiList.get(i).get("organizationCode");
                    Account account = accountRepository.findByAccountName(accountName);

                    Organization organization = organizationRepository.findByCode(organizationCode);

                    // An item is skipped with no progress event unless both the account name and
                    // the organization code resolve.
                    if(account != null && organization != null){
                        TaskRecordDetailModel model = new TaskRecordDetailModel();
                        GroupOrganizationAccount groupOrganizationAccount = this.groupOrganizationAccountRepository.getGroupOrganizationAccount(group.getId(), organization.getId(), account.getId());
                        // An existing triple only loses its "D" mark and is reported with
                        // operationType "-1".
                        if(groupOrganizationAccount != null){

                            groupOrganizationAccountRepository.updateFlagByGroupIdOrganizationIdAccountId(group.getId(),organization.getId(),account.getId(),null);

                            model.setBatchNo(batchNo);
                            Map<String,String> content = new HashMap<>();
                            content.put("groupId",group.getId());
                            content.put("accountId",account.getId());
                            content.put("organizationId",organization.getId());
                            content.put("operationType","-1");
                            model.setContent(JSONObject.toJSONString(content));
                        }else{
                            // 如果不是直接归属该组织的，需要增加组织规则
                            Map<String, Map> organizationMap = groupOrganizationRuleService.groupOrganizationRuleOrganizations(group.getId(), "1");
                            if(!organizationMap.containsKey(organization.getCode())) {
                                GroupOrganizationRule groupOrganizationRule = new GroupOrganizationRule();
                                groupOrganizationRule.setGroup(group);
                                groupOrganizationRule.setOrganization(organization);
                                groupOrganizationRule.setExcludeAllSub(false);
                                groupOrganizationRule.setExcludeDirectSub(false);
                                groupOrganizationRule.setExcludeSelf(false);
                                groupOrganizationRule.setIncludeAllSub(false);
                                groupOrganizationRule.setIncludeDirectSub(false);
                                groupOrganizationRule.setIncludeSelf(true);

                                this.groupOrganizationRuleRepository.save(groupOrganizationRule);
                            }

                            StringBuffer addAccountInfos = new StringBuffer();
                            // One buffer per organization name, so the audit text lists accounts
                            // under each organization, for example 【a】、【b】 for two accounts added
                            // to the same organization.
                            if(addOrgAccountInfos.containsKey(organization.getName())){
                                addAccountInfos = addOrgAccountInfos.get(organization.getName());
                                addAccountInfos.append("、");
                                addAccountInfos.append("【"+ account.getAccountName() + "】");
                            }else{
                                addAccountInfos.append("【"+ account.getAccountName() + "】");
                            }
                            // Both branches above append a name, so this check always passes and
                            // the first buffer for an organization is stored; later puts store the
                            // same buffer object again.
                            if(addAccountInfos.length() > 0){
                                addOrgAccountInfos.put(organization.getName(),addAccountInfos);
                            }

                            //新增
                            List<GroupOrganizationAccountsRelateModel.OrganizationAccountRelate> organizationAccounts = new ArrayList<>();
                            GroupOrganizationAccountsRelateModel.OrganizationAccountRelate organizationAccountRelate = new GroupOrganizationAccountsRelateModel.OrganizationAccountRelate();
                            organizationAccountRelate.setOrganizationId(organization.getId());
                            organizationAccountRelate.setAddAccountIds(new String[]{account.getId()});
                            organizationAccounts.add(organizationAccountRelate);
                            // The triple is created through the service with a single organization
                            // and account, then flagged "A" so a failure can delete it.
                            this.groupOrganizationAccountService.relateGroupOrganizationAccountsRelate(group.getId(), organizationAccounts);
                            groupOrganizationAccountRepository.updateFlagByGroupIdOrganizationIdAccountId(group.getId(),organization.getId(),account.getId(),"A");

                            model.setBatchNo(batchNo);
                            Map<String,String> content = new HashMap<>();
                            content.put("groupId",group.getId());
                            content.put("accountId",account.getId());
                            content.put("organizationId",organization.getId());
                            content.put("operationType","0");
                            model.setContent(JSONObject.toJSONString(content));
                        }
                        String dealStatus = "1";
                        // Progress uses the same paging arithmetic as dealGroupApi: position index
                        // * pageSize + i + 1 over the API's total count.
                        int totalCount = pageModel.getTotalCount();
                        //当前第几条
                        int currentCount = index * pageModel.getPageSize() + i + 1;
                        int failureCount = 0;
                        int progress = (int)((double) currentCount / totalCount * 100.0);
                        applicationEventPublisher.publishEvent(new TaskRecordProcessEvent(taskRecordId, dealStatus, progress, totalCount, currentCount,failureCount,model));
                    }

                }

                // A page shorter than the reported page size ends paging; otherwise the next index
                // is requested.
                if (apiList.size() < pageModel.getPageSize()) {
                    break;
                }
                index++;
                pageModel = apiService.getPostApiPageModel(group.getApiUrl(), index, pageSize);
            }

            // Rows still returned here after paging are triples the API no longer lists, and each
            // is removed through the service one at a time.
            List<GroupOrganizationAccount> deletedList = this.groupOrganizationAccountRepository.getFlagDelListByGroupId(group.getId());

            for(int i = 0;i < deletedList.size(); i++){
                GroupOrganizationAccount groupOrganizationAccount = deletedList.get(i);

                StringBuffer delAccountInfos = new StringBuffer();

                // Removals are grouped by organization name in the same way as additions, with an
                // empty 【】 for a row whose account is null.
                if(delOrgAccountInfos.containsKey(groupOrganizationAccount.getOrganization().getName())){
                    delAccountInfos = delOrgAccountInfos.get(groupOrganizationAccount.getOrganization().getName());
                    delAccountInfos.append("、");
                    delAccountInfos.append("【"+ (groupOrganizationAccount.getAccount()!=null?groupOrganizationAccount.getAccount().getAccountName():"") + "】");
                }else{
                    delAccountInfos.append("【"+ (groupOrganizationAccount.getAccount()!=null?groupOrganizationAccount.getAccount().getAccountName():"") + "】");
                }

                if(delAccountInfos.length() > 0){
                    delOrgAccountInfos.put(groupOrganizationAccount.getOrganization().getName(),delAccountInfos);
                }

                //移出即删除
                List<GroupOrganizationAccountsRelateModel.OrganizationAccountRelate> organizationAccounts = new ArrayList<>();
                GroupOrganizationAccountsRelateModel.OrganizationAccountRelate organizationAccountRelate = new GroupOrganizationAccountsRelateModel.OrganizationAccountRelate();
                organizationAccountRelate.setOrganizationId(groupOrganizationAccount.getOrganization().getId());
                organizationAccountRelate.setDelAccountIds(new String[]{groupOrganizationAccount.getAccount().getId()});
                organizationAccounts.add(organizationAccountRelate);
                this.groupOrganizationAccountService.relateGroupOrganizationAccountsRelate(group.getId(), organizationAccounts);

                TaskRecordDetailModel model = new TaskRecordDetailModel();
                model.setBatchNo(batchNo);
                Map<String,String> content = new HashMap<>();
                content.put("groupId",group.getId());
                content.put("accountId",groupOrganizationAccount.getAccount().getId());
                content.put("organizationId",groupOrganizationAccount.getOrganization().getId());
                content.put("operationType","1");
                model.setContent(JSONObject.toJSONString(content));

                String dealStatus = "1";
                // Removal positions continue after the API total, as in dealGroupApi: total is
                // removals plus API rows, and position is i + 1 plus the API total.
                int totalCount = deletedList.size() + pageModel.getTotalCount();
                //当前第几条
                int currentCount = i + 1 + pageModel.getTotalCount();
                int failureCount = 0;
                int progress = (int)((double) currentCount / totalCount * 100.0);
                applicationEventPublisher.publishEvent(new TaskRecordProcessEvent(taskRecordId, dealStatus, progress, totalCount, currentCount,failureCount,model));

            }

            // Blanks every flag on the group's triples so the next run starts without stale "D" or
            // "A" marks.
            groupOrganizationAccountRepository.updateFlagByGroupIdOrganizationIdAccountId(group.getId(),null,null,"");

            // One audit entry is sent per organization name with additions, then one per
            // organization name with removals.
            for(String orgName : addOrgAccountInfos.keySet()){
                String logContent = "修改岗位【" + group.getName() + "】成员,岗位部门【"  + orgName + "】加入账号" + addOrgAccountInfos.get(orgName);
                authxLogCallback.sendAuthxLog(group.getName() + "API导入", logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.POST.name(), group.getId());
            }

            for(String orgName : delOrgAccountInfos.keySet()){
                String logContent = "修改岗位【" + group.getName() + "】成员,岗位部门【"  + orgName + "】移除账号" + delOrgAccountInfos.get(orgName);
                authxLogCallback.sendAuthxLog(group.getName() + "API导入", logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.POST.name(), group.getId());
            }
        }catch (Exception e){
            e.printStackTrace();

            // Rollback deletes triples flagged "A" and blanks all flags; organization rules saved
            // earlier in the run are left in place.
            this.groupOrganizationAccountRepository.deleteByGroupIdAndFlag(group.getId(),"A");
            this.groupOrganizationAccountRepository.updateFlagByGroupIdOrganizationIdAccountId(group.getId(),null,null,"");

            throw new GoaBaseException("岗位用户组api处理异常");
        }
    }


    /**
     * Pauses the current thread; an interruption is printed and otherwise ignored, so the caller
     * always carries on after the call.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
