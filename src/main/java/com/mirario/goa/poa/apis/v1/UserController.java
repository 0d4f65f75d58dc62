package com.mirario.goa.poa.apis.v1;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.poa.model.UserInfoModel;
import com.mirario.goa.poa.remote.agent.service.FileRemoteAgentClient;
import com.mirario.goa.poa.remote.federation.FederationRemoteClient;
import com.mirario.goa.poa.vo.request.FederationBatchQueryRequest;
import com.mirario.goa.poa.vo.response.FederationBatchQueryResultList;
import com.mirario.goa.poa.vo.response.FederationWXOpenidBatchQueryResultList;
import com.mirario.goa.poa.vo.response.UserFederationLoadResponseData;
import com.mirario.goa.poa.vo.response.UserInfoListResponseData;
import com.mirario.goa.poa.vo.response.UserInfoLoadResponseData;
import com.mirario.goa.poa.vo.response.UserPortraitLoadResponseData;
import com.mirario.goa.poa.vo.response.UserSafetyEmailDto;
import com.mirario.goa.poa.vo.response.UserSafetyEmailListDto;
import com.mirario.goa.poa.vo.response.UserSafetyLoadResponseData;
import com.mirario.goa.poa.vo.response.UserSafetyPhoneNumberDto;
import com.mirario.goa.poa.vo.response.UserSafetyPhoneNumberListDto;
import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.dto.FederationBatchQueryResult;
import com.mirario.goa.user.dto.FederationWXOpenidBatchQueryResult;
import com.mirario.goa.user.repo.SafetyRepository;
import com.mirario.goa.user.service.FederationService;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LicenseControlSwitch(funcs = {
        "B-04-01"
})
@Api(value = "用户", description = "用户", tags = {"User"})
@RestController
@RequestMapping(path = "/v1/users")
public class UserController implements InitializingBean {

    private final static Logger log = LoggerFactory.getLogger(UserController.class);

    @Autowired
    private AccountRepository accountRepository;

    @Autowired
    private AccountOrganizationRepository accountOrganizationRepository;

    @Autowired
    private AccountLabelRepository accountLabelRepository;

    @Value("${portrait.default._1.base64:}")
    private String portraitDefaultFilecontentBase64_1;

    @Value("${portrait.default._2.base64:}")
    private String portraitDefaultFilecontentBase64_2;

