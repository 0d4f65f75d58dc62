/*
 * Spring service that lets a third-party application's administrator list, read, create, update
 * and delete user groups and change which accounts belong to them, always within one application.
 * Every method except QueryGroup first loads the application through ThirdPartyAppService and
 * throws GoaBaseException if it is absent. The get, update, delete and membership methods then
 * load the group by Id and reject it unless its applicationId matches the caller's. Group
 * persistence and paging go through GroupService, category lookups through DictionaryRepository,
 * and membership edits through AccountGroupService.
 */
package com.mirario.goa.thirdparty.poa.admin.application.service;

import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.thirdparty.application.service.ThirdPartyAppService;
import com.mirario.goa.thirdparty.domain.Application;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppGroupCreateRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppGroupRelateAccountsRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppGroupUpdateRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * AppGroupService
 * 第三方管理员用户组应用服务
 */
@Service
public class AppGroupService {

	/**
	 * Source of the POST_CATEGORY dictionary entries that createGroup and updateGroup resolve from
	 * a request's categoryCode.
	 */
	@Autowired
	private DictionaryRepository dictionaryRepository;
	
	/**
	 * Resolves an applicationId to its Application; a null result makes getGroup, createGroup,
	 * updateGroup, deleteGroup and relateGroupAccounts throw before any group is touched.
	 */
	@Autowired
	private ThirdPartyAppService thirdPartyAppService;
	
	/**
	 * Handles all group paging, lookup, insert, update and batch delete for this service.
	 */
	@Autowired
	private GroupService groupService;
	
	/**
	 * Applies the add and remove account lists in relateGroupAccounts.
	 */
	@Autowired
	private AccountGroupService accountGroupService;
	
    /**
     * 获取第三方应用指定的应用Id对应的应用下的用户组列表。
     * 
     * @param applicationId 应用Id。
     * @param pageIndex 页索引。
     * @param pageSize 页大小。
     * @param mapBean 调用参数Map。
     * @return Page<Group>。
     */
    public Page<Group> QueryGroup(String applicationId, Integer pageIndex, Integer pageSize, Map<String, Object> mapBean) {
    	// A null filter map is replaced so the applicationIds entry can be added; a map passed in
    	// by the caller is modified in place.
    	if (mapBean == null) {
    		mapBean = new HashMap<String, Object>();
    	}
    	// Wraps the single Id in a one-element array under applicationIds, limiting the page to
    	// that application's groups and overwriting any caller-supplied value under that key.
    	mapBean.put("applicationIds", new String[] {applicationId});
    	// The Integer page arguments are unboxed here, so a null pageIndex or pageSize throws
    	// NullPointerException.
    	return groupService.selectPageList(false, pageIndex.intValue(), pageSize.intValue(), mapBean);
    }

    /**
     * 获取第三方应用指定的应用Id对应的应用下的指定用户组Id的用户组。
     * 
     * @param applicationId 应用Id。
     * @param groupId 用户组Id。
     * @return com.mirario.goa.group.domain.Group。
     */
    public Group getGroup(String applicationId, String groupId) {
    	Application application = thirdPartyAppService.selectByApplicationId(applicationId);
    	if (application == null) {
    		throw new GoaBaseException("Application is not exist.");
    	}

    	Group group = groupService.selectById(groupId);
    	// The comparison starts from the requested applicationId, so a group whose applicationId
    	// is null or names another application is rejected.
    	if (!applicationId.equals(group.getApplicationId())) {
    		throw new GoaBaseException("Group [" + groupId + "] not allowed to get for Application [" + applicationId + "].");
    	}
    	return group;
    }
    
