/*
 * Order-placement response: a result code string plus a single OrderDetailBean object, not a list,
 * kept exactly as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:下单回调
 */
public class OrderCallBackBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private OrderDetailBean data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public OrderDetailBean getData() {
		return data;
	}

	public void setData(OrderDetailBean data) {
		this.data = data;
	}

}
