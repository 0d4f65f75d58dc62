/*
 * Native MySQL queries for the account write-off log, each left-joined to the account table. A log
 * whose account row no longer exists reports its state as 'DELETED' instead of the stored state.
 * Two paged searches share the same optional filters and each pairs a row query with a matching
 * count query. The list search returns raw codes and ids as maps, and the export search returns
 * display names, formatted time and an extra id restriction. Binding null switches off a scalar
 * filter, and binding null to the companion length parameter switches off a list filter.
 */
package com.mirario.goa.account.repo.mysql;

import com.mirario.goa.account.repo.AccountWrittenoffLogRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * 账户注销记录表 Jpa Repository接口定义
 *
 */

@Repository
public interface AccountWrittenoffLogMysqlJpaRepository
    extends AccountWrittenoffLogRepository {

    /**
     * Paged list of write-off rows as Maps keyed by the aliases, newest WRITTENOFF_TIME first. The
     * keyword is a substring match on the account or user name, and the time strings bound
     * WRITTENOFF_TIME inclusively. The identity type and organization lists are tested only when
     * their *Len parameter is non-null; callers pass null to skip a list and any non-null value,
     * such as its size, to require membership. An accountState of 'DELETED' selects logs with no
     * matching account row. Any other value requires that the account still exists and that the
     * logged state equals the value. For example, a log stored with state X whose account was
     * removed is shown as 'DELETED'. It matches the filter 'DELETED' but not X, which keeps the
     * filter consistent with the displayed accountState.
     */
    @Override
    @Query(value = "SELECT  log.ID id,  log.USER_ID userId,  log.ACCOUNT_ID accountId,  log.USER_NAME userName,  log.ACCOUNT_NAME accountName,  log.IDENTITY_TYPE_CODE identityTypeCode,  log.IDENTITY_TYPE_NAME identityTypeName,  log.ORGANIZATION_CODE organizationCode,  log.ORGANIZATION_NAME organizationName,  log.WRITTENOFF_TYPE writtenoffType,  log.WRITTENOFF_TIME writtenoffTime,  ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) accountState  FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log  LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID   WHERE  1 = 1   " +
                    "AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT('%',:keyword,'%') or log.USER_NAME like CONCAT('%',:keyword,'%')))   " +
                    "AND (:startTime is null or log.WRITTENOFF_TIME >= :startTime)   " +
                    "AND (:endTime is null or log.WRITTENOFF_TIME <= :endTime)   " +
                    "AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))   " +
                    "AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))   " +
                    "AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)   " +
                    "AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) " +
                    "ORDER BY log.WRITTENOFF_TIME DESC ",
            countQuery = "select count(1) FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log  LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID   WHERE  1 = 1   " +
                    "AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT('%',:keyword,'%') or log.USER_NAME like CONCAT('%',:keyword,'%')))   " +
                    "AND (:startTime is null or log.WRITTENOFF_TIME >= :startTime)   " +
                    "AND (:endTime is null or log.WRITTENOFF_TIME <= :endTime)   " +
                    "AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))   " +
                    "AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))   " +
                    "AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)   " +
                    "AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) " +
                    "ORDER BY log.WRITTENOFF_TIME DESC ",
        nativeQuery = true)
    public Page<Map> selectPageList(@Param("keyword") String keyword,
                                    @Param("startTime") String startTime,
                                    @Param("endTime") String endTime,
                                    @Param("identityTypeCodeLen") Integer identityTypeCodeLen, @Param("identityTypeCode") List<String> identityTypeCode,
                                    @Param("organizationCodeLen") Integer organizationCodeLen, @Param("organizationCode") List<String> organizationCode,
                                    @Param("writtenoffType") String writtenoffType,
                                    @Param("accountState") String accountState,
                                    Pageable pageable);

    /**
     * Export form of the list. It selects display columns: the identity type and organization
     * names appear under the keys accountIdentityType and accountOrganization, and the write-off
     * time is formatted as text by date_format. It applies the same filters and the same rule that
     * deleted accounts show as 'DELETED'. The added idLen/id pair limits the export to the given
     * log IDs when idLen is non-null and leaves it unrestricted when idLen is null.
     */
    @Override
    @Query(value = "SELECT  log.USER_NAME userName,  log.ACCOUNT_NAME accountName,  log.IDENTITY_TYPE_NAME accountIdentityType,  log.ORGANIZATION_NAME accountOrganization,  log.WRITTENOFF_TYPE writtenoffType,  date_format(log.WRITTENOFF_TIME, '%Y-%m-%d %H:%i:%S') writtenoffTime,  ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) accountState  FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log  LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID   WHERE  1 = 1   " +
            "AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT('%',:keyword,'%') or log.USER_NAME like CONCAT('%',:keyword,'%')))   " +
            "AND (:startTime is null or log.WRITTENOFF_TIME >= :startTime)   " +
            "AND (:endTime is null or log.WRITTENOFF_TIME <= :endTime)   " +
            "AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))   " +
            "AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))   " +
            "AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)   " +
            "AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:idLen is null or log.ID in (:id))   "+
            "ORDER BY log.WRITTENOFF_TIME DESC ",
            countQuery = "select count(1) FROM  TB_B_ACCOUNT_WRITTENOFF_LOG log  LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID   WHERE  1 = 1   " +
                    "AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT('%',:keyword,'%') or log.USER_NAME like CONCAT('%',:keyword,'%')))   " +
                    "AND (:startTime is null or log.WRITTENOFF_TIME >= :startTime)   " +
                    "AND (:endTime is null or log.WRITTENOFF_TIME <= :endTime)   " +
                    "AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))   " +
                    "AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))   " +
                    "AND (:writtenoffType is null or log.WRITTENOFF_TYPE = :writtenoffType)   " +
                    "AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or ((:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))) AND (:idLen is null or log.ID in (:id))   "+
                    "ORDER BY log.WRITTENOFF_TIME DESC ",
            nativeQuery = true)
    public Page<Map> exportAccountWrittenoffLogPage(@Param("keyword") String keyword,
                                    @Param("startTime") String startTime,
                                    @Param("endTime") String endTime,
                                    @Param("identityTypeCodeLen") Integer identityTypeCodeLen, @Param("identityTypeCode") List<String> identityTypeCode,
                                    @Param("organizationCodeLen") Integer organizationCodeLen, @Param("organizationCode") List<String> organizationCode,
                                    @Param("writtenoffType") String writtenoffType,
                                    @Param("accountState") String accountState,
                                                    @Param("idLen") Integer idLen, @Param("id") List<String> id,
                                    Pageable pageable);
}
