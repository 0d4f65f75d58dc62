/*
 * Builds JPA Criteria filters and sorts for password history rows from loosely typed maps, and
 * runs a native query for users whose latest password use is older than a given time.
 * convertToSpec yields a Specification whose predicate is assembled by the build helpers each time
 * the query runs. Every helper adds a predicate only when its value is non-empty, and the
 * predicates are ANDed together.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.user.domain.PasswordHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * 密码历史表(PasswordHistory)实体的存储仓库接口
 *
 * 以及提供相关参数的组装使用
 */

@NoRepositoryBean
public interface PasswordHistoryRepository extends BaseJpaRepository<PasswordHistory> {

    /**
     * Adds one predicate, an OR of substring matches of the same value over every listed field:
     * keyword "ab" on fields code and name gives (code like '%ab%' or name like '%ab%'). With no
     * fieldKeys the OR has no terms, which JPA treats as false.
     */
    default void buildKeyword(Root<PasswordHistory> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates, Map<String, Object> mapBean, String valueKey, String... fieldKeys) {

        if (mapBean != null &&  !StringUtils.isEmpty(MapBeanUtils.getString(mapBean,valueKey))) {

            List<Predicate> predicatesKeyword = new ArrayList<>();

            for (String fieldKey: fieldKeys) {
                buildLike(root, criteriaBuilder, predicatesKeyword, mapBean, valueKey, fieldKey);
            }

            predicates.add(criteriaBuilder.or(predicatesKeyword.toArray(new Predicate[predicatesKeyword.size()])));
        }
    }

    default void buildEqual(Root<PasswordHistory> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates, Map<String, Object> mapBean, String valueKey, String fieldKey) {
        // StringUtils.isEmpty skips both null and "", so a blank form field adds no filter.
        if (mapBean != null &&  !StringUtils.isEmpty(MapBeanUtils.getString(mapBean,valueKey))) {
            predicates.add(criteriaBuilder.equal(root.get(fieldKey), MapBeanUtils.getString(mapBean,valueKey)));
        }
    }

    default void buildLike(Root<PasswordHistory> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates, Map<String, Object> mapBean, String valueKey, String fieldKey) {
        if (mapBean != null &&  !StringUtils.isEmpty(MapBeanUtils.getString(mapBean,valueKey))) {
            // The value gets % on both sides for a contains match; any % or _ already in it keeps
            // its LIKE meaning.
            predicates.add(criteriaBuilder.like(root.get(fieldKey), "%" + MapBeanUtils.getString(mapBean,valueKey) + "%"));
        }
    }

    /**
    * @Description: current interface JpaSpecificationExecutor query conditions assembly
    */
    default Specification<PasswordHistory> convertToSpec(Map<String, Object> mapBean) {

        // The anonymous class keeps a reference to mapBean and reads it when toPredicate runs, not
        // when the spec is built.
        Specification<PasswordHistory> spec = new Specification<PasswordHistory>() {
            private static final long serialVersionUID = -2848312194121028126L;

            @Override
            public Predicate toPredicate(Root<PasswordHistory> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

                List<Predicate> predicates = new ArrayList<>();

                buildEqual(root, criteriaBuilder, predicates, mapBean, "userId", "userId");
                buildEqual(root, criteriaBuilder, predicates, mapBean, "password", "password");
                buildEqual(root, criteriaBuilder, predicates, mapBean, "useTime", "useTime");

                // An AND of zero predicates is true, so a null or empty map matches all rows;
                // {userId: "u1", password: ""} applies only userId = 'u1'.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return spec;
    }

    default Sort convertToSort(Map<String, String> orderBy) {
        if (orderBy != null && !orderBy.isEmpty()) {

            List<Sort.Order> orders = new ArrayList<>();

            for (String key: orderBy.keySet()) {

                String value = orderBy.get(key);

                // Only DESC in any letter case sorts descending, and null or other text sorts
                // ascending, so {useTime: "desc", userId: null} becomes useTime DESC, userId ASC.
                // Priority follows the map's key iteration order.
                orders.add(new Sort.Order(StringUtils.equalsIgnoreCase(value, "DESC") ? Sort.Direction.DESC : Sort.Direction.ASC, key));
            }

            return Sort.by(orders);
        }

        // A null or empty map gives null, not an unsorted Sort.
        return null;
    }


    /**
     * 返回最近一次密码使用时间早于指定时间的用户列表信息
     *
     * @param useTime
     * @return
     */
    @Query(value =
            "select null as id," +
            " maxPasswordHistory.USER_ID as userId," +
            " maxPasswordHistory.MAX_USE_TIME as useTime" +
            " from (" +
            "   select USER_ID, max(USE_TIME) as MAX_USE_TIME" +
            "   from TB_B_PASSWORD_HISTORY" +
            "   group by USER_ID" +
            " ) maxPasswordHistory" +
            " where maxPasswordHistory.MAX_USE_TIME<:useTime" +
            " order by maxPasswordHistory.MAX_USE_TIME ",

            countQuery =
                    "select count(1) from (" +
                    "   select USER_ID, max(USE_TIME) as MAX_USE_TIME" +
                    "   from TB_B_PASSWORD_HISTORY" +
                    "   group by USER_ID" +
                    " ) maxPasswordHistory" +
                    " where maxPasswordHistory.MAX_USE_TIME<:useTime ",

            nativeQuery = true
    )
    Page<LastPasswordUse> selectPasswordHistoryBefore (@Param("useTime") Date useTime, Pageable pageable);

    /**
     * A row of selectPasswordHistoryBefore: its columns are no PasswordHistory row.
     */
    interface LastPasswordUse {
        /**
         * The getter names match the userId and useTime column aliases of the native query, which
         * is how Spring Data fills this projection.
         */
        String getUserId();

        Date getUseTime();
    }

}
