/*
 * Holds every backend endpoint as a string constant built from one shared prefix, so all requests
 * go to the same server and moving the server means changing HOST alone. The constants carry no
 * behaviour; callers pass them to whatever makes the HTTP request.
 */
package com.brisara.newcar.utils;

/**
 * The backend's addresses. HOST is this machine: the backend stand-in in stubs/ serves them.
 */
public class UrlHelper {

	/**
	 * Must end with a slash, because each endpoint below is appended directly with no separator of
	 * its own.
	 */
	public static final String HOST = "http://localhost:18080/newcar/";

	/**
	 * Each constant is HOST followed by the endpoint name exactly as the server expects it,
	 * spelling included; USER_LOGIN, for example, ends in user_login. Because HOST and these
	 * values are compile-time constant strings, Java inlines them into the classes that use them,
	 * so after changing HOST every class that reads them must be recompiled, not just this one.
	 */
	public static final String ADD_ORDER_HUODONG = HOST + "add_order_huodong";
	public static final String GET_DEFAUILT_ADDRESS = HOST + "get_defauilt_address";
	public static final String GET_YANCHENGMA = HOST + "get_yanchengma";
	public static final String HOME_SHOP_LIST = HOST + "home_shop_list";
	public static final String HOME_TWO_CYCLEPHOTOS = HOST + "home_two_cyclephotos";
	public static final String HUODONG_MIAOSHA = HOST + "huodong_miaosha";
	public static final String PAY_URL = HOST + "pay_url";
	public static final String UPDATE_ADDRESS = HOST + "update_address";
	public static final String USER_ADDRESS_DELETE = HOST + "user_address_delete";
	public static final String USER_ADDRESS_LIST = HOST + "user_address_list";
	public static final String USER_ADDRESS_QU = HOST + "user_address_qu";
	public static final String USER_ADDRESS_SET = HOST + "user_address_set";
	public static final String USER_ADDRESS_SETDEFAULT = HOST + "user_address_setdefault";
	public static final String USER_ADDRESS_SHENG = HOST + "user_address_sheng";
	public static final String USER_ADDRESS_SHI = HOST + "user_address_shi";
	public static final String USER_ADDRESS_UPDATE = HOST + "user_address_update";
	public static final String USER_CHANGE_NAME = HOST + "user_change_name";
	public static final String USER_CHONGZHI = HOST + "user_chongzhi";
	public static final String USER_CHONGZHI_JIEMIAN = HOST + "user_chongzhi_jiemian";
	public static final String USER_CHONGZHI_LIST = HOST + "user_chongzhi_list";
	public static final String USER_FINDCAR_DETAIL = HOST + "user_findcar_detail";
	public static final String USER_FINDCAR_LIST = HOST + "user_findcar_list";
	public static final String USER_FINDCAR_TYPE_LIST = HOST + "user_findcar_type_list";
	public static final String USER_HUODONG_DETAIL = HOST + "user_huodong_detail";
	public static final String USER_INFORMATION = HOST + "user_information";
	public static final String USER_LOGIN = HOST + "user_login";
	public static final String USER_ORDER_DELECTE = HOST + "user_order_delecte";
	public static final String USER_ORDER_DETAIL = HOST + "user_order_detail";
	public static final String USER_ORDER_LIST = HOST + "user_order_list";
	public static final String USER_PAYPASS_SET = HOST + "user_paypass_set";
	public static final String USER_REGIST = HOST + "user_regist";
	public static final String USER_SUPERMARKET = HOST + "user_supermarket";
	public static final String USER_YUYUE = HOST + "user_yuyue";
	public static final String USER_ZHIHUAN = HOST + "user_zhihuan";
	public static final String USER_ZIXUN = HOST + "user_zixun";
}
