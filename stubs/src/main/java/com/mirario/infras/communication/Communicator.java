// Stand-in for the maker's communication library (com.mirario.infras), which cannot be had here.
package com.mirario.infras.communication;

/**
 * A channel that sends a titled message to one address of the type it supports.
 */
public interface Communicator {

    void send(String title, String content, String communicator);

    boolean supports(String communicatorType);
}
