/*
 * Pairs a total-price string with a list of CzDetailTwoBean entries.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:充值详情
 */
public class CzDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String AllPrice;

	private List<CzDetailTwoBean> List;

	public String getAllPrice() {
		return AllPrice;
	}

	/**
	 * Works without this only because the parameter differs from the field in case; naming it
	 * AllPrice would make it assign to itself.
	 */
	public void setAllPrice(String allPrice) {
		AllPrice = allPrice;
	}

	public List<CzDetailTwoBean> getList() {
		return List;
	}

	public void setList(List<CzDetailTwoBean> list) {
		List = list;
	}

}
