/*
 * Binds Goods to goods_item rows with the original and coupon prices, title, discount, buyer count
 * and image. Each row also has three state markers: a favourite icon, a new-item badge and a
 * shop-type icon. Tapping the favourite icon only forwards the row position to the
 * OnItemClickInterface set by the caller, which decides what happens and must update the list and
 * refresh. setList stores whatever it gets, so callers must pass a non-null list before the
 * adapter is shown.
 */
package com.fenrerio.jyj.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.cache.ImageLoaderManager;
import com.fenrerio.jyj.interfac.OnItemClickInterface;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<Goods> list = new ArrayList<Goods>();
	private ImageLoaderManager myImageLoader;
	/**
	 * Must be set before any favourite icon is tapped, because OnItemClick calls it without a null
	 * check.
	 */
	private OnItemClickInterface itemClickInterface;
	
	public GoodsAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
		if (myImageLoader == null) {
			myImageLoader = ImageLoaderManager.getInstance(mContext);
		}
	}

	public List<Goods> getList() {
		return list;
	}

	public void setList(List<Goods> list) {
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
	
	public OnItemClickInterface getItemClickInterface() {
		return itemClickInterface;
	}

	public void setItemClickInterface(OnItemClickInterface itemClickInterface) {
		this.itemClickInterface = itemClickInterface;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.goods_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_news = (ImageView) convertView.findViewById(R.id.iv_news);
			holder.iv_tianmao = (ImageView) convertView.findViewById(R.id.iv_tianmao); 
			holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
			// Strike-through on the original price is set once at inflation and stays through
			// recycling.
			holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tv_newprice = (TextView) convertView.findViewById(R.id.tv_newprice);
			holder.tv_goodstitle = (TextView) convertView.findViewById(R.id.tv_goods_title);
			holder.tv_zhekou = (TextView) convertView.findViewById(R.id.tv_zhekou);
			holder.tv_buyer = (TextView) convertView.findViewById(R.id.tv_buyer);
			holder.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_oldprice.setText("¥"+list.get(position).getPrice());
		holder.tv_newprice.setText("¥"+list.get(position).getCoupon_price());
		holder.tv_goodstitle.setText(""+list.get(position).getTitle());
		holder.tv_zhekou.setText(list.get(position).getZk()+"折");
		holder.tv_buyer.setText(list.get(position).getLikes()+"人已购买");
		// Set on every bind so a recycled row never keeps the previous item's favourite state.
		if (list.get(position).isCollected()) {
			holder.iv_collect.setImageResource(R.drawable.iv_collect_is);
		} else {
			holder.iv_collect.setImageResource(R.drawable.iv_collect_no);
		}
		if(list.get(position).getPic_url()!=null||!"".equals(list.get(position).getPic_url())){
			myImageLoader.getImageLoader().displayImage(list.get(position).getPic_url(), holder.iv_icon, myImageLoader.getDisplayOptions());
		}
		// Only "0" hides the new badge; any other value, null included, shows it.
		if("0".equals(list.get(position).getIs_new())){
			holder.iv_news.setVisibility(View.GONE);
		}else{
			holder.iv_news.setVisibility(View.VISIBLE);
		}
		// Shop type "1" or "C" hides the shop icon but keeps its space; any other value, null
		// included, shows it.
		if("1".equals(list.get(position).getShop_type()) || "C".equals(list.get(position).getShop_type())){
			holder.iv_tianmao.setVisibility(View.INVISIBLE);
		}else{
			holder.iv_tianmao.setVisibility(View.VISIBLE);
		}
		// A fresh listener on each bind captures the current position, so a recycled row reports
		// its new position.
		holder.iv_collect.setOnClickListener(new OnItemClick(position));
		return convertView;
	}

	class ViewHolder{
		ImageView iv_icon;
		ImageView iv_news;
		ImageView iv_tianmao;
		TextView tv_oldprice;
		TextView tv_newprice;
		TextView tv_goodstitle;
		TextView tv_zhekou;
		TextView tv_buyer;
		ImageView iv_collect; 
	}
	
	/**
	 * Click listener that keeps one row position and reports it to itemClickInterface.
	 */
	class OnItemClick implements View.OnClickListener{
		
		private int position;
		
		OnItemClick(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only the position is passed, so the receiver has to map it back to a Goods through
			// getList or getItem.
			itemClickInterface.OnItemClick(position);
		}
	}
}
