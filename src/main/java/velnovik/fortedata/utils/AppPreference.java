package velnovik.fortedata.utils;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import velnovik.fortedata.webservices.model.login.LoginResponse;

/**
 * The app's preferences, kept through Prefs in the "fortedata" file. A key never saved reads
 * as "" (or 0 for a time). The password is kept encrypted with a key that stays in the device's
 * key store; where that store is missing (before Android 6) it is not kept.
 */
public class AppPreference {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String PASSWORD_KEY = "fortedata_password";

    public AppPreference(Context context) {
    }

    public void savePrefData(Context context, String key, String value) {
        Prefs.setValue(context, key, key.equals("password") ? encrypt(value) : value);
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
        return value == null ? "" : key.equals("password") ? decrypt(value) : value;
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

    private static SecretKey passwordKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        if (keyStore.containsAlias(PASSWORD_KEY)) {
            return (SecretKey) keyStore.getKey(PASSWORD_KEY, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(PASSWORD_KEY, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /* "iv:ciphertext" in Base64, or "" when the value is empty or cannot be encrypted */
    private static String encrypt(String value) {
        if (value == null || value.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String decrypt(String value) {
        String[] parts = value.split(":");
        if (parts.length != 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
