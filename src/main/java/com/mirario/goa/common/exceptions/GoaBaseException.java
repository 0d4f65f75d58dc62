/*
 * Unchecked base exception that carries an integer code beside the message. No constructor takes a
 * code, so each one leaves it at DEFAULT_CODE (-1), the same code GlobalExceptionHandler reports
 * for foreign exceptions. A caller that wants a distinct code must call setCode before throwing.
 */
package com.mirario.goa.common.exceptions;

/**
 * @see Throwable
 * @see Exception
 * @see RuntimeException
 */
public class GoaBaseException extends RuntimeException {

    private static final long serialVersionUID = 3090348751002268779L;

    public static final int DEFAULT_CODE = -1;

    private int code = DEFAULT_CODE;

    public GoaBaseException() {
    }

    public GoaBaseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public GoaBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public GoaBaseException(String message) {
        super(message);
    }

    public GoaBaseException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
