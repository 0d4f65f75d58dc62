/*
 * Exposes read-only endpoints that export groups and their links to accounts: a paged group list
 * that can be narrowed by labels, the groups an account belongs to, and the accounts inside a
 * group. Each public handler checks its parameters, resolves the record it needs and passes it to
 * a private render helper. The helpers throw GoaBaseException for a missing or deleted record,
 * gather entities or row maps from the injected repositories, convert them to DTOs and wrap them
 * in a paged response. The handlers share no state other than these injected collaborators, so no
 * call order is required between them.
 */
package com.mirario.goa.thirdparty.poa.transout.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.repo.AccountGroupRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupLabelRepository;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.thirdparty.poa.transout.dto.AccountDTO;
import com.mirario.goa.thirdparty.poa.transout.dto.GroupDTO;
import com.mirario.goa.thirdparty.poa.transout.vo.response.ListAccountResponseData;
import com.mirario.goa.thirdparty.poa.transout.vo.response.ListGroupResponseData;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 用户组与账号的关系查询接口 查询组的列表、查询账号所属组列表、查询组下所有账号列表
 */
@LicenseControlSwitch(funcs = {"B-04-02"})
@Api(value = "数据同步 - 用户组", description = "数据同步 - 用户组", tags = {"TransOutGroup"})
@RestController
@RequestMapping(path = "/v1/transOut/group")
public class TransOutGroupController {

    private static final Logger log = LoggerFactory.getLogger(TransOutGroupController.class);

    // Supplies the paged, filtered group query for pageGroups and resolves a group by id or by
    // code for listAccountsByGroup.
    @Autowired
    private GroupService groupService;
    // Resolves an account by key or by account name, and pages the accounts of a type "1" group as
    // row maps.
    @Autowired
    private AccountRepository accountRepository;
    // Returns an account's direct group memberships, each of which carries its Group entity.
    @Autowired
    private AccountGroupRepository accountGroupRepository;
    // Returns the group links tied to an account through posts, and pages the accounts of a type
    // "2" group.
    @Autowired
    private GroupOrganizationAccountRepository groupOrganizationAccountRepository;
    // Turns label ids or codes into rows that carry a "groupId"; pageGroups uses it only when a
    // label filter is present.
    @Autowired
    private GroupLabelRepository groupLabelRepository;


