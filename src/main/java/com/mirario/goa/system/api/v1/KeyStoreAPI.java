/*
 * Exposes one POST endpoint that turns a key rotation request into a RotateKeyStoreEvent published
 * through Spring's ApplicationEventPublisher, so whichever listeners handle that event do the
 * rotation.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.common.vo.response.data.impl.DefaultResultResponseData;
import com.mirario.goa.system.event.RotateKeyStoreEvent;

import io.swagger.annotations.Api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "密钥库操作",  tags = {"密钥库的操作接口"})
@RestController
@RequestMapping("/api/v1/base/keyStore")
public class KeyStoreAPI {

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    @PostMapping(path = "/rotate/{keyType}", produces = {"application/json"})
    public DefaultApiResponse<DefaultResultResponseData> rotateKeyStore(@PathVariable(name = "keyType") String keyType) {

        // The keyType path segment is passed on unchecked; "success" is returned as soon as
        // publishEvent returns, which under Spring's default synchronous multicaster is after the
        // listeners have run.
        applicationEventPublisher.publishEvent(new RotateKeyStoreEvent(keyType));

        return DefaultApiResponse.build(DefaultResultResponseData.build("success"));
    }
}
