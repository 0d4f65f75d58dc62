/*
 * Stores and queries identity types in TB_B_IDENTITY_TYPE, where a row may point to a parent row
 * through PARENT_IDENTITY_TYPE_ID, giving parent types and their sub types. Read methods build SQL
 * by appending one condition and its positional parameters for each non-blank key in a query map,
 * then hand both to helpers inherited from GeneralAbstractRepository. Write methods validate
 * input, persist through save, merge, excuteSql or the entity manager, and most then publish a log
 * event plus an inserted, updated or deleted event. Display order comes from the numeric sort
 * column, which create, sortTopping and sort rewrite. Deleting a type is refused while it has sub
 * types or accounts, the latter counted through AccountRepository.
 */
package com.mirario.goa.account.repo.mysql;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.event.GeneralSysLogSaveEvent;
import com.mirario.goa.common.event.IdentityTypeDeletedEvent;
import com.mirario.goa.common.event.IdentityTypeInsertedEvent;
import com.mirario.goa.common.event.IdentityTypeUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 身份类型仓库类
 */
@Repository
public class IdentityTypeMysqlRepository extends GeneralAbstractRepository implements IdentityTypeRepository {

    /**
     * Receives the log and change events that the write methods publish after persisting.
     */
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * Used only by deletedIdentityType, to count accounts tied to a type before removing it.
     */
    @Autowired
    private AccountRepository accountRepository;

    /**
     * Returns rows as maps holding the type's columns plus parentCode and parentName from a self
     * left join, so top-level types still appear, with those two values null. A null query map
     * returns every row, ordered by sort then code.
     */
    @Override
    public List<Map> getIdentityTypeList(Map<String, Object> querys) {

        List<Object> params = new ArrayList<>();

        // The "where 1=1" lets every optional filter begin with " and " no matter which filters
        // apply.
        String sql = " select identityType.id,identityType.code,identityType.name,identityType.enable,identityType.sort, " +
                " identityType.parent_identity_type_id as parentIdentityTypeId, parentIdentityType.code as parentCode, parentIdentityType.name as parentName " +
                " from TB_B_IDENTITY_TYPE identityType " +
                " left join TB_B_IDENTITY_TYPE parentIdentityType on parentIdentityType.id=identityType.parent_identity_type_id " +
                " where 1=1 ";

        // Each filter appends its SQL text and its parameters in the same order, so placeholders
        // and the params list stay aligned; a new filter must keep that pairing.
        if (querys != null) {
            Boolean deleted = MapBeanUtils.getBoolean(querys, "deleted");

            if (deleted != null) {
                sql += " and identityType.deleted =? ";
                params.add(deleted);
            }

            // ObjectUtils.toString turns a missing key into an empty string, which the blank check
            // then skips.
            String parentIdentityTypeId = ObjectUtils.toString(querys.get("parentIdentityTypeId"));
            if (StringUtils.isNotBlank(parentIdentityTypeId)) {
                sql += " and identityType.parent_identity_type_id =? ";

                params.add(parentIdentityTypeId
                        .trim());
            }

            String id = ObjectUtils.toString(querys.get("id"));
            if (StringUtils.isNotBlank(id)) {
                sql += " and identityType.id  =? ";

                params.add(id.trim());
            }

            String code = ObjectUtils.toString(querys.get("code"));
            if (StringUtils.isNotBlank(code)) {
                // Code is a contains-match here, e.g. "ab" becomes "%ab%"; the page query instead
                // matches code exactly.
                sql += " and identityType.code like ? ";

                params.add("%" + code.trim() + "%");
            }

            String name = ObjectUtils.toString(querys.get("name"));
            if (StringUtils.isNotBlank(name)) {
                // Unlike code, the wildcards are added before trimming, so spaces around the input
                // stay inside the pattern.
                name = "%" + name + "%";

                sql += " and identityType.name like ? ";

                params.add(name.trim());
            }
            String enable = ObjectUtils.toString(querys.get("enable"));
            if (StringUtils.isNotBlank(enable)) {
                sql += " and identityType.enable =? ";

                params.add(enable.trim());
            }

            // queryParents and querySubs need only a non-blank value, which is not otherwise read;
            // giving both matches no rows, since the parent id cannot be null and not null at
            // once.
            String queryParents = ObjectUtils.toString(querys.get("queryParents"));
            if (StringUtils.isNotBlank(queryParents)) {
                sql += " and identityType.PARENT_IDENTITY_TYPE_ID is null ";
            }

            String querySubs = ObjectUtils.toString(querys.get("querySubs"));
            if (StringUtils.isNotBlank(querySubs)) {
                sql += " and identityType.PARENT_IDENTITY_TYPE_ID is not null ";
            }

            String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
            if (StringUtils.isNotBlank(codeAndName)) {
                // The same pattern is bound twice, once for each placeholder.
                sql += " and ( identityType.code like ? or identityType.name like ? )";

                params.add("%" + codeAndName
                        .trim() + "%");
                params.add("%" + codeAndName
                        .trim() + "%");
            }

            // The timestamp is epoch milliseconds; a row matches when its add, edit or delete time
            // is at or after it, so a row added earlier but edited later still matches. Zero or
            // negative values skip the filter.
            Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
            if (timestamp != null && timestamp > 0L) {
                Date time = new Date(timestamp.longValue());
                sql += " and ( (identityType.ADD_TIME is not null and identityType.ADD_TIME >= ?) or (identityType.EDIT_TIME is not null and identityType.EDIT_TIME >= ?) or (identityType.DELETE_TIME is not null and identityType.DELETE_TIME >= ?) )";
                params.add(time);
                params.add(time);
                params.add(time);
            }

            String ids = MapBeanUtils.getString(querys, "ids");

            if (StringUtils.isNotBlank(ids)) {
                // MySQL FIND_IN_SET matches the id against one bound comma-separated string, e.g.
                // "a,b,c"; a space after a comma makes that entry fail to match.
                sql += " and FIND_IN_SET (identityType.id,?) ";

                params.add(ids);
            }
        }

        sql += " order by identityType.sort, identityType.code ";

        return getListBySql(Map.class, sql, params.toArray());
    }

