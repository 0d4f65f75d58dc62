/*
 * Finds the accounts an application is allowed to read by joining its ApplicationAccountRead link
 * rows to Account on the account id. One query returns only the ids and the other returns the full
 * entities, both filtered by the same application id.
 */
package com.mirario.goa.thirdparty.repo;

import com.mirario.goa.common.data.server.api.ac.account.Account;
import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.thirdparty.domain.ApplicationAccountRead;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * NoRepositoryBean stops Spring Data from building a bean for this shared interface, so only its
 * database-specific subinterfaces become beans.
 */
@NoRepositoryBean
public interface ApplicationAccountReadRepository extends BaseJpaRepository<ApplicationAccountRead> {
	
	/**
	 * Neither query uses distinct, so an account linked twice to one application appears twice in
	 * the result.
	 */
	@Query(value = "select account.id from ApplicationAccountRead accountRead inner join Account account on accountRead.accountId=account.id "
			+ "where accountRead.applicationId=:applicationId", nativeQuery = false)
	List<String> selectListAccountId(
			@Param("applicationId") String applicationId);

	/**
	 * When no link rows match the application id, the result is an empty list.
	 */
	@Query(value = "select account from ApplicationAccountRead accountRead inner join Account account on accountRead.accountId=account.id "
			+ "where accountRead.applicationId=:applicationId", nativeQuery = false)
	List<Account> selectListAccount(
			@Param("applicationId") String applicationId);

}
