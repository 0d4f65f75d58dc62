/*
 * Builds JPA query criteria and sort orders for AccountAppeal from loose request maps.
 * convertToSpec turns a filter map into one AND-ed Specification through the build* helpers of
 * BaseJpaRepository. convertToSort turns a field-to-direction map into a Sort, falling back to
 * newest addTime first.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.AccountAppeal;
import com.mirario.goa.common.repository.BaseJpaRepository;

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
 * Spring Data creates no repository bean for this interface directly; only sub-interfaces are
 * instantiated.
 */
@NoRepositoryBean
public interface AccountAppealRepository extends BaseJpaRepository<AccountAppeal> {

    /**
     * 转换为Spec
     * @param mapBean
     * @return
     */
    public default Specification<AccountAppeal> convertToSpec(Map<String,Object> mapBean) {
        // The intersection cast makes the lambda Serializable as well as a Specification.
        Specification<AccountAppeal> srcWs = (Specification<AccountAppeal> & Serializable) (root, query, criteriaBuilder) -> {
            List<Predicate> predicates = new ArrayList<>();

            // Each helper call names the mapBean key first and the entity attribute after it; keys
            // absent from mapBean are left to the helpers.
            buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "deleted"         , "deleted");
            buildEqualString (root, criteriaBuilder, predicates, mapBean, "accountId"       , "accountId");
            buildEqualString (root, criteriaBuilder, predicates, mapBean, "accountAppealType"       , "accountAppealType");
            buildIn           (root, criteriaBuilder, predicates, mapBean, "auditStatus"      , "auditStatus");
            // One keyword value is matched against two attributes, accountName and userName.
            buildKeyword      (root, criteriaBuilder, predicates, mapBean, "keyword"          , new String[] {"accountName", "userName"});
            // The startTime and endTime keys bound a range on addTime.
            buildBetweenString(root, criteriaBuilder, predicates, mapBean, "startTime" , "endTime", "addTime");

            // All collected predicates are joined with AND; with none, JPA's empty conjunction
            // matches every row.
            return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
        };
        return srcWs;
    }

    /**
     * 排序转换
     * @param orderBy
     * @return
     */
    public default Sort convertToSort(Map<String, String> orderBy) {
        // A null or empty map yields addTime descending.
        if (orderBy == null || orderBy.isEmpty()) {
            return Sort.by(Sort.Direction.DESC,"addTime" );
        }

        List<Sort.Order> orders = new ArrayList<>();
        orderBy.keySet().stream().forEach(key -> {
            String value = orderBy.get(key);
            // Only "DESC" in any case sorts descending; any other value, null included, sorts
            // ascending, so {"accountName":"desc","addTime":null} gives accountName DESC, addTime
            // ASC. Key priority follows the map's iteration order, so a LinkedHashMap is needed
            // for a defined order.
            orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(value, "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, key));
        });
        return Sort.by(orders);

    }

}
