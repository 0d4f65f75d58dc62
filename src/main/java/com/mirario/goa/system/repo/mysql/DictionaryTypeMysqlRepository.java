/*
 * Maintains dictionary types in TB_B_DICTIONARY_TYPE with hand-written SQL over
 * GeneralAbstractRepository. List and page queries share one select of types not deleted, ordered
 * by sort then creation time. Writes check that code and name stay unique, stamp the editor, and
 * keep sort values ordered by shifting other rows in bulk. A type is removed only when no
 * dictionary item refers to it.
 */
package com.mirario.goa.system.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.system.domain.DictionaryType;
import com.mirario.goa.system.repo.DictionaryTypeRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class DictionaryTypeMysqlRepository extends GeneralAbstractRepository implements DictionaryTypeRepository {

	private static final String SELECT_MAP = " select t.ID as id, t.CODE as code, t.NAME as name, t.ENABLE as enable,"
			+ " t.MULTI_LEVEL as multiLevel, t.SORT as sort from TB_B_DICTIONARY_TYPE t where t.DELETED = 0 ";

	private static final String ORDER_BY = " order by t.SORT asc, t.ADD_TIME asc ";

	@Override
	public List<Map> getList() {
		return getListBySql(Map.class, SELECT_MAP + ORDER_BY);
	}

	@Override
	public PageModel<Map> getDictionaryTypePage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = SELECT_MAP;
		// Each filter adds its SQL and its parameter together so the "?" marks and params stay
		// aligned; code is an exact match, name a contains match.
		if (querys != null) {
			String code = ObjectUtils.toString(querys.get("code"));
			if (StringUtils.isNotBlank(code)) {
				sql += " and t.CODE = ? ";
				params.add(code.trim());
			}
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				sql += " and t.NAME like ? ";
				params.add("%" + name.trim() + "%");
			}
			String enable = ObjectUtils.toString(querys.get("enable"));
			if (StringUtils.isNotBlank(enable)) {
				sql += " and t.ENABLE = ? ";
				// "1" or "true" in any case give 1 and any other value gives 0, so "no" filters
				// for disabled types.
				params.add(("1".equals(enable.trim()) || "true".equalsIgnoreCase(enable.trim())) ? 1 : 0);
			}
		}
		sql += ORDER_BY;
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	@Transactional
	public void createDictionaryType(DictionaryType dictionaryType) {
		if (dictionaryType == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		checkUnique(dictionaryType);
		// A missing sort becomes the current time in milliseconds, placing the type after those
		// given small values by sort or sortTopping.
		if (dictionaryType.getSort() == null) {
			dictionaryType.setSort(new Date().getTime());
		}
		save(dictionaryType);
	}

	@Override
	@Transactional
	public void updateDictionaryType(DictionaryType dictionaryType) {
		if (dictionaryType == null || StringUtils.isBlank(dictionaryType.getId())) {
			throw new GoaValidateException("ID不能为空");
		}
		checkUnique(dictionaryType);
		DictionaryType stored = findByKey(DictionaryType.class, dictionaryType.getId());
		stored.setName(dictionaryType.getName());
		stored.setCode(dictionaryType.getCode());
		stored.setEnable(dictionaryType.getEnable());
		// Only name, code, enable and multiLevel are copied; sort and other fields keep their
		// stored values.
		stored.setMultiLevel(dictionaryType.getMultiLevel());
		stored.setEditAccount(CurrentUserUtil.currentUsername());
		stored.setEditTime(new Date());
		getEntityManager().merge(stored);
	}

	/**
	 * Code and name are each unique among types not deleted.
	 */
	private void checkUnique(DictionaryType dictionaryType) {
		// On update the type's own row is excluded, so keeping its own code or name passes; a null
		// id is bound as an empty string. A blank code or name skips that check.
		String excludeId = StringUtils.defaultString(dictionaryType.getId());
		if (StringUtils.isNotBlank(dictionaryType.getCode()) && getSqlCount(
				"select ID from TB_B_DICTIONARY_TYPE where DELETED = 0 and CODE = ? and ID != ?",
				dictionaryType.getCode(), excludeId) > 0) {
			throw new GoaValidateException("字典类型代码:" + dictionaryType.getCode() + ".已存在");
		}
		if (StringUtils.isNotBlank(dictionaryType.getName()) && getSqlCount(
				"select ID from TB_B_DICTIONARY_TYPE where DELETED = 0 and NAME = ? and ID != ?",
				dictionaryType.getName(), excludeId) > 0) {
			throw new GoaValidateException("字典类型名称:" + dictionaryType.getName() + ".已存在");
		}
	}

	@Override
	@Transactional
	public boolean editEnable(String id, Boolean enable) {
		// A blank id, a null enable or an id that find does not resolve return false rather than
		// throwing.
		if (StringUtils.isBlank(id) || enable == null) {
			return false;
		}
		DictionaryType dictionaryType = find(DictionaryType.class, id);
		if (dictionaryType == null) {
			return false;
		}
		dictionaryType.setEnable(enable);
		dictionaryType.setEditAccount(CurrentUserUtil.currentUsername());
		dictionaryType.setEditTime(new Date());
		getEntityManager().merge(dictionaryType);
		return true;
	}

	@Override
	@Transactional
	public void sort(String prevSort, String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID不能为空");
		}
		// With prevSort 3 the type gets 4 and every other type above 3 moves up one; a blank
		// prevSort moves it to the top instead.
		if (StringUtils.isNotBlank(prevSort)) {
			DictionaryType dictionaryType = findByKey(DictionaryType.class, id);
			dictionaryType.setSort(Long.valueOf(prevSort) + 1L);
			getEntityManager().merge(dictionaryType);
			excuteSql("update TB_B_DICTIONARY_TYPE set SORT = SORT + 1 where ID != ? and SORT > ?", id, Long.valueOf(prevSort));
		} else {
			sortTopping(id);
		}
	}

	@Override
	@Transactional
	public void sortTopping(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID不能为空");
		}
		// The type becomes 1 and every other type moves up one, so it sorts first.
		DictionaryType dictionaryType = findByKey(DictionaryType.class, id);
		dictionaryType.setSort(1L);
		getEntityManager().merge(dictionaryType);
		excuteSql("update TB_B_DICTIONARY_TYPE set SORT = SORT + 1 where ID != ?", id);
	}

	@Override
	@Transactional
	public void deleteDictionaryType(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		// Items are counted without a DELETED filter, so soft-deleted items also block removal.
		if (getSqlCount("select ID from TB_B_DICTIONARY where DICTIONARY_TYPE_ID = ?", id) > 0) {
			throw new GoaValidateException("字典类型下存在字典项不能删除！");
		}
		deletePhysicsByKey(DictionaryType.class, id);
	}
}
