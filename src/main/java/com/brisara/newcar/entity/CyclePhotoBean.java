/*
 * One carousel slide as two strings: imgPath for the picture and title for its caption, each
 * stored and returned as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:首页轮播图
 */
public class CyclePhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgPath;

	private String title;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
