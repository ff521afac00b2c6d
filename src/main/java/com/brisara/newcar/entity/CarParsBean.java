/*
 * Groups configuration parameters into nine separately named lists of ParsSignBean entries, each
 * with its own getter and setter pair. A reader must call each getter by name because no method
 * returns the groups together, and any group is null if it was never set.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:汽车参数
 */
public class CarParsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each list is stored and returned by reference, not copied. Adding a group means adding a
	 * field here plus its own getter and setter, since nothing in the class enumerates the groups.
	 */
	private List<ParsSignBean> BC_5423;
	private List<ParsSignBean> BC_5424;
	private List<ParsSignBean> BC_5425;
	private List<ParsSignBean> BC_5426;
	private List<ParsSignBean> BC_5427;
	private List<ParsSignBean> BC_5428;
	private List<ParsSignBean> BC_5429;
	private List<ParsSignBean> BC_5430;
	private List<ParsSignBean> BC_5431;

	public List<ParsSignBean> getBC_5423() {
		return BC_5423;
	}

	public void setBC_5423(List<ParsSignBean> bC_5423) {
		this.BC_5423 = bC_5423;
	}

	public List<ParsSignBean> getBC_5424() {
		return BC_5424;
	}

	public void setBC_5424(List<ParsSignBean> bC_5424) {
		this.BC_5424 = bC_5424;
	}

	public List<ParsSignBean> getBC_5425() {
		return BC_5425;
	}

	public void setBC_5425(List<ParsSignBean> bC_5425) {
		this.BC_5425 = bC_5425;
	}

	public List<ParsSignBean> getBC_5426() {
		return BC_5426;
	}

	public void setBC_5426(List<ParsSignBean> bC_5426) {
		this.BC_5426 = bC_5426;
	}

	public List<ParsSignBean> getBC_5427() {
		return BC_5427;
	}

	public void setBC_5427(List<ParsSignBean> bC_5427) {
		this.BC_5427 = bC_5427;
	}

	public List<ParsSignBean> getBC_5428() {
		return BC_5428;
	}

	public void setBC_5428(List<ParsSignBean> bC_5428) {
		this.BC_5428 = bC_5428;
	}

	public List<ParsSignBean> getBC_5429() {
		return BC_5429;
	}

	public void setBC_5429(List<ParsSignBean> bC_5429) {
		this.BC_5429 = bC_5429;
	}

	public List<ParsSignBean> getBC_5430() {
		return BC_5430;
	}

	public void setBC_5430(List<ParsSignBean> bC_5430) {
		this.BC_5430 = bC_5430;
	}

	public List<ParsSignBean> getBC_5431() {
		return BC_5431;
	}

	public void setBC_5431(List<ParsSignBean> bC_5431) {
		this.BC_5431 = bC_5431;
	}

}
