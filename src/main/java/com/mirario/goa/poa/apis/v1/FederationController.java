/*
 * Exposes two read-only GET endpoints that resolve a federated-login binding to the user who owns
 * it and return all of that user's accounts. Each handler asks FederationService for a Federation,
 * takes its userId, loads the accounts through AccountRepository.listAccount, converts each one to
 * an AccountModel and wraps the list in AccountListResponseData inside a DefaultApiResponse. A
 * binding that is not found, or a null account list, ends the request with GoaBaseException
 * instead of a response. The two handlers differ only in the lookup call and in the name of the
 * second query parameter.
 */
package com.mirario.goa.poa.apis.v1;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.poa.model.AccountModel;
import com.mirario.goa.poa.vo.response.AccountListResponseData;
import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.service.FederationService;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs={"B-04-01"})
@Api(value = "联合登录账号", description="联合登录账号", tags = {"Federation"})
@RestController
@RequestMapping(path = "/v1/federations")
public class FederationController {

  @Autowired
  private AccountRepository accountRepository;

  @Autowired
  private FederationService federationService;

  // The method path is appended to the class mapping, so the full route is
  // /v1/federations/federations/accountsByFederatedTypeId.
  @ApiOperation(value = "根据绑定Id获取账号列表", notes = "根据绑定Id获取账号列表", tags = {"Federation"}, nickname = "listAccountsByFederatedTypeId", authorizations = {
      @Authorization(value = "oauth2", scopes = { @AuthorizationScope(scope = "userFederation:v1:readUserFederation", description = "读取用户的联合登录绑定关系")})
  })
  @ApiImplicitParams({
    @ApiImplicitParam(name="federatedType",value="绑定类型（qq QQ、openweixin 微信、workweixin 企业微信、alipay 支付宝、dingtalk 钉钉）", required=true, dataType="string", paramType="query"),
    @ApiImplicitParam(name="federatedId",value="绑定标识（如：QQ 的 unionid 、微信的 unionid 、企业微信的 企业用户的UserId 、支付宝的 user_id 、钉钉的 userid ）", required=true, dataType="string", paramType="query"),
  })
  @GetMapping(path = "/federations/accountsByFederatedTypeId", produces = { MediaType.APPLICATION_JSON_VALUE})
  public DefaultApiResponse<AccountListResponseData> listAccountsByFederatedTypeId(
      @RequestParam(name="federatedType") String federatedType,
      @RequestParam(name="federatedId") String federatedId) {
    // The lookup uses the pair of binding type and binding identifier. A null result is the only
    // "not found" signal this code checks, and the message echoes both query values.
    Federation federation = federationService.loadByFederatedTypeId(federatedType, federatedId);
    if (federation == null) {
      throw new GoaBaseException("Federation[federatedType: " + federatedType + ", federatedId: " + federatedId + "] is not exist.");
    }

    // Only the user id from the binding is used after this point; the accounts are looked up by
    // user, not by binding.
    String userId = federation.getUserId();

    List<Account> accounts = accountRepository.listAccount(userId);
    // Only null is rejected here. An empty list passes through and produces a successful response
    // with zero items.
    if (accounts == null) {
      throw new GoaBaseException("Accounts[userId: " + userId + "] is not exist.");
    }

    // Accounts are converted one by one in the order the repository returns them, so the response
    // keeps that order.
    List<AccountModel> items = new ArrayList<>();
    for (Account account : accounts) {
      items.add(AccountModel.convertFromAccount(account));
    }

    // The converted list is handed to the builder from AccountListResponseData.of(), and the
    // result becomes the payload of the standard response wrapper.
    AccountListResponseData data = AccountListResponseData.of().build(items);
    return new DefaultApiResponse<AccountListResponseData>(data);

  }

  // Same flow as listAccountsByFederatedTypeId, but the binding is found by open id. According to
  // the parameter description, for WeChat this value may be either a unionid or an openid.
  @ApiOperation(value = "根据联合登录账号OpenId获取账号列表", notes = "根据联合登录账号OpenId获取账号列表", tags = {"Federation"}, nickname = "listAccountsByOpenId", authorizations = {
      @Authorization(value = "oauth2", scopes = { @AuthorizationScope(scope = "userFederation:v1:readUserFederation", description = "读取用户的联合登录绑定关系")})
  })
  @ApiImplicitParams({
    @ApiImplicitParam(name="federatedType",value="绑定类型（qq QQ、openweixin 微信、workweixin 企业微信、alipay 支付宝、dingtalk 钉钉）", required=true, dataType="string", paramType="query"),
    @ApiImplicitParam(name="openId",value="联合登录账号OpenId（如：QQ 的 unionid 、微信的 unionid / openid 、企业微信的 企业用户的UserId 、支付宝的 user_id 、钉钉的 userid ）", required=true, dataType="string", paramType="query"),
  })
  @GetMapping(path = "/federations/accountsByOpenId", produces = { MediaType.APPLICATION_JSON_VALUE})
  public DefaultApiResponse<AccountListResponseData> listAccountsByOpenId(
      @RequestParam(name="federatedType") String federatedType,
      @RequestParam(name="openId") String openId) {
    // Looked up by binding type plus open id. Null means no binding, and the exception message
    // carries both inputs for diagnosis.
    Federation federation = federationService.loadByOpenId(federatedType, openId);
    if (federation == null) {
      throw new GoaBaseException("Federation[federatedType: " + federatedType + ", openId: " + openId + "] is not exist.");
    }

    String userId = federation.getUserId();

    // The account load and its null-only check are the same as in the other handler, so an empty
    // account list still returns success.
    List<Account> accounts = accountRepository.listAccount(userId);
    if (accounts == null) {
      throw new GoaBaseException("Accounts[userId: " + userId + "] is not exist.");
    }

    // Each Account becomes an AccountModel, and the repository's order is kept.
    List<AccountModel> items = new ArrayList<>();
    for (Account account : accounts) {
      items.add(AccountModel.convertFromAccount(account));
    }

    AccountListResponseData data = AccountListResponseData.of().build(items);
    return new DefaultApiResponse<AccountListResponseData>(data);

  }
}
