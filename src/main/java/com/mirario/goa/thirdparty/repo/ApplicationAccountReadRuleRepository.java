/*
 * Holds the shared ApplicationAccountReadRule repository, which adds nothing beyond
 * BaseJpaRepository's inherited operations and is extended once per supported database.
 */
package com.mirario.goa.thirdparty.repo;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.thirdparty.domain.ApplicationAccountReadRule;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface ApplicationAccountReadRuleRepository extends BaseJpaRepository<ApplicationAccountReadRule> {

}
