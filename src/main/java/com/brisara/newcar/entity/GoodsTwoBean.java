/*
 * Adds width and height to GoodsBean's path. PicBean extends this class with no additions.
 */
package com.brisara.newcar.entity;

/**
 * @Description:商品详情图片（宽高为字符串）
 */
public class GoodsTwoBean extends GoodsBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Both sizes stay strings, so a caller sizing a view must parse them first, e.g. "640" to 640.
	 */
	private String width;

	private String height;

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

}
