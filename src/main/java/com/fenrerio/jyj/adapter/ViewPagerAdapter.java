/*
 * Serves banner pages from a list of ready-made views, with a parallel bean list whose entry at
 * the same index holds the page's link. instantiateItem adds the view itself to the container and
 * returns it as the page key, destroyItem removes it, and isViewFromObject compares by identity.
 */
package com.fenrerio.jyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenrerio.jyj.MainActivity;
import com.fenrerio.jyj.bean.ViewPagerItemBean;
import com.fenrerio.jyj.ui.activity.TaobaoWebViewActivity;

import java.util.List;

/**
 * viewpager的Adapter
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {
	List<View> list;
	Context  context;
	List<ViewPagerItemBean> beanList;
	public ViewPagerAdapter(List<View> list,Context  context,List<ViewPagerItemBean> beanList) {
		super();
		this.list = list;
		this.context=context;
		this.beanList=beanList;
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Tapping a page opens TaobaoWebViewActivity with the bean's "url"; a null bean list opens
		// MainActivity instead, and a null bean or null url does nothing.
		list.get(position).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (beanList!=null&&beanList.get(position)!=null&&beanList.get(position).getUrl()!=null) {
					Intent intent = new Intent(context,
							TaobaoWebViewActivity.class);
					intent.putExtra("url", beanList.get(position).getUrl());
					context.startActivity(intent);
				}else if(beanList==null){
					Intent intent=new Intent();
					intent.setClass(context, MainActivity.class);
					context.startActivity(intent);
				}
			}
		});
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
