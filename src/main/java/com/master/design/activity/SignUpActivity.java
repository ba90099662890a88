/*
 * Runs a course sign-up and payment screen. onCreate reads the launch extras, shows either a web
 * view or a course header, and wires the buy button and the two payment rows to onClick. The buy
 * click validates name and phone, then calls requestSignUp, which posts the sign-up. Its reply's
 * order info feeds alipayPay or wechatPay, which fetch payment parameters and pass them to
 * OrderAccountFragment.formatPayParamsResponse. buyType, cur_id and d_price are shared state, set
 * before the buy click reads them.
 */
package com.master.design.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.fasterxml.jackson.databind.JsonNode;
import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.SecrecyPayBeanRes;
import com.master.design.fragment.OrderAccountFragment;
import com.master.design.util.HttpController;
import com.master.design.util.JacksonMapper;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.LoadErrorView;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

public class SignUpActivity extends CourseBaseActivty{

    private WebView mWebView;
    private ImageView icon;
    private View head_layout;
    private TextView titleTV,desTV,coach_class,timeTV,priceTV;;
    private EditText nameEditText,phoneEditText;
    private TextView buyTV;



    private ImageView alipay_iv,wechat_iv;
    private View alipayLayout,wechatLayout;
    /**
     * Holds the selected payment method: 2 matches the WeChat row (the default) and 1 the Alipay
     * row. onClick keeps it in sync with the two selection icons, and it is sent as pay_type.
     */
    private int buyType = 2;


    private String cur_id,title,imageUrl,content,v_title,v_price,d_price,v_type;
    private int type;
    /**
     * type_1 shows the web view and hides the course header. type_2 shows the header and fills it
     * from the title, image, content and v_* extras.
     */
    public static final int type_1 = 1;
    public static final int type_2 = 2;
    private ScrollView mScrollView;
    private LoadErrorView mLoadErrorView;




    /**
     * Puts only type, cur_id and d_price into the intent, so onCreate takes the type_1 path and
     * the title, imageUrl, content and v_* extras are absent.
     */
    public static void startSignUpActivity(Context context,String cur_id,String d_price){
        Intent intent = new Intent(context,SignUpActivity.class);
        intent.putExtra("type", SignUpActivity.type_1);
        intent.putExtra("cur_id", cur_id);
        intent.putExtra("d_price", d_price);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sign_up_activity_layout);
        //不显示分享按钮
        setShareVisibility(false);

        //初始化view
        //webView
        mWebView = (WebView) this.bFindViewById(R.id.webview);
        mScrollView = (ScrollView) this.bFindViewById(R.id.scrollView);
        //头部布局
        head_layout = this.findViewById(R.id.head_layout);
        icon = (ImageView) this.bFindViewById(R.id.image_view);
        titleTV = (TextView) this.bFindViewById(R.id.title_view);
        desTV =(TextView) this.bFindViewById(R.id.description_view);
        coach_class =(TextView) this.bFindViewById(R.id.coach_class);
        timeTV =(TextView) this.bFindViewById(R.id.time);
        priceTV =(TextView) this.bFindViewById(R.id.price_tv);


        nameEditText = (EditText)bFindViewById(R.id.name_et);
        phoneEditText = (EditText)bFindViewById(R.id.phone_et);
        buyTV = (TextView)bFindViewById(R.id.buy_tv);
        alipay_iv = (ImageView)bFindViewById(R.id.alipay_iv);
        wechat_iv = (ImageView)bFindViewById(R.id.wechat_iv);
        wechatLayout = bFindViewById(R.id.wechat_layout);
        alipayLayout = bFindViewById(R.id.alipay_layout);



