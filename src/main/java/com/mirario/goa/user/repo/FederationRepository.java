/*
 * Gives the Federation JPA repository its queries. Default methods build probes for
 * query-by-example lookups by user id, federated type and federated id, plus a criteria
 * Specification built from a map. Annotated native SQL methods join federation rows to accounts
 * and to TB_B_FEDERATION_WX_OPENID rows, and page rows changed since a timestamp. In the example
 * lookups, a null argument leaves its field unset, and ExampleMatcher.matching() ignores null
 * fields by default, so a null widens the match rather than matching nulls. Spring Data creates no
 * repository instance for this @NoRepositoryBean interface itself.
 */
package com.mirario.goa.user.repo;

import static org.springframework.data.domain.ExampleMatcher.GenericPropertyMatchers.exact;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.dto.FederationBatchQueryResult;
import com.mirario.goa.user.dto.FederationResult;
import com.mirario.goa.user.dto.FederationWXOpenidBatchQueryResult;
import com.mirario.goa.user.dto.FederationWXOpenidResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

@NoRepositoryBean
public interface FederationRepository extends BaseJpaRepository<Federation> {
    /**
     * Returns a Specification that ANDs whatever conditions buildEqualString, a method of this
     * repository type, appends for the userId, federatedType and federatedId keys of mapBean. The
     * predicate reads the captured mapBean each time it is built.
     */
    default Specification<Federation> convertToSpec(Map<String, Object> mapBean) {
        Specification<Federation> spec = new Specification<Federation>() {
            private static final long serialVersionUID = 8685415095758016098L;

            @Override
            public Predicate toPredicate(Root<Federation> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = new ArrayList<>();

                // 相等
                buildEqualString(root, criteriaBuilder, predicates, mapBean, "userId", "userId");
                buildEqualString(root, criteriaBuilder, predicates, mapBean, "federatedType", "federatedType");
                buildEqualString(root, criteriaBuilder, predicates, mapBean, "federatedId", "federatedId");

                // If nothing was added, and() over an empty array is an always-true conjunction,
                // so the spec then matches every row.
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        return spec;
    }

    /**
     * Pages rows whose userId, federatedType, federatedId and deleted equal the values in mapBean.
     * A key that is missing or null adds no condition.
     */
    default Page<Federation> selectPageList(int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
        Federation probe = new Federation();
        if(mapBean != null) {
            probe.setUserId(MapBeanUtils.getString(mapBean, "userId"));
            probe.setFederatedType(MapBeanUtils.getString(mapBean, "federatedType"));
            probe.setFederatedId(MapBeanUtils.getString(mapBean, "federatedId"));

            // deleted is copied only when the map yields a non-null value, so an absent key leaves
            // the probe's deleted as constructed.
            if (MapBeanUtils.getBoolean(mapBean, "deleted") != null) {
                probe.setDeleted(MapBeanUtils.getBoolean(mapBean, "deleted"));
            }
        }

        ExampleMatcher matcher = ExampleMatcher.matching() // 构建对象
                .withMatcher("userId", exact())
                .withMatcher("federatedType", exact())
                .withMatcher("federatedId", exact())
                .withMatcher("deleted", exact())
                ;

        // Sort keys apply in orderBy's iteration order, so use a LinkedHashMap to fix their
        // priority. A value that is null or not "asc"/"desc" (case ignored) falls back to
        // ascending. For example, {userId: "DESC", federatedType: "x"} sorts by userId descending,
        // then by federatedType ascending.
        Sort sort = Sort.unsorted();
        if (orderBy != null) {
            for (Map.Entry<String, String> entry : orderBy.entrySet()) {
                Sort.Direction direction = Sort.Direction.fromOptionalString(entry.getValue()).orElse(Sort.Direction.ASC);
                sort = sort.and(Sort.by(direction, entry.getKey()));
            }
        }
        // pageIndex is zero-based. PageRequest.of throws IllegalArgumentException for a negative
        // index or a pageSize below 1.
        PageRequest pageRequest = PageRequest.of(pageIndex, pageSize, sort);
        // 创建实例
        Example<Federation> example = Example.of(probe, matcher);
        Page<Federation> page = findAll(example, pageRequest);
        return page;
    }

    /**
     * Lists one user's federations. A null userId adds no condition, so the list is then not
     * narrowed to any user.
     */
    default List<Federation> selectListByUserId(String userId) {
        Federation probe = new Federation();
        probe.setUserId(userId);

        ExampleMatcher matcher = ExampleMatcher.matching() // 构建对象
                .withMatcher("userId", exact())
                ;

        // 创建实例
        Example<Federation> example = Example.of(probe, matcher);
        List<Federation> list = findAll(example);
        return list;
    }

    /**
     * Returns the federation for a user and type, or null when none matches. findOne throws if
     * several rows match, which can also happen when a null argument drops its condition.
     */
    default Federation findByUserIdFederatedType(String userId, String federatedType) {
        Federation probe = new Federation();
        probe.setUserId(userId);
        probe.setFederatedType(federatedType);

        ExampleMatcher matcher = ExampleMatcher.matching() // 构建对象
                .withMatcher("userId", exact())
                .withMatcher("federatedType", exact())
                ;

        // 创建实例
        Example<Federation> example = Example.of(probe, matcher);
        Optional<Federation> optional = findOne(example);
        if(optional != null && optional.isPresent()) {
            return optional.get();
        }

        return null;
    }

    /**
     * Lists every federation with this federated id, across all types and users.
     */
    default List<Federation> selectListByFederatedId(String federatedId) {
        Federation probe = new Federation();
        probe.setFederatedId(federatedId);

        ExampleMatcher matcher = ExampleMatcher.matching() // 构建对象
                .withMatcher("federatedId", exact())
                ;

        // 创建实例
        Example<Federation> example = Example.of(probe, matcher);
        List<Federation> list = findAll(example);
        return list;
    }

    /**
     * Database counterpart of the Redis lookup of the same name, but without its blank check. A
     * null type or id is dropped from the probe, and findOne throws if the remaining condition
     * matches more than one row.
     */
    default Federation loadByFederatedTypeId(String federatedType, String federatedId) {
        Federation probe = new Federation();
        probe.setFederatedType(federatedType);
        probe.setFederatedId(federatedId);

        ExampleMatcher matcher = ExampleMatcher.matching() // 构建对象
                .withMatcher("federatedType", exact())
                .withMatcher("federatedId", exact())
                ;

        // 创建实例
        Example<Federation> example = Example.of(probe, matcher);
        Optional<Federation> optional = findOne(example);
        if(optional != null && optional.isPresent()) {
            return optional.get();
        }

        return null;
    }

    /**
     * Matches on all three fields and returns null when no row has exactly this user, type and id.
     * A null argument widens the match in the same way as in the other lookups.
     */
    default Federation loadByUserFederatedTypeId(String userId, String federatedType, String federatedId) {
        Federation probe = new Federation();
        probe.setUserId(userId);
        probe.setFederatedType(federatedType);
        probe.setFederatedId(federatedId);

        ExampleMatcher matcher = ExampleMatcher.matching() // 构建对象
                .withMatcher("userId", exact())
                .withMatcher("federatedType", exact())
                .withMatcher("federatedId", exact())
                ;

        // 创建实例
        Example<Federation> example = Example.of(probe, matcher);
        Optional<Federation> optional = findOne(example);
        if(optional != null && optional.isPresent()) {
            return optional.get();
        }

        return null;
    }

    /**
     * Inner-joins federations to accounts by user id. A federation whose user has no TB_B_ACCOUNT
     * row never appears, and a user with two qualifying accounts yields one row per account. An
     * account qualifies when its id is in accountIds or its name is in accountNames. Column
     * aliases map the rows onto FederationBatchQueryResult.
     */
    @Query(nativeQuery = true, value =
        "select a.ID as accountId, a.ACCOUNT_NAME as accountName, " +
            " f.USER_ID as userId, "+
            " f.FEDERATED_TYPE as federatedType, f.FEDERATED_ID as federatedId, f.FEDERATED_INFO as federatedInfo, f.FEDERATED_LOGO as federatedLogo " +
            " from TB_B_FEDERATION f join TB_B_ACCOUNT a ON f.USER_ID = a.USER_ID " +
            "WHERE f.FEDERATED_TYPE = :federatedType " +
            "AND (a.ID in (:accountIds) OR a.ACCOUNT_NAME in (:accountNames))" +
            ""
    )
    List<FederationBatchQueryResult> batchQuery(
            @Param("federatedType") String federatedType,
            @Param("accountIds") List<String> accountIds,
            @Param("accountNames") List<String> accountNames);

    /**
     * Returns the same rows as batchQuery, plus a left join to TB_B_FEDERATION_WX_OPENID on both
     * user id and federated id. A federation with no row there still appears with its four openid
     * columns null, and several matching rows repeat the federation once per row.
     */
    @Query(nativeQuery = true, value =
        "select a.ID as accountId, a.ACCOUNT_NAME as accountName, " +
            " f.USER_ID as userId, "+
            " f.FEDERATED_TYPE as federatedType, f.FEDERATED_ID as federatedId, f.FEDERATED_INFO as federatedInfo, f.FEDERATED_LOGO as federatedLogo, " +
            " wx.WEBSITE_APP_OPENID as websiteAppOpenid, wx.MOBILE_APP_OPENID as mobileAppOpenid, wx.WXAMP_OPENID as wxampOpenid, wx.MP_OPENID as mpOpenid " +
            " from TB_B_FEDERATION f " +
            " join TB_B_ACCOUNT a ON f.USER_ID = a.USER_ID " +
            " left join TB_B_FEDERATION_WX_OPENID wx ON f.USER_ID = wx.USER_ID and f.FEDERATED_ID = wx.FEDERATED_ID " +
            " WHERE f.FEDERATED_TYPE = :federatedType " +
            "AND (a.ID in (:accountIds) OR a.ACCOUNT_NAME in (:accountNames))" +
            ""
    )
    List<FederationWXOpenidBatchQueryResult> batchQueryWXOpenid(
            @Param("federatedType") String federatedType,
            @Param("accountIds") List<String> accountIds,
            @Param("accountNames") List<String> accountNames);

    /**
     * Pages federation rows changed since timestamp: a row qualifies when its ADD_TIME, EDIT_TIME
     * or DELETE_TIME is at or after it. For example, a row added before the timestamp but deleted
     * after it is included. A null timestamp or federatedType drops that condition. countQuery
     * repeats the same WHERE clause so page totals match the content, so edit both together.
     */
    @Query(
            nativeQuery = true,
            countQuery = "select " +
                " count(1) " +
                " from TB_B_FEDERATION f " +
                " WHERE 1=1 " +
                "   AND ( (:timestamp is null) OR (f.ADD_TIME is not null AND f.ADD_TIME >= :timestamp) OR (f.EDIT_TIME is not null AND f.EDIT_TIME >= :timestamp) OR (f.DELETE_TIME is not null AND f.DELETE_TIME >= :timestamp) ) " +
                "   AND ( (:federatedType is null) OR (f.FEDERATED_TYPE = :federatedType) ) " +
                "",
            value =
                "select " +
                " f.DELETED as deleted, f.ADD_TIME as addTime, f.EDIT_TIME as editTime, f.DELETE_TIME deleteTime, " +
                " f.USER_ID as userId, "+
                " f.FEDERATED_TYPE as federatedType, f.FEDERATED_ID as federatedId, f.FEDERATED_INFO as federatedInfo, f.FEDERATED_LOGO as federatedLogo " +
                " from TB_B_FEDERATION f " +
                " WHERE 1=1 " +
                "   AND ( (:timestamp is null) OR (f.ADD_TIME is not null AND f.ADD_TIME >= :timestamp) OR (f.EDIT_TIME is not null AND f.EDIT_TIME >= :timestamp) OR (f.DELETE_TIME is not null AND f.DELETE_TIME >= :timestamp) ) " +
                "   AND ( (:federatedType is null) OR (f.FEDERATED_TYPE = :federatedType) ) " +
                "")
    Page<FederationResult> selectPageList(
            Pageable pageable,
            @Param("timestamp") Date timestamp,
            @Param("federatedType") String federatedType);

    /**
     * Applies the same filter and paging as the native selectPageList, plus the openid left join.
     * The count query joins too, so a federation with two openid rows counts twice, matching the
     * two rows it returns.
     */
    @Query(
            nativeQuery = true,
            countQuery = "select " +
                " count(1) " +
                " from TB_B_FEDERATION f " +
                " left join TB_B_FEDERATION_WX_OPENID wx ON f.USER_ID = wx.USER_ID and f.FEDERATED_ID = wx.FEDERATED_ID " +
                " WHERE 1=1 " +
                "   AND ( (:timestamp is null) OR (f.ADD_TIME is not null AND f.ADD_TIME >= :timestamp) OR (f.EDIT_TIME is not null AND f.EDIT_TIME >= :timestamp) OR (f.DELETE_TIME is not null AND f.DELETE_TIME >= :timestamp) ) " +
                "   AND ( (:federatedType is null) OR (f.FEDERATED_TYPE = :federatedType) ) " +
                "",
            value =
                "select " +
                " f.DELETED as deleted, f.ADD_TIME as addTime, f.EDIT_TIME as editTime, f.DELETE_TIME deleteTime, " +
                " f.USER_ID as userId, "+
                " f.FEDERATED_TYPE as federatedType, f.FEDERATED_ID as federatedId, f.FEDERATED_INFO as federatedInfo, f.FEDERATED_LOGO as federatedLogo, " +
                " wx.WEBSITE_APP_OPENID as websiteAppOpenid, wx.MOBILE_APP_OPENID as mobileAppOpenid, wx.WXAMP_OPENID as wxampOpenid, wx.MP_OPENID as mpOpenid " +
                " from TB_B_FEDERATION f " +
                " left join TB_B_FEDERATION_WX_OPENID wx ON f.USER_ID = wx.USER_ID and f.FEDERATED_ID = wx.FEDERATED_ID " +
                " WHERE 1=1 " +
                "   AND ( (:timestamp is null) OR (f.ADD_TIME is not null AND f.ADD_TIME >= :timestamp) OR (f.EDIT_TIME is not null AND f.EDIT_TIME >= :timestamp) OR (f.DELETE_TIME is not null AND f.DELETE_TIME >= :timestamp) ) " +
                "   AND ( (:federatedType is null) OR (f.FEDERATED_TYPE = :federatedType) ) " +
                "")
    Page<FederationWXOpenidResult> selectPageListWXOpenid(
            Pageable pageable,
            @Param("timestamp") Date timestamp,
            @Param("federatedType") String federatedType);
}
