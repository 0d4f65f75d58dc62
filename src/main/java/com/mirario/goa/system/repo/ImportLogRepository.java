/*
 * Builds JPA query pieces for import log lookups: convertToSpec turns a filter map into a
 * Specification whose predicates are and-ed together, and convertToSort turns a field-to-direction
 * map into a Sort, each passed separately to inherited finder methods.
 */
package com.mirario.goa.system.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.system.domain.ImportLog;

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
 * Import records (TB_B_IMPORT_LOG). The list filters also accept the export names exportType and exportStatus, as the import list API documents them.
 */
@NoRepositoryBean
public interface ImportLogRepository extends BaseJpaRepository<ImportLog> {

	default Specification<ImportLog> convertToSpec(Map<String, Object> mapBean) {
		// The intersection cast makes the lambda Serializable as well as a Specification; with no
		// predicates added, criteriaBuilder.and of an empty array is an always-true conjunction,
		// so every row matches.
		return (Specification<ImportLog> & Serializable) (root, query, criteriaBuilder) -> {
			List<Predicate> predicates = new ArrayList<>();
			buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "deleted", "deleted");
			buildEqualString(root, criteriaBuilder, predicates, mapBean, "importType", "importType");
			buildEqualString(root, criteriaBuilder, predicates, mapBean, "importStatus", "importStatus");
			buildEqualString(root, criteriaBuilder, predicates, mapBean, "exportType", "importType");
			buildEqualString(root, criteriaBuilder, predicates, mapBean, "exportStatus", "importStatus");
			buildEqualString(root, criteriaBuilder, predicates, mapBean, "addAccount", "addAccount");
			return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
		};
	}

	/**
	 * Field name to "ASC"/"DESC"; addTime DESC when none is given.
	 */
	default Sort convertToSort(Map<String, String> orderBy) {
		if (orderBy == null || orderBy.isEmpty()) {
			return Sort.by(Sort.Direction.DESC, "addTime");
		}
		List<Sort.Order> orders = new ArrayList<>();
		// Orders follow the map's iteration order, so only an ordered map such as LinkedHashMap
		// gives a fixed sort priority.
		for (Map.Entry<String, String> entry : orderBy.entrySet()) {
			// Any value but DESC, in any case, sorts ascending: {"importType":"desc"} gives
			// importType DESC, while "asc", "down" or null give ASC.
			orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(entry.getValue(), "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, entry.getKey()));
		}
		return Sort.by(orders);
	}
}
