/*
 * Looks up rows that link a system user id to WeChat openids, mostly through Spring Data
 * query-by-example and once through a JPQL query that matches an openid against any of four
 * platform columns. Each example method fills a fresh probe entity with only the given criteria,
 * pairs it with an exact-match ExampleMatcher and hands both to the inherited findAll or findOne.
 * The default matcher drops probe properties that are null, so a null argument adds no condition
 * for its field. The single-result lookups turn an empty Optional into null rather than throwing.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.user.domain.FederationWXOpenid;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * 微信开放平台web应用userid和openid对应表(FederationWXOpenid)实体的存储仓库接口
 *
 * 以及提供相关参数的组装使用
 */

@NoRepositoryBean
public interface FederationWXOpenidRepository extends BaseJpaRepository<FederationWXOpenid> {


    /**
     * pageIndex is zero-based and pageSize must be at least 1, because PageRequest.of rejects a
     * negative index or a size below 1 with IllegalArgumentException.
     */
    default Page<FederationWXOpenid> selectPageList(int pageIndex, int pageSize,
                                              Map<String, Object> mapBean,
                                              Map<String, String> orderBy) {

        FederationWXOpenid probe = new FederationWXOpenid();

        // With a null map the probe keeps these three fields null, so the example puts no
        // condition on userId, federatedId or deleted.
        if (mapBean != null) {
            probe.setUserId(MapBeanUtils.getString(mapBean,"userId"));
            probe.setFederatedId(MapBeanUtils.getString(mapBean,"federatedId"));
            // deleted is read through getBoolean so it is compared as a Boolean; a null result
            // leaves deleted unfiltered, so deleted and live rows both come back.
            probe.setDeleted(MapBeanUtils.getBoolean(mapBean,"deleted"));
        }

        //创建匹配器:没有做任何设置的匹配器适用于精确查找。忽略未定义的属性，忽略空属性，忽略导航/关联，执行严格的字符串匹配。
        ExampleMatcher matcher = ExampleMatcher.matching()
                .withMatcher("userId", ExampleMatcher.GenericPropertyMatchers.exact())
                .withMatcher("federatedId", ExampleMatcher.GenericPropertyMatchers.exact())
                .withMatcher("deleted", ExampleMatcher.GenericPropertyMatchers.exact());

        PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);

        Example<FederationWXOpenid> example = Example.of(probe, matcher);

        // The Page holds the requested slice plus the total count of matching rows.
        Page<FederationWXOpenid> page = findAll(example, pageRequest);

        return page;
    }

    /**
     * 加载指定系统用户id对应的微信openid列表信息
     *
     * @param userId
     * @return
     */
    default List<FederationWXOpenid> loadListByUserId(String userId) {

        // Only userId is set on the probe, so the result is every link row for that user.
        FederationWXOpenid probe = new FederationWXOpenid();

        probe.setUserId(userId);


        //创建匹配器:没有做任何设置的匹配器适用于精确查找。忽略未定义的属性，忽略空属性，忽略导航/关联，执行严格的字符串匹配。
        ExampleMatcher matcher = ExampleMatcher.matching()
                .withMatcher("userId", ExampleMatcher.GenericPropertyMatchers.exact());

        Example<FederationWXOpenid> example = Example.of(probe, matcher);

        // An unmatched userId gives an empty list, not null.
        List<FederationWXOpenid> list = findAll(example);

        return list;
    }


    /**
     * 加载指定系统用户id对应的微信openid信息
     *
     * @param userId
     * @return
     */
    @Deprecated
    default FederationWXOpenid loadByUserId(String userId) {

        FederationWXOpenid probe = new FederationWXOpenid();

        probe.setUserId(userId);

        //创建匹配器:没有做任何设置的匹配器适用于精确查找。忽略未定义的属性，忽略空属性，忽略导航/关联，执行严格的字符串匹配。
        ExampleMatcher matcher = ExampleMatcher.matching()
                .withMatcher("userId", ExampleMatcher.GenericPropertyMatchers.exact());

        Example<FederationWXOpenid> example = Example.of(probe, matcher);

        // findOne expects at most one match; if the user has several link rows it throws
        // IncorrectResultSizeDataAccessException instead of picking one.
        Optional<FederationWXOpenid> optional = findOne(example);

        // No matching row gives null, so callers must null-check the result.
        if (optional!=null && optional.isPresent()) {

            return optional.get();
        }

        return null;
    }

    /**
     * 加载指定的微信openid对应的信息
     *
     * @param federatedId
     * @return
     */
    default FederationWXOpenid loadByFederatedId(String federatedId) {

        FederationWXOpenid probe = new FederationWXOpenid();

        probe.setFederatedId(federatedId);

        //创建匹配器:没有做任何设置的匹配器适用于精确查找。忽略未定义的属性，忽略空属性，忽略导航/关联，执行严格的字符串匹配。
        ExampleMatcher matcher = ExampleMatcher.matching()
                .withMatcher("federatedId", ExampleMatcher.GenericPropertyMatchers.exact());

        Example<FederationWXOpenid> example = Example.of(probe, matcher);

        // A federatedId held by more than one row makes findOne throw rather than return either
        // row.
        Optional<FederationWXOpenid> optional = findOne(example);

        if (optional!=null && optional.isPresent()) {

            return optional.get();
        }

        return null;
    }

    /**
     * 加载指定系统用户id和federatedId对应的微信openid信息
     *
     * @param userId
     * @param federatedId
     * @return
     */
    default FederationWXOpenid loadByUserFederatedId(String userId, String federatedId) {

        FederationWXOpenid probe = new FederationWXOpenid();

        // Both fields are set, so a row comes back only when userId and federatedId both match; a
        // null argument is dropped and the lookup narrows on the other field alone.
        probe.setUserId(userId);
        probe.setFederatedId(federatedId);

        //创建匹配器:没有做任何设置的匹配器适用于精确查找。忽略未定义的属性，忽略空属性，忽略导航/关联，执行严格的字符串匹配。
        ExampleMatcher matcher = ExampleMatcher.matching()
                .withMatcher("userId", ExampleMatcher.GenericPropertyMatchers.exact())
                .withMatcher("federatedId", ExampleMatcher.GenericPropertyMatchers.exact());
        Example<FederationWXOpenid> example = Example.of(probe, matcher);

        Optional<FederationWXOpenid> optional = findOne(example);

        if (optional!=null && optional.isPresent()) {

            return optional.get();
        }

        return null;
    }


    /**
     * 根据 openId加载对应的微信openid对象，匹配任一微信平台的openid列（网站应用、app、微信小程序、公众号）
     *
     * @param openId
     * @return
     */
    @Query(
            "select f " +
            " from FederationWXOpenid f " +
            " WHERE (f.websiteAppOpenid = :openId OR f.mobileAppOpenid = :openId OR f.wxampOpenid = :openId OR f.mpOpenid = :openId)"
    )
    FederationWXOpenid loadByOpenId(@Param("openId") String openId);

}
