// Stand-in for the maker's communication library (com.mirario.infras), which cannot be had here.
package com.mirario.infras.communication;

import java.util.ServiceLoader;

/**
 * Hands a message to the first Communicator, found through java.util.ServiceLoader, that supports
 * the address type ("mobile" or "emailAddress").
 */
public class CommunicateUtil {

    public static void sendContentByMobile(String title, String content, String mobile) {
        send("mobile", title, content, mobile);
    }

    public static void sendContentByEmailAddress(String title, String content, String emailAddress) {
        send("emailAddress", title, content, emailAddress);
    }

    private static void send(String type, String title, String content, String to) {
        for (Communicator communicator : ServiceLoader.load(Communicator.class)) {
            if (communicator.supports(type)) {
                communicator.send(title, content, to);
                return;
            }
        }
        throw new IllegalStateException("no communicator supports " + type);
    }
}
