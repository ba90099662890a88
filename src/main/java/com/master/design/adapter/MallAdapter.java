/*
 * Feeds a RecyclerView from a list of MallEntity items, where each item's getType() picks the row:
 * 0 a category grid, 1 a title, 2 and 3 a shop row, 4 a ShadowCell strip. bindData must run first,
 * since it stores both the list and the Context used for resources, activity starts and the
 * FragmentActivity cast. On a shop row the cart count is shown in the num TextView, stored in the
 * entity's car_nums and reported through OptionFragment.addShop, and the add and reduce handlers
 * update all three together. addAnimation and reduiceAnimation slide and fade the reduce button
 * and count back in or out when the count moves between 0 and 1.
 */
package com.master.design.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.R;
import com.master.design.activity.ShopDetailActivity;
import com.master.design.activity.ShopListActivity;
import com.master.design.cell.GridViewCell;
import com.master.design.cell.ShadowCell;
import com.master.design.components.CloudImageView;
import com.master.design.entity.MallEntity;
import com.master.design.entity.ShopCarEntity;
import com.master.design.entity.ShopEntity;
import com.master.design.fragment.OptionFragment;
import com.master.design.util.AndroidUtils;

import java.util.List;

public class MallAdapter extends RecyclerView.Adapter{
    /**
     * The caller's list itself, not a copy, so addData appends into the caller's own list.
     */
    private List<MallEntity> mDatas ;
    /**
     * Set only through bindData. The cart handlers cast it to FragmentActivity, so it must be one
     * for adds and removes to work.
     */
    private Context mContext ;
    public void bindData(List<MallEntity> datas,Context mContext){
        this.mContext = mContext ;
        this.mDatas =  datas;
        notifyDataSetChanged();
    }

