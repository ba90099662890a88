package com.master.design.me;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.master.design.R;
import com.master.design.activity.ConnectUsActivity;
import com.master.design.activity.LookPicActivity;
import com.master.design.activity.MyOrderActivity;
import com.master.design.activity.WebSchemeActivity;
import com.master.design.fragment.PersonalFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 10: the "我的" tab's profile and the screens its rows open; VIP flags. */
public class MeTabTest extends MeTestBase {

    @Test
    public void tabShowsTheServersProfile() {
        PersonalFragment me = openMe();
        View view = me.getView();
        assertEquals("托尼老师", text(view, R.id.tv_mine_name));
        assertEquals("没有个性签名", text(view, R.id.tv_mine_des));
        assertEquals("0星币", text(view, R.id.tv_mine_star));
        assertEquals(View.GONE, view.findViewById(R.id.tv_my_read).getVisibility());
        assertEquals("2", text(view, R.id.tv_my_secrecy));
        assertEquals("1", text(view, R.id.tv_my_comment));
        assertTrue(((ImageView) view.findViewById(R.id.iv_mine_photo)).getDrawable() != null);
        assertEquals(R.mipmap.ic_wdvip1, shadowOf(((ImageView) view.findViewById(R.id.vip)).getDrawable()).getCreatedFromResId());
        view.findViewById(R.id.vip).performClick();
        assertEquals("发型设计vip: 未开通", dialogText());
    }

    @Test
    public void rowsOpenTheirScreens() {
        PersonalFragment me = openMe();
        ConnectUsActivity connect = follow(tap(me, R.id.ll_connect_us), ConnectUsActivity.class);
        assertTrue(((android.widget.TextView) connect.findViewById(R.id.activity_title)).getText().toString().equals("联系我们"));
        Intent exam = tap(me, R.id.ll_my_exam);
        assertEquals(WebSchemeActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("https://wechat.example", exam.getStringExtra("url"));
        Intent avatar = tap(me, R.id.iv_mine_photo);
        assertEquals(LookPicActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals(1, avatar.getStringArrayListExtra("list_image").size());
        follow(tap(me, R.id.ll_my_order), MyOrderActivity.class);
    }
}
