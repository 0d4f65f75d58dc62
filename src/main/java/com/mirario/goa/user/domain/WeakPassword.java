/*
 * JPA entity for table TB_B_WEAK_PASSWORD, one row per weak password held in its PASSWORD column
 * and documented in Swagger as plain text; the base class supplies the rest of the row.
 */
package com.mirario.goa.user.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Table;

/**
 * 弱密码实体
 */
@ApiModel(value = "WeakPassword", description = "弱密码")
@Table(appliesTo = "TB_B_WEAK_PASSWORD", comment = "弱密码")
@javax.persistence.Table(name = "TB_B_WEAK_PASSWORD")
@Entity
public class WeakPassword extends ABaseDomain {

    private static final long serialVersionUID = 2425378676317033371L;

    /**
     * 弱密码
     */
    @ApiModelProperty(value = "弱密码（明文）")
    @Column(name = "PASSWORD")
    private String password;

    /**
     * Returns the stored value as is, with no decoding step.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Stores the value unchanged; nothing here hashes or encodes it.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
