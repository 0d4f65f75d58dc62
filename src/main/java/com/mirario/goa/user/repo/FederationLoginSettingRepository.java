/*
 * Declares lookups of federation login settings that return raw maps: a list filtered by a
 * criteria map, a page of that list, and a list for one user id.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;

import java.util.List;
import java.util.Map;

@Deprecated
public interface FederationLoginSettingRepository extends ISimpleBaseRepository {
	public List<Map> getFederationLoginSettingList(Map<String, Object> mapBean);

	public PageModel<Map> getFederationLoginSettingPage(Map<String, Object> mapBean, Integer pageIndex, Integer pageSize);

	public List<Map> getListByUserId(String userId);
}
