/*
 * Pages through the prebuilt views in the list; each page object is the View itself, so
 * isViewFromObject is an identity check.
 */
package com.WelnoLia.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页ViewPager的适配器, 每页是一个已创建好的View
 */
public class MyPagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> list;

	public MyPagerAdapter(Context context, List<View> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View instance is added each time, so destroyItem must have detached it before
		// it can be added again.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