    /**
     * Needs bindData to have stored a non-null list first. The new items are appended and every
     * row is redrawn.
     */
    public void addData(List<MallEntity> datas){
       this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type doubles as the view type, so onCreateViewHolder and onBindViewHolder
        // must use the same numbering.
        return mDatas.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 to 4 each get a holder, and types 2 and 3 share the shop row layout.
        if (viewType == 0){
            GridViewCell gridViewCell = new GridViewCell(parent.getContext());
            gridViewCell.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout
                    .LayoutParams.WRAP_CONTENT));
            return new GridHolder(gridViewCell);
        }else if (viewType == 1){
           // Inflating without a parent drops the layout root's own size params, so match-parent
           // width and wrap-content height are set here instead. The same holds for the shop row
           // below.
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_title,null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout
                    .LayoutParams.WRAP_CONTENT));
            return new TitleHolder(view);
        }else if (viewType == 2 ||viewType == 3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_shop_list,null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout
                    .LayoutParams.WRAP_CONTENT));
           return new ShopHolder(view);
        }else if (viewType == 4){
            ShadowCell shadowCell = new ShadowCell(parent.getContext());
            // The strip's height is fixed to AndroidUtils.dp(5) rather than wrapping its content.
            shadowCell.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,AndroidUtils.dp(5)));
            return new ShadowHolder(shadowCell) ;
        }
        return null ;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        MallEntity mallEntity = mDatas.get(i);
        // For grid rows getValues() must hold a List. Each bind puts a new click listener on the
        // grid.
        if (getItemViewType(i) == 0){
            List gridEntities = (List) mallEntity.getValues();
            GridHolder gridHolder = (GridHolder) holder ;
            gridHolder.gridViewCell.setData(gridEntities,2,4);
            gridHolder.gridViewCell.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pos is the index of the tapped cell inside the grid, not the adapter position i.
                Intent intent = new Intent(mContext,ShopListActivity.class);
                    intent.putExtra("pos",position);
                    mContext.startActivity(intent);
                }
            });
        }else if (getItemViewType(i) == 1){
            mallEntity.getValues();

        }else if (getItemViewType(i) == 2 || getItemViewType(i) == 3){
            // Type 2 shows the count controls and strikes through the original price and coins.
            // For both types, the class_id branch below sets numberLayout's visibility again, and
            // that setting is what the row ends up with.
            if (mallEntity.getType() == 2){
                ((ShopHolder)holder).numberLayout.setVisibility(View.VISIBLE);
                ((ShopHolder)holder).realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ((ShopHolder)holder).realStar.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else {
                ((ShopHolder) holder).numberLayout.setVisibility(View.GONE);
            }
            // For types 2 and 3 getValues() must be a ShopEntity. Every listener set below
            // captures this entity and holder, so a tap acts on the item bound to the row most
            // recently.
            final ShopEntity shopEntity = (ShopEntity) mallEntity.getValues();
            ((ShopHolder)holder).name.setText(shopEntity.getP_title());
            ((ShopHolder)holder).imageView.setImagePath(shopEntity.getP_image(),(int) mContext.getResources().getDimension(R.dimen.height_90),(int) mContext.getResources().getDimension(R.dimen.height_90));
            ((ShopHolder)holder).imageView.setRound(6);
            // Only an empty string counts as absent and hides the field. Any other value is shown
            // with the 元 or 星币 suffix, also on a reused row that hid it.
            if ("".equals(shopEntity.getPrice())){
                ((ShopHolder)holder).discountPrice.setVisibility(View.GONE);
            }else {
                ((ShopHolder)holder).discountPrice.setVisibility(View.VISIBLE);
                ((ShopHolder)holder).discountPrice.setText(shopEntity.getPrice()+"元");
            }if ("".equals(shopEntity.getCoins())){
                ((ShopHolder)holder).discountStar.setVisibility(View.GONE);
            }else {
                ((ShopHolder)holder).discountStar.setVisibility(View.VISIBLE);
                ((ShopHolder)holder).discountStar.setText(shopEntity.getCoins()+"星币");
            }if ("".equals(shopEntity.getO_price())){
                ((ShopHolder)holder).realPrice.setVisibility(View.GONE);
            }else {
                ((ShopHolder)holder).realPrice.setVisibility(View.VISIBLE);
                ((ShopHolder)holder).realPrice.setText(shopEntity.getO_price()+"元");
            }if ("".equals(shopEntity.getO_coins())){
                ((ShopHolder)holder).realStar.setVisibility(View.GONE);
            }else {
                ((ShopHolder)holder).realStar.setVisibility(View.VISIBLE);
                ((ShopHolder)holder).realStar.setText(shopEntity.getO_coins()+"星币");
            }
            // class_id must be a numeric string, or parseInt throws. Values 1, 2 and 3 form the
            // group with a study count and a pay state, and any other value is a stock item.
            final int type = Integer.parseInt(shopEntity.getClass_id()) ;
            // A null car_nums is treated as 0. A non-null value must still be numeric. When it is
            // 0, the reduce button and the count are hidden until the first add. A reused row's
            // controls start back in place, unfaded, with this item's count.
            int shopCarNum = Integer.parseInt(shopEntity.getCar_nums()==null?"0":shopEntity.getCar_nums()) ;
            ((ShopHolder)holder).reduceBtn.setTranslationX(0);
            ((ShopHolder)holder).reduceBtn.setAlpha(1);
            ((ShopHolder)holder).num.setTranslationX(0);
            ((ShopHolder)holder).num.setAlpha(1);
            if (shopCarNum ==0){
                ((ShopHolder)holder).reduceBtn.setVisibility(View.GONE);
                ((ShopHolder)holder).num.setVisibility(View.GONE);
                ((ShopHolder)holder).num.setText("0");
            }else{
                ((ShopHolder)holder).reduceBtn.setVisibility(View.VISIBLE);
                ((ShopHolder)holder).num.setVisibility(View.VISIBLE);
                ((ShopHolder)holder).num.setText(shopEntity.getCar_nums());
            }
            // For the 1 to 3 group, pay_state "1" shows the buy image and hides the count
            // controls, and any other pay_state shows them. Stock items always show the controls
            // and hide buy.
            if (type == 1 || type == 2 || type == 3){
                ((ShopHolder)holder).count.setText(shopEntity.getTudynums()+"人学习");
                if ("1".equals(shopEntity.getPay_state())){
                    //已购买
                    ((ShopHolder)holder).buy.setVisibility(View.VISIBLE);
                    ((ShopHolder)holder).numberLayout.setVisibility(View.GONE);
                }else {
                    //未购买
                    ((ShopHolder)holder).numberLayout.setVisibility(View.VISIBLE);
                    ((ShopHolder)holder).buy.setVisibility(View.GONE);
                }
            }else {
                ((ShopHolder)holder).buy.setVisibility(View.GONE);
                ((ShopHolder)holder).numberLayout.setVisibility(View.VISIBLE);
                // stock must parse as an integer. For example "12" shows 12库存, while "0" or a
                // negative number shows 无库存.
                if (Integer.parseInt(shopEntity.getStock())>0){
                    ((ShopHolder)holder).count.setText(shopEntity.getStock()+"库存");
                }else {
                    ((ShopHolder)holder).count.setText("无库存");
                }
            }
            ((ShopHolder)holder).content.setText(shopEntity.getP_content());
            ((ShopHolder)holder).content.setVisibility(View.GONE);
            ((ShopHolder)holder).addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current count is read back from the TextView, so that text must always
                    // hold an integer string. Each change is kept in car_nums too, so a rebind and
                    // the checks below see the count shown.
                    int num = Integer.parseInt(((ShopHolder) holder).num.getText().toString());
                    // In the 1 to 3 group only pay_state "0" allows an add, and only while both
                    // the shown count and car_nums are zero, so such an item goes from 0 to 1 and
                    // no higher. Any other pay_state, "1" included, hides the controls and shows
                    // buy.
                    if (type == 1 || type == 2 || type == 3){
                        //多媒体
                        if ("0".equals(shopEntity.getPay_state())){
                            //未购买
                            if (num == 0 && (shopEntity.getCar_nums()==null || "0".equals(shopEntity.getCar_nums()))){
                                // A GONE reduce button means the row was bound with a zero count,
                                // so the controls appear at once showing 1. A VISIBLE one with a
                                // zero count was faded out by reduiceAnimation, so addAnimation
                                // brings it back and writes 1 when it ends.
                                if (((ShopHolder) holder).reduceBtn.getVisibility()==View.GONE){
                                    ((ShopHolder) holder).reduceBtn.setVisibility(View.VISIBLE);
                                    ((ShopHolder) holder).num.setVisibility(View.VISIBLE);
                                    ((ShopHolder) holder).num.setText(""+ (num+1));
                                }else {
                                    addAnimation(((ShopHolder) holder).reduceBtn, ((ShopHolder) holder).num, ((ShopHolder) holder).addBtn,num);
                                }
                                // The context is cast to FragmentActivity to reach
                                // OptionFragment.instace. addShop gets "2", the product id, the
                                // new count and a ShopCarEntity built from the entity.
                                OptionFragment optionFragment = OptionFragment.instace(((FragmentActivity)mContext).getSupportFragmentManager());
                                ShopCarEntity shopCarEntity = ShopCarEntity.toShopCarEntity(shopEntity);
                                // The new count is sent: in the animation branch the text only
                                // changes in onAnimationEnd.
                                optionFragment.addShop("2",shopEntity.getP_id(),  (num + 1) + "",shopCarEntity);
                                shopEntity.setCar_nums((num + 1) + "");
                            }
                        }else {
                            //已购买
                            ((ShopHolder) holder).numberLayout.setVisibility(View.GONE);
                            ((ShopHolder) holder).buy.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Stock items can be added while stock parses above zero. From 0 the
                        // controls appear as in the branch above. Above 0 the text goes up by one
                        // at once: for example 3 becomes 4.
                        if (Integer.parseInt(shopEntity.getStock())>0){
                            if (num == 0){
                                if (((ShopHolder) holder).reduceBtn.getVisibility()==View.GONE){
                                    ((ShopHolder) holder).reduceBtn.setVisibility(View.VISIBLE);
                                    ((ShopHolder) holder).num.setVisibility(View.VISIBLE);
                                    ((ShopHolder) holder).num.setText(""+ (num+1));
                                }else {
                                    addAnimation(((ShopHolder) holder).reduceBtn, ((ShopHolder) holder).num, ((ShopHolder) holder).addBtn,num);
                                }
                            }else {
                                ((ShopHolder) holder).num.setText(""+ (num+1));
                            }
                            // As above, the new count is sent and stored, for example "4" after 3.
                            // buy is hidden, since stock items never show it.
                            OptionFragment optionFragment = OptionFragment.instace(((FragmentActivity)mContext).getSupportFragmentManager());
                            ShopCarEntity shopCarEntity = ShopCarEntity.toShopCarEntity(shopEntity);
                            optionFragment.addShop("2",shopEntity.getP_id(),  (num + 1) + "",shopCarEntity);
                            shopEntity.setCar_nums((num + 1) + "");
                            ((ShopHolder)holder).buy.setVisibility(View.GONE);
                        }else {
                            // Zero or negative stock shows a long toast in the middle of the
                            // screen and changes nothing else.
                            Toast toast = Toast.makeText(mContext,"库存不足",Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }

                }
            });

            ((ShopHolder)holder).reduceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is read back from the shown text. At 0 a tap does nothing.
                    int num = Integer.parseInt(((ShopHolder) holder).num.getText().toString());
                    if (num>0){
                        // Going from 1 to 0 slides and fades the reduce button and count toward
                        // the add button. They stay VISIBLE, so the next add takes the animated
                        // path.
                        if (num == 1){
                            reduiceAnimation(((ShopHolder) holder).reduceBtn, ((ShopHolder) holder).num, ((ShopHolder) holder).addBtn);
                        }
                        --num ;
                        ((ShopHolder) holder).num.setText(""+ num);
                        shopEntity.setCar_nums(""+ num);

                            OptionFragment optionFragment = OptionFragment.instace(((FragmentActivity)mContext).getSupportFragmentManager());
                            // At 0, addShop gets "0" and no ShopCarEntity. Otherwise it gets the
                            // new count: for example, from 3 the text and car_nums become "2" and
                            // "2" is sent with an entity.
                            if (num==0){
                                optionFragment.addShop("2",shopEntity.getP_id(), "0",null);
                            }else{
                                ShopCarEntity shopCarEntity = ShopCarEntity.toShopCarEntity(shopEntity);
                                // The count is read back from the text set just above, so it
                                // equals num.
                                optionFragment.addShop("2",shopEntity.getP_id(), ((ShopHolder) holder).num.getText().toString(),shopCarEntity);
                            }
                    }
                }
            });
            ((ShopHolder)holder).shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the product id and pay_state, car_nums as a string
                    // that may be null, and the parsed class_id as an int under "type".
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("shopId",shopEntity.getP_id());
                    intent.putExtra("payState",shopEntity.getPay_state());
                    intent.putExtra("shopCarNum",shopEntity.getCar_nums());
                    intent.putExtra("type",type);
                    mContext.startActivity(intent);
                }
            });            
        }
    }

    /**
     * Written by reduiceAnimation each time it runs, as addBtn's x minus the reduce button's x and
     * minus the count's x.
     */
    private float tranX ;
    private float numTraX;
    /**
     * Reverses reduiceAnimation. It rotates 360 back to 0 and moves bt and num from their current
     * x back to translationX 0, fading them back in, all over 1000 ms. When it ends, num shows i+1.
     */
    private void addAnimation(final Button bt, final TextView num, Button  addBtn, final int i){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(bt,"rotation",360,0);
        animator.setDuration(1000);
        ObjectAnimator alpha =ObjectAnimator.ofFloat(bt,"alpha",0,1);
        alpha.setDuration(1000);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(bt,"translationX",bt.getX(),0);
        translationX.setDuration(1000);
        ObjectAnimator numTranslationX = ObjectAnimator.ofFloat(num,"translationX",num.getX(),0);
        numTranslationX.setDuration(1000);
        ObjectAnimator numAlpha =ObjectAnimator.ofFloat(num,"alpha",0,1);
        numAlpha.setDuration(1000);
        animatorSet.playTogether(animator,alpha,translationX,numTranslationX,numAlpha);
        animatorSet.start();
        // Both callers pass 0, so the count text becomes "1" once the set ends. Until then it
        // still shows 0.
        final int finalI = i+1;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                num.setText(""+ finalI);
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
     * Rotates bt 0 to 360 over 1000 ms and slides bt and num, fading out, until they sit at addBtn's
     * x. For example, with bt at x=40 and addBtn at x=160, the translation goes 0 to 120. Visibility
     * stays VISIBLE, which is what the add handler's GONE check depends on.
     */
    private void reduiceAnimation(final Button bt, final TextView num, Button  addBtn){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(bt,"rotation",0,360);
        animator.setDuration(1000);
        ObjectAnimator alpha =ObjectAnimator.ofFloat(bt,"alpha",1,0);
        alpha.setDuration(1000);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(bt,"translationX",0,tranX=-bt.getX() +addBtn.getX());
        translationX.setDuration(1000);
        ObjectAnimator numTranslationX = ObjectAnimator.ofFloat(num,"translationX",0,numTraX = addBtn.getX()- num.getX());
        numTranslationX.setDuration(1000);
        ObjectAnimator numAlpha =ObjectAnimator.ofFloat(num,"alpha",1,0);
        numAlpha.setDuration(1000);
        animatorSet.playTogether(animator,alpha,translationX,numTranslationX,numAlpha);
        // There is no end listener here, because the reduce handler has already set the text to
        // the lower count.
        animatorSet.start();
    }
    @Override
    public int getItemCount() {
        // This is zero until bindData supplies a list, so no row binds before mContext is set.
        return mDatas !=null ?mDatas.size():0;
    }


   /**
    * Finds each control of list_item_shop_list once. The add and reduce handlers treat num's text
    * as the cart count.
    */
   public class ShopHolder extends  RecyclerView.ViewHolder{
       public ImageView buy;
       public CloudImageView imageView ;
       public TextView   realPrice,realStar,discountPrice,discountStar ,name,count,content;
       public TextView num;
       public Button addBtn,reduceBtn;
       public LinearLayout numberLayout;
       public FrameLayout shopLayout;
        public ShopHolder(View itemView) {
            super(itemView);
            buy = (ImageView) itemView.findViewById(R.id.buy);
            imageView = (CloudImageView) itemView.findViewById(R.id.iv);
            realPrice = (TextView) itemView.findViewById(R.id.realPrice);
            realStar = (TextView) itemView.findViewById(R.id.realStar);
            discountPrice = (TextView) itemView.findViewById(R.id.discountPrice);
            discountStar = (TextView) itemView.findViewById(R.id.discountStar);
            name = (TextView) itemView.findViewById(R.id.name);
            num = (TextView) itemView.findViewById(R.id.et_num);
            addBtn = (Button) itemView.findViewById(R.id.bt_add);
            reduceBtn = (Button) itemView.findViewById(R.id.bt_reduce);
            numberLayout = (LinearLayout) itemView.findViewById(R.id.numberLayout);
            count = (TextView) itemView.findViewById(R.id.count);
            content = (TextView) itemView.findViewById(R.id.content);
            shopLayout = (FrameLayout) itemView.findViewById(R.id.shopLayout);
        }
    }

    /**
     * Title and shadow rows need no view lookups, and onBindViewHolder sets nothing on them.
     */
    public class TitleHolder extends  RecyclerView.ViewHolder{
        public TitleHolder(View itemView) {
            super(itemView);
        }
    }
    public class GridHolder extends  RecyclerView.ViewHolder{
        public GridViewCell gridViewCell ;
        public GridHolder(View itemView) {
            super(itemView);
            // The cast requires the item view to be the GridViewCell built in onCreateViewHolder.
            gridViewCell = (GridViewCell) itemView ;
        }
    }
    public class ShawHolder extends  RecyclerView.ViewHolder{
        public ShawHolder(View itemView) {
            super(itemView);
        }
    }

    public class ShadowHolder extends RecyclerView.ViewHolder{

        public ShadowHolder(View itemView) {
            super(itemView);
        }
    }

}
