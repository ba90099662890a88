/*
 * Part of the backend stand-in (see ApiServer): the star-coin mall. Products, the cart, addresses,
 * shop orders and their states, the VIP purchase, and billing (Wx/index, Alipay/index).
 * Order states: 1 unpaid, 2 paid (to ship), 3 shipped, 4 cancelled, 5 received.
 * Billing is keyed on the order number ("orders") the app sends as orderids; other areas put
 * their own orders (with their own "kind") into the same "orders" list with newOrder and learn
 * of a payment through onPaid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public final class ShopApi {

    /** Postage for goods (classes 4 to 7) under the free-postage threshold. */
    static final int POSTAGE = 15, FREE_POSTAGE = 90;
    private static final Map<String, BiConsumer<Store, JsonObject>> PAID_HOOKS = new HashMap<>();
    private static final String[] PRODUCT_FIELDS = {"p_id", "p_title", "p_content", "stock", "p_image", "o_price",
            "price", "o_coins", "coins", "tudynums", "class_id"};

    static void register(ApiServer api) {
        Store store = api.store;
        onPaid("vip", (s, order) -> {
            order.addProperty("o_state", "5");
        });

        api.on("Shop/index", req -> {
            String uid = req.get("u_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : store.all("products", "class_id", null)) {
                if ("0".equals(req.get("class_id")) || Store.str(p, "class_id").equals(req.get("class_id"))) {
                    found.add(productFor(store, p, uid));
                }
            }
            return ApiServer.succ("", Store.page(found, req.num("page", 1), req.num("pageCount", 10)));
        });

        api.on("Shop/read", req -> {
            JsonObject p = store.find("products", "p_id", req.get("p_id"));
            if (p == null) {
                return ApiServer.fail("商品不存在");
            }
            JsonObject info = productFor(store, p, req.get("u_id"));
            JsonArray images = new JsonArray();
            int i = 1;
            for (JsonElement image : p.getAsJsonArray("images")) {
                JsonObject item = new JsonObject();
                item.addProperty("i_id", String.valueOf(i++));
                item.addProperty("i_image", image.getAsString());
                images.add(item);
            }
            info.add("image_list", images);
            return ApiServer.succ("", info);
        });

        api.on("Shop/c_read", req -> {
            JsonObject p = store.find("products", "p_id", req.get("p_id"));
            return "<html><head><meta charset=\"utf-8\"></head><body><p>"
                    + (p == null ? "商品不存在" : Store.str(p, "p_content"))
                    + "</p><button onclick=\"test.exec('closeBrowser','')\">返回</button></body></html>";
        });

        api.on("Shop/addcar", req -> {
            String uid = req.get("u_id");
            JsonObject p = store.find("products", "p_id", req.get("p_id"));
            if (store.user(uid) == null || p == null) {
                return ApiServer.fail("商品不存在");
            }
            int nums = req.num("nums", -1);
            if (nums < 0) {
                return ApiServer.fail("数量不正确");
            }
            JsonObject car = cartRow(store, uid, req.get("p_id"));
            if (nums == 0) {
                if (car != null) {
                    store.list("cars").remove(car);
                }
                return ApiServer.succ("已移出购物车", null);
            }
            if (nums > Integer.parseInt(Store.str(p, "stock"))) {
                return ApiServer.fail("库存不足");
            }
            if (car == null) {
                car = new JsonObject();
                car.addProperty("u_id", uid);
                car.addProperty("p_id", req.get("p_id"));
                store.add("cars", "car_id", car);
            }
            car.addProperty("nums", String.valueOf(nums));
            JsonObject info = new JsonObject();
            info.addProperty("car_id", Store.str(car, "car_id"));
            return ApiServer.succ("成功添加到购物车", info);
        });

        api.on("Shop/delcar", req -> {
            int removed = 0;
            for (String id : req.get("car_id").split(",")) {
                JsonObject car = store.find("cars", "car_id", id.trim());
                if (car != null) {
                    store.list("cars").remove(car);
                    removed++;
                }
            }
            return removed == 0 ? ApiServer.fail("购物车中没有该商品") : ApiServer.succ("删除成功", null);
        });

        api.on("Shop/car_list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject car : store.all("cars", "u_id", req.get("u_id"))) {
                rows.add(cartItem(store, car));
            }
            return ApiServer.succ("", Store.page(rows, req.num("page", 1), req.num("pageCount", 30)));
        });

        api.on("Shop/carorder", req -> {
            String uid = req.get("u_id");
            JsonObject user = store.user(uid);
            List<JsonObject> cars = userCars(store, uid, req.get("car_id"));
            if (user == null || cars == null) {
                return ApiServer.fail("请选择一个商品");
            }
            JsonObject info = new JsonObject();
            info.addProperty("lcoins", Store.str(user, "lcoins"));
            JsonObject address = defaultAddress(store, uid);
            for (String key : new String[]{"a_id", "address", "home", "name", "tel", "area"}) {
                if (address == null) {
                    info.add(key, JsonNull.INSTANCE);
                } else {
                    info.addProperty(key, Store.str(address, key));
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject car : cars) {
                list.add(cartItem(store, car));
            }
            info.add("p_list", list);
            addTotals(info, list);
            return ApiServer.succ("", info);
        });

        api.on("Shop/addorder", req -> {
            String uid = req.get("u_id");
            JsonObject user = store.user(uid);
            List<JsonObject> cars = userCars(store, uid, req.get("car_ids"));
            if (user == null || cars == null) {
                return ApiServer.fail("请选择一个商品");
            }
            JsonObject address = store.find("addresses", "a_id", req.get("a_id"));
            if (address == null || !Store.str(address, "u_id").equals(uid)) {
                return ApiServer.fail("请添加或者选择正确的地址");
            }
            JsonArray items = new JsonArray();
            for (JsonObject car : cars) {
                items.add(cartItem(store, car));
            }
            JsonObject totals = new JsonObject();
            addTotals(totals, items);
            String product = Store.str(items.get(0).getAsJsonObject(), "p_title") + (items.size() > 1 ? "等" : "");
            JsonObject order = newOrder(store, uid, "shop", Store.str(totals, "allprice"), product);
            order.addProperty("coins", Store.str(totals, "allcoins"));
            order.addProperty("a_id", Store.str(address, "a_id"));
            order.add("p_list", items);
            if ("3".equals(req.get("pay_type")) && !payWithCoins(store, user, order)) {
                store.list("orders").remove(order);
                return ApiServer.fail("星币不足");
            }
            for (JsonObject car : cars) {
                store.list("cars").remove(car);
            }
            return ApiServer.succ("下单成功", payInfo(order));
        });

        api.on("Shop/address", req -> ApiServer.succ("", Store.page(addresses(store, req.get("u_id")),
                req.num("page", 1), req.num("pageCount", 10))));

        api.on("Shop/addressedit", req -> {
            String uid = req.get("u_id");
            if (store.user(uid) == null) {
                return ApiServer.fail("用户不存在");
            }
            // An edit of a stored address that sends none of its fields only sets home.
            boolean homeOnly = !req.get("a_id").isEmpty()
                    && (req.get("name") + req.get("tel") + req.get("area") + req.get("address")).isEmpty();
            for (String key : new String[]{"name", "tel", "area", "address"}) {
                if (!homeOnly && req.get(key).isEmpty()) {
                    return ApiServer.fail("请填写完整的地址");
                }
            }
            if (!homeOnly && !req.get("tel").matches("1\\d{10}")) {
                return ApiServer.fail("请输入正确的手机号");
            }
            JsonObject address;
            if (req.get("a_id").isEmpty()) {
                address = new JsonObject();
                address.addProperty("u_id", uid);
                address.addProperty("home", "0");
                store.add("addresses", "a_id", address);
            } else {
                address = store.find("addresses", "a_id", req.get("a_id"));
                if (address == null || !Store.str(address, "u_id").equals(uid)) {
                    return ApiServer.fail("地址不存在");
                }
            }
            for (String key : new String[]{"name", "tel", "area", "address"}) {
                if (!homeOnly) {
                    address.addProperty(key, req.get(key));
                }
            }
            if ("1".equals(req.get("home")) || defaultAddress(store, uid) == null) {
                for (JsonObject other : addresses(store, uid)) {
                    other.addProperty("home", other == address ? "1" : "0");
                }
            }
            return ApiServer.succ("保存成功", address);
        });

        api.on("Shop/addressdel", req -> {
            JsonObject address = store.find("addresses", "a_id", req.get("a_id"));
            if (address == null) {
                return ApiServer.fail("地址不存在");
            }
            store.list("addresses").remove(address);
            List<JsonObject> rest = addresses(store, Store.str(address, "u_id"));
            if ("1".equals(Store.str(address, "home")) && !rest.isEmpty()) {
                rest.get(0).addProperty("home", "1");
            }
            return ApiServer.succ("删除成功", null);
        });

        api.on("User/myorders", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : store.all("orders", "u_id", req.get("u_id"))) {
                if ("shop".equals(Store.str(order, "kind"))
                        && ("0".equals(req.get("state")) || Store.str(order, "o_state").equals(req.get("state")))) {
                    found.add(orderView(order));
                }
            }
            Collections.reverse(found);
            return ApiServer.succ("", Store.page(found, req.num("page", 1), req.num("pagecount", 10)));
        });

        api.on("User/orderinfo", req -> {
            JsonObject order = store.find("orders", "o_id", req.get("o_id"));
            if (order == null || !Store.str(order, "u_id").equals(req.get("u_id"))) {
                return ApiServer.fail("订单不存在");
            }
            JsonObject info = orderView(order);
            info.addProperty("state", Store.str(order, "o_state"));
            for (String key : new String[]{"a_id", "pay_order", "add_times", "pay_times"}) {
                info.addProperty(key, Store.str(order, key));
            }
            // price: the goods alone (OrderDetailActivity adds the postage); tage_price: the total charged.
            info.addProperty("price", goods(order.getAsJsonArray("p_list")).stripTrailingZeros().toPlainString());
            info.addProperty("tage_price", Store.str(order, "price"));
            JsonObject address = store.find("addresses", "a_id", Store.str(order, "a_id"));
            for (String key : new String[]{"name", "tel", "address", "home", "area"}) {
                info.addProperty(key, address == null ? "" : Store.str(address, key));
            }
            return ApiServer.succ("", info);
        });

        api.on("User/order_cancel", req -> changeState(store, req.get("o_id"), "1", "4", "订单已取消"));
        api.on("User/order_ok", req -> changeState(store, req.get("o_id"), "3", "5", "已确认收货"));
        api.on("User/order_del", req -> {
            JsonObject order = store.find("orders", "o_id", req.get("o_id"));
            if (order == null || !Arrays.asList("4", "5").contains(Store.str(order, "o_state"))) {
                return ApiServer.fail("该订单不能删除");
            }
            store.list("orders").remove(order);
            return ApiServer.succ("订单已删除", req.get("o_id"));
        });

        api.on("User/carorder", req -> {
            JsonObject order = unpaidOrder(store, req.get("u_id"), req.get("o_id"));
            if (order == null) {
                return ApiServer.fail("订单不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("a_id", Store.str(order, "a_id"));
            addTotals(info, order.getAsJsonArray("p_list"));
            info.add("p_list", order.getAsJsonArray("p_list"));
            return ApiServer.succ("", info);
        });

        api.on("User/addorder", req -> {
            if ("1".equals(req.get("o_type"))) {
                return MeApi.signupDeposit(store, req);
            }
            JsonObject order = unpaidOrder(store, req.get("u_id"), req.get("o_id"));
            if (order == null) {
                return ApiServer.fail("订单不存在");
            }
            if ("3".equals(req.get("pay_type")) && !payWithCoins(store, store.user(req.get("u_id")), order)) {
                return ApiServer.fail("星币不足");
            }
            return ApiServer.succ("下单成功", payInfo(order));
        });

        api.on("User/add_vip", req -> {
            JsonObject plan = store.find("products", "p_id", req.get("m_id"));
            if (store.user(req.get("u_id")) == null || plan == null || !"8".equals(Store.str(plan, "class_id"))) {
                return ApiServer.fail("会员不存在");
            }
            JsonObject order = newOrder(store, req.get("u_id"), "vip", Store.str(plan, "price"), Store.str(plan, "p_title"));
            order.addProperty("m_id", Store.str(plan, "p_id"));
            return ApiServer.succ("下单成功", payInfo(order));
        });

        ApiServer.Endpoint billing = req -> {
            List<JsonObject> orders = new ArrayList<>();
            for (String number : req.get("orderids").split(",")) {
                JsonObject order = store.find("orders", "orders", number.trim());
                if (order != null && "1".equals(Store.str(order, "o_state"))) {
                    orders.add(order);
                }
            }
            if (orders.isEmpty()) {
                return ApiServer.fail("订单不存在或已支付");
            }
            if (!store.paid) {
                return ApiServer.fail("支付未完成");
            }
            for (JsonObject order : orders) {
                markPaid(store, order, "PAY" + Store.str(order, "orders"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("orderids", req.get("orderids"));
            info.addProperty("order_price", req.get("order_price"));
            info.addProperty("state", "paid");
            return ApiServer.succ("支付成功", info);
        };
        api.on("Wx/index", billing);
        api.on("Alipay/index", billing);
    }

    /** Lets another area learn when one of its orders (by kind) is paid. */
    public static void onPaid(String kind, BiConsumer<Store, JsonObject> hook) {
        PAID_HOOKS.put(kind, hook);
    }

    /** A new unpaid order (state 1) under a new o_id and order number; billing finds it by the number. */
    public static JsonObject newOrder(Store store, String uid, String kind, String price, String productName) {
        JsonObject order = new JsonObject();
        order.addProperty("u_id", uid);
        order.addProperty("kind", kind);
        order.addProperty("price", price);
        order.addProperty("product_name", productName);
        order.addProperty("o_state", "1");
        order.addProperty("add_times", String.valueOf(System.currentTimeMillis() / 1000));
        store.add("orders", "o_id", order);
        order.addProperty("orders", String.format("SO%08d", Integer.parseInt(Store.str(order, "o_id"))));
        return order;
    }

    private static void markPaid(Store store, JsonObject order, String payOrder) {
        order.addProperty("o_state", "2");
        order.addProperty("pay_order", payOrder);
        order.addProperty("pay_times", String.valueOf(System.currentTimeMillis() / 1000));
        BiConsumer<Store, JsonObject> hook = PAID_HOOKS.get(Store.str(order, "kind"));
        if (hook != null) {
            hook.accept(store, order);
        }
    }

    /** Star coins pay only while the user's stored coins cover the order's coin price. */
    private static boolean payWithCoins(Store store, JsonObject user, JsonObject order) {
        int have = Store.coins(user);
        int cost = new BigDecimal(Store.str(order, "coins").isEmpty() ? "0" : Store.str(order, "coins")).intValue();
        if (cost <= 0 || cost > have) {
            return false;
        }
        user.addProperty("lcoins", String.valueOf(have - cost));
        markPaid(store, order, "COINS" + Store.str(order, "orders"));
        return true;
    }

    /** What the app pays an order with: its number, price and product. */
    static JsonObject payInfo(JsonObject order) {
        JsonObject info = new JsonObject();
        info.addProperty("orderids", Store.str(order, "orders"));
        info.addProperty("order_price", Store.str(order, "price"));
        info.addProperty("product_name", Store.str(order, "product_name"));
        return info;
    }

    private static JsonObject changeState(Store store, String oid, String from, String to, String msg) {
        JsonObject order = store.find("orders", "o_id", oid);
        if (order == null || !from.equals(Store.str(order, "o_state"))) {
            return ApiServer.fail("订单状态已改变");
        }
        order.addProperty("o_state", to);
        return ApiServer.succ(msg, oid);
    }

    private static JsonObject unpaidOrder(Store store, String uid, String oid) {
        JsonObject order = store.find("orders", "o_id", oid);
        return order != null && Store.str(order, "u_id").equals(uid) && "1".equals(Store.str(order, "o_state"))
                && order.has("p_list") ? order : null;
    }

    private static JsonObject orderView(JsonObject order) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"o_id", "orders", "price", "o_state"}) {
            view.addProperty(key, Store.str(order, key));
        }
        int count = 0;
        for (JsonElement item : order.getAsJsonArray("p_list")) {
            count += Integer.parseInt(Store.str(item.getAsJsonObject(), "nums"));
        }
        view.addProperty("ocount", count);
        view.add("p_list", order.getAsJsonArray("p_list"));
        return view;
    }

    /** Goods total, coin total and postage: goods (classes 4 to 7) under 90 pay 15 postage. */
    static void addTotals(JsonObject info, JsonArray items) {
        BigDecimal price = goods(items), coins = BigDecimal.ZERO;
        boolean goods = false;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            coins = coins.add(number(Store.str(item, "coins")).multiply(new BigDecimal(Store.str(item, "nums"))));
            goods |= Arrays.asList("4", "5", "6", "7").contains(Store.str(item, "class_id"));
        }
        if (goods && price.compareTo(BigDecimal.valueOf(FREE_POSTAGE)) < 0) {
            price = price.add(BigDecimal.valueOf(POSTAGE));
        }
        info.addProperty("allprice", price.stripTrailingZeros().toPlainString());
        info.addProperty("allcoins", coins.stripTrailingZeros().toPlainString());
        info.addProperty("disprice", "0");
        info.addProperty("dislcoins", "0");
    }

    /** The items' price times their count, without postage. */
    private static BigDecimal goods(JsonArray items) {
        BigDecimal price = BigDecimal.ZERO;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            price = price.add(number(Store.str(item, "price")).multiply(new BigDecimal(Store.str(item, "nums"))));
        }
        return price;
    }

    private static BigDecimal number(String text) {
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static JsonObject productFor(Store store, JsonObject p, String uid) {
        JsonObject item = new JsonObject();
        for (String key : PRODUCT_FIELDS) {
            item.addProperty(key, Store.str(p, key));
        }
        JsonObject car = cartRow(store, uid, Store.str(p, "p_id"));
        item.addProperty("car_nums", car == null ? "0" : Store.str(car, "nums"));
        item.addProperty("pay_state", bought(store, uid, Store.str(p, "p_id")) ? "1" : "0");
        return item;
    }

    static boolean bought(Store store, String uid, String pid) {
        for (JsonObject order : store.all("orders", "u_id", uid)) {
            if (!"1".equals(Store.str(order, "o_state")) && !"4".equals(Store.str(order, "o_state")) && order.has("p_list")) {
                for (JsonElement item : order.getAsJsonArray("p_list")) {
                    if (pid.equals(Store.str(item.getAsJsonObject(), "p_id"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static JsonObject cartRow(Store store, String uid, String pid) {
        for (JsonObject car : store.all("cars", "u_id", uid)) {
            if (Store.str(car, "p_id").equals(pid)) {
                return car;
            }
        }
        return null;
    }

    private static JsonObject cartItem(Store store, JsonObject car) {
        JsonObject item = new JsonObject();
        JsonObject p = store.find("products", "p_id", Store.str(car, "p_id"));
        for (String key : PRODUCT_FIELDS) {
            item.addProperty(key, p == null ? "" : Store.str(p, key));
        }
        item.addProperty("car_id", Store.str(car, "car_id"));
        item.addProperty("nums", Store.str(car, "nums"));
        return item;
    }

    /** The user's cart rows named by a comma-separated list of car ids; null if any is not theirs. */
    private static List<JsonObject> userCars(Store store, String uid, String ids) {
        List<JsonObject> cars = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject car = store.find("cars", "car_id", id.trim());
            if (car == null || !Store.str(car, "u_id").equals(uid)) {
                return null;
            }
            cars.add(car);
        }
        return cars;
    }

    private static List<JsonObject> addresses(Store store, String uid) {
        return store.all("addresses", "u_id", uid);
    }

    private static JsonObject defaultAddress(Store store, String uid) {
        for (JsonObject address : addresses(store, uid)) {
            if ("1".equals(Store.str(address, "home"))) {
                return address;
            }
        }
        return null;
    }
}
