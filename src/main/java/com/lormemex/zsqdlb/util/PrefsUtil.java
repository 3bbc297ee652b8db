/*
 * Reads and writes single values in a named SharedPreferences file, opened in private mode through
 * AppContext.context. Each put opens the file, sets one key and calls commit, which writes to
 * storage before returning. Each getter catches any exception, including a ClassCastException when
 * the key holds another type, and falls back to a default. As a result, a missing key, a stored
 * default and a failure all look the same to callers.
 */
package com.lormemex.zsqdlb.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.d.a.AppContext;

public final class PrefsUtil {

    public static void putString(String names, String key, String value) {
        SharedPreferences slo = AppContext.context.getSharedPreferences(names, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = slo.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(String names, String key, boolean value) {
        SharedPreferences slo = AppContext.context.getSharedPreferences(names, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = slo.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean3(String names, String key, boolean value) {
        try {
            SharedPreferences slo = AppContext.context.getSharedPreferences(names, Context.MODE_PRIVATE);
            return slo.getBoolean(key, value);
        } catch (Exception ex) {
            return value;
        }
    }

    public static void putInt(String names, String key, int value) {
        SharedPreferences slo = AppContext.context.getSharedPreferences(names, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = slo.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString3(String names, String key) {
        String result = "";
        try {
            SharedPreferences slo = AppContext.context.getSharedPreferences(names, Context.MODE_PRIVATE);
            result = slo.getString(key, "");
            // Null and empty both map to "", so a stored empty string cannot be told apart from an
            // absent key.
            if (result == null || result.equals("")) {
                result = "";
                return result;
            } else {
                return result;
            }
        } catch (Exception ex) {
            return result;
        }
    }

    public static String getStringWithDefault(String names, String key, String defaultValue) {
        try {
            SharedPreferences slo = AppContext.context.getSharedPreferences(names, Context.MODE_PRIVATE);
            String result = slo.getString(key, defaultValue);
            // A stored empty string also yields defaultValue, so this method can never read ""
            // back.
            if (result == null || result.equals("")) {
                return defaultValue;
            } else {
                return result;
            }
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static int getInt3(String names, String key) {
        try {
            SharedPreferences slo = AppContext.context.getSharedPreferences(names, Context.MODE_PRIVATE);
            // A stored 0 and a missing key both return 0.
            return slo.getInt(key, 0);
        } catch (Exception ex) {
            return 0;
        }
    }

}
