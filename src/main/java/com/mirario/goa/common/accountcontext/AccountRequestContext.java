/*
 * Keeps one AccountAccessContext per thread in a static ThreadLocal: set stores it, get returns it
 * or null, and clear removes it.
 */
package com.mirario.goa.common.accountcontext;

@Deprecated
public class AccountRequestContext {

    private final static ThreadLocal<AccountAccessContext> currentContext = new ThreadLocal<>();


    public static void setCurrentContext(AccountAccessContext info) {
        currentContext.set(info);
    }

    public static AccountAccessContext getCurrentContext() {
        return currentContext.get();
    }

    public static void clear() {
        currentContext.remove();
    }

}
