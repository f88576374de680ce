/*
 * Fills a list view with item_pinpai rows, one per Brand. Each row shows a logo loaded through the
 * shared ImageLoaderManager, a title built from the brand's name and discount, and an end time
 * formatted by StringUtils. The list starts empty and setList replaces it wholesale. setList does
 * not refresh the view, so callers must call notifyDataSetChanged themselves.
 */
package com.fenrerio.jyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.Brand;
import com.fenrerio.jyj.cache.ImageLoaderManager;
import com.fenrerio.jyj.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list, so getCount returns 0 before setList is called.
	 */
	private List<Brand> list = new ArrayList<Brand>();
	private ImageLoaderManager myImageLoader;
	
	public BrandAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
		myImageLoader = ImageLoaderManager.getInstance(mContext);
	}

	public List<Brand> getList(){
		return list;
	}
	
	public void setList(List<Brand> list){
		// A null argument is ignored and the previous list stays in place.
		if(list != null){		
			this.list = list;
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder= new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pinpai, null);
			holder.iv_logo_brand=(ImageView) convertView.findViewById(R.id.iv_logo_brand);
			holder.tv_title_brand=(TextView) convertView.findViewById(R.id.tv_title_brand);
			holder.tv_time_brand=(TextView) convertView.findViewById(R.id.tv_time_brand);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Requested on every bind, recycled rows included, with the loader's shared display
		// options.
		myImageLoader.getImageLoader().displayImage(list.get(position).getWap_img(), holder.iv_logo_brand, myImageLoader.getDisplayOptions());
		// For example, name "A" with zhekou "8" renders as "A全场8折起".
		holder.tv_title_brand .setText(list.get(position).getName()+"全场"+list.get(position).getZhekou()+"折起");
		holder.tv_time_brand .setText(StringUtils.formatTime(list.get(position).getCoupon_end_time())+"结束");
		return convertView;
	}
 
	class ViewHolder{
		ImageView iv_logo_brand;
		TextView tv_title_brand;
		TextView tv_time_brand;
	}
}
