/*
 * Holds one recharge-options response: a result code and a ChongZhiBean list of the type
 * ChongZhiAdapter.addData accepts.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:充值选项总
 */
public class CzBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private List<ChongZhiBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<ChongZhiBean> getData() {
		return data;
	}

	public void setData(List<ChongZhiBean> data) {
		this.data = data;
	}

}
