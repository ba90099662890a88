/*
 * Exercises the personal-data screen opened from the "我的" tab. It covers loading and saving the
 * profile on the test server, the gender radios and the required-field check. It also covers a new
 * avatar taken through album, picker, crop and upload. openData waits until the name field shows
 * the server's nickname, so each test starts from loaded data. The avatar tests grant the camera
 * and storage permissions and use the shared-storage helpers; the last one breaks storage in three
 * ways and expects no upload.
 */
package com.master.design.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.RadioButton;

import com.master.design.R;
import com.master.design.activity.PersonDataActivity;
import com.master.design.fragment.PersonalFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: personal data loads, saves, checks its fields, and takes a new avatar. */
public class PersonDataTest extends MeTestBase {

    /**
     * The name field showing the server's nickname marks the profile as loaded; opening twice in
     * one test waits for the load each time.
     */
    private PersonDataActivity openData(PersonalFragment me) {
        PersonDataActivity data = follow(tap(me, R.id.ll_person_center), PersonDataActivity.class);
        waitFor(() -> text(data.getWindow().getDecorView(), R.id.et_name).equals("托尼老师"));
        return data;
    }

    private static boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void editSavesAndTheTabShowsIt() {
        PersonalFragment me = openMe();
        PersonDataActivity data = openData(me);
        // The server's profile has sex 男, so the man radio starts ticked.
        assertTrue(checked(data, R.id.rb_man));
        assertEquals("托尼造型", text(data.getWindow().getDecorView(), R.id.et_store_name));
        assertEquals("8年", text(data.getWindow().getDecorView(), R.id.et_work_time));
        type(data, R.id.et_name, "托尼大师");
        type(data, R.id.et_store_name, "托尼发艺");
        type(data, R.id.et_write_name, "剪出好心情");
        // A successful save toasts, closes the screen and writes name, shop name and sex back for
        // user 1; the tab picks up the new signature asynchronously, hence the wait.
        click(data, R.id.bt_save);
        waitForToast("修改成功");
        assertTrue(data.isFinishing());
        assertEquals("托尼大师", Store.str(server.store.user("1"), "nike"));
        assertEquals("托尼发艺", Store.str(server.store.user("1"), "b_name"));
        assertEquals("男", Store.str(server.store.user("1"), "sex"));
        waitFor(() -> text(me.getView(), R.id.tv_mine_des).equals("剪出好心情"));
        assertEquals("托尼大师", text(me.getView(), R.id.tv_mine_name));
    }

    @Test
    public void womanIsSavedAndTickedAndAMissingFieldIsRefused() {
        PersonalFragment me = openMe();
        PersonDataActivity data = openData(me);
        ((RadioButton) data.findViewById(R.id.rb_woman)).setChecked(true);
        click(data, R.id.bt_save);
        waitForToast("修改成功");
        assertEquals("女", Store.str(server.store.user("1"), "sex"));
        data = openData(me);
        assertTrue(checked(data, R.id.rb_woman));
        assertFalse(checked(data, R.id.rb_man));
        // With the WeChat field emptied the save is refused by toast, and the server keeps the old
        // wcode.
        type(data, R.id.et_wechat, "");
        click(data, R.id.bt_save);
        assertEquals("请填写完整的资料", ShadowToast.getTextOfLatestToast());
        assertEquals("tony_hair", Store.str(server.store.user("1"), "wcode"));
    }

    @Test
    public void avatarGoesThroughPickerAndCropAndUploads() throws Exception {
        // Mounted storage and the granted camera and storage permissions are in place before the
        // screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalFragment me = openMe();
        PersonDataActivity data = openData(me);
        click(data, R.id.ll_photo);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        pick(data, picture("face.png"));

        // After the pick the screen asks for a crop whose output file comes in EXTRA_OUTPUT;
        // writing the PNG there plays the cropper's part before OK is returned.
        Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cut = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write(PNG);
        }
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, null);
        // The crop result leads to one upload, and fetching its URL checks that the server serves
        // a non-empty file.
        waitFor(() -> server.store.list("uploads").size() == 1);
        String url = Store.str(server.store.list("uploads").get(0).getAsJsonObject(), "url");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().bytes().length > 0);
        }
        // The spinner may never have been made, hence the null case.
        waitFor(() -> data.mLoading == null || !data.mLoading.isShowing());
        click(data, R.id.bt_save);
        waitForToast("修改成功");
        // Saving stores the uploaded URL on the server, in preferences under image and in the
        // application's personal data.
        assertEquals(url, Store.str(server.store.user("1"), "image"));
        assertEquals(url, pref("image"));
        waitFor(() -> url.equals(com.master.design.MyApplication.getInstance().getPersonalData().getImage()));
    }

    /**
     * Storage lets the avatar down: the camera saved nothing, its picture cannot be kept, the
     * crop's file cannot be made. Nothing is uploaded and the screen stays usable.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarIsLeftAloneWhenStorageLetsItDown() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonDataActivity data = openData(openMe());
        // storage() runs after the screen opens, leaving shared storage empty so the first camera
        // return finds no picture.
        File storage = storage();
        click(data, R.id.ll_photo);
        shoot(data);
        // The spinner must come down even though nothing was saved.
        waitFor(() -> !data.mLoading.isShowing());

        // A file where the pictures' folder should be: the camera's picture cannot be kept.
        new File(storage, "design").createNewFile();
        // Now a picture sits in storage, but the design file stands where its folder would go.
        Files.write(new File(storage, "imageTmp.png").toPath(), PNG);
        click(data, R.id.ll_photo);
        shoot(data);
        waitFor(() -> !data.mLoading.isShowing());

        // Storage that is a file, not a folder: no crop file can be made in it.
        ShadowEnvironment.setExternalStorageDirectory(picture("full").toPath());
        // The album route is tried against that storage; after all three attempts the server holds
        // no upload.
        click(data, R.id.ll_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        pick(data, picture("face.png"));
        assertEquals(0, server.store.list("uploads").size());
    }
}
