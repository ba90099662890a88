/*
 * Part of the backend stand-in (see ApiServer): the hair-style design area. The intro video and its
 * links, the four category grids and their picture lists, picture details, collections (the
 * "发型收藏" page lists them from Design/collection_list) and the client archive (Archives/*).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers the design-area and archive routes on the ApiServer; each is a lambda that reads
 * request fields and answers from, or changes, lists in the shared Store. The class-list and
 * image-list routes are registered once per entry of KINDS, so each kind gets its own pair. The
 * private collection lookup by user and image is shared by the image-detail, collect/uncollect and
 * KINDS-independent routes.
 */
final class DesignApi {

    private static final String[] KINDS = {"f", "l", "c", "r"};

    static void register(ApiServer api) {
        Store store = api.store;

        api.on("Design/video_info", req -> ApiServer.succ("", store.list("design_videos").get(0)));

        api.on("Design/video_read", req -> {
            JsonObject video = store.find("design_videos", "v_id", req.get("v_id"));
            if (video == null) {
                return "<html><head><title>视频不存在</title></head><body></body></html>";
            }
            return "<html><head><title>" + Store.str(video, "title") + "</title></head><body><video controls src=\""
                    + Store.str(video, "v_url") + "\"></video></body></html>";
        });

        // 1 二维码  2 分享
        api.on("Design/fenxiang", req -> {
            JsonObject share = new JsonObject();
            share.addProperty("u_id", req.get("u_id"));
            share.addProperty("types", req.get("types"));
            store.list("design_shares").add(share);
            return ApiServer.succ("", null);
        });

        for (final String kind : KINDS) {
            api.on("Design/" + kind + "_class_list", req -> {
                JsonObject info = store.find("design_class_titles", "kind", kind).deepCopy();
                JsonArray list = new JsonArray();
                for (JsonObject item : store.all("design_classes", "kind", kind)) {
                    list.add(item);
                }
                info.add("x_list", list);
                return ApiServer.succ("", info);
            });

            api.on("Design/" + kind + "_img_list", req -> {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject img : store.all("design_imgs", "x_id", req.get("x_id"))) {
                    if (Store.str(img, "kind").equals(kind) && Store.str(img, "types").equals(req.get("types"))
                            && (!kind.equals("f") || (Store.str(img, "fatthin").equals(req.get("fatthin"))
                            && Store.str(img, "orderby").equals(req.get("orderby"))))) {
                        found.add(img);
                    }
                }
                JsonArray page = new JsonArray();
                for (JsonElement img : Store.page(found, Math.max(req.num("page", 1), 1), req.num("pagecount", 20))) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"i_id", "w_image", "h_image"}) {
                        item.add(key, img.getAsJsonObject().get(key));
                    }
                    item.addProperty("i_image", Store.str(img.getAsJsonObject(), "i_image").split("\\|")[0]);
                    page.add(item);
                }
                JsonObject info = new JsonObject();
                info.addProperty("img_count", String.valueOf(found.size()));
                info.add("img_list", page);
                return ApiServer.succ("", info);
            });
        }

        api.on("Design/img_read", req -> {
            JsonObject img = store.find("design_imgs", "i_id", req.get("i_id"));
            if (img == null) {
                return ApiServer.fail("图片不存在");
            }
            JsonObject info = img.deepCopy();
            info.addProperty("collection", collection(store, req.get("u_id"), req.get("i_id")) == null ? 0 : 1);
            return ApiServer.succ("", info);
        });

        // state 1 收藏, 0 取消收藏
        api.on("Design/collection", req -> {
            if (store.find("design_imgs", "i_id", req.get("i_id")) == null) {
                return ApiServer.fail("图片不存在");
            }
            JsonObject found = collection(store, req.get("u_id"), req.get("i_id"));
            if ("1".equals(req.get("state"))) {
                if (found == null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("u_id", req.get("u_id"));
                    item.addProperty("i_id", req.get("i_id"));
                    store.add("design_collections", "a_id", item);
                }
                return ApiServer.succ("收藏成功", null);
            }
            if (found == null) {
                return ApiServer.fail("未收藏");
            }
            store.list("design_collections").remove(found);
            return ApiServer.succ("取消收藏", null);
        });

        api.on("Design/collection_list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject item : store.all("design_collections", "u_id", req.get("u_id"))) {
                JsonObject img = store.find("design_imgs", "i_id", Store.str(item, "i_id"));
                JsonObject row = new JsonObject();
                row.addProperty("a_id", Store.str(item, "a_id"));
                row.addProperty("i_id", Store.str(item, "i_id"));
                row.addProperty("i_image", img == null ? "" : Store.str(img, "i_image").split("\\|")[0]);
                list.add(row);
            }
            return ApiServer.succ("", list);
        });

        // 未读的客户回信数
        api.on("Archives/news_types", req -> {
            int unread = 0;
            for (JsonObject item : store.all("archives", "u_id", req.get("u_id"))) {
                unread += "0".equals(Store.str(item, "read_types")) ? 1 : 0;
            }
            JsonObject info = new JsonObject();
            info.addProperty("n_nums", String.valueOf(unread));
            return ApiServer.succ("", info);
        });

        // 一页客户回信, 列出的即为已读
        api.on("Archives/arch_list", req -> {
            JsonArray page = Store.page(store.all("archives", "u_id", req.get("u_id")), Math.max(req.num("page", 1), 1), req.num("pagecount", 10));
            for (JsonElement item : page) {
                item.getAsJsonObject().addProperty("read_types", "1");
            }
            return ApiServer.succ("", page);
        });

        // ac_types 1: 发型收藏, 其他: 档案
        api.on("Archives/arch_del", req -> {
            String list = "1".equals(req.get("ac_types")) ? "design_collections" : "archives";
            for (Iterator<JsonElement> it = store.list(list).iterator(); it.hasNext(); ) {
                if (Store.str(it.next().getAsJsonObject(), "a_id").equals(req.get("ac_id"))) {
                    it.remove();
                    return ApiServer.succ("删除成功", null);
                }
            }
            return ApiServer.fail("记录不存在");
        });
    }

    private static JsonObject collection(Store store, String uid, String iid) {
        for (JsonObject item : store.all("design_collections", "u_id", uid)) {
            if (Store.str(item, "i_id").equals(iid)) {
                return item;
            }
        }
        return null;
    }
}
