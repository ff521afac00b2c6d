/*
 * Keeps the rows in one list that getCount, getItem and each subclass's getView read. addData and
 * loadData both call notifyDataSetChanged, so the list view redraws after every change.
 */
package com.brisara.newcar.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows; addData replaces them, loadData appends a page or,
 * on a refresh, starts again from it.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private List<T> dataList = new ArrayList<T>();

	public MyBaseAdapter(Context context) {
		this.mContext = context;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public void addData(List<T> list) {
		// The caller's list itself becomes the backing list; it is not copied. A null argument
		// gives an empty list.
		dataList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	public void loadData(List<T> list, boolean isRefresh) {
		if (isRefresh) {
			// A refresh begins from a new list rather than clearing the old one. Otherwise rows
			// are appended: 10 rows plus a page of 10 gives 20.
			dataList = new ArrayList<T>();
		}
		if (list != null) {
			dataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
