/*
 * Shared repository contract for ABaseDomain entities: on top of Spring Data JPA CRUD and
 * specification queries it offers helpers that turn entries of a request map into criteria
 * predicates, list, page and count methods driven by two hooks, and insert, update and soft-remove
 * methods that stamp audit fields. A repository overrides convertToSpec, calling the build helpers
 * to fill a predicate list from the map, and convertToSort; selectList, selectPageList and count
 * then use them. The build helpers skip a condition whenever its map entry is missing or empty, so
 * an absent filter widens the query rather than failing.
 */
package com.mirario.goa.common.repository;

import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.transmit.user.UserContext;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.utils.UUIDUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.Validate;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.util.StringUtils;

@NoRepositoryBean
public interface BaseJpaRepository<T extends ABaseDomain> extends JpaRepository<T, String>, JpaSpecificationExecutor<T> {

	EntityManager getEM();
	
	/**
	 * Ids are strings from UUIDUtils; insert calls this only when the entity has no id.
	 */
	default String generateId() {
		return UUIDUtils.create(); 
	}

	/**
	 * Adds one IN predicate on fieldKey listing every string under valueKey; for ids a and b it
	 * yields fieldKey in ('a','b'). Null or empty keys throw at once through Validate, while a
	 * null map or no values adds nothing, so an empty id list means no filter rather than no rows.
	 */
	default void buildIn(Root<T> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates, 
			Map<String, Object> mapBean, String valueKey, String fieldKey) {
		Validate.notEmpty(valueKey, "valueKey.is.empty");
		Validate.notEmpty(fieldKey, "fieldKey.is.empty");
		
		if (mapBean != null) {
			String[] ids = MapBeanUtils.getStringValues(mapBean, valueKey);
			if (ids != null && ids.length > 0) {
				CriteriaBuilder.In<String> inString = criteriaBuilder.in(root.get(fieldKey));

		        for (String id : ids) {
		        	inString.value(id);
		        }

		        predicates.add(inString);
			}
		}
	}

	/**
	 * Matches the keyword in any of fieldKeys: each field gets a contains-like through buildLike,
	 * and the results are joined by OR into one predicate, so keyword ab over name and code gives
	 * (name like %ab% or code like %ab%). With no fieldKeys the OR has zero predicates, which JPA
	 * evaluates as false, so nothing matches.
	 */
	default void buildKeyword(Root<T> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates, 
			Map<String, Object> mapBean, String valueKey, String... fieldKeys) {
		if (mapBean != null && !StringUtils.isEmpty(MapBeanUtils.getString(mapBean, valueKey))) {
			List<Predicate> predicatesKeyword = new ArrayList<>();
			for (String fieldKey : fieldKeys) {
				buildLike(root, criteriaBuilder, predicatesKeyword, mapBean, valueKey, fieldKey);
			}
			predicates.add(criteriaBuilder.or(predicatesKeyword.toArray(new Predicate[predicatesKeyword.size()])));
		}
	}

	default void buildEqualString(Root<T> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates,
			Map<String, Object> mapBean, String valueKey, String fieldKey) {
		if (mapBean != null && !StringUtils.isEmpty(MapBeanUtils.getString(mapBean, valueKey))) {
   		 	predicates.add(criteriaBuilder.equal (root.get(fieldKey), MapBeanUtils.getString(mapBean, valueKey))); 			
		}
	}

