/*
 * Shows the user's collected hair images in a three-column grid and keeps a set of checked ids for
 * batch removal. The archive page drives editing through NotificationManager: edit on or off,
 * check all, uncheck all and delete arrive in didReceivedNotification. Toggling an item posts
 * SELECTALL or CANCELALL back so the page can keep its check-all box in step. The list is fetched
 * again on every onResume and after a delete finishes. Observers are added in onActivityCreated
 * and removed in onDestroyView, so the two id lists must stay the same.
 */
package com.master.design.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.JsonNode;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.DetailActivity;
import com.master.design.util.HttpController;
import com.master.design.util.JacksonMapper;
import com.master.design.util.NotificationManager;
import com.master.design.util.OkHttpClientManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Request;

/**
 * 发型收藏: 在发型详情里收藏的图片; 档案页的编辑、全选、删除通过通知传过来
 */
public class FavoriteHairFragment extends BaseFragment implements NotificationManager.PostNotification {
    private RecyclerView rvFavorite;
    /**
     * Raw JSON items from the collection list; each must carry i_id, i_image and a_id, because
     * binding and clicks read all three.
     */
    private final List<JsonNode> datas = new ArrayList<>();
    /** 勾选的收藏 (i_id) */
    private final Set<String> checked = new HashSet<>();
    /**
     * True while the archive page is in edit mode; a tap then toggles the check instead of opening
     * the detail page.
     */
    private boolean isEdit;
    private FavoriteAdapter adapter;

    @Override
    protected void onRootViewCreated(View view, Bundle savedInstanceState) {
        needHead(false);
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_favorite_hair, null);
        addChild(mRootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for the five ids the archive page sends; the same array appears in
        // onDestroyView, and both must change together.
        for (int id : new int[]{NotificationManager.EDITUPDATE, NotificationManager.CACELUPDATE,
                NotificationManager.DELETEFAVORITE, NotificationManager.CHECKALL, NotificationManager.CANCELALL}) {
            NotificationManager.getInstance().addObserver(id, this);
        }
        rvFavorite = (RecyclerView) mRootView.findViewById(R.id.rv_favorite);
        rvFavorite.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new FavoriteAdapter();
        rvFavorite.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从发型详情回来时收藏可能变了
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (int id : new int[]{NotificationManager.EDITUPDATE, NotificationManager.CACELUPDATE,
                NotificationManager.DELETEFAVORITE, NotificationManager.CHECKALL, NotificationManager.CANCELALL}) {
            NotificationManager.getInstance().removeObserver(id, this);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case NotificationManager.EDITUPDATE:
                isEdit = true;
                break;
            // Leaving edit mode also drops every check, so entering it again starts with nothing
            // selected.
            case NotificationManager.CACELUPDATE:
                isEdit = false;
                checked.clear();
                break;
            case NotificationManager.DELETEFAVORITE:
                delete();
                break;
            // Adds every loaded id; ids already in the set are simply ignored.
            case NotificationManager.CHECKALL:
                for (JsonNode item : datas) {
                    checked.add(item.get("i_id").asText());
                }
                break;
            // toggle posts CANCELALL tagged "favorite", and that post also reaches this observer;
            // without the tag check, unchecking a single item would wipe every other check.
            case NotificationManager.CANCELALL:
                // 自己发出的 "favorite" 只是让全选框取消勾选
                if (!"favorite".equals(args[0])) {
                    checked.clear();
                }
                break;
        }
        // Every notification, even one that changed nothing, redraws all rows so check boxes and
        // their visibility follow the new state.
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts u_id; on a reply whose result is "succ" it replaces the whole list and redraws. Any
     * other result, a parse failure or a network error leaves the current list as it was.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        HttpController.getInstance().postAsynRequest("https://design-api.example/api.php/Design/collection_list", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("error---", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonNode json = JacksonMapper.getInstance().readTree(response);
                    if ("succ".equals(json.get("result").asText())) {
                        datas.clear();
                        for (JsonNode item : json.get("info")) {
                            datas.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, map);
    }

    /**
     * 逐个取消勾选的收藏 (Design/collection, state 0), 全部完成后重新加载
     */
    private void delete() {
        // Copies and clears the checks before sending, so taps made while the requests run start a
        // fresh set.
        final List<String> ids = new ArrayList<>(checked);
        checked.clear();
        // Shared countdown held in a one-element array, because the anonymous callbacks can only
        // capture effectively final locals. E.g. 3 ids count down 3, 2, 1, 0, and only the
        // callback reaching 0 reloads. With no checked ids nothing is sent and no reload happens.
        final int[] left = {ids.size()};
        for (String i_id : ids) {
            HashMap<String, String> map = new HashMap<>();
            map.put("u_id", MyApplication.getU_id());
            map.put("i_id", i_id);
            map.put("state", "0");
            HttpController.getInstance().postAsynRequest("https://design-api.example/api.php/Design/collection", new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    // A failed request counts as finished too, so the countdown still reaches 0
                    // and the reload happens.
                    done();
                }

                @Override
                public void onResponse(String response) {
                    done();
                }

                private void done() {
                    if (--left[0] == 0) {
                        // Tells the page to clear its check-all box; the "favorite" tag stops this
                        // fragment's own handler from clearing anything, and the reload then drops
                        // the removed items.
                        NotificationManager.getInstance().postNotificationMessage(NotificationManager.CANCELALL, "favorite");
                        getData();
                    }
                }
            }, map);
        }
    }

    /**
     * Flips one id, redraws, then reports to the page: all items checked posts SELECTALL, anything
     * less posts CANCELALL, both tagged "favorite". E.g. with 4 items, checking the fourth sends
     * SELECTALL and unchecking one sends CANCELALL. An empty list never counts as all checked.
     */
    private void toggle(String i_id) {
        if (!checked.remove(i_id)) {
            checked.add(i_id);
        }
        adapter.notifyDataSetChanged();
        if (!datas.isEmpty() && checked.size() == datas.size()) {
            NotificationManager.getInstance().postNotificationMessage(NotificationManager.SELECTALL, "favorite");
        } else {
            NotificationManager.getInstance().postNotificationMessage(NotificationManager.CANCELALL, "favorite");
        }
    }

    private class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.item_favorite_hair, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final JsonNode item = datas.get(position);
            // i_id also keys the check state, so checks survive rebinding and scrolling.
            final String i_id = item.get("i_id").asText();
            Glide.with(FavoriteHairFragment.this).load(item.get("i_image").asText()).into(holder.image);
            holder.check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            holder.check.setChecked(checked.contains(i_id));
            // The box only shows the state; taps go to the row listener below, which routes them
            // to toggle.
            holder.check.setClickable(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        toggle(i_id);
                    } else {
                        // Outside edit mode a tap opens the detail page with the item's a_id and
                        // i_id and type 1.
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("a_id", item.get("a_id").asText());
                        intent.putExtra("i_id", i_id);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView image;
            CheckBox check;

            Holder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.fav_img);
                check = (CheckBox) itemView.findViewById(R.id.fav_check);
            }
        }
    }
}
