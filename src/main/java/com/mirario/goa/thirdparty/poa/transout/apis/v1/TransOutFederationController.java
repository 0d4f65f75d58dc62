/*
 * Serves one paged GET endpoint that lists federated-login bindings, each joined with the accounts
 * of its bound user. TransOutFederationService returns a page of FederationWXOpenidResult rows.
 * Each row becomes a FederationDTO keyed by federated type and id, and those keys are also grouped
 * by user id. All user ids on the page then go to TransOutAccountService in one query, and each
 * returned account is attached to every DTO of its user before the DTOs are wrapped with the page
 * totals.
 */
package com.mirario.goa.thirdparty.poa.transout.apis.v1;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.thirdparty.poa.transout.application.service.TransOutAccountService;
import com.mirario.goa.thirdparty.poa.transout.application.service.TransOutFederationService;
import com.mirario.goa.thirdparty.poa.transout.dto.AccountDTO;
import com.mirario.goa.thirdparty.poa.transout.dto.FederationDTO;
import com.mirario.goa.thirdparty.poa.transout.vo.response.ListFederationResponseData;
import com.mirario.goa.user.dto.FederationWXOpenidResult;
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

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = "B-04-02")
@Api(value = "数据同步 - 联合登录绑定记录", description = "数据同步 - 联合登录绑定记录", tags = "TransOutFederation")
@RestController
@RequestMapping(path="/v1/transOut/federation")
public class TransOutFederationController {

	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(TransOutFederationController.class);
	
	@Autowired
	private TransOutFederationService transOutFederationService;

	/**
	 * Used only to fetch the accounts of the users bound on the current page.
	 */
	@Autowired
	private TransOutAccountService transOutAccountService;
	
    @ApiOperation(tags = "TransOutFederation", value="获取联合登录绑定记录列表", notes="获取联合登录绑定记录列表", nickname="listFederation"
    		, authorizations = { @Authorization(value="oauth2"
    				, scopes = {
    						@AuthorizationScope(scope = "userTransout:v1:transOut", description = "用户服务数据同步")
    						} ) }
		)
    @ApiImplicitParams({
    	@ApiImplicitParam(name="pageIndex", value="分页 - 页码（起始 0）", required=true, dataType="int", paramType = "query", defaultValue = "0"),
    	@ApiImplicitParam(name="pageSize", value="分页 - 每页条数(最大 2000）", required=true, dataType="int", paramType = "query", defaultValue = "20"),
    	@ApiImplicitParam(name="timestamp", value="时间戳（精确到毫秒，返回该时间戳以后的数据；-1 时，表示全部范围）", required=true, dataType="long", paramType = "query", defaultValue = "-1"),
    	
    	@ApiImplicitParam(name="federatedType", value="绑定类型（qq QQ、openweixin 微信、workweixin 企业微信、alipay 支付宝、dingtalk 钉钉）", dataType="String", paramType = "query", defaultValue = ""),
    })
    @RequestMapping(method = RequestMethod.GET, path="/federations", produces = "application/json")
    public DefaultApiResponse<ListFederationResponseData> listFederation(
    		@RequestParam(name="pageIndex", defaultValue="0", required=true) Integer pageIndex, 
    		@RequestParam(name="pageSize", defaultValue="20", required=true) Integer pageSize, 
    		@RequestParam(name="timestamp", defaultValue="-1", required=true) long timestamp, 
    		@ApiParam(hidden = true) @RequestParam Map<String, Object> querys){
    	// The page parameters are boxed here, hence intValue(); the same 1..2000 rule applies, so
    	// pageSize 2001 throws IllegalArgumentException.
    	Validate.inclusiveBetween(1L, 2000L, pageSize.intValue(), "pageSize must between 1, 2000");
    	
    	if(querys == null) {
    		querys = new HashMap<String, Object>();
    	}
    	// Only timestamp is overridden; unlike the dictionary endpoints, no deleted filter is
    	// added, and federatedType passes through querys unchanged.
    	querys.put("timestamp", timestamp);
    	
    	Page<FederationWXOpenidResult> page = transOutFederationService.pageFederation(pageIndex, pageSize, querys);
    	List<FederationWXOpenidResult> items = page.getContent();
        
    	// mapFederation holds one DTO per binding key, and mapUserIdFederation lists each user's
    	// binding keys, so accounts can be attached later without scanning all DTOs.
    	Map<String, FederationDTO> mapFederation = new HashMap<>();
    	Map<String, List<String>> mapUserIdFederation = new HashMap<>();
    	items.stream().forEach((federationWXOpenidResult)->{
    		FederationDTO dto = FederationDTO.convertFromFederationWXOpenidResult(federationWXOpenidResult);
    		// The key joins type and id, e.g. type qq with id abc gives qq::abc; a later row with
    		// the same key replaces the earlier DTO in mapFederation.
    		final String federatedKey = dto.getFederatedType() + "::" + dto.getFederatedId();
    		mapFederation.put(federatedKey, dto);
    		
    		if(!mapUserIdFederation.containsKey(dto.getUserId())) {
    			mapUserIdFederation.put(dto.getUserId(), new ArrayList<>());
    		}
    		mapUserIdFederation.get(dto.getUserId()).add(federatedKey);
    	});
    	
    	// toArray never returns null here, so in practice only an empty page triggers the early
    	// return.
    	String[] userIds = mapUserIdFederation.keySet().toArray(new String[0]);
    	if(userIds == null || userIds.length == 0) {
    		// An empty page returns an empty list without calling the account service; its counts
    		// are literal zeros, not the page's totals.
    		ListFederationResponseData data = ListFederationResponseData.builder()
    	        	.pageIndex(pageIndex).pageSize(pageSize).mapBean(querys)
    	        	.pageCount(0).recordCount(0L).currentItemCount(0)
    	        	.items(new ArrayList<>()).build();
    		return new DefaultApiResponse<>(data);
    	}

    	Map<String, Object> querysAccount = new HashMap<>();
    	// All user ids of the page go into one lookup, so the account service is called once per
    	// request rather than once per user.
    	querysAccount.put("userIds", userIds);
    	List<Map> accounts = transOutAccountService.listAccount(querysAccount);
    	accounts.stream().forEach((map)->{
    		AccountDTO account = AccountDTO.convertFromMap(map);
    		String userId = account.getUserId();
    		List<String> federatedKeys = mapUserIdFederation.get(userId);
    		// Accounts whose user has no binding on this page are skipped.
    		if(federatedKeys == null) {
    			return;
    		}
    		for (String federatedKey : federatedKeys) {
				FederationDTO dto = mapFederation.get(federatedKey);
				if(dto == null) {
					continue;
				}
				
				// The list is created lazily, so a binding whose user has no returned account
				// keeps a null accounts field rather than an empty list.
				if(dto.getAccounts() == null) {
					dto.setAccounts(new ArrayList<>());
				}
				dto.getAccounts().add(account);
			}
    	});
    	// Built from HashMap values, so the items do not follow the order the service returned.
    	List<FederationDTO> dtos = new ArrayList<>(mapFederation.values());
        
        // Totals come from the Spring Data page; currentItemCount counts raw rows, which can
        // exceed the number of DTOs when rows share a binding key.
        ListFederationResponseData data = ListFederationResponseData.builder()
        	.pageIndex(pageIndex).pageSize(pageSize).mapBean(querys)
        	.pageCount(page.getTotalPages()).recordCount(page.getTotalElements()).currentItemCount(page.getNumberOfElements())
        	.items(dtos).build();
        return new DefaultApiResponse<>(data);
    }
}
