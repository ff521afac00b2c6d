/*
 * A province as a p_id identifier and a display name, both plain strings stored and returned
 * unchanged.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:省份
 */
public class ShengDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String p_id;

	private String name;

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
