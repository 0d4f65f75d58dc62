/*
 * Looks up a single application by its applicationId, ignoring soft-deleted rows.
 */
package com.mirario.goa.thirdparty.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.thirdparty.domain.Application;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * Marked NoRepositoryBean so only the per-database subinterfaces become Spring beans.
 */
@NoRepositoryBean
public interface ApplicationRepository extends BaseJpaRepository<Application> {
	
	/**
	 * Rows with deleted = true are never returned. The result is null when nothing matches, and
	 * Spring Data throws if more than one row matches.
	 */
	@Query("select app from Application app where app.applicationId=:applicationId and app.deleted = false")
	Application selectByApplicationId(
			@Param("applicationId") String applicationId);

}
