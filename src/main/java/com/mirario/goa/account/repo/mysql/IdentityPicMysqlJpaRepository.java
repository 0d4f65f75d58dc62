/*
 * Registers the identity picture repository contract as a Spring bean.
 */
package com.mirario.goa.account.repo.mysql;

import com.mirario.goa.account.repo.IdentityPicRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface IdentityPicMysqlJpaRepository extends IdentityPicRepository {
}
