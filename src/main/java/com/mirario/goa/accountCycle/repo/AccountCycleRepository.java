/*
 * Builds criteria filters and sort orders for AccountCycle queries from request-style maps. Two
 * native queries support it: one shifts the sort positions of other cycles, and one finds the
 * undeleted cycle of a group. Inheriting BaseJpaRepository supplies the filter helpers used by
 * convertToSpec. @NoRepositoryBean keeps Spring Data from creating an instance of this interface
 * on its own.
 */
package com.mirario.goa.accountCycle.repo;

import com.mirario.goa.accountCycle.domain.AccountCycle;
import com.mirario.goa.common.repository.BaseJpaRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

@NoRepositoryBean
public interface AccountCycleRepository extends BaseJpaRepository<AccountCycle> {
    /**
     * convertToSpec
     *
     * @param mapBean
     * @return Specification<AccountCycle>
     */
    default Specification<AccountCycle> convertToSpec(Map<String, Object> mapBean) {
        // The intersection cast with Serializable makes the lambda itself serializable.
        Specification<AccountCycle> spec = (Specification<AccountCycle> & Serializable) (root, query, criteriaBuilder) -> {
            List<Predicate> predicates = new ArrayList<Predicate>();
            // deleted and enable go through the boolean helper, while groupId and dealFrequency
            // below go through the string-equality helper. The keyword entry is checked against
            // name and addAccount.
            buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "deleted", "deleted");
            buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "enable", "enable");
            buildKeyword(root, criteriaBuilder, predicates, mapBean, "keyword", new String[]{"name", "addAccount"});
            buildEqualString(root, criteriaBuilder, predicates, mapBean, "groupId", "groupId");
            buildEqualString(root, criteriaBuilder, predicates, mapBean, "dealFrequency", "dealFrequency");
            // All collected predicates are joined with AND, so each extra map entry narrows the
            // result; with none, every row matches.
            return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
        };
        return spec;
    }

    /**
     * convertToSort
     *
     * @param orderBy
     * @return Sort
     */
    default Sort convertToSort(Map<String, String> orderBy) {
        if (orderBy == null || orderBy.isEmpty()) {
            // By default the lowest sort value is listed first.
            return Sort.by(Sort.Direction.ASC, new String[]{"sort"});
        }

        List<Sort.Order> orders = new ArrayList<Sort.Order>();
        orderBy.keySet().stream().forEach((key) -> {
            String value = orderBy.get(key);
            // A value equal to DESC, ignoring case, sorts descending and anything else sorts
            // ascending. Priority follows the map's key iteration order.
            orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(value, "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, key));
        });
        return Sort.by(orders);
    }

    /**
     * updateSort
     *
     * @param id
     * @param sort
     * @return int
     */
    @Modifying
    @Query(value="UPDATE TB_B_ACCOUNT_CYCLE SET SORT = SORT + 1 " +
            "WHERE 1 = 1 " +
            " AND if(:id is not null ,ID != :id, 1=1) " +
            " AND if(:sort is not null ,SORT > :sort, 1=1) ", nativeQuery=true)
    int updateSort(@Param("id") String id, @Param("sort") String sort);

    /**
     * selectByGroupId
     *
     * @param groupId
     * @return AccountCycle
     */
    @Query(value = "SELECT * FROM TB_B_ACCOUNT_CYCLE WHERE DELETED = 0 AND GROUP_ID = :groupId", nativeQuery = true)
    AccountCycle selectByGroupId(@Param("groupId") String groupId);
}
