/*
 * MySQL-specific Spring bean for ApplicationOrgReadRepository, inheriting both of its organization
 * queries without change.
 */
package com.mirario.goa.thirdparty.repo.mysql;

import com.mirario.goa.thirdparty.repo.ApplicationOrgReadRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface ApplicationOrgReadMysqlJpaRepository extends ApplicationOrgReadRepository {

}
