/*
 * Oracle native-SQL implementations of the account freeze-log queries declared by the inherited
 * repository interface. Each query reads TB_B_ACCOUNT_FREEZE_LOG and LEFT JOINs TB_B_ACCOUNT, so
 * log rows survive after their account row is removed. Such rows report accountState as 'DELETED'
 * instead of the stored state. The two paged methods share one filter clause, in which every
 * criterion is switched off by a null argument, or by -1 for freezed. Their countQuery strings
 * repeat that clause without the ORDER BY. The value query and the count query must be edited
 * together, or page totals drift from page contents.
 */
package com.mirario.goa.account.repo.oracle;

import com.mirario.goa.account.domain.AccountFreezeLog;
import com.mirario.goa.account.repo.AccountFreezeLogRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Spring Data generates the implementation at runtime. Paged results come back as untyped Maps
 * keyed by the double-quoted aliases, which Oracle keeps in the exact case written rather than
 * upper-casing them.
 */
@Repository
public interface AccountFreezeLogOracleJpaRepository extends AccountFreezeLogRepository {

    /**
     * Returns one page of freeze logs, newest FREEZE_TIME first, with ADD_TIME as the tie-break.
     * keyword is a substring match on account or user name; CONCAT is nested because Oracle's
     * CONCAT takes only two arguments. startTime and endTime must be 'yyyy-MM-dd HH:mm:ss' strings
     * and are inclusive bounds. The IN filters test the Len argument, not the list, so a caller
     * passes identityTypeCodeLen=null to ignore identityTypeCode. With Len=2 and list [A,B], only
     * those codes match. accountState 'DELETED' selects logs with no account row; any other value
     * needs an existing account whose logged state equals it. freezed=-1 matches both frozen and
     * unfrozen logs.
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
                    " log.FREEZE_TYPE \"freezeType\", " +
                    " log.FREEZE_REASON \"freezeReason\", " +
                    " log.FREEZE_TIME \"freezeTime\", " +
                    " log.UNFREEZE_TIME \"unFreezeTime\", " +
                    " log.FREEZED \"freezed\", " +
                    " ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\" " +
                    " FROM " +
                    " TB_B_ACCOUNT_FREEZE_LOG log " +
                    " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID  " +
                    " WHERE " +
                    " 1 = 1  " +
                    " AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))  " +
                    " AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))  " +
                    " AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))  " +
                    " AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))  " +
                    " AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))  " +
                    " AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)  " +
                    " AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:freezed = -1 or log.FREEZED = :freezed)  " +
                    " ORDER BY log.FREEZE_TIME DESC, log.ADD_TIME DESC ",
            countQuery = "select count(1) FROM " +
                    " TB_B_ACCOUNT_FREEZE_LOG log " +
                    " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID  " +
                    " WHERE " +
                    " 1 = 1  " +
                    " AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))  " +
                    " AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))  " +
                    " AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))  " +
                    " AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))  " +
                    " AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))  " +
                    " AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)  " +
                    " AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:freezed = -1 or log.FREEZED = :freezed)  ",
            nativeQuery = true
    )
    Page<Map> selectPageList(@Param("keyword") String keyword,
                             @Param("startTime") String startTime,
                             @Param("endTime") String endTime,
                             @Param("identityTypeCodeLen") Integer identityTypeCodeLen,
                             @Param("identityTypeCode") List<String> identityTypeCode,
                             @Param("organizationCodeLen") Integer organizationCodeLen,
                             @Param("organizationCode") List<String> organizationCode,
                             @Param("freezeType") String freezeType,
                             @Param("accountState") String accountState,
                             @Param("freezed") Integer freezed,
                             Pageable pageable);

    /**
     * Export variant of the page query with the same filters, plus idLen and id to limit rows to
     * chosen log IDs; idLen=null exports every row the other filters allow. The columns are
     * relabelled for export (accountIdentityType, accountOrganization) and drop the IDs, codes and
     * FREEZED flag. Both timestamps are pre-formatted by to_char as 'YYYY-MM-DD HH24:MI:SS'
     * strings, so callers get text rather than date objects. An UNFREEZE_TIME of null stays null.
     */
    @Override
    @Query(value = "SELECT " +
            " log.USER_NAME \"userName\", " +
            " log.ACCOUNT_NAME \"accountName\", " +
            " log.IDENTITY_TYPE_NAME \"accountIdentityType\", " +
            " log.ORGANIZATION_NAME \"accountOrganization\", " +
            " log.FREEZE_TYPE \"freezeType\", " +
            " log.FREEZE_REASON \"freezeReason\", " +
            " to_char(log.FREEZE_TIME, 'YYYY-MM-DD HH24:MI:SS') \"freezeTime\", " +
            " to_char(log.UNFREEZE_TIME, 'YYYY-MM-DD HH24:MI:SS') \"unFreezeTime\", " +
            " ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\" " +
            " FROM " +
            " TB_B_ACCOUNT_FREEZE_LOG log " +
            " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID  " +
            " WHERE " +
            " 1 = 1  " +
            " AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))  " +
            " AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))  " +
            " AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))  " +
            " AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))  " +
            " AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))  " +
            " AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)  " +
            " AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:freezed = -1 or log.FREEZED = :freezed)  " +
            " AND (:idLen is null or log.ID in (:id))  " +
            " ORDER BY log.FREEZE_TIME DESC, log.ADD_TIME DESC ",
            countQuery = "select count(1) FROM " +
                    " TB_B_ACCOUNT_FREEZE_LOG log " +
                    " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID  " +
                    " WHERE " +
                    " 1 = 1  " +
                    " AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))  " +
                    " AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))  " +
                    " AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))  " +
                    " AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))  " +
                    " AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))  " +
                    " AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)  " +
                    " AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:freezed = -1 or log.FREEZED = :freezed)  " +
                    " AND (:idLen is null or log.ID in (:id))  ",
            nativeQuery = true
    )
    Page<Map> exportAccountFreezeLogPage(@Param("keyword") String keyword,
                                         @Param("startTime") String startTime,
                                         @Param("endTime") String endTime,
                                         @Param("identityTypeCodeLen") Integer identityTypeCodeLen,
                                         @Param("identityTypeCode") List<String> identityTypeCode,
                                         @Param("organizationCodeLen") Integer organizationCodeLen,
                                         @Param("organizationCode") List<String> organizationCode,
                                         @Param("freezeType") String freezeType,
                                         @Param("accountState") String accountState,
                                         @Param("freezed") Integer freezed,
                                         @Param("idLen") Integer idLen,
                                         @Param("id") List<String> id,
                                         Pageable pageable);

    /**
     * Loads the currently frozen log entity for one account, matching FREEZED against '1'. Spring
     * Data returns null when no row matches. It raises an incorrect-result-size error if more than
     * one frozen row exists for the account, so callers rely on at most one open freeze per
     * account.
     */
    @Override
    @Query(value = "SELECT * FROM TB_B_ACCOUNT_FREEZE_LOG WHERE FREEZED = '1' AND ACCOUNT_ID = :accountId", nativeQuery = true)
    AccountFreezeLog selectFreezeByAccountId(@Param("accountId") String accountId);
}
