/*
 * A Spring Data JPA repository for accounts. It builds a Criteria filter from a map and offers
 * JPQL lookups by account name or through the linked user and safety records. The lookups return
 * lists, except the one by account name, and none of them filter on deleted flags.
 */
package com.mirario.goa.security.repo.db;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.common.repository.BaseJpaRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * 账号
 */
@Repository
public interface DbAccountRepository extends BaseJpaRepository<Account> {

	/**
	 * Creates a Specification whose predicates are built only when Spring Data runs the query,
	 * reading mapBean at that time.
	 */
	default Specification<Account> convertToSpec(Map<String, Object> mapBean) {
		Specification<Account> spec = new Specification<Account>() {
			// Specification is Serializable, so the anonymous class declares its own
			// serialVersionUID.
			private static final long serialVersionUID = -3807279319412633382L;

			@Override
			public Predicate toPredicate(Root<Account> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				List<Predicate> predicates = new ArrayList<>();

				// The map key and the entity attribute are both "deleted". buildEqualBoolean comes
				// from BaseJpaRepository and adds its predicate to the list.
				buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "deleted", "deleted");
				buildEqualBoolean(root, criteriaBuilder, predicates, mapBean, "activation", "activation");

				// An empty predicate list makes an empty conjunction, which matches every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return spec;
	}

	default Sort convertToSort(Map<String, String> orderBy) {
		// TODO account表暂时没有需要实现的排序
		return null;
	}

	/**
	 * Returns a single entity, null when no account matches. More than one match makes Spring Data
	 * throw.
	 */
	@Query("select account from Account account where account.accountName=:accountName")
	public Account selectByAccountName(@Param("accountName") String accountName);

    /**
     * Follows account to user to safety and matches on securePhone. It returns a list because
     * several accounts can share one phone.
     */
    @Query("select account from Account account inner join User accountUser on account.user.id=accountUser.id " +
            "inner join Safety safety on accountUser.id=safety.user.id where safety.securePhone=:phoneNumber")
	public List<Account> selectByPhoneNumber(@Param("phoneNumber") String phoneNumber);

    /**
     * The same join chain as the phone lookup, matching on secureEmail instead.
     */
    @Query("select account from Account account inner join User accountUser on account.user.id=accountUser.id " +
            "inner join Safety safety on accountUser.id=safety.user.id where safety.secureEmail=:email")
	public List<Account> selectByEmail(@Param("email") String email);

    /**
     * Matches on the linked user's certificateNumber, with no join to safety.
     */
    @Query("select account from Account account inner join User accountUser on account.user.id=accountUser.id where accountUser.certificateNumber=:certificateNumber")
	public List<Account> selectByCertificateNumber(@Param("certificateNumber") String certificateNumber);

    /**
     * Matches on the user's uid field, which is separate from the user's id used below.
     */
    @Query("select account from Account account inner join User accountUser on account.user.id=accountUser.id where accountUser.uid=:uid")
	public List<Account> selectByUid(@Param("uid") String uid);

    /**
     * Matches on the user id. The join keeps only accounts whose user row exists.
     */
    @Query("select account from Account account inner join User accountUser on account.user.id=accountUser.id where accountUser.id=:userId")
    public List<Account> selectByUserId(@Param("userId") String userId);

}
