/*
 * Serves read-only HTTP endpoints under /v1/labels for labels, for the link between one account
 * and one label, and for the accounts carrying a label. The paged handlers share one path: copy
 * any filter map into a fresh HashMap, ask a repository for a PageModel of raw row maps, convert
 * each row to a model, and wrap the list with the page's metadata. The lookup handlers check in a
 * fixed order (account, then label, then link) and throw GoaBaseException at the first failure.
 * The three injected repositories are the only state, and no handler writes through them.
 */
package com.mirario.goa.poa.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountLabel;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.poa.model.LabelModel;
import com.mirario.goa.poa.model.UserInfoModel;
import com.mirario.goa.poa.vo.request.MapBeanRequest;
import com.mirario.goa.poa.vo.response.AccountLabelResponseData;
import com.mirario.goa.poa.vo.response.LabelListResponseData;
import com.mirario.goa.poa.vo.response.LabelLoadResponseData;
import com.mirario.goa.poa.vo.response.LabelPageResponseData;
import com.mirario.goa.poa.vo.response.UserInfoPageResponseData;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.LabelRepository;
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
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = {"B-04-01"})
@Api(value="用户标签", description="用户标签", tags= {"Label"})
@RestController
@RequestMapping(path = "/v1/labels")
public class LabelController {

	// Injected repositories are shared by every handler; this class only queries them, so
	// concurrent requests share nothing else.
	@Autowired
	private LabelRepository labelRepository;
	
	@Autowired
	private AccountRepository accountRepository;
	
	@Autowired
	private AccountLabelRepository accountLabelRepository;
	
