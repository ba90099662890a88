/*
 * Shows a customer's archive list, fetched from the arch_list endpoint, in a ListView whose rows
 * come in threes per record: a header with the time and customer name, a grid of style images, and
 * the record's text content. initData clears the row state, posts the request, and on a "succ"
 * result fills three parallel lists (types, names, contents) plus a key-to-styles map. The adapter
 * then reads each of these by row position. Pulling down on the SwipeRefreshLayout repeats the
 * same load, and tapping a grid image opens HairDetailActivity with that style's i_id.
 */
package com.master.design.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.HairDetailActivity;
import com.master.design.cell.GridViewCell;
import com.master.design.entity.HairStyleEntity;
import com.master.design.util.HttpController;
import com.master.design.util.JacksonMapper;
import com.master.design.util.OkHttpClientManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class HairStyleDocFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private List<HairStyleEntity> datas;
    private int page;
    private StyleAdapter styleAdapter;
    /**
     * Row keys in display order; each record adds "title"+a_times, i+"_"+a_times and
     * "content"+a_times, and the adapter picks the row type from these prefixes.
     */
    private List<String> types;
    /**
     * Maps each row key to the record's style list; all three keys of one record point to the same
     * list object, though only the grid row reads it.
     */
    private HashMap<String,List<HairStyleEntity.StyleEntity>> maps;
    /**
     * Parallel to types: each customer name is added three times so that names.get(position) lines
     * up with any row position, though only header rows read it.
     */
    List<String> names;
    /**
     * Parallel to types in the same way: each record's content is stored three times, and only
     * content rows read it by position.
     */
    List<String> contents;
    @Override
    protected void onRootViewCreated(View mRootView, Bundle savedInstanceState) {
        needHead(false);
        this.mRootView= LayoutInflater.from(getContext()).inflate(R.layout.fragment_hair_style, null);
        addChild(this.mRootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView=(ListView)mRootView.findViewById(R.id.listview);
        refreshLayout=(SwipeRefreshLayout)mRootView.findViewById(R.id.refreshLayout) ;
        // initData runs before the adapter exists, which is why it null-checks styleAdapter before
        // clearing; its response callback uses styleAdapter, which is assigned on the next line.
        initData();
        styleAdapter=new StyleAdapter();
        listView.setAdapter(styleAdapter);

        // A pull-to-refresh reloads from scratch; the callback turns the spinner off on both the
        // success path and the error path.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }


    /**
     * New lists are created rather than cleared, and the empty map is bound at once so the
     * ListView drops its old rows before the response arrives; getCount then returns types.size(),
     * which is 0.
     */
    private void initData(){
        datas=new ArrayList<>();
        maps=new HashMap<>();
        types=new ArrayList<>();
        names=new ArrayList<>();
        contents=new ArrayList<>();
        if(styleAdapter!=null) styleAdapter.bindData(maps);
        HashMap<String,String> map=new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        map.put("page", String.valueOf(page));
        map.put("pagecount","10");
        HttpController.getInstance().postAsynRequest("https://app.example/api.php/Archives/arch_list", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("error---",String.valueOf(e.getMessage()));
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonNode jsonNode=JacksonMapper.getInstance().readTree(response);
                    // Rows are built only for a "succ" result; otherwise the collections stay
                    // empty and the bind below leaves the list blank.
                    if("succ".equals(jsonNode.get("result").asText())){
                        JsonNode node=jsonNode.get("info");
                        for (int i = 0; i < node.size(); i++) {
                            String a_times=node.get(i).get("a_times").asText();
                            String content=node.get(i).get("content").asText();
                            JsonNode nodeJson=node.get(i).get("ar_list");
                            // Each ar_list element is turned back into a JSON string and parsed by
                            // Gson into a StyleEntity, so the field mapping follows that class.
                            List<HairStyleEntity.StyleEntity> list=new ArrayList();
                            for (int j = 0; j <nodeJson.size() ; j++) {
                                JsonNode jsonObject=nodeJson.get(j);
                                HairStyleEntity.StyleEntity styleEntity=new Gson().fromJson(jsonObject.toString(),HairStyleEntity.StyleEntity.class);
                                list.add(styleEntity);
                            }
                            // With duplicate a_times values, the later record's title and content
                            // keys replace the earlier ones in maps while types keeps both copies;
                            // only the middle key, which includes i, stays unique per record.
                            maps.put("title"+a_times,list);
                            maps.put(i+"_"+a_times,list);
                            maps.put("content"+a_times,list);
                            // Example: two records give types six entries, positions 0 to 2 for
                            // the first (title, grid, content) and 3 to 5 for the second, with
                            // names and contents filled at the same positions.
                            types.add("title"+a_times);
                            types.add(i+"_"+a_times);
                            types.add("content"+a_times);
                            names.add(node.get(i).get("a_name").asText());
                            names.add(node.get(i).get("a_name").asText());
                            names.add(node.get(i).get("a_name").asText());
                            contents.add(content);
                            contents.add(content);
                            contents.add(content);
                        }
                    }

                    styleAdapter.bindData(maps);
                    refreshLayout.setRefreshing(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        },map);
    }

    /**
     * Builds two rows per datas entry, a title key and the bare a_times key, taking ar_list from
     * HairStyleEntity; it does not touch names or contents, which header and content rows read by
     * position.
     */
    private void sortData(){
        maps=new HashMap<>();
        types=new ArrayList<>();
        for (int i = 0; i <datas.size() ; i++) {
            String a_times=datas.get(i).getA_times();
            List ar_list=datas.get(i).getAr_list();
            maps.put("title"+a_times,ar_list);
            maps.put(a_times,ar_list);
            types.add("title"+a_times);
            types.add(a_times);
        }
        styleAdapter.bindData(maps);

    }


    /**
     * Adapter over the fragment's types, names and contents lists; bindData only swaps in the map
     * and notifies, so those lists must already be filled when it is called.
     */
    private class StyleAdapter extends BaseAdapter{
        private HashMap<String,List<HairStyleEntity.StyleEntity>> mMaps;

        public void bindData(HashMap<String,List<HairStyleEntity.StyleEntity>> maps){
            mMaps=maps;
            this.notifyDataSetChanged();
        }


        @Override
        public int getViewTypeCount() {
            // Three layouts: 0 is header text, 1 is the image grid, 2 is content text;
            // getItemViewType must stay within 0..2 for view recycling.
            return 3;
        }
        @Override
        public int getItemViewType(int position) {
            // The type comes from the key text: keys containing "title" are headers, keys
            // containing "content" are text rows, and the i_a_times grid keys fall through to 1.
            if(types.get(position).contains("title")){
                return 0;
            }else if(types.get(position).contains("content")){
                return 2;
            }else{
                return 1;
            }
        }

        @Override
        public int getCount() {
            // The row count is types.size() rather than the map size, because the map can hold
            // fewer distinct keys; a null mMaps means nothing has been bound yet.
            return mMaps!=null?types.size():0;
        }

        @Override
        public Object getItem(int position) {

            return mMaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=null;
            int type=getItemViewType(position);
            // Each branch reuses convertView only for its own type, which ListView ensures through
            // getItemViewType, so the getTag casts match.
            if(type==0){
                TextHolder textHolder=null;
                if(convertView==null){
                    textHolder=new TextHolder();
                    view=LayoutInflater.from(getContext()).inflate(R.layout.list_item_text, null);
                    textHolder.title=(TextView)view.findViewById(R.id.title);
                    textHolder.tvName=(TextView)view.findViewById(R.id.tv_name);
                    view.setTag(textHolder);
                }else{
                    textHolder=(TextHolder)convertView.getTag();
                    view=convertView;
                }
                String time=types.get(position);
                // substring(5) strips the five-letter "title" prefix; for example, key "titleABC"
                // shows "ABC" after the label.
                textHolder.title.setText("时间："+time.substring(5,time.length()));
                textHolder.tvName.setText("顾客名字："+names.get(position));
            }else if(type==2){
                ContentHolder contentHolder=null;
                if(convertView==null){
                    contentHolder=new ContentHolder();
                    view=LayoutInflater.from(getContext()).inflate(R.layout.list_item_content, null);
                    contentHolder.tvContent=(TextView)view.findViewById(R.id.tv_content);

                    view.setTag(contentHolder);
                }else{
                    contentHolder=(ContentHolder)convertView.getTag();
                    view=convertView;
                }
                contentHolder.tvContent.setText(contents.get(position));
            }else{
                GridViewCell cell;
                if(convertView==null){
                    // The grid row keeps the GridViewCell itself as the recycled view and refills
                    // it on every bind.
                    convertView=new GridViewCell(getContext());
                }
                cell=(GridViewCell)convertView;
                cell.setBackgroundColor(Color.parseColor("#f4f4f4"));
                int row = 3;//列数
                int pageSize = 3;//每页显示的数目
                String typeKey=types.get(position);
                // Looks up the style list by the row's own key, so the grid shows the styles of
                // that record.
                final List<HairStyleEntity.StyleEntity> hairStyleEntities=mMaps.get(typeKey);
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for(int i=0;i<hairStyleEntities.size();i++){
                    Map<String, Object> map = new HashMap<String, Object>();
                    HairStyleEntity.StyleEntity styleEntity=hairStyleEntities.get(i);
                    map.put("icon", styleEntity.getA_image());
                    // An empty name or phone is shown as "无" instead of a blank entry.
                    map.put("name", "".equals(styleEntity.getA_name())?"无":styleEntity.getA_name());
                    map.put("number","".equals(styleEntity.getA_tel())?"无":styleEntity.getA_tel());
                    data.add(map);
                }

                cell.setData(data,row,pageSize);
                // The listener is replaced on every bind and captures this row's list, so the
                // clicked position indexes that record's styles and its i_id is passed to
                // HairDetailActivity.
                cell.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        String i_id = hairStyleEntities.get(position).getI_id();
                        //跳转
                        Intent intent = new Intent(getActivity(), HairDetailActivity.class);
                        intent.putExtra("i_id", i_id);
                        startActivity(intent);
                    }
                });
                view=cell;
            }

            return view;
        }

        /**
         * Holders cache the header and content TextViews in the view tag, so findViewById runs
         * only when a row is inflated.
         */
        class TextHolder{
            TextView title;
            TextView tvName;
        }

        class ContentHolder{
            TextView tvContent;

        }
    }
}
