/*
 * Email channel of the Communicator contract. send checks the recipient with
 * CommunicatorUtil.valid; if the check fails, it logs an error and returns without throwing, so
 * the caller is not told. Otherwise it hands title, content and address to EmailSenderUtil.
 */
package com.mirario.goa.common.communicator;

import com.mirario.goa.common.communicator.utils.CommunicatorUtil;
import com.mirario.goa.common.communicator.utils.EmailSenderUtil;
import com.mirario.infras.communication.Communicator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailAddressCommunicator implements Communicator {

    private static final Logger log = LoggerFactory.getLogger(EmailAddressCommunicator.class);

    @Override
    public void send(String title, String content, String communicator) {
        log.info(communicator);
        if (!CommunicatorUtil.valid(communicator)) {
            log.error("发送失败，同一个邮箱[{}]发送太频繁了", communicator);
            return;
        }
        EmailSenderUtil.sendEmail(title, content, communicator);
    }

    @Override
    public boolean supports(String communicatorType) {
        // Exact, case-sensitive match; a null type yields false.
        return "emailAddress".equals(communicatorType);
    }
}
