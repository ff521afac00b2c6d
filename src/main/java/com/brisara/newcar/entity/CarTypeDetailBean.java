/*
 * Describes one car version with an id, a set of descriptive name strings, price-related strings
 * and one image holder. Every field is set and read independently through its own accessor pair,
 * with no validation, conversion or defaulting between fields.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:车辆类别详情
 */
public class CarTypeDetailBean implements Serializable {

	/**
	 * Fixed at 1 so serialized forms still match after fields change; altering it makes earlier
	 * serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * msrp, number and deposit are Strings, so any arithmetic needs parsing first. Unset fields
	 * are null.
	 */
	private String version_id;

	/**
	 * version_full_name and msrp also exist as Strings in CarInfoBean, and list_img uses
	 * CarDetailTwoBean as CarDetailBean does, so these values move between the types with a plain
	 * get and set.
	 */
	private String version_full_name;

	/**
	 * The *_name fields carry text only; this class keeps no separate id for any of them, so
	 * version_id is the only identifier it holds.
	 */
	private String vehicle_type_name;

	private String manf_prop_name;

	private String body_type_name;

	private String segment_name;

	private String engine_type_name;

	private String tran_type_name;

	private String fuel_type_name;

	private String msrp;

	private String changes_name;

	private String number;

	private String deposit;

	/**
	 * Holds a single CarDetailTwoBean rather than a list; it stays null until setList_img runs.
	 */
	private CarDetailTwoBean list_img;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public CarDetailTwoBean getList_img() {
		return list_img;
	}

	public void setList_img(CarDetailTwoBean list_img) {
		this.list_img = list_img;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getVersion_id() {
		return version_id;
	}

	public void setVersion_id(String version_id) {
		this.version_id = version_id;
	}

	public String getVersion_full_name() {
		return version_full_name;
	}

	public void setVersion_full_name(String version_full_name) {
		this.version_full_name = version_full_name;
	}

	public String getVehicle_type_name() {
		return vehicle_type_name;
	}

	public void setVehicle_type_name(String vehicle_type_name) {
		this.vehicle_type_name = vehicle_type_name;
	}

	public String getManf_prop_name() {
		return manf_prop_name;
	}

	public void setManf_prop_name(String manf_prop_name) {
		this.manf_prop_name = manf_prop_name;
	}

	public String getBody_type_name() {
		return body_type_name;
	}

	public void setBody_type_name(String body_type_name) {
		this.body_type_name = body_type_name;
	}

	public String getSegment_name() {
		return segment_name;
	}

	public void setSegment_name(String segment_name) {
		this.segment_name = segment_name;
	}

	public String getEngine_type_name() {
		return engine_type_name;
	}

	public void setEngine_type_name(String engine_type_name) {
		this.engine_type_name = engine_type_name;
	}

	public String getTran_type_name() {
		return tran_type_name;
	}

	public void setTran_type_name(String tran_type_name) {
		this.tran_type_name = tran_type_name;
	}

	public String getFuel_type_name() {
		return fuel_type_name;
	}

	public void setFuel_type_name(String fuel_type_name) {
		this.fuel_type_name = fuel_type_name;
	}

	public String getMsrp() {
		return msrp;
	}

	public void setMsrp(String msrp) {
		this.msrp = msrp;
	}

	public String getChanges_name() {
		return changes_name;
	}

	public void setChanges_name(String changes_name) {
		this.changes_name = changes_name;
	}

}
