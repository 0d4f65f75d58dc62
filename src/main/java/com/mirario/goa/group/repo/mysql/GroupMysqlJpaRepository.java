/*
 * Backs the group repository on MySQL; the only member it adds is the native query behind
 * getGroupPageByLabel.
 */
package com.mirario.goa.group.repo.mysql;

import com.mirario.goa.group.repo.GroupRepository;

import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * MySQL bean for groups.
 */
@Repository
public interface GroupMysqlJpaRepository extends GroupRepository {

	/**
	 * Each optional filter is written as ":x is null or ...", so a null argument turns its clause
	 * off. CONCAT wraps each value in %, so name "ab" matches "xaby". The count query repeats
	 * every filter but drops the order, so page totals count the same rows. The column aliases
	 * become the keys of the returned maps.
	 */
	@Override
	@Query(value = "select grp.ID groupId, grp.CODE groupCode, grp.NAME groupName, grp.DESCRIPTION groupDescription, grp.TYPE groupType "
			+ "from TB_B_GROUP grp inner join TB_B_GROUP_LABEL refGroupLabel on grp.ID = refGroupLabel.GROUP_ID "
			+ "where grp.DELETED = 0 and refGroupLabel.LABEL_ID = :labelId "
			+ "and (:keyword is null or (grp.CODE like CONCAT('%',:keyword,'%') or grp.NAME like CONCAT('%',:keyword,'%') or grp.DESCRIPTION like CONCAT('%',:keyword,'%'))) "
			+ "and (:code is null or grp.CODE like CONCAT('%',:code,'%')) "
			+ "and (:name is null or grp.NAME like CONCAT('%',:name,'%')) "
			+ "and (:description is null or grp.DESCRIPTION like CONCAT('%',:description,'%')) "
			+ "order by grp.SORT ",
			countQuery = "select count(1) "
			+ "from TB_B_GROUP grp inner join TB_B_GROUP_LABEL refGroupLabel on grp.ID = refGroupLabel.GROUP_ID "
			+ "where grp.DELETED = 0 and refGroupLabel.LABEL_ID = :labelId "
			+ "and (:keyword is null or (grp.CODE like CONCAT('%',:keyword,'%') or grp.NAME like CONCAT('%',:keyword,'%') or grp.DESCRIPTION like CONCAT('%',:keyword,'%'))) "
			+ "and (:code is null or grp.CODE like CONCAT('%',:code,'%')) "
			+ "and (:name is null or grp.NAME like CONCAT('%',:name,'%')) "
			+ "and (:description is null or grp.DESCRIPTION like CONCAT('%',:description,'%')) ",
			nativeQuery = true)
	Page<Map> getGroupPageByLabel(@Param("labelId") String labelId, @Param("keyword") String keyword,
			@Param("code") String code, @Param("name") String name, @Param("description") String description,
			Pageable pageable);
}
