/*
 * Form for adding or editing a shipping address. When "isEdit" is true, the serialized "address"
 * extra fills the fields and its a_id is sent back with the save. save posts the user id, the
 * trimmed fields and the default flag to Shop/addressedit. It toasts the server msg and finishes
 * only when result is "succ".
 */
package com.master.design.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.entity.AddressEntity;
import com.master.design.util.OkHttpClientManager;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 新增或编辑收货地址 (extras "address", "isEdit"): 经 Shop/addressedit 保存, a_id 为空时新增
 */
public class NewShoppingAddressActivity extends CourseBaseActivty {

    private EditText name, tel, area, address;
    private CheckBox home;
    /**
     * Null in add mode. It is the single flag that both the title and save use to tell add from
     * edit.
     */
    private AddressEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        setShareVisibility(false);
        name = (EditText) findViewById(R.id.et_name);
        tel = (EditText) findViewById(R.id.et_tel);
        area = (EditText) findViewById(R.id.et_area);
        address = (EditText) findViewById(R.id.et_address);
        home = (CheckBox) findViewById(R.id.cb_home);
        // "address" is read only when "isEdit" is true. If either extra is absent, the screen is
        // in add mode.
        entity = getIntent().getBooleanExtra("isEdit", false)
                ? (AddressEntity) getIntent().getSerializableExtra("address") : null;
        setActivityTitle(entity == null ? "新增收货地址" : "编辑收货地址");
        if (entity != null) {
            name.setText(entity.getName());
            tel.setText(entity.getTel());
            area.setText(entity.getArea());
            address.setText(entity.getAddress());
            // Home "1" marks the default address; any other value leaves the box unchecked.
            home.setChecked("1".equals(entity.getHome()));
        }
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Fields are trimmed but not checked for emptiness before sending, and the same button may be
     * tapped again while a request is pending.
     */
    private void save() {
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("a_id", entity == null ? "" : entity.getA_id());
        params.put("name", name.getText().toString().trim());
        params.put("tel", tel.getText().toString().trim());
        params.put("area", area.getText().toString().trim());
        params.put("address", address.getText().toString().trim());
        // The checkbox maps back to the same "1"/"0" convention that onCreate reads.
        params.put("home", home.isChecked() ? "1" : "0");
        OkHttpClientManager.postAsyn("https://appnew.example/api.php/Shop/addressedit", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failures are only logged; the user sees nothing and the screen stays open.
                Log.i("错误", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                // The reply is parsed by hand as a JSON object with string fields "msg" and
                // "result". A body of any other shape throws inside this callback.
                JsonObject json = new JsonParser().parse(response).getAsJsonObject();
                Toast.makeText(NewShoppingAddressActivity.this, json.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                if ("succ".equals(json.get("result").getAsString())) {
                    finish();
                }
            }
        }, params);
    }
}
