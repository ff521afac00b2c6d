/*
 * One recharge-history record with name, price and date as strings. CzListAdapter shows them,
 * prefixing the price with ¥ and leaving empty fields blank.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:充值记录
 */
public class CzDetailTwoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String c_name;

	/**
	 * Held as text, so "100.00" displays exactly as received.
	 */
	private String c_price;

	private String c_date;

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_price() {
		return c_price;
	}

	public void setC_price(String c_price) {
		this.c_price = c_price;
	}

	public String getC_date() {
		return c_date;
	}

	public void setC_date(String c_date) {
		this.c_date = c_date;
	}

}
