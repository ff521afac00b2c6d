/*
 * Holds one order-list response: a result code string and the OrderInfoDetailBean rows, each
 * stored and returned exactly as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:订单列表总
 */
public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private List<OrderInfoDetailBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<OrderInfoDetailBean> getData() {
		return data;
	}

	public void setData(List<OrderInfoDetailBean> data) {
		this.data = data;
	}

}
