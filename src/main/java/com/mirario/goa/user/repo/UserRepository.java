package com.mirario.goa.user.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.UserModel;

import java.util.List;
import java.util.Map;

public interface UserRepository extends ISimpleBaseRepository {

	/**
	 * pageIndex and pageSize are boxed, so a null may reach the implementation.
	 */
	PageModel<Map> getUserPage(Map<String, Object> params, Integer pageIndex, Integer pageSize);
	/**
	 * skipTotalCount true skips the total count query that is otherwise run along with the page.
	 */
	PageModel<Map> getUserPage(Map<String, Object> params, Integer pageIndex, Integer pageSize, boolean skipTotalCount);
	int getUserTotalCount(Map<String, Object> params);
	List<Map> getUserList(Map<String, Object> params);

	User findUserByCertificateNumber(String certificateNumber);

	/**
	 * 根据UID查询用户
	 * @param uid
	 * @return
	 */
	User findUserByUid(String uid);

	Map<String, Object> getUserInfo(String userId);

	String getParams(String key, Map<String, Object> modelMap, List<Object> paramsList);

	User createUser(User user);

	User updateEntity(String id, UserModel model);

    User updateUser(User user);

    /**
     * passwordState and passwordStatus are set on the user along with the new password.
     */
    User updatePassword(String userId, String newPassword, int passwordState, int passwordStatus);

	@Deprecated
	void updateBatchPassword(List<String> userIds, String newPassword);

	User saveOrUpdate(String id, UserModel model);
}
