/*
 * Part of the backend stand-in (see ApiServer): the courses tab. Course categories and their
 * training courses (trends with a class_id) with sign-up slots, video courses with their lessons,
 * likes, subscriptions, views and comments, and the live lesson room with its gifts.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the courses endpoints on an ApiServer, each reading or changing lists in the shared
 * Store: course_classes, trends, slots, schools, signups, video_courses, videos, likes,
 * subscriptions, comments, live_lessons, dirty_words and gifts. Training courses are trends whose
 * slots (video, broadcast, coach, lecturer) take sign-ups; a sign-up is stored in state "0"
 * together with a ShopApi order, the onPaid hook sets it to "1" once that order is paid, and state
 * "3" does not count toward a slot's places. Video courses group their lessons by cur_id and carry
 * likes, subscriptions, view counts and comments. Some routes fall back to TrendApi for news items
 * and live courses, and the private helpers build the slot, school and count fields that replies
 * carry.
 */
final class CourseApi {

    /** The slot kinds of a training course, as read_trend lists them. */
    private static final String VIDEO = "video", BROADCAST = "broadcast", COACH = "coach", LECTURER = "lecturer";

    static void register(ApiServer api) {
        Store store = api.store;
        // A paid sign-up order makes its sign-up paid ("已报名").
        ShopApi.onPaid("signup", (s, order) -> {
            // The order number saved in the sign-up's orderids when it was made links the two; an
            // order with no matching sign-up changes nothing.
            JsonObject signup = s.find("signups", "orderids", Store.str(order, "orders"));
            if (signup != null) {
                signup.addProperty("state", "1");
            }
        });

        api.on("Index/class_trend", req -> {
            JsonArray info = new JsonArray();
            // Only the id, title and image of each category are sent.
            for (JsonObject c : store.all("course_classes", null, null)) {
                info.add(Store.pick(c, "c_id", "c_title", "c_image"));
            }
            return ApiServer.succ("", info);
        });

        // With a class_id: the training courses of that category; without: the trends page (TrendApi).
        api.on("Index/index_trend", req -> {
            if (req.get("class_id").isEmpty()) {
                return TrendApi.news(store, req);
            }
            // Whole trend records go out, paged with page 1 and 10 per page when the request gives
            // no numbers.
            List<JsonObject> courses = store.all("trends", "class_id", req.get("class_id"));
            JsonObject info = new JsonObject();
            info.add("new_list", Store.page(courses, req.num("page", 1), req.num("pagecount", 10)));
            return ApiServer.succ("", info);
        });

        api.on("Index/trend_read", req -> {
            JsonObject trend = store.find("trends", "n_id", req.get("n_id"));
            // An n_id that is not a training course is looked up as a news item.
            trend = trend == null ? TrendApi.newsItem(store, req.get("n_id")) : trend;
            // Replies with an HTML page rather than JSON; the stored content goes in as it is, so
            // it may carry its own markup.
            return trend == null ? page("内容不存在", "") : page(Store.str(trend, "n_title"), Store.str(trend, "n_content"));
        });

        api.on("Index/study_read", req -> {
            JsonObject trend = store.find("trends", "n_id", req.get("n_id"));
            // An unknown course gives an empty page under the fixed title.
            return page("学习须知", trend == null ? "" : Store.str(trend, "n_study"));
        });

        api.on("Index/read_trend", req -> {
            if (store.find("trends", "n_id", req.get("n_id")) == null) {
                return ApiServer.fail("课程不存在");
            }
            String uid = req.get("u_id");
            JsonObject info = new JsonObject();
            // Video and broadcast slots are listed flat whatever their school; coach and lecturer
            // slots come grouped by school.
            info.add("video_list", slots(store, req.get("n_id"), VIDEO, null, uid));
            info.add("broadcast_list", slots(store, req.get("n_id"), BROADCAST, null, uid));
            info.add("coach_shool_list", schools(store, req.get("n_id"), COACH, "coach_list", uid));
            info.add("lecturer_shool_list", schools(store, req.get("n_id"), LECTURER, "lecturer_list", uid));
            return ApiServer.succ("", info);
        });

        // A sign-up for one slot (cur_id is the slot's v_id, or a live course's): stored unpaid; billing pays its order.
        api.on("Index/signup", req -> {
            // A live course's id is tried when no slot has this v_id.
            JsonObject slot = store.find("slots", "v_id", req.get("cur_id"));
            slot = slot == null ? TrendApi.liveSlot(store, req.get("cur_id")) : slot;
            if (slot == null || store.user(req.get("u_id")) == null) {
                return ApiServer.fail("课程不存在");
            }
            // The phone must be 11 digits starting with 1: "13800138000" passes, while
            // "1380013800" and "23800138000" fail.
            if (req.get("name").isEmpty() || !req.get("tel").matches("1\\d{10}")) {
                return ApiServer.fail("请填写正确的姓名和手机号");
            }
            // Unpaid sign-ups hold a place too: with allnumber "20" and 20 sign-ups not in state
            // "3", the next one fails. allnumber must parse as an integer, or the request ends in
            // a 500.
            if (signed(store, slot) >= Integer.parseInt(Store.str(slot, "allnumber"))) {
                return ApiServer.fail("报名已满");
            }
            JsonObject signup = new JsonObject();
            // Fields the request leaves out are stored as empty strings.
            for (String key : new String[]{"u_id", "name", "tel", "pay_type", "price_type", "wcode", "b_name", "b_ress", "b_address", "job_work", "monitor"}) {
                signup.addProperty(key, req.get(key));
            }
            signup.addProperty("v_id", Store.str(slot, "v_id"));
            signup.addProperty("price", Store.str(slot, "d_price"));
            signup.addProperty("state", "0");
            // The order is of kind "signup", so paying it runs the onPaid hook above; its amount
            // is the slot's d_price and the reply carries its payInfo.
            JsonObject order = ShopApi.newOrder(store, req.get("u_id"), "signup", Store.str(slot, "d_price"), Store.str(slot, "v_title"));
            signup.addProperty("orderids", Store.str(order, "orders"));
            store.add("signups", "su_id", signup);
            return ApiServer.succ("报名成功", ShopApi.payInfo(order));
        });

        api.on("Index/index_video", req -> {
            List<JsonObject> courses = new ArrayList<>();
            for (JsonObject course : store.all("video_courses", null, null)) {
                JsonObject item = Store.pick(course, "cur_id", "cur_title", "cur_content", "cur_image", "cur_times",
                        "o_price", "price", "o_coins", "coins", "tudynums", "discount");
                // chapter is counted from the lessons stored under this cur_id, not kept on the
                // course.
                item.addProperty("chapter", String.valueOf(store.all("videos", "cur_id", Store.str(course, "cur_id")).size()));
                courses.add(item);
            }
            return ApiServer.succ("", Store.page(courses, req.num("page", 1), req.num("pagecount", 10)));
        });

        api.on("Index/read_video", req -> {
            JsonObject course = store.find("video_courses", "cur_id", req.get("cur_id"));
            if (course == null) {
                return ApiServer.fail("课程不存在");
            }
            String uid = req.get("u_id");
            String curId = Store.str(course, "cur_id");
            // A deep copy, so the per-user fields added below never change the stored course.
            JsonObject info = course.deepCopy();
            List<JsonObject> lessons = store.all("videos", "cur_id", curId);
            info.addProperty("chapter", String.valueOf(lessons.size()));
            // Only likes with location "2" count; likes on another kind of target that share this
            // id are left out.
            info.addProperty("cur_znums", String.valueOf(store.all("likes", "id", curId).stream()
                    .filter(like -> "2".equals(Store.str(like, "location"))).count()));
            // cur_zumb and cur_scribe are "1" when this user has liked or subscribed to the
            // course.
            info.addProperty("cur_zumb", liked(store, uid, curId, "2") == null ? "0" : "1");
            info.addProperty("cur_scribe", subscription(store, uid, curId) == null ? "0" : "1");
            // Bought: a paid shop order holds the product whose id is the course's cur_id.
            info.addProperty("pay_types", ShopApi.bought(store, uid, curId) ? "1" : "0");
            JsonArray list = new JsonArray();
            for (JsonObject lesson : lessons) {
                JsonObject item = lesson.deepCopy();
                // Counts only type "1" comments, those on this lesson.
                item.addProperty("v_cnums", String.valueOf(comments(store, "1", Store.str(lesson, "v_id")).size()));
                list.add(item);
            }
            info.add("video_list", list);
            return ApiServer.succ("", info);
        });

        api.on("Index/vcon_read", req -> {
            // The v_id parameter is matched against a video course's cur_id.
            JsonObject course = store.find("video_courses", "cur_id", req.get("v_id"));
            return course == null ? page("课程不存在", "") : page(Store.str(course, "cur_title"), Store.str(course, "cur_content"));
        });

        api.on("Index/subscribe", req -> {
            if (store.find("video_courses", "cur_id", req.get("cur_id")) == null || store.user(req.get("u_id")) == null) {
                return ApiServer.fail("课程不存在");
            }
            // Subscribing twice keeps one record and still answers success.
            if (subscription(store, req.get("u_id"), req.get("cur_id")) == null) {
                JsonObject subscription = new JsonObject();
                subscription.addProperty("u_id", req.get("u_id"));
                subscription.addProperty("cur_id", req.get("cur_id"));
                // The record holds only u_id and cur_id and is found again by that pair.
                store.list("subscriptions").add(subscription);
            }
            return ApiServer.succ("订阅成功", null);
        });

        api.on("Index/subscribedel", req -> {
            JsonObject subscription = subscription(store, req.get("u_id"), req.get("cur_id"));
            if (subscription == null) {
                return ApiServer.fail("未订阅");
            }
            store.list("subscriptions").remove(subscription);
            // The id of the course left is sent back as info.
            return ApiServer.succ("已取消订阅", req.get("cur_id"));
        });

        // HttpController.requestFavor: type 1 likes, 2 unlikes; location 1 is a news item, 2 a video course.
        api.on("Index/zumb", req -> {
            String uid = req.get("u_id"), id = req.get("id"), location = req.get("location");
            // A location other than the news kind or "2" finds no target and so fails.
            JsonObject target = TrendApi.NEWS.equals(location) ? TrendApi.newsItem(store, id)
                    : "2".equals(location) ? store.find("video_courses", "cur_id", id) : null;
            if (target == null || store.user(uid) == null) {
                return ApiServer.fail("点赞对象不存在");
            }
            // type "1" likes and any other type unlikes; a new like keeps u_id, id and location
            // from the request.
            return toggleLike(store, "likes", liked(store, uid, id, location), "1".equals(req.get("type")), req, "u_id", "id", "location");
        });

        api.on("Index/see_video", req -> {
            JsonObject lesson = store.find("videos", "v_id", req.get("v_id"));
            if (lesson == null) {
                return ApiServer.fail("视频不存在");
            }
            // v_snums is stored as a string and bumped by one, e.g. "41" to "42"; a value that is
            // not a number ends in a 500.
            lesson.addProperty("v_snums", String.valueOf(Integer.parseInt(Store.str(lesson, "v_snums")) + 1));
            return ApiServer.succ("", null);
        });

        // Comments on a lesson are types 1 (v_id); newest first. Types 2 are a news item's (TrendApi).
        api.on("Index/comment_list", req -> {
            if ("2".equals(req.get("types"))) {
                return TrendApi.commentList(store, req);
            }
            if (!"1".equals(req.get("types"))) {
                return ApiServer.fail("不支持的评论类型");
            }
            List<JsonObject> found = new ArrayList<>();
            // The comments list holds lesson comments in the order added, so reversing before
            // paging puts the newest on page 1.
            for (JsonObject comment : comments(store, "1", req.get("v_id"))) {
                JsonObject item = Store.pick(comment, "c_id", "c_content", "c_times");
                JsonObject user = store.user(Store.str(comment, "u_id"));
                // A commenter missing from the users gives an empty name and image.
                item.addProperty("c_u_name", user == null ? "" : Store.str(user, "nike"));
                item.addProperty("c_u_image", user == null ? "" : Store.str(user, "image"));
                found.add(item);
            }
            Collections.reverse(found);
            return ApiServer.succ("", Store.page(found, req.num("page", 1), req.num("pagecount", 10)));
        });

        // A comment on a lesson (types 1, v_id) or on a news item (types 2, v_id is its n_id).
        api.on("Index/comment", req -> {
            boolean news = "2".equals(req.get("types"));
            // A types other than 1 or 2 finds no target and fails.
            JsonObject target = news ? TrendApi.newsItem(store, req.get("v_id"))
                    : "1".equals(req.get("types")) ? store.find("videos", "v_id", req.get("v_id")) : null;
            if (target == null || store.user(req.get("u_id")) == null) {
                return ApiServer.fail("评论对象不存在");
            }
            // get trims, so content of only spaces counts as empty.
            if (req.get("content").isEmpty()) {
                return ApiServer.fail("评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("types", req.get("types"));
            comment.addProperty("v_id", req.get("v_id"));
            comment.addProperty("u_id", req.get("u_id"));
            comment.addProperty("c_content", req.get("content"));
            // Seconds since the epoch, as a string.
            comment.addProperty("c_times", String.valueOf(System.currentTimeMillis() / 1000));
            // News comments go to their own list; types is kept on each comment so comments() can
            // filter the lesson list by it.
            store.add(news ? "news_comments" : "comments", "c_id", comment);
            return ApiServer.succ("评论成功", null);
        });

        api.on("Index/broadread", req -> {
            JsonObject lesson = store.find("live_lessons", "v_id", req.get("v_id"));
            if (lesson == null) {
                return ApiServer.fail("直播不存在");
            }
            JsonObject info = Store.pick(lesson, "v_id", "v_title", "state", "tea_name", "tea_image");
            // LiveActivity plays v_image: the lesson's stream.
            info.addProperty("v_image", Store.str(lesson, "v_url"));
            JsonObject user = store.user(req.get("u_id"));
            // level comes from the requesting user; an unknown user gives "" rather than a
            // failure.
            info.addProperty("level", user == null ? "" : Store.str(user, "level"));
            return ApiServer.succ("", info);
        });

        api.on("Index/dirty", req -> {
            JsonArray info = new JsonArray();
            for (JsonObject word : store.all("dirty_words", null, null)) {
                // Only the word text goes out.
                info.add(Store.pick(word, "z_content"));
            }
            return ApiServer.succ("", info);
        });

        // A gift of cons star coins to a live lesson, taken from the user's coins when they cover it.
        api.on("Index/broadcons", req -> {
            JsonObject user = store.user(req.get("u_id"));
            // A missing or non-numeric cons reads as 0 and is refused with the other bad input.
            int cons = req.num("cons", 0);
            if (user == null || store.find("live_lessons", "v_id", req.get("v_id")) == null || cons <= 0) {
                return ApiServer.fail("赠送失败");
            }
            // The balance from Store.coins is written back to lcoins less the gift: 50 coins with
            // cons 20 leaves "30", while cons 60 fails.
            int coins = Store.coins(user);
            if (coins < cons) {
                return ApiServer.fail("星币余额不足");
            }
            user.addProperty("lcoins", String.valueOf(coins - cons));
            JsonObject gift = new JsonObject();
            gift.addProperty("u_id", req.get("u_id"));
            gift.addProperty("v_id", req.get("v_id"));
            gift.addProperty("cons", String.valueOf(cons));
            // The gift is kept as given, with no id of its own.
            store.list("gifts").add(gift);
            return ApiServer.succ("赠送成功", null);
        });

        // The profile: the gift panel shows its balance, the "我的" tab the rest (MeApi).
        api.on("User/personal", req -> {
            JsonObject user = store.user(req.get("u_id"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            // These are the fields the gift panel reads; MeApi adds the rest to the same object.
            JsonObject info = Store.pick(user, "u_id", "name", "nike", "image", "lcoins");
            MeApi.addPersonal(store, user, info);
            return ApiServer.succ("", info);
        });
    }

    /** The slots of one kind of a course (in one school when school is set), with their counts for this user. */
    private static JsonArray slots(Store store, String nId, String kind, String school, String uid) {
        JsonArray list = new JsonArray();
        // Keeps this course's slots whose kind matches and, when a school is given, whose s_id
        // matches it; numbers counts places taken by everyone, while b_type is "1" only when this
        // user's own sign-up is paid.
        for (JsonObject slot : store.all("slots", "n_id", nId)) {
            if (kind.equals(Store.str(slot, "kind")) && (school == null || school.equals(Store.str(slot, "s_id")))) {
                JsonObject item = Store.pick(slot, "v_id", "v_title", "v_price", "d_price", "allnumber");
                item.addProperty("numbers", String.valueOf(signed(store, slot)));
                item.addProperty("b_type", paidSignup(store, uid, Store.str(slot, "v_id")) ? "1" : "0");
                list.add(item);
            }
        }
        return list;
    }

    /** The schools that have slots of this kind, each with its slots under listKey. */
    private static JsonArray schools(Store store, String nId, String kind, String listKey, String uid) {
        JsonArray list = new JsonArray();
        // Schools keep their stored order; a school with no matching slots is left out, so a kind
        // with no slots gives an empty array.
        for (JsonObject school : store.all("schools", null, null)) {
            JsonArray slots = slots(store, nId, kind, Store.str(school, "s_id"), uid);
            if (slots.size() > 0) {
                JsonObject item = Store.pick(school, "s_title", "s_address");
                item.add(listKey, slots);
                list.add(item);
            }
        }
        return list;
    }

    /** Places taken in a slot (or live course): its sign-ups that are not cancelled. */
    static int signed(Store store, JsonObject slot) {
        // Every sign-up but a cancelled one (state "3") counts, paid or not: sign-ups in states
        // "0", "1" and "3" give 2.
        int taken = 0;
        for (JsonObject signup : store.all("signups", "v_id", Store.str(slot, "v_id"))) {
            taken += "3".equals(Store.str(signup, "state")) ? 0 : 1;
        }
        return taken;
    }

    /** A slot counts as signed up ("已报名") once the user's sign-up for it is paid. */
    static boolean paidSignup(Store store, String uid, String vId) {
        // A sign-up still in state "0" does not count; only state "1" does.
        for (JsonObject signup : store.all("signups", "v_id", vId)) {
            if (uid.equals(Store.str(signup, "u_id")) && "1".equals(Store.str(signup, "state"))) {
                return true;
            }
        }
        return false;
    }

    /** on likes once, off takes the user's like back; a new like keeps the request's keys. */
    static JsonObject toggleLike(Store store, String list, JsonObject like, boolean on, ApiServer.Req req, String... keys) {
        // Liking when a like exists, or unliking when none does, fails and changes nothing.
        if (on == (like != null)) {
            return ApiServer.fail(on ? "已经点过赞了" : "还没有点赞");
        }
        if (on) {
            JsonObject made = new JsonObject();
            // keys names the request parameters copied into the stored like.
            for (String key : keys) {
                made.addProperty(key, req.get(key));
            }
            store.list(list).add(made);
        } else {
            // Removes the very object that liked() found.
            store.list(list).remove(like);
        }
        return ApiServer.succ(on ? "点赞成功" : "已取消点赞", null);
    }

    private static JsonObject liked(Store store, String uid, String id, String location) {
        // Returns this user's first like on this id at this location, or null.
        for (JsonObject like : store.all("likes", "u_id", uid)) {
            if (id.equals(Store.str(like, "id")) && location.equals(Store.str(like, "location"))) {
                return like;
            }
        }
        return null;
    }

    private static JsonObject subscription(Store store, String uid, String curId) {
        // Returns this user's first subscription to curId, or null.
        for (JsonObject subscription : store.all("subscriptions", "u_id", uid)) {
            if (curId.equals(Store.str(subscription, "cur_id"))) {
                return subscription;
            }
        }
        return null;
    }

    static List<JsonObject> comments(Store store, String types, String vId) {
        List<JsonObject> found = new ArrayList<>();
        // Keeps the comments on this v_id whose types matches, in the order they were added.
        for (JsonObject comment : store.all("comments", "v_id", vId)) {
            if (types.equals(Store.str(comment, "types"))) {
                found.add(comment);
            }
        }
        return found;
    }

    private static String page(String title, String body) {
        // title and body are joined into the HTML as they are, without escaping.
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }
}
