package com.mirario.goa.system.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.system.domain.Label;

import java.util.List;
import java.util.Map;

/**
 * Labels (TB_B_LABEL). Map rows carry id, name, code, type, description, sort, labelCategoryId
 * and isDataCenter.
 */
public interface LabelRepository extends ISimpleBaseRepository {

	/**
	 * Filters: ids, name, code, keyword (name or code), type, labelCategoryId; sortFieldStr as
	 * "field:desc,field2:asc" over t.name, t.description, t.sort, default t.sort asc.
	 */
	PageModel<Map> getLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize);

	/**
	 * The label of that name in the category, or null.
	 */
	Label findByName(String labelCategoryId, String name);

	/**
	 * The first label of that name in any category, or null.
	 */
	Label findByName(String name);

	/**
	 * The first label of that code, whatever its type, or null.
	 */
	Label findByCode(String code);

	/**
	 * A null type matches every type. A null code matches nothing, since "= null" is never true in
	 * SQL.
	 */
	List<Label> getLabelListByTypeAndCode(Integer type, String code);

	/**
	 * Places the label right after prevSort; a blank prevSort moves it to the top.
	 */
	void sort(String prevSort, String id);

	void sortTopping(String id);

	/**
	 * Physical delete by id; an unknown id is ignored.
	 */
	void deleteByKey(String id);
}
