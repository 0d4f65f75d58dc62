/*
 * Queries federation login settings joined to their user and login mode, and returns rows as maps
 * keyed by the SQL aliases. The list and page methods share the same select and filters, so a
 * change to one set of filters must be repeated in the other. Only the page method adds an ORDER
 * BY on ADD_TIME and passes pageIndex and pageSize to getScrollSqlData. getListByUserId uses the
 * same columns with a single user filter.
 */
package com.mirario.goa.user.repo.oracle;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.user.repo.FederationLoginSettingRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 联合登录设置表数据操作类
 */
@Deprecated
@Repository
public class FederationLoginSettingOracleRepository extends GeneralAbstractRepository implements FederationLoginSettingRepository {

	/**
	 * The left joins keep a setting even with no matching user or login mode, leaving those
	 * columns null. Each non-blank filter adds one condition and one bound value in placeholder
	 * order, and the result has no ORDER BY.
	 */
	@Override
	public List<Map> getFederationLoginSettingList(Map<String, Object> querys) {
		List<Object> params=new ArrayList<Object>();
		String sql=" select t.id,t.open_id as openId,t.NICK_NAME as nickName, t1.name as userName,t1.certificate_number as certificateNumber, "
				+ " t2.code as loginModeCode,t2.name as loginModeName "
				+ " from TB_B_FEDERATION_LOGIN_SETTING t "
				+ " left join TB_B_USER t1 on t.user_id=t1.id "
				+ " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id "
				+ " where 1=1 ";
		if(querys!=null) {
			String nickName=ObjectUtils.toString(querys.get("nickName"));
			if(StringUtils.isNotBlank(nickName)) {
				nickName="%"+nickName+"%";
				sql+=" and t.nick_name like ? ";
				params.add(nickName.trim());
			}
			String loginModeCode=ObjectUtils.toString(querys.get("loginModeCode"));
			if(StringUtils.isNotBlank(loginModeCode)) {
				// The login mode code is matched exactly, unlike the name filters, which match
				// substrings.
				sql+=" and t2.code =? ";
				params.add(loginModeCode.trim());
			}
			String loginModeName=ObjectUtils.toString(querys.get("loginModeName"));
			if(StringUtils.isNotBlank(loginModeName)) {
				loginModeName="%"+loginModeName+"%";
				sql+=" and t2.name like ? ";
				params.add(loginModeName.trim());
			}
			String userName=ObjectUtils.toString(querys.get("userName"));
			if(StringUtils.isNotBlank(userName)) {
				userName="%"+userName+"%";
				sql+=" and t1.name like ? ";
				params.add(userName.trim());
			}
		}
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Builds the same filtered query as the list method, then sorts newest first before paging.
	 * pageIndex and pageSize are passed through unchecked.
	 */
	@Override
	public PageModel<Map> getFederationLoginSettingPage(Map<String, Object> querys,Integer pageIndex, Integer pageSize) {
		List<Object> params=new ArrayList<Object>();
		String sql=" select t.id,t.open_id as openId,t.NICK_NAME as nickName, t1.name as userName,t1.certificate_number as certificateNumber, "
				+ " t2.code as loginModeCode,t2.name as loginModeName "
				+ " from TB_B_FEDERATION_LOGIN_SETTING t "
				+ " left join TB_B_USER t1 on t.user_id=t1.id "
				+ " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id "
				+ " where 1=1 ";
		if(querys!=null) {
			String nickName=ObjectUtils.toString(querys.get("nickName"));
			if(StringUtils.isNotBlank(nickName)) {
				nickName="%"+nickName+"%";
				sql+=" and t.nick_name like ? ";
				params.add(nickName.trim());
			}
			String loginModeCode=ObjectUtils.toString(querys.get("loginModeCode"));
			if(StringUtils.isNotBlank(loginModeCode)) {
				sql+=" and t2.code =? ";
				params.add(loginModeCode.trim());
			}
			String loginModeName=ObjectUtils.toString(querys.get("loginModeName"));
			if(StringUtils.isNotBlank(loginModeName)) {
				loginModeName="%"+loginModeName+"%";
				sql+=" and t2.name like ? ";
				params.add(loginModeName.trim());
			}
			String userName=ObjectUtils.toString(querys.get("userName"));
			if(StringUtils.isNotBlank(userName)) {
				userName="%"+userName+"%";
				sql+=" and t1.name like ? ";
				params.add(userName.trim());
			}
		}
		sql+=" ORDER BY t.ADD_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Filtering on t1.id in the WHERE clause drops settings whose user row is missing, so the join
	 * to TB_B_USER acts as an inner join here. A null userId matches no rows.
	 */
	@Override
	public List<Map> getListByUserId(String userId) {
		List<Object> params=new ArrayList<Object>();
		String sql=" select t.id,t.open_id as openId, t.NICK_NAME as nickName, t1.name as userName, t1.certificate_number as certificateNumber,  t2.code as loginModeCode, t2.name as loginModeName  from TB_B_FEDERATION_LOGIN_SETTING t  left join TB_B_USER t1 on t.user_id=t1.id  left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id  where t1.id = ? ";
		params.add(userId);
		return this.getListBySql(Map.class, sql, params.toArray());
	}
}
