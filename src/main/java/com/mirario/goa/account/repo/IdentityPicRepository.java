/*
 * Shared JPA query helpers for identity picture audit records. convertToSpec turns a filter map
 * into a Specification, convertToSort turns an order map into a Sort, and batchAudit writes one
 * audit outcome onto many rows in a single update. The converters are default methods, so every
 * sub-repository gets the same filter keys and default ordering; the build* helpers they call are
 * inherited through BaseJpaRepository.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.IdentityPic;
import com.mirario.goa.common.repository.BaseJpaRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * 证照审核记录 Repository. Not a repository bean itself; each database package registers one.
 */
@NoRepositoryBean
public interface IdentityPicRepository extends BaseJpaRepository<IdentityPic> {

    /**
     * 转换为Spec
     * @param mapBean
     * @return
     */
    public default Specification<IdentityPic> convertToSpec(Map<String, Object> mapBean) {
        // The intersection cast makes the lambda Serializable as well as a Specification.
        Specification<IdentityPic> srcWs = (Specification<IdentityPic> & Serializable) (root, query, criteriaBuilder) -> {
            List<Predicate> predicates = new ArrayList<>();

            buildEqualBoolean (root, criteriaBuilder, predicates, mapBean, "deleted"         , "deleted");
            // Each helper call pairs a mapBean key with the entity attribute it filters: the ids
            // key targets id, and auditStatuses targets auditStatus, so the map keys need not
            // match attribute names.
            buildIn           (root, criteriaBuilder, predicates, mapBean, "ids"             , "id");
            buildEqualString  (root, criteriaBuilder, predicates, mapBean, "accountId"       , "accountId");
            buildLike         (root, criteriaBuilder, predicates, mapBean, "identityPicType" , "identityPicType");
            buildLike         (root, criteriaBuilder, predicates, mapBean, "name"            , "name");
            buildLike         (root, criteriaBuilder, predicates, mapBean, "identityNo"      , "identityNo");
            // auditStatus is reached twice: as a single value under auditStatus and as a
            // collection under auditStatuses, and both predicates join the same AND.
            buildEqualString  (root, criteriaBuilder, predicates, mapBean, "auditStatus"     , "auditStatus");
            buildIn           (root, criteriaBuilder, predicates, mapBean, "auditStatuses"   , "auditStatus");
            // The keyword key is tested against three attributes: name, identityNo and
            // identityPicType.
            buildKeyword      (root, criteriaBuilder, predicates, mapBean, "keyword"         , new String[] {"name", "identityNo", "identityPicType"});
            // startTime and endTime are read together and both bound addTime.
            buildBetweenString(root, criteriaBuilder, predicates, mapBean, "startTime", "endTime", "addTime");

            // Predicates are joined with AND; with an empty list, CriteriaBuilder.and yields a
            // true conjunction, so a filter map that adds nothing matches every record.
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
        // With no ordering input, the newest records come first, by addTime descending.
        if (orderBy == null || orderBy.isEmpty()) {
            return Sort.by(Sort.Direction.DESC, "addTime");
        }

        List<Sort.Order> orders = new ArrayList<>();
        orderBy.keySet().stream().forEach(key -> {
            String value = orderBy.get(key);
            // Only DESC, in any letter case, sorts descending, and any other value, null included,
            // sorts ascending; {auditTime: desc, name: x} gives auditTime DESC then name ASC, in
            // the map's own iteration order.
            orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(value, "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, key));
        });
        return Sort.by(orders);
    }

    /**
     * 批量审核: sets status, reason, audit time and auditor on the given records; returns the
     * number of rows changed.
     */
    @Modifying
    @Query("update IdentityPic identityPic set identityPic.auditStatus = :auditStatus, identityPic.auditReason = :auditReason, "
            + "identityPic.auditTime = :auditTime, identityPic.auditAccount = :auditAccount where identityPic.id in :ids")
    int batchAudit(@Param("auditStatus") String auditStatus, @Param("auditReason") String auditReason,
                   @Param("auditTime") Date auditTime, @Param("auditAccount") String auditAccount, @Param("ids") List<String> ids);
}
