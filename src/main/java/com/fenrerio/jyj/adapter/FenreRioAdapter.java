/*
 * Feeds a two-column goods list whose first row is an auto-scrolling banner. The constructor pads
 * the goods list so that each row p from 1 up shows entries 2p and 2p+1, while row 0 inflates the
 * banner and sends an HTTP request whose reply arrives in onResponse. onResponse turns the JSON
 * reply into image pages and hands them, with their link beans, to a ViewPagerAdapter on the
 * banner view that getView last stored in vp_jiukuaijiu. Tapping a product image opens
 * GoodsWebViewActivity, and tapping a collect icon reports the padded list index to the
 * OnItemClickInterface given at construction.
 */
package com.fenrerio.jyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.bean.ViewPagerItemBean;
import com.fenrerio.jyj.cache.ImageLoaderManager;
import com.fenrerio.jyj.interfac.OnItemClickInterface;
import com.fenrerio.jyj.ui.activity.GoodsWebViewActivity;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 九块九adapter
 * 
 */
public class FenreRioAdapter extends BaseAdapter implements HttpUtils.HttpCallback {
	Context context;
	/**
	 * Padded goods list: indices 0 and 1 are copies of the first item and belong to the banner
	 * row, so real goods start at index 2.
	 */
	List<Goods> list;
	private OnItemClickInterface itemClickInterface;
	private List<View> list_Viewpager;
	/**
	 * Banner pager from the most recent row-0 view; onResponse configures whichever pager this
	 * holds when the reply arrives, so getView must set it before sending the request.
	 */
	private AutoScrollViewPager vp_jiukuaijiu;
	// 图片加载器
	private ImageLoaderManager myImageLoader;

	public FenreRioAdapter(Context context, List<Goods> list,
			OnItemClickInterface itemClickInterface) {
		super();
		this.context = context;
		// Inserting the first item twice at the front changes the caller's list in place; e.g. [a,
		// b, c] becomes [a, a, a, b, c], so row 1 shows a and b and row 2 shows c. An empty list
		// is left empty, so no banner row appears either.
		if (list != null && list.size() > 0) {
			list.add(0, list.get(0));
			list.add(0, list.get(0));
		}
		this.list = list;
		this.itemClickInterface = itemClickInterface;
		if (myImageLoader == null) {
			myImageLoader = ImageLoaderManager.getInstance(context);
		}
	}

	@Override
	public int getCount() {
		// Two goods per row, rounded up, with the padding pair counting as row 0; e.g. 3 original
		// goods give size 5 and (5 + 1) / 2 = 3 rows.
		return (list.size() + 1) / 2;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// convertView is ignored, so every call inflates a fresh row and none of the visibility
		// changes below need undoing. Row 0 requests the banner data again each time it is built.
		if (position == 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.autoscrollviewpager, null);
			vp_jiukuaijiu = (AutoScrollViewPager) view
					.findViewById(R.id.vp_jiukuaijiu);
         // 请求轮播图的数据
			HttpUtils.get("http://api.bargains.example/index.php?m=ads", null,
					FenreRioAdapter.this, 100);
			// startAutoScroll is called before the pager has an adapter; onResponse supplies the
			// pages later.
			vp_jiukuaijiu.startAutoScroll();
		} else {
			ViewHolder holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.fenrerio_item, null);
			// 左侧Item的初始化
			holder.iv_icon_left = (ImageView) view
					.findViewById(R.id.iv_icon_left);
			holder.iv_news_left = (ImageView) view
					.findViewById(R.id.iv_news_left);
			holder.iv_tianmao_left = (ImageView) view
					.findViewById(R.id.iv_tianmao_left);
			holder.tv_oldprice_left = (TextView) view
					.findViewById(R.id.tv_oldprice_left);
			holder.tv_oldprice_left.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tv_newprice_left = (TextView) view
					.findViewById(R.id.tv_newprice_left);
			holder.tv_goodstitle_left = (TextView) view
					.findViewById(R.id.tv_goods_title_left);
			holder.tv_zhekou_left = (TextView) view
					.findViewById(R.id.tv_zhekou_left);
			holder.tv_buyer_left = (TextView) view
					.findViewById(R.id.tv_buyer_left);
			holder.iv_collect_left = (ImageView) view
					.findViewById(R.id.iv_collect_left);
			// 右侧Item的初始化
			holder.iv_icon_right = (ImageView) view
					.findViewById(R.id.iv_icon_right);
			holder.iv_news_right = (ImageView) view
					.findViewById(R.id.iv_news_right);
			holder.iv_tianmao_right = (ImageView) view
					.findViewById(R.id.iv_tianmao_right);
			holder.tv_oldprice_right = (TextView) view
					.findViewById(R.id.tv_oldprice_right);
			holder.tv_oldprice_right.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tv_newprice_right = (TextView) view
					.findViewById(R.id.tv_newprice_right);
			holder.tv_goodstitle_right = (TextView) view
					.findViewById(R.id.tv_goods_title_right);
			holder.tv_zhekou_right = (TextView) view
					.findViewById(R.id.tv_zhekou_right);
			holder.tv_buyer_right = (TextView) view
					.findViewById(R.id.tv_buyer_right);
			holder.iv_collect_right = (ImageView) view
					.findViewById(R.id.iv_collect_right);

