package com.master.design.util;

import android.os.Looper;

import com.master.design.ScreenTestBase;
import com.master.design.data.VerifyBeanRes;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class OkHttpClientManagerTest extends ScreenTestBase {

    @Test
    public void theSettingRedirectsEveryHostAndKeepsPathAndQuery() {
        assertEquals("http://" + server.address() + "/api.php/Index/trend_read?u_id=1&n_id=2",
                OkHttpClientManager.serverUrl("http://design-app.example/api.php/Index/trend_read?u_id=1&n_id=2"));
        System.clearProperty("api.server");
        assertEquals("http://api.example/api.php/User/login", OkHttpClientManager.serverUrl("http://api.example/api.php/User/login"));
    }

    @Test
    public void answersAreParsedOrRawAndErrorsReachOnError() {
        Map<String, String> params = new HashMap<>();
        params.put("tel", PHONE);
        Object[] got = new Object[3];
        HttpController.getInstance().postAsynRequest("http://api.example/api.php/Verify/index", new OkHttpClientManager.ResultCallback<VerifyBeanRes>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(VerifyBeanRes response) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got[0] = response;
            }
        }, params);
        HttpController.getInstance().postAsynRequest("http://api.example/api.php/Verify/index", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                got[1] = response;
            }
        }, params);
        HttpController.getInstance().getAsynRequest("http://api.example/api.php/No/such", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                got[2] = e;
            }

            @Override
            public void onResponse(String response) {
            }
        });
        waitFor(() -> got[0] != null && got[1] != null && got[2] != null);
        assertNotNull(((VerifyBeanRes) got[0]).getInfo().getVerify());
        assertTrue(((String) got[1]).contains("\"result\":\"succ\""));
        assertTrue(((Exception) got[2]).getMessage().contains("404"));
    }
}