	// Label reads are declared under the readLabel scope; the users-by-label handlers further down
	// declare readUser instead.
	@ApiOperation(
			tags= "Label",
			value = "获取用户标签列表",
			notes = "获取用户标签列表",
			nickname = "pageLabels",
			authorizations = {
			    @Authorization(value="oauth2", scopes={
			        @AuthorizationScope(scope="user:v1:readLabel", description="读取用户标签")
			    })
			}
	)
	@ApiImplicitParams({
        // These entries only document the query parameters; at runtime pageIndex, pageSize and the
        // mapBean[...] entries are bound into the hidden PageApiRequest argument, the latter as
        // keys of its map.
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
        @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，代码、名称、描述等)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 名称(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[description]", value = "查询条件 - 描述(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[type]", value = "查询条件 - 标签类型[1账号标签 2岗位标签 3部门标签](精确)", required = false, dataType = "string", paramType = "query")
    })
	@GetMapping(produces=MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<LabelPageResponseData> pageLabels(
	        @ApiParam(hidden = true) PageApiRequest pageApiRequest
    ) {
		
		// A new map is built so the repository always gets a non-null, writable filter map; with
		// no mapBean it stays empty, meaning no filters, and the request's own map is not handed
		// on.
		Map<String, Object> querys = new HashMap<String, Object>();
		if (pageApiRequest.getMapBean()!=null) querys.putAll(pageApiRequest.getMapBean());

        final int pageIndex = pageApiRequest.getPageIndex(); // 从 0 开始
        final int pageSize = pageApiRequest.getPageSize();
		// Rows come back as untyped maps whose keys must match what LabelModel.convertFromMap
		// reads.
		final PageModel<Map> page = labelRepository.getLabelPage(querys, pageIndex, pageSize);

        List<LabelModel> models = new ArrayList<>();
        for (Map m : page.getItems()) {
            models.add(LabelModel.convertFromMap(m));
        }

		// Index and size are taken from the returned page rather than the request, so the response
		// shows what the repository actually used; the item count is the converted list's size,
		// e.g. 45 labels at size 20 on index 2 give 5 items with a total count of 45.
		LabelPageResponseData data = LabelPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(
		        models,
                models.size(),
                page.getTotalPages(),
                page.getTotalCount()
        );
		
		return new DefaultApiResponse<LabelPageResponseData>(data);
		
	}
	
	@ApiOperation(
			tags= "Label",
			value = "获取用户标签",
			notes = "获取用户标签",
			nickname = "getLabel",
			authorizations = {
			    @Authorization(value="oauth2", scopes={
			        @AuthorizationScope(scope="user:v1:readLabel", description="读取用户标签")
			    })
			}
	)
	@ApiImplicitParams({
        @ApiImplicitParam(name = "labelId", value = "用户标签ID", required = true, dataType = "string", paramType = "path")
    })
	@GetMapping(path="/{labelId}", produces=MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<LabelLoadResponseData> getLabel(
            @PathVariable(name = "labelId", required = true) String labelId
    ) {
		
		// A missing id ends in an exception instead of an empty response; unlike loadAccountLabel,
		// no isDeleted check is made here, so a deleted label is still returned.
		final Label label = labelRepository.find(Label.class, labelId);
		if (label == null) {
		    throw new GoaBaseException("Label is not exist.");
		}
		// convertFromLabel works on the entity, while the paged handlers use convertFromMap on
		// query rows.
		LabelModel model = LabelModel.convertFromLabel(label);
		LabelLoadResponseData data = LabelLoadResponseData.of(model);
		return new DefaultApiResponse<LabelLoadResponseData>(data);
		
	}
	
	@ApiOperation(
			tags= "Label",
			value = "获取用户标签下指定帐号的关系",
			notes = "获取用户标签下指定帐号的关系",
			nickname = "loadAccountLabel",
			authorizations = {
			    @Authorization(value="oauth2", scopes={
			        @AuthorizationScope(scope="user:v1:readLabel", description="读取用户标签")
			    })
			}
	)
	@ApiImplicitParams({
        @ApiImplicitParam(name = "labelId", value = "用户标签ID", required = true, dataType = "string", paramType = "path"),
        @ApiImplicitParam(name = "accountId", value = "帐号", required = true, dataType = "string", paramType = "path")
    })
	@GetMapping(path="/{labelId}/accountId/{accountId}", produces=MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<AccountLabelResponseData> loadAccountLabel(
            @PathVariable(name = "accountId", required = true) String accountId,
            @PathVariable(name = "labelId", required = true) String labelId
    ) {
		
        // Checks run in this order so each failure has its own message: a missing account, then an
        // account with no user, then a deleted one; getUser is tested before isDeleted only to
        // tell those cases apart.
        final Account account = accountRepository.find(Account.class, accountId);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }
        // The label is checked for both absence and deletion before the link is looked up, so a
        // link pointing at a deleted label is reported as "Label is deleted.".
        final Label label = labelRepository.find(Label.class, labelId);
        if (label == null) {
            throw new GoaBaseException("Label is not exist.");
        }
        if (label.isDeleted()) {
            throw new GoaBaseException("Label is deleted.");
        }
		// The link is found by the pair of ids; only its id is returned, as the caller needs
		// nothing more to know the relation exists.
		final AccountLabel accountLabel = accountLabelRepository.getAccountLabel(accountId, labelId);
		if (accountLabel == null) {
		    throw new GoaBaseException("AccountLabel is not exist.");
		}
        AccountLabelResponseData data = AccountLabelResponseData.of(accountLabel.getId());
        return new DefaultApiResponse<AccountLabelResponseData>(data);
		
	}
	
	// This handler is declared under the readUser scope because it returns user information, not
	// label data.
	@ApiOperation(
			tags= "Label",
			value = "获取用户标签下的用户列表",
			notes = "获取用户标签下的用户列表",
			nickname = "listUsersByLabel",
			authorizations = {
			    @Authorization(value="oauth2", scopes={
			        @AuthorizationScope(scope="user:v1:readUser", description="读取用户")
			    })
			}
	)
	@ApiImplicitParams({
        @ApiImplicitParam(name = "labelId", value = "用户标签ID", required = true, dataType = "string", paramType = "path"),
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
        @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query")
    })
	@GetMapping(path="/{labelId}/users", produces=MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<UserInfoPageResponseData> listUsersByLabel(
            @PathVariable(name = "labelId", required = true) String labelId,
            @ApiParam(hidden = true) PageApiRequest pageApiRequest
    ) {

        Map<String, Object> querys = new HashMap<String, Object>();
        if (pageApiRequest.getMapBean()!=null) querys.putAll(pageApiRequest.getMapBean());

        final int pageIndex = pageApiRequest.getPageIndex(); // 从 0 开始
        final int pageSize = pageApiRequest.getPageSize();
        // labelId goes straight to the repository without being looked up or checked for deletion
        // here, unlike loadAccountLabel.
        final PageModel<Map> page = accountRepository.getAccountPageByLabel(labelId, querys, pageIndex, pageSize);
        // Each row becomes a UserInfoModel; the map keys must match what
        // UserInfoModel.convertFromMap expects.
        List<UserInfoModel> models = new ArrayList<>();
        for (Map m : page.getItems()) {
            models.add(UserInfoModel.convertFromMap(m));
        }

        // Same metadata rule as pageLabels: index, size, totals from the repository page, item
        // count from the converted list.
        UserInfoPageResponseData data = UserInfoPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(
                models,
                models.size(),
                page.getTotalPages(),
                page.getTotalCount()
        );
		
		return new DefaultApiResponse<UserInfoPageResponseData>(data);
		
	}
	
	@ApiOperation(
			tags= "Label",
			value = "获取帐号的用户标签",
			notes = "获取帐号的用户标签",
			nickname = "listAccountLabels",
			authorizations = {
			    @Authorization(value="oauth2", scopes={
			        @AuthorizationScope(scope="user:v1:readLabel", description="读取用户标签")
			    })
			}
	)
	@ApiImplicitParams({
        @ApiImplicitParam(name = "accountId", value = "帐号", required = true, dataType = "string", paramType = "path")
    })
	@GetMapping(path="/accountId/{accountId}/labels", produces=MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<LabelListResponseData> listAccountLabels(
            @PathVariable(name = "accountId", required = true) String accountId) {
		
        // The same three account checks as loadAccountLabel, in the same order, so both endpoints
        // reject the same accounts with the same messages.
        final Account account = accountRepository.find(Account.class, accountId);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }
		final List<AccountLabel> accountLabels = accountLabelRepository.getAccountLabelList(accountId);
		// An account with no labels is treated as an error: a null or empty list throws rather
		// than giving an empty LabelListResponseData.
		if (accountLabels == null || accountLabels.size() == 0) {
		    throw new GoaBaseException("Account's label is not exist.");
		}
		List<LabelModel> models = new ArrayList<>();
		// Labels are reached through each link's getLabel, keeping the repository's order; a
		// link's label is not checked for deletion here.
		for (AccountLabel accountLabel: accountLabels) {
		    models.add(LabelModel.convertFromLabel(accountLabel.getLabel()));
		}
        LabelListResponseData data = LabelListResponseData.of(models);
        return new DefaultApiResponse<LabelListResponseData>(data);
				
	}
	
	//
	// 以下为post方法
	//
    @ApiOperation(
			tags= "Label",
			value = "获取用户标签列表",
			notes = "获取用户标签列表",
			nickname = "pageLabelsUsePost",
			authorizations = {
			    @Authorization(value="oauth2", scopes={
			        @AuthorizationScope(scope="user:v1:readLabel", description="读取用户标签")
			    })
			}
	)
	@ApiImplicitParams({
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
        @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，代码、名称、描述等)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 名称(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[description]", value = "查询条件 - 描述(模糊)", required = false, dataType = "string", paramType = "query"),
        @ApiImplicitParam(name = "mapBean[type]", value = "查询条件 - 标签类型[1账号标签 2岗位标签 3部门标签](精确)", required = false, dataType = "string", paramType = "query")
    })
	@PostMapping(produces=MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<LabelPageResponseData> pageLabelsUsePost(
	        @RequestParam(name = "pageIndex", required = true, defaultValue = "0") int pageIndex,
            @RequestParam(name = "pageSize", required = true, defaultValue = "20") int pageSize,
            @RequestBody MapBeanRequest mapBeanRequest
    ) {
		
		// POST variant of pageLabels: filters come from the JSON body and paging from query
		// parameters that default to 0 and 20. The body object is dereferenced directly; only its
		// inner map may be null.
		Map<String, Object> querys = new HashMap<String, Object>();
		if (mapBeanRequest.getMapBean()!=null) querys.putAll(mapBeanRequest.getMapBean());

		// Same repository call as the GET handler, so both verbs take the same filter keys and
		// give the same paging.
		final PageModel<Map> page = labelRepository.getLabelPage(querys, pageIndex, pageSize);

        List<LabelModel> models = new ArrayList<>();
        for (Map m : page.getItems()) {
            models.add(LabelModel.convertFromMap(m));
        }

		// Built the same way as in pageLabels, so GET and POST responses have the same shape.
		LabelPageResponseData data = LabelPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(
		        models,
                models.size(),
                page.getTotalPages(),
                page.getTotalCount()
        );
		
		return new DefaultApiResponse<LabelPageResponseData>(data);
		
	}

    @ApiOperation(
			tags= "Label",
			value = "获取用户标签下的用户列表",
			notes = "获取用户标签下的用户列表",
			nickname = "listUsersByLabelUsePost",
			authorizations = {
			    @Authorization(value="oauth2", scopes={
			        @AuthorizationScope(scope="user:v1:readUser", description="读取用户")
			    })
			}
	)
	@ApiImplicitParams({
        // Filters for this POST handler arrive in the request body, so only the path and paging
        // parameters are listed here.
        @ApiImplicitParam(name = "labelId", value = "用户标签ID", required = true, dataType = "string", paramType = "path"),
        @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
        @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20")
    })
	@PostMapping(path="/{labelId}/users", produces=MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<UserInfoPageResponseData> listUsersByLabelUsePost(
            @PathVariable(name = "labelId", required = true) String labelId,
            @RequestParam(name = "pageIndex", required = true, defaultValue = "0") int pageIndex,
            @RequestParam(name = "pageSize", required = true, defaultValue = "20") int pageSize,
            @RequestBody MapBeanRequest mapBeanRequest
    ) {

        Map<String, Object> querys = new HashMap<String, Object>();
        // An absent mapBean in the body gives an empty filter map, which returns every account
        // under the label, one page at a time.
        if (mapBeanRequest.getMapBean()!=null) querys.putAll(mapBeanRequest.getMapBean());

        // As in the GET variant, labelId is passed on unchecked, and pageIndex counts from 0.
        final PageModel<Map> page = accountRepository.getAccountPageByLabel(labelId, querys, pageIndex, pageSize);
        List<UserInfoModel> models = new ArrayList<>();
        for (Map m : page.getItems()) {
            models.add(UserInfoModel.convertFromMap(m));
        }

        // Metadata comes from the repository page as in the other paged handlers; the item count
        // is the number of converted rows.
        UserInfoPageResponseData data = UserInfoPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(
                models,
                models.size(),
                page.getTotalPages(),
                page.getTotalCount()
        );
		
		return new DefaultApiResponse<UserInfoPageResponseData>(data);
		
	}
	
}
