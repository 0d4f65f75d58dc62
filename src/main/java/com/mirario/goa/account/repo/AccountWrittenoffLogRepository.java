/*
 * Query contract for account write-off logs: a filtered page listing and an export variant, both
 * returning pages of column maps rather than entities.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.AccountWrittenoffLog;
import com.mirario.goa.common.repository.BaseJpaRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * Marked so Spring Data does not create a repository for this interface directly.
 */
@NoRepositoryBean
public interface AccountWrittenoffLogRepository extends BaseJpaRepository<AccountWrittenoffLog> {

    /**
     * Filters by keyword, a start and end time, identity type and organization code lists,
     * write-off type and account state. Each list comes with its own Integer length parameter,
     * which callers keep in step with the list. Pageable sets the page and sort.
     */
    Page<Map> selectPageList(@Param("keyword") String keyword, @Param("startTime") String startTime
                            , @Param("endTime") String endTime, @Param("identityTypeCodeLen") Integer identityTypeCodeLen
                            , @Param("identityTypeCode") List<String> identityTypeCode, @Param("organizationCodeLen") Integer organizationCodeLen
                            , @Param("organizationCode") List<String> organizationCode, @Param("writtenoffType") String writtenoffType
                            , @Param("accountState") String accountState, Pageable pageable);

    /**
     * Takes the same filters as selectPageList plus an id list and its idLen, so an export can
     * cover chosen records or the whole filtered set page by page.
     */
    Page<Map> exportAccountWrittenoffLogPage(@Param("keyword") String keyword, @Param("startTime") String startTime
            , @Param("endTime") String endTime, @Param("identityTypeCodeLen") Integer identityTypeCodeLen
            , @Param("identityTypeCode") List<String> identityTypeCode, @Param("organizationCodeLen") Integer organizationCodeLen
            , @Param("organizationCode") List<String> organizationCode, @Param("writtenoffType") String writtenoffType
            , @Param("accountState") String accountState
            , @Param("idLen") Integer idLen, @Param("id") List<String> id, Pageable pageable);
}
