/*
 * Query contract for account freeze log records: a filtered page listing, an export variant and a
 * lookup by account. Results for the listing and export come back as pages of plain maps, not
 * entities.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.AccountFreezeLog;
import com.mirario.goa.common.repository.BaseJpaRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * Not instantiated by Spring Data on its own; an implementing sub-interface or class provides the
 * queries.
 */
@NoRepositoryBean
public interface AccountFreezeLogRepository extends BaseJpaRepository<AccountFreezeLog> {

    Page<Map> selectPageList(@Param("keyword") String keyword, @Param("startTime") String startTime, @Param("endTime") String endTime
            , @Param("identityTypeCodeLen") Integer identityTypeCodeLen, @Param("identityTypeCode") List<String> identityTypeCode
            , @Param("organizationCodeLen") Integer organizationCodeLen, @Param("organizationCode") List<String> organizationCode
            , @Param("freezeType") String freezeType, @Param("accountState") String accountState
            , @Param("freezed") Integer freezed, Pageable pageable);

    /**
     * Takes the same filters as selectPageList plus an id list with its idLen.
     */
    Page<Map> exportAccountFreezeLogPage(@Param("keyword") String keyword, @Param("startTime") String startTime
                            , @Param("endTime") String endTime, @Param("identityTypeCodeLen") Integer identityTypeCodeLen
                            , @Param("identityTypeCode") List<String> identityTypeCode, @Param("organizationCodeLen") Integer organizationCodeLen
                            , @Param("organizationCode") List<String> organizationCode, @Param("freezeType") String freezeType, @Param("accountState") String accountState
                            , @Param("freezed") Integer freezed
                            , @Param("idLen") Integer idLen, @Param("id") List<String> id, Pageable pageable);

    /**
     * Declares a single entity result, so the query is expected to match at most one freeze log
     * per account.
     */
    AccountFreezeLog selectFreezeByAccountId(@Param("accountId") String accountId);
}
