/*
 * Marked with Spring's @Repository and adds nothing to FederationWXOpenidRepository, inheriting
 * all its methods.
 */
package com.mirario.goa.user.repo.mysql;

import com.mirario.goa.user.repo.FederationWXOpenidRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FederationWXOpenidMysqlJpaRepository extends FederationWXOpenidRepository {
}
