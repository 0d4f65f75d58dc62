/*
 * Turns exceptions thrown out of Spring web controllers into ErrorResponse bodies, with HTTP 500
 * from both handlers. Spring picks the most specific matching handler. GoaBaseException and its
 * subclasses therefore reach BaseExceptionHandler and keep their own code. Other exceptions fall
 * to DefaultExceptionHandler with code -1.
 */
package com.mirario.goa.common.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionHandler {

    /**
     * 最上层的异常处理
     *
     * @param e exception
     * @return error response
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(Exception.class)
    public ErrorResponse DefaultExceptionHandler(Exception e) {
        ErrorResponse error = ErrorResponse.of(GoaBaseException.DEFAULT_CODE, e.getMessage());
        return error;
    }

    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(GoaBaseException.class)
    public ErrorResponse BaseExceptionHandler(GoaBaseException e) {
        ErrorResponse error = ErrorResponse.of(e.getCode(), e.getMessage());
        return error;
    }

}
