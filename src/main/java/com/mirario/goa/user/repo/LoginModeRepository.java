/*
 * Declares operations for login modes, with no implementation here: listing them as maps, creating
 * and updating them, toggling enabled state by id, and two reordering operations.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.user.domain.LoginMode;

import java.util.List;
import java.util.Map;

/**
 * 已废弃
 */
@Deprecated
public interface LoginModeRepository extends ISimpleBaseRepository {
	public List<Map> getLoginModeList(Map<String, Object> params);

	public void createLoginMode(LoginMode loginMode);

	public void updateLoginMode(LoginMode loginMode);

	public boolean editEnable(String id, Boolean enable);

	void sortTopping(String id);

	public void sort(String prevSort, String id);
}
