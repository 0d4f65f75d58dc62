package com.mirario.goa.account.dto;

import com.mirario.goa.system.dto.LabelModel;

import java.io.Serializable;

/**
 * Body of the label create and update calls: the label itself, the accounts to link to it, and
 * on update the id of the label.
 */
public class LabelAddModel implements Serializable {

    /**
     * Fixed so serialized instances keep the same stream version while the fields stay compatible.
     */
    private static final long serialVersionUID = 6409176823311502583L;

    private String id;

    private LabelModel labelModel;

    /**
     * Stored and returned as the same array, with no copy, so later changes by the caller show
     * through.
     */
    private String[] accountIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LabelModel getLabelModel() {
        return labelModel;
    }

    public void setLabelModel(LabelModel labelModel) {
        this.labelModel = labelModel;
    }

    public String[] getAccountIds() {
        return accountIds;
    }

    public void setAccountIds(String[] accountIds) {
        this.accountIds = accountIds;
    }
}
