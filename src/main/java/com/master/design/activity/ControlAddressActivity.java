/*
 * Shows the user's shipping addresses in a pull-to-refresh, load-more list and lets them add,
 * edit, delete, set a default, or pick one to return to the caller. initData posts the user id and
 * paging values to the server, appends the parsed AddressEntity objects to addressListEntitis and
 * rebinds the adapter. On the first page, refreshLayout then chooses between the empty view and
 * the list view. page is reset to 1 on resume and on pull-to-refresh, and advanced by load-more.
 * Default and delete actions are handed to OptionFragment, and two NotificationManager events
 * either return the chosen address or reload the list.
 */
package com.master.design.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.adapter.ControlAddressAdapter;
import com.master.design.entity.AddressEntity;
import com.master.design.fragment.OptionFragment;
import com.master.design.util.ItemDecoration;
import com.master.design.util.NotificationManager;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.RefreshaLayoutHelper;
import com.master.design.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class ControlAddressActivity extends BaseActivity implements NotificationManager.PostNotification {

    private LinearLayout noHaveAddressLayout;
    private LinearLayout havaAddressLayout;
    private Button addAddress;
    private RelativeLayout addLayout;
    private ImageView back;

    private ProgressBar progressBar;
    private RecyclerView listView;
    private ControlAddressAdapter adapter;
    private String userGuid = "3333";
    /**
     * ADDRESS_CHECK_TYPE is the result code set every time an address is handed back to the
     * caller.
     */
    public static final int ADDRESS_EDIT_TYPE = 0;
    public static final int ADDRESS_CHECK_TYPE = 1;
    /**
     * Holds every page loaded so far; it is recreated empty whenever page is 1, so a first-page
     * load always starts a fresh list.
     */
    private List<AddressEntity> addressListEntitis;

    private String isFromCommitOrderActivity;

    private Dialog editDialog;

    /**
     * The last address whose default toggle was tapped; it is returned to the caller on the
     * ABOUTSHOP event when callbacks is true.
     */
    private AddressEntity selectedAddress;

    /**
     * Set when the launching Intent has a "from" extra; the ABOUTSHOP event then returns
     * selectedAddress instead of reloading.
     */
    private boolean callbacks = false;

    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRecyclerView swipeRecyclerView;
    /**
     * Page size sent as pageCount; page is 1-based and moves by one for each load-more.
     */
    private int pageCount = 10;
    private int page = 1;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shopping_address);

        if (getIntent().hasExtra("from")) {
            callbacks = true;
        }
        // Both registrations are matched by removals in onDestroy, so the two lists have to stay
        // in step.
        NotificationManager.getInstance().addObserver(NotificationManager.ABOUTSHOP, this);
        NotificationManager.getInstance().addObserver(NotificationManager.DELETEADDRESS, this);
        havaAddressLayout = (LinearLayout) findViewById(R.id.control_address_hava_address);
        swipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swiperecyclerview);

        listView = swipeRecyclerView.getRecyclerView();
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new ItemDecoration(this, false));
        addAddress = (Button) findViewById(R.id.control_address_add_address);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addLayout = (RelativeLayout) findViewById(R.id.add);
        back = (ImageView) findViewById(R.id.back);
        noHaveAddressLayout = (LinearLayout) findViewById(R.id.control_address_no_address);

        swipeRefreshLayout = swipeRecyclerView.getSwipeRefreshLayout();
        RefreshaLayoutHelper.setupSwipeRefreshLayoutProgress(swipeRefreshLayout);
        adapter = new ControlAddressAdapter(this);
        listView.setAdapter(adapter);
        // This replaces the layout manager set earlier with an explicit vertical, non-reversed
        // one.
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        swipeRecyclerView.setOnSwipeRecyclerViewListener(new SwipeRecyclerView.OnSwipeRecyclerViewListener() {

            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                requestDataChanged(userGuid, "0");
                // page must be 1 before initData, because initData only clears the list when page
                // is 1.
                page = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Load-more advances page first; if that request fails, onError steps it back, so
                // the same page is requested again next time.
                page++;
                initData();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("serial")
            @Override
            public void onClick(View v) {
                // An address whose getHome is "1" is passed back as the result; with no such
                // address the screen closes without one.
                if (addressListEntitis != null && addressListEntitis.size() != 0) {
                    for (int i = 0; i < addressListEntitis.size(); i++) {
                        if ("1".equals(addressListEntitis.get(i).getHome())) {
                            Intent intent = new Intent();
                            intent.putExtra("address", addressListEntitis.get(i));
                            setResult(ADDRESS_CHECK_TYPE, intent);
                            finish();
                        }
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume follows onCreate, this is also the first load, and returning from
        // NewShoppingAddressActivity reloads from page 1 so that added or edited addresses appear.
        page = 1;
        initData();
    }

    @SuppressWarnings("serial")
    @Override
    public void onBackPressed() {
        // Mirrors the back-button listener, so hardware Back also hands back the home address.
        if (addressListEntitis != null && addressListEntitis.size() != 0) {
            for (int i = 0; i < addressListEntitis.size(); i++) {
                if ("1".equals(addressListEntitis.get(i).getHome())) {

                    Intent intent = new Intent();
                    intent.putExtra("address", addressListEntitis.get(i));
                    setResult(ADDRESS_CHECK_TYPE, intent);
                    finish();
                }
            }

        }
        finish();
        super.onBackPressed();
    }

    /**
     * Empty state: hides the spinner and the list, shows the add prompt, and installs a fresh
     * adapter so that no old rows remain bound.
     */
    private void setNoHaveAddressView() {
        progressBar.setVisibility(View.GONE);
        noHaveAddressLayout.setVisibility(View.VISIBLE);
        havaAddressLayout.setVisibility(View.GONE);
        adapter = new ControlAddressAdapter(this);
        listView.setAdapter(adapter);

        addAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlAddressActivity.this, NewShoppingAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * List state: the listeners are set again on each first-page refresh, and every item callback
     * indexes into addressListEntitis, so adapter positions must match the list that was bound.
     */
    private void setHaveAddressView() {
        progressBar.setVisibility(View.GONE);
        noHaveAddressLayout.setVisibility(View.GONE);
        havaAddressLayout.setVisibility(View.VISIBLE);
        if (isFromCommitOrderActivity != null && isFromCommitOrderActivity.equals("chose")) {
            adapter.setIsShowArrow(false);
        }

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ControlAddressActivity.this, NewShoppingAddressActivity.class);
                startActivity(intent);
            }
        });
        adapter.setOnItemLongClickLinstener(new ControlAddressAdapter.onItemLongClickListener() {

            @Override
            public void isDefaultClickLListener(int position) {
                // The default change is handed to OptionFragment, and the address is kept so that
                // the ABOUTSHOP event can return it.
                OptionFragment.instace(getSupportFragmentManager()).setDefaultAddress(addressListEntitis.get(position));
                selectedAddress = addressListEntitis.get(position);
            }

            @Override
            public void itemLongClickListener(int position) {
                // A long press asks OptionFragment to delete the address by its a_id; when a
                // DELETEADDRESS event arrives, the list reloads.
                OptionFragment.instace(getSupportFragmentManager()).deleteAddress(addressListEntitis.get(position).getA_id());

            }

            @Override
            public void itemClickToCheckListner(int position, int showEditOrResetTag) {
            }

            @Override
            public void itemClickToEditListener(int position, int showEditOrResetTag) {

                // Edit opens the same form used for adding, passing the address and isEdit=true.
                Intent intent = new Intent(ControlAddressActivity.this, NewShoppingAddressActivity.class);
                intent.putExtra("address", addressListEntitis.get(position));
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }

            @Override
            public void itemClickListener(int position) {
                // A plain tap chooses this address and returns it to the caller at once.
                Intent intent = new Intent();
                intent.putExtra("address", addressListEntitis.get(position));
                setResult(ADDRESS_CHECK_TYPE, intent);
                finish();
            }
        });
    }

    private void requestDataChanged(String guid, String type) {
        // Starts a new empty list when on page 1; on later pages it leaves the list alone.
        if (page == 1) addressListEntitis = new ArrayList<>();
    }

    /**
     * Runs after a first-page load: it stops the refresh spinner and chooses the empty or the list
     * view by the list's size.
     */
    private void refreshLayout() {
        swipeRefreshLayout.setRefreshing(false);
        if (addressListEntitis != null && addressListEntitis.size() > 0) {
            setHaveAddressView();
        } else {
            setNoHaveAddressView();
        }
    }

    /**
     * 地址 列表
     */
    private void initData() {
        // Page 1 starts a new list, so a refresh replaces the rows rather than appending to them.
        if (page == 1) addressListEntitis = new ArrayList<>();
        requestDataChanged(userGuid, "0");
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("u_id", MyApplication.getU_id());
        maps.put("page", page + "");
        maps.put("pageCount", pageCount + "");

        OkHttpClientManager.postAsyn("https://api.example/api.php/Shop/address", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误", String.valueOf(e.getMessage()));
                // On failure, page 1 still binds the empty list, while a later page is rolled
                // back; for example, a failed page 3 leaves page at 2, so the next load-more asks
                // for page 3 again.
                if (page == 1) adapter.bindData(addressListEntitis); else page--;
                swipeRecyclerView.onLoadFinish();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ControlAddressActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                JsonParser jsonParser = new JsonParser();
                JsonObject resultObject = jsonParser.parse(response).getAsJsonObject();
                // Only a "succ" result is processed; any other result skips the rebind and
                // onLoadFinish.
                if ("succ".equals(resultObject.get("result").getAsString())) {

                    JsonArray array = resultObject.get("info").getAsJsonArray();
                    for (int i = 0; i < array.size(); i++) {
                        Gson gson = new Gson();
                        AddressEntity entity = gson.fromJson(array.get(i), AddressEntity.class);
                        // Items are appended, so page 1 with 10 items followed by page 2 with 10
                        // items gives 20 bound rows.
                        addressListEntitis.add(entity);
                    }
                    if (page == 1) {
                        adapter.bindData(addressListEntitis);
                    } else {
                        // Later pages rebind only when the list holds something, which keeps
                        // earlier rows visible.
                        if (addressListEntitis != null && addressListEntitis.size() != 0) {
                            adapter.bindData(addressListEntitis);
                        }
                    }

                    swipeRecyclerView.onLoadFinish();

                    // The empty-or-list choice is made only on page 1, so an empty later page
                    // leaves the current view as it is.
                    if (page == 1) refreshLayout();
                }
            }
        }, maps);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // ABOUTSHOP either hands back the address chosen through the default toggle, when the
        // screen was opened with "from", or reloads using the current page value.
        if (id == NotificationManager.ABOUTSHOP) {
            if (callbacks) {
                Intent intent = new Intent();
                intent.putExtra("address", selectedAddress);
                setResult(ADDRESS_CHECK_TYPE, intent);
                finish();
            } else {
                initData();
            }
        }else if(id==NotificationManager.DELETEADDRESS){
            // DELETEADDRESS reloads through the swipe view's own load path rather than calling
            // initData directly.
            swipeRecyclerView.loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing both observers here stops the manager from calling into a destroyed activity.
        NotificationManager.getInstance().removeObserver(NotificationManager.ABOUTSHOP, this);
        NotificationManager.getInstance().removeObserver(NotificationManager.DELETEADDRESS, this);
        super.onDestroy();
    }
}
