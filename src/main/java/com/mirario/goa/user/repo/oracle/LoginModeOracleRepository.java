/*
 * Reads and writes login mode rows in TB_B_LOGIN_MODE. It offers a filtered list ordered by sort
 * descending, validated create and update, and an enable toggle. Two reordering methods set sort
 * from the current millisecond time or from a neighbouring row's value, then shift other rows by
 * SQL in the same transaction.
 */
package com.mirario.goa.user.repo.oracle;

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
public class LoginModeOracleRepository extends GeneralAbstractRepository implements LoginModeRepository {
	
	/**
	 * Code filters are exact matches here: codeAndName compares code with = and only name with a
	 * LIKE pattern. So "ab" matches code ab, or any name containing ab. Bound values are added in
	 * placeholder order.
	 */
	@Override
	public List<Map> getLoginModeList(Map<String, Object> querys) {
		List<Object> params=new ArrayList<Object>();
		String sql=" select t.id,t.code,t.name,t.description,t.enable,t.sort " +
				" from TB_B_LOGIN_MODE t where 1=1 ";
		if(querys!=null) {
			String code=ObjectUtils.toString(querys.get("code"));
			if(StringUtils.isNotBlank(code)) {
				sql+=" and t.code =? ";
				params.add(code.trim());
			}
			String name=ObjectUtils.toString(querys.get("name"));
			if(StringUtils.isNotBlank(name)) {
				name="%"+name+"%";
				sql+=" and t.name like ? ";
				params.add(name.trim());
			}
			String enable=ObjectUtils.toString(querys.get("enable"));
			if(StringUtils.isNotBlank(enable)) {
				sql+=" and t.enable =? ";
				params.add(enable.trim());
			}
			String codeAndName=ObjectUtils.toString(querys.get("codeAndName"));
			if(StringUtils.isNotBlank(codeAndName)) {
				sql+=" and ( t.code =? or t.name like ? )";
				params.add(codeAndName.trim());
				params.add("%"+codeAndName.trim()+"%");
			}
		}
		sql+=" order by t.sort desc ";
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Validates code, then name, then enable, and each throws GoaValidateException when missing.
	 * sort is then set to the current millisecond time, e.g. 1700000000000, so a new mode lists
	 * above older ones.
	 */
	@Transactional
	@Override
	public void createLoginMode(LoginMode loginMode) {
		//校验代码、名称、是否启用不能为空
		if(loginMode!=null) {
			if(StringUtils.isBlank(loginMode.getCode())) {
				throw new GoaValidateException("用户登录方式代码不能为空");
			}
			if(StringUtils.isBlank(loginMode.getName())) {
				throw new GoaValidateException("用户登录方式名称不能为空");
			}
			if(loginMode.getEnable()==null) {
				throw new GoaValidateException("用户登录方式是否启用不能为空");
			}
			loginMode.setSort(new Date().getTime());
			save(loginMode);
		}else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}

	/**
	 * A null mode or blank id fails with the general message before the field checks. This method
	 * does not assign sort.
	 */
	@Transactional
	@Override
	public void updateLoginMode(LoginMode loginMode) {
		//校验ID、代码、名称、是否启用不能为空
		if(loginMode!=null && StringUtils.isNotBlank(loginMode.getId())) {
			if(StringUtils.isBlank(loginMode.getCode())) {
				throw new GoaValidateException("用户登录方式代码不能为空");
			}
			if(StringUtils.isBlank(loginMode.getName())) {
				throw new GoaValidateException("用户登录方式名称不能为空");
			}
			if(loginMode.getEnable()==null) {
				throw new GoaValidateException("用户登录方式是否启用不能为空");
			}
			merge(new String[] {"loginUrl","uniqeIdentification","description","sort"},loginMode);
		}else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}

	/**
	 * Loads by id, then sets the flag and the editor name and time from CurrentUserUtil and the
	 * clock. It merges through the entity manager and returns true whenever no exception is
	 * thrown.
	 */
	@Transactional
	@Override
	public boolean editEnable(String id, Boolean enable) {
		//校验ID、是否启用不能为空
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		if(enable==null) {
			throw new GoaValidateException("是否启用不能为空");
		}
		LoginMode loginMode=findByKey(LoginMode.class, id);
		loginMode.setEnable(enable);
		loginMode.setEditAccount(CurrentUserUtil.currentUsername());
		loginMode.setEditTime(new Date());
		this.getEntityManager().merge(loginMode);
		return true;
	}

	@Transactional
	@Override
	public void sortTopping(String id) {
		//判断ID不为空
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID不能为空");
		}
		//修改规则 sort 改成当前时间毫秒数，其他加1
		LoginMode loginMode=this.findByKey(LoginMode.class, id);
		// The current time in milliseconds makes this row the highest value under the
		// descending order.
		loginMode.setSort(new Date().getTime());
		merge(loginMode);
		// Raises every other row by one after this row is merged. Excluding this id keeps the new
		// top value unchanged.
		excuteSql("update TB_B_LOGIN_MODE set sort = sort+1 where id !=?",id);
	}

	/**
	 * Puts the row directly under the row whose sort equals prevSort, or at the top when prevSort
	 * is blank.
	 */
	@Transactional
	@Override
	public void sort(String prevSort, String id) {
		//判断ID不为空
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID不能为空");
		}
		if(StringUtils.isNotBlank(prevSort)) {
			//修改规则 sort 改成上一个的sort-1，sort小于上一个的其他记录减 1
			LoginMode loginMode=this.findByKey(LoginMode.class, id);
			// prevSort must be numeric; "5" gives this row 4 while rows below 5 are lowered by one.
			loginMode.setSort(Long.valueOf(prevSort)-1);
			merge(loginMode);
			// Shifting the lower rows down by one frees prevSort-1 for the moved row, so a row
			// previously at 4 becomes 3 instead of tying with it.
			excuteSql("update TB_B_LOGIN_MODE set sort = sort-1 where id !=? and sort < ?",id,prevSort);
		}else {
			//没有上一个排序时，走置顶方法
			sortTopping(id);
		}
	}
}
