/*
 * Single-method callback. LoadingWindow passes the pressed button's text or tag to transData.
 */
package com.brisara.newcar.inter;

/** Hands a popup's answer back to the screen that opened it. */
public interface InterTransData {
	void transData(String data);
}
