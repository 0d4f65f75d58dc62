/*
 * Turns request-style maps into a JPA Specification and a Sort for AccountCycleDealLog queries. It
 * also reads the distinct batch numbers logged for one account cycle with a native query on the
 * log table.
 */
package com.mirario.goa.accountCycle.repo;

import com.mirario.goa.accountCycle.domain.AccountCycleDealLog;
import com.mirario.goa.common.repository.BaseJpaRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

@NoRepositoryBean
public interface AccountCycleDealLogRepository extends BaseJpaRepository<AccountCycleDealLog> {

    /**
     * convertToSpec
     * @param mapBean 参数
     * @return Specification<AccountCycleDealLog>
     */
    default Specification<AccountCycleDealLog> convertToSpec(Map<String, Object> mapBean) {
        // The intersection cast with Serializable makes the lambda itself serializable.
        Specification<AccountCycleDealLog> spec = (Specification<AccountCycleDealLog> & Serializable) (root, query, criteriaBuilder) -> {
            List<Predicate> predicates = new ArrayList<Predicate>();
            buildEqualString(root, criteriaBuilder, predicates, mapBean, "accountCycleId", "accountCycleId");
            buildIn(root, criteriaBuilder, predicates, mapBean, "batchNo", "batchNo");
            buildKeyword(root, criteriaBuilder, predicates, mapBean, "keyword", new String[]{"userName", "accountName"});
            // When no filter applies, the predicate list is empty and and() of nothing is a true
            // conjunction, so every log row matches.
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
        // With no requested order, the newest addTime comes first.
        if (orderBy == null || orderBy.isEmpty()) {
            return Sort.by(Sort.Direction.DESC, new String[] {"addTime"});
        }

        List<Sort.Order> orders = new ArrayList<Sort.Order>();
        // Order priority follows the map's key iteration order, so a LinkedHashMap keeps the
        // caller's order and a HashMap gives no fixed priority.
        orderBy.keySet().stream().forEach((key) -> {
            String value = orderBy.get(key);
            // Only a value equal to DESC, ignoring case, sorts descending; any other value, null
            // included, sorts ascending. For example, {addTime: desc, userName: up} gives addTime
            // DESC, then userName ASC.
            orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(value, "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, key));
        });
        return Sort.by(orders);
    }

    /**
     * There is no ORDER BY, so the batch numbers come back in whatever order the database returns
     * them.
     */
    @Query(value="select DISTINCT BATCH_NO from TB_B_ACCOUNT_CYCLE_DEAL_LOG where ACCOUNT_CYCLE_ID =:accountCycleId", nativeQuery=true)
    List<String> getBatchNoList(@Param("accountCycleId") String accountCycleId);
}
