/*
 * Extends AddressDetailBean with a second recipient field, truename, kept apart from the inherited
 * true_name; setting one never changes the other.
 */
package com.brisara.newcar.entity;

/**
 * @Description:默认收货地址：地址列表的一行，收货人在 truename 里
 */
public class DefauiltAddBean extends AddressDetailBean {

	private static final long serialVersionUID = 1L;

	private String truename;

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

}
