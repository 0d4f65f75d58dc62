/*
 * Builds JPA Criteria filters for weak password entries from a map of request values.
 * convertToSpec adds an exact password match and a deleted-flag match through the repository's
 * helpers and ANDs them.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.user.domain.WeakPassword;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * 弱口令表(WeakPassword)实体的存储仓库接口
 *
 * 以及提供相关参数的组装使用
 */

@NoRepositoryBean
public interface WeakPasswordRepository extends BaseJpaRepository<WeakPassword> {

    /**
     * Overrides the inherited string-equality helper; commons-lang StringUtils counts null and ""
     * as empty, so either one adds no predicate.
     */
    @Override
    default void buildEqualString(Root<WeakPassword> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates, Map<String, Object> mapBean, String valueKey, String fieldKey) {
        if (mapBean != null &&  !StringUtils.isEmpty(MapBeanUtils.getString(mapBean,valueKey))) {
            predicates.add(criteriaBuilder.equal(root.get(fieldKey), MapBeanUtils.getString(mapBean,valueKey)));
        }
    }

    /**
    * @Description: current interface JpaSpecificationExecutor query conditions assembly
    */
    default Specification<WeakPassword> convertToSpec(Map<String, Object> mapBean) {

        Specification<WeakPassword> spec = new Specification<WeakPassword>() {
            private static final long serialVersionUID = -1158598103574577368L;

            @Override
            public Predicate toPredicate(Root<WeakPassword> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

                // A new list is made on each toPredicate call, so predicates from an earlier run
                // are not carried over.
                List<Predicate> predicates = new ArrayList<>();

                buildEqualString(root, criteriaBuilder, predicates, mapBean, "password", "password");
                buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "deleted", "deleted");

                // When neither helper adds a predicate, the AND is empty and true, so every row
                // matches; {password: "123456"} with no deleted value yields one equality test.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return spec;
    }

}
