/*
 * Success response that adds one Label to the fields inherited from SuccessResponseModel. The
 * label is held by reference and stays null until setLabel is called.
 */
package com.mirario.goa.trans.model;

import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.system.domain.Label;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "TransLabelSuccessResponseModel", description = "返回成功对象")
public class TransLabelSuccessResponseModel extends SuccessResponseModel {

	private static final long serialVersionUID = 5316421939843722180L;

	@ApiModelProperty(value = "标签")
	private Label label;

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}
}
