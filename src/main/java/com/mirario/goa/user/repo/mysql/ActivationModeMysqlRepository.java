/*
 * Stores and queries activation modes in TB_B_ACTIVATION_MODE through the base repository's SQL
 * and entity helpers. Listing builds a filtered query ordered by sort descending. Create, update
 * and editEnable throw GoaValidateException when a required field or id is missing. The sort
 * column starts as epoch millis at creation, so newer rows list first. sortTopping and sort
 * rewrite that value, either to the current time or to just under a neighbour's value, then shift
 * the other rows with a bulk update in the same transaction.
 */
package com.mirario.goa.user.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.user.domain.ActivationMode;
import com.mirario.goa.user.repo.ActivationModeRepository;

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
public class ActivationModeMysqlRepository extends GeneralAbstractRepository implements ActivationModeRepository {

	/**
	 * Each non-blank entry in querys adds one condition and binds its parameters in placeholder
	 * order. A null map or absent keys add no filter, because ObjectUtils.toString turns null into
	 * an empty string, which the blank checks skip.
	 */
	@Override
	public List<Map> getActivationModeList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
        // The 1=1 lets every later filter be appended with a leading and.
        String sql = " select t.id,t.code,t.name,t.description,t.enable,t.sort  from TB_B_ACTIVATION_MODE t where 1=1 ";
        if(querys != null ){
        	String code = ObjectUtils.toString(querys.get("code"));
        	if( StringUtils.isNotBlank( code ) ){
        		sql += " and t.code like ? ";
        		params.add( "%"+code.trim()+"%" );
        	}
        	String name = ObjectUtils.toString(querys.get("name"));
        	if( StringUtils.isNotBlank( name ) ){
        		// Wildcards are added before the trim here, so spaces around the given name stay
        		// inside the pattern, unlike the code filter above.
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
        		// The same term is bound once per placeholder; for input ab both parameters are
        		// %ab%.
        		sql += " and ( t.code like ? or t.name like ? )";
        		params.add( "%"+codeAndName.trim()+"%" );
        		params.add( "%"+codeAndName.trim()+"%" );
        	}
        }
        sql += " order by t.sort desc ";
        return this.getListBySql(Map.class, sql, params.toArray());
	}

	@Override
	@Transactional
	public void createActivationMode(ActivationMode activationMode) {
		if(activationMode != null ){
			if( StringUtils.isBlank( activationMode.getCode() ) ){
				throw new GoaValidateException("用户激活方式代码不能为空");
			}
			if( StringUtils.isBlank( activationMode.getName() ) ){
				throw new GoaValidateException("用户激活方式名称不能为空");
			}
			if( activationMode.getEnable() == null ){
				throw new GoaValidateException("用户激活方式是否启用不能为空");
			}
			// Creation time in millis is the starting sort key, so a mode created later lists
			// above earlier ones under descending order.
			activationMode.setSort( new Date().getTime() );
			this.save(activationMode);
		}else{
			throw new GoaValidateException("参数属性不能为空");
		}
	}
	
	@Override
	@Transactional
	public void updateActivationMode(ActivationMode activationMode) {
		// A null entity and a blank id both fall to the generic error below, so no update runs
		// without an id.
		if(activationMode != null && StringUtils.isNotBlank( activationMode.getId() ) ){
			if( StringUtils.isBlank( activationMode.getCode() ) ){
				throw new GoaValidateException("用户激活方式代码不能为空");
			}
			if( StringUtils.isBlank( activationMode.getName() ) ){
				throw new GoaValidateException("用户激活方式名称不能为空");
			}
			if( activationMode.getEnable() == null ){
				throw new GoaValidateException("用户激活方式是否启用不能为空");
			}
			this.merge( new String[]{"description","sort"}, activationMode );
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
		// The row is loaded by key, its enable flag set, and the current user name and time
		// recorded as editor before the entity manager merge; true is returned whenever no
		// exception is thrown.
		ActivationMode activationMode = this.findByKey(ActivationMode.class, id);
		activationMode.setEnable( enable );
		activationMode.setEditAccount( CurrentUserUtil.currentUsername() );
		activationMode.setEditTime( new Date());
		this.getEntityManager().merge( activationMode );
		return true;
	}

	//移至顶部
	@Override
	@Transactional
	public void sortTopping(String id) {
		if( StringUtils.isBlank( id ) ){
			throw new GoaValidateException("ID不能为空");
		}
		ActivationMode activationMode = this.findByKey(ActivationMode.class, id);
		// The current time in millis is set here and every other row is then lowered by one; with
		// descending order this lists the row at the top.
		activationMode.setSort( new Date().getTime() );
		this.merge(activationMode);
		this.excuteSql("update TB_B_ACTIVATION_MODE set sort = sort-1 where id !=?", id);
	}

	//移至指定位置后一个
	@Override
	@Transactional
	public void sort(String prevSort, String id) {
		if( StringUtils.isBlank( id ) ){
			throw new GoaValidateException("ID不能为空");
		}
		if( StringUtils.isNotBlank( prevSort ) ){
			ActivationMode activationMode = this.findByKey(ActivationMode.class, id);
			// prevSort must parse as a long for Long.valueOf; a blank prevSort instead sends the
			// row to the top through sortTopping.
			activationMode.setSort( Long.valueOf( prevSort ) - 1L );
			this.merge(activationMode);
			// Rows below prevSort move down by one to open the slot at prevSort-1; for example, with
			// prevSort 5, a row at 4 becomes 3 and this row takes 4.
			this.excuteSql("update TB_B_ACTIVATION_MODE set sort = sort-1 where id !=? and sort < ?", id,prevSort);
		}else{
			this.sortTopping(id);
		}
	}


}
