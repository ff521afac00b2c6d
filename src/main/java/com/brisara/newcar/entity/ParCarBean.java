/*
 * Wraps a code string and a ParCarDetailBean, which in turn holds the car information and
 * configuration groups, so the full path is getData().getInformaiton() and getData().getConfig().
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:汽车参数详情总
 */
public class ParCarBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private ParCarDetailBean data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ParCarDetailBean getData() {
		return data;
	}

	public void setData(ParCarDetailBean data) {
		this.data = data;
	}

}
