/*
 * Spring Data JPA repository for extension-table columns, with @NoRepositoryBean so Spring does
 * not build a bean for this interface itself. convertToSpec ANDs equality filters with a
 * comma-aware test on identityTypeIds. convertToSort falls back to the sort field.
 * selectByTableName fills a filter map with the keys convertToSpec reads and hands it to
 * selectList.
 */
package com.mirario.goa.system.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.system.domain.ExtTableColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Columns defined for the extension tables (TB_B_EXT_TABLE_COLUMN); identityTypeIds matches a column naming any of the given ids.
 */
@NoRepositoryBean
public interface ExtTableColumnRepository extends BaseJpaRepository<ExtTableColumn> {

	default Specification<ExtTableColumn> convertToSpec(Map<String, Object> mapBean) {
		return (Specification<ExtTableColumn> & Serializable) (root, query, criteriaBuilder) -> {
			List<Predicate> predicates = new ArrayList<>();
			// required and enable go through buildEqualInteger, so filters pass the 0/1 values
			// stored on the column.
			buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "deleted", "deleted");
			buildEqualString(root, criteriaBuilder, predicates, mapBean, "tableName", "tableName");
			buildEqualInteger(root, criteriaBuilder, predicates, mapBean, "required", "required");
			buildEqualInteger(root, criteriaBuilder, predicates, mapBean, "enable", "enable");
			String[] identityTypeIds = MapBeanUtils.getStringValues(mapBean, "identityTypeIds");
			if (identityTypeIds != null && identityTypeIds.length > 0) {
				List<Predicate> anyOf = new ArrayList<>();
				for (String identityTypeId : identityTypeIds) {
					// Wraps both the stored value and the id in commas so only whole items match.
					// For example, the stored "3,12" becomes ",3,12,": the id "12" matches
					// "%,12,%", but "2" does not. Each id is trimmed first.
					anyOf.add(criteriaBuilder.like(criteriaBuilder.concat(criteriaBuilder.concat(",", root.<String>get("identityTypeIds")), ","), "%," + identityTypeId.trim() + ",%"));
				}
				// The ids are ORed into one predicate, which is then ANDed with the other filters.
				predicates.add(criteriaBuilder.or(anyOf.toArray(new Predicate[anyOf.size()])));
			}
			return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
		};
	}

	/**
	 * Field name to "ASC"/"DESC"; sort ASC when none is given.
	 */
	default Sort convertToSort(Map<String, String> orderBy) {
		if (orderBy == null || orderBy.isEmpty()) {
			return Sort.by(Sort.Direction.ASC, "sort");
		}
		List<Sort.Order> orders = new ArrayList<>();
		for (Map.Entry<String, String> entry : orderBy.entrySet()) {
			// A value that is not "DESC" in any case, null included, sorts ASC; the key order
			// follows the map's iteration order.
			orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(entry.getValue(), "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, entry.getKey()));
		}
		return Sort.by(orders);
	}

	/**
	 * The columns of one extension table, not deleted, in sort order.
	 */
	default List<ExtTableColumn> selectByTableName(String tableName) {
		Map<String, Object> mapBean = new java.util.HashMap<>();
		// Uses the same keys convertToSpec reads, so deleted=false limits the result to columns
		// not marked deleted.
		mapBean.put("deleted", false);
		mapBean.put("tableName", tableName);
		return selectList(mapBean, null);
	}
}
