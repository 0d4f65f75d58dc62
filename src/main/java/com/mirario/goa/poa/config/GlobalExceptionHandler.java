/*
 * Exception-handler methods that answer with status 500 and put the exception message in a plain
 * string body. GoaBaseException has its own handler, and any other Exception falls to the second
 * one.
 */
package com.mirario.goa.poa.config;

import com.mirario.goa.common.exceptions.GoaBaseException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

public class GlobalExceptionHandler {
	// 定义了异常捕捉范围与处理行为
	@ExceptionHandler(value=GoaBaseException.class)
	@ResponseBody
	public ResponseEntity<String> parameterErrorHandler(HttpServletRequest req, GoaBaseException e) {
		
		return new ResponseEntity<String>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	/**
	 * Spring picks the closest matching exception type, so GoaBaseException and its subclasses
	 * never reach this handler. A null message gives an empty body.
	 */
	@ExceptionHandler(value=Exception.class)
	@ResponseBody
	public ResponseEntity<String> othersErrorHandler(HttpServletRequest req, Exception e) {
		
		return new ResponseEntity<String>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
}
