/*
 * Exposes REST endpoints under /api/v1/security/accounts for looking up security accounts, reading
 * their group IDs, locking and unlocking them, setting a user's default account name, and
 * registering or binding guest accounts. Most handlers first run the path variable through
 * URLDecoder as UTF-8 and trim it, then query SecurityAccountService. Write operations first
 * resolve an account by name and then delegate to AccountService or UserService. The two guest
 * endpoints skip the decoding and call RegisterAccountService directly. Every handler wraps its
 * payload in a DefaultApiResponse, and a missing account or a decoding failure comes back as an
 * empty or false payload rather than as an HTTP error.
 */
package com.mirario.goa.sec.apis.v1;

import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.sec.vo.response.SecurityAccountGroupIdsResponseData;
import com.mirario.goa.sec.vo.response.SecurityAccountInfoResponseData;
import com.mirario.goa.sec.vo.response.SecurityAccountListResponseData;
import com.mirario.goa.sec.vo.response.SuccessResponseData;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.service.RegisterAccountService;
import com.mirario.goa.security.service.SecurityAccountService;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.service.UserService;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stateless Spring controller whose only fields are the injected services, so concurrent requests
 * share nothing but those beans.
 */
@Api(value = "账户", description = "账户", tags = { "SecurityAccount" })
@RestController
@RequestMapping("/api/v1/security/accounts")
public class SecurityAccountController {

    private static final Logger LOGGER = LoggerFactory.getLogger(SecurityAccountController.class);

	// Handles every lookup by account name, ID, phone, email, certificate number, uid or user ID,
	// and supplies group IDs for each account.
	@Autowired
	private SecurityAccountService securityAccountService;
	@Autowired
	private UserService userService;
	@Autowired
	private AccountService accountService;

	@Autowired
	private RegisterAccountService registerAccountService;

