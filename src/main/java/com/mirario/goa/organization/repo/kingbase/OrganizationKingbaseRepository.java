/*
 * Reads and updates organization rows in TB_B_ORGANIZATION with hand-built SQL run through the
 * inherited query helpers. The list, page and label-page queries share one select shape. Each
 * passes its growing SQL string and positional parameter list to getParams, which appends a filter
 * clause and its bound values for each non-blank key in the query map. The tree queries follow the
 * PARENT_ORGANIZATION_ID links: getAllSubIdListByParentId loads every id/parent pair once and
 * recurses in memory, while getAllSubIdsByparentId issues one query per tree level. The subtree id
 * lists feed both the getParams filters and the bulk root-id update, and every loop that binds
 * them does so in chunks of at most 1000 ids.
 */
package com.mirario.goa.organization.repo.kingbase;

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

/**
 * Spring-managed repository; all SQL execution, entity mapping and paging come from the
 * GeneralAbstractRepository helpers getListBySql, getScrollSqlData, getSqlEntity and excuteSql.
 */
@Repository
public class OrganizationKingbaseRepository extends GeneralAbstractRepository
    implements OrganizationRepository {
  /**
   * Returns all matching organizations, unpaged and ordered by SORT. The label subquery joins each
   * organization's type-3 label ids, codes and names into comma-separated strings. The separate
   * refOrganizationLabel/refLabel joins exist only so getParams can filter by label. They yield
   * one row per label, and select distinct collapses these back to one row per organization
   * because no refLabel column is selected.
   */
  @Override
  public List<Map> getOrganizationList(Map<String, Object> querys) {
    // Positional values, appended by getParams in the same order as its ? placeholders.
    List<Object> params = new ArrayList<>();
    String sql =
        " select distinct "
            + " organization.ID as \"id\", organization.CODE as \"code\", organization.NAME as \"name\", organization.DESCRIPTION as \"description\", "
            + " organization.IS_ROOT_ORGANIZATION as \"isRootOrganization\", organization.ROOT_ORGANIZATION_ID as \"rootOrganizationId\", "
            + " parentOrganization.ID as \"parentId\",parentOrganization.CODE as \"parentCode\",parentOrganization.NAME as \"parentName\", "
            + " organization.STATE as \"state\",organization.ENABLE as \"enable\",organization.IS_DATA_CENTER as \"isDataCenter\",organization.SORT as \"sort\", "
            + " organizationType.ID as \"typeId\", organizationType.CODE as \"typeCode\", organizationType.NAME as \"typeName\", "
            + " label.labelIds as \"labelIds\", label.labelCodes as \"labelCodes\", label.labelNames as \"labelNames\" "
            + " from TB_B_ORGANIZATION organization "
            + " left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID "
            + " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID "
            + " left join ( "
            + "  SELECT ol.ORGANIZATION_ID,listagg ( ol.LABEL_ID, ',' ) within GROUP ( ORDER BY ol.LABEL_ID ) labelIds, listagg ( ll.CODE, ',' ) within GROUP ( ORDER BY ll.CODE ) labelCodes, listagg ( ll.NAME, ',' ) within GROUP ( ORDER BY ll.NAME ) labelNames "
            + "   FROM TB_B_ORGANIZATION_LABEL ol left join TB_B_LABEL ll ON ll.ID = ol.LABEL_ID and ll.type = 3 "
            + "   GROUP by ol.ORGANIZATION_ID ) label ON organization.ID = label.ORGANIZATION_ID "

            + " left join TB_B_ORGANIZATION_LABEL refOrganizationLabel ON organization.ID = refOrganizationLabel.ORGANIZATION_ID "
            + " left join TB_B_LABEL refLabel ON refLabel.ID = refOrganizationLabel.LABEL_ID and refLabel.type = 3 "
            + " where 1=1 ";
    // Filters must come after the base where 1=1 and before order by; the 1=1 lets every filter
    // start with and.
    sql = getParams(sql, params, querys);
    sql = sql + " order by organization.SORT ";
    return getListBySql(Map.class, sql, params.toArray());
  }

  /**
   * Same result shape and filters as getOrganizationList, paged by getScrollSqlData with the given
   * page index and size; only the join order differs, which does not change the rows.
   */
  @Override
  public PageModel<Map> getOrganizationPage(
      Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
    List<Object> params = new ArrayList<>();
    String sql =
        " select distinct "
            + " organization.ID as \"id\", organization.CODE as \"code\", organization.NAME as \"name\", organization.DESCRIPTION as \"description\", "
            + " organization.IS_ROOT_ORGANIZATION as \"isRootOrganization\", organization.ROOT_ORGANIZATION_ID as \"rootOrganizationId\", "
            + " parentOrganization.ID as \"parentId\",parentOrganization.CODE as \"parentCode\",parentOrganization.NAME as \"parentName\", "
            + " organization.STATE as \"state\",organization.ENABLE as \"enable\",organization.IS_DATA_CENTER as \"isDataCenter\",organization.SORT as \"sort\", "
            + " organizationType.ID as \"typeId\", organizationType.CODE as \"typeCode\", organizationType.NAME as \"typeName\", "
            + " label.labelIds as \"labelIds\", label.labelCodes as \"labelCodes\", label.labelNames as \"labelNames\" "
            + " from TB_B_ORGANIZATION organization "
            + " left join ( "
            + "  SELECT ol.ORGANIZATION_ID,listagg ( ol.LABEL_ID, ',' ) within GROUP ( ORDER BY ol.LABEL_ID ) labelIds, listagg ( ll.CODE, ',' ) within GROUP ( ORDER BY ll.CODE ) labelCodes, listagg ( ll.NAME, ',' ) within GROUP ( ORDER BY ll.NAME ) labelNames "
            + "   FROM TB_B_ORGANIZATION_LABEL ol left join TB_B_LABEL ll ON ll.ID = ol.LABEL_ID and ll.type = 3 "
            + "   GROUP by ol.ORGANIZATION_ID ) label ON organization.ID = label.ORGANIZATION_ID "
            + " left join TB_B_DICTIONARY organizationType on organization.TYPE_ID=organizationType.ID "
            + " left join TB_B_ORGANIZATION parentOrganization on organization.PARENT_ORGANIZATION_ID = parentOrganization.ID "
            + " left join TB_B_ORGANIZATION_LABEL refOrganizationLabel ON organization.ID = refOrganizationLabel.ORGANIZATION_ID "
            + " left join TB_B_LABEL refLabel ON refLabel.ID = refOrganizationLabel.LABEL_ID and refLabel.type = 3 "
            + " where 1=1 ";
    sql = getParams(sql, params, querys);
    sql = sql + " order by organization.SORT ";

    PageModel<Map> pageModel = getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    return pageModel;
  }

  /**
   * Maps each organization's CODE to a row holding its id, code, name and root id; when codes
   * repeat, the row read last wins.
   */
  @Deprecated
  @Override
  public Map<String, Map> getOrganizationMap() {
    Map<String, Map> maps = new HashMap<String, Map>();
    String sql =
        " select "
            + " organization.id as ID, organization.code as CODE, organization.name as NAME, organization.root_organization_id as ROOT_ORGANIZATION_ID"
            + " from TB_B_ORGANIZATION organization "
            + " where 1=1 ";
    List<Map> list = getListBySql(Map.class, sql);
    for (Map map : list) {
      maps.put(map.get("CODE").toString(), map);
    }
    return maps;
  }

  /**
   * Like getOrganizationMap, but maps every column into Organization entities keyed by code; a
   * repeated code keeps the last entity read.
   */
  @Override
  public Map<String, Organization> getMapCodeOrganization() {
    String sql = "select organization.* from TB_B_ORGANIZATION organization where 1=1 ";
    List<Organization> organizations = getListBySql(Organization.class, sql);
    Map<String, Organization> mapCodeOrganization = new HashMap<String, Organization>();
    for (Organization organization : organizations) {
      mapCodeOrganization.put(organization.getCode(), organization);
    }
    return mapCodeOrganization;
  }

  /**
   * Appends one and-clause per recognised, non-blank key of querys, adds its value or values to
   * params in placeholder order, and returns the extended SQL; a null querys leaves sql unchanged.
   * ObjectUtils.toString turns a missing key into an empty string, so absent and blank keys both
   * skip their filter. Callers must alias the main table as organization and join
   * organizationType, parentOrganization and refLabel, because the clauses refer to those names.
   */
  @Override
  public String getParams(String sql, List<Object> params, Map<String, Object> querys) {
    if (querys != null) {
      String deleted = ObjectUtils.toString(querys.get("deleted"));
      if (StringUtils.isNotBlank(deleted)) {
        sql += " and organization.DELETED =? ";
        params.add(deleted.trim());
      }
      String id = ObjectUtils.toString(querys.get("id"));
      if (StringUtils.isNotBlank(id)) {
        sql += " and organization.ID = ? ";
        params.add(id.trim());
      }
      String code = ObjectUtils.toString(querys.get("code"));
      if (StringUtils.isNotBlank(code)) {
        sql += " and organization.CODE = ? ";
        params.add(code.trim());
      }
      String name = ObjectUtils.toString(querys.get("name"));
      // The name filter matches anywhere in NAME: "east" is bound as %east%.
      if (StringUtils.isNotBlank(name)) {
        name = "%" + name + "%";
        sql += " and organization.NAME like ? ";
        params.add(name.trim());
      }
      String state = ObjectUtils.toString(querys.get("state"));
      // -1 acts as an "any" value: a state or enable of -1 adds no filter.
      if (StringUtils.isNotBlank(state) && !"-1".equals(state)) {
        sql += " and organization.STATE =? ";
        params.add(state.trim());
      }
      String enable = ObjectUtils.toString(querys.get("enable"));
      if (StringUtils.isNotBlank(enable) && !"-1".equals(enable)) {
        sql += " and organization.ENABLE =? ";
        params.add(enable.trim());
      }
      String typeId = ObjectUtils.toString(querys.get("organizationTypeId"));
      if (StringUtils.isNotBlank(typeId)) {
        sql += " and organization.TYPE_ID =? ";
        params.add(typeId.trim());
      }
      String typeCode = ObjectUtils.toString(querys.get("organizationTypeCode"));
      // Filters on the joined dictionary row's CODE rather than on TYPE_ID, so it needs the
      // organizationType join.
      if (StringUtils.isNotBlank(typeCode)) {
        sql += " and organizationType.CODE =? ";
        params.add(typeCode.trim());
      }
      String isRootOrganization =
          ObjectUtils.toString(querys.get("isRootOrganization"));
      if (StringUtils.isNotBlank(isRootOrganization)) {
        sql += " and organization.IS_ROOT_ORGANIZATION =? ";
        params.add(isRootOrganization.trim());
      }
      String rootOrganizationId =
          ObjectUtils.toString(querys.get("rootOrganizationId"));
      if (StringUtils.isNotBlank(rootOrganizationId)) {
        sql += " and organization.ROOT_ORGANIZATION_ID =? ";
        params.add(rootOrganizationId.trim());
      }
      String excludeRootOrganizationId =
              ObjectUtils.toString(querys.get("excludeRootOrganizationId"));
      // Rows whose ROOT_ORGANIZATION_ID is null never satisfy != in SQL, so they are dropped as
      // well.
      if (StringUtils.isNotBlank(excludeRootOrganizationId)) {
        sql += " and organization.ROOT_ORGANIZATION_ID !=? ";
        params.add(excludeRootOrganizationId.trim());
      }
      String parentOrganizationId =
          ObjectUtils.toString(querys.get("parentOrganizationId"));
      if (StringUtils.isNotBlank(parentOrganizationId)) {
        sql += " and organization.PARENT_ORGANIZATION_ID =? ";
        params.add(parentOrganizationId.trim());
      }
      String parentOrganizationCode =
          ObjectUtils.toString(querys.get("parentOrganizationCode"));
      if (StringUtils.isNotBlank(parentOrganizationCode)) {
        sql += " and parentOrganization.CODE =? ";
        params.add(parentOrganizationCode.trim());
      }

      String parentIdDownExtension =
              ObjectUtils.toString(querys.get("parentIdDownExtension"));
      // Selects the given organization plus all its descendants. idList holds the parent itself
      // and every descendant, so matching PARENT_ORGANIZATION_ID against it catches each
      // descendant, and the ID = ? term adds the parent row. For parent A with child B and
      // grandchild C, idList is [A, B, C] and the rows returned are A, B and C.
      if (StringUtils.isNotBlank(parentIdDownExtension)) {
        List<String> idList = new ArrayList<String>();
        idList = getAllSubIdListByParentId(idList, parentIdDownExtension.trim());

        sql += " and (organization.ID = ? ";
        params.add(parentIdDownExtension.trim());

        // bind the ids as IN lists of at most 1000 entries each
        int listSize=idList.size();
        int toIndex=1000;
        // With 2500 ids the loop binds [0,1000) and [1000,2000), then toIndex drops to 500 for
        // [2000,2500).
        for(int i=0;i<idList.size();i+=1000){
          if(i+1000>listSize){
            toIndex=listSize-i;
          }
          List<String> splitList = idList.subList(i,i+toIndex);
          sql += " or organization.PARENT_ORGANIZATION_ID in (?) ";
          params.add(splitList);
        }

        sql += ")  ";
      }
      String parentIdAllSub =
          ObjectUtils.toString(querys.get("parentIdAllSub"));
      // Same subtree lookup but without the ID = ? term, so only descendants match, never the
      // given organization itself. The 1=2 seed lets every chunk start with or. idList always
      // contains at least the non-blank given id, so at least one chunk is appended.
      if (StringUtils.isNotBlank(parentIdAllSub)) {
        List<String> idList = new ArrayList<String>();
        idList = getAllSubIdListByParentId(idList, parentIdAllSub.trim());

        sql += " and (1=2 ";

        int listSize=idList.size();
        int toIndex=1000;
        for(int i=0;i<idList.size();i+=1000){
          if(i+1000>listSize){
            toIndex=listSize-i;
          }
          List<String> splitList = idList.subList(i,i+toIndex);
          sql += " or organization.PARENT_ORGANIZATION_ID in (?) ";
          params.add(splitList);
        }

        sql += ")  ";
      }
      String isDataCenter =
              ObjectUtils.toString(querys.get("isDataCenter"));
      if (StringUtils.isNotBlank(isDataCenter)) {
        sql += " and organization.IS_DATA_CENTER =? ";
        params.add(isDataCenter.trim());
      }
      String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
      // codeAndName and keyword build the same clause, matching the text anywhere in CODE or NAME;
      // the value is bound twice, once per ?.
      if (StringUtils.isNotBlank(codeAndName)) {
        sql += " and ( organization.CODE like ? or organization.NAME like ? )";
        params.add("%" + codeAndName.trim() + "%");
        params.add("%" + codeAndName.trim() + "%");
      }

      // ids accepts a comma-separated String or a String[]; any other type adds no filter. "a,b"
      // becomes [a, b], and the parts are not trimmed.
      List<String> ids = new ArrayList<>();
      Object idsObj = querys.get("ids");
      if (idsObj != null) {
        if (idsObj instanceof String) {
          for (String idStr : ((String) idsObj).split(",")) {
            ids.add(idStr);
          }
        } else
        if (idsObj instanceof String[]) {
          for (String idStr : (String[]) ((String[]) idsObj)) {
            ids.add(idStr);
          }
        }
      }


      // Only a non-empty id list adds the clause; the 1 = 0 seed lets the chunked or terms follow
      // it.
      if (ids != null && ids.size() > 0) {
        sql += " and (1 = 0 ";

        int listSize=ids.size();
        int toIndex=1000;
        for(int i=0;i<ids.size();i+=1000){
          if(i+1000>listSize){
            toIndex=listSize-i;
          }
          List<String> splitList = ids.subList(i,i+toIndex);
          sql += " or organization.ID in (?) ";
          params.add(splitList);
        }

        sql += ")  ";
      }
      String keyword = MapBeanUtils.getString(querys, "keyword");
      if (StringUtils.isNotBlank(keyword)) {
        sql += " and ( organization.CODE like ? or organization.NAME like ? )";
        params.add("%" + keyword.trim() + "%");
        params.add("%" + keyword.trim() + "%");
      }
      // timestamp is in epoch milliseconds. A positive value keeps organizations added, edited or
      // deleted at or after that instant, binding the same Date once for each of the three ?.
      Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
      if (timestamp != null && timestamp > 0) {
        Date time = new Date(timestamp);
        sql += " and ( (organization.ADD_TIME is not null and organization.ADD_TIME >= ?) or (organization.EDIT_TIME is not null and organization.EDIT_TIME >= ?) or (organization.DELETE_TIME is not null and organization.DELETE_TIME >= ?) )";
        params.add(time);
        params.add(time);
        params.add(time);
      }
      // Label filters match against refLabel, the per-label join row, so an organization passes if
      // any one of its type-3 labels is in the list. If an empty array comes back, the clause
      // reduces to and (1 = 0 ), which matches no rows.
      String[] labelIds = MapBeanUtils.getStringValues(querys, "labelIds");
      if (labelIds != null) {
        List<String> idList = Lists.newArrayList(labelIds);
        sql += " and (1 = 0 ";
        int listSize = idList.size();
        int toIndex = 1000;
        for (int i = 0; i < idList.size(); i += 1000) {
          if (i + 1000 > listSize) {
            toIndex = listSize - i;
          }
          List<String> splitList = idList.subList(i, i + toIndex);
          sql += " or refLabel.ID in (?) ";
          params.add(splitList);
        }
        sql += ")  ";
      }

      // labelIdsOfOrg appends a clause of the same form on the same refLabel join; when both keys
      // are given, the two clauses are and-ed and both test the same label row.
      labelIds = MapBeanUtils.getStringValues(querys, "labelIdsOfOrg");
      if (labelIds != null) {
        List<String> idList = Lists.newArrayList(labelIds);
        sql += " and (1 = 0 ";
        int listSize = idList.size();
        int toIndex = 1000;
        for (int i = 0; i < idList.size(); i += 1000) {
          if (i + 1000 > listSize) {
            toIndex = listSize - i;
          }
          List<String> splitList = idList.subList(i, i + toIndex);
          sql += " or refLabel.ID in (?) ";
          params.add(splitList);
        }
        sql += ")  ";
      }


      String[] labelCodes = MapBeanUtils.getStringValues(querys, "labelCodes");
      // Same chunked matching as the id filters, but against the label CODE.
      if (labelCodes != null) {
        List<String> codeList = Lists.newArrayList(labelCodes);
        sql += " and (1 = 0 ";
        int listSize = codeList.size();
        int toIndex = 1000;
        for (int i = 0; i < codeList.size(); i += 1000) {
          if (i + 1000 > listSize) {
            toIndex = listSize - i;
          }
          List<String> splitList = codeList.subList(i, i + toIndex);
          sql += " or refLabel.CODE in (?) ";
          params.add(splitList);
        }
        sql += ")  ";
      }

      labelCodes = MapBeanUtils.getStringValues(querys, "labelCodesOfOrg");
      if (labelCodes != null) {
        List<String> codeList = Lists.newArrayList(labelCodes);
        sql += " and (1 = 0 ";
        int listSize = codeList.size();
        int toIndex = 1000;
        for (int i = 0; i < codeList.size(); i += 1000) {
          if (i + 1000 > listSize) {
            toIndex = listSize - i;
          }
          List<String> splitList = codeList.subList(i, i + toIndex);
          sql += " or refLabel.CODE in (?) ";
          params.add(splitList);
        }
        sql += ")  ";
      }

    }
    return sql;
  }

  /**
   * Collects all descendant ids of the comma-separated ids in id, one query per tree level,
   * appending them to pids as a comma-joined string. Example: pids "A" and id "A", where A has
   * children B and C and B has child D. The first call finds B and C, so pids becomes "A,B,C" and
   * the method recurses with "B,C". That level finds D, giving "A,B,C,D", and the next level finds
   * nothing and returns. A blank id throws GoaValidateException.
   */
  @Override
  public String getAllSubIdsByparentId(String pids, String id) {
    if (StringUtils.isBlank(id)) {
      throw new GoaValidateException("ID集合不能为空");
    }
    List<Object> params = new ArrayList<>();
    String ids = "";
    String sql =
        "select  organization.ID as \"id\"  from TB_B_ORGANIZATION organization "
            + " where organization.PARENT_ORGANIZATION_ID in (?) ";
    // The split ids are bound as a single list parameter for in (?).
    params.add(Arrays.asList(id.split(",")));
    List<Map> list = getListBySql(Map.class, sql, params.toArray());
    if (list != null && list.size() > 0) {
      for (Map map : list) {
        // ids collects children as ",B,C". The leading comma joins them straight onto pids and is
        // then stripped, so the next level's query gets "B,C".
        ids = ids + "," + map.get("id").toString();
      }
      pids = pids + ids;
      ids = ids.replaceFirst(",", "");
      pids = getAllSubIdsByparentId(pids, ids);
    }
    return pids;
  }

  /**
   * Appends only the direct children of id to the caller's idList, in CODE order, and returns that
   * same list; the id itself is not added.
   */
  @Override
  public List<String> getDirectSubIdListByparentId(List<String> idList, String id) {
    String sql =
            "select "
                    + "organization.ID as \"id\", "
                    + "organization.PARENT_ORGANIZATION_ID as \"parentOrganizationId\" "

                    + "from TB_B_ORGANIZATION organization "

                    + "where 1=1 "


                    + "  and organization.PARENT_ORGANIZATION_ID=? "

                    +"order by organization.PARENT_ORGANIZATION_ID, organization.CODE";

    List<Object> params = new ArrayList<>();
    params.add(id);
    List<Map> subOrganizations = getListBySql(Map.class, sql, params.toArray());


    for (Map map : subOrganizations) {
      String organizationId = (String) map.get("id");
      idList.add(organizationId);
    }
    return idList;
  }

  /**
   * Loads every organization's id and parent id in one query, groups child ids under their parent
   * id, then walks that map in memory starting from id. The result is the caller's idList with id
   * first, followed by all descendants in depth-first pre-order, with children taken in CODE
   * order. For A with children B and C, B's code sorting first, and B with child D, it appends [A,
   * B, D, C].
   */
  @Override
  public List<String> getAllSubIdListByParentId(List<String> idList, String id) {
    String sql =
            "select "
            + "organization.ID as \"id\", "
            + "organization.PARENT_ORGANIZATION_ID as \"parentOrganizationId\" "

            + "from TB_B_ORGANIZATION organization "

            + "where 1=1 "

            +"order by organization.PARENT_ORGANIZATION_ID, organization.CODE";

    // Parent id to child ids; organizations with no parent are grouped under the null key, which
    // HashMap allows.
    Map<String, List<String>> parentOrganizationChildren = new HashMap<>();

    List<Map> allOrganizations = getListBySql(Map.class, sql);

    for (Map map : allOrganizations) {
      String organizationId = (String) map.get("id");
      String parentOrganizationId = (String) map.get("parentOrganizationId");

      Organization organization = new Organization();
      organization.setId(organizationId);
      organization.setParentOrganization(new Organization(parentOrganizationId));

      List<String> organizationChildrenIds;
      if (parentOrganizationChildren.containsKey(parentOrganizationId)) {
        organizationChildrenIds = parentOrganizationChildren.get(parentOrganizationId);
      }else {
        organizationChildrenIds = new ArrayList<>();
      }
      organizationChildrenIds.add(organizationId);

      parentOrganizationChildren.put(parentOrganizationId, organizationChildrenIds);
    }

    String parentId = id;
    getAllSubIdListByParentId(idList, parentId, parentOrganizationChildren);

    return idList;
  }

  /**
   * Adds id, then recurses into each child listed for it. A blank id adds nothing, and an id with
   * no entry in the map is added as a leaf. The recursion is as deep as the tree below id.
   */
  private List<String> getAllSubIdListByParentId(List<String> idList, String id, Map<String, List<String>> parentOrganizationChildren) {

    if(StringUtils.isNotBlank(id)){
      idList.add(id);

      List<String> organizationChildrenIds = parentOrganizationChildren.get(id);
      if (organizationChildrenIds != null && organizationChildrenIds.size() >0) {
        for (String organizationId : organizationChildrenIds) {
          getAllSubIdListByParentId(idList, organizationId, parentOrganizationChildren);
        }
      }
    }

    return idList;
  }

  /**
   * Returns the single organization whose CODE equals code via getSqlEntity; a blank code throws
   * before any query runs.
   */
  @Override
  public Organization findByCode(String code) {
    if (StringUtils.isBlank(code)) {
      throw new GoaValidateException("组织机构代码不能为空");
    }
    String sql = "select organization.* from TB_B_ORGANIZATION organization where organization.CODE=?";
    return getSqlEntity(Organization.class, sql, new Object[]{code});
  }

  /**
   * Exact-name lookup via getSqlEntity; a blank name throws before any query runs.
   */
  @Override
  public Organization findByName(String name) {
    if (StringUtils.isBlank(name)) {
      throw new GoaValidateException("组织机构名称不能为空");
    }
    String sql = "select organization.* from TB_B_ORGANIZATION organization where organization.NAME=?";
    return getSqlEntity(Organization.class, sql, new Object[]{name});
  }

  /**
   * Finds an organization by exact name under a given parent. With a blank parentOrgId it looks
   * only among organizations that have no parent; otherwise the parentOrg.ID condition is checked
   * against the joined parent row.
   */
  @Override
  public Organization findByName(String name, String parentOrgId) {
    if (StringUtils.isBlank(name)) {
      throw new GoaValidateException("组织机构名称不能为空");
    }
    List<Object> params = new ArrayList<>();
    String sql = "SELECT org.* FROM TB_B_ORGANIZATION org "
        + "LEFT JOIN TB_B_ORGANIZATION parentOrg "
        + "ON org.PARENT_ORGANIZATION_ID = parentOrg.ID "
        + "WHERE org.NAME = ? ";
    params.add(name);

    if (StringUtils.isNotBlank(parentOrgId)) {
      sql += " AND parentOrg.ID = ?";
      params.add(parentOrgId);
    } else {
      sql += " AND org.PARENT_ORGANIZATION_ID is null";
    }

    return getSqlEntity(Organization.class, sql, params.toArray());
  }

  /**
   * Sets ROOT_ORGANIZATION_ID on every descendant of id in one update. idList is id plus its
   * descendants, so the rows whose parent is in that list are exactly the descendants; the row for
   * id itself is not changed. rootOrganizationId is added to params first because its ? comes
   * before the chunked in lists.
   */
  @Override
  public void updateRootOrganizationIdByParentId(String id, String rootOrganizationId) {
    List<Object> params = new ArrayList<>();
    String sql = "update TB_B_ORGANIZATION organization set ROOT_ORGANIZATION_ID=? where 1=1 ";
    params.add(rootOrganizationId);

    List<String> idList = new ArrayList<String>();
    idList = getAllSubIdListByParentId(idList, id);
    sql += " and (1 = 0 ";

    int listSize=idList.size();
    int toIndex=1000;
    for(int i=0;i<idList.size();i+=1000){
      if(i+1000>listSize){
        toIndex=listSize-i;
      }
      List<String> splitList = idList.subList(i,i+toIndex);
      sql += " or organization.PARENT_ORGANIZATION_ID in (?)  ";
      params.add(splitList);
    }

    sql += ")  ";
    excuteSql(sql, params.toArray());
  }

  /**
   * Pages the organizations that carry the type-3 label labelId, then applies the usual getParams
   * filters. The inner joins on label restrict rows to that label. The separate
   * refOrgLabel/refLabel left joins give the getParams label filters their own label row, so the
   * two conditions can hold on different labels. Propagation.NOT_SUPPORTED runs the query with any
   * current transaction suspended.
   */
  @Override
  @Transactional(propagation = Propagation.NOT_SUPPORTED)
  public PageModel<Map> getOrganizationPageByLabel(
          String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
    List<Object> params = new ArrayList<>();
    String sql =
            " select distinct "
                    + "organization.ID as \"id\", organization.CODE as \"code\", organization.NAME as \"name\", organization.DESCRIPTION as \"description\", "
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
    // The label condition and its parameter go in before getParams so that its ? and value stay
    // first in order; labelId must be non-null because it is trimmed.
    sql += " and label.id =? ";
    params.add(labelId.trim());
    sql = getParams(sql, params, querys);

    return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
  }

  /**
   * Proposes the next code for a given code length by taking the largest code of exactly codeLen
   * characters plus one. With codes 1001 and 1002 and codeLen 4, the single row holds 1003. If no
   * code has that length, max is null and so is the returned code.
   */
  @Override
  public List<Map> getOrgCodeByCodeLen(int codeLen) {
    String sql = "SELECT max(CODE)+1 as \"code\" FROM TB_B_ORGANIZATION WHERE length( CODE ) = ?";

    List<Object> params = new ArrayList<>();
    params.add(codeLen);
    return getListBySql(Map.class, sql, params.toArray());
  }
}
