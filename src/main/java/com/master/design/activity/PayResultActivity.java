/*
 * Shows the payment-result screen. The "reback" text, the back image and the system back key all
 * lead to toMain, which starts HomeActivity with NEW_TASK and CLEAR_TOP, so any activities above
 * an existing HomeActivity in its task are finished.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.design.R;

public class PayResultActivity extends FragmentActivity {
    private TextView reback;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        reback = (TextView) findViewById(R.id.reback);
        back = (ImageView) findViewById(R.id.back_bt);
        reback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        });
    }

    private void toMain() {
        Intent intent = new Intent(this,HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first, and toMain then brings HomeActivity to
        // the front.
        super.onBackPressed();
        toMain();
    }
}
