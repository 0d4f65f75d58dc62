/*
 * Serves paged queries over the account write-off log: one returns raw values for listing and one
 * returns formatted values for export. Both left-join each log row to the current account table,
 * so a log whose account row no longer exists still appears and reports its account state as
 * DELETED instead of the state stored in the log. Filters are optional: a null parameter, or a
 * null length switch for the list filters, disables that condition. Each select has a count query
 * that repeats its joins and WHERE clause so Spring Data can compute page totals.
 */
package com.mirario.goa.account.repo.kingbase;

import com.mirario.goa.account.repo.AccountWrittenoffLogRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Declares the SQL for the write-off log methods inherited from AccountWrittenoffLogRepository;
 * Spring Data supplies the implementation from these annotations.
 */
@Repository
public interface AccountWrittenoffLogKingbaseJpaRepository extends AccountWrittenoffLogRepository {

    /**
     * Returns one map per log row keyed by the quoted camelCase aliases, newest write-off first,
     * with WRITTENOFF_TIME returned as stored rather than formatted. identityTypeCodeLen and
     * organizationCodeLen act as switches: when one is null its IN list is ignored, and otherwise
     * the code must be in the given list. For accountState, DELETED keeps only logs with no
     * matching account row, and any other value keeps logs whose account still exists and whose
     * logged state equals it. For example, a log with a stored state whose account has been
     * removed is reported and filtered as DELETED.
     */
    @Override
    @Query(value = "SELECT  log.ID \"id\"," +
            "  log.USER_ID \"userId\"," +
            "  log.ACCOUNT_ID \"accountId\"," +
            "  log.USER_NAME \"userName\"," +
            "  log.ACCOUNT_NAME \"accountName\"," +
            "  log.IDENTITY_TYPE_CODE \"identityTypeCode\"," +
            "  log.IDENTITY_TYPE_NAME \"identityTypeName\"," +
            "  log.ORGANIZATION_CODE \"organizationCode\"," +
            "  log.ORGANIZATION_NAME \"organizationName\"," +
            "  log.WRITTENOFF_TYPE \"writtenoffType\"," +
            "  log.WRITTENOFF_TIME \"writtenoffTime\"," +
            "  ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\"" +
            " FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log " +
            " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID " +
            "  WHERE  1 = 1" +
            "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "   AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
            "   AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
            "   AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
            "   AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) ORDER BY log.WRITTENOFF_TIME DESC ",
            countQuery = "select count(1)" +
                    " FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log " +
                    " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID " +
                    "  WHERE  1 = 1" +
                    "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                    "   AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "   AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "   AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
                    "   AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
                    "   AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
                    "   AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState))))"
            , nativeQuery = true)
    Page<Map> selectPageList(@Param("keyword") String keyword, @Param("startTime") String startTime
            , @Param("endTime") String endTime, @Param("identityTypeCodeLen") Integer identityTypeCodeLen
            , @Param("identityTypeCode") List<String> identityTypeCode
            , @Param("organizationCodeLen") Integer organizationCodeLen, @Param("organizationCode") List<String> organizationCode
            , @Param("writtenoffType") String writtenoffType , @Param("accountState") String accountState
            , Pageable pageable);


    /**
     * Export variant of selectPageList. It exposes fewer columns, returns the identity type and
     * organization names under the aliases accountIdentityType and accountOrganization, and
     * formats the write-off time as text. It adds the idLen and id pair so an export can be
     * limited to chosen log IDs; with idLen null, every row matching the other filters is
     * exported. The count query must keep the same conditions, including the ID filter, so page
     * totals match.
     */
    @Override
    @Query(value = "SELECT  log.USER_NAME \"userName\"," +
            "  log.ACCOUNT_NAME \"accountName\"," +
            "  log.IDENTITY_TYPE_NAME \"accountIdentityType\"," +
            "  log.ORGANIZATION_NAME \"accountOrganization\"," +
            "  log.WRITTENOFF_TYPE \"writtenoffType\"," +
            "  to_char(log.WRITTENOFF_TIME, 'YYYY-MM-DD HH24:MI:SS') \"writtenoffTime\"," +
            "  ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\"" +
            " FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log " +
            " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID " +
            "  WHERE  1 = 1" +
            "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "   AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
            "   AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
            "   AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
            "   AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:idLen is null or log.ID in (:id))" +
            "   ORDER BY log.WRITTENOFF_TIME DESC ",
            countQuery = "select count(1)" +
                    " FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log " +
                    " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID " +
                    "  WHERE  1 = 1" +
                    "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                    "   AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "   AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "   AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
                    "   AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
                    "   AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
                    "   AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:idLen is null or log.ID in (:id))"
            , nativeQuery = true)
    Page<Map> exportAccountWrittenoffLogPage(@Param("keyword") String keyword, @Param("startTime") String startTime
            , @Param("endTime") String endTime, @Param("identityTypeCodeLen") Integer identityTypeCodeLen
            , @Param("identityTypeCode") List<String> identityTypeCode, @Param("organizationCodeLen") Integer organizationCodeLen
            , @Param("organizationCode") List<String> organizationCode, @Param("writtenoffType") String writtenoffType
            , @Param("accountState") String accountState, @Param("idLen") Integer idLen, @Param("id") List<String> id
            , Pageable pageable);
}
