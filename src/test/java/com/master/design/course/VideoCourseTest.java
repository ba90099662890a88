/*
 * Drives the video course screens from the courses tab against the test server: the paged list,
 * the like and subscription toggles, the buy offer for a course not owned, a full purchase through
 * cart and checkout, and the lesson screen once bought. tapVideoCourse switches the tab to its
 * video page and returns the Intent a row starts, which openVideoCourse follows. offerToBuy and
 * buy chain into the shop, and the bought-course test reopens the first course's Intent so the
 * detail reloads with the order in place. Checks read either views or server.store.
 */
package com.master.design.course;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.activity.HomeActivity;
import com.master.design.activity.LiveClassRegister;
import com.master.design.activity.MallActivity;
import com.master.design.activity.ShopDetailActivity;
import com.master.design.activity.VideoDetail;
import com.google.gson.JsonObject;
import com.master.design.fragment.InfoRoomFragment;
import com.master.design.fragment.OrderAccountFragment;
import com.master.design.fragment.ShopCarFragment;
import com.master.design.fragment.VideoFragment;
import com.master.design.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.master.design.view.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Video courses: the list, a course's likes, subscription and lessons.
 */
public class VideoCourseTest extends CourseTestBase {

    private VideoDetail openFirstVideoCourse(HomeActivity home) {
        return openVideoCourse(home, 0);
    }

    /** Opens the video page of the courses tab and course i of its list. */
    private VideoDetail openVideoCourse(HomeActivity home, int i) {
        return follow(tapVideoCourse(home, i), VideoDetail.class);
    }

    /** Taps course i of the video page of the courses tab; returns the Intent it starts. */
    private Intent tapVideoCourse(HomeActivity home, int i) {
        // Tapping the video title brings up VideoFragment among the tab's child fragments, whose
        // list is read next.
        InfoRoomFragment room = openCourses(home);
        room.getView().findViewById(R.id.video_title_layout).performClick();
        SwipeRecyclerView videos = fragment(room.getChildFragmentManager(), VideoFragment.class).getView().findViewById(R.id.swiperecyclerview);
        row(videos.getRecyclerView(), i).performClick();
        // The Intent comes back unlaunched so callers can follow it or open it under their own
        // lifecycle control.
        return next(home);
    }

    @Test
    public void theVideoListPagesFromTheServer() {
        InfoRoomFragment room = openCourses(login());
        room.getView().findViewById(R.id.video_title_layout).performClick();
        SwipeRecyclerView videos = fragment(room.getChildFragmentManager(), VideoFragment.class).getView().findViewById(R.id.swiperecyclerview);
        // The first answer fills exactly 10 rows; loadMore must then append the next page,
        // bringing the count to 12.
        waitFor(() -> videos.getRecyclerView().getAdapter().getItemCount() == 10);
        View first = row(videos.getRecyclerView(), 0);
        assertEquals("男士渐变剪发视频课", text(first, R.id.video_title));
        assertEquals("共2节", text(first, R.id.class_count));
        // The two price views hold different values, 99 in price2 and 199 in price1, so swapping
        // them fails here.
        assertEquals("99元", text(first, R.id.price2));
        assertEquals("199元", text(first, R.id.price1));
        videos.loadMore();
        waitFor(() -> videos.getRecyclerView().getAdapter().getItemCount() == 12);
    }

