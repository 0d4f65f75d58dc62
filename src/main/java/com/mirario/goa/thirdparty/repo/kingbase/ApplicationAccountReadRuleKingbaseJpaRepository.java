/*
 * Kingbase-specific Spring bean for ApplicationAccountReadRuleRepository, exposing only the
 * inherited BaseJpaRepository operations.
 */
package com.mirario.goa.thirdparty.repo.kingbase;

import com.mirario.goa.thirdparty.repo.ApplicationAccountReadRuleRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface ApplicationAccountReadRuleKingbaseJpaRepository extends ApplicationAccountReadRuleRepository {

}
