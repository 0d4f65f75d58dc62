/*
 * Pages user scopes with a JPA-style query over the UserScope entity. It filters by an id list, by
 * name or adder, by an add-time range and by the deleted flag. Ordering uses caller sort fields
 * that pass an allow-list, or else the scope's own sort value. Deletion is soft: each entity is
 * flagged with who deleted it and when, then merged back.
 */
package com.mirario.goa.system.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.system.domain.UserScope;
import com.mirario.goa.system.repo.UserScopeRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class UserScopeMysqlRepository extends GeneralAbstractRepository implements UserScopeRepository {

	/**
	 * Allow-list for caller-given ordering; a field outside these five properties is dropped
	 * before it can reach the query text.
	 */
	private static final Pattern SORT_FIELD = Pattern.compile("userScope\\.(name|description|sort|addTime|userCount)");

	@Override
	public PageModel<UserScope> getUserScopePage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		// "1=1" lets every later filter begin with "and", whether or not earlier filters were
		// added.
		String ql = "from " + UserScope.class.getName() + " userScope where 1=1 ";
		String deleted = null;
		String sortFieldStr = null;
		if (querys != null) {
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
				ql += " and userScope.id in (?) ";
				// A comma-separated id string such as "a,b" becomes the list [a, b], passed as one
				// parameter for the in clause.
				params.add(Arrays.asList(ids.split(",")));
			}
			String name = ObjectUtils.toString(querys.get("name"));
			if (StringUtils.isNotBlank(name)) {
				ql += " and (userScope.name like ? or userScope.addAccount like ?) ";
				params.add("%" + name.trim() + "%");
				params.add("%" + name.trim() + "%");
			}
			String start = ObjectUtils.toString(querys.get("start"));
			if (StringUtils.isNotBlank(start)) {
				ql += " and userScope.addTime >= ? ";
				params.add(parseDay(start, false));
			}
			String end = ObjectUtils.toString(querys.get("end"));
			if (StringUtils.isNotBlank(end)) {
				ql += " and userScope.addTime <= ? ";
				params.add(parseDay(end, true));
			}
			deleted = ObjectUtils.toString(querys.get("deleted"));
			sortFieldStr = ObjectUtils.toString(querys.get("sortFieldStr"));
		}
		ql += " and userScope.deleted = ? ";
		// The deleted filter is always applied: only "1" or "true" in any case selects deleted
		// scopes, while any other value, or no query map at all, lists undeleted ones.
		params.add(StringUtils.isNotBlank(deleted) && ("1".equals(deleted.trim()) || "true".equalsIgnoreCase(deleted.trim())));
		String orderBy = sortSql(checkedSortFields(sortFieldStr));
		// With no accepted sort field the order falls back to ascending sort value.
		ql += " order by " + (orderBy != null ? orderBy : "userScope.sort asc");
		return getScrollQlData(UserScope.class, pageIndex, pageSize, ql, params.toArray());
	}

	/**
	 * A day "yyyy-MM-dd" (or a full "yyyy-MM-dd HH:mm:ss") as its first or last moment.
	 */
	private Date parseDay(String value, boolean endOfDay) {
		String v = value.trim();
		try {
			if (v.length() <= 10) {
				return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v + (endOfDay ? " 23:59:59" : " 00:00:00"));
			}
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v);
		} catch (java.text.ParseException e) {
			// A malformed start or end rejects the whole query rather than being ignored.
			throw new GoaValidateException("时间格式错误:" + v);
		}
	}

	/**
	 * Each comma-separated entry is split into field and direction by separateSortParams. Entries
	 * whose field is outside SORT_FIELD, or whose direction is not asc or desc, are dropped, and
	 * the rest are rejoined as "field:direction". For example, entries (userScope.name, desc) and
	 * (userScope.id, asc) leave "userScope.name:desc". Blank input gives null, but if no entry
	 * survives the result is an empty string.
	 */
	private String checkedSortFields(String sortFieldStr) {
		if (StringUtils.isBlank(sortFieldStr)) {
			return null;
		}
		StringBuilder checked = new StringBuilder();
		for (String field : sortFieldStr.split(",")) {
			String[] parts = separateSortParams(field.trim());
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
	@Transactional
	public <T extends ABaseDomain> void deleteByKey(Class<T> clazz, String... primaryKeys) {
		if (primaryKeys == null) {
			return;
		}
		for (String id : primaryKeys) {
			if (StringUtils.isBlank(id)) {
				continue;
			}
			T entity = find(clazz, id);
			if (entity != null) {
				entity.setDeleted(true);
				entity.setDeleteAccount(CurrentUserUtil.currentUsername());
				entity.setDeleteTime(new Date());
				getEntityManager().merge(entity);
			}
		}
	}

	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		// Unlike deleteByKey, which quietly returns on null, an absent or empty id array is
		// rejected here with GoaValidateException.
		if (ids == null || ids.length <= 0) {
			throw new GoaValidateException("ID数组不能为空");
		}
		deleteByKey(UserScope.class, ids);
	}
}
