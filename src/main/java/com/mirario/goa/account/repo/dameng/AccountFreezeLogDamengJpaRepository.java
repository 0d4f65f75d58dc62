/*
 * Defines native SQL queries over the account freeze log table, overriding the methods of
 * AccountFreezeLogRepository for one database dialect (to_date, to_char, nested two-argument
 * CONCAT). Both paged queries left-join the account table, so a log whose account row no longer
 * exists still appears, reported with state 'DELETED'. Each filter is optional and is skipped when
 * its parameter is null, and the frozen flag is skipped when it is -1. Each paged query has a
 * hand-written count query whose WHERE clause must stay identical to the main one, or the page
 * totals will not match the rows returned.
 */
package com.mirario.goa.account.repo.dameng;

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
 * Spring Data builds the implementation of this interface at runtime from the query annotations,
 * so the SQL strings are the whole behaviour.
 */
@Repository
public interface AccountFreezeLogDamengJpaRepository extends AccountFreezeLogRepository {

	/**
	 * Returns one page of log rows as maps keyed by the quoted aliases, such as "userId" or
	 * "unFreezeTime". The keyword is wrapped as '%'+keyword+'%' and matched against either the
	 * account name or the user name. The start and end times are strings parsed with the pattern
	 * yyyy-MM-dd HH24:mi:ss, and both bounds are inclusive. A list filter applies only when its
	 * companion Len parameter is non-null, so callers pass null there to ignore the list. For
	 * accountState 'DELETED', only logs with no matching account row match. For any other value,
	 * the account must exist and the state stored in the log must equal it. Rows with the same
	 * freeze time are ordered by add time, newest first.
	 */
	@Override
	@Query(value = "SELECT "
			+ " log.ID \"id\","
			+ " log.USER_ID \"userId\","
			+ " log.ACCOUNT_ID \"accountId\","
			+ " log.USER_NAME \"userName\","
			+ " log.ACCOUNT_NAME \"accountName\","
			+ " log.IDENTITY_TYPE_CODE \"identityTypeCode\","
			+ " log.IDENTITY_TYPE_NAME \"identityTypeName\","
			+ " log.ORGANIZATION_CODE \"organizationCode\","
			+ " log.ORGANIZATION_NAME \"organizationName\","
			+ " log.FREEZE_TYPE \"freezeType\","
			+ " log.FREEZE_REASON \"freezeReason\","
			+ " log.FREEZE_TIME \"freezeTime\","
			+ " log.UNFREEZE_TIME \"unFreezeTime\","
			+ " log.FREEZED \"freezed\","
			+ " ( CASE WHEN account.ID IS NULL THEN 'DELETED' ELSE log.ACCOUNT_STATE END ) \"accountState\" "
			+ " FROM"
			+ " TB_B_ACCOUNT_FREEZE_LOG log "
			+ " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID  "
			+ " WHERE"
			+ " 1 = 1"
			+ " AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))"
			+ " AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))"
			+ " AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))"
			+ " AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))"
			+ " AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))"
			+ " AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)"
			+ " AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or "
			+ "(:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))"
			+ " AND (:freezed = -1 or log.FREEZED = :freezed)"
			+ " ORDER BY log.FREEZE_TIME DESC, log.ADD_TIME DESC ",
			countQuery = "select count(1) FROM"
					+ " TB_B_ACCOUNT_FREEZE_LOG log "
					+ " LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID  "
					+ " WHERE"
					+ " 1 = 1"
					+ " AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))"
					+ " AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))"
					+ " AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))"
					+ " AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))"
					+ " AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))"
					+ " AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)"
					+ " AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or "
					+ "(:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))"
					+ " AND (:freezed = -1 or log.FREEZED = :freezed)",
			nativeQuery = true)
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
	 * Applies the same filters as selectPageList, plus an optional ID list that is gated by idLen
	 * in the same way. This lets a caller export either chosen logs or everything that matches.
	 * Unlike the list query, it returns no ID columns, formats both times as YYYY-MM-DD HH24:MI:SS
	 * strings with to_char, and uses different aliases for identity type and organization
	 * (accountIdentityType, accountOrganization). Any change to the filters must be copied into
	 * its count query too.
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
			" FROM" +
			" TB_B_ACCOUNT_FREEZE_LOG log " +
			" LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID  " +
			" WHERE" +
			" 1 = 1" +
			" AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
			" AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
			" AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
			" AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
			" AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
			" AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)" +
			" AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or " +
			"(:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))" +
			" AND (:freezed = -1 or log.FREEZED = :freezed)" +
			" AND (:idLen is null or log.ID in (:id))" +
			" ORDER BY log.FREEZE_TIME DESC, log.ADD_TIME DESC ",
			countQuery = "select count(1) FROM" +
					" TB_B_ACCOUNT_FREEZE_LOG log " +
					" LEFT JOIN TB_B_ACCOUNT account ON log.ACCOUNT_ID = account.ID  " +
					" WHERE" +
					" 1 = 1" +
					" AND (:keyword is null or (log.ACCOUNT_NAME like CONCAT(CONCAT('%',:keyword),'%') or log.USER_NAME like CONCAT(CONCAT('%',:keyword),'%')))" +
					" AND (:startTime is null or log.FREEZE_TIME >= to_date(:startTime,'yyyy-MM-dd HH24:mi:ss'))" +
					" AND (:endTime is null or log.FREEZE_TIME <= to_date(:endTime,'yyyy-MM-dd HH24:mi:ss'))" +
					" AND (:identityTypeCodeLen is null or log.IDENTITY_TYPE_CODE in (:identityTypeCode))" +
					" AND (:organizationCodeLen is null or log.ORGANIZATION_CODE in (:organizationCode))" +
					" AND (:freezeType is null or log.FREEZE_TYPE = :freezeType)" +
					" AND (:accountState is null or ((:accountState = 'DELETED' and account.id is null) or " +
					"(:accountState != 'DELETED' and account.ID is not null and log.ACCOUNT_STATE = :accountState)))" +
					" AND (:freezed = -1 or log.FREEZED = :freezed)" +
					" AND (:idLen is null or log.ID in (:id))",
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
							   @Param("id") List<String> id,
							   Pageable pageable);


	/**
	 * Looks up the log row for an account whose FREEZED column equals '1' and maps it to the
	 * entity. It returns null when no row matches, and Spring Data throws if more than one row
	 * matches.
	 */
	@Override
	@Query(value = "SELECT * FROM TB_B_ACCOUNT_FREEZE_LOG WHERE FREEZED = '1' AND ACCOUNT_ID = :accountId", nativeQuery = true)
	AccountFreezeLog selectFreezeByAccountId(@Param("accountId") String accountId);
}
