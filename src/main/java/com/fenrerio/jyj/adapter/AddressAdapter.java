/*
 * Binds a list of Address objects to item_address rows, showing consignee, mobile, province joined
 * with the address, and a marker on the default entry. Each row's edit icon opens
 * AddressAddActivity with that address and waits for a result. Its delete icon first shows a
 * confirm dialog (onDelClick), then sends an HTTP request (requestDel). On a status of 1 the
 * request removes the address from the list and refreshes the view. The list passed to the
 * constructor is kept by reference, so that removal is also visible to the caller.
 */
package com.fenrerio.jyj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.bean.Address;
import com.fenrerio.jyj.ui.activity.AddressAddActivity;
import com.fenrerio.jyj.util.Dialogs;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;

import org.json.JSONObject;

import java.util.List;

public class AddressAdapter extends BaseAdapter{

	/**
	 * Backing list, shared with the caller and changed by requestDel after a successful delete.
	 */
	List<Address> list;
	/**
	 * Kept as an Activity rather than a plain Context because edit clicks need
	 * startActivityForResult.
	 */
	Activity context;
	private LayoutInflater inflater;
	public AddressAdapter(Activity context,List<Address> list){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	public List<Address> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids shift when an earlier row is removed.
		return arg0;
	}
	
	class ViewHolder{
		TextView tv_address;
		TextView tv_tel;
		TextView tv_name;
		ImageView iv_default;
		ImageView ivEdit;
		ImageView ivDel;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// Declared final so the delete listener below acts on the address bound in this call.
		final Address address = list.get(position);
		if(contentView==null){
			holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.item_address, null);
			holder.tv_address = (TextView) contentView.findViewById(R.id.tv_address);
			holder.tv_tel= (TextView) contentView.findViewById(R.id.tv_tel);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			holder.iv_default = (ImageView) contentView.findViewById(R.id.iv_default);
			holder.ivDel = (ImageView) contentView.findViewById(R.id.ivDel);
			holder.ivEdit = (ImageView) contentView.findViewById(R.id.ivEdit);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		
		// Listeners are set on every bind, not only at inflation, so a recycled row acts on its
		// new address.
		holder.ivDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onDelClick(address);
			}
		});
		
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, AddressAddActivity.class);
				// Reads the list again by position at click time; Address must be Serializable or
				// Parcelable for this putExtra overload to compile.
				intent.putExtra("address", list.get(position));
				// The result comes back to the hosting activity's onActivityResult with request
				// code 1138.
				context.startActivityForResult(intent, 1138);
			}
		});
		
		holder.tv_address.setText(address.getProvince()+address.getAddress());
		holder.tv_tel.setText(address.getMobile());
		holder.tv_name.setText(address.getConsignee());
		// Only the exact string "1" marks the default; null or any other value hides the marker
		// but keeps its space (INVISIBLE, not GONE).
		if("1".equals(address.getDefault())){
			holder.iv_default.setVisibility(View.VISIBLE);
		}else{
			holder.iv_default.setVisibility(View.INVISIBLE);
		}
		return contentView;
	}
	
	final void onDelClick(final Address address){
		// The cancel callback is empty, so requestDel runs only after the user confirms.
		Dialogs.showConfirmDialog(context, "确定删除", new Dialogs.ConfirmCallback() {
			
			@Override
			public void onOkClick() {
				requestDel(address);
			}
			
			@Override
			public void onCancelClick() {
				
			}
		});
	}
	
	final void requestDel(final Address address){
		int id = address.getId();
		String url = String.format("http://api.shop.example/index.php?m=user&a=del_address&token=%s&id=%d", 
				TokenStore.getToken(context), id);
		// The URL's hash code is used as the request code, so identical delete URLs share one
		// code.
		HttpUtils.get(url, null, new HttpUtils.HttpCallback() {
			
			@Override
			public void onResponse(String response, int requestCode) {
				try {
					JSONObject object = new JSONObject(response);
					// Any status other than 1 shows the retry toast; a missing field or a non-JSON
					// body throws and gets the same toast in the catch below.
					if(object.getInt("status") ==1){
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						// remove(Object) relies on Address equality; notifyDataSetChanged must
						// follow so the list view drops the row.
						list.remove(address);
						notifyDataSetChanged();
					}else{
						Toast.makeText(context, "删除失败, 请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(context, "删除失败, 请重试", Toast.LENGTH_SHORT).show();
					Logger.logThrowable(e);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				// Network or HTTP errors reported by Volley land here, separately from a status
				// failure returned by the server.
				Toast.makeText(context, "操作失败, 请重试", Toast.LENGTH_SHORT).show();
				Logger.logThrowable(error);
			}
		}, url.hashCode());
	}
}
