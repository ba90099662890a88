/*
 * A tipping panel for a live room: it fades in over the room, lets the user pick one of six preset
 * amounts, checks the amount against the user's coin balance and posts the tip to the server.
 * showAnimView records the target id, sizes the panel from the screen width and loads the balance
 * into personalData. onClick keeps money in step with the selected button and starts presentCons.
 * On success, presentCons subtracts the amount from personalData locally and announces the tip
 * through the LiveActivity given to setLiveActivity, so that setter must be called before a tip
 * can succeed.
 */
package com.master.design.view;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.LiveActivity;
import com.master.design.data.PersonalInfo;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;

import java.util.HashMap;

import okhttp3.Request;

public class GiftBgFrameLayout extends FrameLayout implements View.OnClickListener {

    private ImageView closeIv;
    private TextView presentTv;
    private TextView xingbi_10;
    private TextView xingbi_20;
    private TextView xingbi_30;
    private TextView xingbi_40;
    private TextView xingbi_50;
    private TextView xingbi_100;
    private TextView blance_tv;

    private ImageView head_iv;
    private View bg_layout;
    private View bottomV;
    private View bottom2;

    /**
     * Always the amount of the selected button, parsed from its label, so the label text of each
     * amount button must be digits followed by "星币".
     */
    private int money; //当前打赏的数量
    /**
     * Target id passed to showAnimView and sent as the v_id parameter when tipping.
     */
    private String v_id;

    /**
     * Holds the balance that tips are checked against; it stays null until loadPersonalData finds
     * or fetches data, and while it is null a tip is refused with a toast.
     */
    private PersonalInfo.InfoBean personalData;

    /**
     * Receives the chat announcement after a successful tip; it is null until setLiveActivity is
     * called.
     */
    private LiveActivity liveActivity;

    public GiftBgFrameLayout(Context context) {
        super(context);
    }

    public GiftBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftBgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeIv = findViewById(R.id.close);
        presentTv = findViewById(R.id.present);
        xingbi_10 = findViewById(R.id.xingbi_10);
        xingbi_20 = findViewById(R.id.xingbi_20);
        xingbi_30 = findViewById(R.id.xingbi_30);
        xingbi_40 = findViewById(R.id.xingbi_40);
        xingbi_50 = findViewById(R.id.xingbi_50);
        xingbi_100 = findViewById(R.id.xingbi_100);
        blance_tv = findViewById(R.id.balance);

        head_iv = findViewById(R.id.head_img);
        bg_layout = findViewById(R.id.bg_layout);
        bottomV = findViewById(R.id.bottom);
        bottom2 = findViewById(R.id.bottom2);
        // Selects the first amount by default so money has a valid value before any click;
        // Integer.valueOf throws NumberFormatException if the label is not a number once "星币" is
        // removed.
        xingbi_10.setSelected(true);
        money = Integer.valueOf(xingbi_10.getText().toString().replace("星币", ""));

        closeIv.setOnClickListener(this);
        presentTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        xingbi_10.setOnClickListener(this);
        xingbi_20.setOnClickListener(this);
        xingbi_30.setOnClickListener(this);
        xingbi_40.setOnClickListener(this);
        xingbi_50.setOnClickListener(this);
        xingbi_100.setOnClickListener(this);

        // Starts fully transparent so the fade in showAnimView animates from 0 to 1.
        setAlpha(0);

        // Placeholder text that loadPersonalData later replaces with the balance or a failure
        // message.
        blance_tv.setText(String.format("当前余额：正在加载..."));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                hideAnimView();
                break;

            case R.id.xingbi_10:
            case R.id.xingbi_20:
            case R.id.xingbi_30:
            case R.id.xingbi_40:
            case R.id.xingbi_50:
            case R.id.xingbi_100:
                // Exactly one amount button ends up selected, which makes the six buttons behave
                // like a radio group.
                xingbi_10.setSelected(v == xingbi_10);
                xingbi_20.setSelected(v == xingbi_20);
                xingbi_30.setSelected(v == xingbi_30);
                xingbi_40.setSelected(v == xingbi_40);
                xingbi_50.setSelected(v == xingbi_50);
                xingbi_100.setSelected(v == xingbi_100);

                // For example, a click on a button labelled "50星币" sets money to 50.
                money = Integer.valueOf(((TextView) v).getText().toString().replace("星币", ""));
                break;


