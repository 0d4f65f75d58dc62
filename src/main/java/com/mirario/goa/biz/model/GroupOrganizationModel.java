/*
 * Flattens a GroupOrganizationSetting, which links a group to an organization, into a serializable
 * object of plain fields. convertFromEntity reads the setting's id and then copies values from its
 * group, the group's optional category and its organization into a new model through the setters.
 * The getters and setters are plain accessors with no checks. The model holds only strings,
 * integers and booleans, not the entity objects it was built from.
 */
package com.mirario.goa.biz.model;

import com.mirario.goa.post.domain.GroupOrganizationSetting;

import java.io.Serializable;

/**
 * Group values use the "group" prefix and organization values the "organization" prefix, so one
 * instance describes both sides of a single group-organization link.
 */
public class GroupOrganizationModel implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7414736252527139752L;

    /**
     * Id of the GroupOrganizationSetting itself, not of the group or the organization.
     */
    private String id;
    
    /**
     * Ids of the two linked sides, taken from the setting's group and its organization.
     */
    private String groupId;
    private String organizationId;
    /* 用户组编码 */
    private String groupCode;
    /* 用户组名称 */
    private String groupName;
    /* 用户组描述 */
    private String groupDescription;
    /* 是否公共 */
    private Boolean groupCommon;
    /* 账号范围 */
    private Integer groupAccountScope;
    /* 分类ID */
    private String groupCategoryId;
    /* 分类编码 */
    private String groupCategoryCode;
    /* 分类名称 */
    private String groupCategoryName;
    /* 应用ID */
    private String groupApplicationId;
    /* 应用名称 */
    private String groupApplicationName;
    /* 状态 */
    private Integer groupState;
    /* 排序 */
    private Integer groupSort;
    /**
     * 是否含数据中心
     */
    private Boolean groupIsDataCenter;
    /* 组织维度编码 */
    private String organizationCode;
    /* 组织维度名称 */
    private String organizationName;
    /* 组织维度描述 */
    private String organizationDescription;
    
    /**
     * The setting, its group and its organization must be non-null: each is dereferenced without a
     * check and would throw NullPointerException. Values are copied as returned, so nulls in the
     * group or organization pass through, except for the data-center flag.
     */
    public static GroupOrganizationModel convertFromEntity(GroupOrganizationSetting groupOrganizationSetting) {
        
        GroupOrganizationModel model = new GroupOrganizationModel();
        
        model.setId(groupOrganizationSetting.getId());
        
        model.setGroupId(groupOrganizationSetting.getGroup().getId());
        model.setOrganizationId(groupOrganizationSetting.getOrganization().getId());
        model.setGroupCode(groupOrganizationSetting.getGroup().getCode());
        model.setGroupName(groupOrganizationSetting.getGroup().getName());
        model.setGroupDescription(groupOrganizationSetting.getGroup().getDescription());
        model.setGroupCommon(groupOrganizationSetting.getGroup().getCommon());
        model.setGroupAccountScope(groupOrganizationSetting.getGroup().getAccountScope());
        
        // The category is optional; when it is absent the three category fields are left null
        // instead of failing. For example, a group without a category yields groupCategoryId,
        // groupCategoryCode and groupCategoryName all null.
        if (groupOrganizationSetting.getGroup().getCategory() != null) {
            model.setGroupCategoryId(groupOrganizationSetting.getGroup().getCategory().getId());
            model.setGroupCategoryCode(groupOrganizationSetting.getGroup().getCategory().getCode());
            model.setGroupCategoryName(groupOrganizationSetting.getGroup().getCategory().getName());
        }
        
        // Only the application id is copied; groupApplicationName is not set here and stays null
        // on the returned model.
        model.setGroupApplicationId(groupOrganizationSetting.getGroup().getApplicationId());

        model.setGroupState(groupOrganizationSetting.getGroup().getState());
        model.setGroupSort(groupOrganizationSetting.getGroup().getSort());
        // Turns a missing flag into false, so after conversion this field is never null: null
        // becomes false, true stays true and false stays false.
        model.setGroupIsDataCenter(groupOrganizationSetting.getGroup().getIsDataCenter() == null ? false : groupOrganizationSetting.getGroup().getIsDataCenter());

        // Organization code, name and description are copied as they are; null values stay null.
        model.setOrganizationCode(groupOrganizationSetting.getOrganization().getCode());
        model.setOrganizationName(groupOrganizationSetting.getOrganization().getName());
        model.setOrganizationDescription(groupOrganizationSetting.getOrganization().getDescription());
        
        return model;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    /**
     * Boolean wrapper that may be null, so unboxing it into a boolean without a check throws
     * NullPointerException.
     */
    public Boolean getGroupCommon() {
        return groupCommon;
    }

    public void setGroupCommon(Boolean groupCommon) {
        this.groupCommon = groupCommon;
    }

    /**
     * Copied from the group's account scope with no range check; null if the group has none.
     */
    public Integer getGroupAccountScope() {
        return groupAccountScope;
    }

    public void setGroupAccountScope(Integer groupAccountScope) {
        this.groupAccountScope = groupAccountScope;
    }

    public String getGroupCategoryId() {
        return groupCategoryId;
    }

    public void setGroupCategoryId(String groupCategoryId) {
        this.groupCategoryId = groupCategoryId;
    }

    public String getGroupCategoryCode() {
        return groupCategoryCode;
    }

    public void setGroupCategoryCode(String groupCategoryCode) {
        this.groupCategoryCode = groupCategoryCode;
    }

    public String getGroupCategoryName() {
        return groupCategoryName;
    }

    public void setGroupCategoryName(String groupCategoryName) {
        this.groupCategoryName = groupCategoryName;
    }

    public String getGroupApplicationId() {
        return groupApplicationId;
    }

    public void setGroupApplicationId(String groupApplicationId) {
        this.groupApplicationId = groupApplicationId;
    }

    /**
     * Null for models built by convertFromEntity, which does not fill it; only the setter assigns
     * it.
     */
    public String getGroupApplicationName() {
        return groupApplicationName;
    }

    public void setGroupApplicationName(String groupApplicationName) {
        this.groupApplicationName = groupApplicationName;
    }

    public Integer getGroupState() {
        return groupState;
    }

    public void setGroupState(Integer groupState) {
        this.groupState = groupState;
    }

    /**
     * Sort value copied unchanged and possibly null, so comparators over models must handle null.
     */
    public Integer getGroupSort() {
        return groupSort;
    }

    public void setGroupSort(Integer groupSort) {
        this.groupSort = groupSort;
    }

    /**
     * Returns false rather than null for models built by convertFromEntity; a model made with the
     * no-arg constructor returns null until this is set.
     */
    public Boolean getGroupIsDataCenter() {
        return groupIsDataCenter;
    }

    public void setGroupIsDataCenter(Boolean groupIsDataCenter) {
        this.groupIsDataCenter = groupIsDataCenter;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationDescription() {
        return organizationDescription;
    }

    public void setOrganizationDescription(String organizationDescription) {
        this.organizationDescription = organizationDescription;
    }
    
}
