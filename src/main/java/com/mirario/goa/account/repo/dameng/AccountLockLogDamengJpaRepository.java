/*
 * Reads account lock log rows with native SQL for a paged list, a paged export and a lookup of one
 * locked row. Both paged methods share one filter set. Each optional argument, when null, makes
 * its OR true and so switches its condition off, which lets callers pass only the filters they
 * want. locked is the exception: it uses -1, not null, as its off value. Each paged query has a
 * count query with the same WHERE clause, and rows come back newest lock first.
 */
package com.mirario.goa.account.repo.dameng;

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
 * Each method overrides a declaration of AccountLockLogRepository and fixes its SQL. The export
 * query takes selectPageList's filters plus idLen and id and returns Map rows. Their keys come
 * from the quoted aliases, so they keep their case as userName, lockTime and so on, and to_char
 * turns the lock and unlock times into text. idLen only switches the ID filter: null ignores id,
 * while any value, for example 2 with id [a, b], keeps only rows whose ID is a or b and that also
 * pass the other filters.
 */
@Repository
public interface AccountLockLogDamengJpaRepository extends AccountLockLogRepository {

    /**
     * Returns AccountLockLog entities one page at a time. keyword is matched as a substring of the
     * account name or the user name, so "adm" finds "admin", and any % or _ inside it also acts as
     * a LIKE wildcard. startTime and endTime are strings parsed with the yyyy-MM-dd HH24:mi:ss
     * pattern, and both bounds are inclusive. The count query repeats the value query's conditions
     * without ORDER BY; a filter changed in one query and not the other makes the page total
     * disagree with the rows.
     */
    @Override
    @Query(value =
    		"SELECT  log.*" +
     		" FROM  TB_B_ACCOUNT_LOCK_LOG log" +
    		" WHERE  1 = 1" +
      		"   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
       		"   AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
    		"   AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:locked = -1 or log.LOCKED = :locked)" +
    		"   AND (:lockReason is null or log.LOCK_REASON = :lockReason)" +
    		"   AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)" +
           	" ORDER BY log.LOCK_TIME DESC " ,countQuery = "select count(1) "+
            " FROM  TB_B_ACCOUNT_LOCK_LOG log" +
    		" WHERE  1 = 1" +
      		"   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
       		"   AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
    		"   AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:locked = -1 or log.LOCKED = :locked)" +
    		"   AND (:lockReason is null or log.LOCK_REASON = :lockReason)" +
    		"   AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)",
            nativeQuery = true)
    Page<AccountLockLog> selectPageList(@Param("keyword") String keyword,
                                        @Param("startTime") String startTime,
                                        @Param("endTime") String endTime,
                                        @Param("locked") Integer locked,
                                        @Param("lockReason") String lockReason,
                                        @Param("lockAccountType") String lockAccountType,
                                        Pageable pageable);

    /**
     * 导出时间筛选 ID筛选
     */
    @Override
    @Query(value =
            "SELECT  log.USER_NAME \"userName\",  log.ACCOUNT_NAME \"accountName\",  log.LOCK_ACCOUNT_TYPE \"lockAccountType\",  log.LOCK_REASON \"lockReason\",  to_char(log.LOCK_TIME, 'YYYY-MM-DD HH24:MI:SS') \"lockTime\",  to_char(log.UNLOCK_TIME, 'YYYY-MM-DD HH24:MI:SS') \"unLockTime\",  log.LOCKED \"locked\"" +
                    " FROM  TB_B_ACCOUNT_LOCK_LOG log" +
                    " WHERE  1 = 1" +
                    "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                    "   AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "   AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "   AND (:locked = -1 or log.LOCKED = :locked)" +
                    "   AND (:lockReason is null or log.LOCK_REASON = :lockReason)" +
                    "   AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)" +
                    "   AND (:idLen is null or log.ID in (:id))" +
                    " ORDER BY log.LOCK_TIME DESC " ,countQuery = "select count(1) "+
                    " FROM  TB_B_ACCOUNT_LOCK_LOG log" +
                    " WHERE  1 = 1" +
                    "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                    "   AND (:startTime is null or log.LOCK_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "   AND (:endTime is null or log.LOCK_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "   AND (:locked = -1 or log.LOCKED = :locked)" +
                    "   AND (:lockReason is null or log.LOCK_REASON = :lockReason)" +
                    "   AND (:lockAccountType is null or log.LOCK_ACCOUNT_TYPE = :lockAccountType)" +
                    "   AND (:idLen is null or log.ID in (:id))",
            nativeQuery = true)
    Page<Map> exportAccountLockLogPage(@Param("keyword") String keyword,
                                       @Param("startTime") String startTime,
                                       @Param("endTime") String endTime,
                                       @Param("locked") Integer locked,
                                       @Param("lockReason") String lockReason,
                                       @Param("lockAccountType") String lockAccountType,
                                       @Param("idLen") Integer idLen,
                                       @Param("id") List<String> id,
                                       Pageable pageable);

    /**
     * Finds the current locked log row of one account by comparing LOCKED with '1'. No match gives
     * null. The return type holds a single entity, so several locked rows for the same account
     * make Spring Data raise an exception instead of picking one.
     */
    @Override
    @Query(value = "SELECT * FROM TB_B_ACCOUNT_LOCK_LOG WHERE LOCKED = '1' AND ACCOUNT_ID = :accountId", nativeQuery = true)
    AccountLockLog selectLockByAccountId(@Param("accountId") String accountId);
}