			view.setTag(holder);
			// 左侧item的数据设置
			holder.tv_oldprice_left.setText("¥"
					+ list.get(position * 2).getPrice());
			holder.tv_newprice_left.setText("¥"
					+ list.get(position * 2).getCoupon_price());
			holder.tv_goodstitle_left.setText(""
					+ list.get(position * 2).getTitle());
			holder.tv_zhekou_left.setText(list.get(position * 2).getZk() + "折");
			holder.tv_buyer_left.setText(list.get(position * 2).getLikes()
					+ "人已购买");
			if (list.get(position * 2).isCollected()) {
				holder.iv_collect_left.setImageResource(R.drawable.iv_collect_is);
			} else {
				holder.iv_collect_left.setImageResource(R.drawable.iv_collect_no);
			}

			if (list.get(position * 2).getPic_url() != null
					|| !"".equals(list.get(position * 2).getPic_url())) {
				myImageLoader.getImageLoader()
						.displayImage(list.get(position * 2).getPic_url(),
								holder.iv_icon_left,
								myImageLoader.getDisplayOptions());
			}
			// An is_new of "0" hides the new badge; any other value, including null, leaves it as
			// inflated.
			if ("0".equals(list.get(position * 2).getIs_new())) {
				holder.iv_news_left.setVisibility(View.GONE);
			}
			// 左侧天猫标签隐藏
			if ("1".equals(list.get(position * 2).getShop_type())
					|| "C".equals(list.get(position * 2).getShop_type())) {
				// A shop_type of "1" or "C" hides the tianmao badge, and INVISIBLE keeps its
				// layout space.
				holder.iv_tianmao_left.setVisibility(View.INVISIBLE);
			}
			
