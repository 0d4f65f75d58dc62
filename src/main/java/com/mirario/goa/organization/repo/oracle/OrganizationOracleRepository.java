/*
 * Reads and updates organization rows in TB_B_ORGANIZATION on Oracle by building SQL text with
 * positional "?" placeholders and running it through inherited helpers such as getListBySql,
 * getScrollSqlData, getSqlEntity and excuteSql. The list, page and label-page queries start from a
 * fixed select and then pass the same sql string and params list to getParams, which appends one
 * "and" clause per recognised filter key and adds its values in the same order. Subtree lookups
 * load every id and parent pair once, build a parent-to-children map and walk it in memory, while
 * getAllSubIdsByparentId queries one tree level at a time. Id lists are cut into chunks of at most
 * 1000, and each chunk goes in as one List value for an "in (?)" placeholder.
 */
package com.mirario.goa.organization.repo.oracle;

import com.google.common.collect.Lists;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OrganizationOracleRepository extends GeneralAbstractRepository implements OrganizationRepository {

	/**
	 * Returns every matching organization as a map keyed by the quoted lower-case aliases, sorted
	 * by SORT. The label subquery folds each organization's labels into three comma-separated
	 * strings with XMLAGG; each string is sorted on its own column, so the n-th id, code and name
	 * need not belong to the same label.
	 */
	@Override
	public List<Map> getOrganizationList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		// The refOrganizationLabel and refLabel joins are only there so that the label filters in
		// getParams can name refLabel. They produce one row per label, and "distinct" folds those
		// rows back to one row per organization.
		String sql=" select distinct "
				+" organization.ID as \"id\", organization.CODE as \"code\", organization.NAME as \"name\", organization.DESCRIPTION as \"description\", "
				+" organization.IS_ROOT_ORGANIZATION as \"isRootOrganization\", organization.ROOT_ORGANIZATION_ID as \"rootOrganizationId\", "
				+" parentOrganization.ID as \"parentId\",parentOrganization.CODE as \"parentCode\",parentOrganization.NAME as \"parentName\", "
				+" organization.STATE as \"state\",organization.ENABLE as \"enable\",organization.IS_DATA_CENTER as \"isDataCenter\",organization.SORT as \"sort\", "
				+" organizationType.ID as \"typeId\", organizationType.CODE as \"typeCode\", organizationType.NAME as \"typeName\", "
				+" label.labelIds as \"labelIds\", label.labelCodes as \"labelCodes\", label.labelNames as \"labelNames\" "
				+" from TB_B_ORGANIZATION organization "
				+" left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID "
				+ " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID "
				+ " left join ( "
				+ "  SELECT ol.ORGANIZATION_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ol.LABEL_ID || ',') ORDER BY ol.LABEL_ID).GETCLOBVAL(), ',')) labelIds,"
				+ " TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ll.CODE || ',') ORDER BY ll.CODE).GETCLOBVAL(), ',')) labelCodes,"
				+ " TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ll.NAME || ',') ORDER BY ll.NAME).GETCLOBVAL(), ',')) labelNames "
				+ "   FROM TB_B_ORGANIZATION_LABEL ol left join TB_B_LABEL ll ON ll.ID = ol.LABEL_ID and ll.type = 3 "
				+ "   GROUP by ol.ORGANIZATION_ID" +" ) label ON organization.ID = label.ORGANIZATION_ID "
				+ " left join TB_B_ORGANIZATION_LABEL refOrganizationLabel ON organization.ID = refOrganizationLabel.ORGANIZATION_ID "
				+ " left join TB_B_LABEL refLabel ON refLabel.ID = refOrganizationLabel.LABEL_ID and refLabel.type = 3 "
				+" where 1=1 ";
		// Filters must be appended before "order by", because getParams only ever adds "and"
		// clauses to the where part.
		sql = this.getParams(sql, params, querys);
		sql += " order by organization.SORT ";
			
		return getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * Runs the same select as getOrganizationList, with the joins in a different order, and lets
	 * getScrollSqlData cut out the page given by pageIndex and pageSize.
	 */
	@Override
	public PageModel<Map> getOrganizationPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		
		List<Object> params = new ArrayList<Object>();
		String sql=" select distinct "
				+" organization.ID as \"id\", organization.CODE as \"code\", organization.NAME as \"name\", organization.DESCRIPTION as \"description\", "
				+" organization.IS_ROOT_ORGANIZATION as \"isRootOrganization\", organization.ROOT_ORGANIZATION_ID as \"rootOrganizationId\", "
				+" parentOrganization.ID as \"parentId\",parentOrganization.CODE as \"parentCode\",parentOrganization.NAME as \"parentName\", "
				+" organization.STATE as \"state\",organization.ENABLE as \"enable\",organization.IS_DATA_CENTER as \"isDataCenter\",organization.SORT as \"sort\", "
				+" organizationType.ID as \"typeId\", organizationType.CODE as \"typeCode\", organizationType.NAME as \"typeName\", "
				+" label.labelIds as \"labelIds\", label.labelCodes as \"labelCodes\", label.labelNames as \"labelNames\" "
				+" from TB_B_ORGANIZATION organization "
				+ " left join ( "
				+ "  SELECT ol.ORGANIZATION_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ol.LABEL_ID || ',') ORDER BY ol.LABEL_ID).GETCLOBVAL(), ',')) labelIds,"
				+ " TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ll.CODE || ',') ORDER BY ll.CODE).GETCLOBVAL(), ',')) labelCodes,"
				+ " TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ll.NAME || ',') ORDER BY ll.NAME).GETCLOBVAL(), ',')) labelNames "
				+ "   FROM TB_B_ORGANIZATION_LABEL ol left join TB_B_LABEL ll ON ll.ID = ol.LABEL_ID and ll.type = 3 "
				+ "   GROUP by ol.ORGANIZATION_ID" +" ) label ON organization.ID = label.ORGANIZATION_ID "
				+" left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID "
				+ " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID "
				+ " left join TB_B_ORGANIZATION_LABEL refOrganizationLabel ON organization.ID = refOrganizationLabel.ORGANIZATION_ID "
				+ " left join TB_B_LABEL refLabel ON refLabel.ID = refOrganizationLabel.LABEL_ID and refLabel.type = 3 "
				+" where 1=1 ";
		sql = this.getParams(sql, params, querys);
		sql += " order by organization.SORT ";
		// params must match the placeholders one-for-one and in order, which holds because
		// getParams appends each clause and its values together.
		PageModel<Map> pageModel = this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
		
		return pageModel;
	}
	
	/**
	 * Maps each organization's CODE to its row, using unquoted aliases, so the map keys are
	 * upper-case column names. With duplicate codes, the last row read wins, and a row with a null
	 * CODE makes toString throw a NullPointerException.
	 */
	@Override
    @Deprecated
	public Map<String,Map> getOrganizationMap() {
		Map<String,Map> maps = new HashMap<>();
		
		List<Object> params = new ArrayList<>();
		String sql=" select "
				+ " organization.id as ID, organization.code as CODE, organization.name as NAME, organization.root_organization_id as ROOT_ORGANIZATION_ID"
				+ " from TB_B_ORGANIZATION organization "
				+" where 1=1 ";
		
		List<Map> list = getListBySql(Map.class, sql, params.toArray());
		for(Map map:list)
			maps.put(map.get("CODE").toString(), map);
		
		return maps;
	}

    /**
     * Builds the same code-keyed lookup from full Organization entities. A duplicate code keeps
     * the later row, and a null code becomes the HashMap's null key.
     */
    @Override
    public Map<String, Organization> getMapCodeOrganization() {

        String sql = "select organization.* from TB_B_ORGANIZATION organization where 1=1 ";
        List<Organization> organizations = getListBySql(Organization.class, sql, new Object[] { });
        Map<String, Organization> mapCodeOrganization = new HashMap<>();
        for (Organization organization : organizations) {
            mapCodeOrganization.put(organization.getCode(), organization);
        }
        return mapCodeOrganization;
    }

    /**
     * Each filter value is read through ObjectUtils.toString, so a non-String value is compared as
     * its toString text. A blank value adds nothing, and a null querys map returns sql unchanged.
     * The aliases organizationType, parentOrganization and refLabel must already be joined by the
     * caller's select.
     */
    @Override
	public String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		if(querys!=null) {
            String deleted = ObjectUtils.toString(querys.get("deleted"));
            if (StringUtils.isNotBlank(deleted)) {
                sql+=" and organization.DELETED =? ";
                params.add(deleted.trim());
            }
			String id = ObjectUtils.toString(querys.get("id"));
			if(StringUtils.isNotBlank(id)){
				sql+=" and organization.ID = ? ";
				params.add(id.trim());
			}
			String code = ObjectUtils.toString(querys.get("code"));
			if(StringUtils.isNotBlank(code)){
				sql+=" and organization.CODE = ? ";
				params.add(code.trim());
			}
			String name = ObjectUtils.toString(querys.get("name"));
			if(StringUtils.isNotBlank(name)){
				name="%"+name+"%";
				sql+=" and organization.NAME like ? ";
				params.add(name.trim());
			}
			String state = ObjectUtils.toString(querys.get("state"));
			// "-1" for state, and likewise for enable, means "any", so no clause is added.
			if(StringUtils.isNotBlank(state) && !"-1".equals(state)){
				sql+=" and organization.STATE =? ";
				params.add(state.trim());
			}
			String enable = ObjectUtils.toString(querys.get("enable"));
			if(StringUtils.isNotBlank(enable) && !"-1".equals(enable)){
				sql+=" and organization.ENABLE =? ";
				params.add(enable.trim());
			}
			String typeId = ObjectUtils.toString(querys.get("organizationTypeId"));
			if(StringUtils.isNotBlank(typeId)){
				sql+=" and organization.TYPE_ID =? ";
				params.add(typeId.trim());
			}
			String typeCode = ObjectUtils.toString(querys.get("organizationTypeCode"));
			if(StringUtils.isNotBlank(typeCode)){
				sql+=" and organizationType.CODE =? ";
				params.add(typeCode.trim());
			}
			String isRootOrganization = ObjectUtils.toString(querys.get("isRootOrganization"));
			if(StringUtils.isNotBlank(isRootOrganization)){
				sql+=" and organization.IS_ROOT_ORGANIZATION =? ";
				params.add(isRootOrganization.trim());
			}
			String rootOrganizationId = ObjectUtils.toString(querys.get("rootOrganizationId"));
			if(StringUtils.isNotBlank(rootOrganizationId)){
				sql+=" and organization.ROOT_ORGANIZATION_ID =? ";
				params.add(rootOrganizationId.trim());
			}
			// Rows whose ROOT_ORGANIZATION_ID is null also drop out, because a "!=" comparison
			// with null is never true in SQL.
			String excludeRootOrganizationId = ObjectUtils.toString(querys.get("excludeRootOrganizationId"));
			if(StringUtils.isNotBlank(excludeRootOrganizationId)){
				sql+=" and organization.ROOT_ORGANIZATION_ID !=? ";
				params.add(excludeRootOrganizationId.trim());
			}
			
			String parentOrganizationId = ObjectUtils.toString(querys.get("parentOrganizationId"));
			if(StringUtils.isNotBlank(parentOrganizationId)){
				sql+=" and organization.PARENT_ORGANIZATION_ID =? ";
				params.add(parentOrganizationId.trim());
			}
			String parentOrganizationCode = ObjectUtils.toString(querys.get("parentOrganizationCode"));
            if(StringUtils.isNotBlank(parentOrganizationCode)){
                sql+=" and parentOrganization.CODE =? ";
                params.add(parentOrganizationCode.trim());
            }
			// Matches the given organization and every descendant. The subtree list starts with
			// the given id, so "PARENT_ORGANIZATION_ID in subtree" covers all levels below it, and
			// the "ID = ?" clause adds the top node.
			String parentIdDownExtension = ObjectUtils.toString(querys.get("parentIdDownExtension"));
			if(StringUtils.isNotBlank(parentIdDownExtension)){
				List<String> idList = new ArrayList<>();
				idList = this.getAllSubIdListByParentId(idList, parentIdDownExtension.trim());
				sql+=" and (organization.ID = ? ";
				params.add(parentIdDownExtension.trim());
				// Oracle sql 中 in 最多允许1000个值，按1000分批
                int listSize = idList.size();
                int toIndex = 1000;
                // Chunking trace for 2500 ids: i=0 takes subList(0,1000), i=1000 takes
                // subList(1000,2000), then at i=2000 the test 3000>2500 sets toIndex to 500 and
                // takes subList(2000,2500), so three "in (?)" clauses are joined by "or". Exactly
                // 1000 ids gives one chunk.
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
	                sql+=" or organization.PARENT_ORGANIZATION_ID in (?) ";
	                params.add(splitList);
                }
                sql+=")  ";
			}
			
			// Matches descendants only, not the given organization itself. The "1=2" seed lets
			// every chunk be appended as an "or" term, and the given id is left out unless it is
			// also some organization's parent.
			String parentIdAllSub = ObjectUtils.toString(querys.get("parentIdAllSub"));
			if(StringUtils.isNotBlank(parentIdAllSub)){
				List<String> idList = new ArrayList<>();
				idList = this.getAllSubIdListByParentId(idList, parentIdAllSub.trim());
				sql+=" and (1=2 ";
				// Oracle sql 中 in 最多允许1000个值，按1000分批
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
	                sql+=" or organization.PARENT_ORGANIZATION_ID in (?) ";
	                params.add(splitList);
                }
                sql+=")  ";
			}
			
			
			String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
			if(StringUtils.isNotBlank(isDataCenter)){
				sql+=" and organization.IS_DATA_CENTER =? ";
				params.add(isDataCenter.trim());
			}
			String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
			if(StringUtils.isNotBlank(codeAndName)){
				sql+=" and ( organization.CODE like ? or organization.NAME like ? )";
				params.add("%"+codeAndName.trim()+"%");
				params.add("%"+codeAndName.trim()+"%");
			}
            // ids may be a comma-separated String or a String[], and any other type is ignored.
            // Values are not trimmed, and String.split drops trailing empty parts, so "a,b,"
            // yields [a, b].
            List<String> ids = new ArrayList<>();
            Object idsObj = querys.get("ids");
            if (idsObj != null) {
                if (idsObj instanceof String) {
                    for (String idStr : ((String) idsObj).split(",")) {
                        ids.add(idStr);
                    }
                }
                else if (idsObj instanceof String[]) {
                    for (String idStr : (String[]) (String[]) idsObj) {
                        ids.add(idStr);
                    }
                }
            }
            // ids is never null here, so only the size test decides. The "1 = 0" seed keeps the
            // first chunk's "or" valid.
            if (ids != null && ids.size() > 0) {
                sql+=" and (1 = 0 ";
                // Oracle sql 中 in 最多允许1000个值，按1000分批
                int listSize = ids.size();
                int toIndex = 1000;
                for (int i = 0; i < ids.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = ids.subList(i, i + toIndex);
	                sql+=" or organization.ID in (?) ";
	                params.add(splitList);
                }
                sql+=")  ";
            }
            
            // Repeats the codeAndName test. When both keys are given, the two conditions are
            // joined with "and".
            String keyword = MapBeanUtils.getString(querys, "keyword");
            if(StringUtils.isNotBlank(keyword)){
                sql+=" and ( organization.CODE like ? or organization.NAME like ? )";
                params.add("%"+keyword.trim()+"%");
                params.add("%"+keyword.trim()+"%");
            }
            // timestamp is read as epoch milliseconds. A row matches if it was added, edited or
            // deleted at or after that instant, so the same Date is bound three times, once per
            // placeholder.
            Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
            if(timestamp != null && timestamp > 0){
                Date time = new Date(timestamp);
                sql+=" and ( (organization.ADD_TIME is not null and organization.ADD_TIME >= ?) or (organization.EDIT_TIME is not null and organization.EDIT_TIME >= ?) or (organization.DELETE_TIME is not null and organization.DELETE_TIME >= ?) )";
                params.add(time);
                params.add(time);
                params.add(time);
            }
            
            
            // An empty but non-null array still adds "and (1 = 0 )", which matches no rows. The
            // test runs against the per-label refLabel row, so an organization passes if any one
            // of its type-3 labels is listed.
            String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
            if(labelIds != null){
                List<String> idList = Lists.newArrayList(labelIds);
                sql+=" and (1 = 0 ";
                // Oracle sql 中 in 最多允许1000个值，按1000分批
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql+=" or refLabel.ID in (?) ";
                    params.add(splitList);
                }
                sql+=")  ";
            }
            // Builds the same clause on the same refLabel alias. If both keys are given, one
            // single label of the organization must appear in both lists, because both clauses
            // test the same joined row.
            labelIds = MapBeanUtils.getStringValues(querys, "labelIdsOfOrg");
            if(labelIds != null){
                List<String> idList = Lists.newArrayList(labelIds);
                sql+=" and (1 = 0 ";
                // Oracle sql 中 in 最多允许1000个值，按1000分批
                int listSize = idList.size();
                int toIndex = 1000;
                for (int i = 0; i < idList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = idList.subList(i, i + toIndex);
                    sql+=" or refLabel.ID in (?) ";
                    params.add(splitList);
                }
                sql+=")  ";
            }
            
            
            
            
            // Same chunked pattern as for label ids, but matched on label CODE. The empty-array
            // and any-one-label rules hold here as well.
            String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");
            if(labelCodes != null){
                List<String> codeList = Lists.newArrayList(labelCodes);
                sql+=" and (1 = 0 ";
                // Oracle sql 中 in 最多允许1000个值，按1000分批
                int listSize = codeList.size();
                int toIndex = 1000;
                for (int i = 0; i < codeList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = codeList.subList(i, i + toIndex);
                    sql+=" or refLabel.CODE in (?) ";
                    params.add(splitList);
                }
                sql+=")  ";
            }
            // Adds a second test on refLabel.CODE. Together with labelCodes it must be met by the
            // same label row.
            labelCodes = MapBeanUtils.getStringValues(querys, "labelCodesOfOrg");
            if(labelCodes != null){
                List<String> codeList = Lists.newArrayList(labelCodes);
                sql+=" and (1 = 0 ";
                // Oracle sql 中 in 最多允许1000个值，按1000分批
                int listSize = codeList.size();
                int toIndex = 1000;
                for (int i = 0; i < codeList.size(); i += 1000) {
                    if (i + 1000 > listSize) {
                        toIndex = listSize - i;
                    }
                    List<String> splitList = codeList.subList(i, i + toIndex);
                    sql+=" or refLabel.CODE in (?) ";
                    params.add(splitList);
                }
                sql+=")  ";
            }
		}
		
		return sql;
	}


	/**
	 * Walks the tree one level per query: id holds the comma-separated ids of the current level,
	 * and each child found is appended to pids as ",childId". Example: pids="A", id="A" and
	 * children B, C give pids "A,B,C", then the method recurses with "B,C". It stops when a level
	 * has no children.
	 */
	@Override
	public String getAllSubIdsByparentId(String pids, String id) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("ID集合不能为空");
		}
		List<Object> params = new ArrayList<Object>();
		String ids = "";
		String sql="select  organization.ID as \"id\"  from TB_B_ORGANIZATION organization "
				+" where organization.PARENT_ORGANIZATION_ID in (?) ";
		// The split ids go in as one List value for the single "in (?)" placeholder.
		params.add(Arrays.asList(id.split(",")));
		
		List<Map> list = getListBySql(Map.class, sql, params.toArray());
		if(list!=null&&list.size()>0) {
			for(Map map:list) {
				ids+=","+map.get("id").toString();
			}
			pids+=ids;
			// Removes the leading comma so the next level receives plain "B,C"-style input.
			ids=ids.replaceFirst(",", "");
			pids = getAllSubIdsByparentId(pids, ids);
		}
		return pids;
	}
	
	/**
	 * 直接下级
	 */
	@Override
    public List<String> getDirectSubIdListByparentId(List<String> idList, String id) {
		
		String sql = "select organization.ID as \"id\", organization.PARENT_ORGANIZATION_ID as \"parentOrganizationId\" from TB_B_ORGANIZATION organization where 1=1 "
			+" and organization.PARENT_ORGANIZATION_ID=? "
			+"order by organization.PARENT_ORGANIZATION_ID, organization.CODE";
		
		List<Object> params = new ArrayList<Object>();
		params.add(id);
		
		List<Map> subOrganizations = getListBySql(Map.class, sql, params.toArray());
		
		for (Map map : subOrganizations) {
			
			// The cast requires the ID column to come back as a String.
			String organizationId = (String) map.get("id");
			
			idList.add(organizationId);
		}
		
		return idList;
	}

	/**
	 * 递归获取该组织机构下的所有子级组织机构ID
	 */
	@Override
    public List<String> getAllSubIdListByParentId(List<String> idList, String id) {
		
		String sql = "select organization.ID as \"id\", organization.PARENT_ORGANIZATION_ID as \"parentOrganizationId\" from TB_B_ORGANIZATION organization where 1=1 "
				+ "order by organization.PARENT_ORGANIZATION_ID, organization.CODE";
		
		Map<String,List<String>> parentOrganizationChildren = new HashMap<String, List<String>>();
		
		List<Map> allOrganizations = getListBySql(Map.class, sql, new Object[] { });
		
		for (Map map : allOrganizations) {
			
			String organizationId = (String) map.get("id");
			String parentOrganizationId = (String) map.get("parentOrganizationId");
			
			Organization organization = new Organization();
			organization.setId(organizationId);
			organization.setParentOrganization(new Organization(parentOrganizationId));
			
			List<String> organizationChildrenIds = null;
			// Get-or-create for the parent's child list. Top-level rows are grouped under a null
			// key, which HashMap allows.
			if(parentOrganizationChildren.containsKey(parentOrganizationId)) {
				organizationChildrenIds = parentOrganizationChildren.get(parentOrganizationId);
			}else {
				organizationChildrenIds = new ArrayList<String>();
			}
			
			organizationChildrenIds.add(organizationId);
			parentOrganizationChildren.put(parentOrganizationId, organizationChildrenIds);
			
		}
		
		String parentId =id;
		idList = getAllSubIdListByParentId(idList, parentId, parentOrganizationChildren);
		
		return idList;
	}
	
	/**
	 * Depth-first, pre-order walk: id is added before its children. For example, A→[B,C] and B→[D]
	 * give [A, B, D, C]. A blank id ends that branch without adding anything.
	 */
	private List<String> getAllSubIdListByParentId(List<String> idList, String id, Map<String, List<String>> parentOrganizationChildren) {
		
		if(StringUtils.isNotBlank(id)) {
			idList.add(id);
		}else {
			return idList;
		}
		
		List<String> organizationChildrenIds = parentOrganizationChildren.get(id);
		if(organizationChildrenIds == null || organizationChildrenIds.size()<=0) {
			return idList;
		}
		
		for (String organizationId : organizationChildrenIds) {
			getAllSubIdListByParentId(idList, organizationId, parentOrganizationChildren);
		}
		
		return idList;
	}	
	
	

	/**
	 * A blank code throws GoaValidateException before any query runs. Otherwise the row with that
	 * exact CODE is mapped through getSqlEntity.
	 */
	@Override
	public Organization findByCode(String code) {
		
		if(StringUtils.isBlank(code)) {
			throw new GoaValidateException("组织机构代码不能为空");
		}
		
		String sql = "select organization.* from TB_B_ORGANIZATION organization where organization.CODE=?";
		
		return getSqlEntity(Organization.class, sql, new Object[] { code });
	}
	
	/**
	 * A blank name throws. Otherwise the match is on the exact NAME across the whole table.
	 */
	@Override
	public Organization findByName(String name) {
		
		if(StringUtils.isBlank(name)) {
			throw new GoaValidateException("组织机构名称不能为空");
		}
		
		String sql = "select organization.* from TB_B_ORGANIZATION organization where organization.NAME=?";
		
		return getSqlEntity(Organization.class, sql, new Object[] { name });
	}
	/**
	 * Looks the name up among the children of parentOrgId, or among top-level organizations with a
	 * null parent when parentOrgId is blank. Because the filter is on parentOrg.ID, the left join
	 * acts like an equality test on PARENT_ORGANIZATION_ID.
	 */
	@Override
    public Organization findByName(String name, String parentOrgId) {
        if(StringUtils.isBlank(name)) {
            throw new GoaValidateException("组织机构名称不能为空");
        }
        List<Object> params = new ArrayList<>();
        String sql = "SELECT org.* FROM TB_B_ORGANIZATION org LEFT JOIN TB_B_ORGANIZATION parentOrg ON org.PARENT_ORGANIZATION_ID = parentOrg.ID WHERE org.NAME = ? ";
        params.add(name);
        if (StringUtils.isNotBlank(parentOrgId)) {
            sql+=" AND parentOrg.ID = ?";
            params.add(parentOrgId);
        }
        else {
            sql+=" AND org.PARENT_ORGANIZATION_ID is null";
        }
        return getSqlEntity(Organization.class, sql, params.toArray());
    }

    /**
     * Sets ROOT_ORGANIZATION_ID on every organization whose parent lies in id's subtree. The
     * subtree list includes id itself, so all descendants are updated, while the row for id is
     * not.
     */
    @Override
    public void updateRootOrganizationIdByParentId(String id, String rootOrganizationId) {
    	
		List<Object> params = new ArrayList<Object>();
		
		String sql="update TB_B_ORGANIZATION organization set ROOT_ORGANIZATION_ID=? where 1=1 ";
		
		params.add(rootOrganizationId);
		
		List<String> idList = new ArrayList<>();
		idList = this.getAllSubIdListByParentId(idList, id);

        // The "1 = 0" seed lets each 1000-id chunk be joined with "or" inside a single bracket, as
        // in getParams.
        sql+=" and (1 = 0 ";
		// Oracle sql 中 in 最多允许1000个值，按1000分批
        int listSize = idList.size();
        int toIndex = 1000;
        for (int i = 0; i < idList.size(); i += 1000) {
            if (i + 1000 > listSize) {
                toIndex = listSize - i;
            }
            List<String> splitList = idList.subList(i, i + toIndex);
            sql+=" or organization.PARENT_ORGANIZATION_ID in (?)  ";
            params.add(splitList);
        }
        
        sql+=")  ";

		excuteSql(sql, params.toArray());
		
		return ;
    }
    
    /**
     * Propagation.NOT_SUPPORTED runs this read with no transaction, suspending any transaction the
     * caller holds. The inner joins keep only organizations that carry a type-3 label with this
     * id, while the separate refLabel alias stays free for getParams' label filters.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public PageModel<Map> getOrganizationPageByLabel(String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        
        List<Object> params = new ArrayList<Object>();
        String sql=" select distinct organization.ID as \"id\", organization.CODE as \"code\", organization.NAME as \"name\", organization.DESCRIPTION as \"description\", "
                + " organization.IS_ROOT_ORGANIZATION as \"isRootOrganization\", organization.ROOT_ORGANIZATION_ID as \"rootOrganizationId\", "
                + " parentOrganization.ID as \"parentId\",parentOrganization.CODE as \"parentCode\",parentOrganization.NAME as \"parentName\", "
                + " organization.STATE as \"state\",organization.ENABLE as \"enable\",organization.IS_DATA_CENTER as \"isDataCenter\",organization.SORT as \"sort\", "
                + " organizationType.ID as \"typeId\", organizationType.CODE as \"typeCode\", organizationType.NAME as \"typeName\" "
                + " from TB_B_ORGANIZATION organization "
                + " left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID "
                + " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID "
                + " inner join TB_B_ORGANIZATION_LABEL refOrganizationLabel on organization.id=refOrganizationLabel.organization_id "
                + " inner join TB_B_LABEL label on label.id=refOrganizationLabel.label_id and label.type = 3 "
                + " left join TB_B_ORGANIZATION_LABEL refOrgLabel on organization.id=refOrgLabel.organization_id "
                + " left join TB_B_LABEL refLabel on refLabel.id=refOrgLabel.label_id and refLabel.type = 3 "
                + " where 1=1 ";
        
        // The label clause and its value are added before getParams runs, so this value keeps its
        // place as the first parameter. A null labelId makes trim throw a NullPointerException.
        sql+=" and label.id =? ";
        params.add(labelId.trim());
        
        sql = this.getParams(sql, params, querys);
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    /**
     * Oracle turns CODE into a number for max(CODE)+1. For example, codes "0101" and "0102" of
     * length 4 give 103, and the leading zero is lost. With no code of that length the single row
     * holds a null code, and a non-numeric code makes the conversion fail.
     */
    @Override
    public List<Map> getOrgCodeByCodeLen(int codeLen) {
        String sql = "SELECT max(CODE)+1 as \"code\" FROM TB_B_ORGANIZATION WHERE length( CODE ) = ?";
        List<Object> params = new ArrayList<Object>();
        params.add(codeLen);
        return getListBySql(Map.class, sql, params.toArray());
    }
}
