/*
 * Backs a list view with one List: getCount, getItem and getItemId all read it, and subclasses
 * only build rows with the shared inflater.
 */
package com.WelnoLia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: holds the list and an inflater; subclasses write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	protected LayoutInflater inflater;

	public BaseListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list without notifying the view; callers need to call notifyDataSetChanged
	 * afterwards.
	 */
	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem still needs a non-null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when the list changes.
		return position;
	}
}
