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
import com.tencent.imsdk.TIMManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The rule the live room rests on: a room that its teacher has not opened shows and sends nothing.
 */
public class TrendRulesTest extends TrendTestBase {

    @Test
    public void aRoomThatIsNotOpenShowsNothingAndSendsNothing() throws Exception {
        login();
        profileLoaded();
        // The second lesson of the first live course; nobody has opened its room.
        JsonObject lesson = post("Index/read_broadcast", "u_id", "1", "cur_id", "201").getAsJsonObject("info")
                .getAsJsonArray("video_list").get(1).getAsJsonObject();
        Intent open = new Intent().putExtra("bean", new Gson().fromJson(lesson, LiveDetailInfo.InfoBean.VideoListBean.class));
        TencetLiveActivity room = start(TencetLiveActivity.class, open);
        // Logging in, the room list and the refused entry answer on the main looper, which this runs.
        waitFor(() -> "1".equals(TIMManager.getInstance().getLoginUser()));
        EditText input = room.findViewById(R.id.input);
        input.setText("大家好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("", text(room.getWindow().getDecorView(), R.id.tv_room_name));
        assertEquals(0, ((RecyclerView) room.findViewById(R.id.mes_rec)).getAdapter().getItemCount());
        assertEquals("大家好", input.getText().toString());
    }
}
