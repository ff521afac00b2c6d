/*
 * The item is typed Object, so the receiver casts it to its adapter's row type.
 */
package com.brisara.newcar.inter;

import android.view.View;

/** A click on a view inside a list row, with the row's item and position. */
public interface OnListViewViewClickListener {
	void onClick(Object item, int position, View v);
}
