/*
 * Reads and maintains dictionary items in TB_B_DICTIONARY with hand-written SQL over the helpers
 * of GeneralAbstractRepository. Page and list queries share one select that joins each item to its
 * parent and its dictionary type, add filters through getParams and end with a fixed order. Writes
 * check code uniqueness within a type, fill defaults and stamp the editor. Parent links form a
 * tree that getSubIds walks breadth first for cascaded enabling and deletion, and ShowAllInfoById
 * walks upward. Sort values are kept in order by shifting other rows in bulk updates.
 */
package com.mirario.goa.system.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.DictionaryRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class DictionaryMysqlRepository extends GeneralAbstractRepository implements DictionaryRepository {

	/**
	 * Column aliases become the keys of each returned map; parent and type come from left joins,
	 * so an item with neither still appears, with null names. The trailing where clause lets
	 * getParams append "and" filters directly.
	 */
	private static final String SELECT_MAP = " select t.ID as id, t.CODE as code, t.NAME as name, t.ENABLE as enable, t.SORT as sort,"
			+ " t.IS_DATA_CENTER as isDataCenter, t.PARENT_ID as parentDictionaryId, p.NAME as parentDictionaryName,"
			+ " t.DICTIONARY_TYPE_ID as dictionaryTypeId, dt.CODE as dictionaryTypeCode, dt.NAME as dictionaryTypeName"
			+ " from TB_B_DICTIONARY t"
			+ " left join TB_B_DICTIONARY p on p.ID = t.PARENT_ID"
			+ " left join TB_B_DICTIONARY_TYPE dt on dt.ID = t.DICTIONARY_TYPE_ID"
			+ " where t.DELETED = 0 ";

	/**
	 * Ties in SORT fall back to creation time.
	 */
	private static final String ORDER_BY = " order by t.SORT asc, t.ADD_TIME asc ";

	@Override
	public PageModel<Map> getDictionaryPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		// Filters must come before the order by, which is why ORDER_BY is concatenated after
		// getParams returns.
		String sql = getParams(SELECT_MAP, params, querys) + ORDER_BY;
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	@Override
	public List<Map> getDictionaryList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = getParams(SELECT_MAP, params, querys) + ORDER_BY;
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Appends one "and" clause per non-blank filter; enable and isDataCenter take 1/0 or
	 * true/false.
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		// A null map adds no filter and leaves params empty.
		if (querys == null) {
			return sql;
		}
		// Every branch appends its SQL and its parameters together, because params binds to the
		// "?" marks by position; the comma-split id list goes to the single placeholder as one
		// parameter, its pieces untrimmed.
		String ids = ObjectUtils.toString(querys.get("ids"));
		if (StringUtils.isNotBlank(ids)) {
			sql += " and t.ID in (?) ";
			params.add(Arrays.asList(ids.split(",")));
		}
		String dictionaryTypeId = ObjectUtils.toString(querys.get("dictionaryTypeId"));
		if (StringUtils.isNotBlank(dictionaryTypeId)) {
			sql += " and t.DICTIONARY_TYPE_ID = ? ";
			params.add(dictionaryTypeId.trim());
		}
		String dictionaryTypeCode = ObjectUtils.toString(querys.get("dictionaryTypeCode"));
		if (StringUtils.isNotBlank(dictionaryTypeCode)) {
			sql += " and dt.CODE = ? ";
			params.add(dictionaryTypeCode.trim());
		}
		String parentDictionaryId = ObjectUtils.toString(querys.get("parentDictionaryId"));
		if (StringUtils.isNotBlank(parentDictionaryId)) {
			sql += " and t.PARENT_ID = ? ";
			params.add(parentDictionaryId.trim());
		}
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
			params.add(toFlag(enable));
		}
		String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
		if (StringUtils.isNotBlank(isDataCenter)) {
			sql += " and t.IS_DATA_CENTER = ? ";
			params.add(toFlag(isDataCenter));
		}
		String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
		if (StringUtils.isNotBlank(codeAndName)) {
			// Two placeholders need the same pattern twice; "ab" becomes "%ab%" and matches in
			// code or name.
			sql += " and (t.CODE like ? or t.NAME like ?) ";
			params.add("%" + codeAndName.trim() + "%");
			params.add("%" + codeAndName.trim() + "%");
		}
		return sql;
	}

	private int toFlag(String value) {
		// Trimmed "1" or "true" in any case give 1; anything else, such as "0", "false" or "yes",
		// gives 0, so " TRUE " yields 1.
		String v = value.trim();
		return ("1".equals(v) || "true".equalsIgnoreCase(v)) ? 1 : 0;
	}

	@Override
	@Transactional
	public void createDictionary(Dictionary dictionary) {
		if (dictionary == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		// Runs before save, so a duplicate code in the same type throws and nothing is stored.
		checkCodeUnique(dictionary);
		if (dictionary.getEnable() == null) {
			dictionary.setEnable(true);
		}
		if (dictionary.getIsDataCenter() == null) {
			dictionary.setIsDataCenter(false);
		}
		// A missing sort becomes the current time in milliseconds, placing the new item after
		// items given small values by sort or sortTopping.
		if (dictionary.getSort() == null) {
			dictionary.setSort(new Date().getTime());
		}
		save(dictionary);
	}

	@Override
	@Transactional
	public void updateDictionary(Dictionary dictionary) {
		if (dictionary == null || StringUtils.isBlank(dictionary.getId())) {
			throw new GoaValidateException("ID不能为空");
		}
		checkCodeUnique(dictionary);
		// Only code, name, enable, parent and type are copied onto the stored row; sort,
		// isDataCenter and other fields keep their stored values.
		Dictionary stored = findByKey(Dictionary.class, dictionary.getId());
		stored.setCode(dictionary.getCode());
		stored.setName(dictionary.getName());
		stored.setEnable(dictionary.getEnable());
		// A null parent clears the link; otherwise the parent is loaded by its id rather than
		// taking the caller's object.
		stored.setParentDictionary(dictionary.getParentDictionary() == null ? null
				: find(Dictionary.class, dictionary.getParentDictionary().getId()));
		// A null type keeps the stored one instead of clearing it.
		if (dictionary.getDictionaryType() != null) {
			stored.setDictionaryType(dictionary.getDictionaryType());
		}
		stored.setEditAccount(CurrentUserUtil.currentUsername());
		stored.setEditTime(new Date());
		getEntityManager().merge(stored);
	}

	/**
	 * A code is unique within its dictionary type.
	 */
	private void checkCodeUnique(Dictionary dictionary) {
		// Without a type there is nothing to compare against, so no check runs; a null code binds
		// to "CODE = ?", which matches no row in SQL, so it never conflicts.
		if (dictionary.getDictionaryType() == null || StringUtils.isBlank(dictionary.getDictionaryType().getId())) {
			return;
		}
		List<Object> params = new ArrayList<>();
		String sql = "select ID from TB_B_DICTIONARY where DELETED = 0 and DICTIONARY_TYPE_ID = ? and CODE = ?";
		params.add(dictionary.getDictionaryType().getId());
		params.add(dictionary.getCode());
		// On update the item's own row is left out, so keeping its own code passes.
		if (StringUtils.isNotBlank(dictionary.getId())) {
			sql += " and ID != ?";
			params.add(dictionary.getId());
		}
		if (getSqlCount(sql, params.toArray()) > 0) {
			throw new GoaValidateException("字典代码:" + dictionary.getCode() + ".已存在");
		}
	}

	@Override
	@Transactional
	public boolean editEnable(String id, Boolean enable) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		if (enable == null) {
			throw new GoaValidateException("是否启用不能为空");
		}
		Dictionary dictionary = findByKey(Dictionary.class, id);
		dictionary.setEnable(enable);
		dictionary.setEditAccount(CurrentUserUtil.currentUsername());
		dictionary.setEditTime(new Date());
		getEntityManager().merge(dictionary);
		return true;
	}

	@Override
	@Transactional
	public boolean editSubsEnable(String id, Boolean enable) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		if (enable == null) {
			throw new GoaValidateException("是否启用不能为空");
		}
		List<String> ids = new ArrayList<>();
		ids.add(id);
		// The item and every descendant change in one update statement with one shared edit time.
		ids.addAll(getSubIds(id));
		excuteSql("update TB_B_DICTIONARY set ENABLE = ?, EDIT_ACCOUNT = ?, EDIT_TIME = ? where ID in (?)",
				enable ? 1 : 0, CurrentUserUtil.currentUsername(), new Date(), ids);
		return true;
	}

	/**
	 * Ids of every item below the given one, level by level.
	 */
	private List<String> getSubIds(String id) {
		// The start id is marked seen but not put in result, so only descendants are returned, and
		// the seen set stops a parent loop from repeating: for A over B over C, starting at A
		// gives [B, C].
		List<String> result = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		seen.add(id);
		LinkedList<String> queue = new LinkedList<>();
		queue.add(id);
		while (!queue.isEmpty()) {
			String parentId = queue.poll();
			// Children are matched by PARENT_ID alone, with no DELETED filter, so soft-deleted
			// rows are included.
			List<Map> children = getListBySql(Map.class,
					"select t.ID as id from TB_B_DICTIONARY t where t.PARENT_ID = ?", parentId);
			for (Map child : children) {
				String childId = ObjectUtils.toString(child.get("id"));
				if (seen.add(childId)) {
					result.add(childId);
					queue.add(childId);
				}
			}
		}
		return result;
	}

	@Override
	@Transactional
	public void sort(String prevSort, String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID不能为空");
		}
		// prevSort is the sort of the row to follow: with prevSort 5 the item gets 6 and every
		// other table row above 5 moves up one, so 6 and 7 become 7 and 8. A blank prevSort moves
		// the item to the top; a non-numeric one makes Long.valueOf throw.
		if (StringUtils.isNotBlank(prevSort)) {
			Dictionary dictionary = findByKey(Dictionary.class, id);
			dictionary.setSort(Long.valueOf(prevSort) + 1L);
			getEntityManager().merge(dictionary);
			excuteSql("update TB_B_DICTIONARY set SORT = SORT + 1 where ID != ? and SORT > ?", id, Long.valueOf(prevSort));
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
		// The item becomes 1 and every other row moves up one, so 1, 2, 3 become 2, 3, 4 and the
		// item comes first.
		Dictionary dictionary = findByKey(Dictionary.class, id);
		dictionary.setSort(1L);
		getEntityManager().merge(dictionary);
		excuteSql("update TB_B_DICTIONARY set SORT = SORT + 1 where ID != ?", id);
	}

	@Override
	@Transactional
	public void deleteByKey(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		// The child count has no DELETED filter, so a soft-deleted child also blocks the delete.
		if (getSqlCount("select ID from TB_B_DICTIONARY where PARENT_ID = ?", id) > 0) {
			throw new GoaValidateException("字典项存在子字典项不能删除！");
		}
		deletePhysicsByKey(Dictionary.class, id);
	}

	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		if (ids == null || ids.length <= 0) {
			throw new GoaValidateException("ID数组不能为空");
		}
		// Ids go through deleteByKey in array order; the first blank id or item with children
		// throws and stops the loop, after earlier ids were already handled.
		for (String id : ids) {
			deleteByKey(id);
		}
	}

	@Override
	@Transactional
	public void deleteSubs(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		// Only descendants are removed; the item itself stays.
		List<String> subIds = getSubIds(id);
		// Deepest first, so no row is removed while another still points at it.
		for (int i = subIds.size() - 1; i >= 0; i--) {
			excuteSql("delete from TB_B_DICTIONARY where ID = ?", subIds.get(i));
		}
	}

	@Override
	public List<Map> findDicnarysByTypeId(String dictionaryTypeId) {
		Map<String, Object> querys = new HashMap<>();
		// A blank type id is skipped by getParams, so every item is returned rather than none.
		querys.put("dictionaryTypeId", dictionaryTypeId);
		return getDictionaryList(querys);
	}

	@Override
	public Dictionary findDictionaryByCode(String code) {
		if (StringUtils.isBlank(code)) {
			return null;
		}
		// When one code exists under several types, the first by sort wins.
		List<Dictionary> list = getListBySql(Dictionary.class,
				"select t.* from TB_B_DICTIONARY t where t.DELETED = 0 and t.CODE = ? order by t.SORT asc", code.trim());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public Dictionary findDictionaryByTypeCode(String dictionaryTypeCode, String code) {
		if (StringUtils.isBlank(code)) {
			return null;
		}
		// Only the item code is trimmed; the type code binds as given.
		List<Dictionary> list = getListBySql(Dictionary.class,
				"select t.* from TB_B_DICTIONARY t inner join TB_B_DICTIONARY_TYPE dt on dt.ID = t.DICTIONARY_TYPE_ID"
						+ " where t.DELETED = 0 and dt.CODE = ? and t.CODE = ? order by t.SORT asc",
				dictionaryTypeCode, code.trim());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public Dictionary findDictionaryByTypeID(String dictionaryTypeCode, String id) {
		if (StringUtils.isBlank(id)) {
			return null;
		}
		List<Dictionary> list = getListBySql(Dictionary.class,
				"select t.* from TB_B_DICTIONARY t inner join TB_B_DICTIONARY_TYPE dt on dt.ID = t.DICTIONARY_TYPE_ID"
						+ " where t.DELETED = 0 and dt.CODE = ? and t.ID = ?",
				dictionaryTypeCode, id.trim());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public Dictionary findByNameAndTypeCodeAndParentId(String name, String dictionaryTypeCode, String parentId) {
		if (StringUtils.isBlank(name)) {
			return null;
		}
		List<Object> params = new ArrayList<>();
		String sql = "select t.* from TB_B_DICTIONARY t inner join TB_B_DICTIONARY_TYPE dt on dt.ID = t.DICTIONARY_TYPE_ID"
				+ " where t.DELETED = 0 and t.NAME = ? and dt.CODE = ?";
		params.add(name.trim());
		params.add(dictionaryTypeCode);
		// A blank parentId restricts the match to top-level items rather than ignoring the parent.
		if (StringUtils.isBlank(parentId)) {
			sql += " and t.PARENT_ID is null";
		} else {
			sql += " and t.PARENT_ID = ?";
			params.add(parentId);
		}
		sql += " order by t.SORT asc";
		List<Dictionary> list = getListBySql(Dictionary.class, sql, params.toArray());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public Map<String, Dictionary> getCodeDictionaryMap() {
		List<Dictionary> list = getListBySql(Dictionary.class,
				"select t.* from TB_B_DICTIONARY t where t.DELETED = 0 order by t.SORT asc");
		return toCodeMap(list);
	}

	@Override
	public Map<String, Dictionary> getCodeDictionaryMap(String dictionaryTypeCode) {
		List<Dictionary> list = getListBySql(Dictionary.class,
				"select t.* from TB_B_DICTIONARY t inner join TB_B_DICTIONARY_TYPE dt on dt.ID = t.DICTIONARY_TYPE_ID"
						+ " where t.DELETED = 0 and dt.CODE = ? order by t.SORT asc",
				dictionaryTypeCode);
		return toCodeMap(list);
	}

	/**
	 * The first item of a code wins, in sort order.
	 */
	private Map<String, Dictionary> toCodeMap(List<Dictionary> list) {
		Map<String, Dictionary> map = new LinkedHashMap<>();
		for (Dictionary dictionary : list) {
			// Items with a null code are left out of the map.
			if (dictionary.getCode() != null && !map.containsKey(dictionary.getCode())) {
				map.put(dictionary.getCode(), dictionary);
			}
		}
		return map;
	}

	@Override
	public List<Map> ShowAllInfoById(String id) {
		// Each item from the start up through its parents is added at the front, so the list runs
		// root first: C under B under A gives [A, B, C]. The seen set ends the walk if the chain
		// loops; a blank id gives an empty list.
		LinkedList<Map> chain = new LinkedList<>();
		Set<String> seen = new HashSet<>();
		Dictionary current = StringUtils.isBlank(id) ? null : find(Dictionary.class, id);
		while (current != null && seen.add(current.getId())) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", current.getId());
			item.put("code", current.getCode());
			item.put("name", current.getName());
			chain.addFirst(item);
			current = current.getParentDictionary();
		}
		return new ArrayList<>(chain);
	}
}