    @Test
    public void likesAndSubscriptionFollowTheServer() {
        VideoDetail detail = openFirstVideoCourse(login());
        TextView favor = detail.findViewById(R.id.favor_bt);
        waitFor(() -> "点赞(0)".equals(favor.getText().toString()));
        // The course page's WebView must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) detail.findViewById(R.id.webview)).getSettings().getMixedContentMode());
        favor.performClick();
        // Each tap round-trips to the server: the label waits for the new count, and the likes
        // table for course 5 gains and then loses its row.
        waitFor(() -> "已赞(1)".equals(favor.getText().toString()));
        assertEquals(1, server.store.all("likes", "id", "5").size());
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.favor_view));
        favor.performClick();
        waitFor(() -> "点赞(0)".equals(favor.getText().toString()));
        assertEquals(0, server.store.all("likes", "id", "5").size());

        TextView register = detail.findViewById(R.id.register);
        // Subscribing toggles the same way: the button text flips and the subscriptions row for
        // course 5 is added, then removed.
        register.performClick();
        waitFor(() -> "取消订阅".equals(register.getText().toString()));
        assertEquals(1, server.store.all("subscriptions", "cur_id", "5").size());
        register.performClick();
        waitFor(() -> "订阅".equals(register.getText().toString()));
        assertEquals(0, server.store.all("subscriptions", "cur_id", "5").size());
    }

    /** Taps a lesson of a course not bought, and OK on the question; returns the shop's Intent. */
    private static Intent offerToBuy(VideoDetail detail) {
        LinearLayout lessons = detail.findViewById(R.id.video_list_layout);
        // Lesson views are added only once the course answer arrives, so the tap waits for at
        // least one.
        waitFor(() -> lessons.getChildCount() > 0);
        lessons.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This question comes up for a course not yet bought; OK leads on to the shop.
        assertEquals("没有购买此课程，点击确定立即购买!", text(dialog.getWindow().getDecorView(), R.id.dialog_text));
        dialog.findViewById(R.id.dialog_ok).performClick();
        return next(detail);
    }

    @Test
    public void aLessonOfACourseNotBoughtOffersToBuyItInTheShop() {
        HomeActivity home = login();
        Intent shop = offerToBuy(openFirstVideoCourse(home));
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("5", shop.getStringExtra("shopId"));
        assertEquals(2, shop.getIntExtra("type", -1));
        // Every paid course is on sale in the shop.
        ShopDetailActivity other = follow(offerToBuy(openVideoCourse(home, 1)), ShopDetailActivity.class);
        // The second course's shop page loads its own name, so the offer is not tied to course 5.
        waitFor(() -> "发型设计视频课 2".equals(text(other.getWindow().getDecorView(), R.id.shopName)));
    }

    /** Buys the course in the shop it opens: cart, checkout, WeChat pay (billing set to paid). */
    private void buy(Intent shopIntent) {
        // paid makes the server report the WeChat payment as done, and the stored address with
        // home set to 1 gives checkout an address to use.
        server.store.paid = true;
        JsonObject address = new JsonObject();
        address.addProperty("u_id", "1");
        address.addProperty("name", "托尼");
        address.addProperty("tel", PHONE);
        address.addProperty("area", "广东省 广州市");
        address.addProperty("address", "体育西路1号");
        address.addProperty("home", "1");
        server.store.add("addresses", "a_id", address);

        ShopDetailActivity shop = follow(shopIntent, ShopDetailActivity.class);
        waitFor(() -> "男士渐变剪发视频课".equals(text(shop.getWindow().getDecorView(), R.id.shopName)));
        click(shop, R.id.buy);
        // The buy tap puts course 5 in the server's cart; the shop button then opens MallActivity,
        // built by hand so later Intents can reach it through newIntent.
        waitFor(() -> server.store.find("cars", "p_id", "5") != null);
        click(shop, R.id.shop);
        ActivityController<MallActivity> mall = Robolectric.buildActivity(MallActivity.class, next(shop)).setup();
        ShopCarFragment cart = fragment(mall.get().getSupportFragmentManager(), ShopCarFragment.class);
        ListView rows = cart.getView().findViewById(R.id.listview);
        waitFor(() -> rows.getCount() == 1);
        // Ticks the only cart row; checkout then delivers its Intent to the same MallActivity,
        // which shows OrderAccountFragment.
        rows.getChildAt(0).findViewById(R.id.checkLayout).performClick();
        cart.getView().findViewById(R.id.accounts).performClick();
        mall.newIntent(next(mall.get()));
        OrderAccountFragment order = fragment(mall.get().getSupportFragmentManager(), OrderAccountFragment.class);
        ListView lines = order.getView().findViewById(R.id.listview);
        waitFor(() -> lines.getCount() > 0);
        for (int i = 0; i < lines.getCount(); i++) {
            // Each order line of view type 6 is clicked before the order is committed.
            if (lines.getAdapter().getItemViewType(i) == 6) {
                lines.performItemClick(lines.getChildAt(i), i, i);
            }
        }
        order.getView().findViewById(R.id.commit).performClick();
        // Done when an order of user 1 has o_state 2 and lists product 5 in p_list.
        waitFor(() -> server.store.all("orders", "u_id", "1").stream().anyMatch(o -> "2".equals(o.get("o_state").getAsString())
                && o.has("p_list") && o.get("p_list").toString().contains("\"p_id\":\"5\"")));
    }

    @Test
    public void aBoughtCourseOpensItsLessonsWithCommentsAndCountsViews() {
        HomeActivity home = login();
        VideoDetail detail = openFirstVideoCourse(home);
        buy(offerToBuy(detail));

        // Opening the same Intent again reloads the course now that it is bought, and its two
        // lessons appear.
        VideoDetail bought = start(VideoDetail.class, detail.getIntent());
        LinearLayout lessons = bought.findViewById(R.id.video_list_layout);
        waitFor(() -> lessons.getChildCount() == 2);
        lessons.getChildAt(0).performClick();
        // Kept as a controller so the lesson screen can later take a second Intent through
        // newIntent instead of being built anew.
        ActivityController<LiveClassRegister> register = Robolectric.buildActivity(LiveClassRegister.class, next(bought)).setup();
        LiveClassRegister lesson = register.get();
        SampleCoverVideo player = lesson.findViewById(R.id.cover_video);
        // Opening lesson 1 is counted on the server: its v_snums must reach 13.
        waitFor(() -> "13".equals(server.store.find("videos", "v_id", "1").get("v_snums").getAsString()));

        // Playback starts only after the dialog's OK, as the playing state and the lesson's URL
        // show.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("http://video.example/5/1.mp4", played(player));

        SwipeRecyclerView comments = lesson.findViewById(R.id.swiperecyclerview);
        waitFor(() -> comments.getRecyclerView().getAdapter().getItemCount() == 1);
        click(lesson, R.id.review);
        // The review tab moves the pager to its second page, where lesson 1's one comment is
        // shown.
        assertEquals(1, ((ViewPager) lesson.findViewById(R.id.id_stickynavlayout_viewpager)).getCurrentItem());
        assertEquals("讲得很清楚", text(row(comments.getRecyclerView(), 0), R.id.revert_des));

        // Picking lesson 2 switches the player's URL, counts a view for it and reloads comments;
        // there are none, so the tip view shows.
        row(lesson.findViewById(R.id.recycler_item), 1).performClick();
        assertEquals("http://video.example/5/2.mp4", played(player));
        waitFor(() -> "9".equals(server.store.find("videos", "v_id", "2").get("v_snums").getAsString()));
        waitFor(() -> comments.getRecyclerView().getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.tip_tv).getVisibility());

        type(lesson, R.id.reply_et, "第二课很实用");
        // The posted comment appears in the list and is stored against lesson 2, not against the
        // course.
        click(lesson, R.id.issue);
        waitFor(() -> comments.getRecyclerView().getAdapter().getItemCount() == 1);
        assertEquals("第二课很实用", text(row(comments.getRecyclerView(), 0), R.id.revert_des));
        assertEquals("2", server.store.find("comments", "c_content", "第二课很实用").get("v_id").getAsString());

        // The lesson screen reused for the first lesson lists the course once and that lesson's comments.
        lessons.getChildAt(0).performClick();
        // newIntent hands the Intent to the existing screen rather than a new one, and answered
        // waits for its requests before the counts are read.
        register.newIntent(next(bought));
        answered();
        assertEquals(2, ((RecyclerView) lesson.findViewById(R.id.recycler_item)).getAdapter().getItemCount());
        assertEquals("讲得很清楚", text(row(comments.getRecyclerView(), 0), R.id.revert_des));
    }

    @Test
    public void leavingACourseBeforeItHasLoadedClosesIt() {
        Intent open = tapVideoCourse(login(), 0);
        // closedBeforeItsAnswers destroys the screen while the server is held, so the content
        // scroll view must still be hidden after the late answers are handled.
        VideoDetail detail = closedBeforeItsAnswers(VideoDetail.class, open);
        assertEquals(View.GONE, detail.findViewById(R.id.scrollView).getVisibility());
    }
}
