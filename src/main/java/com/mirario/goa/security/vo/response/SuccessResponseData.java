/*
 * Minimal response holding a single final boolean result. of simply delegates to the public
 * constructor.
 */
package com.mirario.goa.security.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * Description:返回成功结果
 */
public class SuccessResponseData implements IApiResponseData {

    private static final long serialVersionUID = 5316931472639331876L;

    private final boolean result;

    public SuccessResponseData(boolean result) {
        this.result = result;
    }

    public static SuccessResponseData of(boolean result) {
        SuccessResponseData data = new SuccessResponseData(result);
        return data;
    }

    /**
     * Follows the boolean bean convention, so the serialized property name is result.
     */
    public boolean isResult() {
        return result;
    }
}
