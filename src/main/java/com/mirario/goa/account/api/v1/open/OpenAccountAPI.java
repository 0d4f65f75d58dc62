/*
 * Serves two read-only GET endpoints over account data. getList can turn a noLoginTime day count
 * into a time window. It asks the authentication log service for the account names in that window
 * and adds them to the caller's query map as one comma-joined string, before the account
 * repository runs the paged query. The trimmed account names of the returned page and the same
 * query map then go to the response builder. postAccounts builds a fixed two-item page from the
 * first two accounts and the first two organizations the repositories return, wrapped in a JSON
 * envelope assembled by hand.
 */
package com.mirario.goa.account.api.v1.open;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.remote.authxlog.service.AuthenticationLogService;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.vo.response.AccountQueryResponseData;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.organization.repo.OrganizationRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/v1/user/open/account")
@Api(value = "公开接口 - 账号信息操作", tags = {"公开接口 - 账号信息的操作接口"})
public class OpenAccountAPI {
	
	// These are field-injected collaborators: the log service feeds getList's no-login filter, and
	// the two repositories back the queries.
	@Autowired
	private AuthenticationLogService authenticationLogService;
	@Autowired
	private AccountRepository accountRepository;
	@Autowired
	private OrganizationRepository organizationRepository;
	
	// Spring binds every query parameter into querys because it is a Map-typed @RequestParam, so
	// pageIndex and pageSize also appear there as strings. The Swagger annotations only document
	// the keys. This same map is mutated below and later passed to the response builder, so any
	// key added here is visible there too.
	@GetMapping(path = "/getList", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取账户信息List列表", 
					notes = "根据查询条件获取账户信息List列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", paramType = "query", dataType = "integer", defaultValue = "0"),
	    @ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", paramType = "query", dataType = "integer", defaultValue = "20"),
	    @ApiImplicitParam(name = "type", value = "筛选类型 '且' and ,'或' or", paramType = "query", dataType = "String", defaultValue = "and"),  
	    @ApiImplicitParam(name = "identityTypeNames", value = "身份名称数组", paramType = "query", dataType = "String", defaultValue = ""),
	    @ApiImplicitParam(name = "genderName", value = "性别名称", paramType = "query", dataType = "String", defaultValue = ""),
	    @ApiImplicitParam(name = "groupNameAnds", value = "用户组名称'且'组合数组", paramType = "query", dataType = "String", defaultValue = ""),
	    @ApiImplicitParam(name = "groupNameOrs", value = "用户组名称'或'组合数组", paramType = "query", dataType = "String", defaultValue = ""),
	    @ApiImplicitParam(name = "organizationNames", value = "组织机构名称数组", paramType = "query", dataType = "String", defaultValue = ""),
	    @ApiImplicitParam(name = "accountStates", value = "账号状态名称数组", paramType = "query", dataType = "string", defaultValue = ""),
	    @ApiImplicitParam(name = "accountExpiryRemainTime", value = "账号剩余有效期时间", paramType = "query", dataType = "String", defaultValue = ""),
	    @ApiImplicitParam(name = "noLoginTime", value = "未登录时长", paramType = "query", dataType = "String", defaultValue = ""),
	    @ApiImplicitParam(name = "minAge", value = "最小年龄", paramType = "query", dataType = "String", defaultValue = ""),
	    @ApiImplicitParam(name = "maxAge", value = "最大年龄", paramType = "query", dataType = "String", defaultValue = ""),
	    @ApiImplicitParam(name = "groupCode", value = "用户组代码", paramType = "query", dataType = "String", defaultValue = ""),
	})
	public DefaultApiResponse<AccountQueryResponseData> getList(
			@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize){
		// The log lookup runs only when a non-null value comes back for noLoginTime; otherwise
		// querys reaches the repository unchanged.
		Integer noLoginTime = MapBeanUtils.getInteger(querys, "noLoginTime");
		if(noLoginTime != null) {
			PageApiRequest request = new PageApiRequest();
			request.setLoadAll(true);
			Map<String, Object> mapBean = new HashMap<>();
			// Negating the count turns a positive noLoginTime into a backward offset: 30 is passed
			// to DateUtils.addDay as -30.
			Date date = DateUtils.addDay(new Date(), noLoginTime*-1);
			// The lower bound goes out as a yyyy-MM-dd HH:mm:ss string, while the upper bound is
			// the current moment, taken again on the next line as a Date.
			mapBean.put("startTime", DateUtils.getStrFormTime("yyyy-MM-dd HH:mm:ss", date));
			mapBean.put("endTime", new Date());
			request.setMapBean(mapBean);
			// The names are joined with commas into a single string, so ["a1","b2"] becomes
			// "a1,b2". An empty list yields an empty string, which still adds the key.
			List<String> listAccountNames = authenticationLogService.getList(request);
			// This writes into the request-bound map, so noLoginAccountNames reaches both the
			// repository call and the response builder.
			querys.put("noLoginAccountNames", StringUtils.join(listAccountNames.toArray(), ","));
		}
		// The repository receives the whole map, including the raw pageIndex and pageSize strings,
		// plus the typed paging values.
		PageModel<Map> pageModel = accountRepository.getList(querys, pageIndex, pageSize);
		// Each row's accountName is cast to String and trimmed, and the order follows the page's
		// items. StringUtils.trim leaves a null name as null, and a non-String value throws
		// ClassCastException.
		List<String> accountNames = pageModel.getItems().stream()
				.map(m -> (String) m.get("accountName"))
				.map(obj -> StringUtils.trim(obj))
				.collect(Collectors.toList());
		// The response is built from the page and the trimmed names, then given the query map,
		// which may now hold noLoginAccountNames, through of().
		AccountQueryResponseData resp =
				AccountQueryResponseData.build(pageModel, accountNames).of(querys);
		return new DefaultApiResponse<AccountQueryResponseData>(resp);
	}
	
	
	// This returns a payload of fixed shape: the paging numbers are literals whatever the request
	// says. Both repository lists must hold at least two entries, or a get(1) below throws
	// IndexOutOfBoundsException.
	@GetMapping(path = "/postAccounts/getList", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据查询条件获取账户信息List列表(测试用，返回固定值)",
                    notes = "根据查询条件获取账户信息List列表(测试用，返回固定值)")
    public JSONObject postAccounts(
            @ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
            @RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
            @RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize){
	    
	    // This fetches accounts with an empty filter map and a null second argument.
	    List<Map> accountList=accountRepository.getAccountList(new HashMap<>(), null);
	    Map<String, Object> organizationQuerys=new HashMap<>();
	    // Organizations are queried with rootOrganizationId set to 0.
	    organizationQuerys.put("rootOrganizationId", 0);
	    List<Map> organizationList=organizationRepository.getOrganizationList(organizationQuerys);
	    
	    JSONArray items=new JSONArray();
	    // Items pair accounts with organizations by list position: the first account gets the
	    // first organization's code, and the second gets the second's.
	    JSONObject item1=new JSONObject();
	    item1.put("accountName", accountList.get(0).get("accountName"));
	    item1.put("organizationCode", organizationList.get(0).get("code"));
	    items.add(item1);
	    JSONObject item2=new JSONObject();
        item2.put("accountName", accountList.get(1).get("accountName"));
        item2.put("organizationCode", organizationList.get(1).get("code"));
        items.add(item2);
        
        // These counts are literals that match the two items above, so adding or removing an item
        // means updating currentCount and totalCount by hand.
        JSONObject data=new JSONObject();
        data.put("pageIndex", 0);
        data.put("pageSize", 20);
        data.put("currentCount", 2);
        data.put("pageCount", 1);
        data.put("totalCount", 2);
        data.put("items", items);
        
        // The envelope is assembled here with code 0 and an empty message, rather than through
        // DefaultApiResponse as getList does, so its shape is set only by these lines.
        JSONObject result=new JSONObject();
        result.put("code", 0);
        result.put("message", "");
        result.put("data", data);
	    
	    return result;
	}

}
