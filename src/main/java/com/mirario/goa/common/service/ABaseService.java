package com.mirario.goa.common.service;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.repository.BaseJpaRepository;

/**
 * Base of the entity services: each one hands out the repository of its entity.
 */
public abstract class ABaseService<T extends ABaseDomain, R extends BaseJpaRepository<T>> {

	/**
	 * Each subclass returns the repository that serves its own entity type T.
	 */
	public abstract R getRepo();
}