			// The collect listener carries the padded list index, so the OnItemClickInterface
			// receiver must index this same padded list.
			holder.iv_collect_left.setOnClickListener(new OnItemClick(
					position * 2));
			// 点击左侧的item跳转到详情
			holder.iv_icon_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// The whole Goods object goes to the detail screen under the key "good";
					// position is final, so the listener reads the row it was built for.
					intent.putExtra("good", list.get(position*2));
					intent.setClass(context, GoodsWebViewActivity.class);
					context.startActivity(intent);
				}
			});
			// 右侧item的数据设置
			if (position * 2 + 1 < list.size()) {
				// The right cell is filled only when index position * 2 + 1 is in range; e.g. with
				// size 5, row 2 checks index 5 and leaves its right cell as inflated, without data
				// or listeners.
				holder.tv_oldprice_right.setText("¥"
						+ list.get(position * 2 + 1).getPrice());
				holder.tv_newprice_right.setText("¥"
						+ list.get(position * 2 + 1).getCoupon_price());
				holder.tv_goodstitle_right.setText(""
						+ list.get(position * 2 + 1).getTitle());
				holder.tv_zhekou_right.setText(list.get(position * 2 + 1)
						.getZk() + "折");
				holder.tv_buyer_right.setText(list.get(position * 2 + 1)
						.getLikes() + "人已购买");

				if (list.get(position * 2 + 1).isCollected()) {
					holder.iv_collect_right.setImageResource(R.drawable.iv_collect_is);
				} else {
					holder.iv_collect_right.setImageResource(R.drawable.iv_collect_no);
				}

				if (list.get(position * 2 + 1).getPic_url() != null
						|| !"".equals(list.get(position * 2 + 1).getPic_url())) {
					myImageLoader.getImageLoader()
							.displayImage(list.get(position * 2 + 1).getPic_url(),
									holder.iv_icon_right,
									myImageLoader.getDisplayOptions());
				}
				if ("0".equals(list.get(position * 2 + 1).getIs_new())) {
					holder.iv_news_right.setVisibility(View.GONE);
				}
				// 右侧天猫标签隐藏
				if ("1".equals(list.get(position * 2 + 1).getShop_type())
						|| "C".equals(list.get(position * 2 + 1).getShop_type())) {
					holder.iv_tianmao_right.setVisibility(View.INVISIBLE);
				}
				holder.iv_collect_right.setOnClickListener(new OnItemClick(
						position * 2 + 1));
				// 点击右侧的item跳转到详情
				holder.iv_icon_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("good", list.get(position*2+1));
						intent.setClass(context, GoodsWebViewActivity.class);
						context.startActivity(intent);
					}
				});
			}

		}
		return view;

	}

	/**
	 * Holds the view references of both cells of one goods row; getView attaches it as the row's
	 * tag.
	 */
	class ViewHolder {
		// 左侧的Item
		ImageView iv_icon_left;
		ImageView iv_news_left;
		ImageView iv_tianmao_left;
		TextView tv_oldprice_left;
		TextView tv_newprice_left;
		TextView tv_goodstitle_left;
		TextView tv_zhekou_left;
		TextView tv_buyer_left;
		ImageView iv_collect_left;

		// 右侧的Item
		ImageView iv_icon_right;
		ImageView iv_news_right;
		ImageView iv_tianmao_right;
		TextView tv_oldprice_right;
		TextView tv_newprice_right;
		TextView tv_goodstitle_right;
		TextView tv_zhekou_right;
		TextView tv_buyer_right;
		ImageView iv_collect_right;
	}

	/**
	 * 左右Item收藏标签的点击事件
	 * 
	 */
	class OnItemClick implements View.OnClickListener {
		/**
		 * Index into the padded goods list, fixed when the listener is created.
		 */
		private int position;

		OnItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Passes the index on; the OnItemClickInterface given to the constructor must be
			// non-null before any collect icon is tapped.
			itemClickInterface.OnItemClick(position);
		}
	}

	// ViewPager的请求成功后执行该方法
	@Override
	public void onResponse(String response, int requestCode) {
		// Handles the banner reply for request code 100, though requestCode is not inspected; a
		// null or empty body leaves the banner without pages. Inside this method list is the local
		// banner bean list, shadowing the goods field.
		if (response != null && response.length() > 0) {
			try {
				// Expects a JSON array of objects with "url" (the page link) and "content" (the
				// image address); a missing key throws JSONException, which aborts the whole
				// banner build.
				JSONArray j_arr = new JSONArray(response);
				List<ViewPagerItemBean> list = new ArrayList<ViewPagerItemBean>();
				list_Viewpager = new ArrayList<View>();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				for (int i = 0; i < j_arr.length(); i++) {
					JSONObject j_obj = j_arr.getJSONObject(i);
					ViewPagerItemBean bean = new ViewPagerItemBean();
					bean.setUrl(j_obj.getString("url"));
					bean.setContent(j_obj.getString("content"));
					list.add(bean);
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(params);
					// Beans and views are added in step, so page i's ImageView and bean i share an
					// index, which ViewPagerAdapter relies on for click targets.
					myImageLoader.getImageLoader().displayImage(
							list.get(i).getContent(),
									imageView, myImageLoader.getDisplayOptions());
					list_Viewpager.add(imageView);
				}
				// Cycle mode, a 2500 ms page interval and stop-on-touch are set on the pager
				// before it gets its adapter.
				vp_jiukuaijiu.setCycle(true);
				vp_jiukuaijiu.setInterval(2500);
				vp_jiukuaijiu.setStopScrollWhenTouch(true);
				vp_jiukuaijiu.setAdapter(new ViewPagerAdapter(list_Viewpager,
						context, list));
			} catch (JSONException e) {
				// A malformed reply is only logged; the banner then keeps whatever adapter it had,
				// or none.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Failed requests are ignored, leaving the banner without pages.
	 */
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {

	}
}
