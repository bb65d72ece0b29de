package com.brirenix.hanju.tv_library;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {

    public final static String PREFER_NAME = "hanju_app_prefer";
    private static SharedPreferences prefer;

    public static void initialize(Context context) {
        prefer = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
    }

    public static void setInt(String key, int vlaue) {
        prefer.edit().putInt(key, vlaue).apply();
    }
    public static int getInt(String key, int defValue) {
        return prefer.getInt(key, defValue);
    }

    public static void setLong(String key, long vlaue) {
        prefer.edit().putLong(key, vlaue).apply();
    }

    public static Long getLong(String key, long defValue) {
        Long res = prefer.getLong(key, defValue);
        return res;
    }

    public static void setBoolean(String key, boolean vlaue) {
        prefer.edit().putBoolean(key, vlaue).apply();
    }

    public static boolean getBoolean(String key, boolean defvalue) {
        return prefer.getBoolean(key, defvalue);
    }


    public static void setString(String key, String vlaue) {
        prefer.edit().putString(key, vlaue).apply();
    }

    public static String getString(String key, String defvalue) {
        return prefer.getString(key, defvalue);
    }


    public static void clear() {
        prefer.edit().clear().apply();
    }
}
