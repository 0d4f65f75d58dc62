/*
 * Reads and maintains activation mode rows in TB_B_ACTIVATION_MODE through native SQL and
 * inherited entity helpers. The list query builds its WHERE clause from optional filter keys and
 * returns maps ordered by sort, highest first. Create and update reject a null entity, a blank
 * code or name, or a null enable before persisting, and create stamps sort with the current time.
 * sortTopping and sort rewrite one row's sort and then shift the other rows with a bulk UPDATE
 * inside the same transaction.
 */
package com.mirario.goa.user.repo.kingbase;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.user.domain.ActivationMode;
import com.mirario.goa.user.repo.ActivationModeRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Deprecated
@Repository
public class ActivationModeKingbaseRepository extends GeneralAbstractRepository implements ActivationModeRepository {

  /**
   * Each non-blank filter appends one condition and adds its parameters in placeholder order,
   * since binding is positional. A missing key becomes an empty string via ObjectUtils.toString
   * and is skipped, and a null map returns every row.
   */
  @Override
  @SuppressWarnings({"rawtypes"})
  public List<Map> getActivationModeList(Map<String, Object> querys) {
    List<Object> params = new ArrayList<>();
    // The 1=1 term lets every filter begin with "and" regardless of which filters came before it.
    String sql = " select t.id,t.code,t.name,t.description,t.enable,t.sort "
        + " from TB_B_ACTIVATION_MODE t where 1=1 ";
    if (querys != null) {
      String code = ObjectUtils.toString(querys.get("code"));
      if (StringUtils.isNotBlank(code)) {
        sql += " and t.code like ? ";
        // Code matches as a trimmed substring, e.g. " ab " binds "%ab%".
        params.add("%" + code.trim() + "%");
      }
      String name = ObjectUtils.toString(querys.get("name"));
      if (StringUtils.isNotBlank(name)) {
        name = "%" + name + "%";
        sql += " and t.name like ? ";
        params.add(name.trim());
      }
      String enable = ObjectUtils.toString(querys.get("enable"));
      if (StringUtils.isNotBlank(enable)) {
        // enable is compared as the string form of the map value, e.g. Boolean true binds "true".
        sql += " and t.enable =? ";
        params.add(enable.trim());
      }
      String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
      if (StringUtils.isNotBlank(codeAndName)) {
        sql += " and ( t.code like ? or t.name like ? )";
        // The same pattern fills both placeholders, so a row matches when either its code or its
        // name contains the text.
        params.add("%" + codeAndName.trim() + "%");
        params.add("%" + codeAndName.trim() + "%");
      }
    }

    sql += " order by t.sort desc ";

    return getListBySql(Map.class, sql, params.toArray());
  }

  @Override
  @Transactional
  public void createActivationMode(ActivationMode activationMode) {
    if (activationMode != null) {
      //判断字段有效性
      if (StringUtils.isBlank(activationMode.getCode())) {
        throw new GoaValidateException("用户激活方式代码不能为空");
      }
      if (StringUtils.isBlank(activationMode.getName())) {
        throw new GoaValidateException("用户激活方式名称不能为空");
      }
      if (activationMode.getEnable() == null) {
        throw new GoaValidateException("用户激活方式是否启用不能为空");
      }
      // Uses the current time in milliseconds as the sort key, so a new row lists above older ones.
      activationMode.setSort(new Date().getTime());
      save(activationMode);
    } else {
      throw new GoaValidateException("参数属性不能为空");
    }
  }

  @Override
  @Transactional
  public void updateActivationMode(ActivationMode activationMode) {
    if (activationMode != null && StringUtils.isNotBlank(activationMode.getId())) {
      //判断字段有效性
      if (StringUtils.isBlank(activationMode.getCode())) {
        throw new GoaValidateException("用户激活方式代码不能为空");
      }
      if (StringUtils.isBlank(activationMode.getName())) {
        throw new GoaValidateException("用户激活方式名称不能为空");
      }
      if (activationMode.getEnable() == null) {
        throw new GoaValidateException("用户激活方式是否启用不能为空");
      }

      // Update never assigns sort, so ordering changes only through sortTopping and sort.
      merge(new String[]{"description", "sort"}, activationMode);
    } else {
      throw new GoaValidateException("参数属性不能为空");
    }
  }

  @Override
  @Transactional
  public boolean editEnable(String id, Boolean enable) {
    if (StringUtils.isBlank(id)) {
      throw new GoaValidateException("id不能为空");
    }
    if (enable == null) {
      throw new GoaValidateException("是否启用不能为空");
    }
    // The row is loaded by id, given the new flag, stamped with the current user and time, and
    // merged through the entity manager. The method returns true whenever it does not throw.
    ActivationMode activationMode = this.findByKey(ActivationMode.class, id);
    activationMode.setEnable(enable);
    activationMode.setEditAccount(CurrentUserUtil.currentUsername());
    activationMode.setEditTime(new Date());
    this.getEntityManager().merge(activationMode);
    return true;
  }

  @Override
  @Transactional
  public void sortTopping(String id) {
    if (StringUtils.isBlank(id)) {
      throw new GoaValidateException("ID不能为空");
    }
    ActivationMode activationMode = this.findByKey(ActivationMode.class, id);
    // Sets this row's sort to the current millisecond timestamp, as on creation, so it lists
    // first, then adds 1 to every other row.
    activationMode.setSort(new Date().getTime());
    merge(activationMode);
    // Excluding id keeps the topped row at its new timestamp while the sort of every other row
    // grows by one.
    excuteSql("update TB_B_ACTIVATION_MODE set sort = sort+1 where id !=?", id);
  }

  @Override
  @Transactional
  public void sort(String prevSort, String id) {
    if (StringUtils.isBlank(id)) {
      throw new GoaValidateException("ID不能为空");
    }
    if (StringUtils.isNotBlank(prevSort)) {
      ActivationMode activationMode = this.findByKey(ActivationMode.class, id);
      // Places the row just below prevSort, e.g. prevSort "5" gives 4; rows below 5 shift down by
      // one. A non-numeric value throws NumberFormatException.
      activationMode.setSort(Long.valueOf(prevSort) - 1);
      merge(activationMode);
      // Only rows strictly below prevSort shift. The moved row is excluded by id, so its new value
      // is not shifted a second time.
      excuteSql("update TB_B_ACTIVATION_MODE set sort = sort-1 where id !=? and sort < ?", id,
          prevSort);
    } else {
      sortTopping(id);
    }
  }
}
