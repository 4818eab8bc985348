/*
 * Checks the round trip of a login profile through AppPreference. A login reply is parsed from
 * JSON with Gson and stored through both savePrefData overloads. It is then read back under the
 * keys the app's screens use. After clearPreference, each of these keys must read as its empty
 * default.
 */
package velnovik.fortedata.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.DeviceKeyStore;
import velnovik.fortedata.webservices.model.login.LoginResponse;

@RunWith(RobolectricTestRunner.class)
public class AppPreferenceTest {

    @Test
    public void savesTheLoginProfileUnderTheKeysTheScreensReadAndClearsThem() {
        // Runs before CoreApp.appPreference is read, which the rest of the test relies on.
        DeviceKeyStore.install();
        Context context = RuntimeEnvironment.getApplication();
        AppPreference preference = CoreApp.appPreference;
        // Parsing a JSON literal with Gson builds the profile through the same field names as a
        // real login reply.
        LoginResponse login = new Gson().fromJson("{\"token\":\"t1\",\"profile\":{\"name\":\"Ana Field\",\"avatar\":\"http://h/a.png\",\"type\":\"Surveyor\",\"company\":\"Acme\",\"logo\":\"http://h/l.png\"},\"lang\":{\"yes\":\"Ja\"}}", LoginResponse.class);
        // The clock is read before saving, so the stored refresh time can be checked as not
        // earlier than this moment.
        long before = System.currentTimeMillis();

        preference.savePrefData(context, login.getProfile(), login.getToken(), "ana@acme.test", "secret");
        preference.savePrefData(context, "lang_data", new Gson().toJson(login.getLang()));

        assertEquals("Ana Field", preference.getPrefString(context, "name"));
        assertEquals("http://h/a.png", preference.getPrefString(context, "avatar"));
        assertEquals("Surveyor", preference.getPrefString(context, "type"));
        // The profile's company and logo are stored under company_name and company_logo, not under
        // their JSON names.
        assertEquals("Acme", preference.getPrefString(context, "company_name"));
        assertEquals("http://h/l.png", preference.getPrefString(context, "company_logo"));
        assertEquals("t1", preference.getPrefString(context, "token"));
        assertEquals("ana@acme.test", preference.getPrefString(context, "email"));
        assertEquals("secret", preference.getPrefString(context, "password"));
        assertTrue(preference.getPrefLong(context, "time_refresh") >= before);
        // The language map is stored as a JSON string and read back by getPrefLang as an object.
        assertEquals("Ja", preference.getPrefLang(context, "lang_data").getYes());

        // After clearing, a string key reads as "", the refresh time reads as 0, and the language
        // reads as null.
        preference.clearPreference(context);
        assertEquals("", preference.getPrefString(context, "token"));
        assertEquals(0L, (long) preference.getPrefLong(context, "time_refresh"));
        assertNull(preference.getPrefLang(context, "lang_data"));
    }
}
