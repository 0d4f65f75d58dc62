/*
 * Manages organization records: creation and update with field checks, parent lookup, cycle
 * detection and root-id propagation; ordering through a SORT column; enable and state changes;
 * deletion; Excel import; and code generation. Most mutating methods load the entity through
 * OrganizationRepository, change fields, persist it, then publish a log event and an organization
 * event carrying the entity as fastjson JSON. Both import methods push each row through
 * createOrganization and turn any GoaBaseException into a per-row error message. Create and update
 * also rebind labels through OrganizationLabelService after the save or merge.
 */
package com.mirario.goa.organization.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.GeneralSysLogSaveEvent;
import com.mirario.goa.common.event.OrganizationDeletedEvent;
import com.mirario.goa.common.event.OrganizationInsertedEvent;
import com.mirario.goa.common.event.OrganizationUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.dto.OrganizationLabelModel;
import com.mirario.goa.organization.dto.OrganizationXls;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.DictionaryRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 组织机构服务
 */
@Service
public class OrganizationService {

    /**
     * Receives a log event and an insert, update or delete event after each successful change.
     */
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Used for entity loads, saves, merges, physical deletes and raw SQL against
     * TB_B_ORGANIZATION.
     */
    @Autowired
    private OrganizationRepository organizationRepository;
    
    /**
     * Resolves the organization type by id on create and update, and gives the code-to-dictionary
     * map for imports.
     */
    @Autowired
    private DictionaryRepository dictionaryRepository;
    
    /**
     * Called after the organization row is written so the label binding refers to a stored id.
     */
    @Autowired
    private OrganizationLabelService organizationLabelService;
    
    
    /**
     * 根据ID获取组织机构
     * 
     * @return Organization
     */
    public Organization getById(String id) {
       // Delegates straight to the repository; blank ids are not checked here.
       return organizationRepository.findByKey(Organization.class, id);
    }
    
