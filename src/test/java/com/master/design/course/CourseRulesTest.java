package com.master.design.course;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.master.design.R;
import com.master.design.activity.CourseDetailActivity;
import com.master.design.activity.SignUpActivity;
import com.master.design.wxapi.WXPayEntryActivity;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The backend rules the course screens rest on: sign-up places and payment, likes, gifts.
 */
public class CourseRulesTest extends CourseTestBase {

    @Test
    public void aPaidSignUpShowsSignedUpAndAFullSlotTakesNoMore() throws Exception {
        server.store.paid = true;
        CourseDetailActivity detail = openFirstCourse(login());
        LinearLayout live = detail.findViewById(R.id.course_live_layout);
        waitFor(() -> live.getChildCount() == 2);
        live.getChildAt(0).findViewById(R.id.sign_up_tv).performClick();
        SignUpActivity signUp = follow(next(detail), SignUpActivity.class);
        type(signUp, R.id.name_et, "张三");
        type(signUp, R.id.phone_et, "13812345678");
        click(signUp, R.id.buy_tv);
        waitFor(() -> server.store.find("signups", "tel", "13812345678") != null
                && "1".equals(Store.str(server.store.find("signups", "tel", "13812345678"), "state")));
        assertEquals(WXPayEntryActivity.class.getName(), waitForNext(signUp).getComponent().getClassName());

        CourseDetailActivity again = start(CourseDetailActivity.class, detail.getIntent());
        LinearLayout slots = again.findViewById(R.id.course_live_layout);
        waitFor(() -> slots.getChildCount() == 2);
        TextView signed = slots.getChildAt(0).findViewById(R.id.sign_up_tv);
        assertEquals("已报名", signed.getText().toString());
        signed.performClick();
        assertNull(next(again));

        JsonObject full = post("Index/signup", "u_id", "1", "cur_id", "3", "name", "张三", "tel", "13812345678");
        assertEquals("报名已满", full.get("msg").getAsString());
        assertEquals(2, server.store.all("signups", "v_id", "3").size());
    }

    @Test
    public void likesCountOncePerUserAndAGiftNeedsTheCoins() throws Exception {
        login();
        assertEquals("fail", post("Index/zumb", "u_id", "1", "id", "5", "type", "2", "location", "2").get("result").getAsString());
        assertEquals("succ", post("Index/zumb", "u_id", "1", "id", "5", "type", "1", "location", "2").get("result").getAsString());
        assertEquals("fail", post("Index/zumb", "u_id", "1", "id", "5", "type", "1", "location", "2").get("result").getAsString());
        assertEquals(1, server.store.all("likes", "id", "5").size());

        JsonObject gift = post("Index/broadcons", "u_id", "1", "v_id", "1", "cons", "10");
        assertEquals("星币余额不足", gift.get("msg").getAsString());
        assertEquals("0", Store.str(server.store.user("1"), "lcoins"));
        assertEquals(0, server.store.list("gifts").size());
    }
}
