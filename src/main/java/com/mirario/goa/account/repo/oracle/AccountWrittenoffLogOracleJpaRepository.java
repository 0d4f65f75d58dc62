/*
 * Supplies Oracle native-SQL queries for the account write-off log and binds them to
 * AccountWrittenoffLogRepository. Both queries left-join each log row to TB_B_ACCOUNT, so an
 * account that no longer exists can be reported and filtered as the state DELETED. Both sort by
 * write-off time, newest first. Optional filters are skipped by a null argument, and each list
 * filter uses a separate length argument as its switch. The page query returns raw columns for
 * listing, while the export query returns display columns with a formatted time and can also be
 * limited to chosen log IDs.
 */
package com.mirario.goa.account.repo.oracle;

import com.mirario.goa.account.repo.AccountWrittenoffLogRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Spring Data generates the implementation. Results come back as Page<Map> keyed by the
 * double-quoted aliases, which Oracle keeps in their exact case. The accountState value in each
 * row is taken from the log while the account row still exists and becomes 'DELETED' once the join
 * finds no account.
 */
@Repository
public interface AccountWrittenoffLogOracleJpaRepository extends AccountWrittenoffLogRepository {

    /**
     * Lists write-off log rows as maps one page at a time. keyword is a substring match on account
     * or user name. startTime and endTime are inclusive text bounds in the form year-month-day
     * hour:minute:second, 24-hour. identityTypeCodeLen and organizationCodeLen only turn their IN
     * filters on when non-null, so pass null to ignore the matching code list. The accountState
     * filter mirrors the result rule: 'DELETED' selects rows with no matching account, while any
     * other value, say a stored state S, selects rows whose account exists and whose logged state
     * equals S. The count query repeats the join and every filter.
     */
    @Override
    @Query(value = "SELECT " +
            " log.ID \"id\", " +
            " log.USER_ID \"userId\", " +
            " log.ACCOUNT_ID \"accountId\", " +
            " log.USER_NAME \"userName\", " +
            " log.ACCOUNT_NAME \"accountName\", " +
            " log.IDENTITY_TYPE_CODE \"identityTypeCode\", " +
            " log.IDENTITY_TYPE_NAME \"identityTypeName\", " +
            " log.ORGANIZATION_CODE \"organizationCode\", " +
            " log.ORGANIZATION_NAME \"organizationName\", " +
            " log.WRITTENOFF_TYPE \"writtenoffType\", " +
            " log.WRITTENOFF_TIME \"writtenoffTime\", " +
            " ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\" " +
            " FROM " +
            " TB_B_ACCOUNT_WRITTENOFF_LOG log " +
            " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID" +
            "  WHERE " +
            " 1 = 1 " +
            "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "  AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
            "  AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
            "  AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
            "  AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState))))" +
            " ORDER BY log.WRITTENOFF_TIME DESC "
            , countQuery = "select count(1) " +
            " FROM " +
            " TB_B_ACCOUNT_WRITTENOFF_LOG log " +
            " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID" +
            "  WHERE " +
            " 1 = 1 " +
            "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "  AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
            "  AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
            "  AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
            "  AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState))))" +
            " "
            ,nativeQuery = true)
    Page<Map> selectPageList(@Param(value = "keyword") String keyword,
                             @Param(value = "startTime") String startTime,
                             @Param(value = "endTime") String endTime,
                             @Param(value = "identityTypeCodeLen") Integer identityTypeCodeLen,
                             @Param(value = "identityTypeCode") List<String> identityTypeCode,
                             @Param(value = "organizationCodeLen") Integer organizationCodeLen,
                             @Param(value = "organizationCode") List<String> organizationCode,
                             @Param(value = "writtenoffType") String writtenoffType,
                             @Param(value = "accountState") String accountState,
                             Pageable pageable);

    /**
     * Export form of selectPageList, with the same join, filters and accountState rule, plus a
     * filter on log IDs. idLen is only a switch: when it is null the id list is ignored, otherwise
     * only the listed IDs are returned. The ID columns are dropped in favour of display fields.
     * Identity type and organization names appear under the keys accountIdentityType and
     * accountOrganization, and the write-off time is text from to_char in year-month-day
     * hour:minute:second form. The raw time column, by contrast, is returned by selectPageList.
     * Keep the count query in step with these filters.
     */
    @Override
    @Query(value = "SELECT " +
            " log.USER_NAME \"userName\", " +
            " log.ACCOUNT_NAME \"accountName\", " +
            " log.IDENTITY_TYPE_NAME \"accountIdentityType\", " +
            " log.ORGANIZATION_NAME \"accountOrganization\", " +
            " log.WRITTENOFF_TYPE \"writtenoffType\", " +
            " to_char(log.WRITTENOFF_TIME, 'YYYY-MM-DD HH24:MI:SS') \"writtenoffTime\", " +
            " ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\" " +
            " FROM " +
            " TB_B_ACCOUNT_WRITTENOFF_LOG log " +
            " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID" +
            "  WHERE " +
            " 1 = 1 " +
            "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "  AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
            "  AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
            "  AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
            "  AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState))))" +
            " AND (:idLen is null or log.ID in (:id))" +
            "  ORDER BY log.WRITTENOFF_TIME DESC "
            , countQuery = "select count(1) " +
            " FROM " +
            " TB_B_ACCOUNT_WRITTENOFF_LOG log " +
            " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID" +
            "  WHERE " +
            " 1 = 1 " +
            "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
            "  AND (:startTime is null or log.WRITTENOFF_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:endTime is null or log.WRITTENOFF_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
            "  AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
            "  AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
            "  AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)" +
            "  AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState))))" +
            " AND (:idLen is null or log.ID in (:id))" +
            " "
            ,nativeQuery = true)
    Page<Map> exportAccountWrittenoffLogPage(@Param(value = "keyword") String keyword,
                                             @Param(value = "startTime") String startTime,
                                             @Param(value = "endTime") String endTime,
                                             @Param(value = "identityTypeCodeLen") Integer identityTypeCodeLen,
                                             @Param(value = "identityTypeCode") List<String> identityTypeCode,
                                             @Param(value = "organizationCodeLen") Integer organizationCodeLen,
                                             @Param(value = "organizationCode") List<String> organizationCode,
                                             @Param(value = "writtenoffType") String writtenoffType,
                                             @Param(value = "accountState") String accountState,
                                             @Param(value = "idLen") Integer idLen,
                                             @Param(value = "id")List<String> id,
                                             Pageable pageable);

}