    /**
     * 创建
     * @param organization 组织机构
     * @param labelIds     标签ID
     * 
     */
    @Transactional
    public void createOrganization(Organization organization,String[] labelIds) {
        // Null is rejected before any getter is touched; every later check assumes a non-null
        // argument.
        if (organization == null) {
            throw new GoaValidateException("参数属性不能为空");
        }else{
        	// isBlank treats null, empty and whitespace-only text alike, so "  " fails as a
        	// missing code.
        	if(StringUtils.isBlank(organization.getCode())){
        		throw new GoaValidateException("组织机构代码不能为空");
        	}
        	if (StringUtils.isBlank(organization.getName())){
        		throw new GoaValidateException("组织机构名称不能为空");
        	}
        	// An id is generated only when it is null; the id must exist before the cycle check
        	// and the root-id logic, which both compare against it.
        	if (organization.getId() == null) {
                organization.setId(organizationRepository.generateId());
            }
        	// Only the id of the incoming type counts: it is swapped for the dictionary entity
        	// loaded by that id, and a type without an id is cleared.
        	if (organization.getType() != null && !StringUtils.isBlank(organization.getType().getId())) {
                Dictionary dictionary = dictionaryRepository.find(Dictionary.class, organization.getType().getId());
                organization.setType(dictionary);
            } else {
                organization.setType(null);
            }
        	
        	// A parent without a non-blank id is ignored and the record becomes a root in the else
        	// branch.
        	if(organization.getParentOrganization() != null && !StringUtils.isBlank(organization.getParentOrganization().getId())){
        		Organization superOrganization = organizationRepository.find(Organization.class, organization.getParentOrganization().getId());
                // An id that points at no stored record is rejected instead of being saved as a
                // dangling parent.
                if (superOrganization == null) {
                    throw new GoaValidateException("所属的父级组织机构不存在");
                }
                
                //向上追溯，判断所属的父级组织机构不存在循环引用
                Organization tmpSuperOrganization = superOrganization;
                // Walks the ancestors of the chosen parent one find per level, until an
                // organization without parent or a failed lookup ends the loop.
                while (tmpSuperOrganization != null && tmpSuperOrganization.getParentOrganization() != null) {
                    // Example: for parent P with chain P→Q→X, creating X under P finds Q's parent
                    // id equal to X's id and throws.
                    if (tmpSuperOrganization.getParentOrganization().getId().equals(organization.getId())) {
                        throw new GoaValidateException("所属的父级组织机构存在循环引用");
                    }
                    tmpSuperOrganization = organizationRepository.find(Organization.class, tmpSuperOrganization.getParentOrganization().getId());
                }
                
                // A child takes its parent's root id, so every member of one tree carries the same
                // rootOrganizationId.
                organization.setRootOrganizationId(superOrganization.getRootOrganizationId());
                organization.setIsRootOrganization(false);
                organization.setParentOrganization(superOrganization);
        	}else{
        		//所属组织机构id为空时，作为根组织机构存入
        		organization.setRootOrganizationId(organization.getId());
                // Root records point their root id at themselves.
                organization.setIsRootOrganization(true);
                organization.setParentOrganization(null);
        	}
            // Whenever the root id equals the record's own id, the record is forced to be a root
            // with no parent, overriding the parent branch above.
            if(organization.getId().equals(organization.getRootOrganizationId())) {
                organization.setIsRootOrganization(true);
                organization.setParentOrganization(null);
            }
            
            // Defaults when absent: state 0, enabled, and not from the data center.
            if (organization.getState() == null) {
                organization.setState(0);
            }
            if (organization.getEnable() == null) {
                organization.setEnable(true);
            }
            
            if(organization.getIsDataCenter() == null){
            	organization.setIsDataCenter(false);
            }
            
            // Sort starts at the current epoch milliseconds, so a new record gets a larger value
            // than records created before it; sortTopping and sort later replace it with small
            // values.
            organization.setSort(new Date().getTime());
            
            // Saved before labels are bound so the binding refers to a persisted organization;
            // labelIds is passed through as given, null included.
            organizationRepository.save(organization);
          
            //绑定标签和组织机构
            organizationLabelService.createBatchOrganizationLabel(new OrganizationLabelModel(new String[]{organization.getId()}, labelIds));
            
            // Events follow the save; the inserted event carries the full entity as JSON for
            // listeners.
            applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("新增组织机构【" + organization.getName() + "】"));
            applicationEventPublisher.publishEvent(new OrganizationInsertedEvent(organization.getId(), JSONObject.toJSONString(organization)));
        }
    }
    
    /**
     * 修改
     * @param organization 组织机构
     * @param labelIds     标签ID
     */
    @Transactional
    public void updateOrganization(Organization organization,String[] labelIds) {
        // Update needs a non-blank id because the stored record is loaded by it.
        if (organization == null || StringUtils.isBlank(organization.getId())) {
            throw new GoaValidateException("参数属性不能为空");
        }else{
        	
        	if(StringUtils.isBlank(organization.getCode())){
        		throw new GoaValidateException("组织机构代码不能为空");
        	}
        	if (StringUtils.isBlank(organization.getName())){
        		throw new GoaValidateException("组织机构名称不能为空");
        	}
        	
        	// Catches the direct self-parent case; deeper cycles are caught by the ancestor walk
        	// below.
        	if(organization.getParentOrganization() != null && organization.getId().equals(organization.getParentOrganization().getId())) {
                throw new GoaSystemException("父组织机构不能选择自身");
            }
       	
        	// The stored record is what gets merged; only the fields copied onto it further down
        	// change, so sort, isDataCenter and every field not copied keep their stored values.
        	Organization organizationUp = organizationRepository.findByKey(Organization.class, organization.getId());
            
        	// A record stored as coming from the data center is refused unless the caller sends
        	// isDataCenter explicitly; a null flag with a stored true throws.
        	if(organization.getIsDataCenter() == null && organizationUp.getIsDataCenter()){
        		throw new GoaSystemException("该组织机构来源于数据中心，不可修改！");
            }
        	
        	// Same type resolution as on create: only the incoming type id is used.
        	if (organization.getType() != null && !StringUtils.isBlank(organization.getType().getId())) {
                Dictionary dictionary = dictionaryRepository.find(Dictionary.class, organization.getType().getId());
                organization.setType(dictionary);
            } else {
                organization.setType(null);
            }
        	
        	if(organization.getParentOrganization() != null && !StringUtils.isBlank(organization.getParentOrganization().getId())){
        		Organization superOrganization = organizationRepository.find(Organization.class, organization.getParentOrganization().getId());
                if (superOrganization == null) {
                    throw new GoaValidateException("所属的父级组织机构不存在");
                }
                
                //判断所属的父级组织机构不存在循环引用
                Organization tmpSuperOrganization = superOrganization;
                // Because the record already exists, this catches moving a node under its own
                // descendant. Example: A→B→C with C child of B and B child of A; giving A parent C
                // walks C (parent B), then B (parent A equals A) and throws.
                while (tmpSuperOrganization != null && tmpSuperOrganization.getParentOrganization() != null) {
                    if (tmpSuperOrganization.getParentOrganization().getId().equals(organization.getId())) {
                        throw new GoaValidateException("所属的父级组织机构存在循环引用");
                    }
                    tmpSuperOrganization = organizationRepository.find(Organization.class, tmpSuperOrganization.getParentOrganization().getId());
                }
                
                // The moved record takes the new parent's root id.
                organization.setRootOrganizationId(superOrganization.getRootOrganizationId());
                organization.setIsRootOrganization(false);
                organization.setParentOrganization(superOrganization);
        	}else{
        		//所属组织机构id为空时，作为根组织机构存入
        		organization.setRootOrganizationId(organization.getId());
                organization.setIsRootOrganization(true);
                organization.setParentOrganization(null);
        	}
            // Same override as on create: a root id equal to the record's own id makes it a root.
            if(organization.getId().equals(organization.getRootOrganizationId())) {
                organization.setIsRootOrganization(true);
                organization.setParentOrganization(null);
            }
            
            if (organization.getState() == null) {
                organization.setState(0);
            }
            if (organization.getEnable() == null) {
                organization.setEnable(true);
            }
            
        	// The root id before the change comes from the stored record, the new one from the
        	// rules above; the rewrite runs only when they differ.
        	String tmpRootOrganizationId = organizationUp.getRootOrganizationId();
            String newRootOrganizationId = organization.getRootOrganizationId();
            if (!tmpRootOrganizationId.equals(newRootOrganizationId)) {
            	// Passes this record's id as the parent key with the new root id, so rows the
            	// repository finds under it get the new root id in the same transaction.
            	organizationRepository.updateRootOrganizationIdByParentId(organizationUp.getId(), newRootOrganizationId);
            }
            
            
            // The log remark stays null unless code or name changed. Example: code A1→A2 with name
            // N unchanged gives "代码:【A1】-【A2】,名称:【N】-【N】".
            String sysLogRemark = null;
            String tmpCode = organizationUp.getCode();
            String newCode = organization.getCode();
            String tmpName = organizationUp.getName();
            String newName = organization.getName();
            if(!(tmpCode.equals(newCode) && tmpName.equals(newName))){
            	sysLogRemark = String.format("代码:【%s】-【%s】,名称:【%s】-【%s】",tmpCode,newCode,tmpName,newName);
            }
            
            // Only these fields are copied onto the stored entity before the merge.
            organizationUp.setRootOrganizationId(organization.getRootOrganizationId());
            organizationUp.setIsRootOrganization(organization.getIsRootOrganization());
            organizationUp.setParentOrganization(organization.getParentOrganization());
            organizationUp.setCode(organization.getCode());
            organizationUp.setName(organization.getName());
            organizationUp.setType(organization.getType());
            organizationUp.setState(organization.getState());
            organizationUp.setEnable(organization.getEnable());
            
            organizationRepository.merge(organizationUp);
            
            //更新标签和组织机构的绑定
            organizationLabelService.updateBatch(new OrganizationLabelModel(new String[]{organization.getId()}, labelIds));
            
            // The log message uses the new name and the remark built above.
            applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("修改组织机构【" + organizationUp.getName() + "】",sysLogRemark));
            applicationEventPublisher.publishEvent(new OrganizationUpdatedEvent(organizationUp.getId(), JSONObject.toJSONString(organizationUp)));
        }
    }
    
    /**
     * Gives the target the smallest sort value of its group and shifts every other row of that
     * group up by one. Example: parent sort 4, children at 5, 6 and 7; topping the child at 7 sets
     * it to 5, and the others become 6 and 7.
     */
    @Transactional
    public void sortTopping(String id){
    	if(StringUtils.isBlank(id)){
    		throw new GoaValidateException("ID不能为空");
    	}
    	//获取当前得组织机构
    	Organization organization = organizationRepository.findByKey(Organization.class, id);
    	// A null parent means a root-level record, which takes the else branch.
    	Organization parentOrganization = organization.getParentOrganization();
    	
    	// The filter and its parameter are added together so the order of placeholders matches
    	// params: the excluded id first, then the parent id.
    	String where = "";
    	List<Object> params = new ArrayList<Object>();
    	params.add(id);
    	
    	if(parentOrganization != null){
    		//将父级组织机构的排序值+1赋值给当前要置顶的组织机构
    		organization.setSort(parentOrganization.getSort()+1L);
    		where = " and parent_organization_id = ?";
    		// Limits the shift to siblings under the same parent.
    		params.add(parentOrganization.getId());
    		
    	}else{
    		// A record without parent gets 1; the bulk update then has no parent filter, so every
    		// other row in the table is shifted, children included.
    		organization.setSort(1L);
    	}
    	// The target is merged first; the bulk update excludes it by id, so it keeps its new
    	// value.
    	organizationRepository.merge(organization);
    	
    	//将非当前id的组织机构排序值+1,如果有父级组织机构仅针对同一父级下的组织机构进行
    	organizationRepository.excuteSql("update TB_B_ORGANIZATION set SORT = SORT+1 where ID != ?" + where,params.toArray());
    }
    
    /**
     * Places the record right after the position prevSort: the record gets prevSort+1 and every
     * other row of its group with SORT above prevSort moves up one. Example: prevSort "10" with
     * rows at 10, 11 and 12 gives the record 11, the old 11 becomes 12 and 12 becomes 13.
     */
    @Transactional
    public void sort(String prevSort,String id){
    	if(StringUtils.isBlank(id)){
    		throw new GoaValidateException("ID不能为空");
    	}
    	// A blank prevSort means "move to the top" and goes to sortTopping.
    	if(StringUtils.isNotBlank(prevSort)){
    		//如果前移的序号不为空，则选择指定位置
    		
    		Organization organization = organizationRepository.findByKey(Organization.class, id);
    		String where = "";
    		List<Object> params = new ArrayList<Object>();
    		// Parameter order follows the SQL: excluded id, then the prevSort bound value, then
    		// the optional parent id.
    		params.add(id);
        	params.add(prevSort);
    		
    		if(organization.getParentOrganization() != null){
        		where = " and parent_organization_id = ? ";
        		params.add(organization.getParentOrganization().getId());
        	}
    		
    		// prevSort must parse as a long; text that is not a number throws
    		// NumberFormatException from Long.valueOf.
    		organization.setSort(Long.valueOf(prevSort) + 1L);
        	organizationRepository.merge(organization);
    		
        	// Limited to siblings when the record has a parent, otherwise it applies to the whole
        	// table.
        	organizationRepository.excuteSql("update TB_B_ORGANIZATION set SORT = SORT+1 where ID != ? and SORT > ? "+where,params.toArray());
    	}else{
    		//否则就是置顶操作
    		sortTopping(id);
    	}
    }
    
    
    
    /**
     * 修改启用状态，成功返回true
     * @param id
     * @return
     */
    @Transactional
    public boolean editEnable(String id,Boolean enable){
    	 // Both arguments are checked before the entity is loaded.
    	 if(StringUtils.isBlank(id)){
         	throw new GoaValidateException("id不能为空");
         }
         if(enable == null){
          	throw new GoaValidateException("是否启用不能为空");
         }
    	
    	Organization organization = organizationRepository.findByKey(Organization.class,id);
    	
    	// Data-center records are read-only here as in update.
    	if(organization.getIsDataCenter()){
            throw new GoaSystemException("该组织机构来源数据中心不可修改！");
        }
    	
    	organization.setEnable(enable);
    	// Stamps the editor and time, which update does not do.
    	organization.setEditAccount(CurrentUserUtil.currentUsername());
    	organization.setEditTime(new Date());
    	
    	organizationRepository.merge(organization);
    	
    	// The log text switches between 启用 and 禁用 on the new flag; the method either returns true
    	// or throws.
    	applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent((enable ? "启用" : "禁用") + "组织机构【" + organization.getName() + "】"));
        applicationEventPublisher.publishEvent(new OrganizationUpdatedEvent(organization.getId(), JSONObject.toJSONString(organization)));
    	return true;
    }
    
    /**
     * 修改组织机构状态，成功返回true
     * @param id
     * @return
     */
    @Transactional
    public boolean editState(String id,Integer state){
    	 // id and state are both required before loading.
    	 if(StringUtils.isBlank(id)){
         	throw new GoaValidateException("id不能为空");
         }
    	 if(state == null){
         	throw new GoaValidateException("状态不能为空");
         }
    	 
    	Organization organization = organizationRepository.findByKey(Organization.class,id);
    	
    	// Data-center records cannot change state.
    	if(organization.getIsDataCenter()){
            throw new GoaSystemException("该组织机构来源数据中心不可修改！");
        }
    	
    	// Any integer is stored as given; only the log wording below sorts it into cases.
    	organization.setState(state);
    	organization.setEditAccount(CurrentUserUtil.currentUsername());
    	organization.setEditTime(new Date());
    	organizationRepository.merge(organization);
    	
    	String stateStr = "";
    	// 0 is logged as 恢复正常, 1 as 冻结, and every other value as 注销.
    	if(state == 0){
    		stateStr = "恢复正常";
    	}else if(state == 1){
    		stateStr = "冻结";
    	}else{
    		stateStr = "注销";
    	}
    	// Same pair of events as in editEnable: a log entry and an updated event with the entity
    	// as JSON.
    	applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent(stateStr+"组织机构【" + organization.getName() + "】"));
        applicationEventPublisher.publishEvent(new OrganizationUpdatedEvent(organization.getId(), JSONObject.toJSONString(organization)));
    	return true;
    }
    
    /**
     * 根据ID删除实体
     * @param id
     */
    @Transactional
    public boolean delete(String id){
        // Loads by key and hands over to the entity overload; when that overload gets null it does
        // nothing, and this method still returns true.
        if(StringUtils.isBlank(id)){
            throw new GoaValidateException("id不能为空");
        }
        Organization organization = organizationRepository.findByKey(Organization.class,id);
        delete(organization);
        
        return true;
    }
    
    
    /**
     * 根据ID数组删除组织机构
     * @param ids
     */
    @Transactional
    public void deleteByKeys(String[] ids){
        // A null or empty array is a validation error; otherwise all matching records are loaded
        // first.
        if(ids != null && ids.length > 0){
            List<Organization> organizations = organizationRepository.getDataListByKeys(Organization.class,ids);
            if(organizations != null && organizations.size()>0){
            	// Records are deleted one by one; the first one that throws stops the loop.
            	for(Organization organization:organizations){
            		delete(organization);
            	}
            }else{
            	// Ids matching no record are reported as a system error.
            	throw new GoaSystemException("查询不到数据");
            }
        }else{
            throw new GoaValidateException("ID数组不能为空");
        }
    }
    
    /**
     * 封装实体删除
     * @param organization
     */
    @Transactional
    protected void delete(Organization organization){
    	// A null entity is silently skipped.
    	if(organization != null){
    		// Data-center records are never deleted here.
    		if(organization.getIsDataCenter()){
                throw new GoaSystemException("该组织机构来源数据中心不可删除！");
            }
    		//获取该组织机构下所有的子级组织机构 idList
        	List<String> idList = new ArrayList<String>();
        	// The list from getAllSubIdListByParentId is treated as having related data only when
        	// it holds more than one id; a list of one id still allows deletion.
        	idList = organizationRepository.getAllSubIdListByParentId(idList, organization.getId());
        	if(idList != null && idList.size() > 1){
        		throw new GoaSystemException(String.format("组织机构(%s)有关联数据不能删除！",organization.getName()));
        	}else{
        		// Physical delete, followed by a log event and a deleted event carrying the
        		// entity's JSON.
        		organizationRepository.deletePhysics(organization);
        		
        		applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("删除组织机构【" + organization.getName() + "】"));
                applicationEventPublisher.publishEvent(new OrganizationDeletedEvent(organization.getId(), JSONObject.toJSONString(organization)));
        	}
    	}
    }
    
    /**
     * 根据id删除组织机构下的所有子组织机构
     * @param id
     */
    @Transactional
    public void deleteSubs(String id){
    	  // Unlike delete, this keeps the organization itself and removes what lies under it.
    	  if(StringUtils.isBlank(id)){
    		  throw new GoaValidateException("ID不能为空");
          }
          Organization organization = organizationRepository.find(Organization.class,id);
          if(organization != null){
        	  // The data-center check applies to the organization whose subtree is removed.
        	  if(organization.getIsDataCenter()){
                  throw new GoaSystemException("该组织机构来源数据中心不可删除！");
              }
        	  //获取该组织机构下所有的子级组织机构 idList
        	  List<String> idList = new ArrayList<String>();
        	  idList = organizationRepository.getAllSubIdListByParentId(idList, id);
        	  // Here any non-empty list triggers the bulk delete.
        	  if(idList != null && idList.size() > 0){
        		  deleteSubsAgin(idList);
        	  }
        	  // Only a log event is published; no per-record deleted events are sent for the
        	  // removed rows.
        	  applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("删除组织机构【" + organization.getName() + "】下所有子组织机构"));
          }else{
        	  // An unknown id is a validation error.
        	  throw new GoaValidateException("组织机构不存在");
          }
    } 
    /**
     * 根据子组织机构id集合删除子组织机构
     * @param idList
     */
    @Transactional
    public void deleteSubsAgin(List<String> idList){
        // Deletes every row whose parent id is in the list; an empty or null list is a validation
        // error.
        if(idList != null && idList.size() > 0){
        	List<Object> params = new ArrayList<Object>();
        	String sql = " delete from TB_B_ORGANIZATION where PARENT_ORGANIZATION_ID in (?) ";
        	// The whole list is bound as the single parameter of the IN (?) clause.
        	params.add(idList);
        	organizationRepository.excuteSql(sql, params.toArray());
        }else{
        	throw new GoaValidateException("ID集合不能为空");
        }
    }
    
    /**
     * 导入excel
     * @param list
     */
    public List<OrganizationXls> importExcel(List<OrganizationXls> list){
    	// Collects rows that failed; an empty result means every row was created.
    	List<OrganizationXls> errorList = new ArrayList<OrganizationXls>();
    	Organization organization;
    	//组织机构类型
    	Dictionary orgType;
    	//父组织机构
    	Organization parentOrganization;
    	
    	// Both lookup maps are loaded once before the loop and not refreshed, so a parent created
    	// by an earlier row of the same list is not found in mapCodeOrganization.
    	Map<String,Dictionary> mapCodeDictionary = dictionaryRepository.getCodeDictionaryMap();
    	Map<String,Organization> mapCodeOrganization = organizationRepository.getMapCodeOrganization();
    	
    	// For each row the checks run in order and the first failure sets the message, so a row
    	// carries one error only.
    	for(OrganizationXls xls:list){
    		if(StringUtils.isBlank(xls.getCode())){
    			xls.setErrorMsg("组织机构代码不能为空");
    			errorList.add(xls);
    			continue;
    		}
    		
    		if (StringUtils.isBlank(xls.getName())){
    			xls.setErrorMsg("组织机构名称不能为空");
    			errorList.add(xls);
    			continue;
    		}
    		
    		// The parent name is required even for rows without a parent code.
    		if(StringUtils.isBlank(xls.getParentName())){
    			xls.setErrorMsg("父组织机构名称不能为空");
    			errorList.add(xls);
    			continue;
    		}
    		
    		if(StringUtils.isBlank(xls.getType())){
    			xls.setErrorMsg("组织机构类型不能为空");
    			errorList.add(xls);
    			continue;
    		}
    		
    		//判断字符长度
    		if(StringUtils.length(xls.getDescription())>300){
    			xls.setErrorMsg("组织机构描述大于300字");
    			errorList.add(xls);
    			continue;
    		}
    		
    		organization = new Organization();
    		// Copies same-named properties from the row onto a new entity before type and parent
    		// are set.
    		BeanUtils.copyProperties(xls, organization);
    		
    		//获取组织机构类型
    		String[] types =  xls.getType().split("/");
    		orgType = mapCodeDictionary.get(types[0]);
    		
    		
    		if(orgType == null){
    			xls.setErrorMsg("组织机构类型错误或不存在");
    			errorList.add(xls);
    			continue;
    		}else{
    			organization.setType(orgType);
    		}
    		
    		// With no parent code, no parent is set here and createOrganization stores the record
    		// as a root.
    		if(StringUtils.isNotBlank(xls.getParentCode())){
    			parentOrganization = mapCodeOrganization.get(xls.getParentCode());
    			if(parentOrganization == null){
    				xls.setErrorMsg("父级组织机构错误或不存在");
        			errorList.add(xls);
        			continue;
    			}else{
    				String name = parentOrganization.getName();
    				// Both the parent code and the parent name must match the stored parent.
    				if(!xls.getParentName().equals(name)){
    					xls.setErrorMsg(String.format("导入excel中父级组织机构名称(%s)错误",xls.getParentName()));
            			errorList.add(xls);
            			continue;
    				}else{
    					organization.setParentOrganization(parentOrganization);
    				}
    			}
    		}
    		
    		// Labels are not bound on import; exceptions other than GoaBaseException are not
    		// caught and leave the loop.
    		try{
    			createOrganization(organization,null);
    		}catch(GoaBaseException e){
    			xls.setErrorMsg(e.getMessage());
    			errorList.add(xls);
    			continue;
    		}
    	}
    	// The returned rows carry their error messages in errorMsg.
    	return errorList;
    }
    
    /**
     * 导入excel单条记录，成功返回null，失败返回带错误信息的记录
     * @param xls
     * @param mapCodeDictionary
     * @param mapCodeOrganization
     */
    public OrganizationXls importExcel(OrganizationXls xls,Map<String,Dictionary> mapCodeDictionary,  Map<String,Organization> mapCodeOrganization){
    	// Single-row version of the loop above: the same checks in the same order, returning at
    	// the first failure.
    	Organization organization;
    	//组织机构类型
    	Dictionary orgType;
    	//父组织机构
    	Organization parentOrganization;
    	
		// The caller supplies both maps, so it decides when they are loaded or refreshed between
		// rows.
		if(StringUtils.isBlank(xls.getCode())){
			xls.setErrorMsg("组织机构代码不能为空");
			return xls;
		}
		
		if (StringUtils.isBlank(xls.getName())){
			xls.setErrorMsg("组织机构名称不能为空");
			return xls;
		}
		
		if(StringUtils.isBlank(xls.getParentName())){
			xls.setErrorMsg("父组织机构名称不能为空");
			return xls;
		}
		
		if(StringUtils.isBlank(xls.getType())){
			xls.setErrorMsg("组织机构类型不能为空");
			return xls;
		}
		
		//判断字符长度
		if(StringUtils.length(xls.getDescription())>300){
			xls.setErrorMsg("组织机构描述大于300字");
			return xls;
		}
		
		organization = new Organization();
		BeanUtils.copyProperties(xls, organization);
		
		//获取组织机构类型
		String[] types =  xls.getType().split("/");
		orgType = mapCodeDictionary.get(types[0]);
		
		
		if(orgType == null){
			xls.setErrorMsg("组织机构类型错误或不存在");
			return xls;
		}else{
			organization.setType(orgType);
		}
		
		if(StringUtils.isNotBlank(xls.getParentCode())){
			parentOrganization = mapCodeOrganization.get(xls.getParentCode());
			if(parentOrganization == null){
				xls.setErrorMsg("父级组织机构错误或不存在");
    			return xls;
			}else{
				String name = parentOrganization.getName();
				if(!xls.getParentName().equals(name)){
					xls.setErrorMsg(String.format("导入excel中父级组织机构名称(%s)错误",xls.getParentName()));
        			return xls;
				}else{
					organization.setParentOrganization(parentOrganization);
				}
			}
		}
		
		try{
			// Success returns null; a GoaBaseException returns the row with its message.
			createOrganization(organization,null);
			return null;
		}catch(GoaBaseException e){
			xls.setErrorMsg(e.getMessage());
			return xls;
		}
    }
    
    /**获取orgcode*/
    public String getOrgCode(){
    	// Starts from a ten-digit seed and asks the repository for a code of the current length.
    	String code = "1000000001";
    	while(true){
    		List<Map> orgCodeByCodeLen = organizationRepository.getOrgCodeByCodeLen(code.length());
    		String orgCode = "";
    		// A missing list, an empty list or a null "code" leaves orgCode blank, which returns
    		// the seed.
    		if(orgCodeByCodeLen != null && orgCodeByCodeLen.size()>0 && orgCodeByCodeLen.get(0).get("code") != null){
    			// The value is parsed as a double and printed with no decimals; "1000000005" comes
    			// back as "1000000005".
    			orgCode = String.format("%.0f",Double.valueOf(orgCodeByCodeLen.get(0).get("code").toString()));
    		}
    		
    		if(StringUtils.isBlank(orgCode)){
    			return code;
    		}else{
    			// A result of the queried length is returned as is; a longer or shorter one
    			// becomes the next seed and is queried again with its own length. Example: seed of
    			// length 10 returns "12345678901", so the next query uses 11; if it returns the
    			// same text, that text is returned.
    			if(orgCode.length() == code.length()){
    				return orgCode;
    			}else{
    				code = orgCode;
    			} 
    		}
    	}
    }
}
