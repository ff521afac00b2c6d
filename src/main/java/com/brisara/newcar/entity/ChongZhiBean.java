/*
 * Holds one item's id, name, short introduction, price, model, size and image reference as seven
 * Strings, each written and read through its own setter and getter without checks.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:充值
 */
public class ChongZhiBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String c_id;
	private String c_name;
	private String c_brief_introduction;
	/**
	 * c_price is text, so parsing it to a number is left to the caller, and a null or non-numeric
	 * value fails there rather than here.
	 */
	private String c_price;
	private String c_model;
	private String c_size;
	private String c_img;

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_brief_introduction() {
		return c_brief_introduction;
	}

	public void setC_brief_introduction(String c_brief_introduction) {
		this.c_brief_introduction = c_brief_introduction;
	}

	public String getC_price() {
		return c_price;
	}

	public void setC_price(String c_price) {
		this.c_price = c_price;
	}

	public String getC_model() {
		return c_model;
	}

	public void setC_model(String c_model) {
		this.c_model = c_model;
	}

	public String getC_size() {
		return c_size;
	}

	public void setC_size(String c_size) {
		this.c_size = c_size;
	}

	public String getC_img() {
		return c_img;
	}

	public void setC_img(String c_img) {
		this.c_img = c_img;
	}

}
