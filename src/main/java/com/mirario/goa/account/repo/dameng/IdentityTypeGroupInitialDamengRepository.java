/*
 * Reads and soft-deletes the links between identity types and user groups in
 * TB_B_IDENTITY_TYPE_GROUP_INIT through the SQL helpers inherited from GeneralAbstractRepository.
 * The single-row and list lookups only see rows with DELETED = 0. The paged query joins each link
 * to its group and identity type and adds an optional keyword filter. Throughout, SQL text and the
 * params list are built side by side, so values must be added in the same order as their
 * placeholders.
 */
package com.mirario.goa.account.repo.dameng;

import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.account.repo.IdentityTypeGroupInitialRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class IdentityTypeGroupInitialDamengRepository extends GeneralAbstractRepository
		implements IdentityTypeGroupInitialRepository {


	@Override
	public IdentityTypeGroupInitial getIdentityTypeGroupInitial(String identityTypeId, String groupId) {
		// Both ids are required, and blank values are rejected before any SQL runs, so a blank id
		// never reaches the query as an empty match.
		if (StringUtils.isBlank(identityTypeId)) {
			throw new GoaValidateException("身份类型ID不能为空");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组ID不能为空");
		}
		// 查询
		String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t " +
				"where t.DELETED = 0 and t.IDENTITY_TYPE_ID = ? and t.GROUP_ID = ?";
		List<Object> params = new ArrayList<>();
		// Values are trimmed before binding, so " g1 " matches a stored "g1".
		params.add(identityTypeId.trim());
		params.add(groupId.trim());

		IdentityTypeGroupInitial identityTypeGroupInitial = this.getSqlEntity(IdentityTypeGroupInitial.class, sql, params.toArray());
		return identityTypeGroupInitial;

	}

	@Override
	public List<IdentityTypeGroupInitial> getListByIdentityTypeId(String identityTypeId) {
		List<Object> params = new ArrayList<>();
		// Unlike the single-row lookup, the id is bound as given, with no blank check and no trim.
		params.add(identityTypeId);
		String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.IDENTITY_TYPE_ID = ? and deleted = 0";

		// The params list is flattened with params.toArray(), as elsewhere in this class.
		return this.getListBySql(IdentityTypeGroupInitial.class,sql,params.toArray());
	}

	@Override
	public List<IdentityTypeGroupInitial> getListByGroupId(String groupId) {
		List<Object> params = new ArrayList<>();
		params.add(groupId);
		String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.GROUP_ID = ? and deleted = 0";

		return this.getListBySql(IdentityTypeGroupInitial.class,sql,params.toArray());
	}

	@Override
	public PageModel<Map> getIdentityTypeGroupInitialPage(Map<String, Object> querys, Integer pageIndex,
			Integer pageSize) {

		List<Object> params = new ArrayList<>();
		// The quoted aliases keep the camelCase keys in each returned Map, and operateTime is the
		// edit time, or the add time when the row was never edited.
		String sql = "SELECT "
				+ " ig.id as \"id\", "
				+ " ig.IDENTITY_TYPE_ID AS \"identityTypeId\", "
				+ " i.NAME AS \"identityTypeName\", "
				+ " COALESCE(ig.EDIT_TIME, ig.ADD_TIME) AS \"operateTime\", "
				+ " g.ID AS \"groupId\", "
				+ " g.COMPANY_ID AS \"groupCompanyId\", "
				+ " g.CODE AS \"groupCode\","
				+ " g.NAME AS \"groupName\", "
				+ " g.DESCRIPTION AS \"groupDescription\", "
				+ " g.TYPE AS \"groupType\", "
				+ " g.STATE AS \"groupStatus\", "
				+ " g.COMMON AS \"groupCommon\","
				+ " g.APPLICATION_ID AS \"applicationId\" "
				+ " FROM TB_B_IDENTITY_TYPE_GROUP_INIT ig "
				+ " LEFT JOIN TB_B_GROUP g ON ig.GROUP_ID = g.ID "
				+ " LEFT JOIN TB_B_IDENTITY_TYPE i ON ig.IDENTITY_TYPE_ID = i.ID "
				+ " WHERE 1 = 1 "
				+ "   AND ig.DELETED = 0 "
				+ "   AND g.DELETED = 0 "
				+ "   AND g.COMMON IS NOT NULL";
		if (querys != null) {
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				// For example, keyword " abc " becomes "%abc%", which matches anywhere inside each
				// of the three text columns.
				keyword = ("%" + keyword.trim() + "%").trim();
				sql += " and ( g.NAME like ? OR g.TYPE like ? OR i.NAME like ? )";
				// The same pattern is added three times because the clause above has three
				// placeholders, one per column.
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
			}
		}
		// ORDER BY is appended only after every filter clause so that it stays at the end of the
		// statement.
		sql += " ORDER BY ig.ADD_TIME DESC";
		PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
		return pageModel;
	}

	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				// Each id is deleted and logged one at a time, and all of them run inside the one
				// transaction started for this method.
				deleteByKey(IdentityTypeGroupInitial.class, new String[] { id });
				LogUtils.infoTag(LogUtils.DELETE, "删除身份用户组关系。  ID为：" + id);
			}
		} else {
			// A null or empty array is rejected rather than treated as a no-op.
			throw new GoaValidateException("ID数组不能为空");
		}
	}


	@Override
	public IdentityTypeGroupInitial getRelateById(String id) {

		List<Object> params = new ArrayList<>();
		// The id must not be null, because it is trimmed before binding.
		params.add(id.trim());

		String sql = "select * from TB_B_IDENTITY_TYPE_GROUP_INIT t where t.ID = ? and t.DELETED = 0";

		return this.getSqlEntity(IdentityTypeGroupInitial.class,sql,params.toArray());
	}
}
