/*
 * Wraps one private SharedPreferences file, named by PREFER_NAME, in static typed getters and
 * setters. initialize must run first because every other method reads the static prefer field.
 * Each setter saves with apply, which updates the in-memory values at once and writes them to disk
 * in the background.
 */
package com.brirenix.hanju.tv_library;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {

    public final static String PREFER_NAME = "hanju_app_prefer";
    private static SharedPreferences prefer;

    /**
     * Calling any accessor before this leaves prefer null and throws NullPointerException. Calling
     * it again just rebinds the same named file.
     */
    public static void initialize(Context context) {
        prefer = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
    }

    public static void setInt(String key, int value) {
        prefer.edit().putInt(key, value).apply();
    }
    public static int getInt(String key, int defValue) {
        return prefer.getInt(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefer.edit().putLong(key, value).apply();
    }

    /**
     * The stored long is boxed into a Long on return. Assigning it to a primitive unboxes it
     * again.
     */
    public static Long getLong(String key, long defValue) {
        return prefer.getLong(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefer.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defvalue) {
        return prefer.getBoolean(key, defvalue);
    }


    public static void setString(String key, String value) {
        prefer.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defvalue) {
        return prefer.getString(key, defvalue);
    }


    public static void clear() {
        prefer.edit().clear().apply();
    }
}
