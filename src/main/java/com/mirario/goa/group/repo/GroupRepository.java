package com.mirario.goa.group.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.group.domain.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * Group data access; instantiated only through the database-specific subinterfaces.
 */
@NoRepositoryBean
public interface GroupRepository extends BaseJpaRepository<Group> {

	/**
	 * Filters of the group lists: exact deleted, type, state, common, accountSource and categoryId;
	 * substring code, name and description; keyword over code, name and description; groupKeyword
	 * equal to name or description; id lists ids, applicationIds, systemIds and businessDomainIds;
	 * timestamp (epoch milliseconds) for rows added, edited or deleted since then.
	 */
	default Specification<Group> convertToSpec(Map<String, Object> mapBean) {
		// The intersection cast makes the lambda Serializable as well as a Specification, so the
		// specification can be held wherever a serializable value is required.
		Specification<Group> spec = (Specification<Group> & Serializable) (root, query, criteriaBuilder) -> {
			List<Predicate> predicates = new ArrayList<Predicate>();
			// Each helper call takes the request key first and the entity attribute second. The
			// hand-written filters below cover what these calls do not build: an OR of two
			// equalities, a path through a relation and a time window.
			buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "deleted", "deleted");
			buildEqualString(root, criteriaBuilder, predicates, mapBean, "type", "type");
			buildEqualInteger(root, criteriaBuilder, predicates, mapBean, "state", "state");
			buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "common", "common");
			buildEqualInteger(root, criteriaBuilder, predicates, mapBean, "accountSource", "accountSource");
			buildLike(root, criteriaBuilder, predicates, mapBean, "code", "code");
			buildLike(root, criteriaBuilder, predicates, mapBean, "name", "name");
			buildLike(root, criteriaBuilder, predicates, mapBean, "description", "description");
			buildKeyword(root, criteriaBuilder, predicates, mapBean, "keyword", new String[] { "code", "name", "description" });
			buildIn(root, criteriaBuilder, predicates, mapBean, "ids", "id");
			buildIn(root, criteriaBuilder, predicates, mapBean, "applicationIds", "applicationId");
			buildIn(root, criteriaBuilder, predicates, mapBean, "systemIds", "systemId");
			buildIn(root, criteriaBuilder, predicates, mapBean, "businessDomainIds", "businessDomainId");
			// This null check guards only the three filters below. The helper calls above are
			// handed mapBean as it is.
			if (mapBean != null) {
				String groupKeyword = MapBeanUtils.getString(mapBean, "groupKeyword");
				if (StringUtils.isNotBlank(groupKeyword)) {
					// Both sides compare exactly against the trimmed text with no wildcards,
					// unlike keyword. So " Admin " matches a name of exactly "Admin" and nothing
					// longer.
					predicates.add(criteriaBuilder.or(criteriaBuilder.equal(root.get("name"), groupKeyword.trim()),
							criteriaBuilder.equal(root.get("description"), groupKeyword.trim())));
				}
				String categoryId = MapBeanUtils.getString(mapBean, "categoryId");
				if (StringUtils.isNotBlank(categoryId)) {
					// category is a relation, so the filter follows it to the dictionary id
					// instead of reading a plain column of the group.
					predicates.add(criteriaBuilder.equal(root.get("category").get("id"), categoryId.trim()));
				}
				Long timestamp = MapBeanUtils.getLong(mapBean, "timestamp");
				// Zero or a negative timestamp adds no filter. 60000 means one minute after the
				// epoch.
				if (timestamp != null && timestamp > 0L) {
					Date time = new Date(timestamp);
					// A group matches when any one of its three times is at or after the instant.
					// A null time fails its own comparison, so a group that was only added is
					// still found through addTime.
					predicates.add(criteriaBuilder.or(criteriaBuilder.greaterThanOrEqualTo(root.<Date>get("addTime"), time),
							criteriaBuilder.greaterThanOrEqualTo(root.<Date>get("editTime"), time),
							criteriaBuilder.greaterThanOrEqualTo(root.<Date>get("deleteTime"), time)));
				}
			}
			// With no filters this is an AND over an empty array, which is true for every row, so
			// all groups are returned.
			return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
		};
		return spec;
	}

	/**
	 * Without an explicit order, groups come in ascending sort, the order that sort and sortTopping
	 * maintain.
	 */
	default Sort convertToSort(Map<String, String> orderBy) {
		// Both a null map and an empty map give the default order.
		if (orderBy == null || orderBy.isEmpty()) {
			return Sort.by(Sort.Direction.ASC, "sort");
		}
		List<Sort.Order> orders = new ArrayList<Sort.Order>();
		for (Map.Entry<String, String> entry : orderBy.entrySet()) {
			// Only a value equal to DESC, ignoring case, sorts descending; null or any other text
			// sorts ascending. Keys are used as entity property names as given, and several
			// entries apply in the map's iteration order.
			orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(entry.getValue(), "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, entry.getKey()));
		}
		return Sort.by(orders);
	}

	/**
	 * Deleted groups are found as well, so a code stays taken after a group is removed.
	 */
	@Query(value = "select * from TB_B_GROUP where CODE = :code", nativeQuery = true)
	Group selectByCode(@Param("code") String code);

	/**
	 * More than one group with the name cannot be returned as a single entity and fails.
	 */
	@Query(value = "select * from TB_B_GROUP where NAME = :name", nativeQuery = true)
	Group selectByName(@Param("name") String name);

	/**
	 * Null when the type has no groups yet. insert then starts that type at sort 1.
	 */
	@Query(value = "select max(SORT) from TB_B_GROUP where TYPE = :type", nativeQuery = true)
	Integer selectMaxSort(@Param("type") String type);

	/**
	 * Moves every other group of the type one place down.
	 */
	@Modifying
	@Query(value = "update TB_B_GROUP set SORT = SORT + 1 where ID <> :id and TYPE = :type", nativeQuery = true)
	int increaseSort(@Param("id") String id, @Param("type") String type);

	/**
	 * Moves the other groups of the type that sort after prevSort one place down.
	 */
	@Modifying
	@Query(value = "update TB_B_GROUP set SORT = SORT + 1 where ID <> :id and TYPE = :type and SORT > :prevSort", nativeQuery = true)
	int increaseSortAfter(@Param("id") String id, @Param("type") String type, @Param("prevSort") Integer prevSort);

	/**
	 * Rows of the undeleted groups bound to the label, as maps with the keys groupId, groupCode,
	 * groupName, groupDescription and groupType; a null keyword, code, name or description adds no
	 * filter.
	 */
	Page<Map> getGroupPageByLabel(@Param("labelId") String labelId, @Param("keyword") String keyword,
			@Param("code") String code, @Param("name") String name, @Param("description") String description,
			Pageable pageable);
}
