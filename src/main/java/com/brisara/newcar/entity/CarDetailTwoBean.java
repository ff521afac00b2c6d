/*
 * Adds no fields, so it serializes and reads exactly like GoodsBean: a single path string.
 */
package com.brisara.newcar.entity;

/**
 * @Description:汽车图片（路径），与 GoodsBean 同形
 */
public class CarDetailTwoBean extends GoodsBean {

	private static final long serialVersionUID = 1L;

}
