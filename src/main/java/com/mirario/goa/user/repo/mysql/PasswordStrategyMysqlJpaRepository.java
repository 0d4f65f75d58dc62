/*
 * Marked with Spring's @Repository and adds no members to PasswordStrategyRepository, exposing
 * only inherited methods.
 */
package com.mirario.goa.user.repo.mysql;

import com.mirario.goa.user.repo.PasswordStrategyRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface PasswordStrategyMysqlJpaRepository extends PasswordStrategyRepository {

}
