/*
 * Adds or removes goods in a list as favorites, and fetches each item's favorite state, keeping
 * the shared list and adapter in step with server replies. Callers must supply the list, the
 * adapter and the token through the setters before calling OnItemClick or setCollect, because both
 * read these fields and the reply handlers refresh the adapter. OnItemClick sends an add or remove
 * request and records the tapped position, and onResponse later flips that item's flag and shows a
 * toast. setCollect instead sends one status query per item, and each query has its own callback
 * that updates the item it captured.
 */
package com.fenrerio.jyj.interfac;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.LoginManager;
import com.fenrerio.jyj.util.StringUtils;
import com.fenrerio.jyj.bean.Goods;
import com.fenrerio.jyj.ui.activity.LoginActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnItemClickInterfaceImpl implements HttpUtils.HttpCallback, OnItemClickInterface{

		private Context context;
	    /**
	     * Index of the item whose add/remove request was last sent; -1 means no item has been
	     * tapped yet, and the reply handlers skip the list update in that case.
	     */
	    int positionTemp = -1;
	    BaseAdapter mAdapter;
	    String token;
	    List<Goods> list;
	    
	    public OnItemClickInterfaceImpl(Context context) {
	    	this.context = context;
		}
	
	    @Override
		public BaseAdapter getmAdapter() {
			return mAdapter;
		}

		@Override
		public void setmAdapter(BaseAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		@Override
		public String getToken() {
			return token;
		}

		@Override
		public void setToken(String token) {
			this.token = token;
		}

		@Override
		public List<Goods> getList() {
			return list;
		}

		@Override
		public void setList(List<Goods> list) {
			this.list = list;
		}


		@Override
	    public void OnItemClick(int positionTemp) {
	        // An empty or missing list returns before the login check, so a user who is not logged
	        // in is not sent to the login screen here.
	        if (list == null || list.size() < 1) {
	            return;
	        }
	        
	        if(LoginManager.isLoggedIn(context)){
	            // Kept so that the asynchronous reply can find which item to mark, since the reply
	            // carries only the request code.
	            this.positionTemp = positionTemp;
	            String id = list.get(positionTemp).getId();
	            
	            // The item's current flag picks the action: a favorited item gets a remove request
	            // (code 2021), and any other item gets an add request (code 2022).
	            if (list.get(positionTemp).isCollected()) {
					String url = "http://api.shop.example/index.php?m=user&a=dellike&token="+token+"&item_id="+id;
					HttpUtils.get(url , null, this, 2021);
				}else {
					String url = "http://api.shop.example/index.php?m=user&a=addlike&token="+token+"&item_id="+id;
					HttpUtils.get(url , null, this, 2022);
				}
	            
	        }else{
	            // Not logged in: the login screen opens and no request is made.
	            Intent intent = new Intent(context, LoginActivity.class);
	            context.startActivity(intent);
	        }
	    }
	    
	    @Override
		public void setCollect() {
	    	if (list != null && list.size() >= 1) {
	    		// Without a token the status queries are skipped, and only a debug message is
	    		// logged.
	    		if (StringUtils.isEmpty(token) ) {
					Logger.debug("token is null, will not check collect status");
				}else {
					
					// A single background thread walks the list and starts one request per item,
					// all with code 2023; the replies arrive through the per-item callbacks, not
					// through this class's onResponse.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							for (int i = 0; i < list.size() ; i++) {
								// finalI and goods are captured so that each callback updates the
								// item it queried, whatever order the replies come back in.
								final int finalI=i;
								final Goods goods = list.get(i);
								String url = "http://api.shop.example/index.php?m=user&a=is_like&token="+token+"&item_id="+goods.getId();
								HttpUtils.get(url, null, new HttpUtils.HttpCallback() {

									@Override
									public void onResponse(String response, int requestCode) {

										Logger.info("finalI:"+finalI);
										try {
											JSONObject jsonObject = new JSONObject(response);
											// Status 1 marks the item favorited, and any other
											// status clears the flag; both paths refresh the
											// adapter, so mAdapter must already be set.
											if (jsonObject.getInt("status")==1) {
												
												goods.setCollected(true);
												mAdapter.notifyDataSetChanged();
												
											}else {
												
												goods.setCollected(false);
												mAdapter.notifyDataSetChanged();
												
											}
										} catch (JSONException e) {
											Logger.logThrowable(e);
										}
									}

									@Override
									public void onErrorResponse(VolleyError error, int requestCode) {
										Logger.logThrowable(error);
									}
									
								}, 2023);
							}
						}
					}).start();
					
				}
	    	}   
		}

		@Override
	    public void onResponse(String response, int requestCode) {
	        if (2021 == requestCode) {
	            //delete_collect_res
	            try {
	                JSONObject jsonObject = new JSONObject(response);
	                String body = jsonObject.getString("status");
	                // getString also converts a numeric status to text, so a reply of 1 or "1"
	                // both count as success.
	                if (body.equals("1")) {
	                    Toast.makeText(context, "删除收藏成功", Toast.LENGTH_SHORT).show();

	                    // Only the item recorded by the last OnItemClick is changed, and only
	                    // after the server confirms it.
	                    if (positionTemp > -1) {
	                        list.get(positionTemp).setCollected(false);
	                        mAdapter.notifyDataSetChanged();
	                    }

	                } else {
	                    Toast.makeText(context, "删除收藏失败", Toast.LENGTH_SHORT).show();
	                }
	            } catch (JSONException e) {
	            	Toast.makeText(context, "删除收藏失败", Toast.LENGTH_SHORT).show();
	                Logger.logThrowable(e);
	            }
	        } else if (2022 == requestCode) {
	            //collect_mall_res
	            try {
	                JSONObject jsonObject = new JSONObject(response);
	                String body = jsonObject.getString("status");
	                if (body.equals("1")) {
	                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();

	                    if (positionTemp > -1) {
	                        list.get(positionTemp).setCollected(true);
	                        mAdapter.notifyDataSetChanged();
	                    }

	                } else {
	                    // A non-1 status on an add is shown as "already favorited" and the local
	                    // flag stays as it is.
	                    Toast.makeText(context, "已经收藏", Toast.LENGTH_SHORT).show();
	                }
	            } catch (JSONException e) {
	            	Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
	                Logger.logThrowable(e);
	            }
	        }
	    }

	    @Override
	    public void onErrorResponse(VolleyError error, int requestCode) {
	        if (2021 == requestCode) {
	            Toast.makeText(context, "删除收藏失败", Toast.LENGTH_SHORT).show();
	        } else if (2022 == requestCode) {
	            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
	        }
	        // Errors for every request code are logged, but only codes 2021 and 2022 get a toast.
	        Logger.logThrowable(error);
	    }
	}
