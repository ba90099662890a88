/*
 * Shows and edits the signed-in user's profile: on start it fetches the profile from the server
 * and fills the form, and Save posts every field back, then finishes. The avatar takes its own
 * path: a tap opens a camera-or-album chooser, and camera shots are shrunk on a background thread.
 * Album picks go through the system crop screen first. Either way the image is JPEG-compressed
 * into /design/image/ and uploaded, and the returned URL is kept in mPhotoPath for the next save.
 * The fields personInfoBean, mPhotoPath and mCutUri carry state between these asynchronous steps.
 */
package com.master.design.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.master.design.GlideApp;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.data.PersonInfoBean;
import com.master.design.data.PhotoBeanRes;
import com.master.design.data.SureDataBean;
import com.master.design.util.CacheUtil;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.SharedPreferencesUtils;
import com.master.design.view.DialogForCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Request;

/**
 * 个人资料
 */
public class PersonDataActivity extends CourseBaseActivty {
    /**
     * Built during activity construction on the main thread, so the runnables the worker threads
     * post through it run on the main thread.
     */
    private Handler handler = new Handler();
    private ImageView civ_photo;
    private LinearLayout ll_photo;
    private EditText et_name, et_wechat, et_work_time, et_store_name, et_details_address, et_write_name;
    private RadioButton rb_man, rb_woman;
    private TextView tv_tel, et_store_address;
    private Button bt_save;
    /**
     * Image URL returned by the upload endpoint; it stays null until an upload succeeds, and
     * save() falls back to the stored "image" preference when it is blank.
     */
    private String mPhotoPath;
    /**
     * Profile last received from getInfo(); setData() reads every field from it, so it must be set
     * before setData() runs.
     */
    private PersonInfoBean.InfoBean personInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_data);
        setShareVisibility(false);
        setActivityTitle(R.string.person_data);
        initView();
        setOnClick();

        // Runs after initView() because its callback ends in setData(), which writes into the
        // views found there.
        getInfo();
    }

    /**
     * 获取资料
     */
    private void getInfo() {
        // Posts the user id to the infodata endpoint; the callback stores the returned info and
        // fills the form.
        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/infodata", new OkHttpClientManager.ResultCallback<PersonInfoBean>() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
                Toast.makeText(PersonDataActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(PersonInfoBean personInfoBean) {
                cancleProgressDialog();
                // The form is filled only when result is "succ" and info is non-null; any other
                // reply leaves the fields empty without a message.
                if (personInfoBean != null && personInfoBean.getResult().equals("succ")) {
                    if (personInfoBean.getInfo() != null) {
                        PersonDataActivity.this.personInfoBean = personInfoBean.getInfo();
                        setData();
                    }
                }
            }
        }, map);
    }


    /**
     * 设置数据
     */
    private void setData() {
        GlideApp.with(this).load(personInfoBean.getImage()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).optionalCircleCrop().into(civ_photo);
        et_name.setText(personInfoBean.getName());
        // A blank value or "男" checks the male button, and any other value checks the female one,
        // so exactly one button ends up checked.
        String sex = personInfoBean.getSix();
        if (CacheUtil.isBank(sex) || sex.equals("男")) {
            rb_man.setChecked(true);
            rb_woman.setChecked(false);
        } else {
            rb_man.setChecked(false);
            rb_woman.setChecked(true);
        }
        // The phone number is shown from the stored "phone" preference, not from the server reply.
        tv_tel.setText(SharedPreferencesUtils.getInstance().getValue("phone", ""));
        et_wechat.setText(personInfoBean.getWcode());
        et_work_time.setText(personInfoBean.getWork());
        et_name.setText(personInfoBean.getName());
        et_store_name.setText(personInfoBean.getB_name());
        et_store_address.setText(personInfoBean.getB_ress());
        et_details_address.setText(personInfoBean.getB_address());
        et_write_name.setText(personInfoBean.getPersonality());
    }

    /**
     * 设置点击事件
     */
    private void setOnClick() {
        ll_photo.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        et_store_address.setOnClickListener(this);
    }


    /**
     * 初始化信息
     */
    private void initView() {
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        civ_photo = (ImageView) findViewById(R.id.civ_photo);
        et_name = (EditText) findViewById(R.id.et_name);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        et_wechat = (EditText) findViewById(R.id.et_wechat);
        et_work_time = (EditText) findViewById(R.id.et_work_time);
        et_store_name = (EditText) findViewById(R.id.et_store_name);
        et_store_address = (TextView) findViewById(R.id.et_store_address);
        et_details_address = (EditText) findViewById(R.id.et_details_address);
        bt_save = (Button) findViewById(R.id.bt_save);
        et_write_name = (EditText) findViewById(R.id.et_write_name);
        tv_tel.setText(SharedPreferencesUtils.getInstance().getValue("phone", ""));
    }

    /**
     * onActivityResult tells the three results apart by request code: PhotoPicker.REQUEST_CODE for
     * the album, CAMERA_CODE for the camera and PHONE_CROP for the crop screen.
     */
    private final int PHONE_CROP = 10001;
    private static final int CAMERA_CODE = 10;
    /**
     * File Uri of the crop output; CutForPhoto sets it and the PHONE_CROP result reads it back.
     */
    private Uri mCutUri = null;

    /**
     * Builds an intent for the system crop action. The intent reads the given image and writes a
     * 1:1 crop into a fixed cutcamera.png on external storage. It returns null if that file cannot
     * be created.
     */
    private Intent CutForPhoto(Uri uri) {

        try {
            //直接裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");
            //设置裁剪之后的图片路径文件
            File cutfile = new File(Environment.getExternalStorageDirectory().getPath(),
                    "cutcamera.png"); //随便命名一个
            // The output file is recreated on each call, so a stale crop is never mistaken for the
            // new one.
            if (cutfile.exists()) { //如果已经存在，则先删除,这是裁剪后的图片，不是原图
                cutfile.delete();
            }
            cutfile.createNewFile();
            //初始化 uri
            Uri imageUri = uri;
            Uri outputUri = Uri.fromFile(cutfile);
            mCutUri = outputUri;
            intent.putExtra("crop", true);
//裁剪框的比例，1：1
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
//裁剪后输出图片的尺寸大小
            intent.putExtra("outputX", CacheUtil.dip2px(this, 200));
            intent.putExtra("outputY", CacheUtil.dip2px(this, 200));

            intent.putExtra("scale", true);//黑边
            // With no bitmap returned in the result intent, the crop is read back from the file at
            // mCutUri.
            intent.putExtra("return-data", false);
            if (imageUri != null) {
                intent.setDataAndType(imageUri, "image/*");
            }
            if (outputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when createNewFile throws; the caller checks for null and skips cropping.
        return null;
    }

    /**
     * 页面activity返回处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoPicker.REQUEST_CODE:
                    final StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                            .build();
                    StrictMode.setVmPolicy(vmPolicy);
                    ArrayList<String> photos =
                            data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

                    //裁剪选中的图片
                    if (photos != null && photos.size() == 1) {
                        String path = photos.get(0);
                        Uri uri = Uri.fromFile(new File(path));
                        Intent cutIntent = CutForPhoto(uri);
                        if (cutIntent != null) {
                            startActivityForResult(cutIntent, PHONE_CROP);
                        }
                    }
                    break;
                case CAMERA_CODE:
                    //调用照相机，返回图片
                    refreshAdpaterForCamera();
                    break;
                case PHONE_CROP:
                    // mCutUri is null if no crop intent was built here; then nothing is uploaded.
                    if (mCutUri != null) {
                        refreshAdpater(mCutUri.getPath());
                    }
                    break;
            }
        }
    }


    /**
     * 刷新相册选照片
     *
     * @param path
     */
    private void refreshAdpater(final String path) {
        uploadPhoto(path);
    }

    /**
     * Reads the camera's temp file off the main thread. It writes a compressed copy to
     * /design/image/<millis>.jpg and deletes the temp file. Then it posts the upload of that copy
     * back to the main thread.
     */
    private void refreshAdpaterForCamera() {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String dirpath = Environment.getExternalStorageDirectory() + "/design/image/";
                final String filename = System.currentTimeMillis() + ".jpg";
                // Same path ToCamera() passed to the camera as EXTRA_OUTPUT.
                File f = new File(Environment.getExternalStorageDirectory() + "/imageTmp.png");
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A sample size of 2 halves width and height. A 4000x3000 shot decodes to
                // 2000x1500, and RGB_565's two bytes per pixel make that about 6,000,000 bytes.
                opts.inSampleSize = 2;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inTempStorage = new byte[100 * 1024];
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
                // If the image cannot be decoded, the dialog is closed and no upload starts.
                if (bitmap == null) {
                    cancleProgressDialog();
                    return;
                }

                try {
                    compressAndGenImage(bitmap, dirpath, filename);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The temp shot is removed only after its compressed copy is written.
                deletePhotoAtPathAndName(Environment.getExternalStorageDirectory() + "/", "imageTmp.png");
                // The file name is fixed before posting, so the upload reads the exact file
                // compressAndGenImage just wrote.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadPhoto(dirpath + filename);

                    }
                });
            }
        }).start();

    }

    /**
     * 压缩并上传图片
     *
     * @param path
     */
    private void uploadPhoto(final String path) {
        // Shows the progress dialog, then re-decodes and recompresses the given file on a worker
        // thread into /design/image/<millis>.png. It then posts a multipart upload of that file to
        // the main thread. The server's image URL ends up in mPhotoPath and the avatar view.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File f = new File(path);
                    FileInputStream fis = new FileInputStream(f);

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 2;
                    opts.inPurgeable = true;
                    opts.inInputShareable = true;
                    opts.inTempStorage = new byte[100 * 1024];
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);// 这里改成自己需要的大小
                    fis.close();
                    // Each upload gets its own timestamped file name, so earlier uploads are not
                    // overwritten.
                    final String currPath = Environment.getExternalStorageDirectory() + "/design/image/";
                    final String currPhotoName = System.currentTimeMillis() + ".png";
                    if (bitmap != null) {
                        compressAndGenImage(bitmap, currPath, currPhotoName);
                        bitmap.recycle();
                    }
                    // Runs even when decoding gave no bitmap; in that case the file at currPath +
                    // currPhotoName has not been written by this call.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File f = new File(currPath + currPhotoName);
                                HashMap<String, String> map = new HashMap<>();
                                // The file is sent in the "image" part, with type set to "1" as a
                                // form field.
                                map.put("type", "1");
                                OkHttpClientManager.postAsyn("https://api.example/api.php/User/imageupload", new OkHttpClientManager.ResultCallback<PhotoBeanRes>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        cancleProgressDialog();
                                        Toast.makeText(PersonDataActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(PhotoBeanRes response) {
                                        cancleProgressDialog();
                                        // mPhotoPath changes only when the reply has info;
                                        // otherwise the previous avatar and path stay.
                                        if (response != null && response.getInfo() != null) {
                                            mPhotoPath = response.getInfo().getImage();
                                            GlideApp.with(PersonDataActivity.this).load(response.getInfo().getImage()).placeholder(R.mipmap.image_pre).error(R.mipmap.image_pre).optionalCircleCrop().into(civ_photo);

                                        }
                                    }
                                }, f, "image", map);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    cancleProgressDialog();
                }
            }
        }).start();
    }

    /**
     * 删除指定路径中的指定文件
     *
     * @param strFolder 文件所在文件夹路径
     * @param strFile   文件名称
     */
    public void deletePhotoAtPathAndName(String strFolder, String strFile) {
        // Deletes each entry in strFolder whose name equals strFile, printing every name it
        // visits. It does nothing when external storage is not mounted.
        if (this.checkSDCardAvailable()) {
            File f = new File(strFolder);

            File[] files;
            files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                //打印文件名
                String name = files[i].getName();
                System.out.println(name);
                if (name.equals(strFile)) {
                    files[i].delete();
                }
            }
        }

    }


    /**
     * 压缩图片并写入指定文件，文件夹不存在则创建
     *
     * @param bitmap
     * @param strFolder 文件所在文件夹路径
     * @param strFile   文件名称
     */
    public void compressAndGenImage(Bitmap bitmap, String strFolder, String strFile)
            throws IOException {
        // The folder is created only when external storage is mounted; the write below is
        // attempted either way.
        if (this.checkSDCardAvailable()) {
            File f = new File(strFolder);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        File f = new File(strFolder, strFile);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // The bytes are always JPEG, whatever extension strFile has.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The loop repeats while the size, in whole KB, is above 250, which means 257,024 bytes or
        // more. A 400 KB first pass is redone at quality 100, then at 90, 80 and so on until it
        // fits. Quality drops by 10 on each pass.
        while (baos.toByteArray().length / 1024 > 250) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        FileOutputStream fos = new FileOutputStream(f);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    public boolean checkSDCardAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }


    /**
     * 选择图片
     */
    private void ToAlbum() {
        // Opens the picker for a single still or GIF image with no preview and no camera tile; the
        // pick returns under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(this, PhotoPicker.REQUEST_CODE);

    }

    /**
     * 相机
     */
    private void ToCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory() + "/", "imageTmp.png");
        Uri imageUri = null;
        // From API 24 on, a content Uri from the FileProvider is passed to the camera; earlier
        // versions pass a plain file Uri to the same imageTmp.png.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            imageUri = FileProvider.getUriForFile(this, "com.master.design.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_CODE);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_photo:

                // Each tap asks for at most one missing permission: camera first, then read
                // storage, then write storage. The chooser opens only once all three are granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                } else if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                } else if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    new DialogForCamera(this) {
                        @Override
                        public void toCamera() {
                            ToCamera();
                        }

                        @Override
                        public void toAlbum() {
                            ToAlbum();
                        }
                    }.show();
                }
                break;
            case R.id.et_store_address:
                // The store address is chosen with a picker, not typed; et_store_address is a
                // TextView.
                CacheUtil.showPickerView(this, et_store_address);
                break;
            case R.id.bt_save:
                save();
                break;
        }
    }

    /**
     * 保存
     */
    private void save() {
        // Collects the form and checks that every field except the personality text is non-blank.
        // It posts the profile to the editdata endpoint. On success it stores the image and name
        // locally, sends a broadcast and closes the screen.
        final String name = et_name.getText().toString();
        // Stays an empty string if neither button is checked.
        String sex = "";
        if (rb_man.isChecked()) {
            sex = "男";
        } else if (rb_woman.isChecked()) {
            sex = "女";
        }
        final String wechat = et_wechat.getText().toString();
        String work_time = et_work_time.getText().toString();
        String store_name = et_store_name.getText().toString();
        String store_address = et_store_address.getText().toString();
        String details_address = et_details_address.getText().toString();
        String write_name = et_write_name.getText().toString();
        // The personality field is not part of this check, so it may be sent empty.
        if (CacheUtil.isBank(name) || CacheUtil.isBank(wechat) || CacheUtil.isBank(work_time) || CacheUtil.isBank(store_name)
                || CacheUtil.isBank(store_address) || CacheUtil.isBank(details_address)) {
            Toast.makeText(this, "请填写完整的资料", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a new upload, the image saved by an earlier successful save is sent again.
        if (CacheUtil.isBank(mPhotoPath)) {
            mPhotoPath = SharedPreferencesUtils.getInstance().getValue("image", "");
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        map.put("name", name);
        map.put("sex", sex);
        map.put("image", mPhotoPath);
        // The phone is taken from preferences, matching what tv_tel shows; the user cannot change
        // it here.
        map.put("tel", SharedPreferencesUtils.getInstance().getValue("phone", ""));
        map.put("wcode", wechat);
        map.put("work", work_time);
        map.put("b_name", store_name);
        map.put("b_ress", store_address);
        map.put("b_address", details_address);
        map.put("personality", write_name);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/editdata", new OkHttpClientManager.ResultCallback<SureDataBean>() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
                Toast.makeText(PersonDataActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SureDataBean response) {
                cancleProgressDialog();
                // On a failed result the dialog closes but the screen stays open with no message.
                if (response != null && response.getResult().equals("succ")) {
                    SharedPreferencesUtils.getInstance().saveKey("image", mPhotoPath);
                    SharedPreferencesUtils.getInstance().saveKey("name", name);
                    Toast.makeText(PersonDataActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // Other components learn of the change through a broadcast with this action.
                    intent.setAction("schoolface.teacher.upload");
                    sendBroadcast(intent);
                    finish();
                }
            }
        }, map);
    }
}
