/*
 * Shows a list screen whose heading label depends on an int passed through instance(): type 0 gets
 * the date heading and any other value gets the bonus heading. instance() stores the type in the
 * arguments Bundle, and onRootViewCreated inflates the layout into mRootView. onActivityCreated
 * then reads the type, finds its views inside mRootView and attaches an InvateAdapter, so it
 * depends on onRootViewCreated having run first. The adapter starts with no list and shows zero
 * rows until bindData gives it one.
 */
package com.master.design.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.entity.InviteEntity;

import java.util.List;

public class ListFragment extends BaseFragment {

    /**
     * The type goes into the arguments Bundle under "type", which the framework keeps when it
     * recreates the fragment, and onActivityCreated reads it back from there.
     */
    public static ListFragment instance(int type) {
        ListFragment fragmentList = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragmentList.setArguments(bundle);
        return fragmentList;
    }

    private int type;
    private ListView listView;
    private TextView detailView;
    private InvateAdapter invateAdapter;
    private List<InviteEntity> results;

    @Override
    protected void onRootViewCreated(View rootView, Bundle savedInstanceState) {
        // The layout is inflated with no parent and attached through addChild; onActivityCreated
        // finds every view through mRootView, so it must be set here.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_list, null);
        addChild(mRootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through instance(); a Bundle
        // without the key reads as 0, which picks the first heading.
        type = getArguments().getInt("type");
        detailView = (TextView)mRootView.findViewById(R.id.detail);
        listView = (ListView)mRootView.findViewById(R.id.listview);
        if (type == 0) {
            detailView.setText("日期");
        } else {
            detailView.setText("奖金");
        }
        invateAdapter = new InvateAdapter(getActivity());
        listView.setAdapter(invateAdapter);
        loadData();
    }

    private void loadData() {
    }

    private class InvateAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater layoutInflater;
        private List<InviteEntity> mResults;

        public InvateAdapter(Context context) {
            super();
            this.mContext = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list reference instead of copying it and redraws; passing null makes
         * getCount return 0.
         */
        public void bindData(List<InviteEntity> results) {
            this.mResults = results;
            notifyDataSetChanged();
        }

        /**
         * Appends to the list given to bindData, so bindData must already have been called with a
         * list that accepts additions.
         */
        public void addData(List<InviteEntity> results) {
            mResults.addAll(results);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView can be attached before any data is
            // bound.
            return mResults != null ? mResults.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so an id only names a row until the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates list_item_invite and caches its three TextViews in a holder
            // stored as the view's tag; a recycled row takes the cached holder back instead of
            // calling findViewById again.
            InviteHolder holder = null;
            if (null == convertView) {
                convertView = this.layoutInflater.inflate(
                        R.layout.list_item_invite, null);
                holder = new InviteHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.accounter = (TextView) convertView.findViewById(R.id.accounter);
                holder.detail = (TextView) convertView.findViewById(R.id.detail);
                convertView.setTag(holder);
            } else {
                holder = (InviteHolder) convertView.getTag();
            }

            InviteEntity entity = mResults.get(position);
            return convertView;
        }

        class InviteHolder {
            private TextView name;
            private TextView accounter;
            private TextView detail;
        }
    }
}
