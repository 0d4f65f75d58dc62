/*
 * Marked with Spring's @Repository and adds nothing beyond FederationRepository.
 */
package com.mirario.goa.user.repo.mysql;

import com.mirario.goa.user.repo.FederationRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FederationMysqlJpaRepository extends FederationRepository {

}
