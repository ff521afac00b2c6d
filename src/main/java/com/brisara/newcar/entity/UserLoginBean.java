/*
 * Wraps a code string with one UserLoginInfoBean payload, stored and returned by reference, so a
 * caller reads login details through getData().
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:登录
 */
public class UserLoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private UserLoginInfoBean data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public UserLoginInfoBean getData() {
		return data;
	}

	public void setData(UserLoginInfoBean data) {
		this.data = data;
	}

}
