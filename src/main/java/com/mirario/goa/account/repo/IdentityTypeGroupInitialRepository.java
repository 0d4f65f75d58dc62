/*
 * Declares reads and deletes for links between identity types and initial user groups: found by
 * both ids, by either id alone, by link id, or as a page.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;

import java.util.List;
import java.util.Map;

/**
 * 身份类型与初始用户组关系Repository.
 */
public interface IdentityTypeGroupInitialRepository extends ISimpleBaseRepository {

	IdentityTypeGroupInitial getIdentityTypeGroupInitial(String identityTypeId, String groupId);

	List<IdentityTypeGroupInitial> getListByIdentityTypeId(String identityTypeId);

	List<IdentityTypeGroupInitial> getListByGroupId(String groupId);

	/**
	 * The page variant returns rows as raw maps filtered by mapBean, not as entities.
	 */
	PageModel<Map> getIdentityTypeGroupInitialPage(Map<String, Object> mapBean, Integer pageNum, Integer pageSize);

	/**
	 * Removes several links in one call, by their ids.
	 */
	void deleteByKeys(String[] ids);

	IdentityTypeGroupInitial getRelateById(String id);
}
