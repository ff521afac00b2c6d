/*
 * Carries the Pay_Password and orderID strings through plain accessors.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:订单详情
 */
public class OrderDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Pay_Password;
	private String orderID;

	public String getPay_Password() {
		return Pay_Password;
	}

	/**
	 * Assigns without this because the parameter differs from the field only in case; matching the
	 * names exactly would make it a self-assignment.
	 */
	public void setPay_Password(String pay_Password) {
		Pay_Password = pay_Password;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

}
