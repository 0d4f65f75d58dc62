/*
 * JPA entity for TB_B_KEY_STORE: one stored key identified by type and key id, with its value as a
 * string, an algorithm, a provider, extra info and a status. It holds data only; any encryption or
 * decryption that uses these rows happens outside this class.
 */
package com.mirario.goa.system.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TB_B_KEY_STORE")
@org.hibernate.annotations.Table(appliesTo = "TB_B_KEY_STORE", comment = "密钥库")
@ApiModel(value = "KeyStore", description = "密钥库")
public class KeyStore extends ABaseDomain {

	private static final long serialVersionUID = 3821114833561L;

	@Column(name = "KEY_TYPE", columnDefinition = "varchar(120) not null comment '密钥类型'")
	@ApiModelProperty(value = "密钥类型")
	private String keyType;

	/**
	 * The key id is limited to 64 characters and cannot be null.
	 */
	@Column(name = "KEY_ID", columnDefinition = "varchar(64) not null comment '密钥ID'")
	@ApiModelProperty(value = "密钥ID")
	private String keyId;

	/**
	 * The field is named key but maps to the KEY_VALUE column, so JPQL uses key while native SQL
	 * must use KEY_VALUE.
	 */
	@Column(name = "KEY_VALUE", columnDefinition = "varchar(2000) not null comment '密钥'")
	@ApiModelProperty(value = "密钥")
	private String key;

	@Column(name = "ALGORITHM", columnDefinition = "varchar(60) comment '算法'")
	@ApiModelProperty(value = "算法")
	private String algorithm;

	@Column(name = "PROVIDER", columnDefinition = "varchar(120) comment '提供方'")
	@ApiModelProperty(value = "提供方")
	private String provider;

	/**
	 * Free-form extra information, up to 2000 characters.
	 */
	@Column(name = "EXT_INFO", columnDefinition = "varchar(2000) comment '扩展信息'")
	@ApiModelProperty(value = "扩展信息")
	private String extInfo;

	/**
	 * Per the column definition, status 1 means in use and 2 means stopped and kept only for
	 * decryption. The column is not null, so saving an entity whose status is null is rejected by
	 * the database.
	 */
	@Column(name = "STATUS", columnDefinition = "int(2) not null comment '状态 1使用中 2已停用(仅解密)'")
	@ApiModelProperty(value = "状态 1使用中 2已停用(仅解密)")
	private Integer status;

	public KeyStore() {
	}

	public KeyStore(String id) {
		super(id);
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
