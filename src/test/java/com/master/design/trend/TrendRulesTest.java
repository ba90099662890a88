package com.master.design.trend;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.master.design.R;
import com.master.design.activity.TencetLiveActivity;
import com.master.design.data.LiveDetailInfo;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the trends and live-class jobs rest on: likes and comments count once per user and
 * need their target, a live course counts only paid sign-ups, and a room that is not open plays
 * and sends nothing.
 */
public class TrendRulesTest extends TrendTestBase {

    private JsonObject news(String uid) throws Exception {
        return post("Index/index_trend", "u_id", uid, "page", "1", "pagecount", "10")
                .getAsJsonObject("info").getAsJsonArray("new_list").get(0).getAsJsonObject();
    }

    private String msg(JsonObject answer) {
        return answer.get("result").getAsString() + " " + answer.get("msg").getAsString();
    }

    @Test
    public void likesCountOncePerUserAndNeedTheirTarget() throws Exception {
        assertEquals("succ 点赞成功", msg(post("Index/zumb", "u_id", "2", "id", "101", "type", "1", "location", "1")));
        assertEquals("fail 已经点过赞了", msg(post("Index/zumb", "u_id", "2", "id", "101", "type", "1", "location", "1")));
        assertEquals("1", news("1").get("n_znums").getAsString());
        assertEquals("2", news("1").get("n_zumb").getAsString());
        assertEquals("1", news("2").get("n_zumb").getAsString());
        assertEquals("fail 还没有点赞", msg(post("Index/zumb", "u_id", "1", "id", "101", "type", "2", "location", "1")));
        assertEquals("fail 点赞对象不存在", msg(post("Index/zumb", "u_id", "1", "id", "1", "type", "1", "location", "1")));
        assertEquals("fail 点赞对象不存在", msg(post("Index/zumb", "u_id", "1", "id", "101", "type", "1", "location", "3")));

        assertEquals("fail 已经点过赞了", msg(post("Index/comment_zumb", "u_id", "2", "n_id", "101", "c_id", "11", "state", "1")));
        assertEquals("fail 还没有点赞", msg(post("Index/comment_zumb", "u_id", "1", "n_id", "101", "c_id", "11", "state", "2")));
        assertEquals("fail 评论不存在", msg(post("Index/comment_zumb", "u_id", "1", "n_id", "101", "c_id", "99", "state", "1")));
    }

    @Test
    public void commentsAndRepliesNeedTextAndTheirTarget() throws Exception {
        assertEquals("fail 评论内容不能为空", msg(post("Index/comment", "u_id", "1", "v_id", "101", "types", "2", "content", " ")));
        assertEquals("fail 评论对象不存在", msg(post("Index/comment", "u_id", "1", "v_id", "1", "types", "2", "content", "好")));
        assertEquals("fail 回复内容不能为空", msg(post("Index/re_comment", "u_id", "1", "n_id", "101", "c_id", "11", "content", "")));
        assertEquals("fail 评论不存在", msg(post("Index/re_comment", "u_id", "1", "n_id", "101", "c_id", "99", "content", "好")));
        assertEquals(11, server.store.list("news_comments").size());
        assertEquals(1, server.store.list("re_comments").size());
        assertEquals(0, post("Index/comment_list", "u_id", "1", "v_id", "102", "types", "2").getAsJsonArray("info").size());
    }

    @Test
    public void aLiveCourseCountsOnlyPaidSignUpsAndALessonAnswersForItsOwnCourse() throws Exception {
        assertEquals("succ 报名成功", msg(post("Index/signup", "u_id", "1", "cur_id", "201", "name", "张三", "tel", "13812345678")));
        JsonObject course = post("Index/read_broadcast", "u_id", "1", "cur_id", "201").getAsJsonObject("info");
        assertEquals("0", course.get("signup").getAsString());
        assertEquals("0", course.get("tudynums").getAsString());
        assertEquals(3, course.getAsJsonArray("video_list").size());
        assertEquals("fail 课程不存在", msg(post("Index/read_broadcast", "u_id", "1", "cur_id", "2")));
        assertEquals("2", post("Index/see_live", "cur_id", "201", "v_id", "303").getAsJsonObject("info").get("v_state").getAsString());
        assertEquals("fail 直播不存在", msg(post("Index/see_live", "cur_id", "202", "v_id", "301")));
    }

    @Test
    public void aRoomThatIsNotOpenShowsNothingPlaysNothingAndSendsNothing() throws Exception {
        LiveRoomTest.teacherOpensTheRoom();
        im(cb -> TIMManager.getInstance().login("teacher", "sig", cb));
        im(cb -> TIMGroupManager.getInstance().deleteGroup(LiveRoomTest.ROOM, cb));
        login();
        profileLoaded();
        JsonObject lesson = post("Index/read_broadcast", "u_id", "1", "cur_id", "201").getAsJsonObject("info")
                .getAsJsonArray("video_list").get(0).getAsJsonObject();
        Intent open = new Intent().putExtra("bean", new Gson().fromJson(lesson, LiveDetailInfo.InfoBean.VideoListBean.class));
        TencetLiveActivity room = start(TencetLiveActivity.class, open);
        waitFor(() -> "1".equals(TIMManager.getInstance().getLoginUser()));
        EditText input = room.findViewById(R.id.input);
        input.setText("大家好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> true);
        assertEquals("", text(room.getWindow().getDecorView(), R.id.tv_room_name));
        assertNull(((TXCloudVideoView) room.findViewById(R.id.video_view)).getPlayUrl());
        assertEquals(0, ((RecyclerView) room.findViewById(R.id.mes_rec)).getAdapter().getItemCount());
        assertEquals("大家好", input.getText().toString());
    }
}