    /**
     * Uses the same select as the list query but matches code exactly, adds a filter on the
     * parent's code, drops the queryParents and querySubs flags, and orders by sort only.
     */
    @Override
    public PageModel<Map> getIdentityTypePage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();

        String sql = " select  identityType.id, identityType.code, identityType.name as name, identityType.enable,identityType.sort, " +
                " identityType.parent_identity_type_id as parentIdentityTypeId, parentIdentityType.code as parentCode, parentIdentityType.name as parentName " +
                " from TB_B_IDENTITY_TYPE identityType " +
                " left join TB_B_IDENTITY_TYPE parentIdentityType on parentIdentityType.id=identityType.parent_identity_type_id " +
                " where 1=1 ";

        if (querys != null) {
            Boolean deleted = MapBeanUtils.getBoolean(querys, "deleted");

            if (deleted != null) {
                sql += " and identityType.deleted =? ";

                params.add(deleted);
            }

            String parentIdentityTypeId = ObjectUtils.toString(querys.get("parentIdentityTypeId"));
            if (StringUtils.isNotBlank(parentIdentityTypeId)) {
                sql += " and identityType.parent_identity_type_id =? ";

                params.add(parentIdentityTypeId
                        .trim());

            }

            String parentIdentityTypeCode = ObjectUtils.toString(querys.get("parentIdentityTypeCode"));
            if (StringUtils.isNotBlank(parentIdentityTypeCode)) {
                // Filters on the joined parent row, so only sub types whose parent has exactly
                // this code match.
                sql += " and parentIdentityType.code =? ";

                params.add(parentIdentityTypeCode
                        .trim());

            }

            String id = ObjectUtils.toString(querys.get("id"));
            if (StringUtils.isNotBlank(id)) {
                sql += " and identityType.id  =? ";

                params.add(id.trim());
            }

            String code = ObjectUtils.toString(querys.get("code"));
            if (StringUtils.isNotBlank(code)) {
                sql += " and identityType.code  =? ";

                params.add(code
                        .trim());
            }
            String name = ObjectUtils.toString(querys.get("name"));
            if (StringUtils.isNotBlank(name)) {
                name = "%" + name + "%";

                sql += " and identityType.name like ? ";

                params.add(name.trim());
            }
            String enable = ObjectUtils.toString(querys.get("enable"));
            if (StringUtils.isNotBlank(enable)) {
                sql += " and identityType.enable =? ";

                params.add(enable.trim());
            }

            String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
            if (StringUtils.isNotBlank(codeAndName)) {
                sql += " and ( identityType.code  like ? or identityType.name like ? )";

                params.add("%" + codeAndName
                        .trim() + "%");
                params.add("%" + codeAndName
                        .trim() + "%");
            }

            String ids = MapBeanUtils.getString(querys, "ids");

            if (StringUtils.isNotBlank(ids)) {
                sql += " and FIND_IN_SET (identityType.id,?) ";

                params.add(ids);
            }

            Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
            if (timestamp != null && timestamp > 0L) {
                Date time = new Date(timestamp.longValue());
                sql += " and ( (identityType.ADD_TIME is not null and identityType.ADD_TIME >= ?) or (identityType.EDIT_TIME is not null and identityType.EDIT_TIME >= ?) or (identityType.DELETE_TIME is not null and identityType.DELETE_TIME >= ?) )";
                params.add(time);
                params.add(time);
                params.add(time);
            }
        }

