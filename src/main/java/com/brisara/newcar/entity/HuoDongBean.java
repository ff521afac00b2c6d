/*
 * Holds one promotion-list response: a result code string and the HuoDongDetailBean rows, each
 * stored and returned exactly as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:活动商品列表总
 */
public class HuoDongBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private List<HuoDongDetailBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<HuoDongDetailBean> getData() {
		return data;
	}

	public void setData(List<HuoDongDetailBean> data) {
		this.data = data;
	}

}
