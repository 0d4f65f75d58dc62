/*
 * Creates guest accounts from a phone number and later moves such an account onto a real user.
 * Guest registration is gated by a property, refuses phones already used as a secure phone, saves
 * a new user and its secure phone, resolves identity type and organization codes from the config
 * table, and persists an account expiring in 30 days, linked to its organization and the identity
 * type's initial groups. Binding points the account at the target user, recopies user fields,
 * publishes a safety event and copies the guest's secure phone and email over.
 */
package com.mirario.goa.security.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityTypeGroupInitialRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.account.service.AccountOrganizationService;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.event.UserSafetyUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.goa.system.service.ExtTableService;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.SafetyModel;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.repo.SafetyRepository;
import com.mirario.goa.user.repo.UserRepository;
import com.mirario.goa.user.service.UserService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class RegisterAccountService {

    /**
     * Same extension-table key DbAccountService uses, so the returned model carries the same
     * attributes a later lookup would read.
     */
    private static final String EXT_TABLE_MASTER_TABLE = "TB_B_ACCOUNT";

    @Autowired
    private ExtTableService extTableService;

    @Autowired
    private UserService userService;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private SafetyRepository safetyRepository;

    @Autowired
    private AccountRepository accountRepository;

    @Autowired
    private IdentityTypeRepository identityTypeRepository;

    @Autowired
    private OrganizationRepository organizationRepository;

    @Autowired
    private AccountOrganizationService accountOrganizationService;

    @Autowired
    private AccountGroupService accountGroupService;

    @Autowired
    private IdentityTypeGroupInitialRepository identityTypeGroupInitialRepository;

    @Autowired
    private ConfigRepository configRepository;

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;


    /**
     * Defaults to false when the property is absent, in which case guest registration always
     * throws.
     */
    @Value("${auto.register.guest.account.by.mobile.enabled:false}")
    private boolean autoRegisterGuestAccountByMobileEnabled;

    /**
     * Returns the stored value only when a config row exists and its value is not blank; a missing
     * row or an empty or whitespace-only value falls back to the default.
     */
    private String getConfigValue(String categoryCode, String configKey, String defaulValue) {
        Config config = configRepository.selectByCategoryKey(categoryCode, configKey);
        if (config != null && StringUtils.isNotBlank(config.getConfigValue())) {
            return config.getConfigValue();
        }
        return defaulValue;
    }

    public SecurityAccountModel autoRegisterGuestAccountByMobile(String phoneNumber) {
        if (!autoRegisterGuestAccountByMobileEnabled) {
            throw new GoaValidateException("功能【使用手机号注册访客账号】已禁用，请修改配置【SECURITY_API_SECURITY_ACCOUNT_AUTO_REGISTER_GUEST_ACCOUNT_BY_MOBILE_ENABLED: true】");
        }

        // Any existing Safety holding this secure phone blocks registration; a null or empty list
        // lets it continue.
        List<Safety> safetyList = safetyRepository.getSafetyListBySecurePhone(phoneNumber);
        if (safetyList != null && safetyList.size() > 0) {
            throw new GoaValidateException("手机号【" + phoneNumber + "】的已存在，无法注册");
        }

        UserModel userModel = new UserModel();

        // For phone 13800000000 the uid and account name are both guest_13800000000 and the
        // display name Guest_13800000000; the password embeds a random UUID, so it cannot be
        // rebuilt from the phone number.
        String uid = "guest_" + phoneNumber;
        String passWord = "guest_pass_" + UUID.randomUUID().toString() + "_" + phoneNumber;
        String name = "Guest_" + phoneNumber;

        userModel.setUid(uid);
        userModel.setPassWord(passWord);
        userModel.setName(name);
        userModel.setCertificateTypeId("2000Z");
        userModel.setCertificateNumber(UUID.randomUUID().toString());
        userModel.setCompleted(false);
        userModel.setActivation(true);

        String accountName = "guest_" + phoneNumber;
        // Both lookups read category user-register-guest and fall back to the literal defaults
        // when no non-blank value is configured.
        String identityTypeCode = getConfigValue("user-register-guest", "user.register.guest.default.identityType", "guest"); 
        String organizationCode = getConfigValue("user-register-guest", "user.register.guest.default.organization", "9"); 
        // Expiry is 30 calendar days from now; Calendar.add rolls into the next year when needed.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 30);
        Date accountExpiryDate = cal.getTime();

        // The user and its secure phone are written before the identity type and organization are
        // checked, so those checks run after these writes.
        User user = userRepository.saveOrUpdate(null, userModel);

        safetyRepository.setSecurePhone(user, phoneNumber);

        IdentityType identityType = identityTypeRepository.findByCode(identityTypeCode);
        if (identityType == null) {
            throw new GoaValidateException("账号【" + accountName + "】的身份类型不存在");
        }

        Organization organization = organizationRepository.findByCode(organizationCode);
        if (organization == null) {
            throw new GoaValidateException("账号【" + accountName + "】的组织机构不存在");
        }
        // The organization must sit in the administrative tree, tested by comparing its root id to
        // the administrative root constant; the root organization is then loaded for the
        // account-organization link.
        String rootOrganizationId = organization.getRootOrganizationId();
        if (!OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
            throw new GoaValidateException("账号【" + accountName + "】的组织机构必须为行政组织机构");
        }
        Organization rootOrganization = organizationRepository.findByKey(Organization.class, rootOrganizationId);
        
        Account account = new Account();
        account.setAccountName(accountName);
        account.setUser(user);
        account.setIdentityType(identityType);
        account.setOrganization(organization);
        account.setState(AccountState.NORMAL);
        account.setActivation(user.getActivation());
        account.setAccountExpiryDate(accountExpiryDate);

        

        // These user fields are copied onto the account; bindGuestAccountToUser copies the same
        // set, so a field added here needs adding there too.
        account.setUserUid(user.getUid()); 
        account.setUserName(user.getName()); 
        account.setCertificateNumberEnc(user.getCertificateNumberRaw()); 
        account.setCertificateType(user.getCertificateType()); 
        account.setGender(user.getGender()); 
        account.setNation(user.getNation()); 
        account.setCountry(user.getCountry()); 
        account.setAddress(user.getAddress()); 
        account.setPhoneNumber(user.getPhoneNumber()); 
        account.setEmail(user.getEmail()); 
        account.setBirthday(user.getBirthday()); 

        accountRepository.createAccount(account);

        accountOrganizationService.addAccountOrganization(rootOrganization, account, organization, 1);

        // Each initial group configured for the identity type is assigned to the new account; a
        // null or empty list assigns none.
        List<IdentityTypeGroupInitial> identityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(identityType.getId());
        if (identityTypeGroupInitials != null && identityTypeGroupInitials.size() > 0) {
            for (IdentityTypeGroupInitial identityTypeGroupInitial : identityTypeGroupInitials) {
                Group group = identityTypeGroupInitial.getGroup();
                accountGroupService.addAccountGroup(account, group);
            }
        }

        // The id is read only after createAccount has persisted the account; attributes and Safety
        // are then loaded the same way DbAccountService loads them.
        final String pk = account.getId();
        final Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);
        Safety safety = safetyRepository.getSafetyByUserId(user.getId());

        // Unlike DbAccountService, no password-expiry warning is checked on this model.
        SecurityAccountModel securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
        return securityAccountModel;
    }

    public boolean bindGuestAccountToUser(String guestAccountId, String userId) {

        // Throws when the guest account id is unknown; otherwise the method either throws or
        // returns true.
        Account guestAccount = accountRepository.find(Account.class, guestAccountId);
        if (guestAccount == null) {
            throw new GoaValidateException("帐号【" + guestAccountId + "】不存在");
        }

        User guestUser = guestAccount.getUser();
        String guestUserId = guestUser.getId();
        // The guest user's id is taken before the account is reassigned, because the guest's phone
        // and email are copied to the target user at the end.
        Safety guestSafety = safetyRepository.getSafetyByUserId(guestUserId);

        User user = userRepository.find(User.class, userId);

        // Reassigning the user alone would leave the copied user fields stale, so they are
        // recopied from the target user before the update.
        guestAccount.setUser(user);
        
        guestAccount.setUserUid(user.getUid()); 
        guestAccount.setUserName(user.getName()); 
        guestAccount.setCertificateNumberEnc(user.getCertificateNumberRaw()); 
        guestAccount.setCertificateType(user.getCertificateType()); 
        guestAccount.setGender(user.getGender()); 
        guestAccount.setNation(user.getNation()); 
        guestAccount.setCountry(user.getCountry()); 
        guestAccount.setAddress(user.getAddress()); 
        guestAccount.setPhoneNumber(user.getPhoneNumber()); 
        guestAccount.setEmail(user.getEmail()); 
        guestAccount.setBirthday(user.getBirthday()); 
        
        accountRepository.updateAccount(guestAccount);

        // The event carries the target user's Safety as a fastjson string, read before
        // updateUserSafety, so it shows the state before the guest's phone and email are copied.
        Safety safety = safetyRepository.getSafetyByUserId(userId);

        applicationEventPublisher.publishEvent(new UserSafetyUpdatedEvent(userId, JSONObject.toJSONString(safety)));


        SafetyModel safetyModel = new SafetyModel();
        // Only non-empty guest values are copied, using the raw getters; an absent phone or email
        // leaves that field unset on the SafetyModel.
        if (guestSafety.getSecurePhone() != null && !guestSafety.getSecurePhone().isEmpty()) {
            safetyModel.setSecurePhone(guestSafety.getSecurePhoneRaw());
        }
        if (guestSafety.getSecureEmail() != null && !guestSafety.getSecureEmail().isEmpty()) {
            safetyModel.setSecureEmail(guestSafety.getSecureEmailRaw());
        }

        userService.updateUserSafety(userId, safetyModel);

        return true;
    }


}
