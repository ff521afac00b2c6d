/*
 * Plain serializable holder for one address. Every field is a String that its getter and setter
 * store and return unchanged, with no validation.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:收货地址（state "1"默认，"2"非默认）
 */
public class AddressDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String a_id;

	/**
	 * true_name holds the recipient. DefauiltAddBean adds a separate truename field next to it.
	 */
	private String true_name;

	private String phone;

	/**
	 * The location is split into province, city and region, with the street detail in address.
	 */
	private String province;

	private String city;

	private String region;

	private String address;

	/**
	 * Kept as a String, so any value received is stored unchanged. Nothing here checks it against
	 * the two documented values.
	 */
	private String state;

	public String getA_id() {
		return a_id;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
