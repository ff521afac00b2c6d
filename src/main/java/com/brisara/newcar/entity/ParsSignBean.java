/*
 * Holds one configuration entry as a name and its display value, both Strings; CarParsBean groups
 * these into lists, and nothing ties a name to a fixed value.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:参数配置标签
 */
public class ParsSignBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String config_name;

	private String display_val;

	public String getConfig_name() {
		return config_name;
	}

	public void setConfig_name(String config_name) {
		this.config_name = config_name;
	}

	public String getDisplay_val() {
		return display_val;
	}

	public void setDisplay_val(String display_val) {
		this.display_val = display_val;
	}

}