    // Lists groups one page at a time. The label filters are first resolved to group ids and
    // merged into the "ids" criterion, and the whole parameter map is then passed to the group
    // service as filters.
    @ApiOperation(tags = {"TransOutGroup"}, value = "获取用户组列表", notes = "获取用户组列表", nickname = "listGroup",
            authorizations = {@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "userTransout:v1:transOut", description = "用户服务数据同步")})})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码（起始 0）", required = true, dataType = "int", paramType = "query", defaultValue = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页条数(最大 2000）", required = true, dataType = "int", paramType = "query", defaultValue = "20"),
            @ApiImplicitParam(name = "timestamp", value = "时间戳（返回该时间戳以后的数据；-1 时，表示全部范围）", required = true, dataType = "long", paramType = "query", defaultValue = "-1"),

            @ApiImplicitParam(name = "id", value = "ID", required = false, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "code", value = "代码", required = false, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "name", value = "名称", required = false, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "enable", value = "是否启用  1:启用   0:不启用", required = false, dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "type", value = "类型  1 普通用户组，2 岗位用户组", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "labelIds", value = "查询条件 - 标签Ids(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "labelCodes", value = "查询条件 - 标签Codes(多个用逗号隔开)", dataType = "String", paramType = "query", defaultValue = "")
    })
    @RequestMapping(method = RequestMethod.GET, path = "/groups", produces = {"application/json"})
    public DefaultApiResponse<ListGroupResponseData> pageGroups(
            @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
            @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize,
            @RequestParam(name = "timestamp", defaultValue = "-1", required = true) long timestamp,
            @ApiParam(hidden = true) @RequestParam Map<String, Object> querys) {
        
        // pageSize must lie in 1..2000 inclusive. For example, 0 or 2001 makes Validate throw
        // IllegalArgumentException before any query runs, while pageIndex is not range-checked
        // here.
        Validate.inclusiveBetween(1, 2000, pageSize, "pageSize must between " + "1, 2000");

        // Spring fills this map with every request parameter, including pageIndex, pageSize and
        // the label parameters, so all of them travel on to the service as filters.
        if (querys == null) {
            querys = new HashMap<>();
        }
        // These entries overwrite anything the caller sent under the same keys. deleted is always
        // "0", and timestamp becomes the parsed long (-1 when absent) in place of its raw string.
        querys.put("deleted", "0");
        querys.put("timestamp", timestamp);

        // A set, so a group that matches several labels is added only once to the merged id list.
        Set<String> groupIds = new HashSet<>();
        String labelIds = MapBeanUtils.getString(querys, "labelIds");
        String labelCodes = MapBeanUtils.getString(querys, "labelCodes");
        // The label lookup runs if either parameter is non-blank, and both values are always
        // passed, even when one of them is blank.
        if (StringUtils.isNotBlank(labelIds) || StringUtils.isNotBlank(labelCodes)) {
            Map<String, Object> query = new HashMap<>();
            query.put("labelIds", labelIds);
            query.put("labelCodes", labelCodes);
            List<Map> groupLabelList = groupLabelRepository.getGroupLabelList(query);
            for (Map map : groupLabelList) {
                groupIds.add(MapBeanUtils.getString(map, "groupId"));
            }
            // The label criterion reaches the group query only through "ids". If the labels match
            // nothing and the caller sent no "ids", an empty page is returned at once, so the
            // request does not fall through to a query that ignores the labels. The echoed mapBean
            // still shows the injected deleted and timestamp entries.
            if (groupIds.isEmpty() && StringUtils.isBlank(MapBeanUtils.getString(querys, "ids"))) {
                ListGroupResponseData empty = ListGroupResponseData.builder()
                        .pageIndex(pageIndex)
                        .pageSize(pageSize)
                        .mapBean(querys)
                        .pageCount(0)
                        .recordCount(0L)
                        .currentItemCount(0)
                        .items(new ArrayList<GroupDTO>())
                        .build();
                return new DefaultApiResponse<ListGroupResponseData>(empty);
            }
        }

        // Label matches are appended to any caller-supplied "ids" instead of replacing them, so
        // both sets reach the group query as one comma-separated list. For example, ids "a,b" plus
        // label matches {c} becomes "a,b,c". When no label parameter is given, or nothing matches
        // but the caller sent "ids", "ids" is left as the caller sent it.
        if (groupIds != null && groupIds.size() > 0) {
            String ids = MapBeanUtils.getString(querys, "ids");
            querys.put("ids",
                    StringUtils.isBlank(ids) ? StringUtils.join(groupIds.toArray(), ",") : ids + "," + StringUtils.join(groupIds.toArray(), ","));
        }
        
        // querys now holds the caller filters, the forced deleted and timestamp entries and any
        // merged "ids". Per the API notes, pageIndex is zero-based.
        Page<Group> page = groupService.selectPageList(false, pageIndex, pageSize, querys, null);
        List<Group> items = page.getContent();

        List<GroupDTO> dtos = new ArrayList<>();
        // Each Group is converted in page order, so the DTO list keeps the order of the service's
        // result.
        items.stream().forEach(group -> {
            GroupDTO dto = GroupDTO.convertFromEntity(group);
            dtos.add(dto);
        });

        // The counts come directly from the Page: totals across all pages for pageCount and
        // recordCount, and the size of this page for currentItemCount. mapBean echoes the filter
        // map as it was finally sent.
        ListGroupResponseData data = ListGroupResponseData.builder()
                .pageIndex(pageIndex)
                .pageSize(pageSize)
                .mapBean(querys)
                .pageCount(page.getTotalPages())
                .recordCount(page.getTotalElements())
                .currentItemCount(page.getNumberOfElements())
                .items(dtos)
                .build();
        return new DefaultApiResponse<ListGroupResponseData>(data);
    }

    // Looks up one account and lists its groups. When both accountId and accountName are given,
    // accountId wins: for example, accountId "x" with accountName "y" searches only by key "x".
    // When both are blank, the method throws before any lookup.
    @ApiOperation(tags = {"TransOutGroup"}, value = "按帐号ID或帐号名获取帐号下的用户组列表", notes = "按帐号ID或帐号名获取帐号下的用户组列表", nickname = "listGroupsByAccount",
            authorizations = {@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "userTransout:v1:transOut", description = "用户服务数据同步")})})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountId", value = "帐号ID", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "accountName", value = "帐号名", dataType = "string", paramType = "query"),
    })
    @RequestMapping(method = RequestMethod.GET, path = "/groupsByAccount", produces = {"application/json"})
    public DefaultApiResponse<ListGroupResponseData> listGroupsByAccount(
            @RequestParam(name = "accountId", required = false) String accountId,
            @RequestParam(name = "accountName", required = false) String accountName) {

        Account account = null;
        if (StringUtils.isBlank(accountId) && StringUtils.isBlank(accountName)) {
            throw new GoaBaseException("accountId and accountName are both empty");
        } else if (StringUtils.isNotBlank(accountId)) {
            account = accountRepository.findByKey(Account.class, accountId);
        } else if (StringUtils.isNotBlank(accountName)) {
            account = accountRepository.findByAccountName(accountName);
        }
        return renderAccountGroups(account);
    }

    // Builds the full group list for one account as the union of its direct memberships and its
    // post-linked groups, with duplicates removed by group id. The result is always a single
    // unpaged page.
    private DefaultApiResponse<ListGroupResponseData> renderAccountGroups(Account account) {

        // The checks run in a fixed order: missing account, then no bound user, then deleted. A
        // deleted account that also has no user is therefore reported as "Account's user is not
        // exist."
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        //只处理已绑定用户的账号
        if(account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        // Direct membership rows. Each one's getGroup() is converted below.
        List<AccountGroup> accountGroups = accountGroupRepository.getListByAccountId(account.getId());
        // The only filter for the post-link query is the account's id.
        Map<String, Object> querys = new HashMap<>();
        querys.put("accountId", account.getId());
        //岗位关联账号的group
        List<GroupOrganizationAccount> accountPosts = groupOrganizationAccountRepository.getGroupOrganizationAccountList(querys);

        // A LinkedHashMap keyed by group id removes duplicates and keeps first-insertion order,
        // but a later put replaces the value. For example, direct [g1,g2] plus post-linked [g2,g3]
        // gives order g1,g2,g3, and g2's DTO comes from the post link.
        Map<String, GroupDTO> dtoMap = new LinkedHashMap<>();
        // Null and empty results are both skipped, so an account with no groups yields an empty
        // list rather than an error.
        if (accountGroups != null && accountGroups.size() > 0) {
            for (AccountGroup accountGroup : accountGroups) {
                GroupDTO dto = GroupDTO.convertFromEntity(accountGroup.getGroup());
                dtoMap.put(dto.getId(), dto);
            }
        }
        if (accountPosts != null && accountPosts.size() > 0) {
            for (GroupOrganizationAccount groupOrganizationAccount : accountPosts) {
                GroupDTO dto = GroupDTO.convertFromEntity(groupOrganizationAccount.getGroup());
                dtoMap.put(dto.getId(), dto);
            }
        }
        // The list is copied from the map in insertion order.
        List<GroupDTO> dtos = new ArrayList<>(dtoMap.values());

        // The whole result is presented as one page: pageSize and recordCount both equal the
        // number of groups, and pageCount is 1 even when the list is empty. No mapBean is set.
        ListGroupResponseData data = ListGroupResponseData.builder()
                .pageIndex(0)
                .pageSize(dtos.size())
                .pageCount(1)
                .recordCount(dtos.size())
                .currentItemCount(dtos.size())
                .items(dtos)
                .build();
        return new DefaultApiResponse<ListGroupResponseData>(data);
    }

    // Lists the accounts of one group a page at a time. groupId takes precedence over groupCode,
    // and the call throws when both are blank. The map of all request parameters, which still
    // includes groupId, groupCode, pageIndex and pageSize, is passed to the repositories as
    // account filters.
    @ApiOperation(tags = {"TransOutGroup"}, value = "按用户组ID或用户组代码获取用户组下的帐号列表", notes = "按用户组ID或用户组代码获取用户组下的帐号列表", nickname = "listAccountsByGroup",
            authorizations = {@Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "userTransout:v1:transOut", description = "用户服务数据同步")})})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "groupCode", value = "用户组Code", dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            @ApiImplicitParam(name = "organizationIdAllSub", value = "所属组织机构Id（包含所有子节点）", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "id", value = "帐号ID", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "accountName", value = "帐号名", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "identityTypeId", value = "身份类型Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "identityTypeCode", value = "身份类型代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "organizationId", value = "所属组织机构Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "organizationCode", value = "所属组织机构代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "activation", value = "是否激活 0:未激活   1:激活;默认激活  ", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "state", value = "账户状态 NORMAL:正常      FREEZE:冻结     WRITTENOFF:注销;默认正常状态", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "uid", value = "人员唯一Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "name", value = "人员姓名", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "certificateTypeId", value = "证件类型ID", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "certificateTypeCode", value = "证件类型代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "certificateNumber", value = "证件号码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "genderId", value = "性别Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "genderCode", value = "性别代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "nationId", value = "民族Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "nationCode", value = "民族代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "countryId", value = "国家Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "countryCode", value = "国家代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "addressId", value = "地区Id", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "addressCode", value = "地区代码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "phoneNumber", value = "手机号码", dataType = "String", paramType = "query", defaultValue = ""),
            @ApiImplicitParam(name = "email", value = "邮箱", dataType = "String", paramType = "query", defaultValue = "")
    })
    @RequestMapping(method = RequestMethod.GET, path = "/accountsByGroup", produces = {"application/json"})
    public DefaultApiResponse<ListAccountResponseData> listAccountsByGroup(
            @RequestParam(name = "groupId", required = false) String groupId,
            @RequestParam(name = "groupCode", required = false) String groupCode,
            @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
            @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize,
            @ApiParam(hidden = true) @RequestParam Map<String, Object> querys
    ) {
        Group group = null;
        if (StringUtils.isBlank(groupId) && StringUtils.isBlank(groupCode)) {
            throw new GoaBaseException("groupId and groupCode are both empty");
        } else if (StringUtils.isNotBlank(groupId)) {
            group = groupService.selectById(groupId);
        } else if (StringUtils.isNotBlank(groupCode)) {
            group = groupService.selectByCode(groupCode);
        }
        return renderGroupAccounts(group, pageIndex, pageSize, querys);
    }


    // Checks that the group exists and is not deleted, then picks the account source from the
    // group type: type "1" pages accounts through accountRepository, and type "2" pages them
    // through groupOrganizationAccountRepository. Both return row maps that become AccountDTOs.
    private DefaultApiResponse<ListAccountResponseData> renderGroupAccounts(Group group, Integer pageIndex, Integer pageSize, Map<String, Object> querys) {

        if (group == null) {
            throw new GoaBaseException("Group is not exist.");
        }
        if (group.isDeleted()) {
            throw new GoaBaseException("Group is deleted.");
        }
        String groupId = group.getId();
        // These -1 values and the null dtos stay as they are when the type is neither "1" nor "2",
        // so such a group produces a response with null items and counts of -1.
        int pageCount = -1;
        int recordCount = -1;
        int currentItemCount = -1;
        List<AccountDTO> dtos = null;
        // Type "1" takes its accounts from the account repository's group paging query.
        if ("1".equals(group.getType())) {   //普通用户组
            PageModel<Map> pageModel = accountRepository.getAccountPageByGroup4Trans(groupId, querys, pageIndex, pageSize);
            //处理account的返回
            dtos = new ArrayList<>();
            //每条Map记录转成DTO
            for (Map m : pageModel.getItems()) {
                // Each row map becomes one DTO in the order the repository returned.
                AccountDTO dto = AccountDTO.convertFromMap(m);
                dtos.add(dto);
            }
            // The totals come from the repository's PageModel, while currentItemCount is the
            // number of rows on this page.
            pageCount = pageModel.getTotalPages();
            recordCount = pageModel.getTotalCount();
            currentItemCount = pageModel.getItems().size();
        } else if ("2".equals(group.getType())) {   //岗位用户组
            // Type "2" uses the post-link repository with the same arguments and the same
            // PageModel shape, so the conversion and counting below match the type "1" branch.
            PageModel<Map> pageModel = groupOrganizationAccountRepository.getAccountPageByGroup4Trans(groupId, querys, pageIndex, pageSize);
            dtos = new ArrayList<>();
            //每条Map记录转成DTO
            for (Map m : pageModel.getItems()) {
                AccountDTO dto = AccountDTO.convertFromMap(m);
                dtos.add(dto);
            }
            pageCount = pageModel.getTotalPages();
            recordCount = pageModel.getTotalCount();
            currentItemCount = pageModel.getItems().size();
        }
        // pageIndex and pageSize are echoed as the caller requested them, and mapBean returns the
        // raw parameter map.
        ListAccountResponseData data = ListAccountResponseData.builder()
                .pageIndex(pageIndex)
                .pageSize(pageSize)
                .mapBean(querys)
                .pageCount(pageCount)
                .recordCount(recordCount)
                .currentItemCount(currentItemCount)
                .items(dtos)
                .build();

        return new DefaultApiResponse<ListAccountResponseData>(data);
    }
}
