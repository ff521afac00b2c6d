/*
 * A district as an r_id identifier and a display name, both strings. The matching ids are p_id for
 * provinces and c_id for cities.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:区县
 */
public class QuDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String r_id;

	private String name;

	public String getR_id() {
		return r_id;
	}

	public void setR_id(String r_id) {
		this.r_id = r_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
