/*
 * Holds one car's detail record as String fields plus two CarDetailTwoBean image holders, filled
 * through setters and read back through matching getters. No method validates, converts or copies
 * what it receives, so the object's state is exactly the last values set, and it is serialized as
 * one unit.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:汽车详情
 */
public class CarDetailBean implements Serializable {

	/**
	 * Fixed at 1 so serialized forms still match after fields are added or removed; change it only
	 * to make older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The counts, deposit and prices are Strings, so they must be parsed by the caller.
	 * Each field stays null until its setter runs.
	 */
	private String v_id;

	private String smrp;

	private String sm_id;

	private String m_name;

	private String number;

	private String interval;

	private String deposit;

	private String diamonds;

	/**
	 * Both image fields share the CarDetailTwoBean type, so a holder set through setList_img could
	 * equally be passed to setDetails_img; each is null until set.
	 */
	private CarDetailTwoBean list_img;

	private CarDetailTwoBean details_img;

	public String getV_id() {
		return v_id;
	}

	public void setV_id(String v_id) {
		this.v_id = v_id;
	}

	public String getSmrp() {
		return smrp;
	}

	public void setSmrp(String smrp) {
		this.smrp = smrp;
	}

	/**
	 * The three price fields are declared among the accessors rather than with the other fields,
	 * but they behave like the rest: String values, null until their setter runs, with no link
	 * between them.
	 */
	private String price;

	private String zfb_price;

	private String wx_price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getZfb_price() {
		return zfb_price;
	}

	public void setZfb_price(String zfb_price) {
		this.zfb_price = zfb_price;
	}

	public String getWx_price() {
		return wx_price;
	}

	public void setWx_price(String wx_price) {
		this.wx_price = wx_price;
	}

	public String getSm_id() {
		return sm_id;
	}

	public void setSm_id(String sm_id) {
		this.sm_id = sm_id;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(String diamonds) {
		this.diamonds = diamonds;
	}

	public CarDetailTwoBean getList_img() {
		return list_img;
	}

	public void setList_img(CarDetailTwoBean list_img) {
		this.list_img = list_img;
	}

	public CarDetailTwoBean getDetails_img() {
		return details_img;
	}

	public void setDetails_img(CarDetailTwoBean details_img) {
		this.details_img = details_img;
	}

}
