/*
 * Stand-in for the JPush push service (no push SDK is served here). A plain push service in this
 * process: it keeps the alias the app binds its user to, as the service would; an empty alias
 * unbinds. Nothing is pushed.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias = "";

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias == null ? "" : alias;
    }
}
