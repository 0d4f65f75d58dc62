/*
 * Returns a new user unique code by delegating straight to UUIDUtils.create.
 */
package com.mirario.goa.user.service;

import com.mirario.goa.common.utils.UUIDUtils;

import org.springframework.stereotype.Component;

@Component
public class CreateUserUniqueCodeService {

    public String createUserUniqueCode() {
        return UUIDUtils.create();
    }

}
