package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;

import java.util.List;
import java.util.Map;

/**
 * 身份类型Repository. Queries take free-form mapBean filters and return rows as maps.
 */
public interface IdentityTypeRepository extends ISimpleBaseRepository {

	/**
	 * 查询身份类型列表
	 */
	List<Map> getIdentityTypeList(Map<String, Object> mapBean);

	/**
	 * 查询身份类型分页
	 */
	PageModel<Map> getIdentityTypePage(Map<String, Object> mapBean, Integer pageNum, Integer pageSize);

	/**
	 * Rows keyed by identity type code.
	 */
	@Deprecated
	Map<String, Map> getIdentityTypeMap();

	/**
	 * Entities keyed by identity type code.
	 */
	Map<String, IdentityType> getCodeIdentityTypeMap();

	IdentityType findByCode(String code);

	IdentityType findByName(String name);

	/**
	 * 查询身份大类下的身份类型
	 */
	@Deprecated
	List<Map> findSubIdentityType(String pId);

	/**
	 * Entity form of the deprecated findSubIdentityType. It lists the identity types under parent
	 * pId.
	 */
	List<IdentityType> selectByParent(String pId);

	/**
	 * Stores a new identity type. Updates go through updateIdentityType.
	 */
	void createIdentityType(IdentityType identityType);

	void updateIdentityType(IdentityType identityType);

	/**
	 * 置顶
	 */
	void sortTopping(String id);

	/**
	 * 排序: places the row right after prevSort; a blank prevSort puts it on top.
	 */
	void sort(String prevSort, String id);

	/**
	 * Sets the enable flag of one identity type and reports the outcome as a boolean.
	 */
	boolean editEnable(String id, Boolean enable);

	/**
	 * Removes one identity type by id. deleteByKeys is the batch form for an array of ids.
	 */
	void deletedIdentityType(String id);

	void deleteByKeys(String[] ids);

	/**
	 * Deletes the children of a parent identity type and returns their names.
	 */
	String deletedSubIdentityTypeReturnName(String pId);

	/**
	 * Finds a live identity type with the name among the siblings under pId, skipping excludeId.
	 */
	IdentityType findIdentityTypeByName(String excludeId, String name, String pId);
}
