/*
 * Declares the contract for a goods list's favorite toggling and favorite-status checks, bound to
 * its list, adapter and token through the accessors.
 */
package com.fenrerio.jyj.interfac;

import android.widget.BaseAdapter;

import com.fenrerio.jyj.bean.Goods;

import java.util.List;

public interface OnItemClickInterface {
    public BaseAdapter getmAdapter();
    public void setmAdapter(BaseAdapter mAdapter);
    public List<Goods> getList();
    public void setList(List<Goods> list);
    public void OnItemClick(int position);
    public String getToken();
    public void setToken(String token);
    public void setCollect();
}
