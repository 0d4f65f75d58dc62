/*
 * Stores and queries login modes in TB_B_LOGIN_MODE using the base repository's SQL and entity
 * helpers. Listing filters by optional criteria and orders by sort descending. Create, update and
 * editEnable reject a missing code, name, enable flag or id with GoaValidateException. New rows
 * take the current epoch millis as sort, and sortTopping and sort reassign that value and then
 * shift the other rows with a bulk update inside the same transaction.
 */
package com.mirario.goa.user.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.user.domain.LoginMode;
import com.mirario.goa.user.repo.LoginModeRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Deprecated
@Repository
public class LoginModeMysqlRepository extends GeneralAbstractRepository implements LoginModeRepository {

	@Override
	public List<Map> getLoginModeList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
        String sql = " select t.id,t.code,t.name,t.description,t.enable,t.sort  from TB_B_LOGIN_MODE t where 1=1 ";
        if(querys != null ){
        	String code = ObjectUtils.toString(querys.get("code"));
        	if( StringUtils.isNotBlank( code ) ){
        		// Code is compared exactly. In the codeAndName filter, the code part is also exact
        		// while the name part is a contains match.
        		sql += " and t.code =? ";
        		params.add( code.trim() );
        	}
        	String name = ObjectUtils.toString(querys.get("name"));
        	if( StringUtils.isNotBlank( name ) ){
        		name = "%" + name +"%";
        		sql += " and t.name like ? ";
        		params.add( name.trim() );
        	}
        	String enable = ObjectUtils.toString(querys.get("enable"));
        	if( StringUtils.isNotBlank(enable) ){
        		sql += " and t.enable =? ";
        		params.add( enable.trim() );
        	}
        	String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
        	if( StringUtils.isNotBlank(codeAndName) ){
        		sql += " and ( t.code =? or t.name like ? )";
        		params.add( codeAndName.trim() );
        		// For input pc the parameters are pc and %pc%, one per placeholder.
        		params.add( "%"+codeAndName.trim()+"%" );
        	}
        }
        sql += " order by t.sort desc ";
        return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional
	public void createLoginMode(LoginMode loginMode) {
		if(loginMode != null ){
			if( StringUtils.isBlank( loginMode.getCode() ) ){
				throw new GoaValidateException("用户登录方式代码不能为空");
			}
			if( StringUtils.isBlank( loginMode.getName() ) ){
				throw new GoaValidateException("用户登录方式名称不能为空");
			}
			if( loginMode.getEnable() == null ){
				throw new GoaValidateException("用户登录方式是否启用不能为空");
			}
			// The creation time in millis is the starting sort key, so newer modes list above
			// older ones.
			loginMode.setSort( new Date().getTime() );
			this.save(loginMode);
		}else{
			throw new GoaValidateException("参数属性不能为空");
		}
	}
	
	@Override
	@Transactional
	public void updateLoginMode(LoginMode loginMode) {
		if(loginMode != null && StringUtils.isNotBlank(loginMode.getId()) ){
			if( StringUtils.isBlank( loginMode.getCode() ) ){
				throw new GoaValidateException("用户登录方式代码不能为空");
			}
			if( StringUtils.isBlank( loginMode.getName() ) ){
				throw new GoaValidateException("用户登录方式名称不能为空");
			}
			if( loginMode.getEnable() == null ){
				throw new GoaValidateException("用户登录方式是否启用不能为空");
			}
			// loginUrl, uniqeIdentification, description and sort are the field names passed to
			// the base merge with the entity; a null entity or blank id goes to the generic error
			// below instead.
			this.merge( new String[]{"loginUrl","uniqeIdentification","description","sort"}, loginMode );
		}else{
			throw new GoaValidateException("参数属性不能为空");
		}
	}
	
	@Override
	@Transactional
	public boolean editEnable(String id, Boolean enable) {
		if( StringUtils.isBlank( id ) ){
			throw new GoaValidateException("id不能为空");
		}
		if( enable == null ){
			throw new GoaValidateException("是否启用不能为空");
		}
		// The mode is loaded by key, its enable flag and editor name and time are set, and it is
		// merged via the entity manager; the method returns true whenever no exception is thrown.
		LoginMode loginMode = this.findByKey(LoginMode.class, id);
		loginMode.setEnable( enable );
		loginMode.setEditAccount( CurrentUserUtil.currentUsername() );
		loginMode.setEditTime( new Date());
		this.getEntityManager().merge( loginMode );
		return true;
	}

	//移至顶部
	@Override
	@Transactional
	public void sortTopping(String id) {
		if( StringUtils.isBlank( id ) ){
			throw new GoaValidateException("ID不能为空");
		}
		LoginMode loginMode = this.findByKey(LoginMode.class, id);
		// The current time in millis is set and all other rows are raised by one, so this row
		// sorts first under descending order.
		loginMode.setSort( new Date().getTime() );
		this.merge(loginMode);
		this.excuteSql("update TB_B_LOGIN_MODE set sort = sort+1 where id !=?", id);
	}

	//移至指定位置后一个
	@Override
	@Transactional
	public void sort(String prevSort, String id) {
		if( StringUtils.isBlank( id ) ){
			throw new GoaValidateException("ID不能为空");
		}
		if( StringUtils.isNotBlank( prevSort ) ){
			LoginMode loginMode = this.findByKey(LoginMode.class, id);
			// prevSort has to be numeric for Long.valueOf; for prevSort 10 this row becomes 9, and
			// a blank prevSort moves it to the top instead.
			loginMode.setSort( Long.valueOf( prevSort ) - 1L );
			this.merge(loginMode);
			// Rows below prevSort shift down by one so that this row alone holds prevSort-1.
			this.excuteSql("update TB_B_LOGIN_MODE set sort = sort-1 where id !=? and sort < ?", id,prevSort);
		}else{
			this.sortTopping(id);
		}
	}
	
}
