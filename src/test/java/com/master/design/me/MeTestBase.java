package com.master.design.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.ScreenTestBase;
import com.master.design.activity.HomeActivity;
import com.master.design.fragment.PersonalFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the "我的" tab: reaching it from the home screen, its rows, dialogs and the picker.
 */
public abstract class MeTestBase extends ScreenTestBase {

    /** A tiny PNG (one red pixel). */
    static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    protected HomeActivity home;

    /** Logs in, taps the "我的" tab and waits until the profile has arrived. */
    protected PersonalFragment openMe() {
        return openMe(login());
    }

    /** Taps the "我的" tab of a home screen and waits until the profile has arrived. */
    protected PersonalFragment openMe(HomeActivity home) {
        this.home = home;
        ViewGroup tabs = home.findViewById(R.id.home_tab_cell);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        PersonalFragment me = fragment(PersonalFragment.class);
        waitFor(() -> text(me.getView(), R.id.tv_mine_name).length() > 0);
        return me;
    }

    /** Taps a row of the tab and returns the Intent it starts. */
    protected Intent tap(PersonalFragment me, int id) {
        me.getView().findViewById(id).performClick();
        return next(home);
    }

    protected <T extends Fragment> T fragment(Class<T> type) {
        return fragment(home.getSupportFragmentManager(), type);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the OK of the confirmation dialog on screen. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
    }

    /** Writes a picture file, as a phone's gallery holds one. */
    static File picture(String name) throws IOException {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        return file;
    }

    /**
     * Answers the PhotoPicker the activity started: runs the picker, lets the system picker
     * return the files, and hands the picker's result back to the activity.
     */
    static void pick(Activity activity, File... files) {
        Intent start = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), start.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, start).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        Intent chosen = new Intent();
        if (files.length == 1) {
            chosen.setData(Uri.fromFile(files[0]));
        } else {
            android.content.ClipData clip = android.content.ClipData.newRawUri("", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new android.content.ClipData.Item(Uri.fromFile(files[i])));
            }
            chosen.setClipData(clip);
        }
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, chosen);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(start, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /**
     * The phone's shared storage, mounted and empty: one folder for every test, since the
     * camera's file provider keeps the folder it first saw.
     */
    static File storage() {
        File folder = new File("target/storage").getAbsoluteFile();
        deleteAll(folder);
        folder.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        return folder;
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    /** Taps the camera in the photo dialog; the camera comes back with what storage now holds. */
    static void shoot(Activity activity) {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    static ArrayList<String> picked(Intent result) {
        return result.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
    }
}
