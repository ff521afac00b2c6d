/*
 * Holds one body-colour entry as a key string and a value string.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:车身颜色（colorValue为不带#的十六进制）
 */
public class CarColorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String colorKey;

	/**
	 * Stored without parsing. A value such as FF0000 needs a leading # before Color.parseColor
	 * accepts it.
	 */
	private String colorValue;

	public String getColorKey() {
		return colorKey;
	}

	public void setColorKey(String colorKey) {
		this.colorKey = colorKey;
	}

	public String getColorValue() {
		return colorValue;
	}

	public void setColorValue(String colorValue) {
		this.colorValue = colorValue;
	}

}
