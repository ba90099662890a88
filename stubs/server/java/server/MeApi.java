/*
 * Part of the backend stand-in (see ApiServer): the "我的" tab. The profile and its VIP flags,
 * personal data, uploads, feedback, password, subscriptions, the user's comments, sign-ups
 * (deposit, balance, cancel, delete), VIP plans, invitations with their commission, and
 * withdrawals.
 * Sign-up states as "我的报名" shows them (o_state): 1 deposit unpaid (signups.state 0),
 * 2 balance due (state 1), 3 cancelled (state 3), 4 done (state 1 and ret 1).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Registers the account routes on the ApiServer and holds helpers that other route classes call:
 * addPersonal fills the profile answer, and signupDeposit starts payment of a sign-up's deposit.
 * Each route reads request fields, looks up or changes entries in the shared Store, and answers
 * through ApiServer.succ or fail. Uploaded bytes sit in a map local to register, so Upload/file
 * can serve only what User/imageupload stored since registration. signupState derives a sign-up's
 * shown state from its stored state and ret fields; the listing, cancel, delete, balance and
 * deposit paths all check that derived state.
 */
final class MeApi {

    /** A VIP plan runs a year from its payment. */
    static final long VIP_SECONDS = 365L * 24 * 3600;
    /** Star coins per yuan, as the mall prices them. */
    static final int COINS_PER_YUAN = 10;
    /** Comments on news items (TrendApi's list). */
    private static final String NEWS_COMMENTS = "news_comments";
    private static final String[] PROFILE = {"nike", "image", "sex", "wcode", "work", "b_name", "b_ress", "b_address", "personality"};

    static void register(ApiServer api) {
        Store store = api.store;
        Map<String, byte[]> files = new HashMap<>();

        api.on("User/infodata", req -> {
            JsonObject user = store.user(req.get("u_id"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            JsonObject info = Store.pick(user, "image", "wcode", "work", "b_name", "b_ress", "b_address", "personality");
            info.addProperty("name", Store.str(user, "nike"));
            info.addProperty("six", Store.str(user, "sex"));
            return ApiServer.succ("", info);
        });

        // Stores the part named "image" and answers the URL this server serves it under.
        api.on("User/imageupload", req -> {
            byte[] bytes = req.files.get("image");
            if (bytes == null || bytes.length == 0) {
                return ApiServer.fail("请选择图片");
            }
            String name = (store.list("uploads").size() + 1) + "." + extension(req.fileNames.get("image"));
            String url = req.server.base() + "/api.php/Upload/file?name=" + name;
            files.put(name, bytes);
            JsonObject upload = new JsonObject();
            upload.addProperty("name", name);
            upload.addProperty("url", url);
            upload.addProperty("size", String.valueOf(bytes.length));
            store.list("uploads").add(upload);
            JsonObject info = new JsonObject();
            info.addProperty("image", url);
            return ApiServer.succ("上传成功", info);
        });

        api.on("Upload/file", req -> {
            byte[] bytes = files.get(req.get("name"));
            return bytes == null ? ApiServer.fail("文件不存在") : bytes;
        });

        api.on("User/feedback", req -> {
            if (store.user(req.get("u_id")) == null) {
                return ApiServer.fail("用户不存在");
            }
            if (!req.get("tel").matches("1\\d{10}")) {
                return ApiServer.fail("请输入正确的手机号");
            }
            if (req.get("content").length() < 5) {
                return ApiServer.fail("请输入最少5个字");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("u_id", req.get("u_id"));
            feedback.addProperty("tel", req.get("tel"));
            feedback.addProperty("content", req.get("content"));
            JsonArray images = new JsonArray();
            for (String url : req.get("image").split(",")) {
                if (!url.trim().isEmpty()) {
                    images.add(url.trim());
                }
            }
            feedback.add("images", images);
            store.add("feedbacks", "f_id", feedback);
            return ApiServer.succ("感谢您的反馈", Store.str(feedback, "f_id"));
        });

        api.on("User/editpass", req -> {
            JsonObject user = store.user(req.get("u_id"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            if (!req.get("iphone").equals(Store.str(user, "name")) || !UserApi.codeMatches(store, req.get("iphone"), req.get("verify"))) {
                return ApiServer.fail("验证码输入错误");
            }
            if (req.get("password").isEmpty()) {
                return ApiServer.fail("请输入密码");
            }
            user.addProperty("password", req.get("password"));
            return ApiServer.succ("密码修改成功", null);
        });

        api.on("User/mysubscribe", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject subscription : store.all("subscriptions", "u_id", req.get("u_id"))) {
                JsonObject course = store.find("video_courses", "cur_id", Store.str(subscription, "cur_id"));
                if (course != null) {
                    JsonObject item = Store.pick(course, "cur_id", "cur_title", "cur_content", "tudynums", "cur_times", "cur_image");
                    item.addProperty("chapter", String.valueOf(store.all("videos", "cur_id", Store.str(course, "cur_id")).size()));
                    found.add(item);
                }
            }
            return ApiServer.succ("", Store.page(found, req.num("page", 1), req.num("pagecount", 10)));
        });

        // The user's comments, newest first: types 1 on a video course's lesson (comments), 2 on a
        // news item (news_comments, answered with c_id "n" + its id, so the two lists' ids stay apart).
        api.on("User/mycomment", req -> {
            JsonObject user = store.user(req.get("u_id"));
            List<JsonObject> found = new ArrayList<>();
            for (String list : new String[]{"comments", NEWS_COMMENTS}) {
                for (JsonObject comment : store.all(list, "u_id", req.get("u_id"))) {
                    JsonObject item = comment(store, comment, user, list.equals(NEWS_COMMENTS));
                    if (item != null) {
                        found.add(item);
                    }
                }
            }
            found.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "c_time")), Long.parseLong(Store.str(a, "c_time"))));
            return ApiServer.succ("", Store.page(found, req.num("page", 1), req.num("pagecount", 10)));
        });