            case R.id.present:
                if (personalData != null) {
                    // The balance string is parsed and compared with the chosen amount; an equal
                    // balance is enough, while a balance of 30 against an amount of 50 shows the
                    // insufficient-balance toast.
                    if (Integer.valueOf(personalData.getLcoins()) >= money) {
                        // The panel closes before the request is sent, so the outcome is reported
                        // only by toasts.
                        hideAnimView();
                        presentCons(v_id, money + "");
                    } else {
                        Toast.makeText(getContext(), "星币余额不足", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "数据加载失败，稍后再试...", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void showAnimView(String v_id) {
        this.v_id = v_id;

        // The panel takes the screen width minus its side margins, with a fixed aspect ratio of
        // 1.43. For example, on a 1080-pixel screen with 40-pixel margins, the width is 1000 and
        // the height is 1430.
        FrameLayout.LayoutParams bgParams = (LayoutParams) bg_layout.getLayoutParams();
        bgParams.width = getResources().getDisplayMetrics().widthPixels - bgParams.leftMargin - bgParams.rightMargin;
        bgParams.height = (int) (bgParams.width * 1.43);
        bg_layout.setLayoutParams(bgParams);


        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) head_iv.getLayoutParams();
        // The avatar is placed proportionally to the panel height. With a height of 1430, the top
        // margin is 364 and the square side is 1430 × 0.141 = 201.
        headParams.topMargin = (int) (bgParams.height * 0.255f);
        headParams.width = (int) (bgParams.height * (0.406 - 0.245f - 0.02f));
        headParams.height = headParams.width;

        head_iv.setLayoutParams(headParams);

        RelativeLayout.LayoutParams balanceParams = (RelativeLayout.LayoutParams) blance_tv.getLayoutParams();
        // The remaining offsets are also fractions of the panel height. At a height of 1430, this
        // margin is 35, the bottom bar is 100 tall, the bottom2 margin is 64 and the present
        // button margin is 71.
        balanceParams.topMargin = (int) (bgParams.height * 0.025);
        blance_tv.setLayoutParams(balanceParams);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomV.getLayoutParams();
        bottomParams.height = (int) (bgParams.height * 0.07);
        bottomV.setLayoutParams(bottomParams);

        RelativeLayout.LayoutParams bottom2Params = (RelativeLayout.LayoutParams) bottom2.getLayoutParams();
        bottom2Params.bottomMargin = (int) (bgParams.height * 0.045);
        bottom2.setLayoutParams(bottom2Params);

        RelativeLayout.LayoutParams presentParams = (RelativeLayout.LayoutParams) presentTv.getLayoutParams();
        presentParams.topMargin = (int) (bgParams.height * 0.05);
        presentTv.setLayoutParams(presentParams);


        // Fades in over 300 ms and sets the view to VISIBLE when the animation starts, so a panel
        // left GONE by hideAnimView becomes visible again.
        animate().alpha(1f).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
        // The balance is reloaded on every show while the fade runs, so the figure reflects the
        // latest cached or fetched data.
        loadPersonalData();
    }

    public void hideAnimView() {

        // Fades out over 300 ms and sets the view to GONE only when the animation ends, so it no
        // longer takes touches after the fade.
        animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Uses the application-wide cached data unless it is missing or has an empty name, and
     * requests it from the server in those cases.
     */
    private void loadPersonalData() {
        personalData = MyApplication.getInstance().getPersonalData();
        if (personalData == null || TextUtils.isEmpty(personalData.getName())) {
            HttpController.requestPersonalData(new OkHttpClientManager.ResultCallback<PersonalInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    // A failed request leaves personalData as it was and only shows the failure
                    // text.
                    blance_tv.setText(String.format("当前余额：余额显示失败"));
                }

                @Override
                public void onResponse(PersonalInfo response) {
                    if (response.getResult().equals("succ") && response.getInfo() != null && !TextUtils.isEmpty(response.getInfo().getName())) {
                        if (response.getResult().equals("succ") && response.getInfo() != null && !TextUtils.isEmpty(response.getInfo().getName())) {
                            // Stores the fetched data in the application cache, so the next show
                            // can skip the request.
                            MyApplication.getInstance().setPersonalData(response.getInfo());
                            personalData = response.getInfo();
                        }
                        refreshUI();
                    }
                }
            });

        } else {
            refreshUI();
        }
    }

    private void refreshUI() {
        // Shows the balance and a circle-cropped avatar; the head_pre image is shown while the
        // avatar loads and if it fails to load.
        if (personalData != null) {
            blance_tv.setText(String.format("当前余额：%s星币", personalData.getLcoins()));
            Glide.with(getContext()).load(personalData.getImage()).apply(RequestOptions.bitmapTransform(new CircleCrop())
                    .placeholder(R.mipmap.head_pre)
                    .error(R.mipmap.head_pre)
            )
                    .into(head_iv);
        } else {
            blance_tv.setText(String.format("当前余额：余额显示失败"));
        }
    }

    /**
     * Sends the user id, the target id and the amount as strings to the tipping endpoint.
     */
    private void presentCons(String v_id, String cons) {
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("v_id", v_id);
        params.put("cons", cons);



        HttpController.getInstance().postAsynRequest("https://api.example/api.php/Index/broadcons", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(getContext(), "赠送星币失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // Success is detected by the substring "succ" in the raw response. The balance
                    // is then reduced locally without a refetch; for example, 100 minus a 20-coin
                    // tip shows 80.
                    if (response.contains("succ")) {
                        int money = Integer.valueOf(personalData.getLcoins()) - Integer.valueOf(cons);
                        personalData.setLcoins("" + money);
                        blance_tv.setText(String.format("当前余额：%s星币", personalData.getLcoins()));
                        Toast.makeText(getContext(), "赠送星币成功", Toast.LENGTH_SHORT).show();
                        // Announces the tip in the room through liveActivity.sendText, passing "2"
                        // as its second argument.
                        liveActivity.sendText("送出" + cons + "星币","2");
                    }
                }
            }
        }, params);
    }

    public void setLiveActivity(LiveActivity liveActivity) {
        this.liveActivity = liveActivity;
    }
}
