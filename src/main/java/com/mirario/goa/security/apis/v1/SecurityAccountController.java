/*
 * Exposes REST endpoints under /api/v1/security/accounts that look up security accounts by account
 * ID, login name, phone number, email, certificate number, uid or user ID. It also locks and
 * unlocks accounts, sets a user's default account, requests cache clearing, registers guest
 * accounts and binds them to users. Every handler except the two guest endpoints first URL-decodes
 * its path value as UTF-8 and trims it, then calls SecurityAccountService, AccountService,
 * UserService or RegisterAccountService. Every handler except the cache-clearing one wraps its
 * result in a DefaultApiResponse. The list and info lookups share two later steps on the returned
 * models: filling group IDs, and nulling password, certificate number and image URL when a
 * client-id or client-name header is non-blank.
 */
package com.mirario.goa.security.apis.v1;

import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.security.event.AccountClearRedisEvent;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.service.RegisterAccountService;
import com.mirario.goa.security.service.SecurityAccountService;
import com.mirario.goa.security.vo.response.SecurityAccountGroupIdsResponseData;
import com.mirario.goa.security.vo.response.SecurityAccountInfoResponseData;
import com.mirario.goa.security.vo.response.SecurityAccountListResponseData;
import com.mirario.goa.security.vo.response.SuccessResponseData;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.service.UserService;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring REST controller whose only fields are injected service references and a logger, so
 * handlers share no per-request state and each works only on the models its own service calls
 * return.
 */
@Api(value = "账户", description = "账户", tags = "SecurityAccount")
@RestController
@RequestMapping(value = "/api/v1/security/accounts")
public class SecurityAccountController {
    /**
     * Used for warnings on decode failures and for missing accounts; only the info and
     * cache-clearing handlers include the account name in the message.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SecurityAccountController.class);

    /**
     * Source of every account lookup (by ID, name, phone, email, certificate number, uid and user
     * ID) and of the group-ID sets attached to accounts.
     */
    @Autowired
    private SecurityAccountService securityAccountService;

    /**
     * Used only to publish AccountClearRedisEvent from clearRedisByAccountName; the handler itself
     * touches no cache.
     */
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Used only to write the default account name onto the user that owns an account.
     */
    @Autowired
    private UserService userService;

    /**
     * Performs lock and unlock by account ID; its boolean result goes straight into the response.
     */
    @Autowired
    private AccountService accountService;

    /**
     * Registers guest accounts from a phone number and binds a guest account to a user ID.
     */
    @Autowired
    private RegisterAccountService registerAccountService;

    /**
     * @param accountId 帐号ID
     * @return 用户组IDs
     */
    @LicenseControlSwitch(funcs = "B-03-01")
    @ApiOperation(tags = "SecurityAccount", value = "根据帐号获取用户组IDs", notes = "根据帐号获取用户组IDs", nickname = "loadSecurityAccountGroupIdsByAccountId")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(
            path = "/accountGroupIds/{accountId}",
            produces = "application/json"
    )
    public DefaultApiResponse<SecurityAccountGroupIdsResponseData> loadSecurityAccountGroupIdsByAccountId(
            @PathVariable(name = "accountId") String accountId) {

        // Decodes the path value once more as form-encoded text, so %xx escapes become characters
        // and '+' becomes a space, then trims surrounding whitespace: '+abc%31+' decodes to ' abc1
        // ' and trims to 'abc1'. A malformed escape such as '%zz' makes decode throw
        // IllegalArgumentException, which this catch does not handle. The same decode-then-trim
        // step opens every lookup and account-state handler below.
        try {
            accountId = URLDecoder.decode(accountId, "UTF-8");
            accountId = accountId.trim();
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is thrown only when the named charset is unavailable,
            // and the Java platform requires UTF-8, so this branch answers with an empty group-ID
            // set rather than an error.
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SecurityAccountGroupIdsResponseData.of(Collections.emptySet()));
        }
        // Group IDs are looked up directly by the given ID without first checking that the account
        // exists, so what an unknown ID yields is up to loadAccountGroupIds.
        Set<String> groupIds = securityAccountService.loadAccountGroupIds(accountId);

