/*
 * Drives the feedback screen under Robolectric and checks what reaches the test server's store;
 * the screen is reached from the "我的" tab through settings. Photos enter through the grid's
 * trailing add cell, the photo dialog and the album picker. Committing uploads each photo and then
 * stores one feedback whose images list the upload URLs in picking order. openFeedback mounts
 * storage and grants the camera and storage permissions before the screen opens, so every photo
 * step here runs with them in place.
 */
package com.master.design.me;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.master.design.R;
import com.master.design.activity.LookPicActivity;
import com.master.design.activity.SettingActivity;
import com.master.design.activity.SuggestionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: feedback with photos, and its checks. */
public class FeedbackTest extends MeTestBase {

    private SuggestionActivity openFeedback() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The path goes through login, the tab's settings row, then the settings screen's
        // suggestion row; the second hop is read with next because the click starts the screen
        // rather than returning it.
        SettingActivity settings = follow(tap(openMe(), R.id.ll_setting), SettingActivity.class);
        click(settings, R.id.ll_suggestion);
        return follow(next(settings), SuggestionActivity.class);
    }

    /** Taps the grid's "add" cell, chooses the album and picks the files. */
    private static void addPhotos(SuggestionActivity feedback, File... files) {
        RecyclerView grid = feedback.findViewById(R.id.rlv_photo);
        // The add cell is the grid's last item: on an empty grid the count is 1, so this taps
        // position 0; with two photos it taps position 2.
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        // Tapping the add cell shows the photo dialog; its album entry starts the PhotoPicker that
        // pick answers with the files.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        pick(feedback, files);
    }

    @Test
    public void photosUploadAndTheFeedbackKeepsAllTheirUrls() throws Exception {
        SuggestionActivity feedback = openFeedback();
        addPhotos(feedback, picture("a.png"), picture("b.png"));
        RecyclerView grid = feedback.findViewById(R.id.rlv_photo);
        // Two photos plus the trailing add cell make three items.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 1 is the second photo; the viewer gets that index and only the two photo paths,
        // not the add cell.
        row(grid, 1).performClick();
        Intent look = next(feedback);
        assertEquals(LookPicActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(1, look.getIntExtra("index", -1));
        assertEquals(2, look.getStringArrayListExtra("list_image").size());

        type(feedback, R.id.et_phone, "13900001111");
        type(feedback, R.id.et_content, "希望多出短发课程");
        click(feedback, R.id.bt_commit);
        waitForToast("感谢您的反馈");
        // Only one feedback is expected, so element 0 is the one just sent; its images must match
        // the uploads' URLs in the order the photos were picked.
        JsonObject stored = server.store.list("feedbacks").get(0).getAsJsonObject();
        assertEquals("希望多出短发课程", Store.str(stored, "content"));
        JsonArray images = stored.getAsJsonArray("images");
        assertEquals(2, images.size());
        assertEquals(Store.str(server.store.list("uploads").get(0).getAsJsonObject(), "url"), images.get(0).getAsString());
        assertEquals(Store.str(server.store.list("uploads").get(1).getAsJsonObject(), "url"), images.get(1).getAsString());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void checksHoldAndAtMostFourPhotos() throws Exception {
        SuggestionActivity feedback = openFeedback();
        // Each case is phone, content and the expected toast: an empty phone, a ten-digit phone
        // and two-character content each stop the commit before anything is stored.
        String[][] cases = {
                {"", "内容足够长了", "请选择必填项"},
                {"1390000111", "内容足够长了", "请输入正确的手机号"},
                {"13900001111", "太短", "请输入最少5个字"},
        };
        for (String[] c : cases) {
            type(feedback, R.id.et_phone, c[0]);
            type(feedback, R.id.et_content, c[1]);
            click(feedback, R.id.bt_commit);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.store.list("feedbacks").size());

        // Five files are picked but the test expects four items, the fourth of view type 0, so
        // once four photos are held no add cell remains and the fifth is dropped.
        addPhotos(feedback, picture("1.png"), picture("2.png"), picture("3.png"), picture("4.png"), picture("5.png"));
        RecyclerView grid = feedback.findViewById(R.id.rlv_photo);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(3));
    }

    /** A camera that saved nothing, a photo gone before it is sent, and the retry without it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadablePhotosStopTheSpinnerAndARetrySendsEachPhotoOnce() throws Exception {
        SuggestionActivity feedback = openFeedback();
        // Shared storage is emptied after the screen is open, so the camera returns with no
        // picture; row 0 is then the lone add cell.
        storage();
        RecyclerView grid = feedback.findViewById(R.id.rlv_photo);
        row(grid, 0).performClick();
        shoot(feedback);
        waitFor(() -> !feedback.mLoading.isShowing());
        // Still only the add cell: the empty camera result adds nothing, and the spinner must not
        // stay up.
        assertEquals(1, grid.getAdapter().getItemCount());

        File gone = picture("b.png");
        addPhotos(feedback, picture("a.png"), gone);
        // b.png is removed after it was picked, so its upload cannot read it while a.png's
        // succeeds.
        assertTrue(gone.delete());
        type(feedback, R.id.et_phone, "13900001111");
        type(feedback, R.id.et_content, "希望多出短发课程");
        click(feedback, R.id.bt_commit);
        // One upload and a hidden spinner mark the end of the failed attempt.
        waitFor(() -> server.store.list("uploads").size() == 1 && !feedback.mLoading.isShowing());
        // Row 1 is the vanished b.png; its delete icon removes it before the retry.
        row(grid, 1).findViewById(R.id.iv_del).performClick();
        click(feedback, R.id.bt_commit);
        waitForToast("感谢您的反馈");
        JsonArray images = server.store.list("feedbacks").get(0).getAsJsonObject().getAsJsonArray("images");
        assertEquals(1, images.size());
        // The retry uploads a.png again as upload 1, and the feedback carries that URL alone.
        assertEquals(Store.str(server.store.list("uploads").get(1).getAsJsonObject(), "url"), images.get(0).getAsString());
    }
}
