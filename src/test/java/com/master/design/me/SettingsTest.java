/*
 * Drives the settings screen reached from the Me page and checks the results both on screen and in
 * the server's store. The rows must open feedback, about and password change. A password change
 * must check its fields and its verification code before the server stores it, and the new
 * password must then log in. Clearing the cache must empty the cache directory and show 0KB.
 * Logging out must ask first, blank the stored user id and start a cleared task at login, after
 * which a second account sees its own profile.
 */
package com.master.design.me;

import android.content.Intent;

import com.master.design.R;
import com.master.design.activity.AboutUsActivity;
import com.master.design.activity.FixPasswordActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.LoginActivity;
import com.master.design.activity.SettingActivity;
import com.master.design.activity.SuggestionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: settings, the password change, clearing the cache and logging out. */
public class SettingsTest extends MeTestBase {

    /**
     * Taps the settings row on a freshly opened Me page and follows the resulting intent, so
     * callers get a started SettingActivity.
     */
    private SettingActivity openSettings() {
        return follow(tap(openMe(), R.id.ll_setting), SettingActivity.class);
    }

    @Test
    public void rowsOpenFeedbackAboutAndAPasswordChangeThatLogsIn() {
        SettingActivity settings = openSettings();
        click(settings, R.id.ll_suggestion);
        // The feedback row is checked only by the target class of its intent; that screen is never
        // started.
        assertEquals(SuggestionActivity.class.getName(), next(settings).getComponent().getClassName());
        click(settings, R.id.ll_about_us);
        follow(next(settings), AboutUsActivity.class);
        click(settings, R.id.ll_fix_password);
        FixPasswordActivity fix = follow(next(settings), FixPasswordActivity.class);
        type(fix, R.id.et_phoe, PHONE);
        click(fix, R.id.tv_get_verify);
        // Both conditions are needed: the code must exist in the store before it is read below,
        // and the unclickable button shows the countdown has begun.
        waitFor(() -> server.store.codes.containsKey(PHONE) && !fix.findViewById(R.id.tv_get_verify).isClickable());
        // The code is taken straight from the server's store in place of the text message the user
        // would receive.
        type(fix, R.id.et_verify, server.store.codes.get(PHONE));
        type(fix, R.id.et_password, "newpass");
        type(fix, R.id.et_sure_password, "newpass");
        click(fix, R.id.bt_regist);
        waitForToast("密码修改成功");
        // The server's record for user 1 must now hold the new password, not just show the success
        // toast.
        assertEquals("newpass", Store.str(server.store.user("1"), "password"));

        // A fresh login with the new password reaching HomeActivity proves the server accepts it.
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phoe, PHONE);
        type(login, R.id.et_password_or_phone_code, "newpass");
        click(login, R.id.bt_login);
        follow(waitForNext(login), HomeActivity.class);
    }

    @Test
    public void passwordChangeChecksItsFieldsFirst() {
        home = login();
        FixPasswordActivity fix = start(FixPasswordActivity.class, null);
        type(fix, R.id.et_phoe, PHONE);
        click(fix, R.id.tv_get_verify);
        waitFor(() -> server.store.codes.containsKey(PHONE) && !fix.findViewById(R.id.tv_get_verify).isClickable());
        String code = server.store.codes.get(PHONE);
        // Picks a six-digit code that cannot match the real one: if the server issued 111111 then
        // 222222 is used, otherwise 111111.
        String wrong = code.equals("111111") ? "222222" : "111111";
        // Each row holds phone, code, password, confirmation and expected toast. The toast is read
        // right after the click, so these checks happen before any request: an empty password, a
        // ten-digit phone, then mismatched passwords.
        String[][] cases = {
                {PHONE, code, "", "a", "请将信息填写完整"},
                {"2380000000", code, "a", "a", "请输入正确的手机号"},
                {PHONE, code, "a", "b", "两次输入密码不一致"},
        };
        for (String[] c : cases) {
            type(fix, R.id.et_phoe, c[0]);
            type(fix, R.id.et_verify, c[1]);
            type(fix, R.id.et_password, c[2]);
            type(fix, R.id.et_sure_password, c[3]);
            click(fix, R.id.bt_regist);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // The fields still hold the last case (PHONE, password "a", confirmation "b"). Matching
        // the confirmation and sending a wrong code passes the local checks, so the server's
        // refusal arrives later and is awaited.
        type(fix, R.id.et_verify, wrong);
        type(fix, R.id.et_sure_password, "a");
        click(fix, R.id.bt_regist);
        waitForToast("验证码输入错误");

        // a code texted to another phone does not change this account's password
        String other = "13800000002";
        type(fix, R.id.et_phoe, other);
        click(fix, R.id.tv_get_verify);
        waitFor(() -> server.store.codes.containsKey(other) && !fix.mLoading.isShowing());
        type(fix, R.id.et_verify, server.store.codes.get(other));
        click(fix, R.id.bt_regist);
        waitFor(() -> !fix.mLoading.isShowing());
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        // User 1's password stays 123456 because the code was issued for 13800000002, not for this
        // account.
        assertEquals("123456", Store.str(server.store.user("1"), "password"));
    }

    @Test
    public void clearingTheCacheShowsZero() throws Exception {
        home = login();
        // Writes a 4096-byte file under the cache directory so the size label starts above 0KB.
        File cached = new File(home.getCacheDir(), "pictures/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = start(SettingActivity.class, null);
        assertNotEquals("0KB", text(settings.getWindow().getDecorView(), R.id.tv_cache_size));
        click(settings, R.id.ll_clear_cache);
        // Read right after the click, so clearing and relabelling must happen synchronously on the
        // tap.
        assertEquals("0KB", text(settings.getWindow().getDecorView(), R.id.tv_cache_size));
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void logoutAsksThenClearsTheUserAndOpensLogin() {
        SettingActivity settings = openSettings();
        click(settings, R.id.bt_exit);
        // Tapping exit only asks; the user id stays "1" until the dialog is confirmed.
        assertEquals("1", pref("u_id"));
        confirm();
        assertEquals("", pref("u_id"));
        Intent intent = next(settings);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Masking keeps only the clear-task bit, so the check passes whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals(true, settings.isFinishing());

        // The next account to log in sees its own profile, not the one kept from before.
        LoginActivity login = follow(intent, LoginActivity.class);
        type(login, R.id.et_phoe, "13800000002");
        type(login, R.id.et_password_or_phone_code, "654321");
        click(login, R.id.bt_login);
        // The second account, 13800000002 with password 654321, must show its own name on the Me
        // page.
        assertEquals("小美", text(openMe(follow(waitForNext(login), HomeActivity.class)).getView(), R.id.tv_mine_name));
    }
}
