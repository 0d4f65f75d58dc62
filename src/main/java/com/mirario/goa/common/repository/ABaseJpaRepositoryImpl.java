/*
 * Concrete base repository for ABaseDomain entities with String ids: it inherits CRUD and
 * specification queries from SimpleJpaRepository and keeps its EntityManager, exposing it through
 * getEM for BaseJpaRepository's default methods.
 */
package com.mirario.goa.common.repository;

import com.mirario.goa.common.domain.ABaseDomain;

import javax.persistence.EntityManager;
import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@Transactional
@NoRepositoryBean
public class ABaseJpaRepositoryImpl<T extends ABaseDomain> extends SimpleJpaRepository<T, String> implements BaseJpaRepository<T>{
	private final EntityManager em;

    public ABaseJpaRepositoryImpl(Class<T> domainClass, EntityManager em) {
        super(domainClass, em);
        this.em = em;
    }

    public ABaseJpaRepositoryImpl(JpaEntityInformation<T, String> information, EntityManager em) {
        super(information, em);
        this.em = em;
    }

	@Override
	public EntityManager getEM() {
		return em;
	}

}
