/*
 * Collects a phone number, feedback text and photos, uploads the photos one at a time, then posts
 * the feedback with the image URLs the server returns. Photos come from a picker or from the
 * camera. The camera writes a temporary file, which a worker thread shrinks, recompresses into the
 * design/image folder and deletes before the new path reaches the adapter. Submitting chains
 * uploadPhoto calls by index. Each step re-validates the form, compresses one photo off the main
 * thread and uploads it through handler, then stores the returned URL in uploadPhotoUrl and moves
 * to the next index or to commit.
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
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.adapter.HistoryPhotoAdapter;
import com.master.design.data.PhotoBeanRes;
import com.master.design.data.SureDataBean;
import com.master.design.interfaces.RecyclerViewItemClickListener;
import com.master.design.util.CacheUtil;
import com.master.design.util.HttpController;
import com.master.design.util.OkHttpClientManager;
import com.master.design.view.DialogForCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Request;

/**
 * 意见反馈 页
 */
public class SuggestionActivity extends CourseBaseActivty implements RecyclerViewItemClickListener {
    /**
     * Request code that onActivityResult uses to tell a camera result from a
     * PhotoPicker.REQUEST_CODE result, so the two values must stay distinct.
     */
    private static final int CAMERA_CODE = 10;
    /**
     * Built together with the activity, so the runnables that worker threads post here run on the
     * main thread, where views and the adapter may be touched.
     */
    private Handler handler = new Handler();
    private EditText et_phone;
    private EditText et_content;
    private Button bt_commit;
    private RecyclerView rlv_photo;
    private HistoryPhotoAdapter historyPhotoAdapter;
    /**
     * Server image URLs gathered during one submission, in upload order. The submit click empties
     * the list so that a retry does not carry URLs from an earlier attempt.
     */
    private ArrayList<String> uploadPhotoUrl = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up views
        // inside it.
        setContentView(R.layout.activity_suggestion);
        setShareVisibility(false);
        setActivityTitle(R.string.suggestion);
        initView();
        setOnClick();
    }

    private void setOnClick() {
        bt_commit.setOnClickListener(this);
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_content = (EditText) findViewById(R.id.et_content);
        bt_commit = (Button) findViewById(R.id.bt_commit);

        rlv_photo = (RecyclerView) findViewById(R.id.rlv_photo);
        // Photos are laid out four to a row.
        rlv_photo.setLayoutManager(new GridLayoutManager(this, 4));
        historyPhotoAdapter = new HistoryPhotoAdapter(this, this);
        rlv_photo.setAdapter(historyPhotoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker adds nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_CODE:
                    // The camera hands back no data here; the image is in the temporary file named
                    // in ToCamera.
                    refreshAdpaterForCamera();
                    break;
                case PhotoPicker.REQUEST_CODE:
                    // The picker was opened with the adapter's current paths preselected, as set
                    // up in ToAlbum.
                    ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    refreshAdpater(photos);
                    break;
            }
        }
    }

    private void refreshAdpater(final ArrayList<String> data) {
        // A missing or empty picker result leaves the adapter untouched.
        if (data == null || data.size() == 0)
            return;
        historyPhotoAdapter.addData(data);
    }

    private void refreshAdpaterForCamera() {
        // The dialog is closed on both exits of the worker: when no bitmap is decoded, and after
        // the main-thread post below.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The final copy goes to design/image under a millisecond timestamp name, such as
                // 1234.jpg, so successive captures get different files.
                final String path = Environment.getExternalStorageDirectory() + "/design/image/";
                final String name = System.currentTimeMillis() + ".jpg";
                FileInputStream fis = null;
                try {
                    // This is the file the camera was told to write in ToCamera. If it is missing,
                    // the exception is printed and fis stays null.
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + "imageTmp" + ".png");

                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                BitmapFactory.Options option = new BitmapFactory.Options();
                //设置为2的整数倍，能有效避免OOM问题,同时提升解码速度
                option.inSampleSize = 2;
                //当系统内存不足时可已回收
                option.inPurgeable = true;
                //同时设置才会有效
                option.inInputShareable = true;
                //当系统内存不足时保存图片的方式,我配置了100k的缓存
                option.inTempStorage = new byte[100 * 1024];
                // inSampleSize 2 halves both sides and RGB_565 uses two bytes a pixel. For
                // example, a 4000x3000 shot decodes to 2000x1500, which is 6,000,000 bytes.
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                final Bitmap bitmap = BitmapFactory.decodeStream(fis, null, option);
                // Without a bitmap nothing is added to the adapter, and the temporary file is left
                // in place.
                if (bitmap == null) {
                    cancleProgressDialog();
                    return;
                }
                try {
                    // A failed write is only printed; the temporary file is still deleted and the
                    // path is still added.
                    compressAndGenImage(bitmap, path, name);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Removing the temporary file leaves the fixed name free for the next capture.
                deletePhotoAtPathAndName(Environment.getExternalStorageDirectory() + "/", "imageTmp" + ".png"); //删除临时图
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. The new path is appended to the adapter's
                        // current list, and that list is passed back to addData.
                        ArrayList<String> list = historyPhotoAdapter.getPhotoUrls();
                        list.add(path + name);
                        historyPhotoAdapter.addData(list);
                        cancleProgressDialog();
                    }
                });
            }
        }).start();
    }

    public void deletePhotoAtPathAndName(String path, String fileName) {
        // When external storage is not mounted, nothing is deleted.
        if (!checkSDCardAvailable())
            return;
        File fileFolder = new File(path);
        File[] files = fileFolder.listFiles();
        // Every entry in the folder is compared by plain name, and any entry whose name equals
        // fileName is deleted.
        for (int i = 0; i < files.length; i++) {
            System.out.println(files[i].getName());
            if (files[i].getName().equals(fileName))
                files[i].delete();
        }
    }

    /**
     * 图片压缩后保存
     *
     * @param bitmap
     * @param path
     * @param name
     */
    public void compressAndGenImage(Bitmap bitmap, String path, String name) throws IOException {
        // The folder is created only when storage is mounted; the output file is opened either
        // way.
        if (checkSDCardAvailable()) {
            File file = new File(path);
            if (!file.exists())        //如果不存在照片加目录
                file.mkdirs();        //创建目录
        }
        File pictureFile = new File(path, name);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // Integer division means the loop stops once size/1024 is 250 or less. Trace: 400 KB at
        // quality 100 runs the loop at 100 again (400 KB), then at 90 (say 260 KB), then at 80
        // (say 200 KB), where it stops.
        while (baos.toByteArray().length / 1024 > 250) {    //循环判断如果压缩后图片是否大于250kb,大于继续压缩
            //重置baos即清空baos
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);        //按当前质量重新压缩
            // Quality drops in steps of 10 after each pass, so the first pass inside the loop
            // repeats quality 100.
            options -= 10;
        }
        // The bytes written are always JPEG, whatever extension the name carries.
        FileOutputStream fos = new FileOutputStream(pictureFile);        //输出流
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
    }

    public boolean checkSDCardAvailable() {
        // True only for MEDIA_MOUNTED; a read-only mount counts as unavailable.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    private void ToAlbum() {
        ArrayList<String> photos = historyPhotoAdapter.getPhotoUrls();
        // Opens the picker for at most four photos, with no camera tile, GIFs shown and preview
        // off. The current paths are preselected, and the result returns under
        // PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(4)
                .setShowCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .setSelected(photos)
                .start(this, PhotoPicker.REQUEST_CODE);
    }

    private void ToCamera() {
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This path must match the one that refreshAdpaterForCamera reads back and later deletes.
        File file = new File(Environment.getExternalStorageDirectory() + "/" , "imageTmp" + ".png");
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.master.design.fileprovider",file) : Uri.fromFile(file);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        this.startActivityForResult(getImageByCamera, CAMERA_CODE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                // Emptied before the chain restarts at index 0, so that commit joins only this
                // attempt's URLs.
                uploadPhotoUrl.clear();
                uploadPhoto(0);
                break;
        }
    }

    // 多张图片上传
    private void uploadPhoto(final int position) {
        final String phone = et_phone.getText().toString();
        final String content = et_content.getText().toString();
        // These checks run again at every step of the chain, so a form edited mid-upload can stop
        // it at the next step.
        if (CacheUtil.isBank(phone) || CacheUtil.isBank(content)) {
            Toast.makeText(this, "请选择必填项", Toast.LENGTH_SHORT).show();
            return;
        }

        // Eleven digits starting with 1. For example, 13812345678 passes, while 2381234567 and
        // 1381234567 fail.
        String regExp = "^((1[0-9][0-9]))\\d{8}$";
        if (!Pattern.matches(regExp, phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // Counts characters, so a two-character answer such as 好的 is rejected.
        if (content.length() < 5) {
            Toast.makeText(this, "请输入最少5个字", Toast.LENGTH_SHORT).show();
            return;
        }

        final ArrayList<String> photoUrls = historyPhotoAdapter.getPhotoUrls();
        // An index past the end goes straight to commit. With no photos this happens at index 0,
        // and no upload runs.
        if (position > photoUrls.size() - 1) {
            commit();
            return;
        }
        showProgressDialog();
        // Each step reads the adapter list afresh, and its callbacks compare position against the
        // size of this snapshot.
        final String url = photoUrls.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(url);
                    FileInputStream fis = new FileInputStream(file);
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    //设置为2的整数倍，能有效避免OOM问题,同时提升解码速度
                    option.inSampleSize = 2;
                    //当系统内存不足时可已回收
                    option.inPurgeable = true;
                    //同时设置才会有效
                    option.inInputShareable = true;
                    //当系统内存不足时保存图片的方式,我配置了100k的缓存
                    option.inTempStorage = new byte[100 * 1024];
                    option.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeStream(fis, null, option);
                    fis.close();
                    final String currPath = Environment.getExternalStorageDirectory() + "/design/image/";
                    // The compressed upload copy is named with a .png extension, but
                    // compressAndGenImage writes JPEG bytes.
                    final String currPhotoName = System.currentTimeMillis() + ".png";
                    // 压缩图片
                    if (bitmap != null) {
                        compressAndGenImage(bitmap, currPath, currPhotoName);
                        // Only the written file is uploaded, so the bitmap is freed right after
                        // compression.
                        bitmap.recycle();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File file = new File(currPath + currPhotoName);

                                HashMap<String, String> params = new HashMap<>();
                                // The compressed file goes out as the multipart field "image",
                                // together with type=1.
                                params.put("type", "1");
                                OkHttpClientManager.postAsyn("https://api.example/api.php/User/imageupload", new OkHttpClientManager.ResultCallback<PhotoBeanRes>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        cancleProgressDialog();
                                        Toast.makeText(SuggestionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(PhotoBeanRes response) {
                                        // A response without info adds no URL, starts no
                                        // further step and closes the dialog.
                                        if (response != null && response.getInfo() != null) {
                                            uploadPhotoUrl.add(response.getInfo().getImage());
                                            // Trace with two photos: step 0 succeeds and calls
                                            // uploadPhoto(1); step 1 succeeds with position 1
                                            // equal to size−1, so commit runs.
                                            if (position < photoUrls.size() - 1) {
                                                uploadPhoto(position + 1);
                                            } else if (position == photoUrls.size() - 1) {
                                                commit();
                                            }
                                        } else {
                                            cancleProgressDialog();
                                        }
                                    }
                                }, file, "image", params);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    // A read or decode failure ends the chain here: no later photo is uploaded and
                    // commit is not called.
                    cancleProgressDialog();
                }
            }
        }).start();
    }

    /**
     * Reached either after the last upload or directly when there are no photos. With no uploads,
     * the image parameter is an empty string.
     */
    private void commit() {
        // Uploaded URLs are joined in upload order, separated by commas.
        String imageUrls = "";
        for (String url : uploadPhotoUrl) {
            if (CacheUtil.isBank(imageUrls)) {
                imageUrls = url;
            }else{
                imageUrls += "," + url;
            }
        }

        final String phone = et_phone.getText().toString();
        String content = et_content.getText().toString();
        // The form is checked again because commit can run without passing through the upload
        // steps.
        if (CacheUtil.isBank(phone) || CacheUtil.isBank(content)) {
            Toast.makeText(this, "请选择必填项", Toast.LENGTH_SHORT).show();
            return;
        }

        String regExp = "^((1[0-9][0-9]))\\d{8}$";
        if (!Pattern.matches(regExp, phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (content.length() < 5) {
            Toast.makeText(this, "请输入最少5个字", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The user id comes from the application-wide MyApplication.getU_id().
        params.put("u_id", MyApplication.getU_id());
        params.put("tel", phone);
        params.put("content", content);
        params.put("image", imageUrls);
        HttpController.getInstance().postAsynRequest("https://api.example/api.php/User/feedback", new OkHttpClientManager.ResultCallback<SureDataBean>() {
            @Override
            public void onError(Request request, Exception e) {
                cancleProgressDialog();
                Toast.makeText(SuggestionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SureDataBean response) {
                // The dialog closes on any response. Only a result of "succ" shows the server
                // message and closes the screen; any other result leaves the form open and shows
                // no message.
                cancleProgressDialog();
                if (response != null && response.getResult().equals("succ")) {
                    Toast.makeText(SuggestionActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, params);
    }

    @Override
    public <T> void onItemClick(int position, T data) {
        // The view type, not the data argument, decides whether the tap adds a photo or previews
        // one.
        int status = historyPhotoAdapter.getItemViewType(position);
        // SPEL is the adapter's "add photo" item
        if (status == historyPhotoAdapter.SPEL) {
            // Each tap requests the first missing permission among camera, read storage and write
            // storage. The source dialog appears only on a tap made after all three are granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                // The dialog's two callbacks route to the camera intent or to the picker. Both
                // results return through onActivityResult.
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
        } else {
            // Any other item opens LookPicActivity with all current paths, the tapped position as
            // the start index, and isCurr set to true.
            Intent intent = new Intent(this, LookPicActivity.class);
            intent.putStringArrayListExtra("list_image", historyPhotoAdapter.getPhotoUrls());
            intent.putExtra("index", position);
            intent.putExtra("isCurr", true);
            startActivity(intent);
        }
    }

}
