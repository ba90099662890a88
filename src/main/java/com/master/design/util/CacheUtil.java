/*
 * Mixed static helpers: status code to label maps, a loading dialog, push alias and device id
 * lookups, sharing through the UMeng share library, and a region picker. Sharing builds one link
 * from an id and a type, then goes either to a panel of four platforms or to a two-choice dialog,
 * with one listener showing a toast for each outcome. The region picker walks nested JSON from a
 * raw resource, showing one dialog per level.
 */
package com.master.design.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.design.MyApplication;
import com.master.design.R;
import cn.jpush.android.api.JPushInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CacheUtil {

    /**
     * True for null, empty or whitespace-only text, e.g. "  " counts as blank.
     */
    public static boolean isBank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * 订单状态: 1 待付款, 2 待发货, 3 待收货, 4 已取消, 5 已完成 (同"我的订单"的标签)
     */
    public static String myOrderStatusCode2Title(String code) {
        // Null maps to the empty case so the switch on a String does not throw; any unknown code
        // also gives an empty label.
        switch (code == null ? "" : code) {
            case "1":
                return "待付款";
            case "2":
                return "待发货";
            case "3":
                return "待收货";
            case "4":
                return "已取消";
            case "5":
                return "已完成";
            default:
                return "";
        }
    }

    /**
     * 报名订单状态: 1 待付定金, 2 待交尾款, 3 已取消, 4 已完成 (同"我的报名"的标签)
     */
    public static String secrecyOrderStatusCode2Title(String code) {
        // Same null guard; unknown codes give an empty label.
        switch (code == null ? "" : code) {
            case "1":
                return "待付定金";
            case "2":
                return "待交尾款";
            case "3":
                return "已取消";
            case "4":
                return "已完成";
            default:
                return "";
        }
    }

    /**
     * 课程状态: 1 未开课, 2 开课中, 3 已结课
     */
    public static String secrecyClassStatusCode2Title(String code) {
        // Same null guard; unknown codes give an empty label.
        switch (code == null ? "" : code) {
            case "1":
                return "未开课";
            case "2":
                return "开课中";
            case "3":
                return "已结课";
            default:
                return "";
        }
    }

    public static int dip2px(Context context, float dipValue) {
        return DisplayUtil.dip2px(context, dipValue);
    }

    /**
     * 推送别名 (用户 id), 空串解除绑定
     */
    public static void setAlias(String alias) {
        // The sequence argument is fixed at 1 for every call.
        JPushInterface.setAlias(MyApplication.getInstance(), 1, alias);
    }

    /**
     * 手机唯一标示符
     */
    public static String getIMEI(Context context) {
        // Reads Settings.Secure.ANDROID_ID; no telephony lookup is made.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Built in code as a spinner and a label in a row padded by 16dp. It cannot be cancelled by
     * back or outside taps, so callers must dismiss it themselves; it is returned without being
     * shown.
     */
    public static Dialog createLoadingDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtil.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * 分享面板
     *
     * @param type 1 资讯  2 课程  3 商品
     */
    public static void showShare(final Activity activity, String id, String type, String title, String description) {
        // Opens the share panel for the link from shareUrl with the given title and description;
        // result toasts come from shareListener.
        UMWeb web = new UMWeb(shareUrl(id, type));
        web.setTitle(title);
        web.setDescription(description);
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setCallback(shareListener(activity))
                .open();
    }

    /**
     * 分享到微信好友或朋友圈, 链接同 showShare
     *
     * @param type 1 资讯  2 课程  3 商品
     */
    public static void showShareWechatFriend(Activity activity, String id, String type, String title, String description) {
        // Uses no thumbnail and the same link as showShare.
        showShareWechatFriendUrl(activity, 0, shareUrl(id, type), id, type, title, description);
    }

    /**
     * 把 url 分享到微信好友或朋友圈, 先弹出选择面板
     *
     * @param thumb 缩略图资源, 0 为不带
     */
    public static void showShareWechatFriendUrl(final Activity activity, final int thumb, String url, String id, String type, String title, String description) {
        final UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        // The dialog's first button shares straight to WEIXIN and its second to WEIXIN_CIRCLE,
        // without opening the panel.
        new DialogUMShareTwo(activity) {
            @Override
            public void shareWeichat() {
                share(SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void shareWechatFriend() {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            private void share(SHARE_MEDIA media) {
                new ShareAction(activity)
                        .withMedia(web)
                        .setPlatform(media)
                        .setCallback(shareListener(activity))
                        .share();
            }
        }.show();
    }

    /**
     * 分享链接: 商品页或资讯/课程页
     */
    private static String shareUrl(String id, String type) {
        // Type "3" gives the shop product link with p_id; every other type, null included, gives
        // the news link with n_id. Both carry the current u_id.
        if ("3".equals(type)) {
            return "https://appnew.mall.example/api.php/Shop/c_read?u_id=" + MyApplication.getU_id() + "&p_id=" + id;
        }
        return "https://app.example/api.php/Index/trend_read?u_id=" + MyApplication.getU_id() + "&n_id=" + id;
    }

    private static UMShareListener shareListener(final Activity activity) {
        // A new listener is made for each share and shows a short toast for success, for failure
        // with the error message, or for cancel.
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                Toast.makeText(activity, "分享失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * 省市区选择, 选中后写入 textView, 如 "广东省 广州市 天河区"
     */
    public static void showPickerView(final Context context, final TextView textView) {
        // Reads and parses the whole region file on each call; its top level must be a JSON object
        // keyed by province name.
        JsonObject provinces = JsonParser.parseReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.region), StandardCharsets.UTF_8)).getAsJsonObject();
        // Starts at the province level with an empty list of chosen names.
        pick(context, "省份", provinces, new ArrayList<String>(), textView);
    }

    /**
     * Shows one dialog per level: an object's keys are the names, each with a deeper level under
     * it, and an array is the last level. Choosing from an object opens the next level with the
     * chosen list grown; choosing from an array joins all chosen names with spaces into textView,
     * e.g. province, city and district give three names.
     */
    private static void pick(final Context context, String title, final JsonElement level, final List<String> chosen, final TextView textView) {
        final List<String> names = new ArrayList<>();
        if (level.isJsonObject()) {
            names.addAll(level.getAsJsonObject().keySet());
        } else {
            for (JsonElement name : level.getAsJsonArray()) {
                names.add(name.getAsString());
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = names.get(which);
                        chosen.add(name);
                        if (level.isJsonObject()) {
                            // The title comes from depth: after one choice the next level is
                            // cities, after two it is districts.
                            pick(context, chosen.size() == 1 ? "城市" : "区县", level.getAsJsonObject().get(name), chosen, textView);
                        } else {
                            textView.setText(TextUtils.join(" ", chosen));
                        }
                    }
                })
                .show();
    }
}
