/*
 * Re-broadcasts one account on request. It loads the account by id and publishes an
 * AccountUpdatedEvent carrying the id and the account serialized to JSON by fastjson, so listeners
 * for that event receive the current record. Nothing is written back to the repository.
 */
package com.mirario.goa.account.api.v1;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.SuccessResponseModel;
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

@LicenseControlSwitch(funcs = "B-02-11")
@RestController
@RequestMapping(path = "/api/v1/sync/account")
public class AccountSyncAPI {

    @Autowired
    private AccountRepository accountRepository;
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    @PostMapping(value = "/sync/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public SuccessResponseModel sync(@PathVariable("id") String id) {
        // isBlank covers null, empty and whitespace-only ids, and all of these are refused before
        // the repository lookup.
        if(StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        Account account = accountRepository.find(Account.class, id);
        // The event carries the id read back from the loaded entity together with a full JSON
        // snapshot of it.
        applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));

        SuccessResponseModel res = new SuccessResponseModel();
        // The reply is a fixed message key, whatever the account held.
        res.setSuccess("info.Account.sync.success");
        return res;
    }
}
