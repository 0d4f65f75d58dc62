/*
 * Builds and runs SQL against TB_B_LOGIN_MODE to list, create, update, enable and reorder login
 * modes using the inherited GeneralAbstractRepository helpers. The list is ordered by sort
 * descending, so the sort values set on creation, topping and reordering control display position.
 * Writes check their input first and throw GoaValidateException before touching the database.
 */
package com.mirario.goa.user.repo.dameng;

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
public class LoginModeDamengRepository extends GeneralAbstractRepository implements LoginModeRepository {
    @Override
    public List<Map> getLoginModeList(Map<String, Object> querys) {
        List<Object> params = new ArrayList<>();
        String sql = " select t.id,t.code,t.name,t.description,t.enable,t.sort  from TB_B_LOGIN_MODE t where 1=1 ";
        if(querys != null){
            String code = ObjectUtils.toString(querys.get("code"));
            if(StringUtils.isNotBlank(code)){
                sql += " and t.code =? ";
                params.add(code.trim());
            }
            String name = ObjectUtils.toString(querys.get("name"));
            if(StringUtils.isNotBlank(name)){
                name = "%"+name+"%";
                sql += " and t.name like ? ";
                params.add(name.trim());
            }
            String enable = ObjectUtils.toString(querys.get("enable"));
            if(StringUtils.isNotBlank(enable)){
                sql += " and t.enable =? ";
                params.add(enable.trim());
            }
            String codeAndName = ObjectUtils.toString(querys.get("codeAndName"));
            if(StringUtils.isNotBlank(codeAndName)){
                // codeAndName binds two parameters, the trimmed value for the exact code test and
                // a wrapped pattern for the name; for example, "web" matches code web or any name
                // containing web.
                sql += " and ( t.code =? or t.name like ? )";
                params.add(codeAndName.trim());
                params.add("%"+codeAndName.trim()+"%");
            }
        }
        sql += " order by t.sort desc ";
        return this.getListBySql(Map.class,sql,params.toArray());
    }

    @Override @Transactional
    public void createLoginMode(LoginMode loginMode) {
        if(loginMode != null){
            if(StringUtils.isBlank(loginMode.getCode())){
                throw new GoaValidateException("用户登录方式代码不能为空");
            }
            if(StringUtils.isBlank(loginMode.getName())){
                throw new GoaValidateException("用户登录方式名称不能为空");
            }
            if(loginMode.getEnable() == null){
                throw new GoaValidateException("用户登录方式是否启用不能为空");
            }
            // The current time in milliseconds becomes the sort, so newer modes list above older
            // ones.
            loginMode.setSort(new Date().getTime());
            save(loginMode);
        }else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    @Override @Transactional
    public void updateLoginMode(LoginMode loginMode) {
        if(loginMode != null && StringUtils.isNotBlank(loginMode.getId())){
            if(StringUtils.isBlank(loginMode.getCode())){
                throw new GoaValidateException("用户登录方式代码不能为空");
            }
            if(StringUtils.isBlank(loginMode.getName())){
                throw new GoaValidateException("用户登录方式名称不能为空");
            }
            if(loginMode.getEnable() == null){
                throw new GoaValidateException("用户登录方式是否启用不能为空");
            }
            // Reached only after code, name and enable pass their checks; a null argument or blank
            // id goes to the else branch instead.
            merge(new String[]{"loginUrl","uniqeIdentification","description","sort"},loginMode);
        }else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    @Override @Transactional
    public boolean editEnable(String id, Boolean enable) {
        if(StringUtils.isBlank(id)){
            throw new GoaValidateException("id不能为空");
        }
        if(enable== null){
            throw new GoaValidateException("是否启用不能为空");
        }
        // Only enable and the edit account and time change on the loaded entity before it is
        // merged.
        LoginMode loginMode = findByKey(LoginMode.class,id);
        loginMode.setEnable(enable);
        //修改信息
        loginMode.setEditAccount(CurrentUserUtil.currentUsername());
        loginMode.setEditTime(new Date());
        //保存
        getEntityManager().merge(loginMode);
        return true;
    }

    @Override @Transactional
    public void sortTopping(String id) {
        if(StringUtils.isBlank(id)){
            throw new GoaValidateException("ID不能为空");
        }
        LoginMode loginMode = findByKey(LoginMode.class,id);
        // This row is placed above the highest sort and all other rows are raised by one. Example:
        // rows at 7 and 2 become 8 and 3, and this row becomes 9.
        Number maxSort = (Number) getEntityManager().createNativeQuery("select max(sort) from TB_B_LOGIN_MODE").getSingleResult();
        // Adds 2 because the update below raises every other row, including the old maximum, by
        // one; a null maximum counts as 0, which gives this row 2.
        loginMode.setSort((maxSort == null ? 0L : maxSort.longValue()) + 2);
        merge(loginMode);
        // Excluding this id keeps the new top value from being raised again.
        excuteSql("update TB_B_LOGIN_MODE set sort = sort+1 where id !=?",id);
    }

    @Override @Transactional
    public void sort(String prevSort, String id) {
        if(StringUtils.isBlank(id)){
            throw new GoaValidateException("ID不能为空");
        }
        // A blank prevSort sends the row to the top through sortTopping.
        if(StringUtils.isNotBlank(prevSort)){
            // prevSort must be a decimal long, or Long.valueOf throws NumberFormatException before
            // anything is written.
            LoginMode loginMode = findByKey(LoginMode.class,id);
            // Example: prevSort 4 puts this row at 3 and lowers only rows with sort below 4, so a
            // row at 3 becomes 2.
            loginMode.setSort(Long.valueOf(prevSort)-1);
            merge(loginMode);
            // A row equal to prevSort is not shifted, so the neighbour at prevSort stays directly
            // above the moved row.
            excuteSql("update TB_B_LOGIN_MODE set sort = sort-1 where id !=? and sort < ?",id,prevSort);
        }else {
            sortTopping(id);
        }
    }
}
