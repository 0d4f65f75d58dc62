package com.mirario.goa.system.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.system.domain.UserScope;

import java.util.Map;

/**
 * User scopes (TB_B_USER_SCOPE).
 */
public interface UserScopeRepository extends ISimpleBaseRepository {

	/**
	 * Filters: ids (comma separated), name (name or creator, like), start/end on the add time
	 * (yyyy-MM-dd), deleted (1/0, true/false; not deleted when absent); sortFieldStr as
	 * "field:desc,..." over userScope.name, userScope.description, userScope.sort.
	 */
	PageModel<UserScope> getUserScopePage(Map<String, Object> querys, Integer pageIndex, Integer pageSize);

	/**
	 * Soft delete of each id.
	 */
	void deleteByKeys(String[] ids);
}
