package com.mirario.goa.group.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.group.dto.GroupDetail;

import java.util.Map;

/**
 * Groups read together with the application they belong to.
 */
public interface GroupApplicationRepository extends ISimpleBaseRepository {

	/**
	 * One page of group details, each carrying its application name; loadAll returns every match
	 * on one page.
	 */
	PageModel<GroupDetail> getGroupApplicationPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize);
}
