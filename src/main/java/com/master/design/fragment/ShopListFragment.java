/*
 * Shows a paged, pull-to-refresh list of shop items for one class id and lets the user change each
 * item's cart quantity from its row. Instance stores the class id in the arguments,
 * onRootViewCreated reads it, and onActivityCreated builds the list, loads page 1 and hooks
 * refresh and load-more to the shared page counter before each getData call. getData posts the
 * request, turns the JSON reply into ShopEntity objects and either replaces or extends the
 * adapter's list. Row plus and minus buttons update the shown count, the entity's car_nums and
 * OptionFragment.addShop, with animations that slide the minus button and count away and back.
 */
package com.master.design.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.BuyVIPActivity;
import com.master.design.activity.ShopDetailActivity;
import com.master.design.components.CloudImageView;
import com.master.design.entity.ShopCarEntity;
import com.master.design.entity.ShopEntity;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class ShopListFragment extends BaseFragment {

    /**
     * Wraps the RecyclerView and its SwipeRefreshLayout; onLoadFinish is called after every reply
     * or error to end the refresh or load-more state.
     */
    private SwipeRecyclerView mSwipeRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ShopListAdapter shopListAdapter;
    /**
     * Read from the arguments and sent as class_id; the plus handler also compares it with "8" to
     * choose between a cart update and opening BuyVIPActivity.
     */
    private String classId;

    /**
     * Replaced by a new list on each getData call, so a callback only collects the items of its
     * own page.
     */
    private List<ShopEntity> datas;
    /**
     * Fixed page size sent as pageCount; page is 1-based, reset to 1 by refresh and raised by
     * load-more before the request goes out.
     */
    private int pageCount = 10;
    private int page = 1;

    /**
     * Passes the class id through the arguments bundle, which the framework restores when it
     * re-creates the fragment.
     */
    public static ShopListFragment Instance(String classId){
        ShopListFragment fragment = new ShopListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classId",classId);
        fragment.setArguments(bundle);
        return fragment;
    }




    @Override
    protected void onRootViewCreated(View rootView, Bundle savedInstanceState) {
        // Inflated with no parent; addChild attaches it, and onActivityCreated later looks up its
        // views.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_shop_list, null);
        Bundle arguments = getArguments();
        // Relies on the fragment having been made by Instance; without arguments getArguments()
        // returns null.
        classId = arguments.getString("classId");
        addChild(mRootView);
        needHead(false);
    }

    /**
     * Posts u_id, class_id, page and pageCount as form parameters; the result reaches the list
     * only through the callback below.
     */
    private void getData() {
        datas = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("u_id", MyApplication.getU_id());
        params.put("class_id", classId);
        params.put("page",""+page);
        params.put("pageCount", "" + pageCount);
        OkHttpClientManager.postAsyn("https://app.example/api.php/Shop/index", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i("错误", String.valueOf(e.getMessage()));
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1) {
                    page--;
                }
                mSwipeRecyclerView.onLoadFinish();
            }

            @Override
            public void onResponse(String response) {
                // Expects a JSON object with a string "result" and, on "succ", an array "info"
                // whose elements Gson maps one by one onto ShopEntity.
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();
                String result = jsonObject.get("result").getAsString();
                // Any result other than "succ" leaves the list unchanged and gives a load-more's
                // page back; onLoadFinish ends the loading either way.
                if ("succ".equals(result)) {
                    JsonArray info = jsonObject.get("info").getAsJsonArray();
                    for (int i = 0; i < info.size(); i++) {
                        ShopEntity entity = new Gson().fromJson(info.get(i), ShopEntity.class);
                        datas.add(entity);
                    }
                    // Page 1 swaps the adapter's list, so a refresh drops all earlier pages: after
                    // three loaded pages, a refresh returning 10 items shows exactly those 10. A
                    // later page with an empty "info" adds nothing.
                    if (page == 1) {
                        shopListAdapter.bindData(datas);
                    } else if (datas != null && datas.size() != 0) {
                        shopListAdapter.addData(datas);
                    }
                } else if (page > 1) {
                    page--;
                }
                mSwipeRecyclerView.onLoadFinish();
            }
        }, params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because mRootView is only filled in onRootViewCreated.
        mSwipeRecyclerView = (SwipeRecyclerView) mRootView.findViewById(R.id.swiperecyclerview);
        recyclerView = mSwipeRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout = mSwipeRecyclerView.getSwipeRefreshLayout();
        shopListAdapter = new ShopListAdapter();
        recyclerView.setAdapter(shopListAdapter);
        // The first load runs with page still 1, before the swipe listener is set.
        getData();
        mSwipeRecyclerView.setOnSwipeRecyclerViewListener(new SwipeRecyclerView.OnSwipeRecyclerViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // For example, with page 2 loaded a load-more asks for page 3.
                page = page + 1;
                getData();
            }
        });
    }

    /**
     * Written only by reduiceAnimation: the distances from the minus button and from the count to
     * the plus button's x.
     */
    private float tranX;
    private float numTraX;

    /**
     * Holds the list from bindData; getItemCount reports 0 until then.
     */
    private class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopListHolder> {
        private List<ShopEntity> mDatas;

        /**
         * Keeps the reference rather than copying, so addData later appends into the very list
         * getData built for page 1.
         */
        public void bindData(List<ShopEntity> list) {
            mDatas = list;
            notifyDataSetChanged();
        }

        /**
         * Expects bindData to have run first, since it appends into mDatas.
         */
        public void addData(List<ShopEntity> list){
            mDatas.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ShopListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so width and height are set here to full width and wrap
            // content.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_shop_list, null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ShopListHolder(view);
        }

        @Override
        public void onBindViewHolder(final ShopListHolder holder, final int position) {
            // Every field of the row is set on each bind because holders are reused for other
            // items.
            final ShopEntity shopEntity = mDatas.get(position);
            holder.name.setText(shopEntity.getP_title());
            holder.imageView.setImagePath(shopEntity.getP_image());
            // Requests the image at the height_90 dimension for both width and height, then rounds
            // its corners by 6.
            holder.imageView.setImagePath(shopEntity.getP_image(),(int)getActivity().getResources().getDimension(R.dimen.height_90),(int)getActivity().getResources().getDimension(R.dimen.height_90));
            holder.imageView.setRound(6.0F);
            // An empty string from the server hides the field instead of showing a bare unit; any
            // other value shows it, also on a reused row that hid it.
            if ("".equals(shopEntity.getPrice())) {
                holder.discountPrice.setVisibility(View.GONE);
            } else {
                holder.discountPrice.setVisibility(View.VISIBLE);
                holder.discountPrice.setText(shopEntity.getPrice() + "元");
            }
            if ("".equals(shopEntity.getCoins())) {
                holder.discountStar.setVisibility(View.GONE);
            } else {
                holder.discountStar.setVisibility(View.VISIBLE);
                holder.discountStar.setText(shopEntity.getCoins() + "星币");
            }

            // The original price and coins are drawn struck through beside the current ones, see
            // the paint flags set below.
            if ("".equals(shopEntity.getO_price())) {
                holder.realPrice.setVisibility(View.GONE);
            } else {

                holder.realPrice.setVisibility(View.VISIBLE);
                holder.realPrice.setText(shopEntity.getO_price() + "元");
            }
            if ("".equals(shopEntity.getO_coins())) {
                holder.realStar.setVisibility(View.GONE);
            } else {
                holder.realStar.setVisibility(View.VISIBLE);
                holder.realStar.setText(shopEntity.getO_coins() + "星币");
            }

            // A null or empty car_nums counts as zero; any other value must parse as an integer or
            // parseInt throws.
            String s = "0";
            if (shopEntity.getCar_nums() != null && !"".equals(shopEntity.getCar_nums())) {
                s = shopEntity.getCar_nums();
            }


            int shopCarNum = Integer.parseInt(s);
            // A reused row's controls start back in place, unfaded, with this item's count.
            holder.reduceBtn.setTranslationX(0);
            holder.reduceBtn.setAlpha(1);
            holder.num.setTranslationX(0);
            holder.num.setAlpha(1);
            // A zero count hides the minus button and the count, leaving only the plus button; the
            // text is still "0" because the click handlers parse it.
            if (shopCarNum == 0) {
                holder.reduceBtn.setVisibility(View.GONE);
                holder.num.setVisibility(View.GONE);
                holder.num.setText("0");
            } else {
                holder.reduceBtn.setVisibility(View.VISIBLE);
                holder.num.setVisibility(View.VISIBLE);
                holder.num.setText(shopEntity.getCar_nums());
            }

            // An empty class_id gives type 0. Types 1, 2 and 3 use pay_state and the study count;
            // every other type uses stock. For example, class_id "2" with pay_state "1" shows the
            // buy image and hides the quantity controls, and class_id "5" with stock "0" shows the
            // no-stock text.
            int type;
            if ("".equals(shopEntity.getClass_id())) {
                type = 0;
            } else {
                type = Integer.parseInt(shopEntity.getClass_id());
            }
            if (type == 1 || type == 2 || type == 3) {
                if ("1".equals(shopEntity.getPay_state())) {
                    holder.buy.setVisibility(View.VISIBLE);
                    holder.numberLayout.setVisibility(View.GONE);
                } else {
                    holder.numberLayout.setVisibility(View.VISIBLE);
                    holder.buy.setVisibility(View.GONE);
                }

                holder.count.setText(shopEntity.getTudynums() + "人学习");
            } else {
                holder.buy.setVisibility(View.GONE);

                // The stock string must parse as an integer.
                if (Integer.parseInt(shopEntity.getStock()) > 0) {
                    holder.count.setText(shopEntity.getStock() + "库存");
                } else {
                    holder.count.setText("无库存");
                }
                holder.numberLayout.setVisibility(View.VISIBLE);
            }

            // setFlags replaces all paint flags of these views with strike-through alone.
            holder.realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.realStar.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.content.setText(shopEntity.getP_content());
            // The content text is filled but the view is always hidden in this list.
            holder.content.setVisibility(View.GONE);

            // Final copies of type are needed because the anonymous click listeners capture them.
            final int bean = type;
            holder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current quantity is read back from the displayed text, so num must
                    // always show an integer. Each change is kept in car_nums too, so a rebind and
                    // the checks below see the count shown.
                    int num = Integer.parseInt(holder.num.getText().toString());

                    // For types 1 to 3 with pay_state "0", an item is added only while car_nums is
                    // null or "0" and the count reads 0, so this button takes such an item from 0
                    // to 1 and a second click does nothing. Trace: class_id "2", count 0, classId
                    // "3", minus hidden: the controls appear with "1", addShop gets "1", car_nums
                    // becomes "1". Any pay_state other than "0" swaps the quantity controls for
                    // the buy image.
                    if (bean == 1 || bean == 2 || bean == 3) {
                        if ("0".equals(shopEntity.getPay_state())) {
                            if (shopEntity.getCar_nums() == null || "0".equals(shopEntity.getCar_nums())) {

                                if (num == 0 && !"8".equals(classId)) {
                                    if (holder.reduceBtn.getVisibility() == View.GONE) {
                                        holder.reduceBtn.setVisibility(View.VISIBLE);
                                        holder.num.setVisibility(View.VISIBLE);
                                        holder.num.setText("" + (num + 1));
                                    } else {
                                        // The minus button is visible but the count is 0 after
                                        // reduiceAnimation has faded it out; addAnimation brings
                                        // it back and writes the new count when it ends.
                                        addAnimation(holder.reduceBtn, holder.num, holder.addBtn, num);
                                    }

                                    ShopEntity entity = mDatas.get(position);
                                    if (!"8".equals(classId)) {
                                        OptionFragment fragment = OptionFragment.instace(getActivity().getSupportFragmentManager());
                                        ShopCarEntity shopCarEntity = ShopCarEntity.toShopCarEntity(entity);
                                        fragment.addShop("2", mDatas.get(position).getP_id(), (num + 1) + "", shopCarEntity);
                                        shopEntity.setCar_nums((num + 1) + "");
                                    } else {
                                        Intent intent = new Intent(getActivity(), BuyVIPActivity.class);
                                        intent.putExtra("title", entity.getP_title());
                                        intent.putExtra("m_id", entity.getP_id());
                                        intent.putExtra("price", entity.getPrice());
                                        startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            holder.numberLayout.setVisibility(View.GONE);
                            holder.buy.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Other types need stock above zero, else a centred long toast appears and
                        // nothing changes. From 0 the controls are revealed or animated back; from
                        // any other count the text goes up at once, e.g. 3 becomes "4", addShop
                        // gets "4" and car_nums is set to "4".
                        if (Integer.parseInt(shopEntity.getStock()) > 0) {
                            if (num == 0) {
                                if (holder.reduceBtn.getVisibility() == View.GONE && !"8".equals(classId)) {
                                    holder.reduceBtn.setVisibility(View.VISIBLE);
                                    holder.num.setVisibility(View.VISIBLE);
                                    holder.num.setText("" + (num + 1));
                                } else {
                                    addAnimation(holder.reduceBtn, holder.num, holder.addBtn, num);
                                }
                            } else {
                                if (holder.reduceBtn.getVisibility() == View.GONE && !"8".equals(classId)) {
                                    holder.reduceBtn.setVisibility(View.VISIBLE);
                                    holder.num.setVisibility(View.VISIBLE);
                                }
                                holder.num.setText("" + (num + 1));
                            }
                            ShopEntity entity = mDatas.get(position);
                            // With classId "8" no cart update happens; BuyVIPActivity opens with
                            // the title, the p_id as m_id and the price.
                            if (!"8".equals(classId)) {
                                OptionFragment fragment = OptionFragment.instace(getActivity().getSupportFragmentManager());
                                ShopCarEntity shopCarEntity = ShopCarEntity.toShopCarEntity(entity);
                                fragment.addShop("2", mDatas.get(position).getP_id(), (num + 1) + "", shopCarEntity);
                                shopEntity.setCar_nums((num + 1) + "");
                                holder.buy.setVisibility(View.GONE);
                            } else {
                                Intent intent = new Intent(getActivity(), BuyVIPActivity.class);
                                intent.putExtra("title", entity.getP_title());
                                intent.putExtra("m_id", entity.getP_id());
                                intent.putExtra("price", entity.getPrice());
                                startActivity(intent);
                            }
                        } else {
                            Toast toast = Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                }
            });

            holder.reduceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works only for a count above zero. At 1 it also plays reduiceAnimation,
                    // which leaves the buttons VISIBLE but faded and slid onto the plus button;
                    // that is why the plus handler checks for a count of 0 with the minus button
                    // visible. Example: count 2 becomes "1", car_nums "1", and addShop gets "1".
                    int num = Integer.parseInt(holder.num.getText().toString());
                    if (num > 0) {
                        if (num == 1) {
                            reduiceAnimation(holder.reduceBtn, holder.num, holder.addBtn);
                        }
                        num--;
                        holder.num.setText("" + num);
                        shopEntity.setCar_nums("" + num);
                        OptionFragment fragment = OptionFragment.instace(getActivity().getSupportFragmentManager());
                        ShopCarEntity shopCarEntity = ShopCarEntity.toShopCarEntity(shopEntity);
                        if (num == 0) {
                            fragment.addShop("2", mDatas.get(position).getP_id(), "0", shopCarEntity);
                        } else
                            fragment.addShop("2", mDatas.get(position).getP_id(), holder.num.getText().toString(), shopCarEntity);
                    }
                }
            });

            final int finalType = type;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with p_id, pay_state, car_nums and the int type
                    // worked out above.
                    Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                    intent.putExtra("shopId", shopEntity.getP_id());
                    intent.putExtra("payState", shopEntity.getPay_state());
                    intent.putExtra("shopCarNum", shopEntity.getCar_nums());
                    intent.putExtra("type", finalType);
                    getActivity().startActivity(intent);
                }
            });
        }

        /**
         * 加号按钮点击时执行的动画
         */
        private void addAnimation(final Button reduceBtn, final TextView num, final Button addBtn, final int i) {
            // Runs the five animators in parallel for 1000 ms and only writes i + 1 to the count
            // in onAnimationEnd, so during the animation the text still shows the old value.
            AnimatorSet set = new AnimatorSet();

            // Reverses reduiceAnimation: the minus button spins back and, together with the count,
            // slides from its current x to translation 0 and fades back in over 1000 ms.
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(reduceBtn, "rotation", 360f, 0);
            rotationAnimator.setDuration(1 * 1000);

            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(reduceBtn, "alpha", 0f, 1f);
            alphaAnimation.setDuration(1 * 1000);

            // The start value is the view's current x in its parent, and each animator ends at
            // translation 0.
            ObjectAnimator numTranslationLeftAni = ObjectAnimator.ofFloat(reduceBtn, "translationX", reduceBtn.getX(), 0);
            numTranslationLeftAni.setDuration(1 * 1000);

            ObjectAnimator translationLeftAni = ObjectAnimator.ofFloat(num, "translationX", num.getX(), 0);
            translationLeftAni.setDuration(1 * 1000);

            ObjectAnimator numAlphaAnimation = ObjectAnimator.ofFloat(num, "alpha", 0f, 1f);
            numAlphaAnimation.setDuration(1 * 1000);

            set.playTogether(rotationAnimator, alphaAnimation, numTranslationLeftAni, translationLeftAni, numAlphaAnimation);
            set.start();
            final int finalI = i + 1;
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    num.setText(finalI + "");
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


        /**
         * 减号按钮点击时执行的动画
         */
        private void reduiceAnimation(Button reduceBtn, TextView num, Button addBtn) {
            AnimatorSet set = new AnimatorSet();

            // Spins the minus button 0 to 360 while fading it and the count out and sliding both
            // onto the plus button. Example: minus at x 0, count at x 60, plus at x 120 gives
            // tranX 120 and numTraX 60.
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(reduceBtn, "rotation", 0, 360f);
            rotationAnimator.setDuration(1 * 1000);

            ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(reduceBtn, "alpha", 1f, 0f);
            alphaAnimation.setDuration(1 * 1000);

            tranX = -reduceBtn.getX() + addBtn.getX();

            ObjectAnimator numTranslationLeftAni = ObjectAnimator.ofFloat(reduceBtn, "translationX", 0, tranX);
            numTranslationLeftAni.setDuration(1 * 1000);

            numTraX = addBtn.getX() - num.getX();

            ObjectAnimator translationLeftAni = ObjectAnimator.ofFloat(num, "translationX", 0, numTraX);
            translationLeftAni.setDuration(1 * 1000);

            ObjectAnimator numAlphaAnimation = ObjectAnimator.ofFloat(num, "alpha", 1f, 0f);
            numAlphaAnimation.setDuration(1 * 1000);

            set.playTogether(rotationAnimator, alphaAnimation, numTranslationLeftAni, translationLeftAni, numAlphaAnimation);
            set.start();
        }


        @Override
        public int getItemCount() {
            // Zero until bindData has set a list.
            return mDatas != null ? mDatas.size() : 0;
        }

        /**
         * Caches each row's child views once, by id, for reuse across binds.
         */
        public class ShopListHolder extends RecyclerView.ViewHolder {
            public CloudImageView imageView;
            public TextView realPrice, realStar, discountPrice, discountStar;
            public Button addBtn, reduceBtn;
            public ImageView buy;
            public TextView name, num, count, content;
            public LinearLayout numberLayout;

            public ShopListHolder(View itemView) {
                super(itemView);
                buy = (ImageView) itemView.findViewById(R.id.buy);
                imageView = (CloudImageView) itemView.findViewById(R.id.iv);
                realPrice = (TextView) itemView.findViewById(R.id.realPrice);
                realStar = (TextView) itemView.findViewById(R.id.realStar);
                discountPrice = (TextView) itemView.findViewById(R.id.discountPrice);
                discountStar = (TextView) itemView.findViewById(R.id.discountStar);
                name = (TextView) itemView.findViewById(R.id.name);
                // Holds the quantity as text; the plus and minus handlers parse this text to get
                // the current count.
                num = (TextView) itemView.findViewById(R.id.et_num);
                addBtn = (Button) itemView.findViewById(R.id.bt_add);
                reduceBtn = (Button) itemView.findViewById(R.id.bt_reduce);
                numberLayout = (LinearLayout) itemView.findViewById(R.id.numberLayout);
                count = (TextView) itemView.findViewById(R.id.count);
                content = (TextView) itemView.findViewById(R.id.content);
            }

        }
    }


}
