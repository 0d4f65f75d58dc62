/*
 * Serves paged, filtered reads of account lock log rows, one for on-screen listing and one for
 * export, plus a lookup of an account's current lock. Both paged queries share the same optional
 * filters. Each parameter left null, or locked set to -1, turns its condition off through the "is
 * null or ..." pattern, so callers can pass any mix of filters to one fixed SQL text. Each paged
 * query carries a hand-written count query that repeats its WHERE clause, so Spring Data can
 * compute page totals.
 */
package com.mirario.goa.account.repo.kingbase;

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
 * Declares the SQL for the lock log methods inherited from AccountLockLogRepository; Spring Data
 * builds the implementation at runtime from these annotations.
 */
@Repository
public interface AccountLockLogKingbaseJpaRepository extends AccountLockLogRepository {

    /**
     * Returns whole entity rows, newest lock first. The keyword is matched as a substring of
     * either the account name or the user name. startTime and endTime are strings parsed with the
     * pattern year-month-day hour(24):minute:second, and they bound LOCK_TIME inclusively. The
     * count query must keep exactly the same conditions as the select, or page totals will
     * disagree with page contents.
     */
    @Override
    @Query(value = "SELECT  log.*" +
            " FROM  TB_B_ACCOUNT_LOCK_LOG log" +
            " WHERE  1 = 1" +
            "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "   AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:locked = -1 or log.LOCKED = :locked)" +
            "   AND (:lockReason is null or log.LOCK_REASON = :lockReason)" +
            "   AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)" +
            "   ORDER BY log.LOCK_TIME DESC ",
            countQuery = "select count(1) " +
                    "FROM  " +
                    "TB_B_ACCOUNT_LOCK_LOG log " +
                    "WHERE  " +
                    "1 = 1 " +
                    "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%'))) " +
                    "   AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss')) " +
                    "   AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss')) " +
                    "   AND (:locked = -1 or log.LOCKED = :locked) " +
                    "   AND (:lockReason is null or log.LOCK_REASON = :lockReason) " +
                    "   AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType) "
            , nativeQuery = true)
    Page<AccountLockLog> selectPageList(@Param("keyword") String keyword, @Param("startTime") String startTime
                                        , @Param("endTime") String endTime, @Param("locked") Integer locked
                                        , @Param("lockReason") String lockReason, @Param("lockAccountType") String lockAccountType
                                        , Pageable pageable);

    /**
     * Uses the same filters as selectPageList, but returns maps keyed by the quoted camelCase
     * aliases, with lock and unlock times already formatted as text for export. idLen works as a
     * switch for the ID list: when it is null the ID condition is skipped, and otherwise only rows
     * whose ID is in the id list are returned, so a caller exporting selected rows passes both.
     */
    @Override
    @Query(value = "SELECT  log.USER_NAME \"userName\"," +
            "  log.ACCOUNT_NAME \"accountName\"," +
            "  log.LOCK_ACCOUNT_TYPE \"lockAccountType\"," +
            "  log.LOCK_REASON \"lockReason\"," +
            "  to_char(log.LOCK_TIME, 'YYYY-MM-DD HH24:MI:SS') \"lockTime\"," +
            "  to_char(log.UNLOCK_TIME, 'YYYY-MM-DD HH24:MI:SS') \"unLockTime\"," +
            "  log.LOCKED \"locked\"" +
            " FROM  TB_B_ACCOUNT_LOCK_LOG log" +
            " WHERE  1 = 1" +
            "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "   AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:locked = -1 or log.LOCKED = :locked)" +
            "   AND (:lockReason is null or log.LOCK_REASON = :lockReason)" +
            "   AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)" +
            "   AND (:idLen is null or log.ID in (:id))" +
            "   ORDER BY log.LOCK_TIME DESC ",
            countQuery = "select count(1) " +
                    "FROM  " +
                    "TB_B_ACCOUNT_LOCK_LOG log " +
                    "WHERE  " +
                    "1 = 1 " +
                    "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%'))) " +
                    "   AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss')) " +
                    "   AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss')) " +
                    "   AND (:locked = -1 or log.LOCKED = :locked) " +
                    "   AND (:lockReason is null or log.LOCK_REASON = :lockReason) " +
                    "   AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType) " +
                    "   AND (:idLen is null or log.ID in (:id)) "
            , nativeQuery = true)
    Page<Map> exportAccountLockLogPage(@Param("keyword") String keyword, @Param("startTime") String startTime
                                                , @Param("endTime") String endTime, @Param("locked") Integer locked
                                                , @Param("lockReason") String lockReason, @Param("lockAccountType") String lockAccountType
                                                , @Param("idLen") Integer idLen, @Param("id") List<String> id
                                                , Pageable pageable);

    /**
     * Finds the log row still marked locked ('1') for one account. Spring Data returns null when
     * none matches and throws if more than one row matches, so at most one open lock per account
     * is expected.
     */
    @Override
    @Query(value = "SELECT * FROM TB_B_ACCOUNT_LOCK_LOG WHERE LOCKED = '1' AND ACCOUNT_ID = :accountId", nativeQuery = true)
    AccountLockLog selectLockByAccountId(@Param("accountId") String accountId);

}
