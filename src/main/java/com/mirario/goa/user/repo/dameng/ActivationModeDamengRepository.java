/*
 * Builds and runs SQL against TB_B_ACTIVATION_MODE to list, create, update, enable and reorder
 * activation-mode records through the inherited GeneralAbstractRepository helpers. The list is
 * ordered by sort descending, so every write that touches sort sets display order. Creation stamps
 * the current time, topping lifts one row above the maximum, and sort places a row just below a
 * given neighbour while shifting lower rows down. Writing methods validate input first and throw
 * GoaValidateException before any database work.
 */
package com.mirario.goa.user.repo.dameng;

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
public class ActivationModeDamengRepository extends GeneralAbstractRepository implements ActivationModeRepository {
    @Override
    public List<Map> getActivationModeList(Map<String, Object> querys) {
        List<Object> params = new ArrayList<>();
        String sql = " select t.id,t.code,t.name,t.description,t.enable,t.sort  from TB_B_ACTIVATION_MODE t where 1=1 ";
        if(querys != null){
            String code = ObjectUtils.toString(querys.get("code"));
            if(StringUtils.isNotBlank(code)){
                sql += " and t.code like ? ";
                params.add("%"+code.trim()+"%");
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
                // codeAndName matches on either column, so its pattern is bound twice, once for
                // each placeholder.
                sql += " and ( t.code like ? or t.name like ? )";
                params.add("%"+codeAndName.trim()+"%");
                params.add("%"+codeAndName.trim()+"%");
            }
        }
        sql += " order by t.sort desc ";
        return this.getListBySql(Map.class,sql,params.toArray());
    }

    @Override@Transactional
    public void createActivationMode(ActivationMode activationMode) {
        if(activationMode != null){
            if(StringUtils.isBlank(activationMode.getCode())){
                throw new GoaValidateException("用户激活方式代码不能为空");
            }
            if(StringUtils.isBlank(activationMode.getName())){
                throw new GoaValidateException("用户激活方式名称不能为空");
            }
            if(activationMode.getEnable() == null){
                throw new GoaValidateException("用户激活方式是否启用不能为空");
            }
            // Milliseconds since the epoch make later creations sort higher and list first; a
            // record created one second after another gets a sort 1000 larger.
            activationMode.setSort(new Date().getTime());
            save(activationMode);
        }else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    @Override@Transactional
    public void updateActivationMode(ActivationMode activationMode) {
        // A blank id is treated like a null argument and rejected with the same message.
        if(activationMode != null && StringUtils.isNotBlank(activationMode.getId())){
            if(StringUtils.isBlank(activationMode.getCode())){
                throw new GoaValidateException("用户激活方式代码不能为空");
            }
            if(StringUtils.isBlank(activationMode.getName())){
                throw new GoaValidateException("用户激活方式名称不能为空");
            }
            if(activationMode.getEnable() == null){
                throw new GoaValidateException("用户激活方式是否启用不能为空");
            }
            merge(new String[]{"description","sort"},activationMode);
        }else {
            throw new GoaValidateException("参数属性不能为空");
        }
    }

    @Override@Transactional
    public boolean editEnable(String id, Boolean enable) {
        if(StringUtils.isBlank(id)){
            throw new GoaValidateException("id不能为空");
        }
        if(enable== null){
            throw new GoaValidateException("是否启用不能为空");
        }
        // Only enable and the edit audit fields change on the loaded row; its other columns keep
        // their stored values.
        ActivationMode activationMode = findByKey(ActivationMode.class,id);
        activationMode.setEnable(enable);
        //修改信息
        activationMode.setEditAccount(CurrentUserUtil.currentUsername());
        activationMode.setEditTime(new Date());
        //保存
        getEntityManager().merge(activationMode);
        return true;
    }

    @Override@Transactional
    public void sortTopping(String id) {
        if(StringUtils.isBlank(id)){
            throw new GoaValidateException("ID不能为空");
        }
        ActivationMode activationMode = findByKey(ActivationMode.class,id);
        // The moved row gets one above the largest sort, so it is listed first. Example: rows at 5
        // and 3 stay put, with this row at 6.
        merge(activationMode);
        // max(sort) includes this row, so a row already on top still rises by one; a row at 6,
        // with the next row at 5, becomes 7.
        excuteSql("update TB_B_ACTIVATION_MODE set sort = (select max(sort)+1 from TB_B_ACTIVATION_MODE) where id =?",id);
    }

    @Override@Transactional
    public void sort(String prevSort, String id) {
        if(StringUtils.isBlank(id)){
            throw new GoaValidateException("ID不能为空");
        }
        // A blank prevSort means there is no row above, so the row is moved to the top instead.
        if(StringUtils.isNotBlank(prevSort)){
            // prevSort must hold a decimal long, or Long.valueOf below throws
            // NumberFormatException before anything is written.
            ActivationMode activationMode = findByKey(ActivationMode.class,id);
            // The row goes one below prevSort, and rows below prevSort are lowered by one. Example:
            // prevSort 10 gives this row 9, while a row at 9 becomes 8 and a row at 10 stays
            // put.
            activationMode.setSort(Long.valueOf(prevSort)-1);
            merge(activationMode);
            // Runs after the row's own update and excludes its id, so the moved row keeps
            // prevSort-1 rather than being lowered again.
            excuteSql("update TB_B_ACTIVATION_MODE set sort = sort-1 where id !=? and sort < ?",id,prevSort);
        }else {
            sortTopping(id);
        }
    }
}
