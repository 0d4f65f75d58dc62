/*
 * Queries and maintains labels in TB_B_LABEL with hand-written SQL over GeneralAbstractRepository.
 * The page query builds its where clause from optional filters and its order by from a caller
 * string that checkedSortFields first reduces to allowed fields and sortSql then turns into SQL.
 * Lookups return the first matching row or null. sort and sortTopping keep the SORT column ordered
 * by shifting other rows in bulk.
 */
package com.mirario.goa.system.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.LabelRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class LabelMysqlRepository extends GeneralAbstractRepository implements LabelRepository {

	/**
	 * matches() needs the whole field to fit, so "t.name" passes while "t.name desc" or "x.t.name"
	 * do not.
	 */
	private static final Pattern SORT_FIELD = Pattern.compile("t\\.(name|description|sort|code|type)");

	@Override
	public PageModel<Map> getLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = " select t.ID as id, t.NAME as name, t.CODE as code, t.TYPE as type, t.DESCRIPTION as description,"
				+ " t.SORT as sort, t.LABEL_CATEGORY_ID as labelCategoryId, t.IS_DATA_CENTER as isDataCenter"
				+ " from TB_B_LABEL t where t.DELETED = 0 ";
		String sortFieldStr = null;
		if (querys != null) {
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				// The comma-split id list binds to the single placeholder as one parameter.
				sql += " and t.ID in (?) ";
				params.add(Arrays.asList(ids.split(",")));
			}
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				sql += " and t.NAME like ? ";
				params.add("%" + name.trim() + "%");
			}
			// The code filter here is a contains match, unlike the exact findByCode lookup.
			String code = ObjectUtils.toString(querys.get("code"));
			if (StringUtils.isNotBlank(code)) {
				sql += " and t.CODE like ? ";
				params.add("%" + code.trim() + "%");
			}
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				// One pattern fills both placeholders, matching the keyword in name or code.
				sql += " and (t.NAME like ? or t.CODE like ?) ";
				params.add("%" + keyword.trim() + "%");
				params.add("%" + keyword.trim() + "%");
			}
			String type = ObjectUtils.toString(querys.get("type"));
			if (StringUtils.isNotBlank(type)) {
				sql += " and t.TYPE = ? ";
				// The type must parse as an integer; "abc" makes Integer.valueOf throw
				// NumberFormatException.
				params.add(Integer.valueOf(type.trim()));
			}
			String labelCategoryId = ObjectUtils.toString(querys.get("labelCategoryId"));
			if (StringUtils.isNotBlank(labelCategoryId)) {
				sql += " and t.LABEL_CATEGORY_ID = ? ";
				params.add(labelCategoryId.trim());
			}
			sortFieldStr = ObjectUtils.toString(querys.get("sortFieldStr"));
		}
		// The fallback t.sort asc applies only when sortSql returns null.
		String orderBy = sortSql(checkedSortFields(sortFieldStr));
		sql += " order by " + (orderBy != null ? orderBy : "t.sort asc");
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	/**
	 * Keeps only the "field:asc|desc" parts naming a known column, so nothing else reaches the
	 * order by clause.
	 */
	private String checkedSortFields(String sortFieldStr) {
		if (StringUtils.isBlank(sortFieldStr)) {
			return null;
		}
		StringBuilder checked = new StringBuilder();
		for (String field : sortFieldStr.split(",")) {
			String[] parts = separateSortParams(field.trim());
			// A part is kept when separateSortParams gives exactly two pieces: a field matching
			// SORT_FIELD and asc or desc in any case. Kept parts rejoin as field:direction and
			// unknown fields are dropped; when none pass, an empty string is returned, not null.
			if (parts != null && parts.length == 2 && SORT_FIELD.matcher(parts[0].trim()).matches()
					&& ("asc".equalsIgnoreCase(parts[1].trim()) || "desc".equalsIgnoreCase(parts[1].trim()))) {
				if (checked.length() > 0) {
					checked.append(",");
				}
				checked.append(parts[0].trim()).append(":").append(parts[1].trim());
			}
		}
		return checked.toString();
	}

	@Override
	public Label findByName(String labelCategoryId, String name) {
		if (StringUtils.isBlank(name)) {
			return null;
		}
		// The name is trimmed but the category id is bound as given; with no order by, the
		// database decides which duplicate comes first.
		List<Label> list = getListBySql(Label.class,
				"select t.* from TB_B_LABEL t where t.DELETED = 0 and t.LABEL_CATEGORY_ID = ? and t.NAME = ?",
				labelCategoryId, name.trim());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public Label findByName(String name) {
		if (StringUtils.isBlank(name)) {
			return null;
		}
		// Sort order decides which label wins when names repeat across categories.
		List<Label> list = getListBySql(Label.class,
				"select t.* from TB_B_LABEL t where t.DELETED = 0 and t.NAME = ? order by t.SORT asc", name.trim());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public Label findByCode(String code) {
		if (StringUtils.isBlank(code)) {
			return null;
		}
		List<Label> list = getListBySql(Label.class,
				"select t.* from TB_B_LABEL t where t.DELETED = 0 and t.CODE = ? order by t.SORT asc", code.trim());
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<Label> getLabelListByTypeAndCode(Integer type, String code) {
		List<Object> params = new ArrayList<>();
		// The code is bound as given; a null type leaves out the type filter and every label with
		// the code is returned.
		String sql = "select t.* from TB_B_LABEL t where t.DELETED = 0 and t.CODE = ?";
		params.add(code);
		if (type != null) {
			sql += " and t.TYPE = ?";
			params.add(type);
		}
		return getListBySql(Label.class, sql, params.toArray());
	}

	@Override
	@Transactional
	public void sort(String prevSort, String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID不能为空");
		}
		// With prevSort 5 the label gets 6 and every other label above 5 moves up one; a blank
		// prevSort sends it to the top.
		if (StringUtils.isNotBlank(prevSort)) {
			Label label = findByKey(Label.class, id);
			label.setSort(Long.valueOf(prevSort) + 1L);
			getEntityManager().merge(label);
			excuteSql("update TB_B_LABEL set SORT = SORT + 1 where ID != ? and SORT > ?", id, Long.valueOf(prevSort));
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
		// The label becomes 1 and all other labels move up one, so it comes first.
		Label label = findByKey(Label.class, id);
		label.setSort(1L);
		getEntityManager().merge(label);
		excuteSql("update TB_B_LABEL set SORT = SORT + 1 where ID != ?", id);
	}

	@Override
	@Transactional
	public void deleteByKey(String id) {
		deletePhysicsByKey(Label.class, id);
	}
}
