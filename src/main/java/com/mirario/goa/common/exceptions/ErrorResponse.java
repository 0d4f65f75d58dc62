/*
 * A serializable error body. The no-argument constructor and setters let bean-based serializers
 * build it, while of is a shorthand for the two-argument constructor.
 */
package com.mirario.goa.common.exceptions;

import java.io.Serializable;

/**
 * Body of an error answer: the error code and the exception message.
 */
public class ErrorResponse implements Serializable {

    private static final long serialVersionUID = -5712480913325906117L;

    /**
     * Primitive int, so an unset code reads as 0, never null.
     */
    private int code;

    private String message;

    public ErrorResponse() {
    }

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorResponse of(int code, String message) {
        return new ErrorResponse(code, message);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
