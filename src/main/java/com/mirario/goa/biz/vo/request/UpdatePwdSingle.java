/*
 * Carries one password string in passWord, set and read through a plain getter and setter with no
 * checks.
 */
package com.mirario.goa.biz.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

/**
 * Body of a single account's password change.
 */
public class UpdatePwdSingle implements IApiRequest {

	private static final long serialVersionUID = -4252145532902316733L;

	private String passWord;

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
