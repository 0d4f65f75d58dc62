/*
 * Coordinates a shared Redis queue of account page indexes and a first-run mark.
 */
package com.mirario.goa.security.autorefresh;

public interface RedisAccountPageRefreshService {
    boolean markInitialized();

    void unmarkInitialized();

    void refreshPageList(int pageSize);

    Integer popPageIndex();
}
