package com.mirario.goa.group.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.group.domain.GroupTask;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.query.Param;

/**
 * Group-to-task links; instantiated only through the database-specific subinterfaces.
 */
@NoRepositoryBean
public interface GroupTaskRepository extends BaseJpaRepository<GroupTask> {

	/**
	 * The newest link of the group with the given enable flag; a group keeps at most one enabled
	 * link, but may keep several disabled ones.
	 */
	@Query(value = "select * from TB_B_GROUP_TASK where GROUP_ID = :groupId and ENABLE = :enable order by ADD_TIME desc limit 1", nativeQuery = true)
	GroupTask selectByGroupId(@Param("groupId") String groupId, @Param("enable") boolean enable);
}
