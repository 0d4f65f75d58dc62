/*
 * Builds JPA Criteria filters for password strategy rows from a map of request values and looks up
 * a strategy by its code. convertToSpec combines a free-text keyword, matched as a substring
 * across code, name and description, with optional per-field substring filters, and ANDs the
 * results.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.user.domain.PasswordStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;
import org.springframework.util.StringUtils;

/**
 * 密码策略(PasswordStrategy)实体的存储仓库接口
 *
 * 以及提供相关参数的组装使用
 */

@NoRepositoryBean
public interface PasswordStrategyRepository extends BaseJpaRepository<PasswordStrategy> {

    default void buildKeyword(Root<PasswordStrategy> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates, Map<String, Object> mapBean, String valueKey, String... fieldKeys) {

        // This StringUtils is Spring's, which counts null and "" as empty, so a missing or blank
        // value adds nothing.
        if (mapBean != null &&  !StringUtils.isEmpty(MapBeanUtils.getString(mapBean,valueKey))) {

            List<Predicate> predicatesKeyword = new ArrayList<>();

            for (String fieldKey: fieldKeys) {
                buildLike(root, criteriaBuilder, predicatesKeyword, mapBean, valueKey, fieldKey);
            }

            predicates.add(criteriaBuilder.or(predicatesKeyword.toArray(new Predicate[predicatesKeyword.size()])));
        }
    }

    default void buildEqual(Root<PasswordStrategy> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates, Map<String, Object> mapBean, String valueKey, String fieldKey) {
        if (mapBean != null &&  !StringUtils.isEmpty(MapBeanUtils.getString(mapBean,valueKey))) {
            predicates.add(criteriaBuilder.equal(root.get(fieldKey), MapBeanUtils.getString(mapBean,valueKey)));
        }
    }

    default void buildLike(Root<PasswordStrategy> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates, Map<String, Object> mapBean, String valueKey, String fieldKey) {
        if (mapBean != null &&  !StringUtils.isEmpty(MapBeanUtils.getString(mapBean,valueKey))) {
            predicates.add(criteriaBuilder.like(root.get(fieldKey), "%" + MapBeanUtils.getString(mapBean,valueKey) + "%"));
        }
    }

    /**
    * @Description: current interface JpaSpecificationExecutor query conditions assembly
    */
    default Specification<PasswordStrategy> convertToSpec(Map<String, Object> mapBean) {

        Specification<PasswordStrategy> spec = new Specification<PasswordStrategy>() {
            private static final long serialVersionUID = -2848312194121028126L;

            @Override
            public Predicate toPredicate(Root<PasswordStrategy> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

                List<Predicate> predicates = new ArrayList<>();

                // {keyword: "ab", name: "x"} gives (code like '%ab%' or name like '%ab%' or
                // description like '%ab%') and name like '%x%'; the keyword widens across fields
                // while the named keys narrow.
                buildKeyword(root, criteriaBuilder, predicates, mapBean, "keyword", "code", "name", "description");

                buildLike(root, criteriaBuilder, predicates, mapBean, "code", "code");
                buildLike(root, criteriaBuilder, predicates, mapBean, "name", "name");
                buildLike(root, criteriaBuilder, predicates, mapBean, "description", "description");

                // With no usable values the AND is empty and therefore true, so all strategies
                // match.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return spec;
    }

    default Sort convertToSort(Map<String, String> orderBy) {
        // Returns null for any orderBy, so this method gives no ordering.
        return null;
    }


    /**
     * Returns null when no strategy has the code; more than one match makes Spring Data throw
     * IncorrectResultSizeDataAccessException.
     */
    @Query("select ps from PasswordStrategy ps where ps.code=:code")
    PasswordStrategy selectByCode(@Param("code") String code);

}
