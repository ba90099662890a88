/*
 * Shows an order-confirmation list for cart items and submits the order. Intstance packs the cart
 * items, a cart id and the totals into arguments, and onActivityCreated reads them back.
 * getOrderData then fetches the coin balance, address and product classes, builds the adapter rows
 * (address first, then the items, a summary and two payment rows) and may add a 15 shipping fee to
 * sumMoney. Row taps set selectPay or open the address picker, whose result onActivityResult
 * writes into row 0 and a_id. Commit checks payment, coin balance and address, posts the order,
 * and for cash payment chains sendPayPrepareRequest, doPayPrepareRequest and
 * formatPayParamsResponse to open the pay screen.
 */
package com.master.design.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.ControlAddressActivity;
import com.master.design.activity.MyOrderActivity;
import com.master.design.cell.AddressCell;
import com.master.design.cell.H3HeaderCell;
import com.master.design.cell.PayModeCell;
import com.master.design.cell.TextCell;
import com.master.design.components.CloudImageView;
import com.master.design.entity.AccountsEntity;
import com.master.design.entity.AddressEntity;
import com.master.design.entity.ShopCarEntity;
import com.master.design.pay.Pay;
import com.master.design.pay.PayMode;
import com.master.design.pay.PayModeEnum;
import com.master.design.util.JacksonMapper;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.CheckableRelativeLayout;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class OrderAccountFragment extends BaseFragment {
  /**
   * Coin balance as the server returned it in getOrderData; it is parsed with Integer.parseInt
   * wherever it is compared with allcoins, so it must hold a whole number.
   */
  private String        starBalance;
  private ListView      listView;
  /**
   * One class id per product from the order response, with "-1" where the id was JSON null so that
   * hasCourse can parse every entry.
   */
  private List<String>  types;
  /**
   * allcoins is the order's total in coins, read from the order response and compared with
   * starBalance before coin payment is allowed.
   */
  private double        allprice, allcoins;
  private TextView      sum;
  private TextView      commit;
  /**
   * Chosen address id: null until the order response arrives, and "" when the server has no
   * address or the picker returned no data; commit rejects both.
   */
  private String        a_id;
  /**
   * Rows for the list; row 0 must stay the address row, because onActivityResult overwrites
   * datas.get(0).
   */
  private List<AccountsEntity> datas;
  private AccountsAdapter     accountsAdapter;
  /**
   * Selected cash payment as an adapter row type: -1 for none, AccountsAdapter.WX (6) or
   * AccountsAdapter.ALIPAY (7).
   */
  private int selectPay = -1;
  private List<ShopCarEntity> shopData;
  /**
   * True while the coin switch is on; on commit it takes precedence over selectPay and sends
   * pay_type "3".
   */
  private boolean selecCoins = false;
  private String cardId;
  /**
   * Cash total passed in by the caller; getOrderData may raise it by the shipping fee, and it is
   * sent as the order price.
   */
  private Double sumMoney, sumCoin;
  private String disprice, dislcoins;
  private String postMoney;

  /**
   * Requires data to actually be an ArrayList of Parcelable items, or the cast below throws
   * ClassCastException; the four keys written here are read back under the same names in
   * onActivityCreated.
   */
  public static OrderAccountFragment Intstance(List<ShopCarEntity> data, String cardId,
      double sumMoney, double sumCoin) {
    OrderAccountFragment fragment = new OrderAccountFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) data);
    bundle.putString("cardId", cardId);
    bundle.putDouble("sumMoney", sumMoney);
    bundle.putDouble("sumCoin", sumCoin);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected void onRootViewCreated(View mRootView, Bundle savedInstanceState) {
    this.mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_order_account, null);
    addChild(this.mRootView);
    needHead(true);
    setBackBtn(R.mipmap.ic_back, true);
    setHeadTitle("确认订单");
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The arguments are read here and not in onRootViewCreated, so shopData, cardId and the totals
    // exist before initData starts the order request.
    shopData = getArguments().getParcelableArrayList("data");
    cardId = getArguments().getString("cardId");
    sumMoney = getArguments().getDouble("sumMoney");
    sumCoin = getArguments().getDouble("sumCoin");
    listView = (ListView) mRootView.findViewById(R.id.listview);
    sum = (TextView) mRootView.findViewById(R.id.sum);
    commit = (TextView) mRootView.findViewById(R.id.commit);
    // The adapter is created empty; getCount returns 0 until getOrderData binds rows.
    accountsAdapter = new AccountsAdapter();
    initData();
    getBackView().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
    listView.setAdapter(accountsAdapter);
    commit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Checks run in order (payment, coin balance, address presence, address validity) and the
        // first failing check shows a toast and stops the submit.
        if (selectPay == -1 && !selecCoins) {
          Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_SHORT).show();
          return;
        }
        // Coin payment is refused when the order's coin total exceeds the balance, e.g. allcoins
        // 120 with starBalance "100".
        if (selecCoins && allcoins > Integer.parseInt(starBalance)) {

          Toast.makeText(getActivity(), "星币不足", Toast.LENGTH_SHORT).show();
          return;
        }
        // a_id is null only before the order response has arrived.
        if (a_id == null) {

          Toast.makeText(getActivity(), "请选择地址", Toast.LENGTH_SHORT).show();
          return;
        }

        if ("".equals(a_id)) {
          Toast.makeText(getActivity(), "请添加或者选择正确的地址", Toast.LENGTH_SHORT).show();
          return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("u_id", MyApplication.getU_id());
        param.put("car_ids", cardId);
        param.put("a_id", a_id);
        // Sends sumMoney as shown after any shipping fee, e.g. 80.0 becomes "95.0" when the fee
        // applied.
        param.put("price", sumMoney + "");
        // Coin payment maps to pay_type "3"; otherwise WX (selectPay 6) maps to "2" and ALIPAY (7)
        // to "1". The earlier check ensures at least one of the two is chosen.
        if (selecCoins) {
          param.put("pay_type", "3");
        } else {
          param.put("pay_type", selectPay == 6 ? "2" : "1");
        }
        param.put("content", "1");
        OkHttpClientManager.postAsyn("https://api.shop.example/api.php/Shop/addorder",
            new OkHttpClientManager.ResultCallback<String>() {
              // Network failures are only logged; the user gets no toast.
              @Override public void onError(Request request, Exception e) {
                Log.i("错误", String.valueOf(e.getMessage()));
              }

              @Override public void onResponse(String response) {
                JsonParser parser = new JsonParser();
                JsonObject json = parser.parse(response).getAsJsonObject();
                // On success the coin path is already paid and simply closes; the cash path still
                // needs pay parameters for the order ids the server returned.
                if ("succ".equals(json.get("result").getAsString())) {
                  JsonObject info = json.get("info").getAsJsonObject();
                  if (selecCoins) {
                    Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                  } else {
                    sendPayPrepareRequest(info.get("orderids").getAsString(), info.get("order_price").getAsString(), info.get("product_name").getAsString());
                  }
                } else {
                  // A failed coin purchase opens MyOrderActivity with pos 1 and closes this
                  // screen, while a failed cash order stays here and shows the server's msg.
                  if (selecCoins) {
                    Toast.makeText(getActivity(), "购买失败", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("pos", 1);
                    startActivity(intent);
                    getActivity().finish();
                  } else {
                    Toast.makeText(getActivity(), json.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                  }
                }
              }
            }, param);
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row view types double as actions: the WX or ALIPAY constant is stored directly in
        // selectPay, so these constants must match those used in commit and sendPayPrepareRequest.
        int viewType = accountsAdapter.getItemViewType(position);
        switch (viewType) {
          case AccountsAdapter.ALIPAY:
          case AccountsAdapter.WX:// 选择支付方式
            // Redraw only when the choice changes, so every payment row re-renders its checked
            // state against the new selectPay.
            if (viewType != selectPay) {
              selectPay = viewType;
              accountsAdapter.notifyDataSetChanged();
            }
            break;
          case AccountsAdapter.ADDRESS:
            Intent intent = new Intent(getActivity(), ControlAddressActivity.class);
            intent.putExtra("from", "order");
            // The request is started on the host activity with request code 3, so the result goes
            // to that activity's onActivityResult.
            getActivity().startActivityForResult(intent, 3);

            break;
        }
      }
    });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Accepts result code 1 and also 0 (Activity.RESULT_CANCELED), so backing out of the picker
    // without data also lands in the else branch below.
    if (requestCode == 3  && (resultCode == 1 || resultCode == 0)) {

      if (data != null){
        // Replaces the object of row 0, the address row built first in getOrderData, and rebinds
        // so the address cell redraws.
        AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("address");
        List<AccountsEntity> datas = accountsAdapter.getData();
        AccountsEntity accountsEntity = datas.get(0);
        accountsEntity.setObject(addressEntity);
        accountsAdapter.bindDayta(datas);
        a_id = addressEntity.getA_id();
      }else{
        // With no returned address the row gets an empty AddressEntity and a_id becomes "", so
        // commit then asks the user to add or pick an address.
        List<AccountsEntity> datas = accountsAdapter.getData();
        AccountsEntity accountsEntity = datas.get(0);
        accountsEntity.setObject(new AddressEntity());
        accountsAdapter.bindDayta(datas);
        a_id = "";
      }
    }
  }

  private void initData() {
    getOrderData();

  }

  protected void sendPayPrepareRequest(String orderids, String orderPrice, String productName) {
    HashMap<String, String> params = new HashMap<>();
    params.put("orderids", orderids);
    params.put("order_price", orderPrice);
    params.put("product_name", productName);
    // Maps the WX row type 6 to "PAY_WX"; any other value, including ALIPAY, yields "PAY_ALIPAY".
    String payMode = selectPay == 6? "PAY_WX":"PAY_ALIPAY";
    doPayPrepareRequest(params, payMode);
  }

  protected void doPayPrepareRequest(final HashMap<String, String> params, final String payMode) {

    // The pay mode selects the endpoint: "PAY_WX" posts to the Wx service, anything else to the
    // Alipay service. Both receive the order ids, price and product name.
    OkHttpClientManager.postAsyn("PAY_WX".equals(payMode) ? "https://api.shop.example/api.php/Wx/index":"https://api.shop.example/api.php/Alipay/index",
        new OkHttpClientManager.ResultCallback<String>() {
          @Override public void onError(Request request, Exception e) {
            Log.i("错误", String.valueOf(e.getMessage()));
          }

          @Override public void onResponse(String response) {
            try {
              // Parsed with Jackson rather than Gson because formatPayParamsResponse takes the
              // info node as a JsonNode.
              JsonNode jsonNode = JacksonMapper.getInstance().readTree(response);
              if ("succ".equals(jsonNode.get("result").asText())) {
                formatPayParamsResponse(getActivity(), payMode, jsonNode.get("info"));
              } else {
                Toast.makeText(getActivity(), jsonNode.get("msg").asText(), Toast.LENGTH_SHORT).show();
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }, params);
  }

  /**
   * Static so it can build and launch the pay screen from any activity. The Pay singleton turns
   * the info node into a params Bundle and picks the pay screen's Intent. The params are nested
   * under "params" with fromOrder true and launched with request code 99. Any exception is printed
   * and no screen opens.
   */
  public static void formatPayParamsResponse(Activity activity, String payMode, JsonNode info) {
    try {
      Bundle bundle = new Bundle();

      final Bundle params = Pay.getInstance().createPayParams(activity, payMode,info , bundle);

      final Intent intent = Pay.getInstance().createPayComponentName(activity, payMode);
      Bundle bundle2 = new Bundle();
      bundle2.putBundle("params", params);
      intent.putExtras(bundle2);
      intent.putExtra("fromOrder", true);
      activity.startActivityForResult(intent, 99);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取获单数据
   */
  private void getOrderData() {
    // Both lists are recreated before the request, so a repeat call starts with empty types and
    // rows.
    types = new ArrayList<>();
    datas = new ArrayList<>();
    HashMap<String, String> params = new HashMap<>();
    params.put("u_id", MyApplication.getU_id());
    params.put("car_id", cardId);
    OkHttpClientManager.postAsyn("https://api.shop.example/api.php/Shop/carorder",
        new OkHttpClientManager.ResultCallback<String>() {
          @Override public void onError(Request request, Exception e) {
            Log.i("错误", String.valueOf(e.getMessage()));
          }

          @Override public void onResponse(String response) {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(response).getAsJsonObject();
            if ("succ".equals(json.get("result").getAsString())) {
              JsonObject info = json.get("info").getAsJsonObject();

              // These fields are set before the adapter is bound, since the SELECT row and the
              // commit check both parse starBalance.
              starBalance = info.get("lcoins").getAsString();
              // A JSON null a_id becomes "" rather than null, so commit reports an invalid address
              // rather than a missing one.
              if (info.get("a_id").isJsonNull()) {
                a_id = "";
              } else {
                a_id = info.get("a_id").getAsString();
              }
              JsonArray products = info.get("p_list").getAsJsonArray();
              for (int i = 0; i < products.size(); i++) {
                JsonObject prod = products.get(i).getAsJsonObject();
                if (!prod.get("class_id").isJsonNull()){
                  String class_id = prod.get("class_id").getAsString();
                  types.add(class_id);
                }else{
                  types.add("-1");
                }
              }
              disprice = info.get("disprice").getAsString();
              dislcoins = info.get("dislcoins").getAsString();
              allcoins = Double.parseDouble(info.get("allcoins").getAsString());
              AccountsEntity address = new AccountsEntity();
              // A full AddressEntity is built only when address is non-null and non-empty;
              // otherwise the row holds an empty entity. Either way an ADDRESS row is added first,
              // keeping the row-0 rule.
              if (!info.get("address").isJsonNull()
                  && !"".equals(info.get("address").getAsString())) {
                AddressEntity addressEntity = new AddressEntity();
                addressEntity.setHome(info.get("home").getAsString());
                addressEntity.setA_id(info.get("a_id").getAsString());
                addressEntity.setAddress(info.get("address").getAsString());
                addressEntity.setName(info.get("name").getAsString());
                addressEntity.setTel(info.get("tel").getAsString());
                addressEntity.setArea(info.get("area").getAsString());
                address.setType(AccountsAdapter.ADDRESS);
                address.setObject(addressEntity);
                datas.add(address);
              } else {
                address.setType(AccountsAdapter.ADDRESS);
                address.setObject(new AddressEntity());
                datas.add(address);
              }

              for (int i = 0; i < shopData.size(); i++) {
                AccountsEntity entity = new AccountsEntity();
                entity.setType(AccountsAdapter.SHOPHOLDER);
                ShopCarEntity shopCar = shopData.get(i);
                entity.setObject(shopCar);
                datas.add(entity);
              }
              AccountsEntity explain = new AccountsEntity();
              explain.setType(AccountsAdapter.EXPLAIN);
              explain.setObject("优惠说明");
              // If any product has class id 4 to 7 and the total is under 90, a 15 shipping fee is
              // added, e.g. 80.0 + 15 = 95.0, rounded through "0.00" and stored back into
              // sumMoney; 90 or more is shown unchanged.
              if (hasCourse(types)) {
                AccountsEntity price = new AccountsEntity();
                price.setType(AccountsAdapter.EXPLAIN);
                price.setObject("邮费(满90包邮)");
                if (sumMoney < 90){
                  double temp = sumMoney;
                  double postMoney = Integer.parseInt("15");
                  temp += postMoney;
                  sumMoney = Double.parseDouble(new DecimalFormat("0.00").format(temp));
                  sum.setText("合计：" + temp + "元");
                }else{
                  sum.setText(
                      "合计：" + String.valueOf(sumMoney) + "元");
                }
              } else {
                sum.setText("合计：" + String.valueOf(sumMoney) + "元");
              }

              AccountsEntity starEntity = new AccountsEntity();
              starEntity.setType(AccountsAdapter.SELECT);
              starEntity.setObject("使用星币结算");
              AccountsEntity sumEntity = new AccountsEntity();
              // The summary row carries the item count as a string, which the SUM cell prints
              // before the total.
              sumEntity.setObject(shopData.size() + "");
              starEntity.setObject(String.valueOf(sumMoney) + "元");
              sumEntity.setType(AccountsAdapter.SUM);
              datas.add(sumEntity);
              // The builder ids 0 and 1 are separate from the row types WX and ALIPAY, which are
              // what selectPay stores.
              PayMode wxPayMode = new PayMode.Builder(0).withIconResId(R.mipmap.ic_appwx_logo)
                  .withName("微信支付")
                  .withDesc("推荐微信用户使用").withMode(PayModeEnum.WX).build();
              PayMode aliPayMode = new PayMode.Builder(1).withIconResId(R.mipmap.ic_pay_alipay)
                  .withName("支付宝支付")
                  .withDesc("推荐支付宝用户使用").withMode(PayModeEnum.ALIPAY).build();
              AccountsEntity wxEntity = new AccountsEntity();
              wxEntity.setType(AccountsAdapter.WX);
              wxEntity.setObject(wxPayMode);
              datas.add(wxEntity);
              AccountsEntity aliEntity = new AccountsEntity();
              aliEntity.setType(AccountsAdapter.ALIPAY);
              aliEntity.setObject(aliPayMode);
              datas.add(aliEntity);
              // Rows end up ordered address, one per cart item, summary, WX, ALIPAY, e.g. 2 cart
              // items give 5 rows.
              accountsAdapter.bindDayta(datas);
            }
          }
        }, params);
  }

  /**
   * Returns true on the first class id from 4 to 7; "-1" entries never match. An empty list
   * returns false, so no shipping fee applies.
   */
  private boolean hasCourse(List<String> types) {
    for (String s : types) {
      int id = Integer.parseInt(s);
      if (id == 4 || id == 5 || id == 6 || id == 7) {
        return true;
      }
    }
    return false;
  }

  public class AccountsAdapter extends BaseAdapter {
    /**
     * Swaps in the row list by reference and redraws; onActivityResult edits the list returned by
     * getData and passes the same list back.
     */
    public void bindDayta(List<AccountsEntity> data) {
      this.mDatas = data;
      notifyDataSetChanged();
    }

    public List<AccountsEntity> getData() {
      return mDatas;
    }

    /**
     * Row type ids; each row's type picks its cell layout in getView and its tap action in the
     * item click listener.
     */
    static final int ADDRESS = 0;
    static final int SHOPHOLDER = 1;
    static final int EXPLAIN = 2;
    static final int SELECT = 3;
    static final int SUM = 4;
    static final int SELECT_PAY = 5;
    static final int WX = 6;
    static final int ALIPAY = 7;

    private List<AccountsEntity> mDatas;

    @Override
    public int getItemViewType(int position) {
      return mDatas.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
      // ListView requires every view type to be below this count; the ids 0 to 7 all are.
      return 9;
    }

    @Override
    public int getCount() {
      return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      int type = getItemViewType(position);
      if (type == ADDRESS) {
        // convertView can be cast straight to the cell class because ListView recycles only views
        // of the same view type.
        AddressCell addressCell = (AddressCell) convertView;
        if (convertView == null) {
          addressCell = new AddressCell(getContext());
        }
        AddressEntity entity = (AddressEntity) mDatas.get(position).getObject();
        // An entity whose address is null shows the error layout, which is how an empty
        // AddressEntity is rendered.
        if (entity.getAddress() != null) {
          addressCell.showErrorLayout(false);
          addressCell.setValue(entity.getName(), entity.getAddress(), entity.getTel());
        } else {
          addressCell.showErrorLayout(true);
        }
        convertView = addressCell;
      } else if (type == SHOPHOLDER) {
        OrderHoder holder = null;
        if (convertView == null) {
          convertView =
              LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_shopcar, null);
          holder = new OrderHoder();
          holder.checkbox = (CheckableRelativeLayout) convertView.findViewById(R.id.checkbox);
          holder.lineview = convertView.findViewById(R.id.line);
          holder.image = (CloudImageView) convertView.findViewById(R.id.iv);
          holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_infor);
          holder.discountPrice = (TextView) convertView.findViewById(R.id.discountPrice);
          holder.discountStar = (TextView) convertView.findViewById(R.id.discountStar);
          holder.num = (TextView) convertView.findViewById(R.id.num);
          holder.realPrice = (TextView) convertView.findViewById(R.id.realPrice);
          holder.realStar = (TextView) convertView.findViewById(R.id.realPriceStar);
          holder.realLayout = (RelativeLayout) convertView.findViewById(R.id.realLayout);
          holder.discountLayout = (RelativeLayout) convertView.findViewById(R.id.discountLayout);
          convertView.setTag(holder);
        } else {
          holder = (OrderHoder) convertView.getTag();
        }
        holder.lineview.setVisibility(View.VISIBLE);
          ShopCarEntity entity = (ShopCarEntity) mDatas.get(position).getObject();

          holder.checkbox.setVisibility(View.GONE);
          holder.image.setImagePath(entity.getP_image());
          holder.shopName.setText(entity.getP_title());
          // Empty price strings show "0" without a unit; otherwise the unit is appended. The
          // original price and coin views get strike-through paint.
          holder.discountPrice.setText("".equals(entity.getPrice())?"0":entity.getPrice() + "元");
          holder.discountStar.setText("".equals(entity.getCoins())?"0":entity.getCoins() + "星币");
          holder.realPrice.setText(!"".equals(entity.getO_price()) ? entity.getO_price() + "元":"0" );
          holder.realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
          holder.realStar.setText(!"".equals(entity.getO_coins()) ? entity.getO_coins() + "星币":"0");
          holder.realStar.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
          holder.num.setText("x" + entity.getNums());

      } else if (type == EXPLAIN) {
        TextCell textCell = (TextCell) convertView;
        if (convertView == null) {
          textCell = new TextCell(getContext());
        }
        String value = (String) mDatas.get(position).getObject();
        // The discount note text gets a fixed value; any other explain text gets the 15 shipping
        // fee as its value.
        if ("优惠说明".equals(value)) {
          textCell.setTextAndValue("优惠说明", "星币无优惠", true);
        } else {
          textCell.setTextAndValue(value, "15元", true);
        }
        convertView = textCell;
      } else if (type == SELECT) {
        StarHolder holder = null;
        if (convertView == null) {
          convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_seleted, null);
          holder = new StarHolder();
          holder.balabce = (TextView) convertView.findViewById(R.id.balance);
          holder.switchButton = (Switch) convertView.findViewById(R.id.swichButton);
          convertView.setTag(holder);
        } else {
          holder = (StarHolder) convertView.getTag();
        }
        holder.balabce.setText("余额:" + starBalance + "星币");
        // When the order needs more coins than the balance, the switch is made unclickable.
        if (allcoins > Integer.parseInt(starBalance)) {
          holder.switchButton.setClickable(false);
        } else {
          holder.switchButton.setClickable(true);
        }
        // The listener is set on every bind, replacing the one from the view's previous use.
        // Turning coins on clears selectPay and shows the coin total; turning them off restores
        // the cash total and clears selecCoins.
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
              selectPay = -1;
              sum.setText("合计：" + allcoins + "星币");
              selecCoins = true;
            } else {
              if (hasCourse(types)) {
                if (sumMoney < 90){
                  double temp = sumMoney;
                  double postMoney = Integer.parseInt("15");
                  temp += postMoney;
                  sumMoney = Double.parseDouble(new DecimalFormat("0.00").format(sumMoney));
                  sum.setText("合计：" + sumMoney + "元");
                }else{
                  sum.setText(
                      "合计：" + String.valueOf(sumMoney) + "元");
                }
              } else {
                sum.setText("合计：" + String.valueOf(sumMoney) + "元");
              }

              selecCoins = false;
            }
            accountsAdapter.notifyDataSetChanged();
          }
        });
      } else if (type == SUM) {
        SumHolder sumHolder = null;
        if (convertView == null) {
          convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_sum, null);
          sumHolder = new SumHolder();
          sumHolder.num = (TextView) convertView.findViewById(R.id.num);
          sumHolder.sum = (TextView) convertView.findViewById(R.id.sum);
          convertView.setTag(sumHolder);
        } else {
          sumHolder = (SumHolder) convertView.getTag();
        }
        // The row's object is the item count string set in getOrderData; the total is read live
        // from sumMoney, so it shows any shipping fee.
        sumHolder.num.setText("共" + mDatas.get(position).getObject().toString() + "件商品 合计:");
        sumHolder.sum.setText(String.valueOf(sumMoney) + "元");
      } else if (type == SELECT_PAY) {
        H3HeaderCell selectPayFlag = (H3HeaderCell) convertView;
        if (convertView == null) {
          selectPayFlag = new H3HeaderCell(getContext());
        }
        selectPayFlag.setTextSize(16);
        selectPayFlag.setText("支付方式");
        convertView = selectPayFlag;
      } else if (type == WX || type == ALIPAY) {
        PayModeCell payModeCell = (PayModeCell) convertView;
        if (convertView == null) {
          payModeCell = new PayModeCell(getContext());
        }
        PayMode payMode = (PayMode) mDatas.get(position).getObject();

        // The row is checked when its type equals selectPay; the last flag is true for the WX row
        // only.
        payModeCell.setValue(payMode.iconResId, payMode.name, payMode.desc, type == selectPay,
            type != ALIPAY);

        convertView = payModeCell;
      }
      return convertView;
    }

    /**
     * View holders cache the child views found on inflation and are kept in the row's tag, so
     * recycled rows skip findViewById.
     */
    class SumHolder {
      private TextView num;
      private TextView sum;
    }

    class StarHolder {

      private TextView  balabce;
      private Switch switchButton;
    }

    class OrderHoder {
      private CheckableRelativeLayout checkbox;
      private CloudImageView  image;
      private TextView   shopName;
      private TextView   discountPrice;
      private TextView   discountStar;
      private TextView   num;
      private TextView   realPrice;
      private TextView   realStar;
      private View       lineview;
      private RelativeLayout realLayout;
      private RelativeLayout discountLayout;
    }
  }
}
