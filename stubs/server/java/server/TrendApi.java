/*
 * Part of the backend stand-in (see ApiServer): the trends page (banners and news) with likes
 * (location 1), news comments (types 2) with replies and comment likes, and the live classes: live
 * courses (signed up for like a training course's slot: v_id is the course's cur_id, apart from the
 * slots' ids) and their lessons with a live state. CourseApi's index_trend, trend_read, signup,
 * comment_list and zumb hand these cases here; its comment stores news comments too.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TrendApi {

    /** HttpController.Favor_Location_News: a news item. */
    static final String NEWS = "1";

    static void register(ApiServer api) {
        Store store = api.store;

        // A reply stored under its comment (re_u_id is the one replied to).
        api.on("Index/re_comment", req -> {
            JsonObject comment = store.find("news_comments", "c_id", req.get("c_id"));
            if (comment == null || store.user(req.get("u_id")) == null) {
                return ApiServer.fail("评论不存在");
            }
            if (req.get("content").isEmpty()) {
                return ApiServer.fail("回复内容不能为空");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("c_id", req.get("c_id"));
            reply.addProperty("u_id", req.get("u_id"));
            reply.addProperty("re_u_id", req.get("re_u_id"));
            reply.addProperty("c_content", req.get("content"));
            reply.addProperty("c_times", String.valueOf(System.currentTimeMillis() / 1000));
            store.add("re_comments", "r_id", reply);
            return ApiServer.succ("回复成功", null);
        });

        // HttpController.requestCommentFavor: state 1 likes a comment, 2 takes the like back.
        api.on("Index/comment_zumb", req -> {
            String uid = req.get("u_id"), cId = req.get("c_id");
            if (store.find("news_comments", "c_id", cId) == null || store.user(uid) == null) {
                return ApiServer.fail("评论不存在");
            }
            return CourseApi.toggleLike(store, "comment_likes", commentLike(store, uid, cId), "1".equals(req.get("state")), req, "u_id", "c_id");
        });

        // Live courses, paged; tudynums counts the paid sign-ups.
        api.on("Index/broadcast_video", req -> {
            List<JsonObject> courses = new ArrayList<>();
            for (JsonObject course : store.all("live_courses", null, null)) {
                courses.add(liveCourse(store, course));
            }
            return ApiServer.succ("", Store.page(courses, req.num("page", 1), req.num("pagecount", 10)));
        });

        // A live course with its lessons; signup is "1" only when this user's sign-up for it is paid.
        api.on("Index/read_broadcast", req -> {
            JsonObject course = store.find("live_courses", "cur_id", req.get("cur_id"));
            if (course == null) {
                return ApiServer.fail("课程不存在");
            }
            JsonObject info = liveCourse(store, course);
            info.addProperty("signup", CourseApi.paidSignup(store, req.get("u_id"), req.get("cur_id")) ? "1" : "0");
            JsonArray lessons = new JsonArray();
            for (JsonObject lesson : store.all("broadcast_lessons", "cur_id", req.get("cur_id"))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"v_id", "v_title", "v_content", "v_image", "v_url", "v_times", "times", "v_snums", "group_id", "state"}) {
                    item.addProperty(key, Store.str(lesson, key));
                }
                item.addProperty("v_cnums", String.valueOf(CourseApi.comments(store, "1", Store.str(lesson, "v_id")).size()));
                lessons.add(item);
            }
            info.add("video_list", lessons);
            return ApiServer.succ("", info);
        });

        // A lesson's live state: 0 not started, 1 live, 2 ended.
        api.on("Index/see_live", req -> {
            JsonObject lesson = store.find("broadcast_lessons", "v_id", req.get("v_id"));
            if (lesson == null || !req.get("cur_id").equals(Store.str(lesson, "cur_id"))) {
                return ApiServer.fail("直播不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("v_state", Store.str(lesson, "state"));
            return ApiServer.succ("", info);
        });
    }

    /** Index/index_trend without a class_id: the banners and a page of news, with this user's likes. */
    static JsonObject news(Store store, ApiServer.Req req) {
        String uid = req.get("u_id");
        JsonArray banners = new JsonArray();
        for (JsonObject banner : store.all("banners", null, null)) {
            banners.add(banner.deepCopy());
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : store.all("news", null, null)) {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"n_id", "types", "n_title", "n_times", "n_content", "n_image", "n_url", "n_fnums", "n_snums"}) {
                out.addProperty(key, Store.str(item, key));
            }
            String nId = Store.str(item, "n_id");
            out.addProperty("n_znums", String.valueOf(likes(store, nId).size()));
            out.addProperty("n_zumb", newsLike(store, uid, nId) == null ? "2" : "1");
            items.add(out);
        }
        JsonObject info = new JsonObject();
        info.add("banner_list", banners);
        info.add("new_list", Store.page(items, req.num("page", 1), req.num("pagecount", 10)));
        return ApiServer.succ("", info);
    }

    /** A news item, or null; its n_id is apart from the training courses' (trends). */
    static JsonObject newsItem(Store store, String nId) {
        return store.find("news", "n_id", nId);
    }

    /** A live course as Index/signup takes it (v_id, v_title, d_price, allnumber), or null. */
    static JsonObject liveSlot(Store store, String curId) {
        return store.find("live_courses", "v_id", curId);
    }

    /** Index/comment_list with types 2: a news item's comments, newest first, with likes and replies. */
    static JsonObject commentList(Store store, ApiServer.Req req) {
        String uid = req.get("u_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : store.all("news_comments", "v_id", req.get("v_id"))) {
            String cId = Store.str(comment, "c_id");
            JsonObject item = person(store, comment);
            item.addProperty("c_id", cId);
            item.addProperty("c_zumbs", commentLike(store, uid, cId) == null ? "2" : "1");
            item.addProperty("c_zumbs_nums", String.valueOf(store.all("comment_likes", "c_id", cId).size()));
            JsonArray replies = new JsonArray();
            for (JsonObject reply : store.all("re_comments", "c_id", cId)) {
                JsonObject out = person(store, reply);
                out.addProperty("c_id", Store.str(reply, "r_id"));
                replies.add(out);
            }
            item.add("re_comm_list", replies);
            found.add(item);
        }
        Collections.reverse(found);
        return ApiServer.succ("", Store.page(found, req.num("page", 1), req.num("pagecount", 10)));
    }

    private static List<JsonObject> likes(Store store, String nId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject like : store.all("likes", "id", nId)) {
            if (NEWS.equals(Store.str(like, "location"))) {
                found.add(like);
            }
        }
        return found;
    }

    private static JsonObject newsLike(Store store, String uid, String nId) {
        for (JsonObject like : likes(store, nId)) {
            if (uid.equals(Store.str(like, "u_id"))) {
                return like;
            }
        }
        return null;
    }

    private static JsonObject commentLike(Store store, String uid, String cId) {
        for (JsonObject like : store.all("comment_likes", "c_id", cId)) {
            if (uid.equals(Store.str(like, "u_id"))) {
                return like;
            }
        }
        return null;
    }

    /** A comment's or reply's author, text and time. */
    private static JsonObject person(Store store, JsonObject from) {
        JsonObject out = new JsonObject();
        JsonObject user = store.user(Store.str(from, "u_id"));
        out.addProperty("c_u_id", Store.str(from, "u_id"));
        out.addProperty("c_u_name", user == null ? "" : Store.str(user, "nike"));
        out.addProperty("c_u_image", user == null ? "" : Store.str(user, "image"));
        out.addProperty("c_content", Store.str(from, "c_content"));
        out.addProperty("c_times", Store.str(from, "c_times"));
        return out;
    }

    private static JsonObject liveCourse(Store store, JsonObject course) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"cur_id", "cur_title", "cur_content", "cur_image", "cur_times", "o_price", "price",
                "o_coins", "coins", "discount", "state", "tea_id", "tea_name", "tea_image", "tea_con"}) {
            out.addProperty(key, Store.str(course, key));
        }
        int paid = 0;
        for (JsonObject signup : store.all("signups", "v_id", Store.str(course, "cur_id"))) {
            paid += "1".equals(Store.str(signup, "state")) ? 1 : 0;
        }
        out.addProperty("tudynums", String.valueOf(paid));
        return out;
    }
}