        //监听事件
        buyTV.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);


        //点击失败布局
        mLoadErrorView = (LoadErrorView)bFindViewById(R.id.loadErrorView);
        // Retrying from the error view reruns the same show-loading then refresh sequence as the
        // first load.
        mLoadErrorView.setOnClickErrorViewListener(new LoadErrorView.OnClickErrorViewListener() {
            @Override
            public void onClickLoadErrorView() {
                loadData();
            }
        });

        //接受intent 传递的数据
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            cur_id = intent.getStringExtra("cur_id");
            title = intent.getStringExtra("title");
            imageUrl = intent.getStringExtra("imageUrl");
            content = intent.getStringExtra("content");

            v_title = intent.getStringExtra("v_title");
            v_price = intent.getStringExtra("v_price");
            d_price = intent.getStringExtra("d_price");
            v_type = intent.getStringExtra("v_type");
            // An intent without a type or cur_id closes the screen. finish() does not return from
            // onCreate, so the rest of the method still runs.
            if (type == 0 || TextUtils.isEmpty(cur_id)) {
                finish();
            }

            if(type == type_1){
                head_layout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);

            }
            else{
                head_layout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
            setActivityTitle(title);

            if(type == type_2){
                coach_class.setText(v_type);
                timeTV.setText(v_title);
                // With v_price "100" and d_price "20" this shows "价格：100/人        定金20/人"; a
                // missing extra is formatted as "null".
                priceTV.setText(String.format("价格：%s/人        定金%s/人", v_price,d_price));

                //刷新界面
                titleTV.setText(title);
                desTV.setText(content);
                //Picture 默认图片
                GlideApp.with(SignUpActivity.this).load(imageUrl).placeholder(R.mipmap.image_pre).transition(DrawableTransitionOptions.withCrossFade()).into(icon);

            }
        }

        //加载数据
        loadData();

    }

    /**
     * Hides the scroll view and buy button and shows the loading view, then calls refreshUI right
     * away, which reverses all three. No request is made in between.
     */
    private void loadData(){
        mScrollView.setVisibility(View.INVISIBLE);
        buyTV.setVisibility(View.INVISIBLE);
        mLoadErrorView.showLoadingView();
        //模拟http请求数据
        refreshUI();
    }

    private void refreshUI(){
        mScrollView.setVisibility(View.VISIBLE);
        buyTV.setVisibility(View.VISIBLE);
        mLoadErrorView.hideLoadingView();
    }


    /**
     * Replaces cur_id with the given intent's extra and closes the screen when the result is
     * empty.
     */
    private void initIntent(Intent intent) {
        if (intent != null) {
            cur_id = intent.getStringExtra("cur_id");
        }
        if (TextUtils.isEmpty(cur_id)) {
            finish();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns loadData without reading the new intent, so cur_id, type and d_price keep the
        // values read in onCreate.
        loadData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);


        switch (view.getId()) {
            case R.id.buy_tv:
                // The name is trimmed before the checks, but the phone is not, so a trailing space
                // makes the phone check fail.
                String name = nameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(SignUpActivity.this.getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The character class matches any one listed ASCII or full-width punctuation
                    // mark, and find() rejects the name if one appears anywhere. "Li.Ming" fails
                    // on '.', while "Anne-Marie" passes because the ASCII hyphen and underscore
                    // are not in the class.
                    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(name);
                    boolean flag = m.find();

                    if (flag) {
                        Toast.makeText(SignUpActivity.this.getApplicationContext(), "姓名不允许输入特殊符号!", Toast.LENGTH_LONG).show();
                    } else {
                        //手机号
                        String phone = phoneEditText.getText().toString();
                        // Requires exactly eleven digits starting with 1 and nothing else:
                        // "12345678901" passes; "1234567890" and "+12345678901" fail.
                        String regex = "^1\\d{10}$";
                        p = Pattern.compile(regex);
                        m = p.matcher(phone);
                        if (m.find()) {

                            //提交请求
                            requestSignUp(name, phone, d_price,buyType);

                        } else {
                            Toast.makeText(SignUpActivity.this.getApplicationContext(), "手机号不正确", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;

            case R.id.wechat_layout:
                // Selecting a row updates both icons and buyType together, so the icons always
                // show the method the next submit will use.
                wechat_iv.setImageResource(R.mipmap.select);
                alipay_iv.setImageResource(R.mipmap.unselect);
                buyType = 2;
                break;

            case R.id.alipay_layout:
                wechat_iv.setImageResource(R.mipmap.unselect);
                alipay_iv.setImageResource(R.mipmap.select);
                buyType = 1;
                break;
        }
    }

    private void wechatPay(String orderIds,String orderPrice,String productName){
        HashMap<String, String> params = new HashMap<>();
        params.put("orderids", orderIds);
        params.put("order_price", orderPrice);
        params.put("product_name", productName);
        // Posts the order ids, price and product name from the sign-up reply. A "succ" result
        // hands the info node to formatPayParamsResponse tagged "PAY_WX"; any other result shows
        // the server's msg text.
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Wx/index", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure it shows the failed request's description, not the exception message.
                Toast.makeText(SignUpActivity.this,request.toString(),Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                cancleProgressDialog();
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JsonNode node = null;
                try {
                    node = JacksonMapper.getInstance().readTree(response);
                    // The reply is expected to be a JSON object with result, info and msg fields;
                    // a parse failure only prints the stack trace.
                    if ("succ".equals(node.get("result").asText())) {
                        OrderAccountFragment.formatPayParamsResponse(SignUpActivity.this, "PAY_WX", node.get("info"));
                    } else {
                        // A duration of 0 is the value of Toast.LENGTH_SHORT.
                        Toast.makeText(SignUpActivity.this, node.get("msg").asText(), 0).show();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }, params);

    }

    private void alipayPay(String orderIds,String orderPrice,String productName){
        HashMap<String, String> params = new HashMap<>();
        params.put("orderids",orderIds);
        params.put("order_price", orderPrice);
        params.put("product_name", productName);
        // Same request and reply handling as wechatPay, but against the Alipay endpoint and tagged
        // "PAY_ALIPAY".
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Alipay/index", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SignUpActivity.this,request.toString(),Toast.LENGTH_SHORT).show();
                cancleProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                cancleProgressDialog();
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JsonNode node = null;
                try {
                    node = JacksonMapper.getInstance().readTree(response);
                    if ("succ".equals(node.get("result").asText())) {
                        OrderAccountFragment.formatPayParamsResponse(SignUpActivity.this, "PAY_ALIPAY", node.get("info"));
                    } else {
                        Toast.makeText(SignUpActivity.this, node.get("msg").asText(), 0).show();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }, params);

    }
    /**
     * Submits the sign-up with the user id from MyApplication and the screen's cur_id. Fields the
     * form does not collect go as fixed defaults: price_type "1", ret_price, job_work and monitor
     * "0", and wcode and the three b_ fields empty.
     */
    private void requestSignUp(String name, String tel, String price, int pay_type){
        // Each callback of this request cancels the dialog first, including the null-reply and
        // null-info early returns, so none leaves it showing.
        showProgressDialog();

        HashMap<String, String> params = new HashMap<>();
        params.put("u_id",  MyApplication.getU_id());
        params.put("cur_id", cur_id);
        params.put("name", name);
        params.put("tel", tel);
        params.put("price", price);
        params.put("price_type", "1");
        //支付方式
        params.put("pay_type", pay_type+"");
        params.put("wcode", "");
        params.put("ret_price", "0");
        params.put("b_name", "");
        params.put("b_ress", "");
        params.put("b_address", "");
        params.put("job_work","0");
        params.put("monitor", "0");

        // The reply is typed as SecrecyPayBeanRes, and its info carries the order ids, price and
        // product name that the payment step needs.
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Index/signup", new OkHttpClientManager.ResultCallback<SecrecyPayBeanRes>() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
            }

            @Override
            public void onResponse(SecrecyPayBeanRes response) {
                cancleProgressDialog();
                if(null == response){
                    return;
                }
               if(response.getInfo() == null){
                   return;
               }else{

                   //发起支付
                   if(pay_type == 1){
                       alipayPay(response.getInfo().getOrderids(), response.getInfo().getOrder_price(), response.getInfo().getProduct_name());
                   }else{
                       wechatPay(response.getInfo().getOrderids(), response.getInfo().getOrder_price(), response.getInfo().getProduct_name());
                   }
               }
            }
        }, params);

    }

}
