/*
 * Lists the user's payout records: it fetches the first 20 records from the forward_list endpoint
 * once on create and shows each one's time, amount and status in a ListView. The back image
 * finishes the activity.
 */
package com.master.design.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.RecordEntity;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class RecordActivity extends BaseActivity {
    private ImageView back;
    private ListView listView;
    private List<RecordEntity> datas;
    private RecordAdapter recordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        back = (ImageView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.listview);
        recordAdapter = new RecordAdapter(this);
        listView.setAdapter(recordAdapter);
        loadData();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Requests page 1 with a page size of 20 for the current user id; later pages are never
     * requested here.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        map.put("page", "1");
        map.put("pagecount", "20");
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/forward_list", new OkHttpClientManager.ResultCallback<RecordEntity>() {
            // Errors are swallowed, so the list simply stays empty.
            @Override
            public void onError(Request request, Exception e) {

            }


            @Override
            public void onResponse(RecordEntity response) {
                // Calling equals on the literal keeps a null result from throwing; only "succ"
                // binds data.
                if ("succ".equals(response.getResult())) {
                    recordAdapter.bindData(response.getInfo());
                }
            }
        }, map);
    }

    /**
     * A ListView adapter over the record list. It holds no rows until bindData is called.
     */
    private class RecordAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context mContext;
        private List<RecordEntity.InfoBean> mDatas;

        public RecordAdapter(Context context) {
            mContext = context;
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the held list reference, which may be null, and asks the ListView to redraw.
         */
        public void bindData(List<RecordEntity.InfoBean> datas) {
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView shows nothing before the first
            // bind.
            if (null != mDatas) {
                return mDatas.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class RecordHolder {
            TextView time;
            TextView money;
            TextView status;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RecordHolder recordHolder = null;
            // A new row view is inflated only when none is recycled; recycled rows reuse the
            // holder in their tag and skip the findViewById lookups.
            if (view == null) {
                recordHolder = new RecordHolder();
                view = layoutInflater.inflate(R.layout.list_item_record, null);
                recordHolder.time = (TextView) view.findViewById(R.id.time);
                recordHolder.money = (TextView) view.findViewById(R.id.money);
                recordHolder.status = (TextView) view.findViewById(R.id.status);
                view.setTag(recordHolder);
            } else {
                recordHolder = (RecordHolder) view.getTag();
            }
            RecordEntity.InfoBean recordEntity = mDatas.get(i);
            recordHolder.time.setText(recordEntity.getTimes());
            // For example, a bonus of 50 shows as "金额  50元".
            recordHolder.money.setText("金额" + "  " + recordEntity.getBonus() + "元");
            // State "2" shows 已失败 in red and "1" shows 已发放 in black. Any other value, including
            // null, shows 申请中 in black. The color is set on every branch so a recycled red row
            // does not stay red.
            if ("2".equals(recordEntity.getState())) {
                recordHolder.status.setText("已失败");
                recordHolder.status.setTextColor(Color.RED);
            } else if ("1".equals(recordEntity.getState())) {
                recordHolder.status.setText("已发放");
                recordHolder.status.setTextColor(Color.BLACK);
            } else {
                recordHolder.status.setText("申请中");
                recordHolder.status.setTextColor(Color.BLACK);
            }
            return view;
        }
    }
}
