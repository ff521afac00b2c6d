/*
 * Holds one province-list response: a result code string and the ShengDetailBean rows, each stored
 * and returned as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:省份列表总
 */
public class ShengBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private List<ShengDetailBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<ShengDetailBean> getData() {
		return data;
	}

	public void setData(List<ShengDetailBean> data) {
		this.data = data;
	}

}
