/*
 * Hosts a HairDetailFragment in R.id.container, built from the a_id and i_id extras and the int
 * type extra, which is -1 when absent. On back press the default handling runs first, then a READ
 * message with an empty payload is posted through the app's NotificationManager.
 */
package com.master.design.activity;

import android.os.Bundle;

import com.master.design.R;
import com.master.design.fragment.HairDetailFragment;
import com.master.design.util.NotificationManager;

public class DetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        String a_id=getIntent().getStringExtra("a_id");
        String i_id=getIntent().getStringExtra("i_id");
        int type=getIntent().getIntExtra("type",-1);


        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, HairDetailFragment.Insatnce(a_id, i_id, type)).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        NotificationManager.getInstance().postNotificationMessage(NotificationManager.READ, "");
    }
}