    /**
     * 新增第三方应用指定的应用Id对应应用下的用户组。
     * 
     * @param applicationId 应用Id。
     * @param createRequest 用户组创建请求体。
     * @return com.mirario.goa.group.domain.Group。
     */
    public Group createGroup(String applicationId, AdminAppGroupCreateRequest createRequest) {
    	Application application = thirdPartyAppService.selectByApplicationId(applicationId);
    	if (application == null) {
    		throw new GoaBaseException("Application is not exist.");
    	}

        String code = createRequest.getCode();
        String name = createRequest.getName();
        String description = createRequest.getDescription();
        Integer state = createRequest.getState();
        String categoryCode = createRequest.getCategoryCode();

        // On create, code and name are mandatory: a null or whitespace-only value fails before the
        // duplicate lookup.
        if (code == null || code.trim().isEmpty()) {
        	throw new GoaBaseException("Group code is empty.");
        }
        if (name == null || name.trim().isEmpty()) {
        	throw new GoaBaseException("Group name is empty.");
        }
        
        // Only null, 0 or 1 pass; for example state 2 throws, while null is defaulted to 1 just
        // below.
        if (state != null && state != 0 && state != 1) {
        	throw new GoaBaseException("Group state is empty or not in [0, 1].");
        }
        
        if (state == null) {
        	state = 1;
        }
        
        // Names are made to end with 用户组: " Sales " becomes "Sales用户组", while " Sales用户组 " already
        // ends with it after trimming and is kept with its spaces.
        if (name != null && !name.trim().isEmpty() && !name.trim().endsWith("用户组")) {
        	name = name.trim();
        	name += "用户组";
        }
        
        Dictionary category = null;
        // The category code is tried first as a POST_CATEGORY dictionary code, then as an entry
        // Id; if both miss, or no code is given, the group gets no category.
        if (categoryCode != null && (!categoryCode.isEmpty())) {
            category = dictionaryRepository.findDictionaryByTypeCode("POST_CATEGORY", categoryCode);
            if (category == null) {
        	    category = dictionaryRepository.findDictionaryByTypeID("POST_CATEGORY", categoryCode);
            }
        }

        // The duplicate check passes only the code and a null first argument, with no application
        // Id; any match aborts creation.
        Group group = groupService.selectByCode(null, code);
        if (group != null) {
        	throw new GoaBaseException("Group [" + code + "] already exist.");
        }

        group = new Group();
        group.setCode(code);
        group.setName(name);
        group.setDescription(description);
        group.setState(state);
        group.setCategory(category);
        
        //第三方应用下用户组类型均为1
        group.setType("1");
        // Fixed defaults for new groups: sort 0, not a data-centre group, not common.
        group.setSort(0);
        group.setIsDataCenter(false);
        group.setCommon(false);
        
        // Ownership fields are copied from the loaded Application, tying the new group to it and
        // to its system and business domain.
        group.setApplicationId(application.getApplicationId());
        group.setSystemId(application.getSystemId());
        group.setBusinessDomainId(application.getBusinessDomainId());
        
        // The same Group instance passed to insert is returned to the caller.
        groupService.insert(group);
        
        return group;
    }
    
