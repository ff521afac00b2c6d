/*
 * Holds a version-update record as three unparsed strings.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:版本更新（number为版本号）
 */
public class BanBenBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text, so a caller comparing it with an installed version has to parse it first.
	 */
	private String number;

	/**
	 * Stored exactly as given; nothing here checks that it is a usable path.
	 */
	private String file_path;

	private String name;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
