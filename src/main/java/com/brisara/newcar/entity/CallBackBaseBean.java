/*
 * Response carrying only a result code string. CommonBean extends it without adding fields.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:通用回调（只有返回码）
 */
public class CallBackBaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