        api.on("User/del_mycomment", req -> {
            boolean news = req.get("c_id").startsWith("n");
            String list = news ? NEWS_COMMENTS : "comments";
            JsonObject comment = store.find(list, "c_id", news ? req.get("c_id").substring(1) : req.get("c_id"));
            if (comment == null || !Store.str(comment, "u_id").equals(req.get("u_id"))) {
                return ApiServer.fail("评论不存在");
            }
            store.list(list).remove(comment);
            return ApiServer.succ("删除成功", req.get("c_id"));
        });

        // state 0 lists all of the user's sign-ups, 1 to 4 those in that state; newest first.
        api.on("User/mysignup", req -> {
            String state = req.get("state");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject signup : store.all("signups", "u_id", req.get("u_id"))) {
                if (state.isEmpty() || "0".equals(state) || state.equals(signupState(signup))) {
                    found.add(signupView(store, signup));
                }
            }
            Collections.reverse(found);
            return ApiServer.succ("", Store.page(found, req.num("page", 1), req.num("pagecount", 10)));
        });

        api.on("User/signup_cancel", req -> {
            JsonObject signup = store.find("signups", "su_id", req.get("o_id"));
            if (signup == null || !("1".equals(signupState(signup)) || "2".equals(signupState(signup)))) {
                return ApiServer.fail("该报名不能取消");
            }
            if (req.get("content").isEmpty()) {
                return ApiServer.fail("请输入理由");
            }
            signup.addProperty("state", "3");
            signup.addProperty("cancel_reason", req.get("content"));
            return ApiServer.succ("已取消报名", req.get("o_id"));
        });

        api.on("User/signup_del", req -> {
            JsonObject signup = store.find("signups", "su_id", req.get("o_id"));
            if (signup == null || !("3".equals(signupState(signup)) || "4".equals(signupState(signup)))) {
                return ApiServer.fail("该报名不能删除");
            }
            store.list("signups").remove(signup);
            return ApiServer.succ("删除成功", req.get("o_id"));
        });

        // The balance, paid in star coins: taken only when the user's stored coins cover it.
        api.on("User/signup_ret", req -> {
            JsonObject signup = store.find("signups", "su_id", req.get("o_id"));
            JsonObject info = new JsonObject();
            info.addProperty("orderids", signup == null ? "" : orderNumber(signup));
            if (signup == null || !"2".equals(signupState(signup))) {
                return withInfo(ApiServer.fail("该报名不需要补交余款"), info);
            }
            JsonObject user = store.user(Store.str(signup, "u_id"));
            int cost = balance(store, signup).multiply(new BigDecimal(COINS_PER_YUAN)).intValue();
            int coins = Store.coins(user);
            info.addProperty("order_price", String.valueOf(cost));
            if (coins < cost) {
                return withInfo(ApiServer.fail("星币不足"), info);
            }
            user.addProperty("lcoins", String.valueOf(coins - cost));
            signup.addProperty("ret", "1");
            return ApiServer.succ("购买成功", info);
        });

        api.on("User/vip_list", req -> {
            JsonArray plans = new JsonArray();
            for (JsonObject product : store.all("products", "class_id", "8")) {
                JsonObject plan = new JsonObject();
                plan.addProperty("m_id", Store.str(product, "p_id"));
                plan.addProperty("title", Store.str(product, "p_title"));
                plan.addProperty("price", Store.str(product, "price"));
                plan.addProperty("content", Store.str(product, "p_content"));
                plans.add(plan);
            }
            return ApiServer.succ("", plans);
        });

        api.on("User/invitati_data", req -> {
            JsonObject user = store.user(req.get("u_id"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("u_id", Store.str(user, "u_id"));
            info.addProperty("bonus", bonus(user).toPlainString());
            info.addProperty("image", req.server.base() + "/api.php/User/qrcode?u_id=" + Store.str(user, "u_id"));
            return ApiServer.succ("", info);
        });

        // The invitation QR code: the link RewardActivity shares.
        api.on("User/qrcode", req -> qrCode("http://app.example/api.php/User/hreg/?uid=" + req.get("u_id")));

        // Invitees, 0-based pages as RewardActivity asks for them.
        api.on("User/invitati", req -> {
            int page = Math.max(req.num("page", 0), 0), size = req.num("pagecount", 10);
            List<JsonObject> invitees = store.all("invitations", "u_id", req.get("u_id"));
            JsonArray info = new JsonArray();
            for (int i = page * size; i < invitees.size() && i < (page + 1) * size; i++) {
                info.add(Store.pick(invitees.get(i), "nike", "iphone", "times"));
            }
            return ApiServer.succ("", info);
        });

        // A withdrawal request: refused above the commission, which it then holds back.
        api.on("User/forward", req -> {
            JsonObject user = store.user(req.get("u_id"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.get("bonus"));
            } catch (NumberFormatException e) {
                return ApiServer.fail("请输入正确的金额");
            }
            if (amount.signum() <= 0) {
                return ApiServer.fail("请输入正确的金额");
            }
            if (amount.compareTo(bonus(user)) > 0) {
                return ApiServer.fail("提现金额不能大于佣金");
            }
            user.addProperty("bonus", bonus(user).subtract(amount).toPlainString());
            JsonObject record = new JsonObject();
            record.addProperty("u_id", req.get("u_id"));
            record.addProperty("bonus", amount.toPlainString());
            record.addProperty("state", "0");
            record.addProperty("times", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            store.add("withdrawals", "w_id", record);
            return ApiServer.succ("提现申请已提交", Store.str(record, "w_id"));
        });

        api.on("User/forward_list", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject record : store.all("withdrawals", "u_id", req.get("u_id"))) {
                found.add(Store.pick(record, "bonus", "state", "times"));
            }
            Collections.reverse(found);
            return ApiServer.succ("", Store.page(found, req.num("page", 1), req.num("pagecount", 20)));
        });
    }

    /** What User/personal adds to the account: signature, completeness, counts and VIP flags. */
    static void addPersonal(Store store, JsonObject user, JsonObject info) {
        String uid = Store.str(user, "u_id");
        info.addProperty("content", Store.str(user, "personality"));
        int filled = 0;
        for (String key : PROFILE) {
            filled += Store.str(user, key).isEmpty() ? 0 : 1;
        }
        info.addProperty("perfection", "已完善" + filled * 100 / PROFILE.length + "%");
        info.addProperty("subscribe_nums", String.valueOf(store.all("subscriptions", "u_id", uid).size()));
        int signups = 0;
        for (JsonObject signup : store.all("signups", "u_id", uid)) {
            signups += "3".equals(signupState(signup)) ? 0 : 1;
        }
        info.addProperty("signup_nums", String.valueOf(signups));
        info.addProperty("comm_nums", String.valueOf(store.all("comments", "u_id", uid).size() + store.all(NEWS_COMMENTS, "u_id", uid).size()));
        long end = 0;
        for (JsonObject order : store.all("orders", "u_id", uid)) {
            if ("vip".equals(Store.str(order, "kind")) && !Store.str(order, "pay_times").isEmpty()
                    && !"1".equals(Store.str(order, "o_state"))) {
                end = Math.max(end, Long.parseLong(Store.str(order, "pay_times")) + VIP_SECONDS);
            }
        }
        boolean vip = end * 1000 > System.currentTimeMillis();
        info.addProperty("ss_vip", vip ? "1" : "0");
        info.addProperty("ss_vip_endtime", String.valueOf(end));
        for (String kind : new String[]{"db", "zb"}) {
            info.addProperty(kind + "_vip", "0");
            info.addProperty(kind + "_vip_endtime", "0");
        }
    }

    /** User/addorder with o_type 1: the deposit of a sign-up (o_id), paid through billing. */
    static JsonObject signupDeposit(Store store, ApiServer.Req req) {
        JsonObject signup = store.find("signups", "su_id", req.get("o_id"));
        if (signup == null || !Store.str(signup, "u_id").equals(req.get("u_id")) || !"1".equals(signupState(signup))) {
            return ApiServer.fail("报名不存在或已支付");
        }
        JsonObject order = store.find("orders", "orders", Store.str(signup, "orderids"));
        if (order == null) {
            JsonObject slot = store.find("slots", "v_id", Store.str(signup, "v_id"));
            order = ShopApi.newOrder(store, req.get("u_id"), "signup", Store.str(signup, "price"), slot == null ? "" : Store.str(slot, "v_title"));
            signup.addProperty("orderids", Store.str(order, "orders"));
        }
        return ApiServer.succ("下单成功", ShopApi.payInfo(order));
    }

    static String signupState(JsonObject signup) {
        switch (Store.str(signup, "state")) {
            case "3":
                return "3";
            case "1":
                return "1".equals(Store.str(signup, "ret")) ? "4" : "2";
            default:
                return "1";
        }
    }

    /** A sign-up with its training course's slot, or its live course (whose lessons are its chapters). */
    private static JsonObject signupView(Store store, JsonObject signup) {
        String vId = Store.str(signup, "v_id");
        JsonObject slot = store.find("slots", "v_id", vId);
        JsonObject live = slot == null ? TrendApi.liveSlot(store, vId) : null;
        JsonObject trend = slot == null ? null : store.find("trends", "n_id", Store.str(slot, "n_id"));
        JsonObject view = new JsonObject();
        view.addProperty("o_id", Store.str(signup, "su_id"));
        view.addProperty("cur_id", vId);
        view.addProperty("orders", orderNumber(signup));
        if (live != null) {
            view.addProperty("cur_title", Store.str(live, "cur_title"));
            view.addProperty("cur_image", Store.str(live, "cur_image"));
            view.addProperty("chapter", String.valueOf(store.all("broadcast_lessons", "cur_id", vId).size()));
            // A live course's state 1 is "已开课": its class is running.
            view.addProperty("state", "1".equals(Store.str(live, "state")) ? "2" : "1");
        } else {
            view.addProperty("cur_title", (trend == null ? "" : Store.str(trend, "n_title") + " ") + (slot == null ? "" : Store.str(slot, "v_title")));
            view.addProperty("cur_image", trend == null ? "" : Store.str(trend, "n_image"));
            view.addProperty("chapter", slot == null ? "" : Store.str(slot, "chapter"));
            view.addProperty("state", slot == null ? "" : Store.str(slot, "state"));
        }
        JsonObject source = live != null ? live : slot;
        view.addProperty("tudynums", String.valueOf(source == null ? 0 : CourseApi.signed(store, source)));
        for (String key : new String[]{"tea_name", "tea_image", "deposit_type"}) {
            view.addProperty(key, source == null ? "" : Store.str(source, key));
        }
        view.addProperty("deposit_price", Store.str(signup, "price"));
        view.addProperty("ret_price", balance(store, signup).toPlainString());
        view.addProperty("o_state", signupState(signup));
        return view;
    }

    private static String orderNumber(JsonObject signup) {
        return Store.str(signup, "orderids").isEmpty() ? "SU" + Store.str(signup, "su_id") : Store.str(signup, "orderids");
    }

    /** The slot's price less the deposit. */
    private static BigDecimal balance(Store store, JsonObject signup) {
        JsonObject slot = store.find("slots", "v_id", Store.str(signup, "v_id"));
        BigDecimal price = new BigDecimal(slot == null || Store.str(slot, "v_price").isEmpty() ? "0" : Store.str(slot, "v_price"));
        return price.subtract(new BigDecimal(Store.str(signup, "price").isEmpty() ? "0" : Store.str(signup, "price"))).max(BigDecimal.ZERO);
    }

    /** A comment as "我的评论" shows it, with its course (types 1) or news item (types 2). */
    private static JsonObject comment(Store store, JsonObject comment, JsonObject user, boolean news) {
        JsonObject item = Store.pick(comment, "c_id", "c_content");
        item.addProperty("types", news ? "2" : "1");
        item.addProperty("c_time", Store.str(comment, "c_times"));
        item.addProperty("c_u_id", Store.str(comment, "u_id"));
        item.addProperty("c_u_nike", user == null ? "" : Store.str(user, "nike"));
        item.addProperty("c_u_image", user == null ? "" : Store.str(user, "image"));
        if (!news) {
            JsonObject video = store.find("videos", "v_id", Store.str(comment, "v_id"));
            JsonObject course = video == null ? null : store.find("video_courses", "cur_id", Store.str(video, "cur_id"));
            if (course == null) {
                return null;
            }
            for (String key : new String[]{"cur_id", "cur_title", "cur_image", "cur_times", "tudynums", "tea_name", "tea_image"}) {
                item.addProperty(key, Store.str(course, key));
            }
            item.addProperty("chapter", String.valueOf(store.all("videos", "cur_id", Store.str(course, "cur_id")).size()));
            item.addProperty("n_fnums", Store.str(course, "cur_fnums"));
            item.addProperty("n_snums", Store.str(course, "cur_snums"));
            item.addProperty("n_znums", String.valueOf(store.all("likes", "id", Store.str(course, "cur_id")).stream()
                    .filter(like -> "2".equals(Store.str(like, "location"))).count()));
            return item;
        }
        JsonObject newsItem = store.find("news", "n_id", Store.str(comment, "v_id"));
        if (newsItem == null) {
            return null;
        }
        item.addProperty("c_id", "n" + Store.str(comment, "c_id"));
        item.addProperty("cur_id", Store.str(newsItem, "n_id"));
        item.addProperty("cur_title", Store.str(newsItem, "n_title"));
        item.addProperty("cur_image", Store.str(newsItem, "n_image"));
        item.addProperty("n_types", Store.str(newsItem, "types"));
        for (String key : new String[]{"n_times", "n_fnums", "n_snums", "n_znums", "n_url", "n_zumb"}) {
            item.addProperty(key, Store.str(newsItem, key));
        }
        return item;
    }

    private static BigDecimal bonus(JsonObject user) {
        return new BigDecimal(Store.str(user, "bonus").isEmpty() ? "0" : Store.str(user, "bonus"));
    }

    private static JsonObject withInfo(JsonObject answer, JsonObject info) {
        answer.add("info", info);
        return answer;
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "jpg" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static byte[] qrCode(String text) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }
}