    @ApiOperation(tags={"UserBatchQuery"}, value = "批量查询用户列表", notes = "批量查询用户列表",
            nickname = "batchQueryUsers", authorizations = {
                    @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")})})
    @PostMapping(path="/batchQuery", produces="application/json")
    public DefaultApiResponse<UserInfoListResponseData> batchQueryUsers(@RequestBody AccountRepository.AccountBatchQuery query) {
        // A null query, an empty query, or one over the 1000 limit yields an empty list with a
        // normal response, not an error.
        if (query == null || query.isEmpty()) {
            log.warn("query is empty.");
            return new DefaultApiResponse(UserInfoListResponseData.of());
        }

        if (query.isExceedLimit1000()) {
            log.warn("query is exceed limit 1000.");
            return new DefaultApiResponse(UserInfoListResponseData.of());
        }

        // Each returned row map is converted on its own, so the response order follows the
        // repository's order.
        List<Map> page = accountRepository.batchQueryAccountList(query);
        List<UserInfoModel> models = page
                .stream()
                .map(UserInfoModel::convertFromMap)
                .collect(Collectors.toList());

        UserInfoListResponseData data = UserInfoListResponseData.of();
        data.build(models);

        return new DefaultApiResponse(data);
    }

    @ApiOperation(tags={"User"}, value = "根据帐号ID获取用户信息", notes = "根据帐号ID获取用户信息",
            nickname = "loadUserInfoByAccountId", authorizations = {
                    @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")})})
    @ApiImplicitParams({@ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path")})
    @GetMapping(path="/{accountId}", produces="application/json")
    public DefaultApiResponse<UserInfoLoadResponseData> loadUserInfoByAccountId(@PathVariable(name = "accountId") String accountId) {

        // Every single-account lookup checks three things in turn: the account exists, it has a
        // user, and it is not deleted. The user check comes before anything reads getUser().
        Account account = accountRepository.find(Account.class, accountId);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }
        UserInfoModel userInfoModel = UserInfoModel.convertFromAccount(account);

        // 补充兼任组织信息
        Map<String, Object> querys = new HashMap<>();
        querys.put("accountId", account.getId());
        querys.put("mainOrg", "0");
        List<Map> partTimeOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
        if (partTimeOrganizationList != null && partTimeOrganizationList.size() > 0) {
            List<String> partTimeOrganizationIds = new ArrayList<>();
            List<String> partTimeOrganizationNames = new ArrayList<>();

            for (Map m : partTimeOrganizationList) {
                partTimeOrganizationIds.add(MapBeanUtils.getString(m, "organizationId", ""));
                partTimeOrganizationNames.add(MapBeanUtils.getString(m, "organizationName", ""));
            }

            userInfoModel.setPartTimeOrganizationIds(StringUtils.join(partTimeOrganizationIds, ","));
            userInfoModel.setPartTimeOrganizationNames(StringUtils.join(partTimeOrganizationNames, ","));
        }

        UserInfoLoadResponseData data = UserInfoLoadResponseData.of(userInfoModel);
        return new DefaultApiResponse(data);
    }

    @ApiOperation(tags = {"User"}, value = "根据帐号获取用户信息", notes = "根据帐号获取用户信息",
            nickname = "loadUserInfoByAccountName", authorizations = {
                    @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")})})
    @ApiImplicitParams({@ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path")})
    @GetMapping(path="/accountName/{accountName}", produces="application/json")
    public DefaultApiResponse<UserInfoLoadResponseData> loadUserInfoByAccountName(@PathVariable(name = "accountName") String accountName) {

        Account account = accountRepository.findByAccountName(accountName);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }
        UserInfoModel userInfoModel = UserInfoModel.convertFromAccount(account);

        // 补充兼任组织信息
        Map<String, Object> querys = new HashMap<>();
        querys.put("accountId", account.getId());
        querys.put("mainOrg", "0");
        List<Map> partTimeOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
        if (partTimeOrganizationList != null && partTimeOrganizationList.size() > 0) {
            List<String> partTimeOrganizationIds = new ArrayList<>();
            List<String> partTimeOrganizationNames = new ArrayList<>();

            for (Map m : partTimeOrganizationList) {
                partTimeOrganizationIds.add(MapBeanUtils.getString(m, "organizationId", ""));
                partTimeOrganizationNames.add(MapBeanUtils.getString(m, "organizationName", ""));
            }

            userInfoModel.setPartTimeOrganizationIds(StringUtils.join(partTimeOrganizationIds, ","));
            userInfoModel.setPartTimeOrganizationNames(StringUtils.join(partTimeOrganizationNames, ","));
        }

        UserInfoLoadResponseData data = UserInfoLoadResponseData.of(userInfoModel);
        return new DefaultApiResponse(data);
    }


    @ApiOperation(tags = {"User"}, value = "根据手机号（安全手机）获取用户列表", notes = "根据手机号（安全手机）获取用户列表",
            nickname = "listUsersByPhoneNumber", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")})})
    @ApiImplicitParams({@ApiImplicitParam(name = "phoneNumber", value = "手机号（安全手机）", required = true, dataType = "string", paramType = "path")})
    @GetMapping(path="/phoneNumber/{phoneNumber}", produces="application/json")
    public DefaultApiResponse<UserInfoListResponseData> listUsersByPhoneNumber(@PathVariable(name = "phoneNumber") String phoneNumber) {
        try {
            // 传值过来的手机号需要解码
            phoneNumber = URLDecoder.decode(phoneNumber.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new GoaBaseException("phoneNumber is error.");
        }
        Safety safety = safetyRepository.getSafetyBySecurePhone(phoneNumber);
        if (safety == null) {
            throw new GoaBaseException("phoneNumber is not exist.");
        }

        // All accounts of the user that owns the secure phone are listed. Their deleted state is
        // not checked here.
        String userId = safety.getUser().getId();
        List<Account> accounts = accountRepository.listAccount(userId);
        // A null list is an error, but an empty list returns an empty result.
        if (accounts == null) {
            throw new GoaBaseException("Account is not exist.");
        }

        List<UserInfoModel> items = new ArrayList<>();
        for (Account account: accounts) {
            items.add(UserInfoModel.convertFromAccount(account));
        }
        UserInfoListResponseData data = UserInfoListResponseData.of().build(items);

        return new DefaultApiResponse(data);
    }

    @ApiOperation(tags = {"User"}, value = "根据邮件地址（安全邮箱）获取用户列表", notes = "根据邮件地址（安全邮箱）获取用户列表",
            nickname = "listUsersByEmail", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")})})
    @ApiImplicitParams({@ApiImplicitParam(name = "email", value = "邮件地址（安全邮箱）", required = true, dataType = "string", paramType = "path")})
    @GetMapping(path="/email/{email}", produces="application/json")
    public DefaultApiResponse<UserInfoListResponseData> listUsersByEmail(@PathVariable(name = "email") String email) {
        try {
            // The email is URL-decoded before lookup, and '+' in the raw value is kept as '+'.
            email = URLDecoder.decode(email.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new GoaBaseException("email is error.");
        }
        Safety safety = safetyRepository.getSafetyBySecureEmail(email);
        if (safety == null) {
            throw new GoaBaseException("email is not exist.");
        }

        // All accounts of the user that owns the secure email are listed, and deleted state is not
        // checked here.
        String userId = safety.getUser().getId();
        List<Account> accounts = accountRepository.listAccount(userId);
        if (accounts == null) {
            throw new GoaBaseException("Account is not exist.");
        }

        List<UserInfoModel> items = new ArrayList<>();
        for (Account account: accounts) {
            items.add(UserInfoModel.convertFromAccount(account));
        }
        UserInfoListResponseData data = UserInfoListResponseData.of().build(items);

        return new DefaultApiResponse(data);
    }


    /**
     * 头像处理
     */
    @Override
    public void afterPropertiesSet() throws Exception{
        // This runs after injection, so non-blank configured images for "1" and "2" replace the
        // classpath defaults set by the static block. A blank or unset property keeps the
        // classpath image.
        if(StringUtils.isNotBlank(portraitDefaultFilecontentBase64_1)){
            mapGenderImage.put("1" , portraitDefaultFilecontentBase64_1);
        }
        if(StringUtils.isNotBlank(portraitDefaultFilecontentBase64_2)){
            mapGenderImage.put("2" , portraitDefaultFilecontentBase64_2);
        }
    }
    // The map is static and shared by every instance. afterPropertiesSet writes configured values
    // into it, so the last bean to initialise decides the "1" and "2" entries.
    private static final Map<String, String> mapGenderImage = new HashMap<>();

    @Autowired
    private FileRemoteAgentClient fileRemote;
    @Autowired
    private SafetyRepository safetyRepository;
    @Autowired
    private FederationService federationService;

    @Deprecated
    @Autowired
    private FederationRemoteClient federationRemoteClient;

    static {
        // The default portraits are built once when the class loads, from classpath images. Keys
        // are gender codes: "-1" is the fallback used when the user has no gender, and "1" and "2"
        // are per-gender images.
        InputStream inputStream = UserController.class.getClassLoader().getResourceAsStream("portrait/profile.png");
        String filecontentBase64 = ImageToBase64(inputStream);
        mapGenderImage.put("-1" , filecontentBase64);

        InputStream inputStream1 = UserController.class.getClassLoader().getResourceAsStream("portrait/1.png");
        String filecontentBase64_1 = ImageToBase64(inputStream1);
        mapGenderImage.put("1" , filecontentBase64_1);

        InputStream inputStream2 = UserController.class.getClassLoader().getResourceAsStream("portrait/2.png");
        String filecontentBase64_2 = ImageToBase64(inputStream2);
        mapGenderImage.put("2" , filecontentBase64_2);
    }

    // The stream is read in chunks until its end, so the whole image is kept. The
    // result is URL-safe Base64 without padding, so it uses '-' and '_' rather than '+' and '/'.
    private static String ImageToBase64(InputStream inputStream) {
        byte[] data = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            data = buffer.toByteArray();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Base64 编码
        return Base64.encodeBase64URLSafeString(data);
    }

    @ApiOperation(tags = {"User"}, value = "根据帐号ID获取用户头像", notes = "根据帐号ID获取用户头像", nickname = "loadUserPortraitByAccountId", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")})})
    @ApiImplicitParams({@ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path")})
    @GetMapping(path = "/{accountId}/portrait", produces = "application/json")
    public DefaultApiResponse<UserPortraitLoadResponseData> loadUserPortraitByAccountId(@PathVariable(name = "accountId") String accountId) {
        Account account = accountRepository.find(Account.class, accountId);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        String imageUrl = account.getUser().getImageUrl();
        String gender = account.getUser().getGender()!=null ? account.getUser().getGender().getCode() : "-1";

        // 用户不存在头像但有性别时，使用性别对应的默认头像
        if ((imageUrl == null || imageUrl.isEmpty()) && !"-1".equals(gender)) {
            // The name is built from the gender code, so gender "1" with no image gives
            // "portrait__1.png". That name is then requested from the file service like a stored
            // image.
            imageUrl = "portrait__" + gender + ".png";
        }

        // The file service is tried first. Only a non-null reply with code 0 is used, otherwise
        // the code falls through to the in-memory default for the gender.
        if ( imageUrl != null && imageUrl.length() > 0 ) {
                JSONObject jsonObject = fileRemote.get(imageUrl);
                if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String filecontentBase64 = jsonData.getString("filecontentBase64");

                    UserPortraitLoadResponseData data = new UserPortraitLoadResponseData();
                    data.setPortraitBase64(filecontentBase64);
                    return new DefaultApiResponse(data);
                }
        }

        // An unknown gender code, one that is not "-1", "1" or "2", gives null here, and the
        // response carries a null portrait.
        String filecontentBase64 = mapGenderImage.get(gender);

        UserPortraitLoadResponseData data = new UserPortraitLoadResponseData();
        data.setPortraitBase64(filecontentBase64);
        return new DefaultApiResponse(data);
    }

    @ApiOperation(tags = {"User"}, value = "根据帐号获取用户头像", notes = "根据帐号获取用户头像", nickname = "loadUserPortraitByAccountName", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUser", description = "读取用户")})})
    @ApiImplicitParams({@ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path")})
    @GetMapping(path = "/accountName/{accountName}/portrait", produces = "application/json")
    public DefaultApiResponse<UserPortraitLoadResponseData> loadUserPortraitByAccountName(@PathVariable(name = "accountName") String accountName) {
        Account account = accountRepository.findByAccountName(accountName);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        String imageUrl = account.getUser().getImageUrl();
        String gender = account.getUser().getGender()!=null ? account.getUser().getGender().getCode() : "-1";

        // 用户不存在头像但有性别时，使用性别对应的默认头像
        if ((imageUrl == null || imageUrl.isEmpty()) && !"-1".equals(gender)) {
            // The logic matches the by-id portrait endpoint: a user with no image but with a
            // gender gets "portrait__<gender>.png" from the file service before the in-memory
            // default is used.
            imageUrl = "portrait__" + gender + ".png";
        }

        if ( imageUrl != null && imageUrl.length() > 0 ) {
                JSONObject jsonObject = fileRemote.get(imageUrl);
                if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String filecontentBase64 = jsonData.getString("filecontentBase64");

                    UserPortraitLoadResponseData data = new UserPortraitLoadResponseData();
                    data.setPortraitBase64(filecontentBase64);
                    return new DefaultApiResponse(data);
                }
        }

        // An unknown gender code gives a null portrait here, as in the by-id endpoint.
        String filecontentBase64 = mapGenderImage.get(gender);

        UserPortraitLoadResponseData data = new UserPortraitLoadResponseData();
        data.setPortraitBase64(filecontentBase64);
        return new DefaultApiResponse(data);
    }

    @ApiOperation(tags={"User"}, value = "根据帐号ID获取用户的安全信息", notes = "根据帐号ID获取用户的安全信息",
            nickname = "loadUserSafetyByAccountId", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUserSecret", description = "读取用户私密信息")})})
    @ApiImplicitParams({@ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path")})
    @GetMapping(path="/{accountId}/safety", produces="application/json")
    public DefaultApiResponse<UserSafetyLoadResponseData> loadUserSaftyByAccountId(@PathVariable(name = "accountId") String accountId) {

        Account account = accountRepository.find(Account.class, accountId);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        String userId = account.getUser().getId();
        Safety safety = safetyRepository.getSafetyByUserId(userId);
        if (safety == null) {
            throw new GoaBaseException("Account's safety is not exist.");
        }

        UserSafetyLoadResponseData data = new UserSafetyLoadResponseData();
        data.setUserId(account.getUser().getId());
        data.setAccountId(account.getId());
        data.setAccountName(account.getAccountName());
        // The raw secure phone and email are returned, which is why this endpoint needs the
        // readUserSecret scope.
        data.setSecurePhone(safety.getSecurePhoneRaw());
        data.setSecureEmail(safety.getSecureEmailRaw());

        return new DefaultApiResponse(data);
    }

    @ApiOperation(tags={"User"}, value = "根据帐号获取用户的安全信息", notes = "根据帐号获取用户的安全信息",
            nickname = "loadUserPortraitByAccountName", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUserSecret", description = "读取用户私密信息")})})
    @ApiImplicitParams({@ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path")})
    @GetMapping(path="/accountName/{accountName}/safety", produces="application/json")
    public DefaultApiResponse<UserSafetyLoadResponseData> loadUserSaftyByAccountName(@PathVariable(name = "accountName") String accountName) {

        Account account = accountRepository.findByAccountName(accountName);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        String userId = account.getUser().getId();
        Safety safety = safetyRepository.getSafetyByUserId(userId);
        if (safety == null) {
            throw new GoaBaseException("Account's safety is not exist.");
        }

        UserSafetyLoadResponseData data = new UserSafetyLoadResponseData();
        data.setUserId(account.getUser().getId());
        data.setAccountId(account.getId());
        data.setAccountName(account.getAccountName());
        data.setSecurePhone(safety.getSecurePhoneRaw());
        data.setSecureEmail(safety.getSecureEmailRaw());

        return new DefaultApiResponse(data);
    }

    @ApiOperation(tags={"UserBatchQuery"}, value = "批量查询用户的安全手机", notes = "批量查询用户的安全手机",
            nickname = "batchQueryUserSafetyPhoneNumber", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUserSecret", description = "读取用户私密信息")})})
    @PostMapping(path="/safety/phoneNumber/batchQuery", produces="application/json")
    public DefaultApiResponse<UserSafetyPhoneNumberListDto> batchQueryUserSafetyPhoneNumber(@RequestBody SafetyRepository.SafetyBatchQuery query) {
        if (query == null || query.isEmpty()) {
            log.warn("query is empty.");
            return new DefaultApiResponse(UserSafetyPhoneNumberListDto.of(Collections.emptyList()));
        }
        if (query.isExceedLimit1000()) {
            log.warn("query is exceed limit 1000.");
            return new DefaultApiResponse(UserSafetyPhoneNumberListDto.of(Collections.emptyList()));
        }

        List<Map> safeties = safetyRepository.batchQuerySafetyInfo(query);

        // A null or empty repository result is returned as an empty list.
        if (CollectionUtils.isEmpty(safeties)) {
            return new DefaultApiResponse(UserSafetyPhoneNumberListDto.of(Collections.emptyList()));
        }

        List<UserSafetyPhoneNumberDto> items = safeties.stream().map(UserSafetyPhoneNumberDto::from).collect(Collectors.toList());

        return new DefaultApiResponse(UserSafetyPhoneNumberListDto.of(items));
    }

    @ApiOperation(tags={"UserBatchQuery"}, value = "批量查询用户的安全邮箱", notes = "批量查询用户的安全邮箱",
            nickname = "batchQueryUserSafetyEmailNumber", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUserSecret", description = "读取用户私密信息")})})
    @PostMapping(path="/safety/email/batchQuery", produces="application/json")
    public DefaultApiResponse<UserSafetyEmailListDto> batchQueryUserSafetyEmailNumber(@RequestBody SafetyRepository.SafetyBatchQuery query) {
        // This guard reads getAccountIds() and getAccountNames() directly, so it has no null check
        // on query, unlike the phone-number batch endpoint.
        if (CollectionUtils.isEmpty(query.getAccountIds()) && CollectionUtils.isEmpty(query.getAccountNames())) {
            log.warn("query is empty.");
            return new DefaultApiResponse(UserSafetyEmailListDto.of(Collections.emptyList()));
        }

        if (query.isExceedLimit1000()) {
            log.warn("query is exceed limit 1000.");
            return new DefaultApiResponse(UserSafetyEmailListDto.of(Collections.emptyList()));
        }

        List<Map> safeties = safetyRepository.batchQuerySafetyInfo(query);

        if (CollectionUtils.isEmpty(safeties)) {
            return new DefaultApiResponse(UserSafetyEmailListDto.of(Collections.emptyList()));
        }

        List<UserSafetyEmailDto> items = safeties.stream().map(UserSafetyEmailDto::from).collect(Collectors.toList());

        return new DefaultApiResponse(UserSafetyEmailListDto.of(items));
    }

    @ApiOperation(tags={"User"}, value = "根据帐号ID获取用户的联合登录信息", notes = "根据帐号ID获取用户的联合登录信息",
            nickname = "loadUserFederationByAccountId", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUserSecret", description = "读取用户私密信息")})})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountId", value = "帐号ID", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "federatedType", value = "联合登录类型", required = true, dataType = "string", paramType = "path", allowableValues = "qq, openweixin, workweixin, alipay, dingtalk")
    })
    @GetMapping(path="/{accountId}/federation/{federatedType}", produces="application/json")
    public DefaultApiResponse<UserFederationLoadResponseData> loadUserFederationByAccountId(@PathVariable(name = "accountId") String accountId,
                                                                                            @PathVariable(name = "federatedType") String federatedType) {

        Account account = accountRepository.find(Account.class, accountId);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        String federatedId = null;
        String userId = account.getUser().getId();

        // 先按 userId 查询，查不到再按用户的 uid 查询
        String userNo = account.getUser().getUid();
        Federation federation = federationService.loadByFederatedTypeUser(federatedType, userId);
        if(federation == null){
            federation = federationService.loadByFederatedTypeUser(federatedType ,userNo);
        }

        if (federation != null) {
            federatedId = federation.getFederatedId();
        } else {
            // This is reached only when both local lookups miss. A null reply, or one whose
            // "acknowleged" flag is not true, becomes a "not exist" error. The key is spelled as
            // the remote reply is read here.
            JSONObject jsonObject = federationRemoteClient.loadByFederatedTypeUser(federatedType, userNo);
            if (jsonObject == null || !jsonObject.getBooleanValue("acknowleged")) {
                throw new GoaBaseException("Account's federation is not exist.");
            }

            JSONObject jsonData = jsonObject.getJSONObject("data");
            federatedId = jsonData.getString("federatedId");
        }

        UserFederationLoadResponseData data = new UserFederationLoadResponseData();
        data.setUserId(account.getUser().getId());
        data.setAccountId(account.getId());
        data.setAccountName(account.getAccountName());
        data.setFederatedType(federatedType);
        data.setFederatedId(federatedId);

        return new DefaultApiResponse(data);
    }

    @ApiOperation(tags={"User"}, value = "根据帐号获取用户的联合登录信息", notes = "根据帐号获取用户的联合登录信息",
            nickname = "loadUserFederationByAccountName", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUserSecret", description = "读取用户私密信息")})})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "accountName", value = "帐号", required = true, dataType = "string", paramType = "path"),
            @ApiImplicitParam(name = "federatedType", value = "联合登录类型", required = true, dataType = "string", paramType = "path", allowableValues = "qq, openweixin, workweixin, alipay, dingtalk")
    })
    @GetMapping(path="/accountName/{accountName}/federation/{federatedType}", produces="application/json")
    public DefaultApiResponse<UserFederationLoadResponseData> loadUserFederationByAccountName(@PathVariable(name = "accountName") String accountName,
                                                                                              @PathVariable(name = "federatedType") String federatedType) {
        Account account = accountRepository.findByAccountName(accountName);
        if (account == null) {
            throw new GoaBaseException("Account is not exist.");
        }
        if (account.getUser() == null) {
            throw new GoaBaseException("Account's user is not exist.");
        }
        if (account.isDeleted()) {
            throw new GoaBaseException("Account is deleted.");
        }

        String federatedId = null;
        String userId = account.getUser().getId();

        // 先按 userId 查询，查不到再按用户的 uid 查询
        String userNo = account.getUser().getUid();
        Federation federation = federationService.loadByFederatedTypeUser(federatedType, userId);
        if(federation == null){
            federation = federationService.loadByFederatedTypeUser(federatedType ,userNo);
        }

        if (federation != null) {
            federatedId = federation.getFederatedId();
        } else {
            // The remote service is consulted only after both local lookups miss. A missing reply
            // or an unacknowledged one raises an error.
            JSONObject jsonObject = federationRemoteClient.loadByFederatedTypeUser(federatedType, userNo);
            if (jsonObject == null || !jsonObject.getBooleanValue("acknowleged")) {
                throw new GoaBaseException("Account's federation is not exist.");
            }

            JSONObject jsonData = jsonObject.getJSONObject("data");
            federatedId = jsonData.getString("federatedId");
        }

        UserFederationLoadResponseData data = new UserFederationLoadResponseData();
        data.setUserId(account.getUser().getId());
        data.setAccountId(account.getId());
        data.setAccountName(account.getAccountName());
        data.setFederatedType(federatedType);
        data.setFederatedId(federatedId);

        return new DefaultApiResponse(data);
    }

    /**
     * 批量查询用户的联合登录信息
     */
    @ApiOperation(tags={"UserBatchQuery"}, value = "批量查询用户的联合登录信息", notes = "批量查询用户的联合登录信息",
            nickname = "batchQueryUserFederation", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUserSecret", description = "读取用户私密信息")})})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "federatedType", value = "联合登录类型", required = true, dataType = "string", paramType = "path", allowableValues = "qq, openweixin, workweixin, alipay, dingtalk")
    })
    @PostMapping(path="/federation/{federatedType}/batchQuery", produces="application/json")
    public String batchQueryUserFederation(@PathVariable String federatedType,
                                                                              @RequestBody FederationBatchQueryRequest query) {
        if (query == null || query.isEmpty()) {
            log.warn("query is empty.");
            // Empty and over-limit queries return a serialised empty list rather than an error.
            DefaultApiResponse<FederationBatchQueryResultList> defaultResponse = DefaultApiResponse.build(new FederationBatchQueryResultList());
            return JSONObject.toJSONString(defaultResponse);
        }

        if (query.isExceedLimit1000()) {
            log.warn("query is exceed limit 1000.");
            DefaultApiResponse<FederationBatchQueryResultList> defaultResponse = DefaultApiResponse.build(new FederationBatchQueryResultList());
            return JSONObject.toJSONString(defaultResponse);
        }

        List<FederationBatchQueryResult> results = federationService.batchQuery(federatedType, query.getAccountIds(), query.getAccountNames());


        // 本地查不到时，交由远程联合登录服务查询
        if(results == null || results.size() <=0 ){
            FederationRemoteClient.FederationBatchQuery queryRemote = new FederationRemoteClient.FederationBatchQuery();
            queryRemote.setAccountIds(query.getAccountIds());
            queryRemote.setAccountNames(query.getAccountNames());
            String response =federationRemoteClient.proxyBatchQuery(federatedType, queryRemote);
            // A non-blank remote body is returned verbatim, in whatever shape the remote service
            // used. A blank body falls back to an empty list.
            if(StringUtils.isNotBlank(response)){
                return  response;
            }
            DefaultApiResponse<FederationBatchQueryResultList> defaultResponse = DefaultApiResponse.build(new FederationBatchQueryResultList());
            return JSONObject.toJSONString(defaultResponse);
        }

        FederationBatchQueryResultList resp = FederationBatchQueryResultList.build(results);
        DefaultApiResponse<FederationBatchQueryResultList> ret =  DefaultApiResponse.build(resp);
        return JSONObject.toJSONString(ret);
    }

    /**
     * 批量查询用户的联合登录信息（微信openid）
     */
    @ApiOperation(tags={"UserBatchQuery"}, value = "批量查询用户的联合登录信息（微信openid）", notes = "批量查询用户的联合登录信息（微信openid）",
            nickname = "batchQueryUserFederationWxOpenid", authorizations = {
            @Authorization(value = "oauth2", scopes = {@AuthorizationScope(scope = "user:v1:readUserSecret", description = "读取用户私密信息")})})
    @ApiImplicitParams({
            @ApiImplicitParam(name = "federatedType", value = "联合登录类型", required = true, dataType = "string", paramType = "path", allowableValues = "qq, openweixin, workweixin, alipay, dingtalk"),
            @ApiImplicitParam(name = "wxType", value = "微信应用类型", required = false, dataType = "string", paramType = "query", allowableValues = "WEBSITE_APP 网站应用 、 MOBILE_APP 移动应用 、 WXAMP 小程序 、 MP 公众号")
    })
    @PostMapping(path="/federation/{federatedType}/batchQueryWxOpenid", produces="application/json")
    public DefaultApiResponse<FederationWXOpenidBatchQueryResultList> batchQueryUserFederationWXOpenid(@PathVariable String federatedType,
                                                     @RequestParam(name = "wxType", required = false) String wxType,
                                                     @RequestBody FederationBatchQueryRequest query) {
        if (query == null || query.isEmpty()) {
            log.warn("query is empty.");
            return DefaultApiResponse.build(FederationWXOpenidBatchQueryResultList.build(Collections.emptyList()));
        }

        if (query.isExceedLimit1000()) {
            log.warn("query is exceed limit 1000.");
            return DefaultApiResponse.build(FederationWXOpenidBatchQueryResultList.build(Collections.emptyList()));
        }

        // The optional wxType is passed through as given and may be null. Unlike the generic
        // federation batch query, there is no remote fallback here.
        List<FederationWXOpenidBatchQueryResult> results = federationService.batchQueryWXOpenid(federatedType, wxType, query.getAccountIds(), query.getAccountNames());

        FederationWXOpenidBatchQueryResultList resp = FederationWXOpenidBatchQueryResultList.build(results);
        DefaultApiResponse<FederationWXOpenidBatchQueryResultList> ret =  DefaultApiResponse.build(resp);
        return ret;
    }

}
