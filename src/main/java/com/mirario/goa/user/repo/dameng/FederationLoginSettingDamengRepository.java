/*
 * Reads federation login settings joined with their user and login mode, and returns the rows as
 * maps with camelCase column aliases. The list and page queries build the same filters from a
 * query map. The page variant adds newest-first ordering by ADD_TIME and hands paging to
 * getScrollSqlData, while a third query selects one user's settings. Left joins keep settings
 * whose user or login mode row is absent, with those columns null.
 */
package com.mirario.goa.user.repo.dameng;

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
public class FederationLoginSettingDamengRepository extends GeneralAbstractRepository implements FederationLoginSettingRepository {

    @Override
    public List<Map> getFederationLoginSettingList(Map<String, Object> querys) {
        List<Object> params = new ArrayList<>();
        String sql =" select t.id,t.open_id as openId,t.NICK_NAME as nickName, t1.name as userName,t1.certificate_number as certificateNumber, " +
                " t2.code as loginModeCode,t2.name as loginModeName " +
                " from TB_B_FEDERATION_LOGIN_SETTING t " +
                " left join TB_B_USER t1 on t.user_id=t1.id " +
                " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id " +
                " where 1=1 ";
        if (querys != null) {
            String nickName = ObjectUtils.toString(querys.get("nickName"));
            if(StringUtils.isNotBlank(nickName)){
                nickName = "%"+nickName+"%";
                sql += " and t.nick_name like ? ";
                params.add(nickName.trim());
            }
            String loginModeCode = ObjectUtils.toString(querys.get("loginModeCode"));
            if(StringUtils.isNotBlank(loginModeCode)){
                // loginModeCode must match exactly, while nickName, loginModeName and userName use
                // contains-style like patterns.
                sql += " and t2.code =? ";
                params.add(loginModeCode.trim());
            }
            String loginModeName = ObjectUtils.toString(querys.get("loginModeName"));
            if(StringUtils.isNotBlank(loginModeName)){
                loginModeName = "%"+loginModeName+"%";
                sql += " and t2.name like ? ";
                params.add(loginModeName.trim());
            }
            String userName = ObjectUtils.toString(querys.get("userName"));
            // A filter on a joined column drops settings with no matching user row, because their
            // null t1.name never satisfies the like.
            if(StringUtils.isNotBlank(userName)){
                userName = "%"+userName+"%";
                sql += " and t1.name like ? ";
                params.add(userName.trim());
            }
        }
        return this.getListBySql(Map.class, sql, params.toArray());
    }

    @Override
    public PageModel<Map> getFederationLoginSettingPage(Map<String, Object> querys, Integer pageIndex,  Integer pageSize) {
        List<Object> params = new ArrayList<>();
        String sql =" select t.id,t.open_id as openId,t.NICK_NAME as nickName, t1.name as userName,t1.certificate_number as certificateNumber, " +
                " t2.code as loginModeCode,t2.name as loginModeName " +
                " from TB_B_FEDERATION_LOGIN_SETTING t " +
                " left join TB_B_USER t1 on t.user_id=t1.id " +
                " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id " +
                " where 1=1 ";
        if (querys != null) {
            String nickName = ObjectUtils.toString(querys.get("nickName"));
            if(StringUtils.isNotBlank(nickName)){
                nickName = "%"+nickName+"%";
                sql += " and t.nick_name like ? ";
                params.add(nickName.trim());
            }
            String loginModeCode = ObjectUtils.toString(querys.get("loginModeCode"));
            if(StringUtils.isNotBlank(loginModeCode)){
                sql += " and t2.code =? ";
                params.add(loginModeCode.trim());
            }
            String loginModeName = ObjectUtils.toString(querys.get("loginModeName"));
            if(StringUtils.isNotBlank(loginModeName)){
                loginModeName = "%"+loginModeName+"%";
                sql += " and t2.name like ? ";
                params.add(loginModeName.trim());
            }
            String userName = ObjectUtils.toString(querys.get("userName"));
            if(StringUtils.isNotBlank(userName)){
                userName = "%"+userName+"%";
                sql += " and t1.name like ? ";
                params.add(userName.trim());
            }
        }
        sql += " ORDER BY " +
                "t.ADD_TIME desc ";
        // The ADD_TIME ordering is appended after all filters so it follows the WHERE clause;
        // pageIndex and pageSize pass unchanged to the inherited getScrollSqlData.
        return getScrollSqlData(Map.class, pageIndex, pageSize, sql,params.toArray());
    }

    @Override
    public List<Map> getListByUserId(String userId) {
        List<Object> params = new ArrayList<>();
        String sql =" select t.id,t.open_id as openId, t.NICK_NAME as nickName, t1.name as userName, t1.certificate_number as certificateNumber, " +
                " t2.code as loginModeCode, t2.name as loginModeName " +
                " from TB_B_FEDERATION_LOGIN_SETTING t " +
                " left join TB_B_USER t1 on t.user_id=t1.id " +
                " left join TB_B_LOGIN_MODE t2 on t.login_mode_id=t2.id " +
                " where t1.id = ? ";
        params.add(userId);
        return this.getListBySql(Map.class, sql, params.toArray());
    }
}
