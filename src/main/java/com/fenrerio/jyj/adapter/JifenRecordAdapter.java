/*
 * Binds JifenRecord entries to recycled rows showing time, action and a signed score change, with
 * gains and losses in different colors. The list is replaced through setList or edited through
 * getList.
 */
package com.fenrerio.jyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.JifenRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录
 * 
 */
public class JifenRecordAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 before setList is called.
	 */
	private List<JifenRecord> list = new ArrayList<JifenRecord>();

	public JifenRecordAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}

	public List<JifenRecord> getList() {
		return list;
	}

	public void setList(List<JifenRecord> list) {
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
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.item_jifenrecord, null);
			holder.tv_jifen_num = (TextView) view
					.findViewById(R.id.tv_jifen_num);
			holder.tv_jifen_time = (TextView) view
					.findViewById(R.id.tv_jifen_time);
			holder.tv_jifen_name = (TextView) view
					.findViewById(R.id.tv_jifen_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_jifen_time.setText(list.get(position).getAdd_time());
		holder.tv_jifen_name.setText(list.get(position).getAction());
		// The gain style is applied first so that a recycled row that last showed a loss is reset;
		// e.g. a score of 5 shows "+5" in dark grey.
		holder.tv_jifen_num.setText("+"+list.get(position).getScore());
		holder.tv_jifen_num.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
		// A negative score overrides both text and color: -3 shows "-3" in orange, its own minus
		// sign replacing the plus. Zero stays "+0" in grey.
		if(list.get(position).getScore()<0){
			holder.tv_jifen_num.setTextColor(mContext.getResources().getColor(R.color.common_orange));
			holder.tv_jifen_num.setText(""+list.get(position).getScore());
		}

		return view;
	}

	class ViewHolder {
		TextView tv_jifen_num;
		TextView tv_jifen_time;
		TextView tv_jifen_name;
	}

}
