/*
 * Native MySQL queries that implement the account lock log repository contract through Spring Data
 * JPA annotations. The two paged searches share the same optional filters, and each filter is
 * switched off by binding null, or -1 for the locked flag. Each search pairs its row query with a
 * count query that repeats the same filters, which gives the page total. One search returns mapped
 * entities and the other returns column maps with formatted times for export. A third query looks
 * up the current lock row of a single account.
 */
package com.mirario.goa.account.repo.mysql;

import com.mirario.goa.account.domain.AccountLockLog;
import com.mirario.goa.account.repo.AccountLockLogRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * 账户锁定记录表 Jpa Repository接口定义
 *
 */

@Repository
public interface AccountLockLogMysqlJpaRepository
    extends AccountLockLogRepository {

    /**
     * Paged search of lock rows, newest LOCK_TIME first. The keyword is matched as a substring of
     * either the account name or the user name, so "ab" becomes '%ab%' and matches "tab1". The
     * startTime and endTime strings bound LOCK_TIME inclusively and are compared by MySQL. The
     * locked filter is disabled only by -1. A null locked value makes both comparisons unknown, so
     * no row passes.
     */
    @Override
    @Query(value = "SELECT  log.*  FROM  TB_B_ACCOUNT_LOCK_LOG log WHERE  1 = 1   " +
                "AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT('%',:keyword,'%') or log.USER_NAME like CONCAT('%',:keyword,'%')))   " +
                "AND (:startTime is null or log.LOCK_TIME >= :startTime)   " +
                "AND (:endTime is null or log.LOCK_TIME <= :endTime)   " +
                "AND (:locked = -1 or log.LOCKED = :locked)   " +
                "AND (:lockReason is null or log.LOCK_REASON = :lockReason)   " +
                "AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)   " +
                "ORDER BY log.LOCK_TIME DESC ",
        countQuery = "select count(1) FROM  TB_B_ACCOUNT_LOCK_LOG log WHERE  1 = 1   " +
                "AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT('%',:keyword,'%') or log.USER_NAME like CONCAT('%',:keyword,'%')))   " +
                "AND (:startTime is null or log.LOCK_TIME >= :startTime)   " +
                "AND (:endTime is null or log.LOCK_TIME <= :endTime)   " +
                "AND (:locked = -1 or log.LOCKED = :locked)   " +
                "AND (:lockReason is null or log.LOCK_REASON = :lockReason)   " +
                "AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)   " +
                "ORDER BY log.LOCK_TIME DESC ",
        nativeQuery = true)
    public Page<AccountLockLog> selectPageList(@Param("keyword") String keyword,
                                               @Param("startTime") String startTime,
                                               @Param("endTime") String endTime,
                                               @Param("locked") Integer locked,
                                               @Param("lockReason") String lockReason,
                                               @Param("lockAccountType") String lockAccountType,
                                               Pageable pageable);

    /**
     * Export variant of the search with the same filters. Each row comes back as a Map keyed by
     * the column aliases (userName, lockTime and so on). Lock and unlock times are rendered by
     * date_format as text such as 2020-01-02 03:04:05. The extra idLen/id pair narrows the export
     * to chosen rows: a null idLen skips the check, and any non-null idLen requires ID to be in
     * the id list, so idLen 2 with ["a","b"] exports at most those two rows.
     */
    @Override
    @Query(value = "SELECT  log.USER_NAME userName,  log.ACCOUNT_NAME accountName,  log.LOCK_ACCOUNT_TYPE lockAccountType,  log.LOCK_REASON lockReason,  date_format(log.LOCK_TIME, '%Y-%m-%d %H:%i:%S') lockTime,  date_format(log.UNLOCK_TIME, '%Y-%m-%d %H:%i:%S') unLockTime,  log.LOCKED locked FROM  TB_B_ACCOUNT_LOCK_LOG log WHERE  1 = 1   " +
            "AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT('%',:keyword,'%') or log.USER_NAME like CONCAT('%',:keyword,'%')))   " +
            "AND (:startTime is null or log.LOCK_TIME >= :startTime)   " +
            "AND (:endTime is null or log.LOCK_TIME <= :endTime)   " +
            "AND (:locked = -1 or log.LOCKED = :locked)   " +
            "AND (:lockReason is null or log.LOCK_REASON = :lockReason)   " +
            "AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)   " +
            "AND (:idLen is null or log.ID in (:id))   " +
            "ORDER BY log.LOCK_TIME DESC ",
            countQuery = "select count(1) FROM  TB_B_ACCOUNT_LOCK_LOG log WHERE  1 = 1   " +
            "AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT('%',:keyword,'%') or log.USER_NAME like CONCAT('%',:keyword,'%')))   " +
            "AND (:startTime is null or log.LOCK_TIME >= :startTime)   " +
            "AND (:endTime is null or log.LOCK_TIME <= :endTime)   " +
            "AND (:locked = -1 or log.LOCKED = :locked)   " +
            "AND (:lockReason is null or log.LOCK_REASON = :lockReason)   " +
            "AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)   " +
            "AND (:idLen is null or log.ID in (:id))   " +
            "ORDER BY log.LOCK_TIME DESC ",
            nativeQuery = true)
    public Page<Map> exportAccountLockLogPage(@Param("keyword") String keyword,
                                               @Param("startTime") String startTime,
                                               @Param("endTime") String endTime,
                                               @Param("locked") Integer locked,
                                               @Param("lockReason") String lockReason,
                                               @Param("lockAccountType") String lockAccountType,
                                              @Param("idLen") Integer idLen, @Param("id") List<String> id,
                                               Pageable pageable);

    /**
     * Returns the row whose LOCKED column is '1' for this account, and null when there is none.
     * The query is single-result, so if more than one locked row exists for the account, the call
     * fails instead of choosing one.
     */
    @Override
    @Query(value = "SELECT * FROM TB_B_ACCOUNT_LOCK_LOG WHERE LOCKED = '1' AND ACCOUNT_ID = :accountId",
            nativeQuery = true)
    public AccountLockLog selectLockByAccountId(@Param("accountId") String accountId);
}
