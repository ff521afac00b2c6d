/*
 * Holds one address-list response: a result code string plus the AddressDetailBean rows, both
 * stored and returned exactly as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:收货地址列表总
 */
public class AddressBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private List<AddressDetailBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<AddressDetailBean> getData() {
		return data;
	}

	public void setData(List<AddressDetailBean> data) {
		this.data = data;
	}

}
