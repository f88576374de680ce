/*
 * Shows a form that adds a delivery address, or edits one when an "address" extra is passed in. In
 * edit mode, onCreate fills the fields and aims the submit URL at that address's id. Otherwise the
 * URL points at the add action. Submitting checks four fields in order and posts them. A reply
 * with status 1 sets result 200 and closes the screen, and AddressActivity treats that result as a
 * cue to reload its list; any other status shows the server's "data" text.
 */
package com.fenrerio.jyj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.fenrerio.jyj.BaseActivity;
import com.fenrerio.jyj.R;
import com.fenrerio.jyj.util.HttpUtils;
import com.fenrerio.jyj.util.Logger;
import com.fenrerio.jyj.util.StringUtils;
import com.fenrerio.jyj.util.TokenStore;
import com.fenrerio.jyj.bean.Address;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AddressAddActivity extends BaseActivity {
    private TextView tv_queren;
    private EditText etName;
    private EditText et_shouhuo_tel;
    private EditText et_shouhuo_area;
    private EditText et_shouhuo_address;
    private ToggleButton tb_default;
    private Address address;

    /**
     * Set once in onCreate, with the token read at that moment, and reused as both the target of
     * the POST and the source of its request code.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_add);
        initUI();
        
        address = (Address) getIntent().getSerializableExtra("address");
        if (address != null) {
            int id = address.getId();
            // Edit mode: the id of the passed address picks the record to update.
            url = String.format("http://api.shop.example/index.php?m=user&a=edit_address&token=%s&id=%d", TokenStore
                    .getToken(context), id);
            bindData();
            // The server marks the default address as the string "1"; any other value leaves the
            // toggle unchecked.
            if ("1".equals(address.getDefault())) {
                tb_default.setChecked(true);
            }
            TextView tvTitle = (TextView) findViewById(R.id.jyj_title_text);
            tvTitle.setText("修改收货地址");
        } else {
            url = "http://api.shop.example/index.php?m=user&a=add_address&token="
                    + TokenStore.getToken(context);
        }
    }

    private void initUI() {
        setHeadView("添加收货地址",0);
        tv_queren= (TextView) findViewById(R.id.tv_queren);
        tv_queren.setOnClickListener(this);
        etName = (EditText)findViewById(R.id.etName);
        et_shouhuo_tel= (EditText) findViewById(R.id.et_shouhuo_tel);
        et_shouhuo_area = (EditText) findViewById(R.id.et_shouhuo_area);
        et_shouhuo_address= (EditText) findViewById(R.id.et_shouhuo_address);
        tb_default= (ToggleButton) findViewById(R.id.tb_default);
    }

    private void bindData() {
        etName.setText(address.getConsignee());
        et_shouhuo_tel.setText(address.getMobile());
        // Only the province is shown in the single area field, which is why the same text is sent
        // back as both province and city.
        et_shouhuo_area.setText(address.getProvince());
        et_shouhuo_address.setText(address.getAddress());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_queren:
                onSubmit();
                break;
        }
    }

    private void onSubmit() {
        // The && chain stops at the first empty field, so only that field's message is shown and
        // no request is sent.
        if (validate(etName, "请输入收件人信息")
                && validate(et_shouhuo_tel, "请输入手机号")
                && validate(et_shouhuo_area, "请输入所在区域")
                && validate(et_shouhuo_address,"请输入详细地址")) {
            requestAddress();
        }
    }

    private boolean validate(EditText editText, String errorMessage) {
        if (StringUtils.isEmpty(editText.getText().toString())) {
            toast(errorMessage);
            return false;
        } else {
            return true;
        }
    }

    private void requestAddress() {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("consignee", etName.getText().toString());
        bodyMap.put("province", et_shouhuo_area.getText().toString());
        // The one area field fills both province and city, and zip is always sent empty.
        bodyMap.put("city", et_shouhuo_area.getText().toString());
        bodyMap.put("address", et_shouhuo_address.getText().toString());
        bodyMap.put("zip", "");
        bodyMap.put("mobile", et_shouhuo_tel.getText().toString());
        // The toggle is sent as "1" or "0", the same encoding that onCreate reads back through
        // getDefault.
        bodyMap.put("default", tb_default.isChecked() ? "1" : "0");

        HttpUtils.post(url, bodyMap, new HttpUtils.HttpCallback() {
            @Override
            public void onResponse(String response, int requestCode) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        toast("提交成功");
                        onSuccess();
                    } else {
                        // On failure the server's "data" field is shown as the error text; if it
                        // is missing, the JSONException path shows the generic failure message
                        // instead.
                        String data = jsonObject.getString("data");
                        toast(data);
                    }
                } catch (JSONException e) {
                    Logger.logThrowable(e);
                    toast("提交失败, 请重试");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                Logger.logThrowable(error);
                toast("提交失败, 请重试");
            }
        }, url.hashCode());
    }

    final void onSuccess() {
        // AddressActivity reloads its list only when it receives result code 200.
        setResult(200);
        finish();
    }
}
