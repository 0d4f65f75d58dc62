/*
 * Creates or updates a person together with one of their accounts from a flat import model, and
 * can also attach groups to an account looked up by name. saveOrUpdate validates the required
 * fields, resolves dictionary, organization and identity-type references, then decides from which
 * records already exist whether to create or update the person and the account. It rebuilds the
 * account's organization links, labels and default groups, and publishes log and account events.
 * Finally it copies the person's fields onto every account the person holds. accountGroup only
 * adds group memberships that are missing.
 */
package com.mirario.goa.trans.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.account.dto.AccountLabelModel;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityTypeGroupInitialRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.account.service.AccountLabelService;
import com.mirario.goa.account.service.AccountOrganizationService;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.event.AccountInsertedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.repo.LabelRepository;
import com.mirario.goa.trans.model.TempAccountModel;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.repo.UserRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * Spring service bean whose collaborators are all field-injected; it keeps no state between calls
 * beyond those injected references.
 */
@Service
public class TempAccountService {

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    @Autowired
    private DictionaryRepository dictionaryRepository;
    @Autowired
    private IdentityTypeRepository identityTypeRepository;
    @Autowired
    private IdentityTypeGroupInitialRepository identityTypeGroupInitialRepository;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private AccountRepository accountRepository;
    @Autowired
    private OrganizationRepository organizationRepository;
    @Autowired
    private AccountOrganizationService accountOrganizationService;
    @Autowired
    private AccountGroupService accountGroupService;
    @Autowired
    private GroupService groupService;
    @Autowired
    private AccountLabelService accountLabelService;
    @Autowired
    private LabelRepository labelRepository;


