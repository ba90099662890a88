/*
 * Covers the subscriptions and comments lists opened from the "我的" tab. Each test first seeds the
 * test server through its API with post. It then opens the tab, follows a row to the list screen
 * and waits for the list's asynchronous load. Rows are read through row, which lays the list out
 * 480 pixels wide, so a row width of 480 shows the row fills the list.
 */
package com.master.design.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.master.design.R;
import com.master.design.activity.ConsultationDetailActivity;
import com.master.design.activity.MyCommentActivity;
import com.master.design.activity.MyReadActivity;
import com.master.design.activity.VideoDetail;
import com.master.design.fragment.PersonalFragment;
import com.master.design.view.SwipeRecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Jobs 5 and 6: my subscriptions and my comments. */
public class MyListsTest extends MeTestBase {

    @Test
    public void subscriptionsListOpenAndUnsubscribe() throws Exception {
        // Subscribing user 1 to course 5 answers with result "succ"; this is the one row the list
        // should show.
        assertEquals("succ", post("Index/subscribe", "u_id", "1", "cur_id", "5").get("result").getAsString());
        PersonalFragment me = openMe();
        MyReadActivity reads = follow(tap(me, R.id.ll_my_read), MyReadActivity.class);
        RecyclerView list = ((SwipeRecyclerView) reads.findViewById(R.id.swiperecyclerview)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("男士渐变剪发视频课", text(row(list, 0), R.id.tv_title));
        assertEquals(480, row(list, 0).getWidth());
        assertEquals("共2节", text(row(list, 0), R.id.tv_class_num));
        // Tapping the row's slide layout opens the course with cur_id 5.
        row(list, 0).findViewById(R.id.slide_layout).performClick();
        Intent open = next(reads);
        assertEquals(VideoDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("cur_id"));

        // Cancelling asks first; only after confirm does the row leave the list and the server's
        // subscriptions empty.
        row(list, 0).findViewById(R.id.cancel_collect).performClick();
        assertEquals("确定取消收藏?", dialogText());
        confirm();
        waitForToast("已取消订阅");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, server.store.list("subscriptions").size());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // Eleven subscriptions, course 5 and 202 through 211: the first page shows ten, so the
        // eleventh needs a second page.
        post("Index/subscribe", "u_id", "1", "cur_id", "5");
        for (int id = 202; id <= 211; id++) {
            post("Index/subscribe", "u_id", "1", "cur_id", "" + id);
        }
        MyReadActivity reads = follow(tap(openMe(), R.id.ll_my_read), MyReadActivity.class);
        SwipeRecyclerView swipe = reads.findViewById(R.id.swiperecyclerview);
        waitFor(() -> swipe.getRecyclerView().getAdapter().getItemCount() == 10);
        // The server address is swapped only around this one loadMore, so that request fails and
        // later ones reach the server.
        System.setProperty("api.server", "127.0.0.1:1"); // the network is down
        swipe.loadMore();
        System.setProperty("api.server", server.address());
        // Had the failure advanced the page, the retries would skip the second page and the count
        // would stay at 10; the wait passes only when the eleventh item arrives.
        waitFor(() -> {
            if (swipe.getRecyclerView().getAdapter().getItemCount() == 11) {
                return true;
            }
            swipe.loadMore(); // once the failed one has finished
            return false;
        });
    }

    @Test
    public void commentsListOpenTheirItemsAndDelete() throws Exception {
        // User 1 comments on item 105 with types 2, which the list shows as a news comment; user
        // 2's zumb on item 202 gives the second row its favor count of 1.
        assertEquals("succ", post("Index/comment", "u_id", "1", "v_id", "105", "types", "2", "content", "这期发色很好看").get("result").getAsString());
        post("Index/zumb", "u_id", "2", "id", "202", "location", "2", "type", "1");
        PersonalFragment me = openMe();
        MyCommentActivity comments = follow(tap(me, R.id.ll_my_comment), MyCommentActivity.class);
        RecyclerView list = ((SwipeRecyclerView) comments.findViewById(R.id.swiperecyclerview)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("这期发色很好看", text(row(list, 0), R.id.comment_content));
        assertEquals("托尼老师", text(row(list, 0), R.id.nikename));
        assertEquals("夏日清爽卷发", text(row(list, 0), R.id.title_view));
        assertEquals("烫发药水讲得很细", text(row(list, 1), R.id.comment_content));
        assertEquals("共1节", text(row(list, 1), R.id.class_count));
        assertEquals("1", text(row(list, 1), R.id.favor_view));
        assertEquals(480, row(list, 1).getWidth());

        // Row 0 opens the news detail with n_id 105 and row 1 the course with cur_id 202, so each
        // row opens by its own kind.
        row(list, 0).performClick();
        Intent news = next(comments);
        assertEquals(ConsultationDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("105", news.getStringExtra("n_id"));
        row(list, 1).performClick();
        Intent course = next(comments);
        assertEquals(VideoDetail.class.getName(), course.getComponent().getClassName());
        assertEquals("202", course.getStringExtra("cur_id"));

        // Deleting row 0 asks first. After confirm the list shrinks to one and the server holds no
        // news comment with c_id 12, the id the test expects the new comment to have. The course
        // comment then moves up to row 0.
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals("确定删除该评论吗？", dialogText());
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(server.store.find("news_comments", "c_id", "12"));
        assertEquals("烫发药水讲得很细", text(row(list, 0), R.id.comment_content));
    }
}
