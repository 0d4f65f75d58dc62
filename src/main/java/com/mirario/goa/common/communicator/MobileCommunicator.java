/*
 * SMS channel with the same flow as the email one: CommunicatorUtil.valid checks the number, a
 * refusal is only logged, and accepted messages go to SmsSenderUtil with the title passed along.
 */
package com.mirario.goa.common.communicator;

import com.mirario.goa.common.communicator.utils.CommunicatorUtil;
import com.mirario.goa.common.communicator.utils.SmsSenderUtil;
import com.mirario.infras.communication.Communicator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileCommunicator implements Communicator {

    private static final Logger log = LoggerFactory.getLogger(MobileCommunicator.class);

    @Override
    public void send(String title, String content, String communicator) {
        log.info(communicator);
        if (!CommunicatorUtil.valid(communicator)) {
            log.error("发送失败，同一个手机[{}]发送太频繁了", communicator);
            return;
        }
        SmsSenderUtil.sendSms(title, content, communicator);
    }

    @Override
    public boolean supports(String communicatorType) {
        // Matches only the exact string "mobile"; a null type yields false.
        return "mobile".equals(communicatorType);
    }

}
