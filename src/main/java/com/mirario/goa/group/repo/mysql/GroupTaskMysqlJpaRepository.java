package com.mirario.goa.group.repo.mysql;

import com.mirario.goa.group.repo.GroupTaskRepository;

import org.springframework.stereotype.Repository;

/**
 * MySQL bean for group-to-task links; queries inherited unchanged.
 */
@Repository
public interface GroupTaskMysqlJpaRepository extends GroupTaskRepository {

}
