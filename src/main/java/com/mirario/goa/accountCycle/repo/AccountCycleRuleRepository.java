/*
 * Builds criteria filters and sort orders for AccountCycleRule queries from request-style maps. It
 * also removes all rules of one account cycle with a native delete.
 */
package com.mirario.goa.accountCycle.repo;

import com.mirario.goa.accountCycle.domain.AccountCycleRule;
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
public interface AccountCycleRuleRepository extends BaseJpaRepository<AccountCycleRule> {

    /**
     * convertToSpec
     * @param mapBean 参数
     * @return Specification<AccountCycleRule>
     */
    default Specification<AccountCycleRule> convertToSpec(Map<String, Object> mapBean) {
        // The intersection cast with Serializable makes the lambda itself serializable.
        Specification<AccountCycleRule> spec = (Specification<AccountCycleRule> & Serializable) (root, query, criteriaBuilder) -> {
            List<Predicate> predicates = new ArrayList<Predicate>();
            buildEqualString(root, criteriaBuilder, predicates, mapBean, "accountCycleId", "accountCycleId");
            buildEqualString(root, criteriaBuilder, predicates, mapBean, "dealWay", "dealWay");
            // Only the accountCycleId and dealWay entries can filter; with neither present, the
            // empty AND matches every rule.
            return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
        };
        return spec;
    }

    /**
     * convertToSort
     * @param orderBy 参数
     * @return Sort
     */
    default Sort convertToSort(Map<String, String> orderBy) {
        if (orderBy == null || orderBy.isEmpty()) {
            // By default the highest sort value comes first, which is the opposite of the
            // ascending default in the account cycle repository.
            return Sort.by(Sort.Direction.DESC, new String[] {"sort"});
        }

        List<Sort.Order> orders = new ArrayList<Sort.Order>();
        orderBy.keySet().stream().forEach((key) -> {
            String value = orderBy.get(key);
            // Only DESC, ignoring case, gives a descending order; any other value gives ascending,
            // in the map's key iteration order.
            orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(value, "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, key));
        });
        return Sort.by(orders);
    }



    /**
     * The delete runs directly in the database, so AccountCycleRule entities already loaded in the
     * persistence context are not removed from it. As a modifying query it needs a surrounding
     * transaction.
     */
    @Modifying
    @Query(value="DELETE FROM TB_B_ACCOUNT_CYCLE_RULE WHERE ACCOUNT_CYCLE_ID = :accountCycleId" , nativeQuery=true)
    void deleteByAccountCycleId(@Param("accountCycleId") String accountCycleId);
}
