/*
 * Subclass for system failures that adds no fields. Each constructor only forwards to
 * GoaBaseException, so the code stays -1 unless setCode is called, and GlobalExceptionHandler
 * answers it exactly as it answers its parent.
 */
package com.mirario.goa.common.exceptions;

/**
 * 系统异常
 *
 */
public class GoaSystemException extends GoaBaseException {

    private static final long serialVersionUID = -9156347959663045297L;

    public GoaSystemException() {
        super();
    }

    public GoaSystemException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public GoaSystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public GoaSystemException(String message) {
        super(message);
    }

    public GoaSystemException(Throwable cause) {
        super(cause);
    }
}
