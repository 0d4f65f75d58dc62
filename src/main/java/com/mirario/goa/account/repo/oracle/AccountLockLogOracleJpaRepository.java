/*
 * Declares Oracle native-SQL queries for the account lock log table and binds them to the methods
 * of AccountLockLogRepository. Two paged queries share one set of optional filters: each is
 * switched off by a null argument, or by -1 for the lock state. Both sort newest lock first. The
 * export variant returns column maps with formatted times and can also be limited to chosen log
 * IDs. A third query looks up the current lock of one account.
 */
package com.mirario.goa.account.repo.oracle;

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
 * Spring Data generates the implementation at runtime. Each method overrides its declaration in
 * AccountLockLogRepository with Oracle SQL: to_date, to_char, and nested CONCAT, because Oracle's
 * CONCAT takes only two arguments.
 */
@Repository
public interface AccountLockLogOracleJpaRepository extends AccountLockLogRepository {

    /**
     * Returns mapped AccountLockLog entities one page at a time. keyword matches as a substring of
     * either the account name or the user name. startTime and endTime are inclusive bounds, given
     * as text in the form year-month-day hour:minute:second (24-hour) and parsed by to_date.
     * locked is compared directly unless it is -1, so callers pass -1 rather than null to skip
     * that filter. The countQuery repeats every filter without ORDER BY so the page total agrees
     * with the rows; edit both together.
     */
    @Override
    @Query(value = "SELECT " +
            " log.* " +
            " FROM " +
            " TB_B_ACCOUNT_LOCK_LOG log" +
            " WHERE " +
            " 1 = 1 " +
            "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "  AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:locked = -1 or log.LOCKED = :locked)" +
            "  AND (:lockReason is null or log.LOCK_REASON = :lockReason)" +
            "  AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)" +
            "  ORDER BY log.LOCK_TIME DESC "
            , countQuery = "select count(1) " +
            " FROM " +
            " TB_B_ACCOUNT_LOCK_LOG log" +
            " WHERE " +
            " 1 = 1 " +
            "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "  AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:locked = -1 or log.LOCKED = :locked)" +
            "  AND (:lockReason is null or log.LOCK_REASON = :lockReason)" +
            "  AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)"
            , nativeQuery = true)
    Page<AccountLockLog> selectPageList(@Param(value = "keyword") String keyword,
                                        @Param(value = "startTime") String startTime,
                                        @Param(value = "endTime") String endTime,
                                        @Param(value = "locked") Integer locked,
                                        @Param(value = "lockReason") String lockReason,
                                        @Param(value = "lockAccountType") String lockAccountType,
                                        Pageable pageable);

    /**
     * Applies the same filters as selectPageList plus an ID restriction, but projects chosen
     * columns into maps for export. Aliases are double-quoted so Oracle keeps their camelCase
     * spelling as map keys instead of upper-casing them. Lock and unlock times come back as text
     * through to_char. idLen acts only as a switch: when it is null the id list is ignored,
     * otherwise only rows whose ID is in id are returned. The count query must mirror these
     * conditions.
     */
    @Override
    @Query(value = "SELECT " +
            " log.USER_NAME \"userName\", " +
            " log.ACCOUNT_NAME \"accountName\", " +
            " log.LOCK_ACCOUNT_TYPE \"lockAccountType\", " +
            " log.LOCK_REASON \"lockReason\", " +
            " to_char(log.LOCK_TIME, 'YYYY-MM-DD HH24:MI:SS') \"lockTime\", " +
            " to_char(log.UNLOCK_TIME, 'YYYY-MM-DD HH24:MI:SS') \"unLockTime\", " +
            " log.LOCKED \"locked\"" +
            " FROM " +
            " TB_B_ACCOUNT_LOCK_LOG log" +
            " WHERE " +
            " 1 = 1 " +
            "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "  AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:locked = -1 or log.LOCKED = :locked)" +
            "  AND (:lockReason is null or log.LOCK_REASON = :lockReason)" +
            "  AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)" +
            "  AND (:idLen is null or log.ID in (:id))" +
            "  ORDER BY log.LOCK_TIME DESC "
            , countQuery = "select count(1)" +
            " FROM " +
            " TB_B_ACCOUNT_LOCK_LOG log" +
            " WHERE " +
            " 1 = 1 " +
            "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "  AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:locked = -1 or log.LOCKED = :locked)" +
            "  AND (:lockReason is null or log.LOCK_REASON = :lockReason)" +
            "  AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)" +
            "  AND (:idLen is null or log.ID in (:id))"
            , nativeQuery = true)
    Page<Map> exportAccountLockLogPage(@Param(value = "keyword") String keyword,
                                       @Param(value = "startTime") String startTime,
                                       @Param(value = "endTime") String endTime,
                                       @Param(value = "locked") Integer locked,
                                       @Param(value = "lockReason") String lockReason,
                                       @Param(value = "lockAccountType") String lockAccountType,
                                       @Param(value = "idLen") Integer idLen,
                                       @Param(value = "id")List<String> id,
                                       Pageable pageable);

    /**
     * Finds the account's current lock, the row with LOCKED = '1'. Returning a single entity
     * relies on at most one such row per account; Spring Data fails the call when several rows
     * match.
     */
    @Override
    @Query(value = "SELECT * FROM TB_B_ACCOUNT_LOCK_LOG WHERE LOCKED = '1' AND ACCOUNT_ID = :accountId", nativeQuery = true)
    AccountLockLog selectLockByAccountId(@Param(value = "accountId") String accountId);
}
