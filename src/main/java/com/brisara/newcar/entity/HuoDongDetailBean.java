/*
 * One promotion item: id, name and two price strings, plus its list image as a nested GoodsBean
 * that holds a path.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:活动商品
 */
public class HuoDongDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String c_id;

	private String c_name;

	/**
	 * d_price and e_price are both kept as unparsed text; nothing here relates one to the other.
	 */
	private String d_price;

	private String e_price;

	/**
	 * Null until set, so a caller reading its path has to check it first.
	 */
	private GoodsBean list_img;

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

	public String getD_price() {
		return d_price;
	}

	public void setD_price(String d_price) {
		this.d_price = d_price;
	}

	public String getE_price() {
		return e_price;
	}

	public void setE_price(String e_price) {
		this.e_price = e_price;
	}

	public GoodsBean getList_img() {
		return list_img;
	}

	public void setList_img(GoodsBean list_img) {
		this.list_img = list_img;
	}

}
