/*
 * Shows a QR code for HairDesignFragment.share_url on a translucent-headed screen. initQRView
 * loads the user's avatar as a bitmap with Glide, scales it to the height_90 size and passes it to
 * QRCodeUtils.createQRImage, which writes an 800 by 800 image file; that file is then decoded into
 * the ImageView. If the avatar load fails, the code is written without the bitmap. Both the close
 * text and the header back button call the activity's onBackPressed, and onDestroy recycles the
 * shown bitmap and removes the view.
 */
package com.master.design.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.PersonalInfo;
import com.master.design.util.QRCodeUtils;

import java.io.File;

/**
 * 生成二维码的界面
 */

public class QRCodeFragment extends BaseWebFragment {

    private ImageView QRCodeView;
    private TextView close; //关闭界面;
    private PersonalInfo.InfoBean personalData;//用户信息

    @Override
    protected void onRootViewCreated(View rootView, Bundle savedInstanceState) {
        setBackGround(R.mipmap.ic_design_bgc);
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_qr, null);
        addChild(mRootView);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a cached profile (or its avatar) initQRView makes the code without the logo.
        personalData = MyApplication.getInstance().getPersonalData();
        needHead(true);

        setHeadTitle("扫码设计");
        setBackBtn(R.mipmap.ic_back, true);
        setShareBtn(R.mipmap.logo, false,"", false);
        // The header is made translucent so the background set in onRootViewCreated shows through.
        setHeadBgc(getResources().getColor(R.color.translucent));

        QRCodeView = (ImageView) mRootView.findViewById(R.id.QRCode);
        close = (TextView)mRootView. findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
                // Runs last, after QRCodeView is found, because both Glide callbacks write into
                // it.
                initQRView();
    }

    private void initQRView() {
        // Each call writes a new file, named with the current time in milliseconds, under the
        // directory chosen by getFileRoot.
        final String filePath = getFileRoot(getContext()) + File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";
        Glide.with(this)
                .asBitmap()
                .load(personalData == null ? null : personalData.getImage())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The avatar is scaled to a square whose side is the height_90 dimension
                        // in pixels, truncated to int.
                        Bitmap bitmap = Bitmap.createScaledBitmap(resource, (int) getActivity().getResources().getDimension(R.dimen.height_90),
                                (int) getActivity().getResources().getDimension(R.dimen.height_90), true);
                        // The file is written before it is decoded, so the view shows exactly what
                        // createQRImage saved.
                        QRCodeUtils.createQRImage(HairDesignFragment.share_url , 800, 800, bitmap,filePath);
                        getActivity(). runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QRCodeView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            }
                        });

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Same output as the success path but with a null bitmap, so a failed or
                        // missing avatar still yields a code.
                        QRCodeUtils.createQRImage(HairDesignFragment.share_url, 800, 800, null, filePath);
                        QRCodeView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseImageView(); //回收图片
    }

    /**
     * Recycles the shown bitmap only when it is a BitmapDrawable not yet recycled, then removes
     * the view from R.id.container and clears the field, so a later call returns early.
     */
    private void  releaseImageView() {
        if(QRCodeView == null)
            return;
        Drawable drawable = QRCodeView. getDrawable();
        if(drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if(bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        LinearLayout container = (LinearLayout)mRootView. findViewById(R.id.container);
        if(container != null && QRCodeView != null) {
            container.removeView(QRCodeView);
            QRCodeView = null;
        }

    }

    /**
     * 获取APP 存储的路径, 优先使用外部存储
     */
    private String getFileRoot(Context context) {
        // Prefers the app-specific external files directory when storage is mounted and the
        // directory is available; otherwise falls back to internal files storage.
        if(Environment.getExternalStorageState(). equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if(external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir(). getAbsolutePath();
    }
}
