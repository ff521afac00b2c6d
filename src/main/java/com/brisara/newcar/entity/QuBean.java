/*
 * Holds one district-list response: a result code string and the QuDetailBean rows, kept exactly
 * as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:区县列表总
 */
public class QuBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private List<QuDetailBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<QuDetailBean> getData() {
		return data;
	}

	public void setData(List<QuDetailBean> data) {
		this.data = data;
	}

}
