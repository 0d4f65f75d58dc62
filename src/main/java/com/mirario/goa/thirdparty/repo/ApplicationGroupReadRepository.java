/*
 * Finds the groups an application is allowed to read by inner-joining its ApplicationGroupRead
 * link rows to the Group entity on the group id. It offers an id-only query and a full-entity
 * query over the same join and filter.
 */
package com.mirario.goa.thirdparty.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.thirdparty.domain.ApplicationGroupRead;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * Marked NoRepositoryBean so Spring builds beans only for the per-database subinterfaces that
 * extend it.
 */
@NoRepositoryBean
public interface ApplicationGroupReadRepository extends BaseJpaRepository<ApplicationGroupRead> {

	/**
	 * In this JPQL the Group entity is written with its fully qualified class name. Links whose
	 * group id matches no Group row are dropped by the inner join.
	 */
	@Query(value = "select grp.id from ApplicationGroupRead groupRead inner join com.mirario.goa.group.domain.Group grp on groupRead.groupId=grp.id "
			+ "where groupRead.applicationId=:applicationId", nativeQuery = false)
	List<String> selectListGroupId(@Param("applicationId") String applicationId);

	/**
	 * Returns the same rows as the id query, but as Group entities, with one entry per matching
	 * link row.
	 */
	@Query(value = "select grp from ApplicationGroupRead groupRead inner join com.mirario.goa.group.domain.Group grp on groupRead.groupId=grp.id "
			+ "where groupRead.applicationId=:applicationId", nativeQuery = false)
	List<Group> selectListGroup(@Param("applicationId") String applicationId);


}
