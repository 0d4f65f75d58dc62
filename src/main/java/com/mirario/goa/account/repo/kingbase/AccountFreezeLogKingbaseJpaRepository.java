/*
 * Binds native SQL to the three query methods of the freeze-log repository contract, letting
 * Spring Data generate the implementation at runtime. The paged list query and the export query
 * join each freeze-log row to its account by account ID and share the same optional filters, so a
 * change to one filter usually needs the same change in both. Each query is written twice, once
 * for the rows and once for the total count. The third method looks up a single currently frozen
 * record by account.
 */
package com.mirario.goa.account.repo.kingbase;

import com.mirario.goa.account.domain.AccountFreezeLog;
import com.mirario.goa.account.repo.AccountFreezeLogRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AccountFreezeLogKingbaseJpaRepository extends AccountFreezeLogRepository {
    /**
     * Returns one page of freeze-log rows as maps, newest freeze first, with ADD_TIME breaking
     * ties. The LEFT JOIN keeps log rows whose account row is gone and reports their accountState
     * as DELETED; otherwise the state stored in the log is used. Each filter is skipped when its
     * parameter is null. The keyword is a substring match on account name or user name. Start and
     * end times are inclusive strings in yyyy-MM-dd HH24:mi:ss form. The two code lists apply only
     * when their matching Len parameter is non-null, so the lists themselves are never
     * null-checked. freezed = -1 disables that filter. The countQuery repeats the filters without
     * ORDER BY and gives the page total, so both WHERE clauses must stay identical or the totals
     * will not match the page contents.
     */
    @Override
    @Query(
            value = " SELECT\n" +
                    "  log.ID \"id\",\n" +
                    "  log.USER_ID \"userId\",\n" +
                    "  log.ACCOUNT_ID \"accountId\",\n" +
                    "  log.USER_NAME \"userName\",\n" +
                    "  log.ACCOUNT_NAME \"accountName\",\n" +
                    "  log.IDENTITY_TYPE_CODE \"identityTypeCode\",\n" +
                    "  log.IDENTITY_TYPE_NAME \"identityTypeName\",\n" +
                    "  log.ORGANIZATION_CODE \"organizationCode\",\n" +
                    "  log.ORGANIZATION_NAME \"organizationName\",\n" +
                    "  log.FREEZE_TYPE \"freezeType\",\n" +
                    "  log.FREEZE_REASON \"freezeReason\",\n" +
                    "  log.FREEZE_TIME \"freezeTime\",\n" +
                    "  log.UNFREEZE_TIME \"unFreezeTime\",\n" +
                    "  log.FREEZED \"freezed\",\n" +
                    "  ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\"\n" +
                    " FROM\n" +
                    "  TB_B_ACCOUNT_FREEZE_LOG log\n" +
                    "  LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID \n" +
                    "  WHERE\n" +
                    "  1 = 1" +
                    "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                    "  AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "  AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "  AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
                    "  AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
                    "  AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)" +
                    "  AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:freezed = -1 or log.FREEZED = :freezed) " +
                    "  ORDER BY log.FREEZE_TIME DESC, log.ADD_TIME DESC ",
            countQuery = "select count(1) "+
                    "FROM\n" +
                    "  TB_B_ACCOUNT_FREEZE_LOG log\n" +
                    "  LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID \n" +
                    "  WHERE\n" +
                    "  1 = 1" +
                    "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                    "  AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "  AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                    "  AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
                    "  AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
                    "  AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)" +
                    "  AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:freezed = -1 or log.FREEZED = :freezed)" +
                    " ",
            nativeQuery = true)
    Page<Map> selectPageList(@Param("keyword") String keyword,
                             @Param("startTime") String startTime,
                             @Param("endTime") String endTime,
                             @Param("identityTypeCodeLen") Integer identityTypeCodeLen,
                             @Param("identityTypeCode") List<String>identityTypeCode,
                             @Param("organizationCodeLen") Integer organizationCodeLen,
                             @Param("organizationCode") List<String>organizationCode,
                             @Param("freezeType") String freezeType,
                             @Param("accountState") String accountState,
                             @Param("freezed") Integer freezed,
                             Pageable pageable);

    /**
     * Feeds the export with the same filters and ordering as selectPageList, plus idLen/id, which
     * limits the result to the listed log IDs when idLen is non-null. The column set differs from
     * the list query: there are no IDs or codes and no freezed flag. Identity type and
     * organization names come back under the keys accountIdentityType and accountOrganization.
     * Freeze and unfreeze times are returned as text formatted by to_char rather than as
     * timestamps. An accountState filter of DELETED matches only rows with no account, and any
     * other value also requires the account to still exist. The countQuery must repeat every
     * filter, including the ID list, for page totals to stay right.
     */
    @Override
    @Query(
        value ="SELECT log.USER_NAME \"userName\",\n" +
                "log.ACCOUNT_NAME \"accountName\",\n" +
                "log.IDENTITY_TYPE_NAME \"accountIdentityType\",\n" +
                "log.ORGANIZATION_NAME \"accountOrganization\",\n" +
                "log.FREEZE_TYPE \"freezeType\",\n" +
                "log.FREEZE_REASON \"freezeReason\",\n" +
                "to_char(log.FREEZE_TIME, 'YYYY-MM-DD HH24:MI:SS') \"freezeTime\",\n" +
                "to_char(log.UNFREEZE_TIME, 'YYYY-MM-DD HH24:MI:SS') \"unFreezeTime\",\n" +
                "( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\"\n" +
                " FROM\n" +
                "  TB_B_ACCOUNT_FREEZE_LOG log\n" +
                "  LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID \n" +
                "  WHERE\n" +
                "  1 = 1" +
                "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                "  AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                "  AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                "  AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
                "  AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
                "  AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)" +
                "  AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:freezed = -1 or log.FREEZED = :freezed)" +
                "  AND (:idLen is null or log.ID in (:id))" +
                "  ORDER BY log.FREEZE_TIME DESC, log.ADD_TIME DESC ",
            countQuery ="select count(1) "+
                "FROM\n" +
                "TB_B_ACCOUNT_FREEZE_LOG log\n" +
                "LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID \n" +
                "  WHERE\n" +
                "  1 = 1" +
                "  AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
                "  AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
                "  AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
                "  AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
                "  AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
                "  AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)" +
                "  AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:freezed = -1 or log.FREEZED = :freezed)" +
                "  AND (:idLen is null or log.ID in (:id))" +
                " ",
            nativeQuery = true)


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
                                     @Param("id") List<String> id, Pageable pageable);

    /**
     * Maps the whole log row onto the AccountFreezeLog entity for the given account where FREEZED
     * is '1'. Because the return type is a single entity, Spring Data returns null when nothing
     * matches and throws when more than one row matches. The query therefore relies on there being
     * at most one such row per account. It adds no ordering or join, so it also returns rows whose
     * account has since been deleted.
     */
    @Override
    @Query(value = " SELECT * FROM TB_B_ACCOUNT_FREEZE_LOG WHERE FREEZED = '1' AND ACCOUNT_ID = :accountId ", nativeQuery = true)
    AccountFreezeLog selectFreezeByAccountId(@Param("accountId") String accountId);
}
