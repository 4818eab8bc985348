/*
 * Stores and reads string and boolean values in the private preference file "fortedata". Every
 * method opens the file into the static field, does one read or one committed write, and then sets
 * the field back to null, so the field holds a value only during a call.
 */
package velnovik.fortedata.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description : <p>  This class is used to save the required data in preference.</p>
 */


public class Prefs {
    /**
     * Public and shared by every method. It is null between calls, so code that reads it directly
     * must call openPrefs first.
     */
    public static SharedPreferences sharedPreferences;

    public static void openPrefs(Context mContext) {
        sharedPreferences = mContext.getSharedPreferences("fortedata", Context.MODE_PRIVATE);
    }

    public static String getvalue(Context mContext, String key, String defValue) {
        openPrefs(mContext);
        String value = sharedPreferences.getString(key, defValue);
        sharedPreferences = null;
        return value;
    }

    public static void setValue(Context mContext, String key, String value) {
        openPrefs(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously, so the value is stored before setValue returns.
        editor.commit();
        sharedPreferences = null;
    }

    public static void setValue(Context mContext, String key, boolean value) {
        openPrefs(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        sharedPreferences = null;
    }

    /**
     * SharedPreferences throws ClassCastException when a key stored as a string is read as a
     * boolean, so each key must keep one type across calls.
     */
    public static boolean getvalue(Context mContext, String key, boolean defValue) {
        openPrefs(mContext);
        boolean value = sharedPreferences.getBoolean(key, defValue);
        sharedPreferences = null;
        return value;
    }

    /**
     * Removes every key in the "fortedata" file.
     */
    public static void setClear(Context mContext) {
        openPrefs(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().commit();
        sharedPreferences = null;
    }

    public static void remove(Context mContext, String key) {
        openPrefs(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
        sharedPreferences = null;
    }
}
