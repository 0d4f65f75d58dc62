/*
 * Reads federation login settings from TB_B_FEDERATION_LOGIN_SETTING, joined to the user and login
 * mode tables, and returns each row as a map. The list and page methods accept the same optional
 * filters, built into a where 1=1 clause with positional parameters. The page method adds ordering
 * by add time and hands pageIndex and pageSize to the base getScrollSqlData. getListByUserId
 * returns the settings of one user.
 */
package com.mirario.goa.user.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.user.repo.FederationLoginSettingRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Deprecated
@Repository
public class FederationLoginSettingMysqlRepository extends GeneralAbstractRepository implements FederationLoginSettingRepository  {

	@Override
	public List<Map> getFederationLoginSettingList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
        // Left joins keep a setting whose user or login mode row is absent, with null in those
        // columns; the aliases give camel-case labels such as openId and loginModeName.
        String sql = " select t.id,t.open_id as openId,t.NICK_NAME as nickName, "
        			 		+ "t1.name as userName,t1.certificate_number as certificateNumber,  "
        			 		+ "t2.code as loginModeCode,t2.name as loginModeName  "
        		+ "from TB_B_FEDERATION_LOGIN_SETTING t "
        		+ " left join TB_B_USER t1 on t.user_id=t1.id "
        		+ " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id "
        		+ " where 1=1 ";
        if(querys != null ){
        	// ObjectUtils.toString maps a missing key to an empty string, so absent filters add
        	// nothing; each added condition appends exactly one parameter in placeholder order.
        	String nickName = ObjectUtils.toString(querys.get("nickName"));
        	if( StringUtils.isNotBlank( nickName ) ){
        		nickName = "%" + nickName +"%";
        		sql += " and t.nick_name like ? ";
        		params.add( nickName.trim() );
        	}
        	String loginModeCode = ObjectUtils.toString(querys.get("loginModeCode"));
        	if( StringUtils.isNotBlank( loginModeCode ) ){
        		// The login mode code is matched exactly, while nick name, mode name and user name
        		// use contains matching; an input of wang becomes %wang%.
        		sql += " and t2.code =? ";
        		params.add( loginModeCode.trim() );
        	}
        	String loginModeName = ObjectUtils.toString(querys.get("loginModeName"));
        	if( StringUtils.isNotBlank( loginModeName ) ){
        		loginModeName = "%" + loginModeName +"%";
        		sql += " and t2.name like ? ";
        		params.add( loginModeName.trim() );
        	}
        	String userName = ObjectUtils.toString(querys.get("userName"));
        	if( StringUtils.isNotBlank( userName ) ){
        		userName = "%" + userName +"%";
        		sql += " and t1.name like ? ";
        		params.add( userName.trim() );
        	}
        }
        // This query carries no order by clause, unlike the paged one.
        return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * 分页查询
	 */
	@Override
	public PageModel<Map> getFederationLoginSettingPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
        // Repeats the select and filters of getFederationLoginSettingList, so a change made to one
        // query does not reach the other.
        String sql = " select t.id,t.open_id as openId,t.NICK_NAME as nickName, "
		 		+ "t1.name as userName,t1.certificate_number as certificateNumber,  "
		 		+ "t2.code as loginModeCode,t2.name as loginModeName  "
			+ "from TB_B_FEDERATION_LOGIN_SETTING t "
			+ " left join TB_B_USER t1 on t.user_id=t1.id "
			+ " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id "
			+ " where 1=1 ";
        if(querys != null ){
        	String nickName = ObjectUtils.toString(querys.get("nickName"));
        	if( StringUtils.isNotBlank( nickName ) ){
        		nickName = "%" + nickName +"%";
        		sql += " and t.nick_name like ? ";
        		params.add( nickName.trim() );
        	}
        	String loginModeCode = ObjectUtils.toString(querys.get("loginModeCode"));
        	if( StringUtils.isNotBlank( loginModeCode ) ){
        		sql += " and t2.code =? ";
        		params.add( loginModeCode.trim() );
        	}
        	String loginModeName = ObjectUtils.toString(querys.get("loginModeName"));
        	if( StringUtils.isNotBlank( loginModeName ) ){
        		loginModeName = "%" + loginModeName +"%";
        		sql += " and t2.name like ? ";
        		params.add( loginModeName.trim() );
        	}
        	String userName = ObjectUtils.toString(querys.get("userName"));
        	if( StringUtils.isNotBlank( userName ) ){
        		userName = "%" + userName +"%";
        		sql += " and t1.name like ? ";
        		params.add( userName.trim() );
        	}
        }
        // Descending ADD_TIME puts the most recently added settings on the first page.
        sql += " ORDER BY t.ADD_TIME desc ";
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	public List<Map> getListByUserId(String userId) {
		List<Object> params = new ArrayList<Object>();
        String sql = " select t.id,t.open_id as openId, t.NICK_NAME as nickName, t1.name as userName, "
        + "t1.certificate_number as certificateNumber,  t2.code as loginModeCode, t2.name as loginModeName  "
        		+ "from TB_B_FEDERATION_LOGIN_SETTING t "
        		+ " left join TB_B_USER t1 on t.user_id=t1.id "
        		+ " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id "
        		+ " where t1.id = ? ";
        params.add(userId);
        return this.getListBySql(Map.class, sql, params.toArray());
	}
	
}
