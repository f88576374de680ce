/*
 * Shows a fixed grid of category tiles and a search box that swaps that grid for a grid of search
 * results. Typing hides both grids, shows the loading views and sends a GET with the URL-encoded
 * text. onResponse parses the reply into GoodsList with fastjson and then either fills gvSearch or
 * shows rlClasify when nothing came back. Clicks are routed by whichever grid is visible.
 * onActivityCreated runs findId before init, and onStart relies on the itemClickInterface that
 * findId creates, so the lifecycle order matters.
 */
package com.fenrerio.jyj.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.adapter.ClassifyAdapter;
import com.fenrerio.jyj.adapter.GoodsAdapter;
import com.fenrerio.jyj.bean.GoodsList;
import com.fenrerio.jyj.interfac.OnItemClickInterface;
import com.fenrerio.jyj.interfac.OnItemClickInterfaceImpl;
import com.fenrerio.jyj.ui.activity.ClassifyActivity;
import com.fenrerio.jyj.ui.activity.GoodsWebViewActivity;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.TokenStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyFragment extends Fragment implements AdapterView.OnItemClickListener, HttpUtils.HttpCallback {
    private View view;
    GridView gvClassify, gvSearch;
    RelativeLayout rlClasify;
    EditText etSearch;
    LinearLayout loading;
    ProgressBar loading_pb;
    TextView loading_tv;
    TextView loading_tips_tv;
    /**
     * Holds the most recent search reply. onItemClick indexes it by grid position, so it has to
     * match what gvSearch is showing.
     */
    private GoodsList goodsList;
    /**
     * Created in findId and handed to every GoodsAdapter built in onResponse. It carries the login
     * token that onStart refreshes.
     */
    private OnItemClickInterface itemClickInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the XML root are not applied.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_classify, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findId();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read each time the fragment starts, so a token saved while another screen was showing
        // is picked up.
        String token = TokenStore.getToken(getActivity());
        itemClickInterface.setToken(token);
        itemClickInterface.setCollect();
    }

    private void init() {
        // setData supplies fifteen entries: eleven categories followed by four blank cells.
        ClassifyAdapter adapter = new ClassifyAdapter(getActivity(), setData());
        gvClassify.setAdapter(adapter);
        etSearch.addTextChangedListener(textWatcher);
        gvSearch.setOnItemClickListener(this);
        gvClassify.setOnItemClickListener(this);
    }

    private void findId() {
        etSearch = (EditText) view.findViewById(R.id.et_classify_search);
        gvClassify = (GridView) view.findViewById(R.id.gv_classify);
        gvSearch = (GridView) view.findViewById(R.id.gv_serch_goods);
        rlClasify = (RelativeLayout) view.findViewById(R.id.rl_classify);
        loading_pb = (ProgressBar) view.findViewById(R.id.loading_pb);
        loading_tips_tv = (TextView) view.findViewById(R.id.loading_tips_tv);
        loading_tv = (TextView) view.findViewById(R.id.loading_tv);
        loading = (LinearLayout) view.findViewById(R.id.loading);
        goodsList = new GoodsList();
        itemClickInterface = new OnItemClickInterfaceImpl(getActivity());
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the whole field rather than s. An empty field takes the restore branch below.
            String strGoodsName = etSearch.getText().toString();
            if (!strGoodsName.equals("")) {
                gvClassify.setVisibility(View.GONE);
                gvSearch.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                loading_pb.setVisibility(View.VISIBLE);
                loading_tv.setVisibility(View.VISIBLE);
                loading_tips_tv.setVisibility(View.VISIBLE);
                try {
                    // Encoding keeps spaces and non-ASCII category names intact in the query. If
                    // it fails, the catch only logs and the raw text is sent.
                    strGoodsName = URLEncoder.encode(strGoodsName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.logThrowable(e);
                }
                // Every edit sends its own request, and onResponse ignores requestId, so whichever
                // reply arrives last sets goodsList and the grid.
                HttpUtils.get("http://api.shop.example/index.php?m=search&k=" + strGoodsName, null,
                        ClassifyFragment.this, "http://api.shop.example/index.php?m=search&k=".hashCode());
            } else {
                // Clearing the field brings back the category grid and hides the results grid and
                // rlClasify. The loading views are left as they are.
                gvClassify.setVisibility(View.VISIBLE);
                gvSearch.setVisibility(View.GONE);
                rlClasify.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onResponse(String response, int requestId) {
        goodsList = JSON.parseObject(response, GoodsList.class);
        // A null or empty list shows rlClasify instead. gvSearch then stays GONE, as
        // afterTextChanged left it.
        if (goodsList.getList() != null && goodsList.getList().size() > 0) {
            gvSearch.setVisibility(View.VISIBLE);
            rlClasify.setVisibility(View.GONE);

            // Gives the interface the current results, then links adapter and interface to each
            // other before the adapter is attached.
            itemClickInterface.setList(goodsList.getList());
            itemClickInterface.setCollect();
            GoodsAdapter adapter = new GoodsAdapter(getActivity());
            itemClickInterface.setmAdapter(adapter);
            adapter.setItemClickInterface(itemClickInterface);

            adapter.setList(goodsList.getList());
            // A new adapter is built for each reply rather than reusing the previous one.
            gvSearch.setAdapter(adapter);
        } else {
            rlClasify.setVisibility(View.VISIBLE);
        }
        // Loading views are hidden whether or not results came back.
        loading.setVisibility(View.GONE);
        loading_pb.setVisibility(View.GONE);
        loading_tv.setVisibility(View.GONE);
        loading_tips_tv.setVisibility(View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestId) {
        // On failure the loading views go away, but both grids stay hidden until the text changes
        // again.
        loading.setVisibility(View.GONE);
        loading_pb.setVisibility(View.GONE);
        loading_tv.setVisibility(View.GONE);
        loading_tips_tv.setVisibility(View.GONE);
        Logger.logThrowable(error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int cid = 0;
        // In search mode, position indexes goodsList directly and the chosen item travels to the
        // web view activity as the "good" extra.
        if (gvSearch.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent();
            intent.putExtra("good", goodsList.getList().get(position));
            intent.setClass(getActivity(), GoodsWebViewActivity.class);
            startActivity(intent);
        }

        if (gvClassify.getVisibility() == View.VISIBLE) {
            // Maps tile position to a server category id, which is not in display order. For
            // example, tile 1 sends cid 4 and tile 4 sends cid 9. Positions 11 to 14 hit no case
            // and keep cid 0.
            switch (position) {
                case 0:
                    cid = 0;
                    break;
                case 1:
                    cid = 4;
                    break;
                case 2:
                    cid = 1;
                    break;
                case 3:
                    cid = 3;
                    break;
                case 4:
                    cid = 9;
                    break;
                case 5:
                    cid = 7;
                    break;
                case 6:
                    cid = 8;
                    break;
                case 7:
                    cid = 5;
                    break;
                case 8:
                    cid = 10;
                    break;
                case 9:
                    cid = 2;
                    break;
                case 10:
                    cid = 6;
                    break;
            }
            // Positions 11 to 14 are the blank padding cells from setData, so tapping them does
            // nothing.
            if (position < 11) {
                Intent intent = new Intent(getActivity(), ClassifyActivity.class);
                intent.putExtra("cid", cid);
                // The label sent with the cid is read from a freshly rebuilt setData list at the
                // same position, so list order must match the switch above.
                intent.putExtra("name", (String) setData().get(position).get("text"));
                getActivity().startActivity(intent);
            }

        }

    }

    /**
     * Builds the adapter data as maps with "image" holding a drawable id and "text" holding a
     * label. The order of the eleven real entries fixes the position-to-cid switch in onItemClick.
     */
    private List<Map<String, Object>> setData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_all);
        map.put("text", "全部");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_baby);
        map.put("text", "母婴");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_woman);
        map.put("text", "女装");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_home);
        map.put("text", "居家");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_cosmetics);
        map.put("text", "化妆品");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_food);
        map.put("text", "美食");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_digital);
        map.put("text", "数码家电");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_accessories);
        map.put("text", "配饰");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_bag);
        map.put("text", "鞋包");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_man);
        map.put("text", "男装");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", R.drawable.classify_sports);
        map.put("text", "文体");
        list.add(map);

        // Four blank cells with image 0 and null text follow, so the check for position below 11
        // has to stay in step with this count.
        map = new HashMap<String, Object>();
        map.put("image", 0);
        map.put("text", null);
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", 0);
        map.put("text", null);
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", 0);
        map.put("text", null);
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("image", 0);
        map.put("text", null);
        list.add(map);
        return list;
    }

}
