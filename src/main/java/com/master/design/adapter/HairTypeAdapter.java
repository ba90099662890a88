/*
 * Shows HairTypeBean.ImgListBean images in cells one third of the screen width wide, each cell's
 * height scaled to keep the image's own width-to-height ratio. Sizes come from the bean's width
 * and height values and the display size from getScreenSize, then Glide loads the image address. A
 * tap hands the bound bean to the OnItemClickListener, if one has been set.
 */
package com.master.design.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.master.design.R;
import com.master.design.entity.HairTypeBean;

import java.util.List;

public class HairTypeAdapter extends RecyclerView.Adapter<HairTypeAdapter.MyHolder> {
    private List<HairTypeBean.ImgListBean> list;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * Holds the caller's list directly; later changes to it show only after a notify call on this
     * adapter.
     */
    public HairTypeAdapter(List<HairTypeBean.ImgListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_hair_type, parent, false);
        MyHolder myHolder = new MyHolder(context, itemView);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final HairTypeBean.ImgListBean imgListBean = list.get(position);
        //首先拿到RecyclerView中每个图片对应的imageview
        ImageView imageView = holder.img;

        //这里我是展示3列图片，首先拿到屏幕宽度
        Point screenSize = getScreenSize(context);
        int width = screenSize.x;

        //接下来，根据图片宽比列为3份，设置图片宽度
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The division is done in integers before the float conversion: a 1080 pixel wide screen
        // gives 360, and 1081 gives 360 too.
        float imageWidth = (width) / 3;
        int w = (int) imageWidth;
        lp.width = w;

        //根据宽度，等比例算出图片的高度
        float ratio = (imageWidth + 0.0f) / imgListBean.getW_image();
        // The ratio scales the image's own size to the cell width: an image 720 wide and 960 high
        // in a 360 cell gives ratio 0.5 and height 480.
        int h = (int) (imgListBean.getH_image() * ratio);
        lp.height = h;
        imageView.setLayoutParams(lp);
        //参数设置完后，就可以加载图片到ImageView上了
        Glide.with(context).load(imgListBean.getI_image()).into(imageView);
        // Position is captured at bind time and looked up again in list on click.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //获取屏幕宽度
    public static Point getScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // Releases before HONEYCOMB_MR2 read width and height directly; later ones fill a Point
        // through getSize on the default display.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return new Point(display.getWidth(), display.getHeight());
        }
        Point out = new Point();
        display.getSize(out);
        return out;
    }

    public class MyHolder extends ViewHolder {
        private ImageView img;

        public MyHolder(Context context, View itemView) {
            super(context, itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HairTypeBean.ImgListBean bean);
    }
}
