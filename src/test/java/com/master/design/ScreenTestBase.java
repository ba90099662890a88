package com.master.design;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.master.design.activity.HomeActivity;
import com.master.design.activity.LoginActivity;
import com.master.design.util.SharedPreferencesUtils;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the backend stand-in for each test and points the app at it, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer().start();
        System.setProperty("api.server", server.address());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.server");
    }

    /** Runs the main looper until the condition holds (answers arrive from the server). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits until the activity starts another one, and returns its Intent. */
    protected static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = next(activity)) != null);
        return next[0];
    }

    /** The next Activity this one started, passing over the system's permission requests. */
    protected static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    protected static String waitForToast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the Activity that an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Logs in with the seed account through the login screen and opens the home screen. */
    protected HomeActivity login() {
        return follow(loggedIn(), HomeActivity.class);
    }

    /** Logs in with the seed account and returns the Intent that opens the home screen. */
    protected Intent loggedIn() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phoe, PHONE);
        type(login, R.id.et_password_or_phone_code, PASSWORD);
        click(login, R.id.bt_login);
        return waitForNext(login);
    }

    protected static String pref(String key) {
        return SharedPreferencesUtils.getInstance().getValue(key, "");
    }

    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    /** Posts a form to the backend stand-in, as the app does, and returns its JSON answer. */
    protected JsonObject post(String route, String... keysAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.base() + "/api.php/" + route).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The URL a player plays, as its callbacks hear it when it starts (they stand in for the app's from then on). */
    protected static String played(StandardGSYVideoPlayer player) {
        String[] url = {null};
        player.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onStartPrepared(String playing, Object... objects) {
                url[0] = playing;
            }
        });
        player.startAfterPrepared();
        return url[0];
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
