/*
 * Reads and maintains login mode rows in TB_B_LOGIN_MODE using native SQL and inherited entity
 * helpers. The list query appends optional filters and returns maps with the highest sort first.
 * Create and update require code, name and enable, and create sets sort to the current time so new
 * rows list first. sortTopping and sort move one row by rewriting its sort and then shifting the
 * other rows in a bulk UPDATE within the same transaction.
 */
package com.mirario.goa.user.repo.kingbase;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.user.domain.LoginMode;
import com.mirario.goa.user.repo.LoginModeRepository;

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
public class LoginModeKingbaseRepository extends GeneralAbstractRepository implements LoginModeRepository {

  /**
   * Filters apply only for non-blank values, and each adds its parameters in placeholder order. A
   * null or empty map returns all rows.
   */
  @Override
  @SuppressWarnings({"rawtypes"})
  public List<Map> getLoginModeList(Map<String, Object> querys) {
    List<Object> params = new ArrayList<>();
    String sql = " select t.id,t.code,t.name,t.description,t.enable,t.sort "
        + " from TB_B_LOGIN_MODE t where 1=1 ";
    if (querys != null) {
      String code = ObjectUtils.toString(querys.get("code"));
      if (StringUtils.isNotBlank(code)) {
        // Code must match exactly after trimming, unlike the substring match on name.
        sql += " and t.code =? ";
        params.add(code.trim());
      }
      String name = ObjectUtils.toString(querys.get("name"));
      if (StringUtils.isNotBlank(name)) {
        name = "%" + name + "%";
        sql += " and t.name like ? ";
        params.add(name.trim());
      }
      String enable = ObjectUtils.toString(querys.get("enable"));
      if (StringUtils.isNotBlank(enable)) {
        // Enable is bound as the string form of the map value, e.g. Boolean false binds "false".
        sql += " and t.enable =? ";
        params.add(enable.trim());
      }
      String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
      if (StringUtils.isNotBlank(codeAndName)) {
        sql += " and ( t.code =? or t.name like ? )";
        // The trimmed text is bound once for an exact code match and once wrapped in % for a name
        // substring match.
        params.add(codeAndName.trim());
        params.add("%" + codeAndName.trim() + "%");
      }
    }

    sql += " order by t.sort desc ";

    return getListBySql(Map.class, sql, params.toArray());
  }

  @Override
  @Transactional
  public void createLoginMode(LoginMode loginMode) {
    // A null entity or any missing required field raises GoaValidateException before anything is
    // saved.
    if (loginMode != null) {
      //判断字段有效性
      if (StringUtils.isBlank(loginMode.getCode())) {
        throw new GoaValidateException("用户登录方式代码不能为空");
      }
      if (StringUtils.isBlank(loginMode.getName())) {
        throw new GoaValidateException("用户登录方式名称不能为空");
      }
      if (loginMode.getEnable() == null) {
        throw new GoaValidateException("用户登录方式是否启用不能为空");
      }
      // The creation time in milliseconds becomes the sort key, so under descending order a new
      // login mode lists above existing ones.
      loginMode.setSort(new Date().getTime());
      save(loginMode);
    } else {
      throw new GoaValidateException("参数属性不能为空");
    }
  }

  @Override
  @Transactional
  public void updateLoginMode(LoginMode loginMode) {
    // Update also requires a non-blank id. It never assigns sort, so order changes only through
    // sortTopping and sort.
    if (loginMode != null && StringUtils.isNotBlank(loginMode.getId())) {
      //判断字段有效性
      if (StringUtils.isBlank(loginMode.getCode())) {
        throw new GoaValidateException("用户登录方式代码不能为空");
      }
      if (StringUtils.isBlank(loginMode.getName())) {
        throw new GoaValidateException("用户登录方式名称不能为空");
      }
      if (loginMode.getEnable() == null) {
        throw new GoaValidateException("用户登录方式是否启用不能为空");
      }

      merge(new String[]{"loginUrl", "uniqeIdentification", "description", "sort"}, loginMode);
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
    // The row is loaded by id, updated with the flag plus the current user and time, and merged.
    // The method returns true whenever it does not throw.
    LoginMode loginMode = this.findByKey(LoginMode.class, id);
    loginMode.setEnable(enable);
    loginMode.setEditAccount(CurrentUserUtil.currentUsername());
    loginMode.setEditTime(new Date());
    this.getEntityManager().merge(loginMode);
    return true;
  }

  @Override
  @Transactional
  public void sortTopping(String id) {
    if (StringUtils.isBlank(id)) {
      throw new GoaValidateException("ID不能为空");
    }
    LoginMode loginMode = this.findByKey(LoginMode.class, id);
    // This row gets the current millisecond timestamp, as on creation, so it lists first; every
    // other row is incremented.
    loginMode.setSort(new Date().getTime());
    merge(loginMode);
    excuteSql("update TB_B_LOGIN_MODE set sort = sort+1 where id !=?", id);
  }

  @Override
  @Transactional
  public void sort(String prevSort, String id) {
    if (StringUtils.isBlank(id)) {
      throw new GoaValidateException("ID不能为空");
    }
    if (StringUtils.isNotBlank(prevSort)) {
      LoginMode loginMode = this.findByKey(LoginMode.class, id);
      // The row gets prevSort minus 1, and rows with sort below prevSort move down by one. A
      // non-numeric value throws NumberFormatException.
      loginMode.setSort(Long.valueOf(prevSort) - 1);
      merge(loginMode);
      excuteSql("update TB_B_LOGIN_MODE set sort = sort-1 where id !=? and sort < ?", id,
          prevSort);
    } else {
      // A blank prevSort means no row precedes the target position, so the row goes to the top
      // instead.
      sortTopping(id);
    }
  }
}
