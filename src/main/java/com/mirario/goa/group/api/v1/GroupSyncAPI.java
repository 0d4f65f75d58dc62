/*
 * Offers one POST endpoint that loads a user group by id and publishes it as a GroupUpdatedEvent
 * to listeners in the Spring application context. The group is serialized to a JSON string with
 * fastjson and sent together with its id. The endpoint returns only a success message key, not the
 * outcome of any listener.
 */
package com.mirario.goa.group.api.v1;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.GroupUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.institute.license.LicenseControlSwitch;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户组同步API
 *
 */
@LicenseControlSwitch(funcs = {"B-02-14", "B-02-15"})
@RestController
@RequestMapping(path = "/api/v1/sync/group")
public class GroupSyncAPI {

    @Autowired
    private GroupRepository groupRepository;

    // Spring's event publisher; listeners for GroupUpdatedEvent elsewhere in the application
    // decide what happens with the group.
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    // The full path is /api/v1/sync/group/sync/{id}, because the method mapping repeats "sync"
    // under the class path.
    @PostMapping(value = "/sync/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public SuccessResponseModel sync(@PathVariable(value = "id") String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }

        Group group = groupRepository.selectById(id);

        // The event id comes from the loaded group rather than the path variable, and the payload
        // is the whole entity serialized, so listeners get the stored state at the time of the
        // call.
        applicationEventPublisher.publishEvent(new GroupUpdatedEvent(group.getId(), JSONObject.toJSONString(group)));

        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.Group.sync.success");
        return res;
    }
}
