/*
 * Exposes read-only REST endpoints under /v1/accountLabels for the links between accounts and
 * labels, working only through three injected repositories. Single lookups check each entity in
 * turn (exists, has a user, not deleted) and throw GoaBaseException at the first failure, so
 * callers get one error message, not a partial result. The two user-list endpoints share one
 * pipeline: copy the filter map, ask the account repository for a page of raw maps, convert each
 * to UserInfoModel and wrap the page metadata. They differ only in whether the filters come from
 * query parameters (GET) or a JSON body (POST).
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
import com.mirario.goa.poa.vo.response.UserInfoPageResponseData;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.LabelRepository;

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
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(
        value = "账号标签",
        description = "账号标签",
        tags = {"AccountLabel"}
)
@RestController
@RequestMapping(path="/v1/accountLabels")
public class AccountLabelController {
	// Repositories are field-injected; the controller keeps no other state, so every request works
	// only on what these return.
	@Autowired
	private LabelRepository labelRepository;
	@Autowired
	private AccountRepository accountRepository;
	@Autowired
	private AccountLabelRepository accountLabelRepository;
	
	@ApiOperation(
			tags = {"AccountLabel"},
			value = "获取标签下指定帐号的关系",
			notes = "获取标签下指定帐号的关系",
			nickname = "loadAccountLabel",
			authorizations = @Authorization(value="oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readAccountLabel", description = "读取账号标签")})
			)
	@ApiImplicitParams({
    	@ApiImplicitParam(name = "labelId", value = "标签ID", required = true, dataType = "string", paramType = "path"),
    	@ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path")
    })
	@GetMapping(path="/{labelId}/accountId/{accountId}", produces="application/json")
	public DefaultApiResponse<AccountLabelResponseData> loadAccountLabel(
			@PathVariable(name="accountId") String accountId, 
			@PathVariable(name="labelId") String labelId){
		
		// find yields null for an unknown id, so the null check must come before getUser and
		// isDeleted to avoid a NullPointerException.
		Account account = this.accountRepository.find(Account.class, accountId);
		if (account == null) {
			throw new GoaBaseException("Account is not exist.");
		}
		if (account.getUser() == null) {
			throw new GoaBaseException("Account's user is not exist.");
		}
		if (account.isDeleted()) {
			throw new GoaBaseException("Account is deleted.");
		}
		
		// The label is only checked after the account passes, so a request with both ids wrong
		// reports the account error.
		Label label = this.labelRepository.find(Label.class, labelId);
        if (label == null) {
            throw new GoaBaseException("Label is not exist.");
        }
        if(label.isDeleted()){
            throw new GoaBaseException("Label is deleted.");
        }
		
		// This repository call takes accountId first, then labelId, the reverse of the URL order.
		AccountLabel accountLabel = this.accountLabelRepository.getAccountLabel(accountId, labelId);
		
		if(accountLabel == null){
    		throw new GoaBaseException("AccountLabel is not exist.");
    	}
		
		// Only the link's own id is returned, not the account or label data.
		AccountLabelResponseData data = AccountLabelResponseData.of(accountLabel.getId());
		return new DefaultApiResponse<>(data);
	}
	
	
	@ApiOperation(
            tags = {"AccountLabel"},
            value = "获取标签下的用户列表",
            notes = "获取标签下的用户列表",
            nickname = "listUsersByLabel",
            authorizations = @Authorization(value = "oauth2", scopes = {
                    @AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")
            })
    )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "labelId", value = "标签ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
            
            @ApiImplicitParam(name = "mapBean[keyword]", value = "查询条件 - 关键字(模糊，帐号、姓名等)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[accountName]", value = "查询条件 - 账户名(模糊)", required = false, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "mapBean[name]", value = "查询条件 - 姓名(模糊)", required = false, dataType = "string", paramType = "query"),
    })
    @GetMapping(path="/{labelId}/users", produces = "application/json")
    public DefaultApiResponse<UserInfoPageResponseData> listUsersByLabel(
            @PathVariable(name="labelId") String labelId,
            @ApiParam(hidden = true) PageApiRequest pageApiRequest){

		// Copying into a new HashMap means the repository always gets a non-null map: with no
		// mapBean[...] parameters it receives an empty one.
		Map<String, Object> querys = new HashMap<>();
		if (pageApiRequest.getMapBean() != null) {
			querys.putAll(pageApiRequest.getMapBean());
		}

		int pageIndex = pageApiRequest.getPageIndex();
		int pageSize = pageApiRequest.getPageSize();

		// Items come back as untyped maps, so each must go through UserInfoModel.convertFromMap
		// before it leaves the controller.
		PageModel<Map> page = this.accountRepository.getAccountPageByLabel(labelId, querys, pageIndex, pageSize);
        List<UserInfoModel> models = new ArrayList<>();
        for (Map m : page.getItems()) {
        	models.add(UserInfoModel.convertFromMap(m));
        }
        
        // The item count is the size of this page, while totalCount covers every match. For
        // example, a last page holding 5 of 45 matches passes 5 and 45. Index and size are taken
        // from the returned page, not the request.
        UserInfoPageResponseData data = UserInfoPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(models, models.size(), page.getTotalPages(), page.getTotalCount());
        return new DefaultApiResponse<>(data);

    }

	
	@ApiOperation(
			tags = {"AccountLabel"}, 
			value = "获取帐号的标签", 
			notes = "获取帐号的标签", 
			nickname = "listAccountLabels", 
			authorizations = @Authorization(value = "oauth2",
			scopes = {@AuthorizationScope(scope = "user:v1:readLabel", 
			description = "读取标签")}))
	@ApiImplicitParams({
    	@ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path")
    })
	@GetMapping(path="/accountId/{accountId}/labels", produces = "application/json")
	public DefaultApiResponse<LabelListResponseData> listAccountLabels(@PathVariable(name="accountId") String accountId){
		// Applies the same three account checks, in the same order, as loadAccountLabel.
		Account account = this.accountRepository.find(Account.class, accountId);
		if(account == null){
			throw new GoaBaseException("Account is not exist.");
		}
		if(account.getUser() == null){
			throw new GoaBaseException("Account's user is not exist.");
		}
		if(account.isDeleted()){
			throw new GoaBaseException("Account is deleted.");
		}
		
		List<AccountLabel> accountLabels = this.accountLabelRepository.getAccountLabelList(accountId);

		// An account with no labels is reported as an error rather than as an empty list, so
		// callers must handle the exception for that case.
		if(accountLabels == null || accountLabels.size() == 0){
			throw new GoaBaseException("Account's label is not exist.");
        }

		List<LabelModel> models = new ArrayList<>();
		for(AccountLabel accountLabel : accountLabels){
			// Each link contributes its Label, so the output order follows the order of the list
			// the repository returns.
			models.add(LabelModel.convertFromLabel(accountLabel.getLabel()));
		}

		LabelListResponseData data = LabelListResponseData.of(models);
		return new DefaultApiResponse<>(data);
	}
	
	
	@ApiOperation(
            tags = {"AccountLabel"},
            value = "获取标签下的用户列表",
            notes = "获取标签下的用户列表",
            nickname = "listUsersByLabelUsePost",
            authorizations = @Authorization(value = "oauth2", scopes = {
                    @AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")
            })
    )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "labelId", value = "标签ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "pageIndex", value = "分页 - 页码", required = true, dataType = "int", paramType = "query", defaultValue = "0", example = "0"),
            @ApiImplicitParam(name = "pageSize", value = "分页 - 每页记录数", required = true, dataType = "int", paramType = "query", defaultValue = "20", example = "20"),
    })
    @PostMapping(path="/{labelId}/users", produces = "application/json")
    public DefaultApiResponse<UserInfoPageResponseData> listUsersByLabelUsePost(
    		@PathVariable(name="labelId") String labelId,
            @RequestParam(name = "pageIndex", required = true, defaultValue = "0") int pageIndex,
            @RequestParam(name = "pageSize", required = true, defaultValue = "20") int pageSize,
            @RequestBody MapBeanRequest mapBeanRequest){

		Map<String, Object> querys = new HashMap<>();
		// A body whose mapBean is null still yields an empty, non-null filter map.
		if (mapBeanRequest.getMapBean() != null) {
			querys.putAll(mapBeanRequest.getMapBean());
		}

		PageModel<Map> page = this.accountRepository.getAccountPageByLabel(labelId, querys, pageIndex, pageSize);
        List<UserInfoModel> models = new ArrayList<>();
        for (Map m : page.getItems()) {
        	models.add(UserInfoModel.convertFromMap(m));
        }
        
        // The response is built exactly as in the GET variant, so both endpoints return the same
        // shape for the same filters.
        UserInfoPageResponseData data = UserInfoPageResponseData.of(page.getPageIndex(), page.getPageSize()).build(models, models.size(), page.getTotalPages(), page.getTotalCount());
        return new DefaultApiResponse<>(data);

    }

}
