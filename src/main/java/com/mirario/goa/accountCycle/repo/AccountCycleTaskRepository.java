/*
 * Builds criteria filters and sort orders for AccountCycleTask queries from request-style maps. It
 * also looks up a single task row by account cycle id or by task id through native queries.
 */
package com.mirario.goa.accountCycle.repo;

import com.mirario.goa.accountCycle.domain.AccountCycleTask;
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
public interface AccountCycleTaskRepository extends BaseJpaRepository<AccountCycleTask> {

    /**
     * convertToSpec
     * @param mapBean 参数
     * @return Specification<AccountCycleTask>
     */
    default Specification<AccountCycleTask> convertToSpec(Map<String, Object> mapBean) {
        // The intersection cast with Serializable makes the lambda itself serializable.
        Specification<AccountCycleTask> spec = (Specification<AccountCycleTask> & Serializable) (root, query, criteriaBuilder) -> {
            List<Predicate> predicates = new ArrayList<Predicate>();
            buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "deleted", "deleted");
            buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "enable", "enable");
            buildKeyword(root, criteriaBuilder, predicates, mapBean, "keyword", new String[]{"name", "addAccount"});
            // Joins the deleted, enable and keyword (name, addAccount) filters with AND; if the
            // map holds none of them, every task matches.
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
            // By default the highest sort value comes first.
            return Sort.by(Sort.Direction.DESC, new String[] {"sort"});
        }

        List<Sort.Order> orders = new ArrayList<Sort.Order>();
        // Each entry maps a property name to a direction. DESC, ignoring case, sorts descending
        // and anything else sorts ascending, in the map's key iteration order.
        orderBy.keySet().stream().forEach((key) -> {
            String value = orderBy.get(key);
            orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(value, "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, key));
        });
        return Sort.by(orders);
    }

    /**
     * No DELETED filter is applied here, unlike selectByGroupId in the cycle repository. A
     * single-entity return gives null on no match and an incorrect-result-size error on several
     * matches.
     */
    @Query(value="select * from TB_B_ACCOUNT_CYCLE_TASK where ACCOUNT_CYCLE_ID =:accountCycleId", nativeQuery=true)
    AccountCycleTask selectByAccountCycleId(@Param("accountCycleId") String accountCycleId);

    /**
     * Same single-row rule: null when no task has this TASK_ID, an error when more than one does.
     */
    @Query(value="select * from TB_B_ACCOUNT_CYCLE_TASK where TASK_ID =:taskId", nativeQuery=true)
    AccountCycleTask selectByTaskId(@Param("taskId") String taskId);
}
