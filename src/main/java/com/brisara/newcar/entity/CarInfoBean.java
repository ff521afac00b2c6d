/*
 * Holds the basic information for one car version: String details, a single list image, and lists
 * of colour entries and picture entries kept exactly as the setters receive them. Getters return
 * the stored List references themselves, so a caller that changes a returned list changes this
 * object's state too.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:车辆信息基本信息
 */
public class CarInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version_full_name;

	private String msrp;

	private String number;

	private String deposit;

	private String diamonds;

	/**
	 * Unlike thumbnail_img and details_img, which are lists, list_img holds a single PicBean.
	 */
	private PicBean list_img;

	/**
	 * Each list is null until set, so a caller iterating it must check for null first; an empty
	 * list is stored as given.
	 */
	private List<CarColorBean> colorAndNumber;

	private List<PicBean> thumbnail_img;

	private List<PicBean> details_img;

	public String getVersion_full_name() {
		return version_full_name;
	}

	public void setVersion_full_name(String version_full_name) {
		this.version_full_name = version_full_name;
	}

	public String getMsrp() {
		return msrp;
	}

	public void setMsrp(String msrp) {
		this.msrp = msrp;
	}

	public List<CarColorBean> getColorAndNumber() {
		return colorAndNumber;
	}

	public void setColorAndNumber(List<CarColorBean> colorAndNumber) {
		this.colorAndNumber = colorAndNumber;
	}

	public PicBean getList_img() {
		return list_img;
	}

	public void setList_img(PicBean list_img) {
		this.list_img = list_img;
	}

	public List<PicBean> getThumbnail_img() {
		return thumbnail_img;
	}

	public void setThumbnail_img(List<PicBean> thumbnail_img) {
		this.thumbnail_img = thumbnail_img;
	}

	public List<PicBean> getDetails_img() {
		return details_img;
	}

	public void setDetails_img(List<PicBean> details_img) {
		this.details_img = details_img;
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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
