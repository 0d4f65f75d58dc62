/*
 * Turns exceptions that escape controllers into HTTP 500 responses whose body is the exception
 * message. Spring chooses the handler with the closest exception type, so a GoaBaseException, such
 * as one thrown by the account checks in BizAdminAccountService, goes to the first handler and
 * everything else goes to the second.
 */
package com.mirario.goa.biz.config;

import com.mirario.goa.common.exceptions.GoaBaseException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class GlobalExceptionHandler {

    /**
     * 业务异常处理器
     */
    @ExceptionHandler(value = GoaBaseException.class)
    @ResponseBody
    public ResponseEntity<String> parameterErrorHandler(HttpServletRequest req, GoaBaseException e) {
        return new ResponseEntity<>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
    }


    /**
     * 捕获所有处理不了的异常处理器
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public ResponseEntity<String> othersErrorHandler(HttpServletRequest req, Exception e) {
        // The response is identical to the GoaBaseException handler's, so the split only matters
        // if one of the handlers is changed.
        return new ResponseEntity<>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
    }

}
