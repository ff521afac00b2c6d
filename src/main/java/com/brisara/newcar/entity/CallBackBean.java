/*
 * Response pairing a result code with a single data string. Both are plain strings stored and
 * returned unchanged.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:充值下单回调，data为支付宝订单串
 */
public class CallBackBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
