/*
 * Spring Data JPA repository for configuration items, with @NoRepositoryBean so Spring does not
 * build a bean for this interface itself. convertToSpec turns a filter map into one predicate that
 * ANDs the matches. convertToSort turns a field-to-direction map into a Sort. selectByCategoryKey
 * finds one item by query-by-example on its category code and key.
 */
package com.mirario.goa.system.repo;

import static org.springframework.data.domain.ExampleMatcher.GenericPropertyMatchers.exact;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.system.domain.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Configuration items (TB_B_CONFIG), addressed by id or by category code and key.
 */
@NoRepositoryBean
public interface ConfigRepository extends BaseJpaRepository<Config> {

	default Specification<Config> convertToSpec(Map<String, Object> mapBean) {
		// Cast to an intersection with Serializable so the lambda Specification can be serialized.
		// An empty predicate list gives and() with no terms, which matches every row.
		return (Specification<Config> & Serializable) (root, query, criteriaBuilder) -> {
			List<Predicate> predicates = new ArrayList<>();
			buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "deleted", "deleted");
			buildEqualString(root, criteriaBuilder, predicates, mapBean, "categoryCode", "categoryCode");
			// categoryName, name and description use buildLike, while categoryCode and configKey
			// use buildEqualString for exact matches.
			buildLike(root, criteriaBuilder, predicates, mapBean, "categoryName", "categoryName");
			buildLike(root, criteriaBuilder, predicates, mapBean, "name", "name");
			buildLike(root, criteriaBuilder, predicates, mapBean, "description", "description");
			buildEqualString(root, criteriaBuilder, predicates, mapBean, "configKey", "configKey");
			buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "editable", "editable");
			return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
		};
	}

	/**
	 * Field name to "ASC"/"DESC"; id ASC when none is given.
	 */
	default Sort convertToSort(Map<String, String> orderBy) {
		if (orderBy == null || orderBy.isEmpty()) {
			return Sort.by(Sort.Direction.ASC, "id");
		}
		List<Sort.Order> orders = new ArrayList<>();
		for (Map.Entry<String, String> entry : orderBy.entrySet()) {
			// Any value other than "DESC" in any case, null included, gives ASC; for example
			// {"name":"desc","id":"x"} gives name DESC then id ASC. The order of the keys follows
			// the map's iteration order.
			orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(entry.getValue(), "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, entry.getKey()));
		}
		return Sort.by(orders);
	}

	/**
	 * The config of that category and key, or null; the pair is expected to be unique.
	 */
	default Config selectByCategoryKey(String categoryCode, String configKey) {
		Config probe = new Config();
		probe.setCategoryCode(categoryCode);
		probe.setConfigKey(configKey);
		// deleted is left out of the match, so both soft-deleted and current rows with that
		// category and key can be found.
		ExampleMatcher matcher = ExampleMatcher.matching()
				.withIgnorePaths("deleted")
				.withMatcher("categoryCode", exact())
				.withMatcher("configKey", exact());
		List<Config> list = findAll(Example.of(probe, matcher));
		// Takes the first match when several rows share the pair; this call fixes no order among
		// them.
		return list.isEmpty() ? null : list.get(0);
	}
}