        SecurityAccountGroupIdsResponseData data = SecurityAccountGroupIdsResponseData.of(groupIds);
        return new DefaultApiResponse<>(data);
    }

    /**
     * @param accountName 帐号名
     * @return 用户组IDs
     */
    @LicenseControlSwitch(funcs = "B-03-01")
    @ApiOperation(tags = "SecurityAccount", value = "根据帐号获取用户组IDs", notes = "根据帐号获取用户组IDs", nickname = "loadSecurityAccountGroupIdsByAccountId")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "帐号名", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(
            path = "/accountGroupIds/accountName/{accountName}",
            produces = "application/json"
    )
    public DefaultApiResponse<SecurityAccountGroupIdsResponseData> loadSecurityAccountGroupIdsByAccountName(
            @PathVariable(name = "accountName") String accountName) {

        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SecurityAccountGroupIdsResponseData.of(Collections.emptySet()));
        }
        // Starts empty so an unknown account name still produces a response with an empty set
        // instead of null data.
        Set<String> groupIds = Collections.emptySet();
        // The name is resolved to an account first because group IDs are fetched by account ID;
        // the name itself is never passed to loadAccountGroupIds.
        SecurityAccountModel securityAccountModel = securityAccountService.loadByAccountName(accountName);
        if (securityAccountModel != null) {
            String accountId = securityAccountModel.getId();
            groupIds = securityAccountService.loadAccountGroupIds(accountId);
        }
        SecurityAccountGroupIdsResponseData data = SecurityAccountGroupIdsResponseData.of(groupIds);
        return new DefaultApiResponse<>(data);
    }

    /**
     * @param accountName 登录名
     * @param loadGroupIds true 加载用户组，否则不加载
     * @return 帐号列表
     */
    @LicenseControlSwitch(funcs = "B-03-01")
    @ApiOperation(tags = "SecurityAccount", value = "根据登录名获取帐号列表", notes = "根据登录名获取帐号列表", nickname = "loadSecurityAccountsByAccountName")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "登录名", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(
            path = "/accountName/{accountName}",
            produces = "application/json"
    )
    public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccountsByAccountName(
            @PathVariable(name = "accountName") String accountName,
            @RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds,
            HttpServletRequest request,
            HttpServletResponse response) {

        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            // Decode failure answers with an empty list rather than null data, so the response
            // always carries a list.
            return new DefaultApiResponse<>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }
        // A login name resolves to at most one account, so this list holds zero or one element;
        // wrapping it keeps the response shape the same as the phone, email and ID lookups, which
        // can return several.
        List<SecurityAccountModel> securityAccountModels = new ArrayList<>();
        SecurityAccountModel securityAccountModel = securityAccountService.loadByAccountName(accountName);
        if (securityAccountModel != null) {
            securityAccountModels.add(securityAccountModel);
        }
        // loadGroupIds binds as false when the query parameter is absent, because it is a
        // primitive boolean with required=false; in that case the models keep whatever group IDs
        // the service returned.
        if (loadGroupIds) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                // One group-ID query per account, so N matched accounts cost N extra service
                // calls.
                Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
                secAcc.setGroupIds(groupIds);
            }
        }
        // The request counts as coming from a client when either header holds non-whitespace text:
        // X-Poa-Client-Id set to ' ' with no name header gives false, while X-Poa-Client-Name set
        // to 'app' alone gives true; isNotBlank is itself false for null.
        String appId = request.getHeader("X-Poa-Client-Id");
        String appName = request.getHeader("X-Poa-Client-Name");
        boolean requestFromPoa = (appId != null && StringUtils.isNotBlank(appId))
                || (appName != null && StringUtils.isNotBlank(appName));
        // For such clients the password, certificate number and image URL are set to null on the
        // models themselves before serialization; this runs after group IDs are loaded, so the
        // getId calls above are unaffected.
        if (requestFromPoa) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                secAcc.setPassword(null);
                secAcc.setCertificateNumber(null);
                secAcc.setImageUrl(null);
            }
        }

        SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);
        return new DefaultApiResponse<>(data);
    }

    /**
     * @param phoneNumber 手机号
     * @param loadGroupIds true 加载用户组，否则不加载
     * @return 帐号列表
     */
    @LicenseControlSwitch(funcs = "B-03-01")
    @ApiOperation(tags = "SecurityAccount", value = "根据手机号获取帐号列表", notes = "根据手机号获取帐号列表", nickname = "loadSecurityAccountsByPhoneNumber")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "phoneNumber", value = "手机号", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(
            path = "/phoneNumber/{phoneNumber}",
            produces = "application/json"
    )
    public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccounstByPhoneNumber(
            @PathVariable(name = "phoneNumber") String phoneNumber,
            @RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds,
            HttpServletRequest request,
            HttpServletResponse response) {

        try {
            phoneNumber = URLDecoder.decode(phoneNumber, "UTF-8");
            phoneNumber = phoneNumber.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }
        // A phone number may match several accounts, so the service returns a list; the loops
        // below need it non-null, and an empty list simply yields an empty response.
        List<SecurityAccountModel> securityAccountModels = securityAccountService.loadByPhoneNumber(phoneNumber);
        if (loadGroupIds) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
                secAcc.setGroupIds(groupIds);
            }
        }
        // Same header test and field stripping as the login-name lookup, applied to every matched
        // account.
        String appId = request.getHeader("X-Poa-Client-Id");
        String appName = request.getHeader("X-Poa-Client-Name");
        boolean requestFromPoa = (appId != null && StringUtils.isNotBlank(appId))
                || (appName != null && StringUtils.isNotBlank(appName));
        if (requestFromPoa) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                secAcc.setPassword(null);
                secAcc.setCertificateNumber(null);
                secAcc.setImageUrl(null);
            }
        }

        SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);
        return new DefaultApiResponse<>(data);
    }

    /**
     * @param email 电子邮箱
     * @param loadGroupIds true 加载用户组，否则不加载
     * @return 帐号列表
     */
    @LicenseControlSwitch(funcs = "B-03-01")
    @ApiOperation(tags = "SecurityAccount", value = "根据电子邮箱获取帐号列表", notes = "根据电子邮箱获取帐号列表", nickname = "loadSecurityAccountsByEmail")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "email", value = "电子邮箱", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(
            path = "/email/{email}",
            produces = "application/json"
    )
    public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccountsByEmail(
            @PathVariable(name = "email") String email,
            @RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds,
            HttpServletRequest request,
            HttpServletResponse response) {

        try {
            email = URLDecoder.decode(email.replace("+", "%2B"), "UTF-8");
            email = email.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }
        List<SecurityAccountModel> securityAccountModels = securityAccountService.loadByEmail(email);
        if (loadGroupIds) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
                secAcc.setGroupIds(groupIds);
            }
        }
        String appId = request.getHeader("X-Poa-Client-Id");
        String appName = request.getHeader("X-Poa-Client-Name");
        boolean requestFromPoa = (appId != null && StringUtils.isNotBlank(appId))
                || (appName != null && StringUtils.isNotBlank(appName));
        if (requestFromPoa) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                secAcc.setPassword(null);
                secAcc.setCertificateNumber(null);
                secAcc.setImageUrl(null);
            }
        }

        SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);
        return new DefaultApiResponse<>(data);
    }

    /**
     * @param certificateNumber 证件号码
     * @param loadGroupIds true 加载用户组，否则不加载
     * @return 帐号列表
     */
    @LicenseControlSwitch(funcs = "B-03-01")
    @ApiOperation(tags = "SecurityAccount", value = "根据证件号码获取帐号列表", notes = "根据证件号码获取帐号列表", nickname = "loadSecurityAccountsByCertificateNumber")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "certificateNumber", value = "证件号码", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(
            path = "/certificateNumber/{certificateNumber}",
            produces = "application/json"
    )
    public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccountsByCertificateNumber(
            @PathVariable(name = "certificateNumber") String certificateNumber,
            @RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds,
            HttpServletRequest request,
            HttpServletResponse response) {

        try {
            // The certificate number is matched by the service after decode and trim; for
            // header-identified clients that same field is later nulled on each returned model, so
            // the value searched for is not returned to them.
            certificateNumber = URLDecoder.decode(certificateNumber, "UTF-8");
            certificateNumber = certificateNumber.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }
        List<SecurityAccountModel> securityAccountModels = securityAccountService.loadByCertificateNumber(certificateNumber);
        if (loadGroupIds) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
                secAcc.setGroupIds(groupIds);
            }
        }
        String appId = request.getHeader("X-Poa-Client-Id");
        String appName = request.getHeader("X-Poa-Client-Name");
        boolean requestFromPoa = (appId != null && StringUtils.isNotBlank(appId))
                || (appName != null && StringUtils.isNotBlank(appName));
        if (requestFromPoa) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                secAcc.setPassword(null);
                secAcc.setCertificateNumber(null);
                secAcc.setImageUrl(null);
            }
        }

        SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);
        return new DefaultApiResponse<>(data);
    }

    /**
     * @param uid 用户号
     * @param loadGroupIds true 加载用户组，否则不加载
     * @return 帐号列表
     */
    @LicenseControlSwitch(funcs = "B-03-01")
    @ApiOperation(tags = "SecurityAccount", value = "根据用户号获取帐号列表", notes = "根据用户号获取帐号列表", nickname = "loadSecurityAccountsByUid")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "uid", value = "用户号", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(
            path = "/uid/{uid}",
            produces = "application/json"
    )
    public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccountsByUid(
            @PathVariable(name = "uid") String uid,
            @RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds,
            HttpServletRequest request,
            HttpServletResponse response) {

        try {
            uid = URLDecoder.decode(uid, "UTF-8");
            uid = uid.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }
        // Lookup by uid may return several accounts; each goes through the same optional group-ID
        // loading and header-based stripping.
        List<SecurityAccountModel> securityAccountModels = securityAccountService.loadByUid(uid);
        if (loadGroupIds) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
                secAcc.setGroupIds(groupIds);
            }
        }
        String appId = request.getHeader("X-Poa-Client-Id");
        String appName = request.getHeader("X-Poa-Client-Name");
        boolean requestFromPoa = (appId != null && StringUtils.isNotBlank(appId))
                || (appName != null && StringUtils.isNotBlank(appName));
        if (requestFromPoa) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                secAcc.setPassword(null);
                secAcc.setCertificateNumber(null);
                secAcc.setImageUrl(null);
            }
        }

        SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);
        return new DefaultApiResponse<>(data);
    }

    /**
     * @param userId 用户ID
     * @param loadGroupIds true 加载用户组，否则不加载
     * @return 帐号列表
     */
    @LicenseControlSwitch(funcs = "B-03-01")
    @ApiOperation(tags = "SecurityAccount", value = "根据用户ID获取帐号列表", notes = "根据用户ID获取帐号列表", nickname = "loadSecurityAccountsByUserId")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userId", value = "用户ID", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(
            path = "/userId/{userId}",
            produces = "application/json"
    )
    public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccountsByUserId(
            @PathVariable(name = "userId") String userId,
            @RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds,
            HttpServletRequest request,
            HttpServletResponse response) {

        try {
            userId = URLDecoder.decode(userId, "UTF-8");
            userId = userId.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }
        // Returns every account the service links to this user ID; an empty list makes both loops
        // do nothing and yields an empty response.
        List<SecurityAccountModel> securityAccountModels = securityAccountService.loadByUserId(userId);
        if (loadGroupIds) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
                secAcc.setGroupIds(groupIds);
            }
        }
        String appId = request.getHeader("X-Poa-Client-Id");
        String appName = request.getHeader("X-Poa-Client-Name");
        boolean requestFromPoa = (appId != null && StringUtils.isNotBlank(appId))
                || (appName != null && StringUtils.isNotBlank(appName));
        if (requestFromPoa) {
            for (SecurityAccountModel secAcc : securityAccountModels) {
                secAcc.setPassword(null);
                secAcc.setCertificateNumber(null);
                secAcc.setImageUrl(null);
            }
        }

        SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);
        return new DefaultApiResponse<>(data);
    }

    /**
     * Returns one account together with its group IDs, and both listed paths map to this handler.
     * A decode failure or an unknown name gives a response with a null account and an empty
     * group-ID set; the unknown-name case is logged at error level with the name.
     */
    @LicenseControlSwitch(funcs = "B-03-01")
    @ApiOperation(tags = "SecurityAccount", value = "根据登录名获取帐号信息", notes = "根据登录名获取帐号信息", nickname = "loadSecurityAccountInfo")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "登录名", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(
            path = {"/securitAccountInfo/{accountName}", "/securityAccountInfo/{accountName}"},
            produces = "application/json"
    )
    public DefaultApiResponse<SecurityAccountInfoResponseData> loadSecurityAccountInfo(
            @PathVariable(name = "accountName") String accountName,
            HttpServletRequest request,
            HttpServletResponse response) {

        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SecurityAccountInfoResponseData.of(null, Collections.emptySet()));
        }
        SecurityAccountModel account = securityAccountService.loadByAccountName(accountName);
        if (account == null) {
            LOGGER.error("account [{}] not exist", accountName);
            return new DefaultApiResponse<>(SecurityAccountInfoResponseData.of(null, Collections.emptySet()));
        }

        // Group IDs are always loaded here, unlike the list endpoints where loadGroupIds decides.
        Set<String> groupIds = securityAccountService.loadAccountGroupIds(account.getId());

        String appId = request.getHeader("X-Poa-Client-Id");
        String appName = request.getHeader("X-Poa-Client-Name");
        boolean requestFromPoa = (appId != null && StringUtils.isNotBlank(appId))
                || (appName != null && StringUtils.isNotBlank(appName));
        // Strips the same three fields as the list endpoints, on the single account only.
        if (requestFromPoa) {
                account.setPassword(null);
                account.setCertificateNumber(null);
                account.setImageUrl(null);
        }

        SecurityAccountInfoResponseData data = SecurityAccountInfoResponseData.of(account, groupIds);
        return new DefaultApiResponse<>(data);
    }

    /**
     * 清除缓存
     *
     * @param accountName 账号
     */
    @PostMapping(
            path = "/clearRedis/{accountName}",
            produces = "application/json"
    )
    public void clearRedisByAccountName(@PathVariable(name = "accountName") String accountName)  {

        // Returns no body in every case; after decoding, it checks that the account exists so an
        // unknown name publishes nothing and the caller sees the same empty response either way.
        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return;
        }
        SecurityAccountModel account = securityAccountService.loadByAccountName(accountName);
        if (account == null) {
            LOGGER.error("account [{}] not exist", accountName);
            return;
        }
        // The event carries the decoded, trimmed name rather than the account ID, so anything
        // handling it receives the name.
        applicationEventPublisher.publishEvent(new AccountClearRedisEvent(accountName));
    }

    /**
     * Records this login name as the default account of the user who owns it; a decode failure or
     * an unknown name returns false without touching the user.
     */
    @ApiOperation(tags = "SecurityAccount", value = "保存默认帐号", notes = "保存默认帐号", nickname = "saveDefaultAccountName")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "登录名，默认帐号", required = true, dataType = "string", paramType = "path")
    })
    @PostMapping(
            path = "/defaultAccountName/{accountName}",
            produces = "application/json"
    )
    public DefaultApiResponse<SuccessResponseData> saveDefaultAccountName(@PathVariable(name = "accountName") String accountName) {

        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SuccessResponseData.of(false));
        }
        SecurityAccountModel securityAccountModel = securityAccountService.loadByAccountName(accountName);
        if (securityAccountModel == null) {
            LOGGER.warn("account not exist");
            return new DefaultApiResponse<>(SuccessResponseData.of(false));
        }
        // The owning user is found through the account's userId; the UserModel sent holds only
        // defaultAccountName, so the update carries just that one value.
        String userId = securityAccountModel.getUserId();
        UserModel userModel = new UserModel();
        userModel.setDefaultAccountName(accountName);

        userService.updateUser(userId, userModel);

        // Success is reported once updateUser returns; any exception it throws propagates instead
        // of turning into false.
        SuccessResponseData data = SuccessResponseData.of(true);
        return new DefaultApiResponse<>(data);
    }

    /**
     * Locks the account found by login name; a decode failure or an unknown name returns false
     * without calling AccountService.
     */
    @ApiOperation(tags = "SecurityAccount", value = "根据登录名锁定帐号", notes = "根据登录名锁定帐号", nickname = "lockSecurityAccountByAccountName")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "登录名", required = true, dataType = "string", paramType = "path")
    })
    @PostMapping(
            path = "/accountName/{accountName}/lock",
            produces = "application/json"
    )
    public DefaultApiResponse<SuccessResponseData> lockSecurityAccountByAccountName(@PathVariable(name = "accountName") String accountName) {

        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SuccessResponseData.of(false));
        }
        SecurityAccountModel securityAccountModel = securityAccountService.loadByAccountName(accountName);
        if (securityAccountModel == null) {
            LOGGER.warn("account not exist");
            return new DefaultApiResponse<>(SuccessResponseData.of(false));
        }
        // AccountService works on the account ID, so the name is resolved first, and its boolean
        // result is reported as it is.
        String accountId = securityAccountModel.getId();
        boolean result = accountService.accountLock(accountId);
        SuccessResponseData data = SuccessResponseData.of(result);
        return new DefaultApiResponse<>(data);
    }

    /**
     * Mirrors the lock endpoint step for step but calls accountUnLock, so the same false results
     * apply for a decode failure or an unknown name.
     */
    @ApiOperation(tags = "SecurityAccount", value = "根据登录名解锁帐号", notes = "根据登录名解锁帐号", nickname = "unlockSecurityAccountByAccountName")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "登录名", required = true, dataType = "string", paramType = "path")
    })
    @PostMapping(
            path = "/accountName/{accountName}/unlock",
            produces = "application/json"
    )
    public DefaultApiResponse<SuccessResponseData> unlockSecurityAccountByAccountName(@PathVariable(name = "accountName") String accountName) {

        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<>(SuccessResponseData.of(false));
        }
        SecurityAccountModel securityAccountModel = securityAccountService.loadByAccountName(accountName);
        if (securityAccountModel == null) {
            LOGGER.warn("account not exist");
            return new DefaultApiResponse<>(SuccessResponseData.of(false));
        }
        String accountId = securityAccountModel.getId();
        boolean result = accountService.accountUnLock(accountId);
        SuccessResponseData data = SuccessResponseData.of(result);
        return new DefaultApiResponse<>(data);
    }

    /**
     * Asks RegisterAccountService to register a guest account for the phone number and returns its
     * result as a one-element list.
     */
    @ApiOperation(tags = "SecurityAccount", value = "根据手机号创建访客帐号", notes = "根据手机号创建访客帐号", nickname = "autoRegisterGuestAccountByMobile")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "guestPhoneNumber", value = "手机号", required = true, dataType = "string", paramType = "path")
    })
    @PostMapping(
            path = "/guest/autoRegister/{guestPhoneNumber}",
            produces = "application/json"
    )
    public DefaultApiResponse<SecurityAccountListResponseData> autoRegisterGuestAccountByMobile(@PathVariable(name = "guestPhoneNumber") String guestPhoneNumber) {
        // The phone number is passed exactly as bound, without the extra URL decode and trim the
        // lookup endpoints apply, so surrounding spaces reach the service unchanged.
        SecurityAccountModel securityAccountModel = registerAccountService.autoRegisterGuestAccountByMobile(guestPhoneNumber);

        // The model is added without a null check, so a null result becomes a list holding one
        // null entry; no header-based field stripping is applied here.
        List<SecurityAccountModel> securityAccountModels = new ArrayList<>();
        securityAccountModels.add(securityAccountModel);
        SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);
        return new DefaultApiResponse<>(data);
    }

    /**
     * Links a guest account to a user by passing both path values, undecoded and untrimmed, to
     * RegisterAccountService.
     */
    @ApiOperation(tags = "SecurityAccount", value = "将访客帐号绑定到实名用户", notes = "将访客帐号绑定到实名用户", nickname = "bindGuestAccountToUser")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "guestAccountId", value = "访客用户Id", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "userId", value = "用户Id", required = true, dataType = "string", paramType = "path")
    })
    @PostMapping(
            path = "/guest/{guestAccountId}/bind/{userId}",
            produces = "application/json"
    )
    public DefaultApiResponse<SuccessResponseData> bindGuestAccountToUser(@PathVariable(name = "guestAccountId") String guestAccountId,
                                                                          @PathVariable(name = "userId") String userId) {

        // The service's boolean becomes the success flag; this handler checks neither ID for
        // existence first.
        boolean result = registerAccountService.bindGuestAccountToUser(guestAccountId, userId);
        SuccessResponseData data = SuccessResponseData.of(result);

        return new DefaultApiResponse<>(data);
    }


}
