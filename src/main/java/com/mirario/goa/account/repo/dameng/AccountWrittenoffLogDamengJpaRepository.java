/*
 * Reads account write-off log rows with native SQL for a paged list and a paged export, both
 * returned as Map rows keyed by quoted column aliases. Each log row is left-joined to TB_B_ACCOUNT
 * by ACCOUNT_ID. The reported accountState is 'DELETED' when no account row matches and the state
 * stored in the log otherwise. The two methods share the same filters, and the export adds an ID
 * restriction. Each data query has a count query that repeats its join and conditions, so page
 * totals match the rows.
 */
package com.mirario.goa.account.repo.dameng;

import com.mirario.goa.account.repo.AccountWrittenoffLogRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Overrides the AccountWrittenoffLogRepository declarations with explicit SQL. The LEFT JOIN must
 * stay in every count query too, because the accountState condition reads account.ID and the alias
 * would not resolve without the join.
 */
@Repository
public interface AccountWrittenoffLogDamengJpaRepository extends AccountWrittenoffLogRepository {
    /**
     * Returns one page of write-off logs, newest first, with WRITTENOFF_TIME left as a date value
     * rather than text. keyword matches a substring of the account or user name. startTime and
     * endTime are inclusive bounds parsed with yyyy-MM-dd HH24:mi:ss. identityTypeCodeLen and
     * organizationCodeLen only switch their IN lists: null ignores the list, and any value applies
     * it. accountState works in two ways. 'DELETED' keeps only logs whose account row is gone. Any
     * other value, say 'X', needs the account to still exist and the stored ACCOUNT_STATE to equal
     * 'X'. So a log stored as 'X' whose account was removed is reported as DELETED and does not
     * match 'X'.
     */
    @Override
    @Query(value =
                    "SELECT  log.ID \"id\",  log.USER_ID \"userId\",  log.ACCOUNT_ID \"accountId\",  log.USER_NAME \"userName\",  log.ACCOUNT_NAME \"accountName\",  log.IDENTITY_TYPE_CODE \"identityTypeCode\",  log.IDENTITY_TYPE_NAME \"identityTypeName\",  log.ORGANIZATION_CODE \"organizationCode\",  log.ORGANIZATION_NAME \"organizationName\",  log.WRITTENOFF_TYPE \"writtenoffType\",  log.WRITTENOFF_TIME \"writtenoffTime\",  ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\" " +
            " FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log " +
            " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID " +
            "  WHERE  1 = 1" +
            "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "   AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "   AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
            "   AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
            "   AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
            "   AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState))))" +
                    " ORDER BY log.WRITTENOFF_TIME DESC ", countQuery =
                    "select count(1)" +
                            " FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log " +
                            " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID " +
                            "  WHERE  1 = 1" +
                            "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                            "   AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                            "   AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                            "   AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
                            "   AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
                            "   AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
                            "   AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState))))" +
                            " ", nativeQuery = true)
    Page<Map> selectPageList(
            @Param("keyword") String keyword,
            @Param("startTime") String startTime,
            @Param("endTime") String endTime,
            @Param("identityTypeCodeLen")Integer identityTypeCodeLen,
            @Param("identityTypeCode") List<String> identityTypeCode,
            @Param("organizationCodeLen") Integer organizationCodeLen,
            @Param("organizationCode") List<String> organizationCode,
            @Param("writtenoffType") String writtenoffType,
            @Param("accountState") String accountState,
            Pageable pageable);

    /**
     * Builds export rows with the same filters as selectPageList plus an ID switch: idLen null
     * ignores id, and any other value keeps only rows whose ID is in id. The columns differ from
     * the list query. Identity type and organization are given by name under the aliases
     * accountIdentityType and accountOrganization, and the ID columns are left out. to_char
     * formats WRITTENOFF_TIME as YYYY-MM-DD HH24:MI:SS text. The count query repeats every
     * condition, including the ID switch, so paging works as in the list query.
     */
    @Override
    @Query(value =
            "SELECT  log.USER_NAME \"userName\",  log.ACCOUNT_NAME \"accountName\",  log.IDENTITY_TYPE_NAME \"accountIdentityType\",  log.ORGANIZATION_NAME \"accountOrganization\",  log.WRITTENOFF_TYPE \"writtenoffType\",  to_char(log.WRITTENOFF_TIME, 'YYYY-MM-DD HH24:MI:SS') \"writtenoffTime\",  ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\"" +
                    " FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log" +
                    " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID" +
                    "  WHERE  1 = 1" +
                    "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                    "   AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "   AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "   AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
                    "   AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
                    "   AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
                    "   AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState))))" +
                    " AND (:idLen is null or log.ID in (:id))" +
                    " ORDER BY log.WRITTENOFF_TIME DESC ", countQuery =
                    "select count(1)" +
                            " FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log" +
                            " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID" +
                            "  WHERE  1 = 1" +
                            "   AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                            "   AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                            "   AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                            "   AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
                            "   AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
                            "   AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
                            "   AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState))))" +
                            " AND (:idLen is null or log.ID in (:id))" +
                            " ", nativeQuery = true)
    Page<Map> exportAccountWrittenoffLogPage(
            @Param("keyword") String keyword,
            @Param("startTime") String startTime,
            @Param("endTime") String endTime,
            @Param("identityTypeCodeLen") Integer identityTypeCodeLen,
            @Param("identityTypeCode") List<String> identityTypeCode,
            @Param("organizationCodeLen") Integer organizationCodeLen,
            @Param("organizationCode") List<String> organizationCode,
            @Param("writtenoffType") String writtenoffType,
            @Param("accountState") String accountState,
            @Param("idLen") Integer idLen,
            @Param("id") List<String> id,
            Pageable pageable);
}
