/*
 * Wraps a code string with one DefauiltAddBean payload; setData stores it by reference and getData
 * returns that same object, null until set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:获取地址列表第一个（默认地址）
 */

public class UserDefauiltAddBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private DefauiltAddBean data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public DefauiltAddBean getData() {
		return data;
	}

	public void setData(DefauiltAddBean data) {
		this.data = data;
	}

}
