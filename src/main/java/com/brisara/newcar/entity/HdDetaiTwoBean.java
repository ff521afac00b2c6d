/*
 * Holds one goods record: ids and names at three category levels, three price strings, a points
 * figure, model, size and two image lists. Each field is reached only through its own getter and
 * setter, which store and return values as given, so the lists are shared with whoever set them.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:货 单
 */
public class HdDetaiTwoBean implements Serializable {

	/**
	 * Fixed at 1 so serialized forms still match after fields change; altering it makes earlier
	 * serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String premium_id; // 商品id

	private String c_id;

	private String c_name;

	private String c_brief_introduction;

	private String premium_number; // 积分

	/**
	 * c_price, d_price and e_price are separate Strings; nothing here derives one from another, so
	 * each must be set on its own.
	 */
	private String c_price;

	private String d_price;

	private String e_price;

	private String c_model;

	private String c_size;

	private String ascription_id; // 分子分类id

	private String ascription_name;// 分子分类名称

	/**
	 * cbc_id and cbc_name sit between the ascription pair and the cc pair; as with those, id and
	 * name are set separately, so nothing keeps a name matched to its id.
	 */
	private String cbc_id;

	private String cbc_name;

	private String cc_id; // 大分类

	private String cc_name;// 大分类

	/**
	 * The two image lists use different element types, GoodsBean for thumbnails and GoodsTwoBean
	 * for details, so one list cannot be passed to the other setter without a compile error.
	 */
	private List<GoodsBean> thumbnail_img;

	private List<GoodsTwoBean> details_img;

	public String getAscription_id() {
		return ascription_id;
	}

	public void setAscription_id(String ascription_id) {
		this.ascription_id = ascription_id;
	}

	public String getAscription_name() {
		return ascription_name;
	}

	public void setAscription_name(String ascription_name) {
		this.ascription_name = ascription_name;
	}

	public String getCbc_id() {
		return cbc_id;
	}

	public void setCbc_id(String cbc_id) {
		this.cbc_id = cbc_id;
	}

	public String getCbc_name() {
		return cbc_name;
	}

	public void setCbc_name(String cbc_name) {
		this.cbc_name = cbc_name;
	}

	public String getCc_id() {
		return cc_id;
	}

	public void setCc_id(String cc_id) {
		this.cc_id = cc_id;
	}

	public String getCc_name() {
		return cc_name;
	}

	public void setCc_name(String cc_name) {
		this.cc_name = cc_name;
	}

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

	public String getPremium_number() {
		return premium_number;
	}

	public void setPremium_number(String premium_number) {
		this.premium_number = premium_number;
	}

	public String getPremium_id() {
		return premium_id;
	}

	public void setPremium_id(String premium_id) {
		this.premium_id = premium_id;
	}

	public String getC_price() {
		return c_price;
	}

	public void setC_price(String c_price) {
		this.c_price = c_price;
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

	public List<GoodsBean> getThumbnail_img() {
		return thumbnail_img;
	}

	public void setThumbnail_img(List<GoodsBean> thumbnail_img) {
		this.thumbnail_img = thumbnail_img;
	}

	public List<GoodsTwoBean> getDetails_img() {
		return details_img;
	}

	public void setDetails_img(List<GoodsTwoBean> details_img) {
		this.details_img = details_img;
	}

}
