/*
 * Holds one carousel response: a result code string and the list of CyclePhotoBean slides, each
 * kept exactly as set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:首页轮播图总
 */
public class CyclePhotosBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private List<CyclePhotoBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<CyclePhotoBean> getData() {
		return data;
	}

	public void setData(List<CyclePhotoBean> data) {
		this.data = data;
	}

}
