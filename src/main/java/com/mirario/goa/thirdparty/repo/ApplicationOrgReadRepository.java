/*
 * Finds the organizations an application is allowed to read by matching each ApplicationOrgRead
 * row's root organization id against Organization.rootOrganizationId. Because the join is on the
 * root id and not the organization id, a single link row brings in every organization under that
 * root.
 */
package com.mirario.goa.thirdparty.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.thirdparty.domain.ApplicationOrgRead;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * Marked NoRepositoryBean so Spring builds beans only for the per-database subinterfaces.
 */
@NoRepositoryBean
public interface ApplicationOrgReadRepository extends BaseJpaRepository<ApplicationOrgRead> {
	
	/**
	 * For example, if the application is linked to root R and three organizations have R as their
	 * root id, this query returns three ids.
	 */
	@Query(value = "select org.id from ApplicationOrgRead orgRead inner join Organization org on orgRead.rootOrganizationId=org.rootOrganizationId "
			+ "where orgRead.applicationId=:applicationId ", nativeQuery = false)
	List<String> selectListOrganizationId(@Param("applicationId") String applicationId);

	

	/**
	 * The coalesce check makes the root filter optional. Passing null for rootOrganizationIds
	 * returns organizations from every linked root, while a list keeps only the roots it names.
	 */
	@Query(value = "select org from ApplicationOrgRead orgRead inner join Organization org on orgRead.rootOrganizationId=org.rootOrganizationId "
			+ "where orgRead.applicationId=:applicationId "
			+ "  and ( coalesce(:rootOrganizationIds) is null or orgRead.rootOrganizationId in (:rootOrganizationIds) ) ", nativeQuery = false)
	List<Organization> selectListOrganization(
			@Param("applicationId") String applicationId, 
			@Param("rootOrganizationIds") List<String> rootOrganizationIds);

}
