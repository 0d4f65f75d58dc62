package com.mirario.goa.system.repo.mysql;

import com.mirario.goa.system.repo.ExtTableColumnRepository;

import org.springframework.stereotype.Repository;

/**
 * Spring data repository for ExtTableColumnRepository.
 */
@Repository
public interface ExtTableColumnMysqlJpaRepository extends ExtTableColumnRepository {

}
