/*
 * Holds one image path string. CarDetailTwoBean and GoodsTwoBean extend it and share this field.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:商品图片
 */
public class GoodsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
