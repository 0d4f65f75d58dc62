/*
 * Subclass for validation failures, built like GoaSystemException with constructors that only
 * forward. GlobalExceptionHandler still answers it with status 500, and setCode is the only way to
 * give it a code other than -1.
 */
package com.mirario.goa.common.exceptions;

/**
 * 校验异常
 *
 */
public class GoaValidateException extends GoaBaseException {

    private static final long serialVersionUID = 7723323195275070951L;

    public GoaValidateException() {
        super();
    }

    public GoaValidateException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public GoaValidateException(String message, Throwable cause) {
        super(message, cause);
    }

    public GoaValidateException(String message) {
        super(message);
    }

    public GoaValidateException(Throwable cause) {
        super(cause);
    }
}
