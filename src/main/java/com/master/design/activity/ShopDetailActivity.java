/*
 * Shows one product's details. onCreate reads the product id and purchase flags from the launching
 * intent, starts an asynchronous POST for the product record, and sets up a JavaScript-enabled
 * WebView with a bridge object named "test". When the server answers "succ", the parsed bean fills
 * the looping image pager and the text fields, and the WebView loads the HTML description for the
 * same user and product. The buy button either opens the VIP purchase screen or passes a cart
 * entry to OptionFragment. The resulting ADDSHOP notification, whose registration follows the
 * lifecycle, shows a toast and raises the cart count cached in the bean.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.entity.ShopCarEntity;
import com.master.design.entity.ShopDetailBean;
import com.master.design.fragment.OptionFragment;
import com.master.design.pageindicator.PageIndicatorView;
import com.master.design.util.CacheUtil;
import com.master.design.util.NotificationManager;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.SwitchViewPager;
import com.master.design.webview.JsApi;
import com.master.design.webview.JsMethodManager;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * @Description:商品详情
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener ,NotificationManager.PostNotification{
    private SwitchViewPager mSwitchViewPager;
    private PageIndicatorView mPageIndicatorView;
    private TideHeadAdapter headAdapter;
    /**
     * Stays null until the detail request succeeds. The buy branch returns early while it is null,
     * and the pager adapter reads its image list on every call.
     */
    private ShopDetailBean shopDetailBean;
    private TextView shopName;
    private TextView gift;//赠送星币
    private TextView inventory;
    private TextView price;
    private TextView coins;
    private TextView postMoney;
    private TextView detail;
    private TextView condition;
    private TextView buy;
    private ImageView back;
    private TextView title;
    private WebView webView;
    private ImageView share;
    private ImageView shopView;
    private String shopId;
    /**
     * For types 1 to 3, only "0" allows adding to the cart. Any other value, including a missing
     * extra, shows the already-purchased toast.
     */
    private String payState;
    private String shopCarNum;
    /**
     * The value is -1 when the extra is absent. Types 1, 2 and 3 hide the stock and postage rows
     * and check payState instead of stock when buying. Outside those types, 8 sends buying to
     * BuyVIPActivity.
     */
    private int type;
    private Toast toast;
    private boolean hasBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // Registered here and again in every onResume. It is removed by the back button, the cart
        // icon, onBackPressed and onDestroy.
        NotificationManager.getInstance().addObserver(NotificationManager.ADDSHOP,this);
        shopId = getIntent().getStringExtra("shopId");
        payState=getIntent().getStringExtra("payState");
        shopCarNum=getIntent().getStringExtra("shopCarNum");
        type= getIntent().getIntExtra("type",-1);
        // The request starts before the views below are bound. initData and initWebViewData use
        // those fields only from the response callback.
        getHtmlData();
        mSwitchViewPager = (SwitchViewPager) findViewById(R.id.viewpager);
        mPageIndicatorView = (PageIndicatorView) findViewById(R.id.pageindicatorview);
        share=(ImageView) findViewById(R.id.share);
        shopName=(TextView)findViewById(R.id.shopName);
        gift=(TextView)findViewById(R.id.gift);
        inventory=(TextView)findViewById(R.id.inventory);
        price=(TextView)findViewById(R.id.price);
        coins=(TextView)findViewById(R.id.coins);
        postMoney=(TextView)findViewById(R.id.postMoney);
        detail=(TextView)findViewById(R.id.detail);
        condition=(TextView)findViewById(R.id.condition);
        back=(ImageView)findViewById(R.id.back_btn);
        title=(TextView)findViewById(R.id.title);
        webView=(WebView)findViewById(R.id.webview);
        buy=(TextView)findViewById(R.id.buy);
        shopView= (ImageView) findViewById(R.id.shop);
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        settings.setUseWideViewPort(true);//设定支持viewport
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);//设置支持javascript脚本
        settings.setAllowFileAccess(false); // 不允许访问文件
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http resources are blocked on an https page. Older versions have
            // no such setting.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        JsMethodManager mJsMethodManager = new JsMethodManager(this, webView);
        final JsApi jsApi = new JsApi(mJsMethodManager);
        //页面通过test.的方式调用实例对象的方法
        webView.addJavascriptInterface(jsApi, "test");
        back.setOnClickListener(this);
        buy.setOnClickListener(this);
        shopView.setOnClickListener(this);
        share.setOnClickListener(this);
    }
    /**
     * 获取网页详情数据
     */
    private void getHtmlData() {
        // The same u_id and p_id also go into the description URL in initWebViewData.
        Map<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("p_id", shopId);
        OkHttpClientManager.postAsyn("https://appnew.mall.example/api.php/Shop/read", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {Log.i("错误",String.valueOf(e.getMessage()));
            }
            @Override
            public void onResponse(String response) {
                JsonParser parser = new JsonParser();
                // The response is parsed twice: first as a tree to check "result", then by Gson
                // into the bean only when it is "succ". Any other result leaves the screen
                // unfilled.
                JsonObject jsonObj = parser.parse(response).getAsJsonObject();
                String result = jsonObj.get("result").getAsString();
                if("succ".equals(result)){
                    Gson gson = new Gson();
                    shopDetailBean = gson.fromJson(response,ShopDetailBean.class);
                    initData();
                    initWebViewData();
                }
            }
        }, params);
    }

    /**
     * 初始化webview数据
     */
    private void initWebViewData(){
        webView.loadUrl("https://appnew.mall.example/api.php/Shop/c_read?u_id="+ MyApplication.getU_id()+ "&p_id="+shopId);
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // Looping is turned on first and turned off below when there is at most one image.
        mSwitchViewPager.setStartLoop(true);
        headAdapter = new TideHeadAdapter();
        mSwitchViewPager.setAdapter(headAdapter);
        mPageIndicatorView.setViewPager(mSwitchViewPager);
        ShopDetailBean.Info info=shopDetailBean.getInfo();
        // The indicator gets the real image count, while the adapter reports Integer.MAX_VALUE
        // pages.
        mPageIndicatorView.setCount(info.getImage_list().size());

        // With zero or one image, the indicator is hidden and swiping is disabled. With zero
        // images the adapter also reports zero pages.
        if (info.getImage_list().size() <= 1) {
            mPageIndicatorView.setVisibility(View.GONE);
            mSwitchViewPager.setStartLoop(false);
            mSwitchViewPager.setPagingEnabled(false);
        }

        shopName.setText(info.getP_title());
        inventory.setText("库存:" + info.getStock());
        price.setText(info.getPrice() + "元");
        coins.setText(info.getCoins() + "星币");
        // The postage, free-shipping threshold and gift texts are fixed strings, not values from
        // the bean.
        postMoney.setText("运费:15元");
        detail.setText(info.getP_content());
        condition.setText("满98免运费");
        gift.setText("赠10星币");
        // Any type other than 1, 2 or 3, including the default -1, shows the stock, postage and
        // free-shipping rows.
        if (type==1||type==2||type==3){
            inventory.setVisibility(View.GONE);
            postMoney.setVisibility(View.GONE);
            condition.setVisibility(View.GONE);
        }else {
            inventory.setVisibility(View.VISIBLE);
            postMoney.setVisibility(View.VISIBLE);
            condition.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the Umeng share SDK, so it receives the results of screens it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_btn:
                NotificationManager.getInstance().removeObserver( NotificationManager.ADDSHOP,this);
                finish();
                break;
            case R.id.buy:
                if (shopDetailBean==null){
                    return;
                }
                // For types 1 to 3, buying depends on payState and on whether the product is
                // already in the cart. Other types depend only on stock.
                if (type==1||type == 2 || type == 3) {
                    if ("0".equals(payState)){
                        // 购物车中已有该商品时不做处理
                        if ("0".equals(shopDetailBean.getInfo().getCar_nums()) ||shopDetailBean.getInfo().getCar_nums()==null) {
                            if (this.type == 8) {
                                intent = new Intent(this, BuyVIPActivity.class);
                                intent.putExtra("title", shopDetailBean.getInfo().getP_title());
                                intent.putExtra("m_id", shopDetailBean.getInfo().getP_id());
                                intent.putExtra("price", shopDetailBean.getInfo().getPrice());
                                startActivity(intent);
                            } else {
                                ShopCarEntity shopCarEntity = ShopCarEntity.toShopCarEntity(shopDetailBean);
                                // nums arrives as a string. For example, "2" gives shopNum 2, and
                                // "3" is sent to addShop as the new quantity. A non-numeric value
                                // makes parseInt throw.
                                shopCarEntity.setShopNum(Integer.parseInt(shopCarEntity.getNums()));
                                int mTotalNum = shopCarEntity.getShopNum() + 1;
                                OptionFragment.instace(getSupportFragmentManager()).addShop(MyApplication.getU_id(), shopId, mTotalNum + "", shopCarEntity);
                            }
                        }
                    }else {
                        Toast.makeText(this, "您已购买过", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Stock is compared as the string "0". Any other string counts as in stock.
                    if ("0".equals(shopDetailBean.getInfo().getStock())) {
                        Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
                    } else {
                        if (this.type == 8) {
                            intent = new Intent(this, BuyVIPActivity.class);
                            intent.putExtra("title", shopDetailBean.getInfo().getP_title());
                            intent.putExtra("m_id", shopDetailBean.getInfo().getP_id());
                            intent.putExtra("price", shopDetailBean.getInfo().getPrice());
                            startActivity(intent);
                        } else {
                            ShopCarEntity shopCarEntity = ShopCarEntity.toShopCarEntity(shopDetailBean);
                            shopCarEntity.setShopNum(Integer.parseInt(shopCarEntity.getNums()));
                            int mTotalNum = shopCarEntity.getShopNum() + 1;
                            OptionFragment.instace(getSupportFragmentManager()).addShop(MyApplication.getU_id(), shopId, mTotalNum + "", shopCarEntity);
                        }
                    }
                }
                break;
            case R.id.shop:
                // The observer is dropped before opening the cart. onResume registers it again on
                // return.
                NotificationManager.getInstance().removeObserver( NotificationManager.ADDSHOP,this);
                intent = new Intent(this, MallActivity.class);
                intent.putExtra("type", "shopcar");
                startActivity(intent);
                break;
            case R.id.share: //分享
                CacheUtil.showShare(this,shopId,"3","标题","简介");
                break;
        }
    }
    /**
     * An effectively endless pager that maps each page position onto the image list by modulo.
     */
    private class TideHeadAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // For example, with 3 images, page 7 shows image 7 % 3 = 1, the second one.
            return shopDetailBean.getInfo().getImage_list().size()<1? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is its own view, so isViewFromObject compares identity and destroyItem
            // removes that same view.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page view is inflated on every call; none are reused.
            View picView = View.inflate(ShopDetailActivity.this, R.layout.head_img_layout, null);
            ImageView bannerImg = (ImageView) picView.findViewById(R.id.banner_img);
            GlideApp.with(ShopDetailActivity.this)
                    .load(shopDetailBean.getInfo().getImage_list().get(position % shopDetailBean.getInfo().getImage_list().size()).getI_image())
                    .placeholder(R.mipmap.image_pre)
                    .error(R.mipmap.image_pre)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(bannerImg);
            container.addView(picView);
            return picView;
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if(id==NotificationManager.ADDSHOP){
            toast = Toast.makeText(getApplicationContext(), "成功添加到购物车", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // A null car count is treated as "0". For example, "2" becomes "3", which makes the
            // type 1 to 3 buy branch skip further adds.
            int count =Integer.parseInt(shopDetailBean.getInfo().getCar_nums()==null?"0":shopDetailBean.getInfo().getCar_nums());
            count++;
            shopDetailBean.getInfo().setCar_nums(count+"");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NotificationManager.getInstance().removeObserver( NotificationManager.ADDSHOP,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on each resume because the back and cart-icon taps remove the observer.
        NotificationManager.getInstance().addObserver(NotificationManager.ADDSHOP,this);
    }

    @Override
    protected void onDestroy() {
        NotificationManager.getInstance().removeObserver( NotificationManager.ADDSHOP,this);
        super.onDestroy();
    }
}