        sql += " order by identityType.sort ";

        // pageIndex and pageSize must be non-null because they are unboxed here before being
        // passed on with the SQL.
        return getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
    }

    /**
     * Keys each row's map by its CODE column; the upper-case aliases fix the map keys as ID, CODE
     * and NAME. When two rows share a code, the later row in the result replaces the earlier.
     */
    @Deprecated
    @Override
    public Map<String, Map> getIdentityTypeMap() {
        Map<String, Map> maps = new HashMap<String, Map>();

        String sql = " select identityType.id as ID ,identityType.code as CODE,identityType.name as NAME " +
                " from TB_B_IDENTITY_TYPE identityType " +
                " where 1=1 ";

        List<Map> list = this.getListBySql(Map.class, sql, new Object[0]);

        for (Map map : list) {
            maps.put(map.get("CODE").toString(), map);
        }

        return maps;
    }

    /**
     * Loads full entities with no filter and keys them by code; for duplicate codes the last row
     * in query order wins.
     */
    @Override
    public Map<String, IdentityType> getCodeIdentityTypeMap() {
        String sql = " select identityType.* " +
                " from TB_B_IDENTITY_TYPE identityType " +
                " where 1=1 ";

        List<IdentityType> list = this.getListBySql(IdentityType.class, sql, new Object[0]);

        Map<String, IdentityType> mapCodeIdentityType = new java.util.HashMap<String, IdentityType>();

        for (IdentityType identityType : list) {
            mapCodeIdentityType.put(identityType.getCode(), identityType);
        }

        return mapCodeIdentityType;
    }

    /**
     * Blank codes are rejected before any query; otherwise the row with this exact code is looked
     * up through getSqlEntity.
     */
    @Override
    public IdentityType findByCode(String code) {
        if (StringUtils.isBlank(code)) {
            throw new GoaValidateException("代码不能为空");
        }

        String sql = "select identityType.* " +
                " from TB_B_IDENTITY_TYPE identityType " +
                " where 1=1   " +
                " and identityType.code=?";

        return getSqlEntity(IdentityType.class, sql, new Object[]{code});
    }

    /**
     * Same as findByCode, but matches the name exactly.
     */
    @Override
    public IdentityType findByName(String name) {
        if (StringUtils.isBlank(name)) {
            throw new GoaValidateException("名称不能为空");
        }

        String sql = "select identityType.* " +
                " from TB_B_IDENTITY_TYPE identityType " +
                " where 1=1   " +
                " and identityType.name=?";

        return getSqlEntity(IdentityType.class, sql, new Object[]{name});
    }

    /**
     * Returns id, code and name maps for the direct children of pId; a blank pId is rejected.
     */
    @Deprecated
    @Override
    public List<Map> findSubIdentityType(String pId) {
        if (StringUtils.isBlank(pId)) {
            throw new GoaValidateException("身份大类id不能为空");
        }

        String sql = "select identityType.id,identityType.code,identityType.name " +
                " from TB_B_IDENTITY_TYPE identityType " +
                " where 1=1   " +
                " and identityType.PARENT_IDENTITY_TYPE_ID=?";

        return getListBySql(Map.class, sql, new Object[]{pId});
    }

    /**
     * Queries the mapped entity through its parentIdentityType relation rather than by SQL,
     * returning entities that updateIdentityType and the delete methods then change or inspect.
     * Unlike the other lookups it does not check pId for blank.
     */
    @Override
    public List<IdentityType> selectByParent(String pId) {
        String ql = "select identityType " +
                " from IdentityType identityType " +
                " where identityType.parentIdentityType.id=?";

        return getListByQl(IdentityType.class, ql, new Object[]{pId});
    }

    /**
     * Requires a non-null argument with code, name and enable set; each missing value throws
     * GoaValidateException before anything is saved.
     */
    @Override
    @Transactional
    public void createIdentityType(IdentityType identityType) {
        if (identityType != null) {
            if (StringUtils.isBlank(identityType.getCode()))
                throw new GoaValidateException("代码不能为空");
            if (StringUtils.isBlank(identityType.getName()))
                throw new GoaValidateException("名称不能为空");
            if (identityType.getEnable() == null)
                throw new GoaValidateException("是否启用不能为空");

            // Current epoch milliseconds as sort places a new type after rows with small sort
            // values, such as those renumbered from 1 by sortTopping.
            identityType.setSort(new Date().getTime());
            save(new IdentityType[]{identityType});

            // Both events are published after save, so the inserted event uses the id read from
            // the entity once it has been saved.
            applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("新增身份类型【" + identityType.getName() + "】"));
            applicationEventPublisher.publishEvent(new IdentityTypeInsertedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));
        } else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    /**
     * Copies only code, name, enable and parent from the argument onto the loaded entity, so sort
     * and the other stored columns keep their values.
     */
    @Override
    @Transactional
    public void updateIdentityType(IdentityType identityType) {
        if ((identityType == null) || (StringUtils.isBlank(identityType.getId()))) {
            throw new GoaValidateException("参数属性不能为空");
        }

        if (StringUtils.isBlank(identityType.getCode()))
            throw new GoaValidateException("身份类型代码不能为空");
        if (StringUtils.isBlank(identityType.getName()))
            throw new GoaValidateException("身份类型名称不能为空");
        if (identityType.getEnable() == null)
            throw new GoaValidateException("身份类型是否启用不能为空");

        IdentityType identityTypeUp = findByKey(IdentityType.class, identityType.getId());
        identityTypeUp.setCode(identityType.getCode());
        identityTypeUp.setName(identityType.getName());
        identityTypeUp.setEnable(identityType.getEnable());

        // The parent is taken as given, so a null parent makes the type a top-level one.
        identityTypeUp.setParentIdentityType(identityType.getParentIdentityType());

        merge(new IdentityType[]{identityTypeUp});

        // Disabling a type also disables its direct children, one level only; enabling leaves the
        // children as they are.
        if (!identityTypeUp.getEnable()) {
            List<IdentityType> subIdentityTypes = selectByParent(identityTypeUp.getId());

            for (IdentityType subIdentityType : subIdentityTypes) {
                subIdentityType.setEnable(false);
                merge(new IdentityType[]{subIdentityType});
            }
        }

        applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("修改身份类型【" + identityType.getName() + "】"));
        // The event JSON is built from the argument rather than the merged entity, so it reflects
        // exactly what the caller passed.
        applicationEventPublisher.publishEvent(new IdentityTypeUpdatedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));
    }

    /**
     * Sets this type's sort to 1 and adds 1 to every other row, e.g. A=1, B=2, C=3 and topping C
     * gives C=1, A=2, B=3; the id condition keeps the topped row at 1.
     */
    @Override
    @Transactional
    public void sortTopping(String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("ID不能为空");
        }

        IdentityType identityType = findByKey(IdentityType.class, id);

        identityType.setSort(1L);
        merge(new IdentityType[]{identityType});

        String sqlV2 = "update TB_B_IDENTITY_TYPE set sort = sort+1 where id !=?";
        excuteSql(sqlV2, new Object[]{id});
    }

    /**
     * Puts id right after the row whose sort is prevSort: this row gets prevSort+1 and every other
     * row above prevSort shifts up one. E.g. A=1, B=2, C=3 with prevSort "1" for C gives A=1, C=2,
     * B=3. A blank prevSort moves the row to the top.
     */
    @Override
    @Transactional
    public void sort(String prevSort, String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("ID不能为空");
        }

        if (StringUtils.isNotBlank(prevSort)) {
            IdentityType identityType = findByKey(IdentityType.class, id);

            // prevSort must parse as a long, or Long.valueOf throws NumberFormatException.
            identityType.setSort(Long.valueOf(prevSort) + 1L);
            merge(new IdentityType[]{identityType});

            String sqlV2 = "update TB_B_IDENTITY_TYPE set sort = sort+1 where id !=? and sort > ?";
            excuteSql(sqlV2, new Object[]{id, prevSort});
        } else {
            sortTopping(id);
        }
    }

    /**
     * Unlike updateIdentityType, sets only enable plus edit account and time, merges through the
     * entity manager directly, leaves sub types unchanged and publishes no events; it returns true
     * whenever it completes.
     */
    @Override
    @Transactional
    public boolean editEnable(String id, Boolean enable) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        if (enable == null) {
            throw new GoaValidateException("是否启用不能为空");
        }

        IdentityType identityType = findByKey(IdentityType.class, id);

        identityType.setEnable(enable);
        identityType.setEditAccount(CurrentUserUtil.currentUsername());
        identityType.setEditTime(new Date());
        getEntityManager().merge(identityType);

        return true;
    }

    /**
     * Removes the type only when no sub types reference it and no accounts are counted under
     * identityTypeId; each refusal throws GoaValidateException naming the type. An id with no row
     * does nothing.
     */
    @Override
    @Transactional
    public void deletedIdentityType(String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }

        IdentityType identityType = findByKey(IdentityType.class, id);
        if (identityType != null) {
            List<IdentityType> subIdentityTypes = selectByParent(id);

            if ((subIdentityTypes != null) && (subIdentityTypes.size() > 0)) {
                throw new GoaValidateException("删除失败，身份类型【" + identityType.getName() + "】有关联的子类型，不能删除！");
            } else {

                Map<String, Object> querys = new HashMap<>();
                querys.put("identityTypeId", id);
                int accountTotalCount = accountRepository.getAccountTotalCount_opt_v3(querys);
                if (accountTotalCount > 0) {
                    throw new GoaValidateException("删除失败，身份类型【" + identityType.getName() + "】有关联的用户数据，不能删除！");
                }

                // The log message records code, name and the current user, and the deleted event
                // carries the removed entity serialized as JSON.
                String opUserName = CurrentUserUtil.currentUsername();
                getEntityManager().remove(identityType);
                applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("删除身份类型【code:" + identityType.getCode() + " - name:" + identityType.getName() + "】," +
                        "操作用户:" + opUserName));
                applicationEventPublisher.publishEvent(new IdentityTypeDeletedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));
            }
        }
    }

    /**
     * Runs deletedIdentityType for each id in turn within one transaction, so the first refused id
     * throws and stops the loop; a null or empty array is rejected.
     */
    @Override
    @Transactional
    public void deleteByKeys(String[] ids) {
        if ((ids != null) && (ids.length > 0)) {
            for (String id : ids) {
                deletedIdentityType(id);
            }
        } else {
            throw new GoaValidateException("ID数组不能为空");
        }
    }

    /**
     * Deletes all direct children of pId with one SQL statement and returns their descriptions
     * joined by commas, e.g. "[code:a - name:A],[code:b - name:B]", or an empty string when none
     * exist. Unlike deletedIdentityType it does not count accounts or look for deeper sub types.
     */
    @Override
    @Transactional
    public String deletedSubIdentityTypeReturnName(String pId) {
        if (StringUtils.isBlank(pId)) {
            throw new GoaValidateException("身份大类id不能为空");
        }

        // Children are loaded before the bulk delete so their ids, codes and names remain
        // available for the events and the returned text.
        List<IdentityType> subIdentityTypes = selectByParent(pId);

        String names = "";

        if ((subIdentityTypes != null) && (subIdentityTypes.size() > 0)) {
            deleteSubs(pId);

            for (IdentityType identityType : subIdentityTypes) {
                names = names + ",[code:" + identityType.getCode() + " - name:" + identityType.getName() + "]";

                applicationEventPublisher.publishEvent(new IdentityTypeDeletedEvent(identityType.getId(), JSONObject.toJSONString(identityType)));
            }

            // Drops the leading comma that the loop puts before the first entry.
            names = names.substring(1);

            applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("身份大类ID【" + pId + "】，删除其下的身份类型【" + names + "】"));
        } else {
            applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("身份大类ID【" + pId + "】，其下无身份类型，未删除任何数据"));
        }

        return names;
    }

    /**
     * Removes rows by parent id with a single SQL delete rather than removing entities one by one.
     */
    @Transactional
    private void deleteSubs(String pId) {
        if (StringUtils.isBlank(pId)) {
            throw new GoaValidateException("身份大类id不能为空");
        }

        List<Object> params = new ArrayList<>();

        String sql = "delete from TB_B_IDENTITY_TYPE where PARENT_IDENTITY_TYPE_ID =?";

        params.add(pId);

        excuteSql(sql, params.toArray());
    }


    /**
     * Finds a non-deleted type with this name among its siblings: children of pId, or top-level
     * types when pId is empty, optionally excluding excludeId so an edited row does not match
     * itself. The name is bound without wildcards, so LIKE compares it as written, with any % or _
     * in it acting as patterns.
     */
    @Override
    public IdentityType findIdentityTypeByName(String excludeId, String name, String pId) {
        if (StringUtils.isBlank(name)) {
            throw new GoaValidateException("身份类型名称不能为空");
        }

        List<Object> params = Lists.newArrayList(name);

        String sql = "select * " +
                " from TB_B_IDENTITY_TYPE " +
                " where DELETED = 0   " +
                " and NAME like ? ";

        if (StringUtils.isNotBlank(excludeId)) {
            sql += "and ID != ? ";
            params.add(excludeId);
        }

        // isNotEmpty here, unlike isNotBlank elsewhere, means a pId made only of spaces is used as
        // a parent id rather than treated as absent.
        if (StringUtils.isNotEmpty(pId)) {
            sql += " and PARENT_IDENTITY_TYPE_ID=?";
            params.add(pId);
        } else {
            sql += " and PARENT_IDENTITY_TYPE_ID is NULL";
        }

        return getSqlEntity(IdentityType.class, sql, params.toArray());
    }
}
