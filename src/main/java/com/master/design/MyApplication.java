/*
 * Holds process-wide state. onCreate stores the application instance, its context and a
 * main-looper Handler in static fields, which stay null until the framework has run onCreate. The
 * logged-in user id is read again from SharedPreferences key "u_id" on every call, and
 * getPersonalData returns the kept profile only while its id matches that stored id.
 */
package com.master.design;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.master.design.data.PersonalInfo;
import com.master.design.util.SharedPreferencesUtils;

public class MyApplication extends Application {

    public static Context context;
    public static Handler applicationHandler;

    private static MyApplication instance;

    private PersonalInfo.InfoBean personalData;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        applicationHandler = new Handler(Looper.getMainLooper());
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 登录用户的id, 登录时保存在 "u_id"
     */
    public static String getU_id() {
        return SharedPreferencesUtils.getInstance().getValue("u_id", "");
    }

    /** The kept profile, while it is the logged-in user's. */
    public PersonalInfo.InfoBean getPersonalData() {
        // If "u_id" now names another user, the stale profile reads as null without being cleared;
        // a null personalData also gives null.
        return personalData != null && getU_id().equals(personalData.getU_id()) ? personalData : null;
    }

    public void setPersonalData(PersonalInfo.InfoBean personalData) {
        this.personalData = personalData;
    }
}
