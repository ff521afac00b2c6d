/*
 * Wraps a code string with a single HdDetaiTwoBean payload, stored and returned by reference; both
 * are null until set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:货单详情
 */
public class HdDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private HdDetaiTwoBean data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public HdDetaiTwoBean getData() {
		return data;
	}

	public void setData(HdDetaiTwoBean data) {
		this.data = data;
	}

}
