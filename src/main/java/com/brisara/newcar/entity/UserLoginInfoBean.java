/*
 * Holds user details as nine Strings, among them u_id, a nickname, head image, level, two asset
 * figures and register and login dates, each behind a plain getter and setter.
 */
package com.brisara.newcar.entity;

import java.io.Serializable;

/**
 * @Description:登录详情
 */
public class UserLoginInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pay_password;

	private String u_id;

	private String nickName;

	private String headimg;

	private String level;

	/**
	 * assets and give_assets are separate text values; nothing here adds or parses them, so any
	 * total or comparison is computed by the caller.
	 */
	private String assets;

	private String give_assets;

	/**
	 * Both dates are stored as text, so ordering or comparing them needs the caller to parse them
	 * first.
	 */
	private String register_date;

	private String login_date;

	public String getPay_password() {
		return pay_password;
	}

	public void setPay_password(String pay_password) {
		this.pay_password = pay_password;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAssets() {
		return assets;
	}

	public void setAssets(String assets) {
		this.assets = assets;
	}

	public String getGive_assets() {
		return give_assets;
	}

	public void setGive_assets(String give_assets) {
		this.give_assets = give_assets;
	}

	public String getRegister_date() {
		return register_date;
	}

	public void setRegister_date(String register_date) {
		this.register_date = register_date;
	}

	public String getLogin_date() {
		return login_date;
	}

	public void setLogin_date(String login_date) {
		this.login_date = login_date;
	}

}
