/*
 * Drives the account screens end to end against the backend that ScreenTestBase starts for each
 * test: login by password and by texted code, other-app login buttons, registration, profile
 * completion, password reset, phone binding and the first screen's rendering. Each test starts a
 * screen, types into its fields and clicks its buttons. It then runs the main looper until the
 * server's answer shows up as a toast, a hidden loading dialog or a started activity. Finally it
 * checks the saved preferences or the server's store.
 */
package com.master.design;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.master.design.activity.BindPhoneActivity;
import com.master.design.activity.BuQuanActivity;
import com.master.design.activity.ForgetPasswordActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.LoginActivity;
import com.master.design.activity.RegistActivity;
import com.master.design.activity.WebSchemeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import host.AppHost;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ScreenTestBase {

    /**
     * Gives the rendering test a directory that JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void passwordLoginOpensHomeAndSavesTheAccount() {
        login();
        // The preferences hold the seed account's fields after login; the image field is saved as
        // an empty string.
        assertEquals("1", pref("u_id"));
        assertEquals(PHONE, pref("name"));
        assertEquals("托尼老师", pref("nike"));
        assertEquals("", pref("image"));
        assertEquals(PHONE, pref("phone"));
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phoe, PHONE);
        type(login, R.id.et_password_or_phone_code, "wrong");
        click(login, R.id.bt_login);
        // The loading dialog closing shows the failed answer has been handled, so the null next
        // intent is not just an answer that has not arrived yet.
        waitFor(() -> !login.mLoading.isShowing());
        assertNull(next(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void codeLoginChecksItsFieldsAndTheCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.bt_login);
        assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
        // A seven-digit number with a non-empty password passes the empty check but fails the
        // phone format check.
        type(login, R.id.et_phoe, "1380000");
        type(login, R.id.et_password_or_phone_code, "1");
        click(login, R.id.bt_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // Switches the login screen to code mode before the code is requested.
        click(login, R.id.re_layout_phone);
        type(login, R.id.et_phoe, PHONE);
        TextView getCode = login.findViewById(R.id.tv_phone_code);
        getCode.performClick();
        // The button text counting down proves the request went out, and the button stays
        // unclickable meanwhile.
        waitFor(() -> getCode.getText().toString().endsWith("秒后重新获取"));
        assertFalse(getCode.isClickable());
        String code = server.store.codes.get(PHONE);

        // the code comes by text message only, and the server checks it
        assertFalse(post("Verify/index", "tel", PHONE, "state", "4").has("info"));
        // Reads the code again after the request above, so the test uses whatever the store holds
        // now.
        code = server.store.codes.get(PHONE);
        // Picks a code sure to be wrong: 111111 if the real one is 000000, otherwise 000000.
        type(login, R.id.et_password_or_phone_code, "000000".equals(code) ? "111111" : "000000");
        click(login, R.id.bt_login);
        waitForToast("密码或验证码错误");

        type(login, R.id.et_password_or_phone_code, code);
        click(login, R.id.bt_login);
        follow(waitForNext(login), HomeActivity.class);
        assertEquals("1", pref("u_id"));
    }

    @Test
    public void otherAppLoginsReportTheStandInsFailure() {
        LoginActivity login = start(LoginActivity.class, null);
        // Each of the three other-app login buttons must report failure with a toast starting 失败：,
        // and none may open another screen.
        for (int id : new int[]{R.id.login_qq, R.id.login_wechat, R.id.login_xl}) {
            click(login, id);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));
        }
        assertNull(next(login));
    }

    @Test
    public void registerStoresTheUserAndOpensProfileCompletion() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_regist);
        RegistActivity regist = follow(next(login), RegistActivity.class);

        // The agreement row opens a web screen whose url ends with the agreement route.
        click(regist, R.id.ll_check);
        Intent agreement = next(regist);
        assertEquals(WebSchemeActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("/api.php/user/agreement"));

        String phone = "13900000001";
        type(regist, R.id.et_phoe, phone);
        click(regist, R.id.tv_get_verify);
        // The code is in the store and the loading dialog is closed, so the request's answer has
        // been handled.
        waitFor(() -> server.store.codes.containsKey(phone) && !regist.mLoading.isShowing());
        type(regist, R.id.et_verify, server.store.codes.get(phone));
        type(regist, R.id.et_password, "abc123");
        // A confirmation differing by one character triggers the mismatch toast. The next attempt
        // still fails because the agreement box is unchecked.
        type(regist, R.id.et_sure_password, "abc124");
        click(regist, R.id.bt_regist);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_sure_password, "abc123");
        click(regist, R.id.bt_regist);
        assertEquals("请阅读并同意《设计大师助手服务协议》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) regist.findViewById(R.id.check)).setChecked(true);
        click(regist, R.id.bt_regist);
        follow(waitForNext(regist), BuQuanActivity.class);
        JsonObject user = server.store.find("users", "name", phone);
        assertEquals("abc123", Store.str(user, "password"));
        // The new account's u_id is saved locally, so the completion screen that follows acts for
        // that user.
        assertEquals(Store.str(user, "u_id"), pref("u_id"));
    }

    @Test
    public void profileCompletionStoresThePickedRegion() {
        login();
        BuQuanActivity buQuan = start(BuQuanActivity.class, null);
        click(buQuan, R.id.bt_into);
        assertEquals("请填写完整的资料", ShadowToast.getTextOfLatestToast());

        type(buQuan, R.id.et_nick, "小李");
        type(buQuan, R.id.et_wechat, "li_wx");
        type(buQuan, R.id.et_store_name, "小李美发");
        type(buQuan, R.id.et_details_address, "南京路8号");
        click(buQuan, R.id.tv_store_address);
        // Each pick answers the dialog the previous pick opened, so the labels go in order. The
        // same label is picked twice because it appears at two levels. Items are clicked by label,
        // not by a fixed index.
        for (String pick : new String[]{"上海市", "上海市", "浦东新区"}) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(java.util.Arrays.asList(shadowOf(dialog).getItems()).indexOf(pick));
        }
        assertEquals("上海市 上海市 浦东新区", ((TextView) buQuan.findViewById(R.id.tv_store_address)).getText().toString());
        click(buQuan, R.id.bt_into);
        follow(waitForNext(buQuan), HomeActivity.class);
        // The seed account has u_id 1, so its stored record carries the shop name and the joined
        // region.
        JsonObject user = server.store.user("1");
        assertEquals("小李美发", Store.str(user, "b_name"));
        assertEquals("上海市 上海市 浦东新区", Store.str(user, "b_ress"));

        // A second completion screen is skipped through ll_pass and still leads home.
        BuQuanActivity skip = start(BuQuanActivity.class, null);
        click(skip, R.id.ll_pass);
        follow(next(skip), HomeActivity.class);
    }

    @Test
    public void forgottenPasswordIsReplacedAndThenLogsIn() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_forget_password);
        // Built through a controller so the screen can be recreated later with the same intent.
        ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class, next(login)).setup();
        type(controller.get(), R.id.et_phoe, PHONE);
        click(controller.get(), R.id.tv_get_verify);
        waitFor(() -> server.store.codes.containsKey(PHONE) && !controller.get().mLoading.isShowing());
        // the screen is made anew (the phone turned) while the text message comes
        ForgetPasswordActivity forget = controller.recreate().get();
        type(forget, R.id.et_verify, "000000".equals(server.store.codes.get(PHONE)) ? "111111" : "000000");
        type(forget, R.id.et_password, "newpass");
        type(forget, R.id.et_sure_password, "newpass");
        click(forget, R.id.bt_regist);
        // A wrong code keeps the screen open; only the right one finishes it with the success
        // toast.
        waitForToast("验证码输入错误");
        assertFalse(forget.isFinishing());
        type(forget, R.id.et_verify, server.store.codes.get(PHONE));
        click(forget, R.id.bt_regist);
        waitFor(forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Logging in again with the new password proves the store saved it.
        LoginActivity again = start(LoginActivity.class, null);
        type(again, R.id.et_phoe, PHONE);
        type(again, R.id.et_password_or_phone_code, "newpass");
        click(again, R.id.bt_login);
        follow(waitForNext(again), HomeActivity.class);
    }

    @Test
    public void bindingAPhoneAfterAnotherAppsLoginNeedsItsTextedCode() throws Exception {
        // Logs in through another app's token. The answer's info object carries the new account's
        // u_id, which has no phone yet.
        String uid = post("User/relogin", "token", "qq1", "l_type", "2", "nike", "小王", "image", "")
                .getAsJsonObject("info").get("u_id").getAsString();
        // what LoginActivity opens when the account has no phone yet
        BindPhoneActivity bind = start(BindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("uid", uid));
        String phone = "13900000002";
        type(bind, R.id.et_phoe, phone);
        click(bind, R.id.bt_bind);
        // Binding before any code is requested fails, and the account's name stays empty.
        waitForToast("验证码输入错误");
        assertEquals("", Store.str(server.store.user(uid), "name"));

        click(bind, R.id.tv_get_verify);
        waitFor(() -> server.store.codes.containsKey(phone) && !bind.mLoading.isShowing());
        type(bind, R.id.et_verify, server.store.codes.get(phone));
        click(bind, R.id.bt_bind);
        follow(waitForNext(bind), HomeActivity.class);
        // After a correct code the bound phone becomes the account's name.
        assertEquals(phone, Store.str(server.store.user(uid), "name"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startShowsTheLoginScreenInItsPicture() throws Exception {
        // Launches the app as its start command does; the first screen must be the login screen.
        android.app.Activity started = AppHost.launch();
        assertTrue(started instanceof LoginActivity);
        File picture = new File(folder.getRoot(), "start.png");
        AppHost.save(started, picture);
        byte[] png = Files.readAllBytes(picture.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(bitmap);
        // The qualifiers give 360dp at xhdpi, a factor of 2, so 360dp × 2 = 720 pixels wide.
        assertEquals(720, bitmap.getWidth());
        // the login button's colour shows where the layout puts it
        assertEquals(0xFFF5A623, bitmap.getPixel(360, 640));
    }
}
