/*
 * Tests a news item's screen opened from the trends page. Liking and unliking change the server's
 * likes, and the result sent back updates the list row's count and selection. Comments page in ten
 * at a time and take new comments, replies and comment likes. A failed send keeps its text and is
 * retried as the same kind, and the screen can be closed without a result or through its own back
 * button. The fields home, news and opened are shared: openFirstNews fills them, and back needs
 * home and opened to deliver the result.
 */
package com.master.design.trend;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.master.design.R;
import com.master.design.activity.ConsultationDetailActivity;
import com.master.design.activity.HomeActivity;
import com.master.design.fragment.TideFragment;
import com.master.design.view.LoadMoreScrollView;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A news item's screen: its like, its comments with replies and comment likes, and leaving it.
 */
public class ConsultationTest extends TrendTestBase {

    /**
     * Set on the first openFirstNews call in a test and reused afterwards, so a test logs in only
     * once.
     */
    private HomeActivity home;
    private RecyclerView news;
    /**
     * The intent that opened the detail screen, kept so the result can be delivered against it.
     */
    private Intent opened;

    /** Opens the first news item ("春季流行发色盘点", n_id 101) from the trends page. */
    private ConsultationDetailActivity openFirstNews() {
        if (home == null) {
            home = login();
            news = list(openPage(home, R.id.tide_title_layout, TideFragment.class), 11);
        }
        // Row 1 of the 11-row list is the first news item.
        row(news, 1).performClick();
        opened = next(home);
        return follow(opened, ConsultationDetailActivity.class);
    }

    /** Leaves by the system back and hands the result to the trends page, as the system does. */
    private void back(ConsultationDetailActivity detail) {
        detail.onBackPressed();
        // Robolectric does not pass results back by itself, so the detail's result code and intent
        // are handed to the trends page's activity.
        shadowOf(home).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    private int likes() {
        synchronized (server.store) { // the server changes it meanwhile
            // Counts the like records for id 101, the opened news item.
            return server.store.all("likes", "id", "101").size();
        }
    }

    @Test
    public void likeAndUnlikeChangeTheServersCountAndTheListShowsItOnReturn() {
        ConsultationDetailActivity detail = openFirstNews();
        click(detail, R.id.favor_layout);
        // The label changes at once, before the server has stored the like, so the server's count
        // is awaited separately.
        assertEquals("已赞", text(detail.getWindow().getDecorView(), R.id.favor));
        waitFor(() -> likes() == 1);
        back(detail);
        // The list row shows the new count and a selected like only after the result has been
        // delivered.
        waitFor(() -> "1".equals(text(row(news, 1), R.id.favor_view)));
        assertTrue(row(news, 1).findViewById(R.id.favor_layout).isSelected());

        ConsultationDetailActivity again = openFirstNews();
        assertEquals("已赞", text(again.getWindow().getDecorView(), R.id.favor));
        click(again, R.id.favor_layout);
        waitFor(() -> likes() == 0);
        back(again);
        waitFor(() -> "0".equals(text(row(news, 1), R.id.favor_view)));
        assertFalse(row(news, 1).findViewById(R.id.favor_layout).isSelected());
    }

    @Test
    public void commentsListAndPageAndACommentAReplyAndACommentLikePost() {
        ConsultationDetailActivity detail = openFirstNews();
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        waitFor(() -> comments.getAdapter().getItemCount() == 10);
        View newest = row(comments, 0);
        // The newest comment comes first. "第11条评论" at the top of a 10-row page means 11 comments
        // in all.
        assertEquals("第11条评论", text(newest, R.id.comment_content));
        assertEquals("1", text(newest, R.id.favor_view));
        ViewGroup replies = newest.findViewById(R.id.reply_layout);
        assertEquals("补充一句", text(replies.getChildAt(0), R.id.comment_content));

        LoadMoreScrollView scroll = detail.findViewById(R.id.scrollView);
        // Gives the scroll view a real size so that scrolling far past its end reaches the bottom
        // and loads the next page.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 800);
        scroll.scrollTo(0, 100000);
        waitFor(() -> comments.getAdapter().getItemCount() == 11);

        type(detail, R.id.reply_et, "写得好");
        click(detail, R.id.issue);
        // Posting reloads the first page of ten with the new comment at the top.
        waitFor(() -> comments.getAdapter().getItemCount() == 10 && "写得好".equals(text(row(comments, 0), R.id.comment_content)));
        assertEquals("101", Store.str(server.store.find("news_comments", "c_content", "写得好"), "v_id"));

        // Row 1 now holds comment 11; replying adds a second child to its reply area and a
        // re_comments record with c_id 11.
        row(comments, 1).findViewById(R.id.reply).performClick();
        type(detail, R.id.reply_et, "同意");
        click(detail, R.id.issue);
        waitFor(() -> ((ViewGroup) row(comments, 1).findViewById(R.id.reply_layout)).getChildCount() == 2);
        assertEquals("11", Store.str(server.store.find("re_comments", "c_content", "同意"), "c_id"));

        row(comments, 1).findViewById(R.id.favor_layout).performClick();
        // The comment's like count rises from 1 to 2 at once, and the server then holds two
        // comment_likes records for it.
        assertEquals("2", text(row(comments, 1), R.id.favor_view));
        waitFor(() -> server.store.all("comment_likes", "c_id", "11").size() == 2);
    }

    @Test
    public void aCommentOrReplyThatFailsStaysInTheBoxAndSaysSo() {
        ConsultationDetailActivity detail = openFirstNews();
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        waitFor(() -> comments.getAdapter().getItemCount() == 10);
        // Port 1 on localhost refuses connections, so every request fails.
        System.setProperty("api.server", "127.0.0.1:1"); // the network is down
        type(detail, R.id.reply_et, "写得好");
        click(detail, R.id.issue);
        waitForToast("评论失败");
        assertEquals("写得好", text(detail.getWindow().getDecorView(), R.id.reply_et));
        // Tapping reply on the top comment switches the box to replying; its text is kept and the
        // send fails as a reply.
        row(comments, 0).findViewById(R.id.reply).performClick();
        click(detail, R.id.issue);
        waitForToast("回复失败");
        assertEquals("写得好", text(detail.getWindow().getDecorView(), R.id.reply_et));
        // Sent again, it is still the reply.
        System.setProperty("api.server", server.address());
        click(detail, R.id.issue);
        waitFor(() -> server.store.find("re_comments", "c_content", "写得好") != null);
        // The retry is stored as a reply only, with no new comment.
        assertNull(server.store.find("news_comments", "c_content", "写得好"));
    }

    @Test
    public void anItemClosedWithoutAResultLeavesTheList() {
        ConsultationDetailActivity detail = openFirstNews();
        detail.finish();
        // A cancelled result with no intent leaves the row's like count at 0.
        shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertEquals("0", text(row(news, 1), R.id.favor_view));
    }

    @Test
    public void theBackButtonLeavesWithoutTouchingTheLike() {
        ConsultationDetailActivity detail = openFirstNews();
        click(detail, R.id.back_bt);
        assertTrue(detail.isFinishing());
        assertFalse(detail.findViewById(R.id.favor_layout).isSelected());
        // The result intent carries isAddFavor 0; the default of -1 would show the extra was
        // missing.
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("isAddFavor", -1));
    }
}
