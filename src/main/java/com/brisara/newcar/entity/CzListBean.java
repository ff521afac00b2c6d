/*
 * Wraps a code string together with a CzDetailBean payload; the payload stays null until setData
 * runs, whatever the code holds.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:充值总详情
 */
public class CzListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private CzDetailBean data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public CzDetailBean getData() {
		return data;
	}

	public void setData(CzDetailBean data) {
		this.data = data;
	}

}
