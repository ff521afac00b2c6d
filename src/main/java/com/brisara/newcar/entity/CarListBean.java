/*
 * Holds one car-list response: a result code string and the CarDetailBean rows, both kept exactly
 * as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:汽车列表总
 */
public class CarListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private List<CarDetailBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<CarDetailBean> getData() {
		return data;
	}

	public void setData(List<CarDetailBean> data) {
		this.data = data;
	}

}
