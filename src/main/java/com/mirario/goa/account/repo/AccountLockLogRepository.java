/*
 * Query contract for account lock logs: a filtered page of entities, a map-based export page and a
 * lookup by account.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.AccountLockLog;
import com.mirario.goa.common.repository.BaseJpaRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * Spring Data builds no bean for this interface itself.
 */
@NoRepositoryBean
public interface AccountLockLogRepository extends BaseJpaRepository<AccountLockLog> {

    /**
     * Unlike the export below, rows come back as AccountLockLog entities.
     */
    Page<AccountLockLog> selectPageList(@Param("keyword") String keyword, @Param("startTime") String startTime, @Param("endTime") String endTime,@Param("locked") Integer locked, @Param("lockReason") String lockReason, @Param("lockAccountType") String lockAccountType, Pageable pageable);

    /**
     * Takes the same filters as selectPageList plus an id list paired with its idLen length.
     */
    Page<Map> exportAccountLockLogPage(@Param("keyword") String keyword, @Param("startTime") String startTime, @Param("endTime") String endTime,@Param("locked") Integer locked, @Param("lockReason") String lockReason, @Param("lockAccountType") String lockAccountType, @Param("idLen") Integer idLen, @Param("id") List<String> id, Pageable pageable);

    /**
     * A single entity return, so at most one lock log per account is expected.
     */
    AccountLockLog selectLockByAccountId(@Param("accountId") String accountId);
}
