/*
 * Adds no fields; it carries GoodsTwoBean's path, width and height strings unchanged.
 */
package com.brisara.newcar.entity;

/**
 * @Description:图片（路径与宽高），与 GoodsTwoBean 同形
 */
public class PicBean extends GoodsTwoBean {

	private static final long serialVersionUID = 1L;

}
