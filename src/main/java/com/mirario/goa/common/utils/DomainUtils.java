/*
 * Copies values between entity objects by reflection, limited to fields annotated with JPA @Column
 * or @Id. Both methods walk from the runtime class up to, but excluding, Object, and read and
 * write each field by name through ReflectUtils. merge fills only the null fields of modelDomain
 * from dataDomain. copy writes every non-null source value into targetDomain, overwriting what is
 * there.
 */
package com.mirario.goa.common.utils;

import java.lang.reflect.Field;

import javax.persistence.Column;
import javax.persistence.Id;

public class DomainUtils {
    /**
     * 将dataDomain中带@Column或@Id的字段值补到modelDomain中值为null的字段上
     * @param modelDomain
     * @param dataDomain
     */
    public static <T> T merge(T modelDomain, T dataDomain) {
        //获取class
        Class clazz = dataDomain.getClass();
        //逐级遍历类及其父类
        while(clazz != Object.class){
            //遍历属性
            Field[] fields = clazz.getDeclaredFields();
            for(Field field:fields){
                //不处理合成字段
                if(field.isSynthetic()) {
                    // Synthetic fields are not declared in source, so they carry no mapping
                    // annotations and are passed over.
                    continue;
                }
                //只处理有@Column或@Id的字段
                Column[] columnAnnotations = field.getAnnotationsByType(Column.class);
                Id[] idAnnotations = field.getAnnotationsByType(Id.class);
                // getAnnotationsByType returns an empty array, not null, when the annotation is
                // absent, so the length test decides.
                if((columnAnnotations != null && columnAnnotations.length != 0) ||
                        ((idAnnotations != null) && (idAnnotations.length != 0)) ){
                    String fieldName = field.getName();
                    //取得实体类新字段值
                    Object newFieldValue = ReflectUtils.getFieldValue(modelDomain, fieldName);
                    //如果字段值为空则从dataDomain中赋值
                    if (newFieldValue == null) {
                        Object oldFieldValue = ReflectUtils.getFieldValue(dataDomain, fieldName);
                        // The declared type is taken from dataDomain's field of that name. A null
                        // in dataDomain is written too, leaving the field null.
                        ReflectUtils.setFieldValue(modelDomain, fieldName, oldFieldValue, ReflectUtils.getAccessibleField(dataDomain, fieldName).getType());
                    }
                }
            }
            // Inherited mapped fields are reached by moving up; the hierarchy comes from
            // dataDomain, not modelDomain.
            clazz = clazz.getSuperclass();
        }

        return modelDomain;
    }

    /**
     * 以sourceDomain为源，复制到targetDomain上(即targetDomain中必须有sourceDomain中的字段)
     * @param sourceDomain
     * @param targetDomain
     */
    public static <S,T> T copy(S sourceDomain, T targetDomain) {
        //获取class
        Class clazz = targetDomain.getClass();
        //逐级遍历类及其父类
        while(clazz != Object.class){
            //遍历属性
            Field[] fields = clazz.getDeclaredFields();
            for(Field field:fields){
                //不处理合成字段
                if(field.isSynthetic()) {
                    continue;
                }
                //只处理有@Column或@Id的字段
                Column[] columnAnnotations = field.getAnnotationsByType(Column.class);
                Id[] idAnnotations = field.getAnnotationsByType(Id.class);
                if((columnAnnotations != null && columnAnnotations.length != 0) ||
                        ((idAnnotations != null) && (idAnnotations.length != 0)) ){
                    String fieldName = field.getName();
                    //取得源实体字段值
                    Object sFieldValue = ReflectUtils.getFieldValue(sourceDomain, fieldName);
                    //如果字段值不为空则复制
                    if (sFieldValue != null) {
                        // The value's runtime class is passed, e.g. Integer.class for an Integer
                        // even where the field is declared int.
                        ReflectUtils.setFieldValue(targetDomain, fieldName, sFieldValue, sFieldValue.getClass());
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }

        return targetDomain;
    }
}
