/*
 * Reads and writes activation mode rows in TB_B_ACTIVATION_MODE through the inherited repository
 * helpers. The list query adds only the filters supplied and orders by sort descending, so the
 * sort value alone sets display order. Create and the two reordering methods assign sort from the
 * current millisecond time or from a neighbouring row's value. sortTopping and sort also rewrite
 * other rows' sort by SQL in the same transaction.
 */
package com.mirario.goa.user.repo.oracle;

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

/**
 * 用户激活方式表数据操作类
 *
 */
@Deprecated
@Repository
public class ActivationModeOracleRepository extends GeneralAbstractRepository implements ActivationModeRepository {

	/**
	 * Each non-blank filter appends one condition and adds its bound values in the same order as
	 * the ? placeholders. A null map or all-blank filters return every row.
	 */
	@Override
	public List<Map> getActivationModeList(Map<String, Object> querys) {
		List<Object> params=new ArrayList<Object>();
		// The where 1=1 lets each optional filter begin with and, whichever filters apply.
		String sql=" select t.id,t.code,t.name,t.description,t.enable,t.sort " +
				" from TB_B_ACTIVATION_MODE t where 1=1 ";
		if(querys!=null) {
			String code=ObjectUtils.toString(querys.get("code"));
			if(StringUtils.isNotBlank(code)) {
				sql+=" and t.code like ? ";
				params.add("%"+code.trim()+"%");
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
				// The same %value% pattern is bound twice, once per placeholder, so "ab" matches
				// rows whose code or name contains ab.
				sql+=" and ( t.code like ? or t.name like ? )";
				params.add("%"+codeAndName.trim()+"%");
				params.add("%"+codeAndName.trim()+"%");
			}
		}
		sql+=" order by t.sort desc ";
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Checks code, then name, then enable, and throws GoaValidateException at the first one
	 * missing. A null argument throws the general message instead. Any sort the caller set is
	 * replaced before saving.
	 */
	@Transactional
	@Override
	public void createActivationMode(ActivationMode activationMode) {
		//校验代码、名称、是否启用不能为空
		if(activationMode!=null) {
			if(StringUtils.isBlank(activationMode.getCode())) {
				throw new GoaValidateException("用户激活方式代码不能为空");
			}
			if(StringUtils.isBlank(activationMode.getName())) {
				throw new GoaValidateException("用户激活方式名称不能为空");
			}
			if(activationMode.getEnable()==null) {
				throw new GoaValidateException("用户激活方式是否启用不能为空");
			}
			// Sort is the creation time in milliseconds, e.g. 1700000000000, so a new row lists first.
			activationMode.setSort(new Date().getTime());
			save(activationMode);
		}else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}

	/**
	 * A null entity or blank id is rejected with the general message before any field check. The
	 * field checks match create, but sort is not reassigned here.
	 */
	@Transactional
	@Override
	public void updateActivationMode(ActivationMode activationMode) {
		//校验ID、代码、名称、是否启用不能为空
		if(activationMode!=null && StringUtils.isNotBlank(activationMode.getId())) {
			if(StringUtils.isBlank(activationMode.getCode())) {
				throw new GoaValidateException("用户激活方式代码不能为空");
			}
			if(StringUtils.isBlank(activationMode.getName())) {
				throw new GoaValidateException("用户激活方式名称不能为空");
			}
			if(activationMode.getEnable()==null) {
				throw new GoaValidateException("用户激活方式是否启用不能为空");
			}
			merge(new String[] {"description","sort"},activationMode);
		}else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}

	/**
	 * Loads the row by id, sets the new flag, and stamps the current user and time as editor. It
	 * then merges through the entity manager and returns true on every path that does not throw.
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
		ActivationMode activationMode=findByKey(ActivationMode.class, id);
		activationMode.setEnable(enable);
		activationMode.setEditAccount(CurrentUserUtil.currentUsername());
		activationMode.setEditTime(new Date());
		this.getEntityManager().merge(activationMode);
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
		ActivationMode activationMode=this.findByKey(ActivationMode.class, id);
		// Setting sort to the current epoch milliseconds, as for a new row, gives this row the
		// highest value under the descending order.
		activationMode.setSort(new Date().getTime());
		merge(activationMode);
		// Raises every other row by one after this row is merged. Excluding this id keeps the
		// row's new top value from being bumped.
		excuteSql("update TB_B_ACTIVATION_MODE set sort = sort+1 where id !=?",id);
	}

	/**
	 * Places the row directly below the row whose sort equals prevSort. A blank prevSort moves it
	 * to the top instead.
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
			ActivationMode activationMode=this.findByKey(ActivationMode.class, id);
			// prevSort must parse as a long; a non-numeric value throws NumberFormatException.
			// Example: prevSort "5" sets this row to 4, and other rows below 5 shift down by one.
			activationMode.setSort(Long.valueOf(prevSort)-1);
			merge(activationMode);
			// Lowering every other row under prevSort by one stops the row previously at
			// prevSort-1 from tying with the moved row; in the example, a row at 4 drops to 3.
			// Excluding this id leaves the moved row at its new value.
			excuteSql("update TB_B_ACTIVATION_MODE set sort = sort-1 where id !=? and sort < ?",id,prevSort);
		}else {
			//没有上一个排序时，走置顶方法
			sortTopping(id);
		}
	}
}