    // Returns the group IDs for one account ID; a decoding failure yields an empty set inside a
    // normal response instead of an error status.
    @ApiOperation(tags = { "SecurityAccount" }, value = "根据帐号获取用户组IDs", notes = "根据帐号获取用户组IDs", nickname = "loadSecurityAccountGroupIdsByAccountId")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/accountGroupIds/{accountId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<SecurityAccountGroupIdsResponseData> loadSecurityAccountGroupIdsByAccountId(
            @PathVariable(name = "accountId", required = true) String accountId) {
        try {
            // URLDecoder turns %XX sequences and '+' into characters, so "a%20b+" becomes "a b ",
            // and the trim below then leaves "a b".
            accountId = URLDecoder.decode(accountId, "UTF-8");
            accountId = accountId.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SecurityAccountGroupIdsResponseData>(
                    SecurityAccountGroupIdsResponseData.of(Collections.emptySet()));
        }

        // The ID is passed to the service as given, so the set reflects whatever that service
        // stores for it; nothing here checks that the account exists.
        Set<String> groupIds = securityAccountService.loadAccountGroupIds(accountId);
        SecurityAccountGroupIdsResponseData data = SecurityAccountGroupIdsResponseData.of(groupIds);

        return new DefaultApiResponse<SecurityAccountGroupIdsResponseData>(data);
    }

    // Same result shape as the ID variant, but it first resolves the name to an account and uses
    // that account's ID.
    @ApiOperation(tags = { "SecurityAccount" }, value = "根据帐号获取用户组IDs", notes = "根据帐号获取用户组IDs", nickname = "loadSecurityAccountGroupIdsByAccountId")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "帐号名", required = true, dataType = "string", paramType = "path")
    })
    @GetMapping(path = "/accountGroupIds/accountName/{accountName}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<SecurityAccountGroupIdsResponseData> loadSecurityAccountGroupIdsByAccountName(
            @PathVariable(name = "accountName", required = true) String accountName) {
        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SecurityAccountGroupIdsResponseData>(
                    SecurityAccountGroupIdsResponseData.of(Collections.emptySet()));
        }

    	// Starts empty so that an unknown account name still returns a well-formed response with
    	// no group IDs.
    	Set<String> groupIds = Collections.emptySet();
        SecurityAccountModel securityAccountModel = securityAccountService.loadByAccountName(accountName);
        // Group IDs are only queried when the name matched an account, since the lookup needs its
        // ID.
        if (securityAccountModel != null) {
        	String accountId = securityAccountModel.getId();
        	groupIds = securityAccountService.loadAccountGroupIds(accountId);
        }
        
        SecurityAccountGroupIdsResponseData data = SecurityAccountGroupIdsResponseData.of(groupIds);

        return new DefaultApiResponse<SecurityAccountGroupIdsResponseData>(data);
    }

	// List-shaped lookup by account name; when loadGroupIds is omitted, Spring binds the primitive
	// boolean as false, so group IDs are left unset by default.
	@ApiOperation(tags = { "SecurityAccount" }, value = "根据登录名获取帐号列表", notes = "根据登录名获取帐号列表", nickname = "loadSecurityAccountsByAccountName")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "accountName", value = "登录名", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path = "/accountName/{accountName}", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccountsByAccountName(
			@PathVariable(name = "accountName", required = true) String accountName,
			@RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds) {

	    try {
	        accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SecurityAccountListResponseData>(
                    SecurityAccountListResponseData.of(Collections.emptyList()));
        }

	    // A mutable list is built here because loadByAccountName yields a single model or null, so
	    // the response list holds zero or one account.
	    List<SecurityAccountModel> securityAccountModels = new ArrayList<>();
        SecurityAccountModel securityAccountModel = securityAccountService.loadByAccountName(accountName);
        if (securityAccountModel != null) {
        	securityAccountModels.add(securityAccountModel);
        }

		// One extra service call per account; the IDs are stored on the model itself so that they
		// are serialized with it in the response.
		if (loadGroupIds) {
			for (SecurityAccountModel secAcc : securityAccountModels) {
				Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
				secAcc.setGroupIds(groupIds);
			}
		}

		SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);

		return new DefaultApiResponse<SecurityAccountListResponseData>(data);
	}

	// Lookup by phone number; the service may return several accounts, and each one gets its group
	// IDs when loadGroupIds is true.
	@ApiOperation(tags = { "SecurityAccount" }, value = "根据手机号获取帐号列表", notes = "根据手机号获取帐号列表", nickname = "loadSecurityAccountsByPhoneNumber")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "phoneNumber", value = "手机号", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path = "/phoneNumber/{phoneNumber}", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccounstByPhoneNumber(
			@PathVariable(name = "phoneNumber", required = true) String phoneNumber,
			@RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds) {

	    try {
            phoneNumber = URLDecoder.decode(phoneNumber, "UTF-8");
            phoneNumber = phoneNumber.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SecurityAccountListResponseData>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }

		// The returned list is iterated directly below and its models are modified in place when
		// group IDs are requested.
		List<SecurityAccountModel> securityAccountModels = securityAccountService.loadByPhoneNumber(phoneNumber);

		// Costs one loadAccountGroupIds call per returned account, so N matches mean N further
		// queries.
		if (loadGroupIds) {
			for (SecurityAccountModel secAcc : securityAccountModels) {
				Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
				secAcc.setGroupIds(groupIds);
			}
		}

		SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);

		return new DefaultApiResponse<SecurityAccountListResponseData>(data);
	}

	// Lookup by email address, with the same optional group ID loading as the other list
	// endpoints.
	@ApiOperation(tags = { "SecurityAccount" }, value = "根据电子邮箱获取帐号列表", notes = "根据电子邮箱获取帐号列表", nickname = "loadSecurityAccountsByEmail")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "email", value = "电子邮箱", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path = "/email/{email}", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccountsByEmail(
			@PathVariable(name = "email", required = true) String email,
			@RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds) {

	    try {
            email =  URLDecoder.decode(email.replace("+", "%2B"), "UTF-8");
            email = email.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SecurityAccountListResponseData>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }

		// The service receives the decoded, trimmed address, so the decoding above decides which
		// characters the match is made against.
		List<SecurityAccountModel> securityAccountModels = securityAccountService.loadByEmail(email);

		if (loadGroupIds) {
			for (SecurityAccountModel secAcc : securityAccountModels) {
				Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
				secAcc.setGroupIds(groupIds);
			}
		}

		SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);

		return new DefaultApiResponse<SecurityAccountListResponseData>(data);
	}

	// Lookup by certificate number; apart from the service call it matches the phone and email
	// endpoints.
	@ApiOperation(tags = { "SecurityAccount" }, value = "根据证件号码获取帐号列表", notes = "根据证件号码获取帐号列表", nickname = "loadSecurityAccountsByCertificateNumber")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "certificateNumber", value = "证件号码", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path = "/certificateNumber/{certificateNumber}", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccountsByCertificateNumber(
			@PathVariable(name = "certificateNumber", required = true) String certificateNumber,
			@RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds) {

	    try {
            // Decoded and trimmed like the other identifiers, so surrounding spaces in the path
            // never reach the query.
            certificateNumber = URLDecoder.decode(certificateNumber, "UTF-8");
            certificateNumber = certificateNumber.trim();

        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SecurityAccountListResponseData>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }

		List<SecurityAccountModel> securityAccountModels = securityAccountService.loadByCertificateNumber(certificateNumber);

		// Group IDs are attached only on request, keeping the default response to the account
		// models alone.
		if (loadGroupIds) {
			for (SecurityAccountModel secAcc : securityAccountModels) {
				Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
				secAcc.setGroupIds(groupIds);
			}
		}

		SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);

		return new DefaultApiResponse<SecurityAccountListResponseData>(data);
	}

	// Lookup by uid, which is passed to loadByUid after the usual decode and trim.
	@ApiOperation(tags = { "SecurityAccount" }, value = "根据用户号获取帐号列表", notes = "根据用户号获取帐号列表", nickname = "loadSecurityAccountsByUid")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "uid", value = "用户号", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path = "/uid/{uid}", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccountsByUid(
			@PathVariable(name = "uid", required = true) String uid,
			@RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds) {

	    try {
	        uid = URLDecoder.decode(uid, "UTF-8");
            uid = uid.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SecurityAccountListResponseData>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }

		List<SecurityAccountModel> securityAccountModels = securityAccountService.loadByUid(uid);

		// Enriches each returned model in place with its group IDs when loadGroupIds is true.
		if (loadGroupIds) {
			for (SecurityAccountModel secAcc : securityAccountModels) {
				Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
				secAcc.setGroupIds(groupIds);
			}
		}

		SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);

		return new DefaultApiResponse<SecurityAccountListResponseData>(data);
	}

	// Lookup of all accounts belonging to one user ID, with optional group IDs per account.
	@ApiOperation(tags = { "SecurityAccount" }, value = "根据用户ID获取帐号列表", notes = "根据用户ID获取帐号列表", nickname = "loadSecurityAccountsByUserId")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "userId", value = "用户ID", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path = "/userId/{userId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<SecurityAccountListResponseData> loadSecurityAccountsByUserId(
			@PathVariable(name = "userId", required = true) String userId,
			@RequestParam(name = "loadGroupIds", required = false) boolean loadGroupIds) {

	    try {
	        userId = URLDecoder.decode(userId, "UTF-8");
            userId = userId.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SecurityAccountListResponseData>(SecurityAccountListResponseData.of(Collections.emptyList()));
        }

		// A user can own several accounts, so the result is a list that may be empty.
		List<SecurityAccountModel> securityAccountModels = securityAccountService.loadByUserId(userId);

		if (loadGroupIds) {
			for (SecurityAccountModel secAcc : securityAccountModels) {
				Set<String> groupIds = securityAccountService.loadAccountGroupIds(secAcc.getId());
				secAcc.setGroupIds(groupIds);
			}
		}

		SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);

		return new DefaultApiResponse<SecurityAccountListResponseData>(data);

	}

	// Returns one account together with its group IDs; both path spellings are mapped to this
	// handler, so either URL gives the same result.
	@ApiOperation(tags = { "SecurityAccount" }, value = "根据登录名获取帐号信息", notes = "根据登录名获取帐号信息", nickname = "loadSecurityAccountInfo")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "accountName", value = "登录名", required = true, dataType = "string", paramType = "path"),
	})
	@GetMapping(path = { "/securitAccountInfo/{accountName}", "/securityAccountInfo/{accountName}" },
			produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<SecurityAccountInfoResponseData> loadSecurityAccountInfo(
			@PathVariable(name = "accountName", required = true) String accountName) {

	    try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SecurityAccountInfoResponseData>(
                    SecurityAccountInfoResponseData.of(null, Collections.emptySet()));
        }

		// The decoded, trimmed name is used both for the lookup and for the error log below.
		SecurityAccountModel account = securityAccountService.loadByAccountName(accountName);

		// An unknown name still yields a normal response carrying a null account and an empty set,
		// so callers must check the account field rather than the status.
		if (account == null) {
			LOGGER.error("account [{}] not exist", accountName);
			return new DefaultApiResponse<SecurityAccountInfoResponseData>(
                    SecurityAccountInfoResponseData.of(null, Collections.emptySet()));
		}

		// Group IDs are loaded only after the account is found, because the query needs the
		// account's ID.
		Set<String> groupIds = securityAccountService.loadAccountGroupIds(account.getId());
		SecurityAccountInfoResponseData data = SecurityAccountInfoResponseData.of(account, groupIds);

		return new DefaultApiResponse<SecurityAccountInfoResponseData>(data);
	}

	// Stores the given account name as the default account of the user who owns that account; an
	// unknown name yields success false.
	@ApiOperation(tags = { "SecurityAccount" }, value = "保存默认帐号", notes = "保存默认帐号", nickname = "saveDefaultAccountName")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "登录名，默认帐号", required = true, dataType = "string", paramType = "path"),
    })
    @PostMapping(path = "/defaultAccountName/{accountName}", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<SuccessResponseData> saveDefaultAccountName(
			@PathVariable(name = "accountName", required = true) String accountName) {

        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SuccessResponseData>(SuccessResponseData.of(false));
        }

        // Resolving the account first ties the name to its owning user and rejects names that
        // match no account.
        SecurityAccountModel securityAccountModel = securityAccountService.loadByAccountName(accountName);

        if (securityAccountModel == null) {
            LOGGER.warn("account not exist");
            return new DefaultApiResponse<SuccessResponseData>(SuccessResponseData.of(false));
        }

        // The update targets the owning user, so the caller never supplies the user ID.
        String userId = securityAccountModel.getUserId();

        // A fresh model with only defaultAccountName set is handed to updateUser as the change to
        // apply.
        UserModel userModel = new UserModel();
        userModel.setDefaultAccountName(accountName);

        userService.updateUser(userId, userModel);

        // Success is reported as true once updateUser returns without throwing; no result from it
        // is checked here.
        SuccessResponseData data = SuccessResponseData.of(true);

        return new DefaultApiResponse<SuccessResponseData>(data);
    }

    // Locks the account found by name; an unknown name yields false, and otherwise the boolean
    // from accountLock becomes the success flag.
    @ApiOperation(tags = { "SecurityAccount" }, value = "根据登录名锁定帐号", notes = "根据登录名锁定帐号", nickname = "lockSecurityAccountByAccountName")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "登录名", required = true, dataType = "string", paramType = "path"),
    })
    @PostMapping(path = "/accountName/{accountName}/lock", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<SuccessResponseData> lockSecurityAccountByAccountName(
            @PathVariable(name = "accountName", required = true) String accountName) {

        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SuccessResponseData>(SuccessResponseData.of(false));
        }

        SecurityAccountModel securityAccountModel = securityAccountService.loadByAccountName(accountName);

        if (securityAccountModel == null) {
            LOGGER.warn("account not exist");
            return new DefaultApiResponse<SuccessResponseData>(SuccessResponseData.of(false));
        }

        // AccountService works on account IDs, so the name is converted to the account's ID before
        // the lock call.
        String accountId = securityAccountModel.getId();
        boolean result = accountService.accountLock(accountId);

        SuccessResponseData data = SuccessResponseData.of(result);

        return new DefaultApiResponse<SuccessResponseData>(data);
    }

    // Mirror of the lock endpoint: resolve the name to an ID, call accountUnLock, and report its
    // boolean as success.
    @ApiOperation(tags = { "SecurityAccount" }, value = "根据登录名解锁帐号", notes = "根据登录名解锁帐号", nickname = "unlockSecurityAccountByAccountName")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "登录名", required = true, dataType = "string", paramType = "path"),
    })
    @PostMapping(path = "/accountName/{accountName}/unlock", produces = MediaType.APPLICATION_JSON_VALUE)
    public DefaultApiResponse<SuccessResponseData> unlockSecurityAccountByAccountName(
            @PathVariable(name = "accountName", required = true) String accountName) {

        try {
            accountName = URLDecoder.decode(accountName, "UTF-8");
            accountName = accountName.trim();
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("bad request", e);
            return new DefaultApiResponse<SuccessResponseData>(SuccessResponseData.of(false));
        }

        SecurityAccountModel securityAccountModel = securityAccountService.loadByAccountName(accountName);

        if (securityAccountModel == null) {
            LOGGER.warn("account not exist");
            return new DefaultApiResponse<SuccessResponseData>(SuccessResponseData.of(false));
        }

        String accountId = securityAccountModel.getId();
        // The service result is passed through unchanged, so a false here comes from
        // AccountService and not from the lookup.
        boolean result = accountService.accountUnLock(accountId);

        SuccessResponseData data = SuccessResponseData.of(result);

        return new DefaultApiResponse<SuccessResponseData>(data);
    }

	// Creates a guest account for a phone number; unlike the lookup endpoints, the path value goes
	// to the service without URL decoding or trimming.
	@ApiOperation(tags = { "SecurityAccount" }, value = "根据手机号创建访客帐号", notes = "根据手机号创建访客帐号", nickname = "autoRegisterGuestAccountByMobile")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "guestPhoneNumber", value = "手机号", required = true, dataType = "string", paramType = "path"),
	})
	@PostMapping(path = "/guest/autoRegister/{guestPhoneNumber}", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<SecurityAccountListResponseData> autoRegisterGuestAccountByMobile(
			@PathVariable(name = "guestPhoneNumber", required = true) String guestPhoneNumber) {

		SecurityAccountModel securityAccountModel = registerAccountService.autoRegisterGuestAccountByMobile(guestPhoneNumber);

		// The single returned model is wrapped in a list so the response has the same shape as the
		// list lookup endpoints.
		List<SecurityAccountModel> securityAccountModels = new ArrayList<>();
		securityAccountModels.add(securityAccountModel);

		SecurityAccountListResponseData data = SecurityAccountListResponseData.of(securityAccountModels);

		return new DefaultApiResponse<SecurityAccountListResponseData>(data);
	}

	// Binds a guest account to a user; both path values are passed on raw, and the service's
	// boolean is returned as the success flag.
	@ApiOperation(tags = { "SecurityAccount" }, value = "将访客帐号绑定到实名用户", notes = "将访客帐号绑定到实名用户", nickname = "bindGuestAccountToUser")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "guestAccountId", value = "访客用户Id", required = true, dataType = "string", paramType = "path"),
			@ApiImplicitParam(name = "userId", value = "用户Id", required = true, dataType = "string", paramType = "path"),
	})
	@PostMapping(path = "/guest/{guestAccountId}/bind/{userId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public DefaultApiResponse<SuccessResponseData> bindGuestAccountToUser(
			@PathVariable(name = "guestAccountId", required = true) String guestAccountId,
			@PathVariable(name = "userId", required = true) String userId) {

		// All checks on the two IDs happen inside RegisterAccountService; this handler neither
		// decodes nor validates them.
		boolean result = registerAccountService.bindGuestAccountToUser(guestAccountId, userId);

		SuccessResponseData data = SuccessResponseData.of(result);

		return new DefaultApiResponse<SuccessResponseData>(data);
	}

}
