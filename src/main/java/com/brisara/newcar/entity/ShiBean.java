/*
 * Holds one city-list response: a result code string and the ShiDetailBean rows, each stored and
 * returned as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:城市列表总
 */
public class ShiBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private List<ShiDetailBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<ShiDetailBean> getData() {
		return data;
	}

	public void setData(List<ShiDetailBean> data) {
		this.data = data;
	}

}
