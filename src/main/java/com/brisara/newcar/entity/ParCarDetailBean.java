/*
 * Joins one CarInfoBean with one CarParsBean, so a holder of this object reaches both the basic
 * car data and its nine parameter groups.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:汽车参数详情
 */
public class ParCarDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private CarInfoBean informaiton;

	private CarParsBean config;

	public CarInfoBean getInformaiton() {
		return informaiton;
	}

	public void setInformaiton(CarInfoBean informaiton) {
		this.informaiton = informaiton;
	}

	public CarParsBean getConfig() {
		return config;
	}

	public void setConfig(CarParsBean config) {
		this.config = config;
	}

}
