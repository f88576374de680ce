/*
 * Backs the category grid with a list of maps, one per cell, each holding an "image" resource id
 * and a "text" name. getView inflates item_classify only for new cells and caches the two child
 * views in a ViewHolder stored as the view's tag.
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

import java.util.List;
import java.util.Map;

/**
 * 分类格子: "image" 图片资源id (0: 无), "text" 分类名
 */
public class ClassifyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;

	public ClassifyAdapter(Context context, List<Map<String, Object>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder, so findViewById runs only when a
		// cell is first inflated.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_classify, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_classify_item);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_classify_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The "image" value must be a non-null Integer or the unboxing throws. A 0 clears the
		// drawable so that a recycled cell does not keep the previous category's picture.
		int image = (Integer) list.get(position).get("image");
		if (image != 0) {
			holder.iv_image.setImageResource(image);
		} else {
			holder.iv_image.setImageDrawable(null);
		}
		holder.tv_text.setText((String) list.get(position).get("text"));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_text;
	}
}
