/*
 * Inherits only the code string from CallBackBaseBean and adds no fields of its own.
 */
package com.brisara.newcar.entity;

/**
 * @Description:通用返回（修改昵称），与 CallBackBaseBean 同形
 */
public class CommonBean extends CallBackBaseBean {

	private static final long serialVersionUID = 1L;

}
