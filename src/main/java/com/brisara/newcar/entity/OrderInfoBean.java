/*
 * Wraps a Code string and one OrderInfoDetailBean payload; setCode relies on the lower-case
 * parameter name to reach the upper-case field without this.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:订单详情总
 */
public class OrderInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Code;

	private OrderInfoDetailBean data;

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public OrderInfoDetailBean getData() {
		return data;
	}

	public void setData(OrderInfoDetailBean data) {
		this.data = data;
	}

}
