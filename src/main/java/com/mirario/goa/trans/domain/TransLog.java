package com.mirario.goa.trans.domain;

import com.mirario.goa.common.domain.ABaseDomain;

import io.swagger.annotations.ApiModel;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One row per synchronization record in TB_B_TRANS_LOG; identity and common columns come from
 * ABaseDomain.
 */
@ApiModel(value = "TransLog", description = "同步记录")
@Entity
@Table(name = "TB_B_TRANS_LOG")
@org.hibernate.annotations.Table(appliesTo = "TB_B_TRANS_LOG", comment = "同步记录")
public class TransLog extends ABaseDomain {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 6279614536414373052L;

    /**
     * 同步源
     */
    @Column(name = "TRANS_ORIGIN")
    private String transOrigin;

    /**
     * 同步状态
     */
    @Column(name = "TRANS_STATUS")
    private String transStatus;

    /**
     * 同步时间
     */
    @Column(name = "TRANS_TIME")
    private Date transTime;

    /**
     * 处理结果
     */
    @Column(name = "PROC_RESULT")
    private String procResult;

    /**
     * 处理时间
     */
    @Column(name = "PROC_TIME")
    private Date procTime;

    /**
     * 失败原因
     */
    @Column(name = "ERROR_REASON")
    private String errorReason;

    /**
     * 同步数据类型
     */
    @Column(name = "TRANS_DATA_TYPE")
    private String transDataType;

    /**
     * Primary key of the synchronized record, kept as text so any key type fits.
     */
    @Column(name = "TRANS_DATA_PK")
    private String transDataPk;

    /**
     * Payload of the synchronized record as text; no length is given, so the provider's default
     * column length applies.
     */
    @Column(name = "TRANS_DATA")
    private String transData;

    /**
     * @return the transOrigin
     */
    public String getTransOrigin() {
        // Plain accessors follow; Hibernate maps through the annotated fields, so these carry no
        // mapping rules.
        return transOrigin;
    }

    /**
     * @param transOrigin the transOrigin to set
     */
    public void setTransOrigin(String transOrigin) {
        this.transOrigin = transOrigin;
    }

    /**
     * @return the transStatus
     */
    public String getTransStatus() {
        return transStatus;
    }

    /**
     * @param transStatus the transStatus to set
     */
    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    /**
     * @return the transTime
     */
    public Date getTransTime() {
        return transTime;
    }

    /**
     * @param transTime the transTime to set
     */
    public void setTransTime(Date transTime) {
        this.transTime = transTime;
    }

    /**
     * @return the procResult
     */
    public String getProcResult() {
        return procResult;
    }

    /**
     * @param procResult the procResult to set
     */
    public void setProcResult(String procResult) {
        this.procResult = procResult;
    }

    /**
     * @return the procTime
     */
    public Date getProcTime() {
        return procTime;
    }

    /**
     * @param procTime the procTime to set
     */
    public void setProcTime(Date procTime) {
        this.procTime = procTime;
    }

    /**
     * @return the errorReason
     */
    public String getErrorReason() {
        return errorReason;
    }

    /**
     * @param errorReason the errorReason to set
     */
    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    /**
     * @return the transDataType
     */
    public String getTransDataType() {
        return transDataType;
    }

    /**
     * @param transDataType the transDataType to set
     */
    public void setTransDataType(String transDataType) {
        this.transDataType = transDataType;
    }

    /**
     * @return the transDataPk
     */
    public String getTransDataPk() {
        return transDataPk;
    }

    /**
     * @param transDataPk the transDataPk to set
     */
    public void setTransDataPk(String transDataPk) {
        this.transDataPk = transDataPk;
    }

    /**
     * @return the transData
     */
    public String getTransData() {
        return transData;
    }

    /**
     * @param transData the transData to set
     */
    public void setTransData(String transData) {
        this.transData = transData;
    }

}
