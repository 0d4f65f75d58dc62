/*
 * A Spring Data JPA repository for users. It adds only a map-driven Criteria filter on the deleted
 * and activation flags, plus a sort hook that returns null. All other queries come from
 * BaseJpaRepository.
 */
package com.mirario.goa.security.repo.db;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.user.domain.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Repository;

/**
 * 用户
 */
@Repository
public interface DbUserRepository extends BaseJpaRepository<User> {

	default Specification<User> convertToSpec(Map<String, Object> mapBean) {
		// The predicates are built lazily, so mapBean is read each time the Specification is
		// applied, not when it is created.
		Specification<User> spec = new Specification<User>() {
			// Specification is Serializable, so this anonymous class carries its own
			// serialVersionUID, the same value as the one in DbAccountRepository.
			private static final long serialVersionUID = -3807279319412633382L;

			@Override
			public Predicate toPredicate(Root<User> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = new ArrayList<>();

				// Both map keys match the attribute names. How a missing key is handled is up to
				// buildEqualBoolean in BaseJpaRepository.
				buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "deleted", "deleted");
				buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "activation", "activation");

				// An empty predicate array yields an always-true conjunction, so an empty map
				// selects every user.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return spec;
	}

	default Sort convertToSort(Map<String, String> orderBy) {
		// TODO user表暂时没有需要实现的排序
		return null;
	}

}
