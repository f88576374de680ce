/*
 * Shows favourited goods in item_collect rows and lets the user remove one. The iv_tianmao icon
 * appears only for goods whose delete field is "1". Tapping it starts a worker thread:
 * checkTokenAndRemove verifies the stored token with one GET, then removeFromFavourites sends the
 * removal GET. Results come back through the Handler field: message 1 carries the Goods to remove
 * before refreshing, and message 2 shows a failure toast. The token is read once in the
 * constructor and is not reread later.
 */
package com.fenrerio.jyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.cache.ImageLoaderManager;
import com.fenrerio.jyj.ui.activity.LoginActivity;
import com.fenrerio.jyj.util.LoginManager;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CollectAdapter extends BaseAdapter {
	Context mContext;
	List<Goods> list = new ArrayList<Goods>();
	/**
	 * Cached at construction and passed to both requests on each removal.
	 */
	String token;
	private LayoutInflater inflater;
	private ImageLoaderManager myImageLoader;
	
	// what 1: remove the item in obj; what 2: deletion failed
	Handler handler = new Handler(){

		// The no-argument Handler binds to the Looper of the thread that builds the adapter, so
		// these list changes and toasts run there, not on the worker thread.
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Object goods = msg.obj;
			switch (what) {
			case 1:
				// Removes the first element equal to the Goods in obj; if none matches, the list
				// is unchanged but the view is still refreshed.
				list.remove(goods);
				notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	public CollectAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
		this.token = TokenStore.getToken(this.mContext);
		myImageLoader = ImageLoaderManager.getInstance(mContext);
	}

	public List<Goods> getList() {
		return list;
	}

	public void setList(List<Goods> list) {
		if (list != null) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_collect, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_news = (ImageView) convertView.findViewById(R.id.iv_news);
			holder.iv_tianmao = (ImageView) convertView
					.findViewById(R.id.iv_tianmao);
			holder.tv_oldprice = (TextView) convertView
					.findViewById(R.id.tv_oldprice);
			// Strike-through is set only at inflation, since the flag stays on the paint of the
			// recycled view.
			holder.tv_oldprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tv_newprice = (TextView) convertView
					.findViewById(R.id.tv_newprice);
			holder.tv_goodstitle = (TextView) convertView
					.findViewById(R.id.tv_goods_title);
			holder.tv_zhekou = (TextView) convertView
					.findViewById(R.id.tv_zhekou);
			holder.tv_buyer = (TextView) convertView
					.findViewById(R.id.tv_buyer);
			holder.iv_collect = (ImageView) convertView
					.findViewById(R.id.iv_collect);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_oldprice.setText("¥"+list.get(position).getPrice());
		holder.tv_newprice.setText("¥"+list.get(position).getCoupon_price());
		holder.tv_goodstitle.setText(""+list.get(position).getTitle());
		holder.tv_zhekou.setText(list.get(position).getZk()+"折");
		holder.tv_buyer.setText(list.get(position).getLikes()+"人已购买");
		if(list.get(position).getPic_url()!=null||!"".equals(list.get(position).getPic_url())){
			myImageLoader.getImageLoader().displayImage(list.get(position).getPic_url(), holder.iv_icon, myImageLoader.getDisplayOptions());
		}
		// The new-item badge is always hidden in this list.
		holder.iv_news.setVisibility(View.GONE);
		
		// Only the exact string "1" shows the removal icon; any other value, null included, hides
		// it and collapses its space.
		if("1".equals(list.get(position).getDelete())){
			holder.iv_tianmao.setVisibility(View.VISIBLE);
		}else{
			holder.iv_tianmao.setVisibility(View.GONE);
		}
		holder.iv_tianmao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Goods is looked up at click time, using the position captured at bind time.
				final Goods goods = list.get(position);
				// Both HTTP calls block, so each tap runs them on a new thread; repeated taps
				// start parallel requests.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						checkTokenAndRemove(token, goods.getId(), goods);
					}
				}).start();
			}
		});
		return convertView;
	}

	static class ViewHolder {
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
	
	// Checks the token first; a valid one goes on to the removal, otherwise the login screen opens
	public void checkTokenAndRemove(String token,String item_id,final Goods goods){
		HttpGet httpGet = new HttpGet("http://api.shop.example/index.php?m=user&a=token&token="+token);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();

			String json = EntityUtils.toString(entity,"utf-8");
			// The connection manager is shut down once the body has been read into a string.
			client.getConnectionManager().shutdown();
			// LoginManager.parseStatus extracts the status from the reply; only "1" goes on to the
			// removal.
			if("1".equals(LoginManager.parseStatus(json))){
				removeFromFavourites(token, item_id, goods);
			}else{
				// Any other status opens LoginActivity instead of removing the item.
				Intent intent=new Intent();
				intent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		} catch (IOException e) {
			Logger.logThrowable(e);
			// A network or read failure is reported as message 2, the same as a refused removal.
			handler.sendEmptyMessage(2);
		}
	}
	
	// Removes the item from the favourites and reports the result to the handler
	public void removeFromFavourites(String token,String item_id,final Goods goods){
		HttpGet httpGet = new HttpGet("http://api.shop.example/index.php?m=user&a=dellike&token="+token+"&item_id="+item_id);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();

			String json = EntityUtils.toString(entity,"utf-8");
			client.getConnectionManager().shutdown();
			if("1".equals(LoginManager.parseStatus(json))){
				Message message = new Message();
				message.what = 1;
				// The Goods rides in obj so the handler removes that exact object from the list.
				message.obj = goods;
				handler.sendMessage(message);
			}else{
				Message message = new Message();
				message.what = 2;
				// A non-1 status sends message 2 with no obj.
				handler.sendMessage(message);
			}
		} catch (IOException e) {
			Logger.logThrowable(e);
			handler.sendEmptyMessage(2);
		}
	}
}
