/*
 * Holds one vehicle-category response: a result code string and the CarTypeDetailBean rows, each
 * stored and returned exactly as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:车辆类别总
 */
public class CarTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private List<CarTypeDetailBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<CarTypeDetailBean> getData() {
		return data;
	}

	public void setData(List<CarTypeDetailBean> data) {
		this.data = data;
	}

}
