/*
 * Queries federation login settings joined to their user and login mode rows, and returns each row
 * as a map with aliased columns. The list and page methods share the same SELECT and the same
 * optional filters. The page method adds newest-first ordering by ADD_TIME and hands paging to
 * getScrollSqlData with the given page index and size. getListByUserId runs the same projection
 * restricted to one user id.
 */
package com.mirario.goa.user.repo.kingbase;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.user.repo.FederationLoginSettingRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Deprecated
@Repository
public class FederationLoginSettingKingbaseRepository extends GeneralAbstractRepository implements FederationLoginSettingRepository {

  /**
   * The left joins keep settings whose user or login mode row is missing, with those columns null.
   * A filter on a t1 or t2 column drops such rows, because null never matches LIKE or equality.
   */
  @Override
  @SuppressWarnings({"rawtypes"})
  public List<Map> getFederationLoginSettingList(Map<String, Object> querys) {
    List<Object> params = new ArrayList<>();
    String sql = " select t.id,t.open_id as openId,t.NICK_NAME as nickName, t1.name as userName," +
        "t1.certificate_number as certificateNumber, " +
        " t2.code as loginModeCode,t2.name as loginModeName " +
        " from TB_B_FEDERATION_LOGIN_SETTING t " +
        " left join TB_B_USER t1 on t.user_id=t1.id " +
        " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id " +
        " where 1=1 ";
    // Each non-blank filter adds one condition and its parameter in placeholder order, and absent
    // keys are skipped. nickName, loginModeName and userName match as substrings, while
    // loginModeCode must match exactly after trimming.
    if (querys != null) {
      String nickName = ObjectUtils.toString(querys.get("nickName"));
      if (StringUtils.isNotBlank(nickName)) {
        nickName = "%" + nickName + "%";
        sql += " and t.nick_name like ? ";
        params.add(nickName.trim());
      }
      String loginModeCode = ObjectUtils.toString(querys.get("loginModeCode"));
      if (StringUtils.isNotBlank(loginModeCode)) {
        sql += " and t2.code =? ";
        params.add(loginModeCode.trim());
      }
      String loginModeName = ObjectUtils.toString(querys.get("loginModeName"));
      if (StringUtils.isNotBlank(loginModeName)) {
        loginModeName = "%" + loginModeName + "%";
        sql += " and t2.name like ? ";
        params.add(loginModeName.trim());
      }
      String userName = ObjectUtils.toString(querys.get("userName"));
      if (StringUtils.isNotBlank(userName)) {
        userName = "%" + userName + "%";
        sql += " and t1.name like ? ";
        params.add(userName.trim());
      }
    }

    // No ORDER BY is appended here, so the row order is left to the database.
    return getListBySql(Map.class, sql, params.toArray());
  }

  @Override
  @SuppressWarnings({"rawtypes"})
  public PageModel<Map> getFederationLoginSettingPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
    List<Object> params = new ArrayList<>();
    String sql = " select t.id,t.open_id as openId,t.NICK_NAME as nickName, t1.name as userName," +
        "t1.certificate_number as certificateNumber, " +
        " t2.code as loginModeCode,t2.name as loginModeName " +
        " from TB_B_FEDERATION_LOGIN_SETTING t " +
        " left join TB_B_USER t1 on t.user_id=t1.id " +
        " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id " +
        " where 1=1 ";
    if (querys != null) {
      String nickName = ObjectUtils.toString(querys.get("nickName"));
      if (StringUtils.isNotBlank(nickName)) {
        nickName = "%" + nickName + "%";
        sql += " and t.nick_name like ? ";
        params.add(nickName.trim());
      }
      String loginModeCode = ObjectUtils.toString(querys.get("loginModeCode"));
      if (StringUtils.isNotBlank(loginModeCode)) {
        sql += " and t2.code =? ";
        params.add(loginModeCode.trim());
      }
      String loginModeName = ObjectUtils.toString(querys.get("loginModeName"));
      if (StringUtils.isNotBlank(loginModeName)) {
        loginModeName = "%" + loginModeName + "%";
        sql += " and t2.name like ? ";
        params.add(loginModeName.trim());
      }
      String userName = ObjectUtils.toString(querys.get("userName"));
      if (StringUtils.isNotBlank(userName)) {
        userName = "%" + userName + "%";
        sql += " and t1.name like ? ";
        params.add(userName.trim());
      }
    }
    // Newest settings come first, and the page index and size pass unchanged to getScrollSqlData
    // together with the filtered SQL.
    sql += " ORDER BY t.ADD_TIME desc ";
    return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
  }

  @Override
  @SuppressWarnings({"rawtypes"})
  public List<Map> getListByUserId(String userId) {
    List<Object> params = new ArrayList<>();
    String sql = " select t.id,t.open_id as openId, t.NICK_NAME as nickName, t1.name as userName, " +
        "t1.certificate_number as certificateNumber, " +
        " t2.code as loginModeCode, t2.name as loginModeName " +
        " from TB_B_FEDERATION_LOGIN_SETTING t " +
        " left join TB_B_USER t1 on t.user_id=t1.id " +
        " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id " +
        " where t1.id = ? ";
    // Filtering on t1.id rather than t.user_id means a setting whose user row is missing is never
    // returned, even when its user_id equals the argument.
    params.add(userId);

    return getListBySql(Map.class, sql, params.toArray());
  }
}
