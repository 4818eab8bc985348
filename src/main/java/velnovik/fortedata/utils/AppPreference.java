package velnovik.fortedata.utils;

import android.content.Context;

import com.google.gson.Gson;

import velnovik.fortedata.webservices.model.login.LoginResponse;

/**
 * The app's preferences, kept through Prefs in the "fortedata" file. A key never saved reads
 * as "" (or 0 for a time).
 */
public class AppPreference {

    public AppPreference(Context context) {
    }

    public void savePrefData(Context context, String key, String value) {
        Prefs.setValue(context, key, value);
    }

    /* saves the logged in user and stamps the time of the token (time_refresh) */
    public void savePrefData(Context context, LoginResponse.Profile profile, String token, String email, String password) {
        savePrefData(context, "name", profile.getName());
        savePrefData(context, "avatar", profile.getAvatar());
        savePrefData(context, "type", profile.getType());
        savePrefData(context, "company_name", profile.getCompany());
        savePrefData(context, "company_logo", profile.getLogo());
        savePrefData(context, "token", token);
        savePrefData(context, "email", email);
        savePrefData(context, "password", password);
        savePrefLong(context, "time_refresh");
    }

    public String getPrefString(Context context, String key) {
        String value = Prefs.getvalue(context, key, "");
        return value == null ? "" : value;
    }

    /* stores the current time under the key */
    public void savePrefLong(Context context, String key) {
        savePrefData(context, key, String.valueOf(System.currentTimeMillis()));
    }

    public Long getPrefLong(Context context, String key) {
        String value = getPrefString(context, key);
        return value.equals("") ? 0L : Long.valueOf(value);
    }

    /* the display strings saved as JSON at login; null when none were saved */
    public LoginResponse.Lang getPrefLang(Context context, String key) {
        String value = getPrefString(context, key);
        return value.equals("") ? null : new Gson().fromJson(value, LoginResponse.Lang.class);
    }

    public void clearPreference(Context context) {
        Prefs.setClear(context);
    }
}
