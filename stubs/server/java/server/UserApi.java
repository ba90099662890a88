/*
 * Part of the backend stand-in (see ApiServer): accounts. Verify/index sends a code (by text
 * message only, never in its answer), and log-in, registration, password changes and binding a
 * phone check it.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Registers account handlers on ApiServer that read and change the "users" records in the shared
 * Store. Verify/index keeps a random six-digit code per phone in store.codes and returns it
 * nowhere; codeMatches compares against it for log-in with types "2", registration, password
 * changes and binding a new phone. User/relogin picks the last user matching both token and
 * l_type, creating one with an empty name when none matches.
 */
final class UserApi {

    private static final Random RANDOM = new Random();

    static void register(ApiServer api) {
        Store store = api.store;

        api.on("Verify/index", req -> {
            String tel = req.get("tel");
            if (!tel.matches("1\\d{10}")) {
                return ApiServer.fail("请输入正确的手机号");
            }
            boolean known = store.find("users", "name", tel) != null;
            if ("1".equals(req.get("state")) && known) {
                return ApiServer.fail("该手机号已注册");
            }
            if ("3".equals(req.get("state")) && !known) {
                return ApiServer.fail("该手机号未注册");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            store.codes.put(tel, code);
            return ApiServer.succ("验证码已发送", null);
        });

        api.on("User/login", req -> {
            JsonObject user = store.find("users", "name", req.get("iphone"));
            if (user == null) {
                return ApiServer.fail("该手机号未注册");
            }
            boolean ok = "2".equals(req.get("types"))
                    ? codeMatches(store, req.get("iphone"), req.get("verify"))
                    : !req.get("password").isEmpty() && req.get("password").equals(Store.str(user, "password"));
            return ok ? ApiServer.succ("登录成功", account(user)) : ApiServer.fail("密码或验证码错误");
        });

        api.on("User/relogin", req -> {
            JsonObject user = null;
            for (JsonObject candidate : store.all("users", "token", req.get("token"))) {
                if (Store.str(candidate, "l_type").equals(req.get("l_type"))) {
                    user = candidate;
                }
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("name", "");
                user.addProperty("token", req.get("token"));
                user.addProperty("l_type", req.get("l_type"));
                user.addProperty("nike", req.get("nike"));
                user.addProperty("image", req.get("image"));
                user.addProperty("lcoins", "0");
                store.add("users", "u_id", user);
            }
            return ApiServer.succ("登录成功", account(user));
        });

        api.on("User/reg", req -> {
            String phone = req.get("iphone");
            if (store.find("users", "name", phone) != null) {
                return ApiServer.fail("该手机号已注册");
            }
            if (!codeMatches(store, phone, req.get("verify"))) {
                return ApiServer.fail("验证码输入错误");
            }
            if (req.get("password").isEmpty()) {
                return ApiServer.fail("请输入密码");
            }
            JsonObject user = new JsonObject();
            user.addProperty("name", phone);
            user.addProperty("password", req.get("password"));
            user.addProperty("nike", req.get("nickname").isEmpty() ? phone : req.get("nickname"));
            user.addProperty("image", "");
            user.addProperty("lcoins", "0");
            store.add("users", "u_id", user);
            return ApiServer.succ("注册成功", account(user));
        });

        api.on("User/datainfo", req -> {
            JsonObject user = store.user(req.get("u_id"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            for (String key : new String[]{"nike", "wcode", "b_name", "b_ress", "b_address"}) {
                if (req.get(key).isEmpty()) {
                    return ApiServer.fail("请填写完整的资料");
                }
            }
            for (String key : new String[]{"nike", "wcode", "b_name", "b_ress", "b_address"}) {
                user.addProperty(key, req.get(key));
            }
            return ApiServer.succ("资料已完善", null);
        });

        api.on("User/passedit", req -> {
            JsonObject user = store.find("users", "name", req.get("iphone"));
            if (user == null) {
                return ApiServer.fail("该手机号未注册");
            }
            if (!codeMatches(store, req.get("iphone"), req.get("verify"))) {
                return ApiServer.fail("验证码输入错误");
            }
            user.addProperty("password", req.get("password"));
            return ApiServer.succ("密码修改成功", null);
        });

        api.on("User/editdata", req -> {
            JsonObject user = store.user(req.get("u_id"));
            if (user == null) {
                return ApiServer.fail("用户不存在");
            }
            if (req.params.containsKey("tel")) {
                JsonObject owner = store.find("users", "name", req.get("tel"));
                if (owner != null && owner != user) {
                    return ApiServer.fail("该手机号已绑定其他账号");
                }
                if (!req.get("tel").equals(Store.str(user, "name")) && !codeMatches(store, req.get("tel"), req.get("verify"))) {
                    return ApiServer.fail("验证码输入错误");
                }
                user.addProperty("name", req.get("tel"));
            }
            for (String key : new String[]{"nike", "image", "wcode", "b_name", "b_ress", "b_address", "personality", "sex", "work"}) {
                if (req.params.containsKey(key)) {
                    user.addProperty(key, req.get(key));
                }
            }
            if (req.params.containsKey("name")) {
                user.addProperty("nike", req.get("name"));
            }
            // A profile edit (PersonDataActivity, with "name") reads info as text; binding a phone reads the account.
            return ApiServer.succ("修改成功", req.params.containsKey("name") ? Store.str(user, "u_id") : account(user));
        });

        api.on("user/agreement", req -> "<html><head><meta charset=\"utf-8\"><title>设计大师助手服务协议</title></head>"
                + "<body><h3>设计大师助手服务协议</h3><p>使用本应用即表示您同意遵守本协议的各项条款。</p></body></html>");
    }

    static boolean codeMatches(Store store, String phone, String code) {
        return !code.isEmpty() && code.equals(store.codes.get(phone));
    }

    /** What log-in answers: the fields the app saves. */
    static JsonObject account(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"u_id", "name", "nike", "image"}) {
            info.addProperty(key, Store.str(user, key));
        }
        return info;
    }
}
