/*
 * Provides a single endpoint under /api/v1/trans/label that saves or updates a label from a JSON
 * body through TransLabelService and returns the stored Label with a fixed success key. It reads
 * transOrigin with the default "jobs" like the other trans controllers, but carries no
 * LicenseControlSwitch tag.
 */
package com.mirario.goa.trans.apis.v1;

import com.mirario.goa.system.domain.Label;
import com.mirario.goa.trans.model.TransLabelModel;
import com.mirario.goa.trans.model.TransLabelSuccessResponseModel;
import com.mirario.goa.trans.service.TransLabelService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/trans/label")
public class TransLabelAPI {
	private static final Logger log = LoggerFactory.getLogger(TransLabelAPI.class);

	@Autowired
	private TransLabelService transLabelService;

	/**
	 * 【保存并更新标签】 POST: http://host:port/api/v1/trans/label
	 * 
	 * @param transOrigin
	 * @param labelTransModel
	 * @return
	 */
	@PostMapping(consumes = { "application/json" }, produces = { "application/json" })
	@ResponseStatus(HttpStatus.OK)
	public TransLabelSuccessResponseModel saveOrUpdate(
			@RequestParam(name = "transOrigin", required = false, defaultValue = "jobs") String transOrigin,
			@RequestBody TransLabelModel labelTransModel) {
		// 提供外部调用的接口
		log.debug("TransLabelAPI.saveOrUpdate, labelTransModel={}", labelTransModel.toString());

		// Only the parsed body is passed to the service. The Label it returns is placed in the
		// response as is, and any exception propagates out of the handler.
		Label label = transLabelService.saveOrUpdate(labelTransModel);
		TransLabelSuccessResponseModel res = new TransLabelSuccessResponseModel();
		res.setSuccess("info.Label.saveOrUpdate.success");
		res.setLabel(label);
		return res;
	}

}
