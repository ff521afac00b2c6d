/*
 * A city as a c_id identifier and a display name, both strings. HuoDongDetailBean also uses the
 * field name c_id.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:城市
 */
public class ShiDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String c_id;

	private String name;

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