    /**
     * 更新第三方应用指定的应用Id对应应用下的指定用户组Id的用户组。
     * 
     * @param applicationId 应用Id。
     * @param groupId 用户组Id。
     * @param updateRequest 用户组更新请求体。
     * @return com.mirario.goa.group.domain.Group。
     */
    public Group updateGroup(String applicationId, String groupId, AdminAppGroupUpdateRequest updateRequest) {
    	Application application = thirdPartyAppService.selectByApplicationId(applicationId);
    	if (application == null) {
    		throw new GoaBaseException("Application is not exist.");
    	}
    	
        String code = updateRequest.getCode();
        String name = updateRequest.getName();
        String description = updateRequest.getDescription();
        Integer state = updateRequest.getState();
        String categoryCode = updateRequest.getCategoryCode();

        // On update every field is optional and null means leave unchanged, but a code or name
        // that is present and blank is rejected.
        if (code != null && code.trim().isEmpty()) {
        	throw new GoaBaseException("Group code is empty.");
        }
        if (name != null && name.trim().isEmpty()) {
        	throw new GoaBaseException("Group name is empty.");
        }
        
        if (state != null && state != 0 && state != 1) {
        	throw new GoaBaseException("Group state is empty or not in [0, 1].");
        }
        
        // Same 用户组 suffix rule as createGroup, applied only when a name is supplied.
        if (name != null && !name.trim().isEmpty() && !name.trim().endsWith("用户组")) {
        	name = name.trim();
        	name += "用户组";
        }
        
        Dictionary category = null;
        if (categoryCode != null && (!categoryCode.isEmpty())) {
            category = dictionaryRepository.findDictionaryByTypeCode("POST_CATEGORY", categoryCode);
            if (category == null) {
        	    category = dictionaryRepository.findDictionaryByTypeID("POST_CATEGORY", categoryCode);
            }
        }
        
        // The current groupId is passed with the new code; any group this lookup returns aborts
        // the update before the target group is loaded or its ownership checked.
        Group group = groupService.selectByCode(groupId, code);
        if (group != null) {
        	throw new GoaBaseException("Group [" + code + "] already exist.");
        }

        group = groupService.selectById(groupId);
    	if (!applicationId.equals(group.getApplicationId())) {
    		throw new GoaBaseException("Group [" + groupId + "] not allowed to update for Application [" + applicationId + "].");
    	}
    	
        // Only non-null request values overwrite the stored group; a category code that resolved
        // to nothing leaves the existing category in place.
        if (code != null) {
        	group.setCode(code);
        }
        if (name != null) {
        	group.setName(name);
        }
        if (description != null) {
        	group.setDescription(description);
        }
        if (state != null) {
        	group.setState(state);
        }
        if (category != null) {
        	group.setCategory(category);
        }
        
        // Common is forced to false on every update, whatever the group held before.
        group.setCommon(false);
        
        groupService.update(group);
        
        return group;
    }
    
    /**
     * 从第三方应用指定的应用Id对应应用下删除指定的用户组Id的用户组。
     * 
     * @param applicationId 应用Id。
     * @param groupId 用户组Id。
     */
    public Group deleteGroup(String applicationId, String groupId) {
    	Application application = thirdPartyAppService.selectByApplicationId(applicationId);
    	if (application == null) {
    		throw new GoaBaseException("Application is not exist.");
    	}
    	
    	Group group = groupService.selectById(groupId);
    	if (!applicationId.equals(group.getApplicationId())) {
    		throw new GoaBaseException("Group [" + groupId + "] not allowed to delete for Application [" + applicationId + "].");
    	}
    	
        // batchDelete takes a list, so the single Id is wrapped; the group loaded before deletion
        // is what gets returned.
        List<String> ids = new ArrayList<String>();
        ids.add(groupId);
        groupService.batchDelete(ids);
        
        return group;
    }
    
    /**
     * 批量管理第三方应用指定的应用Id对应应用下的指定用户组Id的用户组的关联帐号。
     * 
     * @param applicationId 应用Id。
     * @param groupId 用户组Id。
     * @param relateAccountsRequest 用户组关联帐号请求体。
     */
    public void relateGroupAccounts(String applicationId, String groupId, AdminAppGroupRelateAccountsRequest relateAccountsRequest) {
    	Application application = thirdPartyAppService.selectByApplicationId(applicationId);
    	if (application == null) {
    		throw new GoaBaseException("Application is not exist.");
    	}
    	
    	Group group = groupService.selectById(groupId);
    	if (!applicationId.equals(group.getApplicationId())) {
    		throw new GoaBaseException("Group [" + groupId + "] not allowed to relate accounts for Application [" + applicationId + "].");
    	}
    	
    	String[] addAccountIds = relateAccountsRequest.getAddAccountIds();
    	String[] delAccountIds = relateAccountsRequest.getDelAccountIds();
    	
    	// Both arrays are passed through as given, including null, and the two trailing arguments
    	// are always null from this service.
    	accountGroupService.relateGroupAccounts(groupId, addAccountIds, delAccountIds, null, null);
    }
    
}
