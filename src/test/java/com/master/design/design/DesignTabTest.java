/*
 * Robolectric tests for home tab 0. Each test logs in and waits until the cover video is playing.
 * It then works the tab's buttons and checks the Intents started, the URLs the WebViews load, the
 * QR bitmap decoded with ZXing, and the rows the test server stores. The expected values are read
 * from the first design_videos record in server.store, so the assertions follow whatever that seed
 * holds. The static tab helper is also what CategoryTabTest uses to reach tab 1.
 */
package com.master.design.design;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.ScreenTestBase;
import com.master.design.activity.HairDesignActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.WebSchemeActivity;
import com.master.design.data.PersonalInfo;
import com.master.design.fragment.HairDesignFragment;
import com.master.design.fragment.ProfessionDesignFragment;
import com.master.design.fragment.QRCodeFragment;
import com.master.design.fragment.StyleFragment;
import com.master.design.video.SampleCoverVideoNo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The design tab (home tab 0): intro video, QR code, the two web designs and sharing. */
public class DesignTabTest extends ScreenTestBase {

    /** The fragment of home tab index, as the pager holds it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(HomeActivity home, int index) {
        // Takes the fragment at index from the pager's FragmentPagerAdapter. The unchecked cast to
        // T lets each caller name the fragment class it expects, and a wrong class fails with
        // ClassCastException where the caller assigns it.
        ViewPager pager = home.findViewById(R.id.view_pager);
        return (T) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private JsonObject video() {
        // Gives the first record of the seeded design_videos list. Its v_url, share_url, xing_url,
        // xu_url and se_url fields are the values the tests compare against.
        return server.store.list("design_videos").get(0).getAsJsonObject();
    }

    private HairDesignFragment designTab(HomeActivity home) {
        HairDesignFragment design = tab(home, 0);
        SampleCoverVideoNo player = design.getView().findViewById(R.id.cover_video);
        // Waiting for CURRENT_STATE_PLAYING makes each test begin only once playback has started,
        // so no button is tapped on a half-built tab.
        waitFor(() -> player.getCurrentState() == SampleCoverVideoNo.CURRENT_STATE_PLAYING);
        return design;
    }

    @Test
    public void introVideoPlaysMutesAndOpensItsPage() {
        HomeActivity home = login();
        View view = designTab(home).getView();
        SampleCoverVideoNo player = view.findViewById(R.id.cover_video);
        // The URL the player was given must equal the record's v_url.
        assertEquals(video().get("v_url").getAsString(), played(player));

        // Selected is sound on.
        view.findViewById(R.id.iv_sencod).performClick();
        assertTrue(view.findViewById(R.id.iv_sencod).isSelected());
        view.findViewById(R.id.iv_sencod).performClick();
        assertFalse(view.findViewById(R.id.iv_sencod).isSelected());

        // Tapping rv_video must open WebSchemeActivity on the video_read page for v_id 1.
        view.findViewById(R.id.rv_video).performClick();
        Intent intent = next(home);
        assertEquals(WebSchemeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/api.php/Design/video_read?v_id=1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeCarriesTheShareUrl() throws Exception {
        HomeActivity home = login();
        // The "me" tab caches the profile that the QR page draws its logo from.
        File avatar = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalInfo.InfoBean profile = new PersonalInfo.InfoBean();
        profile.setU_id("1");
        profile.setImage(avatar.getAbsolutePath());
        MyApplication.getInstance().setPersonalData(profile);

        designTab(home).getView().findViewById(R.id.QRCode).performClick();
        Intent intent = next(home);
        assertEquals("二维码", intent.getStringExtra("value"));
        HairDesignActivity qr = follow(intent, HairDesignActivity.class);
        ImageView code = qr.findViewById(R.id.QRCode);
        waitFor(() -> code.getDrawable() != null);
        // The drawn bitmap's ARGB pixels go through HybridBinarizer to ZXing's QRCodeReader. The
        // decoded text must equal share_url, and opening the page must have stored a design_shares
        // row with types "1".
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(video().get("share_url").getAsString(), text);
        assertEquals("1", server.store.list("design_shares").get(0).getAsJsonObject().get("types").getAsString());
    }

    /** The seed user has no avatar: the code comes without one in the middle. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeComesWithoutAnAvatar() {
        HomeActivity home = login();
        // Only the profile cached after login is present here, with no avatar file written. The
        // test passes once the QR ImageView has any drawable.
        waitFor(() -> MyApplication.getInstance().getPersonalData() != null);
        designTab(home).getView().findViewById(R.id.QRCode).performClick();
        ImageView code = follow(next(home), HairDesignActivity.class).findViewById(R.id.QRCode);
        waitFor(() -> code.getDrawable() != null);
    }

    @Test
    public void webDesignsLoadTheirLinksAndBackWalksTheHistory() {
        HomeActivity home = login();
        View view = designTab(home).getView();

        // hairDesign opens HairDesignActivity titled 发型设计, with ProfessionDesignFragment in its
        // container. Its WebView first loads xing_url, and the fragment's share view switches it
        // to xu_url.
        view.findViewById(R.id.hairDesign).performClick();
        Intent intent = next(home);
        assertEquals("发型设计", intent.getStringExtra("value"));
        HairDesignActivity design = follow(intent, HairDesignActivity.class);
        ProfessionDesignFragment page = (ProfessionDesignFragment) design.getSupportFragmentManager().findFragmentById(R.id.container);
        WebView web = page.getView().findViewById(R.id.webview);
        assertEquals(video().get("xing_url").getAsString(), shadowOf(web).getLastLoadedUrl());
        page.getShareView().performClick();
        assertEquals(video().get("xu_url").getAsString(), shadowOf(web).getLastLoadedUrl());

        // Two pushed history entries let the shadow WebView go back once. The first back press
        // calls goBack and keeps the activity open; the second, with nothing left to go back to,
        // finishes it.
        shadowOf(web).pushEntryToHistory(video().get("xing_url").getAsString());
        shadowOf(web).pushEntryToHistory(video().get("xu_url").getAsString());
        design.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(design.isFinishing());
        design.onBackPressed();
        assertTrue(design.isFinishing());

        // styleDesign opens the same activity with StyleFragment in the container, and that
        // WebView loads se_url.
        view.findViewById(R.id.styleDesign).performClick();
        HairDesignActivity style = follow(next(home), HairDesignActivity.class);
        StyleFragment stylePage = (StyleFragment) style.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(video().get("se_url").getAsString(),
                shadowOf((WebView) stylePage.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void shareAsksForWeChatAndReportsTheShareResult() {
        HomeActivity home = login();
        View view = designTab(home).getView();
        // Without the com.tencent.mm package installed, the WeChat choice toasts 您未安装微信. After
        // installPackage, the moments choice goes further, toasts a message starting with 失败, and
        // the store ends up with two design_shares rows.
        view.findViewById(R.id.send).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_wechat).performClick();
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(home.getPackageManager()).installPackage(weChat);
        view.findViewById(R.id.send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_circle).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败"));
        waitFor(() -> server.store.list("design_shares").size() == 2);
    }

    @Test
    public void backWithoutAWebPageCloses() {
        // Opened with value 检索 and no web page, the activity must finish on the first back press.
        HairDesignActivity retrieval = start(HairDesignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HairDesignActivity.class).putExtra("value", "检索"));
        retrieval.onBackPressed();
        assertTrue(retrieval.isFinishing());
    }
}
