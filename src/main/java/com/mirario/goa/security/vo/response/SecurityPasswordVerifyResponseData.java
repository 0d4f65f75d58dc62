/*
 * Carries a password verification outcome: a pass/fail flag plus optional warning and error
 * messages. All three are set once through the public constructor or of.
 */
package com.mirario.goa.security.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * Description:返回信息
 */
public class SecurityPasswordVerifyResponseData implements IApiResponseData {

    private static final long serialVersionUID = 3785376775539171230L;

    private final boolean result;
    private final String warning;
    private final String error;

    public SecurityPasswordVerifyResponseData(boolean result, String warning, String error) {
        this.result = result;
        this.warning = warning;
        this.error = error;
    }

    public static SecurityPasswordVerifyResponseData of(boolean result, String warning, String error) {
        SecurityPasswordVerifyResponseData data = new SecurityPasswordVerifyResponseData(result, warning, error);
        return data;
    }

    /**
     * Boolean bean getter named isResult, so serializers that follow bean conventions, such as
     * Jackson, expose the property as result.
     */
    public boolean isResult() {
        return result;
    }

    public String getWarning() {
        return warning;
    }

    public String getError() {
        return error;
    }
}
