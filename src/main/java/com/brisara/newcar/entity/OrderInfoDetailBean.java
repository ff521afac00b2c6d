/*
 * Holds one order as 21 String fields: several ids, the a_ phone, true name and address fields,
 * two names, a payment type, two prices, two dates, an image reference, a distribution type and a
 * state. Each field has its own getter and setter that store and return the value unchanged, so
 * any formatting or parsing of dates, prices or state is left to callers.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:订单
 */
public class OrderInfoDetailBean implements Serializable {

	/**
	 * Fixed at 1 so serialized forms still match after fields change; altering it makes earlier
	 * serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String o_id;

	private String c_id;

	private String cbc_id;

	private String cc_id;

	private String a_id;

	private String a_phone;

	private String a_true_name;

	/**
	 * The address is split over a_province, a_city, a_region and a_address; nothing here joins
	 * them, so a full address has to be built by the caller from all four.
	 */
	private String a_province;

	private String a_city;

	private String a_region;

	private String a_address;

	private String s_name;

	private String c_name;

	private String pay_type;

	/**
	 * c_price and e_price are independent Strings; neither is computed from the other here, so
	 * both must be set.
	 */
	private String c_price;

	private String e_price;

	/**
	 * o_date and distribution_date are kept as text, not date types, so comparing or sorting
	 * orders by date needs parsing by the caller.
	 */
	private String o_date;

	private String c_img;

	private String distribution_type;

	private String distribution_date;

	/**
	 * state is an unrestricted String; this class checks it against no allowed set of values.
	 */
	private String state;

	public String getC_img() {
		return c_img;
	}

	public void setC_img(String c_img) {
		this.c_img = c_img;
	}

	public String getCbc_id() {
		return cbc_id;
	}

	public void setCbc_id(String cbc_id) {
		this.cbc_id = cbc_id;
	}

	public String getCc_id() {
		return cc_id;
	}

	public void setCc_id(String cc_id) {
		this.cc_id = cc_id;
	}

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getA_id() {
		return a_id;
	}

	public void setA_id(String a_id) {
		this.a_id = a_id;
	}

	public String getO_id() {
		return o_id;
	}

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public String getA_phone() {
		return a_phone;
	}

	public void setA_phone(String a_phone) {
		this.a_phone = a_phone;
	}

	public String getA_true_name() {
		return a_true_name;
	}

	public void setA_true_name(String a_true_name) {
		this.a_true_name = a_true_name;
	}

	public String getA_province() {
		return a_province;
	}

	public void setA_province(String a_province) {
		this.a_province = a_province;
	}

	public String getA_city() {
		return a_city;
	}

	public void setA_city(String a_city) {
		this.a_city = a_city;
	}

	public String getA_region() {
		return a_region;
	}

	public void setA_region(String a_region) {
		this.a_region = a_region;
	}

	public String getA_address() {
		return a_address;
	}

	public void setA_address(String a_address) {
		this.a_address = a_address;
	}

	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getC_price() {
		return c_price;
	}

	public void setC_price(String c_price) {
		this.c_price = c_price;
	}

	public String getE_price() {
		return e_price;
	}

	public void setE_price(String e_price) {
		this.e_price = e_price;
	}

	public String getO_date() {
		return o_date;
	}

	public void setO_date(String o_date) {
		this.o_date = o_date;
	}

	public String getDistribution_type() {
		return distribution_type;
	}

	public void setDistribution_type(String distribution_type) {
		this.distribution_type = distribution_type;
	}

	public String getDistribution_date() {
		return distribution_date;
	}

	public void setDistribution_date(String distribution_date) {
		this.distribution_date = distribution_date;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
