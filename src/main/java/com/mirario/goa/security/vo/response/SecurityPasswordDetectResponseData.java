/*
 * Result of a password strength check: a status code and a warning text, both fixed at
 * construction.
 */
package com.mirario.goa.security.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class SecurityPasswordDetectResponseData implements IApiResponseData {
    private static final long serialVersionUID = 1L;
    private final int passwordStatus; // 0 弱口令，1 有损坏，2 安全，3 为空
    private final String warning;

    /**
     * Unlike most responses here, the constructor is public, so both new and of build the same
     * object.
     */
    public SecurityPasswordDetectResponseData(int passwordStatus, String warning) {
        this.passwordStatus = passwordStatus;
        this.warning = warning;
    }

    public static SecurityPasswordDetectResponseData of(int passwordStatus, String warning) {
        SecurityPasswordDetectResponseData data = new SecurityPasswordDetectResponseData(passwordStatus, warning);
        return data;
    }

    /**
     * Returns the raw code; values outside the four documented ones are not rejected anywhere
     * here.
     */
    public int getPasswordStatus() {
        return passwordStatus;
    }

    public String getWarning() {
        return warning;
    }
}
