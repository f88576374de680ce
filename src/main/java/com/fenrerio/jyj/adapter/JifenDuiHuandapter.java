/*
 * Binds a list of Score entries to recycled list rows showing title, score, price, a participant
 * count and a thumbnail. The flag switches every row between two modes: 0 shows the exchanged
 * wording with the exchange icon, any other value shows the joined wording with the prize icon.
 * The list is swapped by setList or edited through getList, and the list view only picks up either
 * change after notifyDataSetChanged.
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
import com.fenrerio.jyj.bean.Score;
import com.fenrerio.jyj.cache.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换的适配器
 * 
 */
public class JifenDuiHuandapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<Score> list = new ArrayList<Score>();
	/**
	 * Display mode read by getView for every row, so it should be set before binding or followed
	 * by notifyDataSetChanged.
	 */
	private int flag = 0;
	// 图片加载器
	private ImageLoaderManager myImageLoader;

	public JifenDuiHuandapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.myImageLoader = ImageLoaderManager.getInstance(context);
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List<Score> getList() {
		// Returns the live list, not a copy, so changes made through it change what the adapter
		// shows.
		return list;
	}

	public void setList(List<Score> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		ViewHolder holder;
		// A null view means a fresh row is inflated; otherwise the holder stored as its tag is
		// reused.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_jifen, null);
			holder.ivIconType = (ImageView) view.findViewById(R.id.ivIconType);
			holder.tv_jifen_title = (TextView) view
					.findViewById(R.id.tv_scoreTitle);
			holder.tv_jifen_liyou = (TextView) view
					.findViewById(R.id.tv_liyou);
			holder.tv_jifen_jifen = (TextView) view.findViewById(R.id.tv_jifen);
			holder.tv_jifen_jiage = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_jifen_renshu = (TextView) view
					.findViewById(R.id.tv_jf_people);
			holder.iv_jifen_thumb = (ImageView) view.findViewById(R.id.iv_jifen);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_jifen_title.setText(list.get(index).getTitle());
		holder.tv_jifen_jifen.setText(list.get(index).getScore());
		holder.tv_jifen_jiage.setText("￥" + list.get(index).getPrice());
		// Both branches set the count text and the icon, so a recycled row never keeps the other
		// mode's look.
		if (flag == 0) {
			holder.tv_jifen_renshu.setText(list.get(index).getBuy_num()
					+ "人已兑换");
			holder.ivIconType.setBackgroundResource(R.drawable.duihuanzhong);
		} else {
			holder.tv_jifen_renshu.setText(list.get(index).getBuy_num()
					+ "人已参加");
			holder.ivIconType.setBackgroundResource(R.drawable.icon_prize);
		}
		
		// The thumbnail loads only for a non-null, non-empty image address.
		if (list.get(index).getImg() != null && !"".equals(list.get(index).getImg())) {
			myImageLoader.getImageLoader().displayImage(list.get(index).getImg(),
					holder.iv_jifen_thumb,
					myImageLoader.getDisplayOptions());
  }

		return view;
	}

	class ViewHolder {
		TextView tv_jifen_title;
		TextView tv_jifen_liyou;
		TextView tv_jifen_jifen;
		TextView tv_jifen_jiage;
		TextView tv_jifen_renshu;
		ImageView ivIconType;
		ImageView iv_jifen_thumb;
	}
}