	/**
	 * Range filter on fieldKey: both bounds present gives an inclusive between, only a start gives
	 * >= start, only an end gives <= end, and neither adds nothing. Bounds are read as dates
	 * through MapBeanUtils.getDate, while the one-sided branches test presence with getString.
	 */
	default void buildBetweenString(Root<T> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates,
			Map<String, Object> mapBean, String startKey, String endKey, String fieldKey) {
		if (mapBean != null) {
			if (!StringUtils.isEmpty(MapBeanUtils.getDate(mapBean, startKey))
					&& !StringUtils.isEmpty(MapBeanUtils.getDate(mapBean, endKey))) {
	   		 	predicates.add(criteriaBuilder.between(root.get(fieldKey), MapBeanUtils.getDate(mapBean, startKey), MapBeanUtils.getDate(mapBean, endKey))); 			
			} else if (!StringUtils.isEmpty(MapBeanUtils.getString(mapBean, startKey))) {
				predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldKey), MapBeanUtils.getDate(mapBean, startKey)));
			} else if (!StringUtils.isEmpty(MapBeanUtils.getString(mapBean, endKey))) {
				predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldKey), MapBeanUtils.getDate(mapBean, endKey)));
			}
		}
	}

	default void buildNotEqualString(Root<T> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates,
			Map<String, Object> mapBean, String valueKey, String fieldKey) {
		if (mapBean != null && !StringUtils.isEmpty(MapBeanUtils.getString(mapBean, valueKey))) {
   		 	predicates.add(criteriaBuilder.notEqual(root.get(fieldKey), MapBeanUtils.getString(mapBean, valueKey))); 			
		}
	}

	/**
	 * Presence is tested on the string form of the entry, and the comparison uses its Boolean
	 * conversion; buildEqualInteger below follows the same pattern with an Integer.
	 */
	default void buildEqualBoolean(Root<T> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates,
			Map<String, Object> mapBean, String valueKey, String fieldKey) {
		if (mapBean != null && !StringUtils.isEmpty(MapBeanUtils.getString(mapBean, valueKey))) {
   		 	predicates.add(criteriaBuilder.equal(root.get(fieldKey), MapBeanUtils.getBoolean(mapBean, valueKey)));
		}
	}

	default void buildEqualInteger(Root<T> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates,
			Map<String, Object> mapBean, String valueKey, String fieldKey) {
		if (mapBean != null && !StringUtils.isEmpty(MapBeanUtils.getString(mapBean, valueKey))) {
   		 	predicates.add(criteriaBuilder.equal(root.get(fieldKey), MapBeanUtils.getInteger(mapBean, valueKey)));
		}
	}

	default void buildLike(Root<T> root, CriteriaBuilder criteriaBuilder, List<Predicate> predicates,
			Map<String, Object> mapBean, String valueKey, String fieldKey) {
		if (mapBean != null && !StringUtils.isEmpty(MapBeanUtils.getString(mapBean, valueKey))) {
			// Wraps the value in % on both sides so it matches anywhere in the field; any % or _
			// inside the value also acts as a wildcard.
			predicates.add(criteriaBuilder.like(root.get(fieldKey), "%" + MapBeanUtils.getString(mapBean, valueKey) + "%"));
		}
	}

	/**
	 * Hook returning null here; Spring Data treats a null Specification as no restriction, so
	 * without an override every query covers all rows.
	 */
	default Specification<T> convertToSpec(Map<String, Object> mapBean) {
		return null;
	}

	/**
	 * Null means unsorted: selectList and selectPageList then call the findAll overloads without a
	 * Sort.
	 */
	default Sort convertToSort(Map<String, String> orderBy) {
		return null;
	}

	default List<T> selectList(Map<String, Object> mapBean, Map<String, String> orderBy) {
		Specification<T> spec = convertToSpec(mapBean);
		Sort sort = convertToSort(orderBy);
		if (sort != null)  {
			return findAll(spec, sort);
		}
		return findAll(spec);
	}

	default Page<T> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean,
			Map<String, String> orderBy){
		Specification<T> spec = convertToSpec(mapBean);

		// pageIndex -1 is a shortcut for loadAll, so the request becomes page 0 of
		// Integer.MAX_VALUE rows; for example (false, -1, 20) yields one page holding every match.
		if (pageIndex == -1) {
			loadAll = true;
		}
		if (loadAll){
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}

		Sort sort = convertToSort(orderBy);
		PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);
		if (sort != null) {
			pageRequest = PageRequest.of(pageIndex, pageSize, sort);
		}
		Page<T> page = findAll(spec, pageRequest);
		return page;
	}
	
	default long count(Map<String, Object> mapBean) {
		Specification<T> spec = convertToSpec(mapBean);
		return count(spec);
	}

	/**
	 * findById gives an empty Optional for an unknown id, so get throws NoSuchElementException,
	 * which is caught and printed; the caller gets null both for a missing row and for any other
	 * failure.
	 */
	default T selectById(String id) {
		try {
			Optional<T> entity = findById(id);
			return entity.get();
		}catch(RuntimeException e){
			System.out.println("RuntimeException:" + e.getMessage());
		}catch(Exception e){
			System.out.println("Exception:" + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Fills defaults before saving: a fresh id and company id "1" when blank, deleted false, the
	 * adding account from UserContext unless already set, and the add time set to now even if one
	 * was given.
	 */
	default T insert(T entity) {
		if (entity.getId() == null || entity.getId().isEmpty()) {
			entity.setId(generateId());
		}
		if (entity.getCompanyId() == null || entity.getCompanyId().isEmpty()) {
			entity.setCompanyId("1");
		}
		entity.setDeleted(false);
		if (entity.getAddAccount() == null || entity.getAddAccount().isEmpty()){
			entity.setAddAccount(UserContext.getUsername());
		}
		entity.setAddTime(Calendar.getInstance().getTime());
		T e =  save(entity);
		return  e;
	}

	/**
	 * Always overwrites the edit account and time with the current user and now, then saves.
	 */
	default T update(T entity) {
		entity.setEditAccount(UserContext.getUsername());
		entity.setEditTime(Calendar.getInstance().getTime());
		T e =  save(entity);
		return  e;
	}

	/**
	 * Soft delete: the row stays, marked deleted with who and when, so queries hide it only if
	 * their specification filters on the deleted flag.
	 */
	default T remove(T entity) {
		entity.setDeleted(true);
		entity.setDeleteAccount(UserContext.getUsername());
		entity.setDeleteTime(Calendar.getInstance().getTime());
		T e =  save(entity);
		return e;
	}

	/**
	 * Removes the row itself by id, unlike remove, which only flags it.
	 */
	default void delete(String id) {
		deleteById(id);
	}
}