    /**
     * Runs in one transaction and returns the saved or updated account. Every exception thrown
     * inside the body, including its own validation errors, leaves as a GoaValidateException that
     * carries only the original message.
     */
    @Transactional
    public Account saveOrUpdate(TempAccountModel tempAccountModel) {
        User user = null;
        Account account = null;
        Boolean isNewUser = null;
        Boolean isNewAccount = null;
        // The checks below run before any lookup or write, so a missing required field fails fast
        // with a message that names the person or the account.
        try {
            // isBlank treats null, "" and whitespace-only text alike, so a name of "   " is
            // rejected the same way as a missing one.
            if (StringUtils.isBlank(tempAccountModel.getName())) {
                throw new GoaValidateException("人员姓名不能为空");
            }
            if (StringUtils.isBlank(tempAccountModel.getCertificateTypeCode())) {
                throw new GoaValidateException("人员【" + tempAccountModel.getName() + "】的证件类型不能为空");
            }
            if (StringUtils.isBlank(tempAccountModel.getCertificateNumber())) {
                throw new GoaValidateException("人员【" + tempAccountModel.getName() + "】的证件号码不能为空");
            }
            if (StringUtils.isBlank(tempAccountModel.getAccountName())) {
                throw new GoaValidateException("账号名不能为空");
            }
            if (StringUtils.isBlank(tempAccountModel.getIdentityTypeCode())) {
                throw new GoaValidateException("账号【" + tempAccountModel.getAccountName() + "】的身份类型不能为空");
            }
            if (StringUtils.isBlank(tempAccountModel.getOrganizationCode())) {
                throw new GoaValidateException("账号【" + tempAccountModel.getAccountName() + "】的所属组织机构不能为空");
            }
    
            // Each reference is tried first as a code and then as an id within the same dictionary
            // type, so the import may supply either form; only when both lookups miss is the row
            // rejected.
            Dictionary certificateType = dictionaryRepository.findDictionaryByTypeCode("CERTIFICATE_TYPE", tempAccountModel.getCertificateTypeCode());
            if (certificateType==null) {
                certificateType = dictionaryRepository.findDictionaryByTypeID("CERTIFICATE_TYPE", tempAccountModel.getCertificateTypeCode());
            }
            if (certificateType==null) {
                throw new GoaValidateException("人员【" + tempAccountModel.getName() + "】的证件类型【" + tempAccountModel.getCertificateTypeCode() + "】不存在");
            }                
            // The organization is resolved by code first, then by primary key through find, which
            // mirrors the dictionary fallback above.
            Organization organization = organizationRepository.findByCode(tempAccountModel.getOrganizationCode());
            if (organization==null) {
                organization = organizationRepository.find(Organization.class, tempAccountModel.getOrganizationCode());
            }
            if (organization==null) {
                throw new GoaValidateException("账号【" + tempAccountModel.getAccountName() + "】的组织机构【" + tempAccountModel.getOrganizationCode() + "】不存在");
            }
            // The primary organization must sit under the administrative root. An organization
            // whose root id differs from ADMINISTRATIVE_ROOT_ORGANIZATION_ID is rejected, even if
            // it exists.
            String rootOrganizationId = organization.getRootOrganizationId();
            if (!OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
                throw new GoaValidateException("账号【" + tempAccountModel.getAccountName() + "】的组织机构【" + tempAccountModel.getOrganizationCode() + "】必须为行政组织机构");
            }
            // The root organization is loaded here because addAccountOrganization below takes it
            // as its first argument for the primary link.
            Organization rootOrganization = organizationRepository.find(Organization.class, rootOrganizationId);
            if (rootOrganization==null) {
                throw new GoaValidateException("根组织机构【" + OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID + "】不存在");
            }
            // The identity type is resolved by code and then by id. Its id later selects the
            // initial groups that are granted to the account.
            IdentityType identityType = identityTypeRepository.findByCode(tempAccountModel.getIdentityTypeCode());
            if (identityType==null) {
                identityType = identityTypeRepository.find(IdentityType.class, tempAccountModel.getIdentityTypeCode());
            }
            if (identityType==null) {
                throw new GoaValidateException("账号【" + tempAccountModel.getAccountName() + "】的身份类型【" + tempAccountModel.getIdentityTypeCode() + "】不存在");
            }
            
            String accountName = tempAccountModel.getAccountName();
            // The account name decides the path. If an account with that name exists, its own
            // person is reused; otherwise a person is looked up by certificate number, and a new
            // account is built.
            account = accountRepository.findByAccountName(accountName);
            if (account==null) {
                String certificateNumber = tempAccountModel.getCertificateNumber();
                // The certificate number is lowercased before the lookup, so an input of "11010X"
                // searches for "11010x".
                user = userRepository.findUserByCertificateNumber(certificateNumber.toLowerCase());
                if (user==null) {
                    user = new User();
                } else if (!user.getName().trim().equalsIgnoreCase(tempAccountModel.getName().trim())) {
                        throw new GoaValidateException("账号【" + tempAccountModel.getAccountName() + "】与已有人员信息的姓名不一致");
                }
                account = new Account();
            } else {
                // On this path the person is taken from the existing account, so the certificate
                // number in the model is not used to find a person here.
                user = account.getUser();
            }
            
            // A null id means the object was just constructed above and not loaded. These two
            // flags choose between create and update for the person and for the account
            // independently.
            isNewUser = user.getId()==null;
            isNewAccount = account.getId()==null;
            // Accounts already owned by an existing person are indexed by account name here,
            // before any change. This index feeds the final loop that copies the person's fields
            // onto each of them.
            Map<String, Account> userAccounts = new HashMap<>();
            List<Account> accounts = new ArrayList<Account>();
            if (!isNewUser) {
                accounts = accountRepository.listAccount(user.getId());
            }
            if (accounts!=null) {
                for (Account a : accounts) {
                    userAccounts.put(a.getAccountName(), a);
                }
            }
            
            boolean isSingleAccount = true;
            if (isNewUser && isNewAccount) {
                isSingleAccount = true;
            }
            if (!isNewUser && isNewAccount) {
                isSingleAccount = false;
            }
            if (!isNewUser && !isNewAccount) {
                isSingleAccount = accounts!=null && accounts.size()==1;
            }
                
            // Optional dictionary fields follow one rule. A non-blank code that resolves replaces
            // the value, and a non-blank code that does not resolve keeps the old value.
            if (StringUtils.isNotBlank(tempAccountModel.getGenderCode())) {
                Dictionary genter = dictionaryRepository.findDictionaryByTypeCode("GENDER", tempAccountModel.getGenderCode());
                if (genter==null) {
                    genter = dictionaryRepository.findDictionaryByTypeID("GENDER", tempAccountModel.getGenderCode());
                }
                if (genter!=null) {
                    user.setGender(genter);
                }
            } else {
                // This inner check only passes for null or "", so those clear the field. A
                // whitespace-only code such as " " is neither set nor cleared, and the previous
                // value stays.
                if (StringUtils.isEmpty(tempAccountModel.getGenderCode())) {
                    user.setGender(null);
                }
            }
            if (StringUtils.isNotBlank(tempAccountModel.getNationCode())) {
                Dictionary nation = dictionaryRepository.findDictionaryByTypeCode("NATION", tempAccountModel.getNationCode());
                if (nation==null) {
                    nation = dictionaryRepository.findDictionaryByTypeID("NATION", tempAccountModel.getNationCode());
                }
                if (nation!=null) {
                    user.setNation(nation);
                }
            } else {
                if (StringUtils.isEmpty(tempAccountModel.getNationCode())) {
                    user.setNation(null);
                }
            }
            if (StringUtils.isNotBlank(tempAccountModel.getCountryCode())) {
                Dictionary country = dictionaryRepository.findDictionaryByTypeCode("COUNTRY", tempAccountModel.getCountryCode());
                if (country==null) {
                    country = dictionaryRepository.findDictionaryByTypeID("COUNTRY", tempAccountModel.getCountryCode());
                }
                if (country!=null) {
                    user.setCountry(country);
                }
            } else {
                if (StringUtils.isEmpty(tempAccountModel.getCountryCode())) {
                    user.setCountry(null);
                }
            }
            if (StringUtils.isNotBlank(tempAccountModel.getAddressCode())) {
                Dictionary address = dictionaryRepository.findDictionaryByTypeCode("ADDRESS", tempAccountModel.getAddressCode());
                if (address==null) {
                    address = dictionaryRepository.findDictionaryByTypeID("ADDRESS", tempAccountModel.getAddressCode());
                }
                if (address!=null) {
                    user.setAddress(address);
                }
            } else {
                if (StringUtils.isEmpty(tempAccountModel.getAddressCode())) {
                    user.setAddress(null);
                }
            }
    
            // Phone, email and image URL follow the same three-way rule as the dictionary fields:
            // non-blank replaces, null or "" clears, and whitespace-only leaves the value
            // unchanged.
            if (StringUtils.isNotBlank(tempAccountModel.getPhoneNumber())) {
                user.setPhoneNumber(tempAccountModel.getPhoneNumber());
            } else {
                if (StringUtils.isEmpty(tempAccountModel.getPhoneNumber())) {
                    user.setPhoneNumber(null);
                }
            }
            if (StringUtils.isNotBlank(tempAccountModel.getEmail())) {
                user.setEmail(tempAccountModel.getEmail());
            } else {
                if (StringUtils.isEmpty(tempAccountModel.getEmail())) {
                    user.setEmail(null);
                }
            }
            if (StringUtils.isNotBlank(tempAccountModel.getImageUrl())) {
                user.setImageUrl(tempAccountModel.getImageUrl());
            } else {
                if (StringUtils.isEmpty(tempAccountModel.getImageUrl())) {
                    user.setImageUrl(null);
                }
            }
            
            // Any soft-delete marks on the person are cleared, so importing a deleted person
            // restores them.
            user.setDeleted(false);
            user.setDeleteAccount(null);
            user.setDeleteTime(null);
            // The identity fields (name, spellings and certificate) are written for a new person,
            // or below when both the person and the account already exist. An existing person who
            // gains a new account keeps their stored name and certificate.
            if (isNewUser) {
                user.setName(tempAccountModel.getName());
                user.setNameSpelling(tempAccountModel.getNameSpelling());
                user.setFullNameSpelling(tempAccountModel.getFullNameSpelling());
                user.setCertificateType(certificateType);
                user.setCertificateNumber(tempAccountModel.getCertificateNumber());
    
                user.setCompleted(false);
                user.setAddAccount("temp");
                user.setAddTime(DateUtils.now());
                
                // When no password is supplied, the person gets a random UUID password and is
                // marked as not activated. A supplied password is stored as given and leaves
                // activation untouched.
                if (StringUtils.isNotBlank(tempAccountModel.getPassWord())) {
                    user.setPassWord(tempAccountModel.getPassWord());
                } else {
                    user.setPassWord(UUID.randomUUID().toString());
                    user.setActivation(false);
                }
                userRepository.createUser(user);
            } else {
                // Only when the existing account itself is being updated may the model overwrite
                // the person's name and certificate. Attaching a new account to a known person
                // leaves them as they are.
                if (!isNewAccount) {
                    user.setName(tempAccountModel.getName());
                    user.setNameSpelling(tempAccountModel.getNameSpelling());
                    user.setFullNameSpelling(tempAccountModel.getFullNameSpelling());
                    user.setCertificateType(certificateType);
                    user.setCertificateNumber(tempAccountModel.getCertificateNumber());
                }
                
                // The literal "temp" is recorded as the editor, matching the "temp" used as the
                // creator on insert.
                user.setEditAccount("temp");
                user.setEditTime(DateUtils.now());
                userRepository.updateUser(user);
            }
            // The old identity type must be read before setIdentityType below overwrites it. The
            // update branch needs it to remove the groups that the previous type granted.
            IdentityType oldIdentityType = account.getIdentityType();
            account.setUser(user);
            account.setIdentityType(identityType);
            account.setOrganization(organization);
            // valueOf throws IllegalArgumentException when the state text matches no AccountState
            // constant. The surrounding catch turns that into a GoaValidateException with the same
            // message.
            account.setState(AccountState.valueOf(tempAccountModel.getState()));
            // A null expiry leaves any stored expiry date unchanged rather than clearing it.
            if (tempAccountModel.getAccountExpiryDateMillis()!=null) {
                account.setAccountExpiryDate(new Date(tempAccountModel.getAccountExpiryDateMillis()));
            }
            account.setDeleted(false);
            account.setDeleteAccount(null);
            account.setDeleteTime(null);
            
            // On insert, the account receives its name, data-center flag and activation flag, plus
            // a copy of the person's current profile fields taken after the person was saved
            // above.
            if (isNewAccount) {
                account.setAccountName(accountName);
                account.setIsDataCenter(true);
                account.setActivation(tempAccountModel.isActivation());
                account.setUserUid(user.getUid());
                account.setUserName(user.getName());
                account.setCertificateType(user.getCertificateType());
                account.setCertificateNumberEnc(user.getCertificateNumberRaw());
                account.setBirthday(user.getBirthday());
                account.setGender(user.getGender());
                account.setNation(user.getNation());
                account.setCountry(user.getCountry());
                account.setAddress(user.getAddress());
                account.setPhoneNumber(user.getPhoneNumber());
                account.setEmail(user.getEmail());
                account.setAddAccount("temp");
                account.setAddTime(DateUtils.now());
                // The account is saved before its links are created, so account.getId() is
                // available to the organization, group and label calls that follow.
                accountRepository.save(account);
                // The last argument is 1 for the primary organization, 0 for each part-time code
                // and 2 for each community code.
                accountOrganizationService.addAccountOrganization(rootOrganization, account, organization, 1);
                
                // Part-time codes are comma-separated. For example, "A,B" yields two links, each
                // under that organization's own root, and any unknown code aborts the whole
                // import.
                String partTimeOrganizationCodes = tempAccountModel.getPartTimeOrganizationCodes();
                if (StringUtils.isNotBlank(partTimeOrganizationCodes)) {
                    String[] orgCodes = partTimeOrganizationCodes.split(",");
                    // A part-time list that repeats the primary organization's code is rejected.
                    // With a primary code of "B", the input "A,B" fails before any part-time link
                    // is written.
                    if (orgCodes!=null && orgCodes.length>0 && Arrays.asList(orgCodes).contains(organization.getCode())) {
                        throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
                    }
                    for (String orgCode : orgCodes) {
                        Organization org1 = organizationRepository.findByCode(orgCode);
                        if (org1 == null) {
                            throw new GoaValidateException("组织机构【" + orgCode + "】不存在");
                        }
                        String rootOrgId = org1.getRootOrganizationId();
                        Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
                        accountOrganizationService.addAccountOrganization(rootOrg, account, org1, 0);
                    }
                }
                // Community codes are handled like part-time codes, but there is no check for
                // overlap with the primary organization.
                String communityOrganizationCodes = tempAccountModel.getCommunityOrganizationCodes();
                if (StringUtils.isNotBlank(communityOrganizationCodes)) {
                    String[] orgCodes = communityOrganizationCodes.split(",");
                    for (String orgCode : orgCodes) {
                        Organization org1 = organizationRepository.findByCode(orgCode);
                        if (org1 == null) {
                            throw new GoaValidateException("组织机构【" + orgCode + "】不存在");
                        }
                        String rootOrgId = org1.getRootOrganizationId();
                        Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
                        accountOrganizationService.addAccountOrganization(rootOrg, account, org1, 2);
                    }
                }
                
                // Every group listed for the new identity type is added to the account. An empty
                // or null list adds nothing.
                List<IdentityTypeGroupInitial> identityTypeGroupInitials =identityTypeGroupInitialRepository.getListByIdentityTypeId(identityType.getId());
                if (identityTypeGroupInitials!=null&&identityTypeGroupInitials.size()>0) {
                    for (IdentityTypeGroupInitial identityTypeGroupInitial:identityTypeGroupInitials) {
                        Group group = identityTypeGroupInitial.getGroup();
                        accountGroupService.addAccountGroup(account, group);
                    }
                }
                
                // Label codes are resolved one by one, and the first unknown code aborts. Ids are
                // collected in a set, so "L1,L1" produces one label id.
                String labelCodes = tempAccountModel.getLabelCodes();
                if (StringUtils.isNotBlank(labelCodes)) {
                    String[] labCodes = labelCodes.split(",");
                    Set<String> labelIds = new HashSet<String>();
                    for (String labCode : labCodes) {
                        Label label = labelRepository.findByCode(labCode);
                        if (label == null) {
                            throw new GoaValidateException("标签【" + labCode + "】不存在");
                        }
                        labelIds.add(label.getId());
                    }
                    // On insert, the labels are created in a batch for the single account id. The
                    // update path below calls updateBatch with the same model shape instead.
                    accountLabelService.createBatchAccountLabel(new AccountLabelModel(new String[] {account.getId()}, labelIds.toArray(new String[labelIds.size()])));
                }
                // A system-log event and an inserted event carrying the account serialized as JSON
                // are published after all links exist, so listeners see the complete account.
                applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账户" + account.getAccountName() + "（临时人员）"));
                applicationEventPublisher.publishEvent(new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));
            } else {
                account.setEditAccount("temp");
                account.setEditTime(DateUtils.now());
                
                // The update path first deletes all three kinds of organization links (1, 0 and 2)
                // for the account. It then rebuilds them from the model, so links missing from the
                // model are dropped.
                accountRepository.update(account);
                accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 1);
                accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 0);
                accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 2);
                // The primary link is re-added under the administrative root loaded earlier. The
                // part-time and community links are rebuilt below with the same rules as on
                // insert.
                accountOrganizationService.addAccountOrganization(rootOrganization, account, organization, 1);
                
                String partTimeOrganizationCodes = tempAccountModel.getPartTimeOrganizationCodes();
                if (StringUtils.isNotBlank(partTimeOrganizationCodes)) {
                    String[] orgCodes = partTimeOrganizationCodes.split(",");
                    if (orgCodes!=null && orgCodes.length>0 && Arrays.asList(orgCodes).contains(organization.getCode())) {
                        throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
                    }
                    for (String orgCode : orgCodes) {
                        Organization org1 = organizationRepository.findByCode(orgCode);
                        if (org1 == null) {
                            throw new GoaValidateException("组织机构【" + orgCode + "】不存在");
                        }
                        String rootOrgId = org1.getRootOrganizationId();
                        Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
                        accountOrganizationService.addAccountOrganization(rootOrg, account, org1, 0);
                    }
                }
                
                String communityOrganizationCodes = tempAccountModel.getCommunityOrganizationCodes();
                if (StringUtils.isNotBlank(communityOrganizationCodes)) {
                    String[] orgCodes = communityOrganizationCodes.split(",");
                    for (String orgCode : orgCodes) {
                        Organization org1 = organizationRepository.findByCode(orgCode);
                        if (org1 == null) {
                            throw new GoaValidateException("组织机构【" + orgCode + "】不存在");
                        }
                        String rootOrgId = org1.getRootOrganizationId();
                        Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
                        accountOrganizationService.addAccountOrganization(rootOrg, account, org1, 2);
                    }
                }
                
                // updateBatch is called only when label codes are non-blank. With no codes, the
                // account's existing labels are not touched.
                String labelCodes = tempAccountModel.getLabelCodes();
                if (StringUtils.isNotBlank(labelCodes)) {
                    String[] labCodes = labelCodes.split(",");
                    Set<String> labelIds = new HashSet<String>();
                    for (String labCode : labCodes) {
                        Label label = labelRepository.findByCode(labCode);
                        if (label == null) {
                            throw new GoaValidateException("标签【" + labCode + "】不存在");
                        }
                        labelIds.add(label.getId());
                    }
                    accountLabelService.updateBatch(new AccountLabelModel(new String[] {account.getId()}, labelIds.toArray(new String[labelIds.size()])));
                }

                // The groups granted by the previous identity type are removed before the current
                // type's groups are added. When the type is unchanged, the same groups are deleted
                // and then re-added.
                List<IdentityTypeGroupInitial> delIdentityTypeGroupInitials =identityTypeGroupInitialRepository.getListByIdentityTypeId(oldIdentityType.getId());
                if (delIdentityTypeGroupInitials!=null&&delIdentityTypeGroupInitials.size()>0) {
                    for (IdentityTypeGroupInitial identityTypeGroupInitial:delIdentityTypeGroupInitials) {
                        accountGroupService.delAccountGroup(account.getId(), identityTypeGroupInitial.getGroup().getId());
                    }
                }
                // The current type's groups are read back through account.getIdentityType(), which
                // by this point holds the newly resolved identity type.
                List<IdentityTypeGroupInitial> identityTypeGroupInitials =identityTypeGroupInitialRepository.getListByIdentityTypeId(account.getIdentityType().getId());
                if (identityTypeGroupInitials!=null&&identityTypeGroupInitials.size()>0) {
                    for (IdentityTypeGroupInitial identityTypeGroupInitial:identityTypeGroupInitials) {
                        Group group = identityTypeGroupInitial.getGroup();
                        accountGroupService.addAccountGroup(account, group);
                    }
                }
                // Unlike insert, the update path publishes an updated event rather than an
                // inserted one, again with the account as JSON.
                applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账户" + account.getAccountName() + "（临时人员）"));
                applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
            }
            
            // copy the person's data onto every account of that person
            userAccounts.put(account.getAccountName(), account);
            // The just-saved account is put in by name, replacing any instance loaded earlier
            // under the same key, so each account is written once. A new account therefore also
            // receives an updated event here, after its inserted event.
            if (userAccounts!=null && userAccounts.size()>0) {
                for (Account a : userAccounts.values()) {
                    a.setUserUid(user.getUid());
                    a.setUserName(user.getName());
                    a.setCertificateType(user.getCertificateType());
                    a.setCertificateNumber(user.getCertificateNumber());
                    a.setGender(user.getGender());
                    a.setNation(user.getNation());
                    a.setCountry(user.getCountry());
                    a.setAddress(user.getAddress());
                    a.setPhoneNumber(user.getPhoneNumber());
                    a.setEmail(user.getEmail());
                    // Each account is updated and announced separately. A person with three
                    // accounts produces three update calls and three AccountUpdatedEvents.
                    accountRepository.update(a);
                        applicationEventPublisher.publishEvent(new AccountUpdatedEvent(a.getId(), JSONObject.toJSONString(a)));
                }
            }
        } catch (Exception e) {
            // Wrapping here keeps only the message, so callers see one exception type for failed
            // validation, missing references and unexpected errors alike.
            throw new GoaValidateException(e.getMessage());
        }

        // The returned account is the instance created or updated above, with its organization,
        // label and group links already written.
        return account;
    }

    /**
     * Attaches groups to the account with the given name. An unknown account name makes the call
     * do nothing, and it publishes no events in that case.
     */
    public void accountGroup(String accountName, List<String> groupList) {
        Account account = accountRepository.findByAccountName(accountName);
        if(account != null) {
            // Group ids that resolve to no group are skipped silently instead of failing the call.
            for(String groupId: groupList){
                Group group = groupService.selectById(groupId);
                if(group != null) {
                    // A membership is added only if none exists yet, so calling this again with
                    // the same list adds no duplicates.
                    AccountGroup accountGroup = accountGroupService.getAccountGroup(account.getId(),groupId);
                    if(accountGroup==null) {
                        accountGroupService.addAccountGroup(account, group);
                    }
                }
            }
            // Both events are published whenever the account exists, even if every group was
            // skipped or already linked. The log text includes the whole id list.
            applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
            applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账号【" + account.getAccountName() + "】用户组【" + groupList + "】关系（临时人员）"));
        }
    }

}
